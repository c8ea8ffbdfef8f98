/*
 * Lists trains at a station, one row for each entry in tn. Eight parallel lists are read at the
 * same position to fill each row: train number, train name, source code, destination code,
 * arrival, departure, delay and platform. The constructor stores the caller's lists, so changes to
 * them show once the list is redrawn. While binding each row, getView looks up the full source and
 * destination station names through DBhelp1.getStnNameFronmCode.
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

import prinevel.applegends.in.offlinetrainschedule.DataBasePackage.DBhelp1;
import prinevel.applegends.in.offlinetrainschedule.R;

public class Livestnadapter extends BaseAdapter {
    Context context;
    /**
     * Each list is replaced in the constructor by the caller's list. Index i in every list
     * describes the same train.
     */
    ArrayList<String> tn = new ArrayList<String>();
    ArrayList<String> ar = new ArrayList<String>();
    ArrayList<String> dp = new ArrayList<String>();
    ArrayList<String> lat = new ArrayList<String>();
    ArrayList<String> pla = new ArrayList<String>();
    ArrayList<String> fromc = new ArrayList<String>();
    ArrayList<String> toc = new ArrayList<String>();
    ArrayList<String> tnamnew = new ArrayList<String>();
    String a5 = "0";
    String a10 = "0";
    String a15 = "0";
    String a20 = "0";
    String a25 = "0";
    String a30 = "0";
    String a35 = "0";
    String a40 = "0";
    String a45 = "0";
    String a50 = "0";
    String a55 = "0";
    String a60 = "0";
    String a65 = "0";
    String a70 = "0";
    String a75 = "0";
    String a80 = "0";
    /**
     * The lists are kept by reference.
     */
    public Livestnadapter( Context context,ArrayList<String> tn,ArrayList<String> trainNames,ArrayList<String> fromCodes,ArrayList<String> toCodes,ArrayList<String> arr,ArrayList<String> dep, ArrayList<String> lat,ArrayList<String> pla) {
        this.context = context;
        this.tn = tn;
        this.ar = arr;
        this.dp = dep;
        this.lat = lat;
        this.pla = pla;
        tnamnew = trainNames;
        fromc = fromCodes;
        toc = toCodes;

    }

    @Override
    public int getCount() {
        // The row count comes from tn alone, so every other list must hold at least as many
        // entries, or getView throws IndexOutOfBoundsException.
        return tn.size();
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

        // Inflates only when no recycled row is offered. Otherwise every field is overwritten
        // below.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.arrival_adp, null);
        }

        TextView trainname = (TextView) convertView
                .findViewById(R.id.trainname);
        TextView TextView_frm = (TextView) convertView
                .findViewById(R.id.TextView_frm);
        TextView TextView_to = (TextView) convertView
                .findViewById(R.id.TextView_to);
        TextView TextView_sta = (TextView) convertView
                .findViewById(R.id.TextView_sta);
        TextView TextView_std = (TextView) convertView
                .findViewById(R.id.TextView_std);
        TextView TextView_delay = (TextView) convertView
                .findViewById(R.id.TextView_delay);
        TextView TextView_platfrm = (TextView) convertView
                .findViewById(R.id.TextView_platfrm);
        TextView textViewSourceCode = (TextView) convertView
                .findViewById(R.id.textViewSourceCode);
        TextView textViewSelectDestCode = (TextView) convertView
                .findViewById(R.id.textViewSelectDestCode);

        // Codes are trimmed both for display and before the name lookups below.
        textViewSourceCode.setText(fromc.get(position).trim());
        // Name and number are joined with a slash. For example, " Express " and "12345" give
        // "Express/12345". The number is not trimmed.
        trainname.setText(tnamnew.get(position).trim() + "/" + tn.get(position));
        textViewSelectDestCode.setText(toc.get(position).trim());
        // Prefixing "" turns whatever the lookup returns into a String. A null result would
        // display as the text "null".
        TextView_frm.setText(""+ DBhelp1.getStnNameFronmCode(context, fromc.get(position).trim()));
        TextView_to.setText("" + DBhelp1.getStnNameFronmCode(context , toc.get(position).trim()));
        TextView_sta.setText("ETA: " + ar.get(position));
        TextView_std.setText("ETD: " + dp.get(position));
        String delay = lat.get(position);
        // "RT" in any case shows "Right Time". Any other value is shown as given, so "15 min"
        // gives "Total Delay: 15 min".
        if (delay.equalsIgnoreCase("RT")) {
            TextView_delay.setText("Total Delay: Right Time");
        } else {
            TextView_delay.setText("Total Delay: " + delay);
        }
        
        // Clears the platform text explicitly, because a recycled row could still show the
        // previous train's platform.
        if (pla.get(position).equalsIgnoreCase("")){
            TextView_platfrm.setText("");
        }else{
            TextView_platfrm.setText("Platform No.: " + pla.get(position));
        }

        return convertView;
    }

}
