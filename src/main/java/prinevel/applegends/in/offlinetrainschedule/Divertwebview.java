/*
 * Shows the list of diverted trains by reading part of a page from the railway enquiry site and
 * showing it in a WebView. onCreate builds the screen and ads, then, only when a connection is
 * found, starts cancelurl. That task reads the site's script to build a query string into
 * finalurl, falling back to a fixed string, and then starts taskin. taskin posts the form to that
 * address, cuts out the result table and loads it with a local stylesheet. Both tasks share the
 * dialog field and check the destroyed flag that onDestroy sets.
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
import com.google.android.gms.ads.InterstitialAd;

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

public class Divertwebview extends Activity {
    WebView webView;
    String finalurl;
    TextView textVi;
    /**
     * Each task's onPreExecute puts a new ProgressDialog here, so the field always holds the
     * latest task's dialog. It stays null when no task ran because the device was offline.
     */
    ProgressDialog dialog;
    /**
     * Set only in onDestroy and read by both tasks' onPostExecute, which then return without
     * touching views.
     */
    boolean destroyed;
    private InterstitialAd interstitial;
    private static final int PLUS_ONE_REQUEST_CODE = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.cancelwebview);


        TextView titlebar = (TextView) findViewById(R.id.lli12);
        titlebar.setText("Diverted Trains");

        AdView mAdView1 = new AdView(this);
        mAdView1.setAdSize(AdSize.SMART_BANNER);
        // The banner is created in code and added into the aadlayout1 container, so the layout
        // file holds no ad view of its own.
        mAdView1.setAdUnitId("YOUR_BANNER_AD_UNIT_ID");
        LinearLayout layout = (LinearLayout) findViewById(R.id.aadlayout1);

        layout.addView(mAdView1);
        AdRequest adRequest1 = new AdRequest.Builder().build();
        mAdView1.loadAd(adRequest1);
        // The interstitial is loaded here but shown only from onBackPressed, and only once it has
        // finished loading.
        interstitial=new InterstitialAd(this);
        interstitial.setAdUnitId("YOUR_INTERSTITIAL_AD_UNIT_ID");
        AdRequest adReques=new AdRequest.Builder().build();
        interstitial.loadAd(adReques);
        textVi = (TextView) findViewById(R.id.textVi);
        textVi.setVisibility(View.GONE);
        webView = (WebView) findViewById(R.id.webView1);
        // When offline, no task starts and the dialog is never made, so the message shown here is
        // the only content.
        boolean isNetAvailable = ConnectionDetector.isConnectingToInternet(Divertwebview.this);
        if (isNetAvailable) {
            new cancelurl().execute();
        } else {
            textVi.setVisibility(View.VISIBLE);
            textVi.setText("Please check your internet connection.");
        }
    }

    /**
     * Second step of the chain, started only from cancelurl.onPostExecute, because it reads the
     * finalurl that step sets. It keeps the trimmed HTML in responseData for onPostExecute.
     */
    class taskin extends AsyncTask {
        String responseData;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog = new ProgressDialog(Divertwebview.this);
            dialog.setMessage("Please wait...!");

            dialog.setCancelable(false);
            dialog.show();
        }

        @Override
        protected Object doInBackground(Object[] objects) {
            try {

                // finalurl is appended to the site's base path, so it must be a relative path with
                // its query, as both values set in cancelurl are.
                String url = "https://enquiry.indianrail.gov.in/mntes/" + finalurl;
                List<NameValuePair> nvps;


                // The same three values go in the form body, URL-encoded, as well as in whatever
                // query finalurl already carries.
                nvps = new ArrayList<>();

                BasicNameValuePair action = new BasicNameValuePair("action", "MainMenu");
                BasicNameValuePair subAction = new BasicNameValuePair("subAction",
                        "excep");
                BasicNameValuePair exceptionType = new BasicNameValuePair("excpType", "ED");


                nvps.add(action);

                nvps.add(subAction);
                nvps.add(exceptionType);


                HttpParams httpParameters = new BasicHttpParams();
                // A connect or read that takes longer than 7000 ms throws, and the catch then sets
                // responseData to null.
                int timeoutConnection = 7000;
                HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);

                int timeoutSocket = 7000;
                HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);

                HttpClient httpclient = new DefaultHttpClient(httpParameters);
                HttpContext localContext = new BasicHttpContext();

                HttpPost httpPost = new HttpPost(url);
                httpPost.addHeader("Accept", "text/html,application/xhtml+xml,application/xml;q=0.9,image/webp,*/*;q=0.8");
                httpPost.addHeader("User-Agent", "Mozilla/5.0 (Windows NT 6.1) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/51.0.2704.106 Safari/537.36");
                httpPost.addHeader("Referer", "http://enquiry.indianrail.gov.in/mntes/");
                httpPost.addHeader("Origin", "http://enquiry.indianrail.gov.in");
                httpPost.addHeader("Host", "enquiry.indianrail.gov.in");
                httpPost.setEntity(new UrlEncodedFormEntity(nvps));
                HttpResponse response = httpclient.execute(httpPost, localContext);
                responseData = EntityUtils.toString(response.getEntity());
                // Keeps only the text from the result table up to the right-aligned table after
                // it. If either marker is missing this throws, and the catch drops the page, so
                // the server-busy message is shown instead.
                responseData = responseData.substring(responseData.indexOf("<table class=\"table table-bordered table-condensed table-striped\" >"), responseData.indexOf("<table style=\"width: 100%;text-align: right;\">"));
                // Removes that hint cell text wherever it appears; if the text is absent the page
                // is left as it is.
                responseData = responseData.replace("<span>Click on Train for more details</span></TD>", "");
                Log.i("currentbooking", "currentbooking");
            } catch (Exception e) {
                e.printStackTrace();
                responseData = null;
            }

            return null;
        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);
            if (destroyed) return;
            if (dialog.isShowing()) {
                dialog.dismiss();
            }

            // Null when the request or reading the body threw, or the page had no result table.
            if (responseData != null) {

                webView.getSettings().setJavaScriptEnabled(true);
                webView.getSettings().setBuiltInZoomControls(true);

                String data=responseData;
                // The link is put before the table, and the base URL points at the app's assets,
                // so the relative href mntes.css loads the bundled stylesheet.
                String finalHtml = "<link rel=\"stylesheet\" type=\"text/css\" href=\"mntes.css\" />" + data ;
                webView.loadDataWithBaseURL("file:///android_asset/",  finalHtml, "text/html", "UTF-8",null);

            } else {
                textVi.setVisibility(View.VISIBLE);
                textVi.setText("Server Busy Please Try Again Later");

            }
        }

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // super.onBackPressed finishes the activity first, so the ad is shown as the screen
        // closes, and only when loading has already finished.
        if (interstitial.isLoaded()) {
            interstitial.show();
        }

    }

    @Override
    protected void onDestroy() {
        // A request still running outlives the screen: its dialog goes now, and the task then
        // leaves the dead screen alone.
        destroyed = true;
        // The null check covers the offline case, where no task ever made a dialog.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        super.onDestroy();
    }

    /**
     * First step, started from onCreate: it fetches the site's script and builds the query string
     * for taskin. Any failure leaves value1 null so the fixed fallback is used.
     */
    class cancelurl extends AsyncTask {

        String value1 = null;
        String respond;
        String url;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog = new ProgressDialog(Divertwebview.this);
            dialog.setMessage("Please wait...");
            dialog.setCancelable(false);
            dialog.show();
        }

        @Override
        protected Object doInBackground(Object[] params) {
            try {
                HttpParams httpParameters = new BasicHttpParams();
                int timeoutConnection = 7000;
                HttpConnectionParams
                        .setConnectionTimeout(httpParameters, timeoutConnection);

                int timeoutSocket = 7000;
                HttpConnectionParams.setSoTimeout(httpParameters,
                        timeoutSocket);

                HttpClient httpclient = new DefaultHttpClient(httpParameters);
                String url = "https://enquiry.indianrail.gov.in/mntes/javascripts/mntes.js";
                HttpContext localContext = new BasicHttpContext();
                HttpGet httpGet = new HttpGet(url);

                HttpResponse response = httpclient.execute(httpGet, localContext);
                respond = EntityUtils.toString(response.getEntity());
                // Build the query string from the one used by the site's onMainMenu script
                if (respond.contains("onMainMenu")) {
                    // Each cut narrows the script: from onMainMenu to showCharCount, then to the
                    // first closing brace after onMainMenu, then to the queryStr line. A missing
                    // marker makes indexOf return -1, and substring throws into the catch.
                    respond = respond.substring(respond.indexOf("onMainMenu"), respond.indexOf("showCharCount"));
                    respond = respond.substring(respond.indexOf("onMainMenu"), respond.indexOf("}"));
                    respond = respond.substring(respond.indexOf("var queryStr = \""), respond.indexOf("submitForm(frm,queryStr,10);"));
                    // Splitting on quote marks puts the text of the first quoted literal at index
                    // 1 and of the second at index 3. For example, var queryStr = "P" + a + "Q" +
                    // b; gives "P" + "excep" + "Q" + "ED", which is "PexcepQED".
                    value1 = respond.split("\"")[1].trim();
                    value1 = value1 + "excep" + respond.split("\"")[3].trim() + "ED";
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);
            if (destroyed) return;
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            if (value1 != null) {
                // Whichever branch runs, finalurl is set before taskin starts, so taskin never
                // sees it null.
                finalurl = value1;
            } else {
                finalurl = "enquiry?opt=MainMenu&subOpt=excep&excpType=ED";
            }
            // Chained here rather than from onCreate so the query string is ready before the POST
            // is built.
            new taskin().execute();
        }
    }
}
