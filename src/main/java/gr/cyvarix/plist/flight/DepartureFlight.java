/*
 * Holds one outbound leg of a flight result as a plain mutable bean behind the Tripable contract,
 * so callers can treat it and ReturnFlight alike. Each setter stores the passed reference and each
 * getter hands it back, so lists and Dates are shared with the caller rather than copied. No
 * method derives one field from another; the flags, counts and times are only as consistent as the
 * code that fills them.
 */
package gr.cyvarix.plist.flight;

import gr.cyvarix.db.model.Airline;
import gr.cyvarix.plist.Tripable;

import java.util.Date;
import java.util.LinkedList;
import java.util.List;

public class DepartureFlight implements Tripable {

	/**
	 * Boxed, so it stays null until setDuration runs; unboxing it into an int before then throws
	 * NullPointerException.
	 */
	private Integer duration;
	private LinkedList<FlightAirport> flightAirports;
	private Date takeOffTime;
	private Date landingTime;
	private LinkedList<FlightAirline> flightAirlines;
	/**
	 * Not counted from flightAirports or multiFlightTripables; it reads 0 until setStops is
	 * called, even when several airports are stored.
	 */
	private int stops;
	/**
	 * Elements may be any Tripable, so a segment can itself be a DepartureFlight or ReturnFlight
	 * holding its own segments; null until set.
	 */
	private List<Tripable> multiFlightTripables;
	private String flightNumber;
	/**
	 * A stored flag, not worked out from landingTime; it and nextDayArrival stay false until set
	 * and can disagree with the dates.
	 */
	private boolean afterMidnightArrival;
	private String aircraft;
	private boolean nextDayArrival;
	private boolean differentDepartureAirport;
	private int waitingTime;
	private boolean multipleAirlines;
	/**
	 * The explicit null equals the default; null and 0 remain distinct states that callers can
	 * test for.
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
	public int getStops() {
		return stops;
	}
	@Override
	public void setStops(int stops) {
		this.stops = stops;
	}

	@Override
	public String toString() {
		// Prints only duration, airports, airlines, times, stops and segments; each segment's own
		// toString runs inside, so nested segments print in full.
		return "DepartureFlight [duration=" + duration + ", flightAirports="
				+ flightAirports + ", "
				+ " flightAirlines=" + flightAirlines + ", takeOffTime="
				+ takeOffTime + ", landingTime=" + landingTime + ", stops="
				+ stops + ", tripables=" + multiFlightTripables + "]";
	}
	@Override
	public List<Tripable> getMultiFlightTripables() {
		return multiFlightTripables;
	}
	@Override
	public void setMultiFlightTripables(List<Tripable> tripables) {
		this.multiFlightTripables = tripables;
	}
	@Override
	public String getFlightNumber() {
		return flightNumber;
	}
	@Override
	public void setFlightNumber(String flightNumber) {
		this.flightNumber = flightNumber;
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
	public void setRentedAirline(Airline airline) {
		this.rentedAirline = airline;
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
