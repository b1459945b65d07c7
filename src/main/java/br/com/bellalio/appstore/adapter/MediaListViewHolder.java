package br.com.bellalio.appstore.adapter;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

/**
 * Caches the views of one media list row so recycled rows skip lookups.
 */
class MediaListViewHolder {

	ImageView icon;

	TextView textDeveloperName;

	TextView textMediaName;

	ImageView imgAction;

	Button btnAction;

	RatingBar rating;

}
