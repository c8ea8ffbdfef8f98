/*
 * Binds parallel lists of train details to the rows of a list view, one train per position. The
 * constructor stores ten lists that share indexes, so the same position in each list describes one
 * train, and getCount takes the row count from the train-number list alone. getView reuses or
 * inflates a row layout, fills its text views, and turns two digit-flag strings into a coloured
 * weekday line and a list of class codes.
 */
package prinevel.applegends.in.offlinetrainschedule.Adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;

import prinevel.applegends.in.offlinetrainschedule.R;

public class Trainlistlocaladapter extends BaseAdapter {

	String aa = "";
	/**
	 * Order matters: index i here matches character i of a class flag string, so nine flags map to
	 * these nine codes.
	 */
	private String[] n_Classes = { "1A", "2A", "3A", "CC", "FC", "SL", "2S", "3E", "2H" };
	/**
	 * Seven day letters starting Monday; index i matches character i of a run-day flag string.
	 */
	private String[] d_name = { "M", "T", "W", "T", "F", "S", "S" };
	
	Context context;
	ArrayList<String> localtrainnumber;
	ArrayList<String> localtrainname;
	ArrayList<String> loacsourcecode;
	ArrayList<String> localdestcode;
	ArrayList<String> localsourcename;
	ArrayList<String> localdestname;
	ArrayList<String> localarr;
	ArrayList<String> localaep;
	ArrayList<String> localnoffrunday;
	ArrayList<String> localclass;

	/**
	 * Every list must hold at least as many entries as localtrainnumber, since getView reads each
	 * of them at the same position.
	 */
	public Trainlistlocaladapter(Context applicationContext, ArrayList<String> localtrainnumber,
			ArrayList<String> localtrainname, ArrayList<String> loacsourcecode, ArrayList<String> localdestcode,
			ArrayList<String> localsourcename, ArrayList<String> localdestname, ArrayList<String> localarr,
			ArrayList<String> localaep, ArrayList<String> localnoffrunday, ArrayList<String> localclass) {
		this.context = applicationContext;
		this.localtrainnumber = localtrainnumber;
		this.localtrainname = localtrainname;
		this.loacsourcecode = loacsourcecode;
		this.localdestcode = localdestcode;
		this.localsourcename = localsourcename;
		this.localdestname = localdestname;
		this.localarr = localarr;
		this.localaep = localaep;
		this.localnoffrunday = localnoffrunday;
		this.localclass = localclass;

	}

	@Override
	public int getCount() {
		return localtrainnumber.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself rather than a train record, so callers get back the index
		// they passed in.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressWarnings("unused")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		StringBuilder runningdays3 = new StringBuilder();
		StringBuilder classname = new StringBuilder();
		View myView = convertView;
		// A recycled row is reused as is; every text view below is set on each call, including the
		// empty-string branches, so no text from an earlier train stays visible.
		if (myView == null) {
			LayoutInflater myInflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			myView = myInflater.inflate(R.layout.trainbetweenadapter, null);
		}

		TextView Textform = (TextView) myView.findViewById(R.id.Textform);
		TextView Textto = (TextView) myView.findViewById(R.id.Textto);
		TextView trno = (TextView) myView.findViewById(R.id.trno);
		TextView trainnamenodet = (TextView) myView.findViewById(R.id.trainname);
		TextView textViewSource = (TextView) myView.findViewById(R.id.TextView_frm);
		TextView textViewSelectDest = (TextView) myView.findViewById(R.id.TextView_to);
		TextView arrtime = (TextView) myView.findViewById(R.id.fromtime);
		TextView deptime = (TextView) myView.findViewById(R.id.totime);
		TextView noofdaystxt = (TextView) myView.findViewById(R.id.runon);
		TextView noofclassestxt = (TextView) myView.findViewById(R.id.cls);
		
		trno.setText(localtrainnumber.get(position));
		trainnamenodet.setText(localtrainname.get(position));
		Textform.setText(loacsourcecode.get(position));
		Textto.setText(localdestcode.get(position));
		arrtime.setText("Dep. Time : "+localarr.get(position));
		deptime.setText("Arr. Time : "+localaep.get(position));
		textViewSource.setText(localsourcename.get(position));
		textViewSelectDest.setText(localdestname.get(position));

		final String runDayFlags = localnoffrunday.get(position);

		
		// A null or empty flag string clears the run-days line instead of parsing it.
		if(runDayFlags != null)
		{
			if(!runDayFlags.equalsIgnoreCase(""))
			{
				String color1 = "#1005F9";
				String color = "#F25E6B";
				char[] spaces = new char[2];
				 Arrays.fill(spaces, ' ');
				
				Arrays.fill(spaces,' ');
				char[] spaces1 = new char[3];
				Arrays.fill(spaces1,' ');

				// Each of the 7 characters flags whether the train runs on that weekday
				for (int i = 0; i < 7; i++) {
					// Each character must be a digit, or parseInt throws; only "1" marks a running
					// day and any other digit takes the second colour. For "1010100", M, W and F
					// get color1 and the other four letters get color, each followed by two
					// spaces.
					if (Integer.parseInt(new Character(localnoffrunday.get(position).charAt(i)).toString()) == 1) {
						runningdays3.append("<font color=\"" + color1 + "\">");
						runningdays3.append(d_name[i].toString());
						runningdays3.append("</font>");
						runningdays3.append(new String(spaces));
						aa += d_name[i].toString() + " ";
					} else {
						runningdays3.append("<font color=\"" + color + "\">");
						runningdays3.append(d_name[i].toString());
						runningdays3.append("</font>");
						runningdays3.append(new String(spaces));
					}

				}
				// The built string holds font tags, so it goes through Html.fromHtml to show as
				// coloured text rather than raw markup.
				noofdaystxt.setText(Html.fromHtml(runningdays3.toString()));
				
			}
			else
			{
				noofdaystxt.setText("");
			}
		}
		else
		{
			noofdaystxt.setText("");
		}

		final String classFlags = localclass.get(position);

		if(classFlags != null)
		{
			if(!classFlags.equalsIgnoreCase(""))
			{		
				// Each of the 9 characters flags whether the matching class in n_Classes is available
				Character[] array = new Character[9];
				for (int z = 0; z < 9; z++) {
					// Reads exactly nine characters, so a shorter non-empty string throws an index
					// exception.
					array[z] = new Character(localclass.get(position).charAt(z));
				}
				for (int y = 0; y < array.length; y++) {
					// For "010001000" only indexes 1 and 5 are "1", so the text becomes "Class :
					// 2A SL " with a trailing space.
					if (Integer.parseInt(array[y].toString()) == 1) {
						classname.append(n_Classes[y].toString());
						classname.append(" ");
					}
				}
				
				noofclassestxt.setText("Class : " + classname.toString());
			}
			else
			{
				noofclassestxt.setText("");
				
			}
		}
		else
		{
			noofclassestxt.setText("");
		}
		return myView;
		
	}
}
