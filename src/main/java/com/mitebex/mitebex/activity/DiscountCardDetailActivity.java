/*
 * Shows one discount card read from the "data" extra. The screen closes at once if there is none.
 * The discount string is parsed and rounded to two decimals. The start and end times are turned
 * from seconds into milliseconds before they are formatted as yyyy.MM.dd. The uses left are
 * limit_num minus oil_times; for example, a limit of 10 with 3 fills shows 7.
 */
package com.mitebex.mitebex.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.mitebex.mitebex.R;
import com.mitebex.mitebex.bean.DiscountCardListBean;
import com.mitebex.mitebex.utils.DateUtil;
import com.mitebex.mitebex.utils.NumberUtil;

/**
 * One discount card, handed over under "data" by the discount card rows: name, discount,
 * amount range, validity, uses left and where it applies.
 */
public class DiscountCardDetailActivity extends TitleActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_discount_card_detail);
        setTitleText(getString(R.string.title_discount_card_detail));
        rootLayout.setBackgroundDrawable(getResources().getDrawable(R.mipmap.ic_discount_banner));

        DiscountCardListBean.DiscountCardBean bean =
                (DiscountCardListBean.DiscountCardBean) getIntent().getSerializableExtra("data");
        // If the card is missing, the screen calls finish and returns, so none of the fields below
        // are read from a null bean.
        if (bean == null) {
            finish();
            return;
        }
        ((TextView) findViewById(R.id.tv_card_name)).setText(bean.card_name);
        ((TextView) findViewById(R.id.tv_card_discount)).setText(getString(R.string.suffix_discount,
                "" + NumberUtil.roundTo2Decimals(Double.valueOf(bean.card_discount))));
        ((TextView) findViewById(R.id.tv_card_limit)).setText(getString(R.string.text_item_discount_min_max_money_limit,
                bean.min_money, bean.max_money));
        // Appending "000" to the seconds value multiplies it by 1000. For example, 1500000000
        // becomes 1500000000000 ms, which is what formatTime receives.
        String start = DateUtil.formatTime(Long.parseLong(bean.start_time + "000"), "yyyy.MM.dd");
        // The end time goes through the same seconds-to-milliseconds step as the start time.
        String end = DateUtil.formatTime(Long.parseLong(bean.end_time + "000"), "yyyy.MM.dd");
        ((TextView) findViewById(R.id.tv_card_validity)).setText(getString(R.string.text_item_discount_card_validity, start, end));
        ((TextView) findViewById(R.id.tv_card_surplus)).setText(getString(R.string.text_item_discount_card_surplus_count,
                String.valueOf(bean.limit_num - bean.oil_times)));
        ((TextView) findViewById(R.id.tv_card_belong)).setText(bean.belong_name);
    }
}
