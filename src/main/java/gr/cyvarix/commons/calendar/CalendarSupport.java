/*
 * Contract for an object that exposes a CalendarCallBack and holds a target View with getter and
 * setter.
 */
package gr.cyvarix.commons.calendar;

import android.view.View;

public interface CalendarSupport {

	public CalendarCallBack getCalendarCallBack();

	public void setCalendarTarget(View view);

	public View getCalendarTarget();
}
