/*
 * Shows oil stations near the user's last saved position, both as a list and as orange map
 * markers, and hands the picked station back to the caller. onCreate reads latitude, longitude,
 * city and user id from ConfigPreferences, and sends one search request tagged with code 650 only
 * when both coordinates are saved. onSuccess fills the adapter and adds one marker per non-null
 * station. Tapping a row returns that station under oil_station_data with RESULT_OK and closes the
 * screen, while the MapView's lifecycle calls are forwarded from the matching activity callbacks.
 */
package com.mitebex.mitebex.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.mitebex.mitebex.R;
import com.mitebex.mitebex.adapter.OilStationAdapter;
import com.mitebex.mitebex.bean.OilStationListBean;
import com.mitebex.mitebex.config.ApiUrls;
import com.mitebex.mitebex.net.HttpRequest;
import com.mitebex.mitebex.net.MessageEntity;
import com.mitebex.mitebex.utils.ConfigPreferences;
import com.mitebex.mitebex.utils.JsonUtil;
import com.mitebex.mitebex.utils.ToastUtils;

import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SelectOilStationActivity extends TitleActivity implements HttpRequest.ResponseListener {

    private MapView mapView;
    private AMap aMap;
    private ListView listView;
    /**
     * Package-private so the anonymous row listener reads from the same adapter that onSuccess
     * fills.
     */
    OilStationAdapter stationAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_oil_station);
        rootLayout.setBackgroundResource(R.mipmap.ic_card_banner_h);
        titleText.setText(R.string.select_oil_station);
        mapView = (MapView) findViewById(R.id.mapview);
        listView = (ListView) findViewById(R.id.lv_list_station);
        stationAdapter = new OilStationAdapter();
        listView.setAdapter(stationAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @Instrumented
            public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                VdsAgent.onItemClick(this, parent, view, position, id);
                // The tapped position indexes the adapter, which holds the list from the last
                // successful response, and the cast expects that item type.
                OilStationListBean.ListBean.OilStationBean stationBean =
                        (OilStationListBean.ListBean.OilStationBean) stationAdapter.getItem(position);
                Intent intent = new Intent();
                // The bean travels as an Intent extra, so its type must be one an Intent can
                // carry, such as Serializable or Parcelable.
                intent.putExtra("oil_station_data", stationBean);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        String sLat = ConfigPreferences.getInstance(context).getString("latitude", "");
        String sLng = ConfigPreferences.getInstance(context).getString("longitude", "");
        String city = ConfigPreferences.getInstance(context).getString("city", "");
        // Without both saved coordinates no request is sent, so the list and map stay empty; when
        // present, both strings must parse as decimals.
        if (!TextUtils.isEmpty(sLat) && !TextUtils.isEmpty(sLng)) {
        double lat = Double.parseDouble(sLat);
        double lng = Double.parseDouble(sLng);
        new StringBuilder(" lat: ").append(lat).append("  lng: ").append(lng);
        String userId = ConfigPreferences.getInstance(context).getString("user_id", "");
        HashMap<String, Object> params = new HashMap<>();
        // lat and lng are sent as doubles, while user_id and city are the saved strings and may be
        // empty.
        params.put("time", System.currentTimeMillis());
        params.put("sign", "");
        params.put("lat", lat);
        params.put("lng", lng);
        params.put("user_id", userId);
        params.put("city", city);
        // 650 is the request code passed back to onSuccess, where it selects the parsing branch.
        HttpRequest request = new HttpRequest(this, ApiUrls.findAddressUrl, "searchByLatAndLngApp",
                "jsonObject", 650, params, true, this);
        request.send();
        }
        //在activity执行onCreate时执行mapView.onCreate(savedInstanceState)，创建地图
        mapView.onCreate(savedInstanceState);
        // The AMap is fetched only after mapView.onCreate and only once, so every marker added in
        // onSuccess lands on this single map.
        if (aMap == null) {
            aMap = mapView.getMap();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        //在activity执行onResume时执行mapView.onResume()，重新绘制加载地图
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        //在activity执行onPause时执行mapView.onPause()，暂停地图的绘制
        mapView.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
        //在activity执行onSaveInstanceState时执行mapView.onSaveInstanceState (outState)，保存地图当前的状态
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //在activity执行onDestroy时执行mapView.onDestroy()，销毁地图
        mapView.onDestroy();
    }

    @Override
    public final void onError(int requestCode) {
    }

    @Override
    public final void onSuccess(JSONObject response, JSONArray array, int requestCode) {
        // Only code 650 is handled; any other code falls through and is ignored.
        switch (requestCode) {
            case 650: {
                OilStationListBean bean = JsonUtil.fromJson(response.toString(), OilStationListBean.class);
                // A null bean or a null list leaves both the adapter and the map untouched.
                if (bean != null && bean.list != null) {
                    List<OilStationListBean.ListBean.OilStationBean> stationBeanList = bean.list.all;
                    // The adapter gets the whole list, null entries included, while the loop below
                    // skips nulls when placing markers.
                    stationAdapter.setItems(stationBeanList);
                    for (OilStationListBean.ListBean.OilStationBean station : stationBeanList) {
                        if (station != null) {
                            String sLat = station.lat;
                            String sLon = station.lng;
                            // Station coordinates arrive as strings and must parse as decimals
                            // before a marker can be placed.
                            double lat = Double.parseDouble(sLat);
                            double lon = Double.parseDouble(sLon);
                            LatLng latLng = new LatLng(lat, lon);
                            MarkerOptions markerOptions = new MarkerOptions().icon(BitmapDescriptorFactory.defaultMarker(
                                    BitmapDescriptorFactory.HUE_ORANGE)).position(latLng).draggable(true);
                            aMap.addMarker(markerOptions);
                        }
                    }
                }
                break;
            }
            default:
        }
    }

    @Override
    public final void onFailure(MessageEntity messageEntity, int requestCode) {
        // Failures that carry a MessageEntity show its message as a toast.
        ToastUtils.showToast(context, messageEntity.getMessage());
    }
}
