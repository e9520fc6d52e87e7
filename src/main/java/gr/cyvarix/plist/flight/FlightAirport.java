package gr.cyvarix.plist.flight;

import gr.cyvarix.plist.util.AirportType;

/**
 * An airport of a leg: its code and whether the leg takes off or lands there.
 */
public class FlightAirport {

	private String code;
	private AirportType airportType;

	public String getCode() {
		return code;
	}
	public void setCode(String code) {
		this.code = code;
	}
	public void setAirportType(AirportType airportType) {
		this.airportType = airportType;
	}

}
