/*
 * Shows which recording is active and opens the Notes and Settings screens. On a launch before
 * Help has been seen, it hands straight over to Help and finishes. The active name lives in
 * GlobalClass.ActiveFileName, which is shared with the Notes screen. That screen reports back
 * through the static flags here and through GlobalClass.isReloaded, and onResume applies those
 * reports each time this screen comes back, so a report takes effect only after the other screen
 * has closed.
 */
package com.zenretec.talkit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenretec.GlobalClass.GlobalClass;

/**
 * The Dictate screen and the launcher. It shows the active recording and opens Notes and
 * Settings; it records nothing.
 */
public class AudioRecorderActivity extends Activity {
	/** Set to 1 by the unsubmitted list when the active recording was deleted or submitted. */
	public static int filedeleted = 0;
	/** Set by NoteActivity: 0 when unsubmitted recordings were found, 1 for none. */
	public static int nonotefound = 0;
	private Context context;
	private TextView txtActiveFile;
	private LinearLayout ll_notes, ll_setting;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_audio_recorder);
		initControls();
		clickEvents();
		// Help comes first until its first visit writes "FirstTime"; closing it then comes back here.
		if (getSharedPreferences("info", MODE_PRIVATE).getString("FirstTime", "").equals("")) {
			startActivity(new Intent(context, HelpActivity.class));
			// Without finish, Back from Help would return to this screen before the first-time
			// Help had been closed.
			finish();
		}
	}

	public void initControls() {
		context = AudioRecorderActivity.this;
		txtActiveFile = (TextView) findViewById(R.id.txtActiveFile);
		ll_notes = (LinearLayout) findViewById(R.id.ll_Notes);
		ll_setting = (LinearLayout) findViewById(R.id.ll_Setting);
	}

	public void clickEvents() {
		ll_notes.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startActivity(new Intent(context, NoteActivity.class));
				// This is called straight after startActivity so that the slide applies to this
				// transition.
				overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
			}
		});

		ll_setting.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startActivity(new Intent(context, SettingActivty.class));
				overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Takes what the unsubmitted list handed back: a deleted active recording, then a loaded one.
		if (filedeleted == 1) {
			filedeleted = 0;
			// The deletion check runs before the reload check, so if both are set on one return,
			// the loaded recording wins.
			GlobalClass.ActiveFileName = "";
		}
		if (GlobalClass.isReloaded) {
			GlobalClass.isReloaded = false;
			GlobalClass.ActiveFileName = GlobalClass.fileRestartPath;
		}
		// An empty name, whether it was never set or was cleared above, shows the placeholder
		// text.
		txtActiveFile.setText(GlobalClass.ActiveFileName.equals("") ? "No active recording"
				: "Active recording: " + GlobalClass.ActiveFileName);
	}
}
