package gr.cyvarix.plist.flightDetails.price;

/**
 * The price of one passenger type, or the overall total. Amounts stay null until set; the two
 * titles are the texts shown for the type.
 */
public class Price {

	private FlightDetailsPriceAnalysisEnum flightDetailsPriceAnalysisEnum;
	private Float total;
	private Float fees;
	private Float taxes;
	private Float taxesAndFees;
	private Float fare;
	private String typeTitle;
	private String subTitle;
	private Integer passengers;

	public FlightDetailsPriceAnalysisEnum getFlightDetailsPriceAnalysisEnum() {
		return flightDetailsPriceAnalysisEnum;
	}
	public void setFlightDetailsPriceAnalysisEnum(FlightDetailsPriceAnalysisEnum flightDetailsPriceAnalysisEnum) {
		this.flightDetailsPriceAnalysisEnum = flightDetailsPriceAnalysisEnum;
	}
	public Float getTotal() {
		return total;
	}
	public void setTotal(Float total) {
		this.total = total;
	}
	public void setFees(Float fees) {
		this.fees = fees;
	}
	public void setTaxes(Float taxes) {
		this.taxes = taxes;
	}
	public Float getTaxesAndFees() {
		return taxesAndFees;
	}
	public void setTaxesAndFees(Float taxesAndFees) {
		this.taxesAndFees = taxesAndFees;
	}
	public Float getFare() {
		return fare;
	}
	public void setFare(Float fare) {
		this.fare = fare;
	}
	public String getTypeTitle() {
		return typeTitle;
	}
	public void setTypeTitle(String typeTitle) {
		this.typeTitle = typeTitle;
	}
	public String getSubTitle() {
		return subTitle;
	}
	public void setSubTitle(String subTitle) {
		this.subTitle = subTitle;
	}
	public Integer getPassengers() {
		return passengers;
	}
	public void setPassengers(Integer passengers) {
		this.passengers = passengers;
	}

}
