/*
 * Binds a name-sorted list of systems to favorite rows that show a name, a type icon, the
 * connection state with a camera count, and a favorite toggle. The constructor sorts the caller's
 * list in place and precomputes 10dp and 2dp paddings in pixels. Each bind looks up the row's
 * favorite id in FavoritesManager. A "LILAC_INNER_SYSTEM" item uses type 5 with the id from its
 * member JSON; any other item uses type 0 with no camera id. A click adds or deletes the favorite
 * under that same key, and the holder keeps the resulting id for the next click.
 */
package com.meldavik.pelcomobile.adapter;

import android.app.Activity;
import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.meldavik.pelcomobile.CameraScreen;
import com.meldavik.pelcomobile.R;
import com.meldavik.pelcomobile.favorites.FavoritesManager;
import com.meldavik.pelcomobile.preference.PreferenceManager;
import com.meldavik.pelcomobile.utility.ICameraListUtility;
import com.meldavik.pelcomobile.utility.ICameraListUtilityNameComparator;
import com.meldavik.pelcomobile.utility.SystemListValues;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This a adapter class where list item content is bind to list item layout.
 */
public class ListFavoriteSystemAdapter extends BaseAdapter {

	private LayoutInflater _inflater;
	private FavoritesManager _favoriteManager;
	private ArrayList<ICameraListUtility> _listItems;
	/**
	 * Pixel sizes of 10dp and 2dp for the current screen density; at density 2.0 they are 20 and
	 * 4. They serve as the count badge's horizontal and vertical padding.
	 */
	int dp1, dp2;

	private class ViewHolder {
		int _favoriteId;
		private Button _favoriteIcon;
		private TextView _itemName;
		private Button _itemCount;
		private ImageView _systemIcon;
		private Button _settingsButton;
		private ProgressBar _progressBar;
	}

