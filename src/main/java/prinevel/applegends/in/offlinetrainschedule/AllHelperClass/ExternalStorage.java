package prinevel.applegends.in.offlinetrainschedule.AllHelperClass;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * Cache folders for downloads: on the external storage when it is mounted, else in the app's own
 * cache.
 */
public class ExternalStorage {

	public static File getSDCacheDir(Context context, String dirName) {
		File base = null;
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			base = context.getExternalCacheDir();
		}
		if (base == null) {
			base = context.getCacheDir();
		}
		File dir = new File(base, dirName);
		dir.mkdirs();
		return dir;
	}
}
