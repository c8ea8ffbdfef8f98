/*
 * Shows the trains found between two stations from a list passed in the "objtrains" extra, with
 * header text taken from the srcname, destname, date and day extras. A share button sends the
 * header, the train count and the ready-made "datashare" text as plain text. Tapping a row opens
 * EmuDmuRouteInfo for that train when a network connection is available. Without a connection, a
 * dialog asks the user to check it.
 */
package prinevel.applegends.in.offlinetrainschedule;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;

import prinevel.applegends.in.offlinetrainschedule.Adapter.Trainlistadapter;

public class Trainbtweenresult extends Activity
{
	/**
	 * datashare is result text built by the caller and appended unchanged to the shared message.
	 */
	String fromname,toname,datashare;
	TextView fromto, dateorday, dday, listsize;
	ListView listView1;
	LinearLayout share_layout;
	ArrayList<TrainDetails> objtrains=new ArrayList<TrainDetails>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.spottrainbetweenlocal);

		AdView addView = (AdView) findViewById(R.id.addView);
		addView.setVisibility(View.VISIBLE);
		AdRequest adRequest1 = new AdRequest.Builder().build();
		addView.loadAd(adRequest1);

		fromto = (TextView) findViewById(R.id.fromto);
		fromto.setText(getIntent().getStringExtra("srcname"));
		final TextView fto=(TextView)findViewById(R.id.fto);
		fto.setText(getIntent().getStringExtra("destname"));
		dateorday=(TextView)findViewById(R.id.dateorday);
		dateorday.setText(getIntent().getStringExtra("date"));
		dday=(TextView)findViewById(R.id.dday);
		dday.setText(getIntent().getStringExtra("day"));
		listsize=(TextView)findViewById(R.id.listsize);
		listView1=(ListView)findViewById(R.id.listView1);
		share_layout=(LinearLayout)findViewById(R.id.share_layout);
		datashare=getIntent().getStringExtra("datashare");
		fromname=getIntent().getStringExtra("srcname");
		toname=getIntent().getStringExtra("destname");
		// The caller must supply this extra, because the list is used below without a null check.
		objtrains=(ArrayList<TrainDetails>)getIntent().getSerializableExtra("objtrains");
		share_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Built from the TextViews as displayed at click time, so it carries the "Total N
				// Trains" line that onCreate sets further down.
				String data=fromto.getText().toString()+" To "+fto.getText().toString()+"\n"+dday.getText().toString()+"     "+dateorday.getText().toString()+"\n"+listsize.getText().toString();
				Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
				String appLink="\n https://play.google.com/store/apps/details?id=prinevel.applegends.in.offlinetrainschedule&hl=en"; 
				String gap="\n"; 
				sharingIntent.setType("text/plain");
				// Message order: intro line, app link, header data, then "Result:" and datashare,
				// separated by blank lines.
				String shareBody = "Get this Awesome Offline Railway Time Table Form Trackside Labs."+gap+appLink+gap+gap+data+gap+gap+"Result: "+gap+gap+datashare;
				sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Off Line Railway Time Table");
				sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);
				startActivity(Intent.createChooser(sharingIntent, "Share via"));

			}
		});
		Trainlistadapter adapter=new Trainlistadapter(getApplicationContext(), objtrains);
		listView1.setAdapter(adapter);
		// Example: a list of 3 trains gives "Total 3 Trains".
		listsize.setText("Total "+String.valueOf(objtrains.size())+" Trains");
		listView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				TextView trainIDtxt=(TextView) view.findViewById(R.id.trainid);
				if(ConnectionDetector.isConnectingToInternet(Trainbtweenresult.this))
				{
					// The adapter must tag each row view with its TrainDetails; the train number
					// comes from that tag and the id from the row's trainid text.
					TrainDetails trainObj=(TrainDetails)view.getTag();

					String t_no=trainObj.getTrainno().trim();
					String tid=trainIDtxt.getText().toString();

					if(t_no!=null)
					{
						// Passes the trimmed train number as "T_no" and the row's id text as
						// "tid".
						Intent in=new Intent(getApplicationContext(),EmuDmuRouteInfo.class);
						in.putExtra("T_no", t_no);
						in.putExtra("tid", tid);
						startActivity(in);
					}
				}
				else {
					final Dialog dialog = new Dialog(Trainbtweenresult.this);
					// The dialog is not cancelable, so only its button closes it.
					dialog.setCancelable(false);
					dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
					dialog.setContentView(R.layout.dialogbox);
					dialog.show();
					TextView txtNetErr=(TextView)dialog.findViewById(R.id.Textview);
					txtNetErr.setText(" Please check your internet connection.  ");
					Button button=(Button)dialog.findViewById(R.id.button);
					button.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							dialog.dismiss();
						}
					});
				}
			}
		});
	}
}
