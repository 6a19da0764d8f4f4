package com.mitebex.mitebex.contract;

import android.app.Activity;

import com.mitebex.mitebex.b.ValueCallback;
import com.mitebex.mitebex.bean.ALiPayBean;
import com.mitebex.mitebex.bean.OilCardPayResultBean;

public interface PaymentContract {

    /**
     * Two result paths: showAliPay for Alipay data and showPayResult for the payment outcome.
     */
    interface View2 extends ValueCallback<Presenter> {
        void showAliPay(ALiPayBean data);

        void showPayResult(OilCardPayResultBean data);

    }

    interface Presenter {
        /**
         * Money is a String, so any parsing or formatting happens on either side of this call.
         */
        void payByAccount(Activity activity, String orderId, String money);

        /**
         * Card payment adds the card number before money; all are Strings, so order matters.
         */
        void payByCard(Activity activity, String orderId, String bankCardNo, String money);
    }

}
