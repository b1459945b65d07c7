/*
 * Backs an expandable FAQ list in which each group row shows a question from the first list and
 * its single child row shows the answer at the same index in the second list. The group count is
 * the size of the question list, and every group reports exactly one child. Both row kinds are
 * inflated through the inflater passed to setInflater, which the constructor leaves null, so
 * setInflater must be called before the list asks for any view.
 */
package br.com.bellalio.appstore.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.bellalio.appstore.constants.Constants;
import br.com.bellalio.oi.apploader.R;

import java.util.ArrayList;

/**
 * Expandable list adapter with one answer row per question group.
 */
public class MyExpandableListAdapter extends BaseExpandableListAdapter {

	private Context context;
	private LayoutInflater inflater;
	private Activity activity;
	ArrayList<String> parentItem;
	ArrayList<String> childItem;

	/**
	 * Must run before the first getGroupView or getChildView call, since both inflate new rows
	 * through this inflater.
	 */
	public void setInflater(LayoutInflater inflater, Activity activity2) {
		this.inflater = inflater;
		this.activity = activity2;
	}

	public MyExpandableListAdapter(
			Context context,
			ArrayList<String> expandableListTitle,
			ArrayList<String> expandableListDetail) {
		this.context = context;
		this.parentItem = expandableListTitle;
		this.childItem = expandableListDetail;
	}

	@Override
	public int getGroupCount() {
		// For example, three questions give three groups, whatever the length of childItem.
		return this.parentItem.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Each question has one answer row, so getChildView reads childItem at the group's index,
		// and childItem must be at least as long as parentItem.
		return 1;
	}

	@Override
	public Object getGroup(int groupPosition) {
		// Returns the position itself, boxed as an Integer, not the question text.
		return groupPosition;
	}

	@Override
	public Object getChild(int groupPosition, int expandedListPosition) {
		return null;
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int expandedListPosition) {
		return 0;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}
	
	
	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		// A recycled row is reused when one is passed in; otherwise a new group layout is inflated
		// with no parent.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.appstore_comp_faqcustomizedlist_group, null);
		}
		
		ImageView faqImageQuest = (ImageView) convertView.findViewById(R.id.compFaqListItem_group_imageQuest);
		
		// The bullet is set on every call because a recycled row still carries the image from its
		// last group.
		if(!isExpanded)
			faqImageQuest.setImageResource(R.drawable.appstore_img_help_center_bullet_menu);
		else
			faqImageQuest.setImageResource(R.drawable.appstore_img_help_center_bullet_toggle_open);
		
		// Any help type resource value other than "customized", such as "normal", hides the
		// bullet.
		if(!convertView.getContext().getString(R.string.APPSTORE_HELP_TYPE).equals(Constants.APPSTORE_HELP_TYPE_CUSTOMIZED)){
			faqImageQuest.setVisibility(View.GONE);
			
		}
		
		TextView tv = (TextView) convertView.findViewById(R.id.compFaqListItem_group_textQuest);
		tv.setText(parentItem.get(groupPosition));
			

		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, final int expandedListPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.appstore_comp_faqcustomizedlist_row, null);
		}
		
		TextView tv = (TextView) convertView.findViewById(R.id.compFaqListItem_row_textAnswer);
		// expandedListPosition is not used because each group has only the one answer row.
		tv.setText(childItem.get(groupPosition));
		
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int expandedListPosition) {
		return true;
	}
	
	
}
