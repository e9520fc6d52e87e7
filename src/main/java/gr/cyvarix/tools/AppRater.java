package gr.cyvarix.tools;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.cyvarix.activities.R;

import gr.cyvarix.Market;

/**
 * Counts app launches in the "apprater" preferences and offers a rating dialog once both the
 * launch and day thresholds are met.
 */
public class AppRater {
	/**
	 * The store link is built from this package name, prefixed by the default market code.
	 */
	private final static String APP_PNAME = Market.getDefaultMarketCode()+".cyvarix.activities";// Package Name
	private final static int DAYS_UNTIL_PROMPT = 3;// Min number of days
	private final static int LAUNCHES_UNTIL_PROMPT = 7;// Min number of launches

	/**
	 * method is used to track the launches of the app 
	 * @param mContext: the context of the activity 
	 */
	public static void appLaunched(Context mContext) {
		SharedPreferences prefs = mContext.getSharedPreferences("apprater", 0);
		// Once this flag is true, launches are no longer counted.
		if (prefs.getBoolean("dontshowagain", false)) { return ; }

		SharedPreferences.Editor editor = prefs.edit();

		// Increment launch counter
		long launch_count = prefs.getLong("launch_count", 0) + 1;
		editor.putLong("launch_count", launch_count);

		// Get date of first launch
		Long date_firstLaunch = prefs.getLong("date_firstlaunch", 0);
		// A stored 0 means no first launch has been recorded yet, so the current time is stored.
		if (date_firstLaunch == 0) {
			date_firstLaunch = System.currentTimeMillis();
			editor.putLong("date_firstlaunch", date_firstLaunch);
		}

		// Wait at least n days before opening
		if (launch_count >= LAUNCHES_UNTIL_PROMPT) {
			if (System.currentTimeMillis() >= date_firstLaunch + 
					(DAYS_UNTIL_PROMPT * 24 * 60 * 60 * 1000)) {
				showRateDialog(mContext, editor);
			}
		}

		// Count and first-launch date are saved even when no dialog is shown.
		editor.commit();
	}

	/**
	 * The method is used to show the rate dialog
	 * @param mContext: the context of the activity
	 * @param editor: the editor which contains the preferences
	 */
	public static void showRateDialog(final Context mContext, final SharedPreferences.Editor editor)
	{
		final Dialog dialog = new Dialog(mContext,R.style.rateDialogTheme);
		dialog.setTitle(mContext.getText(R.string.rate) + " " + mContext.getString(R.string.app_name));

		LayoutInflater inflater= (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.apprate_dialog,null);
		dialog.setContentView(layout);
		
		Button cancelRateButton= (Button)layout.findViewById(R.id.rateCancelButton);
		cancelRateButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (editor != null) {
					editor.putBoolean("dontshowagain", true);
					editor.commit();
				}
				dialog.dismiss();
			}
		});
		
		Button rateAppButton= (Button)layout.findViewById(R.id.rateButton);
		rateAppButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (editor != null) {
					editor.putBoolean("dontshowagain", true);
					editor.commit();
				}
				mContext.startActivity(new Intent(Intent.ACTION_VIEW, 
						Uri.parse("market://details?id=" + APP_PNAME)));
				dialog.dismiss();
			}
		});

		dialog.show();		
	}
}
