package com.mitebex.mitebex.contract;

import android.app.Activity;

import com.mitebex.mitebex.b.ValueCallback;
import com.mitebex.mitebex.net.MessageEntity;

public interface InvoiceAddressContract {

    interface Screen extends ValueCallback<Presenter> {
        /**
         * kind is 1 for an invoice of type "1", 2 for any other type; entity is null on failure.
         */
        void showResult(MessageEntity entity, int kind);

        void showDeleteResult(MessageEntity entity);
    }

    interface Presenter {
        void addOrEditInvoice(Activity activity, String type, String companyName, String taxId,
                              String userId, String invoiceId, String address, String phone, String bankName, String bankCode);

        void deleteInvoice(Activity activity, int invoiceId);
    }

}
