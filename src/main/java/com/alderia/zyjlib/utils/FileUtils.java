/*
 * Turns a Uri into a file path. A file Uri gives its path directly, and a content Uri is queried
 * for the media DATA column. Any other scheme, or a failed lookup, gives null.
 */
package com.alderia.zyjlib.utils;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * 文件工具
 */
public class FileUtils {

	/**
	 * 把 file:// 或 content:// 的 Uri 转成文件路径，取不到时返回 null
	 */
	public static String getPath(Context context, Uri uri) {
		if ("file".equalsIgnoreCase(uri.getScheme())) {
			return uri.getPath();
		}
		if ("content".equalsIgnoreCase(uri.getScheme())) {
			String[] projection = {MediaStore.MediaColumns.DATA};
			Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null);
			// query can return null; the finally block closes the cursor even when a value is
			// returned from inside the try.
			if (cursor != null) {
				try {
					int index = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
					// An index of -1 means the provider has no DATA column; moveToFirst fails when
					// there are no rows.
					if (index >= 0 && cursor.moveToFirst()) {
						return cursor.getString(index);
					}
				} finally {
					cursor.close();
				}
			}
		}
		return null;
	}
}
