/*
 * Robolectric tests of the offline lookups, run against the downloaded timetable with the network
 * switched off. They cover the train schedule screens, recent searches, trains between two
 * stations, the live station list and the station picker. Before each test the server is started
 * and the data downloaded. After each test the default time zone and locale, which the
 * live-station test changes, are restored. Helpers read views and adapter rows, pick out run days
 * by span colour, and drive a search by tapping and then waiting until the train number field
 * shows the expected number.
 */
package prinevel.applegends.in.offlinetrainschedule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.speech.RecognizerIntent;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import prinevel.applegends.in.offlinetrainschedule.DataBasePackage.DBhelp1;

/** The offline lookups: train schedule, trains between stations, live station, station picker. */
@RunWith(RobolectricTestRunner.class)
public class OfflineLookupTest {

	/**
	 * Saved at construction so that phoneClockBack can restore the JVM-wide defaults that
	 * phoneClockAt and Locale.setDefault change.
	 */
	private final TimeZone zone = TimeZone.getDefault();
	private final Locale language = Locale.getDefault();

	@After
	public void phoneClockBack() {
		TimeZone.setDefault(zone);
		Locale.setDefault(language);
	}

	/** Sets the phone's time zone so that its clock shows this hour. */
	private static void phoneClockAt(int hour) {
		int utc = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
		// Picks a whole-hour GMT offset that moves the current UTC hour to the wanted hour. The
		// +36 keeps the operand positive, and the -12 brings the result into -12..+11. For hour 15
		// at 09 UTC: (15 - 9 + 36) % 24 - 12 = 6, giving "GMT+06:00". For hour 15 at 20 UTC: 31 %
		// 24 - 12 = -5, giving "GMT-05:00".
		TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+03d:00", (hour - utc + 36) % 24 - 12)));
	}

