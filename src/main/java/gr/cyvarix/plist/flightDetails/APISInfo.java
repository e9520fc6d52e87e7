package gr.cyvarix.plist.flightDetails;

/**
 * Whether passport details are required for a flight, whether the expiration date is asked for,
 * and which document types are accepted.
 */
public class APISInfo {

	private boolean required;
	private boolean requestExpirationDate;
	private String[] availableDocumentTypes;

	public boolean isRequired() {
		return required;
	}
	public void setRequired(boolean required) {
		this.required = required;
	}
	public boolean isRequestExpirationDate() {
		return requestExpirationDate;
	}
	public void setRequestExpirationDate(boolean requestExpirationDate) {
		this.requestExpirationDate = requestExpirationDate;
	}
	public void setAvailableDocumentTypes(String[] availableDocumentTypes) {
		this.availableDocumentTypes = availableDocumentTypes;
	}

}
