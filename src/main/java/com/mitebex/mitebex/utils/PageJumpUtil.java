/*
 * Starts two screens: the web view screen for a given URL, and the car and oil number entry
 * screen. The entry screen gets both numbers as intent extras plus a fixed "jump_to" value, and is
 * started directly from the given context.
 */
package com.mitebex.mitebex.utils;

import android.content.Context;
import android.content.Intent;

import com.mitebex.mitebex.activity.InputCarNumInfoActivity;
import com.mitebex.mitebex.activity.WebViewActivity;

public final class PageJumpUtil {

    public static void startWebView(Context context, String url) {
        WebViewActivity.start(context, url);
    }

    /**
     * Every caller is the sign-in flow, which goes on to the main screen ("jump_to" "main").
     */
    public static void startInputCarNumInfo(Context context, String carNumber, String oilNumber) {
        Intent intent = new Intent(context, InputCarNumInfoActivity.class);
        intent.putExtra("car_number", carNumber);
        intent.putExtra("oil_number", oilNumber);
        intent.putExtra("jump_to", "main");
        context.startActivity(intent);
    }
}
