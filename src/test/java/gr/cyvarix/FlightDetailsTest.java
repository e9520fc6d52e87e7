/*
 * Robolectric tests that run a flight search to a result row and check the details screen and the
 * screens it opens. They cover the price, cities and dates, each segment's airline, aircraft,
 * times and notices, the 48-hour booking warning, the fallback to airport codes, the on-time
 * figures, the fare breakdown per passenger type, the fare terms page, the e-mail screenshot share
 * and the session-expired close. `open` finds a row by its airline-and-time description, taps it
 * and waits for the details to finish loading. Tests that need an unreachable server swap a
 * private field of the Market singleton by reflection and restore it in a finally block.
 */
package gr.cyvarix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.cyvarix.activities.R;

import gr.cyvarix.activities.CalendarActivity;
import gr.cyvarix.activities.CyvarixApplication;
import gr.cyvarix.activities.FlightDetailsOnTimeActivity;
import gr.cyvarix.activities.FlightDetailsPriceAnalysisActivity;
import gr.cyvarix.activities.FlightDetailsTermOfFareActivity;
import gr.cyvarix.activities.FlightSelectorActivity;
import gr.cyvarix.activities.FlightsActivity;
import gr.cyvarix.activities.FlightsDetailsActivity;
import gr.cyvarix.commons.calendar.CalendarModel;
import gr.cyvarix.db.factory.CyvarixFactory;
import gr.cyvarix.plist.Tripable;
import gr.cyvarix.plist.flight.Flight;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** J8: a result row opens the flight's details; on-time figures, price breakdown, terms and sharing hang off it. */
public class FlightDetailsTest extends AppTestBase {

	/**
	 * Ids of the outbound and return leg containers. In each container child 0 is the seats line
	 * and the segments start at child 1, which `segment` and `open` rely on.
	 */
	private static final int OUT = R.id.flight_airline_container, BACK = R.id.return_flight_airline_container;

	@Test
	public void detailsShowTheFlightAndEachSegmentAndBookWarnsWithin48Hours() {
		// Round trip whose departure is set to tomorrow, so that Book falls inside the warning
		// window checked at the end.
		FlightSelectorActivity search = searchForm("Athens", "London", true);
		Calendar tomorrow = Calendar.getInstance();
		tomorrow.add(Calendar.DATE, 1);
		pickDeparture(search, tomorrow);
		// The row is named by each leg's first airline code and take-off time, joined the way
		// `describe` builds them.
		FlightsDetailsActivity details = open(runSearch(search), "FR 06:15 / A3 21:30");

		// fares 39 + 120, taxes 2 x 15, fees 2 x 6
		assertEquals("201.00", text(details, R.id.flight_details_price));
		assertEquals("Athens - London", text(details, R.id.departure_cities));
		assertEquals("London - Athens", text(details, R.id.return_cities));
		assertEquals(day(tomorrow, 0), text(details, R.id.flight_details_departureDate));
		// The return date is three days after departure. Its arrival crosses midnight, so the
		// next-day notice below names day 4.
		assertEquals(day(tomorrow, 3), text(details, R.id.flight_details_returnDate));

		View out = segment(details, OUT, 0);
		assertEquals("Ryanair - Flight FR2841", text(out, R.id.airlineDetails));
		assertEquals("B738 | 4h 5m", text(out, R.id.aircraftDetails));
		assertEquals("Departure:  06:15", text(out, R.id.departureTime));
		assertEquals("Athens, Athens International Eleftherios Venizelos (ATH)", text(out, R.id.departureAirportDetails));
		assertEquals("Arrival:  08:20", text(out, R.id.arrivalTime));
		assertEquals("London, London Stansted (STN)", text(out, R.id.arrivalAirportDetails));
		// None of these per-segment notices applies to the direct morning outbound. `isShown` also
		// needs every ancestor to be visible, so a hidden parent counts as hidden too.
		for (int notice : new int[] { R.id.nextDayArrivalContainer, R.id.redEyeContainer, R.id.differentAirportContainer,
				R.id.rentedAirlineContainer, R.id.waiting_time_container }) {
			assertFalse(out.findViewById(notice).isShown());
		}

		// back from Heathrow after arriving at Stansted, landing at 03:05 the next day, on an Olympic Air aircraft
		View back = segment(details, BACK, 0);
		assertEquals("Aegean - Flight A3603", text(back, R.id.airlineDetails));
		assertEquals("A321 | 3h 35m", text(back, R.id.aircraftDetails));
		assertEquals("London, London Heathrow (LHR)", text(back, R.id.departureAirportDetails));
		assertEquals("Arrival:  03:05", text(back, R.id.arrivalTime));
		assertTrue(back.findViewById(R.id.differentAirportContainer).isShown());
		assertTrue(back.findViewById(R.id.redEyeContainer).isShown());
		assertEquals("Arrives on " + day(tomorrow, 4), text(back, R.id.nextDayArrival));
		assertEquals("Operated by Olympic Air", text(back, R.id.rentedAirlineText));

		// Both legs show a seats-left count that must be a single digit from 1 to 9.
		for (int leg : new int[] { OUT, BACK }) {
			View seats = details.findViewById(leg).findViewById(R.id.numberOfSeatsContainer);
			assertTrue(seats.isShown());
			assertTrue(text(seats, R.id.numberOfSeats).matches("[1-9]"));
		}
		for (int button : new int[] { R.id.book_button, R.id.fareBreakDown, R.id.termsOfFare }) {
			assertTrue(details.findViewById(button).isShown());
		}

		// departs before midnight of the day after tomorrow: a warning naming tomorrow, no passenger form
		click(details, R.id.book_button);
		// The message must name tomorrow as unpadded day/month/year with a space on each side.
		String warning = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
		assertTrue(warning, warning.contains(" " + tomorrow.get(Calendar.DAY_OF_MONTH) + "/" + (tomorrow.get(Calendar.MONTH) + 1) + "/"
				+ tomorrow.get(Calendar.YEAR) + " "));
		// Nothing was started, so the dialog stops the booking flow before any passenger form.
		assertNull(shadowOf(details).peekNextStartedActivity());
	}

