/*
 * Declares the Room database over the rules and downloaded_files tables at schema version 1 and
 * hands out one shared instance per process. Callers get the two DAOs from that instance.
 */
package com.renrodex.android.server.database;

import android.content.Context;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;

import com.renrodex.android.server.database.daos.DownloadedFileDao;
import com.renrodex.android.server.database.daos.RuleDao;
import com.renrodex.android.server.database.entities.DownloadedFile;
import com.renrodex.android.server.database.entities.Rule;

/**
 * The app's Room database; Room finds its implementation, AppDatabase_Impl, by name.
 */
@Database(entities = {Rule.class, DownloadedFile.class}, version = 1)
public abstract class AppDatabase extends RoomDatabase {

    // File name of the SQLite database in the app's database directory.
    private static final String NAME = "renrodex.db";

    // Set once by getInstance; the test harness clears it by reflection after closing it.
    private static AppDatabase instance;

    /**
     * Built on the first call with the application context; later calls return that instance.
     */
    public static synchronized AppDatabase getInstance(Context context) {
        // The method is synchronized, so two threads arriving together cannot both see null and
        // build two instances.
        if (instance == null) {
            // The application context is kept rather than the caller's, so an activity passed in
            // is not held by the singleton for the life of the process.
            instance = Room.databaseBuilder(context.getApplicationContext(),
                    AppDatabase.class, NAME).build();
        }

        return instance;
    }

    public abstract RuleDao ruleDao();

    public abstract DownloadedFileDao downloadedFileDao();
}
