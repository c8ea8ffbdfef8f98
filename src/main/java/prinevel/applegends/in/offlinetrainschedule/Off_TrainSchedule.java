/*
 * Looks up a train's timetable from a local SQLite database, after a one-time download of that
 * data as a zip that is unpacked into the app's database folder. A shared preference holds the
 * download state: "1" until a download and unzip finish without error, then "2". With state "1"
 * the offline button starts DownloadTask; with state "2" it runs getOffline_localdata, which reads
 * the train's stops on a background thread into shared parallel lists and then fills the header
 * views and the stop list on the UI thread. Each search is also stored once in per1Train, which
 * backs the recent-search list built in onCreate; tapping an entry there reruns the lookup. A
 * separate button passes the typed number to EmuDmuRouteInfo.
 */
package prinevel.applegends.in.offlinetrainschedule;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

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
import java.util.regex.Pattern;

import prinevel.applegends.in.offlinetrainschedule.Adapter.Sorceselectadaptertwo;
import prinevel.applegends.in.offlinetrainschedule.Adapter.TrainScheduleAdapter;
import prinevel.applegends.in.offlinetrainschedule.AllHelperClass.DecompressZip;
import prinevel.applegends.in.offlinetrainschedule.AllHelperClass.ExternalStorage;
import prinevel.applegends.in.offlinetrainschedule.DataBasePackage.DBhelp1;
import prinevel.applegends.in.offlinetrainschedule.DataBasePackage.DBofflineDataBase;

public class Off_TrainSchedule extends Activity 
{   TextView trainnumber;
   TextView fromto;
   TextView Cla;
   TextView runon;
   TextView stop;
   TextView Tno;
   TextView from;
   TextView Clearall;
   LinearLayout LinearLayout1;
	LinearLayout LinearLayout2;
	LinearLayout share_layout;
	LinearLayout spotallStation;
	LinearLayout perviousheading;
	ImageView imageView1;
	ListView listViewper1;
	 SQLiteDatabase db;
	 DBhelp1 help;
	 public static final String MyPREFRENCES = "MyPrefs" ;
	 SharedPreferences sharedprefrences ;			
	 /**
	  * Key of the download-state string; onCreate sets it to "1" and DownloadTask sets it to "2"
	  * once a download and unzip succeed.
	  */
	 public static final String themekey = "downloaddata" ;

	 DBofflineDataBase DBoffline;
	 SQLiteDatabase db01;
 ListView listviewsh;
 /**
  * Dialog id handed to showDialog and matched in onCreateDialog to build the download progress
  * bar.
  */
 public static final int progress_bar_type = 0; 
 Button onlinebtn;
 String savedTno;
 String to_station;
 String TNO;
 Dialog dialog0;
 Dialog dialog11;
 Dialog dialog12;
 /**
  * Train number taken from the input, with any text up to the last hyphen removed; set on the UI
  * thread before getOffline_localdata starts and read by its query.
  */
 String train_No;
 String days;
 Button offlineTrainSchedule;
 ArrayList<String> tnoper = new ArrayList<String>();
 AutoCompleteTextView text_TrainNo;	
 /**
  * Stn_name, Stn_code, arr_time, dep_time and km are parallel: index i of each describes the same
  * stop, in the order the query returns rows.
  */
 ArrayList<String> Stn_name = new ArrayList<String>();
 ArrayList<String> Stn_code = new ArrayList<String>();
 ArrayList<String> arr_time = new ArrayList<String>();
 ArrayList<String> dep_time = new ArrayList<String>();
 ArrayList<String> km = new ArrayList<String>();
 ProgressDialog p_Dialog; 
 /**
  * Position z here matches character z of the nine-character class flag string read from
  * Train_class.
  */
 private String[] n_Classes = {"1A","2A","3A","CC","FC","SL","2S","3E","2H"};

	

