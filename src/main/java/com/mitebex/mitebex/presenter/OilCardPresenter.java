/*
 * Looks up who holds an oil card and binds a card number, both against the oil card endpoint.
 * queryCard uses request code 1 and ends in showCardHolder, while bindCard uses code 2 and ends in
 * showBindResult. Errors and failures give those methods null, and failures show the server
 * message first. A bind reply counts as success only when its "code" field is 10000.
 */
package com.mitebex.mitebex.presenter;

import android.app.Activity;
import android.text.TextUtils;

import com.mitebex.mitebex.config.ApiUrls;
import com.mitebex.mitebex.contract.OilCardContract;
import com.mitebex.mitebex.net.HttpRequest;
import com.mitebex.mitebex.net.MessageEntity;
import com.mitebex.mitebex.utils.ToastUtils;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class OilCardPresenter implements OilCardContract.Presenter,
        HttpRequest.ResponseListener {

    OilCardContract.Screen view;
    /**
     * Overwritten by each request so that onFailure shows its toast in the latest activity.
     */
    Activity activity;

    public OilCardPresenter(OilCardContract.Screen view) {
        this.view = view;
        view.setPresenter(this);
    }


    @Override
    public void queryCard(Activity activity, String oilCard) {
        this.activity = activity;
        HashMap<String, Object> map = new HashMap<>();
        map.put("time", System.currentTimeMillis());
        map.put("sign", "");
        map.put("oil_card", oilCard);
        new HttpRequest(this.activity, ApiUrls.oilCardUrl, "getOilCardInfo",
                "jsonObject", 1, map, true, this).send();
    }

    @Override
    public void bindCard(Activity activity, String oilCard) {
        this.activity = activity;
        HashMap<String, Object> map = new HashMap<>();
        map.put("time", System.currentTimeMillis());
        map.put("sign", "");
        map.put("oil_card", oilCard);
        new HttpRequest(this.activity, ApiUrls.oilCardUrl, "bindCard",
                "jsonObject", 2, map, true, this).send();
    }

    @Override
    public void onError(int requestCode) {
        if (requestCode == 2) {
            view.showBindResult(null);
        } else if (requestCode == 1) {
            view.showCardHolder(null);
        }
    }

    @Override
    public void onSuccess(JSONObject data, JSONArray array, int requestCode) {
        // With null or empty data neither view method is called, so the screen gets no callback
        // for that reply.
        if (data != null && !TextUtils.isEmpty(data.toString())) {
            if (requestCode == 2) {
                try {
                    int code = data.getInt("code");
                    // Any other code, or a missing or non-integer "code" field, gives the view
                    // null. Success is reported with a MessageEntity built here, not one parsed
                    // from the server.
                    if (code == 10000) {
                        view.showBindResult(new MessageEntity(10000, "绑卡成功"));
                    } else {
                        view.showBindResult(null);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    view.showBindResult(null);
                }
            } else if (requestCode == 1) {
                try {
                    // The lookup passes the "username" field to showCardHolder, or null when it
                    // cannot be read.
                    view.showCardHolder(data.getString("username"));
                } catch (JSONException e) {
                    e.printStackTrace();
                    view.showCardHolder(null);
                }
            }
        }
    }

    @Override
    public void onFailure(MessageEntity entity, int requestCode) {
        ToastUtils.showToast(activity, entity.getMessage());
        if (requestCode == 2) {
            view.showBindResult(null);
        } else if (requestCode == 1) {
            view.showCardHolder(null);
        }
    }
}
