/*
 * Shows each string from the caller's list as a single text row, inflating a new row view on every
 * getView call.
 */
package prinevel.applegends.in.offlinetrainschedule.Adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import prinevel.applegends.in.offlinetrainschedule.R;

public class Sorceselectadaptertwo extends BaseAdapter {
Context context;
	public  Sorceselectadaptertwo(Context context,ArrayList<String> l)
	{
		this.context=context;
	arr_sortList=l;
	}
	/**
	 * Field initializers run before the constructor body, so the constructor's assignment replaces
	 * this empty list with the caller's list.
	 */
	private ArrayList<String> arr_sortList = new ArrayList<String>();
	@Override
	public int getCount() {
		return arr_sortList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position, not the string, so callers needing the text must index their own
		// list.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater=(LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		convertView=inflater.inflate(R.layout.rowlayoutadapter, null);
		TextView TextView_postion=(TextView)convertView.findViewById(R.id.textView1);
		TextView_postion.setText(arr_sortList.get(position));
		return convertView;
	}

}
