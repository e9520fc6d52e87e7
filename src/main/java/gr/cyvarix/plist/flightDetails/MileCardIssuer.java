package gr.cyvarix.plist.flightDetails;

/**
 * An issuer of mile cards offered for a flight, e.g. an airline or a whole alliance.
 */
public class MileCardIssuer {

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

	@Override
	public String toString() {
		return "MileCardIssuer [code=" + code + ", name=" + name + "]";
	}

}
