package gr.cyvarix.activities.interfaces;

/**
 * 
 * Marker interface for activities that have more than one input
 * requiring a country selection.
 *
 */
public interface MultipleCountrySelector {

}
