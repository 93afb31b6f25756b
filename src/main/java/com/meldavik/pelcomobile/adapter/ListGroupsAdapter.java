/*
 * Backs a list of groups whose entries are GroupsListValues, sorted by name once when the adapter
 * is built. The list is kept by reference, so the sort reorders the caller's own list, and later
 * edits to it show after notifyDataSetChanged. Each row shows a group name and a camera count,
 * shaded by selection or by row parity. A sentinel first entry instead yields a single message row
 * and sets the public isEmpty flag, which callers can read once position 0 has been drawn.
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
import com.meldavik.pelcomobile.utility.GroupsListValues;
import com.meldavik.pelcomobile.utility.ICameraListUtility;
import com.meldavik.pelcomobile.utility.ICameraListUtilityNameComparator;

import java.util.ArrayList;
import java.util.Collections;

public class ListGroupsAdapter extends BaseAdapter
{
    private LayoutInflater _inflater;
    /**
     * Public and returned as-is by get_listItems, so outside code can change the rows; every entry
     * must be a GroupsListValues or the cast in getView throws ClassCastException.
     */
    public ArrayList<ICameraListUtility> _listItems;
    /**
     * Only set by getView when it draws position 0: true for the sentinel row, false for any other
     * first row.
     */
    public boolean isEmpty = false;

    public ListGroupsAdapter(Activity act, ArrayList<ICameraListUtility> listValues)
    {
        _inflater = (LayoutInflater) act.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        _listItems = listValues;
        // SORTING the Group according to name
        Collections.sort(_listItems, new ICameraListUtilityNameComparator());
        isEmpty = false;
    }

    @Override
    public int getCount()
    {
        return _listItems.size();
    }

    @Override
    public Object getItem(int position)
    {
        return _listItems.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        // Every row reports id 0; the adapter offers no per-row ids.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        ViewHolder holder;
        GroupsListValues groupsListValues = (GroupsListValues) _listItems.get(position);
        if (position == 0)
        {
            // a first row marked "-1111111" stands for an empty result
            if (groupsListValues._security.equals("-1111111"))
            {
                isEmpty = true;
                // The empty-message row is inflated fresh each time and has no ViewHolder tag, so
                // when it comes back as a convertView a new row is inflated below.
                convertView = _inflater.inflate(R.layout.list_item_event_empty, null);
                TextView txtmsg = (TextView) convertView.findViewById(R.id.txtMessage);
                // The wording comes from PreferenceManager.getGroupTagName for the row's _version,
                // giving "No <tag name> found".
                txtmsg.setText("No "+PreferenceManager.getGroupTagName(groupsListValues._version)+ " found");

                // Position is always 0 on this path, so only the light grey branch runs.
                if (position % 2 == 0)
                {
                    convertView.setBackgroundColor(CameraScreen.CONTEXT.getResources().getColor(R.color.light_grey));
                }
                else
                    convertView.setBackgroundColor(CameraScreen.CONTEXT.getResources().getColor(R.color.grey_color));

                return convertView;
            }
            else
            {
                isEmpty = false;
            }
        }
        // A recycled empty-message row has no tag and lacks the name and count views, so it is
        // replaced with a freshly inflated group row rather than reused.
        if (convertView == null || convertView.getTag() == null)
        {

            convertView = _inflater.inflate(R.layout.list_item_groups, null);
            holder = new ViewHolder();
            holder._itemName = (TextView) convertView.findViewById(R.id.groupsName);
            holder._itemCount = (Button) convertView.findViewById(R.id.groupsCount);
            convertView.setTag(holder);
            // This first shade is overwritten below, where every row gets its colour again from
            // isSelected and parity.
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

        // Colour is set on every bind, not only on inflation, because a recycled view may still
        // carry another position's shade or selection. For example, unselected position 3 gets
        // grey_color, position 4 gets light_grey, and any selected row gets selected_grey.
        if (groupsListValues.isSelected)
        {
            convertView.setBackgroundColor(CameraScreen.CONTEXT.getResources().getColor(R.color.selected_grey));

        }
        else
        {
            if (position % 2 == 0)
            {
                convertView.setBackgroundColor(CameraScreen.CONTEXT.getResources().getColor(R.color.light_grey));
            }
            else
            {
                convertView.setBackgroundColor(CameraScreen.CONTEXT.getResources().getColor(R.color.grey_color));
            }
        }
        holder._itemCount.setText(groupsListValues._cameraCount);
        holder._itemName.setText(groupsListValues._groupsName);
        return convertView;

    }

    private class ViewHolder
    {
        private TextView _itemName;
        private Button _itemCount;
    }

    /**
     * Returns the same list object the adapter draws from, not a copy.
     */
    public ArrayList<ICameraListUtility> get_listItems()
    {
        return _listItems;
    }

    @Override
    public void notifyDataSetChanged()
    {
        super.notifyDataSetChanged();
        // Every data change also reruns PreferenceManager.configureHelpButtonToShowInPull after
        // the base class has notified its observers.
        PreferenceManager.configureHelpButtonToShowInPull();
    }
}
