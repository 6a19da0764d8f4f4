/*
 * Robolectric scenario tests of the user centre and the screens it opens, run against the
 * in-process Server that AppRun.host() returns. Each test seeds server state directly (a user
 * through signIn, then cars, invoices, balances, releases or service tiles), drives real
 * activities by clicking views, and reads results from view text, toasts, started intents and the
 * server's maps. setUp clears the shared preferences first, so no sign-in carries from one test to
 * the next. Helpers find views by their text, wait on asynchronous replies with AppRun.until, and
 * play WeChat's side of OAuth by delivering a SendAuth response to WXEntryActivity.
 */
package com.mitebex.mitebex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.mitebex.mitebex.activity.AboutActivity;
import com.mitebex.mitebex.activity.AccountActivity;
import com.mitebex.mitebex.activity.CommissionOilCardActivity;
import com.mitebex.mitebex.activity.CouponActivity;
import com.mitebex.mitebex.activity.DiscountCardActivity;
import com.mitebex.mitebex.activity.InvoiceActivity;
import com.mitebex.mitebex.activity.LoginActivity;
import com.mitebex.mitebex.activity.MainActivity;
import com.mitebex.mitebex.activity.OilCardActivity;
import com.mitebex.mitebex.activity.OrderRecordActivity;
import com.mitebex.mitebex.activity.SettingActivity;
import com.mitebex.mitebex.activity.UserActivity;
import com.mitebex.mitebex.activity.UserInfoActivity;
import com.mitebex.mitebex.activity.WebViewActivity;
import com.mitebex.mitebex.activity.welfare.CarOwnerWelfareActivity;
import com.mitebex.mitebex.utils.ConfigPreferences;
import com.mitebex.mitebex.wxapi.WXEntryActivity;
import com.mitebex.server.Server;
import com.mitebex.server.State;
import com.mitebex.server.WeixinOauth;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import cn.jpush.server.PushServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

/** Issue 12: the user centre, user info, invoice titles, settings and the account. */
@RunWith(RobolectricTestRunner.class)
public class UserCentreTest {
    /**
     * The test server the app talks to; tests read and edit its state maps directly.
     */
    private Server server;
    private Application app;
    private ConfigPreferences prefs;

    @Before
    public void setUp() throws Exception {
        server = AppRun.host();
        app = RuntimeEnvironment.getApplication();
        prefs = ConfigPreferences.getInstance(app);
        // commit rather than apply, so the clear is finished before any screen reads preferences.
        prefs.preferences.edit().clear().commit();
    }

    /** Signs phone in and keeps what the login screen keeps. */
    State.User signIn(String phone) throws Exception {
        AppRun.signIn(phone);
        // Stores the same phone and login flag that the sign-out test later expects to be cleared.
        prefs.saveString("phone", phone);
        prefs.saveBoolean("isLoginAndJumpLogin", true);
        // Returns the server's own record so tests can check its fields after the app acts.
        return server.state.usersByPhone.get(phone);
    }

    /** The user's car as the car screens leave it on the server. */
    void car(State.User user, String hphm, String oil) {
        State.Car car = new State.Car();
        // nextRecordId gives a fresh id, and the new one-element list replaces any cars the user
        // had, with this car marked checked.
        car.id = server.state.nextRecordId();
        car.uid = user.id;
        car.hphm = hphm;
        car.checked = true;
        car.oilNumber = oil;
        server.state.cars.put(user.id, new ArrayList<>(Arrays.asList(car)));
    }

