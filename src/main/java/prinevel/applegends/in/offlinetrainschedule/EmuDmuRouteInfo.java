/*
 * Shows one train's station-by-station schedule and its coach order, for a train number passed in
 * the launching intent. onCreate sets up the ads and builds baseurl from string resources. It then
 * starts two background tasks. One fetches the schedule, first looking up a train id over HTTP if
 * the intent has none, and fills Tableroute with a row and a divider per station. The other posts
 * the number to a coach-position service and fills the grid through getCoachType. The schedule
 * task and onDestroy share the activity-level dialog field.
 */
package prinevel.applegends.in.offlinetrainschedule;

import android.app.Activity;
import android.app.ProgressDialog;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.regex.Pattern;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HTTP;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

import prinevel.applegends.in.offlinetrainschedule.Adapter.CoachPositionAdaptor;
import prinevel.applegends.in.offlinetrainschedule.DataBasePackage.DBhelp1;

/**
 * Needs the "T_no" extra: without it neither task starts, and the screen shows only the ads and an
 * empty table and grid.
 */
public class EmuDmuRouteInfo extends Activity {


	TextView trainname;
	TextView TextViewDays;
	TableLayout	Tableroute;
	/**
	 * Fields of the current record from the train-id lookup, written on the background thread;
	 * index 33 is read as the id.
	 */
	String[] recordFields;
	/**
	 * Train number from the intent; it feeds both tasks and the local name lookup.
	 */
	String T_no;
	ImageView back_btn;

