/*
 * Handles the confirm button of a reset dialog. If the typed text matches a stored device's pin,
 * the app password is cleared. If it is "Yes" or "yes", the password is cleared, every stored
 * device's key is replaced and the activity is reloaded through onResume. Both databases are
 * opened per click and closed at the end, and a toast reports the result held in f.
 */
package com.calmero.aod;

import android.content.DialogInterface;
import android.util.Log;
import android.widget.EditText;
import android.widget.Toast;

import com.calmero.db.ConfigDatabase;
import com.calmero.db.DeviceStore;
import com.calmero.model.DeviceInfo;
import com.calmero.model.LockConfig;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

class DeleteConfirmListener implements DialogInterface.OnClickListener {
   final Loading activity;
   private final EditText input;

   DeleteConfirmListener(Loading loading, EditText passwordInput) {
      activity = loading;
      input = passwordInput;
   }

   public void onClick(DialogInterface dialogInterface, int whichButton) {
      boolean f = false;
      String s;
      List list;
      DeviceStore dstore;
      ConfigDatabase configdatabase;
      s = input.getText().toString().trim();
      list = new ArrayList();
      dstore = new DeviceStore(activity);
      configdatabase = new ConfigDatabase(activity);
      // Loads every stored device in one page; with no devices the list stays empty, so a pin can
      // never match.
      long l = dstore.countDevices();
      if (l > 0L)
         list = dstore.getDevices(0, (int) l);
      // Only "Yes" and "yes" take the reset path; "YES" is treated as a pin. The input is trimmed,
      // so " yes " counts.
      if (!s.equals("Yes") && !s.equals("yes")) {
         // The input must match the pin of a stored device
         f = false;
         for (Iterator iterator = list.iterator(); iterator.hasNext();) {
            DeviceInfo deviceinfo1 = (DeviceInfo) iterator.next();
            if (!s.equals(deviceinfo1.getPin()))
               continue;
            f = true;
            break;
         }
         if (f) {
            try {
               // Clears the password on the existing config row, or creates a row with an empty
               // password when none exists.
               if (configdatabase.countAppInfo() > 0L) {
                  LockConfig lockconfig1 = configdatabase.getAppInfo();
                  lockconfig1.setPassword("");
                  configdatabase.updateAppInfo(lockconfig1);
               } else {
                  configdatabase.insertAppInfo(new LockConfig("", 15, 15, "", 0, 9,
                        (new byte[] { -1, -1, -1 })));
               }

               f = true;
            } catch (Exception e) {
               // f stays true even when the update throws, so the success toast still shows.
               f = true;
               Log.e("Loading", "Try--err1");
            }
         }
      } else {
         f = false;
         try {
            if (configdatabase.countAppInfo() > 0L) {
               LockConfig lockconfig2 = configdatabase.getAppInfo();
               lockconfig2.setPassword("");
               configdatabase.updateAppInfo(lockconfig2);
            } else {
               configdatabase.insertAppInfo(new LockConfig("", 15, 15, "", 0, 9,
                     (new byte[] { -1, -1, -1 })));
            }

            // Reset the key of every stored device
            DeviceInfo deviceinfo2;
            // The update clause runs after the body, so each device is saved only after its key
            // has been replaced.
            for (Iterator iterator1 = list.iterator(); iterator1.hasNext(); dstore
                  .updateDevice(deviceinfo2)) {
               deviceinfo2 = (DeviceInfo) iterator1.next();
               deviceinfo2.setKey((new byte[] { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
                     0, 0, 0, 0, 0, 0 }));
            }

            // f becomes true only when every step above succeeds; a failure anywhere skips it and
            // shows DeleteFailed.
            f = true;
            activity.onResume();
         } catch (Exception exception) {
            Log.e("Loading", "Try--err3");
         }
      }

      dstore.close();
      try {
         configdatabase.getAppInfo();
         configdatabase.close();
      } catch (Exception e) {
         Log.e("Loading", "Try--err2");
      }
      if (f)
         Toast.makeText(activity, R.string.DeleteSuccess, Toast.LENGTH_SHORT)
               .show();
      else
         Toast.makeText(activity, R.string.DeleteFailed, Toast.LENGTH_SHORT)
               .show();
   }
}
