package gr.cyvarix.db.model;

/**
 * One USER_PROPERTIES row: the user's default currency and language.
 */
public class UserProperties {

    private Integer id;
    private String currency;
    private String language;

    public void setId(Integer id) {
	this.id = id;
    }

    public String getCurrency() {
	return currency;
    }

    public void setCurrency(String currency) {
	this.currency = currency;
    }

    public void setLanguage(String language) {
	this.language = language;
    }

}
