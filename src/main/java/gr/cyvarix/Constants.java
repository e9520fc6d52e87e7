/*
 * Holds shared constants as fields of one interface, which Java makes implicitly public, static
 * and final, so classes read them by name or by implementing the interface. The groups cover
 * database names and bundled SQL script names, keys and type values for flight search, details,
 * status and on-time requests and responses, saved preference keys, activity result codes, and
 * fixed lists such as stop labels and a set of airlines. String and int fields set from literals
 * are compile-time constants copied into each class that uses them, so a changed value reaches
 * callers only after they are recompiled.
 */
package gr.cyvarix;

import gr.cyvarix.db.model.Airline;

public interface Constants {
	// TABLE NAMES CONSTANTS
	String DATABASE_NAME = "cyvarix";
	String USER_DATABASE_NAME = "cyvarix_user";
	/**
	 * Each database name has its own version number, so the main and user databases can be bumped
	 * independently.
	 */
	int DATABASE_VERSION = 30;
	int USER_DATABASE_VERSION = 2;
	String TABLES_SQL_FILE = "db/tables.sql";
	String DROP_DATABASE_SQL_STATEMENT = "DROP SCHEMA 'cyvarix'";
	/**
	 * Holds seven script names in a fixed order: the four airport parts, then tel-codes, airlines
	 * and doy. Six of them also exist as separate constants below with identical text, so renaming
	 * a script means changing both the array entry and its matching constant. Unlike
	 * TABLES_SQL_FILE, these names carry no "db/" prefix.
	 */
	String[] SQL_FILES = {"airports_create_1.sql","airports_create_2.sql","airports_create_3.sql",
					"airports_create_4.sql","tel-codes.sql","airlines.sql","doy.sql"};
	String AIRPORTS_CREATE_SQL_FILE_1 = "airports_create_1.sql";
	String AIRPORTS_CREATE_SQL_FILE_2 = "airports_create_2.sql";
	String AIRPORTS_CREATE_SQL_FILE_3 = "airports_create_3.sql";
	String AIRPORTS_CREATE_SQL_FILE_4 = "airports_create_4.sql";
	String USER_TABLES_SQL_FILE ="db/user_properties.sql";
	/**
	 * EMPTY_SQL_FILE, COUNTRIES_SQL_FILE and AIRPORTS_UPDATE_SQL_FILE are not in SQL_FILES, so a
	 * loop over that array never reaches them.
	 */
	String EMPTY_SQL_FILE = "empty.sql";
	String COUNTRIES_SQL_FILE = "data.sql";
	String AIRLINES_CREATE_SQL_FILE = "airlines.sql";
	String TEL_CODES_CREATE_SQL_FILE = "tel-codes.sql";
	String DOY_SQL_FILE = "doy.sql";
	String AIRPORTS_UPDATE_SQL_FILE = "update.sql";
	
