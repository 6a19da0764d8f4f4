/*
 * Robolectric tests drive the car screens against the in-process server from AppRun.host(). Each
 * test seeds a user's cars straight into server.state, taps through the screens, and then checks
 * the rendered text, the checkboxes, toasts and the server's car records. Preferences are cleared
 * first so a plate or login key stored by one test cannot reach the next. A list controller is
 * paused before a child screen opens and resumed after it closes, and the list then shows the
 * server's new data, which is how the tests see adds, edits and deletes.
 */
package com.mitebex.mitebex;

import static com.mitebex.mitebex.UserCentreTest.click;
import static com.mitebex.mitebex.UserCentreTest.find;
import static com.mitebex.mitebex.UserCentreTest.open;
import static com.mitebex.mitebex.UserCentreTest.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.mitebex.mitebex.activity.DiscountBuyOilActivity;
import com.mitebex.mitebex.activity.UserInfoActivity;
import com.mitebex.mitebex.activity.carinfo.CarInfoEditActivity;
import com.mitebex.mitebex.activity.carinfo.CarListActivity;
import com.mitebex.mitebex.utils.ConfigPreferences;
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

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/** Issue 14: my cars — the list, the default car, adding, editing and deleting. */
@RunWith(RobolectricTestRunner.class)
public class CarsTest {
    /**
     * The fake backend for this test. Its state is written directly to seed cars and read back to
     * check what the screens sent.
     */
    private Server server;
    private ConfigPreferences prefs;

    @Before
    public void setUp() throws Exception {
        server = AppRun.host();
        // The app's preference singleton; one test reads the saved default plate from it under the
        // key carnum.
        prefs = ConfigPreferences.getInstance(RuntimeEnvironment.getApplication());
        // commit writes synchronously, so the store is empty before any activity of this test
        // starts.
        prefs.preferences.edit().clear().commit();
    }

    /** Signs phone in with the cars given as plate/grade pairs. */
    State.User user(String phone, String... cars) throws Exception {
        AppRun.signIn(phone);
        // The user record is looked up by phone after sign-in so that its id can key the car list.
        State.User user = server.state.usersByPhone.get(phone);
        cars(user, cars);
        return user;
    }

    /** The user's cars on the server, the first one checked. */
    void cars(State.User user, String... cars) {
        // A copy-on-write list can be changed while it is being iterated without a
        // ConcurrentModificationException.
        List<State.Car> list = new CopyOnWriteArrayList<>();
        // The varargs are read two at a time as plate then grade, so an odd count throws on cars[i
        // + 1]. For example, ("浙A11111", "92#", "浙B22222", "95#") gives two cars.
        for (int i = 0; i < cars.length; i += 2) {
            State.Car car = new State.Car();
            car.id = server.state.nextRecordId();
            car.uid = user.id;
            car.hphm = cars[i];
            // Only the first pair is marked checked, which makes it the default car.
            car.checked = i == 0;
            car.oilNumber = cars[i + 1];
            list.add(car);
        }
        // put replaces any earlier list for the user; the first test does this to swap two cars
        // for three while its list is paused.
        server.state.cars.put(user.id, list);
    }

    /** The car list as UserInfoActivity opens it. */
    ActivityController<CarListActivity> carList() throws Exception {
        // The list is reached by tapping the car entry on UserInfoActivity, the way the app starts
        // it, and open then picks up the started CarListActivity.
        Robolectric.buildActivity(UserInfoActivity.class).setup().get().findViewById(R.id.tv_car_info).performClick();
        return open(CarListActivity.class);
    }

    /** Puts handler in place of the server's answer to controller/method; answers the one it replaced. */
    @SuppressWarnings("unchecked")
    static Server.Handler swap(Server server, String controller, String method, Server.Handler handler) throws Exception {
        // The handlers map is private and keyed "controller/method"; reflection reads the current
        // entry before on() overwrites it. If nothing was registered, Map.get returns null and
        // null is returned.
        Field handlers = Server.class.getDeclaredField("handlers");
        handlers.setAccessible(true);
        Server.Handler replaced = ((Map<String, Server.Handler>) handlers.get(server)).get(controller + "/" + method);
        server.on(controller, method, handler);
        return replaced;
    }

    static String texts(Activity activity) {
        // This returns the text of every view in the window, so tests can check both the order and
        // the presence of plates.
        return AppRun.texts(activity.getWindow().getDecorView());
    }

