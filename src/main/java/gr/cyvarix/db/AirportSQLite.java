/*
 * Searches the AIRPORT table and maps each row to an Airport. Two searches use full-text MATCH
 * with a prefix wildcard, and one filters by country and city name; all sort by descending
 * priority. Each search walks its cursor, maps rows through initAirport, closes the cursor in
 * finally, and on error returns the rows gathered so far. A count query is also offered.
 */
package gr.cyvarix.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import gr.cyvarix.Constants;
import gr.cyvarix.db.cursor.CyvarixCursorProvider;
import gr.cyvarix.db.factory.SQLiteSupport;
import gr.cyvarix.db.model.Airport;
import gr.cyvarix.tools.Tools;

import java.util.ArrayList;
import java.util.List;

/**
 * This class provides the airport search queries
 */
public class AirportSQLite extends SQLiteSupport<Airport> implements Constants {

	/**
	 * The caller supplies and owns the database, and it is also returned to the inherited helper.
	 */
	SQLiteDatabase database;

	public AirportSQLite(SQLiteDatabase database) {
		super();
		this.database = database;
	}// AirportSQLite()

	/**
	 * Search Airport by given phrase
	 */
	public List<Airport> seachAirports(String phrase) {
		List<Airport> airports = new ArrayList<Airport>();
		// MATCH against the table name searches all indexed columns, and at most 20 rows are
		// returned.
		String sql = "select * from AIRPORT where AIRPORT MATCH (?) order by priority DESC limit 20";

		// Appending * makes a prefix match, so "ath" becomes "ath*" and matches words that start
		// with ath.
		Cursor cursor = database.rawQuery(sql,
				new String[] { phrase + "*" });
		try {
			if (cursor.moveToFirst()) {
				do {

					CyvarixCursorProvider cursorProvider = new CyvarixCursorProvider(
							cursor);
					Airport result = initAirport(cursor, cursorProvider);

					airports.add(result);

				} while (cursor.moveToNext());
			}
		} catch (Exception e) {
			Tools.error(this, e.getMessage(), e);
		} finally {
			if (cursor != null && !cursor.isClosed())
				cursor.close();
		}

		return airports;
	}// seachAirports()

	/**
	 * countryCode is compared with the countryId column. cityName is bound to LIKE unchanged, so
	 * any % wildcards must come from the caller.
	 */
	public List<Airport> searchAirportsByCityNameAndCountryName(
			String cityName, String countryCode) {

		List<Airport> airports = new ArrayList<Airport>();
		String sql = "select * from AIRPORT where countryId = ? and ((cityName1 like ?) OR (cityName2 like ?)) order by priority DESC";
		Cursor cursor = database.rawQuery(sql, new String[] { countryCode,
				cityName, cityName });
		try {
			if (cursor.moveToFirst()) {
				do {

					CyvarixCursorProvider cursorProvider = new CyvarixCursorProvider(
							cursor);
					Airport result = initAirport(cursor, cursorProvider);

					airports.add(result);

				} while (cursor.moveToNext());
			}
		} catch (Exception e) {
			// Exceptions are printed, not rethrown, so a failure mid-loop yields a partial list.
			e.printStackTrace();
		} finally {

			if (cursor != null && !cursor.isClosed())
				cursor.close();
		}

		return airports;
	}

	/**
	 * Reads text columns through the provider, but reads priority straight from the cursor. A null
	 * priority becomes 0. A non-numeric priority throws NumberFormatException to the calling
	 * search, which then stops with the rows it already has.
	 */
	private Airport initAirport(Cursor cursor,
			CyvarixCursorProvider cursorProvider) {

		Airport result = new Airport();

		// airport
		result.setAirportId(cursorProvider
				.getString("airportId"));
		result.setName1(cursorProvider.getString("airportName1"));
		result.setName2(cursorProvider.getString("airportName2"));
		result.setName3(cursorProvider.getString("airportName3"));

		// city
		result.setCityName1(cursorProvider
				.getString("cityName1"));
		result.setCityName2(cursorProvider
				.getString("cityName2"));
		result.setCityName3(cursorProvider
				.getString("cityName3"));
		result.setReferenceCity(cursorProvider
				.getString("referenceCity"));

		// country
		result.setCountryName1(cursorProvider
				.getString("countryName1"));
		result.setCountryName2(cursorProvider
				.getString("countryName2"));
		result.setCountryName3(cursorProvider
				.getString("countryName3"));

		// region
		result.setRegion1(cursorProvider.getString("region1"));
		result.setRegion2(cursorProvider.getString("region2"));
		result.setRegion3(cursorProvider.getString("region3"));

		// others
		boolean isBold = false;
		// A row is bold only when its bold column equals IS_BOLD; a null or any other value gives
		// false.
		if (cursorProvider.getString("bold") != null
				&& cursorProvider.getString("bold").equals(IS_BOLD))
			isBold = true;

		result.setBold(isBold);

		result.setPriority(cursor.getString(cursor
				.getColumnIndex("priority")) != null ? Integer
				.parseInt(cursor.getString(cursor
						.getColumnIndex("priority"))) : 0);
		return result;
	}// initAirport()

	public List<Airport> searchAirports(String phrase, String columnName) {
		List<Airport> airports = new ArrayList<Airport>();
		// columnName is written into the SQL text as is, so it must name a column of AIRPORT. Only
		// the phrase is bound.
		String sql = "select * from AIRPORT where " + columnName + " match ? order by priority DESC";

		Cursor cursor = database.rawQuery(sql,
				new String[] { Tools.capitalizeFirsLetter(phrase) + "*" });
		try {
			if (cursor.moveToFirst()) {
				do {

					CyvarixCursorProvider cursorProvider = new CyvarixCursorProvider(
							cursor);
					Airport result = initAirport(cursor, cursorProvider);

					airports.add(result);

				} while (cursor.moveToNext());
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null && !cursor.isClosed())
				cursor.close();
		}

		return airports;
	}// searchAirports()

	public int countAirports() {

		// Compiles a new statement on each call and closes it; the long count is narrowed to int.
		try (SQLiteStatement countStatement = database
				.compileStatement("select count(*) from AIRPORT")) {
			return (int) countStatement.simpleQueryForLong();
		}
	}

	@Override
	public SQLiteDatabase getSqLiteDatabase() {
		return this.database;
	}

}
