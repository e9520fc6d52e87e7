/*
 * List adapter for airlines that keeps the user's choices in the application-wide
 * selected-airlines collection of CyvarixApplication and draws a tick on rows found in it. A row
 * tap takes one of two routes. If AirlineActivity's flight-status callback is set, the airline
 * goes to it and the activity closes. Otherwise the tap toggles the airline in the shared
 * selection within maximumSelection, and if the star-alliance callback is set it also receives the
 * airline and the activity closes. Logos load from bundled GIF assets named by airline code, with
 * a placeholder on failure.
 */
package gr.cyvarix.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.cyvarix.activities.R;

import gr.cyvarix.Constants;
import gr.cyvarix.activities.AirlineActivity;
import gr.cyvarix.activities.CyvarixApplication;
import gr.cyvarix.db.model.Airline;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.util.List;

public class AirlineAdapter extends ArrayAdapter<Airline> implements Constants{
	Context context;
	List<Airline> airlines;

	
	int maximumSelection;
	
	CyvarixApplication cyvarixApplication;

	
	/**
	 * 
	 * @param context
	 * @param textViewResourceId
	 * @param airlines
	 * @param maximumSelection Set this value to any number greater than 0 to limit the selection. SET 0 or less for no limitation
	 */
	public AirlineAdapter( Context context , int textViewResourceId, List<Airline> airlines , int maximumSelection ) {
		super(context, textViewResourceId, airlines);
        this.context = context;
        this.airlines = airlines;
        
        this.maximumSelection = maximumSelection;
        
        // context must be an Activity whose application is an CyvarixApplication, or this cast
        // throws.
        this.cyvarixApplication = (CyvarixApplication)((Activity)context).getApplication();
	}
	
	List<String> preselectAirlineCodes;


	@Override
	public View getView( final int position, View convertView, final  ViewGroup parent) {

		// a new row is always inflated, recycled views are not reused
		LayoutInflater inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.airline_list, null);

		prepareAirlineLogo(position, view);
		prepareAirlineName(position, view);

		prepareItemClick(position, view );
		

		// Only turns the tick on; since a fresh row is inflated on each call, nothing is left over
		// from a previously drawn airline.
		if ( cyvarixApplication.getSelectedAirlines().contains( airlines.get( position) ) ) {
			view.findViewById( R.id.tick ).setVisibility( TextView.VISIBLE );
		}
		
		return view;
	}

	/**
	 * The listener captures the row view so the tick can change without redrawing the list.
	 */
	private void prepareItemClick(final int position, final View convertView) {
		convertView.setOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick(View clickedView) {
				
				Airline airline = airlines.get(position);
				
				// This route skips the shared selection and the limit entirely.
				if ( AirlineActivity.flightStatusAirlineSelectorCallBack != null ) {
					AirlineActivity.flightStatusAirlineSelectorCallBack.onCallBack( airline );
					((Activity)context).finish();
					
				} else {
				
	
					// With maximumSelection 3 and three airlines already chosen, tapping a fourth
					// shows the toast and changes nothing. Tapping one of the three still falls
					// through and deselects it.
					if (
							maximumSelection > 0 && 
							cyvarixApplication.getSelectedAirlines().size() >= maximumSelection && 
							! cyvarixApplication.getSelectedAirlines().contains( airline ) 
							)
					{
						Toast.makeText(context, context.getResources().getString( R.string.maxNumberOfAirlines), Toast.LENGTH_LONG).show();
					}
					else
					{
		
						// Membership and tick change together so the row mirrors the shared
						// selection.
						if (  ! cyvarixApplication.getSelectedAirlines().contains( airline ) ) {
							convertView.findViewById( R.id.tick ).setVisibility( TextView.VISIBLE );
		
							cyvarixApplication.getSelectedAirlines().add( airline );
						}
						else if ( cyvarixApplication.getSelectedAirlines().contains( airline ) ) {
							convertView.findViewById( R.id.tick ).setVisibility( TextView.GONE );
							
							cyvarixApplication.getSelectedAirlines().remove( airline );
						}
		
						// Fires after the toggle, with the airline whether it was just added or
						// just removed.
						if (AirlineActivity.airlineSelectorStarAlianceCallBack != null) {
							AirlineActivity.airlineSelectorStarAlianceCallBack.onCallBack( airline );
							
							((Activity)context).finish();
						}
						
					}
				}
			}

		});
	}
	private void prepareAirlineName(final int position,  View convertView ) {
		TextView airlineName = (TextView) convertView.findViewById( R.id.airline_name );
		airlineName.setText( airlines.get(position).getAirlineName() );
	}

	/**
	 * Code "MULTI" maps to multi_flights.gif, and any other code maps to that code plus ".gif"
	 * under airlineIcons/small.
	 */
	private void prepareAirlineLogo(int position,  View airlineContainer ) {
		ImageView airlineImage = (ImageView) airlineContainer.findViewById( R.id.airline_logo_image );
		BufferedInputStream buffer = null;
		try { 
			String airlineCode =  airlines.get(position).getAilineCode(); 
			// A null code throws here and ends in the catch, the same as a missing asset.
			if (airlines.get(position).getAilineCode().equals("MULTI"))
			{
				buffer = new BufferedInputStream(context.getAssets().open("airlineIcons/small/multi_flights.gif") );
			} else {
				buffer = new BufferedInputStream(context.getAssets().open("airlineIcons/small/"+ airlineCode + ".gif"));
			}
			Bitmap bitmap = BitmapFactory.decodeStream(buffer);
			airlineImage.setImageBitmap(bitmap);
		}
		catch ( Exception e ) {
			Log.v( getClass().getName(), e.getMessage(), e);

			// If the placeholder cannot be opened either, the image view is hidden rather than
			// left showing stale content.
			try {
				// fall back to the bundled placeholder icon
				buffer = new BufferedInputStream(context.getAssets().open("airlineIcons/small/no_icon.png"));
				Bitmap bitmap = BitmapFactory.decodeStream(buffer);
				airlineImage.setImageBitmap(bitmap);
				 
			} catch (IOException e1) {
				airlineImage.setVisibility( ImageView.INVISIBLE );
			}
		}
		finally {
			// Closes the stream held in buffer at the end, whichever branch assigned it.
			if ( buffer != null ) {
				try {
					buffer.close();
				} catch (IOException e) {
					Log.e( getClass().getName(), e.getMessage(), e);
				}
			}
		}

	}
	public List<String> getPreselectAirlineCodes() {
		return preselectAirlineCodes;
	}
	public void setPreselectAirlineCodes(List<String> preselectAirlineCodes) {
		this.preselectAirlineCodes = preselectAirlineCodes;
	}



}
