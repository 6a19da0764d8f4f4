/*
 * Shows order history as two tabs: a ViewPager holds a fuel-order fragment at index 0 and a
 * recharge-order fragment at index 1. Tapping a tab label sets the pager's current item. Any page
 * selection, whether from a tap or a swipe, recolours the two labels and slides the underline view
 * to match.
 */
package com.mitebex.mitebex.activity;

import android.animation.ValueAnimator;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.mitebex.mitebex.R;
import com.mitebex.mitebex.adapter.PagerFragmentAdapter;
import com.mitebex.mitebex.fragment.OilFilledFragment;
import com.mitebex.mitebex.fragment.RechargeOrderFragment;
import com.mitebex.mitebex.utils.DensityUtil;

import java.util.ArrayList;

/**
 * 描述：订单记录
 */

public class OrderRecordActivity extends TitleActivity implements View.OnClickListener {
    TextView oilFilledTab;
    TextView rechargeTab;
    View lineView;
    private ViewPager viewPager;

    private OilFilledFragment oilFilledFragment;
    private RechargeOrderFragment rechargeFragment;
    FragmentManager fragmentManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_record);
        setTitleText(getResources().getString(R.string.title_order_record));
        rootLayout.setBackgroundDrawable(getResources().getDrawable(R.mipmap.ic_order_banner));

        oilFilledTab = (TextView) findViewById(R.id.tv_oil_filled);
        rechargeTab = (TextView) findViewById(R.id.tv_recharge);
        lineView = findViewById(R.id.view_line);
        viewPager = (ViewPager) findViewById(R.id.vp_container);
        setClickListeners(this,
                oilFilledTab,
                rechargeTab);

        // The order of this list fixes the page indexes: 0 is fuel and 1 is recharge. Both onClick
        // and onPageSelected depend on that order.
        ArrayList<Fragment> fragments = new ArrayList<>();
        oilFilledFragment = new OilFilledFragment();
        rechargeFragment = new RechargeOrderFragment();

        fragments.add(oilFilledFragment);
        fragments.add(rechargeFragment);

        fragmentManager = getSupportFragmentManager();
        viewPager.setAdapter(new PagerFragmentAdapter(fragmentManager, fragments));

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // This is the distance the underline slides between the two tab positions: 65 dp
                // converted to pixels by DensityUtil.dpToPx.
                int lineWidth = DensityUtil.dpToPx(OrderRecordActivity.this, 65.0f);
                ValueAnimator animator;
                // Each animation runs from one end position to the other: page 0 goes from
                // lineWidth back to 0, and page 1 goes from 0 to lineWidth. It does not start from
                // the line's current translation.
                if (position == 0) {
                    animator = ValueAnimator.ofFloat(lineWidth, 0.0f);
                    oilFilledTab.setTextColor(getResources().getColor(R.color.color_F94242));
                    rechargeTab.setTextColor(getResources().getColor(R.color.color_999999));
                } else {
                    animator = ValueAnimator.ofFloat(0.0f, lineWidth);
                    oilFilledTab.setTextColor(getResources().getColor(R.color.color_999999));
                    rechargeTab.setTextColor(getResources().getColor(R.color.color_F94242));
                }
                // The translation itself is applied by the update listener below, which sets
                // translationX from each animated value in pixels.
                animator.setTarget(lineView);
                animator.setDuration(200).start();
                animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        Float value = (Float) animation.getAnimatedValue();
                        if (lineView != null) {
                            lineView.setTranslationX(value);
                        }
                    }
                });
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        // The instrumentation agent is told about the click before the tab is handled.
        VdsAgent.onClick(this, v);
        // The view ids are compared, so only the two tab labels registered above change the page.
        if (v.getId() == oilFilledTab.getId()) {
            viewPager.setCurrentItem(0);
        } else if (v.getId() == rechargeTab.getId()) {
            viewPager.setCurrentItem(1);
        }
    }
}
