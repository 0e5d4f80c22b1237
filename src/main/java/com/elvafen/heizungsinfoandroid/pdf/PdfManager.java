package com.elvafen.heizungsinfoandroid.pdf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.pdf.PdfRenderer;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import com.elvafen.heizungsinfoandroid.foliomodel.Dimension;
import com.elvafen.heizungsinfoandroid.folioview.controller.FolioViewUtils;
import com.elvafen.heizungsinfoandroid.image.BitmapPool;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Renders the pages of the folio's PDF files. Each file is opened once and kept open until
 * released; a PdfRenderer renders one page at a time, so renders take turns.
 */
@Singleton
public class PdfManager {

    private final Context _context;
    private final BitmapPool _bitmapPool;
    private final FolioViewUtils _folioViewUtils;
    private final Map<Uri, PdfRenderer> _documents = new HashMap<Uri, PdfRenderer>();

    @Inject
    public PdfManager(Context context, BitmapPool bitmapPool, FolioViewUtils folioViewUtils) {
        _context = context;
        _bitmapPool = bitmapPool;
        _folioViewUtils = folioViewUtils;
    }

    /**
     * The file's first page fitted to the screen, times detail; on white unless transparent.
     */
    public synchronized Bitmap renderPage(Uri uri, float detail, boolean transparent) throws IOException {
        PdfRenderer document = _documents.get(uri);
        if (document == null) {
            final ParcelFileDescriptor file = _context.getContentResolver().openFileDescriptor(uri, "r");
            document = new PdfRenderer(file);
            _documents.put(uri, document);
        }
        final PdfRenderer.Page page = document.openPage(0);
        try {
            // Fitted whole into the screen, as raster pages are.
            final float scale = detail * _folioViewUtils.getFolioToScreenScale(new Dimension(page.getWidth(), page.getHeight()));
            final Bitmap bitmap = _bitmapPool.get(Math.round(page.getWidth() * scale), Math.round(page.getHeight() * scale));
            if (!transparent) {
                bitmap.eraseColor(Color.WHITE);
            }
            page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
            return bitmap;
        } finally {
            page.close();
        }
    }

    /**
     * Closes every open file.
     */
    public synchronized void releaseResources() {
        for (PdfRenderer document : _documents.values()) {
            document.close();
        }
        _documents.clear();
    }
}