	// REQUEST PARAMETER CONSTANTS
	String REQUEST_TO_PARAM = "to";
	String REQUEST_FROM_PARAM = "from";
	String REQUEST_SEARCH_TYPE="SEARCH";
	String REQUEST_YOUNG_PARAM = "young";
	String REQUEST_SENIOR_PARAM = "seniors";
	String REQUEST_ADULTS_PARAM = "adults";
	String REQUEST_CHILDREN_PARAM = "children";
	String REQUEST_INFANTS_WITH_SEAT_PARAM = "infantsWithSeat";
	String REQUEST_INFANTS_WITHOUT_SEAT_PARAM = "infantsWithoutSeat";
	String REQUEST_ROUND_TRIP_PARAM = "roundTrip";
	String REQUEST_DEPARTURE_AIRPORT_PARAM = "departureAirport";
	String REQUEST_ARRIVAL_AIRPORT_PARAM = "arrivalAirport";
	String REQUEST_DIRECT_FLIGHT_PARAM = "onlyDirect";
	String REQUEST_AIRLINE_PARAM = "airline";
	String REQUEST_DEPARTURE_DATE_PARAM = "departureDate";
	String REQUEST_RETURN_DATE_PARAM = "returnDate";
	String REQUEST_NO_LOW_COST_PARAM = "noLowCost";
	String REQUEST_MORE_OPTIONS_PARAM ="moreOptions";
	String REQUEST_TRIP_TYPE_PARAM = "tripType";
	String REQUEST_SELECTED_SEAT = "cabinClass";
	String REQUEST_FLIGHT_ID_PARAM = "id";
	String REQUEST_FLIGHT_NUMBER_PARAM = "flightNumber";
	/**
	 * The upper-case type values (SEARCH, GET_DETAILS, ON_TIME, FLIGHT_STATUS, PRICE) are distinct
	 * strings from the lower-case parameter keys.
	 */
	String REQUEST_GET_DETAILS_TYPE = "GET_DETAILS";
	String REQUEST_ON_TIME_TYPE = "ON_TIME";
	String REQUEST_ON_TIME = "REQUEST_ON_TIME";
	String SELECTED_AIRLINES_PARAM = "airlines";
	String LANDING_AIRPORT = "landingAirport";
	String TAKE_OFF_AIRPORT = "takeOffAirport";
	
	
//	More Options
	String REQUIRED = "required";
	
	// RESPONSE PARAMETER CONSTANTS
	String FLIGHTS_XML_TAG = "flights";
	String FLIGHT_PRICE="price";
	String FLIGHT_STOPS="stops";
	String FLIGHT_DURATION="duration";
	/**
	 * FLIGHT_ID and REQUEST_FLIGHT_ID_PARAM are both "id", so the two are equal strings and cannot
	 * be told apart by value.
	 */
	String FLIGHT_ID="id";
	String RESPONSE_BAGGAGE_INFO = "baggageInfo";
	String RESPONSE_STATUS="status";
	String RESPONSE_STATUS_ERROR_CODE="errorCode";
	String DEFAULT_COUNTRY_CODE_ATTRIBUTE = "defaultCountryCode";
	String DATE_SUPPORATOR = "/";
	String REQUEST_EXPIRATION_DATE = "requestExpirationDate";
	
	// FLIGHT STATUS REQUEST / RESPONSE PARAMETER CONSTANTS
	String REQUEST_FLIGHT_STATUS_TYPE = "FLIGHT_STATUS";
	String RESPONSE_FLIGHT_STATUS_SCHEDULE_DEP_DATE = "scheduledDepartureDate";
	String RESPONSE_FLIGHT_STATUS_SCHEDULE_ARR_DATE = "scheduledArrivalDate";
	String RESPONSE_FLIGHT_STATUS_SCHEDULE_EST_ARR_DATE = "estimatedArrivalDate";
	/**
	 * Shares the value "status" with RESPONSE_STATUS.
	 */
	String RESPONSE_FLIGHT_STATUS_STATUS = "status";
	String RESPONSE_FLIGHT_STATUS_AIRCRAFT = "aircraft";
	String RESPONSE_STATUSES = "statuses";
	

