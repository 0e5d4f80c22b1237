/*
 * A Dagger 1 binding that injects the fields of FolioActivity. attach asks the Linker for one
 * binding per injected field, plus a members binding for the DpsActivity superclass.
 * getDependencies reports all of them as members-injection dependencies, so the graph can check
 * and link them. injectMembers then copies one instance from each binding into the matching field
 * and finishes with the superclass. attach must have run before get or injectMembers, because
 * every binding field stays null until then.
 */
package com.elvafen.heizungsinfoandroid.folioview;

import com.elvafen.heizungsinfoandroid.content.ContentFactory;
import com.elvafen.heizungsinfoandroid.content.MediaPlaybackManager;
import com.elvafen.heizungsinfoandroid.content.RendererFactory;
import com.elvafen.heizungsinfoandroid.foliomodel.parser.FolioXmlReader;
import com.elvafen.heizungsinfoandroid.folioview.controller.NavigationController;
import com.elvafen.heizungsinfoandroid.folioview.controller.ViewControllerFactory;
import com.elvafen.heizungsinfoandroid.folioview.gesture.FolioViewGestureDetector;
import com.elvafen.heizungsinfoandroid.folioview.gesture.FolioViewGestureListener;
import com.elvafen.heizungsinfoandroid.folioview.model.FolioViewModel;
import com.elvafen.heizungsinfoandroid.image.BitmapFactory;
import com.elvafen.heizungsinfoandroid.image.BitmapPool;
import com.elvafen.heizungsinfoandroid.library.model.LibraryModel;
import com.elvafen.heizungsinfoandroid.library.operation.OperationFactory;
import com.elvafen.heizungsinfoandroid.pdf.PdfManager;
import com.elvafen.heizungsinfoandroid.persistence.PersistenceManager;
import com.elvafen.heizungsinfoandroid.utils.DeviceUtils;
import com.elvafen.heizungsinfoandroid.utils.DpsActivity;
import com.elvafen.heizungsinfoandroid.utils.StorageUtils;
import com.elvafen.heizungsinfoandroid.utils.concurrent.BackgroundExecutor;
import com.elvafen.heizungsinfoandroid.utils.concurrent.ThreadUtils;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A {@code Binding<FolioActivity>} implementation which injects the annotated fields.
 */
