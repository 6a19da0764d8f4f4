package com.mitebex.mitebex.contract;

import android.app.Activity;

import com.mitebex.mitebex.b.ValueCallback;
import com.mitebex.mitebex.bean.PhoneCodeBean;
import com.mitebex.mitebex.bean.SigninBean;

public interface LoginContract {

    interface Screen extends ValueCallback<Presenter> {
        void showPhoneCode(PhoneCodeBean data);

        void showSignIn(SigninBean data);

        /**
         * The plate and oil number of the user's car arrive as two strings rather than a bean.
         */
        void showCarInfo(String hphm, String oilNumber);

    }

    interface Presenter {
        void queryCarInfo(Activity activity, String userId);

        void requestPhoneCode(Activity activity, String cellphoneNumber);

        /**
         * Five String parameters. The compiler cannot catch a swap between cellphoneNumber, smsKey and
         * smsCode.
         */
        void signIn(Activity activity, String cellphoneNumber, String smsKey, String smsCode, String inviteCode);
    }

}
