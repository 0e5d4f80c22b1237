package com.elvafen.heizungsinfoandroid.model;

import com.elvafen.heizungsinfoandroid.foliomodel.Overlay;
import com.elvafen.heizungsinfoandroid.foliomodel.Tile;
import com.elvafen.heizungsinfoandroid.utils.ModificationKey;

import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * An article of a folio. Its list entry comes with the folio; its tiles and overlays come from
 * its own file, read lazily, which the changed signal reports.
 */
public class Article extends FolioPart {

    private final String _title;
    private final boolean _trustedContent;
    private String _namedAnchor;
    // Null until the article's file has been read.
    private Map<Orientation, List<Tile>> _tiles;
    private List<Overlay> _overlays = Collections.emptyList();

    public Article(ModificationKey key, String id, String title, boolean trustedContent) {
        super(key, id);
        _title = title;
        _trustedContent = trustedContent;
    }

    public String getTitle() {
        return _title;
    }

    /**
     * Whether the folio marks the article's HTML as trusted; the HTML view decides what that allows.
     */
    public boolean isTrustedContent() {
        return _trustedContent;
    }

    public synchronized void setNamedAnchor(String namedAnchor) {
        _namedAnchor = namedAnchor;
    }

    /**
     * The anchor a link asked for, handed out once: the next showing starts at the top.
     */
    public synchronized String getAndResetNamedAnchor() {
        final String anchor = _namedAnchor;
        _namedAnchor = null;
        return anchor;
    }

    public synchronized boolean isParsed() {
        return _tiles != null;
    }

    /**
     * Empty while not read, or when the article has no page for that orientation.
     */
    public synchronized List<Tile> getTiles(Orientation orientation) {
        final List<Tile> tiles = _tiles != null ? _tiles.get(orientation) : null;
        return tiles != null ? tiles : Collections.<Tile>emptyList();
    }

    public void setTiles(Map<Orientation, List<Tile>> tiles) {
        synchronized (this) {
            _tiles = tiles;
        }
        changed("tiles", null, tiles);
    }

    /**
     * Empty while not read. Each has its bounds per orientation.
     */
    public synchronized List<Overlay> getOverlays() {
        return _overlays;
    }

    /**
     * Set before the tiles, whose change announces both.
     */
    public synchronized void setOverlays(List<Overlay> overlays) {
        _overlays = overlays;
    }
}
