/*
 * Shows where each coach sits in a chosen train. The user picks or types a train, a background
 * task posts the number to a web endpoint, pulls one field out of the reply and fills a grid with
 * Coach entries. onCreate sets up the ad banner, loads train-name suggestions from the local
 * trains_list table, sizes the grid and sets the URL prefix, then wires the button. The button
 * checks connectivity and input, clears the grid and starts getCoachPositionTask. That task shares
 * the progress dialog field with onDestroy and uses getCoachType to turn coach codes into class
 * labels.
 */
package prinevel.applegends.in.offlinetrainschedule;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.regex.Pattern;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HTTP;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;

import prinevel.applegends.in.offlinetrainschedule.Adapter.CoachPositionAdaptor;
import prinevel.applegends.in.offlinetrainschedule.DataBasePackage.DBhelp1;

public class Coachpositionselect  extends Activity {
	Button offlineTrainSchedule;
	/**
	 * Train number from the input field; the button handler overwrites it on each tap that has
	 * text, before starting a lookup.
	 */
	String train_No = "";
 	AutoCompleteTextView text_TrainNo;
 	WrappedGridView grid_coachtype;
 	/**
 	 * Resource strings used as replace pairs while building baseurl: change16 is replaced by
 	 * change15, and change18 by change17.
 	 */
 	String change15,change16;
 	String change17;
 	String change18; 	
   /**
    * URL prefix that the lookup task joins with "A3Coachpostion"; its final value is set at the
    * end of onCreate.
    */
   String baseurl;
   String midelurl;
   /**
    * Progress dialog of the running lookup, created in onPreExecute and dismissed in onPostExecute
    * or onDestroy. The message dialogs in the click handler are locals that shadow this name.
    */
   ProgressDialog dialog;
  @Override
  protected void onCreate(Bundle savedInstanceState) {
	  super.onCreate(savedInstanceState);
      // Must come before setContentView, or requestWindowFeature throws.
      requestWindowFeature(Window.FEATURE_NO_TITLE);
      setContentView(R.layout.coachselect);
        baseurl = getString(R.string.baseurl);
        // The banner is built in code and added to aadlayout1 rather than declared in the layout.
        AdView adView=new AdView(this);
		adView.setAdSize(AdSize.SMART_BANNER);
		adView.setAdUnitId(getString(R.string.addview));
		LinearLayout layout1 = (LinearLayout)findViewById(R.id.aadlayout1);
		layout1.addView(adView);
		AdRequest ar= new AdRequest.Builder().build();
		adView.loadAd(ar);
		
		 offlineTrainSchedule=(Button)findViewById(R.id.offlineTrainSchedule);
		 text_TrainNo=(AutoCompleteTextView) findViewById(R.id.text_TrainNo); 
		 // Suggestions appear once two characters are typed.
		 text_TrainNo.setThreshold(2);
		 // Needs text_TrainNo assigned first, because it attaches the suggestion adapter to that
		 // field.
		 loadAdapterOnView();
		 change15=getString(R.string.msg1n);
	     change16=getString(R.string.msg2n);
   	     change17=getString(R.string.msg9n);
		 change18=getString(R.string.msg10n);
	     baseurl = baseurl.replace(change16, change15);
	     grid_coachtype=(WrappedGridView)findViewById(R.id.grid_coachtype);
	     // one grid column per 25dp of screen width
	     float columnWidth = getResources().getDisplayMetrics().density * 25;
	     
	     // Example: at density 2 each column is 50 px, so a 1080 px wide screen gives 1080 / 50 =
	     // 21.6, which is truncated to 21 columns.
	     int screenWidth = getWindowManager().getDefaultDisplay().getWidth();
	     int columns = (int) (screenWidth / columnWidth);
	     grid_coachtype.setNumColumns(columns); 
	     
		
		 midelurl= getString(R.string.msg8n);
		 midelurl = midelurl.replace(change18, change17);
   		 baseurl = baseurl+midelurl;
   		baseurl=getResources().getString(R.string.kurtidevBold);
   		
   		
			offlineTrainSchedule.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					// getCurrentFocus returns null when no view has focus, and the call then
					// throws; the empty catch lets the tap go on without hiding the keyboard.
					try{
			   			 InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
					     imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
					}catch(Exception ee){ }
			   		// A lookup starts only when ConnectionDetector reports a connection and the
			   		// field is not empty; otherwise a one-button dialog says which check failed.
			   		if(ConnectionDetector.isConnectingToInternet(Coachpositionselect.this)){
			   			
				   			
				   			
					    		if(text_TrainNo.getText().length()>0){
					    			
			    			
			    			// entries look like "name - number"; keep the trailing number
			    			if(text_TrainNo.getText().toString().contains("-")){
			    				
			    				// Example: "Some Express - 12345" splits into pieces ending in "
			    				// 12345", which is trimmed to "12345"; hyphens inside the name do
			    				// no harm because only the last piece is kept.
			    				String[] parts = text_TrainNo.getText().toString().split("-");
					    		   train_No = parts[parts.length-1].trim();
					    		   
					    		   
			    			}
			    			else{
			    				train_No = text_TrainNo.getText().toString().trim();
			    				
			    				
			    			}
			    			// Clears the previous train's coaches, so a failed lookup leaves the
			    			// grid empty instead of stale.
			    			grid_coachtype.setAdapter(null);
			    			// The task receives the number as params[0].
			    			new getCoachPositionTask().execute(train_No.trim());
					    		   
					    	}
					    	else{
					    		// A local Dialog, not the progress dialog field; because it is not
					    		// cancelable, only its button closes it.
					    		final Dialog dialog = new Dialog(Coachpositionselect.this);
					    		 dialog.setCancelable(false); 
					    	    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
					    	    dialog.setContentView(R.layout.dialogbox);
					    	    dialog.show();
					    	    
					    		TextView messageView=(TextView)dialog.findViewById(R.id.Textview);
					    		messageView.setText(" Please Enter Train Number ");
					    		Button button=(Button)dialog.findViewById(R.id.button);
					    		button.setOnClickListener(new OnClickListener() {
									
									public void onClick(View v) {
										dialog.dismiss();
									}});
					    	}				   		}
			   			
			   			else{
			   			 final Dialog dialog = new Dialog(Coachpositionselect.this);
			   		 	dialog.setCancelable(false); 
			   	    	dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
			   	    	dialog.setContentView(R.layout.dialogbox);
			   	    	dialog.show();
		    	    
				    	        TextView messageView=(TextView)dialog.findViewById(R.id.Textview);
						   		messageView.setText(" Please check your internet connection.  ");
		    	    
			
							Button button=(Button)dialog.findViewById(R.id.button);
							button.setOnClickListener(new OnClickListener() {
								
								public void onClick(View v) {

								dialog.dismiss();
							}});
			   			}
			   		
			   				}
			   	});
   		// The prefix the lookup task reads is whatever Shareclass.m123467 returns for the value
   		// set above; it is fixed here, before any tap can start a task.
   		baseurl=Shareclass.m123467(baseurl);
   	
	 
  }
  
  
  // A lookup still running outlives the screen, so its dialog goes with the screen.
  @Override
  protected void onDestroy() {
	  if (dialog != null && dialog.isShowing()) {
		  dialog.dismiss();
	  }
	  super.onDestroy();
  }
  
  /**
   * Raw AsyncTask: the train number goes in as an Object, and the result reaches onPostExecute
   * through the responseData field, not the return value.
   */
  class getCoachPositionTask extends AsyncTask{
		 /**
		  * Stays null unless both the download and the parse succeed, which is how onPostExecute
		  * tells a failure apart; each tap creates a fresh task, so it starts null.
		  */
		 String responseData;
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Stored in the activity field so onDestroy can dismiss it if the screen closes first.
			dialog = new ProgressDialog(Coachpositionselect.this);
			 dialog.setMessage("Please wait...");
			 dialog.show();
			 dialog.setCancelable(false); 
		}
		@Override
		protected Object doInBackground(Object... params) {
			try{
				
				String tnumber=params[0].toString().trim();
				// baseurl is read here on the worker thread; onCreate fixed it before any tap
				// could start a task.
				String url=baseurl+"A3Coachpostion";
	    		HttpClient httpClient = new DefaultHttpClient();
	    		HttpContext localContext = new BasicHttpContext();
	    		HttpPost httpPost = new HttpPost(url);
	    		
	    		
	    		ArrayList<NameValuePair> datapack = new ArrayList<NameValuePair>();
	    		datapack.add(new BasicNameValuePair("trNumber", tnumber.trim()));
	    		
	    		
	    		// The train number is sent as the form field trNumber, URL-encoded in UTF-8.
	    		HttpEntity entity = new UrlEncodedFormEntity(datapack, HTTP.UTF_8);
	    		httpPost.setEntity(entity);
	    		HttpResponse response = httpClient.execute(httpPost, localContext);
	    	
	    		// strip the JSON wrapper and turn record separators into ';'
	    		String resa=EntityUtils.toString(response.getEntity());
	    		// Example: a body of [{"coach":"r0^a~b~c"}] becomes r0;a~b~c, so records[1] is the
	    		// text after the first '^'.
	    		resa=resa.replace("[{\"coach\":\"", "");
	    		resa=resa.replace("\"}]", "");
	    		resa=resa.replace('^', ';');
	    
	    		Pattern ptrn = Pattern.compile(";");
		        String[] records = ptrn.split(resa);
		        
		         // the coach list is field 59 of the second record
		         Pattern pattern1 = Pattern.compile("~");
		         // A reply with fewer than two records, or fewer than 60 '~' fields in the second
		         // one, throws here, and the catch leaves responseData null.
		         responseData   = pattern1.split(records[1])[59];
		        

			}
			catch(Exception ex){
				ex.printStackTrace();
			}
			// The return value is not read; onPostExecute works from responseData.
			return null;
		}
		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			// Dismissed before parsing, so the dialog closes even when the parsing below throws.
			if(dialog.isShowing()){
				dialog.dismiss();
			}
			try{
				if(responseData!=null)
				{
					// responseData holds ':'-separated coach entries, each ','-separated with the
					// coach number at index 1 and the type code at index 2. Example: the entry
					// "4,S1,WGSCN" gives coach_no "S1" and type "SL".
					Pattern pattern = Pattern.compile(":");
					String[] entries = pattern.split(responseData);
					ArrayList<Coach> coachlist = new ArrayList<Coach>();
						// An entry with fewer than three fields throws, and the catch drops the
						// whole list, so the grid stays empty rather than partly filled.
						for (int i =0; i < entries.length; i++) {
							Coach coach = new Coach();
							Pattern pattern2 = Pattern.compile(",");
							String[] coacharr = pattern2.split(entries[i]);
							coach.coach_no = coacharr[1];
							coach.type = getCoachType(coacharr[2]);
							coachlist.add(coach);
					  	}
						
						// The headers are only ever made visible here, and only when at least one
						// coach was parsed.
						if(coachlist.size() > 0){
							grid_coachtype.setAdapter(new CoachPositionAdaptor(Coachpositionselect.this, coachlist));
							((TextView)findViewById(R.id.tv_c_postion_header)).setVisibility(View.VISIBLE);
							((TextView)findViewById(R.id.tv_note)).setVisibility(View.VISIBLE);
						}
						
						System.out.print(entries);
						
					
					
					
					
				}
			}catch(Exception ex){
				ex.printStackTrace();
				
			}
			
		}
		
	   
	  }
  /**
   * Maps a coach type code to a class label. The input is trimmed and compared, ignoring case,
   * against each code in turn, and the first match wins. An unknown code comes back trimmed but
   * otherwise unchanged: " wgscn " gives "SL", while "xyz " gives "xyz". A null argument throws
   * NullPointerException.
   */
  public String getCoachType(String type){
	return    type.trim().equalsIgnoreCase("1CCEHS")?"1A":
	type.trim().equalsIgnoreCase("LWFAC")?"1A":
	type.trim().equalsIgnoreCase("LWFCZAC")?"1A":
	type.trim().equalsIgnoreCase("LWGFAC")?"1A":
	type.trim().equalsIgnoreCase("SWGFAC")?"1A":
	type.trim().equalsIgnoreCase("WFAC")?"1A":
	type.trim().equalsIgnoreCase("WFCZAC")?"1A":
	type.trim().equalsIgnoreCase("WGFAC")?"1A":
	type.trim().equalsIgnoreCase("WGFAC1")?"1A":
	type.trim().equalsIgnoreCase("WFCWAC")?"1A+2A":
	type.trim().equalsIgnoreCase("WGFCWAC")?"1A+2A":
	type.trim().equalsIgnoreCase("WGFCNAC")?"1A+3A":
	type.trim().equalsIgnoreCase("SWGFCWAC")?"1A+2A":
	type.trim().equalsIgnoreCase("SWGFCNAC")?"1A+3A":
	type.trim().equalsIgnoreCase("LWACCW")?"2A":
	type.trim().equalsIgnoreCase("LWGACCW")?"2A":
	type.trim().equalsIgnoreCase("SWGACCW")?"2A":
	type.trim().equalsIgnoreCase("WACCW")?"2A":
	type.trim().equalsIgnoreCase("WGACCW")?"2A":
	type.trim().equalsIgnoreCase("WGACCW1")?"2A":
	type.trim().equalsIgnoreCase("SWGCWNAC")?"2A+3A":
	type.trim().equalsIgnoreCase("WGCWNAC")?"2A+3A":
	type.trim().equalsIgnoreCase("WGCWNAC1")?"2A+3A":
	type.trim().equalsIgnoreCase("LWSCZ")?"2S":
	type.trim().equalsIgnoreCase("SGS")?"2S":
	type.trim().equalsIgnoreCase("WGSCZ")?"2S":
	type.trim().equalsIgnoreCase("WGSCZJ")?"2S":
	type.trim().equalsIgnoreCase("WGSCZRJ")?"2S":
	type.trim().equalsIgnoreCase("WGSRJ")?"2S":
	type.trim().equalsIgnoreCase("WGSCB")?"2S+PC":
	type.trim().equalsIgnoreCase("LWACCN")?"3A":
	type.trim().equalsIgnoreCase("LWGACCN")?"3A":
	type.trim().equalsIgnoreCase("SWGACCN")?"3A":
	type.trim().equalsIgnoreCase("WACCN")?"3A":
	type.trim().equalsIgnoreCase("WACCNH")?"3A":
	type.trim().equalsIgnoreCase("WACCNH1")?"3A":
	type.trim().equalsIgnoreCase("WGACCN")?"3A":
	type.trim().equalsIgnoreCase("2CCEHS")?"CC":
	type.trim().equalsIgnoreCase("LWCZDAC")?"CC":
	type.trim().equalsIgnoreCase("LWSCZAC")?"CC":
	type.trim().equalsIgnoreCase("SWGSCZAC")?"CC":
	type.trim().equalsIgnoreCase("WGSCZAC")?"CC":
	type.trim().equalsIgnoreCase("WGSCZACJ")?"CC":
	type.trim().equalsIgnoreCase("WSCZAC")?"CC":
	type.trim().equalsIgnoreCase("WSCZACH")?"CC":
	type.trim().equalsIgnoreCase("WGFC")?"FC":
	type.trim().equalsIgnoreCase("WGFCZ")?"FC":
	type.trim().equalsIgnoreCase("WGFSCN")?"FC+SL":
	type.trim().equalsIgnoreCase("LWLRRM")?"GC":
	type.trim().equalsIgnoreCase("WLRRM")?"GC":
	type.trim().equalsIgnoreCase("PCHEHS")?"GC":
	type.trim().equalsIgnoreCase("LWCBAC")?"PC":
	type.trim().equalsIgnoreCase("WCBAC")?"PC":
	type.trim().equalsIgnoreCase("WGCB")?"PC":
	type.trim().equalsIgnoreCase("SWGCBN")?"PC":
	type.trim().equalsIgnoreCase("WGCB")?"PC":
	type.trim().equalsIgnoreCase("WGSCZCH")?"PC+2S":
	type.trim().equalsIgnoreCase("LWGSCN")?"SL":
	type.trim().equalsIgnoreCase("LWSCN")?"SL":
	type.trim().equalsIgnoreCase("MGSCN")?"SL":
	type.trim().equalsIgnoreCase("SWGSCN")?"SL":
	type.trim().equalsIgnoreCase("WGSCN")?"SL":
	type.trim().equalsIgnoreCase("WGSCN1")?"SL":
	type.trim().equalsIgnoreCase("WGSCN2")?"SL":
	type.trim().equalsIgnoreCase("WGSCNLR")?"SL":
	type.trim().equalsIgnoreCase("GSLRD")?"GS":
	type.trim().equalsIgnoreCase("GSLR")?"GS":
	type.trim().equalsIgnoreCase("WRRMDAC")?"GC":
	type.trim().equalsIgnoreCase("VPUHX")?"VP":
	type.trim().equalsIgnoreCase("VPH")?"VP":
	type.trim().equalsIgnoreCase("SGLRD")?"GS":
	type.trim().equalsIgnoreCase("GSRD")?"GS":type.trim();
	
	
	
	
  }
  
	/**
	 * Fills the train field's suggestions with every name_with_number row of trains_list, in
	 * cursor order. With an empty table no adapter is set, so typing shows no suggestions.
	 */
	public void loadAdapterOnView(){
		DBhelp1 dbHelper=new DBhelp1(this);
		SQLiteDatabase db=dbHelper.getReadableDatabase();
		Cursor cursor=db.rawQuery("select name_with_number from trains_list",null);
		if(cursor.getCount()>0){
			// The array is sized from getCount, and the loop writes one row per moveToNext, so
			// counter stays within the array.
			String[] list=new String[cursor.getCount()];
			int counter=0;
			while(cursor.moveToNext()){
				list[counter]=cursor.getString(0);
				counter++;
			}
			ArrayAdapter<String> adapter=new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, list);
			text_TrainNo.setAdapter(adapter);
		}
		// Runs on both paths, including the empty-table one.
		cursor.close();
		dbHelper.close();
	}

  
  
}
