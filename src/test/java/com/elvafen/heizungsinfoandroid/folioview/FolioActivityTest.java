/*
 * Robolectric tests of FolioActivity that open folios from a temporary folder through the
 * "folio_dir" extra, or from the library through "folioId", and then drive the activity with menu
 * items, keys and screen touches. The shown article is read as the content description of the
 * first child of the FolioDrawerLayout. The main looper is advanced by hand, so every check first
 * runs the work that is already queued. Several assertions read shared objects out of TestGraph,
 * such as FolioViewModel's current folio, so they rely on the activity having set those objects
 * during launch.
 */
package com.elvafen.heizungsinfoandroid.folioview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Rect;
import android.os.Looper;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.ScrollView;

import com.elvafen.heizungsinfoandroid.MainApplication;
import com.elvafen.heizungsinfoandroid.R;
import com.elvafen.heizungsinfoandroid.TestFolios;
import com.elvafen.heizungsinfoandroid.TestGraph;
import com.elvafen.heizungsinfoandroid.content.overlays.IOverlayView;
import com.elvafen.heizungsinfoandroid.foliomodel.Dimension;
import com.elvafen.heizungsinfoandroid.folioview.controller.FolioViewUtils;
import com.elvafen.heizungsinfoandroid.folioview.model.FolioViewModel;
import com.elvafen.heizungsinfoandroid.folioview.view.FolioDrawerLayout;
import com.elvafen.heizungsinfoandroid.library.LibraryActivity;
import com.elvafen.heizungsinfoandroid.library.model.LibraryModel;
import com.elvafen.heizungsinfoandroid.model.Article;
import com.elvafen.heizungsinfoandroid.model.Folio;
import com.elvafen.heizungsinfoandroid.model.ScrollPosition;
import com.elvafen.heizungsinfoandroid.webview.DpsWebViewClient;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.concurrent.Callable;

import stubs.StubServer;

@RunWith(RobolectricTestRunner.class)
public class FolioActivityTest {

    /**
     * Gives each test fresh folders that are deleted after it, so folios written by one test never
     * reach another.
     */
    @Rule
    public TemporaryFolder _folder = new TemporaryFolder();

    /**
     * setup runs create, start, resume and makes the activity visible, so the view tree exists and
     * can be measured before any touch is sent.
     */
    private ActivityController<FolioActivity> launch(Intent intent) {
        return Robolectric.buildActivity(FolioActivity.class, intent).setup();
    }

    /**
     * Writes a folio with id "f" and articles a, b and c, passing the attributes text through to
     * it; the intent carries only the folder's absolute path.
     */
    private Intent fromFolder(String attributes) throws Exception {
        File dir = TestFolios.write(_folder.newFolder(), "f", attributes, "a", "b", "c");
        return new Intent().putExtra("folio_dir", dir.getAbsolutePath());
    }

    /** Android starts a finishing activity no further than onCreate. */
    private static FolioActivity create(Intent intent) {
        return Robolectric.buildActivity(FolioActivity.class, intent).create().get();
    }

