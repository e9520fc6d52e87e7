/*
 * Shows a list of airlines for single or multiple selection, in one of three modes chosen from the
 * launching intent's extras: airlines found in the current search result plus a MULTI entry, the
 * Star Alliance list, or every airline in the database. The selection itself lives in
 * CyvarixApplication; the All and Clear buttons rewrite it there and tell the adapter to redraw,
 * and Select only returns a result code. While scrolling, a floating TextView added through the
 * WindowManager shows the first letter of the top visible airline. A delayed runnable hides it
 * three seconds after the last scroll event. The overlay is hidden on pause and removed from the
 * window on destroy.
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
import android.widget.ListView;
import android.widget.TextView;

import com.cyvarix.activities.R;

import gr.cyvarix.adapters.AirlineAdapter;
import gr.cyvarix.commons.AirlineSelectorStarAlianceCallBack;
import gr.cyvarix.commons.FlightStatusAirlineSelectorCallBack;
import gr.cyvarix.db.factory.CyvarixFactory;
import gr.cyvarix.db.model.Airline;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Airline picker with a letter overlay while scrolling; the chosen airlines are kept in
 * CyvarixApplication, not in the result intent.
 */
public class AirlineActivity extends DefaultActivity implements AbsListView.OnScrollListener {

	AirlineActivity context = this;
	AirlineAdapter airlineAdapter;
	ListView airlineList;
	/**
	 * Static so other screens can set them before launching. initAirlines sets one or both to null
	 * depending on the mode, so a stale callback is not reused.
	 */
	public static AirlineSelectorStarAlianceCallBack airlineSelectorStarAlianceCallBack;
	public static FlightStatusAirlineSelectorCallBack flightStatusAirlineSelectorCallBack;
	/**
	 * Set only in the search-result filtering mode.
	 */
	boolean filterAirlines;
	List<Airline> airlines;
	/** overlay shown when scrolling the list */
	private TextView mDialogText;
	private boolean mShowing;
	private boolean mReady;
	Handler mHandler = new Handler();
	private WindowManager mWindowManager;
	private RemoveWindow mRemoveWindow = new RemoveWindow();
	/**
	 * Starts at Character.MIN_VALUE so the first letter seen always differs and can show the
	 * overlay.
	 */
	private char mPrevLetter = Character.MIN_VALUE;

	@Override
	public Activity getCurrentActivity() {
		return this;
	}

	@Override
	public void init(Bundle savedInstanceState) {
		initApplication();

		setContentView(R.layout.airlines_selector);
		mWindowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);

		airlines = initAirlines();

