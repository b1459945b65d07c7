package br.com.bellalio.resources;

/**
 * Classe auxiliar para aliases Color.
 * 
 * Cores devem ser ordenados alfabeticamente.
 * 
 */
public final class ColorResources {
	
	/**
	 * Alias so code here can use the widget library's colors without its R class.
	 */
	public static final int default_circle_color = br.com.bellalio.widgetlib.R.color.default_circle_color;
	public static final int default_progress_color = br.com.bellalio.widgetlib.R.color.default_progress_color;

}
