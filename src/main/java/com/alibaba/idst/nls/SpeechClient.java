/*
 * Joins a recorder, a voice detector and a network engine into one speech session object that also
 * acts as the listener of all three. Each recorded frame is analysed and encoded by the detector,
 * then forwarded to the engine while its sending flag is set, or kept in encodedAudio when
 * streaming is off. A session runs from start(), which claims busy, clears ended and opens the
 * connection, to endSession(), which closes the connection, sets ended and frees busy. Result
 * frames and synthesized audio chunks come back through onResultFrame and onAudioChunk, and
 * StatusCodes maps their codes to the numbers passed to listener.onStatus or onSynthesizedAudio.
 */
package com.alibaba.idst.nls;

import android.content.Context;
import android.os.Handler;

import com.alibaba.idst.nls.internal.NlsEngine;
import com.alibaba.idst.nls.internal.VoiceDetector;
import com.alibaba.idst.nls.internal.CodecHolder;
import com.alibaba.idst.nls.internal.Recorder;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Because the class implements the connection, recorder and detector listener interfaces, the
 * constructor passes this to VoiceDetector, Recorder and NlsEngine, so their callbacks all land in
 * the methods below.
 */
public final class SpeechClient implements com.alibaba.idst.nls.internal.b.ConnectionListener, com.alibaba.idst.nls.internal.d.RecorderListener, com.alibaba.idst.nls.internal.f.DetectorListener {
    private static String ҧ;
    private static String ţħ;
    private static String ŷ;
    private boolean ظ = true;
    private Context context = null;
    private Handler handler = null;
    RecorderCallback recorderCallback = null;
    /**
     * Receives status codes and synthesized audio; it is assigned only in the constructor.
     */
    private SpeechListener listener = null;
    private Recorder recorder = null;
    private VoiceDetector detector = null;
    private NlsEngine engine = null;
    /**
     * Holds encoded frames only when streaming is off; 65536 is just the starting capacity, and
     * ByteArrayOutputStream grows past it.
     */
    private ByteArrayOutputStream encodedAudio = new ByteArrayOutputStream(65536);
    /**
     * Set by start() through compareAndSet and cleared at the end of endSession(), so at most one
     * session holds it at a time.
     */
    private AtomicBoolean busy = new AtomicBoolean(false);
    /**
     * Minimum gap in milliseconds between two level reports in onAudioFrame; lastLevelTime keeps
     * the time of the last report.
     */
    private int levelInterval = 200;
    private long lastLevelTime = 0L;
    private volatile boolean 缧 = false;
    private int ȵ = 500;
    /**
     * Chooses where encoded frames go: true sends them through the engine, false collects them in
     * encodedAudio.
     */
    private boolean streaming = true;
    private com.alibaba.idst.nls.internal.c.Request request = null;
    /**
     * False until the first non-empty chunk of a synthesis stream is reported with 6; reset when a
     * short chunk ends the stream.
     */
    private boolean synthesisStarted = false;
    /**
     * Starts true, so result frames that arrive before start() reach the last branch of
     * onResultFrame and only call endSession().
     */
    private boolean ended = true;

    static {
        com.alibaba.idst.nls.internal.e.c.ظ();
        ҧ = "tb";
        ţħ = "";
        ŷ = "";
    }

    private SpeechClient(Context context, SpeechListener listener, com.alibaba.idst.nls.internal.c.Request request) {
        this.recorderCallback = null;
        this.listener = listener;
        // new Handler() binds to the Looper of the constructing thread and throws if that thread
        // has none, so create() must be called on a thread with a Looper; every post() later runs
        // there.
        this.handler = new Handler();
        this.context = context;
        this.request = request;
        this.detector = new VoiceDetector(this);
        com.alibaba.idst.nls.internal.a.Codec codec = this.detector.codecHolder.codec;
        // The encoder handle is created once per client; onAudioFrame encodes only while it is
        // non-zero, and finalize destroys it and sets it back to 0.
        codec.encoderHandle = codec.opus.createEncoder();
        this.recorder = new Recorder(this);
        try {
            this.engine = new NlsEngine(context, this.request, this, com.alibaba.idst.nls.internal.b.Connections.defaultUrl);
        } catch (Throwable error) {
            this.engine = new NlsEngine(context, this.request, this, com.alibaba.idst.nls.internal.b.Connections.defaultUrl);
        }

        this.post(new Runnable() {
            @Override
            public final void run() {
                if (SpeechClient.this.listener != null) {
                    SpeechListener currentListener = SpeechClient.this.listener;
                    SpeechClient.isInitialized();
                    com.alibaba.idst.nls.internal.SdkState.getContext();
                }

            }
        });
    }

