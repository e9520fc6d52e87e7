/*
 * Books flights from the launcher the way a user would: a one-way search, the cheapest result's
 * details, Book, then the passenger forms, the customer screen and payment. book and openDetails
 * leave each screen they pass in the fields, so a test can check any of them or unwind the chain
 * with returnResult. Pickers for country, date, airline and bags are each a separate screen,
 * handled as start, choose, then hand the result back. What the app sent is read from the last
 * plist it posted, with the whitespace between tags removed so tests can compare whole runs of
 * tags.
 */
package gr.cyvarix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;

import com.cyvarix.activities.R;

import gr.cyvarix.activities.AirlineActivity;
import gr.cyvarix.activities.CalendarActivity;
import gr.cyvarix.activities.CountryListActivity;
import gr.cyvarix.activities.CustomerDetailsActivity;
import gr.cyvarix.activities.CyvarixApplication;
import gr.cyvarix.activities.FlightSelectorActivity;
import gr.cyvarix.activities.FlightsActivity;
import gr.cyvarix.activities.FlightsDetailsActivity;
import gr.cyvarix.activities.PassengerDetailsActivity;
import gr.cyvarix.activities.WebPaymentActivity;
import gr.cyvarix.activities.models.Passenger;
import gr.cyvarix.activities.simpleSelector.SimpleSelectorListActivity;
import gr.cyvarix.commons.CommonHttpPostConnection;
import gr.cyvarix.commons.CommonSpinner;
import gr.cyvarix.commons.calendar.CalendarModel;
import gr.cyvarix.commons.calendar.CommonCalendar;
import gr.cyvarix.db.factory.CyvarixFactory;
import gr.cyvarix.db.model.CountryPhoneCode;
import gr.cyvarix.javascript.AndroidJavascriptListener;
import gr.cyvarix.services.search.PlistCreatorService;
import gr.cyvarix.tools.Tools;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * Issue 6 (J9-J12): passenger details, customer and invoice details, payment and the country
 * picker, each reached from the launcher through a search and the details' Book button.
 */
public class BookingTest extends AppTestBase {

	/**
	 * Set by book, openDetails or the test itself, so later checks can reach each screen in the
	 * chain.
	 */
	private FlightSelectorActivity search;
	private FlightsActivity results;
	private FlightsDetailsActivity details;

	/**
	 * The kept passenger shows how the form stores input: names upper-cased, countries as
	 * two-letter codes, and the passport number upper-cased.
	 */
	@Test
	public void passengerFormKeepsEverythingAUsFlightAsksFor() {
		PassengerDetailsActivity passengers = book("ATH", "New York", 1);
		View form = form(passengers, 0);
		assertTrue(form.findViewById(R.id.passportInfo).isShown());
		fillPassenger(form, 0, "Nikos", "Papas");
		pickCountry(passengers, form.findViewById(R.id.country_selector), "Greece");
		pickDate(passengers, form.findViewById(R.id.birthday_selector), 1980, Calendar.MAY, 12);
		EditText passport = (EditText) form.findViewById(R.id.passportNumber);
		// The field first gets text and then loses it, so the required toast comes from the change
		// to empty.
		passport.setText("x");
		passport.setText("");
		assertToast(passengers, R.string.passportNumberRequired);
		passport.setText("ae123456");
		pickCountry(passengers, form.findViewById(R.id.countryIssued), "Cyprus");
		// Expiry five years after the current year keeps the passport valid whenever the test
		// runs.
		int expiryYear = Calendar.getInstance().get(Calendar.YEAR) + 5;
		pickDate(passengers, form.findViewById(R.id.expiration_date), expiryYear, Calendar.JANUARY, 31);
		type(form, R.id.milecard_airline_code, "123456789");

		toCustomer(passengers);
		Passenger kept = CyvarixApplication.passengers.get(0);
		// Greece is kept as its code GR, and the title comes from gender item 0.
		assertEquals("Mr NIKOS PAPAS GR", kept.getGender() + " " + kept.getFirstName() + " " + kept.getLastName() + " " + kept.getNationality());
		assertEquals("12/05/1980", Tools.parseDateToString(kept.getBirthday()));
		// ae123456 comes back upper-cased and Cyprus as CY.
		assertEquals("AE123456 CY 31/01/" + expiryYear, kept.getPassport().getPassportNumber() + " " + kept.getPassport().getIssuedCountry()
				+ " " + Tools.parseDateToString(kept.getPassport().getExpirationDate()));
		assertEquals("123456789", kept.getIssuers().get(0).getNumber());
	}

