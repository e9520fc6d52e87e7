/*
 * Tests of the flight search form, its airport, calendar and airline pickers, its options, its
 * validation rules and the rows the results list shows. A typical run opens the form, picks
 * airports by typing in the picker, picks dates by paging CalendarActivity and tapping a cell,
 * runs the search and waits for FlightsActivity to fill its list. Each picker hands its choice
 * back through returnResult, and the form remembers airports and dates for its next start. The
 * server's answer can be replaced by setting an input stream on the application before the results
 * screen starts. The static helpers here, such as row and waitForRows, are also used by other test
 * classes.
 */
package gr.cyvarix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvarix.activities.R;

import gr.cyvarix.activities.AiportSelectorActivity;
import gr.cyvarix.activities.AirlineActivity;
import gr.cyvarix.activities.CalendarActivity;
import gr.cyvarix.activities.CyvarixApplication;
import gr.cyvarix.activities.FlightSelectorActivity;
import gr.cyvarix.activities.FlightsActivity;
import gr.cyvarix.commons.calendar.CalendarModel;
import gr.cyvarix.services.search.RequestDict;
import gr.cyvarix.validators.FlightSelectorValidator;
import gr.cyvarix.validators.FlightSelectorValidatorHandler;

import java.io.ByteArrayInputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Issue 4, jobs 1-4: the flight search form, its airport and date pickers, its options and rules. */
public class SearchFlightsTest extends AppTestBase {

	/**
	 * Indexed by Calendar.MONTH, which counts from 0 for January, to give the month names the
	 * calendar label uses.
	 */
	static final int[] MONTHS = { R.string.jan, R.string.feb, R.string.mar, R.string.apr, R.string.may, R.string.jun,
			R.string.jul, R.string.aug, R.string.sep, R.string.oct, R.string.nov, R.string.dec };

	@Test
	public void roundTripAndOneWaySearchListTheServersFlights() {
		FlightSelectorActivity search = openSearchForm();
		pickAirport(search, R.id.autocomplete_airport_from, "Ath", 0);
		pickAirport(search, R.id.autocomplete_airport_to, "Thess", 0);
		FlightsActivity results = runSearch(search);
		// The splash screen covers the form while the search runs.
		assertEquals(View.VISIBLE, search.findViewById(R.id.splash_screen_container).getVisibility());
		assertEquals("Athens, Greece", text(search, R.id.departureLabelText));
		assertEquals("Thessaloniki, Greece", text(search, R.id.returnLabelText));
		// ATH-SKG and back, two flights each way: 4 pairs, the cheapest first, prices in euro
		waitForRows(results, 4);
		assertEquals(Arrays.asList("Olympic Air", "ATH 12:10", "SKG 13:05 ", "SKG 14:00", "ATH 14:55 ", "160", "€"), row(results, 0));
		// A row from the round trip, kept to be reused below as a recycled view.
		View roundTripRow = results.flightsAdapter.getView(0, null, (ListView) results.findViewById(R.id.flights));

		results.finish();
		// The same form gets the results back and is used for the one-way search.
		returnResult(search, results);
		pickAirport(search, R.id.autocomplete_airport_from, "Thess", 0);
		pickAirport(search, R.id.autocomplete_airport_to, "New", 0);
		// This toggle turns the search to one way.
		click(search, R.id.two_ways_flight);
		openMoreOptions(search);
		plus(search, R.id.numberOfChildren);
		results = runSearch(search);
		// The splash shows the passenger counts, and no return details for a one-way trip.
		assertEquals("Adults 1\nChildren 1\n", text(search, R.id.splashPassengers));
		assertEquals(View.GONE, search.findViewById(R.id.splashReturnDetailsContainer).getVisibility());
		// one way SKG-New York, an adult and a child: via Athens (651 + 504.75) or Frankfurt (726 + 561)
		waitForRows(results, 2);
		List<String> viaAthens = row(results, 0);
		// Only the legs and price are checked on this row; the price is shown in whole euros, 651
		// + 504.75 = 1155.75 showing as 1156.
		assertEquals(Arrays.asList("SKG 08:35", "EWR 15:05 (ATH)", "1156"), Arrays.asList(viaAthens.get(1), viaAthens.get(2), viaAthens.get(5)));
		// A one-way row shows empty return fields; 726 + 561 = 1287.
		assertEquals(Arrays.asList("Lufthansa", "SKG 06:05", "JFK 13:50 (FRA)", "", "", "1287", "€"), row(results, 1));
		// a row recycled from the round trip hides its return leg for a one-way flight
		View reused = results.flightsAdapter.getView(1, roundTripRow, (ListView) results.findViewById(R.id.flights));
		assertEquals(View.GONE, reused.findViewById(R.id.return_flight_text).getVisibility());
	}

