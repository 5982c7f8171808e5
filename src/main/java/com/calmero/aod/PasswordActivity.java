package com.calmero.aod;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Switch;

import com.calmero.db.ConfigDatabase;

/**
 * Switches the start password on or off, and changes it.
 */
public class PasswordActivity extends Activity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_password);
		Switch passwordSwitch = (Switch) findViewById(R.id.Pass_p);
		ConfigDatabase db = new ConfigDatabase(this);
		passwordSwitch.setChecked(db.countAppInfo() > 0 && db.getAppInfo().getPasswordEnabled() == 10);
		db.close();
		passwordSwitch.setOnCheckedChangeListener(new PasswordCheckChangeListener(this));
		findViewById(R.id.Pass_change).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		EditText oldField = passwordField(R.string.OldPassword);
		EditText newField = passwordField(R.string.please_inputnew_password);
		EditText confirmField = passwordField(R.string.please_inputnew_passwordagain);
		LinearLayout fields = new LinearLayout(this);
		fields.setOrientation(LinearLayout.VERTICAL);
		fields.addView(oldField);
		fields.addView(newField);
		fields.addView(confirmField);
		new AlertDialog.Builder(this).setTitle(R.string.ChangePassword).setView(fields)
				.setPositiveButton(R.string.OK, new PasswordChangeListener(this, oldField, newField, confirmField))
				.setNegativeButton(R.string.Cancel, null).show();
	}

	private EditText passwordField(int hint) {
		EditText field = new EditText(this);
		field.setHint(hint);
		field.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		return field;
	}
}
