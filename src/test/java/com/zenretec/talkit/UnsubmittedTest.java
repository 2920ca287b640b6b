/*
 * Puts small .m4a files in GlobalClass.path as recordings and drives the Unsubmitted tab: the list
 * with its dates and active marker, and the row menu's Load, Submit, Delete and Cancel. It checks
 * what each action leaves on disk, in the list, on Dictate and in the service's uploads. Each file
 * holds "audio of " plus its name, so an upload can be compared byte for byte.
 */
package com.zenretec.talkit;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;

import com.zenretec.GlobalClass.GlobalClass;
import com.zenretec.GlobalClass.Web_service;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The Unsubmitted tab: list, Load, Submit, Delete and Cancel. */
public class UnsubmittedTest extends AppTest {

	private File record(String name) throws IOException {
		File file = new File(GlobalClass.path, name + ".m4a");
		Files.write(file.toPath(), ("audio of " + name).getBytes());
		return file;
	}

	private static NoteActivity openUnsubmitted() {
		NoteActivity notes = openNotes();
		// Notes opens on Completed; this tap switches to the tab whose rows are the recordings.
		notes.findViewById(R.id.ll_unsubmitted).performClick();
		return notes;
	}

	/** Taps the row and returns its menu. */
	private static Dialog menu(NoteActivity notes, int i) {
		row(notes, i).performClick();
		return ShadowDialog.getLatestDialog();
	}

	private static int rows(NoteActivity notes) {
		return list(notes).getAdapter().getCount();
	}

	@Test
	public void listsRecordingsWithDatesAndMarksTheActiveOne() throws IOException {
		// The row shows the file's modification time in the default time zone, so the expected
		// text is built with the same format rather than written out.
		record("a").setLastModified(1765000000000L);
		record("b");
		// Only b is active, so b carries the marker and its menu hides Load, while a keeps Load.
		GlobalClass.ActiveFileName = "b.m4a";
		NoteActivity notes = openUnsubmitted();

		assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(1765000000000L)),
				text(row(notes, 0), R.id.txtFileName));
		assertEquals(View.GONE, row(notes, 0).findViewById(R.id.txtIsActive).getVisibility());
		assertEquals(View.VISIBLE, row(notes, 1).findViewById(R.id.txtIsActive).getVisibility());
		assertEquals(View.VISIBLE, menu(notes, 0).findViewById(R.id.btnLoad).getVisibility());
		assertEquals(View.GONE, menu(notes, 1).findViewById(R.id.btnLoad).getVisibility());
	}

	@Test
	public void noRecordingsHidesTheList() {
		NoteActivity notes = openUnsubmitted();
		assertEquals(View.GONE, notes.findViewById(R.id.lstNotes).getVisibility());
		assertEquals(1, AudioRecorderActivity.nonotefound);
	}

	@Test
	public void loadMakesTheRecordingActiveOnDictate() throws IOException {
		record("a");
		record("b");
		ActivityController<AudioRecorderActivity> dictate = openDictate();
		dictate.get().findViewById(R.id.ll_Notes).performClick();
		// Pausing Dictate lets the later resume run onResume, which is where the loaded name is
		// picked up from GlobalClass.
		dictate.pause();
		NoteActivity notes = follow(dictate.get(), NoteActivity.class);
		idle();
		notes.findViewById(R.id.ll_unsubmitted).performClick();

		// Loading row 1, file b, finishes Notes; the name reaches Dictate only when Dictate
		// resumes.
		menu(notes, 1).findViewById(R.id.btnLoad).performClick();
		assertTrue(notes.isFinishing());
		dictate.resume();
		assertEquals("Active recording: b.m4a", text(dictate.get(), R.id.txtActiveFile));
		assertEquals(View.VISIBLE, row(openUnsubmitted(), 1).findViewById(R.id.txtIsActive).getVisibility());
	}

	@Test
	public void submitUploadsForTheSavedUserThenRemovesTheRecording() throws IOException {
		File a = record("a");
		record("b");
		saveUser("drsmith");
		NoteActivity notes = openUnsubmitted();

		// Row 0 is file a. The success message appears only after idle delivers the upload's
		// posted result.
		menu(notes, 0).findViewById(R.id.btnSubmit).performClick();
		idle();
		assertEquals("Your job has been submitted and will be transcribed within 8 business hours.", dialogMessage());
		assertFalse(a.exists());
		assertEquals(1, rows(notes));
		assertArrayEquals("audio of a".getBytes(), Files.readAllBytes(new File(data, "drsmith/uploads/a.m4a").toPath()));
	}

	@Test(expected = IOException.class)
	public void anUploadThatFailsThrowsRatherThanGivingTheLastAnswer() throws IOException {
		Web_service upload = new Web_service();
		// The first call succeeds, so an answer is already held when the second call, which names
		// a file that does not exist, fails.
		upload.makeServiceFileUpload("drsmith", record("a"));
		upload.makeServiceFileUpload("drsmith", new File(GlobalClass.path, "missing.m4a"));
	}

	@Test
	public void submitRefusedOrOfflineKeepsTheRecording() throws IOException {
		File a = record("a");
		NoteActivity notes = openUnsubmitted();
		menu(notes, 0).findViewById(R.id.btnSubmit).performClick();
		idle();
		// No user name is saved, so the service answers 101 and the app reports that the file was
		// not uploaded.
		assertEquals("Your file not uploaded.", dialogMessage());

		goOffline();
		menu(notes, 0).findViewById(R.id.btnSubmit).performClick();
		// Offline, the message comes at once without idle, and a keeps both its file and its row.
		assertEquals("No Internet Connection.", dialogMessage());
		assertTrue(a.exists());
		assertEquals(1, rows(notes));
	}

	@Test
	public void deleteAfterConfirmationRemovesTheActiveRecordingFromDictate() throws IOException {
		File a = record("a");
		record("b");
		GlobalClass.ActiveFileName = "a.m4a";
		NoteActivity notes = openUnsubmitted();

		menu(notes, 0).findViewById(R.id.btnDelete).performClick();
		Dialog confirm = ShadowDialog.getLatestDialog();
		assertEquals("Are You sure you want to delete this unsubmitted recording?", dialogMessage());
		confirm.findViewById(R.id.btnOk).performClick();
		assertFalse(a.exists());
		assertEquals(1, rows(notes));

		// A Dictate opened afterwards shows no active recording, because its onResume clears the
		// name once the list has flagged the deletion.
		assertEquals("No active recording", text(openDictate().get(), R.id.txtActiveFile));
	}

	@Test
	public void cancelClosesTheMenu() throws IOException {
		record("a");
		Dialog menu = menu(openUnsubmitted(), 0);
		assertTrue(menu.isShowing());
		menu.findViewById(R.id.btnCancel).performClick();
		assertFalse(menu.isShowing());
	}
}