    public static void ҧ() {
        com.alibaba.idst.nls.internal.e.c.ظ();
    }

    public static void init(Context context) {
        com.alibaba.idst.nls.internal.SdkState.init(context);
    }

    /**
     * The constructor is private, so this is the only way to build a client; each call gets its
     * own Handler, detector, encoder, recorder and engine.
     */
    public static SpeechClient create(Context context, SpeechListener listener, com.alibaba.idst.nls.internal.c.Request request) {
        return new SpeechClient(context, listener, request);
    }

    /**
     * Marks the engine as no longer using the default server and passes the URL to the current
     * connection. If that connection is null, only the flag changes. Returning this allows calls
     * to be chained after create().
     */
    public final SpeechClient setServerUrl(String url) {
        if (this.engine != null) {
            NlsEngine engine = this.engine;
            engine.useDefaultServer = false;
            if (engine.connection != null) {
                engine.connection.setUrl(engine.useDefaultServer, url);
            }
        }

        return this;
    }

    public static boolean isInitialized() {
        return com.alibaba.idst.nls.internal.SdkState.isInitialized();
    }

    // Posts the task to the handler created in the constructor.
    private void post(Runnable task) {
        this.handler.post(task);
    }

    /**
     * Static and not tied to this client, so it acts on the connections of every client through
     * Connections.
     */
    public static void closeAllConnections() {
        com.alibaba.idst.nls.internal.b.Connections.closeAll();
    }

    @Override
    public final void onRecordingStopped() {
        // In streaming mode, stopping the recorder also stops sending; otherwise the buffered
        // encodedAudio is read in a posted task and onRecordingStarted() runs next.
        if (this.streaming) {
            this.post(new Runnable() {
                @Override
                public final void run() {
                    if (SpeechClient.this.recorderCallback != null) {
                        RecorderCallback callback = SpeechClient.this.recorderCallback;
                    }

                }
            });
            com.alibaba.idst.nls.internal.e.c.ҧ();
            NlsEngine engine = this.engine;
            // compareAndSet lets only the first call after a start reach engine.connection.sendStop(); repeated
            // calls do nothing.
            if (engine.sending.compareAndSet(true, false)) {
                engine.connection.sendStop();
                com.alibaba.idst.nls.internal.e.c.ŷ();
            }
        } else {
            this.post(new Runnable() {
                @Override
                public final void run() {
                    if (SpeechClient.this.recorderCallback != null) {
                        RecorderCallback callback = SpeechClient.this.recorderCallback;
                        SpeechClient.this.encodedAudio.toByteArray();
                    }

                }
            });
            com.alibaba.idst.nls.internal.e.c.ҧ();
            this.onRecordingStarted();
        }

    }

