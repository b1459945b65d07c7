package br.com.bellalio.downloadlib;

/**
 * Classe auxiliar para aliases Drawables.
 * 
 * Drawables devem ser ordenados alfabeticamente.
 * 
 */
public final class DownloadLibDrawableResources {

	/**
	 * Prefixed alias for this library's ic_notification_update drawable.
	 */
	public static final int downloadlib_ic_notification_update = br.com.bellalio.downloadlib.R.drawable.ic_notification_update;
	
}
