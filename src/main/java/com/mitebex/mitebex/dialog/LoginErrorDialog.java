/*
 * Blocking dialog that shows a caller-set error message. Its one button opens LoginActivity and
 * then finishes and clears every activity tracked by ActivityStack. Back, outside touches and
 * keyboard shortcuts are all disabled, so that button is the only way out.
 */
package com.mitebex.mitebex.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.KeyboardShortcutGroup;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.mitebex.mitebex.R;
import com.mitebex.mitebex.activity.LoginActivity;
import com.mitebex.mitebex.b.BaseDialog;
import com.mitebex.mitebex.manager.ActivityStack;

import java.util.List;

public final class LoginErrorDialog extends BaseDialog {

    public LoginErrorDialog(Context context) {
        super(context);
    }

    @Override
    protected View createContentView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.dialog_login_error, null);
    }

    /**
     * Read once in initViews, so it must be set before initViews runs; later changes do not reach
     * messageView.
     */
    public String message;
    TextView messageView;

    @Override
    protected void initViews(final View rootView) {
        super.initViews(rootView);

        setWindowStyle(BaseDialog.DialogSize.WRAP_CONTENT, Gravity.CENTER, R.style.dialog_bgTransparent);
        setCanceledOnTouchOutside(false);

        messageView = (TextView) findViewById(R.id.tv_dialogLoginError_msg);
        messageView.setText(message);

        findViewById(R.id.btn_dialogLoginError_readLogin).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // Runs in this order: LoginActivity is started from the dialog's context, the
                // dialog is dismissed, and only then are the tracked activities finished and the
                // stack emptied.
                rootView.getContext().startActivity(new Intent(rootView.getContext(), LoginActivity.class));
                dismiss();
                ActivityStack.finishAll();
                ActivityStack.clearStack();
            }
        });

        setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Returning true consumes both the down and the up event of the back key, so back
                // never closes the dialog; other keys fall through to default handling.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Empty override, so the dialog offers no keyboard shortcut groups.
     */
    @Override
    public void onProvideKeyboardShortcuts(List<KeyboardShortcutGroup> data, Menu menu, int deviceId) {

    }
}