	@Test
	public void airportsMissingFromTheDatabaseShowTheirCodes() {
		// The airports are deleted after the search but before the row is opened, so only the
		// lookups made while the details screen builds will miss them.
		FlightsActivity results = searchFlights("Athens", "London", true);
		// the app's airport database lacks two airports the server flies from
		CyvarixFactory.getInstance(results).getAirportSQLite().getSqLiteDatabase().execSQL("delete from AIRPORT where airportId in ('ATH', 'LHR')");
		FlightsDetailsActivity details = open(results, "FR 06:15 / A3 21:30");

		// A missing airport must not close the screen. Each missing one falls back to its bare
		// code, while Stansted, still in the table, keeps its full label.
		assertFalse(details.isFinishing());
		View out = segment(details, OUT, 0), back = segment(details, BACK, 0);
		assertEquals("ATH", text(out, R.id.departureAirportDetails));
		assertEquals("London, London Stansted (STN)", text(out, R.id.arrivalAirportDetails));
		assertEquals("LHR", text(back, R.id.departureAirportDetails));
		assertEquals("ATH", text(back, R.id.arrivalAirportDetails));
	}

	@Test
	public void onTimeControlShowsTheSegmentsFiguresAfterAFailedRequestSaysUnavailable() {
		// One-way to New York via London: segment 0 is the leg to Heathrow with the layover line,
		// and segment 1 is BA173.
		FlightsDetailsActivity details = open(searchFlights("Athens", "New York", false), "BA 10:05");
		View toLondon = segment(details, OUT, 0), toNewYork = segment(details, OUT, 1);
		assertEquals("Stop in London Heathrow (LHR) for 2h 20m", text(toLondon, R.id.layoverText));
		assertEquals("British Airways - Flight BA173", text(toNewYork, R.id.airlineDetails));

		// the server cannot be reached: the control is released for another try
		Market market = Market.getInstance();
		String server = market.getCyvarixPlistServer();
		// A loopback address on port 1, where nothing is expected to listen, makes the on-time
		// request fail.
		ReflectionHelpers.setField(market, "cyvarixPlistServer", "http://127.0.0.1:1/app/com/idont?locale=");
		try {
			toNewYork.findViewById(R.id.onTime).performClick();
			// The test waits for the e-mail button to be shown again before it checks the failure
			// toast.
			waitUntil(shown(details, R.id.emailFlightDetailButton));
		} finally {
			// Restoring in finally keeps a failed assertion from leaving the singleton pointed at
			// the dead address for later tests.
			ReflectionHelpers.setField(market, "cyvarixPlistServer", server);
		}
		assertEquals(details.getString(R.string.onTimeUnavailable), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(details).peekNextStartedActivity());

		// ON_TIME for BA173 LHR-JFK; its recent delays 0,0,25,0,0,10,0,40 give 1 of 8 late by 15 and 1 by 30
		toNewYork.findViewById(R.id.onTimeImage).performClick();
		// The on-time screen must be started with request code 1.
		FlightDetailsOnTimeActivity onTime = next(details, FlightDetailsOnTimeActivity.class, 1);
		assertEquals("British Airways - Flight BA173", text(onTime, R.id.flightAirline));
		assertEquals("London to New York", text(onTime, R.id.flightDirection));
		assertEquals("Based on 8 recent flights", text(onTime, R.id.onTimeSample));
		int[] bars = { R.id.onTimeBar, R.id.delay15Bar, R.id.delay30Bar, R.id.delay45Bar };
		int[] values = { R.id.onTimeValue, R.id.onTime15Value, R.id.onTime30Value, R.id.onTime45Value };
		// One late flight of 8 is 12.5%, shown as 13. The expected 74 for on time, not 6 of 8 =
		// 75, makes the four shares add up to 74 + 13 + 13 + 0 = 100.
		int[] percent = { 74, 13, 13, 0 };
		// Each bucket's label and its progress bar must carry the same whole percentage.
		for (int i = 0; i < bars.length; i++) {
			assertEquals(percent[i] + "%", text(onTime, values[i]));
			assertEquals(percent[i], ((ProgressBar) onTime.findViewById(bars[i])).getProgress());
		}
	}