	@Test
	public void starAllianceCardIsPickedFromTheAirlineList() {
		PassengerDetailsActivity passengers = book("ATH", "Frankfurt", 1);
		View form = form(passengers, 0);
		fillPassenger(form, 0, "Nikos", "Papas");
		// The star alliance field opens the airline list instead of taking typed text.
		form.findViewById(R.id.start_aliance_selector).performClick();
		AirlineActivity airlines = next(passengers, AirlineActivity.class);
		ListView list = (ListView) airlines.findViewById(R.id.airlines_list);
		rowView(list, row(list, R.id.airline_name, "Swiss")).performClick();
		assertTrue(airlines.isFinishing());
		// No returnResult is played here: the row click alone closes the list and puts the name on
		// the form.
		assertEquals("Swiss", text(form, R.id.alias_airline));
		type(form, R.id.issuer_number, "992211");

		toCustomer(passengers);
		// The card is stored under the airline's code, LX for Swiss, not under its name.
		assertEquals("992211", CyvarixApplication.passengers.get(0).getIssuerByIssuer("LX").getNumber());
	}

	@Test
	public void everyPassengerNeedsAGenderAndEnglishNames() {
		PassengerDetailsActivity passengers = book("ATH", "LHR", 2);
		// Two adults give two passenger forms in the container, one per passenger.
		assertEquals(2, ((ViewGroup) passengers.findViewById(R.id.customer_details_container)).getChildCount());
		fillPassenger(form(passengers, 0), 0, "Nikos", "Papas");
		View second = form(passengers, 1);
		type(second, R.id.firstName, "Eleni");
		// A last name in Greek letters is refused at once with the English-only message.
		type(second, R.id.lastName, "Παπά");
		assertToast(passengers, R.string.onlyEnglish);
		type(second, R.id.lastName, "Papa");

		// The second form still has no gender, so Next is refused and no screen starts.
		click(passengers, R.id.next_button);
		assertToast(passengers, R.string.fullfillRequirements);
		assertNull(shadowOf(passengers).peekNextStartedActivity());

		// Gender 1 is the female item, so the kept title is Mrs.
		fillPassenger(second, 1, "Eleni", "Papa");
		toCustomer(passengers);
		Passenger kept = CyvarixApplication.passengers.get(1);
		assertEquals(2, CyvarixApplication.passengers.size());
		assertEquals("Mrs ELENI PAPA", kept.getGender() + " " + kept.getFirstName() + " " + kept.getLastName());
	}

	/**
	 * The search is one-way, so only the departure date counts; tomorrow falls inside the 48-hour
	 * window.
	 */
	@Test
	public void departureWithin48HoursGetsTheWarningInsteadOfTheForms() {
		search = openSearchForm();
		pickAirport(search, R.id.autocomplete_airport_from, "ATH", 0);
		pickAirport(search, R.id.autocomplete_airport_to, "LHR", 0);
		click(search, R.id.two_ways_flight);
		Calendar tomorrow = Calendar.getInstance();
		tomorrow.add(Calendar.DATE, 1);
		// The default departure is three days out, so tomorrow is picked on the calendar; it may
		// sit in next month's grid.
		pickCalendarDay(search, search.findViewById(R.id.date_from), tomorrow);
		results = runSearch(search);
		openDetails();

		click(details, R.id.book_button);
		AlertDialog warning = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(shadowOf(warning).getMessage().toString().startsWith(details.getString(R.string.before48Hours1)));
		// The warning stands in place of the forms: the details screen starts nothing.
		assertNull(shadowOf(details).peekNextStartedActivity());
	}

