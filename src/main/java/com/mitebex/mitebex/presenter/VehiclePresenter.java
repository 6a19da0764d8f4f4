/*
 * Asks the server for a user's vehicle info and for the service list, then hands the results to
 * the view. The constructor registers this presenter with the view. The presenter is also the
 * listener for both requests, and it tells them apart by request code: 1 for vehicle info, 505 for
 * services. Error and failure callbacks give the view empty strings or null, not data.
 */
package com.mitebex.mitebex.presenter;

import android.app.Activity;
import android.text.TextUtils;

import com.mitebex.mitebex.bean.ServiceListBean;
import com.mitebex.mitebex.config.ApiUrls;
import com.mitebex.mitebex.contract.ServiceListContract;
import com.mitebex.mitebex.net.HttpRequest;
import com.mitebex.mitebex.net.MessageEntity;
import com.mitebex.mitebex.utils.GsonUtil;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class VehiclePresenter implements ServiceListContract.Presenter, HttpRequest.ResponseListener {

    ServiceListContract.Screen view;

    Activity activity;

    public VehiclePresenter(ServiceListContract.Screen view) {
        this.view = view;
        this.view.setPresenter(this);
    }

    @Override
    public final void queryCarInfo(Activity activity, String userId) {
        // Each query overwrites the stored activity, which the request then receives.
        this.activity = activity;
        HashMap<String, Object> map = new HashMap();
        map.put("user_id", userId);
        // The signature is sent empty, and time is the current epoch time in milliseconds.
        map.put("sign", "");
        map.put("time", System.currentTimeMillis());
        // Request code 1 sends the reply to the vehicle branches of onSuccess, onError and
        // onFailure.
        new HttpRequest(this.activity, ApiUrls.wechatUrl, "appRegGetHphmInfo", "jsonObject", 1, map, true, this).send();
    }

    @Override
    public final void loadServices(Activity activity) {
        this.activity = activity;
        // Request code 505 sends the reply to the service-list branches.
        new HttpRequest(this.activity, ApiUrls.findPageUrl, "getService", "jsonObject", 505, true, this).send();
    }

    @Override
    public final void onError(int requestCode) {
        if (requestCode == 1) {
            view.showCarInfo("","");
        } else if (requestCode == 505) {
            view.showServices(null);
        }
    }

    @Override
    public final void onSuccess(JSONObject jsonObject, JSONArray jsonArray, int requestCode) {
        if (requestCode == 1) {
            if (jsonObject != null && !TextUtils.isEmpty(jsonObject.toString())) {
                try {
                    // The plate and oil number are shown only when the code is 200 and data has
                    // both hphm and oil_number; a missing field throws a JSONException, and the
                    // view gets empty strings.
                    if (jsonObject.getInt("code") == 200) {
                        JSONObject data = jsonObject.getJSONObject("data");
                        String vehiclePlatenumber = data.getString("hphm");
                        String oilNumber = data.getString("oil_number");
                        view.showCarInfo(vehiclePlatenumber,oilNumber);
                    }
                    else
                        view.showCarInfo("","");

                } catch (JSONException e) {
                    e.printStackTrace();
                    view.showCarInfo("","");
                }
            } else {
                view.showCarInfo("","");
            }
        } else if (requestCode == 505) {
            if (jsonObject != null && !TextUtils.isEmpty(jsonObject.toString())) {
                // The whole response text is parsed again by Gson into a ServiceListBean.
                view.showServices(GsonUtil.fromJson(jsonObject.toString(), ServiceListBean.class));
            } else {
                view.showServices(null);
            }
        }
    }

    @Override
    public final void onFailure(MessageEntity messageEntity, int requestCode) {
        if (requestCode == 1) {
            view.showCarInfo("","");
        } else if (requestCode == 505) {
            view.showServices(null);
        }
    }
}
