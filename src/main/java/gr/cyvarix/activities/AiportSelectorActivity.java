/*
 * Lets the user pick an airport, either from a list matched to a city and country passed in by the
 * caller or by typing a search phrase, and returns the choice to the caller. Each keystroke gets a
 * sequence number; the database search runs on a background thread, and UI-thread runnables only
 * change the adapter if that number is still the latest. Search results are extended with one
 * bold, city-level entry for each city that has more than one matching airport. They are then
 * de-duplicated, sorted and added to the adapter. A row click puts the airport and its city id
 * into the launching intent, sets a result code read from that intent's extras and finishes.
 */
package gr.cyvarix.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.cyvarix.activities.R;

import gr.cyvarix.Constants;
import gr.cyvarix.Market;
import gr.cyvarix.activities.interfaces.DontCloseActivityOnNetworkIssue;
import gr.cyvarix.adapters.AirportAdapter;
import gr.cyvarix.comparators.AirportComparator;
import gr.cyvarix.db.factory.CyvarixFactory;
import gr.cyvarix.db.model.Adapter;
import gr.cyvarix.db.model.Airport;
import gr.cyvarix.tools.Tools;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class AiportSelectorActivity extends DefaultActivity implements Constants, DontCloseActivityOnNetworkIssue {

	AiportSelectorActivity activity = this;
	AirportAdapter adapter;
	EditText searchField;
	/**
	 * Phrases shorter than this many characters clear the list instead of starting a database
	 * search.
	 */
	public static final int MINIMUM_AUTOCOMPLETE_TEXT = 3;
	/**
	 * Filled only by the GPS city path; the UI-thread runnable in prepareGpsCityAirports reads it
	 * after the query returns.
	 */
	List<Airport> airports;
	/** Counts the typed phrases; only the latest phrase's search may change the list. */
	int searches = 0;

	@Override
	public void init(Bundle savedInstanceState) {
		initApplication();
		setContentView(R.layout.airport_selector);
		searchField = (EditText) findViewById(R.id.searchField);
		adapter = new AirportAdapter(this, R.layout.airport_selector_row, new ArrayList<Airport>());
		ListView airportList = (ListView) findViewById(R.id.airportList);
		airportList.setAdapter(adapter);
		initAdapterItemClick(airportList);
		Tools.debug(this, "In airport selector.");
		Intent intent = getIntent();
		// Assumes the launching intent always carries extras. With the GPS city key present, the
		// search field is hidden and the list is filled once from the city and country names.
		if (intent.getExtras().containsKey("airportsCityNameFromGps")) {
			String cityName = intent.getExtras().getString("airportsCityNameFromGps");
			String countryName = intent.getExtras().getString("airportsCountryNameFromGps");
			searchField.setVisibility(View.INVISIBLE);
			prepareGpsCityAirports(cityName, countryName);
		}
		// The watcher is registered in GPS mode too, but the search field is invisible there.
		initSearchText();
	}

	/**
	 * 
	 * @param cityName
	 * @param countryName
	 */
	private void prepareGpsCityAirports(String cityName, String countryName) {
		Log.d(getClass().getName(), cityName);
		airports = CyvarixFactory.getInstance(this).getAirportSQLite()
				.searchAirportsByCityNameAndCountryName(cityName, countryName);
		if (airports != null && !airports.isEmpty()) {
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					populateAdapterData(airports);
				}
			});
		}
	}

	private void initSearchText() {
		((EditText) findViewById(R.id.searchField)).addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(final CharSequence s, int start, int before, int count) {
				// Taken on the UI thread before any work starts, so each phrase gets a higher
				// number. For example, typing "Lon" then "Lond" gives searches 1 and 2, and the
				// results of search 1 are dropped if they arrive after "Lond" was typed.
				final int search = ++searches;
				// A phrase that is null or shorter than three characters only clears the list, so
				// deleting back to "Lo" empties it without a query.
				if (s == null || s.toString().length() < MINIMUM_AUTOCOMPLETE_TEXT) {
					adapter.clear();
				} else {
					new Thread(new Runnable() {
						public void run() {
							try {
								Thread.sleep(20);
								// The phrase is lower-cased before Tools.capitalizeFirsLetter so
								// the query gets one consistent casing whatever the user typed.
								prepareDataToAddInAdapter(Tools.capitalizeFirsLetter(s.toString().toLowerCase()), search);
							} catch (InterruptedException e) {
								Log.e(activity.getClass().getName(), e.getMessage(), e);
							}
						}
					}).start();
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	/**
	 * 
	 * @param airportList
	 */
	private void initAdapterItemClick(ListView airportList) {
		airportList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long rowId) {
				Adapter adapter = (Adapter) adapterView.getItemAtPosition(position);
				// The label is the airport id, a space, and the name returned by calling getName
				// plus the selected language column number through reflection, so the displayed
				// language follows the Market setting.
				String value = new StringBuilder(String.valueOf(adapter.getAirportId())).append(" ")
						.append(Tools.reflectMethod(adapter, "getName" + Market.getInstance().getSelectedLanguageColumnNum()))
						.toString();
				searchField.setText(value);
				// The launching intent is reused as the result, so the caller gets back its own
				// extras plus the two selection extras.
				Intent intent = getIntent();
				intent.putExtra("selectedAirport", value);
				String cityId = adapter.getReferenceCity();
				Log.d(AiportSelectorActivity.class.getName(), "cityId: " + cityId);
				intent.putExtra("selectedAirportCityId", cityId);
				setResult(prepareIntentResultCode(intent), intent);
				finish();
			}

		});
	}

	/**
	 * 
	 * @param intent
	 * @return
	 */
	private int prepareIntentResultCode(Intent intent) {
		// Defaults to 0 when the extra is absent or not numeric. For example, an extra of 5 gives
		// 5, and "abc" is caught as a NumberFormatException and gives 0.
		int resultCode = 0;
		if (intent.getExtras().get("getResultForAiportTo") != null) {
			try {
				resultCode = Integer.parseInt(intent.getExtras().get("getResultForAiportTo").toString());
			} catch (NumberFormatException e) {
			}
		}
		return resultCode;
	}

	/**
	 * 
	 * @param searchPhrase
	 * @param search the phrase's number; a later phrase makes this search's list changes void
	 */
	private void prepareDataToAddInAdapter(CharSequence searchPhrase, final int search) {
		Tools.debug(this, "Preparing for search.");
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Runs on the UI thread and clears only if no newer phrase was typed in the
				// meantime, so a slow older search cannot wipe a newer list.
				if (search == searches) {
					adapter.clear();
				}
			}
		});
		final List<Airport> airports = CyvarixFactory.getInstance(this).getAirportSQLite()
				.seachAirports(searchPhrase.toString());
		Tools.debug(this, "After searching airports.");
		if (airports != null && !airports.isEmpty()) {
			Tools.debug(this, "Airport found! " + airports.size());
			// Add a city-level entry for every city served by more than one airport
			for (int i = 0; i < airports.size(); i++) {
				Airport airport = airports.get(i);
				for (int j = 0; j < airports.size(); j++) {
					Airport airport1 = airports.get(j);
					// A pair matches when the ids differ but the first city name and first country
					// name are equal. For example, two airports in the same city yield a city
					// entry whose id is their reference city.
					if (!airport.getAirportId().equals(airport1.getAirportId())
							&& airport.getCityName1().equals(airport1.getCityName1())
							&& airport.getCountryName1().equals(airport1.getCountryName1())) {
						Airport virtualAirport = new Airport();
						// The city entry uses the reference city id as its airport id, and its
						// city names double as its display names.
						virtualAirport.setAirportId(airport1.getReferenceCity());
						virtualAirport.setReferenceCity(airport1.getReferenceCity());
						virtualAirport.setCityName1(airport1.getCityName1());
						virtualAirport.setCityName2(airport1.getCityName2());
						virtualAirport.setCityName3(airport1.getCityName3());
						virtualAirport.setCountryName1(airport1.getCountryName1());
						virtualAirport.setCountryName2(airport1.getCountryName2());
						virtualAirport.setCountryName3(airport1.getCountryName3());
						virtualAirport.setPriority(20);
						virtualAirport.setBold(true);
						virtualAirport.setName1(airport1.getCityName1());
						virtualAirport.setName2(airport1.getCityName2());
						virtualAirport.setName3(airport1.getCityName3());
						// Inserting at index 0 shifts the list while it is still being scanned, so
						// the same pair is visited again. The contains check, based on
						// Airport.equals, keeps repeated virtual entries out.
						if (!airports.contains(virtualAirport)) {
							airports.add(0, virtualAirport);
						}
					}
				}
			}
			// Sorted here by Airport's natural order. populateAdapterData sorts again with
			// AirportComparator, and that second order is the one shown.
			Collections.sort(airports);
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					if (search == searches) {
						populateAdapterData(airports);
					}
				}
			});
		} else {
			Tools.debug(this, "No airport found!");
		}
	}

	/**
	 * 
	 * @param airports
	 */
	private void populateAdapterData(List<Airport> airports) {
		// The HashSet removes entries that are equal under Airport.equals and hashCode before
		// sorting. Items are appended to whatever the adapter already holds, which is why callers
		// clear it first.
		Set<Airport> airportSet = new HashSet<Airport>(airports);
		ArrayList<Airport> newAirports = new ArrayList<Airport>(airportSet);
		Collections.sort(newAirports, new AirportComparator());
		for (Airport adapterItem : newAirports) {
			adapter.add(adapterItem);
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public Activity getCurrentActivity() {
		return this;
	}
}
