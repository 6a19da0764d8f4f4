/*
 * Runs the phone-number sign-in step with a verification code. The phone comes from the intent
 * extra phone and is shown grouped with dashes, and a code is requested at once through the
 * presenter. showPhoneCode keeps the returned key in verifyKey and locks the resend button for a
 * 60-second countdown. Once at least four characters are entered, the next button calls signIn
 * with phone, key and code. showSignIn stores the account fields, sends the user id through
 * MessageSender and asks for car info, and showCarInfo picks the next screen from that.
 */
package com.mitebex.mitebex.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.jpush.android.command.MessageSender;
import cn.jpush.android.request.ResultCallback;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.mitebex.mitebex.R;
import com.mitebex.mitebex.bean.PhoneCodeBean;
import com.mitebex.mitebex.bean.SigninBean;
import com.mitebex.mitebex.config.ApiUrls;
import com.mitebex.mitebex.contract.LoginContract;
import com.mitebex.mitebex.presenter.SigninPresenter;
import com.mitebex.mitebex.utils.ConfigPreferences;
import com.mitebex.mitebex.utils.IntentUtil;
import com.mitebex.mitebex.utils.PageJumpUtil;
import com.mitebex.mitebex.utils.ToastUtils;
import com.mitebex.mitebex.widget.InputStepLayout;

public class SendPhoneCodeActivity extends TitleActivity implements LoginContract.Screen {

    /**
     * Assigned only in setPresenter; every code, sign-in and car-info request on this screen goes
     * through it.
     */
    LoginContract.Presenter presenter;
    String phone;
    /**
     * Key from the last successful code request; it is reset to empty when a request fails, which
     * blocks sign-in until a new code arrives.
     */
    String verifyKey;
    private TextView phoneText;
    Button nextButton;
    InputStepLayout codeInput;
    private TextView getCodeButton;
    /**
     * Kept so onDestroy can cancel a running countdown.
     */
    private CountDownTimer countDownTimer;

