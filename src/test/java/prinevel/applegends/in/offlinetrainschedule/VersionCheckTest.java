/*
 * Checks the launcher's version check against the store version the server reports. A matching
 * version goes straight to Home. A store version of 1.1 or 0.9 brings up a dialog that cannot be
 * cancelled, whose two buttons either go on to Home or open the market page. An empty store
 * version counts as a failed check and goes to Home. Timetable.setStoreVersion sets the server's
 * answer before the launcher starts, and the @After method resets it so later tests see the
 * default.
 */
package prinevel.applegends.in.offlinetrainschedule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standin.Timetable;

@RunWith(RobolectricTestRunner.class)
public class VersionCheckTest {

	private static final String PACKAGE = "prinevel.applegends.in.offlinetrainschedule";

	@Before
	public void online() {
		AppTestSupport.startServer();
		AppTestSupport.network(true);
	}

	@After
	public void storeAsInItsData() {
		Timetable.resetStoreVersions();
	}

	private splesh start() {
		return Robolectric.buildActivity(splesh.class).setup().get();
	}

	private Dialog updateDialog(splesh launcher) {
		// The check finishes in the background, so the test polls until some dialog exists before
		// looking at it.
		AppTestSupport.idleUntil("the update dialog", () -> ShadowDialog.getLatestDialog() != null);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertFalse(shadowOf(dialog).isCancelable());
		// While the dialog is up, the launcher must not have started Home or anything else.
		assertNull(shadowOf(launcher).getNextStartedActivity());
		return dialog;
	}

	@Test
	public void sameVersionAsTheStoreOpensHome() {
		splesh launcher = start();
		assertEquals(Home.class.getName(), AppTestSupport.nextStarted(launcher).getComponent().getClassName());
		assertNull(ShadowDialog.getLatestDialog());
		assertTrue(launcher.isFinishing());
	}

	@Test
	public void newerStoreVersionAsksAndLaterOpensHome() {
		Timetable.setStoreVersion(PACKAGE, "1.1");
		splesh launcher = start();
		Dialog dialog = updateDialog(launcher);
		// button1 dismisses the dialog and carries on to Home.
		dialog.findViewById(R.id.button1).performClick();
		assertFalse(dialog.isShowing());
		assertEquals(Home.class.getName(), AppTestSupport.nextStarted(launcher).getComponent().getClassName());
	}

	@Test
	public void updateSendsTheMarketIntent() {
		Timetable.setStoreVersion(PACKAGE, "0.9");
		splesh launcher = start();
		Dialog dialog = updateDialog(launcher);
		// button2 starts a view intent for the app's market page and finishes the launcher.
		dialog.findViewById(R.id.button2).performClick();
		Intent market = AppTestSupport.nextStarted(launcher);
		assertEquals(Intent.ACTION_VIEW, market.getAction());
		assertEquals("market://details?id=" + PACKAGE, market.getDataString());
		assertTrue(launcher.isFinishing());
	}

	@Test
	public void failedCheckOpensHome() {
		// An empty store version makes the check fail, and the launcher must still reach Home with
		// no dialog.
		Timetable.setStoreVersion(PACKAGE, "");
		splesh launcher = start();
		assertEquals(Home.class.getName(), AppTestSupport.nextStarted(launcher).getComponent().getClassName());
		assertNull(ShadowDialog.getLatestDialog());
	}
}
