package gr.cyvarix.comparators;

import gr.cyvarix.enums.FlightsTimeSortEnum;
import gr.cyvarix.plist.flight.Flight;

import java.util.Comparator;

/**
 * Orders flights by departure or return take-off time; asc picks ascending, otherwise descending.
 */
public class FlightSortByTimeComparator implements Comparator<Flight> {

	private boolean asc;
	private  FlightsTimeSortEnum timeSortEnum;

	public FlightSortByTimeComparator(boolean asc,FlightsTimeSortEnum timeSortEnum) {
		this.asc = asc;
		this.timeSortEnum=timeSortEnum;
		
	}

	@Override
	public int compare(Flight object1, Flight object2) {

		// Null checks cover object1's departure flight and take-off time, and both flights' return
		// flight and take-off time; when those are missing, no branch runs and the pair compares as 0.
		if (this.asc) {
			if (this.timeSortEnum.equals(FlightsTimeSortEnum.sortByDepartureTime)
					&& object1.getDepartureFlight() != null
					&& object1.getDepartureFlight().getTakeOffTime() != null) {
				return object1.getDepartureFlight().getTakeOffTime()
						.compareTo(object2.getDepartureFlight().getTakeOffTime());
			} else if (this.timeSortEnum.equals(FlightsTimeSortEnum.sortByReturnTime)
					&& object1.getReturnFlight() != null
					&& object1.getReturnFlight().getTakeOffTime() != null
					&& object2.getReturnFlight() != null
					&& object2.getReturnFlight().getTakeOffTime() != null) {
				return object1.getReturnFlight().getTakeOffTime()
						.compareTo(object2.getReturnFlight().getTakeOffTime());
			}
		} else {
			if (this.timeSortEnum.equals(FlightsTimeSortEnum.sortByDepartureTime)
					&& object1.getDepartureFlight() != null
					&& object1.getDepartureFlight().getTakeOffTime() != null) {
				// Descending order swaps the operands instead of negating the result.
				return object2.getDepartureFlight().getTakeOffTime()
						.compareTo(object1.getDepartureFlight().getTakeOffTime());
			} else if (this.timeSortEnum.equals(FlightsTimeSortEnum.sortByReturnTime)
					&& object1.getReturnFlight() != null
					&& object1.getReturnFlight().getTakeOffTime() != null
					&& object2.getReturnFlight() != null
					&& object2.getReturnFlight().getTakeOffTime() != null) {
				return object2.getReturnFlight().getTakeOffTime()
						.compareTo(object1.getReturnFlight().getTakeOffTime());
			}
		}
		// Reached for an unmatched enum value or a missing flight or time checked above.
		return 0;
	}

}
