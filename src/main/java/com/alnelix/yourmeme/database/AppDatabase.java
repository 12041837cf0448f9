package com.alnelix.yourmeme.database;

import android.content.Context;

public abstract class AppDatabase extends android.arch.b.b.e {

    public abstract CompilationDao getCompilationDao();
    public abstract MemeSoundDao getMemeSoundDao();

    String roomTestTag = "ROOM_TEST";

    private static volatile AppDatabase instance;

    /**
     * Double-checked locking. The volatile field lets the unlocked first check see a finished
     * instance, and the second check under the lock stops two threads from each building one.
     */
    static AppDatabase getInstance(final Context context) {
        if (instance == null) {
            synchronized (AppDatabase.class) {
                if (instance == null) {
                    // The application context is used so the shared instance keeps no hold on a
                    // shorter-lived context passed by the caller.
                    instance = android.arch.b.b.d
                            .a(
                                    context.getApplicationContext(),
                                    AppDatabase.class,
                                    "app_database"
                            )
                            .a(callback)
                            .a();
                }
            }
        }
        return instance;
    }

    /**
     * Open and create hooks that only defer to the defaults.
     */
    private static android.arch.b.b.e.b_2 callback = new android.arch.b.b.e.b_2() {

        @Override
        public void b(android.arch.b.a.b_2 db) {
            super.b(db);
        }

        @Override
        public void a(android.arch.b.a.b_2 db) {
            super.a(db);
        }
    };

    private static final android.arch.b.b.a.a_2 migration1To2 = new android.arch.b.b.a.a_2(1, 2) {
        @Override
        public void a(android.arch.b.a.b_2 database) {

        }
    };

}
