/*
 * Lists a total plus six passenger categories, in fixed declaration order.
 */
package gr.cyvarix.plist.flightDetails.price;

public enum FlightDetailsPriceAnalysisEnum {
	
	TOTAL, ADULT, CHILD, INFANT_WITH_SEAT, YOUNG, INFANT_WITHOUT_SEAT, SENIOR;
}
