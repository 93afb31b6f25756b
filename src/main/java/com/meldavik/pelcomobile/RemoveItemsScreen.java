/*
 * Shows a confirmation for removing one system or one direct IP camera, named by the intent
 * extras, and on Remove deletes it from CameraScreen's static lists, the database and the
 * connection manager before finishing. The "type" extra picks the branch both for the labels set
 * in onCreate and for the deletion run on Remove, so the two always agree. Every way out (Remove,
 * Cancel, a header tap and Back) goes through closeRemoveScreen, which resets the current-screen
 * code. The help button opens HelpScreen on top without closing this screen.
 */
package com.meldavik.pelcomobile;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.meldavik.pelcomobile.database.SQLiteDataManager;
import com.meldavik.pelcomobile.preference.PreferenceManager;
import com.meldavik.pelcomobile.utility.ICameraListUtility;
import com.meldavik.pelcomobile.utility.IPCameraListValues;
import com.meldavik.pelcomobile.utility.StorageManager;
import com.meldavik.pelcomobile.utility.SystemListValues;

import java.io.File;
import java.util.ArrayList;

/**
 * Remove confirmation for a system or a direct IP camera as its own screen on phones; tablets
 * show it as a panel from ListSystemAdapter and ListIPCameraAdapter. The removal changes
 * CameraScreen's static lists, which the list screen redraws when it resumes.
 */
