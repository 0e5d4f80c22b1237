/*
 * Library service for the JS bridge that mirrors the LibraryModel's folio map. On first activation
 * it hooks handlers onto the map's add and remove signals and onto each existing folio, then sends
 * the whole map as init JSON. Later additions and removals are pushed as add and remove messages
 * under libraryService.folioMap, and changes to a single folio go under
 * libraryService.folioMap['id']. init must run before any handler is registered, because the
 * handler fields are null until it creates them.
 */
package com.elvafen.heizungsinfoandroid.jsapi;

import com.elvafen.heizungsinfoandroid.debug.log.DpsLog;
import com.elvafen.heizungsinfoandroid.debug.log.DpsLogCategory;
import com.elvafen.heizungsinfoandroid.library.model.LibraryModel;
import com.elvafen.heizungsinfoandroid.model.Folio;
import com.elvafen.heizungsinfoandroid.signal.Signal;
import com.elvafen.heizungsinfoandroid.signal.collection.SignalingMap;

import java.util.List;
import java.util.Map;

import javax.inject.Inject;
import javax.inject.Singleton;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@Singleton
public class LibraryApi extends FolioApiService {
	private LibraryModel _libraryModel = null;
	private Signal.Handler<List<Folio>> _folioRemovedHandler = null;
	private Signal.Handler<List<Folio>> _folioAddedHandler = null;

	@Inject
	LibraryApi(LibraryModel libraryModel) {
		_libraryModel = libraryModel;
	}

	@Override
	public String getName() {
		return "libraryService";
	}

	@Override
	public JSONObject onActivate() {
		// The handlers are created here before they are added to the signals below; in the other
		// order, null handlers would be registered.
		init();

		SignalingMap<String, Folio> folios = _libraryModel.getFolios();
		// When there is no folio map yet, no signals are hooked and the init JSON carries an empty
		// folioMap array.
		if (folios != null) {
			folios.getAddSignal().add(_folioAddedHandler);
			folios.getRemoveSignal().add(_folioRemovedHandler);

			for (Folio folio : folios.values()) {
				addFolioSignals(folio);
			}
		}

		return super.onActivate();
	}

	@Override
	protected JSONObject getInitJson() {
		// Builds {path: libraryService, update: {folioMap: [folio JSON, ...]}}. On a JSONException
		// it returns null, and the mediator skips null entries when it collects init data.
		JSONObject updateJson = null;
		try {
			updateJson = new JSONObject();
			updateJson.put("path", this.getName());

			JSONObject registerJson = new JSONObject();

			JSONArray folioMapJson = new JSONArray();

			SignalingMap<String, Folio> folioMap = this._libraryModel.getFolios();
			// Iteration runs over the map returned by clone() rather than over the live signaling
			// map.
			Map<String, Folio> folios = folioMap != null ? folioMap.clone() : null;
			if (folios != null) {
				for (Folio folio : folios.values()) {
					folioMapJson.put(this.getFolioJson(folio));
				}
			}

			registerJson.put("folioMap", folioMapJson);

			updateJson.put("update", registerJson);
		} catch (JSONException e) {
			DpsLog.e(DpsLogCategory.JS_BRIDGE, e);
			updateJson = null;
		}
		return updateJson;
	}

	@Override
	protected void init() {
		super.init();

		_folioAddedHandler = new Signal.Handler<List<Folio>>() {
			@Override
			public void onDispatch(List<Folio> addedFolios) {
				onFolioAdded(addedFolios);
			}
		};

		_folioRemovedHandler = new Signal.Handler<List<Folio>>() {
			@Override
			public void onDispatch(List<Folio> removedFolios) {
				onFolioRemoved(removedFolios);
			}
		};
	}

	@Override
	protected void sendFolioUpdate(JSONObject folioJson, Folio folio) throws JSONException {
		JSONObject messageJson = new JSONObject(); // Holds: update{}
		messageJson.put("update", folioJson);

		// For a folio with id abc, this sends {update: folioJson} under the path
		// libraryService.folioMap['abc'].
		sendUpdate(messageJson, "folioMap['" + folio.getId() + "']");
	}

	private void sendFolioMapUpdate(JSONObject messageJson) throws JSONException {
		sendUpdate(messageJson, "folioMap");
	}

	/**
	 * Registers signals of added folios and sends them to the bridge.
	 *
	 * @param addedFolios
	 * 		{@link java.util.List} of {@link com.elvafen.heizungsinfoandroid.model.Folio}
	 */
	private void onFolioAdded(List<Folio> addedFolios) {
		try {
			JSONObject messageJson = new JSONObject();
			JSONArray folioMapJson = new JSONArray();

			// Each added folio gets its signal handlers before its JSON is queued, so later
			// changes to it are reported too. An empty list still sends an empty add array.
			for (Folio folio : addedFolios) {
				addFolioSignals(folio);

				folioMapJson.put(this.getFolioJson(folio));
			}

			messageJson.put("add", folioMapJson);
			sendFolioMapUpdate(messageJson);
		} catch (JSONException e) {
			DpsLog.e(DpsLogCategory.JS_BRIDGE, e);
		}
	}

	/**
	 * Notifies the bridge that folios have been removed.
	 *
	 * @param removedFolios
	 * 		{@link java.util.List} of {@link com.elvafen.heizungsinfoandroid.model.Folio}
	 */
	private void onFolioRemoved(List<Folio> removedFolios) {
		try {
			JSONObject messageJson = new JSONObject();
			JSONArray folioMapJson = new JSONArray();

			for (Folio folio : removedFolios) {
				removeFolioSignals(folio);

				// Removals send only ids, for example {remove: [abc]} under
				// libraryService.folioMap.
				folioMapJson.put(folio.getId());
			}

			messageJson.put("remove", folioMapJson);
			sendFolioMapUpdate(messageJson);
		} catch (JSONException e) {
			DpsLog.e(DpsLogCategory.JS_BRIDGE, e);
		}
	}
}
