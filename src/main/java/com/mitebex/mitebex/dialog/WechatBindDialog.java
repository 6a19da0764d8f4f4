/*
 * Prompt shown when WeChat is not bound. Cancel just closes it, while bind checks the supported
 * API level of the installed WeChat and either shows a toast or sends an authorization request
 * through the shared OilApplication.wxApi. The dialog closes in both cases.
 */
package com.mitebex.mitebex.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.mitebex.mitebex.OilApplication;
import com.mitebex.mitebex.R;
import com.mitebex.mitebex.b.BaseDialog;
import com.mitebex.mitebex.utils.ToastUtils;
import com.mitebex.mitebex.utils.ViewUtils;
import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

/**
 * 微信未绑定提示
 */
public final class WechatBindDialog extends BaseDialog implements View.OnClickListener {
    private TextView cancelButton;
    private TextView bindButton;

    public WechatBindDialog(Context context) {
        super(context);
    }

    @Override
    protected View createContentView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.dialog_wechat_not_bind, null);
    }

    @Override
    protected void initViews(View rootView) {
        super.initViews(rootView);

        cancelButton = (TextView) findViewById(R.id.tv_cancel);
        bindButton = (TextView) findViewById(R.id.tv_bind);
        ViewUtils.setOnClickListeners(this, cancelButton, bindButton);
    }

    @Override
    @Instrumented
    public void onClick(View view) {
        VdsAgent.onClick(this, view);
        if (view.getId() == cancelButton.getId()) {
            // 取消：只关闭弹窗
        } else if (view.getId() == bindButton.getId()) {
            Context context = getContext();
            // Compares the installed WeChat's supported API level with
            // Build.PAY_SUPPORTED_SDK_INT; when WeChat is missing or too old this is false, and
            // only a toast is shown.
            boolean isWXAppSupportAPI = OilApplication.wxApi.getWXAppSupportAPI() >= Build.PAY_SUPPORTED_SDK_INT;
            if (!isWXAppSupportAPI) {
                ToastUtils.showToast(context, "您没有安装微信或者微信版本太低");

            } else {
                // Authorization request for the snsapi_userinfo scope; the state string travels
                // with the request and comes back in WeChat's response.
                SendAuth.Req req = new SendAuth.Req();
                req.scope = "snsapi_userinfo";
                req.state = "wechat_sdk_demo_test";
                OilApplication.wxApi.sendReq(req);
            }
        } else {
            // Clicks from any other view return here without dismissing.
            return;
        }

        dismiss();
    }
}
