/*
 * Reads airline rows from the AIRLINE table of a database handed in by the caller. Rows are turned
 * into Airline objects either through the inherited query helper with a RowMapper, or through a
 * manual cursor loop that shares the same initAirline mapping. A raw cursor is also exposed for
 * callers that need one.
 */
package gr.cyvarix.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import gr.cyvarix.db.cursor.CyvarixCursorProvider;
import gr.cyvarix.db.factory.SQLiteSupport;
import gr.cyvarix.db.model.Airline;
import gr.cyvarix.db.rowmappers.RowMapper;

import java.util.ArrayList;
import java.util.List;

public class AirlineSQLite extends SQLiteSupport<Airline> {

	/**
	 * The database is supplied and owned by the caller, and getSqLiteDatabase hands it to the
	 * inherited query helper.
	 */
	SQLiteDatabase database;

	public AirlineSQLite(SQLiteDatabase database) {
		super();
		this.database = database;
	}

	@Override
	public SQLiteDatabase getSqLiteDatabase() {
		return this.database;
	}

	/**
	 * Returns an open cursor sorted by airlineName, which the caller must close.
	 */
	public Cursor getAirlinesCursor() {

		Cursor cursor = database.query("AIRLINE", new String[] { "airlineName",
				"airlineCode", "_id" }, null, null, null, null, "airlineName");
		return cursor;
	}

	/**
	 * Selects all columns sorted by airlineName and maps each row through initAirline.
	 */
	public List<Airline> getAirlines() {
		return query("AIRLINE", new String[] { "*" }, null, null, null,
				"airlineName", new RowMapper<Airline>() {
					@Override
					public Airline initObject(CyvarixCursorProvider cursor) {
						return initAirline(cursor);
					}
				});
	}

	/**
	 * @param airlineCodes
	 *            the list of airline codes as used inside the SQL IN clause
	 */
	public List<Airline> getAirlinesByAirlineCode(String airlineCodes) {
		List<Airline> airlines = new ArrayList<Airline>();
		// The codes are split from one string and then bound as parameters, one placeholder per
		// code.
		List<String> codes = parseAirlineCodes(airlineCodes);
		StringBuilder placeholders = new StringBuilder();
		// Three codes produce "?,?,?", and no codes produce an empty IN list.
		for (int i = 0; i < codes.size(); i++) {
			if (i > 0)
				placeholders.append(',');
			placeholders.append('?');
		}
		String sql = "select * from AIRLINE where airlineCode IN ("
				+ placeholders + ")";
		Cursor cursor = database.rawQuery(sql,
				codes.toArray(new String[codes.size()]));
		// Any failure is logged, and the airlines read so far are returned; the cursor is closed
		// in every case.
		try {
			if (cursor.moveToFirst()) {
				do {
					CyvarixCursorProvider cursorProvider = new CyvarixCursorProvider(
							cursor);
					airlines.add(this.initAirline(cursorProvider));
				} while (cursor.moveToNext());
			}
		} catch (Exception e) {
			Log.e(getClass().getName(), e.getMessage(), e);
		} finally {
			if (cursor != null && !cursor.isClosed())
				cursor.close();
		}
		return airlines;
	}

	/**
	 * Splits on commas and trims each token. A token wrapped in matching single or double quotes
	 * loses them, and a doubled quote inside turns back into one. For example "'BA',
	 * \"LH\",'O''X'" gives BA, LH and O'X. Empty tokens are dropped, and null gives an empty list.
	 */
	private static List<String> parseAirlineCodes(String airlineCodes) {
		List<String> codes = new ArrayList<String>();
		if (airlineCodes == null)
			return codes;
		for (String token : airlineCodes.split(",")) {
			String code = token.trim();
			// The length check keeps a lone quote character from being treated as a quoted pair.
			if (code.length() >= 2) {
				char first = code.charAt(0);
				if ((first == '\'' || first == '"')
						&& code.charAt(code.length() - 1) == first) {
					String quote = String.valueOf(first);
					code = code.substring(1, code.length() - 1).replace(
							quote + quote, quote);
				}
			}
			if (code.length() > 0)
				codes.add(code);
		}
		return codes;
	}

	/**
	 * Maps the current row; the cursor position is not moved here.
	 */
	private Airline initAirline(CyvarixCursorProvider cursor) {
		Airline airline = new Airline();
		airline.setId(cursor.getInteger("_id"));
		airline.setAilineCode(cursor.getString("airlineCode"));
		airline.setAirlineName(cursor.getString("airlineName"));
		return airline;
	}

}
