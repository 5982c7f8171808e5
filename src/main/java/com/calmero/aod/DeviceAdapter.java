/*
 * Backs the scan list with discovered BluetoothDevice objects, adding each once. Each row shows
 * the device's advertised name and address, and a stored device overrides the logo and name with
 * its saved entry.
 */
package com.calmero.aod;

import android.bluetooth.BluetoothDevice;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calmero.db.DeviceStore;

import java.util.ArrayList;

class DeviceAdapter extends BaseAdapter {
   final DeviceScanActivity activity;
   private ArrayList devices = new ArrayList();
   private LayoutInflater inflater;

   public DeviceAdapter(DeviceScanActivity devicescanactivity) {
      super();
      activity = devicescanactivity;
      inflater = activity.getLayoutInflater();
   }

   public BluetoothDevice getDeviceAt(int i) {
      return (BluetoothDevice)devices.get(i);
   }

   public void clear() {
      devices.clear();
   }

   public void addDevice(BluetoothDevice bluetoothdevice) {
      // contains relies on BluetoothDevice.equals, which compares addresses, so repeated scan
      // results for one device add a single row.
      if (!devices.contains(bluetoothdevice))
         devices.add(bluetoothdevice);
   }

   public int getCount() {
      return devices.size();
   }

   public Object getItem(int i) {
      return devices.get(i);
   }

   public long getItemId(int i) {
      // Ids are positions, so they are not stable once the list is cleared and refilled.
      return (long)i;
   }

   public View getView(int pos, View convertView, ViewGroup parent) {
      DeviceViewHolder holder;
      // Row views are recycled, and the holder kept in the view's tag avoids repeated
      // findViewById.
      if (convertView == null) {
         convertView = inflater.inflate(R.layout.listitem_device, null);
         holder = new DeviceViewHolder();
         holder.addressView = (TextView)convertView.findViewById(R.id.device_address);
         holder.nameView = (TextView)convertView.findViewById(R.id.device_name);
         holder.logoView = (ImageView)convertView.findViewById(R.id.logo);
         convertView.setTag(holder);
      } else {
         holder = (DeviceViewHolder) convertView.getTag();
      }

      BluetoothDevice device = (BluetoothDevice) devices.get(pos);
      String presetName = device.getName();
      if (presetName != null && presetName.length() > 0) {
         holder.nameView.setText(presetName);
      } else {
         holder.nameView.setText(R.string.unknown_device);
      }

      holder.addressView.setText(device.getAddress());
      // The store is opened and closed on every row bind. activity.deviceStore and
      // activity.deviceInfo are left holding whatever the last bound row looked up.
      activity.deviceStore = new DeviceStore(activity);
      activity.deviceInfo = activity.deviceStore.getDevice(device.getAddress());
      activity.deviceStore.close();

      // A stored device shows its saved logo and name
      if (activity.deviceInfo != null) {
         // getMode is used directly as a drawable resource id.
         holder.logoView.setImageResource(activity.deviceInfo.getMode());
         holder.nameView.setText(activity.deviceInfo.getSerial());
      }

      return convertView;

   }
}
