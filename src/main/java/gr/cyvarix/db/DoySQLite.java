/*
 * Loads every row of the DOY table into Doy objects, mapping the nameEl, nameEn and val columns of
 * each row through CyvarixCursorProvider.
 */
package gr.cyvarix.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import gr.cyvarix.db.cursor.CyvarixCursorProvider;
import gr.cyvarix.db.factory.SQLiteSupport;
import gr.cyvarix.db.model.Doy;

import java.util.ArrayList;
import java.util.List;

public class DoySQLite extends SQLiteSupport<Doy> {

	SQLiteDatabase database;
	
	public DoySQLite(final SQLiteDatabase database) {
		super();
		this.database = database;
	}

	@Override
	public SQLiteDatabase getSqLiteDatabase() {
		return database;
	}

	/**
	 * Returns an empty list for an empty table. Unlike the other readers, it returns null rather
	 * than a partial list when reading a row throws.
	 */
	public List<Doy> getAll(){

		final List<Doy> doys = new ArrayList<Doy>();
		
		final String sql = "select * from DOY";
		
		final Cursor cursor = database.rawQuery(sql, null);
		
		try {
			
			if (cursor.moveToFirst()) {
			
				do {
					
					final CyvarixCursorProvider cursorProvider = new CyvarixCursorProvider(cursor);
					
					doys.add( initDoy(cursorProvider) );
					
				} while (cursor.moveToNext());
				
			}
			
		} catch (Exception e) {
			
			Log.e(getClass().getName(), e.getMessage(), e); 	
			
			// The finally block still runs after this return, so the cursor is closed.
			return null;
			
		} finally {

			if(cursor!=null && !cursor.isClosed()){
				cursor.close();				
			}
		}
		
		
		return doys;
	}
	
	public Doy initDoy(final CyvarixCursorProvider cursor){
		
		final Doy doy = new Doy();
		
		doy.setNameEl(cursor.getString("nameEl"));
		doy.setNameEn(cursor.getString("nameEn"));
		// The column is named val, but it is stored as the Doy value.
		doy.setValue(cursor.getString("val"));
		
		return doy;
	}
}
