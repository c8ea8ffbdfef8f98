/*
 * Shows the local trains between two stations that the calling screen already found, passed in as
 * parallel string lists in the launching intent, and lets the user share the header or open one
 * train's schedule. onCreate fills the header views and the list adapter from the intent extras.
 * Tapping a row stores that train's number and name in fields and starts getlocaldata. That task
 * reads every stop of the train from the offline database, turns each station code into a name
 * through getStnName, and on completion passes the collected lists to Off_TrainSchedule1.
 */
package prinevel.applegends.in.offlinetrainschedule;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;

import prinevel.applegends.in.offlinetrainschedule.Adapter.Trainlistlocaladapter;
import prinevel.applegends.in.offlinetrainschedule.DataBasePackage.DBhelp1;
import prinevel.applegends.in.offlinetrainschedule.DataBasePackage.DBofflineDataBase;

public class Offline_TrainbetweenLocal extends Activity {

TextView fromto,listsize,dday,dateorday;
	
	SQLiteDatabase db,dboffline;
	DBhelp1 dbhelp;
	DBofflineDataBase offlinedb;
	ListView listView1;
	/**
	 * TrainNo and trainname are written by the row click before the task starts and are read by
	 * the task on its background thread; day123, cls, fromstn and tostn hold the first stop row's
	 * values.
	 */
	String TrainNo,trainname,day123,cls,fromstn,tostn;
	/**
	 * Parallel per-train lists; onCreate replaces these empty lists with the ones from the intent,
	 * so the adapter and the click handler read the passed lists, not these.
	 */
	ArrayList<String>localtrainnumber=new ArrayList<String>();
	ArrayList<String>localtrainname=new ArrayList<String>();
	ArrayList<String>loacsourcecode=new ArrayList<String>();
	ArrayList<String>localdestcode=new ArrayList<String>();
	ArrayList<String>localsourcename=new ArrayList<String>();
	ArrayList<String>localdestname=new ArrayList<String>();
	ArrayList<String>localarr=new ArrayList<String>();
	ArrayList<String>localaep=new ArrayList<String>();
	ArrayList<String>localnoffrunday=new ArrayList<String>();
	ArrayList<String>localclass=new ArrayList<String>();

	

	private String[] n_Classes ={"1A","2A","3A","CC","FC","SL","2S","3E","2H"};
	private String[] d_name={"M","T","W","T","F","S","S"};

	
	String sharedatea;
	/**
	 * Per-stop lists for the selected train, filled in query row order by getlocaldata and sent as
	 * extras; each run clears them first so a second tap does not append to the previous train's
	 * stops.
	 */
	ArrayList<String> Stn_name=new ArrayList<String>();
	ArrayList<String> Stn_code=new ArrayList<String>();
	ArrayList<String> arr_time=new ArrayList<String>();
	ArrayList<String> dep_time=new ArrayList<String>();
	ArrayList<String> km=new ArrayList<String>();
	
	LinearLayout share_layout;
	
