/*
 * Shows the user's recharge records as a paged list, pulled from the top to refresh and from the
 * bottom to load more. Every load goes through loadOrders, and its callbacks act only on request
 * code 1. The shared pageNumber decides whether a result replaces the list or is appended, and it
 * is stepped back when a later page fails. Every callback first ends the pull animation, whatever
 * the outcome.
 */
package com.mitebex.mitebex.fragment;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mitebex.mitebex.R;
import com.mitebex.mitebex.adapter.RechargeOrderAdapter;
import com.mitebex.mitebex.bean.RechargeOrderListBean;
import com.mitebex.mitebex.config.ApiUrls;
import com.mitebex.mitebex.net.HttpRequest;
import com.mitebex.mitebex.net.MessageEntity;
import com.mitebex.mitebex.utils.GsonUtil;
import com.mitebex.mitebex.utils.ToastUtils;
import com.mitebex.mitebex.widget.DrawablePaddingTextView;
import com.mitebex.mitebex.widget.OilPullRefreshLayout;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.b_2;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 充值记录
 */
public class RechargeOrderFragment extends BaseFragment implements HttpRequest.ResponseListener{
    private RechargeOrderAdapter adapter;
    private RecyclerView recyclerView;
    private DrawablePaddingTextView emptyView;
    private OilPullRefreshLayout refreshLayout;
    /**
     * Holds the parsed first page and is cleared when the first page comes back empty; later pages
     * go to the adapter but are not merged into it.
     */
    private RechargeOrderListBean orderBean;
    /**
     * Page most recently requested (a failed load-more steps it back). onSuccess reads this field,
     * not the request, to decide whether to replace or append, so set it before calling loadOrders.
     */
    private int pageNumber = 1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_recharge_order, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = (RecyclerView) view.findViewById(R.id.rv_list);
        emptyView = (DrawablePaddingTextView) view.findViewById(R.id.tv_empty);
        refreshLayout = (OilPullRefreshLayout) view.findViewById(R.id.refresh);
        // BOTH lets the list be pulled at the top and at the bottom, which drives the two handler
        // methods below.
        refreshLayout.setMode(PtrFrameLayout.Mode.BOTH);
        refreshLayout.setPtrHandler(new b_2() {
            // 刷新：从第一页重新加载
            @Override
            public void ţħ() {
                RechargeOrderFragment.this.pageNumber = 1;
                loadOrders(pageNumber);
            }

            // 加载下一页
            @Override
            public void ҧ() {
                // Advanced before the request; a failed page is stepped back in onError and
                // onFailure, an empty one still counts and the next pull asks for the page after it.
                pageNumber++;
                loadOrders(pageNumber);
            }
        });
        adapter = new RechargeOrderAdapter();
        recyclerView.setAdapter(adapter);

        pageNumber = 1;
        loadOrders(pageNumber);
    }

    private void loadOrders(int pageNumber) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("pages", pageNumber);
        map.put("sign", "");
        map.put("time", System.currentTimeMillis());
        // This fragment is passed as the listener, so the answer arrives in onError, onSuccess or
        // onFailure below.
        new HttpRequest(getActivity(), ApiUrls.orderUrl, "getOrderList", "jsonObject",
                1, map, true, this).execute();
    }

    @Override
    public void onError(int requestCode) {
        refreshLayout.refreshComplete();
        // For example, a failed request for page 3 sets pageNumber back to 2, so the next pull
        // asks for 3 again; page 1 is never lowered.
        if (requestCode == 1 && pageNumber > 1) {
            pageNumber--;
        }
    }

    @Override
    public void onSuccess(JSONObject jsonObject, JSONArray jsonArray, int requestCode) {
        refreshLayout.refreshComplete();
        if (requestCode == 1) {
            // Data counts only when the parsed bean has a non-empty list; a null object, a null
            // bean or an empty list all fall through to the empty-result handling below.
            if (jsonObject != null && !TextUtils.isEmpty(jsonObject.toString())) {
                RechargeOrderListBean bean = GsonUtil.fromJson(jsonObject.toString(), RechargeOrderListBean.class);
                if (bean != null && bean.list != null && bean.list.size() != 0) {
                    refreshLayout.setVisibility(View.VISIBLE);
                    emptyView.setVisibility(View.GONE);
                    // Page 1 replaces the adapter's data, as after a refresh; any higher page,
                    // such as page 2 with ten more rows, is added below what is already shown.
                    if (pageNumber == 1) {
                        orderBean = bean;
                        adapter.setData(orderBean.list);
                    } else {
                        adapter.addData(bean.list);
                    }
                    return;
                }
            }
            // An empty first page swaps the list for the empty view; an empty later page keeps the
            // rows already shown.
            if (pageNumber == 1) {
                refreshLayout.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
                orderBean = null;
            } else {
                refreshLayout.setVisibility(View.VISIBLE);
                emptyView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onFailure(MessageEntity error, int requestCode) {
        refreshLayout.refreshComplete();
        if (requestCode == 1) {
            // Same step-back as onError, but here the error's message is also shown to the user as
            // a toast.
            if (pageNumber > 1) {
                pageNumber--;
            }
            ToastUtils.showToast(getActivity(), error.getMessage());
        }
    }
}
