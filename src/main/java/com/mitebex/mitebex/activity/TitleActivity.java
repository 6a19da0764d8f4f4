/*
 * Activity base that, like CommonTitleActivity, wraps each layout under a title bar, but uses
 * layout_title with a fixed height. On KitKat and later it also makes the status bar translucent
 * so the title draws behind it. The title views are looked up only after super.setContentView. As
 * a result, the protected fields, setRightText and setTitleText work only once setContentView has
 * run. The return button calls onBackPressed.
 */
package com.mitebex.mitebex.activity;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.mitebex.mitebex.R;
import com.mitebex.mitebex.utils.DensityUtil;
import com.mitebex.mitebex.utils.StatusBarStyle;

public abstract class TitleActivity extends BaseActivity {
    protected ImageButton returnButton;
    protected TextView titleText;
    protected TextView subTitle;
    protected TextView rightText;
    protected View rootLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        StatusBarStyle.applyDarkStatusBar(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void setContentView(int layoutResID) {
        LinearLayout rootLayout = new LinearLayout(getApplicationContext());
        LinearLayout.LayoutParams rootLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        rootLayout.setLayoutParams(rootLayoutParams);
        rootLayout.setOrientation(LinearLayout.VERTICAL);
        rootLayout.setBackgroundColor(getResources().getColor(R.color.transparent));

        RelativeLayout layoutTitle = (RelativeLayout) getLayoutInflater().inflate(R.layout.layout_title, null, false);
        // From KitKat, matching the translucent flag, the extra 20dp (130 vs 110) leaves room for
        // the status bar.
        int height = android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT ? 130 : 110;
        // The title's height is set here in code from the dp value converted by
        // DensityUtil.dpToPx, overriding whatever height layout_title declares.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DensityUtil.dpToPx(getApplicationContext(), height));
        layoutTitle.setLayoutParams(lp);
        rootLayout.addView(layoutTitle);

        View toAddView = getLayoutInflater().inflate(layoutResID, null);
        // Unlike CommonTitleActivity, the content uses MATCH_PARENT height, so it fills whatever
        // remains below the fixed-height title in the vertical layout.
        LinearLayout.LayoutParams lps= new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        rootLayout.addView(toAddView, lps);
        super.setContentView(rootLayout);

        // These lookups search the whole installed content, so the ids may come from either
        // layout. If ib_title_return is absent, setting its listener below throws
        // NullPointerException.
        this.rootLayout = findViewById(R.id.rl_root);
        returnButton = (ImageButton) findViewById(R.id.ib_title_return);
        rightText = (TextView) findViewById(R.id.tv_title_right);
        titleText = (TextView) findViewById(R.id.tv_title_title_text);
        subTitle = (TextView) findViewById(R.id.tv_sub_title);
        returnButton.setOnClickListener(new View.OnClickListener() {

            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                onBackPressed();
            }
        });
    }

    /**
     * This is the only place the right text is made visible, and each call replaces any earlier
     * click listener.
     */
    public final void setRightText(String text, final View.OnClickListener onClickListener){
        rightText.setText(text);
        rightText.setVisibility(View.VISIBLE);
        rightText.setOnClickListener(onClickListener);
    }

    public final void setTitleText(String text){
        titleText.setText(text);
    }
}
