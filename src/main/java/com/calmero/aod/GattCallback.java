/*
 * Receives GATT events for BluetoothLeService and mirrors them into its shared state. Connection
 * changes update deviceState and readiness. Incoming data goes to handleData and resets the
 * watchdog, and RSSI readings feed the proximity unlock and the notification.
 */
package com.calmero.aod;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothProfile;
import android.util.Log;

class GattCallback extends BluetoothGattCallback {
   final BluetoothLeService service;

   GattCallback(BluetoothLeService bluetoothleservice) {
      super();
      service = bluetoothleservice;
   }

   public void onCharacteristicChanged(BluetoothGatt bluetoothgatt, BluetoothGattCharacteristic bluetoothgattcharacteristic) {
      service.handleData(bluetoothgattcharacteristic.getValue());
      // Each characteristic change triggers one RSSI read, whose result arrives in
      // onReadRemoteRssi; 4 restarts the tick countdown in ButtonReceiver.
      service.bluetoothGatt.readRemoteRssi();
      service.watchdogCounter = 4;
   }

   public void onCharacteristicWrite(BluetoothGatt bluetoothgatt, BluetoothGattCharacteristic bluetoothgattcharacteristic, int i) {
      Log.e(BluetoothLeService.TAG, (new StringBuilder("蓝牙发送完成=")).append(i).toString());
   }

   public void onConnectionStateChange(BluetoothGatt bluetoothgatt, int status, int newState) {
      // A connected state with a failure status is not treated as connected; only the broadcast
      // below runs.
      if (status == BluetoothGatt.GATT_SUCCESS && newState == BluetoothProfile.STATE_CONNECTED) {
         service.deviceState.setConnected();
         service.bluetoothGatt.discoverServices();
      } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
         service.deviceState.setDisconnected();
         Log.e(BluetoothLeService.TAG, "蓝牙断开---mGattCallback");
         service.setReady(false);
      }
      service.broadcastAction("com.calmero.aod.STATECHANG");
   }

   public void onReadRemoteRssi(BluetoothGatt bluetoothgatt, int i, int j) {
      service.rssi = i;
      if (!service.deviceState.isAccOn()) {
         if (service.rssiCooldown > 0) {
            service.rssiCooldown--;
         }
         // Signal above the threshold while locked: unlock and wait a few readings before retrying
         if (service.rssiLevel != 0 && service.rssiCooldown == 0 && service.rssiLevel < service.rssi && !service.deviceState.isUnlocked()) {
            service.sendCommand(2);
            service.rssiCooldown = 3;
         }
      }
      service.deviceState.setRssi(i);
      service.notificationController.requestRefresh();
   }

   public void onServicesDiscovered(BluetoothGatt bluetoothgatt, int i) {
      // Readiness is only set if the link is still connected when discovery finishes.
      if (service.deviceState.isConnected()) {
         service.setReady(true);
      }
   }
}
