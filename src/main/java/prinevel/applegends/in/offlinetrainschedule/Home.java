/*
 * Main menu activity. On creation it starts the Backgrounddownloaddata service and lists the
 * home_entries strings. A tap on a row starts the activity at the same index of SCREENS.
 */
package prinevel.applegends.in.offlinetrainschedule;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

/**
 * Main menu. Each entry of home_entries opens the screen at the same position in SCREENS. Opening
 * the menu also starts the background download of the offline data.
 */
public class Home extends Activity {

	/**
	 * The order must match the home_entries string array. A tapped row's position indexes this
	 * array directly, so a mismatch opens the wrong screen, or throws for a position past its nine
	 * classes.
	 */
	static final Class<?>[] SCREENS = { Off_TrainSchedule.class, Off_TrainbetweenTwoStation.class,
			Off_LiveStation.class, Coachpositionselect.class, Whetherfirstpage.class, Canceltrainswebview.class,
			Reschduledwebview.class, Divertwebview.class, Disclamer.class };

	ListView homelist;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.home);
		// The service is started on every creation of the menu, before the list is built, whether
		// or not the device is online.
		startService(new Intent(Home.this, Backgrounddownloaddata.class));

		homelist = (ListView) findViewById(R.id.homelist);
		homelist.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1,
				getResources().getStringArray(R.array.home_entries)));
		homelist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				startActivity(new Intent(Home.this, SCREENS[position]));
			}
		});
	}
}
