/*
 * Shows one oil grade name from an OilNumListBean.ListsBean, and when that name is tapped passes
 * it to the OilNumSelectListener given at construction.
 */
package com.mitebex.mitebex.adapter2;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.mitebex.mitebex.R;
import com.mitebex.mitebex.activity.carinfo.CarInfoEditActivity;
import com.mitebex.mitebex.b.BaseViewHolder;
import com.mitebex.mitebex.bean.OilNumListBean;

public final class OilNumHolder extends BaseViewHolder {
    Context context;
    TextView oilName;
    /**
     * Receiver of the selected name, fixed for the life of the holder.
     */
    CarInfoEditActivity.OilNumSelectListener callback;
    @Override
    public void bind(final Object data) {
        final OilNumListBean.ListsBean bean = (OilNumListBean.ListsBean)data;
        oilName.setText(bean.oil_name);
        // The listener is replaced on each bind and captures that bind's bean, so a recycled row
        // reports its current name.
        oilName.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                // Hands the click to the GrowingIO VdsAgent before calling back.
                VdsAgent.onClick(this, v);
                callback.onOilNumSelected(bean.oil_name);
            }
        });
    }

    public OilNumHolder(View itemView, CarInfoEditActivity.OilNumSelectListener callback) {
        super(itemView);
        context = itemView.getContext();
        oilName = (TextView) itemView.findViewById(R.id.tv_centen);
        this.callback = callback;
    }
}
