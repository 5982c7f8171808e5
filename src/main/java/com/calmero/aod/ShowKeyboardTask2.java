/*
 * Runs on the Timer's thread when scheduled and asks the input method service of the field's
 * context to show the soft keyboard for that field, with no flags.
 */
package com.calmero.aod;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import java.util.TimerTask;

/**
 * TimerTask that opens the soft keyboard for one field when it runs.
 */
class ShowKeyboardTask2 extends TimerTask
{

    final Maincontrol mainControl;
    private final EditText editText;

    ShowKeyboardTask2(Maincontrol maincontrol, EditText edittext)
    {
        super();
        mainControl = maincontrol;
        editText = edittext;
    }

    public void run()
    {
        InputMethodManager inputmethodmanager = (InputMethodManager)editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputmethodmanager.showSoftInput(editText, 0);
    }
}
