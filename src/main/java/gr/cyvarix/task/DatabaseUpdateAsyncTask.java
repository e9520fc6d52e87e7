/*
 * Runs the tables.sql asset script against the database on the UI thread before the task's empty
 * background step. Afterwards, onPostExecute records a start-up analytics event and starts a
 * DatabaseCreateAsyncTask with its own non-cancelable dialog. The tablesLoaded flag, set by
 * loadSQLFile and read in onPostExecute, carries the script's outcome between the two steps. The
 * create task is started whatever that outcome was.
 */
package gr.cyvarix.task;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.AssetManager;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;

import com.cyvarix.activities.R;

import gr.cyvarix.Constants;
import gr.cyvarix.tools.GoogleEventsEnum;
import gr.cyvarix.tools.Tools;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

public class DatabaseUpdateAsyncTask extends AsyncTask<Void, Integer, Void>
        implements Constants {

    private Context context;
    private SQLiteDatabase database;
    ProgressDialog cyvarixProgressbar;
    /**
     * Stays false unless the whole script was read to its end without an IOException.
     */
    private boolean tablesLoaded;

    public DatabaseUpdateAsyncTask(Context context, SQLiteDatabase database) {
        this.context = context;
        this.database = database;
    }

    @Override
    protected void onPreExecute() {
        // Runs on the UI thread, so the whole table script finishes before doInBackground starts.
        loadSQLFile(database, "db/tables.sql");
        super.onPreExecute();
    }

    @Override
    protected Void doInBackground(Void... params) {
        // No background work, so onPostExecute follows as soon as the empty step returns.
        return null;
    }

    /**
     * Removes the file at the database path for "cyvarix" and logs whether File.delete reported
     * success.
     */
    private void deleteDatabase() {
        File db = context.getDatabasePath("cyvarix");
        if (db.delete()) {
            Tools.debug(this, "database deleted!");
        } else {
            Tools.debug(this, "database NOT deleted!");
        }
    }

    @Override
    protected void onPostExecute(Void result) {
        Tools.debug(this, "Updating... so call create!");
        // Logged as success when the table script was read to its end, before the create task
        // has run; otherwise as failure.
        Tools.trackEvent(GoogleEventsEnum.startUp.name(),GoogleEventsEnum.databaseUpdate.name(),(tablesLoaded ? GoogleEventsEnum.success : GoogleEventsEnum.failure).name(),this);

        final Dialog progressDialog = new Dialog(context);
        // Not cancelable, so the dialog cannot be dismissed while the database is being created.
        progressDialog.setCancelable(false);
        progressDialog.setTitle(R.string.preparing);
        progressDialog.setContentView(R.layout.custom_layout);

        DatabaseCreateAsyncTask dcat = new DatabaseCreateAsyncTask(
                progressDialog, context, database,new String[] { "empty.sql" });
        dcat.execute();
    }

    /**
     * Errors are printed and swallowed, and the update is then tracked as a failure. Statements
     * already run stay applied, since no transaction wraps them.
     */
    private void loadSQLFile(SQLiteDatabase db, String sqlFileName) {

        AssetManager assetManager = context.getAssets();
        BufferedInputStream inputStream = null;
        try {
            inputStream = new BufferedInputStream(
                    assetManager.open(sqlFileName));
            DataInputStream in = new DataInputStream(inputStream);
            int i = 0;
            String line;
            // Each line is executed as one SQL statement until the end of the stream.
            while ((line = in.readLine()) != null) {
                db.execSQL(line);
                i++;
            }
            // Reached only after the loop ends. An SQLException from execSQL is not among the
            // caught types, so it leaves this method with the flag still false.
            tablesLoaded = true;
        } catch (FileNotFoundException e1) {
            e1.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                // Null when assetManager.open failed, so there is nothing to close.
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

}
