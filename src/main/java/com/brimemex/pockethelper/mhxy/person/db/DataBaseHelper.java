/*
 * Owns the single SQLite file behind the ORM stores. getInstace hands out one helper per
 * application context, onCreate makes every table in TABLES, and onUpgrade drops them all before
 * calling onCreate, so any version change wipes every stored row, messages included.
 */
package com.brimemex.pockethelper.mhxy.person.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.brimemex.pockethelper.mhxy.person.bean.MessageBean;
import com.brimemex.pockethelper.mhxy.zone.store.bean.CategoryItemBean;
import com.brimemex.pockethelper.mhxy.zone.store.bean.HeroItemBean;
import com.brimemex.pockethelper.mhxy.zone.store.bean.filterbox.FilterItemBean;

import java.sql.SQLException;

/**
 * The app's one local database, shared by the stores: the cached item lists and filters of the
 * search screens, the cached heroes and the user's messages. A new version drops the cached
 * tables and makes them again.
 */
public class DataBaseHelper extends OrmLiteSqliteOpenHelper {

    private static final String DATABASE_NAME = "pockethelper.db";
    /**
     * Raising this makes the open helper run onUpgrade on the next open, which clears all tables.
     */
    private static final int DATABASE_VERSION = 1;

    /**
     * Both create and drop walk this one list; a new stored bean class needs an entry here or its
     * table is never made.
     */
    private static final Class<?>[] TABLES = {CategoryItemBean.class, FilterItemBean.class, HeroItemBean.class,
            MessageBean.class};

    private static DataBaseHelper sInstance;

    private final Context mContext;

    private DataBaseHelper(Context appContext) {
        super(appContext, DATABASE_NAME, null, DATABASE_VERSION);
        mContext = appContext;
    }

    /**
     * One helper per application (a new application, as in a new test, gets a new one).
     */
    public static synchronized DataBaseHelper getInstace(Context context) {
        Context appContext = context.getApplicationContext();
        // Compares by identity with the application context, so the same application always gets
        // the cached helper.
        if (sInstance == null || sInstance.mContext != appContext) {
            sInstance = new DataBaseHelper(appContext);
        }
        return sInstance;
    }

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        try {
            for (Class<?> table : TABLES) {
                // IfNotExists lets onCreate run again from onUpgrade without failing on a table
                // that already exists.
                TableUtils.createTableIfNotExists(connectionSource, table);
            }
        } catch (SQLException e) {
            throw new IllegalStateException("cannot create the tables", e);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        try {
            for (Class<?> table : TABLES) {
                // The true flag ignores errors, so a table missing from an older file does not
                // stop the upgrade.
                TableUtils.dropTable(connectionSource, table, true);
            }
        } catch (SQLException e) {
            throw new IllegalStateException("cannot drop the tables", e);
        }
        onCreate(database, connectionSource);
    }
}
