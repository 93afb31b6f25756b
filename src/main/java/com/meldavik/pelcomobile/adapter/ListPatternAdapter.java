/*
 * Lists ListPatternItem entries by name in preset-style rows, in the order given; the list is kept
 * by reference and is neither copied nor sorted. Each row caches its single TextView in a
 * ViewHolder tag. Every data change also runs PreferenceManager.configureHelpButtonToShowInPull.
 */
package com.meldavik.pelcomobile.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.meldavik.pelcomobile.CameraScreen;
import com.meldavik.pelcomobile.R;
import com.meldavik.pelcomobile.preference.PreferenceManager;
import com.meldavik.pelcomobile.utility.ListPatternItem;

import java.util.ArrayList;

public class ListPatternAdapter extends BaseAdapter {


    private LayoutInflater _inflater;
    /**
     * The caller's own list; changes to it show after notifyDataSetChanged.
     */
    private ArrayList<ListPatternItem> listPatternItems;

    public ListPatternAdapter(Activity activity, ArrayList<ListPatternItem> listValues) {

        _inflater = (LayoutInflater) activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        listPatternItems = listValues;
    }

    @Override
    public int getCount() {
        return listPatternItems.size();
    }

    @Override
    public Object getItem(int position) {

        // No item object is exposed; every position gives null.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;


    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        PreferenceManager.configureHelpButtonToShowInPull();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A row is inflated only when no view is recycled, and its shade is set then: light_grey
        // for even positions, grey_color for odd ones.
        if (convertView == null) {

            convertView = _inflater.inflate(R.layout.list_item_preset, null);
            holder = new ViewHolder();
            holder._itemName = (TextView) convertView.findViewById(R.id.txtPresetName);
            convertView.setTag(holder);
            if (position % 2 == 0) {
                convertView.setBackgroundColor(CameraScreen.CONTEXT.getResources().getColor(R.color.light_grey));
            } else {
                convertView.setBackgroundColor(CameraScreen.CONTEXT.getResources().getColor(R.color.grey_color));
            }
        } else
            holder = (ViewHolder) convertView.getTag();

        // The name is set on every bind, so a recycled row shows the item now at this position.
        holder._itemName.setText(listPatternItems.get(position).name);


        return convertView;

    }

    private class ViewHolder {

        private TextView _itemName;
    }


}
