/*
 * Runs the live view of one camera slot, from connection setup through frame streaming to failure
 * display. showIPCamera, resumeCamera and refreshCamera reset state and start
 * EstablishCameraConnection on a background thread. That thread either resolves an ONVIF snapshot
 * URL for a direct IP camera or opens a session with a system through SerenityAPIManager, then
 * calls startThread. startThread runs CameraStream, which polls frames and hands them to an image
 * view, an OpteraView or the dewarper surface, beside FrameWatcher, which waits on _frameObject to
 * measure frame rate and fail the stream on silence. Both threads and the UI runnables share
 * _stopCamera, _frame and _ipCameraProperties, and every failure funnels through stopCurrentStream
 * into DisplayConnectionFailed on the UI thread.
 */
package com.meldavik.pelcomobile.stream;

import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.http.AndroidHttpClient;
import android.os.Bundle;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.meldavik.pelcomobile.CameraScreen;
import com.meldavik.pelcomobile.R;
import com.meldavik.pelcomobile.database.SQLiteDataManager;
import com.meldavik.pelcomobile.opengl.OpteraView;
import com.meldavik.pelcomobile.preference.PreferenceManager;
import com.meldavik.pelcomobile.system.SerenityAPIManager;
import com.meldavik.pelcomobile.utility.Helper;
import com.meldavik.pelcomobile.utility.HttpUtility;
import com.meldavik.pelcomobile.utility.OverlayController;
import com.meldavik.pelcomobile.utility.ZoomView;

import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.UnknownHostException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.http.Header;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.Credentials;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.CredentialsProvider;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.protocol.ClientContext;
import org.apache.http.conn.HttpHostConnectException;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.BasicCredentialsProvider;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * Each call finds its views through _ipCameraProperties._viewID, so an instance works on whichever
 * slot its properties name.
 */
public class CameraStreamingManager {

    /**
     * Shared stop flag checked by both worker loops, the UI runnables and stopCurrentStream. It is
     * set by stopCameraStream and cleared only by showIPCamera, setIPcameraProperties,
     * resumeCamera and refreshCamera.
     */
    private boolean _stopCamera = false;
    public IpCameraProperties _ipCameraProperties;
    private Thread _cameraStreamThread;
    private Thread _frameWatcherThread;
    /**
     * Latest bitmap handed to the dewarper surface, kept so mWaitForReadyTask can load it again
     * once the surface reports ready.
     */
    private Bitmap lastFrame;
    private CameraStream _cameraStream;
    private FrameWatcher _frameWatcher;
    /**
     * Frames per second as measured by FrameWatcher: a wake 0.5 s after the wait began stores 2.0.
     */
    public double _frameRateInSeconds;
    /**
     * Most recent drawable from the stream thread. It is cleared to null at the start of each
     * fetch, so FrameWatcher can tell whether the latest pass produced a frame.
     */
    private Drawable _frame;
    /**
     * Monitor pairing the two worker threads: FrameWatcher waits on it and CameraStream notifies
     * it after each non-null frame. It is created during setup and must exist before startThread
     * runs.
     */
    private Object _frameObject;
    private boolean _gotFirstFrame = false;
    /**
     * Silence limit for FrameWatcher, in seconds. resumeCamera raises it to 120 for cameras other
     * than cameraType 2, and CameraStream sets it back to 20 when cameraType is 1.
     */
    private int FRAME_MAX_DELAY_IN_SECONDS = 20;
    /**
     * Holds one of the ICameraStatus values and is read through get_status.
     */
    private int _status;
    private HttpUtility _httpUtility;
    /**
     * Pause after each successful frame fetch in CameraStream; updateFrameRate replaces it.
     */
    private int _sleepTimeMillis = 150;
    /**
     * Header value sent with each direct IP camera fetch. It stays null until CameraStream builds
     * a Basic credential after an unauthenticated first attempt returns nothing.
     */
    private String _cookie;
    /**
     * Header name paired with _cookie. It switches to Authorization only when the Basic-credential
     * retry returned a frame.
     */
    private String _cookieName = "Cookie";
    /**
     * Target host, rebuilt from the URL by every authentication and login helper before it sends.
     */
    private HttpHost _host;
    /**
     * Context carrying the credentials provider. It is created only in setAuthenticationDetails
     * and passed again by setAuthenticationDetailsForPro.
     */
    private HttpContext _credContext;
    private final String HTTPCLIENT_NAME = "MeldavikMobile";
    private final String COOKIE = "Set-Cookie";
    /**
     * Wall-clock millis of the last delivered frame. resumeCamera compares it with now to decide
     * whether a system session can be reused.
     */
    public long _lastFetchTime;
    public long _frameSize = 0;
    private SerenityAPIManager _serenityAPIManager;
    /**
     * Absolute session URL for system versions other than 3.2, 4.1 and 5.0. The keep-alive request
     * in initialiseFrameTime uses it.
     */
    private String _streamInterfaceURL = "";
    private String _refreshHref = "";
    /**
     * Session link for versions 3.2, 4.1 and 5.0, polled by initialiseFrameTime.
     */
    private String _selfHref = "";
    /**
     * Taken from the session response during setup and passed to DeleteSession.
     */
    private String _deleteSessionURL = "";
    /**
     * Data interface path parsed from the favorite details for the 3.2, 4.1 and 5.0 stream test.
     */
    String endPointURL;
    /**
     * Set once showAuthenticationFailed has shown the credentials banner.
     */
    public boolean _isAuthenticationFailed = false;

    /***
     * Loads the last frame into the dewarper view once it is ready
     ***/
    public Runnable mWaitForReadyTask = new Runnable() {
        @Override
        public void run() {
            Log.v("EVO", "Runnable waiting for DewarperSurfaceView.ready");
            // When the surface is not ready the run returns without doing anything, so the frame
            // is not loaded. When it is ready, the run uploads lastFrame, recentres the view and
            // redraws.
            if (_ipCameraProperties.getDewarperGLSurfaceView().ready) {
                loadFrame(lastFrame);
                _ipCameraProperties.getDewarperGLSurfaceView().goToDefaultPosition();
                _ipCameraProperties.getDewarperGLSurfaceView().drawView();
            }
        }
    };