 String cls;    
 String value;
 String fromstation;
 String tn;
 String dayshow;
 String formattedDate ;
 String today;
 File zipFile;
 String trainnameintent;
 String styledata;
 /**
  * Plain-text stop list built by the last lookup and appended to the share message; reset to a
  * single space before each lookup.
  */
 String data =" ";
 String datapath;    	 

@Override
protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.offtrain_schedule);
        AdView addView = (AdView)findViewById(R.id.addView);
        
        addView.setVisibility(View.VISIBLE);
    	AdRequest ad = new AdRequest.Builder().build();
    	addView.loadAd(ad);
        sharedprefrences = getSharedPreferences(MyPREFRENCES, Context.MODE_PRIVATE);
		// On the first start the key is missing, so it is seeded with "1", which makes the offline
		// button ask for the data download.
		value =sharedprefrences.getString(themekey, ""); 
		if(value.equalsIgnoreCase("")){
			SharedPreferences.Editor  editor = sharedprefrences.edit();
			editor.putString(themekey, "1");
			editor.commit();
		}
		listviewsh = (ListView)findViewById(R.id.listviewsh);
		offlineTrainSchedule=(Button)findViewById(R.id.offlineTrainSchedule);
		text_TrainNo=(AutoCompleteTextView)findViewById(R.id.text_TrainNo);
		// Suggestions appear only after two characters are typed.
		text_TrainNo.setThreshold(2); 
		
		// Fills the suggestion list from trains_list before any click can use the input field.
		loadAdapterOnView();

		LinearLayout1=(LinearLayout)findViewById(R.id.spot);
		LinearLayout2=(LinearLayout)findViewById(R.id.LinearLayout1);
		perviousheading=(LinearLayout)findViewById(R.id.perviousheading);
			this.perviousheading.setVisibility(LinearLayout.VISIBLE);
	 onlinebtn=(Button)findViewById(R.id.onlinebtn);
	onlinebtn.setOnClickListener(new View.OnClickListener() {
		
		@Override
		public void onClick(View arg0)
		{
			 
			 // getCurrentFocus can return null when no view has focus; the empty catch lets the
			 // click go on with the keyboard still open.
			 try
			 { InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
			 }catch(Exception e)
		        {

		        }
	boolean result= ConnectionDetector.isConnectingToInternet(Off_TrainSchedule.this);
	if(result){
		Off_TrainSchedule.this.share_layout.setVisibility(LinearLayout.GONE);
		perviousheading.setVisibility(LinearLayout.GONE);
		
		
           if(text_TrainNo.getText().length()<=0){
          		
          		dialog11 = new Dialog(Off_TrainSchedule.this);
          		dialog11.setCancelable(false);
          		dialog11.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
          		dialog11.setContentView(R.layout.dialogbox);
          		dialog11.show();
          		TextView t = (TextView) dialog11.findViewById(R.id.Textview);
       		    t.setText(" Please Enter Train Number ");
          		Button button = (Button) dialog11.findViewById(R.id.button);
          		button.setOnClickListener(new OnClickListener() {
          			
          			@Override
          			public void onClick(View v) {
          				dialog11.dismiss();
          				
          				perviousheading.setVisibility(LinearLayout.VISIBLE);
          			}
          		});
          	}else{
          		// Suggestion entries carry a name and a number; the text after the last hyphen is
          		// taken as the number, so "Abc Express - 12345" gives "12345".
          		if(text_TrainNo.getText().toString().contains("-")){
        			 String[] parts = text_TrainNo.getText().toString().split("-");
        			 train_No = parts[parts.length-1].trim();
        		   }else{
        			   train_No = text_TrainNo.getText().toString().trim();
        		   }
				Intent in= new Intent(getApplicationContext(), EmuDmuRouteInfo.class);
				in.putExtra("T_no", train_No);
				startActivity(in);
          	}
	       				   	  
		}else{
			 final Dialog	dialog011 = new Dialog(Off_TrainSchedule.this);
			 dialog011.setCancelable(false);
				dialog011.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
				dialog011.setContentView(R.layout.dialogbox);
				dialog011.show();
				TextView t = (TextView) dialog011.findViewById(R.id.Textview);
				t.setText(" Please check your internet connection.  ");
				Button button = (Button) dialog011.findViewById(R.id.button);
				button.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						dialog011.dismiss();
					}
				});
		}
	}
	});
	share_layout=(LinearLayout)findViewById(R.id.share_layout);
	share_layout.setOnClickListener(new OnClickListener() {
		
		@Override
		public void onClick(View arg0) {
				      String gap="\n";
				      String appLink="\n https://play.google.com/store/apps/details?id=prinevel.applegends.in.offlinetrainschedule&hl=en";
				      Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
						sharingIntent.setType("text/plain");
						// datashare and data are whatever the last lookup produced, so the message
						// reflects the most recently shown train.
						String shareBody = "Get this Awesome Offline Railway Time Table Form Sampleworks."+gap+appLink+gap+gap+ "Result: "+gap+gap+ datashare+gap+gap+data;
						sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT,"Off Line Railway Time Table");
						sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);
						startActivity(Intent.createChooser(sharingIntent, "Share via"));
			
		}
	});  
	// click on spot all Station
    LinearLayout1.setOnClickListener(new View.OnClickListener()
	{
		@Override
		public void onClick(View v) {
			// Returns from the result view to the search view and empties the input so a new
			// number can be typed.
			Off_TrainSchedule.this.LinearLayout2.setVisibility(LinearLayout.VISIBLE);
			Off_TrainSchedule.this.LinearLayout1.setVisibility(LinearLayout.GONE);
			perviousheading.setVisibility(LinearLayout.VISIBLE);
			text_TrainNo.setText("");
		}
	});	
    // Target folder for the unzipped files; it is the app's databases folder, where the database
    // helpers open their files.
    datapath = "data/data/"+getPackageName()+"/databases";	
    offlineTrainSchedule.setOnClickListener(new View.OnClickListener()
	{
		@Override
		public void onClick(View v) {
			try
			 { InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
			 }catch(Exception e)
		        {

		        }
			Off_TrainSchedule.this.perviousheading.setVisibility(LinearLayout.GONE);
			
	       if(text_TrainNo.getText().length()<=0){
	    		
	    		dialog11 = new Dialog(Off_TrainSchedule.this);
	    		dialog11.setCancelable(false);
	    		dialog11.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
	    		dialog11.setContentView(R.layout.dialogbox);
	    		dialog11.show();
	    		TextView t = (TextView) dialog11.findViewById(R.id.Textview);
	    		t.setText(" Please Enter Train Number ");
	    		Button button = (Button) dialog11.findViewById(R.id.button);
	    		button.setOnClickListener(new OnClickListener() {
	    			
	    			@Override
	    			public void onClick(View v) {
	    				dialog11.dismiss();
	    				
	    				perviousheading.setVisibility(LinearLayout.VISIBLE);
	    			}
	    		});
	    	}else{
	    		
	    		// Read again on each click because DownloadTask may have changed the state after
	    		// onCreate read it.
	    		value =sharedprefrences.getString(themekey, ""); 
        		  if(value.equalsIgnoreCase("1")){
	        		  if(ConnectionDetector.isConnectingToInternet(Off_TrainSchedule.this)){ 
	        			  
	        			
	        		     								
	 // A download starts only when GlobalShare.downloadyes equals "no" ignoring case; any other
	 // value shows the waiting toast instead. This click only downloads, so the user taps again
	 // after it ends to see the timetable.
	 if(GlobalShare.downloadyes.equalsIgnoreCase("no")){
		 String url="https://apps.railtimetable.example/tt/TrainSchedule4.zip";
           new DownloadTask().execute(url);    
	 }else{
		 Toast.makeText(getApplicationContext(), "Please wait offline data is downloading" ,Toast.LENGTH_LONG).show();
	 }
	
	        		    }else{
	        		    	dialog12 = new Dialog(Off_TrainSchedule.this);
			    			dialog12.setCancelable(false);
			        		dialog12.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			        		dialog12.setContentView(R.layout.dialogbox);
			        		dialog12.show();
			        		TextView text = (TextView) dialog12.findViewById(R.id.Textview);
			        		text.setText("One time download of offline data required. " +
			        				"\nPlease ensure Internet is working on your phone");
			        		Button buttond = (Button) dialog12.findViewById(R.id.button);
			        		buttond.setOnClickListener(new OnClickListener() {
			        			
			        			@Override
			        			public void onClick(View v) {
			        				dialog12.dismiss();
			        			}
			        		});
	        		    }
	        			
	        			
	        		  }else if(value.equalsIgnoreCase("2")){
	        			    if(text_TrainNo.getText().toString().contains("-")){

	       			       String[] parts = text_TrainNo.getText().toString().split("-");
	       			      train_No = parts[parts.length-1].trim();
	       			
	       		      }else{
	       			          train_No = text_TrainNo.getText().toString().trim();
	       		      }
			        
	// Showing the share row here means it appears only when a lookup is actually started.
	share_layout.setVisibility(LinearLayout.VISIBLE);
	                 new getOffline_localdata().execute();
		
	 } 
	    	}     
	  // Runs on every click of this button, after the branch above, and records the trimmed input
	  // in the search history.
	  String str;
		  str=text_TrainNo.getText().toString().trim();
		   Pattern hyphen = Pattern.compile("-");
          String[] TNOarr;
          String trainno1;
	      styledata="Train: "+str;
	      if(str.contains("-")){
        	  
        	  TNOarr = hyphen.split(str);
        	   TNO=TNOarr[TNOarr.length-1];
        	   trainno1=   str.substring(0, str.lastIndexOf('-')-1);
             String cur="select tno from per1Train where tno=?";
          // Reset so a match from an earlier click cannot stop the insert; the loop keeps the last
          // matching row, and the insert happens only when no row holds this exact text, so each
          // entry is stored once.
          savedTno=null;
          Cursor cursor =db.rawQuery(cur, new String[]{text_TrainNo.getText().toString().trim()});
		if(cursor.getCount()>0){ 
	      while(cursor.moveToNext()){
	    	  savedTno=cursor.getString(0);
	      }
		}
       cursor.close();
		if(savedTno==null){
			
			ContentValues   values = new ContentValues();
			values.put("tno",  text_TrainNo.getText().toString().trim());
			
			db.insert("per1Train", null, values);
	}
          
	      }else{
	    	  // Without a hyphen, split returns the whole string, so TNO equals the trimmed input.
	    	  TNOarr = hyphen.split(str);
        	   TNO=TNOarr[TNOarr.length-1];
               String cur="select tno from per1Train where tno=?";
            savedTno=null;
            Cursor cursor =db.rawQuery(cur, new String[]{text_TrainNo.getText().toString().trim()});
  		if(cursor.getCount()>0){ 
  	      while(cursor.moveToNext()){
  	    	  savedTno=cursor.getString(0);
  	      }
  		}
         cursor.close();
  		if(savedTno==null){
  			
  			ContentValues   values = new ContentValues();
  			values.put("tno",  text_TrainNo.getText().toString().trim());
  			
  			db.insert("per1Train", null, values);
  	}  
	      }
		}
	});
    
  //getting the date
    Calendar c = Calendar.getInstance();
    SimpleDateFormat df = new SimpleDateFormat("dd-MMM-yyyy");
    formattedDate = df.format(c.getTime());
    String[] dayNames = { "SUNDAY","MONDAY","TUESDAY","WEDNESDAY","THURSDAY","FRIDAY","SATURDAY"};
    // DAY_OF_WEEK counts from 1 for Sunday, so subtracting 1 indexes dayNames; a Wednesday gives
    // 4, index 3, "WEDNESDAY".
    today=dayNames[c.get(Calendar.DAY_OF_WEEK)-1];
    trainnumber=(TextView)findViewById(R.id.trainnumber);
    fromto=(TextView)findViewById(R.id.fromto);
    Cla=(TextView)findViewById(R.id.Cla);
    runon=(TextView)findViewById(R.id.runon);
    stop=(TextView)findViewById(R.id.stop);
     Tno=(TextView)findViewById(R.id.NO);
      from=(TextView)findViewById(R.id.from);
  	final StringBuilder days= new StringBuilder();  
     listViewper1 = (ListView) findViewById(R.id.listView7);
		Clearall= (TextView) findViewById(R.id.Clearall);
		listViewper1 = (ListView) findViewById(R.id.listView7);
		Clearall= (TextView) findViewById(R.id.Clearall);
		// db is opened here, after the click handlers that use it were set; that works because
		// clicks are only delivered after onCreate returns.
		help=new DBhelp1(Off_TrainSchedule.this);
 		db=help.getReadableDatabase();
 		Clearall.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				 // Removes every history row, detaches the list and hides this link; the rows
				 // return only as new searches are recorded.
				 db.execSQL("delete from per1Train");
				listViewper1.setAdapter(null);
				Clearall.setVisibility(TextView.GONE);
			}
          
		});
		// Sno descending puts the most recent searches first.
		String curper="select tno from per1Train ORDER BY Sno desc";
 		Cursor cursorper =db.rawQuery(curper, null);
		
	 	if(cursorper.getCount()>0){ 
	 		while(cursorper.moveToNext()){
			tnoper.add(cursorper.getString(0));
		}
		}
	 	cursorper.close();
		if(tnoper.size()!=0){
			   listViewper1.setAdapter(new Sorceselectadaptertwo(getApplicationContext(),tnoper));
			  
			}
	        
		
		// The clear link is shown only when there is history to clear.
		if(tnoper.size()!=0){
			Clearall.setVisibility(TextView.VISIBLE);
		}else{
			Clearall.setVisibility(TextView.GONE);
		}
		listViewper1.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0,View arg1, int position, long arg3) 
			{			  String tno = tnoper.get(position).trim();
					text_TrainNo.setText(tno);
							  if(text_TrainNo.getText().length()<=0){
							  
							  Toast.makeText(getApplicationContext(), "Please Enter Train Number", Toast.LENGTH_SHORT).show();
						  }else{
					            if(ConnectionDetector.isConnectingToInternet(Off_TrainSchedule.this)){
					            	if(text_TrainNo.getText().toString().contains("-")){

						       			       String[] parts = text_TrainNo.getText().toString().split("-");
						       			      train_No = parts[parts.length-1].trim();
						       			
						       		      }else{
						       			          train_No = text_TrainNo.getText().toString().trim();
						       		      }
					            	new getOffline_localdata().execute();
					            }else{
					                  
					                  final Dialog dialog012 = new Dialog(Off_TrainSchedule.this);
							    		dialog012.setCancelable(false);
							    		dialog012.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
							    		dialog012.setContentView(R.layout.dialogbox);
							    		dialog012.show();
							    		TextView t = (TextView) dialog012.findViewById(R.id.Textview);
							    		t.setText(" Internet Connection is not working. ");
							    		Button button = (Button) dialog012.findViewById(R.id.button);
							    		button.setOnClickListener(new OnClickListener() {
							    			
							    			@Override
							    			public void onClick(View v) {
							    				dialog012.dismiss();
							    				
							    			}
							    		});

					                  }
					            }     
					 			 	  
			}
 		});
 		
	 	}
 
 @Override
 protected Dialog onCreateDialog(int id) {
 	switch (id) {
 	// Max is 100 so the percentages sent by onProgressUpdate map straight onto the bar.
 	case progress_bar_type: // we set this to 0
 		p_Dialog = new ProgressDialog(this);
 		p_Dialog.setMessage("One time download of offline data required. "+
 				"\nPlease ensure Internet is working on your phone");
 		p_Dialog.setTitle(" PNR Status");
 		p_Dialog.setIcon(R.drawable.icon22);
 		p_Dialog.setIndeterminate(false);
 		p_Dialog.setCancelable(false);
 		p_Dialog.setMax(100);
 		p_Dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
 		p_Dialog.show();
 		return p_Dialog;
 	default:
 		return null;
 	}
 }

 /**
  * Downloads the data zip into a cache folder, reporting percent progress, then unpacks it into
  * datapath, all on a background thread. Failures are returned as the result rather than thrown,
  * so onPostExecute decides on the UI thread whether the state may move to "2".
  */
 private class DownloadTask extends AsyncTask<String, String, Exception> {

 	@SuppressWarnings("deprecation")
 	@Override
 	protected void onPreExecute() {
 		// Calls onCreateDialog with this id the first time, which builds and shows the progress
 		// dialog.
 		showDialog(progress_bar_type);
 	}

 	@Override
 	protected Exception doInBackground(String... data) {
 		int count = 0, lenghtOfFile = 0;
 		InputStream input=null;
 		OutputStream output=null;
 		Exception err= null;
 		try
 		{
 			URL url = new URL(data[0]);
 			URLConnection conection = url.openConnection();
 			conection.connect();
 			// The first connection is used only for the total length; the bytes are read from a
 			// second stream opened by url.openStream.
 			lenghtOfFile = conection.getContentLength();

 			input = new BufferedInputStream(url.openStream(), 8192);
 			File zipDir=ExternalStorage.getSDCacheDir(Off_TrainSchedule.this,"tmp");
 			zipFile=new File(zipDir.getPath()+"/temp.zip");
 			output=new FileOutputStream(zipDir.getPath()+"/temp.zip");
 			byte store[]=new byte[1024];
 			long total = 0;

 			
 			while ((count = input.read(store)) !=-1 ) {
 				total += count;
 				// Percent from bytes read so far; 512000 of 1024000 bytes gives (512000 * 100) /
 				// 1024000 = 50.
 				publishProgress("" + (int) ((total * 100) / lenghtOfFile));
 				output.write(store,0,count);
 			}
 			output.flush();
 			output.close();
 			input.close();
 			// Unpacking, including the two-second pause in unzipFile, runs on this background
 			// thread, so the UI stays responsive.
 			unzipFile(zipFile,new File(datapath));
 		}catch(Exception e)
 		{
 			// Any failure in download, file writing or unzip ends here, and the loop and unzip
 			// steps after it are skipped.
 			err=e;  //setting the error result
 		}
 		return err;
 	}

 	@Override
 	protected void onProgressUpdate(String... progress) {

 		// setting progress percentage
 		p_Dialog.setProgress(Integer.parseInt(progress[0]));
 	}

 	@SuppressWarnings("deprecation")
 	@Override
 	protected void onPostExecute(final Exception result) {

 		// The dialog goes away on success and on failure alike.
 		dismissDialog(progress_bar_type);
 		// Only a run without an exception moves the state to "2"; after a failure the state stays
 		// "1" and the next offline click downloads again.
 		if(result==null){
 			
 			try
 {
     SharedPreferences.Editor  editor = sharedprefrences.edit();
		editor.putString(themekey, "2");
		editor.commit();
 }
 finally {
	 // The temporary zip is removed once the state is saved, since its contents now live in the
	 // databases folder.
	 zipFile.delete();
 }

 		}


 	}

 }
 
