/*
 * Prices a booking on a background thread and then hands the reply to the UI thread.
 * doInBackground shows a non-cancelable loader, sends the pre-parameters and parameters, and
 * parses the plist reply into mainDict. mainDict is the only state that carries the reply from
 * doInBackground to onPostExecute. On a false status or any exception, the error paths post a
 * toast or log and then finishActivity, so the loader is dismissed and the screen closes.
 */
package gr.cyvarix.task;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.cyvarix.activities.R;

import gr.cyvarix.Constants;
import gr.cyvarix.activities.WebPaymentActivity;
import gr.cyvarix.commons.CommonHttpPostConnection;
import gr.cyvarix.commons.ResultCodes;
import gr.cyvarix.plist.xml.PListXMLHandler;
import gr.cyvarix.plist.xml.PListXMLParser;
import gr.cyvarix.plist.xml.domain.Dict;
import gr.cyvarix.plist.xml.domain.False;
import gr.cyvarix.plist.xml.domain.PList;
import gr.cyvarix.services.search.RequestDict;
import gr.cyvarix.tools.Tools;

import java.io.InputStream;
import java.util.List;
import java.util.Locale;

/**
 * Sends the "PRICE" request. If the reply's status is false, it shows an error and finishes the
 * activity with result 20. Otherwise onPostExecute opens WebPaymentActivity with the returned SID,
 * or, with no reply or no SID, shows the generic error and finishes the same way.
 */
public class PaymentRequestTask extends AsyncTask<Void,Void,Void> implements Constants, ResultCodes {
	Activity activity;
	List<RequestDict> params;
	List<RequestDict> preParams;
	/**
	 * Built only inside a posted UI runnable, so it can still be null when a later runnable runs;
	 * hence the null checks before dismiss.
	 */
	Dialog customLoader=null;
	/**
	 * Written on the background thread and read in onPostExecute. It stays null when the reply
	 * stream is null or an exception is thrown before the root is read.
	 */
	Dict mainDict;
	public PaymentRequestTask(Activity activity,List<RequestDict> params,List<RequestDict> preParams) {
		this.activity=activity;
		this.params=params;
		this.preParams=preParams;
	}
	@Override
	protected Void doInBackground(Void... params) {
		try {
			// A Dialog must be built on the UI thread. The runnable is only posted, so the request
			// below may start before the loader appears.
			this.activity.runOnUiThread(new Runnable() {
	        	public void run() 
	        	{	   
	        		customLoader=new Dialog(activity,R.style.dialogTheme);
	        		customLoader.setCancelable(false);
	        		customLoader.setTitle(R.string.splashScreenLoadingText);
	        		customLoader.setContentView(R.layout.custom_layout);
	        		customLoader.show();
	        	}
	        });
			CommonHttpPostConnection connection = CommonHttpPostConnection.getInstance("PRICE", Tools.prepareDefaultConnectionParameters(null, activity));	
			connection.setRequestPreParameters(this.preParams);
			connection.setRequestParameters(this.params);
			InputStream resultStream=connection.connect(null);
			// With a null stream nothing is parsed, and mainDict stays null, so onPostExecute
			// shows the generic error.
			if(resultStream!=null){
				PListXMLParser parser = new PListXMLParser();
		        PListXMLHandler handler = new PListXMLHandler();
		        parser.setHandler(handler);
		        parser.parse(Tools.convertInpuStreamToString(resultStream));
		        PList actualPList = ((PListXMLHandler)parser.getHandler()).getPlist();
		        mainDict=(Dict) actualPList.getRootElement();
		        // Only a False status leads to error handling here; any other status leaves
		        // mainDict for onPostExecute to check for a SID.
		        if(mainDict.getConfigurationObject("status") instanceof False){
		        	// The null check keeps getValue from running on a missing errorCode; a missing
		        	// code falls through to the generic "Error! " toast.
		        	if((mainDict.getConfigurationInteger("errorCode")==null? false:true) && (mainDict.getConfigurationInteger("errorCode").getValue().intValue()==CANNOT_BOOK_FLIGHT)){
		        		activity.runOnUiThread(new Runnable() {
		        			public void run() 
		        			{	
		        				Toast.makeText(activity,activity.getResources().getString(R.string.cannotBook),Toast.LENGTH_LONG).show();
		        				if(customLoader!=null){
		        					customLoader.dismiss();
		        				}	
		        			}
		        		});
		        	}else if((mainDict.getConfigurationInteger("errorCode")==null? false:true) && (mainDict.getConfigurationInteger("errorCode").getValue().intValue()==SESSION_EXPIRED)){
		        		activity.runOnUiThread(new Runnable() {
		        			public void run() 
		        			{	
		        				Toast.makeText(activity,activity.getResources().getString(R.string.sessionExpired),Toast.LENGTH_LONG).show();
		        				if(customLoader!=null){
		        					customLoader.dismiss();
		        				}	

		        			}
		        		});
		        		
		        	}else{ 
		        		activity.runOnUiThread(new Runnable() {
	        				public void run() 
	        				{				

	        					Toast.makeText(activity,"Error! ", Toast.LENGTH_LONG).show();
	        					if(customLoader!=null){
		        					customLoader.dismiss();
		        				}
	        				}
	        		});
		        	}
		        	// Runnables posted to the main thread run in order, so the chosen toast is
		        	// shown before the activity is finished.
		        	finishActivity();
		        }
				
			}
		} catch (Exception e) {
			// Catches parse and cast failures as well as network ones; mainDict may already be set
			// when this runs.
			Log.e(getClass().getName(), e.getMessage(),e);
			finishActivity();
		}
		return null;
	}
	
	/**
	 * Dismisses the loader, sets result 20 with the activity's own intent, finishes it and asks to
	 * cancel this task, all on the UI thread.
	 */
	private void finishActivity() {
		activity.runOnUiThread(new Runnable() {
			public void run() {
				if(customLoader!=null){
					customLoader.dismiss();
				}
				activity.setResult(KILL_ACTIVITY, activity.getIntent());
				activity.finish();
				// Once cancel takes effect before the result is delivered, AsyncTask calls
				// onCancelled instead of onPostExecute.
				cancel(true);
			}
		});
	}
	@Override
	protected void onPostExecute(Void result) 
	{	
		// The key is looked up as "SID"; Locale.ENGLISH keeps the upper-casing the same on every
		// device locale.
		if(mainDict!=null && mainDict.getConfigurationObject("result")!=null && ((Dict) mainDict.getConfigurationObject("result")).getConfiguration("sid".toUpperCase(Locale.ENGLISH))!=null){
			activity.runOnUiThread(new Runnable() {
				public void run() 
				{				
					customLoader.dismiss();
					Intent intent=new Intent(activity,WebPaymentActivity.class);
					Dict result =(Dict)mainDict.getConfigurationObject("result");
					Log.d(getClass().getName(), "SID: "+result.getConfiguration("sid".toUpperCase(Locale.ENGLISH)).getValue());
					intent.putExtra("sid", result.getConfiguration("sid".toUpperCase(Locale.ENGLISH)).getValue());
					
					// Request code 20; WebPaymentActivity's outcome comes back to this activity's
					// onActivityResult.
					activity.startActivityForResult(intent, 20);
				}
			});
		}else{
			// onPostExecute already runs on the UI thread, so the toast is shown directly.
			Toast.makeText(activity,"Error! ", Toast.LENGTH_LONG).show();
			finishActivity();
		}
	}
	

}
