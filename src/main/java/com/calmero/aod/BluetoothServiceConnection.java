/*
 * Binds the activity to the Bluetooth service. On connection it takes the service from the
 * LocalBinder and initializes it, then asks the user to turn Bluetooth on if needed. It then
 * points the service at the current address with its pairing key and saved RSSI level. A failed
 * initialization finishes the activity, and any exception in these steps is only logged. On
 * disconnection the activity's service reference is cleared.
 */
package com.calmero.aod;

import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;

import com.calmero.db.DeviceStore;
import com.calmero.model.DeviceInfo;

class BluetoothServiceConnection implements ServiceConnection
{

    final Maincontrol mainControl;

    BluetoothServiceConnection(Maincontrol maincontrol)
    {
        super();
        mainControl = maincontrol;
    }

    public void onServiceConnected(ComponentName componentname, IBinder ibinder)
    {
        try
        {
            mainControl.bleService = ((LocalBinder)ibinder).getService();
            if(!mainControl.bleService.initialize())
            {
                Log.e(Maincontrol.TAG, "Unable to initialize Bluetooth");
                mainControl.finish();
            }else
            {
                // Automatic reconnection is resumed as soon as the service is bound.
                mainControl.bleService.autoReconnectPaused = false;
                if(!mainControl.bleService.isBluetoothEnabled())
                {
                    Intent intent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                    // Request code 1 identifies this enable request when its result returns to the
                    // activity.
                    mainControl.startActivityForResult(intent, 1);
                }
            }
            Log.e(Maincontrol.TAG, "initialize Bluetooth");
            if(mainControl.deviceAddress != null){
                mainControl.bleService.setDeviceAddress(mainControl.deviceAddress);
                // A 16-byte key set here is replaced below if the store holds a 16-byte key for
                // this address.
                if(mainControl.pairingKey.length == 16)
                    mainControl.bleService.setKey(mainControl.pairingKey);
                DeviceStore store = new DeviceStore(mainControl);
                DeviceInfo device = store.getDevice(mainControl.deviceAddress);
                if(device!=null){
                    // Example: a stored key of 16 bytes replaces the activity's key. A stored key
                    // of any other length leaves the current key, which is still passed to setKey
                    // on the next line.
                    if(device.getKey().length == 16)
                        mainControl.pairingKey = device.getKey();
                    mainControl.bleService.setKey(mainControl.pairingKey);
                    // The saved RSSI level for this address becomes the service's threshold.
                    mainControl.bleService.setRssiLevel(device.getLevel());
                }
                store.close();
            }
        }catch(Exception e)
        {
            Log.e(Maincontrol.TAG, "Try--onServiceConnected");
        }
    }

    public void onServiceDisconnected(ComponentName componentname)
    {
        // Cleared when the bind is lost; the next onServiceConnected assigns it again.
        mainControl.bleService = null;
    }
}
