/*
 * Wraps one version of a camera server's JSON-over-HTTP API. Methods build request URLs from a
 * scheme, host, port and server-supplied hrefs, add Base64 user and password headers, send through
 * the shared HttpUtility, and either return the raw body or parse it into list-value objects for
 * systems, locations, groups, cameras, PTZ and playback. The API is link-driven: callers fetch a
 * document, pull the next href out of its "links" array by "rel" with an href finder, then request
 * that href. Parsers share static state on CameraScreen and PreferenceManager, cache counts and
 * camera pages through StorageManager, and broadcast a screen refresh. Most failures become
 * sentinel returns such as null, "", "0" or "000", which callers must test for.
 */
package com.meldavik.pelcomobile.system;

import android.content.Intent;
import android.util.Base64;

import com.meldavik.pelcomobile.CameraScreen;
import com.meldavik.pelcomobile.preference.PreferenceManager;
import com.meldavik.pelcomobile.stream.PTZState;
import com.meldavik.pelcomobile.utility.BookmarkItemListValues;
import com.meldavik.pelcomobile.utility.EventsListValues;
import com.meldavik.pelcomobile.utility.GroupsCameraListValues;
import com.meldavik.pelcomobile.utility.GroupsListValues;
import com.meldavik.pelcomobile.utility.HttpUtility;
import com.meldavik.pelcomobile.utility.ICameraListUtility;
import com.meldavik.pelcomobile.utility.ISublocation;
import com.meldavik.pelcomobile.utility.LilacSystemListValues;
import com.meldavik.pelcomobile.utility.LocationListValues;
import com.meldavik.pelcomobile.utility.PlayBackSearchItems;
import com.meldavik.pelcomobile.utility.StorageManager;
import com.meldavik.pelcomobile.utility.SubLocationCameraListValues;
import com.meldavik.pelcomobile.utility.SubLocationListValues;
import com.meldavik.pelcomobile.utility.SystemCameraListValues;
import com.meldavik.pelcomobile.utility.SystemListValues;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPatch;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.entity.StringEntity;
import org.apache.http.protocol.HTTP;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SerenityAPI1_3 {

	/**
	 * Source of the HTTP client and of the send and stream-reading helpers that every request here
	 * goes through; set once by the constructor and not replaced afterwards.
	 */
	HttpUtility _httpUtility;

	public SerenityAPI1_3(HttpUtility httputility) {
		_httpUtility = httputility;
	}

	/**
	 * Key added to camera metadata and to the version list built by establishConnectionIn1_3,
	 * always paired with the value "1.0", so stored records show which API version produced them.
	 */
	public static final String VERSION_TAG = "VERSION_TAG";

	private static final String TAG = "MeldavikMobile";

	/**
	 * Builds a GET for the URL, copies every key of the header object into a request header with
	 * its string value, and returns the body text from HttpUtility.sendHttpsGet. Any exception,
	 * from a malformed URL to a network failure, becomes null, which callers treat as no response.
	 */
	public String sendSerenityAPIGet(String _url, JSONObject _headers) {
		HttpRequestBase headerRequest = null;

		try {

			headerRequest = new HttpGet(_url);

			// names() returns null for an object with no keys, so an empty header object ends in
			// the catch below and the method returns null without sending anything.
			JSONArray headerNames = _headers.names();

			for (int headerIterator = 0; headerIterator < headerNames.length(); headerIterator++) {

				String headerName = headerNames.get(headerIterator).toString();

				headerRequest.addHeader(headerName,
						_headers.getString(headerName));
			}

			return _httpUtility.sendHttpsGet((HttpGet) headerRequest);

		} catch (Exception ex) {

			return null;
		}
	}

	/**
	 * Same header copying as sendSerenityAPIGet, but as a POST whose entity is the payload object
	 * serialised to JSON text in UTF-8; the body comes from HttpUtility.sendHttpsPost and any
	 * failure returns null.
	 */
	public String sendSerenityAPIPost(String _url, JSONObject _headers,
			JSONObject _payload) {
		HttpRequestBase headerRequest = null;

		try {

			headerRequest = new HttpPost(_url);

			JSONArray headerNames = _headers.names();

			for (int headerIterator = 0; headerIterator < headerNames.length(); headerIterator++) {

				String headerName = headerNames.get(headerIterator).toString();

				headerRequest.addHeader(headerName,
						_headers.getString(headerName));
			}

			((HttpPost) headerRequest).setEntity(new StringEntity(_payload
					.toString(), HTTP.UTF_8));

			return _httpUtility.sendHttpsPost((HttpPost) headerRequest);

		} catch (Exception ex) {

			return null;
		}
	}

	/**
	 * Probes the system resource to check the credentials and read what the server offers. Returns
	 * "000" when no response arrives or the body is not the expected JSON, "Unauthenticated" when
	 * the body mentions that word, and otherwise the text of the "links" array with one extra
	 * object appended that carries VERSION_TAG "1.0".
	 */
	public String establishConnectionIn1_3(String _securityMode,
			String _ipAddress, int _port, String _userName, String _password) {
		// "000" stays the result whenever the request returns null or parsing throws, so callers
		// can tell an unreachable server apart from a rejected login.
		String connectionStatus = "000";

		String requestUrl = _securityMode + "://" + _ipAddress + ":" + _port
				+ "/system";

		JSONObject headerArray = new JSONObject();

		try {

			// Base64.DEFAULT wraps long output and ends it with a newline; stripping every newline
			// keeps the header value on one line. A user name "admin" is sent as "YWRtaW4=".
			String userNameDigest = Base64.encodeToString(_userName.getBytes(),
					Base64.DEFAULT).replace("\n", "");

			String userPasswordDigest = Base64.encodeToString(_password
					.getBytes(), Base64.DEFAULT).replace("\n", "");

			headerArray.put("X-Serenity-User", userNameDigest);

			headerArray.put("X-Serenity-Password",
					userPasswordDigest);

			// The placeholder replacement yields a media type ending "; version=1.3", which asks
			// the server for this API version.
			headerArray.put("accept",
					"application/vnd.meldavik.system+json; version=VERSION_NUMBER".replace("VERSION_NUMBER",
							"1.3"));

			String checkSerenityResponse = sendSerenityAPIGet(requestUrl,
					headerArray);

			if (checkSerenityResponse != null) {

				// Rejection is found by substring, so any body containing the word
				// "Unauthenticated" anywhere is reported as a rejection and is never parsed.
				if (!checkSerenityResponse.contains("Unauthenticated")) {

					JSONObject requestResponse = new JSONObject(
							checkSerenityResponse);

					String jsonObject = requestResponse.getString("links");

					// The server's links are kept and one object with VERSION_TAG "1.0" is
					// appended, so a links array of two entries comes back as the text of a
					// three-element array.
					JSONArray availableVersions = new JSONArray(jsonObject)

					.put(new JSONObject().put(VERSION_TAG, "1.0"));

					connectionStatus = availableVersions.toString();

				}

				else {

					connectionStatus = "Unauthenticated";
				}

			}

		} catch (JSONException e) {

		}

		return connectionStatus;
	}

	/**
	 * Asks the given collection for its header alone and returns the total item count as text
	 * through parseCameraCount; credentials are encoded the same way as in
	 * establishConnectionIn1_3.
	 */
	public String getCameraCountIn1_3(String _securityMode, String _ipAddress,
			int _port, String _userName, String _password, String _requestUrl) {
		String cameraCount = "000";

		// start=0 and count=0 request no items, so the reply carries only the collection header
		// with its total.
		String requestUrl = _securityMode + "://" + _ipAddress + ":" + _port
				+ _requestUrl + "?start=0&count=0";

		JSONObject headerArray = new JSONObject();

		try {

			String userNameDigest = Base64.encodeToString(_userName.getBytes(),
					Base64.DEFAULT).replace("\n", "");

			String userPasswordDigest = Base64.encodeToString(_password
					.getBytes(), Base64.DEFAULT).replace("\n", "");

			headerArray.put("X-Serenity-User", userNameDigest);

			headerArray.put("X-Serenity-Password",
					userPasswordDigest);

			headerArray.put("accept",
					"application/vnd.meldavik.datasources+json");

			headerArray.put("type",
					"application/vnd.meldavik.devices+json");

			String checkSerenityResponse = sendSerenityAPIGet(requestUrl,
					headerArray);

			cameraCount = parseCameraCount(checkSerenityResponse);

		} catch (JSONException e) {

		}

		return cameraCount;
	}

	/**
	 * Three outcomes: null input gives "000", a body that lacks "collection_header" or
	 * "total_items" or fails to parse gives "0", and otherwise the server's total as text. A
	 * header reporting total_items 37 gives "37".
	 */
	private String parseCameraCount(String _jsonResponse) {
		String camersCount = "000";

		if (_jsonResponse != null) {

			camersCount = "0";

			try {

				JSONObject requestResponse = new JSONObject(_jsonResponse);

				String jsonObject = requestResponse
						.getString("collection_header");

				requestResponse = new JSONObject(jsonObject);

				camersCount = requestResponse.getString("total_items");

			} catch (JSONException e) {

			}
		}

		return camersCount;
	}

	/**
	 * Fetches the members resource at the given path and returns how many members it lists, as
	 * text, through parseSystemCount; the sentinels match those of the camera count.
	 */
	public String getSystemCountIn1_3(String _securityMode, String _ipAddress,
			int _port, String _userName, String _password, String _requestUrl) {
		String systemCount = "000";

		String requestUrl = _securityMode + "://" + _ipAddress + ":" + _port
				+ _requestUrl;

		JSONObject headerArray = new JSONObject();

		try {

			String userNameDigest = Base64.encodeToString(_userName.getBytes(),
					Base64.DEFAULT).replace("\n", "");

			String userPasswordDigest = Base64.encodeToString(_password
					.getBytes(), Base64.DEFAULT).replace("\n", "");

			headerArray.put("X-Serenity-User", userNameDigest);

			headerArray.put("X-Serenity-Password",
					userPasswordDigest);

			headerArray.put("accept", "application/vnd.meldavik.members+json");

			String checkSerenityResponse = sendSerenityAPIGet(requestUrl,
					headerArray);

			systemCount = parseSystemCount(checkSerenityResponse);

		} catch (JSONException e) {

		}

		return systemCount;
	}

	private String parseSystemCount(String _jsonResponse) {

		String systemCount = "000";

		if (_jsonResponse != null) {

			systemCount = "0";

			try {

				JSONObject requestResponse = new JSONObject(_jsonResponse);

				String jsonObject = requestResponse.getString("members");

				// Counts the entries of the "members" array instead of reading a total field:
				// three member objects give "3", a null body "000", and a body without "members"
				// "0".
				systemCount = Integer.toString((new JSONArray(jsonObject))
						.length());

			} catch (JSONException e) {

			}

		}

		return systemCount;
	}

	/**
	 * Fetches one page of cameras sorted by name ascending, starting at _startIndex with a page
	 * size of 500, and returns the raw body, or null when header setup or the request fails.
	 */
	public String getCameraDetails1_3(String _securityMode, String _ipAddress,
			int _port, String _userName, String _password, String _requestUrl,
			int _startIndex, int _requestCount) {
		String requestUrl = _securityMode + "://" + _ipAddress + ":" + _port
				+ _requestUrl + "?sort=name-asc&start=" + _startIndex
				+ "&count=500";

		JSONObject headerArray = new JSONObject();

		String checkSerenityResponse = null;

		try {

			String userNameDigest = Base64.encodeToString(_userName.getBytes(),
					Base64.DEFAULT).replace("\n", "");

			String userPasswordDigest = Base64.encodeToString(_password
					.getBytes(), Base64.DEFAULT).replace("\n", "");

			headerArray.put("X-Serenity-User", userNameDigest);

			headerArray.put("X-Serenity-Password",
					userPasswordDigest);

			headerArray.put("accept",
					"application/vnd.meldavik.datasources+json");

			checkSerenityResponse = sendSerenityAPIGet(requestUrl, headerArray);

		} catch (Exception e) {

		}

		return checkSerenityResponse;
	}

	/**
	 * Turns a data-sources page into SystemCameraListValues for the selected system. Each entry
	 * must carry "state", "ip", "id", "name" and "type"; the first entry missing one of them
	 * throws, which ends the loop but keeps the cameras already built. A null or malformed body
	 * therefore yields an empty list.
	 */
	public ArrayList<ICameraListUtility> getSystemCameraValues1_3(
			long systemSelectedId, String _jsonResponse,
			ArrayList<ICameraListUtility> _systemCameraList, String _userName,
			String _password) {

		ArrayList<ICameraListUtility> systemCameraList = null;

		try {

			systemCameraList = new ArrayList<ICameraListUtility>();

		} catch (Exception exception) {

			return _systemCameraList;
		}

		try {

			JSONObject requestResponse = new JSONObject(_jsonResponse);

			System.gc();

			String jsonObject = requestResponse.getString("data_sources");

			JSONArray cameraArrayList = new JSONArray(jsonObject);

			for (int j = 0; j < cameraArrayList.length(); j++) {

				JSONObject cameraInfo = new JSONObject(
						cameraArrayList.getString(j));

				String cameraState = cameraInfo
						.getString("state");

				String cameraIpAddress = cameraInfo
						.getString("ip");

				String cameraId = cameraInfo.getString("id");

				String cameraName = cameraInfo.getString("name");

				String cameraModel = "";

				if (cameraInfo.has("model"))
					cameraModel = cameraInfo
							.getString("model");

				// -1 marks a camera without a "number"; a missing "model" likewise falls back to
				// an empty string.
				int cameraNumber = -1;

				if (cameraInfo.has("number"))
					cameraNumber = cameraInfo.getInt("number");

				String cameraType = cameraInfo.getString("type");

				boolean isPTZ = getPTZ1_3(cameraInfo);

				// A separate copy of the entry is parsed and tagged with VERSION_TAG "1.0"; that
				// tagged text, not the server's original, becomes the camera's stored metadata.
				JSONObject cameraMetadata = new JSONObject(cameraArrayList
						.getString(j));

				cameraMetadata.put(VERSION_TAG,
						"1.0");

				SystemCameraListValues systemCamera = new SystemCameraListValues(
						systemSelectedId, cameraId, cameraName, cameraNumber,
						cameraType, cameraState, cameraIpAddress,
						cameraMetadata.toString(), false,
						"1.0", isPTZ, false,
						_userName, _password, "", "", "", "", "");

				systemCamera.setModel(cameraModel);

				systemCameraList.add(systemCamera);
			}

		} catch (Exception e) {

		}
		return systemCameraList;
	}

	/**
	 * Reports PTZ support by scanning the entry's "links" for the PTZ controller rel. A missing or
	 * malformed links array, or a link without "rel" met before a match, gives false rather than
	 * an error.
	 */
	public boolean getPTZ1_3(JSONObject cameraInfo) {

		try {

			JSONArray linkList = new JSONArray(cameraInfo
					.getString("links"));

			for (int linkIterator = 0; linkIterator < linkList.length(); linkIterator++) {

				JSONObject ptzlinkInfo = new JSONObject(linkList
						.getString(linkIterator));

				if ("/meldavik/rel/ptz_controller"
						.equals(ptzlinkInfo
								.getString("rel"))) {

					return true;
				}

			}

		} catch (Exception e) {

		}

		return false;
	}

	/**
	 * Sends a PTZ command as a PATCH whose body is the caller's payload, with the PTZ controller
	 * media type as Content-Type. Returns true only when the server answers 204; any other status
	 * or any exception gives false.
	 */
	public boolean performPTZ1_3(String _securityMode, String _ipAddress,
			String _userName, String _userPassword, JSONObject _payloadObject) {

		try {

			HttpClient client = _httpUtility.get_client();

			// Scheme and address are joined with nothing in between, unlike the methods that
			// insert "://" and the port themselves, so the two arguments together must already
			// form the full controller URL.
			String serverUrl = _securityMode + _ipAddress;

			HttpPatch patchRequest = new HttpPatch(serverUrl);

			String userNameDigest = Base64.encodeToString(_userName.getBytes(),
					Base64.DEFAULT).replace("\n", "");

			String userPasswordDigest = Base64.encodeToString(_userPassword
					.getBytes(), Base64.DEFAULT).replace("\n", "");

			patchRequest.addHeader("X-Serenity-User",
					userNameDigest);

			patchRequest.addHeader("X-Serenity-Password",
					userPasswordDigest);

			patchRequest.addHeader("accept", "*/*");

			patchRequest.addHeader("Content-Type",
					"application/vnd.meldavik.ptzcontroller+json");

			patchRequest.setEntity(new StringEntity(_payloadObject.toString(),
					HTTP.UTF_8));

			// The response entity is not read; only the status code decides the result.
			if (client.execute(patchRequest).getStatusLine().getStatusCode() == 204)
				return true;

		} catch (Exception ex) {

		}

		return false;
	}

	/**
	 * Asks the camera to centre on a point of the view by POSTing an x and y pair with the
	 * view-object media type; true only on a 204 reply. The URL is built by plain concatenation as
	 * in performPTZ1_3.
	 */
	public boolean performPTZClickToCenter1_3(String _securityMode,
			String _ipAddress, String _userName, String _userPassword,
			float xLocation, float yLocation) {

		try {

			HttpClient client = _httpUtility.get_client();

			String serverUrl = _securityMode + _ipAddress;

			HttpPost postRequest = new HttpPost(serverUrl);

			String userNameDigest = Base64.encodeToString(_userName.getBytes(),
					Base64.DEFAULT).replace("\n", "");

			String userPasswordDigest = Base64.encodeToString(_userPassword
					.getBytes(), Base64.DEFAULT).replace("\n", "");

			postRequest.addHeader("X-Serenity-User",
					userNameDigest);

			postRequest.addHeader("X-Serenity-Password",
					userPasswordDigest);

			postRequest.addHeader("accept", "*/*");

			postRequest.addHeader("Content-Type",
					"application/vnd.meldavik.ptzviewobject+json");

			JSONObject payloadObject = new JSONObject();

			// The floats are written as JSON numbers, so x 0.25 and y 0.5 are sent as 0.25 and
			// 0.5; the coordinate range is whatever the caller's view uses.
			payloadObject.put("x", xLocation);

			payloadObject.put("y", yLocation);

			postRequest.setEntity(new StringEntity(payloadObject.toString(),
					HTTP.UTF_8));

			if (client.execute(postRequest).getStatusLine().getStatusCode() == 204)
				return true;

		} catch (Exception ex) {

		}

		return false;
	}

	/**
	 * Locks or releases PTZ control by POSTing a single "lock" boolean and returns the reply body
	 * as text whatever the status; null when building, sending or reading fails.
	 */
	public String lockUnlockPTZ1_3(String _securityMode, String _ipAddress,
			String _userName, String _userPassword, boolean shouldLock) {

		try {

			HttpClient client = _httpUtility.get_client();
			String serverUrl = _securityMode + _ipAddress;
			HttpPost postRequest = new HttpPost(serverUrl);

			String userNameDigest = Base64.encodeToString(_userName.getBytes(),
					Base64.DEFAULT).replace("\n", "");

			String userPasswordDigest = Base64.encodeToString(_userPassword
					.getBytes(), Base64.DEFAULT).replace("\n", "");

			postRequest.addHeader("X-Serenity-User",
					userNameDigest);

			postRequest.addHeader("X-Serenity-Password",
					userPasswordDigest);

			postRequest.addHeader("accept", "*/*");

			postRequest.addHeader("Content-Type", "application/vnd.meldavik.ptzlockstate+json");

			JSONObject payloadObject = new JSONObject();

			payloadObject.put("lock", shouldLock);

			postRequest.setEntity(new StringEntity(payloadObject.toString(),
					HTTP.UTF_8));

			HttpResponse response;

			response = client.execute(postRequest);

			return _httpUtility
					.convertStreamToStringLengthy((InputStream) (response
							.getEntity().getContent()));

		} catch (Exception e) {

		}

		return null;
	}

	/**
	 * Builds a PTZState from a PTZ controller document: hrefs by rel from "links", ranges from
	 * "limits", current values from top-level keys, plus the "locked" flag. "links", "limits" and
	 * "locked" are required; if one is missing, or a matched limit lacks a number it needs, the
	 * JSONException is swallowed and null returned.
	 */
	public PTZState parsePTZStateResponse1_3(String _jsonObject) {

		String selfURL = null, editURL = null, objectURL = null, lockURL = null;

		int upperYLimit = 0, lowerYLimit = 0;

		int upperXVelocityLimit = 0, lowerXVelocityLimit = 0;

		int upperYVelocityLimit = 0, lowerYVelocityLimit = 0, upperZLimit = 0;

		int upperFocusLimit = 0, lowerFocusLimit = 0, defaultFocus = 0;

		int upperIRISLimit = 0, lowerIRISLimit = 0, defaultIRIS = 0;

		int upperZoomVelocityLimit = 0, lowerZoomVelocityLimit = 0, defaultZoomVelocity = 0;

		int limitsORLinksLength = 0, iterationCount = 0;

		JSONObject cameraState = null;

		JSONObject linkObject = null;

		JSONObject limitsObject = null;

		String jsonObjectLinks = null, jsonObjectLimits = null;

		JSONArray linkArray = null;

		JSONArray limitsArray = null;

		String rel = null, fieldName = null;

		try {

			cameraState = new JSONObject(_jsonObject);

			jsonObjectLinks = cameraState.getString("links");

			jsonObjectLimits = cameraState.getString("limits");

			linkArray = new JSONArray(jsonObjectLinks);

			// Links are matched by rel: "self", "edit", the view-object rel and the lock rel each
			// fill one URL. Unknown rels are ignored, a repeated rel keeps the last href, and an
			// absent rel leaves its URL null.
			for (limitsORLinksLength = linkArray.length(), iterationCount = 0; iterationCount < limitsORLinksLength; iterationCount++) {

				linkObject = linkArray.getJSONObject(iterationCount);

				rel = linkObject.getString("rel");

				if (rel.equals("self"))
					selfURL = linkObject.getString("href");

				else if (rel.equals("edit"))
					editURL = linkObject.getString("href");

				else if (rel.equals("/meldavik/rel/view_object"))
					objectURL = linkObject.getString("href");

				else if (rel.equals("/meldavik/rel/ptzlock"))
					lockURL = linkObject.getString("href");
			}

			limitsArray = new JSONArray(jsonObjectLimits);

			// Each limit is chosen by "field_name". Entries for y, vx and vy read "max" and "min";
			// vfocus, viris and vz also read "default_value"; z reads only "max". A field with no
			// entry keeps 0, so a document limiting only y to max 90 and min -90 leaves every
			// other bound at 0.
			for (limitsORLinksLength = limitsArray.length(), iterationCount = 0; iterationCount < limitsORLinksLength; iterationCount++) {

				limitsObject = limitsArray.getJSONObject(iterationCount);

				fieldName = limitsObject.getString("field_name");

				if (fieldName.equals("y")) {

					upperYLimit = limitsObject.getInt("max");

					lowerYLimit = limitsObject.getInt("min");
				}

				else if (fieldName.equals("vx")) {

					upperXVelocityLimit = limitsObject.getInt("max");

					lowerXVelocityLimit = limitsObject.getInt("min");
				}

				else if (fieldName.equals("vy")) {

					upperYVelocityLimit = limitsObject.getInt("max");

					lowerYVelocityLimit = limitsObject.getInt("min");
				}

				else if (fieldName.equals("z"))

					upperZLimit = limitsObject.getInt("max");

				else if (fieldName.equals("vfocus")) {

					upperFocusLimit = limitsObject.getInt("max");

					lowerFocusLimit = limitsObject.getInt("min");

					defaultFocus = limitsObject.getInt("default_value");
				}

				else if (fieldName.equals("viris")) {

					upperIRISLimit = limitsObject.getInt("max");

					lowerIRISLimit = limitsObject.getInt("min");

					defaultIRIS = limitsObject.getInt("default_value");
				}

				else if (fieldName.equals("vz")) {

					upperZoomVelocityLimit = limitsObject.getInt("max");

					lowerZoomVelocityLimit = limitsObject.getInt("min");

					defaultZoomVelocity = limitsObject.getInt("default_value");
				}
			}

			// Each current value is optional and becomes the text "0" when its key is absent;
			// values are read as text so checkAndSetValue can handle integers, decimals and nulls
			// alike.
			String currentYPosition = (cameraState.has("y")) ? cameraState
					.getString("y") : "0";

			String currentXPosition = (cameraState.has("x")) ? cameraState
					.getString("x") : "0";

			String currentXVelocity = (cameraState.has("vx")) ? cameraState
					.getString("vx") : "0";

			String currentYVelocity = (cameraState.has("vy")) ? cameraState
					.getString("vy") : "0";

			String currentZoomPosition = (cameraState.has("z")) ? cameraState
					.getString("z") : "0";

			String currentZoomVelocity = (cameraState.has("vz")) ? cameraState
					.getString("vz") : "0";

			String currentFocus = (cameraState.has("vfocus")) ? cameraState
					.getString("vfocus") : "0";

			String currentIRIS = (cameraState.has("viris")) ? cameraState
					.getString("viris") : "0";

			int yPosition = checkAndSetValue(currentYPosition);

			int xPosition = checkAndSetValue(currentXPosition);

			int xVelocity = checkAndSetValue(currentXVelocity);

			int yVelocity = checkAndSetValue(currentYVelocity);

			int zoomPosition = checkAndSetValue(currentZoomPosition);

			int zoomVelocity = checkAndSetValue(currentZoomVelocity);

			int focus = checkAndSetValue(currentFocus);

			int iris = checkAndSetValue(currentIRIS);

			// "locked" is mandatory: getBoolean throws when it is absent or not readable as a
			// boolean, and the method then returns null even though everything else parsed.
			boolean PTZLock = cameraState.getBoolean("locked");

			// PTZState takes its values positionally, so any change here must follow the
			// constructor's parameter order exactly; the x position is passed without a range
			// because the limits loop reads none for it.
			PTZState state = new PTZState(xPosition, yPosition,
					upperYLimit, lowerYLimit, xVelocity, upperXVelocityLimit,
					lowerXVelocityLimit, yVelocity, upperYVelocityLimit,
					lowerYVelocityLimit, zoomPosition, upperZLimit, focus,
					defaultFocus, upperFocusLimit, lowerFocusLimit, iris,
					defaultIRIS, upperIRISLimit, lowerIRISLimit, zoomVelocity,
					defaultZoomVelocity, upperZoomVelocityLimit,
					lowerZoomVelocityLimit, PTZLock,
					selfURL, editURL, objectURL, lockURL);

			return state;

		} catch (JSONException e) {

		}

		return null;
	}

	/**
	 * Non-numeric text other than "null" makes parseDouble throw NumberFormatException, which is
	 * not a JSONException, so it passes through parsePTZStateResponse1_3 to that method's caller.
	 */
	int checkAndSetValue(String _value) {

		// JSON null reaches here as the text "null" and maps to 0. Decimal text, such as "12.5",
		// is truncated to its integer part.
		if (!_value.equals("null")) {

			return (int) Double.parseDouble(_value);
		}

		else
			return 0;
	}

	/**
	 * Returns the first PTZ controller href from a camera document's "links", or an empty string
	 * when there is none or the text does not parse.
	 */
	public String getPTZHref1_3(String _jsonResponse) {

		JSONObject jsonObject = null;

		JSONArray linkArray = null;

		JSONObject linkObject = null;

		try {

			jsonObject = new JSONObject(_jsonResponse);

			linkArray = new JSONArray(jsonObject.getString("links"));

			int linkArrayLength = linkArray.length();

			for (int linkIterator = 0; linkIterator < linkArrayLength; linkIterator++) {

				linkObject = linkArray.getJSONObject(linkIterator);

				if (linkObject.getString("rel").equals(
						"/meldavik/rel/ptz_controller")) {

					return linkObject.getString("href");

				}
			}
		} catch (JSONException e) {

		}
		return "";
	}

	/**
	 * GETs the PTZ controller state at the given path on host and port and returns the body, the
	 * input parsePTZStateResponse1_3 reads; an empty string on any failure.
	 */
	public String getPTZControl1_3(String _securityMode, String _ipAddress,
			int _port, String url, String _userName, String _userPassword) {

		try {

			String _url = _securityMode + "://" + _ipAddress + ":" + _port + url;

			HttpClient client = _httpUtility.get_client();

			String userNameDigest = Base64.encodeToString(_userName.getBytes(),
					Base64.DEFAULT).replace("\n", "");

			String userPasswordDigest = Base64.encodeToString(_userPassword
					.getBytes(), Base64.DEFAULT).replace("\n", "");

			HttpGet request = new HttpGet(_url);

			request.addHeader("X-Serenity-User",
					userNameDigest);

			request.addHeader("X-Serenity-Password",
					userPasswordDigest);

			request.addHeader("accept", "application/vnd.meldavik.ptzcontroller+json");

			request.addHeader("type", "application/vnd.meldavik.ptzcontroller+json");

			HttpResponse response;

			response = client.execute(request);

			return _httpUtility
					.convertStreamToStringLengthy(((InputStream) response
							.getEntity().getContent()));

		} catch (Exception e) {

			return "";
		}
	}
	
	// Returns the time and speed of a playback stream session
	public String[] getStreamTime1_3(String _jsonObject) {
		// Slot 0 holds the time and slot 1 the speed; both start empty and are filled only after
		// "time" has been read, so a body without "time" returns two empty strings.
		String[] time = new String[2];
		time[0] = "";
		time[1] = "";
		JSONObject jsonObject = null;

		try {

			jsonObject = new JSONObject(_jsonObject);

			String streamTime = jsonObject.getString("time");
			// Speed is optional and stays empty when absent, while a missing time ends the parse.
			String streamSpeed = (jsonObject.has("speed"))? jsonObject.getString("speed") : "";
			time[0] = streamTime;
			time[1] = streamSpeed;
			return time;

		} catch (JSONException e) {

			return time;
		}
	}
	
	/**
	 * Parses a clip search reply into PlayBackSearchItems. Unlike the camera parsers, which keep
	 * what they built before an error, any clip missing one of its seven fields makes the whole
	 * method return null, as does a reply without "clips".
	 */
	public ArrayList<PlayBackSearchItems> parseClipsSearch1_3(String _jsonObject) {

		String clips = null;

		JSONObject jsonObject = null;

		JSONArray clipsArray = null;

		try {

			jsonObject = new JSONObject(_jsonObject);

			clips = jsonObject.getString("clips");

			clipsArray = new JSONArray(clips);

			ArrayList<PlayBackSearchItems> playBackList = new ArrayList<PlayBackSearchItems>();

			for (int iterator = 0; iterator < clipsArray.length(); iterator++) {

				JSONObject clipsValue = new JSONObject(clipsArray.get(
						iterator).toString());
				
				String _data_source_id = clipsValue.getString("data_source_id");
				String _data_source_name = clipsValue.getString("data_source_name");
				String _end_time = clipsValue.getString("end_time");
				String _event = clipsValue.getString("event");
				String _priority = clipsValue.getString("priority");
				String _start_time = clipsValue.getString("start_time");
				String _type = clipsValue.getString("type");
				
				playBackList.add(new PlayBackSearchItems(_data_source_id, _data_source_name, _end_time,
						_event, _priority,_start_time,_type));
				
				
			}

			return playBackList;

		} catch (Exception e) {

			return null;
		}

	}
	
	/**
	 * True only when the collection header reports more than zero items; a total of zero, a
	 * missing field or unparsable text all give false.
	 */
	public boolean checkClipsAvailable1_3(String _jsonObject) {

		String collectionHeader = null;

		JSONObject jsonObjectHeader = null;

		JSONObject jsonObject = null;

		int totalItems = 0;

		try {

			jsonObject = new JSONObject(_jsonObject);

			collectionHeader = jsonObject
					.getString("collection_header");

			jsonObjectHeader = new JSONObject(collectionHeader);

			totalItems = jsonObjectHeader.getInt("total_items");

			if (totalItems > 0) {

				return true;
			}

		} catch (JSONException e) {

			return false;
		}

		return false;
	}
	
	/**
	 * GETs a clip search with the clips media type and returns the raw body, or an empty string
	 * when anything fails.
	 */
	public String sendClipsSearch1_3(String _securityMode, String _ipAddress,
			int _port, String _playbackClipsUrl, String _userName,
			String _userPassword,String _fromTime) {



		// _fromTime is appended straight after the clips href, so the caller supplies any query
		// separator and time parameter it needs.
		String _url = _securityMode + "://" + _ipAddress + ":" + _port
				+ _playbackClipsUrl + _fromTime;


		try {

			HttpClient client = _httpUtility.get_client();
			
			String userNameDigest = Base64.encodeToString(_userName.getBytes(),
					Base64.DEFAULT).replace("\n", "");

			String userPasswordDigest = Base64.encodeToString(_userPassword
					.getBytes(), Base64.DEFAULT).replace("\n", "");

			HttpGet request = new HttpGet(_url);

			request.addHeader("X-Serenity-User",
					userNameDigest);

			request.addHeader("X-Serenity-Password",
					userPasswordDigest);

			request.addHeader("accept", "application/vnd.meldavik.clips+json");

			request.addHeader("type", "application/vnd.meldavik.clips+json");

			HttpResponse response;

			response = client.execute(request);

			return _httpUtility
					.convertStreamToStringLengthy(((InputStream) response
							.getEntity().getContent()));

		} catch (Exception e) {

			return "";
		}
	}
	
	// Stops a playback session
	public String DeleteSession1_3(String _securityMode, String _ipAddress,
			int _port, String _startSessionURL, String _userName,
			String _userPassword) {



		// The session href is appended to scheme, "://", host, ":" and port, the same construction
		// as the other session calls.
		String _url = _securityMode + "://" + _ipAddress + ":" + _port
				+ _startSessionURL;


		try {

			HttpClient client = _httpUtility.get_client();
			
			String userNameDigest = Base64.encodeToString(_userName.getBytes(),
					Base64.DEFAULT).replace("\n", "");

			String userPasswordDigest = Base64.encodeToString(_userPassword
					.getBytes(), Base64.DEFAULT).replace("\n", "");

			HttpDelete request = new HttpDelete(_url);

			request.addHeader("X-Serenity-User",
					userNameDigest);

			request.addHeader("X-Serenity-Password",
					userPasswordDigest);

			request.addHeader("accept", "*/*");

			request.addHeader("type", "*/*");

			HttpResponse response;

			response = client.execute(request);

			// Returns the DELETE reply body; if the response has no entity, getEntity() returns
			// null, the dereference throws, and the result is "" just as for a network failure.
			return _httpUtility
					.convertStreamToStringLengthy(((InputStream) response
							.getEntity().getContent()));

		} catch (Exception e) {

			return "";
		}
	}

	/**
	 * Reads the "time" field of a configuration time document, returning "" when it is missing or
	 * the text does not parse.
	 */
	public String getDeviceConfigurationTime1_3(String _jsonObject) {

		JSONObject jsonObject = null;

		try {

			jsonObject = new JSONObject(_jsonObject);

			return jsonObject.getString("time");

		} catch (JSONException e) {

			return "";
		}
	}
			
	
	/**
	 * Like every href finder here that takes a whole document, this parses an object, reads its
	 * "links" array and returns the href of the first link whose rel matches, here the time rel;
	 * no match or any parse error gives "".
	 */
	public String getDeviceConfigurationTimeHref1_3(String _jsonObjectLinks) {

		JSONObject jsonObject = null;

		JSONArray linkArray = null;

		JSONObject linkObject = null;

		try {

			jsonObject = new JSONObject(_jsonObjectLinks);

			linkArray = new JSONArray(jsonObject.getString("links"));

			int linkArrayLength = linkArray.length();

			for (int linkIterator = 0; linkIterator < linkArrayLength; linkIterator++) {

				linkObject = linkArray.getJSONObject(linkIterator);

				if (linkObject.getString("rel").equals("/meldavik/rel/time")) {

					return linkObject.getString("href");

				}
			}
		} catch (JSONException e) {

		}
		return "";
	}
	
	// Returns the configuration href of the first device that has one
	public String getDeviceConfigurationHref1_3(String _configurationResponse) {

			JSONObject jsonObject = null;

			JSONArray linkArray = null;

			JSONObject linkObject = null;

			JSONArray deviceArray = null;

			JSONObject deviceObject = null;

			String devices = null;

			try {

				jsonObject = new JSONObject(_configurationResponse);
			
				devices = jsonObject.getString("devices");
				
				deviceArray = new JSONArray(devices);

				int deviceArrayLength = deviceArray.length();

				for (int linkIterator = 0; linkIterator < deviceArrayLength; linkIterator++) {
					
					deviceObject = deviceArray.getJSONObject(linkIterator);
					
					// Each device must carry a "links" array; the first device without one throws,
					// and the search ends with "" even if later devices have a configuration link.
					linkArray = new JSONArray(deviceObject.getString("links"));
					
					for (int j = 0; j < linkArray.length(); j++) {

						linkObject = linkArray.getJSONObject(j);

						if (linkObject.getString("rel").equals(
								"/meldavik/rel/configuration")) {

							return linkObject.getString("href");

						}
					}

				}
			} catch (JSONException e) {

			}
			return "";
	}
	
	/**
	 * Same lookup over a stream session document, matching the frame-advance rel.
	 */
	public String getFrameAdvanceHref1_3(String streamSessionResponse) {

		JSONObject jsonObjectLinks = null;

		JSONArray linkArray = null;

		JSONObject linkObject = null;

		try {
			

				jsonObjectLinks  = new JSONObject(streamSessionResponse);
				linkArray = new JSONArray(jsonObjectLinks.getString("links"));

				int linkArrayLength = linkArray.length();

				for (int linkIterator = 0; linkIterator < linkArrayLength; linkIterator++) {
					
					linkObject = linkArray.getJSONObject(linkIterator);

					if (linkObject.getString("rel").equals("/meldavik/rel/frame_advance")) {
						
						return linkObject.getString("href");
						
					}
				}

		} catch (JSONException e) {

		}
		return "";
	}
	
	/**
	 * Finds the session's own "self" href in its links, "" when absent.
	 */
	public String getSelfHref1_3(String streamSessionResponse) {

		JSONObject jsonObjectLinks = null;

		JSONArray linkArray = null;

		JSONObject linkObject = null;

		try {

				jsonObjectLinks  = new JSONObject(streamSessionResponse);
				linkArray = new JSONArray(jsonObjectLinks.getString("links"));

				int linkArrayLength = linkArray.length();

				for (int linkIterator = 0; linkIterator < linkArrayLength; linkIterator++) {
					
					linkObject = linkArray.getJSONObject(linkIterator);

					if (linkObject.getString("rel").equals("self")) {
						
						return linkObject.getString("href");
						
					}
				}

		} catch (JSONException e) {

		}
		return "";
	}

	/**
	 * Finds the delete rel href of a stream session document, "" when absent.
	 */
	public String getDeleteHref1_3(String streamSessionResponse) {

		JSONObject jsonObjectLinks = null;

		JSONArray linkArray = null;

		JSONObject linkObject = null;

		try {

				jsonObjectLinks  = new JSONObject(streamSessionResponse);
				linkArray = new JSONArray(jsonObjectLinks.getString("links"));

				int linkArrayLength = linkArray.length();

				for (int linkIterator = 0; linkIterator < linkArrayLength; linkIterator++) {
					
					linkObject = linkArray.getJSONObject(linkIterator);

					if (linkObject.getString("rel").equals("/meldavik/rel/delete")) {
						
						return linkObject.getString("href");
						
					}
				}

		} catch (JSONException e) {

		}
		return "";
	}

	/**
	 * Finds the refresh rel href of a stream session document, "" when absent.
	 */
	public String getRefreshHref1_3(String streamSessionResponse) {

		JSONObject jsonObjectLinks = null;

		JSONArray linkArray = null;

		JSONObject linkObject = null;

		try {

				jsonObjectLinks  = new JSONObject(streamSessionResponse);
				linkArray = new JSONArray(jsonObjectLinks.getString("links"));

				int linkArrayLength = linkArray.length();

				for (int linkIterator = 0; linkIterator < linkArrayLength; linkIterator++) {
					
					linkObject = linkArray.getJSONObject(linkIterator);

					if (linkObject.getString("rel").equals("/meldavik/rel/refresh")) {
						
						return linkObject.getString("href");
						
					}
				}

		} catch (JSONException e) {

		}
		return "";
	}

	/**
	 * Finds the groups rel href in a member document's links.
	 */
	public String getGroupsHrefFromMember1_3(String streamSessionResponse) {

		JSONObject jsonObjectLinks = null;

		JSONArray linkArray = null;

		JSONObject linkObject = null;

		try {

				jsonObjectLinks  = new JSONObject(streamSessionResponse);
				linkArray = new JSONArray(jsonObjectLinks.getString("links"));

				int linkArrayLength = linkArray.length();

				for (int linkIterator = 0; linkIterator < linkArrayLength; linkIterator++) {
					
					linkObject = linkArray.getJSONObject(linkIterator);

					if (linkObject.getString("rel").equals("/meldavik/rel/groups")) {
						
						return linkObject.getString("href");
						
					}
				}

		} catch (JSONException e) {

		}
		return "";
	}

	/**
	 * Finds the clips rel href in a member document's links.
	 */
	public String getClipsHrefFromMember1_3(String streamSessionResponse) {

		JSONObject jsonObjectLinks = null;

		JSONArray linkArray = null;

		JSONObject linkObject = null;

		try {

				jsonObjectLinks  = new JSONObject(streamSessionResponse);
				linkArray = new JSONArray(jsonObjectLinks.getString("links"));

				int linkArrayLength = linkArray.length();

				for (int linkIterator = 0; linkIterator < linkArrayLength; linkIterator++) {
					
					linkObject = linkArray.getJSONObject(linkIterator);

					if (linkObject.getString("rel").equals("/meldavik/rel/clips")) {
						
						return linkObject.getString("href");
						
					}
				}

		} catch (JSONException e) {

		}
		return "";
	}

	/**
	 * Unlike getClipsHrefFromMember1_3, this takes the links array text itself rather than a
	 * document containing it; passing a whole document makes the array parse fail and returns "".
	 */
	public String getClipsHref1_3(String _jsonObjectLinks) {

		JSONArray linkArray = null;

		JSONObject linkObject = null;

		try {

			linkArray = new JSONArray(_jsonObjectLinks);

			int linkArrayLength = linkArray.length();

			for (int linkIterator = 0; linkIterator < linkArrayLength; linkIterator++) {

				linkObject = linkArray.getJSONObject(linkIterator);

				if (linkObject.getString("rel").equals("/meldavik/rel/clips")) {

					return linkObject.getString("href");
					
				}
			}
		} catch (JSONException e) {

		}
		return "";
	}
	
	/**
	 * Finds the data-sources rel href in a document's "links".
	 */
	public String getDatasourceHref1_3(String streamSessionResponse) {

		JSONObject jsonObject = null;

		JSONArray linkArray = null;

		JSONObject linkObject = null;

		try {

				jsonObject  = new JSONObject(streamSessionResponse);
				linkArray = new JSONArray(jsonObject.getString("links"));

				int linkArrayLength = linkArray.length();

				for (int linkIterator = 0; linkIterator < linkArrayLength; linkIterator++) {
					
					linkObject = linkArray.getJSONObject(linkIterator);

					if (linkObject.getString("rel").equals("/meldavik/rel/data_sources")) {
						
						return linkObject.getString("href");
						
					}
				}

		} catch (JSONException e) {

		}
		return "";
	}
	
	/**
	 * Takes the links array text directly and returns the devices rel href, "" when none matches.
	 */
	public String getDeviceHref1_3(String streamSessionResponse) {

		JSONArray linkArray = null;

		JSONObject linkObject = null;

		try {

				linkArray = new JSONArray(streamSessionResponse);

				int linkArrayLength = linkArray.length();

				for (int linkIterator = 0; linkIterator < linkArrayLength; linkIterator++) {
					
					linkObject = linkArray.getJSONObject(linkIterator);

					if (linkObject.getString("rel").equals("/meldavik/rel/devices")) {
						
						return linkObject.getString("href");
						
					}
				}

		} catch (JSONException e) {

		}
		return "";
	}

	/**
	 * GETs the configuration time resource and returns the body that getDeviceConfigurationTime1_3
	 * reads, or "" on failure.
	 */
	public String loadTime1_3(String _securityMode, String _ipAddress,
			int _port, String _startSessionURL, String _userName,
			String _userPassword) {



		String _url = _securityMode + "://" + _ipAddress + ":" + _port
				+ _startSessionURL;


		try {

			HttpClient client = _httpUtility.get_client();
			
			String userNameDigest = Base64.encodeToString(_userName.getBytes(),
					Base64.DEFAULT).replace("\n", "");

			String userPasswordDigest = Base64.encodeToString(_userPassword
					.getBytes(), Base64.DEFAULT).replace("\n", "");

			HttpGet request = new HttpGet(_url);

			request.addHeader("X-Serenity-User",
					userNameDigest);

			request.addHeader("X-Serenity-Password",
					userPasswordDigest);

			request.addHeader("accept", "application/vnd.meldavik.config.time+json");

			request.addHeader("type", "application/vnd.meldavik.config.time+json");

			HttpResponse response;

			response = client.execute(request);

			return _httpUtility
					.convertStreamToStringLengthy(((InputStream) response
							.getEntity().getContent()));

		} catch (Exception e) {

			return "";
		}
	}

	/**
	 * GETs the device configuration document, whose "devices" entries
	 * getDeviceConfigurationHref1_3 searches; "" on failure.
	 */
	public String loadConfiguration1_3(String _securityMode, String _ipAddress,
			int _port, String _startSessionURL, String _userName,
			String _userPassword) {



		String _url = _securityMode + "://" + _ipAddress + ":" + _port
				+ _startSessionURL;


		try {

			HttpClient client = _httpUtility.get_client();
			
			String userNameDigest = Base64.encodeToString(_userName.getBytes(),
					Base64.DEFAULT).replace("\n", "");

			String userPasswordDigest = Base64.encodeToString(_userPassword
					.getBytes(), Base64.DEFAULT).replace("\n", "");

			HttpGet request = new HttpGet(_url);

			request.addHeader("X-Serenity-User",
					userNameDigest);

			request.addHeader("X-Serenity-Password",
					userPasswordDigest);

			request.addHeader("accept", "application/vnd.meldavik.config+json");

			request.addHeader("type", "application/vnd.meldavik.config+json");

			HttpResponse response;

			response = client.execute(request);

			return _httpUtility
					.convertStreamToStringLengthy(((InputStream) response
							.getEntity().getContent()));

		} catch (Exception e) {

			return "";
		}
	}

	/**
	 * GETs the devices collection; unlike the two loaders above it sends an accept header but no
	 * type header.
	 */
	public String loadDevices1_3(String _securityMode, String _ipAddress,
			int _port, String _startSessionURL, String _userName,
			String _userPassword) {



		String _url = _securityMode + "://" + _ipAddress + ":" + _port
				+ _startSessionURL;


		try {

			HttpClient client = _httpUtility.get_client();
			
			String userNameDigest = Base64.encodeToString(_userName.getBytes(),
					Base64.DEFAULT).replace("\n", "");

			String userPasswordDigest = Base64.encodeToString(_userPassword
					.getBytes(), Base64.DEFAULT).replace("\n", "");

			HttpGet request = new HttpGet(_url);

			request.addHeader("X-Serenity-User",
					userNameDigest);

			request.addHeader("X-Serenity-Password",
					userPasswordDigest);

			request.addHeader("accept", "application/vnd.meldavik.devices+json");

			HttpResponse response;

			response = client.execute(request);

			return _httpUtility
					.convertStreamToStringLengthy(((InputStream) response
							.getEntity().getContent()));

		} catch (Exception e) {

			return "";
		}
	}
	
	/**
	 * Loads every camera of one location in pages of 500 and parses them into sub-location
	 * entries. It reads the selected system from CameraScreen, takes the first data-sources link
	 * that follows a parent link, and for each page reuses a cached body from storage or fetches
	 * and caches a fresh one. JSON errors in the location document reach the caller through the
	 * throws clause.
	 */
	public ArrayList<ISublocation> getLocationDetails1_3(
			LocationListValues locationValues, String response, int _selectedSystemId, boolean _shouldRefresh, String currentName, String locationId) throws JSONException {

		JSONArray jsonArray = null;

		String jsonObjectLinks = null;

		JSONObject jsonObject = null;

		ArrayList<ISublocation> cameraList = new ArrayList<ISublocation>();

		String lilacIpAddress = "";

		// For this system type the selected server's address becomes a suffix of every cache file
		// name, so pages cached through different servers get different names.
		if (PreferenceManager.SYSTEM_TYPE
				.equals("LILAC")) {

			lilacIpAddress = ((LilacSystemListValues) CameraScreen.LIST_ITEM_LILAC_SYSTEM
					.get(CameraScreen.SELECTED_LILAC_SYSTEM_LOCATION - 1))._ipAddress;
		}
		

		// Both selection indexes are 1-based, hence the subtraction; an index of 0 would throw
		// IndexOutOfBoundsException here.
		SystemListValues systemValues = (SystemListValues) CameraScreen.LIST_ITEMS_SYSTEM
				.get(CameraScreen.SELECTED_SYSTEM_LOCATION - 1);
		
		jsonObject = new JSONObject(response);

		jsonObjectLinks = jsonObject.getString("links");
		// The value is discarded; the call only makes a document without "name" throw before any
		// request is sent.
		jsonObject.getString("name");
		jsonArray = new JSONArray(jsonObjectLinks);
		
		// The data-sources link is used only when a parent link appeared earlier in the array, so
		// a top-level location, or one whose parent link comes after its data-sources link, yields
		// an empty list.
		boolean shouldCheck = false;
		
		for (int i = 0; i < jsonArray.length(); i++) {

			JSONObject linkObject = new JSONObject(jsonArray.get(i).toString());

			String rel = linkObject.getString("rel");
			if (rel.equals("/meldavik/rel/parent")) {
				
				shouldCheck = true;

				
			}


			else if (rel.equals("/meldavik/rel/data_sources")) {

				if (shouldCheck) {

					String href = linkObject.getString("href");

					int pageIdentifier;

					// Pages hold 500 cameras, so the page count is cameraCount / 500 rounded up.
					// For example, 1000 cameras gives 2 pages starting at 0 and 500.
					int totalPageCount = (Integer.valueOf(locationValues._cameraCount) + 499)
							/ 500;

					// A count of 0 or 1 gives a single page.
					if (totalPageCount > 1) {

						pageIdentifier = totalPageCount;

					} else {

						pageIdentifier = 1;
					}

					// Page x starts at x times 500: a location of 1200 cameras gives three pages
					// starting at 0, 500 and 1000.
					for (int x = 0; x < pageIdentifier; x++) {

						// Once the thread is interrupted, continue skips each remaining page
						// without fetching or parsing it, so the returned list holds only the
						// pages finished before the interrupt.
						if (Thread.currentThread().isInterrupted())
							continue;

						int serenityCameraStartIndex = x
								* 500;

						// Cache files sit under the system id, in a folder named from it, with a
						// file name of system id, location name, page index and address suffix:
						// system 7, location "Lobby", page 1 and no suffix give "7Lobby1".
						String jsonCameraObjectList;

						// Cached pages are reused unless a refresh is requested
						if (StorageManager.isFileExist(
								String.valueOf(systemValues._id),
								"Meldavik_system_location_id_"+String.valueOf(systemValues._id),
								String.valueOf(systemValues._id)
										+ locationValues._locationName + x + lilacIpAddress)
								&& !_shouldRefresh) {

							jsonCameraObjectList = StorageManager.fileReader(
									String.valueOf(systemValues._id),
									"Meldavik_system_location_id_"+String.valueOf(systemValues._id),
									String.valueOf(systemValues._id)
											+ locationValues._locationName
											+ x + lilacIpAddress);

							// A cached file that reads back as null or empty counts as missing, so
							// the page is fetched again and the cache rewritten.
							if (jsonCameraObjectList == null
									|| jsonCameraObjectList
											.equals("")) {

								jsonCameraObjectList = getLocationCameras1_3(
										locationValues._security,
										locationValues._ipAddress,
										locationValues._port,

										locationValues._userName,

										locationValues._password, href,
										serenityCameraStartIndex,
										500);

								StorageManager
										.writeToSdcard(
												String.valueOf(systemValues._id),
												"Meldavik_system_location_id_"+String.valueOf(systemValues._id),
												String.valueOf(systemValues._id)
														+ locationValues._locationName
														+ x + lilacIpAddress,
												jsonCameraObjectList);
							}

						} else {

							// When the file is absent or a refresh is requested, the page is
							// always fetched and written, replacing any cached copy.
							jsonCameraObjectList = getLocationCameras1_3(
									locationValues._security,
									locationValues._ipAddress,
									locationValues._port,
									locationValues._userName,
									locationValues._password, href,
									serenityCameraStartIndex,
									500);

							StorageManager
									.writeToSdcard(
											String.valueOf(systemValues._id),
											"Meldavik_system_location_id_"
													+ String.valueOf(systemValues._id),
											String.valueOf(systemValues._id)
													+ locationValues._locationName
													+ x + lilacIpAddress,
											jsonCameraObjectList);
						}
						
						SerenityAPIManager
								.jsonCheck(jsonCameraObjectList);

						// The page text, cached or fresh, is parsed with the location's port and
						// credentials and appended; a page that fails part way adds only the
						// cameras read before the failure.
						ArrayList<ISublocation> tempList = getLocationCameraValues1_3(
								jsonCameraObjectList, locationValues._port,
								locationValues._security,
								locationValues._userName,
								locationValues._password,
								_selectedSystemId, locationValues._memberJson, currentName, locationId);

						cameraList.addAll(tempList);
					}

					// Only the first qualifying data-sources link is used; later links are not
					// scanned.
					break;
				}
			}
		}
		
		return cameraList;

	}

	/**
	 * Fetches one page of a location's cameras sorted by name ascending and returns the body, or
	 * null when the request fails.
	 */
	public String getLocationCameras1_3(String securityMode, String ipAddress,
			int portNumber, String userName, String password, String url,
			int serenityCameraStartIndex, int serenityReqCount) {

		String requestUrl = null;

		String jsonCameraList = null;

		JSONObject headerArray = new JSONObject();

		// Parameters are joined with '&', so the href must already carry a query string; href
		// "/x?q=1" with start 500 and count 500 ends as
		// "/x?q=1&sort=name-asc&start=500&count=500".
		requestUrl = securityMode + "://" + ipAddress + ":" + portNumber + url
				+ "&sort=name-asc&start=" + serenityCameraStartIndex
				+ "&count=" + serenityReqCount;

		try {

			String userNameDigest = Base64.encodeToString(userName.getBytes(),
					Base64.DEFAULT).replace("\n", "");

			String userPasswordDigest = Base64.encodeToString(password
					.getBytes(), Base64.DEFAULT).replace("\n", "");

			headerArray.put("X-Serenity-User", userNameDigest);

			headerArray.put("X-Serenity-Password",
					userPasswordDigest);

			headerArray.put("accept",
					"application/vnd.meldavik.datasources+json");

			headerArray.put("type",
					"application/vnd.meldavik.devices+json");

			jsonCameraList = sendSerenityAPIGet(requestUrl, headerArray);

		} catch (JSONException e) {

		}
		return jsonCameraList;
	}

	/**
	 * Turns a data-sources page into SubLocationCameraListValues carrying the caller's port and
	 * credentials. Each entry needs "state", "ip", "links", "id" and "name"; the first failure
	 * ends the loop and the entries already built are returned.
	 */
	public ArrayList<ISublocation> getLocationCameraValues1_3(String _jsonResponse, int _portNumber,
			String securityMode, String _userName, String _userPassword,
			int _selectedSystemIndex, String _systemXML, String currentName, String locationId) {

		JSONArray jsonArray = null;
		
		JSONObject requestResponse = null;
		
		JSONObject dataObject = null;

		ArrayList<ISublocation> gridArray = new ArrayList<ISublocation>();

		int gridCameraIdentifier;

		String ipValue, idValue, nameValue, stateName, modelName;
		
		boolean hasPTZ;
		
		String jsonObject;

		try {

			requestResponse = new JSONObject(_jsonResponse);

			jsonObject = requestResponse
					.getString("data_sources");

			jsonArray = new JSONArray(jsonObject);


			for (int i = 0; i < jsonArray.length(); i++) {

				dataObject = new JSONObject(jsonArray.getString(i));

				stateName = dataObject.getString("state");
				
				ipValue = dataObject.getString("ip");
				
				// The value is discarded; the call only makes an entry without "links" throw and
				// end the loop.
				dataObject.getString("links");
				
				idValue = dataObject
						.getString("id");
				
				nameValue = dataObject
						.getString("name");
				
				// A missing "number" counts as -1; a non-integer one ends the loop, and earlier
				// entries are kept.
				gridCameraIdentifier = Integer
						.parseInt(dataObject
								.optString("number", "-1"));
				
				modelName = "";

				if (dataObject.has("model")) {

					modelName = dataObject
							.getString("model");
				}
				
				hasPTZ = getPTZ1_3(dataObject);

				// The stored metadata is the entry exactly as the server sent it, without the
				// VERSION_TAG key that the system and group parsers add.
				SubLocationCameraListValues temp = new SubLocationCameraListValues(
						nameValue, ipValue, _portNumber,
						"",
						_userName, _userPassword,
						gridCameraIdentifier,
						dataObject.toString(),
						_selectedSystemIndex, hasPTZ,
						stateName, idValue, false,
						_systemXML, currentName, locationId,
						"1.0", "", "", "", "", "");

				temp.setModel(modelName);

				gridArray.add(temp);

			}

		} catch (Exception exception) {

		}

		return gridArray;
	}

	// Groups
	public ArrayList<ICameraListUtility> getGroupsCameraValues1_3(String _jsonResponse, int _portNumber,
			String securityMode, String _userName, String _userPassword,
			int _selectedSystemIndex, String _systemXML, String currentName) {

		JSONArray jsonArray = null;
		
		JSONObject requestResponse = null;
		
		JSONObject dataObject = null;
		
		JSONObject cameraMetadata = null;

		ArrayList<ICameraListUtility> gridArray = new ArrayList<ICameraListUtility>();

		int gridCameraIdentifier;

		String ipValue, idValue, nameValue, stateName, modelName, typeName;
		
		boolean hasPTZ;
		
		String jsonObject;

		try {

			// Same per-entry rules as getLocationCameraValues1_3 plus a required "type"; each
			// camera's metadata copy is tagged with VERSION_TAG "1.0" before being stored in
			// GroupsCameraListValues.
			requestResponse = new JSONObject(_jsonResponse);
			jsonObject = requestResponse.getString("data_sources");
			jsonArray = new JSONArray(jsonObject);

			for (int i = 0; i < jsonArray.length(); i++) {

				dataObject = new JSONObject(jsonArray.getString(i));
				stateName = dataObject.getString("state");
				ipValue = dataObject.getString("ip");
				dataObject.getString("links");
				idValue = dataObject
						.getString("id");
				nameValue = dataObject
						.getString("name");
				gridCameraIdentifier = Integer
						.parseInt(dataObject
								.optString("number", "-1"));
				typeName = dataObject.getString("type");
				modelName = "";

				if (dataObject.has("model")) {

					modelName = dataObject
							.getString("model");
				}

				hasPTZ = getPTZ1_3(dataObject);
				
				cameraMetadata = new JSONObject(
						jsonArray.getString(i));
				
				cameraMetadata
						.put(VERSION_TAG,
								"1.0");

				GroupsCameraListValues temp = new GroupsCameraListValues(
						idValue, nameValue, gridCameraIdentifier,
						typeName, stateName, ipValue,
						cameraMetadata.toString(),
						"1.0", hasPTZ,
						_selectedSystemIndex,
						false, _systemXML, currentName, "", "", "", "", "");

				temp.setModel(modelName);

				gridArray.add(temp);

			}


		} catch (Exception exception) {

		}
		
		// The refresh broadcast goes out even when parsing failed, so the screen is told to
		// refresh for an empty list too.
		sendBroadcast();

		return gridArray;
	}
	
	/*Get Sub-Location Details*/
	
	
	public String getSubLocationDetails1_3(String securityMode, String ipAddress,
			int portNumber,String userName, String password, String url, int _selectedSystemIndexNumber) {

		String requestUrl = null;

		String jsonCameraList = null;

		JSONObject headerArray = new JSONObject();

		// The last argument becomes the count parameter and the reply is reduced to the collection
		// header's total; null when the request fails or the header is missing. With a count of 0
		// only the total is requested.
		requestUrl = securityMode + "://" + ipAddress + ":" + portNumber + url
				+ "&start=0&count=" + _selectedSystemIndexNumber;

		try {

			String userNameDigest = Base64.encodeToString(userName.getBytes(),
					Base64.DEFAULT).replace("\n", "");

			String userPasswordDigest = Base64.encodeToString(password
					.getBytes(), Base64.DEFAULT).replace("\n", "");

			headerArray.put("X-Serenity-User", userNameDigest);

			headerArray.put("X-Serenity-Password",
					userPasswordDigest);

			headerArray.put("accept",
					"application/vnd.meldavik.datasources+json");

			headerArray.put("type",
					"application/vnd.meldavik.devices+json");

			jsonCameraList = sendSerenityAPIGet(requestUrl, headerArray);

			if (jsonCameraList == null)
				return null;
			
			String header = new JSONObject(jsonCameraList)
			.getString("collection_header");
			
			JSONObject totalValue = new JSONObject(header);
			
			return totalValue.getString("total_items");

		} catch (JSONException e) {

			return null;
		}
	}
	/**
	 * Searches a camera collection through a filter expression in the q parameter and returns the
	 * raw body; null when header setup fails or the request fails. The URL encoding step can throw
	 * UnsupportedEncodingException, which is passed to the caller.
	 */
	public String searchSystemCameraIn1_3(String _securityMode, String _ipAddress, 
		int _port, String _userName, String _userPassword,
		String _requestUrl, int _startIndex, int _requestCount, String _queryString) throws UnsupportedEncodingException {
		
		String requestUrl = null;
		
		String requestResponse = null;
		
		JSONObject headerArray = new JSONObject();
		
		// A leading '#' searches by camera number only
		if (_queryString.startsWith("#")
				&& _queryString.length() > 1) {
			// A query such as "#12" filters on number alone with the text "12"; a lone "#" has
			// length 1 and falls through to the name-or-number search for "#".
			requestUrl = _securityMode + "://" + _ipAddress + ":" + _port
					+ _requestUrl
					+ "?q="
					+ URLEncoder
							.encode("number likei '"
									+ _queryString.substring(1).toString()
									+ "'", "utf-8")
					+ "&start=" + _startIndex
					+ "&count=" + _requestCount;

		} else {

			// Any other query is matched against both name and number.
			requestUrl = _securityMode + "://" + _ipAddress + ":" + _port
					+ _requestUrl
					+ "?q="
					+ URLEncoder
							.encode("name,number likei '" + _queryString + "'",
									"utf-8")
					+ "&start=" + _startIndex
					+ "&count=" + _requestCount;

		}
		
		// URLEncoder writes spaces as '+', and every '+' in the URL is swapped for %20: query
		// "lobby cam" encodes to "name%2Cnumber+likei+%27lobby+cam%27" and ends as
		// "name%2Cnumber%20likei%20%27lobby%20cam%27". A '+' typed by the user was already encoded
		// as %2B.
		requestUrl = requestUrl.replace("+", "%20");
		
		try {
			
			String userNameDigest = Base64.encodeToString(_userName.getBytes(),
					Base64.DEFAULT).replace("\n", "");

			String userPasswordDigest = Base64.encodeToString(_userPassword
					.getBytes(), Base64.DEFAULT).replace("\n", "");

			headerArray.put("X-Serenity-User", userNameDigest);

			headerArray.put("X-Serenity-Password",
					userPasswordDigest);

			headerArray.put("accept",
					"application/vnd.meldavik.datasources+json");

			// The collection's href and rel are sent as extra request headers next to the media
			// types.
			headerArray.put("href",
					_requestUrl);

			headerArray.put("type",
					"application/vnd.meldavik.devices+json");

			headerArray.put("rel",
					"/meldavik/rel/data_sources");
			
			requestResponse = sendSerenityAPIGet(requestUrl, headerArray);
			
			
		} catch (JSONException e) {

			return null;
		}

		return requestResponse;
	}
	
	/**
	 * Fetches one page of 500 cameras from a sub-location's data-sources href, joined with '&' as
	 * in getLocationCameras1_3 but without a sort order; null on failure.
	 */
	public String getSubLocationCameras1_3(String securityMode, String ipAddress,
			int portNumber, String userName, String password,
			String _requestUrl, int serenityCameraStartIndex, int serenityReqCount) {

		String requestUrl = null;

		String requestResponse = null;
		
		JSONObject headerArray = new JSONObject();

		requestUrl = securityMode + "://" + ipAddress + ":" + portNumber + _requestUrl
				+ "&start=" + serenityCameraStartIndex +"&count="
				+ 500;

		try {

			String userNameDigest = Base64.encodeToString(userName.getBytes(),
					Base64.DEFAULT).replace("\n", "");

			String userPasswordDigest = Base64.encodeToString(password
					.getBytes(), Base64.DEFAULT).replace("\n", "");

			headerArray.put("X-Serenity-User", userNameDigest);

			headerArray.put("X-Serenity-Password",
					userPasswordDigest);

			headerArray.put("accept", "application/vnd.meldavik.datasources+json");
			
			headerArray.put("href",
					_requestUrl);
			headerArray.put("type","application/vnd.meldavik.devices+json");
			
			headerArray.put("rel",
			"/meldavik/rel/data_sources");
			
			requestResponse = sendSerenityAPIGet(requestUrl, headerArray);


		} catch (Exception e) {

			return null;
		}

		return requestResponse;
	}
	
	/**
	 * Returns the raw JSON text of the entry whose "id" equals the given value, or "" when none
	 * matches or the body fails to parse; an entry without "id" ends the search.
	 */
	public String getSystemCameraValues1_3(String _jsonResponse, String _selectedCameraName) {

		try {

			JSONObject requestResponse = new JSONObject(_jsonResponse);

			System.gc();

			String jsonObject = requestResponse
					.getString("data_sources");

			JSONArray cameraArrayList = new JSONArray(jsonObject);

			for (int j = 0; j < cameraArrayList.length(); j++) {

				JSONObject cameraInfo = new JSONObject(
						cameraArrayList.getString(j));

				if(cameraInfo.getString("id")
								.equals(_selectedCameraName))
				{
				return	cameraArrayList.getString(j);
				}
				
			}

		} catch (Exception e) {

		}
		return "";
	}
	

	/**
	 * Takes a links array and returns the groups rel href, "" if none or on a parse error.
	 */
	public String getGroupsHref1_3(String _jsonObjectLinks) {

		JSONArray list = null;

		try {

			list = new JSONArray(_jsonObjectLinks);

			JSONObject links1;

			for (int i = 0; i < list.length(); i++) {
				links1 = new JSONObject(list.get(i).toString());
				String rel = links1.getString("rel");

				if (rel.equals("/meldavik/rel/groups")) {

					return links1.getString("href");

				}
			}

		} catch (Exception e) {

		}

		return "";
	}
	
	/**
	 * Takes a links array and returns the data-sources rel href, "" if none.
	 */
	public String getHrefIn1_3(String _jsonObjectLinks) {

		JSONArray linkArray = null;

		JSONObject linkObject = null;

		try {

			linkArray = new JSONArray(_jsonObjectLinks);

			int linkArrayLength = linkArray.length();

			for (int linkIterator = 0; linkIterator < linkArrayLength; linkIterator++) {

				linkObject = linkArray.getJSONObject(linkIterator);

				if (linkObject.getString("rel").equals("/meldavik/rel/data_sources")) {

					return linkObject.getString("href");

				}
			}
		} catch (JSONException e) {

		}
		return "";
	}
	
	/**
	 * Returns the href of the first data rel link in a camera document; null both when no link
	 * matches and when parsing fails, so callers must test for null rather than "".
	 */
	public String getImageURL1_3(String cameraList) {
		JSONObject jsonObject = null;
		
		JSONArray jsonArray = null;
		
		JSONObject modelType = null;
		
		String urlString = null;
		
		String jsonObjectLinks = null;

		try {

			jsonObject = new JSONObject(cameraList);

			jsonObjectLinks = jsonObject
					.getString("links");

			jsonArray = new JSONArray(jsonObjectLinks);

			for (int iterator = 0; iterator < jsonArray.length(); iterator++) {

				modelType = new JSONObject(
						jsonArray.getString(iterator));

				if ("/meldavik/rel/data".equals(modelType
						.getString("rel"))) {

					urlString = modelType
							.getString("href");

					break;
				}

			}

		} catch (Exception e) {

			return null;
		}
		return urlString;
	}

	/**
	 * Returns the "edit" href, null when absent or unparsable; the frame request methods prefix it
	 * with the scheme to build their PATCH URL.
	 */
	public String getpatchURL1_3(String _selectCameraMetadata) {
		JSONObject jsonObject = null;
		
		JSONArray jsonArray = null;
		
		JSONObject modelType = null;
		
		String urlString = null;
		
		String jsonObjectLinks = null;

		try {

			jsonObject = new JSONObject(_selectCameraMetadata);

			jsonObjectLinks = jsonObject
					.getString("links");

			jsonArray = new JSONArray(jsonObjectLinks);

			for (int iterator = 0; iterator < jsonArray.length(); iterator++) {

				modelType = new JSONObject(
						jsonArray.getString(iterator));

				if ("edit".equals(modelType
						.getString("rel"))) {

					urlString = modelType
							.getString("href");

					break;
				}

			}

		} catch (Exception e) {

			return null;
		}
		return urlString;
	}

	/**
	 * Returns the session's self href, "" when absent or unparsable, whereas getpatchURL1_3
	 * returns null in the same cases.
	 */
	public String getSessionRefreshURL1_3(String _streamSessionResponse) {
		JSONObject jsonObject = null;
		
		JSONArray jsonArray = null;
		
		JSONObject modelType = null;
		
		String urlString = "";
		
		String jsonObjectLinks = null;

		try {

			jsonObject = new JSONObject(_streamSessionResponse);

			jsonObjectLinks = jsonObject
					.getString("links");

			jsonArray = new JSONArray(jsonObjectLinks);

			for (int iterator = 0; iterator < jsonArray.length(); iterator++) {

				modelType = new JSONObject(
						jsonArray.getString(iterator));

				if ("self".equals(modelType
						.getString("rel"))) {

					urlString = modelType
							.getString("href");

					break;
				}

			}

		} catch (Exception e) {

			return "";
		}
		return urlString;
	}

	// Moves a playback session to the next frame
	public String initiateFrameAdvance1_3(String _frameAdvancePostHref, 
			String _userName, String _userPassword) {

		try {

			HttpClient client = _httpUtility.get_client();

			// The href is used unchanged as the full URL and the POST carries no entity; the reply
			// body is returned, or "" on failure.
			String serverUrl = _frameAdvancePostHref;

			HttpPost postRequest = new HttpPost(serverUrl);

			String userNameDigest = Base64.encodeToString(_userName.getBytes(),
					Base64.DEFAULT).replace("\n", "");

			String userPasswordDigest = Base64.encodeToString(_userPassword
					.getBytes(), Base64.DEFAULT).replace("\n", "");

			postRequest.addHeader("X-Serenity-User",
					userNameDigest);

			postRequest.addHeader("X-Serenity-Password",
					userPasswordDigest);

			postRequest.addHeader("accept", "*/*");

			postRequest.addHeader("Content-Type",
					"*/*");
			
			HttpResponse response;

			response = client.execute(postRequest);

			return _httpUtility
					.convertStreamToStringLengthy(((InputStream) response
							.getEntity().getContent()));

		} catch (Exception ex) {

			return "";
		}

		
	}
	
	// Sets the speed and, if given, the time of a playback session; returns the session id
	public String initiateFrameRequestPlayBack1_3(String _securityMode, String _sessionData, String _userName,
			String _userPassword,  String _time, final int _cameraSpeed) {

		try {

			HttpClient client = _httpUtility.get_client();

			// The session document must contain "id" and an "edit" link; the id becomes the return
			// value and the edit href the PATCH target.
			JSONObject jsonObject = new JSONObject(_sessionData);

			String id = jsonObject.getString("id");
			
			// The scheme string is prepended to the edit href with nothing between, so the two
			// together must make a complete URL.
			String postURL = getpatchURL1_3(_sessionData);
			postURL = _securityMode+postURL;
			HttpPatch patchRequest = new HttpPatch(postURL);

			String userNameDigest = Base64.encodeToString(_userName.getBytes(),
					Base64.DEFAULT).replace("\n", "");

			String userPasswordDigest = Base64.encodeToString(_userPassword
					.getBytes(), Base64.DEFAULT).replace("\n", "");

			patchRequest.addHeader("X-Serenity-User",
					userNameDigest);

			patchRequest.addHeader("X-Serenity-Password",
					userPasswordDigest);

			patchRequest.addHeader("accept", "*/*");
			
			patchRequest.addHeader("Content-Type","*/*");
			
			JSONObject jsonValues = new JSONObject();
			
			jsonValues.put("speed", _cameraSpeed);
			
			// Without a time the body carries only the speed; with one, speed 2 and a time are
			// both sent.
			if (_time != null) {
				
			jsonValues.put("time", _time);
			
			}
			
			patchRequest.setEntity(new StringEntity(jsonValues.toString(),
					HTTP.UTF_8)); 

			HttpResponse response = client.execute(patchRequest);
			
			int someValue = response.getStatusLine().getStatusCode();
			
			// Only a 404 counts as failure and returns ""; every other status, including other
			// errors, returns the session id.
			if(someValue == 404)
			{
				
				return "";
			}

			return id;

		} catch (Exception ex) {

			return "";
		}
	}
	
	/**
	 * Sets a session's speed to 1 by PATCHing its edit href and returns the session id whatever
	 * the server answers; "" only when building or sending the request throws.
	 */
	public String initiateFrameRequest1_3(String _securityMode, String _sessionData, String _userName,
			String _userPassword) {

		try {

			HttpClient client = _httpUtility.get_client();

			JSONObject jsonObject = new JSONObject(_sessionData);

			String id = jsonObject.getString("id");

			String postURL = _securityMode + getpatchURL1_3(_sessionData);

			HttpPatch patchRequest = new HttpPatch(postURL);

			String userNameDigest = Base64.encodeToString(_userName.getBytes(),
					Base64.DEFAULT).replace("\n", "");

			String userPasswordDigest = Base64.encodeToString(_userPassword
					.getBytes(), Base64.DEFAULT).replace("\n", "");

			patchRequest.addHeader("X-Serenity-User",
					userNameDigest);

			patchRequest.addHeader("X-Serenity-Password",
					userPasswordDigest);
			
			patchRequest.addHeader("accept", "*/*");
			
			patchRequest.addHeader("Content-Type","application/vnd.meldavik.streamsession+json");
			
			JSONObject jsonValues = new JSONObject();
			
			// Speed is sent as the JSON string "1", whereas initiateFrameRequestPlayBack1_3 sends
			// an integer.
			jsonValues.put("speed", "1");
			
			patchRequest.setEntity(new StringEntity(jsonValues.toString(),
					HTTP.UTF_8)); 

			client.execute(patchRequest);

			return id;

		} catch (Exception ex) {

			return "";
		}
	}

	/**
	 * Re-reads an existing stream session by GET at the given full URL and returns the session
	 * document, or "" on failure.
	 */
	public String sendStartSessionRequestRefresh1_3(String urlString, 
			String _userName, String _userPassword) {

		try {

			HttpClient client = _httpUtility.get_client();

			HttpGet request = new HttpGet(urlString);

			String userNameDigest = Base64.encodeToString(_userName.getBytes(),
					Base64.DEFAULT).replace("\n", "");

			String userPasswordDigest = Base64.encodeToString(_userPassword
					.getBytes(), Base64.DEFAULT).replace("\n", "");

			request.addHeader("X-Serenity-User",
					userNameDigest);

			request.addHeader("X-Serenity-Password",
					userPasswordDigest);

			request.addHeader("accept",
					"application/vnd.meldavik.streamsession+json");

			HttpResponse response;

			response = client.execute(request);

			return _httpUtility
					.convertStreamToStringLengthy(((InputStream) response
							.getEntity().getContent()));

		} catch (Exception e) {

			return "";
		}
	}
	
	/**
	 * Opens a stream session by POSTing client preferences to the start-session href and returns
	 * the session document; null on failure, unlike the refresh call, which returns "".
	 */
	public String sendStartSessionRequest1_3(String urlString, 
			String _userName, String _userPassword) {

		try {

			HttpClient client = _httpUtility.get_client();

			HttpPost request = new HttpPost(urlString);

			String userNameDigest = Base64.encodeToString(_userName.getBytes(),
					Base64.DEFAULT).replace("\n", "");

			String userPasswordDigest = Base64.encodeToString(_userPassword
					.getBytes(), Base64.DEFAULT).replace("\n", "");

			request.addHeader("X-Serenity-User",
					userNameDigest);

			request.addHeader("X-Serenity-Password",
					userPasswordDigest);

			request.addHeader("accept",
					"application/vnd.meldavik.streamsession+json");
			
			request.addHeader("type",
					"application/vnd.meldavik.datasource.streamrequest+json");
			
			request.addHeader("Content-Type",
					"application/vnd.meldavik.datasource.streamrequest+json");
			
			// The body is fixed: client_wan as the string "true", client_preference "quality" and
			// client_bandwidth the number 128.
			JSONObject jsonValues = new JSONObject();
			
			jsonValues.put("client_wan", "true");
			
			jsonValues.put("client_preference", "quality");
			
			jsonValues.put("client_bandwidth", 128);

			request.setEntity(new StringEntity(jsonValues.toString(),
					HTTP.UTF_8));

			HttpResponse response;

			response = client.execute(request);

			return _httpUtility
					.convertStreamToStringLengthy(((InputStream) response
							.getEntity().getContent()));

		} catch (Exception e) {

			return null;
		}
	}
	
	// Returns the start session href of the first stream interface that offers one
	public String sendStreamInterfaceRequest1_3(String requestUrl, 
			String _userName, String _userPassword) {

		try {

			HttpClient client = _httpUtility.get_client();

			HttpGet request = new HttpGet(requestUrl);

			String userNameDigest = Base64.encodeToString(_userName.getBytes(),
					Base64.DEFAULT).replace("\n", "");

			String userPasswordDigest = Base64.encodeToString(_userPassword
					.getBytes(), Base64.DEFAULT).replace("\n", "");

			request.addHeader("X-Serenity-User",
					userNameDigest);

			request.addHeader("X-Serenity-Password",
					userPasswordDigest);

			request.addHeader("accept",
					"application/vnd.meldavik.datasource.streaminterfaces+json");

			request.addHeader("rel","/meldavik/rel/stream_interfaces");
			
			request.addHeader("type","application/vnd.meldavik.datasource.streaminterfaces+json");
			
			HttpResponse httpResponse;

			httpResponse = client.execute(request);

			String  _jsonResponse = _httpUtility
					.convertStreamToStringLengthy(((InputStream) httpResponse
							.getEntity().getContent()));
			
			// As in establishConnectionIn1_3, a substring match on the body flags rejected
			// credentials and skips parsing.
			if(_jsonResponse.contains("Unauthenticated"))
			{
				return "Unauthenticated";
			}
			
			JSONObject requestResponse = new JSONObject(_jsonResponse);

			String jsonObject = requestResponse
					.getString("stream_interfaces");

			JSONArray cameraArrayList = new JSONArray(jsonObject);

			// Interfaces are searched in order, and the links of each in order; the first
			// start-session href is returned, and an interface without "links" throws and gives
			// "".
			for (int j = 0; j < cameraArrayList.length(); j++) {

				JSONObject cameraInfo = new JSONObject(
						cameraArrayList.get(j).toString());
				
				String stringValue = cameraInfo.getString("links");
				
				JSONArray cameraTypeArrayList = new JSONArray(stringValue);
				

				for (int i = 0; i < cameraTypeArrayList.length(); i++) {

					JSONObject jsonObjectDataType = new JSONObject(
							cameraTypeArrayList.getString(i));

					if ("/meldavik/rel/start_session".equals(jsonObjectDataType.getString("rel"))) {

						return jsonObjectDataType
								.getString("href");
					}

				}

			}

		} catch (Exception e) {

			return "";
		}
		
		return "";
	}
	
	/**
	 * Returns the stream-interfaces href from a document's links; "" when absent or when the text
	 * does not parse.
	 */
	public String getStreamInterfaceURL1_3(String streamSessionResponse) {
		JSONObject jsonObject = null;
		
		JSONArray jsonArray = null;
		
		JSONObject modelType = null;
		
		String urlString = "";
		
		String jsonObjectLinks = null;

		try {

			jsonObject = new JSONObject(streamSessionResponse);

			jsonObjectLinks = jsonObject
					.getString("links");

			jsonArray = new JSONArray(jsonObjectLinks);

			for (int iterator = 0; iterator < jsonArray.length(); iterator++) {

				modelType = new JSONObject(
						jsonArray.getString(iterator));

				if ("/meldavik/rel/stream_interfaces".equals(modelType
						.getString("rel"))) {

					urlString = modelType
							.getString("href");

					break;
				}

			}

		} catch (Exception e) {

			return "";
		}
		return urlString;
	}
	
	/**
	 * Builds SubLocationCameraListValues from a data-sources page, tagging each metadata copy with
	 * VERSION_TAG "1.0", then broadcasts a refresh. A missing "ip", "name", "state" or "id" ends
	 * the loop and keeps earlier cameras.
	 */
	public ArrayList<ISublocation> getSubLocationCameraValues1_3(String _jsonResponse, int _selectedSystemId,
			String _systemAsXML, String currentName, String locationId) {

		ArrayList<ISublocation> gridArray = new ArrayList<ISublocation>();
		try {

			JSONObject requestResponse = new JSONObject(_jsonResponse);

			JSONArray cameraArrayList = new JSONArray(
					requestResponse.getString("data_sources"));

			String cameraIpAddress;
			String cameraName;
			int cameraNumber;
			String cameraState;
			boolean hasPTZ;
			String cameraId;
			JSONObject cameraMetadata;

			for (int j = 0; j < cameraArrayList.length(); j++) {

				requestResponse = new JSONObject(cameraArrayList.getString(j));

				cameraIpAddress = requestResponse.getString("ip");

				cameraName = requestResponse.getString("name");

				cameraNumber = Integer.parseInt(requestResponse
						.optString("number", "-1"));

				cameraState = requestResponse
						.getString("state");

				cameraId = requestResponse.getString("id");

				String cameraModel = "";

				if (requestResponse.has("model")) {

					cameraModel = requestResponse
							.getString("model");
					
				}

				hasPTZ = getPTZ1_3(requestResponse);

				cameraMetadata = new JSONObject(cameraArrayList.getString(j));

				cameraMetadata.put(VERSION_TAG,
						"1.0");

				// Port 0 and empty credentials are stored with each camera here, unlike
				// getLocationCameraValues1_3, which copies the caller's port and login.
				SubLocationCameraListValues temp = new SubLocationCameraListValues(
						cameraName, cameraIpAddress,
						0,
						"",
						"",
						"", cameraNumber,
						cameraMetadata.toString(), _selectedSystemId, hasPTZ,
						cameraState, cameraId, false, _systemAsXML, currentName,
						locationId, "1.0", "", "", "", "", "");

				temp.setModel(cameraModel);

				gridArray.add(temp);

			}

		} catch (Exception exception) {

		}
		
		sendBroadcast();
		
		return gridArray;
	}


	/**
	 * Tells the camera screen to refresh through an intent carrying the action and the extras
	 * receivers match on. CameraScreen.CONTEXT must be set before a parser that calls this runs,
	 * since the call sits outside their catch blocks.
	 */
	private void sendBroadcast() {

		Intent updateimage = new Intent();
		updateimage.putExtra("CamerFullScreenChanged", 4);
				
		updateimage.putExtra("FullScreenRefresh", true);
		updateimage.setAction("com.meldavik.pelcomobile.camerac_change");
		CameraScreen.CONTEXT.sendBroadcast(updateimage);
		
	}

	// Returns the total number of data sources behind the given href
	public String getLocationDetails1_3(String securityMode, String ipAddress,
			int portNumber, String userName, String password, String _requestUrl, int cameraCount) {

		String requestUrl = null;

		String totalItems = "0";
		
		JSONObject headerArray = new JSONObject();

		// The group and location parsers call this with a count of 0, so only the header is
		// fetched and its "total_items" text returned; "0" on any failure, including a null
		// response.
		requestUrl = securityMode + "://" + ipAddress + ":" + portNumber + _requestUrl
				+ "&start=0&count=" + cameraCount;

		try {

			String userNameDigest = Base64.encodeToString(userName.getBytes(),
					Base64.DEFAULT).replace("\n", "");

			String userPasswordDigest = Base64.encodeToString(password
					.getBytes(), Base64.DEFAULT).replace("\n", "");

			headerArray.put("X-Serenity-User", userNameDigest);

			headerArray.put("X-Serenity-Password",
					userPasswordDigest);

			headerArray.put("accept", "application/vnd.meldavik.datasources+json");
			
			headerArray.put("type", "application/vnd.meldavik.devices+json");

			String requestResponse = sendSerenityAPIGet(requestUrl, headerArray);

			String header = new JSONObject(requestResponse)
					.getString("collection_header");

			totalItems = new JSONObject(header).getString("total_items");
			
		} catch (Exception e) {

		}

		return totalItems;
	}
	
	// Returns the data sources href of a group
		public String getGroupsHrefValue1_3(String _jsonObject) {

			JSONArray list = null;

			try {

				// Takes a whole group document and returns the data-sources href from its "links",
				// "" when absent.
				list = new JSONArray(new JSONObject(_jsonObject)
						.getString("links"));

				JSONObject links1;

				for (int i = 0; i < list.length(); i++) {
					links1 = new JSONObject(list.get(i).toString());
					String rel = links1.getString("rel");

					if (rel.equals("/meldavik/rel/data_sources")) {

						return links1.getString("href");

					}
				}

			} catch (Exception e) {

			}

			return "";
		}
		
		// Returns whether any top-level group other than the location group has data sources
		public boolean isGroupsAvailable1_3(String _jsonObjectLinks,
				String security, String ipAddress, int port, String userName,
				String password) {

			try {

				JSONObject subLocationJsonObject;
				JSONArray groupArray = new JSONArray(
						new JSONObject(_jsonObjectLinks)
								.getString("groups"));
				String linkArrayObject;
				String groupName;
				JSONArray linkJsonArray;
				JSONObject linkJsonObject;
				String relTag;

				for (int i = 0; i < groupArray.length(); i++) {

					subLocationJsonObject = new JSONObject(groupArray.get(i)
							.toString());

					linkArrayObject = subLocationJsonObject
							.getString("links");

					groupName = subLocationJsonObject
							.getString("name");

					linkJsonArray = new JSONArray(linkArrayObject);

					// Each group starts as top-level and is demoted when a parent link is seen, so
					// a data-sources link read before any parent link still counts; the result
					// depends on link order.
					boolean shouldCheck = true;

					for (int j = 0; j < linkJsonArray.length(); j++) {

						linkJsonObject = new JSONObject(linkJsonArray.get(j)
								.toString());

						relTag = linkJsonObject
								.getString("rel");

						if (relTag.equals("/meldavik/rel/parent")) {

							shouldCheck = false;

						} else if (relTag
								.equals("/meldavik/rel/data_sources")) {

							if (shouldCheck) {

								if (!groupName
										.equals("SYS_PERM_Location")) {
									return true;
								}

							}
						}
					}

				}
			} catch (Exception e1) {

			}
			return false;

		}

		// Groups Call
		public ArrayList<GroupsListValues> parseGroups1_3(
				String jsonObject_Groups, String security, String ipAddress,
				int port, String userName, String password, int systemID,
				String name, boolean _shouldRefresh) {

			// Lists the top-level groups, other than the location group, as GroupsListValues
			// carrying each group's camera count. A count comes from storage unless missing, empty
			// or a refresh is requested, in which case it is fetched with getLocationDetails1_3
			// and written back. Any exception, even from a single group, discards the whole list
			// and returns null.
			String lilacIpAddress;

			if (PreferenceManager.SYSTEM_TYPE
					.equals("LILAC")) {

				lilacIpAddress = ((LilacSystemListValues) CameraScreen.LIST_ITEM_LILAC_SYSTEM
						.get(CameraScreen.SELECTED_LILAC_SYSTEM_LOCATION - 1))._ipAddress;
			}

			else {

				lilacIpAddress = "";

			}

			try {

				ArrayList<GroupsListValues> systemList = new ArrayList<GroupsListValues>();
				JSONObject systemObject;
				JSONArray groupArray = new JSONArray(
						new JSONObject(jsonObject_Groups)
								.getString("groups"));
				String linkArrayObject;
				String groupName;
				JSONArray linkJsonArray;
				JSONObject linkJsonObject;
				String relTag;
				String groupDetail;
				String _dataSourceHref;

				for (int i = 0; i < groupArray.length(); i++) {

					systemObject = new JSONObject(groupArray.get(i).toString());

					linkArrayObject = systemObject
							.getString("links");

					groupName = systemObject.getString("name");

					linkJsonArray = new JSONArray(linkArrayObject);

					// Only groups without a parent are listed
					boolean shouldCheck = true;

					for (int j = 0; j < linkJsonArray.length(); j++) {
						linkJsonObject = new JSONObject(linkJsonArray.get(j)
								.toString());

						relTag = linkJsonObject
								.getString("rel");

						if (relTag.equals("/meldavik/rel/parent")) {

							shouldCheck = false;

						} else if (relTag
								.equals("/meldavik/rel/data_sources")
								&& shouldCheck
								&& !groupName.equals("SYS_PERM_Location")) {

								_dataSourceHref = linkJsonObject
										.getString("href");

								// Group counts are cached per system in their own folder, keyed by
								// group name plus the server address suffix.
								if (StorageManager.isFileExist(
										String.valueOf(systemID),
										"Meldavik_system_groups_id_"+String.valueOf(systemID),
										groupName + lilacIpAddress)
										&& !_shouldRefresh) {

									groupDetail = StorageManager.fileReader(
											String.valueOf(systemID),
											"Meldavik_system_groups_id_"+String.valueOf(systemID),
											groupName + lilacIpAddress);

									// An empty cached count triggers a fetch, but a cached "0" is
									// kept, unlike in parseLocation1_3, which fetches again on
									// "0".
									if (groupDetail == null
											|| groupDetail
													.equals("")) {

										groupDetail = getLocationDetails1_3(
												security, ipAddress, port,
												userName, password,
												_dataSourceHref, 0);

										StorageManager
												.writeToSdcard(
														String.valueOf(systemID),
														"Meldavik_system_groups_id_"
																+ String.valueOf(systemID),
														groupName + lilacIpAddress,
														groupDetail);
									}

								} else {

									groupDetail = getLocationDetails1_3(
											security, ipAddress, port,
											userName, password, _dataSourceHref,
											0);

									StorageManager
											.writeToSdcard(
													String.valueOf(systemID),
													"Meldavik_system_groups_id_"
															+ String.valueOf(systemID),
													groupName + lilacIpAddress, groupDetail);
								}

								// One entry is added per qualifying data-sources link, so a group
								// listing two such links before any parent link appears twice.
								systemList.add(new GroupsListValues(
										groupName, ipAddress, port,
										security, userName, password,
										groupDetail, systemObject.toString(),
										"1.0",
										systemID, name));

						}
					}
				}

				return systemList;

			} catch (Exception e1) {

				return null;
			}

		}

		
		/**
		 * Generic GET in which one media type serves as both the accept and the type header;
		 * returns the body, or null on failure.
		 */
		public String getGroups1_3(String securityMode, String ipAddress,
				int portNumber,String userName, String password, String url, String contentType) {

			String requestUrl = null;

			String requestResponse = null;
			
			JSONObject headerArray = new JSONObject();

			requestUrl = securityMode + "://" + ipAddress + ":" + portNumber + url;

			try {

				String userNameDigest = Base64.encodeToString(userName.getBytes(),
						Base64.DEFAULT).replace("\n", "");

				String userPasswordDigest = Base64.encodeToString(password
						.getBytes(), Base64.DEFAULT).replace("\n", "");

				headerArray.put("X-Serenity-User", userNameDigest);

				headerArray.put("X-Serenity-Password",
						userPasswordDigest);

				headerArray.put("accept", contentType);
				
				headerArray.put("type", contentType);
				

				requestResponse = sendSerenityAPIGet(requestUrl, headerArray);


			} catch (JSONException e) {

				return null;
			}

			return requestResponse;
		}

		// Locations Call
		public ArrayList<ISublocation> parseLocation1_3(String jsonObject_Location,
				String security, String ipAddress, int port, String userName,
				String password, String mainLocationName, int systemId,
				String xml, boolean _shouldRefresh) {

			// Walks the groups and picks those whose parent link points at the main location,
			// then, by PreferenceManager.CURRENT_LIST, builds LocationListValues or
			// SubLocationListValues with each group's cached or fetched camera count. Only the
			// sub-location list is returned; in the locations mode the result replaces
			// CameraScreen.LIST_ITEMS_LOCATIONS and the returned list is empty.
			ArrayList<ISublocation> systemSubLocationList = new ArrayList<ISublocation>();
			ArrayList<ICameraListUtility> systemLocationList = new ArrayList<ICameraListUtility>();
			String lilacIpAddress;

			if (PreferenceManager.SYSTEM_TYPE
					.equals("LILAC")) {

				lilacIpAddress = ((LilacSystemListValues) CameraScreen.LIST_ITEM_LILAC_SYSTEM
						.get(CameraScreen.SELECTED_LILAC_SYSTEM_LOCATION - 1))._ipAddress;
			}

			else {

				lilacIpAddress = "";

			}

			try {

				JSONObject systemObject;
				String groups = new JSONObject(jsonObject_Location)
						.getString("groups");
				JSONArray groupArray = new JSONArray(groups);
				String linkArrayObject;
				String groupName;
				JSONArray linkJsonArray;
				JSONObject linkJsonObject;
				String relTag;
				String groupDetail;
				String _dataSourceHref;
				// The main location's id comes from the self href of the group named
				// mainLocationName; parent hrefs are reduced the same way and compared byte for
				// byte.
				byte[] _mainLocationById = getMainLocationID(groups,
						mainLocationName).getBytes();

				for (int i = 0; i < groupArray.length(); i++) {

					systemObject = new JSONObject(groupArray.get(i).toString());

					linkArrayObject = systemObject
							.getString("links");

					groupName = systemObject.getString("name");

					linkJsonArray = new JSONArray(linkArrayObject);

					// Only direct children of the main location are listed
					boolean shouldCheck = false;

					for (int j = 0; j < linkJsonArray.length(); j++) {
						linkJsonObject = new JSONObject(linkJsonArray.get(j)
								.toString());

						relTag = linkJsonObject
								.getString("rel");

						// Every link's href is read, not only parent links, so a link without
						// "href" throws and stops the whole parse.
						_dataSourceHref = linkJsonObject
								.getString("href");

						if (relTag.equals("/meldavik/rel/parent")) {

							// The group qualifies only when its parent's id, the text after
							// "/groups/", equals the main location's id.
							if (Arrays.equals(getLocationId(_dataSourceHref).getBytes(),
									_mainLocationById)) {

								shouldCheck = true;
							}

						} else if (relTag
								.equals("/meldavik/rel/data_sources")
								&& shouldCheck
								&& !groupName.equals(mainLocationName)) {
									
									// In the locations mode the count feeds LocationListValues and
									// in the sub-locations mode SubLocationListValues; in any
									// other mode the group is skipped.
									if(PreferenceManager.CURRENT_LIST.equals("SYSTEM_CAMERA_LOCATIONS"))
									{

									if (StorageManager.isFileExist(
											String.valueOf(systemId),
											"Meldavik_system_location_id_"+String.valueOf(systemId),
											groupName + lilacIpAddress)
											&& !_shouldRefresh) {

										groupDetail = StorageManager
												.fileReader(String.valueOf(systemId),
														"Meldavik_system_location_id_"
																+ String.valueOf(systemId),
														groupName + lilacIpAddress);

										// A cached count of "0" is treated as stale like an empty
										// one and fetched again.
										if (groupDetail == null
												|| groupDetail.equals("")
												|| groupDetail.equals("0")) {

											groupDetail = getLocationDetails1_3(
													security, ipAddress, port,
													userName, password,
													_dataSourceHref, 0);

											StorageManager
													.writeToSdcard(
															String.valueOf(systemId),
															"Meldavik_system_location_id_"
																	+ String.valueOf(systemId),
															groupName + lilacIpAddress,
															groupDetail);
										}

									} else {

										groupDetail = getLocationDetails1_3(
												security, ipAddress, port,
												userName, password,
												_dataSourceHref, 0);

										StorageManager
												.writeToSdcard(
														String.valueOf(systemId),
														"Meldavik_system_location_id_"
																+ String.valueOf(systemId),
														groupName + lilacIpAddress,
														groupDetail);
									}

							systemLocationList.add(new LocationListValues(groupName, true,
										"CONNECTING", ipAddress, port,
										 security, userName,  password,
										 groupDetail, systemObject.toString(), jsonObject_Location
										, "", "1.0", systemId, xml));
									
								}
									
									else if(PreferenceManager.CURRENT_LIST.equals("SYSTEM_CAMERA_SUB_LOCATIONS"))
									{

									if (StorageManager.isFileExist(
											String.valueOf(systemId),
											"Meldavik_system_location_id_"+String.valueOf(systemId),
											groupName + lilacIpAddress)
											&& !_shouldRefresh) {

										groupDetail = StorageManager
												.fileReader(String.valueOf(systemId),
														"Meldavik_system_location_id_"
																+ String.valueOf(systemId),
														groupName + lilacIpAddress);

										if (groupDetail == null
												|| groupDetail.equals("")
												|| groupDetail.equals("0")) {

											groupDetail = getLocationDetails1_3(
													security, ipAddress, port,
													userName, password,
													_dataSourceHref, 0);

											StorageManager
													.writeToSdcard(
															String.valueOf(systemId),
															"Meldavik_system_location_id_"
																	+ String.valueOf(systemId),
															groupName + lilacIpAddress,
															groupDetail);
										}

									} else {

										groupDetail = getLocationDetails1_3(
												security, ipAddress, port,
												userName, password,
												_dataSourceHref, 0);

										StorageManager
												.writeToSdcard(
														String.valueOf(systemId),
														"Meldavik_system_location_id_"
																+ String.valueOf(systemId),
														groupName + lilacIpAddress,
														groupDetail);
									}

									systemSubLocationList.add(new SubLocationListValues(
											groupName,"CONNECTING",
											ipAddress, port, security,
											userName, password, groupDetail,
											systemObject.toString(),
											_dataSourceHref, jsonObject_Location, "","1.0", systemId, xml));
									
								}

						}
					}

				}

				// The static list is replaced only after the loop finishes without a
				// JSONException; a failure leaves the previous list in place.
				if(PreferenceManager.CURRENT_LIST.equals("SYSTEM_CAMERA_LOCATIONS"))
				{
					CameraScreen.LIST_ITEMS_LOCATIONS = new ArrayList<>();
					CameraScreen.LIST_ITEMS_LOCATIONS = systemLocationList;
				}
				
			} catch (JSONException e1) {

			}
			return systemSubLocationList;
		}

		// Locations Call
		public boolean isLocationAvailable1_3(String jsonObject_Location,
				String security, String ipAddress, int port, String userName,
				String password, String mainLocationName, int systemId,
				String xml, boolean _shouldRefresh) {

			boolean isAvailable = false;

			try {

				// The static sub-location list is reset to empty on every call, before any parsing
				// and whatever the outcome.
				CameraScreen.LIST_ITEMS_SUB_LOCATIONS = new ArrayList<>();
				JSONObject systemObject;
				String groups = new JSONObject(jsonObject_Location)
						.getString("groups");
				JSONArray groupArray = new JSONArray(groups);
				String linkArrayObject;
				String groupName;
				JSONArray linkJsonArray;
				JSONObject linkJsonObject;
				String relTag;
				byte[] _mainLocationById = getMainLocationID(groups,
						mainLocationName).getBytes();
				String _groupId = "";

				for (int i = 0; i < groupArray.length(); i++) {

					systemObject = new JSONObject(groupArray.get(i).toString());

					linkArrayObject = systemObject
							.getString("links");

					groupName = systemObject.getString("name");

					linkJsonArray = new JSONArray(linkArrayObject);

					boolean shouldCheck = false;

					for (int j = 0; j < linkJsonArray.length(); j++) {
						linkJsonObject = new JSONObject(linkJsonArray.get(j)
								.toString());

						relTag = linkJsonObject
								.getString("rel");

						_groupId = linkJsonObject
								.getString("href");

						if (relTag.equals("/meldavik/rel/parent")) {

							if (Arrays.equals(getLocationId(_groupId).getBytes(),
									_mainLocationById)) {

								shouldCheck = true;
							}

						} else if (relTag
								.equals("/meldavik/rel/data_sources")
								&& shouldCheck
								&& !groupName.equals(mainLocationName)) {

							// Any direct child of the main location with a data-sources link after
							// its matching parent link makes the result true; no request is sent.
							isAvailable = true;
						}
					}

				}
			} catch (JSONException e1) {

			}
			return isAvailable;

		}

		/**
		 * Receives the groups array text, not a document, and returns the id from the self href of
		 * the first group named mainLocationName; "" when none matches, that group has no self
		 * link, or anything throws.
		 */
		String getMainLocationID(String jsonObject_Location, String mainLocationName) {

			try {

				JSONObject systemObject;
				JSONArray groupArray = new JSONArray(jsonObject_Location);
				String linkArrayObject;
				String groupName;
				JSONArray linkJsonArray;
				JSONObject linkJsonObject;
				String relTag;

				for (int i = 0; i < groupArray.length(); i++) {

					systemObject = new JSONObject(groupArray.get(i).toString());

					groupName = systemObject.getString("name");

					if (groupName.equals(mainLocationName)) {

						linkArrayObject = systemObject
								.getString("links");

						linkJsonArray = new JSONArray(linkArrayObject);

						for (int j = 0; j < linkJsonArray.length(); j++) {

							linkJsonObject = new JSONObject(linkJsonArray.get(j)
									.toString());

							relTag = linkJsonObject
									.getString("rel");

							if (relTag.equals("self")) {

								return getLocationId(linkJsonObject
										.getString("href"));
							}
						}
					}
				}
			} catch (Exception e) {

			}

			return "";
		}

		/**
		 * Takes the text after the first "/groups/": "/api/groups/42" gives "42" and
		 * "/api/groups/42/x" gives "42/x". An href without that segment has no index 1 and throws
		 * ArrayIndexOutOfBoundsException, which the JSONException handlers of parseLocation1_3 and
		 * isLocationAvailable1_3 do not catch.
		 */
		String getLocationId(String locationURL) {

			return locationURL.split("/groups/")[1].toString();
		}
		
		// Get Locations Call
		public String getLocations1_3(String securityMode, String ipAddress,
				int portNumber,String userName, String password, String url) {

			String requestUrl = null;

			String requestResponse = null;
			
			JSONObject headerArray = new JSONObject();

			// Fetches the groups collection at the given path with the groups media type; null
			// when header setup or the request fails.
			requestUrl = securityMode + "://" + ipAddress + ":" + portNumber + url;

			try {

				String userNameDigest = Base64.encodeToString(userName.getBytes(),
						Base64.DEFAULT).replace("\n", "");

				String userPasswordDigest = Base64.encodeToString(password
						.getBytes(), Base64.DEFAULT).replace("\n", "");

				headerArray.put("X-Serenity-User", userNameDigest);

				headerArray.put("X-Serenity-Password",
						userPasswordDigest);

				headerArray.put("accept", "application/vnd.meldavik.groups+json");
				
				headerArray.put("type", "application/vnd.meldavik.groups+json");
				

				requestResponse = sendSerenityAPIGet(requestUrl, headerArray);


			} catch (JSONException e) {

				return null;
			}

			return requestResponse;
		}
		
		public String getBookmarkHref1_3(String _jsonObjectLinks) {

			return "";
		}	
		
		public String getEvents1_3(String securityMode, String ipAddress,
				int portNumber,String userName, String password, String url) {

			return "";
		}

		public String getEventsHref1_3(String _jsonObjectLinks) {

			return "";
		}
		
		public ArrayList<EventsListValues> parseEventList1_3(
				String jsonObjectString) {

			return null;
		}
		
		public ArrayList<BookmarkItemListValues> parseBookmark1_3(String jsonObjectString,
				long systemId, String security, String ipAddress, int port,
				String userName, String password) {

			return null;

		}
}
