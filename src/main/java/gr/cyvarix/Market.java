/*
 * Holds the app's settings for one market: tracker code, languages, currencies, phone number and
 * the URLs of server pages. The constructor picks the values by market code. getInstance builds
 * one shared instance on first use, always for the default "com" market, and the getters then
 * return the fields set at that moment. Page URLs are built during construction from the device
 * language through getMarketLangCombined and getSelectedLocale, so the language list and
 * defaultIsocode must be assigned before any URL that uses them. getSelectedLanguageColumnNum and
 * getSelectedLocale read the device locale on every call, so after a locale change they can
 * disagree with the language stored in the URLs.
 */
package gr.cyvarix;

import android.app.Activity;

import com.cyvarix.activities.R;

import gr.cyvarix.plist.Currency;
import gr.cyvarix.tools.Tools;

import java.text.DecimalFormat;
import java.util.Arrays;
import java.util.Locale;

/**
 * Every field is filled only by the constructor branch that matches the market code. The two
 * setters are the only way to change a value afterwards, and every caller of the shared instance
 * sees their changes.
 */
public class Market{
	
	/**
	 * Serves as the market built by getInstance and as the fixed prefix of every page suffix from
	 * getMarketLangCombined, whichever market was selected.
	 */
	private final static String DEFAULT_MARKET_CODE = "com";
	
	private String googleTrackerCode;
	private String marketUrlCode;
	/**
	 * Languages the UI may switch to. getSelectedLocale picks the device language only if it
	 * appears here, compared with exact case.
	 */
	private String[] internationalisationSupportedIsocodes; 
	private String defaultIsocode;
	private Currency defaultCurrency;
	private String facebookUrl;
	private String host;
	private String cyvarixPhoneNumber;
	private String defaultMarketCountryCode;
	private boolean showDoy;
	/**
	 * Order matters: each code's position, counted from 1, is the column number returned by
	 * getSelectedLanguageColumnNum. So "pl" is column 1 for the pl market, but "en" is column 1
	 * for com.
	 */
	private String[] databaseSupportedIsocodes;	
	private String cyvarixPlistServer;
	private String termsOfFareUrl;
	private String webPaymentUrl;
	private String webInformationUrl;
	private String webInformationTitle;
	private String addressMapUrl;
	private String usefulInfoUrl;
	private String bookingCancellationUrl;
	private String passengerRightsUrl;
	private String privacyPolicyUrl;
	private String termOfUserUrl;
	private String contactHelpUrl;
	private String workingHoursUrl;
	/**
	 * The default currency is always the first entry, and each branch stores one or two
	 * currencies.
	 */
	private Currency[] currencies;
	private boolean usePassengerRightsInfoPage;
	private boolean useVisaInformationInfoPage;
	
	private String visaInfoUrl;
	
	private String hotelsUrl;
	
	private String toursUrl;
	
	private String onlineCheckinUrl;
	
	private String ferriesUrl;
	
	/**
	 * The shared instance, null until the first getInstance call.
	 */
	private static Market instance = null;
	
	/**
	 * Builds the "com" market on the first call and returns that same object on every later call;
	 * this path cannot build a different market code.
	 */
	public static Market getInstance(){
		if(instance == null){
			instance = new Market(DEFAULT_MARKET_CODE);
		}
		
		return instance;
	}
	
	/**
	 * Sets nothing, so every field stays null or false and any subclass using it must fill the
	 * fields its callers read.
	 */
	protected Market(){
		
	}
	
