/*
 * Image view for avatars. Round turns a decoded bitmap into a circular one, and getPicassoTarget
 * routes Picasso's placeholder, result or error drawable into any ImageView, applying round only
 * to loaded bitmaps. The target keeps no state besides the view it writes to.
 */
package br.com.bellalio.appstore.customviews;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

/**
 * Avatar image. Pictures loaded through getPicassoTarget are cropped to a circle.
 */
public class RoundedImageView extends ImageView {

	public RoundedImageView(Context context) {
		super(context);
	}

	public RoundedImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Picasso keeps targets weakly, so the caller must hold the returned one until the load ends.
	 */
	public static Target getPicassoTarget(final ImageView imageView) {
		return new Target() {

			@Override
			public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
				// Only a successful load is rounded. The placeholder and error drawables are shown
				// as they are.
				imageView.setImageBitmap(round(bitmap));
			}

			@Override
			public void onBitmapFailed(Drawable errorDrawable) {
				imageView.setImageDrawable(errorDrawable);
			}

			@Override
			public void onPrepareLoad(Drawable placeHolderDrawable) {
				imageView.setImageDrawable(placeHolderDrawable);
			}
		};
	}

	static Bitmap round(Bitmap bitmap) {
		// The output is a square whose side is the shorter edge. A 200x120 bitmap gives 120x120,
		// with a circle of radius 60 centred at (60, 60).
		int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
		Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		// The shader has no matrix, so the source is drawn from its top-left corner and the circle
		// keeps the left or top part of a non-square image.
		paint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
		float radius = size / 2f;
		new Canvas(output).drawCircle(radius, radius, radius, paint);
		return output;
	}
}
