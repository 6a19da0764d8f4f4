/*
 * Drives DiscountBuyOilActivity against the shared replacement Server. Each test signs a phone in
 * and seeds the server's State with cars, cards, coupons or orders for that user. It then opens
 * the buy screen with the station extras and waits with until() for the screen's replies.
 * Assertions read shown texts, toasts and the orders the server stored. buyScreen and buy hold the
 * screen opened last, and text, type and confirm act on it, so open must run before them. user is
 * set by signIn and used by addCar and coupon.
 */
package com.mitebex.mitebex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.mitebex.mitebex.activity.CouponSelectActivity;
import com.mitebex.mitebex.activity.DiscountBuyOilActivity;
import com.mitebex.mitebex.activity.PaymentStatusActivity;
import com.mitebex.mitebex.activity.carinfo.CarListActivity;
import com.mitebex.mitebex.utils.BroadcastUtil;
import com.mitebex.server.Server;
import com.mitebex.server.State;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

/** Issue 10: buying fuel with a discount at the seed station, and the payment result. */
@RunWith(RobolectricTestRunner.class)
public class BuyOilTest {
    private static final String STATION = "st-wulin";
    private Server server;
    private State.User user;
    private ActivityController<DiscountBuyOilActivity> buyScreen;
    private DiscountBuyOilActivity buy;

    @Before
    public void setUp() throws Exception {
        // AppRun.host resets statics kept from earlier tests, grants permissions and turns
        // location on; it has to run before the screen reads ApiUrls.
        server = AppRun.host();
    }

    @Test
    public void theBuyScreenShowsAmountsCarGradesAndPumpsAndTakesTheLastOrdersGrade() throws Exception {
        signIn("13910100001", "浙A10001");
        // A paid earlier order at this station with grade 95#. Put first in the server's list, it
        // is the order whose grade the screen takes.
        State.OilOrder last = new State.OilOrder();
        last.phone = user.phone;
        last.shopUuid = STATION;
        last.typeId = "2";
        last.oilName = "95#";
        last.carNumber = "浙A10001";
        last.status = "1";
        server.state.orders.add(0, last);
        // Waits for both pump 3 and the default amount 200, since each comes from its own reply
        // and checking one alone could read the other too early.
        open(() -> text(R.id.tv_oilgun_info).equals("3号") && text(R.id.et_input_money).equals("200"));
        // texts gives each shown TextView its own line, so each of the four amount buttons reads
        // as a currency sign and a number.
        assertEquals("¥\n100\n¥\n200\n¥\n300\n¥\n500\n", AppRun.texts(buy.findViewById(R.id.fl_money_list)));
        assertEquals("200", text(R.id.et_input_money));
        assertEquals("浙A10001", text(R.id.tv_car_info));
        assertEquals("95#", text(R.id.tv_oil_info));

        buy.findViewById(R.id.tv_oil_info).performClick();
        // Choosing the first grade, 92#, clears the pump, so the pump row shows its prompt again
        // until a pump is picked.
        pick(R.id.lv_oilnum, 0);
        assertEquals("92#", text(R.id.tv_oil_info));
        assertEquals("请选择", text(R.id.tv_oilgun_info));
        // The grade dialog must close before the pump row is tapped; otherwise pick would find the
        // old dialog as the latest one.
        until(() -> !ShadowDialog.getLatestDialog().isShowing());
        buy.findViewById(R.id.tv_oilgun_info).performClick();
        pick(R.id.gv_oil_gun, 1);
        assertEquals("2号", text(R.id.tv_oilgun_info));

        // Every seed station sells: its amounts and the pumps of a grade.
        for (String[] station : new String[][]{{"st-qingchun", "102", "庆春路加油站"}, {"st-xiasha", "103", "下沙自营加油站"}}) {
            // Ready once the amount list shows any text. settled then waits for the station's
            // other requests, such as its grades, before the grade dialog opens.
            open(station[0], station[1], station[2], () -> !AppRun.texts(buy.findViewById(R.id.fl_money_list)).isEmpty());
            settled();
            buy.findViewById(R.id.tv_oil_info).performClick();
            pick(R.id.lv_oilnum, 0);
            until(() -> !ShadowDialog.getLatestDialog().isShowing());
            buy.findViewById(R.id.tv_oilgun_info).performClick();
            pick(R.id.gv_oil_gun, 0);
            assertEquals("1号", text(R.id.tv_oilgun_info));
        }
    }

