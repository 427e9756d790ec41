/*
 * Opens star.db at version 1 through one shared helper. It creates the AppDetail and ObjectModel
 * tables on first open and rebuilds them when the version changes. Callers reach AppDetail rows
 * through getAppDetailsRuntimeExceptionDao.
 */
package com.talrero.id.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.talrero.id.R;
import com.talrero.id.model.AppDetail;
import com.talrero.id.model.ObjectModel;

import java.sql.SQLException;

/**
 * ORMLite's open helper over AppDetail and ObjectModel; the table config is R.raw.star, which
 * DatabaseConfigUtility writes.
 */
public class DatabaseHelper extends OrmLiteSqliteOpenHelper {
    private static final String DATABASE_NAME = "star.db";
    private static final int DATABASE_VERSION = 1;
    /**
     * Built once on the application context, so holding it keeps no activity alive.
     */
    private static DatabaseHelper instance;

    private DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION, R.raw.star);
    }

    /**
     * Synchronized so that two threads racing here still share one helper.
     */
    public static synchronized DatabaseHelper getInstance(Context context) {
        if (instance == null) {
            instance = new DatabaseHelper(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        try {
            TableUtils.createTable(connectionSource, AppDetail.class);
            TableUtils.createTable(connectionSource, ObjectModel.class);
        } catch (SQLException e) {
            // The SQLException is wrapped because the overridden method cannot throw it.
            throw new RuntimeException(e);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        // An upgrade discards every row of both tables; the true flag ignores errors such as a
        // missing table.
        try {
            TableUtils.dropTable(connectionSource, AppDetail.class, true);
            TableUtils.dropTable(connectionSource, ObjectModel.class, true);
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
        onCreate(database, connectionSource);
    }

    /**
     * The RuntimeExceptionDao rethrows SQLExceptions unchecked, so callers need no throws clause.
     */
    public RuntimeExceptionDao<AppDetail, Integer> getAppDetailsRuntimeExceptionDao() {
        return getRuntimeExceptionDao(AppDetail.class);
    }
}
