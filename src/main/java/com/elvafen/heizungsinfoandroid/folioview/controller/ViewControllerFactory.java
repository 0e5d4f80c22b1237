/*
 * Gives the reading screen its controllers, built on the same singleton collaborators it receives
 * once from the injector, so callers pass only the activity and the folio. The model, gesture
 * detector and thread helper it hands over are singletons, so every controller made here shares
 * them with the rest of the reading screen. Note that the two methods take the activity and the
 * folio in opposite orders.
 */
package com.elvafen.heizungsinfoandroid.folioview.controller;

import android.app.Activity;

import com.elvafen.heizungsinfoandroid.content.ContentFactory;
import com.elvafen.heizungsinfoandroid.content.overlays.OverlayFactory;
import com.elvafen.heizungsinfoandroid.folioview.gesture.FolioViewGestureDetector;
import com.elvafen.heizungsinfoandroid.folioview.model.FolioViewModel;
import com.elvafen.heizungsinfoandroid.model.Folio;
import com.elvafen.heizungsinfoandroid.utils.DeviceUtils;
import com.elvafen.heizungsinfoandroid.utils.concurrent.ThreadUtils;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Makes the reading screen's controllers.
 */
@Singleton
public class ViewControllerFactory
{
	private final ContentFactory _contentFactory;

	private final OverlayFactory _overlayFactory;

	private final FolioViewUtils _folioViewUtils;

	private final FolioViewModel _viewModel;

	private final DeviceUtils _deviceUtils;

	private final ThreadUtils _threadUtils;

	private final FolioViewGestureDetector _gestureDetector;

	/**
	 * The injector supplies every collaborator; the constructor only stores them and does no other
	 * work.
	 */
	@Inject
	public ViewControllerFactory(ContentFactory contentFactory, OverlayFactory overlayFactory, FolioViewUtils folioViewUtils, FolioViewModel viewModel,
			DeviceUtils deviceUtils, ThreadUtils threadUtils, FolioViewGestureDetector gestureDetector)
	{
		_contentFactory = contentFactory;
		_overlayFactory = overlayFactory;
		_folioViewUtils = folioViewUtils;
		_viewModel = viewModel;
		_deviceUtils = deviceUtils;
		_threadUtils = threadUtils;
		_gestureDetector = gestureDetector;
	}

	public HudViewController createHudViewController(Activity activity, Folio folio)
	{
		// The HUD controller needs only the thread helper out of all the stored collaborators.
		return new HudViewController(activity, folio, _threadUtils);
	}

	public FolioViewController createFolioController(Folio folio, Activity activity)
	{
		// The arguments follow the folio controller's constructor order, so a new collaborator
		// must be added there and here alike.
		return new FolioViewController(folio, activity, _contentFactory, _overlayFactory, _folioViewUtils, _viewModel, _deviceUtils, _threadUtils, _gestureDetector);
	}
}
