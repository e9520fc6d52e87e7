/*
 * Runs a flight search request off the UI thread and then opens the flight results screen.
 * executeTask sends the request parameters through a connection obtained under the SEARCH key. It
 * stores the response stream on the application object instead of returning it as the task result.
 * onPostExecute builds display labels and extras from the same parameter list and starts the
 * results activity. Request failures are caught inside executeTask, logged and reported with a
 * network-issue toast, and the results screen is still started afterwards.
 */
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
import gr.cyvarix.activities.FlightsActivity;
import gr.cyvarix.commons.CommonHttpPostConnection;
import gr.cyvarix.services.search.RequestDict;
import gr.cyvarix.tools.Tools;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.List;

import org.apache.http.client.ClientProtocolException;

public class FlightsAsyncTask extends AsyncTask<Void, Integer, Void> implements Constants {

	private Activity activity;
	List<RequestDict> requestParameters;
	Application application;

	public FlightsAsyncTask(Application application, Activity activity, List<RequestDict> requestParameters) {
		this.activity = activity;
		this.requestParameters = requestParameters;
		this.application = application;

	}

	@Override
	protected Void doInBackground(Void... params) {

		try {
			executeTask();
		} catch (Exception e) {
			Log.e(getClass().getName(), e.getMessage(), e);
			// retry once
			try {
				executeTask();
			} catch (UnsupportedEncodingException e1) {
				Log.e(getClass().getName(), e1.getMessage(), e1);
			} catch (ClientProtocolException e1) {
				Log.e(getClass().getName(), e1.getMessage(), e1);
			} catch (IOException e1) {
				Log.e(getClass().getName(), e1.getMessage(), e1);
			}

		}
		return null;
	}

	/**
	 * Clears the stored stream, sends the request and keeps its response stream on the
	 * application. Every exception, including an interrupted sleep, is caught here. It is shown as
	 * a toast through runOnUiThread, because this runs on the background thread, and then logged.
	 * So this method returns normally even when the request fails.
	 */
	private void executeTask() throws UnsupportedEncodingException, IOException, ClientProtocolException {
		try {
			Thread.sleep(10);
			// A failed request leaves no stream, so an earlier search's stream is not read again.
			((CyvarixApplication) application).setInputStream(null);
			CommonHttpPostConnection httpCommon = CommonHttpPostConnection.getInstance("SEARCH",
					Tools.prepareDefaultConnectionParameters(null, activity));
			httpCommon.resetHttpClient();
			httpCommon.setRequestParameters(requestParameters);
			((CyvarixApplication) application).setInputStream(httpCommon.connect(null));
		} catch (Exception e) {
			activity.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					Toast.makeText(activity, R.string.networkIssue, Toast.LENGTH_LONG).show();
				}
			});
			Log.e(FlightsAsyncTask.class.getName(), e.getMessage(), e);
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.os.AsyncTask#onPostExecute(java.lang.Object)
	 */
	@Override
	protected void onPostExecute(Void result) {

		// Runs on the UI thread once doInBackground returns. The keys from, to, departureDate and
		// tripType must be in the parameter list: a missing one makes the lookup return null, and
		// the toString or equals calls here then throw. roundTrip must hold a Boolean.
		Intent flightsIntent = new Intent(activity, FlightsActivity.class);
		String flightCodeDetailsLabel = new StringBuilder(getParameterValueByDictName("from").toString()).append("-")
				.append(getParameterValueByDictName("to").toString()).toString();
		String returnFlightDetailsLabel = Tools.formateDateToNiceViewMinimumForFlights(getParameterValueByDictName(
				"departureDate").toString());
		if (getParameterValueByDictName("tripType").equals("RETURNTRIP")) {
			// For from ATH and to LHR the label starts as ATH-LHR, and a return trip appends the
			// origin again, giving ATH-LHR-ATH.
			flightCodeDetailsLabel = new StringBuilder(flightCodeDetailsLabel).append("-")
					.append(getParameterValueByDictName("from").toString()).toString();
			returnFlightDetailsLabel = new StringBuilder(returnFlightDetailsLabel).append("-").append(
					Tools.formateDateToNiceViewMinimumForFlights(getParameterValueByDictName(
							"returnDate").toString())).toString();
		}

		Log.d(getClass().getName(), "flightDates label: " + returnFlightDetailsLabel);

		flightsIntent.putExtra("flightCodeDetailsLabel", flightCodeDetailsLabel);
		flightsIntent.putExtra("returnFlightDetailsLabel", returnFlightDetailsLabel);
		flightsIntent.putExtra("from", getParameterValueByDictName("from").toString());
		flightsIntent.putExtra("to", getParameterValueByDictName("to").toString());
		flightsIntent.putExtra("roundTrip", (Boolean) getParameterValueByDictName("roundTrip"));

		// Request code 0 is what the calling activity receives back in onActivityResult when the
		// results screen ends.
		activity.startActivityForResult(flightsIntent, 0);
	}

	/**
	 * Scans the list in order for the first entry whose key equals the given name. With duplicate
	 * keys the first one wins, and an absent key yields null.
	 */
	private Object getParameterValueByDictName(String key) {
		for (RequestDict requestDict : requestParameters) {
			if (requestDict.getKey().equals(key)) {
				return requestDict.getValue();
			}
		}
		return null;
	}
}
