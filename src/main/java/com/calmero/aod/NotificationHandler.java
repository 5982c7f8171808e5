/*
 * Applies a refresh request from NotificationController. On message 2001 it rewrites the RSSI text
 * and the ACC, BLE and lock icons on the existing notification's content view, then reposts it
 * under id 200. These choices mirror showNotification, so a change to one needs the same change to
 * the other.
 */
package com.calmero.aod;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

class NotificationHandler extends Handler {
	final NotificationController controller;

	NotificationHandler(NotificationController notificationcontroller) {
		controller = notificationcontroller;
	}

	public void handleMessage(Message message) {
		switch (message.what) {
		default:
			super.handleMessage(message);
			break;

		case 2001:
			try {
				// contentView is set through showNotification; if that has not run, notification
				// itself is null and the exception is caught below.
				if (controller.notification.contentView == null) {
					Log.e(BluetoothLeService.TAG, "notify.contentView==null");
				} else {
					controller.notification.contentView.setTextViewText(
							R.id.trcrssi,
							(new StringBuilder())
									.append(controller.service.rssi)
									.append("dB").toString());
					if (controller.service.deviceState.isAccOn()) {
						controller.notification.contentView.setImageViewResource(
								R.id.btn_custom_acc, R.drawable.acc_open);
					} else {
						controller.notification.contentView.setImageViewResource(
								R.id.btn_custom_acc, R.drawable.acc_close);
					}
					// A state that is none of these three matches no branch and leaves the
					// previous BLE icon.
					if (controller.service.deviceState.isDisconnected()) {
						controller.notification.contentView.setImageViewResource(
								R.id.btn_custom_ble, R.drawable.ble_disconnect);
					} else if (controller.service.deviceState.isConnecting()) {
						controller.notification.contentView
								.setImageViewResource(R.id.btn_custom_ble,
										R.drawable.ble_connecting);
					} else if (controller.service.deviceState.isConnected()) {
						controller.notification.contentView
								.setImageViewResource(R.id.btn_custom_ble,
										R.drawable.ble_connect);
					}
					if (controller.service.deviceState.isUnlocked()) {
						controller.notification.contentView.setImageViewResource(
								R.id.btn_custom_lock, R.drawable.unlock);
					} else {
						controller.notification.contentView.setImageViewResource(
								R.id.btn_custom_lock, R.drawable.lock);
					}
					// The lock and ACC buttons are hidden with GONE (8) until the pairing code is
					// correct.
					if (controller.service.deviceState.isPairingCodeCorrect()) {
						controller.notification.contentView.setViewVisibility(
								R.id.btn_custom_lock, 0);
						controller.notification.contentView.setViewVisibility(
								R.id.btn_custom_acc, 0);
					} else {
						controller.notification.contentView.setViewVisibility(
								R.id.btn_custom_lock, 8);
						controller.notification.contentView.setViewVisibility(
								R.id.btn_custom_acc, 8);
					}
					// Calling notify with the same id updates the visible notification rather than
					// adding a second one.
					controller.notificationManager.notify(200,
							controller.notification);
				}
			} catch (Exception exception) {
				Log.e(BluetoothLeService.TAG, "Try--ui_show");
			}
			break;
		}
	}
}
