/*
 * Drives the order-records screens end to end under Robolectric, against the server returned by
 * AppRun.host(), whose state each test seeds and reads back directly. The helpers sign a phone in,
 * open the records screen from the user screen and find a tab's fragment view. They then wait with
 * AppRun.until for rows, toasts or a hidden loading dialog before asserting. The tests cover
 * paging by refresh and load-more, asking again after a failed load-more, paying and closing
 * unpaid fuel orders, and which rows offer actions. They also cover a card top-up showing in the
 * top-up tab and the detail screen's share, call and permission handling. setUp must run first,
 * because fuel and several tests write to server.state.
 */
package com.mitebex.mitebex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.alipay.sdk.app.PayTask;
import com.google.gson.Gson;
import com.mitebex.mitebex.activity.OilCardActivity;
import com.mitebex.mitebex.activity.OilCardPaymentActivity;
import com.mitebex.mitebex.activity.OilCardPaymentStatusActivity;
import com.mitebex.mitebex.activity.OrderDetailActivity;
import com.mitebex.mitebex.activity.OrderRecordActivity;
import com.mitebex.mitebex.activity.PaymentStatusActivity;
import com.mitebex.mitebex.activity.UserActivity;
import com.mitebex.mitebex.config.ApiUrls;
import com.mitebex.mitebex.fragment.OilFilledFragment;
import com.mitebex.mitebex.fragment.RechargeOrderFragment;
import com.mitebex.server.Server;
import com.mitebex.server.State;
import com.tencent.mm.opensdk.modelbase.BaseResp;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.b_2;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.net.ServerSocket;

/** Issue 11: order records (fuel and top-up tabs), paying and closing an order, order details. */
@RunWith(RobolectricTestRunner.class)
public class OrderRecordTest {
    /** The seed user of seed.json with an unpaid, a paid and a closed fuel order and a top-up order. */
    private static final String SEED_USER = "13911000001";
    /**
     * Set before each test; tests mutate server.state to arrange cases and inspect it afterwards
     * to see what the app changed.
     */
    private Server server;

    @Before
    public void setUp() throws Exception {
        server = AppRun.host();
    }

    /**
     * Puts a fuel order for phone at index 0 of the server's order list, so the order added last
     * comes first; tests address rows by that order. Returns the element held in the list, so a
     * test can change its status behind the app's back or read the status the server wrote.
     */
    private State.OilOrder fuel(String phone, String number, String status) {
        State.OilOrder order = new State.OilOrder();
        order.phone = phone;
        order.number = number;
        order.status = status;
        // The fixed shop name lets myOrdersArePaged find loaded rows by their text.
        order.shopName = "测试加油站";
        order.after = 94;
        server.state.orders.add(0, order);
        return order;
    }

    /** Signs phone in and opens the order records from the user screen. */
    private OrderRecordActivity records(String phone) throws Exception {
        // Signing in first makes the user screen open as this phone, so the records list shows
        // only its orders.
        AppRun.signIn(phone);
        UserActivity user = Robolectric.buildActivity(UserActivity.class).setup().get();
        user.findViewById(R.id.tv_user_order_record).performClick();
        return AppRun.next(OrderRecordActivity.class);
    }

