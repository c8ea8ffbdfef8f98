/*
 * Drives the app's online screens under Robolectric: the train-between-stations search and its
 * result list, the route screen, the live-station screen, and the dialogs shown when a station or
 * the network is missing. The helpers open a screen, wait through AppTestSupport.idleUntil for
 * background work to land, and read back the visible text so that assertions compare whole
 * strings. Tests switch AppTestSupport.network off partway through to check that a click while
 * offline shows the connection dialog and starts nothing, and that the same click works once the
 * network is back. One test posts straight to the live-station endpoint to check how it handles
 * the meta header.
 */
package prinevel.applegends.in.offlinetrainschedule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class OnlineTrainsTest {

	/**
	 * Runs before every test, so each one starts with the server up and the network on, even if an
	 * earlier test ended with the network off.
	 */
	@Before
	public void online() {
		AppTestSupport.startServer();
		AppTestSupport.network(true);
	}

	private static String text(View row, int id) {
		// Casts the result to TextView, so the id must name a TextView inside row; if the id is
		// missing, findViewById returns null and the call throws a NullPointerException.
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/** Clicks the button and waits until the screen's progress dialog is gone. */
	private static void clickAndWait(Activity screen, int id) {
		screen.findViewById(id).performClick();
		// Polls the latest dialog, so the click must have shown one; if no dialog was ever shown,
		// getLatestDialog returns null and the condition throws.
		AppTestSupport.idleUntil("the answer", () -> !ShadowDialog.getLatestDialog().isShowing());
	}

	/** Opens the route screen with this intent and returns the cells of its stop table. */
	private static String routeTable(Intent intent) {
		EmuDmuRouteInfo route = Robolectric.buildActivity(EmuDmuRouteInfo.class, intent).setup().get();
		TextView name = (TextView) route.findViewById(R.id.trainname);
		// The "Train : " prefix on the name label is taken as the sign that the route has loaded;
		// the table is read only after it appears.
		AppTestSupport.idleUntil("the stop table", () -> name.getText().toString().startsWith("Train : "));
		TableLayout table = (TableLayout) route.findViewById(R.id.Tableroute);
		StringBuilder cells = new StringBuilder(name.getText() + "\n");
		// Only even-indexed children are read, and each is cast to TableRow; the odd-indexed
		// children in between are skipped and need not be rows.
		for (int i = 0; i < table.getChildCount(); i += 2) {
			TableRow row = (TableRow) table.getChildAt(i);
			for (int c = 0; c < row.getChildCount(); c++) {
				// Cells 0 to 2 end with "|" and cell 3 ends the line, so a four-cell row becomes
				// "KANPUR CENTRAL|21:35|21:40|440 KM\n".
				cells.append(((TextView) row.getChildAt(c)).getText()).append(c < 3 ? "|" : "\n");
			}
		}
		return cells.toString();
	}

	@Test
	public void trainsBetweenStationsAreSortedByDepartureAndATapShowsTheRoute() {
		Off_TrainbetweenTwoStation search = Robolectric.buildActivity(Off_TrainbetweenTwoStation.class).setup().get();
		AppTestSupport.pickStation(search, R.id.LinearLayoutSelectSRC, "NDLS");
		AppTestSupport.pickStation(search, R.id.LinearLayoutSelectDEST, "CNB");
		search.findViewById(R.id.onlinebtn).performClick();
		// The intent the search started is passed on unchanged, so the result screen gets the same
		// extras the search put in it.
		Intent found = AppTestSupport.nextStarted(search);
		assertEquals(Trainbtweenresult.class.getName(), found.getComponent().getClassName());

		Trainbtweenresult result = Robolectric.buildActivity(Trainbtweenresult.class, found).setup().get();
		// Lets posted main-thread work finish before the count and the rows are read; this screen
		// is not waited on through a progress dialog.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals("Total 2 Trains", text(result.getWindow().getDecorView(), R.id.listsize));
		ListView list = (ListView) result.findViewById(R.id.listView1);
		// The server answers in timetable order (12302 first); the screen sorts by departure.
		View first = list.getChildAt(0);
		View second = list.getChildAt(1);
		// The first row is 12004, which departs 06:10, ahead of 12302, which departs 16:50; this
		// is the departure sort at work.
		assertEquals("12004|LUCKNOW SWARNA SHATABDI|NDLS|NEW DELHI|06:10|CNB|KANPUR CENTRAL|11:25|Class:CC,2H",
				String.join("|", text(first, R.id.trno), text(first, R.id.trainname), text(first, R.id.Textform),
						text(first, R.id.TextView_frm), text(first, R.id.fromtime), text(first, R.id.Textto),
						text(first, R.id.TextView_to), text(first, R.id.totime), text(first, R.id.cls)));
		// The train id T1001 shown in this row is the value later sent as the "tid" extra.
		assertEquals("12302 16:50 21:35 Class:1A,2A,3A T1001", text(second, R.id.trno) + " " + text(second, R.id.fromtime)
				+ " " + text(second, R.id.totime) + " " + text(second, R.id.cls) + " " + text(second, R.id.trainid));

		// With the network off, tapping a row must show the connection dialog and start no
		// activity.
		AppTestSupport.network(false);
		shadowOf(list).performItemClick(1);
		assertEquals("Please check your internet connection.", AppTestSupport.dialogText());
		assertNull(shadowOf(result).getNextStartedActivity());
		AppTestSupport.network(true);
		// The same tap while online starts the route screen with the row's number in "T_no" and
		// its id in "tid".
		shadowOf(list).performItemClick(1);
		Intent route = shadowOf(result).getNextStartedActivity();
		assertEquals("12302 T1001", route.getStringExtra("T_no") + " " + route.getStringExtra("tid"));
		// The first stop shows "--" for arrival and the last stop "--" for departure; distances
		// are measured from the first stop.
		assertEquals("Train : NEW DELHI HOWRAH RAJDHANI\n"
				+ "NEW DELHI|--|16:50|0 KM\nKANPUR CENTRAL|21:35|21:40|440 KM\nPRAYAGRAJ JN|23:50|23:55|634 KM\n"
				+ "PT DEEN DAYAL UPADHYAYA JN|02:35|02:45|787 KM\nDHANBAD JN|07:00|07:05|1187 KM\nHOWRAH JN|10:05|--|1447 KM\n",
				routeTable(route));

		// Back on the search screen, a second search shares only its own trains.
		AppTestSupport.pickStation(search, R.id.LinearLayoutSelectDEST, "BPL");
		// The source stays NDLS from the first search and only the destination changes to BPL.
		search.findViewById(R.id.onlinebtn).performClick();
		String shared = AppTestSupport.nextStarted(search).getStringExtra("datashare");
		// Passing shared as the message prints the whole shared text if the check fails.
		assertTrue(shared, shared.contains("Train: 12002 (") && shared.contains("Train: 12622 ("));
		assertFalse(shared, shared.contains("12302") || shared.contains("12004"));
	}

	@Test
	public void routeOfATrainWithoutItsIdLooksTheIdUpAndAnUnknownTrainClosesTheScreen() {
		// Only "T_no" is set, with no "tid", so the route screen has to look the train id up
		// itself.
		Intent intent = new Intent(AppTestSupport.context(), EmuDmuRouteInfo.class).putExtra("T_no", "12004");
		assertEquals("Train : LUCKNOW SWARNA SHATABDI\nNEW DELHI|--|06:10|0 KM\nALIGARH JN|07:53|07:55|131 KM\n"
				+ "KANPUR CENTRAL|11:25|11:30|440 KM\nLUCKNOW|12:40|--|512 KM\n", routeTable(intent));

		// Reuses the same intent with a train number the server does not know.
		intent.putExtra("T_no", "99999");
		EmuDmuRouteInfo unknown = Robolectric.buildActivity(EmuDmuRouteInfo.class, intent).setup().get();
		// An unknown train ends with the screen closing itself, so the test waits for isFinishing
		// instead of the name label.
		AppTestSupport.idleUntil("the screen to close", unknown::isFinishing);
		assertEquals("Server is Busy Please Try Again Later", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void liveStationListsTheTrainsDueAndATapShowsTheRoute() {
		Off_LiveStation live = Robolectric.buildActivity(Off_LiveStation.class).setup().get();
		AppTestSupport.pickStation(live, R.id.LinearLayoutSelectSRC, "LKO");
		clickAndWait(live, R.id.onlinebtn);
		ListView list = (ListView) live.findViewById(R.id.listview);
		ListAdapter trains = list.getAdapter();
		assertTrue(trains.getCount() > 0); // LKO has a train in every hour
		// The double spaces are part of the header text the screen builds, and the count at the
		// start must match the adapter's count.
		assertEquals(trains.getCount() + " Trains Departure from Arrival at Station  LUCKNOW - LKO  In Next  2  Hours. ",
				text(live.getWindow().getDecorView(), R.id.datetime));
		// Builds the row from the adapter with no convertView, so it does not depend on the list
		// having laid out its children.
		View row = trains.getView(0, null, list);
		assertTrue(text(row, R.id.TextView_sta).matches("ETA: (\\d\\d:\\d\\d|--)"));
		assertTrue(text(row, R.id.TextView_std).matches("ETD: (\\d\\d:\\d\\d|--)"));
		assertEquals("Total Delay: Right Time", text(row, R.id.TextView_delay));
		assertEquals("Platform No.: 1", text(row, R.id.TextView_platfrm));
		// The greedy pattern removes everything up to the last "/", so a label like "NAME/12345"
		// leaves "12345"; a label with no "/" is kept whole.
		String number = text(row, R.id.trainname).replaceAll(".*/", "");

		shadowOf(android.os.Looper.getMainLooper()).idle();
		shadowOf(list).performItemClick(0);
		Intent route = shadowOf(live).getNextStartedActivity();
		assertEquals(number, route.getStringExtra("T_no"));
		// The live screen sends no "tid", so the route screen looks the id up, as in the second
		// test.
		assertNull(route.getStringExtra("tid"));
		assertTrue(routeTable(route).contains("\nLUCKNOW|"));

		// With a destination only the trains that go on to it are listed.
		AppTestSupport.pickStation(live, R.id.LinearLayoutSelectDEST, "CNB");
		clickAndWait(live, R.id.onlinebtn);
		// The second search sets a new adapter, so it is fetched again instead of reusing the old
		// reference.
		trains = list.getAdapter();
		assertTrue(trains.getCount() > 0); // a shuttle leaves LKO for CNB every 2 hours
		for (int i = 0; i < trains.getCount(); i++) {
			// Each listed train must show CNB as its destination code.
			assertEquals("CNB", text(trains.getView(i, null, list), R.id.textViewSelectDestCode));
		}
	}

	@Test
	public void liveStationWithNoTrainDueSaysSo() {
		Off_LiveStation live = Robolectric.buildActivity(Off_LiveStation.class).setup().get();
		AppTestSupport.pickStation(live, R.id.LinearLayoutSelectSRC, "GHY");
		AppTestSupport.pickStation(live, R.id.LinearLayoutSelectDEST, "MAO");
		clickAndWait(live, R.id.onlinebtn);
		assertEquals("No Trains Departure from Arrival at Station  GUWAHATI - GHY  In Next  2  Hours. ",
				text(live.getWindow().getDecorView(), R.id.datetime));
		// When no train is due, the list gets no adapter at all, rather than an empty one.
		assertNull(((ListView) live.findViewById(R.id.listview)).getAdapter());
	}

	@Test
	public void liveStationServerRefusesAMissingOrWrongMetaHeader() throws Exception {
		// The request body is JSON whose single "jsonIn" field holds the encoded service query.
		String body = "{\"jsonIn\":\"" + Shareclass.encodeRequest(
				"service=TrainRunningMob&subService=TrainsAtStationJson&jStation=LKO&nHr=2&jToStation=") + "\"}";
		String key = Shareclass.createMetaKey();
		// Two cases: no meta header at all, and a header whose value was made for key + "1"
		// instead of key; both must be refused.
		for (String value : new String[] { null, Shareclass.createMetaValue(key + "1") }) {
			HttpURLConnection post = (HttpURLConnection) new URL(GlobalShare.valuechecklive).openConnection();
			post.setRequestMethod("POST");
			post.setDoOutput(true);
			if (value != null) {
				post.setRequestProperty("meta" + key, value);
			}
			try (OutputStream out = post.getOutputStream()) {
				out.write(body.getBytes(StandardCharsets.UTF_8));
			}
			// The 403 is read without reading the response body; any other status fails the test.
			assertEquals(403, post.getResponseCode());
		}
	}

	@Test
	public void onlineButtonsWithoutStationOrNetworkShowTheirDialogs() {
		Off_TrainbetweenTwoStation search = Robolectric.buildActivity(Off_TrainbetweenTwoStation.class).setup().get();
		// Checks run in order: the source is checked first, then the destination; the live
		// screen's message ends in two dots.
		search.findViewById(R.id.onlinebtn).performClick();
		assertEquals("Please Select Source Station", AppTestSupport.dialogText());
		AppTestSupport.pickStation(search, R.id.LinearLayoutSelectSRC, "NDLS");
		search.findViewById(R.id.onlinebtn).performClick();
		assertEquals("Please Select Destination Station", AppTestSupport.dialogText());
		Off_LiveStation live = Robolectric.buildActivity(Off_LiveStation.class).setup().get();
		live.findViewById(R.id.onlinebtn).performClick();
		assertEquals("Please Select Source Station..", AppTestSupport.dialogText());

		// Both stations are still selected, so only the network check can stop these clicks.
		AppTestSupport.network(false);
		search.findViewById(R.id.onlinebtn).performClick();
		assertEquals("Please check your internet connection.", AppTestSupport.dialogText());
		live.findViewById(R.id.onlinebtn).performClick();
		assertEquals("Please check your internet connection.", AppTestSupport.dialogText());
		assertNull(shadowOf(search).getNextStartedActivity());
		assertNull(shadowOf(live).getNextStartedActivity());
	}
}
