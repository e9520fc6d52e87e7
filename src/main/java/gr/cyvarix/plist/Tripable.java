package gr.cyvarix.plist;

import gr.cyvarix.db.model.Airline;
import gr.cyvarix.plist.flight.FlightAirline;
import gr.cyvarix.plist.flight.FlightAirport;

import java.util.Date;
import java.util.LinkedList;
import java.util.List;

/**
 * Implemented by DepartureFlight and ReturnFlight. Both keep every value exactly as the setter
 * received it, with no validation and no copying.
 */
public interface Tripable {


	/**
	 * It returns the duration of the flight. This duration should
	 * never include the waiting time if multiple flights occur.
	 * 
	 * @return Integer - the duration of the flight
	 */
	public abstract Integer getDuration();

	/**
	 * It sets the duration of the flight. This duration should
	 * never include the waiting time between multiple flights.
	 * 
	 * @param duration : the duration of the flight to be set
	 */
	public abstract void setDuration(Integer duration);

	/**
	 * It returns the airports where the flight takes off and lands.
	 * 
	 * @return LinkedList<FlightAirport> - the list of airports the flight uses
	 */
	public abstract LinkedList<FlightAirport> getFlightAirports();

	/**
	 * It sets the airports where the flight takes off and lands.
	 * 
	 * @param airports - the list of airports that the flight uses
	 */
	public abstract void setFlightAirports(LinkedList<FlightAirport> airports);

	/**
	 * If the flight does start at this point.
	 *  
	 * @return Date - the time when the flight takes off
	 */
	public abstract Date getTakeOffTime();

	/**
	 * Sets the time when the flight takes off.
	 * 
	 * @param takeOffTime : the time when the flight takes off
	 */
	public abstract void setTakeOffTime(Date takeOffTime);

	/**
	 * If the flight ends at this point.
	 * 
	 * @return Date - the time when the flight lands to the destination
	 */
	public abstract Date getLandingTime();

	/**
	 * It sets the time where the flight lands to the destination.
	 * @param landingTime : the time when the flight lands to the destination
	 */
	public abstract void setLandingTime(Date landingTime);

	/**
	 * It returns the list of airlines that this flight has
	 * @return
	 */
	public abstract LinkedList<FlightAirline> getFlightAirlines();

	/**
	 * It sets the airlines that this flight has
	 * @param list
	 */
	public abstract void setFlightAirlines(LinkedList<FlightAirline> list);

	/**
	 * It returns the number of stops the flight has.
	 * 
	 * @return int : the number of stops
	 */
	public abstract int getStops();

	/**
	 * It sets the number of stops the flight has
	 * 
	 * @param stops : the number of stops the flight has
	 */
	public abstract void setStops(int stops);

	/**
	 * It returns the list of flight segments if the flight is multi-flight.
	 * First tripable is the first in time unlike the other elements of the
	 * flight - non multi.
	 * @return List<Tripable> - the tripables building this flight
	 */
	public abstract List<Tripable> getMultiFlightTripables();

	/**
	 * It sets the list of flight segments if the flight is multi-flight.
	 * First tripable in list is the first in time unlike the other elements
	 * of the flight.
	 * 
	 * @param tripables - the segments it consists of
	 */
	public abstract void setMultiFlightTripables(List<Tripable> tripables);

	/**
	 * It returns the flight number if such information was found.
	 * 
	 * @return String - the flight number
	 */
	public abstract String getFlightNumber();

	/**
	 * It sets the flight number.
	 * @param flightNumber - the flight number to be set
	 */
	public abstract void setFlightNumber(String flightNumber);

	/**
	 * It returns the aircraft engaged in this flight if found.
	 * 
	 * @return String - the aircraft of this flight
	 */
	public abstract String getAircraft();

	/**
	 * It sets the aircraft engaged in this flight.
	 * 
	 * @param aircraft
	 */
	public abstract void setAircraft(String aircraft);

	/**
	 * It returns true if the landing time is after midnight
	 * @return boolean - landing after midnight
	 */
	public abstract boolean isAfterMidnightArrival();

	/**
	 * Indicates that the landing time is after midnight
	 * @param afterMidnightArrival
	 */
	public abstract void setAfterMidnightArrival(boolean afterMidnightArrival);

	/**
	 * It returns true if the flight lands to the destination on the next day
	 * after take off. Denoting (+1) in screen. 
	 * 
	 * @return boolean - true if it lands the next day or false o/w 
	 */
	public abstract boolean isNextDayArrival();

	/**
	 * It sets - flag for next day arrival
	 * 
	 * @param nextDayArrival
	 */
	public abstract void setNextDayArrival(boolean nextDayArrival);

	/**
	 * It returns true if the last stop - departure isn't at the same airport
	 * as the one it started.
	 * @return
	 */
	public abstract boolean isDifferentDepartureAirport();

	/**
	 * It sets the flag of  - the last stop - departure isn't at the same airport
	 * as the one it started.
	 * 
	 * @param differentDepartureAirport
	 */
	public abstract void setDifferentDepartureAirport(
			boolean differentDepartureAirport);

	/**
	 * It gets the waiting time till this flight has departure.
	 * 
	 * @return int - the waiting time till departure
	 */
	public abstract int getWaitingTime();

	/**
	 * It sets the waiting time of this flight.
	 * 
	 * @param waitingTime - the waiting time till this flight departs
	 */
	public abstract void setWaitingTime(int waitingTime);

	/**
	 * It returns true if it requires different airlines for every stop.
	 */
	public abstract boolean isMultipleAirlines();

	/**
	 * It sets true if it requires different airlines for every stop.
	 * 
	 * @param multipleAirlines
	 */
	public abstract void setMultipleAirlines(boolean multipleAirlines);
	
	/**
	 * It gets the number of seats available in this flight (if any).
	 * @return Integer - number of available seats
	 */
	public abstract Integer getNumberOfSeats();
	
	/**
	 * It sets number of available seats for this flight.
	 */
	public abstract void setNumberOfSeats(Integer seats);

	/**
	 * If it happens to have non-direct flight with stops, it returns
	 * the airport of the first stop. e.g. SOF
	 * @return - 3 letter code of the airport of the first stop
	 */
	public abstract String getFirstStopAirport();
	
	/**
	 * It sets the first stop of the flight to another airport (non-direct flight).
	 * @param code - 3 letter code of the first stop airport
	 */
	public abstract void setFirstStopAirport(String code);

	/**
	 * It returns the rented airline that provides this flight to the user
	 * @return Airline - the airline that offers this flight
	 */
	public abstract Airline getRentedAirline();

	/**
	 * It sets the rented airline that will operate this flight.
	 * @param rentedAirline
	 */
	public abstract void setRentedAirline(Airline rentedAirline);

	
}
