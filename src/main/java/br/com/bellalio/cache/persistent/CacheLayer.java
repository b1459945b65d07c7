/*
 * Contract for a string store read and written by key through an Android Context; both load and
 * save can fail with IOException.
 */
package br.com.bellalio.cache.persistent;

import android.content.Context;

import java.io.IOException;

public interface CacheLayer {

	String load(Context context, String key) throws IOException;
	void save(Context context, String key, String entry) throws IOException;
}