	@Test
	public void airportPickedByTypingFillsTheFieldAndIsRememberedForTheNextStart() {
		FlightSelectorActivity search = openSearchForm();
		click(search, R.id.autocomplete_airport_to);
		AiportSelectorActivity picker = next(search, AiportSelectorActivity.class);
		EditText field = (EditText) picker.findViewById(R.id.searchField);
		final ListView list = (ListView) picker.findViewById(R.id.airportList);
		// Typing in the field starts the airport search.
		field.setText("Lon");
		waitUntil(() -> list.getAdapter().getCount() > 0);
		// a city row first for London, which has three airports
		assertEquals(Arrays.asList("LON - London", "LHR - London Heathrow", "LGW - London Gatwick", "STN - London Stansted"),
				airportRows(list));
		// Below three letters the list empties at once, with no wait.
		field.setText("Lo");
		assertEquals(0, list.getAdapter().getCount());
		// deleted back below three letters while the search for "Lond" still runs: the list stays empty
		field.setText("Lond");
		field.setText("Lo");
		// Time for the late "Lond" answer to arrive; it must not fill the list.
		waitFor(500);
		assertEquals(0, list.getAdapter().getCount());

		field.setText("Lond");
		waitUntil(() -> list.getAdapter().getCount() > 0);
		// Position 0 is the city row, shown on the form as code and name.
		list.performItemClick(null, 0, 0);
		returnResult(search, picker);
		assertEquals("LON London", text(search, R.id.autocomplete_airport_to));

		// A fresh form start fills the field from the remembered airport.
		FlightSelectorActivity nextStart = openSearchForm();
		assertEquals("LON London", text(nextStart, R.id.autocomplete_airport_to));
	}

	@Test
	public void calendarPagesKeepsDaysInBoundsAndMovesTheReturnAfterTheDeparture() {
		FlightSelectorActivity search = openSearchForm();
		// The last day of a month, so three days on falls in the month after.
		Calendar departure = lastDayOfNextMonth();
		pickDeparture(search, departure);
		Calendar back = (Calendar) departure.clone();
		back.add(Calendar.DATE, 3);
		assertEquals(shown(departure), text(search, R.id.date_from));
		// The return date defaults to three days after the departure.
		assertEquals(shown(back), text(search, R.id.date_to));

		// the return calendar opens on the return's month and starts at the departure day
		click(search, R.id.date_to);
		CalendarActivity calendar = next(search, CalendarActivity.class);
		assertEquals(month(calendar, back), text(calendar, R.id.month_label));
		// One page back shows the departure's month, whose days before the departure may not be
		// picked.
		page(calendar, R.id.decrease_calendar, departure);
		// a cell recycled from day 1 (before the departure) and back takes each day's own colour and listener
		GridView grid = (GridView) calendar.findViewById(R.id.calendar);
		int first = cell(calendar, 1);
		// Day 1's view is passed as the recycled view for the departure day's cell.
		View recycled = grid.getAdapter().getView(cell(calendar, departure.get(Calendar.DAY_OF_MONTH)), grid.getAdapter().getView(first, null, grid), grid);
		// The recycled cell shows the colour expected for the departure day, not the one day 1
		// had.
		assertEquals(Color.rgb(0, 52, 156), ((TextView) recycled.findViewById(R.id.calendar_text)).getCurrentTextColor());
		// Recycled back to day 1, the cell's click must not pick it: the calendar stays open.
		grid.getAdapter().getView(first, recycled, grid).performClick();
		assertFalse(calendar.isFinishing());
		tapDay(calendar, 1);
		assertFalse(calendar.isFinishing());
		// A return on the departure day itself is accepted and closes the calendar.
		tapDay(calendar, departure.get(Calendar.DAY_OF_MONTH));
		returnResult(search, calendar);
		assertEquals(shown(departure), text(search, R.id.date_to));
	}

