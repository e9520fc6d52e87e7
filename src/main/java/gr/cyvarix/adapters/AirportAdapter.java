/*
 * Array adapter that draws each airport as "code - name" over "city - country", using the language
 * column chosen in the Market singleton. Airports flagged bold get black name text with a light
 * shadow and a pink-red city line. Rows are read from its own items field, which only the
 * constructors given a list or an array assign.
 */
package gr.cyvarix.adapters;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.cyvarix.activities.R;

import gr.cyvarix.Constants;
import gr.cyvarix.Market;
import gr.cyvarix.db.model.Airport;

import java.util.Arrays;
import java.util.List;

public class AirportAdapter extends ArrayAdapter<Airport> implements Constants{
	
	  /**
	   * The same list handed to the superclass, or, for array constructors, a fixed-size list view
	   * backed by that array.
	   */
	  List<Airport> items ;
	
	
	public AirportAdapter(Context context, int textViewResourceId, List<Airport> objects) {
		super(context, textViewResourceId, objects);
        items = objects;
	}
	
	
	
	public AirportAdapter(Context context, int resource, int textViewResourceId, List<Airport> objects) {
		super(context, resource, textViewResourceId, objects);
        items = objects;
	}



	public AirportAdapter(Context context, int resource, int textViewResourceId) {
		super(context, resource, textViewResourceId);
	}



	public AirportAdapter(Context context,  int textViewResourceId, Airport[] objects) {
		super( context, textViewResourceId, objects );
		// Arrays.asList wraps the array, so items and the array share their elements.
		items = Arrays.asList(objects);
	}
	

	public AirportAdapter(Context context, int resource,  int textViewResourceId, Airport[] objects) {
		super( context, resource, textViewResourceId, objects );
		items = Arrays.asList(objects);
	}
	
	public AirportAdapter(Context context,  int textViewResourceId) {
		 super(context, textViewResourceId);
	}
	
	@Override
	  public View getView(int position, View convertView, ViewGroup parent) {
	    View view = convertView;
	    // A recycled row is reused, so every styled property below is set on both branches.
	    if (view == null) {
	      LayoutInflater inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	      view = inflater.inflate(R.layout.airport_selector_row, null);
	    }

	    Airport aiport = items.get(position);
	    // A null entry returns the view untouched, so a recycled row keeps its earlier text.
	    if ( aiport != null ) {
	    	Log.d( getClass().getName(), "Aiport bold in the adapter: " + aiport.isBold() );
	      TextView aiportName = (TextView) view.findViewById(R.id.aiportName);
	      // Views missing from the row layout are skipped rather than failing.
	      if (aiportName != null ) {
		      aiportName.setText(  aiport.getAirportId() +" - "+ aiport.getName( Market.getInstance().getSelectedLanguageColumnNum() ) );
		      // Bold styling is applied here; other rows get the row layout's colours back.
		      if ( aiport.isBold() ) {
			      aiportName.setTextColor(Color.BLACK );
			      aiportName.setShadowLayer( 0.5f, 0.5f, 0.5f,  Color.LTGRAY  );
		      } else {
			      aiportName.setTextColor(Color.rgb(85, 85, 85));
			      aiportName.setShadowLayer(0, 0, 0, 0);
		      }
	      }
	      
	      TextView cityName  = (TextView) view.findViewById(R.id.cityCountryName);
	      if (cityName != null ) {
		      cityName.setText( aiport.getCityName(Market.getInstance().getSelectedLanguageColumnNum())+" - "+aiport.getCountryName(Market.getInstance().getSelectedLanguageColumnNum()) );

		      if ( aiport.isBold() ) {
		    	  cityName.setTextColor(Color.rgb( 222, 32, 156) );
		      } else {
		    	  // Reset for the same reason, so a recycled bold row does not keep its highlight.
		    	  cityName.setTextColor(Color.rgb(136, 136, 136));
		      }
	      }
	    }
	    return view;
	  }
	
}
