/*
 * Sends invoice-title add/edit and delete requests and turns each reply into a MessageEntity for
 * the screen. Each request records the activity so a later failure toast has a context, and tags
 * the call with a request code. The three callbacks use that code to pick the view method: 1 and 3
 * go to showResult, and 2 goes to showDeleteResult. For these codes every outcome, including
 * errors and failures, reaches the view once, with null when there is no usable reply.
 */
package com.mitebex.mitebex.presenter;

import android.app.Activity;
import android.text.TextUtils;

import com.mitebex.mitebex.config.ApiUrls;
import com.mitebex.mitebex.contract.InvoiceAddressContract;
import com.mitebex.mitebex.net.HttpRequest;
import com.mitebex.mitebex.net.MessageEntity;
import com.mitebex.mitebex.utils.GsonUtil;
import com.mitebex.mitebex.utils.ToastUtils;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * description: 发票抬头界面Presenter实现
 */
public final class InvoiceAddressPresenter implements InvoiceAddressContract.Presenter,
        HttpRequest.ResponseListener {

    InvoiceAddressContract.Screen view;
    /**
     * Set by each request method and read by onFailure for its toast, so it holds the activity of
     * the most recent request.
     */
    Activity activity;

    public InvoiceAddressPresenter(InvoiceAddressContract.Screen view) {
        this.view = view;
        this.view.setPresenter(this);
    }

    @Override
    public void addOrEditInvoice(Activity activity, String type, String companyName, String taxId,
                                 String userId, String invoiceId, String address, String phone, String bankName, String bankCode) {
        this.activity = activity;
        HashMap<String, Object> map = new HashMap<>();
        map.put("type", type);
        map.put("name", companyName);
        map.put("taxId", taxId);
        map.put("user_id", userId);
        map.put("id", invoiceId);
        map.put("address", address);
        map.put("phone", phone);
        map.put("bank_name", bankName);
        map.put("bank_code", bankCode);

        // Type "1" maps to request code 1 and any other type to 3. The callbacks then pass mode 1
        // or 2 to showResult, so type "2" ends up as showResult(..., 2).
        int requestCode;
        if ("1".equals(type)) {
            requestCode = 1;
        } else {
            requestCode = 3;
        }
        new HttpRequest(this.activity, ApiUrls.invoiceUrl, "userInvoiceAddOrEdit",
                "jsonObject", requestCode, map, true, this).send();
    }

    @Override
    public void deleteInvoice(Activity activity, int invoiceId) {
        this.activity = activity;
        HashMap<String, Object> map = new HashMap<>();
        // The server key here is "iid", not the "id" used when editing.
        map.put("iid", invoiceId);

        int requestCode = 2;
        new HttpRequest(this.activity, ApiUrls.invoiceUrl, "userInvoiceDel",
                "jsonObject", requestCode, map, true, this).send();
    }

    @Override
    public void onError(int requestCode) {
        if (requestCode == 2) {
            view.showDeleteResult(null);
        } else if (requestCode == 1){
            view.showResult(null, 1);
        } else if (requestCode == 3){
            view.showResult(null, 2);
        }
    }

    @Override
    public void onSuccess(JSONObject data, JSONArray array, int requestCode) {
        if (requestCode == 2) {
            // A null reply, or one whose JSON text is empty, gives the view null instead of a
            // parsed entity.
            if (data != null && !TextUtils.isEmpty(data.toString())) {
                view.showDeleteResult(GsonUtil.fromJson(data.toString(), MessageEntity.class));
            } else {
                view.showDeleteResult(null);
            }
        } else if (requestCode == 1) {
            if (data != null && !TextUtils.isEmpty(data.toString())) {
                view.showResult(GsonUtil.fromJson(data.toString(), MessageEntity.class), 1);
            } else {
                view.showResult(null, 1);
            }
        } else if (requestCode == 3) {
            if (data != null && !TextUtils.isEmpty(data.toString())) {
                view.showResult(GsonUtil.fromJson(data.toString(), MessageEntity.class), 2);
            } else {
                view.showResult(null, 2);
            }
        }
    }

    @Override
    public void onFailure(MessageEntity entity, int requestCode) {
        // The server message is shown first, then the view gets null just as in onError.
        ToastUtils.showToast(activity, entity.getMessage());
        if (requestCode == 2) {
            view.showDeleteResult(null);
        } else if (requestCode == 1){
            view.showResult(null, 1);
        } else if (requestCode == 3){
            view.showResult(null, 2);
        }
    }
}
