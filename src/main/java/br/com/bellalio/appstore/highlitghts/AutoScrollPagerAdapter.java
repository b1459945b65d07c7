/*
 * Supplies highlight banner views to an auto-scrolling pager, optionally as an endless loop. Each
 * banner is built by HighLightsLoader.createItem and cached, one view per list item.
 */
package br.com.bellalio.appstore.highlitghts;

import android.view.View;
import android.view.ViewGroup;

import br.com.bellalio.appstore.model.HighLightJsonLoader;

import com.jakewharton.salvage.RecyclingPagerAdapter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

class AutoScrollPagerAdapter extends RecyclingPagerAdapter {
    final HighLightsLoader highLightsLoader;
    private List<HighLightJsonLoader.Item> list;
    private boolean isInfiniteLoop;
    /**
     * Keyed by list index. getView returns the same view for every pager position that maps to
     * that index, and never uses the recycled view argument.
     */
    private Map<Integer, ViewGroup> mHolder;

    public AutoScrollPagerAdapter(HighLightsLoader highLightsLoader, List list) {
        super();
        this.highLightsLoader = highLightsLoader;
        this.list = list;
        this.isInfiniteLoop = false;
        mHolder = new HashMap<Integer, ViewGroup>(list.size());
    }

    @Override
    public int getCount() {
        // In loop mode the count is Integer.MAX_VALUE, so the pager can move far in either
        // direction from a middle start.
        return isInfiniteLoop ? Integer.MAX_VALUE : list.size();
    }

    /**
     * Maps a pager position to an index in the item list.
     */
    private int getPosition(int position) {
        // With 4 items, position 1073741821 maps to index 1. An empty list in loop mode makes the
        // modulo throw ArithmeticException.
        return isInfiniteLoop ? position % list.size() : position;
    }

    @Override
    public View getView(int position, View recycleView, ViewGroup container) {
        ViewGroup view = mHolder.get(getPosition(position));
        if (view == null) {
            view = highLightsLoader.createItem(list.get(getPosition(position)));
            mHolder.put(getPosition(position), view);
        }
        return mHolder.get(getPosition(position));
    }

    public boolean isInfiniteLoop() {
        return isInfiniteLoop;
    }

    public AutoScrollPagerAdapter setInfiniteLoop(boolean isInfiniteLoop) {
        this.isInfiniteLoop = isInfiniteLoop;
        return this;
    }
}
