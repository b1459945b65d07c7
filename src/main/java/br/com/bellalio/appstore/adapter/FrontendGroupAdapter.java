/*
 * Serves a spinner with frontend groups, each shown as a name and a flag. Every call inflates a
 * fresh view from one of two layout ids supplied by the caller. The list is fixed when the adapter
 * is built.
 */
package br.com.bellalio.appstore.adapter;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import br.com.bellalio.appstore.AppStoreApplication;
import br.com.bellalio.oi.apploader.R;

import java.util.ArrayList;
import java.util.List;

public class FrontendGroupAdapter implements SpinnerAdapter {

	private static final int SIMPLE_DROP_DOWN_VIEW = 1;
	private static final int SIMPLE_VIEW = 0;

	private List<FrontendGroupAdapterObject> mFrontendGroups;
	private LayoutInflater mLayoutInflater;

	private int mSpinnerDropdownView, mSpinnerSimpleView;

	/**
	 * A null list becomes an empty one. viewList needs at least two layout ids: index 0 for the
	 * closed spinner and index 1 for the drop-down, as in (groups, closedLayout, dropDownLayout).
	 * Fewer ids throw IllegalArgumentException.
	 */
	public FrontendGroupAdapter(final List<FrontendGroupAdapterObject> frontendGroups, final int... viewList) {
		this.mFrontendGroups = frontendGroups == null ? new ArrayList<FrontendGroupAdapterObject>() : frontendGroups;

		this.mLayoutInflater = (LayoutInflater) AppStoreApplication.getInstance().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);

		if (viewList.length < 2) {
			throw new IllegalArgumentException("You should provide the views needed by the Spinner Adapter");
		}

		this.mSpinnerSimpleView = viewList[SIMPLE_VIEW];
		this.mSpinnerDropdownView = viewList[SIMPLE_DROP_DOWN_VIEW];
	}

	@Override
	public View getDropDownView(final int position, final View convertView, final ViewGroup parent) {
		// convertView is ignored, so each call inflates a new row. Both layouts must contain the
		// country name and flag ids.
		final View dropDownView = mLayoutInflater.inflate(this.mSpinnerDropdownView, null);

		TextView name = (TextView) dropDownView.findViewById(R.id.appstore_group_selection_country_name);
		ImageView flag = (ImageView) dropDownView.findViewById(R.id.appstore_group_selection_country_flag);

		name.setText(this.mFrontendGroups.get(position).getName());
		flag.setImageResource(this.mFrontendGroups.get(position).getFlagResId());

		return dropDownView;
	}

	/**
	 * Observers are never registered, so the spinner is not told of changes to the list after
	 * construction.
	 */
	@Override
	public void registerDataSetObserver(DataSetObserver observer) {
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
	}

	@Override
	public int getCount() {
		return this.mFrontendGroups.size();
	}

	@Override
	public FrontendGroupAdapterObject getItem(int position) {
		return this.mFrontendGroups.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions and hasStableIds is false, so an id holds only while the list is
		// unchanged.
		return position;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final View dropDownView = mLayoutInflater.inflate(this.mSpinnerSimpleView, null);

		TextView country = (TextView) dropDownView.findViewById(R.id.appstore_group_selection_country_name);
		ImageView flag = (ImageView) dropDownView.findViewById(R.id.appstore_group_selection_country_flag);

		country.setText(this.mFrontendGroups.get(position).getName());
		flag.setImageResource(this.mFrontendGroups.get(position).getFlagResId());

		return dropDownView;
	}

	@Override
	public int getItemViewType(int position) {
		// Matches getViewTypeCount: every row shares the one view type.
		return 0;
	}

	@Override
	public int getViewTypeCount() {
		return 1;
	}

	@Override
	public boolean isEmpty() {
		return this.mFrontendGroups.isEmpty();
	}
}
