package com.elvafen.heizungsinfoandroid.content;

import android.graphics.Bitmap;

import com.elvafen.heizungsinfoandroid.foliomodel.Asset;
import com.elvafen.heizungsinfoandroid.foliomodel.Dimension;
import com.elvafen.heizungsinfoandroid.foliomodel.PdfAsset;
import com.elvafen.heizungsinfoandroid.foliomodel.RasterAsset;
import com.elvafen.heizungsinfoandroid.folioview.controller.FolioViewUtils;
import com.elvafen.heizungsinfoandroid.image.BitmapFactory;
import com.elvafen.heizungsinfoandroid.model.Article;
import com.elvafen.heizungsinfoandroid.pdf.PdfManager;

import java.io.IOException;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Makes the renderers of a page's images and PDF pages.
 */
@Singleton
public class RendererFactory
{
	/**
	 * The fullscreen layer of a PDF page is drawn at this share of the screen's detail, so that it
	 * is ready soon; its viewport layer at full detail.
	 */
	private static final float FULLSCREEN_DETAIL = 0.5f;

	@Inject
	public RendererFactory(BitmapFactory bitmapFactory, PdfManager pdfManager, FolioViewUtils folioViewUtils)
	{
		_bitmapFactory = bitmapFactory;
		_pdfManager = pdfManager;
		_folioViewUtils = folioViewUtils;
	}

	/**
	 * A PDF asset gets a fullscreen layer on white; any other is an image, decoded at its size on
	 * the screen.
	 */
	public IRenderer rendererForAsset(Article article, Asset asset)
	{
		if (asset instanceof PdfAsset)
		{
			return rendererForPdfAsset(article, (PdfAsset) asset, false, false);
		}
		final RasterAsset rasterAsset = (RasterAsset) asset;
		return new IRenderer()
		{
			@Override
			public Bitmap render() throws IOException
			{
				final Dimension size = rasterAsset.dimension;
				final float scale = _folioViewUtils.getFolioToScreenScale(size);
				return _bitmapFactory.decode(rasterAsset.uri, Math.round(size.width * scale), Math.round(size.height * scale));
			}
		};
	}

	/**
	 * @param transparent Keeps the page's background transparent, as an overlay over a page
	 *                    needs; else the page is drawn on white.
	 * @param viewport    Renders at the screen's full detail; else at less, to be ready sooner.
	 */
	public IRenderer rendererForPdfAsset(Article article, final PdfAsset asset, final boolean transparent, final boolean viewport)
	{
		return new IRenderer()
		{
			@Override
			public Bitmap render() throws IOException
			{
				return _pdfManager.renderPage(asset.uri, viewport ? 1f : FULLSCREEN_DETAIL, transparent);
			}
		};
	}

	/**
	 * Closes the PDF files the renderers opened.
	 */
	public void releaseResources()
	{
		_pdfManager.releaseResources();
	}

	private final BitmapFactory _bitmapFactory;

	private final PdfManager _pdfManager;

	private final FolioViewUtils _folioViewUtils;
}
