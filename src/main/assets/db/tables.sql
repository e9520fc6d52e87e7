DROP TABLE IF EXISTS AIRPORT
CREATE VIRTUAL TABLE AIRPORT USING fts3(airportId, airportName1, airportName2, airportName3, cityName1, cityName2, cityName3, referenceCity, countryId, countryName1, countryName2, countryName3, region1, region2, region3, bold, priority)
DROP TABLE IF EXISTS AIRLINE
CREATE TABLE AIRLINE (_id INTEGER PRIMARY KEY, airlineCode TEXT, airlineName TEXT)
DROP TABLE IF EXISTS COUNTRY_PHONE_CODE
CREATE TABLE COUNTRY_PHONE_CODE (_id INTEGER PRIMARY KEY, countryCode TEXT, countryPhoneCode TEXT)
DROP TABLE IF EXISTS DOY
CREATE TABLE DOY (nameEl TEXT, nameEn TEXT, val TEXT)