	// FLIGHTS & PRICES DETAILS REQUEST / RESPONSE PARAMETER CONSTANTS
	String RESPONSE_FLIGHT_DETAILS = "flightDetails";
	String RESPONSE_FLIGHT_DETAILS_UNIQUE_ID = "uniqueId";
	String RESPONSE_FLIGHT_DETAILS_SEGMENTS = "segments";
	String RESPONSE_FLIGHT_DETAILS_PRICE_ANALYSIS = "priceAnalysis";
	String RESPONSE_FLIGHT_DETAILS_PASSENGER_PRICE_ANALYSIS = "priceAnalysisPerPassengerType";
	/**
	 * These passenger type keys are upper case and singular, so they cannot be built from the
	 * request keys above. For example, "seniors" becomes "SENIOR" and "infantsWithSeat" becomes
	 * "INFANT_WITH_SEAT".
	 */
	String RESPONSE_FLIGHT_DETAILS_ADULTS_PRICE_ANALYSIS = "ADULT";
	String RESPONSE_FLIGHT_DETAILS_CHILD_PRICE_ANALYSIS = "CHILD";
	String RESPONSE_FLIGHT_DETAILS_INFANTS_WOSEAT_PRICE_ANALYSIS = "INFANT_WITHOUT_SEAT";
	String RESPONSE_FLIGHT_DETAILS_INFANTS_WITHSEAT_PRICE_ANALYSIS = "INFANT_WITH_SEAT";
	String RESPONSE_FLIGHT_DETAILS_SENIOR_PRICE_ANALYSIS = "SENIOR";
	String RESPONSE_FLIGHT_DETAILS_YOUNG_PRICE_ANALYSIS = "YOUNG";
	String RESPONSE_FLIGHT_DETAILS_TOTAL = "total";
	String RESPONSE_FLIGHT_DETAILS_FARE = "fare";
	String RESPONSE_FLIGHT_DETAILS_TAXES = "taxes";
	String RESPONSE_FLIGHT_DETAILS_FEES = "fees";
	String RESPONSE_FLIGHT_DETAILS_PASSENGERS = "passengers";
	String RESPONSE_FLIGHT_DETAILS_AIRCRAFT = "aircraft";
	String RESPONSE_FLIGHT_DETAILS_FLIGHT_NUMBER = "flightNumber";
	String RESPONSE_FLIGHT_DETAILS_ON_TIME_SAMPLE = "sample";
	String RESPONSE_FLIGHT_DETAILS_ON_TIME_PERCENTAGE = "onTimePercent";
	String RESPONSE_FLIGHT_DETAILS_ON_TIME_LATE15 = "late15Percent";
	String RESPONSE_FLIGHT_DETAILS_ON_TIME_LATE30 = "late30Percent";
	String RESPONSE_FLIGHT_DETAILS_ON_TIME_LATE45 = "late45Percent";
	String RESPONSE_FLIGHT_DETAILS_BOOKABLE = "bookable";
	String RESPONSE_FLIGHT_DETAILS_WAITING_TIME = "waitingTime";
	String RESPONSE_FLIGHT_DETAILS_NEXT_DAY_ARRIVAL = "nextDayArrival";
	String RESPONSE_FLIGHT_DETAILS_AFTER_MIDNIGHT_ARRIVAL = "afterMidnightArrival";
	String RESPONSE_FLIGHT_DETAILS_DIFFERENT_DEPARTURE_AIRPORT = "differentDepartureAirport";
	String PRICE_REQUEST = "PRICE";
	String RETURNTRIP = "RETURNTRIP";
	String SHOW_STAR_ALIANCE = "showStartAliance";
	
	
	/**
	 * Kept as the text "1", so a check against it is a string comparison, not an int comparison.
	 */
	String IS_BOLD = "1";
	
	/**
	 * Six zeros after "T", two digits each for hour, minute and second, so appending it to a date
	 * string marks midnight with no separators.
	 */
	String DATE_TIME_POSTFIX="T000000";
	String LANDING_DATE = "landingDate";
	String TAKE_OFF_DATE = "takeOffDate";
	
	String DEPARTURE ="departure";
	String RETURN ="return";
	/**
	 * AIRLINE_CODE, AIRPORT_CODE and MILE_CARD_ISSUER_CODE all equal "code".
	 */
	String AIRLINE_CODE ="code";
	String AIRPORT_CODE ="code";
	String AVAILABLE_DOCUMENT_TYPES = "availableDocumentTypes";
	String AIRLINE_NAME="name";
	/**
	 * The trailing slash lets a file name be appended directly. For example,
	 * AIRLINE_SMALL_ICONS_DIRECTORY + NO_AIRLINE_ICON gives "airlineIcons/small/no_icon.png".
	 * MULTI_FLIGHTS_ICON has no extension, while NO_AIRLINE_ICON ends in ".png".
	 */
	String AIRLINE_SMALL_ICONS_DIRECTORY = "airlineIcons/small/";
	String NO_AIRLINE_ICON="no_icon.png";
	String MULTI_FLIGHTS_ICON="multi_flights";
	String GIF_IMAGE_TYPE=".gif";
	