    // Analyses one frame of 320 samples (peak, energy, zero crossings), encodes it and hands it on.
    @Override
    public final void onAudioFrame(short[] samples) {
        VoiceDetector detector = this.detector;
        byte[] encoded;
        // A frame that does not hold exactly 320 samples skips analysis and encoding, but the
        // level report and the final post below still run, with encoded null and the level left by
        // the last full frame.
        if (samples.length != 320) {
            encoded = null;
        } else {
            detector.frameCount++;
            // a advances 20 per full frame, so after 50 frames it is 1000; the timeout and
            // duration checks below compare against it.
            detector.a += 20;
            int length = samples.length;
            short peak = 0;
            int loudCount = 0;
            double energy = 0.0D;
            short zeroCrossings = 0;

            for (int index = 0; index < length; ++index) {
                short amplitude = samples[index];
                if (amplitude < 0) {
                    amplitude = (short) (-amplitude);
                }

                if (amplitude > detector.ɪ) {
                    ++loudCount;
                }

                // The largest magnitude, 32767, squares to 1073676289, which still fits in an int,
                // so the product is formed before widening to double without overflow.
                energy += (double) (amplitude * amplitude);
                if (amplitude > peak) {
                    peak = amplitude;
                }

                // A crossing counts when neighbouring samples have opposite signs and the current
                // magnitude exceeds 10: 50 followed by -40 counts, while 5 followed by -8 does
                // not. The product of two shorts always fits in an int.
                zeroCrossings = index > 0 && samples[index - 1] * samples[index] < 0 && amplitude > 10 ? (short) (zeroCrossings + 1) : zeroCrossings;
            }

            double meanEnergy = energy / length;
            // With the top peak of 32767 this gives 511, which the level report below scales to
            // 100.
            detector.level = peak >> 6;
            // During the first 25 full frames, a frame with more than ĺ loud samples and fewer
            // than 50 crossings passes peak >> 3 to ţħ and adds its mean energy to Τ while
            // counting Ϸ; any other frame passes its peak to ҧ.
            if (detector.frameCount < 26) {
                if (loudCount > detector.ĺ && zeroCrossings < 50) {
                    detector.ţħ((short) (peak >> 3));
                    detector.Τ += meanEnergy;
                    ++detector.Ϸ;
                } else {
                    detector.ҧ(peak);
                }
            }

            // On frame 26 the choice depends only on whether more than 10 of the earlier frames
            // took the first branch.
            if (detector.frameCount == 26) {
                if (detector.Ϸ > 10) {
                    detector.ţħ((short) (peak >> 3));
                } else {
                    detector.ҧ(peak);
                }
            }

            boolean quiet;
            // Ħ counts loud frames in a row, and ɼ is reset only once that run passes 5. So, after
            // silence, the first 5 loud frames still raise ɼ, and a single loud frame does not end
            // a quiet stretch.
            if (loudCount > detector.ĺ) {
                ++detector.Ħ;
                if (detector.Ħ > 5) {
                    detector.ɼ = 0;
                } else {
                    ++detector.ɼ;
                }

                ++detector.ļ;
                quiet = false;
            } else {
                ++detector.ɼ;
                detector.Ħ = 0;
                quiet = true;
            }

            // ɲ counts consecutive loud frames and drops to 0 on any quiet frame, while ļ above
            // keeps the total of loud frames.
            if (quiet) {
                detector.ɲ = 0;
            } else {
                ++detector.ɲ;
            }

            // A set ʽ drops exactly one frame from encoding, because it is cleared here; the frame
            // still counts in the statistics above.
            if (detector.ʽ) {
                detector.ʽ = false;
                encoded = null;
            } else {
                CodecHolder encoderHolder = detector.codecHolder;
                byte[] output = detector.Ѿ;
                com.alibaba.idst.nls.internal.a.Codec codec = encoderHolder.codec;
                int encodedLength;
                // The first byte of the output holds the encoded length.
                if (codec.encoderHandle != 0L && output != null) {
                    byte[] buffer = new byte[output.length];
                    int result = codec.opus.encode(codec.encoderHandle, samples, 0, buffer);
                    // (byte) result wraps values above 127, so a length of 200 is stored as -56
                    // and reads back as 200 only when masked with 0xFF. System.arraycopy throws if
                    // encode returns a negative value or more bytes than fit after the first byte.
                    output[0] = (byte) result;
                    System.arraycopy(buffer, 0, output, 1, result);
                    encodedLength = result + 1;
                } else {
                    encodedLength = 0;
                }

                if (encodedLength == 0) {
                    encoded = null;
                } else {
                    // The recorded and returned array comes from VoiceDetector.toBytes(samples), while detector.listener
                    // receives the first encodedLength bytes of Ѿ.
                    encoded = VoiceDetector.toBytes(samples);
                    // ȵ collects every toBytes output, and ߺ keeps its running byte count,
                    // whichever sending path below is taken.
                    detector.ȵ.write(encoded, 0, encoded.length);
                    detector.ߺ += encoded.length;
                    // When С is clear, or once queuing has ended, each encoded frame goes to
                    // detector.listener at once, which is this client's onEncodedFrame.
                    if (detector.С) {
                        // While Īа is set, frames are queued, not sent. Once ɲ exceeds speechFrames, only
                        // the newest speechFrames + 40 are replayed, and later frames go out directly.
                        if (detector.Īа) {
                            byte[] frame = new byte[encodedLength];
                            System.arraycopy(detector.Ѿ, 0, frame, 0, encodedLength);
                            detector.缧.add(frame);
                            if (detector.ɲ > VoiceDetector.speechFrames) {
                                (new StringBuilder()).append(detector.缧.size());
                                com.alibaba.idst.nls.internal.e.c.ҧ();
                                int start;
                                // With 100 queued frames and speechFrames + 40 equal to 60, sending
                                // starts at index 40.
                                if (detector.缧.size() > VoiceDetector.speechFrames + 40) {
                                    start = detector.缧.size() - VoiceDetector.speechFrames - 40;
                                } else {
                                    start = 0;
                                }

                                for (; start < detector.缧.size(); ++start) {
                                    byte[] cached = detector.缧.get(start);
                                    detector.listener.onEncodedFrame(cached, cached.length);
                                }

                                detector.Īа = false;
                            }
                        } else {
                            detector.listener.onEncodedFrame(detector.Ѿ, encodedLength);
                        }
                    } else {
                        detector.listener.onEncodedFrame(detector.Ѿ, encodedLength);
                    }

                    boolean firstTrigger;
                    // ݼ makes this fire once. Because a grows by 20 per frame, noSpeechTimeout / 20 is a frame
                    // count, and ɼ must exceed 90% of it.
                    if (detector.a > VoiceDetector.noSpeechTimeout && detector.ɼ > VoiceDetector.noSpeechTimeout / 20 * 0.9 && !detector.ݼ) {
                        com.alibaba.idst.nls.internal.e.c.ŷ();
                        detector.ݼ = true;
                        firstTrigger = true;
                    } else {
                        firstTrigger = false;
                    }

                    if (firstTrigger) {
                        detector.listener.onNoSpeech();
                    }

                    boolean limitReached;
                    // The limit is maxDuration unless b is set; then it doubles to maxDuration + maxDuration.
                    if (detector.a > VoiceDetector.maxDuration && !detector.b) {
                        com.alibaba.idst.nls.internal.e.c.ŷ();
                        limitReached = true;
                    } else if (detector.a > VoiceDetector.maxDuration + VoiceDetector.maxDuration) {
                        com.alibaba.idst.nls.internal.e.c.ŷ();
                        limitReached = true;
                    } else {
                        limitReached = false;
                    }

                    // Reaching the duration limit ends speech whether or not ɽ is set; the silence
                    // rule below applies only when ɽ is set.
                    if (limitReached) {
                        detector.listener.onSpeechEnd();
                    } else if (detector.ɽ) {
                        boolean silenceReached;
                        // This needs more than endSilenceFrames quiet frames, plus either a at least minDuration or more
                        // than speechFrames loud frames.
                        if (detector.ɼ > VoiceDetector.endSilenceFrames && (detector.a >= VoiceDetector.minDuration || detector.ļ > VoiceDetector.speechFrames)) {
                            com.alibaba.idst.nls.internal.e.c.ŷ();
                            silenceReached = true;
                        } else {
                            silenceReached = false;
                        }

                        if (silenceReached) {
                            detector.listener.onSpeechEnd();
                        }
                    }
                }
            }
        }

        // (level >> 1) / 2.55 maps the 0 to 511 range onto 0 to 100: a peak of 32767 gives level
        // 511, then 255, then 100.
        final int level = (int) ((this.detector.level >> 1) / 2.55);
        long lastReport = this.lastLevelTime;
        long now = System.currentTimeMillis();
        // Reports at most once per levelInterval milliseconds. lastLevelTime starts at 0, so the first frame always
        // reports.
        if (now - lastReport >= this.levelInterval) {
            this.lastLevelTime = now;
            this.post(new Runnable() {
                @Override
                public final void run() {
                    if (SpeechClient.this.recorderCallback != null) {
                        RecorderCallback callback = SpeechClient.this.recorderCallback;
                    }

                }
            });
        }

        // Copied into a final local so the posted task can read it; it is null for frames that
        // were skipped or not encoded.
        final byte[] frameData = encoded;
        this.post(new Runnable() {
            @Override
            public final void run() {
                if (SpeechClient.this.recorderCallback != null) {
                    RecorderCallback callback = SpeechClient.this.recorderCallback;
                    byte[] data = frameData;
                    callback = SpeechClient.this.recorderCallback;
                }

            }
        });
    }

