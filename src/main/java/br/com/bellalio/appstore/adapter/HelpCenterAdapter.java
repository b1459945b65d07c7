/*
 * Lists help center entries as an uppercase title with an optional extra line, reusing rows
 * through HelpCenterViewHolder. The items are added to the ArrayAdapter for its count and also
 * kept in listHelpCenterItems, which getView reads. The two copies must therefore stay in the same
 * order.
 */
package br.com.bellalio.appstore.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import br.com.bellalio.appstore.AppStoreApplication;
import br.com.bellalio.appstore.model.HelpCenterItemBean;
import br.com.bellalio.cache.keys.AndroidVersionUtils;
import br.com.bellalio.oi.apploader.R;

import java.util.List;

/**
 * Adapter for the help center list
 */
public class HelpCenterAdapter extends ArrayAdapter<HelpCenterItemBean> {

	private LayoutInflater layoutInflater;

	/**
	 * getView reads from this list rather than from the ArrayAdapter's storage.
	 */
	private List<HelpCenterItemBean> listHelpCenterItems;

	/**
	 * Ids of the title and extra TextViews inside the row layout.
	 */
	private int mTextTitleId, mTextExtraId;

	public HelpCenterAdapter(final List<HelpCenterItemBean> list, final int textTitleId, final int textExtraId) {
		super(AppStoreApplication.getInstance(), 0);
		this.listHelpCenterItems = list;
		this.mTextTitleId = textTitleId;
		this.mTextExtraId = textExtraId;

		layoutInflater = (LayoutInflater) AppStoreApplication.getInstance().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);

		// When isLegacyAndroid reports true, items are added one at a time rather than through
		// addAll.
		if (!AndroidVersionUtils.isLegacyAndroid()) {
			this.addAll(this.listHelpCenterItems);
		} else {
			for (int i = 0; i < listHelpCenterItems.size(); i++) {
				this.add(this.listHelpCenterItems.get(i));
			}
		}

	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		HelpCenterViewHolder holder;

		// A row is inflated and its views looked up only once; recycled rows take their holder
		// from the tag.
		if (convertView == null) {

			convertView = layoutInflater.inflate(R.layout.appstore_comp_helpcenterlist_item, null);

			holder = new HelpCenterViewHolder();

			holder.textTitle = (TextView) convertView.findViewById(this.mTextTitleId);
			holder.textExtra = (TextView) convertView.findViewById(this.mTextExtraId);

			convertView.setTag(holder);

		} else {
			holder = (HelpCenterViewHolder) convertView.getTag();
		}

		// textTitle must be non-null, since it is uppercased here.
		holder.textTitle.setText(listHelpCenterItems.get(position).textTitle.toUpperCase());

		// Rows are recycled, so visibility is reset on every bind. A null extra hides the line,
		// leaving no gap.
		if (listHelpCenterItems.get(position).textExtra != null) {
			holder.textExtra.setVisibility(View.VISIBLE);
			holder.textExtra.setText(listHelpCenterItems.get(position).textExtra);
		} else {
			holder.textExtra.setVisibility(View.GONE);
		}

		return convertView;
	}

}
