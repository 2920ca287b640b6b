/*
 * Writes transcripts as per-user property files in the service's data folder and saves a user
 * name. It then checks what the Completed tab lists, which screens its rows and bottom bar start,
 * and how an offline or failed fetch is reported.
 */
package com.zenretec.talkit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import org.junit.Test;

/** The Completed tab against the service stand-in, Undo and the detail screen. */
public class CompletedTest extends AppTest {

	private void addTranscript(String user, String name, String subject) throws IOException {
		File folder = new File(data, user);
		folder.mkdirs();
		// JobNumber is J- plus the file name, so file b shows as J-b. The row shows
		// TranscribedDate after "Date ", and the detail screen shows TranscriptionText.
		Files.writeString(new File(folder, name + ".properties").toPath(),
				"SubjectLine=" + subject + "\nJobNumber=J-" + name + "\nTranscribedDate=2026-12-01\n"
						+ "DictatingDate=2026-11-30\nContentNumber=1\nFileName=" + name + ".m4a\n"
						+ "TranscriptionText=Text of " + subject + "\n");
	}

	@Test
	public void listsOnlyTheSavedUsersTranscriptsAndReusesThem() throws IOException {
		// The third transcript sits in another user's folder and must not appear, which leaves two
		// rows.
		addTranscript("drsmith", "a", "Knee review");
		addTranscript("drsmith", "b", "Follow-up");
		addTranscript("drjones", "c", "Not mine");
		saveUser("drsmith");

		NoteActivity notes = openNotes();
		assertEquals(2, list(notes).getAdapter().getCount());
		// Rows come in file-name order, a before b, because the service sorts the files.
		assertEquals("Knee review", text(row(notes, 0), R.id.txtSubjectName));
		assertEquals("Date 2026-12-01", text(row(notes, 0), R.id.txtDateCreated));
		assertEquals("Follow-up", text(row(notes, 1), R.id.txtSubjectName));

		// The next visit shows the rows kept from the first, without asking the service.
		new File(data, "drsmith/b.properties").delete();
		assertEquals(2, list(openNotes()).getAdapter().getCount());
	}

	@Test
	public void tappingARowOpensItsDetailAndBackReturnsToNotes() throws IOException {
		addTranscript("drsmith", "a", "Knee review");
		addTranscript("drsmith", "b", "Follow-up");
		saveUser("drsmith");
		NoteActivity notes = openNotes();

		row(notes, 1).performClick();
		// Opening the detail finishes Notes, so Back from the detail has to start Notes again,
		// which the last step checks.
		assertTrue(notes.isFinishing());
		Activity_completedDetail detail = follow(notes, Activity_completedDetail.class);
		assertEquals("Follow-up", text(detail, R.id.txtSubjectName));
		assertEquals("J-b", text(detail, R.id.txtJobName));
		assertEquals("2026-12-01", text(detail, R.id.txtDate));
		assertEquals("Text of Follow-up", text(detail, R.id.txttranscriptiondetail));

		detail.findViewById(R.id.btnBack).performClick();
		assertTrue(detail.isFinishing());
		follow(detail, NoteActivity.class);
	}

	@Test
	public void detailBottomBarLeadsToDictateAndSettings() throws IOException {
		addTranscript("drsmith", "a", "Knee review");
		saveUser("drsmith");
		NoteActivity notes = openNotes();
		row(notes, 0).performClick();
		Activity_completedDetail detail = follow(notes, Activity_completedDetail.class);
		// The Dictate button is only checked for finishing the detail; a fresh Notes and detail
		// are then opened to try the Settings button.
		detail.findViewById(R.id.ll_Dectate).performClick();
		assertTrue(detail.isFinishing());

		notes = openNotes();
		row(notes, 0).performClick();
		detail = follow(notes, Activity_completedDetail.class);
		detail.findViewById(R.id.ll_Setting).performClick();
		assertTrue(detail.isFinishing());
		follow(detail, SettingActivty.class);
	}

	@Test
	public void offlineTheFetchAndUndoShowTheConnectionMessages() {
		goOffline();
		NoteActivity notes = openNotes();
		// The fetch and Undo report offline with different texts; Undo's text is the
		// Internet_Connection string resource.
		assertEquals("You have no Internet Connection.", dialogMessage());

		notes.findViewById(R.id.btnundo).performClick();
		assertEquals(notes.getString(R.string.Internet_Connection), dialogMessage());
	}

	@Test
	public void noTranscriptsHidesTheList() {
		saveUser("drsmith");
		// A saved user with no transcripts gets an answer with no rows, and the list is hidden
		// rather than shown empty.
		assertEquals(View.GONE, list(openNotes()).getVisibility());
	}

	@Test
	public void undoFetchesAgainAndIsDisabledOnUnsubmitted() throws IOException {
		addTranscript("drsmith", "a", "Knee review");
		saveUser("drsmith");
		NoteActivity notes = openNotes();
		assertEquals(1, list(notes).getAdapter().getCount());

		addTranscript("drsmith", "b", "Follow-up");
		notes.findViewById(R.id.btnundo).performClick();
		// idle lets the new fetch's result reach the list before the count; file b now makes two
		// rows.
		idle();
		assertEquals(2, list(notes).getAdapter().getCount());

		// A failed fetch is told, not shown as a fresh list.
		service.stop(0);
		notes.findViewById(R.id.btnundo).performClick();
		idle();
		assertEquals(notes.getString(R.string.Internet_Connection), dialogMessage());

		notes.findViewById(R.id.ll_unsubmitted).performClick();
		// On the Unsubmitted tab, Undo is both disabled and dimmed to half opacity.
		assertFalse(notes.findViewById(R.id.btnundo).isEnabled());
		assertEquals(0.5f, notes.findViewById(R.id.btnundo).getAlpha(), 0f);
	}
}