    @Override
    public final void onRecorderState(final int state) {
        this.post(new Runnable() {
            @Override
            public final void run() {
                if (SpeechClient.this.listener != null) {
                    // State 3 maps to 504 and sets ended; any other state maps to 2.
                    if (state == 3) {
                        SpeechClient.this.listener.onStatus(504);
                        SpeechClient.this.ended = true;
                    } else {
                        SpeechClient.this.listener.onStatus(2);
                    }
                }

            }
        });
        com.alibaba.idst.nls.internal.e.c.ҧ();
    }

    @Override
    public final void onSpeechEnd() {
        com.alibaba.idst.nls.internal.e.c.ҧ();
        // Holds the Recorder's monitor while clearing activeRecord and running, so both change
        // together for any code that locks the same object.
        Recorder tracker = this.recorder;
        synchronized (tracker) {
            tracker.activeRecord = null;
            tracker.running = false;
        }

        this.post(new Runnable() {
            @Override
            public final void run() {
                if (SpeechClient.this.recorderCallback != null) {
                    RecorderCallback callback = SpeechClient.this.recorderCallback;
                }

            }
        });
    }

    @Override
    public final void onNoSpeech() {
        com.alibaba.idst.nls.internal.e.c.ҧ();
        this.post(new Runnable() {
            @Override
            public final void run() {
                if (SpeechClient.this.recorderCallback != null) {
                    RecorderCallback callback = SpeechClient.this.recorderCallback;
                }

            }
        });
    }

