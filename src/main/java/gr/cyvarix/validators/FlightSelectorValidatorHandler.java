/*
 * Checks a flight search request held by a FlightSelectorValidator: the airports, the round-trip
 * dates and the mix of passenger counts. validate runs an ordered chain of checks and stops at the
 * first one that fails. That check adds its localized message, resolved through the Context, to
 * messages and leaves valid false. Callers run validate first and then read getMessages or
 * isValid; messages is never cleared, so repeated calls append further entries.
 */
package gr.cyvarix.validators;

import android.content.Context;

import com.cyvarix.activities.R;

import gr.cyvarix.Constants;
import gr.cyvarix.tools.Tools;

import java.util.ArrayList;
import java.util.List;

/**
 * MAX_PASSENGERS and MAX_PASSENGER_TYPES are used unqualified and come from the implemented
 * Constants interface.
 */
public class FlightSelectorValidatorHandler implements Constants {

    private List<String> messages;

    private FlightSelectorValidator flightSelectorValidator;

    private boolean valid = true;

    private Context context;

    public FlightSelectorValidatorHandler(FlightSelectorValidator flightSelectorValidator, Context context) {
        this.flightSelectorValidator = flightSelectorValidator;
        this.messages = new ArrayList<>();
        this.context = context;
    }

    public boolean validate() {

        // Reset to false before the chain so that only the final else branch marks the request
        // valid, and isValid reports the outcome of the last run.
        valid = false;

        // Departure is checked first, so the same-airport test never sees a null departure; a null
        // arrival makes equals return false and falls through to the arrival check.
        if(!(flightSelectorValidator.getAirportFrom() != null && !(flightSelectorValidator.getAirportFrom().trim().equals("")))){
            messages.add(context.getResources().getString(R.string.noDepartureAirport));
        } else if(flightSelectorValidator.getAirportFrom().equals(flightSelectorValidator.getAirportTo())) {
            messages.add(context.getResources().getString(R.string.sameAirports));
        }else if(flightSelectorValidator.getAirportTo() == null || flightSelectorValidator.getAirportTo().trim().equals("")){
            messages.add(context.getResources().getString(R.string.noLandingAirport));
        }else if(flightSelectorValidator.isRoundTrip() && Tools.parseStringToDate(flightSelectorValidator.getDepartureDate()).after(Tools.parseStringToDate(flightSelectorValidator.getReturnDate()))){
            messages.add(context.getResources().getString(R.string.returnDateGrater));
        }else if(!validatePassengerTypes()){
            messages.add(context.getResources().getString(R.string.maximumPassengerType));
        }else if (flightSelectorValidator.getAdults() == 0 && flightSelectorValidator.getYoung() == 0 && flightSelectorValidator.getSenior() == 0 && (flightSelectorValidator.getBabiesWithoutSeat() > 0)) {
            messages.add(context.getResources().getString(R.string.childrenAlone));
        } else if (flightSelectorValidator.getAdults() == 0 && flightSelectorValidator.getChildren() == 0 && flightSelectorValidator.getYoung() == 0  && flightSelectorValidator.getSenior() == 0) {
            messages.add(context.getResources().getString(R.string.noPassengerSelected));
        } else if (((flightSelectorValidator.getAdults() + flightSelectorValidator.getChildren() + flightSelectorValidator.getBabiesWithoutSeat() + flightSelectorValidator.getSenior() + flightSelectorValidator.getYoung()) > MAX_PASSENGERS)) {
            messages.add(context.getResources().getString(R.string.maximumPassenger));
        } else if (flightSelectorValidator.getAdults() < flightSelectorValidator.getBabiesWithoutSeat() && ((flightSelectorValidator.getSenior() == 0))
                || flightSelectorValidator.getSenior() < flightSelectorValidator.getBabiesWithoutSeat() && flightSelectorValidator.getAdults() == 0) {
            messages.add(context.getResources().getString(R.string.infantsMaximum));
        } else if (flightSelectorValidator.getAdults() == 0 && flightSelectorValidator.getChildren() > 0 && flightSelectorValidator.getSenior() == 0 && flightSelectorValidator.getYoung() == 0) {
            messages.add(context.getResources().getString(R.string.childrenAlone));
        } else if (flightSelectorValidator.getAdults() + flightSelectorValidator.getChildren() + flightSelectorValidator.getSenior() + flightSelectorValidator.getYoung() == 0){
            messages.add(context.getResources().getString(R.string.noPassengerSelected));
        }else{
            valid = true;
        }

        return valid;
    }

    //method verifies that at most 4 types of passengers are selected
    private boolean validatePassengerTypes(){

        boolean result = true;

        int min1 = 0;
        int min2 = 0;
        int min3 = 0;
        int min4 = 0;
        int min5 = 0;
        int min6 = 0;

        // Each nonzero category adds 1 to the sum, giving the number of distinct passenger types
        // present. With all five present the sum is 5, which fails when MAX_PASSENGER_TYPES is
        // below 5.
        if(flightSelectorValidator.getAdults() != 0)             min1 = 1;
        if(flightSelectorValidator.getChildren() != 0)           min2 = 1;
        if(flightSelectorValidator.getYoung() != 0)              min3 = 1;
        if(flightSelectorValidator.getSenior() != 0)             min4 = 1;
        if(flightSelectorValidator.getBabiesWithoutSeat() != 0)  min5 = 1;

        if(min1+min2+min3+min4+min5+min6 > MAX_PASSENGER_TYPES) result = false;

        return result;
    }

    /**
     * Returns the live list, which gains at most one entry per validate call.
     */
    public List<String> getMessages() {
        return messages;
    }

    public boolean isValid() {
        return valid;
    }
}
