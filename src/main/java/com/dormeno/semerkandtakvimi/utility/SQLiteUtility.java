/*
 * Runs an asset file of SQL against a database inside one transaction, one statement per non-empty
 * line, so each line must hold a complete statement.
 */
package com.dormeno.semerkandtakvimi.utility;

import android.database.sqlite.SQLiteDatabase;

import com.dormeno.semerkandtakvimi.App;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class SQLiteUtility {

    private static String TAG = "SQLiteUtility";

    public static boolean execFromFile(SQLiteDatabase db, String fileName) {
        BufferedReader reader = null;
        boolean successful = false;
        db.beginTransaction();
        try {
            reader = new BufferedReader(new InputStreamReader(App.getContext().getAssets().open(fileName)), 4096);
            String line;
            // An SQLException from execSQL is not caught; it propagates after the finally block
            // has rolled back and closed the reader.
            while ((line = reader.readLine()) != null) {
                if (!line.isEmpty())
                    db.execSQL(line);
            }
            // This is reached only after every line has run; an IOException skips it, so
            // endTransaction rolls back all statements and false is returned.
            db.setTransactionSuccessful();
            successful = true;
            LogUtility.e(TAG, "succesfull");
        } catch (IOException x) {
            LogUtility.e(TAG, "read database init file error");
        } finally {
            db.endTransaction();
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException x) {
                    LogUtility.e(TAG, "buffer reader close error");
                }
            }
        }
        return successful;
    }

}
