package com.mitebex.mitebex.adapter;

import android.view.View;

import com.mitebex.mitebex.R;
import com.mitebex.mitebex.adapter2.UsableCouponHolder;
import com.mitebex.mitebex.b.BaseRecyclerAdapter;
import com.mitebex.mitebex.b.BaseViewHolder;
import com.mitebex.mitebex.bean.SelectCouponsBean;

/**
 * Coupons usable for the order being paid.
 */
public final class SelectCouponUsableAdapter extends BaseRecyclerAdapter<SelectCouponsBean.SelectCouponsUsableBean> {
   @Override
   protected final BaseViewHolder createViewHolder(View view) {
      return new UsableCouponHolder(view);
   }

   @Override
   public final int getLayoutId() {
      return R.layout.item_select_coupon_usable;
   }
}
