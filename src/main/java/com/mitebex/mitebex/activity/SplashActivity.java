/*
 * Launch screen that gathers preconditions and then picks the first real screen. onCreate requests
 * four permissions under code 1 and shows dialogs when location or network is off. It saves the
 * device id, version and channel to ConfigPreferences, starts LocationService when it can, and
 * fires login-status (943), boot-ad (945) and Ua (10) requests. The ad reply, or the cached copy
 * on failure, drives either a countdown or a one-second delay before navigateNext. navigateNext
 * proceeds only when permissionsGranted, isLoc and isNet are all true; otherwise it returns, and
 * onActivityResult or onAllPermissionsGranted retry it after the user fixes a condition.
 */
package com.mitebex.mitebex.activity;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import cn.jpush.android.command.MessageSender;
import cn.jpush.android.request.ResultCallback;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.mitebex.mitebex.R;
import com.mitebex.mitebex.bean.ADListBean;
import com.mitebex.mitebex.config.ApiUrls;
import com.mitebex.mitebex.dialog.LocationDialog;
import com.mitebex.mitebex.dialog.NetErrorDialog;
import com.mitebex.mitebex.image.ImageLoader;
import com.mitebex.mitebex.net.HttpRequest;
import com.mitebex.mitebex.net.MessageEntity;
import com.mitebex.mitebex.service.LocationService;
import com.mitebex.mitebex.utils.AppInfoUtil;
import com.mitebex.mitebex.utils.ConfigPreferences;
import com.mitebex.mitebex.utils.DeviceUtil;
import com.mitebex.mitebex.utils.JsonUtil;
import com.mitebex.mitebex.utils.LocationUtil;
import com.mitebex.mitebex.utils.NetworkUtil;
import com.mitebex.mitebex.utils.PageJumpUtil;
import com.mitebex.mitebex.utils.permission.PermissionUtils;
import com.mitebex.mitebex.widget.CountDownTextView;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 启动页面
 */