	@Before
	public void offlineWithData() {
		AppTestSupport.startServer();
		// The data is downloaded while online, and only then is the network switched off, so every
		// lookup here must work from the local database.
		AppTestSupport.downloadOfflineData();
		AppTestSupport.network(false);
	}

	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	private static View row(ListView list, int position) {
		return list.getAdapter().getView(position, null, list);
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	private static ListView list(Activity screen, int id) {
		return (ListView) screen.findViewById(id);
	}

	/** The run-day letters drawn in the "runs" colour. */
	private static String runDays(TextView days) {
		Spanned text = (Spanned) days.getText();
		StringBuilder on = new StringBuilder();
		for (ForegroundColorSpan span : text.getSpans(0, text.length(), ForegroundColorSpan.class)) {
			// Only spans of exactly this colour count, so letters drawn in any other colour are
			// left out.
			if (span.getForegroundColor() == 0xFF1005F9) {
				on.append(text.subSequence(text.getSpanStart(span), text.getSpanEnd(span)));
			}
		}
		return on.toString();
	}

	/** Types into the train field and taps the offline button until the screen shows that number. */
	private static void search(Activity screen, String typed, String number) throws InterruptedException {
		((TextView) screen.findViewById(R.id.text_TrainNo)).setText(typed);
		lookUp(screen, number);
	}

	private static void lookUp(Activity screen, String number) throws InterruptedException {
		ListView stops = list(screen, R.id.listviewsh);
		ListAdapter shown = stops.getAdapter();
		// Remembers the row count of the schedule already shown, or 0 when none is shown, so the
		// wait below can notice the change.
		int rows = shown == null ? 0 : shown.getCount();
		screen.findViewById(R.id.offlineTrainSchedule).performClick();
		// The shown schedule is laid out again while the new one loads.
		for (long end = System.currentTimeMillis() + 5000; shown != null && shown.getCount() == rows
				&& System.currentTimeMillis() < end; Thread.sleep(5)) {
		}
		stops.layout(0, 0, stops.getWidth() + 1, stops.getHeight() + 1);
		// A lookup counts as finished once the number field shows the wanted train.
		AppTestSupport.idleUntil("schedule of " + number, () -> text(screen, R.id.NO).equals(number));
	}

	private static Activity start(Class<? extends Activity> screen, Intent intent) {
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	@Test
	public void trainScheduleShowsAPickedSuggestionAndSharesOnlyThatResult() throws InterruptedException {
		Activity screen = start(Off_TrainSchedule.class, null);
		screen.findViewById(R.id.offlineTrainSchedule).performClick();
		// Tapping with an empty field gives the enter-number dialog instead of a lookup.
		assertEquals("Please Enter Train Number", AppTestSupport.dialogText());

		search(screen, "12007", "12007");
		AutoCompleteTextView field = (AutoCompleteTextView) screen.findViewById(R.id.text_TrainNo);
		// Typing part of a name must narrow the suggestions to one. The search then uses that
		// suggestion's full text, and the screen must resolve it to train 12951.
		field.setText("MUMBAI R");
		AppTestSupport.idleUntil("suggestions", () -> field.getAdapter().getCount() == 1
				&& field.getAdapter().getItem(0).toString().startsWith("MUMBAI R"));
		search(screen, field.getAdapter().getItem(0).toString(), "12951");

		assertEquals("MUMBAI RAJDHANI", text(screen, R.id.trainnumber));
		assertEquals("MUMBAI CENTRAL", text(screen, R.id.from));
		assertEquals("NEW DELHI", text(screen, R.id.fromto));
		// The label, its spacing and the trailing comma are exactly as this screen builds them.
		assertEquals("Class  :    1A,2A,3A,", text(screen, R.id.Cla));
		// MTWTFSS means the train runs on all seven days.
		assertEquals("MTWTFSS", runDays((TextView) screen.findViewById(R.id.runon)));
		assertEquals("5 Stops", text(screen, R.id.stop));
		// Position 3 is the fourth of the five stops.
		View kota = row(list(screen, R.id.listviewsh), 3);
		assertEquals("KOTA JN", text(kota, R.id.station));
		assertEquals("Arr.Time   - 03:25", text(kota, R.id.arr));
		assertEquals("Dep.Time - 03:35", text(kota, R.id.dep));
		assertEquals("921 KM", text(kota, R.id.dist));

		screen.findViewById(R.id.share_layout).performClick();
		Intent send = shadowOf(screen).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		String shared = send.getStringExtra(Intent.EXTRA_TEXT);
		assertTrue(shared, shared.contains("Train No.  :  12951\nTrain Name.  :  MUMBAI RAJDHANI"));
		assertTrue(shared, shared.contains("KOTA JN\n A : 03:25   D : 03:35  KM :921\n"));
		// The share text must hold only the latest result, not the 12007 schedule searched earlier
		// on the same screen.
		assertFalse(shared, shared.contains("MYSURU"));
	}

	@Test
	public void recentSearchesOfBothFormsAreListedRepeatedAndCleared() throws InterruptedException {
		Activity screen = start(Off_TrainSchedule.class, null);
		// Clearall empties the recent searches, so the counts below start from nothing.
		screen.findViewById(R.id.Clearall).performClick();
		search(screen, "12007", "12007");
		search(screen, "MUMBAI RAJDHANI - 12951", "12951");
		search(screen, "12007", "12007");

		// A new screen reads the stored searches back. After 12007, the named 12951 and 12007
		// again, it lists two entries, the named search first and 12007 second, so the repeat
		// added no entry.
		screen = start(Off_TrainSchedule.class, null);
		ListView recent = list(screen, R.id.listView7);
		assertEquals(2, recent.getAdapter().getCount());
		assertEquals("MUMBAI RAJDHANI - 12951", text(row(recent, 0), R.id.textView1));
		assertEquals("12007", text(row(recent, 1), R.id.textView1));

		// With the network back on, tapping a recent entry runs that search again on this screen.
		AppTestSupport.network(true);
		shadowOf(recent).performItemClick(0);
		Activity shown = screen;
		AppTestSupport.idleUntil("repeated search", () -> text(shown, R.id.NO).equals("12951"));
		assertEquals("MUMBAI RAJDHANI", text(screen, R.id.trainnumber));

		screen.findViewById(R.id.Clearall).performClick();
		// Clearing removes the adapter and hides the button, and a fresh screen finds no stored
		// entries.
		assertNull(recent.getAdapter());
		assertEquals(View.GONE, screen.findViewById(R.id.Clearall).getVisibility());
		screen = start(Off_TrainSchedule.class, null);
		assertNull(list(screen, R.id.listView7).getAdapter());
	}

	@Test
	public void listedTrainShowsItsScheduleWithItsOwnRunDaysAndClasses() throws InterruptedException {
		Intent intent = new Intent(AppTestSupport.context(), Off_TrainSchedule1.class).putExtra("number", "12007");
		Activity screen = start(Off_TrainSchedule1.class, intent);
		// The intent's "number" extra fills the field, but the lookup still needs a tap.
		assertEquals("12007", text(screen, R.id.text_TrainNo));
		lookUp(screen, "12007");

		assertEquals("MYSURU SHATABDI", text(screen, R.id.trainnumber));
		assertEquals("MGR CHENNAI CENTRAL", text(screen, R.id.from));
		assertEquals("MYSURU JN", text(screen, R.id.fromto));
		// This screen formats its class label differently from Off_TrainSchedule.
		assertEquals("Class :-  CC,", text(screen, R.id.Cla));
		// TWTFSS means the train runs every day but Monday.
		assertEquals("TWTFSS", runDays((TextView) screen.findViewById(R.id.runon)));
		assertEquals("4 Stops", text(screen, R.id.stop));
		View sbc = row(list(screen, R.id.listviewsh), 2);
		assertEquals("KSR BENGALURU", text(sbc, R.id.station));
		assertEquals("Arr.Time   - 10:55", text(sbc, R.id.arr));
		assertEquals("Dep.Time - 11:00", text(sbc, R.id.dep));
		assertEquals("362 KM", text(sbc, R.id.dist));
		// A second search on the same screen replaces the schedule, and 12951 has five stops.
		search(screen, "12951", "12951");
		assertEquals("5 Stops", text(screen, R.id.stop));
	}

	@Test
	public void trainsBetweenStationsListEachTrainsTimesRunDaysAndClasses() {
		Activity screen = start(Off_TrainbetweenTwoStation.class, null);
		AppTestSupport.pickStation(screen, R.id.LinearLayoutSelectSRC, "BCT");
		AppTestSupport.pickStation(screen, R.id.LinearLayoutSelectDEST, "BRC");
		// The picker's "NAME - CODE" answer is shown split into a name field and a code field.
		assertEquals("MUMBAI CENTRAL", text(screen, R.id.textViewSource));
		assertEquals("BCT", text(screen, R.id.textViewSourceCode));
		assertEquals("VADODARA JN", text(screen, R.id.textViewSelectDest));
		assertEquals("BRC", text(screen, R.id.textViewSelectDestCode));

		screen.findViewById(R.id.buttonloocal).performClick();
		Activity result = start(Offline_TrainbetweenLocal.class, AppTestSupport.nextStarted(screen));
		ListView trains = list(result, R.id.listView1);
		// The heading's count must equal the number of rows in the list.
		assertEquals("Total " + trains.getAdapter().getCount() + " Trains", text(result, R.id.listsize));
		View rajdhani = null;
		View shatabdi = null;
		int rajdhaniAt = -1;
		// Rows are found by train number, because the list order is not part of the test.
		for (int i = 0; i < trains.getAdapter().getCount(); i++) {
			View row = row(trains, i);
			if (text(row, R.id.trno).equals("12951")) {
				rajdhani = row;
				rajdhaniAt = i;
			} else if (text(row, R.id.trno).equals("12009")) {
				shatabdi = row;
			}
		}
		assertEquals("MUMBAI RAJDHANI", text(rajdhani, R.id.trainname));
		assertEquals("BCT", text(rajdhani, R.id.Textform));
		assertEquals("BRC", text(rajdhani, R.id.Textto));
		assertEquals("Dep. Time : 17:00", text(rajdhani, R.id.fromtime));
		assertEquals("Arr. Time : 21:20", text(rajdhani, R.id.totime));
		assertEquals("MTWTFSS", runDays((TextView) rajdhani.findViewById(R.id.runon)));
		// Each class code is followed by a space. 12009's run days, MTWTSS, are every day but
		// Friday.
		assertEquals("Class : 1A 2A 3A ", text(rajdhani, R.id.cls));
		assertEquals("MTWTSS", runDays((TextView) shatabdi.findViewById(R.id.runon)));
		assertEquals("Class : CC ", text(shatabdi, R.id.cls));

		// Tapping a train opens Off_TrainSchedule1 with its number in the "number" extra.
		shadowOf(trains).performItemClick(rajdhaniAt);
		Intent opened = AppTestSupport.nextStarted(result);
		assertEquals(Off_TrainSchedule1.class.getName(), opened.getComponent().getClassName());
		assertEquals("12951", opened.getStringExtra("number"));
	}

	@Test
	public void trainsBetweenStationsNeedBothStationsAndSayWhenNoTrainRuns() {
		Activity screen = start(Off_TrainbetweenTwoStation.class, null);
		// The checks run in order: source first, then destination. Only with both set does the
		// search run.
		screen.findViewById(R.id.buttonloocal).performClick();
		assertEquals("Please Select Source Station", AppTestSupport.dialogText());
		AppTestSupport.pickStation(screen, R.id.LinearLayoutSelectSRC, "GHY");
		screen.findViewById(R.id.buttonloocal).performClick();
		assertEquals("Please Select Destination Station", AppTestSupport.dialogText());
		AppTestSupport.pickStation(screen, R.id.LinearLayoutSelectDEST, "MAO");
		screen.findViewById(R.id.buttonloocal).performClick();
		// GHY to MAO has no direct train. The dialog appears only after the background lookup, so
		// the test waits for it, and no screen is opened.
		AppTestSupport.idleUntil("no train", () -> "No direct train found.".equals(AppTestSupport.dialogText()));
		assertNull(shadowOf(screen).getNextStartedActivity());
	}

	@Test
	public void liveStationListsTodaysTrainsDueInTheNextTwoHours() {
		// The phone's clock shows 15:xx, so 12302 (NDLS 16:50) is due at NDLS.
		phoneClockAt(15);
		Activity screen = start(Off_LiveStation.class, null);
		AppTestSupport.pickStation(screen, R.id.LinearLayoutSelectSRC, "LKO");
		// The hour is read before and after the search, so a search that crosses an hour boundary
		// still passes.
		int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
		screen.findViewById(R.id.btnOfflinelineStatus).performClick();
		ListView trains = list(screen, R.id.listview);
		AppTestSupport.idleUntil("trains at LKO", () -> trains.getAdapter() != null);
		int later = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);

		int count = trains.getAdapter().getCount();
		assertTrue(count > 0);
		assertTrue(text(screen, R.id.datetime).startsWith(count + " Trains Departure from Arrival at Station  LUCKNOW - LKO  In Next  2  Hours."));
		for (int i = 0; i < count; i++) {
			int due = Integer.parseInt(text(row(trains, i), R.id.TextView_sta).substring(0, 2));
			// Each due hour must lie at most two hours ahead of either reading, counting across
			// midnight. For example, due 00 with the hour at 23 gives (0 - 23 + 24) % 24 = 1,
			// which is accepted.
			assertTrue("due at " + due, (due - hour + 24) % 24 <= 2 || (due - later + 24) % 24 <= 2);
		}

		String number = text(row(trains, 0), R.id.tr);
		// The name cell ends with " - " and the same train number.
		assertTrue(text(row(trains, 0), R.id.trainName1).endsWith(" - " + number));
		shadowOf(trains).performItemClick(0);
		Intent opened = AppTestSupport.nextStarted(screen);
		assertEquals(Off_TrainSchedule1.class.getName(), opened.getComponent().getClassName());
		assertEquals(number, opened.getStringExtra("number"));
		// A Kanpur - Lucknow MEMU ends at LKO every two hours.
		assertTrue(endingHere(trains, "LKO") > 0);

		// A second search on the same screen shows and shares only its own trains.
		AppTestSupport.pickStation(screen, R.id.LinearLayoutSelectSRC, "NDLS");
		screen.findViewById(R.id.btnOfflinelineStatus).performClick();
		AppTestSupport.idleUntil("trains at NDLS", () -> text(screen, R.id.datetime).contains("NEW DELHI - NDLS"));
		ArrayList<String> names = new ArrayList<String>();
		for (int i = 0; i < trains.getAdapter().getCount(); i++) {
			View train = row(trains, i);
			// Each row's last-station cell must show the name that DBhelp1 gives for the code in
			// its to cell.
			assertEquals(DBhelp1.getStnNameFronmCode(screen, text(train, R.id.TextView_to)), text(train, R.id.TextView_last));
			names.add(text(train, R.id.trainName1));
		}
		screen.findViewById(R.id.share_layout).performClick();
		String shared = shadowOf(screen).getNextStartedActivity().<Intent>getParcelableExtra(Intent.EXTRA_INTENT)
				.getStringExtra(Intent.EXTRA_TEXT);
		assertTrue(names.contains("NEW DELHI HOWRAH RAJDHANI - 12302"));
		// Sharing after the NDLS search must not carry the earlier LKO heading.
		assertFalse(shared, shared.contains("LUCKNOW - LKO"));
		for (String line : shared.split("\n")) {
			line = line.trim();
			// In the share text, each line beginning with "Train Name : " must, after its
			// 13-character label, name a train in the current list.
			assertTrue(shared, !line.startsWith("Train Name : ") || names.contains(line.substring(13)));
		}

		// In another language, at 9:xx: 12007 (SBC 10:55) is listed on the days it runs, all but Monday.
		Locale.setDefault(Locale.FRANCE);
		phoneClockAt(9);
		AppTestSupport.pickStation(screen, R.id.LinearLayoutSelectSRC, "SBC");
		screen.findViewById(R.id.btnOfflinelineStatus).performClick();
		AppTestSupport.idleUntil("trains at SBC", () -> text(screen, R.id.datetime).contains(" - SBC "));
		boolean listed = false;
		for (int i = 0; i < trains.getAdapter().getCount(); i++) {
			listed |= text(row(trains, i), R.id.tr).equals("12007");
		}
		// Under the French locale, 12007 must be listed exactly when today is not Monday, the one
		// day it does not run.
		assertEquals(Calendar.getInstance().get(Calendar.DAY_OF_WEEK) != Calendar.MONDAY, listed);
	}

	/** Counts the rows of trains that end at this station, and checks that each says "Destination". */
	private static int endingHere(ListView trains, String code) {
		int ending = 0;
		for (int i = 0; i < trains.getAdapter().getCount(); i++) {
			View train = row(trains, i);
			if (text(train, R.id.TextView_to).equals(code)) {
				assertEquals("Destination", text(train, R.id.TextView_std));
				ending++;
			}
		}
		return ending;
	}

	@Test
	public void stationPickerFiltersReturnsThePickAndListsItFirstNextTime() {
		Activity caller = start(Off_TrainbetweenTwoStation.class, null);
		caller.findViewById(R.id.LinearLayoutSelectSRC).performClick();
		Intent request = AppTestSupport.nextStarted(caller);
		Activity picker = start(SourceStationLayout.class, request);
		ListView stations = list(picker, R.id.listViewstations);
		// With nothing typed, the picker lists every row of the stations table.
		assertEquals(DatabaseUtils.queryNumEntries(new DBhelp1(picker).getReadableDatabase(), "stations"),
				stations.getAdapter().getCount());

		((TextView) picker.findViewById(R.id.editSetectStation)).setText("kanpur");
		// Matching ignores case: lowercase "kanpur" matches exactly one station.
		assertEquals(1, stations.getAdapter().getCount());
		shadowOf(stations).performItemClick(0);
		ShadowActivity answer = shadowOf(picker);
		assertEquals(Activity.RESULT_OK, answer.getResultCode());
		// The pick comes back with RESULT_OK as "NAME - CODE" in the "source" extra, and the
		// picker finishes.
		assertEquals("KANPUR CENTRAL - CNB", answer.getResultIntent().getStringExtra("source"));
		assertTrue(picker.isFinishing());

		AppTestSupport.pickStation(caller, R.id.LinearLayoutSelectDEST, "LKO");
		// On reopening, the picker lists earlier picks first, newest first: LKO, picked last,
		// comes before CNB.
		stations = list(start(SourceStationLayout.class, request), R.id.listViewstations);
		assertEquals("LUCKNOW - LKO", text(row(stations, 0), R.id.textView1));
		assertEquals("KANPUR CENTRAL - CNB", text(row(stations, 1), R.id.textView1));
	}

	@Test
	public void stationPickerMicSearchesForTheSpokenName() {
		Activity picker = start(SourceStationLayout.class, null);
		picker.findViewById(R.id.mic).performClick();
		ShadowActivity.IntentForResult speech = shadowOf(picker).getNextStartedActivityForResult();
		assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, speech.intent.getAction());
		// The mic button starts speech recognition with request code 100.
		assertEquals(100, speech.requestCode);

		Intent heard = new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS,
				new ArrayList<String>(Arrays.asList("madgaon", "margao")));
		shadowOf(picker).receiveResult(speech.intent, Activity.RESULT_OK, heard);
		// Only the first recognized phrase is used. "madgaon" fills the field and filters the list
		// down to one station.
		assertEquals("madgaon", text(picker, R.id.editSetectStation));
		ListView stations = list(picker, R.id.listViewstations);
		assertEquals(1, stations.getAdapter().getCount());
		assertEquals("MADGAON - MAO", text(row(stations, 0), R.id.textView1));
	}
}
