/*
 * Handles sign-in in three requests: an SMS code for a phone number, sign-in with that code and an
 * invite code, and the car plate and oil card number tied to a user id. Each request method stores
 * the activity and posts under a fixed request code. The three callbacks route the reply by that
 * code to showPhoneCode, showSignIn or showCarInfo. Failures on the code and sign-in steps reach
 * the view as beans that carry the server's code and message, not as null, so the screen can show
 * why.
 */
package com.mitebex.mitebex.presenter;

import android.app.Activity;
import android.text.TextUtils;

import com.mitebex.mitebex.bean.PhoneCodeBean;
import com.mitebex.mitebex.bean.SigninBean;
import com.mitebex.mitebex.config.ApiUrls;
import com.mitebex.mitebex.contract.LoginContract;
import com.mitebex.mitebex.net.HttpRequest;
import com.mitebex.mitebex.net.MessageEntity;
import com.mitebex.mitebex.utils.GsonUtil;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class SigninPresenter implements LoginContract.Presenter,
        HttpRequest.ResponseListener {

    private LoginContract.Screen view;
    private Activity activity;

    // 1 表示 验证码界面通过手机号请求验证码返回，2 表示注册界面请求注册返回，3表示查询车牌和油卡号
    public SigninPresenter(LoginContract.Screen view) {
        this.view = view;
        this.view.setPresenter(this);
    }

    @Override
    public void onError(int requestCode) {
        if (requestCode == 1) {
            view.showPhoneCode(null);
        } else if (requestCode == 2) {
            view.showSignIn(null);
        } else if (requestCode == 3) {
            // Car info errors are reported as two empty strings rather than null.
            view.showCarInfo("", "");
        }
    }

    @Override
    public void onSuccess(JSONObject data, JSONArray array, int requestCode) {
        // Null or empty data gives no view callback at all, for any of the three codes.
        if (data != null && !TextUtils.isEmpty(data.toString())) {
            if (requestCode == 1) {
                view.showPhoneCode(GsonUtil.fromJson(data.toString(), PhoneCodeBean.class));
            } else if (requestCode == 2) {
                view.showSignIn(GsonUtil.fromJson(data.toString(), SigninBean.class));
            } else if (requestCode == 3) {
                // Car info is shown only when "code" is 200 and the nested "data" object has both
                // "hphm" and "oil_number". Any other code or a missing field gives two empty
                // strings.
                try {
                    int result = data.getInt("code");
                    if (result == 200) {
                        JSONObject jsonObject = data.getJSONObject("data");
                        String carNum = jsonObject.getString("hphm");
                        String oilNumber = jsonObject.getString("oil_number");
                        view.showCarInfo(carNum, oilNumber);
                    } else {
                        view.showCarInfo("", "");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    view.showCarInfo("", "");
                }

            }
        }
    }

    @Override
    public void onFailure(MessageEntity entity, int requestCode) {
        if (requestCode == 1) {
            // The bean is built here so the view gets the failure code and message through the
            // same method it uses for success.
            PhoneCodeBean phoneCodeBean = new PhoneCodeBean();
            phoneCodeBean.code = entity.getCode();
            phoneCodeBean.message = entity.getMessage();
            view.showPhoneCode(phoneCodeBean);
        } else if (requestCode == 2) {
            SigninBean loginBean = new SigninBean();
            loginBean.code = entity.getCode();
            loginBean.message = entity.getMessage();
            view.showSignIn(loginBean);
        } else if (requestCode == 3) {
            view.showCarInfo("", "");
        }
    }

    @Override
    public void requestPhoneCode(Activity activity, String cellphoneNumber) {
        this.activity = activity;
        HashMap<String, Object> map = new HashMap<>();
        map.put("mobile", cellphoneNumber);
        // The phone number goes under "mobile" here but under "username" in signIn.
        new HttpRequest(this.activity, ApiUrls.accountUrl, "messageAuth",
                "jsonObject", 1, map, true, this).send();
    }

    @Override
    public void signIn(Activity activity, String cellphoneNumber, String smsKey, String smsCode,
                       String inviteCode) {
        this.activity = activity;
        HashMap<String, Object> map = new HashMap<>();
        map.put("username", cellphoneNumber);
        map.put("sms_key", smsKey);
        map.put("sms_code", smsCode);
        map.put("invite_code", inviteCode);
        new HttpRequest(this.activity, ApiUrls.accountUrl, "signin",
                "jsonObject", 2, map, true, this).send();
    }

    /**
     * userId is sent as "user_id" to the wechat endpoint under request code 3.
     */
    @Override
    public void queryCarInfo(Activity activity, String userId) {
        this.activity = activity;
        HashMap<String, Object> map = new HashMap<>();
        map.put("user_id", userId);
        new HttpRequest(this.activity, ApiUrls.wechatUrl, "appRegGetHphmInfo",
                "jsonObject", 3, map, true, this).send();
    }
}
