/*
 * Fetches the oil card list and shows it on the screen as an OilCardListBean. loadOilCards posts a
 * timestamped request under code 1. The callbacks parse a non-empty JSON reply with Gson and
 * otherwise give the screen null, showing the server message as a toast first on failure.
 */
package com.mitebex.mitebex.presenter;

import android.app.Activity;
import android.text.TextUtils;

import com.mitebex.mitebex.bean.OilCardListBean;
import com.mitebex.mitebex.config.ApiUrls;
import com.mitebex.mitebex.contract.OilCardListContract;
import com.mitebex.mitebex.net.HttpRequest;
import com.mitebex.mitebex.net.MessageEntity;
import com.mitebex.mitebex.utils.GsonUtil;
import com.mitebex.mitebex.utils.ToastUtils;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public final class OilCardListPresenter implements OilCardListContract.Presenter,
        HttpRequest.ResponseListener {

    OilCardListContract.Screen view;
    /**
     * Set by loadOilCards and read by onFailure for its toast.
     */
    Activity activity;

    public OilCardListPresenter(OilCardListContract.Screen view) {
        this.view = view;
        this.view.setPresenter(this);
    }

    @Override
    public void loadOilCards(Activity activity) {
        this.activity = activity;
        HashMap<String, Object> map = new HashMap<>();
        map.put("time", System.currentTimeMillis());
        map.put("sign", "");
        new HttpRequest(this.activity, ApiUrls.oilCardUrl, "getOilCardList",
                "jsonObject", 1, map, true, this).send();
    }

    @Override
    public void onError(int requestCode) {
        // Only request code 1 is handled; each callback ignores any other code.
        if (requestCode == 1) {
            view.showOilCards(null);
        }
    }

    @Override
    public void onSuccess(JSONObject data, JSONArray array, int requestCode) {
        if (requestCode == 1) {
            // A null reply, or one whose text is empty, gives the screen null rather than an empty
            // bean.
            if (data != null && !TextUtils.isEmpty(data.toString())) {
                view.showOilCards(GsonUtil.fromJson(data.toString(), OilCardListBean.class));
            } else {
                view.showOilCards(null);
            }
        }
    }

    @Override
    public void onFailure(MessageEntity entity, int requestCode) {
        if (requestCode == 1) {
            ToastUtils.showToast(activity, entity.getMessage());
            view.showOilCards(null);
        }
    }
}
