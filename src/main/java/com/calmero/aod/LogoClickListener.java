/*
 * When a logo is picked, puts its drawable resource id under "imageId" and its position under
 * "paceId" into the activity's own intent. It then returns that intent with result code 17 and
 * closes the activity.
 */
package com.calmero.aod;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

class LogoClickListener
    implements android.widget.AdapterView.OnItemClickListener
{

    final LogolistActivity activity;

    LogoClickListener(LogolistActivity logolistactivity)
    {
        super();
        activity = logolistactivity;
    }

    public void onItemClick(AdapterView arg0, View arg1, int position, long arg3)
    {
        Intent intent = activity.getIntent();
        Bundle bundle = new Bundle();
        bundle.putInt("imageId", LogolistActivity.logoIds[position]);
        bundle.putInt("paceId", position);
        intent.putExtras(bundle);
        activity.setResult(17, intent);
        activity.finish();
    }
}
