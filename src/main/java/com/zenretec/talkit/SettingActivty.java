/*
 * Loads the stored user name into the field when the screen is created. It writes the name back
 * only when Save is tapped and then closes, so leaving by Back keeps the old value.
 */
package com.zenretec.talkit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

/**
 * Settings: the user name that the transcript fetch and the upload read, and a way to Help.
 */
public class SettingActivty extends Activity {
	private Context context;
	private EditText edtUsername;
	private Button btnSave, btnHelp;
	private SharedPreferences pref;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		initControls();
		clickEvents();
	}

	public void initControls() {
		context = SettingActivty.this;
		edtUsername = (EditText) findViewById(R.id.edtUsername);
		btnSave = (Button) findViewById(R.id.btnSave);
		btnHelp = (Button) findViewById(R.id.btnHelp);
		// The file and key, UserDetail and Username, must match what the rest of the app reads, or
		// the saved name is not seen.
		pref = getSharedPreferences("UserDetail", MODE_PRIVATE);
		edtUsername.setText(pref.getString("Username", ""));
	}

	public void clickEvents() {
		btnSave.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// commit writes before it returns, so the name is stored by the time the screen
				// closes; an empty field stores an empty name rather than removing the key.
				pref.edit().putString("Username", edtUsername.getText().toString()).commit();
				finish();
			}
		});

		btnHelp.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startActivity(new Intent(context, HelpActivity.class));
				overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
			}
		});
	}
}