	@Test
	public void tapsOnTheCalendarPickTheDayTappedAndLeaveTheMonthOtherwise() {
		FlightSelectorActivity search = openSearchForm();
		click(search, R.id.date_from);
		CalendarActivity calendar = next(search, CalendarActivity.class);
		Calendar today = Calendar.getInstance();
		// Position 0 is the grid's first cell; touching it must leave the month unchanged, checked
		// after a short wait.
		touch(calendar, 0);
		waitFor(200);
		assertEquals(month(calendar, today), text(calendar, R.id.month_label));
		// A touch on today's cell picks it and closes the calendar.
		touch(calendar, cell(calendar, today.get(Calendar.DAY_OF_MONTH)));
		assertTrue(calendar.isFinishing());
		returnResult(search, calendar);
		assertEquals(shown(today), text(search, R.id.date_from));

		// a blank cell before the 1st of a later month picks nothing
		click(search, R.id.date_from);
		calendar = next(search, CalendarActivity.class);
		Calendar page = Calendar.getInstance();
		page.set(Calendar.DAY_OF_MONTH, 1);
		// Pages forward from next month until a month does not begin on a Monday, so its first
		// week has blank cells before the 1st.
		do {
			page.add(Calendar.MONTH, 1);
			page(calendar, R.id.increase_calendar, page);
		} while (page.get(Calendar.DAY_OF_WEEK) == Calendar.MONDAY);
		GridView grid = (GridView) calendar.findViewById(R.id.calendar);
		// Position 7 is the first cell after the first row of seven, blank in such a month;
		// clicking it must pick nothing.
		grid.getAdapter().getView(7, null, grid).performClick();
		assertFalse(calendar.isFinishing());
	}

	@Test
	public void calendarStartedWithoutExtrasOpensOnTodayWithTheDatePicker() {
		CalendarActivity calendar = Robolectric.buildActivity(CalendarActivity.class).setup().get();
		assertEquals(month(calendar, Calendar.getInstance()), text(calendar, R.id.month_label));
		// Without extras the date picker is shown along with the grid.
		assertTrue(calendar.findViewById(R.id.calendar_datepicker).isShown());
	}

	@Test
	public void rememberedMonthEndDepartureOpensTheReturnCalendarOnTheFollowingMonth() {
		FlightSelectorActivity search = openSearchForm();
		pickAirport(search, R.id.autocomplete_airport_from, "Ath", 0);
		pickAirport(search, R.id.autocomplete_airport_to, "Thess", 0);
		Calendar departure = lastDayOfNextMonth();
		pickDeparture(search, departure);
		// Running the search stores the form's dates for the next start.
		runSearch(search);

		FlightSelectorActivity nextStart = openSearchForm();
		assertEquals(shown(departure), text(nextStart, R.id.date_from));
		click(nextStart, R.id.date_to);
		CalendarActivity calendar = next(nextStart, CalendarActivity.class);
		Calendar page = (Calendar) departure.clone();
		// The departure is a month's last day, so two days on is in the following month; the
		// return calendar must open on that month.
		page.add(Calendar.DATE, 2);
		assertEquals(month(calendar, page), text(calendar, R.id.month_label));
	}

