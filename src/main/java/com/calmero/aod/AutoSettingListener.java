/*
 * Handles the confirm button of the automatic RSSI setting dialog. The service's current signal
 * strength becomes the service's threshold and the saved level of the current lock, and a toast
 * reports whether a stored record was found.
 */
package com.calmero.aod;

import android.content.DialogInterface;
import android.widget.Toast;

import com.calmero.db.DeviceStore;
import com.calmero.model.DeviceInfo;

class AutoSettingListener
    implements android.content.DialogInterface.OnClickListener
{
    final Maincontrol mainControl;

    AutoSettingListener(Maincontrol maincontrol)
    {
        super();
        mainControl = maincontrol;
    }

    public void onClick(DialogInterface dialoginterface, int i)
    {
        // Example: a reading of -70 is shown as "-70dB".
        int rssi = mainControl.bleService.getRssi();
        mainControl.autoRssiText.setText((new StringBuilder(String.valueOf(rssi))).append("dB").toString());
        // The service threshold changes even when the store has no record for the address.
        mainControl.bleService.setRssiLevel(rssi);
        DeviceStore store = new DeviceStore(mainControl);
        DeviceInfo device = store.getDevice(mainControl.deviceAddress);
        // Only a lock already in the store is updated; otherwise nothing is saved and the failure
        // toast is shown.
        if(device!=null){
            device.setLevel(rssi);
            store.updateDevice(device);
            Toast.makeText(mainControl, R.string.settingAutoSuccess, Toast.LENGTH_SHORT).show();
        }else{
            Toast.makeText(mainControl, R.string.settingAutoFailed, Toast.LENGTH_SHORT).show();
        }
        store.close();
    }
}
