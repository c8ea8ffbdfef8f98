/*
 * Shows the rescheduled-train list from an online enquiry service in a WebView, with a banner ad
 * and an interstitial offered on back. When online, cancelurl first downloads the site's script to
 * pull out the enquiry path, then starts taskin. taskin posts the enquiry form to that path and
 * cuts the results table out of the returned page. The two tasks run one after the other and share
 * the activity's dialog, finalurl and destroyed fields, and onDestroy sets destroyed so a late
 * onPostExecute leaves the views alone. Offline, no request runs and a message is shown instead.
 */
package prinevel.applegends.in.offlinetrainschedule;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;
import java.util.List;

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
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;

public class Reschduledwebview extends Activity{
	
	WebView webView;
	private static final int PLUS_ONE_REQUEST_CODE = 0;
	private InterstitialAd interstitial;
	/**
	 * Path appended to the site base in taskin; set only in cancelurl's onPostExecute, either
	 * scraped from the script or fixed.
	 */
	String finalurl;
	TextView textVi;
	/**
	 * Shared by both tasks: each onPreExecute replaces it, so onDestroy dismisses whichever dialog
	 * is current.
	 */
	ProgressDialog dialog;
	boolean destroyed;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.cancelwebview);
		
		TextView titlebar=(TextView) findViewById(R.id.lli12);
		titlebar.setText("Rescheduled Trains");
		
		AdView adView = new AdView(this);
	    adView.setAdSize(AdSize.SMART_BANNER);
	    adView.setAdUnitId("YOUR_BANNER_AD_UNIT_ID");
	    LinearLayout aadlayout1 = (LinearLayout) findViewById(R.id.aadlayout1);
	    aadlayout1.addView(adView);
	    AdRequest adRequest12 = new AdRequest.Builder().build();
	    adView.loadAd(adRequest12);
	    
	    
	    interstitial = new InterstitialAd(this);
		interstitial.setAdUnitId("YOUR_INTERSTITIAL_AD_UNIT_ID");
	    
	    AdRequest adRequest = new AdRequest.Builder().build();
		interstitial.loadAd(adRequest);
		
		textVi=(TextView) findViewById(R.id.textVi);
		textVi.setVisibility(View.GONE);
		
		
		webView=(WebView) findViewById(R.id.webView1);
		 // Offline, the request chain never starts, so no dialog appears and only the message view
		 // is shown.
		 if (ConnectionDetector.isConnectingToInternet(Reschduledwebview.this)) {


				 new cancelurl().execute();
				 
			 }
			 else
			 {
				 textVi.setVisibility(View.VISIBLE);
				 textVi.setText("Please check your internet connection.");
			 }
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	    // super.onBackPressed runs first, so the interstitial appears as this screen finishes; if
	    // it has not loaded yet, back simply closes the screen.
	    if (interstitial.isLoaded()) {
	      interstitial.show();
	    }

	}
	
	@Override
	protected void onDestroy() {
		// A request still running outlives the screen: its dialog goes now, and the task then
		// leaves the dead screen alone.
		destroyed = true;
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		super.onDestroy();
	}
	
	
	
	
	
	class cancelurl extends AsyncTask
	{

		/**
		 * value1 stays null unless the script contains the marker and every cut succeeds;
		 * onPostExecute uses that null to choose the fixed path.
		 */
		String url,respond,value1=null;
		
		@Override
		protected void onPreExecute() {
		
			super.onPreExecute();
			dialog=new ProgressDialog(Reschduledwebview.this);
			dialog.setMessage("Please wait...");
			dialog.setCancelable(false);
			dialog.show();
			
			
		}

		@Override
		protected Object doInBackground(Object[] params) {
			
			try{
				
				
				// Connect and read timeouts are both 7000 ms, so a stalled server fails within
				// seconds and the catch leaves value1 null.
				HttpParams httpParameters = new BasicHttpParams();
				int timeoutConnection = 7000;
				HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
				int timeoutSocket = 7000;
				HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
				
				HttpClient httpClient = new DefaultHttpClient(httpParameters);
				String url="https://enquiry.indianrail.gov.in/mntes/javascripts/mntes.js";
				
				HttpContext localContext = new BasicHttpContext();
				HttpGet httpGet = new HttpGet(url);

				HttpResponse response = httpClient.execute(httpGet, localContext);
				respond=EntityUtils.toString(response.getEntity());
				
				
				// build the enquiry query string from the site's script
				if(respond.contains("onMainMenu"))
				{
					
				// Three nested cuts narrow the script: marker to showCharCount, then to the first
				// closing brace, then from the queryStr declaration to the submitForm call. A
				// missing end marker makes indexOf return -1, substring throws, and the catch is
				// reached.
				respond=	respond.substring(respond.indexOf("onMainMenu"), respond.indexOf("showCharCount")); 
				respond=	respond.substring(respond.indexOf("onMainMenu"), respond.indexOf("}")); 
				respond=	respond.substring(respond.indexOf("var queryStr = \""), respond.indexOf("submitForm(frm,queryStr,10);")); 
           
                // Splitting on double quotes puts the first quoted literal at index 1 and the
                // second at index 3; e.g. for var queryStr = "A" + x + "B" the result is A +
                // "excep" + B + "ER".
                value1=	respond.split("\"")[1].trim();
                value1=value1+"excep"+respond.split("\"")[3].trim()+"ER";  
				}	   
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
			if (destroyed) return;
		
			if(dialog.isShowing())
			{
				dialog.dismiss();
			}
			
	       if(value1!=null)
	       {
	    	   // A scraped path takes priority over the fixed fallback.
	    	   finalurl=value1;
	       }else{
	    	   
	    	   // Whatever happened above, finalurl is set, so the second request always runs
	    	   // while the screen is there.
	    	   finalurl="enquiry?opt=MainMenu&subOpt=excep&excpType=ER";
	       }
	       
	        new taskin().execute();
				
		}
		
	}
	
	
	
	
	class taskin extends AsyncTask
	{

		String responseData;
		
		@Override
		protected void onPreExecute() {
		
			super.onPreExecute();
			// Overwrites the first task's dialog reference, which cancelurl's onPostExecute has
			// already dismissed.
			dialog=new ProgressDialog(Reschduledwebview.this);
			dialog.setMessage("Please wait...!");
			dialog.setCancelable(false);
			dialog.show();
			
			
		}

		@Override
		protected Object doInBackground(Object[] params) {
			
			try {
				
				
				// With the fallback, the path is base +
				// "enquiry?opt=MainMenu&subOpt=excep&excpType=ER", and the same three choices are
				// also sent in the form body below.
				String url="https://enquiry.indianrail.gov.in/mntes/"+finalurl;
				
				
				List<NameValuePair> nvps = new ArrayList<NameValuePair>();
				
				nvps.add(new BasicNameValuePair("action", "MainMenu"));
				nvps.add(new BasicNameValuePair("subAction", "excep"));
				nvps.add(new BasicNameValuePair("excpType", "ER"));
				
				
				
				HttpParams httpParameters = new BasicHttpParams();
				int timeoutConnection = 7000;
				HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
				int timeoutSocket = 7000;
				HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
				
				HttpClient httpClient = new DefaultHttpClient(httpParameters);
				HttpContext localContext = new BasicHttpContext();
				HttpPost httpPost = new HttpPost(url);
				
				
				
				
				httpPost.addHeader("Accept","text/html,application/xhtml+xml,application/xml;q=0.9,image/webp,*/*;q=0.8");
				httpPost.addHeader("User-Agent", "Mozilla/5.0 (Windows NT 6.1) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/51.0.2704.106 Safari/537.36");
				httpPost.addHeader("Referer", "http://enquiry.indianrail.gov.in/mntes/");
				httpPost.addHeader("Origin", "http://enquiry.indianrail.gov.in");
				httpPost.addHeader("Host", "enquiry.indianrail.gov.in");

				// The pairs are sent as a URL-encoded form body:
				// action=MainMenu&subAction=excep&excpType=ER.
				httpPost.setEntity(new UrlEncodedFormEntity(nvps));
				
				HttpResponse response = httpClient.execute(httpPost, localContext);
				// If either table marker is missing, the cut below throws and the catch drops
				// the page, so the server-busy message is shown instead.
				responseData = EntityUtils.toString(response.getEntity());
				
				// keep only the results table of the page
				responseData = responseData.substring(responseData.indexOf("<table class=\"table table-bordered table-condensed table-striped\">"), responseData.indexOf("<table style=\"width: 100%;text-align: right;\">"));

				
				Log.i("currentbooking", "currentbooking");
				
			} catch (Exception e) {

				e.printStackTrace();
				// Resetting to null covers a failure after the body was read but before the cut,
				// so an uncut full page is never shown.
				responseData = null;
			}
			
			return null;
		}

		@SuppressLint("SetJavaScriptEnabled")
		@Override
		protected void onPostExecute(Object result) {
			
			super.onPostExecute(result);
			if (destroyed) return;
			
			if(dialog.isShowing()){
				dialog.dismiss();
			}
			

			// This is null when the request failed or the page had no results table.
			if (responseData != null )
			{
				
				// JavaScript is turned on for the table, while all file access from the page stays
				// off.
				webView.getSettings().setJavaScriptEnabled(true);
				webView.getSettings().setAllowFileAccess(false);
				webView.getSettings().setAllowFileAccessFromFileURLs(false);
				webView.getSettings().setAllowUniversalAccessFromFileURLs(false);
				webView.getSettings().setBuiltInZoomControls(true);
				String htmlString=responseData;
				
				// Prepending the link tag applies the bundled stylesheet to the bare table
				// fragment.
				htmlString ="<link rel=\"stylesheet\" type=\"text/css\" href=\"mntes.css\" />"+htmlString;
				
				// With the asset folder as the base URL, the relative href="mntes.css" loads from
				// the app's assets.
				webView.loadDataWithBaseURL("file:///android_asset/", htmlString, "text/html", "UTF-8", null);
			}else{
			      textVi.setVisibility(View.VISIBLE);
			      textVi.setText("Server Busy Please Try Again Later");
			}
			
		}
		
	}

}
