/*
 * Builds one airline row on the flight details screen, for either the departure or the return leg,
 * and fills it in two passes. onPreExecute inflates the layout and loads the airline logo. Because
 * runOnUiThread runs its action at once when already on the UI thread, the row is also attached
 * and filled with the leg's flight facts before the background step begins. doInBackground then
 * reads the departure and arrival airports from the local SQLite store and posts a second
 * runnable. That runnable writes airport names, arrival time, layover and on-time click handlers
 * into the same shared view field. A click on the on-time controls starts a
 * FlightsOnTimeAsyncTask, gated by a static flag on FlightsDetailsActivity.
 */
package gr.cyvarix.task;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvarix.activities.R;

import gr.cyvarix.Constants;
import gr.cyvarix.Market;
import gr.cyvarix.activities.CyvarixApplication;
import gr.cyvarix.activities.FlightsDetailsActivity;
import gr.cyvarix.db.factory.CyvarixFactory;
import gr.cyvarix.db.model.Airport;
import gr.cyvarix.plist.Tripable;
import gr.cyvarix.plist.flight.FlightAirline;
import gr.cyvarix.plist.flight.FlightAirport;
import gr.cyvarix.plist.flightDetails.FlightDetails;
import gr.cyvarix.services.search.RequestDict;
import gr.cyvarix.tools.Tools;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class FlightDetailsAirportTask extends AsyncTask<Void, Void, Void> implements Constants {
    /**
     * Values for action. They pick which container receives the row and which airport pass runs.
     * Any other value leaves the inflated row unattached, and doInBackground does nothing.
     */
    public static final int DEPARTURE_FLIGHT = 0;
    public static final int RETURN_FLIGHT = 1;
    Tripable tripable;
    FlightsDetailsActivity flightsDetailsActivity;
    int action;
    /**
     * Row inflated in onPreExecute and read later by the runnables posted from doInBackground.
     * AsyncTask makes writes done in onPreExecute visible to doInBackground, so the field must be
     * assigned there before anything else uses it.
     */
    View view;
    /**
     * Only read when an on-time control is clicked, when it is handed to the application object.
     */
    FlightDetails flightDetails;


    /**
     * Only stores references. No view or database work happens until the task is executed.
     */
    public FlightDetailsAirportTask(FlightsDetailsActivity flightsDetailsActivity, Tripable tripable, int action, FlightDetails flightDetails) {
        Log.d(getClass().getName(), "in FlightDetailsAirportTask");
        this.flightsDetailsActivity = flightsDetailsActivity;
        this.tripable = tripable;
        this.action = action;
        this.flightDetails = flightDetails;

    }

    /**
     * Loads the logo from assets. Legs with getStops() > 0 use the shared multi_flights.gif, and
     * others use "<code>.gif" for the first airline, e.g. code "XY" opens
     * airlineIcons/small/XY.gif. Any failure, such as an empty airline list or a missing asset, is
     * logged and the image is made INVISIBLE, so it still keeps its space in the layout.
     */
    private void prepareAirlineLogo(View view, Tripable tripable, Activity flightsDetailsActivity) {
        LinearLayout container = (LinearLayout) view.findViewById(R.id.flight_airline_logo_container);
        ImageView airlineImage = (ImageView) container.findViewById(R.id.airline_logo_image);
        airlineImage.setPadding(5, 0, 0, 0);
        String file = null;
        BufferedInputStream stream = null;
        try {
            // Read before the branch, so an empty airline list throws here even for a multi-stop
            // leg that would not use the code.
            file = tripable.getFlightAirlines().get(0).getCode();
            if (tripable.getStops() > 0) {
                stream = new BufferedInputStream(flightsDetailsActivity.getAssets().open("airlineIcons/small/multi_flights.gif"));
            } else {
                stream = new BufferedInputStream(flightsDetailsActivity.getAssets().open("airlineIcons/small/" + file + ".gif"));
            }
            // BitmapFactory.decodeStream returns null for data it cannot decode rather than
            // throwing, so that case does not reach the catch block.
            Bitmap bitmap = BitmapFactory.decodeStream(stream);
            airlineImage.setImageBitmap(bitmap);
        } catch (Exception e) {
            Log.e(getClass().getName(), e.getMessage(), e);
            airlineImage.setVisibility(View.INVISIBLE);
        } finally {
            // Closes the stream whichever branch opened it. A failure to close is only logged.
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException e) {
                    Log.e(getClass().getName(), e.getMessage(), e);
                }
            }
        }


    }

    @Override
    protected void onPreExecute() {
        // Runs on the UI thread before doInBackground. The row is inflated with a null parent, so
        // it gets no layout params from a container until addView attaches it.
        LayoutInflater inflater = (LayoutInflater) flightsDetailsActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        view = inflater.inflate(R.layout.flight_details_airline, null);
        prepareAirlineLogo(view, tripable, flightsDetailsActivity);
        // Both branches post through runOnUiThread, which runs immediately here. The row is
        // therefore attached and filled before this method returns.
        switch (action) {
            case DEPARTURE_FLIGHT:
                prepareDepartureView();
                break;
            case RETURN_FLIGHT:
                prepareReturnView();
                break;
        }
    }

    /**
     * Attaches the row to the departure container and writes the airline name with the flight
     * number, the aircraft model with the duration, the take-off time, the optional next-day and
     * after-midnight notices, and any rented airline. An empty airline list throws inside this
     * runnable on the UI thread.
     */
    private void prepareDepartureView() {
        flightsDetailsActivity.runOnUiThread(new Runnable() {
            public void run() {
                // A view can have only one parent. Attaching the same row a second time would
                // throw IllegalStateException.
                flightsDetailsActivity.departureFlightAirlineContainer.addView(view);
                //set airline and flight details
                TextView airlineDetails = (TextView) view.findViewById(R.id.airlineDetails);
                // Produces "<airline name> - <flight> <flight number>". String.valueOf turns a
                // null airline name into the text "null".
                airlineDetails.setText(
                        new StringBuilder(String.valueOf(tripable.getFlightAirlines().get(0).getName()))
                                .append(" - ").append(flightsDetailsActivity.getResources().getString(R.string.flight)).append(" ").append(tripable.getFlightNumber()).toString()
                );

                TextView aircraftDetails = (TextView) view.findViewById(R.id.aircraftDetails);

                // set the model of the aircraft
                if (tripable.getAircraft() != null && !tripable.getAircraft().trim().equals("")) {
                    // Produces "<model> | <duration>". A null or whitespace-only model goes to the
                    // else branch, which shows only the duration, without the separator.
                    aircraftDetails.setText(new StringBuilder(tripable.getAircraft()).append(" | ").append(
                            Tools.formatMinutesToNiceTime(
                                    tripable.getDuration(),
                                    flightsDetailsActivity.getResources().getString(R.string.shortHour),
                                    flightsDetailsActivity.getResources().getString(R.string.shortMinute))).toString());
                } else {
                    aircraftDetails.setText(Tools.formatMinutesToNiceTime(
                            tripable.getDuration(),
                            flightsDetailsActivity.getResources().getString(R.string.shortHour),
                            flightsDetailsActivity.getResources().getString(R.string.shortMinute)));
                }
                // Produces "<departureText>:  <hours>:<minutes>" from the take-off time. Hours and
                // minutes are each passed through Tools.convertToTwoDigits as strings.
                TextView departureTime = (TextView) view.findViewById(R.id.departureTime);
                departureTime.setText(
                        new StringBuilder(flightsDetailsActivity.getResources().getString(R.string.departureText)).append(":  ")
                                .append(Tools.convertToTwoDigits(new Integer(tripable.getTakeOffTime().getHours()).toString()))
                                .append(":")
                                .append(Tools.convertToTwoDigits(new Integer(tripable.getTakeOffTime().getMinutes()).toString()))
                                .toString());

                // The next-day container is only changed when the flag is set. Otherwise it keeps
                // whatever visibility the layout gives it.
                if (tripable.isNextDayArrival()) {
                    // make it visible
                    view.findViewById(R.id.nextDayArrivalContainer).setVisibility(LinearLayout.VISIBLE);
                    // set the next day arrival date
                    ((TextView) view.findViewById(R.id.nextDayArrival))
                            .setText(
                                    new StringBuilder(flightsDetailsActivity.getResources().getString(R.string.nextDayArrival)).append(" ")
                                            .append(Tools.formateDateToNiceViewMinimum(tripable.getLandingTime()))
                                            .toString()
                            );
                }
                // Same rule as the next-day notice. Only a true flag touches the after-midnight
                // container.
                if (tripable.isAfterMidnightArrival()) {
                    // make it visible
                    view.findViewById(R.id.redEyeContainer).setVisibility(LinearLayout.VISIBLE);
                }
                // Runs last, on the same UI-thread pass, and uses the view field set in
                // onPreExecute.
                prepareRentedAirline(tripable);
            }
        });
    }

    /**
     * Fills the row the same way as the departure view, but into the return container, and adds
     * the different-airport notice.
     */
    private void prepareReturnView() {
        flightsDetailsActivity.runOnUiThread(new Runnable() {
            public void run() {
                flightsDetailsActivity.returnFlightAirlineContainer.addView(view);
                //set airline and flight details
                TextView airlineDetails = (TextView) view.findViewById(R.id.airlineDetails);
                airlineDetails.setText(
                        new StringBuilder(String.valueOf(tripable.getFlightAirlines().get(0).getName()))
                                .append(" - ").append(flightsDetailsActivity.getResources().getString(R.string.flight)).append(" ").append(tripable.getFlightNumber()).toString()
                );

                TextView aircraftDetails = (TextView) view.findViewById(R.id.aircraftDetails);

                // set the model of the aircraft
                if (tripable.getAircraft() != null && !tripable.getAircraft().trim().equals("")) {
                    aircraftDetails.setText(new StringBuilder(tripable.getAircraft()).append(" | ").append(
                            Tools.formatMinutesToNiceTime(
                                    tripable.getDuration(),
                                    flightsDetailsActivity.getResources().getString(R.string.shortHour),
                                    flightsDetailsActivity.getResources().getString(R.string.shortMinute))).toString());
                } else {
                    aircraftDetails.setText(Tools.formatMinutesToNiceTime(
                            tripable.getDuration(),
                            flightsDetailsActivity.getResources().getString(R.string.shortHour),
                            flightsDetailsActivity.getResources().getString(R.string.shortMinute)));
                }
                TextView departureTime = (TextView) view.findViewById(R.id.departureTime);
                departureTime.setText(
                        new StringBuilder(flightsDetailsActivity.getResources().getString(R.string.departureText)).append(":  ")
                                .append(Tools.convertToTwoDigits(new Integer(tripable.getTakeOffTime().getHours()).toString()))
                                .append(":")
                                .append(Tools.convertToTwoDigits(new Integer(tripable.getTakeOffTime().getMinutes()).toString()))
                                .toString());

                if (tripable.isNextDayArrival()) {
                    // make it visible
                    view.findViewById(R.id.nextDayArrivalContainer).setVisibility(LinearLayout.VISIBLE);
                    // set the next day arrival date
                    ((TextView) view.findViewById(R.id.nextDayArrival))
                            .setText(
                                    new StringBuilder(flightsDetailsActivity.getResources().getString(R.string.nextDayArrival)).append(" ")
                                            .append(Tools.formateDateToNiceViewMinimum(tripable.getLandingTime()))
                                            .toString()
                            );
                }
                if (tripable.isAfterMidnightArrival()) {
                    // make it visible
                    view.findViewById(R.id.redEyeContainer).setVisibility(LinearLayout.VISIBLE);
                }
                // Only return legs check this flag. A departure row never changes
                // differentAirportContainer.
                if (tripable.isDifferentDepartureAirport()) {
                    view.findViewById(R.id.differentAirportContainer).setVisibility(LinearLayout.VISIBLE);
                }
                prepareRentedAirline(tripable);
            }
        });
    }

    /**
     * Runs on a worker thread. Only database reads happen here, and every change to the row is
     * posted back to the UI thread.
     */
    @Override
    protected Void doInBackground(Void... args) {
        switch (action) {
            case DEPARTURE_FLIGHT:
                prepareDeparture();
                break;
            case RETURN_FLIGHT:
                prepareReturn();
                break;
        }

        return null;
    }

    private void prepareDeparture() {
        // This try covers only the two database queries and the posting. The Runnable runs later
        // on the UI thread, so anything it throws is outside this catch.
        try {
            Log.d(getClass().getName(), "executing FlightDetailsAirportTask");

            // Both lookups run here, off the UI thread. Index 0 of getFlightAirports is the
            // departure airport and index 1 the arrival, so a list shorter than two throws and is
            // caught below before anything is posted.
            final List<Airport> airports = CyvarixFactory.getInstance(flightsDetailsActivity).getAirportSQLite().searchAirports(tripable.getFlightAirports().get(0).getCode(), "airportId");
            final List<Airport> arrivalAirports = CyvarixFactory.getInstance(flightsDetailsActivity).getAirportSQLite().searchAirports(tripable.getFlightAirports().get(1).getCode(), "airportId");
            // The lists are final so this runnable can capture them. It runs after the row from
            // onPreExecute is already attached.
            flightsDetailsActivity.runOnUiThread(new Runnable() {
                public void run() {
                    TextView departureAirportDetails = (TextView) view.findViewById(R.id.departureAirportDetails);
                    // the name may be missing for the selected language, or the airport from the
                    // database, which then shows only its code
                    String departureAirportName = airports.isEmpty() ? null : airports.get(0).getName(Market.getInstance().getSelectedLanguageColumnNum());
                    // Three cases. No match shows the airport code. A match with a name shows
                    // "<city>, <name> (<id>)". A match with a null name leaves the text as it was.
                    if (airports.isEmpty()) {
                        departureAirportDetails.setText(tripable.getFlightAirports().get(0).getCode());
                    } else if (departureAirportName != null) {
                        departureAirportDetails.setText(
                                new StringBuilder(String.valueOf(airports.get(0).getCityName(Market.getInstance().getSelectedLanguageColumnNum()))).append(", ")
                                        .append(departureAirportName).append(" (").append(airports.get(0).getAirportId()).append(")").toString()
                        );
                    }
                    // Produces "<arrivalText>:  <hours>:<minutes>" from the landing time, in the
                    // same format as the take-off time.
                    TextView arrivalTime = (TextView) view.findViewById(R.id.arrivalTime);
                    arrivalTime.setText(
                            new StringBuilder(flightsDetailsActivity.getResources().getString(R.string.arrivalText)).append(":  ")
                                    .append(Tools.convertToTwoDigits(new Integer(tripable.getLandingTime().getHours()).toString()))
                                    .append(":")
                                    .append(Tools.convertToTwoDigits(new Integer(tripable.getLandingTime().getMinutes()).toString()))
                                    .toString());
                    TextView arrivalAirportDetails = (TextView) view.findViewById(R.id.arrivalAirportDetails);


                    // Returns the airport name, or the code when no airport matched. The layover
                    // line reuses it so both show the same wording.
                    String airportName = prepareAirportDetails(arrivalAirports, arrivalAirportDetails);
                    prepareLayover(airportName, tripable.getFlightAirports().get(1).getCode());

                    // The image and the text each get their own listener instance. Both check the
                    // same static flag, so only the first click on either one starts a request.
                    view.findViewById(R.id.onTimeImage).setOnClickListener(new onTimeClickListener());
                    view.findViewById(R.id.onTime).setOnClickListener(new onTimeClickListener());
                }
            });
        } catch (Exception e) {
            Log.e(getClass().getName(), e.getMessage(), e);
        }

    }

    /**
     * Builds the four parameters for the on-time request. The flight number has the airline code
     * removed, e.g. "XY123" with airline "XY" becomes "123". String.replace removes every
     * occurrence of the code, not only a leading one.
     */
    private List<RequestDict> prepareDictParameters() {
        List<RequestDict> dict = new ArrayList<RequestDict>();
        dict.add(new RequestDict("departureAirport", tripable.getFlightAirports().get(0).getCode(), String.class));
        dict.add(new RequestDict("arrivalAirport", tripable.getFlightAirports().get(1).getCode(), String.class));
        dict.add(new RequestDict("airline", tripable.getFlightAirlines().get(0).getCode(), String.class));
        dict.add(new RequestDict("flightNumber", tripable.getFlightNumber().replace(tripable.getFlightAirlines().get(0).getCode(), ""), String.class));
        return dict;
    }

    /**
     * Unlike prepareDeparture, this method only queries the departure airport on the worker
     * thread. The arrival lookup runs later inside the posted runnable.
     */
    private void prepareReturn() {
        try {
            Log.d(getClass().getName(), "executing FlightDetailsAirportTask");
            final List<Airport> airports = CyvarixFactory.getInstance(flightsDetailsActivity).getAirportSQLite().searchAirports(tripable.getFlightAirports().get(0).getCode(), "airportId");
            flightsDetailsActivity.runOnUiThread(new Runnable() {
                public void run() {
                    // Here a matched airport is always written in the "<city>, <name> (<id>)"
                    // form, even when its name is null. In that case StringBuilder appends "null".
                    TextView departureAirportDetails = (TextView) view.findViewById(R.id.departureAirportDetails);
                    // An airport missing from the database shows only its code.
                    departureAirportDetails.setText(airports.isEmpty() ? tripable.getFlightAirports().get(0).getCode() :
                            new StringBuilder(String.valueOf(airports.get(0).getCityName(Market.getInstance().getSelectedLanguageColumnNum()))).append(", ")
                                    .append(airports.get(0).getName(Market.getInstance().getSelectedLanguageColumnNum())).append(" (").append(airports.get(0).getAirportId()).append(")").toString()
                    );
                    TextView arrivalTime = (TextView) view.findViewById(R.id.arrivalTime);
                    arrivalTime.setText(
                            new StringBuilder(flightsDetailsActivity.getResources().getString(R.string.arrivalText)).append(":  ")
                                    .append(Tools.convertToTwoDigits(new Integer(tripable.getLandingTime().getHours()).toString()))
                                    .append(":")
                                    .append(Tools.convertToTwoDigits(new Integer(tripable.getLandingTime().getMinutes()).toString()))
                                    .toString());
                    // This query runs on the UI thread when the runnable executes. Since that
                    // happens after the surrounding try has finished, a failure here is not caught
                    // by it.
                    List<Airport> arrivalAirports = CyvarixFactory.getInstance(flightsDetailsActivity).getAirportSQLite().searchAirports(tripable.getFlightAirports().get(1).getCode(), "airportId");
                    TextView arrivalAirportDetails = (TextView) view.findViewById(R.id.arrivalAirportDetails);

                    String airportName = prepareAirportDetails(arrivalAirports, arrivalAirportDetails);
                    // set the layover information
                    prepareLayover(airportName, tripable.getFlightAirports().get(1).getCode());
                    view.findViewById(R.id.onTimeImage).setOnClickListener(new onTimeClickListener());
                    view.findViewById(R.id.onTime).setOnClickListener(new onTimeClickListener());


                }
            });
        } catch (Exception e) {
            Log.e(getClass().getName(), e.getMessage(), e);
        }

    }

    @Override
    protected void onPostExecute(Void result) {
        super.onPostExecute(result);
        // System.gc only requests a collection. The runtime may ignore the request.
        System.gc();
    }

    /**
     * Fills the text as "<city>, <name> (<id>)" from the first matching airport and returns the
     * name. A null city appears as "null". An arrival airport missing from the database shows,
     * and is named by, its code.
     */
    private String prepareAirportDetails(List<Airport> arrivalAirports, TextView arrivalAirportDetails) {
        String airportName;
        String cityName;
        // When the list is empty, the code at airport index 1 is used both as the shown text and
        // as the returned name.
        if (arrivalAirports.isEmpty()) {
            airportName = tripable.getFlightAirports().get(1).getCode();
            arrivalAirportDetails.setText(airportName);
            return airportName;
        }
        cityName = arrivalAirports.get(0).getCityName(Market.getInstance().getSelectedLanguageColumnNum());
        airportName = arrivalAirports.get(0).getName(Market.getInstance().getSelectedLanguageColumnNum());
        arrivalAirportDetails.setText(
                new StringBuilder(String.valueOf(cityName)).append(", ")
                        .append(airportName).append(" (").append(arrivalAirports.get(0).getAirportId()).append(")").toString()
        );
        // Returns null when the matched airport has no name in the selected language.
        // prepareLayover then writes "null" in place of the name.
        return airportName;
    }
    private void prepareLayover(String airportName, String airportCode) {

        // The layover block only appears for a waiting time above zero. Zero or negative values
        // leave the container as the layout defines it.
        if (tripable.getWaitingTime() > 0) {
            // make the layover container visible
            view.findViewById(R.id.waiting_time_container).setVisibility(LinearLayout.VISIBLE);
            TextView layoverText = (TextView) view.findViewById(R.id.layoverText);

            // Produces "<layoverIn> <name> (<code>) <layoverFor> <duration>". The waiting time is
            // formatted with the same hour and minute labels as the flight duration.
            layoverText.setText(
                    new StringBuilder(flightsDetailsActivity.getResources().getString(R.string.layoverIn)).append(" ").append(airportName).append(" (").append(airportCode).append(") ")
                            .append(flightsDetailsActivity.getResources().getString(R.string.layoverFor)).append(" ")
                            .append(Tools.formatMinutesToNiceTime(
                                    tripable.getWaitingTime(),
                                    flightsDetailsActivity.getResources().getString(R.string.shortHour),
                                    flightsDetailsActivity.getResources().getString(R.string.shortMinute))).toString()
            );
        }
    }

    /**
     * Both callers pass the task's own tripable field, so the parameter and the field are the same
     * object here. The line reads "<rentedAirline> <airline name>" and appears only when a rented
     * airline is present.
     */
    private void prepareRentedAirline(Tripable tripable) {
        if (tripable.getRentedAirline() != null) {
            view.findViewById(R.id.rentedAirlineContainer).setVisibility(LinearLayout.VISIBLE);
            TextView rentedAirlineText = (TextView) view.findViewById(R.id.rentedAirlineText);
            rentedAirlineText.setText(
                    new StringBuilder(flightsDetailsActivity.getResources().getString(R.string.rentedAirline)).append(" ").append(tripable.getRentedAirline().getAirlineName()).toString()
            );
        }
    }

    /**
     * Inner class, so it can read this task's activity, tripable and flightDetails when a click
     * arrives.
     */
    public class onTimeClickListener implements View.OnClickListener {

        public void onClick(View v) {

            // pressedOnTime is static, so it is shared by every task and activity instance. Once
            // it is true, clicks on any row's on-time controls do nothing, and this class never
            // sets it back to false.
            if (!FlightsDetailsActivity.pressedOnTime) {

                // Hides the email button and shows the loader before the request starts, so the
                // screen shows progress at once.
                flightsDetailsActivity.findViewById(R.id.emailFlightDetailButton).setVisibility(LinearLayout.GONE);
                flightsDetailsActivity.findViewById(R.id.loader).setVisibility(LinearLayout.VISIBLE);
                // Set before the task is started, so further taps while the request is pending are
                // ignored.
                FlightsDetailsActivity.pressedOnTime = true;
                ((CyvarixApplication) flightsDetailsActivity.getApplication()).setFlightDetails(flightDetails);
                // The parameters are built at click time from the current tripable. flightDetails
                // has already been stored on the application on the line above.
                new FlightsOnTimeAsyncTask(flightsDetailsActivity.getApplication(), flightsDetailsActivity, prepareDictParameters(), tripable).execute();
            }
        }
    }
}
