/*
 * Static helpers used across the app: reading the user's stored currency and adding it to request
 * parameters, turning streams into strings, files or byte arrays, unzipping, parsing and
 * formatting the dates and durations exchanged with a remote service, checking text, and sending
 * analytics on background threads. Nothing is kept between calls. Currency and cookie helpers read
 * through CyvarixFactory's per-context storage, and Market supplies the currency list and default.
 * The date helpers pair up: prepareRequestFormatDate writes yyyyMMdd dates, and the response
 * parsers read yyyyMMdd followed by T and an hhmmss time.
 */
package gr.cyvarix.tools;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;

import gr.cyvarix.Constants;
import gr.cyvarix.Market;
import gr.cyvarix.db.factory.CyvarixFactory;
import gr.cyvarix.db.model.UserProperties;
import gr.cyvarix.plist.Currency;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.lang.reflect.Method;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipInputStream;

import org.apache.http.message.BasicNameValuePair;

public class Tools implements Constants {

	/**
	 * Resolves the currency by trying, in order, the first stored user properties row, its
	 * currency code and a match in Market's list; failing any step falls back to Market's default.
	 */
	public static Currency getSelectedCurrency(Context context) {
		List<UserProperties> userProperties = CyvarixFactory
				.getInstance(context).getUserPropertiesSQLite()
				.getUserProperties();

		if (userProperties == null || userProperties.isEmpty()) {
			return Market.getInstance().getDefaultCurrency();
		}

		// Only the first row is consulted; any further rows are ignored.
		String defaultCarrencyCode = userProperties.get(0).getCurrency();
		if (defaultCarrencyCode == null
				|| defaultCarrencyCode.trim().equals("")) {
			return Market.getInstance().getDefaultCurrency();
		}

		// if there is already a selected currency then search in the
		// currencies to find it
		Currency[] currencies = Market.getInstance().getCurrencies();
		for (Currency currency : currencies) {
			// The stored code is trimmed but compared case-sensitively, so " EUR " matches a
			// currency coded "EUR" while "eur" falls through to the default.
			if (defaultCarrencyCode.trim().equals(currency.getCode())) {
				return currency;
			}
		}
		return Market.getInstance().getDefaultCurrency();
	}

	/**
	 * Uses reflection to call a method of an object by its name. If the
	 * method cannot be found or invoked, the exception is logged and
	 * <code>null</code> is returned.
	 */
	public static Object reflectMethod(Object object, String methodName) {
		Object result = null;

		try {
			// getMethod finds only public methods taking no parameters, inherited ones included;
			// anything else throws here and the result stays null.
			Method m = object.getClass().getMethod(methodName);

			// A void method or one returning null also gives null, so callers cannot tell that
			// apart from a failed lookup.
			result = m.invoke(object);
		} catch (Exception e) {
			Log.d(Tools.class.getName(), e.getMessage(), e);
		}
		return result;
	}

	/**
	 * Method for return the String for a specific InputStream.
	 * 
	 * @param inputStream
	 *            the inputStream.
	 * @return The String representation.
	 */
	public static String convertInpuStreamToString(final InputStream inputStream) {

		// Stays null when the stream is null or reading fails, so callers must check for null.
		String response = null;
		if (inputStream != null) {
			try {
				final int n = 1024;
				final char[] buffer = new char[n];
				final Writer writer = new StringWriter();
				// Decoding uses the UTF_8 charset name from Constants; chars are read in 1024-char
				// chunks until read returns -1.
				final Reader reader = new BufferedReader(new InputStreamReader(
						inputStream, UTF_8));
				int count = 0;
				while ((count = reader.read(buffer)) != -1) {
					writer.write(buffer, 0, count);
				}
				response = writer.toString();
				Log.d(Tools.class.getName(), "response:" + response);
			} catch (final UnsupportedEncodingException e) {
				Log.e(Tools.class.getName(), e.getMessage(), e);
			} catch (final IOException e) {
				Log.e(Tools.class.getName(), e.getMessage(), e);
			} finally {
				// The finally block closes the caller's stream on every path, so it cannot be read
				// again after this call.
				try {
					inputStream.close();
				} catch (final IOException e) {
					Log.e(Tools.class.getName(), e.getMessage(), e);
				}
			}
		}
		return response;
	}

	/**
	 * Check if Internet Connection Exist or not
	 */
	public static boolean isOnline(Activity activity) {
		ConnectivityManager cm = (ConnectivityManager) activity
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network this is null, which counts as offline.
		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		// isConnectedOrConnecting also accepts a network still being set up, so true does not mean
		// traffic can flow yet.
		if (netInfo != null && netInfo.isConnectedOrConnecting()) {
			return true;
		}
		return false;
	}

