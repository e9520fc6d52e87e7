package gr.cyvarix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import com.cyvarix.activities.R;

import gr.cyvarix.activities.CyvarixActivity;
import gr.cyvarix.activities.FlightSelectorActivity;
import gr.cyvarix.db.factory.CyvarixFactory;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class StartTest extends AppTestBase {

	@Test
	public void launcherFillsTheDatabaseAndOpensTheFlightSearch() {
		CyvarixActivity home = startHome();
		assertTrue(CyvarixFactory.getInstance(home).getAirportSQLite().countAirports() > 0);
		assertTrue(home.findViewById(R.id.flightButton).isShown());

		click(home, R.id.flightButton);
		FlightSelectorActivity search = next(home, FlightSelectorActivity.class);
		assertTrue(search.findViewById(R.id.searchButton).isShown());
	}

	@Test
	public void ratePromptAfterAWeekOfLaunchesStopsOnceAnsweredEitherWay() {
		for (int button : new int[] { R.id.rateCancelButton, R.id.rateButton }) {
			RuntimeEnvironment.getApplication().getSharedPreferences("apprater", 0).edit().clear().putLong("launch_count", 6)
					.putLong("date_firstlaunch", System.currentTimeMillis() - 4 * 24 * 3600 * 1000L).commit();
			startHome();
			Dialog rate = ShadowDialog.getLatestDialog();
			assertTrue(rate.isShowing());
			rate.findViewById(button).performClick();
			int shown = ShadowDialog.getShownDialogs().size();
			startHome();
			assertEquals(shown, ShadowDialog.getShownDialogs().size());
		}
	}
}
