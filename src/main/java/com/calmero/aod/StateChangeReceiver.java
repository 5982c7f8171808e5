/*
 * Reacts to the service's state-change broadcast. It refreshes the activity's state and opens the
 * password prompt when the lock asks for one. When a key has arrived, it saves the key and marks
 * any running pairing or pairing update as successful. Other actions are ignored, and any
 * exception is only logged.
 */
package com.calmero.aod;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.calmero.db.DeviceStore;
import com.calmero.model.DeviceInfo;

/**
 * Handles state-change broadcasts from the service and stores a newly received key for the current
 * address.
 */
class StateChangeReceiver extends BroadcastReceiver
{

    final Maincontrol mainControl;

    StateChangeReceiver(Maincontrol maincontrol)
    {
        super();
        mainControl = maincontrol;
    }

    public void onReceive(Context context, Intent intent)
    {
        try
        {
            if("com.calmero.aod.STATECHANG".equals(intent.getAction()))
            {
                mainControl.updateState();
                // Both checks read the service's current device state, so one broadcast can open
                // the prompt and also save a key.
                if(mainControl.bleService.deviceState.needsPassword())
                    mainControl.showPasswordPrompt();
                if(mainControl.bleService.deviceState.isKeyReceived())
                {
                    byte abyte0[] = mainControl.bleService.getReceivedKey();
                    if(abyte0 != null){
                        // Only a 16-byte key is written; an existing record for the address is
                        // updated, otherwise one is added.
                        if(abyte0.length==16){
                            DeviceStore store = new DeviceStore(mainControl);
                            DeviceInfo device = store.getDevice(mainControl.deviceAddress);
                            if(device!=null){
                                device.setKey(abyte0);
                                store.updateDevice(device);
                            }else {
                                device = new DeviceInfo();
                                device.setAddress(mainControl.deviceAddress);
                                device.setKey(abyte0);
                                store.insertDevice(device);
                            }
                            store.close();
                        }
                        // Any non-null key moves an active pairing to 2, even one that is not 16
                        // bytes long and so is not stored. StatusUpdater turns 2 into the success
                        // message on its next connected run.
                        if(mainControl.pairingState>0)
                            mainControl.pairingState = 2;
                        if(mainControl.updatePairingState>0)
                            mainControl.updatePairingState = 2;
                    }
                }
            }
        }
        catch(Exception e)
        {
            Log.e(Maincontrol.TAG, "Try--mGattUpdateReceiver");
        }
    }
}
