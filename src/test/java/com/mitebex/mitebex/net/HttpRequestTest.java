/*
 * Exercises HttpRequest end to end against the shared test server: a success with an object or
 * with an array, a server error, an unreachable port, and the session cookie round trip. Each
 * request takes an activity, URL, method name, response type, request code 7, params, a loading
 * flag and a listener. send() runs one request, then sleeps and idles the main looper in turns
 * until the Reply records a callback, and checks that exactly one callback arrived, with code 7,
 * on the main thread.
 */
package com.mitebex.mitebex.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;

import com.google.gson.JsonArray;
import com.mitebex.mitebex.config.ApiUrls;
import com.mitebex.mitebex.utils.ConfigPreferences;
import com.mitebex.server.Server;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.net.ServerSocket;
import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class HttpRequestTest {
    private static Server server;
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @BeforeClass
    public static void startServer() throws Exception {
        server = Server.shared();
        // Registers a handler for c=test, method list, that answers an empty JSON array, for the
        // array case.
        server.on("test", "list", call -> new JsonArray());
    }

    /** Records the one callback a request gets. */
    static class Reply implements HttpRequest.ResponseListener {
        /**
         * Each field holds what the last callback delivered; calls counts callbacks so that a
         * second one would be caught.
         */
        JSONObject object;
        JSONArray array;
        MessageEntity failure;
        int calls;
        /**
         * -1 until a callback sets it.
         */
        int code = -1;
        boolean onMain;

        public void onSuccess(JSONObject jsonObject, JSONArray jsonArray, int requestCode) {
            object = jsonObject;
            array = jsonArray;
            done(requestCode);
        }

        public void onFailure(MessageEntity message, int requestCode) {
            failure = message;
            done(requestCode);
        }

        public void onError(int requestCode) {
            done(requestCode);
        }

        private void done(int requestCode) {
            calls++;
            code = requestCode;
            // Records whether the callback ran on the main thread; send requires that it did.
            onMain = Looper.myLooper() == Looper.getMainLooper();
        }
    }

    private Reply send(String url, String method, HashMap<String, Object> params, boolean showLoading) throws Exception {
        Reply reply = new Reply();
        new HttpRequest(activity, url, method, "jsonObject", 7, params, showLoading, reply).execute();
        // Up to 500 rounds of 10 ms, about five seconds; the callback only runs on the main thread
        // while its looper is idled here.
        for (int i = 0; i < 500 && reply.calls == 0; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(1, reply.calls);
        assertEquals(7, reply.code);
        assertTrue(reply.onMain);
        return reply;
    }

    @Test
    public void successReachesOnSuccessWithObjectFirstAndArraySecond() throws Exception {
        HashMap<String, Object> params = new HashMap<>();
        params.put("mobile", "13800138001");
        Reply sent = new Reply();
        new HttpRequest(activity, ApiUrls.accountUrl, "messageAuth", "jsonObject", 7, params, true, sent).execute();
        // With showLoading true a dialog is showing right after execute, before any reply, and it
        // must be gone once the reply arrives.
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        for (int i = 0; i < 500 && sent.calls == 0; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertFalse(loading.isShowing());
        // The object holds the SMS key the server stored for this phone, and array is null when
        // the body is an object.
        assertEquals(server.state.lastSms("13800138001").key, sent.object.getJSONObject("data").getString("key"));
        assertNull(sent.array);

        // The test handler's array reply fills the array argument and leaves object null.
        Reply list = send(server.baseUrl() + "/t.php?c=test", "list", new HashMap<>(), false);
        assertNull(list.object);
        assertEquals(0, list.array.length());
    }

    @Test
    public void serverErrorReachesOnFailureWithItsCodeAndMessage() throws Exception {
        HashMap<String, Object> params = new HashMap<>();
        params.put("username", "13800138002");
        params.put("sms_key", "none");
        params.put("sms_code", "0000");
        // A made-up sms_key makes sign-in fail, and the server's code and message arrive in a
        // MessageEntity.
        Reply reply = send(ApiUrls.accountUrl, "signin", params, false);
        assertEquals(1002, reply.failure.getCode());
        assertEquals("验证码错误", reply.failure.getMessage());
    }

    @Test
    public void serverDownReachesOnError() throws Exception {
        int port;
        // Binds an ephemeral port and closes it again, so nothing is likely to listen there and
        // the connection fails.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        Reply reply = send("http://127.0.0.1:" + port + "/passport/service.php?c=account", "loginStatus", new HashMap<>(), false);
        // A connection failure goes to onError, leaving both object and failure null.
        assertNull(reply.object);
        assertNull(reply.failure);
    }

    @Test
    public void sessionCookieOfSigninIsKeptAndSentBack() throws Exception {
        ConfigPreferences prefs = ConfigPreferences.getInstance(activity);
        // Starts with an empty session, so loginStatus reports 0.
        prefs.saveString("session_id", "");
        assertEquals(0, send(ApiUrls.accountUrl, "loginStatus", new HashMap<>(), false).object.getInt("status"));
        HashMap<String, Object> params = new HashMap<>();
        params.put("mobile", "13800138003");
        String key = send(ApiUrls.accountUrl, "messageAuth", params, false).object.getJSONObject("data").getString("key");
        params.clear();
        params.put("username", "13800138003");
        params.put("sms_key", key);
        // Reads the code the server generated for this phone, as a user would read it from the
        // SMS.
        params.put("sms_code", server.state.lastSms("13800138003").code);
        assertEquals(0, send(ApiUrls.accountUrl, "signin", params, false).object.getInt("code"));

        // The signin response's cookie is stored as PHPSESSID=..., and the next request sends it
        // back, so loginStatus becomes 1.
        assertTrue(prefs.getString("session_id", "").startsWith("PHPSESSID="));
        assertEquals(1, send(ApiUrls.accountUrl, "loginStatus", new HashMap<>(), false).object.getInt("status"));
    }
}
