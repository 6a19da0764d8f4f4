/*
 * Stand-in for the GrowingIO analytics SDK (not served by any registry). Its calls stand where
 * the app itself called show() or getText(), so those make that call; the tracking hooks do
 * nothing.
 */
package com.growingio.android.sdk.agent;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Toast;

public class VdsAgent {

    public static void showDialog(Dialog dialog) {
        dialog.show();
    }

    public static void showToast(Toast toast) {
        toast.show();
    }

    public static Editable trackEditTextSilent(EditText editText) {
        return editText.getText();
    }

    public static void onClick(Object target, View view) {
    }

    public static void onClick(Object target, DialogInterface dialog, int which) {
    }

    public static void onItemClick(Object target, AdapterView<?> parent, View view, int position, long id) {
    }

    public static void onCheckedChanged(Object target, CompoundButton button, boolean checked) {
    }

    public static void onNewIntent(Object target, Intent intent) {
    }

    public static void onFragmentHiddenChanged(Fragment fragment, boolean hidden) {
    }

    public static void onFragmentPause(Fragment fragment) {
    }

    public static void onFragmentResume(Fragment fragment) {
    }

    public static void setFragmentUserVisibleHint(Fragment fragment, boolean visible) {
    }
}
