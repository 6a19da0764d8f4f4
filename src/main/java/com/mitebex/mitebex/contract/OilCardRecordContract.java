package com.mitebex.mitebex.contract;

import android.app.Activity;

import com.mitebex.mitebex.b.ValueCallback;
import com.mitebex.mitebex.bean.ApplyOilCardRecordListBean;

public interface OilCardRecordContract {

    /**
     * Records arrive in showRecords; finishRefresh carries no data.
     */
    interface Screen extends ValueCallback<Presenter> {
        void showRecords(ApplyOilCardRecordListBean data);

        void finishRefresh();

    }

    interface Presenter {
        /**
         * The caller passes page, isRefresh and showLoading on every call; this interface gives the
         * presenter no paging state of its own.
         */
        void loadRecords(Activity activity, int page, boolean isRefresh, boolean showLoading);
    }

}
