/*
 * Shows the result of a payment: the "payment_status" extra (200 means success) picks the title,
 * icon and notice text. An optional coupon returned as a Parcelable extra fills a coupon card.
 * Whatever the status, the screen also requests share info tagged as requester 871. onSuccess
 * shows the share panel only when the payment succeeded and the reply has code 200 and a result,
 * and toasts the server message when the result is missing. onFailure toasts the error message for
 * any request.
 */
package com.mitebex.mitebex.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mitebex.mitebex.R;
import com.mitebex.mitebex.bean.OrderDetailBean;
import com.mitebex.mitebex.bean.ShareBean;
import com.mitebex.mitebex.config.ApiUrls;
import com.mitebex.mitebex.net.HttpRequest;
import com.mitebex.mitebex.net.MessageEntity;
import com.mitebex.mitebex.utils.DateUtil;
import com.mitebex.mitebex.utils.DensityUtil;
import com.mitebex.mitebex.utils.JsonUtil;
import com.mitebex.mitebex.utils.NumberUtil;
import com.mitebex.mitebex.utils.ToastUtils;
import com.mitebex.mitebex.widget.ShareView;
import com.mitebex.mitebex.widget.drawable.RoundBorderDrawable;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Desc : 支付结果页
 */
public class PaymentStatusActivity extends TitleActivity implements HttpRequest.ResponseListener {

    // 支付状态 -- 200：成功，其他为失败
    private int paymentStatus;

    private ImageView statusImage;
    private TextView statusText;
    private TextView shareTitle;
    private TextView couponsTitle;
    private ShareView shareView;
    private LinearLayout shareFuncLayout;
    private LinearLayout couponsContainer;

    private RelativeLayout couponsRootLayout;

