/*
 * Tests the weather screens. Whetherfirstpage picks a station and starts Whetherresult, which
 * fetches a forecast and then shows either the upper and seven-day layouts or the error text.
 * Expected values are read from Timetable's weather places and seven-day forecast, with Fahrenheit
 * converted to the whole Celsius the screen shows. result() waits until one of the two outcome
 * views is visible. Other tests cover a Hindi default locale, destroying the screen during the
 * fetch, picking a station offline, and coordinates the service cannot read.
 */
package prinevel.applegends.in.offlinetrainschedule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.format.TextStyle;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import standin.Timetable;

@RunWith(RobolectricTestRunner.class)
public class WeatherTest {

	@Before
	public void server() {
		AppTestSupport.startServer();
	}

	private static String text(Activity screen, String id) {
		// Looks the id up by name so the loop can build "day1" to "day7"; an unknown name gives id
		// 0, findViewById returns null, and the cast call throws.
		return ((TextView) screen.findViewById(screen.getResources().getIdentifier(id, "id", screen.getPackageName()))).getText().toString();
	}

	private static String celsius(int f) {
		// (f - 32) * 5 is integer math, the division by 9.0 is double, and the cast truncates
		// toward zero: 80 gives 26.67, so "26"; 20 gives -6.67, so "-6".
		return String.valueOf((int) ((f - 32) * 5 / 9.0));
	}

	private static Whetherresult result(Intent intent) {
		Whetherresult screen = Robolectric.buildActivity(Whetherresult.class, intent).setup().get();
		// Either layout becoming visible means the fetch has ended, on success or on error.
		AppTestSupport.idleUntil("the weather", () -> screen.findViewById(R.id.upeerlayout).getVisibility() == View.VISIBLE
				|| screen.findViewById(R.id.texterrormsg).getVisibility() == View.VISIBLE);
		return screen;
	}

	@Test
	public void pickedStationShowsTheWeatherOfTheNearestPlace() {
		AppTestSupport.network(true);
		Whetherfirstpage first = Robolectric.buildActivity(Whetherfirstpage.class).setup().get();
		AppTestSupport.pickStation(first, R.id.LinearLayoutSelectSTN, "LKO");
		// Today is taken before the screen opens, and day i of the forecast is compared with today
		// plus i days.
		LocalDate today = LocalDate.now();
		Whetherresult screen = result(AppTestSupport.nextStarted(first));

		// get() throws if no weather place is named LUCKNOW.
		Timetable.WeatherPlace place = Timetable.weatherPlaces().stream().filter(p -> p.name().equals("LUCKNOW")).findFirst().get();
		List<Timetable.ForecastDay> days = place.forecast(7);
		assertEquals(View.GONE, screen.findViewById(R.id.texterrormsg).getVisibility());
		assertEquals(View.VISIBLE, screen.findViewById(R.id.sevendaylayout).getVisibility());
		assertEquals("LUCKNOW", text(screen, "cityname"));
		assertEquals(celsius(place.tempF()), text(screen, "temptxt"));
		assertEquals(place.condition(), text(screen, "texttxt"));
		assertEquals(celsius(days.get(0).highF()), text(screen, "hightemptxt"));
		assertEquals(celsius(days.get(0).lowF()), text(screen, "lowtemptxt"));
		for (int i = 0; i < 7; i++) {
			LocalDate day = today.plusDays(i);
			// Day names are expected in English short form and dates as dd/MM, whatever the
			// default locale is.
			assertEquals(day.getDayOfWeek().getDisplayName(TextStyle.SHORT, Locale.ENGLISH), text(screen, "day" + (i + 1)));
			assertEquals(day.format(DateTimeFormatter.ofPattern("dd/MM")), text(screen, "dt" + (i + 1)));
			assertEquals(celsius(days.get(i).highF()), text(screen, "max" + (i + 1)));
		}
	}

	@Test
	public void forecastDatesParseInAHindiLocale() {
		Locale locale = Locale.getDefault();
		// Runs the whole station test under hi-IN; the finally block restores the locale so that
		// later tests are not affected.
		Locale.setDefault(new Locale("hi", "IN"));
		try {
			pickedStationShowsTheWeatherOfTheNearestPlace();
		} finally {
			Locale.setDefault(locale);
		}
	}

	@Test
	public void leavingTheScreenDuringTheFetchTakesItsDialogDown() {
		AppTestSupport.network(true);
		List<Runnable> fetches = new ArrayList<>();
		// Background tasks are collected instead of run, so the fetch is still pending while the
		// activity goes through pause, stop and destroy.
		ShadowPausedAsyncTask.overrideExecutor(fetches::add);
		Intent intent = new Intent(AppTestSupport.context(), Whetherresult.class).putExtra("lati", "26.8").putExtra("longi", "80.9");
		Robolectric.buildActivity(Whetherresult.class, intent).setup().pause().stop().destroy();
		// Destroying the screen must have dismissed its progress dialog.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		// Only now is the held fetch run and its posted result delivered to the destroyed screen;
		// the test fails if that throws.
		fetches.forEach(Runnable::run);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void offlinePickShowsTheConnectionDialog() {
		AppTestSupport.network(false);
		Whetherfirstpage first = Robolectric.buildActivity(Whetherfirstpage.class).setup().get();
		AppTestSupport.pickStation(first, R.id.LinearLayoutSelectSTN, "LKO");
		assertEquals("Please check your internet connection.", AppTestSupport.dialogText());
		assertNull(shadowOf(first).getNextStartedActivity());
	}

	@Test
	public void coordinatesTheServiceCannotReadShowTheErrorText() {
		// What Whetherfirstpage sends for a code missing from stations: getlat and getlong hand the code back.
		AppTestSupport.network(true);
		// "XYZ" as both coordinates cannot be read as numbers, so the screen must show only its
		// error text.
		Intent intent = new Intent(AppTestSupport.context(), Whetherresult.class).putExtra("stncode", "XYZ")
				.putExtra("lati", "XYZ").putExtra("longi", "XYZ").putExtra("Srcname", "XYZ");
		Whetherresult screen = result(intent);
		assertEquals(View.VISIBLE, screen.findViewById(R.id.texterrormsg).getVisibility());
		assertEquals(View.GONE, screen.findViewById(R.id.upeerlayout).getVisibility());
		assertEquals(View.GONE, screen.findViewById(R.id.sevendaylayout).getVisibility());
	}
}
