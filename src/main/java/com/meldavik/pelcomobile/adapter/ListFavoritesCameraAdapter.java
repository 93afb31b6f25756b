/*
 * Binds favorite cameras, sorted in place by name, to rows showing a name, a camera icon and a
 * favorite toggle. getView reads a device model from the favorite's stored JSON and picks an icon
 * from status, PTZ flag and model. It then looks up the favorite id in FavoritesManager using type
 * id, camera type and camera id. Toggling adds or deletes the favorite and pushes the change to
 * each overlay controller in CameraScreen, so an overlay showing the same entry updates its
 * favorite button.
 */
package com.meldavik.pelcomobile.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.meldavik.pelcomobile.CameraScreen;
import com.meldavik.pelcomobile.R;
import com.meldavik.pelcomobile.favorites.FavoritesManager;
import com.meldavik.pelcomobile.preference.PreferenceManager;
import com.meldavik.pelcomobile.utility.FavoritesCameraListValues;
import com.meldavik.pelcomobile.utility.ICameraListUtility;
import com.meldavik.pelcomobile.utility.ICameraListUtilityNameComparator;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONObject;

/**
 * This a adapter class where list item content is bind to list item layout.
 */
public class ListFavoritesCameraAdapter extends BaseAdapter {

	private LayoutInflater _inflater;
	private FavoritesManager _favoriteManager;
	private ArrayList<ICameraListUtility> _listItems = null;

	private class ViewHolder {
		int _favoriteId;
		private ImageView _favoriteIcon;
		private TextView itemName;
		private ImageView itemIcon;
	}

	public ListFavoritesCameraAdapter(Activity activity,
			ArrayList<ICameraListUtility> listItems) {

		this._inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this._listItems = listItems;
		// The caller's list is reordered in place; row positions, and the position sent to the
		// overlays, follow this order.
		Collections.sort(_listItems, new ICameraListUtilityNameComparator());
		_favoriteManager = new FavoritesManager(
				CameraScreen.CAMERA_CONNECTION_MANAGER);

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
		PreferenceManager.configureHelpButtonToShowInPull();
	}

	@SuppressLint("InflateParams")
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;

