package com.mivorio.dev337735.app650875;

import android.content.Context;
import android.net.Uri;
import android.support.v4.content.FileProvider;

import java.io.File;

/**
 * Content uris for the app's files, through the support library's FileProvider.
 */
public final class FileProviderWrapper
{
	public static Uri getUriForFile(Context context, String authority, File file)
	{
		return FileProvider.getUriForFile(context, authority, file);
	}
}