    /**
     * Resets the stream state and binds the image view and zoom view. It hides the failure
     * overlay, then either starts connection setup on a background thread or posts the failure
     * message when the camera is not marked online. An exception is logged and leaves the slot as
     * far as setup got.
     */
    public void showIPCamera(final IpCameraProperties ipCameraProperties, final HttpUtility httpUtility, boolean landscapeViewEnabled) {
        try {
            _ipCameraProperties = ipCameraProperties;
            _stopCamera = false;
            _gotFirstFrame = false;
            // Must exist before startThread, since both worker threads synchronize on this object.
            _frameObject = new Object();
            // Each start gets its own HttpUtility, used by the frame fetches and the ONVIF
            // request.
            _httpUtility = new HttpUtility();
            ipCameraProperties._lnrConnectionFailed = (LinearLayout) CameraScreen.ACTIVITY.findViewById(CameraScreen.CONNECTION_FAILED_IDS[ipCameraProperties._viewID]);
            _status = ICameraStatus.STREAMING;
            // setCameraView may set the stop flag when the view index is out of range. That later
            // keeps EstablishCameraConnection from calling startThread.
            setCameraView(ipCameraProperties._cameraView, ipCameraProperties._viewID, landscapeViewEnabled);
            // Zoom is enabled for non-PTZ cameras and for PTZ direct IP cameras (cameraType 1),
            // and disabled for other PTZ cameras. Each case also resets the zoom.
            if (!_ipCameraProperties._PTZValue) {
                _ipCameraProperties.zoomView = ((ZoomView) CameraScreen.ACTIVITY.findViewById(CameraScreen.ZOOM_IDS[_ipCameraProperties._viewID]));
                if (_ipCameraProperties.zoomView != null) {
                    _ipCameraProperties.zoomView.enableZoom(true);
                    _ipCameraProperties.zoomView.resetZoom();
                }
            } else if (_ipCameraProperties._cameraType == 1) {
                _ipCameraProperties.zoomView = ((ZoomView) CameraScreen.ACTIVITY.findViewById(CameraScreen.ZOOM_IDS[_ipCameraProperties._viewID]));
                if (_ipCameraProperties.zoomView != null) {
                    _ipCameraProperties.zoomView.enableZoom(true);
                    _ipCameraProperties.zoomView.resetZoom();
                }
            } else {
                _ipCameraProperties.zoomView = ((ZoomView) CameraScreen.ACTIVITY.findViewById(CameraScreen.ZOOM_IDS[_ipCameraProperties._viewID]));
                if (_ipCameraProperties.zoomView != null) {
                    _ipCameraProperties.zoomView.enableZoom(false);
                    _ipCameraProperties.zoomView.resetZoom();
                }
            }

            // The overlay visibility change is posted to the UI thread instead of being applied
            // here.
            CameraScreen.ACTIVITY.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    if (_ipCameraProperties._lnrConnectionFailed != null) {
                        _ipCameraProperties._lnrConnectionFailed.setVisibility(View.INVISIBLE);
                    }
                }
            });

            // Only the exact string "online" starts a connection. Any other value posts the
            // failure message with the flag that forces it to be shown.
            if (_ipCameraProperties._onlineValue.equals("online")) {
                showOpteraView(ipCameraProperties);
                // Connection setup does network I/O, so it runs on its own thread; on success it
                // starts the stream threads itself.
                new Thread(new EstablishCameraConnection()).start();
            } else {
                CameraScreen.ACTIVITY.runOnUiThread(new DisplayConnectionFailed(CameraScreen.ACTIVITY.getString(R.string.connection_failed),true));
            }
        } catch (Exception ex) {
            Log.e("showIpcamera", "caught:" + ex);
        }
    }

    /**
     * Layout type derived from the device model in showOpteraView. 0 means the plain image view,
     * 180, 270 or 360 means OpteraView rendering, and 1000 means the dewarper surface on screen 6.
     * Many branches test type != 0 && type < 1000 to pick the OpteraView path.
     */
    int type = 0;

    private void showOpteraView(IpCameraProperties properties) {
        // Null or empty favorite details leave type unchanged from the previous call.
        if (properties._favoriteDetails != null && !properties._favoriteDetails.equals(""))
            try {
                JSONObject favDetails = new JSONObject(properties._favoriteDetails);
                String model = "";
                // The model is read from _embedded and then from the device object inside it. A
                // missing device object throws before type is reset, so type keeps its earlier
                // value.
                if (favDetails.has("_embedded")) {
                    JSONObject embeddedObject = favDetails.getJSONObject("_embedded");
                    JSONObject jsonDeviceObj = embeddedObject.getJSONObject("/meldavik/rel/device");
                    if (jsonDeviceObj.has("model"))
                        model = jsonDeviceObj.getString("model");
                }
                LinearLayout lnrCameraView = (LinearLayout) CameraScreen.ACTIVITY.findViewById(CameraScreen.OPTERA_IDS[_ipCameraProperties._viewID]);
                _ipCameraProperties.lnrCameraView = lnrCameraView;
                properties.setModel(model);
                type = 0;
                // Checks run in order, so a model containing more than one marker takes the first
                // match. A model matching none leaves type at 0.
                if (model.contains("IMM12018"))
                    type = 180;
                else if (model.contains("IMM12027"))
                    type = 270;
                else if (model.contains("IMM12036"))
                    type = 360;
                else if (model.contains("EVO"))
                    type = 1000;

                setOpteraTypeView();

            } catch (Exception e) {
                e.printStackTrace();
            }

    }

    private void setOpteraTypeView() {
        // Only types 180, 270 and 360 pass this test. The image view is hidden only when a session
        // is already active.
        if (type != 0 && type < 1000)
            CameraScreen.ACTIVITY.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        _ipCameraProperties.lnrCameraView.setVisibility(View.VISIBLE);
                        if (_ipCameraProperties._sessionStatus)
                            _ipCameraProperties._cameraView.setVisibility(View.GONE);

                        _ipCameraProperties.lnrCameraView.setBackgroundColor(Color.BLACK);
                        _ipCameraProperties.lnrCameraView.setPadding(3, 3, 3, 3);
                        _ipCameraProperties.lnrCameraView.setGravity(Gravity.CENTER);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
    }

    /***
     * Sets the IP camera properties and resets the stream state
     **/

    public void setIPcameraProperties(IpCameraProperties ipCameraProperties) {
        // Performs the same reset as the start of showIPCamera without touching any view. It must
        // run before startThread, because it creates the monitor and the HttpUtility that the
        // threads use.
        _ipCameraProperties = ipCameraProperties;
        _stopCamera = false;
        _gotFirstFrame = false;
        _frameObject = new Object();
        _httpUtility = new HttpUtility();
    }

    int get_status() {
        return _status;
    }

    /***
     * Starts the camera stream and frame watcher threads
     **/

    void startThread() {

        // Old workers are interrupted first. They leave their loops when wait or sleep throws
        // InterruptedException, which their catch blocks turn into a break.
        stopAllCurrentThreads();

        System.gc();

        // The stream thread and the watcher start together and interact only through _frame,
        // _frameObject and _stopCamera.
        _cameraStream = new CameraStream();
        _cameraStreamThread = new Thread(_cameraStream);
        _cameraStreamThread.start();
        _frameWatcher = new FrameWatcher();
        _frameWatcherThread = new Thread(_frameWatcher);
        _frameWatcherThread.start();
    }

    /****
     * Stops the current camera stream thread if running
     * *****/
    public void stopAllCurrentThreads() {
        // Interrupts without waiting for the threads to end, and does not set _stopCamera.
        if (_cameraStreamThread != null) {
            _cameraStreamThread.interrupt();
        }
        if (_frameWatcherThread != null) {
            _frameWatcherThread.interrupt();
        }

        // Clearing the thread fields matters to DisplayConnectionFailed, which treats a missing
        // stream thread differently from a live one.
        _cameraStream = null;
        _frameWatcher = null;
        _cameraStreamThread = null;
        _frameWatcherThread = null;
    }

    String setAuthenticationDetailsForPro(String url, String userName, String password) {
        try {
            // Sends one GET with the credential context from the last setAuthenticationDetails
            // call. It returns the first Set-Cookie header value, or "-1" when the response
            // carries none.
            AndroidHttpClient httpClient = AndroidHttpClient.newInstance(HTTPCLIENT_NAME);


            URL oURL = new URL(url);
            _host = new HttpHost(oURL.getHost(), oURL.getPort(), oURL.getProtocol());
            HttpGet httpget = new HttpGet(url);
            HttpResponse response = httpClient.execute(_host, httpget, _credContext);
            // A 401 stops the stream with the authentication message, but the method still reads
            // the headers and returns a value.
            if (response.getStatusLine().getStatusCode() == 401) {
                stopCurrentStream(CameraScreen.ACTIVITY.getString(R.string.authenitication_failed));
            }
            Header[] allHeaders = response.getAllHeaders();
            String headerConstant = "-1";
            for (int i = 0; i < allHeaders.length; i++) {
                if (allHeaders[i].getName().equals(COOKIE)) {
                    headerConstant = allHeaders[i].getValue();
                    break;
                }
            }
            httpClient.close();
            return headerConstant;

        } catch (UnknownHostException ex) {
            // Return values: an empty string after an unknown host, which also stops the stream,
            // and "-1" for every other failure.
            stopCurrentStream(CameraScreen.ACTIVITY.getString(R.string.connection_failed));
            Log.e("setAuthorizationDetails", "Caught:" + ex);
            return "";
        } catch (IllegalArgumentException ie) {
            Log.e("setAuthorizationDetails", "Caught:" + ie);
            return "-1";
        } catch (HttpHostConnectException e) {
            Log.e("setAuthorizationDetails", "Caught:" + e);
            return "-1";
        } catch (Exception e) {
            Log.e("setAuthenticationDetails", "Caught:" + e);

            return "-1";
        }

    }

    String setAuthenticationDetails(String url, String userName, String password) {
        try {
            // Sends the same request as setAuthenticationDetailsForPro. It first builds a
            // credentials provider scoped to the URL's host and port and stores it in _credContext
            // for later calls.
            AndroidHttpClient httpClient = AndroidHttpClient.newInstance(HTTPCLIENT_NAME);


            URL oURL = new URL(url);
            _host = new HttpHost(oURL.getHost(), oURL.getPort(), oURL.getProtocol());

            // URL.getPort returns -1 when the URL has no explicit port, and AuthScope treats -1 as
            // any port.
            AuthScope oAuthscope = new AuthScope(oURL.getHost(), oURL.getPort());
            Credentials oCredentials = new UsernamePasswordCredentials(userName, password);
            CredentialsProvider oCredProvider = new BasicCredentialsProvider();
            oCredProvider.setCredentials(oAuthscope, oCredentials);
            _credContext = new BasicHttpContext();
            _credContext.setAttribute(ClientContext.CREDS_PROVIDER, oCredProvider);


            HttpGet httpget = new HttpGet(url);
            HttpResponse response = httpClient.execute(_host, httpget, _credContext);
            if (response.getStatusLine().getStatusCode() == 401) {
                stopCurrentStream(CameraScreen.ACTIVITY.getString(R.string.authenitication_failed));
            }
            Header[] allHeaders = response.getAllHeaders();
            String headerConstant = "-1";
            // Only the first Set-Cookie header is kept; later ones are ignored.
            for (int i = 0; i < allHeaders.length; i++) {
                if (allHeaders[i].getName().equals(COOKIE)) {
                    headerConstant = allHeaders[i].getValue();
                    break;
                }
            }
            httpClient.close();
            return headerConstant;

        } catch (UnknownHostException ex) {
            stopCurrentStream(CameraScreen.ACTIVITY.getString(R.string.connection_failed));
            Log.e("setAuthorizationDetails", "Caught:" + ex);
            return "";
        } catch (IllegalArgumentException ie) {
            Log.e("setAuthorizationDetails", "Caught:" + ie);
            return "-1";
        } catch (HttpHostConnectException e) {
            Log.e("setAuthorizationDetails", "Caught:" + e);
            return "-1";
        } catch (Exception e) {
            Log.e("setAuthenticationDetails", "Caught:" + e);

            return "-1";
        }

    }

    private String setCookieForAtlas(String url, String protocol, int port, String userName, String password) {
        try {
            // Logs in by POSTing a form to the login page and returns the session cookie string it
            // sent itself. The response is read only for its status code.
            AndroidHttpClient httpClient = AndroidHttpClient.newInstance(HTTPCLIENT_NAME);

            // The base is built from the scheme for the SSL flag and the stored address and port.
            String httpUrl = SerenityAPIManager.getProtocol(_ipCameraProperties._SSL) + "://" + _ipCameraProperties._ipAddress + ":" + _ipCameraProperties._port;

            String logInPostURL = httpUrl + "/content/login.php";
            URL oURL = new URL(logInPostURL);
            _host = new HttpHost(oURL.getHost(), oURL.getPort(), oURL.getProtocol());
            HttpPost logInPost = new HttpPost(logInPostURL);

            // The session id is the current time in milliseconds, so each login produces a new
            // cookie value. The video format preferences travel in the same header.
            String cookieValue = "PHPSESSID=" + System.currentTimeMillis() + "; vidfmt=mjpeg; mjpeg_opts=0";
            logInPost.addHeader("Cookie", cookieValue);
            logInPost.addHeader("Content-Type", "application/x-www-form-urlencoded");
            List<NameValuePair> parameters = new ArrayList<NameValuePair>();
            parameters.add(new BasicNameValuePair("username", userName));
            parameters.add(new BasicNameValuePair("password", password));
            parameters.add(new BasicNameValuePair("language", "en"));
            try {
                // Form fields are URL-encoded as UTF-8. Every Java runtime supports that charset,
                // so the catch below is not reached in practice.
                logInPost.setEntity(new UrlEncodedFormEntity(parameters, "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            HttpResponse logInPostResponse = httpClient.execute(logInPost);
            // A 401 stops the stream, but the cookie is still returned.
            if (logInPostResponse.getStatusLine().getStatusCode() == 401) {
                stopCurrentStream(CameraScreen.ACTIVITY.getString(R.string.authenitication_failed));
            }
            httpClient.close();
            return cookieValue;

        } catch (UnknownHostException ex) {
            // Every failure returns an empty string. An invalid argument or any other exception
            // also stops the stream with the connection message, which setAuthenticationDetails
            // does only for unknown hosts.
            stopCurrentStream(CameraScreen.ACTIVITY.getString(R.string.connection_failed));
            Log.e("setAuthorizationDetails", "Caught:" + ex);
            return "";
        } catch (IllegalArgumentException ie) {
            stopCurrentStream(CameraScreen.ACTIVITY.getString(R.string.connection_failed));
            Log.e("setAuthorizationDetails", "Caught:" + ie);
            return "";
        } catch (Exception e) {
            Log.e("setAuthenticationDetails", "Caught:" + e);
            stopCurrentStream(CameraScreen.ACTIVITY.getString(R.string.connection_failed));
            return "";
        }

    }

    private String setCookieForAtlas2(String url, String userName, int port, String protocol, String password, String Cookie) {
        try {
            // Sends a GET for the index page carrying the given cookie. It returns that same
            // cookie, or an empty string after stopping the stream on any exception; a 401 stops
            // the stream but still returns the cookie.
            AndroidHttpClient httpClient = AndroidHttpClient.newInstance(HTTPCLIENT_NAME);

            String httpUrl = SerenityAPIManager.getProtocol(_ipCameraProperties._SSL) + "://" + _ipCameraProperties._ipAddress + ":" + _ipCameraProperties._port;

            String logInPostURL = httpUrl + "/index.php";
            URL oURL = new URL(logInPostURL);
            _host = new HttpHost(oURL.getHost(), oURL.getPort(), oURL.getProtocol());
            HttpGet httpGet = new HttpGet(logInPostURL);
            httpGet.addHeader("Cookie", Cookie);
            httpGet.addHeader("Accept", "text/html,application/xhtml+xml,application/xml;q=0.9,image/webp,*/*;q=0.8");
            HttpResponse logInPostResponse = httpClient.execute(httpGet);
            if (logInPostResponse.getStatusLine().getStatusCode() == 401) {
                stopCurrentStream(CameraScreen.ACTIVITY.getString(R.string.authenitication_failed));
            }
            httpClient.close();
            return Cookie;

        } catch (UnknownHostException ex) {
            stopCurrentStream(CameraScreen.ACTIVITY.getString(R.string.connection_failed));
            Log.e("setAuthorizationDetails", "Caught:" + ex);
            return "";
        } catch (IllegalArgumentException ie) {
            stopCurrentStream(CameraScreen.ACTIVITY.getString(R.string.connection_failed));
            Log.e("setAuthorizationDetails", "Caught:" + ie);
            return "";
        } catch (Exception e) {
            Log.e("setAuthenticationDetails", "Caught:" + e);
            stopCurrentStream(CameraScreen.ACTIVITY.getString(R.string.connection_failed));
            return "";
        }

    }

    /*****
     * Sets the image view on which the video stream will be played
     *****/
    public void setCameraView(ImageView cameraView, int viewID, boolean landscapeOrientationEnabled) {
        try {
            // Indexes up to DEFAULT_CAMERA_SCREEN - 1 are accepted, so a value of 4 admits 0 to 3;
            // a negative index also passes this test. Any other index, or any exception, only sets
            // the stop flag.
            if (viewID <= PreferenceManager.DEFAULT_CAMERA_SCREEN - 1) {
                _ipCameraProperties._viewID = viewID;
                cameraView.setTag("1");
                _gotFirstFrame = false;
                _ipCameraProperties._cameraView = cameraView;
            } else
                stopCameraStream();
        } catch (Exception e) {
            Log.e("setCameraView", "Caught:" + e);
            stopCameraStream();
        }

    }


    /*****
     * show blank screen
     *****/
    void showReloading(ImageView imgCamera, int viewID, boolean landscapeOrientationEnabled) {
        // Shows the cached last frame when there is one, otherwise a blank view with a spinner.
        _ipCameraProperties._viewID = viewID;
        imgCamera.setTag("1");
        imgCamera.setBackgroundColor(Color.BLACK);
        imgCamera.setScaleType(ScaleType.FIT_CENTER);
        _ipCameraProperties._progressBar = (ProgressBar) CameraScreen.ACTIVITY.findViewById(CameraScreen.PROGRESS_IDS[viewID]);
        if (_ipCameraProperties._lastFrame != null)
            imgCamera.setImageDrawable(_ipCameraProperties._lastFrame);
        else {
            imgCamera.setImageDrawable(null);
            if (_ipCameraProperties._progressBar != null)
                _ipCameraProperties._progressBar.setVisibility(View.VISIBLE);
        }
        // Before this stream's first frame the cached frame is cleared again, so a reload before
        // any frame always starts blank.
        if (!_gotFirstFrame) {
            if (_ipCameraProperties._progressBar != null)
                _ipCameraProperties._progressBar.setVisibility(View.VISIBLE);
            imgCamera.setImageDrawable(null);
        }
        _ipCameraProperties._cameraView = imgCamera;
        // Reset after the check above, so the next delivered frame takes the first-frame path that
        // hides the spinner.
        _gotFirstFrame = false;

        // For OpteraView types the container is emptied and the stored OpteraView dropped, so the
        // next first frame builds a fresh one.
        if (type != 0 && type < 1000) {
            LinearLayout lnrCameraView = (LinearLayout) CameraScreen.ACTIVITY.findViewById(CameraScreen.OPTERA_IDS[_ipCameraProperties._viewID]);
            _ipCameraProperties.lnrCameraView = lnrCameraView;
            if (_ipCameraProperties.lnrCameraView != null) {
                _ipCameraProperties.lnrCameraView.setVisibility(View.VISIBLE);
                _ipCameraProperties.lnrCameraView.removeAllViews();
                _ipCameraProperties._cameraView.setVisibility(View.GONE);
                _ipCameraProperties.lnrCameraView.setBackgroundColor(Color.BLACK);
                _ipCameraProperties.lnrCameraView.setPadding(3, 3, 3, 3);
                _ipCameraProperties.lnrCameraView.setGravity(Gravity.CENTER);
                _ipCameraProperties.setOpteraView(null);
                if (_ipCameraProperties._progressBar != null) {
                    _ipCameraProperties._progressBar.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    public void setIPCameraProperties(IpCameraProperties ipCameraProperties) {
        // Unlike setIPcameraProperties, this swaps only the properties object and keeps the stop
        // flag, monitor and HttpUtility.
        _ipCameraProperties = ipCameraProperties;
    }

    public void stopCamera() {
        try {
            // The stop flag is set before the interrupts, so loops that check it between fetches
            // end even if they never see the interrupt.
            stopCameraStream();
            stopAllCurrentThreads();
            // Restores the idle look: placeholder image, full-size view, hidden OpteraView
            // container, overlay and spinner. Any exception, such as a null view, is swallowed and
            // leaves the rest of the reset undone.
            _ipCameraProperties._cameraView.setBackgroundColor(CameraScreen.ACTIVITY.getResources().getColor(R.color.camera_background));
            _ipCameraProperties._cameraView.setVisibility(View.VISIBLE);
            if (_ipCameraProperties.lnrCameraView != null) {
                _ipCameraProperties.lnrCameraView.setVisibility(View.GONE);
                _ipCameraProperties.lnrCameraView.removeAllViews();
            }
            _ipCameraProperties._cameraView.getLayoutParams().width = RelativeLayout.LayoutParams.MATCH_PARENT;
            _ipCameraProperties._cameraView.getLayoutParams().height = RelativeLayout.LayoutParams.MATCH_PARENT;
            _ipCameraProperties._cameraView.setScaleType(ScaleType.CENTER_INSIDE);

            _ipCameraProperties._cameraView.setImageResource(R.drawable.meldavik_by_se);
            _ipCameraProperties._lnrConnectionFailed = (LinearLayout) CameraScreen.ACTIVITY.findViewById(CameraScreen.CONNECTION_FAILED_IDS[_ipCameraProperties._viewID]);
            if (_ipCameraProperties._lnrConnectionFailed != null)
                _ipCameraProperties._lnrConnectionFailed.setVisibility(View.INVISIBLE);
            _ipCameraProperties._progressBar = (ProgressBar) CameraScreen.ACTIVITY.findViewById(CameraScreen.PROGRESS_IDS[_ipCameraProperties._viewID]);
            if (_ipCameraProperties._progressBar != null)
                _ipCameraProperties._progressBar.setVisibility(View.INVISIBLE);
        } catch (Exception e) {

        }
    }

    public void pauseCamera() {
        // Only raises the stop flag. Threads run until their next check, and the system session is
        // kept, so resumeCamera can reuse it within its freshness window.
        stopCameraStream();
    }

    public void resumeCamera() {
        // Clears the stop state, then takes one of three paths: reuse a live system session, open
        // a new one, or reconnect a camera that is not cameraType 2.
        _stopCamera = false;
        _gotFirstFrame = false;
        _status = ICameraStatus.STREAMING;
        // cameraType 2 streams through a session with a system; every other type reconnects
        // directly on each resume.
        if (_ipCameraProperties._cameraType == 2) {

            if (!_ipCameraProperties._PTZValue) {
                _ipCameraProperties.zoomView = ((ZoomView) CameraScreen.ACTIVITY.findViewById(CameraScreen.ZOOM_IDS[_ipCameraProperties._viewID]));
                if (_ipCameraProperties.zoomView != null)
                    _ipCameraProperties.zoomView.enableZoom(true);
            } else {
                _ipCameraProperties.zoomView = ((ZoomView) CameraScreen.ACTIVITY.findViewById(CameraScreen.ZOOM_IDS[_ipCameraProperties._viewID]));
                if (_ipCameraProperties.zoomView != null)
                    _ipCameraProperties.zoomView.enableZoom(false);
            }

            if (_ipCameraProperties._onlineValue != "offline") {
                // Sessions idle for more than 29 seconds count as expired. A last frame 40 s ago
                // gives diff 40000 > 29000, so a new session is opened; a last frame 10 s ago
                // reuses the session and only restarts the threads.
                long diff = System.currentTimeMillis() - _lastFetchTime;
                if (diff > 29 * 1000) {
                    _ipCameraProperties._sessionStatus = false;
                }
                if (_ipCameraProperties._sessionStatus == false) {
                    showOpteraView(_ipCameraProperties);

                    new Thread(new EstablishCameraConnection()).start();
                } else
                    startThread();
            } else {
                CameraScreen.ACTIVITY.runOnUiThread(new DisplayConnectionFailed(CameraScreen.ACTIVITY.getString(R.string.connection_failed),true));
            }

        } else {

            if (_ipCameraProperties._onlineValue != "offline") {
                // Non-session cameras get a 120 s silence limit. CameraStream lowers it back to 20
                // when cameraType is 1, so only other types keep 120.
                FRAME_MAX_DELAY_IN_SECONDS = 120;
                _ipCameraProperties.zoomView = ((ZoomView) CameraScreen.ACTIVITY.findViewById(CameraScreen.ZOOM_IDS[_ipCameraProperties._viewID]));
                if (_ipCameraProperties.zoomView != null)
                    _ipCameraProperties.zoomView.enableZoom(true);
                showOpteraView(_ipCameraProperties);

                new Thread(new EstablishCameraConnection()).start();
            } else {
                CameraScreen.ACTIVITY.runOnUiThread(new DisplayConnectionFailed(CameraScreen.ACTIVITY.getString(R.string.connection_failed),true));
            }
        }

    }

    public void refreshCamera() {

        // reset the camera background before the stream starts again
        _ipCameraProperties._cameraView.setBackgroundColor(Color.BLACK);
        _ipCameraProperties._cameraView.setImageDrawable(null);


        // Empties the OpteraView container but keeps the stored OpteraView reference.
        resetOpteraView();

        _ipCameraProperties._progressBar = (ProgressBar) CameraScreen.ACTIVITY.findViewById(CameraScreen.PROGRESS_IDS[_ipCameraProperties._viewID]);
        _gotFirstFrame = false;
        _stopCamera = false;
        _status = ICameraStatus.STREAMING;

        _ipCameraProperties._lnrConnectionFailed = (LinearLayout) CameraScreen.ACTIVITY.findViewById(CameraScreen.CONNECTION_FAILED_IDS[_ipCameraProperties._viewID]);
        if (_ipCameraProperties._progressBar != null)
            _ipCameraProperties._progressBar.setVisibility(View.VISIBLE);
        if (_ipCameraProperties._lnrConnectionFailed != null)
            _ipCameraProperties._lnrConnectionFailed.setVisibility(View.INVISIBLE);

        // type is recomputed from the current favorite details before the new connection, so the
        // layout follows any model change.
        showOpteraView(_ipCameraProperties);
        new Thread(new EstablishCameraConnection()).start();

    }

    String getImageURL() {
        // Fallback snapshot URL, kept when the ONVIF query fails or its answer does not have the
        // expected structure.
        String imageURL = SerenityAPIManager.getProtocol(_ipCameraProperties._SSL) + "://" + _ipCameraProperties._ipAddress + ":" + _ipCameraProperties._port + "/jpeg";

        try {
            String httpUrl = SerenityAPIManager.getProtocol(_ipCameraProperties._SSL) + "://" + _ipCameraProperties._ipAddress + ":" + _ipCameraProperties._port;
            String cameraURL = httpUrl + "/onvif/media_service";

            HttpPost request = new HttpPost(cameraURL);

            // SOAP 1.2 GetSnapshotUri request for profile token 0.
            StringEntity entity = new StringEntity("<soap:Envelope xmlns:soap=\"http://www.w3.org/2003/05/soap-envelope\" xmlns:wsdl=\"http://www.onvif.org/ver10/media/wsdl\">\n" +
                    "<soap:Header/>\n" +
                    "<soap:Body>\n" +
                    "<wsdl:GetSnapshotUri>\n" +
                    "<wsdl:ProfileToken>0</wsdl:ProfileToken>\n" +
                    "</wsdl:GetSnapshotUri>\n" +
                    "</soap:Body>\n" +
                    "</soap:Envelope>\n", "UTF-8");

            request.setEntity(entity);

            String response = _httpUtility.sendHttpsPost(request);
            Log.i("ONVIF", "ONVIF Response is:" + response);


            DocumentBuilder builder = null;
            Document document;
            NodeList envelopeNodeList;
            Element elementEnvelope;
            NodeList bodyNodeList;
            Element elementBody;
            NodeList snapshotUriResponseNodeList;
            Element snapshotUriResponseElement;

            NodeList mediaUriElementNodeList;
            Node mediaUriElement;
            NodeList mediaUriChildElementNodeList;
            Element mediaUriChildElement;


            // A default DocumentBuilderFactory is not namespace-aware, so getElementsByTagName
            // matches the prefixed names literally. A reply that uses other prefixes keeps the
            // fallback URL.
            builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
            document = builder.parse(new InputSource(new StringReader(response)));

            envelopeNodeList = document.getElementsByTagName("SOAP-ENV:Envelope"); //To get Envelope Node
            if (envelopeNodeList.getLength() > 0) {
                elementEnvelope = (Element) envelopeNodeList.item(0);
                bodyNodeList = elementEnvelope.getElementsByTagName("SOAP-ENV:Body"); //To get Body Node
                if (bodyNodeList.getLength() > 0) {
                    elementBody = (Element) bodyNodeList.item(0);
                    snapshotUriResponseNodeList = elementBody.getElementsByTagName("Media:GetSnapshotUriResponse");
                    if (snapshotUriResponseNodeList.getLength() > 0) {
                        snapshotUriResponseElement = (Element) snapshotUriResponseNodeList.item(0);
                        mediaUriElementNodeList = snapshotUriResponseElement.getElementsByTagName("Media:MediaUri");
                        if (mediaUriElementNodeList.getLength() > 0) {
                            mediaUriElement = mediaUriElementNodeList.item(0);
                            // The first child of MediaUri must be an element named tt:Uri. If it
                            // is a text node the cast throws, and the catch keeps the fallback
                            // URL.
                            if (mediaUriElement.hasChildNodes()) {
                                mediaUriChildElementNodeList = mediaUriElement.getChildNodes();
                                mediaUriChildElement = (Element) mediaUriChildElementNodeList.item(0);
                                String name = mediaUriChildElement.getTagName();
                                if (name.equals("tt:Uri")) {
                                    String uri = mediaUriChildElement.getTextContent();
                                    imageURL = uri;
                                    Log.i("ONVIF", "Image url retrieved");
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return imageURL;
    }

    /****
     * returns error code when fails :
     * -1 : connection failes
     * -2 : authentication failed
     * *****/
    int restablishConnectionWithSystemCamera() {
        // Opens a streaming session with a system camera and stores the resulting frame URL. It
        // returns 0 on success, -2 when a checked response contains "Unauthenticated", and -1 when
        // any step yields nothing or throws.
        try {
            String response = "";
            _serenityAPIManager = new SerenityAPIManager();
            JSONObject responseObject = new JSONObject(_ipCameraProperties._favoriteDetails);
            String linksValue;
            // The link block may be named links or _links. When neither exists, the favorite
            // details are fetched again from the system and saved.
            if (responseObject.has("links")) {
                linksValue = responseObject.getString("links");
            } else if (responseObject.has("_links")) {
                linksValue = responseObject.getString("_links");
            } else {
                linksValue = "";
            }

            if (linksValue.equals("")) {
                getFavoriteDetailsFromSystem();
            }

            String protocol = SerenityAPIManager.getProtocol(_ipCameraProperties._SSL);
            // The system version is fetched once and cached on the properties. Later calls skip
            // this request, so response stays empty and the Unauthenticated check below can only
            // trigger on a connection that fetched the version.
            if (_ipCameraProperties.get_version().equals("")) {
                response = establishConnectiom(protocol);
                String definedVersion = _serenityAPIManager.getVersion(response);
                _ipCameraProperties.set_version(definedVersion);
            }

            String httpURL = "";
            httpURL = protocol + "://" + _ipCameraProperties._ipAddress + ":" + _ipCameraProperties._port;

            //Getting system camera details from databse and putting it in firebase
            String systemCompany = "";
            String systemIPAddress = "";
            SQLiteDataManager sqLiteDataManager = new SQLiteDataManager(CameraScreen.CONTEXT);
            sqLiteDataManager.open();
            Cursor cursor = sqLiteDataManager.getSystemList(_ipCameraProperties._listID);
            // Only the first matching system row is used. With no row, the analytics event carries
            // empty strings.
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                systemCompany = cursor.getString(cursor.getColumnIndex("device_name"));
                systemIPAddress = cursor.getString(cursor.getColumnIndex("ip_address"));
            }
            cursor.close();
            sqLiteDataManager.close();
            FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(CameraScreen.ACTIVITY);
            Bundle bundle = new Bundle();
            bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, _ipCameraProperties._cameraName);
            bundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, systemCompany);
            bundle.putString(FirebaseAnalytics.Param.ITEM_VARIANT, systemIPAddress);
            firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);

            if (response.contains("Unauthenticated")) {
                return -2;
            }

            // Playback availability is checked on every connection until it has been found
            // enabled.
            if (!_ipCameraProperties._playBackEnabled) {
                checkPlayback(protocol);
            }
            String endPointUrl = _serenityAPIManager.getStreamInterfaceURL(_ipCameraProperties._favoriteDetails, _ipCameraProperties._version);
            // Versions 3.2, 4.1 and 5.0 use a data-session flow: one request tests the stream and
            // returns the session, whose parsed data becomes the image path.
            if ((_ipCameraProperties._version.equals("3.2") || _ipCameraProperties._version.equals("4.1")) || _ipCameraProperties._version.equals("5.0")) {
                endPointURL = _serenityAPIManager.parseDataInterface(_ipCameraProperties._favoriteDetails, _ipCameraProperties._version);
                response = _serenityAPIManager.sendStreamTest(httpURL, endPointURL, _ipCameraProperties._userName, _ipCameraProperties._password, _ipCameraProperties._version, 75, -1, -1, "");
                if (response.contains("Unauthenticated")) {
                    return -2;
                }
                _selfHref = _serenityAPIManager.getSelfHrefSession(response, _ipCameraProperties._version);
                Log.i("Stream", "Got response as " + endPointURL);
                Log.i("Stream", "Got response as " + response.trim().toString());
                _deleteSessionURL = _serenityAPIManager.getDeleteHref(response, _ipCameraProperties._version);
                response = _serenityAPIManager.parseDataSession(response, _ipCameraProperties._version);
                // An empty parsed session falls through to the final return of -1.
                if (!response.equals("")) {
                    setProperties(httpURL, response);
                    return 0;
                }
            } else {
                // Other versions use three steps: ask the stream interface for a session URL,
                // start the session, then request a first frame before taking the image URL.
                if (!endPointUrl.equals("")) {
                    _streamInterfaceURL = _serenityAPIManager.sendStreamInterfaceRquest(httpURL + endPointUrl, _ipCameraProperties._userName, _ipCameraProperties._password, _ipCameraProperties._version);
                    // An empty answer is retried once, after establishConnectiom has been called
                    // again.
                    if (_streamInterfaceURL.equals("")) {
                        establishConnectiom(protocol);
                        _streamInterfaceURL = _serenityAPIManager.sendStreamInterfaceRquest(httpURL + endPointUrl, _ipCameraProperties._userName, _ipCameraProperties._password, _ipCameraProperties._version);
                    }
                    if (!_streamInterfaceURL.equals("")) {
                        if (_streamInterfaceURL.contains("Unauthenticated")) {
                            return -2;
                        }
                        _streamInterfaceURL = httpURL + _streamInterfaceURL;
                        // This local type shadows the field, so the layout type is not changed
                        // here. It only picks the session parameter name: "framerate" for the
                        // three listed models and "quality" otherwise.
                        int type = 0;
                        String intervalKey = "quality";
                        String model = _ipCameraProperties.getModel();
                        if (model.contains("IMM12018"))
                            type = 180;
                        else if (model.contains("IMM12027"))
                            type = 270;
                        else if (model.contains("IMM12036"))
                            type = 360;

                        if (type > 0)
                            intervalKey = "framerate";

                        response = _serenityAPIManager.sendStartSessionRequest(_streamInterfaceURL, _ipCameraProperties._userName, _ipCameraProperties._password, intervalKey, _ipCameraProperties._version);
                        _streamInterfaceURL = _serenityAPIManager.getSelfHref(response, _ipCameraProperties._version);
                        _deleteSessionURL = _serenityAPIManager.getDeleteHref(response, _ipCameraProperties._version);


                        _refreshHref = _serenityAPIManager.getRefreshHref(response, _ipCameraProperties._version);
                        // Both links are stored as the base URL followed by the link returned in
                        // the session response.
                        _streamInterfaceURL = httpURL + _streamInterfaceURL;
                        _refreshHref = httpURL + _refreshHref;

                        if (!response.equals("")) {
                            String frameResponse = _serenityAPIManager.initiateFrameRequest(httpURL, response, _ipCameraProperties._userName, _ipCameraProperties._password, _ipCameraProperties._version);


                            if (!frameResponse.equals("")) {
                                String imageURL = _serenityAPIManager.getImageURL(response, _ipCameraProperties._version);

                                if (!imageURL.equals("")) {

                                    setProperties(httpURL, imageURL);
                                    return 0;
                                }
                            }
                        }
                    }

                }
            }

        } catch (Exception e) {
            Log.e("restablishConnection", "Caught:" + e);
        }

        return -1;
    }

    public void checkPlayback(String protocol) {
        String response;
        // The clips link is fetched from the system only when it is not known yet. Member JSON,
        // when present, overrides it.
        if (_ipCameraProperties._clipsHref.equals("")) {
            response = establishConnectiom(protocol);
            _ipCameraProperties._clipsHref = _serenityAPIManager.getClipsHref(response, _ipCameraProperties._version);
        }
        if (!_ipCameraProperties._memberjson.equals("")) {
            _ipCameraProperties._clipsHref = _serenityAPIManager.getClipsHrefFromMember(_ipCameraProperties._memberjson, _ipCameraProperties._version);
        }
        new Helper().SaveAsLog("Clips search for camera:" + _ipCameraProperties._cameraName);
        // Asks for the first 10 clips of this camera's data source; checkClipsAvailable then
        // decides whether playback is enabled.
        String query = "?data_source_id=" + _ipCameraProperties._systemCameraID + "&start=0&count=10";
        response = _serenityAPIManager.sendClipsSearch(protocol, _ipCameraProperties._ipAddress, _ipCameraProperties._port, _ipCameraProperties._clipsHref, _ipCameraProperties._userName, _ipCameraProperties._password, query, _ipCameraProperties._version);
        Log.i("CameraStream", "Clips search query " + query);
        // An empty search result triggers one retry with a freshly fetched clips link.
        if (response.equals("")) {
            response = establishConnectiom(protocol);
            _ipCameraProperties._clipsHref = _serenityAPIManager.getClipsHref(response, _ipCameraProperties._version);
            response = _serenityAPIManager.sendClipsSearch(protocol, _ipCameraProperties._ipAddress, _ipCameraProperties._port, _ipCameraProperties._clipsHref, _ipCameraProperties._userName, _ipCameraProperties._password, query, _ipCameraProperties._version);
        }
        boolean playbackEnabled = false;
        playbackEnabled = _serenityAPIManager.checkClipsAvailable(response, _ipCameraProperties._version);
        _ipCameraProperties._playBackEnabled = playbackEnabled;
        // For types 180, 270 and 360, playback stays disabled whatever the search returned.
        if (type != 0 && type < 1000)
            _ipCameraProperties._playBackEnabled = false;
    }

    public void deleteSession() {
        // Runs the delete request off the caller's thread, using whatever _deleteSessionURL the
        // last session setup stored.
        Log.i("Delete", "Deleting " + _deleteSessionURL);
        new Thread(new DeleteSession()).start();

    }

    /****
     * Sets properties for the camera when system camera
     *****/

    public void setProperties(String URL, String imageURL) {
        // Does nothing once the stream is stopped, so a connection that finishes after a stop does
        // not mark the session active.
        if (!_stopCamera) {
            // On screen 4 the properties are not stored in the connection manager.
            if (PreferenceManager.CURRENT_SCREEN != 4)
                CameraScreen.CAMERA_CONNECTION_MANAGER.insertCameraProperties(_ipCameraProperties);
            // The scheme, host and port prefix and the returned image path are joined directly
            // into the frame URL that CameraStream fetches.
            URL = URL + imageURL;
            _ipCameraProperties._URL = URL;
            Log.e("Camera", "Camera details from DB set from setProperties function");
            Log.i("Stream", "Session image URL" + URL);
            _ipCameraProperties._sessionStatus = true;
            ShowHidePlaybackControls();
        }
    }

    public String establishConnectiom(String protocol) {
        // Requires _serenityAPIManager to be set; restablishConnectionWithSystemCamera creates it
        // before any call here.
        String reponse = _serenityAPIManager.establishConnection(protocol, _ipCameraProperties._ipAddress, _ipCameraProperties._port, _ipCameraProperties._userName, _ipCameraProperties._password);
        return reponse;
    }


    /***
     * Refresh the favorite detail of the selected favorites
     ****/

    public void getFavoriteDetailsFromSystem() {
        // Replaces the favorite details in memory and writes them back to the favorite row found
        // by list id, list type and camera id.
        _ipCameraProperties._favoriteDetails = _serenityAPIManager.getDetailsOfSelected(_ipCameraProperties._ipAddress, _ipCameraProperties._port, _ipCameraProperties._SSL, _ipCameraProperties._userName, _ipCameraProperties._password, _ipCameraProperties._systemCameraID);
        SQLiteDataManager sqLiteDataManager = new SQLiteDataManager(CameraScreen.CONTEXT);
        sqLiteDataManager.open();
        sqLiteDataManager.updateFavouriteList(sqLiteDataManager.getFavoriteID(_ipCameraProperties._listID, _ipCameraProperties._listType, _ipCameraProperties._systemCameraID), _ipCameraProperties._listID, _ipCameraProperties._listType, _ipCameraProperties._favoriteDetails, _ipCameraProperties._systemCameraID, _ipCameraProperties._memberjson);
        sqLiteDataManager.close();
    }

    /*****
     * Camera Connection Failed on network lost
     *****/
    void stopCameraOnNetworkLost() {
        // Updates views directly instead of posting to the UI thread, so Android requires it to be
        // called on that thread.
        stopCameraStream();
        _status = ICameraStatus.CONNECTION_FAILED;
        showConnnectionFailed(CameraScreen.ACTIVITY.getString(R.string.connection_failed));
    }


    /*****
     * Updates the sleep time between frame fetches.
     *****/
    void updateFrameRate(int sleepTime) {
        _sleepTimeMillis = sleepTime;
    }

    /********
     * Loads the frame to GLSurfaceView
     *********************************/
    private void loadFrame(final Bitmap bitmap) {
        try {
            // Copies the pixels into a buffer of 4 bytes per pixel, matching ARGB_8888; a 1920 x
            // 1080 frame needs 8,294,400 bytes. The texture upload runs on the GL thread through
            // queueEvent, and the buffer stays referenced until that runnable executes.
            final int height = bitmap.getHeight(), width = bitmap.getWidth();
            Log.i("EVO", "Image bitmap size: " + width + " x " + height);
            final ByteBuffer tempBuffer = ByteBuffer.allocate(width * height * 4);
            bitmap.copyPixelsToBuffer(tempBuffer);

            _ipCameraProperties.getDewarperGLSurfaceView().queueEvent(new Runnable() {
                public void run() {
                    _ipCameraProperties.getDewarperGLSurfaceView().setNewRGBTextureBuffer(tempBuffer, width, height);
                }
            });
        } catch (OutOfMemoryError e) {
            // After an OutOfMemoryError, an allocation of the same size is tried once more. A
            // second failure shows a toast and requests garbage collection.
            try {
                Log.e("EVO", "Could not load full resolution image. Attempting to load half-resolution image.");
                final int height = bitmap.getHeight(), width = bitmap.getWidth();
                Log.i("EVO", "Image bitmap size: " + height + " x " + width);
                final ByteBuffer tempBuffer = ByteBuffer.allocate(height * width * 4);

                bitmap.copyPixelsToBuffer(tempBuffer);

                _ipCameraProperties.getDewarperGLSurfaceView().queueEvent(new Runnable() {
                    public void run() {

                        _ipCameraProperties.getDewarperGLSurfaceView().setNewRGBTextureBuffer(tempBuffer, width, height);
                    }
                });
            } catch (OutOfMemoryError ae) {
                Log.e("", "Could not load frame ");
                Toast.makeText(CameraScreen.ACTIVITY, "Could not load frame ", Toast.LENGTH_SHORT).show();
                System.gc();
            }
        }
    }

    public float convertDpToPixel(float dp, Context context) {
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        // Android's baseline density is 160 dpi, so 10 dp on a 320 dpi screen gives 10 * 2 = 20
        // px.
        float px = dp * (metrics.densityDpi / 160f);
        return px;
    }

    /***
     * Pings the camera for updating time
     * Returns true if successful
     * false otherwise
     ****/
    boolean initialiseFrameTime(boolean refresh) {
        // Keeps the system session alive and records the server's frame time. It returns false,
        // after stopping the stream, when the reply says Unauthenticated or, for 3.2, 4.1 and 5.0,
        // when the time cannot be parsed.
        initialiseSerenityAPImanager();
        if ((_ipCameraProperties._version.equals("3.2") || _ipCameraProperties._version.equals("4.1")) || _ipCameraProperties._version.equals("5.0")) {


            String protocol = SerenityAPIManager.getProtocol(_ipCameraProperties._SSL);
            // These versions poll the session through _selfHref.
            String refreshResponse = _serenityAPIManager.getDataSession(protocol, _ipCameraProperties._ipAddress, _ipCameraProperties._port, _selfHref, _ipCameraProperties._userName, _ipCameraProperties._password, _ipCameraProperties._version);
            Log.i("Stream", "Got response as " + refreshResponse.trim().toString());
            if (refreshResponse.contains("Unauthenticated")) {

                _ipCameraProperties._sessionStatus = false;
                stopCurrentStream(CameraScreen.ACTIVITY.getString(R.string.authenitication_failed));
                return false;
            }

            // Each keep-alive reply is also checked for the system's CPU load.
            checkCPUUsage(refreshResponse);
            try {
                refreshResponse = _serenityAPIManager.parseDataSessionTime(refreshResponse, _ipCameraProperties._version);
                _ipCameraProperties.set_lastFrameFetchTime(refreshResponse);
            } catch (Exception e) {
                stopCurrentStream(CameraScreen.ACTIVITY.getString(R.string.connection_failed));
                return false;
            }


        } else {

            // Other versions refresh through _streamInterfaceURL. The frame time is parsed only
            // when refresh is true, as from getLastFrameFetchTime; CameraStream passes false.
            String refreshResponse = _serenityAPIManager.sendStartSessionRequestRefresh(_streamInterfaceURL, _ipCameraProperties._userName, _ipCameraProperties._password, _ipCameraProperties._version);

            Log.i("CameraStream", "Camera refresh response " + refreshResponse);

            if (refreshResponse.contains("Unauthenticated")) {
                _ipCameraProperties._sessionStatus = false;
                stopCurrentStream(CameraScreen.ACTIVITY.getString(R.string.authenitication_failed));
                return false;
            }

            checkCPUUsage(refreshResponse);

            if (refresh == true) {
                Log.i("CameraStream", "Camera refresh response " + refreshResponse);
                // Only the first element of the returned array is kept as the time.
                String[] responseTimeArr = _serenityAPIManager.getStreamTime(refreshResponse, _ipCameraProperties._version);
                refreshResponse = responseTimeArr[0];
                Log.i("Stream", "Got response as time " + refreshResponse.trim().toString());
                _ipCameraProperties.set_lastFrameFetchTime(refreshResponse);
            }
        }

        return true;
    }

    private void checkCPUUsage(String refreshResponse) {
        try {
            // Expects a JSON reply with an integer cpu_usage, and a missing key counts as 0.
            // Non-JSON replies or non-integer values throw and are only printed.
            JSONObject jsonObject = new JSONObject(refreshResponse);
            String previousTime = jsonObject.has("cpu_usage") ? jsonObject.getString("cpu_usage") : "0";
            int cpuusage = Integer.parseInt(previousTime);
            Log.i("Meldavik", "CPU Usage is " + cpuusage + " ");
            Log.i("Meldavik", "CPU Usage response " + refreshResponse.trim().toString() + " ");
            // At 80 or more, a warning names the system from the first matching database row; 79
            // shows nothing, and no row means no warning.
            if (cpuusage >= 80) {
                SQLiteDataManager sqLiteDataManager = new SQLiteDataManager(CameraScreen.ACTIVITY);
                sqLiteDataManager.open();
                Cursor cursor = sqLiteDataManager.getSystemList(_ipCameraProperties._listID);
                String cameraName = "";
                if (cursor.getCount() > 0) {
                    cursor.moveToFirst();

                    cameraName = cursor.getString(cursor.getColumnIndex("device_name"));
                    CameraScreen.CAMERA_CONNECTION_MANAGER.showCPUUsageWarning(cameraName);

                }
                cursor.close();
                sqLiteDataManager.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /****
     * Method to get Last Frame Fetch Time
     ***/
    public String getLastFrameFetchTime() {
        // Makes a blocking network request first, then returns the time stored on the properties.
        // If the refresh failed, that is the previous value.
        initialiseFrameTime(true);
        return _ipCameraProperties.get_lastFrameFetchTime();
    }


    double getTimeDifference(double previousMillis, double currentMillis) {
        // Measures seconds from previousMillis to the present clock reading; a start 2500 ms ago
        // gives 2.5.
        double calculatedSeconds = ((double) (System.currentTimeMillis() - previousMillis)) / 1000.0;
        return calculatedSeconds;
    }

    /****
     * Displays the frame on the UI thread
     *******/
    public void displayFrame(Drawable frame) {
        // Wraps the drawable so the image view is touched only on the UI thread.
        CameraScreen.ACTIVITY.runOnUiThread(new DisplayFrame(frame));
    }

    /******
     * Displays the frame on the image view passed to the function
     *******/
    class DisplayFrame implements Runnable {
        Drawable frame;

        public DisplayFrame(Drawable frame) {
            this.frame = frame;
        }

        @Override
        public void run() {
            try {
                // The stop check happens when the runnable reaches the UI thread, so frames queued
                // before a stop are dropped.
                if (!_stopCamera) {
                    _ipCameraProperties._cameraView.setImageDrawable(frame);
                }
            } catch (Exception ex) {
                // A failure while setting the drawable stops the stream without showing any
                // message.
                stopCameraStream();
            }
        }

    }


    public Bitmap drawableToBitmap(Drawable drawable) {
        try {
            // A BitmapDrawable's own bitmap is returned, not a copy, so callers share it with the
            // drawable.
            if (drawable instanceof BitmapDrawable) {
                BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
                if (bitmapDrawable.getBitmap() != null) {
                    return bitmapDrawable.getBitmap();
                }
            }

            Bitmap bitmap;
            // Drawables without a positive intrinsic size, such as a ColorDrawable that reports
            // -1, are rendered into a 1 x 1 bitmap.
            if (drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0) {
                bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
            } else {
                bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
            }

            Canvas canvas = new Canvas(bitmap);
            drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            drawable.draw(canvas);

            return bitmap;
        } catch (Exception e) {
            e.printStackTrace();
            // Returns null on failure, and every caller in this class checks for null before using
            // the result.
            return null;
        }
    }

    private void setFrameFetchTime(double timeDiff) {
        // timeDiff is the watcher's wait in seconds, so 0.25 gives 4.0 frames per second. A zero
        // wait yields infinity rather than an exception, because this is double division.
        _frameRateInSeconds = 1 / timeDiff;
        _status = ICameraStatus.STREAMING;
    }

    /****
     * Runs the FrameWatcher thread that kills camera when there is no response
     ***/
    private class FrameWatcher implements Runnable {
        double frameGrabTimeMillis;
        public void run() {
            // Each pass waits for a notify from CameraStream or for the time limit. If a frame is
            // present on waking, the elapsed time becomes the frame rate; otherwise the stream
            // fails only once the full limit has passed, and an early wake without a frame starts
            // a new wait.
            while (!_stopCamera) {
                try {
                    frameGrabTimeMillis = System.currentTimeMillis();

                    synchronized (_frameObject) {
                        // wait releases the monitor while waiting, so CameraStream can enter its
                        // synchronized block and notify.
                        _frameObject.wait(FRAME_MAX_DELAY_IN_SECONDS * 1000); // wait for new frame
                        if (_frame != null) {
                            double currentTimeMillis = System.currentTimeMillis();
                            double timeDiff = getTimeDifference(frameGrabTimeMillis, currentTimeMillis);
                            setFrameFetchTime(timeDiff);
                        } else {
                            double currentTimeMillis = System.currentTimeMillis();
                            double timeDiff = getTimeDifference(frameGrabTimeMillis, currentTimeMillis);
                            // With the 20 s limit, waking after 20.001 s without a frame fails the
                            // stream; waking at 5 s does not.
                            if (timeDiff > FRAME_MAX_DELAY_IN_SECONDS) // still no new frame after some number of seconds
                            {
                                if (!_stopCamera) {
                                    stopCurrentStream(CameraScreen.ACTIVITY.getString(R.string.connection_failed));
                                }
                            }
                        }
                    }
                } catch (Exception e) {

                    // The InterruptedException raised by stopAllCurrentThreads lands here and ends
                    // the watcher.
                    break;
                }
            }
        }
    }

    /*******
     * Runs the CameraStream thread that fetches the frame
     *******/
    private class CameraStream implements Runnable {
        public void run() {
            /***Loop if camera stream is not stopped****/
            int counter = 0;
            // counter counts consecutive passes without a frame. timeoutCounter counts all passes
            // and triggers a session keep-alive on every tenth.
            int timeoutCounter = 0;

            // When the Basic retry also returns nothing, _cookie keeps the Basic value but
            // _cookieName stays Cookie, and the loop sends it under that name.
            if (_ipCameraProperties._cameraType == 1) {
                _frame = _httpUtility.getDrawableFromIPCamera(_ipCameraProperties._URL, null, null, CameraStreamingManager.this, false);

                // retry with basic authentication when the plain request fails
                if (_frame == null) {
                    String userName = _ipCameraProperties._userName;
                    String password = _ipCameraProperties._password;
                    String creds = userName + ":" + password;
                    // Android's Base64 DEFAULT flag ends the output with a line break, which is
                    // removed so the header value stays on one line.
                    _cookie = "Basic " + Base64.encodeToString(creds.getBytes(), (Base64.DEFAULT)).replace("\n", "");
                    _frame = _httpUtility.getDrawableFromIPCamera(_ipCameraProperties._URL, "Authorization", _cookie, CameraStreamingManager.this, false);
                    if (_frame != null)
                        _cookieName = "Authorization";
                }
                FRAME_MAX_DELAY_IN_SECONDS = 20;
                _ipCameraProperties.zoomView = ((ZoomView) CameraScreen.ACTIVITY.findViewById(CameraScreen.ZOOM_IDS[_ipCameraProperties._viewID]));
                if (_ipCameraProperties.zoomView != null)
                    _ipCameraProperties.zoomView.enableZoom(true);
            } else {
                // Other camera types only set up zoom here: enabled unless the camera is PTZ.
                if (!_ipCameraProperties._PTZValue) {
                    _ipCameraProperties.zoomView = ((ZoomView) CameraScreen.ACTIVITY.findViewById(CameraScreen.ZOOM_IDS[_ipCameraProperties._viewID]));
                    if (_ipCameraProperties.zoomView != null)
                        _ipCameraProperties.zoomView.enableZoom(true);
                } else {
                    _ipCameraProperties.zoomView = ((ZoomView) CameraScreen.ACTIVITY.findViewById(CameraScreen.ZOOM_IDS[_ipCameraProperties._viewID]));
                    if (_ipCameraProperties.zoomView != null)
                        _ipCameraProperties.zoomView.enableZoom(false);
                }
            }
            while (!_stopCamera) {
                try {
                    // Cleared first, so FrameWatcher sees null until this pass produces a frame.
                    _frame = null;
                    // On every tenth pass, system cameras refresh their session. A failed refresh
                    // has already stopped the stream, and the thread returns.
                    if (timeoutCounter == 10) {
                        if (_ipCameraProperties._cameraType == 2) {
                            boolean connectedSuccess = initialiseFrameTime(false);
                            if (!connectedSuccess) {
                                return;
                            }
                        }
                        timeoutCounter = 0;
                    }
                    System.gc();
                    // System cameras fetch through getDrawable with credentials and version; other
                    // types send the header chosen above.
                    if (_ipCameraProperties._cameraType == 2) {
                        _frame = _httpUtility.getDrawable(_ipCameraProperties._URL, _ipCameraProperties._viewID, _ipCameraProperties._userName, _ipCameraProperties._password, _ipCameraProperties._version, CameraStreamingManager.this);
                    } else {
                        _frame = _httpUtility.getDrawableFromIPCamera(_ipCameraProperties._URL, _cookieName, _cookie, CameraStreamingManager.this, true);
                    }


                    if (_frame != null) {
                        // Cached so showReloading can display it while the slot restarts.
                        _ipCameraProperties._lastFrame = _frame;

                        // The first frame sets up the target view; later frames only update it.
                        if (!_gotFirstFrame) {
                            if (!_stopCamera) {
                                // Types 180, 270 and 360 render through an OpteraView built on the
                                // UI thread around the first bitmap. The spinner is hidden later,
                                // through hideProgressOfOpteraAfterSomeTime.
                                if (type != 0 && type < 1000) {
                                    if (type < 1000) {
                                        hideProgressOfOpteraAfterSomeTime = true;
                                        CameraScreen.ACTIVITY.runOnUiThread(new Runnable() {

                                            @Override
                                            public void run() {
                                                try {


                                                    Bitmap bitmap = drawableToBitmap(_frame);
                                                    if (bitmap != null) {
                                                        OpteraView opteraView = _ipCameraProperties.getOpteraView();
                                                        if (opteraView == null) {

                                                            // 10 dp is taken off each side of the container, and
                                                            // the box is then fitted to a 0.86 width-to-height
                                                            // shape. A 300 x 400 area gives 300 * 1.17 = 351 <
                                                            // 400, so height becomes 351; a 400 x 300 area gives
                                                            // 468 >= 300, so width becomes 258.
                                                            int width = _ipCameraProperties.lnrCameraView.getWidth() - (int) convertDpToPixel(10, CameraScreen.ACTIVITY);
                                                            int height = _ipCameraProperties.lnrCameraView.getHeight() - (int) convertDpToPixel(10, CameraScreen.ACTIVITY);
                                                            if ((width * 1.17f) < height)
                                                                height = (int) (width * 1.17f);
                                                            else
                                                                width = (int) (height * 0.86f);
                                                            boolean isPTZView = PreferenceManager.CURRENT_SCREEN == 6;

                                                            // On screen 6, when PtzManager holds an OpteraView
                                                            // to resume, that view is moved into this slot
                                                            // instead of building a new one. The next frame
                                                            // update then unlocks its surface.
                                                            if (PreferenceManager.CURRENT_SCREEN == 6 && PtzManager.resumePTZ && PtzManager.OPTERA_VIEW != null) {
                                                                updatePTZFrameOnNextMove = true;
                                                                ((ViewGroup) PtzManager.OPTERA_VIEW.getParent()).removeView(PtzManager.OPTERA_VIEW);
                                                                _ipCameraProperties.setOpteraView(PtzManager.OPTERA_VIEW);
                                                                _ipCameraProperties.getOpteraView().openGLRenderer.lockSurfaceCreated = true;
                                                                _ipCameraProperties.lnrCameraView.setVisibility(View.VISIBLE);
                                                                _ipCameraProperties.lnrCameraView.removeAllViews();
                                                                _ipCameraProperties.getOpteraView().openGLRenderer.width = width;
                                                                _ipCameraProperties.getOpteraView().openGLRenderer.zoomFactor = _ipCameraProperties.getOpteraView().openGLRenderer.zoomFactor;
                                                                _ipCameraProperties.lnrCameraView.addView(_ipCameraProperties.getOpteraView());
                                                            } else {
                                                                _ipCameraProperties.setOpteraView(new OpteraView(bitmap, CameraScreen.ACTIVITY, width, height, type, isPTZView));
                                                                if (_ipCameraProperties.getOpteraView() != null) {
                                                                    _ipCameraProperties.lnrCameraView.setVisibility(View.VISIBLE);
                                                                    _ipCameraProperties.lnrCameraView.removeAllViews();
                                                                    _ipCameraProperties.lnrCameraView.addView(_ipCameraProperties.getOpteraView());
                                                                }

                                                            }
                                                        } else {
                                                            // An existing OpteraView only receives the new
                                                            // bitmap.
                                                            _ipCameraProperties.getOpteraView().openGLRenderer.bitmap = bitmap;

                                                        }
                                                        _ipCameraProperties._progressBar = (ProgressBar) CameraScreen.ACTIVITY.findViewById(CameraScreen.PROGRESS_IDS[_ipCameraProperties._viewID]);
                                                    }
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        });

                                    }
                                } else if (type >= 1000 & PreferenceManager.CURRENT_SCREEN == 6) {
                                    // Type 1000 on screen 6 uploads the bitmap to the dewarper
                                    // surface from this thread. Off screen 6, type 1000 takes the
                                    // plain image path through HideProgress.
                                    if (_ipCameraProperties.getDewarperGLSurfaceView() != null) {
                                        lastFrame = drawableToBitmap(_frame);
                                        if (lastFrame != null) {
                                            updatePTZFrameOnNextMove = true;
                                            loadFrame(lastFrame);
                                        }
                                    }
                                } else
                                    CameraScreen.ACTIVITY.runOnUiThread(new HideProgress(_frame));
                            }
                            // Set once the first-frame work has been queued, so every later frame
                            // takes the update branch.
                            _gotFirstFrame = true;
                        } else {
                            // Later OpteraView frames replace the renderer bitmap. If the
                            // OpteraView was dropped, it is rebuilt here from the full container
                            // size, without the 10 dp margin.
                            if (type != 0 && type < 1000) {
                                CameraScreen.ACTIVITY.runOnUiThread(new Runnable() {

                                    @Override
                                    public void run() {
                                        try {
                                            Bitmap bitmap = drawableToBitmap(_frame);
                                            // After a PTZ view has been moved in, the first update
                                            // releases its surface lock and clears the flag.
                                            if (updatePTZFrameOnNextMove) {
                                                _ipCameraProperties.getOpteraView().openGLRenderer.lockSurfaceCreated = false;

                                                if (_ipCameraProperties.getOpteraView().openGLRenderer.lastY != -2) {
                                                    float lastY = _ipCameraProperties.getOpteraView().openGLRenderer.lastY;
                                                    float lastX = _ipCameraProperties.getOpteraView().openGLRenderer.lastX;
                                                    float lastHeight = _ipCameraProperties.getOpteraView().openGLRenderer.lastHeight;
                                                    float lastWidth = _ipCameraProperties.getOpteraView().openGLRenderer.lastWidth;
                                                    int glCanvasHeight = _ipCameraProperties.getOpteraView().openGLRenderer.glCanvasHeight;
                                                    int glCanvasWidth = _ipCameraProperties.getOpteraView().openGLRenderer.glCanvasWidth;
                                                }
                                                _ipCameraProperties.getOpteraView().openGLRenderer.zoomFactor = _ipCameraProperties.getOpteraView().openGLRenderer.zoomFactor;
                                                updatePTZFrameOnNextMove = false;
                                            }
                                            if (bitmap != null) {
                                                if (_ipCameraProperties.getOpteraView() == null) {
                                                    int width = _ipCameraProperties.lnrCameraView.getWidth();
                                                    int height = _ipCameraProperties.lnrCameraView.getHeight();

                                                    if ((width * 1.17f) < height)
                                                        height = (int) (width * 1.17f);
                                                    else
                                                        width = (int) (height * 0.86f);
                                                    boolean isPTZView = PreferenceManager.CURRENT_SCREEN == 6;
                                                    _ipCameraProperties.setOpteraView(new OpteraView(bitmap, CameraScreen.ACTIVITY, width, height, type, isPTZView));

                                                    if (_ipCameraProperties.getOpteraView() != null) {
                                                        _ipCameraProperties.lnrCameraView.setVisibility(View.VISIBLE);
                                                        _ipCameraProperties.lnrCameraView.removeAllViews();
                                                        _ipCameraProperties.lnrCameraView.addView(_ipCameraProperties.getOpteraView());
                                                    }
                                                } else {
                                                    _ipCameraProperties.getOpteraView().openGLRenderer.bitmap = bitmap;
                                                }
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });

                            } else if (type >= 1000 & PreferenceManager.CURRENT_SCREEN == 6) {
                                if (_ipCameraProperties.getDewarperGLSurfaceView() != null) {
                                    lastFrame = drawableToBitmap(_frame);
                                    if (lastFrame != null) {
                                        loadFrame(lastFrame);
                                    }
                                }
                            } else {


                                // Plain image view path: each later frame is posted as a
                                // DisplayFrame.
                                CameraScreen.ACTIVITY.runOnUiThread(new DisplayFrame(_frame));
                            }
                        }

                        // FrameWatcher is woken only after a real frame, which lets it tell
                        // delivered frames apart from timeouts.
                        synchronized (_frameObject) {
                            _frameObject.notify();
                        }
                        // Recorded for the 29 s session check in resumeCamera.
                        _lastFetchTime = System.currentTimeMillis();
                        Thread.sleep(_sleepTimeMillis);
                        counter = 0;
                        // After the first OpteraView frame the thread waits another 300 ms, then
                        // hides the spinner on the UI thread. If the spinner view cannot be found,
                        // the stream is stopped instead.
                        if (type != 0 && hideProgressOfOpteraAfterSomeTime && type <= 1000) {
                            Thread.sleep(300);
                            hideProgressOfOpteraAfterSomeTime = false;
                            CameraScreen.ACTIVITY.runOnUiThread(new Runnable() {

                                @Override
                                public void run() {
                                    _ipCameraProperties._progressBar = (ProgressBar) CameraScreen.ACTIVITY.findViewById(CameraScreen.PROGRESS_IDS[_ipCameraProperties._viewID]);
                                    if (_ipCameraProperties._progressBar == null) {
                                        stopCameraStream();
                                    } else {
                                        if (_ipCameraProperties._progressBar != null)
                                            _ipCameraProperties._progressBar.setVisibility(View.GONE);
                                    }

                                }
                            });
                        }
                    } else {
                        // Failed fetches add no sleep of their own, so 1001 misses in a row stop
                        // the stream at whatever speed the fetches fail.
                        counter++;
                    }
                    timeoutCounter++;
                    if (counter > 1000) {
                        stopCurrentStream(CameraScreen.ACTIVITY.getString(R.string.connection_failed));
                    }
                } catch (Exception ex) {

                    // Interrupts and any other exception end the loop without a message.
                    break;
                }
            }
        }
    }

    class checkAndUPdateFrameRate implements Runnable {

        @Override
        public void run() {
            // Acts only when NETWORK_TYPE is 2, and passes that value to the connection manager's
            // frame rate update.
            if (PreferenceManager.NETWORK_TYPE == 2)
                CameraScreen.CAMERA_CONNECTION_MANAGER.updateFrameRate(PreferenceManager.NETWORK_TYPE);
        }

    }

    /**
     * Set when a PTZ view or dewarper frame is carried over on screen 6. The next OpteraView
     * update clears it after unlocking the surface.
     */
    boolean updatePTZFrameOnNextMove = false;
    /**
     * Set on the first OpteraView frame; the stream thread clears it when it hides the spinner.
     */
    boolean hideProgressOfOpteraAfterSomeTime = false;

    class HideProgress implements Runnable {
        Drawable _frame;

        public HideProgress(Drawable frame) {
            _frame = frame;
        }

        @Override
        public void run() {
            try {
                // Runs on the UI thread after the first plain-view frame. It hides the spinner,
                // fits the view, starts the frame rate check and queues the frame for display; a
                // missing spinner view stops the stream instead.
                _ipCameraProperties._progressBar = (ProgressBar) CameraScreen.ACTIVITY.findViewById(CameraScreen.PROGRESS_IDS[_ipCameraProperties._viewID]);
                if (_ipCameraProperties._progressBar == null) {
                    stopCameraStream();
                } else {
                    if (_ipCameraProperties._progressBar != null)
                        _ipCameraProperties._progressBar.setVisibility(View.GONE);
                    if (!_stopCamera)
                        setImageScreenSize(_frame, _ipCameraProperties._cameraView);
                    setFrameSize(_frame);
                    // Posted rather than set directly, so the frame is shown after this runnable
                    // finishes.
                    CameraScreen.ACTIVITY.runOnUiThread(new DisplayFrame(_frame));
                }


                // A failure overlay left visible from an earlier loss is cleared, and the overlay
                // controls are refreshed, in landscape mode for cameraType 2.
                _ipCameraProperties._lnrConnectionFailed = (LinearLayout) CameraScreen.ACTIVITY.findViewById(CameraScreen.CONNECTION_FAILED_IDS[_ipCameraProperties._viewID]);
                if (_ipCameraProperties._lnrConnectionFailed != null) {
                    if (_ipCameraProperties._lnrConnectionFailed.getVisibility() == View.VISIBLE) {
                        if (!_stopCamera) {
                            _ipCameraProperties._lnrConnectionFailed.setVisibility(View.INVISIBLE);
                            boolean landscapeViewEnabled = false;
                            if (_ipCameraProperties._cameraType == 2)
                                landscapeViewEnabled = true;
                            CameraScreen.OVERLAY_CONTROLLER[_ipCameraProperties._viewID].updateOverlayControlsOnCameraRefresh(_ipCameraProperties._PTZValue, landscapeViewEnabled);
                            _frameSize = 0;
                        }
                    }
                }
                // Any delivered first frame marks the camera online again, which the online test
                // in showIPCamera depends on.
                _ipCameraProperties._onlineValue = "online";
            } catch (Exception e) {
                stopCameraStream();
            }
        }

    }

    private void setFrameSize(Drawable frame) {
        // The frame is not used; this only starts the frame rate check on its own thread.
        new Thread(new checkAndUPdateFrameRate()).start();
    }

    void showAuthenticationFailed() {
        try {
            // Uses the shared status bar rather than the slot's overlay, and missing views are
            // swallowed.
            LinearLayout lnrWifiStatus = (LinearLayout) CameraScreen.ACTIVITY.findViewById(R.id.lnr_wifi_status);
            lnrWifiStatus.setVisibility(View.VISIBLE);
            TextView txtWifiStatus = (TextView) CameraScreen.ACTIVITY.findViewById(R.id.txtWifiStatus);
            txtWifiStatus.setText("Your system credentials are no longer valid.Please update to view video");
            _isAuthenticationFailed = true;
            PreferenceManager.IS_SHOWN_AUTHENTICATION_FAILED = true;
        } catch (Exception ex) {
        }
    }

    /****
     * Shows connection failed;
     *****/
    void showConnnectionFailed(String message) {
        // Reached through DisplayConnectionFailed on the UI thread or from
        // stopCameraOnNetworkLost. It shows the slot's failure overlay and message, blanks the
        // image and OpteraView container, and hides the spinner.
        _ipCameraProperties._lnrConnectionFailed = (LinearLayout) CameraScreen.ACTIVITY.findViewById(CameraScreen.CONNECTION_FAILED_IDS[_ipCameraProperties._viewID]);
        if (_ipCameraProperties._lnrConnectionFailed != null)
            _ipCameraProperties._lnrConnectionFailed.setVisibility(View.VISIBLE);

        TextView txtMessage = (TextView) CameraScreen.ACTIVITY.findViewById(CameraScreen.CONNECTION_FAILED_MEESAGE[_ipCameraProperties._viewID]);

        if (txtMessage != null) {
            txtMessage.setText(message);
        }
        if (_ipCameraProperties._cameraView != null) {
            _ipCameraProperties._cameraView.setBackgroundColor(Color.BLACK);
            _ipCameraProperties._cameraView.setImageDrawable(null);

            resetOpteraView();
        }

        if (_ipCameraProperties.lnrCameraView != null) {
            _ipCameraProperties.lnrCameraView.removeAllViews();
            _ipCameraProperties.lnrCameraView.setBackgroundColor(Color.BLACK);
            // Dropping the OpteraView makes the next first frame build a new one.
            _ipCameraProperties.setOpteraView(null);
        }

        _ipCameraProperties._progressBar = (ProgressBar) CameraScreen.ACTIVITY.findViewById(CameraScreen.PROGRESS_IDS[_ipCameraProperties._viewID]);
        if (_ipCameraProperties._progressBar != null)
            _ipCameraProperties._progressBar.setVisibility(View.INVISIBLE);

        CameraScreen.OVERLAY_CONTROLLER[_ipCameraProperties._viewID].updateOverlayControlsOnconnectionLost();
        Log.e("showConnectioFailed", "Lost connection with the camera");
        // Only types outside 1 to 999 are marked offline here; types 180, 270 and 360 keep their
        // online value at this step.
        if (type == 0 || type >= 1000) {
            _ipCameraProperties._onlineValue = "offline";

        }
        _frameSize = 0;
    }

    private void resetOpteraView() {
        // Clears the container's children but keeps the stored OpteraView.
        if (_ipCameraProperties.lnrCameraView != null) {
            _ipCameraProperties.lnrCameraView.removeAllViews();
            _ipCameraProperties.lnrCameraView.setBackgroundColor(Color.BLACK);
        }
    }


    void ShowHidePlaybackControls() {
        // Passes the result of checkPlayback to the slot's overlay controls.
        CameraScreen.OVERLAY_CONTROLLER[_ipCameraProperties._viewID].showHidePlaybackControls(_ipCameraProperties._playBackEnabled);
    }

    /**************
     * Method to set Image Screen Size
     *****************************/
    void setImageScreenSize(Drawable frame, ImageView cameraView) {
        try {
            // Height follows the frame's aspect ratio at the view's measured width: a 400 px view
            // with a 640 x 480 frame gives 400 * 480 / 640 = 300. Layout sizes change only when
            // the condition below holds, and exceptions are ignored.
            float imageWidth = cameraView.getMeasuredWidth();

            float imageHeight = (float) (imageWidth * ((double) frame.getIntrinsicHeight() / (double) frame.getIntrinsicWidth()));
            cameraView.setScaleType(ScaleType.FIT_CENTER);
            String orientation = CameraScreen.CONTEXT.getString(R.string.orientation);
            if (imageHeight != 0 && imageWidth == 0) {
                if (orientation.equals("Portrait")) {
                    cameraView.getLayoutParams().width = (int) imageWidth;
                    cameraView.getLayoutParams().height = (int) imageHeight;

                } else {
                    cameraView.getLayoutParams().width = (int) imageWidth;
                    cameraView.getLayoutParams().height = (int) imageHeight;

                }
            }
        } catch (Exception ae) {
        }

    }


    /****
     * Stops the camera stream
     ****/
    public void stopCameraStream() {
        // Only sets the flag. Loops notice it at their next check, and the threads stay alive
        // until then.
        _stopCamera = true;
    }

    /*****
     * Stops the stream and shows the failure message
     ****/

    public void stopCurrentStream(String message) {
        // Acts only on the first failure after a start. Because it sets the stop flag, later calls
        // from other steps or threads are ignored until a start clears the flag again. The message
        // is posted with the flag false, so DisplayConnectionFailed decides whether to show it.
        if (!_stopCamera) {
            stopCameraStream();
            _gotFirstFrame = false;
            _status = ICameraStatus.CONNECTION_FAILED;
            _ipCameraProperties._onlineValue = "offline";
            CameraScreen.ACTIVITY.runOnUiThread(new DisplayConnectionFailed(message,false));
        }
    }

    public void initialiseSerenityAPImanager() {
        // Creates the API client only when none exists; restablishConnectionWithSystemCamera
        // replaces it on each run.
        if (_serenityAPIManager == null) {
            _serenityAPIManager = new SerenityAPIManager();
        }

    }


    /*******
     * Deletes the current stream session
     *****************/
    class DeleteSession implements Runnable {

        @Override
        public void run() {
            try {
                // Errors are ignored. The request uses the protocol, address and credentials
                // current when the thread runs.
                String protocol = SerenityAPIManager.getProtocol(_ipCameraProperties._SSL);
                _serenityAPIManager.DeleteSession(protocol, _ipCameraProperties._ipAddress, _ipCameraProperties._port,
                        _deleteSessionURL, _ipCameraProperties._userName, _ipCameraProperties._password, _ipCameraProperties._version);
                try {
                    this.finalize();
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            } catch (Exception e) {

            }
        }

    }

    /*******
     * Establish Camera Connection with the configured params
     ************/
    class EstablishCameraConnection implements Runnable {

        @Override
        public void run() {
            try {
                // Direct IP cameras skip the session and always proceed with status 0, streaming
                // from the ONVIF snapshot URI or the fallback URL.
                int status = 0;
                if (_ipCameraProperties._cameraType == 1) {
                    String URL = getImageURL();
                    _ipCameraProperties._URL = URL;
                } else
                    status = restablishConnectionWithSystemCamera();
                if (status == 0) {
                    // Threads start only if nothing stopped the slot while the connection was
                    // being set up.
                    if (!_stopCamera) {
                        startThread();
                    }
                } else if (status == -2) {
                    // -2 reports an authentication failure and -1 a connection failure. Both clear
                    // the session, so the next resume opens a new one.
                    if (!_stopCamera) {
                        _ipCameraProperties._sessionStatus = false;
                        stopCurrentStream(CameraScreen.ACTIVITY.getString(R.string.authenitication_failed));
                    }
                } else {
                    if (!_stopCamera) {
                        _ipCameraProperties._sessionStatus = false;
                        stopCurrentStream(CameraScreen.ACTIVITY.getString(R.string.connection_failed));
                    }
                }

            } catch (Exception e) {
            }

        }
    }

    class DisplayConnectionFailed implements Runnable {
        String message;
        boolean showConnectionFailed;

        public DisplayConnectionFailed(String message, boolean showConnectionFailed)
        {
            this.message = message;
            this.showConnectionFailed = showConnectionFailed;
        }

        @Override
        public void run() {

            try {
                // On screen 6 a failure pauses every camera and switches to screen 4 or 1 instead
                // of showing an overlay.
                if (PreferenceManager.CURRENT_SCREEN == 6) {
                    CameraScreen.CAMERA_CONNECTION_MANAGER.pauseAllCameras();
                    if (PreferenceManager.CAMERA_PREVIOUS_SCREEN == 4)
                        PreferenceManager.CURRENT_SCREEN = 4;
                    else {
                        PreferenceManager.CURRENT_SCREEN = 1;
                        PtzManager.updateIndex(PtzManager.PTZ_ID, PtzManager.PTZ_CAMERA_VIEW);
                    }

                    OverlayController overlayController = new OverlayController();
                    overlayController.sendBroadcast(5);
                } else {

                    // While the stream thread exists and is not interrupted, the message is always
                    // shown. Otherwise a flagged call always shows it, and an unflagged call shows
                    // it only while the spinner is visible, such as while the slot is still
                    // loading.
                    if (_cameraStreamThread != null && !_cameraStreamThread.isInterrupted()) {

                        // The authentication message also raises the shared credentials banner.
                        if (message.equals(CameraScreen.ACTIVITY.getString(R.string.authenitication_failed))) {
                            showAuthenticationFailed();
                        }
                        showConnnectionFailed(message);

                    } else {
                        if(showConnectionFailed)
                        {
                            if (message.equals(CameraScreen.ACTIVITY.getString(R.string.authenitication_failed))) {
                                showAuthenticationFailed();
                            }
                            showConnnectionFailed(message);
                        }
                        else
                        {
                            _ipCameraProperties._progressBar = (ProgressBar) CameraScreen.ACTIVITY.findViewById(CameraScreen.PROGRESS_IDS[_ipCameraProperties._viewID]);
                            if (_ipCameraProperties._progressBar != null && _ipCameraProperties._progressBar.getVisibility() == View.VISIBLE) {

                                if (message.equals(CameraScreen.ACTIVITY.getString(R.string.authenitication_failed))) {
                                    showAuthenticationFailed();
                                }
                                showConnnectionFailed(message);
                            }
                        }
                    }
                }
            } catch (Exception e) {
            }
        }
    }

    /*********
     * Constants to be used for camera status
     *********/
    public interface ICameraStatus {
        /*********
         * Pause constant, when camera stream is stopped
         *********/
        int PAUSE = 0;
        /*********
         * Streaming constant, when camera stream is fetching frame
         *********/
        int STREAMING = 1;
        /*********
         * Connection failed constant, when camera stream has no response
         *********/
        int CONNECTION_FAILED = 2;

    }


}
