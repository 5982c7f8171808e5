/*
 * Guards entry to Maincontrol with an app password kept in the single tb_app config row. onResume
 * picks the mode: a row whose passwordEn is not 10 goes straight to Maincontrol, and an empty
 * password or no row turns the screen into a set-password form with a confirm field. onClick then
 * either stores a new password or compares the entry with the stored one. A long press on the help
 * text opens a dialog whose OK button goes to DeleteConfirmListener with the typed text.
 */
package com.calmero.aod;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calmero.db.ConfigDatabase;
import com.calmero.model.LockConfig;


@SuppressLint("CutPasteId")
public class Loading extends Activity implements View.OnClickListener,View.OnLongClickListener{
	
	EditText  passwordEdit,confirmEdit;
    TextView helpView;
    ImageView headerView;
    Button enterButton;
    
    @Override
    public void onClick(View v) {

		// Built before the switch so every successful branch can start Maincontrol and then finish
		// this screen.
		Intent intent = new Intent(Loading.this, Maincontrol.class);
		switch (v.getId()) {
		case R.id.load_enter:
			String userPassword = passwordEdit.getText().toString().trim();
			String confrimPassword =confirmEdit.getText().toString().trim();
			ConfigDatabase db = new ConfigDatabase(this);
			if (db.countAppInfo()>0){
				 String password = db.getAppInfo().getPassword();
				 // The database is closed right after reading, so each later write opens a fresh
				 // ConfigDatabase.
				 db.close();
				 // Row exists but holds no password: the entry is taken as a new password and must
				 // be non-empty and match the confirm field, so "1234" with "1234" is saved, while
				 // "1234" with "123" clears both fields.
				 if(password.trim().length()==0){
					if(userPassword.length()>0){
						if(userPassword.equals(confrimPassword)){
							db = new ConfigDatabase(this);
							LockConfig info = db.getAppInfo();
							info.setPassword(userPassword);
							db.updateAppInfo(info);
							db.close();
							startActivity(intent);
							finish();
						}else{
							 Toast.makeText(Loading.this, R.string.PasswordWrong_2, Toast.LENGTH_SHORT).show();
						     passwordEdit.setText("");
						     confirmEdit.setText(""); 
						}
					}else{
						Toast.makeText(Loading.this, R.string.PasswordWrong, Toast.LENGTH_SHORT).show();
			            onResume();
					}
			  }else{
				 // Both sides are trimmed before comparing, so spaces around the entry are
				 // ignored.
				 if(passwordEdit.getText().toString().trim().equals(password.trim())){			
					 startActivity(intent);
					 finish();
				    }else{
				     Toast.makeText(Loading.this, R.string.PasswordWrong, Toast.LENGTH_SHORT).show();			 
			    	}
				}
			 }else{
			        // No config row yet, so the first password entered creates it.
			        db.close();
					if(userPassword.length()>0){
						if(userPassword.equals(confrimPassword)){
							 db = new ConfigDatabase(this);
							 // Constructor order is password, autoEn, passwordEn, bleaddr,
							 // background, volume, key; passwordEn 10 is the value onResume treats
							 // as password required, and volume starts at 9.
							 LockConfig info = new LockConfig(userPassword,0,10,"",0,9,new byte[]{(byte)0xFF,(byte)0xFF,(byte)0xFF});
							 // Checked again after reopening, so a row that already exists is
							 // updated rather than duplicated.
							 if (db.countAppInfo()==0){
								  db.insertAppInfo(info);
							 }else{
								  db.updateAppInfo(info);
							 }
							 db.close();
							 startActivity(intent);
							 finish();
						}else{
							 Toast.makeText(Loading.this, R.string.PasswordWrong_2, Toast.LENGTH_SHORT).show();
						     passwordEdit.setText("");
						     confirmEdit.setText(""); 
						}
					}else{
						Toast.makeText(Loading.this, R.string.PasswordWrong, Toast.LENGTH_SHORT).show();
					}
			       }
			   break;
		        }

	     }
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_loading);
		ActionBar actionBar = getActionBar();
		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.setDisplayShowTitleEnabled(false);
		try {
		    passwordEdit = (EditText)findViewById(R.id.editText_load_password);
		    confirmEdit = (EditText)findViewById(R.id.EditText_again_password);
			helpView = (TextView)findViewById(R.id.textView_load_help);
		    enterButton  = (Button) findViewById(R.id.load_enter);
		    headerView = (ImageView) findViewById(R.id.load_header);
		    RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.loadlayout);
		    relativeLayout.getViewTreeObserver().addOnPreDrawListener(new LayoutSizeListener(this,relativeLayout));
		    enterButton.setOnClickListener(this);
		    helpView.setOnLongClickListener(this);
		} catch (Exception e) {
			Log.e("onCreate", "try--onCreate");
		}
	}

	
	@Override
	public boolean onLongClick(View v) {
        final EditText iEditText = new EditText(this);
	    iEditText.setHint(R.string.EngineNumber_2);
	    AlertDialog.Builder iBuilder = new AlertDialog.Builder(this);
	    iBuilder.setPositiveButton(R.string.OK, new DeleteConfirmListener(this,iEditText));
	    iBuilder.setView(iEditText);
	    iBuilder.setTitle(R.string.ForgetPasswordOperationMethod);
	    iBuilder.setMessage(R.string.ForgetPasswordOperationMethodExplain);
	    iBuilder.setNegativeButton(R.string.Cancel, null);
	    iBuilder.create().show();
	    // The keyboard task is posted 499 ms after show(), so it runs once the dialog is up; it
	    // receives the dialog's text field.
	    iEditText.postDelayed(new ShowKeyboardTask(this,iEditText), 400+99);
		// Returning false leaves the long press unconsumed.
		return false;
	}
 @Override
 protected void onResume() {
	 Log.e("onCreate", "Loading-onResume");
	 super.onResume();
	 try{
		 ConfigDatabase db = new ConfigDatabase(this);
		 if (db.countAppInfo()>0 ){
			 // Any passwordEn other than 10 means no password is required; finish() does not
			 // return, so the check below still runs once.
			 if( db.getAppInfo().getPasswordEnabled()!=10){
				 Intent intent = new Intent(Loading.this, Maincontrol.class);
				 startActivity(intent);
				 finish();
			 }
			 // A row with an empty password also switches to set-password mode, but keeps the
			 // confirm field's hint from the layout.
			 if( db.getAppInfo().getPassword().length()==0 ){
				 passwordEdit.setHint(R.string.please_inputnew_password);  
				 confirmEdit.setVisibility(View.VISIBLE);
				 enterButton.setText(R.string.SettingPassword);
			 }
	      }else{
	    	 passwordEdit.setHint(R.string.please_inputnew_password);
	    	 confirmEdit.setHint(R.string.please_inputnew_passwordagain);
	    	 confirmEdit.setVisibility(View.VISIBLE);
	    	 enterButton.setText(R.string.SettingPassword);
	      }
		 db.close();
	 }catch (Exception e) {
		Log.e("onCreate", "try--onResume");
		}
	
}

}
