/*
 * Turns a folio model overlay into its on-screen view for one orientation. contentForOverlay picks
 * a builder by the overlay's concrete type. Image overlays may be wrapped in a crossfade of
 * placeholder, base and viewport views. Hyperlink overlays are rewritten as a button overlay with
 * a click action and then built like buttons. The injected services, which the Dagger adapter
 * assigns after construction, are handed to the view constructors, and the multi-state and state
 * views also receive this factory itself.
 */
package com.elvafen.heizungsinfoandroid.content.overlays;

import android.content.Context;
import android.graphics.Rect;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import com.elvafen.heizungsinfoandroid.MainApplication;
import com.elvafen.heizungsinfoandroid.R;
import com.elvafen.heizungsinfoandroid.analytics.overlays.OverlayTracker;
import com.elvafen.heizungsinfoandroid.content.LoadPriority;
import com.elvafen.heizungsinfoandroid.content.MediaPlaybackManager;
import com.elvafen.heizungsinfoandroid.content.RendererFactory;
import com.elvafen.heizungsinfoandroid.content.overlays.binding.OverlayBindingActionService;
import com.elvafen.heizungsinfoandroid.content.overlays.web.WebOverlayView;
import com.elvafen.heizungsinfoandroid.debug.log.DpsLog;
import com.elvafen.heizungsinfoandroid.debug.log.DpsLogCategory;
import com.elvafen.heizungsinfoandroid.foliomodel.Asset;
import com.elvafen.heizungsinfoandroid.foliomodel.AudioOverlay;
import com.elvafen.heizungsinfoandroid.foliomodel.ButtonOverlay;
import com.elvafen.heizungsinfoandroid.foliomodel.Dimension;
import com.elvafen.heizungsinfoandroid.foliomodel.HyperlinkOverlay;
import com.elvafen.heizungsinfoandroid.foliomodel.ImageOverlay;
import com.elvafen.heizungsinfoandroid.foliomodel.ImagePanOverlay;
import com.elvafen.heizungsinfoandroid.foliomodel.ImageSequenceOverlay;
import com.elvafen.heizungsinfoandroid.foliomodel.MultiStateOverlay;
import com.elvafen.heizungsinfoandroid.foliomodel.OnEventOverlayBinding;
import com.elvafen.heizungsinfoandroid.foliomodel.OpenLinkAction;
import com.elvafen.heizungsinfoandroid.foliomodel.Overlay;
import com.elvafen.heizungsinfoandroid.foliomodel.PdfAsset;
import com.elvafen.heizungsinfoandroid.foliomodel.RasterAsset;
import com.elvafen.heizungsinfoandroid.foliomodel.ScrollableFrameOverlay;
import com.elvafen.heizungsinfoandroid.foliomodel.VideoOverlay;
import com.elvafen.heizungsinfoandroid.foliomodel.WebviewOverlay;
import com.elvafen.heizungsinfoandroid.folioview.controller.FolioViewUtils;
import com.elvafen.heizungsinfoandroid.folioview.model.FolioViewModel;
import com.elvafen.heizungsinfoandroid.folioview.model.VideoOverlayViewModel;
import com.elvafen.heizungsinfoandroid.image.BitmapFactory;
import com.elvafen.heizungsinfoandroid.model.Article;
import com.elvafen.heizungsinfoandroid.model.Orientation;
import com.elvafen.heizungsinfoandroid.pdf.PdfManager;
import com.elvafen.heizungsinfoandroid.signal.SignalFactory;
import com.elvafen.heizungsinfoandroid.utils.ActivityLifecycleService;
import com.elvafen.heizungsinfoandroid.utils.BitmapUtils;
import com.elvafen.heizungsinfoandroid.utils.MediaUtils;
import com.elvafen.heizungsinfoandroid.utils.concurrent.BackgroundExecutor;
import com.elvafen.heizungsinfoandroid.utils.concurrent.ThreadUtils;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class OverlayFactory {

    /**
     * These fields are package-visible so the generated adapter can assign them directly. They are
     * null until injection, so no method here should run on an instance the graph has not
     * injected.
     */
    @Inject RendererFactory _rendererFactory;
    @Inject FolioViewUtils _folioViewUtils;
    @Inject BitmapFactory _bitmapFactory;
    @Inject PdfManager _pdfManager;
    @Inject FolioViewModel _folioViewModel;
    @Inject ThreadUtils _threadUtils;
    @Inject SignalFactory _signalFactory;
    @Inject ActivityLifecycleService _activityLifecycleService;
    @Inject OverlayBindingActionService _bindingService;
    @Inject BitmapUtils _bitmapUtils;
    @Inject BackgroundExecutor _executor;
    @Inject MediaPlaybackManager _mediaManager;
    @Inject MediaUtils _mediaUtils;

    /**
     * Type checks run in order and the first match wins, so if one model type extends another, the
     * earlier branch takes it. An overlay matching no branch yields null, which callers must
     * handle. The video branch builds from the view model that _folioViewModel returns for this
     * overlay and article, not from the raw overlay. It relies on that view model being a
     * VideoOverlayViewModel.
     */
    public IOverlayView contentForOverlay(Context context, Article article, Overlay overlay, IOverlayDataStore dataStore, Orientation orientation) {

        IOverlayView overlayView = null;

        if(overlay instanceof ImageOverlay) {
            overlayView = contentForImageOverlay(context, article, (ImageOverlay)overlay, orientation);
        } else if (overlay instanceof HyperlinkOverlay)	{
            overlayView =  contentForHyperlinkOverlay(context, article, (HyperlinkOverlay)overlay, dataStore, orientation);
        } else if (overlay instanceof MultiStateOverlay) {
            overlayView =  contentForContainerOverlay(context, article, (MultiStateOverlay)overlay, dataStore, orientation);
        } else if (overlay instanceof ButtonOverlay) {
            overlayView =  contentForButtonOverlay(context, article, (ButtonOverlay)overlay, dataStore, orientation);
        } else if (overlay instanceof WebviewOverlay) {
            overlayView =  new WebOverlayView(context, article, (WebviewOverlay)overlay, dataStore, _activityLifecycleService, _signalFactory);
        } else if (overlay instanceof VideoOverlay) {
            overlayView =  new VideoOverlayView(context, article, (VideoOverlayViewModel) _folioViewModel.getOverlay(overlay, article), orientation, _bindingService, _activityLifecycleService, _signalFactory);
        } else if (overlay instanceof ScrollableFrameOverlay) {
            overlayView =  new ScrollableFrameOverlayView(context, article, (ScrollableFrameOverlay)overlay, orientation, _signalFactory);
        } else if (overlay instanceof ImageSequenceOverlay) {
            overlayView =  new ImageSequenceOverlayView(article, (ImageSequenceOverlay)overlay, context, orientation, _bitmapUtils, _activityLifecycleService);
        } else if (overlay instanceof ImagePanOverlay) {
            overlayView =  new ImagePanOverlayView(context, article, (ImagePanOverlay)overlay, orientation, _signalFactory);
        } else if (overlay instanceof AudioOverlay) {
            overlayView =  new AudioOverlayView(context, article, (AudioOverlay)overlay, orientation, _bindingService, _executor, _activityLifecycleService, _threadUtils, _mediaUtils, _mediaManager, _bitmapFactory, _bitmapUtils, _signalFactory);
        }

        return overlayView;
    }

    private IOverlayView contentForImageOverlay(Context context, Article article, ImageOverlay overlay, Orientation orientation) {

        IOverlayView overlayView = null;

        final Asset asset;
        final Asset pdfThumbnail;

        // Any orientation other than PORTRAIT selects the landscape asset and landscape thumbnail.
        if (orientation == Orientation.PORTRAIT) {
            asset = overlay.portraitAsset;
            pdfThumbnail = overlay.portraitPdfThumbnail;
        } else {
            asset = overlay.landscapeAsset;
            pdfThumbnail = overlay.landscapePdfThumbnail;
        }

        if (asset != null) {

            // The isPdf flag chooses the renderer for each view, and its negation is passed as the
            // last ImageOverlayView argument.
            final boolean isPdf = (asset instanceof PdfAsset);

            ImageOverlayView pdfPlaceholderView = null;

            if (pdfThumbnail != null) {
                // The placeholder always shows pdfThumbnail at OVERLAY_BACKGROUND priority. For a
                // PDF it renders the thumbnail itself, but for a raster asset it is given the main
                // asset's renderer.
                pdfPlaceholderView = new ImageOverlayView(context, article, overlay, pdfThumbnail, orientation, isPdf ? _rendererFactory.rendererForAsset(article, pdfThumbnail) : _rendererFactory.rendererForAsset(article, asset), LoadPriority.ContentType.OVERLAY_BACKGROUND, _signalFactory, !isPdf);
            }

            // The base view loads at OVERLAY priority. For a PDF it uses rendererForPdfAsset with
            // the last flag false, while the viewport view below passes true.
            final ImageOverlayView baseOverlayView = new ImageOverlayView(context, article, overlay, asset, orientation, isPdf ? _rendererFactory.rendererForPdfAsset(article, (PdfAsset)asset, true, false) : _rendererFactory.rendererForAsset(article, asset), LoadPriority.ContentType.OVERLAY, _signalFactory, !isPdf);

            overlayView = baseOverlayView;

            ImageOverlayView viewportImageView = null;

            // Only PDF assets get a viewport view, which loads at OVERLAY_VIEWPORT priority.
            if (isPdf)
                viewportImageView = new ImageOverlayView(context, article, overlay, asset, orientation, _rendererFactory.rendererForPdfAsset(article, (PdfAsset)asset, true, true), LoadPriority.ContentType.OVERLAY_VIEWPORT, _signalFactory, !isPdf);

            // Example: a raster asset with no thumbnail leaves both extra views null, so the bare
            // base view is returned. A PDF asset always gets a viewport view, so it is always
            // wrapped in a CrossfadeOverlayView, even when pdfPlaceholderView is null.
            if (viewportImageView != null || pdfPlaceholderView != null) {
                overlayView = new CrossfadeOverlayView(context, LoadPriority.ContentType.OVERLAY, pdfPlaceholderView, baseOverlayView, viewportImageView, _signalFactory, article, overlay, -1);
            }

            // The description goes on the outermost view returned, which is the crossfade wrapper
            // when one was built.
            if(overlay.contentDescriptionForAutomation != null) {
                overlayView.getView().setContentDescription(overlay.contentDescriptionForAutomation);
            }

        } else {
            // With no asset for this orientation, only a warning is logged and null is returned,
            // so nothing is shown for this overlay.
            DpsLog.w(DpsLogCategory.OVERLAYS, "OverlayFactory.contentForImageOverlay asset is NULL for %s", orientation);
        }

        return overlayView;
    }

    private ButtonOverlayView contentForHyperlinkOverlay(Context context, Article article, HyperlinkOverlay overlay, IOverlayDataStore dataStore, Orientation orientation) {

        ButtonOverlayView overlayView = null;

        // Only the current orientation's bounds decide whether a view is built; if they are null,
        // the method returns null.
        final Rect bounds = orientation == Orientation.PORTRAIT ? overlay.portraitBounds : overlay.landscapeBounds;

        if (bounds != null) {
            // The generated ButtonOverlay reuses the hyperlink's id and both sets of bounds, so
            // the button view takes the hyperlink's place and size.
            final ButtonOverlay buttonOverlay = new ButtonOverlay(overlay.id);

            buttonOverlay.portraitBounds = overlay.portraitBounds;
            buttonOverlay.landscapeBounds = overlay.landscapeBounds;
            buttonOverlay.contentDescriptionForAutomation = overlay.contentDescriptionForAutomation;

            final OnEventOverlayBinding binding = new OnEventOverlayBinding(OnEventOverlayBinding.Type.CLICK);
            // A click opens overlay.uri, carrying over the hyperlink's confirmation and
            // open-in-application flags.
            binding.action = new OpenLinkAction(overlay.uri, overlay.requestNavigationConfirmation, overlay.openInApplication);

            buttonOverlay.bindings.add(binding);

            if (overlay.upStateAssetUri != null) {
                // One RasterAsset object serves both orientations, sized from the current
                // orientation's bounds. For example, portrait bounds of 200x80 give a 200x80 asset
                // that landscape shares. Without an up or down URI, those assets stay unset.
                buttonOverlay.portraitNormalAsset = buttonOverlay.landscapeNormalAsset = new RasterAsset(overlay.upStateAssetUri, new Dimension(bounds.width(), bounds.height()));
            }

            if (overlay.downStateAssetUri != null) {
                buttonOverlay.portraitDownAsset = buttonOverlay.landscapeDownAsset = new RasterAsset(overlay.downStateAssetUri, new Dimension(bounds.width(), bounds.height()));
            }

            // The result is never null here, because contentForButtonOverlay always constructs a
            // view, so getTracker can be called directly.
            overlayView = contentForButtonOverlay(context, article, buttonOverlay, dataStore, orientation);

            overlayView.getTracker().setOwnTrackingEnabled(false);
        }

        return overlayView;
    }

    private ButtonOverlayView contentForButtonOverlay(Context context, Article article, ButtonOverlay overlay, IOverlayDataStore dataStore, Orientation orientation) {
        return new ButtonOverlayView(article, overlay, dataStore, context, orientation, _bindingService, _rendererFactory, _signalFactory, _threadUtils, _bitmapUtils);
    }

    private MultiStateOverlayView contentForContainerOverlay(Context context, Article article, MultiStateOverlay overlay, IOverlayDataStore dataStore, Orientation orientation) {
        // The view receives this factory, whose createStateView builds views for
        // MultiStateOverlay.State. It also gets a fresh PlaySlideshowTaskFactory on each call, so
        // no slideshow task factory is shared between multi-state views.
        return new MultiStateOverlayView(article, overlay, dataStore, context, orientation, this, _activityLifecycleService, new MultiStateOverlayView.PlaySlideshowTaskFactory(), _signalFactory, _threadUtils, _bindingService);
    }

    StateView createStateView(Context context, Article article, MultiStateOverlay.State state, IOverlayDataStore dataStore, Orientation orientation, OverlayTracker overlayTracker) {
        // Each StateView receives this factory plus the caller's overlayTracker, so state views
        // report through the tracker they are given rather than through one of their own.
        return new StateView(context, article, state, dataStore, orientation, this, _folioViewUtils, _threadUtils, overlayTracker, _signalFactory);
    }

    RemoteViews getViewForAudioNotification() {
        // The package name comes from the application context, not from a passed-in context, so
        // this works without an Activity. It inflates R.layout.audio_notification into a new
        // RemoteViews on each call.
        return new RemoteViews(MainApplication.getAppContext().getPackageName(), R.layout.audio_notification);
    }

    NotificationCompat.Builder getBuilderForAudioNotification(Context context) {
        // A new builder is returned on every call, and the caller configures and builds the
        // notification.
        return new NotificationCompat.Builder(context);

    }

}
