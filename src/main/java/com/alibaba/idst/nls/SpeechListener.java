package com.alibaba.idst.nls;

import java.io.Serializable;

/**
 * Both callbacks do nothing by default, so a subclass overrides only those it needs.
 */
public class SpeechListener {
    public static final class AudioChunk implements Serializable {
        public byte[] data;
    }

    public static final class ResultFrame implements Serializable {
        public String result;
        public Boolean more;
        public String ŷ;
        public int status;
        public String id;
        public String һ;
        public Boolean isFinal;
    }

    public void onSynthesizedAudio(int code, byte[] data) {
    }

    public void onStatus(int code) {
    }
}
