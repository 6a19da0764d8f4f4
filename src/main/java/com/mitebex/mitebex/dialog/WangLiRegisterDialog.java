/*
 * Confirms registration for the product named productName, using the phone number saved in
 * ConfigPreferences. The number is shown read-only and grouped 3-4-4 in a fixed 335 by 260 dp
 * centred window. The register button passes productId, the stored user_id and the unformatted
 * stored phone to OnRegisterListener, then closes. The close button only closes.
 */
package com.mitebex.mitebex.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.mitebex.mitebex.R;
import com.mitebex.mitebex.b.BaseDialog;
import com.mitebex.mitebex.utils.ConfigPreferences;
import com.mitebex.mitebex.utils.DensityUtil;

public final class WangLiRegisterDialog extends BaseDialog {

    /**
     * Called directly when register is tapped, so it must be non-null.
     */
    OnRegisterListener listener;
    String productName;
    String productId;

    public WangLiRegisterDialog(Context context, String productName, String productId, OnRegisterListener listener) {
        super(context, R.style.dialog_bgTransparent);
        this.productName = productName;
        this.productId = productId;
        this.listener = listener;
    }


    @Override
    protected View createContentView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.dialog_wang_li_product_register_layout, null);
    }

    @Override
    protected void initViews(View root) {
        super.initViews(root);

        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = DensityUtil.dpToPx(getContext(), 335);
        params.height = DensityUtil.dpToPx(getContext(), 260);
        getWindow().setAttributes(params);
        getWindow().setGravity(Gravity.CENTER);

        ImageButton ibClose = (ImageButton) root.findViewById(R.id.ib_close);
        EditText et = (EditText) root.findViewById(R.id.et_phone);
        // The content text is found by position rather than id: it must be child 3 of the root,
        // which must itself be a LinearLayout.
        TextView content = (TextView) ((LinearLayout)root).getChildAt(3);
        Button btn = (Button) root.findViewById(R.id.btn_register);

        String phone = ConfigPreferences.getInstance(getContext()).getString("phone", "");
        // Only an 11-character value is written to the field, split 3-4-4, so 12345678901 shows as
        // "123 4567 8901"; any other value is not shown.
        if (!TextUtils.isEmpty(phone) && phone.length() == 11) {
            phone = phone.substring(0, 3) + " " + phone.substring(3, 7) + " " + phone.substring(7);
            et.setText(phone);
        }
        // Disabled so the number can't be edited; the value sent on register is read again from
        // preferences, not from this field.
        et.setEnabled(false);


        ibClose.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
            VdsAgent.onClick(this, v );
                dismiss();
            }
        });

        btn.setOnClickListener(new View.OnClickListener() {
            @Override@Instrumented
            public void onClick(View v) {VdsAgent.onClick(this, v );
                // user_id and phone are read at tap time, unformatted, and are "" when absent.
                listener.onRegister(productId, ConfigPreferences.getInstance(getContext()).getString("user_id", ""),ConfigPreferences.getInstance(getContext()).getString("phone", "") );
                dismiss();
            }
        });

        // productName fills the placeholder of the text_wang_li_product_dialog_tag2 string
        // resource.
        content.setText(getContext().getResources().getString(R.string.text_wang_li_product_dialog_tag2, productName));
    }




    public  interface OnRegisterListener{
        void onRegister(String productId, String userId, String phone);
    }
}
