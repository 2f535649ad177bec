/*
 * A fixed switch that always keeps the set-as-wallpaper action available.
 */
package com.mivorio.dev908196.app1074670;

public final class PermissionHelper
{
	/**
	 * Whether the set-as-wallpaper action is switched off for this app. This app offers it.
	 */
	public static boolean isRestricted()
	{
		return false;
	}
}
