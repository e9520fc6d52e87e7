/*
 * Tests that sort and filter round-trip search results, plus direct checks of the sort comparators
 * on a one-way flight. The key functions pull one number out of a Flight, and assertSorted
 * compares each adapter row with the one before it in the wanted direction. sort clicks the sort
 * panel buttons and runs the main looper through their slides before the next click. The filter
 * test goes through the price bar and the airline picker, hands each screen's result back to the
 * results screen and waits for the list with the helpers from SearchFlightsTest.
 */
package gr.cyvarix;

import static gr.cyvarix.SearchFlightsTest.row;
import static gr.cyvarix.SearchFlightsTest.waitForRows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.cyvarix.activities.R;

import gr.cyvarix.activities.AirlineActivity;
import gr.cyvarix.activities.FlightsActivity;
import gr.cyvarix.activities.PriceSelectorActivity;
import gr.cyvarix.comparators.FlightSortByDurationComparator;
import gr.cyvarix.comparators.FlightSortByTimeComparator;
import gr.cyvarix.db.model.Airline;
import gr.cyvarix.enums.FlightsDurationSortEnum;
import gr.cyvarix.enums.FlightsTimeSortEnum;
import gr.cyvarix.plist.flight.DepartureFlight;
import gr.cyvarix.plist.flight.Flight;
import gr.cyvarix.plist.flight.ReturnFlight;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.function.ToLongFunction;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * Issue 4, jobs 5-6: sorting and filtering the results. Athens - Frankfurt and back gives six pairs:
 * out A3 820 06:00 (185 min) or LH 1283 14:10 (190 min), back A3 821 10:20 or LH 1282 09:55 (175
 * min) or LH 1292 + OA 121 09:35 via Thessaloniki (260 min); 262 to 406 euro.
 */
public class ResultsSortFilterTest extends AppTestBase {

	/**
	 * Price is cut to whole euros, so two prices within the same euro compare equal and either
	 * order passes.
	 */
	static final ToLongFunction<Flight> PRICE = f -> f.getPrice().longValue();
	static final ToLongFunction<Flight> OUT_TIME = f -> f.getDepartureFlight().getTakeOffTime().getTime();
	/**
	 * The return and total keys read the return leg and throw on a one-way flight, so they suit
	 * round-trip results only.
	 */
	static final ToLongFunction<Flight> BACK_TIME = f -> f.getReturnFlight().getTakeOffTime().getTime();
	static final ToLongFunction<Flight> OUT_DURATION = f -> f.getDepartureFlight().getDuration();
	static final ToLongFunction<Flight> BACK_DURATION = f -> f.getReturnFlight().getDuration();
	static final ToLongFunction<Flight> TOTAL_DURATION = f -> OUT_DURATION.applyAsLong(f) + BACK_DURATION.applyAsLong(f);

	@Test
	public void resultsSortByPriceDurationAndTimeBothWays() {
		FlightsActivity results = searchFlights("Ath", "Frank", true);
		waitForRows(results, 6);
		// The list first comes sorted by price, cheapest first.
		assertSorted(results, true, PRICE);
		// The sort button flips the direction of the key in use.
		sort(results, R.id.sort_button);
		assertSorted(results, false, PRICE);
		// A new key keeps the direction in force: descending, as the last flip left it.
		sort(results, R.id.sort_time_button, R.id.flight_time_departure_leg);
		assertSorted(results, false, OUT_TIME);
		sort(results, R.id.sort_button);
		assertSorted(results, true, OUT_TIME);
		// Ascending here because the flip before it made it so.
		sort(results, R.id.sort_duration_button, R.id.flight_duration_total);
		assertSorted(results, true, TOTAL_DURATION);
		sort(results, R.id.sort_button);
		assertSorted(results, false, TOTAL_DURATION);
		// Each panel button has its own key choice; the panel opens first, then the leg is picked.
		sort(results, R.id.sort_duration_button, R.id.flight_duration_departure_leg);
		assertSorted(results, false, OUT_DURATION);
		sort(results, R.id.sort_duration_button, R.id.flight_duration_landing_leg);
		assertSorted(results, false, BACK_DURATION);
		sort(results, R.id.sort_time_button, R.id.flight_time_return_leg);
		assertSorted(results, false, BACK_TIME);
		sort(results, R.id.sort_button);
		assertSorted(results, true, BACK_TIME);
	}