    private TextView couponMoney, couponMaxMoneyLimit, couponName, couponValidity, noUsableTip;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_status);

        Intent passedIntent = getIntent();
        // When the extra is absent, the default of 200 makes the screen show success.
        paymentStatus = passedIntent.getIntExtra("payment_status", 200);
        // 返回的优惠券信息
        OrderDetailBean.PacketInfoBean infoBean = (OrderDetailBean.PacketInfoBean) passedIntent.getParcelableExtra("key_return_coupon");

        rootLayout.setBackgroundResource(R.mipmap.ic_discount_banner);
        titleText.setText(paymentStatus == 200 ?
                R.string.payment_success :
                R.string.payment_fail);

        statusImage = (ImageView) findViewById(R.id.iv_status);
        statusText = (TextView) findViewById(R.id.tv_status);
        shareTitle = (TextView) findViewById(R.id.tv_share_title);
        couponsTitle = (TextView) findViewById(R.id.tv_coupons_title);
        shareView = (ShareView) findViewById(R.id.sv_share);
        shareFuncLayout = (LinearLayout) findViewById(R.id.ll_share_func);
        couponsContainer = (LinearLayout) findViewById(R.id.ll_coupons_container);
        couponsRootLayout = (RelativeLayout) findViewById(R.id.rl_layout);

        couponMoney = (TextView) findViewById(R.id.tv_item_coupon_money);
        couponMaxMoneyLimit = (TextView) findViewById(R.id.tv_item_coupon_max_money_limit);
        couponName = (TextView) findViewById(R.id.tv_item_coupon_name);
        couponValidity = (TextView) findViewById(R.id.tv_item_coupon_validity);
        noUsableTip = (TextView) findViewById(R.id.tv_nousable_tip);

        // The no-usable-coupons tip is never shown on this screen.
        noUsableTip.setVisibility(View.GONE);

        statusImage.setImageResource(paymentStatus == 200 ?
                R.mipmap.ic_card_success :
                R.mipmap.ic_card_fai);

        statusText.setText(paymentStatus == 200 ?
                R.string.notice_payment_success :
                R.string.notice_payment_fail);

        // Starts visible only on success; onSuccess later shows it only on success with a share
        // reply.
        shareFuncLayout.setVisibility(paymentStatus == 200 ?
                View.VISIBLE :
                View.GONE);

        // The border colour and two dp sizes, 14 and 0.5, are converted to pixels and passed with
        // the view the drawable is attached to.
        couponsTitle.setBackground(new RoundBorderDrawable(
                getResources().getColor(R.color.color_979797),
                DensityUtil.dpToPx(context, 14.0f),
                DensityUtil.dpToPx(context, 0.5f),
                couponsTitle));

        // The coupon card is shown only when a coupon bean was passed in; without one, none of the
        // coupon fields are filled.
        couponsContainer.setVisibility(null != infoBean ?
                View.VISIBLE :
                View.GONE);

        if (null != infoBean) {
            this.couponMoney.setText(NumberUtil.trimTrailingZeros(infoBean.coupons_value));

            // TextUtils.equals handles null, so the branches are: use_type "2" shows a range with
            // limit and max; "1" shows the limit only; any other value, including null, uses the
            // fixed-limit wording.
            if (TextUtils.equals(infoBean.use_type, "2")) {
                this.couponMaxMoneyLimit.setText(String.format(getString(R.string.coupon_money_range_limit),
                        NumberUtil.trimTrailingZeros(infoBean.limit_money),
                        NumberUtil.trimTrailingZeros(infoBean.max_money)));
            } else if (TextUtils.equals(infoBean.use_type, "1")) {
                this.couponMaxMoneyLimit.setText(String.format(getString(R.string.coupon_money_limit),
                        NumberUtil.trimTrailingZeros(infoBean.limit_money)));
            } else {
                this.couponMaxMoneyLimit.setText(String.format(getString(R.string.coupon_money_fixed_limit),
                        NumberUtil.trimTrailingZeros(infoBean.limit_money)));
            }
            this.couponName.setText(infoBean.coupons_name);

            // The fields hold times in seconds as numeric strings. Appending "000" turns them into
            // milliseconds before formatting, so "1700000000" becomes 1700000000000.
            String validityScope = String.format(getString(R.string.coupon_validity_scope),
                    DateUtil.formatTime(Long.parseLong(infoBean.effective_start_time + "000"), "yyyy.MM.dd"),
                    DateUtil.formatTime(Long.parseLong(infoBean.effective_end_time + "000"), "yyyy.MM.dd"));
            this.couponValidity.setText(validityScope);
        }

        // Requester 871 tags this reply for onSuccess. The time is sent in milliseconds.
        long currentTime = System.currentTimeMillis();
        HashMap<String, Object> params = new HashMap<>();
        params.put("time", currentTime);
        params.put("sign", "");
        params.put("position", 1);
        // The share request is sent for failed payments too; onSuccess keeps the panel hidden in
        // that case.
        new HttpRequest(this, ApiUrls.shareUrl,
                "getShareInfo",
                "jsonObject", 871, params, true, this).execute();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public final void onError(int requester) {

    }

    @Override
    public final void onSuccess(JSONObject response, JSONArray respArray, int requester) {
        switch (requester) {
            case 871: {// 获取分享参数

                // The reply is parsed into ShareBean through its string form.
                ShareBean shareBean = JsonUtil.fromJson(response.toString(),
                        ShareBean.class);
                // A reply that does not parse or has any code other than 200 is ignored, so the
                // panel keeps the visibility set in onCreate.
                if (null != shareBean && shareBean.code == 200) {
                    // 分享模块
                    shareFuncLayout.setVisibility(paymentStatus == 200 && null != shareBean.result ?
                            View.VISIBLE :
                            View.GONE);
                    if (null != shareBean.result) {
                        shareTitle.setText(shareBean.result.show);
                        shareView.setShareInfo(shareBean.result.title,
                                shareBean.result.describe,
                                shareBean.result.picture,
                                shareBean.result.url);
                    } else {
                        // Code 200 with no result shows the server's message instead of share
                        // content.
                        ToastUtils.showToast(context, shareBean.message);
                    }
                }
                break;
            }
        }
    }

    @Override
    public final void onFailure(MessageEntity errorMessage, int requester) {
        // This runs for every requester, not only 871.
        ToastUtils.showToast(context, errorMessage.getMessage());
    }
}
