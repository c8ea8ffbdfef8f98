/*
 * Lets the user choose a station through SourceStationLayout and then opens Whetherresult with
 * that station's code, name and coordinates. The returned "Name - CODE" text is split, and the
 * code is used to read Lat and Long from the stations table. Whetherresult starts only when a
 * connection is available and a latitude was found. Without a connection, a dialog is shown
 * instead. onCreate also adds a banner ad built in code and sizes the header image to the screen
 * width.
 */
package prinevel.applegends.in.offlinetrainschedule;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import prinevel.applegends.in.offlinetrainschedule.DataBasePackage.DBhelp1;

public class Whetherfirstpage extends Activity 
{
	LinearLayout LinearLayoutSelectSTN;
	TextView textViewSelectStnName;
	TextView textViewSelectstnCode;
	LinearLayout frontimg;
	/**
	 * Latitude and longitude strings of the last chosen station, filled in by onActivityResult.
	 */
	String lati;
	String longi;
	private InterstitialAd interstitial;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.touristfirstpage);
		frontimg=(LinearLayout)findViewById(R.id.frontimg);
		textViewSelectStnName=(TextView)findViewById(R.id.textViewSelectStnName);
		textViewSelectstnCode=(TextView)findViewById(R.id.textViewSelectstnCode);
		LinearLayoutSelectSTN=(LinearLayout)findViewById(R.id.LinearLayoutSelectSTN);

		// The banner is created in code and added to the aadlayout1 container, so its size and
		// unit are set here rather than in a layout.
		AdView adView = new AdView(this);
		adView.setAdSize(AdSize.SMART_BANNER);
		adView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
		LinearLayout adLayout = (LinearLayout)findViewById(R.id.aadlayout1);
		adLayout.addView(adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);

		// Scale the header image to the screen width, keeping its aspect ratio.
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		int width = metrics.widthPixels;
		Bitmap bitmap = BitmapFactory.decodeResource(getApplicationContext().getResources(), R.drawable.wheatheimage);
		int curBitmapWidth= bitmap.getWidth();
		int curBitmapHeight= bitmap.getHeight();  

		// Example: a 1080-pixel-wide screen and a 720 by 400 bitmap give a ratio of 1.5 and a
		// height of 600.
		float ratio = (float) width / (float) curBitmapWidth;
		int newHeight = Math.round(curBitmapHeight * ratio);

		frontimg.getLayoutParams().height = newHeight;
		frontimg.getLayoutParams().width = width;
		frontimg.setBackgroundResource(R.drawable.wheatheimage);
		
		LinearLayoutSelectSTN.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) 
			{
				Intent i = new Intent(Whetherfirstpage.this, SourceStationLayout.class);
				// Request code 50 must match the check in onActivityResult.
				startActivityForResult(i, 50);
			}
		});
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode==50)
		{
			if(resultCode==RESULT_OK)
			{
				if (data != null)
				{
					// Expects "Name - CODE". The text before the last '-' is the name, and the
					// text after it is the code, so a '-' inside the name stays in the name.
					// Without a '-', substring throws.
					String Src = data.getStringExtra("source").trim();
					String Srcname=Src.substring(0,Src.lastIndexOf("-")).trim();
					Src=Src.substring(Src.lastIndexOf("-")+1).trim();
					textViewSelectstnCode.setText(Src.trim());
					textViewSelectStnName.setText(Srcname);
					// Both lookups use the parsed code, trimmed again.
					lati=getlat(Src.trim());
					longi=getlong(Src.trim());
					if(ConnectionDetector.isConnectingToInternet(Whetherfirstpage.this))
					{
						// Only the latitude is checked; when it is empty, nothing opens and no
						// message is shown.
						if(lati!=null && !(lati.equalsIgnoreCase("")))
						{	
							Intent intent=new Intent(getApplicationContext(),Whetherresult.class);
							intent.putExtra("stncode",Src.trim());
							intent.putExtra("lati",lati.trim());
							intent.putExtra("longi",longi.trim());
							intent.putExtra("Srcname",Srcname.trim());
							startActivity(intent);
						}
					}
					else {
						final Dialog dialog = new Dialog(Whetherfirstpage.this);
						dialog.setCancelable(false);
						dialog.getWindow().setBackgroundDrawable(
								new ColorDrawable(Color.TRANSPARENT));
						dialog.setContentView(R.layout.dialogbox);
						dialog.show();
						TextView txtNetErr = (TextView) dialog
								.findViewById(R.id.Textview);
						txtNetErr
								.setText("Please check your internet connection. ");
						Button button = (Button) dialog
								.findViewById(R.id.button);
						button.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								dialog.dismiss();
							}
						});
					}
				}
			}
		}
	}

	/**
	 * Returns the Lat of the last row read for the code, so with duplicate codes the last one
	 * wins.
	 */
	public String getlat(String code)
	{
		String latitude=code;
		DBhelp1 dbhelp=new DBhelp1(Whetherfirstpage.this);
		SQLiteDatabase db=dbhelp.getReadableDatabase();
		String Query="select Lat from stations where code=?";
		Cursor cursor=db.rawQuery(Query, new String[]{code.trim()});
		if(cursor.getCount()>0)
		{
			while(cursor.moveToNext())
			{
				latitude=cursor.getString(0);
			}
		}
		cursor.close();
		// Closing the helper also closes the database it opened.
		dbhelp.close();
		return latitude;
	}
	/**
	 * Performs the same lookup as getlat on the Long column. Each call opens and closes its own
	 * helper, so one selection opens the database twice.
	 */
	public String getlong(String code)
	{
		String longitude=code;
		DBhelp1 dbhelp=new DBhelp1(Whetherfirstpage.this);
		SQLiteDatabase db=dbhelp.getReadableDatabase();
		String Query="select Long from stations where code=?";
		Cursor cursor=db.rawQuery(Query, new String[]{code.trim()});
		if(cursor.getCount()>0)
		{
			while(cursor.moveToNext())
			{
				longitude=cursor.getString(0);
			}
		}
		cursor.close();
		dbhelp.close();
		return longitude;
	}
	/**
	 * Only delegates to the default behaviour, which finishes the activity.
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
}