	public static boolean isBefore48Hours(Date selectedDate) {

		// The threshold is today with hour and minute zeroed (seconds and milliseconds from now
		// are kept), moved two days ahead. At 15:30 on the 10th the threshold is about 00:00 on
		// the 12th, so 23:00 on the 11th returns true and 09:00 on the 12th returns false.
		Calendar currentCalendar = Calendar.getInstance();
		currentCalendar.setTime(new Date());
		currentCalendar.set(Calendar.HOUR_OF_DAY, 0);
		currentCalendar.set(Calendar.MINUTE, 0);
		currentCalendar.add(Calendar.DATE, 2);

		Calendar selectedDateCalendar = Calendar.getInstance();
		selectedDateCalendar.setTime(selectedDate);
		Log.d(Tools.class.getName(), "current time: "
				+ formateDateToNiceView(currentCalendar.getTime()));
		Log.d(Tools.class.getName(), "selected time: "
				+ formateDateToNiceView(selectedDateCalendar.getTime()));

		return selectedDateCalendar.getTime().before(currentCalendar.getTime());
	}

	/**
	 * Load a <code>File</code> to be parsed.
	 * 
	 * @param inputStream
	 *            , The inputStream as return from the connection.
	 */
	public static File loadFile(final InputStream inputStream) {
		// Always the same file name in the temporary folder (the app's cache folder on a device),
		// so each call overwrites the previous output. On an IOException the file is still
		// returned, possibly partial or missing.
		final File file = new File(System.getProperty("java.io.tmpdir"), "temp.xml");
		// Copies one byte at a time; the BufferedOutputStream keeps each writeByte from being a
		// separate file write, and try-with-resources closes the caller's input stream as well.
		try (InputStream inputStreamTemp = inputStream;
				DataOutputStream out = new DataOutputStream(
						new BufferedOutputStream(new FileOutputStream(file)))) {
			boolean keepWrite = true;
			while (keepWrite) {
				int read = inputStreamTemp.read();
				if (read > -1) {
					out.writeByte(read);
				} else {
					keepWrite = false;
				}
			}
		} catch (final IOException e) {
			Log.e(Tools.class.getName(), e.getMessage(), e);
		}
		return file;
	}

	/**
	 * Capitalize the first letter of a word.
	 * 
	 * @param word
	 * @return
	 */
	public static String capitalizeFirsLetter(String word) {
		String output = "";
		// Null or empty input returns the empty string; toUpperCase uses the default locale, so
		// "paris" becomes "Paris".
		if (word != null && word.length() > 0) {
			output = word.substring(0, 1).toUpperCase()
					+ ((word.length() > 1) ? word.substring(1, word.length())
							: "");
		}
		return output;
	}

	/**
	 * return the lines of a filename.
	 * 
	 * @param filename
	 * @return
	 * @throws IOException
	 */
	public static int countLines(String filename) throws IOException {
		try (LineNumberReader reader = new LineNumberReader(
				new FileReader(filename))) {
			// read through the file so that the line number reaches the end
			while (reader.readLine() != null) {
			}
			// For "a\nb" and "a\nb\n" alike this returns 2; an empty file gives 0.
			return reader.getLineNumber();
		}
	}

	/**
	 * Pads a one-character string with a leading zero: "7" becomes "07" and "12" stays. An empty
	 * string becomes "0"; null throws.
	 */
	public static String convertToTwoDigits(String data) {
		if (data.length() > 1) {
			return data;
		} else {
			return "0" + data;
		}
	}

	/**
	 * Expects yyyyMMdd, then T, then hhmmss: "20120315T143005" becomes 15 March 2012 14:30:05 in
	 * the default time zone. Only a ParseException from the date part is caught and gives null;
	 * input without a T, a time part shorter than five characters or non-digit time text throws
	 * out of this method.
	 */
	public static Date pareseResponseStringToDateWithTime(String dateWithTime) {
		Date date = null;
		try {
			String dateString = dateWithTime.split("T")[0];
			String timeString = dateWithTime.split("T")[1];
			SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
			date = format.parse(dateString);
			int hour = Integer.parseInt(timeString.substring(0, 2));
			date.setHours(hour);
			int minutes = Integer.parseInt(timeString.substring(2, 4));
			date.setMinutes(minutes);
			int seconds = Integer.parseInt(timeString.substring(4,
					timeString.length()));
			date.setSeconds(seconds);
		} catch (ParseException e) {
			Log.e(Tools.class.getName(), e.getMessage(), e);
		}
		return date;
	}

