/*
 * Creates and upgrades the user database by running the asset named by USER_TABLES_SQL_FILE
 * through loadSQLFile, from both onCreate and onUpgrade. After the statements run, loadSQLFile
 * inserts one USER_PROPERTIES row holding the market's default currency code and ISO code, both
 * taken from Market.getInstance(). The asset manager comes from the context that the constructor
 * stores, and the framework calls both hooks only after construction.
 */
package gr.cyvarix.db.helpers;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import gr.cyvarix.Constants;
import gr.cyvarix.Market;
import gr.cyvarix.tools.Tools;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * This SQLiteOpenHelper is responsible for creating the database called
 * cyvarix_user
 * 
 */
public class UserPropertiesSQLiteHelper extends SQLiteOpenHelper implements Constants {
    private static final String TAG = UserPropertiesSQLiteHelper.class
	    .getName();
    SQLiteDatabase database;
    private Context context;

    /**
     * Here variables are defined to specify the database name and version
     * 
     * @param context
     */
    public UserPropertiesSQLiteHelper(Context context) {
	// name databse and version of database
	super(context, USER_DATABASE_NAME, null, USER_DATABASE_VERSION);
	this.context = context;

    }


    @Override
    public void onCreate(SQLiteDatabase database) {
	this.database = database;
	loadSQLFile(database, USER_TABLES_SQL_FILE);

	Tools.debug(this, "user database Created to ver. 2");

    }

    private void loadSQLFile(SQLiteDatabase db, String sqlFileName) {

	try (BufferedInputStream bis = new BufferedInputStream(context.getAssets().open(sqlFileName));
		DataInputStream dis = new DataInputStream(bis)) {

	    // Reads lines while the stream reports available bytes and runs each line as one SQL
	    // statement, so every statement in the asset must fit on a single line.
	    while (dis.available() != 0) {
		String line = dis.readLine();
		db.execSQL(line);
	    }
	} catch (FileNotFoundException e) {
	    e.printStackTrace();
	} catch (IOException e) {
	    e.printStackTrace();
	}
	
	// insert the default currency and language of the market
	String sql = "insert into USER_PROPERTIES (defCurrency, defLanguage) values ('" + Market.getInstance().getDefaultCurrency().getCode() + "', '" + Market.getInstance().getDefaultIsocode() + "')";
	db.execSQL(sql);
	Tools.debug(this, sql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
	this.database = database;
	loadSQLFile(database, USER_TABLES_SQL_FILE);

	Tools.debug(this, "user database Upgraded to ver. 2");
    }

}
