/*
 * Robolectric tests for the search form's location button and the flight status screen. The
 * location test drives the shadow LocationManager and the form's own Geocoder through four cases:
 * provider off, a fresh reading in a one-airport city, a last known reading with no airport, and a
 * city with three airports that opens the picker. The status test reaches the status screen from
 * the menu and checks that an airline is required, the no-flight and network toasts, and a
 * successful answer. It then checks that a later airline picker on the search form returns its own
 * selection.
 */
package gr.cyvarix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvarix.activities.R;

import gr.cyvarix.activities.AiportSelectorActivity;
import gr.cyvarix.activities.AirlineActivity;
import gr.cyvarix.activities.CyvarixActivity;
import gr.cyvarix.activities.FlightDetailsOnTimeActivity;
import gr.cyvarix.activities.FlightSelectorActivity;
import gr.cyvarix.activities.FlightStatusActivity;
import gr.cyvarix.db.model.Airport;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Locale;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * Uses AppTestBase's helpers for starting screens, clicking, waiting and passing results back.
 */
public class LocationAndStatusTest extends AppTestBase {

	@Test
	public void locationButtonFillsTheCityAirportOrListsTheCityAirports() {
		FlightSelectorActivity search = openSearchForm();
		LocationManager locations = (LocationManager) search.getSystemService(Context.LOCATION_SERVICE);
		// The geocoder is the form's own instance, read from its private field, so its shadow
		// answers the reverse lookups.
		Geocoder geocoder = ReflectionHelpers.getField(search, "geocoder");
		TextView from = (TextView) search.findViewById(R.id.autocomplete_airport_from);

		// With the network provider off, the button only shows a toast.
		shadowOf(locations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
		click(search, R.id.location_button);
		assertEquals(search.getString(R.string.enableGPS), ShadowToast.getTextOfLatestToast());

		// A fresh fix in Thessaloniki: the city has one airport, which becomes the departure.
		shadowOf(locations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
		shadowOf(geocoder).setFromLocation(Arrays.asList(address("Thessaloniki", "GR", "Greece")));
		click(search, R.id.location_button);
		// The button requests an update, the simulated location answers it, and `idle` runs the
		// callback on the main looper.
		shadowOf(locations).simulateLocation(location(40.52, 22.97));
		idle();
		// The departure field shows the airport code followed by a space and further text.
		assertTrue(from.getText().toString().startsWith("SKG "));
		assertNull(shadowOf(search).peekNextStartedActivity());

		// A town without an airport.
		shadowOf(locations).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, location(51.75, -1.25));
		shadowOf(geocoder).setFromLocation(Arrays.asList(address("Oxfordshire", "GB", "United Kingdom")));
		click(search, R.id.location_button);
		assertEquals(search.getString(R.string.cannotFindAirport), ShadowToast.getTextOfLatestToast());

		// The last known fix is now in London: three airports, so the picker lists them (it
		// matched the country name against the country code before the mend and stayed empty).
		shadowOf(locations).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, location(51.5, -0.12));
		shadowOf(geocoder).setFromLocation(Arrays.asList(address("London", "GB", "United Kingdom")));
		click(search, R.id.location_button);
		// Several airports open the picker with its search field invisible.
		AiportSelectorActivity picker = next(search, AiportSelectorActivity.class);
		assertEquals(View.INVISIBLE, picker.findViewById(R.id.searchField).getVisibility());
		ListView list = (ListView) picker.findViewById(R.id.airportList);
		assertEquals(3, list.getAdapter().getCount());
		// The test does not fix the order of the three, so the picked id is read from the adapter.
		String picked = ((Airport) list.getAdapter().getItem(1)).getAirportId();
		assertTrue(Arrays.asList("LHR", "LGW", "STN").contains(picked));
		// Selects position 1, then `returnResult` hands the picker's result back to the form.
		list.performItemClick(null, 1, 1);
		returnResult(search, picker);
		assertTrue(from.getText().toString().startsWith(picked + " "));
	}

