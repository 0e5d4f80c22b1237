package com.elvafen.heizungsinfoandroid.content.overlays;

import android.content.Context;

import com.elvafen.heizungsinfoandroid.analytics.overlays.OverlayTracker;
import com.elvafen.heizungsinfoandroid.content.CrossfadeView;
import com.elvafen.heizungsinfoandroid.content.LoadPriority;
import com.elvafen.heizungsinfoandroid.foliomodel.ImageOverlay;
import com.elvafen.heizungsinfoandroid.foliomodel.parser.OverlayType;
import com.elvafen.heizungsinfoandroid.model.Article;
import com.elvafen.heizungsinfoandroid.signal.SignalFactory;

/**
 * An image overlay in layers: its thumbnail until the image is ready, a PDF's viewport layer on
 * top.
 */
public class CrossfadeOverlayView extends CrossfadeView implements IOverlayView {

    private final ImageOverlay _overlay;
    private final OverlayTracker _tracker;

    /**
     * @param background   May be null.
     * @param viewport     May be null.
     * @param fadeDuration The fade in milliseconds; negative for the default.
     */
    public CrossfadeOverlayView(Context context, LoadPriority.ContentType contentType, ImageOverlayView background, ImageOverlayView foreground, ImageOverlayView viewport, SignalFactory signalFactory, Article article, ImageOverlay overlay, int fadeDuration) {
        super(context, contentType, background, foreground, viewport, signalFactory, fadeDuration);
        _overlay = overlay;
        _tracker = new OverlayTracker(overlay, OverlayType.IMAGE);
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
