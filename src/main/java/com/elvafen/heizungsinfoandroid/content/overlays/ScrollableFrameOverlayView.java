/*
 * Shows a scrollable frame overlay as a scroll view around one AssetView, which renders the
 * overlay's raster content. The inner view always takes the frame's width, and its height follows
 * from the content's aspect ratio, so content taller than the frame can be scrolled. ReadyFollower
 * ties this view's lifecycle delegate to that single child, so the frame's ready state follows the
 * content's. On each touch down, the tracker records a use, and the parent is kept from taking the
 * drag.
 */
package com.elvafen.heizungsinfoandroid.content.overlays;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.ScrollView;

import com.elvafen.heizungsinfoandroid.MainApplication;
import com.elvafen.heizungsinfoandroid.analytics.overlays.OverlayTracker;
import com.elvafen.heizungsinfoandroid.content.AssetView;
import com.elvafen.heizungsinfoandroid.content.IContent;
import com.elvafen.heizungsinfoandroid.content.LoadPriority;
import com.elvafen.heizungsinfoandroid.content.RendererFactory;
import com.elvafen.heizungsinfoandroid.content.delegates.ContentLifecycleDelegate;
import com.elvafen.heizungsinfoandroid.foliomodel.Dimension;
import com.elvafen.heizungsinfoandroid.foliomodel.ScrollableFrameOverlay;
import com.elvafen.heizungsinfoandroid.foliomodel.parser.OverlayType;
import com.elvafen.heizungsinfoandroid.model.Article;
import com.elvafen.heizungsinfoandroid.model.Orientation;
import com.elvafen.heizungsinfoandroid.signal.SignalFactory;
import com.elvafen.heizungsinfoandroid.utils.concurrent.ThreadUtils;

import dagger.ObjectGraph;

import java.util.Collections;

/**
 * A frame whose content, as wide as the frame, scrolls up and down in it. Ready once its content
 * is.
 */
public class ScrollableFrameOverlayView extends ScrollView implements IOverlayView {

    /**
     * The folio data this view was built from, returned unchanged by getData.
     */
    private final ScrollableFrameOverlay _overlay;
    /**
     * Created here per view with the scrollable-frame type; a use is recorded through it on every
     * touch down.
     */
    private final OverlayTracker _tracker;
    /**
     * Passed to ReadyFollower, which sets its state from the content's.
     */
    private final ContentLifecycleDelegate _lifecycle;

    public ScrollableFrameOverlayView(Context context, Article article, ScrollableFrameOverlay overlay, Orientation orientation, SignalFactory signalFactory) {
        super(context);
        _overlay = overlay;
        _tracker = new OverlayTracker(overlay, OverlayType.SCROLLABLE_FRAME);
        _lifecycle = new ContentLifecycleDelegate(this, signalFactory);
        final ObjectGraph graph = MainApplication.getApplication().getApplicationGraph();
        // Captured for the anonymous view's onMeasure, which runs long after the constructor
        // returns.
        final Dimension size = overlay.content.dimension;
        final AssetView content = new AssetView(context, overlay.content, graph.get(RendererFactory.class).rendererForAsset(article, overlay.content),
                LoadPriority.ContentType.OVERLAY, signalFactory) {
            @Override
            protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
                // Only the size from the spec is used; the mode is ignored, so the content is
                // always exactly as wide as the space offered.
                final int width = MeasureSpec.getSize(widthMeasureSpec);
                // Multiplying before dividing keeps integer precision: content 768 by 2048 in a
                // 384-wide frame gives 384 * 2048 / 768 = 1024 high, which scrolls in a shorter
                // frame.
                setMeasuredDimension(width, width * size.height / size.width);
            }
        };
        // FIT_XY stretches the image to the measured box, which already has the content's ratio,
        // so nothing is cropped or letterboxed.
        content.setScaleType(ImageView.ScaleType.FIT_XY);
        addView(content);
        // The list holds only the content, so this view is ready exactly when the content is.
        ReadyFollower.follow(_lifecycle, Collections.<IContent>singletonList(content), graph.get(ThreadUtils.class));
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // Runs before the parent is told to stop intercepting, so every gesture that starts in
            // the frame is counted, even a tap that never scrolls.
            _tracker.trackStart(false);
            // The drag scrolls the frame, not the page.
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        // The scroll view's own logic still decides whether the gesture becomes a scroll and is
        // taken from the child.
        return super.onInterceptTouchEvent(event);
    }

    @Override
    public ContentLifecycleDelegate getLifecycleDelegate() {
        return _lifecycle;
    }

    @Override
    public ScrollableFrameOverlayView getView() {
        return this;
    }

    @Override
    public ScrollableFrameOverlay getData() {
        return _overlay;
    }

    @Override
    public OverlayTracker getTracker() {
        return _tracker;
    }
}
