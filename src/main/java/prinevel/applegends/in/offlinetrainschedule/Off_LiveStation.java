/*
 * Shows the trains due at a chosen station, either live from a remote service or from a schedule
 * database stored on the device. The user picks a source station, and optionally a destination,
 * through SourceStationLayout. The online button posts an encoded request, then decodes and
 * decrypts the JSON reply into parallel lists for Livestnadapter. The offline button checks the
 * "downloaddata" preference: "1" starts a one-time zip download that is unpacked into the app's
 * databases folder and sets the preference to "2", and "2" queries trains_data for the current
 * hour window and today's run-day flag. checkonlineoffline records which kind of result the list
 * holds, so a tapped row opens either the offline schedule screen or EmuDmuRouteInfo.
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
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONArray;
import org.json.JSONObject;

import prinevel.applegends.in.offlinetrainschedule.Adapter.Livestnadapter;
import prinevel.applegends.in.offlinetrainschedule.Adapter.Offline_LiveStationAdapter;
import prinevel.applegends.in.offlinetrainschedule.AllHelperClass.DecompressZip;
import prinevel.applegends.in.offlinetrainschedule.AllHelperClass.ExternalStorage;
import prinevel.applegends.in.offlinetrainschedule.DataBasePackage.DBhelp1;
import prinevel.applegends.in.offlinetrainschedule.DataBasePackage.DBofflineDataBase;

public class Off_LiveStation extends Activity {

	LinearLayout source_layout,destination_layout;
	Button btnOfflinelineStatus,online;
	TextView Dest,Source,DestCode,SourceCode,datetime,textView1;
	/**
	 * hours is sent as nHr in the online request; its default "2" matches the spinner's first
	 * entry, so it is valid before the user touches the spinner.
	 */
	String liveUrl,trainNameNumber,hours = "2";
	ListView listoffline;
	Dialog dialogBox;
	public static final String MyPREFRENCES = "MyPrefs";
	public static final String themekey = "downloaddata";
	SharedPreferences sharedprefrences;
	String value,trainNumber;
	/**
	 * list1 and list2 are parallel: list2 is what the spinner shows, and the selected position
	 * indexes list1 for the value stored in hours.
	 */
	String[] list1 = {"2", "4"};
	String[] list2 = {"2 Hours", "4 Hours"};
	Spinner spinner;
	ProgressDialog dialog123;
	Dialog messageDialog;
	/**
	 * Id passed to showDialog/dismissDialog and handled in onCreateDialog for the download
	 * progress bar.
	 */
	public static final int progress_bar_type = 0;
	private ProgressDialog pDialog;
	File zipFile;
	String Datapath, finalurl,train_No ,train_name,day,que,que2,TotalTrain,s_name,day123,cls,tostn,fromstn;
	DBofflineDataBase DB_Offline, offlinedb;
	SQLiteDatabase Offline_db, dboffline;
	/**
	 * The offline result lists are parallel by index. Each train accepted by newSationDataLive
	 * adds one entry to each list it fills, and Offline_LiveStationAdapter reads them by the same
	 * row position.
	 */
	ArrayList<String> train_Numbernew = new ArrayList<String>();
	ArrayList<String> train_Name_and_Number = new ArrayList<String>();
	ArrayList<String> train_Namenew = new ArrayList<String>();
	ArrayList<String> train_From = new ArrayList<String>();
	ArrayList<String> train_To = new ArrayList<String>();
	ArrayList<String> sch_Arrival = new ArrayList<String>();
	ArrayList<String> sch_Dep = new ArrayList<String>();
	ArrayList<String> km = new ArrayList<String>();
	ArrayList<String> train_start = new ArrayList<String>();
	ArrayList<String> train_last = new ArrayList<String>();
	/**
	 * Display label per offline row, the name_with_number text or the bare number when no match is
	 * found; list clicks parse the train number back out of it.
	 */
	ArrayList<String> train_Name_and_Number1 = new ArrayList<String>();
	String formattedDate;
	/**
	 * dataShare and data collect the text for the share intent; newSationDataLive resets both
	 * before each offline search.
	 */
	String dataShare=" ";
	LinearLayout share_layout;
	String data="";
	//check online offline
	int checkonlineoffline;
	/**
	 * Online result lists, filled in step by livecheckurl for each JSON element so that index i
	 * always describes the same train.
	 */
	ArrayList<String> trainNumbers = new ArrayList<String>();
	ArrayList<String> arrivalTimes = new ArrayList<String>();
	ArrayList<String> departureTimes = new ArrayList<String>();
	ArrayList<String> lat = new ArrayList<String>();
	ArrayList<String> platforms = new ArrayList<String>();
	ArrayList<String> fromc = new ArrayList<String>();
	ArrayList<String> toCodes = new ArrayList<String>();
	ArrayList<String> tnamnew = new ArrayList<String>();
	String Srcname,DestName;
	/**
	 * tointent starts as "-", meaning no destination. livecheckurl strips the hyphen, so with no
	 * destination picked the request ends with an empty jToStation.
	 */
	String fromintent,tointent="-",day_name,
			day_Check;
	/**
	 * Schedule rows for one train, filled by getlocaldata and passed as extras to
	 * Off_TrainSchedule1.
	 */
	ArrayList<String> Stn_name = new ArrayList<String>();
	ArrayList<String> Stn_code = new ArrayList<String>();
	ArrayList<String> arr_time = new ArrayList<String>();
	ArrayList<String> dep_time = new ArrayList<String>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.off1_livestation);
		
		AdView addView=(AdView) findViewById(R.id.addView);
		addView.setVisibility(View.VISIBLE);
			AdRequest adRequest = new AdRequest.Builder().build();
			addView.loadAd(adRequest);
		
		try{
			// On first launch the preference is empty and is set to "1", the state in which the
			// offline button asks for the data download.
			sharedprefrences = getSharedPreferences(MyPREFRENCES,Context.MODE_PRIVATE);
			value = sharedprefrences.getString(themekey, "");
			if(value.equalsIgnoreCase("")){
				SharedPreferences.Editor insertvalue = sharedprefrences.edit();
				insertvalue.putString(themekey, "1");
				insertvalue.commit();
			}

			datetime=(TextView)findViewById(R.id.datetime);
			Source = (TextView) findViewById(R.id.StationNameSource);
			SourceCode = (TextView) findViewById(R.id.textViewSourceCode);
			Dest = (TextView) findViewById(R.id.StationSelectDest);
			DestCode = (TextView) findViewById(R.id.textViewSelectDestCode);
			source_layout = (LinearLayout) findViewById(R.id.LinearLayoutSelectSRC);
			destination_layout= (LinearLayout) findViewById(R.id.LinearLayoutSelectDEST);
			spinner = (Spinner) findViewById(R.id.spinner_Day);
			btnOfflinelineStatus = (Button) findViewById(R.id.btnOfflinelineStatus);
			listoffline = (ListView) findViewById(R.id.listview);
			share_layout=(LinearLayout) findViewById(R.id.share_layout);
			online=(Button) findViewById(R.id.onlinebtn);

			// Online search: it hides the keyboard, needs a network connection and a chosen source
			// station, then runs livecheckurl.
			online.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						InputMethodManager imm =(InputMethodManager) getSystemService(
								INPUT_METHOD_SERVICE);
						// If no view has focus, getCurrentFocus returns null and the exception is
						// swallowed by the empty catch, so the search still goes on.
						imm.hideSoftInputFromWindow(getCurrentFocus()
								.getWindowToken(), 0);
					}catch(Exception e){

					}
					//Check internet available or not
					Boolean isInternetPresent = ConnectionDetector.isConnectingToInternet(Off_LiveStation.this);
					if (isInternetPresent == true) {
						// internet  available
						//clear all data that are previously added
						trainNumbers.clear();
						tnamnew.clear();
						fromc.clear();
						toCodes.clear();
						arrivalTimes.clear();
						departureTimes.clear();
						lat.clear();
						platforms.clear();
						listoffline.setAdapter(null);
						// "STATION NAME" is the placeholder text of the source view; while it is
						// still shown no station has been chosen and the search is refused with a
						// dialog.
						if (Source.getText().toString().toUpperCase().equalsIgnoreCase("STATION NAME")) {
							messageDialog = new Dialog(Off_LiveStation.this);
							messageDialog.setCancelable(false);
							messageDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
							messageDialog.setContentView(R.layout.dialogbox);
							messageDialog.show();
							TextView Text = (TextView) messageDialog.findViewById(R.id.Textview);
							Text.setText(" Please Select Source Station.. ");
							Button button = (Button) messageDialog.findViewById(R.id.button);
							button.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									messageDialog.dismiss();
								}
							});
						} else {
							// Set before the task runs so list clicks on the coming results take
							// the online route.
							checkonlineoffline=1;
							share_layout.setVisibility(View.GONE);
							//call online url
							new livecheckurl().execute();
						}
					}else{
						final Dialog messageDialog = new Dialog(Off_LiveStation.this);
						messageDialog.setCancelable(false);
						messageDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
						messageDialog.setContentView(R.layout.dialogbox);
						messageDialog.show();
						TextView Text = (TextView) messageDialog.findViewById(R.id.Textview);
						Text.setText(" Please check your internet connection.  ");
						Button button = (Button) messageDialog.findViewById(R.id.button);
						button.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								messageDialog.dismiss();
							}
						});
					}
				}
			});

			//live station url
			liveUrl=GlobalShare.valuechecklive;
			//Proivde tohandle click event of  view
			source_layout.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent i = new Intent(Off_LiveStation.this,SourceStationLayout.class);
					// Request code 10 marks a source pick; onActivityResult fills the source views
					// and fromintent from the returned extra.
					startActivityForResult(i, 10);
					TextView For_Text = (TextView) findViewById(R.id.textView7);
					TextView er = (TextView) findViewById(R.id.er);
					For_Text.setVisibility(View.GONE);
					Source.setVisibility(Source.VISIBLE);
					er.setVisibility(er.VISIBLE);
					SourceCode.setVisibility(SourceCode.VISIBLE);
				}
			});
			// Proivde to handle click event of  view
			destination_layout.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent i = new Intent(Off_LiveStation.this,SourceStationLayout.class);
					// Request code 11 marks a destination pick, which sets tointent for the online
					// query.
					startActivityForResult(i, 11);
					TextView For_Text = (TextView) findViewById(R.id.textView8);
					TextView er = (TextView) findViewById(R.id.er1);
					For_Text.setVisibility(View.GONE);
					Dest.setVisibility(Source.VISIBLE);
					er.setVisibility(er.VISIBLE);
					DestCode.setVisibility(SourceCode.VISIBLE);
				}
			});
			//spinner layout to show hours
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item, list2);
			spinner.setAdapter(adapter);
			spinner.setOnItemSelectedListener(new OnItemSelectedListener() {
				@Override
				public void onItemSelected(AdapterView<?> arg0, View arg1,int position, long arg3) {
					((TextView) arg0.getChildAt(0)).setTextColor(Color.BLACK);
					// For example, choosing "4 Hours" at position 1 sets hours to list1[1], which
					// is "4".
					hours=list1[position];
				}

				@Override
				public void onNothingSelected(AdapterView<?> arg0) {
				}
			});
			
			// formattedDate and day are worked out once here and later shown in the offline result
			// header.
			Calendar c = Calendar.getInstance();
			SimpleDateFormat df = new SimpleDateFormat("dd-MMM-yyyy");
			formattedDate = df.format(c.getTime());
			String[] strDays = new String[] { "SUNDAY", "MONDAY", "TUESDAY", "WEDNESDAY", "THURSDAY", "FRIDAY", "SATURDAY" };
			// DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so subtracting 1 indexes
			// strDays; Sunday gives strDays[0], which is "SUNDAY".
			day=strDays[c.get(Calendar.DAY_OF_WEEK)-1];
			// The downloaded zip is extracted into this databases directory of the app.
			Datapath="data/data/"+getPackageName()+"/databases";
			
			// The offline button's action depends on the download state kept in the preference,
			// which it re-reads on each click.
			btnOfflinelineStatus.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					listoffline.setAdapter(null);
					if (Source.getText().toString().toUpperCase().equalsIgnoreCase("STATION NAME")) {
						messageDialog = new Dialog(Off_LiveStation.this);
						messageDialog.setCancelable(false);
						messageDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
						messageDialog.setContentView(R.layout.dialogbox);
						messageDialog.show();
						TextView Text = (TextView) messageDialog.findViewById(R.id.Textview);
						Text.setText(" Please Select Source Station.. ");
						Button button = (Button) messageDialog.findViewById(R.id.button);
						button.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								messageDialog.dismiss();
							}
						});
					} else {
						// Re-read on every click, because DownloadTask changes the stored value to
						// "2" once a download succeeds.
						value = sharedprefrences.getString(themekey, "");
						if (value.equalsIgnoreCase("1")) {
							Boolean isConnected = ConnectionDetector.isConnectingToInternet(Off_LiveStation.this);
							if (isConnected == true) {
								// GlobalShare.downloadyes must be "no" to start a download; any
								// other value only shows a toast asking the user to wait.
								if(GlobalShare.downloadyes.equalsIgnoreCase("no")) {
									String url = "https://data.timetable.example/tt/TrainSchedule4.zip";
									new DownloadTask().execute(url);
								}else{
									Toast.makeText(getApplicationContext(),"Please wait offline data is downloading",Toast.LENGTH_LONG).show();
								}
							} else {
								dialogBox = new Dialog(Off_LiveStation.this);
								dialogBox.setCancelable(false);
								dialogBox.setContentView(R.layout.dialogbox);
								dialogBox.show();
								TextView Text = (TextView) dialogBox.findViewById(R.id.Textview);
								Text.setText("\"One time download of offline data required. \nPlease ensure Internet is working on your phone");
								Button btnok = (Button) dialogBox.findViewById(R.id.button);
								btnok.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										dialogBox.dismiss();
									}
								});
							}
						} else if (value.equalsIgnoreCase("2")) {
							// Set before the task runs so list clicks on the coming results take
							// the offline route.
							checkonlineoffline=0;
							listoffline.setAdapter(null);
							share_layout.setVisibility(View.VISIBLE);
							new newSationDataLive().execute();
						}
					}
				}
			});


			// The shared text holds the header and the per-train details that newSationDataLive
			// put into data and dataShare.
			share_layout.setOnClickListener(new  OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
					String gap="\n",appLink="\n https://play.google.com/store/apps/details?id=prinevel.applegends.in.offlinetrainschedule&hl=en";
					sharingIntent.setType("text/plain");
					String shareBody = "Get this Awesome Offline Railway Time Table Form Trackside Apps."+gap+appLink+gap+gap+"Result: "+gap+gap+data+gap+gap+dataShare;
					sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "Off Line Railway Time Table");
					sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
					startActivity(Intent.createChooser(sharingIntent, "Share via"));
				}
			});

			listoffline.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

					// Offline rows open a schedule built from the local database, while online
					// rows need a connection and open EmuDmuRouteInfo with the train number.
					if(checkonlineoffline==0){
						String listedTrain=train_Name_and_Number1.get(position);
						// The number is taken as the text after the last hyphen of the label; for
						// example "SOME EXPRESS - 12345" gives "12345". A label with no hyphen is
						// used whole as the number.
						if(listedTrain.contains("-")){
							String []parts=listedTrain.split("-");
							train_No=parts[parts.length-1].trim();
						}else{
							train_No=listedTrain.trim();
						}
						train_name =listedTrain;
						new getlocaldata().execute();
					}else{
						Boolean isConnected = ConnectionDetector.isConnectingToInternet(Off_LiveStation.this);
						if (isConnected == true) {
							// trainNumbers is index-aligned with the rows Livestnadapter shows, so
							// the tapped position picks that row's train number.
							String t_no = trainNumbers.get(position);
							if (t_no != null) {
								Intent in = new Intent(getApplicationContext(),EmuDmuRouteInfo.class);
								in.putExtra("T_no", t_no);
								startActivity(in);
							}
						} else{
							Dialog	messageDialog = new Dialog(Off_LiveStation.this);
							messageDialog.setCancelable(false);
							messageDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
							messageDialog.setContentView(R.layout.dialogbox);
							messageDialog.show();
							TextView Text = (TextView)messageDialog.findViewById(R.id.Textview);
							Text.setText(" Please check your internet connection.  ");
							Button button=(Button)messageDialog.findViewById(R.id.button);
							button.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									messageDialog.dismiss();
								}
							});
						}
					}
				}
			});

		}catch (Exception e){
			e.printStackTrace();
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 10) {
			if (resultCode == RESULT_OK) {
				if(data==null){
					return;
				}else{
					// The returned extra is expected in the form "NAME - CODE": the text before
					// the last hyphen becomes the name and the text after it the code. For example
					// "CENTRAL - ABC" gives "CENTRAL" and "ABC". Without a hyphen, lastIndexOf
					// returns -1 and the first substring throws.
					String Src=data.getStringExtra("source").trim();
					Srcname = Src.substring(0, Src.lastIndexOf("-")).trim();
					Src = Src.substring(Src.lastIndexOf("-") + 1).trim();
					SourceCode.setText(Src);
					Source.setText(Srcname);
					fromintent=Src;
					// The earlier result header and list are hidden because they belong to the
					// previously chosen source.
					datetime.setVisibility(datetime.GONE);
					listoffline.setVisibility(listoffline.GONE);


				}
			}
		}
		// Same parsing as the source branch, and the code goes to tointent for the online
		// jToStation parameter.
		if (requestCode == 11) {
			if (resultCode == RESULT_OK) {
				if(data==null){
					return;
				}else {
					String Dest1=data.getStringExtra("source").trim();
					DestName = Dest1.substring(0, Dest1.lastIndexOf("-")).trim();
					Dest1 = Dest1.substring(Dest1.lastIndexOf("-") + 1).trim();					DestCode.setText(Dest1);
					Dest.setText(DestName);
					tointent=Dest1;
				}
			}
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
			case progress_bar_type:
				pDialog = new ProgressDialog(this);
				pDialog.setMessage("One time download of offline data required. \nPlease ensure Internet is working on your phone");
				pDialog.setTitle("PNR Confirmation Status");
				pDialog.setIcon(R.drawable.icon22);
				pDialog.setIndeterminate(false);
				pDialog.setCancelable(false);
				pDialog.setMax(100);
				pDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
				pDialog.show();
				return pDialog;
			default:
				return null;
		}
	}

	/**
	 * Background Async Task to download file *
	 */
	private class DownloadTask extends AsyncTask<String, String, Exception> {

		/**
		 * The dialog is shown on the UI thread before doInBackground starts, so onProgressUpdate
		 * always finds pDialog set.
		 */
		@Override
		protected void onPreExecute() {
			// showing progress bar
			showDialog(progress_bar_type);
		}

		@Override
		protected Exception doInBackground(String... params) {
			try {
				// opening url and make conection
				URL url = new URL(params[0]);
				URLConnection conection = url.openConnection();
				// The declared content length is the denominator for the percentage sent to the
				// progress bar.
				conection.connect();
				// getting lenght of file
				int lenghtOfFile = conection.getContentLength();
				// input stream to read file with 8k buffer
				InputStream input = new BufferedInputStream(url.openStream(), 8192);
				// output stream to write file
				File cacheDir = ExternalStorage.getSDCacheDir(Off_LiveStation.this, "tmp");
				// zipFile is kept in a field so onPostExecute can delete the temporary archive
				// after it has been unpacked.
				zipFile = new File(cacheDir.getPath() + "/temp.zip");
				OutputStream output = new FileOutputStream(cacheDir.getPath()+ "/temp.zip");
				byte data[] = new byte[1024];
				long total = 0;
				int count;
				while ((count = input.read(data)) != -1) {
					// total is a long, so total * 100 does not overflow int; for example 512000 of
					// 2048000 bytes gives 25.
					total += count;
					// publishing the progress....
					publishProgress("" + (int) ((total * 100) / lenghtOfFile));
					output.write(data, 0, count);
				}
				// flushing output
				output.flush();
				// closing streams
				output.close();
				input.close();
				// excuting unzip function
				unzipFile(zipFile, new File(Datapath));
				return null;
			} catch (Exception e) {
				return e;
			}
		}

		@Override
		protected void onProgressUpdate(String... progress) {
			// setting progress percentage
			pDialog.setProgress(Integer.parseInt(progress[0]));
		}

		@Override
		protected void onPostExecute(Exception result) {
			{
				dismissDialog(progress_bar_type);
				// Only a null result counts as success. After a failure the preference stays "1",
				// so the next tap of the offline button tries the download again.
				if (result == null) {
					try {
						SharedPreferences.Editor insertvalue = sharedprefrences.edit();
						insertvalue.putString(themekey, "2");
						insertvalue.commit();
					} finally {
						// The temporary zip is removed in finally, so it is deleted on the success
						// path even if committing the preference throws.
						zipFile.delete();
					}
				}
			}
		}

	}

	// function to unzip file
	protected void unzipFile(File zipFile, File targetDirectory)
	{
		// DecompressZip receives the target path with a trailing separator.
		DecompressZip decomp = new DecompressZip(zipFile.getPath(),targetDirectory.getPath() + File.separator);
		decomp.unzip();
		try {
			// The two-second pause runs on the caller's thread; from DownloadTask that is the
			// background thread, so the UI is not blocked.
			Thread.sleep(2000);
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	//get trainname or  number
	public String gettrainnameornumber(String code) {
		String name_code = code;
		DBhelp1 bhelp = new DBhelp1(Off_LiveStation.this);
		SQLiteDatabase db = bhelp.getReadableDatabase();
		String Query = "select name_with_number from trains_list where number=?";
		Cursor cursor = db.rawQuery(Query, new String[]{name_code.trim()});
		if (cursor.getCount() > 0) {
			while (cursor.moveToNext()) {
				name_code = cursor.getString(0);
			}
		}
		cursor.close();
		bhelp.close();
		return name_code;
	}
	//get train name
	public String gettrainname(String code) {
		String name_code = code;
		// The last character is dropped before the lookup; for example "12345A" is looked up as
		// "12345". An empty input makes substring throw.
		name_code=name_code.substring(0, name_code.length() - 1);
		DBhelp1 bhelp = new DBhelp1(Off_LiveStation.this);
		SQLiteDatabase db = bhelp.getReadableDatabase();
		String Query = "select name from trains_list where number=?";
		Cursor cursor = db.rawQuery(Query, new String[]{name_code.trim()});
		if (cursor.getCount() > 0) {
			while (cursor.moveToNext()) {
				name_code = cursor.getString(0);
			}
		}
		cursor.close();
		bhelp.close();
		return name_code;
	}
	//get station name
	public String getStnName(String code) {
		String name_code = code;
		DBhelp1 bhelp = new DBhelp1(Off_LiveStation.this);
		SQLiteDatabase db = bhelp.getReadableDatabase();
		String Query = "select name from stations where code=?";
		Cursor cursor = db.rawQuery(Query, new String[]{code.trim()});
		if (cursor.getCount() > 0) {
			while (cursor.moveToNext()) {
				name_code = cursor.getString(0);
			}
		}
		cursor.close();
		bhelp.close();
		return name_code;
	}

	//call Online Server
	class livecheckurl extends AsyncTask {
		ProgressDialog dialog;
		String Stationname1, Stationname2, responseText;
		String line = "";

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog = new ProgressDialog(Off_LiveStation.this);
			dialog.setMessage("Please wait...");
			dialog.setCancelable(false);
			dialog.show();
		}

		@Override
		protected Object doInBackground(Object[] params) {
			try {
				URL url = new URL(liveUrl);
				HttpsURLConnection urlConnection = (HttpsURLConnection) url.openConnection();
				urlConnection.setReadTimeout(25000);
				urlConnection.setConnectTimeout(25000);
				urlConnection.setRequestMethod("POST");
				urlConnection.setDoInput(true);
				urlConnection.setDoOutput(true);
				urlConnection.setUseCaches(false);
				urlConnection.setRequestProperty("Content-Type","application/json");
				urlConnection.setRequestProperty("charset", "utf-8");
				String metaKey = Shareclass.createMetaKey();
				urlConnection.setRequestProperty("meta" + metaKey,Shareclass.createMetaValue(metaKey));
				urlConnection.connect();
				// Turns the "-" placeholder into an empty string so no destination is sent when
				// none was picked.
				if(tointent.contains("-")){
					tointent=tointent.replace("-","");
				}
				String data = "service=TrainRunningMob&subService=TrainsAtStationJson&jStation=" + fromintent + "&nHr=" + hours + "&jToStation=" + tointent;
				JSONObject jobject = new JSONObject();
				jobject.put("jsonIn", Shareclass.encodeRequest(data));
				DataOutputStream wr = new DataOutputStream( urlConnection.getOutputStream());
				wr.writeBytes(jobject.toString());
				wr.flush();
				wr.close();
				int response = urlConnection.getResponseCode();
				if (response == 200) {
					BufferedReader reader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
					// The reply is joined without line breaks, which is enough for parsing it as
					// one JSON object.
					responseText = line;
					while ((line = reader.readLine()) != null) {
						responseText += line;
					}
				} else {
					// A non-200 status leaves responseText empty, so the parsing below is skipped
					// and the lists stay empty.
					responseText = "";
				}
				if (!responseText.equals("")) {
					JSONObject json = new JSONObject(responseText);
					// The reply's "jsonIn" field is decoded by Shareclass, decrypted, and parsed
					// again as JSON holding the "TrainsAtStation" array.
					String payload = (String) json.get("jsonIn");
					if (!payload.equals("")) {
						JSONObject ob = new JSONObject(Shareclass.decrypt("YOUR_CIPHER_KEY","YOUR_CIPHER_IV",new String(Shareclass.decodeResponse(payload))));
						String decrypted = ob.toString();
						JSONObject jsonObj = new JSONObject(decrypted.trim());
						JSONArray jsonMainNode = jsonObj.getJSONArray("TrainsAtStation");

						// Each array element adds one entry to each of the eight lists, which
						// keeps them index-aligned for the adapter and for list clicks. A missing
						// key throws, and the catch keeps whatever was added before it.
						for (int i = 0; i < jsonMainNode.length(); i++) {
							JSONObject jsonChildNode = jsonMainNode.getJSONObject(i);
							String trn = jsonChildNode.getString("TrainNumber");
							trainNumbers.add(trn);
							String sta_sr = jsonChildNode.getString("Source");
							fromc.add(sta_sr);
							String sta_des = jsonChildNode.getString("Destination");
							toCodes.add(sta_des);
							String tnam = jsonChildNode.getString("TrainName");
							tnamnew.add(tnam);
							String arr = jsonChildNode.getString("ETA");
							arrivalTimes.add(arr);
							String dep = jsonChildNode.getString("ETD");
							departureTimes.add(dep);
							String late = jsonChildNode.getString("DelayArr");
							lat.add(late);
							String plat = jsonChildNode.getString("Platform");
							platforms.add(plat);

						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Object o) {
			// The dialog is dismissed first, so it closes even when building the list fails.
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
			try {
				listoffline.setAdapter(null);
				// An empty list, whether from no trains, a non-200 status or an error, produces
				// the "No Trains" header text.
				if(trainNumbers.size()==0){
					datetime.setText("No Trains Departure from Arrival at Station  "+ Srcname+" - "+fromintent+"  In Next  "+hours+"  Hours. ");
				}
				else{

					listoffline.setAdapter(null);
					Livestnadapter ba = new Livestnadapter(Off_LiveStation.this, trainNumbers, tnamnew, fromc, toCodes, arrivalTimes, departureTimes, lat, platforms);
					listoffline.setAdapter(ba);
					TotalTrain= String.valueOf(trainNumbers.size());
					datetime.setText(  TotalTrain+" Trains Departure from Arrival at Station  "+ Srcname+" - "+fromintent+"  In Next  "+hours+"  Hours. ");

				}
				datetime.setVisibility(View.VISIBLE);
				listoffline.setVisibility(View.VISIBLE);

			} catch(Exception e){
				e.printStackTrace();
			}

		}
	}

	/**
	 * Offline search: reads trains due at the source station within the current hour window from
	 * trains_data and keeps only those that run today.
	 */
	private class newSationDataLive extends AsyncTask {
		ProgressDialog dialog;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog = new ProgressDialog(Off_LiveStation.this);
			dialog.setMessage("Please Wait..");
			dialog.setCancelable(false);
			dialog.show();
		}

		@Override
		protected Object doInBackground(Object... params) {

         /*Clear Arraylist for newly search data
            For hold currentday data
         */
			day_name=null;
			s_name = SourceCode.getText().toString().trim();
			train_Numbernew.clear();
			train_Name_and_Number.clear();
			train_Namenew.clear();
			train_From.clear();
			train_To.clear();
			sch_Arrival.clear();
			sch_Dep.clear();
			train_Name_and_Number1.clear();
			train_start.clear();
			train_last.clear();
			// data and dataShare are reset here, so the share text describes only this search.
			data="";
			dataShare=" ";
			//perform below code to differate datetime
			day_Check = null;
			Calendar c1 = Calendar.getInstance();

			// k maps the weekday to a run-day index with Monday as 0 and Sunday as 6. For
			// Wednesday, day_Check becomes "2" and the Train_Day string is read at index 2.
			String[] strArrday = new String[] { "0", "1", "2", "3", "4", "5", "6" };
			// This local day shadows the field of the same name; onPostExecute still uses the
			// field that onCreate set.
			String day = c1.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.LONG,Locale.ENGLISH);
			int k = 0;
			if (day.contains("Monday")) {
				k=0;
			} else if (day.contains("Tuesday")) {
				k=1;
			} else if (day.contains("Wednesday")) {
				k=2;
			} else if (day.contains("Thursday")) {
				k=3;
			} else if (day.contains("Friday")) {
				k=4;
			} else if (day.contains("Saturday")) {
				k=5;
			} else if (day.contains("Sunday")) {
				k=6;
			}
			day_Check=strArrday[k];
			//get hours
			DateFormat dateformat=new SimpleDateFormat("HH");
			Calendar now = Calendar.getInstance();
			now.add(Calendar.HOUR_OF_DAY,0);
			// firsttime is the current hour as two digits, "00" to "23", and selects the query
			// below.
			String firsttime = dateformat.format(now.getTime());
			que2=null;
			// Each query matches arrival times whose hour is the current hour or one of the next
			// two; for example at "14" it takes hours 14, 15 and 16, sorted by Arr_time.
			if (firsttime.equalsIgnoreCase("00")) {
				que = "Select * from trains_data where (SUBSTR(Arr_time,1,2) = '00' or SUBSTR(Arr_time,1,2) = '01' or SUBSTR(Arr_time,1,2) = '02') and STN_code =?   and Train_class !='' ORDER BY Arr_time ASC";
			} else if (firsttime.equalsIgnoreCase("01")) {
				que = "Select * from trains_data where (SUBSTR(Arr_time,1,2) = '01' or SUBSTR(Arr_time,1,2) = '02' or SUBSTR(Arr_time,1,2) = '03') and STN_code =?   and Train_class !='' ORDER BY Arr_time ASC";
			} else if (firsttime.equalsIgnoreCase("02")) {
				que = "Select * from trains_data where (SUBSTR(Arr_time,1,2) = '02' or SUBSTR(Arr_time,1,2) = '03' or SUBSTR(Arr_time,1,2) = '04') and STN_code =?   and Train_class !='' ORDER BY Arr_time ASC";
			} else if (firsttime.equalsIgnoreCase("03")) {
				que = "Select * from trains_data where (SUBSTR(Arr_time,1,2) = '03' or SUBSTR(Arr_time,1,2) = '04' or SUBSTR(Arr_time,1,2) = '05') and STN_code =?   and Train_class !='' ORDER BY Arr_time ASC";
			} else if (firsttime.equalsIgnoreCase("04")) {
				que = "Select * from trains_data where (SUBSTR(Arr_time,1,2) = '04' or SUBSTR(Arr_time,1,2) = '05' or SUBSTR(Arr_time,1,2) = '06') and STN_code =?   and Train_class !='' ORDER BY Arr_time ASC";
			} else if (firsttime.equalsIgnoreCase("05")) {
				que = "Select * from trains_data where (SUBSTR(Arr_time,1,2) = '05' or SUBSTR(Arr_time,1,2) = '06' or SUBSTR(Arr_time,1,2) = '07') and STN_code =?   and Train_class !='' ORDER BY Arr_time ASC";
			} else if (firsttime.equalsIgnoreCase("06")) {
				que = "Select * from trains_data where (SUBSTR(Arr_time,1,2) = '06' or SUBSTR(Arr_time,1,2) = '07' or SUBSTR(Arr_time,1,2) = '08') and STN_code =?   and Train_class !='' ORDER BY Arr_time ASC";
			} else if (firsttime.equalsIgnoreCase("07")) {
				que = "Select * from trains_data where (SUBSTR(Arr_time,1,2) = '07' or SUBSTR(Arr_time,1,2) = '08' or SUBSTR(Arr_time,1,2) = '09') and STN_code =?   and Train_class !='' ORDER BY Arr_time ASC";
			} else if (firsttime.equalsIgnoreCase("08")) {
				que = "Select * from trains_data where (SUBSTR(Arr_time,1,2) = '08' or SUBSTR(Arr_time,1,2) = '09' or SUBSTR(Arr_time,1,2) = '10') and STN_code =?   and Train_class !='' ORDER BY Arr_time ASC";
			} else if (firsttime.equalsIgnoreCase("09")) {
				que = "Select * from trains_data where (SUBSTR(Arr_time,1,2) = '09' or SUBSTR(Arr_time,1,2) = '10' or SUBSTR(Arr_time,1,2) = '11') and STN_code =?   and Train_class !='' ORDER BY Arr_time ASC";
			} else if (firsttime.equalsIgnoreCase("10")) {
				que = "Select * from trains_data where (SUBSTR(Arr_time,1,2) = '10' or SUBSTR(Arr_time,1,2) = '11' or SUBSTR(Arr_time,1,2) = '12') and STN_code =?   and Train_class !='' ORDER BY Arr_time ASC";
			} else if (firsttime.equalsIgnoreCase("11")) {
				que = "Select * from trains_data where (SUBSTR(Arr_time,1,2) = '11' or SUBSTR(Arr_time,1,2) = '12' or SUBSTR(Arr_time,1,2) = '13') and STN_code =?   and Train_class !='' ORDER BY Arr_time ASC";
			} else if (firsttime.equalsIgnoreCase("12")) {
				que = "Select * from trains_data where (SUBSTR(Arr_time,1,2) = '12' or SUBSTR(Arr_time,1,2) = '13' or SUBSTR(Arr_time,1,2) = '14') and STN_code =?   and Train_class !='' ORDER BY Arr_time ASC";
			} else if (firsttime.equalsIgnoreCase("13")) {
				que = "Select * from trains_data where (SUBSTR(Arr_time,1,2) = '13' or SUBSTR(Arr_time,1,2) = '14' or SUBSTR(Arr_time,1,2) = '15') and STN_code =?   and Train_class !='' ORDER BY Arr_time ASC";
			} else if (firsttime.equalsIgnoreCase("14")) {
				que = "Select * from trains_data where (SUBSTR(Arr_time,1,2) = '14' or SUBSTR(Arr_time,1,2) = '15' or SUBSTR(Arr_time,1,2) = '16') and STN_code =?   and Train_class !='' ORDER BY Arr_time ASC";
			} else if (firsttime.equalsIgnoreCase("15")) {
				que = "Select * from trains_data where (SUBSTR(Arr_time,1,2) = '15' or SUBSTR(Arr_time,1,2) = '16' or SUBSTR(Arr_time,1,2) = '17') and STN_code =?   and Train_class !='' ORDER BY Arr_time ASC";
			} else if (firsttime.equalsIgnoreCase("16")) {
				que = "Select * from trains_data where (SUBSTR(Arr_time,1,2) = '16' or SUBSTR(Arr_time,1,2) = '17' or SUBSTR(Arr_time,1,2) = '18') and STN_code =?   and Train_class !='' ORDER BY Arr_time ASC";
			} else if (firsttime.equalsIgnoreCase("17")) {
				que = "Select * from trains_data where (SUBSTR(Arr_time,1,2) = '17' or SUBSTR(Arr_time,1,2) = '18' or SUBSTR(Arr_time,1,2) = '19') and STN_code =?   and Train_class !='' ORDER BY Arr_time ASC";
			} else if (firsttime.equalsIgnoreCase("18")) {
				que = "Select * from trains_data where (SUBSTR(Arr_time,1,2) = '18' or SUBSTR(Arr_time,1,2) = '19' or SUBSTR(Arr_time,1,2) = '20') and STN_code =?   and Train_class !='' ORDER BY Arr_time ASC";
			} else if (firsttime.equalsIgnoreCase("19")) {
				que = "Select * from trains_data where (SUBSTR(Arr_time,1,2) = '19' or SUBSTR(Arr_time,1,2) = '20' or SUBSTR(Arr_time,1,2) = '21') and STN_code =?   and Train_class !='' ORDER BY Arr_time ASC";
			} else if (firsttime.equalsIgnoreCase("20")) {
				que = "Select * from trains_data where (SUBSTR(Arr_time,1,2) = '20' or SUBSTR(Arr_time,1,2) = '21' or SUBSTR(Arr_time,1,2) = '22') and STN_code =?   and Train_class !='' ORDER BY Arr_time ASC";
			} else if (firsttime.equalsIgnoreCase("21")) {
				que = "Select * from trains_data where (SUBSTR(Arr_time,1,2) = '21' or SUBSTR(Arr_time,1,2) = '22' or SUBSTR(Arr_time,1,2) = '23') and STN_code =?   and Train_class !='' ORDER BY Arr_time ASC";
			} else if (firsttime.equalsIgnoreCase("22")) {
				// At 22 the window stops at 23, since hour 24 does not exist.
				que = "Select * from trains_data where (SUBSTR(Arr_time,1,2) = '22' or SUBSTR(Arr_time,1,2) = '23')  and STN_code =?  and Train_class !='' ORDER BY Arr_time ASC";
			} else if (firsttime.equalsIgnoreCase("23")) {
				// At 23 the window wraps past midnight: que takes hour 23 and que2 takes hours 00
				// and 01 in a second pass.
				que = "Select * from trains_data where (SUBSTR(Arr_time,1,2) = '23') and STN_code =? ORDER BY Arr_time ASC";
				que2 = "Select * from trains_data where (SUBSTR(Arr_time,1,2) = '00' or SUBSTR(Arr_time,1,2) = '01') and STN_code=?   and Train_class !=''  ORDER BY Arr_time ASC";
			}

			// fetch Train Number,tname and source, destination from trains_data according to query qeury full qeury
			try {
				DB_Offline = new DBofflineDataBase(Off_LiveStation.this);
				Offline_db = DB_Offline.getReadableDatabase();
				// s_name is the station code taken from SourceCode and bound as a query parameter.
				Cursor cursoroffline = Offline_db.rawQuery(que, new String[]{s_name});
				if (cursoroffline.getCount() > 0) {
					while (cursoroffline.moveToNext()) {
						String runDays = cursoroffline.getString(cursoroffline.getColumnIndex("Train_Day"));
						// Train_Day holds one flag character per weekday, Monday first; a row is
						// kept only when today's character is "1".
						String todayFlag = String.valueOf(runDays.charAt(Integer.valueOf(day_Check)));
						if (todayFlag.contains("1")) {
							trainNumber = cursoroffline.getString(cursoroffline.getColumnIndex("Train_number"));
							// Station codes and train numbers are turned into names through
							// DBhelp1 once per row; each helper call opens and closes the helper.
							trainNameNumber =gettrainnameornumber(cursoroffline.getString(cursoroffline.getColumnIndex("Train_number")));
							train_Numbernew.add(cursoroffline.getString(cursoroffline.getColumnIndex("Train_number")));
							train_Name_and_Number1.add(trainNameNumber);
							train_Name_and_Number.add(trainNumber);
							String trainName=getTrainNameByNumber(cursoroffline.getString(cursoroffline.getColumnIndex("Train_number")));
							train_Namenew.add(trainName);
							String fromCode =cursoroffline.getString(cursoroffline.getColumnIndex("Train_frm"));
							train_From.add(fromCode);
							train_To.add(cursoroffline.getString(cursoroffline.getColumnIndex("Train_to")));
							String fromName=getStnName(cursoroffline.getString(cursoroffline.getColumnIndex("Train_frm")));
							train_start.add(fromName);
							String toName=getStnName(cursoroffline.getString(cursoroffline.getColumnIndex("Train_to")));
							train_last.add(toName);
							sch_Arrival.add(cursoroffline.getString(cursoroffline.getColumnIndex("Arr_time")));
							sch_Dep.add(cursoroffline.getString(cursoroffline.getColumnIndex("Dep_time")));
							dataShare=dataShare+"Train Name : "+gettrainnameornumber(cursoroffline.getString(cursoroffline.getColumnIndex("Train_number")))+"\n"+"Form :  "+cursoroffline.getString(cursoroffline.getColumnIndex("Train_frm"))+"\n"+"To      :  "+cursoroffline.getString(cursoroffline.getColumnIndex("Train_to"))+"\n"+"Source Station  : "+getStnName(cursoroffline.getString(cursoroffline.getColumnIndex("Train_frm")))+"\n"+"Dest.  Station    : "+getStnName(cursoroffline.getString(cursoroffline.getColumnIndex("Train_to")))+"\n"+"Arr. Time  : "+cursoroffline.getString(cursoroffline.getColumnIndex("Arr_time"))+"\n"+"Dep. Time : "+cursoroffline.getString(cursoroffline.getColumnIndex("Dep_time"))+"\n"+"\n";;
						}

					}
				}
				// que2 is set only in the 23 o'clock case, so this second pass adds trains
				// arriving shortly after midnight.
				if (que2 != null) {
					Cursor seconrun = Offline_db.rawQuery(que2, new String[]{s_name});
					if (seconrun.getCount() > 0) {
						while (seconrun.moveToNext()) {
							String runDays = seconrun.getString(seconrun.getColumnIndex("Train_Day"));
							String todayFlag = String.valueOf(runDays.charAt(Integer.valueOf(day_Check)));
							if (todayFlag.contains("1")) {
								trainNumber = seconrun.getString(seconrun.getColumnIndex("Train_number"));
								// This pass fills the same lists the adapter reads, so
								// after-midnight trains appear below the 23 o'clock ones.
								train_Name_and_Number.add(trainNumber);
								trainNameNumber =gettrainnameornumber(seconrun.getString(seconrun.getColumnIndex("Train_number")));
								train_Name_and_Number1.add(trainNameNumber);
								String fromCode =seconrun.getString(seconrun.getColumnIndex("Train_frm"));
								train_From.add(fromCode);
								train_To.add(seconrun.getString(seconrun.getColumnIndex("Train_to")));
								String fromName=getStnName(seconrun.getString(seconrun.getColumnIndex("Train_frm")));
								train_start.add(fromName);
								String toName=getStnName(seconrun.getString(seconrun.getColumnIndex("Train_to")));
								train_last.add(toName);
								sch_Arrival.add(seconrun.getString(seconrun.getColumnIndex("Arr_time")));
								sch_Dep.add(seconrun.getString(seconrun.getColumnIndex("Dep_time")));


							}
						}
					}
					// Both cursors are closed only on the normal path; an exception goes straight
					// to the catch.
					seconrun.close();
				}
				cursoroffline.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Object s) {
			super.onPostExecute(s);
			// The adapter is built and TotalTrain updated only inside this check, that is, when
			// the progress dialog was still showing.
			if (dialog.isShowing()) {
				dialog.dismiss();
				listoffline.setAdapter(null);
				Offline_LiveStationAdapter ba = new Offline_LiveStationAdapter(Off_LiveStation.this, train_Name_and_Number,train_Name_and_Number1, train_From, train_To,
						sch_Arrival, sch_Dep, s_name, train_start, train_last);
				listoffline.setAdapter(ba);
				TotalTrain= String.valueOf(train_Name_and_Number.size());
			}

			datetime.setVisibility(View.VISIBLE);
			listoffline.setVisibility(View.VISIBLE);
			// The header reuses TotalTrain and the date and weekday worked out in onCreate, then
			// the same text is added to data for sharing.
			datetime.setText(  TotalTrain+" Trains Departure from Arrival at Station  "+ getStnName(s_name)+" - "+s_name+"  In Next  2  Hours. "+formattedDate+" [ "+day+" ]");
			data=data+TotalTrain+"   Trains Departure from Arrival at Station  "+ getStnName(s_name)+" - "+s_name+"  In Next  2  Hours. "+formattedDate+" [ "+day+" ]";
		}

		/**
		 * Returns the train's plain name for a number, or the number itself when trains_list has
		 * no match.
		 */
		public String getTrainNameByNumber(String code) {
			String name_code = code;
			DBhelp1 bhelp = new DBhelp1(Off_LiveStation.this);
			SQLiteDatabase db = bhelp.getReadableDatabase();
			String Query = "select name from trains_list where number=?";
			Cursor cursor = db.rawQuery(Query, new String[]{code.trim()});
			if (cursor.getCount() > 0) {
				while (cursor.moveToNext()) {
					name_code = cursor.getString(0);
				}
			}
			cursor.close();
			bhelp.close();
			return name_code;
		}

		/**
		 * Same lookup as the outer getStnName; calls inside this task use this copy.
		 */
		public String getStnName(String code) {
			String name_code = code;
			DBhelp1 bhelp = new DBhelp1(Off_LiveStation.this);
			SQLiteDatabase db = bhelp.getReadableDatabase();
			String Query = "select name from stations where code=?";
			Cursor cursor = db.rawQuery(Query, new String[]{code.trim()});
			if (cursor.getCount() > 0) {
				while (cursor.moveToNext()) {
					name_code = cursor.getString(0);
				}
			}
			cursor.close();
			bhelp.close();
			return name_code;
		}

	}

	// loads the schedule of the selected train from the offline database
	class getlocaldata extends AsyncTask {
		ProgressDialog dialog;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog = new ProgressDialog(Off_LiveStation.this);
			dialog.setMessage("Please wait...");
			dialog.setCancelable(false);
			dialog.show();
		}

		@Override
		protected Object doInBackground(Object[] params) {
			try {
				offlinedb = new DBofflineDataBase(Off_LiveStation.this);
				dboffline = offlinedb.getReadableDatabase();
				// The lists are cleared before filling, because they are reused for every train
				// opened from the list.
				Stn_name.clear();
				Stn_code.clear();
				arr_time.clear();
				dep_time.clear();
				km.clear();
				// Each row is one stop of the train; the column positions read below follow the
				// order of this SELECT.
				String query = "Select STN_code,Arr_time,Dep_time,KM,Train_Day,Train_class,Train_frm,Train_to from trains_data where Train_number =?";
				Cursor cursor = dboffline.rawQuery(query, new String[]{train_No});
				int k=0;
				if (cursor.getCount() > 0) {
					while (cursor.moveToNext()) {
						String st_name = cursor.getString(0);
						String stnName=getStnName(st_name).trim();
						Stn_name.add(stnName);
						String stncode =cursor.getString(0);
						Stn_code.add(stncode);
						String arrtime =cursor.getString(1);
						arr_time.add(arrtime);
						String deptime =cursor.getString(2);
						dep_time.add(deptime);
						String kmm =cursor.getString(3)+" KM";
						km.add(kmm);
						// Run days, class, and first and last station are taken from the first row
						// only, since they describe the train as a whole.
						if(k==0) {
							day123 = cursor.getString(4);
							cls = cursor.getString(5);
							fromstn = cursor.getString(6);
							tostn = cursor.getString(7);
							k++;
						}else {
							k++;
						}

					}
				}
				cursor.close();

			}catch (Exception e){

			}
			return null;
		}

		@Override
		protected void onPostExecute(Object o) {
			super.onPostExecute(o);
			if (dialog.isShowing()) {
				dialog.dismiss();

			}
			// The schedule screen opens only when the train had at least one row; otherwise
			// nothing happens after the dialog closes.
			if(Stn_name.size()!=0){
				Intent in = new Intent(getApplicationContext(),Off_TrainSchedule1.class);
				in.putExtra("trainnamenumber", train_name);
				in.putExtra("number", train_No);
				// The ArrayLists are passed as Serializable extras with the keys that
				// Off_TrainSchedule1 reads.
				in.putExtra("Stn_name", Stn_name);
				in.putExtra("Stn_code", Stn_code);
				in.putExtra("arr_time", arr_time);
				in.putExtra("dep_time", dep_time);
				in.putExtra("km", km);
				in.putExtra("day123", day123);
				in.putExtra("cls", cls);
				in.putExtra("train_frm", fromstn);
				in.putExtra("train_to", tostn);
				startActivity(in);

			}

		}
	}
}
