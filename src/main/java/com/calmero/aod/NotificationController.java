/*
 * Owns the ongoing notification with BLE, ACC and lock buttons. showNotification builds it and
 * posts it under id 200. requestRefresh later posts a message that NotificationHandler handles by
 * editing the stored notification's views in place, so showNotification must run first. The
 * constructor registers ButtonReceiver, which turns button clicks, ticks and screen changes into
 * service calls and toggles screenOn. cancelNotification undoes the registration.
 */
package com.calmero.aod;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.RemoteViews;

@SuppressLint("HandlerLeak")
public class NotificationController {
	private Handler handler;
	private Context context;
	final BluetoothLeService service;
	Notification notification;
	NotificationManager notificationManager;
	public ButtonReceiver buttonReceiver;
	int notifyId;
	boolean screenOn;
	/** Held only by apps signed like this one: other apps can't send the button and tick actions. */
	static final String BUTTON_PERMISSION = "com.calmero.aod.permission.BUTTON";

	public NotificationController(BluetoothLeService bluetoothleservice,
			Context context2) {
		service = bluetoothleservice;
		notifyId = 101;
		screenOn = true;
		// A Handler created without a Looper binds to the constructing thread's Looper, so
		// refreshes run on that thread.
		handler = new NotificationHandler(this);
		context = context2;
		notificationManager = (NotificationManager) service
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// Registering here keeps the receiver live from construction until cancelNotification.
		registerButtonReceiver();
	}

	public PendingIntent createPendingIntent(int i) {
		// The argument is passed straight through as the PendingIntent flags, and the wrapped
		// intent names no target.
		return PendingIntent.getActivity(context, 1, new Intent(), i);
	}

	public void cancelNotification() {
		if (buttonReceiver != null) {
			// Unregistering first stops further clicks and ticks from reposting the notification
			// once it is cleared.
			context.unregisterReceiver(buttonReceiver);
		}
		notificationManager.cancelAll();
	}

	public void requestRefresh() {
		if (this.screenOn) {
			// Dropping any queued refresh first means a burst of calls causes one redraw; nothing
			// is posted while the screen is off.
			handler.removeMessages(2001);
			Message msg = handler.obtainMessage();
			msg.what = 2001;
			handler.sendMessage(msg);
		}
	}

	public void showNotification() {
		Notification.Builder notificationbuilder = new Notification.Builder(context);
		RemoteViews remoteviews = new RemoteViews(context.getPackageName(),
				R.layout.view_custom_button);
		remoteviews.setImageViewResource(R.id.custom_song_icon,
				R.drawable.is_aod);
		remoteviews.setViewVisibility(R.id.ll_custom_button, 0);
		remoteviews.setTextViewText(R.id.trcrssi, (new StringBuilder())
				.append(service.rssi).append("dB").toString());
		if (service.deviceState.isAccOn()) {
			remoteviews.setImageViewResource(R.id.btn_custom_acc,
					R.drawable.acc_open);
		} else {
			remoteviews.setImageViewResource(R.id.btn_custom_acc,
					R.drawable.acc_close);
		}
		if (service.deviceState.isDisconnected()) {
			remoteviews.setImageViewResource(R.id.btn_custom_ble,
					R.drawable.ble_disconnect);
		} else if (service.deviceState.isConnecting()) {
			remoteviews.setImageViewResource(R.id.btn_custom_ble,
					R.drawable.ble_connecting);
		} else if (service.deviceState.isConnected()) {
			remoteviews.setImageViewResource(R.id.btn_custom_ble,
					R.drawable.ble_connect);
		}
		if (service.deviceState.isUnlocked()) {
			remoteviews.setImageViewResource(R.id.btn_custom_lock,
					R.drawable.unlock);
		} else {
			remoteviews.setImageViewResource(R.id.btn_custom_lock,
					R.drawable.lock);
		}
		// The lock and ACC buttons are GONE (8) until the pairing code is correct and VISIBLE (0)
		// after.
		if (service.deviceState.isPairingCodeCorrect()) {
			remoteviews.setViewVisibility(R.id.btn_custom_lock, 0);
			remoteviews.setViewVisibility(R.id.btn_custom_acc, 0);
		} else {
			remoteviews.setViewVisibility(R.id.btn_custom_lock, 8);
			remoteviews.setViewVisibility(R.id.btn_custom_acc, 8);
		}
		Intent intent = new Intent("hwjmButtonClick");
		// One intent is reused. Request codes 1, 2 and 3 keep the three broadcasts separate,
		// because intents that differ only in extras would match and FLAG_UPDATE_CURRENT would
		// overwrite the earlier ButtonId.
		intent.putExtra("ButtonId", 1);
		remoteviews.setOnClickPendingIntent(R.id.btn_custom_ble,
				PendingIntent.getBroadcast(context, 1, intent,
						PendingIntent.FLAG_UPDATE_CURRENT));
		intent.putExtra("ButtonId", 2);
		remoteviews.setOnClickPendingIntent(R.id.btn_custom_acc,
				PendingIntent.getBroadcast(context, 2, intent,
						PendingIntent.FLAG_UPDATE_CURRENT));
		intent.putExtra("ButtonId", 3);
		remoteviews.setOnClickPendingIntent(R.id.btn_custom_lock,
				PendingIntent.getBroadcast(context, 3, intent,
						PendingIntent.FLAG_UPDATE_CURRENT));
		notificationbuilder.setContent(remoteviews).setContentIntent(createPendingIntent(2))
				.setWhen(System.currentTimeMillis())
				.setTicker("\u6b63\u5728\u64ad\u653e").setPriority(Notification.PRIORITY_DEFAULT)
				.setOngoing(true).setSmallIcon(R.drawable.is_aod);
		notification = notificationbuilder.build();
		// Assigning flags replaces whatever build() set with FLAG_ONGOING_EVENT alone.
		notification.flags = Notification.FLAG_ONGOING_EVENT;
		// Id 200 is the id NotificationHandler reposts under, so refreshes replace this
		// notification.
		notificationManager.notify(200, notification);
	}

	public void registerButtonReceiver() {
		try {
			buttonReceiver = new ButtonReceiver(this);
			IntentFilter intentfilter = new IntentFilter();
			intentfilter.addAction("hwjmButtonClick");
			intentfilter.addAction("hwjmTIME");
			intentfilter.addAction(Intent.ACTION_SCREEN_OFF);
			intentfilter.addAction(Intent.ACTION_SCREEN_ON);
			// Only senders holding BUTTON_PERMISSION reach the receiver, and with a null scheduler
			// onReceive runs on the main thread.
			context.registerReceiver(buttonReceiver, intentfilter,
					BUTTON_PERMISSION, null);
		} catch (Exception exception) {
			Log.e(BluetoothLeService.TAG, "Try--initButtonReceiver");
		}
	}
}
