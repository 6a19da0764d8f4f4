/*
 * Activity base whose setContentView wraps each screen's layout under a shared title bar. It
 * builds a vertical LinearLayout, inflates common_title into the top and the requested layout
 * below it, and installs that wrapper as the real content. The title, back, right, network-error
 * and reload views are found inside the title and exposed as public fields. Subclasses can use
 * those fields only after calling setContentView. onCreate also applies the dark status bar style
 * and keeps the application cast to OilApplication.
 */
package com.mitebex.mitebex.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.mitebex.mitebex.OilApplication;
import com.mitebex.mitebex.R;
import com.mitebex.mitebex.utils.StatusBarStyle;

public abstract class CommonTitleActivity extends BaseActivity {
    public LinearLayout netErrorLayout;
    public TextView backText;
    public TextView titleText;
    public TextView rightText;
    public Button reloadButton;
    OilApplication app;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarStyle.applyDarkStatusBar(this);
        app = (OilApplication) getApplication();
    }

    @Override
    public void setContentView(int layoutResID) {
        LinearLayout rootLayout = new LinearLayout(getApplicationContext());
        LinearLayout.LayoutParams rootLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        rootLayout.setLayoutParams(rootLayoutParams);
        rootLayout.setOrientation(LinearLayout.VERTICAL);
        rootLayout.setBackgroundColor(getResources().getColor(R.color.transparent));

        // Inflated with a null parent, so any layout params on the title's root are dropped; the
        // params passed to addView below set its size instead.
        RelativeLayout layoutCommonTitle = (RelativeLayout) getLayoutInflater().inflate(R.layout.common_title, null);
        titleText = (TextView) layoutCommonTitle.findViewById(R.id.tv_commonTitle_title);
        backText = (TextView) layoutCommonTitle.findViewById(R.id.tv_commonTitle_back);
        rightText = (TextView) layoutCommonTitle.findViewById(R.id.tv_commonTitle_right);
        netErrorLayout = (LinearLayout) layoutCommonTitle.findViewById(R.id.ll_commonTitle_netError);
        reloadButton = (Button) layoutCommonTitle.findViewById(R.id.btn_commonTitle_reload);
        // The back text behaves like the system back key, so a subclass override of onBackPressed,
        // such as the ones in the detail and result screens, runs for this tap as well.
        backText.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                onBackPressed();
            }
        });
        rootLayout.addView(layoutCommonTitle, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        // The content gets WRAP_CONTENT height, so it takes only the height it measures rather
        // than filling all the space under the title.
        rootLayout.addView(getLayoutInflater().inflate(layoutResID, null), new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        super.setContentView(rootLayout);
    }
}
