/*
 * Fills the app's database in the background while a dialog is shown, either by unzipping a
 * prebuilt database archive from the assets onto the database file path or by running SQL asset
 * files line by line. onPreExecute shows the dialog and resets the progress counter,
 * doInBackground does the work inside a transaction on the given database, and onPostExecute
 * dismisses the dialog. CREATE_DB_USING_INSERTS decides which path runs.
 */
package gr.cyvarix.task;

import android.app.Dialog;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.SystemClock;
import android.util.Log;

import gr.cyvarix.Constants;
import gr.cyvarix.tools.Tools;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class DatabaseCreateAsyncTask extends AsyncTask<Void, Integer, Void>
        implements Constants {

    private Context context;
    private SQLiteDatabase database;
    /**
     * Running count of statements executed, summed across all SQL files and published as progress.
     */
    private int myProgress;
    /**
     * Being false, doInBackground unzips the archive, and sqlFiles is not read.
     */
    private final boolean CREATE_DB_USING_INSERTS = false;
    Dialog cyvarixProgressbar;
    String[] sqlFiles;

    public DatabaseCreateAsyncTask(Dialog cyvarixProgressbar, Context context,
                                   SQLiteDatabase database, String[] sqlFiles) {
        this.cyvarixProgressbar = cyvarixProgressbar;
        this.context = context;
        this.database = database;
        this.sqlFiles = sqlFiles;
    }

    @Override
    protected void onPreExecute() {
        cyvarixProgressbar.show();
        myProgress = 0;
    }

    /**
     * Published values are ignored, so the dialog shows no count.
     */
    @Override
    protected void onProgressUpdate(Integer... values) {
    }

    @Override
    protected Void doInBackground(Void... params) {

        Tools.debug(this, "Creating...");

        try {
            // Outer transaction; loadDatabaseFile opens a nested one per file inside it.
            database.beginTransaction();
            if (CREATE_DB_USING_INSERTS){
                for (String sqlFile : sqlFiles) {
                    loadDatabaseFile(sqlFile);
                }
            }else{
                // Extract the prebuilt database from the assets over the database file
                Tools.unzip(context.getAssets().open("db/" + DATABASE_NAME + "V" + DATABASE_VERSION + ".zip" ),context.getDatabasePath(DATABASE_NAME).getAbsolutePath());
            }

            database.setTransactionSuccessful();
        } catch (Exception e) {
            // Any failure, including an SQLException escaping loadDatabaseFile, is logged here.
            // The transaction is then ended without being marked successful, and the dialog is
            // still dismissed afterwards.
            Tools.error(this, "Decompress unzip", e);
        }finally {
            // In finally so the transaction is closed on both success and failure.
            database.endTransaction();
        }

        return null;
    }

    /**
     * Each line of the asset must be one complete SQL statement, because a statement split over
     * several lines would reach execSQL in pieces.
     */
    private void loadDatabaseFile(String sqlFileName) {

        InputStreamReader is = null;
        BufferedReader br = null;

        try {

            // (3) Initialize Transaction
            database.beginTransaction();
            is = new InputStreamReader(context
                    .getAssets().open(sqlFileName), "UTF-8");

            br = new BufferedReader(is);
            String sqlStatement;
            // (4) Execute every line of the data file as an SQL statement
            while ((sqlStatement = br.readLine()) != null) {
                myProgress++;
                publishProgress(myProgress);
                // Adds one millisecond per statement, so a 1,000-line file takes at least about
                // one extra second.
                SystemClock.sleep(1);
                database.execSQL(sqlStatement);
            }
            // (5) If no errors, Commit the transaction
            database.setTransactionSuccessful();

        } catch (IOException e) {
            // Only read errors are caught here. An SQLException from execSQL propagates after the
            // finally block ends the nested transaction.
            Log.e(this.getClass().getName(), e.getMessage(), e);
        }  finally {
            // (6) Finish the transaction, whether or not there was an error
            database.endTransaction();
            try {
                if (is != null){
                     is.close();
                }
                if (br != null){
                    br.close();
                }
            } catch (IOException e) {
                Log.e(this.getClass().getName(), e.getMessage(), e);
            }
        }
    }

    @Override
    protected void onPostExecute(Void result) {
        cyvarixProgressbar.dismiss();
    }

}
