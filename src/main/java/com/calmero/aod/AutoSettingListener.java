package com.calmero.aod;

import android.content.DialogInterface;
import android.widget.Toast;

import com.calmero.db.DeviceStore;
import com.calmero.model.DeviceInfo;

/**
 * Uses the current RSSI as the auto-action threshold.
 */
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
        int state;
        state = mainControl.bleService.getRssi();
        mainControl.autoRssiText.setText((new StringBuilder(String.valueOf(state))).append("dB").toString());
        // The service uses the new level even when the value cannot be saved.
        mainControl.bleService.setRssiLevel(state);
        DeviceStore device = new DeviceStore(mainControl);
        DeviceInfo model = device.getDevice(mainControl.deviceModel);
        // Only a model already in the store is updated; otherwise nothing is saved and the failure
        // toast is shown.
        if(model!=null){
            model.setLevel(state);
            device.updateDevice(model);
            Toast.makeText(mainControl, R.string.settingAutoSuccess, 0).show();
        }else{
            Toast.makeText(mainControl, R.string.settingAutoFailed, 0).show();
        }
        device.close();
    }
}
