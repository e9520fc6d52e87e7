/*
 * Shows a web page in a webview with a loading indicator and back, forward and refresh buttons.
 * The page address is the market's online check-in URL with the selected locale appended. The
 * webview client shows the loader when a link is followed and hides it when a page finishes, and
 * it records a tracking event when loading fails. Tracking events are sent when the activity loads
 * and on load failures. The buttons are wired, and a page view is tracked, only if the device is
 * online at init.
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
import gr.cyvarix.tools.GoogleEventsEnum;
import gr.cyvarix.tools.Tools;

/**
 * Shows the online check-in page of the market in a webview.
 *
 */
public class CheckInActivity extends DefaultActivity {

	/**
	 * The navigation button listeners read this webview when they check canGoBack and
	 * canGoForward.
	 */
	WebView webView;
	
	/**
	 * Page name passed to Tools.trackPageView, which is only called when the device is online at
	 * init.
	 */
	private static final String PAGE_VIEW = "eCheckIn";
	
	/* (non-Javadoc)
	 * @see gr.cyvarix.activities.DefaultActivity#getCurrentActivity()
	 */
	@Override
	public Activity getCurrentActivity() {
		return this;
	}
	
	/* (non-Javadoc)
	 * @see gr.cyvarix.activities.DefaultActivity#init(android.os.Bundle)
	 */
	@Override
	public void init(Bundle savedInstanceState) {
		initApplication();
		Tools.trackEvent(GoogleEventsEnum.echeckin.name(), GoogleEventsEnum.load.name(),
				"eCheckin Loaded", this);
		setContentView(R.layout.checkin_layout);
		
		this.webView = (WebView) findViewById(R.id.webView);
		
		webView.setInitialScale(100);
        webView.setBackgroundColor(Color.TRANSPARENT);
        // LOAD_NO_CACHE makes each load go to the network instead of reusing a cached copy.
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        
		webView.setWebViewClient(new WebViewClient() {
			
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// In this class, the loader is hidden only here, after link clicks or the buttons
				// have shown it.
				findViewById(R.id.loader).setVisibility(View.INVISIBLE);
			}
			
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				findViewById(R.id.loader).setVisibility(View.VISIBLE);
				// Returning the default result keeps the link loading inside this webview.
				return super.shouldOverrideUrlLoading(view, url);
			}
			
			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				Tools.trackEvent(GoogleEventsEnum.echeckin.name(), failingUrl,
						GoogleEventsEnum.failure.name(), this);
				super.onReceivedError(view, errorCode, description, failingUrl);
			}

		});
		
		// Open the webview
		webView.loadUrl(Market.getInstance().getOnlineCheckinUrl()	+ Market.getInstance().getSelectedLocale());
        webView.setPadding(0, 0, 0, 50); // this will leave room for the buttons
        
        // If there is no internet show a toast else prepare the navigation buttons
        if(!Tools.isOnline(this)){
        	// The page load has already started, so being offline only adds this toast and leaves
        	// the buttons without listeners.
        	Toast.makeText(this, R.string.internetNotAvailable, Toast.LENGTH_LONG).show();
        	
        }else{
        
	        // Back button
	        if (findViewById(R.id.back_history) != null) {
	        	View backHistory = findViewById(R.id.back_history);
				backHistory.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (webView.canGoBack()) {
							// The loader is shown only when a step back is possible; otherwise the
							// click does nothing.
							findViewById(R.id.loader).setVisibility(View.VISIBLE);
							webView.goBack();
						}
					}
	
				});
			}
	
	        // Forward button
			if (findViewById(R.id.forward_history) != null) {
				View forwardHistory = findViewById(R.id.forward_history);
				forwardHistory.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (webView.canGoForward()) {
							findViewById(R.id.loader).setVisibility(View.VISIBLE);
							webView.goForward();
						}
					}
				});
			}
	
			// Refresh button
			if (findViewById(R.id.refresh) != null) {
				View refresh = findViewById(R.id.refresh);
				refresh.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						findViewById(R.id.loader).setVisibility(View.VISIBLE);
						webView.reload();
					}
				});
			}
			
			Tools.trackPageView(PAGE_VIEW, this);
			
        }
	}

}
