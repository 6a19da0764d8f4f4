/*
 * Shows the detail screen for the channel whose channel_id comes in the intent. Loading runs as a
 * chain: request 1 fetches the detail into detailBean and fills the views, and only after that
 * does request 2 check availability to enable or disable the participate button. Participating
 * opens a register dialog and logs the click as request 3. A finished registration, request 4,
 * opens the channel's url in a web view. Two tabs switch the invest list between item types 1 and
 * 2 with their rule texts. Tab clicks and participating both do nothing until detailBean has
 * loaded.
 */
package com.mitebex.mitebex.activity.welfare;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.mitebex.mitebex.R;
import com.mitebex.mitebex.activity.BaseActivity;
import com.mitebex.mitebex.activity.WebViewActivity;
import com.mitebex.mitebex.adapter.WangLiProductDetailAdapter;
import com.mitebex.mitebex.bean.WangLiProductDetailBean;
import com.mitebex.mitebex.config.ApiUrls;
import com.mitebex.mitebex.dialog.WangLiRegisterDialog;
import com.mitebex.mitebex.image.ImageLoader;
import com.mitebex.mitebex.net.HttpRequest;
import com.mitebex.mitebex.net.MessageEntity;
import com.mitebex.mitebex.utils.ConfigPreferences;
import com.mitebex.mitebex.utils.GsonUtil;
import com.mitebex.mitebex.utils.IntentUtil;
import com.mitebex.mitebex.utils.StatusBarStyle;
import com.mitebex.mitebex.utils.ToastUtils;

import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 微利渠道产品详情page
 */

