/*
 * Places six buttons before each draw of a RelativeLayout, using the layout's measured size, which
 * is also stored on the activity. Each button's x and y are fixed fractions of the width and
 * height. The buttons are made square, with sizes scaled from a 750-unit-wide design. Exceptions
 * are logged, and drawing always goes ahead because every path returns true.
 */
package com.calmero.aod;

import android.util.Log;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

class LayoutPreDrawListener
    implements android.view.ViewTreeObserver.OnPreDrawListener
{

    final Maincontrol mainControl;
    private final RelativeLayout layout;

    LayoutPreDrawListener(Maincontrol maincontrol, RelativeLayout layout1)
    {
        mainControl = maincontrol;
        layout = layout1;
    }

    public boolean onPreDraw()
    {
        try
        {
            mainControl.layoutWidth = layout.getMeasuredWidth();
            mainControl.layoutHeight = layout.getMeasuredHeight();
            // Positions are set on every pre-draw. Example: a width of 1080 puts this button at x
            // = 1080 × 0.615 = 664.2.
            mainControl.topRightButton.setX((float)((double)mainControl.layoutWidth * 0.615D));
            mainControl.topRightButton.setY((float)((double)mainControl.layoutHeight * 0.07D));
            mainControl.topLeftButton.setX((float)((double)mainControl.layoutWidth * 0.055D));
            mainControl.topLeftButton.setY((float)((double)mainControl.layoutHeight * 0.16D));
            mainControl.centerButton.setX((float)((double)mainControl.layoutWidth * 0.2D));
            mainControl.centerButton.setY((float)((double)mainControl.layoutHeight * 0.4D));
            mainControl.bottomLeftButton.setX((float)((double)mainControl.layoutWidth * 0.28D));
            mainControl.bottomLeftButton.setY((float)((double)mainControl.layoutHeight * 0.72D));
            mainControl.bottomRightButton.setX((float)((double)mainControl.layoutWidth * 0.71D));
            mainControl.bottomRightButton.setY((float)((double)mainControl.layoutHeight * 0.815D));
            mainControl.lowerRightButton.setX((float)((double)mainControl.layoutWidth * 0.57D));
            mainControl.lowerRightButton.setY((float)((double)mainControl.layoutHeight * 0.67D));
            android.view.ViewGroup.LayoutParams layoutparams = mainControl.centerButton.getLayoutParams();
            // The center button is 122/750 of the width. Example: 1080 px gives 175.68, cut to
            // 175.
            int width = (int)((float)mainControl.layoutWidth / 750F * 122F);
            // Sizes are set only when the width changes: each setting asks for another layout.
            if(layoutparams.width == width)
                return true;
            layoutparams.width = width;
            // Height copies width, so each button is square.
            layoutparams.height = layoutparams.width;
            mainControl.centerButton.setLayoutParams(layoutparams);
            // One params object, read from topRightButton, is sized here and then set on all five
            // smaller buttons.
            layoutparams = mainControl.topRightButton.getLayoutParams();
            // The other buttons are 106/750 of the width. Example: 1080 px gives
            // 152.64, cut to 152.
            layoutparams.width = (int)((float)mainControl.layoutWidth / 750F * 106F);
            layoutparams.height = layoutparams.width;
            mainControl.topRightButton.setLayoutParams(layoutparams);
            mainControl.topLeftButton.setLayoutParams(layoutparams);
            mainControl.bottomLeftButton.setLayoutParams(layoutparams);
            mainControl.bottomRightButton.setLayoutParams(layoutparams);
            mainControl.lowerRightButton.setLayoutParams(layoutparams);
        }
        catch(Exception e)
        {
            Log.e(Maincontrol.TAG, "Try--onCreate2");
        }
        return true;
    }
}
