package com.elvafen.heizungsinfoandroid.foliomodel;

/**
 * One page of an article: its content, and the image shown until the content is ready.
 */
public class Tile {

    public final Asset content;
    public final Asset browseThumbnail;

    public Tile(Asset content, Asset browseThumbnail) {
        this.content = content;
        this.browseThumbnail = browseThumbnail;
    }
}