    @Test
    public void aCardOrACouponLowersThePriceAndTheCouponAndCarRowsChooseThem() throws Exception {
        signIn("13910100002", "浙A20001", "浙A20002");
        State.Card card = new State.Card();
        card.id = "7";
        card.cardDiscount = "9.5";
        card.minMoney = 100;
        server.state.listOf(server.state.cards, user.id).add(card);
        coupon("31", 5, 30);
        coupon("32", 8, 40);
        coupon("33", 20, 500);
        // At the default 200 the 9.5 card gives 200 × 0.95 = 190.
        open(() -> text(R.id.tv_real_money).equals("¥190"));
        assertEquals("9.5折", text(R.id.tv_discount_card_content));

        type("50");
        // At 50 the card's minMoney of 100 is not reached, so its row hides. Of the coupons whose
        // limit 50 meets (5 from 30, 8 from 40), the 8 one is applied: 50 − 8 = 42.
        until(() -> text(R.id.tv_real_money).equals("¥42"));
        assertEquals("-¥ 8", text(R.id.tv_select_discount_coupon));
        assertFalse(buy.findViewById(R.id.ll_vip_card).isShown());

        buy.findViewById(R.id.tv_select_discount_coupon).performClick();
        CouponSelectActivity select = AppRun.next(CouponSelectActivity.class);
        RecyclerView usable = select.findViewById(R.id.fm_usable).findViewById(R.id.rv_list);
        // Two coupons fit 50. The 20 one needs 500, so it sits in the unusable list.
        until(() -> usable.getAdapter() != null && usable.getAdapter().getItemCount() == 2);
        assertTrue(AppRun.texts(select.findViewById(R.id.fm_no_usable)).contains("20"));
        // The RecyclerView has child views only after a measure and layout pass; 1000 by 2000
        // pixels leaves room for both rows.
        usable.measure(0, 0);
        usable.layout(0, 0, 1000, 2000);
        // The second row is the 5 coupon, which leaves 50 − 5 = 45.
        usable.getChildAt(1).findViewById(R.id.rl_layout).performClick();
        // returnTo hands the coupon screen's result to the buy screen, because nothing else
        // delivers it here.
        returnTo(select);
        assertEquals("¥45", text(R.id.tv_real_money));

        buy.findViewById(R.id.tv_car_info).performClick();
        CarListActivity cars = AppRun.next(CarListActivity.class);
        RecyclerView list = cars.findViewById(R.id.rv_data);
        until(() -> list.getAdapter().getItemCount() == 2);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        // Checking the second car finishes the car list with that car as its result.
        list.getChildAt(1).findViewById(R.id.cb_checked).performClick();
        until(cars::isFinishing);
        returnTo(cars);
        assertEquals("浙A20002", text(R.id.tv_car_info));
    }

    @Test
    public void eachCheckStopsTheOrderAnUnpaidAnswerStaysAndAnOrderPastThePayWindowFails() throws Exception {
        signIn("13910100003");
        open(() -> text(R.id.et_input_money).equals("200"));
        // Each confirm fails on the first missing input, in this order: amount, car, grade, then
        // the 10 minimum. The 8 typed next passes the empty check and fails only at the end.
        type("");
        confirm(R.string.notice_money_not_empty);
        type("8");
        confirm(R.string.notice_car_info_not_empty);
        addCar("浙A30001", true);
        // The added car shows on the screen only after this broadcast makes it load the user's
        // cars again.
        BroadcastUtil.sendBroadcast(buy, "com.mitebex.mitebex.CARINFO");
        until(() -> text(R.id.tv_car_info).equals("浙A30001"));
        confirm(R.string.notice_oil_num_not_empty);
        settled();
        buy.findViewById(R.id.tv_oil_info).performClick();
        pick(R.id.lv_oilnum, 0);
        until(() -> !ShadowDialog.getLatestDialog().isShowing());
        // With a grade but no pump, confirm opens the pump dialog itself, and the first pump is
        // picked there.
        buy.findViewById(R.id.btn_confirm_payment).performClick();
        pick(R.id.gv_oil_gun, 0);
        confirm(R.string.notice_buy_oil_money_gt);
        assertEquals("加油金额不能少于10元", ShadowToast.getTextOfLatestToast());
        // A coupon worth 10 from 100 makes 150 cost 140.
        coupon("41", 10, 100);
        type("150");
        until(() -> text(R.id.tv_real_money).equals("¥140"));

        buy.findViewById(R.id.btn_confirm_payment).performClick();
        // Without answerNextPaid the payment ends with this toast. The stored order keeps status 0
        // with its coupon reserved, and the screen stays open.
        until(() -> "用户取消".equals(ShadowToast.getTextOfLatestToast()));
        State.OilOrder order = server.state.orders.get(0);
        // after is the price once the coupon is taken off: 150 − 10.
        assertEquals(140, order.after, 0);
        assertEquals("0", order.status);
        assertEquals("reserved", order.coupon.status);
        assertFalse(buy.isFinishing());

        buy.findViewById(R.id.ctv_payment_wechat).performClick();
        buy.findViewById(R.id.btn_confirm_payment).performClick();
        // The ctv_payment_wechat option only shows this toast, because its app is not installed on
        // the test device.
        until(() -> "未安装微信，无法付款。请更换其他付款方式".equals(ShadowToast.getTextOfLatestToast()));

        buy.findViewById(R.id.ctv_payment_ali).performClick();
        // A pay window of 0 minutes makes the order outlast it at once, so even a paid answer ends
        // in the failure screen and status 4. finally puts back 15 because the seed is shared with
        // the other tests.
        server.state.seed.getAsJsonObject("buy").addProperty("payWindowMinutes", 0);
        try {
            PayTask.answerNextPaid();
            buy.findViewById(R.id.btn_confirm_payment).performClick();
            PaymentStatusActivity failed = AppRun.next(PaymentStatusActivity.class);
            assertEquals(buy.getString(R.string.notice_payment_fail), ((TextView) failed.findViewById(R.id.tv_status)).getText().toString());
            assertEquals("4", server.state.orders.get(0).status);
        } finally {
            server.state.seed.getAsJsonObject("buy").addProperty("payWindowMinutes", 15);
        }
    }

