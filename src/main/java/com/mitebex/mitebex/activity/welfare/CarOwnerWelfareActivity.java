/*
 * Shows the car-owner welfare screen: a balance label added in code beside the title bar's right
 * button, an advert pager, one exclusive channel card and a list of hot channels. onCreate builds
 * the views and fires four requests, and every reply comes back through onSuccess, which tells
 * them apart only by request code. The exclusive-channel reply stores channelId, which the receive
 * button later passes to WangLiProductDetailActivity, while the right button opens
 * AccountActivity. Advert clicks are reported through one more request.
 */
package com.mitebex.mitebex.activity.welfare;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.mitebex.mitebex.R;
import com.mitebex.mitebex.activity.AccountActivity;
import com.mitebex.mitebex.activity.TitleActivity;
import com.mitebex.mitebex.adapter.WangLiProductAdapter;
import com.mitebex.mitebex.bean.WangLiAdvertisingBean;
import com.mitebex.mitebex.bean.WangLiProductBean;
import com.mitebex.mitebex.config.ApiUrls;
import com.mitebex.mitebex.net.HttpRequest;
import com.mitebex.mitebex.net.MessageEntity;
import com.mitebex.mitebex.utils.ConfigPreferences;
import com.mitebex.mitebex.utils.DensityUtil;
import com.mitebex.mitebex.utils.GsonUtil;
import com.mitebex.mitebex.utils.NumberUtil;
import com.mitebex.mitebex.utils.ToastUtils;
import com.mitebex.mitebex.widget.ImageViewPager;
import com.mitebex.mitebex.widget.scroll.DurationScroller;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 车主福利page
 */

public class CarOwnerWelfareActivity extends TitleActivity implements HttpRequest.ResponseListener {

    TextView balanceText;
    TextView receiveText;
    TextView subtitleText;
    TextView moneyText;
    TextView annualizedText;
    RecyclerView hotRecommendList;
    WangLiProductAdapter hotRecommendAdapter;

    /**
     * Parsed advert reply, kept after request 2 succeeds and handed to the pager as its data.
     */
    WangLiAdvertisingBean advertisingBean;

    ImageViewPager advertPager;

    /**
     * Null until the exclusive-channel reply (request 4) arrives. Until then the receive button
     * does nothing.
     */
    String channelId;

