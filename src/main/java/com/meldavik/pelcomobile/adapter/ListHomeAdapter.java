/*
 * Drives a fixed three-row home menu, Systems, Cameras and Favorites, each with an icon and a
 * count. The counts are read from SQLiteDataManager once in the constructor. notifyDataSetChanged
 * redraws the rows but does not query the counts again, so fresh numbers need a new adapter. Each
 * row reads three parallel arrays at its position.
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
import com.meldavik.pelcomobile.preference.PreferenceManager;

public class ListHomeAdapter extends BaseAdapter
{
    private LayoutInflater _inflater;
    /**
     * Names, counts and icons are parallel arrays indexed by position; adding a row means adding
     * to all three and raising getCount.
     */
    private String[] _itemNames =
    {
        "Systems", "Cameras", "Favorites"
    };
    private int[] _itemCount = new int[3];
    private int[] _icons =
    {
        R.drawable.icon_system, R.drawable.icon_camera_fixed, R.drawable.icon_favorites
    };

    public ListHomeAdapter(Activity act)
    {
        _inflater = (LayoutInflater) act.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);

        // The database is opened and closed within the constructor, so no connection is held by
        // the adapter afterwards.
        SQLiteDataManager dataManager = new SQLiteDataManager(act);
        dataManager.open();
        _itemCount[0] = dataManager.getSystemListCount();
        _itemCount[1] = dataManager.getCameraListCount();
        _itemCount[2] = dataManager.getFavouriteListCount();
        dataManager.close();
    }

    @Override
    public int getCount()
    {
        // Fixed at 3 to match the arrays' length; a larger value would index past them in getView.
        return 3;
    }

    @Override
    public Object getItem(int position)
    {
        // No row objects are exposed; every position gives null.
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
        if (convertView == null)
        {

            convertView = _inflater.inflate(R.layout.list_item_home, null);
            holder = new ViewHolder();
            holder._itemName = (TextView) convertView.findViewById(R.id.iconName);
            holder._itemCount = (TextView) convertView.findViewById(R.id.iconCount);
            holder._itemIcon = (ImageView) convertView.findViewById(R.id.iconImage);
            convertView.setTag(holder);

            // Here even positions get grey_color and odd ones light_grey, set only when a row view
            // is first inflated.
            if (position % 2 == 0)
            {
                convertView.setBackgroundColor(CameraScreen.CONTEXT.getResources().getColor(R.color.grey_color));
            }
            else
            {
                convertView.setBackgroundColor(CameraScreen.CONTEXT.getResources().getColor(R.color.light_grey));
            }

        }
        else
        {
            holder = (ViewHolder) convertView.getTag();
        }
        holder._itemName.setText(_itemNames[position]);
        // The int count is turned into a String so setText shows it as text rather than treating
        // it as a resource id.
        holder._itemCount.setText(String.valueOf(_itemCount[position]));
        holder._itemIcon.setImageResource(_icons[position]);
       

        return convertView;

    }

    private class ViewHolder
    {
        private TextView _itemName;
        private TextView _itemCount;
        private ImageView _itemIcon;
    }

    @Override
    public void notifyDataSetChanged()
    {
        super.notifyDataSetChanged();
        PreferenceManager.configureHelpButtonToShowInPull();
    }
}
