/*
 * Shows the details of one order, using the "type" extra to choose between the fuel-order panel
 * and the recharge-order panel and filling that panel from the serialized "data" bean. A fuel
 * order whose status is "1" also asks the server for share info, tagged as requester 1. onSuccess
 * then either swaps the call-service button for the share panel or shows the button again if the
 * reply cannot be used. The call button goes through a runtime permission request with code 10,
 * and the call finishes either at once or through the permission callbacks. A recharge order
 * always hides sharing and shows the call button.
 */
package com.mitebex.mitebex.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mitebex.mitebex.R;
import com.mitebex.mitebex.bean.OilFilledListBean;
import com.mitebex.mitebex.bean.RechargeOrderListBean;
import com.mitebex.mitebex.bean.ShareBean;
import com.mitebex.mitebex.config.ApiUrls;
import com.mitebex.mitebex.config.GlobalState;
import com.mitebex.mitebex.config.OrderStateText;
import com.mitebex.mitebex.net.HttpRequest;
import com.mitebex.mitebex.net.MessageEntity;
import com.mitebex.mitebex.utils.GsonUtil;
import com.mitebex.mitebex.utils.IntentUtil;
import com.mitebex.mitebex.utils.ToastUtils;
import com.mitebex.mitebex.utils.permission.PermissionUtils;
import com.mitebex.mitebex.widget.ShareView;

import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 描述：订单详情
 */

public class OrderDetailActivity extends TitleActivity implements HttpRequest.ResponseListener {

    /**
     * Set only inside startCall, just before dialling.
     */
    String phoneNumber;
    /**
     * "oilFilled" selects the fuel path; any other value, including null when the extra is absent,
     * selects the recharge path.
     */
    String type;

    private LinearLayout oilFilledLayout, rechargeLayout, shareLayout;
    ShareView shareView;

    private TextView oilMoney, oilDate, orderNumber, gasStation,
            carNumber, oilNumber, oilGun, beforeDiscount,
            discountMoney, oilState, shareText, callServiceButton;

    private TextView rechargeMoney, rechargeDate, rechargeOrderNumber,
            cardNumber, rechargeState;