    /**
     * Sets up the balance label, the advert pager and the product lists, then starts four
     * requests. Each response comes back to onSuccess under its request code: 2 is adverts, 3 is
     * balance, 4 is the exclusive channel and 5 is hot channels.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_car_owner_welfare);

        titleText.setText(R.string.title_car_owner_welfare);

        rootLayout.setBackgroundDrawable(
                getResources().getDrawable(R.mipmap.ic_card_banner));

        rightText.setText(R.string.text_car_owner_welfare_draw_money);
        rightText.setBackgroundResource(R.drawable.shape_btn_white_radius);
        rightText.setVisibility(View.VISIBLE);
        rightText.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                startActivity(new Intent(CarOwnerWelfareActivity.this, AccountActivity.class));
            }
        });

        // The root layout must be a RelativeLayout or this cast throws, because the balance label
        // is placed with RelativeLayout rules.
        RelativeLayout rl = ((RelativeLayout) rootLayout);

        //余额文本
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        //相对左边控件
        params.addRule(RelativeLayout.LEFT_OF, rightText.getId());
        // The rules put the label left of the right button and on the bottom edge, so it lines up
        // with that button.
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        params.bottomMargin = DensityUtil.dpToPx(this, 12f);
        params.rightMargin = DensityUtil.dpToPx(this, 7f);
        balanceText = new TextView(this);
        balanceText.setTextColor(getResources().getColor(R.color.color_4A4A4A));
        balanceText.setTextSize(15f);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Letter spacing needs API 21 or later, so older devices show the balance with default
            // spacing.
            balanceText.setLetterSpacing(0.2f);
        }
        rl.addView(balanceText, params);

        advertPager = (ImageViewPager) findViewById(R.id.vp_advert);

        receiveText = (TextView) findViewById(R.id.tv_receive);
        receiveText.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // Guards clicks made before request 4 has filled channelId, or after a reply that
                // set it empty.
                if (!TextUtils.isEmpty(channelId)) {
                    Intent intent = new Intent(CarOwnerWelfareActivity.this, WangLiProductDetailActivity.class);
                    intent.putExtra("channel_id", channelId);
                    startActivity(intent);
                }
            }
        });

        subtitleText = (TextView) findViewById(R.id.tv_car_owner_welfare_subtitle);
        moneyText = (TextView) findViewById(R.id.tv_car_owner_welfare_money);
        annualizedText = (TextView) findViewById(R.id.tv_annualized);
        hotRecommendList = (RecyclerView) findViewById(R.id.rv_hot_recommend);
        hotRecommendList.setLayoutManager(new LinearLayoutManager(this) {
            @Override
            public boolean canScrollVertically() {
                // The list never scrolls itself, so its rows scroll with the enclosing screen.
                return false;
            }
        });
        hotRecommendAdapter = new WangLiProductAdapter();
        hotRecommendList.setAdapter(hotRecommendAdapter);

        // Request codes must stay distinct. onSuccess tells the replies apart only by this
        // number.
        new HttpRequest(this, ApiUrls.advertisingUrl,
                "getAdvertisingList", "jsonObject",
                2, true, this).execute();

        //余额查询
        HashMap<String, Object> balanceParams = new HashMap<>();
        // An empty user_id is sent if none was saved, and the request still goes out.
        balanceParams.put("user_id", ConfigPreferences.getInstance(this).getString("user_id", ""));
        new HttpRequest(this, ApiUrls.accountUrl,
                "GetUserBalance", "jsonObject",
                3, balanceParams, true, this).execute();

        new HttpRequest(this, ApiUrls.cashChannelUrl,
                "exclusive", "jsonObject",
                4, true, this).execute();
        new HttpRequest(this, ApiUrls.cashChannelUrl,
                "hotChannel", "jsonObject",
                5, true, this).execute();
    }

    @Override
    public void onSuccess(JSONObject object, JSONArray array, int requestCode) {
        // Empty or null replies are dropped for every code. The array argument is never read.
        if (object == null || TextUtils.isEmpty(object.toString())) {
            return;
        }

        if (requestCode == 2) {
            //广告回复
            advertisingBean = GsonUtil.fromJson(object.toString(), WangLiAdvertisingBean.class);
            // The pager is set up only when at least one advert came back. Otherwise the else
            // branch shows a default picture.
            if (advertisingBean != null
                && advertisingBean.getResult() != null && advertisingBean.getResult().size()!=0) {
                advertPager.setBackground(getResources().getDrawable(R.drawable.shape_transparent_round_bg));
                ImageViewPager pager = advertPager;
                WangLiAdvertisingBean bean = advertisingBean;
                ImageViewPager.ImageClickListener listener = new ImageViewPager.ImageClickListener() {
                    @Override
                    public void onImageClick(String imgId) {
                        //上传广告图被点击事件
                        HashMap<String, Object> params = new HashMap<>();
                        params.put("id", imgId);
                        new HttpRequest(CarOwnerWelfareActivity.this, ApiUrls.advertisingUrl,
                                "updateClickCount", "jsonObject",
                                6, params, false, CarOwnerWelfareActivity.this).execute();
                    }
                };
                if (bean != null) {
                    pager.clickListener = listener;
                    //替换ViewPager的滚动器以放慢翻页速度
                    try {
                        // Reflection swaps ViewPager's private mScroller for a DurationScroller so
                        // page turns run slower. If the field can't be found or set, the error is
                        // printed and the stock scroller stays.
                        Field scrollerField = ViewPager.class.getDeclaredField("mScroller");
                        scrollerField.setAccessible(true);
                        DurationScroller scroller = new DurationScroller(pager.getContext());
                        scroller.duration = 1000;
                        scrollerField.set(pager, scroller);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // The bean is assigned before the adapter is attached, so the adapter is
                    // attached with its data in place.
                    pager.advertising = bean;
                    pager.setAdapter(pager.adapter);
                    if (pager.advertising.getResult().size() > 1) {
                        // Auto-scroll starts after 3.5 seconds only when there are two or more
                        // adverts. A single advert stays still.
                        pager.autoScrollHandler.sendEmptyMessageDelayed(0, 3500L);
                    }
                }
            } else {
                advertPager.setBackground(getResources().getDrawable(R.mipmap.ic_my_default));
            }
        } else if (requestCode == 3) {
            try {
                // The balance is divided by 100 and rounded to two decimals, so 12345 shows as
                // "123.45元". If balance is missing or not a number, JSONException falls through to
                // "0元".
                double money = NumberUtil.roundTo2Decimals(object.getInt("balance") / 100.0);
                balanceText.setText(money + "元");
            } catch (JSONException e) {
                e.printStackTrace();
                balanceText.setText("0元");
            }
        } else if (requestCode == 4) {
            //专享渠道
            try {
                // A missing "message" object throws JSONException, which is caught. The card then
                // keeps its old text and channelId stays unset.
                WangLiProductBean itemBean = GsonUtil.fromJson(
                        object.getJSONObject("message").toString(),
                        WangLiProductBean.class);
                if (itemBean != null) {
                    channelId = itemBean.channel_id;

                    subtitleText.setText(itemBean.exclusive_name);
                    // With first_low 100 and first_high 500 the text reads "100元 ~ 500元".
                    moneyText.setText(itemBean.first_low + "元" + " ~ " + itemBean.first_high + "元");
                    annualizedText.setText(itemBean.annualized + "%");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (requestCode == 5) {
            //热门推荐
            try {
                JSONArray message = object.getJSONArray("message");
                Gson gson = new Gson();
                // The TypeToken keeps the generic list type, so Gson builds WangLiProductBean
                // items rather than plain maps.
                ArrayList<WangLiProductBean> result = gson.fromJson(message.toString(),
                        new TypeToken<ArrayList<WangLiProductBean>>(){}.getType());
                hotRecommendAdapter.setData(result);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Errors are ignored for every request, so views keep whatever they last showed.
     */
    @Override
    public void onError(int requestCode) {

    }

    /**
     * Clicks on advert images are sent as request 6. That code has no branch in onSuccess, so its
     * reply is dropped.
     */
    @Override
    public void onFailure(MessageEntity messageEntity, int requestCode) {
        // Shows the server's message as a toast, whatever the request code.
        ToastUtils.showToast(this, messageEntity.getMessage());
    }
}
