/*
 * Looks up a train's station-by-station schedule in a local SQLite database, downloading and
 * unpacking that database once on first use. onCreate stores a preference flag of "1" when none
 * exists, fills the autocomplete with train names and prefills it from the "number" extra. The
 * search button branches on that flag: "1" runs DownloadTask, which fetches a zip, unzips it into
 * the app's databases folder and sets the flag to "2"; "2" extracts the train number and runs
 * getOffline_localdata. That task fills five parallel lists from trains_data off the UI thread,
 * then binds them to the list and decodes the class and running-day flag strings.
 */
package prinevel.applegends.in.offlinetrainschedule;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;

import prinevel.applegends.in.offlinetrainschedule.Adapter.TrainScheduleAdapter;
import prinevel.applegends.in.offlinetrainschedule.AllHelperClass.DecompressZip;
import prinevel.applegends.in.offlinetrainschedule.AllHelperClass.ExternalStorage;
import prinevel.applegends.in.offlinetrainschedule.DataBasePackage.DBhelp1;
import prinevel.applegends.in.offlinetrainschedule.DataBasePackage.DBofflineDataBase;

public class Off_TrainSchedule1 extends Activity{
	AutoCompleteTextView text_TrainNo;
	/**
	 * Order matters: entry i names the class whose flag sits at character i of the Train_class
	 * string decoded in onPostExecute, and its nine entries match the nine characters read there.
	 */
	private String[] n_Classes ={"1A","2A","3A","CC","FC","SL","2S","3E","2H"};
	TextView fromto,trainnumber,Cla,runon,stop,Tno,from;
	/**
	 * Five parallel lists with one entry per trains_data row of the chosen train, so index i in
	 * each describes the same stop; all five go together to TrainScheduleAdapter.
	 */
	ArrayList<String> Stn_name = new ArrayList<String>();
	ArrayList<String> Stn_code = new ArrayList<String>();
	ArrayList<String> arr_time = new ArrayList<String>();
	ArrayList<String> dep_time = new ArrayList<String>();
	ArrayList<String> km 	   = new ArrayList<String>();

	ProgressDialog p_Dialog;
	SQLiteDatabase db01;
	Dialog dialog0,dialog11,dialog12;
	String trainnameintent;
	/**
	 * value caches the download flag from preferences: "1" means the offline data is not yet
	 * present, "2" means it was downloaded and unzipped.
	 */
	String value,trainnumber1;
	String fromstation;
	String to_station;
	String today,days;
	String formattedDate;
	String cls;
	String dayshow;
	String train_No;

