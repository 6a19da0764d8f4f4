/*
 * Binds the user's coupons into item_normal_coupon rows, with one NormalCouponHolder per row.
 * Everything else comes from BaseRecyclerAdapter.
 */
package com.mitebex.mitebex.adapter;

import android.view.View;

import com.mitebex.mitebex.R;
import com.mitebex.mitebex.adapter2.NormalCouponHolder;
import com.mitebex.mitebex.b.BaseRecyclerAdapter;
import com.mitebex.mitebex.b.BaseViewHolder;
import com.mitebex.mitebex.bean.CouponsBean;

/**
 * Coupons the user holds, one NormalCouponHolder row each.
 */
public final class CouponNormalAdapter extends BaseRecyclerAdapter<CouponsBean.NormalBean> {
   @Override
   protected final BaseViewHolder createViewHolder(View view) {
      // A holder is created each time the base adapter inflates a new row.
      return new NormalCouponHolder(view);
   }

   @Override
   public final int getLayoutId() {
      return R.layout.item_normal_coupon;
   }
}
