/*
 * Supplies one image view per entry of LogolistActivity.logoIds to an adapter view. The position
 * itself serves as both item and id, and a recycled view is reused with only its image changed.
 */
package com.calmero.aod;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

class LogoAdapter extends  BaseAdapter {
    final LogolistActivity activity;

    LogoAdapter(LogolistActivity logolistActivity) {
        super();
        activity = logolistActivity;
    }

    public int getCount() {
        return LogolistActivity.logoIds.length;
    }

    public Object getItem(int position) {
        return Integer.valueOf(position);
    }

    public long getItemId(int position) {
        return (long) position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView imageview;
        // Only a new view gets the 64-pixel maximum size and 5-pixel padding; a recycled view
        // already has them.
        if (convertView == null) {
            imageview = new ImageView(activity);
            imageview.setAdjustViewBounds(true);
            imageview.setMaxWidth(64);
            imageview.setMaxHeight(64);
            imageview.setPadding(5, 5, 5, 5);
        }
        else {
            imageview = (ImageView) convertView;
        }
        imageview.setImageResource(LogolistActivity.logoIds[position]);
        return imageview;
    }
}
