/*
 * Base class for the table readers: a subclass supplies its database through getSqLiteDatabase,
 * and the protected helpers run SQLiteDatabase.query on it. Each helper walks every row of the
 * cursor and collects one value per row. query maps whole rows through a RowMapper, while
 * queryForStringList and queryForIntList read a single named column. On failure the stack trace is
 * printed and the list built so far is returned. The cursor is closed in finally.
 */
package gr.cyvarix.db.factory;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import gr.cyvarix.db.cursor.CyvarixCursorProvider;
import gr.cyvarix.db.rowmappers.RowMapper;

import java.util.ArrayList;
import java.util.List;

public abstract class SQLiteSupport<T> {

	public abstract SQLiteDatabase getSqLiteDatabase(); 

	/**
	 * A null columns array selects every column. The whereArgs values replace the ? placeholders
	 * of whereClause in order.
	 */
	protected List<T> query(final String tableName, final String[] columns, final String whereClause, final String [] whereArgs, final String groupBy, final String orderByColumn, final RowMapper<T> rowMapper){

		Cursor cursor = null;
		
		final List<T> result = new ArrayList<T>();
		
		try {
			
			// The having clause is always null, so groupBy cannot be filtered here.
			cursor = getSqLiteDatabase().query(tableName, columns, whereClause, whereArgs, groupBy, null, orderByColumn);

			if(cursor.moveToFirst()){
				do{

					// Every row gets a new provider over the same moving cursor, so a mapper must
					// read the current row at once and not keep the provider.
					final T object = rowMapper.initObject(new CyvarixCursorProvider(cursor));

					result.add(object);

				}while(cursor.moveToNext());
			}

		} catch (Exception e) {
			e.printStackTrace();

		} finally {
			if(cursor!=null && !cursor.isClosed()){
				cursor.close();				
			}
		}

		return result;
	}
	
	/**
	 * Takes no whereArgs, so any value the clause needs has to be written into whereClause itself.
	 */
	protected List<String> queryForStringList(final String tableName, final String column, final String whereClause, final String groupBy, final String orderByColumn){

		Cursor cursor = null;
		
		final List<String> result = new ArrayList<String>();
		
		try {
			
			cursor = getSqLiteDatabase().query(tableName, new String[]{column}, whereClause, null, groupBy, null, orderByColumn);

			if(cursor.moveToFirst()){
				do{
					
					final CyvarixCursorProvider cyvarixCursor = new CyvarixCursorProvider(cursor);

					// The column is read back by the same name it was selected under, and
					// getColumnIndex relies on that match.
					result.add( cyvarixCursor.getString(column) );

				}while(cursor.moveToNext());
			}

		} catch (Exception e) {
			e.printStackTrace();

		} finally {
			if(cursor!=null && !cursor.isClosed()){
				cursor.close();				
			}
		}

		return result;
	}

	protected List<Integer> queryForIntList(final String tableName, final String column, final String whereClause, final String groupBy, final String orderByColumn){

		Cursor cursor = null;
		
		final List<Integer> result = new ArrayList<Integer>();
		
		try {
			
			cursor = getSqLiteDatabase().query(tableName, new String[]{column}, whereClause, null, groupBy, null, orderByColumn);

			if(cursor.moveToFirst()){
				do{
					
					final CyvarixCursorProvider cyvarixCursor = new CyvarixCursorProvider(cursor);

					// Values of SQL NULL are not returned as null here, since getInteger boxes the
					// int from getInt.
					result.add( cyvarixCursor.getInteger(column) );

				}while(cursor.moveToNext());
			}

		} catch (Exception e) {
			e.printStackTrace();

		} finally {
			if(cursor!=null && !cursor.isClosed()){
				cursor.close();				
			}
		}

		return result;
	}
}
