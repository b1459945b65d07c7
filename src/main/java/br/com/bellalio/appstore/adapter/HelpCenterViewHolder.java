package br.com.bellalio.appstore.adapter;

import android.widget.TextView;

/**
 * Holds the two text views of a help center row.
 */
class HelpCenterViewHolder {

	TextView textTitle;

	TextView textExtra;

}
