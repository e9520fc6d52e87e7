/*
 * Holds the inbound leg of a flight result with the same Tripable fields as DepartureFlight, so
 * code typed against Tripable can read either one. All state lives in plain fields with one getter
 * and one setter each; nothing is computed, checked or copied. Object fields such as the airport
 * and airline lists are therefore null until set and shared with whoever set them.
 */
package gr.cyvarix.plist.flight;

import gr.cyvarix.db.model.Airline;
import gr.cyvarix.plist.Tripable;

import java.util.Date;
import java.util.LinkedList;
import java.util.List;

public class ReturnFlight implements Tripable {

	/**
	 * Null until setDuration runs; reading it in an int context before then throws
	 * NullPointerException.
	 */
	private Integer duration;
	private LinkedList<FlightAirport> flightAirports;
	private Date takeOffTime;
	private Date landingTime;
	private LinkedList<FlightAirline> flightAirlines;
	/**
	 * Starts at 0 and changes only through setStops; it is never counted from flightAirports.
	 */
	private int stops;
	/**
	 * Backs getMultiFlightTripables and setMultiFlightTripables despite the shorter name; any
	 * Tripable, including nested flights, may sit in it.
	 */
	private List<Tripable> tripables;
	private String flightNumber;
	private String aircraft;
	private boolean afterMidnightArrival;
	private boolean nextDayArrival;
	private boolean differentDepartureAirport;
	/**
	 * A plain int, so an unset waiting time reads as 0, the same as a real zero wait.
	 */
	private int waitingTime;
	private boolean multipleAirlines;
	/**
	 * Stays null until setNumberOfSeats runs, which lets callers tell a missing value from 0.
	 */
	private Integer numberOfSeats = null;
	private Airline rentedAirline;
	private String firstStopAirport;
	@Override
	public Integer getDuration() {
		return duration;
	}
	@Override
	public void setDuration(Integer duration) {
		this.duration = duration;
	}
	@Override
	public LinkedList<FlightAirport> getFlightAirports() {
		return flightAirports;
	}
	@Override
	public void setFlightAirports(LinkedList<FlightAirport> flightAirports) {
		this.flightAirports = flightAirports;
	}
	@Override
	public Date getTakeOffTime() {
		return takeOffTime;
	}
	@Override
	public void setTakeOffTime(Date takeOffTime) {
		this.takeOffTime = takeOffTime;
	}
	@Override
	public Date getLandingTime() {
		return landingTime;
	}
	@Override
	public void setLandingTime(Date landingTime) {
		this.landingTime = landingTime;
	}
	@Override
	public LinkedList<FlightAirline> getFlightAirlines() {
		return flightAirlines;
	}
	@Override
	public void setFlightAirlines(LinkedList<FlightAirline> flightAirlines) {
		this.flightAirlines = flightAirlines;
	}

	@Override
	public String toString() {
		// Covers duration, airports, times, airlines and stops only; segments, flight number and
		// the flags do not appear in the output.
		return "ReturnFlight [duration=" + duration + ", flightAirports="
				+ flightAirports + ", takeOffTime=" + takeOffTime
				+ ", landingTime=" + landingTime + ", flightAirlines="
				+ flightAirlines + ", stops=" + stops + "]";
	}
	@Override
	public int getStops() {
		return stops;
	}
	@Override
	public void setStops(int stops) {
		this.stops = stops;
	}
	@Override
	public List<Tripable> getMultiFlightTripables() {
		return tripables;
	}
	@Override
	public void setMultiFlightTripables(List<Tripable> tripables) {
		// The list reference is kept as given, so the caller and this object see the same
		// segments.
		this.tripables = tripables;
	}
	@Override
	public String getFlightNumber() {
		return flightNumber;
	}
	@Override
	public void setFlightNumber(String number) {
		this.flightNumber = number;
	}
	@Override
	public String getAircraft() {
		return aircraft;
	}
	@Override
	public void setAircraft(String aircraft) {
		this.aircraft = aircraft;
	}
	@Override
	public boolean isAfterMidnightArrival() {
		return afterMidnightArrival;
	}
	@Override
	public void setAfterMidnightArrival(boolean afterMidnightArrival) {
		this.afterMidnightArrival = afterMidnightArrival;
	}
	@Override
	public boolean isNextDayArrival() {
		return nextDayArrival;
	}
	@Override
	public void setNextDayArrival(boolean nextDayArrival) {
		this.nextDayArrival = nextDayArrival;
	}
	@Override
	public boolean isDifferentDepartureAirport() {
		return differentDepartureAirport;
	}
	@Override
	public void setDifferentDepartureAirport(boolean differentDepartureAirport) {
		this.differentDepartureAirport = differentDepartureAirport;
	}
	@Override
	public int getWaitingTime() {
		return waitingTime;
	}
	@Override
	public void setWaitingTime(int waitingTime) {
		this.waitingTime = waitingTime;
	}
	@Override
	public boolean isMultipleAirlines() {
		return multipleAirlines;
	}
	@Override
	public void setMultipleAirlines(boolean multipleAirlines) {
		this.multipleAirlines = multipleAirlines;
	}
	@Override
	public Integer getNumberOfSeats() {
		return numberOfSeats;
	}
	@Override
	public void setNumberOfSeats(Integer numberOfSeats) {
		this.numberOfSeats = numberOfSeats;
	}
	@Override
	public Airline getRentedAirline() {
		return rentedAirline;
	}
	@Override
	public void setRentedAirline(Airline rentedAirline) {
		this.rentedAirline = rentedAirline;
	}
	@Override
	public String getFirstStopAirport() {
		return firstStopAirport;
	}
	@Override
	public void setFirstStopAirport(String firstStopAirport) {
		this.firstStopAirport = firstStopAirport;
	}


}
