/*
 * Shows the signed-in user's profile: a masked phone number, the WeChat binding state, the first
 * invoice title and the car plate. onCreate fills the phone and WeChat rows from
 * ConfigPreferences. Each onResume sends the car and invoice queries again, and sends a bind
 * request when GlobalState.wxAuthSaved is set. All replies come back through one ResponseListener,
 * and the request type code picks the branch: 1 is invoice, 2 is bind, 3 is car. onPause clears
 * wxAuthSaved, so one set flag leads to at most one bind request. The bind result updates the
 * WeChat row, or clears the stored WeChat credentials when it fails.
 */
package com.mitebex.mitebex.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.mitebex.mitebex.OilApplication;
import com.mitebex.mitebex.R;
import com.mitebex.mitebex.activity.carinfo.CarListActivity;
import com.mitebex.mitebex.bean.CarInfoBean;
import com.mitebex.mitebex.bean.InvoiceListBean;
import com.mitebex.mitebex.config.ApiUrls;
import com.mitebex.mitebex.config.GlobalState;
import com.mitebex.mitebex.net.HttpRequest;
import com.mitebex.mitebex.net.MessageEntity;
import com.mitebex.mitebex.utils.BroadcastUtil;
import com.mitebex.mitebex.utils.ConfigPreferences;
import com.mitebex.mitebex.utils.GsonUtil;
import com.mitebex.mitebex.utils.JsonUtil;
import com.mitebex.mitebex.utils.ToastUtils;
import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Profile screen that acts as its own click handler and as the network callback for all three
 * request types.
 */
