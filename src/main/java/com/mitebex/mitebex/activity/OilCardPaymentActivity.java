/*
 * Shows one oil card's top-up products, lets the user pick one and a pay channel, places an order
 * and hands it to Alipay or WeChat, then reports the outcome to the server and opens the status
 * screen. All three server calls go through HttpRequest with this activity as listener, and
 * onSuccess dispatches on the tag: 1 for the product list requested in onCreate, 2 for the order
 * placed from the confirm dialog, and 3 for the result sent by postPayResult. The Alipay result
 * comes back from a pool thread through the handler field, while the WeChat return is picked up in
 * onResume through GlobalState.wxPayAnswered. payChannel, orderNum and selectedProduct are shared
 * across these steps, so each must be set before the step that reads it runs.
 */
package com.mitebex.mitebex.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alipay.sdk.app.EnvUtils;
import com.alipay.sdk.app.PayTask;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.mitebex.mitebex.OilApplication;
import com.mitebex.mitebex.R;
import com.mitebex.mitebex.bean.NewProductListBean;
import com.mitebex.mitebex.bean.OilCardListBean;
import com.mitebex.mitebex.config.ApiUrls;
import com.mitebex.mitebex.config.GlobalState;
import com.mitebex.mitebex.executor.ExecutorHolder;
import com.mitebex.mitebex.net.HttpRequest;
import com.mitebex.mitebex.net.MessageEntity;
import com.mitebex.mitebex.utils.DensityUtil;
import com.mitebex.mitebex.utils.GsonUtil;
import com.mitebex.mitebex.utils.ToastUtils;
import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.modelpay.PayReq;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OilCardPaymentActivity extends TitleActivity implements HttpRequest.ResponseListener  {

    /**
     * Card passed in as the "data" extra; every later request reads its oil_card_number.
     */
    OilCardListBean.OilCardBean oilCard;
    /**
     * Set only by selectProduct, so it stays null until the product list has loaded and one item
     * is highlighted.
     */
    NewProductListBean.NewProductBean selectedProduct;
    /**
     * The order of list matches the order of views added to productContainer, and selectProduct
     * relies on this to map a tapped view back to its product.
     */
    NewProductListBean productList;
    /**
     * Chosen when the order is confirmed, then read twice more: when the order response arrives to
     * pick Alipay or WeChat, and in postPayResult.
     */
    String payChannel;
    RadioGroup payTypeGroup;
    RadioButton wechatRadio;
    RadioButton alipayRadio;

    private TextView oilCardNameText;
    private TextView oilCardNumberText;
    private TextView payMoneyText;
    private LinearLayout productContainer;
    private Button payButton;

    /**
     * Filled from the order response when its code is 10000, and later sent as the memo when
     * returning from WeChat.
     */
    private String orderNum;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_oil_card_payment);
        setTitleText(getResources().getString(R.string.title_oil_card_payment));
        rootLayout.setBackgroundDrawable(getResources().getDrawable(R.mipmap.ic_pay__banner));

        oilCardNameText = (TextView) findViewById(R.id.tv_oil_card_name);
        oilCardNumberText = (TextView) findViewById(R.id.tv_oil_card_number);
        payMoneyText = (TextView) findViewById(R.id.tv_pay_money);
        productContainer = (LinearLayout) findViewById(R.id.ll_product_list);
        payTypeGroup = (RadioGroup) findViewById(R.id.rg_pay);
        wechatRadio = (RadioButton) findViewById(R.id.rb_wxchat);
        alipayRadio = (RadioButton) findViewById(R.id.rb_zhifubao);
        payButton = (Button) findViewById(R.id.btn_pay);


        Intent intent = getIntent();
        // A missing extra, a null card or an empty card number all show the same toast and leave
        // the screen without requesting products.
        if (intent.hasExtra("data")) {
            oilCard = (OilCardListBean.OilCardBean) intent.getSerializableExtra("data");
            if (oilCard != null && !TextUtils.isEmpty(oilCard.oil_card_number)) {
                oilCardNameText.setText(oilCard.name);
                oilCardNumberText.setText(oilCard.oil_card_number);
                HashMap<String, Object> params = new HashMap<>();
                // The first digit picks the product group: a number starting with "1" sends belong
                // "1", and any other first character, for example "9", sends belong "2".
                String cardPrefix = oilCard.oil_card_number.substring(0, 1);
                if ("1".equals(cardPrefix)) {
                    params.put("belong", "1");
                } else {
                    params.put("belong", "2");
                }
                // 加载产品列表
                new HttpRequest(this, ApiUrls.productUrl, "getNewProductList", "jsonObject", 1, params, true, this)
                        .send();
            } else {
                ToastUtils.showToast(this, "没有油卡信息");
                onBackPressed();
            }
        } else {
            ToastUtils.showToast(this, "没有油卡信息");
            onBackPressed();
        }
    }

    @Override
    protected void onResume()
    {
        super.onResume();

        // The flag is cleared before posting so that later resumes of this screen do not post the
        // same WeChat result again; the order number goes as the memo with empty result fields.
        if (GlobalState.wxPayAnswered){
            GlobalState.wxPayAnswered = false;
            postPayResult(orderNum, "", "");
        }
    }

    public void pay(View v) {
        // Taps before the product list has loaded and selected a default item do nothing.
        if (selectedProduct == null) {
            return;
        }
        // 弹出Dialog确认订单
        final String oilCardNumber = oilCard.oil_card_number;
        final Dialog dialog = new Dialog(this, R.style.dialog_bgTransparent);
        View dialogView = getLayoutInflater().inflate(R.layout.dialog_confirm_oil_card_number, null);
        dialogView.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                dialog.dismiss();
            }
        });
        dialogView.findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // 执行支付操作
                HashMap<String, Object> param = new HashMap<>();
                param.put("product_id", selectedProduct.product_id);
                param.put("oil_card", oilCard.oil_card_number);
                param.put("money", selectedProduct.name);
                param.put("sign", "");
                param.put("time", System.currentTimeMillis());
                // If neither radio button is checked, the order falls back to Alipay, the same as
                // an explicit Alipay choice.
                if (payTypeGroup.getCheckedRadioButtonId() == wechatRadio.getId()) {
                    payChannel = "wx_app_pay";
                } else if (payTypeGroup.getCheckedRadioButtonId() == alipayRadio.getId()) {
                    payChannel = "ali_pay";
                } else {
                    payChannel = "ali_pay";
                }
                param.put("pay_channel", payChannel);
                // Tag 2 routes the order response to the ordering branch of onSuccess, which reads
                // payChannel set just above.
                new HttpRequest(OilCardPaymentActivity.this, ApiUrls.orderUrl, "appOrder", "jsonObject", 2, param, true, OilCardPaymentActivity.this)
                        .send();
                dialog.dismiss();
            }
        });

        TextView card1 = (TextView) dialogView.findViewById(R.id.tv_card_1);
        TextView card2 = (TextView) dialogView.findViewById(R.id.tv_card_2);
        TextView card3 = (TextView) dialogView.findViewById(R.id.tv_card_3);
        TextView card4 = (TextView) dialogView.findViewById(R.id.tv_card_4);
        TextView card5 = (TextView) dialogView.findViewById(R.id.tv_card_5);

        // The number is shown in groups of four, so it must have at least 16 characters or
        // substring throws; a 19-character number shows four groups of four and the last 3
        // characters in card5.
        card1.setText(oilCardNumber.substring(0, 4));
        card2.setText(oilCardNumber.substring(4, 8));
        card3.setText(oilCardNumber.substring(8, 12));
        card4.setText(oilCardNumber.substring(12, 16));
        if (oilCardNumber.length() > 16) {
            card5.setText(oilCardNumber.substring(16));
            card5.setVisibility(View.VISIBLE);
        } else {
            card5.setVisibility(View.GONE);
        }
        // Touches outside the dialog do not close it, so it is closed by one of its two buttons.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(dialogView);
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.width = DensityUtil.dpToPx(this, 335.0F);
        lp.height = DensityUtil.dpToPx(this, 230.0F);
        dialog.getWindow().setAttributes(lp);
        VdsAgent.showDialog(dialog);
    }

    /**
     * post 支付结果的返回
     */
    public final void postPayResult(String memo, String result, String resultStatus){
        // Sent with tag 3, whose response opens the status screen; for Alipay the three values
        // come from the PayTask result map, for WeChat only the order number is sent as memo.
        HashMap<String, Object> param = new HashMap<>();
        param.put("time", System.currentTimeMillis());
        param.put("sign", "");
        param.put("memo", memo);
        param.put("result", result);
        param.put("resultStatus", resultStatus);
        param.put("pay_channel", payChannel);
        new HttpRequest(OilCardPaymentActivity.this, ApiUrls.payUrl, "back", "jsonObject", 3, param, true, OilCardPaymentActivity.this)
                .send();
    }

    @Override
    public final void onError(int tag) {

    }

    @Override
    public final void onSuccess(JSONObject jsonObject, JSONArray jsonArray, int tag) {
        // A null or empty response body is ignored for every tag.
        if (null != jsonObject && !TextUtils.isEmpty(jsonObject.toString())) {
            if (1 == tag) {
                // 加载产品列表
                productList = GsonUtil.fromJson(jsonObject.toString(), NewProductListBean.class);
                if (productList != null && productList.list != null) {
                    // Starts at the first item and is overwritten by each recommended item, so the
                    // last product with is_recommend "1" becomes the default.
                    int defIndex = 0;
                    for (int i = 0; i < productList.list.size(); i++) {
                        final NewProductListBean.NewProductBean product = productList.list.get(i);
                        View productView = getLayoutInflater().inflate(R.layout.layout_oil_card_payment_product, null);
                        LinearLayout layout = (LinearLayout) productView.findViewById(R.id.ll_layout);
                        TextView moneyText = (TextView) productView.findViewById(R.id.tv_money);
                        TextView discountText = (TextView) productView.findViewById(R.id.tv_money_disount);

                        moneyText.setText(getResources().getString(R.string.text_oil_card_payment_money, product.name));
                        discountText.setText(getResources().getString(R.string.text_oil_card_payment_money_discount, product.discount_money));

                        layout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            @Instrumented
                            public void onClick(View v) {
                                VdsAgent.onClick(this, v);
                                // Captures this item's own view, which selectProduct then finds by
                                // identity among the container's children.
                                selectProduct(productView);
                            }
                        });
                        // Weight 1 with wrap-content width makes the items share the row width
                        // equally, each 64 dp tall with 4 dp on both sides.
                        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, DensityUtil.dpToPx(this, 64.0F));
                        lp.weight = 1;
                        lp.leftMargin = DensityUtil.dpToPx(this, 4.0F);
                        lp.rightMargin = DensityUtil.dpToPx(this, 4.0F);
                        lp.gravity = Gravity.CENTER;
                        productContainer.addView(productView, lp);
                        if ("1".equals(product.is_recommend)) {
                            defIndex = i;
                        }
                    }
                    // With an empty list there are no children, getChildAt returns null and
                    // selectProduct finds no match, so nothing is selected and pay stays disabled.
                    if (defIndex >= productContainer.getChildCount()) {
                        defIndex = 0;
                    }
                    selectProduct(productContainer.getChildAt(defIndex));
                }
            } else if (2 == tag) {
                // 处理下单结果
                try {
                    // Only code 10000 starts a payment; any other code shows the server message,
                    // or a generic failure text when the message is empty.
                    final int code = jsonObject.getInt("code");
                    if (code == 10000) {
                        // Stored before either channel starts so the WeChat path in onResume can
                        // report it later.
                        orderNum = jsonObject.getJSONObject("data").getString("order_num");
                        if ("ali_pay".equals(payChannel)) {
                            // For Alipay the message field holds the order string that payV2 takes
                            // as is.
                            final String orderInfo = jsonObject.getString("message");
                            Runnable payRunnable = new Runnable() {
                                @Override
                                public void run() {
                                    // 测试环境使用支付宝沙箱
                                    if (ApiUrls.baseUrl.indexOf("test1") > 0) {
                                        EnvUtils.setEnv(EnvUtils.EnvEnum.SANDBOX);
                                    }
                                    PayTask alipay = new PayTask(OilCardPaymentActivity.this);
                                    Map<String, String> result = alipay.payV2(orderInfo, true);
                                    Message msg = new Message();
                                    msg.what = 1;
                                    msg.obj = result;
                                    // Copied into a local because onDestroy sets the field to
                                    // null, and the payment may finish after the screen is gone.
                                    Handler resultHandler = handler;
                                    if (resultHandler != null) {
                                        resultHandler.sendMessage(msg);
                                    }
                                }
                            };
                            // 必须异步调用
                            ExecutorHolder.getSharedPool().execute(payRunnable);
                        } else if ("wx_app_pay".equals(payChannel)) {
                            // 微信支付，加载参数
                            JSONObject wxInfo = jsonObject.getJSONObject("message");
                            String partnerId = wxInfo.getString("partnerid");
                            String prepayId = wxInfo.getString("prepayid");
                            String packageValue = wxInfo.getString("package");
                            String nonceStr = wxInfo.getString("noncestr");
                            String timeStamp = wxInfo.getString("timestamp");
                            String sign = wxInfo.getString("sign");
                            // Payment is only sent when the installed WeChat reports an API level
                            // at or above the one the SDK needs for pay requests; otherwise the
                            // user is asked to pick another method.
                            boolean isPaySupported = OilApplication.wxApi.getWXAppSupportAPI() >= Build.PAY_SUPPORTED_SDK_INT;
                            if (!isPaySupported) {
                                ToastUtils.showToast(this, "未安装微信，无法付款。请更换其他付款方式");
                            } else {
                                PayReq req = new PayReq();
                                req.appId = "YOUR_WX_APP_ID";
                                req.partnerId = partnerId;
                                req.prepayId = prepayId;
                                req.packageValue = packageValue;
                                req.nonceStr = nonceStr;
                                req.timeStamp = timeStamp;
                                req.sign = sign;
                                OilApplication.wxApi.sendReq(req);
                            }
                        }
                    } else {
                        String errorMessage = jsonObject.getString("message");
                        ToastUtils.showToast(this, TextUtils.isEmpty(errorMessage) ? "支付失败,请稍后重试" : errorMessage);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if (3 == tag) {
                // 处理支付结果
                try {
                    // A status of 1 becomes payment_status 200 for the status screen, and any
                    // other value becomes -1.
                    int status = jsonObject.getInt("status");
                    Intent i = new Intent(this, OilCardPaymentStatusActivity.class);
                    if (status == 1) {
                        i.putExtra("payment_status", 200);
                    } else {
                        i.putExtra("payment_status", -1);
                    }
                    startActivity(i);
                    // Finishing keeps this screen from reappearing after the status screen is
                    // closed.
                    finish();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Highlights the item whose view is the given one, restores the default look on all others and
     * shows the chosen product's discount price; a view not in the container only resets every
     * item.
     */
    private void selectProduct(View view) {
        for (int j = 0; j < productContainer.getChildCount(); j++) {
            // Compared by reference, and index j is also used for productList.list, so the
            // container must hold exactly the product views in list order.
            if (view == productContainer.getChildAt(j)) {
                selectedProduct = productList.list.get(j);
                payMoneyText.setText(getResources().getString(R.string.rmb) + selectedProduct.discount_money);
                View itemView = productContainer.getChildAt(j);
                LinearLayout layout = (LinearLayout) itemView.findViewById(R.id.ll_layout);
                TextView moneyText = (TextView) itemView.findViewById(R.id.tv_money);
                TextView discountText = (TextView) itemView.findViewById(R.id.tv_money_disount);
                layout.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_oilcardpay_product_item_bg_check));
                moneyText.setTextColor(getResources().getColor(R.color.white));
                discountText.setTextColor(getResources().getColor(R.color.white));
            } else {
                View itemView = productContainer.getChildAt(j);
                LinearLayout layout = (LinearLayout) itemView.findViewById(R.id.ll_layout);
                TextView moneyText = (TextView) itemView.findViewById(R.id.tv_money);
                TextView discountText = (TextView) itemView.findViewById(R.id.tv_money_disount);
                layout.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_oilcardpay_product_item_bg_def));
                moneyText.setTextColor(getResources().getColor(R.color.color_59B64C));
                discountText.setTextColor(getResources().getColor(R.color.color_59B64C));

            }
        }
    }

    @Override
    public final void onFailure(MessageEntity messageEntity, int tag) {
        ToastUtils.showToast(this, messageEntity.getMessage());
    }

    /**
     * Built while the activity is constructed on the main thread, so messages from the pool thread
     * are handled on the main thread where the views can be touched.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 1) {
                Map<String, String> result = (Map<String, String>) msg.obj;
                String memo = result.get("memo");
                String resultInfo = result.get("result");
                String resultStatus = result.get("resultStatus");

                // Status 9000 shows a success toast; any other status shows the memo text returned
                // by Alipay.
                if (TextUtils.equals(resultStatus, "9000")) {
                    ToastUtils.showToast(OilCardPaymentActivity.this, "支付成功");
                } else {
                    ToastUtils.showToast(OilCardPaymentActivity.this, memo);
                }
                // Statuses 6001 and 6002 are not reported to the server and the screen stays open;
                // every other status, including 9000, is posted.
                if (!TextUtils.equals(resultStatus, "6001") && !TextUtils.equals(resultStatus, "6002")) {
                    postPayResult(memo, resultInfo, resultStatus);
                }
            }
            return false;
        }
    });

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (handler != null) {
            // Drops any queued result message so it is not handled after the activity is
            // destroyed.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }
}
