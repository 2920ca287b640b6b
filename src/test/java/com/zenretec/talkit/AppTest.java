/*
 * Base for the screen tests. Each test gets temporary recording and service folders, a running
 * TranscriptService on a free port, and reset statics in GlobalClass and AudioRecorderActivity,
 * because those statics outlive every activity and would otherwise carry over between tests. The
 * helpers open screens, follow an activity to the one it started, read rows and texts, and read
 * the latest dialog's message. The service is stopped after each test.
 */
package com.zenretec.talkit;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.amplitude.api.Amplitude;
import com.sun.net.httpserver.HttpServer;
import com.zenretec.GlobalClass.GlobalClass;
import com.zenretec.GlobalClass.DoctorInfo;

import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import transcription.TranscriptService;

/** Starts each test with fresh app state, the service stand-in and an offline analytics client. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	protected Context app;
	protected File data;
	protected HttpServer service;

	/** Starts the service stand-in on a free port and points the app's service URLs at it. */
	public static HttpServer startService(File data) throws IOException {
		// Port 0 lets the system pick the port, and the real port is then read back from the bound
		// address.
		HttpServer server = TranscriptService.start(0, data);
		String base = "http://127.0.0.1:" + server.getAddress().getPort();
		// These GlobalClass URLs are static, so every later fetch and upload in the process goes
		// to this server until they are reassigned.
		GlobalClass.getFiles = base + "/android/WebService.asmx?op=GetTranscripts";
		GlobalClass.fileUploadUrl = base + "/webapi/api/Values/UploadFileTest";
		// Offline keeps the analytics SDK from sending events out, while AnalyticsTest still finds
		// its log lines.
		Amplitude.getInstance().setOffline(true);
		return server;
	}

	@Before
	public void setUp() throws IOException {
		app = RuntimeEnvironment.getApplication();
		data = folder.newFolder("service");
		service = startService(data);
		// Background work runs at once; its results still wait for the main looper.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		// The app looks for recordings under GlobalClass.path, so each test starts with an empty
		// folder.
		GlobalClass.path = folder.newFolder("ZenreTec");
		GlobalClass.arrDoctor = new ArrayList<DoctorInfo>();
		GlobalClass.ActiveFileName = "";
		GlobalClass.isReloaded = false;
		AudioRecorderActivity.filedeleted = 0;
	}

	@After
	public void tearDown() {
		service.stop(0);
	}

	protected void saveUser(String name) {
		app.getSharedPreferences("UserDetail", Context.MODE_PRIVATE).edit().putString("Username", name).commit();
	}

	protected static void idle() {
		// Runs the main-looper tasks that fall due within 300 ms of fake time, which is enough for
		// the results that background work posts back.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
	}

	/** The activity that the given one started, created and resumed as the system would. */
	protected static <T extends Activity> T follow(Activity from, Class<T> expected) {
		Intent next = shadowOf(from).getNextStartedActivity();
		// A wrong screen fails here with both class names; if nothing was started, next is null
		// and this line throws instead.
		assertEquals(expected.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(expected, next).setup().get();
	}

	/** Dictate on a launch after the first, when Help no longer comes first. */
	protected ActivityController<AudioRecorderActivity> openDictate() {
		// Any non-empty FirstTime value skips Help, because Dictate tests only for the empty
		// string.
		app.getSharedPreferences("info", Context.MODE_PRIVATE).edit().putString("FirstTime", "first").commit();
		return Robolectric.buildActivity(AudioRecorderActivity.class).setup();
	}

	protected static NoteActivity openNotes() {
		NoteActivity notes = Robolectric.buildActivity(NoteActivity.class).setup().get();
		idle();
		return notes;
	}

	protected void goOffline() {
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setDefaultNetworkActive(false);
	}

	protected static ListView list(Activity notes) {
		return (ListView) notes.findViewById(R.id.lstNotes);
	}

	/** Row i of the Notes list, laid out as the list shows it. */
	protected static View row(Activity notes, int i) {
		// The list has no row views until they are laid out; populateItems creates them so that
		// getChildAt can find them.
		shadowOf(list(notes)).populateItems();
		return list(notes).getChildAt(i);
	}

	protected static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	protected static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	protected static String dialogMessage() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Gives null once the latest dialog has been dismissed, so a closed dialog is not read as
		// the current message.
		return dialog.isShowing() ? ((TextView) dialog.findViewById(R.id.txtMessage)).getText().toString() : null;
	}
}
