package com.mitebex.mitebex.adapter;

import android.view.View;

import com.mitebex.mitebex.R;
import com.mitebex.mitebex.activity.carinfo.CarInfoEditActivity;
import com.mitebex.mitebex.adapter2.OilNumHolder;
import com.mitebex.mitebex.b.BaseRecyclerAdapter;
import com.mitebex.mitebex.b.BaseViewHolder;
import com.mitebex.mitebex.bean.OilNumListBean;

/**
 * Oil grades to pick from; the tapped grade goes to the listener.
 */
public final class OilNumAdapter extends BaseRecyclerAdapter<OilNumListBean.ListsBean> {
   private final CarInfoEditActivity.OilNumSelectListener listener;

   public OilNumAdapter(CarInfoEditActivity.OilNumSelectListener listener) {
      this.listener = listener;
   }

   @Override
   protected final BaseViewHolder createViewHolder(View view) {
      return new OilNumHolder(view, listener);
   }

   @Override
   public final int getLayoutId() {
      return R.layout.item_oil_num;
   }
}
