/*
 * Runs a web payment flow inside a WebView. After the user confirms a security dialog, it loads
 * the payment page for the session id in the sid extra, adding the selected locale and currency.
 * Only then does it install the page client that drives the loader and reports failures. The page
 * can signal completion through a JavaScript bridge whose newSearch callback sets
 * reservationFinished; back then closes the screen with KILL_ACTIVITY instead of stepping through
 * the WebView history.
 */
package gr.cyvarix.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.http.SslError;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.cyvarix.activities.R;

import gr.cyvarix.Market;
import gr.cyvarix.javascript.AndroidJavascriptListener;
import gr.cyvarix.javascript.interfaces.JSCallBack;
import gr.cyvarix.plist.Currency;
import gr.cyvarix.tools.GoogleEventsEnum;
import gr.cyvarix.tools.Tools;

public class WebPaymentActivity extends DefaultActivity {

	private static final String PAGE_VIEW = "flights/payment";
	public static final String CYVARIX_JS_LISTENER = "cyvarixJSListener";

	WebView webView;
	/**
	 * Static, so the flag is shared by every instance of this activity. newSearch sets it and each
	 * page start clears it.
	 */
	static boolean reservationFinished = false;
	WebPaymentActivity activity = this;
	/**
	 * Callback handed to the JavaScript listener under the action name newSearch; calling it marks
	 * the reservation as finished.
	 */
	JSCallBack newSearchCallBack  = new JSCallBack() {

		@Override
		public String getAction() {
			return "newSearch";
		}

		@Override
		public void call() {
			reservationFinished = true;

		}
	};
	
	@Override
	public Activity getCurrentActivity() {
		return this;
	}

	@Override
	public void init(Bundle savedInstanceState) {
		initApplication();
		setContentView(R.layout.web_payment_layout);
		
		webView = (WebView)findViewById(R.id.webView);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setBackgroundColor(Color.TRANSPARENT);
		webView.clearHistory();
		webView.clearFormData();
		webView.clearCache(true);
		webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		// Only the newSearch callback is registered. The page script must call it under the
		// CYVARIX_JS_LISTENER name.
		AndroidJavascriptListener javascriptListener = new AndroidJavascriptListener(new JSCallBack[]{newSearchCallBack});
		webView.addJavascriptInterface(javascriptListener, CYVARIX_JS_LISTENER);
		
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
				new AlertDialog.Builder(activity)
		        .setTitle(getResources().getString(R.string.warningText))
		        .setMessage(message)
		        .setPositiveButton(android.R.string.ok,
		                new DialogInterface.OnClickListener() {
		                    public void onClick(DialogInterface dialog, int which) {
		                        result.confirm();
		                    }
		                })
		        .setCancelable(false)    
		        .create()
		        .show();
				Log.d(getClass().getName(), "clicked on form:"+message);
				return true;
			}
		});
		
		Intent intent = getIntent();
		// Without a sid extra no dialog is shown and no page is loaded.
		if (intent.hasExtra("sid")) {
			 new AlertDialog.Builder(activity)
		        .setTitle(getResources().getString(R.string.warningText))
		        .setMessage(R.string.sslMessage)
		        .setPositiveButton(R.string.ok,
		                new DialogInterface.OnClickListener() {
		                    public void onClick(DialogInterface dialog, int which) {
		                    	String sid = activity.getIntent().getExtras().getString("sid");
		                    	Currency currency = Tools.getSelectedCurrency(activity);
		                    	// For example, sid abc, locale en and currency EUR give the
		                    	// payment URL followed by ?sid=abc&locale=en&scurrency=EUR.
		                    	String url = new StringBuilder().append(Market.getInstance().getWebPaymentUrl()).append("?sid=").append(sid).append("&locale=").append(Market.getInstance().getSelectedLocale()).append("&scurrency=").append(currency.getCode()).toString();
		                    	Tools.debug(activity, "WEB_PAYMENT_URL: "+url);
		                    	webView.loadUrl(url);
		                    	// The loader and failure handling are installed only here, so they
		                    	// are not in place before the user confirms the dialog.
		                    	preparePageWebClient();
		                    }
		                })
		        .setCancelable(false)    
		        .setIcon(R.drawable.lock_icon)
		        .create()
		        .show();
		}
		
		// Records the booking success event when the screen is set up, before any payment page is
		// requested.
		Tools.trackEvent(GoogleEventsEnum.flight.name(), GoogleEventsEnum.booking.name(), GoogleEventsEnum.success.name(), this);
	}
	
	private void preparePageWebClient() {
		webView.setWebViewClient(new WebViewClient() {
        	
        	 @Override
        	public void onPageStarted(WebView view, String url, Bitmap favicon) {
        		 // Each new page clears the flag, so a newSearch signal from an earlier page does
        		 // not affect back handling on a later one.
        		 reservationFinished = false;
        		 findViewById(R.id.loader).setVisibility(View.VISIBLE);
        		 super.onPageStarted(view, url, favicon);
        	}
        	
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                Log.d(getClass().getName(), "URL changed...."+url);
                findViewById(R.id.loader).setVisibility(View.GONE);
            };
            
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            	// Load errors are only reported to analytics; nothing is shown to the user here.
            	Tools.trackEvent(GoogleEventsEnum.flight.name(), GoogleEventsEnum.booking.name(), GoogleEventsEnum.failure.name(), this);
            };
            
            @Override
            @SuppressLint("NewApi")
			public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                Tools.debug(this, "error recieved on ssl. "+error.toString());
                // Invalid certificates are rejected
                handler.cancel();
            }
		});
	}
	
	@Override
	public void onBackPressed() {
		// Once newSearch has fired on the current page, back returns the launching Intent with
		// KILL_ACTIVITY so the caller can react. Otherwise back walks the WebView history first
		// and leaves the activity only when there is no history left.
		if (reservationFinished) {
			setResult(KILL_ACTIVITY, getIntent());
			finish();
		} else {
			if (webView.canGoBack() && !reservationFinished) {
				webView.goBack();
			} else {
				super.onBackPressed();
			}
		}
	}
	
}
