/*
 * Fills a grid or list with one cell per Coach from the caller's list. Each cell shows an image
 * picked from the coach's type code, a label, and the cell's zero-based position. The label is the
 * coach number, or the type when the number is blank. getView reuses a recycled view when it gets
 * one and inflates the item layout otherwise, then looks up the image through getImg.
 */
package prinevel.applegends.in.offlinetrainschedule.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import prinevel.applegends.in.offlinetrainschedule.Coach;
import prinevel.applegends.in.offlinetrainschedule.R;

public class CoachPositionAdaptor extends BaseAdapter {
	ArrayList<Coach> data;
	Context context;

	public CoachPositionAdaptor(Context context, ArrayList<Coach> data) {
		this.data = data;
		this.context = context;

	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself rather than the Coach, so callers that need the coach must
		// index the list they passed in.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.coach_grid_item, null);

		}
		Coach coach = data.get(position);
		TextView textView_coachtype = (TextView) convertView
				.findViewById(R.id.textView_coachtype);
		TextView TextView_postion = (TextView) convertView
				.findViewById(R.id.TextView_postion);

		ImageView imageView1 = (ImageView) convertView
				.findViewById(R.id.imageView1);

		// coach.type must be non-null, because getImg calls equalsIgnoreCase on it.
		imageView1.setImageResource(getImg(coach.type));

		String s = coach.coach_no;
		// A number made only of spaces counts as blank, so "  " shows the type instead. coach_no
		// must be non-null.
		if (s.trim().length() <= 0) {
			textView_coachtype.setText(coach.type);
		} else {
			textView_coachtype.setText(coach.coach_no);
		}
		// Shows the zero-based index, so the third coach in the list shows "2".
		TextView_postion.setText(position + "");
		return convertView;
	}

	/**
	 * Matching ignores case, so "sl" gets the same image as "SL". Any code not listed, including
	 * "", falls through to R.drawable.gs.
	 */
	public int getImg(String st) {
		if (st.equalsIgnoreCase("CC")) {
			return R.drawable.cc;
		} else if (st.equalsIgnoreCase("EC")) {
			return R.drawable.ec;
		} else if (st.equalsIgnoreCase("EN")) {
			return R.drawable.en;
		} else if (st.equalsIgnoreCase("PC")) {
			return R.drawable.pc;
		} else if (st.equalsIgnoreCase("1A")) {

			return R.drawable.h1;
		} else if (st.equalsIgnoreCase("2A")) {
			return R.drawable.a1;
		} else if (st.equalsIgnoreCase("3A")) {
			return R.drawable.b1;
		} else if (st.equalsIgnoreCase("GC")) {
			return R.drawable.slr;
		} else if (st.equalsIgnoreCase("SL")) {
			return R.drawable.sl;
		} else if (st.equalsIgnoreCase("2S")) {
			return R.drawable.s2;
		} else {
			return R.drawable.gs;
		}

	}
}