    private static View page(OrderRecordActivity screen, Class<? extends Fragment> type) {
        // Returns the root view of the first attached fragment that is an instance of type; a tab
        // not yet attached fails the test with the tab's class name.
        for (Fragment fragment : screen.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return fragment.getView();
            }
        }
        throw new AssertionError("no page " + type.getSimpleName());
    }

    private static RecyclerView list(View page) {
        return page.findViewById(R.id.rv_list);
    }

    /** Waits until the page's list holds count rows. */
    private static RecyclerView rows(View page, int count) throws InterruptedException {
        // Waits for both the adapter count and at least one laid-out child, so row() and
        // AppRun.texts find real views; the assertion then reports expected against actual.
        AppRun.until(() -> list(page).getAdapter().getItemCount() == count && list(page).getChildCount() > 0);
        assertEquals(count, list(page).getAdapter().getItemCount());
        return list(page);
    }

    /** The pull-to-refresh handler's refresh (pull down) or load-more (pull up) of the page. */
    private static void pull(View page, boolean loadMore) throws Exception {
        // PtrFrameLayout keeps its handler in a non-public field, so it is read by reflection with
        // setAccessible before calling it directly instead of simulating a drag.
        Field field = PtrFrameLayout.class.getDeclaredField("handler");
        field.setAccessible(true);
        b_2 handler = (b_2) field.get(page.findViewById(R.id.refresh));
        if (loadMore) {
            handler.ҧ();
        } else {
            handler.ţħ();
        }
    }

    /** Waits until the request in flight (its loading dialog) is done. */
    private static void settled() throws InterruptedException {
        // The latest dialog is taken to be the loading dialog of the last request, so a hidden
        // dialog means its answer has been handled.
        AppRun.until(() -> !ShadowDialog.getLatestDialog().isShowing());
    }

    private static View row(RecyclerView list, int position, int id) throws InterruptedException {
        // Scrolling first makes the RecyclerView bind a view holder for position, which until then
        // waits for; without it rows off screen would give null.
        list.scrollToPosition(position);
        AppRun.until(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    private static void toast(String text) throws InterruptedException {
        // Polls until the latest toast matches, since the toast is posted after an asynchronous
        // answer.
        AppRun.until(() -> text.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(text, ShadowToast.getTextOfLatestToast());
    }

    private static void dialogClick(int id) {
        // Used for the payment-choice dialog and for the confirm dialogs.
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
    }

    @Test
    public void myOrdersArePagedWithRefreshLoadMoreAndAnEmptyView() throws Exception {
        String phone = "13911000101";
        // Twelve orders numbered with %02d padding, so i = 1 gives a number ending in 01. Because
        // each goes to index 0, the one ending in 12 is first: page one shows 12 down to 03 (10
        // rows), and load-more adds 02 and 01 for 12.
        for (int i = 1; i <= 12; i++) {
            fuel(phone, String.format("2026121600%02d", i), "1");
        }
        OrderRecordActivity screen = records(phone);
        View fuelPage = page(screen, OilFilledFragment.class);
        assertTrue(AppRun.texts(rows(fuelPage, 10)).contains("202612160012"));
        pull(fuelPage, true);
        assertTrue(AppRun.texts(rows(fuelPage, 12)).contains("测试加油站"));
        // The last page is empty: the rows stay.
        pull(fuelPage, true);
        settled();
        assertEquals(12, list(fuelPage).getAdapter().getItemCount());
        assertTrue(fuelPage.findViewById(R.id.refresh).isShown());
        // Pulling down reloads from the first page, so the list falls back from 12 to 10 rows.
        pull(fuelPage, false);
        rows(fuelPage, 10);

        // No top-up orders: the empty view.
        screen.findViewById(R.id.tv_recharge).performClick();
        View rechargePage = page(screen, RechargeOrderFragment.class);
        // With no top-up orders the tab shows tv_empty and hides the refresh layout entirely
        // (GONE, not INVISIBLE).
        AppRun.until(() -> rechargePage.findViewById(R.id.tv_empty).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, rechargePage.findViewById(R.id.refresh).getVisibility());

        // The seed user's orders check how seeded data renders: one top-up row with its card
        // number and a 1/3 progress text, and three fuel rows.
        OrderRecordActivity seeded = records(SEED_USER);
        String texts = AppRun.texts(rows(page(seeded, RechargeOrderFragment.class), 1));
        assertTrue(texts, texts.contains("1000113300012345678") && texts.contains("1/3"));
        assertEquals(3, rows(page(seeded, OilFilledFragment.class), 3).getAdapter().getItemCount());
    }

    /** Pulls the page up while nothing answers at ApiUrls' urlField (as without a network) and waits for the failure. */
    private void loadMoreWithoutNetwork(View page, String urlField) throws Exception {
        // Reads the public static URL from ApiUrls by reflection and points it at a port taken
        // from a ServerSocket on port 0. The socket is closed when the try block ends, so nothing
        // listens there and the request fails.
        Field field = ApiUrls.class.getField(urlField);
        String url = (String) field.get(null);
        try (ServerSocket socket = new ServerSocket(0)) {
            field.set(null, url.replace(server.baseUrl(), "http://127.0.0.1:" + socket.getLocalPort()));
        }
        try {
            pull(page, true);
            settled();
        } finally {
            field.set(null, url);
        }
    }

    @Test
    public void aLoadMoreThatFailsIsAskedForAgainOnTheNextPull() throws Exception {
        String phone = "13911000105";
        State.RechargeOrder seeded = server.state.rechargeOrders.stream().filter(o -> o.phone.equals(SEED_USER)).findFirst().get();
        Gson gson = new Gson();
        // Eleven of each leaves one order beyond the first page of 10, which only a successful
        // load-more can bring in.
        for (int i = 1; i <= 11; i++) {
            fuel(phone, String.format("2026121604%02d", i), "1");
            // A Gson round trip gives an independent copy of the seeded top-up order on each pass,
            // so changing phone and number does not alter the seed.
            State.RechargeOrder topUp = gson.fromJson(gson.toJson(seeded), State.RechargeOrder.class);
            topUp.phone = phone;
            topUp.order_number = String.format("R2026121604%02d", i);
            server.state.rechargeOrders.add(0, topUp);
        }
        OrderRecordActivity screen = records(phone);
        View fuelPage = page(screen, OilFilledFragment.class);
        rows(fuelPage, 10);
        loadMoreWithoutNetwork(fuelPage, "adminOrderUrl");
        // After the failed load-more the next pull must ask for the same page again; had the page
        // number moved on, the eleventh row would never appear.
        pull(fuelPage, true);
        rows(fuelPage, 11);

        screen.findViewById(R.id.tv_recharge).performClick();
        View rechargePage = page(screen, RechargeOrderFragment.class);
        rows(rechargePage, 10);
        loadMoreWithoutNetwork(rechargePage, "orderUrl");
        pull(rechargePage, true);
        rows(rechargePage, 11);
    }

    @Test
    public void anUnpaidOrderIsPaidOrClosedFromItsRow() throws Exception {
        String phone = "13911000102";
        // Added in this order, toPay becomes row 0, toClose row 1 and stale row 2.
        State.OilOrder stale = fuel(phone, "202612160200", "0");
        State.OilOrder toClose = fuel(phone, "202612160201", "0");
        State.OilOrder toPay = fuel(phone, "202612160202", "0");
        OrderRecordActivity screen = records(phone);
        View fuelPage = page(screen, OilFilledFragment.class);

        assertEquals("去支付", ((Button) row(rows(fuelPage, 3), 0, R.id.btn_pay)).getText().toString());
        assertEquals("取消订单", ((Button) row(list(fuelPage), 0, R.id.btn_cancel)).getText().toString());

        // The payment platform answers unpaid: the order stays unpaid.
        row(list(fuelPage), 0, R.id.btn_pay).performClick();
        dialogClick(R.id.tv_dialog_pay_zhifubao);
        toast("用户取消");
        assertEquals("0", toPay.status);

        // A WeChat pay answer comes back and the screen asks the server: no payment, still unpaid.
        row(list(fuelPage), 0, R.id.btn_pay).performClick();
        // The pay answer is then delivered by hand through weChatAnswersPay; after returning to
        // the screen, the status screen receives -1 and the server order is unchanged.
        dialogClick(R.id.tv_dialog_pay_weixin);
        toast("未安装微信，无法付款。请更换其他付款方式");
        AppRun.weChatAnswersPay(BaseResp.ErrCode.ERR_USER_CANCEL);
        AppRun.backTo(screen);
        assertEquals(-1, AppRun.next(PaymentStatusActivity.class).getIntent().getIntExtra("payment_status", 0));
        assertEquals("0", toPay.status);

        // Arms the next PayTask call to answer paid; the status screen then receives 200 and the
        // server marks the order "1".
        PayTask.answerNextPaid();
        row(list(fuelPage), 0, R.id.btn_pay).performClick();
        dialogClick(R.id.tv_dialog_pay_zhifubao);
        assertEquals(200, AppRun.next(PaymentStatusActivity.class).getIntent().getIntExtra("payment_status", 0));
        assertEquals("1", toPay.status);

        // Closed elsewhere while its row still offers payment: the server refuses.
        stale.status = "4";
        row(list(fuelPage), 2, R.id.btn_pay).performClick();
        dialogClick(R.id.tv_dialog_pay_zhifubao);
        toast("订单不是待支付状态");

        // Cancel: the server closes it and the reloaded row shows the new state without actions.
        row(list(fuelPage), 1, R.id.btn_cancel).performClick();
        // Confirming the close dialog makes the server set "4"; the list is reloaded, and the
        // row's text and hidden ll_more reflect that.
        dialogClick(R.id.btn_dialog_close_order_confirm);
        AppRun.until(() -> AppRun.texts(list(fuelPage)).contains("已关闭"));
        assertEquals("4", toClose.status);
        assertFalse(row(list(fuelPage), 1, R.id.ll_more).isShown());
    }

    @Test
    public void aRefreshedRowOffersPayAndCancelOnlyForAnUnpaidOrder() throws Exception {
        String phone = "13911000104";
        fuel(phone, "202612160300", "0");
        View fuelPage = page(records(phone), OilFilledFragment.class);
        // ll_more, the row's action area, shows only for the unpaid order.
        assertTrue(row(rows(fuelPage, 1), 0, R.id.ll_more).isShown());
        // A new order being confirmed comes first after a refresh.
        fuel(phone, "202612160301", "3");
        pull(fuelPage, false);
        assertFalse(row(rows(fuelPage, 2), 0, R.id.ll_more).isShown());
        assertTrue(row(list(fuelPage), 1, R.id.ll_more).isShown());
    }

    @Test
    public void aCardTopUpPaidThroughTheAppShowsInTheRechargeTab() throws Exception {
        String phone = "13911000103", card = "1000113300012345678";
        AppRun.signIn(phone);
        // Binds the card by writing it into the user's bound-card list on the server, keyed by the
        // user's id, instead of going through the app.
        server.state.listOf(server.state.boundCards, server.state.usersByPhone.get(phone).id).add(card);
        Robolectric.buildActivity(UserActivity.class).setup().get().findViewById(R.id.tv_user_oil_card).performClick();
        RecyclerView cards = AppRun.next(OilCardActivity.class).findViewById(R.id.rv_oil_cards);
        AppRun.until(() -> cards.getAdapter().getItemCount() > 0);
        // The list is laid out by hand with a fixed size so getChildAt(0) returns a bound row.
        cards.layout(0, 0, 1080, 4000);
        cards.getChildAt(0).findViewById(R.id.ll_layout).performClick();
        OilCardPaymentActivity topUp = AppRun.next(OilCardPaymentActivity.class);
        ViewGroup products = topUp.findViewById(R.id.ll_product_list);
        // The three product views come from an asynchronous load, so paying before they appear
        // would find no product.
        AppRun.until(() -> products.getChildCount() == 3);
        topUp.findViewById(R.id.rb_zhifubao).performClick();
        PayTask.answerNextPaid();
        topUp.findViewById(R.id.btn_pay).performClick();
        // Confirms in the dialog that pops up after btn_pay; the paid answer then leads to the
        // card payment status screen.
        dialogClick(R.id.btn_ok);
        AppRun.next(OilCardPaymentStatusActivity.class);

        String texts = AppRun.texts(rows(page(records(phone), RechargeOrderFragment.class), 1));
        // The new top-up order is at index 0 of rechargeOrders; its number, card and status "1"
        // show that the app's payment reached the server.
        assertTrue(texts, texts.contains(server.state.rechargeOrders.get(0).order_number) && texts.contains(card));
        assertEquals("1", server.state.rechargeOrders.get(0).status);
    }

    /** Opens the detail of a row of the page. */
    private static OrderDetailActivity detail(View page, int count, int position) throws Exception {
        // rl_layout is the clickable body of a row; clicking it opens OrderDetailActivity.
        row(rows(page, count), position, R.id.rl_layout).performClick();
        return AppRun.next(OrderDetailActivity.class);
    }

    @Test
    public void aPaidOrderOffersSharingOthersCallTheService() throws Exception {
        OrderRecordActivity screen = records(SEED_USER);
        // Row 1 of the seed user's fuel tab is the paid order: its detail shows the share area and
        // hides the call button.
        OrderDetailActivity paid = detail(page(screen, OilFilledFragment.class), 3, 1);
        AppRun.until(() -> paid.findViewById(R.id.ll_share).isShown());
        assertTrue(AppRun.texts(paid.getWindow().getDecorView()).contains("分享给好友，一起加油省钱"));
        assertFalse(paid.findViewById(R.id.btn_call_service).isShown());

        // Row 2 is the closed order, which shows its number and closed state and offers the call
        // button.
        OrderDetailActivity closed = detail(page(screen, OilFilledFragment.class), 3, 2);
        String texts = AppRun.texts(closed.getWindow().getDecorView());
        assertTrue(texts, texts.contains("20261210190000003") && texts.contains("已关闭") && texts.contains("未知"));
        closed.findViewById(R.id.btn_call_service).performClick();
        // The click starts an ACTION_CALL intent, recorded by Robolectric's application shadow,
        // with a tel: URI for the service number.
        Intent call = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL + " tel:4001234567", call.getAction() + " " + call.getData());

        screen.findViewById(R.id.tv_recharge).performClick();
        OrderDetailActivity recharge = detail(page(screen, RechargeOrderFragment.class), 1, 0);
        assertTrue(AppRun.texts(recharge.getWindow().getDecorView()).contains("R20261201120000001"));
        assertTrue(recharge.findViewById(R.id.btn_call_service).isShown());
    }

    @Test
    public void aDeniedCallPermissionIsToldAndAMissingOrderDoesNotCrash() throws Exception {
        // Only the type extra is given and no order, so the detail screen must start and take
        // clicks without order data.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderDetailActivity.class).putExtra("type", "oilFilled");
        OrderDetailActivity detail = Robolectric.buildActivity(OrderDetailActivity.class, intent).setup().get();
        String permission = "android.permission.CALL_PHONE";
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(permission);
        detail.findViewById(R.id.btn_call_service).performClick();
        // Once the permission is denied, clicking call requests it with request code 10.
        assertEquals(10, shadowOf(detail).getLastRequestedPermission().requestCode);
        // The denied result is passed straight to onRequestPermissionsResult with the same code,
        // and the screen must answer with a toast.
        detail.onRequestPermissionsResult(10, new String[]{permission}, new int[]{PackageManager.PERMISSION_DENIED});
        toast("您拒绝了拨打电话的权限");
    }
}