	@Test
	public void moreOptionsAreSentWithTheSearchAndAFourthAirlineIsRefused() {
		FlightSelectorActivity search = openSearchForm();
		pickAirport(search, R.id.autocomplete_airport_from, "Ath", 0);
		pickAirport(search, R.id.autocomplete_airport_to, "New", 0);
		// Typing "New" picks the city row, shown with its city code.
		assertEquals("NYC New York", text(search, R.id.autocomplete_airport_to));
		// One way, so the airline and option checks run without a return leg.
		click(search, R.id.two_ways_flight);
		openMoreOptions(search);
		click(search, R.id.direct_flight);
		click(search, R.id.noLowCost);
		click(search, R.id.seat_selector_container);
		// Item 2 of the class list is Business.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
		assertEquals("Class: Business", text(search, R.id.seat_selector));

		click(search, R.id.airline_selector_button);
		AirlineActivity airlines = next(search, AirlineActivity.class);
		for (String name : new String[] { "United Airlines Inc", "British Airways", "Turkish Airlines", "Lufthansa" }) {
			// The fourth tap is refused with a toast, so only the first three airlines are kept.
			tapAirline(airlines, name);
		}
		assertEquals(search.getString(R.string.maxNumberOfAirlines), ShadowToast.getTextOfLatestToast());
		click(airlines, R.id.select);
		returnResult(search, airlines);
		assertEquals("Airlines: UA,BA,TK", text(search, R.id.airline_selector));

		FlightsActivity results = runSearch(search);
		// The request parameters are read by reflection from the form's private search task, then
		// matched with containsAll.
		List<RequestDict> sent = ReflectionHelpers.getField(ReflectionHelpers.getField(search, "flightsAsyncTask"),
				"requestParameters");
		assertTrue(sent.containsAll(Arrays.asList(new RequestDict("onlyDirect", true, Boolean.class),
				new RequestDict("noLowCost", true, Boolean.class), new RequestDict("cabinClass", "Business", String.class),
				new RequestDict("airlines", "UA,BA,TK", String.class))));
		// only the direct flight, priced in business class
		waitForRows(results, 1);
		assertEquals(Arrays.asList("United Airlines Inc", "ATH 11:05", "EWR 15:05 ", "", "", "1351", "€"), row(results, 0));
	}

	@Test
	public void searchFormRulesEachGiveTheirMessage() {
		Context context = RuntimeEnvironment.getApplication();
		// Dates in the dd/MM/yyyy form the validator takes; soon falls before departure to break
		// the return date rule.
		String soon = day(1), departure = day(3), back = day(5);
		// Each case breaks one rule and must give exactly that rule's message and no other.
		Object[][] cases = { //
				{ R.string.noDepartureAirport, new FlightSelectorValidator(1, 0, 0, 0, 0, "", "LON", departure, back, true) },
				{ R.string.sameAirports, new FlightSelectorValidator(1, 0, 0, 0, 0, "ATH", "ATH", departure, back, true) },
				{ R.string.noLandingAirport, new FlightSelectorValidator(1, 0, 0, 0, 0, "ATH", null, departure, back, false) },
				{ R.string.returnDateGrater, new FlightSelectorValidator(1, 0, 0, 0, 0, "ATH", "LON", departure, soon, true) },
				{ R.string.maximumPassengerType, new FlightSelectorValidator(1, 1, 1, 1, 1, "ATH", "LON", departure, back, true) },
				{ R.string.childrenAlone, new FlightSelectorValidator(0, 2, 0, 0, 0, "ATH", "LON", departure, back, true) },
				{ R.string.noPassengerSelected, new FlightSelectorValidator(0, 0, 0, 0, 0, "ATH", "LON", departure, back, true) },
				{ R.string.maximumPassenger, new FlightSelectorValidator(6, 4, 0, 0, 0, "ATH", "LON", departure, back, true) },
				{ R.string.infantsMaximum, new FlightSelectorValidator(1, 0, 2, 0, 0, "ATH", "LON", departure, back, true) } };
		for (Object[] c : cases) {
			FlightSelectorValidatorHandler handler = new FlightSelectorValidatorHandler((FlightSelectorValidator) c[1], context);
			assertFalse(handler.validate());
			// Comparing whole lists checks that only one message came back.
			assertEquals(Arrays.asList(context.getString((Integer) c[0])), handler.getMessages());
		}
		// One adult, one child and one infant, returning on the departure day, pass every rule.
		FlightSelectorValidator fine = new FlightSelectorValidator(1, 1, 1, 0, 0, "ATH", "LON", departure, departure, true);
		assertTrue(new FlightSelectorValidatorHandler(fine, context).validate());
	}

