package com.mitebex.mitebex.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.mitebex.mitebex.OilApplication;
import com.mitebex.mitebex.config.GlobalState;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

/**
 * WeChat hands its payment answer (PayResp) to this screen. GlobalState.wxPayAnswered tells the
 * paying screen, on its next resume, to ask the server how the order stands.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        OilApplication.wxApi.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        OilApplication.wxApi.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            GlobalState.wxPayAnswered = true;
        }
        finish();
    }
}
