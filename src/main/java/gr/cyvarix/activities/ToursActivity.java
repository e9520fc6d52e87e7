/*
 * Shows a tours web page in a CommonWebView, with a loader view shown while pages load and
 * optional back, forward and refresh buttons. init configures the view with caching off and
 * JavaScript on. It then starts a background thread that records an analytics event, reads the
 * stored user properties and builds the page URL. The URL is loaded back on the UI thread, because
 * a WebView must be driven from the thread that created it.
 */
package gr.cyvarix.activities;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.cyvarix.activities.R;

import gr.cyvarix.Market;
import gr.cyvarix.commons.CommonWebView;
import gr.cyvarix.db.factory.CyvarixFactory;
import gr.cyvarix.db.model.UserProperties;
import gr.cyvarix.tools.GoogleEventsEnum;
import gr.cyvarix.tools.Tools;

import java.util.List;

public class ToursActivity extends DefaultActivity {

	private static final String PAGE_VIEW = "tours";
	ToursActivity context = this;
	
	@Override
	public Activity getCurrentActivity() {
		return this;
	}

	@Override
	public void init(Bundle savedInstanceState) {
		initApplication();
		setContentView(R.layout.tours_layout);
		
		// The listeners and the thread below capture this local, so it must stay effectively
		// final.
		CommonWebView commonWebView = (CommonWebView)findViewById(R.id.webView);
		commonWebView.setInitialScale(100);
		commonWebView.setBackgroundColor(Color.TRANSPARENT);
		commonWebView.clearHistory();
		commonWebView.clearFormData();
		commonWebView.clearCache(true);
		WebSettings webSettings = commonWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        
        // Link navigation shows the loader and keeps the default handling, and onPageFinished
        // hides the loader again.
        commonWebView.setWebViewClient(new WebViewClient() {
        	@Override
        	public boolean shouldOverrideUrlLoading(WebView view, String url) {
        		findViewById(R.id.loader).setVisibility(View.VISIBLE);
        		return super.shouldOverrideUrlLoading(view, url);
        	}
        	
        	@Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                findViewById(R.id.loader).setVisibility(View.GONE);
        	};
		});
        
        new Thread(new Runnable() {
			
			@Override
			public void run() {
				Tools.trackEvent(GoogleEventsEnum.tours.name(), GoogleEventsEnum.load.name(), "Tours loaded", context);
				List<UserProperties> userProperties = CyvarixFactory.getInstance(context).getUserPropertiesSQLite().getUserProperties();
				// With no stored properties nothing is loaded and the view stays blank.
				if (userProperties != null && !userProperties.isEmpty()) {
					// Tours URL plus the uppercased locale plus the currency of the first
					// properties row. For example, locale "el" and currency "EUR" give toursUrl +
					// "EL&currency=EUR".
					final String url = new StringBuilder().append(Market.getInstance().getToursUrl()).append(Market.getInstance().getSelectedLocale().toUpperCase()).append("&currency=").append(userProperties.get(0).getCurrency()).toString();
					Tools.debug(this, "Tours url >"+url);
					runOnUiThread(new Runnable() {
						
						@Override
						public void run() {

							commonWebView.loadUrl(url);
						}
					});
				}
				
			}
		}).start();
        
        // Each navigation button is optional in the layout, so a listener is attached only when
        // the view exists. Back and forward show the loader only when a move is possible, so the
        // loader is never raised for a step that will not load a page.
        if (findViewById(R.id.back_history) != null) {
    		View backHistory = findViewById(R.id.back_history);
    		backHistory.setOnClickListener(new View.OnClickListener() {
    			public void onClick(View v) {
    				if (commonWebView.canGoBack()) {
    					findViewById(R.id.loader).setVisibility(View.VISIBLE);
    					commonWebView.goBack();
    				}	
    			}
    		});
    	}
    	if (findViewById(R.id.forward_history) != null) {
    		View forwardHistory = findViewById(R.id.forward_history);
    		forwardHistory.setOnClickListener(new View.OnClickListener() {
    			public void onClick(View v) {
    				if (commonWebView.canGoForward()) {
    					findViewById(R.id.loader).setVisibility(View.VISIBLE);
    					commonWebView.goForward();
    				}
    			}
    		});
    	}
    	if (findViewById(R.id.refresh) != null) {
    		View refresh = findViewById(R.id.refresh);
    		refresh.setOnClickListener(new View.OnClickListener() {
    			public void onClick(View v) {
    				// Refresh always shows the loader, since reload starts a page load that ends
    				// in onPageFinished.
    				findViewById(R.id.loader).setVisibility(View.VISIBLE);
    				commonWebView.reload();
    			}
    		});
    	}
		
	}

}