	@Test
	public void sortingByReturnLegOrTotalKeepsGoingPastAOneWayFlight() {
		Flight oneWay = new Flight(), roundTrip = new Flight();
		for (Flight flight : Arrays.asList(oneWay, roundTrip)) {
			flight.setDepartureFlight(new DepartureFlight());
			// Both flights share a departure duration, so only the missing return leg can tell
			// them apart.
			flight.getDepartureFlight().setDuration(185);
		}
		roundTrip.setReturnFlight(new ReturnFlight());
		roundTrip.getReturnFlight().setDuration(175);
		roundTrip.getReturnFlight().setTakeOffTime(new Date());
		// The one-way flight must stay first for every key in both directions; this holds if the
		// comparator calls the pair equal, which the stable Collections.sort keeps in place, or if
		// it always puts the missing leg first. Either way no comparison may throw.
		for (boolean asc : new boolean[] { true, false }) {
			for (Comparator<Flight> order : Arrays.<Comparator<Flight>> asList(
					new FlightSortByDurationComparator(asc, FlightsDurationSortEnum.sortByTotal),
					new FlightSortByDurationComparator(asc, FlightsDurationSortEnum.sortByReturn),
					new FlightSortByTimeComparator(asc, FlightsTimeSortEnum.sortByReturnTime))) {
				List<Flight> flights = new ArrayList<Flight>(Arrays.asList(oneWay, roundTrip));
				Collections.sort(flights, order);
				assertEquals(Arrays.asList(oneWay, roundTrip), flights);
			}
		}
	}

	@Test
	public void priceFilterStartedWithoutExtrasShowsBoundsOfZero() {
		PriceSelectorActivity prices = Robolectric.buildActivity(PriceSelectorActivity.class).setup().get();
		// Started with no extras the bar has no price range, and both bounds show zero.
		assertEquals(Arrays.asList("€ 0", "€ 0"), Arrays.asList(text(prices, R.id.price_range_min), text(prices, R.id.price_range_max)));
	}