	/**
	 * The customer screen starts from the first passenger's title, names and country, with the
	 * mobile prefilled with that country's code, +30 for Greece.
	 */
	@Test
	public void customerDetailsAreSavedAndSentWithTheInvoice() {
		PassengerDetailsActivity passengers = book("ATH", "LHR", 1);
		View form = form(passengers, 0);
		fillPassenger(form, 1, "Maria", "Papa");
		pickCountry(passengers, form.findViewById(R.id.country_selector), "Greece");
		CustomerDetailsActivity customer = toCustomer(passengers);
		assertEquals("Mrs MARIA PAPA Greece +30", text(customer, R.id.gender_selector) + " " + text(customer, R.id.firstName) + " "
				+ text(customer, R.id.lastName) + " " + text(customer, R.id.country_selector) + " " + text(customer, R.id.mobile));

		fillCustomer(customer);
		// After this tap the plist carries newsletterViaSMS false while newsletterViaEmail stays
		// true.
		click(customer, R.id.send_sms_button);
		click(customer, R.id.invoice_button);
		type(customer, R.id.invoice_name, "Papa Travel");
		type(customer, R.id.invoice_profession, "Agent");
		type(customer, R.id.invoice_address, "Ermou 1");
		type(customer, R.id.invoice_postCode, "10563");
		// Ten digits are typed but the plist carries the first nine, 099887766; the invoice city
		// and country are the customer's, ATHENS and GR, though none were typed on the invoice.
		type(customer, R.id.afm, "0998877665");
		type(customer, R.id.company_tel, "+302101234567");
		click(customer, R.id.next_button);

		// The mended slip: a null "doy" emptied the plist of every booking with an invoice.
		payment(customer);
		String sent = lastSentPlist();
		assertTrue(sent, sent.contains("<key>action</key><string>PRICE</string>"));
		assertTrue(sent, sent.contains("<key>passengers</key><array><dict><key>passengerType</key><string>ADULT</string><key>title</key>"
				+ "<string>Mrs</string><key>firstName</key><string>MARIA</string><key>lastName</key><string>PAPA</string></dict></array>"));
		assertTrue(sent, sent.contains("<key>customer</key><dict><key>title</key><string>Mrs</string><key>firstName</key><string>MARIA</string>"
				+ "<key>lastName</key><string>PAPA</string><key>mobilePhoneNumber</key><string>+306912345678</string><key>email</key>"
				+ "<string>maria@example.gr</string><key>city</key><string>ATHENS</string><key>country</key><string>GR</string>"
				+ "<key>newsletterViaEmail</key><true /><key>newsletterViaSMS</key><false /></dict>"));
		assertTrue(sent, sent.contains("<key>invoice</key><dict><key>name</key><string>PAPA TRAVEL</string><key>street</key><string>ERMOU 1</string>"
				+ "<key>phone</key><string>+302101234567</string><key>profession</key><string>AGENT</string><key>postCode</key>"
				+ "<string>10563</string><key>city</key><string>ATHENS</string><key>country</key><string>GR</string><key>afm</key>"
				+ "<string>099887766</string></dict>"));
		// E-mail and invoice name are also kept as cookies, the invoice name upper-cased as in the
		// plist.
		assertEquals("maria@example.gr PAPA TRAVEL", Tools.getCookie(customer, "detailEmail") + " " + Tools.getCookie(customer, "detailInvoiceName"));
	}

	/**
	 * Each step supplies only the detail just refused, so the messages follow the order of the
	 * checks: names, city, country, empty e-mail, malformed e-mail, mobile, and last the invoice
	 * fields once that part is opened.
	 */
	@Test
	public void customerChecksShowTheFirstMissingDetail() {
		PassengerDetailsActivity passengers = book("ATH", "LHR", 1);
		fillPassenger(form(passengers, 0), 0, "Nikos", "Papas");
		CustomerDetailsActivity customer = toCustomer(passengers);

		type(customer, R.id.firstName, "");
		expectRefusal(customer, R.string.emptyNameSurname);
		type(customer, R.id.firstName, "Nikos");
		expectRefusal(customer, R.string.emptyCustomerCity);
		type(customer, R.id.city, "Athens");
		expectRefusal(customer, R.string.provideCustomerCountry);
		pickCountry(customer, customer.findViewById(R.id.country_selector), "Greece");
		expectRefusal(customer, R.string.emptyEmail);
		// a@b is not empty, yet is not accepted as an e-mail.
		type(customer, R.id.email, "a@b");
		expectRefusal(customer, R.string.invalidEmail);
		type(customer, R.id.email, "nikos@example.gr");
		// Picking Greece put only its code in the mobile field, which is not yet a valid number.
		expectRefusal(customer, R.string.invalidMobile);
		type(customer, R.id.mobile, "+306912345678");
		click(customer, R.id.invoice_button);
		// Opening the invoice part adds its fields to the checks, and they are all empty.
		expectRefusal(customer, R.string.fulfillRequirements);
	}

