package com.elvalio.itelmobiledialer.afilechooser;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

/** Resolves a picked file's URI to a path on the device. */
public final class FilePathUtil {
	private FilePathUtil() {
	}

	/**
	 * The path of a file:// URI, or the data column of a content:// one (a media document is
	 * looked up in the media store by its id). Null when the URI names no file.
	 */
	public static String getPath(Context context, Uri uri) {
		if ("file".equalsIgnoreCase(uri.getScheme())) {
			return uri.getPath();
		}
		if (!"content".equalsIgnoreCase(uri.getScheme())) {
			return null;
		}
		if (DocumentsContract.isDocumentUri(context, uri) && "com.android.providers.media.documents".equals(uri.getAuthority())) {
			String[] typeAndId = DocumentsContract.getDocumentId(uri).split(":");
			uri = ContentUris.withAppendedId(MediaStore.Files.getContentUri("external"), Long.parseLong(typeAndId[1]));
		}
		Cursor cursor = context.getContentResolver().query(uri, new String[] { MediaStore.MediaColumns.DATA }, null, null, null);
		if (cursor == null) {
			return null;
		}
		try {
			return cursor.moveToFirst() ? cursor.getString(0) : null;
		} finally {
			cursor.close();
		}
	}
}
