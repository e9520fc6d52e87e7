package gr.cyvarix.plist.util;

/**
 * Role of an airport within one leg: where it takes off or where it lands.
 */
public enum AirportType {
    DepartureAirport, LandingAirport;
}
