package com.alibaba.idst.nls;

/**
 * Has no members; SpeechClient only checks its field of this type against null.
 */
public final class RecorderCallback {
}
