/*
 * Base for services that show folios to the page. A subclass registers each folio it exposes with
 * addFolioSignals, and from then on each change signal of that folio rebuilds the folio's JSON and
 * passes it to sendFolioUpdate. removeFolioSignals undoes this. The map keeps the handler object
 * so that the same one can be taken off the signal, and it stops a folio from being registered
 * twice.
 */
package com.elvafen.heizungsinfoandroid.jsapi;

import com.elvafen.heizungsinfoandroid.debug.log.DpsLog;
import com.elvafen.heizungsinfoandroid.debug.log.DpsLogCategory;
import com.elvafen.heizungsinfoandroid.model.ContentImpl;
import com.elvafen.heizungsinfoandroid.model.Folio;
import com.elvafen.heizungsinfoandroid.model.PropertyChange;
import com.elvafen.heizungsinfoandroid.signal.Signal;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A service that shows folios to the page and sends a folio's update whenever it changes.
 */
public abstract class FolioApiService extends JsApiService {

    // The handler each watched folio's change signal has, so it can be taken off again.
    private final Map<Folio, Signal.Handler<List<PropertyChange<ContentImpl>>>> _folioHandlers =
            new ConcurrentHashMap<Folio, Signal.Handler<List<PropertyChange<ContentImpl>>>>();

    /**
     * A hook for subclasses; the base does nothing.
     */
    protected void init() {
    }

    protected void addFolioSignals(final Folio folio) {
        // Null and already-watched folios are skipped, so each folio gets one handler and sends
        // one update per change.
        if (folio == null || _folioHandlers.containsKey(folio)) {
            return;
        }
        final Signal.Handler<List<PropertyChange<ContentImpl>>> handler = new Signal.Handler<List<PropertyChange<ContentImpl>>>() {
            @Override
            public void onDispatch(List<PropertyChange<ContentImpl>> changes) {
                try {
                    // The change list is ignored; the whole folio JSON is rebuilt from the folio's
                    // current state.
                    sendFolioUpdate(getFolioJson(folio), folio);
                } catch (JSONException e) {
                    // A failed update is logged and dropped, and the handler stays registered for
                    // the next change.
                    DpsLog.e(DpsLogCategory.JS_BRIDGE, e);
                }
            }
        };
        _folioHandlers.put(folio, handler);
        folio.getChangedSignal().add(handler);
    }

    protected void removeFolioSignals(Folio folio) {
        // A null or unwatched folio finds no handler, so nothing is removed.
        final Signal.Handler<List<PropertyChange<ContentImpl>>> handler = folio != null ? _folioHandlers.remove(folio) : null;
        if (handler != null) {
            folio.getChangedSignal().remove(handler);
        }
    }

    /**
     * What the page knows of a folio; null for none.
     */
    protected JSONObject getFolioJson(Folio folio) throws JSONException {
        if (folio == null) {
            return null;
        }
        final JSONObject json = new JSONObject();
        json.put("id", folio.getId());
        json.put("title", folio.getTitle());
        json.put("isViewable", folio.isViewable());
        json.put("installedVersion", folio.getInstalledVersion());
        // focusIndex is the index the folio's scroll position currently focuses on.
        json.put("focusIndex", folio.getScrollPosition().getFocusIndex());
        return json;
    }

    /**
     * Subclasses decide how the update reaches the page; it runs on the thread that dispatched the
     * folio's change signal.
     */
    protected abstract void sendFolioUpdate(JSONObject folioJson, Folio folio) throws JSONException;
}
