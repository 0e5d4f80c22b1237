/*
 * Shows a folio map as a grid of covers sorted by title, each with a preview image, the title
 * below it, and faded when the folio cannot be opened yet. setFolios attaches the grid to a map's
 * add and remove signals. Each signal posts a refresh to the UI thread, which rebuilds a sorted
 * snapshot list and notifies the adapter. Previews come from an optional strategy that is set from
 * outside; until one is set, covers show no image.
 */
package com.elvafen.heizungsinfoandroid.library;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvafen.heizungsinfoandroid.model.Folio;
import com.elvafen.heizungsinfoandroid.signal.Signal;
import com.elvafen.heizungsinfoandroid.signal.collection.SignalingMap;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The library's folios as a grid of covers, by title, kept current through the folio map's
 * signals.
 */
public class CoverGridView extends GridView {

    private static final int COVER_HEIGHT_DP = 160;

    /**
     * The adapter reads only this snapshot, and only the UI thread rebuilds it in refresh, so the
     * adapter never sees the map change mid-layout.
     */
    private final List<Folio> _folios = new ArrayList<Folio>();
    private SignalingMap<String, Folio> _folioMap;
    private PreviewCachingStrategy _previewCachingStrategy;

    private final Signal.Handler<List<Folio>> _foliosChangedHandler = new Signal.Handler<List<Folio>>() {
        @Override
        public void onDispatch(List<Folio> folios) {
            // The map changes on background threads; the grid only on its own.
            post(new Runnable() {
                @Override
                public void run() {
                    refresh();
                }
            });
        }
    };

    private final BaseAdapter _adapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return _folios.size();
        }

        @Override
        public Folio getItem(int position) {
            return _folios.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled view is always one built by newCover, so child 0 is the image and child 1
            // the title.
            final LinearLayout cover = convertView != null ? (LinearLayout) convertView : newCover();
            final Folio folio = getItem(position);
            // A null preview clears the image, so a recycled cover never keeps the previous
            // folio's picture.
            final Bitmap preview = _previewCachingStrategy != null ? _previewCachingStrategy.getPreview(folio) : null;
            ((ImageView) cover.getChildAt(0)).setImageBitmap(preview);
            ((TextView) cover.getChildAt(1)).setText(folio.getTitle());
            // A folio that cannot be opened yet is shown faded.
            cover.setAlpha(folio.isViewable() ? 1f : 0.5f);
            return cover;
        }
    };

    public CoverGridView(Context context) {
        super(context);
        setNumColumns(AUTO_FIT);
        // AUTO_FIT fits as many 120 dp columns as the width allows.
        setColumnWidth(dp(120));
        setAdapter(_adapter);
    }

    /**
     * Must run before any refresh, because refresh reads _folioMap. The handler is taken off the
     * previous map first, so changes to that map no longer redraw this grid.
     */
    public void setFolios(SignalingMap<String, Folio> folioMap) {
        if (_folioMap != null) {
            _folioMap.getAddSignal().remove(_foliosChangedHandler);
            _folioMap.getRemoveSignal().remove(_foliosChangedHandler);
        }
        _folioMap = folioMap;
        _folioMap.getAddSignal().add(_foliosChangedHandler);
        _folioMap.getRemoveSignal().add(_foliosChangedHandler);
        refresh();
    }

    public void setPreviewCachingStrategy(PreviewCachingStrategy previewCachingStrategy) {
        _previewCachingStrategy = previewCachingStrategy;
    }

    private void refresh() {
        _folios.clear();
        _folios.addAll(_folioMap.values());
        // String.valueOf turns a null title into "null", so the comparison never throws; such a
        // folio sorts as if titled "null".
        Collections.sort(_folios, new Comparator<Folio>() {
            @Override
            public int compare(Folio a, Folio b) {
                return String.valueOf(a.getTitle()).compareTo(String.valueOf(b.getTitle()));
            }
        });
        _adapter.notifyDataSetChanged();
    }

    private LinearLayout newCover() {
        final LinearLayout cover = new LinearLayout(getContext());
        cover.setOrientation(LinearLayout.VERTICAL);
        cover.setGravity(Gravity.CENTER_HORIZONTAL);
        final ImageView image = new ImageView(getContext());
        image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        cover.addView(image, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, dp(COVER_HEIGHT_DP)));
        final TextView title = new TextView(getContext());
        title.setGravity(Gravity.CENTER_HORIZONTAL);
        cover.addView(title);
        return cover;
    }

    /**
     * Converts dp to pixels, rounded: at density 1.5, 120 dp becomes 180 px.
     */
    private int dp(int value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }
}
