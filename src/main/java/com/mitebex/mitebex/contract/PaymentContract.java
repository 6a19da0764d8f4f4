package com.mitebex.mitebex.contract;

import android.app.Activity;

import com.mitebex.mitebex.b.ValueCallback;
import com.mitebex.mitebex.bean.ALiPayBean;
import com.mitebex.mitebex.bean.OilCardPayResultBean;

public interface PaymentContract {

    /**
     * Two result paths: showAliPay for Alipay data and showPayResult for the payment outcome.
     */
    interface Screen extends ValueCallback<Presenter> {
        void showAliPay(ALiPayBean data);

        void showPayResult(OilCardPayResultBean data);

    }

    interface Presenter {
        /**
         * Checks the order before it is paid through payChannel; the answer comes to showAliPay.
         */
        void checkOrder(Activity activity, String orderId, String payChannel);

        /**
         * Reports Alipay's memo, result and resultStatus; all are Strings, so order matters.
         */
        void reportPayResult(Activity activity, String memo, String result, String resultStatus);
    }

}