    /**
     * Only one of these two beans is set per launch, depending on type; the other stays null.
     */
    OilFilledListBean.OilFilledBean oilFilledBean;
    RechargeOrderListBean.RechargeOrderBean rechargeOrderBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_detail);
        setTitleText(getResources().getString(R.string.title_order_detail));
        rootLayout.setBackgroundDrawable(getResources().getDrawable(R.mipmap.ic_order_banner));

        oilFilledLayout = (LinearLayout) findViewById(R.id.ll_oil_filled_layout);
        rechargeLayout = (LinearLayout) findViewById(R.id.ll_recharge_layout);

        shareText = (TextView) findViewById(R.id.tv_share_text);
        shareView = (ShareView) findViewById(R.id.shareView);
        shareLayout = (LinearLayout) findViewById(R.id.ll_share);

        oilMoney = (TextView) findViewById(R.id.tv_oil_filled_money);
        oilDate = (TextView) findViewById(R.id.tv_oil_filled_date);
        orderNumber = (TextView) findViewById(R.id.tv_oil_filled_order_number);
        gasStation = (TextView) findViewById(R.id.tv_oil_filled_gas_station);
        carNumber = (TextView) findViewById(R.id.tv_oil_filled_car_number);
        oilNumber = (TextView) findViewById(R.id.tv_oil_filled_oil_number);
        oilGun = (TextView) findViewById(R.id.tv_oil_filled_oil_gun);
        beforeDiscount = (TextView) findViewById(R.id.tv_oil_filled_discount_before_money);
        discountMoney = (TextView) findViewById(R.id.tv_oil_filled_discount_money);
        oilState = (TextView) findViewById(R.id.tv_oil_filled_state);

        rechargeMoney = (TextView) findViewById(R.id.tv_recharge_money);
        rechargeDate = (TextView) findViewById(R.id.tv_recharge_date);
        rechargeOrderNumber = (TextView) findViewById(R.id.tv_recharge_order_number);
        cardNumber = (TextView) findViewById(R.id.tv_recharge_card_number);
        rechargeState = (TextView) findViewById(R.id.tv_recharge_state);

        callServiceButton = (TextView) findViewById(R.id.btn_call_service);

        Intent intent = getIntent();
        type = IntentUtil.getStringExtraSafe(intent, "type");
        // The constant is on the left so that a null type falls through to the recharge branch
        // instead of throwing.
        if ("oilFilled".equals(type)) {
            // If the extra is missing, the bean is null and initOilFilledData still shows the fuel
            // panel with the layout's default texts.
            oilFilledBean = (OilFilledListBean.OilFilledBean) IntentUtil.getSerializableExtraSafe(intent, "data");
            initOilFilledData(oilFilledBean);
        } else {
            rechargeOrderBean = (RechargeOrderListBean.RechargeOrderBean) IntentUtil.getSerializableExtraSafe(intent, "data");
            initRechargeData(rechargeOrderBean);
        }
    }

    private void initOilFilledData(OilFilledListBean.OilFilledBean oilFilledBean) {
        // The visibility of the two panels is switched before the null check, so the correct panel
        // appears even without data.
        OilFilledListBean.OilFilledBean data = oilFilledBean;
        oilFilledLayout.setVisibility(View.VISIBLE);
        rechargeLayout.setVisibility(View.GONE);
        if (null != data) {
            oilMoney.setText(data.discount_after_amount);
            oilDate.setText(data.pay_time);
            orderNumber.setText(data.order_number);
            gasStation.setText(data.name);
            carNumber.setText(data.car_number);
            oilNumber.setText(data.oil_number);
            // A negative pump number shows the fixed placeholder text; otherwise the number gets a
            // suffix, so 3 becomes "3号".
            oilGun.setText(data.oil_gun < 0 ? "未知" : data.oil_gun + "号");
            // The currency string resource is put in front of the raw amount string; the amount is
            // not reformatted.
            beforeDiscount.setText(getResources().getString(R.string.rmb) + data.discount_before_amount);
            discountMoney.setText(getResources().getString(R.string.rmb) + data.discount_money);
            oilState.setText(OrderStateText.getOrderStateText(OrderDetailActivity.this, data.status));
        }

        // This reads the field rather than the parameter; onCreate passes the field in, so both
        // are the same object. Orders with any other status send no share request.
        if (null != this.oilFilledBean && "1".equals(this.oilFilledBean.status)) {
            HashMap<String, Object> params = new HashMap<>();
            params.put("position", 1);
            // Requester 1 tags this reply so onSuccess can recognise it. Until the reply arrives,
            // the share layout and call button keep their layout defaults.
            new HttpRequest(this, ApiUrls.shareUrl,
                    "getShareInfo",
                    "jsonObject",
                    1, params, true, this).execute();
        }
    }

    private void initRechargeData(RechargeOrderListBean.RechargeOrderBean rechargeOrderBean) {
        RechargeOrderListBean.RechargeOrderBean data = rechargeOrderBean;
        oilFilledLayout.setVisibility(View.GONE);
        rechargeLayout.setVisibility(View.VISIBLE);
        if (null != data) {
            rechargeMoney.setText(data.discount_after_amount);
            rechargeDate.setText(data.utime);
            rechargeOrderNumber.setText(data.order_number);
            cardNumber.setText(data.card_number);
            rechargeState.setText(OrderStateText.getOrderStateText(OrderDetailActivity.this, data.status));
        }
        // For recharge orders the share panel is always hidden and the call button is always
        // shown; no request is made.
        shareLayout.setVisibility(View.GONE);
        callServiceButton.setVisibility(View.VISIBLE);
    }

    @SuppressLint("MissingPermission")
    public void callService(View view) {
        // 拨打电话
        if (PermissionUtils.requestPermissions(this, 10, new String[]{"android.permission.CALL_PHONE"})) {
            startCall();
        }
    }

    @SuppressLint("MissingPermission")
    private void startCall() {
        phoneNumber = "4001234567";
        // The number is also kept in the app-wide GlobalState so other code can read which number
        // was dialled.
        GlobalState.phoneToCall = phoneNumber;
        // ACTION_CALL places the call directly rather than opening the dialler, which is why the
        // CALL_PHONE permission is required first.
        startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phoneNumber)));
    }

    @Override
    public final void onAllPermissionsGranted(int requestCode) {
        super.onAllPermissionsGranted(requestCode);
        // Only code 10 belongs to the call button; other codes are left to the superclass.
        if (requestCode == 10) {
            startCall();
        }
    }

    @Override
    public final void onPermissionsDenied(int requestCode, List<String> deniedList) {
        super.onPermissionsDenied(requestCode, deniedList);
        if (requestCode == 10) {
            ToastUtils.showToast(this, "您拒绝了拨打电话的权限");
        }
    }

    @Override
    public final void onError(int requestCode) {

    }

    @Override
    public final void onSuccess(JSONObject jsonObject, JSONArray jsonArray, int requester) {
        // An empty reply leaves the share panel and call button as they were.
        if (jsonObject == null || TextUtils.isEmpty(jsonObject.toString())) {
            return;
        }
        if (requester == 1) {
            // 分享
            ShareBean shareBean = null;
            // A parse exception is only logged, so shareBean stays null and the else branch
            // restores the call button.
            try {
                shareBean = GsonUtil.fromJson(jsonObject.toString(), ShareBean.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Both the bean and its result are required; a reply that parses but lacks result is
            // treated like a failed one.
            if (null != shareBean && null != shareBean.result) {
                shareLayout.setVisibility(View.VISIBLE);
                callServiceButton.setVisibility(View.GONE);

                // 分享数据
                shareText.setText(shareBean.result.show);
                shareView.setShareInfo(shareBean.result.title, shareBean.result.describe,
                        shareBean.result.picture, shareBean.result.url);

            } else {
                shareLayout.setVisibility(View.GONE);
                callServiceButton.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public final void onFailure(MessageEntity message, int requester) {

    }
}
