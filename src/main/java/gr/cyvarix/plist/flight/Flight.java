package gr.cyvarix.plist.flight;

import gr.cyvarix.plist.Tripable;

/**
 * One search result: its id, its price and one leg each way. The return leg stays null for a
 * one-way trip.
 */
public class Flight {

	private int id;
	private Float price;
	private Tripable departureFlight;
	private Tripable returnFlight;

	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public Float getPrice() {
		return price;
	}
	public void setPrice(Float price) {
		this.price = price;
	}
	public Tripable getDepartureFlight() {
		return departureFlight;
	}
	public void setDepartureFlight(Tripable departureFlight) {
		this.departureFlight = departureFlight;
	}
	public Tripable getReturnFlight() {
		return returnFlight;
	}
	public void setReturnFlight(Tripable returnFlight) {
		this.returnFlight = returnFlight;
	}

}
