/*
 * Binds each Flight in a list to a flightrow layout for a list view. getView inflates or reuses a
 * row and fills the airline logo, the airline name, the return leg, the outbound leg and the
 * rounded price. It also shows the selected currency symbol and makes the row open the flight
 * details screen for that flight's id. Every helper reads the same flights list by row position,
 * so the constructor used must set flights and context.
 */
package gr.cyvarix.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvarix.activities.R;

import gr.cyvarix.Constants;
import gr.cyvarix.activities.FlightsDetailsActivity;
import gr.cyvarix.plist.Currency;
import gr.cyvarix.plist.Tripable;
import gr.cyvarix.plist.flight.Flight;
import gr.cyvarix.tools.Tools;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;

public class FlightsAdapter  extends ArrayAdapter<Flight> implements Constants {
	Context context;
	/**
	 * The List constructors keep the caller's list; the array constructors wrap the array with
	 * Arrays.asList, which does not copy it.
	 */
	List<Flight> flights;
	public FlightsAdapter(Context context, int textViewResourceId,
			Flight[] objects) {
		super(context, textViewResourceId, objects);
		this.context = context;
		this.flights = Arrays.asList(objects);
	}

	public FlightsAdapter(Context context, int resource,
			int textViewResourceId, Flight[] objects) {
		super(context, resource, textViewResourceId, objects);
		this.context = context;
		this.flights = Arrays.asList(objects);
	}

	public FlightsAdapter(Context context, int resource,
			int textViewResourceId, List<Flight> objects) {
		super(context, resource, textViewResourceId, objects);
		this.context = context;
		this.flights = objects;
	}

	public FlightsAdapter(Context context, int resource, int textViewResourceId) {
		super(context, resource, textViewResourceId);
		this.context = context;
	}

	public FlightsAdapter(Context context, int textViewResourceId,
			java.util.List<Flight> objects) {
		super(context, textViewResourceId, objects);
		this.context = context;
		this.flights = objects;
	}

	public FlightsAdapter(Context context, int textViewResourceId) {
		super(context, textViewResourceId);
	}
	
	
	