	ListView listviewsh;
	Button offlineTrainSchedule;
	ImageView imageView1;
	public static final String MyPREFRENCES = "MyPrefs" ;
	public static final String themekey = "downloaddata";
	SharedPreferences sharedprefrences;
	LinearLayout LinearLayout1,LinearLayout2;
	DBofflineDataBase DBoffline;
	// ----------------- Progress Bar Data------------------------
	public static final int progress_bar_type = 0;
	/**
	 * Folder the downloaded zip is unpacked into, built in onCreate from the package name.
	 */
	String datapath;
	/**
	 * Temporary zip, set in DownloadTask.doInBackground and deleted in onPostExecute after a
	 * successful run.
	 */
	File zipFile;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.offtrain_schedule1);
		AdView addView=(AdView)findViewById(R.id.addView);
		addView.setVisibility(View.VISIBLE);
		AdRequest adReuest =new AdRequest.Builder().build();
		addView.loadAd(adReuest);
		
		sharedprefrences =getSharedPreferences(MyPREFRENCES,MODE_PRIVATE);
		value = sharedprefrences.getString(themekey,"");
		// An empty default means no flag was ever stored, so it is set to "1" and the first search
		// starts the download.
		if(value.equalsIgnoreCase("")){
			SharedPreferences.Editor editor = sharedprefrences.edit(); 
			editor.putString(themekey,"1"); 
			editor.commit();
		}

		listviewsh =(ListView)findViewById(R.id.listviewsh);
		offlineTrainSchedule = (Button)findViewById(R.id.offlineTrainSchedule);
		text_TrainNo = (AutoCompleteTextView)findViewById(R.id.text_TrainNo);
		// Suggestions appear once two characters are typed.
		text_TrainNo.setThreshold(2);
		loadAdapterOnView();
		LinearLayout1 =(LinearLayout)findViewById(R.id.spot);
		LinearLayout2 =(LinearLayout)findViewById(R.id.LinearLayout1);
		LinearLayout1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(Off_TrainSchedule1.this,Off_TrainSchedule.class);
				startActivity(intent);
			}
		});
		// The caller passes the train text as the "number" extra, which prefills the search field.
		trainnumber1 =getIntent().getStringExtra("number");
		text_TrainNo.setText(trainnumber1.toString());
		datapath = "data/data/" + getPackageName() + "/databases";
		// -------------- Button on Click --------------------------
		offlineTrainSchedule.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				try{
					// Wrapped in try because getCurrentFocus can return null when no view has
					// focus; any failure just leaves the keyboard open.
					InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
				}catch(Exception ex){}
				if(text_TrainNo.getText().length()>0){
					// Read again on every tap because DownloadTask changes the flag to "2" once
					// the data is in place.
					value = sharedprefrences.getString(themekey,"");
					if(value.equalsIgnoreCase("1")){
						if(ConnectionDetector.isConnectingToInternet(Off_TrainSchedule1.this)){
							
							String url = "https://downloads.example/tt/TrainSchedule3.zip";
							// No lookup follows the download; a later tap, now seeing "2", runs
							// the search.
							new DownloadTask().execute(url);
						}
						else{
							dialog12 = new Dialog(Off_TrainSchedule1.this);
							dialog12.setCancelable(false);
							dialog12.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
							dialog12.setContentView(R.layout.dialogbox);
							dialog12.show();
							TextView textview=(TextView)dialog12.findViewById(R.id.Textview);
							textview.setText("One time download of offline data required. \n" +
									"Please ensure Internet is working on your phone");
							Button button =(Button)dialog12.findViewById(R.id.button);
							button.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View v) {
									dialog12.dismiss();
								}
							});
						}
					}else if(value.equalsIgnoreCase("2")){
						// Entries look like "name - number"; keep only the number part
						if(text_TrainNo.getText().toString().contains("-")){
							// Taking the last part keeps names that themselves contain hyphens
							// working, e.g. "Some - Express - 12345" yields " 12345", trimmed to
							// "12345".
							String parts[] 	=text_TrainNo.getText().toString().split("-");
							train_No = parts[parts.length-1].trim();
						}else{
							train_No =text_TrainNo.getText().toString().trim();
						}
						new getOffline_localdata().execute();
					}
				}else{
					dialog11 = new Dialog(Off_TrainSchedule1.this);
					dialog11.setCancelable(false);
					dialog11.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
					dialog11.setContentView(R.layout.dialogbox);
					dialog11.show();
					TextView textview=(TextView)dialog11.findViewById(R.id.Textview);
					textview.setText(" Please Enter Train Number ");
					Button button =(Button)dialog11.findViewById(R.id.button);
					button.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							dialog11.dismiss();
						}
					});
				}
			}
		});

		/*----------Finding DayName -------------------*/
		Calendar c = Calendar.getInstance();
		SimpleDateFormat df = new SimpleDateFormat("dd-MMM-yyyy");
		formattedDate = df.format(c.getTime());
		String[] dayNames = { "SUNDAY", "MONDAY", "TUESDAY", "WEDNESDAY", "THURSDAY", "FRIDAY", "SATURDAY" };
		// DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so subtracting 1 gives the array
		// index; Tuesday, 3, maps to dayNames[2].
		today = dayNames[c.get(Calendar.DAY_OF_WEEK)-1];
		// --------------- All Textview connected  ---------------
		trainnumber =(TextView)findViewById(R.id.trainnumber);
		fromto = (TextView)findViewById(R.id.fromto);
		Cla  = (TextView)findViewById(R.id.Cla);
		runon = (TextView)findViewById(R.id.runon);
		stop  = (TextView)findViewById(R.id.stop);
		Tno  = (TextView)findViewById(R.id.NO);
		from  = (TextView)findViewById(R.id.from);

	}

	// ----------------------  Using Asynctask for  progressbar ---------------------
	@Override 
	protected Dialog onCreateDialog(int id) {      
		// Unknown ids return null, so no dialog is created for them.
		Dialog dialog = null; 
		switch (id) {     
		case progress_bar_type: 
			p_Dialog = new ProgressDialog(this); 
			p_Dialog.setMessage("One time download of offline data required. \n" +
					"Please ensure Internet is working on your phone");
			p_Dialog.setTitle(" PNR Status");
			p_Dialog.setIcon(R.drawable.icon22);
			p_Dialog.setIndeterminate(false); 
			p_Dialog.setCancelable(false); 
			p_Dialog.setMax(100); 
			// Horizontal style with a max of 100 so the values DownloadTask publishes are read as
			// percentages.
			p_Dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL); 
			p_Dialog.show(); 
			dialog = p_Dialog; 
			break; 

		default:

		} 
		return dialog; 
	} 


	/**
	 * The result type is Exception: doInBackground returns the caught exception, or null on
	 * success, and onPostExecute only advances the flag when it gets null.
	 */
	private class DownloadTask extends AsyncTask<String,String ,Exception>{

		protected void onPreExecute() { 
			super.onPreExecute(); 
			showDialog(progress_bar_type); 
		} 

		@Override
		protected Exception doInBackground(String... params) {
			try {
				URL url = new URL(params[0]);
				//to get content lenght in byte
				URLConnection conection = url.openConnection();
				conection.connect();
				// Byte count of the body, used only to turn bytes read into a percentage.
				int lenghtOfFile = conection.getContentLength();

				// openStream opens a second connection for the body; the first one served only to
				// read the length.
				InputStream input = new BufferedInputStream(url.openStream(),8192);
				File zipDir = ExternalStorage.getSDCacheDir(Off_TrainSchedule1.this, "tmp"+"");
				zipFile = new File(zipDir.getPath() + "/" + "temp" + ".zip");

				OutputStream output = new FileOutputStream(zipDir.getPath() + "/" + "temp" + ".zip");
				byte data[] = new byte[1024];

				long total = 0;
				int count;
				while ((count = input.read(data)) != -1) { 
					total += count;  
					// Publish the progress
					publishProgress("" + (int) ((total * 100) / lenghtOfFile));
					output.write(data, 0, count);
				} 
				//Some cleanup 
				output.flush();
				output.close();
				input.close(); 
				// Unzipping stays on the background thread, so the flag becomes "2" only after the
				// database files have been written.
				unzipFile(zipFile, new File(datapath));
			}catch(Exception e){
				return e;
			}
			return null;
		}

		@Override
		protected void onProgressUpdate(String... progress) {
			// Progress travels as a string and is parsed back to an int for the bar.
			p_Dialog.setProgress(Integer.parseInt(progress[0])); 
		}

		@Override

		protected void onPostExecute(Exception result) {
			// On failure only the dialog closes; the flag stays "1", so the next tap tries the
			// download again.
			dismissDialog(progress_bar_type);
			if(result==null){ 
				try{
					SharedPreferences.Editor editor = sharedprefrences.edit(); 
					editor.putString(themekey,"2"); 
					editor.commit();
				}finally{
					// In finally so the temp zip is removed even if committing the flag throws.
					zipFile.delete();
				}
			}

		}
	}


	protected void unzipFile(File file, File destination) { 
		// The destination is passed with a trailing separator so entry paths can be appended to it
		// directly.
		DecompressZip decomp = new DecompressZip(file.getPath(), destination.getPath() + File.separator);
		decomp.unzip();
		try{
			// Holds the calling thread for two seconds after unzip returns; here that is
			// DownloadTask's background thread.
			Thread.sleep(2000);
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	// --------------- Getting stationmanme and code through by sql -------
	public String getStnName(String Stncode){
		// Falls back to the code itself when no station row matches, so callers always get
		// displayable text.
		String stationname=Stncode;
		DBhelp1 DBhelp01 =new DBhelp1(Off_TrainSchedule1.this);
		SQLiteDatabase db =DBhelp01.getReadableDatabase();
		String Query ="select name from stations where code=?";
		Cursor cursor = db.rawQuery(Query, new String[]{Stncode.trim()});
		if(cursor.getCount()>0){
			// If several rows match, the last one read is returned.
			while(cursor.moveToNext()){
				stationname= cursor.getString(0);
			}
		}
		cursor.close();
		DBhelp01.close();
		return stationname;
	}

	public String gettrainname(String number){
		// Same fallback as getStnName: the number itself is returned when trains_list has no
		// match.
		String trainName=number;
		DBhelp1 DBhelp01 =new DBhelp1(Off_TrainSchedule1.this);
		SQLiteDatabase db =DBhelp01.getReadableDatabase();
		String Query ="select name from trains_list where number=?";
		Cursor cursor = db.rawQuery(Query, new String[]{number.trim()});
		if(cursor.getCount()>0){
			while(cursor.moveToNext()){
				trainName= cursor.getString(0);
			}
		}
		cursor.close();
		DBhelp01.close();
		return trainName;
	}
	/**
	 * Runs on the UI thread in onCreate; when the query returns no rows, no adapter is set and no
	 * suggestions appear.
	 */
	public void loadAdapterOnView(){
		DBhelp1 DBhelp01 = new DBhelp1(Off_TrainSchedule1.this);
		SQLiteDatabase dbhelp = DBhelp01.getReadableDatabase();
		String query ="select name_with_number from trains_list";
		Cursor cursor = dbhelp.rawQuery(query,null);
		if(cursor.getCount()>0){
			// Sized from the row count so each row fills exactly one slot.
			String trainNames[] = new String[cursor.getCount()];
			int i =0;
			while(cursor.moveToNext()){
				trainNames[i] =cursor.getString(0);
				i++;
			}
			ArrayAdapter<String>  adapter = new ArrayAdapter<String>(Off_TrainSchedule1.this,android.R.layout.simple_list_item_1,trainNames);
			text_TrainNo.setAdapter(adapter);
		}
		cursor.close();
		DBhelp01.close();
	}

	// ------------ getting offline locally data  --------------   
	private class getOffline_localdata extends AsyncTask{
		ProgressDialog dialog;
		protected void onPreExecute(){
			super.onPreExecute();
			dialog = new ProgressDialog(Off_TrainSchedule1.this);
			dialog.setMessage("Please wait...");
			dialog.setCancelable(false);
			dialog.show();
			// Empties the list view first so a stale schedule is not shown while loading.
			listviewsh.setAdapter(null);

		}
		@Override
		protected Object doInBackground(Object... params) {
			try{
				DBoffline =new DBofflineDataBase(Off_TrainSchedule1.this);
				db01 =DBoffline.getReadableDatabase();
				// Cleared on each run so stops from a previous search do not pile up.
				Stn_name.clear();
				Stn_code.clear();
				arr_time.clear();
				dep_time.clear();
				km.clear();

				String query = "Select STN_code,Arr_time,Dep_time,KM,Train_Day,Train_class,Train_frm,Train_to from trains_data where Train_number =?";
				// train_No was set by the button handler just before this task started.
				Cursor cursor = db01.rawQuery(query,new String[]{train_No});
				if(cursor.getCount()>0){
					int k =0;
					while(cursor.moveToNext()){
						// getStnName opens its own helper for every row, so each stop costs one
						// extra query.
						String name = getStnName(cursor.getString(0)).trim();
						Stn_name.add(name);
						Stn_code.add(cursor.getString(0));
						arr_time.add(cursor.getString(1));
						dep_time.add(cursor.getString(2));
						km.add(cursor.getString(3) +" KM");
						// Train details are taken from the first row only
						if(k==0){
							dayshow = cursor.getString(4);
							cls = cursor.getString(5);
							fromstation = cursor.getString(6);
							to_station = cursor.getString(7);
							k++;
						}else{
							k++;
						}
					}
				}
				// Any exception in this block is swallowed; the lists keep whatever rows were
				// added before it, and onPostExecute still runs.
				cursor.close();
				DBoffline.close();
			}catch(Exception e){

			}
			return null;
		}

		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			if(dialog.isShowing()){
				dialog.dismiss();
			}
			try{
				TrainScheduleAdapter adapter = new TrainScheduleAdapter(Off_TrainSchedule1.this,Stn_name,Stn_code,arr_time,dep_time,km);
				listviewsh.setAdapter(adapter);
				// With no rows the header fields keep their earlier text, though the layout is
				// still made visible below.
				if(Stn_name.size()!=0){
					trainnumber.setText(gettrainname(train_No));
					Tno.setText(train_No);
					from.setText(getStnName(fromstation));
					fromto.setText(getStnName(to_station));
					/*----------- changing cls-----------*/
					StringBuilder classname = new StringBuilder();
					// Train_class must hold at least nine digits; e.g. "010001000" has 1 at
					// positions 1 and 5, producing "2A,SL," with the trailing comma kept. A
					// shorter string or a non-digit throws, which the catch below turns into the
					// error dialog.
					Character classFlags[] = new Character[9];
					for (int z=0; z < 9; z++){
						classFlags[z] = new Character(cls.charAt(z));
					}
					for(int y=0; y < classFlags.length; y++){
						if(Integer.parseInt(classFlags[y].toString())==1){
							classname.append(n_Classes[y]);	
							classname.append(",");
						}
					}
					Cla.setText("Class :- "+" "+classname.toString());
					StringBuilder runningdays3 = new StringBuilder();
					// Train_Day is read as seven digits starting on Monday; e.g. "1010100" shows
					// M, W and F in the first colour and the other days in the second.
					String[] d_name = { "M", "T", "W", "T", "F", "S", "S"};
					// Two spaces placed after every day letter.
					char[] separator = new char[2];

					Arrays.fill(separator, ' ');
					String mColorHex = "#1005F9";
					String mColorHex2 = "#F25E6B";
					for(int i = 0; i < 7; i++){
						if(Integer.parseInt((new Character(dayshow.charAt(i)).toString()))==1){
							runningdays3.append("<font color=\"" + mColorHex + "\">"
									+d_name[i]+"</font>");
							runningdays3.append(new String(separator));
						} else{
							runningdays3.append("<font color=\"" + mColorHex2 + "\">"
									+d_name[i]+"</font>");
							runningdays3.append(new String(separator));
						}
					}
					// Html.fromHtml turns the font tags into coloured text spans.
					runon.setText(Html.fromHtml(runningdays3.toString()));
					// The stop count is simply the number of rows returned for the train.
					stop.setText(String.valueOf(Stn_name.size())+" "+"Stops");	
				}
				LinearLayout1.setVisibility(View.VISIBLE);
			}catch(Exception e){
				e.printStackTrace();

				dialog0 = new Dialog(Off_TrainSchedule1.this);
				dialog0.setCancelable(false);
				dialog0.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
				dialog0.setContentView(R.layout.dialogbox);
				dialog0.show();
				TextView textview=(TextView)dialog0.findViewById(R.id.Textview);
				textview.setText("Sorry Please try again later.");
				Button button =(Button)dialog0.findViewById(R.id.button);
				button.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog0.dismiss();
						// Resets the search field to a single space after the error is
						// acknowledged.
						text_TrainNo.setText(" ");
					}
				});
			}
		}
	}




}
