package gr.cyvarix.fliters;

import gr.cyvarix.Constants;
import gr.cyvarix.plist.flight.Flight;

import java.util.LinkedList;

/**
 * This interface implemets Filterable capabilities for a list of flights, so
 * that we can filter the results.
 * 
 */
public interface Filterable<T> extends Constants {

    /**
     * Returns the flights that pass. FilterHelper feeds this result into the next filter.
     */
    public LinkedList<Flight> filter(LinkedList<T> filteredFlights);

    public String getId();

}
