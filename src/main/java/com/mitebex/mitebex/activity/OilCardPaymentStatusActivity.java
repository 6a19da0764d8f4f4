/*
 * Shows the result of an oil card payment passed in as "payment_status", where 200 means success
 * and any other value means failure, and offers a share panel after a successful payment. A single
 * request with tag 871 fetches share content for position 2. The share panel is shown only when
 * the payment succeeded and that request returns code 200; a bad response or a failed request
 * hides it.
 */
package com.mitebex.mitebex.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mitebex.mitebex.R;
import com.mitebex.mitebex.bean.ShareBean;
import com.mitebex.mitebex.config.ApiUrls;
import com.mitebex.mitebex.net.HttpRequest;
import com.mitebex.mitebex.net.MessageEntity;
import com.mitebex.mitebex.utils.JsonUtil;
import com.mitebex.mitebex.utils.ToastUtils;
import com.mitebex.mitebex.widget.ShareView;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class OilCardPaymentStatusActivity extends TitleActivity implements HttpRequest.ResponseListener {

    private ImageView statusImage;
    private TextView statusText;
    private LinearLayout shareFuncLayout;
    private ShareView shareView;
    private TextView shareTitleText;

    private int paymentStatus;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_oilcard_payment_status);
        Intent intent = getIntent();
        // A missing extra defaults to 200, so the screen shows success unless a status is passed.
        paymentStatus = intent.getIntExtra("payment_status", 200);
        shareTitleText = (TextView) findViewById(R.id.tv_share_title);

        rootLayout.setBackgroundResource(R.mipmap.ic_pay__banner);
        titleText.setText(paymentStatus == 200 ? R.string.payment_success : R.string.payment_fail);
        statusImage = (ImageView) findViewById(R.id.iv_status);
        statusText = (TextView) findViewById(R.id.tv_status);
        shareView = (ShareView) findViewById(R.id.sv_share);
        shareFuncLayout = (LinearLayout) findViewById(R.id.ll_share_func);
        statusImage.setImageResource(paymentStatus == 200 ? R.mipmap.ic_card_success : R.mipmap.ic_card_fai);
        statusText.setText(paymentStatus == 200 ? R.string.notice_oilcard_payment_success : R.string.notice_oilcard_payment_fail);
        // Shown at first on success only; the share request can still hide it if it fails or
        // returns no usable content.
        shareFuncLayout.setVisibility(paymentStatus == 200 ? View.VISIBLE : View.GONE);
        HashMap<String, Object> param = new HashMap<String, Object>();
        param.put("time", System.currentTimeMillis());
        param.put("sign", "");
        param.put("position", 2);
        // Tag 871 is the only tag the response handlers act on.
        new HttpRequest(this, ApiUrls.shareUrl, "getShareInfo", "jsonObject", 871, param, true, this).send();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public final void onError(int tag) {

    }

    @Override
    public final void onSuccess(JSONObject jsonObject, JSONArray jsonArray, int tag) {
        new StringBuilder("jsonObject : ").append(jsonObject.toString());
        switch (tag) {
            case 871: {
                ShareBean shareBean = JsonUtil.fromJson(jsonObject.toString(), ShareBean.class);
                // A response that cannot be parsed or has a code other than 200 hides the panel
                // even after a successful payment.
                if (null == shareBean ||  shareBean.code != 200 ) {
                    shareFuncLayout.setVisibility(View.GONE);
                    return;
                }
                shareFuncLayout.setVisibility(paymentStatus == 200 ? View.VISIBLE : View.GONE);
                shareTitleText.setText(shareBean.result.show);
                // Title, description, picture and link are handed to the share view, which builds
                // the actual share from them.
                shareView.setShareInfo(shareBean.result.title, shareBean.result.describe, shareBean.result.picture, shareBean.result.url);
            }
            break;
            default:
                break;
        }
    }

    @Override
    public final void onFailure(MessageEntity messageEntity, int tag) {
        // The error message is shown for every tag, and for the share request the panel is also
        // hidden.
        ToastUtils.showToast(context, messageEntity.getMessage());
        switch (tag) {
            case 871:
                shareFuncLayout.setVisibility(View.GONE);
            break;
            default:
                break;
        }
    }
}