	@Test
	public void sameAirportOrNoArrivalOnAOneWaySearchKeepsTheFormWithAMessage() {
		FlightSelectorActivity search = openSearchForm();
		pickAirport(search, R.id.autocomplete_airport_from, "Ath", 0);
		click(search, R.id.two_ways_flight);
		click(search, R.id.searchButton);
		// The toast lists the messages, each followed by a newline.
		assertEquals(search.getString(R.string.noLandingAirport) + "\n", ShadowToast.getTextOfLatestToast());
		// The splash stays hidden, so no search was started.
		assertEquals(View.GONE, search.findViewById(R.id.splash_screen_container).getVisibility());

		pickAirport(search, R.id.autocomplete_airport_to, "Ath", 0);
		click(search, R.id.searchButton);
		assertEquals(search.getString(R.string.sameAirports) + "\n", ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, search.findViewById(R.id.splash_screen_container).getVisibility());
	}

	@Test
	public void emptyAndExpiredSearchAnswersAreToldAndCloseTheResults() {
		FlightsActivity results = searchFlights("Corf", "Nice", false);
		// With no flights found the results screen shows a toast and closes itself.
		assertEquals(results.getString(R.string.noFlightFound), ShadowToast.getTextOfLatestToast());
		assertTrue(results.isFinishing());

		// the server answers a search with an expired session (error 9997)
		final FlightSelectorActivity search = openSearchForm();
		pickAirport(search, R.id.autocomplete_airport_from, "Ath", 0);
		pickAirport(search, R.id.autocomplete_airport_to, "Thess", 0);
		click(search, R.id.searchButton);
		// Waits for the results intent, then swaps the answer before the results screen is built,
		// so that screen reads the expired-session answer.
		waitUntil(() -> shadowOf(search).peekNextStartedActivity() != null);
		String expired = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<plist version=\"1.0\"><dict><key>status</key><false/>"
				+ "<key>errorCode</key><integer>9997</integer></dict></plist>\n";
		((CyvarixApplication) search.getApplication()).setInputStream(new ByteArrayInputStream(expired.getBytes()));
		final FlightsActivity expiredResults = next(search, FlightsActivity.class);
		waitUntil(() -> expiredResults.isFinishing());
		assertEquals(search.getString(R.string.sessionExpired), ShadowToast.getTextOfLatestToast());
	}

	// ---------------------------------------------------------------- helpers

	/** The + button of one of the form's passenger counters. */
	static void plus(Activity activity, int counter) {
		// The counter's first child holds its buttons, and the + button is at index 2.
		ViewGroup buttons = (ViewGroup) ((ViewGroup) activity.findViewById(counter)).getChildAt(0);
		buttons.getChildAt(2).performClick();
		idle();
	}

	/** Waits until the list has been filled with n flights and the counter reads "1 - n". */
	static void waitForRows(FlightsActivity results, int n) {
		// All four must hold together: the list, the count field, the hidden progress bar and the
		// counter text, so a list that is still filling does not pass.
		waitUntil(() -> results.flightsAdapter.getCount() == n && results.numberOfFlights == n
				&& results.progressBar.getVisibility() == View.GONE && text(results, R.id.row_details).equals("1 - " + n));
	}

