// Stand-in for salvage's RecyclingPagerAdapter, which AutoScrollPagerAdapter extends and no
// registry serves: a PagerAdapter whose pages are views, built by getView and handed back for
// reuse as convertView once the pager drops them.
package com.jakewharton.salvage;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayDeque;
import java.util.Deque;

public abstract class RecyclingPagerAdapter extends PagerAdapter {

    private final Deque<View> scrapViews = new ArrayDeque<View>();

    public RecyclingPagerAdapter() {
    }

    public abstract View getView(int position, View convertView, ViewGroup container);

    @Override
    public final Object instantiateItem(ViewGroup container, int position) {
        View view = getView(position, scrapViews.poll(), container);
        // A subclass may hand out one view for several positions: it moves to the new one.
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        container.addView(view);
        return view;
    }

    @Override
    public final void destroyItem(ViewGroup container, int position, Object object) {
        View view = (View) object;
        container.removeView(view);
        scrapViews.push(view);
    }

    @Override
    public final boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
