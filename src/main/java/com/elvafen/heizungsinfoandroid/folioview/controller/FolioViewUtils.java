package com.elvafen.heizungsinfoandroid.folioview.controller;

import android.content.Context;
import android.graphics.Rect;
import android.util.DisplayMetrics;

import com.elvafen.heizungsinfoandroid.foliomodel.Dimension;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Folio coordinates to screen pixels: a page is fitted whole into the screen.
 */
@Singleton
public class FolioViewUtils
{
	@Inject
	public FolioViewUtils(Context context)
	{
		_context = context;
	}

	/**
	 * Screen pixels per folio unit for a page of the size, in the current orientation.
	 */
	public float getFolioToScreenScale(Dimension pageSize)
	{
		final DisplayMetrics metrics = _context.getResources().getDisplayMetrics();
		return Math.min((float) metrics.widthPixels / pageSize.width, (float) metrics.heightPixels / pageSize.height);
	}

	/**
	 * Where bounds given in folio units of a page of the size are on the screen.
	 */
	public Rect toScreen(Rect folioBounds, Dimension pageSize)
	{
		final float scale = getFolioToScreenScale(pageSize);
		return new Rect(Math.round(folioBounds.left * scale), Math.round(folioBounds.top * scale),
				Math.round(folioBounds.right * scale), Math.round(folioBounds.bottom * scale));
	}

	private final Context _context;
}
