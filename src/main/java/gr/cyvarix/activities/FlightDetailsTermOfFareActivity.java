/*
 * Fetches the fare rules page for the current flight and shows it in a web view. init first clears
 * the web view's history, form data and cache, and installs a client that hides the loader when a
 * page finishes. A worker thread then downloads the HTML and hands it to the UI thread for
 * loading. A second thread records a success event on its own, whatever the download's outcome. A
 * failed download records a failure event, hides the loader and shows a network message.
 */
package gr.cyvarix.activities;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.cyvarix.activities.R;

import gr.cyvarix.Market;
import gr.cyvarix.commons.CommonHttpPostConnection;
import gr.cyvarix.plist.flightDetails.FlightDetails;
import gr.cyvarix.tools.GoogleEventsEnum;
import gr.cyvarix.tools.Tools;

import java.io.InputStream;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;

public class FlightDetailsTermOfFareActivity extends DefaultActivity {

    private static final String PAGE_VIEW = "flights/fareRules";
    WebView webView;

    @Override
    public void init(Bundle savedInstanceState) {
        initApplication();

        setContentView(R.layout.flight_details_terms_of_fare);
        // Read on the UI thread and captured as final, so the worker thread can add its id to the
        // request.
        final FlightDetails flightDetails = ((CyvarixApplication) getApplication()).getFlightDetails();

		webView = (WebView) findViewById(R.id.webView);
		webView.clearHistory();
		webView.clearFormData();
		webView.clearCache(true);
		webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		// The client is installed before any content is loaded, so onPageFinished can hide the
		// loader for the first page.
		preparePageCallBack();
		// fetch the fare rules page in the background and show it in the web view
		new Thread(new Runnable() {
		    public void run() {
		    	try {

		    		CommonHttpPostConnection connection  = CommonHttpPostConnection.getInstance(null, null);
                    // The parts are concatenated as given: the fare-rules address, then the
                    // selected locale with no separator, then "&id=" and the flight id.
                    String serverUrl = Market.getInstance().getTermsOfFareUrl() + Market.getInstance().getSelectedLocale() + "&id=" + flightDetails.getId();
                    HttpGet request = new HttpGet(serverUrl );
                    HttpResponse httpResponse = connection.getHttpclient().execute(request);
                    InputStream inputStream = httpResponse.getEntity().getContent();
                    // The whole body is read into one string on this worker thread, keeping
                    // network work off the UI thread.
                    final String data = Tools.convertInpuStreamToString(inputStream);
                    Tools.debug(this, "URL> " + serverUrl);
                    // WebView may only be used on the UI thread, so loading is posted there.
                    FlightDetailsTermOfFareActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Using the fare-rules address as base URL lets relative links and
                            // resources in the HTML resolve against that server.
                            webView.loadDataWithBaseURL(Market.getInstance().getTermsOfFareUrl(), data, "text/html", "UTF-8", null); 
                        }
                    });
                } catch (Exception e) {
                    // On failure nothing is loaded: the failure is tracked, the loader hidden and
                    // the network message shown.
                    e.printStackTrace();
                    Tools.trackEvent(GoogleEventsEnum.flight.name(), GoogleEventsEnum.termOfFare.name(), GoogleEventsEnum.failure.name(), this);
                    FlightDetailsTermOfFareActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            findViewById(R.id.loader).setVisibility(View.GONE);
                            Toast.makeText(FlightDetailsTermOfFareActivity.this, R.string.networkIssue, Toast.LENGTH_LONG).show();
                        }
                    });
                }
		    }
		}).start();
		// A transparent background lets the layout behind the web view show through.
		webView.setBackgroundColor(Color.TRANSPARENT);

		// set analytics
		new Thread(new Runnable() {
		    public void run() {
		    	try {
		    		// After a 10 ms pause the success event is sent on this separate thread,
		    		// independent of the download thread.
		    		Thread.sleep(10);
		    		Tools.trackEvent(GoogleEventsEnum.flight.name(), GoogleEventsEnum.termOfFare.name(), GoogleEventsEnum.success.name(), this);
				} catch (Exception e) {
					Tools.error(this, e.getMessage(), e);
				}
		    }
		}).start();
		
    }

    @Override
    public Activity getCurrentActivity() {
        return this;
    }
    
    private void preparePageCallBack(){
		webView.setWebViewClient(new WebViewClient(){
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				findViewById(R.id.loader).setVisibility(View.GONE);
			}
			
			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				// Page-level load errors send the same failure event as a failed download, but the
				// loader is not hidden here.
				Tools.trackEvent(GoogleEventsEnum.flight.name(), GoogleEventsEnum.termOfFare.name(), GoogleEventsEnum.failure.name(), this);
				super.onReceivedError(view, errorCode, description, failingUrl);
			}
		});
	}
    

}
