/*
 * Recycler adapter for recharge order beans that supplies only the item_recharge row layout and a
 * RechargeOrderViewHolder for each row view.
 */
package com.mitebex.mitebex.adapter;

import android.view.View;

import com.mitebex.mitebex.R;
import com.mitebex.mitebex.adapter2.RechargeOrderViewHolder;
import com.mitebex.mitebex.b.BaseRecyclerAdapter;
import com.mitebex.mitebex.b.BaseViewHolder;
import com.mitebex.mitebex.bean.RechargeOrderListBean;

public final class RechargeOrderAdapter extends BaseRecyclerAdapter<RechargeOrderListBean.RechargeOrderBean> {
   @Override
   protected final BaseViewHolder createViewHolder(View view) {
      return new RechargeOrderViewHolder(view);
   }

   @Override
   public final int getLayoutId() {
      return R.layout.item_recharge;
   }
}
