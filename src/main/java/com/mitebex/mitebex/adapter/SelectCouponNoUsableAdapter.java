package com.mitebex.mitebex.adapter;

import android.view.View;

import com.mitebex.mitebex.R;
import com.mitebex.mitebex.adapter2.UnusableCouponHolder;
import com.mitebex.mitebex.b.BaseRecyclerAdapter;
import com.mitebex.mitebex.b.BaseViewHolder;
import com.mitebex.mitebex.bean.SelectCouponsBean;

/**
 * Coupons not usable for the order being paid.
 */
public final class SelectCouponNoUsableAdapter extends BaseRecyclerAdapter<SelectCouponsBean.SelectCouponsNoUsableBean> {
   @Override
   protected final BaseViewHolder createViewHolder(View view) {
      return new UnusableCouponHolder(view);
   }

   @Override
   public final int getLayoutId() {
      return R.layout.item_select_coupon_unusable;
   }
}
