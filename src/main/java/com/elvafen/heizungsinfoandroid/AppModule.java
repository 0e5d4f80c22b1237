/*
 * Supplies the one application object to the dependency graph under two types, Context and
 * MainApplication. It also declares which classes may be injected or looked up from the graph and
 * which get static injection. MainApplication builds it in onCreate, so the held application is
 * set before any binding is used. Any change to injects, staticInjections, library or the provides
 * methods has to be made in the adapter's arrays and getBindings as well.
 */
package com.elvafen.heizungsinfoandroid;

import android.content.Context;

import com.elvafen.heizungsinfoandroid.analytics.TrackerService;
import com.elvafen.heizungsinfoandroid.content.MediaPlaybackManager;
import com.elvafen.heizungsinfoandroid.content.RendererFactory;
import com.elvafen.heizungsinfoandroid.content.overlays.OverlayFactory;
import com.elvafen.heizungsinfoandroid.foliomodel.parser.FolioXmlReader;
import com.elvafen.heizungsinfoandroid.folioview.FolioActivity;
import com.elvafen.heizungsinfoandroid.image.BitmapPool;
import com.elvafen.heizungsinfoandroid.jsapi.LibraryApiMediator;
import com.elvafen.heizungsinfoandroid.jsapi.ReadingApiMediator;
import com.elvafen.heizungsinfoandroid.library.LibraryActivity;
import com.elvafen.heizungsinfoandroid.persistence.PersistenceManager;
import com.elvafen.heizungsinfoandroid.persistence.UpgradeHelper;
import com.elvafen.heizungsinfoandroid.signal.SignalFactory;
import com.elvafen.heizungsinfoandroid.signal.collection.SignalingArrayList;
import com.elvafen.heizungsinfoandroid.signal.collection.SignalingHashMap;
import com.elvafen.heizungsinfoandroid.utils.concurrent.BackgroundExecutor;
import com.elvafen.heizungsinfoandroid.utils.concurrent.ThreadUtils;
import com.elvafen.heizungsinfoandroid.web.WebViewUtils;
import com.elvafen.heizungsinfoandroid.webview.DpsWebViewClient;
import com.elvafen.heizungsinfoandroid.webview.DpsWebViewGestureListener;
import com.elvafen.heizungsinfoandroid.webview.DpsWebViewJavascriptInterface;

import dagger.Module;
import dagger.Provides;

/**
 * The application's one module. No annotation processor runs, so AppModule$$ModuleAdapter
 * mirrors what is declared here and must be kept in step with it.
 */
@Module(
        injects = {FolioActivity.class, LibraryActivity.class, LibraryApiMediator.class, ReadingApiMediator.class, UpgradeHelper.class, ThreadUtils.class, PersistenceManager.class, FolioXmlReader.class,
                BackgroundExecutor.class, BitmapPool.class, WebViewUtils.class, DpsWebViewClient.class,
                DpsWebViewJavascriptInterface.class, DpsWebViewGestureListener.class, TrackerService.class, OverlayFactory.class,
                RendererFactory.class, MediaPlaybackManager.class, SignalFactory.class},
        staticInjections = {SignalingArrayList.class, SignalingHashMap.class},
        library = true
)
public class AppModule {

    // Never reassigned, and both provides methods return it, so every injected Context is the
    // application and not an activity, including the one SettingsService reads its assets through.
    private final MainApplication _application;

    public AppModule(MainApplication application) {
        _application = application;
    }

    // Unscoped: Dagger calls this for each injection, but the result is the same instance each
    // time.
    @Provides
    Context provideContext() {
        return _application;
    }

    @Provides
    MainApplication provideApplication() {
        return _application;
    }
}
