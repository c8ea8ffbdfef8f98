/*
 * Shows the rail enquiry site's cancelled-trains table in a WebView, using two AsyncTasks that run
 * one after the other. cancelurl fetches the site's script and cuts a relative query path out of
 * it into finalurl, falling back to a fixed path when that fails. taskin then POSTs form fields to
 * that path, keeps only the results table from the HTML, and loads it with a local stylesheet.
 * Both tasks share the dialog field and check destroyed before touching the UI. Without a
 * connection neither task starts and a message is shown instead.
 */
package prinevel.applegends.in.offlinetrainschedule;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;

public class Canceltrainswebview extends Activity{
    private static final int PLUS_ONE_REQUEST_CODE = 0;
    TextView textVi;
    WebView webView;
    String finalurl;
    /**
     * Shared by both tasks: each onPreExecute replaces it, so onDestroy dismisses whichever dialog
     * is current.
     */
    ProgressDialog dialog;
    /**
     * Set in onDestroy; each onPostExecute returns early when it is true so a finished request
     * leaves the dead screen's views alone.
     */
    boolean destroyed;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.cancelwebview);
        AdView adView = new AdView(this);
        adView.setAdSize(AdSize.SMART_BANNER);
        adView.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
        LinearLayout adLayout = (LinearLayout) findViewById(R.id.aadlayout1);
        adLayout.addView(adView);
        adView.loadAd(new AdRequest.Builder()
                        .build()
        );
        textVi=(TextView)findViewById(R.id.textVi);
        // Hidden until it has to show the offline or server-busy message.
        textVi.setVisibility(View.GONE);
        webView=(WebView)findViewById(R.id.webView1);
        // The second task is only started from the first one's onPostExecute, so a failed check
        // here skips both requests.
        if(ConnectionDetector.isConnectingToInternet(Canceltrainswebview.this)){  
            new cancelurl().execute();
        }
        else{
            textVi.setVisibility(View.VISIBLE);
            textVi.setText("Please check your internet connection.");
        }

    }
    @Override
    protected void onDestroy() {
        // A request still running outlives the screen: its dialog goes now, and the task then
        // leaves the dead screen alone.
        destroyed = true;
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        super.onDestroy();
    }
    class cancelurl extends AsyncTask{
        String url,respond;
        /**
         * Stays null when the script lacks the marker or when a substring throws before it is
         * assigned, which selects the fallback path.
         */
        String value1=null;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog = new ProgressDialog(Canceltrainswebview.this);
            dialog.setMessage("Please wait...");
            dialog.setCancelable(false);
            dialog.show();
        }

        @Override
        protected Object doInBackground(Object[] params) {
            try {

                HttpParams httpOkParams = new BasicHttpParams();
                // Connect and read timeouts are both 7000 ms, so a stalled server ends in a caught
                // exception rather than an indefinite wait.
                int timeoutConnection1 = 7000;
                HttpConnectionParams.setConnectionTimeout(httpOkParams, timeoutConnection1);
                int timeoutSocket1 = 7000;
                HttpConnectionParams.setSoTimeout(httpOkParams, timeoutSocket1);
                HttpClient httpOkClient = new DefaultHttpClient(httpOkParams);
                url="https://enquiry.indianrail.gov.in/mntes/javascripts/mntes.js";
                HttpContext localContext1 = new BasicHttpContext();
                HttpGet httpGet = new HttpGet(url);
                HttpResponse responseOkBody = httpOkClient.execute(httpGet, localContext1);
                respond=EntityUtils.toString(responseOkBody.getEntity());
                if (respond.contains("onMainMenu")) {
                    // These three cuts narrow the script step by step: from onMainMenu to
                    // showCharCount, then to the first closing brace, then from the queryStr
                    // declaration up to the submitForm call. If any marker is missing, indexOf
                    // gives -1, substring throws, and the catch below handles it.
                    respond = respond.substring(respond.indexOf("onMainMenu"), respond.indexOf("showCharCount"));
                    respond = respond.substring(respond.indexOf("onMainMenu"), respond.indexOf("}"));
                    respond = respond.substring(respond.indexOf("var queryStr = \""), respond.indexOf("submitForm(frm,queryStr,10);"));
                    // Splitting on double quotes puts the first quoted string at index 1 and the
                    // second at index 3. For a segment such as var queryStr = "a" + "b" the result
                    // is "aexcepbEC".
                    value1 = respond.split("\"")[1].trim();
                    value1 = value1 + "excep" + respond.split("\"")[3].trim() + "EC";
                }
            }catch(Exception e){
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);
            // Skips the dialog and the UI when the activity is already gone.
            if (destroyed) return;
            if(dialog.isShowing()){
                dialog.dismiss();
            }
            if(value1!=null){
                finalurl=value1;
            }
            else{
                // Fixed relative path used whenever the script could not be parsed.
                finalurl="enquiry?opt=MainMenu&subOpt=excep&excpType=EC";
            }
           // Starting the second task here guarantees finalurl is set before taskin reads it.
           new taskin().execute();
        }
    }
    class taskin extends AsyncTask{

        String responseData;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Overwrites the shared dialog field, whose previous dialog was dismissed just before
            // in cancelurl.onPostExecute.
            dialog = new ProgressDialog(Canceltrainswebview.this);
            dialog.setMessage("Please wait...!");
            dialog.setCancelable(false);
            dialog.show();
        }

        @Override
        protected Object doInBackground(Object[] params) {
            try {
                // finalurl is relative, so it is appended to the mntes base path.
                String url = "https://enquiry.indianrail.gov.in/mntes/" + finalurl;
                // These form fields go in the POST body, in addition to any query string already
                // in finalurl.
                List<NameValuePair> nvps = new ArrayList<NameValuePair>();
                BasicNameValuePair param1 = new BasicNameValuePair("action", "MainMenu");
                BasicNameValuePair param2 = new BasicNameValuePair("subAction", "excep");
                BasicNameValuePair param3 = new BasicNameValuePair("excpType", "EC");
                nvps.add(param1);
                nvps.add(param2);
                nvps.add(param3);
                HttpParams httpOkParams = new BasicHttpParams();
                int timeoutConnection1 = 7000;
                HttpConnectionParams.setConnectionTimeout(httpOkParams, timeoutConnection1);
                int timeoutSocket1 = 7000;
                HttpConnectionParams.setSoTimeout(httpOkParams, timeoutSocket1);
                HttpClient httpOkClient = new DefaultHttpClient(httpOkParams);
                HttpContext localContext1 = new BasicHttpContext();
                HttpPost httpPost = new HttpPost(url);
                // These browser-style headers make the request look like one sent from the site's
                // own page.
                httpPost.addHeader("Accept", "text/html,application/xhtml+xml,application/xml;q=0.9,image/webp,*/*;q=0.8");
                httpPost.addHeader("User-Agent", "Mozilla/5.0 (Windows NT 6.1) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/51.0.2704.106 Safari/537.36");
                httpPost.addHeader("Referer", "http://enquiry.indianrail.gov.in/mntes/");
                httpPost.addHeader("Origin", "http://enquiry.indianrail.gov.in");
                httpPost.addHeader("Host", "enquiry.indianrail.gov.in");
                httpPost.setEntity(new UrlEncodedFormEntity(nvps));
                HttpResponse responseOkBody = httpOkClient.execute(httpPost, localContext1);
                responseData = EntityUtils.toString(responseOkBody.getEntity());
                // Keeps the HTML from the bordered results table up to the right-aligned footer
                // table. If either marker is missing, substring throws and the catch sets
                // responseData to null.
                responseData=responseData.substring(responseData.indexOf("<table class=\"table table-bordered table-condensed table-striped\">"),responseData.indexOf("<table style=\"width: 100%;text-align: right;\">"));
                Log.i("currentbooking","currentbooking");
            }catch (Exception e){
                e.printStackTrace();
                // Null tells onPostExecute to show the server-busy message instead of loading the
                // page.
                responseData = null;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);
            if (destroyed) return;
            if(dialog.isShowing()){
                dialog.dismiss();
            }
            if(responseData!=null) {
                webView.getSettings().setJavaScriptEnabled(true);
                webView.getSettings().setBuiltInZoomControls(true);
                responseData = "<link rel=\"stylesheet\" type=\"text/css\" href=\"mntes.css\" />" + responseData;
                webView.loadDataWithBaseURL("file:///android_asset/", responseData, "text/html", "UTF-8", null);
            }
            else{
                textVi.setVisibility(View.VISIBLE);
                textVi.setText("Server Busy Please Try Again Later");
            }
        }
    }
}
