/*
 * Shows the user's cars, lets one be marked as the current car, and opens CarInfoEditActivity to
 * add another. The list is fetched as request 1 on every onResume, so changes made in the edit
 * screen appear on return. Picking a car in the adapter sends request 2. A 200 reply stores that
 * car's plate and oil number in preferences and, when the activity was started with a select
 * extra, returns the car to the caller. Back returns RESULT_OK with the car whose is_checked is
 * "1", or null.
 */
package com.mitebex.mitebex.activity.carinfo;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.mitebex.mitebex.R;
import com.mitebex.mitebex.activity.TitleActivity;
import com.mitebex.mitebex.adapter.CarInfoAdapter;
import com.mitebex.mitebex.bean.CarInfoBean;
import com.mitebex.mitebex.config.ApiUrls;
import com.mitebex.mitebex.net.HttpRequest;
import com.mitebex.mitebex.net.MessageEntity;
import com.mitebex.mitebex.utils.ConfigPreferences;
import com.mitebex.mitebex.utils.GsonUtil;
import com.mitebex.mitebex.utils.ToastUtils;
import com.mitebex.mitebex.widget.DrawablePaddingTextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CarListActivity extends TitleActivity implements HttpRequest.ResponseListener {

    RecyclerView recyclerView;
    DrawablePaddingTextView addButton;

    /**
     * Its callback records selectedCar before sending the request, so the reply handler knows
     * which car was picked.
     */
    CarInfoAdapter carAdapter;
    List<CarInfoBean.DataBean> carList;

    /**
     * True when the launching intent has a "select" extra, whatever its value. In that case a
     * successful selection finishes the activity with the car.
     */
    boolean selectMode;
    /**
     * Set by the adapter callback before request 2 is sent, and read when its reply arrives. The
     * local of the same name in onBackPressed shadows it.
     */
    CarInfoBean.DataBean selectedCar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_car_list);
        setTitleText(getResources().getString(R.string.title_car_list));
        rootLayout.setBackgroundDrawable(getResources().getDrawable(R.mipmap.ic_car_banner));

        recyclerView = (RecyclerView) findViewById(R.id.rv_data);
        addButton = (DrawablePaddingTextView) findViewById(R.id.tv_add);

        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // No carInfo extra is passed, so the edit screen starts in add mode.
                Intent intent = new Intent(CarListActivity.this, CarInfoEditActivity.class);
                startActivity(intent);
            }
        });

        carAdapter = new CarInfoAdapter(new OnCarSelectListener() {
            @Override
            public void onCarSelected(CarInfoBean.DataBean car) {
                selectedCar = car;
                String userId = ConfigPreferences.getInstance(CarListActivity.this).getString("user_id", "");
                HashMap<String, Object> paramsMap = new HashMap<>();
                paramsMap.put("uid", userId);
                paramsMap.put("id", car.id);
                HttpRequest request = new HttpRequest(CarListActivity.this, ApiUrls.vehicleUrl, "changeChecked",
                        "jsonObject", 2, paramsMap, true, CarListActivity.this);
                request.send();
            }
        });
        recyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        recyclerView.setAdapter(carAdapter);
        selectMode = getIntent().hasExtra("select");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading here rather than in onCreate refreshes the list each time the user comes back
        // from the edit screen.
        loadCars();
    }

    private void loadCars() {
        String userId = ConfigPreferences.getInstance(this).getString("user_id", "");
        HashMap<String, Object> mapParams = new HashMap<>();
        mapParams.put("uid", userId);
        HttpRequest request = new HttpRequest(this, ApiUrls.vehicleUrl, "allCar",
                "jsonObject", 1, mapParams, true, this);
        request.send();
    }

    @Override
    public void onBackPressed() {
        // Scans the whole list and keeps the last entry whose is_checked is "1", so if several are
        // flagged the later one wins. With no list or no flag, the result is null.
        CarInfoBean.DataBean selectedCar = null;
        int count = carList == null ? 0 : carList.size();
        for (int i = 0; i < count; i++) {
            if ("1".equals(carList.get(i).is_checked)) {
                selectedCar = carList.get(i);
            }
        }
        Intent intent = new Intent();
        intent.putExtra("data", selectedCar);
        // The result is RESULT_OK even when data is null.
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onError(int requestCode) {

    }

    @Override
    public void onSuccess(JSONObject jsonObject, JSONArray jsonArray, int requestCode) {
        if (jsonObject == null || TextUtils.isEmpty(jsonObject.toString())) return;
        if (requestCode == 1) {
            try {
                // If message is missing or not an array, getJSONArray throws. The catch below then
                // leaves the previous list and button state in place.
                JSONArray array = jsonObject.getJSONArray("message");
                if (array != null && !"null".equals(array.toString())) {
                    carList = new Gson().fromJson(array.toString(),
                            new TypeToken<ArrayList<CarInfoBean.DataBean>>() {}.getType());
                    carAdapter.setData(carList);
                    // The add button hides only when exactly three cars come back. Any other
                    // count, including more than three, shows it.
                    if (carList != null && carList.size() == 3) {
                        addButton.setVisibility(View.GONE);
                    } else {
                        addButton.setVisibility(View.VISIBLE);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (requestCode == 2) {
            MessageEntity messageEntity = GsonUtil.fromJson(jsonObject.toString(), MessageEntity.class);
            if (messageEntity != null) {
                ToastUtils.showToast(this, messageEntity.getMessage());
                if (messageEntity.getCode() == 200) {
                    // Preferences are written only after the server accepts the change, using the
                    // car saved when it was tapped.
                    ConfigPreferences.getInstance(this).saveString("carnum", selectedCar.hphm);
                    ConfigPreferences.getInstance(this).saveString("oil_num", selectedCar.oil_number);
                    if (selectMode) {
                        Intent intent = new Intent();
                        intent.putExtra("data", selectedCar);
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                }
            }
            // The list is reloaded after every non-null reply to request 2, whether or not the
            // change succeeded, so the checked flags come from the server.
            loadCars();
        }
    }

    @Override
    public void onFailure(MessageEntity messageEntity, int requestCode) {

    }

    /**
     * Callback the adapter uses to report the tapped car.
     */
    public interface OnCarSelectListener {
        void onCarSelected(CarInfoBean.DataBean car);
    }
}
