/*
 * Tracks the seek bar in activity.volume while it moves and writes the value to soundSettings
 * once, when the user lets go.
 */
package com.calmero.aod;

import android.widget.SeekBar;

class SoundSeekBarListener implements SeekBar.OnSeekBarChangeListener{
   final SoundActivity activity;

   SoundSeekBarListener(SoundActivity soundactivity) {
      activity = soundactivity;
   }

   public void onProgressChanged(SeekBar seekbar, int i, boolean flag) {
      activity.volume = i;
   }

   public void onStartTrackingTouch(SeekBar seekbar) {
   }

   public void onStopTrackingTouch(SeekBar seekbar) {
      activity.soundSettings.setVolume(activity.volume);
   }
}
