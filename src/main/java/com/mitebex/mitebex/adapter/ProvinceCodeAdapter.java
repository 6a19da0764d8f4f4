/*
 * Lists string codes as text rows and highlights one of them: the code passed to the constructor,
 * or a default when that code is empty or null. While drawing the highlighted row, getView records
 * its index in selectedPosition.
 */
package com.mitebex.mitebex.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mitebex.mitebex.R;
import com.mitebex.mitebex.b.BaseListAdapter;

public final class ProvinceCodeAdapter extends BaseListAdapter<String> {
   private String selectedCode;
   /**
    * Written inside getView, not computed up front; until the matching row is drawn it keeps its
    * last value, which starts at 0.
    */
   public int selectedPosition;

   public ProvinceCodeAdapter(String selectedCode) {
      this.selectedCode = selectedCode;
   }

   @Override
   public final View getView(int position, View convertView, ViewGroup parent) {
      ProvinceCodeAdapter.ViewHolder holder;
      if(convertView == null) {
         convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_province_code, null);
         holder = new ProvinceCodeAdapter.ViewHolder(convertView);
         convertView.setTag(holder);
      } else {
         holder = (ProvinceCodeAdapter.ViewHolder)convertView.getTag();
      }

      String code = (String)this.getItem(position);
      // TextUtils.isEmpty treats null and "" alike, so both fall back to the default code.
      if(TextUtils.isEmpty(this.selectedCode)) {
         // nothing selected yet: the Beijing prefix is selected by default
         if(TextUtils.equals("\u4eac", code)) {
            holder.tvProvinceCode.setSelected(true);
            this.selectedPosition = position;
         } else {
            // Clearing the flag matters, because a recycled row may still be highlighted from the
            // item it showed before.
            holder.tvProvinceCode.setSelected(false);
         }
      } else if(TextUtils.equals(this.selectedCode, code)) {
         holder.tvProvinceCode.setSelected(true);
         this.selectedPosition = position;
      } else {
         holder.tvProvinceCode.setSelected(false);
      }

      holder.tvProvinceCode.setText(code);
      return convertView;
   }

   static final class ViewHolder {
      final TextView tvProvinceCode;

      public ViewHolder(View view) {
         this.tvProvinceCode = (TextView)view.findViewById(R.id.tv_province_code);
      }
   }
}