	/**
	 * Compares the code ignoring case, so "COM" and "com" select the same branch. A code that
	 * matches none of the six branches builds a Market whose fields are all null or false. A null
	 * code throws NullPointerException at the first comparison.
	 */
	protected Market(String marketCode){
				
		if(marketCode.equalsIgnoreCase(DEFAULT_MARKET_CODE)){
			googleTrackerCode = "UA-00000000-21";
			defaultMarketCountryCode = null;
			marketUrlCode = "com/";
			defaultIsocode = "en";
			internationalisationSupportedIsocodes = new String[] {"en","el"};
			databaseSupportedIsocodes = new String[] {"en","el"};
			defaultCurrency = new Currency("EUR", "€", R.string.euroText, true, "0.00");
			currencies = new Currency[] {defaultCurrency,
										 new Currency("USD","$",R.string.usDollarText,false,"0.00")};
			facebookUrl = "http://www.facebook.com/exampletravelcom";			
			cyvarixPhoneNumber = "+44 (203) 0000000";
			
			// Only this branch lets the "cyvarix.host" system property override the host; the
			// other markets hard-code it. The property must be set before the first getInstance
			// call, because the value is read only once, here.
			host = System.getProperty("cyvarix.host", "reservations.travel.example");					
			cyvarixPlistServer = "http://"+host+"/app/"+marketUrlCode+"idont?locale="; 		
			termsOfFareUrl = "http://"+host+"/app/"+marketUrlCode+"irule-too.do?locale=";		
			webPaymentUrl = "https://"+host+"/app/"+marketUrlCode+"ibook.do";
			webInformationUrl = "webInformationUrl";
			webInformationTitle = "webInformationTitle";
			
			// getMarketLangCombined reads internationalisationSupportedIsocodes and defaultIsocode
			// through getSelectedLocale, so both must be set before this line. With a device
			// language of "el" the suffix is "COM-EL"; with "de" it falls back to "COM-EN".
			addressMapUrl = "http://info.travel.example/pages/iphone/addressMap-"+getMarketLangCombined();
			usefulInfoUrl = "http://info.travel.example/pages/iphone/usefulInformation-"+getMarketLangCombined();
			bookingCancellationUrl = "http://info.travel.example/pages/iphone/cancelBooking-"+getMarketLangCombined();
			showDoy = false;	

			// The flag and its URL are set as a pair: when the page is off, the URL is an empty
			// string. Only the gr branch turns it on with a real address.
			usePassengerRightsInfoPage = false;
			passengerRightsUrl = "";
			
			privacyPolicyUrl = "http://info.travel.example/pages/iphone/privacyPolicy-"+getMarketLangCombined();
			termOfUserUrl = "http://info.travel.example/pages/iphone/genericTermsOfUse-"+getMarketLangCombined();
			
			useVisaInformationInfoPage = true;
			visaInfoUrl = "http://info.travel.example/pages/iphone/visaInformation-"+getMarketLangCombined();
			contactHelpUrl = "http://info.travel.example/pages/iphone/contactHelp-"+getMarketLangCombined();
			workingHoursUrl = "http://info.travel.example/pages/iphone/workingHours-"+getMarketLangCombined();
			
		    // These partner and mobile URLs end in an empty "lang=" or "request_locale=" value, so
		    // they are only usable once a language code is appended.
		    hotelsUrl = "http://www.booking.com/index.html?aid=AFFILIATE_ID&label=android_com&lang=";
		    
		    ferriesUrl = "http://www.travel-gr.example/ferriesMobileSearch";
		    
		    toursUrl = "http://tours.travel.example/iphone/?lang=";
		    
		    onlineCheckinUrl = "http://m.travel-gr.example/mobileWeb/mobileCheckIn.tickets?request_locale=";					
	   
		}else if(marketCode.equalsIgnoreCase("ru")) {
			// Builds the same URL shapes as the com branch, but with marketUrlCode "ru/" and a
			// fixed host. Page suffixes still start with "COM": a device set to "ru" gets "COM-RU"
			// because "ru" is in this market's language list.
			googleTrackerCode = "UA-00000000-22";
			defaultMarketCountryCode = "RU";
			marketUrlCode = "ru/";
			defaultIsocode = "en";
			internationalisationSupportedIsocodes = new String[] {"en","ru"};	
			databaseSupportedIsocodes = new String[] {"en","ru"};
			defaultCurrency = new Currency("RUB", "p.", R.string.rubText, true,"0");
			currencies = new Currency[] {defaultCurrency,
										 new Currency("EUR", "€", R.string.euroText, false, "0.00")};
			facebookUrl = "http://www.facebook.com/pages/exampletravelru/000000000000000";
			// Phone number formats differ between branches: some are plain numbers and others
			// carry a "tel:" prefix, and callers receive the string exactly as written here.
			cyvarixPhoneNumber = "+7 (499) 0000 000";
			host = "reservations.travel.example";					
			cyvarixPlistServer = "http://"+host+"/app/"+marketUrlCode+"idont?locale="; 		
			termsOfFareUrl = "http://"+host+"/app/"+marketUrlCode+"irule-too.do?locale=";		
			webPaymentUrl = "https://"+host+"/app/"+marketUrlCode+"ibook.do";
			webInformationUrl = "webInformationUrl";
			webInformationTitle = "webInformationTitle";
			
			addressMapUrl = "http://info.travel.example/pages/iphone/addressMap-"+getMarketLangCombined();
			usefulInfoUrl = "http://info.travel.example/pages/iphone/usefulInformation-"+getMarketLangCombined();
			bookingCancellationUrl = "http://info.travel.example/pages/iphone/cancelBooking-"+getMarketLangCombined();
			showDoy = false;	

			usePassengerRightsInfoPage = false;
			passengerRightsUrl = "";
			
			privacyPolicyUrl = "http://info.travel.example/pages/iphone/privacyPolicy-"+getMarketLangCombined();
			termOfUserUrl = "http://info.travel.example/pages/iphone/genericTermsOfUse-"+getMarketLangCombined();
			
			useVisaInformationInfoPage = true;
			visaInfoUrl = "http://info.travel.example/pages/iphone/visaInformation-"+getMarketLangCombined();
			contactHelpUrl = "http://info.travel.example/pages/iphone/contactHelp-"+getMarketLangCombined();
			workingHoursUrl = "http://info.travel.example/pages/iphone/workingHours-"+getMarketLangCombined();
			
		    hotelsUrl = "http://www.booking.com/index.html?aid=AFFILIATE_ID&label=android_com&lang=";
		    toursUrl = "http://tours.travel.example/iphone/?lang=";
		    ferriesUrl = "http://www.travel-gr.example/ferriesMobileSearch";
		    onlineCheckinUrl = "http://m.travel-gr.example/mobileWeb/mobileCheckIn.tickets?request_locale=";
									
		}else if(marketCode.equalsIgnoreCase("gr")) {
			// The only market that turns on showDoy and the passenger-rights page. Like the it
			// market it offers a single currency, and its ferries URL uses the
			// showFerriesMobileSearch path instead of the one the other markets share.
			googleTrackerCode = "UA-00000000-17";
			defaultMarketCountryCode = "GR";
			marketUrlCode = "gr/";
			defaultIsocode = "en";
			internationalisationSupportedIsocodes = new String[] {"en","el"};
			databaseSupportedIsocodes = new String[] {"en","el"};
			defaultCurrency = new Currency("EUR", "€", R.string.euroText, false, "0.00");
			currencies = new Currency[] {defaultCurrency};
			facebookUrl = "http://www.facebook.com/exampletravel.grsocial";
			cyvarixPhoneNumber = "210 0000000";
			host = "reservations.travel.example";					
			cyvarixPlistServer = "http://"+host+"/app/"+marketUrlCode+"idont?locale="; 		
			termsOfFareUrl = "http://"+host+"/app/"+marketUrlCode+"irule-too.do?locale=";		
			webPaymentUrl = "https://"+host+"/app/"+marketUrlCode+"ibook.do";
			webInformationUrl = "webInformationUrl";
			webInformationTitle = "webInformationTitle";
			
			addressMapUrl = "http://info.travel.example/pages/iphone/addressMap-"+getMarketLangCombined();
			usefulInfoUrl = "http://info.travel.example/pages/iphone/usefulInformation-"+getMarketLangCombined();
			bookingCancellationUrl = "http://info.travel.example/pages/iphone/cancelBooking-"+getMarketLangCombined();
			showDoy = true;	
			
			usePassengerRightsInfoPage = true;
			passengerRightsUrl = "http://info.travel.example/pages/iphone/passengersRights-"+getMarketLangCombined();
			
			privacyPolicyUrl = "http://info.travel.example/pages/iphone/privacyPolicy-"+getMarketLangCombined();
			termOfUserUrl = "http://info.travel.example/pages/iphone/genericTermsOfUse-"+getMarketLangCombined();
			
			useVisaInformationInfoPage = true;
			visaInfoUrl = "http://info.travel.example/pages/iphone/visaInformation-"+getMarketLangCombined();
			contactHelpUrl = "http://info.travel.example/pages/iphone/contactHelp-"+getMarketLangCombined();
			workingHoursUrl = "http://info.travel.example/pages/iphone/workingHours-"+getMarketLangCombined();
			
		    hotelsUrl = "http://www.booking.com/index.html?aid=AFFILIATE_ID&label=android_com&lang=";
		    
		    ferriesUrl = "http://www.travel-gr.example/showFerriesMobileSearch";
		    
		    toursUrl = "http://tours.travel.example/iphone/?lang=";
		    
		    onlineCheckinUrl = "http://m.travel-gr.example/mobileWeb/mobileCheckIn.tickets?request_locale=";						
									
		}else if(marketCode.equalsIgnoreCase("pl")) {
			googleTrackerCode = "UA-00000000-32";
			defaultMarketCountryCode = "PL";
			marketUrlCode = "pl/";
			defaultIsocode = "en";
			internationalisationSupportedIsocodes = new String[] {"en","pl"};
			// Here the native language comes first, so a device set to "pl" gets column 1 from
			// getSelectedLanguageColumnNum, and any other language falls back to "en" in column 2.
			databaseSupportedIsocodes = new String[] {"pl","en"};
			defaultCurrency = new Currency("PLN", "zł", R.string.zlotyText, true,"0");
			currencies = new Currency[] {defaultCurrency,
										 new Currency("EUR", "€", R.string.euroText, false, "0.00")};
			facebookUrl = "http://www.facebook.com/exampletravel.plsocial";
			cyvarixPhoneNumber = "tel:+48000000000";
			host = "reservations.travel.example";					
			cyvarixPlistServer = "http://"+host+"/app/"+marketUrlCode+"idont?locale="; 		
			termsOfFareUrl = "http://"+host+"/app/"+marketUrlCode+"irule-too.do?locale=";		
			webPaymentUrl = "https://"+host+"/app/"+marketUrlCode+"ibook.do";
			webInformationUrl = "webInformationUrl";
			webInformationTitle = "webInformationTitle";
			
			addressMapUrl = "http://info.travel.example/pages/iphone/addressMap-"+getMarketLangCombined();
			usefulInfoUrl = "http://info.travel.example/pages/iphone/usefulInformation-"+getMarketLangCombined();
			bookingCancellationUrl = "http://info.travel.example/pages/iphone/cancelBooking-"+getMarketLangCombined();
			showDoy = false;	

			usePassengerRightsInfoPage = false;
			passengerRightsUrl = "";
			
			privacyPolicyUrl = "http://info.travel.example/pages/iphone/privacyPolicy-"+getMarketLangCombined();
			termOfUserUrl = "http://info.travel.example/pages/iphone/genericTermsOfUse-"+getMarketLangCombined();
			
			useVisaInformationInfoPage = true;
			visaInfoUrl = "http://info.travel.example/pages/iphone/visaInformation-"+getMarketLangCombined();
			contactHelpUrl = "http://info.travel.example/pages/iphone/contactHelp-"+getMarketLangCombined();
			workingHoursUrl = "http://info.travel.example/pages/iphone/workingHours-"+getMarketLangCombined();
			
		    hotelsUrl = "http://www.booking.com/index.html?aid=AFFILIATE_ID&label=android_com&lang=";
		    toursUrl = "http://tours.travel.example/iphone/?lang=";
		    onlineCheckinUrl = "http://m.travel-gr.example/mobileWeb/mobileCheckIn.tickets?request_locale=";
		    ferriesUrl = "http://www.travel-gr.example/ferriesMobileSearch";
						
		}else if(marketCode.equalsIgnoreCase("tr")){									
			googleTrackerCode = "UA-00000000-33";
			defaultMarketCountryCode = "TR";
			// marketUrlCode contains a dot, which gives server paths such as
			// "/app/com.tr/ibook.do".
			marketUrlCode = "com.tr/";
			defaultIsocode = "en";
			internationalisationSupportedIsocodes = new String[] {"en","tr"};	
			databaseSupportedIsocodes = new String[] {"tr","en"};	
			defaultCurrency = new Currency("TRY","TL", R.string.TurkishLiraText, true,"0.00");
			currencies = new Currency[] {defaultCurrency,
									     new Currency("EUR", "€", R.string.euroText, false, "0.00")};
			facebookUrl = "http://www.facebook.com/exampletravel.com.tr";
			cyvarixPhoneNumber = "tel:+900000000000";
			host = "reservations.travel.example";					
			cyvarixPlistServer = "http://"+host+"/app/"+marketUrlCode+"idont?locale="; 		
			termsOfFareUrl = "http://"+host+"/app/"+marketUrlCode+"irule-too.do?locale=";		
			webPaymentUrl = "https://"+host+"/app/"+marketUrlCode+"ibook.do";
			webInformationUrl = "webInformationUrl";
			webInformationTitle = "webInformationTitle";
			
			addressMapUrl = "http://info.travel.example/pages/iphone/addressMap-"+getMarketLangCombined();
			usefulInfoUrl = "http://info.travel.example/pages/iphone/usefulInformation-"+getMarketLangCombined();
			bookingCancellationUrl = "http://info.travel.example/pages/iphone/cancelBooking-"+getMarketLangCombined();
			showDoy = false;	

			usePassengerRightsInfoPage = false;
			passengerRightsUrl = "";
			
			privacyPolicyUrl = "http://info.travel.example/pages/iphone/privacyPolicy-"+getMarketLangCombined();
			termOfUserUrl = "http://info.travel.example/pages/iphone/genericTermsOfUse-"+getMarketLangCombined();
			
			// The only branch that turns the visa page off; it stores an empty URL in place of the
			// page address.
			useVisaInformationInfoPage = false;
			visaInfoUrl = "";
			contactHelpUrl = "http://info.travel.example/pages/iphone/contactHelp-"+getMarketLangCombined();	
			workingHoursUrl = "http://info.travel.example/pages/iphone/workingHours-"+getMarketLangCombined();
			
			hotelsUrl = "http://www.booking.com/index.html?aid=AFFILIATE_ID&label=android_com&lang=";
			toursUrl = "http://tours.travel.example/iphone/?lang=";
			onlineCheckinUrl = "http://m.travel-gr.example/mobileWeb/mobileCheckIn.tickets?request_locale=";
			ferriesUrl = "http://www.travel-gr.example/ferriesMobileSearch";
		
			}else if(marketCode.equalsIgnoreCase("it")) {
			// Same layout as the gr branch, but without showDoy or the passenger-rights page, and
			// with the ferriesMobileSearch path used by the other markets.
			googleTrackerCode = "UA-00000000-35";
			defaultMarketCountryCode = "IT";
			marketUrlCode = "it/";
			defaultIsocode = "en";
			internationalisationSupportedIsocodes = new String[] {"en","it"};
			databaseSupportedIsocodes = new String[] {"en","it"};
			defaultCurrency = new Currency("EUR", "€", R.string.euroText, false, "0.00");
			currencies = new Currency[] {defaultCurrency};
			facebookUrl = "http://www.facebook.com/pages/exampletravelit/000000000000001";
			cyvarixPhoneNumber = "tel:+390000000000";					
			host = "reservations.travel.example";					
			cyvarixPlistServer = "http://"+host+"/app/"+marketUrlCode+"idont?locale="; 		
			termsOfFareUrl = "http://"+host+"/app/"+marketUrlCode+"irule-too.do?locale=";		
			webPaymentUrl = "https://"+host+"/app/"+marketUrlCode+"ibook.do";
			webInformationUrl = "webInformationUrl";
			webInformationTitle = "webInformationTitle";
			
			addressMapUrl = "http://info.travel.example/pages/iphone/addressMap-"+getMarketLangCombined();
			usefulInfoUrl = "http://info.travel.example/pages/iphone/usefulInformation-"+getMarketLangCombined();
			bookingCancellationUrl = "http://info.travel.example/pages/iphone/cancelBooking-"+getMarketLangCombined();
			showDoy = false;	

			usePassengerRightsInfoPage = false;
			passengerRightsUrl = "";
			
			privacyPolicyUrl = "http://info.travel.example/pages/iphone/privacyPolicy-"+getMarketLangCombined();
			termOfUserUrl = "http://info.travel.example/pages/iphone/genericTermsOfUse-"+getMarketLangCombined();
			
			useVisaInformationInfoPage = true;
			visaInfoUrl = "http://info.travel.example/pages/iphone/visaInformation-"+getMarketLangCombined();
			contactHelpUrl = "http://info.travel.example/pages/iphone/contactHelp-"+getMarketLangCombined();
			workingHoursUrl = "http://info.travel.example/pages/iphone/workingHours-"+getMarketLangCombined();
			
		    hotelsUrl = "http://www.booking.com/index.html?aid=AFFILIATE_ID&label=android_com&lang=";
		    toursUrl = "http://tours.travel.example/iphone/?lang=";
		    onlineCheckinUrl = "http://m.travel-gr.example/mobileWeb/mobileCheckIn.tickets?request_locale=";
		    ferriesUrl = "http://www.travel-gr.example/ferriesMobileSearch";				
		}					
	}
		