	/**
	 * Turns the date part of a response value such as "20120315T143005" into DD_MM_YYYY_FORMAT
	 * text; the time part is ignored, and an unparsable date gives null.
	 */
	public static String pareseResponseStringToDateWithOutTime(
			String dateWithTime) {
		String formatedDate = null;
		try {
			String dateString = dateWithTime.split("T")[0];
			SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
			Date date = format.parse(dateString);

			format = new SimpleDateFormat(DD_MM_YYYY_FORMAT);
			formatedDate = format.format(date);
		} catch (ParseException e) {
			Log.e(Tools.class.getName(), e.getMessage(), e);
		}
		return formatedDate;
	}

	/**
	 * Rounds half up to the given number of decimals: round(3.14159, 2) scales by 100 to 314.159,
	 * rounds to 314 and divides back to 3.14. The result is still a binary double.
	 */
	public static Double round(double d, int decimal) {
		double p = Math.pow(10, decimal);
		return new Double((Math.round(d * p) / p));
	}

	/**
	 * These formatters use the default locale for day and month names.
	 */
	public static String formateDateToNiceView(Date date) {
		SimpleDateFormat df = new SimpleDateFormat("EEEEE dd MMMMM yyyy");

		return df.format(date);
	}

	public static String formateDateToNiceViewMinimum(Date date) {
		SimpleDateFormat df = new SimpleDateFormat("EEE dd MMM yyyy");

		return df.format(date);
	}

	/**
	 * The response string is parsed twice, once for the log line and once for output; in an
	 * English locale "20120315T143005" becomes "Thu 15/03/12".
	 */
	public static String formateDateToNiceViewMinimumForFlights(String date) {
		Log.d(Tools.class.getName(), "date before format: "
				+ pareseResponseStringToDateWithTime(date));
		SimpleDateFormat df = new SimpleDateFormat("EEE dd/MM/yy");
		return df.format(pareseResponseStringToDateWithTime(date));
	}

	public static Date parseStringToDate(String stringDate) {
		Date date = null;

		// Null or blank input returns null without logging; text not matching DD_MM_YYYY_FORMAT is
		// logged and also gives null.
		if (stringDate == null || stringDate.trim().equals("")) {
			return date;
		}

		SimpleDateFormat sdf = new SimpleDateFormat(DD_MM_YYYY_FORMAT);

		try {
			date = sdf.parse(stringDate);
		} catch (ParseException e) {
			Log.e(Tools.class.getName(), e.getMessage(), e);
		}
		return date;
	}

	/**
	 * Uses the same pattern as parseStringToDate, so its output parses back to the same day.
	 */
	public static String parseDateToString(Date dateValue) {
		if (dateValue == null) {
			return null;
		}

		SimpleDateFormat sdf = new SimpleDateFormat(DD_MM_YYYY_FORMAT);
		return sdf.format(dateValue);
	}

	public static String formatMinutesToNiceTime(int durationInMinutes,
			String hoursSign, String minutesSign) {
		String returnValue = "";
		Log.d(Tools.class.getName(), "durationInMinutes hours: "
				+ durationInMinutes);

		// Durations up to and including 60 are shown in minutes only, so 60 gives "60" plus
		// minutesSign. Above that, 135 minutes gives 2.25 hours, an integer part of 2 and a
		// remainder of 0.25 × 60 = 15, producing "2" + hoursSign + " 15" + minutesSign.
		if (durationInMinutes > 60) {
			Double calcutedHours = new Double(durationInMinutes)
					/ 60.0;
			Log.d(Tools.class.getName(), "calcutedHours hours: "
					+ calcutedHours);

			int hoursValue = calcutedHours.intValue();
			Log.d(Tools.class.getName(), "hours: " + hoursValue);

			Double hoursAsMinutes = calcutedHours - hoursValue;
			Log.d(Tools.class.getName(), "hours difference: " + hoursAsMinutes);

			// Rounding absorbs the inexact fraction: 74 minutes leaves 0.2333… hours, which times
			// 60 comes out near 14 and rounds to 14.
			long minutes = Math.round(hoursAsMinutes
					* 60.0);

			returnValue = hoursValue + hoursSign + " " + minutes
					+ minutesSign;
			Log.d(Tools.class.getName(), "calculated time: " + returnValue);
		} else {
			returnValue = durationInMinutes + minutesSign;
		}
		return returnValue;
	}

	/**
	 * Formatting is left entirely to the DecimalFormat that Market returns for this activity.
	 */
	public static String formatDouble(double data, Activity activity) {

		DecimalFormat listDecimalFormat = Market.getInstance()
				.getSelectedCurrencyDecimalFormat(activity);

		return listDecimalFormat.format(data);
	}