	@Test
	public void resultsFilterByPriceOnTheBarAndByAirlineAndAllClearsThem() {
		FlightsActivity results = searchFlights("Ath", "Frank", true);
		waitForRows(results, 6);

		// drag the upper thumb from the bar's right end to its middle: 262 to 334
		click(results, R.id.flights_filter_price_button);
		PriceSelectorActivity prices = next(results, PriceSelectorActivity.class);
		// The range bar is the first child of its layout.
		View bar = ((ViewGroup) prices.findViewById(R.id.seekBarLayout)).getChildAt(0);
		// The upper thumb starts at the right end; halfway along the 262 to 406 range gives 262 +
		// (406 - 262) / 2 = 334.
		drag(bar, bar.getWidth(), bar.getWidth() / 2f);
		assertEquals(Arrays.asList("€ 262", "€ 334"), Arrays.asList(text(prices, R.id.price_range_min), text(prices, R.id.price_range_max)));
		click(prices, R.id.select_filter);
		returnResult(results, prices);
		// Three of the six pairs cost at most 334.
		waitForRows(results, 3);
		for (int i = 0; i < 3; i++) {
			assertTrue(results.flightsAdapter.getItem(i).getPrice() <= 334);
		}

		// the bar shows the range in use, and Select without dragging keeps it
		click(results, R.id.flights_filter_price_button);
		prices = next(results, PriceSelectorActivity.class);
		assertEquals(Arrays.asList("€ 262", "€ 334"), Arrays.asList(text(prices, R.id.price_range_min), text(prices, R.id.price_range_max)));
		click(prices, R.id.select_filter);
		returnResult(results, prices);
		waitForRows(results, 3);

		// the airlines found, plus multiple airlines; only Aegean's own pair is that cheap
		click(results, R.id.airline_selector_button);
		AirlineActivity airlines = next(results, AirlineActivity.class);
		assertEquals(new HashSet<String>(Arrays.asList("Multiple airlines", "Aegean", "Lufthansa")), airlineNames(airlines));
		// Clear unticks every airline, so only the next tap is picked.
		click(airlines, R.id.clear);
		tapAirline(airlines, "Aegean");
		click(airlines, R.id.select);
		returnResult(results, airlines);
		// Price and airline filters apply together: one row is left.
		waitForRows(results, 1);
		assertEquals(Arrays.asList("Aegean", "ATH 06:00", "FRA 08:05 ", "FRA 10:20", "ATH 14:15 ", "262", "€"), row(results, 0));

		click(results, R.id.airline_selector_button);
		airlines = next(results, AirlineActivity.class);
		click(airlines, R.id.clear);
		// The other airline has no pair under 334, so the list empties and the counter shows the
		// no-flight text.
		tapAirline(airlines, "Lufthansa");
		click(airlines, R.id.select);
		returnResult(results, airlines);
		String none = results.getString(R.string.noFlightFound);
		waitUntil(() -> results.flightsAdapter.getCount() == 0 && text(results, R.id.row_details).equals(none));

		// All drops both filters and refills the six rows.
		click(results, R.id.all);
		waitForRows(results, 6);

		// All pressed again while its fill still adds rows: the rows and the counter once, not twice
		click(results, R.id.all);
		click(results, R.id.all);
		// A second fill, if one ran, would end within this wait, so the counts below would show
		// it.
		waitFor(1000);
		assertEquals(6, results.flightsAdapter.getCount());
		assertEquals(6, results.numberOfFlights.intValue());
	}

	/** Presses the buttons in turn and lets the sort panels' slides play to their end. */
	static void sort(FlightsActivity results, int... buttons) {
		for (int button : buttons) {
			click(results, button);
			// Ten 100 ms steps advance the looper one second, enough for the panel slides to end.
			for (int i = 0; i < 10; i++) {
				shadowOf(results.getMainLooper()).idleFor(Duration.ofMillis(100));
			}
		}
	}

	static void assertSorted(FlightsActivity results, boolean ascending, ToLongFunction<Flight> key) {
		// Starts at 1 so each row is checked against the one before; zero or one row passes at
		// once.
		for (int i = 1; i < results.flightsAdapter.getCount(); i++) {
			long before = key.applyAsLong(results.flightsAdapter.getItem(i - 1));
			long after = key.applyAsLong(results.flightsAdapter.getItem(i));
			assertTrue("row " + i, ascending ? before <= after : before >= after);
		}
	}

	/** A finger put down at one point of the bar, moved to another and lifted there. */
	static void drag(View bar, float fromX, float toX) {
		long down = SystemClock.uptimeMillis();
		// The touch runs along the bar's middle height.
		float y = bar.getHeight() / 2f;
		// All three events share the down time; only the event time moves on, by 100 ms each step.
		bar.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, fromX, y, 0));
		bar.dispatchTouchEvent(MotionEvent.obtain(down, down + 100, MotionEvent.ACTION_MOVE, toX, y, 0));
		bar.dispatchTouchEvent(MotionEvent.obtain(down, down + 200, MotionEvent.ACTION_UP, toX, y, 0));
		idle();
	}

	static HashSet<String> airlineNames(AirlineActivity picker) {
		ListView list = (ListView) picker.findViewById(R.id.airlines_list);
		// A set, so neither the list's order nor repeated names matter.
		HashSet<String> names = new HashSet<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			names.add(((Airline) list.getAdapter().getItem(i)).getAirlineName());
		}
		return names;
	}
}
