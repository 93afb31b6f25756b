/*
 * Supplies list rows for bookmarks, each showing a description and a time split by DateTimeUtility
 * into two pieces. When the first item carries the empty-list marker, getView returns a "No
 * Bookmarks found" row and sets the public isEmpty flag; otherwise it fills a recycled or newly
 * inflated bookmark row through a ViewHolder. Rows alternate between two grey backgrounds by
 * position, and each data-change notification also calls into PreferenceManager.
 */
package com.meldavik.pelcomobile.adapter;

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
import com.meldavik.pelcomobile.preference.PreferenceManager;
import com.meldavik.pelcomobile.utility.BookmarkItemListValues;
import com.meldavik.pelcomobile.utility.DateTimeUtility;
import com.meldavik.pelcomobile.utility.ICameraListUtility;

import java.util.ArrayList;

/*
 * list adapter used for loading bookmarks
 */
public class BookmarkAdapter extends BaseAdapter {

	/**
	 * Only getView changes this, and only while rendering position 0, so it reflects the first row
	 * as last drawn.
	 */
	public boolean isEmpty = false;
	
	/** list of all bookmark items **/
	private ArrayList<ICameraListUtility> _listItems;

	/** create view from xml layout **/
	private LayoutInflater _inflater;

	/*
	 * BookmarkAdapter() Constructor
	 * 
	 * Initialize LayoutInflater and list
	 */
	public BookmarkAdapter(Activity context,
			ArrayList<ICameraListUtility> listItems) {
		_inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		// The caller's list is kept by reference, so changes made to it later appear once
		// notifyDataSetChanged is called.
		this._listItems = listItems;
		isEmpty = false;
	}
	
	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
		
		PreferenceManager.configureHelpButtonToShowInPull();
	}

	@Override
	public int getCount() {
		return _listItems.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	/*-------------------------------------------------------------------------
	 *                       GET LIST VIEW
	 *-------------------------------------------------------------------------*/
	@Override
	public View getView(int position, View view, ViewGroup parent) {
		// Each item is cast to BookmarkItemListValues, so the list must hold only that type even
		// though it is declared with the interface.
		BookmarkItemListValues item = (BookmarkItemListValues) _listItems.get(position);

		if (position == 0) {
			// a first item with this marker stands for an empty bookmark list
			if (item.cameraJSON.equals("-1111111")) {
				isEmpty = true;
				View rowView = _inflater.inflate(R.layout.list_item_event_empty,
						null);
				TextView txt = ((TextView) rowView.findViewById(R.id.txtMessage));
				txt.setText("No Bookmarks found");

				if (position % 2 == 0) {
					rowView.setBackgroundColor(CameraScreen.CONTEXT
							.getResources().getColor(R.color.light_grey));
				} else {
					rowView.setBackgroundColor(CameraScreen.CONTEXT
							.getResources().getColor(R.color.grey_color));
				}
				return rowView;
			} else {
				isEmpty = false;
			}
		}
		
		ViewHolder holder = null;

        // The empty-list row is never tagged with a ViewHolder, so a recycled view of that kind is
        // inflated anew rather than reused.
        if (view == null || !(view.getTag() instanceof ViewHolder)) {
            view = _inflater.inflate(R.layout.list_item_bookmark, null);
            holder = new ViewHolder();
            holder.cameraIcon = (ImageView) view.findViewById(R.id.cameraIcon);
            holder.cameraName = (TextView) view.findViewById(R.id.cameraName);
            holder.cameraNumber = (TextView) view.findViewById(R.id.cameraNumber);

            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

		// Even positions get light grey and odd ones grey, so positions 0, 1, 2 show light, dark,
		// light.
		if (position % 2 == 0) {
			view.setBackgroundColor(CameraScreen.CONTEXT.getResources()
					.getColor(R.color.light_grey));
		} else {
			view.setBackgroundColor(CameraScreen.CONTEXT.getResources()
					.getColor(R.color.grey_color));
		}

		// The parsed time must yield at least two pieces, and the first two are joined with a
		// space.
		String[] pieces = DateTimeUtility.parseRFCToDateHour(item.time);

		holder.cameraNumber.setText(pieces[0] + " " + pieces[1]);
        holder.cameraName.setText(item.description);
		
		return view;
	}

    private class ViewHolder {
        private TextView cameraNumber;
        private TextView cameraName;
        private ImageView cameraIcon;
    }

	/*-------------------------------------------------------------------------
	 *                       PUBLIC METHODS
	 *-------------------------------------------------------------------------*/
	
	public ArrayList<ICameraListUtility> get_listItems() {
		// Returns the adapter's own list rather than a copy.
		return _listItems;
	}
}
