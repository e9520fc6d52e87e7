package gr.cyvarix.activities;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.gesture.Gesture;
import android.gesture.GestureOverlayView;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;

import com.cyvarix.activities.R;

import gr.cyvarix.activities.interfaces.DontCloseActivityOnNetworkIssue;
import gr.cyvarix.commons.CommonCallback;
import gr.cyvarix.commons.calendar.CommonCalendar;
import gr.cyvarix.tools.Tools;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * Month calendar with previous/next buttons and an optional date picker. Picking a date finishes
 * with result code 11 and the date in the "calendarSelectedDate" extra as dd/MM/yyyy.
 */
public class CalendarActivity extends DefaultActivity implements GestureOverlayView.OnGesturePerformedListener, DontCloseActivityOnNetworkIssue {

	/**
	 * The commonCalendar. Handles user selected dates.
	 */
	CommonCalendar commonCalendar;
	/**
	 * This activity.
	 */
	Activity context = this;
	/**
	 * Calendar label.
	 */
	TextView calendarLabel;
	/**
	 * Pervious button.
	 */
	View prevButton;
	/**
	 * Next button.
	 */
	View nextButton;
	
	@Override
	public Activity getCurrentActivity() {
		return this;
	}
	
	@Override
	public void init(Bundle savedInstanceState) {
		initApplication();
		// The layout must be set before any findViewById call below, or they all return null.
		setContentView(R.layout.calendar);
		
		// Calendar date label
		calendarLabel = (TextView) findViewById(R.id.month_label);
		
		// Prepare calendar
		commonCalendar = initCalendarWidget();
		
		// Prepare calendar label
		calendarLabel.setText(prepareMonths()[commonCalendar
				.getCalendar().get(Calendar.MONTH)]
				+ " "
				+ commonCalendar.getCalendar().get(
						Calendar.YEAR));
		
		// Checks if the calendar selector is disabled
		if (!getIntent().getBooleanExtra("disableCalendarDialog", false)) {
			// Prepare datepicker button's listener
			prepareCalendarDatePicketListener();

			// Show the datepicker button
			findViewById(R.id.calendar_datepicker).setVisibility(View.VISIBLE);
			// Reached unless the "disableCalendarDialog" extra is true; an absent extra or no
			// extras at all show the picker.
			findViewById(R.id.calendar_datepicker).setOnClickListener(
					datepickerClickListener);
		}
		// Previous button
		prevButton = findViewById(R.id.decrease_calendar);
		// Next button
		nextButton = findViewById(R.id.increase_calendar);
		// Prepare previous calendar button
		preparePrevButton(commonCalendar, calendarLabel);
		// Prepare next calendar button
		prepareNextButton(commonCalendar, calendarLabel);
	}
	
	/**
	 * When clicking on the calendar, it shows the datepicker.
	 */
	private void prepareCalendarDatePicketListener() {
		// The month label opens the same picker as the datepicker button.
		calendarLabel.setOnClickListener(datepickerClickListener);
	}

	/**
	 * <item>1. Calendar date selector</item>
	 * 
	 * @param id
	 *            the dialog id.
	 * @return the dialog. Default is null.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		// Only id 0 is handled; any other id returns null. showDialog creates a dialog once per id
		// and reuses it, so the picker's initial date is taken from startDate only on first use.
		Dialog dialog = null;
		switch (id) {

		// Calendar date selector
		case DATE_DIALOG_ID:
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(commonCalendar.startDate);
			dialog = new DatePickerDialog(this,
					new DatePickerDialog.OnDateSetListener() {
						@Override
						public void onDateSet(DatePicker view, final int year,
								int monthOfYear, int dayOfMonth) {

							// Starts from now and replaces only year, month and day, so the time
							// of day is the current time.
							Calendar calendar = Calendar.getInstance();
							calendar.set(Calendar.YEAR, year);
							calendar.set(Calendar.MONTH, monthOfYear);
							calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);

							// Set selected date
							commonCalendar.startDate = calendar.getTime();
							Log.d(getClass().getName(), " calendar.getTime: "
									+ Tools.formateDateToNiceView(calendar
											.getTime()));

							// Recreate the calendar
							commonCalendar.initCalendar();

							// Change calendar label
							calendarLabel.setText(prepareMonths()[commonCalendar
									.getCalendar().get(Calendar.MONTH)]
									+ " "
									+ commonCalendar.getCalendar().get(
											Calendar.YEAR));

							// The date is put into this activity's own launching intent, which is
							// then returned as the result.
							Activity activity = context;
							Intent intent = activity.getIntent();
							// monthOfYear is zero-based, so a picked month of 2 is written as
							// "03".
							intent.putExtra("calendarSelectedDate",
									new SimpleDateFormat("dd/MM/yyyy")
											.format(calendar.getTime()));
							// Result code 11 tells the caller a date was picked; the activity
							// closes right away.
							activity.setResult(CALENDAR_RESULT, intent);
							activity.finish();

						}
					}, calendar.get(Calendar.YEAR),
					calendar.get(Calendar.MONTH),
					calendar.get(Calendar.DAY_OF_MONTH));
			break;
		default:
			dialog = null;
		}
		return dialog;
	}

	/**
	 * Initiate the calendar.
	 * 
	 * @return the calendar object
	 */
	private CommonCalendar initCalendarWidget() {
		// All bounds and callbacks are set before initCalendar at the end so the first render sees
		// them.
		final CommonCalendar commonCalendar = (CommonCalendar) findViewById(R.id.calendar);

		commonCalendar.setPrevButton(findViewById(R.id.decrease_calendar));
		commonCalendar.setNextButton(findViewById(R.id.increase_calendar));
		commonCalendar.setParentActivity(this);
		commonCalendar.setAfterDatePopulated(new CommonCallback<Void>() {

			@Override
			public void onCallBack(Void... t) {
				// Hides the loader that the previous/next buttons show, once the new month's dates
				// are filled in.
				findViewById(R.id.loader).setVisibility(View.GONE);
			}

		});

		// The start date is applied only when day, month and year extras are all present.
		Calendar calendarStartDate = initCalendarStartDate();
		if (calendarStartDate != null) {
			commonCalendar.setStartDate(calendarStartDate.getTime());
		}

		Calendar minCalendar = initMinCalendarDate();
		if (minCalendar != null) {
			commonCalendar.setMinimumDate(minCalendar.getTime());
		} else {
			// An explicit null leaves the calendar with no lower bound.
			commonCalendar.setMinimumDate(null);
		}

		Calendar maxCalendar = initMaxCalendarDate();
		if (maxCalendar != null) {
			commonCalendar.setMaximumDate(maxCalendar.getTime());
		} else {
			commonCalendar.setMaximumDate(null);
		}

		commonCalendar.setNextMonthCallBack(nextMonthCallBack);
		commonCalendar.setPreMonthCallBack(preMonthCallBack);

		// Must run last; it builds the grid from the values set above.
		commonCalendar.initCalendar();
		return commonCalendar;
	}

