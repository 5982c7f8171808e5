/*
 * Opens the soft keyboard for the given input field when its timer fires.
 */
package com.calmero.aod;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import java.util.TimerTask;

class ShowKeyboardTask extends TimerTask {
   final Loading activity;
   private final EditText input;

   ShowKeyboardTask(Loading loading, EditText passwordInput) {
      activity = loading;
      input = passwordInput;
   }

   public void run() {
      // The input method manager comes from the field's own context, and run executes on the
      // Timer's thread, not the UI thread.
      InputMethodManager inputmethodmanager = (InputMethodManager)input.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
      inputmethodmanager.showSoftInput(input, 0);
   }
}