	private InterstitialAd interstitial;
	/**
	 * Starts as R.string.baseurl and is rewritten once in onCreate; getCoachPositionTask appends
	 * "getCoachPos" to the result.
	 */
	String baseurl;
	/**
	 * Replacement pairs: in baseurl each change16 becomes change15, and in midelurl each change18
	 * becomes change17.
	 */
	String change15;
	String change16;
	String change17;
	String change18;
	String midelurl;
	private static final String BaseURL = "http://erail.in/";
	WrappedGridView grid_coachtype;
	/**
	 * Created in getTrainsScheduleTask.onPreExecute and dismissed by that task's onPostExecute, or
	 * by onDestroy if the screen closes first; the other tasks declare their own dialog field,
	 * which hides this one.
	 */
	ProgressDialog dialog;
	String[] d_name = {"M", "T", "W", "T", "F", "S", "S"};



	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.routeinfo_emu_dmu);

		baseurl=getString(R.string.baseurl);



		// The banner is built in code and added to aadlayout1 rather than declared in the layout.
		AdView mAdView = new AdView(this);
		mAdView.setAdSize(AdSize.SMART_BANNER);
		mAdView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");

		LinearLayout mainlayout = (LinearLayout)findViewById(R.id.aadlayout1);

		mainlayout.addView(mAdView);
		AdRequest adRequest1 = new AdRequest.Builder().build();
		mAdView.loadAd(adRequest1);
		// The interstitial loads up front so onBackPressed can show it only if loading has
		// finished by then.
		interstitial = new InterstitialAd(EmuDmuRouteInfo.this);
		interstitial.setAdUnitId("ca-app-pub-0000000000000000/1111111111");
		AdRequest adRequest2 = new AdRequest.Builder().build();
		interstitial.loadAd(adRequest2);


		change15 = getString(R.string.msg1n);
		change16 = getString(R.string.msg2n);

		change17 = getString(R.string.msg9n);
		change18 = getString(R.string.msg10n);
		// The order matters: baseurl gets its own swap before midelurl, after its swap, is
		// appended. The coach URL is then baseurl + midelurl + "getCoachPos".
		baseurl = baseurl.replace(change16, change15);

		midelurl = getString(R.string.msg8n);

		midelurl = midelurl.replace(change18, change17);
		baseurl = baseurl + midelurl;

		T_no=getIntent().getStringExtra("T_no");

		trainname=(TextView) findViewById(R.id.trainname);
		TextViewDays=(TextView) findViewById(R.id.TextViewDays);
		Tableroute=(TableLayout) findViewById(R.id.Tableroute);

		if(T_no != null){
			// Starting the tasks before grid_coachtype is found is harmless: onPostExecute is
			// posted to the main thread, so it cannot run until onCreate returns.
			new getTrainsScheduleTask().execute(T_no);
			new getCoachPositionTask().execute(T_no);

		}

		grid_coachtype = (WrappedGridView) findViewById(R.id.grid_coachtype);

		//set number of grid column according to screen size
		float cellwidth = 25 * (getResources().getDisplayMetrics().density);
		int screenwidth=getWindowManager().getDefaultDisplay().getWidth();
		// Columns are screen width over a 25dp cell, truncated. For example, density 2.0 gives
		// 50px cells, and a 1080px screen gives 1080/50 = 21.6, which becomes 21 columns.
		int columns = (int) (screenwidth/cellwidth);
		grid_coachtype.setNumColumns(columns);






	}

	/**
	 * Maps a raw coach type code to a class label through a chain of case-insensitive comparisons
	 * on the trimmed input, where the first match wins. Some codes give combined labels such as
	 * "1A+2A". Any code not listed comes back trimmed but otherwise unchanged. A null input throws
	 * from trim(), and the caller's catch absorbs it.
	 */
	public String getCoachType(String coach_Type_Pos){

		// Example: " wgaccw " trims to "WGACCW" ignoring case and gives "2A"; "XYZ" matches
		// nothing and falls through to the final branch as "XYZ".
		return coach_Type_Pos.trim().equalsIgnoreCase("1CCEHS")?"1A":
				coach_Type_Pos.trim().equalsIgnoreCase("LWFAC")?"1A":
						coach_Type_Pos.trim().equalsIgnoreCase("LWFCZAC")?"1A":
								coach_Type_Pos.trim().equalsIgnoreCase("LWGFAC")?"1A":
										coach_Type_Pos.trim().equalsIgnoreCase("SWGFAC")?"1A":
												coach_Type_Pos.trim().equalsIgnoreCase("WFAC")?"1A":
														coach_Type_Pos.trim().equalsIgnoreCase("WFCZAC")?"1A":
																coach_Type_Pos.trim().equalsIgnoreCase("WGFAC")?"1A":
																		coach_Type_Pos.trim().equalsIgnoreCase("WGFAC1")?"1A":
																				coach_Type_Pos.trim().equalsIgnoreCase("WFCWAC")?"1A+2A":
																						coach_Type_Pos.trim().equalsIgnoreCase("WGFCWAC")?"1A+2A":
																								coach_Type_Pos.trim().equalsIgnoreCase("WGFCNAC")?"1A+3A":
																										coach_Type_Pos.trim().equalsIgnoreCase("SWGFCWAC")?"1A+2A":
																												coach_Type_Pos.trim().equalsIgnoreCase("SWGFCNAC")?"1A+3A":
																														coach_Type_Pos.trim().equalsIgnoreCase("LWACCW")?"2A":
																																coach_Type_Pos.trim().equalsIgnoreCase("LWGACCW")?"2A":
																																		coach_Type_Pos.trim().equalsIgnoreCase("SWGACCW")?"2A":
																																				coach_Type_Pos.trim().equalsIgnoreCase("WACCW")?"2A":
																																						coach_Type_Pos.trim().equalsIgnoreCase("WGACCW")?"2A":
																																								coach_Type_Pos.trim().equalsIgnoreCase("WGACCW1")?"2A":
																																										coach_Type_Pos.trim().equalsIgnoreCase("SWGCWNAC")?"2A+3A":
																																												coach_Type_Pos.trim().equalsIgnoreCase("WGCWNAC")?"2A+3A":
																																														coach_Type_Pos.trim().equalsIgnoreCase("WGCWNAC1")?"2A+3A":
																																																coach_Type_Pos.trim().equalsIgnoreCase("LWSCZ")?"2S":
																																																		coach_Type_Pos.trim().equalsIgnoreCase("SGS")?"2S":
																																																				coach_Type_Pos.trim().equalsIgnoreCase("WGSCZ")?"2S":
																																																						coach_Type_Pos.trim().equalsIgnoreCase("WGSCZJ")?"2S":
																																																								coach_Type_Pos.trim().equalsIgnoreCase("WGSCZRJ")?"2S":
																																																										coach_Type_Pos.trim().equalsIgnoreCase("WGSRJ")?"2S":
																																																												coach_Type_Pos.trim().equalsIgnoreCase("WGSCB")?"2S+PC":
																																																														coach_Type_Pos.trim().equalsIgnoreCase("LWACCN")?"3A":
																																																																coach_Type_Pos.trim().equalsIgnoreCase("LWGACCN")?"3A":
																																																																		coach_Type_Pos.trim().equalsIgnoreCase("SWGACCN")?"3A":
																																																																				coach_Type_Pos.trim().equalsIgnoreCase("WACCN")?"3A":
																																																																						coach_Type_Pos.trim().equalsIgnoreCase("WACCNH")?"3A":
																																																																								coach_Type_Pos.trim().equalsIgnoreCase("WACCNH1")?"3A":
																																																																										coach_Type_Pos.trim().equalsIgnoreCase("WGACCN")?"3A":
																																																																												coach_Type_Pos.trim().equalsIgnoreCase("2CCEHS")?"CC":
																																																																														coach_Type_Pos.trim().equalsIgnoreCase("LWCZDAC")?"CC":
																																																																																coach_Type_Pos.trim().equalsIgnoreCase("LWSCZAC")?"CC":
																																																																																		coach_Type_Pos.trim().equalsIgnoreCase("SWGSCZAC")?"CC":
																																																																																				coach_Type_Pos.trim().equalsIgnoreCase("WGSCZAC")?"CC":
																																																																																						coach_Type_Pos.trim().equalsIgnoreCase("WGSCZACJ")?"CC":
																																																																																								coach_Type_Pos.trim().equalsIgnoreCase("WSCZAC")?"CC":
																																																																																										coach_Type_Pos.trim().equalsIgnoreCase("WSCZACH")?"CC":
																																																																																												coach_Type_Pos.trim().equalsIgnoreCase("WGFC")?"FC":
																																																																																														coach_Type_Pos.trim().equalsIgnoreCase("WGFCZ")?"FC":
																																																																																																coach_Type_Pos.trim().equalsIgnoreCase("WGFSCN")?"FC+SL":
																																																																																																		coach_Type_Pos.trim().equalsIgnoreCase("LWLRRM")?"GC":
																																																																																																				coach_Type_Pos.trim().equalsIgnoreCase("WLRRM")?"GC":
																																																																																																						coach_Type_Pos.trim().equalsIgnoreCase("PCHEHS")?"GC":
																																																																																																								coach_Type_Pos.trim().equalsIgnoreCase("LWCBAC")?"PC":
																																																																																																										coach_Type_Pos.trim().equalsIgnoreCase("WCBAC")?"PC":
																																																																																																												coach_Type_Pos.trim().equalsIgnoreCase("WGCB")?"PC":
																																																																																																														coach_Type_Pos.trim().equalsIgnoreCase("SWGCBN")?"PC":
																																																																																																																coach_Type_Pos.trim().equalsIgnoreCase("WGCB")?"PC":
																																																																																																																		coach_Type_Pos.trim().equalsIgnoreCase("WGSCZCH")?"PC+2S":
																																																																																																																				coach_Type_Pos.trim().equalsIgnoreCase("LWGSCN")?"SL":
																																																																																																																						coach_Type_Pos.trim().equalsIgnoreCase("LWSCN")?"SL":
																																																																																																																								coach_Type_Pos.trim().equalsIgnoreCase("MGSCN")?"SL":
																																																																																																																										coach_Type_Pos.trim().equalsIgnoreCase("SWGSCN")?"SL":
																																																																																																																												coach_Type_Pos.trim().equalsIgnoreCase("WGSCN")?"SL":
																																																																																																																														coach_Type_Pos.trim().equalsIgnoreCase("WGSCN1")?"SL":
																																																																																																																																coach_Type_Pos.trim().equalsIgnoreCase("WGSCN2")?"SL":
																																																																																																																																		coach_Type_Pos.trim().equalsIgnoreCase("WGSCNLR")?"SL":
																																																																																																																																				coach_Type_Pos.trim().equalsIgnoreCase("GSLRD")?"GS":
																																																																																																																																						coach_Type_Pos.trim().equalsIgnoreCase("GSLR")?"GS":
																																																																																																																																								coach_Type_Pos.trim().equalsIgnoreCase("WRRMDAC")?"GC":
																																																																																																																																										coach_Type_Pos.trim().equalsIgnoreCase("VPUHX")?"VP":
																																																																																																																																												coach_Type_Pos.trim().equalsIgnoreCase("VPH")?"VP":
																																																																																																																																														coach_Type_Pos.trim().equalsIgnoreCase("SGLRD")?"GS":
																																																																																																																																																coach_Type_Pos.trim().equalsIgnoreCase("GSRD")?"GS":
																																																																																																																																																		coach_Type_Pos.trim();

	}

	/**
	 * super.onBackPressed() starts finishing the activity first; the interstitial is shown only if
	 * it already loaded, otherwise nothing extra happens.
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		if (interstitial.isLoaded()) {
			interstitial.show();
		}
	}

	// A schedule still loading outlives the screen, so its dialog goes with the screen.
	@Override
	protected void onDestroy() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		super.onDestroy();
	}


	/**
	 * Returns the Trainid for the trimmed number. With several matching rows, the loop overwrites
	 * trainid, so the last row wins. With no row it returns a single space rather than the input.
	 */
	public String gettrainid(String Trainno){

		String trainid=Trainno;
		DBhelp1 bhelp = new DBhelp1(this);
		SQLiteDatabase db = bhelp.getReadableDatabase();
		String Query="select Trainid from trains_list where number=?";
		Cursor cursor = db.rawQuery(Query, new String[]{Trainno.trim()});
		if(cursor.getCount()>0){
			while (cursor.moveToNext()){
				trainid=cursor.getString(0);
			}

		}else {
			trainid=" ";
		}
		return trainid;
	}
	/**
	 * Reads the name column of trains_list for the trimmed number and falls back to the number
	 * itself when no row matches. It runs on the main thread when called from onPostExecute, and
	 * closes both the cursor and the helper.
	 */
	public String getStnName(String trainNo){
		String trainName=trainNo;
		DBhelp1 bhelp = new DBhelp1(this);
		SQLiteDatabase db = bhelp.getReadableDatabase();
		String Query="select name from trains_list where number=?";
		Cursor cursor = db.rawQuery(Query, new String[]{trainNo.trim()});
		if(cursor.getCount()>0){
			while (cursor.moveToNext()){
				trainName=cursor.getString(0);
			}

		}
		cursor.close();
		bhelp.close();
		return trainName;
	}
	/**
	 * Raw AsyncTask: params[0] is the train number. responseData stays null if any network step
	 * fails, and onPostExecute then draws nothing.
	 */
	class getTrainsScheduleTask extends AsyncTask{
		String responseData;
		String resposstring;
		String responseData21;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog = new ProgressDialog(EmuDmuRouteInfo.this);
			dialog.setMessage("Please wait..");
			dialog.show();

		}

		@Override
		protected Object doInBackground(Object... params) {

			try {
				String t_number=params[0].toString().trim();

				// A "tid" extra supplies the train id directly; the HTTP lookup below runs only
				// when it is absent.
				String ID = getIntent().getStringExtra("tid");
				if(ID==null)
				{
					try {
						// The reply is read as records split on '^' and fields split on '~'. Text
						// before the first '^' is skipped, and ID comes from field 33 of each
						// later record, so the last record wins. With no '^' the loop never runs
						// and ID stays null.
						String trainIdUrl = "http://apps.railservice.example/WebService1.asmx/Gettrainid?trainnumber=" + t_number.trim();

						HttpURLConnection urlConnectionn1 = (HttpURLConnection) new URL(trainIdUrl.trim()).openConnection();
						// Failures in this inner block are only printed, so execution continues to
						// the schedule request with ID possibly still null.
						urlConnectionn1.setConnectTimeout(15000);
						urlConnectionn1.setReadTimeout(15000);
						InputStream in1 = new BufferedInputStream(urlConnectionn1.getInputStream());
						BufferedReader r1 = new BufferedReader(new InputStreamReader(in1));
						StringBuilder total1 = new StringBuilder();
						String line1;
						while ((line1 = r1.readLine()) != null) {
							total1.append(line1).append('\n');
						}

						responseData21 = "";
						responseData21 = total1.toString();
						// LITERAL is required: as a regex, "^" is a start anchor and would not
						// split on the caret character.
						Pattern pt = Pattern.compile("^", Pattern.LITERAL);
						String[] result = pt.split(responseData21);
						for (int i = 1; i < result.length; i++) {
							Pattern pt1 = Pattern.compile("~", Pattern.LITERAL);
							recordFields = pt1.split(result[i]);
							ID = recordFields[33];
						}
					}catch (Exception e1)
					{e1.printStackTrace();}
				}
				// A null ID makes trim() throw here; the outer catch then shows the busy toast and
				// finishes the activity.
				String scheduleUrl="http://apps.railservice.example/WebService1.asmx/getschedule?trinid="+ID.trim();

				HttpURLConnection urlConnectionn = (HttpURLConnection) new URL(scheduleUrl.trim()).openConnection();
				urlConnectionn.setConnectTimeout(15000);
				urlConnectionn.setReadTimeout(15000);
				InputStream in = new BufferedInputStream(urlConnectionn.getInputStream());
				// The schedule body is decoded as UTF-8, while the id lookup above uses the
				// platform default charset.
				BufferedReader r = new BufferedReader(new InputStreamReader(in, "UTF-8"));
				StringBuilder total = new StringBuilder();
				String line;
				while ((line = r.readLine()) != null) {
					total.append(line).append('\n');
				}

				responseData = total.toString();

			} catch (Exception e) {
				e.printStackTrace();
				// doInBackground runs off the main thread, so the toast and finish() are posted to
				// the UI thread.
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						Toast.makeText(getApplicationContext(), "Server is Busy Please Try Again Later", Toast.LENGTH_LONG).show();
						finish();
					}
				});

			}


			return  null;
		}

		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);

			// Refers to the activity's dialog field. If onDestroy already dismissed it,
			// isShowing() is false and nothing happens.
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
			try {


				ArrayList<String> Stationname = new ArrayList<String>();
				ArrayList<String> arrtime = new ArrayList<String>();
				ArrayList<String> deptime = new ArrayList<String>();
				ArrayList<String> dist = new ArrayList<String>();
				if (responseData != null) {
					Pattern pt2 = Pattern.compile("^", Pattern.LITERAL);
					String[] records = pt2.split(responseData);
					// Record 0 is skipped. Fields 2, 3, 4 and 6 give station, arrival, departure
					// and distance, with " KM" appended. A record with fewer than 7 fields throws,
					// and because all lists are filled before any row is built, no rows are drawn
					// at all.
					for (int i = 1; i < records.length; i++) {
						Pattern pt12 = Pattern.compile("~", Pattern.LITERAL);
						String[] fields = pt12.split(records[i]);
						Stationname.add(fields[2]);
						arrtime.add(fields[3]);
						deptime.add(fields[4]);
						dist.add(fields[6] + " KM");
					}

				}

				// Cells are added in the order station, arrival, departure, distance: t5 goes in
				// before t3. Each row is followed by a divider image in the table.
				for (int i = 0; i < Stationname.size(); i++) {

					TableRow r = new TableRow(EmuDmuRouteInfo.this);
					TextView t1 = new TextView(EmuDmuRouteInfo.this);
					t1.setTextColor(Color.BLACK);
					TextView t2 = new TextView(EmuDmuRouteInfo.this);
					t2.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
					t2.setTextColor(Color.BLACK);
					TextView t3 = new TextView(EmuDmuRouteInfo.this);
					t3.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
					t3.setTextColor(Color.BLACK);
					TextView t5 = new TextView(EmuDmuRouteInfo.this);
					t5.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
					t5.setTextColor(Color.BLACK);

					// The limit is in pixels, so long station names wrap within a narrow first
					// column.
					t1.setMaxWidth(60);

					t1.setText(Stationname.get(i));
					t2.setText(arrtime.get(i));
					t3.setText(dist.get(i));
					t5.setText(deptime.get(i));

					r.addView(t1);
					r.addView(t2);
					r.addView(t5);
					r.addView(t3);

					ImageView img = new ImageView(EmuDmuRouteInfo.this);
					img.setImageResource(R.drawable.line);
					img.setScaleType(ImageView.ScaleType.FIT_XY);

					Tableroute.addView(r);
					Tableroute.addView(img);
				}

				// The title is set only after parsing succeeds, and it queries SQLite on the main
				// thread.
				trainname.setText("Train : "+getStnName(T_no));

			}catch (Exception e){
				e.printStackTrace();
			}
		}

	}





	/**
	 * Fetches a JSON config holding "cookie" and "randomQueryStringParameter", then starts a
	 * schedule task with those two values and the train number as params. Its own dialog field
	 * hides the activity's, so onDestroy never dismisses this one.
	 */
	class getCookiesTask extends AsyncTask{


		String t_number;
		ProgressDialog dialog;
		String resposstring;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog = new ProgressDialog(EmuDmuRouteInfo.this);
			dialog.setMessage("Please wait..");
			dialog.show();

		}

		@Override
		protected Object doInBackground(Object... params) {
			try {
				t_number=params[0].toString().trim();

				String url = "http://disha.io/config.php";


				HttpParams httpParameters = new BasicHttpParams();

				// Both connect and socket timeouts are 20 seconds, against 15 in the schedule
				// task.
				int timeoutConnection = 20000;
				HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
				int timeoutSocket = 20000;
				HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);

				HttpClient httpClient =  new DefaultHttpClient(httpParameters);
				HttpGet get = new HttpGet(url);
				HttpResponse httpResponse = httpClient.execute(get);

				resposstring = EntityUtils.toString(httpResponse.getEntity());
			}catch (Exception e){
				e.printStackTrace();
			}

			return  null;
		}

		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
			try {
				if(resposstring != null) {

					// getString throws if either key is missing. The catch then swallows it, and
					// no schedule task is started.
					JSONObject jsonObject = new JSONObject(resposstring);
					String cookie = jsonObject.getString("cookie");
					String randomQueryStringParameter = jsonObject.getString("randomQueryStringParameter");

					new  getTrainsScheduleTask().execute(randomQueryStringParameter,cookie,t_number);

				}

			}catch (Exception e){
				e.printStackTrace();
			}



		}

	}

	//class to get coaches position and coach type
	class getCoachPositionTask extends AsyncTask{


		ProgressDialog dialog;
		/**
		 * Holds the third-from-last '~' field of the second record. It stays null on any failure,
		 * and onPostExecute then does nothing.
		 */
		String responseData;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

		}
		@Override
		protected Object doInBackground(Object... params) {


			try{
				String tnumber=params[0].toString().trim();
				// The train number is sent as form field "trNumber" in a UTF-8 URL-encoded POST
				// body.
				String url = baseurl+"getCoachPos";

				HttpClient httpClient = new DefaultHttpClient();
				HttpContext localContext = new BasicHttpContext();
				HttpPost httpPost = new HttpPost(url);

				ArrayList<NameValuePair> datapack = new ArrayList<NameValuePair>();
				datapack.add(new BasicNameValuePair("trNumber",tnumber.trim()));

				httpPost.setEntity(new UrlEncodedFormEntity(datapack, HTTP.UTF_8));
				HttpResponse response = httpClient.execute(httpPost, localContext);
				HttpEntity entity = response.getEntity();
				String resa = EntityUtils.toString(entity);
				// The JSON wrapper is stripped as text, not parsed. '^' is turned into ';' so a
				// plain regex split works. Example: [{"coach":"a^b~x~y~P~q~r"}] becomes
				// "a;b~x~y~P~q~r" and splits into records "a" and "b~x~y~P~q~r".
				resa=resa.replace("[{\"coach\":\"","");
				resa=resa.replace("\"}]","");
				resa = resa.replace('^', ';');
				Pattern ptrn = Pattern.compile(";");
				String[] records = ptrn.split(resa);
				Pattern ptrn1 = Pattern.compile("~");
				// records[1] is the second record and must exist, otherwise the index throws.
				String[] mainarray = ptrn1.split(records[1]);


				// Continuing the example, record 1 splits into 6 fields, and index 6-3=3 gives
				// "P". Fewer than 3 fields gives a negative index, which throws and leaves
				// responseData null.
				responseData=mainarray[mainarray.length-3];

			}
			catch(Exception e)
			{
				e.printStackTrace();

			}

			return null;
		}

		@Override
		protected void onPostExecute(Object result) {

			super.onPostExecute(result);

			try{

				if(responseData != null){

					// Entries are separated by ':', and each entry is comma-separated with the
					// coach number at index 1 and the raw type at index 2. For example,
					// "1,S1,WGSCN:2,B1,WACCN" gives S1/SL and B1/3A. A short entry throws before
					// the adapter is set, so the grid stays empty.
					Pattern p = Pattern.compile(":");
					//Split according to colon
					String[] entries= p.split(responseData);

					ArrayList<Coach> coachlist = new ArrayList<>();

					for (int i=0;i<entries.length;i++){

						Coach coach = new Coach();
						Pattern pt1 = Pattern.compile(",");
						//Split according to comma
						String[] coacharr= pt1.split(entries[i]);

						coach.coach_no = coacharr[1];
						coach.type = getCoachType(coacharr[2]);


						coachlist.add(coach);

					}

					// The header and note views become visible only together with a populated
					// grid.
					if(coachlist.size()>0){

						grid_coachtype.setAdapter(new CoachPositionAdaptor(EmuDmuRouteInfo.this,coachlist));

						TextView tv_c_postion_header = (TextView)findViewById(R.id.tv_c_postion_header);
						tv_c_postion_header.setVisibility(View.VISIBLE);
						TextView tv_note = (TextView)findViewById(R.id.tv_note);
						tv_note.setVisibility(View.VISIBLE);


					}

					System.out.print(entries);

				}

			}catch (Exception e){
				e.printStackTrace();
			}



		}

	}

}
