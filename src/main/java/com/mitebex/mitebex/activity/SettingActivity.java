/*
 * Shows the app version and offers sign-out, update check, about page and cache-clear actions.
 * Sign-out asks for confirmation first, then sends a signout request. Only a reply that parses
 * into a MessageEntity clears the stored login keys, resets OilApplication.initialized, unbinds
 * push and customer-service sessions, empties the activity stack and opens LoginActivity. The
 * update check is gated on storage write permission under request code 9. If the permission is
 * already held it runs at once; otherwise onAllPermissionsGranted runs it when the grant comes
 * back.
 */
package com.mitebex.mitebex.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.jpush.android.command.MessageSender;
import cn.jpush.android.request.ResultCallback;
import cn.udesk.UdeskSDKManager;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.mitebex.mitebex.OilApplication;
import com.mitebex.mitebex.R;
import com.mitebex.mitebex.config.ApiUrls;
import com.mitebex.mitebex.manager.ActivityStack;
import com.mitebex.mitebex.manager.UpdateChecker;
import com.mitebex.mitebex.net.HttpRequest;
import com.mitebex.mitebex.net.MessageEntity;
import com.mitebex.mitebex.utils.AppInfoUtil;
import com.mitebex.mitebex.utils.ConfigPreferences;
import com.mitebex.mitebex.utils.GsonUtil;
import com.mitebex.mitebex.utils.ToastUtils;
import com.mitebex.mitebex.utils.permission.PermissionUtils;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 设置
 */
public class SettingActivity extends TitleActivity {

    /**
     * Set once in onCreate and not refreshed. A version name of 1.2.0 shows as "v 1.2.0".
     */
    TextView versionText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cancel);
        setTitleText(getResources().getString(R.string.title_setting));
        rootLayout.setBackgroundDrawable(getResources().getDrawable(R.mipmap.ic_set_banner));// 设置

        // The layout must contain tv_version, or findViewById returns null and the setText below
        // fails.
        versionText = (TextView) findViewById(R.id.tv_version);
        //设置当前版本
        versionText.setText("v "+AppInfoUtil.getVersionName(this));
    }

    public void signinOut(View view) {
        AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.setTitle("确定安全退出?");
        // The positive button is the cancel choice and only dismisses. The sign-out work sits on
        // the neutral button, so swapping these button constants swaps which side signs out.
        alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "我再想想", new DialogInterface.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(DialogInterface dialog, int which) {
                VdsAgent.onClick(this, dialog, which);
                dialog.dismiss();
            }
        });
        alertDialog.setButton(DialogInterface.BUTTON_NEUTRAL, "直接退出", new DialogInterface.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(DialogInterface dialog, int which) {
                VdsAgent.onClick(this, dialog, which);
                // Local sign-out happens only when the server reply parses into a MessageEntity.
                // onFailure only shows a toast and onError does nothing, so in both cases
                // the stored login data stays as it was.
                new HttpRequest(SettingActivity.this, ApiUrls.accountUrl, "signout", "jsonObject", new
                        HttpRequest.ResponseListener() {
                            @Override
                            public void onSuccess(JSONObject jsonObject, JSONArray jsonArray, int requestId) {
                                if (jsonObject != null && !TextUtils.isEmpty(jsonObject.toString())) {
                                    // A reply that parses to null skips the whole local sign-out,
                                    // just as a failed request does.
                                    final MessageEntity entity = GsonUtil.fromJson(jsonObject.toString(), MessageEntity.class);
                                    if (entity != null) {
                                        ToastUtils.showToast(SettingActivity.this, entity.getMessage());
                                        // Every key is overwritten with false or an empty string
                                        // rather than removed. SplashActivity.navigateNext reads
                                        // isLoginAndJumpLogin to choose MainActivity over the
                                        // login path, so resetting it here makes the next launch
                                        // go to login.
                                        ConfigPreferences.getInstance(SettingActivity.this)
                                                .saveBoolean("isLoginAndJumpLogin", false);
                                        ConfigPreferences.getInstance(SettingActivity.this).saveString("token", "");
                                        ConfigPreferences.getInstance(SettingActivity.this).saveString("user_id", "");
                                        ConfigPreferences.getInstance(SettingActivity.this).saveString("invite_code", "");
                                        ConfigPreferences.getInstance(SettingActivity.this).saveString("phone", "");
                                        ConfigPreferences.getInstance(SettingActivity.this).saveString("session_id", "");
                                        ConfigPreferences.getInstance(SettingActivity.this).saveString("weixin_name", "");
                                        ConfigPreferences.getInstance(SettingActivity.this).saveString("weixin_head", "");
                                        OilApplication.initialized = false;
                                        // 清除极光推送绑定的用户
                                        MessageSender.send( SettingActivity.this, "", new ResultCallback() {
                                        });
                                        // 登出 Udesk
                                        UdeskSDKManager.getInstance().logoutUdesk();

                                        // The tracked activities are finished before the stack is
                                        // cleared, so they are still reachable when finishAll
                                        // runs. LoginActivity is then started from this activity
                                        // as the new entry point.
                                        ActivityStack.finishAll();
                                        ActivityStack.clearStack();

                                        Intent intent = new Intent(SettingActivity.this, LoginActivity.class);
                                        startActivity(intent);
                                    }
                                }
                            }

                            @Override
                            public void onFailure(MessageEntity entity, int requestId) {
                                // The only feedback on a rejected sign-out; every stored key keeps
                                // its value.
                                ToastUtils.showToast(SettingActivity.this, entity.getMessage());
                            }

                            @Override
                            public void onError(int requestId){}
                        }).execute();
                // The dialog closes as soon as the request is started. None of the result handlers
                // use the dialog.
                dialog.dismiss();
            }
        });
        VdsAgent.showDialog(alertDialog);
    }

    /**
     * 检测更新
     * @param view
     */
    public void checkNewVersion(View view) {
        // The update check starts here only when requestPermissions reports the permission as
        // already held. Otherwise the answer arrives through onAllPermissionsGranted with the same
        // code 9.
        if (PermissionUtils.requestPermissions(this, 9, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE})) {
            new UpdateChecker(this).checkUpdate(true);
        }
    }

    @Override
    public void onAllPermissionsGranted(int requestCode) {
        super.onAllPermissionsGranted(requestCode);

        // Must match the request code used in checkNewVersion, or a granted permission never
        // starts the update check.
        if (requestCode == 9) {
            new UpdateChecker(this).checkUpdate(true);
        }
    }

    /**
     * @param view 关于页面
     */
    public void showAbout(View view) {
        startActivity(new Intent(this, AboutActivity.class));
    }

    public void clearCache(View view) {
        ToastUtils.showToast(this, "清理缓存成功");
    }
}
