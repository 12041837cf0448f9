/*
 * Holds the app's single Room database, which exposes one DAO per table through abstract getters
 * that a subclass implements. getInstance builds the database on the first call and returns the
 * same object after that. It uses the application context and registers a callback whose open and
 * create hooks only defer to RoomDatabase.Callback.
 */
package com.alnelix.yourmeme.database;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.arch.persistence.room.Room;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.migration.Migration;
import android.content.Context;

public abstract class AppDatabase extends RoomDatabase {

    public abstract CompilationDao getCompilationDao();
    public abstract MemeSoundDao getMemeSoundDao();

    String roomTestTag = "ROOM_TEST";

    /**
     * Volatile so that a thread taking the unlocked first check in getInstance sees a fully built
     * database, never a half-assigned one.
     */
    private static volatile AppDatabase instance;

    /**
     * Double-checked locking: the outer null test skips the lock once the database exists. The
     * inner test, under the class lock, stops two threads that both saw null from each building a
     * database. The context passed in is not kept; only its application context goes to the
     * builder.
     */
    static AppDatabase getInstance(final Context context) {
        if (instance == null) {
            synchronized (AppDatabase.class) {
                if (instance == null) {
                    instance = Room
                            .databaseBuilder(
                                    context.getApplicationContext(),
                                    AppDatabase.class,
                                    "app_database"
                            )
                            .addCallback(callback)
                            .build();
                }
            }
        }
        return instance;
    }

    /**
     * Open and create hooks that only defer to the defaults.
     */
    private static RoomDatabase.Callback callback = new RoomDatabase.Callback() {

        @Override
        public void onOpen(SupportSQLiteDatabase db) {
            super.onOpen(db);
        }

        @Override
        public void onCreate(SupportSQLiteDatabase db) {
            super.onCreate(db);
        }
    };

    private static final Migration migration1To2 = new Migration(1, 2) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {

        }
    };

}
