/*
 * Reads and writes the USER_PROPERTIES table: updateCurrency overwrites the defCurrency column,
 * and getUserProperties maps each row to a UserProperties object through initProperties. Failures
 * are logged, not thrown.
 */
package gr.cyvarix.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import gr.cyvarix.db.cursor.CyvarixCursorProvider;
import gr.cyvarix.db.factory.SQLiteSupport;
import gr.cyvarix.db.model.UserProperties;
import gr.cyvarix.tools.Tools;

import java.util.ArrayList;
import java.util.List;

public class UserPropertiesSQLite extends SQLiteSupport<UserProperties> {

	SQLiteDatabase database;
	
	public UserPropertiesSQLite(final SQLiteDatabase database) {
		super();
		this.database = database;
	}

	@Override
	public SQLiteDatabase getSqLiteDatabase() {
		return database;
	}
	
	/**
	 * Passing a null where clause updates every row of USER_PROPERTIES, and an empty table is left
	 * unchanged because update only alters existing rows. The finally block logs "currency
	 * updated" even when the update threw.
	 */
	public void updateCurrency(final String currency){
		
		try{
			
			Tools.debug(this, "updating currency: " + currency);
			
			final ContentValues contentValues = new ContentValues();
			
			contentValues.put("defCurrency", currency);
			
			// update returns the number of changed rows, and that number is ignored here, so zero
			// rows changed looks like success.
			database.update("USER_PROPERTIES", contentValues, null,null);
			
		}catch (Exception e) {
			
			Tools.error(this, e.getMessage(), e); 	
			
		}finally{
			Tools.debug(this, "currency updated");
		}

	}

	/**
	 * Returns an empty list when the table has no rows. If mapping throws, it returns the rows
	 * read before the failure.
	 */
	public List<UserProperties> getUserProperties(){

		final List<UserProperties> userProperties = new ArrayList<UserProperties>();
		
		final String sql = "select * from USER_PROPERTIES";
		
		final Cursor cursor = database.rawQuery(sql, null);
		
		try {
			
			if (cursor.moveToFirst()) {
			
				do {
					
					final CyvarixCursorProvider cursorProvider = new CyvarixCursorProvider(cursor);
					
					userProperties.add( initProperties(cursorProvider) );
					
				} while (cursor.moveToNext());
				
			}
			
		} catch (Exception e) {
			
			Log.e(getClass().getName(), e.getMessage(), e); 	
			
		} finally {

			if(cursor!=null && !cursor.isClosed()){
				cursor.close();				
			}
		}
		
		
		return userProperties;
	}
	
	private UserProperties initProperties(final CyvarixCursorProvider cursor){
		
		final UserProperties properties = new UserProperties();
		
		// getInteger boxes the int value, so the id is never null here while the cursor exists.
		properties.setId(cursor.getInteger("_id"));
		properties.setCurrency(cursor.getString("defCurrency"));
		properties.setLanguage(cursor.getString("defLanguage"));
		
		return properties;
	}
}
