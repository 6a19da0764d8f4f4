package com.mitebex.mitebex.contract;

import android.app.Activity;

import com.mitebex.mitebex.b.ValueCallback;
import com.mitebex.mitebex.bean.PhoneCodeBean;
import com.mitebex.mitebex.bean.SigninBean;

public interface LoginContract {

    interface View2 extends ValueCallback<Presenter> {
        void showPhoneCode(PhoneCodeBean data);

        void showSignIn(SigninBean data);

        /**
         * Login errors arrive as separate code and message strings rather than a bean.
         */
        void showLoginError(String code, String message);

    }

    interface Presenter {
        void sendPhoneCode(Activity activity, String account);

        void verifyPhone(Activity activity, String phoneBtn);

        /**
         * Five String parameters. The compiler cannot catch a swap between account, phoneCode and
         * pass.
         */
        void signIn(Activity activity, String account, String phoneCode, String inviteUserId, String pass);
    }

}
