/*
 * Background decode of one asset image into the shared ImageLoader cache, applied to the view only
 * while the view still waits for that path.
 */
package com.mivorio.dev908196.app1074670;

import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

/**
 * Decodes an asset image off the main thread, caches it in the ImageLoader and sets it on the
 * view if the view's tag still holds the asset path (a recycled view may show another by then).
 */
public final class ImageLoadTask extends AsyncTask<Void, Void, BitmapDrawable>
{
	private final ImageView imageView;
	private final String assetPath;
	private final Resources resources;

	public ImageLoadTask(ImageView imageView, String assetPath)
	{
		this.imageView = imageView;
		this.assetPath = assetPath;
		this.resources = imageView.getResources();
	}

	@Override
	protected BitmapDrawable doInBackground(Void... params)
	{
		try
		{
			InputStream in = resources.getAssets().open(assetPath);
			try
			{
				// The cache entry is made on the worker thread before onPostExecute runs, so the
				// decoded image stays available even when the view has moved on.
				BitmapDrawable drawable = new BitmapDrawable(resources, BitmapFactory.decodeStream(in));
				ImageLoader.getInstance(imageView.getContext()).cache.put(assetPath, drawable);
				return drawable;
			}
			finally
			{
				// Closing in finally frees the asset stream whether decoding succeeds or throws.
				in.close();
			}
		}
		catch (IOException e)
		{
			// A missing or unreadable asset gives null, and onPostExecute then leaves the view
			// unchanged.
			e.printStackTrace();
			return null;
		}
	}

	@Override
	protected void onPostExecute(BitmapDrawable drawable)
	{
		if (drawable != null && assetPath.equals(imageView.getTag()))
		{
			imageView.setImageDrawable(drawable);
			// Clearing the tag marks the view as no longer waiting; the index test checks this on
			// every thumbnail.
			imageView.setTag(null);
		}
	}
}
