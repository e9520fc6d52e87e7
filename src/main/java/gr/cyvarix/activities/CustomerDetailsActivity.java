/*
 * Collects the booking customer's contact details and, when requested, invoice details, then
 * validates them and starts the payment request. initForSelector drives setup: initActivity binds
 * the views and fetches the application's current passenger, prepareDefaultValues fills fields
 * from that passenger's nationality and then from saved cookies, and the two country selectors and
 * three toggles are wired afterwards. The customer country code, invoice country code, static doy
 * code, the shared defaultCountry and the withInvoice/sendSms/sendEmail flags are written by
 * selector and toggle callbacks and read when the request is built. On Next the fields are
 * validated, every value is saved as a cookie for the next visit, and preparePassengersDicts
 * builds the nested request that PaymentRequestTask sends.
 */
package gr.cyvarix.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.InputFilter;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.cyvarix.activities.R;

import gr.cyvarix.Market;
import gr.cyvarix.activities.interfaces.MultipleCountrySelector;
import gr.cyvarix.activities.models.Issuer;
import gr.cyvarix.activities.models.Passenger;
import gr.cyvarix.activities.models.SelectOptionItem;
import gr.cyvarix.activities.simpleSelector.SimpleSelectorItem;
import gr.cyvarix.activities.simpleSelector.SimpleSelectorListActivity;
import gr.cyvarix.commons.CommonAsciListener;
import gr.cyvarix.commons.CommonCallback;
import gr.cyvarix.commons.CommonToggleButtonListener;
import gr.cyvarix.db.factory.CyvarixFactory;
import gr.cyvarix.db.model.Country;
import gr.cyvarix.db.model.Doy;
import gr.cyvarix.plist.flightDetails.FlightDetails;
import gr.cyvarix.plist.flightDetails.price.FlightDetailsPriceAnalysisEnum;
import gr.cyvarix.plist.xml.domain.Dict;
import gr.cyvarix.plist.xml.domain.False;
import gr.cyvarix.plist.xml.domain.True;
import gr.cyvarix.services.search.RequestDict;
import gr.cyvarix.task.PaymentRequestTask;
import gr.cyvarix.tools.GoogleEventsEnum;
import gr.cyvarix.tools.Tools;
import gr.cyvarix.validators.PaymentRequestValidator;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

/**
 * Hosts two country pickers through defineMultipleItem, item 0 for the customer and item 1 for the
 * invoice. The MultipleCountrySelector methods at the end return this activity and item id 0.
 */
public class CustomerDetailsActivity extends CommonCountrySelectorActivity implements MultipleCountrySelector {
	/**
	 * Compared case-insensitively against the market code in prepareDefaultValues.
	 */
	public static final String COM = "com";
	/**
	 * Reference to this instance so that anonymous listeners can pass it as the Context without
	 * writing CustomerDetailsActivity.this.
	 */
	CustomerDetailsActivity activity = this;
	/**
	 * A single AllCaps filter array shared by the name, address, city, invoice and doy fields. It
	 * is built in initForSelector before initActivity attaches it.
	 */
	InputFilter[] inputFilter;
	private final String PAGE_VIEW = "flights/contactInformation";
	TextView countryTextView;
	/**
	 * The application's current passenger, fetched in initActivity. It supplies the prefilled
	 * name, gender and nationality, and it receives the gender picked in the dialog, which the
	 * validator and the customer "title" entry read.
	 */
	Passenger passenger;
	EditText mobile;
	EditText firstName;
	EditText lastName;
	EditText email;
	TextView gender;
	EditText cityEditText;
	/**
	 * Customer country code. It is set from the passenger's nationality, from the saved
	 * detailCountryCode cookie or from the customer selector callback, and it is sent as the
	 * customer "country".
	 */
	private String customerCountryCode;
	/**
	 * Static, so both selector callbacks and every instance share the last result. Element 0 is
	 * the country code, 1 the display name and 2 the phone code.
	 */
	public static String[] countryCallbackResult;
	/**
	 * Remembers the last gender choice so the dialog reopens with that row checked. While it is
	 * null, no row is preselected (-1).
	 */
	SelectOptionItem optionItem;
	/**
	 * One Country object handed to both selectors. Each selector callback overwrites its code, so
	 * a pick in either selector changes the default that the other one holds.
	 */
	public Country defaultCountry = new Country();
	/**
	 * Maps the stored title codes "Mr" and "Mrs" to localized labels. It needs resources, so it is
	 * built in initForSelector, before prepareDefaultValues restores a saved gender through it.
	 */
	public HashMap<String, String> GENDER_MAP = null;
	/**
	 * Mirrors the invoice toggle. When true, the validator checks the invoice fields and
	 * preparePassengersDicts appends the "invoice" dict.
	 */
	private boolean withInvoice;
	/**
	 * Invoice country code, sent as the invoice "country". It follows the customer selector until
	 * the invoice selector or a saved cookie sets it on its own.
	 */
	private String selectedInvoiceCountryCode;
	private EditText invoiceAddress;
	private EditText invoicePhone;
	private EditText invoicePostCode;
	private EditText invoiceCity;
	private TextView invoiceCountry;
	private EditText invoiceName;
	private EditText invoiceAfm;
	private EditText invoiceProfession;
	EditText postCodeEditText;
	EditText addressEditText;
	/**
	 * Cap for the tax-id field's LengthFilter. For example, a tenth typed character is dropped.
	 */
	public static final int MAX_AFM_CHARACTERS = 9;
	/**
	 * Both newsletter flags start true, the same initial state that is passed to their toggle
	 * listeners.
	 */
	boolean sendSms = true;
	boolean sendEmail = true;
	/**
	 * Written only by the city field's listener. It is passed to the validator and sent as the
	 * customer "city", while saveDetails stores the field's text.
	 */
	private String customerCity;

