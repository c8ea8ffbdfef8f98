/*
 * Shows a fixed disclaimer screen. onCreate hides the title bar, loads the layout and requests an
 * ad into the banner declared there. It then renders four justified HTML paragraphs, built in
 * code, in a WebView.
 */
package prinevel.applegends.in.offlinetrainschedule;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class Disclamer extends Activity{

	LinearLayout layout1;
	WebView webView1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Must precede setContentView, or requestWindowFeature throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.disclamer);
		
		// Here the banner comes from the disclamer layout, so it is only made visible and loaded,
		// not created.
		AdView addView = (AdView)this.findViewById(R.id.addView);
		addView.setVisibility(View.VISIBLE);
		AdRequest adRequest = new AdRequest.Builder().build();
		addView.loadAd(adRequest);

		
		
		
		
		webView1 = (WebView)findViewById(R.id.webView1);

		
		 // Built-in zoom controls let the user scale the disclaimer text.
		 webView1.getSettings().setBuiltInZoomControls(true);
		 webView1.getSettings().setJavaScriptEnabled(true);
			
			// Each paragraph carries align="justify", so the WebView spreads every line to the
			// full width.
			String webdisclamer_text = "<p align=\"justify\">Offline Railway Time Table requires an active internet connection on your android device - either through GPRS/2G/3G or Wifi connection with your internet. "
											+ "This may result in internet charges. If you do not have a working internet connection, this app may not work as most of its features use the internet to "
											+ "access information from the Indian Railways Servers."
											+"</p>"
											+ "<p align=\"justify\">As this application uses online Indian Railways Servers to fetch desired information, the availability and the accuracy of the information provided is not"
											+ " controlled by us.</p>"
											+ "<p align=\"justify\">We stand no guarantee for the accuracy or the timely availability of this information and therefore request you to kindly cross check"
											+ " this with the official Indian Railway Information available at the Railway Stations.</p>" 
											+ "<p align=\"justify\">We are not liable for any loss or damage resulting from using the information provided on this application.</p>";
										 
				
										// The paragraphs are wrapped in a minimal html/body page
										// and passed to loadData as text/html in UTF-8, with no
										// base URL.
										String html = "<html><body>"
												+ webdisclamer_text + "</body></html>";

										webView1.loadData(html, "text/html", "utf-8");

	}
}
