package com.mitebex.mitebex.contract;

import android.app.Activity;
import android.content.Context;

import com.mitebex.mitebex.b.ValueCallback;
import com.mitebex.mitebex.bean.CreateCardBean;

public interface CreateCardContract {

    interface Screen extends ValueCallback<Presenter> {
        void showCreateResult(CreateCardBean data);

        /**
         * The view exposes its Context so the presenter can reach resources.
         */
        Context getContext();

    }

    interface Presenter {
        /**
         * Eight String parameters in fixed order. Swapping two still compiles, so pass them by
         * position with care.
         */
        void createCard(Activity activity, String userRealName, String cellphone, String cardId, String address,
                        String receiveCity, String receiveAddress, String frontPath, String backPath);
    }

}