	/** What a result row shows: airline, out from/to, back from/to, price, currency. */
	static List<String> row(FlightsActivity results, int position) {
		ListView list = (ListView) results.findViewById(R.id.flights);
		// A null recycled view makes the adapter build a fresh row each time.
		View row = results.flightsAdapter.getView(position, null, list);
		List<String> shown = new ArrayList<String>();
		// Hidden return fields on a one-way row still give their text, empty for one-way rows as
		// the tests show.
		for (int id : new int[] { R.id.airline_name, R.id.departure_airport_code, R.id.arrival_airport_code,
				R.id.return_departure_airport_code, R.id.return_arrival_airport_code, R.id.flight_price, R.id.currencySymble }) {
			shown.add(text(row, id));
		}
		return shown;
	}

	static List<String> airportRows(ListView list) {
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			rows.add(text(list.getAdapter().getView(i, null, list), R.id.aiportName));
		}
		return rows;
	}

	static Calendar lastDayOfNextMonth() {
		Calendar day = Calendar.getInstance();
		day.add(Calendar.MONTH, 1);
		// getActualMaximum gives the month's real length, 28 to 31.
		day.set(Calendar.DAY_OF_MONTH, day.getActualMaximum(Calendar.DAY_OF_MONTH));
		return day;
	}

	static String day(int fromToday) {
		Calendar day = Calendar.getInstance();
		day.add(Calendar.DATE, fromToday);
		return new SimpleDateFormat("dd/MM/yyyy").format(day.getTime());
	}

	/** A date as the form's date fields show it. */
	static String shown(Calendar day) {
		// Uses the default locale for the day and month names, as the form does.
		return new SimpleDateFormat("EEE dd MMM yyyy").format(day.getTime());
	}

	static String month(Activity activity, Calendar day) {
		return activity.getString(MONTHS[day.get(Calendar.MONTH)]) + " " + day.get(Calendar.YEAR);
	}

	/** Departure field, one page forward on the calendar, then the day. */
	static void pickDeparture(FlightSelectorActivity search, Calendar day) {
		click(search, R.id.date_from);
		CalendarActivity calendar = next(search, CalendarActivity.class);
		// The calendar opens on the current month, so one page forward only fits a day in next
		// month.
		assertEquals(month(calendar, Calendar.getInstance()), text(calendar, R.id.month_label));
		page(calendar, R.id.increase_calendar, day);
		tapDay(calendar, day.get(Calendar.DAY_OF_MONTH));
		returnResult(search, calendar);
	}

	/** Presses the next or previous month button and waits for the page of the given day. */
	static void page(final CalendarActivity calendar, int button, Calendar day) {
		click(calendar, button);
		final String label = month(calendar, day);
		// Paging may not be done at once, so this polls until the label shows the wanted month.
		waitUntil(() -> text(calendar, R.id.month_label).equals(label));
	}

	static void tapDay(CalendarActivity calendar, int day) {
		GridView grid = (GridView) calendar.findViewById(R.id.calendar);
		grid.getAdapter().getView(cell(calendar, day), null, grid).performClick();
		idle();
	}

	/** The grid position of the day's cell. */
	static int cell(CalendarActivity calendar, int day) {
		GridView grid = (GridView) calendar.findViewById(R.id.calendar);
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			CalendarModel cell = (CalendarModel) grid.getAdapter().getItem(i);
			// Title cells are skipped, and the day is matched by its label text.
			if (!cell.isTitleCell() && cell.getLabel().equals(String.valueOf(day))) {
				return i;
			}
		}
		// A missing day fails the test instead of giving a bad position.
		throw new AssertionError("no day " + day);
	}

	/** A finger put down on the grid's cell at the position and lifted there. */
	static void touch(CalendarActivity calendar, int position) {
		GridView grid = (GridView) calendar.findViewById(R.id.calendar);
		// Child views count from the first visible position, so the position is shifted to a child
		// index.
		View cell = grid.getChildAt(position - grid.getFirstVisiblePosition());
		// The touch lands in the middle of the cell.
		float x = cell.getLeft() + cell.getWidth() / 2f;
		float y = cell.getTop() + cell.getHeight() / 2f;
		long down = SystemClock.uptimeMillis();
		grid.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
		grid.dispatchTouchEvent(MotionEvent.obtain(down, down + 100, MotionEvent.ACTION_UP, x, y, 0));
		idle();
	}
}
