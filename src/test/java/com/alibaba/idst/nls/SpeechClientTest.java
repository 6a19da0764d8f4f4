/*
 * Runs SpeechClient against a local SpeechServer for recognition and synthesis. Listener codes and
 * synthesized chunk sizes go into blocking queues. next() polls those queues and idles the main
 * looper between polls, so callbacks posted there run. Audio comes either from onAudioFrame calls
 * or from the shadowed AudioRecord, whose source takes frames from the mic queue. Only one session
 * runs at a time: start returns false while one holds the lock, and awaitStart retries until it is
 * freed.
 */
package com.alibaba.idst.nls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.alibaba.idst.nls.server.SpeechServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class SpeechClientTest {
    private final BlockingQueue<Integer> codes = new LinkedBlockingQueue<>();
    private final BlockingQueue<Integer> audio = new LinkedBlockingQueue<>();
    private final BlockingQueue<short[]> mic = new LinkedBlockingQueue<>();
    private SpeechServer server;
    private SpeechClient client;

    @Before
    public void setUp() throws Exception {
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInShortArray(short[] data, int offset, int size, boolean blocking) {
                try {
                    // Waits at most 20 ms for a queued frame. Returning 0 reports nothing read
                    // instead of blocking the recording thread for good.
                    short[] frame = mic.poll(20, TimeUnit.MILLISECONDS);
                    if (frame == null) {
                        return 0;
                    }
                    System.arraycopy(frame, 0, data, offset, frame.length);
                    return frame.length;
                } catch (InterruptedException e) {
                    return 0;
                }
            }
        });
        server = new SpeechServer();
        client = SpeechClient.create(RuntimeEnvironment.getApplication(), new SpeechListener() {
            @Override
            public void onStatus(int code) {
                codes.add(code);
            }

            @Override
            public void onSynthesizedAudio(int code, byte[] data) {
                codes.add(code);
                audio.add(data.length);
            }
        }, new com.alibaba.idst.nls.internal.c.Request()).setServerUrl(server.begin());
    }

    @After
    public void tearDown() throws Exception {
        // Ends any session still running before the server stops, so no test leaves a session
        // behind.
        client.onSpeechEnd();
        server.stop();
    }

    private int next() throws InterruptedException {
        // Up to 500 rounds of a looper idle plus a 20 ms poll, about ten seconds, before failing.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Integer code = codes.poll(20, TimeUnit.MILLISECONDS);
            if (code != null) {
                return code;
            }
        }
        throw new AssertionError("no listener code");
    }

    private void awaitStart() throws InterruptedException {
        for (int i = 0; i < 50; i++) {
            // Retries every 100 ms for up to five seconds while the earlier session still holds
            // the lock.
            if (client.start(null, null)) {
                return;
            }
            Thread.sleep(100);
        }
        fail("session lock never freed");
    }

    private static short[] tone(int amplitude) {
        short[] frame = new short[320];
        for (int i = 0; i < 320; i++) {
            // One 20 ms frame: 320 samples at 16 kHz of a 400 Hz sine. An amplitude of 0 gives
            // silence.
            frame[i] = (short) (amplitude * Math.sin(2 * Math.PI * 400 * i / 16000));
        }
        return frame;
    }

    @Test
    public void recognizesStreamedFrames() throws Exception {
        assertTrue(client.start(null, null));
        for (int i = 0; i < 50; i++) {
            client.onAudioFrame(tone(8000));
        }
        client.onRecordingStopped();
        assertEquals(0, next());
        // 50 frames of 20 ms make 1000 ms. A sine with peak 8000 has an RMS near 8000/√2 ≈ 5657,
        // which the four-digit pattern accepts.
        assertTrue(server.lastResult, server.lastResult.matches("50 frames, 1000 ms, rms [1-9]\\d{3}"));
    }

    // The microphone: speech then silence; the end of speech stops recording and ends the session.
    @Test
    public void recordsUntilSpeechEnds() throws Exception {
        assertTrue(client.start(null, null));
        for (int i = 0; i < 160; i++) {
            mic.add(tone(i < 60 ? 8000 : 0));
        }
        assertEquals(0, next());
        // Only 101 of the 160 queued frames reach the server: 60 frames of tone, then 41 of
        // silence, after which the end of speech stops recording; 101 × 20 ms = 2020 ms.
        assertTrue(server.lastResult, server.lastResult.startsWith("101 frames, 2020 ms"));
    }

    @Test
    public void noSpeechEndsRecordingAfterTimeout() throws Exception {
        assertTrue(client.start(null, null));
        for (int i = 0; i < 200; i++) {
            mic.add(new short[320]);
        }
        assertEquals(0, next());
        // Silence alone stops recording after 150 frames, 150 × 20 ms = 3000 ms, though 200 were
        // queued.
        assertTrue(server.lastResult, server.lastResult.startsWith("150 frames, 3000 ms"));
    }

    @Test
    public void synthesizesText() throws Exception {
        assertTrue(client.start("xiaoyun", "hello speech world"));
        // Every code here comes with one audio chunk: 6 with the first, 7 with the next two, and 8
        // with an empty last one. The chunk sizes are 5, 6 and 5 times 640 bytes, then 0.
        assertEquals(6, next());
        assertEquals(7, next());
        assertEquals(7, next());
        assertEquals(8, next());
        assertEquals(Integer.valueOf(5 * 640), audio.poll());
        assertEquals(Integer.valueOf(6 * 640), audio.poll());
        assertEquals(Integer.valueOf(5 * 640), audio.poll());
        assertEquals(Integer.valueOf(0), audio.poll());
    }

    // A voice without text starts a recognition session; a second start is busy.
    @Test
    public void startWithoutTextIsRecognitionAndSecondStartIsBusy() throws Exception {
        assertTrue(client.start("xiaoyun", null));
        // The second start fails while the first session holds the lock. 570 is the first code the
        // listener gets for this voice-only start.
        assertFalse(client.start(null, null));
        assertEquals(570, next());
        client.onAudioFrame(tone(8000));
        client.onRecordingStopped();
        assertEquals(0, next());
    }

    @Test
    public void serverCloseCodesReachListener() throws Exception {
        // With capacity 0 the server refuses the session and the listener gets 429. After the
        // server stops, the next start that goes through yields code 4.
        server.capacity = 0;
        assertTrue(client.start(null, null));
        assertEquals(429, next());
        server.stop();
        awaitStart();
        assertEquals(4, next());
    }

    // Global calls; closing every connection is a normal close without a result, which frees the session.
    @Test
    public void globalCallsAndNormalCloseFreesSession() throws Exception {
        SpeechClient.ҧ();
        assertTrue(client.start(null, null));
        SpeechClient.closeAllConnections();
        awaitStart();
    }
}