	/* 
	 * Returns the 1-based database column of the device language,
	 * falling back to the column of the default language.
	 */	
	public int getSelectedLanguageColumnNum(){
			 
		// Zero means the device language was not found. Real columns start at 1, so zero can never
		// be mistaken for a match.
		int selectedLanguageColumnNum = 0;
		// Stays 1 if defaultIsocode is missing from databaseSupportedIsocodes, which makes the
		// first column the last resort.
		int defaultLanguageColumnNum = 1;
		
		// One pass records both matches, ignoring case; if a code appeared twice, its later
		// position would win. Example: pl market {"pl","en"} on a device set to "de". Nothing
		// matches the device language, "en" is found at index 1, so the method returns 2.
		for(int i=0; i<databaseSupportedIsocodes.length; i++){
			if(databaseSupportedIsocodes[i].equalsIgnoreCase(Locale.getDefault().getLanguage())){
				selectedLanguageColumnNum = i + 1;
			}			
			if(databaseSupportedIsocodes[i].equalsIgnoreCase(defaultIsocode)){
				defaultLanguageColumnNum = i + 1;
			}
		}							
		
		if(selectedLanguageColumnNum <= 0){
			selectedLanguageColumnNum = defaultLanguageColumnNum;
		}
	
		return selectedLanguageColumnNum;
	}

