/*
 * Downloads a zip archive once in the background, extracts it into the app's databases directory,
 * and records completion in shared preferences. The preference under themekey acts as a state
 * flag: empty becomes "1" (download pending), and a successful run sets "2", after which onCreate
 * starts nothing. onCreate reads the flag and starts DownloadTask, which streams the archive to
 * temp.zip in a cache directory and calls unzipFile on its worker thread. onPostExecute then
 * updates the flag and GlobalShare.downloadyes on the main thread. onStartCommand returns
 * START_STICKY, and onDestroy sends a broadcast.
 */
package prinevel.applegends.in.offlinetrainschedule;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.util.Log;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

import prinevel.applegends.in.offlinetrainschedule.AllHelperClass.DecompressZip;
import prinevel.applegends.in.offlinetrainschedule.AllHelperClass.ExternalStorage;

public class Backgrounddownloaddata extends Service {
    public int counter = 0;
    private static final String TAG = "BOOMBOOMTESTGPS";
    private LocationManager mLocationManager = null;
    private static final int LOCATION_INTERVAL = 60000;
    private static final float LOCATION_DISTANCE = 10.0F;
    /**
     * datapath is the extraction target built in onCreate; value caches the download flag read
     * from preferences.
     */
    String datapath,value;
    public static final String MyPREFRENCES = "MyPrefs" ;
    SharedPreferences sharedprefrences;

    /**
     * Preference key for the download flag: "1" means pending and "2" means finished.
     */
    public static final String themekey = "downloaddata";

    Runnable timedTask;
    double latitude,longitude;
    Handler handler = new Handler();
    /**
     * Assigned on the worker thread in doInBackground and read in onPostExecute for deletion, so
     * it is only non-null after a download has begun.
     */
    File zipFile;

    Context context;

    /**
     * The context argument is not stored; the system creates services through the no-argument
     * constructor.
     */
    public Backgrounddownloaddata(Context applicationContext) {
        super();
        Log.i("HERE", "here I am!");
    }

    public Backgrounddownloaddata() {

    }

    public void onCreate() {

        Log.e(TAG, "onCreate");
        try {
            datapath = "data/data/" + getPackageName() + "/databases";
            sharedprefrences = getSharedPreferences(MyPREFRENCES, Context.MODE_PRIVATE);
            value = sharedprefrences.getString(themekey, "");
            // An empty flag means first run, so "1" is stored and the download below starts.
            if(value.equalsIgnoreCase(""))
            {
                SharedPreferences.Editor editor = sharedprefrences.edit();
                editor.putString(themekey, "1");
                editor.commit();
                value = "1";
            }

            // Only "1" starts a download; once a run succeeds the flag is "2", and later creations
            // of the service skip it.
            if(value.equalsIgnoreCase("1"))
            {
                String url = "https://data.offlineschedule.example/tt/TrainSchedule4.zip";
                // On Honeycomb and later, plain execute uses a serial executor, so the thread pool
                // lets this task run alongside other AsyncTasks.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    new DownloadTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, url);
                } else {
                    new DownloadTask().execute(url);
                }
            }


        } catch (SecurityException ex) {
            Log.i(TAG, "fail to request location update, ignore", ex);
        } catch (IllegalArgumentException ex) {
            Log.d(TAG, "network provider does not exist, " + ex.getMessage());
        }
    }

    private class DownloadTask extends AsyncTask<String, String, Exception> {

        @Override
        protected void onPreExecute() {
            // Stays "yes" until a successful run resets it to "no" in onPostExecute.
            GlobalShare.downloadyes = "yes";
        }

        @Override
        protected Exception doInBackground(String... params) {
            int count;
            try {
                URL url = new URL(params[0]);
                URLConnection conection = url.openConnection();
                conection.connect();
                // this will be useful so that you can show a tipical 0-100% progress bar
                int lenghtOfFile = conection.getContentLength();

                // download the file
                InputStream input = new BufferedInputStream(url.openStream(), 8192);
                File zipDir = ExternalStorage.getSDCacheDir(Backgrounddownloaddata.this, "tmp");
                zipFile = new File(zipDir.getPath() + "/" + "temp.zip");
                OutputStream output = new FileOutputStream(zipDir.getPath() + "/" + "temp.zip");

                byte data[] = new byte[1024];

                long total = 0;

                while ((count = input.read(data)) != -1) {
                    total += count;
                    // The percentage is total * 100 / length, so 512000 of 1024000 bytes gives
                    // "50"; onProgressUpdate ignores it.
                    publishProgress("" + (int) ((total * 100) / lenghtOfFile));
                    output.write(data, 0, count);
                }

                output.flush();
                output.close();
                input.close();
                // Extraction runs only after the output stream is flushed and closed, so the
                // archive on disk is complete.
                unzipFile(zipFile, new File(datapath));
            } catch (Exception e) {
                return e;
            }

            return null;

        }

        @Override
        protected void onProgressUpdate(String... progress) {

        }

        @Override
        protected void onPostExecute(Exception result) {
            // A non-null result leaves the flag at "1", so the next onCreate downloads again.
            if (result == null) {
                try {
                    try {
                        Toast.makeText(getApplicationContext(), "data download complete", Toast.LENGTH_LONG).show();
                        SharedPreferences.Editor editor = sharedprefrences.edit();
                        editor.putString(themekey, "2");
                        editor.commit();
                        GlobalShare.downloadyes = "no";

                    } finally {
                        // The finally block deletes the archive even if the toast or the
                        // preference write throws.
                        zipFile.delete();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    protected void unzipFile(File zip, File outputDir) {
        // A trailing separator is appended to the output directory path before it is handed to
        // DecompressZip.
        DecompressZip decomp = new DecompressZip(zip.getPath(), outputDir.getPath() + File.separator);
        decomp.unzip();

        try {
            // Blocks the worker thread for two seconds after extraction, which delays
            // onPostExecute by the same amount.
            Thread.sleep(2000);
        } catch (Exception e) {

            e.printStackTrace();

        }

    }

    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);

    }

    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        // START_STICKY asks the system to recreate the service after it is killed; recreation runs
        // onCreate again, which re-checks the flag.
        return START_STICKY;
    }

    public void onDestroy() {
        super.onDestroy();
        Log.i("EXIT", "ondestroy!");
        // Each destruction sends this action string; what happens next depends on whichever
        // receiver listens for it.
        Intent broadcastIntent = new Intent("in.applegends.backservice1.RestartSensor");
        sendBroadcast(broadcastIntent);
    }


    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind to this service.
        return null;
    }
}
