/*
 * Tests LibraryActivity's two kinds of library and the preview cache behind CoverGridView. The
 * native grid is filled from folios served by StubServer and opens only folios that are also
 * installed; when an index.html asset is present, the library is a WebView that talks through
 * LibraryApiMediator. The last test lays out twelve folios in a grid on a plain DpsActivity and
 * checks that only covers in view get previews. The polls idle the main looper each time so queued
 * UI work runs between checks.
 */
package com.elvafen.heizungsinfoandroid.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.elvafen.heizungsinfoandroid.MainApplication;
import com.elvafen.heizungsinfoandroid.TestFolios;
import com.elvafen.heizungsinfoandroid.TestGraph;
import com.elvafen.heizungsinfoandroid.jsapi.LibraryApiMediator;
import com.elvafen.heizungsinfoandroid.library.model.LibraryModel;
import com.elvafen.heizungsinfoandroid.model.Folio;
import com.elvafen.heizungsinfoandroid.model.FolioFactory;
import com.elvafen.heizungsinfoandroid.signal.collection.SignalingHashMap;
import com.elvafen.heizungsinfoandroid.utils.DpsActivity;
import com.elvafen.heizungsinfoandroid.utils.ModificationKey;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.util.concurrent.Callable;

import stubs.StubServer;

@RunWith(RobolectricTestRunner.class)
public class LibraryActivityTest {

    @Rule
    public TemporaryFolder _folder = new TemporaryFolder();

    @Test
    public void showsTheUpdatedLibraryAsCoversAndOpensWhatIsOnTheDevice() throws Exception {
        File served = _folder.newFolder();
        // f1 and f2 each get one article and a cover.png.
        for (String id : new String[]{"f1", "f2"}) {
            TestFolios.png(new File(TestFolios.write(served, id, "orientation='both'", "a"), "cover.png"));
        }
        // Only f2 is installed on the device.
        TestFolios.write(MainApplication.getAppContext().getFilesDir(), "f2", "orientation='both'", "a");
        StubServer server = new StubServer(StubServer.DEFAULT_PORT, null, served);
        try {
            // No update is called here; launching the activity is what fills the grid from the
            // server.
            final LibraryActivity activity = Robolectric.buildActivity(LibraryActivity.class).setup().get();
            final CoverGridView grid = (CoverGridView) library(activity);
            TestFolios.await(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    shadowOf(Looper.getMainLooper()).idle();
                    // Waits for two cells, each a LinearLayout whose first child ImageView has a
                    // cover drawable.
                    return grid.getChildCount() == 2 && ((ImageView) ((LinearLayout) grid.getChildAt(1)).getChildAt(0)).getDrawable() != null
                            && ((ImageView) ((LinearLayout) grid.getChildAt(0)).getChildAt(0)).getDrawable() != null;
                }
            });
            // By title: f1 is not on the device, f2 is.
            grid.performItemClick(grid.getChildAt(0), 0, 0);
            // f1 is not installed, so clicking it starts nothing.
            assertNull(shadowOf(activity).getNextStartedActivity());
            grid.performItemClick(grid.getChildAt(1), 1, 1);
            // f2 is installed, so clicking it starts an activity with its id in "folioId".
            assertEquals("f2", shadowOf(activity).getNextStartedActivity().getStringExtra("folioId"));
        } finally {
            server.stop();
        }
    }

    /** Below the banner, where there is one. */
    private static View library(LibraryActivity activity) {
        // The content root's first child is a container, and the library view is its first child.
        return ((ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
    }

    @Test
    public void anHtmlLibraryTalksThroughTheMediator() throws Exception {
        ActivityController<LibraryActivity> controller = Robolectric.buildActivity(LibraryActivity.class);
        // _assetUtils is replaced before setup, so onCreate finds library/index.html among the
        // assets.
        controller.get()._assetUtils = TestFolios.assetUtils(_folder.newFile(), "assets/library/index.html");
        WebView library = (WebView) library(controller.setup().get());
        // The HTML library is loaded from the app's asset path.
        assertEquals("file:///android_asset/library/index.html", shadowOf(library).getLastLoadedUrl());
        // The mediator is registered under LIBRARY_API for the page to call.
        assertTrue(shadowOf(library).getJavascriptInterface(LibraryActivity.LIBRARY_API) instanceof LibraryApiMediator);
    }

    @Test
    public void onlyTheVisibleCoversPreviewsAreLoaded() throws Exception {
        DpsActivity activity = Robolectric.buildActivity(DpsActivity.class).setup().get();
        ModificationKey key = new ModificationKey();
        SignalingHashMap<String, Folio> folios = new SignalingHashMap<>();
        // Twelve folios, f0 to f11 titled "Title a" to "Title l", each viewable with a local
        // cover.
        for (int i = 0; i < 12; i++) {
            Folio folio = TestGraph.get(FolioFactory.class).createFolio(key, "f" + i, "Title " + (char) ('a' + i));
            File dir = _folder.newFolder("f" + i);
            TestFolios.png(new File(dir, "cover.png"));
            folio.setLocalRoot(key, Uri.fromFile(dir));
            folio.setViewable(key, true);
            folios.put(folio.getId(), folio);
        }
        final CoverGridView grid = new CoverGridView(activity);
        grid.setFolios(folios);
        // The strategy is created for this grid, which defines the positions that count as
        // visible.
        final PreviewCachingStrategy strategy = TestGraph.get(PreviewCachingStrategyFactory.class).create(grid);
        activity.setContentView(grid);
        // Waits until every visible position, 0 to last, has a preview; last is -1 before layout,
        // hence the last >= 0 check.
        TestFolios.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                shadowOf(Looper.getMainLooper()).idle();
                int last = grid.getLastVisiblePosition();
                for (int i = 0; i <= last; i++) {
                    if (strategy.getPreview((Folio) grid.getItemAtPosition(i)) == null) {
                        return false;
                    }
                }
                return last >= 0;
            }
        });
        // Gives any further loads time to finish and delivers them, so that an extra preview would
        // show up in the check below.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        int last = grid.getLastVisiblePosition();
        // Not all twelve covers fit on the screen.
        assertTrue(last < 11);
        for (int i = 0; i < 12; i++) {
            // Previews exist only for visible positions: for example, with last = 5, positions 0
            // to 5 are loaded and 6 to 11 are not.
            assertEquals(i <= last, strategy.getPreview((Folio) grid.getItemAtPosition(i)) != null);
        }
    }
}
