/*
 * Shows either a flight's on-time statistics or its live status, both read from the intent's
 * extras. When the extras hold "status", the layout is relabelled with scheduled and estimated
 * dates and the bars and percentage rows are hidden. Otherwise the text views, four progress bars
 * and an airline logo from the assets are filled from string extras. init also resets a flag on
 * FlightsDetailsActivity and records an analytics event after the views are filled.
 */
package gr.cyvarix.activities;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cyvarix.activities.R;

import gr.cyvarix.Market;
import gr.cyvarix.tools.GoogleEventsEnum;
import gr.cyvarix.tools.Tools;

import java.io.BufferedInputStream;
import java.text.SimpleDateFormat;

public class FlightDetailsOnTimeActivity extends DefaultActivity {

	private static final String PAGE_VIEW = "flights/onTime";

	@Override
	public void init(Bundle savedInstanceState) {

		// The static pressedOnTime flag of FlightsDetailsActivity is cleared before anything else,
		// so it is reset even if filling the views below throws.
		FlightsDetailsActivity.pressedOnTime = false;
		initApplication();
		setContentView(R.layout.flight_ontime);
		// Must follow setContentView, since every findViewById below looks up views in that
		// layout.
		initTextViews();
		// set analytics
		Tools.trackEvent(GoogleEventsEnum.onTime.name(), GoogleEventsEnum.load.name(), "On Time loaded", this);
	}

	private void initTextViews() {
		Bundle reqParameters = getIntent().getExtras();
		// A flight-status answer carries "status" instead of the on-time figures.
		if (reqParameters.containsKey("status")) {
			initStatusTextViews(reqParameters);
			return;
		}

		// Each get(...).toString() needs the key to be present, or it throws a
		// NullPointerException. The percent values stay strings here and are parsed only for the
		// progress bars.
		String flightNumber = reqParameters.get("flightNumber").toString();
		String airlineName = reqParameters.get("airlineName").toString();
		String airlineCode = reqParameters.get("airlineCode").toString();

		String airline = getString(R.string.onTimeAirline, airlineName, flightNumber);
		String destination = getString(R.string.onTimeDestination, reqParameters.getString("departureAirport"), reqParameters
				.getString("arrivalAirport"));
		String sample = reqParameters.get("sample").toString();
		String onTimePercent = reqParameters.get("onTimePercent").toString();
		String late15Percent = reqParameters.get("late15Percent").toString();
		String late30Percent = reqParameters.get("late30Percent").toString();
		String late45Percent = reqParameters.get("late45Percent").toString();

		// The footer receives "cyvarix." joined to the market code; a market code "gr" gives
		// "cyvarix.gr".
		String onTimeFooter = getString(R.string.onTimeFooter, "cyvarix." + Market.getDefaultMarketCode());

		setTextViews(airline, destination, sample, onTimePercent, late15Percent, late30Percent, late45Percent, onTimeFooter);
		setProgressBars(onTimePercent, late15Percent, late30Percent, late45Percent);
		insertLogoForAirline(airlineCode);
	}

	private void setTextViews(final String airline, String destination, String sample, String onTimePercent, String late15Percent,
			String late30Percent, String late45Percent, String onTimeFooter) {
		// The percentage suffix comes from resources and is appended after each formatted value,
		// so a value of "82" is shown as the formatted onTimeValue text followed by that suffix.
		final String PERCENTAGE = getString(R.string.onTimePercentage);
		((TextView) findViewById(R.id.flightAirline)).setText(airline);
		((TextView) findViewById(R.id.flightDirection)).setText(destination);

		((TextView) findViewById(R.id.onTimeValue)).setText(getString(R.string.onTimeValue, onTimePercent) + PERCENTAGE);
		((TextView) findViewById(R.id.onTime15Value)).setText(getString(R.string.onTime15Value, late15Percent) + PERCENTAGE);
		((TextView) findViewById(R.id.onTime30Value)).setText(getString(R.string.onTime30Value, late30Percent) + PERCENTAGE);
		((TextView) findViewById(R.id.onTime45Value)).setText(getString(R.string.onTime45Value, late45Percent) + PERCENTAGE);

		((TextView) findViewById(R.id.onTimeSample)).setText(getString(R.string.onTimeSample, sample));
		((TextView) findViewById(R.id.onTimeFooter)).setText(onTimeFooter);
	}

