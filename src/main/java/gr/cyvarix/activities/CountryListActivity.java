/*
 * Shows a scrollable list of countries for the user to pick one, then returns the pick to the
 * caller as an activity result. init loads the countries from SQLite on a worker thread in five
 * row ranges, removes duplicates, sorts them by name in the market's selected language, and then
 * passes the list to the UI thread, which builds the adapter and hides the loader. While the list
 * scrolls, a small overlay window shows the first letter of the top row and hides itself three
 * seconds after the last scroll. A click looks up the country's phone code on another thread, puts
 * the choice into the launching intent and finishes with COUNTRY_SELECTED.
 */
package gr.cyvarix.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvarix.activities.R;

import gr.cyvarix.Constants;
import gr.cyvarix.Market;
import gr.cyvarix.adapters.CountryAdapter;
import gr.cyvarix.db.factory.CyvarixFactory;
import gr.cyvarix.db.model.Country;
import gr.cyvarix.db.model.CountryPhoneCode;
import gr.cyvarix.tools.Tools;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class CountryListActivity extends DefaultActivity implements Constants,
		AbsListView.OnScrollListener {

	/**
	 * Number of row ranges the country table is read in; the last range also takes the rows left
	 * over by the integer division.
	 */
	private static final int NUMBER_OF_EACH_SELECT = 5;
	public static final String PRE_SELECTED_COUNTRY_KEY = "preSelectedCountry";
	/**
	 * Outer reference used inside the anonymous runnables and listeners, where this would mean the
	 * inner object.
	 */
	CountryListActivity activity = this;
	private WindowManager mWindowManager;
	private TextView mDialogText;
	private boolean mShowing;
	/**
	 * onScroll ignores events while this is false, and onPause clears it.
	 */
	private boolean mReady;
	/**
	 * A single instance, so removeCallbacks can cancel the pending hide before a new one is
	 * posted.
	 */
	private RemoveWindow mRemoveWindow = new RemoveWindow();
	private Handler mHandler = new Handler();
	/**
	 * The letter shown last; the overlay is only made visible again when the top letter differs
	 * from it.
	 */
	private char mPrevLetter = Character.MIN_VALUE;
	/**
	 * Filled by the loading thread and replaced by a new deduplicated list before initListView
	 * hands it to the adapter.
	 */
	private List<Country> countries;
	/**
	 * Copied from the application's selectedItemIndex once loading ends and returned unchanged as
	 * the clickedItem extra.
	 */
	private int index;
	/**
	 * Holds only the country code from the defaultCountryCode extra; its list position is found
	 * with indexOf, which compares through Country.equals.
	 */
	Country preSelectedCountry = null;

	@Override
	public Activity getCurrentActivity() {
		return this;
	}

	@Override
	public void init(Bundle savedInstanceState) {
		initApplication();

		setContentView(R.layout.country_layout);

		mWindowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);

		countries = new ArrayList<Country>();

		new Thread(new Runnable() {

			@SuppressWarnings({ "unchecked", "rawtypes" })
			public void run() {

				int from = 0;
				int to = 0;
				int numberOfRows = CyvarixFactory.getInstance(activity)
						.getCountrySQLite().getNumberOfRows();
				Tools.debug(activity, "number of rows: " + numberOfRows);
				// Rows are 1-based and the ranges are inclusive. For example, 23 rows give eachRaw
				// 4 and the ranges 1-4, 5-8, 9-12, 13-16 and 17-23. With fewer than five rows
				// eachRaw is 0, so the first four ranges end before they start and the last one
				// reads 1 to numberOfRows.
				int eachRaw = numberOfRows / NUMBER_OF_EACH_SELECT;

				// load the countries in chunks, the last chunk takes the remaining rows
				for (int i = 0; i < NUMBER_OF_EACH_SELECT; i++) {

					from = to + 1;

					if (i + 1 == NUMBER_OF_EACH_SELECT) {
						to = numberOfRows;
					} else {
						to = to + eachRaw;
					}
					Tools.debug(activity, "select from: " + from + " to: " + to);

					List<Country> countriesTemp = CyvarixFactory
							.getInstance(activity).getCountrySQLite()
							.getCountries(from, to);

					// A null chunk is only logged, so the list may end up shorter or even empty.
					if (countriesTemp != null) {
						countries.addAll(countriesTemp);
					} else {
						Tools.debug(activity, "no result found!");
					}

				}

				if (countries != null && !countries.isEmpty()) {
					// Duplicates are dropped through Country's equals and hashCode; the set loses
					// the order, which the sort below restores by name.
					Set<Country> countrySet = new HashSet<Country>(countries);
					countries = new ArrayList<Country>(countrySet);
				}

				Tools.debug(activity, "country size: " + countries.size());

				// The extra is optional; without it nothing is preselected.
				if ((getIntent().getExtras() != null)
						&& (getIntent().getExtras()
								.containsKey("defaultCountryCode"))) {
					preSelectedCountry = new Country();
					preSelectedCountry
							.setCountryCode(getIntent().getExtras().getString(
									"defaultCountryCode"));
					Tools.debug(
							this,
							"countrycode: "
									+ preSelectedCountry.getCountryCode());
				} else {
					Tools.debug(this, "countrycode: -NONE-");
				}

				// Read once and captured as final, so every comparison uses the same language
				// column.
				final int selectedLanguageColumnNum = Market.getInstance()
						.getSelectedLanguageColumnNum();
				// Sorting countries by name in the selected language
				Collections.sort(countries, new Comparator<Country>() {

					@Override
					public int compare(Country object1, Country object2) {
						return object1.getName(selectedLanguageColumnNum)
								.compareTo(
										object2.getName(selectedLanguageColumnNum));
					}
				});

				// Posts the adapter setup to the UI thread; it comes after sorting because the
				// adapter and the click listener index this same list.
				initListView();

				index = ((CyvarixApplication) getApplication()).selectedItemIndex;

				// Views may only be changed on the UI thread, so hiding the loader is posted
				// there.
				activity.runOnUiThread(new Runnable() {

					@Override
					public void run() {

						activity.findViewById(R.id.loader).setVisibility(
								View.GONE);
					}
				});
			}
		}).start();

		// Runs on the UI thread while the worker is still loading; the overlay is created at once
		// but stays invisible.
		prepareLetterPopup();
	}

	private void prepareLetterPopup() {

		mDialogText = (TextView) ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE))
				.inflate(R.layout.airline_list_position, null);
		mDialogText.setVisibility(View.INVISIBLE);
		// Adding the window is posted to the main thread's queue, so it runs after the current
		// lifecycle call; the flags make the overlay neither touchable nor focusable, so touches
		// reach the list underneath.
		mHandler.post(new Runnable() {
			public void run() {
				mReady = true;
				WindowManager.LayoutParams lp = new WindowManager.LayoutParams(
						WindowManager.LayoutParams.WRAP_CONTENT,
						WindowManager.LayoutParams.WRAP_CONTENT,
						WindowManager.LayoutParams.TYPE_APPLICATION,
						WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
								| WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
						PixelFormat.TRANSLUCENT);
				mWindowManager.addView(mDialogText, lp);
			}
		});
	}

	private void initListView() {

		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				ListView listView = (ListView) findViewById(R.id.country_list);

				CountryAdapter adapter = new CountryAdapter(activity,
						R.layout.country_row, countries, listView,
						preSelectedCountry);
				listView.setAdapter(adapter);

				// Scrolls so that the preselected country becomes the first visible row.
				prepareListViewPreSelect(listView);

				listView.setOnScrollListener(activity);
				listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> adapterView,
							View view, final int position, long id) {

						Log.d(getClass().getName(),
								"country code: "
										+ countries.get(position)
												.getCountryCode());

						// The phone code lookup reads SQLite, so the result is built on a worker
						// thread before the activity finishes.
						new Thread(new Runnable() {

							@Override
							public void run() {
								// The launching intent is reused as the result, so its extras,
								// such as defaultCountryCode, go back to the caller together with
								// the new ones.
								Intent intent = getIntent();
								intent.putExtra("selectedCountryKey",
										countries.get(position)
												.getCountryCode());
								// selectedCountryName and selectedCountryNameForForm carry the
								// same name in the selected language.
								intent.putExtra(
										"selectedCountryName",
										countries
												.get(position)
												.getName(
														Market.getInstance()
																.getSelectedLanguageColumnNum()));
								intent.putExtra(
										"selectedCountryNameForForm",
										countries
												.get(position)
												.getName(
														Market.getInstance()
																.getSelectedLanguageColumnNum()));
								intent.putExtra("selectedCountryCode",
										countries.get(position)
												.getCountryCode());
								CountryPhoneCode countryPhoneCode = CyvarixFactory
										.getInstance(CountryListActivity.this)
										.getCountryPhoneCodeSQLite()
										.getPhoneCodesByCountryCode(
												countries.get(position)
														.getCountryCode());

								// Without a phone code row, the selectedCountryPhoneCode extra is
								// left out.
								if (countryPhoneCode != null) {
									Log.d(getClass().getName(),
											"countryPhoneCodes: "
													+ countryPhoneCode);
									String countryPhone = countryPhoneCode
											.getPhoneCode();
									intent.putExtra("selectedCountryPhoneCode",
											countryPhone);
								}

								intent.putExtra("clickedItem",
										index);

								// COUNTRY_SELECTED is not KILL_ACTIVITY, so a caller derived from
								// DefaultActivity does not close itself on this result.
								setResult(COUNTRY_SELECTED, intent);
								finish();
							}
						}).start();
					}
				});
			}
		});
	}

	public void prepareListViewPreSelect(ListView listView) {
		if (preSelectedCountry != null) {
			listView.setSelection(countries.indexOf(preSelectedCountry));
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		mReady = true;
	}

	@Override
	protected void onPause() {
		super.onPause();
		removeWindow();
		// Cleared after hiding, so scroll events while paused do not bring the overlay back.
		mReady = false;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The overlay was added to the window manager, not to the layout, so it is removed here
		// explicitly.
		mWindowManager.removeView(mDialogText);
		mReady = false;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

		if (mReady && countries != null && !countries.isEmpty()) {
			// firstVisibleItem indexes the same sorted list the adapter shows. For example, a top
			// row named Italy gives the letter I.
			char firstLetter = countries.get(firstVisibleItem)
					.getName(Market.getInstance().getSelectedLanguageColumnNum())
					.charAt(0);
			if (!mShowing && firstLetter != mPrevLetter) {
				mShowing = true;
				mDialogText.setVisibility(View.VISIBLE);
			}
			mDialogText.setText(((Character) firstLetter).toString());
			// Each scroll event cancels the pending hide and posts a new one, so the overlay
			// disappears 3000 ms after the last scroll.
			mHandler.removeCallbacks(mRemoveWindow);
			mHandler.postDelayed(mRemoveWindow, 3000);
			mPrevLetter = firstLetter;
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	private void removeWindow() {
		// Only a shown overlay is hidden, which keeps mShowing in step with the view's visibility.
		if (mShowing) {
			mShowing = false;
			mDialogText.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Posted to mHandler to hide the overlay on the main thread once the scroll delay has passed.
	 */
	private final class RemoveWindow implements Runnable {
		public void run() {
			removeWindow();
		}
	}
}
