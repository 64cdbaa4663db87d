/*
 * Opens the app's SQLite database through one shared helper and lets Cupboard create and upgrade
 * the tables for Contact and HistoryEntry.
 */
package com.dalvevel.the.hell.are.you.database;

import static nl.qbusict.cupboard.CupboardFactory.cupboard;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.dalvevel.the.hell.are.you.models.Contact;
import com.dalvevel.the.hell.are.you.models.HistoryEntry;

public class AppDatabaseHelper extends SQLiteOpenHelper {
    private static final String DB_NAME = "wthau2.db";
    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade on databases created with an older
     * number.
     */
    private static final int DB_VERSION = 7;

    private static AppDatabaseHelper instance = null;
    /**
     * Created on first use from the application context, so the helper never holds an activity.
     */
    public static AppDatabaseHelper getInstance(Context context) {
        if(instance == null) {
            instance = new AppDatabaseHelper(context.getApplicationContext());
        }
        return instance;
    }

    private AppDatabaseHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    static {
        // Registered in a static block, so both entity classes are known before any helper exists
        // or onCreate runs.
        cupboard().register(Contact.class);
        cupboard().register(HistoryEntry.class);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        cupboard().withDatabase(db).createTables();
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // The old and new version numbers are ignored; Cupboard upgrades every registered table
        // the same way.
        cupboard().withDatabase(db).upgradeTables();
    }
}