/**
 * Extracts file into outputDir, passing the folder path with a trailing separator, then blocks the
 * calling thread for two seconds before returning.
 */
protected void unzipFile(File file,File outputDir) {
     DecompressZip decomp = new DecompressZip(file.getPath(),outputDir.getPath()+File.separator);
     decomp.unzip();
     try {
			Thread.sleep(2000);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
}

/**
 * Returns the station name for a code, or the code itself when no row matches; with several
 * matches the last one wins. code must be non-null because it is trimmed. A helper is opened and
 * closed on every call, and the lookup task calls this twice per stop.
 */
public String getStnName(String code){
	String name = code;


	  DBhelp1 DBhelp01 = new DBhelp1(this);
      SQLiteDatabase db = DBhelp01.getReadableDatabase();
      String Query = "select name from stations where code=?";
	  Cursor cursor = db.rawQuery(Query,new String[]{code.trim()});

	  if(cursor.getCount()>0)
	  { 
	      while(cursor.moveToNext())
	      {
	      	name = cursor.getString(0);
	      }
	  }
	cursor.close();
	DBhelp01.close();
	return name;

}
/**
 * Same pattern as getStnName, against trains_list: the train name for a number, or the number
 * itself when none is found.
 */
public String gettrainname(String code){
	String name = code;

	  DBhelp1 DBhelp01 = new DBhelp1(this);
      SQLiteDatabase db = DBhelp01.getReadableDatabase();
      String Query = "select name from trains_list where number=?";
	  Cursor cursor = db.rawQuery(Query,new String[]{code.trim()});

	  if(cursor.getCount()>0)
	  { 
	      while(cursor.moveToNext())
	      {
	      	name = cursor.getString(0);
	      }
	  }
	cursor.close();
	DBhelp01.close();
	return name;

}
/**
 * Builds the input's suggestion list from every name_with_number row; when the table has no rows
 * no adapter is set and no suggestions appear.
 */
public void loadAdapterOnView() {

     DBhelp1 DBhelp01 = new DBhelp1(this);
     SQLiteDatabase db = DBhelp01.getReadableDatabase();
     Cursor cursor = db.rawQuery("select name_with_number from trains_list", null);
if (cursor.getCount() > 0) {
 String[] list = new String[cursor.getCount()];
 int i = 0;
 while (cursor.moveToNext()) {
     String name = cursor.getString(0);
     list[i] = name;
     i++;
 }
 // Array Adapter
 ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
         android.R.layout.simple_list_item_1,
         list);
 text_TrainNo.setAdapter(adapter);
}
cursor.close();
DBhelp01.close();
}

