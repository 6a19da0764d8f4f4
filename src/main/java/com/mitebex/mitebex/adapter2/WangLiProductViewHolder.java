/*
 * Shows one product card with a logo, two styled tags, a description, an annualized rate and a
 * first-amount range. A "receive" button opens WangLiProductDetailActivity for the product's
 * channel_id. Every colour and background is set in both branches of each tag test, so a recycled
 * row keeps no styling from its previous product.
 */
package com.mitebex.mitebex.adapter2;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.mitebex.mitebex.R;
import com.mitebex.mitebex.activity.welfare.WangLiProductDetailActivity;
import com.mitebex.mitebex.b.BaseViewHolder;
import com.mitebex.mitebex.bean.WangLiProductBean;
import com.mitebex.mitebex.image.ImageLoader;
import com.mitebex.mitebex.widget.RoundedImageView;

public final class WangLiProductViewHolder extends BaseViewHolder {
    private RoundedImageView logoView;
    private TextView tag1View, tag2View, describeView, annualizedView, moneyView;
    private Button receiveButton;
    @Override
    public final void bind(Object o) {
        // There is no null check, so a null item throws when its fields are read.
        final WangLiProductBean bean = (WangLiProductBean) o;
        // The placeholder drawable stands in while the logo loads or if it cannot be loaded.
        ImageLoader.loadImageWithPlaceholder(itemView.getContext(), bean.logo, logoView, R.mipmap.ic_my_default_s);
        tag1View.setText(bean.tab1);
        tag2View.setText(bean.tab2);

        // style_type1 "1" gives a green frame and text. Any other value, null included, gives
        // yellow, so the tag always ends with one of the two styles.
        if ("1".equals(bean.style_type1)) {
            tag1View.setBackground(itemView.getContext().getResources().getDrawable(R.drawable.shape_green_frame));
            tag1View.setTextColor(itemView.getContext().getResources().getColor(R.color.color_59B64C));
        } else {
            tag1View.setBackground(itemView.getContext().getResources().getDrawable(R.drawable.shape_yellow_frame));
            tag1View.setTextColor(itemView.getContext().getResources().getColor(R.color.color_FCBE05));
        }

        // The second tag follows the same rule on its own field, so the two tags can differ, e.g.
        // "1" and "2" give one green tag and one yellow.
        if ("1".equals(bean.style_type2)) {
            tag2View.setBackground(itemView.getContext().getResources().getDrawable(R.drawable.shape_green_frame));
            tag2View.setTextColor(itemView.getContext().getResources().getColor(R.color.color_59B64C));
        } else {
            tag2View.setBackground(itemView.getContext().getResources().getDrawable(R.drawable.shape_yellow_frame));
            tag2View.setTextColor(itemView.getContext().getResources().getColor(R.color.color_FCBE05));
        }

        describeView.setText(bean.channel_desc);
        // The rate is shown as given with "%" added, e.g. "8.5" shows "8.5%". A null value shows
        // "null%".
        annualizedView.setText(bean.annualized + "%");
        // first_low is printed before first_high, e.g. "100" and "500" give "100元 ~ 500元".
        moneyView.setText(bean.first_low + "元 ~ " + bean.first_high + "元");
        // Only channel_id is passed, so the detail screen must load the rest of the product
        // itself. The listener is replaced on each bind to follow the current bean.
        receiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                Intent intent = new Intent(itemView.getContext(), WangLiProductDetailActivity.class);
                intent.putExtra("channel_id", bean.channel_id);
                itemView.getContext().startActivity(intent);
            }
        });
    }

    public WangLiProductViewHolder(View itemView) {
        super(itemView);
        logoView = (RoundedImageView) itemView.findViewById(R.id.iv_logo);
        tag1View = (TextView) itemView.findViewById(R.id.tv_tag1);
        tag2View = (TextView) itemView.findViewById(R.id.tv_tag2);
        describeView = (TextView) itemView.findViewById(R.id.tv_describe);
        annualizedView = (TextView) itemView.findViewById(R.id.tv_annualized);
        moneyView = (TextView) itemView.findViewById(R.id.tv_money);
        receiveButton = (Button) itemView.findViewById(R.id.btn_receive);
    }
}
