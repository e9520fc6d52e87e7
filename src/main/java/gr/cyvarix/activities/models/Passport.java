package gr.cyvarix.activities.models;

import java.util.Date;

/**
 * Passport details of one passenger.
 */
public class Passport {

	private String passportNumber;

	private String issuedCountry;

	private Date expirationDate;

	public String getPassportNumber() {
		return passportNumber;
	}

	public void setPassportNumber(String passportNumber) {
		this.passportNumber = passportNumber;
	}

	public String getIssuedCountry() {
		return issuedCountry;
	}

	public void setIssuedCountry(String issuedCountry) {
		this.issuedCountry = issuedCountry;
	}

	public Date getExpirationDate() {
		return expirationDate;
	}

	public void setExpirationDate(Date expirationDate) {
		this.expirationDate = expirationDate;
	}

	@Override
	public String toString() {
		return "Passport [passportNumber=" + passportNumber + ", issuedCountry=" + issuedCountry + ", expirationDate=" + expirationDate + "]";
	}

}
