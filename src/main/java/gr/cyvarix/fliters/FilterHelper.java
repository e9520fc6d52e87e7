/*
 * Runs a chain of flight filters over one shared list. getInstance stores the filters and the
 * flights in static fields and keeps a copy of the flights in the single instance. filter passes
 * each filter's output to the next filter, in list order. reset restores the copy taken at the
 * last getInstance call.
 */
package gr.cyvarix.fliters;

import gr.cyvarix.Constants;
import gr.cyvarix.plist.flight.Flight;

import java.util.LinkedList;

public class FilterHelper implements Constants {

    static LinkedList<Filterable<Flight>> filterables;
    static FilterHelper instance;
    static LinkedList<Flight> flights;
    LinkedList<Flight> originalFlights;

    public static FilterHelper getInstance(LinkedList<Filterable<Flight>> filterables, LinkedList<Flight> flights) {

	if (instance == null) {
	    instance = new FilterHelper();
	}

	instance.originalFlights = new LinkedList<Flight>(flights);
	FilterHelper.flights = flights;
	FilterHelper.filterables = filterables;
	return instance;

    }

    public void reset() {
	flights = new LinkedList<Flight>(originalFlights);
    }

    private FilterHelper() {

    }

    public void filter() {
	for (int i = 0; i < filterables.size(); i++) {
	    Filterable<Flight> filterable = filterables.get(i);
	    flights = filterable.filter(flights);
	}

    }

    public LinkedList<Flight> getFlights() {
	return flights;
    }

}
