/*
 * Carries a reference to BluetoothLeService so a client holding this binder can get the service
 * through getService.
 */
package com.calmero.aod;

import android.os.Binder;

public class LocalBinder  extends Binder {
		final BluetoothLeService service;

	    public  LocalBinder(BluetoothLeService bluetoothleservice) {
			service = bluetoothleservice;
		}

	    BluetoothLeService getService(){
	        return service;
	    }
}
