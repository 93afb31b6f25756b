/*
 * Replaces CameraScreen's content with the PTZ layout, moves the chosen tile's stream into its
 * image view, and wires buttons, taps and preset lists to PTZ requests to the camera. Each network
 * call runs on the one PTZ_EXECUTOR thread in the order it was queued, and the first task reads
 * the camera's PTZ state into _ptzState, which the move, click, lock and list-loading tasks need
 * and skip without. The lock is requested at once and renewed on the handler until the layout is
 * detached, when renewals stop and the lock is released if the screen code has left 6. Static
 * fields expose the current view, camera and preset state to other classes.
 */
package com.meldavik.pelcomobile.stream;

import android.app.Activity;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.meldavik.pelcomobile.CameraScreen;
import com.meldavik.pelcomobile.R;
import com.meldavik.pelcomobile.adapter.ListPatternAdapter;
import com.meldavik.pelcomobile.adapter.ListPresetAdapter;
import com.meldavik.pelcomobile.adapter.ListPresetHomeAdapter;
import com.meldavik.pelcomobile.opengl.DewarperDemo;
import com.meldavik.pelcomobile.opengl.OpteraView;
import com.meldavik.pelcomobile.preference.PreferenceManager;
import com.meldavik.pelcomobile.system.SerenityAPIManager;
import com.meldavik.pelcomobile.utility.ListPatternItem;
import com.meldavik.pelcomobile.utility.ListPresetItem;
import com.meldavik.pelcomobile.utility.OverlayController;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Full-screen PTZ screen (PreferenceManager.CURRENT_SCREEN == 6) of a system camera: moves the
 * stream into ptz_screen, locks the PTZ controller while open, and sends moves, click-to-centre,
 * presets and patterns.
 */
public class PtzManager {

    /**
     * Tile id of the camera on the PTZ screen; overwritten by each initializePTZView call.
     */
    public static int PTZ_ID = 0;
    /**
     * Image view inside ptz_screen that the stream is drawn into.
     */
    public static ImageView PTZ_CAMERA_VIEW;
    public static IpCameraProperties IPCAMERA_PROPERTIES;
    /**
     * 0: the preset panel is hidden and Back leaves the PTZ screen; 1: a preset or pattern list is
     * shown and Back steps to the home list through txtPresetText; 2: the home list is shown and
     * Back hides the panel through txtPresetText.
     */
    public static int PRESET_STATE = 0;
    /**
     * Title of the preset panel that also acts as its back control; its click steps back according
     * to PRESET_STATE.
     */
    public static TextView txtPresetText;
    /**
     * Null on a first open; on a rebuild it holds the Optera view kept in the camera properties.
     */
    public static OpteraView OPTERA_VIEW;
    /**
     * True when the screen is rebuilt rather than opened for the first time.
     */
    public static boolean resumePTZ = false;

    /**
     * One thread for every PTZ request, so a stop is never sent before the move it ends.
     */
    private static final ExecutorService PTZ_EXECUTOR = Executors.newSingleThreadExecutor();
    /**
     * The lock is taken with expire 900 s and renewed before that.
     */
    private static final long LOCK_RENEW_MILLIS = 600000;

    private Activity _activity;
    private IpCameraProperties _properties;
    /**
     * One API manager is used by every request, all of which run on the executor thread.
     */
    private SerenityAPIManager _serenityAPIManager = new SerenityAPIManager();
    /**
     * Null until the state fetch queued in initializePTZView succeeds; written and read only
     * inside executor tasks.
     */
    private PTZState _ptzState;
    private String _protocol, _baseURL;
    private LinearLayout _presetPanel;
    private ListView _presetList;
    /**
     * Created on the thread that builds this manager, which runs the lock renewals.
     */
    private Handler _handler = new Handler();

    /**
     * Each run queues a lock request and posts itself again, so the lock is renewed every 600 s
     * until removeCallbacks runs on detach.
     */
    private Runnable _lockTask = new Runnable() {
        @Override
        public void run() {
            lockUnlockPTZ(true);
            _handler.postDelayed(this, LOCK_RENEW_MILLIS);
        }
    };

    /**
     * Puts the stream of the PTZ screen back into its tile index.
     */
    public static void updateIndex(int id, ImageView cameraView) {
        CameraScreen.CAMERA_CONNECTION_MANAGER.updateCameraIndex(cameraView, id);
    }