    @Override
    public final void onEncodedFrame(byte[] data, int length) {
        if (this.streaming) {
            NlsEngine engine = this.engine;
            // Data goes on only while engine.sending is set and the array is non-empty; a negative
            // length means the whole array.
            if (engine.sending.get() && data != null && data.length > 0) {
                if (length < 0) {
                    engine.send(data, data.length);
                } else {
                    engine.send(data, length);
                }
            }
        } else {
            // With streaming off, frames build up in encodedAudio, which onRecordingStopped later
            // reads with toByteArray().
            this.encodedAudio.write(data, 0, length);
            this.post(new Runnable() {
                @Override
                public final void run() {
                    if (SpeechClient.this.recorderCallback != null) {
                        RecorderCallback callback = SpeechClient.this.recorderCallback;
                    }

                }
            });
        }

    }

    /**
     * busy allows one start at a time. A second call reports 570 and returns false until endSession() clears
     * it. The method returns false when streaming is off, and otherwise true even if no text was sent.
     */
    public final boolean start(String voice, String text) {
        if (this.streaming) {
            if (!this.busy.compareAndSet(false, true)) {
                com.alibaba.idst.nls.internal.e.c.ŷ();
                this.post(new Runnable() {
                    @Override
                    public final void run() {
                        if (SpeechClient.this.listener != null) {
                            SpeechClient.this.listener.onStatus(570);
                        }

                    }
                });
                return false;
            } else {
                com.alibaba.idst.nls.internal.c.Request request = this.request;
                // A random UUID string has 36 characters; removing its 4 hyphens leaves a
                // 32-character id for this session.
                request.id = UUID.randomUUID().toString().replaceAll("-", "");
                request.startTime = System.currentTimeMillis();
                // Clearing ended here lets onResultFrame report frames again instead of just
                // ending the session.
                this.ended = false;
                NlsEngine engine;
                if (this.streaming) {
                    com.alibaba.idst.nls.internal.e.c.ҧ();
                    engine = this.engine;
                    engine.request.startMessage();
                    // Per-session counters and the stored audio are reset before the connection
                    // opens, so no data from an earlier session is counted.
                    engine.sentFrames = 0;
                    engine.sentAudio.reset();
                    // A closed connection is released and replaced by a new one built from
                    // engine.listener and engine.connectionRequest; an open connection is reused
                    // as it is.
                    if (engine.connection.isClosed()) {
                        engine.connection.release();
                        engine.connection = null;
                        engine.connection = com.alibaba.idst.nls.internal.b.Connections.create(engine.listener, engine.connectionRequest);
                    }

                    engine.connection.open(engine.request);
                    // sending is set only after open(), so onEncodedFrame forwards frames from
                    // this point on; onRecordingStopped clears it again.
                    engine.sending.set(true);
                } else {
                    com.alibaba.idst.nls.internal.e.c.ҧ();
                }

                engine = this.engine;
                // Synthesis is requested only when voice and text are both non-null and the
                // connection is still open. A null voice or text leaves a session that only
                // streams audio.
                if (engine.sending.get() && voice != null && text != null) {
                    if (!engine.connection.isClosed()) {
                        engine.connection.synthesize(voice, text);
                    }

                    return true;
                } else {
                    return true;
                }
            }
        } else {
            return false;
        }
    }

