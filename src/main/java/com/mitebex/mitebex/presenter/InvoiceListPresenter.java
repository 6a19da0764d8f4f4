/*
 * Loads one user's invoice titles and passes them to the screen as an InvoiceListBean.
 * loadInvoices posts the user id under request code 1, and on success the JSON object is parsed
 * with Gson. On error, empty data or server failure the screen gets null instead, and a failure
 * also shows the server message as a toast.
 */
package com.mitebex.mitebex.presenter;

import android.app.Activity;
import android.text.TextUtils;

import com.mitebex.mitebex.bean.InvoiceListBean;
import com.mitebex.mitebex.config.ApiUrls;
import com.mitebex.mitebex.contract.InvoiceListContract;
import com.mitebex.mitebex.net.HttpRequest;
import com.mitebex.mitebex.net.MessageEntity;
import com.mitebex.mitebex.utils.GsonUtil;
import com.mitebex.mitebex.utils.ToastUtils;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * description: 发票抬头列表界面Presenter实现
 */
public final class InvoiceListPresenter implements InvoiceListContract.Presenter,
        HttpRequest.ResponseListener {

    InvoiceListContract.Screen view;
    /**
     * Kept from the latest loadInvoices call so onFailure has a context for its toast.
     */
    Activity activity;

    public InvoiceListPresenter(InvoiceListContract.Screen view) {
        this.view = view;
        this.view.setPresenter(this);
    }

    @Override
    public void loadInvoices(Activity activity, String userId) {
        this.activity = activity;
        HashMap<String, Object> map = new HashMap<>();
        map.put("user_id", userId);
        int requestCode = 1;
        new HttpRequest(this.activity, ApiUrls.invoiceUrl, "userInvoiceList",
                "jsonObject", requestCode, map, true, this).send();
    }

    @Override
    public void onError(int requestCode) {
        if (requestCode == 1) {
            view.showInvoices(null);
        }
    }

    @Override
    public void onSuccess(JSONObject data, JSONArray array, int requestCode) {
        if (requestCode == 1) {
            // Null or empty data counts as no result, not as an empty list.
            if (data != null && !TextUtils.isEmpty(data.toString())) {
                view.showInvoices(GsonUtil.fromJson(data.toString(), InvoiceListBean.class));
            } else {
                view.showInvoices(null);
            }
        }
    }

    @Override
    public void onFailure(MessageEntity entity, int requestCode) {
        if (requestCode == 1) {
            ToastUtils.showToast(activity, entity.getMessage());
            view.showInvoices(null);
        }
    }
}
