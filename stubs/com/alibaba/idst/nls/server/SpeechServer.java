package com.alibaba.idst.nls.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import io.github.jaredmdobson.concentus.OpusDecoder;
import io.github.jaredmdobson.concentus.OpusException;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

/**
 * Stand-in for the speech server of the speech client (com.alibaba.idst.nls): a WebSocket server on
 * loopback. Recognition: takes a start, encoded frames (a length byte and an Opus packet each) and a stop,
 * decodes the frames and answers with a final result describing them (frames, duration, loudness); with no
 * audio it closes normally without a result. Synthesis: answers a text with one audio chunk per word (a
 * 4-byte sequence number, then 20 ms of tone per letter, pitched by the letter) and a 4-byte end chunk.
 * More sessions at once than {@code capacity} are refused with close code 4429, a synthesis without text
 * with 4400.
 */
public final class SpeechServer extends WebSocketServer {
    public volatile int capacity = 8;
    public volatile String lastResult;
    private final CountDownLatch started = new CountDownLatch(1);

    private static final class Session {
        String id;
        final List<byte[]> frames = new ArrayList<>();
    }

    public SpeechServer() {
        super(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0));
        setReuseAddr(true);
    }

    // Starts and gives the address to point the client at.
    public String begin() throws InterruptedException {
        start();
        started.await();
        return "ws://" + InetAddress.getLoopbackAddress().getHostAddress() + ":" + getPort() + "/";
    }

    @Override
    public void onStart() {
        started.countDown();
    }

    @Override
    public void onOpen(WebSocket conn, ClientHandshake handshake) {
        conn.setAttachment(new Session());
    }

    @Override
    public void onMessage(WebSocket conn, String message) {
        JsonObject json = JsonParser.parseString(message).getAsJsonObject();
        Session session = conn.getAttachment();
        String type = json.get("type").getAsString();
        if (type.equals("start")) {
            session.id = json.get("id").getAsString();
            if (getConnections().size() > capacity) {
                conn.close(4429, "too many sessions");
            }
        } else if (type.equals("synthesize")) {
            JsonElement text = json.get("text");
            if (text == null || text.isJsonNull() || text.getAsString().trim().isEmpty()) {
                conn.close(4400, "no text");
                return;
            }
            int sequence = 0;
            for (String word : text.getAsString().trim().split("\\s+")) {
                ByteBuffer chunk = ByteBuffer.allocate(4 + word.length() * 640).putInt(sequence++);
                for (char letter : word.toCharArray()) {
                    double hz = 200 + (letter % 32) * 20;
                    for (int i = 0; i < 320; i++) {
                        short sample = (short) (8000 * Math.sin(2 * Math.PI * hz * i / 16000));
                        chunk.put((byte) sample).put((byte) (sample >> 8));
                    }
                }
                conn.send(chunk.array());
            }
            conn.send(ByteBuffer.allocate(4).putInt(sequence).array());
        } else if (type.equals("stop")) {
            if (session.frames.isEmpty()) {
                conn.close(1000, "no audio");
                return;
            }
            JsonObject result = new JsonObject();
            result.addProperty("id", session.id);
            result.addProperty("status", 1000);
            result.addProperty("final", true);
            result.addProperty("more", false);
            result.addProperty("result", describe(session.frames));
            lastResult = result.get("result").getAsString();
            conn.send(result.toString());
        }
    }

    @Override
    public void onMessage(WebSocket conn, ByteBuffer frame) {
        byte[] bytes = new byte[frame.remaining()];
        frame.get(bytes);
        ((Session) conn.getAttachment()).frames.add(bytes);
    }

    // Decodes the frames and tells their count, duration and root-mean-square level.
    private static String describe(List<byte[]> frames) {
        try {
            OpusDecoder decoder = new OpusDecoder(16000, 1);
            short[] pcm = new short[960];
            long samples = 0;
            double energy = 0;
            for (byte[] frame : frames) {
                int decoded = decoder.decode(frame, 1, frame[0] & 0xFF, pcm, 0, 960, false);
                for (int i = 0; i < decoded; i++) {
                    energy += pcm[i] * (double) pcm[i];
                }
                samples += decoded;
            }
            return frames.size() + " frames, " + samples / 16 + " ms, rms " + Math.round(Math.sqrt(energy / Math.max(1, samples)));
        } catch (OpusException e) {
            return "undecodable audio";
        }
    }

    @Override
    public void onClose(WebSocket conn, int code, String reason, boolean remote) {
    }

    @Override
    public void onError(WebSocket conn, Exception error) {
    }
}