public final class FolioActivity$$InjectAdapter extends Binding<FolioActivity>
        implements MembersInjector<FolioActivity>, Provider<FolioActivity> {
    /**
     * Each binding field matches the FolioActivity field of the same name and is filled only by
     * attach. injectMembers calls get() on it each time it runs, so the binding decides whether
     * instances are shared or fresh.
     */
    private Binding<DeviceUtils> _deviceUtils;
    private Binding<NavigationController> _navigationController;
    private Binding<ContentFactory> _contentFactory;
    private Binding<FolioXmlReader> _folioXmlReader;
    private Binding<ViewControllerFactory> _controllerFactory;
    private Binding<LibraryModel> _libraryModel;
    private Binding<OperationFactory> _operationFactory;
    private Binding<BackgroundExecutor> _executor;
    private Binding<FolioViewModel> _viewModel;
    private Binding<RendererFactory> _rendererFactory;
    private Binding<BitmapFactory> _bitmapFactory;
    private Binding<BitmapPool> _bitmapPool;
    private Binding<PdfManager> _pdfManager;
    private Binding<MediaPlaybackManager> _mediaPlaybackManager;
    private Binding<PersistenceManager> _persistenceManager;
    private Binding<ThreadUtils> _threadUtils;
    private Binding<StorageUtils> _storageUtils;
    private Binding<FolioViewGestureDetector> _gestureDetector;
    private Binding<FolioViewGestureListener> _gestureListener;
    /**
     * Members-only binding for the superclass, used to inject the fields that DpsActivity
     * declares.
     */
    private Binding<DpsActivity> supertype;

    /**
     * The first key is the provide key, and the "members/" key is the members-injection key for
     * the same class. The false flag means this binding is not treated as a singleton, so each
     * get() builds a new activity. The class is passed as the object that requires the binding.
     */
    public FolioActivity$$InjectAdapter() {
        super("com.elvafen.heizungsinfoandroid.folioview.FolioActivity", "members/com.elvafen.heizungsinfoandroid.folioview.FolioActivity", false, com.elvafen.heizungsinfoandroid.folioview.FolioActivity.class);
    }

    /**
     * Used internally to link bindings/providers together at run time
     * according to their dependency graph.
     */
    @SuppressWarnings("unchecked")
    @Override
    public void attach(Linker linker) {
        // Each request uses the fully qualified type name as the key and names FolioActivity as
        // the requester, so a missing binding is reported against this class. Each returned
        // binding is cast unchecked to the field's type; a key bound to another type would only
        // fail later, at get() or assignment.
        _deviceUtils = (Binding<DeviceUtils>) linker.requestBinding("com.elvafen.heizungsinfoandroid.utils.DeviceUtils", com.elvafen.heizungsinfoandroid.folioview.FolioActivity.class);
        _navigationController = (Binding<NavigationController>) linker.requestBinding("com.elvafen.heizungsinfoandroid.folioview.controller.NavigationController", com.elvafen.heizungsinfoandroid.folioview.FolioActivity.class);
        _contentFactory = (Binding<ContentFactory>) linker.requestBinding("com.elvafen.heizungsinfoandroid.content.ContentFactory", com.elvafen.heizungsinfoandroid.folioview.FolioActivity.class);
        _folioXmlReader = (Binding<FolioXmlReader>) linker.requestBinding("com.elvafen.heizungsinfoandroid.foliomodel.parser.FolioXmlReader", com.elvafen.heizungsinfoandroid.folioview.FolioActivity.class);
        _controllerFactory = (Binding<ViewControllerFactory>) linker.requestBinding("com.elvafen.heizungsinfoandroid.folioview.controller.ViewControllerFactory", com.elvafen.heizungsinfoandroid.folioview.FolioActivity.class);
        _libraryModel = (Binding<LibraryModel>) linker.requestBinding("com.elvafen.heizungsinfoandroid.library.model.LibraryModel", com.elvafen.heizungsinfoandroid.folioview.FolioActivity.class);
        _operationFactory = (Binding<OperationFactory>) linker.requestBinding("com.elvafen.heizungsinfoandroid.library.operation.OperationFactory", com.elvafen.heizungsinfoandroid.folioview.FolioActivity.class);
        _executor = (Binding<BackgroundExecutor>) linker.requestBinding("com.elvafen.heizungsinfoandroid.utils.concurrent.BackgroundExecutor", com.elvafen.heizungsinfoandroid.folioview.FolioActivity.class);
        _viewModel = (Binding<FolioViewModel>) linker.requestBinding("com.elvafen.heizungsinfoandroid.folioview.model.FolioViewModel", com.elvafen.heizungsinfoandroid.folioview.FolioActivity.class);
        _rendererFactory = (Binding<RendererFactory>) linker.requestBinding("com.elvafen.heizungsinfoandroid.content.RendererFactory", com.elvafen.heizungsinfoandroid.folioview.FolioActivity.class);
        _bitmapFactory = (Binding<BitmapFactory>) linker.requestBinding("com.elvafen.heizungsinfoandroid.image.BitmapFactory", com.elvafen.heizungsinfoandroid.folioview.FolioActivity.class);
        _bitmapPool = (Binding<BitmapPool>) linker.requestBinding("com.elvafen.heizungsinfoandroid.image.BitmapPool", com.elvafen.heizungsinfoandroid.folioview.FolioActivity.class);
        _pdfManager = (Binding<PdfManager>) linker.requestBinding("com.elvafen.heizungsinfoandroid.pdf.PdfManager", com.elvafen.heizungsinfoandroid.folioview.FolioActivity.class);
        _mediaPlaybackManager = (Binding<MediaPlaybackManager>) linker.requestBinding("com.elvafen.heizungsinfoandroid.content.MediaPlaybackManager", com.elvafen.heizungsinfoandroid.folioview.FolioActivity.class);
        _persistenceManager = (Binding<PersistenceManager>) linker.requestBinding("com.elvafen.heizungsinfoandroid.persistence.PersistenceManager", com.elvafen.heizungsinfoandroid.folioview.FolioActivity.class);
        _threadUtils = (Binding<ThreadUtils>) linker.requestBinding("com.elvafen.heizungsinfoandroid.utils.concurrent.ThreadUtils", com.elvafen.heizungsinfoandroid.folioview.FolioActivity.class);
        _storageUtils = (Binding<StorageUtils>) linker.requestBinding("com.elvafen.heizungsinfoandroid.utils.StorageUtils", com.elvafen.heizungsinfoandroid.folioview.FolioActivity.class);
        _gestureDetector = (Binding<FolioViewGestureDetector>) linker.requestBinding("com.elvafen.heizungsinfoandroid.folioview.gesture.FolioViewGestureDetector", com.elvafen.heizungsinfoandroid.folioview.FolioActivity.class);
        _gestureListener = (Binding<FolioViewGestureListener>) linker.requestBinding("com.elvafen.heizungsinfoandroid.folioview.gesture.FolioViewGestureListener", com.elvafen.heizungsinfoandroid.folioview.FolioActivity.class);
        // Unlike the other requests, this uses the "members/" key to ask for DpsActivity's field
        // injector rather than a provider of DpsActivity. The two extra flags relax the lookup for
        // a superclass that may declare no injected fields.
        supertype = (Binding<DpsActivity>) linker.requestBinding("members/com.elvafen.heizungsinfoandroid.utils.DpsActivity", com.elvafen.heizungsinfoandroid.folioview.FolioActivity.class, false, true);
    }

    /**
     * Used internally to collect dependencies to the injector at run time.
     */
    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        // Every binding goes into injectMembersBindings and nothing into getBindings, because
        // construction takes no arguments and all dependencies are needed only for field
        // injection.
        injectMembersBindings.add(_deviceUtils);
        injectMembersBindings.add(_navigationController);
        injectMembersBindings.add(_contentFactory);
        injectMembersBindings.add(_folioXmlReader);
        injectMembersBindings.add(_controllerFactory);
        injectMembersBindings.add(_libraryModel);
        injectMembersBindings.add(_operationFactory);
        injectMembersBindings.add(_executor);
        injectMembersBindings.add(_viewModel);
        injectMembersBindings.add(_rendererFactory);
        injectMembersBindings.add(_bitmapFactory);
        injectMembersBindings.add(_bitmapPool);
        injectMembersBindings.add(_pdfManager);
        injectMembersBindings.add(_mediaPlaybackManager);
        injectMembersBindings.add(_persistenceManager);
        injectMembersBindings.add(_threadUtils);
        injectMembersBindings.add(_storageUtils);
        injectMembersBindings.add(_gestureDetector);
        injectMembersBindings.add(_gestureListener);
        injectMembersBindings.add(supertype);
    }

    /**
     * Builds the activity with its no-argument constructor and then injects its members through
     * this adapter. The returned instance is never cached.
     */
    @Override
    public com.elvafen.heizungsinfoandroid.folioview.FolioActivity get() {
        com.elvafen.heizungsinfoandroid.folioview.FolioActivity result = new com.elvafen.heizungsinfoandroid.folioview.FolioActivity();
        injectMembers(result);
        return result;
    }

    @Override
    public void injectMembers(com.elvafen.heizungsinfoandroid.folioview.FolioActivity object) {
        // The fields are package-private in FolioActivity, and this adapter is in the same
        // package, so it can assign them directly without reflection. The subclass fields are
        // assigned before the superclass members; a binding whose get() throws leaves later fields
        // unset.
        object._deviceUtils = _deviceUtils.get();
        object._navigationController = _navigationController.get();
        object._contentFactory = _contentFactory.get();
        object._folioXmlReader = _folioXmlReader.get();
        object._controllerFactory = _controllerFactory.get();
        object._libraryModel = _libraryModel.get();
        object._operationFactory = _operationFactory.get();
        object._executor = _executor.get();
        object._viewModel = _viewModel.get();
        object._rendererFactory = _rendererFactory.get();
        object._bitmapFactory = _bitmapFactory.get();
        object._bitmapPool = _bitmapPool.get();
        object._pdfManager = _pdfManager.get();
        object._mediaPlaybackManager = _mediaPlaybackManager.get();
        object._persistenceManager = _persistenceManager.get();
        object._threadUtils = _threadUtils.get();
        object._storageUtils = _storageUtils.get();
        object._gestureDetector = _gestureDetector.get();
        object._gestureListener = _gestureListener.get();
        // Delegating last lets DpsActivity's own injected fields be filled by its own adapter, so
        // this adapter does not need to know them.
        supertype.injectMembers(object);
    }

}