	/**
	 * The bags picker's row 1 is one bag, shown on the form as text starting with "1 - " and sent
	 * as numberOfBags 1.
	 */
	@Test
	public void paymentPageFinishesTheBookingAndBackClosesEveryBookingScreen() {
		PassengerDetailsActivity passengers = book("ATH", "STN", 1);
		View form = form(passengers, 0);
		fillPassenger(form, 0, "Nikos", "Papas");
		pickCountry(passengers, form.findViewById(R.id.country_selector), "Greece");
		form.findViewById(R.id.baggageInfoContainer).performClick();
		SimpleSelectorListActivity bags = next(passengers, SimpleSelectorListActivity.class);
		((ListView) bags.findViewById(R.id.list_view)).performItemClick(null, 1, 1);
		assertTrue(bags.isFinishing());
		assertTrue(text(form, R.id.bags).startsWith("1 - "));
		CustomerDetailsActivity customer = toCustomer(passengers);
		fillCustomer(customer);
		// on a Turkish device too: there "sid" upper-cases to "S\u0130D", which no reply holds
		Locale locale = Locale.getDefault();
		Locale.setDefault(new Locale("tr", "TR"));
		WebPaymentActivity payment;
		try {
			click(customer, R.id.next_button);
			payment = payment(customer);
		} finally {
			// Restored in finally so a failure here does not leave later tests on a Turkish
			// locale.
			Locale.setDefault(locale);
		}
		assertTrue(lastSentPlist().contains("<key>numberOfBags</key><integer>1</integer>"));

		AlertDialog ssl = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(payment.getString(R.string.sslMessage), shadowOf(ssl).getMessage().toString());
		// Accepting the SSL message is what loads the payment page.
		ssl.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		WebView page = (WebView) payment.findViewById(R.id.webView);
		// The URL carries the session id passed in the sid extra, plus locale en and currency EUR.
		assertEquals(Market.getInstance().getWebPaymentUrl() + "?sid=" + payment.getIntent().getStringExtra("sid") + "&locale=en&scurrency=EUR",
				shadowOf(page).getLastLoadedUrl());
		((AndroidJavascriptListener) shadowOf(page).getJavascriptInterface(WebPaymentActivity.CYVARIX_JS_LISTENER)).load("newSearch");

		// Back on payment finishes it with result code 20; each returnResult passes that code up
		// one screen, and the loop checks every screen from payment back to the search form
		// finishes with it.
		payment.onBackPressed();
		Activity[] chain = { payment, customer, passengers, details, results, search };
		for (int i = 0; i < chain.length; i++) {
			if (i > 0) {
				returnResult(chain[i], chain[i - 1]);
			}
			assertTrue(chain[i].isFinishing());
			assertEquals(20, shadowOf(chain[i]).getResultCode());
		}
	}

	/**
	 * Under the German locale decimals are written with commas; costs of 27.0 and 48.6 show the
	 * cents come through in USD.
	 */
	@Test
	public void dollarBaggageCostsKeepTheirCentsOnADeviceWritingDecimalCommas() {
		Locale device = Locale.getDefault();
		Locale.setDefault(Locale.GERMANY);
		try {
			// The currency is stored before the search, so the search and its baggage costs are in
			// USD.
			CyvarixFactory.getInstance(RuntimeEnvironment.getApplication()).getUserPropertiesSQLite().updateCurrency("USD");
			PassengerDetailsActivity passengers = book("ATH", "STN", 1);
			assertEquals(Arrays.asList(0.0, 27.0, 48.6),
					((CyvarixApplication) passengers.getApplication()).getFlightDetails().getBaggageInfo().getCosts());
		} finally {
			Locale.setDefault(device);
		}
	}