		airlineList = (ListView) findViewById(R.id.airlines_list);
		// The adapter gets the same list instance as the airlines field, so onScroll's index
		// lookup matches the displayed rows.
		airlineAdapter = new AirlineAdapter(this, R.layout.airlines_selector, airlines, getNumberOfAirlineSelection());
		airlineList.setAdapter(airlineAdapter);
		airlineList.setFastScrollEnabled(true);
		initTopButtons();
		prepareLetterPopUp();
		initClear();
		initSelection();
		initAll();
		airlineList.setOnScrollListener(this);
	}

	private void initTopButtons() {
		// A maximum of exactly 1 means single choice, and the All, Clear and Select bar is hidden.
		// Any other value, including the default 0, shows it.
		if (getNumberOfAirlineSelection() == 1) {
			findViewById(R.id.airline_buttons).setVisibility(View.GONE);
		} else {
			findViewById(R.id.airline_buttons).setVisibility(View.VISIBLE);
		}

	}

	private void initAll() {
		findViewById(R.id.all).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The MULTI entry is added to the set returned by the application, and everything
				// in it then becomes the selection, so All selects every airline in the search
				// result.
				Set<Airline> airlineSet = ((CyvarixApplication) getApplication()).getAirlinesInTheSearchResult();
				airlineSet.add(createMultiAirline(context));
				List<Airline> inResultAirlines = new ArrayList<Airline>(airlineSet);
				((CyvarixApplication) getApplication()).setSelectedAirlines(inResultAirlines);
				airlineAdapter.notifyDataSetChanged();
			}
		});
	}

	private void prepareLetterPopUp() {
		mDialogText = (TextView) ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.airline_list_position, null);
		mDialogText.setVisibility(View.INVISIBLE);
		// Posting defers adding the overlay to the window until the handler runs after the current
		// work. mReady is set there, so onScroll does nothing before the view is attached.
		mHandler.post(new Runnable() {
			public void run() {
				mReady = true;
				WindowManager.LayoutParams lp = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,
						WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.TYPE_APPLICATION,
						WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
						PixelFormat.TRANSLUCENT);
				mWindowManager.addView(mDialogText, lp);
			}
		});
	}

	private int getNumberOfAirlineSelection() {
		int maximumNumberOfAirlines = 0;
		// Returns 0 when there are no extras or the key is absent.
		if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("maximimAirlineSelectionKey")) {
			maximumNumberOfAirlines = getIntent().getExtras().getInt("maximimAirlineSelectionKey");
		}
		return maximumNumberOfAirlines;
	}

	/**
	 * 
	 * @return
	 */
	private List<Airline> initAirlines() {
		List<Airline> list;
		// populateAirlines selects the search-result mode and shows All. showStartAliance resets
		// the selection, hides the buttons and uses the fixed-size list from Arrays.asList.
		// Otherwise every airline comes from SQLite.
		if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("populateAirlines")) {
			filterAirlines = true;
			findViewById(R.id.all).setVisibility(View.VISIBLE);
			AirlineActivity.airlineSelectorStarAlianceCallBack = null;
			AirlineActivity.flightStatusAirlineSelectorCallBack = null;
			list = prepareForFiltering();
		} else {
			if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("showStartAliance")) {
				((CyvarixApplication) getApplication()).selectedAirlines = new ArrayList<Airline>();
				AirlineActivity.flightStatusAirlineSelectorCallBack = null;
				findViewById(R.id.airline_buttons).setVisibility(View.GONE);
				list = Arrays.asList(START_ALIANCE_AIRLINES);
			} else {
				AirlineActivity.airlineSelectorStarAlianceCallBack = null;
				// The flight status callback is kept only for single selection and cleared for
				// multi-selection.
				if (getNumberOfAirlineSelection() != 1) {
					AirlineActivity.flightStatusAirlineSelectorCallBack = null;
				}
				list = CyvarixFactory.getInstance(this).getAirlineSQLite().getAirlines();
			}
		}
		return list;
	}

	private void initSelection() {
		findViewById(R.id.select).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = getIntent();
				// The intent carries no airline data. The receiver reads the selection from
				// CyvarixApplication.
				setResult(SELECTED_AIRLINES_RESULT, intent);
				finish();
			}
		});
	}

	/**
	 * 
	 * @return
	 */
	private List<Airline> prepareForFiltering() {
		// The HashSet removes airlines that are equal under Airline.equals, so each carrier
		// appears once.
		Set<Airline> set = new HashSet<Airline>(((CyvarixApplication) getApplication()).getAirlinesInTheSearchResult());
		airlines = new ArrayList<Airline>(set);
		Log.d(getClass().getName(), "airlines: " + airlines);
		Airline multiAirline = createMultiAirline(this);
		// The MULTI entry is put first in the list unless the set already holds an Airline equal
		// to it.
		if (!set.contains(multiAirline)) {
			if (airlines != null) {
				airlines.add(0, multiAirline);
			} else {
				airlines = new ArrayList<Airline>();
				airlines.add(multiAirline);
			}
		}
		return airlines;
	}

	/**
	 * 
	 * @param context
	 * @return
	 */
	public static Airline createMultiAirline(final Context context) {
		Airline multiAirline = new Airline();
		multiAirline.setAilineCode("MULTI");
		multiAirline.setAirlineName(context.getResources().getString(R.string.multipleAirlines));
		return multiAirline;
	}

	private void initClear() {
		findViewById(R.id.clear).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				((CyvarixApplication) getApplication()).setSelectedAirlines(new ArrayList<Airline>());
				airlineAdapter.notifyDataSetChanged();
			}
		});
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
		mReady = false;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the addView posted in prepareLetterPopUp. onPause only hides the overlay; the
		// view stays attached until here.
		mWindowManager.removeView(mDialogText);
		mReady = false;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Skips updates until the overlay is attached and while the activity is paused, and also
		// when the list is empty.
		if (!mReady || airlines == null || airlines.isEmpty() || airlines.get(firstVisibleItem) == null) {
			return;

		}
		char firstLetter = airlines.get(firstVisibleItem).getAirlineName().toUpperCase().charAt(0);

		// The overlay is made visible only when it is hidden and the letter changed; otherwise
		// only its text is updated.
		if (!mShowing && firstLetter != mPrevLetter) {
			mShowing = true;
			mDialogText.setVisibility(View.VISIBLE);
		}
		mDialogText.setText(((Character) (firstLetter)).toString());
		mHandler.removeCallbacks(mRemoveWindow);
		// Re-posting on every scroll event pushes the hide back, so the letter disappears three
		// seconds after the last scroll event.
		mHandler.postDelayed(mRemoveWindow, 3000);
		mPrevLetter = firstLetter;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	private void removeWindow() {
		if (mShowing) {
			mShowing = false;
			mDialogText.setVisibility(View.INVISIBLE);
		}
	}

	private final class RemoveWindow implements Runnable {
		public void run() {
			removeWindow();
		}
	}
}
