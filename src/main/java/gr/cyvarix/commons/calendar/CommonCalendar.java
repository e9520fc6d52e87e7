/*
 * Shows one month as a seven-column GridView and moves between months on horizontal swipes, within
 * optional minimum and maximum dates. prepareCalendarDate builds the cells (seven weekday headers,
 * blanks back to Monday, one cell per day) and posts a new CalendarAdapter, then
 * afterDatePopulated, to the UI thread. onTouchEvent calls nextMonth or prevMonth, which work on a
 * new thread under monthLock. They compute the neighbouring month, check the bound, rebuild the
 * cells, replace the shown calendar and run their callback. The context must be an Activity, and
 * the parent activity and both buttons must be set before any month change that has a callback.
 */
package gr.cyvarix.commons.calendar;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.GridView;

import com.cyvarix.activities.R;

import gr.cyvarix.commons.CommonCallback;
import gr.cyvarix.tools.Tools;

import java.util.Calendar;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.locks.ReentrantLock;

public class CommonCalendar extends GridView {

	/**
	 * The month being shown, kept on its 1st between month changes; read and replaced by nextMonth
	 * and prevMonth.
	 */
	private Calendar calendar;

	private Context context;

	private String minDate;

	private String maxDate;

	/**
	 * The bounds come from the minDate and maxDate attributes or from the setters, and null means
	 * unbounded. The adapter copies them when it is built, so a change shows in the grid only
	 * after the next rebuild.
	 */
	public Date maximumDate;

	public Date minimumDate;

	private List<CalendarModel> calendarModels;

	private float initialX = 0;

	private float initialY = 0;

	/**
	 * Raw movement of the last completed touch, reset on each ACTION_DOWN.
	 */
	public float deltaX = 0;

	public float deltaY = 0;

	private AttributeSet attrs;
	
	CommonCallback<Void> nextMonthCallBack;
	
	CommonCallback<Void> preMonthCallBack;
	
	CommonCallback<Void> afterDatePopulated;
	
	public Date startDate;
	
	private View prevButton;
	
	private View nextButton;
	
	CalendarAdapter calendarAdapter;
	
	private Activity parentActivity;
	
	/** Held by each month change from reading the shown month until the new one is set. */
	private final ReentrantLock monthLock = new ReentrantLock();
	

	/**
	 * Each constructor reads the attributes and builds the start month at once. startDate is still
	 * null at this point, so that is the current month.
	 */
	public CommonCalendar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		this.attrs = attrs;

