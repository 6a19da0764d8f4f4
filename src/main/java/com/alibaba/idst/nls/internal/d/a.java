package com.alibaba.idst.nls.internal.d;

// Recorder callbacks: a 20 ms frame, recording stopped, a recorder state (3 = failed), recording started.
public interface a {
    void ҧ(short[] samples);

    void ظ();

    void ҧ(int state);

    void ɪ();
}
