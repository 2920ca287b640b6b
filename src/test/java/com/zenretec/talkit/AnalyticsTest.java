/*
 * Opens Help and then Notes, then polls the captured log until both visit events appear, giving up
 * after 50 tries of 100 ms each.
 */
package com.zenretec.talkit;

import static org.junit.Assert.assertEquals;

import android.util.Log;

import com.amplitude.api.Amplitude;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

/** Help and Notes log their visits through the Amplitude SDK, kept offline. */
public class AnalyticsTest extends AppTest {

	@Test
	public void helpAndNotesLogTheirVisits() throws InterruptedException {
		// The SDK says so at debug level as its worker thread takes each event.
		Amplitude.getInstance().setLogLevel(Log.DEBUG);
		Robolectric.buildActivity(HelpActivity.class).setup();
		openNotes();
		List<String> logged = new ArrayList<String>();
		// Each pass rebuilds the list from the whole log and stops at two entries, so the
		// assertion also checks their order: Help before Notes.
		for (int tries = 0; tries < 50 && logged.size() < 2; tries++) {
			Thread.sleep(100);
			logged.clear();
			for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("com.amplitude.api.AmplitudeClient")) {
				if (item.msg.startsWith("Logged event to Amplitude: Navigated")) {
					logged.add(item.msg.substring("Logged event to Amplitude: ".length()));
				}
			}
		}
		assertEquals(List.of("Navigated to Help View", "Navigated to Notes View"), logged);
	}
}
