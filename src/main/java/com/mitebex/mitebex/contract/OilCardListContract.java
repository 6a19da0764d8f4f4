/*
 * Pairs a screen that shows an oil card list with a presenter that loads that list within an
 * Activity.
 */
package com.mitebex.mitebex.contract;

import android.app.Activity;

import com.mitebex.mitebex.b.ValueCallback;
import com.mitebex.mitebex.bean.OilCardListBean;

public interface OilCardListContract {

    interface Screen extends ValueCallback<Presenter> {
        void showOilCards(OilCardListBean data);

    }

    interface Presenter {
        void loadOilCards(Activity activity);
    }

}
