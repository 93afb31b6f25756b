package com.meldavik.pelcomobile.utility;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meldavik.pelcomobile.CameraScreen;
import com.meldavik.pelcomobile.R;
import com.meldavik.pelcomobile.adapter.ListGroupsAdapter;
import com.meldavik.pelcomobile.preference.PreferenceManager;

import java.net.URLEncoder;
import java.util.ArrayList;

/**
 * List view with a pull-to-refresh header that also holds the search box.
 */
public class PullToRefreshListView extends ListView implements
		AbsListView.OnScrollListener {

	/**
	 * Read by hideHeader and actionMove: when false, the header can be hidden and an upward drag
	 * clears isScrolledUp, but only when every row fits on screen.
	 */
	public static boolean IS_SCROLLABLE_LIST = true;

	/**
	 * Shows both the search text and its layout only when the flag is true and the current list is
	 * not SYSTEM_CAMERA_EVENTS; the hide path sets only the layout to GONE and leaves the text
	 * field's own visibility as it was.
	 */
	public void configureSearchLayout(boolean flag) {
		if (PreferenceManager.CURRENT_LIST != "SYSTEM_CAMERA_EVENTS" && flag) {
			_mSearchText.setVisibility(View.VISIBLE);
			_mSearchText.invalidate();
			_searchLayout.setVisibility(View.VISIBLE);
			_searchLayout.invalidate();
		} else {
			_searchLayout.setVisibility(View.GONE);
		}
	}

	public Button getCancelButton() {
		return _mSearchCancelButton;
	}

	/**
	 * Static, so it acts on whichever header init assigned last. Showing always works, but hiding
	 * is skipped while refreshMode is refreshing, which keeps the indicator on screen for the
	 * whole refresh no matter how many gesture paths call clearList(false).
	 */
	public static void clearList(boolean flag) {
		if (flag) {
			PULL_TO_REFRESH_LAYOUT.setVisibility(View.VISIBLE);
		} else if (!(refreshMode == refreshing)) {
				PULL_TO_REFRESH_LAYOUT.setVisibility(View.GONE);
		}
	}

	/**
	 * Showing the arrow is suppressed during a refresh because prepareForRefresh has replaced it
	 * with the progress bar; hiding always applies.
	 */
	private void configurePullDownArrow(
			boolean displayPullDownArrow) {
		if (displayPullDownArrow) {
			if (!(refreshMode == refreshing)) {
				_mRefreshViewImage.setVisibility(View.VISIBLE);
			}
		} else {
			_mRefreshViewImage.setVisibility(View.GONE);
		}
	}

	public void configureSearchButton(boolean flag) {
		if (flag) {
			_mSearchCancelButton.setVisibility(View.VISIBLE);
		} else {
			_mSearchCancelButton.setVisibility(View.GONE);
		}
	}

	/**
	 * Works on CameraScreen._drawerList rather than on this instance. Setting a null adapter goes
	 * through the overridden setAdapter, whose null branch turns tag search off; onRefreshComplete
	 * then resets the header and labels.
	 */
	public static void clearAdapter() {
		FOOTER_DEVIDER.setVisibility(View.GONE);
		CameraScreen._drawerList.setAdapter(null);
		CameraScreen._drawerList.onRefreshComplete();
		Log.d("CamView App", "list count " + CameraScreen._drawerList.getCount());
	}

	/**
	 * Global refresh flag shared by every instance: refreshed is 1, refreshing keeps Java's
	 * default of 0, and refreshMode starts at refreshed. onRefresh sets it to refreshing and both
	 * onRefreshComplete overloads set it back; it is separate from the per-view header state in
	 * _mRefreshState.
	 */
	private static int refreshed = 1;
	private static int refreshing;
	private static int refreshMode = refreshed;

	/**
	 * Marks the search box as shown for the list named by PreferenceManager.CURRENT_LIST by
	 * setting the matching CameraScreen flag, which setSearchVsible later reads to keep the header
	 * selected after a refresh. IPCAMERA and FAVORITE_CAMERA_LIST share the same flag. Any
	 * exception, including a null list name, is swallowed, so no flag is set in that case.
	 */
	private void updateSearchVisibility() {
		try {
			if (PreferenceManager.CURRENT_LIST.equals("SYSTEMLIST")) {
				CameraScreen.isSystemsSearchVisible = true;
			} else if (PreferenceManager.CURRENT_LIST
					.equals("SYSTEM_CAMERA_LIST")) {
				CameraScreen.isSystemCameraSearchVisible = true;
			} else if (PreferenceManager.CURRENT_LIST
					.equals("SYSTEM_CAMERA_GROUPS")) {
				CameraScreen.isGroupSearchVisible = true;
			} else if (PreferenceManager.CURRENT_LIST
					.equals("SYSTEM_CAMERA_LOCATIONS")) {
				CameraScreen.isLocationSearchVisible = true;
			} else if (PreferenceManager.CURRENT_LIST.equals("LILAC_SYSTEM")) {
				CameraScreen.isLilacSystemSearchVisible = true;
			} else if (PreferenceManager.CURRENT_LIST
					.equals("FAVORITE_SYSTEM_LIST")) {
				CameraScreen.isFavoriteSystemSearchVisible = true;
			} else if (PreferenceManager.CURRENT_LIST
					.equals("SYSTEM_CAMERA_SUB_LOCATIONS")) {
				CameraScreen.isSubLocationSearchVisible = true;
				// Sub-locations record visibility per depth, at index size minus 1 of the
				// collections list. A null entry there gets a new value inserted, which shifts
				// later entries; otherwise the entry is overwritten. An index past the end throws
				// and is swallowed by the catch below.
				if (CameraScreen.SUBLOCATION_SEARCH_VISIBLELIST != null
						&& CameraScreen.LIST_ITEM_SUB_LOCATION_COLLECTIONS != null
						&& CameraScreen.LIST_ITEM_SUB_LOCATION_COLLECTIONS
								.size() > 0) {

					if (CameraScreen.SUBLOCATION_SEARCH_VISIBLELIST
							.get(CameraScreen.LIST_ITEM_SUB_LOCATION_COLLECTIONS
									.size() - 1) == null) {
						CameraScreen.SUBLOCATION_SEARCH_VISIBLELIST
								.add(CameraScreen.LIST_ITEM_SUB_LOCATION_COLLECTIONS
										.size() - 1, true);
					} else {
						CameraScreen.SUBLOCATION_SEARCH_VISIBLELIST
								.set(CameraScreen.LIST_ITEM_SUB_LOCATION_COLLECTIONS
										.size() - 1, true);
					}
				}
			} else if (PreferenceManager.CURRENT_LIST.equals("IPCAMERA")) {
				CameraScreen.isIPCameraSearchVisible = true;
			} else if (PreferenceManager.CURRENT_LIST
					.equals("FAVORITE_CAMERA_LIST")) {
				CameraScreen.isIPCameraSearchVisible = true;
			} else if (PreferenceManager.CURRENT_LIST
					.equals("SYSTEM_GROUPS_CAMERA")) {
				CameraScreen.isGroupCameraSearchVisible = true;
			}

		} catch (Exception e) {
		}
	}

	/**
	 * Attached to the header in init; its click handler only reads _mRefreshState.
	 */
	private class OnClickRefreshListener implements OnClickListener {
		public void onClick(View view) {
			int mode = PullToRefreshListView.this._mRefreshState;
		}
	}

	/**
	 * Static, and overwritten by every init, so clearList always controls the header base layout
	 * of the most recently built list.
	 */
	private static LinearLayout PULL_TO_REFRESH_LAYOUT;

	private static final String TAG = "PullToRefresh";
	/**
	 * _visibleItems and _totalCount are refreshed on ACTION_DOWN and in onScroll; when they are
	 * equal, every row (header and footer included) fits on screen, which actionMove and
	 * onScrollStateChanged treat as a non-scrolling list.
	 */
	private int _visibleItems;
	private int _totalCount;
	@SuppressWarnings("unused")
	private boolean _mBounceHack;

	private OnRefreshListener mOnRefreshListener;

	private AbsListView.OnScrollListener _mOnScrollListener;

	private LayoutInflater _mInflater;

	private LinearLayout _mRefreshView;
	private LinearLayout _searchLayout;
	private TextView _mRefreshViewLastUpdated;

	private ImageView _mRefreshViewImage;
	private ProgressBar _mRefreshViewProgress;
	private TextView _mRefreshViewText;
	private EditText _mSearchText;
	private ImageButton _mSearchClearButton;
	private Button _mSearchCancelButton;

	private RotateAnimation _mFlipAnimation;
	private RotateAnimation _mReverseFlipAnimation;

	// Header states
	private static final int _mRefreshable = 1;
	/**
	 * Header state moves from _mRefreshable (idle) to _mPullToRefresh (partly pulled) to
	 * _mRefreshReleased (release would refresh) to _mRefreshing; onRefreshComplete sets
	 * _mPullToRefresh so that resetHeader, which only acts on non-idle states, returns it to
	 * _mRefreshable.
	 */
	private static final int _mPullToRefresh = 2;
	private static final int _mRefreshReleased = 3;
	private static final int _mRefreshing = 4;

	/**
	 * Natural header height measured once in init; refresh and actionUp compare the header's
	 * bottom with it to tell a fully exposed header from a partial one.
	 */
	private int _mRefreshViewHeight;

	private int _mRefreshState;

	@SuppressWarnings("unused")
	private int _mCurrentScrollState;

	/**
	 * Captured before any pull changes the padding, so resetHeaderPadding can restore the resting
	 * layout.
	 */
	private int _mRefreshOriginalTopPadding;

	/**
	 * Y of the ACTION_DOWN point; applyHeaderPadding measures pull distance from it.
	 */
	private int _mLastMotionY;

	/**
	 * Down coordinates are used to classify a move as horizontal or vertical and to compute pull
	 * distance and scrollLength.
	 */
	float _downXValue = 0;
	float _downYValue = 0;

	private LinearLayout lnrTagSearch;
	private Button btnApply;

	/**
	 * The adapter from the last setAdapter call; hideSelectionOnSearch and clearGroupSelection
	 * cast it back to ListGroupsAdapter.
	 */
	public ListAdapter lastAdapter;

	/**
	 * Incremented for each scroll state change in the non-refreshable branch of
	 * onScrollStateChanged and reset to zero by hideSearchBox.
	 */
	private int _counter = 0;

	/**
	 * Builds the arrow animations, inflates header and footer, publishes footer views to static
	 * fields and CameraScreen, registers this view as its own scroll listener and measures the
	 * header. CameraScreen.ACTIVITY must already be set, because the pull label is read from it
	 * here.
	 */
	private void init(Context context) {
		// 250 ms linear rotations about the arrow's centre, one flipping it 180 degrees and one
		// flipping it back; fillAfter keeps the arrow in its end pose after each run.
		_mFlipAnimation = new RotateAnimation(0, -180,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		_mFlipAnimation.setInterpolator(new LinearInterpolator());
		_mFlipAnimation.setDuration(250);
		_mFlipAnimation.setFillAfter(true);
		_mReverseFlipAnimation = new RotateAnimation(-180, 0,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		_mReverseFlipAnimation.setInterpolator(new LinearInterpolator());
		_mReverseFlipAnimation.setDuration(250);
		_mReverseFlipAnimation.setFillAfter(true);

		_mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// Inflated against this list without attaching, so the root gets list layout params; it is
		// added as a header further down.
		_mRefreshView = (LinearLayout) _mInflater.inflate(
				R.layout.pull_to_refresh_header, this, false);

		PULL_TO_REFRESH_LAYOUT = (LinearLayout) _mRefreshView
				.findViewById(R.id.baseLayout);
		_mRefreshViewText = (TextView) _mRefreshView
				.findViewById(R.id.pull_to_refresh_text);

		_mRefreshViewImage = (ImageView) _mRefreshView
				.findViewById(R.id.pull_to_refresh_image);
		_mRefreshViewProgress = (ProgressBar) _mRefreshView
				.findViewById(R.id.pull_to_refresh_progress);
		_mRefreshViewLastUpdated = (TextView) _mRefreshView
				.findViewById(R.id.pull_to_refresh_updated_at);
		_searchLayout = (LinearLayout) _mRefreshView
				.findViewById(R.id.search_layout);
		_mSearchText = (EditText) _mRefreshView
				.findViewById(R.id.search_edittext);
		_mSearchClearButton = (ImageButton) _mRefreshView
				.findViewById(R.id.search_clear_button);
		_mSearchCancelButton = (Button) _mRefreshView
				.findViewById(R.id.search_cancel_button);
		lnrTagSearch = (LinearLayout) _mRefreshView
				.findViewById(R.id.lnrTagSearch);
		btnApply = (Button) _mRefreshView.findViewById(R.id.btnApply);

		_mRefreshViewImage.setMinimumHeight(50);
		_mRefreshView.setOnClickListener(new OnClickRefreshListener());
		// Read before any gesture changes it, so this is the header's resting padding.
		_mRefreshOriginalTopPadding = _mRefreshView.getPaddingTop();

		_mRefreshState = _mRefreshable;
		// The header is list position 0, which is why setSelection(1) hides it and setSelection(0)
		// reveals it elsewhere.
		addHeaderView(_mRefreshView);

		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View footerView = inflater.inflate(R.layout.footer_layout, null, false);
		CameraScreen.ADD_SYSTEM_BUTTON = (Button) footerView
				.findViewById(R.id.systemAddButton);
		FOOTER_HELP_BUTTON = (Button) footerView
				.findViewById(R.id.footerHelpButton);
		SIZE_LIMIT_WARNING = (TextView) footerView.findViewById(R.id.addLimit);
		FOOTER_DEVIDER = (View) footerView.findViewById(R.id.footerDevider);
		FOOTER_LOADING = (LinearLayout) footerView
				.findViewById(R.id.loadingFooter);
		LIST_EMPTY_MESSAGE = (LinearLayout) footerView
				.findViewById(R.id.listEmptyWarning);
		LIST_EMPTY_TEXT = (TextView) footerView.findViewById(R.id.listEmptyText);
		CameraScreen.EMPTY_TEXT_VIEW = (TextView) footerView
				.findViewById(R.id.emptyText);
		// Initial label is the pull prompt; onTouchEvent, onRefresh and onRefreshComplete swap
		// this shared string, and resetHeader and refresh show whatever it currently holds.
		refreshingLabel = CameraScreen.ACTIVITY
				.getString(R.string.pull_to_refresh_pull_label);

		addFooterView(footerView);
		FOOTER_HELP_BUTTON.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				CameraScreen.HELP_BUTTON.performClick();
			}
		});
		// Goes to super because this class overrides setOnScrollListener to only store an outside
		// listener; this keeps the view itself receiving scroll events, which it forwards
		// selectively.
		super.setOnScrollListener(this);

		// The header is measured before any layout pass so its height is known for the first
		// gesture.
		measureView(_mRefreshView);
		_mRefreshViewHeight = _mRefreshView.getMeasuredHeight();
		PreferenceManager.configureHelpButtonToShowInPull();
	}

	String refreshingLabel;

	public PullToRefreshListView(Context context) {
		super(context);
		init(context);
	}

	/**
	 * Slack in pixels in refresh: a header bottom below height plus 20 moves the header to the
	 * pull state.
	 */
	private int refreshHight = 20;
	float scrollLength;
	private boolean isScrolledUp = false;
	/**
	 * Pull thresholds in pixels: onTouchEvent switches to the release label once the pull reaches
	 * 60 plus this value (240), and refresh hides the header base layout when the last released
	 * pull was shorter than this.
	 */
	float desiredScrollLength = 180;
	/**
	 * Lets the flip animation start only once per gesture; reset on every ACTION_DOWN.
	 */
	boolean isAnimation = true;
	/**
	 * Set by hideSelectionOnSearch and cleared by resetSearch or clearGroupSelection; while true,
	 * selecting groups does not bring back the tag row.
	 */
	boolean isSearch = false;