	@Test
	public void fareBreakdownShowsFareTaxesAndTotalPerPassengerType() {
		FlightSelectorActivity search = searchForm("Athens", "London", false);
		click(search, R.id.plus_button);
		// One child is added to the single adult through the counter's private increaseButton
		// field, reached by reflection.
		View children = search.findViewById(R.id.numberOfChildren);
		((View) ReflectionHelpers.getField(children, "increaseButton")).performClick();
		FlightsDetailsActivity details = open(runSearch(search), "FR 06:15");

		click(details, R.id.fareBreakDown);
		FlightDetailsPriceAnalysisActivity prices = next(details, FlightDetailsPriceAnalysisActivity.class);
		ViewGroup forms = (ViewGroup) prices.findViewById(R.id.priceAnalysisContainer);
		// One form for each passenger type present, here adult then child.
		assertEquals(2, forms.getChildCount());
		// adult fare 39, a child pays 75%; each pays 15 tax and 6 fee
		String[][] expected = { { "Adult x 1", "€39.00", "€21.00", "€60.00" }, { "Children x 1", "€29.25", "€21.00", "€50.25" } };
		// Each row is the fare (39, or 39 × 0.75 = 29.25 for the child), taxes and fees 15 + 6 =
		// 21, and their sum: 60.00 and 50.25.
		for (int i = 0; i < expected.length; i++) {
			View form = forms.getChildAt(i);
			assertEquals(expected[i][0], text(form, R.id.form_title));
			assertEquals(expected[i][1], text(form, R.id.farePerPassenger));
			assertEquals(expected[i][2], text(form, R.id.taxAndFeesPerPassenger));
			assertEquals(expected[i][3], text(form, R.id.total));
		}
		assertTrue(prices.findViewById(R.id.totalPriceContainer).isShown());
		// The grand total is the two form totals: 60.00 + 50.25 = 110.25.
		assertEquals("€110.25", text(prices, R.id.totalPrice));
	}

