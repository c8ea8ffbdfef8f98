package prinevel.applegends.in.offlinetrainschedule.DataBasePackage;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;

/**
 * The downloaded timetable: trains_data.db, which the screens unzip into
 * "data/data/" + package + "/databases". It is opened where that folder lies.
 */
public class DBofflineDataBase extends SQLiteOpenHelper {
	public static final String databasename = "trains_data.db";

	public DBofflineDataBase(Context context) {
		super(context, new File("data/data/" + context.getPackageName() + "/databases", databasename).getAbsolutePath(), null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}
}
