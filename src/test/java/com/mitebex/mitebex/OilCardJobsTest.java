/*
 * Robolectric tests cover the oil-card screens against the in-process server: listing and binding
 * cards, the bind form, the card application with its photos, paying the card fee through Alipay,
 * paging application records, and topping up a card. Set-up data such as bound cards and
 * applications is sent through the app's own HttpRequest layer by call and apply, not written into
 * server state. Screens are reached by tapping through from UserActivity and collected with
 * AppRun.next. A screen is built directly from a captured intent when a test needs its controller
 * or must hand a result back with receiveResult. Reflection reaches private fields of the form and
 * of the pull-to-refresh layout. PayTask.answerNextPaid makes the next Alipay payment succeed,
 * while earlier payment attempts in the same test end with other toasts.
 */
package com.mitebex.mitebex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.mitebex.mitebex.activity.AddOilCardActivity;
import com.mitebex.mitebex.activity.CommissionOilCardActivity;
import com.mitebex.mitebex.activity.OilCardActivity;
import com.mitebex.mitebex.activity.OilCardPaymentActivity;
import com.mitebex.mitebex.activity.OilCardPaymentStatusActivity;
import com.mitebex.mitebex.activity.UserActivity;
import com.mitebex.mitebex.activity.applyoilcard.ApplyOilCardRecordActivity;
import com.mitebex.mitebex.activity.applyoilcard.OilCardDetailActivity;
import com.mitebex.mitebex.activity.applyoilcard.OilCardPayResultActivity;
import com.mitebex.mitebex.config.ApiUrls;
import com.mitebex.mitebex.executor.ExecutorHolder;
import com.mitebex.mitebex.net.HttpRequest;
import com.mitebex.mitebex.net.MessageEntity;
import com.mitebex.mitebex.utils.ConfigPreferences;
import com.mitebex.mitebex.utils.FileUris;
import com.mitebex.server.Server;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class OilCardJobsTest {
    /**
     * CARD has 19 digits and starts 1000; CARD9 has 16 digits and starts 9. The server knows
     * holders for both: 张三 and 王五.
     */
    static final String CARD = "1000113300012345678", CARD9 = "9030000012345678";
    private Server server;

    @Before
    public void setUp() throws Exception {
        server = AppRun.host();
    }

    /** Signed in as the app's login leaves it: session, user_id, phone and the login flag. */
    private void signIn(String phone) throws Exception {
        AppRun.signIn(phone);
        ConfigPreferences prefs = ConfigPreferences.getInstance(RuntimeEnvironment.getApplication());
        prefs.saveString("phone", phone);
        prefs.saveBoolean("isLoginAndJumpLogin", true);
    }

    /** A request through the app's network layer (set-up input); answers data or the failure message. */
    private static Object call(String url, String method, Object... keyValues) throws Exception {
        // keyValues is read in pairs as name and value, so an odd count throws on keyValues[i +
        // 1].
        HashMap<String, Object> params = new HashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) {
            params.put((String) keyValues[i], keyValues[i + 1]);
        }
        // Whichever callback fires fills this slot: the data object on success, the server's
        // message on failure, or "error".
        Object[] reply = new Object[1];
        new HttpRequest(RuntimeEnvironment.getApplication(), url, method, "jsonObject", 1, params, false, new HttpRequest.ResponseListener() {
            public void onSuccess(JSONObject data, JSONArray array, int requestCode) {
                reply[0] = data;
            }

            public void onFailure(MessageEntity message, int requestCode) {
                reply[0] = message.getMessage();
            }

            public void onError(int requestCode) {
                reply[0] = "error";
            }
        }).send();
        // The helper blocks until one of the callbacks has filled the reply.
        AppRun.until(() -> reply[0] != null);
        return reply[0];
    }

    private static String apply() throws Exception {
        // The result is cast to JSONObject, so a failed submission, which returns a String, throws
        // here. The order number is read from the "data" object inside the reply.
        JSONObject reply = (JSONObject) call(ApiUrls.conductCardUrl, "handleCard", "user_name", "赵六", "user_phone", "13800000000",
                "id_address", "浙江省杭州市西湖区文三路1号", "id_number", "33010619900101123X", "collect_address", "浙江省 杭州市 西湖区 ",
                "collect_street", "文三路2号", "front_img", "/9j/4AAQ", "back_img", "/9j/4AAQ");
        return reply.getJSONObject("data").getString("order_num");
    }

    /** A small JPEG, as the camera or gallery app would leave it. */
    private static File picture(File file) throws Exception {
        // Parent folders are created first because ImageIO does not create them. The image is a
        // new 64×40 RGB buffer saved as JPEG.
        file.getParentFile().mkdirs();
        ImageIO.write(new BufferedImage(64, 40, BufferedImage.TYPE_INT_RGB), "jpg", file);
        return file;
    }

    /** The toast shown once it says expected (a late reply to an earlier screen may toast first). */
    private static String toast(String expected) throws Exception {
        AppRun.until(() -> expected.equals(ShadowToast.getTextOfLatestToast()));
        String text = ShadowToast.getTextOfLatestToast();
        // The toast record is reset after reading, so a later call waiting for the same text
        // cannot match this toast again.
        ShadowToast.reset();
        return text;
    }

    private static OilCardActivity myCards() throws Exception {
        UserActivity user = Robolectric.buildActivity(UserActivity.class).setup().get();
        user.findViewById(R.id.tv_user_oil_card).performClick();
        return AppRun.next(OilCardActivity.class);
    }

    private static RecyclerView list(Activity activity, int id) throws Exception {
        RecyclerView list = activity.findViewById(id);
        // The test waits for at least one item. It then measures and lays out at 1080×4000 so the
        // RecyclerView creates its child rows for getChildAt.
        AppRun.until(() -> list.getAdapter().getItemCount() > 0);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 4000);
        return list;
    }

    @Test
    public void myCardsListsTheBoundCardsAndOpensTopUpAndAdd() throws Exception {
        signIn("13913000001");
        // Both cards are bound through the API before the screen opens, so the list loads them on
        // its first request.
        call(ApiUrls.oilCardUrl, "bindCard", "oil_card", CARD);
        call(ApiUrls.oilCardUrl, "bindCard", "oil_card", CARD9);
        OilCardActivity cards = myCards();
        RecyclerView list = list(cards, R.id.rv_oil_cards);
        // Each row shows the holder and then the card number, in binding order.
        assertEquals("张三\n" + CARD + "\n王五\n" + CARD9 + "\n", AppRun.texts(list));
        // Tapping the second row opens top-up for CARD9.
        list.getChildAt(1).findViewById(R.id.ll_layout).performClick();
        OilCardPaymentActivity topUp = AppRun.next(OilCardPaymentActivity.class);
        assertTrue(AppRun.texts(topUp.getWindow().getDecorView()).contains(CARD9));
        cards.findViewById(R.id.btn_add_oil_card).performClick();
        AppRun.next(AddOilCardActivity.class);
    }

    @Test
    public void addingACardChecksItsFormShowsTheHolderAndBindsIt() throws Exception {
        signIn("13913000002");
        OilCardActivity cards = myCards();
        // With no bound cards, the empty view is shown.
        AppRun.until(() -> cards.findViewById(R.id.tv_empty).isShown());
        cards.findViewById(R.id.btn_add_oil_card).performClick();
        // The started intent is taken and the screen built from it by hand, so the test keeps
        // addIntent to hand the result back to the list.
        Intent addIntent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        AddOilCardActivity add = Robolectric.buildActivity(AddOilCardActivity.class, addIntent).setup().get();
        EditText number = add.findViewById(R.id.et_input_card);
        TextView holder = add.findViewById(R.id.tv_name);
        View bind = add.findViewById(R.id.btn_add);
        // Bind starts disabled.
        assertFalse(bind.isEnabled());
        // The rejected numbers differ from the accepted shapes by length or first digit: 15
        // digits, 19 digits starting with 9, and 19 digits starting with 2. None of them enables
        // bind or shows a holder.
        for (String wrong : new String[]{"100011330001234", "9030000012345678000", "2000113300012345678"}) {
            number.setText(wrong);
            assertFalse(bind.isEnabled() || holder.isShown());
        }
        number.setText("1000113300099999999");
        // A well-formed number the server does not know gives a not-found toast.
        assertEquals("未查到该油卡信息", toast("未查到该油卡信息"));
        number.setText(CARD);
        AppRun.until(() -> holder.isShown());
        assertEquals("张三", holder.getText().toString());
        bind.performClick();
        // Binding finishes the screen with RESULT_OK. Once that result is delivered, the list
        // reloads and shows the one card.
        AppRun.until(add::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());
        shadowOf(cards).receiveResult(addIntent, Activity.RESULT_OK, null);
        assertEquals("张三\n" + CARD + "\n", AppRun.texts(list(cards, R.id.rv_oil_cards)));
    }

    /** Submits the form with field set to wrong (0: as it is), expects message, then sets right. */
    private static void check(Activity form, int field, String wrong, String right, int message) throws Exception {
        // Field 0 means the form is submitted as it stands. Otherwise the field gets the wrong
        // value, the expected error toast is checked, and the field is set right again. Each call
        // assumes all earlier fields are valid, so the toast belongs to the first failing field.
        if (field != 0) {
            ((TextView) form.findViewById(field)).setText(wrong);
        }
        form.findViewById(R.id.btn_quick_commission).performClick();
        assertEquals(form.getString(message), toast(form.getString(message)));
        if (field != 0) {
            ((TextView) form.findViewById(field)).setText(right);
        }
    }

    /** Taps a photo, picks the camera or the gallery in the dialog; answers the started intent. */
    private static Intent pickPhoto(Activity form, int image, int source) {
        form.findViewById(image).performClick();
        ShadowDialog.getLatestDialog().findViewById(source).performClick();
        // Choosing a source in the photo dialog starts an activity, and the intent it started is
        // returned so its result can be delivered by hand.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void applyingForACardChecksTheFormAndSendsTheApplicationWithThePhotos() throws Exception {
        signIn("13913000003");
        myCards().findViewById(R.id.btn_add_oil_card).performClick();
        // The commission form is opened by calling the tap handler directly with a null view.
        AppRun.next(AddOilCardActivity.class).goCommissionOilCard(null);
        CommissionOilCardActivity form = AppRun.next(CommissionOilCardActivity.class);
        // The phone field is prefilled with the phone stored at sign-in.
        assertEquals("13913000003", ((TextView) form.findViewById(R.id.et_phone)).getText().toString());
        // Wrong values are tried in form order: a one-character name, a phone starting with 2, a
        // 16-digit id, and an address wrapped in spaces. The right values include a name with a
        // middle dot and an id ending in lower-case x.
        check(form, R.id.et_name, "张", "赵·六六", R.string.notice_input_name_error);
        check(form, R.id.et_phone, "2391300000", "13913000003", R.string.notice_input_phonenum_error);
        check(form, R.id.et_cardid, "3301061990010112", "33010619900101123x", R.string.notice_input_cardid_error);
        check(form, R.id.et_address, " 杭州市西湖区文三路 ", "浙江省杭州市西湖区文三路1号", R.string.notice_input_address_error);
        File cache = RuntimeEnvironment.getApplication().getCacheDir();
        Intent gallery = pickPhoto(form, R.id.iv_cardid_front, R.id.tv_photo_album);
        assertEquals(Intent.ACTION_PICK, gallery.getAction());
        // The gallery answer is a file URI to a generated JPEG. With only the front photo set, the
        // next check expects the photo error.
        shadowOf(form).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture(new File(cache, "front.jpg")))));
        check(form, 0, null, null, R.string.notice_input_card_photo_error);
        gallery = pickPhoto(form, R.id.iv_cardid_behind, R.id.tv_photo_album);
        shadowOf(form).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture(new File(cache, "back.jpg")))));
        // Once both photos are set, the first failing field is the receiving city.
        check(form, 0, null, null, R.string.notice_input_receive_city_error);
        form.findViewById(R.id.tv_receive_city).performClick();
        // The city is set through the form's private cityPicker field with reflection.
        Field picker = CommissionOilCardActivity.class.getDeclaredField("cityPicker");
        picker.setAccessible(true);
        ((com.lljjcoder.citypickerview.widget.a) picker.get(form)).pick("浙江省", "杭州市", "西湖区");
        check(form, R.id.et_receive_address, " ", "文三路2号", R.string.notice_input_receive_address_error);
        // Every field is now valid, so this submission goes through and opens the order detail.
        form.findViewById(R.id.btn_quick_commission).performClick();

        OilCardDetailActivity detail = AppRun.next(OilCardDetailActivity.class);
        // The last stored application is reparsed from its string form. Both image byte counts
        // must be positive, which shows the photos were sent.
        JSONObject sent = new JSONObject(server.state.cardApplications.get(server.state.cardApplications.size() - 1).toString());
        assertTrue(sent.getInt("front_img_bytes") > 0 && sent.getInt("back_img_bytes") > 0);
        String shown = AppRun.texts(detail.getWindow().getDecorView());
        // The detail shows the order number and time from the server, the entered fields, the
        // joined receiving address and the 30.00 fee.
        for (String value : new String[]{sent.getString("order_number"), sent.getString("order_ctime"), "赵·六六", "13913000003",
                "33010619900101123x", "浙江省 杭州市 西湖区 文三路2号", "30.00"}) {
            assertTrue(value + " in " + shown, shown.contains(value));
        }
        // The id is sent with an upper-case X, while the detail shows it as typed, with a
        // lower-case x.
        assertEquals("33010619900101123X", sent.getString("id_number"));
    }

    @Test
    public void aDeniedPermissionShowsOneDialogAndALostPhotoFileLeavesThePhotoUnset() throws Exception {
        CommissionOilCardActivity form = Robolectric.buildActivity(CommissionOilCardActivity.class).setup().get();
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA);
        form.findViewById(R.id.iv_cardid_front).performClick();
        // Robolectric does not call the permission callback itself, so the test calls it with
        // request code 1 and the last requested permissions, marked denied. Exactly one dialog
        // must have been shown.
        form.onRequestPermissionsResult(1, shadowOf(form).getLastRequestedPermission().requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(1, ShadowDialog.getShownDialogs().size());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Intent camera = pickPhoto(form, R.id.iv_cardid_front, R.id.tv_take_photo);
        // The camera intent must write to FileUris.photoUri.
        assertEquals(FileUris.photoUri, camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
        // Clearing photoFile before the result arrives stands for a photo file that has gone. The
        // photo stays unset, so its cancel icon is hidden.
        FileUris.photoFile = null;
        shadowOf(form).receiveResult(camera, Activity.RESULT_OK, null);
        assertFalse(form.findViewById(R.id.iv_front_cancle).isShown());

        // A gallery app answering with a shared file's content uri, which has no file path column.
        Intent gallery = pickPhoto(form, R.id.iv_cardid_behind, R.id.tv_photo_album);
        // A FileProvider content URI has no file-path column. The behind photo path must stay null
        // after this answer.
        Uri shared = FileProvider.getUriForFile(form, form.getPackageName() + ".fileprovider",
                picture(new File(form.getCacheDir(), "shared.jpg")));
        shadowOf(form).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(shared));
        Field behind = CommissionOilCardActivity.class.getDeclaredField("behindImagePath");
        behind.setAccessible(true);
        assertNull(behind.get(form));
    }

    private static ApplyOilCardRecordActivity myApplications() throws Exception {
        CommissionOilCardActivity form = Robolectric.buildActivity(CommissionOilCardActivity.class).setup().get();
        // The records screen is reached through the form's right title text.
        form.rightText.performClick();
        return AppRun.next(ApplyOilCardRecordActivity.class);
    }

    @Test
    public void payingTheCardFeeGoesThroughAlipayAndShowsTheServersTips() throws Exception {
        signIn("13913000004");
        // One unpaid application is created first, so its row shows the pay button and no progress
        // bar.
        String order = apply();
        RecyclerView rows = list(myApplications(), R.id.rv_record);
        Button goPay = rows.getChildAt(0).findViewById(R.id.btn_item_go_pay);
        assertEquals("去支付", goPay.getText().toString());
        assertFalse(rows.getChildAt(0).findViewById(R.id.pb_item_progress).isShown());
        goPay.performClick();
        OilCardDetailActivity detail = AppRun.next(OilCardDetailActivity.class);
        assertTrue(AppRun.texts(detail.getWindow().getDecorView()).contains(order));
        // The first payment attempt is cancelled; the detail screen stays open.
        detail.findViewById(R.id.btn_pay).performClick();
        assertEquals("用户取消", toast("用户取消"));
        assertFalse(detail.isFinishing());
        // answerNextPaid makes the next Alipay answer a success, which opens the result screen
        // with the mailing address.
        PayTask.answerNextPaid();
        detail.findViewById(R.id.btn_pay).performClick();
        assertEquals("支付成功", toast("支付成功"));
        OilCardPayResultActivity result = AppRun.next(OilCardPayResultActivity.class);
        assertEquals("支付成功，油卡将在审核后邮寄到浙江省 杭州市 西湖区 文三路2号",
                ((TextView) result.findViewById(R.id.tv_reason)).getText().toString());
        // callService is called directly with a null view and must start an ACTION_CALL intent
        // with a tel: URI.
        result.callService(null);
        Intent dial = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, dial.getAction());
        assertEquals("tel:4001234567", dial.getDataString());
        // Once the fee is paid, a newly opened records list shows the progress bar on that row.
        assertTrue(list(myApplications(), R.id.rv_record).getChildAt(0).findViewById(R.id.pb_item_progress).isShown());
    }

    @Test
    public void myApplicationsPageByTenWithRefreshAndLoadMore() throws Exception {
        signIn("13913000005");
        // Eleven applications make the first page hold 10 rows, with one more left for the next
        // page.
        for (int i = 0; i < 11; i++) {
            apply();
        }
        ApplyOilCardRecordActivity records = myApplications();
        RecyclerView rows = list(records, R.id.rv_record);
        assertEquals(10, rows.getAdapter().getItemCount());
        assertTrue(rows.getChildAt(0).findViewById(R.id.btn_item_go_pay).isShown());
        // The pull-to-refresh layout's private handler field is read with reflection, and its
        // methods are called directly.
        Field field = in.srain.cube.views.ptr.PtrFrameLayout.class.getDeclaredField("handler");
        field.setAccessible(true);
        in.srain.cube.views.ptr.b_2 handler = (in.srain.cube.views.ptr.b_2) field.get(records.findViewById(R.id.refreshLayout));
        // The server refuses a load-more (the session has lapsed): the next pull asks for that page again.
        ConfigPreferences prefs = ConfigPreferences.getInstance(RuntimeEnvironment.getApplication());
        String session = prefs.getString("session_id", "");
        // An empty session makes the server refuse the request with a please-log-in toast. The
        // real session is put back straight after.
        prefs.saveString("session_id", "");
        handler.ҧ();
        assertEquals("请先登录", toast("请先登录"));
        prefs.saveString("session_id", session);
        handler.ҧ();
        // With the session restored, the same call takes the list from 10 to 11, so the refused
        // page was not skipped.
        AppRun.until(() -> rows.getAdapter().getItemCount() == 11);
        assertEquals(11, rows.getAdapter().getItemCount());
        handler.ҧ();
        // A further call finds no more data and shows the no-more-data toast.
        assertEquals("没有更多数据了", toast("没有更多数据了"));
        String newest = apply();
        // After a new application is added, this call brings the list back to 10 rows.
        handler.ţħ();
        AppRun.until(() -> rows.getAdapter().getItemCount() == 10);
        // The RecyclerView is laid out again so its children show the new data before the first
        // row is read.
        rows.layout(0, 0, 1080, 4000);
        assertTrue(AppRun.texts(rows.getChildAt(0)).contains(newest));
    }

    @Test
    public void payBeforeTheProductsArriveWaitsAndAnAlipayAnswerAfterTheScreenClosedIsDropped() throws Exception {
        signIn("13913000007");
        call(ApiUrls.oilCardUrl, "bindCard", "oil_card", CARD);
        list(myCards(), R.id.rv_oil_cards).getChildAt(0).findViewById(R.id.ll_layout).performClick();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The screen is only created, so its products have not arrived. Paying now gives a dialog
        // without the confirm button.
        ActivityController<OilCardPaymentActivity> screen = Robolectric.buildActivity(OilCardPaymentActivity.class, intent).create();
        OilCardPaymentActivity topUp = screen.get();
        topUp.findViewById(R.id.btn_pay).performClick();
        assertNull(ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok));
        // The rest of the lifecycle then runs, and the three products load.
        screen.start().postCreate(null).resume().visible();
        android.view.ViewGroup products = topUp.findViewById(R.id.ll_product_list);
        AppRun.until(() -> products.getChildCount() == 3);

        // The Alipay flow is still open (its pool thread busy) when the screen is closed.
        CountDownLatch alipayOpen = new CountDownLatch(1);
        Throwable[] crash = new Throwable[1];
        // This single-thread pool records any uncaught exception from its thread in crash.
        ThreadPoolExecutor pool = (ThreadPoolExecutor) Executors.newFixedThreadPool(1, task -> {
            Thread thread = new Thread(task);
            thread.setUncaughtExceptionHandler((t, e) -> crash[0] = e);
            return thread;
        });
        // The only thread is held on the latch, so work sent to the pool afterwards waits in its
        // queue.
        pool.execute(() -> {
            try {
                alipayOpen.await();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        });
        // The pool is installed as the shared pool. After the Alipay payment is confirmed, one
        // task waits in the queue.
        ExecutorHolder.sharedPool = pool;
        topUp.findViewById(R.id.rb_zhifubao).performClick();
        topUp.findViewById(R.id.btn_pay).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        AppRun.until(() -> pool.getQueue().size() == 1);
        // The screen is destroyed while that task is still queued. Then the latch is released.
        screen.pause().stop().destroy();
        alipayOpen.countDown();
        // shutdown lets the queued task run, and the test waits up to 5 seconds for it to finish.
        // The shared pool is then cleared, and the task must not have thrown.
        pool.shutdown();
        pool.awaitTermination(5, TimeUnit.SECONDS);
        ExecutorHolder.sharedPool = null;
        assertNull(crash[0]);
    }

    @Test
    public void aFailedTopUpShowsNoShareRow() throws Exception {
        // A payment_status of -1 opens the failure result.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OilCardPaymentStatusActivity.class).putExtra("payment_status", -1);
        OilCardPaymentStatusActivity status = Robolectric.buildActivity(OilCardPaymentStatusActivity.class, intent).setup().get();
        TextView shareTitle = status.findViewById(R.id.tv_share_title);
        // The test waits until the share title has text, so the screen has finished setting itself
        // up before the share row is checked.
        AppRun.until(() -> shareTitle.getText().length() > 0);
        assertFalse(status.findViewById(R.id.ll_share_func).isShown());
    }

    @Test
    public void aRefreshedRowOpensStepThreeOfItsOwnApplicationOnly() throws Exception {
        signIn("13913000007");
        apply();
        // The newest application gets status "5" and a remark. Step three of its row opens a
        // dialog that shows the remark.
        server.state.cardApplications.get(server.state.cardApplications.size() - 1).addProperty("status", "5");
        server.state.cardApplications.get(server.state.cardApplications.size() - 1).addProperty("remark", "资料有误，已退款");
        ApplyOilCardRecordActivity records = myApplications();
        RecyclerView rows = list(records, R.id.rv_record);
        rows.getChildAt(0).findViewById(R.id.tv_item_three).performClick();
        assertTrue(AppRun.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("资料有误，已退款"));
        ShadowDialog.getLatestDialog().dismiss();

        apply();
        // A second application with status "1" is added. After the refresh call the list holds 2
        // rows, with the newest first.
        server.state.cardApplications.get(server.state.cardApplications.size() - 1).addProperty("status", "1");
        Field field = in.srain.cube.views.ptr.PtrFrameLayout.class.getDeclaredField("handler");
        field.setAccessible(true);
        ((in.srain.cube.views.ptr.b_2) field.get(records.findViewById(R.id.refreshLayout))).ţħ();
        AppRun.until(() -> rows.getAdapter().getItemCount() == 2);
        // The list is laid out again so that getChildAt(0) returns the refreshed first row.
        rows.layout(0, 0, 1080, 4000);
        rows.getChildAt(0).findViewById(R.id.tv_item_three).performClick();
        // Step three of the status-1 row opens no new dialog, so the latest dialog is still the
        // one dismissed above.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void toppingUpACardOrdersTheChosenProductAndShowsTheServersResult() throws Exception {
        signIn("13913000006");
        call(ApiUrls.oilCardUrl, "bindCard", "oil_card", CARD);
        list(myCards(), R.id.rv_oil_cards).getChildAt(0).findViewById(R.id.ll_layout).performClick();
        OilCardPaymentActivity topUp = AppRun.next(OilCardPaymentActivity.class);
        android.view.ViewGroup products = topUp.findViewById(R.id.ll_product_list);
        TextView price = topUp.findViewById(R.id.tv_pay_money);
        AppRun.until(() -> products.getChildCount() == 3);
        // Three products, each shown with a face value and a sale price.
        assertEquals("100元\n售价98.00元\n200元\n售价195.00元\n500元\n售价485.00元\n", AppRun.texts(products));
        // The second product's price is selected at first, and tapping the first product changes
        // it to ¥98.00.
        assertEquals("¥195.00", price.getText().toString());
        products.getChildAt(0).findViewById(R.id.ll_layout).performClick();
        assertEquals("¥98.00", price.getText().toString());
        // Each pass gets a different answer. The first, with the starting payment method, shows
        // the WeChat-not-installed toast. After rb_zhifubao is chosen, the second is cancelled and
        // the third succeeds through answerNextPaid.
        for (String answer : new String[]{"未安装微信，无法付款。请更换其他付款方式", "用户取消", "支付成功"}) {
            topUp.findViewById(R.id.btn_pay).performClick();
            Dialog confirm = ShadowDialog.getLatestDialog();
            StringBuilder groups = new StringBuilder();
            for (int id : new int[]{R.id.tv_card_1, R.id.tv_card_2, R.id.tv_card_3, R.id.tv_card_4, R.id.tv_card_5}) {
                groups.append(((TextView) confirm.findViewById(id)).getText()).append(' ');
            }
            // The confirm dialog splits the 19-digit card into groups of 4, 4, 4, 4 and 3 digits.
            assertEquals("1000 1133 0001 2345 678 ", groups.toString());
            if (answer.equals("支付成功")) {
                PayTask.answerNextPaid();
            }
            confirm.findViewById(R.id.btn_ok).performClick();
            assertEquals(answer, toast(answer));
            topUp.findViewById(R.id.rb_zhifubao).performClick();
        }
        // The successful top-up opens the status screen with the success notice and the share row.
        // The server's first recharge order has status "1".
        OilCardPaymentStatusActivity status = AppRun.next(OilCardPaymentStatusActivity.class);
        View shareRow = status.findViewById(R.id.ll_share_func);
        AppRun.until(() -> AppRun.texts(shareRow).contains("分享给好友"));
        assertEquals(status.getString(R.string.notice_oilcard_payment_success), ((TextView) status.findViewById(R.id.tv_status)).getText().toString());
        assertTrue(AppRun.texts(shareRow).contains("分享给好友，一起省油钱"));
        assertEquals("1", server.state.rechargeOrders.get(0).status);
    }
}