	String PLIST_RESULT="result";
	String PLIST_PASSPORT="PASSPORT";
	String PLIST_PARAMETER="plist";
	
	//Time Tabe response parameter names
	String MULTI_AIRLINE = "MULTI"; //multi-airline trip specific default value for the airline code/name.
	String NO_RETURNTRIP="ONEWAYTRIP";
	
	//Award Miles Constants
	String MILE_CARD_ISSUERS_ARRAY = "mileCardIssuers";
	String MILE_CARD_ISSUER_CODE = "code";
	String MILE_CARD_ISSUER_NAME = "name";
	String MILE_CARD_ISSUER = "mileCardIssuers";
	
	//Progress Constants
	String EURO_SIGN = "€";
	int MAX_PROGRESS_SIZE = 5417;
	/**
	 * Shares the value 10 with COUNTRY_SELECTED. Nearby result codes are CALENDAR_RESULT 11,
	 * KILL_ACTIVITY 20 and SELECTED_AIRLINES_RESULT 21.
	 */
	int FILTER_BY_PRICE_RESULT_CODE = 10;
	String MAXIMUM_PRICE = "maximumPrice";
	String MINUMUM_PRICE = "minumumPrice";
	String PRE_SELECT_MAXIMUM_PRICE = "preSelectMaximumPrice";
	String PRE_SELECT_MINUMUM_PRICE = "preSelectMinumumPrice";
	String MAXIMUM_PRICE_RANGE = "maximumPriceRange";
	String MINUMUM_PRICE_RANGE = "minumumPriceRange";
	
	//Duration Constants
	int MAIN_SEEK_BAR_RIGHT = 0;
	/**
	 * Holds the 26 upper-case letters in alphabetical order, so ENGLISH_CHARACTER_SET[i] equals
	 * (char)('A' + i). For example, index 2 gives 'C' and index 25 gives 'Z'.
	 */
	char[] ENGLISH_CHARACTER_SET = new char[]{'A','B','C','D','E','F','G','H','I','J','K','L','M','N','O','P','Q','R','S','T','U','V','W','X','Y','Z'};
	
	//Airport Connections
	String[][] STOPS = {{"1","firstStop"},{"2","secondStop"},{"3","thirdStop"},{"4","forthStop"},{"5","fifthStop"}};
	
	//Locale codes
	String GREEK_LOCALE_ISO = "el";
	
	//Touch Constants
	int TOUCHING=0;
	int UNTOUCHING=1;
	
	//Progress Constants
	String AIRLINE	 	= "airline";
	String FLIGHTS		= "flights";
	String FIRST_STOP 	= "firstStop";
	String PAYMENT_SID  = "sid";
	
	// Picker Alert Dialog Animation Constants
	int LIST_IS_SCROLLING=2;
	int LIST_SCROLLING_STARTTED=1;
	int LIST_SCROLLING_STOPPED=0;
	
