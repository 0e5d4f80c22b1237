/*
 * Singleton factory that gives each new PreviewCachingStrategy the given CoverGridView and the
 * injected FolioPreviewProvider. create depends on that field having been injected first.
 */
package com.elvafen.heizungsinfoandroid.library;

import com.elvafen.heizungsinfoandroid.library.preview.FolioPreviewProvider;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class PreviewCachingStrategyFactory
{
    @Inject
    FolioPreviewProvider _folioPreviewProvider;

    @Inject
    public PreviewCachingStrategyFactory()
    {
    }

    public PreviewCachingStrategy create(CoverGridView coverGridView)
    {
        return new PreviewCachingStrategy(coverGridView, _folioPreviewProvider);
    }
}
