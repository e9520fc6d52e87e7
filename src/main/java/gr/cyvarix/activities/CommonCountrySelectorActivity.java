package gr.cyvarix.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.cyvarix.activities.R;

import gr.cyvarix.activities.interfaces.CoutrySelectory;
import gr.cyvarix.activities.interfaces.MultipleCountrySelector;
import gr.cyvarix.commons.CommonCallback;
import gr.cyvarix.db.model.Country;
import gr.cyvarix.tools.Tools;

import java.util.LinkedList;
import java.util.List;

/**
 * The common methods that a country selector has.
 *
 */
public abstract class CommonCountrySelectorActivity extends DefaultActivity {

	/**
	 * All the items of the selector.
	 */
	private List<View> items = new LinkedList<View>();
	/**
	 * Used to create common code. It calls it after the user selects a country.
	 */
	CommonCallback<String> commonCallback;
	/**
	 * True once a multiple selector item has been prepared. Since the multiple
	 * selected items have the same behavior, we want them to use the same code.
	 */
	boolean multipleItemPrepared = false;
	
	/**
	 * The request code whose results are handled by onCustomResult.
	 */
	protected Integer customResultCode = null;

	/* (non-Javadoc)
	 * @see gr.cyvarix.activities.DefaultActivity#init(android.os.Bundle)
	 */
	@Override
	public void init(Bundle savedInstanceState) {
		// The subclass builds its views first; getItemId and multipleItemPrepared depend on that.
		initForSelector(savedInstanceState);
		// A single selector always uses list index 0 and request code 0.
		if (getActivity() instanceof CoutrySelectory) {
			findViewById(getItemId()).setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							findViewById(R.id.loader).setVisibility(View.VISIBLE);
							Intent intent = new Intent(getActivity(),
									CountryListActivity.class);
							intent.putExtra("clickedItem", 0);
							((CyvarixApplication) getApplication()).selectedItemIndex = 0;
							startActivityForResult(intent, 0);
						}
					});
			// The same view is returned each time, so the check keeps it from being listed twice.
			if (!items.contains(findViewById(getItemId()))) {
				items.add(findViewById(getItemId()));
			}
		} else if (getActivity() instanceof MultipleCountrySelector) {
			if (!multipleItemPrepared) {
				// A multiple selector that prepared no item during initForSelector closes with 20.
				// Callers treat that as a session expiry, as handled below.
				setResult(KILL_ACTIVITY);
				finish();
			}
		}
	}
	
	/**
	 * Makes the item open the country list.
	 * 
	 * @param callback
	 *            is called after the user selects a country.
	 */
	protected void defineMultipleItem(View view,
			final int index,
			final int itemId,
			final Country defaultCountry,
			final CommonCallback<String> callback
			) {
		// Must be called from initForSelector; init checks multipleItemPrepared right after it
		// returns.
		prepareItem(view, index, itemId, defaultCountry, callback);
	}

	/**
	 * Makes the item open the country list.
	 * 
	 * @param callback
	 *            is called after the user selects a country.
	 */
	private void prepareItem(
			final View view, 
			final int index,
			final int itemId, 
			final Country defaultCountry,
			final CommonCallback<String> callback) {
		// Does nothing for activities that are not multiple selectors.
		if (getActivity() instanceof MultipleCountrySelector) {
			multipleItemPrepared = true;
			View clickedItem = view.findViewById(itemId);
			clickedItem.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Stored at click time so the result reaches the item that was clicked. It is
					// cleared after one use.
					commonCallback = callback;
					Log.d(getClass().getName(), "selected item index: " + index);
					// show the loader
					findViewById(R.id.loader).setVisibility(View.VISIBLE);
					Intent intent = new Intent(getActivity(),
							CountryListActivity.class);
					((CyvarixApplication) getApplication()).selectedItemIndex = index;
					((CyvarixApplication) getApplication()).itemResource = itemId;
					// Set the default country.
					if (defaultCountry != null) {
						Tools.debug(this, ">> " + defaultCountry.getCountryCode());
						intent.putExtra("defaultCountryCode", defaultCountry.getCountryCode());
					}else{
						// An empty code means no default country.
						intent.putExtra("defaultCountryCode", "");
					}
					startActivityForResult(intent, 0);
				}
			});
			// The container view is listed, not the clicked child.
			items.add(view);
		}
	}

	/* (non-Javadoc)
	 * @see gr.cyvarix.activities.DefaultActivity#onActivityResult(int, int, android.content.Intent)
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The loader is hidden for every result, including a cancel.
		super.onActivityResult(requestCode, resultCode, data);
		Log.d(getClass().getName(), "result code: " + resultCode);
		
		//close the loader
		findViewById(R.id.loader).setVisibility(View.GONE);

		if (resultCode == KILL_ACTIVITY) {
			// Code 20 is passed on with the same data, so each activity in the chain closes in
			// turn.
			setResult(KILL_ACTIVITY, data);
			Toast.makeText(getActivity(),
					getResources().getString(R.string.sessionExpired), Toast.LENGTH_SHORT).show();
			finish();
		} else {
			if (resultCode == COUNTRY_SELECTED) {
				// Result 10 requires non-null data.
				if (data.getExtras().containsKey("selectedCountryKey")) {
					if (commonCallback != null) {
						// Always three values: key, name, and phone code or "" when it is missing.
						commonCallback.onCallBack(
								// country key
								data.getStringExtra("selectedCountryKey"),
								// (US)USA
								data.getStringExtra("selectedCountryName"),
								// ^<phone code>
								data.getExtras().containsKey("selectedCountryPhoneCode") ? data.getStringExtra("selectedCountryPhoneCode") : ""
								);
						// Cleared so a later result cannot reach this item's callback.
						commonCallback = null;
					}
				}
			}else if(customResultCode != null && customResultCode > 0 && requestCode == customResultCode){
				// Reached only for result codes other than 10 and 20, and only when
				// customResultCode is positive and matches the request code. The country list's
				// request code 0 therefore never gets here.
				onCustomResult(requestCode, resultCode, data);
			}
		}
	}
	
	/**
	 * Initialize all the views with the default behavior of the selector.
	 * @param savedInstanceState
	 */
	public abstract void initForSelector(Bundle savedInstanceState);

	/**
	 * Handles a result for the custom request code.
	 * @param requestCode
	 * @param resultCode
	 * @param data
	 */
	public abstract void onCustomResult(int requestCode, int resultCode, Intent data);

	/**
	 * Get the current activity, usually <b>this</b>
	 * @return the activity
	 */
	public abstract Activity getActivity();
	
	/**
	 * The id of the view that opens the country list.
	 * @return the view id
	 */
	public abstract int getItemId();
}
