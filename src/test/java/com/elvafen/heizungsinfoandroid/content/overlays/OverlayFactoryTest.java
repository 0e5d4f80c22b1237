/*
 * Drives the graph's OverlayFactory over one article holding one overlay of each kind, with the
 * graph's FolioViewModel as the data store. setUp reads the article through TestFolios.readArticle
 * and writes 1.png at 8x12 and 2.png at 6x6, so image widths tell which file is shown. create
 * finds an overlay by id and builds its view for an orientation. Each test attaches views to a
 * FrameLayout root and checks view types, clicks, remembered state, media playback, scrolling,
 * frame stepping and drag limits.
 */
package com.elvafen.heizungsinfoandroid.content.overlays;

import static com.elvafen.heizungsinfoandroid.model.Orientation.LANDSCAPE;
import static com.elvafen.heizungsinfoandroid.model.Orientation.PORTRAIT;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.VideoView;

import com.elvafen.heizungsinfoandroid.R;
import com.elvafen.heizungsinfoandroid.TestFolios;
import com.elvafen.heizungsinfoandroid.TestGraph;
import com.elvafen.heizungsinfoandroid.analytics.TrackerService;
import com.elvafen.heizungsinfoandroid.content.IContent;
import com.elvafen.heizungsinfoandroid.content.delegates.IContentLifecycle.ReadyState;
import com.elvafen.heizungsinfoandroid.foliomodel.Overlay;
import com.elvafen.heizungsinfoandroid.foliomodel.parser.FolioXmlReader;
import com.elvafen.heizungsinfoandroid.folioview.model.FolioViewModel;
import com.elvafen.heizungsinfoandroid.model.Article;
import com.elvafen.heizungsinfoandroid.model.Folio;
import com.elvafen.heizungsinfoandroid.model.Orientation;
import com.elvafen.heizungsinfoandroid.utils.DpsActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowVideoView;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class OverlayFactoryTest {

    @Rule
    public TemporaryFolder _folder = new TemporaryFolder();

    private final OverlayFactory _factory = TestGraph.get(OverlayFactory.class);
    private final FolioViewModel _dataStore = TestGraph.get(FolioViewModel.class);
    private DpsActivity _activity;
    private FrameLayout _root;
    private Article _article;

    @Before
    public void setUp() throws Exception {
        _activity = Robolectric.buildActivity(DpsActivity.class).setup().get();
        _root = new FrameLayout(_activity);
        _activity.setContentView(_root);
        // Every overlay gives portrait bounds or assets only, so asking for LANDSCAPE finds
        // nothing to show; paths such as a/1.png resolve under the temporary f1 folder.
        _article = TestFolios.readArticle(_folder.getRoot(), "<article><tile orientation='portrait' content='a/1.png' width='400' height='600'/>"
                + "<image id='img' portraitBounds='0,0,40,40' portrait='a/1.png'/>"
                + "<image id='thumb' portraitBounds='0,0,40,40' portrait='a/1.png' portraitThumbnail='a/2.png'/>"
                + "<hyperlink id='link' portraitBounds='0,50,40,20' url='http://example.com/x' up='a/1.png' down='a/2.png'/>"
                + "<multistate id='ms'><state id='s1'><image id='i1' portraitBounds='0,0,10,10' portrait='a/1.png'/></state>"
                + "<state id='s2'><image id='i2' portraitBounds='0,0,10,10' portrait='a/2.png'/></state></multistate>"
                + "<video id='video' url='a/v.mp4'/><audio id='audio' url='a/s.mp3'/>"
                + "<scrollframe id='frame' content='a/1.png' contentWidth='100' contentHeight='300'/>"
                + "<sequence id='seq' fps='10'><frame src='a/1.png'/><frame src='a/2.png'/></sequence>"
                + "<pan id='pan' portraitBounds='0,0,100,100' image='a/1.png' imageWidth='300' imageHeight='450'/></article>");
        TestFolios.png(new File(_folder.getRoot(), "f1/a/1.png"));
        // The 6-pixel width sets 2.png apart from the 8-pixel 1.png.
        ImageIO.write(new BufferedImage(6, 6, BufferedImage.TYPE_INT_RGB), "png", new File(_folder.getRoot(), "f1/a/2.png"));
    }

    @Test
    public void imageOverlayIsPlainLayeredWithAThumbnailAndNullWithoutAnAsset() throws Exception {
        // An image without a thumbnail gets the plain view, and one with a thumbnail gets a
        // two-layer crossfade.
        assertTrue(create("img", PORTRAIT) instanceof ImageOverlayView);
        CrossfadeOverlayView layered = (CrossfadeOverlayView) create("thumb", PORTRAIT);
        assertEquals(2, layered.getChildCount());
        _root.addView(layered);
        waitUntilReady(layered);
        // No landscape bounds or image, so no view.
        assertNull(create("img", LANDSCAPE));
    }

    @Test
    public void hyperlinkIsAButtonThatOpensTheLinkWithoutTrackingItselfAndNullWithoutBounds() throws Exception {
        ButtonOverlayView button = (ButtonOverlayView) create("link", PORTRAIT);
        _root.addView(button);
        waitUntilReady(button);
        // A click starts an ACTION_VIEW activity for the link's url.
        button.performClick();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals("http://example.com/x", started.getDataString());
        List<String> events = TestGraph.get(TrackerService.class).getEvents();
        // Exactly one event is recorded for the click, and it is a urlClick.
        assertTrue(events.size() == 1 && events.get(0).startsWith("urlClick"));

        assertNull(create("link", LANDSCAPE));
    }

    @Test
    public void multiStateShowsTheNextStateOnATapAndKeepsItInTheDataStore() throws Exception {
        // The multistate view keeps its current state in the data store under the current folio,
        // so a folio must be set before it is built.
        _dataStore.setCurrentFolio(folio("f1"));
        MultiStateOverlayView view = (MultiStateOverlayView) create("ms", PORTRAIT);
        // The first state is shown at first, and a click moves to the next.
        assertEquals("i1", shownStateOverlay(view));
        view.performClick();
        assertEquals("i2", shownStateOverlay(view));

        // A turn of the device recreates the reading screen, which sets no folio and then the same one read again.
        _dataStore.setCurrentFolio(null);
        _dataStore.setCurrentFolio(folio("f1"));
        MultiStateOverlayView again = (MultiStateOverlayView) create("ms", PORTRAIT);
        // A new view for the same overlay, with the folio read again and carrying the same id,
        // shows the state reached before.
        assertEquals("i2", shownStateOverlay(again));
        _root.addView(again);
        waitUntilReady(again);

        _dataStore.setCurrentFolio(folio("f2"));
        // Under a different folio id the view starts again at the first state.
        assertEquals("i1", shownStateOverlay((MultiStateOverlayView) create("ms", PORTRAIT)));
    }

    /**
     * Each call parses a new Folio holding only an id, with an empty base Uri, so the state is
     * found again for a different object with the same id.
     */
    private static Folio folio(String id) throws Exception {
        return TestGraph.get(FolioXmlReader.class).readTopLevelFolioXml(
                new ByteArrayInputStream(("<folio id='" + id + "'/>").getBytes(StandardCharsets.UTF_8)), Uri.EMPTY);
    }

    @Test
    public void videoAndAudioPlayOneAtATimeAndTheAudioIsNotified() {
        VideoOverlayView video = (VideoOverlayView) create("video", PORTRAIT);
        _root.addView(video);
        video.performClick();
        ShadowVideoView videoShadow = shadowOf((VideoView) video.getChildAt(0));
        // The VideoView is the overlay's first child, and a click starts it.
        assertEquals(ShadowVideoView.START, videoShadow.getCurrentVideoState());

        // The player is given a 1000 ms duration and no preparation delay for any source;
        // ShadowMediaPlayer needs such info before it can prepare the audio file.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        AudioOverlayView audio = (AudioOverlayView) create("audio", PORTRAIT);
        _root.addView(audio);
        audio.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Once the audio's start has run on the main looper, the video is paused, so only one
        // plays at a time.
        assertEquals(ShadowVideoView.PAUSE, videoShadow.getCurrentVideoState());
        NotificationManager manager = (NotificationManager) _activity.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        // The audio posts a notification built from the audio_notification layout.
        assertEquals(R.layout.audio_notification, notification.contentView.getLayoutId());

        audio.performClick();
        // A second click stops the audio and removes its notification.
        assertTrue(shadowOf(manager).getAllNotifications().isEmpty());
    }

    @Test
    public void scrollableFrameScrollsItsContent() throws Exception {
        ScrollableFrameOverlayView frame = (ScrollableFrameOverlayView) create("frame", PORTRAIT);
        _root.addView(frame);
        waitUntilReady(frame);
        layOut(frame, 100, 100);
        // The content child takes the declared contentHeight of 300.
        assertEquals(300, frame.getChildAt(0).getHeight());
        frame.scrollTo(0, 1000);
        // The scroll is held at 300 - 100 = 200, the content height less the frame height.
        assertEquals(200, frame.getScrollY());
    }

    @Test
    public void imageSequenceStepsToItsLastFrame() {
        ImageSequenceOverlayView sequence = (ImageSequenceOverlayView) create("seq", PORTRAIT);
        _root.addView(sequence);
        // At 10 fps each frame lasts 100 ms. It starts on 1.png, 8 pixels wide, moves to 2.png, 6
        // wide, after 100 ms, and 300 ms later is still on 2.png, so it stops on the last frame.
        assertEquals(8, ((BitmapDrawable) sequence.getDrawable()).getBitmap().getWidth());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(6, ((BitmapDrawable) sequence.getDrawable()).getBitmap().getWidth());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(6, ((BitmapDrawable) sequence.getDrawable()).getBitmap().getWidth());
    }

    @Test
    public void imagePanMovesWithADragNoFurtherThanItsEdges() throws Exception {
        ImagePanOverlayView pan = (ImagePanOverlayView) create("pan", PORTRAIT);
        _root.addView(pan);
        waitUntilReady(pan);
        layOut(pan, 100, 100);
        pan.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 50, 50, 0));
        pan.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 20, 40, 0));
        // Dragging from (50,50) to (20,40) moves the image by (-30,-10).
        assertTranslation(pan, -30, -10);
        pan.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_MOVE, -500, 500, 0));
        // The 300x450 image in a 100x100 view can move at most 300 - 100 = 200 left and not at all
        // right or down. The drag towards (-500,500) is therefore held at x = -200, y = 0.
        assertTranslation(pan, -200, 0);
    }

    /**
     * A linear search by overlay id; an unknown id fails with that id.
     */
    private IOverlayView create(String id, Orientation orientation) {
        for (Overlay overlay : _article.getOverlays()) {
            if (overlay.id.equals(id)) {
                return _factory.contentForOverlay(_activity, _article, overlay, _dataStore, orientation);
            }
        }
        throw new AssertionError(id);
    }

    private static String shownStateOverlay(MultiStateOverlayView view) {
        // The first child holds the current state, and its first child is that state's overlay,
        // whose data id names it.
        return ((IOverlayView) ((ViewGroup) view.getChildAt(0)).getChildAt(0)).getData().id;
    }

    private static void layOut(View view, int width, int height) {
        // EXACTLY specs force the given size, so results do not depend on the parent's layout.
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, width, height);
    }

    /**
     * Reads the translation part of the image matrix, with a tolerance of 0.01.
     */
    private static void assertTranslation(ImageView view, float x, float y) {
        float[] values = new float[9];
        view.getImageMatrix().getValues(values);
        assertEquals(x, values[Matrix.MTRANS_X], 0.01);
        assertEquals(y, values[Matrix.MTRANS_Y], 0.01);
    }

    private static void waitUntilReady(IContent content) throws InterruptedException {
        // Same polling as in ContentTest: up to about five seconds, draining the main looper each
        // round.
        for (int i = 0; i < 500 && content.getLifecycleDelegate().getReadyState() != ReadyState.READY_TO_DISPLAY; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(ReadyState.READY_TO_DISPLAY, content.getLifecycleDelegate().getReadyState());
    }
}
