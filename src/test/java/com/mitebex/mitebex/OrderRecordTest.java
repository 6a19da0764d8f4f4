package com.mitebex.mitebex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.alipay.sdk.app.PayTask;
import com.mitebex.mitebex.activity.OrderDetailActivity;
import com.mitebex.mitebex.activity.OrderRecordActivity;
import com.mitebex.mitebex.activity.PaymentStatusActivity;
import com.mitebex.mitebex.activity.UserActivity;
import com.mitebex.mitebex.fragment.OilFilledFragment;
import com.mitebex.mitebex.fragment.RechargeOrderFragment;
import com.mitebex.server.Server;
import com.mitebex.server.State;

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

/** Issue 11: order records (fuel and top-up tabs), paying and closing an order, order details. */
@RunWith(RobolectricTestRunner.class)
public class OrderRecordTest {
    /** The seed user of seed.json with an unpaid, a paid and a closed fuel order and a top-up order. */
    private static final String SEED_USER = "13911000001";
    private Server server;

    @Before
    public void setUp() throws Exception {
        server = AppRun.host();
    }

    private State.Order fuel(String phone, String number, String status) {
        State.Order order = new State.Order();
        order.phone = phone;
        order.order_number = number;
        order.status = status;
        order.name = "测试加油站";
        order.discount_after_amount = "94.00";
        server.state.orders.add(0, order);
        return order;
    }

    /** Signs phone in and opens the order records from the user screen. */
    private OrderRecordActivity records(String phone) throws Exception {
        AppRun.signIn(phone);
        UserActivity user = Robolectric.buildActivity(UserActivity.class).setup().get();
        user.findViewById(R.id.tv_user_order_record).performClick();
        return AppRun.next(OrderRecordActivity.class);
    }

    private static View page(OrderRecordActivity screen, Class<? extends Fragment> type) {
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
        AppRun.until(() -> list(page).getAdapter().getItemCount() == count && list(page).getChildCount() > 0);
        assertEquals(count, list(page).getAdapter().getItemCount());
        return list(page);
    }

    /** The pull-to-refresh handler's refresh (pull down) or load-more (pull up) of the page. */
    private static void pull(View page, boolean loadMore) throws Exception {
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
        AppRun.until(() -> !ShadowDialog.getLatestDialog().isShowing());
    }

    private static View row(RecyclerView list, int position, int id) {
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    private static Dialog dialogClick(int id) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(id).performClick();
        return dialog;
    }

    @Test
    public void myOrdersArePagedWithRefreshLoadMoreAndAnEmptyView() throws Exception {
        String phone = "13911000101";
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
        pull(fuelPage, false);
        rows(fuelPage, 10);

        // No top-up orders: the empty view.
        screen.findViewById(R.id.tv_recharge).performClick();
        View rechargePage = page(screen, RechargeOrderFragment.class);
        AppRun.until(() -> rechargePage.findViewById(R.id.tv_empty).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, rechargePage.findViewById(R.id.refresh).getVisibility());

        OrderRecordActivity seeded = records(SEED_USER);
        String texts = AppRun.texts(rows(page(seeded, RechargeOrderFragment.class), 1));
        assertTrue(texts, texts.contains("1000113300012345678") && texts.contains("1/3"));
        assertEquals(3, rows(page(seeded, OilFilledFragment.class), 3).getAdapter().getItemCount());
    }
}
