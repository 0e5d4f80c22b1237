package com.elvafen.heizungsinfoandroid.content.overlays;

import com.elvafen.heizungsinfoandroid.content.ContentReadyHandler;
import com.elvafen.heizungsinfoandroid.content.IContent;
import com.elvafen.heizungsinfoandroid.content.delegates.ContentLifecycleDelegate;
import com.elvafen.heizungsinfoandroid.content.delegates.IContentLifecycle.ReadyState;
import com.elvafen.heizungsinfoandroid.utils.concurrent.ThreadUtils;

import java.util.List;

/**
 * Makes a view made of other content ready once all of that is, and not ready while any of it
 * is not.
 */
final class ReadyFollower implements ContentReadyHandler.ContentReadyListener {

    private final ContentLifecycleDelegate _lifecycle;

    private ReadyFollower(ContentLifecycleDelegate lifecycle) {
        _lifecycle = lifecycle;
    }

    /**
     * Disable the handler returned to stop following.
     */
    static ContentReadyHandler follow(ContentLifecycleDelegate lifecycle, List<IContent> contents, ThreadUtils threadUtils) {
        return new ContentReadyHandler(lifecycle, contents, new ReadyFollower(lifecycle), ReadyState.READY_TO_DISPLAY, threadUtils);
    }

    @Override
    public void onShowContent(Object key) {
        _lifecycle.setReadyState(ReadyState.READY_TO_DISPLAY);
    }

    @Override
    public void onHideContent(Object key) {
        _lifecycle.setReadyState(ReadyState.NOT_LOADED);
    }
}
