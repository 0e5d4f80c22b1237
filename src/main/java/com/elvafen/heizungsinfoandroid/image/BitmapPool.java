package com.elvafen.heizungsinfoandroid.image;

import android.graphics.Bitmap;
import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Bitmaps no view shows any more, kept so that the next page of the same size is drawn into one
 * of them instead of new memory.
 */
@Singleton
public class BitmapPool {

    // A few pages' worth: paging reuses them, more would only hold memory.
    private static final int MAX_SIZE = 6;

    private final List<Bitmap> _bitmaps = new ArrayList<Bitmap>();

    @Inject
    public BitmapPool() {
    }

    /**
     * A cleared mutable ARGB bitmap of the size: a kept one large enough, else a new one.
     */
    public synchronized Bitmap get(int width, int height) {
        for (Bitmap bitmap : _bitmaps) {
            if (bitmap.getAllocationByteCount() >= width * height * 4) {
                _bitmaps.remove(bitmap);
                bitmap.reconfigure(width, height, Bitmap.Config.ARGB_8888);
                bitmap.eraseColor(Color.TRANSPARENT);
                return bitmap;
            }
        }
        return Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
    }

    /**
     * Keeps a bitmap its owner no longer shows.
     */
    public synchronized void put(Bitmap bitmap) {
        if (bitmap.isMutable() && !bitmap.isRecycled() && _bitmaps.size() < MAX_SIZE) {
            _bitmaps.add(bitmap);
        }
    }

    /**
     * Drops every kept bitmap; with recycle, their memory is freed at once instead of by the
     * garbage collector.
     */
    public synchronized void clear(boolean recycle) {
        if (recycle) {
            for (Bitmap bitmap : _bitmaps) {
                bitmap.recycle();
            }
        }
        _bitmaps.clear();
    }
}
