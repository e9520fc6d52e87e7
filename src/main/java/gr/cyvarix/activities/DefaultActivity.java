/*
 * Base class for the app's screens. onCreate starts an analytics session and calls the subclass's
 * init, which builds the layout. It then puts a market-specific title image behind the mainLogo
 * view if the layout has one. Subclasses call initApplication before setContentView, because it
 * requests a window without a title. The class also supplies a shared options menu that jumps
 * between sections, and it relays a KILL_ACTIVITY result that closes each activity down the chain
 * started for a result.
 */
package gr.cyvarix.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.cyvarix.activities.R;
import com.google.android.apps.analytics.GoogleAnalyticsTracker;

import gr.cyvarix.Constants;
import gr.cyvarix.Market;
import gr.cyvarix.activities.interfaces.DontCloseActivityOnNetworkIssue;
import gr.cyvarix.plist.Currency;
import gr.cyvarix.tools.Tools;

import java.io.BufferedInputStream;
import java.util.Locale;

public abstract class DefaultActivity extends Activity implements Constants {

	public GoogleAnalyticsTracker tracker;
	Activity defaultActivity = this;
	
	/**
	 * Called from onCreate after the tracker starts; implementations set the content view, so the
	 * mainLogo lookup that follows can find it.
	 */
	public abstract void init(Bundle savedInstanceState);
	/**
	 * Used for the instanceof checks that choose the menu state and the offline behaviour.
	 */
	public abstract Activity getCurrentActivity();

	protected void initApplication() {
		
		Tools.debug(this, "Locale > " + Locale.getDefault().getLanguage());
		
		// When offline, the activity closes with KILL_ACTIVITY unless it implements
		// DontCloseActivityOnNetworkIssue, as CurrencyActivity does.
		if (!Tools.isOnline(this) && !(getCurrentActivity() instanceof DontCloseActivityOnNetworkIssue)) {
			Toast.makeText(this, R.string.internetNotAvailable, Toast.LENGTH_LONG).show();
			setResult(KILL_ACTIVITY);
			finish();
		} 
		
		// Android requires window features to be requested before content is set, which is why
		// subclasses call this at the start of init.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		Tools.debug(this, "resultCode: " + resultCode);
		// On KILL_ACTIVITY this activity sets the same result and finishes, so its own caller does
		// the same and the closing travels back through every DefaultActivity in the chain.
		switch (resultCode) {
		// if there is a connection error
		case KILL_ACTIVITY:
			setResult(KILL_ACTIVITY);
			finish();
			break;

		default:
			super.onActivityResult(requestCode, resultCode, data);
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		tracker = GoogleAnalyticsTracker.getInstance();
		tracker.startNewSession(Market.getInstance().getGoogleTrackerCode(),
				this);

		init(savedInstanceState);
		if (findViewById(R.id.mainLogo) != null) {
			LinearLayout logoLayout = (LinearLayout) findViewById(R.id.mainLogo);
			BufferedInputStream buffer;
			try {
				// For a market code x, the asset read is images/title_bg_x.png.
				buffer = new BufferedInputStream(getAssets().open(
						"images/title_bg_" + Market.getDefaultMarketCode()
								+ ".png"));
				Bitmap bitmap = BitmapFactory.decodeStream(buffer);
				buffer.close();
				final BitmapDrawable bitmapDrawable = new BitmapDrawable(bitmap);
				logoLayout.setBackgroundDrawable(bitmapDrawable);
			} catch (Exception e) {
				Log.v(getClass().getName(), e.getMessage(), e);
			}

		}

	}

	// creates the menu's contents
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// CyvarixActivity and a null current activity get no menu at all.
		if ((getCurrentActivity() instanceof CyvarixActivity)
				|| getCurrentActivity() == null) {
			return false;
		}
		getMenuInflater().inflate(R.menu.menu, menu);
		if (getCurrentActivity() instanceof CyvarixActivity) {
			menu.findItem(R.id.homeMenuButton).setEnabled(false);
		} else {
			// The entry for the current section is disabled, so the user cannot reopen the screen
			// they are on.
			if (getCurrentActivity() instanceof FlightSelectorActivity) {
				menu.findItem(R.id.flightMenuButton).setEnabled(false);
			} else if (getCurrentActivity() instanceof HotelsActivity) {
				menu.findItem(R.id.hotelMenuButton).setEnabled(false);
			} else if (getCurrentActivity() instanceof FerriesActivity) {
				menu.findItem(R.id.ferriesMenuButton).setEnabled(false);
			} else if (getCurrentActivity() instanceof ToursActivity) {
				menu.findItem(R.id.tourMenuButton).setEnabled(false);
			} else if (getCurrentActivity() instanceof CheckInActivity) {
				menu.findItem(R.id.checkinMenuButton).setEnabled(false);
			} else if (getCurrentActivity() instanceof InformationActivity) {
				menu.findItem(R.id.infoMenuButton).setEnabled(false);
			} else if (getCurrentActivity() instanceof FlightStatusActivity) {
				menu.findItem(R.id.flightStatusMenuButton).setEnabled(false);
			}
		}
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (getCurrentActivity() instanceof CyvarixActivity) {
			return false;
		}
		switch (item.getItemId()) {
		case (R.id.homeMenuButton): {
			Intent intent = new Intent(getCurrentActivity(),
					CyvarixActivity.class);
			startActivity(intent);
			break;
		}
		case (R.id.flightMenuButton): {
			Intent intent = new Intent(getCurrentActivity(),
					FlightSelectorActivity.class);
			// Sections are started for a result with request code 20, so a KILL_ACTIVITY from them
			// reaches onActivityResult here; home is started without a result.
			startActivityForResult(intent, 20);

			break;
		}
		case (R.id.ferriesMenuButton): {
			Intent intent = new Intent(getCurrentActivity(),
					FerriesActivity.class);
			startActivityForResult(intent, 20);

			break;
		}
		case (R.id.hotelMenuButton): {
			Intent intent = new Intent(getCurrentActivity(),
					HotelsActivity.class);
			startActivityForResult(intent, 20);

			break;
		}
		case (R.id.tourMenuButton): {
			Intent intent = new Intent(getCurrentActivity(),
					ToursActivity.class);
			startActivityForResult(intent, 20);

			break;
		}
		case (R.id.checkinMenuButton): {
			Intent intent = new Intent(getCurrentActivity(),
					CheckInActivity.class);
			startActivityForResult(intent, 20);

			break;
		}
		case (R.id.infoMenuButton): {
			Intent intent = new Intent(getCurrentActivity(),
					InformationActivity.class);
			startActivityForResult(intent, 20);

			break;
		}
		case (R.id.flightStatusMenuButton): {
			Intent intent = new Intent(getCurrentActivity(),
					FlightStatusActivity.class);
			startActivityForResult(intent, 20);

			break;
		}
		}

		// Returns true for every item, including ids not handled above.
		return true;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Ends the analytics session started in onCreate.
		tracker.stopSession();
	}
	
	/**
	 * Returns the symbol of the currency that Tools reports as selected for the current activity.
	 */
	public String getCurrencySymbol() {
		
		Currency currency = Tools.getSelectedCurrency(getCurrentActivity());
		return currency.getSymbol();
	}	
}
