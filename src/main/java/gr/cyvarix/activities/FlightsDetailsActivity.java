/*
 * Shows the details of one flight, picked by the integer "id" extra, and lets the user book it,
 * open its fare breakdown or terms, or share a screenshot of the screen. init wires the widgets
 * and listeners first. A background thread then posts a GET_DETAILS request and hands the returned
 * stream to FlightsDetailsPlistHelper, whose callback closes the screen with KILL_ACTIVITY when
 * the parser reports a session-expired or general-error code. The parsed FlightDetails reaches the
 * next screens by being stored on the CyvarixApplication before each one starts. The email
 * listener renders the main container to a JPEG on a worker thread and offers it through a share
 * chooser.
 */
package gr.cyvarix.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cyvarix.activities.R;

import gr.cyvarix.Market;
import gr.cyvarix.commons.CommonCallback;
import gr.cyvarix.commons.CommonHttpPostConnection;
import gr.cyvarix.commons.ResultCodes;
import gr.cyvarix.plist.flightDetails.FlightDetails;
import gr.cyvarix.plist.helper.FlightsDetailsPlistHelper;
import gr.cyvarix.services.search.RequestDict;
import gr.cyvarix.tools.GoogleEventsEnum;
import gr.cyvarix.tools.Tools;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class FlightsDetailsActivity extends DefaultActivity {


    private static final String PAGE_VIEW = "flights/details";
    /**
     * Appended directly to the external storage directory path, so the value must keep its leading
     * slash.
     */
    private static final String FLIGHT_DETAILS_SCREENSHOT_IMAGE = "/flightDetails.jpg";
    public static Boolean pressedOnTime = false;

    public TextView priceText;
    ImageView emailFlightDetailsButton;
    public LinearLayout departureFlightAirlineContainer;
    public LinearLayout returnFlightAirlineContainer;
    public TextView departureCities;
    /**
     * Lets anonymous listeners and runnables pass the activity, since inside them a bare `this` is
     * the inner object, as in the trackEvent calls.
     */
    FlightsDetailsActivity activity = this;
    /**
     * Written by the worker thread in init and read by the click listeners on the UI thread; it
     * stays null until the request returns a stream.
     */
    FlightsDetailsPlistHelper detailsPlistHelper;

    /**
     * Initializes the whole screen of the current activity.
     */
    @Override
    public void init(Bundle savedInstanceState) {
        initApplication();
        setContentView(R.layout.flights_details_layout);

        initWidgets();

        // Without an "id" extra no request is sent and the email button gets no listener, so no
        // details are ever loaded.
        if (getIntent().getExtras().containsKey("id")) {
            final int flightId = getIntent().getExtras().getInt("id");
            new Thread(new Runnable() {

                @Override
                public void run() {
                    try {
                        Thread.sleep(100);
                        CommonHttpPostConnection commonHttpPostConnection =
                                CommonHttpPostConnection.
                                        getInstance("GET_DETAILS", Tools.prepareDefaultConnectionParameters(null, activity));
                        commonHttpPostConnection.setRequestParameters(prepareRequestDict(flightId));
                        // connect blocks until the response arrives, which is why the whole
                        // request runs on this worker thread rather than the UI thread.
                        InputStream result = commonHttpPostConnection.connect(null);
                        // detailsPlistHelper is assigned only here. The book, fare breakdown and
                        // terms listeners ignore taps until it has parsed the details. A null
                        // stream assigns nothing and shows no message.
                        if (result != null) {
                            detailsPlistHelper = new FlightsDetailsPlistHelper(result, activity, new CommonCallback<String>() {
                                @Override
                                public void onCallBack(String... objects) {
                                    handleFlightDetailsParserCallback(objects);
                                }
                            });
                            Tools.trackEvent(GoogleEventsEnum.flight.name(), GoogleEventsEnum.details.name(), GoogleEventsEnum.success.name(), this);
                        }
                    } catch (Exception e) {
                        // Any exception from the request or the parsing takes this path, so every
                        // failure here is reported to the user as an expired session.
                        Tools.trackEvent(GoogleEventsEnum.flight.name(), GoogleEventsEnum.details.name(), GoogleEventsEnum.failure.name(), this);
                        // The toast, setResult and finish are posted to the UI thread because this
                        // code runs on the worker thread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(activity, getResources().getString(R.string.sessionExpired), Toast.LENGTH_LONG).show();
                                setResult(KILL_ACTIVITY, getIntent());
                                finish();
                            }
                        });
                        Log.e(this.getClass().getName(), e.getMessage(), e);
                    }
                }
            }).start();
            ImageView emailButton = (ImageView) findViewById(R.id.emailFlightDetailButton);
            emailButton.setOnClickListener(emailButtonListener);
        }
    }

    /**
     * Initializes some widgets.
     */
    private void initWidgets() {
        priceText = (TextView) findViewById(R.id.flight_details_price);
        departureCities = (TextView) findViewById(R.id.departure_cities);
        departureFlightAirlineContainer = (LinearLayout) findViewById(R.id.flight_airline_container);
        returnFlightAirlineContainer = (LinearLayout) findViewById(R.id.return_flight_airline_container);
        // These listeners are attached before any details exist, so each one first checks
        // detailsPlistHelper and ignores taps until parsing has finished.
        findViewById(R.id.book_button).setOnClickListener(bookButtonClickListener);
        findViewById(R.id.fareBreakDown).setOnClickListener(fareBreakDownClickListener);
        findViewById(R.id.termsOfFare).setOnClickListener(termsOfFareClickListener);
        ((TextView) findViewById(R.id.currencySign)).setText(getCurrencySymbol() + " ");
    }

    private View.OnClickListener bookButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (detailsPlistHelper == null || detailsPlistHelper.getFlightDetails() == null) return; // details not loaded yet
            final FlightDetails flightDetails = detailsPlistHelper.getFlightDetails();
            // A departure inside the 48-hour window never reaches moveOn. Instead the dialog shows
            // tomorrow's date and the market's phone number. Calendar.add rolls over month ends:
            // on the 31st of a 31-day month it gives day 1 of the next month. MONTH is zero-based,
            // hence the +1 that yields the usual 1–12 number.
            if (Tools.isBefore48Hours(flightDetails.getDepartureFlight().getTakeOffTime())) {
                Calendar calendar = Calendar.getInstance();
                calendar.add(Calendar.DAY_OF_MONTH, 1);
                calendar.getTime();
                new AlertDialog.Builder(activity).setTitle(getResources().getString(R.string.warningText))
                        .setMessage(getResources().getString(R.string.before48Hours1) + " " +
                                calendar.get(Calendar.DAY_OF_MONTH) + "/" +
                                (calendar.get(Calendar.MONTH) + 1) + "/" +
                                (calendar.get(Calendar.YEAR)) +
                                getResources().getString(R.string.before48Hours2) + " " + Market.getInstance().getCyvarixPhoneNumber()
                        )
                        .setIcon(R.drawable.warning)
                        .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                dialog.dismiss();
                            }
                        })
                        .show();
            } else
                moveOn(flightDetails);
        }
    };

    /**
     * Creates the email button listener for take a print screen of the layout and pass it in an intent.
     */
    private View.OnClickListener emailButtonListener = new View.OnClickListener() {

        @Override
        public void onClick(final View v) {
            // Hiding the button and showing the loader blocks repeat taps. The finally block of
            // the worker restores both on the UI thread.
            v.setVisibility(View.GONE);
            findViewById(R.id.loader).setVisibility(View.VISIBLE);
            final View mainDetailsView = activity.findViewById(R.id.flightDetailsMainContainer);
            View screenShotView = new View(activity);
            screenShotView.setLayoutParams(new ViewGroup.LayoutParams(mainDetailsView.getWidth(), mainDetailsView.getHeight()));

            mainDetailsView.buildDrawingCache();
            mainDetailsView.setDrawingCacheEnabled(true);
            new Thread(new Runnable() {

                @Override
                public void run() {
                    FileOutputStream fos = null;
                    try {
                        Thread.sleep(10);
                        // The bitmap takes the container's current size. A container that has not
                        // been laid out has zero width or height, which makes createBitmap throw,
                        // and the catch below then logs the error.
                        Bitmap bitmap = Bitmap.createBitmap(mainDetailsView.getWidth(), mainDetailsView.getHeight(), Bitmap.Config.ARGB_8888);
                        Canvas canvas = new Canvas(bitmap);
                        mainDetailsView.draw(canvas);
                        // The JPEG file on external storage is written at quality 100. The same
                        // bitmap is also inserted into MediaStore, and only that MediaStore URI is
                        // attached to the share intent.
                        fos = new FileOutputStream(Environment.getExternalStorageDirectory().getAbsolutePath() + FLIGHT_DETAILS_SCREENSHOT_IMAGE);
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                        String imageUri = MediaStore.Images.Media.insertImage(getContentResolver(), bitmap, "cyvarix", null);
                        final Intent intent = new Intent(Intent.ACTION_SEND);

                        String complexSubject = activity.getText(R.string.myflightEmailSubject) + " " + activity.getText(R.string.app_name);
                        Tools.debug(activity, "subject message: " + complexSubject);
                        intent.putExtra(Intent.EXTRA_SUBJECT, complexSubject);
                        intent.putExtra(Intent.EXTRA_TEXT, "cyvarix flight details.");
                        intent.setType("image/jpeg");
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        Uri pictures = Uri.parse(imageUri);
                        intent.putExtra(Intent.EXTRA_STREAM, pictures);
                        activity.startActivity(Intent.createChooser(intent, "cyvarix"));
                    } catch (Exception e) {
                        Tools.error(activity, e.getMessage(), e);
                    } finally {
                        // Runs whether sharing succeeded or failed, so the loader is always hidden
                        // and the email button is always shown again.
                        try {
                            if (fos != null) {
                                fos.flush();
                                fos.close();
                            }
                        } catch (IOException e) {
                            Tools.error(activity, e.getMessage(), e);
                        }
                        activity.runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                findViewById(R.id.loader).setVisibility(View.GONE);
                                v.setVisibility(View.VISIBLE);
                            }
                        });
                    }
                }
            }).start();
        }
    };

    private View.OnClickListener fareBreakDownClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (detailsPlistHelper == null || detailsPlistHelper.getFlightDetails() == null) return; // details not loaded yet
            ((CyvarixApplication) getApplication()).setFlightDetails(detailsPlistHelper.getFlightDetails());
            // The details travel to the next screen through CyvarixApplication, set just above,
            // not through intent extras.
            Intent intent = new Intent(activity, FlightDetailsPriceAnalysisActivity.class);
            startActivity(intent);
            Tools.trackEvent(GoogleEventsEnum.flight.name(), GoogleEventsEnum.priceBreakdown.name(), GoogleEventsEnum.show.name(), this);
        }
    };
    private View.OnClickListener termsOfFareClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (detailsPlistHelper == null || detailsPlistHelper.getFlightDetails() == null) return; // details not loaded yet
            ((CyvarixApplication) getApplication()).setFlightDetails(detailsPlistHelper.getFlightDetails());
            // Same hand-off as the fare breakdown: the details go through CyvarixApplication.
            Intent intent = new Intent(activity, FlightDetailsTermOfFareActivity.class);
            startActivity(intent);
        }
    };

    /**
     * Prepares the parameters of the request to be sent for parsing.
     */
    private List<RequestDict> prepareRequestDict(int flightId) {
        // The request carries a single entry, the flight id under the key "id".
        List<RequestDict> requestDictList = new ArrayList<RequestDict>();
        requestDictList.add(new RequestDict("id", flightId, String.class));
        return requestDictList;
    }

    /**
     * Is the callback method which is invoked when the parser
     * finish with the parsing of the data.
     */
    private void handleFlightDetailsParserCallback(String... objects) {
        // Scans the parser messages in order. The first message equal to the SESSION_EXPIRED or
        // GENERAL_ERROR code stops the scan, shows its toast and closes the screen with
        // KILL_ACTIVITY. Messages matching neither code are only logged, and an empty array leaves
        // the screen open.
        boolean hasError = false;
        for (String message : objects) {
            Log.d(this.getClass().getName(), "message: " + message);
            if (message.equals(String.valueOf(ResultCodes.SESSION_EXPIRED))) {
                hasError = true;
                Toast.makeText(activity, R.string.sessionExpired, Toast.LENGTH_LONG).show();
                break;
            } else if (message.equals(String.valueOf(ResultCodes.GENERAL_ERROR))) {//general error.
                hasError = true;
                Toast.makeText(activity, "General error!", Toast.LENGTH_LONG).show();
                break;
            }
        }

        if (hasError) {
            setResult(KILL_ACTIVITY, getIntent());
            finish();
        }


    }

    /**
     * Stores the details on the application for PassengerDetailsActivity to read, then starts it
     * with request code 20.
     */
    public void moveOn(FlightDetails flightData) {
        ((CyvarixApplication) getApplication()).setFlightDetails(flightData);
        Intent intent = new Intent(activity, PassengerDetailsActivity.class);
        startActivityForResult(intent, 20);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Compares the request code with RESULT_FIRST_USER (value 1). On a match it shows the
        // email button again and hides the loader.
        if (requestCode == Activity.RESULT_FIRST_USER) {
            findViewById(R.id.emailFlightDetailButton).setVisibility(View.VISIBLE);
            findViewById(R.id.loader).setVisibility(View.GONE);
        }
    }

    @Override
    public Activity getCurrentActivity() {
        return this;
    }


}
