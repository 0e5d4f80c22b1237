/*
 * Tests under Robolectric how an HtmlAssetView handles links, page loads and calls from its
 * JavaScript bridge. setUp makes a two-article folio current in the NavigationController from
 * TestGraph, then builds the view on one HTML asset. Each test drives the view through Robolectric
 * shadows and checks the folio's scroll position, started intents, opened dialogs and evaluated
 * script.
 */
package com.elvafen.heizungsinfoandroid.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.elvafen.heizungsinfoandroid.TestGraph;
import com.elvafen.heizungsinfoandroid.content.HtmlAssetView;
import com.elvafen.heizungsinfoandroid.content.LoadPriority;
import com.elvafen.heizungsinfoandroid.content.delegates.IContentLifecycle.ReadyState;
import com.elvafen.heizungsinfoandroid.foliomodel.HtmlAsset;
import com.elvafen.heizungsinfoandroid.foliomodel.SupportedOrientations;
import com.elvafen.heizungsinfoandroid.folioview.controller.NavigationController;
import com.elvafen.heizungsinfoandroid.model.Article;
import com.elvafen.heizungsinfoandroid.model.Folio;
import com.elvafen.heizungsinfoandroid.model.ScrollPosition;
import com.elvafen.heizungsinfoandroid.signal.SignalFactory;
import com.elvafen.heizungsinfoandroid.utils.ActivityLifecycleService;
import com.elvafen.heizungsinfoandroid.utils.DpsActivity;
import com.elvafen.heizungsinfoandroid.utils.ModificationKey;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class DpsWebViewTest {

    private final ModificationKey _key = new ModificationKey();
    /**
     * Kept in a field so a test can read the named anchor that navigation stores on this article.
     */
    private final Article _second = new Article(_key, "b", "B", false);
    /**
     * Article "a" sits at index 0 and "b" at index 1, so reaching "b" should give
     * ScrollPosition(1).
     */
    private final Folio _folio = new Folio(_key, "f1", "Heft", null, false, SupportedOrientations.BOTH,
            Arrays.asList(new Article(_key, "a", "A", false), _second));
    private HtmlAssetView _view;

    @Before
    public void setUp() {
        DpsActivity activity = Robolectric.buildActivity(DpsActivity.class).setup().get();
        // Runs before the view is built, so navto links can be resolved against this folio's
        // articles.
        TestGraph.get(NavigationController.class).setCurrentFolio(_folio);
        // The asset URI points into folio f1, article a; the collaborators come from the same
        // TestGraph that the assertions read.
        _view = new HtmlAssetView(activity, new HtmlAsset(Uri.parse("file:///f1/a/1.html")), LoadPriority.ContentType.TILE_FOREGROUND,
                null, false, TestGraph.get(SignalFactory.class), TestGraph.get(ActivityLifecycleService.class));
    }

    @Test
    public void clientRoutesNavtoAndGotoAndLeavesWebLinksToTheView() {
        // Taken from the shadow, so this is the client the view installed on itself.
        DpsWebViewClient client = (DpsWebViewClient) shadowOf(_view).getWebViewClient();

        // Trace: "b" resolves to index 1, "part2" is stored as b's named anchor, and the jump
        // records a previous reading position to return to.
        assertTrue(client.shouldOverrideUrlLoading(_view, "navto://b#part2"));
        assertEquals(new ScrollPosition(1), _folio.getScrollPosition());
        assertEquals("part2", _second.getAndResetNamedAnchor());
        assertTrue(TestGraph.get(NavigationController.class).canGoToPreviousReadingPosition());

        // A goto link names a folio, so it starts FolioActivity with folioId "f2" instead of
        // moving within this folio.
        assertTrue(client.shouldOverrideUrlLoading(_view, "goto://f2"));
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.elvafen.heizungsinfoandroid.folioview.FolioActivity", started.getComponent().getClassName());
        assertEquals("f2", started.getStringExtra("folioId"));

        // A string with no scheme is still consumed, while an http link returns false so the
        // WebView loads it itself; neither starts an activity nor moves the folio.
        assertTrue(client.shouldOverrideUrlLoading(_view, "nowhere"));
        assertFalse(client.shouldOverrideUrlLoading(_view, "http://example.com/"));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertEquals(new ScrollPosition(1), _folio.getScrollPosition());
    }

    @Test
    public void finishedPageGetsTheScriptsAndIsReady() {
        assertEquals(ReadyState.LOADING, _view.getLifecycleDelegate().getReadyState());
        // The page must report a finished load before loadContent is called.
        shadowOf(_view).performSuccessfulPageLoadClientCallbacks();
        assertTrue(_view.loadContent());
        // Idling the main looper runs the posted work that injects the script and updates the
        // ready state.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(_view).getLastEvaluatedJavascript().contains("openInNewWindow"));
        assertEquals(ReadyState.READY_TO_DISPLAY, _view.getLifecycleDelegate().getReadyState());
    }

    @Test
    public void bridgeOpensNewWindowsAndForwardsEventsToItsHandler() {
        // The bridge is registered on the view under the name "DpsWebView".
        DpsWebViewJavascriptInterface bridge = (DpsWebViewJavascriptInterface) shadowOf(_view).getJavascriptInterface("DpsWebView");

        // A navto link from script moves the folio just as the client does.
        bridge.openInNewWindow("navto://b");
        assertEquals(new ScrollPosition(1), _folio.getScrollPosition());

        // An empty URL opens no dialog, while an http URL opens a dialog whose WebView uses
        // InAppBrowserClient and loads that URL.
        bridge.openInNewWindow("");
        assertNull(ShadowDialog.getLatestDialog());
        bridge.openInNewWindow("http://example.com/");
        Dialog browser = ShadowDialog.getLatestDialog();
        WebView page = (WebView) ((ViewGroup) browser.findViewById(android.R.id.content)).getChildAt(0);
        assertTrue(shadowOf(page).getWebViewClient() instanceof InAppBrowserClient);
        assertEquals("http://example.com/", shadowOf(page).getLastLoadedUrl());

        // After a touchstart whose last argument is true, api15CanScroll for that point returns
        // false; with false it returns true.
        bridge.jsEvent("touchstart", 1, 2, 0, 0, true);
        assertFalse(bridge.api15CanScroll(1, 2, 5, 0));
        bridge.jsEvent("touchstart", 1, 2, 0, 0, false);
        assertTrue(bridge.api15CanScroll(1, 2, 5, 0));

        assertThrows(IllegalArgumentException.class, () -> new DpsWebViewJavascriptInterface(null, null));
    }
}
