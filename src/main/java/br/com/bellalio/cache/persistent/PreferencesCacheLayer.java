/*
 * Stores and reads cache entries through CacheFiles. It prefixes each key with "cacheLayer", so a
 * save and a later load of the same key reach the same file.
 */
package br.com.bellalio.cache.persistent;

import android.content.Context;

import br.com.bellalio.cache.keys.CacheFiles;

import java.io.IOException;

public class PreferencesCacheLayer implements CacheLayer {

	@Override
	public void save(Context context, String key, String entry) throws IOException {
		CacheFiles.writeFile(context, "cacheLayer"+ key, entry);
	}

	@Override
	public String load(Context context, String key) throws IOException {
		return CacheFiles.readFile(context, "cacheLayer"+ key);
	}
}
