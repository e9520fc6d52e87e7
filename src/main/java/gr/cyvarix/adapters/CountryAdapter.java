/*
 * Array adapter for a country list that writes each country's name in the Market-selected language
 * and ticks the row whose country code equals the preselected country's.
 */
package gr.cyvarix.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvarix.activities.R;

import gr.cyvarix.Constants;
import gr.cyvarix.Market;
import gr.cyvarix.db.model.Country;

import java.util.List;

public class CountryAdapter extends ArrayAdapter<Country> implements Constants {

	ListView listView;
	
	Country preselectedCountry;
	
	/**
	 * The same list handed to the superclass; getView reads rows from it by position.
	 */
	public List<Country> objects;
	
	public CountryAdapter(Context context, int textViewResourceId,
			List<Country> objects ,ListView listView,   Country preselectedCountry ) {
		super(context, textViewResourceId, objects);
		
		this.objects = objects;
		this.listView = listView;
		
		this.preselectedCountry = preselectedCountry;
		
	}


	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if ( view == null) { // if it's not recycled, inflate a new row
			LayoutInflater inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = inflater.inflate(R.layout.country_row, null);
		}
		 
		// With no preselected country or no code on it, the tick is not touched at all, so a
		// recycled row keeps whatever tick state it had.
		if (preselectedCountry != null && preselectedCountry.getCountryCode() != null) {
			// equals is called on the preselected code, so a row whose country code is null simply
			// gets no tick.
			if ( preselectedCountry.getCountryCode().equals(objects.get(position).getCountryCode()) ){
				view.findViewById( R.id.tick ).setVisibility( TextView.VISIBLE );
			}
			else {
				view.findViewById( R.id.tick ).setVisibility( TextView.GONE );
			}
		}
		
		// Read with the same language column as the other adapters, so names follow the current
		// Market language.
		String value = objects.get(position)
				.getName(Market.getInstance().getSelectedLanguageColumnNum());
		
		if (value != null ) {
			((TextView)view.findViewById( R.id.country_name )).setText( value );
		}
		else {
			
			((TextView)view.findViewById( R.id.country_name )).
			setText(
					objects.get(position).getName(Market.getInstance().getSelectedLanguageColumnNum())
					); 
		}
		
		
		
		return view;
	}
	
}
