/*
 * Orders flights by price, ascending or descending. Each price is reduced with intValue() before
 * comparing, so prices that differ only in their fractional part compare as equal.
 */
package gr.cyvarix.comparators;

import android.util.Log;

import gr.cyvarix.plist.flight.Flight;

import java.util.Comparator;

public class FlightSortByPriceComparator implements Comparator<Flight>{
	
	/**
	 * True puts the cheapest flight first.
	 */
	private boolean asc;
	
	public FlightSortByPriceComparator(boolean asc) {
		this.asc=asc;
	}// FlightSortByPriceComparator()
	
	@Override
	public int compare(Flight object1, Flight object2) {

		int compareTo = 0;
		Integer flight1Price;
		Integer flight2Price;
		// Every call logs its direction at debug level, which happens once for each pairwise
		// comparison during a sort.
		if(asc){
			Log.d(getClass().getName(),"is asc");
			
			flight1Price = object1.getPrice().intValue();
			flight2Price = object2.getPrice().intValue();
			compareTo = flight1Price.compareTo(flight2Price);
			
		}else if(!asc){
			Log.d(getClass().getName(),"is desc");
			
			flight1Price = object1.getPrice().intValue();
			flight2Price = object2.getPrice().intValue();
			// The operands are swapped, so 300 against 200 gives a negative result and 300 sorts
			// first.
			compareTo = flight2Price.compareTo(flight1Price);
		}
		
		return compareTo;
	}// compare()

	
}// FlightSortByPriceComparator
