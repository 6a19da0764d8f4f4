/*
 * "My" page showing the stored head image, a masked phone number, the vehicle plate and fuel
 * grade, and server-provided service entries. Data comes through a VehiclePresenter created in
 * onCreate, whose reference is stored by setPresenter. onCreate asks it for services, and onResume
 * asks for car info on every return to the page. It answers through showServices and showCarInfo.
 * A broadcast receiver reloads the head image on the change-head action; it is registered in
 * onCreate and unregistered in onDestroy. Menu clicks open fixed screens. A service click sends
 * logged-out users to login after emptying the activity stack, and otherwise dispatches on the
 * service type or opens a web page.
 */
package com.mitebex.mitebex.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.mitebex.mitebex.R;
import com.mitebex.mitebex.activity.welfare.CarOwnerWelfareActivity;
import com.mitebex.mitebex.bean.ServiceListBean;
import com.mitebex.mitebex.config.ApiUrls;
import com.mitebex.mitebex.contract.ServiceListContract;
import com.mitebex.mitebex.manager.ActivityStack;
import com.mitebex.mitebex.image.ImageLoader;
import com.mitebex.mitebex.presenter.VehiclePresenter;
import com.mitebex.mitebex.utils.BroadcastUtil;
import com.mitebex.mitebex.utils.ConfigPreferences;
import com.mitebex.mitebex.utils.LoginUtil;
import com.mitebex.mitebex.utils.PageJumpUtil;
import com.mitebex.mitebex.utils.UrlUtils;
import com.mitebex.mitebex.widget.CircleImageView;

/**
 * 我的
 */
public class UserActivity extends BaseActivity implements View.OnClickListener, ServiceListContract.Screen {

    /**
     * Rebuilt from scratch by each showServices call that has a non-empty list.
     */
    LinearLayout serviceContainer;

    private ImageButton closeButton;
    /**
     * Loaded once in onCreate and reloaded by headReceiver whenever the head-change broadcast
     * arrives.
     */
    CircleImageView headImage;
    private TextView phoneText;
    private TextView accountText;
    private TextView oilCardView;
    private TextView orderRecordView;
    private TextView couponView;
    private TextView discountCardView;
    private TextView helpView;
    private TextView settingView;
	private LinearLayout userInfoLayout;
    private TextView plateText;
    private TextView oilNumberText;

    /**
     * Ignores the intent's contents and re-reads weixin_head, so the sender must save the new head
     * image before broadcasting.
     */
    BroadcastReceiver headReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 透明状态栏
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        setContentView(R.layout.activity_user);

        // presenter is assigned only in setPresenter. loadServices below and queryCarInfo
        // in onResume need it to be set by the time this call returns.
        new VehiclePresenter(this);

        serviceContainer = (LinearLayout)findViewById(R.id.ll_service);
        closeButton = (ImageButton) findViewById(R.id.ib_user_close);
        headImage = (CircleImageView) findViewById(R.id.civ_user_head_hortrait);
        phoneText = (TextView) findViewById(R.id.tv_user_phone);
        accountText = (TextView) findViewById(R.id.tv_user_account);
        oilCardView = (TextView) findViewById(R.id.tv_user_oil_card);
        orderRecordView = (TextView) findViewById(R.id.tv_user_order_record);
        couponView = (TextView) findViewById(R.id.tv_user_coupon);
        discountCardView = (TextView) findViewById(R.id.tv_user_discount_card);
        helpView = (TextView) findViewById(R.id.tv_user_help);
        settingView = (TextView) findViewById(R.id.tv_user_setting);
		userInfoLayout = (LinearLayout) findViewById(R.id.ll_user_info);
        plateText = (TextView) findViewById(R.id.tv_user_hphm);
        oilNumberText = (TextView) findViewById(R.id.tv_user_oil_number);

        // Every view passed here is routed to onClick below. headImage and the service items are
        // not among them; the items get their own listeners in showServices.
        setClickListeners(this, closeButton, oilCardView, orderRecordView,
                couponView, helpView, settingView, userInfoLayout, discountCardView, accountText);

        headReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String head = ConfigPreferences.getInstance(UserActivity.this).getString("weixin_head", "");
                ImageLoader.loadImageWithPlaceholder(UserActivity.this, head, headImage, R.mipmap.ic_my_photo);
            }
        };

        ImageLoader.loadImageWithPlaceholder(this,
                ConfigPreferences.getInstance(this).getString("weixin_head", ""),
                headImage, R.mipmap.ic_my_photo);

        // Defaults to "****" when no phone is stored. Only an 11-character value is masked, for
        // example 12345678901 becomes 123****8901. Any other length is shown as stored.
        String phone = ConfigPreferences.getInstance(this).getString("phone", "****");

        if (!TextUtils.isEmpty(phone) && phone.length() == 11) {
            phone = phone.substring(0, 3) + "****" + phone.substring(7, phone.length());
            phoneText.setText(phone);
        } else {
            phoneText.setText(phone);
        }
        // Relies on presenter having been set during the VehiclePresenter construction above.
        // Otherwise this call throws a NullPointerException.
        presenter.loadServices(this);
        // The action string must match the one used by whoever sends the head-change broadcast.
        BroadcastUtil.registerReceiver(this, headReceiver, "com.mitebex.mitebex.CHANGEHEAD");
    }

    /**
     * Cast from the Object passed to setPresenter. A presenter of another type fails there with a
     * ClassCastException.
     */
    ServiceListContract.Presenter presenter;

    @Override
    public void setPresenter(Object presenter) {
        this.presenter = (ServiceListContract.Presenter)presenter;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration at the end of onCreate, so the receiver does not outlive the
        // activity.
        BroadcastUtil.unregisterReceiver(this, headReceiver);
    }

    @Override
    protected void onResume() {
        super.onResume();

        String userId = ConfigPreferences.getInstance(this).getString("user_id", "");
        // Runs on every resume, so a plate or fuel grade edited on another screen shows up on
        // return.
        presenter.queryCarInfo(this, userId);
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            case R.id.ib_user_close:
                onBackPressed();
                break;
			case R.id.ll_user_info:
				startActivity(new Intent(this, UserInfoActivity.class));
				break;
            case R.id.tv_user_account:

                // Only the account entry checks login here. The other menu entries open their
                // screens directly.
                if (LoginUtil.checkLoginOrRedirect(this)) {
                    startActivity(new Intent(this, AccountActivity.class));
                }

                break;
            case R.id.tv_user_oil_card:
                startActivity(new Intent(this, OilCardActivity.class));
                break;
            case R.id.tv_user_order_record:
                startActivity(new Intent(this, OrderRecordActivity.class));
                break;
            case R.id.tv_user_discount_card:

                startActivity(new Intent(this, DiscountCardActivity.class));

                break;
            case R.id.tv_user_coupon:
                startActivity(new Intent(this, CouponActivity.class));
                break;
            case R.id.tv_user_help:
                PageJumpUtil.startWebView(this, ApiUrls.appIndexUrl);
                break;
            case R.id.tv_user_setting:
                startActivity(new Intent(this, SettingActivity.class));
                break;
        }
    }

    @Override
    public void showCarInfo(String hphm, String oilNumber) {
        // An empty plate or fuel grade shows a placeholder string resource. A fuel grade of 92 is
        // shown as 油号92.
        if (TextUtils.isEmpty(hphm)) {
            plateText.setText(getResources().getString(R.string.text_user_no_hphm));
        } else {
            plateText.setText(hphm);
        }

        if (TextUtils.isEmpty(oilNumber)) {
            oilNumberText.setText(getResources().getString(R.string.text_user_no_oil_number));
        } else {
            oilNumberText.setText("油号" + oilNumber);
        }
    }

    @Override
    public void showServices(ServiceListBean serviceListBean) {
        // A null or empty list returns before removeAllViews, so items from an earlier call stay
        // on screen.
        if (serviceListBean == null || serviceListBean.list ==  null || serviceListBean.list.size() == 0) {
            return;
        }

        // Clearing first keeps repeated calls from stacking duplicate items.
        serviceContainer.removeAllViews();

        for (int i = 0; i < serviceListBean.list.size(); i++) {
            final ServiceListBean.ServiceBean service = serviceListBean.list.get(i);
            View itemView = getLayoutInflater().inflate(R.layout.layout_user_service_item, null);
            ImageView iconView = (ImageView)itemView.findViewById(R.id.iv_icon);
            TextView nameView = (TextView)itemView.findViewById(R.id.tv_name);
            LinearLayout root = (LinearLayout)itemView.findViewById(R.id.ll_layout);

            ImageLoader.loadImage(this, service.img_url, iconView);
            nameView.setText(service.title);
            root.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View view) {
                    VdsAgent.onClick(this, view);
                    // Logged-out users get LoginActivity first, and then every tracked activity is
                    // finished and the stack cleared, this page included.
                    if (!ConfigPreferences.getInstance(UserActivity.this)
                            .getBoolean("isLoginAndJumpLogin")) {
                        startActivity(new Intent(UserActivity.this, LoginActivity.class));
                        ActivityStack.finishAll();
                        ActivityStack.clearStack();
                    } else {
                        // A non-empty type opens one of three native screens by exact string
                        // match. Any other non-empty type does nothing on click. An empty type
                        // opens link_url in a web view.
                        if(!TextUtils.isEmpty(service.type)){
                            if (TextUtils.equals("oil card handling", service.type)) {
                                // 手机加油卡办理
                                Intent intent = new Intent(UserActivity.this, CommissionOilCardActivity.class);
                                startActivity(intent);
                            } else if (TextUtils.equals("oil card list", service.type)) {
                                // 用户中心-我的油卡页面
                                Intent intent = new Intent(UserActivity.this, OilCardActivity.class);
                                startActivity(intent);
                            }else if(TextUtils.equals("car owner welfare",service.type)){
                                //车主福利
                                Intent intent = new Intent(UserActivity.this, CarOwnerWelfareActivity.class);
                                startActivity(intent);
                            }
                        }else {
                            // 打开网页服务
                            Context context = UserActivity.this;
                            Intent intent = new Intent(context, WebViewActivity.class);
                            // Session parameters are appended to link_url before it is passed to
                            // WebViewActivity.
                            intent.putExtra("url", UrlUtils.appendSessionParams(context, service.link_url));
                            intent.putExtra("title", service.title);
                            // context is this activity, so the check passes and the page is opened
                            // with request code 22.
                            if (!(context instanceof Activity)) {
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                context.startActivity(intent);
                            } else {
                                ((Activity) context).startActivityForResult(intent, 22);
                            }
                        }
                    }
                }
            });

            // The cast requires nameView's parent in the item layout to be a LinearLayout. The
            // same params object is then reused for the whole item inside serviceContainer.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)nameView.getLayoutParams();
            // Each item gets weight 1, so every item receives an equal share of the container's
            // spare space.
            params.weight = 1;
            serviceContainer.addView(itemView, params);
        }
    }
}