	private void initStatusTextViews(Bundle status) {
		// The pattern gives day/month/year and then 24-hour time, using the device's default
		// locale.
		SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy HH:mm");
		((TextView) findViewById(R.id.flightAirline)).setText(status.getString("status") + " - " + status.getString("aircraft"));
		((TextView) findViewById(R.id.flightDirection)).setText(getString(R.string.onTimeDestination, status.getString("departureAirport"),
				status.getString("arrivalAirport")));
		((TextView) findViewById(R.id.onTimeHeader)).setText(R.string.flightStatus);
		((TextView) findViewById(R.id.onTimeLabel)).setText(getString(R.string.departureText) + " "
				+ format.format(Tools.pareseResponseStringToDateWithTime(status.getString("scheduledDepartureDate"))));
		((TextView) findViewById(R.id.onTimeDelay)).setText(getString(R.string.arrivalText) + " "
				+ format.format(Tools.pareseResponseStringToDateWithTime(status.getString("scheduledArrivalDate"))));
		((TextView) findViewById(R.id.onTime15)).setText(getString(R.string.estimatedArrival) + " "
				+ format.format(Tools.pareseResponseStringToDateWithTime(status.getString("estimatedArrivalDate"))));
		// The status view reuses the on-time layout. The header and first three labels are
		// relabelled above, and these bars, values, remaining labels and the sample line are set
		// to GONE so they take no space.
		for (int id : new int[] { R.id.onTimeBar, R.id.onTimeValue, R.id.delay15Bar, R.id.onTime15Value, R.id.onTime30, R.id.delay30Bar,
				R.id.onTime30Value, R.id.onTime45, R.id.delay45Bar, R.id.onTime45Value, R.id.onTimeSample }) {
			findViewById(id).setVisibility(View.GONE);
		}
	}

	/**
	 * Reads assets/airlineIcons/small/<code>.gif, so code "XY" loads airlineIcons/small/XY.gif. If
	 * opening or decoding throws, the error is logged and the image turns INVISIBLE, which keeps
	 * its space in the layout.
	 */
	private void insertLogoForAirline(String airlineCode) {
		ImageView airlineImage = (ImageView) findViewById(R.id.airline_logo_image);
		try {
			BufferedInputStream buffer = new BufferedInputStream(getAssets().open("airlineIcons/small/" + airlineCode + ".gif"));
			Bitmap bitmap = BitmapFactory.decodeStream(buffer);
			buffer.close();
			airlineImage.setImageBitmap(bitmap);
		} catch (Exception e) {
			Log.e(getClass().getName(), e.getMessage(), e);
			airlineImage.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Each bar spans 0 to 100, so the parsed percent maps straight to its fill. A non-integer
	 * string such as "82.5" makes parseInt throw NumberFormatException.
	 */
	private void setProgressBars(String onTimePercent, String late15Percent, String late30Percent, String late45Percent) {
		ProgressBar onTimeProgressBar = (ProgressBar) findViewById(R.id.onTimeBar);
		onTimeProgressBar.setMax(100);
		onTimeProgressBar.setProgress(Integer.parseInt(onTimePercent));

		ProgressBar delay15Bar = (ProgressBar) findViewById(R.id.delay15Bar);
		delay15Bar.setMax(100);
		delay15Bar.setProgress(Integer.parseInt(late15Percent));

		ProgressBar delay30Bar = (ProgressBar) findViewById(R.id.delay30Bar);
		delay30Bar.setMax(100);
		delay30Bar.setProgress(Integer.parseInt(late30Percent));

		ProgressBar delay45Bar = (ProgressBar) findViewById(R.id.delay45Bar);
		delay45Bar.setMax(100);
		delay45Bar.setProgress(Integer.parseInt(late45Percent));
	}
	
	@Override
	public void onBackPressed() {
	    super.onBackPressed();
		// The default back handling runs first, then any activity started from here with request
		// code 1 is finished.
		finishActivity(1);
	};

	@Override
	public Activity getCurrentActivity() {
		return this;
	}

}