	private TextView invoiceDoy;
	/**
	 * Static doy code, set by the doy selector callback or restored from its cookie. It is sent as
	 * "doy" only for markets that show doy.
	 */
	static String selectedDoy;

	@Override
	public void initForSelector(Bundle savedInstanceState) {
		// Must run before setContentView and the view lookups below.
		initApplication();
		setContentView(R.layout.contact_info_layout);

		inputFilter = new InputFilter[] { new InputFilter.AllCaps() };

		// Binds every view and fetches the passenger. prepareDefaultValues and the selectors write
		// into these views, so this call must come first.
		initActivity();
		
		// keep the keyboard hidden when the screen is shown
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		// Built before prepareDefaultValues, because setDetailsFromDB looks up the saved gender
		// here.
		GENDER_MAP = new HashMap<String, String>() {
			{
				put("Mrs", CustomerDetailsActivity.this.getResources().getString(R.string.female));
				put("Mr", CustomerDetailsActivity.this.getResources().getString(R.string.male));
			}
		};

		TextView textView = (TextView) findViewById(R.id.contactInfoText);
		// The resource string contains HTML markup, which Html.fromHtml renders as styled text.
		textView.setText(Html.fromHtml(getResources().getString(R.string.contactInfoText)));

		// This sets defaultCountry before both country selectors receive it.
		prepareDefaultValues();


		initInvoiceButton();

		initSendSmsButton();

		initSendEmailButton();

		// Both selectors receive the same defaultCountry, which by now holds the nationality or
		// market default.
		prepareCountrySelector();

		prepareInvoiceCountrySelector();
		
		prepareNextButton();

		// Records a success event for this step of the flight flow.
		Tools.trackEvent(GoogleEventsEnum.flight.name(), GoogleEventsEnum.passengersP2.name(),GoogleEventsEnum.success.name(), this);
	}

	/**
	 * Each tap flips sendEmail. prepareCustomerDict later turns the flag into a True or False
	 * entry.
	 */
	private void initSendEmailButton() {
		ImageButton send_email = (ImageButton) findViewById(R.id.send_email_button);
		send_email.setOnClickListener(new CommonToggleButtonListener(send_email, true) {

			@Override
			public void onSelect(View v) {
				sendEmail = true;
			}

			@Override
			public void onDeselect(View v) {
				sendEmail = false;
			}
		});

	}

	/**
	 * Same toggle pattern as the email button, driving sendSms and the "newsletterViaSMS" entry.
	 */
	private void initSendSmsButton() {
		ImageButton send_sms = (ImageButton) findViewById(R.id.send_sms_button);
		send_sms.setOnClickListener(new CommonToggleButtonListener(send_sms, true) {

			@Override
			public void onSelect(View v) {
				sendSms = true;
			}

			@Override
			public void onDeselect(View v) {
				sendSms = false;
			}
		});
	}