	@Test
	public void flightStatusFromTheMenuShowsTheAnswerAndLeavesLaterAirlinePickersAlone() throws Exception {
		CyvarixActivity home = startHome();
		click(home, R.id.flightButton);
		FlightSelectorActivity search = next(home, FlightSelectorActivity.class);
		// The menu is built on a RoboMenu by calling onCreateOptionsMenu directly.
		MenuItem item = optionsMenu(search).findItem(R.id.flightStatusMenuButton);
		assertEquals(search.getString(R.string.flightStatus), item.getTitle().toString());
		assertTrue(shadowOf(search).clickMenuItem(R.id.flightStatusMenuButton));
		final FlightStatusActivity status = next(search, FlightStatusActivity.class);
		// On the status screen its own menu entry is disabled.
		assertFalse(optionsMenu(status).findItem(R.id.flightStatusMenuButton).isEnabled());

		// Search before an airline is picked asks for one (it threw a NullPointerException before
		// the mend).
		click(status, R.id.searchButton);
		assertEquals(status.getString(R.string.selectAirline), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(status).peekNextStartedActivity());

		click(status, R.id.airline_selector_button);
		AirlineActivity airlines = next(status, AirlineActivity.class);
		// In the status screen's picker a tap closes it at once and fills the airline field.
		tapAirline(airlines, "Aegean");
		assertTrue(airlines.isFinishing());
		assertEquals("Aegean", text(status, R.id.airline_selector));

		// A3 999 does not fly: told so, and the screen stays (before the mend the empty answer crashed it)
		((EditText) status.findViewById(R.id.flightNo)).setText("999");
		click(status, R.id.searchButton);
		// The answer comes back asynchronously, so the test polls for the toast.
		waitUntil(() -> status.getString(R.string.noFlightFound).equals(ShadowToast.getTextOfLatestToast()));
		((EditText) status.findViewById(R.id.flightNo)).setText("600");

		// the server cannot be reached: the network toast, and no stream is read (before the mend it crashed)
		Market market = Market.getInstance();
		String server = market.getCyvarixPlistServer();
		// A loopback address on port 1, where nothing is expected to listen, makes the status
		// request fail.
		ReflectionHelpers.setField(market, "cyvarixPlistServer", "http://127.0.0.1:1/app/com/idont?locale=");
		try {
			click(status, R.id.searchButton);
			waitUntil(() -> status.getString(R.string.networkIssue).equals(ShadowToast.getTextOfLatestToast()));
			// Waits a further 500 ms so that any late work from the failed request shows before
			// the check that nothing was started.
			waitFor(500);
		} finally {
			ReflectionHelpers.setField(market, "cyvarixPlistServer", server);
		}
		assertNull(shadowOf(status).peekNextStartedActivity());

		// The date is left at the default the screen shows (today); A3 600 (ATH-LHR 07:30, 4h,
		// A320) flies daily.
		String day = new SimpleDateFormat("dd/MM/yyyy").format(new SimpleDateFormat("EEE dd MMM yyyy").parse(
				text(status, R.id.date_from)));
		click(status, R.id.searchButton);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return shadowOf(status).peekNextStartedActivity() != null;
			}
		});
		FlightDetailsOnTimeActivity answer = next(status, FlightDetailsOnTimeActivity.class);
		assertEquals("ATH to LHR", text(answer, R.id.flightDirection));
		// The status word is one of four, followed by the aircraft type.
		assertTrue(text(answer, R.id.flightAirline).matches("(Scheduled|Delayed|Departed|Landed) - A320"));
		assertEquals(answer.getString(R.string.departureText) + " " + day + " 07:30", text(answer, R.id.onTimeLabel));
		assertEquals(answer.getString(R.string.arrivalText) + " " + day + " 09:30", text(answer, R.id.onTimeDelay));
		// Estimated arrival: scheduled plus the flight's average recorded delay (13 minutes).
		assertEquals(answer.getString(R.string.estimatedArrival) + " " + day + " 09:43", text(answer, R.id.onTime15));

		// The search form's airline picker afterwards returns its own selection (before the mend
		// the flight-status callback still answered and the picker closed without a result).
		assertTrue(shadowOf(status).clickMenuItem(R.id.flightMenuButton));
		FlightSelectorActivity form = next(status, FlightSelectorActivity.class);
		openMoreOptions(form);
		click(form, R.id.airline_selector_button);
		AirlineActivity picker = next(form, AirlineActivity.class);
		tapAirline(picker, "Lufthansa");
		// In the search form's picker a tap only marks the airline, and the Select button returns
		// the choice.
		assertFalse(picker.isFinishing());
		click(picker, R.id.select);
		returnResult(form, picker);
		// The form lists the chosen code after the airlines label, while the status screen still
		// shows Aegean.
		assertEquals(form.getString(R.string.airlines) + ": LH", text(form, R.id.airline_selector));
		assertEquals("Aegean", text(status, R.id.airline_selector));
	}

	/**
	 * Builds a fresh menu and asserts that the activity accepts it.
	 */
	private static Menu optionsMenu(Activity activity) {
		Menu menu = new RoboMenu(activity);
		assertTrue(activity.onCreateOptionsMenu(menu));
		return menu;
	}

	/**
	 * Fills only the sub-admin area, country code and country name; the other Address fields stay
	 * unset.
	 */
	private static Address address(String subAdminArea, String countryCode, String countryName) {
		Address address = new Address(Locale.US);
		address.setSubAdminArea(subAdminArea);
		address.setCountryCode(countryCode);
		address.setCountryName(countryName);
		return address;
	}

	/**
	 * A network-provider location stamped with the current time.
	 */
	private static Location location(double latitude, double longitude) {
		Location location = new Location(LocationManager.NETWORK_PROVIDER);
		location.setLatitude(latitude);
		location.setLongitude(longitude);
		location.setTime(System.currentTimeMillis());
		return location;
	}
}
