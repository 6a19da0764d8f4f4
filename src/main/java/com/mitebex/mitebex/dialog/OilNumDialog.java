/*
 * Shows a screen-wide list of oil numbers from an OilNumListBean, anchored to the bottom of the
 * screen. Each row is wired to the selection listener through OilNumAdapter. initViews sizes the
 * window first and then fills the RecyclerView, so the height follows the number of entries.
 */
package com.mitebex.mitebex.dialog;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import com.mitebex.mitebex.R;
import com.mitebex.mitebex.activity.carinfo.CarInfoEditActivity;
import com.mitebex.mitebex.adapter.OilNumAdapter;
import com.mitebex.mitebex.b.BaseDialog;
import com.mitebex.mitebex.bean.OilNumListBean;
import com.mitebex.mitebex.utils.DensityUtil;
import com.mitebex.mitebex.widget.DividerItemDecoration;

public final class OilNumDialog extends BaseDialog {

    OilNumListBean oilNumList;
    /**
     * Handed straight to OilNumAdapter; the dialog itself never calls it.
     */
    CarInfoEditActivity.OilNumSelectListener listener;

    public OilNumDialog(Context context, OilNumListBean list, CarInfoEditActivity.OilNumSelectListener listener) {
        super(context, R.style.dialog_bgTransparent);
        this.oilNumList = list;
        this.listener = listener;
    }

    @Override
    protected View createContentView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.dialog_select_oil_num, null);
    }

    @Override
    protected void initViews(View root) {
        super.initViews(root);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = getContext().getResources().getDisplayMetrics().widthPixels;
        // This 140dp default is kept when there is no bean or the bean has no list.
        params.height = DensityUtil.dpToPx(getContext(),140);
        if (oilNumList != null && oilNumList.lists != null ) {
            // Each row is given 35dp, so four entries give 140dp, the same as the default. An
            // empty list asks for a height of 0dp.
            params.height = DensityUtil.dpToPx(getContext(), 35 * oilNumList.lists.size());
        }
        getWindow().setAttributes(params);
        getWindow().setGravity(Gravity.BOTTOM);

        RecyclerView rv = (RecyclerView) root.findViewById(R.id.rv_list);
        OilNumAdapter adapter = new OilNumAdapter(listener);
        rv.addItemDecoration(new DividerItemDecoration(1));
        rv.setAdapter(adapter);

        // The list is handed over as is; with no list the dialog stays empty.
        adapter.setData(oilNumList == null ? null : oilNumList.lists);
    }

}
