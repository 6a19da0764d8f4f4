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
         * The card number is a plain string, and each call gets the Activity it runs in.
         */
        void queryCard(Activity activity, String oilCard);

        void bindCard(Activity activity, String oilCard);
    }

}
