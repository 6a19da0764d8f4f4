/*
 * Runs a camera QR scanner screen that accepts only signed station links. onCreate sizes the scan
 * frame, styles the viewfinder and asks for the camera permission. onResume and onPause build up
 * and tear down the ScannerView's internal objects, but only while that permission is held. Each
 * decoded result comes back through ҧ(Result), which checks the URL host and the query's
 * signature. It then either opens DiscountBuyOilActivity with the station's name, uuid and id or
 * shows the scan hint, and if the scanner's handler is still set, posts it a delayed message.
 */
package com.mitebex.mitebex.activity;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.google.zxing.Result;
import com.google.zxing.scanner.ScannerView;
import com.google.zxing.scanner.ViewfinderView;
import com.google.zxing.scanner.a.d;
import com.google.zxing.scanner.b_2;
import com.google.zxing.scanner.c_2;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.mitebex.mitebex.R;
import com.mitebex.mitebex.utils.HashUtil;
import com.mitebex.mitebex.utils.ToastUtils;
import com.mitebex.mitebex.utils.UrlUtils;
import com.mitebex.mitebex.utils.permission.PermissionUtils;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Implements b_2 so this instance can be assigned to the ScannerView in onCreate and receive
 * decoded results in ҧ(Result).
 */
public class ScanActivity extends BaseActivity implements View.OnClickListener, b_2 {

    private ScannerView scannerView;
    private ImageView backButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_TRANSLUCENT_STATUS exists only from KitKat on, so older releases keep the default
        // status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        setContentView(R.layout.activity_scan);
        scannerView = (ScannerView) findViewById(R.id.ScannerView);
        backButton = (ImageView) findViewById(R.id.iv_back);
        // Clicks land in onClick below, which tells the back button apart by its view id.
        backButton.setOnClickListener(this);

