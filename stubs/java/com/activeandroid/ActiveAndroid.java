// Stand-in for ActiveAndroid (com.michaelpardo:activeandroid), written from the app's callers.
package com.activeandroid;

import android.content.Context;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Bundle;
import android.util.Log;

/**
 * Opens the app database and registers the model classes.
 * Manifest meta-data read: AA_DB_NAME (default "Application.db"), AA_DB_VERSION (default 1),
 * AA_MODELS (comma-separated class names). Models not listed get their table on first use.
 */
public final class ActiveAndroid {
    private static final String TAG = "ActiveAndroid";

    private static SQLiteOpenHelper helper;
    private static SQLiteDatabase database;

    private ActiveAndroid() {
    }

    /** Opens (or reopens, e.g. for a new Robolectric test) the database and creates the listed tables. */
    public static synchronized void initialize(Context context) {
        // Unlike the library, which ignores a second initialize call, this closes the open
        // database and reopens it.
        close();
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        Bundle meta = readMetaData(app);

        String name = meta != null ? meta.getString("AA_DB_NAME") : null;
        if (name == null || name.isEmpty()) {
            name = "Application.db";
        }
        Object versionValue = meta != null ? meta.get("AA_DB_VERSION") : null;
        int version = 1;
        if (versionValue != null) {
            try {
                version = Integer.parseInt(versionValue.toString().trim());
            } catch (NumberFormatException e) {
                Log.w(TAG, "bad AA_DB_VERSION: " + versionValue);
            }
        }
        version = Math.max(1, version);

        // The library creates all model tables on create or upgrade and runs migration scripts
        // from assets; this stub runs none and makes a table, or adds its columns, when a model is
        // first used.
        helper = new SQLiteOpenHelper(app, name, null, version) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                // tables are created per model class below / on first use
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                // missing tables and columns are added per model class
            }

            @Override
            public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        database = helper.getWritableDatabase();

        String models = meta != null ? meta.getString("AA_MODELS") : null;
        if (models != null) {
            for (String className : models.split(",")) {
                className = className.trim();
                if (className.isEmpty()) {
                    continue;
                }
                try {
                    Class<?> type = Class.forName(className, true, ActiveAndroid.class.getClassLoader());
                    if (Model.class.isAssignableFrom(type)) {
                        ModelInfo.of(type.asSubclass(Model.class));
                    } else {
                        Log.w(TAG, "AA_MODELS entry is not a Model: " + className);
                    }
                } catch (ClassNotFoundException e) {
                    Log.w(TAG, "AA_MODELS entry not found: " + className);
                }
            }
        }
    }

    public static synchronized SQLiteDatabase getDatabase() {
        if (database == null) {
            throw new IllegalStateException("ActiveAndroid.initialize(Context) has not been called");
        }
        return database;
    }

    public static void execSQL(String sql) {
        getDatabase().execSQL(sql);
    }

    public static void beginTransaction() {
        getDatabase().beginTransaction();
    }

    public static void setTransactionSuccessful() {
        getDatabase().setTransactionSuccessful();
    }

    public static void endTransaction() {
        getDatabase().endTransaction();
    }

    private static void close() {
        if (helper != null) {
            helper.close();
        }
        helper = null;
        database = null;
        ModelInfo.forgetTables();
    }

    private static Bundle readMetaData(Context app) {
        try {
            return app.getPackageManager()
                    .getApplicationInfo(app.getPackageName(), PackageManager.GET_META_DATA).metaData;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
