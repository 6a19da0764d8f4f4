package com.mitebex.mitebex.b;

/**
 * A single-method callback that delivers one value of type T.
 */
public interface ValueCallback<T>
{
    void onValue(T value);
}
