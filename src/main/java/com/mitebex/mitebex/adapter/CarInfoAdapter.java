/*
 * Binds the user's cars into item_car_info rows. The adapter keeps one selection listener and
 * gives it to every CarInfoHolder it creates, so a check in any row reaches the same
 * CarListActivity listener.
 */
package com.mitebex.mitebex.adapter;

import android.view.View;

import com.mitebex.mitebex.R;
import com.mitebex.mitebex.activity.carinfo.CarListActivity;
import com.mitebex.mitebex.adapter2.CarInfoHolder;
import com.mitebex.mitebex.b.BaseRecyclerAdapter;
import com.mitebex.mitebex.b.BaseViewHolder;
import com.mitebex.mitebex.bean.CarInfoBean;

/**
 * The user's cars; the listener hears which one is checked.
 */
public final class CarInfoAdapter extends BaseRecyclerAdapter<CarInfoBean.DataBean> {
   /**
    * The listener is set once in the constructor and shared by every row, so the listener stays
    * the same for the adapter's whole life.
    */
   private final CarListActivity.OnCarSelectListener listener;

   public CarInfoAdapter(CarListActivity.OnCarSelectListener listener) {
      this.listener = listener;
   }

   @Override
   protected final BaseViewHolder createViewHolder(View view) {
      // Each holder gets the listener when it is created; this is the only way it reaches the
      // rows.
      return new CarInfoHolder(view, listener);
   }

   @Override
   public final int getLayoutId() {
      return R.layout.item_car_info;
   }
}
