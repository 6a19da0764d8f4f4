/*
 * Runs the home screen, which centres on one selected fuel station. A cached or freshly broadcast
 * location starts a nearby-station search (reqCode 650). onSuccess then picks a station, or opens
 * a picker dialog when none is found. showStation stores that station in currentStation, fills the
 * header, and fires three requests: prices (75), activities (20) and a floating activity (324).
 * The 324 request is answered by StationFloatHelper instead of this activity. The station picker
 * (request 0x41) and the location broadcast both feed back into the same showStation or search
 * path. Update checking and permission results are handled through the base activity's callbacks.
 */
package com.mitebex.mitebex.activity;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Poi;
import com.amap.api.navi.AmapNaviPage;
import com.amap.api.navi.AmapNaviParams;
import com.amap.api.navi.AmapNaviType;
import com.amap.api.navi.AmapPageType;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.mitebex.mitebex.OilApplication;
import com.mitebex.mitebex.R;
import com.mitebex.mitebex.adapter.DiscountActivityAdapter;
import com.mitebex.mitebex.bean.OilPriceBean;
import com.mitebex.mitebex.bean.OilStationListBean;
import com.mitebex.mitebex.bean.OilStationListBean.ListBean.OilStationBean;
import com.mitebex.mitebex.bean.StationActivityBean;
import com.mitebex.mitebex.config.ApiUrls;
import com.mitebex.mitebex.dialog.SelectOilStationDialog;
import com.mitebex.mitebex.helper.StationFloatHelper;
import com.mitebex.mitebex.manager.UpdateChecker;
import com.mitebex.mitebex.image.ImageLoader;
import com.mitebex.mitebex.net.HttpRequest;
import com.mitebex.mitebex.net.MessageEntity;
import com.mitebex.mitebex.utils.BroadcastUtil;
import com.mitebex.mitebex.utils.ConfigPreferences;
import com.mitebex.mitebex.utils.JsonUtil;
import com.mitebex.mitebex.utils.LocationUtil;
import com.mitebex.mitebex.utils.NaviCallbacks;
import com.mitebex.mitebex.utils.NetworkUtil;
import com.mitebex.mitebex.utils.StatusBarStyle;
import com.mitebex.mitebex.utils.ToastUtils;
import com.mitebex.mitebex.utils.permission.PermissionUtils;

import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/*
* 主页 首页活动
*
* */

public class MainActivity extends BaseActivity implements View.OnClickListener, HttpRequest.ResponseListener {

    /**
     * Created in onCreate. Its updateInfo.is_force is read when the permission for reqCode 1 is
     * denied.
     */
    UpdateChecker updateHelper;
    private ImageView navigateImage;
    private TextView stationNameText;
    private LinearLayout oilPricesLayout;
    private RecyclerView activityRecyclerView;
    private Button buyOilButton;
    private ImageView portraitImage;
    private ImageView scanButton;
    private ImageView bannerImage;
    private TextView addressText;
    /**
     * Created lazily only when a search finds no station. It is set back to null after a picker
     * result dismisses it, so a later empty search builds a new one.
     */
    private SelectOilStationDialog selectStationDialog;
    /**
     * Created on the first showStation and reused after that; each call points it at portraitImage
     * again.
     */
    private StationFloatHelper floatActivityHelper;
    private DiscountActivityAdapter activityAdapter;
    /**
     * Read only by onKeyDown's double-press check; it starts at 0, so the first back press always
     * shows the toast.
     */
    private long lastBackPressTime = 0;
    /**
     * Stays null until showStation runs. The buy and navigate clicks do nothing, or show a toast,
     * while it is null.
     */
    private OilStationBean currentStation;

    @Override

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //沉侵状态栏
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Makes the status bar translucent on API 19 and above; older versions skip it.
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        StatusBarStyle.applyDarkStatusBar(this);
        setContentView(R.layout.activity_main);