public class UserInfoActivity extends TitleActivity implements View.OnClickListener,
        HttpRequest.ResponseListener {

    private TextView phoneText;
    private TextView wxText;
    private TextView invoiceText;
    private LinearLayout wxBindLayout;
    private LinearLayout invoiceLayout;
    private TextView carInfoText;
    /**
     * Arrow on the WeChat row; it is visible only while the row can still be tapped to bind.
     */
    private ImageView wxRightIcon;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_info);
        setTitleText(getResources().getString(R.string.title_user_info));
        rootLayout.setBackgroundDrawable(getResources().getDrawable(R.mipmap.ic_data_banner));

        phoneText = (TextView) findViewById(R.id.tv_phone);
        wxText = (TextView) findViewById(R.id.tv_wx);
        invoiceText = (TextView) findViewById(R.id.tv_invoice);
        wxRightIcon = (ImageView) findViewById(R.id.iv_wx_right);
        wxBindLayout = (LinearLayout) findViewById(R.id.ll_wx);
        invoiceLayout = (LinearLayout) findViewById(R.id.ll_invoice);
        carInfoText = (TextView) findViewById(R.id.tv_car_info);
        setClickListeners(this, invoiceLayout, wxBindLayout, carInfoText);

        // The "****" default means a missing phone is shown as asterisks, because it is not 11
        // characters long.
        String phone = ConfigPreferences.getInstance(this).getString("phone", "****");
        // Only 11-character values are masked, keeping the first 3 and last 4 characters:
        // "12345678901" becomes "123****8901". Any other length is shown unchanged.
        if (!TextUtils.isEmpty(phone) && phone.length() == 11) {
            phoneText.setText(phone.substring(0, 3) + "****" + phone.substring(7, phone.length()));
        } else {
            phoneText.setText(phone);
        }

        String weixin_name = ConfigPreferences.getInstance(this).getString("weixin_name", "");
        // An empty stored name means no WeChat account is linked, so the row stays tappable. A
        // stored name disables the row, so it cannot bind a second time.
        if (TextUtils.isEmpty(weixin_name)) {
            wxText.setText("绑定微信");
            wxBindLayout.setEnabled(true);
            wxRightIcon.setVisibility(View.VISIBLE);
        } else {
            wxText.setText(weixin_name);
            wxBindLayout.setEnabled(false);
            wxRightIcon.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        // Clicks are told apart by comparing view ids against the fields bound in onCreate.
        if (v.getId() == wxBindLayout.getId()) {
            // Minimum WeChat API level required for authorization
            boolean isWXEnable = OilApplication.wxApi.getWXAppSupportAPI() >= Build.OPENID_SUPPORTED_SDK_INT;
            if (!isWXEnable) {
                ToastUtils.showToast(UserInfoActivity.this, "您没有安装微信或者微信版本太低");
            } else {
                // Starts the WeChat login request through the application-wide API object; this
                // method does not receive the reply.
                final SendAuth.Req req = new SendAuth.Req();
                req.scope = "snsapi_userinfo";
                req.state = "wechat_sdk_demo_test";
                OilApplication.wxApi.sendReq(req);
            }
        } else if (v.getId() == invoiceLayout.getId()) {
            startActivity(new Intent(this, InvoiceActivity.class));
        } else if (v.getId() == carInfoText.getId()) {
            startActivity(new Intent(this, CarListActivity.class));
        }
    }

    /**
     * Runs on every return to the screen, so the plate and invoice title refresh after
     * CarListActivity or InvoiceActivity closes.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // 获取车辆信息
        String userId = ConfigPreferences.getInstance(this).getString("user_id", "");
        HashMap<String, Object> carParams = new HashMap<>();
        carParams.put("user_id", userId);
        carParams.put("sign", "");
        carParams.put("time", System.currentTimeMillis());
        // Type 3 is the car query; its reply sets carInfoText in onSuccess or onFailure.
        new HttpRequest(this, ApiUrls.wechatUrl, "appRegGetHphmInfo", "jsonObject",
                3, carParams, true, this).execute();
        String userIdInvoice = ConfigPreferences.getInstance(this).getString("user_id", "");
        // 获取发票抬头
        HashMap<String, Object> invoiceParams = new HashMap<>();
        invoiceParams.put("user_id", userIdInvoice);
        // Type 1 is the invoice title query; only a non-empty reply list changes invoiceText.
        new HttpRequest(this, ApiUrls.invoiceUrl, "userInvoiceList", "jsonObject", 1, invoiceParams,
                true, this).execute();
        // The bind request is sent only while the flag is set; onPause resets it. The WeChat
        // identity fields are read from preferences, so they must be saved there before this
        // resume.
        if (GlobalState.wxAuthSaved) {
            // 绑定微信
            String user_id = ConfigPreferences.getInstance(this).getString("user_id", "");
            String union_id = ConfigPreferences.getInstance(this).getString("unionid", "");
            String head_url = ConfigPreferences.getInstance(this).getString("weixin_head", "");
            String weixin_name = ConfigPreferences.getInstance(this).getString("weixin_name", "");
            String openid = ConfigPreferences.getInstance(this).getString("openid", "");
            HashMap<String, Object> bindParams = new HashMap<>();
            bindParams.put("user_id", user_id);
            bindParams.put("weixin_unionid", union_id);
            bindParams.put("weixin_head", head_url);
            bindParams.put("weixin_name", weixin_name);
            bindParams.put("openid", openid);

            new HttpRequest(this, ApiUrls.accountUrl, "WeixinBind", "jsonObject", 2, bindParams,
                    true, this).execute();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Clearing the flag here stops the next onResume from sending the same bind request again.
        GlobalState.wxAuthSaved = false;
    }

    @Override
    public void onError(int type) {

    }

    @Override
    public void onSuccess(JSONObject response, JSONArray jsonList, int type) {
        if (response != null && !TextUtils.isEmpty(response.toString())) {
            if (type == 1) {
                // 获取发票抬头
                InvoiceListBean listBean = GsonUtil.fromJson(response.toString(), InvoiceListBean.class);
                if (listBean != null && listBean.data != null) {
                    if (listBean.data.size() != 0) {
                        invoiceText.setText(listBean.data.get(0).name);
                    }
                }
            } else if (type == 2) {
                MessageEntity messageEntity = GsonUtil.fromJson(response.toString(), MessageEntity.class);
                // Code 200 counts as a successful bind. The row then shows the stored WeChat name,
                // gets locked, and a CHANGEHEAD broadcast goes out to any receivers listening for
                // that action.
                if (messageEntity != null && messageEntity.getCode() == 200) {
                    ToastUtils.showToast(UserInfoActivity.this, messageEntity.getMessage());
                    String wxName = ConfigPreferences.getInstance(this).getString("weixin_name", "");
                    wxText.setText(wxName);
                    wxBindLayout.setEnabled(false);
                    wxRightIcon.setVisibility(View.INVISIBLE);
                    BroadcastUtil.sendBroadcast(this, "com.mitebex.mitebex.CHANGEHEAD");
                } else {
                    if (messageEntity != null) {
                        ToastUtils.showToast(UserInfoActivity.this, messageEntity.getMessage());
                    } else {
                        ToastUtils.showToast(UserInfoActivity.this, "服务器异常");
                    }
                    // Clearing these keys empties weixin_name, so the next onCreate shows the row
                    // as not bound and tappable again.
                    ConfigPreferences.getInstance(this).saveString("unionid", "");
                    ConfigPreferences.getInstance(this).saveString("openid", "");
                    ConfigPreferences.getInstance(this).saveString("weixin_name", "");
                    ConfigPreferences.getInstance(this).saveString("weixin_head", "");
                    ConfigPreferences.getInstance(this).saveString("access_token", "");
                }
            } else if (type == 3) {
                // 查询车辆
                CarInfoBean carInfoBean = JsonUtil.fromJson(response.toString(), CarInfoBean.class);
                if (carInfoBean != null && carInfoBean.data != null) {
                    carInfoText.setText(carInfoBean.data.hphm);
                } else {
                    carInfoText.setText("未填写");
                }
            }
        }
    }

    @Override
    public void onFailure(MessageEntity messageEntity, int type) {
        // Every failure shows the server message. Only bind and car failures change any state;
        // invoice failures do nothing else.
        ToastUtils.showToast(UserInfoActivity.this, messageEntity.getMessage());
        if (type == 2) {
            // Same credential reset as an unsuccessful bind reply in onSuccess, so both ways of
            // failing leave WeChat unbound.
            ConfigPreferences.getInstance(this).saveString("unionid", "");
            ConfigPreferences.getInstance(this).saveString("openid", "");
            ConfigPreferences.getInstance(this).saveString("weixin_name", "");
            ConfigPreferences.getInstance(this).saveString("weixin_head", "");
            ConfigPreferences.getInstance(this).saveString("access_token", "");
        } else if (type == 3) {
            // 查询车辆
            carInfoText.setText("未填写");
        }
    }
}
