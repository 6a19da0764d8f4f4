/*
 * Each Connection is built with a listener and request, opened once with a session request, then
 * fed audio and control messages. It is finally closed or released. Socket callbacks run on the
 * WebSocket thread and turn server messages into ResultFrame or AudioChunk objects for the
 * listener. The live set in Connections holds open connections until they close or are released.
 */
package com.alibaba.idst.nls.internal.b;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;

import java.net.URI;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

// A connection to the speech server: one WebSocket per session. Text frames carry JSON
// (start, synthesize, stop; results back), binary frames carry encoded audio up and synthesis audio down.
public final class Connection {
    private final ConnectionListener listener;
    private final com.alibaba.idst.nls.internal.c.Request request;
    private volatile WebSocketClient socket;
    /**
     * The socket and released fields are volatile because the socket thread reads them while other
     * threads write them.
     */
    private volatile boolean released;

    Connection(ConnectionListener listener, com.alibaba.idst.nls.internal.c.Request request) {
        this.listener = listener;
        this.request = request;
    }

    // Sets the server address: the default one, or the one given.
    public void setUrl(boolean useDefault, String url) {
        // Writing the shared request changes the address that the next open() connects to.
        this.request.url = useDefault ? Connections.defaultUrl : url;
    }

    // Opens the session.
    public void open(com.alibaba.idst.nls.internal.c.Request session) {
        this.socket = new WebSocketClient(URI.create(this.request.url)) {
            @Override
            public void onOpen(ServerHandshake handshake) {
            }

            @Override
            public void onMessage(String message) {
                if (released) {
                    return;
                }
                // Each text message must carry id, status, final and more, and result may be
                // absent, in which case it stays null.
                JsonObject json = JsonParser.parseString(message).getAsJsonObject();
                com.alibaba.idst.nls.SpeechListener.ResultFrame frame = new com.alibaba.idst.nls.SpeechListener.ResultFrame();
                frame.id = json.get("id").getAsString();
                frame.status = json.get("status").getAsInt();
                frame.isFinal = json.get("final").getAsBoolean();
                frame.more = json.get("more").getAsBoolean();
                frame.result = json.has("result") ? json.get("result").getAsString() : null;
                listener.onResultFrame(frame, frame.status, message);
            }

            @Override
            public void onMessage(ByteBuffer bytes) {
                if (released) {
                    return;
                }
                com.alibaba.idst.nls.SpeechListener.AudioChunk chunk = new com.alibaba.idst.nls.SpeechListener.AudioChunk();
                chunk.data = new byte[bytes.remaining()];
                bytes.get(chunk.data);
                // Synthesis audio is reported with code 1000 and no text.
                listener.onAudioChunk(chunk, 1000, null);
            }

            @Override
            public void onClose(int code, String reason, boolean remote) {
                // A close is reported as a null frame, with the close code as status and the
                // reason as text. After release() this report is suppressed.
                Connections.live.remove(Connection.this);
                if (!released) {
                    listener.onResultFrame(null, code, reason);
                }
            }

            @Override
            public void onError(Exception error) {
            }
        };
        // The connection is registered before connecting, so an early close can still find and
        // remove it.
        Connections.live.add(this);
        try {
            // The wait for the connection lasts up to 5 seconds. The start message goes only if it
            // connects, and otherwise nothing is sent.
            if (this.socket.connectBlocking(5, TimeUnit.SECONDS)) {
                this.socket.send(session.startMessage());
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    // Asks the server to synthesize text with a voice.
    public void synthesize(String voice, String text) {
        // This must follow open(), since it uses the socket without checking it.
        JsonObject synthesize = new JsonObject();
        synthesize.addProperty("type", "synthesize");
        synthesize.addProperty("voice", voice);
        synthesize.addProperty("text", text);
        this.socket.send(synthesize.toString());
    }

    // Sends one encoded frame.
    public void send(byte[] data, int length) {
        if (this.socket != null && this.socket.isOpen()) {
            // Only the first length bytes are sent, because the buffer may be larger than the
            // frame.
            this.socket.send(Arrays.copyOf(data, length));
        }
    }

    // End of audio.
    public void sendStop() {
        if (this.socket != null && this.socket.isOpen()) {
            this.socket.send("{\"type\":\"stop\"}");
        }
    }

    // Whether the session's socket is closing or closed.
    public boolean isClosed() {
        WebSocketClient current = this.socket;
        // This returns false before open() has created a socket.
        return current != null && (current.isClosing() || current.isClosed());
    }

    // Closes the socket.
    public void close() {
        if (this.socket != null) {
            this.socket.close();
        }
    }

    // Releases the connection: it reports nothing more.
    public void release() {
        // The flag is set before closing so that the onClose callback, which may follow, reports
        // nothing.
        this.released = true;
        Connections.live.remove(this);
        close();
    }
}
