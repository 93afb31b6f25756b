/*
 * Backs the two-row favorites home list, with one row for systems and one for cameras. The
 * constructor opens the SQLite data manager once, reads both favorite counts into _itemCount and
 * closes it. The counts are therefore a snapshot taken when the adapter is built, and
 * notifyDataSetChanged only redraws with those stored numbers. getView binds each row position to
 * the same index in three parallel arrays of name, icon and count.
 */
package com.meldavik.pelcomobile.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.meldavik.pelcomobile.CameraScreen;
import com.meldavik.pelcomobile.R;
import com.meldavik.pelcomobile.database.SQLiteDataManager;

public class FavoritesHomeAdapter extends BaseAdapter {

	private LayoutInflater _inflater;
	/**
	 * Index 0 is the systems row and index 1 the cameras row in all three arrays, matching the
	 * order in which the constructor fills _itemCount. The fixed count of 2 relies on each array
	 * having exactly that length.
	 */
	private String[] _itemNames = { "Systems", "Cameras" };
	private int[] _icons = {
			R.drawable.icon_system,
			R.drawable.icon_camera_fixed, };
	private int[] _itemCount = new int[2];

	private class ViewHolder {
		private TextView itemName;
		private TextView itemCount;
		private ImageView itemIcon;
	}

	@SuppressWarnings("deprecation")
	public FavoritesHomeAdapter(Activity activity) {

		this._inflater = (LayoutInflater) activity
				.getSystemService(android.content.Context.LAYOUT_INFLATER_SERVICE);
		SQLiteDataManager dataManager = new SQLiteDataManager(activity);
		// The manager is opened before the two count queries and closed right after, so no
		// database handle outlives the constructor.
		dataManager.open();
		this._itemCount[0] = dataManager.getFavoriteSystemCount();
		this._itemCount[1] = dataManager.getFavoriteCameraCount();
		dataManager.close();
	}

	public int getCount() {
		return 2;
	}

	public Object getItem(int arg0) {
		return null;
	}

	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}

	public long getItemId(int arg0) {
		return 0;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = this._inflater.inflate(R.layout.list_item_home, null);
			holder = new ViewHolder();
			holder.itemName = (TextView) convertView.findViewById(R.id.iconName);
			holder.itemCount = (TextView) convertView
					.findViewById(R.id.iconCount);
			holder.itemIcon = (ImageView) convertView
					.findViewById(R.id.iconImage);

			// The holder is stored in the tag so a recycled row can reuse its looked-up views
			// instead of searching the layout again.
			convertView.setTag(holder);
			// Alternate colors for items
			if (position % 2 == 0) {
				// The row shade is chosen only when the row is first inflated: an even position
				// gets light grey and an odd one grey.
				convertView.setBackgroundColor(CameraScreen.CONTEXT
						.getResources().getColor(R.color.light_grey));
			} else {
				convertView.setBackgroundColor(CameraScreen.CONTEXT
						.getResources().getColor(R.color.grey_color));
			}

		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Setting the item name, count and icon
		holder.itemName.setText(_itemNames[position]);
		// The count is converted to text first, because setText with a bare int would treat it as
		// a string resource id.
		holder.itemCount.setText(String.valueOf(_itemCount[position]));
		holder.itemIcon.setImageResource(_icons[position]);

		return convertView;
	}
}
