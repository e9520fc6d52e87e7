package gr.cyvarix.db.model;

import gr.cyvarix.Constants;
import gr.cyvarix.Market;
import gr.cyvarix.activities.simpleSelector.SimpleSelectorItem;

/**
 * One DOY (tax office) row. The value is the code sent to the server; the title is the Greek name
 * when the selected locale is "el", otherwise the English name.
 */
public class Doy implements SimpleSelectorItem {

    private String nameEl;
    private String nameEn;
    private String value;

    @Override
    public String getTitle() {
	return Constants.GREEK_LOCALE_ISO.equals(Market.getInstance().getSelectedLocale()) ? nameEl : nameEn;
    }

    @Override
    public String getValue() {
	return value;
    }

    @Override
    public String getCallBackTitle() {
	return getTitle();
    }

    public void setNameEl(String nameEl) {
	this.nameEl = nameEl;
    }

    public void setNameEn(String nameEn) {
	this.nameEn = nameEn;
    }

    public void setValue(String value) {
	this.value = value;
    }

}
