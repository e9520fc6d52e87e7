/*
 * Drives a flight search form. It restores the last-used airports and dates from cookies and lets
 * the user pick airports, dates, passengers, airlines and seat class through child activities and
 * dialogs. It then validates the form and starts a FlightsAsyncTask with the collected parameters.
 * Child screens report back through onActivityResult, which dispatches on the returned result code
 * and writes into shared fields (city ids, the two forms of each date, the airline and seat
 * choices) that prepareDictParameters reads at search time. While a search runs, toggleForm swaps
 * the form for a splash panel filled by prepareSplashScreenDetails, and Back cancels the search. A
 * network-provider location listener can fill the departure airport from a reverse-geocoded
 * address.
 */
package gr.cyvarix.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.cyvarix.activities.R;

import gr.cyvarix.Market;
import gr.cyvarix.activities.interfaces.DontCloseActivityOnNetworkIssue;
import gr.cyvarix.activities.models.SelectOptionItem;
import gr.cyvarix.commons.CommonHttpPostConnection;
import gr.cyvarix.commons.CommonOpenCloseButtonListener;
import gr.cyvarix.commons.CommonSpinner;
import gr.cyvarix.commons.CommonToggleButtonListener;
import gr.cyvarix.commons.calendar.CalendarCallBack;
import gr.cyvarix.commons.calendar.CalendarSupport;
import gr.cyvarix.db.factory.CyvarixFactory;
import gr.cyvarix.db.model.Airline;
import gr.cyvarix.db.model.Airport;
import gr.cyvarix.db.model.City;
import gr.cyvarix.services.search.RequestDict;
import gr.cyvarix.task.FlightsAsyncTask;
import gr.cyvarix.tools.Tools;
import gr.cyvarix.validators.FlightSelectorValidator;
import gr.cyvarix.validators.FlightSelectorValidatorHandler;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.client.methods.HttpPost;

/**
 * Flight selector activity.
 * 
 */
