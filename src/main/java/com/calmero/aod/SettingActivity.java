package com.calmero.aod;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.calmero.db.DeviceStore;

/**
 * Lists the stored locks; tapping one opens EditActivity for it.
 */
public class SettingActivity extends ListActivity {

	SettingListAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		adapter = new SettingListAdapter(this);
		setListAdapter(adapter);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Read again each time, so an edit or a delete shows.
		DeviceStore store = new DeviceStore(this);
		adapter.setDevices(store.getDevices(0, (int) store.countDevices()));
		store.close();
		adapter.notifyDataSetChanged();
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		Intent intent = new Intent(this, EditActivity.class);
		intent.putExtra("bleaddr", adapter.getDeviceAt(position).getAddress());
		startActivity(intent);
	}
}
