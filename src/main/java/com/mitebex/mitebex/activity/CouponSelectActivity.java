/*
 * Asks the server which coupons fit a payment and splits them between two fragments declared in
 * the layout. onCreate finds both fragments and then sends GetCouponsUsable with the amount, the
 * station and the stored user id. This activity is the response listener. Failure and error both
 * end in onSuccess with null, so every answer reaches the fragments through that one method, which
 * parses the JSON into SelectCouponsBean and passes its usable and notAvailable lists on.
 */
package com.mitebex.mitebex.activity;

import android.os.Bundle;

import com.mitebex.mitebex.R;
import com.mitebex.mitebex.bean.SelectCouponsBean;
import com.mitebex.mitebex.config.ApiUrls;
import com.mitebex.mitebex.fragment.CouponsNoUsableFragment;
import com.mitebex.mitebex.fragment.CouponsUsableFragment;
import com.mitebex.mitebex.net.HttpRequest;
import com.mitebex.mitebex.net.MessageEntity;
import com.mitebex.mitebex.utils.ConfigPreferences;
import com.mitebex.mitebex.utils.JsonUtil;
import com.mitebex.mitebex.utils.ToastUtils;

import java.util.Collections;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 选择优惠券: the coupons usable for the amount ("money") at the station
 * ("key_oil_station_shop_id"), best first, and those that are not. Tapping a usable one returns
 * it under "coupon" (UsableCouponHolder does that).
 */
public class CouponSelectActivity extends TitleActivity implements HttpRequest.ResponseListener {

    CouponsUsableFragment usableFragment;
    CouponsNoUsableFragment noUsableFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coupon_select);
        setTitleText(getString(R.string.title_coupon_select));
        rootLayout.setBackgroundDrawable(getResources().getDrawable(R.mipmap.ic_discount_banner));
        // The fragments come from the layout and are looked up before the request is sent, because
        // onSuccess calls them without a null check.
        usableFragment = (CouponsUsableFragment) getSupportFragmentManager().findFragmentById(R.id.fm_usable);
        noUsableFragment = (CouponsNoUsableFragment) getSupportFragmentManager().findFragmentById(R.id.fm_no_usable);

        HashMap<String, Object> params = new HashMap<>();
        params.put("time", System.currentTimeMillis());
        params.put("sign", "");
        params.put("money", getIntent().getStringExtra("money"));
        params.put("user_id", ConfigPreferences.getInstance(this).getString("user_id", ""));
        params.put("shop_id", getIntent().getStringExtra("key_oil_station_shop_id"));
        // The activity passes itself as the listener, so the answer arrives in onSuccess,
        // onFailure or onError below.
        new HttpRequest(this, ApiUrls.couponsUrl, "GetCouponsUsable", "jsonObject", 1, params,
                true, this).execute();
    }

    @Override
    public void onSuccess(JSONObject jsonObject, JSONArray jsonArray, int requestCode) {
        // When onFailure or onError passes a null jsonObject, parsing is skipped and bean stays
        // null.
        SelectCouponsBean bean = jsonObject == null ? null
                : JsonUtil.fromJson(jsonObject.toString(), SelectCouponsBean.class);
        if (bean != null && bean.usable != null) {
            // Sorts the list in place using the elements' own compareTo. This is where the
            // best-first order comes from. The notAvailable list keeps the order the server sent.
            Collections.sort(bean.usable);
        }
        // When there is no bean, both fragments get null rather than an empty list.
        usableFragment.updateCoupons(bean == null ? null : bean.usable);
        noUsableFragment.updateCoupons(bean == null ? null : bean.notAvailable);
    }

    @Override
    public void onFailure(MessageEntity message, int requestCode) {
        ToastUtils.showToast(this, message.getMessage());
        // After the toast, onSuccess is called with null so that both fragments get
        // updateCoupons(null), the same as after onError.
        onSuccess(null, null, requestCode);
    }

    @Override
    public void onError(int requestCode) {
        // There is no message to show, but the fragments are still updated with null.
        onSuccess(null, null, requestCode);
    }
}
