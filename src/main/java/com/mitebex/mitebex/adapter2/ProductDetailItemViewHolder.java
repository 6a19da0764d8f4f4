/*
 * Shows one detail line of a product, a description and an amount, from a
 * WangLiProductDetailBean.ItemBean.
 */
package com.mitebex.mitebex.adapter2;

import android.view.View;
import android.widget.TextView;

import com.mitebex.mitebex.R;
import com.mitebex.mitebex.b.BaseViewHolder;
import com.mitebex.mitebex.bean.WangLiProductDetailBean;

public final class ProductDetailItemViewHolder extends BaseViewHolder {
    TextView descView, moneyView;
    @Override
    public final void bind(Object o) {
        // Unlike the other holders this has no null check, so a null item throws at the first
        // setText.
        WangLiProductDetailBean.ItemBean bean = (WangLiProductDetailBean.ItemBean) o;
        descView.setText(bean.desc);
        moneyView.setText(bean.money);
    }

    public ProductDetailItemViewHolder(View itemView) {
        super(itemView);
        descView = (TextView) itemView.findViewById(R.id.tv_desc);
        moneyView = (TextView) itemView.findViewById(R.id.tv_money);
    }
}
