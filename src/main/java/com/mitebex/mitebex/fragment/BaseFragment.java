/*
 * Keeps the application context from creation, passes runtime permission results through
 * PermissionUtils, and reports hidden, pause, resume and visibility-hint changes to VdsAgent after
 * the framework has handled each one. Permission results are wrapped in a BasePermissionCallback
 * tied to the host activity. For denied and granted lists, each override runs the base callback
 * first and then the matching method of this fragment.
 */
package com.mitebex.mitebex.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.mitebex.mitebex.utils.permission.BasePermissionCallback;
import com.mitebex.mitebex.utils.permission.PermissionUtils;

import java.util.List;

@Instrumented
public abstract class BaseFragment extends Fragment implements PermissionUtils.PermissionCallback {
    /**
     * Application context taken from the host activity in onCreate. It is null until onCreate
     * runs, and it lives longer than the activity.
     */
    protected Context context;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getActivity() is available here because onCreate runs while the fragment is attached.
        context = getActivity().getApplicationContext();
    }

    /**
     * 处理权限请求结果
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The anonymous callback lets BasePermissionCallback do its own work for the denied and
        // granted lists before the fragment's methods run. onAllPermissionsGranted has no base
        // step and goes straight to the fragment.
        PermissionUtils.onRequestPermissionsResult(requestCode, permissions, grantResults, new BasePermissionCallback(getActivity()) {
            @Override
            public void onAllPermissionsGranted(int requestCode) {
                BaseFragment.this.onAllPermissionsGranted(requestCode);
            }

            @Override
            public void onPermissionsDenied(int requestCode, List<String> perms) {
                super.onPermissionsDenied(requestCode, perms);
                BaseFragment.this.onPermissionsDenied(requestCode, perms);
            }

            @Override
            public void onPermissionsGranted(int requestCode, List<String> perms) {
                super.onPermissionsGranted(requestCode, perms);
                BaseFragment.this.onPermissionsGranted(requestCode, perms);
            }
        });
    }

    /**
     * These three callbacks are final and have empty bodies, so subclasses cannot override them
     * and forwarded results stop here.
     */
    @Override
    public final void onAllPermissionsGranted(int requestCode) {
    }

    @Override
    public final void onPermissionsGranted(int requestCode, List<String> perms) {
    }

    @Override
    public final void onPermissionsDenied(int requestCode, List<String> perms) {
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        VdsAgent.onFragmentHiddenChanged(this, hidden);
    }

    @Override
    public void onPause() {
        super.onPause();
        VdsAgent.onFragmentPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        VdsAgent.onFragmentResume(this);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        VdsAgent.setFragmentUserVisibleHint(this, isVisibleToUser);
    }
}