    /** The class of the next screen the app starts. */
    static String started() throws Exception {
        Intent[] next = new Intent[1];
        // Polls until a start intent is queued; getNextStartedActivity also takes it off the
        // queue, so each call consumes exactly one start.
        AppRun.until(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return next[0].getComponent().getClassName();
    }

    /** Like AppRun.next, keeping the controller to pause and resume the screen. */
    static <T extends Activity> ActivityController<T> open(Class<T> type) throws Exception {
        Intent[] next = new Intent[1];
        AppRun.until(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        // Fails if a different screen started, then builds the activity from that same intent so
        // its extras reach it.
        assertEquals(type.getName(), next[0].getComponent().getClassName());
        return Robolectric.buildActivity(type, next[0]).setup();
    }

    static void click(View root, String text) {
        View view = find(root, text);
        // The text may sit in a TextView that is not clickable, so this walks up to the first
        // clickable ancestor, such as the row or button that handles the click.
        while (!view.isClickable()) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    static View find(View view, String text) {
        // Depth-first search in child index order; the first TextView whose whole text equals the
        // given text is returned.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Whether text shows in the view of that id (a list row, not the form). */
    static boolean shown(View root, String text, int id) {
        View view = find(root, text);
        // Only the first match that find returns is checked, and it must carry the given id, so
        // the wait passes only once that first hit is the list's view.
        return view != null && view.getId() == id;
    }

    static String toast() {
        // Text of the most recent toast, or null if none has shown since the last reset, which the
        // account test relies on.
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * The WeChat app's part: its user agrees, WeChat's OAuth service issues the code, and WeChat
     * hands the SDK's answer to the app's wxapi.WXEntryActivity.
     */
    static void weChatSignsIn(String nickname) throws Exception {
        Server server = Server.shared();
        // Points the entry screen's WeChat API calls at the test server's /sns/ endpoints.
        WXEntryActivity.wxApiUrl = server.baseUrl() + "/sns/";
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        // The test server issues an OAuth code for the openid o- plus the nickname, which the
        // entry screen is expected to trade for the user's WeChat name.
        resp.code = WeixinOauth.authorize(server.state, "o-" + nickname, nickname, "");
        resp.state = "wechat_sdk_demo_test";
        Bundle bundle = new Bundle();
        // The response is packed into a bundle and sent through MMessageActV2, addressed to this
        // app's package and WeChat app id, the path the WeChat app would use.
        resp.toBundle(bundle);
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = RuntimeEnvironment.getApplication().getPackageName();
        args.content = "weixin://sendresp?appid=" + OilApplication.WX_APP_ID;
        args.bundle = bundle;
        MMessageActV2.send(RuntimeEnvironment.getApplication(), args);
        WXEntryActivity entry = AppRun.next(WXEntryActivity.class);
        // Waits until the entry screen finishes, that is, until it is done handling the response.
        AppRun.until(entry::isFinishing);
    }

    @Test
    public void myPageShowsTheUserAndOpensEachTileAndRow() throws Exception {
        // The phone number shows masked as 139****0001 in the header checked below.
        State.User user = signIn("13900120001");
        car(user, "浙A12345", "95#");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.iv_portrait).performClick();
        UserActivity page = AppRun.next(UserActivity.class);
        ViewGroup tiles = page.findViewById(R.id.ll_service);
        // Header and tiles load asynchronously, so this waits for both the car's oil text and all
        // four tiles before reading the page.
        AppRun.until(() -> AppRun.texts(page.getWindow().getDecorView()).contains("油号95#") && tiles.getChildCount() == 4);
        String shown = AppRun.texts(page.getWindow().getDecorView());
        assertTrue(shown, shown.contains("139****0001\n浙A12345\n油号95#"));
        assertTrue(shown, shown.contains("办油卡\n我的油卡\n车主福利\n违章查询"));

        String[] tileScreens = {CommissionOilCardActivity.class.getName(), OilCardActivity.class.getName(),
                CarOwnerWelfareActivity.class.getName(), WebViewActivity.class.getName()};
        // started() consumes each intent, so the start read after each click is the one that click
        // caused.
        for (int i = 0; i < 4; i++) {
            tiles.getChildAt(i).findViewById(R.id.ll_layout).performClick();
            assertEquals(tileScreens[i], started());
        }
        int[] rows = {R.id.ll_user_info, R.id.tv_user_account, R.id.tv_user_oil_card, R.id.tv_user_order_record,
                R.id.tv_user_discount_card, R.id.tv_user_coupon, R.id.tv_user_help, R.id.tv_user_setting};
        Class<?>[] screens = {UserInfoActivity.class, AccountActivity.class, OilCardActivity.class, OrderRecordActivity.class,
                DiscountCardActivity.class, CouponActivity.class, WebViewActivity.class, SettingActivity.class};
        for (int i = 0; i < rows.length; i++) {
            page.findViewById(rows[i]).performClick();
            assertEquals(screens[i].getName(), started());
        }
    }

    @Test
    public void aTaskOrSignPageWithoutAFragmentOpensWithTheLoginQuery() throws Exception {
        State.User user = signIn("13900120007");
        JsonObject tile = new JsonObject();
        // A fifth service tile whose link has a path but no # fragment, added to the server's seed
        // so the user page lists it.
        for (String[] field : new String[][]{{"title", "签到"}, {"msg", ""}, {"img_url", "/static/service/traffic.png"},
                {"link_url", "/h5/v11/sign.html"}, {"type", ""}}) {
            tile.addProperty(field[0], field[1]);
        }
        JsonArray services = server.state.seed.getAsJsonObject("user").getAsJsonArray("services");
        services.add(tile);
        // finally removes the tile again, because the seed stays shared with later tests on the
        // same server.
        try {
            UserActivity page = Robolectric.buildActivity(UserActivity.class).setup().get();
            ViewGroup tiles = page.findViewById(R.id.ll_service);
            AppRun.until(() -> tiles.getChildCount() == 5);
            tiles.getChildAt(4).findViewById(R.id.ll_layout).performClick();
            Intent web = shadowOf(app).getNextStartedActivity();
            // The relative link is made absolute and, having no fragment, gets user_id and the
            // stored session_id as its query.
            assertEquals(server.baseUrl() + "/h5/v11/sign.html?user_id=" + user.id + "&" + prefs.getString("session_id", ""),
                    web.getStringExtra("url"));
        } finally {
            services.remove(tile);
        }
    }

    @Test
    public void aLoggedOutUserIsSentToLogInFromATileAndTheAccount() throws Exception {
        // No signIn here: setUp cleared the preferences, so the page opens logged out.
        UserActivity page = Robolectric.buildActivity(UserActivity.class).setup().get();
        ViewGroup tiles = page.findViewById(R.id.ll_service);
        AppRun.until(() -> tiles.getChildCount() == 4);
        // With no car on record, the plate line shows the placeholder text.
        assertEquals("未填写车牌号", ((TextView) page.findViewById(R.id.tv_user_hphm)).getText().toString());
        // Both the first tile and the account row lead to LoginActivity instead of their own
        // screens.
        tiles.getChildAt(0).findViewById(R.id.ll_layout).performClick();
        assertEquals(LoginActivity.class.getName(), started());
        page.findViewById(R.id.tv_user_account).performClick();
        assertEquals(LoginActivity.class.getName(), started());
    }

    @Test
    public void userInfoShowsTheUserAndBindsWeChat() throws Exception {
        State.User user = signIn("13900120003");
        car(user, "苏B54321", "92#");
        JsonObject invoice = new JsonObject();
        // A seeded invoice title, so the info screen has one to list.
        invoice.addProperty("id", server.state.nextRecordId());
        invoice.addProperty("name", "杭州某某科技有限公司");
        server.state.invoices.put(user.id, new ArrayList<>(Arrays.asList(invoice)));
        UserActivity page = Robolectric.buildActivity(UserActivity.class).setup().get();
        page.findViewById(R.id.ll_user_info).performClick();
        ActivityController<UserInfoActivity> info = open(UserInfoActivity.class);
        View root = info.get().getWindow().getDecorView();
        AppRun.until(() -> AppRun.texts(root).contains("苏B54321") && AppRun.texts(root).contains("杭州某某科技有限公司"));
        assertTrue(AppRun.texts(root).contains("139****0003"));

        // Robolectric has no WeChat app, so the first bind attempt only toasts that WeChat is
        // missing or too old.
        info.get().findViewById(R.id.ll_wx).performClick();
        assertEquals("您没有安装微信或者微信版本太低", toast());
        // Pausing before the WeChat round trip and resuming after it mimics leaving the app and
        // coming back; the result is expected to show after the resume.
        info.pause();
        weChatSignsIn("小明");
        info.resume();
        AppRun.until(() -> "小明".contentEquals(((TextView) info.get().findViewById(R.id.tv_wx)).getText()));
        assertEquals("绑定成功", toast());
        // Once bound, the WeChat row is disabled, and the server record has the nickname and a
        // non-empty openid.
        assertFalse(info.get().findViewById(R.id.ll_wx).isEnabled());
        assertEquals("小明", user.weixinName);
        assertFalse(user.openid.isEmpty());
    }

    /** On a phone's screen: the list takes what the form leaves. */
    @Test
    @Config(qualifiers = "w360dp-h760dp")
    public void invoiceTitlesAreAddedEditedAndDeleted() throws Exception {
        State.User user = signIn("13900120004");
        // Reaches InvoiceActivity through the info screen's invoice row.
        Robolectric.buildActivity(UserInfoActivity.class).setup().get().findViewById(R.id.ll_invoice).performClick();
        InvoiceActivity screen = AppRun.next(InvoiceActivity.class);
        View root = screen.getWindow().getDecorView();
        ((EditText) screen.findViewById(R.id.et_invoice_name)).setText("甲公司");
        ((EditText) screen.findViewById(R.id.et_invoice_tax_id)).setText("91330100MA2XXXXX1A");
        screen.findViewById(R.id.btn_invoice_save).performClick();
        // Waits until the tax id shows in a list row, which means the save reached the server and
        // the list reloaded.
        AppRun.until(() -> shown(root, "91330100MA2XXXXX1A", R.id.tv_invoice_tax_id));
        assertEquals("甲公司", server.state.invoices.get(user.id).get(0).get("name").getAsString());

        // Clicking the list row loads that title back into the form for editing.
        click(root, "甲公司");
        ((EditText) screen.findViewById(R.id.et_invoice_name)).setText("乙公司");
        // Saving while a title is selected updates it in place, so the server still holds one
        // record.
        screen.findViewById(R.id.btn_invoice_save).performClick();
        AppRun.until(() -> shown(root, "乙公司", R.id.tv_invoice_name));
        assertEquals(1, server.state.invoices.get(user.id).size());

        // Delete removes the title being edited; once the list is empty, the empty view shows.
        screen.findViewById(R.id.tv_invoice_delete).performClick();
        AppRun.until(() -> screen.findViewById(R.id.tv_empty).isShown());
        assertTrue(server.state.invoices.get(user.id).isEmpty());
    }

    @Test
    public void settingsShowTheVersionCheckForUpdatesAndSignOut() throws Exception {
        State.User user = signIn("13900120005");
        Robolectric.buildActivity(UserActivity.class).setup().get().findViewById(R.id.tv_user_setting).performClick();
        SettingActivity settings = AppRun.next(SettingActivity.class);
        View root = settings.getWindow().getDecorView();
        // The screen shows the app's version as v 1.0.
        assertEquals("v 1.0", ((TextView) settings.findViewById(R.id.tv_version)).getText().toString());
        JsonObject release = new JsonObject();
        // A release numbered 1.1, above 1.0, so the update check finds a new version; is_force 0
        // is sent as a string.
        for (String[] f : new String[][]{{"version_number", "1.1"}, {"Instal_size", "12.5M"},
                {"download_link", "/static/app/mitebex-1.1.apk"}, {"msg", "修复已知问题"}, {"is_force", "0"}}) {
            release.addProperty(f[0], f[1]);
        }
        server.state.releases.add(release);
        try {
            click(root, "检查更新");
            // Waits for the support-library dialog the check opens; finally drops the release so
            // later tests find no update.
            AppRun.until(() -> ShadowDialog.getLatestDialog() instanceof android.support.v7.app.AlertDialog);
        } finally {
            server.state.releases.remove(release);
        }
        assertTrue(AppRun.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("发现新版本 1.1"));
        click(root, "清除缓存");
        assertEquals("清理缓存成功", toast());
        click(root, "关于我们");
        assertEquals(AboutActivity.class.getName(), started());

        // The server no longer knows the session: it refuses, and the app keeps its sign-in.
        server.state.sessions.values().removeIf(u -> u == user);
        // The refused sign-out must leave the preferences untouched: isLoginAndJumpLogin stays
        // true and user_id is unchanged.
        signOut(root);
        AppRun.until(() -> "请先登录".equals(toast()));
        assertTrue(prefs.getBoolean("isLoginAndJumpLogin"));
        assertEquals(user.id, prefs.getString("user_id", ""));

        // Signs in again for a fresh session, and clears recorded push bindings so that the one
        // binding read below comes from this sign-out.
        signIn(user.phone);
        PushServer.bindings.clear();
        signOut(root);
        assertEquals(LoginActivity.class.getName(), started());
        assertFalse(prefs.getBoolean("isLoginAndJumpLogin"));
        // Both keys must read back as empty strings; if either were removed, the default x would
        // show, for example xx with both gone.
        assertEquals("", prefs.getString("user_id", "x") + prefs.getString("phone", "x"));
        assertFalse(server.state.sessions.containsValue(user));
        // Sign-out is expected to set the push alias to an empty value.
        org.json.JSONObject alias = PushServer.bindings.values().iterator().next();
        assertEquals("", alias.getString(alias.keys().next()));
    }

    void signOut(View root) {
        click(root, "退出登录");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("确定安全退出?", shadowOf(dialog).getTitle().toString());
        // The dialog's neutral button is the one that confirms sign-out.
        dialog.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
    }

    @Test
    public void accountShowsTheBalanceBindsWeChatAndWithdraws() throws Exception {
        State.User user = signIn("13900120006");
        // A balance of 12345 shows as 123.45 in the money view.
        server.state.balances.put(user.id, 12345);
        Robolectric.buildActivity(UserActivity.class).setup().get().findViewById(R.id.tv_user_account).performClick();
        ActivityController<AccountActivity> account = open(AccountActivity.class);
        TextView money = account.get().findViewById(R.id.tv_current_money);
        AppRun.until(() -> "123.45".contentEquals(money.getText()));
        View withdraw = account.get().findViewById(R.id.tv_immediately_change);

        // With no WeChat bound yet, withdraw opens a dialog whose bind action starts the WeChat
        // flow.
        withdraw.performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_bind).performClick();
        account.pause();
        weChatSignsIn("小红");
        account.resume();
        AppRun.until(() -> "绑定成功".equals(toast()));
        assertEquals("小红", user.weixinName);
        // Clears toasts, then pauses and resumes once more: the bind success toast must not
        // repeat, so up to 50 polls must all see no toast.
        ShadowToast.reset();
        account.pause().resume();
        int[] waited = {0};
        AppRun.until(() -> toast() != null || ++waited[0] > 50);
        assertEquals(null, toast());

        withdraw.performClick();
        // Withdrawing with no amount chosen only toasts a request to pick one.
        assertEquals("请选择兑换金额", toast());
        GridView grid = account.get().findViewById(R.id.ngv_exchange_money);
        // The amount at grid position 3 is more than the 123.45 balance, so withdraw toasts that
        // the balance is too low.
        grid.performItemClick(grid.getChildAt(3), 3, 3);
        withdraw.performClick();
        assertEquals("余额不足", toast());
        // Position 2 is affordable; it becomes selected and is drawn in a colour different from an
        // unselected item.
        grid.performItemClick(grid.getChildAt(2), 2, 2);
        View chosen = grid.getChildAt(2).findViewById(R.id.ll_container), other = grid.getChildAt(1).findViewById(R.id.ll_container);
        assertTrue(chosen.isSelected());
        assertNotEquals(((GradientDrawable) other.getBackground().getCurrent()).getColor().getDefaultColor(),
                ((GradientDrawable) chosen.getBackground().getCurrent()).getColor().getDefaultColor());
        withdraw.performClick();
        // Confirming in the dialog withdraws 100.00: 123.45 - 100.00 = 23.45 on screen, and the
        // server balance goes from 12345 to 2345.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_withdraw_deposit).performClick();
        AppRun.until(() -> "23.45".contentEquals(money.getText()));
        assertEquals("已提现100.00元到微信零钱", toast());
        assertEquals(2345, (int) server.state.balances.get(user.id));
    }
}
