/*
 * Builds the passenger-details screen of a flight booking. It reads the flight details held by the
 * application object and inflates one form per passenger counted in the price analysis. Each
 * form's gender, name, nationality, birth date, age, mileage card, baggage and passport fields are
 * bound to a Passenger model through listeners. Selectors that open other activities get their
 * results back through callbacks stored in fields or static fields before launch; calendar results
 * arrive in onCustomResult, which runs and clears calendarCallBack. The Next button checks that
 * every passenger is complete, publishes the list to the application and opens the customer
 * details screen. Without flight details or a price analysis, the screen shows a session-expired
 * message and finishes with KILL_ACTIVITY.
 */
package gr.cyvarix.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cyvarix.activities.R;

import gr.cyvarix.Market;
import gr.cyvarix.activities.interfaces.MultipleCountrySelector;
import gr.cyvarix.activities.models.Issuer;
import gr.cyvarix.activities.models.Passenger;
import gr.cyvarix.activities.models.Passport;
import gr.cyvarix.activities.models.SelectOptionItem;
import gr.cyvarix.activities.simpleSelector.SimpleSelectorItem;
import gr.cyvarix.activities.simpleSelector.SimpleSelectorListActivity;
import gr.cyvarix.commons.AirlineSelectorStarAlianceCallBack;
import gr.cyvarix.commons.CommonAsciListener;
import gr.cyvarix.commons.CommonCallback;
import gr.cyvarix.commons.CommonDatepicketr;
import gr.cyvarix.commons.calendar.CalendarCallBack;
import gr.cyvarix.db.factory.CyvarixFactory;
import gr.cyvarix.db.model.Airline;
import gr.cyvarix.db.model.Country;
import gr.cyvarix.plist.flightDetails.FlightDetails;
import gr.cyvarix.plist.flightDetails.MileCardIssuer;
import gr.cyvarix.plist.flightDetails.price.FlightDetailsPriceAnalysisEnum;
import gr.cyvarix.plist.flightDetails.price.Price;
import gr.cyvarix.tools.GoogleEventsEnum;
import gr.cyvarix.tools.Tools;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

/**
 * The age-rate constants, KILL_ACTIVITY, CALENDAR_RESULT, customResultCode and defineMultipleItem
 * are inherited rather than declared here; getActivity and getItemId are supplied back to that
 * inherited country-selector logic.
 */
public class PassengerDetailsActivity extends CommonCountrySelectorActivity implements MultipleCountrySelector{
	private static final String PAGE_VIEW = "flights/passengerDetails";
	/**
	 * Self-reference for anonymous listeners, where a bare this would mean the listener object
	 * instead of the activity.
	 */
	PassengerDetailsActivity passengerDetailsActivity = this;
	LinearLayout mainContainer;
	List<Price> prices;
	/**
	 * Holds one entry per inflated form, in display order; on Next the first entry becomes the
	 * customer passenger.
	 */
	private LinkedList<Passenger> passengers;
	/**
	 * Applied to both the first-name and last-name fields, together with the all-caps filter.
	 */
	public static final int MAX_NUMBER_OF_CHARACTER_FIRSTNAME_LASTNAME = 23;
	/**
	 * Set just before CalendarActivity is launched and consumed once by onCustomResult; a later
	 * calendar click replaces it, so only one date pick can be pending at a time.
	 */
	private CalendarCallBack calendarCallBack;
	/**
	 * A mileage issuer with this code gets the alliance airline selector layout instead of a plain
	 * card-number row.
	 */
	public static final String STAR_ALIANCE_CODE = "STAR";
	/**
	 * The view last clicked to open a calendar; calendar callbacks write the formatted date into
	 * it, and it is shared by all forms.
	 */
	private View calendarTarget;
	Activity activity = this;
	Calendar birthday;
	CommonDatepicketr commonDatepicketrp;
	FlightDetails flightDetails;
	/**
	 * Holds a single AllCaps filter created in initForSelector, before preparePassengers reads it
	 * for the name and passport fields.
	 */
	InputFilter[] inputFilter;
	/**
	 * Last gender choice, shared across every form, so the gender dialog on any form preselects
	 * the index last picked on whichever form set it.
	 */
	SelectOptionItem optionItem;
	boolean textCleared = false;
	String selectedBirthday;
	/**
	 * Year on which the adult birthday calendar opens.
	 */
	private static final int BIRTHDAY_CALENDAR_START_YEAR = 1975;
	/**
	 * Seeded with the market country in prepareDefaultValues and overwritten by each nationality
	 * pick, so the next picker starts from the last chosen country.
	 */
	public Country defaultCountryNation = new Country();
	/**
	 * Same role as defaultCountryNation, but for the passport issuing-country pickers.
	 */
	public Country defaultCountryPassport = new Country();
	private PassengerDetailsActivity detailsActivity = this;

	@Override
	public Activity getCurrentActivity() {
		return this;
	}

