/*
 * Shows a train's stops, one row per entry in Stn_name, with the station name, code, arrival,
 * departure and distance taken from five parallel lists at the same index. Each getView call
 * inflates a new row.
 */
package prinevel.applegends.in.offlinetrainschedule.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import prinevel.applegends.in.offlinetrainschedule.R;

public class TrainScheduleAdapter extends BaseAdapter{
		Context context;
		/**
		 * All five lists are indexed by stop position and are replaced by the caller's lists in
		 * the constructor.
		 */
		ArrayList<String>Stn_name=new ArrayList<String>();
		ArrayList<String>Stn_code=new ArrayList<String>();
		ArrayList<String>arr_time=new ArrayList<String>();
		ArrayList<String>dep_time=new ArrayList<String>();
		ArrayList<String>km=new ArrayList<String>();
		public TrainScheduleAdapter(Context context,
				ArrayList<String>stn_name,ArrayList<String> stn_code,ArrayList<String> arr_time,ArrayList<String>dep_time,ArrayList<String>km) {
			this.context = context;
			this.Stn_name = stn_name;
			this.Stn_code=stn_code;
			this.arr_time=arr_time;
			this.dep_time=dep_time;
			this.km=km;
		}

		@Override
		public int getCount() {
			// The other four lists must be at least this long, or getView throws
			// IndexOutOfBoundsException.
			return Stn_name.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			LayoutInflater inflater=(LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);			
			convertView = inflater.inflate(R.layout.trainschadapter, null);	
			TextView station=(TextView)convertView.findViewById(R.id.station);
			TextView arr=(TextView)convertView.findViewById(R.id.arr);
			TextView dep=(TextView)convertView.findViewById(R.id.dep);
			TextView dist=(TextView)convertView.findViewById(R.id.dist);
			TextView code=(TextView)convertView.findViewById(R.id.code);
			station.setText(Stn_name.get(position));
			code.setText(Stn_code.get(position));
			// For example, an arrival of "10:05" displays as "Arr.Time   - 10:05".
			arr.setText("Arr.Time   - "+arr_time.get(position));
			dep.setText("Dep.Time - "+dep_time.get(position));
			// The distance text is shown as given, with no unit added.
			dist.setText(km.get(position));
			
			return convertView;
		}
	}
