package prinevel.applegends.in.offlinetrainschedule.DataBasePackage;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * The station and train list that ships with the app: stations, trains_list, per1Train (recent
 * searches) and Localtraindata. Filled on first open from assets/stations.sql.
 */
public class DBhelp1 extends SQLiteOpenHelper {
	public static final String databasename = "trainschedule.db";
	private final Context context;

	public DBhelp1(Context context) {
		super(context, databasename, null, 1);
		this.context = context;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		try {
			InputStream in = context.getAssets().open("stations.sql");
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			int count;
			while ((count = in.read(buffer)) != -1) {
				out.write(buffer, 0, count);
			}
			in.close();
			for (String statement : out.toString("UTF-8").split(";\n")) {
				if (statement.trim().length() > 0) {
					db.execSQL(statement);
				}
			}
		} catch (IOException e) {
			throw new IllegalStateException("stations.sql", e);
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

	/**
	 * The station's name for a code, or the code itself when no station has it.
	 */
	public static String getStnNameFronmCode(Context context, String code) {
		String name = code;
		SQLiteDatabase db = new DBhelp1(context).getReadableDatabase();
		Cursor cursor = db.rawQuery("select name from stations where code=?", new String[]{code.trim()});
		while (cursor.moveToNext()) {
			name = cursor.getString(0);
		}
		cursor.close();
		return name;
	}
}
