/*
 * Lets the user pick one station from the local stations table and returns it to the caller as the
 * trimmed "source" extra before finishing. onCreate loads every name_with_code into list, with the
 * most recently picked stations first. Typed or spoken text fills arr_sortList with matches. A row
 * click reads its name from arr_sortList when that list is non-empty, else from list. updateId
 * then raises the chosen row's codesize above all others, which keeps the ordering current the
 * next time the screen opens.
 */
package prinevel.applegends.in.offlinetrainschedule;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.Arrays;

import prinevel.applegends.in.offlinetrainschedule.Adapter.Sorceselectadaptertwo;
import prinevel.applegends.in.offlinetrainschedule.DataBasePackage.DBhelp1;

public class SourceStationLayout extends Activity {
	DBhelp1 dbhelp;
	SQLiteDatabase db;
	/**
	 * All station names in the order read from the database; both the filter and the unfiltered
	 * click path index into it.
	 */
	String list[];
	ListView stations;
	ImageView back_btn;
	/**
	 * Filtered matches for the current text; the click handler treats a non-empty list as the one
	 * on screen.
	 */
	private ArrayList<String> arr_sortList=new ArrayList<String>();
	int textlength=0;
	ImageView mic;
	private final int REQ_CODE_SPEECH_INPUT = 100;
	private EditText edit_SetectStation;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.sourcestationlayout);

		AdView addView = (AdView) findViewById(R.id.addView);
		addView.setVisibility(View.VISIBLE);
		AdRequest adRequest = new AdRequest.Builder().build();
		addView.loadAd(adRequest);


		back_btn=(ImageView) findViewById(R.id.back_btn);
		back_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();

			}
		});
		
		dbhelp=new DBhelp1(this);
		db=dbhelp.getReadableDatabase();
		// Sorting by codesize descending puts recently picked stations at the top, since updateId
		// gives each pick the new maximum.
		String query="select name_with_code from stations ORDER BY codesize DESC";
		Cursor cur=db.rawQuery(query, null);
		if(cur.getCount()>0)
		{
			list=new String[cur.getCount()];
			int i=0;
			while(cur.moveToNext())
			{
				String nam=cur.getString(0);
				if(nam!=null)
					list[i]=cur.getString(0);
				else
					list[i]=cur.getString(1);
				i++;
			}

		}
		cur.close();
		db.close();
		dbhelp.close();

		stations=(ListView)findViewById(R.id.listViewstations);
		Sorceselectadaptertwo adapter=new Sorceselectadaptertwo(getApplicationContext(), new ArrayList<String>(Arrays.asList(list)));
		stations.setAdapter(adapter);

		edit_SetectStation=(EditText)findViewById(R.id.editSetectStation);
		mic=(ImageView)findViewById(R.id.mic);
		mic.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
				intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
				startActivityForResult(intent, REQ_CODE_SPEECH_INPUT);
			}
		});
		edit_SetectStation.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
									  int count) {
				textlength=edit_SetectStation.getText().length();
				arr_sortList.clear();
				String text=edit_SetectStation.getText().toString().toUpperCase();

				// A name is kept when it is at least as long as the query and its trimmed text
				// contains the upper-cased query. contains is case-sensitive, so only text stored
				// in upper case can match. Example: typing "del" searches for "DEL". Clearing the
				// text keeps every name, since each contains the empty string.
				for (int i = 0; i < list.length; i++) {
					if (textlength <= list[i].length()) {
						if(list[i].trim().contains(text))
						{
							arr_sortList.add(list[i]);
						}
					}
				}
				
				stations.setAdapter(new Sorceselectadaptertwo(SourceStationLayout.this, arr_sortList));

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});


		stations.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
									long id) {
				try {
					// getCurrentFocus can return null when no view has focus, so any failure while
					// hiding the keyboard is ignored and the selection continues.
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
				}
				catch(Exception e)
				{

				}

				String Src;
				// The position refers to the list the adapter currently shows, so a non-empty
				// arr_sortList means the filtered rows are on screen.
				if(arr_sortList.size()!=0)
				{
					Src=arr_sortList.get(position);
					edit_SetectStation.setText(Src);
				}
				else
				{

					Src=list[position];
					edit_SetectStation.setText(Src);
				}

				Intent data=new Intent();

				data.putExtra("source",edit_SetectStation.getText().toString().trim());

				// When this activity is hosted inside a parent activity, the result is set on the
				// parent so it reaches the caller.
				if(getParent()==null){
					setResult(RESULT_OK,data);
				}
				else 
				{
					getParent().setResult(RESULT_OK, data);
				}
				// Bumps the pick's ordering before finish; Src is the untrimmed name, so it
				// matches name_with_code exactly.
				updateId(Src);
				finish();

			}
		});

	}
	// Gives the chosen station the highest codesize so it is listed first next time.
	public void updateId(String name)
	{
		dbhelp=new DBhelp1(this);
		SQLiteDatabase db=dbhelp.getWritableDatabase();
		// Reads the current maximum codesize; an empty table leaves 0, so the pick gets 1.
		// Example: a maximum of 57 gives the chosen row 58. If no row has that exact
		// name_with_code, the update changes nothing.
		String query="select codesize from stations ORDER BY codesize DESC LIMIT 1 ";
		Cursor cursor=db.rawQuery(query, null);
		int codesize=0;
		if(cursor.getCount()>0)
		{
			while(cursor.moveToNext())
			{
				codesize=cursor.getInt(0);
			}
		}
		codesize++;
		cursor.close();
		ContentValues cv=new ContentValues();
		cv.put("codesize", codesize);
		db.update("stations", cv, "name_with_code=?", new String[]{name});
		db.close();
		dbhelp.close();
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case REQ_CODE_SPEECH_INPUT: {
			if (resultCode == RESULT_OK && null != data) {

				ArrayList<String> result = data
						.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);

				// Takes the first recognition result; setting the text fires the watcher, so the
				// list filters to it.
				edit_SetectStation.setText(result.get(0));
			}
			break;
		}

		}
	}
}
