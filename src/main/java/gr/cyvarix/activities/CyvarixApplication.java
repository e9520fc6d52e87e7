package gr.cyvarix.activities;

import android.app.Application;

import gr.cyvarix.activities.models.Passenger;
import gr.cyvarix.db.model.Airline;
import gr.cyvarix.plist.flightDetails.FlightDetails;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Application-wide state shared between the screens: the airline filter, the last server response
 * stream, the chosen flight and the passengers being booked.
 */
public class CyvarixApplication extends Application {

	public static List<Passenger> passengers;

	public List<Airline> selectedAirlines = new ArrayList<Airline>();

	// Raw on purpose: the flight selector resets it with a HashSet<String>, the search result adds
	// Airline objects to it.
	@SuppressWarnings("rawtypes")
	public Set airlinesInTheSearchResult = new HashSet<Airline>();

	public int selectedItemIndex;

	public int itemResource;

	// One slot shared by the search, flight status and on-time requests.
	private InputStream inputStream;

	private FlightDetails flightDetails;

	private Passenger passenger;

	private String from;

	private String to;

	private String fromTitle;

	private String toTitle;

	public List<Airline> getSelectedAirlines() {
		return selectedAirlines;
	}

	public void setSelectedAirlines(List<Airline> selectedAirlines) {
		this.selectedAirlines = selectedAirlines;
	}

	@SuppressWarnings("unchecked")
	public Set<Airline> getAirlinesInTheSearchResult() {
		return airlinesInTheSearchResult;
	}

	public InputStream getInputStream() {
		return inputStream;
	}

	public void setInputStream(InputStream inputStream) {
		this.inputStream = inputStream;
	}

	public FlightDetails getFlightDetails() {
		return flightDetails;
	}

	public void setFlightDetails(FlightDetails flightDetails) {
		this.flightDetails = flightDetails;
	}

	public Passenger getPassenger() {
		return passenger;
	}

	public void setPassenger(Passenger passenger) {
		this.passenger = passenger;
	}

	public void setFrom(String from) {
		this.from = from;
	}

	public void setTo(String to) {
		this.to = to;
	}

	public String getFromTitle() {
		return fromTitle;
	}

	public void setFromTitle(String fromTitle) {
		this.fromTitle = fromTitle;
	}

	public String getToTitle() {
		return toTitle;
	}

	public void setToTitle(String toTitle) {
		this.toTitle = toTitle;
	}

}
