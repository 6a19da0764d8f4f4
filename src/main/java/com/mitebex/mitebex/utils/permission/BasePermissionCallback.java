/*
 * Base PermissionCallback whose default reaction to denial is a dialog that names the denied
 * permissions and offers to open the app's system settings page. Granted permissions are ignored
 * here. onAllPermissionsGranted is not implemented, so subclasses must supply it. The Activity is
 * held through a WeakReference and must still be alive whenever a denial is handled or the
 * settings button is pressed.
 */
package com.mitebex.mitebex.utils.permission;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.app.AlertDialog;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.mitebex.mitebex.R;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS;

public abstract class BasePermissionCallback implements PermissionUtils.PermissionCallback {

    /**
     * Maps each supported permission to the string resource with its user-facing name. Only these
     * five permissions can be described.
     */
    private static Map<String, Integer> permissionMessages;

    private WeakReference<Activity> activityRef;

    static {
        permissionMessages = new HashMap<>();
        permissionMessages.put(Manifest.permission.CAMERA, R.string.camera_denied_message);
        permissionMessages.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, R.string.write_external_storage_denied_message);
        permissionMessages.put(Manifest.permission.ACCESS_FINE_LOCATION, R.string.access_fine_location_denied_message);
        permissionMessages.put(Manifest.permission.READ_PHONE_STATE, R.string.read_phone_state_denied_message);
        permissionMessages.put(Manifest.permission.CALL_PHONE, R.string.call_phone_denied_message);
    }

    public BasePermissionCallback(Activity context) {
        // A weak reference lets the Activity be collected while this callback is still referenced.
        this.activityRef = new WeakReference<>(context);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        /** 授予权限后执行操作 */
    }

    @Override
    public void onPermissionsDenied(final int requestCode, List<String> perms) {
        StringBuilder nameBuilder = new StringBuilder();

        for (int i = 0; i < perms.size(); i++) {
            String perm = perms.get(i);
            // Unboxing requires every denied permission to be a key of permissionMessages. An
            // unmapped one yields null and throws here.
            int messageResId = permissionMessages.get(perm);
            nameBuilder.append(activityRef.get().getString(messageResId));
            if (i != perms.size() - 1) {
                // Names are joined with "、". For example, denied CAMERA and CALL_PHONE give
                // "<camera name>、<call phone name>", which is then placed into the
                // permission_message format.
                nameBuilder.append("、");
            }
        }
        String message = String.format(activityRef.get().getString(R.string.permission_message), nameBuilder.toString());

        // Request code 200 builds the message but shows no dialog.
        if (requestCode != 200) {
            AlertDialog.Builder builder = new AlertDialog.Builder(activityRef.get(), R.style.PermissionDialog);
            builder.setTitle(R.string.permission_title);
            builder.setMessage(message);
            builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                @Override
                @Instrumented
                public final void onClick(DialogInterface dialog, int which) {
                    VdsAgent.onClick(this, dialog, which);
                    dialog.dismiss();
                }
            });
            builder.setPositiveButton(R.string.goto_setting, new DialogInterface.OnClickListener() {
                @Override
                @Instrumented
                public final void onClick(DialogInterface dialog, int which) {
                    VdsAgent.onClick(this, dialog, which);
                    Intent intent = new Intent(ACTION_APPLICATION_DETAILS_SETTINGS);
                    intent.setData(Uri.fromParts("package", activityRef.get().getPackageName(), null));
                    // The settings screen is opened for a result with the original request code,
                    // so the Activity can recheck permissions when it returns.
                    activityRef.get().startActivityForResult(intent, requestCode);
                    dialog.dismiss();
                }
            });
            AlertDialog dialog = builder.create();
            dialog.setCanceledOnTouchOutside(false);
            // The dialog can only be closed with one of its two buttons.
            dialog.setCancelable(false);
            VdsAgent.showDialog(dialog);

        }
    }

}
