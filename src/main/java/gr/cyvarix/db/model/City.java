package gr.cyvarix.db.model;

import gr.cyvarix.tools.Tools;

/**
 * A city read from an AIRPORT row: the reference city code with the city and country names.
 */
public class City {

    private String cityCode;

    private String name1;
    private String name2;
    private String name3;

    private String countryName1;
    private String countryName2;
    private String countryName3;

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

    /**
     * the localized variant of the country name, looked up by reflection
     * 
     * @param version
     *            suffix of the getter to call
     * @return the value, or null
     */
    public String getCountryName(int version) {
	Object result = Tools.reflectMethod(this, "getCountryName" + version);
	return result != null ? result.toString() : null;
    }

    public void setCityCode(String cityCode) {
	this.cityCode = cityCode;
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

    public String getCountryName1() {
	return countryName1;
    }

    public void setCountryName1(String countryName1) {
	this.countryName1 = countryName1;
    }

    public String getCountryName2() {
	return countryName2;
    }

    public void setCountryName2(String countryName2) {
	this.countryName2 = countryName2;
    }

    public String getCountryName3() {
	return countryName3;
    }

    public void setCountryName3(String countryName3) {
	this.countryName3 = countryName3;
    }

}
