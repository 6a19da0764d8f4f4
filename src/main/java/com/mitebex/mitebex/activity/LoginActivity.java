/*
 * Runs the login screen, which offers two ways in: a phone number that leads to a code-entry
 * screen, or a WeChat authorization. The WeChat path is split across calls: onClick sends the auth
 * request, and a later onResume posts the stored openid and access_token once
 * GlobalState.wxAuthSaved is set. The replies come back to onSuccess or onFailure and are routed
 * by reqCode. reqCode 1 decides whether the account is already bound, and a bound account triggers
 * reqCode 5, which chooses between the car-info input screen and MainActivity.
 */
package com.mitebex.mitebex.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.jpush.android.command.MessageSender;
import cn.jpush.android.request.ResultCallback;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.mitebex.mitebex.OilApplication;
import com.mitebex.mitebex.R;
import com.mitebex.mitebex.bean.SigninBean;
import com.mitebex.mitebex.config.ApiUrls;
import com.mitebex.mitebex.config.GlobalState;
import com.mitebex.mitebex.net.HttpRequest;
import com.mitebex.mitebex.net.MessageEntity;
import com.mitebex.mitebex.utils.ConfigPreferences;
import com.mitebex.mitebex.utils.GsonUtil;
import com.mitebex.mitebex.utils.PageJumpUtil;
import com.mitebex.mitebex.utils.PatternUtils;
import com.mitebex.mitebex.utils.ToastUtils;
import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends TitleActivity implements View.OnClickListener, HttpRequest.ResponseListener {

    /**
     * Its text length drives whether btnLoginSendLogin is enabled, through the watcher added in
     * onCreate.
     */
    private EditText etLoginInputPhone;     //输入电话
    Button btnLoginSendLogin;              //点击
    private TextView tvLoginAgreementText;                //协议


    /**
     * Shared by onBackPressed and onKeyDown. It starts at 0, so the first back press always gives
     * a gap above 2000 ms and shows the "press again" toast.
     */
    long lastBackPressTime = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_login);
        setTitleText("欢迎登录");

        rootLayout.setBackgroundDrawable(getResources().getDrawable(R.mipmap.ic_data_banner_b));
        //发送验证码的按钮
        btnLoginSendLogin = (Button) findViewById(R.id.btn_login_send_login);
        //微信登录的按钮
        View ibLoginWeChat = findViewById(R.id.ib_login_wechat_login);
        //监听
        ibLoginWeChat.setOnClickListener(this);
        btnLoginSendLogin.setOnClickListener(this);

        tvLoginAgreementText = (TextView) findViewById(R.id.tv_login_agreement_text);      //协议
        tvLoginAgreementText.setOnClickListener(this);    //点击


        //要求输入手机号
        etLoginInputPhone = (EditText) findViewById(R.id.et_login_input_phone);
        //监听 设置
        etLoginInputPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                //对输入手机号 做出规定
                if (s != null && s.length() == 11) {
                    // The button is enabled only at exactly 11 characters, the length the click
                    // handler's pattern needs: a 1 followed by ten digits. Ten or twelve
                    // characters leave it disabled.
                    btnLoginSendLogin.setEnabled(true);
                } else {
                    btnLoginSendLogin.setEnabled(false);
                }
            }
        });
    }

    /**
     * Handles the clicks for all three registered views; each case is picked by view id.
     */
    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        Intent intent;
        switch (v.getId()) {
            case R.id.ib_login_wechat_login:      //点击微信登录
                //判断微信是否可用
                boolean isWXEnable = OilApplication.wxApi.getWXAppSupportAPI() >= Build.OPENID_SUPPORTED_SDK_INT;
                // If the installed WeChat reports a supported API level below
                // Build.OPENID_SUPPORTED_SDK_INT, a toast is shown and no auth request is sent.
                if (!isWXEnable) {    //微信不可用 弹出吐司
                    ToastUtils.showToast(this, "您没有安装微信或者微信版本太低");
                    break;
                }
                // The authorization result does not come back to this method; onResume picks it up
                // once GlobalState.wxAuthSaved is set.
                SendAuth.Req req = new SendAuth.Req();    //授权请求 发送请求
                req.scope = "snsapi_userinfo";
                req.state = "wechat_sdk_demo_test";
                OilApplication.wxApi.sendReq(req);

                break;
            case R.id.btn_login_send_login:      //点击登录
                // Empty input is ignored with no message. Non-empty input that does not match the
                // 11-digit pattern gets a toast instead of moving on.
                if (!TextUtils.isEmpty(VdsAgent.trackEditTextSilent(etLoginInputPhone))) {        //手机号不为空时
                    if (PatternUtils.matches("^[1]\\d{10}$", VdsAgent.trackEditTextSilent(etLoginInputPhone).toString())) {   //手机号和正则匹配时
                        intent = new Intent(this, SendPhoneCodeActivity.class);
                        // The number is passed under the "phone" key to SendPhoneCodeActivity,
                        // which continues the login.
                        intent.putExtra("phone", VdsAgent.trackEditTextSilent(etLoginInputPhone).toString());    //跳转 并且传值
                        startActivity(intent);
                    } else {
                        ToastUtils.showToast(this, "请输入正确的手机号");
                    }
                }
                break;
            case R.id.tv_login_agreement_text:     //点击用户协议
                intent = new Intent(this, WebViewActivity.class);
                intent.putExtra("title", "用户协议");
                intent.putExtra("url", ApiUrls.registerAgreementUrl);  //链接
                startActivity(intent);
                break;
        }
    }

    //微信登录 刷新
    @Override
    protected void onResume() {
        super.onResume();
        // wxAuthSaved is set outside this class. onPause clears it, so the auth post goes out
        // once per flagged resume and is not repeated on later resumes.
        if (GlobalState.wxAuthSaved) {
            // Both values fall back to empty strings when they were never stored.
            String openId = ConfigPreferences.getInstance(this).getString("openid", "");
            String accessToken = ConfigPreferences.getInstance(this).getString("access_token", "");
            HashMap<String, Object> param = new HashMap<>();
            param.put("access_token", accessToken);
            param.put("openid", openId);    //换取access_token 所需的所有参数
            // reqCode 1 routes the reply to the is_bind branch of onSuccess. Missing openid or
            // access_token are still sent, as empty strings.
            new HttpRequest(this, ApiUrls.accountUrl, "weixin_auth_post", "jsonObject", 1, param, true, this) .execute();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Clearing the flag here stops a later resume from posting the same WeChat auth again.
        GlobalState.wxAuthSaved = false;
    }

    /**
     * Errors are ignored for both request codes, so the screen simply stays as it is.
     */
    @Override
    public void onError(int reqCode) {

    }

    @Override
    public void onSuccess(JSONObject jsonObject, JSONArray jsonArray, int reqCode) {
        // An empty or missing reply shows a toast and stops here, whatever the reqCode.
        if (jsonObject == null || TextUtils.isEmpty(jsonObject.toString())) {
            ToastUtils.showToast(this, "服务异常, 请稍候重试");
            return;
        }
        // Only is_bind values "1" and "0" lead anywhere. A missing data object or any other value
        // leaves the user on this screen.
        if (reqCode == 1) {
            SigninBean.Data data = GsonUtil.fromJson(jsonObject.toString(), SigninBean.Data.class);
            if (data != null) {
                //如果“已绑定”为1
                if ("1".equals(data.is_bind)) {
                    // The bound account's invite code, phone, token and user id are saved before
                    // the follow-up request, so later screens can read them from
                    // ConfigPreferences.
                    ConfigPreferences.getInstance(this).saveString("invite_code", data.invite_code);     //邀请码
                    ConfigPreferences.getInstance(this).saveString("phone", data.phone);     //电话
                    ConfigPreferences.getInstance(this).saveString("token", data.token);     //token
                    ConfigPreferences.getInstance(this).saveString("user_id", data.id);     //userid 标识符
                    ConfigPreferences.getInstance(this).saveBoolean("isLoginAndJumpLogin", true);
                    // Registers the user id with MessageSender. The callback is empty, so its
                    // result is not checked.
                    MessageSender.send(this, data.id, new ResultCallback() {});
                    String userId = data.id;
                    HashMap<String, Object> param = new HashMap<>();
                    param.put("user_id", userId);
                    // reqCode 5 sends the reply to the car-info branch below, or to onFailure if
                    // the request fails.
                    new HttpRequest(this, ApiUrls.wechatUrl, "appRegGetHphmInfo", "jsonObject", 5, param, true, this) .execute();
                    // 如果“已绑定”为0
                } else if ("0".equals(data.is_bind)) {
                    // An unbound account goes to WXBindActivity with the unionid, nickname and
                    // avatar stored earlier. This screen then finishes.
                    Intent intent = new Intent();
                    //读取 unionID 昵称 头像
                    String unionId = ConfigPreferences.getInstance(this).getString("unionid", "");
                    String weixinName = ConfigPreferences.getInstance(this).getString("weixin_name", "");
                    String weixinHead = ConfigPreferences.getInstance(this).getString("weixin_head", "");
                    intent.putExtra("unionid", unionId);     //传递个人信息
                    intent.putExtra("weixin_name", weixinName);
                    intent.putExtra("weixin_head", weixinHead);
                    intent.setClass(this, WXBindActivity.class);   //跳转到微信绑定页面
                    startActivity(intent);
                    finish();
                }
            }
        } else if (reqCode == 5) {
            try {
                // A reply must carry code 200 plus a data object holding both hphm and oil_number.
                // A missing key throws JSONException and takes the catch path.
                int code = jsonObject.getInt("code");
                if (code == 200) {
                    JSONObject data = jsonObject.getJSONObject("data");
                    String hphm = data.getString("hphm");
                    String oilNumber = data.getString("oil_number");
                    // If either value is empty, the user is sent to fill in car info with whatever
                    // was returned. Only when both are present does MainActivity open.
                    if (TextUtils.isEmpty(hphm)||TextUtils.isEmpty(oilNumber)){        //号牌号或者oilNumber
                        PageJumpUtil.startInputCarNumInfo(this, hphm, oilNumber);
                    } else {
                        startActivity(new Intent(this, MainActivity.class));
                    }
                } else {
                    // Any code other than 200 opens the car-info screen with both fields blank.
                    PageJumpUtil.startInputCarNumInfo(this, "", "");
                }
            } catch (JSONException e) {
                // Malformed JSON falls back to the same blank car-info screen as a non-200 code.
                e.printStackTrace();
                PageJumpUtil.startInputCarNumInfo(this, "", "");
            } finally {
                // Runs on every reqCode 5 outcome, so login never stays on the back stack once the
                // bound path has started.
                finish();
            }
        }
    }


    @Override
    public void onFailure(MessageEntity messageEntity, int reqCode) {
        // Only a failed car-info request is handled, by falling back to the blank input screen. A
        // failed reqCode 1 is ignored.
        if (reqCode == 5) {
            PageJumpUtil.startInputCarNumInfo(this, "", "");
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // Presses more than 2000 ms apart only show the toast and reset the timer. For example,
        // presses at t and t+1500 reach the else branch, while t and t+2500 show the toast again.
        if (System.currentTimeMillis() - lastBackPressTime > 2000) {
            ToastUtils.showToast(this, "再按一次退出应用");
            lastBackPressTime = System.currentTimeMillis();
        } else {
            ((OilApplication) getApplication()).clearNotifications();
        }
    }

    /*
    *
    * 重写onKeyDown
    * 一键退出
    * */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // The first back press within the window is consumed by returning true. A second press
        // within 2000 ms clears notifications and then still passes the key to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (System.currentTimeMillis() - lastBackPressTime > 2000) {
                ToastUtils.showToast(this, "再按一次退出应用");
                lastBackPressTime = System.currentTimeMillis();
                return true;
            } else {
                ((OilApplication) getApplication()).clearNotifications();
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}
