package com.mitebex.mitebex.contract;

import android.app.Activity;

import com.mitebex.mitebex.b.ValueCallback;
import com.mitebex.mitebex.bean.InvoiceListBean;

public interface InvoiceListContract {

    interface Screen extends ValueCallback<Presenter> {
        void showInvoices(InvoiceListBean data);

    }

    interface Presenter {
        /**
         * Invoices are loaded for one user and come back through showInvoices.
         */
        void loadInvoices(Activity activity, String userId);
    }

}
