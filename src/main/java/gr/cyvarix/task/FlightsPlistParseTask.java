/*
 * Parses a flight search response in the background and fills the results screen with it.
 * doInBackground parses the stream into a plist and then reads it. An error status is reported
 * through the callback and ends the activity, while a good result is turned into Flight objects,
 * one thread per flight. Each flight thread updates state shared with the activity under locks:
 * the adapter, through the UI thread, plus the price range, the flight list and count, and the
 * application's airline list. onPostExecute then sorts the adapter by price, marks the task
 * finished and closes the stream.
 */
package gr.cyvarix.task;

import android.os.AsyncTask;
import android.util.Log;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.cyvarix.activities.R;

import gr.cyvarix.Constants;
import gr.cyvarix.activities.CyvarixApplication;
import gr.cyvarix.activities.FlightsActivity;
import gr.cyvarix.adapters.FlightsAdapter;
import gr.cyvarix.commons.CommonCallback;
import gr.cyvarix.commons.ResultCodes;
import gr.cyvarix.comparators.FlightSortByPriceComparator;
import gr.cyvarix.db.model.Airline;
import gr.cyvarix.plist.Currency;
import gr.cyvarix.plist.Tripable;
import gr.cyvarix.plist.flight.DepartureFlight;
import gr.cyvarix.plist.flight.Flight;
import gr.cyvarix.plist.flight.FlightAirline;
import gr.cyvarix.plist.flight.FlightAirport;
import gr.cyvarix.plist.flight.ReturnFlight;
import gr.cyvarix.plist.util.AirportType;
import gr.cyvarix.plist.xml.PListXMLHandler;
import gr.cyvarix.plist.xml.PListXMLParser;
import gr.cyvarix.plist.xml.domain.Dict;
import gr.cyvarix.plist.xml.domain.False;
import gr.cyvarix.plist.xml.domain.PList;
import gr.cyvarix.plist.xml.domain.PListObject;
import gr.cyvarix.plist.xml.domain.Real;
import gr.cyvarix.tools.GoogleEventsEnum;
import gr.cyvarix.tools.Tools;

import java.io.IOException;
import java.io.InputStream;
import java.util.LinkedList;
import java.util.List;

public class FlightsPlistParseTask extends AsyncTask<Void, Void, Void> implements Constants {

	FlightsAdapter flightsAdapter;
	InputStream responseStream;
	FlightsActivity flightsActivity;
	PListXMLParser parser;
	/**
	 * Set by cancel(). parseFlights checks it only before starting each flight thread, so threads
	 * already started still run to the end.
	 */
	boolean cancel;
	/**
	 * False while values are read, and set true on the UI thread only after the final price sort.
	 * It is read through isTaskFinished.
	 */
	boolean taskFinished;
	CommonCallback<String> callback;

	PListXMLHandler handler;

	public FlightsPlistParseTask(FlightsAdapter flightsAdapter, InputStream responseStream,
			FlightsActivity flightsActivity, CommonCallback<String> callback) {
		super();
		this.flightsAdapter = flightsAdapter;
		this.responseStream = responseStream;
		this.flightsActivity = flightsActivity;
		this.callback = callback;
	}