	/**
	 * True when every char is below 128; an empty string returns true and null throws.
	 */
	public static boolean isAscii(String text) {
		boolean isAllCharaterAsci = true;
		for (int i = 0; i < text.length(); i++) {
			if (!isAsciiCharacter(text.charAt(i))) {
				isAllCharaterAsci = false;
			}
		}
		return isAllCharaterAsci;
	}

	private static boolean isAsciiCharacter(char ch) {
		return ch < 128;
	}

	/**
	 * The given values replace the day of month and the month rather than being added, and month
	 * is zero-based as in Calendar; null leaves that field unchanged. Calendar is lenient by
	 * default, so day 31 in a 30-day month rolls into the next month.
	 */
	public static Date increaseDate(Date currentDate, Integer numberOfDays,
			Integer month) {
		Calendar holderCurrentDate = Calendar.getInstance();
		holderCurrentDate.setTime(currentDate);

		if (numberOfDays != null) {
			holderCurrentDate.set(Calendar.DATE, numberOfDays);
		}

		if (month != null) {
			holderCurrentDate.set(Calendar.MONTH, month);
		}

		return holderCurrentDate.getTime();
	}

	public static String prepareRequestFormatDate(Calendar calendar) {
		StringBuilder format = new StringBuilder();

		format.append(String.valueOf(calendar.get(Calendar.YEAR)));
		// Calendar.MONTH is zero-based, hence +1: 5 March 2012 gives "20120305" followed by
		// DATE_TIME_POSTFIX, the yyyyMMdd layout the response parsers read.
		format.append(convertToTwoDigits(String.valueOf(calendar
				.get(Calendar.MONTH) + 1)));
		format.append(convertToTwoDigits(String.valueOf(calendar
				.get(Calendar.DAY_OF_MONTH))));
		format.append(DATE_TIME_POSTFIX);

		return format.toString();
	}

	public static boolean validEmail(String email) {
		// Requires word characters around the @, allows single dots or hyphens between word runs,
		// and accepts a final part that is either any two word characters or one of the listed
		// names. The pattern is compiled on every call.
		Pattern pattern = Pattern
				.compile("^\\w+([\\.-]?\\w+)*@\\w+([\\.-]?\\w+)*\\.(\\w{2}|(com|net|org|edu|int|mil|gov|arpa|biz|aero|name|coop|info|pro|museum|tr|tv|ir|mo))$");
		Matcher matcher = pattern.matcher(email);
		return matcher.matches();
	}

	/**
	 * Unzipping a zipped file.
	 * 
	 * @param zipFileStream
	 * @throws Exception
	 */
	public static void unzip(InputStream zipFileStream, String destPath)
			throws Exception {

		// create a buffer to improve copy performance later.
		byte[] buffer = new byte[1024];

		int count;

		// open the zip file stream
		try (ZipInputStream zipInputStream = new ZipInputStream(zipFileStream)) {

			// is there any entry in the zip stream?
			while (zipInputStream.getNextEntry() != null) {
				// we must create the file for output to enable writing
				// into it.

				try (FileOutputStream fos = new FileOutputStream(destPath)) {
					// read returns -1 at the end of the current entry, which ends this loop;
					// closeEntry then moves past that entry.
					while ((count = zipInputStream.read(buffer)) > 0) {
						fos.write(buffer, 0, count);
					}
				}
				zipInputStream.closeEntry();
			}
		}
	}

	/** Returns false when the copy failed; both streams are closed either way. */
	public static boolean copyFileToLocation(InputStream in, String destFilePath) {

		// Any IOException, including failing to open the destination, is printed to standard
		// output and reported as false.
		try (in; OutputStream out = new FileOutputStream(new File(destFilePath))) {

			// Transfer bytes from in to out
			byte[] buf = new byte[1024];
			int len;
			while ((len = in.read(buf)) != -1) {
				out.write(buf, 0, len);
			}
			return true;
		} catch (IOException e) {
			System.out.println(e.getMessage());
			return false;
		}
	}

	/*
	 * Track events and page views on Google Analytics
	 */
	public static void trackEvent(final String category, final String action,
			final String label, Object source) {

		// Each call starts a new thread that records the event with value 1 and dispatches at
		// once, so the caller never waits on the tracker; the debug line is written on the calling
		// thread and may appear before the event is sent.
		new Thread(new Runnable() {

			@Override
			public void run() {
				GoogleAnalyticsTracker.getInstance().trackEvent(category,
						action, label, 1);
				GoogleAnalyticsTracker.getInstance().dispatch();
			}
		}).start();

		debug(source, "Track> " + category + " - " + action + " - " + label);
	}

