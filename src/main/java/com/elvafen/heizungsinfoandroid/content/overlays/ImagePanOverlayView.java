/*
 * Shows an image larger than its frame through an image matrix that scales it to the page's scale
 * and shifts it by the current pan offset. Every new bitmap, size change and drag goes through
 * pan. Pan recomputes the scale and clamps the offset so the image's edges stay outside the view.
 * A touch-down claims the gesture from the parent, and each move pans by the distance since the
 * last event.
 */
package com.elvafen.heizungsinfoandroid.content.overlays;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;

import com.elvafen.heizungsinfoandroid.MainApplication;
import com.elvafen.heizungsinfoandroid.analytics.overlays.OverlayTracker;
import com.elvafen.heizungsinfoandroid.content.AssetView;
import com.elvafen.heizungsinfoandroid.content.LoadPriority;
import com.elvafen.heizungsinfoandroid.content.RendererFactory;
import com.elvafen.heizungsinfoandroid.foliomodel.ImagePanOverlay;
import com.elvafen.heizungsinfoandroid.foliomodel.parser.OverlayType;
import com.elvafen.heizungsinfoandroid.model.Article;
import com.elvafen.heizungsinfoandroid.model.Orientation;
import com.elvafen.heizungsinfoandroid.signal.SignalFactory;

/**
 * An image larger than its frame, at the page's scale, from its top left corner; dragging moves
 * it about, no further than its edges.
 */
public class ImagePanOverlayView extends AssetView implements IOverlayView {

    private final ImagePanOverlay _overlay;
    private final Rect _bounds;
    private final OverlayTracker _tracker;
    /**
     * The image's shift in view pixels, kept between 0 and the view size minus the scaled image
     * size.
     */
    private float _x;
    private float _y;
    /**
     * Where the last touch event was, so that each move pans by its own step.
     */
    private float _lastX;
    private float _lastY;

    public ImagePanOverlayView(Context context, Article article, ImagePanOverlay overlay, Orientation orientation, SignalFactory signalFactory) {
        super(context, overlay.image, MainApplication.getApplication().getApplicationGraph().get(RendererFactory.class).rendererForAsset(article, overlay.image),
                LoadPriority.ContentType.OVERLAY, signalFactory);
        _overlay = overlay;
        _bounds = orientation == Orientation.PORTRAIT ? overlay.portraitBounds : overlay.landscapeBounds;
        _tracker = new OverlayTracker(overlay, OverlayType.IMAGE_PAN);
        setScaleType(ScaleType.MATRIX);
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        super.setImageBitmap(bitmap);
        // A new bitmap may have another size, so this rescales the image and clamps the pan.
        pan(0, 0);
    }

    @Override
    protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        super.onSizeChanged(width, height, oldWidth, oldHeight);
        // Pan does nothing until the view has a width; this applies the matrix once layout sets
        // one.
        pan(0, 0);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            _tracker.trackStart(false);
            // The drag is the image's, not the page's.
            getParent().requestDisallowInterceptTouchEvent(true);
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            pan(event.getX() - _lastX, event.getY() - _lastY);
        }
        _lastX = event.getX();
        _lastY = event.getY();
        // Taking the down event keeps the gesture's move events coming to this view.
        return true;
    }

    private void pan(float dx, float dy) {
        final Drawable image = getDrawable();
        if (image == null || getWidth() == 0) {
            return;
        }
        // The view is the bounds at the page's scale; the bitmap may be decoded smaller or larger.
        final float scale = (float) getWidth() / _bounds.width() * _overlay.image.dimension.width / image.getIntrinsicWidth();
        // With a 600 px view and a 2000 px scaled image, x stays between -1400 and 0.
        _x = Math.max(getWidth() - image.getIntrinsicWidth() * scale, Math.min(0, _x + dx));
        _y = Math.max(getHeight() - image.getIntrinsicHeight() * scale, Math.min(0, _y + dy));
        final Matrix matrix = new Matrix();
        matrix.setScale(scale, scale);
        matrix.postTranslate(_x, _y);
        setImageMatrix(matrix);
    }

    @Override
    public ImagePanOverlay getData() {
        return _overlay;
    }

    @Override
    public OverlayTracker getTracker() {
        return _tracker;
    }
}
