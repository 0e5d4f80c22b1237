/*
 * Builds the reading screen: a drawer layout whose main child is a scroll view for the current
 * article and whose left drawer lists the folio's articles. One change handler listens to the
 * folio and to the shown article, and for scrollPosition or tiles changes reruns
 * showCurrentArticle on the UI thread. showArticle tears down the previous article's views,
 * readiness handler and subscription, then builds the pages from the article's tiles for the
 * orientation, with an overlay layer stacked over them. The stack stays invisible until a
 * ContentReadyHandler reports its contents ready to display, and onDestroy is needed to
 * unsubscribe and release the shown article.
 */
package com.elvafen.heizungsinfoandroid.folioview.controller;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Rect;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;

import com.elvafen.heizungsinfoandroid.content.ContentFactory;
import com.elvafen.heizungsinfoandroid.content.ContentReadyHandler;
import com.elvafen.heizungsinfoandroid.content.IContent;
import com.elvafen.heizungsinfoandroid.content.delegates.IContentLifecycle;
import com.elvafen.heizungsinfoandroid.content.overlays.IOverlayView;
import com.elvafen.heizungsinfoandroid.content.overlays.OverlayFactory;
import com.elvafen.heizungsinfoandroid.foliomodel.Dimension;
import com.elvafen.heizungsinfoandroid.foliomodel.Overlay;
import com.elvafen.heizungsinfoandroid.foliomodel.RasterAsset;
import com.elvafen.heizungsinfoandroid.foliomodel.Tile;
import com.elvafen.heizungsinfoandroid.folioview.gesture.FolioViewGestureDetector;
import com.elvafen.heizungsinfoandroid.folioview.model.FolioViewModel;
import com.elvafen.heizungsinfoandroid.folioview.view.FolioDrawerLayout;
import com.elvafen.heizungsinfoandroid.model.Article;
import com.elvafen.heizungsinfoandroid.model.ContentImpl;
import com.elvafen.heizungsinfoandroid.model.Folio;
import com.elvafen.heizungsinfoandroid.model.Orientation;
import com.elvafen.heizungsinfoandroid.model.PropertyChange;
import com.elvafen.heizungsinfoandroid.model.ScrollPosition;
import com.elvafen.heizungsinfoandroid.signal.Signal;
import com.elvafen.heizungsinfoandroid.utils.DeviceUtils;
import com.elvafen.heizungsinfoandroid.utils.concurrent.ThreadUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The reading screen's view: the article at the folio's scroll position, its pages one below the
 * other, shown once they are ready, its overlays over them; the table of contents as the left
 * drawer. It follows the scroll position, and shows an article the lazy parse has not reached
 * once it is read.
 */
public class FolioViewController
{
	/**
	 * Drawer width in density-independent pixels, converted in the constructor; at a density of
	 * 2.0 it becomes 560 px.
	 */
	private static final int TOC_WIDTH_DP = 280;

	private final Folio _folio;

	private final Activity _activity;

	private final ContentFactory _contentFactory;

	private final OverlayFactory _overlayFactory;

	private final FolioViewUtils _folioViewUtils;

	private final FolioViewModel _viewModel;

	private final DeviceUtils _deviceUtils;

	private final ThreadUtils _threadUtils;

	private final FolioDrawerLayout _drawerLayout;

	private final ScrollView _articleView;

	/**
	 * The article the scroll view currently stands for, built or still waiting on its parse; null
	 * when none, and the one whose changed signal _changedHandler is on.
	 */
	private Article _shownArticle;

	/**
	 * Non-null only after a parsed article was built; it is disabled and dropped before any other
	 * build or clear, and its presence tells showArticle the build already happened.
	 */
	private ContentReadyHandler _contentReadyHandler;

	/**
	 * One instance, so each change posts the same Runnable.
	 */
	private final Runnable _showCurrentArticle = new Runnable()
	{
		@Override
		public void run()
		{
			showCurrentArticle();
		}
	};

