/*
 * Three flight sort choices: by price, by duration and by time.
 */
package gr.cyvarix.enums;

public enum FlightsSortEnum {
    sortByPrice, sortByDuration,  sortByTime
}
