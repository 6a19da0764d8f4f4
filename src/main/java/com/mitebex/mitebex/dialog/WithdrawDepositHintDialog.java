/*
 * Asks the user to confirm a withdrawal, showing the payout account and the amount. showHint opens
 * the dialog, builds the message, and colours and enlarges the account text. The confirm button
 * passes this dialog and BUTTON_POSITIVE to confirmListener without closing. The close button
 * dismisses.
 */
package com.mitebex.mitebex.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.mitebex.mitebex.R;
import com.mitebex.mitebex.b.BaseDialog;
import com.mitebex.mitebex.utils.ViewUtils;

/**
 * 申请提现确认框,显示提现金额以及账号
 */
public final class WithdrawDepositHintDialog extends BaseDialog implements View.OnClickListener {

    /**
     * 关闭按钮
     */
    private ImageView closeView;

    /**
     * 显示内容
     */
    private TextView contentView;

    /**
     * 确定提现按钮
     */
    private TextView confirmView;

    /**
     * 确定提现按钮监听器
     */
    public DialogInterface.OnClickListener confirmListener;

    public WithdrawDepositHintDialog(Context context) {
        super(context);
    }

    @Override
    protected View createContentView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.dialog_withdraw_deposit_hint, null);
    }

    @Override
    protected void initViews(View root) {
        super.initViews(root);

        closeView = (ImageView) findViewById(R.id.iv_close);
        contentView = (TextView) findViewById(R.id.tv_content);
        confirmView = (TextView) findViewById(R.id.tv_withdraw_deposit);

        ViewUtils.setOnClickListeners(this, closeView, confirmView);
    }

    /**
     * 显示内容到对话框中，点击确定提现，会有回调
     *
     * @param alipayAccountNO  支付宝账号
     * @param amount           提现金额，小于0时显示全部
     */
    public void showHint(String alipayAccountNO, int amount) {
        super.show();
        // The amount goes through money_suffix as String.valueOf of an int, so it is a whole
        // number; a negative amount shows the total string instead.
        String amountHint = String.format(getContext().getString(R.string.money_suffix), String.valueOf(amount));
        // 显示的内容
        String hintText = String.format(getContext().getString(
                R.string.hint_withdraw_deposit), alipayAccountNO,
                amount < 0 ? getContext().getString(R.string.total) : amountHint);
        SpannableString spannableString = new SpannableString(hintText);
        // The span runs from character 5 to 5 plus the account length, so an 8-character account
        // spans 5 to 13. It lands on the account only if hint_withdraw_deposit places the account
        // at offset 5.
        spannableString.setSpan(new ForegroundColorSpan(getContext().getResources().getColor(
                        R.color.color_F94845)), 5, 5 + alipayAccountNO.length(),
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        // The true flag makes 17 a size in dp rather than pixels.
        spannableString.setSpan(new AbsoluteSizeSpan(17, true), 5, 5 + alipayAccountNO.length(),
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        contentView.setText(spannableString);
    }

    @Override@Instrumented
    public void onClick(View v ) {
        VdsAgent.onClick(this, v);
        int id = v.getId();
        if (id == closeView.getId()) {
            dismiss();
        } else if (id == confirmView.getId()) {
            // Confirm leaves the dialog open; dismissing it is up to the listener, and nothing
            // happens when none is set.
            if (confirmListener != null) {
                confirmListener.onClick(this, DialogInterface.BUTTON_POSITIVE);
            }
        }
    }

}
