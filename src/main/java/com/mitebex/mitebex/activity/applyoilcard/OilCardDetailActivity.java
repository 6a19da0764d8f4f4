/*
 * Shows an oil card order passed in through intent extras and pays for it with the Alipay SDK. pay
 * asks the presenter to check the order. For a status of "0" or "2", showAliPay runs PayTask.payV2
 * on a shared pool thread and posts the result map to payHandler. payHandler shows a toast and
 * reports the result to the presenter unless the status is "6001" or "6002". When the presenter
 * answers through showPayResult, this screen opens OilCardPayResultActivity with the result as
 * JSON and closes itself.
 */
package com.mitebex.mitebex.activity.applyoilcard;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.alipay.sdk.app.EnvUtils;
import com.alipay.sdk.app.PayTask;
import com.mitebex.mitebex.R;
import com.mitebex.mitebex.activity.CommonTitleActivity;
import com.mitebex.mitebex.bean.ALiPayBean;
import com.mitebex.mitebex.bean.OilCardPayResultBean;
import com.mitebex.mitebex.config.ApiUrls;
import com.mitebex.mitebex.contract.PaymentContract;
import com.mitebex.mitebex.executor.ExecutorHolder;
import com.mitebex.mitebex.presenter.PayPresenter;
import com.mitebex.mitebex.utils.IntentUtil;
import com.mitebex.mitebex.utils.JsonUtil;
import com.mitebex.mitebex.utils.ToastUtils;

import java.util.Map;

public class OilCardDetailActivity extends CommonTitleActivity implements PaymentContract.Screen {
    private TextView orderNumberView;
    private TextView orderTimeView;
    private TextView nameView;
    private TextView phoneView;
    private TextView idCardView;
    private TextView idAddressView;
    private TextView deliveryAddressView;
    private TextView payButton;
    PaymentContract.Presenter presenter;

    /**
     * The Handler is created as a field while the activity is built on the main thread, so
     * handleMessage runs there even though the payment message is sent from a pool thread.
     */
    Handler payHandler = new Handler(new Handler.Callback() {
        @Override
        public final boolean handleMessage(Message message) {
            // Only what == 1, as set in showAliPay, is handled; any other message falls through to
            // return false.
            if (message.what == 1) {
                @SuppressWarnings("unchecked")
                Map<String, String> resultMap = (Map<String, String>) message.obj;
                String memo = resultMap.get("memo");
                String result = resultMap.get("result");
                String resultStatus = resultMap.get("resultStatus");
                // Only the "9000" status gets the success toast; every other status shows the memo
                // from the result map.
                if ("9000".equals(resultStatus)) {
                    ToastUtils.showToast(OilCardDetailActivity.this, "支付成功");
                } else {
                    ToastUtils.showToast(OilCardDetailActivity.this, memo);
                }
                // These two stop here without calling reportPayResult; every other status, success
                // included, is reported.
                if ("6001".equals(resultStatus)||"6002".equals(resultStatus)){
                    return  false;
                }
                presenter.reportPayResult(OilCardDetailActivity.this,memo,result,resultStatus);
            }
            return false;
        }
    });

    @Override
    public void setPresenter(Object presenter) {
        this.presenter = (PaymentContract.Presenter) presenter;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_oil_card_detail);
        titleText.setText(getString(R.string.oil_card_detail_title));
        orderNumberView = (TextView) findViewById(R.id.tv_orderNumber);
        orderTimeView = (TextView) findViewById(R.id.tv_orderTime);
        nameView = (TextView) findViewById(R.id.tv_name);
        phoneView = (TextView) findViewById(R.id.tv_phone);
        idCardView = (TextView) findViewById(R.id.tv_idcard);
        idAddressView = (TextView) findViewById(R.id.tv_id_address);
        deliveryAddressView = (TextView) findViewById(R.id.tv_delivery_address);
        payButton = (TextView) findViewById(R.id.btn_pay);
        Intent intent = getIntent();
        orderNumberView.setText(IntentUtil.getStringExtraSafe(intent, "OrderNumber"));
        orderTimeView.setText(IntentUtil.getStringExtraSafe(intent, "OrderTime"));
        nameView.setText(IntentUtil.getStringExtraSafe(intent, "Name"));
        phoneView.setText(IntentUtil.getStringExtraSafe(intent, "Phone"));
        idCardView.setText(IntentUtil.getStringExtraSafe(intent, "IdCard"));
        idAddressView.setText(IntentUtil.getStringExtraSafe(intent, "IdAddress"));
        deliveryAddressView.setText(IntentUtil.getStringExtraSafe(intent, "DeliveryAddress"));
        // The PayPrice extra is formatted into the btn_pay string resource, so the button shows
        // the amount.
        payButton.setText(getString(R.string.btn_pay, IntentUtil.getStringExtraSafe(intent, "PayPrice")));
        // presenter stays unset until this construction calls setPresenter, and it is first used
        // later in pay.
        new PayPresenter(this);
    }

    public void pay(View view) {
        // The order id is read back from the text view filled in onCreate rather than from the
        // intent; "ali_pay" is passed as is.
        presenter.checkOrder(this,orderNumberView.getText().toString(), "ali_pay");
    }

    @Override
    public final void showAliPay(final ALiPayBean aliPayBean) {
        // A null bean or null data returns quietly, and any status other than "0" or "2" also
        // skips payment.
        if (aliPayBean == null || aliPayBean.data == null) {
            return;
        }
        if ("0".equals(aliPayBean.data.status) || "2".equals(aliPayBean.data.status)) {
            ExecutorHolder.getSharedPool().execute(new Runnable() {
                @Override
                public void run() {
                    // indexOf > 0 matches "test1" anywhere after the first character of baseUrl; a
                    // match switches the SDK to its sandbox environment before the task is
                    // created.
                    if (ApiUrls.baseUrl.indexOf("test1") > 0) {
                        EnvUtils.setEnv(EnvUtils.EnvEnum.SANDBOX);
                    }
                    PayTask alipay = new PayTask(OilCardDetailActivity.this);
                    // payV2 returns only once the payment flow ends, so it runs on the pool thread
                    // and hands its map back through payHandler.
                    Map<String, String> result = alipay.payV2(aliPayBean.data.response, true);
                    Message msg = new Message();
                    msg.what = 1;
                    msg.obj = result;
                    payHandler.sendMessage(msg);
                }
            });
        }
    }

    @Override
    public final void showPayResult(OilCardPayResultBean resultBean) {
        Intent intent = new Intent(this, OilCardPayResultActivity.class);
        // The bean travels as a JSON string under "data", which OilCardPayResultActivity parses
        // back into the same class.
        intent.putExtra("data", JsonUtil.toJson(resultBean, OilCardPayResultBean.class));
        startActivity(intent);
        // Finishing here means back from the result screen does not return to this already-paid
        // order.
        finish();
    }

    @Override
    public void onBackPressed() {
        // Result code 13 is set before super, so a caller that started this screen for a result
        // receives it when back closes the screen.
        setResult(13);
        super.onBackPressed();
    }
}
