package com.elvafen.heizungsinfoandroid.content;

import android.graphics.Bitmap;

import java.io.IOException;

/**
 * Turns one asset into a bitmap. Slow: called off the UI thread.
 */
public interface IRenderer
{
	Bitmap render() throws IOException;
}
