/*
 * Reacts to the notification's three buttons, a periodic "hwjmTIME" tick and screen on/off
 * broadcasts by driving the Bluetooth link through controller.service. A button press toggles the
 * connection, ACC or lock state, then refreshes the notification and broadcasts a state change.
 * The tick reconnects when the link is down. It also counts down watchdogCounter, which
 * GattCallback resets to 4 on each characteristic change, and rebuilds a link that has gone quiet.
 * autoReconnectPaused links button presses, screen changes and the tick: a manual disconnect or
 * screen-off sets it, and the tick then stops reconnecting. service.updateState() runs after every
 * action unless an exception occurs first.
 */
package com.calmero.aod;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class ButtonReceiver extends BroadcastReceiver {
	final NotificationController controller;

	public ButtonReceiver(NotificationController notificationcontroller) {
		controller = notificationcontroller;
	}

	/**
	 * A null action throws inside the try and is only logged, as is any other exception, including
	 * an interrupted sleep.
	 */
	public void onReceive(Context context, Intent intent) {
		try {
			String intAction = intent.getAction();
			if (intAction.equals("hwjmButtonClick")) {
				// A missing ButtonId reads as 0 and falls into default, so only the refresh and
				// broadcast below run.
				switch (intent.getIntExtra("ButtonId", 0)) {
				default:
					break;

				case 1:
					if (controller.service.deviceState.isDisconnected()) {
						controller.service.connect(controller.service.deviceAddress);
						controller.service.autoReconnectPaused = false;
					} else if (controller.service.deviceState.isConnecting()) {
						controller.service.disconnect();
						controller.service.close();
						controller.service.autoReconnectPaused = true;
					} else if (controller.service.deviceState.isConnected()) {
						controller.service.disconnect();
						controller.service.close();
						controller.service.autoReconnectPaused = true;
					}
					break;

				case 2:
					if (controller.service.deviceState.isAccOn()) {
						controller.service.sendCommand(5);
						controller.service.reportEvent(8, 2);
					} else {
						controller.service.sendCommand(4);
						controller.service.reportEvent(7, 0);
					}
					break;

				case 3:
					if (!controller.service.deviceState.isUnlocked()) {
						// The second reportEvent arguments here and in case 2 (12, 10, 2, 0) are
						// the same numbers SoundSwitchListener passes to setBit for S_lock_o,
						// S_lock_c, S_acc_c and S_acc_o.
						controller.service.reportEvent(2, 12);
						controller.service.sendCommand(2);
					} else {
						controller.service.reportEvent(1, 10);
						controller.service.sendCommand(1);
					}
					break;
				}
				try {
					controller.requestRefresh();
				} catch (Exception exception) {
					Log.e(BluetoothLeService.TAG, "Try--ButtonBroadcastReceiver-uishow()");
				}
				controller.service.broadcastAction("com.calmero.aod.STATECHANG");
			} else if (intAction.equals("hwjmTIME")) {
				// Worked trace: data sets watchdogCounter to 4, ticks one to four count it down to
				// 0, and the fifth tick with no new data tears the link down and connects again.
				if (!controller.service.autoReconnectPaused) {
					if (controller.service.deviceState.isDisconnected()) {
						synchronized (this) {
							// A GATT object that is still held is reconnected directly instead of
							// through connect(deviceAddress). Either way the counter is set to 6,
							// which drops to 5 before this tick ends.
							if (controller.service.bluetoothGatt == null) {
								controller.service
										.connect(controller.service.deviceAddress);
							} else {
								controller.service.bluetoothGatt.connect();
								controller.service.deviceState.setConnecting();
							}
							controller.service.watchdogCounter = 6;
						}
					} else if (controller.service.watchdogCounter == 0) {
						// No data for a while: drop the link and connect again
						controller.service.disconnect();
						controller.service.close();

						Thread.sleep(400);
						Log.e(BluetoothLeService.TAG, "蓝牙断开---sleep");
						controller.service
								.connect(controller.service.deviceAddress);
					}
					controller.service.broadcastAction("com.calmero.aod.STATECHANG");
					if (controller.service.watchdogCounter > 0) {
						controller.service.watchdogCounter--;
					}
				}
				// Any state other than disconnected with no GATT object is forced back to
				// disconnected on every tick.
				if (controller.service.bluetoothGatt == null
						&& !controller.service.deviceState.isDisconnected()) {
					controller.service.deviceState.setDisconnected();
					Log.e(BluetoothLeService.TAG, "蓝牙断开---ACTION_TIME");
				}
				if (!controller.service.deviceState.isConnected()) {
					controller.requestRefresh();
				}
			} else if (intAction.equals(Intent.ACTION_SCREEN_OFF)) {
				// Pausing first stops the next tick from reconnecting, and with screenOn false
				// requestRefresh posts nothing.
				controller.service.autoReconnectPaused = true;
				controller.service.disconnect();
				controller.screenOn = false;
				controller.notificationManager.cancelAll();
				Log.e(BluetoothLeService.TAG, "Intent.ACTION_SCREEN_OFF");
			} else if (intAction.equals(Intent.ACTION_SCREEN_ON)) {
				controller.service.autoReconnectPaused = false;
				controller.service.connect(controller.service.deviceAddress);
				// The notification was cancelled at screen off, so it is rebuilt here rather than
				// refreshed.
				controller.showNotification();
				controller.screenOn = true;
				Log.e(BluetoothLeService.TAG, "Intent.ACTION_SCREEN_ON");
			}
			controller.service.updateState();
		} catch (Exception exception) {
			Log.e(BluetoothLeService.TAG, "Try--ButtonBroadcastReceiver");
		}
	}
}
