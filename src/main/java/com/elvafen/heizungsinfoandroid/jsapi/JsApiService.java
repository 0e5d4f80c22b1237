/*
 * Base for services reachable from a JS bridge. A mediator activates the service and collects its
 * init JSON, then routes incoming actions to processAction. sendUpdate pushes JSON back through
 * every mediator that has activated the service, but only once _active is set.
 */
package com.elvafen.heizungsinfoandroid.jsapi;

import com.google.common.base.Strings;
import com.elvafen.heizungsinfoandroid.debug.log.DpsLog;
import com.elvafen.heizungsinfoandroid.debug.log.DpsLogCategory;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import org.json.JSONObject;

public abstract class JsApiService {

	protected boolean _active = false;
	protected Set<JsApiMediator> _mediators = new CopyOnWriteArraySet<JsApiMediator>();

	public abstract String getName();

	public JSONObject onActivate() {
		return getInitJson();
	}

	/**
	 * Only the first call, from whichever mediator comes first, runs onActivate, so subclasses
	 * register their signal handlers once. Later mediators are added to the set and just get fresh
	 * init JSON. _active is never cleared here.
	 */
	public JSONObject activate(JsApiMediator mediator) {
		_mediators.add(mediator);

		if (!_active) {
			_active = true;
			return onActivate();
		} else {
			return getInitJson();
		}
	}

	protected abstract JSONObject getInitJson();

	public void processAction(JsApiAction action) {
		if (action.action.equals("add")) {
			this.add(action);
		} else if (action.action.equals("call")) {
			call(action);
		} else {
			DpsLog.w(DpsLogCategory.JS_BRIDGE, "Unknown JS action: %s", action.action);
		}
	}

	protected void add(JsApiAction action) {
	}

	protected void call(JsApiAction action) {
	}

	protected void sendUpdate(JSONObject messageJson) {
		sendUpdate(messageJson, null);
	}

	/**
	 * The path is the service name plus the optional sub-path: libraryService with subPath
	 * folioMap gives libraryService.folioMap, while a null or empty subPath leaves just the name.
	 */
	protected void sendUpdate(JSONObject messageJson, String subPath) {
		if (_active) {
			String path = getName();
			if (!Strings.isNullOrEmpty(subPath)) {
				path += "." + subPath;
			}

			for (JsApiMediator mediator : _mediators) {
				mediator.sendJsonUpdate(messageJson, path);
			}
		}
	}
}
