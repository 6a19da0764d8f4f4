package com.tencent.tauth;

/**
 * Stands in for the Tencent QQ SDK's UiError; the message field keeps the name the app reads
 * (ţħ = errorMessage).
 */
public class UiError {
    public final String ţħ;

    public UiError(String errorMessage) {
        this.ţħ = errorMessage;
    }
}
