/*
 * Adds only a package-visible field for a selection applied later; the two-argument constructor
 * lets layouts inflate the pager.
 */
package com.mivorio.dev337735.app650875;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The viewer's pager.
 */
public class PhotoViewPager extends ViewPager
{
	/**
	 * A page selection not yet made; cleared when a page is selected.
	 */
	Integer pendingSelection = null;

	public PhotoViewPager(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}
}
