/*
 * Read-only view of a location record: three variants each of name, city name and country name,
 * plus an id, a reference city and an airport id.
 */
package gr.cyvarix.db.model;

public interface Adapter {

    public String getName1();

    public String getName2();

    public String getName3();
    
    public String getCityName1();

    public String getCityName2();

    public String getCityName3();

    public String getCountryName1();

    public String getCountryName2();

    public String getCountryName3();
    
    public Integer getId();
    
    public String getReferenceCity();

    public String getAirportId();


}
