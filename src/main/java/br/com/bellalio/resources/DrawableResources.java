package br.com.bellalio.resources;

/**
 * Classe auxiliar para aliases Drawables.
 * 
 * Drawables devem ser ordenados alfabeticamente.
 * 
 */
public final class DrawableResources {
	
	
	
	public static final int scd_loading_dentro = br.com.bellalio.widgetlib.R.drawable.scd_loading_dentro;
	public static final int scd_loading_fora = br.com.bellalio.widgetlib.R.drawable.scd_loading_fora;
	
	/**
	 * The public name differs from the resource, which is ic_launcher in the widget library.
	 */
	public static final int scd_ic_launcher = br.com.bellalio.widgetlib.R.drawable.ic_launcher;

}
