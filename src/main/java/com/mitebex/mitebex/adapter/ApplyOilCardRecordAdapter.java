/*
 * Binds the list of oil-card applications: each ApplyOilCardRecordBean gets an
 * item_apply_oil_card_record row bound by ApplyOilCardHolder. All data handling is inherited from
 * BaseRecyclerAdapter.
 */
package com.mitebex.mitebex.adapter;

import android.view.View;

import com.mitebex.mitebex.R;
import com.mitebex.mitebex.adapter2.ApplyOilCardHolder;
import com.mitebex.mitebex.b.BaseRecyclerAdapter;
import com.mitebex.mitebex.b.BaseViewHolder;
import com.mitebex.mitebex.bean.ApplyOilCardRecordListBean;

/**
 * Oil-card applications, one ApplyOilCardHolder row each.
 */
public final class ApplyOilCardRecordAdapter extends BaseRecyclerAdapter<ApplyOilCardRecordListBean.ApplyOilCardRecordBean> {
   @Override
   protected final BaseViewHolder createViewHolder(View view) {
      // A new holder is made for each inflated row; the base adapter decides when rows are
      // created.
      return new ApplyOilCardHolder(view);
   }

   @Override
   public final int getLayoutId() {
      return R.layout.item_apply_oil_card_record;
   }
}
