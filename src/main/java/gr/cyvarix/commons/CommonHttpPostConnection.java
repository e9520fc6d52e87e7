/*
 * Sends a search request to the plist server as a form-encoded HTTP POST and returns the response
 * body stream. Callers get the one shared instance through getInstance, which also overwrites the
 * static request type and extra form parameters that the next connect uses. They then set the
 * request parameters, and optionally the pre-parameters, before calling connect. connect turns
 * these into a plist string through PlistCreatorService and posts it as the plist field along with
 * the extra parameters. The current HttpPost and client are exposed so other code can reach the
 * request or replace the client.
 */
package gr.cyvarix.commons;

import android.util.Log;

import gr.cyvarix.Constants;
import gr.cyvarix.Market;
import gr.cyvarix.services.search.PlistCreatorService;
import gr.cyvarix.services.search.RequestDict;
import gr.cyvarix.tools.Tools;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

public class CommonHttpPostConnection implements Constants {
	/**
	 * Static and shared by every caller; the latest getInstance call sets it.
	 */
	static List<BasicNameValuePair> connectionParameters;
	PlistCreatorService plistCreatorService;
	private List<RequestDict> requestParameters = null;
	private List<RequestDict> requestPreParameters = null;
	private static String requestType;
	HttpPost httpPost = null;
	private DefaultHttpClient httpclient = new DefaultHttpClient();
	static CommonHttpPostConnection cyvarixServerConnection = null;
	
	
	
	
	/**
	 * The argument is unused; the request type lives in the static field.
	 */
	private CommonHttpPostConnection(String requestType) {
		
	}
	
	
	/**
	 * Each call replaces the shared request type and parameters even when the instance already
	 * exists, so connect uses whatever the latest call set.
	 */
	public static CommonHttpPostConnection getInstance(String requestType, List<BasicNameValuePair> connectionParameters) {
		CommonHttpPostConnection.requestType = requestType;
		CommonHttpPostConnection.connectionParameters = connectionParameters;
		if(cyvarixServerConnection == null) {
			cyvarixServerConnection = new CommonHttpPostConnection(requestType);
		}
		return cyvarixServerConnection;
	}
	
	/**
	 * Later connect calls use the new client; the old one is not touched.
	 */
	public void resetHttpClient() {
		httpclient = new DefaultHttpClient();
	}
	
	public InputStream connect(String url) throws Exception {
		InputStream is = null;
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		// setRequestParameters must be called first; otherwise httpPost is cleared and a
		// NullPointerException is thrown before any network work.
		if(requestParameters == null) {
			httpPost = null;
			throw new NullPointerException("NO PLIST PARAMETERS DEFINED!!!!");
		}else {
			Log.d(getClass().getName(), "Locale: "+Locale.getDefault().getLanguage());
			// The default is the market's plist server followed by its selected locale; a
			// non-empty url argument replaces it entirely.
			String serverUrl = Market.getInstance().getCyvarixPlistServer()+Market.getInstance().getSelectedLocale();
			if(url != null && !url.equals("")) {
				serverUrl = url;
			}
			Tools.debug(this, "Plist-server-url> "+serverUrl);
			httpPost = new HttpPost(serverUrl);
			plistCreatorService = new PlistCreatorService(requestParameters, requestType);
			plistCreatorService.setPreDicts(requestPreParameters);
			plistCreatorService.generate();
			nameValuePairs.add(new BasicNameValuePair("plist", plistCreatorService.getResult()));		
			if(connectionParameters != null) {
				for (BasicNameValuePair bnvp : connectionParameters) {
					nameValuePairs.add(bnvp);
				}
			}
			httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
		}
        try{
        	// If the request is aborted before it executes, connect returns null without
        	// contacting the server.
        	if(!httpPost.isAborted()) {
        		HttpResponse httpResponse = httpclient.execute(httpPost);
        		is = httpResponse.getEntity().getContent();   
        	}
        }catch(IOException e){
        	// An IOException whose message is exactly Connection already shutdown is logged and
        	// connect returns null; any other I/O error is rethrown as a plain Exception that
        	// keeps only the message.
        	if(e.getMessage() != null && e.getMessage().trim().equals("Connection already shutdown")) {
        		Tools.debug(this, "connection is aborted: "+e.getMessage());
        	}else {
        		throw new Exception(e.getMessage());	
        	}	
        }
        return is;
	}


	public List<RequestDict> getRequestParameters() {
		return requestParameters;
	}


	public void setRequestParameters(List<RequestDict> requestParameters) {
		this.requestParameters = requestParameters;
	}


	public List<RequestDict> getRequestPreParameters() {
		return requestPreParameters;
	}


	public void setRequestPreParameters(List<RequestDict> requestPreParameters) {
		this.requestPreParameters = requestPreParameters;
	}


	public DefaultHttpClient getHttpclient() {
		return httpclient;
	}



	public HttpPost getHttpPost() {
		return httpPost;
	}


	public void setHttpPost(HttpPost httpPost) {
		this.httpPost = httpPost;
	}
	
	

}
