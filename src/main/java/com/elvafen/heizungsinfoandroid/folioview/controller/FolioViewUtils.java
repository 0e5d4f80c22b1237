package com.elvafen.heizungsinfoandroid.folioview.controller;

import android.content.Context;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.widget.FrameLayout;

import com.elvafen.heizungsinfoandroid.foliomodel.Asset;
import com.elvafen.heizungsinfoandroid.foliomodel.Dimension;
import com.elvafen.heizungsinfoandroid.foliomodel.RasterAsset;
import com.elvafen.heizungsinfoandroid.foliomodel.Tile;
import com.elvafen.heizungsinfoandroid.model.Article;
import com.elvafen.heizungsinfoandroid.model.Orientation;

import java.util.List;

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

	/**
	 * The size of the article's first page in the orientation, in the folio units its overlays'
	 * bounds are given in; null when that page has no image to tell it.
	 */
	public Dimension getPageSize(Article article, Orientation orientation)
	{
		final List<Tile> tiles = article.getTiles(orientation);
		if (!tiles.isEmpty())
		{
			for (Asset asset : new Asset[] {tiles.get(0).content, tiles.get(0).browseThumbnail})
			{
				if (asset instanceof RasterAsset)
					return ((RasterAsset) asset).dimension;
			}
		}
		return null;
	}

	/**
	 * Places a view in a FrameLayout whose origin is that of the bounds' coordinates.
	 */
	public FrameLayout.LayoutParams toLayoutParams(Rect folioBounds, Dimension pageSize)
	{
		final Rect screen = toScreen(folioBounds, pageSize);
		final FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(screen.width(), screen.height());
		params.leftMargin = screen.left;
		params.topMargin = screen.top;
		return params;
	}

	private final Context _context;
}