    private static CharSequence article(FolioActivity activity) {
        // Runs the tasks already due on the main looper, so a page change posted by a touch, a
        // link or a TOC click is applied before the view is read.
        idle(0);
        // The content root's first child is the drawer, and the drawer's first child is the page
        // view; its description names the article, for example "Article b".
        FolioDrawerLayout root = (FolioDrawerLayout) ((android.view.ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        return root.getChildAt(0).getContentDescription();
    }

    private static void idle(long ms) {
        // idleFor moves the paused looper's clock forward by ms and runs every task due by then,
        // so idle(0) runs only what is already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void readsAFolderFolioLazilyFromItsBeginning() throws Exception {
        FolioActivity activity = launch(fromFolder("orientation='both'")).get();
        // A left-bound folio opens at its first article, a.
        assertEquals("Article a", article(activity));
        final Folio folio = TestGraph.get(FolioViewModel.class).getCurrentFolio();
        // Articles are parsed after the first one is shown; this polls until each of a, b and c
        // reports parsed.
        TestFolios.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                for (Article article : folio.getArticles()) {
                    if (!article.isParsed()) return false;
                }
                return true;
            }
        });
        // With binding='right' the same three articles open at c, the last one.
        FolioActivity rightBound = launch(fromFolder("orientation='both' binding='right'")).get();
        assertEquals("Article c", article(rightBound));
        // Read from right to left, a swipe to the left goes back.
        TestFolios.touch(rightBound, 250, 300, 50, 300);
        assertEquals("Article b", article(rightBound));
    }

    @Test
    public void tocHudLinksAndBack() throws Exception {
        ActivityController<FolioActivity> controller = launch(fromFolder("orientation='both'"));
        FolioActivity activity = controller.get();
        // RoboMenu keeps the inflated items so the test can select them and check their visibility
        // later.
        RoboMenu menu = new RoboMenu(activity);
        activity.onCreateOptionsMenu(menu);
        FolioDrawerLayout root = (FolioDrawerLayout) ((android.view.ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);

        // menu_toc opens the left drawer; the drawer only reports itself open after slide() has
        // let it finish moving.
        activity.onOptionsItemSelected(menu.findItem(R.id.menu_toc));
        slide(root);
        assertTrue(root.isDrawerOpen(Gravity.LEFT));
        // The MENU key toggles the drawer, which here closes it again.
        activity.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        slide(root);
        assertFalse(root.isDrawerOpen(Gravity.LEFT));
        // The drawer's second child is the table of contents.
        ListView toc = (ListView) root.getChildAt(1);
        // Position 1 is the second entry, which maps to article b.
        toc.performItemClick(null, 1, 1);
        assertEquals("Article b", article(activity));

        // A tap that no view takes shows the HUD, the next one hides it.
        assertFalse(activity.getActionBar().isShowing());
        tap(activity);
        assertTrue(activity.getActionBar().isShowing());
        tap(activity);
        assertFalse(activity.getActionBar().isShowing());

        // A link saves the position left: back returns there.
        assertFalse(menu.findItem(R.id.menu_back).isVisible());
        // A new client is given a null WebView, yet the open activity still moves to c, so the
        // navigation does not depend on the view that is passed in.
        new DpsWebViewClient().shouldOverrideUrlLoading(null, "navto://c");
        assertEquals("Article c", article(activity));
        assertTrue(menu.findItem(R.id.menu_back).isVisible());
        // Back returns to b, the position saved when the link was followed, and menu_back is
        // hidden once that position has been used.
        activity.onOptionsItemSelected(menu.findItem(R.id.menu_back));
        assertEquals("Article b", article(activity));
        assertFalse(menu.findItem(R.id.menu_back).isVisible());

        // The home item is added by hand with android.R.id.home; selecting it starts
        // LibraryActivity.
        activity.onOptionsItemSelected(menu.add(0, android.R.id.home, 0, "home"));
        assertEquals(LibraryActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // Pausing keeps the position.
        controller.pause();
        // The position is written through the DAO asynchronously, so this polls until stored folio
        // "f" holds ScrollPosition(1), the index of article b.
        TestFolios.await(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                Folio stored = Folio.getDao().queryForId("f");
                return stored != null && stored.getScrollPosition().equals(new ScrollPosition(1));
            }
        });
    }

    /** The drawer slides as it is drawn, which Robolectric's screen does not do by itself. */
    private static void slide(FolioDrawerLayout root) {
        // A full second of looper time covers the drawer's motion; computeScroll then applies its
        // position, and idle(0) runs any callbacks this posts.
        idle(1000);
        root.computeScroll();
        idle(0);
    }

    private static void tap(FolioActivity activity) {
        // The start and end points are the same, so the gesture has no movement and counts as a
        // tap rather than a swipe.
        TestFolios.touch(activity, 160, 300, 160, 300);
    }

    @Test
    public void touchesThroughTheWindowPageFollowALinkLeavingTheHudAloneAndScroll() throws Exception {
        // Starts from three articles, then replaces the XML of a and c with pages that carry
        // overlays.
        File dir = TestFolios.write(_folder.newFolder(), "f", "orientation='both'", "a", "b", "c");
        // A link to c over the top of a's page, a pan over its bottom; c is two pages high.
        TestFolios.write(new File(dir, "a/Article.xml"), "<article><tile orientation='portrait' content='a/page.png' width='400' height='600'/>"
                + "<hyperlink id='l' portraitBounds='0,0,400,100' url='navto://c'/>"
                + "<pan id='p' portraitBounds='0,500,400,100' image='a/page.png' imageWidth='800' imageHeight='1200'/></article>");
        // The pan's image file is the same png as the page.
        TestFolios.png(new File(dir, "a/page.png"));
        // Two 400x600 tiles make c 1200 high, so it can scroll vertically.
        TestFolios.write(new File(dir, "c/Article.xml"), "<article><tile orientation='portrait' content='c/page.png' width='400' height='600'/>"
                + "<tile orientation='portrait' content='c/page.png' width='400' height='600'/></article>");
        FolioActivity activity = launch(new Intent().putExtra("folio_dir", dir.getAbsolutePath())).get();
        // The drawer's first child here is the ScrollView that holds the pages.
        ScrollView scroll = (ScrollView) ((ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
        // Each poll advances 10 ms and checks that the scroll view has a child that is shown,
        // meaning a's page is laid out.
        Callable<Boolean> pagesShown = () -> {
            idle(10);
            return scroll.getChildCount() > 0 && scroll.getChildAt(0).isShown();
        };
        TestFolios.await(pagesShown);

        // A swipe over the link only pages; a tap on it follows it.
        TestFolios.touch(activity, 250, 40, 50, 40);
        assertEquals("Article b", article(activity));
        // The reverse swipe goes back to a.
        TestFolios.touch(activity, 50, 300, 250, 300);
        assertEquals("Article a", article(activity));
        // Waits for a's page to be shown again before touching its overlays.
        TestFolios.await(pagesShown);
        // A drag on the pan is the pan's.
        TestFolios.touch(activity, 250, 440, 50, 440);
        assertEquals("Article a", article(activity));
        TestFolios.touch(activity, 160, 40, 160, 40);
        assertEquals("Article c", article(activity));
        // The link took the tap, so the HUD stays hidden.
        assertFalse(activity.getActionBar().isShowing());

        // A vertical drag from y 400 up to y 100 scrolls c's 1200-high column and does not change
        // the article.
        TestFolios.touch(activity, 160, 400, 160, 100);
        assertTrue(scroll.getScrollY() > 0);
        assertEquals("Article c", article(activity));
    }

    @Test
    public void badStartsFinish() throws Exception {
        // The four bad starts are no extras, an unknown folio id, an empty folder, and an
        // orientation value the folio cannot use.
        assertTrue(create(new Intent()).isFinishing());
        assertTrue(create(new Intent().putExtra("folioId", "unknown")).isFinishing());
        assertTrue(create(new Intent().putExtra("folio_dir", _folder.newFolder().getAbsolutePath())).isFinishing());
        assertTrue(create(fromFolder("orientation='sideways'")).isFinishing());
        // Only the latest toast is checked, so this confirms that the last bad start showed the
        // reading-problem message.
        assertEquals(MainApplication.getAppContext().getString(R.string.reading_problem_occured), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void portraitFolioOnALandscapeDeviceAsksToTurn() throws Exception {
        // Adds the landscape qualifier to the configuration before the activity is created.
        RuntimeEnvironment.setQualifiers("+land");
        // Only create is run, because the activity asks to rotate instead of building its views.
        FolioActivity activity = Robolectric.buildActivity(FolioActivity.class, fromFolder("orientation='portrait'")).create().get();
        // A portrait-only folio requests sensor portrait and adds no content view while the device
        // is in landscape.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT, activity.getRequestedOrientation());
        assertEquals(0, ((android.view.ViewGroup) activity.findViewById(android.R.id.content)).getChildCount());
    }

    @Test
    public void aLibraryFolioAndNewIntents() throws Exception {
        File served = _folder.newFolder();
        // The same folio is served by the server and written into the app's files folder, so it is
        // both listed and installed.
        TestFolios.write(served, "f", "orientation='both'", "a");
        TestFolios.write(MainApplication.getAppContext().getFilesDir(), "f", "orientation='both'", "a");
        // No credentials file is given; the server only lists the served folder.
        StubServer server = new StubServer(StubServer.DEFAULT_PORT, null, served);
        try {
            final LibraryModel model = TestGraph.get(LibraryModel.class);
            // update runs asynchronously; the poll waits until no operation is running and "f" is
            // in the library.
            model.update();
            TestFolios.await(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return model.getCurrentStateChangingOperation() == null && model.getFolios().get("f") != null;
                }
            });
        } finally {
            // Stopping the server in finally frees the default port for the next test even when
            // the wait fails.
            server.stop();
        }
        Intent byId = new Intent().putExtra("folioId", "f");
        ActivityController<FolioActivity> controller = launch(byId);
        FolioActivity first = controller.get();
        FolioViewModel viewModel = TestGraph.get(FolioViewModel.class);
        Folio libraryFolio = viewModel.getCurrentFolio();
        // Opening by id reuses the library's own Folio instance rather than loading a copy.
        assertSame(TestGraph.get(LibraryModel.class).getFolios().get("f"), libraryFolio);

        // A new intent for the folio already open keeps the same activity instance.
        controller.newIntent(byId);
        idle(100);
        assertSame(first, controller.get());
        // A different folio, opened from a folder, replaces it with a new activity instance;
        // idle(100) lets that restart run.
        controller.newIntent(fromFolder("orientation='both'"));
        idle(100);
        assertNotSame(first, controller.get());
    }

    @Test
    public void overlaysOfTheOrientationAreOverThePagesAtTheirBoundsScaled() throws Exception {
        File dir = TestFolios.write(_folder.newFolder(), "f", "orientation='portrait'", "a");
        // The bounds are x, y, width, height: overlay p covers (100,200) to (140,220) of the
        // 400x600 portrait page, and overlay l has landscape bounds only.
        TestFolios.write(new File(dir, "a/Article.xml"), "<article><tile orientation='portrait' content='a/page.png' width='400' height='600'/>"
                + "<image id='p' portraitBounds='100,200,40,20' portrait='a/o.png'/><image id='l' landscapeBounds='0,0,9,9' landscape='a/o.png'/></article>");
        FolioActivity activity = launch(new Intent().putExtra("folio_dir", dir.getAbsolutePath())).get();
        // Overlays are placed from the parsed article, so this waits for article a to be parsed.
        TestFolios.await(() -> TestGraph.get(FolioViewModel.class).getCurrentFolio().getArticles().get(0).isParsed());
        // Called only to run queued looper work and lay out the page; the result is ignored.
        article(activity);

        ViewGroup pages = (ViewGroup) ((ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
        // The first page's second child is the overlay layer over the page image.
        ViewGroup layer = (ViewGroup) ((ViewGroup) pages.getChildAt(0)).getChildAt(1);
        // Only the portrait overlay p is placed; l has no portrait bounds.
        assertEquals(1, layer.getChildCount());
        assertEquals("p", ((IOverlayView) layer.getChildAt(0)).getData().id);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) layer.getChildAt(0).getLayoutParams();
        // Converts p's page rectangle to screen coordinates for a 400x600 page.
        Rect screen = TestGraph.get(FolioViewUtils.class).toScreen(new Rect(100, 200, 140, 220), new Dimension(400, 600));
        // The margins must match the screen rectangle's left and top, and adding the width and
        // height to those must reach its right and bottom.
        assertEquals(screen, new Rect(params.leftMargin, params.topMargin, screen.left + params.width, screen.top + params.height));
    }
}