	/**
	 * Gets the selected minimum date. In case it is --/--/---- then the min
	 * date is not set.
	 * 
	 * @return the min calendar date.
	 */
	private Calendar initMinCalendarDate() {
		// Returns null unless all three extras are present. A partial date never sets a bound.
		boolean dateIsSet = false;
		boolean monthIsSet = false;
		boolean yearIsSet = false;
		// Starts as today, so fields without an extra keep today's values until the all-set check
		// discards them.
		Calendar calendar = Calendar.getInstance();
		// Gets the intent.
		Intent intent = getIntent();
		// Sets the day, month and year
		if (intent.getExtras() != null) {
			if (intent.getExtras().containsKey("calendarMinDate")) {
				// Calendar is lenient by default, so an out-of-range day rolls over. For example,
				// day 31 with month 1 (zero-based February) lands in March.
				calendar.set(Calendar.DAY_OF_MONTH, intent.getExtras().getInt(
						"calendarMinDate"));
				dateIsSet = true;
			}
			if (intent.getExtras().containsKey("calendarMinMonth")) {
				calendar.set(Calendar.MONTH, intent.getExtras().getInt(
						"calendarMinMonth"));
				monthIsSet = true;
			}
			if (intent.getExtras().containsKey("calendarMinYear")) {
				calendar.set(Calendar.YEAR, intent.getExtras().getInt(
						"calendarMinYear"));
				yearIsSet = true;
			}
		}
		// Logged before the all-set check, so it may print today's date with only some fields
		// replaced.
		Log.d(getClass().getName(),
				"calendar min date: "
						+ Tools.formateDateToNiceView(calendar.getTime()));
		if (dateIsSet && monthIsSet && yearIsSet) {
			// Cut to midnight so the whole minimum day stays selectable.
			calendar.set(Calendar.HOUR_OF_DAY, 0);
			calendar.set(Calendar.MINUTE, 0);
			calendar.set(Calendar.SECOND, 0);
			calendar.set(Calendar.MILLISECOND, 0);
		} else {
			calendar = null;
		}
		return calendar;
	}

	/**
	 * Gets the selected start date. In case it is --/--/---- then the start date
	 * is not set.
	 * 
	 * @return the start calendar date.
	 */
	private Calendar initCalendarStartDate() {

		boolean dateIsSet = false;
		boolean monthIsSet = false;
		boolean yearIsSet = false;

		// Time of day stays at the current time. Only the date fields come from the extras.
		Calendar calendar = Calendar.getInstance();
		// Gets the intent.
		Intent intent = getIntent();
		// Sets the day, month and year
		if (intent.getExtras() != null) {
			if (intent.getExtras().containsKey("calendarStartDay")) {
				calendar.set(Calendar.DAY_OF_MONTH, intent.getExtras().getInt(
						"calendarStartDay"));
				dateIsSet = true;
			}
			if (intent.getExtras().containsKey("calendarStartMonth")) {
				calendar.set(Calendar.MONTH, intent.getExtras().getInt(
						"calendarStartMonth"));
				monthIsSet = true;
			}
			if (intent.getExtras().containsKey("calendarStartYear")) {
				calendar.set(Calendar.YEAR, intent.getExtras().getInt(
						"calendarStartYear"));
				yearIsSet = true;
			}
		}
		if (dateIsSet && monthIsSet && yearIsSet) {
			Log.d(getClass().getName(),
					"calendar start date: "
							+ Tools.formateDateToNiceView(calendar.getTime()));
		} else {
			calendar = null;
		}
		return calendar;

	}

