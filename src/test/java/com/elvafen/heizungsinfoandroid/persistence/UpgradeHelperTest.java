/*
 * Exercises UpgradeHelper.upgradeViewer against the "UpgradePrefs" preferences. One test uses a
 * stub entitlement server for a real ticket. It shows that a missing recorded version renews both
 * device id and ticket and then records the current version, while "31.3" keeps the device id. The
 * other test shows that legacy folders in the external files folder are deleted only while the
 * "cleanUpLegacyFoliosDone" flag is false. Renewal and cleanup finish later, so results are polled
 * with TestFolios.await.
 */
package com.elvafen.heizungsinfoandroid.persistence;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import com.elvafen.heizungsinfoandroid.MainApplication;
import com.elvafen.heizungsinfoandroid.TestFolios;
import com.elvafen.heizungsinfoandroid.TestGraph;
import com.elvafen.heizungsinfoandroid.auth.AuthenticationProvider;
import com.elvafen.heizungsinfoandroid.entitlement.DirectEntitlementService;
import com.elvafen.heizungsinfoandroid.entitlement.DirectEntitlementServiceTest;
import com.elvafen.heizungsinfoandroid.utils.DeviceUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.concurrent.Callable;

import stubs.StubServer;

@RunWith(RobolectricTestRunner.class)
public class UpgradeHelperTest {

    @Rule
    public TemporaryFolder _folder = new TemporaryFolder();

    /**
     * The same preferences file and keys the helper reads and writes.
     */
    private final SharedPreferences _upgradePrefs = MainApplication.getAppContext().getSharedPreferences("UpgradePrefs", Context.MODE_PRIVATE);

    @Test
    public void upgradeRenewsTheTicketAsTheOldVersionNeeds() throws Exception {
        // The start was a fresh install: the version is recorded and no device was registered.
        assertEquals(MainApplication.VIEWER_VERSION.toString(), _upgradePrefs.getString("oldViewerVersion", null));
        assertNull(MainApplication.getAppContext().getSharedPreferences("DevicePrefs", Context.MODE_PRIVATE).getString("deviceId", null));

        StubServer server = DirectEntitlementServiceTest.startServer(_folder);
        try {
            AuthenticationProvider auth = TestGraph.get(AuthenticationProvider.class);
            DeviceUtils device = TestGraph.get(DeviceUtils.class);
            UpgradeHelper upgradeHelper = TestGraph.get(UpgradeHelper.class);

            // A ticket but no version: an install older than the version key, so both renewals.
            auth.setTicket(TestGraph.get(DirectEntitlementService.class).getToken("reader@example.com", "s3cret&<x>").token);
            // commit() writes synchronously, so the helper sees the key gone when it runs.
            _upgradePrefs.edit().remove("oldViewerVersion").commit();
            String deviceId = device.getDeviceId();
            String ticket = auth.getTicket();
            upgradeHelper.upgradeViewer();
            // Returns once the ticket is non-null and differs from the one taken before the
            // upgrade.
            awaitTicketChange(auth, ticket);
            // The device id changed, so the device registration was renewed too.
            assertNotEquals(deviceId, device.getDeviceId());
            // The current version is stored after upgrading, so a later run does not repeat both
            // renewals.
            assertEquals(MainApplication.VIEWER_VERSION.toString(), _upgradePrefs.getString("oldViewerVersion", null));

            // From 31.3 only the authentication is renewed.
            _upgradePrefs.edit().putString("oldViewerVersion", "31.3").commit();
            deviceId = device.getDeviceId();
            ticket = auth.getTicket();
            upgradeHelper.upgradeViewer();
            awaitTicketChange(auth, ticket);
            // Same device id after a 31.3 upgrade, while the wait above showed a new ticket.
            assertEquals(deviceId, device.getDeviceId());
        } finally {
            // Stopped in finally so a failed assertion does not leave the stub server running.
            server.stop();
        }
    }

    @Test
    public void legacyFoldersAreDeletedOnce() throws Exception {
        UpgradeHelper upgradeHelper = TestGraph.get(UpgradeHelper.class);
        // Waits for the cleanup started with the application to set its flag, so it cannot delete
        // the folders created next.
        TestFolios.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return _upgradePrefs.getBoolean("cleanUpLegacyFoliosDone", false);
            }
        });
        final File library = legacyFolders();
        upgradeHelper.upgradeViewer();
        // Gives any background cleanup time to run before checking that none happened while the
        // flag was true.
        Thread.sleep(200);
        assertTrue(library.exists());

        // Clearing the flag makes the next upgrade run the cleanup again.
        _upgradePrefs.edit().putBoolean("cleanUpLegacyFoliosDone", false).commit();
        upgradeHelper.upgradeViewer();
        TestFolios.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return _upgradePrefs.getBoolean("cleanUpLegacyFoliosDone", false);
            }
        });
        // All three folders are gone, including .library with its nested a/b.
        for (String name : new String[]{".library", ".previews", ".temp"}) {
            assertFalse(new File(library.getParentFile(), name).exists());
        }
    }

    /**
     * Creates .library/a/b, .previews and .temp under the external files folder and returns
     * .library. mkdirs must return true, so the folders must not exist beforehand.
     */
    private static File legacyFolders() {
        File external = MainApplication.getAppContext().getExternalFilesDir(null);
        for (String name : new String[]{".library/a/b", ".previews", ".temp"}) {
            assertTrue(new File(external, name).mkdirs());
        }
        return new File(external, ".library");
    }

    private static void awaitTicketChange(final AuthenticationProvider auth, final String ticket) throws Exception {
        TestFolios.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return auth.getTicket() != null && !auth.getTicket().equals(ticket);
            }
        });
    }
}
