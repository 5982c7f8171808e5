/*
 * Saves the password switch state. For the Pass_p button, the stored app config gets 10 when
 * checked and 0 when not. Other buttons are ignored, and nothing is saved if no config record
 * exists.
 */
package com.calmero.aod;

import android.widget.CompoundButton;

import com.calmero.db.ConfigDatabase;
import com.calmero.model.LockConfig;

class PasswordCheckChangeListener
    implements android.widget.CompoundButton.OnCheckedChangeListener
{

    final PasswordActivity activity;

    PasswordCheckChangeListener(PasswordActivity passwordactivity)
    {
        super();
        activity = passwordactivity;
    }

    public void onCheckedChanged(CompoundButton compoundbutton, boolean flag)
    {
        switch(compoundbutton.getId())
        {
        default:
            break;

        case R.id.Pass_p:
            ConfigDatabase con = new ConfigDatabase(activity);
            LockConfig config = con.getAppInfo();
            if(config!=null){
                config.setPasswordEnabled(flag?10:0);
                con.updateAppInfo(config);
            }
            // The database is closed whether or not a record was found.
            con.close();

            break;
        }
    }
}
