/*
 * A process-wide memory cache of decoded asset images, keyed by asset path and bounded by bytes.
 * On a miss it starts the ImageLoadTask it is given, and that task fills the cache.
 */
package com.mivorio.dev908196.app1074670;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.util.LruCache;

/**
 * One per process: keeps decoded asset images in memory and starts an ImageLoadTask for the
 * others.
 */
public final class ImageLoader
{
	/**
	 * Created lazily under the class lock in getInstance; the context argument is never kept.
	 */
	private static ImageLoader s_Instance;

	// An eighth of the heap, counted in bytes.
	final LruCache<String, BitmapDrawable> cache = new LruCache<String, BitmapDrawable>((int)(Runtime.getRuntime().maxMemory() / 8))
	{
		@Override
		protected int sizeOf(String key, BitmapDrawable value)
		{
			// Counts entries in bitmap bytes to match the byte limit: a 1000x1000 ARGB_8888 bitmap
			// counts as 4,000,000.
			return value.getBitmap().getByteCount();
		}
	};

	public static synchronized ImageLoader getInstance(Context context)
	{
		if (s_Instance == null)
		{
			s_Instance = new ImageLoader();
		}
		return s_Instance;
	}

	/**
	 * Returns the cached image at once, or null after starting the task, which sets the image
	 * when it is decoded.
	 */
	public BitmapDrawable loadImage(String assetPath, ImageLoadTask task)
	{
		BitmapDrawable drawable = cache.get(assetPath);
		if (drawable == null)
		{
			// The thread pool lets several images decode in parallel; a second call for the same
			// path before the first task finishes starts a second task.
			task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}
		return drawable;
	}
}
