/*
 * Lets the user choose the display currency from the market's list, inflating one row per currency
 * into a container. A tick marks the stored currency, or the market default when none is stored.
 * Tapping a row moves the tick and saves the currency code to SQLite on a worker thread. Back
 * closes the activity with KILL_ACTIVITY.
 */
package gr.cyvarix.activities;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvarix.activities.R;

import gr.cyvarix.Market;
import gr.cyvarix.activities.interfaces.DontCloseActivityOnNetworkIssue;
import gr.cyvarix.db.factory.CyvarixFactory;
import gr.cyvarix.plist.Currency;
import gr.cyvarix.tools.Tools;

import java.util.HashMap;
import java.util.Map;

public class CurrencyActivity extends DefaultActivity implements DontCloseActivityOnNetworkIssue {

	private static final String PAGE_VIEW = "currency";
	Activity activity;
	
	/**
	 * Maps each currency to its tick view, so a click can hide every tick and then show one.
	 */
	Map<Currency, View> tickElements = new HashMap<Currency, View>();
	
	@Override
	public Activity getCurrentActivity() {
		return this;
	}

	@Override
	public void init(Bundle savedInstanceState) {
		initApplication();
		setContentView(R.layout.currency_layout);
		
		activity = this;
		
		Currency selectedCurrency = Tools.getSelectedCurrency(this);
		
		int counter = 0;
		for (final Currency currency : Market.getInstance().getCurrencies()) {
			
			View convertView = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE))
		    		.inflate(R.layout.currency_row, null);
			convertView.setPadding(20, 0, 0, 0);
			
			((LinearLayout) findViewById(R.id.currencyContainer)).addView(convertView);
			
			TextView label = (TextView) convertView.findViewById(R.id.currencyLabel);
			label.setText(currency.getSymbol() + " - " + getResources().getString(currency.getLabelKey()));
			
			// separator line between rows
			if (counter < Market.getInstance().getCurrencies().length - 1) {
				LinearLayout line = new LinearLayout(this);
				line.setBackgroundColor(Color.LTGRAY);
				line.setLayoutParams(new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.FILL_PARENT, 
			            1));
				((LinearLayout) findViewById(R.id.currencyContainer)).addView(line);
			}
			
			View tick = convertView.findViewById(R.id.tick);
			// With a stored currency, only the equal one is ticked; with none stored, any currency
			// flagged as default is ticked instead.
			if (selectedCurrency != null && currency.equals(selectedCurrency)) {
				
				tick.setVisibility(View.VISIBLE);
			} else {
				
				if (selectedCurrency == null && currency.isDefaultCurrency()) {
					
					tick.setVisibility(View.VISIBLE);
				} else {
					
					tick.setVisibility(View.GONE);
				}
			}
			tickElements.put(currency, tick);
			
			convertView.findViewById(R.id.currencyRowContainer).setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					// Hiding all ticks first leaves exactly the tapped row ticked.
					for (Currency key : tickElements.keySet()) {
						tickElements.get(key).setVisibility(View.GONE);
					}
					tickElements.get(currency).setVisibility(View.VISIBLE);
					
					// The database write runs off the UI thread, while the tick changes at once,
					// before the write is done.
					new Thread(new Runnable() {
						
						@Override
						public void run() {
							CyvarixFactory.getInstance(activity).getUserPropertiesSQLite().updateCurrency(currency.getCode());
						}
					}).start();
				}
			});
			
			counter++;
		}
	}

	@Override
	public void onBackPressed() {
		Tools.debug(this, "currency back pressed.");
		// DefaultActivity.onActivityResult makes a caller of that type finish with KILL_ACTIVITY
		// too, so leaving this screen closes it as well.
		setResult(KILL_ACTIVITY, getIntent());
		finish();
	}
}
