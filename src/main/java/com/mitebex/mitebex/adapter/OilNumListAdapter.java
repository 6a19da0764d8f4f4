/*
 * Shows oil grade names in a list, one row per OilNumListBean.ListsBean, and passes the tapped
 * row's bean to the public listener. Rows are recycled through a ViewHolder kept in the view's
 * tag. The select view's click handler is rebuilt on every getView, so a reused row always reports
 * the item it now shows.
 */
package com.mitebex.mitebex.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.mitebex.mitebex.R;
import com.mitebex.mitebex.b.BaseListAdapter;
import com.mitebex.mitebex.bean.OilNumListBean;

public final class OilNumListAdapter extends BaseListAdapter<OilNumListBean.ListsBean> {
   /**
    * Set by the caller; while it is null, taps on the select view do nothing.
    */
   public OilNumSelectListener listener;

   public interface OilNumSelectListener {
      void onOilNumSelected(OilNumListBean.ListsBean bean);
   }

   @Override
   public final View getView(int position, View convertView, ViewGroup parent) {
      OilNumListAdapter.ViewHolder holder;
      if(convertView == null) {
         convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_oilnum_info, null);
         holder = new OilNumListAdapter.ViewHolder(convertView);
         convertView.setTag(holder);
      } else {
         holder = (OilNumListAdapter.ViewHolder)convertView.getTag();
      }

      final OilNumListBean.ListsBean bean = (OilNumListBean.ListsBean)this.getItem(position);
      holder.tvOilName.setText(bean.oil_name);
      // Every row's select view is marked selected, whatever its item.
      holder.tvOilSelect.setSelected(true);
      // A new handler per call captures this position's bean and replaces the one set for the
      // row's previous item.
      holder.tvOilSelect.setOnClickListener(new View.OnClickListener() {
         @Override
         @Instrumented
         public final void onClick(View view) {
            VdsAgent.onClick(this, view);
            if(OilNumListAdapter.this.listener != null) {
               OilNumListAdapter.this.listener.onOilNumSelected(bean);
            }

         }
      });
      return convertView;
   }

   static final class ViewHolder {
      TextView tvOilName;
      TextView tvOilSelect;

      public ViewHolder(View view) {
         this.tvOilName = (TextView)view.findViewById(R.id.tv_oil_name);
         this.tvOilSelect = (TextView)view.findViewById(R.id.tv_oil_select);
      }
   }
}