		initWidget();

	}

	public CommonCalendar(Context context) {
		super(context);
		this.context = context;
		initWidget();
	}

	public CommonCalendar(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		this.attrs = attrs;

		initWidget();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		synchronized (event) {
			try {
				// Waits up to 16 ms on the event's monitor; an interrupt skips the swipe check,
				// but the event still reaches the grid.
				event.wait(16);

				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					deltaX = deltaY = 0;
					initialX = event.getRawX();
					initialY = event.getRawY();
				}

				if (event.getAction() == MotionEvent.ACTION_UP) {
					deltaX = event.getRawX() - initialX;
					deltaY = event.getRawY() - initialY;

					// Only a mostly horizontal move past the touch slop is a swipe: rightward goes to
					// prevMonth, leftward to nextMonth. Taps and vertical drags are left to the grid.
					boolean swipe = Math.abs(deltaX) > Math.max(Math.abs(deltaY), ViewConfiguration.get(context).getScaledTouchSlop());
					// Example: deltaX -120, deltaY 30, slop 24. Since 120 exceeds 30, this is a
					// leftward swipe and nextMonth runs.
					if (swipe && deltaX > 0) {
						Tools.debug(this, "Swipping right");
						prevMonth();
					} else if (swipe) {
						Tools.debug(this, "Swipping left");
						nextMonth();
					}
				}

			} catch (InterruptedException e) {
			}
			return super.onTouchEvent(event);
		}
	}

	private void initAttributes() {
		if (attrs != null) {
			TypedArray a = this.context.obtainStyledAttributes(attrs, R.styleable.CommonCalendar);

			minDate = a.getString(R.styleable.CommonCalendar_minDate);
			maxDate = a.getString(R.styleable.CommonCalendar_maxDate);

			minimumDate = Tools.parseStringToDate(minDate);
			maximumDate = Tools.parseStringToDate(maxDate);
			// A TypedArray must be recycled once read.
			a.recycle();

		}
	}

	/**
	 * Returns at once. The month change, bound check and nextMonthCallBack happen later on a
	 * background thread, so the callback does not run on the UI thread.
	 */
	public void nextMonth() {

		new Thread(new Runnable() {

			@Override
			public void run() {

				monthLock.lock();
				try {
					Thread.sleep(20);

					Calendar calendar = Calendar.getInstance();
					calendar.set(Calendar.DAY_OF_MONTH, 1);
					calendar.set(Calendar.MONTH, CommonCalendar.this.calendar.get(Calendar.MONTH));
					calendar.set(Calendar.YEAR, CommonCalendar.this.calendar.get(Calendar.YEAR));
					
					// Copies the shown calendar, day and time of day included; since that sits on
					// the 1st, adding a month gives the 1st of the next month.
					calendar.setTime(CommonCalendar.this.calendar.getTime());

					calendar.add(Calendar.MONTH, 1);

					// Example: with the maximum on the 20th of June, the 1st of June passes and
					// the 1st of July is refused, leaving the grid unchanged.
					if (!isAfterMaxDate(calendar)) {

						prepareCalendarDate(calendar);
						CommonCalendar.this.calendar = calendar;
						
						if(nextMonthCallBack != null){
							nextMonthCallBack.onCallBack();
							// The buttons are refreshed only when a callback is set.
							fixNextPrevButtons();
						}
					}
				} catch (Exception e) {
					Log.e(getClass().getName(), e.getMessage(), e);
				} finally {
					monthLock.unlock();
				}

			}
		}).start();

	}

	/**
	 * Like nextMonth, but one month back and checked against the minimum; preMonthCallBack also
	 * runs off the UI thread.
	 */
	public void prevMonth() {

		new Thread(new Runnable() {

			@Override
			public void run() {

				monthLock.lock();
				try {

					Thread.sleep(20);
					Calendar calendar = Calendar.getInstance();
					// Starting from the current time, setting the day to 1 keeps a 31st from
					// spilling past a shorter target month.
					calendar.set(Calendar.DAY_OF_MONTH, 1);

					calendar.set(Calendar.MONTH, CommonCalendar.this.calendar.get(Calendar.MONTH));
					calendar.set(Calendar.YEAR, CommonCalendar.this.calendar.get(Calendar.YEAR));
					
					calendar.add(Calendar.MONTH, -1);

					// Example: a minimum on the 15th of March gives a limit of the 15th of
					// February, so the 1st of February is refused and the 1st of March passes.
					if (!isBeforMinDate(calendar)) {

						prepareCalendarDate(calendar);
						CommonCalendar.this.calendar = calendar;
						if(preMonthCallBack!=null){
							preMonthCallBack.onCallBack();
							fixNextPrevButtons();
						}
						
					}
				} catch (Exception e) {
					Log.e(getClass().getName(),e.getMessage(),e);
				} finally {
					monthLock.unlock();
				}
			}
		}).start();

	}
	
	/**
	 * Posts to the parent activity, so the month-change threads can call it; setParentActivity,
	 * setPrevButton and setNextButton must be done first.
	 */
	public void fixNextPrevButtons(){
		getParentActivity().runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				if(isMinLastDate()){
					getPrevButton().setVisibility(View.GONE);
				}else{
					getPrevButton().setVisibility(View.VISIBLE);
				}
				
				if(isMaxLastDate()){
					getNextButton().setVisibility(View.GONE);
				}else{
					getNextButton().setVisibility(View.VISIBLE);
				}
			}
		});
	}

	/**
	 * True when the shown month is at or past the maximum's month and at or past its year, with
	 * each field compared on its own.
	 */
	public boolean isMaxLastDate() {
		boolean result=false;
		if(maximumDate!=null){
			Calendar c = Calendar.getInstance();
			c.setTime(maximumDate);
			
			if(calendar.get(Calendar.MONTH)>= c.get(Calendar.MONTH) && calendar.get(Calendar.YEAR) >= c.get(Calendar.YEAR)){
				result=true;
			}
		}
		return result;
	}

	/**
	 * True when the shown month is at or before the minimum's month and at or before its year,
	 * with each field compared on its own.
	 */
	public boolean isMinLastDate() {
		boolean result=false;
		if(minimumDate!=null){
			Calendar c = Calendar.getInstance();
			c.setTime(minimumDate);
			
			if(calendar.get(Calendar.MONTH) <= c.get(Calendar.MONTH) && calendar.get(Calendar.YEAR) <= c.get(Calendar.YEAR)){
				result=true;
			}
		}
		return result;
	}

	/**
	 * The limit is pushed back one month so that the month holding the minimum stays reachable,
	 * even though its 1st comes before the minimum.
	 */
	private boolean isBeforMinDate(Calendar calendar) {
		boolean result = false;
		if (minimumDate != null) {
			Calendar minDateCalendar = Calendar.getInstance();
			minDateCalendar.setTime(minimumDate);
			minDateCalendar.add(Calendar.MONTH, -1);

			if (calendar.before(minDateCalendar)) {
				result = true;
			}
		}
		return result;
	}

	/**
	 * Starts true and becomes false when there is no maximum or when the candidate comes before
	 * it.
	 */
	private boolean isAfterMaxDate(Calendar calendar) {
		boolean result = true;

		if (maximumDate != null) {
			Calendar maxDateCalendar = Calendar.getInstance();
			maxDateCalendar.setTime(maximumDate);

			if (calendar.before(maxDateCalendar)) {
				result = false;
			}
		} else {
			result = false;
		}
		return result;
	}

	/**
	 * Rebuilds calendarModels from scratch on the calling thread; only the adapter swap and the
	 * callback go to the UI thread. runOnUiThread runs them at once when called from the UI thread
	 * and otherwise queues them, in this order.
	 */
	private void prepareCalendarDate(Calendar calendar) {

		calendarModels = new LinkedList<CalendarModel>();
		prepareTitleCell();
		prepareLastMonthDates(calendar);

		prepareCalendarDates(calendar);
		// The UI task gets this month's list, not the field, which a later month change refills.
		final List<CalendarModel> models = calendarModels;

		((Activity) context).runOnUiThread(new Runnable() {

			@Override
			public void run() {
				calendarAdapter = new CalendarAdapter(context, R.layout.calendar_row, models, minimumDate, maximumDate);
				setAdapter(calendarAdapter);
			}
		});
		
		if(afterDatePopulated != null){
			((Activity) context).runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					afterDatePopulated.onCallBack();
				}
			});
		}
	}

	private void prepareCalendarDates(Calendar calendar) {

		// Rolling once per day wraps the calendar back to the 1st without changing the month: 30
		// rolls in a 30-day month leave it where it began, so getActualMaximum stays the same on
		// each pass.
		for (int i = 0; i < calendar.getActualMaximum(Calendar.DAY_OF_MONTH); i++) {
			CalendarModel calendarModel = initCalendarModel(calendar, i + 1);

			calendarModels.add(calendarModel);
			calendar.roll(Calendar.DATE, 1);
		}
	}

	/**
	 * This method fills the last month dates to fit the calendar.
	 * 
	 * @param calendar
	 */
	private void prepareLastMonthDates(Calendar calendar) {

		// DAY_OF_WEEK counts Sunday as 1 through Saturday as 7, and the grid starts on Monday. A
		// 1st on Wednesday (4) gives 4 - 2 = 2 blanks, a 1st on Monday gives none, and a 1st on
		// Sunday gives 7 - 1 = 6.
		int counter = calendar.get(Calendar.DAY_OF_WEEK);
		int counterControl = 1;
		
		if (counter == Calendar.SUNDAY) {
			counter = Calendar.SATURDAY;
		} else {
			counterControl = 2;
		}

		Log.d(getClass().getName(), "LastMonthDates counter: " + counter);

		for (int j = 0; j < counter - counterControl; j++) {

			// Blank cells get an empty label, weekday 0 and the date of the 1st.
			CalendarModel calendarModel = initCalendarModel(calendar, null);
			calendarModels.add(calendarModel);
		}
	}
	
	private void initWidget() {
		initAttributes();
		initCalendar();
	}
	
	/**
	 * Public so a caller can rebuild after setStartDate or changed bounds; it discards the shown
	 * calendar and starts again from getStartDate.
	 */
	public void initCalendar() {
		calendar = Calendar.getInstance();
		calendar.setTime(getStartDate());
		// the calendar must start on the first day of the month.
		calendar.set(Calendar.DAY_OF_MONTH, 1);
		prepareCalendarDate(calendar);
	}

	/**
	 * Seven header cells, Monday first. The last two carry Calendar.SUNDAY and Calendar.SATURDAY,
	 * which are the weekday values the adapter uses to shade weekend columns.
	 */
	private void prepareTitleCell() {
		
		CalendarModel monday = new CalendarModel();
		monday.setTitleCell(true);
		monday.setWeekday(Calendar.MONDAY);
		monday.setLabel("M");
		calendarModels.add(monday);
		
		CalendarModel tuesday = new CalendarModel();
		tuesday.setTitleCell(true);
		tuesday.setWeekday(Calendar.TUESDAY);
		tuesday.setLabel("T");
		calendarModels.add(tuesday);
		
		
		CalendarModel wednesday = new CalendarModel();
		wednesday.setTitleCell(true);
		wednesday.setWeekday(Calendar.WEDNESDAY);
		wednesday.setLabel("W");
		calendarModels.add(wednesday);
		
		
		CalendarModel thursday = new CalendarModel();
		thursday.setTitleCell(true);
		thursday.setWeekday(Calendar.THURSDAY);
		thursday.setLabel("T");
		calendarModels.add(thursday);
		
		
		CalendarModel friday = new CalendarModel();
		friday.setTitleCell(true);
		friday.setWeekday(Calendar.FRIDAY);
		friday.setLabel("F");
		calendarModels.add(friday);
		
		
		CalendarModel saturday = new CalendarModel();
		saturday.setTitleCell(true);
		saturday.setWeekday(Calendar.SUNDAY);
		saturday.setLabel("S");
		calendarModels.add(saturday);
		
		CalendarModel sunday = new CalendarModel();
		sunday.setWeekday(Calendar.SATURDAY);
		sunday.setTitleCell(true);
		sunday.setLabel("S");
		calendarModels.add(sunday);
	}

	/**
	 * A non-null labelValue makes a day cell labelled with the calendar's day of month; null makes
	 * a blank cell. getTime gives each cell its own Date, so later rolls of the calendar do not
	 * move it.
	 */
	private CalendarModel initCalendarModel(Calendar calendar, Integer labelValue) {

		CalendarModel calendarModel = new CalendarModel();

		if (labelValue != null) {
			calendarModel.setLabel(String.valueOf(calendar.get(Calendar.DAY_OF_MONTH)));
			calendarModel.setDay(labelValue);
			calendarModel.setWeekday(calendar.get(Calendar.DAY_OF_WEEK));
		} else {
			calendarModel.setLabel("");
			calendarModel.setWeekday(0);
		}

		calendarModel.setDate(calendar.getTime());

		return calendarModel;
	}
	
	public Calendar getCalendar() {

		return calendar;
	}

	/**
	 * Replaces the shown month without rebuilding the cells.
	 */
	public void setCalendar(Calendar calendar) {
		this.calendar = calendar;
	}

	public Date getMinimumDate() {
		return minimumDate;
	}

	public Date getMaximumDate() {
		return maximumDate;
	}

	public void setMinimumDate(Date minimumDate) {
		this.minimumDate = minimumDate;
	}

	public void setMaximumDate(Date maximumDate) {
		this.maximumDate = maximumDate;
	}
	
	/**
	 * When startDate is set, this also moves the shown calendar to it. When it is not, startDate
	 * is fixed to now, so later calls return that same moment.
	 */
	public Date getStartDate() {
		if(startDate!=null){
			calendar.setTime(startDate);
		}else{
			startDate = new Date();
		}
		return startDate;
	}
	
	public void setStartDate(Date startDate) {
		this.startDate = startDate;
	}
	
	public void setAfterDatePopulated(CommonCallback<Void> afterDatePopulated) {
		this.afterDatePopulated = afterDatePopulated;
	}
	
	public void setNextMonthCallBack(CommonCallback<Void> nextMonthCallBack) {
		this.nextMonthCallBack = nextMonthCallBack;
	}
	
	public void setPreMonthCallBack(CommonCallback<Void> preMonthCallBack) {
		this.preMonthCallBack = preMonthCallBack;
	}
	
	public void setPrevButton(View prevButton) {
		this.prevButton = prevButton;
	}
	
	public View getPrevButton() {
		return prevButton;
	}
	
	public void setNextButton(View nextButton) {
		this.nextButton = nextButton;
	}
	
	public View getNextButton() {
		return nextButton;
	}
	
	public void setParentActivity(Activity parentActivity) {
		this.parentActivity = parentActivity;
	}
	
	public Activity getParentActivity() {
		return parentActivity;
	}
}
