/*
 * Collects an airline, a flight number and a departure date for a flight-status search. The date
 * starts as today and can be changed through CalendarActivity. Its result arrives in
 * onActivityResult and is passed to the callback built just before that launch. The airline is
 * picked in AirlineActivity through a static callback. The search button checks that an airline
 * was picked, builds the request parameters and runs FlightsStatusAsyncTask. Two date fields are
 * kept in step: a request-formatted string and a calendar string used for the label.
 */
package gr.cyvarix.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.cyvarix.activities.R;

import gr.cyvarix.commons.FlightStatusAirlineSelectorCallBack;
import gr.cyvarix.commons.calendar.CalendarCallBack;
import gr.cyvarix.commons.calendar.CalendarSupport;
import gr.cyvarix.db.model.Airline;
import gr.cyvarix.services.search.RequestDict;
import gr.cyvarix.task.FlightsStatusAsyncTask;
import gr.cyvarix.tools.Tools;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class FlightStatusActivity extends DefaultActivity implements CalendarSupport, View.OnClickListener {

    /**
     * The date in request format, sent as departureDate.
     */
    private String formattedDepartureDate;
    /**
     * The same date as produced by Tools.parseDateToString; the date_from label is filled by
     * parsing it back.
     */
    private String selectedCalendarDepartureDate;
    /**
     * The view that receives the picked date, also exposed through CalendarSupport.
     */
    View calendarTarget = null;
    CalendarCallBack calendarCallBack = null;
    /**
     * Set only by the airline selector callback; it stays null until then, which onClick checks.
     */
    private Airline selectedAirline=null;
    private Button searchButton = null;
    @Override
    public void init(Bundle savedInstanceState) {
        
        initApplication();
        setContentView(R.layout.flight_status);
        // Each init step looks up views, so all of them run after setContentView.
        initAirlineButton();
        initDateField();
        initSearchButton();
        
    }

    private void initSearchButton() {
        searchButton = (Button)findViewById(R.id.searchButton);
        searchButton.setOnClickListener(this);
        
    }

    private void initDateField() {
        initDefaultDates();
        View.OnClickListener dateFromClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                prepareDepartureDateButtonClick();
            }
        };
        findViewById(R.id.date_from_button).setOnClickListener(dateFromClick);
        findViewById(R.id.date_from).setOnClickListener(dateFromClick);
    }

    private void initDefaultDates() {
            Calendar departureCalendar = Calendar.getInstance();
            departureCalendar.setTime(new Date());
            String cookieDepDate = Tools.getCookie(this, "datepickerDepartureDate");
            String cookieDepDateText = Tools.getCookie(this, "datepickerDepartureText");
            String cookieArrDate = Tools.getCookie(this, "datepickerReturnDate");
            String cookieArrDateText = Tools.getCookie(this, "datepickerReturnText");
            if (false && cookieDepDateText != null && cookieArrDate != null && cookieArrDateText != null) {
                formattedDepartureDate = cookieDepDateText;
                selectedCalendarDepartureDate = cookieDepDate;
               
            } else {
                // Both date fields start from the current date, so the default departure is today.
                formattedDepartureDate = Tools.prepareRequestFormatDate(departureCalendar);
                selectedCalendarDepartureDate = Tools.parseDateToString(departureCalendar.getTime());
                Calendar returnCalendar = Calendar.getInstance();
                returnCalendar.setTime(departureCalendar.getTime());
                returnCalendar.add(Calendar.DATE, 2);
              
            }
            ((TextView) findViewById(R.id.date_from)).setText(Tools.formateDateToNiceViewMinimum(Tools.parseStringToDate(selectedCalendarDepartureDate)));
        }

    private void prepareDepartureDateButtonClick() {
        calendarTarget = findViewById(R.id.date_from);
        // A new callback is built on each click and kept in a field, so onActivityResult applies
        // the result to the target chosen by the latest click.
        calendarCallBack = new CalendarCallBack() {
            @Override
            public void onCallBack(Date date) {
                // The instanceof check guards setText, since setCalendarTarget can assign any
                // View.
                if (calendarTarget instanceof TextView) {
                    ((TextView) calendarTarget).setText(Tools.formateDateToNiceViewMinimum(date));
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTime(date);
                    formattedDepartureDate = Tools.prepareRequestFormatDate(calendar);
                    selectedCalendarDepartureDate = Tools.parseDateToString(date);
                    Log.d(getClass().getName(), "formattedDepartureDate: " + formattedDepartureDate);
                    calendar.add(Calendar.DATE, 3);
                }
            }
        };
        Intent intent = new Intent(this, CalendarActivity.class);
        Calendar departureDateCalendar = Calendar.getInstance();
        departureDateCalendar.setTime(new Date());
       

        intent.putExtra("disableCalendarDialog", new Boolean(true));
        // The minimum day is today's day of month minus one, so on the 1st it is 0. The month is
        // Calendar's zero-based value.
        intent.putExtra("calendarMinDate", departureDateCalendar.get(Calendar.DATE) - 1);
        intent.putExtra("calendarMinMonth", departureDateCalendar.get(Calendar.MONTH));
        intent.putExtra("calendarMinYear", departureDateCalendar.get(Calendar.YEAR));

        Calendar departureMaxDateCalendar = Calendar.getInstance();
        departureMaxDateCalendar.setTime(new Date());
        departureMaxDateCalendar.add(Calendar.MONTH, 1);
        // The maximum is one month ahead, with the day number plus three. Starting on the 10th
        // gives day 13 with next month's zero-based index.
        intent.putExtra("calendarMaxDate", departureMaxDateCalendar.get(Calendar.DATE) + 3);
        intent.putExtra("calendarMaxMonth", departureMaxDateCalendar.get(Calendar.MONTH));
        intent.putExtra("calendarMaxYear", departureMaxDateCalendar.get(Calendar.YEAR));

        // Request code 11 is not checked in onActivityResult, so any result with extras feeds the
        // current calendarCallBack.
        startActivityForResult(intent, 11);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
       
        super.onActivityResult(requestCode, resultCode, data);
        // no result data when the calendar is left without picking a date
        if (calendarCallBack != null && data != null && data.getExtras() != null) {
            Log.d(getClass().getName(), "selected calendar date: " + data.getExtras().getString("calendarSelectedDate"));
            // calendarSelectedDate is parsed with the same Tools.parseStringToDate used for the
            // default label.
            calendarCallBack.onCallBack(Tools.parseStringToDate(data.getExtras().getString("calendarSelectedDate")));
        }
        
    }

   
    private void initAirlineButton() {
       View view  = findViewById(R.id.airline_selector_button);
       view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FlightStatusAirlineSelectorCallBack callBack = new FlightStatusAirlineSelectorCallBack() {
                    
                    @Override
                    public void onCallBack(Airline airline) {
                       
                       ((TextView) findViewById(R.id.airline_selector)).setText(airline.getAirlineName());
                       selectedAirline = airline;
                    }
                };
                // Passed through a static field, so AirlineActivity can call back into this
                // instance with the chosen airline.
                AirlineActivity.flightStatusAirlineSelectorCallBack = callBack;
                Intent intent = new Intent(getCurrentActivity(),  AirlineActivity.class);
                intent.putExtra("maximimAirlineSelectionKey", 1);
                startActivity(intent);
            }
       });
        
    }

    @Override
    public Activity getCurrentActivity() {
        return this;
    }

    
    @Override
    public View getCalendarTarget() {
        return calendarTarget;
    }

    @Override
    public void setCalendarTarget(View calendarTarget) {
        this.calendarTarget = calendarTarget;
    }

    @Override
    public CalendarCallBack getCalendarCallBack() {
        return calendarCallBack;
    }

	/**
	 * Only the search button uses this listener; the date views have their own listener.
	 */
	@Override
	public void onClick(View v) {
		if (selectedAirline == null) {
			Toast.makeText(this, R.string.selectAirline, Toast.LENGTH_LONG).show();
			return;
		}
		// The task receives the application, this activity and the three request parameters, and
		// is started without arguments.
		new FlightsStatusAsyncTask(getApplication(), this, prepareDictParameters()).execute();
		
	}
	

	private List<RequestDict> prepareDictParameters() {
		List<RequestDict> dicts = new ArrayList<RequestDict>();
		// onClick asks for an airline first, so selectedAirline is set here.
		dicts.add(new RequestDict("airline", selectedAirline.getAilineCode(), String.class));
		// The flight number is taken from the field's current text; nothing here checks that it is
		// non-empty.
		dicts.add(new RequestDict("flightNumber", (((EditText)findViewById(R.id.flightNo)).getText()), String.class));
		// Holds today's date unless the calendar callback has replaced it.
		dicts.add(new RequestDict("departureDate", this.formattedDepartureDate, String.class));
		
		return dicts;
	}

}
