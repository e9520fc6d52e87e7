/*
 * Single-method callback interface that hands a Date to its implementer.
 */
package gr.cyvarix.commons.calendar;

import java.util.Date;

public interface CalendarCallBack {

	public void onCallBack(Date date);
}
