package com.elvafen.heizungsinfoandroid.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import com.elvafen.heizungsinfoandroid.TestFolios;
import com.elvafen.heizungsinfoandroid.TestGraph;
import com.elvafen.heizungsinfoandroid.analytics.TrackerService;
import com.elvafen.heizungsinfoandroid.content.delegates.IContentLifecycle.ReadyState;
import com.elvafen.heizungsinfoandroid.content.overlays.OverlayFactory;
import com.elvafen.heizungsinfoandroid.content.overlays.web.WebOverlayView;
import com.elvafen.heizungsinfoandroid.folioview.model.FolioViewModel;
import com.elvafen.heizungsinfoandroid.model.Article;
import com.elvafen.heizungsinfoandroid.model.Orientation;
import com.elvafen.heizungsinfoandroid.utils.DpsActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class DpsWebViewGestureListenerTest {

    @Rule
    public TemporaryFolder _folder = new TemporaryFolder();

    @Test
    public void aTapOnAHiddenWebOverlayLoadsItAndTracksTheClickAndOnAVisibleOneIsThePages() throws Exception {
        Article article = TestFolios.readArticle(_folder.getRoot(),
                "<article><webview id='web' url='http://localhost/page.html'/></article>");
        DpsActivity activity = Robolectric.buildActivity(DpsActivity.class).setup().get();
        WebOverlayView view = (WebOverlayView) TestGraph.get(OverlayFactory.class).contentForOverlay(activity, article,
                article.getOverlays().get(0), TestGraph.get(FolioViewModel.class), Orientation.PORTRAIT);
        assertEquals("http://localhost/page.html", shadowOf(view).getLastLoadedUrl());
        assertEquals(View.INVISIBLE, view.getVisibility());

        shadowOf(view).performSuccessfulPageLoadClientCallbacks();
        DpsWebViewGestureListener listener = new DpsWebViewGestureListener(view);
        MotionEvent tap = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0);
        assertTrue(listener.onDown(tap));
        assertTrue(listener.onSingleTapConfirmed(tap));
        assertEquals(Arrays.asList("overlayStart overlay=web type=WEBVIEW automatic=false",
                "urlClick url=http://localhost/page.html destination=IN_WEB_VIEWER overlay=web type=WEBVIEW"),
                TestGraph.get(TrackerService.class).getEvents());

        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, view.getVisibility());
        assertEquals(ReadyState.READY_TO_DISPLAY, view.getLifecycleDelegate().getReadyState());
        assertTrue(listener.onDown(tap));
        assertFalse(listener.onSingleTapConfirmed(tap));
        assertEquals(2, TestGraph.get(TrackerService.class).getEvents().size());
    }
}
