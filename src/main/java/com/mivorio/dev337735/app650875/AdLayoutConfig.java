/*
 * Names the places a banner can take; CONTENT is the only one.
 */
package com.mivorio.dev337735.app650875;

/**
 * Where a banner sits on a screen.
 */
public class AdLayoutConfig
{
	public enum Placement
	{
		CONTENT
	}
}
