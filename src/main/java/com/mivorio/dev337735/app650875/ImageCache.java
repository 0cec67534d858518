/*
 * Keeps one process-wide loader bound to the application context. loadImage answers from an LRU
 * cache, or it queues a decode of the asset on a single worker thread. That worker puts the
 * drawable in the cache before it posts the callback to the main looper. Each request for a path
 * not yet cached queues its own decode.
 */
package com.mivorio.dev337735.app650875;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.util.LruCache;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads asset images off the main thread and keeps them in a memory cache.
 */
public class ImageCache
{
	private static ImageCache instance = null;

	private final Context context;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	/**
	 * One worker thread, so loads run one at a time in request order.
	 */
	private final ExecutorService executor = Executors.newSingleThreadExecutor();
	private final LruCache<String, BitmapDrawable> cache;

	public static synchronized ImageCache getInstance(Context context)
	{
		// The application context is kept rather than the caller's, so the singleton holds no
		// screen.
		if (instance == null)
			instance = new ImageCache(context.getApplicationContext());
		return instance;
	}

	private ImageCache(Context context)
	{
		this.context = context;
		// An eighth of the heap, counted in kilobytes
		cache = new LruCache<String, BitmapDrawable>((int)(Runtime.getRuntime().maxMemory() / 1024 / 8))
		{
			@Override
			protected int sizeOf(String key, BitmapDrawable value)
			{
				// Entries are counted in kilobytes to match the capacity: a 96 by 96 ARGB_8888
				// bitmap is 36,864 bytes, counted as 36.
				return value.getBitmap().getByteCount() / 1024;
			}
		};
	}

	/**
	 * Returns the cached image, or null after starting a load that hands the image to the
	 * callback on the main thread. An asset that can't be read is not handed on.
	 */
	public BitmapDrawable loadImage(final String assetPath, final ImageCallback callback)
	{
		// On a hit the image comes back at once and the callback is never called, so callers must
		// handle both the return value and the callback.
		BitmapDrawable cached = cache.get(assetPath);
		if (cached != null)
			return cached;
		executor.execute(new Runnable()
		{
			@Override
			public void run()
			{
				Bitmap bitmap = null;
				try
				{
					InputStream is = context.getAssets().open(assetPath);
					bitmap = BitmapFactory.decodeStream(is);
					is.close();
				}
				catch (IOException e)
				{
					e.printStackTrace();
				}
				if (bitmap == null)
					return;
				final BitmapDrawable image = new BitmapDrawable(context.getResources(), bitmap);
				cache.put(assetPath, image);
				mainHandler.post(new Runnable()
				{
					@Override
					public void run()
					{
						callback.onImageLoaded(image);
					}
				});
			}
		});
		return null;
	}
}
