/*
 * Shows the help topics as a list of header titles with alternating row shades. The list passed to
 * the constructor is kept and used both for the row count and for each row's header text. The
 * shared static INFLATER is replaced by each new adapter using that adapter's context.
 */
package com.meldavik.pelcomobile.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.meldavik.pelcomobile.R;
import com.meldavik.pelcomobile.help.HelpScreenValues;

import java.util.ArrayList;

public class HelpScreenAdapter extends ArrayAdapter<HelpScreenValues> {

	private Context _context;
	private ArrayList<HelpScreenValues> _helpScreenLisrValues;
	/**
	 * Static, so all instances share it and it holds the inflater from the most recently
	 * constructed adapter's context.
	 */
	private static LayoutInflater INFLATER;
	private class ViewHolder {
		private TextView title;

	}

	public HelpScreenAdapter(Context context, int textViewResourceId,
			ArrayList<HelpScreenValues> _helpScreenValues) {

		super(context, textViewResourceId);
		this._helpScreenLisrValues = _helpScreenValues;
		this._context = context;
		INFLATER = LayoutInflater.from(_context);
	}

	@Override
	public int getCount() {
		// The row count comes from the list given to the constructor, so an empty list shows no
		// rows.
		return _helpScreenLisrValues.size();
	}

	@Override
	public HelpScreenValues getItem(int position) {
		return super.getItem(position);
	}

	@Override
	public long getItemId(int position) {
		return super.getItemId(position);
	}

	public int getItemViewType(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder = null;
		// On first use a row's header TextView is cached in a ViewHolder tag; recycled rows read
		// the holder back instead of searching the layout again.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = INFLATER.inflate(R.layout.help_screen_list_item_layout,
					null);
			holder.title = (TextView) convertView
					.findViewById(R.id.help_item_header);
			convertView.setTag(holder);
		} else
			holder = (ViewHolder) convertView.getTag();
		// Alternate colors for items
		if (position % 2 == 0) {
			convertView.setBackgroundColor(_context.getResources().getColor(
					R.color.light_grey));
		} else {
			convertView.setBackgroundColor(_context.getResources().getColor(
					R.color.grey_color));
		}
		// The header text comes from the same list that drives getCount, so positions always stay
		// within it.
		holder.title.setText(_helpScreenLisrValues.get(position).get_header());
		return convertView;
	}
}
