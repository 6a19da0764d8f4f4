/*
 * Exercises Main's station tasks against the server: finding the nearest station after a position
 * arrives, picking another station, driving directions, QR station codes, forced updates and the
 * buy button. mainAt signs in, opens Main, feeds a position through AppRun.locationFix and waits
 * until fuel grades show. nextStarted takes the next started screen's intent. setUp clears the
 * stored coordinates so no test inherits an earlier position. dialogOver picks out the dialogs of
 * one screen, because late replies from earlier tests can still open dialogs.
 */
package com.mitebex.mitebex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import com.amap.api.maps.MapView;
import com.amap.api.navi.AmapNaviPage;
import com.amap.api.navi.AmapNaviParams;
import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.scanner.ScannerView;
import com.mitebex.mitebex.activity.DiscountBuyOilActivity;
import com.mitebex.mitebex.activity.MainActivity;
import com.mitebex.mitebex.activity.ScanActivity;
import com.mitebex.mitebex.activity.SelectOilStationActivity;
import com.mitebex.mitebex.dialog.SelectOilStationDialog;
import com.mitebex.mitebex.activity.SettingActivity;
import com.mitebex.mitebex.activity.SplashActivity;
import com.mitebex.mitebex.activity.UserActivity;
import com.mitebex.mitebex.activity.WebViewActivity;
import com.mitebex.mitebex.service.LocationService;
import com.mitebex.mitebex.utils.ConfigPreferences;
import com.mitebex.mitebex.utils.HashUtil;
import com.mitebex.mitebex.utils.LocationUtil;
import com.mitebex.server.Server;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import android.content.DialogInterface;

