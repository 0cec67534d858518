/*
 * Guards against recycled views by comparing the view's tag with the awaited path. After a match
 * the tag is cleared, so a later callback for the same path no longer matches.
 */
package com.mivorio.dev337735.app650875;

import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

/**
 * Sets a loaded image on its view, unless the view now waits for another path (its tag).
 */
public class ImageCallback
{
	private final ImageView view;
	private final String assetPath;

	public ImageCallback(ImageView view, String assetPath)
	{
		this.view = view;
		this.assetPath = assetPath;
	}

	public void onImageLoaded(BitmapDrawable image)
	{
		if (assetPath.equals(view.getTag()))
		{
			view.setImageDrawable(image);
			view.setTag(null);
		}
	}
}
