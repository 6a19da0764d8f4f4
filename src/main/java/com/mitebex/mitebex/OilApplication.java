package com.mitebex.mitebex;

import android.app.Application;
import android.app.NotificationManager;

import com.mitebex.mitebex.manager.ActivityStack;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * The app's Application: registers the WeChat API that sign-in, binding and payment use.
 */
public class OilApplication extends Application {
    /**
     * The WeChat AppID, the same placeholder the payment requests carry.
     */
    public static final String WX_APP_ID = "YOUR_WECHAT_APP_ID";
    /**
     * The AppSecret that goes with WX_APP_ID (WXEntryActivity exchanges the sign-in code with it).
     */
    public static final String WX_APP_SECRET = "YOUR_WECHAT_APP_SECRET";

    public static IWXAPI wxApi;

    /**
     * Cleared on sign-out.
     */
    public static boolean initialized;

    @Override
    public void onCreate() {
        super.onCreate();
        wxApi = WXAPIFactory.createWXAPI(this, WX_APP_ID, true);
        wxApi.registerApp(WX_APP_ID);
    }

    /**
     * Leaves the app: drops its notifications and closes every open screen.
     */
    public void clearNotifications() {
        ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).cancelAll();
        ActivityStack.finishAll();
        ActivityStack.clearStack();
    }
}