public class WangLiProductDetailActivity extends BaseActivity implements View.OnClickListener,
    HttpRequest.ResponseListener {

    private ImageView logoImage;
    private TextView projectTitleText;
    private TextView projectSubtitleText;
    private RecyclerView projectDetailList;
    Button participateButton;
    private TextView exchangeNoteText;
    private FrameLayout exchangeNoteLayout;

    TextView firstCastText;
    View firstCastLine;
    TextView reCastText;
    View reCastLine;
    WangLiProductDetailAdapter investAdapter;

    TextView tagText;
    TextView recastEmptyTagText;

    /**
     * Null until request 1 returns code 200 and parses. Every click handler checks it first.
     */
    WangLiProductDetailBean detailBean;

    /**
     * Taken from the intent. It keys the detail, availability and click-log requests.
     */
    String channelId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wang_li_product_detail);

        // The translucent flag lets the layout draw under the status bar, and the dark style keeps
        // status icons readable on a light header.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        StatusBarStyle.applyDarkStatusBar(this);

        logoImage = (ImageView) findViewById(R.id.iv_logo);
        projectTitleText = (TextView) findViewById(R.id.tv_project_title);
        projectSubtitleText = (TextView) findViewById(R.id.tv_project_subtitle);
        projectDetailList = (RecyclerView) findViewById(R.id.rv_project_detail);
        participateButton = (Button) findViewById(R.id.btn_partake);
        exchangeNoteText = (TextView) findViewById(R.id.tv_exchange_note);
        exchangeNoteLayout = (FrameLayout) findViewById(R.id.fl_exchange_note);

        recastEmptyTagText = (TextView) findViewById(R.id.tv_recast_empty_tag);

        //添加分割线
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(this,
                DividerItemDecoration.HORIZONTAL);
        Drawable dotLineDrawable = getResources().getDrawable(R.drawable.shape_dotted_line_cccccc);
        // Fails fast with the same exception that DividerItemDecoration.setDrawable raises on
        // null.
        if (dotLineDrawable == null) {
            throw new IllegalArgumentException("Drawable cannot be null.");
        }
        dividerItemDecoration.setDrawable(dotLineDrawable);
        projectDetailList.addItemDecoration(dividerItemDecoration);
        investAdapter = new WangLiProductDetailAdapter();
        projectDetailList.setAdapter(investAdapter);

        firstCastText = (TextView) findViewById(R.id.tv_first_cast);
        firstCastLine = findViewById(R.id.view_first_cast_line);
        reCastText = (TextView) findViewById(R.id.tv_re_cast);
        reCastLine = findViewById(R.id.view_re_cast_line);
        tagText = (TextView) findViewById(R.id.tv_tag);

        firstCastText.setOnClickListener(this);
        reCastText.setOnClickListener(this);

        channelId = IntentUtil.getStringExtraSafe(getIntent(), "channel_id");
        // With no channel id only a toast is shown. No request is made, so detailBean stays null
        // and all buttons stay inert.
        if (TextUtils.isEmpty(channelId)) {
            ToastUtils.showToast(this, "没有渠道信息");
        } else {
            HashMap<String, Object> params = new HashMap<>();
            params.put("channel_id", channelId);
            new HttpRequest(this, ApiUrls.cashChannelUrl,
                    "channelDetail", "jsonObject",
                    1, params, true, this).execute();
        }
    }

    /**
     * Takes a View parameter so it can serve as a click handler, and behaves like the back key.
     */
    public void clickBack(View view) {
        onBackPressed();
    }

    public void clickParticipate(View view) {
        // Participating needs the loaded detail, because the dialog is given its channel name and
        // id.
        if (detailBean == null || detailBean.message == null) {
            return;
        }
        // When the dialog reports a registration, request 4 sends channel, user and phone. Its
        // success branch then opens the channel url.
        WangLiRegisterDialog dialog = new WangLiRegisterDialog(this,
                detailBean.message.channel_name,
                detailBean.message.channel_id,
                new WangLiRegisterDialog.OnRegisterListener() {
                    @Override
                    public void onRegister(String channelId, String userId, String phone) {
                        HashMap<String, Object> params = new HashMap<String, Object>();
                        params.put("channel_id", channelId);
                        params.put("user_id", userId);
                        params.put("phone", phone);
                        new HttpRequest(WangLiProductDetailActivity.this, ApiUrls.cashChannelUrl,
                                "regRecord", "jsonObject",
                                4, params, true, WangLiProductDetailActivity.this).execute();
                    }
                });
        dialog.show();

        //记录点击次数
        HashMap<String, Object> params = new HashMap<>();
        // The click is logged as request 3 as soon as the dialog opens, whether or not the user
        // registers. onSuccess ignores the reply.
        params.put("channel_id", channelId);
        params.put("user_id", ConfigPreferences.getInstance(this).getString("user_id", ""));
        new HttpRequest(this, ApiUrls.cashChannelUrl,
                "clickRecord", "jsonObject",
                3, params, false, this).execute();
    }

    @Override
    public void onSuccess(JSONObject object, JSONArray array, int requestCode) {
        if (object == null || TextUtils.isEmpty(object.toString())) {
            return;
        }

        // Codes: 1 detail, 2 availability, 3 click log (reply ignored), 4 registration, whose
        // success opens detailBean.message.url in WebViewActivity.
        if (requestCode == 1) {
            //渠道详情
            try {
                // Any code other than 200 closes the screen. If "code" is missing, the
                // JSONException is only printed and parsing goes on.
                if (object.getInt("code") != 200) {
                    ToastUtils.showToast(this, "没有渠道信息");
                    onBackPressed();
                    return;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            detailBean = GsonUtil.fromJson(object.toString(), WangLiProductDetailBean.class);
            if (detailBean != null) {
                ImageLoader.loadImage(this, detailBean.message.logo, logoImage);
                // The annualized value fills the string template and "%" is appended, so 8.5 gives
                // the template text followed by "8.5%".
                projectTitleText.setText(getResources().getString(R.string.text_wang_li_product_detail_subtitle,
                        String.valueOf(detailBean.message.annualized)) + "%");
                projectSubtitleText.setText(detailBean.message.channel_desc);

                // Type 1 is loaded first to match the first-cast tab, which is the one shown at
                // start.
                List<WangLiProductDetailBean.ItemBean> data = detailBean.getInvestListData(1);
                investAdapter.setData(data);

                exchangeNoteText.setText(detailBean.message.first_rule);

                //查询渠道是否可用
                HashMap<String, Object> params = new HashMap<>();
                params.put("channel_id", channelId);
                // The availability check is sent only after the detail has parsed, so the button's
                // final state depends on request 1 succeeding.
                new HttpRequest(this, ApiUrls.cashChannelUrl,
                        "checkNum", "jsonObject",
                        2, params, false, this).execute();
            }
        } else if (requestCode == 2) {
            //渠道是否可用
            MessageEntity messageEntity = GsonUtil.fromJson(object.toString(), MessageEntity.class);
            // The button is enabled only when the reply parses and its code is not 100. For
            // example, 200 enables it, while 100 or an unparsable reply disables it.
            if (messageEntity != null && messageEntity.getCode() != 100) {//code 100: not available
                participateButton.setEnabled(true);
                participateButton.setText(R.string.text_wang_li_product_partake);
                participateButton.setBackground(getResources().getDrawable(R.drawable.shape_bg_red_gradient));
            } else {
                participateButton.setEnabled(false);
                participateButton.setText(R.string.text_wang_li_product_partake_noenable);
                participateButton.setBackground(getResources().getDrawable(R.drawable.shape_bg_gray_radius));
            }
        } else if (requestCode == 3) {
            //记录点击次数
        } else if (requestCode == 4) {
            //记录注册
            WebViewActivity.start(this, detailBean.message.url);
        }
    }

    @Override
    public void onError(int requestCode) {

    }

    @Override
    public void onFailure(MessageEntity messageEntity, int requestCode) {
        // Failures of any request, including the silent click log, are shown as a toast.
        ToastUtils.showToast(this, messageEntity.getMessage());
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        // Tab clicks before the detail loads are ignored, so the tab styling does not change.
        if (detailBean == null || detailBean.message == null) {
            return;
        }

        // The tag and empty-tag text are reset on every click because the re-cast empty case hides
        // or changes them. This keeps a later click from carrying that state over.
        tagText.setVisibility(View.VISIBLE);
        recastEmptyTagText.setText(R.string.text_wang_li_product_re_cast_subtitle);
        if (v.getId() == firstCastText.getId()) {
            tagText.setText(R.string.text_wang_li_product_first_cast_subtitle);

            firstCastText.setTextColor(getResources().getColor(R.color.color_F94242));
            reCastText.setTextColor(getResources().getColor(R.color.color_333333));

            firstCastLine.setVisibility(View.VISIBLE);
            reCastLine.setVisibility(View.GONE);

            List<WangLiProductDetailBean.ItemBean> data = detailBean.getInvestListData(1);
            // An empty first-cast list only clears the adapter. The note views are left as they
            // were.
            if (data == null || data.isEmpty() || data.size() == 0) {
                investAdapter.clearData();
            } else {
                investAdapter.setData(data);

                exchangeNoteText.setVisibility(View.VISIBLE);
                exchangeNoteLayout.setVisibility(View.VISIBLE);
                exchangeNoteText.setText(detailBean.message.first_rule);
            }
        } else if (v.getId() == reCastText.getId()) {
            tagText.setText(R.string.text_wang_li_product_re_cast_tag);

            reCastText.setTextColor(getResources().getColor(R.color.color_F94242));
            firstCastText.setTextColor(getResources().getColor(R.color.color_333333));

            reCastLine.setVisibility(View.VISIBLE);
            firstCastLine.setVisibility(View.GONE);

            // Type 2 holds the re-cast items. When empty, the tag and rule note are hidden and the
            // empty-tag text is shown.
            List<WangLiProductDetailBean.ItemBean> data = detailBean.getInvestListData(2);
            if (data == null || data.isEmpty() || data.size() == 0) {
                investAdapter.clearData();
                tagText.setVisibility(View.GONE);
                recastEmptyTagText.setText(R.string.text_wang_li_product_re_cast_empty_tag);

                exchangeNoteText.setVisibility(View.GONE);
                exchangeNoteLayout.setVisibility(View.GONE);
            } else {
                investAdapter.setData(data);

                exchangeNoteText.setVisibility(View.VISIBLE);
                exchangeNoteLayout.setVisibility(View.VISIBLE);
                // Re-cast items show second_rule, while first-cast items show first_rule.
                exchangeNoteText.setText(detailBean.message.second_rule);
            }
        }
    }
}
