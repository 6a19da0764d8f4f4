/*
 * Fills a list of oil stations, one row per OilStationBean, with the station's name, its distance
 * in kilometres and its address. The distance and address are each formatted through a string
 * resource, and row views are reused via a ViewHolder stored in the tag.
 */
package com.mitebex.mitebex.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mitebex.mitebex.R;
import com.mitebex.mitebex.b.BaseListAdapter;
import com.mitebex.mitebex.bean.OilStationListBean;

public final class OilStationAdapter extends BaseListAdapter<OilStationListBean.ListBean.OilStationBean> {
   @Override
   public final View getView(int position, View convertView, ViewGroup parent) {
      OilStationAdapter.ViewHolder holder;
      if(convertView == null) {
         convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_select_oil_station, null);
         holder = new OilStationAdapter.ViewHolder(convertView);
         convertView.setTag(holder);
      } else {
         holder = (OilStationAdapter.ViewHolder)convertView.getTag();
      }

      OilStationListBean.ListBean.OilStationBean station = (OilStationListBean.ListBean.OilStationBean)this.getItem(position);
      // A null item leaves the recycled row showing whatever it held before.
      if(station != null) {
         holder.tvStationName.setText(station.name);
         // Distance arrives in metres and is divided by 1000.0, so 2500 becomes 2.5; because the
         // result is a double, String.valueOf prints 1000 as "1.0".
         double distanceKm = station.distance / 1000.0;
         // The distance_km resource is used as a format pattern, and its placeholder receives the
         // number already turned into a string.
         holder.tvStationDistance.setText(String.format(String.valueOf(parent.getContext().getResources().getText(R.string.distance_km)), String.valueOf(distanceKm)));
         holder.tvStationAddress.setText(String.format(String.valueOf(parent.getContext().getResources().getText(R.string.address)), station.address));
      }

      return convertView;
   }

   static final class ViewHolder {
      TextView tvStationAddress;
      TextView tvStationDistance;
      TextView tvStationName;

      public ViewHolder(View view) {
         this.tvStationName = (TextView)view.findViewById(R.id.tv_station_name);
         this.tvStationDistance = (TextView)view.findViewById(R.id.tv_station_distance);
         this.tvStationAddress = (TextView)view.findViewById(R.id.tv_station_address);
      }
   }
}
