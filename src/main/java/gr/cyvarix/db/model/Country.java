package gr.cyvarix.db.model;

import gr.cyvarix.tools.Tools;

/**
 * A country read from an AIRPORT row. equals and hashCode use the country code alone, so the
 * same country from many airport rows collapses to one in a set.
 */
public class Country {

    private String countryCode;

    private String name1;
    private String name2;
    private String name3;

    @Override
    public int hashCode() {
	final int prime = 31;
	int result = 1;
	result = prime * result + ((countryCode == null) ? 0 : countryCode.hashCode());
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
	Country other = (Country) obj;
	if (countryCode == null) {
	    if (other.countryCode != null)
		return false;
	} else if (!countryCode.equals(other.countryCode))
	    return false;
	return true;
    }

    /**
     * the localized variant of the name, looked up by reflection
     * 
     * @param version
     *            suffix of the getter to call
     * @return the value, or null
     */
    public String getName(int version) {
	Object result = Tools.reflectMethod(this, "getName" + version);
	return result != null ? result.toString() : null;
    }

    public String getCountryCode() {
	return countryCode;
    }

    public void setCountryCode(String countryCode) {
	this.countryCode = countryCode;
    }

    public String getName1() {
	return name1;
    }

    public void setName1(String name1) {
	this.name1 = name1;
    }

    public String getName2() {
	return name2;
    }

    public void setName2(String name2) {
	this.name2 = name2;
    }

    public String getName3() {
	return name3;
    }

    public void setName3(String name3) {
	this.name3 = name3;
    }

}
