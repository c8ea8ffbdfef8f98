/*
 * Splash screen that leads to Home. When online, an AsyncTask reads the app's version text from
 * its Play Store page, and onPostExecute compares it with the installed versionName. A differing
 * version raises a dialog that cannot be dismissed with back, offering update or later. An empty
 * result or an equal version goes straight to Home. When offline, a Timer opens Home after three
 * seconds, and onDestroy cancels that timer if it exists.
 */
package prinevel.applegends.in.offlinetrainschedule;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;

import java.util.Timer;
import java.util.TimerTask;

import org.jsoup.Jsoup;

public class splesh extends Activity {
	/**
	 * Set in onCreate before the task starts, then read on the background thread to build the
	 * store page URL.
	 */
	String pkgn;
	Timer timer;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.splesh);
		pkgn=getPackageName();
		boolean isOnline=ConnectionDetector.isConnectingToInternet(splesh.this);
		if(isOnline)
		{
			new checkonlineversion().execute();
		}
		else
		{
			// Offline path: no network call is made. Home opens after 3000 ms on the Timer's
			// thread, and finish() drops the splash from the back stack. Leaving the splash
			// first cancels the timer, so Home does not open then.
			TimerTask task = new TimerTask() {

				@Override
				public void run() 
				{
					Intent in=new Intent(splesh.this,Home.class);
					startActivity(in);
					finish();

				}
			};
			timer=new Timer();
			timer.schedule(task,3000);
		}
		
	}
	@Override
	protected void onDestroy() {
		// timer stays null on the online path, so this check is needed.
		if(timer!=null)
			timer.cancel();
		super.onDestroy();
	}
	class checkonlineversion extends AsyncTask
	{
		/**
		 * Stays "" if the page fetch or parse throws. Examples are the 5000 ms timeout, or first()
		 * returning null when no element matches. onPostExecute treats "" as no version found.
		 */
		String newVersion="";
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Object doInBackground(Object... params) {
			try{
                // Violations on this background thread are only logged, not raised.
                StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
                        .detectAll().penaltyLog().build();
                StrictMode.setThreadPolicy(policy);
				    // Takes the first matching div's own text, without text from its child
				    // elements.
				    newVersion = Jsoup
				            .connect("https://play.google.com/store/apps/details?id="+pkgn+"&hl=en")
				            .timeout(5000)
				            .userAgent("Mozilla/5.0 (Windows; U; WindowsNT 5.1; en-US; rv1.8.1.6) Gecko/20070725 Firefox/2.0.0.6")
				            .referrer("http://www.google.com")
				            .get()
				            .select("div[itemprop=softwareVersion]")
				            .first()
				            .ownText();
				    Log.e("new Version", newVersion);
				   } catch (Exception e) {
				        e.printStackTrace();
				    }
			return null;
		}
		@Override
		protected void onPostExecute(Object result) {
			
			super.onPostExecute(result);
			try{
				// No version was read, so Home opens without a dialog.
				if(newVersion.equalsIgnoreCase("")){
					Intent in=new Intent(splesh.this,Home.class);
					startActivity(in);
					finish();
				}else{
					
				
				String version=	splesh.this.getPackageManager().getPackageInfo(
					splesh.this.getPackageName(), 0).versionName;
			// Any difference counts, not only a newer store version, so an installed "2.1" against
			// a store "2.0" still shows the dialog.
			if(!version.equals(newVersion))
			{
				final Dialog updateDialog = new Dialog(splesh.this);
	            // Back cannot close the dialog, so the user must press update or later to leave
	            // the splash.
	            updateDialog.setCancelable(false);
	            updateDialog.getWindow().setBackgroundDrawable(
	                    new ColorDrawable(Color.TRANSPARENT));
	            updateDialog.setContentView(R.layout.dialognoresult);
	            updateDialog.show();
	            Button update = (Button) updateDialog
	                    .findViewById(R.id.button2);
	            update.setOnClickListener(new OnClickListener() {
	                @Override
	                public void onClick(View v) {
	                	updateDialog.dismiss();
	                	
	                	// The market URI uses a fixed package id rather than pkgn.
	                	Uri uri = Uri.parse("market://details?id=prinevel.applegends.in.offlinetrainschedule");
	                	Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
	                	// With no market app, ActivityNotFoundException opens Home instead, so the
	                	// splash is not left blank with the dialog already dismissed.
	                	try {
	                		startActivityForResult(goToMarket, 111);
	                		finish();
	                	} catch (ActivityNotFoundException e) {
	                		e.printStackTrace();
	                		startActivity(new Intent(splesh.this,Home.class));
	                		finish();
	                	}
	                }

	            });
	            Button later = (Button) updateDialog
	                    .findViewById(R.id.button1);
	            later.setOnClickListener(new OnClickListener() {
	                @Override
	                public void onClick(View v) {
	                	updateDialog.dismiss();
	                	Intent in=new Intent(splesh.this,Home.class);
	    				startActivity(in);
	    				finish();

	                }

	            });
			}else
			{
				Intent in=new Intent(splesh.this,Home.class);
				startActivity(in);
				finish();
			}
			}
			}catch(Exception e)
			{
				e.printStackTrace();
			}
		}
		
		
	}
}
