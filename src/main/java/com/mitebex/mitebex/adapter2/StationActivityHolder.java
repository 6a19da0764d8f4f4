/*
 * Shows one station activity, with its name, description and a picture loaded through ImageLoader.
 * When the row is tapped, it opens the item's jump_url in a web view through PageJumpUtil. bind
 * stores the item in a field, and the single click listener registered in the constructor reads
 * that field later.
 */
package com.mitebex.mitebex.adapter2;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.mitebex.mitebex.R;
import com.mitebex.mitebex.b.BaseViewHolder;
import com.mitebex.mitebex.bean.StationActivityBean;
import com.mitebex.mitebex.image.ImageLoader;
import com.mitebex.mitebex.utils.PageJumpUtil;

public final class StationActivityHolder extends BaseViewHolder
        implements View.OnClickListener{
    private TextView name;
    private TextView condition;
    private ImageView icon;
    /**
     * Item from the latest bind; it is null until the first bind, and a tap before then does
     * nothing.
     */
    private StationActivityBean.ListBean item;
    public View divider;
    @Override
    public void bind(Object data) {
        // There is no null check, so null data throws NullPointerException on the next line.
        item = (StationActivityBean.ListBean) data;
        name.setText(item.activity_name);
        condition.setText(item.description);
        ImageLoader.loadImage(icon.getContext(), item.app_pic_name, icon);
    }

    public StationActivityHolder(View view) {
        super(view);

        name = (TextView) view.findViewById(R.id.tv_discount_name);
        condition = (TextView) view.findViewById(R.id.tv_discount_condition);
        icon = (ImageView) view.findViewById(R.id.iv_discount_icon);

        divider = itemView.findViewById(R.id.line);

        // The holder itself is the listener and is registered once here, not on each bind.
        view.setOnClickListener(StationActivityHolder.this);

    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        // Acts only when the clicked view has the root view's id and a jump_url is present; a null
        // or empty URL is ignored.
        if (v.getId() == itemView.getId()) {
            if (item != null && !TextUtils.isEmpty(item.jump_url)) {
                PageJumpUtil.startWebView(itemView.getContext(),item.jump_url);
            }
        }
    }
}
