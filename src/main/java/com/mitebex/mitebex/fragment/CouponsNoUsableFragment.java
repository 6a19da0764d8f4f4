/*
 * Shows the coupons that cannot be used in a RecyclerView and switches to an empty-state text when
 * updateCoupons gets a null or empty list. The views and the adapter are only set in
 * onViewCreated, so updateCoupons must not be called before the view exists. Hidden, pause, resume
 * and visibility-hint changes are reported to VdsAgent after the framework has handled them.
 */
package com.mitebex.mitebex.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.mitebex.mitebex.R;
import com.mitebex.mitebex.adapter.SelectCouponNoUsableAdapter;
import com.mitebex.mitebex.bean.SelectCouponsBean;
import com.mitebex.mitebex.widget.DrawablePaddingTextView;

import java.util.List;

/**
 * 优惠券不可使用列表
 */
@Instrumented
public class CouponsNoUsableFragment extends Fragment {

    private RecyclerView recyclerView;
    private DrawablePaddingTextView emptyView;

    SelectCouponNoUsableAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent, so the root's layout attributes are not resolved against the
        // container.
        return inflater.inflate(R.layout.fragment_coupons_nousable, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = (RecyclerView) view.findViewById(R.id.rv_list);
        emptyView = (DrawablePaddingTextView) view.findViewById(R.id.tv_empty);

        adapter = new SelectCouponNoUsableAdapter();
        recyclerView.setAdapter(adapter);
    }

    /**
     * A non-empty list hides the empty text, shows the list and hands the items to the adapter. A
     * null or empty list shows the empty text and hides the list but leaves the adapter untouched,
     * so any earlier items stay in it, out of sight.
     */
    public void updateCoupons(List<SelectCouponsBean.SelectCouponsNoUsableBean> beans) {
        if (beans != null && beans.size() > 0) {
            emptyView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            adapter.setData(beans);
        } else {
            emptyView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        VdsAgent.onFragmentHiddenChanged(this, hidden);
    }

    @Override
    public void onPause() {
        super.onPause();
        VdsAgent.onFragmentPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        VdsAgent.onFragmentResume(this);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        VdsAgent.setFragmentUserVisibleHint(this, isVisibleToUser);
    }
}
