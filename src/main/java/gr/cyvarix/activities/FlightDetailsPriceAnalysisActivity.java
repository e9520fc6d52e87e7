/*
 * Lists the price breakdown of the flight held by the application object. For each passenger price
 * it inflates a form showing type and count, fare, taxes and fees, and total, each prefixed with
 * the currency symbol, and appends it to a container in list order. A grand total row appears only
 * when there is more than one entry. init throws if the application holds no flight details.
 */
package gr.cyvarix.activities;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvarix.activities.R;

import gr.cyvarix.plist.flightDetails.FlightDetails;
import gr.cyvarix.plist.flightDetails.price.Price;
import gr.cyvarix.tools.Tools;

import java.util.List;

public class FlightDetailsPriceAnalysisActivity extends DefaultActivity {

    private static final String PAGE_VIEW = "flights/priceDetails";

    @Override
    public void init(Bundle savedInstanceState) {
        initApplication();

        setContentView(R.layout.flight_details_price_analysis);
        final FlightDetails flightDetails = ((CyvarixApplication) getApplication()).getFlightDetails();
        // There is no fallback view, so missing flight details stop init with a
        // NullPointerException carrying a marker message.
        if (flightDetails == null) {
            throw new NullPointerException(" ------ No FlightDetails ----- ");
        }
        Log.d(getClass().getName(), "PassengersAnalyticalPrices size: " + flightDetails.getPriceAnalysis().getPassengersAnalyticalPrices().size());
        List<Price> passengerPrices = flightDetails.getPriceAnalysis().getPassengersAnalyticalPrices();
        for (Price passengerPrice : passengerPrices) {
            createPassengerPrice(passengerPrice);
        }
        // With one entry, that form's own total is the only total shown. With two or more entries,
        // the total from the price analysis is shown and its container made visible.
        if(passengerPrices.size() > 1) {
        	 ((TextView) findViewById(R.id.totalPrice)).setText(getCurrencySymbol() +  Tools.formatDouble(flightDetails.getPriceAnalysis().getTotalPrice().getTotal().floatValue(), getCurrentActivity()));
             findViewById(R.id.totalPriceContainer).setVisibility(View.VISIBLE);
        }
       

    }

    @Override
    public Activity getCurrentActivity() {
        return this;
    }

    private void createPassengerPrice(Price passengerPrice) {
        // Inflated without a parent, so the form root's layout attributes are dropped and addView
        // gives it the container's default layout parameters.
        View passengerPriceForm = ((LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                R.layout.flight_details_price_analysis_form, null);

        // The title reads type and count, such as "Adult x 2". Amounts are narrowed to float
        // before Tools.formatDouble formats them.
        String currencySign = getCurrencySymbol();
        ((TextView) passengerPriceForm.findViewById(R.id.form_title)).setText(passengerPrice.getTypeTitle() + " x " + passengerPrice.getPassengers());
        ((TextView) passengerPriceForm.findViewById(R.id.farePerPassenger)).setText(currencySign +  Tools.formatDouble(passengerPrice.getFare().floatValue(), getCurrentActivity()));
        ((TextView) passengerPriceForm.findViewById(R.id.taxAndFeesPerPassenger)).setText(currencySign +  Tools.formatDouble(passengerPrice.getTaxesAndFees().floatValue(), getCurrentActivity()));
        ((TextView) passengerPriceForm.findViewById(R.id.total)).setText(currencySign +  Tools.formatDouble(passengerPrice.getTotal().floatValue(), getCurrentActivity()));

        ((LinearLayout) findViewById(R.id.priceAnalysisContainer)).addView(passengerPriceForm);
    }

}