String datashare;

/**
 * Loads one train's stops from the offline database on a background thread into the shared lists
 * and data text, keeping train-wide fields from the first row; onPostExecute then builds the stop
 * list and fills the header and share text on the UI thread.
 */
private class getOffline_localdata extends AsyncTask<Object, Object, Object>
{
	ProgressDialog dialog;
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		dialog = new ProgressDialog(Off_TrainSchedule.this);
		dialog.setMessage("Please wait...");			
		dialog.setCancelable(false);
		dialog.show();
		// The previous adapter is detached before the background thread clears and refills the
		// lists it was showing.
		listviewsh.setAdapter(null);
	}

	@Override
	protected Object doInBackground(Object... params) {
		try
		{
			// The timetable rows come from the downloaded offline database, while station and
			// train names come from the database behind DBhelp1.
			DBoffline = new DBofflineDataBase(Off_TrainSchedule.this);
			db01=DBoffline.getReadableDatabase();
			// Clearing the shared lists keeps a second lookup from appending to the stops of the
			// first.
			Stn_name.clear();
			Stn_code.clear();
			arr_time.clear();
			dep_time.clear();
			km.clear();
			data=" ";
			String query = "Select STN_code,Arr_time,Dep_time,KM,Train_Day,Train_class,Train_frm,Train_to from trains_data where Train_number =?";
			Cursor cursor= db01.rawQuery(query,new String[]{train_No});
			if(cursor.getCount()>0)
			{int k=0;
				while(cursor.moveToNext())
				{
					
					String name  = getStnName(cursor.getString(0)).trim();
					Stn_name.add(name);
					Stn_code.add(cursor.getString(0));
					arr_time.add(cursor.getString(1));
					dep_time.add(cursor.getString(2));
					km.add(cursor.getString(3)+" KM");
					// Each stop adds a block like "Name\n A : 10:00   D : 10:05  KM :12\n" to the
					// share text.
					data = data+getStnName(cursor.getString(0))+"\n A : "+cursor.getString(1)+"   D : "+cursor.getString(2)+"  KM :" +cursor.getString(3)+"\n";
					if(k==0)
                {
					dayshow=cursor.getString(4);
					cls=cursor.getString(5);
					fromstation=cursor.getString(6);
					to_station=cursor.getString(7);
					k++;
                    }else{
                    	k++;
                    }
				}
				
			}
			cursor.close();
			// Any exception is swallowed; the lists keep whatever rows were added before it, and
			// onPostExecute shows them.
			DBoffline.close();
		}catch(Exception e)
		{
			
		}
		return null;
		
	}
	@Override
	protected void onPostExecute(Object result) {
	
		super.onPostExecute(result);
		if(dialog.isShowing())dialog.dismiss();
		try{
		// The adapter is built even when no stops were found, which leaves an empty list.
		TrainScheduleAdapter adapter = new TrainScheduleAdapter(Off_TrainSchedule.this,Stn_name,Stn_code, arr_time,dep_time,km);
		listviewsh.setAdapter(adapter);
		  // The header is filled only when stops were found; otherwise the views keep the text of
		  // the previous lookup.
		  if (Stn_name.size() != 0){   
		trainnumber.setText(gettrainname(train_No));
		Tno.setText(train_No);
	    from.setText(getStnName(fromstation));
	    fromto.setText(getStnName(to_station));
	StringBuilder classname = new StringBuilder();
			Character[] classFlags = new Character[9];
			for(int z=0;z<9;z++)
			{
				// cls must hold at least nine characters, each '0' or '1'; a shorter string or a
				// non-digit throws and leads to the retry dialog below.
				classFlags[z] = new Character(cls.charAt(z));
			}
			for(int y=0;y<classFlags.length;y++)
			{
				// A '1' at position y adds that class, so "100001000" gives "1A,SL,", trailing
				// comma included.
				if(Integer.parseInt(classFlags[y].toString()) == 1)
				{
					classname.append(n_Classes[y]);
					classname.append(",");
				}
			}
			Cla.setText("Class  :    "+classname.toString());
			
			StringBuilder runningdays3 = new StringBuilder();
			String[] d_name = {"M","T","W","T","F","S","S"};
			char spaces[] = new char[2];
			Arrays.fill( spaces, ' ' );

			String color = "#1005F9";
	        String color1 = "#F25E6B";
			for(int i=0;i<7;i++){
				// dayshow holds seven flags from Monday to Sunday; "1111100" shows M T W T F in
				// the first color and the two S letters in the second.
				if(Integer.parseInt(new Character(dayshow.charAt(i)).toString()) == 1)
				{
					runningdays3.append("<font color=\""+color+"\">"+d_name[i]+"</font>");
					runningdays3.append(new String( spaces ));
				}else{
					runningdays3.append("<font color=\""+color1+"\">"+d_name[i]+"</font>");
					runningdays3.append(new String( spaces ));
				}
			}
		    runon.setText(Html.fromHtml(runningdays3.toString()));
			stop.setText(String.valueOf(Stn_name.size())+" Stops");
		  }	
		  // Built from the views' current text, so the day line carries the letters without the
		  // font markup.
		  datashare="\nTrain No.  :  "+Tno.getText().toString()+"\nTrain Name.  :  "+trainnumber.getText().toString()+"\nSource Station.       :  "+from.getText().toString()+"\nDestination Station.  :  "+fromto.getText().toString()+"\n "+Cla.getText().toString()+"\nDay.    :  "+runon.getText().toString()+"     "+stop.getText().toString()+"\n";
		}catch(Exception e1){
			e1.printStackTrace();
			// Shown when building the result view fails; its button also clears the input.
			dialog0 = new Dialog(Off_TrainSchedule.this);
			dialog0.setCancelable(false);
			dialog0.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			dialog0.setContentView(R.layout.dialogbox);
			dialog0.show();
			TextView text = (TextView) dialog0.findViewById(R.id.Textview);
			text.setText("Sorry Please try again later.");
			Button button = (Button) dialog0.findViewById(R.id.button);
			button.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					dialog0.dismiss();
					text_TrainNo.setText(" ");
				}
			});
		}
		// The result view is shown whether or not stops were found or an error occurred.
		LinearLayout1.setVisibility(LinearLayout.VISIBLE);
		LinearLayout2.setVisibility(LinearLayout.GONE);
		perviousheading.setVisibility(LinearLayout.GONE);
		
	
		
		
	}
	
}


}