	@Override
	protected Void doInBackground(Void... params) {
		// Any exception from parsing or reading, including an interrupted join, finishes the
		// activity with KILL_ACTIVITY. The progress bar is hidden in either case.
		try {
			parse(responseStream);
			// retrieveValues reads the handler that parse sets up, so parse must run first.
			retrieveValues();
		} catch (Exception e) {
			killActivity();
			Log.d(getClass().getName(), e.getMessage(), e);
		} finally {
			flightsActivity.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					flightsActivity.progressBar.setVisibility(ProgressBar.GONE);
				}
			});
		}
		return null;
	}

	/**
	 * Callable from the background thread because the work is posted through runOnUiThread. The
	 * activity's own intent is returned with the KILL_ACTIVITY result code.
	 */
	private void killActivity() {
		flightsActivity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				flightsActivity.progressBar.setVisibility(ProgressBar.GONE);
				flightsActivity.setResult(KILL_ACTIVITY, flightsActivity.getIntent());
				flightsActivity.finish();
			}
		});
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.os.AsyncTask#onPostExecute(java.lang.Object)
	 */
	@Override
	protected void onPostExecute(Void result) {
		// The sort is posted from a separate thread after a 10 ms pause, and taskFinished becomes
		// true only once the sort and refresh have run. The add runnables were posted before the
		// flight threads were joined, so they sit ahead of this sort in the UI queue.
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					Thread.sleep(10);
					flightsActivity.runOnUiThread(new Runnable() {

						@Override
						public void run() {
							flightsAdapter.sort(new FlightSortByPriceComparator(true));
							flightsAdapter.notifyDataSetChanged();
							taskFinished = true;
						}
					});

				} catch (InterruptedException e) {
					Log.e(FlightsPlistParseTask.class.getName(), e.getMessage(), e);
				}
			}
		}).start();

		// The stream is closed only here, after parsing has consumed it, and a close failure is
		// only logged.
		if (responseStream != null) {
			try {
				responseStream.close();
			} catch (IOException e) {
				Log.e(FlightsAsyncTask.class.getName(), e.getMessage(), e);
			}
		}
	}

	private void parse(InputStream responseStream) throws Exception {
		parser = new PListXMLParser();
		handler = new PListXMLHandler();
		parser.setHandler(handler);
		parser.parse(Tools.convertInpuStreamToString(responseStream));

	}

	/**
	 * Called concurrently from the flight threads, hence the lock on the task. The price is
	 * truncated to an int, and 0 counts as no minimum yet: prices 120.9 then 99.5 give 120, then
	 * 99.
	 */
	private void prepareMinimumPrice(Flight flight) {
		synchronized (this) {
			if (flightsActivity.minimumPrice == 0
					|| new Float(flight.getPrice()).intValue() <= flightsActivity.minimumPrice) {
				flightsActivity.minimumPrice = new Integer(new Float(flight.getPrice()).intValue());
			}
		}
	}

	/**
	 * Same pattern for the maximum: prices 99.5 then 120.9 give 99, then 120.
	 */
	private void prepareMaximumPrice(Flight flight) {
		synchronized (this) {
			if (flightsActivity.maximumPrice == 0
					|| new Float(flight.getPrice()).intValue() >= flightsActivity.maximumPrice) {
				flightsActivity.maximumPrice = new Integer(new Float(flight.getPrice()).intValue());
			}
		}
	}

	/**
	 * Callable from the flight threads because both the toast and the finish run through
	 * runOnUiThread.
	 */
	private void showToast(final String message, final boolean finishContext) {
		flightsActivity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				Toast.makeText(flightsActivity, message, Toast.LENGTH_LONG).show();
				if (finishContext) {
					flightsActivity.finish();
				}
			}
		});
	}

	/**
	 * Sets the flag that parseFlights checks, then cancels the AsyncTask with interruption. A
	 * background thread blocked in join then throws InterruptedException, and doInBackground
	 * finishes the activity.
	 */
	public void cancel() {
		this.cancel = true;
		this.cancel(true);
	}

	/**
	 * The handler's plist and its root element must both exist; otherwise an Error! toast finishes
	 * the activity. A false status reports through the callback on the UI thread. Any other status
	 * parses the currency and flights and records a success event.
	 */
	private void retrieveValues() throws Exception {
		taskFinished = false;
		if (((PListXMLHandler) parser.getHandler()).getPlist() != null
				&& ((PListXMLHandler) parser.getHandler()).getPlist().getRootElement() != null) {
			PList actualPList = ((PListXMLHandler) parser.getHandler()).getPlist();
			Dict mainContainer = (Dict) actualPList.getRootElement();
			// a false status means the search failed
			if (mainContainer.getConfigurationObject("status") instanceof False) {
				// Only an integer errorCode equal to SESSION_EXPIRED gets the session-expired
				// message. A missing or different code gets the generic Error! message, and only
				// when a callback is set.
				if (mainContainer.getConfigurationInteger("errorCode") != null
						&& mainContainer.getConfigurationInteger("errorCode").getValue().equals(ResultCodes.SESSION_EXPIRED)) {
					flightsActivity.runOnUiThread(new Runnable() {

						@Override
						public void run() {
							if (callback != null) {
								// The second element is the error code.
								callback.onCallBack(new String[] {
										flightsActivity.getResources().getString(R.string.sessionExpired),
										String.valueOf(ResultCodes.SESSION_EXPIRED) });
								killActivity();
							}
						}
					});
				} else if (callback != null) {
					flightsActivity.runOnUiThread(new Runnable() {

						@Override
						public void run() {
							if (callback != null) {
								// Here the second element is the literal text errorCode rather
								// than a numeric code.
								callback.onCallBack(new String[] { "Error!", new String("errorCode") });
								killActivity();
							}
						}
					});
				}
				// Marking the task cancelled means onPostExecute does not run, so no sort,
				// finished flag or stream close follows an error status.
				cancel(true);
			} else {
				Dict resultDict = (Dict) mainContainer.getConfigurationObject("result");
				// An empty or missing flights array shows a toast and finishes the activity.
				// Parsing still goes on, but adds nothing.
				if (resultDict.getConfigurationArray("flights") == null
						|| resultDict.getConfigurationArray("flights").size() == 0) {
					showToast(flightsActivity.getResources().getString(R.string.noFlightFound), true);
				}
				parseCurrency(resultDict);
				parseFlights(resultDict);
				trackGoogleEvent();
			}
		} else {
			showToast("Error!", true);
		}
	}

	/**
	 * A currency dict, when present, must hold code and symbol entries.
	 */
	private void parseCurrency(Dict resultDict) {
		Dict currency = (Dict) resultDict.getConfigurationObject("currency");
		if (currency != null) {
			Currency currencyObject = new Currency();
			currencyObject.setCode(currency.getConfiguration("code").getValue());
			currencyObject.setSymbol(currency.getConfiguration("symbol").getValue());
		}
	}

	private void parseFlights(Dict resultDict) throws InterruptedException {
		if (resultDict.getConfigurationArray("flights") == null) {
			return;
		}
		// One thread is started per flight, so flights reach the adapter in no fixed order. All are
		// joined before the task ends, so onPostExecute sorts only once every flight is in.
		List<Thread> flightThreads = new LinkedList<Thread>();
		for (final PListObject pListObject : resultDict.getConfigurationArray("flights")) {
			if (cancel) {
				break;
			}
			Thread flightThread = new Thread(new Runnable() {

				@Override
				public void run() {
					// Each flight dict needs an id that parses as an int and a Real price. A
					// return leg is parsed only when a return entry exists.
					Dict flightDict = (Dict) pListObject;
					Flight flight = new Flight();
					flight.setId(Integer.parseInt(flightDict.getConfiguration("id").getValue()));
					flight.setPrice(((Real) flightDict.getConfigurationObject("price")).getValue());

					Tripable departureFlight = prepareFlightDetails(flightDict, "departure");
					flight.setDepartureFlight(departureFlight);
					if (flightDict.getConfigurationObject("return") != null) {
						Tripable returnFlight = prepareFlightDetails(flightDict, "return");
						flight.setReturnFlight(returnFlight);
						prepareMultipleAirline(departureFlight, returnFlight);
					}
					prepareMinimumPrice(flight);
					prepareMaximumPrice(flight);

					addToFlightAdapter(flight);

					// For return trips, prepareMultipleAirline flags the departure leg when the
					// legs' airline codes differ, and that flag keeps the flight's airline out of
					// the application's list.
					if (!departureFlight.isMultipleAirlines()) {
						synchronized (FlightsPlistParseTask.this) {
							((CyvarixApplication) flightsActivity.getApplication()).getAirlinesInTheSearchResult().add(
									convertFlightAirlineToAirline(departureFlight.getFlightAirlines().get(0)));
						}
					}
					// The shared flight list is locked on itself, while the count and airline list
					// are locked on the task, as the price updates are.
					synchronized (flightsActivity.getFlights()) {
						flightsActivity.getFlights().add(flight);
					}
					synchronized (FlightsPlistParseTask.this) {
						flightsActivity.numberOfFlights++;
					}
				}

			});
			flightThreads.add(flightThread);
			flightThread.start();

		}
		for (Thread flightThread : flightThreads) {
			flightThread.join();
		}
	}

	/**
	 * For each departure and return airline pair whose codes differ, the departure leg is flagged
	 * first, and continue skips the return check for that pair. The return leg is therefore
	 * flagged only by a later differing pair. With one airline per leg, as prepareFlightDetails
	 * builds them, codes X1 and Y2 flag the departure leg alone.
	 */
	private void prepareMultipleAirline(Tripable departureFlight, Tripable returnFlight) {
		List<FlightAirline> flightDepartureAirlines = departureFlight.getFlightAirlines();
		List<FlightAirline> flightReturnAirlines = returnFlight.getFlightAirlines();
		for (FlightAirline flightDepartureAirline : flightDepartureAirlines) {
			for (FlightAirline flightReturnAirline : flightReturnAirlines) {
				if (!flightDepartureAirline.getCode().equals(flightReturnAirline.getCode())
						&& !departureFlight.isMultipleAirlines()) {
					departureFlight.setMultipleAirlines(true);
					continue;
				}
				if (!flightReturnAirline.getCode().equals(flightDepartureAirline.getCode())
						&& !returnFlight.isMultipleAirlines()) {
					returnFlight.setMultipleAirlines(true);
				}
			}
		}
	}

	private Airline convertFlightAirlineToAirline(FlightAirline flightDepartureAirline) {
		Airline airline = new Airline();
		airline.setAilineCode(flightDepartureAirline.getCode());
		airline.setAirlineName(flightDepartureAirline.getName());
		return airline;
	}

	/**
	 * flightType is both the leg key in the flight dict and the type switch: departure yields a
	 * DepartureFlight, and any other value a ReturnFlight. Airports are stored take-off first,
	 * landing second, and the leg gets exactly one airline. takeOffAirport, landingAirport, both
	 * dates, duration, airline and stops must be present, while firstStop is optional.
	 */
	private Tripable prepareFlightDetails(Dict flightDict, String flightType) {
		LinkedList<FlightAirport> flightAirports = new LinkedList<FlightAirport>();
		Tripable tripable = null;
		if (flightType.equals("departure")) {
			tripable = new DepartureFlight();
		} else {
			tripable = new ReturnFlight();
		}
		Dict legDict = (Dict) (flightDict.getConfigurationObject(flightType));
		gr.cyvarix.plist.xml.domain.String departureAirportCode = ((Dict) legDict
				.getConfigurationObject("takeOffAirport")).getConfiguration("code");

		FlightAirport departureFlightAirport = new FlightAirport();
		departureFlightAirport.setCode(departureAirportCode.getValue());
		departureFlightAirport.setAirportType(AirportType.DepartureAirport);

		flightAirports.add(departureFlightAirport);

		Dict landingAirport = (Dict) legDict.getConfigurationObject("landingAirport");
		FlightAirport landingFlightAirport = new FlightAirport();
		landingFlightAirport.setCode(landingAirport.getConfiguration("code").getValue());
		landingFlightAirport.setAirportType(AirportType.LandingAirport);

		flightAirports.add(landingFlightAirport);
		tripable.setFlightAirports(flightAirports);

		tripable.setTakeOffTime(Tools.pareseResponseStringToDateWithTime(legDict.getConfiguration("takeOffDate")
				.getValue()));
		tripable.setLandingTime(Tools.pareseResponseStringToDateWithTime(legDict.getConfiguration("landingDate")
				.getValue()));

		if (legDict.getConfiguration("firstStop") != null) {
			tripable.setFirstStopAirport(legDict.getConfiguration("firstStop").getValue());
		}
		tripable.setDuration(legDict.getConfigurationInteger("duration").getValue());

		Dict airline = (Dict) legDict.getConfigurationObject("airline");
		LinkedList<FlightAirline> flightAirlines = new LinkedList<FlightAirline>();
		FlightAirline flightAirline = new FlightAirline();
		flightAirline.setCode(airline.getConfiguration("code").getValue());
		flightAirline.setName(airline.getConfiguration("name").getValue());
		flightAirlines.add(flightAirline);
		tripable.setFlightAirlines(flightAirlines);

		int stops = legDict.getConfigurationInteger("stops").getValue();
		tripable.setStops(stops);
		return tripable;
	}

	/**
	 * Adapter changes are posted to the UI thread because this is called from a flight thread.
	 */
	private void addToFlightAdapter(final Flight flight) {
		flightsActivity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				flightsActivity.flightsAdapter.add(flight);
				flightsActivity.flightsAdapter.notifyDataSetChanged();
			}
		});
	}

	/**
	 * @return the taskFinished
	 */
	public boolean isTaskFinished() {
		return taskFinished;
	}

	/**
	 * Reached only after a non-false status and a completed flight parse.
	 */
	private void trackGoogleEvent() {
		Tools.trackEvent(GoogleEventsEnum.flight.name(), GoogleEventsEnum.search.name(),
				GoogleEventsEnum.success.name(), this);
	}

}
