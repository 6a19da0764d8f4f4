/*
 * Loads pages of oil card application records for a list screen with pull-to-refresh. loadRecords
 * posts the page number to the card endpoint under the code held in requestCode. Each callback
 * then ends the refresh and, for that code, gives the screen an ApplyOilCardRecordListBean or
 * null. Failures also show the server message as a toast.
 */
package com.mitebex.mitebex.presenter;

import android.app.Activity;

import com.mitebex.mitebex.bean.ApplyOilCardRecordListBean;
import com.mitebex.mitebex.config.ApiUrls;
import com.mitebex.mitebex.contract.OilCardRecordContract;
import com.mitebex.mitebex.net.HttpRequest;
import com.mitebex.mitebex.net.MessageEntity;
import com.mitebex.mitebex.utils.JsonUtil;
import com.mitebex.mitebex.utils.ToastUtils;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public final class OrderListPresenter implements OilCardRecordContract.Presenter,
        HttpRequest.ResponseListener {

    private OilCardRecordContract.Screen view;
    /**
     * The callbacks compare with this.requestCode because their parameter of the same name hides
     * this field.
     */
    int requestCode = 1;
    int secondRequestCode = 2;
    int thirdRequestCode = 3;
    /**
     * Set by loadRecords even when no request is sent, and read by onFailure for its toast.
     */
    private Activity activity;

    public OrderListPresenter(OilCardRecordContract.Screen view) {
        this.view = view;
        this.view.setPresenter(this);
    }

    @Override
    public void loadRecords(Activity activity, int pages, boolean isRefresh,
                            boolean showLoading) {
        this.activity = activity;
        // A request is sent only on refresh or for page 1; any other page just calls finishRefresh
        // and nothing is sent.
        if (isRefresh || pages == 1) {
            HashMap<String, Object> map = new HashMap<>();
            map.put("pages", pages);
            new HttpRequest(activity, ApiUrls.conductCardUrl, "getOrderList",
                    "jsonObject", requestCode, map, showLoading, this)
                    .send();
        } else {
            view.finishRefresh();
        }
    }

    @Override
    public void onError(int requestCode) {
        // Every callback calls finishRefresh first, whatever the request code, before records are
        // handed over.
        view.finishRefresh();
        if (requestCode == this.requestCode) {
            view.showRecords(null);
        }
    }

    @Override
    public void onSuccess(JSONObject data, JSONArray array, int requestCode) {
        view.finishRefresh();
        if (requestCode == this.requestCode) {
            // The JSON object is serialised back to text and parsed into the record list bean with
            // JsonUtil.
            view.showRecords(JsonUtil.fromJson(data.toString(),
                    ApplyOilCardRecordListBean.class));
        }
    }

    @Override
    public void onFailure(MessageEntity entity, int requestCode) {
        ToastUtils.showToast(activity, entity.getMessage());
        view.finishRefresh();
        if (requestCode == this.requestCode) {
            view.showRecords(null);
        }
    }
}
