/*
 * Animates a frame sequence with one Runnable that shows the next frame and posts itself again
 * after one frame interval. Attaching decodes the current frame and starts the steps. A change in
 * window visibility cancels the steps and restarts them when the window is visible, and detaching
 * cancels them and frees the bitmap. Each frame is decoded to the view's size when shown,
 * replacing and freeing the one before, and the ready state follows whether that decode gave a
 * bitmap.
 */
package com.elvafen.heizungsinfoandroid.content.overlays;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.elvafen.heizungsinfoandroid.MainApplication;
import com.elvafen.heizungsinfoandroid.analytics.overlays.OverlayTracker;
import com.elvafen.heizungsinfoandroid.content.delegates.ContentLifecycleDelegate;
import com.elvafen.heizungsinfoandroid.content.delegates.IContentLifecycle.ReadyState;
import com.elvafen.heizungsinfoandroid.foliomodel.ImageSequenceOverlay;
import com.elvafen.heizungsinfoandroid.foliomodel.parser.OverlayType;
import com.elvafen.heizungsinfoandroid.model.Article;
import com.elvafen.heizungsinfoandroid.model.Orientation;
import com.elvafen.heizungsinfoandroid.signal.SignalFactory;
import com.elvafen.heizungsinfoandroid.utils.ActivityLifecycleService;
import com.elvafen.heizungsinfoandroid.utils.BitmapUtils;

/**
 * Steps through its frames, fps a second, while its window shows; from the first again when it
 * loops, else it stays on the last. A frame is decoded when shown.
 */
public class ImageSequenceOverlayView extends ImageView implements IOverlayView {

    private final ImageSequenceOverlay _overlay;
    private final BitmapUtils _bitmapUtils;
    private final OverlayTracker _tracker;
    private final ContentLifecycleDelegate _lifecycle;
    /**
     * Whole milliseconds per frame: 12 fps gives 83 ms. An fps of 0 makes this division throw.
     */
    private final long _frameMs;
    /**
     * Kept across detaching, so a view that is attached again resumes at the frame it left.
     */
    private int _frame;
    /**
     * The bitmap on screen, owned here, and freed when the next frame replaces it or when the view
     * detaches.
     */
    private Bitmap _bitmap;

    public ImageSequenceOverlayView(Article article, ImageSequenceOverlay overlay, Context context, Orientation orientation, BitmapUtils bitmapUtils, ActivityLifecycleService activityLifecycleService) {
        super(context);
        _overlay = overlay;
        _bitmapUtils = bitmapUtils;
        _tracker = new OverlayTracker(overlay, OverlayType.IMAGE_SEQUENCE);
        _lifecycle = new ContentLifecycleDelegate(this, MainApplication.getApplication().getApplicationGraph().get(SignalFactory.class));
        _frameMs = 1000 / overlay.fps;
        setScaleType(ScaleType.FIT_XY);
    }

    private final Runnable _step = new Runnable() {
        @Override
        public void run() {
            // Without loop, the last frame ends the run: with 5 frames at frame 4, 5 < 5 fails and
            // nothing is reposted. With loop, (4 + 1) % 5 shows frame 0.
            if (_overlay.loop || _frame + 1 < _overlay.frames.size()) {
                showFrame((_frame + 1) % _overlay.frames.size());
                postDelayed(this, _frameMs);
            }
        }
    };

    private void showFrame(int frame) {
        _frame = frame;
        // The old bitmap is freed only after the new one is set, so the view never draws a freed
        // bitmap.
        final Bitmap shown = _bitmap;
        _bitmap = _bitmapUtils.decode(_overlay.frames.get(frame), getWidth(), getHeight());
        setImageBitmap(_bitmap);
        _bitmapUtils.release(shown);
        _lifecycle.setReadyState(_bitmap != null ? ReadyState.READY_TO_DISPLAY : ReadyState.NOT_LOADED);
    }

    /**
     * Its window is hidden while the activity is stopped: no frames then. Attaching starts it.
     */
    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        // Cleared first, so a visibility change never leaves two steps pending.
        removeCallbacks(_step);
        if (visibility == VISIBLE) {
            postDelayed(_step, _frameMs);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        _tracker.trackStart(true);
        // Detaching freed the bitmap, so the current frame is decoded again here.
        showFrame(_frame);
        postDelayed(_step, _frameMs);
    }

    @Override
    protected void onDetachedFromWindow() {
        // The steps stop and the drawable is cleared before the bitmap is freed, so nothing
        // decodes or draws with it afterwards.
        removeCallbacks(_step);
        setImageDrawable(null);
        _bitmapUtils.release(_bitmap);
        _bitmap = null;
        _lifecycle.setReadyState(ReadyState.NOT_LOADED);
        super.onDetachedFromWindow();
    }

    @Override
    public ContentLifecycleDelegate getLifecycleDelegate() {
        return _lifecycle;
    }

    @Override
    public ImageSequenceOverlayView getView() {
        return this;
    }

    @Override
    public ImageSequenceOverlay getData() {
        return _overlay;
    }

    @Override
    public OverlayTracker getTracker() {
        return _tracker;
    }
}
