/*
 * Edits the stored details of one Bluetooth device, identified by the "bleaddr" extra. onCreate
 * fills the form from DeviceStore, and the picture is chosen in LogolistActivity and returned
 * through onActivityResult. Save writes the picture and both text fields back. Delete removes the
 * device row and blanks the app config's address if it pointed here. A DeviceStore is opened per
 * action, and the one last held in deviceDao is closed in onStop.
 */
package com.calmero.aod;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.calmero.db.ConfigDatabase;
import com.calmero.db.DeviceStore;
import com.calmero.model.DeviceInfo;
import com.calmero.model.LockConfig;

public class EditActivity extends Activity implements View.OnClickListener{

	protected ImageView carImage;
	protected Button selectCarButton,saveButton,deleteButton;
    protected EditText carLogoEdit,motoLogoEdit;
    protected TextView bleAddrView;
    protected int selectedIndex = 0;
    /**
     * Drawable resource id of the chosen picture; 0 means none has been chosen, which blocks
     * saving.
     */
    protected int imageId = 0;
    protected String[] carNames;
    protected int paceId;
    protected String bleAddr;
    protected DeviceStore deviceDao;
    protected String carLogo;
    protected String motoLogo;
    
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Bundle bundle =null;
		// Code 17 serves both as the request code for LogolistActivity and as the result code it
		// must return; the result carries the picked drawable id as imageId along with a paceId.
		if (requestCode == 17 && resultCode == 17) {
			bundle=data.getExtras();
			imageId=bundle.getInt("imageId");
			carImage.setImageResource(imageId);
		    paceId = bundle.getInt("paceId");
		}
	}
	
	@Override
	public void onClick(View v) {
		Intent intent =null;
		switch (v.getId()) {
		case R.id.edit_selectic:
		case R.id.imagecar:
			intent=new Intent(this,LogolistActivity.class);
			startActivityForResult(intent, 17);
			break;
		case R.id.edit_save:
			carLogo=carLogoEdit.getText().toString().trim();
			motoLogo=motoLogoEdit.getText().toString().trim();
			// All three inputs are required, and text that is blank after trimming counts as
			// empty.
			if(imageId == 0||carLogo.equals("")||motoLogo.equals("") ){
				Toast.makeText(this,R.string.noempty, Toast.LENGTH_SHORT).show();
			}else{
				deviceDao = new DeviceStore(this);
				DeviceInfo device = deviceDao.getDevice(bleAddr);
				if(device == null){
					device = new DeviceInfo();
					device.setAddress(bleAddr);
				}
				// Field mapping: the picture id goes to mode, the car logo text to serial and the
				// moto logo text to pin, and the name is cleared.
				device.setMode(imageId);
				device.setSerial(carLogoEdit.getText().toString().trim());
				device.setPin(motoLogoEdit.getText().toString().trim());
				device.setName("");
				// updateDevice matches the row by address, such as the row DeviceScanActivity
				// inserts for a newly picked device.
				deviceDao.updateDevice(device);
				finish();
			}
			break;
        case R.id.edit_delete:
        	 deviceDao = new DeviceStore(this);
        	 deviceDao.deleteDevices(bleAddr.trim());
        	 ConfigDatabase db = new ConfigDatabase(this);
		     // The app config keeps one selected device address; if it is this device it is
		     // blanked so the config no longer names the deleted row.
		     if (db.countAppInfo()>0){
			     LockConfig config = db.getAppInfo();
			    if(config.getAddress().equals(bleAddr)){
					config.setAddress("");
					db.updateAppInfo(config); 
			    }
		     }
		     db.close();
             finish();
			break;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit);
		// A missing resource only logs, and any views not yet looked up stay null.
		try {
			carNames =getResources().getStringArray(R.array.chebiao);
			carImage=(ImageView)this.findViewById(R.id.imagecar);
			selectCarButton=(Button)this.findViewById(R.id.edit_selectic);
			carLogoEdit=(EditText)this.findViewById(R.id.edit_carlogo);
			motoLogoEdit=(EditText)this.findViewById(R.id.edit_motologo);
			bleAddrView=(TextView)this.findViewById(R.id.edit_view_bleaddr);
			saveButton=(Button)this.findViewById(R.id.edit_save);
			deleteButton =(Button) this.findViewById(R.id.edit_delete);
			selectCarButton.setOnClickListener(this);
			saveButton.setOnClickListener(this);
			deleteButton.setOnClickListener(this);
			carImage.setOnClickListener(this);
		} catch (Resources.NotFoundException e) {
			Log.e("EditActivity", "try--onCreate1");
		}
		try {
			Intent intent = getIntent();
			bleAddr = intent.getStringExtra("bleaddr");
			deviceDao = new DeviceStore(this);
			// The form is filled only when a row exists for the address; otherwise it starts empty
			// and imageId stays 0.
			DeviceInfo dInfo = deviceDao.getDevice(bleAddr);
			if(dInfo != null){
				bleAddrView.setText(bleAddr);
				motoLogoEdit.setText(dInfo.getPin());
				carLogoEdit.setText(dInfo.getSerial());
				imageId = dInfo.getMode();
            	carImage.setImageResource(imageId);
			}
		} catch (Exception e) {
			Log.e("EditActivity", "try--onCreate2");
		}
		
	}
	
	@Override
	protected void onStop() {
		// Closes the store from onCreate or from the last Save or Delete, whichever assigned
		// deviceDao last.
		deviceDao.close();
		super.onStop();
		
	}
}
