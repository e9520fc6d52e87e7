/*
 * Serializable airport record that holds three variants each of name, city, country and region,
 * plus priority, city priority and a bold flag. equals and hashCode use only airportId, while
 * compareTo orders by priority. Two equal airports can therefore compare as non-zero, and two
 * different airports with the same priority compare as zero. getName, getCityName, getCountryName
 * and getRegion each build a getter name from a number and call it through Tools.reflectMethod,
 * which ties those numbers to the getters numbered 1 to 3.
 */
package gr.cyvarix.db.model;

import gr.cyvarix.tools.Tools;

import java.io.Serializable;

public class Airport implements Adapter, Serializable, Comparable<Airport> {

    private static final long serialVersionUID = -7256940985006506703L;
    private String airportId;
    private String countryId;

    private String cityName1;
    private String cityName2;
    private String cityName3;

    private String countryName1;
    private String countryName2;
    private String countryName3;

    private String name1;
    private String name2;
    private String name3;
    /**
     * Set through setReferenceCity, whose parameter is named cityId, and printed by toString under
     * the label cityId.
     */
    private String referenceCity;
    /**
     * An Integer, so it can be null, unlike priority and cityPriority, which default to 0.
     */
    private Integer id;
    private int cityPriority;

    private String region1;
    private String region2;
    private String region3;
    /**
     * Sort key for compareTo: a lower priority sorts first.
     */
    private int priority;
    private boolean bold;

    /**
     * Hashes only airportId, to match equals. An airport with a null airportId hashes to 31 * 1 +
     * 0 = 31.
     */
    @Override
    public int hashCode() {
	final int prime = 31;
	int result = 1;
	result = prime * result + ((airportId == null) ? 0 : airportId.hashCode());
	return result;
    }

    /**
     * Two airports are equal when their classes match and their airportId values are equal or both
     * null. id, names and priority are ignored, so a HashSet keeps one entry per airportId.
     */
    @Override
    public boolean equals(Object obj) {
	if (this == obj)
	    return true;
	if (obj == null)
	    return false;
	if (getClass() != obj.getClass())
	    return false;
	Airport other = (Airport) obj;
	if (airportId == null) {
	    if (other.airportId != null)
		return false;
	} else if (!airportId.equals(other.airportId))
	    return false;
	return true;
    }

    /**
     * the localized variant of the country name, looked up by reflection
     * 
     * @param version
     *            suffix of the getter to call
     * @return the value, or null
     */
    public String getCountryName(int version) {

	// For version 2 this calls getCountryName2. A null result stays null, and any other value is
	// converted with toString.
	Object result = Tools.reflectMethod(this, "getCountryName" + version);
	return result != null ? result.toString() : null;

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
    
    /**
     * the localized variant of the city name, looked up by reflection
     * 
     * @param version
     *            suffix of the getter to call
     * @return the value, or null
     */
    public String getCityName(int version) {
	Object result = Tools.reflectMethod(this, "getCityName" + version);
	return result != null ? result.toString() : null;
    }
    
    /**
     * the localized variant of the region, looked up by reflection
     * 
     * @param version
     *            suffix of the getter to call
     * @return the value, or null
     */
    public String getRegion(int version) {

	// Only getRegion1 to getRegion3 exist on this class, so only the numbers 1 to 3 name a real
	// getter.
	Object result = Tools.reflectMethod(this, "getRegion" + version);
	return result != null ? result.toString() : null;

    }

    public String getAirportId() {
	return airportId;
    }

    public void setAirportId(String airportId) {
	this.airportId = airportId;
    }

    public String getCountryId() {
	return countryId;
    }

    public void setCountryId(String countryId) {
	this.countryId = countryId;
    }

    public String getReferenceCity() {
	return referenceCity;
    }

    public void setReferenceCity(String cityId) {
	this.referenceCity = cityId;
    }

    public int getPriority() {
	return priority;
    }

    public void setPriority(int priority) {
	this.priority = priority;
    }

    public boolean isBold() {
	return bold;
    }

    public void setBold(boolean bold) {
	this.bold = bold;
    }

    public Integer getId() {
	return id;
    }

    public void setId(Integer id) {
	this.id = id;
    }

    public int getCityPriority() {
	return cityPriority;
    }

    public void setCityPriority(int cityPriority) {
	this.cityPriority = cityPriority;
    }

    public String getRegion1() {
	return region1;
    }

    public void setRegion1(String region1) {
	this.region1 = region1;
    }

    public String getRegion2() {
	return region2;
    }

    public void setRegion2(String region2) {
	this.region2 = region2;
    }

    public String getRegion3() {
	return region3;
    }

    public void setRegion3(String region3) {
	this.region3 = region3;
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

    public String getCityName1() {
	return cityName1;
    }

    public void setCityName1(String cityName1) {
	this.cityName1 = cityName1;
    }

    public String getCityName2() {
	return cityName2;
    }

    public void setCityName2(String cityName2) {
	this.cityName2 = cityName2;
    }

    public String getCityName3() {
	return cityName3;
    }

    public void setCityName3(String cityName3) {
	this.cityName3 = cityName3;
    }

    @Override
    public int compareTo(Airport another) {
	// Sorts ascending by the difference of priorities. Priority 2 against 5 gives -3, so the
	// airport with priority 2 comes first.
	return this.priority - another.priority;
    }

    
    @Override
    public String toString() {
	// Prints every field except the three region fields and cityPriority.
	return "Airport [id=" + id + ", name1=" + name1 + ", name2=" + name2 + ", name3=" + name3 + ", airportId=" + airportId + ", countryId=" + countryId + ", countryName1=" + countryName1 + ", countryName2=" + countryName2 + ", countryName3=" + countryName3 + ", cityId=" + referenceCity + ", cityName1=" + cityName1 + ", cityName2=" + cityName2 + ", cityName3=" + cityName3 + ", priority=" + priority + ", bold=" + bold + "]";
    }

  
}
