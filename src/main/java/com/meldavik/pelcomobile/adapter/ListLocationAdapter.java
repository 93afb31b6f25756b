/*
 * Backs a list of locations from LocationListValues entries, sorted by name when the adapter is
 * built. The list is kept by reference, so the sort reorders the caller's own list. Each row shows
 * a location name and a camera count. A first entry whose _jsonRow is the sentinel instead yields
 * a "No Locations found" row and sets the public isEmpty flag.
 */
package com.meldavik.pelcomobile.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.meldavik.pelcomobile.CameraScreen;
import com.meldavik.pelcomobile.R;
import com.meldavik.pelcomobile.preference.PreferenceManager;
import com.meldavik.pelcomobile.utility.ICameraListUtility;
import com.meldavik.pelcomobile.utility.ICameraListUtilityNameComparator;
import com.meldavik.pelcomobile.utility.LocationListValues;

import java.util.ArrayList;
import java.util.Collections;

public class ListLocationAdapter extends BaseAdapter
{

    private LayoutInflater _inflater;
    /**
     * Every entry must be a LocationListValues, or the cast in getView throws.
     */
    private ArrayList<ICameraListUtility> _listItems;
    /**
     * Set only while getView draws position 0: true for the sentinel row, false otherwise.
     */
    public boolean isEmpty = false;


    public ListLocationAdapter(Activity activity,ArrayList<ICameraListUtility> listValues)
    {
        _inflater = (LayoutInflater) activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        _listItems = listValues;
        // Sorting happens only here, so entries added later keep the order they were added in.
        Collections.sort(_listItems, new ICameraListUtilityNameComparator());
        isEmpty = false;
    }

    @Override
    public void notifyDataSetChanged()
    {
        super.notifyDataSetChanged();
        PreferenceManager.configureHelpButtonToShowInPull();
    }

    @Override
    public int getCount()
    {
        return _listItems.size();
    }

    @Override
    public Object getItem(int position)
    {
        // No row object is exposed; every position gives null.
        return null;
    }

    @Override
    public long getItemId(int position)
    {
        return 0;

    }



    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        ViewHolder holder;
        LocationListValues locationValues = (LocationListValues) _listItems.get(position);
        if (position == 0)
        {
            // a first row marked "-1111111" stands for an empty result
            if (locationValues._jsonRow.equals("-1111111"))
            {
                isEmpty = true;
                // This row has no ViewHolder tag, so it is inflated fresh each time, and when it
                // comes back as a convertView a new row is inflated below.
                convertView = _inflater.inflate(R.layout.list_item_event_empty, null);
                TextView txtmsg = (TextView) convertView.findViewById(R.id.txtMessage);
                txtmsg.setText("No Locations found");
                // Position is always 0 here, so only the light grey branch runs.
                if (position % 2 == 0)
                    convertView.setBackgroundColor(CameraScreen.CONTEXT.getResources().getColor(R.color.light_grey));
                else
                    convertView.setBackgroundColor(CameraScreen.CONTEXT.getResources().getColor(R.color.grey_color));

                return convertView;
            }
            else
            {
                isEmpty = false;
            }
        }
        // A recycled empty-message row has no tag and no name or count views, so it is replaced by
        // a new location row instead of being reused.
        if (convertView == null || convertView.getTag() == null)
        {

            convertView = _inflater.inflate(R.layout.list_item_locations, null);
            holder = new ViewHolder();
            holder._itemName = (TextView) convertView.findViewById(R.id.locationName);
            holder._count = (Button) convertView.findViewById(R.id.locationCount);

            convertView.setTag(holder);
            // The shade is set only when a row view is inflated: light_grey for even positions,
            // grey_color for odd ones.
            if (position % 2 == 0)
            {
                convertView.setBackgroundColor(CameraScreen.CONTEXT.getResources().getColor(R.color.light_grey));
            }
            else
            {
                convertView.setBackgroundColor(CameraScreen.CONTEXT.getResources().getColor(R.color.grey_color));
            }
        }
        else
        {
            holder = (ViewHolder) convertView.getTag();
        }

        // The name and count are set on every bind, so a recycled view always shows the current
        // entry.
        holder._count.setText(locationValues._cameraCount);
        holder._itemName.setText(locationValues._locationName);
        return convertView;

    }

    private class ViewHolder
    {
        private TextView _itemName;
        private Button _count;

    }

    /**
     * Returns the same list the adapter draws from, so changes made through it show after
     * notifyDataSetChanged.
     */
    public ArrayList<ICameraListUtility> get_listItems()
    {
        return _listItems;
    }

}
