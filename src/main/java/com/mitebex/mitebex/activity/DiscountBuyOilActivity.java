/*
 * Runs the discounted fuel purchase screen for one station: the user picks or types an amount, a
 * car plate, an oil type and, where the station lists them, a pump gun, then the screen places an
 * order and hands it to Alipay or WeChat Pay. Each HttpRequest made here carries a numeric code,
 * and its answer reaches onSuccess, which switches on that code and often starts the next request.
 * Some steps chain this way: car info 85 leads to last order 80, and a typed amount leads to card
 * query 106 and, when no card comes back, coupon query 88. The shown price comes from
 * refreshPayAmount, which reads the shared vipCardInfo, selectedCoupon and the card checkbox: a
 * checked box applies the card and an unchecked one applies the coupon. After payment the order
 * status is fetched with request 86 and the user is sent to the status screen.
 */
package com.mitebex.mitebex.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alipay.sdk.app.EnvUtils;
import com.alipay.sdk.app.PayTask;
import com.google.gson.reflect.TypeToken;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.mitebex.mitebex.OilApplication;
import com.mitebex.mitebex.R;
import com.mitebex.mitebex.activity.carinfo.CarListActivity;
import com.mitebex.mitebex.bean.CarInfoBean;
import com.mitebex.mitebex.bean.CouponsBean;
import com.mitebex.mitebex.bean.LastOrderInfoBean;
import com.mitebex.mitebex.bean.OilGunBean;
import com.mitebex.mitebex.bean.OilPriceBean;
import com.mitebex.mitebex.bean.OrderDetailBean;
import com.mitebex.mitebex.bean.PayResultBean;
import com.mitebex.mitebex.bean.RecMoneyBean;
import com.mitebex.mitebex.bean.SelectCouponsBean;
import com.mitebex.mitebex.bean.VipCardInfoBean;
import com.mitebex.mitebex.config.ApiUrls;
import com.mitebex.mitebex.config.GlobalState;
import com.mitebex.mitebex.dialog.OilGunSelectDialog;
import com.mitebex.mitebex.dialog.OilNumberDialog;
import com.mitebex.mitebex.executor.ExecutorHolder;
import com.mitebex.mitebex.net.HttpRequest;
import com.mitebex.mitebex.net.MessageEntity;
import com.mitebex.mitebex.utils.BroadcastUtil;
import com.mitebex.mitebex.utils.ConfigPreferences;
import com.mitebex.mitebex.utils.DensityUtil;
import com.mitebex.mitebex.utils.JsonUtil;
import com.mitebex.mitebex.utils.NumberUtil;
import com.mitebex.mitebex.utils.ToastUtils;
import com.mitebex.mitebex.widget.FlowLayout;
import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.modelpay.PayReq;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click handler for its own views and as the listener for every request it builds, so
 * each HttpRequest here passes this twice and all answers come back through onSuccess or onFailure
 * below.
 */
public class DiscountBuyOilActivity extends TitleActivity implements View.OnClickListener, HttpRequest.ResponseListener {

    private EditText moneyInput;
    private TextView carInfoView;
    private TextView oilInfoView;
    private TextView oilGunView;
    private TextView couponText;
    private FrameLayout oilGunLayout;

    private CheckedTextView wechatPayCheck;
    private CheckedTextView aliPayCheck;
    private Button confirmButton;
    private TextView discountMoneyView;
    private TextView realMoneyView;
    private FlowLayout moneyListLayout;

    private TextView discountCardMsgView;
    private TextView discountCardContentView;
    private CheckBox discountCardCheck;
    private LinearLayout vipCardLayout;
    /**
     * First card from answer 106, or null when none came back or after clearDiscountSelection;
     * refreshPayAmount and the order read it only while discountCardCheck is checked.
     */
    private VipCardInfoBean vipCardInfo;
    /**
     * Coupon from CouponSelectActivity (request 731) or picked automatically from answer 88;
     * refreshPayAmount and the order read it only while the card box is unchecked.
     */
    private SelectCouponsBean.SelectCouponsUsableBean selectedCoupon;
    View vipCardLine;