    static CheckBox checkBoxOf(Activity activity, String plate) {
        // find locates the view showing the plate. The loop then climbs parents to the row layout
        // rl_layout, whose checkbox belongs to that car. The plate must sit inside such a row.
        View row = find(activity.getWindow().getDecorView(), plate);
        while (row.getId() != R.id.rl_layout) {
            row = (View) row.getParent();
        }
        return row.findViewById(R.id.cb_checked);
    }

    @Test
    public void theListShowsTheCarsAndHidesAddAtThree() throws Exception {
        // Two cars, so 浙A11111 is the default and the add button should still be shown.
        State.User user = user("13900140001", "浙A11111", "92#", "浙B22222", "95#");
        ActivityController<CarListActivity> list = carList();
        AppRun.until(() -> texts(list.get()).contains("浙B22222"));
        // Each row shows its plate and then its grade, in server order, so the four lines must
        // appear in this sequence.
        assertTrue(texts(list.get()).contains("浙A11111\n92#\n浙B22222\n95#"));
        assertTrue(checkBoxOf(list.get(), "浙A11111").isChecked());
        assertFalse(checkBoxOf(list.get(), "浙B22222").isChecked());
        assertTrue(list.get().findViewById(R.id.tv_add).isShown());

        // Pausing before reseeding and resuming afterwards makes the list show the three-car
        // state. With three cars the add button is hidden.
        list.pause();
        cars(user, "浙A11111", "92#", "浙B22222", "95#", "浙C33333", "98#");
        list.resume();
        AppRun.until(() -> texts(list.get()).contains("浙C33333"));
        assertFalse(list.get().findViewById(R.id.tv_add).isShown());
    }

