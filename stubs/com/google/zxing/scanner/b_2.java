package com.google.zxing.scanner;

import com.google.zxing.Result;

/** Stands in for the zxing scanner module's scan listener: ҧ(Result) receives each decoded code. */
public interface b_2 {
    void ҧ(Result result);
}
