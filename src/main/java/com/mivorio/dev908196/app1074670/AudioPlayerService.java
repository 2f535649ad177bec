/*
 * A one-value enum whose Paused name travels in the audio broadcast.
 */
package com.mivorio.dev908196.app1074670;

/**
 * Holds the player states that InterstitialHelperBase.AudioServiceReceiver reads. This app plays
 * no audio.
 */
public final class AudioPlayerService
{
	public enum PlayerState
	{
		Paused
	}
}
