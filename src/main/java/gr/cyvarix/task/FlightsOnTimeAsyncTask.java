/*
 * Fetches on-time statistics for one flight off the UI thread and opens the on-time screen with
 * them. executeTask sends the request under the ON_TIME connection key and keeps the response
 * stream on the application object. onPostExecute reads that stream back and parses the plist
 * result. It packs the statistics, the flight number, the first airline and the city names of the
 * first two airports into the intent. Request failures show a network-issue toast. A failure while
 * parsing or looking up airports shows an on-time-unavailable toast and restores the details
 * screen instead of opening the new one.
 */
package gr.cyvarix.task;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.cyvarix.activities.R;

import gr.cyvarix.Constants;
import gr.cyvarix.Market;
import gr.cyvarix.activities.CyvarixApplication;
import gr.cyvarix.activities.FlightDetailsOnTimeActivity;
import gr.cyvarix.activities.FlightsDetailsActivity;
import gr.cyvarix.commons.CommonHttpPostConnection;
import gr.cyvarix.db.factory.CyvarixFactory;
import gr.cyvarix.plist.Tripable;
import gr.cyvarix.plist.xml.PListXMLHandler;
import gr.cyvarix.plist.xml.PListXMLParser;
import gr.cyvarix.plist.xml.domain.Dict;
import gr.cyvarix.plist.xml.domain.PList;
import gr.cyvarix.services.search.RequestDict;
import gr.cyvarix.tools.Tools;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.List;

import org.apache.http.client.ClientProtocolException;

public class FlightsOnTimeAsyncTask extends AsyncTask<Void, Integer, Void> implements Constants {

	private Activity activity;
	List<RequestDict> requestParameters;
	CyvarixApplication application;
	private Tripable tripable;

	public FlightsOnTimeAsyncTask(Application cyvarixApplication, Activity activity,
			List<RequestDict> requestParameters, Tripable tripable) {
		this.activity = activity;
		this.requestParameters = requestParameters;
		// The Application passed in must be a CyvarixApplication, or this cast throws
		// ClassCastException when the task is constructed.
		this.application = (CyvarixApplication) cyvarixApplication;
		this.tripable = tripable;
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
	 * Works like the search task's version: every exception is caught, shown as a toast on the UI
	 * thread and logged. The stored stream stays null when the request fails.
	 */
	private void executeTask() throws UnsupportedEncodingException, IOException, ClientProtocolException {
		try {
			Thread.sleep(10);
			// A failed request leaves no stream, so an earlier request's stream is not read again.
			application.setInputStream(null);
			CommonHttpPostConnection httpCommon = CommonHttpPostConnection.getInstance("ON_TIME",
					Tools.prepareDefaultConnectionParameters(null, activity));
			httpCommon.setRequestParameters(requestParameters);
			application.setInputStream(httpCommon.connect(null));
		} catch (Exception e) {
			activity.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					Toast.makeText(activity, R.string.networkIssue, Toast.LENGTH_LONG).show();
				}
			});
			Log.e(FlightsOnTimeAsyncTask.class.getName(), e.getMessage(), e);
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.os.AsyncTask#onPostExecute(java.lang.Object)
	 */
	@Override
	protected void onPostExecute(Void result) {
		// Any exception in this block, from parsing through the airport lookups, reaches the catch
		// below. That catch keeps the user on the details screen rather than opening the on-time
		// screen.
		try {
			Intent onTimeIntent = new Intent(activity, FlightDetailsOnTimeActivity.class);
			InputStream responseStream = application.getInputStream();
			PListXMLParser parser = new PListXMLParser();
			PListXMLHandler handler = new PListXMLHandler();
			parser.setHandler(handler);
			parser.parse(Tools.convertInpuStreamToString(responseStream));
			PList actualPList = ((PListXMLHandler) parser.getHandler()).getPlist();
			Dict mainContainer = (Dict) actualPList.getRootElement();
			// The response must be a plist whose root dict holds a result dict with integer
			// entries for sample and the three late percentages.
			Dict resultDict = (Dict) mainContainer.getConfigurationObject("result");
			Integer sample = resultDict.getConfigurationInteger("sample").getValue();
			resultDict.getConfigurationInteger("onTimePercent").getValue();
			// With late15Percent 10, late30Percent 5 and late45Percent 3, the on-time share sent
			// below is 100 - 10 - 5 - 3 = 82.
			Integer late15Percent = resultDict.getConfigurationInteger("late15Percent").getValue();
			Integer late30Percent = resultDict.getConfigurationInteger("late30Percent").getValue();
			Integer late45Percent = resultDict.getConfigurationInteger("late45Percent").getValue();
			onTimeIntent.putExtra("sample", sample);
			// on-time share is derived from the late percentages
			onTimeIntent.putExtra("onTimePercent", 100 - late15Percent - late30Percent - late45Percent);
			onTimeIntent.putExtra("late15Percent", late15Percent);
			onTimeIntent.putExtra("late30Percent", late30Percent);
			onTimeIntent.putExtra("late45Percent", late45Percent);
			onTimeIntent.putExtra("flightNumber", tripable.getFlightNumber());
			// Airline name and code come from the first airline of the leg only.
			onTimeIntent.putExtra("airlineName", tripable.getFlightAirlines().get(0).getName());
			onTimeIntent.putExtra("airlineCode", tripable.getFlightAirlines().get(0).getCode());
			// Each airport code is looked up in the local airport table by the airportId column,
			// and the first match's city name is used in the selected language. Index 0 is the
			// take-off airport and index 1 the landing airport, the order in which
			// FlightsPlistParseTask stores them. An empty lookup result throws into the catch.
			onTimeIntent.putExtra(
					"departureAirport",
					CyvarixFactory
							.getInstance(activity)
							.getAirportSQLite()
							.searchAirports(tripable.getFlightAirports().get(0).getCode(), "airportId").get(0)
							.getCityName(Market.getInstance().getSelectedLanguageColumnNum()));
			onTimeIntent.putExtra(
					"arrivalAirport",
					CyvarixFactory
							.getInstance(activity)
							.getAirportSQLite()
							.searchAirports(tripable.getFlightAirports().get(1).getCode(), "airportId").get(0)
							.getCityName(Market.getInstance().getSelectedLanguageColumnNum()));
			activity.startActivityForResult(onTimeIntent, ON_TIME_RESULT);
		} catch (Exception e) {
			Toast.makeText(activity, application.getResources().getString(R.string.onTimeUnavailable),
					Toast.LENGTH_LONG).show();
			// onPostExecute runs on the UI thread, so the details activity's static flag and views
			// can be changed here directly.
			FlightsDetailsActivity.pressedOnTime = false;
			activity.findViewById(R.id.emailFlightDetailButton).setVisibility(View.VISIBLE);
			activity.findViewById(R.id.loader).setVisibility(View.GONE);
		}
	}
}