	/**
	 * The refusal closes the customer screen with result code 20 and the cannotBook toast, and the
	 * passenger screen closes once that result reaches it.
	 */
	@Test
	public void bookingTheServerRefusesShowsCannotBook() {
		PassengerDetailsActivity passengers = book("ATH", "LHR", 1);
		View form = form(passengers, 0);
		fillPassenger(form, 0, "Nikos", "Papas");
		pickCountry(passengers, form.findViewById(R.id.country_selector), "Greece");
		CustomerDetailsActivity customer = toCustomer(passengers);
		fillCustomer(customer);
		// The menu's new search, for two, replaces the server's session of this one-passenger
		// booking; back on this screen, Next books one passenger into the two-passenger search.
		shadowOf(customer).clickMenuItem(R.id.flightMenuButton);
		FlightSelectorActivity other = next(customer, FlightSelectorActivity.class);
		pickAirport(other, R.id.autocomplete_airport_from, "ATH", 0);
		pickAirport(other, R.id.autocomplete_airport_to, "LHR", 0);
		((CommonSpinner) other.findViewById(R.id.numberOfPassenger)).increaseValue();
		runSearch(other);

		click(customer, R.id.next_button);
		// The refusal comes back from the server, so the wait runs until the screen finishes.
		waitUntil(finishing(customer));
		assertToast(customer, R.string.cannotBook);
		assertEquals(20, shadowOf(customer).getResultCode());
		returnResult(passengers, customer);
		assertTrue(passengers.isFinishing());
	}

	@Test
	public void phoneCodeListNamesEachCodesCountry() {
		List<CountryPhoneCode> codes = CyvarixFactory.getInstance(startHome()).getCountryPhoneCodeSQLite().getCountryPhoneCodes();
		// Each entry's text must pair GR with +30.
		assertTrue(codes.toString(), codes.toString().contains("countryCode=GR, phoneCode=+30]"));
	}

	/**
	 * The passenger form starts with no country, so nothing is ticked; the customer screen takes
	 * Germany from the passenger and ticks it.
	 */
	@Test
	public void countryPickerListsSortedCountriesTicksTheCurrentOneAndReturnsThePick() {
		PassengerDetailsActivity passengers = book("ATH", "LHR", 1);
		View form = form(passengers, 0);
		fillPassenger(form, 0, "Nikos", "Papas");
		CountryListActivity picker = openCountries(passengers, form.findViewById(R.id.country_selector));
		assertEquals("[Austria, Cyprus, France, Germany, Greece, Italy, Netherlands, Spain, Switzerland, Turkey, United Kingdom, "
				+ "United States]", countries(picker, false).toString());
		assertEquals("[]", countries(picker, true).toString());
		choose(passengers, picker, "Germany");
		assertEquals("Germany", text(form, R.id.country_selector));

		CustomerDetailsActivity customer = toCustomer(passengers);
		picker = openCountries(customer, customer.findViewById(R.id.country_selector));
		assertEquals("[Germany]", countries(picker, true).toString());
		choose(customer, picker, "France");
		// Picking France on the customer screen also sets the mobile code, the invoice country and
		// the company phone, to France and +33.
		assertEquals("France +33 France +33", text(customer, R.id.country_selector) + " " + text(customer, R.id.mobile) + " "
				+ text(customer, R.id.invoice_country_selector) + " " + text(customer, R.id.company_tel));
	}

	// ------------------------------------------------------------------ helpers

	/** A one-way search for adults, the first result's details opened as its row click does, then Book. */
	private PassengerDetailsActivity book(String from, String to, int adults) {
		search = openSearchForm();
		pickAirport(search, R.id.autocomplete_airport_from, from, 0);
		pickAirport(search, R.id.autocomplete_airport_to, to, 0);
		// One tap on the round-trip switch makes the search one-way.
		click(search, R.id.two_ways_flight);
		// The loop adds adults - 1, so it relies on the spinner starting at one adult: 2 adults
		// give one increase.
		for (int i = 1; i < adults; i++) {
			((CommonSpinner) search.findViewById(R.id.numberOfPassenger)).increaseValue();
		}
		results = runSearch(search);
		openDetails();
		click(details, R.id.book_button);
		return next(details, PassengerDetailsActivity.class);
	}

