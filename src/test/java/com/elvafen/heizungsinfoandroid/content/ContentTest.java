/*
 * Exercises the graph's ContentFactory and ContentReadyHandler inside a DpsActivity whose content
 * is a bare FrameLayout. setUp writes a 16x16 PNG under a temporary f1/a folder and wraps it as a
 * RasterAsset, and the tests use it for tiles and thumbnails. Content only starts loading once its
 * view is attached to the root. waitUntilReady then drains the main looper while rendering
 * finishes in the background, and the tests check layer counts, the HTML anchor and the show and
 * hide events.
 */
package com.elvafen.heizungsinfoandroid.content;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Looper;
import android.widget.FrameLayout;

import com.elvafen.heizungsinfoandroid.TestGraph;
import com.elvafen.heizungsinfoandroid.content.delegates.IContentLifecycle.ReadyState;
import com.elvafen.heizungsinfoandroid.foliomodel.Asset;
import com.elvafen.heizungsinfoandroid.foliomodel.Dimension;
import com.elvafen.heizungsinfoandroid.foliomodel.HtmlAsset;
import com.elvafen.heizungsinfoandroid.foliomodel.PdfAsset;
import com.elvafen.heizungsinfoandroid.foliomodel.RasterAsset;
import com.elvafen.heizungsinfoandroid.foliomodel.Tile;
import com.elvafen.heizungsinfoandroid.model.Article;
import com.elvafen.heizungsinfoandroid.utils.DpsActivity;
import com.elvafen.heizungsinfoandroid.utils.ModificationKey;
import com.elvafen.heizungsinfoandroid.utils.concurrent.ThreadUtils;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class ContentTest {

    @Rule
    public TemporaryFolder _folder = new TemporaryFolder();

    /**
     * JUnit makes a new instance for each test, so the factory and article start fresh; the named
     * anchor set in one test cannot reach another.
     */
    private final ContentFactory _factory = TestGraph.get(ContentFactory.class);
    private final Article _article = new Article(new ModificationKey(), "a", "A", true);
    private DpsActivity _activity;
    private FrameLayout _root;
    private File _articleDir;
    private RasterAsset _image;

    @Before
    public void setUp() throws Exception {
        _activity = Robolectric.buildActivity(DpsActivity.class).setup().get();
        _root = new FrameLayout(_activity);
        _activity.setContentView(_root);
        // Drains work the activity posted during setup, before any content is added.
        shadowOf(Looper.getMainLooper()).idle();
        _articleDir = _folder.newFolder("f1", "a");
        File png = new File(_articleDir, "1.png");
        ImageIO.write(new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB), "png", png);
        // The dimension matches the pixels just written.
        _image = new RasterAsset(Uri.fromFile(png), new Dimension(16, 16));
    }

    @Test
    public void rasterTilesAreReadyOnceRenderedWithOrWithoutAThumbnail() throws Exception {
        // The same checks run without a thumbnail and then with the image itself as thumbnail.
        for (RasterAsset thumbnail : new RasterAsset[] {null, _image}) {
            CrossfadeView view = (CrossfadeView) _factory.contentForTile(_article, new Tile(_image, thumbnail), _activity);
            // A thumbnail adds one layer: one child without it, two with it.
            assertEquals(thumbnail == null ? 1 : 2, view.getChildCount());
            assertEquals(ReadyState.NOT_LOADED, view.getLifecycleDelegate().getReadyState());
            // Attaching the view to the laid-out root is what starts loading; before that the
            // state stays NOT_LOADED.
            _root.addView(view);
            waitUntilReady(view);
        }
    }

    @Test
    public void pdfHtmlAndUnknownTiles() {
        // 2.pdf is never written, so only the built layers are checked, not loading.
        PdfAsset pdf = new PdfAsset(Uri.fromFile(new File(_articleDir, "2.pdf")));
        CrossfadeView pdfView = (CrossfadeView) _factory.contentForTile(_article, new Tile(pdf, _image), _activity);
        // A PDF tile with a thumbnail gets three AssetView layers.
        assertEquals(3, pdfView.getChildCount());
        for (int i = 0; i < 3; i++) {
            assertTrue(pdfView.getChildAt(i) instanceof AssetView);
        }
        // Without a thumbnail, as on the raster path, there is no background view.
        assertEquals(2, ((CrossfadeView) _factory.contentForTile(_article, new Tile(pdf, null), _activity)).getChildCount());

        _article.setNamedAnchor("part2");
        HtmlAsset html = new HtmlAsset(Uri.fromFile(new File(_articleDir, "3.html")));
        HtmlAssetView htmlView = (HtmlAssetView) _factory.contentForTile(_article, new Tile(html, null), _activity);
        // The anchor set on the article goes onto the loaded URL as a fragment.
        assertEquals(html.uri + "#part2", shadowOf(htmlView).getLastLoadedUrl());
        // Building the view consumes the anchor, so a second read gives null.
        assertNull(_article.getAndResetNamedAnchor());

        // An asset of no known kind, here an anonymous Asset subclass, yields no content.
        assertNull(_factory.contentForTile(_article, new Tile(new Asset(html.uri) {}, null), _activity));
    }

    @Test
    public void readyHandlerShowsWhenAllAreReadyHidesWhenOneIsNotAndSkipsWhileDisabled() throws Exception {
        IContent first = _factory.contentForTile(_article, new Tile(_image, null), _activity);
        IContent second = _factory.contentForTile(_article, new Tile(_image, null), _activity);
        final List<String> events = new ArrayList<>();
        // The handler watches both contents under key "k" and counts them ready at
        // READY_TO_DISPLAY.
        ContentReadyHandler handler = new ContentReadyHandler("k", Arrays.asList(first, second), new ContentReadyHandler.ContentReadyListener() {
            @Override
            public void onShowContent(Object key) {
                events.add("show " + key);
            }

            @Override
            public void onHideContent(Object key) {
                events.add("hide " + key);
            }
        }, ReadyState.READY_TO_DISPLAY, TestGraph.get(ThreadUtils.class));

        _root.addView(first.getView());
        waitUntilReady(first);
        // One ready content out of two triggers nothing.
        assertTrue(events.isEmpty());
        _root.addView(second.getView());
        waitUntilReady(second);
        // Show fires once, when the second content becomes ready.
        assertEquals(Arrays.asList("show k"), events);

        _root.removeView(second.getView());
        // Removing a view makes its content not ready, and hide follows right away, without
        // draining the looper.
        assertEquals(Arrays.asList("show k", "hide k"), events);

        handler.setEnabled(false);
        _root.addView(second.getView());
        waitUntilReady(second);
        // While disabled, the readiness change is recorded as no event.
        assertEquals(2, events.size());
        handler.setEnabled(true);
        // Re-enabling checks again at once and, since both are ready, shows the key.
        assertEquals(Arrays.asList("show k", "hide k", "show k"), events);
    }

    /** Rendering runs on the background executor, showing on the main looper. */
    private static void waitUntilReady(IContent content) throws InterruptedException {
        // The loop allows up to 500 rounds of 10 ms, about five seconds. Each round drains the
        // main looper so state posted from the background executor is applied, and the final
        // assert fails if the content never became ready.
        for (int i = 0; i < 500 && content.getLifecycleDelegate().getReadyState() != ReadyState.READY_TO_DISPLAY; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(ReadyState.READY_TO_DISPLAY, content.getLifecycleDelegate().getReadyState());
    }
}
