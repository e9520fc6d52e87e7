/*
 * Two time sort choices: by departure time and by return time.
 */
package gr.cyvarix.enums;

public enum FlightsTimeSortEnum {
    sortByDepartureTime, sortByReturnTime
}
