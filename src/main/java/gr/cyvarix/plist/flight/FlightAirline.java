package gr.cyvarix.plist.flight;

/**
 * The airline of a leg as the plist gives it: its code and its name.
 */
public class FlightAirline {

	private String code;
	private String name;

	public String getCode() {
		return code;
	}
	public void setCode(String code) {
		this.code = code;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}

}
