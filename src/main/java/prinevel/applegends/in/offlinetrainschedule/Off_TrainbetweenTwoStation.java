/*
 * Lets the user pick a source and a destination station, then lists the trains between them either
 * online, by reading a delimited text reply from a web service, or offline, from an SQLite
 * schedule database downloaded once as a zip. A shared-preference value under themekey drives the
 * offline path: it is set to "1" on first launch and moved to "2" once the download and extraction
 * succeed. Station picks come back through onActivityResult with request codes 10 and 11 and fill
 * the name and code views that both background search tasks read. Each search ends by starting a
 * result activity with the found trains as Intent extras.
 */
package prinevel.applegends.in.offlinetrainschedule;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Spanned;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.regex.Pattern;

import prinevel.applegends.in.offlinetrainschedule.AllHelperClass.DecompressZip;
import prinevel.applegends.in.offlinetrainschedule.AllHelperClass.ExternalStorage;
import prinevel.applegends.in.offlinetrainschedule.DataBasePackage.DBhelp1;
import prinevel.applegends.in.offlinetrainschedule.DataBasePackage.DBofflineDataBase;

/**
 * Activity fields are shared between the UI thread and the AsyncTasks below, so each task clears
 * the lists it fills before reuse.
 */
public class Off_TrainbetweenTwoStation extends Activity {

    private static final String BaseURL = "http://erail.in/";
    LinearLayout SOURCElayout;
    LinearLayout DESTINATIONlayout;
    TextView Source;
    TextView SourceCode;
    TextView Dest;
    TextView DestCode;
    Button button_Online, onlinebtn;
    TextView textView7, er;
    TextView textView10, er1;
    String Source_Station;
    String Destination_Station, Srcname, DestName;
    private ProgressDialog progress_Dialog;

    /**
     * Position i of the 9-digit class string in a reply maps to n_Classes[i], so "100001000"
     * yields "1A SL ".
     */
    private String[] n_Classes = {"1A", "2A", "3A", "CC", "FC", "SL", "2S", "3E", "2H"};
    /**
     * Position j of the 7-digit running-days string maps to d_name[j], starting at Monday, so
     * "1000001" yields "M S ".
     */
    private String[] d_name = {"M", "T", "W", "T", "F", "S", "S"};
    /**
     * Filled by TrainBetweenStations, sorted in its onPostExecute and passed whole to the online
     * result screen.
     */
    ArrayList<TrainDetails> objtrains = new ArrayList<TrainDetails>();
    String[] fields;
    /**
     * day and formattedDate are fixed once in onCreate and sent to the offline result screen. The
     * online path computes its own date and day when it finishes.
     */
    String aa = "", day, formattedDate;
    Button buttonofflineStatus;
    SQLiteDatabase db, dboffline;
    DBhelp1 dbhelp;
    /**
     * Dialog id shared by showDialog, onCreateDialog and dismissDialog for the download progress
     * bar.
     */
    public static final int progress_bar_type = 0;
    /**
     * Directory the downloaded zip is extracted into; set in onCreate before any download can
     * start.
     */
    String datapath;
    DBofflineDataBase dbhelpoffline;
    SharedPreferences sharedprefrences;
    /**
     * Name of the private preferences file; themekey inside it holds the offline-data state "1"
     * (not yet downloaded) or "2" (ready).
     */
    public static final String MyPREFRENCES = "MyPrefs";
    public static final String themekey = "downloaddata";
    /**
     * Plain-text summary of every online result, one block per train, passed on under the
     * "datashare" extra.
     */
    String datashare = "";
    String value;
    File zipFile;
    Dialog dialog01, dialog02, dialog04, dialog05, dialog12, dialog03;
    /**
     * SQL text assembled at run time by localDataBetweenTwoStation from the candidate station
     * codes.
     */
    String querylocal;
    String sharedatea = "";
    /**
     * Station codes nearest to the chosen source and destination, used as the OR lists in the
     * offline join.
     */
    ArrayList<String> getfromcodename = new ArrayList<String>();
    ArrayList<String> gettocodename = new ArrayList<String>();

