package com.mitebex.mitebex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.util.HashMap;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class OilCardJobsTest {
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
        HashMap<String, Object> params = new HashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) {
            params.put((String) keyValues[i], keyValues[i + 1]);
        }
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
        AppRun.until(() -> reply[0] != null);
        return reply[0];
    }

    private static String apply() throws Exception {
        JSONObject reply = (JSONObject) call(ApiUrls.conductCardUrl, "handleCard", "user_name", "赵六", "user_phone", "13800000000",
                "id_address", "浙江省杭州市西湖区文三路1号", "id_number", "33010619900101123X", "collect_address", "浙江省 杭州市 西湖区 ",
                "collect_street", "文三路2号", "front_img", "/9j/4AAQ", "back_img", "/9j/4AAQ");
        return reply.getJSONObject("data").getString("order_num");
    }

    /** A small JPEG, as the camera or gallery app would leave it. */
    private static File picture(File file) throws Exception {
        file.getParentFile().mkdirs();
        ImageIO.write(new BufferedImage(64, 40, BufferedImage.TYPE_INT_RGB), "jpg", file);
        return file;
    }

    private static String toast() throws Exception {
        AppRun.until(() -> ShadowToast.getTextOfLatestToast() != null);
        String text = ShadowToast.getTextOfLatestToast();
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
        AppRun.until(() -> list.getAdapter().getItemCount() > 0);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 4000);
        return list;
    }

    @Test
    public void myCardsListsTheBoundCardsAndOpensTopUpAndAdd() throws Exception {
        signIn("13913000001");
        call(ApiUrls.oilCardUrl, "bindCard", "oil_card", CARD);
        call(ApiUrls.oilCardUrl, "bindCard", "oil_card", CARD9);
        OilCardActivity cards = myCards();
        RecyclerView list = list(cards, R.id.rv_screens_oil_cards);
        assertEquals("张三\n" + CARD + "\n王五\n" + CARD9 + "\n", AppRun.texts(list));
        list.getChildAt(1).findViewById(R.id.ll_layout).performClick();
        OilCardPaymentActivity topUp = AppRun.next(OilCardPaymentActivity.class);
        assertTrue(AppRun.texts(topUp.getWindow().getDecorView()).contains(CARD9));
        cards.findViewById(R.id.btn_screens_add_oil_card).performClick();
        AppRun.next(AddOilCardActivity.class);
    }

    @Test
    public void addingACardChecksItsFormShowsTheHolderAndBindsIt() throws Exception {
        signIn("13913000002");
        OilCardActivity cards = myCards();
        AppRun.until(() -> cards.findViewById(R.id.tv_screens_empty).isShown());
        cards.findViewById(R.id.btn_screens_add_oil_card).performClick();
        Intent addIntent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        AddOilCardActivity add = Robolectric.buildActivity(AddOilCardActivity.class, addIntent).setup().get();
        EditText number = add.findViewById(R.id.et_input_card);
        TextView holder = add.findViewById(R.id.tv_name);
        View bind = add.findViewById(R.id.btn_add);
        for (String wrong : new String[]{"100011330001234", "9030000012345678000", "2000113300012345678"}) {
            number.setText(wrong);
            assertFalse(bind.isEnabled() || holder.isShown());
        }
        number.setText("1000113300099999999");
        assertEquals("未查到该油卡信息", toast());
        number.setText(CARD);
        AppRun.until(() -> holder.isShown());
        assertEquals("张三", holder.getText().toString());
        bind.performClick();
        AppRun.until(add::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());
        shadowOf(cards).receiveResult(addIntent, Activity.RESULT_OK, null);
        assertEquals("张三\n" + CARD + "\n", AppRun.texts(list(cards, R.id.rv_screens_oil_cards)));
    }
}
