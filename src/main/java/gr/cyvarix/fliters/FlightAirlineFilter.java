/*
 * Keeps flights whose departure flight matches one of the selected airlines, as one step in a
 * FilterHelper chain. The airlines come from the constructor or from setAirlines, and must be set
 * before filter runs. Equality and hashing use id, which is the class name, so any two instances
 * count as equal.
 */
package gr.cyvarix.fliters;

import android.util.Log;

import gr.cyvarix.db.model.Airline;
import gr.cyvarix.plist.flight.Flight;

import java.util.LinkedList;
import java.util.List;

/**
 * This filter implements Filterable interface to filter any selected airlines
 * 
 */
public class FlightAirlineFilter implements Filterable<Flight> {

    List<Airline> airlines;
    private String id = getClass().getName();

    public FlightAirlineFilter() {

    }

    /**
     * Constructor
     */
    public FlightAirlineFilter(List<Airline> selectedAirlines) {
	this.airlines = selectedAirlines;

    }

    /**
     * Retrieves only results which belong to this particular airlines specified
     * in the airlines list
     */
    @Override
    public LinkedList<Flight> filter(LinkedList<Flight> filteredFlights) {

	LinkedList<Flight> newResultList = new LinkedList<Flight>();

	Log.d(getClass().getName(), "filterByAirline: " + filteredFlights.size());
	for (int i = 0; i < filteredFlights.size(); i++) {
	    Flight flight = filteredFlights.get(i);

	    for (Airline selectedAirline : airlines) {

		// A selected code of MULTI matches any departure flight that has multiple airlines. Any
		// other code matches a single-airline departure flight whose first airline code is the
		// same. The inner loop does not stop at a match, so a flight is added once for each
		// selected airline that matches it.
		if ((selectedAirline.getAilineCode().equals("MULTI") && flight.getDepartureFlight().isMultipleAirlines()) || selectedAirline.getAilineCode().equals(flight.getDepartureFlight().getFlightAirlines().get(0).getCode()) && !flight.getDepartureFlight().isMultipleAirlines()) {
		    newResultList.add(flight);

		}

	    }

	}

	Log.d(getClass().getName(), "filterByAirline: " + filteredFlights.size());

	return newResultList;

    }

    public void setAirlines(List<Airline> airlines) {
	this.airlines = airlines;
    }

    @Override
    public int hashCode() {
	final int prime = 31;
	int result = 1;
	result = prime * result + ((id == null) ? 0 : id.hashCode());
	return result;
    }

    @Override
    public boolean equals(Object obj) {
	if (this == obj)
	    return true;
	if (obj == null)
	    return false;
	if (getClass() != obj.getClass())
	    return false;
	FlightAirlineFilter other = (FlightAirlineFilter) obj;
	if (id == null) {
	    if (other.id != null)
		return false;
	} else if (!id.equals(other.id))
	    return false;
	return true;
    }

    public String getId() {
	return id;
    }

}
