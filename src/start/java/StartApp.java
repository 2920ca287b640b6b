/*
 * Drives the launch path one screen at a time. open builds each activity that the previous one
 * started and recurses until a screen starts nothing, and print walks the visible view tree,
 * writing out every text it finds. The only user action taken is the Close tap on Help; the screen
 * that Help then starts is followed in the same way.
 */
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.zenretec.talkit.AppTest;
import com.zenretec.talkit.HelpActivity;
import com.zenretec.talkit.R;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The app's start under Robolectric: starts the service stand-in (its data in -Ddata, by default
 * target/service-data), taps the launcher icon and prints each screen that opens. On a first launch
 * Help comes first; its Close goes on to Dictate.
 * Run: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		// A -Ddata folder keeps transcripts and uploads between runs, and mkdirs lets a fresh
		// folder be used.
		File data = new File(System.getProperty("data", "target/service-data"));
		data.mkdirs();
		AppTest.startService(data);
		Context app = RuntimeEnvironment.getApplication();
		Activity screen = open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
		if (screen instanceof HelpActivity) {
			System.out.println("-- tap Close");
			screen.findViewById(R.id.btnClose).performClick();
			// Close started the next screen outside open, so that screen is fetched here from
			// Help's shadow.
			open(shadowOf(screen).getNextStartedActivity());
		}
	}

	/** Opens the screen that the intent names, prints it, and follows whatever it opens next. */
	private static Activity open(Intent intent) throws ClassNotFoundException {
		Activity screen = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
				.asSubclass(Activity.class), intent).setup().get();
		// A screen that finished in onCreate, as Dictate does on a first launch, is named but not
		// printed.
		System.out.println("== " + screen.getClass().getSimpleName() + (screen.isFinishing() ? " closes" : ""));
		if (!screen.isFinishing()) {
			print(screen.getWindow().getDecorView());
		}
		Intent next = shadowOf(screen).getNextStartedActivity();
		// The recursion ends at the first screen that starts nothing.
		return next == null ? screen : open(next);
	}

	private static void print(View view) {
		// An invisible or gone view hides its whole subtree, so its children are skipped as well.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		// Buttons are TextViews, so the Button test sits inside this branch; buttons print in
		// brackets, and empty texts do not print at all.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("  " + (view instanceof Button ? "[" + ((TextView) view).getText() + "]"
					: ((TextView) view).getText()));
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
