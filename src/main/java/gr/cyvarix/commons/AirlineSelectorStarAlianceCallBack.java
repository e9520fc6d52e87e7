/*
 * Single-method callback that receives an Airline.
 */
package gr.cyvarix.commons;

import gr.cyvarix.db.model.Airline;

public interface AirlineSelectorStarAlianceCallBack {
	void onCallBack(Airline airline);
}
