/*
 * Shows three inflated image pages in a ViewPager. Two dots track the first two pages, and on the
 * last page the dots give way to an open button. openMainActivity takes a View, the signature a
 * layout onClick attribute needs. It records the "introduced" flag, starts LoginActivity and
 * closes this screen. The inner adapter serves the same three prebuilt views every time.
 */
package com.mitebex.mitebex.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.mitebex.mitebex.R;
import com.mitebex.mitebex.utils.ConfigPreferences;

import java.util.ArrayList;

/**
 * 功能说明: 介绍页
 */
public class IntroduceActivity extends Activity {

    ViewPager viewPager;
    LinearLayout dotsLayout;
    View dotView1, dotView2;
    Button openButton;

    ArrayList<ImageView> pageViews;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_introduce);

        viewPager = (ViewPager) findViewById(R.id.viewPager_activityIntroduce_view);
        dotsLayout = (LinearLayout) findViewById(R.id.ll_activityIntroduce_spots);
        dotView1 = findViewById(R.id.view_activityIntroduce_spot1);
        dotView2 = findViewById(R.id.view_activityIntroduce_spot2);
        openButton = (Button) findViewById(R.id.btn_activityIntroduce_open);

        pageViews = new ArrayList<ImageView>();
        // Each page layout's root must be an ImageView, or the cast fails. A null root means no
        // layout params from a parent are applied.
        ImageView imageView1 = (ImageView) LayoutInflater.from(this).inflate(R.layout.item_introduce_page1, null);
        ImageView imageView2 = (ImageView) LayoutInflater.from(this).inflate(R.layout.item_introduce_page2, null);
        ImageView imageView3 = (ImageView) LayoutInflater.from(this).inflate(R.layout.item_introduce_page3, null);
        pageViews.add(imageView1);
        pageViews.add(imageView2);
        pageViews.add(imageView3);
        viewPager.setAdapter(new IntroducePagerAdapter());
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // setBackground exists only from API 16, so on older versions page changes leave
                // the dots and the button as they were.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    // There are only two dots for three pages. Page 2 hides the dots and shows the
                    // button, while pages 0 and 1 hide the button and highlight their own dot.
                    switch (position) {
                        case 0:
                            dotsLayout.setVisibility(View.VISIBLE);
                            openButton.setVisibility(View.GONE);
                            dotView1.setBackground(getResources().getDrawable(R.drawable.shape_spot_h));
                            dotView2.setBackground(getResources().getDrawable(R.drawable.shape_spot_n));
                            break;
                        case 1:
                            dotsLayout.setVisibility(View.VISIBLE);
                            openButton.setVisibility(View.GONE);
                            dotView1.setBackground(getResources().getDrawable(R.drawable.shape_spot_n));
                            dotView2.setBackground(getResources().getDrawable(R.drawable.shape_spot_h));
                            break;
                        case 2:
                            dotsLayout.setVisibility(View.GONE);
                            openButton.setVisibility(View.VISIBLE);
                            break;
                    }
                }
            }
        });
    }

    public void openMainActivity(View view) {
        // Stores the flag before leaving; finish() keeps the back key from returning here.
        ConfigPreferences.getInstance(this).saveBoolean("introduced", true);
        startActivity(new Intent(this, LoginActivity.class));
        finish();
    }

    /**
     * Reuses the three ImageViews as page keys. instantiateItem adds a view and returns that same
     * view, so the identity test in isViewFromObject matches it. destroyItem must remove it,
     * because a view that still has a parent cannot be added again.
     */
    final class IntroducePagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return pageViews.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(pageViews.get(position));
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(pageViews.get(position));
            return pageViews.get(position);
        }
    }
}
