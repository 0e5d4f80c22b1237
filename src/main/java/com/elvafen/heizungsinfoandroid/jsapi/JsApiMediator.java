package com.elvafen.heizungsinfoandroid.jsapi;

import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.elvafen.heizungsinfoandroid.MainApplication;
import com.elvafen.heizungsinfoandroid.debug.log.DpsLog;
import com.elvafen.heizungsinfoandroid.debug.log.DpsLogCategory;
import com.elvafen.heizungsinfoandroid.utils.Version;
import com.elvafen.heizungsinfoandroid.utils.concurrent.ThreadUtils;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Pattern;

import javax.inject.Inject;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Handles the communication between the JS bridge in a {@link WebView} and the registered
 * {@link JsApiService}s.
 *
 * Incoming messages arrive through {@link #out(String)}; actions are routed to the service
 * named as their destination. Outgoing data is passed to the bridge's input function via
 * {@link WebView#loadUrl(String)}.
 */
public class JsApiMediator {

    /**
     * Compared against the serialized message length in chars, not bytes; 1048576 is 1024 × 1024.
     */
    public static int MESSAGE_CHUNK_SIZE = 1048576; //1MiB

    /**
     * Accepts only a dotted identifier path such as window.app_bridge or $b.x1. Parentheses,
     * quotes or spaces in the location never reach the javascript: URL built in sendToBridge.
     */
    private static final Pattern BRIDGE_LOCATION_PATTERN =
            Pattern.compile("[\\p{L}_$][\\p{L}\\p{N}_$]*(\\.[\\p{L}_$][\\p{L}\\p{N}_$]*)*");

    @Inject
    ThreadUtils _threadUtils;

    protected Map<String, JsApiService> _services = new LinkedHashMap<String, JsApiService>();

    private String _bridgeLocation = null;
    private Version _apiVersion = null;
    private String _apiId = null;

    private Boolean _canSendPartialInput = null;

    private WebView _webView = null;

    public JsApiMediator(WebView webView) {
        _webView = webView;

        MainApplication.getApplication().getApplicationGraph().inject(this);
    }


    /**
     * Receives a serialized JSON object or JSON array of messages from the JS bridge.
     *
     * @param data
     *         Bridge input data
     */
    @JavascriptInterface
    public void out(final String data) {
        // Runs on the WebView's JavaBridge thread, not the UI thread. A top-level value that is
        // neither an array nor an object is ignored. A JSONException in one array element stops
        // the rest of the array, but elements before it have already been processed.
        try {
            JSONTokener tokener = new JSONTokener(data);
            Object messages = tokener.nextValue();

            if (messages instanceof JSONArray) {
                JSONArray jsonArray = (JSONArray) messages;
                final int count = jsonArray.length();
                for (int i = 0; i < count; ++i) {
                    processJson(jsonArray.getJSONObject(i));
                }
            } else if (messages instanceof JSONObject) {
                processJson((JSONObject) messages);
            }
        } catch (JSONException e) {
            DpsLog.e(DpsLogCategory.JS_BRIDGE, "Can't parse JSON data from bridge: %s", data);
        }
    }

    /**
     * event type of JsApiReady event
     *
     * @return a name string
     */
    protected String getJsApiReadyEventType() {
        return "";
    }

    /**
     * event type of JsApiActions event
     *
     * @return a name string
     */
    protected String getJsApiActionsEventType() {
        return "";
    }

    /**
     * Sets the path on the update and sends it to the bridge.
     */
    public void sendJsonUpdate(JSONObject jsonUpdate, String path) {
        try {
            // This changes the caller's object, and the path key is overwritten on each call.
            jsonUpdate.put("path", path);
            JSONArray update = new JSONArray();
            update.put(jsonUpdate);
            sendToBridge(update, "_update");
        } catch (JSONException e) {
            DpsLog.e(DpsLogCategory.JS_BRIDGE, e);
        }
    }

    /**
     * Initialize the API services
     */
    private void initializeServices() {
        // Services are initialized in the insertion order of _services. Services returning null
        // are skipped, and the array is sent even when it is empty.
        JSONArray serviceInitData = new JSONArray();

        for (JsApiService service : _services.values()) {
            JSONObject initData = service.activate(this);

            if (initData != null) {
                serviceInitData.put(initData);
            }
        }

        // Send initialize data to bridge
        sendToBridge(serviceInitData, "_initialize");
    }

    private void processJson(JSONObject data) throws JSONException {
        // A message without "event" or "type" throws here, and out() logs it.
        JSONObject event = data.getJSONObject("event");
        String eventType = event.getString("type");

        // _bridgeLocation stays null until a matching event arrives. A location that fails the
        // pattern keeps the previous value.
        if (eventType.equals("BridgeInitialized")) {
            String bridgeLocation = event.getString("bridgeLocation");
            if (BRIDGE_LOCATION_PATTERN.matcher(bridgeLocation).matches()) {
                _bridgeLocation = bridgeLocation;
            } else {
                DpsLog.e(DpsLogCategory.JS_BRIDGE, "Invalid bridge location: %s", bridgeLocation);
            }
        } else if (eventType.equals(getJsApiReadyEventType())) {
            // Parse version and id
            _apiVersion = Version.fromString(event.getString("version"));
            _apiId = event.getString("id");
            DpsLog.v(DpsLogCategory.JS_BRIDGE, "%s: version: %s id: %s", getJsApiReadyEventType(), _apiVersion, _apiId);

            // This runs every time the ready event arrives, and each service then sends its init
            // data again.
            initializeServices();
        } else if (eventType.equals(getJsApiActionsEventType())) {
            JSONArray actions = event.getJSONArray("actions");
            int actionCount = actions.length();
            for (int i = 0; i < actionCount; ++i) {
                // Actions whose destination names no registered service are dropped without
                // logging.
                JsApiAction action = new JsApiAction(actions.getJSONObject(i));

                // Route action to service
                if (_services.containsKey(action.getDestination())) {
                    _services.get(action.getDestination()).processAction(action);
                }
            }
        }
    }

    /**
     * Partial input is supported by API versions above 1.0.
     */
    private boolean canSendPartialInput() {
        // Decided once, from the version of the first ready event; e.g. 1.1 gives true and 1.0
        // gives false. The ready event must have been processed before this is called.
        if (_canSendPartialInput == null) {
            _canSendPartialInput = _apiVersion.compareTo(new Version(1, 0)) > 0;
        }

        return _canSendPartialInput;
    }

    /**
     * Sends messages to the bridge's input function on the UI thread.
     */
    private void sendToBridge(JSONArray jsonArray, String fileNameSuffix) {
        final String messageString = jsonArray.toString();

        if (canSendPartialInput() && messageString.length() > MESSAGE_CHUNK_SIZE) {
            // Chunked sending is not implemented
        }


        // WebView methods must be called on the UI thread. _bridgeLocation is read when the
        // runnable runs, not when it is posted.
        _threadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The JSON text is inlined as a JS literal, e.g.
                // javascript:app.bridge.input([{...}],'_update').
                String js = String.format(Locale.US, "javascript:%s.input(%s,'%s')", _bridgeLocation, messageString, fileNameSuffix);
                _webView.loadUrl(js);
            }
        });
    }

    public String getId() {
        return _apiId;
    }
}