	private void openDetails() {
		ListView list = (ListView) results.findViewById(R.id.flights);
		// Strict less-than keeps the first row among equal prices.
		int cheapest = 0;
		for (int i = 1; i < results.flightsAdapter.getCount(); i++) {
			if (results.flightsAdapter.getItem(i).getPrice() < results.flightsAdapter.getItem(cheapest).getPrice()) {
				cheapest = i;
			}
		}
		// The built row view is clicked, as a tap on that row would be.
		rowView(list, cheapest).performClick();
		// The details screen starts after the row click, not at once, so the wait covers that gap.
		waitUntil(started(results));
		details = next(results, FlightsDetailsActivity.class);
		// The Book button shows only once the details have loaded.
		waitUntil(shown(details.findViewById(R.id.book_button)));
	}

	private static View form(PassengerDetailsActivity passengers, int passenger) {
		// The child index is the passenger's position; beyond the last form getChildAt returns
		// null.
		return ((ViewGroup) passengers.findViewById(R.id.customer_details_container)).getChildAt(passenger);
	}

	/** Gender from its dialog (0 male, 1 female) and the names typed. */
	private static void fillPassenger(View form, int gender, String first, String last) {
		form.findViewById(R.id.gender_selector).performClick();
		idle();
		// The gender field opens a list dialog; clicking item 0 or 1 picks the gender.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(gender);
		type(form, R.id.firstName, first);
		type(form, R.id.lastName, last);
	}

	private static CustomerDetailsActivity toCustomer(PassengerDetailsActivity passengers) {
		click(passengers, R.id.next_button);
		return next(passengers, CustomerDetailsActivity.class);
	}

	/** City, e-mail and the mobile number after the phone code the country put there. */
	private static void fillCustomer(CustomerDetailsActivity customer) {
		type(customer, R.id.city, "Athens");
		type(customer, R.id.email, "maria@example.gr");
		((EditText) customer.findViewById(R.id.mobile)).append("6912345678");
	}