	@Test
	public void termsOfFareLoadTheServersRulesForThisFlightOrSayTheyCannotBeFetched() {
		FlightsDetailsActivity details = open(searchFlights("Athens", "London", false), "FR 06:15");

		// The terms page arrives asynchronously, so the test polls until the WebView has been
		// given HTML through loadDataWithBaseURL.
		click(details, R.id.termsOfFare);
		FlightDetailsTermOfFareActivity terms = next(details, FlightDetailsTermOfFareActivity.class);
		final WebView webView = (WebView) terms.findViewById(R.id.webView);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return shadowOf(webView).getLastLoadDataWithBaseURL() != null;
			}
		});
		assertEquals(Market.getInstance().getTermsOfFareUrl(), shadowOf(webView).getLastLoadDataWithBaseURL().baseUrl);
		String page = shadowOf(webView).getLastLoadDataWithBaseURL().data;
		// The page's departure stamp is formatted as dd/MM/yyyy HH:mm from the flight the
		// application holds, so the check follows whatever day the search produced.
		String departure = new SimpleDateFormat("dd/MM/yyyy HH:mm").format(
				((CyvarixApplication) terms.getApplication()).getFlightDetails().getDepartureFlight().getTakeOffTime());
		assertTrue(page, page.contains("FR2841 ATH-STN, " + departure));
		assertTrue(page, page.contains("Ryanair, adult fare 39.00"));

		// the server cannot be reached: the loader stops and the network message shows
		Market market = Market.getInstance();
		String rules = market.getTermsOfFareUrl();
		ReflectionHelpers.setField(market, "termsOfFareUrl", "http://127.0.0.1:1/app/com/irule-too.do?locale=");
		try {
			click(details, R.id.termsOfFare);
			FlightDetailsTermOfFareActivity failed = next(details, FlightDetailsTermOfFareActivity.class);
			// A hidden loader marks the failed request as finished, and the WebView must then have
			// received no data at all.
			waitUntil(() -> !failed.findViewById(R.id.loader).isShown());
			assertNull(shadowOf((WebView) failed.findViewById(R.id.webView)).getLastLoadDataWithBaseURL());
		} finally {
			ReflectionHelpers.setField(market, "termsOfFareUrl", rules);
		}
		// The network toast is checked after the URL is restored. The toast already shown stays
		// the latest one.
		assertEquals(details.getString(R.string.networkIssue), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void emailButtonSharesAScreenshotOfTheDetails() {
		final FlightsDetailsActivity details = open(searchFlights("Athens", "London", false), "FR 06:15");

		// The chooser may be started from another thread after the screenshot is written, hence
		// the polling.
		click(details, R.id.emailFlightDetailButton);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return shadowOf(details).peekNextStartedActivity() != null;
			}
		});
		// The chooser wraps an ACTION_SEND intent that carries the JPEG as a content URI. The
		// image itself lands in external storage as flightDetails.jpg and must not be empty.
		Intent chooser = shadowOf(details).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("image/jpeg", send.getType());
		assertEquals("My flight details from Cyvarix", send.getStringExtra(Intent.EXTRA_SUBJECT));
		Uri image = send.getParcelableExtra(Intent.EXTRA_STREAM);
		assertEquals("content", image.getScheme());
		File saved = new File(Environment.getExternalStorageDirectory(), "flightDetails.jpg");
		assertTrue(saved.length() > 0);
		// The test ends only once the e-mail button is shown again.
		waitUntil(shown(details, R.id.emailFlightDetailButton));
	}

	@Test
	public void flightTheServerNoLongerKnowsSaysSessionExpiredAndCloses() {
		FlightsActivity results = searchFlights("Athens", "London", false);
		// a new search starts a new server session, without flights this time
		FlightSelectorActivity other = openSearchForm();
		pickAirport(other, R.id.autocomplete_airport_from, "Corfu", 0);
		pickAirport(other, R.id.autocomplete_airport_to, "Nice", 0);
		runSearch(other);

		// Opening a row from the first result list asks for a flight that is missing from the
		// newer, empty session.
		FlightsDetailsActivity details = open(results, "FR 06:15");
		assertTrue(details.isFinishing());
		// The screen sets result code 20 and finishes before showing anything.
		assertEquals(20, shadowOf(details).getResultCode());
		assertEquals(details.getString(R.string.sessionExpired), ShadowToast.getTextOfLatestToast());
	}

	/** Opens the departure calendar, turns its pages forward to the day's month and taps the day. */
	private static void pickDeparture(FlightSelectorActivity search, Calendar day) {
		click(search, R.id.date_from);
		// The calendar must be started with request code 11.
		CalendarActivity calendar = next(search, CalendarActivity.class, 11);
		final GridView grid = (GridView) calendar.findViewById(R.id.calendar);
		String wanted = new SimpleDateFormat("dd/MM/yyyy").format(day.getTime());
		// Two pages are searched, the month shown first and the next one. If both miss, the loop
		// pages once more and then throws.
		for (int page = 0; page < 2; page++) {
			for (int i = 0; i < grid.getAdapter().getCount(); i++) {
				CalendarModel cell = (CalendarModel) grid.getAdapter().getItem(i);
				// Title cells and blank padding cells (day 0) are skipped. Dates are compared as
				// dd/MM/yyyy text, so the time of day plays no part.
				if (!cell.isTitleCell() && cell.getDay() > 0
						&& wanted.equals(new SimpleDateFormat("dd/MM/yyyy").format(cell.getDate()))) {
					// The cell view is built fresh from the adapter and its container is clicked,
					// then the chosen date is passed back to the form.
					grid.getAdapter().getView(i, null, grid).findViewById(R.id.calender_model_container).performClick();
					returnResult(search, calendar);
					return;
				}
			}
			// Paging swaps in a new adapter, so the wait compares identity with the adapter shown
			// before the click.
			final Object shown = grid.getAdapter();
			click(calendar, R.id.increase_calendar);
			waitUntil(new Callable<Boolean>() {
				public Boolean call() {
					return grid.getAdapter() != shown;
				}
			});
		}
		throw new AssertionError("no calendar cell for " + wanted);
	}

	/**
	 * Taps the result row described as "airline HH:mm" per leg ("FR 06:15 / A3 21:30") the way FlightsAdapter wires it,
	 * and returns the details screen once it is loaded (Book and every segment shown) or closing.
	 */
	private static FlightsDetailsActivity open(FlightsActivity results, String row) {
		ListView list = (ListView) results.findViewById(R.id.flights);
		int position = 0;
		// The loop has no bound of its own, so the described row must exist in the list.
		while (!row.equals(describe(results.flightsAdapter.getItem(position)))) {
			position++;
		}
		results.flightsAdapter.getView(position, null, list).performClick();
		final FlightsDetailsActivity details = next(results, FlightsDetailsActivity.class, 20);
		// The details intent carries the tapped flight's id under "id".
		assertEquals(results.flightsAdapter.getItem(position).getId(), details.getIntent().getIntExtra("id", -1));
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				// A closing screen ends the wait at once, so the session-expired test can inspect
				// it.
				if (details.isFinishing()) {
					return true;
				}
				for (int leg : new int[] { OUT, BACK }) {
					ViewGroup container = (ViewGroup) details.findViewById(leg);
					// Segments start at child 1. An empty arrival airport label means that segment
					// has not been filled in yet.
					for (int i = 1; i < container.getChildCount(); i++) {
						if (text(container.getChildAt(i), R.id.arrivalAirportDetails).length() == 0) {
							return false;
						}
					}
				}
				// Loaded means Book is shown and the outbound holds at least one segment beyond
				// the seats line.
				return details.findViewById(R.id.book_button).isShown() && ((ViewGroup) details.findViewById(OUT)).getChildCount() > 1;
			}
		});
		return details;
	}

	/**
	 * Joins the two legs' descriptions with " / ", or gives the outbound alone when there is no
	 * return.
	 */
	private static String describe(Flight flight) {
		String text = describe(flight.getDepartureFlight());
		return flight.getReturnFlight() == null ? text : text + " / " + describe(flight.getReturnFlight());
	}

	private static String describe(Tripable leg) {
		// First airline code plus take-off time as HH:mm, for example "FR 06:15".
		return leg.getFlightAirlines().get(0).getCode() + " " + new SimpleDateFormat("HH:mm").format(leg.getTakeOffTime());
	}

	/** Waits until {@code from} has started an activity (maybe from a worker thread), checks its request code and builds it. */
	private static <T extends Activity> T next(final Activity from, Class<T> type, int requestCode) {
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return shadowOf(from).peekNextStartedActivity() != null;
			}
		});
		// Peeking leaves the started intent in place for the two-argument `next` to consume and
		// build.
		assertEquals(requestCode, shadowOf(from).peekNextStartedActivityForResult().requestCode);
		return next(from, type);
	}

	/** The n-th segment row of a leg (the leg's container holds the seats line first). */
	private static View segment(Activity details, int leg, int n) {
		return ((ViewGroup) details.findViewById(leg)).getChildAt(n + 1);
	}

	private static String day(Calendar from, int plusDays) {
		// Works on a clone, so the caller's calendar does not move.
		Calendar day = (Calendar) from.clone();
		day.add(Calendar.DATE, plusDays);
		return new SimpleDateFormat("EEE dd MMM yyyy").format(day.getTime());
	}

	/**
	 * A condition for `waitUntil` that becomes true once the view and all its ancestors are
	 * visible.
	 */
	private static Callable<Boolean> shown(final Activity activity, final int id) {
		return new Callable<Boolean>() {
			public Boolean call() {
				return activity.findViewById(id).isShown();
			}
		};
	}
}
