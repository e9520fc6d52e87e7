package gr.cyvarix.commons.calendar;

import java.util.Date;

/**
 * One cell of the month grid: a weekday title, a padding cell (weekday 0, empty label) or a day.
 * Title cells have no date.
 */
public class CalendarModel {

	private boolean titleCell;

	private int weekday;

	private String label;

	private int day;

	private Date date;

	public boolean isTitleCell() {
		return titleCell;
	}

	public void setTitleCell(boolean titleCell) {
		this.titleCell = titleCell;
	}

	public int getWeekday() {
		return weekday;
	}

	public void setWeekday(int weekday) {
		this.weekday = weekday;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public int getDay() {
		return day;
	}

	public void setDay(int day) {
		this.day = day;
	}

	public Date getDate() {
		return date;
	}

	public void setDate(Date date) {
		this.date = date;
	}

}
