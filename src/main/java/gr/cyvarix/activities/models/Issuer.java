package gr.cyvarix.activities.models;

/**
 * A mile card of a passenger: the issuer code and the card number. equals and hashCode use the
 * issuer code alone, so a passenger holds at most one card per issuer.
 */
public class Issuer {

	private String issuer;

	private String number;

	public Issuer(String issuer, String number) {
		this.issuer = issuer;
		this.number = number;
	}

	public String getIssuer() {
		return issuer;
	}

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((issuer == null) ? 0 : issuer.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		Issuer other = (Issuer) obj;
		if (issuer == null) {
			if (other.issuer != null)
				return false;
		} else if (!issuer.equals(other.issuer))
			return false;
		return true;
	}

	@Override
	public String toString() {
		return "Issuer [issuer=" + issuer + ", number=" + number + "]";
	}

}
