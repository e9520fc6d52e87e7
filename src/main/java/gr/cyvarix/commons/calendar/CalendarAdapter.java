/*
 * Renders each CalendarModel as one grid cell and turns a tap on a selectable day into the
 * Activity's result. getView resets a recycled cell, greys days before the minimum, blackens today
 * and shades weekend columns. Through prepareCalendarCell it attaches a click listener only to
 * in-range day cells. That listener records the cell via onCellClicked, writes its date as
 * dd/MM/yyyy under calendarSelectedDate into the Activity's intent, sets CALENDAR_RESULT and
 * finishes, so the context must be an Activity.
 */
package gr.cyvarix.commons.calendar;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvarix.activities.R;

import gr.cyvarix.Constants;
import gr.cyvarix.tools.Tools;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class CalendarAdapter extends ArrayAdapter<CalendarModel> implements Constants {

	Context context;

	List<CalendarModel> calendarModels;

	Date minDate;

	Date maxDate;

	private static final int SUNDAY = 1;
	private static final int SATURDAY = 7;

	CalendarModel selectedDate;
	/**
	 * mindate and maxDate may be null, meaning no bound on that side.
	 */
	public CalendarAdapter(Context context, int resource, List<CalendarModel> objects, Date mindate, Date maxDate) {
		super(context, resource, objects);
		this.calendarModels = objects;
		this.context = context;
		minDate = mindate;
		this.maxDate = maxDate;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View view = convertView;
		if (view == null) {
			LayoutInflater vi = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = vi.inflate(R.layout.calendar_row, null);
		}

		if (calendarModels != null && !calendarModels.isEmpty() && calendarModels.get(position) != null) {
			CalendarModel calendarModel = calendarModels.get(position);
			TextView textView = (TextView) view.findViewById(R.id.calendar_text);
			textView.setText(calendarModels.get(position).getLabel());
			// A recycled cell gets the row layout's colours back and loses its old listener.
			textView.setTextColor(Color.rgb(0, 52, 156));
			view.setBackgroundColor(Color.WHITE);
			view.setOnClickListener(null);
			view.setClickable(false);

			if (!calendarModel.isTitleCell()) {
				Calendar c = Calendar.getInstance();
				c.setTime(calendarModel.getDate());

				// Dates are compared as instants, so a cell that falls even minutes before minDate
				// is greyed.
				if (minDate != null && c.getTime().before(minDate)) {
					Log.d(getClass().getName(), "is before: " + calendarModel.getDay());
					textView.setTextColor(Color.rgb(226, 226, 226));
				} else if ( isToday(calendarModel.getDate())) {
					textView.setTextColor(Color.BLACK);
					prepareTodayDate(calendarModel, textView);
				}

				prepareCalendarCell(calendarModel, view, textView);
			}

			// Header cells are shaded too, since they carry weekday values. Blank padding cells
			// carry weekday 0 and never are.
			if (calendarModel.getWeekday() == SATURDAY || calendarModel.getWeekday() == SUNDAY) {
				view.setBackgroundColor(Color.rgb(241, 241, 241));
			}
		}
		
		return view;
	}

	/**
	 * Header cells and cells without a date are never out of range, and a null bound is skipped.
	 */
	private boolean dateIsOutOfRange(CalendarModel calendarModel) {
		boolean result = false;
		
		if (!calendarModel.isTitleCell() && calendarModel.getDate()!=null) {

			Date date = calendarModel.getDate();
			
			if(minDate !=null && date.before(minDate)){
				result=true;
			}
			else if(maxDate !=null && date.after(maxDate)){
				result=true;
			}
		}
		return result;
	}

	private void prepareTodayDate(CalendarModel calendarModel, TextView textView) {
		if (isToday(calendarModel.getDate()) && !dateIsOutOfRange(calendarModel)) {
			textView.setTextColor(Color.BLACK);
		}
	}

	private void prepareCalendarCell(final CalendarModel calendarModel, View view, final View textView) {
		LinearLayout layout = (LinearLayout) view.findViewById(R.id.calender_model_container);

		// Out-of-range cells and the blank cells before the 1st (day 0) get no listener, so they
		// cannot be selected.
		if (!dateIsOutOfRange(calendarModel) && calendarModel.getDay() > 0) {

			layout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View clickedView) {
					Tools.debug(CalendarAdapter.this, "selected date: " + Tools.parseDateToString(calendarModel.getDate()));

					onCellClicked(calendarModel, textView);
					
					// here we set the return data.
					Activity activity = ((Activity) CalendarAdapter.this.context);
					Intent intent = activity.getIntent();
					// For example, day 5 of month 3 is written as 05/03 followed by the four-digit
					// year.
					intent.putExtra("calendarSelectedDate", 
							new SimpleDateFormat("dd/MM/yyyy").format(selectedDate.getDate()));
					activity.setResult(CALENDAR_RESULT,intent);
					activity.finish();
				}
			});
		}
	}

	/**
	 * The click listener reads selectedDate right after this call, so an override must still set
	 * it.
	 */
	protected void onCellClicked(CalendarModel calendarModel, View view) {
		selectedDate = calendarModel;
	}

	/**
	 * Same bounds test as dateIsOutOfRange but for a bare date; a null date counts as in range.
	 */
	public boolean dayIsOutOfRange(Date date) {
		boolean result = false;
		
		if(date!=null){
			
			if(maxDate !=null && date.after(maxDate)){
				result=true;
			}
			
			if(minDate !=null && date.before(minDate)){
				result=true;
			}
		}
		return result;
	}

	/**
	 * Matches year, month and day of month in the default time zone, ignoring the time of day.
	 */
	public boolean isToday(Date date) {
		boolean result= false;
		Calendar targettedDate = Calendar.getInstance();
		targettedDate.setTime(date);
		
		Calendar todayCalendar = Calendar.getInstance();
		todayCalendar.setTime(new Date());
		
		
		
		if(targettedDate.get(Calendar.YEAR) == todayCalendar.get(Calendar.YEAR) && 
				targettedDate.get(Calendar.MONTH) == todayCalendar.get(Calendar.MONTH) &&
				targettedDate.get(Calendar.DAY_OF_MONTH) == todayCalendar.get(Calendar.DAY_OF_MONTH)){
			result=true;
		}
		return result;
	}
}