	/**
	 * Returns the device language only when it exactly matches one of the supported codes,
	 * otherwise defaultIsocode; the com market on a device set to "ru" gets "en". The locale is
	 * read on every call, unlike the URLs built once in the constructor.
	 */
	public String getSelectedLocale(){		
		return (Arrays.asList(internationalisationSupportedIsocodes).contains(Locale.getDefault().getLanguage())) ? Locale.getDefault().getLanguage() : defaultIsocode;
	}
		
	/**
	 * Looks up the user's selected currency through Tools and builds a new DecimalFormat from its
	 * pattern on every call. DecimalFormat(String) takes its separators from the default locale,
	 * so the same pattern can print "," or "." depending on the device.
	 */
	public DecimalFormat getSelectedCurrencyDecimalFormat(Activity activity) {
		Currency curr = Tools.getSelectedCurrency(activity);
		DecimalFormat df = new DecimalFormat(curr.getDecimalFormat());

		return df;
	}
	
	/**
	 * Always starts with the default market code in upper case, not the selected market's code,
	 * followed by the selected language in upper case, giving "COM-EN" or "COM-EL" for the com
	 * market.
	 */
	private String getMarketLangCombined(){
		return new StringBuilder(Market.DEFAULT_MARKET_CODE.toUpperCase()).append("-").append(getSelectedLocale().toUpperCase()).toString();
	}

