package gr.cyvarix.activities.interfaces;

/**
 * 
 * Marker interface for activities which have a country selector in them.
 *
 */
public interface CoutrySelectory {
	
	
	
}
