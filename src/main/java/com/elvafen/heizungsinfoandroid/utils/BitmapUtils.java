package com.elvafen.heizungsinfoandroid.utils;

import android.graphics.Bitmap;
import android.net.Uri;

import com.elvafen.heizungsinfoandroid.debug.log.DpsLog;
import com.elvafen.heizungsinfoandroid.debug.log.DpsLogCategory;
import com.elvafen.heizungsinfoandroid.image.BitmapFactory;
import com.elvafen.heizungsinfoandroid.image.BitmapPool;

import java.io.IOException;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Bitmaps for views that show images one at a time, through the bitmap pool.
 */
@Singleton
public class BitmapUtils {

    private final BitmapFactory _bitmapFactory;
    private final BitmapPool _bitmapPool;

    @Inject
    public BitmapUtils(BitmapFactory bitmapFactory, BitmapPool bitmapPool) {
        _bitmapFactory = bitmapFactory;
        _bitmapPool = bitmapPool;
    }

    /**
     * The image no smaller than width x height, whole when either is 0 (a view not laid out yet);
     * null, logged, when it cannot be read.
     */
    public Bitmap decode(Uri uri, int width, int height) {
        try {
            return width > 0 && height > 0 ? _bitmapFactory.decode(uri, width, height) : _bitmapFactory.decode(uri, Integer.MAX_VALUE, Integer.MAX_VALUE);
        } catch (IOException e) {
            DpsLog.e(DpsLogCategory.OVERLAYS, e, "Cannot decode %s", uri);
            return null;
        }
    }

    /**
     * Hands back a bitmap no view shows any more.
     */
    public void release(Bitmap bitmap) {
        if (bitmap != null) {
            _bitmapPool.put(bitmap);
        }
    }
}