/**
 * Footer views assigned in init and shared statically, so the most recently built list's footer is
 * the one these fields reach.
 */
public static TextView SIZE_LIMIT_WARNING;
public static Button FOOTER_HELP_BUTTON;
public static View FOOTER_DEVIDER;
public static LinearLayout FOOTER_LOADING;
public static LinearLayout LIST_EMPTY_MESSAGE;
public static TextView LIST_EMPTY_TEXT;
	ViewTreeObserver.OnTouchModeChangeListener onTouchModeChangeListener = new ViewTreeObserver.OnTouchModeChangeListener() {

		public void onTouchModeChanged(boolean isInTouchMode) {

			Log.i(TAG, TAG + " isInTouchMode:" + isInTouchMode);

		}
	};

	/**
	 * Returns false so it never consumes touch events.
	 */
	OnTouchListener listener = new OnTouchListener() {

		public boolean onTouch(View view, MotionEvent event) {
			return false;
		}
	};

	@Override
	protected void onAttachedToWindow() {

		super.onAttachedToWindow();
	}

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);

	}

	public PullToRefreshListView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	/**
	 * After the super call, the refresh state decides the scroll position: during a refresh the
	 * header (position 0) stays selected with its progress bar, otherwise the first data row
	 * (position 1) is selected so the header sits off screen. Tag selection is then wired only for
	 * a ListGroupsAdapter whose first item has version 3.2, 4.1 or 5.0; a null adapter, another
	 * adapter type or any exception turns tag search off and installs a long-click handler that
	 * returns false. Other versions and empty lists leave earlier listeners in place.
	 */
	@Override
	public void setAdapter(ListAdapter adapter) {
		super.setAdapter(adapter);

		lastAdapter = adapter;
		if (refreshMode == refreshing) {
			setSelection(0);
			clearList(true);
			_mRefreshViewProgress.setVisibility(View.VISIBLE);
		} else {
			hideHeader();
			setSelection(1);
			clearList(false);
		}
		PreferenceManager.configureHelpButtonToShowInPull();
		try {
			final ListGroupsAdapter listAdapter = (ListGroupsAdapter) adapter;

			if (listAdapter != null) {
				updateSearchVisibility();
				ArrayList<ICameraListUtility> listItems = listAdapter
						.get_listItems();
				if (listItems != null && listItems.size() > 0) {
					// Throws if the first item is not a GroupsListValues, which lands in the catch
					// branch that turns tag search off.
					GroupsListValues values = (GroupsListValues) listItems
							.get(0);
					if (values._version.equals("3.2")
							|| values._version.equals("4.1") || values._version
								.equals("5.0")) {
						lnrTagSearch.setVisibility(View.GONE);
						setTag("TAGSEARCH_OFF");
						// Builds the query from every selected group: names are URL-encoded and
						// comma-joined after all_tags=, and the 1-based index of the last selected
						// group is passed on. Example: selected items at indices 0 and 2 named "A
						// B" and "C" give all_tags=A+B,C with position 3.
						btnApply.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								ArrayList<ICameraListUtility> list = listAdapter
										.get_listItems();
								String selectedTags = "all_tags=";
								// position for which group is settings
								// populated after selecting tags
								int selectedGroupPosition = 0;
								for (int iCount = 0; iCount < list.size(); iCount++) {
									GroupsListValues values = (GroupsListValues) list
											.get(iCount);
									if (values.isSelected == true) {
										selectedGroupPosition = iCount + 1;
										// The separator is empty only while nothing has been
										// appended yet, so the list never begins with a comma.
										String seperator = selectedTags
												.equals("all_tags=") ? ""
												: ",";
										try {
											selectedTags = selectedTags
													+ seperator
													+ URLEncoder.encode(
															values._groupsName,
															"UTF-8");
										} catch (Exception ee) {
											ee.printStackTrace();
										}

									}
									// Every item is cleared, selected or not, so the next
									// selection starts empty.
									values.isSelected = false;
								}
								Log.i(TAG, "selected Tags" + selectedTags);
								CameraScreen.SELECTED_GROUPS_POSITION = selectedGroupPosition;
								CameraScreen.CAMERA_SCREEN.groupsCameraList(
										selectedGroupPosition, selectedTags);
							}
						});
						// Returns true even if toggling fails, so the long press is consumed and
						// no item click follows it.
						setOnItemLongClickListener(new OnItemLongClickListener() {

							@Override
							public boolean onItemLongClick(
									AdapterView<?> adapterView, View view,
									int arg2, long arg3) {
								if (performLongClick(arg2, adapter,
										listAdapter)) {
								}
								return true;
							}
						});
					}
				}

			} else {
				lnrTagSearch.setVisibility(View.GONE);
				setTag("TAGSEARCH_OFF");
				setOnItemLongClickListener(new OnItemLongClickListener() {
					@Override
					public boolean onItemLongClick(AdapterView<?> arg0,
							View arg1, int arg2, long arg3) {
						return false;
					}
				});
			}
		} catch (Exception e) {
			lnrTagSearch.setVisibility(View.GONE);
			setTag("TAGSEARCH_OFF");
			setOnItemLongClickListener(new OnItemLongClickListener() {
				@Override
				public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
						int arg2, long arg3) {
					return false;
				}
			});
		}
	}

	/**
	 * The list position counts the header row, so 1 is subtracted: a long press on the first data
	 * row arrives as 1 and toggles item 0. Afterwards the tag row is re-evaluated with
	 * isKeepVisible false, so clearing the last selection hides it. A header or footer position,
	 * or an item of another type, throws, and the method returns false.
	 */
	public boolean performLongClick(int position, ListAdapter adapter,
			final ListGroupsAdapter listAdapter) {
		try {
			Log.i("Item", "Long click listener clicked item at " + position
					+ " ");

			GroupsListValues val = (GroupsListValues) adapter
					.getItem(position - 1);
			if (val.isSelected) {
				val.isSelected = false;
			} else {
				val.isSelected = true;
			}
			setApplyButtonVisibility(listAdapter, false);
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}

	}

	/**
	 * Counts selected items and redraws the list. With at least one selected, it reveals the
	 * header, selects position 0 if the list is already at the top, and shows the tag row unless a
	 * search is active. The view tag TAGSEARCH_ON or TAGSEARCH_OFF records the mode for other
	 * code; with none selected, isKeepVisible true leaves the row as it is.
	 */
	public void setApplyButtonVisibility(ListGroupsAdapter listAdapter,
			boolean isKeepVisible) {

		ArrayList<ICameraListUtility> list = listAdapter.get_listItems();
		int indVal = 0;
		for (int iCount = 0; iCount < list.size(); iCount++) {
			GroupsListValues values = (GroupsListValues) list.get(iCount);
			if (values.isSelected == true) {
				indVal++;
			}
		}

		listAdapter.notifyDataSetChanged();
		if (indVal > 0) {
			_mRefreshView.setVisibility(View.VISIBLE);
			if (getFirstVisiblePosition() == 0) {
				setSelection(0);
			}
			displayHeader();
			PreferenceManager.configureHelpButtonToShowInPull();
			if (!isSearch) {
				lnrTagSearch.setVisibility(View.VISIBLE);
				setTag("TAGSEARCH_ON");
			}
		} else {
			if (!isKeepVisible) {
				lnrTagSearch.setVisibility(View.GONE);
				setTag("TAGSEARCH_OFF");
			}
		}
	}

	/**
	 * Hides the tag row and sets isSearch so later selections keep it hidden; the selections
	 * themselves stay, and a non-group adapter only causes a logged exception.
	 */
	public void hideSelectionOnSearch() {
		try {
			lnrTagSearch.setVisibility(View.GONE);
			isSearch = true;

			ListGroupsAdapter listAdapter = (ListGroupsAdapter) lastAdapter;
			if (listAdapter != null) {
				listAdapter.notifyDataSetChanged();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void resetSearch() {
		isSearch = false;
	}

	/**
	 * Turns tag search off and clears isSearch and every item's selection, then redraws the list.
	 */
	public void clearGroupSelection() {
		try {

			lnrTagSearch.setVisibility(View.GONE);
			isSearch = false;
			setTag("TAGSEARCH_OFF");
			ListGroupsAdapter listAdapter = (ListGroupsAdapter) lastAdapter;
			if (listAdapter != null) {
				ArrayList<ICameraListUtility> list = listAdapter
						.get_listItems();
				for (int iCount = 0; iCount < list.size(); iCount++) {
					GroupsListValues values = (GroupsListValues) list
							.get(iCount);
					if (values.isSelected == true) {
						values.isSelected = false;
					}
				}
				listAdapter.notifyDataSetChanged();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Stores the outside listener instead of registering it; it only gets onScroll when the list
	 * is refreshable and longer than the screen, and onScrollStateChanged when the list is
	 * refreshable and not fully visible.
	 */
	@Override
	public void setOnScrollListener(AbsListView.OnScrollListener l) {
		_mOnScrollListener = l;
	}

	/**
	 * Set the listener that will be notified when the list should be
	 * refreshed.
	 * 
	 * @param onRefreshListener
	 *            The refresh listener.
	 */
	public void setOnRefreshListener(OnRefreshListener onRefreshListener) {
		mOnRefreshListener = onRefreshListener;
	}

	/**
	 * Returns 0 until the view has been laid out.
	 */
	public int getListHeight() {
		final int height = this.getHeight();
		return height;
	}

	/**
	 * Set a text to represent when the list was last updated.
	 * 
	 * @param lastUpdated
	 *            Last updated at.
	 */
	public void setLastUpdated(CharSequence lastUpdated) {
		// A null value hides the last-updated line instead of showing empty text.
		if (lastUpdated != null) {
			_mRefreshViewLastUpdated.setVisibility(View.VISIBLE);
			_mRefreshViewLastUpdated.setText(lastUpdated);
		} else {
			_mRefreshViewLastUpdated.setVisibility(View.GONE);
		}

	}

	/**
	 * Replaces the inherited touch-mode handler with logging only.
	 */
	@Override
	public void onTouchModeChanged(boolean isInTouchMode) {

		Log.i(TAG, TAG + " isInTouchMode:" + isInTouchMode);
	}

	/**
	 * With refreshing enabled, DOWN records the start point and row counts, MOVE drives the pull
	 * once the finger is at least 10 px below its start, and UP restores the label and arrow and
	 * hands off to actionUp. With it disabled, vertical drags reveal the search box on lists other
	 * than HOMELIST and FAVORITES, and UP restores padding. The event always reaches super
	 * afterwards so normal scrolling still happens, and any exception is swallowed.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		try {
			Log.d("CamView App", "is refreshable down value "
					+ PreferenceManager.IS_REFRESHEBLE);
			if (PreferenceManager.IS_REFRESHEBLE) {

				int motionY = (int) event.getY();

				_mBounceHack = false;

				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					isAnimation = true;
					// Counts rows currently on screen, header and footer included, to compare with
					// getCount for the fits-on-screen check.
					_visibleItems = getLastVisiblePosition()
							- getFirstVisiblePosition() + 1;
					_totalCount = getCount();
					_mLastMotionY = motionY;
					_downXValue = event.getX();
					_downYValue = event.getY();
					break;

				case MotionEvent.ACTION_MOVE:
					float movedY = event.getY();

					// 10 px dead zone so small jitters and upward moves do not stretch the header.
					if (movedY -_downYValue >= 10 ) {

						actionMove(event);
						applyHeaderPadding(event);
						float pullDistance = movedY - _downYValue;				
						// Example: down at y 100 and a move to y 345 gives 245, at least 240, so
						// the arrow flips once and the label changes to the release prompt, unless
						// a refresh is already running.
						if (pullDistance >= 60+desiredScrollLength) {
							if (!(refreshMode == refreshing)) {
								if (isAnimation) {
									_mRefreshViewImage.clearAnimation();
									_mRefreshViewImage
											.startAnimation(_mFlipAnimation);
									isAnimation = false;
								}
								refreshingLabel = CameraScreen.ACTIVITY
										.getString(R.string.pull_to_refresh_release_label);
								_mRefreshViewText.setText(refreshingLabel);
							}
						}
					}

					break;

				case MotionEvent.ACTION_UP:

					_mRefreshViewImage.clearAnimation();
					if (!(refreshMode == refreshing)) {
						refreshingLabel = CameraScreen.ACTIVITY
								.getString(R.string.pull_to_refresh_pull_label);
						_mRefreshViewText.setText(refreshingLabel);
					}
					float currentX1 = event.getX();
					float currentY = event.getY();
					// Stored for actionUp, which needs 250 px to start a refresh, and for refresh,
					// which compares it with desiredScrollLength.
					scrollLength=currentY - _downYValue;
					_mRefreshViewImage
							.setImageResource(R.drawable.ic_pulltorefresh_arrow);
					_mRefreshViewImage.clearAnimation();
					// Hides the header base layout before actionUp decides; during a refresh this
					// call does nothing.
					clearList(false);
					actionUp(currentX1, currentY);
					break;

				}
			} else {
				switch (event.getAction()) {

				case MotionEvent.ACTION_MOVE:
					if (!(PreferenceManager.CURRENT_LIST.equals("HOMELIST") || PreferenceManager.CURRENT_LIST
							.equals("FAVORITES"))) {
						if (PreferenceManager.CURRENT_LIST.equals("SYSTEM_CAMERA_LIST")) {
							Log.i("CamView App", "OnTouch "
									+ CameraScreen._drawerList.getAdapter()
											.getItem(0));
							if (CameraScreen._drawerList.getAdapter().getItem(0) != null) {
								configureSearchLayout(true);
							}
						}
					}
					if (!(PreferenceManager.CURRENT_LIST.equals("HOMELIST") || PreferenceManager.CURRENT_LIST
							.equals("FAVORITES"))) {
						float currentX = event.getX();
						float currentY = event.getY();

						// Horizontal-dominant moves do nothing here; a downward vertical drag
						// records search visibility and shows the search layout.
						if (Math.abs(_downXValue - currentX) > Math
								.abs(_downYValue - currentY)) {
						}

						else {
							if (_downYValue < currentY) {
								updateSearchVisibility();
								configureSearchLayout(true);
							}
						}
					}
					break;

				case MotionEvent.ACTION_UP:
					// Only outside a refresh is the header collapsed, so an in-progress indicator
					// stays visible.
					if (!(refreshMode == refreshing)) {
						clearList(false);
						resetHeaderPadding();
					}
					break;
				}

			}
		} catch (Exception e) {

		}
		return super.onTouchEvent(event);
	}

	/**
	 * Displays appropriate header based on last scrolling position
	 * 
	 * @param currentX
	 *            X position where the touch ended.
	 * @param currentY
	 *            Y position where the touch ended.
	 */
	private void actionUp(float currentX, float currentY) {
		// Hides the arrow and turns the scrollbar back on after applyHeaderPadding may have turned
		// it off during the pull.
		configurePullDownArrow(false);
		if (!isVerticalScrollBarEnabled()) {
			setVerticalScrollBarEnabled(true);
		}
		// Only considered when the header row is at the top and no refresh runs. A released header
		// refreshes when isScrolledUp is set and the pull reached 250 px: down at 100 and up at
		// 360 gives 260 and starts a refresh, while up at 300 gives 200 and aborts back to idle. A
		// released header without isScrolledUp hides the search and resets the header.
		if (getFirstVisiblePosition() <= 0 && _mRefreshState != _mRefreshing) {
			if ((_mRefreshView.getBottom() < _mRefreshViewHeight && _mRefreshView
					.getTop() < 0)
					|| (_mRefreshState == _mRefreshable)) {
			} else if (_mRefreshState == _mRefreshReleased) {
				if (isScrolledUp) {
					if (scrollLength >= 250) {
						_mRefreshState = _mRefreshing;
						prepareForRefresh();
						onRefresh();
					} else {
						// Abort refresh
						resetHeaderPadding();
						_mRefreshViewImage
								.setImageResource(R.drawable.ic_pulltorefresh_arrow);
						_mRefreshViewImage.clearAnimation();

						clearList(false);
						_mRefreshState = _mRefreshable;
					}
				} else {
					configureSearchLayout(false);
					resetHeaderPadding();
					resetHeader();
				}
			} else if (_mRefreshView.getBottom() >= _mRefreshViewHeight) {
			}

		}
		// Outside a refresh the header always collapses after the gesture; once a refresh has
		// started, prepareForRefresh has already restored the padding.
		if (!(refreshMode == refreshing)) {
			resetHeaderPadding();
			clearList(false);
		}
	}

	/**
	 * Handle scrolling in given direction.
	 * 
	 * @param ev
	 *            MotionEvent.
	 */
	private void actionMove(MotionEvent ev) {

		float currentX = ev.getX();
		float currentY = ev.getY();
		if (!(refreshMode == refreshing)) {
			_mRefreshState = _mRefreshReleased;
			applyHeaderPadding(ev);
		}

		if (Math.abs(_downXValue - currentX) > Math.abs(_downYValue - currentY)) {

		}

		else {

			if (_downYValue < currentY) {
				isScrolledUp = true;
				clearList(true);
				configureSearchLayout(true);

				if (_totalCount == _visibleItems) {
					displayHeader();
					updateSearchVisibility();
				}
			}
			if (_downYValue > currentY) {
				if (!IS_SCROLLABLE_LIST) {
					isScrolledUp = false;
					if (_totalCount == _visibleItems) {
						hideHeader();
					}
				}
			}
		}
	}

	/**
	 * Adjust the size of pull header(refresh view).
	 * 
	 * @param ev
	 *            MotionEvent.
	 */
	private void applyHeaderPadding(MotionEvent ev) {
		int pointerCount;
		// Only the batched historical samples are used; an event with no history leaves the
		// padding unchanged.
		pointerCount = ev.getHistorySize();

		for (int p = 0; p < pointerCount; p++) {
			if (_mRefreshState == _mRefreshReleased
					) {
				clearList(true);
				// Keyed on the fading-edge setting; actionUp turns the scrollbar back on.
				if (isVerticalFadingEdgeEnabled()) {
					setVerticalScrollBarEnabled(false);
				}

				int historicalY = (int) ev.getHistoricalY(p);

				// Calculate the padding to apply to the header
				int paddingTop = (int) (((historicalY - _mLastMotionY) - _mRefreshViewHeight) / 1.7);

				_mRefreshView.setPadding(_mRefreshView.getPaddingLeft(), paddingTop,
						_mRefreshView.getPaddingRight(), _mRefreshView.getPaddingBottom());
			}
		}
	}

	/**
	 * Reset the Header padding when the Header is not to be displayed.
	 */
	private void resetHeaderPadding() {
		// Only the top padding is restored; the other sides keep their current values.
		_mRefreshView.setPadding(_mRefreshView.getPaddingLeft(),
				_mRefreshOriginalTopPadding, _mRefreshView.getPaddingRight(),
				_mRefreshView.getPaddingBottom());
	}

	/**
	 * Reset Header view to its original state.
	 */
	private void resetHeader() {
		// Does nothing in the idle state, so the frequent calls from scroll callbacks are cheap.
		// Otherwise it returns to idle, shows the current refreshingLabel (onRefreshComplete sets
		// it to the pull prompt first), restores the arrow, hides the progress bar and, outside a
		// refresh, the base layout.
		if (_mRefreshState != _mRefreshable) {
			_mRefreshState = _mRefreshable;
			resetHeaderPadding();
			if (CameraScreen.IS_SEARCHING) {
				configureSearchLayout(true);
			}
			_mRefreshViewText.setText(refreshingLabel);
			_mRefreshViewImage
					.setImageResource(R.drawable.ic_pulltorefresh_arrow);
			_mRefreshViewImage.clearAnimation();
			configurePullDownArrow(true);

			_mRefreshViewProgress.setVisibility(View.GONE);
			clearList(false);

			int i = _totalCount;
			int j = _visibleItems;

		}
	}

	/**
	 * Measure the height of pull header. Does not change.
	 * 
	 * @param child
	 *            View.
	 */
	private void measureView(View child) {
		// Measures against an unconstrained parent: width from the layout params with no parent
		// limit, and height exact when the params give a positive height, otherwise unspecified so
		// the view reports its natural height.
		ViewGroup.LayoutParams p = child.getLayoutParams();
		if (p == null) {
			p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
		}

		int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0, p.width);
		int lpHeight = p.height;
		int childHeightSpec;
		if (lpHeight > 0) {
			childHeightSpec = MeasureSpec.makeMeasureSpec(lpHeight,
					MeasureSpec.EXACTLY);
		} else {
			childHeightSpec = MeasureSpec.makeMeasureSpec(0,
					MeasureSpec.UNSPECIFIED);
		}
		child.measure(childWidthSpec, childHeightSpec);
	}

	/**
	 * First visible position at the previous scroll state change; onScrollStateChanged compares
	 * against it to get the direction.
	 */
	int mLastFirstVisibleItem;

	/**
	 * Only active while refreshing is enabled. It records the counts and returns early when
	 * everything fits, for example 8 of 8 rows visible, so the header state and the outside
	 * listener are only updated for lists longer than the screen.
	 */
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		if (PreferenceManager.IS_REFRESHEBLE) {
			_visibleItems = visibleItemCount;
			_totalCount = totalItemCount;

			boolean isKey = false;

			if (totalItemCount > visibleItemCount) {
				isKey = true;
			}

			if (!isKey) {
				return;
			}
			refreshConfiguration(firstVisibleItem);

			if (_mOnScrollListener != null) {
				_mOnScrollListener.onScroll(view, firstVisibleItem,
						visibleItemCount, totalItemCount);
			}
		}
	}

	/**
	 * Idle (0) or touch scroll (1) with the header or first row at the top updates the header
	 * through refresh; further down, the header is reset. A fling that reaches the top only sets
	 * _mBounceHack.
	 */
	private void refreshConfiguration(int firstVisibleItem) {
		if (_mCurrentScrollState <= OnScrollListener.SCROLL_STATE_TOUCH_SCROLL
				&& _mRefreshState != _mRefreshing) {
			if (firstVisibleItem <= 1) {
				refresh();
			} else {
				resetHeader();
			}
		} else if (_mCurrentScrollState == OnScrollListener.SCROLL_STATE_FLING
				&& firstVisibleItem == 0 && _mRefreshState != _mRefreshing) {
			_mBounceHack = true;
		} else if (_mBounceHack
				&& _mCurrentScrollState == OnScrollListener.SCROLL_STATE_FLING) {
		}
	}

	/**
	 * Updates header state only; the refresh itself starts in actionUp. A fully exposed header
	 * (bottom at least the measured height, e.g. 120 for height 120) that is not yet released
	 * becomes released and shows the arrow. A shorter one, e.g. bottom 90, enters the pull state,
	 * replays the reverse flip when coming from a non-idle state, and shows search except on the
	 * events list. Both paths hide the base layout when the last released pull was under
	 * desiredScrollLength.
	 */
	private void refresh() {

		int bottom = _mRefreshView.getBottom();
		int top = _mRefreshView.getTop();

		Log.i("PullTORefresh", "Refresh RefreshViewHeight:" + _mRefreshViewHeight
				+ ",RefreshHeight:" + refreshHight + ",bottom" + bottom
				+ ",top" + top);
		if (_mRefreshView.getBottom() >= _mRefreshViewHeight
				&& _mRefreshState != _mRefreshReleased) {
			displayHeader();
			if (!isScrolledUp) {
				clearList(true);
			}

			_mRefreshViewText.setVisibility(View.VISIBLE);
			_mRefreshViewText.setText(refreshingLabel);
			_mRefreshState = _mRefreshReleased;
			configurePullDownArrow(true);
			if (scrollLength < desiredScrollLength) {
				clearList(false);
			}

		} else if (_mRefreshView.getBottom() < _mRefreshViewHeight
				+ refreshHight && _mRefreshState != _mPullToRefresh) {

			
			_mRefreshViewText.setVisibility(View.VISIBLE);
			
				if (PreferenceManager.CURRENT_LIST == "SYSTEM_CAMERA_EVENTS") {

					_searchLayout.setVisibility(View.GONE);
				} else {
					_searchLayout.setVisibility(View.VISIBLE);
				}
			
			_mRefreshViewText.setText(refreshingLabel);

			if (_mRefreshState != _mRefreshable) {
				_mRefreshViewImage.clearAnimation();
				_mRefreshViewImage.startAnimation(_mReverseFlipAnimation);
			}
			
			if (scrollLength < desiredScrollLength) {
				clearList(false);
			}
			_mRefreshState = _mPullToRefresh;
		}
	}

	/**
	 * scrollDirection becomes 1 only when the first visible position decreased, that is the list
	 * moved toward its top.
	 */
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
			Log.i("a", "scrolling stopped...");
		}
		int currentFirstVisibleItem = getFirstVisiblePosition();
		int scrollDirection = 0; //0 = scroll_down ,1 = scroll_up;
		if (currentFirstVisibleItem > mLastFirstVisibleItem) {
		    Log.i("a", "scrolling down...");
		} else if (currentFirstVisibleItem < mLastFirstVisibleItem) {
		    Log.i("a", "scrolling up...");
		    scrollDirection  = 1;
		} 
		mLastFirstVisibleItem = currentFirstVisibleItem;
		_mCurrentScrollState = scrollState;

		// With refreshing enabled, a list that fits entirely re-evaluates the header state;
		// otherwise the state change is forwarded to the outside listener.
		if (PreferenceManager.IS_REFRESHEBLE) {
			if (_visibleItems == _totalCount) {
				refreshConfiguration(getFirstVisiblePosition());
			} else {
				if (_mCurrentScrollState == SCROLL_STATE_IDLE) {
					_mBounceHack = false;
				}
				if (_mOnScrollListener != null) {
					_mOnScrollListener.onScrollStateChanged(view, scrollState);
				}
			}

			// Header and search box are shown after every scroll state change, except that the
			// events list gets no search. After moving toward the top and reaching it,
			// setSelection(0) snaps the header fully into view.
			_mRefreshView.setVisibility(View.VISIBLE);
				if (PreferenceManager.CURRENT_LIST == "SYSTEM_CAMERA_EVENTS") {
					_searchLayout.setVisibility(View.GONE);
					_mSearchText.setVisibility(View.GONE);
				} else {
					_searchLayout.setVisibility(View.VISIBLE);
					_mSearchText.setVisibility(View.VISIBLE);
				}
			updateSearchVisibility();
			PreferenceManager.configureHelpButtonToShowInPull();
			if (scrollDirection != 0 &&  getFirstVisiblePosition() == 0) {

				setSelection(0);
			}
		}else if (!(PreferenceManager.CURRENT_LIST.equals("HOMELIST") || PreferenceManager.CURRENT_LIST
				.equals("FAVORITES"))) {
			// Non-refreshable lists other than HOMELIST and FAVORITES still reveal the header with
			// its search box and count scroll state changes.
			_mRefreshView.setVisibility(View.VISIBLE);
			if (PreferenceManager.CURRENT_LIST == "SYSTEM_CAMERA_EVENTS") {
				_searchLayout.setVisibility(View.GONE);
				_mSearchText.setVisibility(View.GONE);
			} else {
				_searchLayout.setVisibility(View.VISIBLE);
				_mSearchText.setVisibility(View.VISIBLE);
			}
			PreferenceManager.configureHelpButtonToShowInPull();
			updateSearchVisibility();
			if (scrollDirection != 0 &&  getFirstVisiblePosition() == 0) {
				setSelection(0);
			}
			_counter = _counter + 1;
		}
	}

	@Override
	public void onFinishInflate() {
		// Runs after XML inflation and only re-evaluates the help button.
		PreferenceManager.configureHelpButtonToShowInPull();
	}

	/**
	 * Locks orientation until onRefreshComplete releases it, and sets IS_PULL_TO_REFRESH so
	 * completion keeps the header selected. The arrow drawable is removed and the progress bar
	 * shown before the state becomes refreshing.
	 */
	public void prepareForRefresh() {
		PreferenceManager.keepOrientation();
		CameraScreen.IS_PULL_TO_REFRESH = true;
		resetHeaderPadding();
		_mRefreshViewImage.setImageDrawable(null);
		_mRefreshViewProgress.setVisibility(View.VISIBLE);
		// Set refresh view text to the pulling label
			refreshText();
	}

	/**
	 * Shows whatever refreshingLabel holds at this moment; onRefresh replaces it with the
	 * refreshing prompt.
	 */
	public void refreshText() {
		// Set refresh view text to the pulling label
		_mRefreshViewText.setText(refreshingLabel);
		_mRefreshState = _mRefreshing;
	}

	/**
	 * Starts refreshing the list and notifies the refresh listener.
	 */
	public void onRefresh() {
		// On a repeated call while already refreshing, the label is left unchanged.
		if (!(refreshMode == refreshing)) {
			refreshingLabel = CameraScreen.ACTIVITY
					.getString(R.string.pull_to_refresh_refreshing_label);
			_mRefreshViewText.setText(refreshingLabel);
		}
		Log.d("CamView App", "refreshing the view ");
		// Set before the listener runs, so every clearList(false) call and gesture reset keeps the
		// indicator visible until onRefreshComplete.
		refreshMode = refreshing;
		_mRefreshViewProgress.setVisibility(View.VISIBLE);
		clearList(true);
		setSelection(0);
		// The listener is called synchronously; a refresh started without a listener keeps the
		// indicator up until onRefreshComplete is called.
		if (mOnRefreshListener != null) {
			mOnRefreshListener.onRefresh();
		}
		PreferenceManager.configureHelpButtonToShowInPull();
	}

	/**
	 * Call when refresh has completed.
	 * 
	 * @param lastUpdated
	 *            Last updated at.
	 */
	public void onRefreshComplete(CharSequence lastUpdated) {
		// Sets the timestamp before the shared completion steps.
		refreshMode = refreshed;
		setLastUpdated(lastUpdated);
		onRefreshComplete();
	}

	/**
	 * Invoke to indicate refresh is complete.
	 */

	public void onRefreshComplete() {
		refreshingLabel = CameraScreen.ACTIVITY
				.getString(R.string.pull_to_refresh_pull_label);
		_mRefreshViewProgress.setVisibility(View.GONE);
		// The pull state is set on purpose so that resetHeader, which skips the idle state,
		// actually restores the header.
		_mRefreshState = _mPullToRefresh;
		refreshMode = refreshed;
		// For resetting the header onRefreshComplete
		resetHeader();
		PreferenceManager.releaseOrientation();
		// At the top, the first data row is selected to tuck the header away, unless a search is
		// active or a pull-to-refresh started this cycle; setSearchVsible can then select the
		// header again. IS_PULL_TO_REFRESH is cleared only after this decision.
		if (getFirstVisiblePosition() == 0) {
			invalidateViews();

			if (!CameraScreen.IS_SEARCHING && !CameraScreen.IS_PULL_TO_REFRESH) {
				setSelection(1);
			} else {
				setSelection(0);
			}
			setSearchVsible();
		}

		// refreshMode is refreshed again, so this now hides the header base layout.
		clearList(false);
		CameraScreen.IS_PULL_TO_REFRESH = false;
		if (CameraScreen.SEARCH_LAYOUT.getVisibility() == View.VISIBLE) {
			// Places the screen's search layout just under the header: a measured header of 120 px
			// gives a 110 px top margin. The cast requires SEARCH_LAYOUT to sit in a
			// RelativeLayout.
			int top = _mRefreshView.getMeasuredHeight() - 10;
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) CameraScreen.SEARCH_LAYOUT
					.getLayoutParams();
			params.setMargins(0, top, 0, 0);
			CameraScreen.SEARCH_LAYOUT.setLayoutParams(params);
			CameraScreen.SEARCH_LAYOUT.requestLayout();
		}

		CameraScreen.LOADING_LAYOUT.setVisibility(View.GONE);
		PreferenceManager.configureHelpButtonToShowInPull();
	}

	/**
	 * Keeps the header (and so the search box) selected after a refresh for lists whose search was
	 * shown earlier; IPCAMERA and FAVORITE_CAMERA_LIST have no case here and are left as selected.
	 */
	private void setSearchVsible() {
		if (PreferenceManager.CURRENT_LIST.equals("SYSTEMLIST")) {
			if (CameraScreen.isSystemsSearchVisible) {
				setSelection(0);
			}
		} else if (PreferenceManager.CURRENT_LIST.equals("SYSTEM_CAMERA_LIST")) {
			if (CameraScreen.isSystemCameraSearchVisible) {
				setSelection(0);
			}
		} else if (PreferenceManager.CURRENT_LIST.equals("SYSTEM_CAMERA_GROUPS")) {
			if (CameraScreen.isGroupSearchVisible) {
				setSelection(0);
			}
		} else if (PreferenceManager.CURRENT_LIST
				.equals("SYSTEM_CAMERA_LOCATIONS")) {
			if (CameraScreen.isLocationSearchVisible) {
				setSelection(0);
			}
		} else if (PreferenceManager.CURRENT_LIST.equals("LILAC_SYSTEM")) {
			if (CameraScreen.isLilacSystemSearchVisible) {
				setSelection(0);
			}
		} else if (PreferenceManager.CURRENT_LIST.equals("FAVORITE_SYSTEM_LIST")) {
			if (CameraScreen.isFavoriteSystemSearchVisible) {
				setSelection(0);
			}
		} else if (PreferenceManager.CURRENT_LIST
				.equals("SYSTEM_CAMERA_SUB_LOCATIONS")) {
			if (CameraScreen.isSubLocationSearchVisible) {
				setSelection(0);
			}
		} else if (PreferenceManager.CURRENT_LIST.equals("SYSTEM_GROUPS_CAMERA")) {
			if (CameraScreen.isGroupCameraSearchVisible) {
				setSelection(0);
			}
		}
	}

	/**
	 * Hides the refresh header when the list is not scrollable
	 */
	void hideHeader() {
		// Only acts on non-scrollable lists: with the search already gone the whole header is
		// removed, otherwise the header stays with its search box. The last-updated line is hidden
		// in both cases.
		Log.d("CamView App", "is scrollable hideHeader "
				+ IS_SCROLLABLE_LIST);
		if (!IS_SCROLLABLE_LIST) {
			if (_searchLayout.getVisibility() == View.GONE) {
				_mRefreshView.setVisibility(View.GONE);
				configureSearchLayout(false);
			} else {
				_mRefreshView.setVisibility(View.VISIBLE);
				_searchLayout.setVisibility(View.VISIBLE);
				_mSearchText.setVisibility(View.VISIBLE);

			}
			_mRefreshViewLastUpdated.setVisibility(View.GONE);
		}
	}

	/**
	 * show the current search box
	 */

	public void showSearch() {
		// Shows the header with search except on the events list, and selects position 0 to scroll
		// the header into view.
		_mRefreshView.setVisibility(View.VISIBLE);
			if (PreferenceManager.CURRENT_LIST == "SYSTEM_CAMERA_EVENTS") {
				_searchLayout.setVisibility(View.GONE);
				_mSearchText.setVisibility(View.GONE);
			} else {
				_searchLayout.setVisibility(View.VISIBLE);
				_mSearchText.setVisibility(View.VISIBLE);
			}
		setSelection(0);
	}

	/**
	 * To make search box invisible
	 */

	public void makeSearchInvisible() {
		// INVISIBLE keeps the layout's space, unlike the GONE used elsewhere, and makes
		// isSearchVisible return false.
		_searchLayout.setVisibility(View.INVISIBLE);
	}

	/**
	 * To check search box mode
	 */
	public boolean isSearchVisible() {
		return _searchLayout.getVisibility() == View.VISIBLE;
	}

	/**
	 * Method for displaying the refresh header
	 */
	private void displayHeader() {
		// Does nothing unless refreshing is enabled; the search row is only changed while a
		// pull-to-refresh is in progress.
		if (PreferenceManager.IS_REFRESHEBLE) {

			if (CameraScreen.IS_PULL_TO_REFRESH) {
				if (PreferenceManager.CURRENT_LIST == "SYSTEM_CAMERA_EVENTS") {
					_searchLayout.setVisibility(View.GONE);
				} else {
					_searchLayout.setVisibility(View.VISIBLE);
				}
			}
			configurePullDownArrow(true);
			_mRefreshView.setVisibility(View.VISIBLE);
			_mRefreshViewText.setVisibility(View.VISIBLE);
			_mRefreshViewLastUpdated.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void invalidateViews() {
		// Every redraw of the rows also re-evaluates the help button.
		super.invalidateViews();
		PreferenceManager.configureHelpButtonToShowInPull();
	}

	/**
	 * Clears search text and hide search box
	 */
	public void hideSearchBox() {
		// Clears the text, hides the search layout and cancel button, and resets the scroll
		// counter.
		_counter = 0;
		_mSearchText.setText("");
		configureSearchLayout(false);
		configureSearchButton(false);
	}

	/**
	 * Gets search box
	 */
	public EditText getSearchBox() {
		return _mSearchText;
	}

	/**
	 * Gets search clear button
	 */
	public ImageButton getSearchClearButton() {
		return _mSearchClearButton;
	}

	/**
	 * Gets refresh view
	 */
	public LinearLayout get_mRefreshView() {
		return _mRefreshView;
	}

	/**
	 * Sets the empty-list text from PreferenceManager and sets the message container to GONE in
	 * every case.
	 */
	public static void showEmptyWarning(boolean isCheck) {
		LIST_EMPTY_TEXT.setText(PreferenceManager.LIST_EMPTY_WARNING);
		LIST_EMPTY_MESSAGE.setVisibility(View.GONE);
	}

	/**
	 * This listener interface for pull to refresh. This listener is notified
	 * when list is refreshed
	 * 
	 */
	public interface OnRefreshListener {
		/**
		 * Called when the list should be refreshed.
		 * <p>
		 * A call to {@link PullToRefreshListView#onRefreshComplete()} is
		 * expected to indicate that the refresh has completed.
		 */
		public void onRefresh();
	}

	public static void setRefreshable(boolean isRefresable) {
		// The flag lives in PreferenceManager, so it applies to every list from its next touch or
		// scroll event on.
		PreferenceManager.IS_REFRESHEBLE = isRefresable;
		if (isRefresable) {
			Log.d("CamView App", "current screen "
					+ PreferenceManager.CURRENT_LIST + " value " + isRefresable);
		}
	}
}
