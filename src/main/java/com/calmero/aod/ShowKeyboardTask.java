package com.calmero.aod;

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
      InputMethodManager inputmethodmanager = (InputMethodManager)input.getContext().getSystemService("input_method");
      inputmethodmanager.showSoftInput(input, 0);
   }
}
