package prinevel.applegends.in.offlinetrainschedule;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.TextView;

import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import standin.StandInServer;

/**
 * What the screen tests share: the stand-in server, the network switch, waiting for background
 * tasks, and reading the app's dialogs.
 */
final class AppTestSupport {

	private AppTestSupport() {
	}

	static void startServer() {
		StandInServer.ensureStarted();
	}

	static Context context() {
		return RuntimeEnvironment.getApplication();
	}

	static void network(boolean on) {
		ConnectivityManager cm = (ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(on ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
	}

	/** Runs the main looper until the condition holds; background tasks run on their own threads. */
	static void idleUntil(String what, BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 30000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
		}
	}

	static String downloadPreference() {
		return context().getSharedPreferences("MyPrefs", Context.MODE_PRIVATE).getString("downloaddata", "");
	}

	/** The background service's first start, as Home's first launch gives: it downloads the data. */
	static void downloadOfflineData() {
		Robolectric.buildService(Backgrounddownloaddata.class).create();
		idleUntil("offline data", () -> "2".equals(downloadPreference()));
	}

	/** The text of the newest dialogbox dialog, or null when none is showing. */
	static String dialogText() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog == null || !dialog.isShowing()) {
			return null;
		}
		TextView text = (TextView) dialog.findViewById(R.id.Textview);
		return text == null ? null : text.getText().toString().trim();
	}

	/**
	 * Taps the station field, types the code into the picker, taps the first match and hands the
	 * picker's answer back to the calling screen.
	 */
	static void pickStation(Activity caller, int fieldId, String code) {
		caller.findViewById(fieldId).performClick();
		Intent request = nextStarted(caller);
		SourceStationLayout picker = Robolectric.buildActivity(SourceStationLayout.class, request).setup().get();
		((TextView) picker.findViewById(R.id.editSetectStation)).setText(code);
		android.widget.ListView list = (android.widget.ListView) picker.findViewById(R.id.listViewstations);
		shadowOf(list).performItemClick(0);
		shadowOf(caller).receiveResult(request, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
	}

	/** Waits for the activity to start another screen, and returns that intent. */
	static Intent nextStarted(Activity activity) {
		Intent[] found = new Intent[1];
		idleUntil("a started screen", () -> (found[0] = shadowOf(activity).getNextStartedActivity()) != null);
		return found[0];
	}
}
