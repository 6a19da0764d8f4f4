package com.mitebex.mitebex.contract;

import android.app.Activity;

import com.mitebex.mitebex.b.ValueCallback;
import com.mitebex.mitebex.bean.ServiceListBean;

public interface ServiceListContract {

    interface View2 extends ValueCallback<Presenter> {
        void showServices(ServiceListBean data);

        /**
         * Errors arrive as separate code and message strings, not as a bean.
         */
        void showServiceError(String code, String message);

    }

    interface Presenter {
        void loadServices(Activity activity);

        /**
         * Same result path as loadServices, narrowed to one productType.
         */
        void loadServicesByType(Activity activity, String productType);
    }

}
