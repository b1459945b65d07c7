package br.com.bellalio.downloadlib;

/**
 * Classe auxiliar para aliases Strings. Strings devem ser
 * ordenados alfabeticamente.
 * 
 */
public final class DownloadLibValueResources {
	
	/**
	 * Aliases for string resource ids; the size is read with getString and parsed as a Long.
	 */
	public static final int downloadlib_header_hash_file = R.string.downloadlib_header_hash_file;
	public static final int downloadlib_size_default_file = R.string.downloadlib_size_default_file;
	
}
