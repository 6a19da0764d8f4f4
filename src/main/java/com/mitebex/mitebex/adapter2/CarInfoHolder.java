/*
 * Binds a car entry to a list row that shows its hphm and oil_number values, with a checkbox for
 * the selected car. Tapping the row opens CarInfoEditActivity with the bean as the carInfo extra.
 * Checking an unchecked box reports the car through the listener given to the constructor. A
 * checked box is disabled, so its row cannot be unchecked by a tap.
 */
package com.mitebex.mitebex.adapter2;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.mitebex.mitebex.R;
import com.mitebex.mitebex.activity.carinfo.CarInfoEditActivity;
import com.mitebex.mitebex.activity.carinfo.CarListActivity;
import com.mitebex.mitebex.b.BaseViewHolder;
import com.mitebex.mitebex.bean.CarInfoBean;

public final class CarInfoHolder extends BaseViewHolder {
   Context context;
   /**
    * May be null, in which case checks are ignored.
    */
   CarListActivity.OnCarSelectListener listener;
   RelativeLayout rlLayout;
   private CheckBox cbChecked;
   private TextView tvHphm;
   private TextView tvOilNumber;

   public CarInfoHolder(View view, CarListActivity.OnCarSelectListener listener) {
      super(view);
      this.context = view.getContext();
      this.rlLayout = (RelativeLayout)view.findViewById(R.id.rl_layout);
      this.tvHphm = (TextView)view.findViewById(R.id.tv_hphm);
      this.tvOilNumber = (TextView)view.findViewById(R.id.tv_oil_number);
      this.cbChecked = (CheckBox)view.findViewById(R.id.cb_checked);
      this.listener = listener;
   }

   @Override
   public final void bind(Object item) {
      final CarInfoBean.DataBean bean = (CarInfoBean.DataBean)item;
      // A null item leaves the row's text, checkbox and listeners as an earlier bind set them.
      if(bean != null) {
         this.rlLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public final void onClick(View view) {
               VdsAgent.onClick(this, view);
               Intent intent = new Intent(CarInfoHolder.this.context, CarInfoEditActivity.class);
               intent.putExtra("carInfo", bean);
               CarInfoHolder.this.context.startActivity(intent);
            }
         });
         this.tvHphm.setText(bean.hphm);
         this.tvOilNumber.setText(bean.oil_number);
         CheckBox checkBox = this.cbChecked;
         boolean checked;
         // Only the string "1" counts as checked; null or any other value leaves the box
         // unchecked.
         if("1".equals(bean.is_checked)) {
            checked = true;
         } else {
            checked = false;
         }

         // The previous bind's listener goes first, so setChecked reports no earlier car.
         checkBox.setOnCheckedChangeListener(null);
         checkBox.setChecked(checked);
         // Disabling the checked box means a user tap can only ever check a box, never clear one.
         if(this.cbChecked.isChecked()) {
            this.cbChecked.setEnabled(false);
         } else {
            this.cbChecked.setEnabled(true);
         }

         this.cbChecked.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            @Instrumented
            public final void onCheckedChanged(CompoundButton button, boolean isChecked) {
               VdsAgent.onCheckedChanged(this, button, isChecked);
               // Only a change to checked reaches the listener; a change to unchecked is dropped.
               if(isChecked && CarInfoHolder.this.listener != null) {
                  CarInfoHolder.this.listener.onCarSelected(bean);
               }

            }
         });
      }

   }
}
