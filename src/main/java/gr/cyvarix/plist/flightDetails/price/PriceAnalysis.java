/*
 * Holds a flight price breakdown as one total price, a passenger count and a list of per-passenger
 * prices, exposed through plain getters and setters.
 */
package gr.cyvarix.plist.flightDetails.price;

import java.util.List;

public class PriceAnalysis {
	private Price totalPrice;
	private int passengers;
	/**
	 * No link to the passenger count is enforced; the list reference is stored and returned as
	 * given, and is null until set.
	 */
	private List<Price> passengersAnalyticalPrices;

	public Price getTotalPrice() {
		return totalPrice;
	}

	public void setTotalPrice(Price totalPrice) {
		this.totalPrice = totalPrice;
	}

	public int getPassengers() {
		return passengers;
	}

	public void setPassengers(int passengers) {
		this.passengers = passengers;
	}

	public List<Price> getPassengersAnalyticalPrices() {
		return passengersAnalyticalPrices;
	}

	public void setPassengersAnalyticalPrices(
			List<Price> passengersAnalyticalPrices) {
		this.passengersAnalyticalPrices = passengersAnalyticalPrices;
	}

	@Override
	public String toString() {
		return "PriceAnalysis [totalPrice=" + totalPrice + ", passengers="
				+ passengers + ", passengersAnalyticalPrices="
				+ passengersAnalyticalPrices + "]";
	}

}