        // checkUpdate(false) starts the update check. Download permission comes back later as
        // reqCode 1 in the permission callbacks.
        updateHelper = new UpdateChecker(this);
        //检测更新
        updateHelper.checkUpdate(false);
        //头部的banner
        bannerImage = (ImageView) findViewById(R.id.iv_banner);
        addressText = (TextView) findViewById(R.id.tv_address);
        portraitImage = (ImageView) findViewById(R.id.iv_portrait);
        stationNameText = (TextView) findViewById(R.id.tv_name);
        scanButton = (ImageView) findViewById(R.id.iv_scan);
        oilPricesLayout = (LinearLayout) findViewById(R.id.ll_oil_prices);
        buyOilButton = (Button) findViewById(R.id.btn_buy_oil);
        //优惠活动 recycleview
        activityRecyclerView = (RecyclerView) findViewById(R.id.rv_discount_activitys);
        navigateImage = (ImageView) findViewById(R.id.iv_nevigate);


        portraitImage.setOnClickListener(this);
        buyOilButton.setOnClickListener(this);
        navigateImage.setOnClickListener(this);
        stationNameText.setOnClickListener(this);
        scanButton.setOnClickListener(this);


        //滑动设置
        activityRecyclerView.setNestedScrollingEnabled(false);    //禁用嵌套滑动
        // With vertical scrolling turned off and nested scrolling disabled, the activity list does
        // not scroll by itself.
        activityRecyclerView.setLayoutManager(new LinearLayoutManager(context) {
            @Override
            public boolean canScrollVertically() {
                return false;    //禁止滑动功能
            }
        });
        //适配器
        activityAdapter = new DiscountActivityAdapter();
        activityRecyclerView.setAdapter(activityAdapter);

        // The stored avatar URL defaults to empty. The CHANGEHEAD broadcast reloads the same key
        // later.
        String headUrl = ConfigPreferences.getInstance(context).getString("weixin_head", "");   //从个人界面获取微信头像链接
        //加载图片
        ImageLoader.loadImage(context, headUrl, portraitImage);

        //注册监听 修改头像，以及定位
        BroadcastUtil.registerReceiver(context, headLocationReceiver,
                "com.mitebex.mitebex.CHANGEHEAD", "com.mitebex.mitebex.LOCATION");

