// Replacement for CommonsWare's cwac-endless EndlessAdapter, which no registry serves: it wraps a
// list adapter and, when the list reaches its end, loads the next page. The loading runs through
// com.dralafen.loader: the app's CacheLoadTask and the CachedDataSource it names.
package com.commonsware.cwac.endless;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

import com.dralafen.loader.CachedDataSource;

public abstract class EndlessAdapter extends CachedDataSource {

    private final ListAdapter wrapped;

    private final Context context;

    private final int pendingResource;

    public EndlessAdapter(Context context, ListAdapter wrapped, int pendingResource) {
        this.context = context;
        this.wrapped = wrapped;
        this.pendingResource = pendingResource;
        wrapped.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onInvalidated() {
                notifyDataSetInvalidated();
            }
        });
    }

    protected ListAdapter getWrappedAdapter() {
        return wrapped;
    }

    /** One more row than the wrapped adapter, the pending one, while more may follow. */
    @Override
    public int getCount() {
        return isKeepOnAppending() ? wrapped.getCount() + 1 : wrapped.getCount();
    }

    /** Null for the pending row. */
    @Override
    public Object getItem(int position) {
        return position >= wrapped.getCount() ? null : wrapped.getItem(position);
    }

    @Override
    public long getItemId(int position) {
        return position >= wrapped.getCount() ? -1 : wrapped.getItemId(position);
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        return position < wrapped.getCount() && wrapped.isEnabled(position);
    }

    @Override
    public int getViewTypeCount() {
        return wrapped.getViewTypeCount() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        return position == wrapped.getCount() ? IGNORE_ITEM_VIEW_TYPE : wrapped.getItemViewType(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (position == wrapped.getCount() && isKeepOnAppending()) {
            return getPendingRow(parent);
        }
        return wrapped.getView(position, convertView, parent);
    }

    @Override
    protected View getPendingView(ViewGroup parent) {
        return LayoutInflater.from(context).inflate(pendingResource, parent, false);
    }
}
