package gr.cyvarix.db.model;

/**
 * One COUNTRY_PHONE_CODE row: a country code and its dialling prefix, such as "+30".
 */
public class CountryPhoneCode {

    private Integer id;
    private String countryCode;
    private String phoneCode;

    public void setId(Integer id) {
	this.id = id;
    }

    public void setCountryCode(String countryCode) {
	this.countryCode = countryCode;
    }

    public String getPhoneCode() {
	return phoneCode;
    }

    public void setPhoneCode(String phoneCode) {
	this.phoneCode = phoneCode;
    }

    @Override
    public String toString() {
	return "CountryPhoneCode [id=" + id + ", countryCode=" + countryCode + ", phoneCode=" + phoneCode + "]";
    }

}
