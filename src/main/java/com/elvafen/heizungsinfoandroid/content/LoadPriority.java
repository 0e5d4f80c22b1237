package com.elvafen.heizungsinfoandroid.content;

/**
 * What a piece of content is for on its page.
 */
public final class LoadPriority
{
	private LoadPriority()
	{
	}

	/**
	 * The layer a view is of its tile or overlay.
	 */
	public enum ContentType
	{
		TILE_BACKGROUND, TILE_FOREGROUND, TILE_VIEWPORT, OVERLAY, OVERLAY_BACKGROUND, OVERLAY_VIEWPORT
	}
}
