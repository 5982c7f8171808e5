/*
 * Shows the saved DeviceInfo entries of the settings screen, one row each with saved name, address
 * and logo. setDevices replaces the whole list.
 */
package com.calmero.aod;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calmero.model.DeviceInfo;

import java.util.ArrayList;
import java.util.List;

class SettingListAdapter extends BaseAdapter {
   final SettingActivity activity;
   private List devices = new ArrayList();
   private LayoutInflater inflater;

   public SettingListAdapter(SettingActivity settingactivity) {
      super();
      activity = settingactivity;
      inflater = activity.getLayoutInflater();
   }

   public DeviceInfo getDeviceAt(int i) {
      return (DeviceInfo)devices.get(i);
   }

   public void setDevices(List list) {
      // The caller's list itself is kept, so later changes to it show up on the next redraw.
      devices = list;
   }

   public int getCount() {
      return devices.size();
   }

   public Object getItem(int i) {
      return devices.get(i);
   }

   public long getItemId(int pos) {
      return pos;
   }

   public View getView(int pos, View convertView, ViewGroup parent) {
      SettingViewHolder holder;
      // Rows are recycled, with the holder stored in the view's tag.
      if (convertView == null) {
         convertView = inflater.inflate(R.layout.listitem_device, null);
         holder = new SettingViewHolder();
         holder.addressView = (TextView)convertView.findViewById(R.id.device_address);
         holder.nameView = (TextView)convertView.findViewById(R.id.device_name);
         holder.logoView = (ImageView)convertView.findViewById(R.id.logo);
         convertView.setTag(holder);
      } else {
         holder = (SettingViewHolder) convertView.getTag();
      }

      DeviceInfo device = (DeviceInfo) devices.get(pos);
      String presetName = device.getSerial();

      // Any non-null serial wins, even an empty one; only null falls back to the device name.
      if (presetName != null) {
         holder.nameView.setText(presetName);
      } else {
         holder.nameView.setText(device.getName());
      }

      holder.addressView.setText(device.getAddress());
      // getMode is used as a drawable resource id for the logo.
      holder.logoView.setImageResource(device.getMode());

      return convertView;
   }
}
