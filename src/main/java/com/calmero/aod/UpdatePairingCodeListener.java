/*
 * Sends a new pairing code built from two dialog fields to the service and marks the pairing
 * update as started (state 4), which StatusUpdater then advances.
 */
package com.calmero.aod;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Toast;

class UpdatePairingCodeListener
    implements android.content.DialogInterface.OnClickListener
{

    final Maincontrol mainControl;
    private final EditText firstCode;
    private final EditText secondCode;

    UpdatePairingCodeListener(Maincontrol maincontrol, EditText edittext, EditText edittext1)
    {
        super();
        mainControl = maincontrol;
        firstCode = edittext;
        secondCode = edittext1;
    }

    public void onClick(DialogInterface dialoginterface, int i)
    {
        String s = firstCode.getText().toString().trim();
        String s1 = secondCode.getText().toString().trim();
        if(s.length() == 8 && s1.length() == 8)
        {
            // Both entries must be 8 characters, and the second is placed first. Example: first
            // "11112222" and second "33334444" give "3333444411112222", 16 characters.
            String s3 = (new StringBuilder(String.valueOf(s1))).append(s).toString();
            byte abyte0[] = s3.getBytes();
            mainControl.bleService.sendPairingCode(abyte0);
            mainControl.updatePairingState = 4;
        } else
        {
            Toast.makeText(mainControl, R.string.DigitError, Toast.LENGTH_SHORT).show();
        }
    }
}
