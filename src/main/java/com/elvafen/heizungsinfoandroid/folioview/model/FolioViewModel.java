package com.elvafen.heizungsinfoandroid.folioview.model;

import com.elvafen.heizungsinfoandroid.content.overlays.IOverlayDataStore;
import com.elvafen.heizungsinfoandroid.foliomodel.Overlay;
import com.elvafen.heizungsinfoandroid.foliomodel.SupportedOrientations;
import com.elvafen.heizungsinfoandroid.foliomodel.VideoOverlay;
import com.elvafen.heizungsinfoandroid.model.Article;
import com.elvafen.heizungsinfoandroid.model.Folio;
import com.elvafen.heizungsinfoandroid.model.Orientation;
import com.elvafen.heizungsinfoandroid.signal.ChangeSignalMessage;
import com.elvafen.heizungsinfoandroid.signal.Signal;
import com.elvafen.heizungsinfoandroid.signal.SignalFactory;

import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * What the reading screen shows: the folio being read, the orientation it is shown in, and its
 * overlays' state. Kept across the activity's recreation.
 */
@Singleton
public class FolioViewModel implements IOverlayDataStore
{
	@Inject
	public FolioViewModel(SignalFactory signalFactory)
	{
		_currentFolioChangedSignal = signalFactory.createSignal();
	}

	public Folio getCurrentFolio()
	{
		return _currentFolio;
	}

	/**
	 * Signals only a change.
	 */
	public void setCurrentFolio(Folio folio)
	{
		final Folio old = _currentFolio;
		if (old != folio)
		{
			_currentFolio = folio;
			// Overlay state belongs to the folio read: the activity sets null and the same folio
			// again when it is recreated, which keeps it; another folio clears it.
			if (folio != null && !folio.getId().equals(_overlayDataFolioId))
			{
				_overlayData.clear();
				_overlayDataFolioId = folio.getId();
			}
			_currentFolioChangedSignal.dispatch(new ChangeSignalMessage<Folio>(old, folio));
		}
	}

	public Signal<ChangeSignalMessage<Folio>> getCurrentFolioChangedSignal()
	{
		return _currentFolioChangedSignal;
	}

	/**
	 * The current folio's orientations; NONE without a folio.
	 */
	public SupportedOrientations getOrientationToRequest()
	{
		final Folio folio = _currentFolio;
		return folio != null ? folio.getSupportedOrientations() : SupportedOrientations.NONE;
	}

	public Orientation getCurrentOrientation()
	{
		return _currentOrientation;
	}

	/**
	 * The orientation the folio is laid out in; null when no reading screen shows it.
	 */
	public void setCurrentOrientation(Orientation orientation)
	{
		_currentOrientation = orientation;
	}

	/**
	 * The overlay's view model: for a video, its playback. Null for other overlays.
	 */
	public Object getOverlay(Overlay overlay, Article article)
	{
		Object model = getOverlayData(article, overlay);
		if (model == null && overlay instanceof VideoOverlay)
		{
			model = new VideoOverlayViewModel((VideoOverlay) overlay);
			setOverlayData(article, overlay, model);
		}
		return model;
	}

	/**
	 * On the UI thread, as the overlay views call it.
	 */
	@Override
	public Object getOverlayData(Article article, Overlay overlay)
	{
		return _overlayData.get(article.getId() + "/" + overlay.id);
	}

	@Override
	public void setOverlayData(Article article, Overlay overlay, Object data)
	{
		_overlayData.put(article.getId() + "/" + overlay.id, data);
	}

	private final SignalFactory.SignalImpl<ChangeSignalMessage<Folio>> _currentFolioChangedSignal;

	private final Map<String, Object> _overlayData = new HashMap<String, Object>();

	private String _overlayDataFolioId;

	// Read by the JavaScript API off the UI thread.
	private volatile Folio _currentFolio;

	private Orientation _currentOrientation;
}