        // Both coordinates must be non-empty before they are parsed as doubles and searched. With
        // no cached location, the search waits for the LOCATION broadcast.
        String lat = ConfigPreferences.getInstance(context).getString("latitude", "");   //纬度
        String lng = ConfigPreferences.getInstance(context).getString("longitude", "");  //经度
        String city = ConfigPreferences.getInstance(context).getString("city", "");
        if (!TextUtils.isEmpty(lat) && !TextUtils.isEmpty(lng)) {
            searchNearbyStations(Double.parseDouble(lat), Double.parseDouble(lng), city);
        }
    }

    //搜索附近加油站
    private void searchNearbyStations(double lat, double lng, String city) {
        // The builder is filled but never read.
        StringBuilder sb = new StringBuilder();
        sb.append(" lat: ").append(lat).append("  lng: ").append(lng);
        String userId = ConfigPreferences.getInstance(context).getString("user_id", "");   //userid

        HashMap<String, Object> params = new HashMap<>();
        // A millisecond timestamp is sent with every request built in this class, next to an empty
        // sign value.
        params.put("time", System.currentTimeMillis());    //时间戳
        params.put("sign", "");     //签名
        params.put("lat", lat);    //经度纬度
        params.put("lng", lng);
        params.put("user_id", userId);
        params.put("city", city);
        // reqCode 650 is handled by the nearby-station branch of onSuccess.
        new HttpRequest(this, ApiUrls.findAddressUrl, "searchByLatAndLngApp", "jsonObject",
                650, params, true, this) .execute();
    }

    //实现click事件
    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        // Views are matched against the ids of the fields set in onCreate, not against fixed
        // resource ids.
        int id = v.getId();
        if (id == portraitImage.getId()) {         //点击自定义的头像 跳转
            startActivity(new Intent(context, UserActivity.class));
            // 点击跳转
        } else if (id == buyOilButton.getId()) {    //点击购买优惠油
            // The station's name, uuid and id go to DiscountBuyOilActivity; without a station the
            // click does nothing.
            if (currentStation != null) {
                Intent intent = new Intent(this, DiscountBuyOilActivity.class);
                intent.putExtra("oil_station_name", currentStation.name);        //加油站名字
                intent.putExtra("oil_station_uuid", currentStation.uuid);       //加油站id的 uuid
                intent.putExtra("key_oil_station_shop_id", currentStation.id);
                startActivity(intent);
            }
            //点击导航
        } else if (id == navigateImage.getId()) {
            // Network is checked before the station, so offline users see the network error even
            // when no station is loaded.
            if (NetworkUtil.isNetworkAvailable(context)) {     //网络可用时
                if (currentStation != null) {
                    // Only the destination is given. The station's lat and lng strings are parsed
                    // as doubles, so both must be numeric.
                    Poi start = null;
                    Poi end = new Poi(currentStation.name,
                            new LatLng(Double.parseDouble(currentStation.lat), Double.parseDouble(currentStation.lng)), "");
                    AmapNaviParams params = new AmapNaviParams(start, null, end, AmapNaviType.DRIVER, AmapPageType.NAVI);
                    AmapNaviPage.getInstance().showRouteActivity(context, params, new NaviCallbacks.EmptyNaviCallback());
                } else {
                    ToastUtils.showToast(context, "数据未初始化,请稍后!");
                }
            } else {
                //网络不可用，弹出吐司
                ToastUtils.showToast(context, R.string.net_error);
            }
            // 点击查找加油站
        } else if (id == stationNameText.getId()) {
            // 0x41 (65) is the request code that onActivityResult matches to take the chosen
            // station.
            startActivityForResult(new Intent(context, SelectOilStationActivity.class), 0x41);
        } else if (id == scanButton.getId()) {
            startActivity(new Intent(context, ScanActivity.class));
        }
    }


    @Override
    public void onError(int reqCode) {
    }

    @Override
    public void onSuccess(JSONObject jsonObject, JSONArray jsonArray, int reqCode) {
        StringBuilder sb = new StringBuilder();
        sb.append(" jsonObject : ").append(jsonObject);

        // reqCode 324 never arrives here, because that request is given floatActivityHelper as its
        // listener.
        switch (reqCode) {
            // 附近加油站
            case 650:
                // Self-run stations in shop are preferred over city stations. For example, an
                // empty shop list and three city stations show city.get(0). A null list does
                // nothing, and no dialog opens.
                OilStationListBean oilListBean = JsonUtil.fromJson(jsonObject.toString(), OilStationListBean.class);
                if (oilListBean != null && oilListBean.list != null) {
                    OilStationListBean.ListBean list = oilListBean.list;      // 拿到bean可以获取，到一个模型
                    // 自营站
                    if (list.shop != null && !list.shop.isEmpty()) {
                        showStation(list.shop.get(0));
                    } else if (list.city != null && !list.city.isEmpty()) {     //非自营站（商家服务站）
                        showStation(list.city.get(0));
                    } else { //没有
                        // Only when both lists are empty or null does the picker dialog open, and
                        // the same instance is reused if it already exists.
                        if (selectStationDialog == null) {
                            selectStationDialog = new SelectOilStationDialog(this);
                        }
                        selectStationDialog.show();
                    }
                }
                break;
            case 20:      //请求加油站 优惠活动
                StationActivityBean activityBean = JsonUtil.fromJson(jsonObject.toString(), StationActivityBean.class);
                // A reply with no list leaves the adapter's previous data in place.
                if (activityBean != null && activityBean.list != null) {
                    activityAdapter.setData(activityBean.list);      //设置数据
                }
                break;
            case 75:   //获取油价
                OilPriceBean oilPriceBean = JsonUtil.fromJson(jsonObject.toString(), OilPriceBean.class);
                // An empty price list keeps the prices already shown rather than clearing the row.
                if (oilPriceBean != null && oilPriceBean.list != null && !oilPriceBean.list.isEmpty()) {
                    showOilPrices(oilPriceBean.list);
                }
                break;
        }
    }

    @Override
    public void onFailure(MessageEntity messageEntity, int reqCode) {
        // Every failed request, whatever its reqCode, shows only the server message as a toast.
        ToastUtils.showToast(context, messageEntity.getMessage());
    }

    // 展示加油站
    private void showStation(OilStationBean oilStationBean) {
        // Stored before anything else so that the buy and navigate clicks can act as soon as a
        // station is chosen.
        currentStation = oilStationBean;

        //打印到日志
        StringBuilder sb = new StringBuilder();
        sb.append("oilStationBean address : ").append(oilStationBean.address);

        //获取加油站的头部图片
        ImageLoader.loadImage(context, oilStationBean.top_img, bannerImage);
        // The header shows the station's top_img, name and address before the price and activity
        // requests are sent.
        stationNameText.setText(oilStationBean.name);   //站内加油的名称

        addressText.setText(oilStationBean.address);
        //加油站id
        String uuid = oilStationBean.uuid;
        // The price request (75) and the activity request (20) both key on the station uuid. Each
        // gets a map of its own.
        HashMap<String, Object> params = new HashMap<>();
        params.put("time", System.currentTimeMillis());
        params.put("sign", "");
        params.put("uuid", uuid);

        //请求油价
        new HttpRequest(this, ApiUrls.oilMoneyUrl, "getStationOilMsg", "jsonObject",
                75, params, true, this) .execute();

        //请求站内优惠活动
        params = new HashMap<>();
        params.put("time", System.currentTimeMillis());
        params.put("sign", "");
        params.put("uuid", uuid);
        new HttpRequest(this, ApiUrls.activityUrl, "getStationActivityApp", "jsonObject",
                20, params, true, this) .execute();

        //点击这个选择了加油站
        if (floatActivityHelper == null) {
            // The same helper is kept across station changes.
            floatActivityHelper = new StationFloatHelper();
        }
        //加载对应的悬浮窗
        floatActivityHelper.targetImage = portraitImage;
        // The floating activity request sends style_type "3" along with the uuid, and its reply
        // goes to floatActivityHelper.
        HashMap<String, Object> floatParams = new HashMap<>();
        floatParams.put("time", System.currentTimeMillis());
        floatParams.put("sign", "");
        floatParams.put("uuid", oilStationBean.uuid);
        floatParams.put("style_type", "3");
        new HttpRequest(this, ApiUrls.activityUrl, "getFloatActivityApp", "jsonObject",
                324, floatParams, true, floatActivityHelper) .execute();
    }

    //展示油价
    private void showOilPrices(List<OilPriceBean.ListBean> list) {
        // Each call replaces the row's children, so showing a new station does not stack old
        // prices.
        if (!list.isEmpty()) {
            oilPricesLayout.removeAllViews();  //移除所有子视图
            // Each item has width 0 and weight 1 against a weight sum of 4, so each price takes a
            // quarter of the row. With three prices, the last quarter stays empty.
            float itemTotal = 4.0f;
            oilPricesLayout.setWeightSum(itemTotal);
            LinearLayout.LayoutParams itemParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
            itemParams.weight = 1;
            //遍历数据
            for (int i = 0; i < list.size(); i++) {
                OilPriceBean.ListBean bean = list.get(i);
                View oilItem = getLayoutInflater().inflate(R.layout.item_oil_price, null);
                TextView oilPriceText = (TextView) oilItem.findViewById(R.id.tv_oil_price);
                TextView oilNumText = (TextView) oilItem.findViewById(R.id.tv_oil_num);
                TextView oilTagText = (TextView) oilItem.findViewById(R.id.tv_discount_tag);
                oilPriceText.setText(bean.shop_money);
                oilNumText.setText(bean.oil_name);
                // INVISIBLE keeps the tag's space, so items with and without a tag keep the same
                // layout height.
                if (TextUtils.isEmpty(bean.tag)) {
                    oilTagText.setVisibility(View.INVISIBLE);   //标签view
                } else {
                    oilTagText.setVisibility(View.VISIBLE);
                    oilTagText.setText(bean.tag);
                }
                // The shared itemParams object is passed to every item added.
                oilPricesLayout.addView(oilItem, itemParams);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request codes 0x41 and 101 are handled; the result code is not checked.
        switch (requestCode) {
            // 选择加油站
            case 0x41:
                // A missing result Intent, for example after leaving the picker with back, keeps
                // the current station and any open dialog.
                if (data != null) {        //如果页面还有数据存在
                    OilStationBean oilStation = (OilStationBean) data.getSerializableExtra("oil_station_data");
                    showStation(oilStation);
                    // Once a station is picked, the no-station dialog is closed and released.
                    if (selectStationDialog != null && selectStationDialog.isShowing()) {
                        selectStationDialog.dismiss();
                        selectStationDialog = null;
                    }
                }
                break;
            case 101:    //定位权限判断
                // Only when PermissionUtils.requestPermissions returns true for the location,
                // phone-state and storage permissions does the title show the locating notice and
                // location start.
                if (PermissionUtils.requestPermissions(this, 101,      //判断权限
                        new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                                Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE})) {
                    stationNameText.setText(R.string.notice_in_position);
                    LocationUtil.getInstance().startLocation();
                }
                break;
        }
    }

    @Override
    public void onAllPermissionsGranted(int reqCode) {
        super.onAllPermissionsGranted(reqCode);
        // reqCode 1 starts the update download; reqCode 101 starts location, whose result arrives
        // through the LOCATION broadcast.
        switch (reqCode) {
            case 1:      //检查判断
                ToastUtils.showToast(this, "开始下载");    //点击开始下载
                updateHelper.startDownload();
                break;
            case 101:      //获取定位权限逻辑
                LocationUtil.getInstance().startLocation();
                break;
        }
    }

    @Override
    public void onPermissionsDenied(int reqCode, List<String> perms) {
        super.onPermissionsDenied(reqCode, perms);
        switch (reqCode) {
            case 1:      //更新检查
                // When the download permission is refused, a forced update ("1") clears
                // notifications through the application; otherwise a toast is shown.
                if ("1".equals(updateHelper.updateInfo.is_force)) {   //强制更新
                    ((OilApplication) getApplication()).clearNotifications();
                } else {
                    ToastUtils.showToast(this, "不能为您下载更新版本");
                }
                break;
        }
    }

    @Override
    @Instrumented
    protected void onNewIntent(Intent intent) {
        VdsAgent.onNewIntent(this, intent);
        super.onNewIntent(intent);
    }

    /**
     * Registered in onCreate and unregistered in onDestroy. It handles the avatar change and the
     * location update.
     */
    private BroadcastReceiver headLocationReceiver = new BroadcastReceiver() {   //广播自定义接收后调
        @Override
        public void onReceive(Context context, Intent intent) {
            // The avatar case uses the receiver's context argument. The location case reads
            // through MainActivity.this.context because that argument hides the field.
            switch (intent.getAction()) {
                case "com.mitebex.mitebex.CHANGEHEAD":
                    String headUrl = ConfigPreferences.getInstance(context).getString("weixin_head", "");
                    // 加载图片
                    ImageLoader.loadImage(context, headUrl, portraitImage);
                    break;
                case "com.mitebex.mitebex.LOCATION":
                    String lat = ConfigPreferences.getInstance(MainActivity.this.context).getString("latitude", "");    //纬度
                    String lng = ConfigPreferences.getInstance(MainActivity.this.context).getString("longitude", "");   //经度
                    String city = ConfigPreferences.getInstance(MainActivity.this.context).getString("city", "");
                    //Double.parseDouble 将输入的字符串转换为对应的double值
                    if (!TextUtils.isEmpty(lat) && !TextUtils.isEmpty(lng)) {   //定位后条件判断
                        // The location must be saved to ConfigPreferences before the broadcast,
                        // since only the stored strings are read here.
                        searchNearbyStations(Double.parseDouble(lat), Double.parseDouble(lng), city);
                    }
                    break;
            }
        }
    };


    /*
    *
    * 重写onKeyDown
    * 一键退出
    * */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Presses more than 2000 ms apart show the toast, reset the timer and consume the key. A
        // second press within the window clears notifications and then passes the key on.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (System.currentTimeMillis() - lastBackPressTime > 2000) {
                ToastUtils.showToast(this, "再按一次退出应用");
                lastBackPressTime = System.currentTimeMillis();
                return true;
            } else {
                ((OilApplication) getApplication()).clearNotifications();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate.
        BroadcastUtil.unregisterReceiver(context, headLocationReceiver);
    }
}
