/*
 * When the view it is attached to is clicked, removes the given field's hint text and leaves the
 * field's content as it is.
 */
package com.calmero.aod;

import android.view.View;
import android.widget.EditText;

class HintClearListener
    implements android.view.View.OnClickListener
{

    final Maincontrol mainControl;
    private final EditText editText;

    HintClearListener(Maincontrol maincontrol, EditText edittext)
    {
        super();
        mainControl = maincontrol;
        editText = edittext;
    }

    public void onClick(View view)
    {
        editText.setHint(null);
    }
}
