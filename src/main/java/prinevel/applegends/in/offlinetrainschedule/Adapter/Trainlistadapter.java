/*
 * Shows a list of TrainDetails, one row each. Every row gets the train name and number. When
 * getfrmSTN is non-null, it also gets from/to stations, times, a hidden train ID, coloured
 * running-day letters and the available classes. Running days come from a seven-digit flag string,
 * one digit per weekday starting Monday. Classes come from a nine-digit flag string whose
 * positions match n_Classes. The row's tag is set to its TrainDetails so other code can read it
 * back from the view.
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
import java.util.List;

import prinevel.applegends.in.offlinetrainschedule.R;
import prinevel.applegends.in.offlinetrainschedule.TrainDetails;

public class Trainlistadapter extends BaseAdapter {

	ArrayList<String> cls;
	/**
	 * Position y of the class flag string maps to n_Classes[y]. There are nine entries for nine
	 * flags.
	 */
	private String[] n_Classes = { "1A", "2A", "3A", "CC", "FC", "SL", "2S",
			"3E", "2H" };
	/**
	 * Seven day letters, Monday first, matching the seven running-day flags.
	 */
	private String[] d_name = { "M", "T", "W", "T", "F", "S", "S" };

	public List<TrainDetails> TrainsData;
	private Context mContext;

	public Trainlistadapter(Context context, ArrayList<TrainDetails> objtrains) {
		this.TrainsData = objtrains;
		this.mContext = context;
	}

	@Override
	public int getCount() {

		return TrainsData.size();
	}

	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	/*----------- Method that defines the layout for each row ----------- */
	public View getView(int position, View convertView, ViewGroup parent) {
		StringBuilder runningdays3 = new StringBuilder();
		StringBuilder classname = new StringBuilder();

		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.trainbetweenadapter, null);
		}
		TextView txttrainName = (TextView) convertView
				.findViewById(R.id.trainname);
		TextView trno = (TextView) convertView.findViewById(R.id.trno);
		TextView Textform = (TextView) convertView.findViewById(R.id.Textform);
		TextView Textto = (TextView) convertView.findViewById(R.id.Textto);
		TextView from = (TextView) convertView
				.findViewById(R.id.TextView_frm);
		TextView to = (TextView) convertView
				.findViewById(R.id.TextView_to);
		TextView tvrunningdays = (TextView) convertView
				.findViewById(R.id.runon);
		TextView noofclasses = (TextView) convertView.findViewById(R.id.cls);
		TextView fromtime = (TextView) convertView
				.findViewById(R.id.fromtime);
		TextView totime = (TextView) convertView
				.findViewById(R.id.totime);
		TextView trainID=(TextView)convertView.findViewById(R.id.trainid);
		txttrainName.setText(TrainsData.get(position).getTrainname());
		trno.setText(TrainsData.get(position).getTrainno());
		// Only when the source station is set are the remaining views, colours, classes and tag
		// filled. Otherwise only name and number are written.
		if (TrainsData.get(position).getfrmSTN() != null) {

			from.setText(TrainsData.get(position).getfrmSTN());
			to.setText(TrainsData.get(position).gettoSTN());
			
			Textform.setText(TrainsData.get(position).getSourcest());
			Textto.setText(TrainsData.get(position).getDestst());
			fromtime.setText(TrainsData.get(position).getSourcesttime());
			totime.setText(TrainsData.get(position).getDeststtime());
			trainID.setText(TrainsData.get(position).getTrainID());
			// The ID is stored in the row but hidden from view.
			trainID.setVisibility(View.GONE);
			char[] spaces = new char[2];
			Arrays.fill(spaces, ' ');
			char[] spaces1 = new char[3];
			Arrays.fill(spaces1, ' ');
			String color = "#00246B";
			String color1 = "#CECBCB";
			System.out.print(TrainsData.get(position).getNoofrundays()
					.toString());
			// Each of the first seven characters must be a digit, and "1" marks a running day. For
			// example, "1000001" colours M and the last S with #00246B and the rest with #CECBCB,
			// each letter followed by two spaces.
			for (int i = 0; i < 7; i++) {
				if (Integer.parseInt(new Character(TrainsData.get(position).getNoofrundays()
						.charAt(i)).toString()) == 1) {
					runningdays3
							.append("<font color=\"" + color + "\">"
									+ d_name[i].toString() + "</font>");
					runningdays3.append(new String(spaces));

				} else {
					runningdays3.append("<font color=\"" + color1 + "\">"
							+ d_name[i].toString() + "</font>");
					runningdays3.append(new String(spaces));
				}
			}
			// Html.fromHtml turns the font tags into coloured text spans.
			tvrunningdays.setText(Html.fromHtml(runningdays3.toString()));
			Character[] array = new Character[9];

			// getClassesname must have at least nine characters, each a digit, or charAt or
			// parseInt throws.
			for (int z = 0; z < 9; z++) {
				array[z] = new Character(TrainsData.get(position)
						.getClassesname().charAt(z));
			}
			for (int y = 0; y < array.length; y++) {
				// Only a flag of exactly 1 adds the class. For example, "100001000" adds "1A," and
				// "SL,".
				if((Integer.parseInt(array[y].toString()))== 1){
				classname.append(n_Classes[y].toString());
				classname.append(",");
				}
			}
			// Drops the trailing comma, for example "1A,SL," becomes "1A,SL". With no class set, classList
			// is "" and lastIndex is -1, so nothing is cut.
			String classList = classname.toString();
			int lastIndex = classList.length() - 1;
			if (lastIndex != -1) {
				classList = classList.substring(0, lastIndex);
			}
			noofclasses.setText("Class:" + classList);
			// Lets a click handler read back this row's TrainDetails from the view.
			convertView.setTag(TrainsData.get(position));
		}

		return convertView;
	}

}
