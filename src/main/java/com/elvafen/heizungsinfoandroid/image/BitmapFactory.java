package com.elvafen.heizungsinfoandroid.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Decodes images no larger than they are shown, into bitmaps of the pool. Runs off the UI thread.
 */
@Singleton
public class BitmapFactory {

    private final Context _context;
    private final BitmapPool _bitmapPool;

    @Inject
    public BitmapFactory(Context context, BitmapPool bitmapPool) {
        _context = context;
        _bitmapPool = bitmapPool;
    }

    /**
     * The image at the uri, shrunk by a power of two while it stays at least width x height.
     */
    public Bitmap decode(Uri uri, int width, int height) throws IOException {
        android.graphics.BitmapFactory.Options options = new android.graphics.BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        decode(uri, options);
        if (options.outWidth <= 0) {
            throw new IOException("Not an image: " + uri);
        }
        int sampleSize = 1;
        while (options.outWidth / (sampleSize * 2) >= width && options.outHeight / (sampleSize * 2) >= height) {
            sampleSize *= 2;
        }

        final int sampledWidth = (options.outWidth + sampleSize - 1) / sampleSize;
        final int sampledHeight = (options.outHeight + sampleSize - 1) / sampleSize;
        options = new android.graphics.BitmapFactory.Options();
        options.inSampleSize = sampleSize;
        options.inMutable = true;
        // Rounded up, so the pool's bitmap holds the image whichever way the decoder rounds.
        options.inBitmap = _bitmapPool.get(sampledWidth, sampledHeight);
        final Bitmap bitmap = decode(uri, options);
        if (bitmap == null) {
            throw new IOException("Cannot decode " + uri);
        }
        return bitmap;
    }

    /**
     * Lets go of the bitmaps kept for reuse; with recycle, frees their memory at once.
     */
    public void releaseResources(boolean recycle) {
        _bitmapPool.clear(recycle);
    }

    private Bitmap decode(Uri uri, android.graphics.BitmapFactory.Options options) throws IOException {
        final InputStream stream = _context.getContentResolver().openInputStream(uri);
        try {
            return android.graphics.BitmapFactory.decodeStream(stream, null, options);
        } finally {
            stream.close();
        }
    }
}
