/*
 * Reads country and city records out of the AIRPORT table, where every airport row also carries
 * its country and city names, so countries and cities are taken from airport rows rather than from
 * tables of their own. Each query runs a raw SQL statement, wraps the cursor in a
 * CyvarixCursorProvider and hands it to initCountry or initCity for every row. The cursor is
 * closed in a finally block. Exceptions thrown while rows are read are logged and not rethrown, so
 * callers get an empty or partial list, or null.
 */
package gr.cyvarix.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import gr.cyvarix.db.cursor.CyvarixCursorProvider;
import gr.cyvarix.db.factory.SQLiteSupport;
import gr.cyvarix.db.model.City;
import gr.cyvarix.db.model.Country;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class CountrySQLite extends SQLiteSupport<Country> {

	SQLiteDatabase database;
	
	public CountrySQLite(final SQLiteDatabase database) {
		super();
		this.database = database;
	}

	@Override
	public SQLiteDatabase getSqLiteDatabase() {
		return database;
	}

	public int getNumberOfRows(){
		
		// Counting the airportId column skips rows where it is NULL, and the result counts airport
		// rows, not distinct countries.
		final String sql = "select count(airportId) as acount from AIRPORT";
		
		final SQLiteStatement s = database.compileStatement(sql);
		
		final Long numberOfRows = s.simpleQueryForLong();
		// The compiled statement is closed before returning so its native resources are released.
		s.close();
		
		return numberOfRows!=null?
				numberOfRows.intValue()
				:0;
	}
	
	/**
	 * Builds one Country per airport row, so a country appears once for each of its airports until
	 * the HashSet step. That step relies on Country's equals and hashCode, and the result does not
	 * keep the table's row order.
	 */
	public List<Country> getCountries(){

		final List<Country> countries = new ArrayList<Country>();
		
		final String sql = "select * from AIRPORT";
		
		final Cursor cursor = database.rawQuery(sql, null);
		
		try {
			
			// moveToFirst returns false on an empty result, which skips the loop and leaves the
			// list empty.
			if (cursor.moveToFirst()) {
			
				do {
					
					final CyvarixCursorProvider cursorProvider = new CyvarixCursorProvider(cursor);
					
					countries.add( initCountry(cursorProvider) );
					
				} while (cursor.moveToNext());
				
			}
			
		} catch (Exception e) {
			
			Log.e(getClass().getName(), e.getMessage(), e); 	
			
		} finally {

			// Closing in finally releases the cursor even when mapping a row throws.
			if(cursor!=null && !cursor.isClosed()){
				cursor.close();				
			}
		}
		
		// duplicates are removed through a set
		return ( countries!=null && !countries.isEmpty() )?
				new ArrayList<Country>(new HashSet<Country>(countries))
				:new ArrayList<Country>();
	}
	
	/**
	 * The ROWID bounds are inclusive, so 1 and 50 cover rows 1 to 50. Grouping by countryId gives
	 * one row per country found in that range, so a country whose airports fall in two ranges is
	 * returned by both calls. Its names come from whichever row SQLite picks for the group.
	 */
	public List<Country> getCountries(final int startIndex, final int endIndex){

		final List<Country> countries = new ArrayList<Country>();
		
		final String sql = "select * from AIRPORT where ROWID >= ? and ROWID <= ? group by countryId";
		
		final Cursor cursor = database.rawQuery(sql, new String[]{ String.valueOf(startIndex), String.valueOf(endIndex) } );
		
		try {
			
			if (cursor.moveToFirst()) {
			
				do {
					
					final CyvarixCursorProvider cursorProvider = new CyvarixCursorProvider(cursor);
					
					countries.add( initCountry(cursorProvider) );
					
				} while (cursor.moveToNext());
				
			}
			
		} catch (Exception e) {
			
			Log.e(getClass().getName(), e.getMessage(), e); 	
			
		} finally {

			if(cursor!=null && !cursor.isClosed()){
				cursor.close();				
			}
		}
		
		
		return countries;
	}
	
	/**
	 * The where clause fixes countryId and the group by collapses it to one row, so the list holds
	 * at most one Country. Null means no match or a failure while reading.
	 */
	public Country getCountryByCode(final String countryCode){

		final List<Country> countries = new ArrayList<Country>();
		
		final String sql = "select * from AIRPORT where countryId = ? group by countryId";
		
		final Cursor cursor = database.rawQuery(sql, new String[]{ countryCode } );
		
		try {
			
			if (cursor.moveToFirst()) {
			
				do {
					
					final CyvarixCursorProvider cursorProvider = new CyvarixCursorProvider(cursor);
					
					countries.add( initCountry(cursorProvider) );
					
				} while (cursor.moveToNext());
				
			}
			
			return ( countries!=null && !countries.isEmpty() )?
					countries.get(0)
					:null;
			
		} catch (Exception e) {
			
			Log.e(getClass().getName(), e.getMessage(), e); 	
			
		} finally {

			if(cursor!=null && !cursor.isClosed()){
				cursor.close();				
			}
		}
		
		
		// Reached only when reading threw, because the try block returns on every other path.
		return null;
	}
	
	/**
	 * Unlike the other queries, this one returns null without querying when the database or
	 * referenceCity is null. Grouping by referenceCity yields at most one row.
	 */
	public City getCityByCityId(final String referenceCity){

		final List<City> cities = new ArrayList<City>();
		
		final String sql = "select * from AIRPORT where referenceCity = ? group by referenceCity";
		
		Log.d(getClass().getName(), "query city");
		
		if(database != null && referenceCity != null){
			
			final Cursor cursor = database.rawQuery(sql, new String[]{ referenceCity } );
			
			try {
				
				if (cursor.moveToFirst()) {
				
					do {
						
						Log.d(getClass().getName(), "populating city");
						
						final CyvarixCursorProvider cursorProvider = new CyvarixCursorProvider(cursor);
						
						cities.add( initCity(cursorProvider) );
						
					} while (cursor.moveToNext());
					
				}
				
				return ( cities!=null && !cities.isEmpty() )?
						cities.get(0)
						:null;
						
			} catch (Exception e) {
				
				Log.e(getClass().getName(), e.getMessage(), e); 	
				
			} finally {
	
				if(cursor!=null && !cursor.isClosed()){
					cursor.close();				
				}
			}
				
		}

		
		
		return null;
	}
	
	public Country initCountry(final CyvarixCursorProvider cursor){
		
		final Country country = new Country();
		
		country.setCountryCode(cursor.getString("countryId"));

		country.setName1(cursor.getString("countryName1"));
		country.setName2(cursor.getString("countryName2"));
		country.setName3(cursor.getString("countryName3"));
		
		
		return country;
	}
	
	/**
	 * Copies the country names as well, so a City carries its country's names without a second
	 * lookup.
	 */
	public City initCity(final CyvarixCursorProvider cursor){
		
		final City city = new City();
		
		city.setCityCode(cursor.getString("referenceCity"));
		
		city.setName1(cursor.getString("cityName1"));
		city.setName2(cursor.getString("cityName2"));
		city.setName3(cursor.getString("cityName3"));
		
		city.setCountryName1(cursor.getString("countryName1"));
		city.setCountryName2(cursor.getString("countryName2"));
		city.setCountryName3(cursor.getString("countryName3"));
		
		return city;
	}
}
