/*
 * Resizes the header view before each draw so its height tracks the layout's measured width.
 */
package com.calmero.aod;

import android.util.Log;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

class LayoutSizeListener implements ViewTreeObserver.OnPreDrawListener {
   final Loading activity;
   private final RelativeLayout layout;

   LayoutSizeListener(Loading loading, RelativeLayout relativelayout) {
      activity = loading;
      layout = relativelayout;

   }

   public boolean onPreDraw() {
      try {
         // Before the first measure the width is 0, giving a height of 0.
         int measuredWidth = layout.getMeasuredWidth();
         ViewGroup.LayoutParams layoutparams = activity.headerView
               .getLayoutParams();
         // Keep the header's height proportional to the layout width; setting it again unchanged
         // would ask for another layout before every draw.
         int height = (int) ((double) measuredWidth * 0.08874801901743265D);
         if (layoutparams.height != height) {
            layoutparams.height = height;
            activity.headerView.setLayoutParams(layoutparams);
         }
      } catch (Exception e) {
         Log.e("onPreDraw", "Try--onPreDraw");
      }
      // Returning true lets the current draw proceed; any exception is only logged.
      return true;
   }
}
