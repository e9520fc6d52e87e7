/*
 * Base for app tests that drive the real screens under Robolectric against a local reservation
 * server. Each helper does what a user would do, then runs the main looper so the app's reaction
 * has happened before it returns. next takes the started intent off the queue and builds that
 * screen, and returnResult plays the child's result back into its parent, so screens are chained
 * by calls alternating between them. searchFlights runs the whole chain from the launcher to a
 * filled results list; waitUntil underlies every wait for background work or HTTP to finish.
 */
package gr.cyvarix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvarix.activities.R;

import gr.cyvarix.activities.AiportSelectorActivity;
import gr.cyvarix.activities.AirlineActivity;
import gr.cyvarix.activities.CyvarixActivity;
import gr.cyvarix.activities.FlightSelectorActivity;
import gr.cyvarix.activities.FlightsActivity;
import gr.cyvarix.db.factory.CyvarixFactory;
import gr.cyvarix.db.model.Airline;
import gr.cyvarix.task.FlightsPlistParseTask;

import java.io.File;
import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.util.ReflectionHelpers;

import reservations.ReservationServer;

/**
 * Starts the stand-in reservation server once, points the app at it (the cyvarix.host setting)
 * and drives screens the way the app joins them: started intents, results handed back.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

	/**
	 * Shared by every test class in the JVM: the static block starts it once, when AppTestBase is
	 * first loaded, and nothing here stops it.
	 */
	protected static ReservationServer server;

	static {
		// The schedule path is relative, so it resolves against the directory the tests run from.
		server = ReservationServer.start(0, new File("stubs/server/schedule.txt"));
		// The host is built from getPort() rather than the 0 passed in, and set in the static
		// block so it is in place before any test starts the app.
		System.setProperty("cyvarix.host", "localhost:" + server.getPort());
	}

	/**
	 * Each test starts on a fresh install: the app's database factory and the search form's
	 * picked city ids live in statics that outlive a test's app. A user taps the screen, so the
	 * device is in touch mode (lists show their top rows).
	 */
	@Before
	public void freshInstall() {
		// Clears the factory held in the private static, so no test reuses one bound to an earlier
		// test's app.
		ReflectionHelpers.setStaticField(CyvarixFactory.class, "sqLiteFactory", null);
		FlightSelectorActivity.departureSelectedCityId = null;
		FlightSelectorActivity.arrivalSelectedCityId = null;
		ShadowInstrumentation.getInstrumentation().setInTouchMode(true);
	}

	/** Runs the main looper until the condition holds; background tasks and HTTP run for real. */
	protected static void waitUntil(Callable<Boolean> condition) {
		// The deadline is 30 seconds of wall time, fixed when the wait begins.
		long end = System.currentTimeMillis() + 30000;
		try {
			while (System.currentTimeMillis() < end) {
				// Idling first runs what background work has posted to the main thread, so the
				// condition sees its effects.
				shadowOf(Looper.getMainLooper()).idle();
				if (condition.call()) {
					return;
				}
				// The short sleep gives background threads and the server time to progress between
				// checks.
				Thread.sleep(20);
			}
		} catch (Exception e) {
			// Any exception from the condition, including an interrupted sleep, becomes an
			// AssertionError carrying it as the cause.
			throw new AssertionError(e);
		}
		// Reached only when the deadline passes without the condition ever returning true.
		fail("condition not met in time");
	}

	/** Keeps the main looper running for the given time. */
	protected static void waitFor(final long millis) {
		final long end = System.currentTimeMillis() + millis;
		// The condition is only the clock, so this always returns by time; millis well over 30000
		// fail, because waitUntil's own deadline comes first.
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return System.currentTimeMillis() >= end;
			}
		});
	}

	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The launcher screen, once the first-run task has filled the airport database. */
	protected static CyvarixActivity startHome() {
		// setup() takes the activity through create, start and resume before the wait begins.
		final CyvarixActivity home = Robolectric.buildActivity(CyvarixActivity.class).setup().get();
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				// An empty airport table means the first-run fill has not finished yet.
				return CyvarixFactory.getInstance(home).getAirportSQLite().countAirports() > 0;
			}
		});
		return home;
	}

	protected static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
		idle();
	}

	/** Builds the activity that {@code from} started last; it must be of the given class. */
	protected static <T extends Activity> T next(Activity from, Class<T> type) {
		// Peeking first lets the class check fail without taking the intent off the queue.
		Intent intent = shadowOf(from).peekNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		// Taking the intent off the queue makes the following next call see the activity started
		// after this one.
		shadowOf(from).getNextStartedActivity();
		// Building from the started intent gives the new screen the extras the app put there.
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** Hands a finished child's result back to the activity that started it for result. */
	protected static void returnResult(Activity parent, Activity child) {
		ShadowActivity shadow = shadowOf(child);
		// The child's own intent is the one the parent started, which lets the parent's shadow
		// match it to its startActivityForResult request and deliver onActivityResult.
		shadowOf(parent).receiveResult(child.getIntent(), shadow.getResultCode(), shadow.getResultIntent());
		idle();
	}

	/** Home, then the flight button: the search form. */
	protected static FlightSelectorActivity openSearchForm() {
		CyvarixActivity home = startHome();
		click(home, R.id.flightButton);
		return next(home, FlightSelectorActivity.class);
	}

	/** Taps an airport field, types into the picker and picks the given row of the list. */
	protected static void pickAirport(FlightSelectorActivity search, int field, String typed, int row) {
		click(search, field);
		final AiportSelectorActivity picker = next(search, AiportSelectorActivity.class);
		((EditText) picker.findViewById(R.id.searchField)).setText(typed);
		final ListView list = (ListView) picker.findViewById(R.id.airportList);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				// The list fills after the typing, not at once, so the wait holds until at least
				// one row is listed.
				return list.getAdapter().getCount() > 0;
			}
		});
		// No row view is passed; position and id are both the row index.
		list.performItemClick(null, row, row);
		// Hands the pick back so the form shows it before the next field is tapped.
		returnResult(search, picker);
	}

	/**
	 * A search from the launcher: from and to picked by typing (first row), default dates
	 * (departure in three days), then Search; returns the results screen once its list is filled.
	 */
	protected static FlightsActivity searchFlights(String from, String to, boolean roundTrip) {
		return runSearch(searchForm(from, to, roundTrip));
	}

	/** The search form with from and to picked by typing (first row of each list), dates as the form offers them. */
	protected static FlightSelectorActivity searchForm(String from, String to, boolean roundTrip) {
		FlightSelectorActivity search = openSearchForm();
		pickAirport(search, R.id.autocomplete_airport_from, from, 0);
		pickAirport(search, R.id.autocomplete_airport_to, to, 0);
		if (!roundTrip) {
			// The round-trip switch starts on, so one tap makes the search one-way and no tap
			// keeps the round trip.
			click(search, R.id.two_ways_flight);
		}
		return search;
	}

	/** Presses Search on a filled form and opens the results once the server has answered. */
	protected static FlightsActivity runSearch(final FlightSelectorActivity search) {
		click(search, R.id.searchButton);
		// Search starts the results screen only after the form's own work, so the looper runs
		// until the start appears.
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return shadowOf(search).peekNextStartedActivity() != null;
			}
		});
		final FlightsActivity results = next(search, FlightsActivity.class);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				// The task is read from a private field by reflection and may still be null just
				// after the screen opens.
				FlightsPlistParseTask task = ReflectionHelpers.getField(results, "flightsPlistParseTask");
				// A finishing screen also ends the wait, so a search that closes the results
				// screen does not hang until the deadline.
				return results.isFinishing() || (task != null && task.isTaskFinished());
			}
		});
		// Wait until no more flights arrive.
		int count;
		// Flights can keep arriving after the task reports done, so the count is sampled 200 ms
		// apart until two samples match: 3 then 5 loops again, 5 then 5 returns.
		do {
			count = results.getFlights().size();
			waitFor(200);
		} while (count != results.getFlights().size());
		return results;
	}

	/**
	 * The "+" panel; its class and airline buttons answer once its slide-in has played. Robolectric
	 * does not draw, so frames are drawn here as a screen would, each at its own drawing time.
	 */
	protected static void openMoreOptions(Activity search) {
		click(search, R.id.plus_button);
		View screen = search.getWindow().getDecorView();
		// The bitmap matches the decor view's size, so each frame draws the whole screen
		// off-screen.
		Canvas canvas = new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888));
		// mAttachInfo is a hidden View field; its mDrawingTime is the frame time the drawing
		// reads, so it is set fresh before each draw.
		Object attachInfo = ReflectionHelpers.getField(screen, "mAttachInfo");
		// Twenty frames, each followed by 50 ms of looper time, let a second of the slide-in play
		// out.
		for (int i = 0; i < 20; i++) {
			ReflectionHelpers.setField(attachInfo, "mDrawingTime", SystemClock.uptimeMillis());
			screen.draw(canvas);
			shadowOf(search.getMainLooper()).idleFor(Duration.ofMillis(50));
		}
	}

	protected static void tapAirline(AirlineActivity picker, String name) {
		ListView list = (ListView) picker.findViewById(R.id.airlines_list);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (((Airline) list.getAdapter().getItem(i)).getAirlineName().equals(name)) {
				// The click goes to a freshly built row view, so it reaches a listener the adapter
				// sets on the row itself, not the list's item click.
				list.getAdapter().getView(i, null, list).performClick();
				idle();
				return;
			}
		}
		// Names compare exactly; with no matching row the test fails.
		throw new AssertionError("no airline row " + name);
	}

	protected static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	protected static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}
}
