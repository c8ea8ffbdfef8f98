/*
 * Robolectric tests of the launch path and the main menu. The splash activity opens Home even when
 * offline, and Home starts the download service. Each menu row opens the activity at its position,
 * and Disclamer loads its text into a WebView.
 */
package prinevel.applegends.in.offlinetrainschedule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

	@Test
	public void offlineStartOpensHomeWhichStartsTheDownloadService() {
		AppTestSupport.network(false);
		splesh launcher = Robolectric.buildActivity(splesh.class).setup().get();
		// nextStarted keeps running the main looper until splesh has started an activity, so a
		// delayed start is still caught.
		Intent next = AppTestSupport.nextStarted(launcher);
		assertEquals(Home.class.getName(), next.getComponent().getClassName());

		Home home = Robolectric.buildActivity(Home.class, next).setup().get();
		assertEquals(Backgrounddownloaddata.class.getName(),
				shadowOf(home).getNextStartedService().getComponent().getClassName());
	}

	@Test
	public void eachHomeEntryOpensItsScreen() {
		AppTestSupport.network(false);
		Home home = Robolectric.buildActivity(Home.class).setup().get();
		ListView entries = (ListView) home.findViewById(R.id.homelist);
		// These are the expected class names in menu order, and they must follow Home.SCREENS and
		// home_entries.
		String[] expected = { "Off_TrainSchedule", "Off_TrainbetweenTwoStation", "Off_LiveStation",
				"Coachpositionselect", "Whetherfirstpage", "Canceltrainswebview", "Reschduledwebview",
				"Divertwebview", "Disclamer" };
		// The row count is checked first, so a missing or extra entry fails here rather than at an
		// index.
		assertEquals(expected.length, entries.getAdapter().getCount());
		for (int i = 0; i < expected.length; i++) {
			shadowOf(entries).performItemClick(i);
			Intent intent = shadowOf(home).getNextStartedActivity();
			// The expected name is the package name plus the simple name, so every screen must sit
			// in the app's root package.
			assertEquals(home.getPackageName() + "." + expected[i], intent.getComponent().getClassName());
			// Each screen is built with the intent it was started with, and it must not be
			// finishing straight after setup while offline.
			Activity screen = Robolectric.buildActivity(activityClass(intent), intent).setup().get();
			assertTrue(expected[i] + " is not showing", !screen.isFinishing());
		}
	}

	@Test
	public void disclaimerLoadsItsText() {
		Disclamer page = Robolectric.buildActivity(Disclamer.class).setup().get();
		WebView web = (WebView) page.findViewById(R.id.webView1);
		String html = shadowOf(web).getLastLoadData().data;
		assertTrue(html.startsWith("<html><body>"));
		assertTrue(html.contains("We are not liable for any loss or damage"));
	}

	@SuppressWarnings("unchecked")
	private static Class<? extends Activity> activityClass(Intent intent) {
		try {
			return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}
}
