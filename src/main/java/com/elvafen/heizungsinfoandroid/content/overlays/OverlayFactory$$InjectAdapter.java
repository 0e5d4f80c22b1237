/*
 * Supplies OverlayFactory instances to the Dagger 1 object graph. The Linker calls attach to
 * resolve one binding for each injected field. getDependencies reports those bindings so the graph
 * can link them. get then builds an OverlayFactory with its no-argument constructor and fills its
 * thirteen fields through injectMembers. attach must run before get or injectMembers, because
 * until then every binding field is null. The fields here mirror the @Inject fields of
 * OverlayFactory, so adding or removing one there needs a matching binding field, request,
 * dependency entry and assignment here.
 */
package com.elvafen.heizungsinfoandroid.content.overlays;

import com.elvafen.heizungsinfoandroid.content.MediaPlaybackManager;
import com.elvafen.heizungsinfoandroid.content.RendererFactory;
import com.elvafen.heizungsinfoandroid.content.overlays.binding.OverlayBindingActionService;
import com.elvafen.heizungsinfoandroid.folioview.controller.FolioViewUtils;
import com.elvafen.heizungsinfoandroid.folioview.model.FolioViewModel;
import com.elvafen.heizungsinfoandroid.image.BitmapFactory;
import com.elvafen.heizungsinfoandroid.pdf.PdfManager;
import com.elvafen.heizungsinfoandroid.signal.SignalFactory;
import com.elvafen.heizungsinfoandroid.utils.ActivityLifecycleService;
import com.elvafen.heizungsinfoandroid.utils.BitmapUtils;
import com.elvafen.heizungsinfoandroid.utils.MediaUtils;
import com.elvafen.heizungsinfoandroid.utils.concurrent.BackgroundExecutor;
import com.elvafen.heizungsinfoandroid.utils.concurrent.ThreadUtils;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A binding for com.elvafen.heizungsinfoandroid.content.overlays.OverlayFactory's members
 *
 */
public final class OverlayFactory$$InjectAdapter extends Binding<OverlayFactory> implements MembersInjector<OverlayFactory>, Provider<OverlayFactory> {
    private Binding<ActivityLifecycleService> _activityLifecycleService;
    private Binding<OverlayBindingActionService> _bindingService;
    private Binding<BitmapFactory> _bitmapFactory;
    private Binding<BitmapUtils> _bitmapUtils;
    private Binding<BackgroundExecutor> _executor;
    private Binding<MediaPlaybackManager> _mediaManager;
    private Binding<MediaUtils> _mediaUtils;
    private Binding<PdfManager> _pdfManager;
    private Binding<RendererFactory> _rendererFactory;
    private Binding<ThreadUtils> _threadUtils;
    private Binding<SignalFactory> _signalFactory;
    private Binding<FolioViewUtils> _folioViewUtils;
    private Binding<FolioViewModel> _folioViewModel;

    public OverlayFactory$$InjectAdapter() {
        // The first key lets the graph provide OverlayFactory itself, and the "members/" key lets
        // it inject an instance built elsewhere. true marks the binding as a singleton, matching
        // the @Singleton annotation on OverlayFactory. The class argument records what requires
        // this binding.
        super("com.elvafen.heizungsinfoandroid.content.overlays.OverlayFactory", "members/com.elvafen.heizungsinfoandroid.content.overlays.OverlayFactory", true, OverlayFactory.class);
    }

