/*
 * A single-method interface, so a lambda can implement it.
 */
package com.mivorio.dev337735.app650875;

/**
 * Told of a tap on the photo at a grid position.
 */
public interface PhotoClickListener
{
	void onPhotoClick(int position);
}
