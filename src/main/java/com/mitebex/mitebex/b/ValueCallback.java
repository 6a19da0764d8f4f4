package com.mitebex.mitebex.b;

/**
 * Implemented by views; their presenter hands itself over through setPresenter.
 */
public interface ValueCallback<T>
{
    void setPresenter(Object presenter);
}
