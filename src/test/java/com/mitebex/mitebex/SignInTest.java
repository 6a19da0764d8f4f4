package com.mitebex.mitebex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.mitebex.mitebex.activity.InputCarNumInfoActivity;
import com.mitebex.mitebex.activity.LoginActivity;
import com.mitebex.mitebex.activity.SendPhoneCodeActivity;
import com.mitebex.server.Server;

import cn.jpush.server.PushServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Issue 8: signing in (phone, WeChat), the first car and fuel grade, web pages, leaving the app. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {
    private Server server;

    @Before
    public void setUp() throws Exception {
        server = AppRun.host();
    }

    @Test
    public void phoneAndSmsCodeSignInLeadsANewUserToTheCarEntry() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_login_input_phone)).setText("23800001111");
        login.findViewById(R.id.btn_login_send_login).performClick();
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());

        SendPhoneCodeActivity codeScreen = codeScreen(login, "13800001111");
        assertEquals("138-0000-1111", ((TextView) codeScreen.findViewById(R.id.tv_send_phone_code_phone)).getText().toString());
        String code = server.state.lastSms("13800001111").code;
        enterCode(codeScreen, code.equals("000000") ? "111111" : "000000");
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());

        enterCode(codeScreen, code);
        InputCarNumInfoActivity carScreen = AppRun.next(InputCarNumInfoActivity.class);
        assertTrue(AppRun.texts(carScreen.getWindow().getDecorView()).contains(carScreen.getString(R.string.fill_in_later)));
        String userId = server.state.usersByPhone.get("13800001111").id;
        assertTrue(PushServer.bindings.values().toString().contains("\"" + userId + "\""));
    }

    /** Types phone on the login screen and goes on to the SMS code screen, which asks for a code. */
    private static SendPhoneCodeActivity codeScreen(LoginActivity login, String phone) throws Exception {
        ((EditText) login.findViewById(R.id.et_login_input_phone)).setText(phone);
        login.findViewById(R.id.btn_login_send_login).performClick();
        SendPhoneCodeActivity screen = AppRun.next(SendPhoneCodeActivity.class);
        AppRun.until(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
        return screen;
    }

    private static void enterCode(SendPhoneCodeActivity screen, String code) throws Exception {
        ViewGroup panes = screen.findViewById(R.id.isl_send_phone_code_input_code);
        for (int i = 0; i < panes.getChildCount(); i++) {
            ((EditText) panes.getChildAt(i)).setText(code.substring(i, i + 1));
        }
        ShadowToast.reset();
        screen.findViewById(R.id.btn_send_phone_code_next).performClick();
        AppRun.until(() -> ShadowToast.getTextOfLatestToast() != null || screen.isFinishing()
                || org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
    }
}
