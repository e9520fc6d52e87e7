/*
 * Shows a hotels web page in a CommonWebView. A loader is shown on each navigation and hidden when
 * a page finishes. The URL is built on a background thread from Market's hotels URL, its selected
 * locale and the currency of the first stored UserProperties row, then loaded on the UI thread;
 * with no stored properties nothing is loaded. Optional back, forward and refresh buttons drive
 * the web view's history when the layout includes them.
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

public class HotelsActivity extends DefaultActivity{

	HotelsActivity context = this;
	private static final String PAGE_VIEW = "hotel";
	
	@Override
	public Activity getCurrentActivity() {
		return this;
	}	
	
	@Override
	public void init(Bundle savedInstanceState) {
		initApplication();
		setContentView(R.layout.hotels_layout);
		
		final CommonWebView commonWebView = (CommonWebView)findViewById(R.id.webView);
		
		commonWebView.setInitialScale(100); 		    	        
		commonWebView.setBackgroundColor(Color.TRANSPARENT);		
		// Each visit starts with no history, form data or cached content, and LOAD_NO_CACHE below
		// keeps later loads from using the cache as well.
		commonWebView.clearHistory();
		commonWebView.clearFormData();
		commonWebView.clearCache(true);
		WebSettings webSettings = commonWebView.getSettings();
		webSettings.setJavaScriptEnabled(true);
    	webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		
		commonWebView.setWebViewClient(new WebViewClient(){
            @Override
            public void onPageFinished(WebView view, String url){
              super.onPageFinished(view, url);
              findViewById(R.id.loader).setVisibility(View.GONE);
            }
            
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
            	findViewById(R.id.loader).setVisibility(View.VISIBLE);
            	return super.shouldOverrideUrlLoading(view, url);
            }
             });
		
		  
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				Tools.trackEvent(GoogleEventsEnum.hotels.name(),GoogleEventsEnum.load.name(), "Hotels loaded",context);
				// The database read runs on this worker thread. Only the first row's currency goes
				// into the URL.
				List<UserProperties> userProperties = CyvarixFactory.getInstance(HotelsActivity.this).getUserPropertiesSQLite().getUserProperties();
				if(userProperties != null && !userProperties.isEmpty()){
					// The locale is appended straight after the hotels URL with no separator, so
					// that URL must already end where the locale value belongs.
					final String url = Market.getInstance().getHotelsUrl() + Market.getInstance().getSelectedLocale() + "&selected_currency=" + userProperties.get(0).getCurrency();
					Tools.debug(this, "Hotels url > " + url);
					runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							commonWebView.loadUrl(url);
							
						}
					});				
				}
			}
		}).start();		
		
		// Each control is optional in the layout, hence the null check. Back shows the loader only
		// when there is history to go to, so a tap that does nothing leaves it hidden.
		if(findViewById(R.id.back_history) != null){
			View backButton = findViewById(R.id.back_history);
			backButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(commonWebView.canGoBack()){
						findViewById(R.id.loader).setVisibility(View.VISIBLE);
						commonWebView.goBack();						
					}
					
				}
			});
		}
		
		if(findViewById(R.id.forward_history) != null){
			View forwardHistory = findViewById(R.id.forward_history);
			forwardHistory.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(commonWebView.canGoForward()){
						findViewById(R.id.loader).setVisibility(View.VISIBLE);
						commonWebView.goForward();						
					}
					
				}
			});
		}

		if(findViewById(R.id.refresh) != null){
			View refresh = findViewById(R.id.refresh);
			refresh.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Refresh shows the loader unconditionally, and the reload's onPageFinished
					// hides it.
					findViewById(R.id.loader).setVisibility(View.VISIBLE);
					commonWebView.reload();
				}
			});
		}		
	}
}
