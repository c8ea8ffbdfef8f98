/*
 * Shows the current weather and a seven-day forecast for a station whose latitude, longitude and
 * name arrive as intent extras. onCreate binds the views, adds a banner ad, hides the result
 * panels and the error text, and starts the inner AsyncTask. That task puts up a blocking progress
 * dialog and fetches JSON over HTTP on a worker thread. Back on the UI thread it parses the JSON
 * into the activity's parallel forecast lists and fills the views. Temperatures pass through f2c
 * to become whole Celsius degrees, and each day's condition text picks an icon through getImg.
 */
package prinevel.applegends.in.offlinetrainschedule;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The view fields are bound once in onCreate and written only on the UI thread, by onPostExecute;
 * the task reads lati and longi, so they must be set before execute is called.
 */
public class Whetherresult extends Activity{
    LinearLayout layoutback,sevendaylayout,upeerlayout;
    TextView lowtemptxt,hightemptxt,temptxt,texttxt,day1,day2,day3,day4,day5,day6,day7,max1,max2,max3,max4,max5,max6,max7,dt1,dt2,dt3,dt4,dt5,dt6,dt7,cityname,texterrormsg;
    String lati,longi,stationname;
    ImageView img1,img2,img3,img4,img5,img6,img7;
    String txet,temp,pressure,humidity,visibility;
    private InterstitialAd interstitial;
    /**
     * Five parallel lists with one entry per forecast day, in the order the service returns them,
     * appended only in onPostExecute; index 0 is read as today's high and low.
     */
    ArrayList<String> temphigh=new ArrayList<>();
    ArrayList<String> templow=new ArrayList<>();
    ArrayList<String> txetlist=new ArrayList<>();
    ArrayList<String> daylist=new ArrayList<>();
    ArrayList<String> datelist=new ArrayList<>();
    /**
     * Kept as a field so onDestroy can reach the task's progress dialog.
     */
    wheather task;
 /**
  * Binding every view before execute matters because onPostExecute writes to all of them and would
  * fail on any that were still null.
  */
 @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.wheatherresult);
        // Both coordinates are read as strings and pasted into the query text unchanged, so a
        // missing extra becomes the word null inside the request.
        lati=getIntent().getStringExtra("lati");
        longi=getIntent().getStringExtra("longi");
        stationname=getIntent().getStringExtra("Srcname");

      //adMob banner
      AdView mAdView = new AdView(this);
      // A smart banner sizes itself to the screen width; it is added in code to the placeholder
      // layout, so that layout must exist in wheatherresult.
      mAdView.setAdSize(AdSize.SMART_BANNER);
      mAdView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
      LinearLayout adLayout=(LinearLayout) findViewById(R.id.aadlayout1);
      adLayout.addView(mAdView);
      AdRequest adRequest = new AdRequest.Builder().build();
      mAdView.loadAd(adRequest);

        layoutback=(LinearLayout)findViewById(R.id.layoutback);

        temptxt=(TextView)findViewById(R.id.temptxt);
        hightemptxt=(TextView)findViewById(R.id.hightemptxt);
        lowtemptxt=(TextView)findViewById(R.id.lowtemptxt);
        texttxt=(TextView)findViewById(R.id.texttxt);
        day1=(TextView)findViewById(R.id.day1);
        day2=(TextView)findViewById(R.id.day2);
        day3=(TextView)findViewById(R.id.day3);
        day4=(TextView)findViewById(R.id.day4);
        day5=(TextView)findViewById(R.id.day5);
        day6=(TextView)findViewById(R.id.day6);
        day7=(TextView)findViewById(R.id.day7);
        dt1=(TextView)findViewById(R.id.dt1);
        dt2=(TextView)findViewById(R.id.dt2);
        dt3=(TextView)findViewById(R.id.dt3);
        dt4=(TextView)findViewById(R.id.dt4);
        dt5=(TextView)findViewById(R.id.dt5);
        dt6=(TextView)findViewById(R.id.dt6);
        dt7=(TextView)findViewById(R.id.dt7);
        img1=(ImageView)findViewById(R.id.img1);
        img2=(ImageView)findViewById(R.id.img2);
        img3=(ImageView)findViewById(R.id.img3);
        img4=(ImageView)findViewById(R.id.img4);
        img5=(ImageView)findViewById(R.id.img5);
        img6=(ImageView)findViewById(R.id.img6);
        img7=(ImageView)findViewById(R.id.img7);
        sevendaylayout=(LinearLayout)findViewById(R.id.sevendaylayout);
        upeerlayout=(LinearLayout)findViewById(R.id.upeerlayout);
        max1=(TextView)findViewById(R.id.max1);
        max2=(TextView)findViewById(R.id.max2);
        max3=(TextView)findViewById(R.id.max3);
        max4=(TextView)findViewById(R.id.max4);
        max5=(TextView)findViewById(R.id.max5);
        max6=(TextView)findViewById(R.id.max6);
        max7=(TextView)findViewById(R.id.max7);
        cityname=(TextView)findViewById(R.id.cityname);
        texterrormsg=(TextView)findViewById(R.id.texterrormsg);
        cityname.setText(stationname);

        // All three result views start hidden and onPostExecute decides which to reveal, so until
        // the fetch ends the user sees only the header, the banner and the progress dialog.
        sevendaylayout.setVisibility(View.GONE);
        upeerlayout.setVisibility(View.GONE);
        texterrormsg.setVisibility(View.GONE);
        // execute runs onPreExecute on this thread before it returns, so task.dialog already
        // exists by the time onDestroy can run.
        task=new wheather();
        task.execute();
    }
    /**
     * Reads the whole body into one string, line by line; readLine strips the line breaks, so
     * lines are joined with nothing between them, which JSON parsing tolerates. Bytes are decoded
     * with the platform default charset. On an IOException partway through, the error is printed
     * and whatever had been read so far is returned, possibly empty. Closing the reader in finally
     * also closes the stream it wraps.
     */
    private String readStream(InputStream is) {
        BufferedReader bufferedReader = null;
        StringBuffer response = new StringBuffer();
        try {
            bufferedReader = new BufferedReader( //bufferedReader is a java class
                    new InputStreamReader(is)); //started the bufferedReader class with the stream as the reader thing.
            String line;
            while ((line = bufferedReader.readLine()) != null) {
                response.append(line);
            }

            return response.toString();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return response.toString();
    }
    /**
     * Converts Fahrenheit to Celsius in double precision; every caller casts the result to int,
     * which truncates toward zero. For example 77 gives (77-32)*5/9 = 25.0, shown as 25, and 31
     * gives about -0.56, shown as 0.
     */
    private double f2c(double f) {
        double c = (f-32)*5/9;
        return c;
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
       }
    // A fetch still running when the screen goes takes its dialog down with the screen, so
    // onPostExecute finds it no longer showing.
    @Override
    protected void onDestroy() {
        // dialog was assigned in onPreExecute during onCreate, so it is not null here even if the
        // fetch has not finished.
        if (task.dialog.isShowing()) {
            task.dialog.dismiss();
        }
        super.onDestroy();
    }
    //method to get weather icon
    public int getImg(String replace) {
        int img;
        img = R.mipmap.temprachersing;
        if (replace.equalsIgnoreCase("tornado")) {
            img = R.mipmap.raintotofancloude;
        } else if (replace.equalsIgnoreCase("tropical storm") || replace.equalsIgnoreCase("hurricane")) {
            img = R.mipmap.temprachersing;
        } else if (replace.equalsIgnoreCase("severe thunderstorms")) {
            img = R.mipmap.weatherslowraincloude;
        } else if (replace.equalsIgnoreCase("thunderstorms")) {
            img = R.mipmap.wetterbijalifir;
        } else if (replace.equalsIgnoreCase("mixed rain and snow")) {
            img = R.mipmap.freezingainsnow;
        } else if (replace.equalsIgnoreCase("mixed rain and sleet") || replace.equalsIgnoreCase("mixed snow and sleet")) {
            img = R.mipmap.temprachersing;
        } else if (replace.equalsIgnoreCase("freezing drizzle")) {
            img = R.mipmap.wetherrainiceicon;
        } else if (replace.equalsIgnoreCase("drizzle")) {
            img = R.mipmap.temprachersing;
        } else if (replace.equalsIgnoreCase("freezing rain")) {
            img = R.mipmap.weathercloudone;
        } else if (replace.equalsIgnoreCase("showers")) {
            img = R.mipmap.weathericon4;
        } else if (replace.equalsIgnoreCase("snow flurries")) {
            img = R.mipmap.temprachersing;
        } else if (replace.equalsIgnoreCase("light snow showers")) {
            img = R.mipmap.weathericon4;
        } else if (replace.equalsIgnoreCase("blowing snow")) {
            img = R.mipmap.temprachersing;
        } else if (replace.equalsIgnoreCase("snow")) {
            img = R.mipmap.weathercloudone;
        } else if (replace.equalsIgnoreCase("hail") || replace.equalsIgnoreCase("sleet")) {
            img = R.mipmap.temprachersing;
        } else if (replace.equalsIgnoreCase("dust")) {
            img = R.mipmap.temprachersing;
        } else if (replace.equalsIgnoreCase("foggy")) {
            img = R.mipmap.weathericon7;
        } else if (replace.equalsIgnoreCase("haze") || replace.equalsIgnoreCase("smoky")) {
            img = R.mipmap.temprachersing;
        } else if (replace.equalsIgnoreCase("blustery") || replace.equalsIgnoreCase("windy")) {
            img = R.mipmap.temprachersing;
        } else if (replace.equalsIgnoreCase("cold")) {
            img = R.mipmap.temprachersing;
        } else if (replace.equalsIgnoreCase("cloudy")) {
            img = R.mipmap.weathericon7;
        } else if (replace.equalsIgnoreCase("mostly cloudy")) {
            img = R.mipmap.wettersunandcloude;
        } else if (replace.equalsIgnoreCase("partly cloudy")) {
            img = R.mipmap.wetherfairsunandcloude;
        } else if (replace.equalsIgnoreCase("clear")) {
            img = R.mipmap.wettersunandcloude;
        } else if (replace.equalsIgnoreCase("sunny")) {
            img = R.mipmap.wettersun;
        } else if (replace.equalsIgnoreCase("fair")) {
            img = R.mipmap.wettersunandcloude;
        } else if (replace.equalsIgnoreCase("mixed rain and hail")) {
            img = R.mipmap.temprachersing;
        } else if (replace.equalsIgnoreCase("hot")) {
            img = R.mipmap.wettersun;
        } else if (replace.equalsIgnoreCase("isolated thunderstorms")) {
            img = R.mipmap.weathericon4;
        } else if (replace.equalsIgnoreCase("scattered thunderstorms")) {
            img = R.mipmap.weathericon4;
        } else if (replace.equalsIgnoreCase("scattered showers")) {
            img = R.mipmap.weathericon4;
        } else if (replace.equalsIgnoreCase("heavy snow")) {
            img = R.mipmap.weathercloudone;
        } else if (replace.equalsIgnoreCase("partly cloudy")) {
            img = R.mipmap.wetherfairsunandcloude;
        } else if (replace.equalsIgnoreCase("thundershowers")) {
            img = R.mipmap.wetterbijalifir;
        } else if (replace.equalsIgnoreCase("snow showers")) {
            img = R.mipmap.weathericon4;
        } else if (replace.equalsIgnoreCase("isolated thundershowers")) {
            img = R.mipmap.weathericon4;
        } else if (replace.equalsIgnoreCase("not available")) {
            img = R.mipmap.temprachersing;
        }
        return img;
    }
    /**
     * A raw AsyncTask that takes no parameters and returns nothing; its one result is the
     * responseData field, written on the worker thread in doInBackground and read on the UI thread
     * in onPostExecute, which AsyncTask runs only after the background work has finished.
     */
    class wheather extends AsyncTask {
        /**
         * Stays null when the request throws or answers with a code other than 200; onPostExecute
         * treats null as a failed fetch.
         */
        String responseData;
        ProgressDialog dialog;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Not cancellable, so the user stays behind this dialog until onPostExecute or
            // onDestroy dismisses it.
            dialog = new ProgressDialog(Whetherresult.this);
            dialog.setCancelable(false);
            dialog.setMessage("Please Wait...");
            dialog.show();
        }

        /**
         * Runs on a worker thread, so it only builds the request and stores the body, leaving
         * every view untouched.
         */
        @Override
        protected Object doInBackground(Object[] params) {
            try {
                // The query first looks up the place id for the text (lat,long) and then selects
                // the forecast for that place, asking for JSON. The encoded pieces around the
                // coordinates are fixed strings; the coordinates themselves go in as they came
                // from the intent.
                String queryUrl = "https://query.yahooapis.com/v1/public/yql?q=select%20*%20from%20weather.forecast%20where%20woeid" +
                        "%20in%20(select%20woeid%20FROM%20geo.places%20where%20text=%22(" + lati + "," + longi + ")%22)&format=json&diagnostics" +
                        "=true&env=store%3A%2F%2Fdatatables.org%2Falltableswithkeys";
                URL url = new URL(queryUrl);
                HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();

                // getResponseCode opens the connection and waits for the status. Only a 200
                // response is read; any other code, or any exception while connecting or reading,
                // leaves responseData null.
                if (urlConnection.getResponseCode() == 200) {
                    responseData = readStream(urlConnection.getInputStream());
                }
                urlConnection.disconnect();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        /**
         * Runs on the UI thread after doInBackground returns, so it may touch views and append to
         * the activity's lists.
         */
        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);
            // The dialog cannot be cancelled by the user, so it has to be dismissed here, before
            // parsing, unless onDestroy did. Every outcome below then leaves the screen usable.
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            try {
                // Three outcomes show the error text: no response, an empty body, or any exception
                // while parsing or filling views, such as a missing JSON key, a temperature that
                // is not a number or an empty forecast array.
                if (responseData != null) {
                    if(responseData.equalsIgnoreCase("")){
                        texterrormsg.setVisibility(View.VISIBLE);
                    }else{
                        // The chain query, results, channel is required; getJSONObject throws when
                        // any level is missing or holds JSON null, for instance when the place
                        // lookup finds nothing, and the catch at the end then shows the error
                        // text.
                        JSONObject jsonObject=new JSONObject(responseData);
                        JSONObject query=jsonObject.getJSONObject("query");
                        JSONObject results=query.getJSONObject("results");
                        JSONObject channel=results.getJSONObject("channel");
                        JSONObject atmosphere=channel.getJSONObject("atmosphere");
                        humidity=atmosphere.getString("humidity");
                        pressure=atmosphere.getString("pressure");
                        visibility=atmosphere.getString("visibility");


                        JSONObject item=channel.getJSONObject("item");
                        JSONObject condition=item.getJSONObject("condition");
                        temp=condition.getString("temp");
                        txet=condition.getString("text");
                        // The background is chosen by substring, tested in this order, and the
                        // first match wins: Mostly Cloudy matches cloudy and gets weatherpercliy,
                        // and a text containing hot is caught before fair or sunny. Branches that
                        // set nothing, and texts that match no branch, leave the background as the
                        // layout set it.
                        String lowerText=txet.toLowerCase();
                        if(lowerText.contains("thundershowers")){

                        }else if(lowerText.contains("hot")){
                            layoutback.setBackgroundResource(R.mipmap.weatherfairnew);
                        }else if(lowerText.contains("fair")){
                            layoutback.setBackgroundResource(R.mipmap.weatherhot);
                        }else if(lowerText.contains("sunny")){
                            layoutback.setBackgroundResource(R.mipmap.weatherhot);
                        }else if(lowerText.contains("cloudy")){
                            layoutback.setBackgroundResource(R.mipmap.weatherpercliy);
                        }else if(txet.contains("showers")){

                        }else if(lowerText.contains("thunderstorms")){

                        }else if(lowerText.contains("clear")){
                            layoutback.setBackgroundResource(R.mipmap.weatherhot);
                        }else if(lowerText.contains("snow")){
                            layoutback.setBackgroundResource(R.mipmap.weatherminecloude);
                        }else if(lowerText.contains("rain")){

                        }

                        // Each forecast entry appends to the lists at the same index, so after the
                        // loop index i of daylist, temphigh, templow and txetlist describes the
                        // same day.
                        JSONArray forcastArr=item.getJSONArray("forecast");
                        for(int i=0;i<forcastArr.length();i++){
                            JSONObject foreitem=forcastArr.getJSONObject(i);
                            temphigh.add(foreitem.getString("high"));
                            templow.add(foreitem.getString("low"));
                            txetlist.add(foreitem.getString("text"));
                            daylist.add(foreitem.getString("day"));
                            String date=foreitem.getString("date");

                            // The input pattern parses the English short month names the service
                            // sends, whatever the device's locale. The output keeps day and month
                            // only; the year is dropped.
                            SimpleDateFormat inputFormat = new SimpleDateFormat("dd MMM yyyy", Locale.ENGLISH);
                            SimpleDateFormat outputFormat = new SimpleDateFormat("dd/MM");

                            // If a date fails to parse, the error is printed and nothing is added
                            // to datelist for that entry, so datelist can end up shorter than the
                            // other four lists.
                            Date forecastDate = null;
                            try {
                                forecastDate = inputFormat.parse(date);
                                datelist.add(outputFormat.format(forecastDate));
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }

                       }
                        // The current temperature and today's range are all read as Fahrenheit and
                        // truncated to whole Celsius; temphigh.get(0) throws on an empty forecast,
                        // and the outer catch turns that into the error text.
                        int currentTemp = (int) f2c(Double.parseDouble(temp));
                        int todayHigh = (int) f2c(Double.parseDouble(temphigh.get(0)));
                        int todayLow = (int) f2c(Double.parseDouble(templow.get(0)));

                        temptxt.setText(String.valueOf(currentTemp));
                        texttxt.setText(txet);
                        hightemptxt.setText(String.valueOf(todayHigh));
                        lowtemptxt.setText(String.valueOf(todayLow));
						// The seven-day panel and the upper panel are shown only when the forecast
						// array held at least seven entries. With fewer, both stay hidden and the
						// error text is shown, even though the current conditions above were
						// already filled in.
						if(temphigh.size()>= 7){
                        // Both panels are revealed before the rows are filled, so an exception
                        // inside the loop leaves them visible with the rows written so far,
                        // alongside the error text.
                        sevendaylayout.setVisibility(View.VISIBLE);
                        upeerlayout.setVisibility(View.VISIBLE);
                        // Index i fills the widgets numbered i+1; for example i=2 fills day3, dt3,
                        // max3 and img3. Only the first seven entries are shown even when the
                        // array holds more, and each day shows only its high, converted the same
                        // way as today's.
                        for(int i=0;i<7;i++){

                            if(i==0) {
                                day1.setText(daylist.get(i));
                                dt1.setText(datelist.get(i));
                                String aa=txetlist.get(i);
                                int xa2 = (int) f2c(Double.parseDouble(temphigh.get(i)));
                                max1.setText(String.valueOf(xa2));
                                img1.setImageResource(getImg(aa));
                            }else if(i==1){
                                day2.setText(daylist.get(i));
                                dt2.setText(datelist.get(i));
                                String aa=txetlist.get(i);
                                int xa2 = (int) f2c(Double.parseDouble(temphigh.get(i)));
                                max2.setText(String.valueOf(xa2));
                                img2.setImageResource(getImg(aa));
                            }else if(i==2){
                                day3.setText(daylist.get(i));
                                dt3.setText(datelist.get(i));
                                String aa=txetlist.get(i);
                                int xa2 = (int) f2c(Double.parseDouble(temphigh.get(i)));
                                max3.setText(String.valueOf(xa2));
                                img3.setImageResource(getImg(aa));
                            }else if(i==3){
                                day4.setText(daylist.get(i));
                                dt4.setText(datelist.get(i));
                                String aa=txetlist.get(i);
                                int xa2 = (int) f2c(Double.parseDouble(temphigh.get(i)));
                                max4.setText(String.valueOf(xa2));
                                img4.setImageResource(getImg(aa));
                            }else if(i==4){
                                day5.setText(daylist.get(i));
                                dt5.setText(datelist.get(i));
                                String aa=txetlist.get(i);
                                int xa2 = (int) f2c(Double.parseDouble(temphigh.get(i)));
                                max5.setText(String.valueOf(xa2));
                                img5.setImageResource(getImg(aa));
                            }else if(i==5){
                                day6.setText(daylist.get(i));
                                dt6.setText(datelist.get(i));
                                String aa=txetlist.get(i);
                                int xa2 = (int) f2c(Double.parseDouble(temphigh.get(i)));
                                max6.setText(String.valueOf(xa2));
                                img6.setImageResource(getImg(aa));
                            }else if(i==6){
                                day7.setText(daylist.get(i));
                                dt7.setText(datelist.get(i));
                                String aa=txetlist.get(i);
                                int xa2 = (int) f2c(Double.parseDouble(temphigh.get(i)));
                                max7.setText(String.valueOf(xa2));
                                img7.setImageResource(getImg(aa));
                            }
						}
						}else{
						sevendaylayout.setVisibility(View.GONE);
                        upeerlayout.setVisibility(View.GONE);
                        texterrormsg.setVisibility(View.VISIBLE);
					}

                    }
                }else {
                    texterrormsg.setVisibility(View.VISIBLE);
                }

            }catch (Exception e){
                // Any exception from parsing or setting views ends here; views already filled
                // before the throw keep their values, and the error text is shown alongside them.
                e.printStackTrace();
                texterrormsg.setVisibility(View.VISIBLE);
            }

        }
    }
}
