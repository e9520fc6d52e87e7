/*
 * Lazily created singleton that, on the first getInstance call, opens two writable databases held
 * in static fields and then hands out one reader object per table type. The airport, airline,
 * phone code, country and DOY readers share the database from CyvarixSQLiteHelper. The user
 * properties and CookieLikeSQLite readers share the one from UserPropertiesSQLiteHelper.
 * getInstance must run before any accessor, because the accessors are instance methods that read
 * the databases it opens.
 */
package gr.cyvarix.db.factory;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import gr.cyvarix.db.AirlineSQLite;
import gr.cyvarix.db.AirportSQLite;
import gr.cyvarix.db.CookieLikeSQLite;
import gr.cyvarix.db.CountryPhoneCodeSQLite;
import gr.cyvarix.db.CountrySQLite;
import gr.cyvarix.db.DoySQLite;
import gr.cyvarix.db.UserPropertiesSQLite;
import gr.cyvarix.db.helpers.CyvarixSQLiteHelper;
import gr.cyvarix.db.helpers.UserPropertiesSQLiteHelper;

public class CyvarixFactory
{
	/**
	 * These statics live for the whole process, so every caller shares the same instance and
	 * connections.
	 */
	static CyvarixFactory sqLiteFactory;
	static SQLiteDatabase sqLiteDatabase;
	static SQLiteDatabase userPropertiesDatabase;
	
	private AirportSQLite airportSQLite;
	private CountryPhoneCodeSQLite countryPhoneCodeSQLite;
	private AirlineSQLite airlineSQLite;
	private CountrySQLite countrySQLite;
	private DoySQLite doySQLite;
	
	private UserPropertiesSQLite userPropertiesSQLite;
	private CookieLikeSQLite cookieLikeSQLite;
	
	private CyvarixFactory()
	{
		super();
	}

	/**
	 * The context is used only on the first call, and later calls ignore it and return the
	 * existing instance.
	 */
	public static CyvarixFactory getInstance(final Context context)
	{
		if (sqLiteFactory == null)
		{
			sqLiteFactory = new CyvarixFactory();
			
			// getWritableDatabase opens the file and, through the helper, creates or upgrades it
			// if needed, so the first call can be slow.
			sqLiteDatabase = new CyvarixSQLiteHelper(context).getWritableDatabase();
			
			userPropertiesDatabase = new UserPropertiesSQLiteHelper(context).getWritableDatabase();
		}

		return sqLiteFactory;
	}

	/**
	 * Each accessor builds its reader on first use and returns that same object afterwards.
	 */
	public UserPropertiesSQLite getUserPropertiesSQLite() {
		
		if(userPropertiesSQLite == null){
			userPropertiesSQLite = new UserPropertiesSQLite(userPropertiesDatabase);
		}
		
		return userPropertiesSQLite;
	}
	
	public CookieLikeSQLite getCookieLikeSQLite() {
		
		if(cookieLikeSQLite == null){
			cookieLikeSQLite = new CookieLikeSQLite(userPropertiesDatabase);
		}
		
		return cookieLikeSQLite;
	}
	
	public AirportSQLite getAirportSQLite() {
		
		if(airportSQLite == null){
			airportSQLite = new AirportSQLite(sqLiteDatabase);
		}
		
		return airportSQLite;
	}

	public AirlineSQLite getAirlineSQLite() {
		
		if(airlineSQLite == null){
			airlineSQLite = new AirlineSQLite(sqLiteDatabase);
		}
		
		return airlineSQLite;
	}

	public CountryPhoneCodeSQLite getCountryPhoneCodeSQLite() {
		
		if(countryPhoneCodeSQLite == null){
			countryPhoneCodeSQLite = new CountryPhoneCodeSQLite(sqLiteDatabase);
		}
		
		return countryPhoneCodeSQLite;
	}
	
	public CountrySQLite getCountrySQLite() {
		
		if(countrySQLite == null){
			countrySQLite = new CountrySQLite(sqLiteDatabase);
		}
		
		return countrySQLite;
	}

	public DoySQLite getDoySQLite() {
		
		if(doySQLite == null){
			doySQLite = new DoySQLite(sqLiteDatabase);
		}
		
		return doySQLite;
	}
}
