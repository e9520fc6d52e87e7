/*
 * Turns a plist XML stream into flight objects for subclasses. The constructor starts a worker
 * thread that waits 100 ms, reads the whole stream into a string, parses it into the shared
 * mainDict and checks its status node. Only a True status leads to retrieveValues, which therefore
 * runs on that worker thread, and a non-null stream is closed afterwards. Subclasses then read the
 * payload through getMainDictResult and build Tripable objects with prepareFlightDetails, which
 * fills each leg and its segments from nested dicts through prepareFlightAirports. A False status
 * carrying the session-expired error code is reported to the callback on the UI thread.
 */
package gr.cyvarix.plist.helper;

import android.app.Activity;
import android.util.Log;

import gr.cyvarix.Constants;
import gr.cyvarix.commons.CommonCallback;
import gr.cyvarix.commons.ResultCodes;
import gr.cyvarix.db.model.Airline;
import gr.cyvarix.plist.Tripable;
import gr.cyvarix.plist.flight.DepartureFlight;
import gr.cyvarix.plist.flight.FlightAirline;
import gr.cyvarix.plist.flight.FlightAirport;
import gr.cyvarix.plist.flight.ReturnFlight;
import gr.cyvarix.plist.helper.exceptions.NoPlistStatusTypeSupprtedException;
import gr.cyvarix.plist.util.AirportType;
import gr.cyvarix.plist.xml.PListXMLHandler;
import gr.cyvarix.plist.xml.PListXMLParser;
import gr.cyvarix.plist.xml.domain.Array;
import gr.cyvarix.plist.xml.domain.Dict;
import gr.cyvarix.plist.xml.domain.False;
import gr.cyvarix.plist.xml.domain.PList;
import gr.cyvarix.plist.xml.domain.True;
import gr.cyvarix.tools.Tools;

import java.io.IOException;
import java.io.InputStream;
import java.util.LinkedList;
import java.util.List;

/**
 * Parses a plist XML response on a worker thread. Only when its status is a True node does it hand
 * the parsed root to retrieveValues.
 */
public abstract class AbstractPlistSupportHelper implements Constants, ResultCodes{
	PListXMLParser parser;
	PListXMLHandler handler;
	/**
	 * Root dict of the last parsed response, set on the worker thread in parse and read by
	 * isStatusOk, getMainDictResult and subclasses; it stays null until a non-null stream has been
	 * parsed.
	 */
	Dict mainDict;
	/**
	 * May be null; isStatusOk checks it before use.
	 */
	CommonCallback<String> callback; 
	
	/**
	 * Dict keys read by prepareFlightDetails and prepareFlightAirports; both entries are treated
	 * as optional in the response.
	 */
	public static final String NUMBER_OF_SEATS = "numberOfSeats";
	public static final String WITH_AIRCRAFT_OF = "withAircraftOf";
	
	
	
	/**
	 * Used by isStatusOk to post the session-expired callback onto the UI thread.
	 */
	private Activity activity;
	
	public AbstractPlistSupportHelper( final InputStream inputStream, Activity activity, CommonCallback<String> callback) { 
		this.activity = activity;
		this.callback = callback;
		// Parsing and status checking run off the calling thread, so the constructor returns at
		// once, before any result exists.
		new Thread(new Runnable() {
			@Override
			public void run() {
			
				try {
					// An interrupt during this pause skips parsing entirely and is only logged.
					Thread.sleep(100);
					boolean statusOk = parse(inputStream);
					// A False, missing or unsupported status stops here, so retrieveValues is not
					// called for such a response.
					if(statusOk) {
						retrieveValues(activity);
					}
				} catch(InterruptedException e) {
					Log.e(AbstractPlistSupportHelper.class.getName(), e.getMessage(), e);
				} finally {
					// The helper closes the stream itself, whether the status check passed, failed
					// or the thread was interrupted.
					if(inputStream != null) {
						try {
							inputStream.close();
						} catch (IOException e) {
							Log.e(AbstractPlistSupportHelper.class.getName(), e.getMessage(), e);
						}
					}
				}
			}
		}).start(); //Firing the control to another worker thread.
	}
	
	/**
	 * Runs on the worker thread after a True status, with mainDict already set; UI work done here
	 * has to be posted to the UI thread.
	 */
	public abstract void retrieveValues(Activity activity);

