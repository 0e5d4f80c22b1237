/*
 * Each attach to a window starts a load: the renderer runs on the background executor, and its
 * result goes to show on the UI thread. show displays the bitmap and reports READY_TO_DISPLAY, or
 * reports NOT_LOADED when rendering failed. Detaching clears the image, returns the bitmap to the
 * shared pool and invalidates any load still running. The executor, thread helper and pool come
 * from the application graph, so the view can only be built after MainApplication has created that
 * graph.
 */
package com.elvafen.heizungsinfoandroid.content;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.elvafen.heizungsinfoandroid.MainApplication;
import com.elvafen.heizungsinfoandroid.content.delegates.ContentLifecycleDelegate;
import com.elvafen.heizungsinfoandroid.content.delegates.IContentLifecycle.ReadyState;
import com.elvafen.heizungsinfoandroid.debug.log.DpsLog;
import com.elvafen.heizungsinfoandroid.debug.log.DpsLogCategory;
import com.elvafen.heizungsinfoandroid.foliomodel.Asset;
import com.elvafen.heizungsinfoandroid.image.BitmapPool;
import com.elvafen.heizungsinfoandroid.signal.SignalFactory;
import com.elvafen.heizungsinfoandroid.utils.concurrent.BackgroundExecutor;
import com.elvafen.heizungsinfoandroid.utils.concurrent.ThreadUtils;

import java.io.IOException;

import dagger.ObjectGraph;

/**
 * An asset's image. It is rendered on the background executor while the view is in a window, and
 * its bitmap goes back to the pool when the view leaves it, so only pages on screen hold memory.
 */
public class AssetView extends ImageView implements IContent
{
	public AssetView(Context context, Asset asset, IRenderer renderer, LoadPriority.ContentType contentType, SignalFactory signalFactory)
	{
		super(context);
		_asset = asset;
		_renderer = renderer;
		_contentType = contentType;
		_lifecycle = new ContentLifecycleDelegate(this, signalFactory);
		final ObjectGraph graph = MainApplication.getApplication().getApplicationGraph();
		_executor = graph.get(BackgroundExecutor.class);
		_threadUtils = graph.get(ThreadUtils.class);
		_bitmapPool = graph.get(BitmapPool.class);
	}

	@Override
	public ContentLifecycleDelegate getLifecycleDelegate()
	{
		return _lifecycle;
	}

	@Override
	public AssetView getView()
	{
		return this;
	}

	@Override
	protected void onAttachedToWindow()
	{
		super.onAttachedToWindow();
		_lifecycle.setReadyState(ReadyState.LOADING);
		// Tags this load. For example, attach gives load 1 and a detach moves the counter to 2;
		// when render 1 completes, show sees 1 != 2 and pools the bitmap instead of displaying it.
		final int load = ++_loadCount;
		_executor.execute(new Runnable()
		{
			@Override
			public void run()
			{
				Bitmap bitmap = null;
				try
				{
					bitmap = _renderer.render();
				}
				catch (IOException e)
				{
					DpsLog.e(DpsLogCategory.FOLIO_VIEW, e, "Cannot render %s", _asset.uri);
				}
				final Bitmap rendered = bitmap;
				_threadUtils.runOnUiThread(new Runnable()
				{
					@Override
					public void run()
					{
						show(rendered, load);
					}
				});
			}
		});
	}

	@Override
	protected void onDetachedFromWindow()
	{
		super.onDetachedFromWindow();
		// A render still running belongs to the old load and is not shown.
		_loadCount++;
		// Cleared before pooling, so the view stops drawing a bitmap the pool may hand out again.
		setImageDrawable(null);
		if (_bitmap != null)
		{
			_bitmapPool.put(_bitmap);
			_bitmap = null;
		}
		_lifecycle.setReadyState(ReadyState.NOT_LOADED);
	}

	private void show(Bitmap bitmap, int load)
	{
		// Runs on the UI thread, as attach and detach do, so _loadCount is only touched from that
		// thread.
		if (load != _loadCount)
		{
			if (bitmap != null)
			{
				_bitmapPool.put(bitmap);
			}
		}
		else if (bitmap == null)
		{
			// A failed render, whether an IOException or a null result, leaves the view empty and
			// back at NOT_LOADED instead of stuck at LOADING.
			_lifecycle.setReadyState(ReadyState.NOT_LOADED);
		}
		else
		{
			_bitmap = bitmap;
			setImageBitmap(bitmap);
			DpsLog.v(DpsLogCategory.FOLIO_VIEW, "%s ready: %s", _contentType, _asset.uri);
			_lifecycle.setReadyState(ReadyState.READY_TO_DISPLAY);
		}
	}

	private final Asset _asset;

	private final IRenderer _renderer;

	private final LoadPriority.ContentType _contentType;

	private final ContentLifecycleDelegate _lifecycle;

	private final BackgroundExecutor _executor;

	private final ThreadUtils _threadUtils;

	private final BitmapPool _bitmapPool;

	/** Counts loads, so that a render finishing after its view left the window is dropped. */
	private int _loadCount;

	private Bitmap _bitmap;
}