	/**
	 * A recycled row still holds the previous flight's values, so each helper must overwrite or
	 * hide every view it touches.
	 */
	public View getView(final int position, View row, ViewGroup parent) {
        if (row == null) {
        	LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        	row = inflater.inflate(R.layout.flightrow, null);
        }   
        prepareAirlineLogo(position, row);
        prepareFlightDetails(position, row);
        TextView currencyTextView = (TextView)row.findViewById(R.id.currencySymble);
        Currency currency = Tools.getSelectedCurrency(context);
        // Html.fromHtml lets a symbol stored as an HTML entity show as its character.
        currencyTextView.setText(Html.fromHtml(currency.getSymbol()));
        // A new listener replaces the old one on each bind, so a recycled row opens the flight it
        // now shows, looked up by the captured position at click time.
        row.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View view) {
				// The worker thread only posts back to the UI thread, where the intent is built
				// and started; context must be an Activity or the casts throw ClassCastException.
				new Thread(
					new Runnable() {
						public void run() {
							((Activity)context).runOnUiThread(new Runnable() {
								public void run() {
									view.setFocusable(true);
									Flight flight = flights.get(position);
					            	Intent flightDetailsIntent = new Intent(context, FlightsDetailsActivity.class);
					            	flightDetailsIntent.putExtra("id", flight.getId());
					            	
					            	((Activity)context).startActivityForResult(flightDetailsIntent, 20);
								}
							});
						}
					}
				).start();
			}

		});
        return row;
	}
	/**
	 * Assumes the row root is a LinearLayout holding the logo container.
	 */
	private void prepareAirlineLogo(int position, View parent) {
		Tripable departureFlight = flights.get(position).getDepartureFlight();
		LinearLayout airlineLogoContainer = (LinearLayout)parent;
		LinearLayout airlineLogo = (LinearLayout)airlineLogoContainer.findViewById(R.id.flight_airline_logo_container);
		ImageView airlineLogoImage = (ImageView)airlineLogo.findViewById(R.id.airline_logo_image);
		airlineLogoImage.setPadding(5, 0, 0, 0);
		String airlineCode;
		BufferedInputStream buf = null;
		Bitmap bitmap = null;
		try {
			// A leg with no airlines, or no asset for the code, throws here and lands in the
			// catch, which hides the logo.
			airlineCode = departureFlight.getFlightAirlines().get(0).getCode();
			if(departureFlight.isMultipleAirlines()) {
				// Multi-airline legs share one icon; otherwise the first airline's code picks the
				// file, so code AB loads airlineIcons/small/AB.gif.
				buf= new BufferedInputStream(context.getAssets().open("airlineIcons/small/multi_flights.gif"));
			}else {
				buf= new BufferedInputStream(context.getAssets().open("airlineIcons/small/"+airlineCode+".gif"));
			}
			bitmap = BitmapFactory.decodeStream(buf);
			airlineLogoImage.setImageBitmap(bitmap);
			airlineLogoImage.setVisibility(View.VISIBLE);
			
		} catch (Exception e) {
			Log.e(getClass().getName(), e.getMessage(), e);
			// INVISIBLE keeps the logo's space, so the row's text does not shift left.
			airlineLogoImage.setVisibility(View.INVISIBLE);
		} finally {
			// Closing in finally releases the asset stream on both success and failure.
			if(buf != null) {
				try {
					buf.close();
				} catch (IOException e) {
					Log.e(getClass().getName(), e.getMessage(), e);
				}
			}
		}
		
	}
	
	private void prepareFlightDetails(int position, View parent) {
		TextView airlineText = (TextView)parent.findViewById(R.id.airline_name);
		Tripable departureFlight = flights.get(position).getDepartureFlight();
		// When the data is missing, the text view is cleared so a recycled row shows no other airline.
		if(departureFlight != null && departureFlight.getFlightAirlines() != null && !departureFlight.getFlightAirlines().isEmpty() && departureFlight.getFlightAirlines().get(0) != null) {
			if(departureFlight.isMultipleAirlines()) {
				airlineText.setText(R.string.multipleAirlines);
			}else {
				airlineText.setText(departureFlight.getFlightAirlines().get(0).getName());
			}
		} else {
			airlineText.setText("");
		}
		// Runs after the airline name, so a row is complete only once all three helpers have run.
		prepareReturnFlight(position, parent);
		prepareDepartureFlight(position, parent);
		prepareFlightPrice(position, parent);
	}
	
	private void prepareFlightPrice(int position, View parent) {
		TextView flightPrice = (TextView)parent.findViewById(R.id.flight_price);
		// Tools.round to zero places, then intValue, yields a whole number shown with no
		// separators or decimals.
		Integer price = Tools.round(flights.get(position).getPrice(), 0).intValue();
		flightPrice.setText(price.toString());
	}
	
	private void prepareDepartureFlight(int position, View parent) {
		Tripable departureFlight = flights.get(position).getDepartureFlight();
		TextView departureText = (TextView)parent.findViewById(R.id.departure_airport_code);
		// Index 0 is paired with the takeoff time and index 1 with the landing time; the text
		// reads CODE HH:MM, and the landing side adds the first stop in parentheses when there is
		// one.
		String depText = departureFlight.getFlightAirports().get(0).getCode();
		depText+=" "+Tools.convertToTwoDigits(new Integer(departureFlight.getTakeOffTime().getHours()).toString());
		depText+=":"+Tools.convertToTwoDigits(new Integer(departureFlight.getTakeOffTime().getMinutes()).toString());
		
		departureText.setText(depText);
		
		TextView arrivalText = (TextView)parent.findViewById(R.id.arrival_airport_code);
		String arrText = departureFlight.getFlightAirports().get(1).getCode();
		arrText += " "+Tools.convertToTwoDigits(new Integer(departureFlight.getLandingTime().getHours()).toString());
		arrText += ":"+Tools.convertToTwoDigits(new Integer(departureFlight.getLandingTime().getMinutes()).toString());
		String stopStr = (departureFlight.getFirstStopAirport() != null?"("+departureFlight.getFirstStopAirport()+")":"");
		arrText += " "+stopStr;
		arrivalText.setText(arrText);
	}
	
	/**
	 * The return section is filled and made visible only when a return flight exists, and hidden
	 * otherwise.
	 */
	private void prepareReturnFlight(int position, View parent) {
		if(flights.get(position).getReturnFlight() != null) {
			Tripable returnFlight = flights.get(position).getReturnFlight();
			TextView departureText = (TextView)parent.findViewById(R.id.return_departure_airport_code);
			// Same format as the outbound leg, written to the return_ views.
			String depText = returnFlight.getFlightAirports().get(0).getCode();
			depText+=" "+Tools.convertToTwoDigits(new Integer(returnFlight.getTakeOffTime().getHours()).toString());
			depText+=":"+Tools.convertToTwoDigits(new Integer(returnFlight.getTakeOffTime().getMinutes()).toString());
			departureText.setText(depText);
			TextView arrivalText = (TextView)parent.findViewById(R.id.return_arrival_airport_code);
			String arrText = returnFlight.getFlightAirports().get(1).getCode();
			arrText += " "+Tools.convertToTwoDigits(new Integer(returnFlight.getLandingTime().getHours()).toString());
			arrText += ":"+Tools.convertToTwoDigits(new Integer(returnFlight.getLandingTime().getMinutes()).toString());
			String stopStr = (returnFlight.getFirstStopAirport() != null?"("+returnFlight.getFirstStopAirport()+")":"");
			arrText += " "+stopStr;
			arrivalText.setText(arrText);
			parent.findViewById(R.id.return_flight_text).setVisibility(View.VISIBLE);
		} else {
			parent.findViewById(R.id.return_flight_text).setVisibility(View.GONE);
		}
	}
	
	
	
	
	
	
	
}