	public static void trackPageView(final String page, Object source) {
		// Same pattern as trackEvent, for page views.
		new Thread(new Runnable() {

			@Override
			public void run() {
				GoogleAnalyticsTracker.getInstance().trackPageView(page);
				GoogleAnalyticsTracker.getInstance().dispatch();
			}
		}).start();

		debug(source, "TrackPageView> " + page);
	}

	public static void debug(Object source, String message) {
		// Lines go to the fixed "cyvarix" tag with the source's class name appended; a null source
		// throws.
		Log.d("cyvarix",
				message + " @" + source.getClass().getName());
	}

	public static void error(Object source, String message, Throwable tr) {
		Log.e("cyvarix",
				message + " @" + source.getClass().getName(), tr);
	}

	/**
	 * Converts the an <code>File</code> file to a <code>byte[]</code>.
	 * 
	 * @param file
	 *            <code>File</code>.
	 * @return The <code>byte[]</code>.
	 */
	public static byte[] convertFileToByteArray(File file) {
		// Null is returned when the file is longer than an array can hold, when the stream ends
		// before length bytes have been read, or when reading fails.
		final byte[] returnByteArray = null;
		byte[] bytes = null;
		InputStream is = null;
		try {

			is = new FileInputStream(file);
			final long length = file.length();

			if (length > Integer.MAX_VALUE) {
				return returnByteArray;
			}

			bytes = new byte[(int) length];

			int offset = 0;
			int numRead = 0;
			// read may return fewer bytes than asked for, so the loop advances offset until the
			// array is full or the stream ends with -1.
			while ((offset < bytes.length)
					&& ((numRead = is.read(bytes, offset, bytes.length - offset)) >= 0)) {
				offset += numRead;
			}
			if (offset < bytes.length) {
				return returnByteArray;
			}
			return bytes;
		} catch (Exception ex) {
			error(Tools.class, ex.getMessage(), ex);
			return returnByteArray;
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					error(Tools.class, e.getMessage(), e);
				}
			}
		}
	}

	public static Object callMethodByName(Object sourse, String method) {
		Object result = null;

		try {
			// Same reflection as reflectMethod, but a failure is logged at debug level with only
			// the method name, not the exception.
			Method m = sourse.getClass().getMethod(method);
			result = m.invoke(sourse);
		} catch (Exception e) {
			debug(Tools.class, "No method find in the sourse with the name: "
					+ method);
		}

		return result;
	}

	/**
	 * Prepare the default parameters for be add in every request call.
	 * 
	 * @param extraConnectionParamets
	 *            extra parameters to be included into the connection
	 * @param context
	 * @return A <code> List<NameValuePair></code> with the parameters.
	 */
	public static List<BasicNameValuePair> prepareDefaultConnectionParameters(
			List<BasicNameValuePair> extraConnectionParamets, Context context) {
		// A new list is returned; the caller's list is copied in and left unchanged.
		List<BasicNameValuePair> connectionParamets = new ArrayList<BasicNameValuePair>();

		// first add the extra parameters, then the currency.
		if (extraConnectionParamets != null
				&& !extraConnectionParamets.isEmpty()) {
			connectionParamets.addAll(extraConnectionParamets);
		}

		List<UserProperties> userProperties = CyvarixFactory
				.getInstance(context).getUserPropertiesSQLite()
				.getUserProperties();

		if (userProperties != null && !userProperties.isEmpty()) {

			// The currency of the first stored user properties row is added last, whatever value
			// that row holds; with no stored row no currency parameter is sent.
			connectionParamets.add(new BasicNameValuePair(CURRENCY_PARAMETER, userProperties
							.get(0).getCurrency()));
		}
		return connectionParamets;

	}

	/*
	 * Cookie Manager
	 */
	public static void setCookie(Context context, String cookieName,
			String cookieValue) {
		// The cookie helpers pass straight through to the cookie storage CyvarixFactory gives for
		// this context, keyed by cookieName.
		CyvarixFactory.getInstance(context).getCookieLikeSQLite()
				.updateCookieLike(cookieName, cookieValue);
	}

	public static String getCookie(Context context, String cookieName) {
		return CyvarixFactory.getInstance(context).getCookieLikeSQLite()
				.getCookieValue(cookieName);
	}

	public static void removeCookie(Context context, String cookieName) {
		CyvarixFactory.getInstance(context).getCookieLikeSQLite()
				.removeCookieValue(cookieName);
	}

	public static void removeAllCookies(Context context) {
		CyvarixFactory.getInstance(context).getCookieLikeSQLite()
				.removeAllCookies();
	}
}