	@Override
	public void initForSelector(Bundle savedInstanceState) {
		initApplication();
		setContentView(R.layout.passenger_details);
		// Keeps the keyboard closed when the screen opens.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		inputFilter = new InputFilter[1];
		inputFilter[0] = new InputFilter.AllCaps();		
		passengers = new LinkedList<>();
		// Earlier screens store the flight details on the application object; a null here means
		// the session data is gone.
		this.flightDetails = ((CyvarixApplication) getApplication()).getFlightDetails();

		if (flightDetails != null && flightDetails.getPriceAnalysis() != null ) {
			// Each Price entry describes one passenger type and how many passengers of that type
			// are booked.
			prices = flightDetails.getPriceAnalysis().getPassengersAnalyticalPrices();
			
			mainContainer = (LinearLayout) findViewById(R.id.customer_details_container);

			TextView text2 = (TextView) findViewById(R.id.passengersText2);
			// The attention word is prefixed in bold red through an HTML font tag.
			text2.setText(Html.fromHtml("<font color='#F03030'><b>"+getResources().getString(R.string.attention)+"</b></font> " + getResources().getString(R.string.passengerDetailsText2)));

			// Each extra info line is appended with a <br/> break; the text view is filled only if
			// the joined result is not blank.
			String extraInfo = "";
			if (flightDetails.getExtraInfos() != null && flightDetails.getExtraInfos().size() > 0 ) {
				for (String info : flightDetails.getExtraInfos()) {
					extraInfo +=info+"<br/>";
				}
			}

			if (!extraInfo.trim().equals("")) {
				TextView extraInfoTextView = (TextView) findViewById(R.id.extraInfoText);
				extraInfoTextView.setText(Html.fromHtml(extraInfo));
				// Makes links inside the HTML text clickable.
				extraInfoTextView.setMovementMethod(LinkMovementMethod.getInstance());
			}
			
			TextView passengerDetailsText1 = (TextView) findViewById(R.id.passengerDetailsText1);
			passengerDetailsText1.setText(Html.fromHtml(getResources().getString(R.string.passengerDetailsText1)));
			
			// The forms and the passengers list must exist before the Next button can validate
			// them.
			preparePassengers();
			prepareNextButton();
			Tools.trackEvent(GoogleEventsEnum.flight.name(), GoogleEventsEnum.passengersP1.name(), GoogleEventsEnum.success.name(), this);
			
			
		}else {
			Toast.makeText(passengerDetailsActivity, getResources().getString(R.string.sessionExpired), Toast.LENGTH_LONG).show();
			// KILL_ACTIVITY tells the caller to close as well.
			setResult(KILL_ACTIVITY);
			finish();
		}
	}

	/**
	 * Fills the nationality and issued-country fields with the market country's name in the
	 * selected language, falling back to name column 1 when that is null. The passenger is updated
	 * only when the country is found and the matching view is a TextView.
	 */
	private void prepareDefaultValues(int counter,final View customerDetailsForm,final Passenger passenger) {
		if (Market.getInstance().getDefaultMarketCountryCode() != null) {				
			Country country = CyvarixFactory.getInstance(activity).getCountrySQLite().getCountryByCode(Market.getInstance().getDefaultMarketCountryCode());	
			// The default country codes are set even when the database lookup below returns null.
			defaultCountryNation.setCountryCode(Market.getInstance().getDefaultMarketCountryCode());						
			defaultCountryPassport.setCountryCode(Market.getInstance().getDefaultMarketCountryCode());		
			if (country != null) {
				String value =country.getName(Market.getInstance().getSelectedLanguageColumnNum());									
				String countryName;
				if (value != null) {
					countryName =  new String(value.toString());						
				}else {						
					countryName = new String(country.getName(1));
				}
				Tools.debug(this, "country name: " + countryName);
				// instanceof is also false when the form has no view with this id, so forms
				// without the field are skipped.
				if (customerDetailsForm.findViewById(R.id.country_selector) instanceof TextView) {					
					((TextView) customerDetailsForm.findViewById(R.id.country_selector)).setText(countryName);
					// The issued country is set here too, so a passport gets the market country
					// even if the form lacks the countryIssued view.
					passenger.setNationality(Market.getInstance().getDefaultMarketCountryCode());
					passenger.getPassport().setIssuedCountry(Market.getInstance().getDefaultMarketCountryCode());
				}

				if (customerDetailsForm.findViewById(R.id.countryIssued) instanceof TextView) {					
					((TextView) customerDetailsForm.findViewById(R.id.countryIssued)).setText(countryName);
					passenger.getPassport().setIssuedCountry(Market.getInstance().getDefaultMarketCountryCode());
				}
			}
		}
	}