	public ListFavoriteSystemAdapter(Activity activity,
			ArrayList<ICameraListUtility> listitems) {

		super();
		_inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this._listItems = listitems;
		_favoriteManager = new FavoritesManager(
				CameraScreen.CAMERA_CONNECTION_MANAGER);
		this._favoriteManager = new FavoritesManager(
				CameraScreen.CAMERA_CONNECTION_MANAGER);
		// The sort happens in place, so the caller's list is reordered too, and position i here is
		// the i-th item in comparator order.
		Collections.sort(_listItems, new ICameraListUtilityNameComparator());
		dp1 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10,
				activity.getResources().getDisplayMetrics());
		dp2 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2,
				activity.getResources().getDisplayMetrics());
	}

	@Override
	public int getCount() {
		return _listItems.size();
	}

	@Override
	public Object getItem(int arg0) {
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
		// Every data refresh also reconfigures the help button through PreferenceManager.
		PreferenceManager.configureHelpButtonToShowInPull();
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;

		if (convertView == null) {
			convertView = this._inflater.inflate(
					R.layout.list_item_favorite_systems, null);
			holder = new ViewHolder();
			holder._itemName = (TextView) convertView
					.findViewById(R.id.favSystemName);
			holder._itemCount = (Button) convertView
					.findViewById(R.id.favSystemCount);
			holder._progressBar = (ProgressBar) convertView
					.findViewById(R.id.progressBar1);
			holder._favoriteIcon = (Button) convertView
					.findViewById(R.id.favSystemButton);
			holder._settingsButton = (Button) convertView
					.findViewById(R.id.favSystemButton);
			holder._systemIcon = (ImageView) convertView
					.findViewById(R.id.favSystemIcon);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Alternate colors for items
		if (position % 2 == 0) {
			convertView.setBackgroundColor(CameraScreen.CONTEXT
					.getResources().getColor(R.color.light_grey));
		} else {
			convertView.setBackgroundColor(CameraScreen.CONTEXT
					.getResources().getColor(R.color.grey_color));
		}

		// The cast assumes every entry is a SystemListValues; any other ICameraListUtility throws
		// ClassCastException here.
		final SystemListValues item = (SystemListValues) _listItems.get(position);
		holder._itemName.setText(item._systemName);

		// The favorite key is recomputed on every bind because holders are recycled across rows.
		// The click handler below must add and look up favorites with exactly this key.
		if (item._systemType.equals("LILAC_INNER_SYSTEM")) {
			// If the member JSON fails to parse or has no "id", the empty fallback becomes the
			// camera id.
			String cameraID = getCameraId(item, "");
			holder._favoriteId = _favoriteManager.getFavoriteId(item._id, 5, cameraID);
		} else {
			holder._favoriteId = _favoriteManager.getFavoriteId(item._id, 0, null);
		}

		holder._settingsButton.setTag("on");
		if (item._systemType.equals("LILAC")) {
			holder._systemIcon
					.setImageResource(R.drawable.icon_lilac_sys);
		} else {
			holder._systemIcon.setImageResource(R.drawable.icon_system);
		}
		// Connection status drives the count badge. "CONNECTING" shows the spinner.
		// "CONNECTION_ERROR", or a count of "000", shows the alert icon with no text. "CONNECTED"
		// shows the count with a style that depends on system type. Any other status leaves the
		// badge as the recycled view last had it.
		if (item._connectionStatus.equals("CONNECTING")) {
			holder._itemCount.setVisibility(View.GONE);
			holder._progressBar.setVisibility(View.VISIBLE);
		} else if (item._connectionStatus.equals("CONNECTION_ERROR")
				|| item._cameraCount.equals("000")) {
			holder._progressBar.setVisibility(View.GONE);
			holder._itemCount.setVisibility(View.VISIBLE);
			holder._itemCount.setText("");
			holder._itemCount.setBackgroundResource(R.drawable.icon_alert);
		} else if (item._connectionStatus.equals("CONNECTED")) {
			if (item._systemType.equals("LILAC")) {
				holder._itemCount.setBackgroundResource(R.drawable.border_line);
				holder._itemCount.setPadding(dp1, dp2, dp1, dp2);
				holder._itemCount.setTextColor(CameraScreen.ACTIVITY.getResources().getColor(R.color.black));
			} else {
				holder._itemCount.setPadding(dp1, dp2, dp1, dp2);
				holder._itemCount.setBackgroundColor(CameraScreen.ACTIVITY.getResources()
						.getColor(R.color.system_count));
				holder._itemCount.setTextColor(CameraScreen.ACTIVITY.getResources().getColor(R.color.white));
			}
			// The count text is set only in the connected branch, after the type-specific
			// background, padding and text color.
			holder._itemCount.setText(String.valueOf(item._cameraCount));
			holder._progressBar.setVisibility(View.GONE);
			holder._itemCount.setVisibility(View.VISIBLE);
		}
		holder._settingsButton
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (holder._settingsButton.getTag().equals("on")) {
							holder._settingsButton
									.setBackgroundResource(R.drawable.icon_favorites);
							holder._settingsButton.setTag("off");
						} else {
							holder._settingsButton
									.setBackgroundResource(R.drawable.icon_favorites_selected);
							holder._settingsButton.setTag("on");
						}
					}
				});
		// A favorite id of 0 means no stored favorite was found for this item's key.
		if (holder._favoriteId == 0) {
			holder._favoriteIcon
					.setBackgroundResource(R.drawable.icon_favorites);
		} else {
			holder._favoriteIcon
					.setBackgroundResource(R.drawable.icon_favorites_selected);
		}
		holder._favoriteIcon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// After adding, the id is read back with the same key so a later click can delete
				// that entry. Deleting resets the id to 0 so the next click adds again.
				if (holder._favoriteId == 0) {
					String cameraId = "";
					if (item._systemType.equals("LILAC_INNER_SYSTEM")) {
						cameraId = getCameraId(item, cameraId);
						_favoriteManager.addFavouriteDetails(item._id, 5,
								item._memberJson, cameraId, "");
						holder._favoriteId = _favoriteManager
								.getFavoriteId(item._id, 5, cameraId);
					} else {
						_favoriteManager.addFavouriteDetails(item._id, 0, null,
								null, "");
						holder._favoriteId = _favoriteManager
								.getFavoriteId(item._id, 0, null);
					}
					holder._favoriteIcon
							.setBackgroundResource(R.drawable.icon_favorites_selected);
				} else {
					_favoriteManager.deleteFavourite(holder._favoriteId);
					holder._favoriteId = 0;
					holder._favoriteIcon
							.setBackgroundResource(R.drawable.icon_favorites);
				}
			}
		});
		return convertView;
	}

	// Reads the "id" from the item's member JSON, falling back to the given value
	private String getCameraId(SystemListValues item, String cameraId) {
		JSONObject uniqueId;
		try {
			uniqueId = new JSONObject(item._memberJson);
			// A missing "id" also throws JSONException and lands in the same catch, so the
			// caller's fallback is returned unchanged.
			cameraId = uniqueId.getString("id");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return cameraId;
	}

}
