/*
 * Displays one web page under a title, both passed in by the caller under extra keys that Market
 * supplies. Caching is disabled, and the progress view is hidden once a page finishes. When
 * Tools.isOnline reports no connection, only a toast is shown and neither the page nor the title
 * is set.
 */
package gr.cyvarix.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import android.widget.Toast;

import com.cyvarix.activities.R;

import gr.cyvarix.Constants;
import gr.cyvarix.Market;
import gr.cyvarix.tools.Tools;

public class WebInformationActivity extends DefaultActivity implements Constants {

	
	@Override
	public Activity getCurrentActivity() {
		return this;
	}
	

	@Override
    public void init(Bundle savedInstanceState) {
 
        initApplication();
        setContentView(R.layout.information_web);
        final TextView webInformationTitle = (TextView)findViewById(R.id.webInformationTitle);
        final WebView webView =(WebView) findViewById(R.id.webView);
        webView.setInitialScale(100);
        webView.setBackgroundColor(Color.TRANSPARENT);
        webView.clearHistory();
        webView.clearFormData();
        webView.clearCache(true);
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // INVISIBLE keeps the progress view's space in the layout, so the page does not
                // shift when it disappears.
                findViewById(R.id.web_loading_progress).setVisibility(View.INVISIBLE);
            }
    });
        
        if (!Tools.isOnline(this)) {
        	Toast.makeText(this, R.string.internetNotAvailable, Toast.LENGTH_LONG).show();
        } else {
        	Intent intent = getIntent();
        	// Each extra is optional and applied on its own, so a title can appear without a page
        	// and a page without a title.
        	if (intent.hasExtra(Market.getInstance().getWebInformationUrl())) {
        		webView.loadUrl(intent.getExtras().getString(Market.getInstance().getWebInformationUrl()));
        	}
        	if (intent.hasExtra(Market.getInstance().getWebInformationTitle())) {
        		webInformationTitle.setText(intent.getExtras().getString(Market.getInstance().getWebInformationTitle()));
        	}
        }
    	
        
        
    }
	
}
