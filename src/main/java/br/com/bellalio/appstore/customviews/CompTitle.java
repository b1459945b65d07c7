/*
 * Builds a title with an underline from XML. The constructors that take attributes inflate
 * appstore_comp_title into this layout, then apply the text, the text appearance and the line
 * background read from the CompTitle styleable. The context-only constructor inflates nothing, so
 * it has no title or line.
 */
package br.com.bellalio.appstore.customviews;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.com.bellalio.oi.apploader.R;

import java.util.HashMap;
import java.util.Map;

public class CompTitle extends LinearLayout {

	public static Map<String, Typeface> typefaceCache = new HashMap<String, Typeface>();

	public CompTitle(Context context) {
		super(context);
	}

	public CompTitle(Context context, AttributeSet attrs) {
		super(context, attrs);

		configureView(context, attrs);
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public CompTitle(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		configureView(context, attrs);
	}

	private void configureView(Context context, AttributeSet attrs) {

		View layout = LayoutInflater.from(context).inflate(
				R.layout.appstore_comp_title, this, true);

		TypedArray a = context.obtainStyledAttributes(attrs,
				br.com.bellalio.appstore.R.styleable.CompTitle);

		// 0: text, 1: text appearance, 2: line background
		String title = a.getString(0);
		// Index 2 may hold either a resource or a plain color. The color is read only when no
		// resource id is found.
		int styleBackground = a.getResourceId(2, 0);

		int styleTitle = a.getResourceId(1, 0);
		int color = 0;

		if (styleBackground == 0) {
			color = a.getColor(2, 0);
		}

		TextView txtTitle = (TextView) layout
				.findViewById(R.id.compTitle_textTitle);

		txtTitle.setText(title);
		

		if (styleTitle != 0) {

			txtTitle.setTextAppearance(context, styleTitle);
		}

		View viewLine = layout.findViewById(R.id.compTitle_line);

		// A background resource takes precedence over a color. A color of 0 leaves the line's
		// background unchanged.
		if (styleBackground != 0) {
			viewLine.setBackgroundResource(styleBackground);
		} else if (color != 0) {

			viewLine.setBackgroundColor(color);
		}
	}

}