    @Test
    public void aPaidOrderShowsSuccessWithTheCouponEarnedAndTheSharePanel() throws Exception {
        signIn("13910100004", "浙A40001");
        open(() -> text(R.id.tv_oil_info).equals("请选择") && text(R.id.tv_real_money).equals("¥200"));
        settled();
        buy.findViewById(R.id.tv_oil_info).performClick();
        pick(R.id.lv_oilnum, 1);
        // Picking the second grade fills in pump 3 by itself.
        until(() -> text(R.id.tv_oilgun_info).equals("3号"));
        PayTask.answerNextPaid();
        buy.findViewById(R.id.btn_confirm_payment).performClick();
        PaymentStatusActivity paid = AppRun.next(PaymentStatusActivity.class);
        // A paid order finishes the buy screen and opens the status screen.
        assertTrue(buy.isFinishing());
        State.OilOrder order = server.state.orders.get(0);
        assertEquals("1", order.status);
        String shown = AppRun.texts(paid.getWindow().getDecorView());
        assertTrue(shown, shown.contains(buy.getString(R.string.notice_payment_success)));
        // The success screen also names the coupon earned with this order and its value 5.
        assertTrue(shown, shown.contains("加油满减券") && shown.contains("5"));
        // The share panel comes from a later reply, so it is awaited apart from the first texts.
        until(() -> AppRun.texts(paid.getWindow().getDecorView()).contains("分享给好友，一起加油省钱"));
        assertTrue(paid.findViewById(R.id.sv_share).isShown());
    }

    @Test
    public void anOrderWhoseWeChatAnswerComesBackStaysUnpaidWhenTheScreenAsks() throws Exception {
        signIn("13910100006", "浙A60001");
        open(() -> text(R.id.tv_oil_info).equals("请选择") && text(R.id.tv_real_money).equals("¥200"));
        settled();
        buy.findViewById(R.id.tv_oil_info).performClick();
        pick(R.id.lv_oilnum, 1);
        until(() -> text(R.id.tv_oilgun_info).equals("3号"));
        buy.findViewById(R.id.ctv_payment_wechat).performClick();
        buy.findViewById(R.id.btn_confirm_payment).performClick();
        until(() -> "未安装微信，无法付款。请更换其他付款方式".equals(ShadowToast.getTextOfLatestToast()));
        // The pay answer reaches WXPayEntryActivity while the buy screen sits behind it. Pausing
        // and resuming the buy screen makes it check the order: the status screen gets
        // payment_status -1, and the order keeps status 0.
        AppRun.weChatAnswersPay(BaseResp.ErrCode.ERR_USER_CANCEL);
        buyScreen.pause().resume();
        assertEquals(-1, AppRun.next(PaymentStatusActivity.class).getIntent().getIntExtra("payment_status", 0));
        assertEquals("0", server.state.orders.get(0).status);
    }

