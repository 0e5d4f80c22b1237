/*
 * Builds a button overlay from up to two image layers chosen by orientation: the normal image, and
 * the pressed image stacked above it, which shows only while the view is pressed. Its ready state
 * follows those layers through ReadyFollower. A click records a start on the tracker and runs the
 * overlay's click bindings through the binding service.
 */
package com.elvafen.heizungsinfoandroid.content.overlays;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.elvafen.heizungsinfoandroid.analytics.overlays.OverlayTracker;
import com.elvafen.heizungsinfoandroid.content.AssetView;
import com.elvafen.heizungsinfoandroid.content.IContent;
import com.elvafen.heizungsinfoandroid.content.LoadPriority;
import com.elvafen.heizungsinfoandroid.content.RendererFactory;
import com.elvafen.heizungsinfoandroid.content.delegates.ContentLifecycleDelegate;
import com.elvafen.heizungsinfoandroid.content.overlays.binding.OverlayBindingActionService;
import com.elvafen.heizungsinfoandroid.foliomodel.Asset;
import com.elvafen.heizungsinfoandroid.foliomodel.ButtonOverlay;
import com.elvafen.heizungsinfoandroid.foliomodel.OnEventOverlayBinding;
import com.elvafen.heizungsinfoandroid.foliomodel.parser.OverlayType;
import com.elvafen.heizungsinfoandroid.model.Article;
import com.elvafen.heizungsinfoandroid.model.Orientation;
import com.elvafen.heizungsinfoandroid.signal.SignalFactory;
import com.elvafen.heizungsinfoandroid.utils.BitmapUtils;
import com.elvafen.heizungsinfoandroid.utils.concurrent.ThreadUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * A button: its normal image, the pressed one while held, and its click bindings run on a
 * click. Without images it is a bare area over the page's own art, ready at once.
 */
public class ButtonOverlayView extends FrameLayout implements IOverlayView {

    private final ButtonOverlay _overlay;
    private final OverlayTracker _tracker;
    private final ContentLifecycleDelegate _lifecycle;
    /**
     * The pressed layer, or null when the overlay has no pressed image for this orientation.
     */
    private final AssetView _downView;

    public ButtonOverlayView(Article article, final ButtonOverlay overlay, IOverlayDataStore dataStore, Context context, Orientation orientation, final OverlayBindingActionService bindingService, RendererFactory rendererFactory, SignalFactory signalFactory, ThreadUtils threadUtils, BitmapUtils bitmapUtils) {
        super(context);
        _overlay = overlay;
        _tracker = new OverlayTracker(overlay, OverlayType.BUTTON);
        _lifecycle = new ContentLifecycleDelegate(this, signalFactory);
        final boolean portrait = orientation == Orientation.PORTRAIT;
        final List<IContent> layers = new ArrayList<IContent>();
        // The normal layer is added first, so the pressed layer, added after it, draws on top in
        // the FrameLayout.
        addLayer(article, portrait ? overlay.portraitNormalAsset : overlay.landscapeNormalAsset, rendererFactory, signalFactory, layers);
        _downView = addLayer(article, portrait ? overlay.portraitDownAsset : overlay.landscapeDownAsset, rendererFactory, signalFactory, layers);
        if (_downView != null) {
            // Starts hidden; drawableStateChanged shows it while the button is pressed.
            _downView.setVisibility(INVISIBLE);
        }
        // Only the layers that exist are in the list, so readiness waits on just those.
        ReadyFollower.follow(_lifecycle, layers, threadUtils);

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                _tracker.trackStart(false);
                // Bindings run in their list order, and bindings for any other event type are
                // skipped here.
                for (OnEventOverlayBinding binding : overlay.bindings) {
                    if (binding.type == OnEventOverlayBinding.Type.CLICK) {
                        bindingService.run(binding);
                    }
                }
            }
        });
    }

    private AssetView addLayer(Article article, Asset asset, RendererFactory rendererFactory, SignalFactory signalFactory, List<IContent> layers) {
        // A missing asset adds no view and no layer, and the caller gets null.
        if (asset == null) {
            return null;
        }
        final AssetView view = new AssetView(getContext(), asset, rendererFactory.rendererForAsset(article, asset), LoadPriority.ContentType.OVERLAY, signalFactory);
        // Stretches each image to the button's bounds, whatever the image's own shape.
        view.setScaleType(ImageView.ScaleType.FIT_XY);
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        layers.add(view);
        return view;
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        // Called by the superclass's constructor too, before the down view exists.
        if (_downView != null) {
            // Follows the press both ways: the layer shows while the button is held and hides
            // again on release or cancel.
            _downView.setVisibility(isPressed() ? VISIBLE : INVISIBLE);
        }
    }

    @Override
    public ContentLifecycleDelegate getLifecycleDelegate() {
        return _lifecycle;
    }

    @Override
    public ButtonOverlayView getView() {
        return this;
    }

    @Override
    public ButtonOverlay getData() {
        return _overlay;
    }

    @Override
    public OverlayTracker getTracker() {
        return _tracker;
    }
}