	/** Waits for the PRICE answer to open the payment screen. */
	private static WebPaymentActivity payment(final CustomerDetailsActivity customer) {
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				// A refused booking finishes the customer screen instead of starting payment, so
				// either one ends the wait.
				return customer.isFinishing() || shadowOf(customer).peekNextStartedActivity() != null;
			}
		});
		// The message carries the latest toast, which says why the booking was refused.
		assertFalse("booking refused: " + ShadowToast.getTextOfLatestToast(), customer.isFinishing());
		return next(customer, WebPaymentActivity.class);
	}

	/** Next is refused with the given message and nothing is sent. */
	private static void expectRefusal(CustomerDetailsActivity customer, int message) {
		click(customer, R.id.next_button);
		assertToast(customer, message);
		assertNull(shadowOf(customer).peekNextStartedActivity());
	}

	/** The plist the app posted last, without the whitespace between tags. */
	private static String lastSentPlist() {
		// Read by reflection: the static connection keeps the PlistCreatorService that wrote the
		// last request.
		Object connection = ReflectionHelpers.getStaticField(CommonHttpPostConnection.class, "cyvarixServerConnection");
		PlistCreatorService plist = ReflectionHelpers.getField(connection, "plistCreatorService");
		// The regex drops whitespace between tags, so a key closing on one line and a string
		// opening on the next compare as </key><string>.
		return plist.getResult().replaceAll(">\\s+<", "><");
	}

	private static CountryListActivity openCountries(Activity screen, View field) {
		field.performClick();
		idle();
		CountryListActivity picker = next(screen, CountryListActivity.class);
		final ListView list = (ListView) picker.findViewById(R.id.country_list);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				// The adapter may be unset, and then empty, while the countries load.
				return list.getAdapter() != null && list.getAdapter().getCount() > 0;
			}
		});
		return picker;
	}

	/** The names the picker lists, in order; only the ticked ones if asked. */
	private static List<String> countries(CountryListActivity picker, boolean ticked) {
		ListView list = (ListView) picker.findViewById(R.id.country_list);
		List<String> names = new ArrayList<String>();
		for (int row = 0; row < list.getAdapter().getCount(); row++) {
			View view = rowView(list, row);
			// With ticked false every row is kept; with true only rows whose tick is visible.
			if (!ticked || view.findViewById(R.id.tick).getVisibility() == View.VISIBLE) {
				names.add(text(view, R.id.country_name));
			}
		}
		return names;
	}

	private static void choose(Activity screen, CountryListActivity picker, String name) {
		ListView list = (ListView) picker.findViewById(R.id.country_list);
		int row = row(list, R.id.country_name, name);
		list.performItemClick(null, row, row);
		// The picker finishes itself after the pick; only then is its result handed back.
		waitUntil(finishing(picker));
		returnResult(screen, picker);
	}

	private static void pickCountry(Activity screen, View field, String name) {
		choose(screen, openCountries(screen, field), name);
	}

	/** Taps a date field and sets the date with the calendar's date picker. */
	private static void pickDate(Activity screen, View field, int year, int month, int day) {
		field.performClick();
		idle();
		CalendarActivity calendar = next(screen, CalendarActivity.class);
		// The calendar's date-picker button opens a DatePickerDialog; month is the zero-based
		// Calendar constant.
		click(calendar, R.id.calendar_datepicker);
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		picker.updateDate(year, month, day);
		// Confirming the dialog sets the date on the calendar screen, whose result then goes back
		// to the field's screen.
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		returnResult(screen, calendar);
	}

	/** Taps a date field and taps the day in the calendar's month grid, turning to the next month if needed. */
	private static void pickCalendarDay(Activity screen, View field, final Calendar day) {
		field.performClick();
		idle();
		CalendarActivity calendar = next(screen, CalendarActivity.class);
		final CommonCalendar grid = (CommonCalendar) calendar.findViewById(R.id.calendar);
		// dayCell gives -1 when the day is not in the shown month; only one turn is made, so the
		// day must fall in this month or the next.
		if (dayCell(grid, day) < 0) {
			click(calendar, R.id.increase_calendar);
			waitUntil(new Callable<Boolean>() {
				public Boolean call() {
					return dayCell(grid, day) >= 0;
				}
			});
		}
		// The tap goes to the container view of a freshly built cell.
		grid.getAdapter().getView(dayCell(grid, day), null, grid).findViewById(R.id.calender_model_container).performClick();
		returnResult(screen, calendar);
	}

	private static int dayCell(CommonCalendar grid, Calendar day) {
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			CalendarModel cell = (CalendarModel) grid.getAdapter().getItem(i);
			// Title cells and cells with an empty label are skipped; dates compare as formatted
			// strings, so the time of day does not matter.
			if (!cell.isTitleCell() && !"".equals(cell.getLabel())
					&& Tools.parseDateToString(cell.getDate()).equals(Tools.parseDateToString(day.getTime()))) {
				return i;
			}
		}
		return -1;
	}

	private static View rowView(ListView list, int row) {
		return list.getAdapter().getView(row, null, list);
	}

	/** The first row whose field shows the text. */
	private static int row(ListView list, int field, String shown) {
		int row = 0;
		// There is no bound on the loop: the text must be on one of the rows.
		while (!shown.equals(text(rowView(list, row), field))) {
			row++;
		}
		return row;
	}

	private static Callable<Boolean> started(final Activity activity) {
		return new Callable<Boolean>() {
			public Boolean call() {
				return shadowOf(activity).peekNextStartedActivity() != null;
			}
		};
	}

	private static Callable<Boolean> shown(final View view) {
		return new Callable<Boolean>() {
			public Boolean call() {
				return view.isShown();
			}
		};
	}

	private static Callable<Boolean> finishing(final Activity activity) {
		return new Callable<Boolean>() {
			public Boolean call() {
				return activity.isFinishing();
			}
		};
	}

	private static void type(View view, int id, String text) {
		((EditText) view.findViewById(id)).setText(text);
	}

	private static void type(Activity activity, int id, String text) {
		// The decor view lets the field be found anywhere in the window.
		type(activity.getWindow().getDecorView(), id, text);
	}

	private static void assertToast(Activity activity, int message) {
		// Compares with the latest toast shown by any screen, not only by this activity.
		assertEquals(activity.getString(message), ShadowToast.getTextOfLatestToast());
	}
}
