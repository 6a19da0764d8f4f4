/*
 * Base activity that registers each instance with ActivityStack from onCreate until onDestroy,
 * routes runtime-permission results through PermissionUtils into overridable hooks, and pins the
 * font scale. onRequestPermissionsResult wraps the results in a BasePermissionCallback. For the
 * granted and denied lists, its overrides run the callback's own super method first and then the
 * matching hook on this activity. Subclasses therefore override onAllPermissionsGranted or
 * onPermissionsDenied instead of reading the raw arrays. getResources resets the configuration to
 * defaults on every call, so the system font size does not scale text.
 */
package com.mitebex.mitebex.activity;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.mitebex.mitebex.manager.ActivityStack;
import com.mitebex.mitebex.utils.permission.BasePermissionCallback;
import com.mitebex.mitebex.utils.permission.PermissionUtils;

import java.util.List;

public abstract class BaseActivity extends AppCompatActivity implements PermissionUtils.PermissionCallback {

    protected Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The application context is kept rather than the activity, so subclasses holding this
        // field do not keep the activity itself reachable.
        context = getApplicationContext();
        ActivityStack.getInstance();
        // Each activity is added here and removed again in onDestroy, so ActivityStack holds it
        // only between these two callbacks.
        ActivityStack.addActivity(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode,permissions,grantResults);
        PermissionUtils.onRequestPermissionsResult(requestCode, permissions, grantResults, new BasePermissionCallback(this) {
            @Override
            public final void onAllPermissionsGranted(int requestCode) {
                BaseActivity.this.onAllPermissionsGranted(requestCode);
            }

            @Override
            public final void onPermissionsDenied(int requestCode, List<String> perms) {
                super.onPermissionsDenied(requestCode, perms);
                BaseActivity.this.onPermissionsDenied(requestCode, perms);
            }

            @Override
            public final void onPermissionsGranted(int requestCode, List<String> perms) {
                super.onPermissionsGranted(requestCode, perms);
                BaseActivity.this.onPermissionsGranted(requestCode, perms);
            }
        });
    }

    @Override
    public void onAllPermissionsGranted(int requestCode){

    }

    /**
     * Because this is final with an empty body, the callback's onPermissionsGranted always ends in
     * this no-op, and subclasses cannot react to a partial grant here.
     */
    @Override
    public final void onPermissionsGranted(int requestCode, List<String> perms) {

    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityStack.getInstance();
        ActivityStack.removeActivity(this);
    }

    /**
     * Sets the same listener on every view in order. An empty varargs does nothing, and a null
     * element throws NullPointerException.
     */
    public static void setClickListeners(View.OnClickListener listener, View... views) {
        for (int i = 0; i < views.length; i++) {
            views[i].setOnClickListener(listener);
        }
    }

    /**
     * 防止字体跟随系统大小改变而改变布局
     */
    @Override
    public Resources getResources() {
        Resources res = super.getResources();
        Configuration config = new Configuration();
        config.setToDefaults();
        // This updates the shared Resources in place on every call, so the default configuration,
        // including a font scale of 1, is reapplied whenever resources are read.
        res.updateConfiguration(config, res.getDisplayMetrics());
        return res;
    }
}
