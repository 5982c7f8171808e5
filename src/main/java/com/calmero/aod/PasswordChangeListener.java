/*
 * Changes the stored app password when the old password matches and the new one is entered the
 * same way twice.
 */
package com.calmero.aod;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Toast;

import com.calmero.db.ConfigDatabase;
import com.calmero.model.LockConfig;

class PasswordChangeListener implements DialogInterface.OnClickListener {
   final PasswordActivity activity;
   private final EditText oldPasswordField;
   private final EditText newPasswordField;
   private final EditText confirmPasswordField;

   PasswordChangeListener(PasswordActivity passwordactivity, EditText oldField, EditText newField, EditText confirmField) {
      activity = passwordactivity;
      oldPasswordField = oldField;
      newPasswordField = newField;
      confirmPasswordField = confirmField;
   }

   public void onClick(DialogInterface dialog, int which) {
      // All three fields are trimmed, so surrounding spaces never count.
      String s = oldPasswordField.getText().toString().trim();
      String s_new = newPasswordField.getText().toString().trim();
      String s_ensure = confirmPasswordField.getText().toString().trim();
      ConfigDatabase configdatabase = new ConfigDatabase(activity);
      // The database is opened per click and closed after the check.
      LockConfig lockconfig = configdatabase.getAppInfo();
      // With no config row nothing is changed and no toast is shown.
      if (lockconfig != null) {
         // Empty new and confirm fields match each other, so this can set an empty password.
         if (s.equals(lockconfig.getPassword()) && s_ensure.equals(s_new)) {
            lockconfig.setPassword(s_new);
            configdatabase.updateAppInfo(lockconfig);
            Toast.makeText(activity, R.string.ChangeSuccess, Toast.LENGTH_SHORT).show();
         } else {
            Toast.makeText(activity, R.string.ChangeFailed, Toast.LENGTH_SHORT).show();
         }
      }
      configdatabase.close();
   }
}
