/*
 * Lets the user pick a licence-plate province code from a five-column grid at the bottom of the
 * screen. The adapter exists only after showWithCode. showWithCode builds it with the current code
 * and fills the grid. After 100 ms it looks up that code's cell, so the next tap can clear its
 * highlight. A tap marks the new cell selected, reports its code to the listener and closes the
 * dialog 60 ms later.
 */
package com.mitebex.mitebex.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.mitebex.mitebex.R;
import com.mitebex.mitebex.adapter.ProvinceCodeAdapter;
import com.mitebex.mitebex.b.BaseDialog;

import java.util.Arrays;

/**
 * 选择车牌号省份代码
 */
public final class ProvinceCodeDialog extends BaseDialog {

    /**
     * 省份代码
     */
    private String[] provinces = new String[]{
            "京", "津", "冀", "晋", "蒙", "辽", "吉", "黑", "沪",
            "苏", "浙", "皖", "闽", "赣", "鲁", "豫", "鄂", "湘",
            "粤", "桂", "琼", "川", "贵", "云", "渝", "藏", "陕",
            "甘", "青", "宁", "新", "港", "澳", "台"
    };

    /**
     * 省份GridView
     */
    private GridView gridView;

    /**
     * gridView适配器
     */
    private ProvinceCodeAdapter adapter;

    /**
     * 选中的view
     */
    private View selectedView;

    /**
     * 选择省份回调接口
     */
    public OnProvinceSelectListener listener;

    public ProvinceCodeDialog(Context context) {
        super(context);
    }

    @Override
    protected View createContentView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.dialog_province_code, null);
    }

    @Override
    protected void initViews(View root) {
        super.initViews(root);

        setWindowStyle(DialogSize.MATCH_WIDTH, Gravity.BOTTOM, R.style.DialogBottom);

        gridView = (GridView) root.findViewById(R.id.gv_province_code);
        gridView.setNumColumns(5);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override@Instrumented
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                VdsAgent.onItemClick(this, parent, view, position, id);
                if (selectedView != null) {
                    selectedView.setSelected(false);
                }
                // getChildAt counts only visible cells, so the first visible position is
                // subtracted; with position 12 and first visible 5, the cell is child 7.
                view = gridView.getChildAt(position - gridView.getFirstVisiblePosition());
                // The inner text view is tracked because that is the view whose selected state is
                // set and cleared.
                selectedView = view.findViewById(R.id.tv_province_code);
                selectedView.setSelected(true);
                if (listener != null) {
                    listener.onProvinceSelected((String) adapter.getItem(position));
                }

                // Dismissal is posted 60 ms later rather than run at once, so the new selection
                // can be drawn before the dialog closes.
                gridView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dismiss();
                    }
                }, 60);
            }
        });
    }

    /**
     * 加载省份编码，并选中一个
     *
     * @param code 已选中的省份
     */
    public void showWithCode(String code) {
        show();
        adapter = new ProvinceCodeAdapter(code);
        gridView.setAdapter(adapter);
        adapter.setItems(Arrays.asList(provinces));

        gridView.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Delayed so the grid has created its children; adapter.selectedPosition is used
                // directly as a child index, with no first-visible offset.
                selectedView = gridView.getChildAt(adapter.selectedPosition).findViewById(R.id.tv_province_code);
            }
        }, 100);
    }

    /**
     * 选中省份回调接口
     */
    public interface OnProvinceSelectListener {
        void onProvinceSelected(String province);
    }
}
