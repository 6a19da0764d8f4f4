/*
 * Modal prompt shown before deleting an image. The caller supplies both button actions, and the
 * dialog never dismisses itself, so those listeners must close it.
 */
package com.mitebex.mitebex.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.mitebex.mitebex.R;
import com.mitebex.mitebex.b.BaseDialog;

/**
 * 删除图片提示
 */
public final class ImageDeleteDialog extends BaseDialog {
    private TextView cancelButton;
    private TextView deleteButton;

    public ImageDeleteDialog(Context context) {
        super(context);
    }

    @Override
    protected View createContentView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.dialog_image_delete, null);
    }

    @Override
    protected void initViews(View rootView) {
        super.initViews(rootView);
        // Neither back nor an outside touch closes it, so the two buttons are the only exits.
        setCanceledOnTouchOutside(false);
        setCancelable(false);

        cancelButton = (TextView) findViewById(R.id.tv_cancle);
        deleteButton = (TextView) findViewById(R.id.tv_delete);
    }

    /**
     * Valid only after initViews has run, because both buttons are null until then.
     */
    public void setButtonListeners(View.OnClickListener cancelListener, View.OnClickListener deleteListener) {
        cancelButton.setOnClickListener(cancelListener);
        deleteButton.setOnClickListener(deleteListener);
    }
}
