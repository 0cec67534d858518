/*
 * Holds the state enum; the tests send its constant names as string extras.
 */
package com.mivorio.dev337735.app650875;

/**
 * Playback states that the audio service broadcasts.
 */
public class AudioPlaybackInfo
{
	public enum PlaybackState
	{
		Playing,
		Paused
	}
}
