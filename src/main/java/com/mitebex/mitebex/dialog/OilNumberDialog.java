/*
 * Bottom sheet listing oil products by name. showList shows the dialog and fills the adapter; a
 * tap passes the tapped bean to listener and closes the sheet at once.
 */
package com.mitebex.mitebex.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.mitebex.mitebex.R;
import com.mitebex.mitebex.b.BaseDialog;
import com.mitebex.mitebex.b.BaseListAdapter;
import com.mitebex.mitebex.bean.OilPriceBean;
import com.mitebex.mitebex.utils.DensityUtil;

import java.util.List;

/**
 * 选择油品号
 */
public final class OilNumberDialog extends BaseDialog {
    private ListView listView;
    private BaseListAdapter<OilPriceBean.ListBean> adapter;

    /**
     * May stay null; a tap then only dismisses the sheet.
     */
    public OnOilNumberSelectListener listener;

    public OilNumberDialog(Context context) {
        super(context);
    }

    @Override
    protected View createContentView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.dialog_select_oil_number, null);
    }

    @Override
    protected void initViews(View rootView) {
        super.initViews(rootView);

        setWindowStyle(DialogSize.MATCH_WIDTH, Gravity.BOTTOM, R.style.DialogBottom);
        listView = (ListView) findViewById(R.id.lv_oilnum);
        // The click listener is attached before the adapter is created, and both are in place
        // before any tap can arrive.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @Instrumented
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                VdsAgent.onItemClick(this, parent, view, position, id);
                // The position indexes the adapter's current items, so the bean reported is the
                // one supplied by the latest showList.
                OilPriceBean.ListBean bean = (OilPriceBean.ListBean) adapter.getItem(position);
                if (listener != null) {
                    listener.onOilNumberSelected(bean);
                }
                dismiss();
            }
        });

        // Rows are plain TextViews built in code, with 25 sp text centred in a 40 dp row, and are
        // reused through convertView so only the text is reset for each position.
        adapter = new BaseListAdapter<OilPriceBean.ListBean>() {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                if (convertView == null) {
                    TextView textView = new TextView(parent.getContext());
                    convertView = textView;

                    textView.setTextSize(25);
                    textView.setTextColor(parent.getContext().getResources().getColor(R.color.color_333333));
                    textView.setGravity(Gravity.CENTER);
                    textView.setHeight(DensityUtil.dpToPx(OilNumberDialog.this.getContext(), 40));
                }

                // Only oil_name is shown; a bean whose oil_name is null gives a blank row.
                OilPriceBean.ListBean bean = (OilPriceBean.ListBean) getItem(position);
                ((TextView) convertView).setText(bean.oil_name);
                return convertView;
            }
        };
        listView.setAdapter(adapter);
    }

    public void showList(List<OilPriceBean.ListBean> list) {
        // Items are set after show(); adapter exists only once initViews has run.
        super.show();
        adapter.setItems(list);
    }

    /**
     * The callback receives the whole ListBean rather than just its name, so callers can read its
     * other fields.
     */
    public interface OnOilNumberSelectListener {
        void onOilNumberSelected(OilPriceBean.ListBean oilBean);
    }
}
