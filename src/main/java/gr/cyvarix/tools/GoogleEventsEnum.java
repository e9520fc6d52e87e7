package gr.cyvarix.tools;

/**
 * The enumeration has all the available events that can be tracked in the android platform
 *
 */
public enum GoogleEventsEnum {
	/**
	 * Constants keep the events' own lower camel spelling, so renaming one changes any value taken
	 * from name().
	 */
	echeckin,
	load,
	startUp,
	launch,
	success,
	failure,
	flight,
	search,
	details,
	booking,
	online,
	paymentSuccess,
	phone,
	paymentFailure,
	filter,
	stops,
	times,
	airlines,
	onTime,
	orderBy,
	timeDeparture,
	durationTotal,
	price,
	durationDeparture,
	timeReturn,
	durationReturn,
	priceBreakdown,
	show,
	termOfFare,
	flightStatus,
	sendToFacebook,
	passengersP1,
	passengersP2,
	databaseUpdate,
	hotels,
	ferries,
	tours;   
}
