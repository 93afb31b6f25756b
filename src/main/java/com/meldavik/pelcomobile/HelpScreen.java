package com.meldavik.pelcomobile;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.meldavik.pelcomobile.adapter.HelpScreenAdapter;
import com.meldavik.pelcomobile.help.HelpScreenValues;
import com.meldavik.pelcomobile.help.OnScreenHelpManager;

import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Help as its own screen on phones; tablets show the same help as a panel in CameraScreen.
 * Each screen starts at the top level of helpdoc_phone.
 */
@SuppressWarnings("deprecation")
public class HelpScreen extends Activity {

	// Back stack of earlier levels and their titles, pushed and popped together.
	private ArrayList<ArrayList<HelpScreenValues>> _helpArray = new ArrayList<ArrayList<HelpScreenValues>>();
	private ArrayList<String> _helpHearderArray = new ArrayList<String>();
	// The level now shown.
	private ArrayList<HelpScreenValues> _helpItemsArray = new ArrayList<HelpScreenValues>();
	private TextView _helpTitle;
	private ListView _helpList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must come before setContentView, or Android throws once content has
		// been set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.help_screen_layout);
		_helpTitle = (TextView) findViewById(R.id.help_screen_title);
		_helpList = (ListView) findViewById(R.id.help_list);
		Button helpDone = (Button) findViewById(R.id.done_button);
		initHelpViewListeners(helpDone);
		// Runs after _helpTitle and _helpList are found, because parsing sets the title and fills
		// the list.
		parseJsonFile();
	}

	@Override
	public void onBackPressed() {
		handleHelpScreenOnBackPress(true);
	}

	private void initHelpViewListeners(Button helpDone) {
		_helpList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// A copy of the current level and its title are pushed before the level is
				// replaced.
				ArrayList<HelpScreenValues> tempHelpArray = new ArrayList<HelpScreenValues>();
				// The copy is element by element because parseJsonarray clears _helpItemsArray in
				// place, so pushing the list object itself would push an emptied level.
				for (int i = 0; i < _helpItemsArray.size(); i++) {
					tempHelpArray.add(_helpItemsArray.get(i));
				}
				_helpArray.add(tempHelpArray);
				// The guard stops a click that arrives after the list has changed from indexing
				// past its end.
				if (position < _helpItemsArray.size()) {
					// The header and items are read before parseJsonarray clears _helpItemsArray.
					String target = _helpItemsArray.get(position).get_header();
					_helpHearderArray.add(_helpTitle.getText().toString());
					JSONArray items = _helpItemsArray.get(position).get_items();
					_helpTitle.setText(target);
					parseJsonarray(items);
					_helpList.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_in_right));
				}
			}
		});
		helpDone.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				closeHelpScreen();
			}
		});
		_helpTitle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				handleHelpScreenOnBackPress(true);
			}
		});
	}

	private void parseJsonFile() {
		InputStream json = getResources().openRawResource(R.raw.helpdoc_phone);
		OnScreenHelpManager helpManager = new OnScreenHelpManager();
		JSONArray array = helpManager.getHelpItemsJsonArray(json);
		_helpTitle.setText(helpManager.get_headerString());
		parseJsonarray(array);
	}

	// Replaces the current level with the entries of the given array; a null array leaves it as
	// it is.
	private void parseJsonarray(JSONArray jsonArray) {
		if (jsonArray != null) {
			_helpItemsArray.clear();
			// The adapter gets its own list, so a later clear of _helpItemsArray leaves the rows
			// it shows untouched.
			ArrayList<HelpScreenValues> localArray = new ArrayList<HelpScreenValues>();
			for (int i = 0; i < jsonArray.length(); i++) {
				HelpScreenValues values = new HelpScreenValues();
				try {
					JSONObject object = jsonArray.getJSONObject(i);
					values.set_header(object.getString("header"));
					// getJSONArray throws when "items" is missing, so the entry keeps a header
					// only.
					if (object.getJSONArray("items") != null) {
						values.set_items(object.getJSONArray("items"));
					}
				} catch (JSONException e) {
				}
				// After a JSON error the entry is still added, holding only the fields set before
				// the failure.
				_helpItemsArray.add(values);
				localArray.add(values);
			}
			// A level with exactly one entry is a page: its header is the HTML to show.
			if (jsonArray.length() == 1) {
				setHelpcontentOnWebView();
			} else {
				HelpScreenAdapter adp = new HelpScreenAdapter(this, R.layout.help_screen_layout, localArray);
				// The adapter is replaced as a whole on each level change.
				_helpList.setAdapter(null);
				_helpList.setAdapter(adp);
			}
		}
	}

	private void setHelpcontentOnWebView() {
		_helpList.setVisibility(View.GONE);
		try {
			// The version shown is versionName, a dot and versionCode, for example "2.1.45".
			String version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
			int buildNo = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
			// The replacement is written back into the entry, so a later visit to the same page
			// finds no placeholder.
			if (_helpItemsArray.get(0).get_header().contains("VERSION_INFO_STRING")) {
				_helpItemsArray.get(0).set_header(_helpItemsArray.get(0).get_header().replace("VERSION_INFO_STRING", version
						+ "." + buildNo));
			}
		} catch (PackageManager.NameNotFoundException e) {
			// If the package cannot be found, the page is shown with the placeholder unchanged.
			e.printStackTrace();
		}
		WebView webview = (WebView) findViewById(R.id.webView1);
		webview.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_in_right));
		// The asset base URL lets the help HTML refer to bundled files by relative paths.
		webview.loadDataWithBaseURL("file:///android_asset/", _helpItemsArray.get(0).get_header(), "text/html", "utf-8", null);
		webview.setBackgroundColor(getResources().getColor(R.color.grey_color));
		webview.setVisibility(View.VISIBLE);
		// view1 stays hidden while the page is shown; going up one level restores the list, view1
		// and the hidden web view.
		findViewById(R.id.view1).setVisibility(View.GONE);
	}

	/**
	 * Goes one level up. At the top level Back or a title tap closes the screen.
	 */
	private void handleHelpScreenOnBackPress(boolean isBackPressed) {
		// Both stacks must hold an entry; otherwise this is the top level.
		if ((_helpArray.size() > 0) && (_helpHearderArray.size() > 0)) {
			ArrayList<HelpScreenValues> array = _helpArray.get(_helpArray.size() - 1);
			HelpScreenAdapter arrayAdapter = new HelpScreenAdapter(this, R.layout.help_screen_layout, array);
			// The popped list becomes the current level as it is, without a copy.
			_helpItemsArray = array;
			_helpList.setVisibility(View.VISIBLE);
			_helpList.setAdapter(null);
			_helpList.setAdapter(arrayAdapter);
			_helpList.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.animation_enter));
			_helpArray.remove(_helpArray.size() - 1);
			_helpTitle.setText(_helpHearderArray.get(_helpHearderArray.size() - 1));
			_helpHearderArray.remove(_helpHearderArray.size() - 1);
			findViewById(R.id.webView1).setVisibility(View.GONE);
			findViewById(R.id.view1).setVisibility(View.VISIBLE);
		} else if (isBackPressed) {
			closeHelpScreen();
		}
	}

	private void closeHelpScreen() {
		finish();
		// Called right after finish so that this screen's exit uses push_down.
		overridePendingTransition(R.anim.push_down, R.anim.push_down);
	}
}
