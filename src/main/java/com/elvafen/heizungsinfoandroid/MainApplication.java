/*
 * Starts the app. onCreate stores the instance in a static field, builds the object graph from
 * AppModule, fills the statics of the classes listed for static injection, and then runs the
 * viewer upgrade. The static getters let code without an injected context reach the application,
 * its graph and the activity last set as current.
 */
package com.elvafen.heizungsinfoandroid;

import android.app.Activity;
import android.app.Application;

import com.elvafen.heizungsinfoandroid.persistence.UpgradeHelper;
import com.elvafen.heizungsinfoandroid.utils.Version;

import dagger.ObjectGraph;

/**
 * Builds the application graph at start, every injected object comes from it, then upgrades
 * what an older version left.
 */
public class MainApplication extends Application {

    public static final Version VIEWER_VERSION = new Version(31, 4, 0);

    private static MainApplication _application;

    private static Activity _currentActivity;

    private ObjectGraph _applicationGraph;

    @Override
    public void onCreate() {
        super.onCreate();
        _application = this;

        _applicationGraph = ObjectGraph.create(new AppModule(this));
        // Before the upgrade, so the signaling collections' statics are filled before anything
        // uses them.
        _applicationGraph.injectStatics();

        _applicationGraph.get(UpgradeHelper.class).upgradeViewer();
    }

    public static MainApplication getApplication() {
        return _application;
    }

    public static MainApplication getAppContext() {
        return _application;
    }

    public ObjectGraph getApplicationGraph() {
        return _applicationGraph;
    }

    public static Activity getCurrentActivity() {
        return _currentActivity;
    }

    public static void setCurrentActivity(Activity activity) {
        _currentActivity = activity;
    }
}