	/**
	 * Rebuilds the parser and handler on each call and stores the root in mainDict; with a null
	 * stream nothing is parsed and false is returned.
	 */
	private boolean parse(InputStream responseStream) {
		parser = new PListXMLParser();
		handler = new PListXMLHandler();
		parser.setHandler( handler );
		boolean statusOk = false;
		if(responseStream != null) {
			parser.parse(Tools.convertInpuStreamToString(responseStream));
			PList actualPList = ((PListXMLHandler) parser.getHandler()).getPlist();
			// The root element is expected to be a dict; the cast fails for any other plist root.
			mainDict = (Dict) actualPList.getRootElement();
			statusOk = isStatusOk();
		}
		return statusOk;
	}
	
	protected Tripable prepareFlightDetails(Dict flightDict, String flightType) {  //"departure" yields a DepartureFlight, any other type a ReturnFlight
		Tripable tripable = flightType.equals("departure") ? new DepartureFlight() : new ReturnFlight();
		// The same flightType string also selects the nested dict, so "departure" reads the
		// "departure" entry of flightDict.
		Dict departureDetailsDict = (Dict) flightDict.getConfigurationObject(flightType);
		prepareFlightAirports(tripable, departureDetailsDict);
		// Each segment gets its own DepartureFlight filled by the same field rules as the whole
		// leg, even on a return leg; with no "segments" array the list stays empty rather than
		// null.
		List<Tripable> multiFlightTripables = new LinkedList<Tripable>();
		if(departureDetailsDict.getConfigurationArray("segments") != null) {
			Array segments = departureDetailsDict.getConfigurationArray("segments");
			Log.d(this.getClass().getName(),"number of segments: " + segments.size());
			for(int i=0; i<segments.size(); i++) {
				Dict segmentDict = (Dict) segments.get(i);
				multiFlightTripables.add(prepareFlightAirports( new DepartureFlight(), segmentDict));
			}
		}
		tripable.setMultiFlightTripables(multiFlightTripables);
		// The seat count is optional; when it is absent the Tripable keeps its existing value.
		if(departureDetailsDict.getConfigurationInteger(NUMBER_OF_SEATS) != null) {
			Log.d(this.getClass().getName(), "NUMBER_OF_SEATS: " + departureDetailsDict.getConfigurationInteger(NUMBER_OF_SEATS).getValue());
			tripable.setNumberOfSeats(departureDetailsDict.getConfigurationInteger(NUMBER_OF_SEATS).getValue());
		}
		return tripable;
	}

