/*
 * Builds screens the way a launch or a tap would and checks where each one leads: the launcher
 * intent, Help's Close on a first and a later visit, the Save and Help buttons in Settings, and
 * the bottom bars between Dictate, Notes and Settings.
 */
package com.zenretec.talkit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Start, Help, Settings and the bottom bars. */
public class DictateTest extends AppTest {

	private Activity launch() throws ClassNotFoundException {
		// The launcher activity is resolved from the manifest rather than named, so the test
		// covers what the icon really opens.
		Intent icon = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		return Robolectric.buildActivity(Class.forName(icon.getComponent().getClassName())
				.asSubclass(Activity.class), icon).setup().get();
	}

	@Test
	public void launcherOpensHelpOnFirstLaunchThenDictate() throws Exception {
		Activity first = launch();
		assertTrue(first instanceof AudioRecorderActivity);
		// No FirstTime value is stored yet, so Dictate finishes and starts Help. Opening Help
		// stores it, which is why the second launch stays on Dictate.
		assertTrue(first.isFinishing());
		follow(first, HelpActivity.class);

		Activity second = launch();
		assertFalse(second.isFinishing());
		assertNull(shadowOf(second).getNextStartedActivity());
		assertEquals("No active recording", text(second, R.id.txtActiveFile));
	}

	@Test
	public void helpCloseGoesToDictateOnFirstVisitAndOnlyReturnsLater() {
		HelpActivity firstVisit = Robolectric.buildActivity(HelpActivity.class).setup().get();
		firstVisit.findViewById(R.id.btnClose).performClick();
		assertTrue(firstVisit.isFinishing());
		follow(firstVisit, AudioRecorderActivity.class);

		// The first Help visit above stored FirstTime, so this Close only finishes and starts
		// nothing.
		HelpActivity later = Robolectric.buildActivity(HelpActivity.class).setup().get();
		later.findViewById(R.id.btnClose).performClick();
		assertTrue(later.isFinishing());
		assertNull(shadowOf(later).getNextStartedActivity());
	}

	@Test
	public void settingsSavesUserNameAndOpensHelp() {
		SettingActivty settings = Robolectric.buildActivity(SettingActivty.class).setup().get();
		((EditText) settings.findViewById(R.id.edtUsername)).setText("drsmith");
		settings.findViewById(R.id.btnSave).performClick();
		assertEquals("drsmith", app.getSharedPreferences("UserDetail", Context.MODE_PRIVATE).getString("Username", ""));

		settings.findViewById(R.id.btnHelp).performClick();
		follow(settings, HelpActivity.class);
	}

	@Test
	public void dictateAndNotesBarsLeadToEachOtherAndSettings() {
		AudioRecorderActivity dictate = openDictate().get();
		dictate.findViewById(R.id.ll_Notes).performClick();
		NoteActivity notes = follow(dictate, NoteActivity.class);
		// idle lets the Notes fetch settle before its buttons are used.
		idle();
		notes.findViewById(R.id.ll_Dectate).performClick();
		assertTrue(notes.isFinishing());

		// Notes finished on the Dictate tap, so a fresh Notes is opened to try Settings.
		notes = openNotes();
		notes.findViewById(R.id.ll_Setting).performClick();
		assertTrue(notes.isFinishing());
		follow(notes, SettingActivty.class);
	}
}
