/*
 * An empty Parcelable that writes nothing and reports no special contents; tests place instances
 * in InterstitialHelperBase.lastAudioItem.
 */
package com.mivorio.dev908196.app1074670;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The audio item that a Paused command carries. This app plays no audio, so it has no fields.
 */
public final class AudioItem implements Parcelable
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
