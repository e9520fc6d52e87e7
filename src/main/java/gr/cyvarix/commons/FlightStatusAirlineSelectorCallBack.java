/*
 * Single-method callback interface that hands an Airline to its implementer.
 */
package gr.cyvarix.commons;

import gr.cyvarix.db.model.Airline;

public interface FlightStatusAirlineSelectorCallBack {

	public void onCallBack(Airline airline);
}