	/**
	 * Fills the given Tripable in place and returns it, which lets segment parsing build and
	 * collect in one call. The keys takeOffAirport, landingAirport, takeOffDate, landingDate,
	 * duration and airline are read without null checks, while the later keys are optional.
	 */
	private Tripable prepareFlightAirports(Tripable tripable,
			Dict departureDetailsDict) {
		LinkedList<FlightAirport> airports = new LinkedList<FlightAirport>();
		
		gr.cyvarix.plist.xml.domain.String departureAirportCode = ((Dict)departureDetailsDict.getConfigurationObject("takeOffAirport")).getConfiguration("code");
		FlightAirport departureAirport = new FlightAirport();
		departureAirport.setCode(departureAirportCode.getValue());
		departureAirport.setAirportType(AirportType.DepartureAirport);
		// The list holds exactly two airports, departure first and landing second.
		airports.add(departureAirport);
		Dict landingAirportDict = (Dict)departureDetailsDict.getConfigurationObject("landingAirport");
		FlightAirport landingAirport = new FlightAirport();
		landingAirport.setCode(landingAirportDict.getConfiguration("code").getValue());
		landingAirport.setAirportType(AirportType.LandingAirport);
		airports.add(landingAirport);
		tripable.setFlightAirports(airports);
		
		tripable.setTakeOffTime(Tools.pareseResponseStringToDateWithTime(departureDetailsDict.getConfiguration("takeOffDate").getValue()));
		tripable.setLandingTime(Tools.pareseResponseStringToDateWithTime(departureDetailsDict.getConfiguration("landingDate").getValue()));
		tripable.setDuration(departureDetailsDict.getConfigurationInteger("duration").getValue());
		
		Dict airlineDict = (Dict) departureDetailsDict.getConfigurationObject("airline");
		LinkedList<FlightAirline> flightAirlines = new LinkedList<FlightAirline>();
		FlightAirline flightAirline = new FlightAirline();
		flightAirline.setCode(airlineDict.getConfiguration("code").getValue());
		flightAirline.setName(airlineDict.getConfiguration("name").getValue());
		flightAirlines.add(flightAirline);
		tripable.setFlightAirlines(flightAirlines);
		if(departureDetailsDict.getConfiguration("aircraft") != null) {
			tripable.setAircraft(departureDetailsDict.getConfiguration("aircraft").getValue());
		}
		// The code and name from the withAircraftOf dict become the Tripable's rented airline.
		if(departureDetailsDict.getConfigurationObject(WITH_AIRCRAFT_OF) != null) {
			Dict rentedAirlineDict = (Dict) departureDetailsDict.getConfigurationObject(WITH_AIRCRAFT_OF);
			Airline airline = new Airline();
			airline.setAilineCode(rentedAirlineDict.getConfiguration("code").getValue());
			airline.setAirlineName(rentedAirlineDict.getConfiguration("name").getValue());
			tripable.setRentedAirline(airline);
		}
		if(departureDetailsDict.getConfiguration("flightNumber") != null) {
			tripable.setFlightNumber(departureDetailsDict.getConfiguration("flightNumber").getValue());
		}
		// Each flag is true only when its key holds a True node, so a missing key reads as false.
		tripable.setAfterMidnightArrival(prepareBooleanValue("afterMidnightArrival", departureDetailsDict));
		tripable.setDifferentDepartureAirport(prepareBooleanValue("differentDepartureAirport", departureDetailsDict));
		tripable.setNextDayArrival(prepareBooleanValue("nextDayArrival", departureDetailsDict));
		if(departureDetailsDict.getConfigurationInteger("waitingTime") != null) {
			tripable.setWaitingTime(departureDetailsDict.getConfigurationInteger("waitingTime").getValue());
		}
		if(departureDetailsDict.getConfigurationInteger("stops") != null) {
			int stops = departureDetailsDict.getConfigurationInteger("stops").getValue();
			tripable.setStops(stops);
		}
		return tripable;
	}

	/**
	 * Returns true only for a True node; a missing key, a False node or any other node type gives
	 * false.
	 */
	private boolean prepareBooleanValue(String key, Dict dict) {
		boolean result = false;
		if(dict.getConfigurationObject(key) != null
			&& dict.getConfigurationObject(key) instanceof True) {
			result = true;
		}
		return result;
	}
	
	/**
	 * Maps the status node to a result: True gives true; False, a missing status or a null
	 * mainDict give false; any other node type is logged and also gives false. For example, a
	 * False status with errorCode equal to SESSION_EXPIRED returns false and also posts the
	 * callback.
	 */
	public boolean isStatusOk() {
		boolean result = false;
		try {
			if(mainDict != null && mainDict.getConfigurationObject("status")!= null) {
				if(mainDict.getConfigurationObject("status") instanceof False) {
					result = false;
					if(mainDict.getConfigurationInteger("errorCode") != null &&
						mainDict.getConfigurationInteger("errorCode").getValue().equals(SESSION_EXPIRED)) {
						// isStatusOk is reached from the worker thread, so the callback is posted
						// to the UI thread; it receives the message text first and the code as a
						// string second.
						activity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								if(callback != null) {
									callback.onCallBack(new String[]{"Session expired!", String.valueOf(SESSION_EXPIRED)});
								}
							}
						});
					}
				} else if(mainDict.getConfigurationObject("status") instanceof True) {
					result = true;
				} else {
					throw new NoPlistStatusTypeSupprtedException();
				}
			} else {
				result = false;
			}
		} catch (NoPlistStatusTypeSupprtedException e) {
			Log.e(this.getClass().getName(), e.getMessage(),e);
		}
		return result;
	}

	/**
	 * Throws before any response has been parsed; otherwise returns the root's "result" entry cast
	 * to Dict. mainDict is also set when the status was False, so this can read the result of an
	 * error response.
	 */
	public Dict getMainDictResult() {
		if(mainDict == null ) {
			throw new NullPointerException("No RESULT FOUND!");
		}
		return (Dict) mainDict.getConfigurationObject("result");
	}
}