public class RemoveItemsScreen extends Activity {
    /**
     * "remove_system" selects the system path; any other value, including a misspelt one, takes
     * the camera path both for the labels and on Remove.
     */
    private String _type;
    /**
     * Database id of the system or camera, used for the database deletes, the full-list match and
     * the stream removal.
     */
    private long _id;
    /**
     * Row index in the list the caller showed; it must still match that list when Remove is
     * pressed.
     */
    private int _position;
    /**
     * Favourite list id of the camera; 0, which is also the default when the extra is absent,
     * means no favourite row is deleted.
     */
    private int _favoriteId;
    /**
     * Picks the search list instead of the full list for the removal by position.
     */
    private boolean _isSearch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.remove_item);
        Intent intent = getIntent();
        _type = intent.getStringExtra("type");
        // The id arrives as a string extra and is parsed here, so a missing or non-numeric value
        // makes parseLong throw and onCreate fails.
        _id = Long.parseLong(intent.getStringExtra("id_value"));
        _position = intent.getIntExtra("position_array", 0);
        _favoriteId = intent.getIntExtra("favorite_id", 0);
        _isSearch = intent.getBooleanExtra("search", false);

        TextView removeHead = (TextView) findViewById(R.id.removeHead);
        TextView removeNameValue = (TextView) findViewById(R.id.removeNameValue);
        TextView removeIp = (TextView) findViewById(R.id.removeIP);
        TextView headerText = (TextView) findViewById(R.id.headertext);
        ImageView headerIcon = (ImageView) findViewById(R.id.headerIcon);
        ImageView removeIcon = (ImageView) findViewById(R.id.removeIcon);
        Button removeButton = (Button) findViewById(R.id.removeButton);
        Button cancelButton = (Button) findViewById(R.id.cancelButton);
        Button helpButton = (Button) findViewById(R.id.helpButton);

        if (_type.equals("remove_system")) {
            removeHead.setText(getString(R.string.system_removal_conformation));
            headerText.setText(getString(R.string.system_remove));
            headerIcon.setImageResource(R.drawable.icon_system_wht);
            removeIcon.setImageResource(R.drawable.icon_system);
            removeIcon.setVisibility(View.VISIBLE);
        } else {
            removeHead.setText(getString(R.string.camera_removal_conformation));
            headerText.setText(getString(R.string.camera_remove));
            headerIcon.setImageResource(R.drawable.icon_camera_wht);
            removeIcon.setVisibility(View.INVISIBLE);
        }
        // Concatenation with an empty string turns the extra into text, so a missing extra shows
        // as "null" rather than passing null to setText.
        removeNameValue.setText("" + intent.getStringExtra("name_value"));
        removeIp.setText("" + intent.getStringExtra("ip_value"));
        // Screen code 3 marks the remove screen as current; closing it sets the code back to 1.
        PreferenceManager.CURRENT_SCREEN = 3;

        removeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (_type.equals("remove_system")) {
                    removeSystem();
                } else {
                    removeCamera();
                }
                // Closing comes after the removal, so the screen code is reset only once the lists
                // and database have been updated.
                closeRemoveScreen();
            }
        });
        // One listener serves the header text and the Cancel button, so both leave without
        // removing anything.
        OnClickListener cancel = new OnClickListener() {
            @Override
            public void onClick(View v) {
                closeRemoveScreen();
            }
        };
        headerText.setOnClickListener(cancel);
        cancelButton.setOnClickListener(cancel);
        helpButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // HelpScreen is started on top; this screen stays underneath and the screen code
                // remains 3 while help is shown.
                startActivity(new Intent(RemoveItemsScreen.this, HelpScreen.class));
                overridePendingTransition(R.anim.push_up, R.anim.homescreen_animation);
            }
        });
    }

    @Override
    public void onBackPressed() {
        closeRemoveScreen();
    }

    /**
     * As ListSystemAdapter.removeSystemButtonClick: the caller's list is the search list while
     * searching, and the row is removed from it by position.
     */
    private void removeSystem() {
        ArrayList<ICameraListUtility> listItems = _isSearch ? CameraScreen.SYSTEM_SEARCH_LISTITEMS
                : CameraScreen.LIST_ITEMS_SYSTEM;
        SQLiteDataManager manager = new SQLiteDataManager(this);
        manager.open();
        // Removal is by position, so an index past the end of the chosen list throws
        // IndexOutOfBoundsException before any database change.
        listItems.remove(_position);
        // This pass is gated by CameraScreen.IS_SEARCHING, not by the _isSearch extra, and matches
        // the full list by id because positions differ between the two lists.
        if (CameraScreen.IS_SEARCHING) {
            // The same system is also removed from the full list by id.
            for (int i = 0; i < CameraScreen.LIST_ITEMS_SYSTEM.size(); i++) {
                SystemListValues listItem = (SystemListValues) CameraScreen.LIST_ITEMS_SYSTEM.get(i);
                if (listItem._id == _id) {
                    CameraScreen.LIST_ITEMS_SYSTEM.remove(i);
                }
            }
            // An empty search result after the removal shows the search warning layout.
            if (listItems.size() == 0)
                CameraScreen._searchWarningLayout.setVisibility(View.VISIBLE);
        }
        manager.deleteSystemList(_id);
        // Favourite entries keyed by this system id are deleted for both values 0 and 2 of the
        // second argument.
        manager.deleteFavouriteSystemCameraList(_id, 0);
        manager.deleteFavouriteSystemCameraList(_id, 2);
        // The stream is dropped by the id cast to int, with 2 as the second argument where
        // removeCamera passes 1.
        CameraScreen.CAMERA_CONNECTION_MANAGER.removeCameraStream((int) _id, 2);
        manager.close();
        // The add button is reconfigured only outside a search.
        if (!CameraScreen.IS_SEARCHING)
            PreferenceManager.configureAddButton(false);
        // Files kept for the system under Meldavik_Server_DATA/<id> on external storage are
        // cleared; for id 42 that is the folder Meldavik_Server_DATA/42.
        StorageManager.clear(new File(Environment.getExternalStorageDirectory(), "Meldavik_Server_DATA/" + String.valueOf(_id)));
    }

    /**
     * As ListIPCameraAdapter's remove button: the caller's list is the search list while
     * searching, and the row is removed from it by position.
     */
    private void removeCamera() {
        // Mirrors removeSystem, but matches the full list by _cameraId and deletes a favourite
        // only when one was passed in.
        ArrayList<ICameraListUtility> listItems = _isSearch ? CameraScreen.IP_CAMERA_SEARCH_LISTITEMS
                : CameraScreen.LIST_ITEM_IPCAMERAS;
        SQLiteDataManager dataManager = new SQLiteDataManager(this);
        dataManager.open();
        listItems.remove(_position);
        if (CameraScreen.IS_SEARCHING) {
            for (int i = 0; i < CameraScreen.LIST_ITEM_IPCAMERAS.size(); i++) {
                // Long.valueOf gives a Long that is unboxed against the primitive _id, so ids are
                // compared by value, not by reference.
                if (Long.valueOf(((IPCameraListValues) CameraScreen.LIST_ITEM_IPCAMERAS.get(i))._cameraId) == _id) {
                    CameraScreen.LIST_ITEM_IPCAMERAS.remove(i);
                }
            }
            if (listItems.size() == 0) {
                CameraScreen._searchWarningLayout.setVisibility(View.VISIBLE);
            }
        }
        // The database row goes after the in-memory lists are updated, while the data manager is
        // open.
        dataManager.deleteCameraList(_id);
        CameraScreen.CAMERA_CONNECTION_MANAGER.removeCameraStream((int) _id, 1);
        // Only a non-zero favourite id deletes a favourite row.
        if (_favoriteId != 0) {
            dataManager.deleteFavouriteList(_favoriteId);
        }
        dataManager.close();
        if (!CameraScreen.IS_SEARCHING) {
            PreferenceManager.configureAddButton(false);
        }
    }

    private void closeRemoveScreen() {
        // Resets the screen code to 1, undoing the 3 set in onCreate.
        PreferenceManager.CURRENT_SCREEN = 1;
        finish();
        overridePendingTransition(R.anim.push_down, R.anim.push_down);
    }
}
