package gr.cyvarix;

import static org.junit.Assert.assertTrue;

import com.cyvarix.activities.R;

import gr.cyvarix.activities.CyvarixActivity;
import gr.cyvarix.activities.FlightSelectorActivity;
import gr.cyvarix.db.factory.CyvarixFactory;

import org.junit.Test;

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
}
