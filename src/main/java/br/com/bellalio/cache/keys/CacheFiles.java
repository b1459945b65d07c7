/*
 * Reads and writes strings in the app's private files directory, and deletes files there whose
 * names contain "cacheLayer". A write replaces the file's whole content, and a read rebuilds the
 * text line by line.
 */
package br.com.bellalio.cache.keys;

import android.content.Context;

import br.com.bellalio.log.AppLog;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class CacheFiles {

	private static final String TAG = CacheFiles.class.getSimpleName();

	public static void writeFile(Context context, String fileName, String value) throws IOException {

		FileOutputStream outputStream;

		outputStream = context.openFileOutput(fileName, Context.MODE_PRIVATE);
		// MODE_PRIVATE does not append, so an existing file with this name is overwritten.
		outputStream.write(value.getBytes());
		outputStream.close();

	}

	public static String readFile(Context context, String fileName) throws IOException {

		return readStream(context, context.openFileInput(fileName));

	}

	public static String readStream(Context context, InputStream inputStream) throws IOException {

		String s;

		BufferedReader br = new BufferedReader(new InputStreamReader(inputStream));

		StringBuilder stringBuilder = new StringBuilder();
		// Each line is appended with a newline, so the result always ends with one. Writing "a\nb"
		// reads back as "a\nb\n", and an empty file gives an empty string.
		while ((s = br.readLine()) != null) {
			stringBuilder.append(s + "\n");
		}

		inputStream.close();
		return stringBuilder.toString();
	}

	public static void clearCacheFiles(Context context) {
		File files = context.getFilesDir();

		if (files.exists()) {
			File[] listFiles = files.listFiles();

			for (File file : listFiles) {
				// Matching is a substring test on the name, so any file with cacheLayer anywhere
				// in its name is removed.
				if (file.getName().contains("cacheLayer")) {
					file.delete();
					AppLog.logDebug(TAG, "**************** File: " + file.getAbsolutePath() + " DELETED *******************");
				}

			}

		}

	}

}
