/*
 * Pager adapter that shows one full-screen screenshot per page, loading each image with Picasso
 * while a centered spinner shows. Each page is built anew in instantiateItem and removed in
 * destroyItem, so no page views are reused. The state hooks are empty, so no pager state is saved
 * or restored.
 */
package br.com.bellalio.appstore.gallery;

import android.app.Activity;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import br.com.bellalio.log.AppLog;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.List;

public class GalleryPagerAdapter extends PagerAdapter {
    private List<String> screenshots;
    private Activity activity;

    private static final String TAG = GalleryPagerAdapter.class.getSimpleName();

    public GalleryPagerAdapter(Activity activity, List<String> screenshots) {
        this.activity = activity;
        this.screenshots = screenshots;
    }

    @Override
    public int getCount() {
        return this.screenshots.size();
    }

    @Override
    public Object instantiateItem(View collection, int position) {

        // The screen size sets both the page size and the image height asked for in the URL.
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);

        RelativeLayout layout = new RelativeLayout(activity);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(dm.widthPixels, dm.heightPixels);
        layoutParams.gravity = Gravity.CENTER;

        layout.setLayoutParams(layoutParams);

        final ProgressBar bar = new ProgressBar(activity);
        RelativeLayout.LayoutParams wrapContentParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        bar.setLayoutParams(wrapContentParams);
        // The rule is added after the params are attached, which still takes effect because the
        // bar holds this same params object.
        wrapContentParams.addRule(RelativeLayout.CENTER_IN_PARENT);

        final ImageView imgView = new ImageView(activity);
        imgView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

        RelativeLayout.LayoutParams imgParams = new RelativeLayout.LayoutParams(dm.widthPixels, dm.heightPixels);
        imgView.setLayoutParams(imgParams);

        ((ViewPager) collection).addView(layout, 0);

        // Adds a height hint, e.g. a 1920-pixel-tall screen appends "&size=1920h". The hint is
        // joined with an ampersand, so it expects the stored URL to already have a query part.
        String imageUrl = this.screenshots.get(position)+"&size="+dm.heightPixels+"h";

        AppLog.logFeatureDebug(TAG, "LOG_IMAGES", "imageUrl: "+imageUrl);

        // skipMemoryCache keeps these large full-screen bitmaps out of Picasso's memory cache. On
        // success the spinner is hidden; on error it stays visible.
        Picasso.with(activity.getApplicationContext()).
                load(imageUrl).
                skipMemoryCache().
                into(imgView, new Callback() {
                    @Override
                    public void onSuccess() {
                        bar.setVisibility(View.INVISIBLE);
                    }

                    @Override
                    public void onError() {

                    }
                });

        // The bar is added before the image, so the image draws above it once loaded.
        layout.addView(bar);
        layout.addView(imgView);

        return layout;
    }

    @Override
    public void destroyItem(View container, int position, Object object) {
        ((ViewPager) container).removeView((ViewGroup) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The page object from instantiateItem is the layout itself, so the match is by identity.
        return view == ((ViewGroup) object);
    }

    @Override
    public void finishUpdate(View container) {
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
    }

    /**
     * Returning null leaves the pager nothing to keep for this adapter across state saves.
     */
    @Override
    public Parcelable saveState() {
        return null;
    }

    @Override
    public void startUpdate(View container) {
    }
}