    /**
     * Shows the PTZ screen for the camera of tile tileId. isFirstTime is false when CameraScreen
     * rebuilds the screen after a rotation or resume.
     */
    public void initializePTZView(int tileId, Activity activity, IpCameraProperties ipCameraProperties, boolean isFirstTime) {
        // Instance and static fields are overwritten on every call, so the statics always describe
        // the latest PTZ screen.
        _activity = activity;
        _properties = ipCameraProperties;
        PTZ_ID = tileId;
        IPCAMERA_PROPERTIES = ipCameraProperties;
        // A new screen always starts with the preset panel treated as hidden.
        PRESET_STATE = 0;
        // After a rotation CameraStreamingManager moves the kept Optera view into the new screen.
        OPTERA_VIEW = isFirstTime ? null : ipCameraProperties.getOpteraView();
        resumePTZ = !isFirstTime;
        _protocol = SerenityAPIManager.getProtocol(ipCameraProperties._SSL);
        _baseURL = _protocol + "://" + ipCameraProperties._ipAddress + ":" + ipCameraProperties._port;

        // The right and top layouts are hidden only if the current layout has them.
        CameraScreen._leftLayout.setVisibility(View.GONE);
        if (activity.findViewById(R.id.rightLayout) != null) {
            activity.findViewById(R.id.rightLayout).setVisibility(View.GONE);
        }
        if (activity.findViewById(R.id.topLayout) != null) {
            activity.findViewById(R.id.topLayout).setVisibility(View.GONE);
        }
        View view = activity.getLayoutInflater().inflate(R.layout.ptz_screen, CameraScreen._content_frame, false);
        // Clearing the frame detaches whatever was shown before, so an earlier PTZ layout runs its
        // detach listener here.
        CameraScreen._content_frame.removeAllViews();
        CameraScreen._content_frame.addView(view);

        PTZ_CAMERA_VIEW = (ImageView) view.findViewById(R.id.ptz_camera);
        // Back to full screen finds the stream through FULL_SCREEN_VIEW (CameraScreen.showFullScreenOnResume).
        if (PreferenceManager.CAMERA_PREVIOUS_SCREEN == 4)
            OverlayController.FULL_SCREEN_VIEW = PTZ_CAMERA_VIEW;
        CameraConnectionManager connectionManager = CameraScreen.CAMERA_CONNECTION_MANAGER;
        // From full screen the stream sits at index 0; give it its tile index so it is found by tileId.
        connectionManager.updateCameraIndex(ipCameraProperties._cameraView, tileId);
        // Looked up after the re-index, so the tileId lookup finds this stream.
        CameraStreamingManager streamingManager = connectionManager.getCameraStreamingManager(tileId);
        connectionManager.showFullScreenViewPTZ(PTZ_CAMERA_VIEW, tileId);

        // EVO models get a dewarping view that fills cameralnr1, and the stream's wait-for-ready
        // task is posted to it after one second.
        if (ipCameraProperties.getModel().contains("EVO")) {
            DewarperDemo dewarper = new DewarperDemo(activity);
            ipCameraProperties.setDewarperGLSurfaceView(dewarper);
            ipCameraProperties.lnrCameraView = (LinearLayout) view.findViewById(R.id.cameralnr1);
            ipCameraProperties.lnrCameraView.setVisibility(View.VISIBLE);
            ipCameraProperties.lnrCameraView.addView(dewarper, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            dewarper.postDelayed(streamingManager.mWaitForReadyTask, 1000);
        }

        // Left and right drive x, up and down y, the zoom buttons z; Right, for example, sends vx
        // at VX_MAX with vy and vz at 0.
        setMoveButton(view, R.id.btnPtzLeft, -1, 0, 0);
        setMoveButton(view, R.id.btnPtzRight, 1, 0, 0);
        setMoveButton(view, R.id.btnPtzUp, 0, 1, 0);
        setMoveButton(view, R.id.btnPtzDown, 0, -1, 0);
        setMoveButton(view, R.id.btnPtzZoomIn, 0, 0, 1);
        setMoveButton(view, R.id.btnPtzZoomOut, 0, 0, -1);

        PTZ_CAMERA_VIEW.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Drawable frame = PTZ_CAMERA_VIEW.getDrawable();
                // Only the release of a touch sends click-to-centre, and only once the view has a
                // frame to measure.
                if (event.getAction() == MotionEvent.ACTION_UP && frame != null) {
                    // Tap position in the frame, -1..1 from its centre (right and down positive).
                    float[] point = {event.getX(), event.getY()};
                    Matrix matrix = new Matrix();
                    // Inverting the image matrix maps the touch from view pixels back to frame
                    // pixels, whatever scaling or offset the image view applies.
                    PTZ_CAMERA_VIEW.getImageMatrix().invert(matrix);
                    matrix.mapPoints(point);
                    // For a 640 x 480 frame, a touch mapped to (480, 120) gives x = 480 * 2 / 640
                    // - 1 = 0.5 and y = 120 * 2 / 480 - 1 = -0.5; touches outside the frame give
                    // values beyond -1..1.
                    clickToCenter(point[0] * 2 / frame.getIntrinsicWidth() - 1, point[1] * 2 / frame.getIntrinsicHeight() - 1);
                }
                // Consuming every event keeps the rest of the gesture, including the release,
                // coming to this listener.
                return true;
            }
        });

        _presetPanel = (LinearLayout) view.findViewById(R.id.lnrPresetPanel);
        _presetList = (ListView) view.findViewById(R.id.lstPreset);
        txtPresetText = (TextView) view.findViewById(R.id.txtPresetText);
        txtPresetText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In a preset or pattern list the title returns to the home list; otherwise it
                // hides the panel and marks it hidden.
                if (PRESET_STATE == 1)
                    showPresetHome();
                else {
                    _presetPanel.setVisibility(View.GONE);
                    PRESET_STATE = 0;
                }
            }
        });
        view.findViewById(R.id.btnPtzPresets).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                _presetPanel.setVisibility(View.VISIBLE);
                // Opening the panel always starts at the home list.
                showPresetHome();
            }
        });

        // Leaving the screen (CURRENT_SCREEN no longer 6) removes it from content_frame: unlock then.
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                // Renewals stop on every detach, but the unlock is sent only when the screen code
                // is no longer 6, so a rebuild of the same screen keeps the lock.
                _handler.removeCallbacks(_lockTask);
                if (PreferenceManager.CURRENT_SCREEN != 6)
                    lockUnlockPTZ(false);
            }
        });

        // Queued first, so every later request waits behind it and sees _ptzState if the fetch
        // worked; on failure the state stays null and the dependent requests do nothing.
        PTZ_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    String href = _serenityAPIManager.getPTZHref(_properties._favoriteDetails, _properties._version);
                    String response = _serenityAPIManager.getPTZControl(_protocol, _properties._ipAddress, _properties._port, href, _properties._userName, _properties._password, _properties._version);
                    _ptzState = _serenityAPIManager.parsePTZStateResponse(response, _properties._version, _protocol, _properties._ipAddress, _properties._port, _properties._userName, _properties._password);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // Runs on this thread at once: it queues the first lock behind the state fetch and
        // schedules the renewals.
        _lockTask.run();
    }

    /**
     * Pressing sends the direction's speed limit (-1: minimum, 1: maximum, 0: none for that axis),
     * releasing sends 0 to stop.
     */
    private void setMoveButton(View view, int id, final int x, final int y, final int z) {
        view.findViewById(id).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // A press queues the move and a release or cancel queues a stop on the same
                // thread, so the stop always follows the move it ends.
                if (event.getAction() == MotionEvent.ACTION_DOWN)
                    move(x, y, z);
                else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL)
                    move(0, 0, 0);
                // Returning false passes the event on to the button's own touch handling.
                return false;
            }
        });
    }

    private static int speed(int direction, int min, int max) {
        // A positive direction gives the axis maximum, a negative one the minimum and 0 gives 0,
        // whatever the limits are.
        return direction > 0 ? max : direction < 0 ? min : 0;
    }

    private void move(final int x, final int y, final int z) {
        PTZ_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // Without a PTZ state nothing is sent, which is the case when the state fetch
                    // failed.
                    if (_ptzState == null)
                        return;
                    JSONObject body = new JSONObject();
                    body.put("vx", speed(x, _ptzState.VX_MIN, _ptzState.VX_MAX));
                    body.put("vy", speed(y, _ptzState.VY_MIN, _ptzState.VY_MAX));
                    body.put("vz", speed(z, _ptzState.VZ_MIN, _ptzState.VZ_MAX));
                    // The body carries vx, vy and vz and is sent to the state's edit href.
                    _serenityAPIManager.performPTZ(_baseURL, _ptzState.editHref, _properties._userName, _properties._password, body, _properties._version);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void clickToCenter(final float x, final float y) {
        PTZ_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // Needs the state's view-object href, so nothing is sent without a state.
                    if (_ptzState != null)
                        _serenityAPIManager.performPTZClickToCenter(_baseURL, _ptzState.viewObjectHref, _properties._userName, _properties._password, x, y, _properties._version);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void lockUnlockPTZ(final boolean lock) {
        PTZ_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // The lock href comes from the state; since the unlock is queued like any
                    // request, it follows any moves still pending.
                    if (_ptzState != null)
                        _serenityAPIManager.lockUnlockPTZ(_baseURL, _ptzState.ptzLockHref, _properties._userName, _properties._password, lock, _properties._version);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Triggers a preset or pattern. The pattern href "0000" is the Stop Pattern marker and is
     * never posted: it stops the camera instead.
     */
    private void initiatePresetPattern(final String triggerHref) {
        // The stop marker is compared before anything is queued, and the stop is sent as a
        // zero-speed move.
        if (triggerHref.equals("0000")) {
            move(0, 0, 0);
            return;
        }
        PTZ_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // The trigger href is relative and appended to the base URL; this call does
                    // not need _ptzState, so it runs even if the state fetch failed.
                    _serenityAPIManager.initiatePresetPattern(_baseURL + triggerHref, _properties._userName, _properties._password, _properties._version);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void showPresetHome() {
        // State 2 makes the next title tap hide the panel.
        PRESET_STATE = 2;
        // The title reads "Presets" on the home list and "Back" inside a list.
        txtPresetText.setText("Presets");
        _presetList.setAdapter(new ListPresetHomeAdapter(_activity));
        _presetList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                loadPresetPattern(position);
            }
        });
    }

    /**
     * Home list rows: 0 Home Preset (triggers the first preset), 1 Presets, 2 Patterns.
     */
    private void loadPresetPattern(final int position) {
        PTZ_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    if (_ptzState == null)
                        return;
                    // Row 2 reads the pattern list; rows 0 and 1 both read the preset list.
                    String href = position == 2 ? _ptzState.getPatternHref() : _ptzState.getPresetHref();
                    String response = _serenityAPIManager.getPresetPattern(_protocol, _properties._ipAddress, _properties._port, _properties._userName, _properties._password, href, _properties._version);
                    if (position == 2) {
                        final ArrayList<ListPatternItem> patterns = _serenityAPIManager.parsePattern(response, _properties._version);
                        // Parsing runs on the executor thread and only the list update is posted
                        // to the UI thread; a null parse result leaves the panel as it is.
                        if (patterns != null)
                            _activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    showPatterns(patterns);
                                }
                            });
                    } else {
                        final ArrayList<ListPresetItem> presets = _serenityAPIManager.parsePreset(response, _properties._version);
                        if (presets == null)
                            return;
                        // Row 0 triggers the first preset instead of showing the list, and an
                        // empty list triggers nothing.
                        if (position == 0) {
                            if (presets.size() > 0)
                                initiatePresetPattern(presets.get(0).triggerHref);
                        } else
                            _activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    showPresets(presets);
                                }
                            });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void showPresets(final ArrayList<ListPresetItem> presets) {
        // State 1 makes the next title tap return to the home list.
        PRESET_STATE = 1;
        txtPresetText.setText("Back");
        _presetList.setAdapter(new ListPresetAdapter(_activity, presets));
        _presetList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes the same list the adapter shows, so each row triggers its
                // own preset.
                initiatePresetPattern(presets.get(position).triggerHref);
            }
        });
    }

    private void showPatterns(final ArrayList<ListPatternItem> patterns) {
        PRESET_STATE = 1;
        txtPresetText.setText("Back");
        _presetList.setAdapter(new ListPatternAdapter(_activity, patterns));
        _presetList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A pattern row whose href is the stop marker stops the camera instead of posting
                // a trigger.
                initiatePresetPattern(patterns.get(position).triggerHref);
            }
        });
    }
}
