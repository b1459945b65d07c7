/*
 * Re-exports the widget library's SpinnerCountdown styleable. The array lists the attribute ids,
 * and each index constant gives that attribute's position in a TypedArray obtained with the array.
 */
package br.com.bellalio.resources;

/**
 * Classe auxiliar para aliases Styleable.
 * 
 */
public final class StyleableResources {
	
	public static final int[] SpinnerCountdown = br.com.bellalio.widgetlib.R.styleable.SpinnerCountdown;
	
	public static final int SpinnerCountdown_progress = br.com.bellalio.widgetlib.R.styleable.SpinnerCountdown_progress;
	public static final int SpinnerCountdown_max = br.com.bellalio.widgetlib.R.styleable.SpinnerCountdown_max;
	public static final int SpinnerCountdown_circleColor = br.com.bellalio.widgetlib.R.styleable.SpinnerCountdown_circleColor;
	public static final int SpinnerCountdown_progressColor = br.com.bellalio.widgetlib.R.styleable.SpinnerCountdown_progressColor;

}