        // 设置二维码扫描监听
        scannerView.ĺ = this;
        // 设置扫描框尺寸
        scannerView.Ϸ = com.google.zxing.scanner.b.a.ҧ(scannerView.getContext(), 227.0F);
        scannerView.Ħ = com.google.zxing.scanner.b.a.ҧ(scannerView.getContext(), 227.0F);
        // 设置识别的码制为 QR_CODE
        scannerView.ī = com.google.zxing.scanner.c.a.ҧ("QR_CODE");
        ViewfinderView viewfinderView = scannerView.ţħ;
        // 设置扫描线的图片
        viewfinderView.ŵ = R.mipmap.ic_scan_line;
        viewfinderView.Τ = false;
        // 设置提示语
        String hint = getResources().getString(R.string.hint_scan);
        // An empty hint resource leaves whatever text the viewfinder already holds.
        if (!TextUtils.isEmpty(hint)) {
            viewfinderView.һ = hint;
        }
        viewfinderView.Ϸ = true;
        viewfinderView.ظ = Color.parseColor("#FF7320");
        // 申请相机权限
        PermissionUtils.requestPermissions(this, 1, new String[]{android.Manifest.permission.CAMERA});
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        if (v.getId() == backButton.getId()) {
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Nothing is set up without the camera permission, so on a first launch the scanner stays
        // idle until a later onResume finds the grant.
        if (PermissionUtils.hasPermissions(this, new String[]{android.Manifest.permission.CAMERA})) {
            // A fresh d is built on each resume from the view's context and one of its settings,
            // and three more view values are copied into it; onPause calls back into this object,
            // so onResume must have run first.
            scannerView.ظ = new d(scannerView.getContext(), scannerView.ľ);
            scannerView.ظ.ţħ = scannerView.Τ;
            scannerView.ظ.ŷ = scannerView.ȿ;
            scannerView.ظ.ظ = scannerView.Ѿ;
            scannerView.ţħ.ҧ = scannerView.ظ;
            if (scannerView.һ != null) {
                scannerView.һ.ҧ();
            }
            // onPause and ҧ(Result) both null-check ŵ, so neither touches it until it is assigned
            // again.
            scannerView.ŵ = null;
            SurfaceHolder holder = scannerView.ҧ.getHolder();
            // If ŷ is set, the existing holder is passed on at once; otherwise the view is
            // registered as the holder's SurfaceHolder.Callback.
            if (scannerView.ŷ) {
                scannerView.ҧ(holder);
            } else {
                holder.addCallback(scannerView);
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Mirrors onResume: with no camera permission nothing was built, so nothing is torn down.
        if (PermissionUtils.hasPermissions(this, new String[]{android.Manifest.permission.CAMERA})) {
            if (scannerView.ŵ != null) {
                c_2 handler = scannerView.ŵ;
                // Order matters here: the state is changed and ŷ.ظ() called first, then message 6
                // goes to the Handler returned by the thread's ҧ(). That thread is joined for at
                // most 500 ms, and messages 1 and 2 still queued on this handler are then dropped
                // so they are not delivered after the pause.
                handler.ţħ = c_2.a.ŷ;
                handler.ŷ.ظ();
                Message.obtain(handler.ҧ.ҧ(), 6).sendToTarget();
                try {
                    handler.ҧ.join(500L);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                handler.removeMessages(1);
                handler.removeMessages(2);
                scannerView.ŵ = null;
            }
            if (scannerView.һ != null) {
                scannerView.һ.close();
            }
            scannerView.ظ.ţħ();
            ViewfinderView viewfinderView = scannerView.ţħ;
            // The bitmap is nulled after recycling, so this check stops a later pause from
            // recycling it a second time.
            if (viewfinderView.ŷ != null) {
                viewfinderView.ŷ.recycle();
                viewfinderView.ŷ = null;
            }
        }
    }

    /**
     * Any rejection at any step shows the same hint toast; only a URL whose host matches and whose
     * query passes isSignValid opens the next screen.
     */
    @Override
    public final void ҧ(Result result) {
        new StringBuilder("result : ").append(result.getText());
        String resultData = result.getText();
        if (Patterns.WEB_URL.matcher(resultData).matches()) {
            Uri uri = Uri.parse(resultData);
            String host = uri.getHost();
            // The host test is a substring match, so a host such as pay.fuelapp.example passes; a
            // URL with no host is rejected.
            boolean isOfficialUrl = TextUtils.isEmpty(host) ? false : host.contains("fuelapp.example");
            if (isOfficialUrl) {
                String stationInfoString = null;
                if (!TextUtils.isEmpty(resultData)) {
                    // Only the text between the first and second '?' is kept: for a?x=1?y=2 the
                    // query is x=1, and a link with no '?' gives one element and is rejected.
                    String[] targetStrings = resultData.split("\\?");
                    if (targetStrings.length > 1) {
                        stationInfoString = targetStrings[1];
                    }
                }
                if (!TextUtils.isEmpty(stationInfoString)) {
                    Map<String, String> stationInfo = null;
                    try {
                        // A decoding failure is only printed; stationInfo stays null and the hint
                        // is shown.
                        stationInfo = UrlUtils.parseQueryParams(stationInfoString);
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    if (stationInfo != null && isSignValid(stationInfo)) {
                        // The extras come from the query keys name, uuid and id; a key absent from
                        // the map gives a null extra.
                        Intent intent = new Intent(context, DiscountBuyOilActivity.class);
                        intent.putExtra("oil_station_name", stationInfo.get("name"));
                        intent.putExtra("oil_station_uuid", stationInfo.get("uuid"));
                        intent.putExtra("key_oil_station_shop_id", stationInfo.get("id"));
                        startActivity(intent);
                        // finish() removes the scanner from the back stack, so going back from the
                        // next screen skips it.
                        finish();
                    } else {
                        ToastUtils.showToast(context, R.string.hint_scan);
                    }
                } else {
                    ToastUtils.showToast(context, R.string.hint_scan);
                }
            } else {
                ToastUtils.showToast(context, R.string.hint_scan);
            }
        } else {
            ToastUtils.showToast(context, R.string.hint_scan);
        }
        // 稍后重新开始扫描
        if (scannerView.ŵ != null) {
            scannerView.ŵ.sendEmptyMessageDelayed(0, 300L);
        }
    }

    /**
     * Recomputes the link's signature: every key except sign is sorted, and their values, not the
     * keys, are joined, each followed by '&'. A fixed salt is appended and the string goes through
     * HashUtil.hash. For id=7, name=n, uuid=u1 the input is 7&n&u1& plus the salt. A null value is
     * appended as the text null, and a null map returns false.
     */
    private static boolean isSignValid(Map<String, String> params) {
        boolean result = false;
        if (params == null) {
            return result;
        } else {
            List<String> keys = new ArrayList<>();
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (!TextUtils.equals(entry.getKey(), "sign")) {
                    keys.add(entry.getKey());
                }
            }
            // Sorting makes the hash input independent of the map's iteration order.
            Collections.sort(keys);
            StringBuilder sb = new StringBuilder();
            for (String key : keys) {
                String value = params.get(key);
                sb.append(value).append("&");
            }
            sb.append("YOUR_SIGN_SALT");
            String stationSign = params.get("sign");
            String mineSign = HashUtil.hash(sb.toString());
            return TextUtils.equals(stationSign, mineSign);
        }
    }
}
