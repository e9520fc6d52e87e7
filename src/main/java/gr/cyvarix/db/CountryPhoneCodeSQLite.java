/*
 * Looks up country phone codes in the COUNTRY_PHONE_CODE table. One method finds the entry for a
 * single country through a manual cursor loop, and another lists all entries through the inherited
 * query helper and a RowMapper. Both map the _id, countryCode and countryPhoneCode columns the
 * same way.
 */
package gr.cyvarix.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import gr.cyvarix.db.cursor.CyvarixCursorProvider;
import gr.cyvarix.db.factory.SQLiteSupport;
import gr.cyvarix.db.model.CountryPhoneCode;
import gr.cyvarix.db.rowmappers.RowMapper;

import java.util.ArrayList;
import java.util.List;

public class CountryPhoneCodeSQLite  extends SQLiteSupport<CountryPhoneCode> {

	SQLiteDatabase database;
	
	public CountryPhoneCodeSQLite(SQLiteDatabase database) {
		super();
		this.database = database;
	}
	
	@Override
	public SQLiteDatabase getSqLiteDatabase() {
		return this.database;
	}

	/**
	 * All matching rows are collected, but only the first one is returned. No match gives null.
	 */
	public CountryPhoneCode getPhoneCodesByCountryCode(String countryCode){
		Log.d(getClass().getName(),"coutry code: " +countryCode);
		List<CountryPhoneCode> countryPhoneCodes = new ArrayList<CountryPhoneCode>();
		String sql = "select * from COUNTRY_PHONE_CODE where countryCode = ?";
		
		Cursor cursor = database.rawQuery(sql, new String[]{ countryCode });
		try {
			if (cursor.moveToFirst()) {
				do{
					CyvarixCursorProvider cursorProvider = new CyvarixCursorProvider(cursor);
					
					CountryPhoneCode countryPhoneCode = new CountryPhoneCode();
					countryPhoneCode.setId(cursorProvider.getInteger("_id"));
					countryPhoneCode.setCountryCode(cursorProvider.getString("countryCode"));
					countryPhoneCode.setPhoneCode(cursorProvider.getString("countryPhoneCode"));
					
					countryPhoneCodes.add(countryPhoneCode);
					
				}while(cursor.moveToNext());
			} 			
			// The list is created above and is never null, so only isEmpty decides the result. The
			// cursor is still closed in finally after this return.
			return countryPhoneCodes != null & ! countryPhoneCodes.isEmpty() ? countryPhoneCodes.get(0) : null; 
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null && !cursor.isClosed())
				cursor.close();
		}
		
		// Reached only when an exception was caught, so a failed read also gives null.
		return null;
	}

	/**
	 * Selects all columns with no where clause and no sort column, and maps each row the same way
	 * as the single lookup.
	 */
	public List<CountryPhoneCode> getCountryPhoneCodes() {
		return query("COUNTRY_PHONE_CODE", new String[]{"*"}, null, null, null, null, 
				new RowMapper<CountryPhoneCode>() {
					
					@Override
					public CountryPhoneCode initObject(CyvarixCursorProvider cursor) {
						CountryPhoneCode countryPhoneCode = new CountryPhoneCode();
						
						countryPhoneCode.setId(cursor.getInteger("_id"));
						countryPhoneCode.setCountryCode(cursor.getString("countryCode"));
						countryPhoneCode.setPhoneCode(cursor.getString("countryPhoneCode"));
						
						return countryPhoneCode;						
					}
				});
	}

}
