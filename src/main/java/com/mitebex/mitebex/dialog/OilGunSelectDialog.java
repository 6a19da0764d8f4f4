/*
 * Bottom sheet for choosing a fuel-gun number from a three-column grid. showOptions shows the
 * dialog, gives the adapter the options and the current choice, and after a short delay records
 * the grid cell holding that choice. A tap moves the highlight from the recorded cell to the
 * tapped one, reports the number to listener and closes the sheet shortly after.
 */
package com.mitebex.mitebex.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.mitebex.mitebex.R;
import com.mitebex.mitebex.b.BaseDialog;
import com.mitebex.mitebex.b.BaseListAdapter;
import com.mitebex.mitebex.utils.DensityUtil;
import com.mitebex.mitebex.widget.NoSlideGridView;

import java.util.List;

/**
 * 选择油枪号
 */
public final class OilGunSelectDialog extends BaseDialog implements View.OnClickListener {
    private TextView cancelView;
    private NoSlideGridView gridView;
    private GunAdapter adapter;
    /**
     * TextView inside the highlighted grid cell, or null until showOptions' delayed lookup or a
     * tap has set it; the next tap clears its selected state before marking the new cell.
     */
    private View selectedView;

    public OnGunSelectListener listener;

    public OilGunSelectDialog(Context context) {
        super(context);
    }

    @Override
    protected View createContentView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.dialog_oil_gun_select, null);
    }

    @Override
    protected void initViews(View rootView) {
        super.initViews(rootView);

        setWindowStyle(DialogSize.MATCH_WIDTH, Gravity.BOTTOM, R.style.DialogBottom);
        cancelView = (TextView) findViewById(R.id.tv_cancel);
        gridView = (NoSlideGridView) findViewById(R.id.gv_oil_gun);
        gridView.setNumColumns(3);
        cancelView.setOnClickListener(this);

        adapter = new GunAdapter();
        gridView.setAdapter(adapter);

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @Instrumented
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                VdsAgent.onItemClick(this, parent, view, position, id);
                // 切换选中油枪
                if (selectedView != null) {
                    selectedView.setSelected(false);
                }
                // The child index is taken to be the adapter position; for example, tapping the
                // third cell gives position 2 and getChildAt(2).
                selectedView = gridView.getChildAt(position).findViewById(R.id.item_tv_select_oil_gun);
                selectedView.setSelected(true);

                // 回调
                if (listener != null) {
                    listener.onGunSelected((String) adapter.getItem(position));
                }

                // 关闭
                gridView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dismiss();
                    }
                }, 60);
            }
        });
    }

    @Override
    @Instrumented
    public void onClick(View view) {
        VdsAgent.onClick(this, view);
        if (view.getId() == cancelView.getId()) {
            dismiss();
        }
    }

    public void showOptions(final List<String> options, final String selectedGun) {
        // The dialog is shown first; adapter is assigned only in initViews, which must have run
        // before the next line uses it.
        super.show();

        adapter.selectedGun = selectedGun;
        adapter.setItems(options);
        // Waits 100 ms so the grid has laid out cells for the new items. The match uses
        // TextUtils.equals and falls back to 0: options ["92","95","98"] with "95" give position
        // 1, while a value that is not in the list gives 0.
        gridView.postDelayed(new Runnable() {
            @Override
            public void run() {
                int position = 0;
                for (int i = 0; i < options.size(); i++) {
                    if (TextUtils.equals(selectedGun, options.get(i))) {
                        position = i;
                        break;
                    }
                }
                selectedView = gridView.getChildAt(position).findViewById(R.id.item_tv_select_oil_gun);
            }
        }, 100);
    }

    public interface OnGunSelectListener {
        void onGunSelected(String number);
    }

    private final class GunAdapter extends BaseListAdapter<String> {
        /**
         * Gun number drawn as selected; it is set by showOptions before the items.
         */
        String selectedGun;

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // Each cell is built once in code as a FrameLayout holding one TextView with id
                // item_tv_select_oil_gun, then reused; onItemClick and showOptions look cells up
                // by that id.
                convertView = new FrameLayout(parent.getContext());

                TextView textView = new TextView(parent.getContext());
                textView.setTextSize(15);
                textView.setTextColor(OilGunSelectDialog.this.getContext().getResources().getColor(R.color.white));
                textView.setGravity(Gravity.CENTER);
                textView.setPadding(0, DensityUtil.dpToPx(OilGunSelectDialog.this.getContext(), 8), 0, DensityUtil.dpToPx(OilGunSelectDialog.this.getContext(), 8));
                textView.setBackgroundResource(R.drawable.selector_bg_oil_gun);
                textView.setId(R.id.item_tv_select_oil_gun);
                ((FrameLayout) convertView).addView(textView);
            }

            TextView textView = (TextView) convertView.findViewById(R.id.item_tv_select_oil_gun);
            String gunNumber = (String) getItem(position);
            // For example, the item "95" shows as "95号" and is highlighted only when it equals
            // selectedGun.
            textView.setText(gunNumber + "号");
            textView.setSelected(TextUtils.equals(gunNumber, selectedGun));

            return convertView;
        }
    }
}