	/**
	 * Sets the market's default country first, then lets the passenger's nationality override it.
	 * For a passenger with a nationality, the code is looked up for its phone prefix and its name
	 * in the selected language column. Both country labels get that name, and the mobile and
	 * company phone fields get the prefix. Nothing beyond the market default happens when
	 * passenger is null.
	 */
	private void prepareDefaultValues() {
		if (Market.getInstance().getDefaultMarketCountryCode() != null) {
			defaultCountry.setCountryCode(Market.getInstance().getDefaultMarketCountryCode());
		}
		if (passenger != null) {
			gender.setText(passenger.getGenderLabel());
			lastName.setText(passenger.getLastName());
			firstName.setText(passenger.getFirstName());
			
			
			if (passenger.getNationality() != null) {
				// Phone prefix of the nationality, later written into both phone fields as a
				// starting value.
				String countryPhoneCode = CyvarixFactory.getInstance(activity).getCountryPhoneCodeSQLite().getPhoneCodesByCountryCode(passenger.getNationality()).getPhoneCode();

				// Both the customer and invoice codes start as the nationality, so the request
				// carries a country even if neither selector is touched.
				customerCountryCode = passenger.getNationality();
				selectedInvoiceCountryCode = passenger.getNationality();

				Country country = CyvarixFactory.getInstance(activity).getCountrySQLite().getCountryByCode(passenger.getNationality());
				// The name comes from the language column chosen for the market, so the label
				// follows the app language.
				String result = country.getName(Market.getInstance().getSelectedLanguageColumnNum());
				String countryTextViewText;
				if (result != null && !result.toString().trim().equals("")) {
					countryTextViewText = result.toString().trim();
				} else {
					countryTextViewText = CyvarixFactory.getInstance(activity).getCountrySQLite().getCountryByCode(passenger.getNationality()).getName(Market.getInstance().getSelectedLanguageColumnNum());
				}

				countryTextView.setText(countryTextViewText);
				invoiceCountry.setText(countryTextViewText);
				// Makes the selectors open on the passenger's nationality instead of the market
				// default.
				defaultCountry.setCountryCode(customerCountryCode);
				mobile.setText(countryPhoneCode);
				// This is the same company_tel view that initActivity binds as invoicePhone.
				EditText invoiceTel = (EditText) findViewById(R.id.company_tel);
				invoiceTel.setText(countryPhoneCode);

			} else if (!Market.getDefaultMarketCode().equalsIgnoreCase(COM) && passenger.getNationality() != null) {

				Tools.debug(this, "is com parket");
				Country country = CyvarixFactory.getInstance(activity).getCountrySQLite().getCountryByCode(passenger.getNationality());
				String result = country.getName(Market.getInstance().getSelectedLanguageColumnNum());
				String countryTextViewText;
				if (result != null && !result.toString().trim().equals("")) {
					countryTextViewText = result.toString().trim();
				} else {
					countryTextViewText = CyvarixFactory.getInstance(activity).getCountrySQLite().getCountryByCode(passenger.getNationality()).getName(Market.getInstance().getSelectedLanguageColumnNum());
				}

				String countryPhoneCode = CyvarixFactory.getInstance(activity).getCountryPhoneCodeSQLite().getPhoneCodesByCountryCode(country.getCountryCode()).getPhoneCode();

				countryTextView.setText(countryTextViewText);
				invoiceCountry.setText(countryTextViewText);
				customerCountryCode = country.getCountryCode();
				mobile.setText(countryPhoneCode);
			}
			
			// Runs last, so saved cookie values replace the nationality-based defaults filled
			// above.
			setDetailsFromDB();
		}
	}
	/**
	 * Next validates all fields. On success it saves them and starts the payment task. On failure
	 * it shows the first validation message and hides the loader.
	 */
	private void prepareNextButton() {
		View next = findViewById(R.id.next_button);
		next.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The loader stays visible until validation fails or a result comes back in
				// onActivityResult.
				findViewById(R.id.loader).setVisibility(View.VISIBLE);
				
				// Only the validator gets the lower-cased email. prepareCustomerDict sends the
				// field text trimmed.
				String emailEtr="";
				if(email.getText()!=null &&  !email.getText().toString().trim().equals("")){
					emailEtr=email.getText().toString().trim().toLowerCase();
				}
				
				// Every EditText value goes through a null check with "" as the fallback.
				// invoiceDoy also stays null when the market hides doy, so it is checked as well.
				// withInvoice tells the validator whether the invoice fields count.
				PaymentRequestValidator validator = new PaymentRequestValidator(
						activity, //
						firstName.getText() != null ? firstName.getText().toString() : "", //
						lastName.getText() != null ? lastName.getText().toString() : "", //
						passenger.getGender(), //
						customerCity, //
						customerCountryCode,//
						mobile.getText().toString() != null ? mobile.getText().toString() : "", //
						emailEtr, //
						invoiceName.getText() != null ? invoiceName.getText().toString() : "", //
						invoiceAddress.getText() != null ? invoiceAddress.getText().toString() : "", //
						invoiceProfession.getText() != null ? invoiceProfession.getText().toString() : "", //
						invoicePostCode.getText() != null ? invoicePostCode.getText().toString() : "",//
						invoiceCity.getText() != null ? invoiceCity.getText().toString() : "", //
						invoiceCountry.getText() != null ? invoiceCountry.getText().toString() : "", //
						invoiceAfm != null && invoiceAfm.getText() != null ? invoiceAfm.getText().toString() : "", //
						invoiceDoy != null && invoiceDoy.getText() != null ? invoiceDoy.getText().toString() : "", //
						invoicePhone != null && invoicePhone.getText() != null ? invoicePhone.getText().toString() : "", //
						withInvoice //
						);
				
				// Details are saved before the task starts, so they are restored on the next visit
				// whatever the request's outcome.
				if (validator.isValid()) {
					
					saveDetails();
					
					// The pre dicts travel separately from the main body built by
					// preparePassengersDicts.
					new PaymentRequestTask(activity, preparePassengersDicts(), preparePreDicts()).execute();

				} else {
					Toast.makeText(activity, validator.getValidatorFirstMessage(), Toast.LENGTH_LONG).show();
					findViewById(R.id.loader).setVisibility(View.GONE);
				}
				
			}
			// Writes each field under a "detail…" key that setDetailsFromDB reads back. A key
			// renamed on one side stops that field from being restored.
			private void saveDetails(){
				Tools.setCookie(getApplicationContext(),"detailGender",passenger.getGender());
				Tools.setCookie(getApplicationContext(),"detailLastName",lastName.getText().toString());
				Tools.setCookie(getApplicationContext(),"detailFirstName",firstName.getText().toString());
				Tools.setCookie(getApplicationContext(),"detailCountry",countryTextView.getText().toString());
				Tools.setCookie(getApplicationContext(),"detailCity",cityEditText.getText().toString());
				Tools.setCookie(getApplicationContext(),"detailMobile",mobile.getText().toString());
				Tools.setCookie(getApplicationContext(),"detailEmail",email.getText().toString());
				Tools.setCookie(getApplicationContext(),"detailInvoiceCity",invoiceCity.getText().toString());
				Tools.setCookie(getApplicationContext(),"detailInvoiceName",invoiceName.getText().toString());
				Tools.setCookie(getApplicationContext(),"detailInvoiceTaxId",invoiceAfm.getText().toString());
				// invoiceDoy is null for markets without doy. The exception is swallowed here so
				// the remaining cookies are still written.
				try{
				Tools.setCookie(getApplicationContext(),"detailInvoiceDoy",invoiceDoy.getText().toString());
				}catch (Exception e) {
				}
				Tools.setCookie(getApplicationContext(),"detailInvoiceAddress",invoiceAddress.getText().toString());
				Tools.setCookie(getApplicationContext(),"detailInvoiceTel",invoicePhone.getText().toString());
				Tools.setCookie(getApplicationContext(),"detailInvoicePostal",invoicePostCode.getText().toString());
				Tools.setCookie(getApplicationContext(),"detailInvoiceCountry",invoiceCountry.getText().toString());
				Tools.setCookie(getApplicationContext(),"detailInvoiceProfession",invoiceProfession.getText().toString());

				// Codes are stored apart from their labels. The restore step requires both the
				// label and the code to be non-empty before it uses either.
				Tools.setCookie(getApplicationContext(),"detailCountryCode",customerCountryCode);
				Tools.setCookie(getApplicationContext(),"detailInvoiceDoyCode",selectedDoy);
				Tools.setCookie(getApplicationContext(),"detailInvoiceCountryCode",selectedInvoiceCountryCode);
			}
		});
	}
	
	/**
	 * Restores the values saved by saveDetails. The names, gender, mobile, invoice phone and the
	 * country and doy pairs are applied only when non-empty, so a blank cookie does not erase a
	 * prefilled value. City, email and the remaining invoice fields are set unconditionally.
	 */
	private void setDetailsFromDB(){

		String lastNameVal = Tools.getCookie(this,"detailLastName");
		String firstNameVal = Tools.getCookie(this,"detailFirstName");

		String genderVal = Tools.getCookie(this,"detailGender");
		String mobileVal = Tools.getCookie(this,"detailMobile");
		String countryVal = Tools.getCookie(this,"detailCountry");
		String countryCode = Tools.getCookie(this,"detailCountryCode");

		String invoiceCountryVal = Tools.getCookie(this,"detailInvoiceCountry");
		String invoiceCountryCodeVal = Tools.getCookie(this,"detailInvoiceCountryCode");
		String doyPhone = Tools.getCookie(this,"detailInvoiceTel");
		String doyCode = Tools.getCookie(this,"detailInvoiceDoyCode");
		String doy = Tools.getCookie(this,"detailInvoiceDoy");

		if (lastNameVal != null && lastNameVal.length() > 0){
			lastName.setText(lastNameVal);
		}

		if (firstNameVal != null && firstNameVal.length() > 0){
			firstName.setText(firstNameVal);
		}
		// The passenger gender is also set, so the validator and the "title" entry see it. For
		// example, "Mrs" shows the localized female label.
		if (genderVal != null && genderVal.length() > 0){
			passenger.setGender(genderVal);
			gender.setText(GENDER_MAP.get(genderVal)); 
		}
		if (mobileVal != null && mobileVal.length() > 0){
			mobile.setText(mobileVal);
		}
		// The label and the code must both be present, so the displayed country and the sent code
		// stay paired.
		if (countryVal != null && countryVal.length() > 0 && countryCode != null && countryCode.length() > 0){
		    countryTextView.setText(countryVal);
		    customerCountryCode = countryCode;
		}
		// Setting the text fires the city listener, which is how customerCity gets its value on
		// restore.
		cityEditText.setText(Tools.getCookie(this,"detailCity"));

		email.setText(Tools.getCookie(this,"detailEmail"));
		
		if (doyPhone != null && doyPhone.length() > 0){
			invoicePhone.setText(doyPhone);
		}

		if (doyCode != null && doyCode.length() > 0 && doy != null && doy.length() > 0){
			selectedDoy = doyCode;
			invoiceDoy.setText(doy);
		}
		
		// Same pairing rule as the customer country, applied to the invoice label and code.
		if (invoiceCountryVal != null && invoiceCountryVal.length() > 0 && invoiceCountryCodeVal != null && invoiceCountryCodeVal.length() > 0){
			selectedInvoiceCountryCode = invoiceCountryCodeVal;
			invoiceCountry.setText(invoiceCountryVal);
		}
		
		if (doyCode != null && doyCode.length() > 0 && doy != null && doy.length() > 0){
			selectedDoy = doyCode;
			invoiceDoy.setText(doy);
		}

		// This comes after the customer city, so the saved invoice city replaces the copy
		// made by the city listener.
		invoiceCity.setText(Tools.getCookie(this,"detailInvoiceCity"));

		// Set even when the cookie is empty, because these fields have no other default.
		invoiceName.setText(Tools.getCookie(this,"detailInvoiceName"));
		invoiceAfm.setText(Tools.getCookie(this,"detailInvoiceTaxId"));

		invoiceAddress.setText(Tools.getCookie(this,"detailInvoiceAddress"));
		invoicePostCode.setText(Tools.getCookie(this,"detailInvoicePostal"));
		invoiceProfession.setText(Tools.getCookie(this,"detailInvoiceProfession"));
	}

	/**
	 * Returns a one-entry list holding "iphoneId" with a fixed string value, which
	 * PaymentRequestTask receives as its second list.
	 */
	private List<RequestDict> preparePreDicts() {
		List<RequestDict> result = new ArrayList<RequestDict>();

		RequestDict dict = new RequestDict("iphoneId", "123ANDROID", String.class);
		result.add(dict);

		return result;

	}
	
	/**
	 * Wraps the invoice fields in one "invoice" Dict. The country entry uses the selected code
	 * rather than the label, and "doy" is added only for markets that show it.
	 */
	private List<RequestDict> prepareInvoiceDict() {

		List<RequestDict> result = new ArrayList<RequestDict>();

		// invoice
		List<RequestDict> invoiceDetails = new ArrayList<RequestDict>();
		RequestDict invoiceDict = new RequestDict("invoice", invoiceDetails, Dict.class);

		RequestDict requestDict = new RequestDict("name", invoiceName.getText().toString(), String.class);
		invoiceDetails.add(requestDict);

		RequestDict addressDict = new RequestDict("street", invoiceAddress.getText().toString(), String.class);
		invoiceDetails.add(addressDict);

		RequestDict phoneDict = new RequestDict("phone", invoicePhone.getText().toString(), String.class);
		invoiceDetails.add(phoneDict);

		RequestDict professionDict = new RequestDict("profession", invoiceProfession.getText().toString(), String.class);
		invoiceDetails.add(professionDict);

		RequestDict postDict = new RequestDict("postCode", invoicePostCode.getText().toString(), String.class);
		invoiceDetails.add(postDict);

		RequestDict cityDict = new RequestDict("city", invoiceCity.getText().toString(), String.class);
		invoiceDetails.add(cityDict);

		RequestDict countryDict = new RequestDict("country", selectedInvoiceCountryCode, String.class);
		invoiceDetails.add(countryDict);

		RequestDict afmDict = new RequestDict("afm", invoiceAfm.getText().toString(), String.class);
		invoiceDetails.add(afmDict);

		if(Market.getInstance().isShowDoy()){
			RequestDict doyDict = new RequestDict("doy", selectedDoy, String.class);
			invoiceDetails.add(doyDict);
		}


		result.add(invoiceDict);
		return result;

	
	}
	
	/**
	 * Builds the "customer" Dict. The title is the passenger's "Mr" or "Mrs" code, and the country
	 * is the selected code.
	 */
	private List<RequestDict> prepareCustomerDict() {

		List<RequestDict> result = new ArrayList<RequestDict>();

		// customer
		List<RequestDict> customerDetails = new ArrayList<RequestDict>();
		RequestDict customerDict = new RequestDict("customer", customerDetails, Dict.class);

		RequestDict requestDict = new RequestDict("title", passenger.getGender(), String.class);
		customerDetails.add(requestDict);

		RequestDict firstnameDict = new RequestDict("firstName", firstName.getText().toString(), String.class);
		customerDetails.add(firstnameDict);

		RequestDict lastnameDict = new RequestDict("lastName", lastName.getText().toString(), String.class);
		customerDetails.add(lastnameDict);

		RequestDict mobileDict = new RequestDict("mobilePhoneNumber", mobile.getText().toString(), String.class);
		customerDetails.add(mobileDict);

		// Sent trimmed but in its original case. Only the validator saw the lower-cased copy.
		RequestDict emailDict = new RequestDict("email", email.getText().toString().trim(), String.class);
		customerDetails.add(emailDict);

		RequestDict cityDict = new RequestDict("city", customerCity, String.class);
		customerDetails.add(cityDict);

		RequestDict countryDict = new RequestDict("country", customerCountryCode, String.class);
		customerDetails.add(countryDict);


		// The type argument follows the flag. For example, sendEmail false yields a False.class
		// entry with the value false.
		if(sendEmail){
			RequestDict sendEmailDict = new RequestDict("newsletterViaEmail", new Boolean(sendEmail), True.class);
			customerDetails.add(sendEmailDict);
		}else{
			RequestDict sendEmailDict = new RequestDict("newsletterViaEmail", new Boolean(sendEmail), False.class);
			customerDetails.add(sendEmailDict);
		}

		if(sendSms){
			RequestDict sendSmsDict = new RequestDict("newsletterViaSMS", new Boolean(sendSms), True.class);
			customerDetails.add(sendSmsDict);
		}else{
			RequestDict sendSmsDict = new RequestDict("newsletterViaSMS", new Boolean(sendSms), False.class);
			customerDetails.add(sendSmsDict);
		}

		result.add(customerDict);

		return result;
	}
	/**
	 * Flattens all passengers into one list and marks each passenger's block with setFirst on
	 * "passengerType" and setLast on its final entry. The result holds, in order, the flight "id",
	 * the "passengers" array, the "customer" dict and, when withInvoice is true, the "invoice"
	 * dict.
	 */
	private List<RequestDict> preparePassengersDicts() {
		List<RequestDict> result = new ArrayList<RequestDict>();
		// This list will contain all passenger information.
		List<RequestDict> requestDicts = new ArrayList<RequestDict>();
		
		// Iterates the application's static passenger list, not the single passenger field used
		// for the contact form.
		for (Passenger passenger : CyvarixApplication.passengers) {
			RequestDict typeDict = new RequestDict("passengerType", passenger.getPassengerType(), String.class);
			typeDict.setFirst(true);
			requestDicts.add(typeDict);

			RequestDict genderDict = new RequestDict("title", passenger.getGender(), String.class);
			requestDicts.add(genderDict);

			RequestDict firstnameDict = new RequestDict("firstName", passenger.getFirstName(), String.class);
			requestDicts.add(firstnameDict);

			// Added only when at least one issuer has a number. Otherwise the passenger has no
			// "mileCards" key.
			RequestDict mileCardsDict = preparePassengerMileCards(passenger);
			if (mileCardsDict != null) {
				requestDicts.add(mileCardsDict);
			}

			preparePassengerBirthdayDict(requestDicts, passenger);

			// "age" is sent only for YOUNG passengers with an age above 0.
			if(passenger.getPassengerType().equals(FlightDetailsPriceAnalysisEnum.YOUNG.name()) && passenger.getAge()>0){
				RequestDict passengerAge = new RequestDict("age", passenger.getAge(), Integer.class);
				requestDicts.add(passengerAge);
			}
			

			// "numberOfBags" is left out when the passenger has no bags.
			if(passenger.getNumberOfBaggages()>0){
				RequestDict numberOfBaggagesDict = new RequestDict("numberOfBags", passenger.getNumberOfBaggages(), Integer.class);
				requestDicts.add(numberOfBaggagesDict);				
			}
			
			RequestDict lastnameDict = new RequestDict("lastName", passenger.getLastName(), String.class);
			requestDicts.add(lastnameDict);

			// Passport passengers get document, nationality, birth date, residence and expiry
			// entries, and "expirationDate" closes the block.
			if (passenger.isPassportRequired()) {
				RequestDict passportDict = new RequestDict("documentType", "PASSPORT", String.class);
				requestDicts.add(passportDict);

				RequestDict passportNumberDict = new RequestDict("documentNumber", passenger.getPassport().getPassportNumber(), String.class);
				requestDicts.add(passportNumberDict);

				RequestDict nationalityDict = new RequestDict("nationality", passenger.getNationality(), String.class);
				requestDicts.add(nationalityDict);

				Calendar birthdayCalendar = Calendar.getInstance();
				birthdayCalendar.setTime(passenger.getBirthday());
				RequestDict dateOfBirthDict = new RequestDict("dateOfBirth", Tools.prepareRequestFormatDate(birthdayCalendar), String.class);
				// Added unless an equal entry is already in the list. The birthday step may
				// already have added one for infants and children.
				if (!requestDicts.contains(dateOfBirthDict)) {
					requestDicts.add(dateOfBirthDict);
				}

				RequestDict countryOfResidenceDict = new RequestDict("countryOfResidence", passenger.getPassport().getIssuedCountry(), String.class);
				requestDicts.add(countryOfResidenceDict);

				Calendar passportExpirationCalendar = Calendar.getInstance();
				if (passenger.isPassportNeedsExpirationDate()) {
					passportExpirationCalendar.setTime(passenger.getPassport().getExpirationDate());
					RequestDict passportExpirationDict = new RequestDict("expirationDate", Tools.prepareRequestFormatDate(passportExpirationCalendar), String.class);
					passportExpirationDict.setLast(true);
					requestDicts.add(passportExpirationDict);
				} else {
					// When no expiry date is required, this fixed string is sent so the block
					// still ends with a last-marked "expirationDate".
					RequestDict passportExpirationDict = new RequestDict("expirationDate", "20200101T000000", String.class);
					passportExpirationDict.setLast(true);
					requestDicts.add(passportExpirationDict);
				}
			} else {
				// Without a passport, "lastName" is the final entry of this passenger's block.
				lastnameDict.setLast(true);
			}
		}
		// Add the flight id to the request
		FlightDetails flightDetails = ((CyvarixApplication) getApplication()).getFlightDetails();
		
		// The flight id comes from the FlightDetails held by the application.
		RequestDict flightIdDict = new RequestDict("id", flightDetails.getId(), String.class);
		result.add(flightIdDict);
		// Add passengers=
		RequestDict passengersDict = new RequestDict("passengers", requestDicts, Array.class);
		result.add(passengersDict);
		
		result.addAll(prepareCustomerDict());
		
		if(withInvoice){
			result.addAll(prepareInvoiceDict());
		}

		return result;
	}
	/**
	 * Adds "dateOfBirth" only for INFANT_WITH_SEAT, INFANT_WITHOUT_SEAT and CHILD passengers that
	 * have a birthday. Other types get it only from the passport block.
	 */
	private void preparePassengerBirthdayDict(List<RequestDict> requestDicts, Passenger passenger) {
		Tools.debug(activity, "passenger birthday: " + (passenger.getBirthday() != null ? Tools.parseDateToString(passenger.getBirthday()) : " OOOPS NULL DATE") + " for passenger type: " + passenger.getPassengerType());
		if (passenger.getBirthday() != null && (passenger.getPassengerType().equals(FlightDetailsPriceAnalysisEnum.INFANT_WITH_SEAT.name()) //
				|| passenger.getPassengerType().equals(FlightDetailsPriceAnalysisEnum.INFANT_WITHOUT_SEAT.name()) //
				|| passenger.getPassengerType().equals(FlightDetailsPriceAnalysisEnum.CHILD.name())//
		)) {
			Calendar birthdayCalendar = Calendar.getInstance();
			birthdayCalendar.setTime(passenger.getBirthday());
			Tools.debug(activity, "passenger birthday parameter: dateOfBirth=>" + Tools.prepareRequestFormatDate(birthdayCalendar));
			RequestDict dateOfBirthDict = new RequestDict("dateOfBirth", Tools.prepareRequestFormatDate(birthdayCalendar), String.class);
			requestDicts.add(dateOfBirthDict);
		}
	}
	/**
	 * Each issuer with a non-blank number produces an "issuer" entry marked first and a "number"
	 * entry marked last. For example, two issuers, one with the number "  ", give a single pair.
	 * With no pairs it returns null.
	 */
	private RequestDict preparePassengerMileCards(Passenger passenger) {
		RequestDict result = null;
		List<RequestDict> requestDicts = new ArrayList<RequestDict>();

		for (Issuer issuer : passenger.getIssuers()) {
			if (issuer.getNumber() != null && !issuer.getNumber().trim().equals("")) {
				RequestDict issuerName = new RequestDict("issuer", issuer.getIssuer(), String.class);
				issuerName.setFirst(true);
				requestDicts.add(issuerName);

				RequestDict issuerNumber = new RequestDict("number", issuer.getNumber(), String.class);
				issuerNumber.setLast(true);
				requestDicts.add(issuerNumber);
			}
		}	

		if (!requestDicts.isEmpty()) {
			result = new RequestDict("mileCards", requestDicts, Array.class);
		}

		return result;
	}
	/**
	 * Registers selector index 1 for the invoice country. When no default code is set, the
	 * inherited defaultActivity is cleared first. The callback stores t[0] as the code and shows
	 * t[1], and it fills the company phone only when a third element exists.
	 */
	private void prepareInvoiceCountrySelector() {
		if(defaultCountry.getCountryCode() == null ||  defaultCountry.getCountryCode().trim().equals("")){
			defaultActivity = null;
		}
		defineMultipleItem(findViewById(R.id.invoice_country_selector_container), 1, R.id.invoice_country_selector, defaultCountry, new CommonCallback<String>() {

			@Override
			public void onCallBack(String... t) {
				countryCallbackResult = t;
				selectedInvoiceCountryCode = t[0];
				defaultCountry.setCountryCode(selectedInvoiceCountryCode);
				((TextView) findViewById(R.id.invoice_country_selector)).setText(countryCallbackResult[1]);
				
				// Only results with more than two elements carry a phone code.
				if(t.length >2){
					((EditText) findViewById(R.id.company_tel)).setText(countryCallbackResult[2]);
				}
				
			}
		});
	}
	/**
	 * Registers selector index 0 for the customer country. Its callback also overwrites the
	 * invoice country and company phone, so picking a customer country after an invoice country
	 * resets the invoice choice.
	 */
	private void prepareCountrySelector() {
		Tools.debug(this, ">>1 "+ defaultCountry.getCountryCode());
		defineMultipleItem(findViewById(R.id.country_selector_container), 0, R.id.country_selector, defaultCountry, new CommonCallback<String>() {
			
			@Override
			public void onCallBack(String... t) {
				countryCallbackResult = t;
				
				customerCountryCode = countryCallbackResult[0];
				countryTextView.setText(countryCallbackResult[1]);
				
				((EditText) findViewById(R.id.mobile)).setText(countryCallbackResult[2]);
				
				selectedInvoiceCountryCode = countryCallbackResult[0];
				defaultCountry.setCountryCode(customerCountryCode);
				invoiceCountry.setText(countryCallbackResult[1]);
				// t[2] is the phone prefix, also written into the mobile field above.
				invoicePhone.setText(t[2]);
				
			}
		});
		
	}
	/**
	 * The toggle starts deselected, so the invoice section stays hidden and withInvoice stays
	 * false until the user taps it.
	 */
	private void initInvoiceButton() {
		// Checks if the user wants an invoice
		ImageButton invoiceBtn = (ImageButton) findViewById(R.id.invoice_button);
		invoiceBtn.setOnClickListener(new CommonToggleButtonListener(invoiceBtn, false) {

			@Override
			public void onSelect(View v) {
				findViewById(R.id.invoice_info).setVisibility(View.VISIBLE);
				withInvoice = true;
			}

			@Override
			public void onDeselect(View v) {
				findViewById(R.id.invoice_info).setVisibility(View.GONE);
				withInvoice = false;
			}
		});
	}
	/**
	 * Binds the form views and attaches the all-caps filter and CommonAsciListener to the text
	 * fields. The passenger is fetched partway through.
	 */
	private void initActivity() {
		gender = (TextView) findViewById(R.id.gender_selector);
		gender.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View view) {
				
				// The row order fixes the indices: male is 0 and female is 1. The index is kept in
				// optionItem for reopening.
				final CharSequence[] items = { getResources().getString(R.string.male), getResources().getString(R.string.female) };
				AlertDialog.Builder builder = new AlertDialog.Builder(activity);
				builder.setTitle(getResources().getString(R.string.gender));
				int selectOption = -1;
				if (optionItem != null) {
					selectOption = optionItem.getIndex();
				}
				
				builder.setSingleChoiceItems(items, selectOption, new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int item) {
						optionItem = new SelectOptionItem();
						((TextView) view).setText(items[item]);
						String gender;
						// Matches on the localized label to store the title code. For example,
						// tapping row 1 stores "Mrs" and index 1.
						if (items[item].equals(getResources().getString(R.string.male))) {
							gender = "Mr";
							optionItem.setValue("Mr");
						} else {
							gender = "Mrs";
							optionItem.setValue("Mrs");
						}
						
						optionItem.setIndex(item);
						passenger.setGender(gender);
						passenger.setGenderLabel(items[item].toString());
						dialog.dismiss();
					}
				});
				AlertDialog alert = builder.create();
				alert.show();
			}
		});
		
		mobile = (EditText) findViewById(R.id.mobile);
		
		email = (EditText) findViewById(R.id.email);
		
		lastName = (EditText) findViewById(R.id.lastName);
		lastName.setFilters(inputFilter);
		lastName.addTextChangedListener(new CommonAsciListener(activity, passenger) {

			@Override
			protected void onChange(CharSequence s, int start, int before, int count, Passenger passenger) {
			}
		});
		
		firstName = (EditText) findViewById(R.id.firstName);
		firstName.setFilters(inputFilter);
		firstName.addTextChangedListener(new CommonAsciListener(activity, passenger) {

			@Override
			protected void onChange(CharSequence s, int start, int before, int count, Passenger passenger) {
			}
		});

		// From here the gender dialog and prefill code can reach the passenger.
		passenger = ((CyvarixApplication) getApplication()).getPassenger();
		
		countryTextView = (TextView) findViewById(R.id.country_selector);
		
		// This uses the same view id as invoiceAddress, so both fields refer to one view.
		// The all-caps filter is applied here.
		addressEditText = (EditText) findViewById(R.id.invoice_address);
		addressEditText.setFilters(inputFilter);
		addressEditText.addTextChangedListener(new CommonAsciListener(activity, passenger) {

			@Override
			protected void onChange(CharSequence s, int start, int before, int count, Passenger passenger) {
			}
		});
		
		cityEditText = (EditText) findViewById(R.id.city);
		cityEditText.setFilters(inputFilter);
		cityEditText.addTextChangedListener(new CommonAsciListener(activity, passenger) {

			@Override
			protected void onChange(CharSequence s, int start, int before, int count, Passenger passenger) {
				// Keeps customerCity in step with the field and copies each change into the
				// invoice city.
				if(s!=null){
					customerCity=s.toString();
					invoiceCity.setText(s);
				}
			}
		});
		
		invoiceCity = (EditText) findViewById(R.id.invoice_city);
		invoiceCity.setFilters(inputFilter);
		invoiceCity.addTextChangedListener(new CommonAsciListener(activity, passenger) {

			@Override
			protected void onChange(CharSequence s, int start, int before, int count, Passenger passenger) {
			}
		});
		
		invoiceName = (EditText) findViewById(R.id.invoice_name);
		invoiceName.setFilters(inputFilter);
		invoiceName.addTextChangedListener(new CommonAsciListener(activity, passenger) {

			@Override
			protected void onChange(CharSequence s, int start, int before, int count, Passenger passenger) {
			}
		});
		
		// The tax id gets only the length limit, not the all-caps filter.
		invoiceAfm = (EditText) findViewById(R.id.afm);
		InputFilter filter = new InputFilter.LengthFilter(MAX_AFM_CHARACTERS);
		invoiceAfm.setFilters(new InputFilter[] { filter });
		
		// For markets without doy, the three doy views are hidden and invoiceDoy stays null, which
		// the validator call and saveDetails allow for.
		if(Market.getInstance().isShowDoy()){
			invoiceDoy = (TextView) findViewById(R.id.doy);
			invoiceDoy.setFilters(inputFilter);
			invoiceDoy.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {


					// Loads every doy row and hands the items and callback to the selector
					// activity through its static fields before starting it. The callback receives
					// the code in t[0] and the label in t[1].
					List<Doy> doys = CyvarixFactory.getInstance(activity).getDoySQLite().getAll();
					
					List<SimpleSelectorItem> items = new ArrayList<SimpleSelectorItem>();
					for (Doy doy : doys) {
						items.add(doy);
					}
					
					
					SimpleSelectorListActivity.simpleSelectorItems = items;
					SimpleSelectorListActivity.callback = new CommonCallback<Object>() {
						
						@Override
						public void onCallBack(Object... t) {
							invoiceDoy.setText(t[1].toString());
							selectedDoy = t[0].toString();
						}
					};
					
					Intent intent = new Intent(activity, SimpleSelectorListActivity.class);
					startActivity(intent);

				}
			});
		}else{
			findViewById(R.id.doy).setVisibility(View.GONE);
			findViewById(R.id.doy_supparator).setVisibility(View.GONE);
			findViewById(R.id.doy_layout).setVisibility(View.GONE);
		}
		
	
		invoiceProfession = (EditText) findViewById(R.id.invoice_profession);
		invoiceProfession.setFilters(inputFilter);
		invoiceProfession.addTextChangedListener(new CommonAsciListener(activity, passenger) {

			@Override
			protected void onChange(CharSequence s, int start, int before, int count, Passenger passenger) {
			}
		});
		
		postCodeEditText = (EditText) findViewById(R.id.invoice_postCode);
		postCodeEditText.setFilters(inputFilter);
		postCodeEditText.addTextChangedListener(new CommonAsciListener(activity, passenger) {

			@Override
			protected void onChange(CharSequence s, int start, int before, int count, Passenger passenger) {
			}
		});
		
		
		// Binds the remaining invoice fields. invoiceAddress is the same view as addressEditText.
		invoiceAddress = (EditText) findViewById(R.id.invoice_address);
		invoicePhone = (EditText) findViewById(R.id.company_tel);
		invoicePostCode = (EditText) findViewById(R.id.invoice_postCode);
		invoiceCity = (EditText) findViewById(R.id.invoice_city);
		invoiceCountry = (TextView) findViewById(R.id.invoice_country_selector);


	}
	/**
	 * Branches on resultCode, not requestCode. KILL_ACTIVITY is passed on to this activity's
	 * caller and closes this one, and every other result hides the loader started by Next.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		Log.d(getClass().getName(), "result code: " + resultCode);
		switch (resultCode) {
			// country selected
			case COUNTRY_SELECTED:
				Log.d(getClass().getName(), "country selected");
				findViewById(R.id.loader).setVisibility(View.GONE);
				
				break;
				
			// back to home
			case KILL_ACTIVITY:
				// Forwards KILL_ACTIVITY, so the activity that started this one receives it as
				// well.
				setResult(KILL_ACTIVITY, getIntent());
				finish();
				break;
				
			default:
				findViewById(R.id.loader).setVisibility(View.GONE);
				break;
		}
	}
	@Override
	public Activity getCurrentActivity() {
		return this;
	}
	@Override
	public void onCustomResult(int requestCode, int resultCode, Intent data) {
		
	}
	@Override
	public Activity getActivity() {
		return this;
	}
	@Override
	public int getItemId() {
		return 0;
	}
}
