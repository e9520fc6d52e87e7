/*
 * Orders airports by priority, highest first, so priority 5 sorts before 3, and equal priorities
 * compare as 0.
 */
package gr.cyvarix.comparators;

import gr.cyvarix.db.model.Airport;

import java.util.Comparator;

public class AirportComparator implements Comparator<Airport> {

	@Override
	public int compare(Airport a1, Airport a2) {
		 return a1.getPriority() > a2.getPriority() ? -1 : (a1.getPriority() < a2.getPriority() ) ? 1 : 0;
	}

}
