/*
 * Date-set listener that turns the picked day into both a Date and a day/month/year string, stores
 * them and passes them to the subclass's afterDateSet. Both getters return null until a date has
 * been picked.
 */
package gr.cyvarix.commons;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import gr.cyvarix.Constants;

import java.util.Calendar;
import java.util.Date;

public abstract class CommonDatepicketr implements DatePickerDialog.OnDateSetListener, Constants {
	
	protected String formattedSelectedDate;
	private Date selectedDate;
	Date startdate;
	
	public CommonDatepicketr(Date startdate) {
		this.startdate = startdate;
		selectedDate = null;
	}
	
	@Override
	public void onDateSet(DatePicker view, int year,
			int monthOfYear, int dayOfMonth) {	
		
		// Calendar.getInstance starts at now, and set leaves the hour, minute and second alone, so
		// the Date carries the current time of day.
		Calendar cal = Calendar.getInstance();
		cal.set(year, monthOfYear, dayOfMonth); //cal month = 0 to 11
		// No zero padding: day 5 with monthOfYear 2 gives 5/3/ followed by the year.
		formattedSelectedDate = String.valueOf(dayOfMonth)+"/"+String.valueOf(monthOfYear+1)+"/"+String.valueOf(year);
		selectedDate = cal.getTime();
		afterDateSet(selectedDate,formattedSelectedDate);
	}
	
	public String getFormattedSelectedDate() {
		return formattedSelectedDate;
	}

	public Date getSelectedDate() {
		return selectedDate;
	}

	public abstract void afterDateSet(Date selectedDate,String formattedSelectedDate);

}
