/*
 * Hand-builds a version-1 database at the app's database path. The DAOs then open it and upgrade
 * it to the current version. The test checks the migrated folio rows through the model and checks
 * the raw columns and the dropped table with SQL.
 */
package com.elvafen.heizungsinfoandroid.persistence;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.elvafen.heizungsinfoandroid.MainApplication;
import com.elvafen.heizungsinfoandroid.TestGraph;
import com.elvafen.heizungsinfoandroid.model.Folio;
import com.elvafen.heizungsinfoandroid.model.ScrollPosition;
import com.elvafen.heizungsinfoandroid.model.Subscription;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class PersistenceManagerTest {

    @Test
    public void version1DatabaseIsUpgraded() throws Exception {
        // The same file name PersistenceManager opens, so the upgrade runs on this file.
        File path = MainApplication.getAppContext().getDatabasePath(PersistenceManager.DATABASE_NAME);
        // The databases folder may not exist yet in a fresh test environment.
        path.getParentFile().mkdirs();
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(path, null);
        old.setVersion(1);
        old.execSQL("CREATE TABLE `folio` (`id` VARCHAR PRIMARY KEY, `title` VARCHAR, `installedVersion` INTEGER,"
                + " `localRoot` VARCHAR, `scrollPosition` INTEGER, `isFree` SMALLINT, `entitlementType` VARCHAR)");
        old.execSQL("INSERT INTO `folio` VALUES ('f1', 'Heft', 2, 'file:///f1', 3, 1, 'paid'), ('f2', 'Alt', -1, 'file:///f2', -1, 0, 'paid')");
        // Copied by column position: 41 and 14 columns, the local storage id second to last.
        oldPartTable(old, "article", 41);
        oldPartTable(old, "otherfoliopart", 14);
        old.execSQL("CREATE TABLE `partdownload` (`id` VARCHAR)");
        // Closed before any DAO access, so the manager opens the file itself and sees version 1.
        old.close();

        Folio installed = Folio.getDao().queryForId("f1");
        assertEquals("Heft", installed.getTitle());
        assertEquals(2, installed.getInstalledVersion());
        // A folio with a positive installed version and a local root gets the "internal" volume.
        // f2, with version -1, ends up with no local root and no volume.
        assertEquals("internal", installed.getVolumeId());
        assertTrue(installed.shouldPersist());
        assertEquals(new ScrollPosition(3), installed.getScrollPosition());
        assertEquals("file:///f1", installed.getLocalRoot().toString());
        Folio notInstalled = Folio.getDao().queryForId("f2");
        assertNull(notInstalled.getLocalRoot());
        assertNull(notInstalled.getVolumeId());
        assertEquals(0, Subscription.getDao().countOf());

        SQLiteDatabase db = TestGraph.get(PersistenceManager.class).getReadableDatabase();
        assertEquals(PersistenceManager.DATABASE_VERSION, db.getVersion());
        // The old isFree value 1 becomes the "free" download entitlement type.
        assertEquals("free", text(db, "SELECT `downloadEntitlementType` FROM `folio` WHERE `id` = 'f1'"));
        // The local storage id survives by position, shouldPersist becomes 1, and a NULL
        // trusted-content flag shows as '-'.
        assertEquals("article1|1|-", text(db, "SELECT `localStorageId` || '|' || `shouldPersist` || '|' || IFNULL(`isTrustedContent`, '-') FROM `article`"));
        assertEquals("0", text(db, "SELECT COUNT(*) FROM `sqlite_master` WHERE `name` = 'partdownload'"));
    }

    /**
     * Creates columns c1 to cN and inserts one row where every value is NULL except column N-1.
     * For "article" with 41 columns, the loop puts 'article1' at i == 40.
     */
    private static void oldPartTable(SQLiteDatabase db, String table, int columns) {
        StringBuilder names = new StringBuilder("`c1`");
        StringBuilder values = new StringBuilder("NULL");
        for (int i = 2; i <= columns; i++) {
            names.append(", `c").append(i).append('`');
            values.append(i == columns - 1 ? ", '" + table + "1'" : ", NULL");
        }
        db.execSQL("CREATE TABLE `" + table + "` (" + names + ")");
        db.execSQL("INSERT INTO `" + table + "` VALUES (" + values + ")");
    }

    /**
     * Returns the first column of the first row as text and fails the test if the query returns no
     * row. The cursor is closed by try-with-resources.
     */
    private static String text(SQLiteDatabase db, String query) {
        try (Cursor cursor = db.rawQuery(query, null)) {
            assertTrue(cursor.moveToFirst());
            return cursor.getString(0);
        }
    }
}