	private void prepareNextButton() {
		findViewById(R.id.next_button).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View customerDetailsForm) {
				// Any incomplete passenger blocks navigation and shows the requirements message.
				if (!validatePassengers()) {
					Toast.makeText(passengerDetailsActivity,getResources().getString(R.string.fullfillRequirements), Toast.LENGTH_LONG).show();
				}else {
					Intent intent = new Intent(passengerDetailsActivity, CustomerDetailsActivity.class);
					// The first passenger on the screen is treated as the booking customer.
					Passenger customerPassenger = passengers.getFirst();
					// The list is published through a static field, and the first passenger is
					// also stored on the application object.
					CyvarixApplication.passengers = passengers;
					((CyvarixApplication) getApplication()).setPassenger(customerPassenger);
					// Request code 20; the result reaches onCustomResult, which also finishes this
					// screen when the next one returns KILL_ACTIVITY.
					passengerDetailsActivity.startActivityForResult(intent, 20);
				}

			}
		});	
	}

	/**
	 * Returns false at the first incomplete passenger, so later passengers are not logged; an
	 * empty list passes.
	 */
	private boolean validatePassengers() {
		boolean result = true;
		for (Passenger passenger : passengers) {		
			Log.d(getClass().getName(), "passenger: " + passenger.toString());
			if (!passenger.isCompleted()) {
				result = false;
				break;
			}

		}
		return result;
	}

	/**
	 * Shows a single-choice dialog with one label per age from minAge to maxAge inclusive. For
	 * example, minAge 12 and maxAge 25 give AGE_RANGE 14, labels "12 …" to "25 …", and picking
	 * index 3 sets age 15.
	 */
	private void prepareAgeSelector(final Passenger passenger,final View customerDetailsForm, final int minAge, final int maxAge) {
		View clickedView = customerDetailsForm.findViewById(R.id.age_selector);
		clickedView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				AlertDialog.Builder builder = new AlertDialog.Builder(detailsActivity);
				builder.setTitle(getResources().getString(R.string.age));
				int counter =  minAge;
				final int AGE_RANGE = 1+ maxAge - minAge;
				final String items[] = new String[AGE_RANGE];
				for (int i = 0; i < AGE_RANGE; i++) {
					items[i] = String.valueOf(counter) +" "+getResources().getString(R.string.yearsOld);		
					counter++;
				}
				// Index 0 is always checked when the dialog opens, not the previously chosen age.
				builder.setSingleChoiceItems(items, 0, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int item) {
						TextView theText = (TextView) customerDetailsForm.findViewById(R.id.age_selector);
						theText.setText(items[item]);
						String age = items[item];
						if (age != null && !age.trim().equals("")) {
							// the label starts with the two-digit age
							String s = age.substring(0, 2);
							try {
								int passengerAge = Integer.parseInt(s.trim());
								passenger.setAge(passengerAge);
							}catch (NumberFormatException e) {
								Tools.error(activity, e.getMessage(), e);
							}							
						}						
						dialog.dismiss();

					}
				});
				AlertDialog alert = builder.create();
				alert.show();
			}
		});
	}

	
	/**
	 * Creates getPassengers() forms for each price entry, so the total number of forms is the sum
	 * of those counts. passengerNo numbers the titles across all types, and counter feeds the
	 * index given to the country pickers.
	 */
	private void preparePassengers() {
		int passengerNo = 1;
		int counter = 1;
		for (Price price : prices) {
			for (int i = 0; i < price.getPassengers(); i++) {
				LayoutInflater customerDetailsFormInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				View customerDetailsForm = customerDetailsFormInflater.inflate(R.layout.passenger_form, null);
				TextView formTitle = (TextView) customerDetailsForm.findViewById(R.id.form_title);
				formTitle.setText( getResources().getString(R.string.passenger) + " "+ Integer.toString(passengerNo) + ":  ("+ price.getTypeTitle()+")");
				
				if (price.getSubTitle() != null) {
					TextView subTitle = (TextView) customerDetailsForm.findViewById(R.id.sub_title);
					subTitle.setText(price.getSubTitle());
				}
				
				// Infant and child forms show the birthday notice; young-fare forms show the age
				// notice instead.
				if (price.getFlightDetailsPriceAnalysisEnum().equals(FlightDetailsPriceAnalysisEnum.INFANT_WITHOUT_SEAT)) {
					customerDetailsForm.findViewById(R.id.birthdayInfo).setVisibility(View.VISIBLE);
				}else if (price.getFlightDetailsPriceAnalysisEnum().equals(FlightDetailsPriceAnalysisEnum.INFANT_WITH_SEAT)) {
					customerDetailsForm.findViewById(R.id.birthdayInfo).setVisibility(View.VISIBLE);
				}else if (price.getFlightDetailsPriceAnalysisEnum().equals(FlightDetailsPriceAnalysisEnum.CHILD)) {
					customerDetailsForm.findViewById(R.id.birthdayInfo).setVisibility(View.VISIBLE);
				}else if (price.getFlightDetailsPriceAnalysisEnum().equals(FlightDetailsPriceAnalysisEnum.YOUNG)) {
					customerDetailsForm.findViewById(R.id.ageInfo).setVisibility(View.VISIBLE);
				}
				

				// The passport requirement comes from the flight's APIS info and is the same for
				// every passenger.
				boolean requiredPassport = false;
				if (flightDetails.getApisInfo() != null ) {
					requiredPassport = flightDetails.getApisInfo().isRequired();
				}	
				Tools.debug(getClass().getName(), "requiredPassport: " + requiredPassport);
				final Passenger passenger = new Passenger(requiredPassport);
				// A Passport is attached even when none is required, so the default-country code
				// can always write the issued country.
				passenger.setPassport(new Passport());
				passenger.setPassengerType(price.getFlightDetailsPriceAnalysisEnum().name());
				prepareGender(passenger, customerDetailsForm);	
				prepareFirstNameLastName(passenger, customerDetailsForm);			
				preparePassengerNationality(counter, customerDetailsForm, passenger);				
				preparePassengerBirthDate(customerDetailsForm,passenger);
				// The age selector is wired on every form, always with the young-fare age bounds.
				prepareAgeSelector(passenger, customerDetailsForm, YOUNG_MIN_AGE_RATE, YOUNG_MAX_AGE_RATE);
				preparePassengerMileCards(customerDetailsForm, passenger);
				preparePassengerBaggageInfo(customerDetailsForm, passenger);
				
				// Passport forms also show the birthday notice, whatever the passenger type.
				if (requiredPassport) {
					customerDetailsForm.findViewById(R.id.birthdayInfo).setVisibility(View.VISIBLE);
					customerDetailsForm.findViewById(R.id.passportInfo).setVisibility(View.VISIBLE);		
					
					
					preparePassportNumber(passenger, customerDetailsForm);						
					preparePassportCountryIssue(passenger, customerDetailsForm, counter - 1);
					// getApisInfo is non-null here, since requiredPassport can only be true when
					// it was.
					Tools.debug(this, "isRequestExpirationDate: " + flightDetails.getApisInfo().isRequestExpirationDate());
					
					if (flightDetails.getApisInfo() != null && flightDetails.getApisInfo().isRequestExpirationDate() ) {
						customerDetailsForm.findViewById(R.id.passportExpirationDate).setVisibility(View.VISIBLE);
						customerDetailsForm.findViewById(R.id.passportExpirationDateSupporator).setVisibility(View.VISIBLE);
						preparePassportExpirationDate(customerDetailsForm,passenger);
						passenger.setPassportNeedsExpirationDate(true);
					}else {
						customerDetailsForm.findViewById(R.id.passportExpirationDate).setVisibility(View.GONE);
						customerDetailsForm.findViewById(R.id.passportExpirationDateSupporator).setVisibility(View.GONE);
						passenger.setPassportNeedsExpirationDate(false);
					}
					// Passport passengers advance counter twice per form. For example, the first
					// passport passenger uses index 0 for both pickers, counter goes from 1 to 3,
					// and the next form uses index 2.
					counter ++;
				}
				passengers.add(passenger);
				mainContainer.addView(customerDetailsForm);
				// Defaults are applied after the pickers are set up, so the fields start with the
				// market country's name.
				prepareDefaultValues(counter, customerDetailsForm, passenger);	
				counter ++;
				passengerNo++;
			}
		}
	}
	
	/**
	 * The baggage row is shown and made clickable only when the flight's baggage info exists and
	 * is marked required.
	 */
	private void preparePassengerBaggageInfo(final View customerDetailsForm,final Passenger passenger) {
		if (flightDetails.getBaggageInfo() != null  && flightDetails.getBaggageInfo().isRequired()) {
			final View baggageInfoContainer = customerDetailsForm.findViewById(R.id.baggageInfoContainer);
			baggageInfoContainer.setVisibility(View.VISIBLE);
			baggageInfoContainer.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View clickedView) {
					// The selector's items and callback are handed over through static fields of
					// SimpleSelectorListActivity, set before the activity starts.
					SimpleSelectorListActivity.simpleSelectorItems = prepareSimpleSelectorItems();
					SimpleSelectorListActivity.callback = new CommonCallback<Object>() {

						@Override
						public void onCallBack(Object... t) {
							Object selectedValue = t[0];
							// t[0] must parse as an integer, which matches the items' getValue
							// strings: 0 for none or the 1-based allowance number; t[2] is shown
							// as the short label.
							passenger.setNumberOfBaggages(Integer.parseInt(selectedValue.toString()));									
							((TextView) baggageInfoContainer.findViewById(R.id.bags)).setText(t[2].toString());
						}
					};
					// The baggage info lines are joined with newlines for the selector's
					// explanatory text.
					String information = "";
					
					for (String info : flightDetails.getBaggageInfo().getInfo()) {
						information +=info+"\n";
					}
					
					
					Intent intent = new Intent(activity, SimpleSelectorListActivity.class);
					intent.putExtra("simpleSelectorTitle", getResources().getString(R.string.bagsLong));
					intent.putExtra("simpleSelectorText", information);
					startActivity(intent);
				}
			});
		}
		
	}

	/**
	 * Adds one row per mileage card issuer into the form's field container, using the alliance
	 * layout for the STAR code and the plain card layout for all others.
	 */
	private void preparePassengerMileCards(final View customerDetailsForm, final Passenger passenger) {
		View view;
		LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		if (flightDetails.getMileCardIssuers() != null ) {
			for (MileCardIssuer mileCardIssuer : flightDetails.getMileCardIssuers()) {
				if (mileCardIssuer.getCode().equals(STAR_ALIANCE_CODE)) {
					view = vi.inflate(R.layout.passenger_startaliance_issuer, null);		
					prepareStarAliance(passenger, view);
				}else {
					view = vi.inflate(R.layout.passenger_milecard_issuer, null);
					prepareMileCard(mileCardIssuer,  view, passenger);
				}
				if (view != null) {
					LinearLayout customerDetailsFormFields = (LinearLayout)customerDetailsForm.findViewById(R.id.passenger_form_fields);
					customerDetailsFormFields.addView(view);
				}
			}
		}

	}

	private void prepareMileCard(MileCardIssuer mileCardIssuer, final View view, final Passenger passenger) {
		((TextView) view.findViewById(R.id.milecard_airline)).setText(mileCardIssuer.getName());
		// The issuer is registered at once with a null number; contains uses Issuer.equals, so an
		// equal issuer already in the list is not added twice.
		final Issuer issuer = new Issuer(mileCardIssuer.getCode(), null);
		if (!passenger.getIssuers().contains(issuer)) {
			passenger.getIssuers().add(issuer);
		}		
		((EditText) view.findViewById(R.id.milecard_airline_code)).addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Clearing the field stores null instead of an empty string.
				if (s == null || s.toString().equals("")) {
					issuer.setNumber(null);
				}else {
					issuer.setNumber(s.toString());
				}				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {				
			}
			
			@Override
			public void afterTextChanged(android.text.Editable s) {				
			}
		});
	}

	/**
	 * Opens AirlineActivity in alliance mode. Each airline the user picks is added as an issuer
	 * and gets a new watcher on the card-number field, bound to that pick's issuer.
	 */
	private void prepareStarAliance(final Passenger passenger, View view) {
		final View mileCardContainer = view;
		
		view.findViewById(R.id.start_aliance_selector).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				AirlineSelectorStarAlianceCallBack callBack = new AirlineSelectorStarAlianceCallBack() {
					
					@Override
					public void onCallBack(Airline airline) {
						if (airline != null) {
							((TextView) mileCardContainer.findViewById(R.id.alias_airline)).setText(airline.getAirlineName());
							final Issuer issuer = new Issuer(airline.getAilineCode(), null);
							if (!passenger.getIssuers().contains(issuer)) {
								passenger.getIssuers().add(issuer);
							}
							((EditText) mileCardContainer.findViewById(R.id.issuer_number)).addTextChangedListener(new TextWatcher() {
								
								@Override
								public void onTextChanged(CharSequence s, int start, int before, int count) {
									if (s == null || s.toString().equals("")) {
										issuer.setNumber(null);
									}else {
										issuer.setNumber(s.toString());
									}
								}
								
								@Override
								public void beforeTextChanged(CharSequence s, int start, int count,
										int after) {									
								}
								
								@Override
								public void afterTextChanged(android.text.Editable s) {									
								}
							});
						}
					}
				};
				// The callback is handed over through a static field of AirlineActivity before the
				// activity starts.
				AirlineActivity.airlineSelectorStarAlianceCallBack = callBack;
				Intent intent = new Intent(passengerDetailsActivity, AirlineActivity.class);
				intent.putExtra("showStartAliance", new Boolean(true));
				startActivity(intent);
			}
		});	
	}

	private void preparePassengerNationality(int counter,final View customerDetailsForm,final Passenger passenger) {
		// counter-1 is the picker index, and getItemId supplies the country_selector view id.
		defineMultipleItem(customerDetailsForm, counter-1, getItemId(), defaultCountryNation, new CommonCallback<String>() {
			@Override
			public void onCallBack(String... t) {
				if (customerDetailsForm.findViewById(R.id.country_selector) instanceof TextView) {
					((TextView) customerDetailsForm.findViewById(R.id.country_selector)).setText(t[1]);
					passenger.setNationality(t[0]);
					// Remembering the pick makes it the default for the next nationality picker.
					defaultCountryNation.setCountryCode(t[0]);
				}
				
			}
		});
	}
	
	/**
	 * Opens CalendarActivity with bounds set by passenger type, computed from the departure
	 * take-off time or from today. A type matching no branch gets no bounds.
	 */
	private void preparePassengerBirthDate(final View customerDetailsForm,final Passenger passenger) {
		View clickedView =  customerDetailsForm.findViewById(R.id.birthday_selector);
		clickedView.setOnClickListener(new View.OnClickListener() {						
			@Override
			public void onClick(View view) {
				calendarTarget = view;
				Intent intent = new Intent(activity,CalendarActivity.class);
				// Adult bounds run from take-off minus ADULT_MAX_AGE_RATE years up to today, and
				// the calendar opens in BIRTHDAY_CALENDAR_START_YEAR.
				if (passenger.getPassengerType().equals(FlightDetailsPriceAnalysisEnum.ADULT.name())) {
					Calendar minimumCalendar = Calendar.getInstance();
					minimumCalendar.setTime(flightDetails.getDepartureFlight().getTakeOffTime());
					// roll changes only the year field. For example, take-off on 15 June with a
					// rate of 100 gives 15 June a hundred years earlier, and MONTH is zero-based,
					// so June is sent as 5.
					minimumCalendar.roll(Calendar.YEAR, -ADULT_MAX_AGE_RATE);
					intent.putExtra("calendarMinDate", minimumCalendar.get(Calendar.DAY_OF_MONTH));
					intent.putExtra("calendarMinMonth", minimumCalendar.get(Calendar.MONTH));
					intent.putExtra("calendarMinYear", minimumCalendar.get(Calendar.YEAR));	
					
					intent.putExtra("calendarStartDay", minimumCalendar.get(Calendar.DAY_OF_MONTH));
					intent.putExtra("calendarStartMonth", minimumCalendar.get(Calendar.MONTH));
					intent.putExtra("calendarStartYear", BIRTHDAY_CALENDAR_START_YEAR);			
					
					Calendar endCalendar = Calendar.getInstance();
					endCalendar.setTime(new Date());
					
					intent.putExtra("calendarMaxDate", endCalendar.get(Calendar.DAY_OF_MONTH));
					intent.putExtra("calendarMaxMonth", endCalendar.get(Calendar.MONTH));
					intent.putExtra("calendarMaxYear", endCalendar.get(Calendar.YEAR));
				}else if (passenger.getPassengerType().equals(FlightDetailsPriceAnalysisEnum.SENIOR.name())) {
					Calendar minimumCalendar = Calendar.getInstance();
					minimumCalendar.setTime(flightDetails.getDepartureFlight().getTakeOffTime());
					minimumCalendar.roll(Calendar.YEAR, -SENIOR_MAX_AGE_RATE);
					intent.putExtra("calendarMinDate", minimumCalendar.get(Calendar.DAY_OF_MONTH));
					intent.putExtra("calendarMinMonth", minimumCalendar.get(Calendar.MONTH));
					intent.putExtra("calendarMinYear", minimumCalendar.get(Calendar.YEAR));	
					
					Calendar startCalendar = Calendar.getInstance();					
					startCalendar.setTime(new Date());
					startCalendar.roll(Calendar.YEAR, -70);
					intent.putExtra("calendarStartDay", startCalendar.get(Calendar.DAY_OF_MONTH));
					intent.putExtra("calendarStartMonth", startCalendar.get(Calendar.MONTH));
					intent.putExtra("calendarStartYear", startCalendar.get(Calendar.YEAR));			
					
					Calendar endCalendar = Calendar.getInstance();
					endCalendar.setTime(flightDetails.getDepartureFlight().getTakeOffTime());
					
					intent.putExtra("calendarMaxDate", endCalendar.get(Calendar.DAY_OF_MONTH));
					intent.putExtra("calendarMaxMonth", endCalendar.get(Calendar.MONTH));
					intent.putExtra("calendarMaxYear", endCalendar.get(Calendar.YEAR));
				}else if (passenger.getPassengerType().equals(FlightDetailsPriceAnalysisEnum.INFANT_WITH_SEAT.name()) || passenger.getPassengerType().equals(FlightDetailsPriceAnalysisEnum.INFANT_WITHOUT_SEAT.name()) ) {
					Calendar startCalendar = Calendar.getInstance();
					startCalendar.setTime(flightDetails.getDepartureFlight().getTakeOffTime());
					startCalendar.roll(Calendar.YEAR, -INFANTS_MAX_AGE_RATE);
					intent.putExtra("calendarStartDay", startCalendar.get(Calendar.DAY_OF_MONTH));
					intent.putExtra("calendarStartMonth", startCalendar.get(Calendar.MONTH));
					intent.putExtra("calendarStartYear", startCalendar.get(Calendar.YEAR));		
					
					intent.putExtra("calendarMinDate", startCalendar.get(Calendar.DAY_OF_MONTH));
					intent.putExtra("calendarMinMonth", startCalendar.get(Calendar.MONTH));
					intent.putExtra("calendarMinYear", startCalendar.get(Calendar.YEAR));
					
					Calendar endCalendar = Calendar.getInstance();
					endCalendar.setTime(new Date());
					
					intent.putExtra("calendarMaxDate", endCalendar.get(Calendar.DAY_OF_MONTH));
					intent.putExtra("calendarMaxMonth", endCalendar.get(Calendar.MONTH));
					intent.putExtra("calendarMaxYear", endCalendar.get(Calendar.YEAR));
				}else if (passenger.getPassengerType().equals(FlightDetailsPriceAnalysisEnum.YOUNG.name())) {
					Calendar startCalendar = Calendar.getInstance();
					startCalendar.setTime(flightDetails.getDepartureFlight().getTakeOffTime());
					startCalendar.roll(Calendar.YEAR, -YOUNG_MAX_AGE_RATE);
					intent.putExtra("calendarStartDay", startCalendar.get(Calendar.DAY_OF_MONTH));
					intent.putExtra("calendarStartMonth", startCalendar.get(Calendar.MONTH));
					intent.putExtra("calendarStartYear", startCalendar.get(Calendar.YEAR));	
					
					intent.putExtra("calendarMinDate", startCalendar.get(Calendar.DAY_OF_MONTH));
					intent.putExtra("calendarMinMonth", startCalendar.get(Calendar.MONTH));
					intent.putExtra("calendarMinYear", startCalendar.get(Calendar.YEAR));
					
					Calendar endCalendar = Calendar.getInstance();
					endCalendar.setTime(new Date());	
					
					intent.putExtra("calendarMaxDate", endCalendar.get(Calendar.DAY_OF_MONTH));
					intent.putExtra("calendarMaxMonth", endCalendar.get(Calendar.MONTH));
					intent.putExtra("calendarMaxYear", endCalendar.get(Calendar.YEAR));
				}else if (passenger.getPassengerType().equals(FlightDetailsPriceAnalysisEnum.CHILD.name())) {
					Calendar startCalendar = Calendar.getInstance();
					startCalendar.setTime(flightDetails.getDepartureFlight().getTakeOffTime());
					startCalendar.roll(Calendar.YEAR, -CHILD_MAX_AGE_RATE);
					intent.putExtra("calendarStartDay", startCalendar.get(Calendar.DAY_OF_MONTH));
					intent.putExtra("calendarStartMonth", startCalendar.get(Calendar.MONTH));
					intent.putExtra("calendarStartYear", startCalendar.get(Calendar.YEAR));	
					
					intent.putExtra("calendarMinDate", startCalendar.get(Calendar.DAY_OF_MONTH));
					intent.putExtra("calendarMinMonth", startCalendar.get(Calendar.MONTH));
					intent.putExtra("calendarMinYear", startCalendar.get(Calendar.YEAR));
					
					Calendar endCalendar = Calendar.getInstance();
					endCalendar.setTime(flightDetails.getDepartureFlight().getTakeOffTime());		
					endCalendar.roll(Calendar.YEAR, -CHILD_MIN_AGE_RATE);
					
					intent.putExtra("calendarMaxDate", endCalendar.get(Calendar.DAY_OF_MONTH));
					intent.putExtra("calendarMaxMonth", endCalendar.get(Calendar.MONTH));
					intent.putExtra("calendarMaxYear", endCalendar.get(Calendar.YEAR));
				}
				// Matches the request code passed to startActivityForResult below.
				customResultCode = 11;
				// Captures this form's passenger, so the date returned by the calendar is stored
				// on the passenger whose field was clicked.
				calendarCallBack = new CalendarCallBack() {					
					@Override
					public void onCallBack(Date selectedDate) {
						if (calendarTarget instanceof TextView) {
							((TextView) calendarTarget).setText(Tools.parseDateToString(selectedDate));
							Tools.debug(activity,"selected date: "+ Tools.parseDateToString(selectedDate));
							passenger.setBirthday(selectedDate);	
							Tools.debug(activity, "passenger name: " + passenger.getFirstName());
						}						
					}
				};
				intent.putExtra("calendarSelectedDate", new String());			
				startActivityForResult(intent, 11);
			}
		});
	}	

	/**
	 * Opens CalendarActivity for the passport expiry date. The start and minimum use today's day
	 * of month plus one with today's month and year, and no maximum is sent.
	 */
	private void preparePassportExpirationDate(final View customerDetailsForm, final Passenger passenger) {
		View clickedView =  customerDetailsForm.findViewById(R.id.expiration_date);
		clickedView.setOnClickListener(new View.OnClickListener() {						
			@Override
			public void onClick(View view) {
				calendarTarget = view;
				
				// The callback is created before the intent; onCustomResult clears it after its
				// single use.
				calendarCallBack = new CalendarCallBack() {					
					@Override
					public void onCallBack(Date selectedDate) {
						if (calendarTarget instanceof TextView) {
							((TextView) calendarTarget).setText(Tools.parseDateToString(selectedDate));							
							passenger.getPassport().setExpirationDate(selectedDate);
						}						
					}
				};
				customResultCode = 11;
				Intent intent = new Intent(activity,CalendarActivity.class);	
				
				Calendar startCalendar = Calendar.getInstance();
				startCalendar.setTime(new Date());
				intent.putExtra("calendarStartDay", startCalendar.get(Calendar.DAY_OF_MONTH) +1);
				intent.putExtra("calendarStartMonth", startCalendar.get(Calendar.MONTH));
				intent.putExtra("calendarStartYear", startCalendar.get(Calendar.YEAR));		
				
				intent.putExtra("calendarMinDate", startCalendar.get(Calendar.DAY_OF_MONTH) +1);
				intent.putExtra("calendarMinMonth", startCalendar.get(Calendar.MONTH));
				intent.putExtra("calendarMinYear", startCalendar.get(Calendar.YEAR));
				intent.putExtra("calendarSelectedDate", new String());			
				startActivityForResult(intent, 11);					
			}
		});
	}	

	private void prepareFirstNameLastName(final Passenger passenger, final View customerDetailsForm) {	

		EditText lastNameEditText = (EditText) customerDetailsForm.findViewById(R.id.lastName);
		InputFilter numberOfCharacterFilter = new InputFilter.LengthFilter(MAX_NUMBER_OF_CHARACTER_FIRSTNAME_LASTNAME);
		// Both name fields share the all-caps filter and the 23-character limit.
		InputFilter[] firstNameLastNameFilters = new InputFilter[]{inputFilter[0], numberOfCharacterFilter};
		lastNameEditText.setFilters(firstNameLastNameFilters);			

		lastNameEditText.addTextChangedListener(new CommonAsciListener(activity,passenger) {

			@Override
			protected void onChange(CharSequence s, int start, int before,
					int count, Passenger passenger) {				
				// The value is upper-cased again before storing, so the model never depends on the
				// input filter having run.
				String value = s.toString().toUpperCase();
				passenger.setLastName(value);				
			}
		});

		EditText firstNameEditText = (EditText)  customerDetailsForm.findViewById(R.id.firstName);
		firstNameEditText.setFilters(firstNameLastNameFilters);	

		firstNameEditText.addTextChangedListener(new CommonAsciListener(activity,passenger) {

			@Override
			protected void onChange(CharSequence s, int start, int before,
					int count, Passenger passenger) {
				passenger.setFirstName(s.toString().toUpperCase());										
			}
		});	
	}
	
	/**
	 * Opens a male/female dialog, writes the chosen label into the clicked view, and maps the
	 * choice to a title code on the passenger.
	 */
	private void prepareGender( final Passenger passenger,final View customerDetailsForm) {
		customerDetailsForm.findViewById(R.id.gender_selector).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(final View view) {				
				final CharSequence items[] = new CharSequence[] {
						getResources().getString(R.string.male), 
						getResources().getString(R.string.female)};
					AlertDialog.Builder builder = new AlertDialog.Builder(passengerDetailsActivity);
					builder.setTitle(getResources().getString(R.string.gender));
					
					// -1 opens the dialog with nothing checked until a gender has been chosen on
					// some form.
					int selectOption = -1;
					if (optionItem != null) {
						selectOption = optionItem.getIndex();						
					}
					builder.setSingleChoiceItems(items,selectOption, new DialogInterface.OnClickListener() {
					    public void onClick(DialogInterface dialog, int item) {
					    	((TextView) view).setText(items[item]);
					    	if (item > -1) {
					    		optionItem = new SelectOptionItem();
					    		String gender;
						    	// The choice is matched against the localized male string; any
						    	// other choice becomes "Mrs".
						    	if (items[item].equals(getResources().getString(R.string.male))) {
						    		gender = "Mr";
						    		optionItem.setValue("Mr");
								}else {
									gender = "Mrs";
									optionItem.setValue("Mrs");
								}
						    	Tools.debug(activity, "gender item index: " + item);
						    	optionItem.setIndex(item);
						    	passenger.setGender(gender);
						    	passenger.setGenderLabel(items[item].toString());
								
							}else {
								optionItem = null;
							}
					    	
					        dialog.dismiss();

					    }
					});
					AlertDialog alert = builder.create();					
					alert.show();
			}
		});
	}

	/**
	 * Upper-cases the passport number into the model, or sets it to null and shows a
	 * required-field toast when the field is blank.
	 */
	private void preparePassportNumber(final Passenger passenger,final View customerDetailsForm) {		
		EditText passportNumber = (EditText) customerDetailsForm.findViewById(R.id.passportNumber);
		passportNumber.setFilters(inputFilter);

		passportNumber.addTextChangedListener(new CommonAsciListener(activity,passenger) {

			@Override
			protected void onChange(CharSequence s, int start, int before,
					int count, Passenger passenger) {
				if (s != null && !s.toString().trim().equals("")) {
					passenger.getPassport().setPassportNumber(s.toString().toUpperCase());
				}else {
					passenger.getPassport().setPassportNumber(null);
					// The toast is posted to the UI thread.
					activity.runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							Toast.makeText(activity, activity.getResources().getString(R.string.passportNumberRequired), Toast.LENGTH_LONG).show();				
						}
					});					
				}				
			}
		});
	}
	
	
	private void preparePassportCountryIssue(final Passenger passenger,final View customerDetailsForm, int index) {
		// Unlike nationality, this picker's view id is countryIssued and its default is
		// defaultCountryPassport.
		defineMultipleItem(customerDetailsForm, index, R.id.countryIssued, defaultCountryPassport, new CommonCallback<String>() {
			@Override
			public void onCallBack(String... t) {
				if (customerDetailsForm.findViewById(R.id.countryIssued) instanceof TextView) {
					((TextView) customerDetailsForm.findViewById(R.id.countryIssued)).setText(t[1]);
					passenger.getPassport().setIssuedCountry(t[0]);
					// Remembering the pick makes it the default for the next passport picker.
					defaultCountryPassport.setCountryCode(t[0]);
				}				
			}
		});
		
	}

	@Override
	public Activity getActivity() {
		return this;
	}

	/**
	 * View id used by the inherited country selection for the nationality field.
	 */
	@Override
	public int getItemId() {		
		return R.id.country_selector;
	}

	@Override
	public void onCustomResult(int requestCode, int resultCode, Intent data) {
		// The switch is on resultCode, not requestCode, so any screen returning CALENDAR_RESULT or
		// KILL_ACTIVITY takes these paths.
		switch (resultCode) {
		case CALENDAR_RESULT:
			// The returned extras are assumed non-null; the callback is cleared after one use, so
			// a repeated result is not applied again.
			if (calendarCallBack != null && data.getExtras().containsKey("calendarSelectedDate")) {
				calendarCallBack.onCallBack(Tools.parseStringToDate(data.getExtras().getString("calendarSelectedDate")));
				calendarCallBack = null;
			}			
			break;
		case KILL_ACTIVITY:
			// Passes KILL_ACTIVITY on to this screen's caller, so the chain of screens closes.
			setResult(KILL_ACTIVITY,getIntent());
			finish();
			break;
		default:
			break;
		}
	}
	
	/**
	 * Builds one selector item per baggage allowance, reading the cost at the same position, so
	 * costs needs at least as many entries as allowances. It returns an empty list when either
	 * list is null or empty. For example, allowances [null, "20kg"] with costs [0, 15] give "None"
	 * with value 0, then "1 - <symbol> 15.00 …" with value 1.
	 */
	public List<SimpleSelectorItem> prepareSimpleSelectorItems(){
		List<SimpleSelectorItem> list = new ArrayList<SimpleSelectorItem>();
		if (flightDetails.getBaggageInfo().getBaggageAllowances() == null || flightDetails.getBaggageInfo().getBaggageAllowances().isEmpty() || flightDetails.getBaggageInfo().getCosts() == null || flightDetails.getBaggageInfo().getCosts().isEmpty()) {
			return list;
		}
		// counter tracks the position in the costs list, while index counts only real allowances,
		// so "None" entries do not shift the numbering.
		int counter = 0;
		int index = 0;
		// The "#.00" pattern always prints two decimals, for example 15 as "15.00".
		DecimalFormat dec = new DecimalFormat("#.00");
		for (final String allowance : flightDetails.getBaggageInfo().getBaggageAllowances()) {
			int value;
			String callBackLabel = "";
			String label;
			// Both null and the literal text "null" are treated as no allowance.
			if (allowance != null && !allowance.equals("null")) {
				label = (index+1) + " - " + getCurrencySymbol() +" "+dec.format(flightDetails.getBaggageInfo().getCosts().get(counter)) + " " + getResources().getString(R.string.upTo) + " " +  allowance + " " +getResources().getString(R.string.totalPackage) ;
				callBackLabel += (index+1) + " - " + getCurrencySymbol() +" "+dec.format(flightDetails.getBaggageInfo().getCosts().get(counter));
				value = index + 1;
				index++;
			}else {
				label = getResources().getString(R.string.none);
				value = 0;
				callBackLabel += getResources().getString(R.string.none);
			}
			// Final copies let the anonymous item capture this iteration's values.
			final String tempLabel = label;
			final int tempValue = value;
			final String tempCallBackLabel = callBackLabel;
			SimpleSelectorItem item = new SimpleSelectorItem() {			
				@Override
				public String getValue() {
					return Integer.toString(tempValue);
				}
				
				@Override
				public String getTitle() {
					return tempLabel;
				}

				@Override
				public String getCallBackTitle() {
					return tempCallBackLabel;
				}
			};
			list.add(item);
			counter++;
		}		
		return list;
	}
	

}
