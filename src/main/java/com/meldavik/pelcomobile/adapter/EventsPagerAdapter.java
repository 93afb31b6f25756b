/*
 * Supplies a ViewPager with one page per string in pages. Each page is inflated from the events
 * list layout and titled with its string. It is then added to the pager's container and returned
 * as the page key itself. Because the key is the view, isViewFromObject is a plain identity test
 * and destroyItem removes that same view.
 */
package com.meldavik.pelcomobile.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.meldavik.pelcomobile.R;

import java.util.ArrayList;

public class EventsPagerAdapter extends PagerAdapter {

    private Context mContext;
    /**
     * Page titles; their count is the page count, and pager positions index into this list
     * directly.
     */
    private ArrayList<String> pages;

    public EventsPagerAdapter(Context mContext, ArrayList<String> pages) {
        super();
        this.mContext = mContext;
        this.pages = pages;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup collection, int position) {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        // Inflated with attachToRoot false because the page is added explicitly below. With true,
        // inflate would return the container rather than the page, and instantiateItem would hand
        // back the wrong key.
        ViewGroup layout = (ViewGroup) inflater.inflate(R.layout.events_list, collection, false);

        TextView txtTitle = (TextView) layout.findViewById(R.id.txtTitle);
        ListView eventsList = (ListView) layout.findViewById(R.id.eventsList);

        txtTitle.setText(pages.get(position));

        collection.addView(layout);
        return layout;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup collection, int position, @NonNull Object view) {
        collection.removeView((View) view);
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // The pager's page title is the same string shown in the page's title view.
        return pages.get(position).toString();
    }
}
