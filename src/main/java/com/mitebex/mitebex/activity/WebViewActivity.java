/*
 * Shows a web page in a ProgressWebView. The page URL and first title come from the intent, and
 * the page's own title replaces that title once it loads. Before loading, it clears all cookies
 * and sets the saved session_id cookie for the URL, and it exposes a JS bridge named "hjytest". It
 * also handles a reload result, a call-permission result that dials GlobalState.phoneToCall, and
 * share callbacks that each show a toast.
 */
package com.mitebex.mitebex.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.mitebex.mitebex.R;
import com.mitebex.mitebex.config.GlobalState;
import com.mitebex.mitebex.utils.ConfigPreferences;
import com.mitebex.mitebex.utils.ToastUtils;
import com.mitebex.mitebex.webview.ProgressWebView;
import com.mitebex.mitebex.webview.WebViewJsBridge;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

public class WebViewActivity extends TitleActivity implements IUiListener {

    ProgressWebView webView;

    String url;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_web_view);
        webView = (ProgressWebView) findViewById(R.id.proWebView);
        // The title-bar back button moves back through the page history first and closes the
        // activity only when no earlier page is left.
        returnButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    WebViewActivity.this.onBackPressed();
                }
            }
        });
        rootLayout.setBackgroundDrawable(getResources().getDrawable(R.mipmap.ic_help_banner));

        url = getIntent().getStringExtra("url");
        // start() sets no "title" extra, so the title stays unset until the page reports one.
        setTitleText(getIntent().getStringExtra("title"));
        new StringBuilder("web  url ： ").append(url);
        webView.setWebChromeClientCallback(new ProgressWebView.TitleCallback() {
            @Override
            public void onTitleReceived(String title) {
                // Titles containing ".com" or ".cn", such as "example.com/help", are replaced by
                // the app name; any other title is shown as-is.
                if (title.indexOf(".com") < 0 && title.indexOf(".cn") < 0) {
                    setTitleText(title);
                } else{
                    setTitleText(getResources().getString(R.string.app_name));
                }
            }
        });
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            ProgressWebView.setWebContentsDebuggingEnabled(false);
        }
        CookieSyncManager cookieSyncManager = CookieSyncManager.createInstance(this);
        cookieSyncManager.startSync();
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        // All cookies are removed before the session cookie is set, so only the stored session
        // value is left for this URL. Setting it before loadUrl means the first page request
        // already carries it.
        cookieManager.removeAllCookie();
        String session_id = ConfigPreferences.getInstance(getApplicationContext()).
                getString("session_id", "");
        if (!TextUtils.isEmpty(session_id)) {
            cookieManager.setCookie(url, session_id);
            cookieSyncManager.sync();
        }
        // Pages call into the app through the object registered under the "hjytest" name.
        webView.addJavascriptInterface(new WebViewJsBridge(this), "hjytest");
        webView.loadUrl(url);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Returning with request code 11 reloads the page so it shows the latest state.
        if (requestCode == 11) {
            webView.reload();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Dials only for request code 111 when the first permission was granted, and checks
        // CALL_PHONE again before placing the call.
        if (requestCode == 111 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            if (android.support.v4.app.ActivityCompat.checkSelfPermission(this, Manifest.permission
                    .CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
                startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" +
                        GlobalState.phoneToCall)));
            }
        }
    }

    @Override
    protected void onDestroy() {
        // The web view is hidden, emptied and destroyed before super.onDestroy.
        if (webView != null) {
            webView.setVisibility(View.GONE);
            webView.removeAllViews();
            webView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onComplete(Object response) {
        ToastUtils.showToast(this, "分享成功");
    }

    @Override
    public void onError(UiError uiError) {
        ToastUtils.showToast(this, uiError.ţħ);
    }

    @Override
    public void onCancel() {
        ToastUtils.showToast(this, "取消分享");
    }

    public static void start(Context context, String url) {
        // An empty or null URL opens nothing.
        if (!TextUtils.isEmpty(url)) {
            Intent intent = new Intent(context, WebViewActivity.class);
            intent.putExtra("url", url);
            context.startActivity(intent);
        }
    }
}
