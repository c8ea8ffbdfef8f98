package prinevel.applegends.in.offlinetrainschedule;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The README's start command (not part of the test run): starts the stand-in server and the
 * launcher activity, follows it to Home and prints Home's entries.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() {
		AppTestSupport.startServer();
		splesh launcher = Robolectric.buildActivity(splesh.class).setup().get();
		Intent next = AppTestSupport.nextStarted(launcher);
		System.out.println("splesh opened " + next.getComponent().getShortClassName());
		Home home = Robolectric.buildActivity(Home.class, next).setup().get();
		ListView entries = (ListView) home.findViewById(R.id.homelist);
		System.out.println("Home shows:");
		for (int i = 0; i < entries.getAdapter().getCount(); i++) {
			System.out.println("  " + entries.getAdapter().getItem(i));
		}
		System.out.println("Home started the service " + shadowOf(home).getNextStartedService().getComponent().getShortClassName());
	}
}
