/*
 * Robolectric tests cover the coupon, exchange-code, coupon-history, discount-card, car-owner
 * welfare and partner-channel screens against the in-process server. Each test signs in a fresh
 * phone, seeds coupons, cards or a balance into server.state, and reaches a screen by tapping an
 * entry on UserActivity or by building it directly. The screens load asynchronously, so the
 * helpers wait with AppRun.until for an expected text or toast before they assert. Results are
 * read from view text, toasts and dialogs, and from server.state records such as redeemed codes,
 * advert clicks and partner registrations. All tests run with a 411×891 dp screen qualifier.
 */
package com.mitebex.mitebex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.mitebex.mitebex.activity.AccountActivity;
import com.mitebex.mitebex.activity.CouponActivity;
import com.mitebex.mitebex.activity.CouponHistoryActivity;
import com.mitebex.mitebex.activity.DiscountCardActivity;
import com.mitebex.mitebex.activity.DiscountCardDetailActivity;
import com.mitebex.mitebex.activity.UserActivity;
import com.mitebex.mitebex.activity.WebViewActivity;
import com.mitebex.mitebex.activity.welfare.CarOwnerWelfareActivity;
import com.mitebex.mitebex.activity.welfare.WangLiProductDetailActivity;
import com.mitebex.mitebex.utils.ConfigPreferences;
import com.mitebex.server.Server;
import com.mitebex.server.State;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Issue 15: coupons, exchange codes, coupon history, discount cards, car-owner welfare, partner channels. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class CouponWelfareTest {
    /**
     * One day in seconds. Coupon and card times are Unix seconds because "now" is the current time
     * in milliseconds divided by 1000.
     */
    private static final long DAY = 86400;
    private Server server;

    @Before
    public void setUp() throws Exception {
        server = AppRun.host();
    }

    /** Signs phone in and keeps what the login screen stores; answers the user id. */
    private String signIn(String phone) throws Exception {
        AppRun.signIn(phone);
        ConfigPreferences.getInstance(RuntimeEnvironment.getApplication()).saveString("phone", phone);
        ConfigPreferences.getInstance(RuntimeEnvironment.getApplication()).saveBoolean("isLoginAndJumpLogin", true);
        // The user record is looked up by phone after sign-in, and its id is returned to key the
        // seeded data.
        return server.state.usersByPhone.get(phone).id;
    }

    /** Gives the user a coupon of status (normal, used, unclaimed) ending in days. */
    private void coupon(String userId, String name, String status, long days) {
        State.Coupon c = new State.Coupon();
        long now = System.currentTimeMillis() / 1000;
        // The name also serves as every id of the coupon, so two coupons with one name in a test
        // would share ids.
        c.id = c.couponsId = c.uuid = name;
        c.name = name;
        c.status = status;
        c.value = 10;
        c.limitMoney = 100;
        // Start is always 30 days ago and end is days from now. With days = -1 the coupon ended a
        // day ago and counts as expired; with 10 it is still running.
        c.start = now - 30 * DAY;
        c.end = now + days * DAY;
        // The coupon is appended to this user's coupon list in server state.
        server.state.listOf(server.state.coupons, userId).add(c);
    }

    /** Opens the user screen, taps the entry, answers the screen it leads to. */
    private <T extends Activity> T fromUserScreen(int entry, Class<T> screen) throws Exception {
        // The entry is tapped on a freshly set-up UserActivity, and AppRun.next returns the screen
        // it starts.
        Robolectric.buildActivity(UserActivity.class).setup().get().findViewById(entry).performClick();
        return AppRun.next(screen);
    }

    private static String shown(Activity screen, int id, String waitFor) throws Exception {
        View view = screen.findViewById(id);
        // The test waits until waitFor appears and then returns the view's whole text. Callers can
        // then check that other items are absent from a list that has finished loading.
        AppRun.until(() -> AppRun.texts(view).contains(waitFor));
        return AppRun.texts(view);
    }

    /** The url of the next web page the app starts (the page itself is the web screen's job). */
    private static String webPageStarted() throws Exception {
        // A one-element array lets the lambda store the intent it polls.
        Intent[] started = new Intent[1];
        // getNextStartedActivity removes intents from the queue, so the first activity started
        // since the last read is the one checked. It must be the web screen.
        AppRun.until(() -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        assertEquals(WebViewActivity.class.getName(), started[0].getComponent().getClassName());
        return started[0].getStringExtra("url");
    }

    private static String toast(String waitFor) throws Exception {
        // The test waits for this exact text, so an earlier toast still on screen does not fail
        // it.
        AppRun.until(() -> waitFor.equals(ShadowToast.getTextOfLatestToast()));
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void myCouponsListsTheUsableOnesAndSimpleModeHidesHistoryAndExchange() throws Exception {
        String user = signIn("13915000001");
        // The 10-day coupon is usable and shown. The coupon with days = -1 has ended and must not
        // be listed.
        coupon(user, "满100减10", "normal", 10);
        coupon(user, "过期的券", "normal", -1);
        CouponActivity coupons = fromUserScreen(R.id.tv_user_coupon, CouponActivity.class);
        String list = shown(coupons, R.id.rv_list, "满100减10");
        assertTrue(list.contains("满100减10"));
        assertFalse(list.contains("过期的券"));
        // When the screen is opened from the user screen, both the history button and the exchange
        // button in the title bar are visible.
        assertTrue(coupons.findViewById(R.id.btn_history).isShown() && coupons.findViewById(R.id.tv_title_right).isShown());

        // Only the presence of the "simple" extra matters here; its value is empty. In this mode
        // the coupons still load, but both buttons are hidden.
        Intent simple = new Intent(RuntimeEnvironment.getApplication(), CouponActivity.class).putExtra("simple", "");
        CouponActivity fromBuy = Robolectric.buildActivity(CouponActivity.class, simple).setup().get();
        assertTrue(shown(fromBuy, R.id.rv_list, "满100减10").contains("满100减10"));
        assertFalse(fromBuy.findViewById(R.id.btn_history).isShown() || fromBuy.findViewById(R.id.tv_title_right).isShown());
    }

    @Test
    public void aNineCharacterCodeAddsItsCouponOnceAndAWrongCodeShowsTheServersMessage() throws Exception {
        String user = signIn("13915000002");
        coupon(user, "满100减10", "normal", 10);
        CouponActivity coupons = fromUserScreen(R.id.tv_user_coupon, CouponActivity.class);
        shown(coupons, R.id.rv_list, "满100减10");
        coupons.findViewById(R.id.tv_title_right).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText code = (EditText) dialog.findViewById(R.id.edit_dialogActivityCouponExchange_exchange);
        View exchange = dialog.findViewById(R.id.btn_dialogActivityCouponExchange_exchange);

        code.setText("K7M2");
        exchange.performClick();
        // The short code is rejected with a toast right away, without waiting, so the length check
        // runs before any request is made.
        assertEquals("长度不足9位", ShadowToast.getTextOfLatestToast());
        code.setText("ZZZZZZZZZ");
        exchange.performClick();
        // A nine-character code unknown to the server shows the server's message, and the dialog
        // stays open for another try.
        assertEquals("兑换码不存在", toast("兑换码不存在"));
        assertTrue(dialog.isShowing());

        code.setText("K7M2Q9X4A");
        exchange.performClick();
        toast("兑换成功");
        // A known code closes the dialog and adds one coupon, so the list holds two items. The
        // existing 满100减10 appears only once (first and last index match), and the server records
        // the code against this user.
        String list = shown(coupons, R.id.rv_list, "加油满100减20");
        assertFalse(dialog.isShowing());
        assertEquals(2, ((RecyclerView) coupons.findViewById(R.id.rv_list)).getAdapter().getItemCount());
        assertEquals(list.indexOf("满100减10\n"), list.lastIndexOf("满100减10\n"));
        assertEquals(user, server.state.redeemedCdkeys.get("K7M2Q9X4A"));
    }

    @Test
    public void couponHistoryShowsTheExpiredUsedAndUnclaimedCouponsOfAUserWithNoUsableOne() throws Exception {
        String user = signIn("13915000003");
        // None of these three coupons is usable: one has ended, one is used, one is unclaimed. The
        // main list therefore shows its empty view, and the history screen lists all three.
        coupon(user, "过期的券", "normal", -1);
        coupon(user, "用过的券", "used", 10);
        coupon(user, "待领的券", "unclaimed", 10);
        CouponActivity coupons = fromUserScreen(R.id.tv_user_coupon, CouponActivity.class);
        AppRun.until(() -> coupons.findViewById(R.id.tv_empty).isShown());
        coupons.findViewById(R.id.btn_history).performClick();
        String history = shown(AppRun.next(CouponHistoryActivity.class), R.id.rv_coupons, "待领的券");
        assertTrue(history.contains("过期的券") && history.contains("用过的券"));
    }

    @Test
    public void discountCardsListTheUsersCardsAndACardOpensItsDetail() throws Exception {
        String user = signIn("13915000004");
        long now = System.currentTimeMillis() / 1000;
        // Each row holds a name, an end time and oilTimes, against a limit of 5. 九五折卡 has 1 use of
        // 5 and is still running, so it is usable with 4 left. 用完的卡 has used 5 of 5 and 过期的卡 ended
        // yesterday, so both go to the dated list.
        for (Object[] card : new Object[][]{{"九五折卡", now + 30 * DAY, 1}, {"用完的卡", now + 30 * DAY, 5}, {"过期的卡", now - DAY, 0}}) {
            State.Card c = new State.Card();
            c.cardName = (String) card[0];
            c.cardDiscount = "9.5";
            c.minMoney = 100;
            c.maxMoney = 500;
            c.start = now - 30 * DAY;
            c.end = (long) card[1];
            c.oilTimes = (int) card[2];
            c.limitNum = 5;
            c.belongName = "全部加油站";
            server.state.listOf(server.state.cards, user).add(c);
        }
        DiscountCardActivity cards = fromUserScreen(R.id.tv_user_discount_card, DiscountCardActivity.class);
        String usableCards = shown(cards, R.id.rv_usable, "九五折卡");
        assertFalse(usableCards.contains("用完的卡") || usableCards.contains("过期的卡"));
        String dated = shown(cards, R.id.rv_dated, "过期的卡");
        assertTrue(dated.contains("用完的卡") && !dated.contains("九五折卡"));

        RecyclerView usable = (RecyclerView) cards.findViewById(R.id.rv_usable);
        // Tapping the first usable card's row layout opens its detail screen.
        usable.getChildAt(0).findViewById(R.id.rl_layout).performClick();
        DiscountCardDetailActivity detail = AppRun.next(DiscountCardDetailActivity.class);
        assertTrue(AppRun.texts(detail.getWindow().getDecorView()).contains("九五折卡"));
        // The remaining count is limitNum minus oilTimes, 5 - 1 = 4.
        assertTrue(AppRun.texts(detail.findViewById(R.id.tv_card_surplus)).contains("4"));
    }

    @Test
    public void welfareShowsBalanceAdvertsAndChannelsAndTheBalanceLeadsToTheAccount() throws Exception {
        String user = signIn("13915000005");
        // The balance is stored in hundredths: 12345 shows as 123.45元.
        server.state.balances.put(user, 12345);
        AccountActivity account = fromUserScreen(R.id.tv_user_account, AccountActivity.class);
        account.findViewById(R.id.tv_bring_more_award).performClick();
        CarOwnerWelfareActivity welfare = AppRun.next(CarOwnerWelfareActivity.class);
        View root = welfare.getWindow().getDecorView();
        ViewPager adverts = (ViewPager) welfare.findViewById(R.id.vp_advert);
        // The test waits for the balance, two channel names and the advert adapter, since they
        // come from separate replies.
        AppRun.until(() -> AppRun.texts(root).contains("123.45元") && AppRun.texts(root).contains("金桥理财定期理财")
                && AppRun.texts(root).contains("利和财富车主专享") && adverts.getAdapter() != null);
        String page = AppRun.texts(root);
        // The page must show the listed channels and must not show the 利和财富定期理财 channel.
        assertTrue(page.contains("123.45元") && page.contains("利和财富车主专享") && page.contains("稳盈宝定期理财") && !page.contains("利和财富定期理财"));
        assertTrue(AppRun.texts(welfare.findViewById(R.id.rv_hot_recommend)).contains("5元 ~ 80元"));

        // The first of the two adverts opens the product screen for channel wl02, and the server
        // counts exactly one click under advert:1.
        assertEquals(2, adverts.getAdapter().getCount());
        adverts.getChildAt(0).performClick();
        assertEquals("wl02", AppRun.next(WangLiProductDetailActivity.class).getIntent().getStringExtra("channel_id"));
        AppRun.until(() -> server.state.clicks.containsKey("advert:1"));
        assertEquals(Integer.valueOf(1), server.state.clicks.get("advert:1"));
        adverts.getChildAt(1).performClick();
        // The second advert starts the web screen with a URL ending in the welfare insurance page
        // path.
        assertTrue(webPageStarted().endsWith("/static/welfare/insurance.html"));

        // The title's right button leads to AccountActivity.
        welfare.findViewById(R.id.tv_title_right).performClick();
        AppRun.next(AccountActivity.class);
    }

    @Test
    public void aPartnerChannelShowsItsTiersRegistersTheStoredPhoneAndThenIsFull() throws Exception {
        String user = signIn("13915000006");
        CarOwnerWelfareActivity welfare = Robolectric.buildActivity(CarOwnerWelfareActivity.class).setup().get();
        RecyclerView hot = (RecyclerView) welfare.findViewById(R.id.rv_hot_recommend);
        AppRun.until(() -> AppRun.texts(hot).contains("稳盈宝定期理财"));
        // The first hot recommendation's receive button opens the product detail screen.
        hot.getChildAt(0).findViewById(R.id.btn_receive).performClick();
        WangLiProductDetailActivity detail = AppRun.next(WangLiProductDetailActivity.class);
        View participate = detail.findViewById(R.id.btn_partake);
        // The project list text is joined with the whole window text so that the rate, the
        // condition and the reward tier can be checked together.
        String page = shown(detail, R.id.rv_project_detail, "5~20元") + AppRun.texts(detail.getWindow().getDecorView());
        assertTrue(page.contains("7.2") && page.contains("首次投资30天及以上定期理财产品并且满足1000元") && page.contains("5~20元"));

        // Joining opens a dialog whose register button starts the partner's register page. The
        // server's latest registration holds the channel, the user id and the stored phone, in
        // that order.
        participate.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_register).performClick();
        assertTrue(webPageStarted().endsWith("/partner/wl02/register"));
        String[] registration = server.state.registrations.get(server.state.registrations.size() - 1);
        assertEquals("wl02 " + user + " 13915000006", String.join(" ", registration));

        // A second detail screen built with the same intent shows the joined label, and its button
        // is disabled.
        WangLiProductDetailActivity again = Robolectric.buildActivity(WangLiProductDetailActivity.class,
                detail.getIntent()).setup().get();
        View full = again.findViewById(R.id.btn_partake);
        AppRun.until(() -> AppRun.texts(full).contains("已参与"));
        assertFalse(full.isEnabled());
    }
}
