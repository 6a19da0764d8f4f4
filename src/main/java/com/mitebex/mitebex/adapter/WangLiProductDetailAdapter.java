/*
 * Recycler adapter for product detail items: it names the row layout, creates a
 * ProductDetailItemViewHolder per row and can drop all items at once.
 */
package com.mitebex.mitebex.adapter;

import android.view.View;

import com.mitebex.mitebex.R;
import com.mitebex.mitebex.adapter2.ProductDetailItemViewHolder;
import com.mitebex.mitebex.b.BaseRecyclerAdapter;
import com.mitebex.mitebex.b.BaseViewHolder;
import com.mitebex.mitebex.bean.WangLiProductDetailBean;

public final class WangLiProductDetailAdapter extends BaseRecyclerAdapter<WangLiProductDetailBean.ItemBean> {
   @Override
   protected final BaseViewHolder createViewHolder(View view) {
      return new ProductDetailItemViewHolder(view);
   }

   public final void clearData() {
      // The notify call must come after this reset so the list redraws from the cleared data.
      this.data = null;
      notifyDataSetChanged();
   }

   @Override
   public final int getLayoutId() {
      return R.layout.item_wang_li_product_detail_list_layout;
   }
}