    @Override
    public final void onResultFrame(final SpeechListener.ResultFrame frame, final int code, String message) {
        // isFinal and more are Boolean, so a frame with either left null throws when unboxed here or below.
        if (this.recorder != null && frame != null && frame.isFinal) {
            // A final frame stops the recorder first, so no more audio is captured for an
            // utterance the server has already finished.
            this.recorder.stop();
        }

        // Setting ended first sends later null frames to the last branch. Statuses 10 and 1000 map to
        // 0 and only end the run. Any other, even 0, which maps to 500, is reported and ends the run.
        if (frame == null && !this.ended) {
            this.ended = true;
            (new StringBuilder("CLOSE FRAME WITH ErrorCode :")).append(StatusCodes.toListenerCode(code));
            if (StatusCodes.toListenerCode(code) != 0) {
                this.recorder.stop();
                // For example, status 4429 maps to 429, so the recorder is stopped, 429 is
                // reported directly on the calling thread and endSession() runs.
                this.listener.onStatus(StatusCodes.toListenerCode(code));
            }
            this.endSession();
        } else if (!this.缧 && frame != null && !this.ended) {
            com.alibaba.idst.nls.internal.e.c.ҧ();
            this.post(new Runnable() {
                @Override
                public final void run() {
                    // A frame with a result reports 0; otherwise the mapped code is reported.
                    if (frame.result != null) {
                        SpeechClient.this.listener.onStatus(0);
                    } else if (SpeechClient.this.listener != null) {
                        SpeechClient.this.listener.onStatus(StatusCodes.toListenerCode(code));
                    }

                }
            });
            // The session stays open after a final frame when more is true, and ends only when a
            // final frame comes with more false.
            if (frame.isFinal && !frame.more) {
                this.endSession();
            }
        } else if (this.ended) {
            // Frames that arrive after the session has ended call endSession() again, which closes
            // the connection again and frees busy again.
            this.endSession();
        }

        com.alibaba.idst.nls.internal.e.c.ҧ();
    }