	public String getGoogleTrackerCode() {
		return googleTrackerCode;
	}

	public String getDefaultMarketCountryCode() {
		return defaultMarketCountryCode;
	}	
	
	public String getMarketUrlCode() {
		return marketUrlCode;
	}

	public boolean isShowDoy() {
		return showDoy;
	}

	/**
	 * Returns the stored array itself, so a caller that writes into it changes the languages
	 * getSelectedLocale sees for everyone.
	 */
	public String[] getInternationalisationSupportedIsocodes() {
		return internationalisationSupportedIsocodes;
	}

	public String getDefaultIsocode() {
		return defaultIsocode;
	}

	public Currency getDefaultCurrency() {
		return defaultCurrency;
	}

	/**
	 * Returns the stored array itself, with the default currency at index 0.
	 */
	public Currency[] getCurrencies() {
		return currencies;
	}

	public String getFacebookUrl() {
		return facebookUrl;
	}

	public String getHost() {
		return host;
	}

	public String getCyvarixPlistServer() {
		return cyvarixPlistServer;
	}

	public String getTermsOfFareUrl() {
		return termsOfFareUrl;
	}

	public String getWebPaymentUrl() {
		return webPaymentUrl;
	}
	
	public String getWebInformationUrl() {
		return webInformationUrl;
	}
	
