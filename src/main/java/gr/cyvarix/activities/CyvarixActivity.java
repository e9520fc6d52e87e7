/*
 * Main menu screen. On start it logs a launch event from a background thread and, when the airport
 * table is empty, fills the database with SQL_FILES in an async task behind a non-cancelable
 * loader dialog. It then builds the layout and wires each menu button to start its activity, open
 * a browser link or show the rate dialog. The flight and information buttons are always wired; the
 * other buttons are wired only if the current layout contains them.
 */
package gr.cyvarix.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import com.cyvarix.activities.R;

import gr.cyvarix.Market;
import gr.cyvarix.activities.interfaces.DontCloseActivityOnNetworkIssue;
import gr.cyvarix.db.factory.CyvarixFactory;
import gr.cyvarix.task.DatabaseCreateAsyncTask;
import gr.cyvarix.tools.AppRater;
import gr.cyvarix.tools.GoogleEventsEnum;
import gr.cyvarix.tools.Tools;

public class CyvarixActivity extends DefaultActivity implements DontCloseActivityOnNetworkIssue {

	final CyvarixActivity activity = this;
	private ImageButton informationButton;
	private ImageButton flightButton;
	private ImageButton currencyButton;
	private static final String PAGE_VIEW = "main";
	public static final String TAG = CyvarixActivity.class.getName();

	@Override
	public Activity getCurrentActivity() {
		return this;
	}

	@Override
	public void init(Bundle savedInstanceState) {
		// Event tracking runs off the UI thread after a 10 ms sleep so startup is not held up. Any
		// exception is only logged.
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					Thread.sleep(10);
					Tools.trackEvent(GoogleEventsEnum.startUp.name(), GoogleEventsEnum.launch.name(),
							GoogleEventsEnum.success.name(), this);
				} catch (Exception e) {
					Tools.error(activity, e.getMessage(), e);
				}
			}
		}).start();
		// A count of zero airports is taken as a first run. The dialog cannot be cancelled, so it
		// stays until the task dismisses it, and the task writes into the same database the
		// airport queries use.
		if (CyvarixFactory.getInstance(this).getAirportSQLite().countAirports() == 0) {
			Dialog customLoader = new Dialog(this, R.style.dialogTheme);
			customLoader.setCancelable(false);
			customLoader.setTitle(R.string.preparing);
			customLoader.setContentView(R.layout.custom_layout);
			SQLiteDatabase database = CyvarixFactory.getInstance(this).getAirportSQLite().getSqLiteDatabase();
			new DatabaseCreateAsyncTask(customLoader, this, database, SQL_FILES).execute();
		}
		// Layout setup goes on right away and does not wait for the database task to finish.
		initApplication();
		setContentView(R.layout.main);
		initUserInterface();
		AppRater.appLaunched(this);
	}

	private void initUserInterface() {
		flightButton = (ImageButton) findViewById(R.id.flightButton);
		flightButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(activity, FlightSelectorActivity.class);
				startActivity(intent);
			}
		});
		informationButton = (ImageButton) findViewById(R.id.infoButton);
		informationButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(activity, InformationActivity.class);
				startActivity(intent);
			}
		});
		// Each optional button is checked for null first, so layouts without it still load, and it
		// is cast or wired only when present.
		if (findViewById(R.id.currencyButton) != null) {
			currencyButton = (ImageButton) findViewById(R.id.currencyButton);
			currencyButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(activity, CurrencyActivity.class);
					startActivity(intent);
				}
			});
		}
		if (findViewById(R.id.facebookIcon) != null) {
			View facebookIcon = findViewById(R.id.facebookIcon);
			facebookIcon.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The link comes from the Market singleton, so it varies with the configured
					// market.
					Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(Market.getInstance().getFacebookUrl()));
					startActivity(browserIntent);
				}
			});
		}
		if (findViewById(R.id.rateapp) != null) {
			View rateAppIcon = findViewById(R.id.rateapp);
			rateAppIcon.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					AppRater.showRateDialog(activity, null);

				}
			});
		}

		if (findViewById(R.id.hotelButton) != null) {
			View hotelIcon = findViewById(R.id.hotelButton);
			hotelIcon.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(activity, HotelsActivity.class);
					startActivity(intent);

				}
			});
		}
		if (findViewById(R.id.checkinButton) != null) {
			View checkinIcon = findViewById(R.id.checkinButton);
			checkinIcon.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(activity, CheckInActivity.class);
					startActivity(intent);

				}
			});
		}
		if (findViewById(R.id.tourButton) != null) {
			View tourIcon = findViewById(R.id.tourButton);
			tourIcon.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(activity, ToursActivity.class);
					startActivity(intent);

				}
			});
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Forwards to the superclass with request and result codes of 0, so no result is handled
		// here.
		super.onActivityResult(0, 0, data);
	}
}
