/*
 * Compares two flights by flight duration, so a list of round-trip or one-way results can be
 * sorted. The constructor fixes the direction and which duration is used: the total of both legs,
 * the outbound leg alone, or the return leg alone. Descending order reuses the ascending logic
 * with the two operands swapped. Pairs that the selected rule cannot measure compare as equal.
 */
package gr.cyvarix.comparators;

import gr.cyvarix.enums.FlightsDurationSortEnum;
import gr.cyvarix.plist.flight.Flight;

import java.util.Comparator;

public class FlightSortByDurationComparator implements Comparator<Flight> {

	/**
	 * True sorts the shortest duration first; false sorts the longest first.
	 */
	private boolean asc;
	/**
	 * Selects which leg or legs feed the comparison; it is compared with equals, so it must not be
	 * null.
	 */
	private FlightsDurationSortEnum durationSortEnum;

	public FlightSortByDurationComparator(boolean asc,
			FlightsDurationSortEnum durationSortEnum) {
		this.asc = asc;
		this.durationSortEnum = durationSortEnum;

	}

	@Override
	public int compare(Flight object1, Flight object2) {
		// An enum value that matches no branch, or a total or return sort where either flight has
		// no return flight, leaves result at 0, so the two flights compare as equal.
		int result = 0;

		// Ascending: object1's value is compared with object2's.
		if (this.asc) {
			// With sortByTotal, flights 120+95=215 and 100+100=200 give a positive result, so the
			// 200-minute flight sorts first.
			if (this.durationSortEnum
					.equals(FlightsDurationSortEnum.sortByTotal)
					&& object1.getReturnFlight() != null
					&& object2.getReturnFlight() != null) {
				// Total is departure plus return duration added as ints, e.g. 120 + 95 = 215. This
				// branch is entered only when both flights have a return flight.
				result = new Integer(
						object1.getDepartureFlight().getDuration().intValue()
								+ object1.getReturnFlight().getDuration()
										.intValue())
						.compareTo(new Integer(object2.getDepartureFlight()
								.getDuration().intValue()
								+ object2.getReturnFlight().getDuration()
										.intValue()));
			} else if (this.durationSortEnum
					.equals(FlightsDurationSortEnum.sortByDeparture))
				result = object1.getDepartureFlight().getDuration()
						.compareTo(object2.getDepartureFlight().getDuration());
			else if (this.durationSortEnum
					.equals(FlightsDurationSortEnum.sortByReturn)
					&& object1.getReturnFlight() != null
					&& object2.getReturnFlight() != null)
				result = object1.getReturnFlight().getDuration()
						.compareTo(object2.getReturnFlight().getDuration());
		} else {
			// Descending mirrors the ascending branch with object2 and object1 swapped, so 215
			// against 200 gives a negative result and the 215-minute flight comes first.
			if (this.durationSortEnum
					.equals(FlightsDurationSortEnum.sortByTotal)
					&& object1.getReturnFlight() != null
					&& object2.getReturnFlight() != null)

				result = new Integer(
						object2.getDepartureFlight().getDuration().intValue()
								+ object2.getReturnFlight().getDuration()
										.intValue())
						.compareTo(new Integer(object1.getDepartureFlight()
								.getDuration().intValue()
								+ object1.getReturnFlight().getDuration()
										.intValue()));

			else if (this.durationSortEnum
					.equals(FlightsDurationSortEnum.sortByDeparture))
				result = object2.getDepartureFlight().getDuration()
						.compareTo(object1.getDepartureFlight().getDuration());
			else if (this.durationSortEnum
					.equals(FlightsDurationSortEnum.sortByReturn)
					&& object1.getReturnFlight() != null
					&& object2.getReturnFlight() != null)
				result = object2.getReturnFlight().getDuration()
						.compareTo(object1.getReturnFlight().getDuration());
		}

		// The sortByDeparture branches check for no return flight, so they also order one-way
		// flights.
		return result;

	}
}
