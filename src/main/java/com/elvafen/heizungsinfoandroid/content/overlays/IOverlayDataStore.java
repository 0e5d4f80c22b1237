package com.elvafen.heizungsinfoandroid.content.overlays;

import com.elvafen.heizungsinfoandroid.foliomodel.Overlay;
import com.elvafen.heizungsinfoandroid.model.Article;

/**
 * Overlay state that outlives the overlay's views while the folio is read: a multi-state
 * overlay's current state, say.
 */
public interface IOverlayDataStore {

    /**
     * Null when nothing was stored for the overlay of the article.
     */
    Object getOverlayData(Article article, Overlay overlay);

    void setOverlayData(Article article, Overlay overlay, Object data);
}
