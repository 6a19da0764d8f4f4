package com.mitebex.mitebex.adapter;

import android.view.View;

import com.mitebex.mitebex.R;
import com.mitebex.mitebex.fragment.OilFilledFragment;
import com.mitebex.mitebex.adapter2.OilFilledViewHolder;
import com.mitebex.mitebex.b.BaseRecyclerAdapter;
import com.mitebex.mitebex.b.BaseViewHolder;
import com.mitebex.mitebex.bean.OilFilledListBean;

/**
 * Fuel orders; pay and cancel taps go to the listener.
 */
public final class OilFilledAdapter extends BaseRecyclerAdapter<OilFilledListBean.OilFilledBean> {
   private final OilFilledFragment.OrderActionListener listener;

   public OilFilledAdapter(OilFilledFragment.OrderActionListener listener) {
      this.listener = listener;
   }

   @Override
   protected final BaseViewHolder createViewHolder(View view) {
      return new OilFilledViewHolder(view, listener);
   }

   @Override
   public final int getLayoutId() {
      return R.layout.item_oil_filled;
   }
}
