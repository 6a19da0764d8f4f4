/*
 * Shows the user's normal coupons in a list fetched with HttpRequest under result code 1,
 * switching between the list and an empty view according to the reply. The title's right text
 * opens a redemption dialog that posts a 9-character code under result code 6; a reply with code
 * 200 closes that dialog and fetches the list again. Both requests report back to this activity's
 * onSuccess, onError and onFailure, which branch on the result code. The history button forwards
 * the lost, used and unclaimed coupons from the last loaded reply.
 */
package com.mitebex.mitebex.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import com.mitebex.mitebex.R;
import com.mitebex.mitebex.adapter.CouponNormalAdapter;
import com.mitebex.mitebex.bean.CouponsBean;
import com.mitebex.mitebex.config.ApiUrls;
import com.mitebex.mitebex.net.HttpRequest;
import com.mitebex.mitebex.net.MessageEntity;
import com.mitebex.mitebex.utils.ConfigPreferences;
import com.mitebex.mitebex.utils.GsonUtil;
import com.mitebex.mitebex.utils.ToastUtils;
import com.mitebex.mitebex.widget.DisableSlipLinearLayoutManager;
import com.mitebex.mitebex.widget.DrawablePaddingTextView;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 优惠券列表..
 */
public class CouponActivity extends TitleActivity implements HttpRequest.ResponseListener {

    Button historyButton;

    private RecyclerView couponList;
    private DrawablePaddingTextView emptyView;

    /**
     * Starts non-null; every successful list load replaces it with the merged reply.
     */
    private CouponsBean coupons = new CouponsBean();
    CouponNormalAdapter couponAdapter;

