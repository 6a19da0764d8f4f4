/*
 * Non-cancelable prompt asking the user to turn on location. Its only button opens the system
 * location-source settings from the host activity.
 */
package com.mitebex.mitebex.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.mitebex.mitebex.R;
import com.mitebex.mitebex.b.BaseDialog;

public final class LocationDialog extends BaseDialog implements View.OnClickListener {
    private TextView gotoSettingView;
    /**
     * Kept because onClick casts it to Activity, so this dialog must be built with an Activity
     * context.
     */
    private Context context;

    public LocationDialog(Context context) {
        super(context);

        this.context = context;
    }

    @Override
    protected View createContentView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.dialog_location, null);
    }

    @Override
    protected void initViews(View rootView) {
        super.initViews(rootView);
        // Back and outside touches are both disabled, so the settings button is the only control.
        setCancelable(false);
        setCanceledOnTouchOutside(false);

        gotoSettingView = (TextView) rootView.findViewById(R.id.tv_goto_setting);
        gotoSettingView.setOnClickListener(this);
    }

    @Override
    @Instrumented
    public void onClick(View view) {
        VdsAgent.onClick(this, view);
        // The dialog stays open after settings is launched; the result goes to the host activity's
        // onActivityResult under request code 538.
        if (view.getId() == gotoSettingView.getId()) {
            Intent intent = new Intent();
            intent.setAction(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
            ((Activity) context).startActivityForResult(intent, 538);
        }
    }
}
