/*
 * Opens the SQLite database through ORMLite and makes sure the folio and subscription tables
 * exist, both on a fresh install and after an upgrade, where UpgradeHelper runs first.
 */
package com.elvafen.heizungsinfoandroid.persistence;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.elvafen.heizungsinfoandroid.debug.log.DpsLog;
import com.elvafen.heizungsinfoandroid.debug.log.DpsLogCategory;
import com.elvafen.heizungsinfoandroid.model.Folio;
import com.elvafen.heizungsinfoandroid.model.Subscription;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * The library's database: the folios and subscriptions.
 */
@Singleton
public class PersistenceManager extends OrmLiteSqliteOpenHelper {

    static final String DATABASE_NAME = "library.db";
    /**
     * Raising this number makes the next open call onUpgrade with the stored version as
     * oldVersion.
     */
    static final int DATABASE_VERSION = 7;

    /**
     * This is injected after construction and onUpgrade uses it, so it has to be set before the
     * database is first opened.
     */
    @Inject UpgradeHelper _upgradeHelper;

    @Inject
    public PersistenceManager(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        createMissingTables(connectionSource);
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        _upgradeHelper.upgradeDatabase(database, oldVersion, newVersion);
        // The upgrade may drop tables, and an old database may lack the newer ones.
        createMissingTables(connectionSource);
    }

    /**
     * createTableIfNotExists leaves existing tables alone, so running it after every create and
     * every upgrade only adds the tables that are missing.
     */
    private void createMissingTables(ConnectionSource connectionSource) {
        try {
            TableUtils.createTableIfNotExists(connectionSource, Folio.class);
            TableUtils.createTableIfNotExists(connectionSource, Subscription.class);
        } catch (SQLException e) {
            // SQLiteOpenHelper's callbacks cannot throw it; a failed schema change must not pass as done.
            DpsLog.e(DpsLogCategory.DATABASE, e, "Cannot create the tables");
            throw new IllegalStateException(e);
        }
    }
}
