package com.mivorio.dev908196.app1074670;

import android.content.Context;
import android.net.Uri;
import android.support.v4.content.FileProvider;

import java.io.File;

public final class FileProviderWrapper
{
	/**
	 * The content uri of a file under getFilesDir(), served by the manifest's FileProvider.
	 */
	public static Uri getUriForFile(Context context, String authority, File file)
	{
		return FileProvider.getUriForFile(context, authority, file);
	}
}
