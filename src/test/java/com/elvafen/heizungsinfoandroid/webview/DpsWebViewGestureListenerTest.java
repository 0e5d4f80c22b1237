/*
 * Opens FolioActivity on a one-article folio holding a portrait tile and a web overlay, then waits
 * for the article view to show. It taps the centre of the overlay's frame three ways. The first
 * tap on the invisible overlay makes it visible and records two tracker events. A second tap
 * reaches the page's touch listener with no new events. A 50-pixel upward drag logs that the
 * overlay allows scrolling.
 */
package com.elvafen.heizungsinfoandroid.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.elvafen.heizungsinfoandroid.TestFolios;
import com.elvafen.heizungsinfoandroid.TestGraph;
import com.elvafen.heizungsinfoandroid.analytics.TrackerService;
import com.elvafen.heizungsinfoandroid.content.overlays.web.WebOverlayView;
import com.elvafen.heizungsinfoandroid.folioview.FolioActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DpsWebViewGestureListenerTest {

    @Rule
    public TemporaryFolder _folder = new TemporaryFolder();

    @Test
    public void aTapOnAHiddenWebOverlayLoadsItAndTracksTheClickAVisibleOneIsThePagesAndADragIsAllowedThrough() throws Exception {
        File dir = TestFolios.write(_folder.newFolder(), "f", "orientation='both'", "a");
        TestFolios.write(new File(dir, "a/Article.xml"), "<article><tile orientation='portrait' content='a/page.png' width='400' height='600'/>"
                + "<webview id='web' portraitBounds='0,100,400,300' url='http://localhost/page.html'/></article>");
        TestFolios.png(new File(dir, "a/page.png"));
        FolioActivity activity = Robolectric.buildActivity(FolioActivity.class, new Intent().putExtra("folio_dir", dir.getAbsolutePath())).setup().get();
        // The article container is the first child of the first child of the content view.
        ViewGroup article = (ViewGroup) ((ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
        // Idles the main looper on each poll so posted layout work runs until the article's first
        // child is shown.
        TestFolios.await(() -> {
            shadowOf(Looper.getMainLooper()).idle();
            return article.getChildCount() > 0 && article.getChildAt(0).isShown();
        });
        // The overlay is the first child of the second child of the article's first child.
        WebOverlayView view = (WebOverlayView) ((ViewGroup) ((ViewGroup) article.getChildAt(0)).getChildAt(1)).getChildAt(0);
        assertEquals(View.INVISIBLE, view.getVisibility());

        // Robolectric's web view keeps no frame that layout gives it: it gets one here.
        FrameLayout.LayoutParams frame = (FrameLayout.LayoutParams) view.getLayoutParams();
        view.setRight(frame.leftMargin + frame.width);
        view.setBottom(frame.topMargin + frame.height);
        view.setLeft(frame.leftMargin);
        view.setTop(frame.topMargin);
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        // Centre of the frame in screen coordinates: location on screen plus half the width and
        // height.
        float x = at[0] + frame.width / 2f;
        float y = at[1] + frame.height / 2f;
        // The page loads once the tap asks for it again.
        shadowOf(view).performSuccessfulPageLoadClientCallbacks();
        // Equal start and end points make a tap.
        TestFolios.touch(activity, x, y, x, y);
        assertEquals(Arrays.asList("overlayStart overlay=web type=WEBVIEW automatic=false",
                "urlClick url=http://localhost/page.html destination=IN_WEB_VIEWER overlay=web type=WEBVIEW"),
                TestGraph.get(TrackerService.class).getEvents());

        assertEquals(View.VISIBLE, view.getVisibility());
        final List<Integer> pageTouches = new ArrayList<Integer>();
        // The page takes the touches it is given, as a device's web view does.
        view.setOnTouchListener((v, event) -> pageTouches.add(event.getActionMasked()));
        TestFolios.touch(activity, x, y, x, y);
        assertEquals(MotionEvent.ACTION_UP, (int) pageTouches.get(pageTouches.size() - 1));
        // Still two events, so a tap on the visible overlay adds no tracking.
        assertEquals(2, TestGraph.get(TrackerService.class).getEvents().size());

        // The end point lies 50 pixels above the start, so this is a drag.
        TestFolios.touch(activity, x, y, x, y - 50);
        assertTrue(ShadowLog.getLogsForTag("WEBVIEW").stream().anyMatch(log -> log.msg.startsWith("WebOverlayView allowScroll")));
    }
}
