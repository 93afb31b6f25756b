/*
 * Shows a fixed three-entry menu of Home Preset, Presets and Patterns, using the same row layout
 * and striping as the preset list. The entries come from a constant array, so the count is always
 * three. notifyDataSetChanged still reconfigures the help button through PreferenceManager, and
 * rows are recycled through a ViewHolder kept in each view's tag.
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

public class ListPresetHomeAdapter extends BaseAdapter {

	/**
	 * Array order sets the row positions: 0 is Home Preset, 1 is Presets and 2 is Patterns.
	 */
	private String[] _itemNames = { "Home Preset", "Presets", "Patterns" };

	private LayoutInflater _inflater;

	public ListPresetHomeAdapter(Activity context) {
		_inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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
		return _itemNames.length;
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
			// Position parity picks the background when the row is inflated, e.g. Presets at
			// position 1 gets grey_color.
			if (position % 2 == 0) {
				convertView.setBackgroundColor(CameraScreen.CONTEXT
						.getResources().getColor(R.color.light_grey));
			} else {
				convertView.setBackgroundColor(CameraScreen.CONTEXT
						.getResources().getColor(R.color.grey_color));
			}
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// The list only asks for positions below getCount, so the index stays within the three
		// entries.
		holder._itemName.setText(_itemNames[position]);
		return convertView;
	}

	private class ViewHolder {
		private TextView _itemName;
	}
}
