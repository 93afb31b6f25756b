/*
 * Feeds a list view with one row per ListPresetItem, showing each item's name in the
 * list_item_preset layout. The list given to the constructor is kept by reference, so callers
 * change it and then call notifyDataSetChanged, which also reconfigures the help button through
 * PreferenceManager. Rows are inflated once and then reused through a ViewHolder kept in each
 * view's tag.
 */
package com.meldavik.pelcomobile.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.meldavik.pelcomobile.CameraScreen;
import com.meldavik.pelcomobile.R;
import com.meldavik.pelcomobile.preference.PreferenceManager;
import com.meldavik.pelcomobile.utility.ListPresetItem;

import java.util.ArrayList;

public class ListPresetAdapter extends BaseAdapter {

	private LayoutInflater _inflater;
	private ArrayList<ListPresetItem> listPresetItems;

	/**
	 * Looks up the inflater once from the activity; the item list is stored as the same object the
	 * caller passed, not a copy.
	 */
	public ListPresetAdapter(Activity context,
			ArrayList<ListPresetItem> listViewItems) {
		_inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.listPresetItems = listViewItems;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public int getCount() {
		// The row count follows the live list size, so added or removed items show up on the next
		// refresh.
		return listPresetItems.size();
	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
		PreferenceManager.configureHelpButtonToShowInPull();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = _inflater.inflate(R.layout.list_item_preset, null);
			holder = new ViewHolder();
			holder._itemName = (TextView) convertView
					.findViewById(R.id.txtPresetName);
			convertView.setTag(holder);
			// Even positions get light_grey and odd ones grey_color, e.g. position 3 gives 3 % 2 =
			// 1, grey_color; this runs only when a view is first inflated.
			if (position % 2 == 0) {
				convertView.setBackgroundColor(CameraScreen.CONTEXT
						.getResources().getColor(R.color.light_grey));
			} else {
				convertView.setBackgroundColor(CameraScreen.CONTEXT
						.getResources().getColor(R.color.grey_color));
			}
		} else {
			// A recycled view already holds its ViewHolder in the tag, so findViewById is not
			// repeated.
			holder = (ViewHolder) convertView.getTag();
		}

		holder._itemName.setText(listPresetItems.get(position).name);
		return convertView;
	}

	private class ViewHolder {
		private TextView _itemName;
	}
}
