/*
 * Links a WeChat identity to a phone number and then signs the user in. The WeChat name, head
 * image and unionid come from the launching intent. getPhoneCode asks for an SMS code (type 1),
 * and the reply stores smsKey and starts a 60-second countdown on the button. The text watchers
 * turn on the bind button only when smsKey is set, the phone is 11 characters and the code has at
 * least 4 characters. sendBind signs in (type 2), saves the session to ConfigPreferences and
 * registers the user id with the push SDK. It then asks for car data (type 3), which opens either
 * the main screen or plate entry and always closes this activity.
 */
package com.mitebex.mitebex.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.jpush.android.command.MessageSender;
import cn.jpush.android.request.ResultCallback;

import com.mitebex.mitebex.R;
import com.mitebex.mitebex.bean.PhoneCodeBean;
import com.mitebex.mitebex.bean.SigninBean;
import com.mitebex.mitebex.config.ApiUrls;
import com.mitebex.mitebex.image.ImageLoader;
import com.mitebex.mitebex.net.HttpRequest;
import com.mitebex.mitebex.net.MessageEntity;
import com.mitebex.mitebex.utils.ConfigPreferences;
import com.mitebex.mitebex.utils.DensityUtil;
import com.mitebex.mitebex.utils.DrawableUtils;
import com.mitebex.mitebex.utils.GsonUtil;
import com.mitebex.mitebex.utils.IntentUtil;
import com.mitebex.mitebex.utils.PageJumpUtil;
import com.mitebex.mitebex.utils.PatternUtils;
import com.mitebex.mitebex.utils.ToastUtils;
import com.mitebex.mitebex.widget.CircleImageView;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WXBindActivity extends TitleActivity implements HttpRequest.ResponseListener {

    TextView wxNameText;
    CircleImageView headImage;
    EditText phoneInput, phoneCodeInput;
    Button getCodeButton, bindButton;
    /**
     * smsKey stays null until a code request succeeds; it is sent back with the sign-in so the
     * server can match the code.
     */
    String smsKey, weixinName, weixinHead, weixinUnionId;
    /**
     * Countdown for the resend button; it is cancelled in onDestroy so its ticks cannot touch
     * views after destruction.
     */
    CountDownTimer timer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_wxbind);
        setTitleText(getResources().getString(R.string.title_bindwx));
        rootLayout.setBackgroundDrawable(getResources().getDrawable(R.mipmap.ic_data_banner_b));

        headImage = (CircleImageView) findViewById(R.id.civ_bindwx_head_portrait);
        wxNameText = (TextView) findViewById(R.id.tv_bindwx_wx_name);
        phoneInput = (EditText) findViewById(R.id.et_bindwx_input_phone);
        phoneCodeInput = (EditText) findViewById(R.id.et_bindwx_phone_code);
        getCodeButton = (Button) findViewById(R.id.btn_bindwx_get_phone_code);
        bindButton = (Button) findViewById(R.id.btn_bindwx_bind);
        phoneInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Both watchers hold the same rule, so an edit in either field checks it again. It
                // is not checked when smsKey arrives, so the button turns on only at the next
                // edit. Example: phone "12345678901", code "123", key set, gives a disabled
                // button; typing a fourth digit enables it.
                if (!TextUtils.isEmpty(smsKey) && phoneInput.getText() != null && !TextUtils.isEmpty(phoneInput.getText())
                        && phoneInput.getText().toString().length() == 11 && phoneCodeInput.getText() != null
                        && !TextUtils.isEmpty(phoneCodeInput.getText()) && phoneCodeInput.getText().toString().length() >= 4) {
                    bindButton.setEnabled(true);
                } else {
                    bindButton.setEnabled(false);
                }
            }
        });
        phoneCodeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!TextUtils.isEmpty(smsKey) && phoneInput.getText() != null && !TextUtils.isEmpty(phoneInput.getText())
                        && phoneInput.getText().toString().length() == 11 && phoneCodeInput.getText() != null
                        && !TextUtils.isEmpty(phoneCodeInput.getText()) && phoneCodeInput.getText().toString().length() >= 4) {
                    bindButton.setEnabled(true);
                } else {
                    bindButton.setEnabled(false);
                }
            }
        });
        // Missing extras are read through IntentUtil's safe getter, and these three values are
        // sent unchanged in sendBind.
        Intent intent = getIntent();
        weixinName = IntentUtil.getStringExtraSafe(intent, "weixin_name");
        weixinHead = IntentUtil.getStringExtraSafe(intent, "weixin_head");
        weixinUnionId = IntentUtil.getStringExtraSafe(intent, "unionid");
        wxNameText.setText(weixinName);
        ImageLoader.loadImage(getApplicationContext(), weixinHead, headImage);
    }

    public void getPhoneCode(View view) {
        if (phoneInput.getText() != null && !TextUtils.isEmpty(phoneInput.getText().toString())) {
            // The pattern accepts exactly 11 digits starting with 1; a 10-digit number or one
            // starting with 2 gets the "enter a valid phone number" toast, and no request is sent.
            if (PatternUtils.matches("^[1]\\d{10}$", phoneInput.getText().toString())) {
                HashMap<String, Object> paramsMap = new HashMap<>();
                paramsMap.put("mobile", phoneInput.getText().toString());
                new HttpRequest(this, ApiUrls.accountUrl, "messageAuth", "jsonObject",
                        1, paramsMap, true, this).execute();
            } else {
                ToastUtils.showToast(this, "请输入正确的手机号");
            }
        } else {
            ToastUtils.showToast(this, "请输入手机号");
        }
    }

    /**
     * 点击绑定，并登录
     */
    public void sendBind(View view) {
        // The SMS key from the earlier code request goes along with the typed code; openid is read
        // from preferences, not from the intent.
        HashMap<String, Object> params = new HashMap<>();
        params.put("username", phoneInput.getText().toString());
        params.put("sms_key", smsKey);
        params.put("sms_code", phoneCodeInput.getText().toString());
        params.put("weixin_unionid", weixinUnionId);
        params.put("weixin_head", weixinHead);
        params.put("weixin_name", weixinName);
        params.put("openid", ConfigPreferences.getInstance(this).getString("openid", ""));
        new HttpRequest(this, ApiUrls.accountUrl, "signin", "jsonObject", 2, params, true, this).execute();
    }

    @Override
    public void onError(int type) {

    }

    @Override
    public void onSuccess(JSONObject response, JSONArray jsonList, int type) {
        if (response != null && !TextUtils.isEmpty(response.toString())) {
            if (type == 1) {
                // 验证码获取
                PhoneCodeBean phoneCodeBean = GsonUtil.fromJson(response.toString(), PhoneCodeBean.class);
                // Without data in the reply, no key is stored and the button stays enabled, so the
                // user can ask again.
                if (phoneCodeBean != null && phoneCodeBean.data != null) {
                    smsKey = phoneCodeBean.data.key;
                    getCodeButton.setEnabled(false);
                    // Makes room on the left for the timer icon and aligns the text vertically;
                    // onFinish reverses each of these changes.
                    getCodeButton.setPadding(DensityUtil.dpToPx(this, 26.0F), 0, 0, 0);
                    getCodeButton.setCompoundDrawables(DrawableUtils.getDrawable(this, R.mipmap.ic_signin_time), null, null, null);
                    getCodeButton.setGravity(Gravity.CENTER_VERTICAL);
                    // Counts 60 s in 1 s steps; a tick with 59999 ms left shows "59 s" because
                    // integer division drops the remainder.
                    timer = new CountDownTimer(60000, 1000) {
                        @Override
                        public void onTick(long millisUntilFinished) {
                            getCodeButton.setText(millisUntilFinished / 1000 + " s");
                        }

                        @Override
                        public void onFinish() {
                            getCodeButton.setEnabled(true);
                            getCodeButton.setText(getResources().getString(R.string.text_bindwx_again_get_phone_code));
                            getCodeButton.setPadding(0, 0, 0, 0);
                            getCodeButton.setCompoundDrawables(null, null, null, null);
                            getCodeButton.setGravity(Gravity.CENTER);
                        }
                    };
                    timer.start();
                }
            } else if (type == 2) {
                SigninBean signinBean = GsonUtil.fromJson(response.toString(), SigninBean.class);
                // Sign-in treats code 0 as success, unlike the car query below, which checks for
                // 200.
                if (signinBean.code != 0) {
                    ToastUtils.showToast(this, signinBean.message);
                } else {
                    if (signinBean.data != null) {
                        // 保存相关信息
                        ConfigPreferences.getInstance(WXBindActivity.this).saveString("user_id", signinBean.data.id);
                        ConfigPreferences.getInstance(WXBindActivity.this).saveString("token", signinBean.data.token);
                        ConfigPreferences.getInstance(WXBindActivity.this).saveString("invite_code", signinBean.data.invite_code);
                        ConfigPreferences.getInstance(WXBindActivity.this).saveString("phone", signinBean.data.phone);
                        ConfigPreferences.getInstance(WXBindActivity.this).saveString("weixin_name", signinBean.data.weixin_name);
                        ConfigPreferences.getInstance(WXBindActivity.this).saveString("weixin_head", signinBean.data.weixin_head);
                        ConfigPreferences.getInstance(WXBindActivity.this).saveBoolean("isLoginAndJumpLogin", true);
                        // Registers the new user id with the push SDK; the callback overrides
                        // nothing.
                        MessageSender.send(this, signinBean.data.id, new ResultCallback() {
                        });
                        // 获取车辆信息
                        String userId = signinBean.data.id;
                        HashMap<String, Object> params = new HashMap<>();
                        params.put("user_id", userId);
                        // Type 3 car query for the user just signed in; its reply decides which
                        // screen opens next.
                        new HttpRequest(this, ApiUrls.wechatUrl, "appRegGetHphmInfo", "jsonObject",
                                3, params, false, this).execute();
                    }
                }
            } else if (type == 3) {
                try {
                    // Both plate and fuel number must be non-empty to go straight to MainActivity.
                    // Otherwise plate entry opens, filled with whatever values came back.
                    if (response.getInt("code") == 200) {
                        JSONObject carObj = response.getJSONObject("data");
                        String hphm = carObj.getString("hphm");
                        String oil_number = carObj.getString("oil_number");
                        if (!TextUtils.isEmpty(hphm) && !TextUtils.isEmpty(oil_number)) {
                            startActivity(new Intent(this, MainActivity.class));
                        } else {
                            // 跳转输入车牌页面
                            PageJumpUtil.startInputCarNumInfo(this, hphm, oil_number);
                        }
                    } else {
                        // 跳转输入车牌页面
                        PageJumpUtil.startInputCarNumInfo(this, "", "");
                    }
                } catch (JSONException e) {
                    // A missing "code", "data", "hphm" or "oil_number" key throws here and sends
                    // the user to an empty plate entry screen.
                    e.printStackTrace();
                    // 跳转输入车牌页面
                    PageJumpUtil.startInputCarNumInfo(this, "", "");
                } finally {
                    // Runs on every path, including after an exception, so this screen always
                    // closes once the car reply is handled.
                    finish();
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (timer != null) {
            timer.cancel();
        }
    }

    @Override
    public void onFailure(MessageEntity messageEntity, int type) {
        ToastUtils.showToast(this, messageEntity.getMessage());
        // A failed car query still sends the user to plate entry and closes the screen. Failed
        // code or sign-in requests only show the message, so the user can try again.
        if (type == 3) {
            // 跳转输入车牌页面
            PageJumpUtil.startInputCarNumInfo(this, "", "");
            finish();
        }
    }
}
