/*
 * Binds media items to list rows. For each row it shows the name and developer, a support marker
 * or an action button, a rating and an icon loaded with Picasso. The button label depends on
 * price, installed version and any downloaded file. A tap on the button is handed to
 * ButtonClickListener.
 */
package br.com.bellalio.appstore.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import br.com.bellalio.appstore.model.MediaBean;
import br.com.bellalio.appstore.util.DownloadUtil;
import br.com.bellalio.cache.keys.AndroidVersionUtils;
import br.com.bellalio.cache.keys.StkAppChecker;
import br.com.bellalio.oi.apploader.R;

import com.squareup.picasso.Picasso;

import java.util.List;

public class MediaListAdapter extends ArrayAdapter<MediaBean> {

	Activity activity;

	private LayoutInflater layoutInflater;

	@SuppressLint("NewApi")
	public MediaListAdapter(List<MediaBean> list, final Activity context) {
		super(context, 0);
		this.activity = context;
		layoutInflater = LayoutInflater.from(context);

		if (!AndroidVersionUtils.isLegacyAndroid()) {
			this.addAll(list);
		} else {
			for (int i = 0; i < list.size(); i++) {
				this.add(list.get(i));
			}
		}
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		MediaListViewHolder holder;

		if (convertView == null) {

			convertView = layoutInflater.inflate(R.layout.appstore_comp_medialist_item, null);

			holder = new MediaListViewHolder();

			holder.icon = (ImageView) convertView.findViewById(R.id.compMediaListItem_imageIcon);
			holder.textDeveloperName = (TextView) convertView.findViewById(R.id.compMediaListItem_textDeveloperName);
			holder.textMediaName = (TextView) convertView.findViewById(R.id.compMediaListItem_textMediaName);
			holder.imgAction = (ImageView) convertView.findViewById(R.id.compMediaListItem_imageAction);
			holder.btnAction = (Button) convertView.findViewById(R.id.compMediaListItem_textAction);
			holder.rating = (RatingBar) convertView.findViewById(R.id.compMediaListItem_rating);

			// Every touch on the rating is consumed, so the bar only displays a value. Making it
			// non-focusable keeps it from taking focus from the row.
			holder.rating.setOnTouchListener(new RatingTouchListener(this));
			holder.rating.setFocusable(false);

			convertView.setTag(holder);

		} else {
			holder = (MediaListViewHolder) convertView.getTag();
		}

		final MediaBean item = getItem(position);

		configMediaAndDeveloperNames(holder, item);

		configSupport(holder, item);

		// The installed version code of the item's package drives the Update label in
		// configButtonText.
		final int versionCode = StkAppChecker.getAppVersionCode(this.activity, item.appPackageName);

		configButtonText(holder, item, versionCode);

		configRating(holder, item);

		// Set again on every bind so a recycled row acts on its current item.
		configureClickActionFor(holder.btnAction, item);

		// resize uses the icon's layout width and height, so both must be fixed positive pixel
		// sizes.
		Picasso.with(this.activity).load(item.previewUrl).placeholder(R.drawable.appstore_ic_placeholder)
				.resize(holder.icon.getLayoutParams().width, holder.icon.getLayoutParams().height).into(holder.icon);

		return convertView;
	}

	private void configRating(MediaListViewHolder holder, MediaBean item) {
		// A rating of exactly 0 counts as no rating. INVISIBLE keeps the bar's space so rows line
		// up.
		if (!isRatingEmpty(item.ratingAvg)) {
			holder.rating.setVisibility(View.VISIBLE);
			holder.rating.setRating(item.ratingAvg);
		} else {
			holder.rating.setVisibility(View.INVISIBLE);
		}
	}

	private boolean isRatingEmpty(final float ratingAvg) {
		return ratingAvg == 0.0f;
	}

	private void configMediaAndDeveloperNames(final MediaListViewHolder holder, final MediaBean item) {
		holder.textMediaName.setText(item.name);

		if (item.owner != null) {
			// Every occurrence of the prefix is removed, so "AppStore_Foo" is shown as "Foo".
			holder.textDeveloperName.setText(item.owner.replace("AppStore_", ""));
		} else {
			holder.textDeveloperName.setText(item.owner);
		}

	}

	private void configSupport(final MediaListViewHolder holder, final MediaBean item) {
		// Unsupported media show the image in place of the action button.
		if (!item.getSupports()) {
			holder.imgAction.setVisibility(View.VISIBLE);
			holder.btnAction.setVisibility(View.GONE);
		} else {
			holder.imgAction.setVisibility(View.GONE);
			holder.btnAction.setVisibility(View.VISIBLE);
		}
	}

	private void configButtonText(final MediaListViewHolder holder, final MediaBean item,
			final int installAppversionCode) {
		// Download is the default label, and free apps always keep it. For paid apps, Update takes
		// precedence, then Open if installed, then Install if the versioned file is already
		// downloaded.
		holder.btnAction.setText(R.string.appstore_button_textDownload);

		if (item.isPaidApp()) {
			if (item.hasUpdate(installAppversionCode)) {
				holder.btnAction.setText(R.string.appstore_button_textUpdate);
			} else if (item.isInstalled) {
				holder.btnAction.setText(R.string.appstore_button_textOpen);
			} else {
				if (DownloadUtil.fileExists(activity.getApplicationContext(), item.getNameWithVersion())) {
					holder.btnAction.setText(R.string.appstore_button_textInstall);
				}
			}
		}
	}

	private void configureClickActionFor(final View btnAction, final MediaBean item) {
		btnAction.setOnClickListener(new ButtonClickListener(this, item));
	}

}