public class SplashActivity extends BaseActivity
        implements View.OnClickListener, HttpRequest.ResponseListener {

    /**
     * 启动多个权限时的权限集合
     */
    private static final String[] PERMISSIONS = {
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA,
            Manifest.permission.ACCESS_FINE_LOCATION

    };

    /**
     * 是否已获得所有权限
     */
    private boolean permissionsGranted = false;

    /**
     * 手机定位状态
     */
    private boolean isLoc = false;

    /**
     * 网络状态
     */
    private boolean isNet = false;

    /**
     * 欢迎页面
     */
    private ImageView welcomeImage;

    /**
     * 跳转页面
     */
    private CountDownTextView countDownView;

    /**
     * 广告信息
     */
    private ADListBean.ADBean adBean;

    /**
     * 定位服务是否启动
     */
    private boolean isStartService = false;

    /**
     * Kept so that onActivityResult with code 538 can dismiss it once location has been turned on.
     */
    private LocationDialog locationDialog;
    /**
     * Created and shown only when the network check in onCreate fails.
     */
    private NetErrorDialog netErrorDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        //获取权限
        permissionsGranted = PermissionUtils.requestPermissions(this, 1, PERMISSIONS);

        // The same save is repeated in onAllPermissionsGranted for the case where the grant
        // arrives after the system prompt.
        if (permissionsGranted) {
            String deviceId = DeviceUtil.getDeviceId(getApplicationContext());
            ConfigPreferences.getInstance(SplashActivity.this).saveString("deviceid", deviceId);
        }

        //用户未打开定位时弹出提示
        LocationUtil.getInstance();
        isLoc = LocationUtil.isLocationEnabled(context);
        // The location and network checks are independent, so both dialogs can be on screen at
        // once.
        if (!isLoc) {
            locationDialog = new LocationDialog(this);
            locationDialog.show();
        }

        //判断网络是否可用
        isNet = NetworkUtil.isNetworkAvailable(context);
        if (!isNet) {
            netErrorDialog = new NetErrorDialog(this);
            netErrorDialog.show();
        }

        //保存版本号
        String versionName = AppInfoUtil.getVersionName(getApplicationContext());
        ConfigPreferences.getInstance(this).saveString("version", versionName);

        //保存渠道名
        String channelName = AppInfoUtil.getChannel(getApplicationContext());
        ConfigPreferences.getInstance(this).saveString("channelname", channelName);

        welcomeImage = (ImageView) findViewById(R.id.iv_welcome);
        countDownView = (CountDownTextView) findViewById(R.id.tv_skip);
        countDownView.setOnClickListener(this);
        welcomeImage.setOnClickListener(this);

        //定位服务
        if (permissionsGranted && isLoc) {
            // Records the start so navigateNext does not start LocationService a second time.
            isStartService = true;
            startService(new Intent(context, LocationService.class));
        }

        //getLoginStatus
        new HttpRequest(this, ApiUrls.accountUrl, "loginStatus", "jsonObject", 943, false,
                this, new Object[0]).execute();
        // GetBootDiagram 获取启动广告页

        HashMap<String, Object> params = new HashMap<>();
        // The boot-ad request is stamped with the current time in milliseconds, as a string.
        params.put("time", String.valueOf(System.currentTimeMillis()));
        params.put("edition", "hjy_android");
        params.put("sign", "");

        // The reply to request 945 goes to showAd. A failure or error goes to loadCachedAd
        // instead.
        new HttpRequest(this, ApiUrls.bootDiagramUrl, "GetBootDiagram", "jsonObject", 945,
                params, false, this).execute();
        // The countdown is only started in showAd when an ad exists. When it ends it tries
        // navigateNext, which may still be held back by the permission, location or network gate.
        countDownView.setOnCountDownEndListener(new CountDownTextView.OnCountDownEndListener() {
            @Override
            public void onCountDownEnd() {
                navigateNext();
            }
        });

        // Ua
        HashMap<String, Object> uaParams = new HashMap<>();
        // Request id 10 matches no branch in onSuccess, onFailure or onError, so its reply
        // is ignored.
        uaParams.put("time", String.valueOf(System.currentTimeMillis()));
        new HttpRequest(this, ApiUrls.accountUrl, "Ua", "jsonObject", 10, uaParams,
                false, this).execute();
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        switch (v.getId()) {

            case R.id.tv_skip:
                // counting is set to false before navigating. If the gate in navigateNext still
                // blocks, a later permission grant can navigate, because onAllPermissionsGranted
                // checks !counting.
                countDownView.counting = false;
                navigateNext();
                break;
            case R.id.iv_welcome:
                if (adBean != null && !TextUtils.isEmpty(adBean.img_link)) {
                    // A link ending with the fixed host string is not opened, and the countdown
                    // keeps counting. Any other non-empty link opens a web page and stops
                    // counting.
                    if ( !adBean.img_link.endsWith("www.ihuijiayou.com")) {
                        countDownView.counting = false;
                        PageJumpUtil.startWebView(this, adBean.img_link);
                    }
                }

                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each branch re-checks the one condition its screen could have changed and retries
        // navigateNext. Code 22 retries without checking anything.
        if (requestCode == 22) {
            navigateNext();
        } else if (requestCode == 1) {
            // Permissions are re-read rather than assumed. If the user came back from settings
            // still missing one of the four, nothing happens.
            permissionsGranted = PermissionUtils.hasPermissions(this, PERMISSIONS);
            if (permissionsGranted) {
                navigateNext();
            }
        } else if (requestCode == 538) {
            LocationUtil.getInstance();
            isLoc = LocationUtil.isLocationEnabled(context);
            if (isLoc) {
                // Navigation here requires the location dialog to still be showing. If location is
                // on but the dialog was already dismissed, this branch does nothing.
                if (locationDialog != null && locationDialog.isShowing()) {
                    locationDialog.dismiss();
                    navigateNext();
                }
            }
        } else if (requestCode == 948) {
            //判断网络是否可用
            isNet = NetworkUtil.isNetworkAvailable(context);
            if (isNet) {
                navigateNext();
            }
        }
    }

    @Override
    public void onAllPermissionsGranted(int requestCode) {
        super.onAllPermissionsGranted(requestCode);

        if (requestCode == 1) {
            String deviceId = DeviceUtil.getDeviceId(getApplicationContext());
            ConfigPreferences.getInstance(SplashActivity.this).saveString("deviceid", deviceId);
            permissionsGranted = true;

            // While an ad countdown is running, its end handles navigation instead. For example,
            // if the grant arrives with counting true, the screen waits for the countdown.
            if (!countDownView.counting) {
                navigateNext();
            }
        }
    }

    @Override
    public void onSuccess(JSONObject jsonObject, JSONArray jsonArray, int requestId) {
        // 登录信息用于判断是否直接登录主界面
        new StringBuilder(" jsonObject : ").append(jsonObject.toString());
        // status 0 clears the stored user keys and sets the login flag to false. Any other value,
        // for example 1, sets isLoginAndJumpLogin to true and binds the push alias to the stored
        // user_id. If status is missing, the JSONException is only printed and both flags stay as
        // they were.
        if (requestId == 943) {

            try {
                int status = jsonObject.getInt("status");
                if (status == 0) {
                    ConfigPreferences.getInstance(this).saveString("user_id", "");
                    ConfigPreferences.getInstance(this).saveString("token", "");
                    ConfigPreferences.getInstance(this).saveString("invite_code", "");
                    ConfigPreferences.getInstance(this).saveString("phone", "");
                    ConfigPreferences.getInstance(this).saveBoolean("isLoginAndJumpLogin", false);


                    // 清除极光推送绑定的用户
                    MessageSender.send(SplashActivity.this, "", new ResultCallback() {
                    });
                } else {
                    ConfigPreferences.getInstance(this).saveBoolean("isLoginAndJumpLogin", true);

                    String userId = ConfigPreferences.getInstance(this).getString("user_id", "");

                    // 极光推送绑定当前用户
                    MessageSender.send(SplashActivity.this, userId, new ResultCallback() {
                    });

                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        } else if (requestId == 945) {
            // The raw reply is cached before parsing. loadCachedAd on a later launch can replay it
            // even when this reply yields no usable ad.
            ConfigPreferences.getInstance(this).saveString("cache_ad", jsonObject.toString());
            ADListBean adListBean = JsonUtil.fromJson(jsonObject.toString(), ADListBean.class);
            showAd(adListBean);
        }
    }

    private void showAd(ADListBean adListBean) {
        // Only the first ad in the list is used. A null or empty list falls back to navigating
        // after one second.
        if (adListBean != null && adListBean.list != null && !adListBean.list.isEmpty()) {
            adBean = adListBean.list.get(0);
            ImageLoader.loadImageWithPlaceholder(getApplicationContext(),
                    adBean.img_url, welcomeImage, -1
            );
            // counting is set to true before the countdown starts. Until it is cleared,
            // onAllPermissionsGranted leaves navigation to the countdown end.
            countDownView.counting = true;
            countDownView.run();
            countDownView.setVisibility(View.VISIBLE);
            welcomeImage.setVisibility(View.VISIBLE);
        } else {
            // counting false lets a permission grant that arrives during the one-second delay
            // navigate at once.
            countDownView.counting = false;
            countDownView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    navigateNext();
                }
            }, 1000);
        }
    }

    /**
     * Replays the ad saved by the last successful 945 reply. With no saved copy it uses the same
     * one-second fallback as an empty ad list.
     */
    private void loadCachedAd() {
        String json = ConfigPreferences.getInstance(this).getString("cache_ad", "");
        if (!TextUtils.isEmpty(json)) {
            ADListBean adListBean = JsonUtil.fromJson(json, ADListBean.class);
            showAd(adListBean);
        } else {
            countDownView.counting = false;
            countDownView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    navigateNext();
                }
            }, 1000);
        }
    }

    @Override
    public void onFailure(MessageEntity entity, int requestId) {
        // Only the ad request is handled. A failed login-status request leaves isLoginAndJumpLogin
        // at its previously stored value.
        if (requestId == 945) {
            loadCachedAd();
        }
    }

    @Override
    public void onError(int requestId) {
        if (requestId == 945) {
            loadCachedAd();
        }
    }

    private void navigateNext() {
        // Returns silently while any condition is false. Retries come from onActivityResult,
        // onAllPermissionsGranted or the countdown end.
        if (permissionsGranted && isLoc && isNet) {
            if (!isStartService) {
                startService(new Intent(context, LocationService.class));
            }
            // If the 943 reply has not arrived yet, this reads whatever value the previous session
            // stored.
            boolean isLogin = ConfigPreferences.getInstance(this).getBoolean("isLoginAndJumpLogin");
            if (isLogin) {
                startActivity(new Intent(this, MainActivity.class));
            } else {
                // Users not logged in see IntroduceActivity until the introduced flag is true, and
                // LoginActivity after that.
                Intent intent = new Intent(this, ConfigPreferences.getInstance(this).getBoolean("introduced") ? LoginActivity.class : IntroduceActivity.class);
                startActivity(intent);
            }
            // The splash is finished so that Back from the next screen does not return here.
            finish();
        }
    }
}
