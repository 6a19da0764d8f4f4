/*
 * Tells the user to choose a petrol station. Neither back nor a touch outside closes it. Its one
 * button opens SelectOilStationActivity for a result with request code 65, and the click leaves
 * the dialog open.
 */
package com.mitebex.mitebex.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.mitebex.mitebex.R;
import com.mitebex.mitebex.activity.SelectOilStationActivity;
import com.mitebex.mitebex.b.BaseDialog;

/**
 * 选择地址及油站通知框，提示用户选择加油站
 */
public final class SelectOilStationDialog extends BaseDialog implements View.OnClickListener {

    /**
     * Cast to Activity on click, so it must be one.
     */
    private Context context;

    /**
     * 显示其他加油站按钮
     */
    private TextView seeOtherStationView;

    public SelectOilStationDialog(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    protected View createContentView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.dialog_select_oil_station, null);
    }

    @Override
    protected void initViews(View root) {
        super.initViews(root);
        // With both flags off, the dialog stays up until dismiss is called from code.
        setCancelable(false);
        setCanceledOnTouchOutside(false);

        seeOtherStationView = (TextView) root.findViewById(R.id.tv_see_other_station);
        seeOtherStationView.setOnClickListener(this);
    }

    @Override@Instrumented
    public void onClick(View v ) {
        VdsAgent.onClick(this, v);
        if (v.getId() == seeOtherStationView.getId()) {
            // 查看所有油站
            Intent intent = new Intent(context, SelectOilStationActivity.class);
            ((Activity) context).startActivityForResult(intent, 65);
        }
    }
}
