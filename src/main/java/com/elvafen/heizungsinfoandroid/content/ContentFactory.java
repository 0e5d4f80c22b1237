package com.elvafen.heizungsinfoandroid.content;

import android.content.Context;

import com.elvafen.heizungsinfoandroid.debug.log.DpsLog;
import com.elvafen.heizungsinfoandroid.debug.log.DpsLogCategory;
import com.elvafen.heizungsinfoandroid.foliomodel.HtmlAsset;
import com.elvafen.heizungsinfoandroid.foliomodel.PdfAsset;
import com.elvafen.heizungsinfoandroid.foliomodel.RasterAsset;
import com.elvafen.heizungsinfoandroid.foliomodel.Tile;
import com.elvafen.heizungsinfoandroid.folioview.controller.FolioViewUtils;
import com.elvafen.heizungsinfoandroid.folioview.model.FolioViewModel;
import com.elvafen.heizungsinfoandroid.image.BitmapFactory;
import com.elvafen.heizungsinfoandroid.model.Article;
import com.elvafen.heizungsinfoandroid.pdf.PdfManager;
import com.elvafen.heizungsinfoandroid.signal.SignalFactory;
import com.elvafen.heizungsinfoandroid.utils.ActivityLifecycleService;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Factory for creating Content based on FolioModel Tiles and Assets.
 */
@Singleton
public class ContentFactory
{
	/**
	 * Construct a new ContentFactory.
	 */
	@Inject
	public ContentFactory()
	{
	}

	/**
	 * Construct new content based on the given Tile.
	 *
	 * @param article The Article that owns the Tile.
	 * @param tile    The Tile to create content for.
	 * @param context The Context to use.
	 * @return An IContent subclass based on the given Tile, or null if there is none.
	 */
	public IContent contentForTile(Article article, Tile tile, Context context)
	{
		IContent content = null;
		if (tile != null)
		{
			// A browse thumbnail that is not a RasterAsset is passed on as null instead of failing
			// the cast.
			RasterAsset browseThumbnail = tile.browseThumbnail instanceof RasterAsset ? (RasterAsset) tile.browseThumbnail : null;
			// A null tile, or content that is not raster, PDF or HTML, leaves content null.
			if (tile.content instanceof RasterAsset)
			{
				RasterAsset rasterAsset = (RasterAsset) tile.content;
				content = contentForRasterAsset(article, rasterAsset, browseThumbnail, context);
			}
			else if (tile.content instanceof PdfAsset)
			{
				PdfAsset pdfAsset = (PdfAsset) tile.content;
				content = contentForPdfAsset(article, pdfAsset, browseThumbnail, context);
			}
			else if (tile.content instanceof HtmlAsset)
			{
				HtmlAsset htmlAsset = (HtmlAsset) tile.content;
				content = contentForHtmlAsset(article, htmlAsset, browseThumbnail, context);
			}
		}
		return content;
	}

	/**
	 * Return new content based on a RasterAsset in a FolioModel Tile.
	 *
	 * @param article        The Article that owns these Assets.
	 * @param rasterAsset    The RasterAsset for this tile.
	 * @param browseThumbnail The browse thumbnail for this tile, may be null.
	 * @param context        The android Context.
	 * @return A CrossfadeView based on the given Assets.
	 */
	private CrossfadeView contentForRasterAsset(Article article, RasterAsset rasterAsset, RasterAsset browseThumbnail, Context context)
	{
		AssetView browseThumbnailAssetView = null;
		if (browseThumbnail != null)
		{
			// The thumbnail view is built only when a thumbnail exists; otherwise CrossfadeView
			// receives null for its background view.
			browseThumbnailAssetView = new AssetView(context, browseThumbnail, _rendererFactory.rendererForAsset(article, browseThumbnail), LoadPriority.ContentType.TILE_BACKGROUND, _signalFactory);
		}

		AssetView fullscreenAssetView = new AssetView(context, rasterAsset, _rendererFactory.rendererForAsset(article, rasterAsset), LoadPriority.ContentType.TILE_FOREGROUND, _signalFactory);

		// Raster tiles have no viewport layer, so the third view is null.
		return new CrossfadeView(context, LoadPriority.ContentType.TILE_BACKGROUND, browseThumbnailAssetView, fullscreenAssetView, null, _signalFactory, -1);
	}

	/**
	 * Return new content based on a PdfAsset in a FolioModel Tile.
	 *
	 * @param article     The Article that owns these Assets.
	 * @param pdfAsset    The PdfAsset for this tile.
	 * @param browseThumbnail The browse thumbnail for this tile, may be null.
	 * @param context     The android Context.
	 * @return A CrossfadeView based on the given Assets.
	 */
	private CrossfadeView contentForPdfAsset(Article article, PdfAsset pdfAsset, RasterAsset browseThumbnail, Context context)
	{
		// As on the raster path, a missing browse thumbnail leaves CrossfadeView without a background view.
		DpsLog.d(DpsLogCategory.FOLIO_VIEW, "%s -- %s", pdfAsset.uri.toString(), browseThumbnail != null ? browseThumbnail.uri.toString() : null);

		AssetView thumbnailView = browseThumbnail == null ? null : new AssetView(context, browseThumbnail, _rendererFactory.rendererForAsset(article, browseThumbnail), LoadPriority.ContentType.TILE_BACKGROUND, _signalFactory);

		// The same PdfAsset is rendered twice. The last renderer flag is false here and true for
		// the viewport view, and each view loads with its own priority type.
		AssetView fullscreenView = new AssetView(context, pdfAsset, _rendererFactory.rendererForPdfAsset(article, pdfAsset, false, false), LoadPriority.ContentType.TILE_FOREGROUND, _signalFactory);

		AssetView viewportView = new AssetView(context, pdfAsset, _rendererFactory.rendererForPdfAsset(article, pdfAsset, false, true), LoadPriority.ContentType.TILE_VIEWPORT, _signalFactory);

		return new CrossfadeView(context,LoadPriority.ContentType.TILE_BACKGROUND, thumbnailView, fullscreenView, viewportView, _signalFactory, -1);
	}

	/**
	 * Return new content based on an HtmlAsset in a FolioModel Tile.
	 *
	 * @param article     The Article that owns these Assets.
	 * @param htmlAsset   The HtmlAsset for this tile.
	 * @param browseThumbnail The browse thumbnail for this tile (unused).
	 * @param context     The android Context.
	 * @return An HtmlAssetView based on the given HtmlAsset.
	 */
	private IContent contentForHtmlAsset(Article article, HtmlAsset htmlAsset, RasterAsset browseThumbnail, Context context)
	{
		DpsLog.v(DpsLogCategory.HTML, "contentForHtmlAsset");
		// The browse thumbnail is not used for HTML content. The view gets the article's named
		// anchor and its trust flag instead.
		return new HtmlAssetView(context, htmlAsset, LoadPriority.ContentType.TILE_FOREGROUND, article.getAndResetNamedAnchor(), article.isTrustedContent(), _signalFactory, _activityLifecycleService);
	}

	/**
	 * These fields are filled by member injection after the no-argument constructor runs, so they
	 * are still null inside the constructor.
	 */
	@Inject
	RendererFactory _rendererFactory;

	@Inject
	FolioViewUtils _folioViewUtils;

	@Inject
	BitmapFactory _bitmapFactory;

	@Inject
	PdfManager _pdfManager;

	@Inject
	FolioViewModel _folioViewModel;

	@Inject
	SignalFactory _signalFactory;

	@Inject
	ActivityLifecycleService _activityLifecycleService;
}
