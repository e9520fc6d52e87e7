package gr.cyvarix.db.helpers;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import gr.cyvarix.Constants;
import gr.cyvarix.task.DatabaseUpdateAsyncTask;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * This SQLiteOpenHelper is responsible for creating the database called cyvarix
 * 
 */
public class CyvarixSQLiteHelper extends SQLiteOpenHelper implements Constants {
    private static final String TAG = CyvarixSQLiteHelper.class.getName();
    SQLiteDatabase database;
    private Context context;
    
    /**
     * Opens the database named cyvarix at version 30. The framework calls onCreate when no
     * database exists yet and onUpgrade when the stored version is lower.
     */
    public CyvarixSQLiteHelper(Context context) {
	// name databse and version of database
	super(context, DATABASE_NAME, null, DATABASE_VERSION);

	this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase database) {
	this.database = database;
	Log.d(TAG, "creating databse.....");
	
	
	loadSQLFile(database, TABLES_SQL_FILE);
    }

    /**
     * This method creates the appropriate tables from the corresponding sql
     * file
     * 
     * @param db
     * @param sqlFileName
     */
    private void loadSQLFile(SQLiteDatabase db, String sqlFileName) {

	try (BufferedInputStream bis = new BufferedInputStream(context.getAssets().open(sqlFileName));
		DataInputStream dis = new DataInputStream(bis)) {

	    String line;
	    // Each line of the asset is run as one SQL statement until the end of the stream, so every
	    // statement in tables.sql must fit on a single line.
	    while ((line = dis.readLine()) != null) {
		db.execSQL(line);
	    }
	} catch (FileNotFoundException e) {
	    e.printStackTrace();
	} catch (IOException e) {
	    e.printStackTrace();
	}
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
	this.database = database;
	Log.w(TAG, "Updating databse.");
	// execute() returns at once, and the update runs in the task's background step after onUpgrade
	// has returned.
	new DatabaseUpdateAsyncTask(context, database).execute();
    }
}
