/*
 * Carries baggage data as lists of costs, allowance texts and info texts, plus a required flag.
 * Nothing links list positions across the lists or checks their lengths.
 */
package gr.cyvarix.plist.flightDetails;

import java.util.LinkedList;

/**
 * This class models baggage information for every flight.
 * 
 */
public class BaggageInfo {


	private LinkedList<Double> costs;
	private LinkedList<String> baggageAllowances;
	private LinkedList<String> info;
	/**
	 * Defaults to false, while the lists default to null, so callers should test for null before
	 * iterating.
	 */
	private boolean required;

	public boolean isRequired() {
		return required;
	}
	public void setRequired(boolean required) {
		this.required = required;
	}
	public LinkedList<Double> getCosts() {
		return costs;
	}
	public void setCosts(LinkedList<Double> costs) {
		this.costs = costs;
	}
	public LinkedList<String> getBaggageAllowances() {
		return baggageAllowances;
	}
	public void setBaggageAllowances(LinkedList<String> baggageAllowances) {
		this.baggageAllowances = baggageAllowances;
	}
	public LinkedList<String> getInfo() {
		return info;
	}
	public void setInfo(LinkedList<String> info) {
		this.info = info;
	}
	
	
}
