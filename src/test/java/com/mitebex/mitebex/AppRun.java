package com.mitebex.mitebex;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mitebex.mitebex.config.ApiUrls;
import com.mitebex.mitebex.net.HttpRequest;
import com.mitebex.mitebex.net.MessageEntity;
import com.mitebex.mitebex.manager.ActivityStack;
import com.mitebex.mitebex.utils.ConfigPreferences;
import com.mitebex.mitebex.utils.ToastUtils;
import com.mitebex.mitebex.wxapi.WXPayEntryActivity;
import com.mitebex.server.Server;
import com.mitebex.server.State;

import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.json.JSONArray;
import org.json.JSONObject;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.function.BooleanSupplier;

/**
 * Test helper: the host's part that a phone would do (permissions granted, location on with a
 * fix, a network) and the replacement server, and the run of the app's own screens.
 */
public final class AppRun {
    public static final double LATITUDE = 30.2741, LONGITUDE = 120.1551;
    private static final Map<Activity, ActivityController<?>> screens = new WeakHashMap<>();

    private AppRun() {
    }

    /** Starts the replacement server (before ApiUrls is read) and does the host's part. */
    public static Server host() throws Exception {
        Server server = Server.shared();
        Application app = RuntimeEnvironment.getApplication();
        // A phone runs the app in a new process; Robolectric gives each test a new Application but
        // keeps the statics that hold the earlier tests' contexts and screens: start those anew.
        ActivityStack.stack.clear();
        reset(LocalBroadcastManager.class, "mInstance");
        reset(ConfigPreferences.class, "instance");
        reset(ToastUtils.class, "toast");
        PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS);
        shadowOf(app).grantPermissions(info.requestedPermissions);
        LocationManager manager = (LocationManager) app.getSystemService(Application.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(manager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        return server;
    }

    private static void reset(Class<?> type, String field) throws Exception {
        Field instance = type.getDeclaredField(field);
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /** The device's location fix, as the location manager would deliver it. */
    public static void locationFix(double latitude, double longitude) {
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Application.LOCATION_SERVICE);
        for (String provider : new String[]{LocationManager.NETWORK_PROVIDER, LocationManager.GPS_PROVIDER}) {
            Location location = new Location(provider);
            location.setLatitude(latitude);
            location.setLongitude(longitude);
            location.setTime(System.currentTimeMillis());
            shadowOf(manager).simulateLocation(location);
        }
    }

    /** Signs phone in through the app's network layer, which keeps the session cookie. */
    public static void signIn(String phone) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        HashMap<String, Object> params = new HashMap<>();
        params.put("mobile", phone);
        JSONObject[] reply = new JSONObject[1];
        HttpRequest.ResponseListener listener = new HttpRequest.ResponseListener() {
            public void onSuccess(JSONObject jsonObject, JSONArray jsonArray, int requestCode) {
                reply[0] = jsonObject;
            }

            public void onFailure(MessageEntity message, int requestCode) {
            }

            public void onError(int requestCode) {
            }
        };
        new HttpRequest(app, ApiUrls.accountUrl, "messageAuth", "jsonObject", 1, params, false, listener).send();
        until(() -> reply[0] != null);
        State.Sms sms = Server.shared().state.lastSms(phone);
        params.clear();
        params.put("username", phone);
        params.put("sms_key", sms.key);
        params.put("sms_code", sms.code);
        reply[0] = null;
        new HttpRequest(app, ApiUrls.accountUrl, "signin", "jsonObject", 2, params, false, listener).send();
        until(() -> reply[0] != null);
        ConfigPreferences.getInstance(app).saveString("user_id", reply[0].getJSONObject("data").getString("id"));
    }

    /** Runs the main looper, letting requests and timers go on, until done holds (10 s at most). */
    public static void until(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        }
    }

    /** Waits for the next screen the app starts, checks its class, and creates and shows it. */
    public static <T extends Activity> T next(Class<T> type) throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        Intent[] started = new Intent[1];
        until(() -> (started[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertNotNull("no screen started", started[0]);
        assertEquals(type.getName(), started[0].getComponent().getClassName());
        ActivityController<T> screen = Robolectric.buildActivity(type, started[0]).setup();
        screens.put(screen.get(), screen);
        return screen.get();
    }

    /** A screen from next() comes to the front again (paused, then resumed), as when a screen over it closes. */
    public static void backTo(Activity screen) {
        screens.get(screen).pause().resume();
    }

    /** The WeChat app's part of a payment: it hands its pay answer to the app's wxapi.WXPayEntryActivity. */
    public static void weChatAnswersPay(int errCode) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        args.targetClassName = app.getPackageName() + ".wxapi.WXPayEntryActivity";
        args.content = "weixin://sendresp?appid=" + OilApplication.WX_APP_ID;
        args.bundle = bundle;
        MMessageActV2.send(app, args);
        WXPayEntryActivity entry = next(WXPayEntryActivity.class);
        until(entry::isFinishing);
    }

    /** The texts the screen shows, one per line. */
    public static String texts(View view) {
        StringBuilder out = new StringBuilder();
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out.toString();
    }
}
