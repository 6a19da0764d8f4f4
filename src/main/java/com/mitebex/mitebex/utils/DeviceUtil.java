package com.mitebex.mitebex.utils;

import android.content.Context;
import android.provider.Settings;

public final class DeviceUtil {

    /**
     * The device's ANDROID_ID (the IMEI is no longer given to apps).
     */
    public static String getDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
