/*
 * Robolectric tests for Canceltrainswebview, Reschduledwebview and Divertwebview. Each screen
 * fetches a page from the enquiry server and then shows either a styled results table in webView1
 * or a message in textVi. Before each test the server is started and the network switched on.
 * After each test the outage set by EnquiryPages.setOutage is cleared, so one test's failure mode
 * does not reach the next. The cases cover each screen's table contents, the offline message, the
 * server-busy message, and leaving a screen while its request is still pending.
 */
package prinevel.applegends.in.offlinetrainschedule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowWebView;

import standin.EnquiryPages;

@RunWith(RobolectricTestRunner.class)
public class ExceptionTrainsTest {

	/**
	 * This is the stylesheet link each screen puts before its table. It resolves against the asset
	 * base URL that table checks.
	 */
	private static final String CSS = "<link rel=\"stylesheet\" type=\"text/css\" href=\"mntes.css\" />";
	private static final String TABLE = "<table class=\"table table-bordered table-condensed table-striped\"";

	private static final Class<?>[] SCREENS = { Canceltrainswebview.class, Reschduledwebview.class, Divertwebview.class };

	private Activity screen;

	@Before
	public void online() {
		AppTestSupport.startServer();
		AppTestSupport.network(true);
	}

	@After
	public void serverBackUp() {
		EnquiryPages.setOutage(null);
	}

	/** Opens the screen and waits until it shows a page or a message. */
	@SuppressWarnings("unchecked")
	private void open(Class<?> type) {
		screen = Robolectric.buildActivity((Class<? extends Activity>) type).setup().get();
		// A screen counts as done once it has either loaded a page or made the message view
		// visible with some text.
		AppTestSupport.idleUntil(type.getSimpleName() + " result", () -> page() != null || message().length() > 0);
	}

	private ShadowWebView.LoadDataWithBaseURL page() {
		return shadowOf((WebView) screen.findViewById(R.id.webView1)).getLastLoadDataWithBaseURL();
	}

	private String message() {
		TextView text = (TextView) screen.findViewById(R.id.textVi);
		// A hidden message view counts as no message, whatever text it holds.
		return text.getVisibility() == View.VISIBLE ? text.getText().toString() : "";
	}

	/** The styled results table the screen shows; fails unless it is exactly the table. */
	private String table(Class<?> type) {
		open(type);
		assertEquals("file:///android_asset/", page().baseUrl);
		String html = page().data;
		// The page must be the stylesheet link followed directly by the table and must end with
		// that table. No heading from the source page may remain.
		assertTrue(html, html.startsWith(CSS + TABLE));
		assertTrue(html, html.endsWith("</table>\n"));
		assertFalse(html, html.contains("<h3>"));
		return html;
	}

	@Test
	public void cancelledScreenShowsTheCancelledTrains() {
		String html = table(Canceltrainswebview.class);
		assertTrue(html, html.contains("<td>12009</td><td>AHMEDABAD SHATABDI</td>"));
		assertTrue(html, html.contains("<td>10103</td><td>MANDOVI EXPRESS</td>"));
		// Each screen shows only its own kind of exception, so trains from the other two screens'
		// lists must not appear.
		assertFalse(html, html.contains("12622") || html.contains("12625"));
	}

	@Test
	public void rescheduledScreenShowsTheNewDepartures() {
		String html = table(Reschduledwebview.class);
		assertTrue(html, html.contains("<td>12622</td><td>TAMIL NADU EXPRESS</td>"));
		assertTrue(html, html.contains("<td>12859</td><td>GITANJALI EXPRESS</td>"));
		assertTrue(html, html.contains("<td>23:45</td>"));
		assertFalse(html, html.contains("12009") || html.contains("12625"));
	}

	@Test
	public void divertedScreenShowsTheRoutesWithoutTheClickHint() {
		String html = table(Divertwebview.class);
		// The expected cell is the train number followed by <br> and then directly the name cell,
		// as this screen builds it.
		assertTrue(html, html.contains("<td>12625<br><td>KERALA EXPRESS</td>"));
		assertTrue(html, html.contains("PATNA JN (PNBE)"));
		assertFalse(html, html.contains("Click on Train"));
		assertFalse(html, html.contains("12009") || html.contains("12622"));
	}

	@Test
	public void offlineEachScreenAsksForAConnection() {
		AppTestSupport.network(false);
		for (Class<?> type : SCREENS) {
			open(type);
			assertEquals(type.getSimpleName(), "Please check your internet connection.", message());
			// When offline, no page is loaded at all.
			assertEquals(type.getSimpleName(), null, page());
		}
	}

	@Test
	public void aPageWithoutTheTableOrAFailedRequestSaysServerBusy() {
		// Both outage modes, "busy" and "down", must give the same message on every screen.
		for (String outage : new String[] { "busy", "down" }) {
			EnquiryPages.setOutage(outage);
			for (Class<?> type : SCREENS) {
				open(type);
				assertEquals(type.getSimpleName(), "Server Busy Please Try Again Later", message());
				assertEquals(type.getSimpleName(), null, page());
			}
		}
	}

	@Test
	@SuppressWarnings("unchecked")
	public void leavingWhileTheFirstRequestRunsClosesItsDialogAndStartsNoSecond() {
		List<Runnable> requests = new ArrayList<>();
		// Background tasks are collected in this list instead of being run, so each screen's first
		// request is still pending when the screen is destroyed.
		ShadowPausedAsyncTask.overrideExecutor(requests::add);
		for (Class<?> type : SCREENS) {
			ActivityController<? extends Activity> run = Robolectric.buildActivity((Class<? extends Activity>) type).setup();
			// The latest dialog is the one the screen showed while its request is pending.
			Dialog wait = ShadowDialog.getLatestDialog();
			run.destroy();
			assertFalse(type.getSimpleName(), wait.isShowing());
			// Running the queued request after destroy must not queue a second one. The requests
			// list is shared across the loop, so each screen must leave it empty.
			requests.remove(0).run();
			shadowOf(Looper.getMainLooper()).idle();
			assertTrue(type.getSimpleName(), requests.isEmpty());
		}
	}
}
