/*
 * Binds station discount activities into item_station_activity rows. It lets the base class bind
 * each row, then sets that row's divider according to its position.
 */
package com.mitebex.mitebex.adapter;

import android.view.View;

import com.mitebex.mitebex.R;
import com.mitebex.mitebex.adapter2.StationActivityHolder;
import com.mitebex.mitebex.b.BaseRecyclerAdapter;
import com.mitebex.mitebex.b.BaseViewHolder;
import com.mitebex.mitebex.bean.StationActivityBean;

/**
 * The station's discount activities; the last row has no divider line under it.
 */
public final class DiscountActivityAdapter extends BaseRecyclerAdapter<StationActivityBean.ListBean> {
   @Override
   protected final BaseViewHolder createViewHolder(View view) {
      return new StationActivityHolder(view);
   }

   @Override
   public void bindItem(BaseViewHolder holder, int position) {
      // The base class binds the row's data first; only the divider is changed after it.
      super.bindItem(holder, position);
      ((StationActivityHolder) holder).divider.setVisibility(position == getItemCount() - 1 ? View.GONE : View.VISIBLE);
   }

   @Override
   public final int getLayoutId() {
      return R.layout.item_station_activity;
   }
}
