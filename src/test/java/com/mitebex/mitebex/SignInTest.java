/*
 * Drives the sign-in screens of the app under Robolectric against the server from AppRun.host,
 * then checks both the screens and the server's recorded state: SMS codes, users, cars, WeChat
 * accounts and push bindings. Phone sign-in runs through codeScreen, which submits the number and
 * waits for the code-sent toast, and then enterCode, which fills the code panes one character
 * each. WeChat sign-in runs through weixinAnswer, which plays WeChat's reply into WXEntryActivity
 * while the login screen is paused. locatedIn and showPage play the parts of the location service
 * and the WebView engine, and setUp points WXEntryActivity's WeChat API at the server before each
 * test.
 */
package com.mitebex.mitebex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.mitebex.mitebex.activity.AboutActivity;
import com.mitebex.mitebex.activity.InputCarNumInfoActivity;
import com.mitebex.mitebex.activity.InputOilNumInfoActivity;
import com.mitebex.mitebex.activity.LoginActivity;
import com.mitebex.mitebex.activity.MainActivity;
import com.mitebex.mitebex.activity.SendPhoneCodeActivity;
import com.mitebex.mitebex.activity.UserActivity;
import com.mitebex.mitebex.activity.WebViewActivity;
import com.mitebex.mitebex.activity.WXBindActivity;
import com.mitebex.mitebex.config.ApiUrls;
import com.mitebex.mitebex.config.GlobalState;
import com.mitebex.mitebex.utils.BroadcastUtil;
import com.mitebex.mitebex.utils.ConfigPreferences;
import com.mitebex.mitebex.wxapi.WXEntryActivity;
import com.mitebex.server.Server;
import com.mitebex.server.State;
import com.mitebex.server.WeixinOauth;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import cn.jpush.server.PushServer;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Issue 8: signing in (phone, WeChat), the first car and fuel grade, web pages, leaving the app. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {
    /**
     * Server for the current test; its state field holds what the app has sent it, and the
     * assertions read it back.
     */
    private Server server;

    @Before
    public void setUp() throws Exception {
        server = AppRun.host();
        // WXEntryActivity's static API base is redirected to the server's /sns/ path, so the code
        // exchange that weixinAnswer triggers reaches the server.
        WXEntryActivity.wxApiUrl = server.baseUrl() + "/sns/";
        GlobalState.wxAuthSaved = false; // a static an earlier test's login screen may have left set
    }

    @Test
    public void phoneAndSmsCodeSignInLeadsANewUserToTheCarEntry() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_login_input_phone)).setText("23800001111");
        // The number starts with 2, so the login screen rejects it with the wrong-number toast
        // before any code screen opens.
        login.findViewById(R.id.btn_login_send_login).performClick();
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());

        SendPhoneCodeActivity codeScreen = codeScreen(login, "13800001111");
        assertEquals("138-0000-1111", ((TextView) codeScreen.findViewById(R.id.tv_send_phone_code_phone)).getText().toString());
        // The server keeps each SMS it sends per phone, so the test reads the real code instead of
        // guessing it.
        String code = server.state.lastSms("13800001111").code;
        // Picks a code that surely differs from the real one: 111111 if the real code is 000000,
        // otherwise 000000. Either way the wrong-code toast must follow.
        enterCode(codeScreen, code.equals("000000") ? "111111" : "000000");
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());

        enterCode(codeScreen, code);
        // A new user has no car yet, so the correct code leads to the car entry screen, which
        // offers the fill-in-later choice.
        InputCarNumInfoActivity carScreen = AppRun.next(InputCarNumInfoActivity.class);
        assertTrue(AppRun.texts(carScreen.getWindow().getDecorView()).contains(carScreen.getString(R.string.fill_in_later)));
        String userId = server.state.usersByPhone.get("13800001111").id;
        // Sign-in binds the device for push under the new user's id. The id is searched with its
        // quotes, so a longer id that merely contains it does not match.
        assertTrue(PushServer.bindings.values().toString().contains("\"" + userId + "\""));
    }

    @Test
    public void plateAndGradeAfterSignInAreSavedAndLeadToMain() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        SendPhoneCodeActivity codeScreen = codeScreen(login, "13800002222");
        enterCode(codeScreen, server.state.lastSms("13800002222").code);
        InputCarNumInfoActivity carScreen = AppRun.next(InputCarNumInfoActivity.class);
        EditText plate = carScreen.findViewById(R.id.et_car_num);
        plate.setText("a1234");
        // A five-character plate is tried first; only the six-character one typed next is expected
        // to move on when Complete is pressed.
        carScreen.findViewById(R.id.btn_complete).performClick();
        plate.setText("a12345");
        // The plate field upper-cases what is typed, so a12345 reads back as A12345.
        assertEquals("A12345", plate.getText().toString());
        carScreen.findViewById(R.id.iv_province_select).performClick();
        GridView provinces = ShadowDialog.getLatestDialog().findViewById(R.id.gv_province_code);
        // The province grid fills in after the dialog shows, so the test waits until at least
        // eleven cells exist before clicking the one at index 10.
        AppRun.until(() -> provinces.getChildCount() > 10);
        provinces.performItemClick(provinces.getChildAt(10), 10, 10);
        // The location broadcast arrives after the manual pick; the 浙 prefix asserted below shows
        // that the picked province wins over the located one.
        locatedIn("北京市");
        carScreen.findViewById(R.id.btn_complete).performClick();

        InputOilNumInfoActivity gradeScreen = AppRun.next(InputOilNumInfoActivity.class);
        // The plate reaches the grade screen as the car_number extra: the picked province
        // character followed by the six typed characters.
        assertEquals("浙A12345", gradeScreen.getIntent().getStringExtra("car_number"));
        ListView grades = gradeScreen.findViewById(R.id.lv_oilnum);
        AppRun.until(() -> grades.getChildCount() == 4);
        // There are four grades, and each row is a label followed by its select button; child 1 is
        // therefore 95#.
        assertEquals("92#\n选择\n95#\n选择\n98#\n选择\n0#\n选择\n", AppRun.texts(grades));
        grades.getChildAt(1).findViewById(R.id.tv_oil_select).performClick();
        AppRun.next(MainActivity.class);
        // Inside the sign-in flow, saving the grade closes both input screens before Main shows.
        assertTrue(carScreen.isFinishing() && gradeScreen.isFinishing());
        State.Car car = server.state.cars.get(server.state.usersByPhone.get("13800002222").id).get(0);
        // The server stored the car with the chosen grade and marked it as checked.
        assertEquals("浙A12345 95# true", car.hphm + " " + car.oilNumber + " " + car.checked);

        // Signing in again with the same phone skips the car entry, since the user now has a car,
        // and leads straight to Main.
        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        enterCode(codeScreen(login, "13800002222"), server.state.lastSms("13800002222").code);
        AppRun.next(MainActivity.class);
    }

    /**
     * Here the car screen is opened from the About screen with a plate already given. Saving must
     * close only the car and grade screens and leave About running.
     */
    @Test
    public void outsideTheSignInFlowSavingTheGradeClosesOnlyTheTwoInputScreens() throws Exception {
        AppRun.signIn("13800003333");
        AboutActivity cameFrom = Robolectric.buildActivity(AboutActivity.class).setup().get();
        Intent intent = new Intent(cameFrom, InputCarNumInfoActivity.class).putExtra("car_number", "苏E12345");
        InputCarNumInfoActivity carScreen = Robolectric.buildActivity(InputCarNumInfoActivity.class, intent).setup().get();
        locatedIn("北京市");
        carScreen.findViewById(R.id.btn_complete).performClick();
        InputOilNumInfoActivity gradeScreen = AppRun.next(InputOilNumInfoActivity.class);
        assertEquals("苏E12345", gradeScreen.getIntent().getStringExtra("car_number"));
        ListView grades = gradeScreen.findViewById(R.id.lv_oilnum);
        AppRun.until(() -> grades.getChildCount() == 4);
        // Row 0 is 92#.
        grades.getChildAt(0).findViewById(R.id.tv_oil_select).performClick();
        AppRun.until(gradeScreen::isFinishing);
        assertTrue(carScreen.isFinishing());
        assertFalse(cameFrom.isFinishing());
    }

    @Test
    public void aRefusedCodeRequestLeavesGetCodeForAnotherTry() throws Exception {
        // The server refuses this ten-digit number when asked for a code. After its refusal toast,
        // the get-code control must be enabled again and show retry text instead of a countdown.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SendPhoneCodeActivity.class).putExtra("phone", "1380000777");
        SendPhoneCodeActivity codeScreen = Robolectric.buildActivity(SendPhoneCodeActivity.class, intent).setup().get();
        AppRun.until(() -> "手机号格式不正确".equals(ShadowToast.getTextOfLatestToast()));
        TextView getCode = codeScreen.findViewById(R.id.tv_send_phone_code_get_code);
        assertTrue(getCode.isEnabled());
        assertEquals("重新获取验证码", getCode.getText().toString());
    }

    @Test
    public void weChatSignInOfAnUnboundAccountLeadsToBinding() throws Exception {
        ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class).setup();
        login.get().findViewById(R.id.ib_login_wechat_login).performClick();
        // The Robolectric device has no WeChat app, so the button only shows the not-installed
        // toast, and the reply is injected directly.
        assertEquals("您没有安装微信或者微信版本太低", ShadowToast.getTextOfLatestToast());
        weixinAnswer(login, "o-weixin-1", "小明");
        // No phone is bound to this account yet, so login gives way to the binding screen, which
        // shows the WeChat nickname.
        WXBindActivity bind = AppRun.next(WXBindActivity.class);
        assertTrue(login.get().isFinishing());
        assertTrue(AppRun.texts(bind.getWindow().getDecorView()).contains("小明"));
    }

    @Test
    public void bindingAPhoneToAWeChatAccountSignsInAndThenWeChatAloneDoes() throws Exception {
        weixinAnswer(Robolectric.buildActivity(LoginActivity.class).setup(), "o-weixin-2", "小红");
        WXBindActivity bind = AppRun.next(WXBindActivity.class);
        EditText phone = bind.findViewById(R.id.et_bindwx_input_phone);
        // A ten-digit number starting with 2 is refused before any SMS is requested.
        phone.setText("2380000444");
        bind.findViewById(R.id.btn_bindwx_get_phone_code).performClick();
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
        phone.setText("13800004444");
        bind.findViewById(R.id.btn_bindwx_get_phone_code).performClick();
        // The get-code button turns disabled once the code request has gone out, so the server now
        // holds an SMS for the number.
        AppRun.until(() -> !bind.findViewById(R.id.btn_bindwx_get_phone_code).isEnabled());
        ((EditText) bind.findViewById(R.id.et_bindwx_phone_code)).setText(server.state.lastSms("13800004444").code);
        bind.findViewById(R.id.btn_bindwx_bind).performClick();
        // Binding signs the user in; with no car yet, it leads to the car entry.
        AppRun.next(InputCarNumInfoActivity.class);
        assertTrue(bind.isFinishing());
        State.User user = server.state.usersByPhone.get("13800004444");
        // The server linked the WeChat account's unionid to the phone user.
        assertEquals(server.state.weixinAccounts.get("o-weixin-2").unionid, user.weixinUnionid);

        // Clearing the stored user id signs the app out, so the second WeChat sign-in must find
        // the user through the bound account; the restored id below proves it did.
        ConfigPreferences.getInstance(bind).saveString("user_id", "");
        ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class).setup();
        weixinAnswer(login, "o-weixin-2", "小红");
        AppRun.next(InputCarNumInfoActivity.class);
        assertTrue(login.get().isFinishing());
        assertEquals(user.id, ConfigPreferences.getInstance(bind).getString("user_id", ""));
    }

    @Test
    public void agreementAndHelpPagesOpenWithTheSessionCookieAndShowTheirTitle() throws Exception {
        AppRun.signIn("13800005555");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.tv_login_agreement_text).performClick();
        // The agreement link opens the web screen on the register agreement url. showPage checks
        // the session cookie and returns the title the screen shows.
        assertEquals("车主服务", showPage(AppRun.next(WebViewActivity.class), ApiUrls.registerAgreementUrl));
        UserActivity user = Robolectric.buildActivity(UserActivity.class).setup().get();
        user.findViewById(R.id.tv_user_help).performClick();
        assertEquals("帮助中心", showPage(AppRun.next(WebViewActivity.class), ApiUrls.appIndexUrl));
    }

    @Test
    public void twoBackPressesWithinTwoSecondsLeaveTheApp() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The first back press only warns with the press-again toast.
        pressBack(login);
        assertEquals("再按一次退出应用", ShadowToast.getTextOfLatestToast());
        // Sleeping just over two seconds lets the window lapse, so the next press counts as a
        // first press again and the screen stays.
        Thread.sleep(2100);
        pressBack(login);
        assertFalse(login.isFinishing());
        // A press within two seconds of the previous one finishes the screen.
        pressBack(login);
        assertTrue(login.isFinishing());

        AppRun.signIn("13800006666");
        AboutActivity other = Robolectric.buildActivity(AboutActivity.class).setup().get();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        pressBack(main);
        assertFalse(main.isFinishing());
        pressBack(main);
        // Leaving from Main finishes every open screen, including the About screen started before
        // it.
        assertTrue(main.isFinishing() && other.isFinishing());
    }

    /**
     * WeChat's answer to the login screen's SendAuth request after its user agreed: the SDK's
     * response intent, sent to WXEntryActivity as the WeChat app sends it; then login resumes.
     */
    private void weixinAnswer(ActivityController<LoginActivity> login, String openid, String name) throws Exception {
        // Pausing login matches the real case, where WeChat is in front while the user agrees;
        // resume at the end brings login back to the foreground as WeChat's return does.
        login.pause();
        SendAuth.Resp resp = new SendAuth.Resp();
        // WeixinOauth.authorize registers the openid, name and avatar url with the server state
        // and returns the code the response carries; WXEntryActivity then exchanges that code at
        // the server's /sns/ path.
        resp.code = WeixinOauth.authorize(server.state, openid, name, server.baseUrl() + "/static/" + openid + ".png");
        resp.state = "wechat_sdk_demo_test";
        Bundle bundle = new Bundle();
        // The response is written into a bundle, the form the SDK reads back on the receiving
        // side, and the token key is added as the WeChat app adds it.
        resp.toBundle(bundle);
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = login.get().getPackageName();
        args.bundle = bundle;
        args.content = "weixin://sendresp?appid=" + OilApplication.WX_APP_ID;
        // MMessageActV2.send addresses the intent to the WXEntryActivity of the target package,
        // here the app itself.
        MMessageActV2.send(login.get(), args);
        WXEntryActivity entry = AppRun.next(WXEntryActivity.class);
        // WXEntryActivity finishes once it has handled the response, so waiting for that means its
        // exchange with the server is over.
        AppRun.until(entry::isFinishing);
        login.resume();
    }

    /**
     * The WebView engine's part for the page the screen loads: fetches it with the cookie set for
     * its url and reports its title. Answers the title the screen shows.
     */
    private static String showPage(WebViewActivity screen, String url) throws Exception {
        WebView web = screen.findViewById(R.id.proWebView);
        // The screen must have loaded exactly the requested url.
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        String cookie = CookieManager.getInstance().getCookie(url);
        // The cookie the screen set for the url must equal the stored session id, so the page is
        // served to the signed-in user.
        assertEquals(ConfigPreferences.getInstance(screen).getString("session_id", ""), cookie);
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setRequestProperty("Cookie", cookie);
        // Fetches the page as the WebView would, sending the same cookie.
        String html = new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        // Cuts out the text between the title tags (7 is the length of "<title>") and passes it to
        // the screen's chrome client, the way a real WebView reports a title.
        shadowOf(web).getWebChromeClient().onReceivedTitle(web, html.substring(html.indexOf("<title>") + 7, html.indexOf("</title>")));
        return ((TextView) screen.findViewById(R.id.tv_title_title_text)).getText().toString();
    }

    /** The location service's part: the fix's province saved and announced, as LocationUtil does. */
    private static void locatedIn(String province) {
        ConfigPreferences.getInstance(RuntimeEnvironment.getApplication()).saveString("province", province);
        BroadcastUtil.sendBroadcast(RuntimeEnvironment.getApplication(), "com.mitebex.mitebex.LOCATION");
        // Running the main looper delivers the broadcast before the method returns, so the screen
        // has seen the province before the next click.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void pressBack(Activity screen) {
        // Both halves of the key press are sent, because a screen may act on either the down event
        // or the up event.
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    /** Types phone on the login screen and goes on to the SMS code screen, which asks for a code. */
    private static SendPhoneCodeActivity codeScreen(LoginActivity login, String phone) throws Exception {
        ((EditText) login.findViewById(R.id.et_login_input_phone)).setText(phone);
        login.findViewById(R.id.btn_login_send_login).performClick();
        SendPhoneCodeActivity screen = AppRun.next(SendPhoneCodeActivity.class);
        // The code screen asks the server for an SMS when it opens; the code-sent toast shows that
        // the server now holds the code the tests read.
        AppRun.until(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
        return screen;
    }

    private static void enterCode(SendPhoneCodeActivity screen, String code) throws Exception {
        ViewGroup panes = screen.findViewById(R.id.isl_send_phone_code_input_code);
        // Each pane gets one character, so the code must be at least as long as the number of
        // panes.
        for (int i = 0; i < panes.getChildCount(); i++) {
            ((EditText) panes.getChildAt(i)).setText(code.substring(i, i + 1));
        }
        // Clears the last toast so an old one cannot end the wait below early.
        ShadowToast.reset();
        screen.findViewById(R.id.btn_send_phone_code_next).performClick();
        // Submitting is done when a toast appears, the screen finishes or a new screen starts.
        // peek leaves that start in place for AppRun.next to take.
        AppRun.until(() -> ShadowToast.getTextOfLatestToast() != null || screen.isFinishing()
                || shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
    }
}