@RunWith(RobolectricTestRunner.class)
public class StationJobsTest {
    private Server server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = AppRun.host();
        app = RuntimeEnvironment.getApplication();
        // With the stored coordinates cleared, Main and the picker have no position until a test
        // supplies one, and the picker test relies on that.
        ConfigPreferences.getInstance(app).saveString("latitude", "");
        ConfigPreferences.getInstance(app).saveString("longitude", "");
    }

    /** Main after the device's fix at lat/lng, once the search for it has answered. */
    private MainActivity mainAt(String phone, double lat, double lng) throws Exception {
        AppRun.signIn(phone);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        LocationUtil.getInstance().startLocation();
        AppRun.locationFix(lat, lng);
        // 92# appears only once the nearest station's prices are shown.
        AppRun.until(() -> AppRun.texts(main.getWindow().getDecorView()).contains("92#"));
        return main;
    }

    private Intent nextStarted() throws InterruptedException {
        // A one-element array lets the lambda pass the intent out. getNextStartedActivity consumes
        // each start, so each call returns a different one.
        Intent[] started = new Intent[1];
        AppRun.until(() -> (started[0] = shadowOf(app).getNextStartedActivity()) != null);
        return started[0];
    }

    @Test
    public void theNearestStationShowsWithPricesAndPromotionsAfterTheFix() throws Exception {
        AppRun.signIn("13900090001");
        ConfigPreferences.getInstance(app).saveBoolean("isLoginAndJumpLogin", true); // as the login screen leaves it
        Robolectric.buildActivity(SplashActivity.class).setup();
        MainActivity main = AppRun.next(MainActivity.class);
        // Main starts the location service. Building the service from that intent and sending it a
        // start command runs it as the system would.
        Intent service = shadowOf(app).getNextStartedService();
        Robolectric.buildService(LocationService.class, service).create().startCommand(0, 1);
        AppRun.locationFix(AppRun.LATITUDE, AppRun.LONGITUDE);
        View screen = main.getWindow().getDecorView();
        RecyclerView rows = main.findViewById(R.id.rv_discount_activitys);
        // Waits for both promotion rows and for 0#, the last grade in the price list.
        AppRun.until(() -> rows.getAdapter().getItemCount() == 2 && AppRun.texts(screen).contains("0#"));
        // The position was saved as the stored latitude.
        assertEquals(String.valueOf(AppRun.LATITUDE), ConfigPreferences.getInstance(app).getString("latitude", ""));
        // Measuring and laying out the RecyclerView makes it create the row views whose texts are
        // read.
        rows.measure(0, 0);
        rows.layout(0, 0, 1000, 2000);
        String texts = AppRun.texts(screen);
        assertTrue(texts, texts.contains("杭州市下城区环城北路 88 号\n武林门自营加油站"));
        // A discounted price shows its cut above the price and grade.
        assertTrue(texts, texts.contains("直降0.80元\n6.72\n92#") && texts.contains("7.23\n0#"));
        // Promotions keep the server's order, with the Wednesday one first.
        assertTrue(texts, texts.indexOf("周三会员日") < texts.indexOf("满200减15"));
        // Tapping a promotion opens its page in the web screen.
        rows.getChildAt(0).performClick();
        Intent page = nextStarted();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertTrue(page.getStringExtra("url").endsWith("/wechat/#/activity/wednesday"));

        ViewGroup content = main.findViewById(android.R.id.content);
        // The floating picture is added last to the content view, after the rest has shown;
        // tapping it opens the packet page.
        AppRun.until(() -> content.getChildAt(content.getChildCount() - 1) instanceof ImageView);
        View floating = content.getChildAt(content.getChildCount() - 1);
        assertTrue(floating instanceof ImageView && floating.getVisibility() == View.VISIBLE);
        floating.performClick();
        assertTrue(nextStarted().getStringExtra("url").endsWith("/wechat/#/activity/packet"));
    }

    @Test
    public void withNoStationNearTheDialogLeadsToThePicker() throws Exception {
        AppRun.signIn("13900090002");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        LocationUtil.getInstance().startLocation();
        // This position is far from every station the server has, so no station is found.
        AppRun.locationFix(39.9042, 116.4074);
        AppRun.until(() -> ShadowDialog.getLatestDialog() instanceof SelectOilStationDialog);
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The dialog's see-other-stations choice opens the picker, while Main shows no prices.
        dialog.findViewById(R.id.tv_see_other_station).performClick();
        assertEquals(SelectOilStationActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertFalse(AppRun.texts(main.getWindow().getDecorView()).contains("92#"));
    }

    @Test
    public void anotherStationPickedFromTheListIsShown() throws Exception {
        MainActivity main = mainAt("13900090003", AppRun.LATITUDE, AppRun.LONGITUDE);
        // Tapping the station name opens the picker.
        main.findViewById(R.id.tv_name).performClick();
        SelectOilStationActivity picker = AppRun.next(SelectOilStationActivity.class);
        ListView list = picker.findViewById(R.id.lv_list_station);
        // The picker lists the server's three stations, with one map marker each.
        AppRun.until(() -> list.getAdapter().getCount() == 3);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 3000);
        String texts = AppRun.texts(picker.getWindow().getDecorView());
        assertTrue(texts, texts.indexOf("武林门") < texts.indexOf("庆春路") && texts.indexOf("庆春路") < texts.indexOf("下沙"));
        assertEquals(3, ((MapView) picker.findViewById(R.id.mapview)).getMap().getMapScreenMarkers().size());
        // The row view is built from the adapter because the list may not have a child for
        // position 2; clicking it ends the picker with its choice.
        list.performItemClick(list.getAdapter().getView(2, null, list), 2, 2);
        assertTrue(picker.isFinishing());
        // Robolectric does not deliver the picker's result by itself, so it is handed to Main
        // here.
        shadowOf(main).receiveResult(picker.getIntent(), shadowOf(picker).getResultCode(),
                shadowOf(picker).getResultIntent());
        // Main then shows the picked station and its 6.52 price.
        AppRun.until(() -> AppRun.texts(main.getWindow().getDecorView()).contains("6.52"));
        assertTrue(AppRun.texts(main.getWindow().getDecorView()).contains("下沙自营加油站"));
    }

    @Test
    public void thePickerWaitsForAFixInsteadOfCrashing() throws Exception {
        AppRun.signIn("13900090004");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tv_name).performClick();
        SelectOilStationActivity picker = AppRun.next(SelectOilStationActivity.class);
        // Without a position, the picker shows an empty list.
        assertEquals(0, ((ListView) picker.findViewById(R.id.lv_list_station)).getAdapter().getCount());
    }

    @Test
    public void navigationGetsADrivingRouteToTheStationOrSaysThereIsNoNetwork() throws Exception {
        MainActivity main = mainAt("13900090005", AppRun.LATITUDE, AppRun.LONGITUDE);
        main.findViewById(R.id.iv_nevigate).performClick();
        // AmapNaviPage records the last route asked for, here a driving route ending at the shown
        // station's coordinates.
        AmapNaviParams route = AmapNaviPage.getInstance().getLastRoute();
        assertEquals("武林门自营加油站", route.getEnd().getName());
        assertEquals(30.2790, route.getEnd().getCoordinate().latitude, 1e-9);
        assertEquals(120.1600, route.getEnd().getCoordinate().longitude, 1e-9);
        assertEquals(com.amap.api.navi.AmapNaviType.DRIVER, route.getNaviType());

        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Application.CONNECTIVITY_SERVICE);
        // The active network is removed and both wifi and mobile are marked disconnected, so the
        // app finds no network and navigation only toasts the network error.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        for (int type : new int[]{ConnectivityManager.TYPE_WIFI, ConnectivityManager.TYPE_MOBILE}) {
            shadowOf(connectivity).setNetworkInfo(type, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                    type, 0, true, NetworkInfo.State.DISCONNECTED));
        }
        main.findViewById(R.id.iv_nevigate).performClick();
        assertEquals(app.getString(R.string.net_error), ShadowToast.getTextOfLatestToast());
    }

    private static Result qr(String text) throws Exception {
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 200, 200);
        int[] pixels = new int[200 * 200];
        for (int i = 0; i < pixels.length; i++) {
            // Pixel i maps to column i % 200 and row i / 200 of the matrix: black where the bit is
            // set, white elsewhere.
            pixels[i] = matrix.get(i % 200, i / 200) ? 0xFF000000 : 0xFFFFFFFF;
        }
        // Decoding the picture gives the same kind of Result the scanner hands over.
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(200, 200, pixels))));
    }

    @Test
    public void aScannedStationCodeOpensTheBuyScreenAndABadSignIsRefused() throws Exception {
        MainActivity main = mainAt("13900090006", AppRun.LATITUDE, AppRun.LONGITUDE);
        main.findViewById(R.id.iv_scan).performClick();
        ScanActivity scan = AppRun.next(ScanActivity.class);
        ScannerView scanner = scan.findViewById(R.id.ScannerView);
        String query = "id=102&name=qingchun&uuid=st-qingchun&sign=";
        // The sign is the hash of the id, name and uuid joined by &, followed by the salt.
        String sign = HashUtil.hash("102&qingchun&st-qingchun&YOUR_SIGN_SALT");

        // Replacing the sign's first character with 0 gives a bad sign. The scanner takes the
        // code, but the app refuses it with the scan hint and starts nothing.
        assertTrue(scanner.deliver(qr("https://www.fuelapp.example/station?" + query + "0" + sign.substring(1))));
        AppRun.until(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(app.getString(R.string.hint_scan), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedActivity());

        Result good = qr("https://www.fuelapp.example/station?" + query + sign);
        // deliver is retried until the scanner takes the good code.
        AppRun.until(() -> scanner.deliver(good));
        Intent buy = nextStarted();
        assertEquals(DiscountBuyOilActivity.class.getName(), buy.getComponent().getClassName());
        // The buy screen gets the uuid and shop id from the code's query.
        assertEquals("st-qingchun", buy.getStringExtra("oil_station_uuid"));
        assertEquals("102", buy.getStringExtra("key_oil_station_shop_id"));
        assertTrue(scan.isFinishing());
    }

    /** The latest dialog shown over screen (not one a screen of an earlier test shows on a late reply). */
    private static android.app.Dialog dialogOver(android.app.Activity screen) {
        android.app.Dialog over = null;
        for (android.app.Dialog dialog : ShadowDialog.getShownDialogs()) {
            android.content.Context context = dialog.getContext();
            // Unwraps each dialog's context until it reaches the screen or stops being a wrapper.
            // The last dialog whose chain reaches the screen is the one kept.
            while (context != screen && context instanceof android.content.ContextWrapper) {
                context = ((android.content.ContextWrapper) context).getBaseContext();
            }
            over = context == screen ? dialog : over;
        }
        return over;
    }

    @Test
    public void aForcedUpdateRefusedEndsTheAppAndSettingsSaysWhenThereIsNone() throws Exception {
        JsonObject release = new JsonObject();
        release.addProperty("version_number", "1.1");
        release.addProperty("Instal_size", "19.0M");
        release.addProperty("download_link", "/static/apk/mitebex-1.1.apk");
        release.addProperty("msg", "修复问题");
        release.addProperty("is_force", "1");
        // A release marked as forced is added so that Main's update check offers it.
        server.state.releases.add(release);
        try {
            // Denying storage makes the update's permission request fail.
            shadowOf(app).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            AppRun.until(() -> dialogOver(main) != null);
            android.app.Dialog shown = dialogOver(main);
            assertTrue(AppRun.texts(shown.getWindow().getDecorView()).contains("1.1"));
            // A forced update dialog cannot be cancelled.
            assertFalse(shadowOf(shown).isCancelable());
            ((android.support.v7.app.AlertDialog) shown).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            // The positive button asks for storage with request code 1.
            assertEquals(1, shadowOf(main).getLastRequestedPermission().requestCode);
            // Answering denied makes Main finish, which ends the app.
            main.onRequestPermissionsResult(1, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    new int[]{PackageManager.PERMISSION_DENIED});
            assertTrue(main.isFinishing());
        } finally {
            // The release is removed even if an assertion fails, so later tests see no update.
            server.state.releases.remove(release);
        }
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        ((View) setting.findViewById(R.id.tv_version).getParent()).performClick();
        AppRun.until(() -> "已是最新版本".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("已是最新版本", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void thePortraitOpensTheUserCentreAndBuyOpensTheShownStation() throws Exception {
        MainActivity main = mainAt("13900090007", AppRun.LATITUDE, AppRun.LONGITUDE);
        // The portrait opens the user centre.
        main.findViewById(R.id.iv_portrait).performClick();
        assertEquals(UserActivity.class.getName(), nextStarted().getComponent().getClassName());
        main.findViewById(R.id.btn_buy_oil).performClick();
        Intent buy = nextStarted();
        assertEquals(DiscountBuyOilActivity.class.getName(), buy.getComponent().getClassName());
        // Buy passes the shown station's name, uuid and shop id to the buy screen.
        assertEquals("武林门自营加油站", buy.getStringExtra("oil_station_name"));
        assertEquals("st-wulin", buy.getStringExtra("oil_station_uuid"));
        assertEquals("101", buy.getStringExtra("key_oil_station_shop_id"));
    }
}