    @Test
    public void aStaleCardReplyIsNotAppliedToTheAmountTypedAfterIt() throws Exception {
        signIn("13910100005", "浙A50001");
        State.Card card = new State.Card();
        card.id = "8";
        card.cardDiscount = "9.5";
        card.minMoney = 100;
        server.state.listOf(server.state.cards, user.id).add(card);
        open(() -> text(R.id.tv_real_money).equals("¥190"));
        type("150");
        // 15 is typed 100 ms after 150. The card reply for 150 (150 × 0.95 = 142.5) must not be
        // applied to 15, which would show 14.25. The loop waits for the price to leave 190. The
        // final price is plain 15, since 15 is under the card's minMoney of 100.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        type("15");
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(250));
        for (int i = 0; i < 100 && text(R.id.tv_real_money).equals("¥190"); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotEquals("¥14.25", text(R.id.tv_real_money));
        until(() -> text(R.id.tv_real_money).equals("¥15"));
        assertFalse(buy.findViewById(R.id.ll_vip_card).isShown());
    }

    /** Signs phone in and gives the user these cars, the first one checked. */
    private void signIn(String phone, String... plates) throws Exception {
        AppRun.signIn(phone);
        user = server.state.usersByPhone.get(phone);
        for (int i = 0; i < plates.length; i++) {
            addCar(plates[i], i == 0);
        }
    }

    private void addCar(String plate, boolean checked) {
        State.Car car = new State.Car();
        // The id is the plate from its fourth character on, e.g. "0001" from 浙A30001.
        car.id = plate.substring(3);
        car.uid = user.id;
        car.hphm = plate;
        car.oilNumber = "92#";
        car.checked = checked;
        server.state.listOf(server.state.cars, user.id).add(car);
    }

    /** A coupon of value for amounts from limit on, valid for a day. */
    private void coupon(String id, double value, double limit) {
        State.Coupon coupon = new State.Coupon();
        coupon.id = id;
        coupon.couponsId = id;
        coupon.uuid = "c" + id;
        coupon.name = "抵用券" + id;
        coupon.value = value;
        coupon.limitMoney = limit;
        // The coupon starts a minute back, so it has already begun when the screen asks, and it
        // runs 86400 s, one day.
        coupon.start = System.currentTimeMillis() / 1000 - 60;
        coupon.end = coupon.start + 86400;
        server.state.listOf(server.state.coupons, user.id).add(coupon);
    }

    /** Opens the buy screen with the extras MainActivity's buy button puts for the seed station. */
    private void open(BooleanSupplier ready) throws Exception {
        open(STATION, "101", "武林门自营加油站", ready);
    }

    private void open(String uuid, String shopId, String name, BooleanSupplier ready) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DiscountBuyOilActivity.class);
        intent.putExtra("oil_station_name", name);
        intent.putExtra("oil_station_uuid", uuid);
        intent.putExtra("key_oil_station_shop_id", shopId);
        buyScreen = Robolectric.buildActivity(DiscountBuyOilActivity.class, intent).setup();
        buy = buyScreen.get();
        until(ready);
    }

    private void until(BooleanSupplier done) throws Exception {
        AppRun.until(done);
        // AppRun.until only stops waiting; this fails the test when the condition still does not
        // hold after its ten seconds.
        assertTrue("waited in vain", done.getAsBoolean());
    }

    /** Waits until the screen's requests are answered (no loading dialog shows), e.g. the station's grades. */
    private void settled() throws Exception {
        until(() -> ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
    }

    private String text(int id) {
        return ((TextView) buy.findViewById(id)).getText().toString();
    }

    private void type(String amount) {
        ((EditText) buy.findViewById(R.id.et_input_money)).setText(amount);
    }

    private void confirm(int message) throws Exception {
        buy.findViewById(R.id.btn_confirm_payment).performClick();
        until(() -> buy.getString(message).equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Taps row position of the list or grid in the dialog showing now. */
    private void pick(int listId, int position) throws Exception {
        Dialog dialog = ShadowDialog.getLatestDialog();
        AdapterView<?> list = dialog.findViewById(listId);
        // The dialog's list fills from a reply, and performItemClick needs a child view at the
        // position, so both the adapter count and the laid-out children are awaited.
        until(() -> list.getAdapter() != null && list.getAdapter().getCount() > position && list.getChildCount() > position);
        list.performItemClick(list.getChildAt(position), position, position);
        // Gives the work posted by the click 100 ms of looper time.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
    }

    /** Hands the finished screen's result back to the buy screen, as the system does. */
    private void returnTo(Activity finished) {
        assertTrue(finished.isFinishing());
        // The intent the buy screen started for a result; receiveResult matches it to deliver the
        // finished screen's result code and data.
        Intent request = shadowOf(buy).getNextStartedActivityForResult().intent;
        shadowOf(buy).receiveResult(request, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
    }
}
