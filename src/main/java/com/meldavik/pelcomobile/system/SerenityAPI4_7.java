/*
 * Talks to a camera-management server over HTTP(S) and turns its JSON replies into list items, PTZ
 * state and link strings. Most requests follow one path: a URL is joined from scheme, host, port
 * and an href, the user name and password go Base64-encoded into custom headers, and the request
 * runs through the shared HttpUtility. Link getters pull hrefs out of earlier replies, often the
 * array built by establishConnectionIn4_7, so later fetches can follow them; parsers then build
 * value objects. Several parsers also overwrite CameraScreen's static lists, read or fill
 * StorageManager cache files, or broadcast a refresh. Failures are mostly swallowed and returned
 * as sentinels such as "", null, "0" or "000".
 */
package com.meldavik.pelcomobile.system;

import android.content.Intent;
import android.util.Base64;
import android.util.Log;

import com.meldavik.pelcomobile.CameraScreen;
import com.meldavik.pelcomobile.preference.PreferenceManager;
import com.meldavik.pelcomobile.stream.PTZState;
import com.meldavik.pelcomobile.utility.BookmarkItemListValues;
import com.meldavik.pelcomobile.utility.EventsListValues;
import com.meldavik.pelcomobile.utility.GroupsCameraListValues;
import com.meldavik.pelcomobile.utility.GroupsListValues;
import com.meldavik.pelcomobile.utility.Helper;
import com.meldavik.pelcomobile.utility.HttpUtility;
import com.meldavik.pelcomobile.utility.ICameraListUtility;
import com.meldavik.pelcomobile.utility.ISublocation;
import com.meldavik.pelcomobile.utility.LilacSystemListValues;
import com.meldavik.pelcomobile.utility.ListPatternItem;
import com.meldavik.pelcomobile.utility.ListPresetItem;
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

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPatch;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The only instance state is the HttpUtility; shared state lives in CameraScreen and
 * PreferenceManager statics, which several methods read (selected system, current list, context)
 * and some overwrite (location and sub-location lists).
 */
public class SerenityAPI4_7 {
	private static final String TAG = "MeldavikMobile";
	/**
	 * Key under which "4.1" is stored in the array built by establishConnectionIn4_7 and in the
	 * JSON copies kept by getSystemCameraValues4_7, getGroupsCameraValues4_7 and
	 * getSubLocationCameraValues4_7.
	 */
	public static final String VERSION_TAG = "VERSION_TAG";
	/**
	 * Key under which the server's system id is stored in the third object of the
	 * establishConnectionIn4_7 array.
	 */
	public static final String SYSTEM_ID = "SYSTEM_ID";

	/**
	 * Every request either goes through its sendHttpsGet or sendHttpsPost helpers or executes on
	 * the client returned by get_client; raw response bodies are read with its
	 * convertStreamToStringLengthy.
	 */
	HttpUtility _httpUtility;

	public SerenityAPI4_7(HttpUtility httpUtility) {
		_httpUtility = httpUtility;
	}

	/**
	 * Copies every key of headers onto the GET as a header and returns the body string from
	 * HttpUtility. Any exception is swallowed and yields null, so callers treat null as no
	 * response. An empty headers object makes names() return null, which also ends in null; every
	 * caller in this class passes at least three headers.
	 */
	public String sendSerenityAPIGet(String urlString, JSONObject headers) {
		try {
			HttpGet get = new HttpGet(urlString);
			JSONArray jsonArray = headers.names();

			for (int i = 0; i < jsonArray.length(); i++) {
				String key = jsonArray.get(i).toString();
				get.addHeader(key, headers.getString(key));
			}
			return _httpUtility.sendHttpsGet(get);
		} catch (Exception e) {
		}

		return null;
	}

	/**
	 * Same header copying as sendSerenityAPIGet, plus data serialized as a UTF-8 string body;
	 * returns HttpUtility's reply, or null on any exception, including a null data object.
	 */
	public String sendSerenityAPIPost(String urlString, JSONObject headers,
			JSONObject data) {
		try {
			HttpPost post = new HttpPost(urlString);
			JSONArray jsonArray = headers.names();

			for (int i = 0; i < jsonArray.length(); i++) {
				String key = jsonArray.get(i).toString();
				post.addHeader(key, headers.getString(key));
			}

			StringEntity input = new StringEntity(data.toString(), "UTF-8");
			post.setEntity(input);
			return _httpUtility.sendHttpsPost(post);
		} catch (Exception e) {
		}

		return null;
	}

	/**
	 * Fetches the system resource and reduces it to a three-element JSON array string: the
	 * system's _links object, {VERSION_TAG: "4.1"} and {SYSTEM_ID: id}. Example: a reply with id
	 * "7" gives [{...links...},{"VERSION_TAG":"4.1"},{"SYSTEM_ID":"7"}]. It returns "000" when no
	 * reply arrives and "Unauthenticated" when the body contains that word. When the system has a
	 * members link and the member count comes back "0" or "000", that link is removed from the
	 * returned array; otherwise the array is returned with it.
	 */
	public String establishConnectionIn4_7(String security, String host,
			int port, String username, String password) {
		// Stays the result if the request yields nothing or JSON parsing fails before the array is
		// built.
		String version4_7 = "000";
		String urlString = security + "://" + host + ":" + port + "/system";
		JSONObject headers = new JSONObject();
		try {
			// Base64.encodeToString with flag 0 (DEFAULT) breaks long output into lines and ends
			// it with a newline; stripping "\n" keeps each header value on one line. Every request
			// in this class encodes credentials the same way.
			String user = Base64.encodeToString(username.getBytes(), 0)
					.replace("\n", "");
			String passwd = Base64.encodeToString(password.getBytes(), 0)
					.replace("\n", "");
			headers.put("X-Serenity-User", user);
			headers.put("X-Serenity-Password", passwd);
			// The Accept header asks for media-type version 4.1 by filling the VERSION_NUMBER
			// placeholder.
			headers.put("Accept",
					"application/vnd.meldavik.resource+json; version=VERSION_NUMBER"
							.replace("VERSION_NUMBER", "4.1"));
			String systemString = sendSerenityAPIGet(urlString, headers);

			if (systemString == null)
				return version4_7;
			// Checked before any JSON parsing so an authentication failure becomes the
			// "Unauthenticated" sentinel instead of a parse attempt; the match is a plain
			// substring search of the whole body.
			if (systemString.contains("Unauthenticated")) {
				version4_7 = "Unauthenticated";
			} else {
				JSONObject system = new JSONObject(systemString);
				// _links is read as a string and re-parsed; a reply missing _links or id throws
				// JSONException, and the method then returns "000" because version4_7 has not been
				// replaced yet.
				String _linkString = system.getString("_links");
				JSONObject _link = new JSONObject(_linkString);

				JSONArray responseArray = new JSONArray();
				JSONObject versionObject = new JSONObject();
				versionObject.put(VERSION_TAG, "4.1");
				JSONObject systemId = new JSONObject();
				systemId.put(SYSTEM_ID, system.getString("id"));
				responseArray.put(_link);
				responseArray.put(versionObject);
				responseArray.put(systemId);

				version4_7 = responseArray.toString();

				// getSystemType returns the members href from the array just built, or "" when the
				// system has none, in which case no count request is made and the array is
				// returned as built.
				String sysType = getSystemType(version4_7);
				if (!sysType.equals("")) {
					// The members href is appended after host and port, so it must be a path
					// starting with "/".
					String responseSystem = getSystemCountIn4_7(security, host,
							port, username, password, sysType);
					// "0" means the members list was empty or unreadable and "000" means no reply;
					// both cases drop the link so later lookups in this array find no members
					// href.
					if (responseSystem.equals("0")
							|| responseSystem.equals("000")) {
						// No members: drop the members link before returning
						JSONArray responseToRemove = new JSONArray(version4_7);
						for (int i = 0; i < responseToRemove.length(); i++) {
							JSONObject obj = responseToRemove.getJSONObject(i);
							if (obj.has("/meldavik/rel/members")) {
								obj.remove("/meldavik/rel/members");
							}
						}
						return responseToRemove.toString();
					}
				}
			}
		} catch (JSONException e) {
		}

		// Reached with "000", "Unauthenticated", or the full array when a members link was absent
		// or the member count was positive.
		return version4_7;
	}

	/**
	 * Scans a JSON array of objects, such as the one establishConnectionIn4_7 builds, and returns
	 * the first members href found; "" when none is present or the string is not a JSON array.
	 */
	public String getSystemType(String resultString) {
		try {
			JSONArray jArray = new JSONArray(resultString);
			for (int i = 0; i < jArray.length(); i++) {
				// getString on an object element returns its JSON text, which is parsed back into
				// an object here.
				JSONObject temp = new JSONObject(jArray.getString(i));
				if (temp.has("/meldavik/rel/members")) {
					return temp.getString("/meldavik/rel/members");
				}
			}
		} catch (JSONException e) {
		}
		return "";
	}