    /**
     * Holds the most recently opened redemption dialog. A new one is created on each right-text
     * tap, and onSuccess dismisses this one after a successful redemption.
     */
    Dialog exchangeDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_coupon);

        setTitleText(getResources().getString(R.string.title_coupon));
        rootLayout.setBackgroundDrawable(getResources().getDrawable(R.mipmap.ic_discount_banner));
        setRightText(getResources().getString(R.string.right_coupon_exchange), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exchangeDialog = new Dialog(CouponActivity.this, R.style.dialog_bgTransparent);
                exchangeDialog.setCanceledOnTouchOutside(true);
                exchangeDialog.show();
                // The child views are looked up only after the layout is set on the window, since
                // findViewById finds nothing before that.
                exchangeDialog.getWindow().setContentView(R.layout.dialog_activitycoupon_exchange);

                ImageButton closeButton = (ImageButton)exchangeDialog.findViewById(R.id.imgbtn_dialogActivityCouponExchange_close);
                final EditText exchangeEdit = (EditText)exchangeDialog.findViewById(R.id.edit_dialogActivityCouponExchange_exchange);
                Button commitButton = (Button)exchangeDialog.findViewById(R.id.btn_dialogActivityCouponExchange_exchange);

                closeButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        exchangeDialog.dismiss();
                    }
                });

                commitButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(!TextUtils.isEmpty(exchangeEdit.getText())) {
                            // Only exactly 9 characters are sent; any other non-empty length, 8 or
                            // 10 alike, shows the same length toast.
                            if(exchangeEdit.getText().length() == 9) {
                                String cdKey = exchangeEdit.getText().toString();
                                // A missing user_id preference is sent as an empty string.
                                String userId = ConfigPreferences.getInstance(CouponActivity.this).getString("user_id","");
                                HashMap<String, Object> map = new HashMap<>();
                                map.put("user_id", userId);
                                map.put("cdkey", cdKey);
                                map.put("sign", "");
                                map.put("time", System.currentTimeMillis());
                                // postResultCode 6 sends the reply to the redemption branch of
                                // onSuccess, while 1 is used for the list.
                                HttpRequest httpRequest = new HttpRequest(CouponActivity.this,
                                        ApiUrls.redeemUrl,
                                        "CdkeyExchangePacket", "jsonObject", 6, map,
                                        true, CouponActivity.this);
                                httpRequest.execute();
                            }
                            else {
                                ToastUtils.showToast(CouponActivity.this,"长度不足9位");
                            }
                        }else {
                            ToastUtils.showToast(CouponActivity.this,"兑换码不能为空");
                        }
                    }
                });

            }
        });

        couponList = (RecyclerView) findViewById(R.id.rv_list);
        couponList.setLayoutManager(new DisableSlipLinearLayoutManager(this));

        emptyView = (DrawablePaddingTextView) findViewById(R.id.tv_empty);

        historyButton = (Button) findViewById(R.id.btn_history);

        // 隐藏历史任务
        if (getIntent().hasExtra("simple")) {
            historyButton.setVisibility(View.GONE);
            rightText.setVisibility(View.GONE);
        } else {
            historyButton.setVisibility(View.VISIBLE);
            rightText.setVisibility(View.VISIBLE);
        }

        couponAdapter = new CouponNormalAdapter();
        couponList.setAdapter(couponAdapter);

        // Fetched once on creation; after that, only a successful redemption triggers another
        // load.
        loadCoupons();
    }

    /**
     * Result code 1 routes the reply to the list branches of onSuccess, onError and onFailure.
     */
    private void loadCoupons() {
        String userId = ConfigPreferences.getInstance(this).getString("user_id","");
        HashMap<String, Object> map = new HashMap<>();
        map.put("user_id", userId);
        HttpRequest httpRequest = new HttpRequest(this,
                ApiUrls.couponsUrl,
                "GetCouponslistInfo", "jsonObject", 1, map,
                true, this);
        httpRequest.execute();
    }

    // 查看历史优惠券
    public void seeHistoryCoupon(View view) {
        // Shows the toast when no reply is held, when all three lists are null, or when all three
        // are empty.
        if (coupons == null || (coupons.lose == null && coupons.use == null && coupons.unclaimed == null)
                || (coupons.lose.size() == 0 && coupons.use.size() == 0 && coupons.unclaimed.size() == 0)) {
            ToastUtils.showToast(this, "暂无历史优惠券");
            return;
        }

        Intent intent = new Intent(this, CouponHistoryActivity.class);
        // Joins lose, use and unclaimed in that order; for example, 2 lost, 1 used and 0 unclaimed
        // give a 3-element array under "data".
        ArrayList list = new ArrayList<>();
        list.addAll(coupons.lose);
        list.addAll(coupons.use);
        list.addAll(coupons.unclaimed);
        intent.putExtra("data", list.toArray());
        startActivity(intent);
    }

    @Override
    public final void onError(int postResultCode) {
        // Only the list request shows the list here. onSuccess may switch back to the empty
        // view.
        if (1 == postResultCode) {
            emptyView.setVisibility(View.GONE);
            couponList.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public final void onSuccess(JSONObject jsonObject, JSONArray jsonArray, int postResultCode) {
        // A null or empty-text reply shows the empty view whatever the result code, so a blank
        // redemption reply also hides the list.
        if (null != jsonObject && !TextUtils.isEmpty(jsonObject.toString())) {
            if (1 == postResultCode) {
                // The reply is parsed, then merged into a fresh bean so the previous reply's
                // coupons are replaced. The list is shown only when the parsed body has at least
                // one normal coupon, and the adapter gets the merged bean's normal list.
                CouponsBean body = GsonUtil.fromJson(jsonObject.toString(), CouponsBean.class);
                coupons = new CouponsBean();
                coupons.addAll(body);
                if (null != body && null != body.normal && body.normal.size() != 0) {
                    emptyView.setVisibility(View.GONE);
                    couponList.setVisibility(View.VISIBLE);

                    couponAdapter.setData(coupons.normal);
                } else {
                    emptyView.setVisibility(View.VISIBLE);
                    couponList.setVisibility(View.GONE);
                }
            }
            else if (6 == postResultCode){
                try {
                    // The server message is toasted whatever the code, and only code 200 closes
                    // the dialog and refreshes the list. A missing "code" or "message" key goes to
                    // the catch block with no toast.
                    int code = jsonObject.getInt("code");
                    ToastUtils.showToast(CouponActivity.this, jsonObject.getString("message"));
                    if(code == 200) {
                        exchangeDialog.dismiss();
                        loadCoupons();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } else {
            emptyView.setVisibility(View.VISIBLE);
            couponList.setVisibility(View.GONE);
        }
    }

    @Override
    public final void onFailure(MessageEntity messageEntity, int postResultCode) {
        // The message is toasted for every failure; only the list request also swaps the empty
        // view for the list.
        ToastUtils.showToast(this, messageEntity.getMessage());

        if (1 == postResultCode) {
            emptyView.setVisibility(View.GONE);
            couponList.setVisibility(View.VISIBLE);
        }
    }

}
