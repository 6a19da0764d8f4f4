/*
 * Drives an order payment in two steps. checkOrder asks the card endpoint to check an order for a
 * pay channel and passes the reply to showAliPay as an ALiPayBean. reportPayResult sends back the
 * memo, result and status values and passes the reply to showPayResult as an OilCardPayResultBean.
 * The fields checkRequestCode and backRequestCode tag the calls so the callbacks can tell the
 * replies apart.
 */
package com.mitebex.mitebex.presenter;

import android.app.Activity;

import com.mitebex.mitebex.bean.ALiPayBean;
import com.mitebex.mitebex.bean.OilCardPayResultBean;
import com.mitebex.mitebex.config.ApiUrls;
import com.mitebex.mitebex.contract.PaymentContract;
import com.mitebex.mitebex.net.HttpRequest;
import com.mitebex.mitebex.net.MessageEntity;
import com.mitebex.mitebex.utils.JsonUtil;
import com.mitebex.mitebex.utils.ToastUtils;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public final class PayPresenter implements PaymentContract.Presenter, HttpRequest.ResponseListener {
    /**
     * Set by both request methods and read by onFailure for its toast.
     */
    private Activity activity;
    /**
     * Only the check request gets null on error or failure. For the report request onError does
     * nothing and onFailure only shows its toast.
     */
    int checkRequestCode = 1;
    int backRequestCode = 2;

    private PaymentContract.Screen view;

    public PayPresenter(PaymentContract.Screen view) {
        this.view = view;
        this.view.setPresenter(this);
    }

    @Override
    public void checkOrder(Activity activity, String orderId, String payType) {
        this.activity = activity;
        HashMap<String, Object> map = new HashMap<>();
        map.put("time", System.currentTimeMillis());
        map.put("sign", "");
        map.put("order_number", orderId);
        map.put("pay_channel", payType);
        new HttpRequest(activity, ApiUrls.conductCardUrl, "checkOrder",
                "jsonObject", checkRequestCode, map, true, this).send();
    }

    @Override
    public void reportPayResult(Activity activity, String memo, String result, String resultStatus) {
        this.activity = activity;
        HashMap<String, Object> map = new HashMap<>();
        map.put("time", System.currentTimeMillis());
        map.put("sign", "");
        map.put("memo", memo);
        map.put("result", result);
        map.put("resultStatus", resultStatus);
        // The three values are forwarded under the same key names they arrive with.
        new HttpRequest(activity, ApiUrls.conductCardUrl, "back",
                "jsonObject", backRequestCode, map, true, this).send();
    }

    @Override
    public void onError(int requestCode) {
        if (requestCode == checkRequestCode) {
            view.showAliPay(null);
        }
    }

    @Override
    public void onSuccess(JSONObject data, JSONArray array, int requestCode) {
        if (requestCode == checkRequestCode) {
            view.showAliPay(JsonUtil.fromJson(data.toString(), ALiPayBean.class));
        } else if (requestCode == backRequestCode) {
            view.showPayResult(JsonUtil.fromJson(data.toString(), OilCardPayResultBean.class));
        }
    }

    @Override
    public void onFailure(MessageEntity entity, int requestCode) {
        ToastUtils.showToast(activity, entity.getMessage());
        if (requestCode == checkRequestCode) {
            view.showAliPay(null);
        }
    }
}
