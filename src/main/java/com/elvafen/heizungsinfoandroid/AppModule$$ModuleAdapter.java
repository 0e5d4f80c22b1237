/*
 * Lets Dagger use AppModule without reflection. The constructor hands the base class three things:
 * the keys of the types the module may inject, the classes whose statics it fills, and the
 * module's flags. getBindings registers two provider bindings, one per provides method. Each
 * binding keeps the module instance and calls its method on every get, so Context and
 * MainApplication both resolve to the application object that AppModule holds. The arrays and key
 * strings must match AppModule's annotation and the return types of its methods; a type missing
 * here cannot be looked up or injected through the graph.
 */
package com.elvafen.heizungsinfoandroid;

import android.content.Context;

import dagger.internal.BindingsGroup;
import dagger.internal.ModuleAdapter;
import dagger.internal.ProvidesBinding;

import javax.inject.Provider;

/**
 * Written by hand, as no annotation processor may run: the adapter Dagger loads for AppModule.
 */
public final class AppModule$$ModuleAdapter extends ModuleAdapter<AppModule> {
    /**
     * Members-injection keys, one per class in AppModule's injects, in the same order; the
     * "members/" prefix means injection into an object's fields rather than a provided type.
     * ObjectGraph.get accepts only types listed here, so any class fetched from the graph
     * elsewhere, such as BitmapPool in AssetView, must appear.
     */
    private static final String[] INJECTS = {
            "members/com.elvafen.heizungsinfoandroid.folioview.FolioActivity",
            "members/com.elvafen.heizungsinfoandroid.library.LibraryActivity",
            "members/com.elvafen.heizungsinfoandroid.jsapi.LibraryApiMediator",
            "members/com.elvafen.heizungsinfoandroid.jsapi.ReadingApiMediator",
            "members/com.elvafen.heizungsinfoandroid.persistence.UpgradeHelper",
            "members/com.elvafen.heizungsinfoandroid.utils.concurrent.ThreadUtils",
            "members/com.elvafen.heizungsinfoandroid.persistence.PersistenceManager",
            "members/com.elvafen.heizungsinfoandroid.foliomodel.parser.FolioXmlReader",
            "members/com.elvafen.heizungsinfoandroid.utils.concurrent.BackgroundExecutor",
            "members/com.elvafen.heizungsinfoandroid.image.BitmapPool",
            "members/com.elvafen.heizungsinfoandroid.web.WebViewUtils",
            "members/com.elvafen.heizungsinfoandroid.webview.DpsWebViewClient",
            "members/com.elvafen.heizungsinfoandroid.webview.DpsWebViewJavascriptInterface",
            "members/com.elvafen.heizungsinfoandroid.webview.DpsWebViewGestureListener",
            "members/com.elvafen.heizungsinfoandroid.analytics.TrackerService",
            "members/com.elvafen.heizungsinfoandroid.content.overlays.OverlayFactory",
            "members/com.elvafen.heizungsinfoandroid.content.RendererFactory",
            "members/com.elvafen.heizungsinfoandroid.content.MediaPlaybackManager",
            "members/com.elvafen.heizungsinfoandroid.signal.SignalFactory",
    };
    private static final Class<?>[] STATIC_INJECTIONS = {
            com.elvafen.heizungsinfoandroid.signal.collection.SignalingArrayList.class,
            com.elvafen.heizungsinfoandroid.signal.collection.SignalingHashMap.class,
    };
    private static final Class<?>[] INCLUDES = {};

    public AppModule$$ModuleAdapter() {
        // Arguments in ModuleAdapter's order: overrides false, no includes, complete true so the
        // graph checks that every dependency is bound, and library true so unused bindings are not
        // reported.
        super(AppModule.class, INJECTS, STATIC_INJECTIONS, false, INCLUDES, true, true);
    }

    @Override
    public void getBindings(BindingsGroup bindings, AppModule module) {
        // Provided types are keyed by their fully qualified name with no prefix.
        bindings.contributeProvidesBinding("android.content.Context", new ProvideContextAdapter(module));
        bindings.contributeProvidesBinding("com.elvafen.heizungsinfoandroid.MainApplication", new ProvideApplicationAdapter(module));
    }

    /**
     * A {@code Binding<Context>} for the provideContext method of AppModule.
     */
    public static final class ProvideContextAdapter extends ProvidesBinding<Context> implements Provider<Context> {
        private final AppModule module;

        public ProvideContextAdapter(AppModule module) {
            // Not a singleton, so get runs for each request; each call returns the same
            // application field.
            super("android.content.Context", false, "com.elvafen.heizungsinfoandroid.AppModule", "provideContext");
            this.module = module;
            setLibrary(true);
        }

        @Override
        public Context get() {
            return module.provideContext();
        }
    }

    /**
     * A {@code Binding<MainApplication>} for the provideApplication method of AppModule.
     */
    public static final class ProvideApplicationAdapter extends ProvidesBinding<MainApplication> implements Provider<MainApplication> {
        private final AppModule module;

        public ProvideApplicationAdapter(AppModule module) {
            super("com.elvafen.heizungsinfoandroid.MainApplication", false, "com.elvafen.heizungsinfoandroid.AppModule", "provideApplication");
            this.module = module;
            setLibrary(true);
        }

        @Override
        public MainApplication get() {
            return module.provideApplication();
        }
    }
}
