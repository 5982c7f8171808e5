/*
 * Sends a pairing code typed in a dialog to the service and marks pairing as started, which
 * StatusUpdater then reports on.
 */
package com.calmero.aod;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Toast;

class PairingCodeListener
    implements android.content.DialogInterface.OnClickListener
{

    final Maincontrol mainControl;
    private final EditText codeText;

    PairingCodeListener(Maincontrol maincontrol, EditText edittext)
    {
        super();
        mainControl = maincontrol;
        codeText = edittext;
    }

    public void onClick(DialogInterface dialoginterface, int i)
    {
        String s = codeText.getText().toString().trim();
        // The trimmed code is doubled, so only an 8-character entry passes: "12345678" becomes
        // "1234567812345678", 16 characters. Any other length shows the digit error toast.
        String s1 = (new StringBuilder(String.valueOf(s))).append(s).toString();
        if(s1.length() == 16)
        {
            byte abyte0[] = s1.getBytes();
            mainControl.bleService.sendPairingCode(abyte0);
            mainControl.pairingState = 4;
        } else
        {
            Toast.makeText(mainControl, R.string.DigitError, Toast.LENGTH_SHORT).show();
        }
    }
}
