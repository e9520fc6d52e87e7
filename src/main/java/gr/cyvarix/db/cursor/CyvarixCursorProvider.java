/*
 * Wraps an Android Cursor so that columns of its current row are read by name instead of index.
 * Each getter returns null, or false for getBoolean, when the wrapped cursor is null.
 */
package gr.cyvarix.db.cursor;

import android.database.Cursor;

public class CyvarixCursorProvider {

	private Cursor cursor;
	
	public CyvarixCursorProvider(final Cursor cursor) {
		super();
		this.cursor = cursor;
	}

	public Integer getInteger(final String columnName){
		
		Integer result = null;
		
		if(cursor!=null){
			
			result = cursor.getInt(cursor.getColumnIndex(columnName));
		}
		
		return result;
	}
	
	public String getString(final String columnName){
		
		String result = null;
		
		if(cursor!=null){
			
			result = cursor.getString(cursor.getColumnIndex(columnName));
		}
		
		return result;
	}
	
	/**
	 * Any positive value counts as true, while zero and negatives give false. For example, 2
	 * yields true and -1 yields false.
	 */
	public Boolean getBoolean(final String columnName){
		
		Boolean result = false;
		
		if(cursor!=null){
			
			final int value = cursor.getInt(cursor.getColumnIndex(columnName));
			
			if(value > 0){
				
				result = true;
			}
		}
		
		return result;
	}
}
