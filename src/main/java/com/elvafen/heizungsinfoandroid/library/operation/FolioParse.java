/*
 * Parses a folio's articles outward from a start index, skipping articles already parsed, and
 * reports progress after each one. It checks for cancellation before every article. It is not
 * state-changing, and the factory gives it the library model as owner.
 */
package com.elvafen.heizungsinfoandroid.library.operation;

import com.elvafen.heizungsinfoandroid.foliomodel.parser.FolioXmlReader;
import com.elvafen.heizungsinfoandroid.model.Article;
import com.elvafen.heizungsinfoandroid.model.Folio;
import com.elvafen.heizungsinfoandroid.signal.SignalFactory;

import java.util.List;

/**
 * Reads a folio's articles lazily: the one being read first, then outward from it, so the
 * neighbours a reader pages to come next.
 */
public class FolioParse extends Operation<FolioParse.Progress> {

    /**
     * One more article read.
     */
    public static class Progress {
        /**
         * The index just handled, how many have been handled so far (already parsed ones
         * included), and the total count.
         */
        public final int articleIndex;
        public final int parsedCount;
        public final int articleCount;

        Progress(int articleIndex, int parsedCount, int articleCount) {
            this.articleIndex = articleIndex;
            this.parsedCount = parsedCount;
            this.articleCount = articleCount;
        }
    }

    private final FolioXmlReader _folioXmlReader;
    private final Folio _folio;
    private final int _startIndex;

    FolioParse(OperationOwner owner, SignalFactory signalFactory, FolioXmlReader folioXmlReader, Folio folio, int startIndex) {
        super(owner, false, signalFactory);
        _folioXmlReader = folioXmlReader;
        _folio = folio;
        _startIndex = startIndex;
    }

    public String getFolioId() {
        return _folio.getId();
    }

    @Override
    protected void doWork() throws Exception {
        final List<Article> articles = _folio.getArticles();
        final int count = articles.size();
        // Clamps the start into range: with 5 articles, a start of 9 becomes 4 and -2 becomes 0.
        // With no articles it becomes 0, which the index check then skips.
        final int start = Math.max(0, Math.min(_startIndex, count - 1));
        int parsed = 0;
        // start, start + 1, start - 1, start + 2, ... until both ends are passed.
        for (int distance = 0; distance <= Math.max(start, count - 1 - start); distance++) {
            for (int index : distance == 0 ? new int[]{start} : new int[]{start + distance, start - distance}) {
                if (index < 0 || index >= count) {
                    continue;
                }
                if (isCancelled()) {
                    return;
                }
                final Article article = articles.get(index);
                if (!article.isParsed()) {
                    _folioXmlReader.readArticle(article, _folio.getLocalRoot());
                }
                // Reported even when the article was already parsed, so parsedCount reaches
                // articleCount when the parse is not cancelled.
                reportProgress(new Progress(index, ++parsed, count));
            }
        }
    }
}
