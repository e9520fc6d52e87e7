/*
 * Three duration sort choices: by total, by departure and by return.
 */
package gr.cyvarix.enums;

public enum FlightsDurationSortEnum {
    sortByTotal, sortByDeparture, sortByReturn
}