	// The folio's and the shown article's changes both come down to showing the current article.
	private final Signal.Handler<List<PropertyChange<ContentImpl>>> _changedHandler = new Signal.Handler<List<PropertyChange<ContentImpl>>>()
	{
		@Override
		public void onDispatch(List<PropertyChange<ContentImpl>> changes)
		{
			// Only the first change of the batch decides whether to rebuild; the rebuild touches
			// views, so it goes through the UI thread.
			final String property = changes.get(0).getPropertyName();
			if ("scrollPosition".equals(property) || "tiles".equals(property))
				_threadUtils.runOnUiThread(_showCurrentArticle);
		}
	};

	FolioViewController(Folio folio, Activity activity, ContentFactory contentFactory, OverlayFactory overlayFactory, FolioViewUtils folioViewUtils,
			FolioViewModel viewModel, DeviceUtils deviceUtils, ThreadUtils threadUtils, FolioViewGestureDetector gestureDetector)
	{
		_folio = folio;
		_activity = activity;
		_contentFactory = contentFactory;
		_overlayFactory = overlayFactory;
		_folioViewUtils = folioViewUtils;
		_viewModel = viewModel;
		_deviceUtils = deviceUtils;
		_threadUtils = threadUtils;

		// DrawerLayout takes its first child as the content and a child with a horizontal gravity,
		// here the list added next, as the drawer.
		_drawerLayout = new FolioDrawerLayout(activity, gestureDetector);
		_articleView = new ScrollView(activity);
		_drawerLayout.addView(_articleView, new DrawerLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		_drawerLayout.addView(createToc(), new DrawerLayout.LayoutParams(
				Math.round(TOC_WIDTH_DP * activity.getResources().getDisplayMetrics().density), ViewGroup.LayoutParams.MATCH_PARENT, Gravity.LEFT));

		// Subscribing before the first show means a change arriving afterwards is not lost, and
		// the first show fills the screen without waiting for a change.
		_folio.getChangedSignal().add(_changedHandler);
		showCurrentArticle();
	}

	public View getView()
	{
		return _drawerLayout;
	}

	public void onDestroy()
	{
		_folio.getChangedSignal().remove(_changedHandler);
		// Clearing through showArticle disables the ready handler, removes the views and
		// unsubscribes from the shown article.
		showArticle(null);
	}

	private ListView createToc()
	{
		final List<String> titles = new ArrayList<String>();
		// List positions match article indices, which the click handler relies on when it builds
		// ScrollPosition(position); an article without a title is listed by its id.
		for (Article article : _folio.getArticles())
			titles.add(article.getTitle() != null ? article.getTitle() : article.getId());

		final ListView toc = new ListView(_activity);
		toc.setBackgroundColor(Color.WHITE);
		toc.setAdapter(new ArrayAdapter<String>(_activity, android.R.layout.simple_list_item_1, titles));
		toc.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				_drawerLayout.closeDrawer(Gravity.LEFT);
				_folio.setScrollPosition(new ScrollPosition(position));
			}
		});
		return toc;
	}

	private void showCurrentArticle()
	{
		final List<Article> articles = _folio.getArticles();
		final int index = _folio.getCurrentArticleIndex();
		// An index outside the list, such as -1 or any index of an empty folio, clears the view.
		showArticle(index >= 0 && index < articles.size() ? articles.get(index) : null);
	}

	/**
	 * Cases for the same article: a ready handler exists, so it is already built and is skipped;
	 * it is not parsed, so it is still waiting and is skipped; it is parsed with no handler, so it
	 * was shown while unparsed and is built now.
	 */
	private void showArticle(Article article)
	{
		// The same article is built again only once the lazy parse has read it.
		if (article == _shownArticle && (article == null || _contentReadyHandler != null || !article.isParsed()))
			return;

		if (_contentReadyHandler != null)
		{
			_contentReadyHandler.setEnabled(false);
			_contentReadyHandler = null;
		}
		// The previous article stops feeding the handler once another replaces it.
		if (_shownArticle != null && _shownArticle != article)
			_shownArticle.getChangedSignal().remove(_changedHandler);
		_articleView.removeAllViews();
		_shownArticle = article;
		if (article == null)
			return;

		// What a screen reader says of the page.
		_articleView.setContentDescription(article.getTitle());

		article.getChangedSignal().add(_changedHandler);
		// An unparsed article stays subscribed with nothing built and no ready handler, so its
		// later tiles change passes the check above and builds it.
		if (!article.isParsed())
			return;

		// The view model's orientation wins; the device's is used only while the model has none.
		final Orientation orientation = _viewModel.getCurrentOrientation() != null ? _viewModel.getCurrentOrientation() : _deviceUtils.getCurrentOrientation();
		final LinearLayout pages = new LinearLayout(_activity);
		pages.setOrientation(LinearLayout.VERTICAL);
		final List<IContent> contents = new ArrayList<IContent>();
		for (Tile tile : article.getTiles(orientation))
		{
			final IContent content = _contentFactory.contentForTile(article, tile, _activity);
			// Tiles without content get no page, and contents holds only the built ones, the set
			// the ready handler waits on.
			if (content == null)
				continue;
			contents.add(content);
			final FrameLayout page = new FrameLayout(_activity);
			page.addView(content.getView(), new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			pages.addView(page, pageLayout(tile));
		}
		// A FrameLayout, so the overlay layer is drawn over the pages from the same top.
		final FrameLayout stack = new FrameLayout(_activity);
		stack.addView(pages);
		addOverlays(article, orientation, stack);
		_articleView.addView(stack);

		// The pages show together, once all of them are ready; each overlay shows once it is.
		stack.setVisibility(View.INVISIBLE);
		// The listener ignores the key and toggles the whole stack, so a hide reported after the
		// show makes every page invisible again.
		_contentReadyHandler = new ContentReadyHandler(article, contents, new ContentReadyHandler.ContentReadyListener()
		{
			@Override
			public void onShowContent(Object key)
			{
				stack.setVisibility(View.VISIBLE);
			}

			@Override
			public void onHideContent(Object key)
			{
				stack.setVisibility(View.INVISIBLE);
			}
		}, IContentLifecycle.ReadyState.READY_TO_DISPLAY, _threadUtils);
	}

	/**
	 * Over the pages, a layer with the first page's width and origin: the overlays' bounds are in
	 * its units, scaled as it is. The view model keeps their state while the folio is read.
	 */
	private void addOverlays(Article article, Orientation orientation, FrameLayout stack)
	{
		final Dimension pageSize = _folioViewUtils.getPageSize(article, orientation);
		// Without a size from the first page there is no scale for the bounds, so the article
		// shows no overlays.
		if (pageSize == null)
			return;
		final FrameLayout layer = new FrameLayout(_activity);
		for (Overlay overlay : article.getOverlays())
		{
			final Rect bounds = orientation == Orientation.PORTRAIT ? overlay.portraitBounds : overlay.landscapeBounds;
			// An overlay without bounds for this orientation, or one the factory makes no view
			// for, is left out.
			final IOverlayView view = bounds != null ? _overlayFactory.contentForOverlay(_activity, article, overlay, _viewModel, orientation) : null;
			if (view != null)
				layer.addView(view.getView(), _folioViewUtils.toLayoutParams(bounds, pageSize));
		}
		// The layer is as wide as the first page on screen and centred like the pages: a 768-unit
		// page at scale 1.5 gives 1152 px.
		final int width = Math.round(pageSize.width * _folioViewUtils.getFolioToScreenScale(pageSize));
		stack.addView(layer, new FrameLayout.LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER_HORIZONTAL));
	}

	/**
	 * An image page is fitted whole into the screen; any other page fills it.
	 */
	private LinearLayout.LayoutParams pageLayout(Tile tile)
	{
		// Example: a 1080×1920 screen and a 768×1024 image give scale min(1080/768, 1920/1024) =
		// 1.40625, so the page is 1080×1440; a page of any other content takes the full 1080×1920.
		final android.util.DisplayMetrics metrics = _activity.getResources().getDisplayMetrics();
		int width = metrics.widthPixels;
		int height = metrics.heightPixels;
		if (tile.content instanceof RasterAsset)
		{
			final RasterAsset asset = (RasterAsset) tile.content;
			final float scale = _folioViewUtils.getFolioToScreenScale(asset.dimension);
			width = Math.round(asset.dimension.width * scale);
			height = Math.round(asset.dimension.height * scale);
		}
		final LinearLayout.LayoutParams layout = new LinearLayout.LayoutParams(width, height);
		layout.gravity = Gravity.CENTER_HORIZONTAL;
		return layout;
	}
}
