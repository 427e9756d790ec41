/*
 * Creates the single Room database "enter_db" when the process starts and exposes it statically.
 * It also holds an instance flag for SSL use.
 */
package com.talrero.id.activities;

import android.app.Application;

import androidx.room.Room;

import com.talrero.id.api.AppDatabase;

public class MyApplication extends Application {
    /**
     * Assigned in onCreate, so getDatabase returns null if it is called before the Application is
     * created.
     */
    private static AppDatabase database;
    private boolean isSSL = false;
    public boolean getSSL() {
        return isSSL;
    }

    public void setSSL(boolean isSSL) {
        this.isSSL = isSSL;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        database = Room.databaseBuilder(getApplicationContext(),
                        AppDatabase.class, "enter_db")
                .fallbackToDestructiveMigration().build();

    }

    public static AppDatabase getDatabase() {
        return database;
    }
}