    /**
     * Parallel lists: each matching offline row appends one entry to every list, so index i across
     * all ten describes the same train.
     */
    ArrayList<String> localtrainnumber = new ArrayList<String>();
    ArrayList<String> localtrainname = new ArrayList<String>();
    ArrayList<String> loacsourcecode = new ArrayList<String>();
    ArrayList<String> localdestcode = new ArrayList<String>();
    ArrayList<String> localsourcename = new ArrayList<String>();
    ArrayList<String> localdestname = new ArrayList<String>();
    ArrayList<String> localarr = new ArrayList<String>();
    ArrayList<String> localaep = new ArrayList<String>();
    ArrayList<String> localnoffrunday = new ArrayList<String>();
    ArrayList<String> localclass = new ArrayList<String>();
    Spanned noofdaystxt;
    String classstring;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.offtrainbetweentwostation);
        AdView addView = (AdView) findViewById(R.id.addView);
        addView.setVisibility(View.VISIBLE);
        AdRequest adRequest = new AdRequest.Builder().build();
        addView.loadAd(adRequest);
        // An empty value means the preference was never written, so it is set to "1" to mark
        // offline data as not yet downloaded. Later launches keep whatever value was stored,
        // including "2".
        sharedprefrences = getSharedPreferences(MyPREFRENCES, Context.MODE_PRIVATE);
        value = sharedprefrences.getString(themekey, "");
        if (value.equalsIgnoreCase("")) {
            SharedPreferences.Editor editor = sharedprefrences.edit();
            editor.putString(themekey, "1");
            editor.commit();
        }
        dbhelp = new DBhelp1(this);
        // Readable handle on the station and train-list database. The offline task uses it to
        // clear a table and to find the nearest stations.
        db = dbhelp.getReadableDatabase();
        buttonofflineStatus = (Button) findViewById(R.id.buttonloocal);
        SOURCElayout = (LinearLayout) findViewById(R.id.LinearLayoutSelectSRC);
        DESTINATIONlayout = (LinearLayout) findViewById(R.id.LinearLayoutSelectDEST);
        Source = (TextView) findViewById(R.id.textViewSource);
        SourceCode = (TextView) findViewById(R.id.textViewSourceCode);
        Dest = (TextView) findViewById(R.id.textViewSelectDest);
        DestCode = (TextView) findViewById(R.id.textViewSelectDestCode);
        onlinebtn = (Button) findViewById(R.id.onlinebtn);
        onlinebtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Until a station is picked, the source and destination views still contain
                // placeholder text with "STATION NAME", so that check detects a missing choice.
                if (ConnectionDetector.isConnectingToInternet(Off_TrainbetweenTwoStation.this)) {
                    if (Source.getText().toString().trim().contains("STATION NAME")) {
                        dialog01 = new Dialog(Off_TrainbetweenTwoStation.this);
                        dialog01.setCancelable(false);
                        dialog01.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        dialog01.setContentView(R.layout.dialogbox);
                        dialog01.show();
                        TextView txt = (TextView) dialog01.findViewById(R.id.Textview);
                        txt.setText(" Please Select Source Station ");
                        Button button = (Button) dialog01.findViewById(R.id.button);
                        button.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                dialog01.dismiss();

                            }
                        });

                    } else if (Dest.getText().toString().trim().contains("STATION NAME")) {
                        dialog02 = new Dialog(Off_TrainbetweenTwoStation.this);
                        dialog02.setCancelable(false);
                        dialog02.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        dialog02.setContentView(R.layout.dialogbox);
                        dialog02.show();
                        TextView txt = (TextView) dialog02.findViewById(R.id.Textview);
                        txt.setText("Please Select Destination Station");
                        Button button = (Button) dialog02.findViewById(R.id.button);
                        button.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                dialog02.dismiss();
                            }
                        });
                    } else {
                        // Both stations are chosen and the device is online, so the HTTP lookup
                        // runs off the UI thread.
                        new TrainBetweenStations().execute();
                    }
                } else {
                    final Dialog dialog11 = new Dialog(Off_TrainbetweenTwoStation.this);
                    dialog11.setCancelable(false);
                    dialog11.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    dialog11.setContentView(R.layout.dialogbox);
                    dialog11.show();
                    TextView txt = (TextView) dialog11.findViewById(R.id.Textview);
                    txt.setText(" Please check your internet connection.  ");
                    Button button = (Button) dialog11.findViewById(R.id.button);
                    button.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            dialog11.dismiss();
                        }
                    });
                }
            }
        });

        // Today's date as dd-MMM-yyyy, used only by the offline result screen.
        Calendar c = Calendar.getInstance();
        SimpleDateFormat df = new SimpleDateFormat("dd-MMM-yyyy");
        formattedDate = df.format(c.getTime());

        String[] days = new String[]{"SUNDAY", "MONDAY", "TUESDAY", "WEDNESDAY",
                "THURSDAY", "FRIDAY", "SATURDAY"};

        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so subtracting 1 indexes the
        // array; Wednesday is 4, which gives days[3], "WEDNESDAY".
        day = days[c.get(Calendar.DAY_OF_WEEK) - 1];

        SOURCElayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Intent intent2 = new Intent(Off_TrainbetweenTwoStation.this,
                        SourceStationLayout.class);

                // Request code 10 tells onActivityResult to fill the source views; the destination
                // picker opens the same activity with code 11.
                startActivityForResult(intent2, 10);

                // Hides the placeholder view and shows the name and code views now, before the
                // picker returns a result.
                textView7 = (TextView) findViewById(R.id.textView7);
                er = (TextView) findViewById(R.id.er);
                er.setVisibility(View.VISIBLE);
                textView7.setVisibility(View.GONE);
                Source.setVisibility(View.VISIBLE);
                SourceCode.setVisibility(View.VISIBLE);
            }
        });

        DESTINATIONlayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Intent intent3 = new Intent(Off_TrainbetweenTwoStation.this,
                        SourceStationLayout.class);
                startActivityForResult(intent3, 11);

                textView10 = (TextView) findViewById(R.id.textView10);
                er1 = (TextView) findViewById(R.id.er1);
                er1.setVisibility(View.VISIBLE);
                textView10.setVisibility(View.GONE);
                Dest.setVisibility(View.VISIBLE);
                DestCode.setVisibility(View.VISIBLE);
            }
        });

        // Path to this app's databases directory, formed from the package name; DownloadTask
        // extracts the zip here.
        datapath = "data/data/" + getPackageName() + "/databases";
        buttonofflineStatus.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (Source.getText().toString().trim()
                        .contains("STATION NAME")) {
                    dialog01 = new Dialog(Off_TrainbetweenTwoStation.this);
                    dialog01.setCancelable(false);
                    dialog01.getWindow()
                            .setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    dialog01.setContentView(R.layout.dialogbox);
                    dialog01.show();
                    TextView txt = (TextView) dialog01
                            .findViewById(R.id.Textview);
                    txt.setText(" Please Select Source Station ");
                    Button button = (Button) dialog01.findViewById(R.id.button);
                    button.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            dialog01.dismiss();

                        }
                    });

                } else if (Dest.getText().toString().trim()
                        .contains("STATION NAME")) {
                    dialog02 = new Dialog(Off_TrainbetweenTwoStation.this);
                    dialog02.setCancelable(false);
                    dialog02.getWindow()
                            .setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    dialog02.setContentView(R.layout.dialogbox);
                    dialog02.show();
                    TextView txt = (TextView) dialog02
                            .findViewById(R.id.Textview);
                    txt.setText("Please Select Destination Station");
                    Button button = (Button) dialog02.findViewById(R.id.button);
                    button.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            dialog02.dismiss();
                        }
                    });

                } else {
                    if (GlobalShare.downloadyes.equalsIgnoreCase("no")) {

                    }
                    // Read again on each click because DownloadTask moves the value from "1" to
                    // "2" after a successful download.
                    value = sharedprefrences.getString(themekey, "");

                    // State "1": data must be downloaded first, which needs a connection. The
                    // download starts only while GlobalShare.downloadyes equals "no"; otherwise a
                    // toast reports that a download is already running.
                    if (value.equalsIgnoreCase("1")) {
                        if (ConnectionDetector.isConnectingToInternet(Off_TrainbetweenTwoStation.this)) {
                            if (GlobalShare.downloadyes.equalsIgnoreCase("no")) {

                                String url = "https://downloads.trainschedule.example/tt/TrainSchedule4.zip";
                                new DownloadTask().execute(url);

                            } else {
                                Toast.makeText(getApplicationContext(), "Please wait offline data is downloading", Toast.LENGTH_LONG).show();
                            }

                        } else {
                            dialog03 = new Dialog(Off_TrainbetweenTwoStation.this);
                            dialog03.setCancelable(false);
                            dialog03.getWindow().setBackgroundDrawable(
                                    new ColorDrawable(Color.TRANSPARENT));
                            dialog03.setContentView(R.layout.dialogbox);
                            dialog03.show();
                            TextView txt = (TextView) dialog03
                                    .findViewById(R.id.Textview);
                            txt.setText("One time download of offline data required. \nPlease ensure Internet is working on your phone");
                            Button button = (Button) dialog03
                                    .findViewById(R.id.button);
                            button.setOnClickListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    dialog03.dismiss();
                                }
                            });


                        }

                    } else if (value.equalsIgnoreCase("2")) {

                        // State "2": offline data is present, so the search runs on the local
                        // database. Any other stored value does nothing on this click.
                        new localDataBetweenTwoStation().execute();


                    }
                }

            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The picker returns "source" as a name and a code separated by '-'. The name is the text
        // before the last '-' and the code is the text after it, so "NEW DELHI - NDLS" gives "NEW
        // DELHI" and "NDLS". The value must contain a '-'.
        if (requestCode == 10 && resultCode == RESULT_OK && null != data) {

            String Src = data.getStringExtra("source").trim();
            Srcname = Src.substring(0, Src.lastIndexOf("-")).trim();
            Src = Src.substring(Src.lastIndexOf("-") + 1).trim();
            SourceCode.setText(Src);
            Source.setText(Srcname);

        }
        if (requestCode == 11 && resultCode == RESULT_OK && null != data) {

            String Dest1 = data.getStringExtra("source").trim();
            DestName = Dest1.substring(0, Dest1.lastIndexOf("-")).trim();
            Dest1 = Dest1.substring(Dest1.lastIndexOf("-") + 1).trim();
            DestCode.setText(Dest1);
            Dest.setText(DestName);

        }
    }

    /**
     * Online search: fetches the reply for the chosen station codes, parses it into TrainDetails
     * and share text, then opens Trainbtweenresult.
     */
    class TrainBetweenStations extends AsyncTask<String, String, String> {

        String responseData;
        ProgressDialog dialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog = new ProgressDialog(Off_TrainbetweenTwoStation.this);
            dialog.setMessage("Please Wait While Retrieving Train Between Stations");
            dialog.setCancelable(false);
            dialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            try {

                // Cleared first so a repeated search does not add to the previous results held in
                // the activity fields.
                objtrains.clear();
                datashare = "";

                String frmcode = SourceCode.getText().toString().trim();

                String tocode = DestCode.getText().toString().trim();


                // Reads the station codes straight from the code views and adds them to the query
                // string without encoding.
                String listUrl = "http://apps.trainservice.example/WebService1.asmx/Gettrainlist?fromstation=" + frmcode.trim() + "&tostation=" + tocode.trim();
                URL url = new URL(listUrl.trim());

                HttpURLConnection urlConnectionn = (HttpURLConnection) url.openConnection();

                // A connect or read taking over 15 seconds throws, the catch below logs it, and
                // the result screen opens with whatever was parsed.
                urlConnectionn.setConnectTimeout(15000);
                urlConnectionn.setReadTimeout(15000);
                InputStream in = new BufferedInputStream(
                        urlConnectionn.getInputStream());
                BufferedReader r = new BufferedReader(new InputStreamReader(in));
                StringBuilder total = new StringBuilder();
                String line;
                while ((line = r.readLine()) != null) {
                    total.append(line).append('\n');
                }

                responseData = total.toString();

                // Records are separated by '^', fields within a record by '~'
                Pattern pattern = Pattern.compile("^", Pattern.LITERAL);
                // Text before the first '^' is not a record, so the loop starts at index 1;
                // "hdr^r1^r2" gives records 1 and 2 only.
                String[] records = pattern.split(responseData);
                for (int i = 1; i < records.length; i++) {
                    Pattern pattern1 = Pattern.compile("~", Pattern.LITERAL);
                    // A record needs at least 34 '~'-separated fields because index 33 is read. A
                    // shorter record throws, and the outer catch ends parsing, keeping the trains
                    // added before it.
                    fields = pattern1.split(records[i]);
                    TrainDetails train = new TrainDetails();
                    train.setTrainno(fields[0]);
                    train.setTrainname(fields[1]);
                    train.setSourcest(fields[7]);
                    train.setDestst(fields[9]);
                    train.setSourcesttime(fields[10]);
                    train.setDeststtime(fields[11]);
                    train.setTotalttime(fields[12]);
                    train.setNoofrundays(fields[13]);
                    train.setClassesname(fields[21]);
                    train.setfrmSTN(fields[2]);
                    train.settoSTN(fields[4]);
                    train.setTrainID(fields[33]);
                    objtrains.add(train);
                    StringBuilder runningdays3 = new StringBuilder();
                    runningdays3.setLength(0);
                    String color = "#E24C3F";
                    String color1 = "#CECBCB";
                    String runDays = "";
                    // Each of the 7 day digits must parse as a number; a '1' marks that day as
                    // running and adds its letter to runDays, so "1010000" gives "M W ". Any other
                    // digit only adds a grey tag.
                    for (int j = 0; j < 7; j++) {
                        if (Integer.parseInt(new Character(fields[13].charAt(j))
                                .toString()) == 1) {
                            runningdays3
                                    .append("<font color=\"" + color + "\">"
                                            + d_name[j].toString() + "</font>");
                            runningdays3.append(new String(" "));
                            runDays += d_name[j].toString() + " ";
                        } else {
                            runningdays3
                                    .append("<font color=\"" + color1 + "\">"
                                            + d_name[j].toString() + "</font>");
                            runningdays3.append(new String(" "));
                        }
                    }
                    StringBuilder classname = new StringBuilder();
                    classname.setLength(0);

                    // Copies the first 9 characters of the class field; a field shorter than 9
                    // throws and stops parsing through the outer catch.
                    Character[] array = new Character[9];
                    for (int z = 0; z < 9; z++) {
                        array[z] = new Character(fields[21].charAt(z));
                    }

                    for (int y = 0; y < array.length; y++) {
                        if (Integer.parseInt(array[y].toString()) == 1) {
                            classname.append(n_Classes[y].toString());
                            classname.append(" ");
                        }
                    }

                    // Appends one share block per train: number and name, both endpoints with
                    // times, classes and running days, followed by a blank line.
                    datashare += "Train: " + fields[0] + " (" + fields[1]
                            + ")";
                    datashare += "\n[" + fields[7] + "]:"
                            + fields[10] + "  TO  [" + fields[9] + "]:"
                            + fields[11];
                    datashare += "\nAvail Classes: " + classname.toString();
                    datashare += "\nRuns On: " + runDays;

                    datashare += "\n\n";

                }
            } catch (Exception e) {
                e.printStackTrace();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                    }
                });
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (null != dialog && dialog.isShowing()) {
                dialog.dismiss();
            }

            // Runs on the UI thread after parsing, so the result screen gets the list already
            // ordered by Customsort.
            Collections.sort(objtrains, new Customsort());
            System.out.println(objtrains);

            Intent intent = new Intent(getApplicationContext(),
                    Trainbtweenresult.class);
            intent.putExtra("srcname", Source.getText().toString());
            intent.putExtra("destname", Dest.getText().toString());
            // This path sends today's date as yyyy-MM-dd and the full weekday name, unlike the
            // offline path, which sends formattedDate and the upper-case day.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            String currentDateandTime = sdf.format(new Date());
            SimpleDateFormat dayFormat = new SimpleDateFormat("EEEE");
            intent.putExtra("date", currentDateandTime);
            String day = dayFormat.format(new Date());
            intent.putExtra("day", day);
            intent.putExtra("datashare", datashare);
            // An ArrayList matches the Serializable overload of putExtra, so the whole list goes
            // through the Intent.
            intent.putExtra("objtrains", objtrains);
            startActivity(intent);
        }
    }

    /**
     * Called by the framework for showDialog(progress_bar_type). It builds a horizontal bar with a
     * maximum of 100 to match the percentages that DownloadTask publishes.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        switch (id) {
            case progress_bar_type:

                progress_Dialog = new ProgressDialog(this);
                progress_Dialog
                        .setMessage("One time download of offline data required. \nPlease ensure Internet is working on your phone");
                progress_Dialog.setTitle(" PNR Confirmation Status ");
                progress_Dialog.setIcon(R.drawable.icon22);
                progress_Dialog.setIndeterminate(false);
                progress_Dialog.setCancelable(false);
                progress_Dialog.setMax(100);
                progress_Dialog
                        .setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                progress_Dialog.show();
                return progress_Dialog;

            default:
                return null;
        }
    }

    /**
     * Extracts zipFile into location, adding a trailing separator to the target path, then blocks
     * the calling thread for two seconds. DownloadTask calls it from its background thread.
     */
    protected void unzipFile(File zipFile, File location) {

        DecompressZip decomp = new DecompressZip(zipFile.getPath(),
                location.getPath() + File.separator);

        decomp.unzip();
        try {
            Thread.sleep(2000);
        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    /**
     * Streams the zip at params[0] into a temp file in the "tmp" cache directory, extracts it into
     * datapath, and returns any exception instead of throwing it, so onPostExecute can tell
     * success (null) from failure.
     */
    private class DownloadTask extends AsyncTask<String, String, Exception> {

        @SuppressWarnings("deprecation")
        @Override
        protected void onPreExecute() {
            // Shows the dialog created by onCreateDialog before any progress is published.
            showDialog(progress_bar_type);
        }

        @Override
        protected Exception doInBackground(String... params) {

            int count;
            try {
                URL url = new URL(params[0]);
                URLConnection conection = url.openConnection();
                conection.connect();
                // Total byte count reported by the server, used as the denominator of the
                // percentage.
                int lenghtOfFile = conection.getContentLength();

                InputStream input = new BufferedInputStream(url.openStream(),
                        8192);

                File zipDir = ExternalStorage
                        .getSDCacheDir(Off_TrainbetweenTwoStation.this, "tmp");

                zipFile = new File(zipDir.getPath() + "/" + "temp.zip");
                OutputStream output = new FileOutputStream(zipDir.getPath()
                        + "/" + "temp.zip");
                byte data[] = new byte[1024];

                long total = 0;

                while ((count = input.read(data)) != -1) {
                    total += count;

                    // total is a long, so total * 100 does not overflow for large files; 512000 of
                    // 1024000 bytes publishes "50".
                    publishProgress("" + (int) ((total * 100) / lenghtOfFile));

                    output.write(data, 0, count);
                }

                output.flush();
                output.close();
                input.close();
                // Extraction runs only after the output stream is flushed and closed, so the zip
                // on disk is complete.
                unzipFile(zipFile, new File(datapath));
            } catch (Exception e) {

                // On any failure the preference stays "1", so the next offline click offers the
                // download again.
                return e;
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(String... progress) {
            // Values are published as strings, so they are parsed back to int before moving the
            // bar.
            progress_Dialog.setProgress(Integer.parseInt(progress[0]));
        }

        @Override
        protected void onPostExecute(Exception result) {
            dismissDialog(progress_bar_type);
            // Only a null result, meaning download and extraction both finished, marks the data as
            // ready with "2". The temp zip is deleted in finally even if the commit throws.
            if (result == null) {
                try {
                    SharedPreferences.Editor editor = sharedprefrences.edit();
                    editor.putString(themekey, "2");
                    editor.commit();
                } finally {
                    zipFile.delete();
                }
            }
        }
    }

    /**
     * Opens a new DBhelp1 on every call and returns the station name for the code. If no row
     * matches, the code itself is returned, and with several matches the last row wins.
     */
    public String getStnName(String code) {
        String name = code;
        DBhelp1 bhelp = new DBhelp1(this);
        SQLiteDatabase db = bhelp.getReadableDatabase();
        String Query = "select name from stations where code=?";
        Cursor cursor = db.rawQuery(Query, new String[]{code.trim()});
        if (cursor.getCount() > 0) {

            while (cursor.moveToNext()) {
                name = cursor.getString(0);
            }
        }
        cursor.close();
        bhelp.close();
        return name;
    }

    /**
     * Same lookup pattern against trains_list: it returns the train name for a number, or the
     * number itself when no row matches.
     */
    public String gettrainname(String code) {
        String name = code;
        DBhelp1 bhelp = new DBhelp1(this);
        SQLiteDatabase db = bhelp.getReadableDatabase();
        String Query = "select name from trains_list where number=?";
        Cursor cursor = db.rawQuery(Query, new String[]{code.trim()});
        if (cursor.getCount() > 0) {

            while (cursor.moveToNext()) {
                name = cursor.getString(0);
            }
        }
        cursor.close();
        bhelp.close();
        return name;
    }

    /**
     * Returns the station's latitude, or 0 when the code is not found; closes the database and the
     * helper before returning.
     */
    public double getLatOfStn(String scode) {
        double lat = 0;
        String Query = "Select Lat from stations where code=?";
        DBhelp1 dBhelp = new DBhelp1(this);
        SQLiteDatabase database = dBhelp.getReadableDatabase();
        Cursor cursor = database.rawQuery(Query, new String[]{String.valueOf(scode)});

        if (cursor.getCount() > 0) {
            while (cursor.moveToNext()) {

                lat = (cursor.getDouble(cursor.getColumnIndex("Lat")));
            }
        }
        cursor.close();
        database.close();
        dBhelp.close();

        return lat;

    }

    /**
     * Longitude counterpart of getLatOfStn, returning 0 for an unknown code.
     */
    public double getLongOfStn(String scode) {
        double _long = 0;
        String Query = "Select Long from stations where code=?";
        DBhelp1 dBhelp = new DBhelp1(this);
        SQLiteDatabase database = dBhelp.getReadableDatabase();
        Cursor cursor = database.rawQuery(Query, new String[]{String.valueOf(scode)});

        if (cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                _long = (cursor.getDouble(cursor.getColumnIndex("Long")));

            }
        }
        cursor.close();
        database.close();
        dBhelp.close();
        return _long;

    }

    /**
     * Offline search: gathers candidate stations near each end, joins trains that stop at a source
     * candidate and later at a destination candidate, then overwrites entries with exact-station
     * rows where the same train also serves both chosen stations.
     */
    private class localDataBetweenTwoStation extends AsyncTask {
        String frmcode, tocode;
        ProgressDialog dialog;
        ProgressDialog dialog1;
        int retval = -1;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog = new ProgressDialog(Off_TrainbetweenTwoStation.this);
            dialog.setMessage("Please Wait While Retrieving Train Between Stations");
            dialog.setCancelable(false);
            dialog.show();
        }

        @Override
        protected Object doInBackground(Object[] params) {
            try {
                getfromcodename.clear();
                gettocodename.clear();
                frmcode = SourceCode.getText().toString().trim();
                tocode = DestCode.getText()
                        .toString().trim();

                // Empties Localtraindata through db before each search.
                db.execSQL("delete from Localtraindata");
                // An unknown code gives 0.0 coordinates, so the nearest-station queries below then
                // rank stations by distance from 0,0.
                String fromlat = String.valueOf(getLatOfStn(frmcode));
                String fromlong = String.valueOf(getLongOfStn(frmcode));
                String tolat = String.valueOf(getLatOfStn(tocode));
                String tolong = String.valueOf(getLongOfStn(tocode));

                // The 15 stations nearest to each end are taken as candidate boarding/alighting points
                String nearFromQuery = "SELECT code FROM stations ORDER BY ABS(Lat - " + fromlat + ") + ABS(Long - " + fromlong + ") ASC limit 0, 15";
                // Ranks stations by the sum of latitude and longitude differences in degrees. The
                // chosen station has distance 0, so it normally comes first among the 15.
                Cursor cursorfrom = db.rawQuery(nearFromQuery, null);
                if (cursorfrom.getCount() > 0) {
                    while (cursorfrom.moveToNext()) {
                        getfromcodename.add(cursorfrom.getString(0));
                    }

                } else {
                    // With no stations returned, the chosen code alone is the candidate, so each
                    // OR list below has at least one entry.
                    getfromcodename.add(frmcode);
                }
                cursorfrom.close();
                String nearToQuery = "SELECT code FROM stations ORDER BY ABS(Lat - " + tolat + ") + ABS(Long - " + tolong + ") ASC limit 0, 15";
                Cursor cursorto = db.rawQuery(nearToQuery, null);
                if (cursorto.getCount() > 0) {
                    while (cursorto.moveToNext()) {
                        gettocodename.add(cursorto.getString(0));
                    }

                } else {
                    gettocodename.add(tocode);
                }
                cursorto.close();
                // Builds "STN_code = 'X' or " for each candidate, then cuts the last three
                // characters "or "; codes [A, B] give "STN_code = 'A' or STN_code = 'B' ".
                querylocal = "SELECT * FROM (SELECT * FROM trains_data WHERE ";
                for (int kl = 0; kl < getfromcodename.size(); kl++) {
                    querylocal = querylocal + "STN_code = '" + getfromcodename.get(kl) + "' or ";
                }
                querylocal = querylocal.substring(0, querylocal.length() - 3);
                // Each subquery groups by train number, leaving one row per train among its
                // candidates. The join keeps trains present in both, where A.STN_number <
                // B.STN_number, so the source stop comes before the destination stop on that
                // train.
                querylocal = querylocal + " group by Trains_data.Train_number order by Trains_data.Arr_time)A " + ", (SELECT * FROM trains_data WHERE ";
                for (int ki = 0; ki < gettocodename.size(); ki++) {
                    querylocal = querylocal + "STN_code = '" + gettocodename.get(ki) + "' or ";
                }
                querylocal = querylocal.substring(0, querylocal.length() - 3);
                querylocal = querylocal + " group by Trains_data.Train_number order by Trains_data.Arr_time) B WHERE (A.train_number = B.train_number) AND (A.STN_number < B.STN_number)";
                // The join runs on the downloaded offline database, a different handle from db,
                // which supplies stations and train names.
                dbhelpoffline = new DBofflineDataBase(Off_TrainbetweenTwoStation.this);
                dboffline = dbhelpoffline.getReadableDatabase();
                localtrainnumber.clear();
                localtrainname.clear();
                loacsourcecode.clear();
                localdestcode.clear();
                localsourcename.clear();
                localdestname.clear();
                localarr.clear();
                localaep.clear();
                localnoffrunday.clear();
                localclass.clear();
                int rowCount = 0;
                // Joined columns are read by position: 2, 4, 6, 10 and 11 as train number, source
                // code, time, running days and classes, and 18 and 19 as destination code and
                // time. Each name lookup opens its own helper.
                Cursor cursor = dboffline.rawQuery(querylocal, null);
                if (cursor.getCount() > 0) {
                    while (cursor.moveToNext()) {
                        // A row that throws is logged and skipped, and the loop moves on to the
                        // next row.
                        try {
                            localtrainnumber.add(String.valueOf(cursor.getString(2)));
                            localtrainname.add(gettrainname(String.valueOf(cursor.getString(2))));
                            loacsourcecode.add(String.valueOf(cursor.getString(4)));
                            localdestcode.add(String.valueOf(cursor.getString(18)));
                            localsourcename.add(getStnName(String.valueOf(cursor.getString(4))));
                            localdestname.add(getStnName(String.valueOf(cursor.getString(18))));
                            localarr.add(String.valueOf(cursor.getString(6)));
                            localaep.add(String.valueOf(cursor.getString(19)));
                            localnoffrunday.add(String.valueOf(cursor.getString(10)));
                            localclass.add(String.valueOf(cursor.getString(11)));
                            rowCount++;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                cursor.close();

                // Trains running directly between the exact stations replace the nearby-station matches
                String directQuery = "SELECT * FROM (SELECT * FROM trains_data WHERE STN_code = ? group by Trains_data.Train_number )A , (SELECT * FROM trains_data WHERE STN_code = ? group by Trains_data.Train_number ) B WHERE (A.train_number = B.train_number) AND (A.STN_number < B.STN_number)";
                // Exact codes are bound as parameters. Only trains already collected are updated
                // in place at their index, so a train found only here is not added to the lists.
                Cursor cursor12 = dboffline.rawQuery(directQuery, new String[]{frmcode, tocode});
                if (cursor12.getCount() > 0) {
                    while (cursor12.moveToNext()) {
                        try {
                            String trainumber = String.valueOf(cursor12.getString(2));

                            // indexOf returns the first index holding that train number, or -1
                            // when the train is absent.
                            retval = localtrainnumber.indexOf(trainumber);
                            if (retval != -1) {
                                //object found (retval == index)
                                localtrainnumber.set(retval, String.valueOf(cursor12.getString(2)));
                                localtrainname.set(retval, gettrainname(String.valueOf(cursor12.getString(2))));
                                loacsourcecode.set(retval, String.valueOf(cursor12.getString(4)));
                                localdestcode.set(retval, String.valueOf(cursor12.getString(18)));
                                localsourcename.set(retval, getStnName(String.valueOf(cursor12.getString(4))));
                                localdestname.set(retval, getStnName(String.valueOf(cursor12.getString(18))));
                                localarr.set(retval, String.valueOf(cursor12.getString(6)));
                                localaep.set(retval, String.valueOf(cursor12.getString(19)));
                                localnoffrunday.set(retval, String.valueOf(cursor12.getString(10)));
                                localclass.set(retval, String.valueOf(cursor12.getString(11)));

                            }
                            // Reset so the next row cannot reuse a stale index.
                            retval = -1;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                cursor12.close();

            } catch (Exception e) {
            }
            return null;
        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            // An empty list, either from no matches or from an exception swallowed above, shows
            // the "No direct train found" dialog instead of a result screen.
            if (localtrainnumber.size() != 0) {

                Intent intent = new Intent(getApplicationContext(), Offline_TrainbetweenLocal.class);
                intent.putExtra("localtrainnumber", localtrainnumber);
                intent.putExtra("localtrainname", localtrainname);
                intent.putExtra("loacsourcecode", loacsourcecode);
                intent.putExtra("localdestcode", localdestcode);
                intent.putExtra("localsourcename", localsourcename);
                intent.putExtra("localdestname", localdestname);
                intent.putExtra("localarr", localarr);
                intent.putExtra("localaep", localaep);
                intent.putExtra("localnoffrunday", localnoffrunday);
                intent.putExtra("localclass", localclass);
                // Full names for the header are looked up again from the codes, on the UI thread,
                // with each code returned as-is if it has no station row.
                intent.putExtra("srcname", getStnName(frmcode));
                intent.putExtra("destname", getStnName(tocode));
                intent.putExtra("date", formattedDate);
                intent.putExtra("day", day);
                intent.putExtra("sharedatea", sharedatea);
                startActivity(intent);
            } else {
                dialog12 = new Dialog(Off_TrainbetweenTwoStation.this);
                dialog12.setCancelable(false);
                dialog12.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog12.setContentView(R.layout.dialogbox);
                dialog12.show();
                TextView txt = (TextView) dialog12.findViewById(R.id.Textview);
                txt.setText(" No direct train found. ");
                Button button = (Button) dialog12.findViewById(R.id.button);
                button.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        dialog12.dismiss();
                    }
                });


            }


        }
    }
}