	public String getWebInformationTitle() {
		return webInformationTitle;
	}

	public String getAddressMapUrl() {
		return addressMapUrl;
	}

	public String getUsefulInfoUrl() {
		return usefulInfoUrl;
	}

	public String getBookingCancellationUrl() {
		return bookingCancellationUrl;
	}

	public String getPassengerRightsUrl() {
		return passengerRightsUrl;
	}

	public String getPrivacyPolicyUrl() {
		return privacyPolicyUrl;
	}

	public String getTermOfUserUrl() {
		return termOfUserUrl;
	}

	public String getVisaInfoUrl() {
		return visaInfoUrl;
	}

	public String getContactHelpUrl() {
		return contactHelpUrl;
	}

	public String getWorkingHoursUrl() {
		return workingHoursUrl;
	}

	public String getHotelsUrl() {
		return hotelsUrl;
	}

	public String getToursUrl() {
		return toursUrl;
	}

	public String getCyvarixPhoneNumber() {
		return cyvarixPhoneNumber;
	}

	public String getOnlineCheckinUrl() {
		return onlineCheckinUrl;
	}

	public boolean isUsePassengerRightsInfoPage() {
		return usePassengerRightsInfoPage;
	}

	public static String getDefaultMarketCode() {
		return DEFAULT_MARKET_CODE;
	}

	/**
	 * Changes the shared instance, so every later caller of isUseVisaInformationInfoPage sees the
	 * new value. visaInfoUrl is not updated with it, so for a market that started with the page
	 * off it stays an empty string.
	 */
	public void setUseVisaInformationInfoPage(boolean useVisaInformationInfoPage) {
		this.useVisaInformationInfoPage = useVisaInformationInfoPage;
	}

	public boolean isUseVisaInformationInfoPage() {
		return useVisaInformationInfoPage;
	}

	/**
	 * Replaces the ferries URL on the shared instance for every later caller of getFerriesUrl.
	 */
	public void setFerriesUrl(String ferriesUrl) {
		this.ferriesUrl = ferriesUrl;
	}

	public String getFerriesUrl() {
		return ferriesUrl;
	}

}
