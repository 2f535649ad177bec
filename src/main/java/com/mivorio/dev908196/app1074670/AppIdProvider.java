/*
 * Reads the app's numeric id from the characters after the last ".app" in the package name.
 */
package com.mivorio.dev908196.app1074670;

import android.content.Context;

public final class AppIdProvider
{
	/**
	 * The app's numeric id, carried by its package name: "...app1074670" gives 1074670.
	 */
	public static int getId(Context context)
	{
		String packageName = context.getPackageName();
		// The +4 skips the four characters of ".app"; anything but digits after it makes parseInt
		// throw NumberFormatException.
		return Integer.parseInt(packageName.substring(packageName.lastIndexOf(".app") + 4));
	}
}
