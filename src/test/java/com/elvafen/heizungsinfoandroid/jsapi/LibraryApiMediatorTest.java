/*
 * Tests the JavaScript mediators by passing page messages as JSON text to out() and reading the
 * javascript: URLs they load back into a WebView that records every URL. The library test checks
 * the bridge location, the initial service states and how actions are routed, then runs
 * LibraryModel updates against a StubServer and checks the folio-map messages. The reading test
 * checks that FolioViewModel's current folio and its scroll position reach readingService. All
 * checks are substring matches over the recorded text.
 */
package com.elvafen.heizungsinfoandroid.jsapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.elvafen.heizungsinfoandroid.MainApplication;
import com.elvafen.heizungsinfoandroid.TestFolios;
import com.elvafen.heizungsinfoandroid.TestGraph;
import com.elvafen.heizungsinfoandroid.analytics.TrackerService;
import com.elvafen.heizungsinfoandroid.library.model.LibraryModel;
import com.elvafen.heizungsinfoandroid.library.operation.Operation;
import com.elvafen.heizungsinfoandroid.folioview.model.FolioViewModel;
import com.elvafen.heizungsinfoandroid.model.Folio;
import com.elvafen.heizungsinfoandroid.model.FolioFactory;
import com.elvafen.heizungsinfoandroid.model.ScrollPosition;
import com.elvafen.heizungsinfoandroid.utils.ModificationKey;
import com.elvafen.heizungsinfoandroid.utils.FileUtils;

import org.json.JSONArray;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.concurrent.Callable;

import stubs.StubServer;

@RunWith(RobolectricTestRunner.class)
public class LibraryApiMediatorTest {

    @Rule
    public TemporaryFolder _folder = new TemporaryFolder();

    // Everything the mediator sent to the page, as one text.
    private final StringBuilder _sent = new StringBuilder();

    /**
     * Records each URL before passing it on, because the shadow's getLastLoadedUrl keeps only the
     * latest one.
     */
    private final WebView _webView = new WebView(MainApplication.getAppContext()) {
        @Override
        public void loadUrl(String url) {
            _sent.append(url).append('\n');
            super.loadUrl(url);
        }
    };

    private String sent() {
        return _sent.toString();
    }

    @Test
    public void bridgeGetsEachServicesStateAndTheLibrarysChanges() throws Exception {
        LibraryApiMediator mediator = new LibraryApiMediator(_webView);
        // Sets window.lib as the object that replies call input() on.
        mediator.out("{\"event\":{\"type\":\"BridgeInitialized\",\"bridgeLocation\":\"window.lib\"}}");
        // Not a plain path: ignored, the bridge stays where it was.
        mediator.out("{\"event\":{\"type\":\"BridgeInitialized\",\"bridgeLocation\":\"alert(1)\"}}");
        // out() accepts an array of events as well as a single event; LibraryAPIReady triggers the
        // _initialize call carrying each service's state.
        mediator.out("[{\"event\":{\"type\":\"LibraryAPIReady\",\"version\":\"1.1\",\"id\":\"lib\"}}]");
        String init = shadowOf(_webView).getLastLoadedUrl();
        assertTrue(init, init.startsWith("javascript:window.lib.input([") && init.endsWith("],'_initialize')"));
        // Removes the call's prefix and suffix, leaving the JSON array of service entries.
        JSONArray services = new JSONArray(init.substring("javascript:window.lib.input(".length(), init.length() - ",'_initialize')".length()));
        StringBuilder order = new StringBuilder();
        for (int i = 0; i < services.length(); i++) {
            order.append(services.getJSONObject(i).getString("path")).append(' ');
        }
        // The services are sent in this fixed order.
        assertEquals("authenticationService libraryService transactionService dialogService deviceService "
                + "configurationService analyticsService settingsService ", order.toString());

        // An action reaches its service; one for an unknown service, and broken JSON, are dropped.
        mediator.out("{\"event\":{\"type\":\"LibraryAPIActions\",\"actions\":[{\"destination\":\"nowhere\",\"action\":\"call\"},"
                + "{\"destination\":\"analyticsService\",\"action\":\"call\",\"method\":\"trackEvent\",\"data\":{\"name\":\"open\"}}]}}");
        // Truncated JSON must not throw, since the test goes on to the next check.
        mediator.out("{\"event\":");
        assertTrue(TestGraph.get(TrackerService.class).getEvents().get(0).startsWith("event name=open"));

        // The library's folios come and go through the library server's stand-in.
        File served = _folder.newFolder();
        TestFolios.write(served, "f1", "orientation='both'", "a");
        StubServer server = new StubServer(StubServer.DEFAULT_PORT, null, served);
        LibraryModel model = TestGraph.get(LibraryModel.class);
        try {
            // Waits for the update to finish and runs the UI work that writes to the bridge.
            await(model, model.update());
            // The first listing sends f1 as an add under libraryService.folioMap.
            assertTrue(sent(), sent().contains("\"add\":[{\"id\":\"f1\"") && sent().contains("libraryService.folioMap"));
            // A scroll-position change on the library's folio is sent as an update at
            // folioMap['f1'] with focusIndex 0.
            model.getFolios().get("f1").setScrollPosition(new ScrollPosition(0));
            assertTrue(sent(), sent().contains("libraryService.folioMap['f1']") && sent().contains("\"focusIndex\":0"));
            // Once f1 is deleted from the served folder, the next update sends a remove for it.
            TestGraph.get(FileUtils.class).recursiveDelete(new File(served, "f1"), null);
            await(model, model.update());
            assertTrue(sent(), sent().contains("{\"remove\":[\"f1\"],\"path\":\"libraryService.folioMap\"}"));
        } finally {
            server.stop();
        }
    }

    @Test
    public void readingApiFollowsTheFolioBeingRead() throws Exception {
        ReadingApiMediator mediator = new ReadingApiMediator(_webView);
        // Both events arrive in one array; the bridge is "r".
        mediator.out("[{\"event\":{\"type\":\"BridgeInitialized\",\"bridgeLocation\":\"r\"}},"
                + "{\"event\":{\"type\":\"ReadingAPIReady\",\"version\":\"1.0\",\"id\":\"read\"}}]");
        // With no folio being read, readingService starts with an empty update.
        assertTrue(sent(), sent().contains("[{\"path\":\"readingService\",\"update\":{}}],'_initialize'"));

        Folio folio = TestGraph.get(FolioFactory.class).createFolio(new ModificationKey(), "f9", "Nine");
        // Setting the current folio sends its id and title under currentFolio.
        TestGraph.get(FolioViewModel.class).setCurrentFolio(folio);
        assertTrue(sent(), sent().contains("\"currentFolio\":{\"id\":\"f9\",\"title\":\"Nine\""));
        // A scroll position of 3 is sent as focusIndex 3 at readingService.currentFolio.
        folio.setScrollPosition(new ScrollPosition(3));
        assertTrue(sent(), sent().contains("\"focusIndex\":3},\"path\":\"readingService.currentFolio\""));
    }

    private static void await(final LibraryModel model, final Operation<?> operation) throws Exception {
        TestFolios.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // An identity check: the poll passes once the current operation is anything else,
                // including null.
                return model.getCurrentStateChangingOperation() != operation;
            }
        });
        // The bridge is written to on the UI thread.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }
}