	// Select Country Constants
	int COUNTRY_SELECTED = 10;
	String SELECTED_COUNTRY_KEY = "selectedCountryKey";
	String SELECTED_COUNTRY_NAME = "selectedCountryName";
	String SELECTED_COUNTRY_NAME_FOR_FORM = "selectedCountryNameForForm";
	String SELECTED_COUNTRY_CODE = "selectedCountryCode";
	String SELECTED_COUNTRY_PHONE_CODE = "selectedCountryPhoneCode";
	String POPULATE_AIRLINES = "populateAirlines";
	String DISABLE_CALENDAR_DIALOG = "disableCalendarDialog";
	String CALENDAR_START_YEAR = "calendarStartYear";
	String CALENDAR_START_MONTH = "calendarStartMonth";
	String CALENDAR_START_DAY = "calendarStartDay";
	String CALENDAR_MIN_YEAR = "calendarMinYear";
	String CALENDAR_MIN_MONTH = "calendarMinMonth";
	String CALENDAR_MIN_DATE = "calendarMinDate";
	String CALENDAR_MAX_YEAR = "calendarMaxYear";
	String CALENDAR_MAX_MONTH ="calendarMaxMonth";
	String CALENDAR_MAX_DATE ="calendarMaxDate";
	int CALENDAR_RESULT = 11;
	
	
	// Results Codes
	int COUNTRY_CODE_INDEX = 1;
	int COUNTRY_NAME_INDEX = 2;
	int DEPARTURE_AIRPORT = 3;
	int ARRIVAL_AIRPORT = 4;
	String CALENDAR_SELECTED_DATE = "calendarSelectedDate";
	int DEFAULT_MODE = 5;
	String CLICKED_ITEM_INDEX = "clickedItem";
	/**
	 * DATE_FROM_DIALOG_ID and DATE_DIALOG_ID are both 0, so they name the same dialog id.
	 */
	int DATE_FROM_DIALOG_ID = 0;
	int DATE_TO_DIALOG_ID = 1;
	int DATE_DIALOG_ID = 0;
	int SELECTED_AIRLINES_RESULT = 21;
	String SELECTED_AIRLINE_CODES = "selectedAirlineCodes";
	String SELECTED_AIRPORT = "selectedAirport";
	int KILL_ACTIVITY = 20;
	
	// Shake Constants
	String REFERENCE_CITY = "referenceCity";
	String SELECTED_AIRPORT_CITY_ID = "selectedAirportCityId";
	int ON_TIME_RESULT = 1;
	String GET_RESULT_FOR_AIPORT_TO = "getResultForAiportTo";

	// Locking Connections Label Bar
	String FLIGHT_DATES_LABEL_BAR = "returnFlightDetailsLabel";
	String AIRPORT_CODES_LABEL_BAR = "flightCodeDetailsLabel";
	
	// Speak Mic Constants
	int MAX_PASSENGERS = 9;
	int MAX_PASSENGER_TYPES = 4;
	
	int MAX_NUMBER_OF_SELECTED_AIRLINES = 3;
	int YOUNG_MIN_AGE_RATE = 12;
	int YOUNG_MAX_AGE_RATE = 25;
	int SENIOR_MIN_AGE_RATE= 64;
	int SENIOR_MAX_AGE_RATE=150;
	int ADULT_MIN_AGE_RATE=25;
	int ADULT_MAX_AGE_RATE=65;
	int CHILD_MIN_AGE_RATE=2;
	int CHILD_MAX_AGE_RATE=11;
	int INFANTS_MIN_AGE_RATE=10;
	int INFANTS_MAX_AGE_RATE=2;
	String MR = "Mr";
	String MRS = "Mrs";
	
	//Payment Constants
	String UTF_8 = "UTF-8";
	/**
	 * A java.text date pattern in which upper-case MM is the month (lower-case mm would be
	 * minutes). Day and month are padded to two digits, so day 5 of month 3 prints as "05/03/"
	 * followed by a four-digit year.
	 */
	String DD_MM_YYYY_FORMAT = "dd/MM/yyyy";
	
	// Select Airport Non Constant Values
	String CITY_COLUMN_NAME_PREFIX = "cityName";
	String COUNTRY_COLUMN_NAME_PREFIX = "countryName";
	String AIRPORT_COLUMN_NAME_PREFIX = "airportName";
	
	// Values From GPS
	String AIRPORT_COUNTRYNAME_FROM_GPS = "airportsCountryNameFromGps";
	String AIRPORT_CITYNAME_FROM_GPS = "airportsCityNameFromGps";
	
