package br.com.bellalio.resources;

/**
 * Classe auxiliar para aliases Dimens.
 * 
 * Dimens devem ser ordenadas alfabeticamente.
 * 
 */
public final class DimenResources {

	/**
	 * Alias for the widget library's spinner progress size.
	 */
	public static final int spinner_progress_size = br.com.bellalio.widgetlib.R.dimen.spinner_progress_size;

}
