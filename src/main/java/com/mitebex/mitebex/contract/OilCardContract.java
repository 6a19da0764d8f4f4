package com.mitebex.mitebex.contract;

import android.app.Activity;

import com.mitebex.mitebex.b.ValueCallback;
import com.mitebex.mitebex.net.MessageEntity;

/**
 * Splits oil card lookup and binding between a view and a presenter.
 */
public interface OilCardContract {

    interface Screen extends ValueCallback<Presenter> {
        void showBindResult(MessageEntity data);

        void showCardHolder(String holderName);
    }

    interface Presenter {
        /**
         * Account and card number are plain strings, and each call gets the Activity it runs in.
         */
        void queryCard(Activity activity, String account);

        void bindCard(Activity activity, String bankCard);
    }

}
