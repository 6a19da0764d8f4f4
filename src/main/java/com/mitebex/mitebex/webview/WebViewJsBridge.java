package com.mitebex.mitebex.webview;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.ActivityCompat;
import android.webkit.JavascriptInterface;

import com.mitebex.mitebex.config.GlobalState;

/**
 * Methods the web pages call (JS name "hjytest"). Results come back to the page's activity:
 * the call permission as request 111, the sign-in as request 11 (the page then reloads).
 */
public class WebViewJsBridge {

    private final Activity activity;

    public WebViewJsBridge(Activity activity) {
        this.activity = activity;
    }

    /**
     * Keeps the number and asks for the call permission; the activity dials once it is granted.
     */
    @JavascriptInterface
    public void call(String phone) {
        GlobalState.phoneToCall = phone;
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CALL_PHONE}, 111);
    }

    @JavascriptInterface
    public void login() {
        activity.startActivityForResult(new Intent().setClassName(activity,
                "com.mitebex.mitebex.activity.LoginActivity"), 11);
    }
}
