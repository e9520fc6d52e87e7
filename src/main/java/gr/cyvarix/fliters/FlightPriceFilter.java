/*
 * Keeps flights whose price falls within an inclusive integer range, as one step in a FilterHelper
 * chain. The bounds come from the two-argument constructor or from the setters. The no-argument
 * constructor leaves both bounds at 0, so until they are set only flights whose price truncates to
 * 0 pass. Equality and hashing rest on id, which is the class name, so any two instances count as
 * equal.
 */
package gr.cyvarix.fliters;

import android.util.Log;

import gr.cyvarix.plist.flight.Flight;

import java.util.LinkedList;

/**
 * This filter imeplements Filterable interface to filter any flights inside the
 * specified range @see setMinimumPriceRange and @see setMaximumPriceRange
 * 
 */
public class FlightPriceFilter implements Filterable<Flight> {

    int minimumPriceRange;
    int maximumPriceRange;
    private String id = getClass().getName();

    public FlightPriceFilter() {

    }

    /**
     * Constructor
     */
    public FlightPriceFilter(int minimumPriceRange, int maximumPriceRange) {
	this.minimumPriceRange = minimumPriceRange;
	this.maximumPriceRange = maximumPriceRange;
    }

    /**
     * Retrieve only results which belong between the specified price range
     */
    @Override
    public LinkedList<Flight> filter(LinkedList<Flight> filteredFlights) {

	Log.d(getClass().getName(), "minimumPriceRange: " + minimumPriceRange + " maximumPriceRange: " + maximumPriceRange);
	LinkedList<Flight> newResultList = new LinkedList<Flight>();

	Log.d(getClass().getName(), "filteredFlights price size: " + filteredFlights.size());
	for (int i = 0; i < filteredFlights.size(); i++) {
	    Flight flight = filteredFlights.get(i);

	    // If the price is a Double, intValue drops the fraction. A price of 149.99 becomes 149 and
	    // so passes a maximum of 149.
	    int flightPriceInt = flight.getPrice().intValue();

	    // Both bounds are inclusive. With a range of 100 to 200, prices of 100 and 200 pass and
	    // 201 does not. If the minimum is greater than the maximum, no flight passes.
	    if (flightPriceInt >= minimumPriceRange && flightPriceInt <= maximumPriceRange) {
		Log.d(getClass().getName(), "PRICE : " + flightPriceInt);

		newResultList.add(flight);

	    }

	}

	return newResultList;

    }

    public void setMinimumPriceRange(int minimumPriceRange) {
	this.minimumPriceRange = minimumPriceRange;
    }

    public void setMaximumPriceRange(int maximumPriceRange) {
	this.maximumPriceRange = maximumPriceRange;
    }

    @Override
    public String getId() {
	return id;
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
	FlightPriceFilter other = (FlightPriceFilter) obj;
	if (id == null) {
	    if (other.id != null)
		return false;
	} else if (!id.equals(other.id))
	    return false;
	return true;
    }

    public int getMinimumPriceRange() {
	return minimumPriceRange;
    }

    public int getMaximumPriceRange() {
	return maximumPriceRange;
    }

}