    @Test
    public void theCheckboxSetsTheDefaultCarAndReturnsItToTheOilOrder() throws Exception {
        State.User user = user("13900140002", "粤A11111", "92#", "粤B22222", "95#");
        // These extras name the oil station the order screen is opened for.
        Intent station = new Intent(RuntimeEnvironment.getApplication(), DiscountBuyOilActivity.class)
                .putExtra("oil_station_name", "武林门自营加油站").putExtra("oil_station_uuid", "st-wulin")
                .putExtra("key_oil_station_shop_id", "101");
        DiscountBuyOilActivity order = Robolectric.buildActivity(DiscountBuyOilActivity.class, station).setup().get();
        TextView car = order.findViewById(R.id.tv_car_info);
        // The order screen fills in the default car's plate once it has loaded.
        AppRun.until(() -> "粤A11111".contentEquals(car.getText()));
        car.performClick();
        // Robolectric does not pass results between activities on its own. The request intent is
        // kept here so the list's result can be delivered back by hand further down.
        Intent asked = shadowOf(order).peekNextStartedActivityForResult().intent;
        CarListActivity list = open(CarListActivity.class).get();
        AppRun.until(() -> texts(list).contains("粤B22222"));

        // Checking the second car makes it the default and closes the list. The server flags swap,
        // and the plate is stored under carnum.
        checkBoxOf(list, "粤B22222").performClick();
        AppRun.until(list::isFinishing);
        assertEquals("已设为默认车辆", toast());
        assertTrue(server.state.cars.get(user.id).get(1).checked);
        assertFalse(server.state.cars.get(user.id).get(0).checked);
        assertEquals("粤B22222", prefs.getString("carnum", ""));
        // This hands the list's result code and intent to the order screen, which then shows the
        // newly chosen plate.
        shadowOf(order).receiveResult(asked, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
        assertEquals("粤B22222", car.getText().toString());
    }

    @Test
    public void aCarIsAddedEditedAndDeletedWithItsPlateChecked() throws Exception {
        // The user starts with no cars, so the list is empty and the add button is available.
        State.User user = user("13900140003");
        ActivityController<CarListActivity> list = carList();
        list.get().findViewById(R.id.tv_add).performClick();
        list.pause();
        CarInfoEditActivity edit = open(CarInfoEditActivity.class).get();
        TextView oil = edit.findViewById(R.id.tv_oil_number);
        // The grade field shows 92# once the edit screen has finished loading.
        AppRun.until(() -> "92#".contentEquals(oil.getText()));

        edit.findViewById(R.id.tv_province).performClick();
        View provinces = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        AppRun.until(() -> find(provinces, "苏") != null);
        GridView grid = provinces.findViewById(R.id.gv_province_code);
        // performItemClick needs an adapter position. getPositionForView maps the found 苏 cell to
        // its position in the grid.
        int su = grid.getPositionForView(find(provinces, "苏"));
        grid.performItemClick(grid.getChildAt(su), su, su);
        oil.performClick();
        View grades = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ((RecyclerView) grades.findViewById(R.id.rv_list)).scrollToPosition(1); // the dialog shows one row and a half
        AppRun.until(() -> find(grades, "95#") != null);
        click(grades, "95#");
        EditText plate = edit.findViewById(R.id.et_hphm);
        // A five-character entry is rejected with an incomplete-plate toast. Six characters,
        // "a12345", are accepted, and the list then shows 苏A12345, with the letter in upper case
        // after the chosen province.
        plate.setText("a1234");
        click(edit.getWindow().getDecorView(), "保存");
        assertEquals("车牌号信息不完整", toast());
        plate.setText("a12345");
        click(edit.getWindow().getDecorView(), "保存");
        AppRun.until(edit::isFinishing);
        assertEquals("添加成功", toast());
        list.resume();
        AppRun.until(() -> texts(list.get()).contains("苏A12345\n95#"));
        // The user's only car becomes the default.
        assertTrue(checkBoxOf(list.get(), "苏A12345").isChecked());

        // Tapping a row opens the edit screen for that car.
        click(list.get().getWindow().getDecorView(), "苏A12345");
        list.pause();
        edit = open(CarInfoEditActivity.class).get();
        click(edit.getWindow().getDecorView(), "编辑");
        ((EditText) edit.findViewById(R.id.et_hphm)).setText("B54321");
        click(edit.getWindow().getDecorView(), "保存");
        AppRun.until(edit::isFinishing);
        list.resume();
        AppRun.until(() -> texts(list.get()).contains("苏B54321"));
        assertEquals("苏B54321", server.state.cars.get(user.id).get(0).hphm);

        click(list.get().getWindow().getDecorView(), "苏B54321");
        list.pause();
        edit = open(CarInfoEditActivity.class).get();
        // Deleting the user's only car leaves the server list empty and removes the row.
        click(edit.getWindow().getDecorView(), "删除");
        AppRun.until(edit::isFinishing);
        list.resume();
        AppRun.until(() -> !texts(list.get()).contains("苏B54321"));
        assertTrue(server.state.cars.get(user.id).isEmpty());
    }

    @Test
    public void deletingAnotherCarKeepsTheDefaultCar() throws Exception {
        // Three cars, with 沪A11111 the default at first.
        State.User user = user("13900140004", "沪A11111", "92#", "沪B22222", "95#", "沪C33333", "98#");
        ActivityController<CarListActivity> list = carList();
        AppRun.until(() -> texts(list.get()).contains("沪C33333"));
        // The test moves the default to the third car and waits until the first car's box clears,
        // so the server change has reached the list.
        checkBoxOf(list.get(), "沪C33333").performClick();
        AppRun.until(() -> !checkBoxOf(list.get(), "沪A11111").isChecked());

        click(list.get().getWindow().getDecorView(), "沪A11111");
        list.pause();
        CarInfoEditActivity edit = open(CarInfoEditActivity.class).get();
        click(edit.getWindow().getDecorView(), "删除");
        AppRun.until(edit::isFinishing);
        list.resume();
        AppRun.until(() -> !texts(list.get()).contains("沪A11111"));
        // The test waits until the latest dialog has closed before it reads the server records.
        AppRun.until(() -> !ShadowDialog.getLatestDialog().isShowing());
        // After 沪A11111 at index 0 is removed, 沪C33333 moves from index 2 to 1 and stays checked.
        // 沪B22222 is now at index 0 and stays unchecked.
        assertTrue(server.state.cars.get(user.id).get(1).checked);
        assertFalse(server.state.cars.get(user.id).get(0).checked);
    }

    @Test
    public void theGradeListOpensWhenTheGradesFailedToLoad() throws Exception {
        // The grade-list handler is replaced by one that always fails with a 500 and a message.
        Server.Handler grades = swap(server, "oiltype", "getAllOil", call -> {
            throw new Server.Failure(500, "服务繁忙");
        });
        try {
            CarInfoEditActivity edit = Robolectric.buildActivity(CarInfoEditActivity.class).setup().get();
            // The test waits until the dialog raised by the failed load has closed.
            AppRun.until(() -> !ShadowDialog.getLatestDialog().isShowing());
            edit.findViewById(R.id.tv_oil_number).performClick();
            // Tapping the grade field still opens the grade dialog with its list visible, although
            // the load failed.
            assertTrue(ShadowDialog.getLatestDialog().isShowing());
            assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.rv_list).isShown());
        } finally {
            // The original handler is put back in finally, so the failing one does not stay
            // registered even if an assertion fails.
            swap(server, "oiltype", "getAllOil", grades);
        }
    }
}
