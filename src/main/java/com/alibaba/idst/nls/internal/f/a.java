package com.alibaba.idst.nls.internal.f;

// Voice detector callbacks: an encoded frame to send, no speech yet, end of speech (or length limit).
public interface a {
    void ҧ(byte[] data, int length);

    void һ();

    void ŵ();
}
