/*
 * Holds what the flight search form held when it was submitted, fixed at construction since there
 * are only getters. Nothing is checked here: any counts, null ids or malformed dates pass through
 * unchanged.
 */
package gr.cyvarix.validators;

/**
 * The flight search form as entered: passenger counts, the two city ids and the dates as
 * dd/MM/yyyy. The rules are in FlightSelectorValidatorHandler.
 */
public class FlightSelectorValidator {

    /**
     * Counts are plain ints with no range check, so zero or negative values are stored as given.
     */
    private int adults;
    private int children;
    private int babiesWithoutSeat;
    private int young;
    private int senior;
    /**
     * City ids are kept as strings and may be null; nothing here checks them.
     */
    private String airportFrom;
    private String airportTo;
    private String departureDate;
    /**
     * returnDate is stored whatever roundTrip says; roundTrip alone tells whether it matters.
     */
    private String returnDate;
    private boolean roundTrip;

    public FlightSelectorValidator(int adults, int children, int babiesWithoutSeat, int young, int senior,
            String airportFrom, String airportTo, String departureDate, String returnDate, boolean roundTrip) {
        this.adults = adults;
        this.children = children;
        this.babiesWithoutSeat = babiesWithoutSeat;
        this.young = young;
        this.senior = senior;
        this.airportFrom = airportFrom;
        this.airportTo = airportTo;
        this.departureDate = departureDate;
        this.returnDate = returnDate;
        this.roundTrip = roundTrip;
    }

    public int getAdults() {
        return adults;
    }

    public int getChildren() {
        return children;
    }

    public int getBabiesWithoutSeat() {
        return babiesWithoutSeat;
    }

    public int getYoung() {
        return young;
    }

    public int getSenior() {
        return senior;
    }

    public String getAirportFrom() {
        return airportFrom;
    }

    public String getAirportTo() {
        return airportTo;
    }

    public String getDepartureDate() {
        return departureDate;
    }

    public String getReturnDate() {
        return returnDate;
    }

    public boolean isRoundTrip() {
        return roundTrip;
    }

}
