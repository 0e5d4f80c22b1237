package com.elvafen.heizungsinfoandroid.folioview.model;

import com.elvafen.heizungsinfoandroid.foliomodel.SupportedOrientations;
import com.elvafen.heizungsinfoandroid.model.Folio;
import com.elvafen.heizungsinfoandroid.model.Orientation;
import com.elvafen.heizungsinfoandroid.signal.ChangeSignalMessage;
import com.elvafen.heizungsinfoandroid.signal.Signal;
import com.elvafen.heizungsinfoandroid.signal.SignalFactory;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * What the reading screen shows: the folio being read and the orientation it is shown in. Kept
 * across the activity's recreation.
 */
@Singleton
public class FolioViewModel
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

	private final SignalFactory.SignalImpl<ChangeSignalMessage<Folio>> _currentFolioChangedSignal;

	// Read by the JavaScript API off the UI thread.
	private volatile Folio _currentFolio;

	private Orientation _currentOrientation;
}
