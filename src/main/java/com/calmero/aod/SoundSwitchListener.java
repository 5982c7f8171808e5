/*
 * Maps each sound switch to one bit of soundSettings and passes the switch's checked state to
 * setBit for that bit.
 */
package com.calmero.aod;

import android.widget.CompoundButton;

class SoundSwitchListener implements CompoundButton.OnCheckedChangeListener {
   final SoundActivity activity;

   SoundSwitchListener(SoundActivity soundactivity) {
      activity = soundactivity;
   }

   public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
      // The bits used are the even indexes 0 to 14, one per switch; ids not listed change nothing.
      switch (compoundButton.getId()) {
      case R.id.S_lock_o:
         // Each index must stay unique, or two switches would share one setting.
         activity.soundSettings.setBit(12, isChecked);
         break;
      case R.id.S_lock_c:
         activity.soundSettings.setBit(10, isChecked);
         break;
      case R.id.S_acc_c:
         activity.soundSettings.setBit(2, isChecked);
         break;
      case R.id.S_acc_o:
         activity.soundSettings.setBit(0, isChecked);
         break;
      case R.id.S_find:
         activity.soundSettings.setBit(8, isChecked);
         break;
      case R.id.S_ble_c:
         activity.soundSettings.setBit(4, isChecked);
         break;
      case R.id.S_ble_d:
         activity.soundSettings.setBit(6, isChecked);
         break;
      case R.id.S_nume:
         activity.soundSettings.setBit(14, isChecked);
         break;
      default:
         break;
      }

   }
}
