package com.mitebex.mitebex.net;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.mitebex.mitebex.crypto.JsonEncoder;
import com.mitebex.mitebex.dialog.LoadingDialog;
import com.mitebex.mitebex.utils.ConfigPreferences;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;

/**
 * One request to the app's server: POSTs the method and params (encoded with JsonEncoder, with the
 * stored token, deviceid, version and channelname) to url, keeps the session cookie the server
 * sets as pref session_id and sends it back. The reply is {"status":1,"data":...} or
 * {"status":0,"code":...,"message":...}; exactly one listener method runs, on the main thread.
 */
public class HttpRequest {

    public interface ResponseListener {
        /** data is handed over in jsonObject when it is an object, in jsonArray when an array. */
        void onSuccess(JSONObject jsonObject, JSONArray jsonArray, int requestCode);

        /** The server answered with an error. */
        void onFailure(MessageEntity message, int requestCode);

        /** No usable answer: no network, timeout, HTTP error or unreadable body. */
        void onError(int requestCode);
    }

    private final Context context;
    private final String url;
    private final String method;
    private final String kind;
    private final int requestCode;
    private final HashMap<String, Object> params;
    private final boolean showLoading;
    private final ResponseListener listener;
    private LoadingDialog loadingDialog;

    public HttpRequest(Context context, String url, String method, String kind, int requestCode,
                       HashMap<String, Object> params, boolean showLoading, ResponseListener listener) {
        this.context = context;
        this.url = url;
        this.method = method;
        this.kind = kind;
        this.requestCode = requestCode;
        this.params = params != null ? params : new HashMap<String, Object>();
        this.showLoading = showLoading;
        this.listener = listener;
    }

    public HttpRequest(Context context, String url, String method, String kind, int requestCode,
                       boolean showLoading, ResponseListener listener, Object... extra) {
        this(context, url, method, kind, requestCode, null, showLoading, listener);
    }

    public HttpRequest(Context context, String url, String method, String kind, ResponseListener listener) {
        this(context, url, method, kind, 0, null, true, listener);
    }

    public void send() {
        execute();
    }

    public void execute() {
        if (showLoading && context instanceof Activity && !((Activity) context).isFinishing()) {
            loadingDialog = new LoadingDialog(context);
            loadingDialog.show();
        }
        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                final JSONObject reply = request();
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        deliver(reply);
                    }
                });
            }
        });
    }

    /** The parsed reply, or null when there is no usable answer. */
    private JSONObject request() {
        ConfigPreferences prefs = ConfigPreferences.getInstance(context);
        HttpURLConnection connection = null;
        try {
            JSONObject body = new JSONObject();
            body.put("method", method);
            body.put("kind", kind);
            body.put("params", new JSONObject(params));
            for (String key : new String[]{"token", "deviceid", "version", "channelname"}) {
                body.put(key, prefs.getString(key, ""));
            }
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(20000);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "text/plain; charset=utf-8");
            String session = prefs.getString("session_id", "");
            if (!session.isEmpty()) {
                connection.setRequestProperty("Cookie", session);
            }
            OutputStream out = connection.getOutputStream();
            out.write(JsonEncoder.encode(body).getBytes(StandardCharsets.UTF_8));
            out.close();
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            String cookie = connection.getHeaderField("Set-Cookie");
            if (cookie != null) {
                prefs.saveString("session_id", cookie.split(";")[0].trim());
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream text = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                text.write(buffer, 0, n);
            }
            in.close();
            return new JSONObject(text.toString("UTF-8"));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private void deliver(JSONObject reply) {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        if (reply == null || !reply.has("status")) {
            listener.onError(requestCode);
        } else if (reply.optInt("status") != 1) {
            listener.onFailure(new MessageEntity(reply.optInt("code", -1), reply.optString("message", "")), requestCode);
        } else {
            Object data = reply.opt("data");
            if (data instanceof JSONArray) {
                listener.onSuccess(null, (JSONArray) data, requestCode);
            } else {
                listener.onSuccess(data instanceof JSONObject ? (JSONObject) data : new JSONObject(), null, requestCode);
            }
        }
    }
}
