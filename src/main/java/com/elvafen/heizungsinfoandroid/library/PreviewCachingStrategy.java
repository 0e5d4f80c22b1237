/*
 * Loads preview bitmaps for the covers in view of a grid in the background and keeps the 32 most
 * recent ones in an LRU cache keyed by folio id. The constructor hooks the strategy into the grid
 * both as its preview source and as its scroll listener. Each scroll callback checks the visible
 * range and starts loads for covers that are neither cached nor requested. Results are posted back
 * to the grid's UI thread, where the cache and the request set are changed and the grid is
 * redrawn.
 */
package com.elvafen.heizungsinfoandroid.library;

import android.graphics.Bitmap;
import android.util.LruCache;
import android.widget.AbsListView;

import com.elvafen.heizungsinfoandroid.library.preview.FolioPreviewProvider;
import com.elvafen.heizungsinfoandroid.model.Folio;

import com.elvafen.heizungsinfoandroid.MainApplication;
import com.elvafen.heizungsinfoandroid.utils.concurrent.BackgroundExecutor;

import java.util.HashSet;
import java.util.Set;

/**
 * Loads the previews of the covers in view of a grid in the background, and keeps the most recent
 * ones.
 */
public class PreviewCachingStrategy implements AbsListView.OnScrollListener {

    /**
     * LruCache is given no size function here, so it counts entries: 32 bitmaps.
     */
    private static final int CACHE_SIZE = 32;

    private final CoverGridView _coverGridView;
    private final FolioPreviewProvider _folioPreviewProvider;
    private final LruCache<String, Bitmap> _cache = new LruCache<String, Bitmap>(CACHE_SIZE);
    // Ids whose preview is being loaded, or was found missing.
    private final Set<String> _requested = new HashSet<String>();
    private final BackgroundExecutor _executor = MainApplication.getApplication().getApplicationGraph().get(BackgroundExecutor.class);

    public PreviewCachingStrategy(CoverGridView coverGridView, FolioPreviewProvider folioPreviewProvider) {
        _coverGridView = coverGridView;
        _folioPreviewProvider = folioPreviewProvider;
        // Becomes the grid's only scroll listener, replacing any set before.
        _coverGridView.setPreviewCachingStrategy(this);
        _coverGridView.setOnScrollListener(this);
    }

    /**
     * The cached preview, or null.
     */
    public Bitmap getPreview(Folio folio) {
        // Only reads the cache; it never starts a load.
        return _cache.get(folio.getId());
    }

    /**
     * Loads the previews of the covers in view that are not cached yet.
     */
    public void loadVisiblePreviews() {
        final int first = _coverGridView.getFirstVisiblePosition();
        for (int position = first; position <= _coverGridView.getLastVisiblePosition(); position++) {
            final Folio folio = (Folio) _coverGridView.getItemAtPosition(position);
            // Skips empty positions and cached previews. add returns false for an id already
            // present, so a preview is never requested twice.
            if (folio == null || _cache.get(folio.getId()) != null || !_requested.add(folio.getId())) {
                continue;
            }
            _executor.execute(new Runnable() {
                @Override
                public void run() {
                    // Runs on a background thread; the provider may be slow.
                    final Bitmap preview = _folioPreviewProvider.getPreview(folio);
                    // The cache and the request set are touched only on the UI thread, so they
                    // need no locking.
                    _coverGridView.post(new Runnable() {
                        @Override
                        public void run() {
                            // A null preview leaves the id in _requested, so that folio is not
                            // asked for again.
                            if (preview != null) {
                                _cache.put(folio.getId(), preview);
                                _requested.remove(folio.getId());
                                // Redraws the visible covers, which now find the preview through
                                // getPreview.
                                _coverGridView.invalidateViews();
                            }
                        }
                    });
                }
            });
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        loadVisiblePreviews();
    }
}