public class FlightSelectorActivity extends DefaultActivity implements
        CalendarSupport, DontCloseActivityOnNetworkIssue {

    /**
     * Log tag used for the airport result messages in onActivityResult.
     */
    private static final String TAG = "FlightSelector";

    /**
     * Page view name.
     */
    private static final String PAGE_VIEW = "flights";

    // ////////////////////////////
    // Application fields //
    // ////////////////////////////

    /**
     * Departures city id
     */
    public static String departureSelectedCityId;

    /**
     * Arrivals city id
     */
    public static String arrivalSelectedCityId;

    /**
     * Alias of the activity, so anonymous listeners can pass it as a Context or call its
     * findViewById without writing FlightSelectorActivity.this.
     */
    private FlightSelectorActivity flightSelector = this;

    /**
     * A class for geocoding addreses from the provided gps location.
     */
    Geocoder geocoder;

    // ///////////////////////////////////////
    // Departure and Arrival autocompletes. //
    // ///////////////////////////////////////
    private TextView departureAirport;
    /**
     * Both airport TextViews act as tappable fields that open AiportSelectorActivity. The text
     * shown and the matching static city id are kept in step by onActivityResult, the switch
     * button and the GPS path.
     */
    private TextView arrivalAirport;

    // ///////////////////////////////
    // Trip type buttons and views //
    // ///////////////////////////////

    private ProgressBar gpsLoader;

    private ImageButton locationButton;

    private ImageButton switchButton;

    /**
     * The "+" button
     */
    private ImageButton plusButton;

    /**
     * Detached from the form by initPlusButton and re-inserted each time the "+" button opens, so
     * views inside it are only found by findViewById while it is open.
     */
    private LinearLayout moreOptionsContainer;

    private ImageButton directFlightToggleButton;
    private ImageButton noLowCostToggleButton;

    private ImageButton roundTripToggleButton;

    /**
     * Removed from and re-added to the date row by the slide-out and slide-in animations. This
     * field keeps the view alive while it is detached.
     */
    private LinearLayout returnDateLayout;

    /**
     * Reassigned by each slide animation to the date row that holds returnDateLayout.
     */
    private TableRow row;

    /**
     * Set by whichever date button was tapped last. onActivityResult hands the picked date to it,
     * so it decides whether a pick updates the departure fields or the return fields.
     */
    private CalendarCallBack calendarCallBack;

    /**
     * The date TextView that the current calendarCallBack writes to; it is always replaced
     * together with the callback.
     */
    private View calendarTarget;

    /**
     * Starts true and is flipped by the round-trip toggle callbacks. It decides whether returnDate
     * is sent, what the validator is told and whether the splash shows the return leg.
     */
    private boolean roundTrip = true;

    /**
     * Sent as onlyDirect only while true.
     */
    private boolean directFlight = false;

    /**
     * Sent as noLowCost only while true.
     */
    private boolean noLowCost = false;

    // /////////
    // dates //
    // /////////

    /**
     * Holds the name of the default return date
     */
    private String defaultReturnDate;

    /**
     * Holds the selected departure date.
     */
    private String selectedCalendarDepartureDate;

    /**
     * Holds the selected return date.
     */
    private String selectedCalendarReturnDate;

    /**
     * The departure date hold by the {@link TextView} at
     * {@link #prepareDepartureDateButtonClick()} method.
     */
    private String formattedDepartureDate;

    /**
     * The return date hold by the {@link TextView} at
     * {@link #prepareDepartureDateButtonClick()} method.
     */
    private String formattedReturnDate;

    // /////////////////////////////
    // Spinners and select boxes //
    // /////////////////////////////

    private CommonSpinner adultsSpinner;

    /**
     * Each of these counts is read with getValue at search time. Apart from the adults count, each
     * is sent only when above zero, and the splash lists a count only when it is above zero.
     */
    private CommonSpinner childrenSpinner;

    private CommonSpinner infantsWithOutSeatSpinner;

    private CommonSpinner youngSpinner;

    private CommonSpinner seniorSpinner;

    /**
     * Comma-joined airline codes built in onActivityResult, or null when none is chosen. Null
     * keeps the airlines parameter out of the request and is passed as-is to the airline screen.
     */
    private String selectedAirlines;

    /**
     * Null means the "any seat" entry. Otherwise it holds the dialog label and index, and the
     * index preselects that entry the next time the dialog opens.
     */
    private SelectOptionItem selectedSeat;

    /**
     * Request value mapped from the chosen label through seatValues. It is sent only while
     * selectedSeat is non-null, so a value left over after picking "any seat" is not sent.
     */
    private String selectedSeatValue;

    /**
     * Set in initSpinners, which is why initSpinners must run before initPlusButton.
     */
    private LinearLayout flightSelectorFormContainer;

    /**
     * Obtained on each "Locate me" tap. onDestroy and the listener itself use it to remove
     * updates.
     */
    private LocationManager locationManager;

    /**
     * The listener of the last "Locate me" tap, until its fix arrives.
     */
    private LocationListener locationListener;

    /**
     * The running search, kept so that Back can cancel it.
     */
    FlightsAsyncTask flightsAsyncTask;

    /**
     * True while the splash panel covers the form. Only toggleForm sets it, and onBackPressed
     * reads it to choose between cancelling a search and leaving the screen.
     */
    boolean isSearching = false;

    /**
     * Maps localized seat labels to request values. The insertion order fixes the dialog order and
     * therefore the index stored in selectedSeat.
     */
    private LinkedHashMap<String, String> seatValues = new LinkedHashMap<String, String>();;

    /**
     * Locates the user through the network provider on click of "Locate me".
     */
    private View.OnClickListener locationButtonClickListener = new View.OnClickListener() {

	@Override
	public void onClick(View v) {
	    // Looked up on every tap because the CyvarixLocationListener callbacks later hide this
	    // same field.
	    gpsLoader = (ProgressBar) findViewById(R.id.gpsLoader);
	    // Without a connection no location request is made; the user is told and the spinner is
	    // hidden.
	    if (Tools.isOnline(flightSelector)) {
		gpsLoader.setVisibility(View.VISIBLE);
		// prepareGPSLocation returns false, without registering anything, when the network
		// provider is disabled. In that case the spinner is hidden again and the user is asked to
		// enable location.
		boolean isAvailable = prepareGPSLocation();
		if (!isAvailable) {
		    gpsLoader.setVisibility(View.GONE);
		    Toast.makeText(flightSelector, R.string.enableGPS, 1500)
			    .show();
		}
	    } else {
		Toast.makeText(flightSelector, R.string.internetNotAvailable,
			1500).show();
		gpsLoader.setVisibility(View.GONE);
	    }
	}
    };

    /*
     * (non-Javadoc)
     * 
     * @see
     * gr.cyvarix.activities.DefaultActivity#getCurrentActivity()
     */
    @Override
    public Activity getCurrentActivity() {
	return this;
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * gr.cyvarix.activities.DefaultActivity#init(android.os.Bundle)
     */
    @Override
    public void init(Bundle savedInstanceState) {
	((CyvarixApplication) getApplication()).selectedAirlines = new ArrayList<Airline>();
	((CyvarixApplication) getApplication()).airlinesInTheSearchResult = new HashSet<String>();

	// Each screen first gets an empty airline list and airline set in the application object.
	// initApplication runs before setContentView, and initActivity runs after it because its
	// helpers look up views in the inflated layout.
	initApplication();
	setContentView(R.layout.flightselector);
	initActivity();

	// Created after the layout is built. The location listener uses it only after a "Locate me"
	// tap.
	geocoder = new Geocoder(this);
    }

    /**
     * A "Locate me" listener still waiting for its fix goes with the screen.
     */
    @Override
    protected void onDestroy() {
	super.onDestroy();
	// locationManager is non-null whenever locationListener is, since prepareGPSLocation sets both
	// together. Removing the listener stops updates from reaching a destroyed screen.
	if (locationListener != null) {
	    locationManager.removeUpdates(locationListener);
	}
    }

    /**
     * Initializes this activity items.
     */
    private void initActivity() {
	// The order matters. initSpinners sets flightSelectorFormContainer, which initPlusButton
	// detaches views from, and initAutoCompletes restores airport texts and ids from cookies
	// before any other widget reads them.
	initSpinners();
	initAutoCompletes();
	initDateWidgets();
	initLocationButton();
	initSwitchButton();
	initToggleButton();
	initPlusButton();
	initSearchButton();
	initInformationButton();
    }

    /**
     * Prepares the on click listener for seat selector.
     */
    private void initSeatSelector() {
	// Called at the end of every slide-down of the more-options panel, because this view is only
	// in the hierarchy while the panel is attached. Each call replaces the previous click
	// listener.
	View view = findViewById(R.id.seat_selector_container);
	view.setOnClickListener(new View.OnClickListener() {

	    @Override
	    public void onClick(View v) {
		// The same four labels are put on every tap, so existing keys are overwritten and the map
		// keeps four entries in the same order instead of growing.
		seatValues.put(
			getResources().getString(R.string.anySeat), "Any");
		seatValues.put(getResources()
			.getString(R.string.seatEconomy), "Economy");
		seatValues.put(getResources().getString(
			R.string.seatBusiness), "Business");
		seatValues.put(getResources().getString(R.string.seatFirst),
			"First");

		// Copies the labels in map order, so dialog index i equals position i in seatValues; for
		// example, index 2 is the business label.
		final String[] items = new String[seatValues.size()];
		int itemsCount = 0;
		for (Map.Entry<String, String> entry : seatValues.entrySet()) {
		    items[itemsCount] = entry.getKey();
		    itemsCount++;
		}

		AlertDialog.Builder builder = new AlertDialog.Builder(
			flightSelector);
		builder.setTitle(getResources().getString(R.string.seat));
		// Defaults to index 0, the "any seat" entry, when nothing has been chosen yet.
		int selectSeatIndex = 0;
		if (selectedSeat != null) {
		    selectSeatIndex = selectedSeat.getIndex();
		}
		builder.setSingleChoiceItems(items, selectSeatIndex,
			new DialogInterface.OnClickListener() {
			    public void onClick(DialogInterface dialog, int item) {
				// Index 0 clears the choice and resets the label, so no cabinClass is sent. Any
				// other index stores the label and index and maps the label to its request value;
				// picking index 3 sets selectedSeatValue to "First" and the label to the seat
				// title, ": " and the first-class label.
				if (item > 0) {
				    selectedSeat = new SelectOptionItem();
				    selectedSeat.setValue(items[item]
					    .toString());
				    selectedSeat.setIndex(item);
				    selectedSeatValue = seatValues
					    .get(items[item]);
				    ((TextView) findViewById(R.id.seat_selector))
					    .setText(new StringBuilder(
						    getResources()
							    .getString(
								    R.string.seat))
						    .append(": ")
						    .append(selectedSeat
							    .getValue())
						    .toString());
				} else {
				    selectedSeat = null;
				    ((TextView) findViewById(R.id.seat_selector))
					    .setText(getResources()
						    .getString(R.string.seat));
				}
				// Closes the dialog after any choice, so a single tap both picks and dismisses.
				dialog.dismiss();
			    }
			});
		AlertDialog alert = builder.create();
		alert.show();

	    }

	});

    }

    private void initInformationButton() {
    }

    /**
     * Initializes widget spinners.
     */
    private void initSpinners() {
	// The form container is found here as well because initPlusButton later inserts and removes
	// the more-options panel in it.
	flightSelectorFormContainer = (LinearLayout) findViewById(R.id.flight_selector_form_container);
	adultsSpinner = (CommonSpinner) findViewById(R.id.numberOfPassenger);

	childrenSpinner = (CommonSpinner) findViewById(R.id.numberOfChildren);
	infantsWithOutSeatSpinner = (CommonSpinner) findViewById(R.id.infantsWithOutSeatSpinner);
	youngSpinner = (CommonSpinner) findViewById(R.id.youngSpinner);
	seniorSpinner = (CommonSpinner) findViewById(R.id.seniorSpinner);
    }

    /**
     * Attaches the on click listener of on click action at search button.
     */
    private void initSearchButton() {
	Button searchButton = (Button) findViewById(R.id.searchButton);
	searchButton.setOnClickListener(new View.OnClickListener() {

	    @Override
	    public void onClick(View v) {
		// searchFlights runs the validator before any request is made.
		searchFlights();
	    }
	});

    }

    /**
     * Get user selected trip type.
     * 
     * @return one way or return.
     */
    public String getTripType() {
	// Becomes the tripType parameter; roundTrip is also sent separately as a Boolean.
	return roundTrip ? "RETURNTRIP" : "ONEWAYTRIP";
    }

    /**
     * Gets the user selected departure city id.
     * 
     * @return departure city id.
     */
    public String getDepartureSelectedCityId() {
	// Reads the static field, so it reflects the last value written by any instance or by the GPS
	// path.
	return departureSelectedCityId;
    }

    /**
     * Prepares search parameters.
     */
    private List<RequestDict> prepareDictParameters() {

	// The required fields come first in a fixed order: tripType, from, to and departureDate.
	List<RequestDict> dicts = new ArrayList<RequestDict>();
	dicts.add(new RequestDict("tripType", getTripType(), String.class));
	dicts.add(new RequestDict("from", getDepartureSelectedCityId(),
		String.class));
	dicts.add(new RequestDict("to", getArrivalSelectedCityId(),
		String.class));
	dicts.add(new RequestDict("departureDate", formattedDepartureDate,
		String.class));
	// A one-way search omits returnDate even though formattedReturnDate still holds a value.
	if (roundTrip) {
	    dicts.add(new RequestDict("returnDate", formattedReturnDate,
		    String.class));
	}
	// roundTrip and the adults count are always sent, even when adults is zero.
	dicts.add(new RequestDict("roundTrip", roundTrip, Boolean.class));
	dicts.add(new RequestDict("adults", adultsSpinner.getValue(),
		Integer.class));
	// Airlines and cabin class are added only when the user chose something.
	if (selectedAirlines != null) {
	    dicts.add(new RequestDict("airlines", selectedAirlines,
		    String.class));
	}

	if (selectedSeat != null) {
	    dicts.add(new RequestDict("cabinClass", selectedSeatValue,
		    String.class));
	}

	// The optional passenger counts and flags are appended last.
	prepareMoreOptionParameters(dicts);
	return dicts;
    }

    /**
     * Each count is added only when above zero, and each flag only when true. For example,
     * children 2, every other count 0 and directFlight true add exactly children=2 and
     * onlyDirect=true.
     */
    private void prepareMoreOptionParameters(List<RequestDict> dicts) {
	if (childrenSpinner.getValue() > 0) {
	    dicts.add(new RequestDict("children", childrenSpinner.getValue(),
		    Integer.class));
	}
	if (infantsWithOutSeatSpinner.getValue() > 0) {
	    dicts.add(new RequestDict("infantsWithoutSeat",
		    infantsWithOutSeatSpinner.getValue(), Integer.class));
	}
	if (youngSpinner.getValue() > 0) {
	    dicts.add(new RequestDict("young", youngSpinner.getValue(),
		    Integer.class));
	}
	if (seniorSpinner.getValue() > 0) {
	    dicts.add(new RequestDict("seniors", seniorSpinner.getValue(),
		    Integer.class));
	}

	if (directFlight) {
	    dicts.add(new RequestDict("onlyDirect", directFlight, Boolean.class));
	}
	
	if (noLowCost) {
	    dicts.add(new RequestDict("noLowCost", noLowCost, Boolean.class));
	}

    }

    /**
     * Prepares the on click listener for airline selector button.
     */
    private void initAirlineSelector() {
	// Re-attached after each slide-down, because the button sits in the more-options panel. The
	// result comes back under SELECTED_AIRLINES_RESULT, and onActivityResult reads the chosen list
	// from the application object rather than from the intent.
	View view = findViewById(R.id.airline_selector_button);
	view.setOnClickListener(new View.OnClickListener() {

	    @Override
	    public void onClick(View v) {
		Intent intent = new Intent(flightSelector, AirlineActivity.class);
		// Passes the current comma-joined codes, which may be null, together with the maximum
		// selection count.
		intent.putExtra("selectedAirlineCodes", selectedAirlines);
		intent.putExtra("maximimAirlineSelectionKey", new Integer(MAXIMIM_AIRLINE_SELECTION));
		startActivityForResult(intent, 21);
	    }
	});

    }

    /**
     * Creates a new instance for the "+" button.
     */
    private void initPlusButton() {
	moreOptionsContainer = (LinearLayout) findViewById(R.id.more_options_container);
	// Removing the panel right away makes the form start with the more options hidden.
	flightSelectorFormContainer.removeView(moreOptionsContainer);

	plusButton = (ImageButton) findViewById(R.id.plus_button);
	plusButton.setOnClickListener(new CommonOpenCloseButtonListener(
		plusButton) {

	    @Override
	    public void onOpen() {
		((TextView) findViewById(R.id.plus_button_text))
			.setText(R.string.hideOptions);
		// Re-inserted at child index 2 of the form so it always reappears in the same place,
		// before the slide-down is attached to it.
		flightSelectorFormContainer.addView(moreOptionsContainer, 2);
		animateMoreOptionContainerSlideDown((LinearLayout) findViewById(R.id.more_options_container));
	    }

	    @Override
	    public void onClose() {
		((TextView) findViewById(R.id.plus_button_text))
			.setText(R.string.moreOptions);
		// Once removed, the panel's views are out of the hierarchy until the next open.
		flightSelectorFormContainer.removeView(moreOptionsContainer);
	    }
	});
    }

    /**
     * Slide down animation for more options container.
     */
    public void animateMoreOptionContainerSlideDown(ViewGroup panel) {
	AnimationSet set = new AnimationSet(true);
	// Moves the panel from one full own height above its place down to its place, so a 300 px tall
	// panel starts 300 px higher.
	Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, -1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
	animation.setDuration(500);
	
	animation.setAnimationListener(new Animation.AnimationListener() {
	    
	    @Override
	    public void onAnimationStart(Animation animation) {
		// The "+" button stays disabled while the panel slides, so it cannot be closed in the
		// middle of the animation.
		plusButton.setEnabled(false);
	    }
	    
	    @Override
	    public void onAnimationRepeat(Animation animation) {
	        
	    }
	    
	    @Override
	    public void onAnimationEnd(Animation animation) {
		// When the slide ends, the button is re-enabled, the page scrolls to the bottom, and the
		// airline and seat selectors are wired now that their views can be found.
		plusButton.setEnabled(true);
		((ScrollView) findViewById(R.id.flight_selector_scroll_container)).fullScroll(View.FOCUS_DOWN);
		
		initAirlineSelector();
		initSeatSelector();
	    }
	});
	
	set.addAnimation(animation);

	// A child delay of 0.05 starts each child 5% of the 500 ms duration, or 25 ms, after the one
	// before it.
	LayoutAnimationController controller = new LayoutAnimationController(set, 0.05f);
	panel.setLayoutAnimation(controller);
    }
    
    /**
     * Attaches the on click listener of "Locate me" button.
     */
    private void initLocationButton() {
	locationButton = (ImageButton) findViewById(R.id.location_button);
	locationButton.setOnClickListener(locationButtonClickListener);
    }

    /**
     * Attaches the on click listener of the switch button, which swaps
     * departure and arrival.
     */
    private void initSwitchButton() {
	switchButton = (ImageButton) findViewById(R.id.swicth_button);
	switchButton.setOnClickListener(new View.OnClickListener() {
	    @Override
	    public void onClick(View v) {
		// Empty defaults mean an empty side hands "" for both text and id to the other side.
		String departureString = "", departureSelectedCityIdString = "";
		String arrivalString = "", arrivalSelectedCityIdString = "";

		// Both sides are captured before either is written, so the swap does not read a value it
		// has just overwritten.
		if (arrivalAirport.getText() != null
			&& !arrivalAirport.getText().toString().trim()
				.equals("")) {
		    arrivalString = new String(arrivalAirport.getText()
			    .toString());
		    // A non-empty text with a null id yields an empty id string.
		    if (arrivalSelectedCityId != null) {
			arrivalSelectedCityIdString = new String(
				arrivalSelectedCityId);
		    }
		}

		if (departureAirport.getText() != null
			&& !departureAirport.getText().toString().trim()
				.equals("")) {
		    departureString = new String(departureAirport.getText()
			    .toString());
		    if (departureSelectedCityId != null) {
			departureSelectedCityIdString = new String(
				departureSelectedCityId);
		    }
		}
		// Example: departure "A" with id "1" and an empty arrival become departure "" with id ""
		// and arrival "A" with id "1".
		departureAirport.setText(arrivalString);
		arrivalAirport.setText(departureString);
		arrivalSelectedCityId = departureSelectedCityIdString;
		departureSelectedCityId = arrivalSelectedCityIdString;
	    }
	});
    }

    /**
     * Prepare the gps location.
     */
    private boolean prepareGPSLocation() {
	// Only the network provider is checked and used.
	locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
	boolean isAvailable = locationManager
		.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
	if (isAvailable) {
	    // A new tap replaces the listener of an earlier tap still waiting for its fix.
	    if (locationListener != null) {
		locationManager.removeUpdates(locationListener);
	    }
	    // Building the listener already tries the last known location, and it may fill the
	    // departure airport before any update arrives.
	    locationListener = new CyvarixLocationListener(
		    LocationManager.NETWORK_PROVIDER);
	    // A 1 ms minimum time and 1 m minimum distance ask for the first fix as soon as possible.
	    // The listener unregisters itself after its first update.
	    locationManager.requestLocationUpdates(
		    LocationManager.NETWORK_PROVIDER, 1, 1, locationListener);
	}
	return isAvailable;
    }

    /**
     * Initialize date widgets.
     * <p>
     * The init method will called once during creation of the
     * {@link FlightSelectorActivity} class.
     */
    private void initDateWidgets() {
	// ///////////////////////////////
	// Initializes departure date. //
	// ///////////////////////////////

	initDefaultDates();

	// Opens a calendar view on click of departure date.
	// Both click listeners(date_from_button and date_from ones) will
	// perform the same
	// functionality.

	View.OnClickListener dateFromClick = new View.OnClickListener() {

	    @Override
	    public void onClick(View v) {
		prepareDepartureDateButtonClick();
	    }
	};

	// The button and the date text both open the same departure calendar.
	findViewById(R.id.date_from_button).setOnClickListener(dateFromClick);
	findViewById(R.id.date_from).setOnClickListener(dateFromClick);

	// ////////////////////////////
	// Initializes return date. //
	// ///////////////////////////

	// Just like the departure, the return date will open a calendar view on
	// click. The same as departure, both click events will perform the same
	// functionality.
	View.OnClickListener dateReturnClick = new View.OnClickListener() {

	    @Override
	    public void onClick(View v) {
		prepareReturnDateButtonClick();
	    }
	};
	// Likewise, the button and the date text both open the return calendar.
	findViewById(R.id.date_return_button).setOnClickListener(
		dateReturnClick);
	findViewById(R.id.date_to).setOnClickListener(dateReturnClick);
    }

    /**
     * Each date is kept in two forms. One is a request-format string for the search, and the other
     * is a string that parseStringToDate can read for display and calendar bounds.
     */
    private void initDefaultDates() {
	Calendar departureCalendar = Calendar.getInstance();
	departureCalendar.setTime(new Date());
	// The fallback departure is three days from now.
	departureCalendar.add(Calendar.DATE, 3);

	String cookieDepDate = Tools.getCookie(this, "datepickerDepartureDate");
	String cookieDepDateText = Tools.getCookie(this,
		"datepickerDepartureText");
	String cookieArrDate = Tools.getCookie(this, "datepickerReturnDate");
	String cookieArrDateText = Tools.getCookie(this, "datepickerReturnText");
	// Saved dates are used only when the departure cookie is present and not in the past and the
	// other three cookies exist. Otherwise departure is today plus 3 days and return is departure
	// plus 2; for example, day 10 gives departure on day 13 and return on day 15.
	boolean cookiesDateAreOk = checkIfCookieDateNotExistOrHasPassed(cookieDepDate);

	if (cookiesDateAreOk && cookieDepDateText != null
		&& cookieArrDate != null && cookieArrDateText != null) {
	    formattedDepartureDate = cookieDepDateText;
	    selectedCalendarDepartureDate = cookieDepDate;
	    formattedReturnDate = cookieArrDateText;
	    selectedCalendarReturnDate = cookieArrDate;
	} else {
	    formattedDepartureDate = Tools.prepareRequestFormatDate(departureCalendar);
	    selectedCalendarDepartureDate = Tools.parseDateToString(departureCalendar
		    .getTime());

	    // The return date is built on a separate Calendar so that adding 2 days does not move the
	    // departure.
	    Calendar returnCalendar = Calendar.getInstance();
	    returnCalendar.setTime(departureCalendar.getTime());
	    returnCalendar.add(Calendar.DATE, 2);
	    formattedReturnDate = Tools.prepareRequestFormatDate(returnCalendar);
	    selectedCalendarReturnDate = Tools.parseDateToString(returnCalendar
		    .getTime());
	}

	((TextView) findViewById(R.id.date_from))
		.setText(Tools.formateDateToNiceViewMinimum(Tools
			.parseStringToDate(selectedCalendarDepartureDate)));
	((TextView) findViewById(R.id.date_to))
		.setText(Tools.formateDateToNiceViewMinimum(Tools
			.parseStringToDate(selectedCalendarReturnDate)));
    }

    /**
     * Check if the cookie date is null, or if it has already passed.
     */
    private boolean checkIfCookieDateNotExistOrHasPassed(String cookieDepDate) {
	// Returns true only when a date is present and not earlier than the current instant, with the
	// comparison including the time of day. A null or past date returns false, and
	// initDefaultDates then computes fresh dates.
	if (cookieDepDate != null) {
	    Calendar todayCalendar = Calendar.getInstance();
	    Calendar cookieDepCalendar = Calendar.getInstance();
	    cookieDepCalendar
		    .setTime(Tools.parseStringToDate(cookieDepDate));

	    if (cookieDepCalendar.compareTo(todayCalendar) >= 0) {
		return true;
	    }
	}
	return false;
    }

    /**
     * Initialize the round trip, direct flight and no low cost toggle buttons.
     */
    private void initToggleButton() {
	returnDateLayout = (LinearLayout) findViewById(R.id.return_date_layout);

	// adds a click event for the return trip filter. Specifies the action to be taken on animate:
	// 1. What will be done on start animation.
	// 2. What will be done on finish of the animation..
	roundTripToggleButton = (ImageButton) findViewById(R.id.two_ways_flight);
	// The flag changes at once on tap, while the return-date row animates in or out afterwards.
	roundTripToggleButton
		.setOnClickListener(new CommonToggleButtonListener(
			roundTripToggleButton, true) {

		    @Override
		    public void onSelect(View v) {
			animateForSlideIn();
			roundTrip = true;
		    }

		    @Override
		    public void onDeselect(View v) {
			animateForSlideOut();
			roundTrip = false;
		    }
		});

	// Turns directFlight on and off, and with it the onlyDirect request parameter.
	directFlightToggleButton = (ImageButton) findViewById(R.id.direct_flight);
	directFlightToggleButton
		.setOnClickListener(new CommonToggleButtonListener(
			directFlightToggleButton, false) {

		    @Override
		    public void onSelect(View v) {
			directFlight = true;
			directFlightToggleButton.setEnabled(true);
			Tools.debug(this, String.valueOf(directFlight));
		    }

		    @Override
		    public void onDeselect(View v) {
			directFlight = false;
			directFlightToggleButton.setEnabled(false);
			Tools.debug(this, String.valueOf(directFlight));
		    }
		});
	
	// Turns noLowCost on and off, and with it the noLowCost request parameter.
	noLowCostToggleButton = (ImageButton) findViewById(R.id.noLowCost);
	noLowCostToggleButton
		.setOnClickListener(new CommonToggleButtonListener(
			noLowCostToggleButton, false) {

		    @Override
		    public void onSelect(View v) {
			noLowCost = true;
			noLowCostToggleButton.setEnabled(true);
			Tools.debug(this, String.valueOf(noLowCost));
		    }

		    @Override
		    public void onDeselect(View v) {
			noLowCost = false;
			noLowCostToggleButton.setEnabled(false);
			Tools.debug(this, String.valueOf(noLowCost));
		    }
		});
    }

    /**
     * Animate for Slide out return.
     */
    private void animateForSlideOut() {
	// The row is looked up again on each slide.
	row = (TableRow) findViewById(R.id.date_to_conteiner);

	Animation rowAnimation = AnimationUtils.loadAnimation(flightSelector,
		R.layout.slideout_return_date);
	rowAnimation.setAnimationListener(new Animation.AnimationListener() {

	    @Override
	    public void onAnimationStart(Animation animation) {
		// The round-trip toggle is disabled during the slide so overlapping slide-in and slide-out
		// runs cannot start.
		roundTripToggleButton.setEnabled(false);
	    }

	    @Override
	    public void onAnimationRepeat(Animation animation) {
	    }

	    @Override
	    public void onAnimationEnd(Animation animation) {
		// round trip text animation.
		Animation returnDateAnimation = AnimationUtils.loadAnimation(
			flightSelector, R.layout.fadeout_return_date_text);
		// After the row slides out, the round-trip text fades out and is hidden only when the fade
		// ends.
		returnDateAnimation.setAnimationListener(new Animation.AnimationListener() {
		    @Override
		    public void onAnimationStart(Animation animation) {
		    }

		    @Override
		    public void onAnimationRepeat(Animation animation) {
		    }

		    @Override
		    public void onAnimationEnd(Animation animation) {
			((TextView) findViewById(R.id.round_trip_text))
				.setVisibility(View.INVISIBLE);
		    }
		});
		((TextView) findViewById(R.id.round_trip_text))
			.startAnimation(returnDateAnimation);
		// The return-date layout is detached after the slide finishes; the field keeps it for a
		// later slide-in.
		row.removeView(returnDateLayout);
		roundTripToggleButton.setEnabled(true);
	    }
	});
	row.startAnimation(rowAnimation);
    }

    /**
     * Initialize autocompletes.
     */
    private void initAutoCompletes() {
	// The departure text and its city id are restored from cookies only when both were saved.
	departureAirport = (TextView) findViewById(R.id.autocomplete_airport_from);

	// If the person had searched before for departure airport, we will pick
	// this info from cookies.
	String savedDepartureAirport = Tools.getCookie(this, "departureAirport");
	String savedDepartureAirportCode = Tools.getCookie(this,
		"departureAirportCode");
	if (savedDepartureAirport != null && savedDepartureAirportCode != null) {
	    departureAirport.setText(savedDepartureAirport);
	    departureSelectedCityId = savedDepartureAirportCode;
	}

	departureAirport.setOnClickListener(new View.OnClickListener() {

	    @Override
	    public void onClick(View v) {
		Intent intent = new Intent(flightSelector,
			AiportSelectorActivity.class);
		// Tells the selector which field it is serving; that value comes back as the result code.
		intent.putExtra("getResultForAiportTo", DEPARTURE_AIRPORT);
		intent.putExtra("selectedAirport",
			departureAirport.getText() != null
				&& !departureAirport.getText().toString()
					.trim().equals("") ? departureAirport
				.getText().toString() : "");

		// An empty city id is sent for the departure field.
		intent.putExtra("selectedAirportCityId", new String());
		startActivityForResult(intent, 0);

	    }
	});

	arrivalAirport = (TextView) findViewById(R.id.autocomplete_airport_to);

	// If the person had searched before for arrival airport, we will pick
	// this info from cookies.
	String savedArrivalAirport = Tools.getCookie(this, "arrivalAirport");
	String savedArrivalAirportCode = Tools.getCookie(this,
		"arrivalAirportCode");
	if (savedArrivalAirport != null && savedArrivalAirportCode != null) {
	    arrivalAirport.setText(savedArrivalAirport);
	    arrivalSelectedCityId = savedArrivalAirportCode;
	}

	arrivalAirport.setOnClickListener(new View.OnClickListener() {

	    @Override
	    public void onClick(View v) {
		Intent intent = new Intent(flightSelector,
			AiportSelectorActivity.class);
		intent.putExtra("getResultForAiportTo", ARRIVAL_AIRPORT);
		intent.putExtra("selectedAirport",
			arrivalAirport.getText() != null
				&& !arrivalAirport.getText().toString().trim()
					.equals("") ? arrivalAirport.getText()
				.toString() : "");
		// Both airport fields use request code 0; only the returned result code tells them apart.
		startActivityForResult(intent, 0);

	    }
	});
    }

    /**
     * Attaches the data from the child activities when a response code is received.
     * 
     * @param requestCode
     *            the custom activity code
     * @param resultCode
     *            the to be activity code id
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
	// Dispatch below uses resultCode, the value the child activity returns, and not the request
	// code given to startActivityForResult.
	super.onActivityResult(requestCode, resultCode, data);
	Tools.debug(this, "result code: " + requestCode);

	switch (resultCode) {
	case DEPARTURE_AIRPORT:
	    // Ignored when there is no data or no selectedAirport extra. Otherwise the text and city
	    // id are updated, and both are written to cookies so the next start restores them.
	    if (data != null && data.getStringExtra("selectedAirport") != null) {
		String extraData = data.getStringExtra("selectedAirport");
		departureAirport.setText(extraData);
		Log.d(TAG, "sent data from sub: " + extraData);

		departureSelectedCityId = data.getStringExtra("selectedAirportCityId");
		Log.d(TAG, "departureSelectedCityId: "
			+ departureSelectedCityId);

		Tools.setCookie(this, "departureAirport", extraData);
		Tools.setCookie(this, "departureAirportCode",
			departureSelectedCityId);
	    }
	    break;
	case ARRIVAL_AIRPORT:
	    // Same as the departure branch, but for the arrival field and its cookies.
	    if (data != null && data.getStringExtra("selectedAirport") != null) {
		String extraData = data.getStringExtra("selectedAirport");
		arrivalAirport.setText(extraData);
		Log.d(TAG, "sent data from sub: " + extraData);

		arrivalSelectedCityId = data.getStringExtra("selectedAirportCityId");
		
		Tools.setCookie(this, "arrivalAirport", extraData);
		Tools.setCookie(this, "arrivalAirportCode", arrivalSelectedCityId);
	    }
	    break;
	// These results only bring the form back in place of the splash.
	case DEFAULT_MODE:
	    toggleForm(true);
	    break;
	case CALENDAR_RESULT:
	    // Calendar day picker
	    if (calendarCallBack != null) {
		Log.d(getClass().getName(), "selected calendar date: "
			+ data.getExtras().getString("calendarSelectedDate"));
		calendarCallBack
			.onCallBack(Tools
				.parseStringToDate(data.getExtras().getString(
					"calendarSelectedDate")));
	    }
	    break;

	case KILL_ACTIVITY:
	    toggleForm(true);
	    break;
	case SELECTED_AIRLINES_RESULT:
	    // Airline activity
	    TextView airlineSelector = (TextView) findViewById(R.id.airline_selector);
	    // Joins the codes with commas and no trailing comma; codes A, B and C give "A,B,C".
	    String airlineCode = "";
	    int counter = 0;
	    List<Airline> airlines = ((CyvarixApplication) getApplication())
		    .getSelectedAirlines();
	    for (Airline airline : airlines) {
		if (counter < airlines.size() - 1) {
		    airlineCode += airline.getAilineCode() + ",";
		} else {
		    airlineCode += airline.getAilineCode();
		}
		counter++;
	    }

	    String currentValue;
	    // An empty join stores null and shows the bare label, so no airlines parameter is sent.
	    if (!airlineCode.trim().equals("")) {
		selectedAirlines = airlineCode;
		currentValue = getResources().getString(R.string.airlines)
			+ ": " + selectedAirlines;
	    } else {
		selectedAirlines = null;
		currentValue = getResources().getString(R.string.airlines);
	    }

	    airlineSelector.setText(currentValue);
	    break;
	// Any unlisted result also restores the form.
	default:
	    toggleForm(true);
	}
    }

    /**
     * Animate for Slide in return.
     */
    private void animateForSlideIn() {
	row = (TableRow) findViewById(R.id.date_to_conteiner);

	Animation animation = AnimationUtils.loadAnimation(flightSelector,
		R.layout.slidein_return_date);
	animation.setAnimationListener(new Animation.AnimationListener() {

	    @Override
	    public void onAnimationStart(Animation animation) {
		roundTripToggleButton.setEnabled(false);
		// The return-date layout is attached at the start of the animation so it is visible while
		// the row slides in.
		row.addView(returnDateLayout);
	    }

	    @Override
	    public void onAnimationRepeat(Animation animation) {
	    }

	    @Override
	    public void onAnimationEnd(Animation animation) {
		// round trip text animation.
		Animation returnDateAnimation = AnimationUtils.loadAnimation(
			flightSelector, R.layout.fadein_return_date_text);
		returnDateAnimation.setAnimationListener(new Animation.AnimationListener() {
		    @Override
		    public void onAnimationStart(Animation animation) {
			((TextView) findViewById(R.id.round_trip_text))
				.setVisibility(View.VISIBLE);
		    }

		    @Override
		    public void onAnimationRepeat(Animation animation) {
		    }

		    @Override
		    public void onAnimationEnd(Animation animation) {
		    }
		});
		((TextView) findViewById(R.id.round_trip_text))
			.startAnimation(returnDateAnimation);
		// The toggle is re-enabled once the slide ends and the text fade-in has started.
		roundTripToggleButton.setEnabled(true);
	    }
	});
	row.startAnimation(animation);
    }

    /**
     * Get Arrival selected city id
     */
    public String getArrivalSelectedCityId() {
	return arrivalSelectedCityId;
    }

    /**
     * Search flights
     */
    private void searchFlights() {
	// Without a connection, nothing is validated or sent.
	if (Tools.isOnline(this)) {

	    Log.d(getClass().getName(),
		    "departureSelectedCityId: " + departureSelectedCityId
			    + " arrivalSelectedCityId: "
			    + arrivalSelectedCityId);

	    Log.d(getClass().getName(), "selectedCalendarDepartureDate: "
		    + selectedCalendarDepartureDate
		    + " selectedCalendarReturnDate: "
		    + selectedCalendarReturnDate);

	    // The validator gets every count, both ids, both parseable dates and the trip type. Its
	    // messages are joined one per line into a single toast, and the search stops.
	    FlightSelectorValidatorHandler handler = new FlightSelectorValidatorHandler(
		    new FlightSelectorValidator(adultsSpinner.getValue(),
			    childrenSpinner.getValue(),
			    infantsWithOutSeatSpinner.getValue(),
			    youngSpinner.getValue(), seniorSpinner.getValue(),
			    getDepartureSelectedCityId(),
			    getArrivalSelectedCityId(),
			    selectedCalendarDepartureDate,
			    selectedCalendarReturnDate, roundTrip), this);

	    String message = "";
	    if (!handler.validate()) {
		for (String msg : handler.getMessages()) {
		    message += msg + "\n";
		}
		Toast.makeText(this, message, Toast.LENGTH_LONG).show();
		return;
	    }

	    // The splash is shown and isSearching is set before the details are filled in.
	    toggleForm(false);
	    prepareSplashScreenDetails();

	    // Do the initial search
	    if (getDepartureSelectedCityId() != null
		    && !getDepartureSelectedCityId().trim().equals("")
		    && getArrivalSelectedCityId() != null
		    && !getArrivalSelectedCityId().trim().equals("")) {

		((CyvarixApplication) getApplication())
			.setFrom(getDepartureSelectedCityId());
		((CyvarixApplication) getApplication())
			.setTo(getArrivalSelectedCityId());

		// Dates are saved only when both ids are non-blank; initDefaultDates restores them on the
		// next start.
		Tools.setCookie(this, "datepickerDepartureDate",
			selectedCalendarDepartureDate);
		Tools.setCookie(this, "datepickerDepartureText",
			formattedDepartureDate);
		Tools.setCookie(this, "datepickerReturnDate",
			selectedCalendarReturnDate);
		Tools.setCookie(this, "datepickerReturnText",
			formattedReturnDate);

		// Parameters are built at this point, so later form changes do not affect a running
		// search.
		flightsAsyncTask = new FlightsAsyncTask(getApplication(),
			flightSelector, prepareDictParameters());
		flightsAsyncTask.execute();

	    }
	} else {
	    // Show error toast for internet availability.
	    Toast.makeText(this, R.string.internetNotAvailable, 5000).show();
	}
    }

    /**
     * Fills the splash screen with the details of the user search.
     */
    private void prepareSplashScreenDetails() {

	// Both cities are looked up by their selected ids. If either one is missing or has no name in
	// the current language column, the splash is left unchanged.
	City departureCity = CyvarixFactory.getInstance(this)
		.getCountrySQLite()
		.getCityByCityId(getDepartureSelectedCityId());
	City returnCity = CyvarixFactory.getInstance(this).getCountrySQLite()
		.getCityByCityId(getArrivalSelectedCityId());

	if (departureCity != null && returnCity != null
		&& departureCity.getName(Market.getInstance()
			.getSelectedLanguageColumnNum()) != null
		&& returnCity.getName(Market.getInstance()
			.getSelectedLanguageColumnNum()) != null) {

	    // Keep titles in app scope.
	    ((CyvarixApplication) getApplication())
		    .setFromTitle(departureCity.getName(Market.getInstance()
			    .getSelectedLanguageColumnNum()));
	    ((CyvarixApplication) getApplication())
		    .setToTitle(returnCity.getName(Market.getInstance()
			    .getSelectedLanguageColumnNum()));

	    // from/to labels.
	    ((TextView) findViewById(R.id.departureLabelText))
		    .setText(new StringBuilder(
			    departureCity.getName(Market.getInstance()
				    .getSelectedLanguageColumnNum()))
			    .append(", ")
			    .append(departureCity.getCountryName(Market
				    .getInstance().getSelectedLanguageColumnNum()))
			    .toString());

	    ((TextView) findViewById(R.id.arrivalLabelText))
		    .setText(new StringBuilder(
			    returnCity.getName(Market.getInstance()
				    .getSelectedLanguageColumnNum()))
			    .append(", ")
			    .append(returnCity.getCountryName(Market
				    .getInstance().getSelectedLanguageColumnNum()))
			    .toString());

	    // Departure details
	    Date dDate = Tools.parseStringToDate(selectedCalendarDepartureDate);
	    // The splash uses the longer date format, while the form uses the minimal one.
	    String departureDateNiceFormat = Tools.formateDateToNiceView(dDate);
	    ((TextView) findViewById(R.id.splashDepartureDate))
		    .setText(departureDateNiceFormat);

	    // Return details
	    if (roundTrip) {

		Date rDate = Tools.parseStringToDate(selectedCalendarReturnDate);
		String returnDateNiceFormat = Tools.formateDateToNiceView(rDate);
		((TextView) findViewById(R.id.splashReturnDate))
			.setText(returnDateNiceFormat);

		// The return leg reverses the cities: it departs from the arrival city and lands at the
		// departure city.
		findViewById(R.id.splashReturnDetailsContainer)
			.setVisibility(View.VISIBLE);

		((TextView) findViewById(R.id.returnLabelText))
			.setText(new StringBuilder(returnCity.getName(Market
				.getInstance()
				.getSelectedLanguageColumnNum())).append(", ")
				.append(returnCity.getCountryName(Market
					.getInstance()
					.getSelectedLanguageColumnNum()))
				.toString());
		((TextView) findViewById(R.id.returnArrivalLabelText))
			.setText(new StringBuilder(departureCity.getName(Market
				.getInstance()
				.getSelectedLanguageColumnNum()))
				.append(", ")
				.append(departureCity.getCountryName(Market
					.getInstance()
					.getSelectedLanguageColumnNum()))
				.toString());

	    } else {
		// The return section is hidden for one-way searches.
		findViewById(R.id.splashReturnDetailsContainer)
			.setVisibility(View.GONE);
	    }

	    // Passengers
	    String splashPassengers = "";

	    // Each non-zero passenger count becomes a labelled line on the splash.
	    if (adultsSpinner.getValue() > 0) {
		splashPassengers = splashPassengers
			+ getResources().getString(R.string.adults) + " "
			+ adultsSpinner.getValue() + "\n";
	    }

	    if (seniorSpinner.getValue() > 0) {
		splashPassengers = splashPassengers
			+ getResources().getString(R.string.senior) + " "
			+ seniorSpinner.getValue() + "\n";
	    }

	    if (childrenSpinner.getValue() > 0) {
		splashPassengers = splashPassengers
			+ getResources().getString(R.string.child) + " "
			+ childrenSpinner.getValue() + "\n";
	    }

	    if (infantsWithOutSeatSpinner.getValue() > 0) {
		splashPassengers = splashPassengers
			+ getResources().getString(
				R.string.infantsWithoutSeatShort) + " "
			+ infantsWithOutSeatSpinner.getValue() + "\n";
	    }

	    if (youngSpinner.getValue() > 0) {
		splashPassengers = splashPassengers
			+ getResources().getString(R.string.young) + " "
			+ youngSpinner.getValue() + " ";
	    }
	    ((TextView) findViewById(R.id.splashPassengers))
		    .setText(splashPassengers);

	}

    }

    /*
     * (non-Javadoc)
     * 
     * @see android.app.Activity#onBackPressed()
     */
    @Override
    public void onBackPressed() {
	if (isSearching) {
	    // During a search, Back restores the form instead of leaving the screen.
	    toggleForm(true);
	    if (flightsAsyncTask != null) {
		// The shared "SEARCH" post connection is aborted first, then the task is cancelled with
		// interruption allowed.
		HttpPost httpPost = CommonHttpPostConnection
			.getInstance(
				"SEARCH",
				Tools.prepareDefaultConnectionParameters(null, this))
			.getHttpPost();
		if (httpPost != null) {
		    httpPost.abort();
		}
		flightsAsyncTask.cancel(true);
	    }

	} else {
	    super.onBackPressed();
	}
    }

    /**
     * This is the only place that sets isSearching, and it switches the scroll form and footer
     * against the splash panels.
     */
    private void toggleForm(boolean show) {
	if (!show) {
	    isSearching = true;
	    findViewById(R.id.flight_selector_scroll_container).setVisibility(
		    View.GONE);
	    findViewById(R.id.splash_screen_container).setVisibility(
		    View.VISIBLE);
	    findViewById(R.id.splash_screen).setVisibility(
		    View.VISIBLE);
	    findViewById(R.id.footer_layout).setVisibility(View.GONE);
	    
	} else {
	    isSearching = false;
	    findViewById(R.id.splash_screen_container).setVisibility(View.GONE);
	    findViewById(R.id.splash_screen).setVisibility(
		    View.GONE);
	    findViewById(R.id.flight_selector_scroll_container).setVisibility(
		    View.VISIBLE);
	    findViewById(R.id.footer_layout).setVisibility(View.VISIBLE);
	    
	}
    }

    /**
     * The class that will handled the location updates.
     */
    public class CyvarixLocationListener implements LocationListener {

	/**
	 * Holds the latest geocoder result.
	 */
	List<Address> addresses;

	public CyvarixLocationListener(String locationProvider) {

	    // On an IOException the error is logged and addresses keeps its earlier value, which is
	    // null for a new listener; prepareAirportFromGps then shows the not-found toast.
	    Location lastKnownLocation = locationManager
		    .getLastKnownLocation(locationProvider);
	    if (lastKnownLocation != null) {
		Tools.debug(this, "LastKnownLocation: "
			+ lastKnownLocation.getLatitude() + " - "
			+ lastKnownLocation.getLongitude());

		try {
		    addresses = geocoder.getFromLocation(
			    lastKnownLocation.getLatitude(),
			    lastKnownLocation.getLongitude(), 5);
		} catch (IOException e) {
		    Log.e(FlightSelectorActivity.this.getClass().getName(), e.getMessage(), e);
		}
		prepareAirportFromGps(addresses);
	    }
	}

	/**
	 * Geocodes up to five addresses but uses only the first.
	 */
	public void onLocationChanged(Location loc) {
	    try {
		loc.getLatitude();
		loc.getLongitude();

		addresses = geocoder.getFromLocation(loc.getLatitude(),
			loc.getLongitude(), 5);

		Tools.debug(this, "Addresses count: " + addresses.size()
			+ " LocationFromProvider: " + loc.getLatitude() + " - "
			+ loc.getLongitude());

		prepareAirportFromGps(addresses);
	    } catch (IOException e) {
		Log.e(FlightSelectorActivity.this.getClass().getName(), e.getMessage(), e);
		Toast.makeText(FlightSelectorActivity.this,
			R.string.cannotFindAirport, Toast.LENGTH_LONG).show();
	    } finally {
		// Runs on success or failure, so each tap handles one fix and always hides the spinner.
		locationManager.removeUpdates(this);
		gpsLoader.setVisibility(View.INVISIBLE);
	    }
	}

	private void prepareAirportFromGps(List<Address> addresses) {
	    // A first address with a non-blank sub-admin area is required; its area and country code
	    // drive the airport search.
	    if (addresses != null
		    && addresses.size() > 0
		    && addresses.get(0).getSubAdminArea() != null
		    && !addresses.get(0).getSubAdminArea().trim().equals("")) {

		// will find airport city using sub admin area and country
		// code.

		List<Airport> airports = CyvarixFactory.getInstance(
			FlightSelectorActivity.this).getAirportSQLite()
			.searchAirportsByCityNameAndCountryName(
				addresses.get(0).getSubAdminArea().trim(),
				addresses.get(0).getCountryCode().trim());
		if (airports != null && !airports.isEmpty()) {

		    // More than one airport: let the user choose.
		    // Otherwise get first airport.
		    if (airports.size() > 1) {
			Intent intent = new Intent(flightSelector,
				AiportSelectorActivity.class);
			intent.putExtra("getResultForAiportTo", DEPARTURE_AIRPORT);
			intent.putExtra("selectedAirport",
				departureAirport.getText() != null
					&& !departureAirport.getText()
						.toString().trim().equals("") ? departureAirport
					.getText().toString() : "");
			intent.putExtra("airportsCityNameFromGps",
				addresses.get(0).getSubAdminArea());

			intent.putExtra("airportsCountryNameFromGps",
				addresses.get(0).getCountryCode());

			startActivityForResult(intent, 0);

		    } else {

			// With a single airport, the field shows its id, a space and its name, and the id
			// becomes the departure city id. This path does not write the departure cookies.
			String value = airports.get(0).getName(Market.getInstance()
				.getSelectedLanguageColumnNum());

			if (value != null
				&& !value.toString().trim().equals("")) {
			    departureAirport.setText(new StringBuilder(String.valueOf(airports
				    .get(0).getAirportId())).append(" ")
				    .append(value.toString()).toString());
			} else {
			    departureAirport.setText(new StringBuilder(String.valueOf(airports
				    .get(0).getAirportId()))
				    .append(" ")
				    .append(airports
					    .get(0)
					    .getName(Market.getInstance()
						    .getSelectedLanguageColumnNum()))
				    .toString());
			}
			departureSelectedCityId = airports.get(0).getAirportId();

		    }
		} else {
		    // No airport discovered.
		    Toast.makeText(FlightSelectorActivity.this,
			    R.string.cannotFindAirport, 4000).show();
		}

	    } else {
		// No airport discovered.
		Toast.makeText(FlightSelectorActivity.this,
			R.string.cannotFindAirport, 4000).show();
	    }
	}

	public void onProviderDisabled(String provider) {
	}

	public void onProviderEnabled(String provider) {
	}

	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

    }

    @Override
    public View getCalendarTarget() {
	return calendarTarget;
    }

    @Override
    public void setCalendarTarget(View calendarTarget) {
	this.calendarTarget = calendarTarget;
    }

    @Override
    public CalendarCallBack getCalendarCallBack() {
	return calendarCallBack;
    }

    /**
     * Prepares the departure date picker on button click.
     */
    private void prepareDepartureDateButtonClick() {
	// The target and callback are set before the calendar opens, so the returned date goes to the
	// departure fields.
	calendarTarget = findViewById(R.id.date_from);

	calendarCallBack = new CalendarCallBack() {

	    @Override
	    public void onCallBack(Date date) {
		// Sets the departure date, then resets the return date to departure plus 3 days and
		// overwrites any earlier return pick; picking day 20 makes the return day 23.
		if (calendarTarget instanceof TextView) {
		    ((TextView) calendarTarget)
			    .setText(Tools.formateDateToNiceViewMinimum(date));
		    Calendar calendar = Calendar.getInstance();
		    calendar.setTime(date);

		    formattedDepartureDate = Tools.prepareRequestFormatDate(calendar);
		    selectedCalendarDepartureDate = Tools.parseDateToString(date);
		    Log.d(getClass().getName(), "formattedDepartureDate: "
			    + formattedDepartureDate);

		    // The return date defaults to 3 days after the selected
		    // departure date.

		    calendar.add(Calendar.DATE, 3);

		    // The return text is updated only if it is currently in the layout.
		    if (flightSelector.findViewById(R.id.date_to) != null) {
			TextView returnDateText = (TextView) flightSelector
				.findViewById(R.id.date_to);
			returnDateText
				.setText(Tools.formateDateToNiceViewMinimum(calendar
					.getTime()));
		    }
		    defaultReturnDate = Tools.parseDateToString(calendar
			    .getTime());

		    // defaultReturnDate also becomes the start page of the next return calendar.
		    selectedCalendarReturnDate = defaultReturnDate;
		    formattedReturnDate = Tools.prepareRequestFormatDate(calendar);
		}
	    }
	};

	Intent intent = new Intent(flightSelector, CalendarActivity.class);

	// Sets the min date to be today's date.
	Calendar departureDateCalendar = Calendar.getInstance();
	// The minimum is today; Calendar.MONTH is zero-based, so March is sent as 2.
	departureDateCalendar.setTime(new Date());
	intent.putExtra("disableCalendarDialog", new Boolean(true));
	intent.putExtra("calendarMinDate", departureDateCalendar.get(Calendar.DAY_OF_MONTH));
	intent.putExtra("calendarMinMonth", departureDateCalendar.get(Calendar.MONTH));
	intent.putExtra("calendarMinYear", departureDateCalendar.get(Calendar.YEAR));
	
	// Sets the max date 11 months after today.
	Calendar departureMaxDateCalendar = Calendar.getInstance();
	departureMaxDateCalendar.setTime(new Date());
	// The maximum is today plus 11 months, with the day increased by one; on the 15th of month
	// index 2 it sends day 16, month index 1 and the next year.
	departureMaxDateCalendar.add(Calendar.MONTH, 11);
	
	intent.putExtra("calendarMaxDate", departureMaxDateCalendar.get(Calendar.DAY_OF_MONTH) + 1);
	intent.putExtra("calendarMaxMonth", departureMaxDateCalendar.get(Calendar.MONTH));
	intent.putExtra("calendarMaxYear", departureMaxDateCalendar.get(Calendar.YEAR));

	// Request code 11 is used for both calendars; the date comes back under CALENDAR_RESULT.
	startActivityForResult(intent, 11);
    }

    /**
     * prepares the return date button.
     * <p>
     * If a departure date is selected, the calendar starts from it.
     */
    private void prepareReturnDateButtonClick() {
	// The target and callback are switched to the return fields.
	calendarTarget = findViewById(R.id.date_to);
	
	calendarCallBack = new CalendarCallBack() {
	    @Override
	    public void onCallBack(Date date) {
		if (calendarTarget != null
			&& calendarTarget instanceof TextView) {
		    ((TextView) calendarTarget)
			    .setText(Tools.formateDateToNiceViewMinimum(date));
		    Calendar calendar = Calendar.getInstance();
		    calendar.setTime(date);

		    formattedReturnDate = Tools.prepareRequestFormatDate(calendar);
		    Log.d(getClass().getName(),
			    "formattedReturnDate: " + formattedReturnDate);

		    selectedCalendarReturnDate = Tools.parseDateToString(date);
		    // The next opening of the return calendar starts on this date.
		    defaultReturnDate = selectedCalendarReturnDate;
		}
	    }
	};

	Intent intent = new Intent(flightSelector, CalendarActivity.class);
	Log.d(getClass().getName(), "departure date: --> "
		+ formattedDepartureDate);

	// Bounds and a start page are sent only when a departure date exists; otherwise the calendar
	// opens without them.
	if (selectedCalendarDepartureDate != null
		&& !selectedCalendarDepartureDate.trim().equals("")) {
	    Date date = Tools.parseStringToDate(selectedCalendarDepartureDate);
	    Calendar startCalendar = Calendar.getInstance();
	    startCalendar.setTime(date);
	    // the disable button attribute will disable the calendar day
	    // selection button. The day selection on calendar will start from
	    // departure date, and will be the minimum date accepted.
	    intent.putExtra("disableCalendarDialog", new Boolean(true));

	    intent.putExtra("calendarMinDate", startCalendar.get(Calendar.DAY_OF_MONTH));
	    intent.putExtra("calendarMinMonth", startCalendar.get(Calendar.MONTH));
	    intent.putExtra("calendarMinYear", startCalendar.get(Calendar.YEAR));
	    
	    // The default start page is the departure date plus 2 days.
	    startCalendar.add(Calendar.DAY_OF_MONTH, 2);
	    
	    // the startCalendarPage attribut will go to the page of departure date 
	    // + 2 days, or to the default return date if there is one.
	    Calendar startCalendarPage = startCalendar;
	    
	    if (defaultReturnDate != null && !defaultReturnDate.trim().equals("")) {
		Date startDatePage = Tools.parseStringToDate(defaultReturnDate);
		startCalendarPage.setTime(startDatePage);
	    }
	    
	    intent.putExtra("calendarStartDay", startCalendarPage.get(Calendar.DAY_OF_MONTH));
	    intent.putExtra("calendarStartMonth", startCalendarPage.get(Calendar.MONTH));
	    intent.putExtra("calendarStartYear", startCalendarPage.get(Calendar.YEAR));
	    
	    // Return date can be selected up to 11 months after the start date.
	    Calendar returnMaxDateCalendar = Calendar.getInstance();
	    returnMaxDateCalendar.setTime(startCalendar.getTime());
	    returnMaxDateCalendar.add(Calendar.MONTH, 11);
	    
	    intent.putExtra("calendarMaxDate", returnMaxDateCalendar.get(Calendar.DAY_OF_MONTH));
	    intent.putExtra("calendarMaxMonth", returnMaxDateCalendar.get(Calendar.MONTH));
	    intent.putExtra("calendarMaxYear", returnMaxDateCalendar.get(Calendar.YEAR));
	
	}

	// The calendar opens with or without the extras added above.
	startActivityForResult(intent, 11);
    }

}