		if (convertView == null) {
			convertView = this._inflater.inflate(
					R.layout.list_item_favorites_cameras, null);
			holder = new ViewHolder();
			holder.itemName = (TextView) convertView
					.findViewById(R.id.favoriteCameraName);
			holder.itemIcon = (ImageView) convertView
					.findViewById(R.id.favoiteCameraIcon);
			holder._favoriteIcon = (ImageView) convertView
					.findViewById(R.id.favoriteIcon);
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
		// The cast assumes every entry is a FavoritesCameraListValues.
		final FavoritesCameraListValues item = (FavoritesCameraListValues) _listItems.get(position);

		String sModel = "";
		// The model is read from "_embedded", then "/meldavik/rel/device", then "model", and
		// stored on the item itself. If a level is missing or the JSON fails to parse, item.model
		// keeps its earlier value and the exception is only logged.
		try {
			JSONObject oCamAssocInfo = new JSONObject(
					item._favoriteDetails);

			if (oCamAssocInfo.has("_embedded")) {
				JSONObject oEmbedded = oCamAssocInfo
						.getJSONObject("_embedded");
				JSONObject oCamDevice = oEmbedded.getJSONObject("/meldavik/rel/device");
				if (oCamDevice.has("model")) {
					item.model = oCamDevice.getString("model");
				}
			}
		} catch (Exception _exp) {
			_exp.printStackTrace();
		}

		// The base icon is offline or online, each in a PTZ or fixed variant; a recognised model
		// below replaces it.
		if (item._cameraStatus.equals("offline")) {
			if (item._ptz) {
				holder.itemIcon
						.setImageResource(R.drawable.icon_ptz_offline);
			} else {
				holder.itemIcon
						.setImageResource(R.drawable.icon_camera_offline);
			}
		} else {
			if (item._ptz) {
				holder.itemIcon.setImageResource(R.drawable.icon_camera_ptz);
			} else {
				holder.itemIcon.setImageResource(R.drawable.icon_camera_fixed);
			}
		}

		// The value is only tested against zero, so it just records whether the model matched one
		// of the listed names. The checks run in order, so a model containing both "IMM12018" and
		// "EVO" gets 180. Any match swaps in the optera icon for the current status.
		int iChannelNumber = 0000;
		sModel = item.model;
		// equals is called on the model, so the item must carry a non-null string, empty when
		// unknown.
		if (!sModel.equals("")) {
			if (sModel.contains("IMM12018")) {
				iChannelNumber = 180;
			} else if (sModel.contains("IMM12027")) {
				iChannelNumber = 270;
			} else if (sModel.contains("IMM12036")) {
				iChannelNumber = 360;
			} else if (sModel.contains("EVO")) {
				iChannelNumber = 1000;
			}
			if (iChannelNumber != 0) {
				if (item._cameraStatus.equals("offline")) {
					holder.itemIcon
							.setImageResource(R.drawable.icon_optera_offline);
				} else {
					holder.itemIcon .setImageResource(R.drawable.icon_camera_optera);
				}
			}

		}
		holder.itemName.setText(item._cameraName);
		// Integer.parseInt requires _cameraType to be a decimal integer string; otherwise binding
		// throws NumberFormatException. The same parse is repeated in the click handler.
		holder._favoriteId = _favoriteManager.getFavoriteId(item._typeid,
				Integer.parseInt(item._cameraType), item._cameraId);
		if (holder._favoriteId == 0) {
			holder._favoriteIcon
					.setImageResource(R.drawable.icon_favorites);
		} else {
			holder._favoriteIcon
					.setImageResource(R.drawable.icon_favorites_selected);
		}
		holder._favoriteIcon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (holder._favoriteId == 0) {
					// The favorite is stored with its details and member JSON, then looked up
					// again with the same three-part key to get its new id.
					_favoriteManager.addFavouriteDetails(item._typeid,
							Integer.parseInt(item._cameraType),
							item._favoriteDetails,
							item._cameraId, item._memberJson);
					holder._favoriteId = _favoriteManager.getFavoriteId(
							item._typeid,
							Integer.parseInt(item._cameraType),
							item._cameraId);
					holder._favoriteIcon
							.setImageResource(R.drawable.icon_favorites_selected);
					// The new state and id go to the overlays together with this row's position,
					// type id and type, so only a matching overlay is changed explicitly.
					updateOverlayFavoritebutton(position, true,
							holder._favoriteId, item._typeid,
							Integer.parseInt(item._cameraType));

				} else {
					_favoriteManager.deleteFavourite(holder._favoriteId);
					holder._favoriteId = 0;
					holder._favoriteIcon.setImageResource(R.drawable.icon_favorites);
					updateOverlayFavoritebutton(position, false, holder._favoriteId, item._typeid, Integer.parseInt(item._cameraType));
				}
			}
		});
		return convertView;
	}

	// Refreshes the favorite button of every overlay and updates the one showing this list entry
	private void updateOverlayFavoritebutton(final int position, boolean updateStatus, int favoriteCameraId, long id, int cameraType) {
		for (int i = 0; i < CameraScreen.OVERLAY_CONTROLLER.length; i++) {
			CameraScreen.OVERLAY_CONTROLLER[i].updateFavoriteButton();
			// Each overlay refreshes its button first. Only an overlay whose list index is
			// position + 1 and whose list id and type match gets the explicit state; for example,
			// the row at position 2 matches list index 3.
			if (CameraScreen.OVERLAY_CONTROLLER[i].get_listIndex() == position +1){
				if (CameraScreen.OVERLAY_CONTROLLER[i].get_listID() == id) {
					if (CameraScreen.OVERLAY_CONTROLLER[i].get_listType() == cameraType){
						CameraScreen.OVERLAY_CONTROLLER[i].updateFavoriteButton(updateStatus, favoriteCameraId);
					}
				}
			}
		} 
	}
}