    @Override
    public final void setPresenter(Object presenter) {
        this.presenter = (LoginContract.Presenter) presenter;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send_phone_code);
        setTitleText("手机号登录");
        rootLayout.setBackgroundDrawable(getResources().getDrawable(R.mipmap.ic_data_banner_b));
        // The instance is not stored here; the presenter field is filled only by setPresenter, and
        // onCreate calls it at its end, so it must be set by then.
        new SigninPresenter(this);
        getCodeButton = (TextView) findViewById(R.id.tv_send_phone_code_get_code);
        phoneText = (TextView) findViewById(R.id.tv_send_phone_code_phone);
        codeInput = (InputStepLayout) findViewById(R.id.isl_send_phone_code_input_code);
        nextButton = (Button) findViewById(R.id.btn_send_phone_code_next);
        codeInput.setTextChangelistener(new InputStepLayout.StepFilledListener() {
            @Override
            public void onStepFilled() {
                // Fewer than four characters, or none, keeps the next button disabled.
                if (!TextUtils.isEmpty(codeInput.getText()) && codeInput.getText().length() >= 4) {
                    nextButton.setEnabled(true);
                } else {
                    nextButton.setEnabled(false);
                }
            }
        });
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                String code = codeInput.getText();
                // Length is checked again on click, and sign-in also needs a non-empty verifyKey;
                // the last argument passed is an empty string.
                if (!TextUtils.isEmpty(code) && code.length() >= 4) {
                    if (!TextUtils.isEmpty(verifyKey)) {
                        presenter.signIn(SendPhoneCodeActivity.this, phone, verifyKey, code, "");
                    } else {
                        ToastUtils.showToast(SendPhoneCodeActivity.this, "请先获取验证码");
                    }
                } else {
                    ToastUtils.showToast(SendPhoneCodeActivity.this, "请填写完整验证码");
                }
            }
        });
        View agreementText = findViewById(R.id.tv_send_phone_code_agreement_text);
        agreementText.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                Intent intent = new Intent(SendPhoneCodeActivity.this, WebViewActivity.class);
                intent.putExtra("title", "用户协议");
                intent.putExtra("url", ApiUrls.registerAgreementUrl);
                startActivity(intent);
            }
        });
        getCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                presenter.requestPhoneCode(SendPhoneCodeActivity.this, phone);
            }
        });
        phone = IntentUtil.getStringExtraSafe(getIntent(), "phone");
        // Dashes go before array elements 3 and 7, so with one character per element 13812345678
        // reads 138-1234-5678.
        String[] chars = phone.split("");
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < chars.length; i++) {
            if (i == 3 || i == 7) {
                builder.append("-");
            }
            builder.append(chars[i]);
        }
        phoneText.setText(builder.toString());
        // The first code is requested on entry, without a tap.
        presenter.requestPhoneCode(this, phone);
    }

    @Override
    public final void showPhoneCode(PhoneCodeBean bean) {
        if (bean != null) {
            // A nonzero code counts as failure: the message is shown, the button gets the resend
            // text and is re-enabled, and verifyKey is cleared.
            if (bean.code != 0) {
                ToastUtils.showToast(this, bean.message);
                getCodeButton.setText(getResources().getString(R.string.text_send_phone_code_again_get_code));
                getCodeButton.setEnabled(true);
                verifyKey = "";
            } else {
                ToastUtils.showToast(this, bean.message);
                // On success bean.data is read without a null check, so a success reply must carry
                // data.
                verifyKey = bean.data.key;
                getCodeButton.setEnabled(false);
                getCodeButton.setTextColor(getResources().getColor(R.color.color_F94242));
                // 60000 ms in total with one tick per 1000 ms; the label shows whole seconds by
                // integer division, so 42700 ms reads (42秒). onFinish re-enables the button and
                // restores the blue color.
                countDownTimer = new CountDownTimer(60 * 1000, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        getCodeButton.setText("(" + millisUntilFinished / 1000 + "秒)");
                    }

                    @Override
                    public void onFinish() {
                        getCodeButton.setEnabled(true);
                        getCodeButton.setText(getResources().getString(R.string.text_send_phone_code_again_get_code));
                        getCodeButton.setTextColor(getResources().getColor(R.color.color_2D81F5));
                    }
                }.start();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops pending ticks from updating the button after the screen is gone.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    @Override
    public final void showSignIn(SigninBean bean) {
        if (bean != null) {
            // A nonzero code shows the message and leaves the user here; a success reply without
            // data does nothing.
            if (bean.code != 0) {
                ToastUtils.showToast(this, bean.message);
            } else {
                if (bean.data != null) {
                    // Account fields are saved under fixed preference keys that other screens read
                    // by the same names, such as user_id, which SelectOilStationActivity sends
                    // with its search; the isLoginAndJumpLogin flag is set true alongside them.
                    ConfigPreferences.getInstance(this).saveString("user_id", bean.data.id);
                    ConfigPreferences.getInstance(this).saveString("token", bean.data.token);
                    ConfigPreferences.getInstance(this).saveString("invite_code", bean.data.invite_code);
                    ConfigPreferences.getInstance(this).saveString("phone", bean.data.phone);
                    ConfigPreferences.getInstance(this).saveString("weixin_name", bean.data.weixin_name);
                    ConfigPreferences.getInstance(this).saveString("weixin_head", bean.data.weixin_head);
                    ConfigPreferences.getInstance(this).saveBoolean("isLoginAndJumpLogin", true);
                    MessageSender.send(this, bean.data.id, new ResultCallback() {

                    });
                    // Car info is queried only after the account data is stored, using the new
                    // user id.
                    presenter.queryCarInfo(this, bean.data.id);
                }
            }
        }
    }

    @Override
    public final void showCarInfo(String carNumber, String oilNumber) {
        // Both car number and oil number must be non-empty to open MainActivity; otherwise the
        // input page gets whatever values came back, possibly empty, and this screen is not
        // finished in either case.
        if (!TextUtils.isEmpty(carNumber) && !TextUtils.isEmpty(oilNumber)) {
            startActivity(new Intent(this, MainActivity.class));
        } else {
            PageJumpUtil.startInputCarNumInfo(this, carNumber, oilNumber);
        }
    }
}