	// Cookies -Preferences- Constants
	String COOKIE_DEPARTURE_AIRPORT_CODE="departureAirportCode";
	String COOKIE_DEPARTURE_AIRPORT="departureAirport";
	String COOKIE_ARRIVAL_AIRPORT="arrivalAirport";
	String COOKIE_ARRIVAL_AIRPORT_CODE="arrivalAirportCode";
	String COOKIE_DATEPICKER_DEPARTURE_TEXT="datepickerDepartureText";
	/**
	 * The constant name ends in RETURNE, while its value is "datepickerReturnText".
	 */
	String COOKIE_DATEPICKER_RETURNE_TEXT="datepickerReturnText";
	String COOKIE_DATEPICKER_DEPARTURE_DATE="datepickerDepartureDate";
	String COOKIE_DATEPICKER_RETURN_DATE="datepickerReturnDate";
	String COOKIE_DETAILS_FIRST_NAME="detailFirstName";
	String COOKIE_DETAILS_LAST_NAME="detailLastName";
	String COOKIE_DETAILS_GENDER="detailGender";
	String COOKIE_DETAILS_COUNTRY="detailCountry";
	String COOKIE_DETAILS_COUNTRY_CODE="detailCountryCode";
	String COOKIE_DETAILS_CITY="detailCity";
	String COOKIE_DETAILS_MOBILE="detailMobile";
	String COOKIE_DETAILS_EMAIL="detailEmail";
	String COOKIE_DETAILS_INVOICE_NAME="detailInvoiceName";
	String COOKIE_DETAILS_INVOICE_CITY="detailInvoiceCity";
	String COOKIE_DETAILS_INVOICE_COUNTRY="detailInvoiceCountry";
	String COOKIE_DETAILS_INVOICE_COUNTRY_CODE="detailInvoiceCountryCode";
	String COOKIE_DETAILS_INVOICE_POSTAL="detailInvoicePostal";
	String COOKIE_DETAILS_INVOICE_PHONE="detailInvoiceTel";
	String COOKIE_DETAILS_INVOICE_DOY_CODE="detailInvoiceDoyCode";
	String COOKIE_DETAILS_INVOICE_DOY="detailInvoiceDoy";
	String COOKIE_DETAILS_INVOICE_ADDRESS="detailInvoiceAddress";
	String COOKIE_DETAILS_INVOICE_AFM="detailInvoiceTaxId";
	String COOKIE_DETAILS_INVOICE_PROFESSION="detailInvoiceProfession";
	
	//Max SeekBar Airlines Selection
	String MAXIMIM_AIRLINE_SELECTION_KEY = "maximimAirlineSelectionKey"; 
	int MAXIMIM_AIRLINE_SELECTION = 3; 
	
	//Currency
	String CURRENCY_PARAMETER = "scurrency"; 	
	
	/**
	 * Declared in the C-style form, which is the same as Airline[]. It builds 27 Airline objects,
	 * each from a display name followed by a two-character code. The array fields here are not
	 * compile-time constants, so the first read of this array, SQL_FILES, STOPS or
	 * ENGLISH_CHARACTER_SET initializes the interface and constructs all 27 objects at once.
	 * Reading a String or int constant does not.
	 */
	Airline START_ALIANCE_AIRLINES[] = new Airline[]{
		new Airline("Adria Airways","JP"),new Airline("Aegean","A3"),new Airline("Air Canada","AC"),
		new Airline("Air China","CA"),new Airline("Air New Zealand","NZ"),new Airline("All Nippon Airways","NH"),
		new Airline("Asiana Airlines","OZ"),new Airline("Austrian Airlines","OS"),new Airline("Air Botnia","KF"),
		new Airline("Bmi","BD"),new Airline("BrusselsAirlines","SN"),new Airline("ContinentalAirlines","CO"),
		new Airline("CroatiaAirlines","OU"),new Airline("Egyptair","MS"),new Airline("LOT","LO"),
		new Airline("Lufthansa","LH"),new Airline("SAS","SK"),new Airline("Singapore Airlines","SQ"),
		new Airline("South African Airways","SA"),new Airline("Spanair","JK"),new Airline("Swiss","LX"),
		new Airline("TAM","JJ"),new Airline("TAP","TP"),new Airline("Thai Airways","TG"),
		new Airline("Turkish Airlines","TK"),new Airline("US Airways","US"),new Airline("United Airlines Inc","UA")};
	
	

}