    private String oilStationName;
    private String oilStationUuid;
    //页面展示的实付金额
    private double payMoney;
    private LastOrderInfoBean lastOrderInfo;
    /**
     * Set from order answer 90 and used later to fetch the order status, either after Alipay
     * returns in payHandler or when onResume sees the WeChat flag.
     */
    private String orderNumber;
    /**
     * Preset amounts from answer 81, added to moneyListLayout in the same order, so index k in
     * this list is child k of the layout.
     */
    List<RecMoneyBean.DataBean> recMoneyList;
    /**
     * Tile that currently shows as selected; the old tile is unselected before a new one is set,
     * so a tap moves the highlight instead of adding one.
     */
    View selectedMoneyView;
    String oilStationShopId;
    private CarInfoBean.DataBean carInfo;
    private OilPriceBean oilPriceInfo;
    /**
     * Oil type from the dialog or matched from the last order; its type_id goes into the order,
     * and both callers set it before loadOilGunInfo changes the oil text.
     */
    private OilPriceBean.ListBean selectedOilPrice;
    /**
     * Gun data from answer 593; while it is non-empty, confirm will not place an order until a gun
     * is chosen.
     */
    private List<OilGunBean.DataBean> oilGunList;
    /**
     * Chosen gun number as a string; empty means none chosen, and then no oil_gun is sent.
     */
    private String selectedOilGun;
    private TextView couponCountView;
    private View verticalLine;
    /**
     * Amount saved by the card or coupon, computed in refreshPayAmount; when it is zero or less
     * the discount text is hidden.
     */
    private double discountAmount;
    /**
     * Starts at 0, so the first amount change, often the recommended preset filled in by
     * showMoneyList, is handled at once; the first run sets it to 300 ms for every later change.
     */
    int debounceDelay;
    /**
     * Last scheduled amount-change task, kept so the next text change can cancel it before it
     * runs.
     */
    private Runnable debounceRunnable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_discount_buy_oil);
        Intent intent = this.getIntent();
        // The station uuid feeds the preset list, oil types, last order and order; the shop id
        // feeds the card, coupon and gun queries.
        oilStationName = intent.getStringExtra("oil_station_name");
        oilStationUuid = intent.getStringExtra("oil_station_uuid");
        oilStationShopId = intent.getStringExtra("key_oil_station_shop_id");

        // The subTitle entry is filled in and then hidden, yet onClick still handles it in case it
        // is shown.
        rootLayout.setBackgroundResource(R.mipmap.ic_card_banner_h);
        subTitle.setText(R.string.modify);
        subTitle.setVisibility(View.GONE);
        titleText.setText(oilStationName);
        moneyInput = (EditText) findViewById(R.id.et_input_money);
        carInfoView = (TextView) findViewById(R.id.tv_car_info);
        oilInfoView = (TextView) findViewById(R.id.tv_oil_info);
        oilGunView = (TextView) findViewById(R.id.tv_oilgun_info);
        oilGunLayout = (FrameLayout) findViewById(R.id.fl_oil_gun);
        couponCountView = (TextView) findViewById(R.id.tv_discount_coupon_num);
        couponText = (TextView) findViewById(R.id.tv_select_discount_coupon);
        wechatPayCheck = (CheckedTextView) findViewById(R.id.ctv_payment_wechat);
        aliPayCheck = (CheckedTextView) findViewById(R.id.ctv_payment_ali);
        discountMoneyView = (TextView) findViewById(R.id.tv_discount_money);
        realMoneyView = (TextView) findViewById(R.id.tv_real_money);
        moneyListLayout = (FlowLayout) findViewById(R.id.fl_money_list);
        confirmButton = (Button) findViewById(R.id.btn_confirm_payment);
        verticalLine = findViewById(R.id.vertical_line);

        vipCardLine = findViewById(R.id.line_vip_card);
        discountCardMsgView = (TextView) findViewById(R.id.tv_discount_card_msg);
        discountCardContentView = (TextView) findViewById(R.id.tv_discount_card_content);
        discountCardCheck = (CheckBox) findViewById(R.id.cb_discount_card_select);
        vipCardLayout = (LinearLayout) findViewById(R.id.ll_vip_card);

        // Starts checked so a card found by answer 106 is applied at once; answer 106 unchecks it
        // again when no card comes back.
        discountCardCheck.setChecked(true);
        discountCardCheck.setOnClickListener(this);
        // Caps the amount field at four characters, the text that Integer.parseInt later reads on
        // the confirm path.
        moneyInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(4)});
        subTitle.setOnClickListener(this);
        wechatPayCheck.setOnClickListener(this);
        aliPayCheck.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        carInfoView.setOnClickListener(this);
        oilInfoView.setOnClickListener(this);
        oilGunView.setOnClickListener(this);
        // Alipay is the initial channel; onClick toggles the two pay checks as a pair, so starting
        // with exactly one checked keeps exactly one checked.
        aliPayCheck.setChecked(true);
        moneyInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(final CharSequence charSequence, int start, int before, int count) {
                final String text = charSequence.toString();

                // Highlights the preset whose whole-number value equals the typed text. For
                // example, a preset money of "100.00" becomes 100, so typing "100" selects that
                // tile and typing "101" selects none.
                if (recMoneyList != null && !TextUtils.isEmpty(text)) {
                    int targetIndex = -1;
                    for (int k = 0; k < recMoneyList.size(); k++) {
                        int actualMoney = (int) Double.parseDouble(recMoneyList.get(k).money);
                        if (actualMoney == Integer.parseInt(text)) {
                            targetIndex = k;
                            break;
                        }
                    }
                    // The old highlight is cleared even when nothing matches, so a custom amount
                    // leaves no tile selected.
                    if (selectedMoneyView != null) {
                        selectedMoneyView.setSelected(false);
                    }
                    if (targetIndex != -1) {
                        selectedMoneyView = moneyListLayout.getChildAt(targetIndex);
                        selectedMoneyView.setSelected(true);
                    }
                }

                // The usable-coupon hint shows only while the field is empty; once an amount is
                // present, the coupon row shows the picked value instead.
                couponCountView.setVisibility(TextUtils.isEmpty(text) ? View.VISIBLE : View.INVISIBLE);

                //防抖
                moneyInput.getHandler().removeCallbacks(debounceRunnable);
                moneyInput.postDelayed(debounceRunnable = new Runnable() {
                    @Override
                    public void run() {
                        // Marks the confirm button active when there is an amount; answer 106 sets
                        // it again.
                        confirmButton.setSelected(!TextUtils.isEmpty(text));

                        // Drops the card and coupon chosen for the previous amount, so they are
                        // not applied while the query for the new amount runs.
                        clearDiscountSelection();
                        if (TextUtils.isEmpty(text)) {
                            // Empty amount: both conditions are true here, so the card row and its
                            // divider are hidden.
                            vipCardLayout.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
                            vipCardLine.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
                        } else {
                            //查询用户身份，以及可用的会员卡信息
                            String userId = ConfigPreferences.getInstance(DiscountBuyOilActivity.this).getString("user_id", "");
                            HashMap<String, Object> params = new HashMap<>();
                            params.put("user_id", userId);
                            params.put("money", text);
                            params.put("shop_id", oilStationShopId);
                            params.put("time", System.currentTimeMillis());
                            params.put("sign", "");
                            // The answer comes back in onSuccess as case 106, which shows the
                            // card or falls back to the coupon query 88.
                            HttpRequest request = new HttpRequest(DiscountBuyOilActivity.this, ApiUrls.couponsUrl, "GetVipCardInfo", "jsonObject",
                                    106, params, false, DiscountBuyOilActivity.this);
                            request.execute();
                        }
                        // From now on, changes wait 300 ms before they are handled.
                        debounceDelay = 300;
                    }
                }, debounceDelay);




            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        // Returning false leaves the keyboard action to the platform's default handling.
        moneyInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                return false;
            }
        });
        couponText.setOnClickListener(this);

        // Starts at ¥0 with no discount shown until an amount is priced.
        resetPriceDisplay();
        //获取充值金额列表
        HashMap<String, Object> params = new HashMap();
        params.put("time", System.currentTimeMillis());
        params.put("sign", "");
        params.put("shop_uuid", oilStationUuid);
        // Answer 81 builds the preset tiles and types the recommended amount into the field, which
        // starts the first card query through the text watcher.
        HttpRequest request = new HttpRequest(this, ApiUrls.oilMoneyUrl, "getShopMoneyList", "jsonObject", 81,
                params, true, this);
        request.execute();
        //获取用户绑定车辆信息
        loadCarInfo();

        //获取可用的优惠券数量
        String userId = ConfigPreferences.getInstance(this).getString("user_id", "");
        HashMap<String, Object> paramsCoupons = new HashMap<>();
        paramsCoupons.put("user_id", userId);
        // Answer 96 fills the usable-coupon count shown while the amount is empty.
        new HttpRequest(this, ApiUrls.couponsUrl, "GetCouponslistInfo", "jsonObject",
                96, paramsCoupons, true, this).execute();
        //获取全部油品信息
        loadOilStationInfo(oilStationUuid);
        // A broadcast on this action from another screen reloads the plate; the receiver is
        // removed in onDestroy.
        BroadcastUtil.registerReceiver(context, broadcastReceiver, "com.mitebex.mitebex.CARINFO");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is read and cleared here, so coming back from WeChat Pay queries the order
        // status once rather than on every resume.
        if (GlobalState.wxPayAnswered) {
            GlobalState.wxPayAnswered = false;
            queryOrderInfo(orderNumber);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        BroadcastUtil.unregisterReceiver(context, broadcastReceiver);
    }

    /**
     * Reloads car info whenever the registered action arrives, for example after the car list
     * changes elsewhere.
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            loadCarInfo();
        }
    };

    /**
     * Resets only the chosen card and coupon; the coupon text and the checkbox are left as they
     * are.
     */
    final void clearDiscountSelection() {
        vipCardInfo = null;
        selectedCoupon = null;
    }

    /**
     * Recomputes the shown price from the typed amount, the card or coupon, and the card box, then
     * updates the pay and discount texts. An empty amount changes nothing; a non-empty one must
     * parse as a number.
     */
    private void refreshPayAmount(String inputMoney) {
        if (!TextUtils.isEmpty(inputMoney)) {
            double totalMoney = Double.parseDouble(inputMoney);
            payMoney = totalMoney;
            discountAmount = 0;
            //VIP计算优惠
            if (vipCardInfo != null && discountCardCheck.isChecked()) {
                if (!TextUtils.isEmpty(vipCardInfo.card_discount)) {
                    //折扣卡
                    payMoney = Double.parseDouble(vipCardInfo.card_discount) * totalMoney / 10;
                } else {
                    // Membership card: price times discount / 10 plus the card fee. For example,
                    // "9" and "20" on 200 give 180 + 20 = 200, so nothing is saved and the
                    // discount text stays hidden.
                    payMoney = Double.parseDouble(vipCardInfo.discount) * totalMoney / 10 + Double.parseDouble(vipCardInfo.fees);
                }
                // With the box checked the coupon step below is skipped, so the card result
                // stands.
                discountAmount = totalMoney - payMoney;
            }

            //抵用券
            if (selectedCoupon != null && !discountCardCheck.isChecked()) {
                payMoney = totalMoney - Double.parseDouble(selectedCoupon.coupons_value);
                discountAmount = totalMoney - payMoney;
            }
            // A coupon larger than the amount would give a negative price, so the shown price
            // stops at zero.
            if (payMoney <= 0) {
                payMoney = 0;
            }

            // Rounds to two decimals, then trims trailing zeros, so 185.0 shows as ¥185.
            realMoneyView.setText("¥" + NumberUtil.trimTrailingZeros(String.valueOf(NumberUtil.roundTo2Decimals(payMoney))));

            if (discountAmount <= 0.0) {
                discountMoneyView.setVisibility(View.INVISIBLE);
                verticalLine.setVisibility(View.INVISIBLE);
            } else {
                discountMoneyView.setVisibility(View.VISIBLE);
                verticalLine.setVisibility(View.VISIBLE);
            }

            // Builds the saved-amount text; the same rounding and trimming as the price applies.
            String discountMsg = String.format(this.getString(R.string.how_discount_money), NumberUtil.trimTrailingZeros(String.valueOf(NumberUtil.roundTo2Decimals(discountAmount))));
            StringBuilder builder = new StringBuilder(discountMsg);

            // A membership without a card id costs a fee, so its fee is added to the discount
            // text.
            if (vipCardInfo != null && discountCardCheck.isChecked() && !TextUtils.isEmpty(vipCardInfo.vip) && TextUtils.isEmpty(vipCardInfo.id)) {
                builder.append(String.format(this.getString(R.string.card_money), NumberUtil.trimTrailingZeros(vipCardInfo.fees)));
            }
            discountMoneyView.setText(builder.toString());
        }
    }

    /**
     * Shows ¥0 and hides the discount text and its divider; used at start and when answer 106
     * finds neither a card nor an amount.
     */
    private void resetPriceDisplay() {
        discountMoneyView.setVisibility(View.INVISIBLE);
        verticalLine.setVisibility(View.INVISIBLE);
        realMoneyView.setText("¥0");
    }

    /**
     * Answer 85 fills the plate and may start the last-order request 80.
     */
    private void loadCarInfo() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("user_id", ConfigPreferences.getInstance(context).getString("user_id", ""));
        params.put("sign", "");
        params.put("time", System.currentTimeMillis());
        HttpRequest request = new HttpRequest(this, ApiUrls.wechatUrl, "appRegGetHphmInfo", "jsonObject",
                85, params, true, this);
        request.execute();
    }

    @Override
    @Instrumented
    public void onClick(View view) {
        // Reports the click to the analytics agent before it is handled.
        VdsAgent.onClick(this, view);
        if (view.getId() == subTitle.getId()) {
            Intent intent = new Intent(context, SelectOilStationActivity.class);
            startActivity(intent);
        } else if (view.getId() == wechatPayCheck.getId()) {
            // Flips the tapped channel and gives the other one the tapped channel's old state.
            // With Alipay checked, tapping WeChat gives WeChat checked and Alipay unchecked;
            // tapping WeChat again switches back.
            boolean isChecked = wechatPayCheck.isChecked();
            wechatPayCheck.setChecked(!isChecked);
            aliPayCheck.setChecked(isChecked);
        } else if (view.getId() == aliPayCheck.getId()) {

            boolean isChecked = aliPayCheck.isChecked();
            aliPayCheck.setChecked(!isChecked);
            wechatPayCheck.setChecked(isChecked);
        } else if (view.getId() == confirmButton.getId()) {
            // Checks run in order, and only the first failing one shows: amount, plate, oil type,
            // gun, then a minimum of 10.
            String money = VdsAgent.trackEditTextSilent(moneyInput).toString().trim();
            if (TextUtils.isEmpty(money)) {
                ToastUtils.showToast(context, R.string.notice_money_not_empty);
            } else if (TextUtils.equals(carInfoView.getText().toString().trim(), context.getString(R.string.please_complete))) {
                ToastUtils.showToast(context, R.string.notice_car_info_not_empty);
            } else if (TextUtils.equals(oilInfoView.getText().toString().trim(), context.getString(R.string.please_select))) {
                ToastUtils.showToast(context, R.string.notice_oil_num_not_empty);
            } else if (oilGunList != null && !oilGunList.isEmpty() && TextUtils.equals(oilGunView.getText().toString().trim(), context.getString(R.string.please_select))) {
                showOilGunDialog();
            } else if (Integer.parseInt(money) < 10) {
                ToastUtils.showToast(context, R.string.notice_buy_oil_money_gt);
            } else {
                // order_money is the typed whole amount before any discount; the server gets the
                // card or coupon ids to apply the discount itself.
                int payMoney = Integer.parseInt(money);
                HashMap<String, Object> params = new HashMap<>();
                params.put("sign", "");
                params.put("time", System.currentTimeMillis());
                params.put("type_id", selectedOilPrice.type_id);
                params.put("shop_uuid", oilStationUuid);
                params.put("order_money", payMoney);
                params.put("car_number", carInfoView.getText().toString().trim());
                // Mirrors refreshPayAmount: with the box checked, card ids are sent; otherwise the
                // coupon is sent, so the order matches the shown price.
                if (discountCardCheck.isChecked()) {
                    if (vipCardInfo != null) {
                        if (!TextUtils.isEmpty(vipCardInfo.vip)) {
                            params.put("vip_id", vipCardInfo.vip);
                        }
                        if (!TextUtils.isEmpty(vipCardInfo.id)) {
                            params.put("card_id", vipCardInfo.id);
                        }
                    }
                } else {
                    if (selectedCoupon != null) {
                        // coupons_id must be a whole number, or parseInt throws here.
                        params.put("packet_id", Integer.parseInt(selectedCoupon.coupons_id));
                        params.put("uuid", selectedCoupon.uuid);
                    }
                }
                params.put("client_type", 2);
                // One of the two checks is set by the toggling above, so one channel is sent.
                if (aliPayCheck.isChecked()) {
                    params.put("pay_channel", "ali_pay");
                } else if (wechatPayCheck.isChecked()) {
                    params.put("pay_channel", "wx_app_pay");
                }
                if (!TextUtils.isEmpty(selectedOilGun)) {
                    params.put("oil_gun", selectedOilGun);
                }
                // Answer 90 carries the order number and the payment data for the chosen channel.
                HttpRequest request = new HttpRequest(this, ApiUrls.adminOrderUrl, "order", "jsonObject",
                        90, params, true, this);
                request.execute();
            }
        } else if (view.getId() == couponText.getId()) {
            // With no amount, the plain coupon list opens; with an amount, the picker opens and
            // its choice returns under 731.
            String inputMoney = VdsAgent.trackEditTextSilent(moneyInput).toString().trim();
            if (TextUtils.isEmpty(inputMoney)) {
                Intent intent = new Intent(context, CouponActivity.class);
                intent.putExtra("simple", "");
                startActivity(intent);
            } else {
                Intent intent = new Intent(context, CouponSelectActivity.class);
                intent.putExtra("money", inputMoney);
                intent.putExtra("key_oil_station_shop_id", oilStationShopId);
                startActivityForResult(intent, 731);
            }
        } else if (view.getId() == carInfoView.getId()) {
            Intent intent = new Intent(context, CarListActivity.class);
            intent.putExtra("select", "return");
            // The chosen car returns under 838.
            startActivityForResult(intent, 838);
        } else if (view.getId() == discountCardCheck.getId()) {
            //取消抵用券
            if (discountCardCheck.isChecked()) {
                couponText.setText("");
                selectedCoupon = null;
            }
            refreshPayAmount(VdsAgent.trackEditTextSilent(moneyInput).toString().trim());
        } else if (view.getId() == oilInfoView.getId()) {
            // Nothing opens until answer 401 has stored the oil types.
            if (oilPriceInfo != null && oilPriceInfo.list != null) {
                OilNumberDialog dialog = new OilNumberDialog(DiscountBuyOilActivity.this);
                dialog.listener = new OilNumberDialog.OnOilNumberSelectListener() {
                    @Override
                    public void onOilNumberSelected(OilPriceBean.ListBean bean) {
                        selectedOilPrice = bean;
                        loadOilGunInfo(bean);
                        //先清空油枪数据每次切换油品
                        oilGunView.setText(getString(R.string.please_select));
                        // Resets the gun choice so that confirm asks for a gun of the newly chosen
                        // oil type.
                        selectedOilGun = "";
                    }
                };
                dialog.showList(oilPriceInfo.list);
            }

        } else if (view.getId() == oilGunView.getId()) {
            showOilGunDialog();
        }
    }

    /**
     * Does nothing when the oil type has no guns, so confirm can then go ahead without one.
     */
    private void showOilGunDialog() {
        if (oilGunList != null && !oilGunList.isEmpty()) {
            OilGunSelectDialog dialog = new OilGunSelectDialog(DiscountBuyOilActivity.this);
            dialog.listener = new OilGunSelectDialog.OnGunSelectListener() {
                @Override
                public void onGunSelected(String oilGun) {
                    selectedOilGun = oilGun;
                    setOilGunText(selectedOilGun);
                }
            };
            // Offers the gun list of the first data entry, with the current choice passed in.
            dialog.showOptions(oilGunList.get(0).oil_gun, selectedOilGun);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A screen closed without result data leaves the coupon and car as they were.
        if (data != null) {
            switch (requestCode) {
                case 731:
                    // The card box is unchecked below, so this coupon becomes the discount path.
                    selectedCoupon = (SelectCouponsBean.SelectCouponsUsableBean) data.getSerializableExtra("coupon");
                    if (selectedCoupon != null) {
                        new StringBuilder("coupons_value :  ").append(selectedCoupon.coupons_value);
                        couponText.setText("-¥ " + NumberUtil.trimTrailingZeros(String.valueOf(NumberUtil.roundTo2Decimals(Double.valueOf(selectedCoupon.coupons_value)))));
                    }
                    discountCardCheck.setChecked(false);
                    refreshPayAmount(VdsAgent.trackEditTextSilent(moneyInput).toString().trim());
                    break;
                case 838:
                    // Shows the returned plate; a null result leaves the old text in place.
                    carInfo = (CarInfoBean.DataBean) data.getSerializableExtra("data");
                    showCarInfo(carInfo);
                    break;
            }
        }


    }

    @Override
    public void onError(int what) {

    }

    @Override
    public void onSuccess(JSONObject jsonObject, JSONArray jsonArray, int what) {
        new StringBuilder().append(what).append("  jsonObject: ").append(jsonObject).append("   jsonArray : ").append(jsonArray);
        switch (what) {
            case 106:
                // The card answer is read from jsonArray; an empty or null list means no card for
                // this amount.
                ArrayList<VipCardInfoBean> cardInfos = (ArrayList<VipCardInfoBean>) JsonUtil.fromJson(jsonArray.toString(), new TypeToken<ArrayList<VipCardInfoBean>>() {
                }.getType());
                vipCardLayout.setVisibility(cardInfos == null || cardInfos.isEmpty() ? View.GONE : View.VISIBLE);
                vipCardLine.setVisibility(cardInfos == null || cardInfos.isEmpty() ? View.GONE : View.VISIBLE);
                // Unchecks the box when there is no card, so the coupon from answer 88 takes
                // effect.
                discountCardCheck.setChecked(cardInfos == null || cardInfos.isEmpty() ? false : true);
                if (cardInfos == null || cardInfos.isEmpty()) {
                    clearDiscountSelection();
                    String inputMoney = VdsAgent.trackEditTextSilent(moneyInput).toString().trim();
                    if (!TextUtils.isEmpty(inputMoney)) {
                        // No card but an amount is present: coupon query 88 picks the best usable
                        // coupon.
                        confirmButton.setSelected(true);
                        HashMap<String, Object> params = new HashMap<>();
                        params.put("time", System.currentTimeMillis());
                        params.put("sign", "");
                        params.put("money", inputMoney);
                        params.put("user_id", ConfigPreferences.getInstance(context).getString("user_id", ""));
                        params.put("shop_id", oilStationShopId);
                        new HttpRequest(this, ApiUrls.couponsUrl, "GetCouponsUsable", "jsonObject",
                                88, params, false, this).execute();
                    } else {
                        confirmButton.setSelected(false);
                        resetPriceDisplay();
                    }
                    // Returns early so the card-display code below never runs with an empty list.
                    return;
                }

                // A card replaces any coupon text, since the box is now checked.
                couponText.setText("");
                vipCardInfo = cardInfos.get(0);
                // Membership without a card id shows its message and fee; card id without
                // membership shows a discount card; any other mix leaves the texts unchanged.
                if (!TextUtils.isEmpty(vipCardInfo.vip) && TextUtils.isEmpty(vipCardInfo.id)) {
                    discountCardMsgView.setText(vipCardInfo.message);
                    discountCardContentView.setText(String.format(getString(R.string.suffix_money), NumberUtil.trimTrailingZeros(vipCardInfo.fees)));
                } else if (!TextUtils.isEmpty(vipCardInfo.id) && TextUtils.isEmpty(vipCardInfo.vip)) {
                    discountCardMsgView.setText(getString(R.string.discount_card));
                    discountCardContentView.setText(String.format(getString(R.string.suffix_discount), NumberUtil.trimTrailingZeros(vipCardInfo.card_discount)));
                }
                String inputMoney = VdsAgent.trackEditTextSilent(moneyInput).toString().trim();
                refreshPayAmount(inputMoney);
                break;
            case 85:
                CarInfoBean carInfoBean = JsonUtil.fromJson(jsonObject.toString(), CarInfoBean.class);
                if (carInfoBean != null) {
                    // Any code other than 200 shows the server message and leaves the plate as it
                    // was.
                    if (carInfoBean.code == 200) {
                        carInfo = carInfoBean.data;
                        showCarInfo(carInfoBean.data);
                        //获取上一次的订单信息进行填充
                        if (carInfoBean.data != null && !TextUtils.isEmpty(carInfoBean.data.hphm) && !TextUtils.isEmpty(carInfoBean.data.oil_number)) {
                            // Last order request 80 runs only when the car has both a plate and an
                            // oil number.
                            HashMap<String, Object> params = new HashMap();
                            params.put("time", System.currentTimeMillis());
                            params.put("sign", "");
                            params.put("shop_uuid", oilStationUuid);
                            HttpRequest request = new HttpRequest(this, ApiUrls.adminOrderUrl, "getAppLastOrder", "jsonObject",
                                    80, params, true, this);
                            request.execute();
                        }

                    } else {
                        ToastUtils.showToast(context, carInfoBean.msg);
                    }
                }
                break;
            case 81:
                RecMoneyBean recMoneyBean = JsonUtil.fromJson(jsonObject.toString(), RecMoneyBean.class);
                // Builds the tiles and fills in the recommended amount.
                showMoneyList(recMoneyBean);
                break;
            case 80:
                // Answers 80 and 401 can arrive in either order; each calls matchLastOrderOil, and
                // only the call that finds both answers present can match.
                lastOrderInfo = JsonUtil.fromJson(jsonObject.toString(), LastOrderInfoBean.class);
                matchLastOrderOil();
                break;
            case 401:
                oilPriceInfo = JsonUtil.fromJson(jsonObject.toString(), OilPriceBean.class);
                matchLastOrderOil();
                break;
            case 86:
                // Status "1" sends code 200 and the returned coupon to the status screen; any
                // other status sends -1. This screen then closes.
                OrderDetailBean orderDetailBean = JsonUtil.fromJson(jsonObject.toString(), OrderDetailBean.class);
                if (orderDetailBean != null) {
                    new StringBuilder(" status : ").append(orderDetailBean.info.status);
                        Intent intent = new Intent(context, PaymentStatusActivity.class);
                        if (TextUtils.equals(orderDetailBean.info.status,"1")){
                            intent.putExtra("payment_status",200);
                            intent.putExtra("key_return_coupon",orderDetailBean.packet_info);
                        }else {
                            intent.putExtra("payment_status",-1);
                        }
                        startActivity(intent);
                        finish();
                }
                break;
            case 96:
                CouponsBean couponsBean = JsonUtil.fromJson(jsonObject.toString(), CouponsBean.class);
                // Counts only normal coupons for the hint.
                if (couponsBean != null && couponsBean.normal != null && !couponsBean.normal.isEmpty()) {
                    new StringBuilder(" size : ").append(couponsBean.normal.size());
                    couponCountView.setVisibility(View.VISIBLE);
                    couponCountView.setText(String.format(getString(R.string.how_usable_coupons), couponsBean.normal.size()));
                } else {
                    couponCountView.setVisibility(View.INVISIBLE);
                }
                break;
            case 88:
                // Sorts usable coupons by their own ordering and takes the first; answer 106 has
                // already unchecked the card box, so this coupon is applied.
                SelectCouponsBean bean = JsonUtil.fromJson(jsonObject.toString(), SelectCouponsBean.class);
                if (bean != null && bean.usable != null && !bean.usable.isEmpty()) {
                    List<SelectCouponsBean.SelectCouponsUsableBean> couponsUsableBeans = bean.usable;
                    Collections.sort(couponsUsableBeans);
                    // Reuses the inputMoney declared in case 106, because all cases of a switch
                    // share one scope; it is assigned here before use.
                    inputMoney = VdsAgent.trackEditTextSilent(moneyInput).toString().trim();
                    if (!couponsUsableBeans.isEmpty()) {
                        selectedCoupon = couponsUsableBeans.get(0);
                        if (selectedCoupon != null) {
                            new StringBuilder("coupons_value :  ").append(selectedCoupon.coupons_value);
                            couponText.setText("-¥ " + NumberUtil.trimTrailingZeros(String.valueOf(NumberUtil.roundTo2Decimals(Double.parseDouble(selectedCoupon.coupons_value)))));
                        }
                    }
                    refreshPayAmount(inputMoney);
                } else {
                    // No usable coupon: clears the text and prices at full amount.
                    couponText.setText("");
                    refreshPayAmount(VdsAgent.trackEditTextSilent(moneyInput).toString().trim());
                }
                break;
            case 90:
                PayResultBean payResult = JsonUtil.fromJson(jsonObject.toString(), PayResultBean.class);
                if (payResult != null) {
                    // Kept for the later status query from either payment path.
                    orderNumber = payResult.data.order_num;
                    new StringBuilder(" payResult code:  ").append(payResult.code);
                    // 10000 marks a placed order; any other code shows the server message or a
                    // default notice.
                    if (payResult.code == 10000) {
                        if (TextUtils.equals(payResult.pay_channel, "wx_app_pay")) {
                            try {
                                // The WeChat payment fields come from the message object; a
                                // missing key throws JSONException, and no payment is started.
                                JSONObject messageObj = jsonObject.getJSONObject("message");
                                String partnerId = messageObj.getString("partnerid");
                                String prepayId = messageObj.getString("prepayid");
                                String packageValue = messageObj.getString("package");
                                String nonceStr = messageObj.getString("noncestr");
                                String timeStamp = messageObj.getString("timestamp");
                                String sign = messageObj.getString("sign");

                                //判断是否安装微信
                                boolean isPaySupported = OilApplication.wxApi.getWXAppSupportAPI() >= Build.PAY_SUPPORTED_SDK_INT;
                                // Pays only when the installed WeChat supports the payment API
                                // level from the SDK constant.
                                if (isPaySupported) {
                                    PayReq payReq = new PayReq();
                                    payReq.appId = "YOUR_WECHAT_APP_ID";
                                    payReq.partnerId = partnerId;
                                    payReq.prepayId = prepayId;
                                    payReq.packageValue = packageValue;
                                    payReq.nonceStr = nonceStr;
                                    payReq.timeStamp = timeStamp;
                                    payReq.sign = sign;
                                    OilApplication.wxApi.sendReq(payReq);
                                } else {
                                    ToastUtils.showToast(this, "未安装微信，无法付款。请更换其他付款方式");
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // The coupon is dropped once the WeChat step is reached, so a new
                            // order starts without it.
                            clearCoupon();
                        } else if (TextUtils.equals(payResult.pay_channel, "ali_pay")) {
                            // For Alipay the message is the signed order string handed to PayTask
                            // as is.
                            final String orderInfo = payResult.message.toString();
                            Runnable payRunnable = new Runnable() {
                                @Override
                                public void run() {
                                    // A base URL containing "test1" after its first character
                                    // switches Alipay to its sandbox.
                                    if (ApiUrls.baseUrl.indexOf("test1") > 0) {
                                        EnvUtils.setEnv(EnvUtils.EnvEnum.SANDBOX);
                                    }
                                    PayTask alipay = new PayTask(DiscountBuyOilActivity.this);
                                    // payV2 blocks until the user finishes paying, so it runs on
                                    // the shared pool and posts its result to payHandler.
                                    Map<String, String> result = alipay.payV2(orderInfo, true);

                                    Message msg = new Message();
                                    msg.what = 1;
                                    msg.obj = result;
                                    payHandler.sendMessage(msg);
                                }
                            };
                            ExecutorHolder.getSharedPool().execute(payRunnable);
                        }


                    } else {
                        ToastUtils.showToast(this, TextUtils.isEmpty(payResult.message.toString()) ? "下单失败,请稍后重试" : payResult.message.toString());
                    }
                }
                break;
            case 593:
                // Answer 593 sets the gun list; the gun row is hidden when there is no data or no
                // guns.
                OilGunBean oilGunBean = JsonUtil.fromJson(jsonObject.toString(), OilGunBean.class);
                if (oilGunBean != null) {
                    oilGunList = oilGunBean.data;
                    List<OilGunBean.DataBean> dataBeans = oilGunBean.data;
                    if (dataBeans == null || dataBeans.isEmpty()) {
                        oilGunLayout.setVisibility(View.GONE);
                    } else {
                        if (!dataBeans.isEmpty()) {
                            List<String> oilGuns = dataBeans.get(0).oil_gun;
                            oilGunLayout.setVisibility(oilGuns.isEmpty() ? View.GONE : View.VISIBLE);
                            // With a single gun it is chosen at once, so confirm does not ask.
                            if (oilGuns.size() == 1) {
                                selectedOilGun = oilGuns.get(0);
                                setOilGunText(selectedOilGun);
                            }
                        }
                    }
                } else {
                    // An unreadable answer clears the list, so confirm no longer insists on a gun.
                    oilGunLayout.setVisibility(View.GONE);
                    oilGunList = null;
                }
                break;
        }
    }

    @Override
    public void onFailure(MessageEntity messageEntity, int what) {
        // Shows the server message for any failed request code.
        ToastUtils.showToast(context, messageEntity.getMessage());
    }

    /**
     * Adds the gun suffix; selectedOilGun keeps the bare number.
     */
    private void setOilGunText(String gunNum) {
        oilGunView.setText(gunNum + "号");
    }

    private void showCarInfo(CarInfoBean.DataBean info) {
        if (info != null) {
            // Shows only the plate number of the car.
            StringBuilder builder = new StringBuilder().append(info.hphm);
            carInfoView.setText(builder);
        }
    }

    /**
     * Builds two-column preset tiles from answer 81 and fills in the recommended amount, which
     * triggers the text watcher.
     */
    private void showMoneyList(RecMoneyBean bean) {
        if (bean != null) {
            recMoneyList = bean.data;
            int width = moneyListLayout.getWidth();
            moneyListLayout.removeAllViews();

            for (int i = 0; i < recMoneyList.size(); i++) {
                final RecMoneyBean.DataBean dataBean = recMoneyList.get(i);
                final View view = getLayoutInflater().inflate(R.layout.item_buy_oil_money, null);
                // Each tile is half the width left after the 8 dp gap. For example, 1000 px wide
                // at 3× density gives (1000 - 24) / 2 = 488 px.
                FlowLayout.FlowLayoutParams params = new FlowLayout.FlowLayoutParams((width - DensityUtil.dpToPx(context, 8f)) / 2, FlowLayout.FlowLayoutParams.WRAP_CONTENT);
                TextView moneyTag = (TextView) view.findViewById(R.id.tv_money_tag);
                TextView moneyText = (TextView) view.findViewById(R.id.tv_money);
                RelativeLayout relativeLayout = (RelativeLayout) view.findViewById(R.id.rl_root);
                // Even indexes are left tiles and get the gap on their right.
                if (i % 2 == 0) {
                    params.rightMargin = DensityUtil.dpToPx(context, 8f);
                }
                // Index 2 and later, from the second row down, get an 8 dp top gap.
                if (i / 2 != 0) {
                    params.topMargin = DensityUtil.dpToPx(context, 8f);
                }
                moneyListLayout.addView(view, params);
                moneyTag.setText("¥");
                moneyText.setText(NumberUtil.trimTrailingZeros(dataBean.money));
                // A recommended tile starts selected.
                if (TextUtils.equals(dataBean.is_recommend, "1")) {
                    relativeLayout.setSelected(true);
                    selectedMoneyView = relativeLayout;
                } else {
                    relativeLayout.setSelected(false);
                }
                // The tag carries the tile's data into its click handler.
                relativeLayout.setTag(dataBean);
                relativeLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View view) {
                        VdsAgent.onClick(this, view);
                        RecMoneyBean.DataBean dataBean = (RecMoneyBean.DataBean) view.getTag();
                        if (selectedMoneyView != null) {
                            selectedMoneyView.setSelected(false);
                        }
                        selectedMoneyView = view;
                        selectedMoneyView.setSelected(true);
                        double money = Double.parseDouble(dataBean.money);
                        NumberUtil.trimTrailingZeros(dataBean.money);
                        // Setting the text runs the text watcher, which highlights the tile and
                        // queries the card; the cursor moves to the end.
                        moneyInput.setText(String.valueOf((int) money));
                        moneyInput.setSelection(String.valueOf((int) money).length());
                    }
                });
            }

            // The first recommended preset becomes the starting amount.
            for (RecMoneyBean.DataBean dataBean : recMoneyList) {
                if (TextUtils.equals(dataBean.is_recommend, "1")) {
                    double money = Double.parseDouble(dataBean.money);
                    moneyInput.setText(String.valueOf((int) money));
                    moneyInput.setSelection(String.valueOf((int) money).length());
                    break;
                }
            }
        }
    }

    /**
     * Preselects the oil type of the last order when that order's oil_status is 1 and its type is
     * still listed; otherwise the user must pick one.
     */
    private void matchLastOrderOil() {
        if (oilPriceInfo != null && oilPriceInfo.list != null && !oilPriceInfo.list.isEmpty()) {
            if (lastOrderInfo != null && lastOrderInfo.oil_status == 1) {
                for (OilPriceBean.ListBean priceInfo : oilPriceInfo.list) {
                    // Last order type_id is turned into a string to match the string type_id of
                    // the list.
                    if (TextUtils.equals(priceInfo.type_id, String.valueOf(lastOrderInfo.type_id))) {
                        selectedOilPrice = priceInfo;
                        loadOilGunInfo(priceInfo);
                        return;
                    }
                }
            }
        }

    }

    /**
     * Shows the oil name and requests its guns as answer 593.
     */
    private void loadOilGunInfo(OilPriceBean.ListBean priceInfo) {
        oilInfoView.setText(priceInfo.oil_name);
        String oilTypeId = priceInfo.type_id;
        HashMap<String, Object> params = new HashMap();
        params.put("time", System.currentTimeMillis());
        params.put("sign", "");
        params.put("shop_id", oilStationShopId);
        params.put("type_id", oilTypeId);
        HttpRequest request = new HttpRequest(this, ApiUrls.oilMoneyUrl, "getOliGunInfo", "jsonObject", 593,
                params, true, this);
        request.execute();
    }


    /**
     * Answer 401 stores the oil types for the dialog and the last-order match.
     */
    private void loadOilStationInfo(String oilStationUuid) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("time", System.currentTimeMillis());
        params.put("sign", "");
        params.put("uuid", oilStationUuid);
        HttpRequest request = new HttpRequest(this, ApiUrls.oilMoneyUrl, "getStationOilMsg", "jsonObject", 401,
                params, true, this);
        request.execute();
    }

    /**
     * Clears only the coupon; the card state is kept.
     */
    private void clearCoupon() {
        selectedCoupon = null;
        couponText.setText("");
    }

    /**
     * Asks for order status as answer 86; an empty or null number sends nothing.
     */
    public void queryOrderInfo(String orderNum) {
        if (!TextUtils.isEmpty(orderNum)) {
            HashMap<String, Object> params = new HashMap<>();
            params.put("time", System.currentTimeMillis());
            params.put("sign", "");
            params.put("order_number", orderNum);
            // Requests the packet info too, which answer 86 passes to the status screen.
            params.put("get_packet", 1);
            HttpRequest request = new HttpRequest(this, ApiUrls.adminOrderUrl, "getOrderInfo", "jsonObject", 86,
                    params, true, this);
            request.execute();
        }
    }


    /**
     * Created with the activity on the main thread, so the Alipay result posted from the pool is
     * handled there.
     */
    Handler payHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {

            if (msg.what == 1) {
                Map<String, String> payResult = (Map<String, String>) msg.obj;
                // Reads the memo, result and status keys of the map returned by payV2.
                String resultMsg = payResult.get("memo");
                String resultInfo = payResult.get("result");
                String resultStatus = payResult.get("resultStatus");
                new StringBuilder(" result : ").append(resultInfo).append("   resultStatus: ").append(resultStatus).append("  memo: ").append(resultMsg);
                // 判断resultStatus 为9000则代表支付成功
                if (TextUtils.equals(resultStatus, "9000")) {
                    ToastUtils.showToast(DiscountBuyOilActivity.this, "支付成功");

                } else {
                    ToastUtils.showToast(DiscountBuyOilActivity.this, resultMsg);
                    // A failed payment drops the coupon along with showing the memo.
                    clearCoupon();
                }

                // 用户取消（6001）或网络异常（6002）时不查询订单
                if (TextUtils.equals(resultStatus, "6001") || TextUtils.equals(resultStatus, "6002")) {
                    return false;
                }
                // Success and other failures fetch the order status, which opens the status
                // screen.
                queryOrderInfo(orderNumber);
            }
            return false;
        }
    });
}
