package gr.cyvarix.task;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.cyvarix.activities.R;

import gr.cyvarix.Constants;
import gr.cyvarix.activities.CyvarixApplication;
import gr.cyvarix.activities.FlightDetailsOnTimeActivity;
import gr.cyvarix.commons.CommonHttpPostConnection;
import gr.cyvarix.plist.xml.PListXMLHandler;
import gr.cyvarix.plist.xml.PListXMLParser;
import gr.cyvarix.plist.xml.domain.Array;
import gr.cyvarix.plist.xml.domain.Dict;
import gr.cyvarix.plist.xml.domain.PList;
import gr.cyvarix.services.search.RequestDict;
import gr.cyvarix.tools.Tools;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.List;

import org.apache.http.client.ClientProtocolException;

/**
 * Fetches a flight status in the background, hands the response stream over through the
 * application object, then parses it on the UI thread and opens FlightDetailsOnTimeActivity with
 * the fields as extras.
 */
public class FlightsStatusAsyncTask extends AsyncTask<Void,Integer,Void> implements Constants {
	private Activity activity;
	List<RequestDict>requestParameters;
	Application application;
	public FlightsStatusAsyncTask(Application application,Activity activity,List<RequestDict> requestParameters)
	{
		this.activity=activity;
		this.requestParameters=requestParameters;
		this.application=application;
	}

	@Override
	protected Void doInBackground(Void... params) {
		try {
			executeTask();
		} catch (Exception e) {
			Log.e(getClass().getName(), e.getMessage(),e);
			// retry once
			try {
				executeTask();
			} catch (UnsupportedEncodingException e1) {
				Log.e(getClass().getName(), e1.getMessage(),e1);
			} catch (ClientProtocolException e1) {
				Log.e(getClass().getName(), e1.getMessage(),e1);
			} catch (IOException e1) {
				Log.e(getClass().getName(), e1.getMessage(),e1);
			}
		}

		return null;
	}
	private void executeTask() throws UnsupportedEncodingException, IOException, ClientProtocolException
	{
		try{
			// add a short delay
			Thread.sleep(10l);
			// A failed request leaves no stream, so an earlier request's stream is not read again.
			((CyvarixApplication)application).setInputStream(null);
			// Every call gets its connection from getInstance under the "FLIGHT_STATUS" key with
			// default parameters built from the activity.
			CommonHttpPostConnection connection = CommonHttpPostConnection.getInstance("FLIGHT_STATUS", Tools.prepareDefaultConnectionParameters(null, activity));
			// The client is reset before the parameters are set, so this request's parameters go
			// out on a fresh client.
			connection.resetHttpClient();
			connection.setRequestParameters(requestParameters);
			((CyvarixApplication)application).setInputStream(connection.connect(null));
			
		}
		catch(Exception e)
		{
			activity.runOnUiThread(new Runnable() {
				public void run() 
				{				
					// The toast is posted to the UI thread because this method runs in the background.
					Toast.makeText(activity,R.string.networkIssue, Toast.LENGTH_LONG).show();
				}
			});
			Log.e(FlightsStatusAsyncTask.class.getName(), e.getMessage(),e);
			
		}
	}
	@Override
	protected void onPostExecute(Void result) {
		// Runs on the UI thread. The reply must be a plist whose root dict has a "result" dict
		// holding a "statuses" array; without the dict it is told as no flight found. A cast that
		// does not fit, or an empty array, throws here.
		Intent onTimeIntent=new Intent(activity,FlightDetailsOnTimeActivity.class);
		InputStream responseStream = ((CyvarixApplication)application).getInputStream();
		// No stream: the request failed and executeTask has shown the network toast.
		if (responseStream == null) {
			return;
		}
		PListXMLParser parser = new PListXMLParser();
		PListXMLHandler handler = new PListXMLHandler();
		parser.setHandler(handler);
		parser.parse(Tools.convertInpuStreamToString(responseStream)); 
		PList actualPList = ((PListXMLHandler)parser.getHandler()).getPlist();
		Dict mainContainer=(Dict)actualPList.getRootElement();
		Dict resultDict= (Dict)mainContainer.getConfigurationObject("result");
		// A failed reply (e.g. a flight that does not fly that day) has no result.
		if (resultDict == null) {
			Toast.makeText(activity, R.string.noFlightFound, Toast.LENGTH_LONG).show();
			return;
		}
		Array resultArray=resultDict.getConfigurationArray("statuses");
		Dict dict=(Dict)resultArray.get(0);
		String departureAirport=dict.getConfiguration("departureAirport").getValue();
		String arrivalAirport=dict.getConfiguration("arrivalAirport").getValue();
		String scheduledDepartureDate=dict.getConfiguration("scheduledDepartureDate").getValue();
		String scheduledArrivalDate=dict.getConfiguration("scheduledArrivalDate").getValue();
		String estimatedArrivalDate=dict.getConfiguration("estimatedArrivalDate").getValue();
		String status=dict.getConfiguration("status").getValue();
		String aircraft=dict.getConfiguration("aircraft").getValue();
		onTimeIntent.putExtra("departureAirport", departureAirport);
		onTimeIntent.putExtra("arrivalAirport", arrivalAirport);
		onTimeIntent.putExtra("scheduledDepartureDate", scheduledDepartureDate);
		onTimeIntent.putExtra("scheduledArrivalDate", scheduledArrivalDate);
		onTimeIntent.putExtra("estimatedArrivalDate", estimatedArrivalDate);
		onTimeIntent.putExtra("status", status);
		onTimeIntent.putExtra("aircraft", aircraft);
		activity.startActivity(onTimeIntent);
	}


}
