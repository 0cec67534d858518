/*
 * A Parcelable with no fields: writeToParcel writes nothing, and describeContents reports no
 * special contents such as file descriptors.
 */
package com.mivorio.dev337735.app650875;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An audio item as the audio service hands it on with a playback state.
 */
public class AudioItem implements Parcelable
{
	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
	}
}
