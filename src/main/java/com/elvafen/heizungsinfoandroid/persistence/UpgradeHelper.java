/*
 * Brings stored app state up to date after an install or update. upgradeViewer compares the viewer
 * version saved in the UpgradePrefs preferences with MainApplication.VIEWER_VERSION, queues
 * entitlement work for older installs and records the new version. It also submits one-time file
 * cleanups to the background executor, each guarded by a done flag in the same preferences.
 * upgradeDatabase applies cumulative SQLite schema steps keyed on the old schema number, and drops
 * the content tables when a marker asset is bundled.
 */
package com.elvafen.heizungsinfoandroid.persistence;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.elvafen.heizungsinfoandroid.MainApplication;
import com.elvafen.heizungsinfoandroid.entitlement.EntitlementService;
import com.elvafen.heizungsinfoandroid.utils.FileUtils;
import com.elvafen.heizungsinfoandroid.utils.SharedPreferencesFactory;
import com.elvafen.heizungsinfoandroid.utils.Version;
import com.elvafen.heizungsinfoandroid.utils.concurrent.BackgroundExecutor;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class UpgradeHelper {

	@Inject
	SharedPreferencesFactory _sharedPreferencesFactory;
	
	@Inject
	EntitlementService _entitlementService;
	
	@Inject
	FileUtils _fileUtils;
	
	@Inject
	BackgroundExecutor _backgroundExecutor;
	
	/**
	 * Deletes the .library, .previews and .temp directories under the app's external files
	 * directory, then sets cleanUpLegacyFoliosDone. The flag is written only after the loop ends,
	 * so if the work is interrupted the next upgradeViewer call submits it again.
	 */
	protected Runnable _cleanUpLegacyFolios = new Runnable() {
        public void run() {
            SharedPreferences preferences = _sharedPreferencesFactory.getSharedPreferences("UpgradePrefs", Context.MODE_PRIVATE);

            File externalDir = MainApplication.getAppContext().getExternalFilesDir(null);
            final String[] pathsToRemove = {".library", ".previews", ".temp"};

            for (int i = 0; i < pathsToRemove.length; i++) {
                String path = pathsToRemove[i];
                File dir = _fileUtils.createFile(externalDir, path);
                // Missing entries, and plain files with these names, are left alone; only existing
                // directories are deleted.
                if (dir.exists() && dir.isDirectory()) {
                    _fileUtils.recursiveDelete(dir, null);
                }
            }

            SharedPreferences.Editor editor = preferences.edit();
            editor.putBoolean("cleanUpLegacyFoliosDone", true);
            editor.apply();
        }
    };
	
	
	/**
	 * Hands the whole external files directory and the whole cache directory to recursiveDelete,
	 * not just named subfolders, then sets cleanUpAbrilFoliosDone once both calls return.
	 */
	protected Runnable _cleanUpAbrilFolios = new Runnable() {
        public void run() {
            SharedPreferences preferences = _sharedPreferencesFactory.getSharedPreferences("UpgradePrefs", Context.MODE_PRIVATE);

            File externalDir = MainApplication.getAppContext().getExternalFilesDir(null);
            File internalDir = MainApplication.getAppContext().getCacheDir();

            _fileUtils.recursiveDelete(externalDir, null);
            _fileUtils.recursiveDelete(internalDir, null);

            SharedPreferences.Editor editor = preferences.edit();
            editor.putBoolean("cleanUpAbrilFoliosDone", true);
            editor.apply();
        }
    };	
	
	public void upgradeViewer() {
		Version viewerVersion = MainApplication.VIEWER_VERSION;
		Version oldVersion = getOldVersion();
				
		// The legacy cleanup check runs on every call, before any version comparison and
		// independent of its result.
		cleanUpLegacyViewerFoliosIfNeeded();
			
			boolean cleanup = false;
			try {
				AssetManager assetManager = MainApplication.getAppContext().getAssets();
				
				// The marker is a file named cleanDataOnFirstUpgrade in the library asset folder;
				// if listing throws, cleanup stays false and the broad deletion is skipped.
				List<String> files = Arrays.asList(assetManager.list("library"));
				cleanup = files.contains("cleanDataOnFirstUpgrade");
	        } catch (IOException e) {
	        	// cleanup stays disabled
	        }
			
			if (cleanup) {
				cleanUpAbrilFoliosIfNeeded();
			}
		
		if (!oldVersion.equals(viewerVersion)) {
			// 0.0.0 is the default getOldVersion returns when no version was ever stored. If there
			// is also no entitlement ticket, the install counts as new: the current version is
			// saved and the entitlement steps are skipped.
			if (oldVersion.equals(new Version(0,0,0))) {
				if (!oldPreferencesFound()) {
					setCurrentVersion();
					return;
				}
			}
			
			// Steps are cumulative by threshold: an old version below 31.3 queues both
			// reregistration and authentication, one at 31.3 or above but below 31.4 queues only
			// authentication, and newer ones queue neither before the version is saved.
			if (oldVersion.compareTo(new Version(31, 3)) < 0) {
				_entitlementService.queueReregisterDevice();
			}
			
			if (oldVersion.compareTo(new Version(31, 4)) < 0) {
				_entitlementService.queueAuthenticate();
			}
			
			setCurrentVersion();
		}
		
		
	}
	
	/**
	 * Runs each schema step whose threshold exceeds oldVersion, in ascending order; newVersion is
	 * not read. For example, oldVersion 3 skips the steps for 2 and 3 and runs those for 4, 5 and
	 * 6. Every step checks tableExists first, so tables missing from an older schema are passed
	 * over.
	 */
	public void upgradeDatabase(SQLiteDatabase database, int oldVersion, int newVersion) {
		if (oldVersion < 2) {
			// Rebuild the table with its current column layout
			if (tableExists(database, "article")) {
				database.execSQL("CREATE TABLE `article_temp` (`articleScrollPosition` BLOB , `orientations` VARCHAR , `title` VARCHAR , `description` TEXT , `author` VARCHAR , `kicker` VARCHAR , `hasPhoto` SMALLINT , `hasVideo` SMALLINT , `hasAudio` SMALLINT , `hasSlideshow` SMALLINT , `isAdvertisement` SMALLINT , `hideFromToc` SMALLINT , `portraitPages` INTEGER , `landscapePages` INTEGER , `portraitSmoothScrolling` SMALLINT , `landscapeSmoothScrolling` SMALLINT , `targetDimensions` BLOB , `formatVersion` BLOB , `targetViewerVersion` BLOB , `portraitThumbnail` VARCHAR , `landscapeThumbnail` VARCHAR , `tocThumbnail` VARCHAR , `lastUpdated` VARCHAR , `alwaysDisplayOverlays` SMALLINT , `enableZooming` SMALLINT , `collectionData` TEXT , `index` INTEGER , `id` VARCHAR , `folioId` VARCHAR , `section` VARCHAR , `downloadSize` BIGINT , `uncompressedSize` BIGINT , `md5` VARCHAR , `downloadPriority` VARCHAR , `currentServerVersion` INTEGER , `installedVersion` INTEGER , `isInstalled` SMALLINT , `currentStateChangingOperation` VARCHAR , `tempFile` BLOB , `localStorageId` VARCHAR , `localRoot` BLOB , PRIMARY KEY (`localStorageId`) );");
				// SELECT * copies by column position, so the old article table must have these
				// same columns in this order for the insert to succeed; the new table then
				// replaces the old one through the drop and the rename.
				database.execSQL("INSERT INTO `article_temp` SELECT * FROM `article`;");
				database.execSQL("DROP TABLE `article`;");
				database.execSQL("ALTER TABLE `article_temp` RENAME TO `article`;");
			}

			if (tableExists(database, "otherfoliopart")) {
				database.execSQL("CREATE TABLE `otherfoliopart_temp` (`id` VARCHAR , `folioId` VARCHAR , `section` VARCHAR , `downloadSize` BIGINT , `uncompressedSize` BIGINT , `md5` VARCHAR , `downloadPriority` VARCHAR , `currentServerVersion` INTEGER , `installedVersion` INTEGER , `isInstalled` SMALLINT , `currentStateChangingOperation` VARCHAR , `tempFile` BLOB , `localStorageId` VARCHAR , `localRoot` BLOB , PRIMARY KEY (`localStorageId`) );");
				database.execSQL("INSERT INTO `otherfoliopart_temp` SELECT * FROM `otherfoliopart`;");
				database.execSQL("DROP TABLE `otherfoliopart`;");
				database.execSQL("ALTER TABLE `otherfoliopart_temp` RENAME TO `otherfoliopart`;");
			}

			// Remove partdownload table
			database.execSQL("DROP TABLE IF EXISTS `partdownload`;");
		}

		if (oldVersion < 3) {
			if (tableExists(database, "folio")) {
				// ALTER TABLE ADD COLUMN leaves existing rows with NULL in the new columns.
				database.execSQL("ALTER TABLE `folio` ADD COLUMN `isInstantViewable` SMALLINT;");
				database.execSQL("ALTER TABLE `folio` ADD COLUMN `storeDescription` TEXT;");
			}
		}

		if (oldVersion < 4) {
			if (tableExists(database, "article")) {
				database.execSQL("ALTER TABLE `article` ADD COLUMN `isTrustedContent` SMALLINT;");
			}

			if (tableExists(database, "folio")) {
				database.execSQL("ALTER TABLE `folio` ADD `downloadEntitlementType` VARCHAR;");
				// Only installed rows (installedVersion above -1) are filled: isFree 1 gives
				// 'free', isFree 0 copies entitlementType, and any other isFree value makes the
				// CASE yield NULL.
				database.execSQL("UPDATE `folio` SET `downloadEntitlementType` = CASE `isFree` WHEN 1 THEN 'free' WHEN 0 THEN `entitlementType` END WHERE `installedVersion` > -1;");
			}
		}

		if(oldVersion < 5) {
			if (tableExists(database, "folio")) {
				database.execSQL("ALTER TABLE `folio` ADD `priceAmountMicros` VARCHAR;");
				database.execSQL("ALTER TABLE `folio` ADD `priceCurrencyCode` VARCHAR;");
			}
		}

		if (oldVersion < 6) {
			if (tableExists(database, "folio")) {
				database.execSQL("ALTER TABLE `folio` ADD `shouldPersist` SMALLINT;");
				database.execSQL("UPDATE `folio` SET `shouldPersist` = 1;");
				database.execSQL("ALTER TABLE `folio` ADD `volumeId` VARCHAR;");

				// Rows never installed (installedVersion -1) lose their localRoot, while installed
				// rows are assigned the volume id 'internal'.
				database.execSQL("UPDATE `folio` SET `localRoot` = NULL WHERE `installedVersion` == -1;");
				database.execSQL("UPDATE `folio` SET `volumeId` = 'internal' WHERE `installedVersion` > -1;");
			}

			if (tableExists(database, "article")) {
				database.execSQL("ALTER TABLE `article` ADD `shouldPersist` SMALLINT;");
				database.execSQL("UPDATE `article` SET `shouldPersist` = 1;");
				database.execSQL("ALTER TABLE `article` ADD `volumeId` VARCHAR;");
			}

			if (tableExists(database, "section")) {
				database.execSQL("ALTER TABLE `section` ADD `shouldPersist` SMALLINT;");
				database.execSQL("UPDATE `section` SET `shouldPersist` = 1;");
				database.execSQL("ALTER TABLE `section` ADD `volumeId` VARCHAR;");
			}

			if (tableExists(database, "otherfoliopart")) {
				database.execSQL("ALTER TABLE `otherfoliopart` ADD `shouldPersist` SMALLINT;");
				database.execSQL("UPDATE `otherfoliopart` SET `shouldPersist` = 1;");
				database.execSQL("ALTER TABLE `otherfoliopart` ADD `volumeId` VARCHAR;");
			}
		}

		// Computed the same way as in upgradeViewer, but separately from it.
		boolean cleanup = false;
		try {
			AssetManager assetManager = MainApplication.getAppContext().getAssets();

			List<String> files = Arrays.asList(assetManager.list("library"));
			cleanup = files.contains("cleanDataOnFirstUpgrade");
		} catch (IOException e) {
			// cleanup stays disabled
		}

		// Runs after the earlier steps, so with oldVersion below 7 and the marker asset present,
		// the columns just added are discarded along with their tables; IF EXISTS keeps each drop
		// from failing when a table was never created.
		if (oldVersion < 7 && cleanup) {
			//drop everything!
			database.execSQL("DROP TABLE IF EXISTS `folio`;");
			database.execSQL("DROP TABLE IF EXISTS `article`;");
			database.execSQL("DROP TABLE IF EXISTS `otherfoliopart`;");
			database.execSQL("DROP TABLE IF EXISTS `section`;");
			database.execSQL("DROP TABLE IF EXISTS `foliodownload`;");
			database.execSQL("DROP TABLE IF EXISTS `sectiondownload`;");

			database.execSQL("DROP TABLE IF EXISTS `folioupdate`;");
			database.execSQL("DROP TABLE IF EXISTS `folioarchive`;");
			database.execSQL("DROP TABLE IF EXISTS `sectionupdate`;");

			database.execSQL("DROP TABLE IF EXISTS `subscription`;");

			database.execSQL("DROP TABLE IF EXISTS `foliopreviewrecord`;");
		}
	}
	
	/**
	 * A stored entitlement ticket marks an install that was in use before any viewer version was
	 * saved.
	 */
	private boolean oldPreferencesFound() {
		SharedPreferences prefs = _sharedPreferencesFactory.getSharedPreferences("EntitlementPrefs", Context.MODE_PRIVATE);
		String ticket = prefs.getString("entitlementTicket", null);
		
		return (ticket != null);
	}
	
	private Version getOldVersion() {
		SharedPreferences prefs = _sharedPreferencesFactory.getSharedPreferences("UpgradePrefs", Context.MODE_PRIVATE);
		// A missing key yields 0.0.0, which upgradeViewer treats as a possible first install.
		String versionString = prefs.getString("oldViewerVersion", "0.0.0");
		
		return Version.fromString(versionString);
	}
	
	private void setCurrentVersion() {
		SharedPreferences prefs = _sharedPreferencesFactory.getSharedPreferences("UpgradePrefs", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		// apply() updates the in-memory preferences at once and writes to disk asynchronously, so
		// a later read in this process already sees the new value.
		editor.putString("oldViewerVersion", MainApplication.VIEWER_VERSION.toString());
		editor.apply();
	}
		
	private boolean tableExists(SQLiteDatabase database, String table) {
		// The name is bound as a parameter, and any row in sqlite_master with that name counts as
		// existing. The cursor is closed on both result paths, and a null cursor reads as absent.
		Cursor cursor = database.rawQuery("SELECT `name` FROM `sqlite_master` WHERE `name` = ?;", new String[]{table});
		if (cursor != null) {
			if (cursor.getCount() > 0) {
				cursor.close();
				return true;
			}
			cursor.close();
		}
		return false;
	}
	
	/**
	 * Reads the flag on the calling thread and only submits the work; the runnable itself sets the
	 * flag when it finishes.
	 */
	protected void cleanUpLegacyViewerFoliosIfNeeded() {
        SharedPreferences preferences = _sharedPreferencesFactory.getSharedPreferences("UpgradePrefs", Context.MODE_PRIVATE);
        if (!preferences.getBoolean("cleanUpLegacyFoliosDone", false)) {
            _backgroundExecutor.execute(_cleanUpLegacyFolios);
        }
    }
	
	/**
	 * Follows the same pattern as the legacy check, guarded by its own cleanUpAbrilFoliosDone
	 * flag; upgradeViewer calls it only when the marker asset is present.
	 */
	protected void cleanUpAbrilFoliosIfNeeded() {
        SharedPreferences preferences = _sharedPreferencesFactory.getSharedPreferences("UpgradePrefs", Context.MODE_PRIVATE);
        if (!preferences.getBoolean("cleanUpAbrilFoliosDone", false)) {
            _backgroundExecutor.execute(_cleanUpAbrilFolios);
        }
    }
}