	/**
	 * Gets the selected maximum date. In case it is --/--/---- then the max
	 * date is not set.
	 * 
	 * @return the max calendar date.
	 */
	private Calendar initMaxCalendarDate() {
		boolean dateIsSet = false;
		boolean monthIsSet = false;
		boolean yearIsSet = false;
		// Same all-three rule as the minimum, but the time of day is left as the current time.
		Calendar calendar = Calendar.getInstance();

		Intent intent = getIntent();
		if (intent.getExtras() != null
				&& intent.getExtras().containsKey("calendarMaxDate")) {
			calendar.set(Calendar.DAY_OF_MONTH, intent.getExtras().getInt(
					"calendarMaxDate"));
			dateIsSet = true;
		}
		if (intent.getExtras() != null
				&& intent.getExtras().containsKey("calendarMaxMonth")) {
			calendar.set(Calendar.MONTH, intent.getExtras().getInt(
					"calendarMaxMonth"));
			monthIsSet = true;
		}
		if (intent.getExtras() != null
				&& intent.getExtras().containsKey("calendarMaxYear")) {
			calendar.set(Calendar.YEAR, intent.getExtras()
					.getInt("calendarMaxYear"));
			yearIsSet = true;
		}
		if (dateIsSet && monthIsSet && yearIsSet) {
			Log.d(getClass().getName(),
					"calendar max date: "
							+ Tools.formateDateToNiceView(calendar.getTime()));
		} else {
			calendar = null;
		}
		return calendar;
	}

	/**
	 * Initialize the next button.
	 * 
	 * @param calendar
	 *            the calendar
	 * @param calLabel
	 *            the label
	 */
	private void prepareNextButton(final CommonCalendar calendar,
			TextView calLabel) {
		nextButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Shown before the month change; the afterDatePopulated callback hides it again.
				findViewById(R.id.loader).setVisibility(View.VISIBLE);
				calendar.nextMonth();
			}
		});
	}

	/**
	 * Initialize the previous button.
	 * 
	 * @param calendar
	 *            the calendar
	 * @param calLabel
	 *            the label
	 */
	private void preparePrevButton(final CommonCalendar calendar,
			TextView calLabel) {
		prevButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				findViewById(R.id.loader).setVisibility(View.VISIBLE);
				calendar.prevMonth();
			}
		});
	}

	/**
	 * Prepare months.
	 * 
	 * @return the String array
	 */
	private String[] prepareMonths() {
		// Indexes match Calendar.MONTH, which is zero-based: 0 is January, 11 is December.
		String[] months = new String[12];
		months[0] = getResources().getString(R.string.jan);
		months[1] = getResources().getString(R.string.feb);
		months[2] = getResources().getString(R.string.mar);
		months[3] = getResources().getString(R.string.apr);
		months[4] = getResources().getString(R.string.may);
		months[5] = getResources().getString(R.string.jun);
		months[6] = getResources().getString(R.string.jul);
		months[7] = getResources().getString(R.string.aug);
		months[8] = getResources().getString(R.string.sep);
		months[9] = getResources().getString(R.string.oct);
		months[10] = getResources().getString(R.string.nov);
		months[11] = getResources().getString(R.string.dec);

		return months;
	}

	/**
	 * The calendar next month callback. It changes the calendar month label.
	 */
	CommonCallback<Void> nextMonthCallBack = new CommonCallback<Void>() {

		@Override
		public void onCallBack(Void... t) {
			// runOnUiThread lets this callback be invoked from any thread while the label is still
			// only touched on the UI thread.
			context.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					calendarLabel.setText(prepareMonths()[commonCalendar
							.getCalendar().get(Calendar.MONTH)]
							+ " "
							+ commonCalendar.getCalendar().get(Calendar.YEAR));

				}
			});
		}
	};

	/**
	 * The calendar previous month callback. It change the calendar month label.
	 */
	CommonCallback<Void> preMonthCallBack = new CommonCallback<Void>() {

		@Override
		public void onCallBack(Void... t) {
			context.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					calendarLabel.setText(prepareMonths()[commonCalendar
							.getCalendar().get(Calendar.MONTH)]
							+ " "
							+ commonCalendar.getCalendar().get(Calendar.YEAR));
				}
			});

		}
	};

	/**
	 * The datepicket listener. Shows the calendar picker dialog.
	 */
	View.OnClickListener datepickerClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Id 0 is the date picker case in onCreateDialog.
			CalendarActivity.this.showDialog(DATE_DIALOG_ID);
		}
	};

	@Override
	public void onGesturePerformed(GestureOverlayView overlay,
			Gesture gesture) {
		// Gestures are only logged; they do not change the month.
		Tools.debug(this, "Moving...");
	}
}
