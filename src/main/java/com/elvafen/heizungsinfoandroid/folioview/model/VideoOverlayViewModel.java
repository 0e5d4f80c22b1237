package com.elvafen.heizungsinfoandroid.folioview.model;

import com.elvafen.heizungsinfoandroid.foliomodel.VideoOverlay;

/**
 * A video overlay's playback, kept by the folio's view model so that a view made again, after
 * the activity's recreation say, goes on where the last one was.
 */
public class VideoOverlayViewModel
{
	public VideoOverlayViewModel(VideoOverlay overlay)
	{
		_overlay = overlay;
	}

	public VideoOverlay getOverlay()
	{
		return _overlay;
	}

	/**
	 * In milliseconds.
	 */
	public int getPosition()
	{
		return _position;
	}

	public void setPosition(int position)
	{
		_position = position;
	}

	private final VideoOverlay _overlay;

	private int _position;
}
