/*
 * Shows a read-only list of coupons that the calling screen passes in. onCreate unpacks the "data"
 * extra into a list of CouponsBean.NormalBean, builds an adapter whose rows use item_coupon and
 * are bound by CouponHolder, and gives it the list. Nothing is fetched from the server, so the
 * screen shows exactly what came in the intent.
 */
package com.mitebex.mitebex.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.mitebex.mitebex.R;
import com.mitebex.mitebex.adapter2.CouponHolder;
import com.mitebex.mitebex.b.BaseRecyclerAdapter;
import com.mitebex.mitebex.b.BaseViewHolder;
import com.mitebex.mitebex.bean.CouponsBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 历史优惠券: the expired, used and unclaimed coupons CouponActivity hands over under "data" (an
 * Object[] of CouponsBean.NormalBean); each row shows its state stamp.
 */
public class CouponHistoryActivity extends TitleActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coupon_history);
        setTitleText(getString(R.string.title_coupon_history));
        rootLayout.setBackgroundDrawable(getResources().getDrawable(R.mipmap.ic_discount_banner));

        List<CouponsBean.NormalBean> coupons = new ArrayList<>();
        // The extra is read as a plain Object[] and each element is cast on its own, so an element
        // of any other type throws ClassCastException in the loop. A missing extra skips the loop
        // and leaves the list empty.
        Object[] data = (Object[]) getIntent().getSerializableExtra("data");
        if (data != null) {
            for (Object coupon : data) {
                coupons.add((CouponsBean.NormalBean) coupon);
            }
        }
        // The adapter is an anonymous subclass that supplies only the row layout and the holder;
        // binding each bean to its row is left to CouponHolder.
        BaseRecyclerAdapter<CouponsBean.NormalBean> adapter = new BaseRecyclerAdapter<CouponsBean.NormalBean>() {
            @Override
            public int getLayoutId() {
                return R.layout.item_coupon;
            }

            @Override
            public BaseViewHolder createViewHolder(View itemView) {
                return new CouponHolder(itemView);
            }
        };
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.rv_coupons);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        // The data is set after the adapter is attached. With no extra, the adapter gets an empty
        // list.
        adapter.setData(coupons);
    }
}
