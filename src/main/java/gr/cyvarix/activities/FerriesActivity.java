/*
 * Shows the market's ferries web page in a WebView, with a loading indicator and optional back,
 * forward and refresh buttons. The view starts with its history, form data and cache cleared, and
 * it loads with caching off. A worker thread records an analytics event and loads the ferries URL,
 * posted to the UI thread, only if SQLite holds user properties. The loader appears when
 * navigation starts and hides when a page finishes.
 */
package gr.cyvarix.activities;

import android.app.Activity;
import android.graphics.Color;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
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

public class FerriesActivity extends DefaultActivity {

	private static final String PAGE_VIEW = "ferries";
	FerriesActivity context = this;
	
	@Override
	public Activity getCurrentActivity() {
		return this;
	}

	@Override
	public void init(Bundle savedInstanceState) {
		initApplication();
		setContentView(R.layout.ferries_layout);
		
		final CommonWebView commonWebView = (CommonWebView) findViewById(R.id.webView);
		
		// 100 sets the initial zoom to 100 percent.
		commonWebView.setInitialScale(100);
		commonWebView.setBackgroundColor(Color.TRANSPARENT);
		commonWebView.clearHistory();
		commonWebView.clearFormData();
		commonWebView.clearCache(true);

		commonWebView.setWebChromeClient(new WebChromeClient() {

			@Override
			public boolean onJsAlert(WebView view, String url, String message, JsResult result) {

				return super.onJsAlert(view, url, message, result);
			}
		});

		WebSettings webSettings = commonWebView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setDomStorageEnabled(true);
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		
		// shouldOverrideUrlLoading returns the default false, so links load inside this view;
		// showing the loader there pairs with hiding it in onPageFinished.
		commonWebView.setWebViewClient(new WebViewClient() {

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);

				findViewById(R.id.loader).setVisibility(View.GONE);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {

				findViewById(R.id.loader).setVisibility(View.VISIBLE);

				return super.shouldOverrideUrlLoading(view, url);
			}
			
			@Override
			public void onReceivedSslError(WebView view, SslErrorHandler handler,
					SslError error) {
				// Any certificate error cancels that load, so such a page is never shown.
				handler.cancel();
			}
		});

		new Thread(new Runnable() {

			@Override
			public void run() {
				Tools.trackEvent(GoogleEventsEnum.ferries.name(), GoogleEventsEnum.load.name(), "Ferries loaded", FerriesActivity.this.context);
				
				List<UserProperties> userProperties = CyvarixFactory.getInstance(context).getUserPropertiesSQLite().getUserProperties();
				
				// With no user properties row, nothing is loaded and the loader stays visible.
				if (userProperties != null && !userProperties.isEmpty()) {
					final String url = Market.getInstance().getFerriesUrl();
					Tools.debug(this, "Ferries url > " + url);
					// WebView calls must run on the UI thread, so loadUrl is posted there.
					runOnUiThread(new Runnable() {
	
						@Override
						public void run() {
							commonWebView.loadUrl(url);
						}
					});
				}
			}
		}).start();

		// Each navigation button is optional in the layout and is only wired when present.
		if (findViewById(R.id.back_history) != null) {
			View backHistory = findViewById(R.id.back_history);
			backHistory.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					// The loader is shown only when there is history to move to; otherwise the tap
					// does nothing, and the forward button behaves the same way.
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

				@Override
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

				@Override
				public void onClick(View v) {

					// Reload always shows the loader, since onPageFinished hides it again when the
					// page finishes.
					findViewById(R.id.loader).setVisibility(View.VISIBLE);
					commonWebView.reload();
				}
			});
		}
	}
}
