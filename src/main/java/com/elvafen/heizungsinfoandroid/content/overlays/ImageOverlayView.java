package com.elvafen.heizungsinfoandroid.content.overlays;

import android.content.Context;

import com.elvafen.heizungsinfoandroid.analytics.overlays.OverlayTracker;
import com.elvafen.heizungsinfoandroid.content.AssetView;
import com.elvafen.heizungsinfoandroid.content.IRenderer;
import com.elvafen.heizungsinfoandroid.content.LoadPriority;
import com.elvafen.heizungsinfoandroid.foliomodel.Asset;
import com.elvafen.heizungsinfoandroid.foliomodel.ImageOverlay;
import com.elvafen.heizungsinfoandroid.foliomodel.parser.OverlayType;
import com.elvafen.heizungsinfoandroid.model.Article;
import com.elvafen.heizungsinfoandroid.model.Orientation;
import com.elvafen.heizungsinfoandroid.signal.SignalFactory;

/**
 * One layer of an image overlay: its image or PDF page, rendered while the view is in a window.
 */
public class ImageOverlayView extends AssetView implements IOverlayView {

    private final ImageOverlay _overlay;
    private final OverlayTracker _tracker;

    /**
     * @param stretch An image fills the overlay's bounds; a PDF page, rendered fitted to the
     *                screen, keeps its shape.
     */
    public ImageOverlayView(Context context, Article article, ImageOverlay overlay, Asset asset, Orientation orientation, IRenderer renderer, LoadPriority.ContentType contentType, SignalFactory signalFactory, boolean stretch) {
        super(context, asset, renderer, contentType, signalFactory);
        _overlay = overlay;
        _tracker = new OverlayTracker(overlay, OverlayType.IMAGE);
        setScaleType(stretch ? ScaleType.FIT_XY : ScaleType.FIT_CENTER);
    }

    @Override
    public ImageOverlay getData() {
        return _overlay;
    }

    @Override
    public OverlayTracker getTracker() {
        return _tracker;
    }
}