    @Override
    public final void onAudioChunk(final SpeechListener.AudioChunk chunk, final int code, String message) {
        this.post(new Runnable() {
            @Override
            public final void run() {
                if (chunk != null) {
                    // audio starts empty, so a chunk of 4 bytes or fewer takes the end branch. A
                    // 10-byte chunk delivers its last 6 bytes.
                    byte[] audio = new byte[0];
                    (new StringBuilder("Received tts binary data length:")).append(chunk.data.length);
                    // The first four bytes are skipped.
                    if (chunk.data.length > 4) {
                        audio = Arrays.copyOfRange(chunk.data, 4, chunk.data.length);
                    }

                    // A chunk of 4 bytes or fewer ends the stream: 8 is reported, endSession() runs and synthesisStarted
                    // resets, so the next stream starts with 6 again. Later non-empty chunks give
                    // 7.
                    if (audio.length > 0) {
                        if (!SpeechClient.this.synthesisStarted) {
                            SpeechClient.this.listener.onSynthesizedAudio(6, audio);
                            SpeechClient.this.synthesisStarted = true;
                        } else {
                            SpeechClient.this.listener.onSynthesizedAudio(7, audio);
                        }
                    } else {
                        SpeechClient.this.listener.onSynthesizedAudio(8, audio);
                        SpeechClient.this.endSession();
                        SpeechClient.this.synthesisStarted = false;
                    }
                } else if (StatusCodes.toListenerCode(code) != 0) {
                    SpeechClient.this.listener.onSynthesizedAudio(StatusCodes.toListenerCode(code), null);
                    SpeechClient.this.endSession();
                }

            }
        });
    }

    @Override
    public final void onRecordingStarted() {
        com.alibaba.idst.nls.internal.e.c.ҧ();
        this.post(new Runnable() {
            @Override
            public final void run() {
                if (SpeechClient.this.recorderCallback != null) {
                    RecorderCallback callback = SpeechClient.this.recorderCallback;
                }

            }
        });
    }

    /**
     * Sets ended. In streaming mode it also calls engine.connection.close() and sleeps 70 ms on the calling thread, which
     * is the Handler's thread when reached from a posted task.
     */
    private void endSession() {
        com.alibaba.idst.nls.internal.e.c.ҧ();
        this.ended = true;
        if (this.streaming) {
            this.engine.connection.close();

            try {
                Thread.sleep(70L);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        this.post(new Runnable() {
            @Override
            public final void run() {
                if (SpeechClient.this.recorderCallback != null) {
                    RecorderCallback callback = SpeechClient.this.recorderCallback;
                }

            }
        });
        // busy is cleared last, after the close and the 70 ms pause, so a new start() cannot claim
        // the client while the old connection is still closing.
        this.busy.set(false);
    }

    /**
     * Each native handle is destroyed only when it is non-zero and is then set to 0, so a handle
     * is never destroyed twice. Any Throwable is swallowed so that finalization completes.
     */
    @Override
    protected final void finalize() throws Throwable {
        super.finalize();
        com.alibaba.idst.nls.internal.e.c.ŷ();
        if (this.detector != null) {
            try {
                com.alibaba.idst.nls.internal.a.Codec codec = this.detector.codecHolder.codec;
                if (codec.encoderHandle != 0L) {
                    codec.opus.destroyEncoder(codec.encoderHandle);
                    codec.encoderHandle = 0L;
                }

                if (codec.decoderHandle != 0L) {
                    codec.opus.destroyDecoder(codec.decoderHandle);
                    codec.decoderHandle = 0L;
                }
            } catch (Throwable ignored) {
            }
        }

    }

    // Maps internal and server status codes to the codes reported to the listener.
    public static final class StatusCodes {
        /**
         * result starts at 500, and cases 0 and 4500 break without changing it, so both map to
         * 500. Codes with no case map to 1: 4401 gives 401, -3 gives 530 and 12345 gives 1.
         */
        static int toListenerCode(int status) {
            int result = 500;
            switch (status) {
                case -4:
                    result = 2;
                    break;
                case -3:
                    result = 530;
                    break;
                case -2:
                    result = 3;
                    break;
                case -1:
                    result = 4;
                    break;
                case 0:
                case 4500:
                    break;
                case 10:
                    result = 0;
                    break;
                case 1000:
                    result = 0;
                    break;
                case 4400:
                    result = 400;
                    break;
                case 4401:
                    result = 401;
                    break;
                case 4403:
                    result = 403;
                    break;
                case 4408:
                    result = 408;
                    break;
                case 4429:
                    result = 429;
                    break;
                case 4503:
                    result = 503;
                    break;
                default:
                    result = 1;
                    break;
            }

            return result;
        }
    }
}
