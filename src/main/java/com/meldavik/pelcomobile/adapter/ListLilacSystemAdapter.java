/*
 * Shows a list of systems as LilacSystemListValues rows, each with a status icon, a name, a camera
 * count, a favourite star and a settings button that expands a detail panel. Expand state lives in
 * the list itself. A click replaces the entry at that position with a copy whose expand flag
 * differs, then notifyDataSetChanged redraws, and getView reads the flag back to show or hide the
 * panel. Expanding also clears the flag on the other entries of
 * CameraScreen.LIST_ITEM_LILAC_SYSTEM and posts a scroll on the drawer list. Favourites go through
 * a FavoritesManager, and each row's favourite id is kept in its holder.
 */
package com.meldavik.pelcomobile.adapter;

import android.app.Activity;
import android.graphics.Rect;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meldavik.pelcomobile.CameraScreen;
import com.meldavik.pelcomobile.R;
import com.meldavik.pelcomobile.favorites.FavoritesManager;
import com.meldavik.pelcomobile.preference.PreferenceManager;
import com.meldavik.pelcomobile.utility.ICameraListUtility;
import com.meldavik.pelcomobile.utility.LilacSystemListValues;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ListLilacSystemAdapter extends BaseAdapter
{
    private LayoutInflater _inflater;
    /**
     * Held by reference, so the entry replacements made by the click handlers change the caller's
     * list too; entries must be LilacSystemListValues for the casts.
     */
    private ArrayList<ICameraListUtility> _listItems;

    Button _editSetting;
    TextView _editName, _editCount;
    ImageView _editIcon;

    InputMethodManager _inputManager;
    String _userNameValue, _passwordValue, _securityProtocol, _connectionStatus;
    int _sslValue = 1;

    private FavoritesManager _favoriteManager;
    /**
     * Holds the view returned by the most recent getView call; the expand handler passes it to
     * ListSystemCameraAdapter.ensureVisible.
     */
    View view;

    int _favId = 0;
    ImageButton _favoriteButton;
    /**
     * Both hold 4dp converted to pixels for this display and truncated to int, for example 8 px at
     * a density of 2.0; they pad the settings icon.
     */
    int dp1, dp2;

    public ListLilacSystemAdapter(Activity act, ArrayList<ICameraListUtility> listValues,
            ListView list, RelativeLayout screen, View mainview)
    {
        _inflater = (LayoutInflater) act.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        _listItems = listValues;
        // Reads the static CameraScreen.CAMERA_CONNECTION_MANAGER at construction time.
        _favoriteManager = new FavoritesManager(CameraScreen.CAMERA_CONNECTION_MANAGER);
        
        dp1 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, act.getResources().getDisplayMetrics());
        dp2 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, act.getResources().getDisplayMetrics());
    }

    @Override
    public int getCount()
    {
        return _listItems.size();
    }

    @Override
    public Object getItem(int position)
    {
        return null;
    }

    @Override
    public long getItemId(int position)
    {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        ViewHolder holder;
        // Only a null convertView is inflated; any recycled view is taken to carry the holder
        // tagged by initializeLayout.
        if (convertView == null)
        {


            convertView = _inflater.inflate(R.layout.list_item_systems, null);
            holder = initializeLayout(convertView);
        }
        else
        {
            holder = (ViewHolder) convertView.getTag();
        }


        view=convertView;
        if (position % 2 == 0)
        {
            convertView.setBackgroundColor(CameraScreen.ACTIVITY.getResources().getColor(R.color.grey_color));
        }
        else
        {
            convertView.setBackgroundColor(CameraScreen.ACTIVITY.getResources().getColor(R.color.light_grey));
        }
        // Touch areas are set up in a posted task, after the row has been laid out and its hit
        // rectangles are known.
        clickableRegion(parent, holder);
        final LilacSystemListValues listValues = (LilacSystemListValues) _listItems.get(position);

        // The parity shade ends as grey_color for even positions and light_grey for odd ones, the
        // reverse of the groups and locations lists.
        if (position % 2 == 0)
        {
            convertView.setBackgroundColor(CameraScreen.CONTEXT.getResources().getColor(R.color.grey_color));
        }
        else
        {
            convertView.setBackgroundColor(CameraScreen.CONTEXT.getResources().getColor(R.color.light_grey));
        }

        // Panel visibility is applied on every bind because a recycled view may still show another
        // row's expanded panel.
        if (listValues._isExpand)
        {
            holder._expandableLayout.setVisibility(View.VISIBLE);
        }

        else if (!listValues._isExpand)
        {
            holder._expandableLayout.setVisibility(View.GONE);
        }

        // Any status other than "offline" or "pending" gets the normal system icon; for example,
        // "online" gives icon_system.
        if (listValues._connectionStatus.equals("offline"))
            holder._itemIcon.setImageResource(R.drawable.icon_system_offline);
        else if (listValues._connectionStatus.equals("pending"))
            holder._itemIcon.setImageResource(R.drawable.icon_alert);
        else
            holder._itemIcon.setImageResource(R.drawable.icon_system);

        // A "Cameras" row replaces whatever status icon was chosen above with the camera icon.
        if (listValues._systemType.equals("Cameras"))
        {
            holder._itemIcon.setImageResource(R.drawable.icon_camera_fixed);

        }

        // The settings icon, its padding and the hidden edit layout are reset on each bind, so
        // recycled views start from the same look.
        holder._settingsButton.setImageResource(R.drawable.icon_info_grey);
        holder._settingsButton.setPadding(dp2, dp1, dp1, dp2);

        holder._editLayout.setVisibility(View.GONE);

        // This must run before favoriteButtonBackground, because it stores the favourite id that
        // the star image is chosen from, and it also attaches the click handlers.
        setListValues(position, holder, listValues);

        favoriteButtonBackground(holder);
        // Overwritten on each bind, so it holds the status of the row drawn last.
        _connectionStatus = listValues._connectionStatus;
        return convertView;

    }

    private void clickableRegion(ViewGroup parent, final ViewHolder holder)
    {
        parent.post(new Runnable()
        {

            @Override
            public void run()
            {
                touchableArea(holder, holder._settingsButton);
                touchableArea(holder, holder._favoriteIcon);

            }

            // Widens the settings button's hit rectangle by 600 px up, down and right and 30 px
            // left, then sets it as the parent's TouchDelegate so taps in that area reach the
            // button. For example, a button at left 500, top 10, right 560, bottom 70 yields left
            // 470, top -590, right 1160, bottom 670.
            private void touchableArea(final ViewHolder holder, View clickableview)
            {
                final Rect dropdownRect = new Rect();
                final View views = holder._settingsButton;
                views.getHitRect(dropdownRect);
                dropdownRect.top -= 600;
                dropdownRect.bottom += 600;
                dropdownRect.left -= 30;
                dropdownRect.right += 600;
                TouchDelegate dropdownDelegate = new TouchDelegate(dropdownRect,
                        views);
                // Only a View parent can hold a TouchDelegate; for any other parent nothing is
                // set.
                if (View.class.isInstance(views.getParent()))
                {
                    ((View) views.getParent()).setTouchDelegate(dropdownDelegate);
                }
            }
        });
    }

    private void setListValues(int position, ViewHolder holder,
            LilacSystemListValues listValues)
    {
        // If _memberJson cannot be parsed or has no "id", the stack trace is printed and systemId
        // stays empty. That empty id is then used for the favourite lookup and passed to the click
        // handlers.
        String systemId = "";
        try
        {
            JSONObject jsonObject = new JSONObject(listValues._memberJson);
            systemId = jsonObject.getString("id");
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        // The user name and IP address are set as hints, so they show greyed out while the fields
        // are empty.
        holder._unameText.setHint(listValues._userName);
        holder._ipText.setHint(listValues._ipAddress);
        getViewButtonClick(position, holder, listValues, systemId);
        holder._itemName.setText(listValues._systemName);
        holder._itemCount.setText(String.valueOf(listValues._cameraCount));

        // Looked up afresh on each bind; an id of 0 is treated as "not a favourite" both here and
        // by the star's click handler.
        holder._favoriteId = _favoriteManager.getFavoriteId(listValues._id,
                5, systemId);
        // The buttons and count are shown first so that a recycled view from a Cameras, group or
        // Events row does not keep them hidden.
        holder._favoriteIcon.setVisibility(View.VISIBLE);
        holder._settingsButton.setVisibility(View.VISIBLE);
        holder._itemCount.setVisibility(View.VISIBLE);
        // Cameras, group-tag and Events rows hide the favourite and settings buttons; the group
        // and Events rows also hide the count and use the group icon. The group type name is the
        // one PreferenceManager.getGroupTagName returns for "3.2".
        if (listValues._systemType.equals("Cameras"))
        {
            holder._favoriteIcon.setVisibility(View.GONE);
            holder._settingsButton.setVisibility(View.GONE);
            holder._itemName.setText("Cameras");

        }
        else if (listValues._systemType.equals(PreferenceManager.getGroupTagName("3.2")))
        {
            holder._favoriteIcon.setVisibility(View.GONE);
            holder._settingsButton.setVisibility(View.GONE);
            holder._itemName.setText(listValues._systemName);
            holder._itemIcon.setImageResource(R.drawable.icon_group);
            holder._itemCount.setVisibility(View.GONE);

        }
        else if (listValues._systemType.equals("Events"))
        {
            holder._favoriteIcon.setVisibility(View.GONE);
            holder._settingsButton.setVisibility(View.GONE);
            holder._itemName.setText(listValues._systemName);
            holder._itemIcon.setImageResource(R.drawable.icon_group);
            holder._itemCount.setVisibility(View.GONE);
        }
        // The words laid over the favourite and settings buttons show when the buttons do.
        holder._baseLayout.findViewById(R.id.favorite_label).setVisibility(holder._favoriteIcon.getVisibility());
        holder._baseLayout.findViewById(R.id.systemSettingsLabel).setVisibility(holder._settingsButton.getVisibility());
    }

    private void favoriteButtonBackground(ViewHolder holder)
    {
        // A zero id shows the empty star; any other id shows the selected star.
        if (holder._favoriteId == 0)

            holder._favoriteIcon.setImageResource(R.drawable.icon_favorites);

        else
            holder._favoriteIcon
                    .setImageResource(R.drawable.icon_favorites_selected);
    }

    /**
     * Finds each child view once and tags the holder on the row, so later binds reuse it instead
     * of calling findViewById again.
     */
    private ViewHolder initializeLayout(View convertView)
    {
        ViewHolder holder;
        holder = new ViewHolder();
        holder._itemIcon = (ImageView) convertView.findViewById(R.id.systemIcon);
        holder._itemName = (TextView) convertView.findViewById(R.id.systemName);
        holder._itemCount = (Button) convertView.findViewById(R.id.systemCount);
        holder._itemIcon = (ImageView) convertView.findViewById(R.id.systemIcon);
        holder._unameText = (TextView) convertView
                .findViewById(R.id.systemUnameText);
        holder._ipText = (TextView) convertView.findViewById(R.id.systemIpText);
        holder._editLayout = (LinearLayout) convertView
                .findViewById(R.id.editLayout);
        holder._baseLayout = (LinearLayout) convertView
                .findViewById(R.id.systemLayout);
        holder._settingsButton = (ImageView) convertView
                .findViewById(R.id.systemSettingsButton);
        holder._expandableLayout = (LinearLayout) convertView
                .findViewById(R.id.expandableLayout);
        holder._favoriteIcon = (ImageView) convertView
                .findViewById(R.id.favorite_imageview);

        holder._lnrConnectionFailed = (LinearLayout) convertView
                .findViewById(R.id.lnr_connectionfailed);
        convertView.setTag(holder);
        return holder;
    }

    private class ViewHolder
    {
        private TextView _itemName, _unameText, _ipText;
        private Button _itemCount;
        private ImageView _itemIcon;
        private ImageView _settingsButton;
        private ImageView _favoriteIcon;
        LinearLayout _editLayout, _baseLayout, _expandableLayout, _lnrConnectionFailed;
        /**
         * The row's favourite id from FavoritesManager, or 0 when the system is not a favourite.
         */
        int _favoriteId;
    }

    private void getViewButtonClick(final int position, final ViewHolder holder,
            final LilacSystemListValues value, final String cameraID)
    {

        // Handlers are reattached on every bind, so the captured position and entry match the row
        // now shown in this view.
        holder._settingsButton.setOnClickListener(new View.OnClickListener()
        {

            @SuppressWarnings("unchecked")
            @Override
            public void onClick(View v)
            {

                // value is the entry captured at bind time; each toggle replaces the entry and
                // redraws, so the next bind captures the new one.
                if (!value._isExpand)
                {
                    // While the row is expanded, a tap on its base layout collapses it.
                    setHolderOnClickListener(position, holder, value);

                    holder._expandableLayout.setVisibility(View.VISIBLE);
                    // The entry is replaced by a copy with the expand flag set to true instead of
                    // being changed in place.
                    _listItems.set(position, new LilacSystemListValues(
                            value._id, value._systemName, value._isLoading,
                            value._connectionStatus, value._ipAddress,
                            value._port, value._security, value._userName,
                            value._password, value._cameraCount, true,
                            value._systemType, value._memberJson));
                    // Clears the flag in place on every other entry of the static
                    // CameraScreen.LIST_ITEM_LILAC_SYSTEM so that only one row stays open; this
                    // affects this adapter's rows only when that static list is the one passed in.
                    for (int i = 0; i < CameraScreen.LIST_ITEM_LILAC_SYSTEM.size(); i++)
                    {
                        if (i != position)
                            ((LilacSystemListValues) CameraScreen.LIST_ITEM_LILAC_SYSTEM
                                    .get(i))._isExpand = false;

                    }

                    // The scroll is posted so it runs after the current event, and any exception
                    // from ensureVisible is swallowed.
                    CameraScreen._drawerList.post(new Runnable()
                    {
                        
                        @Override
                        public void run()
                        {
                            try
                            {
                                ListSystemCameraAdapter.ensureVisible(CameraScreen._drawerList, view);
                            }
                            catch (Exception ex)
                            {

                            }

                        }
                    });

                }

                else
                {
                    // Collapsing from the settings button leaves the base layout clickable,
                    // whereas collapsing from the base layout turns its clicking off.
                    holder._baseLayout.setClickable(true);
                    holder._expandableLayout.setVisibility(View.GONE);
                    _listItems.set(position, new LilacSystemListValues(
                            value._id, value._systemName, value._isLoading,
                            value._connectionStatus, value._ipAddress,
                            value._port, value._security, value._userName,
                            value._password, value._cameraCount, false,
                            value._systemType, value._memberJson));
                }
                // The redraw rebinds every row, which applies the new expand flags to the panels.
                notifyDataSetChanged();
            }
        });

        holder._favoriteIcon.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // With a zero id the favourite is added and its new id read back, so the next tap
                // can delete it; otherwise the stored id is deleted and reset to 0. The cameraID
                // passed in is the systemId parsed in setListValues.
                if (holder._favoriteId == 0)
                {
                    _favoriteManager.addFavouriteDetails(value._id,
                            5, value._memberJson, cameraID, "");
                    holder._favoriteId = _favoriteManager.getFavoriteId(
                            value._id, 5, cameraID);
                    holder._favoriteIcon
                            .setImageResource(R.drawable.icon_favorites_selected);

                }
                else
                {
                    _favoriteManager.deleteFavourite(holder._favoriteId);
                    holder._favoriteId = 0;
                    holder._favoriteIcon.setImageResource(R.drawable.icon_favorites);

                }
            }
        });
    }

    void setHolderOnClickListener(final int position, final ViewHolder holder,
            final LilacSystemListValues value)
    {
        holder._baseLayout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                holder._expandableLayout.setVisibility(View.GONE);
                // Turns off clicking on the base layout once it has collapsed the panel.
                holder._baseLayout.setClickable(false);

                // The collapsed state is stored as a replacement entry so the redraw that follows
                // keeps the panel hidden.
                _listItems.set(position, new LilacSystemListValues(value._id,
                        value._systemName, value._isLoading,
                        value._connectionStatus, value._ipAddress,
                        value._port, value._security, value._userName,
                        value._password, value._cameraCount, false,
                        value._systemType, value._memberJson));
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public void notifyDataSetChanged()
    {
        super.notifyDataSetChanged();
        // Every data change also reruns PreferenceManager.configureHelpButtonToShowInPull.
        PreferenceManager.configureHelpButtonToShowInPull();
    }
}
