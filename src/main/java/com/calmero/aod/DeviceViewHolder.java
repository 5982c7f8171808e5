/*
 * Holds the three child views of one scan-list row so DeviceAdapter can reuse them.
 */
package com.calmero.aod;

import android.widget.ImageView;
import android.widget.TextView;

class DeviceViewHolder {
   ImageView logoView;
   TextView nameView;
   TextView addressView;
}
