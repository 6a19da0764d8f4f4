package com.mitebex.mitebex.contract;

import android.app.Activity;

import com.mitebex.mitebex.b.ValueCallback;
import com.mitebex.mitebex.bean.ServiceListBean;

public interface ServiceListContract {

    interface Screen extends ValueCallback<Presenter> {
        void showServices(ServiceListBean data);

        /**
         * The plate and oil number of the user's car arrive as two strings, not as a bean.
         */
        void showCarInfo(String hphm, String oilNumber);

    }

    interface Presenter {
        void loadServices(Activity activity);

        /**
         * Looks up the car of userId; the result comes to showCarInfo.
         */
        void queryCarInfo(Activity activity, String userId);
    }

}
