/*
 * Gathers the data of one flight result: identifiers, a bookable flag, the price breakdown, the
 * outbound and inbound legs, mile card issuers, APIS and baggage data, and free-text extras. It is
 * a plain holder with no checks, so each part is null until its setter runs and is shared with the
 * caller, not copied.
 */
package gr.cyvarix.plist.flightDetails;

import gr.cyvarix.plist.flight.DepartureFlight;
import gr.cyvarix.plist.flight.ReturnFlight;
import gr.cyvarix.plist.flightDetails.price.PriceAnalysis;

import java.util.List;

public class FlightDetails {

	private String id;
	private String uniqueId;
	/**
	 * Primitive, so it reads false until setBookable(true) is called.
	 */
	private boolean bookable;
	private PriceAnalysis priceAnalysis;
	private List<String> extraInfos;
	/**
	 * Typed as the concrete classes rather than Tripable, so a ReturnFlight cannot be stored as
	 * the departure, nor the other way round.
	 */
	private DepartureFlight departureFlight;
	/**
	 * Null until setReturnFlight runs; nothing here requires a return leg.
	 */
	private ReturnFlight returnFlight;
	private List<MileCardIssuer> mileCardIssuers;
	private APISInfo apisInfo;
	private BaggageInfo baggageInfo;

	public List<String> getExtraInfos() {
		return extraInfos;
	}

	public void setExtraInfos(List<String> extraInfos) {
		this.extraInfos = extraInfos;
	}

	/**
	 * @return the id
	 */
	public String getId() {
		return id;
	}

	/**
	 * @param id
	 *            the id to set
	 */
	public void setId(String id) {
		this.id = id;
	}

	/**
	 * @return the uniqueId
	 */
	public String getUniqueId() {
		return uniqueId;
	}

	/**
	 * @param uniqueId
	 *            the uniqueId to set
	 */
	public void setUniqueId(String uniqueId) {
		this.uniqueId = uniqueId;
	}

	/**
	 * @return the bookable
	 */
	public boolean isBookable() {
		return bookable;
	}

	/**
	 * @param bookable
	 *            the bookable to set
	 */
	public void setBookable(boolean bookable) {
		this.bookable = bookable;
	}

	/**
	 * @return the priceAnalysis
	 */
	public PriceAnalysis getPriceAnalysis() {
		return priceAnalysis;
	}

	/**
	 * @param priceAnalysis
	 *            the priceAnalysis to set
	 */
	public void setPriceAnalysis(PriceAnalysis priceAnalysis) {
		this.priceAnalysis = priceAnalysis;
	}

	/**
	 * @return the departureFlight
	 */
	public DepartureFlight getDepartureFlight() {
		return departureFlight;
	}

	/**
	 * @param departureFlight
	 *            the departureFlight to set
	 */
	public void setDepartureFlight(DepartureFlight departureFlight) {
		this.departureFlight = departureFlight;
	}

	/**
	 * @return the returnFlight
	 */
	public ReturnFlight getReturnFlight() {
		return returnFlight;
	}

	/**
	 * @param returnFlight
	 *            the returnFlight to set
	 */
	public void setReturnFlight(ReturnFlight returnFlight) {
		this.returnFlight = returnFlight;
	}

	@Override
	public String toString() {
		// Pulls in the toString of priceAnalysis and both flights, so printing one result also
		// prints each leg and its segments; extras, mile card issuers, APIS and baggage data are
		// left out.
		return "FlightDetails [id=" + id + ", uniqueId=" + uniqueId
				+ ", bookable=" + bookable + ", priceAnalysis="
				+ priceAnalysis + ", departureFlight=" + departureFlight
				+ ", returnFlight=" + returnFlight + "]";
	}

	public List<MileCardIssuer> getMileCardIssuers() {
		return mileCardIssuers;
	}

	public void setMileCardIssuers(List<MileCardIssuer> mileCardIssuers) {
		this.mileCardIssuers = mileCardIssuers;
	}

	public APISInfo getApisInfo() {
		return apisInfo;
	}

	public void setApisInfo(APISInfo apisInfo) {
		this.apisInfo = apisInfo;
	}

	public BaggageInfo getBaggageInfo() {
		return baggageInfo;
	}

	public void setBaggageInfo(BaggageInfo baggageInfo) {
		this.baggageInfo = baggageInfo;
	}

}
