/*
 * Finishes WeChat's sign-in round trip. The SDK dispatches the incoming intent to onReq or onResp.
 * onResp runs two blocking GETs on the shared pool: the first turns the code into an access token
 * and openid, the second reads the user profile. The results are written to the prefs before the
 * GlobalState flag is set. The outcome is reported back on the UI thread, where a failure shows a
 * toast, and the screen then finishes.
 */
package com.mitebex.mitebex.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.mitebex.mitebex.OilApplication;
import com.mitebex.mitebex.config.GlobalState;
import com.mitebex.mitebex.executor.ExecutorHolder;
import com.mitebex.mitebex.utils.ConfigPreferences;
import com.mitebex.mitebex.utils.ToastUtils;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * WeChat hands its sign-in answer (SendAuth.Resp) to this screen. The code is exchanged for the
 * access token, then the user's name and avatar are fetched; all are stored in the prefs the
 * login, bind and account screens read, and GlobalState.wxAuthSaved tells them to go on.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    /**
     * WeChat's OAuth web API.
     */
    public static String wxApiUrl = "https://api.weixin.qq.com/sns/";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The SDK reads the launching intent and calls back onReq or onResp.
        OilApplication.wxApi.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step with the newest delivery when this screen is reused.
        setIntent(intent);
        OilApplication.wxApi.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
        // Requests coming from WeChat are not handled; the screen just closes.
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        // Cancelled or denied sign-ins change nothing.
        if (!(resp instanceof SendAuth.Resp) || resp.errCode != BaseResp.ErrCode.ERR_OK) {
            finish();
            return;
        }
        final String code = ((SendAuth.Resp) resp).code;
        ExecutorHolder.getSharedPool().execute(new Runnable() {
            @Override
            public void run() {
                boolean saved = false;
                try {
                    // The app id, the app secret and the code go in the query string; only the
                    // code is URL-encoded.
                    JSONObject token = get("oauth2/access_token?appid=" + OilApplication.WX_APP_ID
                            + "&secret=" + OilApplication.WX_APP_SECRET + "&code=" + URLEncoder.encode(code, "UTF-8")
                            + "&grant_type=authorization_code");
                    // getString throws when a key is absent, so a token answer without
                    // access_token or openid counts as a failure.
                    String accessToken = token.getString("access_token");
                    String openid = token.getString("openid");
                    JSONObject user = get("userinfo?access_token=" + URLEncoder.encode(accessToken, "UTF-8")
                            + "&openid=" + URLEncoder.encode(openid, "UTF-8"));
                    ConfigPreferences prefs = ConfigPreferences.getInstance(WXEntryActivity.this);
                    prefs.saveString("access_token", accessToken);
                    prefs.saveString("openid", openid);
                    // unionid comes from the profile, else from the token answer, else it is
                    // empty.
                    prefs.saveString("unionid", user.optString("unionid", token.optString("unionid", "")));
                    prefs.saveString("weixin_name", user.optString("nickname", ""));
                    prefs.saveString("weixin_head", user.optString("headimgurl", ""));
                    // The flag is set only after all five prefs are written, so a screen that sees
                    // it finds them stored.
                    GlobalState.wxAuthSaved = true;
                    saved = true;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // A final copy is needed so the outcome can be read inside the UI runnable.
                final boolean ok = saved;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!ok) {
                            ToastUtils.showToast(WXEntryActivity.this, "微信授权失败");
                        }
                        finish();
                    }
                });
            }
        });
    }

    /**
     * GETs wxApiUrl + path; an answer carrying errcode counts as a failure.
     */
    private static JSONObject get(String path) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(wxApiUrl + path).openConnection();
        try {
            // getInputStream throws on an error HTTP status, and the caller's catch turns that
            // into the failure toast.
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            JSONObject json = new JSONObject(out.toString("UTF-8"));
            // A missing or zero errcode passes; any other value throws, with the whole answer as
            // the message.
            if (json.has("errcode") && json.getInt("errcode") != 0) {
                throw new IllegalStateException(json.toString());
            }
            return json;
        } finally {
            // disconnect runs both on success and on any exception.
            connection.disconnect();
        }
    }
}
