package com.calmero.aod;

import android.content.DialogInterface;

/**
 * Maps the index of the chosen menu item to an action in Maincontrol.
 */
class MenuClickListener
    implements android.content.DialogInterface.OnClickListener
{

    final Maincontrol mainControl;

    MenuClickListener(Maincontrol maincontrol)
    {
        super();
        mainControl = maincontrol;
    }

    public void onClick(DialogInterface dialoginterface, int i)
    {
        switch(i)
        {
        case 0:
            mainControl.startPairing();
            break;

        case 1:
            mainControl.startUpdatePairing();
            break;

        case 2:
            mainControl.showPasswordPrompt();
            break;

        case 3:
            mainControl.startAutoSetting();
            break;

        case 4:
            mainControl.showAbout();
            break;

        case 5:
            mainControl.finish();
            break;
        }
        // Reported after every choice, including index 5, which has already called finish(): the key
        // sound (5) plays when switch bit 14 is on.
        mainControl.bleService.reportEvent(5, 14);
    }
}
