/*
 * Stores name and value pairs in the COOKIE_LIKE table, like a cookie store. Each public read,
 * update and remove starts with getCookieLikeByName, which returns the first row for a name or
 * null. Writes then target that row's _id, and errors are logged rather than thrown.
 */
package gr.cyvarix.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import gr.cyvarix.db.cursor.CyvarixCursorProvider;
import gr.cyvarix.db.factory.SQLiteSupport;
import gr.cyvarix.db.model.CookieLike;
import gr.cyvarix.tools.Tools;

/**
 * This class provide functionality in sqlite to store values as we store them
 * to cookies
 */
public class CookieLikeSQLite extends SQLiteSupport<CookieLike> {

	SQLiteDatabase database;

	public CookieLikeSQLite(SQLiteDatabase database) {
		this.database = database;
	}

	/**
	 * Updates the stored value of the given cookie, or inserts it if missing
	 */
	public void updateCookieLike(String cookieName, String cookieValue) {

		// This lookup decides between update and insert, so a name with no row gets a new row.
		CookieLike cookieLike = this.getCookieLikeByName(cookieName);
		try {
			ContentValues values = new ContentValues();
			values.put("cookieName", cookieName);
			values.put("cookieValue", cookieValue);

			// Only the first row found for the name is updated, by its _id; any other rows with
			// the same name stay unchanged.
			if (cookieLike != null && cookieLike.getId() != null) {
				database.update("COOKIE_LIKE", values, "_id = "
						+ cookieLike.getId(), null);
			} else {
				database.insert("COOKIE_LIKE", null, values);
			}
		} catch (Exception e) {
			Tools.error(this, e.getMessage(), e);
		}
	}

	/**
	 * @return the stored value of the given cookie, or null if missing
	 */
	public String getCookieValue(String cookieName) {

		String res = null;

		// The result is null both when no row exists and when the stored value is null.
		CookieLike cookieLike = getCookieLikeByName(cookieName);
		if(cookieLike!=null)
			res=cookieLike.getCookieValue();
		
		return res;
	}

	/**
	 * Deletes only the first row found for the name, and does nothing when there is no such row.
	 */
	public void removeCookieValue(String cookieName) {
		CookieLike cookie = getCookieLikeByName(cookieName);
		try {

			if (cookie != null)
				if (cookie.getId() != null) {

					database.delete("COOKIE_LIKE", "_id = " + cookie.getId(),
							null);
				}
		} catch (Exception e) {
			Tools.error(this, e.getMessage(), e);
		}
	}

	/**
	 * Remove all cookies
	 */
	public void  removeAllCookies() {
		try {
			// The where clause "_id not null" matches every row that has an _id.
			database.delete("COOKIE_LIKE", "_id not null", null);
		} catch (Exception e) {
			Tools.error(this, e.getMessage(), e);
		} finally {
			// This message is logged in finally, so it also appears after a failed delete.
			Tools.debug(this, "All cookies removed!");
		}
	}// removeAllCookies()

	/**
	 * Reads only the first matching row. The log shows how many rows share the name, which reveals
	 * duplicates.
	 */
	private CookieLike getCookieLikeByName(String cookieName) {

		CookieLike cookie = null;

		Cursor cursor =  database.query("COOKIE_LIKE", new String[] { "_id",
				"cookieName", "cookieValue" }, "cookieName = ?",
				new String[] { cookieName }, null, null, null);
		try {
			if (cursor.moveToFirst()) {
				Tools.debug(this, "total records - " + cookieName + ": "
						+ cursor.getCount());

				CyvarixCursorProvider cursorProvider = new CyvarixCursorProvider(
						cursor);
				cookie = new CookieLike();
				cookie.setCookieName(cookieName);
				cookie.setCookieValue(cursorProvider.getString("cookieValue"));
				cookie.setId(cursorProvider.getInteger("_id"));
			}
		} catch (Exception e) {
			Log.e(getClass().getName(), e.getMessage(), e);
		} finally {
			if (cursor != null && !cursor.isClosed())
				cursor.close();
			
		}
		// Null when no row matched or when reading failed.
		return cookie;
	}// getCookieLikeByName()

	@Override
	public SQLiteDatabase getSqLiteDatabase() {
		return this.database;
	}

}
