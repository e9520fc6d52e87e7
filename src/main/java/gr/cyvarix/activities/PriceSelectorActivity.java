/*
 * Lets the user pick a price range on a RangeSeekBar and returns it to the calling activity. init
 * reads the bounds and an optional preselection from the launching Intent. The bar's change
 * listener keeps minimumPriceRange and maximumPriceRange in step with the bar. The select button
 * sends both values back as strings with FILTER_BY_PRICE_RESULT_CODE, while back returns
 * RESULT_CANCELED with no data.
 */
package gr.cyvarix.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvarix.activities.R;

import gr.cyvarix.commons.RangeSeekBar;

public class PriceSelectorActivity extends DefaultActivity {

	Boolean showPriceBarDraged = new Boolean(false);
	RangeSeekBar<Integer> seekBar;
	int minimumValue;
	int maximumValue;
	/**
	 * These fields hold the range sent back on select. They start at 0 and stay 0 when the Intent
	 * carries no maximumPrice extra.
	 */
	int minimumPriceRange = 0;
	int maximumPriceRange = 0;
	RelativeLayout leftThumb;
	RelativeLayout rightThumb;
	TextView priceRangeMin;
	TextView priceRangeMax;
	
	@Override
	public void onBackPressed() {
		setResult(RESULT_CANCELED);
		finish();
		super.onBackPressed();
	}
	
	@Override
	public Activity getCurrentActivity() {
		return this;
	}
	
	@Override
	public void init(Bundle savedInstanceState) {
		initApplication();
		setContentView(R.layout.filter_selector);
    	Intent intent = getIntent();
    	// Both bounds are read only when maximumPrice is present. The minimum comes from the
    	// minumumPrice key and is 0 if that key is absent, since Bundle.getInt returns 0 for a
    	// missing key.
    	if (intent.hasExtra("maximumPrice")) {
    		minimumValue = intent.getExtras().getInt("minumumPrice");
    		maximumValue = intent.getExtras().getInt("maximumPrice");
    		minimumPriceRange = minimumValue;
    		maximumPriceRange = maximumValue;
    	}
    	intent = getIntent();
    	priceRangeMin = (TextView)findViewById(R.id.price_range_min);
    	priceRangeMin.setText(new StringBuilder().append(getResources().getString(R.string.euroSign)).append(" ").append(minimumValue).toString());
    	priceRangeMax = (TextView)findViewById(R.id.price_range_max);
    	priceRangeMax.setText(new StringBuilder().append(getResources().getString(R.string.euroSign)).append(" ").append(maximumValue).toString());
    	findViewById(R.id.select_filter).setOnClickListener(filterSelectClickListener);
    	
    	// The bar's limits are fixed here from the Intent values; with no extras both limits are
    	// 0.
    	RangeSeekBar<Integer> seekBar = new RangeSeekBar<Integer>(minimumValue, maximumValue, this);
    	seekBar.setOnRangeSeekBarChangeListener(new RangeSeekBar.OnRangeSeekBarChangeListener<Integer>() {
			@Override
			public void rangeSeekBarValuesChanged(Integer minValue, Integer maxValue) {
				priceRangeMin.setText(new StringBuilder().append(getResources().getString(R.string.euroSign)).append(" ").append(minValue).toString());
		    	priceRangeMax.setText(new StringBuilder().append(getResources().getString(R.string.euroSign)).append(" ").append(maxValue).toString());
		    	minimumPriceRange = minValue;
		    	maximumPriceRange = maxValue;
			}
		});
    	ViewGroup layout = (ViewGroup) findViewById(R.id.seekBarLayout);
        layout.addView(seekBar);
        // A preselection applies only when both extras exist and both are above zero, so a
        // preselected minimum of 0 is ignored. For example, bounds 50..400 with a preselection of
        // 100 and 250 show the euro sign with 100 and 250, and return those values unless the bar
        // is moved.
        if (intent.hasExtra("preSelectMinumumPrice") && intent.hasExtra("preSelectMaximumPrice")) {
        	if (intent.getExtras().getInt("preSelectMinumumPrice") > 0 && intent.getExtras().getInt("preSelectMaximumPrice") > 0) {
        		int min = intent.getExtras().getInt("preSelectMinumumPrice");
        		int max = intent.getExtras().getInt("preSelectMaximumPrice");
        		seekBar.setSelectedMinValue(min);
        		seekBar.setSelectedMaxValue(max);
        		minimumPriceRange = min;
        		maximumPriceRange = max;
        		priceRangeMin.setText(new StringBuilder().append(getResources().getString(R.string.euroSign)).append(" ").append(min).toString());
        		priceRangeMax.setText(new StringBuilder().append(getResources().getString(R.string.euroSign)).append(" ").append(max).toString());
        	}
        	
        }
	}
	
	private View.OnClickListener filterSelectClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			Log.d(getClass().getName(), "clicked on finish.");
			Intent intent = new Intent();
			// Values are sent as strings, so the receiver must parse them; a range minimum of 120
			// arrives as "120".
			intent.putExtra("minumumPriceRange", Integer.toString(minimumPriceRange));
			intent.putExtra("maximumPriceRange", Integer.toString(maximumPriceRange));
			setResult(FILTER_BY_PRICE_RESULT_CODE, intent);
			finish();
		}
	};
	
}
