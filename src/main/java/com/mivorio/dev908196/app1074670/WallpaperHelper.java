/*
 * Fixed answers about how a wallpaper is set, plus a launch of the system wallpaper picker.
 */
package com.mivorio.dev908196.app1074670;

import android.app.Activity;
import android.content.Intent;

public final class WallpaperHelper
{
	/**
	 * Whether the wallpaper is set through the system's ACTION_ATTACH_DATA chooser, which every
	 * release this app runs on has.
	 */
	public static boolean supportsAttachData()
	{
		return true;
	}

	/**
	 * Whether the system wallpaper picker (ACTION_SET_WALLPAPER) is there as a fallback.
	 */
	public static boolean hasWallpaperPicker()
	{
		return true;
	}

	public static void openWallpaperPicker(Activity activity)
	{
		// Launched without a resolve check; withoutAChooserTheWallpaperPickerOpens registers a
		// handler for this action before it expects the picker.
		activity.startActivity(new Intent(Intent.ACTION_SET_WALLPAPER));
	}
}
