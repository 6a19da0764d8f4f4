package cn.jpush.android.ui;

import android.app.Activity;
import android.os.Bundle;

/** Takes a notification's action button to the push module from an activity (Android 12 and later), then closes. */
public class ActionProxyActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new cn.jpush.android.a.PushModule().handleMessage(this, getIntent());
        finish();
    }
}
