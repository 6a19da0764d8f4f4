/*
 * Wraps runtime permission checks and requests and sends the results to a PermissionCallback.
 * requestPermissions either reports that all permissions are already held or asks the system for
 * the missing ones. The system's answer reaches the Activity's onRequestPermissionsResult, which
 * must forward it to onRequestPermissionsResult here. That method sorts the permissions into
 * granted and denied lists and calls the callback.
 */
package com.mitebex.mitebex.utils.permission;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

public final class PermissionUtils {

    public interface PermissionCallback {

        void onPermissionsGranted(int requestCode, List<String> perms);

        void onAllPermissionsGranted(int requestCode);

        void onPermissionsDenied(int requestCode, List<String> perms);
    }

    /**
     * Returns true only when every permission is already held. Otherwise it requests just the
     * missing permissions and returns false, and the answer arrives later through
     * onRequestPermissionsResult.
     */
    public static boolean requestPermissions(Activity context, int requestCode, String... perms) {
        if (PermissionUtils.hasPermissions(context.getApplicationContext(), perms)) {
            return true;
        } else if (perms.length > 0) {
            List<String> permissions = new ArrayList<>();
            for (String perm : perms) {
                if (ActivityCompat.checkSelfPermission(context.getApplicationContext(), perm) != PackageManager.PERMISSION_GRANTED) {
                    permissions.add(perm);
                }
            }
            String[] permissionsArray = new String[permissions.size()];
            permissions.toArray(permissionsArray);
            ActivityCompat.requestPermissions(context, permissionsArray, requestCode);
        }
        return false;
    }

    public static boolean hasPermissions(Context context, String... perms) {
        // Below API 23 permissions are granted at install time, so this always returns true, even
        // for a null context.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        } else if (context == null) {
            throw new IllegalArgumentException("Can't check permissions for null context");
        } else {
            // Fails on the first permission not granted. An empty list returns true.
            for (String perm : perms) {
                if (ContextCompat.checkSelfPermission(context, perm) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }

    public static void onRequestPermissionsResult(int requestCode, String[] perms, int[] grantResults, Object...
            receivers) {
        // 经过检测后存储所有被授予权限的列表
        List<String> grantedPermissions = new ArrayList<>();
        // 经过检测后存储所有被拒绝权限的列表
        List<String> deniedPermissions = new ArrayList<>();

        // grantResults is read by the same index, so it must be at least as long as perms.
        for (int i = 0, len = perms.length; i < len; i++) {
            String perm = perms[i];
            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                grantedPermissions.add(perm);
            } else {
                deniedPermissions.add(perm);
            }
        }

        // 如果结果不完全为空才让回调接口被激活调用
        for (int i = 0; i <= 0; i++) {
            Object object = receivers[i];
            // A receiver that is not a PermissionCallback is silently skipped.
            if (!grantedPermissions.isEmpty() && object instanceof PermissionCallback) {
                ((PermissionCallback) object)
                        .onPermissionsGranted(requestCode, grantedPermissions);
            }

            if (!deniedPermissions.isEmpty() && object instanceof PermissionCallback) {
                ((PermissionCallback) object)
                        .onPermissionsDenied(requestCode, deniedPermissions);
            }
            if (!grantedPermissions.isEmpty()
                    && deniedPermissions.isEmpty()
                    && object instanceof PermissionCallback) {

                ((PermissionCallback) object).onAllPermissionsGranted(requestCode);
            }
        }
    }
}
