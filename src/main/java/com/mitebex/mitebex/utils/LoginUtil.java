package com.mitebex.mitebex.utils;

import android.app.Activity;
import android.content.Intent;

import com.mitebex.mitebex.activity.LoginActivity;

public final class LoginUtil {

    /**
     * True when signed in (pref "isLoginAndJumpLogin"); otherwise opens the sign-in screen.
     */
    public static boolean checkLoginOrRedirect(Activity activity) {
        if (ConfigPreferences.getInstance(activity).getBoolean("isLoginAndJumpLogin")) {
            return true;
        }
        activity.startActivity(new Intent(activity, LoginActivity.class));
        return false;
    }
}