    /**
     * Used internally to link bindings/providers together at run time
     * according to their dependency graph.
     */
    @Override
    public void attach(Linker linker) {
        // Keys are the fully qualified class names of the dependency types, with
        // OverlayFactory.class given as the requester. The request order differs from the field
        // declaration order, which has no effect because each result goes to its own field.
        _rendererFactory = (Binding<RendererFactory>) linker.requestBinding("com.elvafen.heizungsinfoandroid.content.RendererFactory", OverlayFactory.class);
        _folioViewUtils = (Binding<FolioViewUtils>) linker.requestBinding("com.elvafen.heizungsinfoandroid.folioview.controller.FolioViewUtils", OverlayFactory.class);
        _bitmapFactory = (Binding<BitmapFactory>) linker.requestBinding("com.elvafen.heizungsinfoandroid.image.BitmapFactory", OverlayFactory.class);
        _pdfManager = (Binding<PdfManager>) linker.requestBinding("com.elvafen.heizungsinfoandroid.pdf.PdfManager", OverlayFactory.class);
        _folioViewModel = (Binding<FolioViewModel>) linker.requestBinding("com.elvafen.heizungsinfoandroid.folioview.model.FolioViewModel", OverlayFactory.class);
        _threadUtils = (Binding<ThreadUtils>) linker.requestBinding("com.elvafen.heizungsinfoandroid.utils.concurrent.ThreadUtils", OverlayFactory.class);
        _signalFactory = (Binding<SignalFactory>) linker.requestBinding("com.elvafen.heizungsinfoandroid.signal.SignalFactory", OverlayFactory.class);
        _activityLifecycleService = (Binding<ActivityLifecycleService>) linker.requestBinding("com.elvafen.heizungsinfoandroid.utils.ActivityLifecycleService", OverlayFactory.class);
        _bindingService = (Binding<OverlayBindingActionService>) linker.requestBinding("com.elvafen.heizungsinfoandroid.content.overlays.binding.OverlayBindingActionService", OverlayFactory.class);
        _bitmapUtils = (Binding<BitmapUtils>) linker.requestBinding("com.elvafen.heizungsinfoandroid.utils.BitmapUtils", OverlayFactory.class);
        _executor = (Binding<BackgroundExecutor>) linker.requestBinding("com.elvafen.heizungsinfoandroid.utils.concurrent.BackgroundExecutor", OverlayFactory.class);
        _mediaManager = (Binding<MediaPlaybackManager>) linker.requestBinding("com.elvafen.heizungsinfoandroid.content.MediaPlaybackManager", OverlayFactory.class);
        _mediaUtils = (Binding<MediaUtils>) linker.requestBinding("com.elvafen.heizungsinfoandroid.utils.MediaUtils", OverlayFactory.class);
    }

    /**
     * Returns the binding's member dependencies.
     */
    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        // All thirteen bindings go into the members-injection set and none into the get set,
        // because OverlayFactory receives everything through fields and has only a no-argument
        // constructor. A binding left out here would not be linked before injectMembers calls get
        // on it.
        injectMembersBindings.add(_rendererFactory);
        injectMembersBindings.add(_folioViewUtils);
        injectMembersBindings.add(_bitmapFactory);
        injectMembersBindings.add(_pdfManager);
        injectMembersBindings.add(_folioViewModel);
        injectMembersBindings.add(_threadUtils);
        injectMembersBindings.add(_signalFactory);
        injectMembersBindings.add(_activityLifecycleService);
        injectMembersBindings.add(_bindingService);
        injectMembersBindings.add(_bitmapUtils);
        injectMembersBindings.add(_executor);
        injectMembersBindings.add(_mediaManager);
        injectMembersBindings.add(_mediaUtils);
    }

    /**
     * Returns a fully-injected instance of this binding.
     */
    @Override
    public OverlayFactory get() {
        // Construction is kept apart from injection so that injectMembers can also fill an
        // OverlayFactory created outside the graph. The instance returned is already fully
        // injected.
        OverlayFactory result = new OverlayFactory();
        injectMembers(result);
        return result;
    }

    /**
     * Injects any member fields on the given instance with
     * values specified by this binding.
     *
     * @param anOverlayFactory
     */
    @Override
    public void injectMembers(OverlayFactory anOverlayFactory) {
        // Each assignment delegates to the linked binding's get, so a singleton dependency yields
        // its shared instance. If one of these calls throws, the fields assigned before it stay
        // set and the later ones stay null.
        anOverlayFactory._rendererFactory = _rendererFactory.get();
        anOverlayFactory._folioViewUtils = _folioViewUtils.get();
        anOverlayFactory._bitmapFactory = _bitmapFactory.get();
        anOverlayFactory._pdfManager = _pdfManager.get();
        anOverlayFactory._folioViewModel = _folioViewModel.get();
        anOverlayFactory._threadUtils = _threadUtils.get();
        anOverlayFactory._signalFactory = _signalFactory.get();
        anOverlayFactory._activityLifecycleService = _activityLifecycleService.get();
        anOverlayFactory._bindingService = _bindingService.get();
        anOverlayFactory._bitmapUtils = _bitmapUtils.get();
        anOverlayFactory._executor = _executor.get();
        anOverlayFactory._mediaManager = _mediaManager.get();
        anOverlayFactory._mediaUtils = _mediaUtils.get();
    }

}
