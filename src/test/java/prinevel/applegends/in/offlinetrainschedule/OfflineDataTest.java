/*
 * Robolectric tests of downloading the offline timetable. The archive must come from the server
 * over https and be unpacked into trains_data.db off the main thread. When finished, the
 * "downloaddata" preference must read "2". Each test first deletes the unpacked database and
 * resets GlobalShare.downloadyes, so the path under test has to do the download itself. The cases
 * cover the Backgrounddownloaddata service, a screen button pressed while the service is busy, the
 * download buttons of four screens, and the offline prompt.
 */
package prinevel.applegends.in.offlinetrainschedule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.widget.TextView;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import prinevel.applegends.in.offlinetrainschedule.DataBasePackage.DBofflineDataBase;
import standin.ZipService;

@RunWith(RobolectricTestRunner.class)
public class OfflineDataTest {

	/**
	 * This is the path DBofflineDataBase resolves to for this package. Deleting it makes the app
	 * see no offline data.
	 */
	private final File offlineData = new File("data/data/prinevel.applegends.in.offlinetrainschedule/databases/trains_data.db");

	@Before
	public void noDataYet() {
		AppTestSupport.startServer();
		offlineData.delete();
		// downloadyes is a static flag that screens and the service share, so it is reset to "no"
		// for each test.
		GlobalShare.downloadyes = "no";
	}

	private int trainRows() {
		Cursor cursor = new DBofflineDataBase(AppTestSupport.context()).getReadableDatabase()
				.rawQuery("select count(*) from trains_data", null);
		cursor.moveToFirst();
		int rows = cursor.getInt(0);
		cursor.close();
		return rows;
	}

	/**
	 * Starts a download and checks that the archive comes over TLS and is unpacked before the main
	 * thread runs again.
	 */
	private void downloads(Runnable start) throws InterruptedException {
		// Cleared so that the scheme check below sees only the request made by this start.
		ZipService.lastScheme = null;
		start.run();
		// Polls for the file without running the main looper. If unpacking needed the main thread,
		// the file would never appear and the assertion would fail after ten seconds.
		for (long end = System.currentTimeMillis() + 10000; !offlineData.isFile(); Thread.sleep(20)) {
			assertTrue("unpacked off the main thread", System.currentTimeMillis() < end);
		}
		// Only now is the main looper run, until the preference reports the finished download as
		// "2".
		AppTestSupport.idleUntil("offline data", () -> "2".equals(AppTestSupport.downloadPreference()));
		assertEquals("https", ZipService.lastScheme);
	}

	@Test
	public void serviceStartedByHomeDownloadsAndUnzipsTheData() throws InterruptedException {
		downloads(() -> Robolectric.buildService(Backgrounddownloaddata.class).create());
		assertEquals("2", AppTestSupport.downloadPreference());
		assertTrue(offlineData.isFile());
		assertTrue(trainRows() > 0);
		// Once the service's download is done, the shared flag is back to "no".
		assertEquals("no", GlobalShare.downloadyes);
	}

	@Test
	public void screenButtonWaitsWhileTheServiceDownloads() {
		// The screen marks the data as wanted; the service, started after it, downloads.
		Off_TrainSchedule screen = Robolectric.buildActivity(Off_TrainSchedule.class).setup().get();
		Robolectric.buildService(Backgrounddownloaddata.class).create();
		// While the service's download is running the flag reads "yes", and the screen's button
		// answers with a toast instead of starting a second download.
		assertEquals("yes", GlobalShare.downloadyes);

		((TextView) screen.findViewById(R.id.text_TrainNo)).setText("12951");
		screen.findViewById(R.id.offlineTrainSchedule).performClick();
		assertEquals("Please wait offline data is downloading", ShadowToast.getTextOfLatestToast());

		AppTestSupport.idleUntil("offline data", () -> "2".equals(AppTestSupport.downloadPreference()));
		assertEquals("no", GlobalShare.downloadyes);
	}

	@Test
	public void eachScreenButtonDownloadsWithItsProgressDialog() throws InterruptedException {
		Off_TrainSchedule screen = Robolectric.buildActivity(Off_TrainSchedule.class).setup().get();
		// Opening the screen without data sets the preference to "1".
		assertEquals("1", AppTestSupport.downloadPreference());
		((TextView) screen.findViewById(R.id.text_TrainNo)).setText("12951");
		downloads(() -> {
			screen.findViewById(R.id.offlineTrainSchedule).performClick();
			// The progress dialog must already be showing when the click returns, before the
			// download has finished.
			assertTrue(((ProgressDialog) ShadowDialog.getLatestDialog()).isShowing());
		});
		// The dialog is dismissed once the data is in place.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertTrue(trainRows() > 0);

		Intent listed = new Intent(AppTestSupport.context(), Off_TrainSchedule1.class).putExtra("number", "12951");
		Activity other = Robolectric.buildActivity(Off_TrainSchedule1.class, listed).setup().get();
		downloadsAgain(() -> other.findViewById(R.id.offlineTrainSchedule).performClick());
		Activity between = Robolectric.buildActivity(Off_TrainbetweenTwoStation.class).setup().get();
		AppTestSupport.pickStation(between, R.id.LinearLayoutSelectSRC, "BCT");
		AppTestSupport.pickStation(between, R.id.LinearLayoutSelectDEST, "BRC");
		downloadsAgain(() -> between.findViewById(R.id.buttonloocal).performClick());
		Activity live = Robolectric.buildActivity(Off_LiveStation.class).setup().get();
		AppTestSupport.pickStation(live, R.id.LinearLayoutSelectSRC, "LKO");
		downloadsAgain(() -> live.findViewById(R.id.btnOfflinelineStatus).performClick());
	}

	/**
	 * Deletes the file and sets the preference back to "1" before starting. This way each further
	 * screen runs a fresh download instead of finding the data already there.
	 */
	private void downloadsAgain(Runnable start) throws InterruptedException {
		offlineData.delete();
		AppTestSupport.context().getSharedPreferences("MyPrefs", 0).edit().putString("downloaddata", "1").commit();
		downloads(start);
	}

	@Test
	public void offlineWithoutDataAsksForTheOneTimeDownload() {
		AppTestSupport.network(false);
		Intent intent = new Intent(AppTestSupport.context(), Off_TrainSchedule1.class).putExtra("number", "12951");
		Off_TrainSchedule1 screen = Robolectric.buildActivity(Off_TrainSchedule1.class, intent).setup().get();
		screen.findViewById(R.id.offlineTrainSchedule).performClick();
		// Offline and without data, the screen asks for the one-time download in a dialog. It
		// shows no toast and creates no file.
		assertTrue(AppTestSupport.dialogText().startsWith("One time download of offline data required."));
		assertNull(ShadowToast.getTextOfLatestToast());
		assertFalse(offlineData.exists());
	}
}
