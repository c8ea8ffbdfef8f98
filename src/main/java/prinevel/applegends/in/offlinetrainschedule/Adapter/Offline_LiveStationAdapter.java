/*
 * Shows the scheduled trains at one station, whose code is s_name, one row per entry in
 * train_name_and_number. Parallel lists supply, at the same index, the name texts, the from and to
 * stations, times and the start and last values. Every getView call inflates a fresh row and runs
 * getStnName against the stations table to build the station header. When the station is the
 * train's destination, the row shows "Destination" in place of a departure time.
 */
package prinevel.applegends.in.offlinetrainschedule.Adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import prinevel.applegends.in.offlinetrainschedule.DataBasePackage.DBhelp1;
import prinevel.applegends.in.offlinetrainschedule.R;

public class Offline_LiveStationAdapter extends BaseAdapter {

    /**
     * Station code shared by every row. It is compared with train_to and used to look up the
     * station name.
     */
    String s_name;
    ArrayList<String> train_name_and_number = new ArrayList<String>();
    ArrayList<String> train_Name_and_Number1 = new ArrayList<String>();
    ArrayList<String> train_from = new ArrayList<String>();
    ArrayList<String> train_to = new ArrayList<String>();
    ArrayList<String> sch_arrival = new ArrayList<String>();
    ArrayList<String> sch_dep = new ArrayList<String>();
    ArrayList<String> train_start = new ArrayList<String>();
    ArrayList<String> train_last = new ArrayList<String>();

    Context context;

    public Offline_LiveStationAdapter(Context context, ArrayList<String> train_name_and_number, ArrayList<String> train_name_and_number1, ArrayList<String> train_from, ArrayList<String> train_to, ArrayList<String> sch_arrival, ArrayList<String> sch_dep, String s_name, ArrayList<String> train_start, ArrayList<String> train_last) {
        this.context = context;
        this.train_name_and_number = train_name_and_number;
        this.train_Name_and_Number1 = train_name_and_number1;
        this.train_from = train_from;
        this.train_to = train_to;
        this.sch_arrival = sch_arrival;
        this.sch_dep = sch_dep;
        this.s_name = s_name;
        this.train_start = train_start;
        this.train_last = train_last;


    }


    @Override
    public int getCount() {
        // The other lists are read at the same index, so each must be at least this long.
        return train_name_and_number.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Ignores convertView and inflates a new row on every call, so no text carries over from
        // an earlier row.
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        convertView = inflater.inflate(R.layout.listviewoffline, null);
        TextView stationname = (TextView) convertView.findViewById(R.id.stationname);
        TextView trainnamee = (TextView) convertView.findViewById(R.id.tr);
        TextView TextView_frm = (TextView) convertView.findViewById(R.id.TextView_frm);
        TextView TextView_to = (TextView) convertView.findViewById(R.id.TextView_to);
        TextView TextView_sta = (TextView) convertView.findViewById(R.id.TextView_sta);
        TextView TextView_std = (TextView) convertView.findViewById(R.id.TextView_std);
        TextView traianName = (TextView)convertView.findViewById(R.id.trainName1);
        TextView TextView_start = (TextView)convertView.findViewById(R.id.TextView_start);
        TextView TextView_last = (TextView) convertView.findViewById(R.id.TextView_last);

         TextView_start.setText(train_start.get(position));
        TextView_last.setText(train_last.get(position));

        // The header pairs the looked-up name with the code. For example, code "ABC" with stored
        // name "Abc Junction" shows "Abc Junction - ABC". With no match, it shows "ABC - ABC".
        stationname.setText(getStnName(s_name)+" - "+s_name);

        traianName.setText(train_Name_and_Number1.get(position));
        trainnamee.setText(train_name_and_number.get(position));
        TextView_frm.setText(train_from.get(position));
        TextView_to.setText(train_to.get(position));

        TextView_sta.setText(sch_arrival.get(position));

        // Compares the station's code with train_to, the train's last station code: "Destination"
        // appears for a train that ends here.
        if (s_name.equalsIgnoreCase(train_to.get(position))) {
            TextView_std.setText("Destination");
        } else {
            TextView_std.setText(sch_dep.get(position));
        }


        return convertView;
    }

    /**
     * Opens a new helper and readable database on each call and queries stations by the trimmed
     * code. It returns the name from the last matching row, or the code exactly as passed in when
     * no row matches.
     */
    public String getStnName(String stnc) {
        String name = stnc;
        DBhelp1 bhelp = new DBhelp1(context);
        SQLiteDatabase db = bhelp.getReadableDatabase();
        String Query = "select name from stations where code=?";
        // The code is bound to the ? placeholder rather than joined into the SQL text.
        Cursor cursor = db.rawQuery(Query, new String[]{stnc.trim()});

        if (cursor.getCount() > 0) {
            // If several rows share a code, the loop keeps the last one's name.
            while (cursor.moveToNext()) {
                name = cursor.getString(0);
            }
        }
        // The cursor is closed before the helper that owns the database.
        cursor.close();
        bhelp.close();
        return name;

    }
}
