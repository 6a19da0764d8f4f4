/*
 * Lists the user's fuel orders page by page, with pull-down refresh and pull-up load-more, and
 * lets each order be paid through WeChat or Alipay or be closed. Every server call goes through
 * HttpRequest with this fragment as the listener, and the request code selects the branch in
 * onSuccess: 1 loads a page, 2 starts a payment, 3 closes an order, 4 fetches the order status. A
 * payment response stores orderNumber. The status is queried once the Alipay result reaches
 * payHandler, or on the next resume when GlobalState.wxPayAnswered is set. The status reply opens
 * PaymentStatusActivity.
 */
package com.mitebex.mitebex.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alipay.sdk.app.EnvUtils;
import com.alipay.sdk.app.PayTask;
import com.mitebex.mitebex.OilApplication;
import com.mitebex.mitebex.R;
import com.mitebex.mitebex.activity.PaymentStatusActivity;
import com.mitebex.mitebex.adapter.OilFilledAdapter;
import com.mitebex.mitebex.bean.OilFilledListBean;
import com.mitebex.mitebex.bean.OrderDetailBean;
import com.mitebex.mitebex.bean.PayResultBean;
import com.mitebex.mitebex.config.ApiUrls;
import com.mitebex.mitebex.config.GlobalState;
import com.mitebex.mitebex.executor.ExecutorHolder;
import com.mitebex.mitebex.net.HttpRequest;
import com.mitebex.mitebex.net.MessageEntity;
import com.mitebex.mitebex.utils.GsonUtil;
import com.mitebex.mitebex.utils.JsonUtil;
import com.mitebex.mitebex.utils.ToastUtils;
import com.mitebex.mitebex.widget.DrawablePaddingTextView;
import com.mitebex.mitebex.widget.OilPullRefreshLayout;
import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.modelpay.PayReq;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.b_2;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OilFilledFragment extends BaseFragment implements HttpRequest.ResponseListener {

    private OilFilledAdapter adapter;
    private OilPullRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private DrawablePaddingTextView emptyView;
    /**
     * The current page, starting at 1. The list branch of onSuccess uses it to decide between
     * replacing and appending, so it has to match the page last requested.
     */
    private int pageNumber = 1;
    OilFilledListBean listBean;
    /**
     * Set by pay and closeOrder. While it is true, every onResume reloads page 1, and none of this
     * code sets it back to false.
     */
    private boolean needRefresh = false;
    /**
     * Filled from the pay response. It is queried after an Alipay result or on resume when
     * GlobalState.wxPayAnswered is set.
     */
    private String orderNumber;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_oil_filled, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = (RecyclerView) view.findViewById(R.id.rv_list);
        emptyView = (DrawablePaddingTextView) view.findViewById(R.id.tv_empty);
        refreshLayout = (OilPullRefreshLayout) view.findViewById(R.id.refresh);

        // BOTH turns on pull-down refresh and pull-up load-more. The handler below goes back to
        // page 1 for one and moves to the next page for the other.
        refreshLayout.setMode(PtrFrameLayout.Mode.BOTH);

        refreshLayout.setPtrHandler(new b_2() {
            @Override
            public void ţħ() {
                // Resetting to 1 makes the response replace the adapter's items instead of
                // appending to them.
                pageNumber = 1;
                loadOrders(pageNumber);
            }

            @Override
            public void ҧ() {
                // Advances the page before the response arrives; a failed page is stepped back in
                // onError and onFailure.
                pageNumber++;
                loadOrders(pageNumber);
            }
        });

        adapter = new OilFilledAdapter(new OrderActionListener() {
            @Override
            public void pay(OilFilledListBean.OilFilledBean order, String channel) {
                // Set before the request, so coming back from the payment app reloads the list on
                // resume.
                needRefresh = true;
                HashMap<String, Object> paramsMap = new HashMap<>();
                paramsMap.put("time", System.currentTimeMillis());
                paramsMap.put("sign", "");
                paramsMap.put("order_number", order.order_number);
                paramsMap.put("pay_channel", channel);
                // onSuccess picks the payment flow from the pay_channel field of the response, not
                // from this argument.
                paramsMap.put("client_type", "2");

                // Request code 2 sends the response to the payment branch of onSuccess.
                new HttpRequest(getActivity(), ApiUrls.adminPayUrl, "pay", "jsonObject", 2, paramsMap, true, OilFilledFragment.this).send();
            }

            @Override
            public void closeOrder(OilFilledListBean.OilFilledBean order) {
                needRefresh = true;
                HashMap<String, Object> paramsMap = new HashMap<>();
                paramsMap.put("time", System.currentTimeMillis());
                paramsMap.put("sign", "");
                paramsMap.put("order_number", order.order_number);

                // Request code 3. When the reply has status 200, onSuccess reloads page 1.
                new HttpRequest(getActivity(), ApiUrls.adminPayUrl, "closeOrder", "jsonObject", 3, paramsMap, true, OilFilledFragment.this).send();
            }
        });
        recyclerView.setAdapter(adapter);
        pageNumber = 1;
        // First load when the view is created. onResume adds another page-1 load only when
        // needRefresh is already set.
        loadOrders(pageNumber);
    }

    /**
     * Callbacks the adapter calls for an order's pay and close actions. The implementation above
     * turns each one into a request whose reply comes back to this fragment.
     */
    public interface OrderActionListener {
        void pay(OilFilledListBean.OilFilledBean order, String channel);

        void closeOrder(OilFilledListBean.OilFilledBean order);
    }


    @Override
    public void onResume() {
        super.onResume();
        // The flag is cleared before the query, so a later resume does not query the same payment
        // again.
        if (GlobalState.wxPayAnswered) {
            GlobalState.wxPayAnswered = false;
            queryOrderInfo(orderNumber);
        }
        if (needRefresh) {
            pageNumber = 1;
            loadOrders(pageNumber);
        }
    }

    public void queryOrderInfo(String orderNumber) {
        // No request is sent without an order number, for example on a resume before any pay
        // response has arrived.
        if (TextUtils.isEmpty(orderNumber)) {
            return;
        }
        HashMap<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("time", System.currentTimeMillis());
        paramsMap.put("sign", "");
        paramsMap.put("order_number", orderNumber);
        paramsMap.put("get_packet", 1);

        // Request code 4. The status branch reads packet_info from the reply and passes it on when
        // the order status is "1".
        new HttpRequest(getActivity(), ApiUrls.adminOrderUrl, "getOrderInfo", "jsonObject", 4, paramsMap, true, OilFilledFragment.this).send();
    }

    private void loadOrders(int pageNumber) {
        HashMap<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("page", pageNumber);
        // Request code 1. The list branch chooses replace or append from the pageNumber field, not
        // from this parameter.
        new HttpRequest(getActivity(), ApiUrls.adminOrderUrl, "appUserOrderList", "jsonObject", 1, paramsMap, true, this).send();
    }

    /**
     * Bound to the looper of the thread that creates the fragment. It receives the Alipay result
     * map that the pay runnable posts with what 1.
     */
    Handler payHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 1) {
                Map<String, String> result = (Map<String, String>) msg.obj;

                String resultInfo = result.get("memo");//提示消息
                String other = result.get("result");
                String resultStatus = result.get("resultStatus");
                // "9000" shows the success toast. Any other status shows the memo text from the
                // result instead.
                if ("9000".equals(resultStatus)) {
                    //支付成功
                    ToastUtils.showToast(getActivity(), "支付成功");
                } else {
                    //支付失败
                    ToastUtils.showToast(getActivity(), resultInfo);
                }
                // The status is queried for every result except 6001 and 6002, using the
                // orderNumber stored from the pay response.
                if (!TextUtils.equals("6001", resultStatus) && !TextUtils.equals("6002", resultStatus)) {
                    queryOrderInfo(orderNumber);
                }
            }
            // Returning false lets the Handler's own handleMessage run as well.
            return false;
        }
    });

    @Override
    public void onError(int what) {
        // Ends the refresh animation for any failed request. Only a failed list load (code 1)
        // steps back the page that load-more advanced, and never below 1.
        refreshLayout.refreshComplete();
        if (what == 1 && pageNumber > 1) {
            pageNumber--;
        }
    }

    @Override
    public void onSuccess(JSONObject resultJsonObject, JSONArray dataArray, int what) {

        // A null or empty reply ends handling here for every request code, before any branch runs.
        if (resultJsonObject == null || TextUtils.isEmpty(resultJsonObject.toString())) {
            return;
        }

        if (what == 1) {
            refreshLayout.refreshComplete();
            if (resultJsonObject == null || TextUtils.isEmpty(resultJsonObject.toString())) {
                listBean = null;
            } else {
                listBean = GsonUtil.fromJson(resultJsonObject.toString(), OilFilledListBean.class);
            }
            // Example: an empty reply for page 1 hides the list and shows the empty text. An empty
            // reply for page 3 keeps the current list visible and adds nothing.
            if (listBean == null || listBean.list == null || listBean.list.size() == 0) {
                if (pageNumber == 1) {
                    refreshLayout.setVisibility(View.GONE);
                    emptyView.setVisibility(View.VISIBLE);
                    listBean = null;
                } else {
                    refreshLayout.setVisibility(View.VISIBLE);
                    emptyView.setVisibility(View.GONE);
                }
            } else {
                refreshLayout.setVisibility(View.VISIBLE);
                emptyView.setVisibility(View.GONE);
                // Page 1 replaces the adapter's items. Any later page appends: pulling up from
                // page 1 loads page 2 and adds it below page 1.
                if (pageNumber == 1) {
                    adapter.setData(listBean.list);
                } else {
                    adapter.addData(listBean.list);
                }
            }
        } else if (what == 3) {
            // 关闭订单
            try {
                // Only status 200 triggers the reload. A missing status key throws JSONException,
                // which is printed and otherwise ignored.
                if (resultJsonObject.getInt("status") == 200) {
                    pageNumber = 1;
                    loadOrders(pageNumber);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        } else if (what == 2) {
            //去支付
            PayResultBean bean = JsonUtil.fromJson(resultJsonObject.toString(), PayResultBean.class);
            if (bean != null) {
                // orderNumber is stored before the code check, so even a rejected order leaves its
                // number for a later status query.
                orderNumber = bean.data.order_num;
                if (bean.code == 10000) {
                    // "wx_app_pay" sends a PayReq to WeChat and "ali_pay" runs the Alipay task.
                    // Any other channel value does nothing more.
                    if (TextUtils.equals(bean.pay_channel, "wx_app_pay")) {
                        //微信
                        try {
                            JSONObject wxData = resultJsonObject.getJSONObject("message");
                            String partnerId = wxData.getString("partnerid");
                            String prepayId = wxData.getString("prepayid");
                            String pack = wxData.getString("package");
                            String nonceStr = wxData.getString("noncestr");
                            String timeStamp = wxData.getString("timestamp");
                            String wxSign = wxData.getString("sign");

                            // 检查已安装微信的 API 版本是否支持支付
                            boolean wxActive = OilApplication.wxApi.getWXAppSupportAPI() >= Build.PAY_SUPPORTED_SDK_INT;
                            // Stops before any request is sent when the installed WeChat reports
                            // an API level below the one that supports payment.
                            if (!wxActive) {
                                ToastUtils.showToast(getActivity(), "未安装微信，无法付款。请更换其他付款方式");
                                return;
                            }
                            // Nothing comes back through this method. For WeChat payments, the
                            // status query happens in onResume once GlobalState.wxPayAnswered is
                            // set.
                            PayReq request = new PayReq();
                            request.appId = "YOUR_WECHAT_APP_ID";
                            request.partnerId = partnerId;
                            request.prepayId = prepayId;
                            request.packageValue = pack;
                            request.nonceStr = nonceStr;
                            request.timeStamp = timeStamp;
                            request.sign = wxSign;

                            //调起微信支付
                            OilApplication.wxApi.sendReq(request);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else if (TextUtils.equals(bean.pay_channel, "ali_pay")) {
                        //支付宝
                        final String payInfo = bean.message.toString();
                        Runnable payRunnable = new Runnable() {
                            @Override
                            public void run() {
                                // 测试服务器地址下的支付宝 SDK 设置
                                if (ApiUrls.baseUrl.indexOf("test1") > 0) {
                                    // The index must be greater than 0, so the sandbox is chosen
                                    // only when "test1" appears after the first character of
                                    // baseUrl.
                                    EnvUtils.setEnv(EnvUtils.EnvEnum.SANDBOX);
                                }
                                // payV2 blocks until the payment ends. That is why the whole task
                                // runs on the shared executor and hands its result to payHandler
                                // rather than touching views.
                                PayTask alipay = new PayTask(getActivity());
                                Map<String, String> result = alipay.payV2(payInfo, true);

                                Message msg = new Message();
                                msg.what = 1;
                                msg.obj = result;
                                payHandler.sendMessage(msg);
                            }
                        };
                        ExecutorHolder.getSharedPool().execute(payRunnable);
                    }
                } else {
                    // Codes other than 10000 show the server's message, or a fallback text when
                    // that message is empty.
                    ToastUtils.showToast(getActivity(), TextUtils.isEmpty(bean.message.toString()) ? "下单失败,请稍后重试" : bean.message.toString());
                }
            }
        } else if (what == 4) {
            // 查询订单状态
            OrderDetailBean bean = JsonUtil.fromJson(resultJsonObject.toString(), OrderDetailBean.class);
            if (bean != null) {
                Intent intent = new Intent(context, PaymentStatusActivity.class);
                // Status "1" opens the result screen with 200 and the packet info. Any other
                // status opens it with -1.
                if (TextUtils.equals(bean.info.status, "1")) {
                    intent.putExtra("payment_status", 200);
                    intent.putExtra("key_return_coupon", bean.packet_info);
                } else {
                    intent.putExtra("payment_status", -1);
                }

                startActivity(intent);
            }
        }
    }

    @Override
    public void onFailure(MessageEntity messageEntity, int what) {
        refreshLayout.refreshComplete();
        // Rolls back the page the same way as onError, and also shows the server's message in a
        // toast for any failed request.
        if (what == 1 && pageNumber > 1) {
            pageNumber--;
        }
        ToastUtils.showToast(getActivity(), messageEntity.getMessage());
    }
}
