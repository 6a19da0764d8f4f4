/*
 * Lists oil grades fetched with request code 812. Each pick posts the user id, the plate and the
 * grade with code 900, and onSuccess dispatches on that code. On a 200 status, the grade and plate
 * are cached. Then MainActivity is opened for "main" jumps, or a CARINFO broadcast is sent
 * otherwise, and the activity stack is unwound through the plate screen. Any other status shows a
 * toast and removes the cached grade.
 */
package com.mitebex.mitebex.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.mitebex.mitebex.R;
import com.mitebex.mitebex.adapter.OilNumListAdapter;
import com.mitebex.mitebex.bean.OilNumListBean;
import com.mitebex.mitebex.bean.StatusBean;
import com.mitebex.mitebex.config.ApiUrls;
import com.mitebex.mitebex.manager.ActivityStack;
import com.mitebex.mitebex.net.HttpRequest;
import com.mitebex.mitebex.net.MessageEntity;
import com.mitebex.mitebex.utils.BroadcastUtil;
import com.mitebex.mitebex.utils.ConfigPreferences;
import com.mitebex.mitebex.utils.JsonUtil;
import com.mitebex.mitebex.utils.ToastUtils;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

// 输入油号
public class InputOilNumInfoActivity extends TitleActivity
        implements View.OnClickListener, HttpRequest.ResponseListener
{
    private ListView oilListView;

    private OilNumListAdapter oilAdapter;

    String carNumber;
    /**
     * Set on each pick before the request is sent. The 900 branch of onSuccess saves whatever
     * value it holds when the reply arrives.
     */
    String oilNumber;
    private String jumpTarget; // 跳转目标，如 main 为 MainActivity

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_input_oilnum_info);

        Intent intent = getIntent();
        jumpTarget = intent.getStringExtra("jump_to");
        // The joined plate from the plate screen; it is sent as "hphm" and cached as "carnum"
        // after a successful save.
        carNumber = intent.getStringExtra("car_number");

        rootLayout.setBackgroundResource(R.mipmap.ic_data_banner_b);
        titleText.setText(R.string.title_complete_info);
        rightText.setVisibility(TextUtils.equals("main", jumpTarget) ? View.VISIBLE : View.GONE);
        rightText.setText(R.string.fill_in_later);
        rightText.setOnClickListener(this);

        oilListView = (ListView) findViewById(R.id.lv_oilnum);
        oilAdapter = new OilNumListAdapter();
        oilListView.setAdapter(oilAdapter);
        // Every pick sends its own request. Code 900 routes the reply to the save branch in
        // onSuccess.
        oilAdapter.listener = new OilNumListAdapter.OilNumSelectListener()
        {
            @Override
            public void onOilNumSelected(final OilNumListBean.ListsBean item)
            {
                // 保存选中的油号
                oilNumber = item.oil_name;

                // 将车牌号及默认油号提交服务器
                String userId =
                        ConfigPreferences.getInstance(context).getString("user_id", "");
                HashMap<String, Object> params = new HashMap<>();
                // Current epoch milliseconds, taken when the request is built.
                params.put("time", System.currentTimeMillis());
                params.put("sign", "");
                params.put("user_id", userId);
                params.put("hphm", carNumber);
                params.put("oil_number", oilNumber);
                HttpRequest httpRequest = new HttpRequest(InputOilNumInfoActivity.this,
                        ApiUrls.wechatUrl, "appRegAddHphm", "jsonObject",
                        900, params, true, InputOilNumInfoActivity.this);
                httpRequest.execute();
            }
        };

        HashMap<String, Object> params = new HashMap<>();
        params.put("time", System.currentTimeMillis());
        params.put("sign", "");
        // Sent once in onCreate; the 812 reply fills the adapter.
        HttpRequest httpRequest = new HttpRequest(this, ApiUrls.oilTypeUrl, "getAllOil", "jsonObject", 812, params,
                true, this);
        httpRequest.execute();
    }

    @Instrumented
    @Override
    public void onClick(View view) {
        VdsAgent.onClick(this, view);
        int id = view.getId();
        // Only the right text is handled here, and it is visible only for "main" jumps.
        if (id == rightText.getId()) {
            startActivity(new Intent(this.context, MainActivity.class));
        }
    }

    @Override
    public void onError(int requestCode) {

    }

    @Override
    public void onSuccess(JSONObject jsonObject, JSONArray jsonArray, int requestCode) {
        new StringBuilder(" jsonObject: ").append(jsonObject.toString());
        switch (requestCode) {
            case 812:
                // If parsing yields null, the list keeps its current items.
                OilNumListBean oilNumListBean = JsonUtil.fromJson(jsonObject.toString(), OilNumListBean.class);
                if (oilNumListBean != null)
                    oilAdapter.setItems(oilNumListBean.lists);
                break;

            case 900:
                StatusBean statusBean = JsonUtil.fromJson(jsonObject.toString(), StatusBean.class);
                if (statusBean != null) {
                    // Only code 200 counts as saved. Any other code shows a toast and clears
                    // "oil_num".
                    if (statusBean.code == 200) {
                        ConfigPreferences.getInstance(context)
                                .saveString("oil_num", oilNumber);
                        ConfigPreferences.getInstance(context)
                                .saveString("carnum", carNumber);

                        // 通知刷新车辆信息
                        if (TextUtils.equals(jumpTarget, "main"))
                            startActivity(new Intent(this.context, MainActivity.class));
                        else
                            BroadcastUtil.sendBroadcast(this.context,
                                    "com.mitebex.mitebex.CARINFO");

                        // 关闭输入车牌号界面
                        ActivityStack.popUntil(InputCarNumInfoActivity.class.getName());

                        // Runs after popUntil. It finishes the activity ActivityStack now reports
                        // as the top one, then removes it from the stack.
                        ActivityStack.getTopActivity().finish();
                        ActivityStack.stack.pop();
                    }
                    else {
                        ToastUtils.showToast(this.context, R.string.notice_carinfo_commit_error);
                        // commit writes the removal synchronously before returning.
                        ConfigPreferences.getInstance(context)
                                .preferences.edit().remove("oil_num").commit();
                    }
                }
                break;
        }
    }

    @Override
    public void onFailure(MessageEntity messageEntity, int requestCode) {
        // Shows the message carried by the failure entity for both request codes.
        ToastUtils.showToast(this.context, messageEntity.getMessage());
    }
}
