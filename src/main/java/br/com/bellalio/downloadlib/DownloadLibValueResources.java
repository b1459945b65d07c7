package br.com.bellalio.downloadlib;

/**
 * Classe auxiliar para aliases Strings. Strings devem ser
 * ordenados alfabeticamente.
 * 
 */
public final class DownloadLibValueResources {
	
	/**
	 * Alias for a string resource id. The next alias is an integer resource, read with getInteger.
	 */
	public static final int downloadlib_header_hash_file = R.string.downloadlib_header_hash_file;
	public static final int downloadlib_size_default_file = R.integer.downloadlib_size_default_file;
	
}
