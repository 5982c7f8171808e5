/*
 * Refreshes the main screen from the Bluetooth service's device state each time it runs: the RSSI
 * texts, the lock, ACC and Bluetooth indicators, and status messages. Fields on the activity
 * remember what was last shown, so a message appears only when a state changes. Several of these
 * fields work as small state machines that other listeners start and this class advances. Pairing
 * and pairing-update attempts time out after a few connected runs, and a disconnection resets
 * them.
 */
package com.calmero.aod;

import android.util.Log;
import android.widget.Toast;

class StatusUpdater
    implements Runnable
{

    final Maincontrol mainControl;

    StatusUpdater(Maincontrol maincontrol)
    {
        super();
        mainControl = maincontrol;
    }

    public void run()
    {
        try
        {
            // Only this text update is guarded; a failure is logged and the rest of the method
            // still runs.
            mainControl.rssiText.setText((new StringBuilder(String.valueOf(mainControl.bleService.getRssi()))).append("dB").toString());
        }
        catch(Exception e)
        {
            Log.e(Maincontrol.TAG, "Try--carstate1");
        }
        // lockState 0 or 1 mirrors the last lock status, so its message is shown only when the
        // state flips.
        if(mainControl.bleService.deviceState.isUnlocked())
        {
            mainControl.lockIndicator.setBackgroundResource(R.drawable.unlock);
            if(mainControl.lockState == 0)
                mainControl.showStatus(R.string.unLocked);
            mainControl.lockState = 1;
        } else
        {
            mainControl.lockIndicator.setBackgroundResource(R.drawable.lock);
            if(mainControl.lockState == 1)
                mainControl.showStatus(R.string.Locked);
            mainControl.lockState = 0;
        }
        // engineState works the same way for ACC.
        if(mainControl.bleService.deviceState.isAccOn())
        {
            mainControl.accIndicator.setBackgroundResource(R.drawable.acc_open);
            if(mainControl.engineState == 0)
                mainControl.showStatus(R.string.EngineStarted);
            mainControl.engineState = 1;
        } else
        {
            mainControl.accIndicator.setBackgroundResource(R.drawable.acc_close);
            if(mainControl.engineState == 1)
                mainControl.showStatus(R.string.unEngineStarted);
            mainControl.engineState = 0;
        }
        if(mainControl.bleService.deviceState.isConnected())
        {
            mainControl.bleIndicator.setBackgroundResource(R.drawable.ble_connect);
            // bleIconId remembers the icon last reported, so the connected message appears once
            // per connection.
            if(mainControl.bleIconId != R.drawable.ble_connect)
            {
                mainControl.showStatus(R.string.bleconnected_2);
                mainControl.bleIconId = R.drawable.ble_connect;
                Log.e(Maincontrol.TAG, "ble-\u84DD\u7259\u5DF2\u8FDE\u63A5.");
            }
            // bleLockState is 0 after the locked message, 1 after the unlocked one and 4 after a
            // disconnect. From 4 only the locked message can appear, since the unlocked branch
            // needs 0. Locking also disables the buttons.
            if(mainControl.bleLockState != 0 && mainControl.bleService.deviceState.isBleLocked())
            {
                mainControl.showStatus(R.string.BLELockedExplain);
                mainControl.bleLockState = 0;
                mainControl.setButtonsEnabled(false);
                Log.e(Maincontrol.TAG, "button_en==false2");
            } else
            if(mainControl.bleLockState == 0 && !mainControl.bleService.deviceState.isBleLocked())
            {
                mainControl.showStatus(R.string.BLEUnlockedExplain);
                mainControl.bleLockState = 1;
            }
            // PairingCodeListener sets pairingState to 4; here it becomes 10 and the countdown
            // below starts at once. Trace: 10→9 on this run, then 8, 7, 6, and at 5 the failure is
            // shown. Pairing therefore fails after five connected runs unless StateChangeReceiver
            // has set 2 first.
            if(mainControl.pairingState == 4)
            {
                mainControl.showStatus(R.string.BLEpairing);
                mainControl.pairingState = 10;
            } else
            if(mainControl.pairingState == 2)
            {
                mainControl.showStatus(R.string.BLEpairingSuccess);
                // Duration 1 equals Toast.LENGTH_LONG.
                Toast.makeText(mainControl, R.string.BLEpairingSuccess, 1).show();
                mainControl.pairingState = 0;
            }
            if(mainControl.pairingState > 5)
            {
                mainControl.pairingState--;
                if(mainControl.pairingState == 5)
                {
                    mainControl.showStatus(R.string.BLEpairingFailed);
                    Toast.makeText(mainControl, R.string.BLEpairingFailed, 1).show();
                    mainControl.pairingState = 0;
                }
            }
            // updatePairingState follows the same steps, started by UpdatePairingCodeListener.
            if(mainControl.updatePairingState == 4)
            {
                mainControl.showStatus(R.string.updateBLEpairing);
                mainControl.updatePairingState = 10;
            } else
            if(mainControl.updatePairingState == 2)
            {
                mainControl.showStatus(R.string.updateBLEpairingSuccess);
                Toast.makeText(mainControl, R.string.updateBLEpairingSuccess, 1).show();
                mainControl.updatePairingState = 0;
            }
            if(mainControl.updatePairingState > 5)
            {
                mainControl.updatePairingState--;
                if(mainControl.updatePairingState == 5)
                {
                    mainControl.showStatus(R.string.updateBLEpairingFailed);
                    Toast.makeText(mainControl, R.string.updateBLEpairingFailed, 1).show();
                    mainControl.updatePairingState = 0;
                }
            }
        } else
        if(mainControl.bleService.deviceState.isConnecting())
        {
            if(mainControl.bleIconId != R.drawable.ble_connecting)
            {
                mainControl.bleIndicator.setBackgroundResource(R.drawable.ble_connecting);
                mainControl.showStatus(R.string.bleconnecting);
                mainControl.bleIconId = R.drawable.ble_connecting;
                Log.e(Maincontrol.TAG, "ble-\u84DD\u7259\u6B63\u8FDE\u63A5===");
            }
        } else
        if(mainControl.bleIconId != R.drawable.ble_disconnect)
        {
            // Reached once per disconnection because of the icon check. The indicators fall back
            // to locked and ACC off, and pairingCodeState goes to 4 so the code check starts over
            // after reconnecting. Any running pairing is cancelled with a toast.
            mainControl.bleIndicator.setBackgroundResource(R.drawable.ble_disconnect);
            mainControl.lockIndicator.setBackgroundResource(R.drawable.lock);
            mainControl.accIndicator.setBackgroundResource(R.drawable.acc_close);
            mainControl.showStatus(R.string.bledisconnected_2);
            mainControl.bleIconId = R.drawable.ble_disconnect;
            mainControl.pairingCodeState = 4;
            Log.e(Maincontrol.TAG, "ble-\u84DD\u7259\u5DF2\u65AD\u5F00\u3002");
            mainControl.bleLockState = 4;
            if(mainControl.pairingState>0 || mainControl.updatePairingState>0)
                Toast.makeText(mainControl, R.string.bleconnected_3, 1).show();
            mainControl.pairingState = 0;
            mainControl.updatePairingState = 0;
        }
        // pairingCodeState is 1 when the code is accepted and the buttons are enabled, 2 while
        // checking, 0 once reported wrong and 4 after a disconnect. State 3 leaves the counter
        // untouched.
        if(mainControl.pairingCodeState != 1 && mainControl.bleService.deviceState.isPairingCodeCorrect() && mainControl.bleService.deviceState.isConnected())
        {
            mainControl.pairingCodeState = 1;
            mainControl.setButtonsEnabled(true);
            Log.e(Maincontrol.TAG, "button_en==true1");
            mainControl.showStatus(R.string.CorrectPairingCode);
        }
        // While the code is not correct, the buttons are disabled on every run except in state 0.
        if(mainControl.pairingCodeState != 0 && !mainControl.bleService.deviceState.isPairingCodeCorrect())
        {
            mainControl.setButtonsEnabled(false);
            Log.e(Maincontrol.TAG, "button_en==false3");
            if(mainControl.bleService.deviceState.isConnected())
            {
                if(mainControl.pairingCodeState != 2 && (mainControl.pairingCodeState == 4 || mainControl.pairingCodeState == 1))
                {
                    mainControl.showStatus(R.string.CheckingPairingCode);
                    mainControl.pairingCodeState = 2;
                    mainControl.pairingCheckCount = 0;
                } else
                if(mainControl.pairingCodeState != 3)
                {
                    // State 2 starts with a count of 0, so four more runs raise it to 4, past the
                    // limit of 3, and the wrong-code message is shown.
                    mainControl.pairingCheckCount++;
                    if(mainControl.pairingCheckCount > 3)
                    {
                        mainControl.showStatus(R.string.PairingCodeWrong);
                        mainControl.pairingCodeState = 0;
                    }
                }
            } else
            {
                mainControl.pairingCodeState = 4;
            }
        }
        // Always shows the service's threshold; for example, a level of -80 appears as "-80dB".
        mainControl.rssiLevelText.setText((new StringBuilder(String.valueOf(mainControl.bleService.rssiLevel))).append("dB").toString());
    }
}
