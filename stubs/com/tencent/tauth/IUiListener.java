package com.tencent.tauth;

/** Stands in for the Tencent QQ SDK's IUiListener: the result callbacks of a QQ share or sign-in. */
public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