	/**
	 * Asks for up to 500 video data sources starting at 0 and reports a count as a string. The
	 * result is total_items from collection_header when present, else the number of data_sources
	 * returned, "0" when there is no collection_header, and "000" when no reply arrives or parsing
	 * fails before a count is set. Example: a header with total_items 1200 gives "1200" even
	 * though at most 500 sources came back.
	 */
	public String getCameraCountIn4_7(String security, String host, int port,
			String username, String password, String urlString) {
		String noOfCameras = "000";
		String cameraCountUrl = security + "://" + host + ":" + port
				+ urlString + "?start=0&count=500&type=video";
		JSONObject headers = new JSONObject();
		try {
			String user = Base64.encodeToString(username.getBytes(), 0)
					.replace("\n", "");
			String passwd = Base64.encodeToString(password.getBytes(), 0)
					.replace("\n", "");
			headers.put("X-Serenity-User", user);
			headers.put("X-Serenity-Password", passwd);
			headers.put("Accept", "application/vnd.meldavik.resource+json");
			String systemString = sendSerenityAPIGet(cameraCountUrl, headers);

			if (systemString == null)
				return noOfCameras;

			JSONObject system = new JSONObject(systemString);

			if (system.has("collection_header")) {
				String headerString = system.getString("collection_header");
				JSONObject collectionHeader = new JSONObject(headerString);
				if (collectionHeader.has("total_items")) {
					// getString turns a numeric total_items into its decimal text, so the result
					// is always a string.
					noOfCameras = collectionHeader.getString("total_items");
				} else {
					// Without total_items, count the returned data sources
					noOfCameras = Integer.toString(system
							.getJSONArray("data_sources").length());
				}
			} else {
				noOfCameras = "0";
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return noOfCameras;
	}

	/**
	 * Fetches the members resource at the given href, which is appended after host and port, and
	 * reduces it through parseSystemCount to a count string.
	 */
	public String getSystemCountIn4_7(String security, String host, int port,
			String username, String password, String urlString) {
		// Remains "000" only if building the headers throws; otherwise parseSystemCount decides
		// the result.
		String version4_7 = "000";
		urlString = security + "://" + host + ":" + port + urlString;
		JSONObject headers = new JSONObject();
		try {
			String user = Base64.encodeToString(username.getBytes(), 0)
					.replace("\n", "");
			String passwd = Base64.encodeToString(password.getBytes(), 0)
					.replace("\n", "");
			headers.put("X-Serenity-User", user);
			headers.put("X-Serenity-Password", passwd);
			headers.put("Accept", "application/vnd.meldavik.resource+json");
			String resultString = sendSerenityAPIGet(urlString, headers);
			version4_7 = parseSystemCount(resultString);
		} catch (JSONException e) {
		}
		return version4_7;
	}

	/**
	 * Maps a members reply to a count: a null reply gives "000", a members array of 3 entries
	 * gives "3", and a body without a readable members array gives "0". establishConnectionIn4_7
	 * treats both "0" and "000" as no members.
	 */
	private String parseSystemCount(String response) {
		if (response == null)
			return "000";

		try {
			JSONObject system = new JSONObject(response);
			String membersString = system.getString("members");
			JSONArray members = new JSONArray(membersString);
			return Integer.toString(members.length());
		} catch (JSONException e) {
		}
		return "0";
	}

	/**
	 * Fetches one page of up to 500 video cameras sorted by name ascending, starting at index
	 * maxValue, with a fixed embed parameter; the camera parsers read a device model from each
	 * item's _embedded object when present. Returns the raw body, or null when the request fails.
	 */
	public String getCameraDetails4_7(String security, String host, int port,
			String username, String password, String urlString, int maxValue,
			int selectedIndex) {
		String cameraString = null;
		String cameraDetailsUrl = security
				+ "://"
				+ host
				+ ":"
				+ port
				+ urlString
				+ "?sort=name-asc&start="
				+ maxValue
				+ "&count=500&type=video&embed=%7B%22%2Fpelco%2Frel%2Fdevice%22%3A%7B%7D%2C%20%22%2Fpelco%2Frel%2Fdata_storages%22%3A%7B%7D%7D&";
		JSONObject headers = new JSONObject();

		try {
			String user = Base64.encodeToString(username.getBytes(), 0)
					.replace("\n", "");
			String passwd = Base64.encodeToString(password.getBytes(), 0)
					.replace("\n", "");
			headers.put("X-Serenity-User", user);
			headers.put("X-Serenity-Password", passwd);
			headers.put("Accept", "application/vnd.meldavik.resource+json");
			cameraString = sendSerenityAPIGet(cameraDetailsUrl, headers);
		} catch (Exception e) {
			cameraString = null;
		}

		return cameraString;
	}

	/**
	 * Builds one SystemCameraListValues per data source and returns a new list; the list passed in
	 * is replaced at the start, so callers must use the return value. Items missing state, ip, id,
	 * recording, _links or type, or having _embedded without a device object, are skipped with a
	 * stack trace. name defaults to "", number to -1 and snapshot to "". If json cannot be parsed
	 * or has no data_sources array, the empty list is returned.
	 */
	public ArrayList<ICameraListUtility> getSystemCameraValues4_7(
			long systemId, String json,
			ArrayList<ICameraListUtility> systemCameraList, String systemUser,
			String systemPassword) {
		JSONObject jsonObject = null;
		JSONArray jsonArray = null;

		try {
			systemCameraList = new ArrayList<ICameraListUtility>();
			jsonObject = new JSONObject(json);
			// System.gc() only requests a collection; parsing continues whatever the runtime does
			// with it.
			System.gc();
			jsonArray = jsonObject.getJSONArray("data_sources");
			for (int i = 0; i < jsonArray.length(); i++) {
				try {
					JSONObject obj = jsonArray.getJSONObject(i);
					String model = "";
					String state = obj.getString("state");
					if (obj.has("_embedded")) {
						JSONObject _embeddedObject = obj.getJSONObject("_embedded");
						JSONObject _device = _embeddedObject.getJSONObject("/meldavik/rel/device");
						if (_device.has("model"))
							model = _device.getString("model");

					}
					String _ipAddress = obj.getString("ip");
					String id = obj.getString("id");
					String name = "";
					if (obj.has("name")) {
						name = obj.getString("name");
					}
					int number = -1;
					if (obj.has("number")) {
						number = obj.getInt("number");
					}
					String recording = obj.getString("recording");
					JSONObject _link = obj.getJSONObject("_links");
					
					String snapshot="";
					if(_link.has("/meldavik/rel/snapshot"))
					{
					snapshot = _link.getString("/meldavik/rel/snapshot");
					}
					
					String type = obj.getString("type");
					// getPTZ4_7 decides PTZ support from the same item, using its links or its
					// device model, and never throws.
					boolean ptz = getPTZ4_7(obj);
					// A fresh copy of the item is tagged with VERSION_TAG, so the stored JSON
					// carries the version while the parsed item stays unchanged.
					JSONObject temp = new JSONObject(jsonArray.getString(i));
					temp.put(VERSION_TAG, "4.1");

					SystemCameraListValues values = new SystemCameraListValues(systemId, id, name,
							number, type, state, _ipAddress,
							temp.toString(), false, "4.1", ptz,
							false,
							systemUser, systemPassword, snapshot, "",
							recording, "", "");
					values.setModel(model);
					systemCameraList.add(values);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} 

		} catch (Exception e) {
			Log.e(TAG, "Exception in 10 k list " + e);

		}
		return systemCameraList;
	}

	/**
	 * Returns true when the data source's _links has a PTZ controller link, or when its embedded
	 * device model contains one of four listed substrings that map to a positive value. A missing
	 * or non-object _links makes the result false. Example: no controller link and a model
	 * matching the first substring sets value to 180, so the result is true; an unmatched model
	 * leaves 0 and the result false.
	 */
	public boolean getPTZ4_7(JSONObject cameras) {
		boolean ptzStatus = false;
		JSONObject links ;
		int value = 0;

		try {
			String linkString = cameras.getString("_links");
			links = new JSONObject(linkString);
			try {
				// Errors while reading the embedded device are swallowed here, so a bad _embedded
				// only leaves value at 0 and the link check below still runs.
				JSONObject cam = new JSONObject(cameras.toString());
				String model = "";
				if (cam.has("_embedded")) {
					JSONObject _embeddedObject = cam.getJSONObject("_embedded");
					JSONObject _device = _embeddedObject
							.getJSONObject("/meldavik/rel/device");
					if (_device.has("model"))
						model = _device.getString("model");
				} 
				
				// Only whether value is above zero matters; the specific numbers never reach the
				// caller.
				if(model.contains("IMM12018"))
				{
					value = 180;
				}else
					if(model.contains("IMM12027"))
					{
						value = 270;
					}else
						if(model.contains("IMM12036"))
						{
							value = 360;
						}else
							if(model.contains("EVO"))
							{
								value = 1000;
							}else
							{
								value=0;
							}
			} catch (Exception e) {

			}

			if (links.has("/meldavik/rel/ptz_controller")) {
				ptzStatus = true;
			} else if (value > 0) {
				ptzStatus=true;
			}
		} catch (JSONException e) {
		}
		return ptzStatus;
	}

	/**
	 * POSTs bookmarkData as a UTF-8 body and returns true only when the server answers 201. The
	 * scheme string is prefixed directly to urlString with nothing in between, so together they
	 * must form a full URL; any exception gives false.
	 */
	public boolean createBookmark4_7(String security, String urlString,
			String user, String password, JSONObject bookmarkData) {
		try {
			HttpClient client = _httpUtility.get_client();
			String encodedURL = security + urlString;
			HttpPost post = new HttpPost(encodedURL);
			String encodedUsername, encodedPassword, temp;

			temp = Base64.encodeToString(user.getBytes(), 0);
			encodedUsername = temp.replace("\n", "");
			temp = Base64.encodeToString(password.getBytes(), 0);
			encodedPassword = temp.replace("\n", "");
			post.addHeader("X-Serenity-User", encodedUsername);
			post.addHeader("X-Serenity-Password", encodedPassword);
			post.addHeader("Accept", "*/*");
			post.addHeader("Content-Type",
					"application/vnd.meldavik.resource+json");
			StringEntity input = new StringEntity(bookmarkData.toString(), "UTF-8");
			post.setEntity(input);
			HttpResponse bookmarkResponse = client.execute(post);
			// Any other status, including other 2xx codes, counts as failure.
			if (bookmarkResponse.getStatusLine().getStatusCode() == 201) {
				return true;
			}
		} catch (Exception e) {
		}
		return false;
	}

	/**
	 * Sends json as a PATCH with the patch media type and reports success only for status 204; any
	 * other status or exception gives false. The URL is security followed directly by urlString.
	 */
	public boolean performPTZ4_7(String security, String urlString,
			String username, String password, JSONObject json) {
		try {
			HttpClient client = _httpUtility.get_client();
			String encodedURL = security + urlString;
			HttpPatch patch = new HttpPatch(encodedURL);
			String encodedUsername, encodedPassword, temp;

			temp = Base64.encodeToString(username.getBytes(), 0);
			encodedUsername = temp.replace("\n", "");
			temp = Base64.encodeToString(password.getBytes(), 0);
			encodedPassword = temp.replace("\n", "");
			patch.addHeader("X-Serenity-User", encodedUsername);
			patch.addHeader("X-Serenity-Password", encodedPassword);
			patch.addHeader("Accept", "*/*");
			patch.addHeader("Content-Type", "application/vnd.meldavik.patch+json");
			StringEntity input = new StringEntity(json.toString(), "UTF-8");
			patch.setEntity(input);
			HttpResponse ptzResponse = client.execute(patch);
			if (ptzResponse.getStatusLine().getStatusCode() == 204) {
				return true;
			}
		} catch (Exception e) {
		}
		return false;
	}

	/**
	 * POSTs {"_type":"PtzViewObject","x":x,"y":y} to security plus href and returns true only for
	 * status 204. x and y are sent as JSON numbers exactly as given; no range check is made here.
	 */
	public boolean performPTZClickToCenter4_7(String security, String href,
			String username, String password, float x, float y) {

		try {
			HttpClient client = _httpUtility.get_client();
			String encodedURL = security + href;
			HttpPost post = new HttpPost(encodedURL);
			String encodedUsername, encodedPassword, temp;

			temp = Base64.encodeToString(username.getBytes(), 0);
			encodedUsername = temp.replace("\n", "");
			temp = Base64.encodeToString(password.getBytes(), 0);
			encodedPassword = temp.replace("\n", "");
			post.addHeader("X-Serenity-User", encodedUsername);
			post.addHeader("X-Serenity-Password", encodedPassword);
			post.addHeader("Accept", "*/*");
			post.addHeader("Content-Type",
					"application/vnd.meldavik.resource+json");

			JSONObject body = new JSONObject();
			body.put("_type", "PtzViewObject");
			body.put("x", x);
			body.put("y", y);
			StringEntity input = new StringEntity(body.toString(), "UTF-8");
			post.setEntity(input);
			HttpResponse ptzResponse = client.execute(post);
			int status = ptzResponse.getStatusLine().getStatusCode();
			if (status == 204) {
				return true;
			}
		} catch (Exception e) {
		}
		return false;
	}

	/**
	 * Requests an MJPEG data session by POSTing a NewMjpegDataSession body and returns the
	 * response body, or "" on any exception. Optional fields are left out when quality, xRatio or
	 * yRatio is -1 or time is "". Example: quality 50, xRatio 640, yRatio -1 and time "" send only
	 * _type, quality 50 and x_resolution 640. A null time throws inside the try and also yields
	 * "".
	 */
	public String sendStreamTest(String security, String href, String user,
			String password, int quality, int xRatio,int yRatio, String time) {
		String responsecode = "";
		try {
			HttpClient client = _httpUtility.get_client();
			String encodedURL = security + href;
			HttpPost post = new HttpPost(encodedURL);
			String encodedUsername, encodedPassword, temp;

			temp = Base64.encodeToString(user.getBytes(), 0);
			encodedUsername = temp.replace("\n", "");
			temp = Base64.encodeToString(password.getBytes(), 0);
			encodedPassword = temp.replace("\n", "");
			post.addHeader("X-Serenity-User", encodedUsername);
			post.addHeader("X-Serenity-Password", encodedPassword);
			post.addHeader("Accept", "*/*");
			post.addHeader("Content-Type",
					"application/vnd.meldavik.resource+json");

			JSONObject body = new JSONObject();
			body.put("_type", "NewMjpegDataSession");

			if (quality != -1)
				body.put("quality", quality);
			if (!time.equals(""))
				body.put("time", time);
			if (xRatio != -1)
				body.put("x_resolution", xRatio);
			if (yRatio != -1)
				body.put("y_resolution", yRatio);

			StringEntity input = new StringEntity(body.toString(), "UTF-8");
			post.setEntity(input);
			HttpResponse ptzResponse = client.execute(post);
			InputStream inputStr = ptzResponse.getEntity().getContent();
			responsecode = _httpUtility.convertStreamToStringLengthy(inputStr);
			Log.i("PTZLock", "Got Streamtest response " + responsecode);
		} catch (Exception e) {
		}
		return responsecode;
	}

	/*
	 * Locks (command true) or unlocks (command false) PTZ control through the
	 * given href; returns the response body or null on failure.
	 */
	public String lockUnlockPTZ4_7(String security, String href,
			String username, String password, boolean command) {

		// Stays null when the request or the body read fails.
		String responsecode = null;

		try {
			HttpClient client = _httpUtility.get_client();
			String encodedURL = security + href;

			HttpPatch patch = new HttpPatch(encodedURL);
			String encodedUsername, encodedPassword, temp;

			temp = Base64.encodeToString(username.getBytes(), 0);
			encodedUsername = temp.replace("\n", "");
			temp = Base64.encodeToString(password.getBytes(), 0);
			encodedPassword = temp.replace("\n", "");
			patch.addHeader("X-Serenity-User", encodedUsername);
			patch.addHeader("X-Serenity-Password", encodedPassword);
			patch.addHeader("Accept", "application/vnd.meldavik.resource+json");
			patch.addHeader("Content-Type", "application/vnd.meldavik.patch+json");

			JSONObject body = new JSONObject();
			// 60 * 15 = 900 seconds, sent as the expire field alongside the lock flag.
			int fifteenMinutesExpire = 60*15;//15 min
			body.put("expire", fifteenMinutesExpire);
			body.put("lock", command);

			StringEntity input = new StringEntity(body.toString(), "UTF-8");
			patch.setEntity(input);

			HttpResponse ptzResponse = client.execute(patch);

			InputStream in = ptzResponse.getEntity().getContent();

			responsecode = _httpUtility.convertStreamToStringLengthy(in);
		} catch (Exception e) {
		}

		return responsecode;
	}

	/**
	 * Builds a PTZState from a PTZ controller reply. The reply must contain _links and _limits; a
	 * missing one, or a limits entry without min or max, makes the method return null. Links for
	 * edit, self, view object and lock default to null, while preset, pattern and refresh hrefs
	 * default to "". Current values default to "0" when absent; a value that is not an integer
	 * string makes checkAndSetValue throw NumberFormatException, which leaves this method
	 * uncaught.
	 */
	public PTZState parsePTZStateResponse4_7(String responseCode) {
		PTZState state = null;
		JSONObject response;

		try {
			response = new JSONObject(responseCode);

			String link = response.getString("_links");

			String limit = response.getString("_limits");
			JSONObject _linkJsonObject = new JSONObject(link);
			int max = 0;

			String _editLink = null;
			String _selfLink = null;
			String _viewObjectLink = null;
			String _ptzLockLink = null;
			String _patternLink = "";
			String _presetLink = "";
			String _refreshLink="";

			if (_linkJsonObject.has("edit")){
				_editLink = _linkJsonObject.getString("edit");
			}

			if (_linkJsonObject.has("self"))
				_selfLink = _linkJsonObject.getString("self");

			if (_linkJsonObject.has("/meldavik/rel/view_object"))
				_viewObjectLink = _linkJsonObject
						.getString("/meldavik/rel/view_object");

			if (_linkJsonObject.has("/meldavik/rel/ptzlock")) {
				_ptzLockLink = _linkJsonObject.getString("/meldavik/rel/ptzlock");
			}
			if (_linkJsonObject.has("/meldavik/rel/presets")) {
				_presetLink = _linkJsonObject.getString("/meldavik/rel/presets");
			}
			if (_linkJsonObject.has("/meldavik/rel/patterns")) {
				_patternLink = _linkJsonObject.getString("/meldavik/rel/patterns");
			}
			if (_linkJsonObject.has("/meldavik/rel/refresh")) {
				_refreshLink = _linkJsonObject.getString("/meldavik/rel/refresh");
			}
			// Each speed limit (vfocus, vy, vx, vz, viris) contributes both max and min; an absent
			// entry leaves 0 and 0 for that pair.
			JSONObject _limitsJsonObject = new JSONObject(limit);
			int focusMax =0,focusMin =0,yMax=0,yMin=0,xMax=0,xMin=0,zMax=0,zMin=0,irisMax=0,irisMin=0,panMax=0,panMin=0;
			JSONObject focusLimits = null,yLimits = null,xLimits = null,zLimits = null,irisLimits = null;
			if (_limitsJsonObject.has("vfocus")) {
				focusLimits = new JSONObject(
						_limitsJsonObject.getString("vfocus"));
				 focusMax = focusLimits.getInt("max");
				 focusMin = focusLimits.getInt("min");
			}

			if (_limitsJsonObject.has("vy")) {
				yLimits = new JSONObject(
						_limitsJsonObject.getString("vy"));
				 yMax = yLimits.getInt("max");
				 yMin = yLimits.getInt("min");
			}

			if (_limitsJsonObject.has("vx")) {
				xLimits = new JSONObject(
						_limitsJsonObject.getString("vx"));
				 xMax = xLimits.getInt("max");
				 xMin = xLimits.getInt("min");
			}
			if (_limitsJsonObject.has("vz")) {
				zLimits = new JSONObject(
						_limitsJsonObject.getString("vz"));
				zMax = zLimits.getInt("max");
				zMin = zLimits.getInt("min");
			}
			if (_limitsJsonObject.has("viris")) {
				irisLimits = new JSONObject(
						_limitsJsonObject.getString("viris"));
				irisMax = irisLimits.getInt("max");
				irisMin = irisLimits.getInt("min");
			}

			// The position limit under z supplies only a max, which PTZState receives as the zoom
			// maximum; its min is not read.
			if (_limitsJsonObject.has("z")) {
				JSONObject ptrLimitsJsonObject = new JSONObject(
						_limitsJsonObject.getString("z"));
				max = ptrLimitsJsonObject.getInt("max");
			}

			// The position limit under y supplies the pan range passed right after the current
			// yaw.
			if (_limitsJsonObject.has("y")) {
				JSONObject panLimits = new JSONObject(
						_limitsJsonObject.getString("y"));
				panMax = panLimits.getInt("max");
				panMin = panLimits.getInt("min");
			}

			// Position y is treated as yaw and x as tilt; the matching speed keys are vy and vx.
			String yaw = response.has("y") ? response.getString("y") : "0";
			String tilt = response.has("x") ? response.getString("x") : "0";
			String tiltSpeed = response.has("vx") ? response.getString("vx") : "0";
			String yawSpeed = response.has("vy") ? response.getString("vy") : "0";
			String zoom = response.has("z") ? response.getString("z") : "0";
			String zoomSpeed = response.has("vz") ? response.getString("vz") : "0";
			String focus = response.has("vfocus") ? response.getString("vfocus") : "0";
			String iris = response.has("viris") ? response.getString("viris") : "0";
			int _yaw = checkAndSetValue(yaw);
			int _zoom = checkAndSetValue(zoom);
			int _tilt = checkAndSetValue(tilt);
			int _zoomSpeed = checkAndSetValue(zoomSpeed);
			int _yawSpeed = checkAndSetValue(yawSpeed);
			int _tiltSpeed = checkAndSetValue(tiltSpeed);
			int _focusSpeed = checkAndSetValue(focus);
			int _irisSpeed = checkAndSetValue(iris);
			// A missing locked field is taken as unlocked.
			boolean isLocked = response.has("locked") ? response.getBoolean("locked") : false;
			// The focus, iris and zoom-speed groups are each passed with a 0 between their current
			// value and their max and min.
			state =  new PTZState(_tilt, _yaw, panMax, panMin, _tiltSpeed,
					xMax, xMin, _yawSpeed, yMax, yMin,
					_zoom, max /*zoom*/,
					_focusSpeed, 0, focusMax, focusMin /*Focus*/,
					_irisSpeed, 0, irisMax, irisMin /*Iris*/,
					_zoomSpeed, 0, zMax, zMin,
					isLocked, _selfLink, _editLink, _viewObjectLink,
					_ptzLockLink);
			// Empty strings here mean the controller offered no preset, pattern or refresh link.
			state.setPresetHref(_presetLink);
			state.setPatternHref(_patternLink);
			state.setRefreshHref(_refreshLink);

		} catch (JSONException j) {
			state = null;
		}
		return state;
	}
    /**
     * Converts a reply field to int, mapping the text "null" (what getString returns for JSON
     * null) to 0. Example: "15" gives 15, "null" gives 0, and "1.5" throws NumberFormatException
     * to the caller.
     */
    int checkAndSetValue(String str){
		if (!str.equals("null"))
			return Integer.parseInt(str);
		else
			return 0;
	}
	/**
	 * Returns the PTZ controller href from a data source's keyed _links object, or "" when absent
	 * or unparsable; getPTZ4_7 checks the same key.
	 */
	public String getPTZHref4_7(String json) {
		try {
			JSONObject temp = new JSONObject(json);
			String headerArray = temp.getString("_links");
			JSONObject header = new JSONObject(headerArray);

			if (header.has("/meldavik/rel/ptz_controller")) {
				return header.getString("/meldavik/rel/ptz_controller");
			}
		} catch (JSONException e) {

		}
		return "";
	}

	/**
	 * GETs the controller resource at the built URL and returns the raw body, or "" on any
	 * exception. The header name is written as lowercase accept; HTTP header names are
	 * case-insensitive.
	 */
	public String getPTZControl4_7(String security, String host, int port,
			String urlString, String username, String password) {
		try {
			urlString = security + "://" + host + ":" + port + urlString;
			HttpClient client = _httpUtility.get_client();
			String encodedUsername, encodedPassword, temp;

			temp = Base64.encodeToString(username.getBytes(), 0);
			encodedUsername = temp.replace("\n", "");
			temp = Base64.encodeToString(password.getBytes(), 0);
			encodedPassword = temp.replace("\n", "");
			HttpGet postRequest = new HttpGet(urlString);
			postRequest.addHeader("X-Serenity-User", encodedUsername);
			postRequest.addHeader("X-Serenity-Password", encodedPassword);
			postRequest.addHeader("accept",
					"application/vnd.meldavik.resource+json");
			HttpResponse setStreamTimeResponse = client.execute(postRequest);

			InputStream in = setStreamTimeResponse.getEntity().getContent();

			String response = _httpUtility.convertStreamToStringLengthy(in);
			return response;
		} catch (Exception e) {

		}
		return "";
	}

	/**
	 * Returns {time, speed} from a stream reply. time is required: without it both entries stay
	 * "". speed is optional and becomes "" when absent. Example: {"time":"T","speed":2} gives
	 * {"T","2"}.
	 */
	public String[] getStreamTime4_7(String responseCode) {
		JSONObject streamObject;
		String[] timeSpeed = { "" , ""};
		try {
			streamObject = new JSONObject(responseCode);
			String time = streamObject.getString("time");
			String speed = streamObject.has("speed") ? streamObject.getString("speed") : "";
			timeSpeed[0] = time;
			timeSpeed[1] = speed;
		} catch (JSONException e) {
			return timeSpeed;
		}

		return timeSpeed;
	}
	
	/**
	 * Turns a clip search reply into PlayBackSearchItems. data_source_id, start_time and end_time
	 * are required; data_source_name, event, priority and type default to "". There is no per-item
	 * catch, so one bad clip or a missing clips array makes the whole result null; an empty clips
	 * array gives an empty list.
	 */
	public ArrayList<PlayBackSearchItems> parseClipsSearch4_7(String json) {
		try {
			JSONObject timeObject = new JSONObject(json);
			String clipArray = timeObject.getString("clips");
			JSONArray clipJsonArray = new JSONArray(clipArray);
			ArrayList<PlayBackSearchItems> clipsList = new ArrayList<PlayBackSearchItems>();
			
			for (int i = 0; i < clipJsonArray.length(); i++) {
				JSONObject obj = new JSONObject(clipJsonArray.get(i).toString());
				String dataSourceId = obj.getString("data_source_id");
				
				String dataSourceName="";
				if(obj.has("data_source_name")){
					dataSourceName = obj.getString("data_source_name");
				}
				
				String endTime = obj.getString("end_time");
				
				String event="";
				if(obj.has("event")){
					event = obj.getString("event");
				}
				
				String priority="";
				if(obj.has("priority")){
					priority = obj.getString("priority");
				}
				
				
				String startTime = obj.getString("start_time");
				
				String type="";
				if(obj.has("type")){
					type = obj.getString("type");
				}
				
				
				
				PlayBackSearchItems searchItems = new PlayBackSearchItems(dataSourceId,dataSourceName,endTime,event,priority,startTime,type);
				clipsList.add(searchItems);
			}
			return clipsList;
		} catch (Exception e) {
			return null;
		}
	}
	/**
	 * Builds EventsListValues from an events reply. With isOnlineEvent, a placeholder item filled
	 * with "000", "0" and "" values comes first. Each event needs ack_state, situation_type, time
	 * and severity; when _links exists it must hold both the silence and ack links. Device id and
	 * name come from the embedded source device, else the generator device, else "". Any failure
	 * returns null for the whole list.
	 */
	public ArrayList<EventsListValues> parseEventList4_7(
			String json, boolean isOnlineEvent) {
		try {
			ArrayList<ICameraListUtility> mList = new ArrayList<ICameraListUtility>();
			ArrayList<EventsListValues> sendingList = new ArrayList<EventsListValues>();
			if (isOnlineEvent) {
				EventsListValues eve = new EventsListValues("000", "000", "0",
						"0", "", "", "0", "", "", "0", "0", "");
				mList.add(eve);
				sendingList.add(eve);
			}
			JSONObject cameraObject = new JSONObject(json);
			JSONArray cameraJsonArray = cameraObject.getJSONArray("events");
			String acknowledgeStatus, situationType, time, severity, sourceDeviceId, sourceDeviceName;
			String silenceHref;
			String acknowledgeHref;

			for (int i = 0; i < cameraJsonArray.length(); i++) {
				JSONObject obj = cameraJsonArray.getJSONObject(i);

				acknowledgeStatus = obj.getString("ack_state");
				Log.i("Events", "Acknowledge status:"+acknowledgeStatus);
				situationType = obj.getString("situation_type");
				time = obj.getString("time");
				severity = obj.getString("severity");
				sourceDeviceId="";
				sourceDeviceName="";
				silenceHref="";
				acknowledgeHref="";
				if(obj.has("_links")){
					JSONObject _linkObject = obj.getJSONObject("_links");
					silenceHref = _linkObject.getString("/meldavik/rel/silence");
					acknowledgeHref = _linkObject.getString("/meldavik/rel/ack");
				}

				if(obj.has("_embedded")){
					JSONObject _embeddedObject = obj.getJSONObject("_embedded");
					if(_embeddedObject.has("/meldavik/rel/source_device")){
						JSONObject sourceDevice = _embeddedObject.getJSONObject("/meldavik/rel/source_device");
						sourceDeviceId = sourceDevice.has("id")?sourceDevice.getString("id"):"";
						sourceDeviceName = sourceDevice.has("name")?sourceDevice.getString("name"):"";
					} else if(_embeddedObject.has("/meldavik/rel/generator_device")){
						JSONObject generatorDevice= _embeddedObject.getJSONObject("/meldavik/rel/generator_device");
						sourceDeviceId = generatorDevice.has("id")?generatorDevice.getString("id"):"";
						sourceDeviceName = generatorDevice.has("name")?generatorDevice.getString("name"):"";
					}
				}

				EventsListValues eventList = new EventsListValues(
						acknowledgeStatus, "", obj.toString(), situationType, time, severity, sourceDeviceId, sourceDeviceName, silenceHref,acknowledgeHref,obj.toString(),"4.1");
				mList.add(eventList);
				sendingList.add(eventList);
			}
			// When the current list is the locations list, CameraScreen.LIST_ITEMS_LOCATIONS is
			// overwritten with the same items, placeholder included.
			if (PreferenceManager.CURRENT_LIST.equals("SYSTEM_CAMERA_LOCATIONS")) {
				CameraScreen.LIST_ITEMS_LOCATIONS = new ArrayList<ICameraListUtility>();
				CameraScreen.LIST_ITEMS_LOCATIONS = mList;
			}
			
			return sendingList;
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Builds bookmark items from a bookmarks reply. Each bookmark needs _type, id, time, a data
	 * source link in _links and a data source entry in _embedded; a failure skips that bookmark
	 * with a stack trace. _system_id and description default to "". A reply without a bookmarks
	 * array returns null; an empty array returns an empty list.
	 */
	public ArrayList<BookmarkItemListValues> parseBookmark4_7(String response,
			long systemId, String _security, String _userName, int _port, String _ipAddress, String _password,
			boolean isCache) {
		try {
			ArrayList<ICameraListUtility> mBookmarkList = new ArrayList<ICameraListUtility>();
			ArrayList<BookmarkItemListValues> finalBookmarkList = new ArrayList<BookmarkItemListValues>();

			JSONObject timeObject = new JSONObject(response);
			JSONArray bookmarkJsonArray = timeObject
					.getJSONArray("bookmarks");
			String systemRef, type, id, time, description, dataSourceLink, dataSourceEmbedded, dataSourceName, dataSourceId;
			for (int i = 0; i < bookmarkJsonArray.length(); i++) {
				try {
					JSONObject obj = bookmarkJsonArray.getJSONObject(i);

					systemRef = obj.has("_system_id")?obj.getString("_system_id"):"";
					type = obj.getString("_type");
					id = obj.getString("id");
					time = obj.getString("time");
					description = obj.has("description")?obj.getString("description"):"";

					JSONObject _linkObject = obj.getJSONObject("_links");
					JSONObject _embeddedObject = obj.getJSONObject("_embedded");
					dataSourceLink = _linkObject.getString("/meldavik/rel/data_source");
					dataSourceEmbedded = _embeddedObject.getString("/meldavik/rel/data_source")	;
					// The embedded value's text is re-parsed below; its name and id default to ""
					// when missing.
					if(!dataSourceEmbedded.equals(""))//if embedded object is empty we skip bookmark item
					{

					JSONObject dataSourceObject = new JSONObject(dataSourceEmbedded);
					
					dataSourceName = dataSourceObject.has("name")?dataSourceObject.getString("name"):"";
					dataSourceId = dataSourceObject.has("id")?dataSourceObject.getString("id"):"";

					BookmarkItemListValues bookmarkItemListValues = new BookmarkItemListValues(systemId,dataSourceLink,systemRef,id,type,time,
							dataSourceName,dataSourceEmbedded,dataSourceId,"4.1",description);

					mBookmarkList.add(bookmarkItemListValues);
					finalBookmarkList.add(bookmarkItemListValues);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}		

				
			}
			// Cache loads leave the static list alone; otherwise, when the bookmark list is
			// current, it ends up holding the same objects as the returned list.
			if (!isCache && PreferenceManager.CURRENT_LIST.equals("SYSTEM_CAMERA_BOOKMARK")) {
				CameraScreen.LIST_ITEMS_LOCATIONS = new ArrayList<ICameraListUtility>();
				CameraScreen.LIST_ITEMS_LOCATIONS = mBookmarkList;
			}
			
			return finalBookmarkList;
		} catch (Exception e) {
			Log.e("parseBookmarkList", "Caught " + e);
		}
		return null;
	}

	/**
	 * Builds one ListPresetItem per preset from its description and trigger href; entries missing
	 * either are skipped with a stack trace. A reply without ptz_presets returns null, an empty
	 * array an empty list.
	 */
	public ArrayList<ListPresetItem> parsePreset4_7(String json) {
		try {
			ArrayList<ListPresetItem> PresetList = new ArrayList<ListPresetItem>();

			JSONObject timeObject = new JSONObject(json);
			JSONArray presetJsonArray = timeObject.getJSONArray("ptz_presets");
			for (int i = 0; i < presetJsonArray.length(); i++) {
				try {
					JSONObject obj = presetJsonArray.getJSONObject(i);

					String description = obj.getString("description");
					JSONObject _linkObject = obj.getJSONObject("_links");
					String trigger = _linkObject.getString("/meldavik/rel/trigger");
					ListPresetItem list = new ListPresetItem(description, trigger);

					PresetList.add(list);

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			return PresetList;
		} catch (Exception e) {
			Log.e("parsePresets", "Caught " + e);
		}
		return null;
	}
	/**
	 * Works like parsePreset4_7 for ptz_patterns, with an extra first item "Stop Pattern" whose
	 * trigger is "0000", added whenever the array is non-empty. Example: two valid patterns give
	 * three items; if both are invalid, the list still holds the stop item alone.
	 */
	public ArrayList<ListPatternItem> parsePattern4_7(String json) {
		try {
			ArrayList<ListPatternItem> patternList = new ArrayList<ListPatternItem>();
			JSONObject timeObject = new JSONObject(json);
			JSONArray patternJsonArray = timeObject.getJSONArray("ptz_patterns");
			if(patternJsonArray.length() > 0)
			{
					ListPatternItem list = new ListPatternItem("Stop Pattern", "0000");
					patternList.add(list);
			}
					for (int i = 0; i < patternJsonArray.length(); i++) {
						try {
							JSONObject obj = patternJsonArray.getJSONObject(i);
		
							String description = obj.getString("description");
							JSONObject _linkObject = obj.getJSONObject("_links");
							String trigger = _linkObject.getString("/meldavik/rel/trigger");
							ListPatternItem list = new ListPatternItem(description, trigger);
		
							patternList.add(list);
		
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
			
			return patternList;
		} catch (Exception e) {
			Log.e("parsePresets", "Caught " + e);
		}
		return null;
	}
	

	/**
	 * Returns the endpoint href of the first data interface whose protocol is exactly "mjpeg-pull"
	 * or "MJPEG-PULL"; other casings do not match. "" is returned when none matches or anything
	 * fails, including the matching entry lacking _links or an earlier entry lacking protocol.
	 */
	public String parseDataInterface4_7(String json) {
		try {
			JSONObject dataInterfaceObject = new JSONObject(json);
			JSONArray dataInterfaceArray = dataInterfaceObject.getJSONArray("data_interfaces");
			for (int i = 0; i < dataInterfaceArray.length(); i++) {
				JSONObject obj = dataInterfaceArray.getJSONObject(i);
				String protocol = obj.getString("protocol");
				
				if("mjpeg-pull".equals(protocol) || "MJPEG-PULL".equals(protocol)){
					JSONObject _linkObject = obj.getJSONObject("_links");
					String endPoint = _linkObject.getString("/meldavik/rel/endpoint");
					return endPoint;
				}
			}
		} catch (Exception e) {
			return "";
		}
		return "";
	}
	
	/**
	 * Returns the data href from a data session's _links, or "" when any step fails.
	 */
	public String parseDataSession4_7(String json) {
		try {
			JSONObject dataSession = new JSONObject(json);
			
			JSONObject _linkObject = dataSession.getJSONObject("_links");
			String data = _linkObject.getString("/meldavik/rel/data");
			return data;
		} catch (Exception e) {
			return "";
		}
	}
	/**
	 * 
	 * @param json
	 * @return null is returned only when time field is not available or cannot be parsed
	 */
	public String parseDataSessionTime4_7(String json) {
		try {
			JSONObject dataSession = new JSONObject(json);
			String time = dataSession.getString("time");
			return time;
		} catch (Exception e) {
			return null;
		}
	}
	/**
	 * GETs the session resource at the built URL and returns its body, or "" on any exception.
	 */
	public String getDataSession4_7(String _security,String _host, int _port,
			String urlString, String _userName, String _password) {
		try {
			String encodedURL = _security + "://" + _host + ":" + _port + urlString;
			
			HttpClient client = _httpUtility.get_client();

			String responseCode = null;

			String encodedUsername, encodedPassword, temp;

			temp = Base64.encodeToString(_userName.getBytes(), 0);
			encodedUsername = temp.replace("\n", "");
			temp = Base64.encodeToString(_password.getBytes(), 0);
			encodedPassword = temp.replace("\n", "");

			// create an object for HttpGet

			HttpGet postRequest = new HttpGet(encodedURL);

			// adding key value pairs as headers
			postRequest.addHeader("X-Serenity-User", encodedUsername);
			postRequest.addHeader("X-Serenity-Password", encodedPassword);
			postRequest.addHeader("accept",
					"application/vnd.meldavik.resource+json");

			HttpResponse setStreamTimeResponse = client.execute(postRequest);
			InputStream in = setStreamTimeResponse.getEntity().getContent();

			responseCode = _httpUtility.convertStreamToStringLengthy(in);
			return responseCode;

		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * true only when the reply has a non-empty clips array; bad JSON or a missing array give
	 * false.
	 */
	public boolean checkClipsAvailable4_7(String response) {
		try {
			JSONObject clipObject = new JSONObject(response);
			JSONArray clipArray = clipObject.getJSONArray("clips");
			
			if(clipArray.length()>0)
			{
				return true;
			}else{
				return false;
			}
		} catch (Exception e) {
			return false;
		}
	}
	/**
	 * Runs a clip search: query is appended to the URL with spaces turned into "+", the request is
	 * sent as a GET, and the body is returned, or "" on any exception. Both the URL and the full
	 * response are written to Helper's log and to logcat.
	 */
	public String sendClipsSearch4_7(String _security,String _host,int _port,String urlString, String _userName, String _password,String query){
		try {
			// Only spaces are replaced, so other characters in query must already be URL-ready.
			// Example: "&q=a b" becomes "&q=a+b".
			String encodedURL = _security + "://" + _host + ":" + _port + urlString+query.replace(" ", "+");
			Log.i("Clips", "Clips search URL:"+encodedURL);
			new Helper().SaveAsLog("Clips search URL:"+encodedURL);
			HttpClient client = _httpUtility.get_client();

			String responseCode = null;

			String encodedUsername, encodedPassword, temp;

			temp = Base64.encodeToString(_userName.getBytes(), 0);
			encodedUsername = temp.replace("\n", "");
			temp = Base64.encodeToString(_password.getBytes(), 0);
			encodedPassword = temp.replace("\n", "");

			// create an object for HttpGet

			HttpGet postRequest = new HttpGet(encodedURL);

			// adding key value pairs as headers
			postRequest.addHeader("X-Serenity-User",
					encodedUsername);
			postRequest.addHeader("X-Serenity-Password",
					encodedPassword);
			postRequest.addHeader("accept",
					"application/vnd.meldavik.resource+json");

			HttpResponse setStreamTimeResponse = client
					.execute(postRequest);

			InputStream in = setStreamTimeResponse.getEntity()
					.getContent();

			responseCode = _httpUtility.convertStreamToStringLengthy(in);
			new Helper().SaveAsLog("Clips search response:"+responseCode);
			Log.i("Clips", "Clips search response:"+responseCode);
			Log.i(getClass().getName(), "Playback " + responseCode);
			Log.i(getClass().getName(), "Clips URL :"
					+ encodedURL);


			return responseCode;

		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * Sends DELETE to the built URL and returns the response body, or "" on any exception.
	 */
	public String DeleteSession4_7(String _security, String _host, int _port,
			String urlString, String _userName, String _password) {

		try{
			String encodedURL = _security + "://" + _host + ":" + _port + urlString;
			
			HttpClient client = _httpUtility.get_client(); 

			String responseCode = null;

			String encodedUsername, encodedPassword, temp;

			temp = Base64.encodeToString(_userName.getBytes(), 0);
			encodedUsername = temp.replace("\n", "");
			temp = Base64.encodeToString(_password.getBytes(), 0);
			encodedPassword = temp.replace("\n", "");


			// create an object for HttpDelete

			HttpDelete postRequest = new HttpDelete(encodedURL);

			// adding key value pairs as headers
			postRequest.addHeader("X-Serenity-User",
					encodedUsername);
			postRequest.addHeader("X-Serenity-Password",
					encodedPassword);
			postRequest.addHeader("accept",
					"*/*");
			postRequest.addHeader("type",
					"*/*");


			HttpResponse setStreamTimeResponse = client
					.execute(postRequest);

			InputStream in = setStreamTimeResponse.getEntity()
					.getContent();

			responseCode = _httpUtility.convertStreamToStringLengthy(in);
			return responseCode;

		} catch (Exception e) {
			return "";
		}
	
	}

	/**
	 * Returns the time field of a configuration reply, or "" when parsing or lookup fails.
	 */
	public String getDeviceConfigurationTime4_7(String configurationJSON) {
		try {
			JSONObject configJsonObject = new JSONObject(configurationJSON);
			if (configJsonObject != null) {
				return configJsonObject.getString("time");
			}
		} catch (JSONException e) {
			return "";
		}
		return "";
	}

	/**
	 * Here _links is an array of {rel, href} objects, not a keyed object; the href of the first
	 * entry whose rel is the time relation is returned. An entry without rel throws and also gives
	 * "".
	 */
	public String getDeviceConfigurationTimeHref4_7(String configurationJSON) {
		try {
			JSONObject configJsonObject = new JSONObject(configurationJSON);
			if (configJsonObject != null) {
				String _linksString = configJsonObject.getString("_links");
				JSONArray linkArray = new JSONArray(_linksString);

				int count = linkArray.length();

				for (int i = 0; i < count; i++) {
					JSONObject object = linkArray.getJSONObject(i);

					if (object.getString("rel").equals("/meldavik/rel/time")) {
						return (object.getString("href"));
					}
				}

			}
		} catch (JSONException e) {
			return "";
		}
		return "";
	}

	/**
	 * Walks the devices array and returns the configuration href of the first device whose _links
	 * has one; "" when none do, or when a device before the match lacks _links.
	 */
	public String getDeviceConfigurationHref4_7(String configurationJSON) {
		try {
			JSONObject deviceJsonObject = new JSONObject(configurationJSON);
			if (deviceJsonObject != null) {
				String deviceJsonArrayString = deviceJsonObject
						.getString("devices");
				JSONArray deviceJsonArray = new JSONArray(
						deviceJsonArrayString);
				int count = deviceJsonArray.length();

				for (int i = 0; i < count; i++) {
					String _linksString = deviceJsonArray.getJSONObject(i)
							.getString("_links");
					JSONObject configurationObject = new JSONObject(
							_linksString);
					if (configurationObject
							.has("/meldavik/rel/configuration"))
						return configurationObject
								.getString("/meldavik/rel/configuration");
				}

			}
		} catch (JSONException e) {
			return "";
		}
		return "";
	}

	/**
	 * _links is an array here too, but each element is keyed by relation; the first element
	 * holding the frame-advance key wins, and "" means none did.
	 */
	public String getFrameAdvanceHref4_7(String bookmarkItemJSON) {
		try {

			JSONObject bookmarkItemObject = new JSONObject(bookmarkItemJSON);
			if (bookmarkItemObject != null) {

				String _linksString = bookmarkItemObject.getString("_links");
				JSONArray linkArray = new JSONArray(_linksString);

				int count = linkArray.length();

				for (int i = 0; i < count; i++) {
					JSONObject object = linkArray.getJSONObject(i);

					if (object.has("/meldavik/rel/frame_advance")) {
						return (object.getString("/meldavik/rel/frame_advance"));
					}
				}
			}
		} catch (JSONException e) {
			return "";
		}
		return "";
	}

	/**
	 * Returns the self href from a keyed _links object, or "" when it or _links is missing.
	 */
	public String getSelfHref4_7(String jsonString) {
		try {
			JSONObject jsonObject = new JSONObject(jsonString);
			if (jsonObject != null) {
				String jsonArrayString = jsonObject.getString("_links");
				JSONObject objectLinks = new JSONObject(
						jsonArrayString);
					if (objectLinks.has("self")) {
						return objectLinks.getString("self");
				} 
			}
		} catch (JSONException e) {
			return "";
		}
		return "";
	}
	/**
	 * Identical lookup to getSelfHref4_7.
	 */
	public String getSelfHrefSession4_7(String jsonString) {
		try {
			JSONObject jsonObject = new JSONObject(jsonString);
			if (jsonObject != null) {
				String jsonArrayString = jsonObject.getString("_links");
				JSONObject objectLinks = new JSONObject(
						jsonArrayString);
					if (objectLinks.has("self")) {
						return objectLinks.getString("self");
				} 
			}
		} catch (JSONException e) {
			return "";
		}
		return "";
	}
	/**
	 * Returns the self href, the same value getSelfHref4_7 gives.
	 */
	public String getDeleteHref4_7(String jsonString) {
		try {
			JSONObject jsonObject = new JSONObject(jsonString);
			if (jsonObject != null) {
				String jsonArrayString = jsonObject.getString("_links");
				JSONObject objectLinks = new JSONObject(
						jsonArrayString);
					if (objectLinks.has("self")) {
						return objectLinks.getString("self");
				} 
			}
		} catch (JSONException e) {
			return "";
		}
		return "";
	}
	/**
	 * Returns the refresh href from a keyed _links object, or "".
	 */
	public String getRefreshHref4_7(String jsonString){
		try{
			JSONObject jsonObject = new JSONObject(jsonString);
			if(jsonObject!=null){
				String jsonArrayString = jsonObject.getString("_links");
				JSONObject objectLinks = new JSONObject(jsonArrayString);
				if(objectLinks.has("/meldavik/rel/refresh")){
					return objectLinks.getString("/meldavik/rel/refresh");
				}
			}
		}catch(JSONException e){
			return "";
		}
		return "";
	}
	/**
	 * Returns the tags href from a member resource's keyed _links, or "".
	 */
	public String getGroupsHrefFromMember4_7(String systemString) {
		try {
			JSONObject jsonObject = new JSONObject(systemString);
			if (jsonObject != null) {
				String jsonArrayString = jsonObject.getString("_links");
				JSONObject objectLinks = new JSONObject(
						jsonArrayString);
					if (objectLinks.has("/meldavik/rel/tags")) {
						return objectLinks.getString("/meldavik/rel/tags");
				} 
			}
		} catch (JSONException e) {
			return "";
		}
		return "";
	}
	

	/**
	 * Returns the clips href from a member resource's keyed _links, or "".
	 */
	public String getClipsHrefFromMember4_7(String systemString) {
		try {
			JSONObject jsonObject = new JSONObject(systemString);
			if (jsonObject != null) {
				String jsonArrayString = jsonObject.getString("_links");
				JSONObject objectLinks = new JSONObject(
						jsonArrayString);
					if (objectLinks.has("/meldavik/rel/clips")) {
						return objectLinks.getString("/meldavik/rel/clips");
				} 
			}
		} catch (JSONException e) {
			return "";
		}
		return "";
	}
	/**
	 * Array-form lookup: scans objects like those establishConnectionIn4_7 returns and gives the
	 * first clips href, or "". A non-object element throws and also gives "".
	 */
	public String getClipsHref4_7(String objectString) {
		try {
			JSONArray jsonArray = new JSONArray(objectString);
			if (jsonArray != null) {
			
				int count = jsonArray.length();

				for (int i = 0; i < count; i++) {
					JSONObject object = jsonArray.getJSONObject(i);
					if (object.has("/meldavik/rel/clips"))
						return object.getString("/meldavik/rel/clips");
				}
			}
		} catch (JSONException e) {
			return "";
		}
		return "";
	}

	/**
	 * Returns the data sources href from a keyed _links object, or "".
	 */
	public String getDatasourceHref4_7(String jsonString) {
		try {
			JSONObject jsonObject = new JSONObject(jsonString);
			if (jsonObject != null) {
				String jsonArrayString = jsonObject.getString("_links");
				JSONObject objectLinks = new JSONObject(
						jsonArrayString);
					if (objectLinks.has("/meldavik/rel/data_sources")) {
						return objectLinks.getString("/meldavik/rel/data_sources");
				} 
			}
		} catch (JSONException e) {
			return "";
		}
		return "";
	}

	/**
	 * Array-form lookup, as in getClipsHref4_7, for the devices href.
	 */
	public String getDeviceHref4_7(String objectString) {
		try {
			JSONArray jsonArray = new JSONArray(objectString);
			if (jsonArray != null) {
				
				int count = jsonArray.length();

				for (int i = 0; i < count; i++) {
					JSONObject object = jsonArray.getJSONObject(i);
					if (object.has("/meldavik/rel/devices"))
						return object.getString("/meldavik/rel/devices");
				}
			}
		} catch (JSONException e) {
			return "";
		}
		return "";
	}

	/**
	 * GETs a time configuration resource with the time-config media type in both the accept and
	 * type headers; returns the body, or "" on failure.
	 */
	public String loadTime4_7(String _security,String mHost,int mPort, String urlString,
			String user, String password) {

		String responseCode = "";
		try {
			String url = _security + "://" + mHost + ":" + mPort + urlString;

			HttpClient client = _httpUtility.get_client();

			String encodedUsername, encodedPassword, temp;

			temp = Base64.encodeToString(user.getBytes(), 0);

			encodedUsername = temp.replace("\n", "");

			temp = Base64.encodeToString(password.getBytes(), 0);

			encodedPassword = temp.replace("\n", "");

			// create an object for HttpGet

			HttpGet postRequest = new HttpGet(url);

			// adding key value pairs as headers
			postRequest.addHeader("X-Serenity-User",
					encodedUsername);
			postRequest.addHeader("X-Serenity-Password",
					encodedPassword);
			postRequest
					.addHeader("accept",
							"application/vnd.meldavik.config.time+json");
			postRequest.addHeader("type",
					"application/vnd.meldavik.config.time+json");

			HttpResponse setDeviceTimeResponse = client.execute(postRequest);

			InputStream inputStr = setDeviceTimeResponse.getEntity()
					.getContent();

			responseCode = _httpUtility.convertStreamToStringLengthy(inputStr);
		} catch (Exception ex) {

		}

		return responseCode;

	}

	/**
	 * GETs a configuration resource and returns its body, or "" on failure.
	 */
	public String loadConfiguration4_7(String _security,String ip,
			int port, String urlString, String userName, String password) {
		String responseCode = "";
		try {
			String url = _security + "://" + ip + ":" + port + urlString;
			HttpClient client = _httpUtility.get_client();

			String encodedUsername, encodedPassword, temp;

			temp = Base64.encodeToString(userName.getBytes(), 0);

			encodedUsername = temp.replace("\n", "");

			temp = Base64.encodeToString(password.getBytes(), 0);

			encodedPassword = temp.replace("\n", "");

			// create an object for HttpGet

			HttpGet postRequest = new HttpGet(url);

			postRequest.addHeader("X-Serenity-User",
					encodedUsername);
			postRequest.addHeader("X-Serenity-Password",
					encodedPassword);

			postRequest.addHeader("accept",
					"application/vnd.meldavik.resource+json");

			HttpResponse response = client.execute(postRequest);

			InputStream in = response.getEntity().getContent();

			responseCode = _httpUtility.convertStreamToStringLengthy(in);

		} catch (Exception ex) {

		}

		return responseCode;

	}

	/**
	 * Same request as loadConfiguration4_7, aimed at a devices href; returns the body, or "" on
	 * failure.
	 */
	public String loadDevices4_7(String _security,String ip, int port,
			String urlString, String userName, String password) {
		String responseCode = "";
		try {
			String url = _security + "://" + ip + ":" + port + urlString;
			HttpClient client = _httpUtility.get_client();

			String encodedUsername, encodedPassword, temp;

			temp = Base64.encodeToString(userName.getBytes(), 0);

			encodedUsername = temp.replace("\n", "");

			temp = Base64.encodeToString(password.getBytes(), 0);

			encodedPassword = temp.replace("\n", "");

			// create an object for HttpGet

			HttpGet postRequest = new HttpGet(url);

			postRequest.addHeader("X-Serenity-User",
					encodedUsername);
			postRequest.addHeader("X-Serenity-Password",
					encodedPassword);

			postRequest.addHeader("accept",
					"application/vnd.meldavik.resource+json");

			HttpResponse response = client.execute(postRequest);

			InputStream in = response.getEntity().getContent();

			responseCode = _httpUtility.convertStreamToStringLengthy(in);

		} catch (Exception ex) {

		}

		return responseCode;

	}

	/**
	 * Fetches a location's cameras in pages of 500. The page count is 1 plus (cameraCount - 1)/500,
	 * so every camera falls in a page. For example, 4500 cameras gives 9 pages, 500 gives 1 page,
	 * and 501 gives 2 pages. A non-numeric _cameraCount throws NumberFormatException to the caller.
	 */
	public ArrayList<ISublocation> getLocationDetails4_7(
			LocationListValues objLocationListValues, String json2,
			int i, boolean isCache, String sysUserName, String sysPassword)
			throws JSONException {
		ArrayList<ISublocation> tempLocationArray = new ArrayList<ISublocation>();
		int recordCount = 1;
		// SELECTED_SYSTEM_LOCATION is one-based, so 1 picks the first system; the cast requires
		// the selected entry to be a SystemListValues.
		SystemListValues sysListValues = (SystemListValues) CameraScreen.LIST_ITEMS_SYSTEM
				.get(CameraScreen.SELECTED_SYSTEM_LOCATION - 1);
		String ipOfIlac ="";
		// For LILAC systems the selected LILAC system's address is appended to every cache file
		// name, so equal location names under different LILAC systems map to different files.
		if (PreferenceManager.SYSTEM_TYPE.equals("LILAC")) {
			LilacSystemListValues _objSystemListValues = (LilacSystemListValues) CameraScreen.LIST_ITEM_LILAC_SYSTEM
					.get(CameraScreen.SELECTED_LILAC_SYSTEM_LOCATION - 1);
			ipOfIlac = _objSystemListValues._ipAddress;
		}
		String linksValues = "";
		JSONObject objSubLocationObject = null;
		// json2 is parsed outside any try, so a reply without _links throws JSONException to the
		// caller.
		linksValues = new JSONObject(json2).getString("_links");
		objSubLocationObject = new JSONObject(linksValues);
		// Integer division: every camera count up to 500 produces a single page.
		int avg = (Integer.valueOf(objLocationListValues._cameraCount) - 1) / 500;

		if (avg > 0) {
			recordCount = recordCount + avg;
		}

		
		for (int m = 0; m < recordCount; m++) {
			// Once the thread is interrupted, the remaining pages are skipped and the cameras
			// gathered so far are returned.
			if (!Thread.currentThread().isInterrupted()) {
				// j is the start index of page m: 0, 500, 1000 and so on.
				int j = m * 500;
				Log.d("Meldavik Mobile Android", "location start " + j);
				String href_Source = objSubLocationObject
						.getString("/meldavik/rel/data_sources");


				String sourceJsonData = null;
				// Cache files live under a folder per system id and are named system id + location
				// name + page index + LILAC address; for system 3, location "Lobby", page 1 and no
				// LILAC, the name is "3Lobby1". A cached page is used only when the file exists
				// and isCache is false; isCache true always fetches and rewrites.
				if (StorageManager.isFileExist(
						String.valueOf(sysListValues._id),
						"Meldavik_system_location_id_"
								+ String.valueOf(sysListValues._id),
						String.valueOf(sysListValues._id)
								+ objLocationListValues._locationName + m
								+ ipOfIlac) == true && isCache == false) {

					sourceJsonData = StorageManager.fileReader(
							String.valueOf(sysListValues._id),
							"Meldavik_system_location_id_"
									+ String.valueOf(sysListValues._id),
							String.valueOf(sysListValues._id)
									+ objLocationListValues._locationName + m
									+ ipOfIlac);
					// An empty cached page is fetched again and rewritten.
					if (sourceJsonData.equals("") || sourceJsonData == null) {
						sourceJsonData = getLocationCameras4_7(
								objLocationListValues._security,
								objLocationListValues._ipAddress,
								objLocationListValues._port,
								objLocationListValues._userName,
								objLocationListValues._password,
								href_Source, j, 500);

						StorageManager.writeToSdcard(
								String.valueOf(sysListValues._id),
								"Meldavik_system_location_id_"
										+ String.valueOf(sysListValues._id),
								String.valueOf(sysListValues._id)
										+ objLocationListValues._locationName
										+ m + ipOfIlac, sourceJsonData);
					}
				} else {
					sourceJsonData = getLocationCameras4_7(
							objLocationListValues._security,
							objLocationListValues._ipAddress,
							objLocationListValues._port,
							objLocationListValues._userName,
							objLocationListValues._password, href_Source, j,
							500);

					StorageManager.writeToSdcard(
							String.valueOf(sysListValues._id),
							"Meldavik_system_location_id_"
									+ String.valueOf(sysListValues._id),
							String.valueOf(sysListValues._id)
									+ objLocationListValues._locationName + m
									+ ipOfIlac, sourceJsonData);

				}
				// SerenityAPIManager.jsonCheck runs on each page before it is parsed;
				// getLocationCameraValues4_7 then appends that page's cameras.
				SerenityAPIManager.jsonCheck(sourceJsonData);
				tempLocationArray.addAll(getLocationCameraValues4_7(sourceJsonData,
						objLocationListValues._port,
						objLocationListValues._security,
						objLocationListValues._userName,
						objLocationListValues._password, i,
						objLocationListValues._memberJson, sysUserName,sysPassword));
			}
		}
		Log.d("Meldavik Mobile Android", "temp array size " + tempLocationArray.size());
		return tempLocationArray;
	}

	/**
	 * Fetches one page of video data sources for a location href, sorted by name ascending, from
	 * start maxValue with the given count and the same embed parameter as getCameraDetails4_7.
	 * Parameters are joined with "&" on the assumption the href has a query; when the full URL
	 * contains no "?", it is rebuilt with "?". Example: "/locations/5/data_sources" gives
	 * "...data_sources?resource_type=DataSource&sort=name-asc&start=0&count=500&...". Returns the
	 * body, or null.
	 */
	public String getLocationCameras4_7(String security,String host, int port,
			String username, String password, String urlString, int maxValue,
			int count) {
		String cameraLocationArray = null;
		String cameraLocationDetailsUrl = security + "://" + host + ":"
				+ port + urlString + "&resource_type=DataSource&"
				+ "sort=name-asc&" + "start="
				+ maxValue + "&"
				+ "count="+count+"&" + "type=video&" 
				+ "embed=%7B%22%2Fpelco%2Frel%2Fdevice%22%3A%7B%7D%2C%20%22%2Fpelco%2Frel%2Fdata_storages%22%3A%7B%7D%7D&";
		
		if (!cameraLocationDetailsUrl.contains("?")) {
			cameraLocationDetailsUrl = security + "://" + host + ":"
					+ port + urlString + "?resource_type=DataSource&"
					+ "sort=name-asc&" + "start=" + maxValue + "&"
					+ "count="+count+"&" + "type=video&" + 
					"embed=%7B%22%2Fpelco%2Frel%2Fdevice%22%3A%7B%7D%2C%20%22%2Fpelco%2Frel%2Fdata_storages%22%3A%7B%7D%7D&";
		}
		
		JSONObject headers = new JSONObject();

		try {
			String user = Base64.encodeToString(username.getBytes(), 0)
					.replace("\n", "");
			String passwd = Base64.encodeToString(password.getBytes(), 0)
					.replace("\n", "");
			headers.put("X-Serenity-User", user);
			headers.put("X-Serenity-Password", passwd);
			headers.put("Accept", "application/vnd.meldavik.resource+json");
			cameraLocationArray = sendSerenityAPIGet(cameraLocationDetailsUrl,headers);
		} catch (JSONException e) {
		}
		return cameraLocationArray;

	}

	/**
	 * Parses one page of data sources into SubLocationCameraListValues with the given port,
	 * credentials and index i. Each item needs state, ip, _links, id, name, an integer number and
	 * recording. The whole loop shares one try, so the first bad item stops parsing and the items
	 * before it are returned. The stored JSON is the item as received, without VERSION_TAG.
	 */
	public ArrayList<ISublocation> getLocationCameraValues4_7(String json,
			int _port, String _security, String _userName, String _password,
			int i, String memberJson, String sysUserName, String sysPassword) {
		JSONObject mainObj = null;
		JSONArray JsonArray = null;
		String id = "", name = "", ip = "", state = "";
		int cameraNumber = 0;
		ArrayList<ISublocation> tmpItems = new ArrayList<ISublocation>();
		SubLocationCameraListValues objJsonValues = null;
		JSONObject obj;
		try {

			mainObj = new JSONObject(json);
			String sub = mainObj.getString("data_sources");
			JsonArray = new JSONArray(sub);

			for (int j = 0; j < JsonArray.length(); j++) {

				obj = new JSONObject(JsonArray.getString(j));
				state = obj.getString("state");
				ip = obj.getString("ip");
				// This call throws when _links is missing, which ends parsing at this item.
				obj.getString("_links");
				id = obj.getString("id");
				name = obj.getString("name");
				String model = "";
				if (obj.has("_embedded")) {
					JSONObject _embeddedObject = obj.getJSONObject("_embedded");
					JSONObject _device = _embeddedObject
							.getJSONObject("/meldavik/rel/device");
					if (_device.has("model"))
						model = _device.getString("model");
				}
				// Example: "12" gives 12, and a JSON number 12 works too since getString returns
				// its text; a missing or non-integer number ends parsing.
				cameraNumber = Integer.parseInt(obj.getString("number"));
				String recording = obj.getString("recording");
				JSONObject _link = obj.getJSONObject("_links");
				
				String snapshot="";
				if( _link.has("/meldavik/rel/snapshot"))
				{
					snapshot = _link.getString("/meldavik/rel/snapshot");
				}
				boolean ptz = getPTZ4_7(obj);
				objJsonValues = new SubLocationCameraListValues(name, ip, _port, "",
						_userName, _password, cameraNumber, obj.toString(),
						i, ptz, state, id, false, memberJson, sysUserName, sysPassword,
						"4.1",snapshot,"",recording,"","");
				objJsonValues.setModel(model);
				tmpItems.add(objJsonValues);
			}

		} catch (Exception e) {

		}
		return tmpItems;
	}

	/**
	 * Builds group camera items from either a resources reply, where only entries whose _type is
	 * DataSource count, or a data_sources reply. Each kept item needs state, ip, id, name,
	 * recording, _links and type; number defaults to -1. A failure prints a stack trace and ends
	 * parsing, returning the items gathered so far. A refresh broadcast is sent before returning
	 * in every case.
	 */
	public ArrayList<ICameraListUtility> getGroupsCameraValues4_7(
			String json2, int i, String _security, String _userName,
			String _password, int systemId, String sysUserName, String sysPass) {

		ArrayList<ICameraListUtility> mList = new ArrayList<ICameraListUtility>();

		String id = "", name = "", ip = "", state = "";
		JSONObject jsonobj = null;
		JSONObject temp = null;
		JSONArray jsonArray = null;
		GroupsCameraListValues objJsonValues = null;
		try {
			jsonobj = new JSONObject(json2);
			// Once parsed, only jsonobj is used; the text reference is dropped and a collection
			// requested.
			json2 = null;
			System.gc();
			if(jsonobj.has("resources")){
				String res = jsonobj.getString("resources");
				jsonArray = new JSONArray(res);

				for (int k = 0; k < jsonArray.length(); k++) {

					temp = new JSONObject(jsonArray.getString(k));
					
					// Other resource types are skipped; an entry without _type throws and ends
					// parsing.
					if(temp.getString("_type").equals("DataSource")){
						state = temp.getString("state");
						ip = temp.getString("ip");
						id = temp.getString("id");
						name = temp.getString("name");
						String model = "";
						if (temp.has("_embedded")) {
							JSONObject _embeddedObject = temp.getJSONObject("_embedded");
							JSONObject _device = _embeddedObject
									.getJSONObject("/meldavik/rel/device");
							if (_device.has("model"))
								model = _device.getString("model");
						}
						int number = -1;
						if (temp.has("number")) {
							number = temp.getInt("number");
						}
						String recording = temp.getString("recording");
						JSONObject _link = temp.getJSONObject("_links");
						String snapshot="";
						if( _link.has("/meldavik/rel/snapshot"))
						{
							snapshot = _link.getString("/meldavik/rel/snapshot");
						}
						String type = temp.getString("type");
						boolean ptz = getPTZ4_7(temp);
						// The stored JSON is a fresh copy of the entry tagged with VERSION_TAG.
						JSONObject tempObj = new JSONObject(jsonArray.getString(k));
						tempObj.put(VERSION_TAG, "4.1");
						objJsonValues = new GroupsCameraListValues(id, name, number, type, state, ip,
								tempObj.toString(), "4.1", ptz,  systemId, false,sysUserName,sysPass,
								snapshot,"",recording,"","");
						objJsonValues.setModel(model);
						mList.add(objJsonValues);
					}
					
				}
			}else{
				// A reply with neither resources nor data_sources throws here, leaving the list
				// empty.
				String sub = jsonobj.getString("data_sources");
			jsonArray = new JSONArray(sub);

			for (int k = 0; k < jsonArray.length(); k++) {

				temp = new JSONObject(jsonArray.getString(k));
				state = temp.getString("state");
				ip = temp.getString("ip");
				id = temp.getString("id");
				name = temp.getString("name");
				int number = -1;
				if (temp.has("number")) {
					number = temp.getInt("number");
				}
				String model = "";
				if (temp.has("_embedded")) {
					JSONObject _embeddedObject = temp.getJSONObject("_embedded");
					JSONObject _device = _embeddedObject
							.getJSONObject("/meldavik/rel/device");
					if (_device.has("model"))
						model = _device.getString("model");
				}
				String recording = temp.getString("recording");
				JSONObject _link = temp.getJSONObject("_links");
				String snapshot="";
				if( _link.has("/meldavik/rel/snapshot"))
				{
					snapshot = _link.getString("/meldavik/rel/snapshot");
				}
				String type = temp.getString("type");
				boolean ptz = getPTZ4_7(temp);
				JSONObject tempObj = new JSONObject(jsonArray.getString(k));
				tempObj.put(VERSION_TAG, "4.1");
				objJsonValues = new GroupsCameraListValues(id, name, number, type, state, ip,
						tempObj.toString(), "4.1", ptz,  systemId, false,sysUserName,sysPass,
						snapshot,"",recording,"","");
				objJsonValues.setModel(model);
				mList.add(objJsonValues);
				}
		}

		} catch (Exception e) {
			e.printStackTrace();
		}
		jsonArray = null;
		jsonobj = null;

		// sendBroadcast needs CameraScreen.CONTEXT to be set, and runs even when parsing failed.
		sendBroadcast();

		return mList;
	}

	/**
	 * Requests count=maxValue items from start 0 of an href that already carries a query, and
	 * returns collection_header's total_items as a string, or null when the reply is not valid
	 * JSON or lacks the header. No "?" check is made here.
	 */
	public String getSubLocationDetails4_7(String security,String host,int port,
			String username, String password, String urlString, int maxValue) {
		String cameraLocationDetailsUrl = security + "://" + host + ":"
				+ port + urlString + "&start=0&count="+maxValue+"";
		
		JSONObject headers = new JSONObject();
		String totalItems  = null;
		try {
			String user = Base64.encodeToString(username.getBytes(), 0)
					.replace("\n", "");
			String passwd = Base64.encodeToString(password.getBytes(), 0)
					.replace("\n", "");
			headers.put("X-Serenity-User", user);
			headers.put("X-Serenity-Password", passwd);
			headers.put("accept",
					"application/vnd.meldavik.datasources+json");
			headers.put("type", "application/vnd.meldavik.devices+json");
			String jsonString = sendSerenityAPIGet(cameraLocationDetailsUrl,
					headers);
			String collectionHeader = new JSONObject(jsonString).getString("collection_header");
			totalItems = new JSONObject(collectionHeader).getString("total_items");
		} catch (JSONException e) {
		}
		return totalItems;

	}
	/**
	 * Searches data sources by name and number, or by number alone when searchString starts with
	 * "#" and has more characters. Example: "#12" sends number likei '12', while "#" alone
	 * searches name,number likei '#'. Encoding failures propagate as UnsupportedEncodingException;
	 * request failures return null.
	 */
	public String searchSystemCameraIn4_7(String security,String host, int port,
			String username, String password, String urlString, int maxValue,
			int count, String searchString) throws UnsupportedEncodingException {

		String cameraDetailsUrl = null;
		String query;
		if(searchString.startsWith("#") && searchString.length() > 1)
		{
		 query = "number likei '"+searchString.substring(1)+"'";
		 cameraDetailsUrl = security + "://" + host + ":"
					+ port + urlString + "?q=" + URLEncoder.encode(query, "utf-8") + "&start=" + maxValue
					+ "&count="+count;
		}else
		{
		query = "name,number likei '"+searchString+"'";
		 cameraDetailsUrl = security + "://" + host + ":"
					+ port + urlString + "?q=" + URLEncoder.encode(query, "utf-8") + "&start=" + maxValue
					+ "&count="+count;
		}
		 // URLEncoder turns spaces into "+", and this swaps them for "%20": "front door" ends up
		 // as front%20door. A "+" typed by the user was already encoded as %2B, so it is not
		 // affected.
		 cameraDetailsUrl = cameraDetailsUrl.replace("+", "%20");
		JSONObject headers = new JSONObject();
		String jsonString = null;
		try {
			String user = Base64.encodeToString(username.getBytes(), 0)
					.replace("\n", "");
			String passwd = Base64.encodeToString(password.getBytes(), 0)
					.replace("\n", "");
			headers.put("X-Serenity-User", user);
			headers.put("X-Serenity-Password", passwd);
			headers.put("Accept", "application/vnd.meldavik.resource+json");
			jsonString = sendSerenityAPIGet(cameraDetailsUrl, headers);
		} catch (Exception e) {
			jsonString = null;
		}

		return jsonString;
	

	}
	/**
	 * Fetches a page starting at maxValue from an href that already carries a query; the page size
	 * in the URL is fixed at 500. Returns the body, or null.
	 */
	public String getSubLocationCameras4_7(String security,String host, int port,
			String username, String password, String urlString, int maxValue , int count) {
		String cameraLocationArray = null;

		String cameraLocationDetailsUrl = security + "://" + host + ":"
				+ port + urlString + "&start="+ maxValue+ "&count=500";
		
		JSONObject headers = new JSONObject();
		try {
			String user = Base64.encodeToString(username.getBytes(), 0)
					.replace("\n", "");
			String passwd = Base64.encodeToString(password.getBytes(), 0)
					.replace("\n", "");
			headers.put("X-Serenity-User", user);
			headers.put("X-Serenity-Password", passwd);
			headers.put("accept", "application/vnd.meldavik.resource+json");
			cameraLocationArray = sendSerenityAPIGet(cameraLocationDetailsUrl,
					headers);
		} catch (Exception e) {
		}
		return cameraLocationArray;

	}

	/**
	 * Returns the raw JSON text of the data source whose id equals idS, or "" when none matches or
	 * the reply cannot be parsed.
	 */
	public String getSystemCameraValues4_7(String json, String idS) {
		JSONObject mainObj = null;
		JSONArray JsonArray = null;

		try {
			mainObj = new JSONObject(json);
			json = null;
			System.gc();
			String sub = mainObj.getString("data_sources");
			JsonArray = new JSONArray(sub);

			for (int j = 0; j < JsonArray.length(); j++) {

				JSONObject obj = new JSONObject(JsonArray.getString(j));
				String id = obj.getString("id");
				if (id.equals(idS)) {
					return JsonArray.getString(j);
				}
			}

		} catch (Exception e) {

		}
		return "";
	}

	/**
	 * Array-form lookup for the tags href; elements are rebuilt from their text, so a non-object
	 * element throws and gives "".
	 */
	public String getGroupsHref4_7(String objectString) {
		try {
			JSONArray jsonArray = new JSONArray(objectString);
			if (jsonArray != null) {
				
				int count = jsonArray.length();

				for (int i = 0; i < count; i++) {
					JSONObject object = new JSONObject(jsonArray.get(i).toString());
					if (object.has("/meldavik/rel/tags"))
						return object.getString("/meldavik/rel/tags");
				}
			}
		} catch (Exception e) {
			return "";
		}
		return "";
	}
	

	/**
	 * Array-form lookup, as in getGroupsHref4_7, for the events href.
	 */
	public String getEventsHref4_7(String objectString) {
		try {
			JSONArray jsonArray = new JSONArray(objectString);
			if (jsonArray != null) {
				
				int count = jsonArray.length();

				for (int i = 0; i < count; i++) {
					JSONObject object = new JSONObject(jsonArray.get(i).toString());
					if (object.has("/meldavik/rel/events"))
						return object.getString("/meldavik/rel/events");
				}
			}
		} catch (Exception e) {
			return "";
		}
		return "";
	}
	
	/**
	 * Array-form lookup, as in getGroupsHref4_7, for the bookmarks href.
	 */
	public String getBookmarkHref4_7(String objectString) {
		try {
			JSONArray jsonArray = new JSONArray(objectString);
			if (jsonArray != null) {
				
				int count = jsonArray.length();

				for (int i = 0; i < count; i++) {
					JSONObject object = new JSONObject(jsonArray.get(i).toString());
					if (object.has("/meldavik/rel/bookmarks"))
						return object.getString("/meldavik/rel/bookmarks");
				}
			}
		} catch (Exception e) {
			return "";
		}
		return "";
	}

	/**
	 * Array-form lookup for the data sources href, the same key getDatasourceHref4_7 reads from a
	 * keyed _links object.
	 */
	public String getHrefIn4_7(String objectString) {
		try {
			JSONArray jsonArray = new JSONArray(objectString);
			if (jsonArray != null) {
				
				int count = jsonArray.length();

				for (int i = 0; i < count; i++) {
					JSONObject object = jsonArray.getJSONObject(i);
					if (object.has("/meldavik/rel/data_sources"))
						return object.getString("/meldavik/rel/data_sources");
				}
			}
		} catch (JSONException e) {
			return "";
		}
		return "";
	}

	/**
	 * Returns the data href from a snapshot reply's keyed _links, or null when missing or
	 * unparsable; callers must check for null, not "".
	 */
	public String getImageURL4_7(String snapjson) {
		try {
			JSONObject temp = new JSONObject(snapjson);
			String headerArray = temp.getString("_links");
			JSONObject header = new JSONObject(headerArray);

			if (header.has("/meldavik/rel/data")) {
				return header.getString("/meldavik/rel/data");
			}
		} catch (Exception e) {

		}
		return null;
	}
	/**
	 * Returns the edit href, or null; initiateFrameRequest4_7 and initiateFrameRequestPlayBack4_7
	 * append it to the scheme string to form their PATCH URL.
	 */
	public String getpatchURL4_7(String data){
		try{
			JSONObject temp = new JSONObject(data);
			String headerArray = temp.getString("_links");
			JSONObject header = new JSONObject(headerArray);
			
			if (header.has("edit")) {
				return header.getString("edit");
			}
		} catch (Exception e) {
			
		}
		return null;
	}
/**
 * Returns the refresh href from keyed _links, or null when missing or unparsable.
 */
public String getSessionRefreshURL4_7(String data){
	try{
		JSONObject temp = new JSONObject(data);
		String headerArray = temp.getString("_links");
		JSONObject header = new JSONObject(headerArray);
		
		if (header.has("/meldavik/rel/refresh")) {
			return header.getString("/meldavik/rel/refresh");
		}
	} catch (Exception e) {
		
	}
	return null;
}
	/**
	 * POSTs jsonObject to urlString as given, with no scheme or host added, and returns the
	 * response body, or null on any exception.
	 */
	public String initiateSilenceAcknowledge4_7(String urlString, String _userName,
			String _password, JSONObject jsonObject) {
		try {

			HttpClient client = _httpUtility.get_client();
			String encodedURL = urlString;
			HttpPost post = new HttpPost(encodedURL);
			String encodedUsername, encodedPassword, temp;

			temp = Base64.encodeToString(_userName.getBytes(), 0);

			encodedUsername = temp.replace("\n", "");

			temp = Base64.encodeToString(_password.getBytes(), 0);

			encodedPassword = temp.replace("\n", "");

			post.addHeader("X-Serenity-User",
					encodedUsername);
			post.addHeader("X-Serenity-Password",
					encodedPassword);
			post.addHeader(
					"Accept",
					"application/vnd.meldavik.resource+json");
			post.addHeader("Content-Type",
					"application/vnd.meldavik.resource+json");
			StringEntity input = new StringEntity(jsonObject.toString(),
					"UTF-8");

			post.setEntity(input);
			// execute HTTP post request
			HttpResponse responsePost = client.execute(post);

			InputStream inputStr = responsePost.getEntity()
					.getContent();

			String stringResponse = _httpUtility
					.convertStreamToStringLengthy(inputStr);

			return stringResponse;

		} catch (Exception e) {

		}

		return null;

	}

	/**
	 * POSTs a request with no body to urlString and returns the response body, or "" on failure.
	 */
	public String initiateFrameAdvance4_7(String urlString, String _userName,
			String _password) {

		try {
			HttpClient client = _httpUtility.get_client();
			String encodedURL = urlString;
			HttpPost post = new HttpPost(encodedURL);
			String encodedUsername, encodedPassword, temp;

			temp = Base64.encodeToString(_userName.getBytes(), 0);

			encodedUsername = temp.replace("\n", "");

			temp = Base64.encodeToString(_password.getBytes(), 0);

			encodedPassword = temp.replace("\n", "");

			post.addHeader("X-Serenity-User",
					encodedUsername);
			post.addHeader("X-Serenity-Password",
					encodedPassword);
			post.addHeader("Accept", "*/*");
			post.addHeader("Content-Type", "*/*");
			// execute HTTP post request
			HttpResponse responsePost = client.execute(post);

			InputStream inputStr = responsePost.getEntity()
					.getContent();
			String responseCode = _httpUtility
					.convertStreamToStringLengthy(inputStr);

			return responseCode;

		} catch (Exception e) {

		}

		return "";
	}
	/**
	 * Same bodiless POST as initiateFrameAdvance4_7, aimed at a preset or pattern trigger href;
	 * returns the body, or "" on failure.
	 */
	public String initiatePresetPattern4_7(String urlString, String _userName,
			String _password) {

		try {
			HttpClient client = _httpUtility.get_client();
			String encodedURL = urlString;
			HttpPost post = new HttpPost(encodedURL);
			String encodedUsername, encodedPassword, temp;

			temp = Base64.encodeToString(_userName.getBytes(), 0);

			encodedUsername = temp.replace("\n", "");

			temp = Base64.encodeToString(_password.getBytes(), 0);

			encodedPassword = temp.replace("\n", "");

			post.addHeader("X-Serenity-User",
					encodedUsername);
			post.addHeader("X-Serenity-Password",
					encodedPassword);
			post.addHeader("Accept", "*/*");
			post.addHeader("Content-Type", "*/*");
			// execute HTTP post request
			HttpResponse responsePost = client.execute(post);

			InputStream inputStr = responsePost.getEntity()
					.getContent();
			String responseCode = _httpUtility
					.convertStreamToStringLengthy(inputStr);

			return responseCode;

		} catch (Exception e) {

		}

		return "";
	}

	/**
	 * urlString holds a session JSON, not a URL: its id is read and its edit href, prefixed with
	 * security, becomes the PATCH target. The body always sets speed and adds time when not null;
	 * example: speed 2 and time null send {"speed":2}. Returns the session id for any reply except
	 * 404, "-1" for 404, and "" when parsing or the request fails.
	 */
	public String initiateFrameRequestPlayBack4_7(String security,
			String urlString, String _userName, String _password, String time,
			int speed) {
		String sessionId = "";
		try {

			HttpClient client = _httpUtility.get_client();

			JSONObject objSession = new JSONObject(urlString);

			sessionId = objSession.getString("id");
			String mainURL = security + getpatchURL4_7(urlString);
			HttpPatch post = new HttpPatch(
					mainURL);
			String encodedUsername, encodedPassword, temp;

			temp = Base64.encodeToString(_userName.getBytes(), 0);

			encodedUsername = temp.replace("\n", "");

			temp = Base64.encodeToString(_password.getBytes(), 0);

			encodedPassword = temp.replace("\n", "");

			post.addHeader("X-Serenity-User",
					encodedUsername);
			post.addHeader("X-Serenity-Password",
					encodedPassword);
			post.addHeader("Accept", "*/*");
			post.addHeader("Content-Type",
					"application/vnd.meldavik.patch+json");
			JSONObject params = new JSONObject();
			params.put("speed", speed);
			if (time != null) {
				params.put("time", time);
			}

			StringEntity input = new StringEntity(params.toString(), "UTF-8");

			post.setEntity(input);

			HttpResponse responsePost = client.execute(post);
			// Logged at error level on every reply, with the status line, time and speed.
			Log.e("initiateFrameRequest", "Playback setTime code:"
					+ responsePost.getStatusLine().toString() + " " + time
					+ " " + speed);
			int responseStatusCode = responsePost.getStatusLine()
					.getStatusCode();

			if(responseStatusCode == 404) {
				sessionId = "-1";
				return sessionId;
			}
			return sessionId;
		} catch (Exception e) {

		}

		return "";
	}

	/**
	 * Takes the same session JSON as initiateFrameRequestPlayBack4_7 but always sends speed as the
	 * string "1" and ignores the reply status; returns the session id, or "" on failure.
	 */
	public String initiateFrameRequest4_7(String security, String urlString,
			String _userName, String _password) {
		String sessionId = "";
		try {

			HttpClient client = _httpUtility.get_client();

			JSONObject objSession = new JSONObject(urlString);

			sessionId = objSession.getString("id");
			String mainURL = security + getpatchURL4_7(urlString);
			HttpPatch post = new HttpPatch(
					mainURL);
			String encodedUsername, encodedPassword, temp;

			temp = Base64.encodeToString(_userName.getBytes(), 0);

			encodedUsername = temp.replace("\n", "");

			temp = Base64.encodeToString(_password.getBytes(), 0);

			encodedPassword = temp.replace("\n", "");

			post.addHeader("X-Serenity-User",
					encodedUsername);
			post.addHeader("X-Serenity-Password",
					encodedPassword);
			post.addHeader("Accept", "*/*");
			post.addHeader("Content-Type",
					"application/vnd.meldavik.patch+json");
			JSONObject params = new JSONObject();
			params.put("speed", "1");

			StringEntity input = new StringEntity(params.toString(), "UTF-8");

			post.setEntity(input);

			client.execute(post);

			return sessionId;
		} catch (Exception e) {

		}

		return "";
	}

	/**
	 * GETs urlString and returns its body, or "" on failure; a Content-Type header is sent along
	 * with the GET.
	 */
	public String sendStartSessionRequestRefresh4_7(String urlString,
			String _userName, String _password) {
		String responseCode = "";
		try {

			String encodedUsername, encodedPassword, temp;

			temp = Base64.encodeToString(_userName.getBytes(), 0);

			encodedUsername = temp.replace("\n", "");

			temp = Base64.encodeToString(_password.getBytes(), 0);

			encodedPassword = temp.replace("\n", "");

			HttpClient client = _httpUtility.get_client();

			HttpGet postRequest = new HttpGet(urlString);

			postRequest.addHeader("X-Serenity-User",
					encodedUsername);
			postRequest.addHeader("X-Serenity-Password",
					encodedPassword);
			postRequest.addHeader("Accept", "*/*");
			postRequest.addHeader("Content-Type",
					"application/vnd.meldavik.resource+json");

			HttpResponse setStreamTimeResponse = client
					.execute(postRequest);
			InputStream in = setStreamTimeResponse.getEntity().getContent();

			responseCode = _httpUtility.convertStreamToStringLengthy(in);

			return responseCode;

		} catch (Exception e) {

		}

		return responseCode;
	}

	/**
	 * POSTs a stream request with client_wan as the string "true", client_preference "quality" and
	 * client_bandwidth 512, and returns the response body, or null on any failure.
	 */
	public String sendStartSessionRequest4_7(String urlString,
			String _userName, String _password) {

		try {
			String responseCode;
			HttpClient client = _httpUtility.get_client();

			String encodedUsername, encodedPassword, temp;

			temp = Base64.encodeToString(_userName.getBytes(), 0);

			encodedUsername = temp.replace("\n", "");

			temp = Base64.encodeToString(_password.getBytes(), 0);

			encodedPassword = temp.replace("\n", "");

			HttpPost postRequest = new HttpPost(urlString);
			postRequest.addHeader("X-Serenity-User",
					encodedUsername);
			postRequest.addHeader("X-Serenity-Password",
					encodedPassword);
			postRequest.addHeader("Accept", "*/*");
			postRequest.addHeader("Content-Type",
					"application/vnd.meldavik.resource+json");

			JSONObject params = new JSONObject();
			params.put("_type", "DataSource.StreamRequest");
			params.put("client_wan", "true");
			params.put("client_preference", "quality");
			params.put("client_bandwidth", 512);

			StringEntity input = new StringEntity(params.toString(), "UTF-8");

			postRequest.setEntity(input);

			HttpResponse setStreamTimeResponse = client
					.execute(postRequest);
			InputStream in = setStreamTimeResponse.getEntity().getContent();

			responseCode = _httpUtility.convertStreamToStringLengthy(in);

			return responseCode;

		} catch (Exception e) {

		}
		return null;
	}

	/**
	 * GETs a stream interface list and returns the start-session href of the first interface whose
	 * protocol is exactly "mjpeg-pull". A body containing "Unauthenticated" returns that word
	 * instead. "" is returned when the matching interface has no such link, when none matches, or
	 * on failure.
	 */
	public String sendStreamInterfaceRequest4_7(String urlString,
			String _userName, String _password) {
		try {

			String encodedUsername, encodedPassword, temp;

			temp = Base64.encodeToString(_userName.getBytes(), 0);

			encodedUsername = temp.replace("\n", "");

			temp = Base64.encodeToString(_password.getBytes(), 0);

			encodedPassword = temp.replace("\n", "");

			HttpClient client = _httpUtility.get_client();

			HttpGet postRequest = new HttpGet(urlString);

			postRequest.addHeader("X-Serenity-User",
					encodedUsername);
			postRequest.addHeader("X-Serenity-Password",
					encodedPassword);
			postRequest.addHeader("Accept",
					"application/vnd.meldavik.resource+json");

			HttpResponse setStreamTimeResponse = client
					.execute(postRequest);
			InputStream in = setStreamTimeResponse.getEntity().getContent();

			String response = _httpUtility.convertStreamToStringLengthy(in);

			if(response.contains("Unauthenticated")){
				return "Unauthenticated";
			}

			JSONObject streamdataJsonObject = new JSONObject(response);

			String interfaceArray = streamdataJsonObject.getString("stream_interfaces");

			JSONArray JsonArray = new JSONArray(interfaceArray);

			for(int i=0;i<JsonArray.length();i++){
				JSONObject obj = new JSONObject(JsonArray.get(i).toString());
				String protocol = obj.getString("protocol");
				// The search stops at the first mjpeg-pull interface even when it has no
				// start-session link.
				if(protocol.equals("mjpeg-pull")){
					String links = obj.getString("_links");
					JSONObject _linkObject = new JSONObject(links);
					if(_linkObject.has("/meldavik/rel/start_session"))
					return _linkObject.getString("/meldavik/rel/start_session");
					else
						return "";
				}
			}

		} catch (Exception e) {

		}

		return "";
	}

	/**
	 * Returns the stream interfaces href from keyed _links, or "" when any step fails.
	 */
	public String getStreamInterfaceURL4_7(String response) {
		try {
			JSONObject obj = new JSONObject(response);
			String linkarray = obj.getString("_links");
			JSONObject link = new JSONObject(linkarray);
			return link.getString("/meldavik/rel/stream_interfaces");
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * Returns the snapshot href from keyed _links, or "" when any step fails.
	 */
	public String getSnapShotURL4_7(String objectString) {
		try {
			JSONObject mainObj = new JSONObject(objectString);
			String link = mainObj.getString("_links");
			JSONObject links = new JSONObject(link);
			return links.getString("/meldavik/rel/snapshot");
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * Parses data sources into SubLocationCameraListValues with port 0 and empty strings in the
	 * credential slots, passing security, user and password in later arguments instead. The loop
	 * shares one try, so the first item missing id, ip, name, number, recording, _links or state
	 * stops parsing and earlier items are kept. Stored JSON is tagged with VERSION_TAG, and a
	 * refresh broadcast is sent in every case.
	 */
	public ArrayList<ISublocation> getSubLocationCameraValues4_7(String json,
			int i,String _security, String _userName, String _password) {
		JSONObject mainObj = null;
		JSONArray JsonArray = null;

		String id = "", name = "", ip = "", state = "";
		int cameraNumber = 0;
		ArrayList<ISublocation> tmpItems = new ArrayList<ISublocation>();
		SubLocationCameraListValues objJsonValues = null;
		JSONObject obj;
		try {

			mainObj = new JSONObject(json);
			String sub = mainObj.getString("data_sources");
			JsonArray = new JSONArray(sub);

			for (int j = 0; j < JsonArray.length(); j++) {

				obj = new JSONObject(JsonArray.getString(j));

				id = obj.getString("id");
				ip = obj.getString("ip");

				name = obj.getString("name");
				String model = "";
				if (obj.has("_embedded")) {
					JSONObject _embeddedObject = obj.getJSONObject("_embedded");
					JSONObject _device = _embeddedObject
							.getJSONObject("/meldavik/rel/device");
					if (_device.has("model"))
						model = _device.getString("model");
				}
				cameraNumber = Integer.parseInt(obj.getString("number"));
				String recording = obj.getString("recording");
				JSONObject _link = obj.getJSONObject("_links");
				String snapshot="";
				if( _link.has("/meldavik/rel/snapshot"))
				{
					snapshot = _link.getString("/meldavik/rel/snapshot");
				}
				state = obj.getString("state");
				boolean ptz = getPTZ4_7(obj);
				
				JSONObject tempObj = new JSONObject(JsonArray.getString(j));
				tempObj.put(VERSION_TAG, "4.1");
				objJsonValues = new SubLocationCameraListValues(name, ip, 0, "",
						"", "", cameraNumber, tempObj.toString(),
						 i,  ptz, state, id, false,_security,_userName,_password,
						"4.1",snapshot,"",recording,"","");
				objJsonValues.setModel(model);
				tmpItems.add(objJsonValues);
			}
			obj = null;
			JsonArray = null;
		} catch (Exception e) {

		}
		sendBroadcast();
		return tmpItems;
	}

	/**
	 * Returns the location's total_items as a string. A count request is sent with start=0 and
	 * count=maxValue. The result is "0" when the request or the parse fails.
	 */
	public String getLocationDetails4_7(String _security,String _host, int _port, String _userName,
			String _password, String urlString, int maxValue) {

		// A counting request with start=0 and count=maxValue; parseGroups4_7 and parseLocation4_7
		// pass 0 and only read total_items.
		String cameraLocationsCountUrl = _security + "://" + _host + ":"
				+ _port + urlString  + "&resource_type=DataSource&"+ "start=0&" + "count="+maxValue+"";
		
		// Example: "/groups/1/resources" has no "?", so the URL becomes
		// ".../resources?resource_type=DataSource&start=0&count=0".
		if (!cameraLocationsCountUrl.contains("?")) {
			cameraLocationsCountUrl = _security + "://" + _host + ":"
					+ _port + urlString + "?resource_type=DataSource&" + "start=0&" + "count="+maxValue+"";
		}
		JSONObject headers = new JSONObject();
		String totalItems = "0";
		try {
			String user = Base64.encodeToString(_userName.getBytes(), 0)
					.replace("\n", "");
			String passwd = Base64.encodeToString(_password.getBytes(), 0)
					.replace("\n", "");
			headers.put("X-Serenity-User", user);
			headers.put("X-Serenity-Password", passwd);
			headers.put("Accept", "application/vnd.meldavik.resource+json");
			String jsonString = sendSerenityAPIGet(cameraLocationsCountUrl,
					headers);
			// A null reply keeps "0"; a reply without collection_header or total_items also ends
			// at "0" through the catch.
			if (jsonString == null)
				return totalItems;

			String collectionHeader = new JSONObject(jsonString).getString("collection_header");
			totalItems = new JSONObject(collectionHeader).getString("total_items");

		} catch (JSONException e) {
		}
		return totalItems;
	}

	/**
	 * Returns the resources href of a group object; a group without a name, or without the link,
	 * gives "".
	 */
	public String getGroupsHrefValue4_7(String json) {
		try {
			JSONObject temp = new JSONObject(json);
			temp.getString("name");
			String links = temp.getString("_links");
			JSONObject link = new JSONObject(links);
			if (link.has("/meldavik/rel/resources")) {
				return link.getString("/meldavik/rel/resources");
			}
		} catch (Exception e) {

		}
		return "";
	}

	/**
	 * true when the tags array is non-empty and its first tag has a name; only json is read.
	 */
	public boolean isGroupsAvailable4_7(String json, String _security,
			String _userName, int port, String _password, String _ipAddress) {
		try {
			JSONArray jsonArray = null;
			JSONObject jsonobj = null;
			JSONObject temp = null;
			jsonobj = new JSONObject(json);
			String sub = jsonobj.getString("tags");
			jsonArray = new JSONArray(sub);
			if (jsonArray.length() > 0) {
				temp = new JSONObject(jsonArray.get(0).toString());
				temp.getString("name");
				return true;
			}
		} catch (Exception e) {

		}
		return false;
	}

	/**
	 * Builds a GroupsListValues for each tag with a resources link, carrying the tag JSON and a
	 * camera count string. Counts come from the per-system groups cache, named by tag name plus
	 * LILAC address, unless the file is missing or isCache is true. Tags without a resources link
	 * are skipped; a tag without name or _links makes the whole result null.
	 */
	public ArrayList<GroupsListValues> parseGroups4_7(String json,
			String _security, String _ipAddress, int port, String _userName,
			String _password , int systemId, String systemName, boolean isCache) {
		String ipOfIlac = "";
		if (PreferenceManager.SYSTEM_TYPE.equals("LILAC")) {
			LilacSystemListValues _objSystemListValues = (LilacSystemListValues) CameraScreen.LIST_ITEM_LILAC_SYSTEM
					.get(CameraScreen.SELECTED_LILAC_SYSTEM_LOCATION - 1);
			ipOfIlac = _objSystemListValues._ipAddress;
		}
		try {
			ArrayList<GroupsListValues> mGroupsList = new ArrayList<GroupsListValues>();

			JSONArray jsonArray = null;
			JSONObject jsonobj = null;
			JSONObject temp = null;
			jsonobj = new JSONObject(json);
			String sub = jsonobj.getString("tags");
			jsonArray = new JSONArray(sub);

			for (int i = 0; i < jsonArray.length(); i++) {
				temp = new JSONObject(jsonArray.getString(i));
				String name = temp.getString("name");
				GroupsListValues tmpItems;
				String _linksString = temp.getString("_links");
				JSONObject _linkObject = new JSONObject(_linksString);
				if (_linkObject.has("/meldavik/rel/resources")) {
					String hrefString = _linkObject.getString("/meldavik/rel/resources");
					// "0" is the count kept, and written to the cache, whenever no request is
					// made.
					String sourceJsonData = "0";
					if (StorageManager.isFileExist(String.valueOf(systemId),
							"Meldavik_system_groups_id_" + String.valueOf(systemId), name
									+ ipOfIlac) == true && isCache == false) {

						sourceJsonData = StorageManager.fileReader(
								String.valueOf(systemId),
								"Meldavik_system_groups_id_" + String.valueOf(systemId),
								name + ipOfIlac);
						// An empty cached count is refetched, within the index limit below, and
						// rewritten.
						if (sourceJsonData.equals("")
								|| sourceJsonData == null) {
							// Only tags at index 0 to 100 get a count request; from index 101 on,
							// a missing or empty cache entry is written as "0". Example: a new tag
							// at index 150 gets "0".
							if (i <= 100) {
								sourceJsonData = getLocationDetails4_7(
										_security, _ipAddress, port,
										_userName, _password, hrefString, 0);
							}

							StorageManager.writeToSdcard(
									String.valueOf(systemId),
									"Meldavik_system_groups_id_" + String.valueOf(systemId),
									name + ipOfIlac, sourceJsonData);
						}
					} else {
						if (i <= 100) {
							sourceJsonData = getLocationDetails4_7(_security,
									_ipAddress, port, _userName, _password,
									hrefString, 0);
						}
						StorageManager.writeToSdcard(
								String.valueOf(systemId),
								"Meldavik_system_groups_id_" + String.valueOf(systemId),
								name + ipOfIlac, sourceJsonData);
					}
					
						tmpItems = new GroupsListValues(name,_ipAddress, port, 
								_security, _userName, _password, sourceJsonData,temp.toString(),
								"4.1", systemId,systemName);

					
					mGroupsList.add(tmpItems);
				}
			}
			return mGroupsList;
		} catch (Exception e) {

		}
		return null;
	}
	/**
	 * GETs the first 500 tags; when total_items exceeds 500, the rest is fetched in pages of 500
	 * and merged into the first reply's tags array, which is then re-serialized. A first reply
	 * without collection_header or tags is returned unchanged, a failing later page is skipped,
	 * and no reply at all gives null.
	 */
	public String getGroups4_7(String _security,String _host,int port, String _userName, String _password,
			String urlString) {
		String cameraLocationArray = null;

		String groupsUrl = _security + "://" + _host + ":"
				+ port + urlString + "?start=0&count=500";
		JSONObject headers = new JSONObject();
		try {
			String user = Base64.encodeToString(_userName.getBytes(), 0)
					.replace("\n", "");
			String passwd = Base64.encodeToString(_password.getBytes(), 0)
					.replace("\n", "");
			headers.put("X-Serenity-User", user);
			headers.put("X-Serenity-Password", passwd);
			headers.put("Accept", "application/vnd.meldavik.resource+json");
			cameraLocationArray = sendSerenityAPIGet(groupsUrl, headers);
			
			try {
				JSONObject toUpdateTags = new JSONObject(cameraLocationArray);
				JSONObject collectionHeader = toUpdateTags.getJSONObject("collection_header");
				JSONArray tagsArray = toUpdateTags.getJSONArray("tags");
				int count = collectionHeader.getInt("total_items");
				// Fetch the remaining pages of tags and merge them into the first page
				if(count > 500){
					// Integer division plus one: total 1200 gives 1200/500 + 1 = 3, and the loop
					// starts at 1 because page 0 is already in hand, so extra requests go to
					// starts 500 and 1000.
					int deviceListCount=count/500+1;
					for(int i=1;i<deviceListCount;i++){
						int next_start=i*500;
						String groupsMoreUrl = _security + "://" + _host + ":"
								+ port + urlString + "?start="+next_start+"&count=500";
						
						try{
							String referenceArray = sendSerenityAPIGet(groupsMoreUrl, headers);
							tagsArray = concatArray(tagsArray,
									new JSONObject(referenceArray).getJSONArray("tags"));
						}catch (Exception e) {
						}
					}
					toUpdateTags.put("tags", tagsArray);
					cameraLocationArray = toUpdateTags.toString();
				}
			} catch (Exception e) {
			}
		} catch (JSONException e) {
		}
		return cameraLocationArray;
	}

	/**
	 * Returns a new array with first's elements then second's, order kept; neither input is
	 * changed.
	 */
	private JSONArray concatArray(JSONArray first, JSONArray second) throws JSONException {
		JSONArray result = new JSONArray();
		for (int i = 0; i < first.length(); i++) {
			result.put(first.get(i));
		}
		for (int i = 0; i < second.length(); i++) {
			result.put(second.get(i));
		}
		return result;
	}

	/**
	 * Finds each entry in groups, or in listOfLocations' children when that is given, whose name
	 * equals groupName, and walks its children. In locations mode each child becomes a
	 * LocationListValues stored into CameraScreen.LIST_ITEMS_LOCATIONS and the returned list stays
	 * empty; in sub-locations mode each becomes a SubLocationListValues in the returned list; in
	 * any other mode nothing is built. Every child needs name, id, _type and a data sources link;
	 * a JSON error returns the items built so far and leaves the static list untouched.
	 */
	public ArrayList<ISublocation> parseLocation4_7(String json,
			String _security, String _ipAddress, int port, String _userName,
			String _password, String groupName, String listOfLocations, int systemId, String systemName, boolean isCache) {

		JSONObject mainObj = null;

		ArrayList<ISublocation> tmpItems = new ArrayList<ISublocation>();

		ArrayList<ICameraListUtility> _LocationList = new ArrayList<ICameraListUtility>();

		String ipOfIlac ="";
		if (PreferenceManager.SYSTEM_TYPE.equals("LILAC")) {
			LilacSystemListValues _objSystemListValues = (LilacSystemListValues) CameraScreen.LIST_ITEM_LILAC_SYSTEM
					.get(CameraScreen.SELECTED_LILAC_SYSTEM_LOCATION - 1);
			ipOfIlac = _objSystemListValues._ipAddress;
		}
		try {

			mainObj = new JSONObject(json);
			String locationJSONArraystring;
			if (listOfLocations.equals("")) {
				locationJSONArraystring = mainObj.getString("groups");
			} else {
				JSONObject listOfLocationsObject = new JSONObject(
						listOfLocations);
				locationJSONArraystring = listOfLocationsObject
						.getString("children");
			}
			JSONArray LocationJSONArray = new JSONArray(
					locationJSONArraystring);

			for (int i = 0; i < LocationJSONArray.length(); i++) {
				JSONObject temp = new JSONObject(LocationJSONArray.get(i)
						.toString());

				// Every entry with a matching name is processed, not only the first.
				if (temp.getString("name").equals(groupName)) {

					String listOfJSONLocationArray = temp.getString("children");
					JSONArray JsonListLocations = new JSONArray(
							listOfJSONLocationArray);

					for (int j = 0; j < JsonListLocations.length(); j++) {
						JSONObject jsonObject = new JSONObject(
								JsonListLocations.getString(j).toString());

						String mLocationName = jsonObject.getString("name");
						jsonObject.getString("id");
						jsonObject.getString("_type");
						String objLinks = jsonObject.getString("_links");
						JSONObject JSONObjectLocation = new JSONObject(
								objLinks);
						String href_Source = JSONObjectLocation
								.getString("/meldavik/rel/data_sources");
						if (PreferenceManager.CURRENT_LIST
								.equals("SYSTEM_CAMERA_LOCATIONS")) {

							String sourceJsonData = null;
							// A cached count is reused only when the file exists, isCache is false
							// and the value is neither empty nor "0"; otherwise a fresh count is
							// fetched and written back. Example: a cached "0" is refetched.
							if (StorageManager.isFileExist(
									String.valueOf(systemId),
									"Meldavik_system_location_id_"
											+ String.valueOf(systemId),
									mLocationName + ipOfIlac) == true
									&& isCache == false) {

								sourceJsonData = StorageManager.fileReader(
										String.valueOf(systemId),
										"Meldavik_system_location_id_"
												+ String.valueOf(systemId),
										mLocationName + ipOfIlac);
								if (sourceJsonData.equals("")
										|| sourceJsonData == null
										|| sourceJsonData.equals("0")) {
									sourceJsonData = getLocationDetails4_7(
											_security, _ipAddress, port,
											_userName, _password,
											href_Source, 0);
									StorageManager.writeToSdcard(
											String.valueOf(systemId),
											"Meldavik_system_location_id_"
													+ String.valueOf(systemId),
											mLocationName + ipOfIlac, sourceJsonData);

								}
							} else {
								sourceJsonData = getLocationDetails4_7(
										_security, _ipAddress, port,
										_userName, _password, href_Source, 0);
								StorageManager.writeToSdcard(
										String.valueOf(systemId),
										"Meldavik_system_location_id_"
												+ String.valueOf(systemId),
										mLocationName + ipOfIlac, sourceJsonData);

							}
							LocationListValues locationItem = new LocationListValues(
									mLocationName, true,
									"CONNECTING", _ipAddress,
									port, _security, _userName, _password,
									sourceJsonData, jsonObject.toString(),json,temp.toString(),"4.1",
									systemId, systemName);
							
								_LocationList.add(locationItem);
							

						} else if (PreferenceManager.CURRENT_LIST
								.equals("SYSTEM_CAMERA_SUB_LOCATIONS")) {

							// Same cache rule as the locations branch, under the same file names.
							String sourceJsonData = null;
							if (StorageManager.isFileExist(
									String.valueOf(systemId),
									"Meldavik_system_location_id_"
											+ String.valueOf(systemId),
									mLocationName + ipOfIlac) == true
									&& isCache == false) {

								sourceJsonData = StorageManager.fileReader(
										String.valueOf(systemId),
										"Meldavik_system_location_id_"
												+ String.valueOf(systemId),
										mLocationName + ipOfIlac);
								if (sourceJsonData.equals("")
										|| sourceJsonData == null
										|| sourceJsonData.equals("0")) {
									sourceJsonData = getLocationDetails4_7(
											_security, _ipAddress, port,
											_userName, _password,
											href_Source, 0);
									StorageManager.writeToSdcard(
											String.valueOf(systemId),
											"Meldavik_system_location_id_"
													+ String.valueOf(systemId),
											mLocationName + ipOfIlac, sourceJsonData);

								}
							} else {
								sourceJsonData = getLocationDetails4_7(
										_security, _ipAddress, port,
										_userName, _password, href_Source, 0);
								StorageManager.writeToSdcard(
										String.valueOf(systemId),
										"Meldavik_system_location_id_"
												+ String.valueOf(systemId),
										mLocationName + ipOfIlac, sourceJsonData);

							}

							// Sub-location items also receive the data sources href alongside the
							// count.
							ISublocation sLocationsListValues = new SubLocationListValues(
									mLocationName, 
									"CONNECTING", _ipAddress,
									port, _security, _userName, _password,
									sourceJsonData,jsonObject.toString(),href_Source,json,temp.toString(),"4.1",systemId,systemName);

							tmpItems.add(sLocationsListValues);
						}
					}
				}
			}
			if (PreferenceManager.CURRENT_LIST
					.equals("SYSTEM_CAMERA_LOCATIONS")) {
				CameraScreen.LIST_ITEMS_LOCATIONS = new ArrayList<ICameraListUtility>();
				CameraScreen.LIST_ITEMS_LOCATIONS = _LocationList;
			}
		} catch (JSONException e) {

		}
		return tmpItems;
	}

	/**
	 * Returns true when some entry named groupName has at least one child; only json, groupName
	 * and listOfLocations are read.
	 */
	public boolean isLocationAvalilable4_7(String json, String _security,
			String _ipAddress, int port, String _userName, String _password,
			String groupName, String listOfLocations, int systemId, String systemName, boolean isCache) {
		boolean isFound=false;
		try {
			// The static sub-location list is emptied on every call, before any parsing.
			CameraScreen.LIST_ITEMS_SUB_LOCATIONS = new ArrayList<ISublocation>();

			JSONObject mainObj = null;
			mainObj = new JSONObject(json);
			String locationJSONArraystring;
			if (listOfLocations.equals("")) {
				locationJSONArraystring = mainObj.getString("groups");
			} else {
				JSONObject listOfLocationsObject = new JSONObject(
						listOfLocations);
				locationJSONArraystring = listOfLocationsObject
						.getString("children");
			}
			JSONArray LocationJSONArray = new JSONArray(
					locationJSONArraystring);
			for (int i = 0; i < LocationJSONArray.length(); i++) {
				JSONObject temp = new JSONObject(LocationJSONArray.get(i)
						.toString());

				if (temp.getString("name").equals(groupName)) {

					String listOfJSONLocationArray = temp.getString("children");
					JSONArray JsonListLocations = new JSONArray(
							listOfJSONLocationArray);
					// Any child at all sets the flag, the same as checking for a non-empty
					// children array.
					for (int j = 0; j < JsonListLocations.length(); j++) {
						isFound = true;
					}

				}
			}
		} catch (JSONException e) {

		}

		return isFound;
	}

	/**
	 * GETs the locations href and returns the raw body, or null when the request fails.
	 */
	public String getLocations4_7(String _security,String _host, int _port, String _userName, String _password,
			String urlString) {
		String cameraLocationArray = null;

		String cameraLocationsUrl = _security + "://" + _host + ":"
				+ _port + urlString;

		JSONObject headers = new JSONObject();
		try {
			String user = Base64.encodeToString(_userName.getBytes(), 0)
					.replace("\n", "");
			String passwd = Base64.encodeToString(_password.getBytes(), 0)
					.replace("\n", "");
			headers.put("X-Serenity-User", user);
			headers.put("X-Serenity-Password", passwd);
			headers.put("Accept", "application/vnd.meldavik.resource+json");
			
			cameraLocationArray = sendSerenityAPIGet(cameraLocationsUrl,
					headers);
		} catch (JSONException e) {
		}
		return cameraLocationArray;
	}

	/**
	 * GETs the events href and returns the body, or null; when a body arrives, the elapsed whole
	 * seconds are logged.
	 */
	public String getEvents4_7(String _security,String _host, int _port, String _userName,
			String _password, String urlString) {
		String events = null;
		String url = _security + "://" + _host + ":" + _port + urlString;
		Log.i("Events", "Events url: "+url);
		JSONObject headers = new JSONObject();
		try {
			String user = Base64.encodeToString(_userName.getBytes(), 0)
					.replace("\n", "");
			String passwd = Base64.encodeToString(_password.getBytes(), 0)
					.replace("\n", "");
			headers.put("X-Serenity-User", user);
			headers.put("X-Serenity-Password", passwd);
			headers.put("Accept", "application/vnd.meldavik.resource+json");
			
			long endTime=0;
			long startTime = System.currentTimeMillis();
			 events = sendSerenityAPIGet(url, headers);
			if (events != null) {
				endTime =  System.currentTimeMillis();
				// The millisecond difference is cast to int before dividing, so 2500 ms logs 2 and
				// 999 ms logs 0.
				int seconds = (int) (endTime - startTime) / 1000;
				Log.i("Performance", "Delay for fetching bookmark:" + seconds);
			}
		} catch (JSONException e) {

		}
		
		return events;
	}
	/**
	 * GETs a preset or pattern list href and returns the raw body, or null when the request fails.
	 */
	public String getPresetPattern4_7(String _security,String _host, int _port, String _userName,
			String _password, String urlString) {
		String url = _security + "://" + _host + ":" + _port + urlString;
		JSONObject headers = new JSONObject();
		String presetPattern = null;
		try {
			String user = Base64.encodeToString(_userName.getBytes(), 0)
					.replace("\n", "");
			String passwd = Base64.encodeToString(_password.getBytes(), 0)
					.replace("\n", "");
			headers.put("X-Serenity-User", user);
			headers.put("X-Serenity-Password", passwd);
			headers.put("Accept", "application/vnd.meldavik.resource+json");
			 presetPattern = sendSerenityAPIGet(url, headers);
		} catch (JSONException e) {

		}
		
		return presetPattern;
	}
	/**
	 * Broadcasts the camera-change action with a full-screen refresh extra through the static
	 * CameraScreen.CONTEXT; the group and sub-location camera parsers call it before returning.
	 */
	private void sendBroadcast() {
		Intent updateIntent = new Intent();
		updateIntent.putExtra("CamerFullScreenChanged", 4);
		updateIntent.putExtra("FullScreenRefresh", true);
		updateIntent.setAction("com.meldavik.pelcomobile.camerac_change");
		CameraScreen.CONTEXT.sendBroadcast(updateIntent);
	}

}