	String aa="";
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.spottrainbetweenlocal);
		AdView addView=(AdView) findViewById(R.id.addView);
		addView.setVisibility(View.VISIBLE);
		AdRequest adRequest = new AdRequest.Builder().build();
		addView.loadAd(adRequest);
		fromto=(TextView) findViewById(R.id.fromto);
		fromto.setText(getIntent().getStringExtra("srcname"));
		final TextView fto=(TextView) findViewById(R.id.fto);
		fto.setText(getIntent().getStringExtra("destname"));
		
		dateorday=(TextView) findViewById(R.id.dateorday);
		dateorday.setText(getIntent().getStringExtra("date"));
		
		dday=(TextView) findViewById(R.id.dday);
		dday.setText(getIntent().getStringExtra("day"));
		
		listsize=(TextView) findViewById(R.id.listsize);
		listView1=(ListView)findViewById(R.id.listView1);
		
		share_layout=(LinearLayout) findViewById(R.id.share_layout);
		share_layout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// Share header, e.g. source name + " To " + destination name, then the day and
				// date split by five spaces, then the count line such as "Total 12 Trains".
				String data=fromto.getText().toString()+" To "+fto.getText().toString()+"\n"
						+dday.getText().toString()+"     "+dateorday.getText().toString()+"\n"+listsize.getText().toString();
				

				Intent sharingIntent = new Intent(Intent.ACTION_SEND);
				String appLink="\n https://play.google.com/store/apps/details?id=example.trackside.timetable&hl=en";
				String gap="\n";
				sharingIntent.setType("text/plain");
				// sharedatea is read from the intent later in onCreate, which always finishes
				// before any click can run, so it is set by the time this text is built.
				String shareBody = "Get this Awesome Offline Railway Time Table Form Trackside Apps."+gap+appLink+gap+gap+data+gap+gap+"Result: "+gap+gap+sharedatea;
				sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "Off Line Railway Time Table");
				sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
				Offline_TrainbetweenLocal.this.startActivity(Intent.createChooser(sharingIntent, "Share via"));
			}
		});
		
		sharedatea=getIntent().getStringExtra("sharedatea");
		
		// Each extra is cast to ArrayList<String>; the click handler reads the number and name
		// lists at the same position, so these lists are kept parallel by index.
		localtrainnumber=(ArrayList<String>) getIntent().getSerializableExtra("localtrainnumber");
		localtrainname=(ArrayList<String>) getIntent().getSerializableExtra("localtrainname");
		loacsourcecode=(ArrayList<String>) getIntent().getSerializableExtra("loacsourcecode");
		localdestcode=(ArrayList<String>) getIntent().getSerializableExtra("localdestcode");
		localsourcename=(ArrayList<String>) getIntent().getSerializableExtra("localsourcename");
		localdestname=(ArrayList<String>) getIntent().getSerializableExtra("localdestname");
		localarr=(ArrayList<String>) getIntent().getSerializableExtra("localarr");
		localaep=(ArrayList<String>) getIntent().getSerializableExtra("localaep");
		
		localnoffrunday=(ArrayList<String>) getIntent().getSerializableExtra("localnoffrunday"); 
		localclass=(ArrayList<String>)getIntent().getSerializableExtra("localclass"); 
		
		listView1.setAdapter(new Trainlistlocaladapter(getApplicationContext(), localtrainnumber,localtrainname,loacsourcecode,localdestcode,localsourcename,localdestname,localarr,localaep,localnoffrunday,localclass));
		
		// The count comes from the train number list, e.g. three entries give "Total 3 Trains".
		listsize.setText("Total "+String.valueOf(localtrainnumber.size())+" Trains");
		listView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) 
			{

				// Trimmed values go into fields rather than task arguments; the task matches
				// Train_number exactly, so padding from the list would find no rows.
				TrainNo=localtrainnumber.get(position).trim();
				trainname=localtrainname.get(position).trim();
				
				new getlocaldata().execute();
			}
		});
	}
	
	/**
	 * Looks up a station name by code, falling back to the code itself when there is no match;
	 * with several matches the loop keeps the last row's name. It opens and closes its own helper
	 * on each call and is called once per stop row from the background task.
	 */
	public String getStnName(String code)
	{
		String name=code;
		dbhelp=new DBhelp1(Offline_TrainbetweenLocal.this);
		
		db=dbhelp.getReadableDatabase();
		
		String Query="select name from stations where code=?";
		Cursor cursor=db.rawQuery(Query, new String[]{code.trim()});
		
		if(cursor.getCount()>0)
		{
			while(cursor.moveToNext())
			{
				name=cursor.getString(0);
			}
		
		}
		cursor.close();
		dbhelp.close();
		return name;
	}
	
	/**
	 * Runs the stop query off the UI thread behind a non-cancelable dialog, then hands the result
	 * to the schedule screen.
	 */
	class getlocaldata extends AsyncTask
	{

		ProgressDialog dialog;
		
		@Override
		protected void onPreExecute() {
		
			super.onPreExecute();

			dialog=new ProgressDialog(Offline_TrainbetweenLocal.this);
			dialog.setMessage("Please wait...");
			dialog.setCancelable(false);
			dialog.show();
		}

		@Override
		protected Object doInBackground(Object[] params) {
			
			try{
				
				offlinedb=new DBofflineDataBase(Offline_TrainbetweenLocal.this);
				dboffline=offlinedb.getReadableDatabase();
				
				Stn_name.clear();
				Stn_code.clear();
				arr_time.clear();
				dep_time.clear();
				km.clear();
				String query="Select STN_code,Arr_time,Dep_time,KM,Train_Day,Train_class,Train_frm,Train_to from trains_data where Train_number =?";
				Cursor cursor=dboffline.rawQuery(query, new String[]{TrainNo});
				
				int k=0;
				if(cursor.getCount()>0)
				{
				while(cursor.moveToNext())
				{ 
					// The raw code column goes to getStnName, which trims it for its query, while
					// Stn_code keeps the untrimmed value.
					String name=getStnName(cursor.getString(0)).trim();
					Stn_name.add(name);
					Stn_code.add(cursor.getString(0));
					arr_time.add(cursor.getString(1));
					dep_time.add(cursor.getString(2));
					// Distance gets a unit suffix, e.g. "120" becomes "120 KM".
					km.add(cursor.getString(3)+" KM");
					
					// run days, classes and end stations are taken from the first row only
					if(k==0)
					{
						day123=cursor.getString(4);
						cls=cursor.getString(5);
						fromstn=cursor.getString(6);
						tostn=cursor.getString(7);
						k++;
						
					}else{
						k++;
					}
				}
				
				}
				cursor.close();
			}catch(Exception e)
			{
				
			}
			
			return null;
		}

		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
		
			if(dialog.isShowing()){
				dialog.dismiss();
			
			}
			
			// The schedule screen opens only when at least one stop row was read; with no rows the
			// user stays on this list and no message is shown.
			if(Stn_name.size()!=0){
			
			Intent intent=new Intent(getApplicationContext(),Off_TrainSchedule1.class);
			// Title extra joins name and number with a slash, e.g. name "Local" and number 12345
			// give "Local/12345".
			intent.putExtra("trainnamenumber", trainname+"/"+TrainNo);
			intent.putExtra("number", TrainNo);
			intent.putExtra("Stn_name",Stn_name);
			intent.putExtra("Stn_code",Stn_code);
			intent.putExtra("arr_time",arr_time);
			intent.putExtra("dep_time",dep_time);
			intent.putExtra("km",km);
			intent.putExtra("day123", day123);
			intent.putExtra("cls", cls);
			intent.putExtra("train_frm",fromstn );
			intent.putExtra("train_to", tostn);
			
			startActivity(intent);
			}
			
		}
		
	}
}
