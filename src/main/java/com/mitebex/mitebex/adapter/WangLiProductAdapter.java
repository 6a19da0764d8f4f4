/*
 * Recycler adapter for WangLiProductBean items that supplies only the item_wang_li_product_layout
 * row layout and a WangLiProductViewHolder for each row view.
 */
package com.mitebex.mitebex.adapter;

import android.view.View;

import com.mitebex.mitebex.R;
import com.mitebex.mitebex.adapter2.WangLiProductViewHolder;
import com.mitebex.mitebex.b.BaseRecyclerAdapter;
import com.mitebex.mitebex.b.BaseViewHolder;
import com.mitebex.mitebex.bean.WangLiProductBean;

public final class WangLiProductAdapter extends BaseRecyclerAdapter<WangLiProductBean> {
   @Override
   protected final BaseViewHolder createViewHolder(View view) {
      return new WangLiProductViewHolder(view);
   }

   @Override
   public final int getLayoutId() {
      return R.layout.item_wang_li_product_layout;
   }
}
