/*
 * Sends requests to a Serenity REST server at API version 1.0 through the shared HttpUtility and
 * turns the JSON replies into strings, hrefs, flags and list-item objects. The requests built here
 * carry the user name and password in X-Serenity-User and X-Serenity-Password headers. Callers
 * move through the API by following hrefs that the lookup helpers take from "links" arrays by rel
 * value, beginning with the links returned by establishConnectionIn1_0. Most failures are caught
 * and become fixed results such as "000", "", null, false or a partial list. Some methods also
 * read or replace static state in CameraScreen and PreferenceManager, cache results through
 * StorageManager, and send an app broadcast.
 */
package com.meldavik.pelcomobile.system;

import android.content.Intent;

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
import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SerenityAPI1_0 {
	private static final String TAG = "MeldavikMobile";
	/**
	 * Key under which the text "1.0.0" is added to the links list returned by
	 * establishConnectionIn1_0 and to the per-camera JSON stored by several of the camera parsers
	 * below.
	 */
	public static final String VERSION_TAG = "VERSION_TAG";

	/**
	 * The only instance state. It supplies the HTTP client for the methods that execute requests
	 * themselves, and the GET/POST senders and stream-to-string reader used by the others.
	 */
	HttpUtility _httpUtility;

	public SerenityAPI1_0(HttpUtility httpUtility) {
		this._httpUtility = httpUtility;
	}

	/*
	 * ******************************** Common httpGet ********************************
	 */
	public String sendSerenityAPIGet(String requestURI, JSONObject requestHeaders) {
		// Each key of requestHeaders becomes one request header. Any exception gives null. That
		// includes an empty header object, since org.json's names() returns null when there are no
		// keys, so the loop throws before anything is sent. It also includes a failure inside
		// sendHttpsGet, so callers cannot tell a network error from a bad header map.
		try {

			HttpGet request = new HttpGet(requestURI);

			JSONArray names = requestHeaders.names();

			for (int i = 0; i < names.length(); i++) {
				String key = names.get(i).toString();
				request.addHeader(key, requestHeaders.getString(key));
			}

			String responseString = this._httpUtility.sendHttpsGet(request);

			return responseString;

		} catch (Exception exception) {
			return null;
		}
	}

	public String sendSerenityAPIPost(String requestURI, JSONObject requestHeaders, JSONObject requestBody) {
		// Works like the GET sender, but also sends requestBody serialized as a UTF-8 string
		// entity. No Content-Type header is added here unless the caller puts one in
		// requestHeaders. Any exception, including a null body, returns null.
		try {
			HttpPost post = new HttpPost(requestURI);

			JSONArray names = requestHeaders.names();

			for (int i = 0; i < names.length(); i++) {
				String key = names.get(i).toString();
				post.addHeader(key, requestHeaders.getString(key));
			}

			StringEntity entity = new StringEntity(requestBody.toString(), "UTF-8");
			post.setEntity(entity);

			String responseString = this._httpUtility.sendHttpsPost(post);

			return responseString;

		} catch (Exception e) {
			return null;
		}
	}

	public String establishConnectionIn1_0(String security, String ipAddress, int port, String userName, String password) {

		// "000" is the result when no reply arrives or the reply is not the expected JSON.
		// "Unauthenticated" is returned when the reply says so. Otherwise the result is the JSON
		// text of the root links array.
		String returnValue = "000";
		String connectionURI = security + "://" + ipAddress + ":" + port + "/system";

		JSONObject requestHeaders = new JSONObject();

		try {
			requestHeaders.put("X-Serenity-User", userName);
			requestHeaders.put("X-Serenity-Password", password);

			// The placeholder swap yields the accept value "application/vnd.meldavik.system+json;
			// version=1.0".
			requestHeaders.put("accept", "application/vnd.meldavik.system+json; version=VERSION_NUMBER".replace("VERSION_NUMBER", "1.0"));

			String responseString = this.sendSerenityAPIGet(connectionURI, requestHeaders);

			if (responseString != null) {

				// This is a plain substring test on the raw body, made before any JSON parsing.
				// Any reply whose text contains the word, wherever it appears, is reported as
				// "Unauthenticated".
				if (!responseString.contains("Unauthenticated")) {

					JSONObject jsonObjectResponseString = new JSONObject(responseString);

					String links = jsonObjectResponseString.getString("links");

					JSONArray relArray = new JSONArray(links);

					JSONObject versionTag = new JSONObject();

					versionTag.put(VERSION_TAG, "1.0.0");

					// The extra entry has no rel. The array-based lookups that take this list,
					// such as getDeviceHref1_0 and getGroupsHref1_0, reach it only when no earlier
					// entry matched. Its missing rel then throws inside their try, and they return
					// "" as if nothing was found.
					relArray.put(versionTag);
					returnValue = relArray.toString();

				} else {
					returnValue = "Unauthenticated";
				}
			}

		} catch (JSONException e) {

		}

		return returnValue;
	}

	/**
	 * Asks for a page of zero items so only the collection header is needed. The count is read
	 * from collection_header.total_items by parseCameraCount. For href "/x/data_sources" the URL
	 * ends in "/x/data_sources?start=0&count=0".
	 */
	public String getCameraCountIn1_0(String security, String ipAddress, int port, String userName, String password, String href) {

		String collectionURL = security + "://" + ipAddress + ":" + port + href + "?start=0&count=0";

		JSONObject requestHeaders = new JSONObject();
		String cameraCount = "000";

		try {
			requestHeaders.put("X-Serenity-User", userName);
			requestHeaders.put("X-Serenity-Password", password);

			requestHeaders.put("accept", "application/vnd.meldavik.datasources+json");
			requestHeaders.put("type", "application/vnd.meldavik.devices+json");

			String responseString = this.sendSerenityAPIGet(collectionURL, requestHeaders);

			cameraCount = parseCameraCount(responseString);

		} catch (JSONException e) {

		}

		return cameraCount;
	}

	/**
	 * Three kinds of result are possible. "000" means there was no reply at all, and "0" means a
	 * reply came but had no readable collection_header.total_items. Any other value is total_items
	 * as text, so a reply with total_items 42 gives "42".
	 */
	private String parseCameraCount(String response) {
		String cameraCount;
		if (response != null) {

			cameraCount = "0";
			try {
				JSONObject jsonObjectResponseString = new JSONObject(response);

				String collectionHeader = jsonObjectResponseString.getString("collection_header");

				JSONObject collectionHeaderObject = new JSONObject(collectionHeader);

				cameraCount = collectionHeaderObject.getString("total_items");
			} catch (JSONException exception) {

			}

		} else {
			cameraCount = "000";
		}

		return cameraCount;
	}

	/**
	 * Unlike the camera count, no paging parameters are added. The count comes from the size of
	 * the reply's "members" array rather than from a header.
	 */
	public String getSystemCountIn1_0(String securityType, String ipAddress, int port, String userName, String password, String href) {

		String collectionURL = securityType + "://" + ipAddress + ":" + port + href;
		JSONObject requestHeaders = new JSONObject();

		String systemCount = "000";

		try {
			requestHeaders.put("X-Serenity-User", userName);
			requestHeaders.put("X-Serenity-Password", password);

			requestHeaders.put("accept", "application/vnd.meldavik.datasources+json");
			requestHeaders.put("type", "application/vnd.meldavik.devices+json");

			String responseString = this.sendSerenityAPIGet(collectionURL, requestHeaders);

			systemCount = parseSystemCount(responseString);
		} catch (JSONException e) {

		}

		return systemCount;
	}

	/**
	 * A null reply gives "000", and a reply without a parseable "members" array gives "0".
	 * Otherwise the result is the array length as text, so three members give "3".
	 */
	private String parseSystemCount(String response) {
		String systemCount;
		if (response != null) {
			systemCount = "0";
			try {
				JSONObject jsonObjectResponseString = new JSONObject(response);

				String members = jsonObjectResponseString.getString("members");

				JSONArray membersArray = new JSONArray(members);

				systemCount = Integer.toString(membersArray.length());
			} catch (JSONException exception) {

			}

		} else {
			systemCount = "000";
		}

		return systemCount;
	}

	public String getCameraDetails1_0(String securityType, String ipAddress, int port, String userName, String password, String href, int range, int count) {

		// The page always asks for 500 items sorted by name, and start is taken from range. With
		// range 1000 the query is "?sort=name-asc&start=1000&count=500". The result is the raw
		// reply, or null when nothing came back.
		String collectionURL = securityType
			+ "://"
			+ ipAddress
			+ ":"
			+ port
			+ href
			+ "?sort=name-asc"
			+ "&start="
			+ range
			+ "&count="
			+ 500;

		JSONObject requestHeaders = new JSONObject();
		String responseString = null;
		try {

			requestHeaders.put("X-Serenity-User", userName);
			requestHeaders.put("X-Serenity-Password", password);

			requestHeaders.put("accept", "application/vnd.meldavik.datasources+json");

			responseString = this.sendSerenityAPIGet(collectionURL, requestHeaders);
		} catch (Exception exception) {

		}

		return responseString;
	}

	public ArrayList<ICameraListUtility> getSystemCameraValues1_0(long id, String responseString, ArrayList<ICameraListUtility> list, String cameraUserName, String cameraPassword) {
		// One SystemCameraListValues is built per entry of data_sources, in reply order. The loop
		// sits inside a single try, so an entry missing state, ip, id, name or type stops parsing
		// there. The cameras already added are still returned, and unparseable input gives an
		// empty list. The model defaults to "" and the channel to -1 when absent.
		ArrayList<ICameraListUtility> tempList = new ArrayList<ICameraListUtility>();
		try {
			JSONObject responseObject = new JSONObject(responseString);
			System.gc();

			String dataSources = responseObject.getString("data_sources");
			JSONArray dataSourceArray = new JSONArray(dataSources);

			for (int cameraIndex = 0; cameraIndex < dataSourceArray.length(); cameraIndex++) {

				JSONObject dataSourceObject = new JSONObject(dataSourceArray.getString(cameraIndex));

				String state = dataSourceObject.getString("state");
				String ipAddress = dataSourceObject.getString("ip");
				String dataSourceId = dataSourceObject.getString("id");
				String cameraName = dataSourceObject.getString("name");
				String cameraNumber="";
				if(dataSourceObject.has("model"))
				{
					cameraNumber= dataSourceObject.getString("model");	
				}

				int channel = -1;

				if (dataSourceObject.has("number")) {
					channel = dataSourceObject.getInt("number");
				}

				String type = dataSourceObject.getString("type");

				// PTZ support is decided from the entry's own links through getPTZ1_0.
				boolean isPTZ = getPTZ1_0(dataSourceObject);

				// Parsing the entry text again gives a separate object. The VERSION_TAG added to
				// it is stored with the list item without changing dataSourceObject.
				JSONObject jsonobject = new JSONObject(dataSourceArray.getString(cameraIndex));

				jsonobject.put(VERSION_TAG, "1.0.0");

				SystemCameraListValues systemCameraListValues = new SystemCameraListValues(id, dataSourceId, cameraName, channel, type, state, ipAddress, jsonobject.toString(), false, "1.0.0", isPTZ, false, cameraUserName, cameraPassword,"","","","","");

				systemCameraListValues.setModel(cameraNumber);
				tempList.add(systemCameraListValues);

			}

		} catch (Exception exception) {

		}
		return tempList;

	}

	/**
	 * True only when a links entry has rel "/meldavik/rel/ptz_controller". Missing or malformed links
	 * give false.
	 */
	public boolean getPTZ1_0(JSONObject ctrlValues) {
		boolean isptz = false;

		try {
			String links = ctrlValues.getString("links");
			JSONArray relArray = new JSONArray(links);

			for (int index = 0; index < relArray.length(); index++) {
				// Each link is re-parsed from its string form. A link with no rel throws and ends
				// the scan with false, even if a later link is the PTZ controller.
				JSONObject relObject = new JSONObject(relArray.getString(index));

				String relValue = relObject.getString("rel");

				if ("/meldavik/rel/ptz_controller".equals(relValue)) {
					isptz = true;
					break;
				}
			}
		}

		catch (Exception exception) {

		}

		return isptz;
	}

	public boolean performPTZ1_0(String serverURL, String patchURL, String userName, String password, JSONObject jsonObject) {

		boolean performPtz = false;

		try {

			HttpClient client = this._httpUtility.get_client();

			String uri = serverURL + patchURL;

			HttpPatch patchReq = new HttpPatch(uri);

			patchReq.addHeader("X-Serenity-User", userName);
			patchReq.addHeader("X-Serenity-Password", password);
			patchReq.addHeader("accept", "*/*");
			patchReq.addHeader("Content-Type", "application/vnd.meldavik.datasource.ptzcontroller.velocity+json");

			StringEntity entity = new StringEntity(jsonObject.toString(), "UTF-8");
			patchReq.setEntity(entity);

			HttpResponse httpResponse = client.execute(patchReq);

			int statusCode = httpResponse.getStatusLine().getStatusCode();

			if (statusCode == 204) {
				performPtz = true;
			}
		}

		catch (Exception e) {
			performPtz = false;
		}
		return performPtz;
	}

	public boolean performPTZClickToCenter1_0(String serverURL, String patchURL, String userName, String password, float x, float y) {

		boolean performPtz = false;

		try {

			HttpClient client = this._httpUtility.get_client();

			String uri = serverURL + patchURL;

			HttpPost patchReq = new HttpPost(uri);

			patchReq.addHeader("X-Serenity-User", userName);
			patchReq.addHeader("X-Serenity-Password", password);
			patchReq.addHeader("accept", "*/*");
			patchReq.addHeader("Content-Type", "application/vnd.meldavik.ptzviewobject+json");

			JSONObject mainObject = new JSONObject();

			mainObject.put("x", x);
			mainObject.put("y", y);
			StringEntity entity = new StringEntity(mainObject.toString(), "UTF-8");
			patchReq.setEntity(entity);

			HttpResponse httpResponse = client.execute(patchReq);

			int statusCode = httpResponse.getStatusLine().getStatusCode();

			if (statusCode == 204) {
				performPtz = true;
			}
		}

		catch (Exception e) {
			performPtz = false;
		}
		return performPtz;
	}

	public String lockUnlockPTZ1_0(String serverURL, String postUrl, String userName, String password, boolean lock) {
		// Posts {"lock":true} or {"lock":false} and returns the reply body as text. The result is
		// null on any exception, including a reply with no entity, where getEntity() returns null.
		String stringValue = null;
		try {

			HttpClient client = this._httpUtility.get_client();

			String uri = serverURL + postUrl;

			HttpPost postRequest = new HttpPost(uri);

			postRequest.addHeader("X-Serenity-User", userName);
			postRequest.addHeader("X-Serenity-Password", password);
			postRequest.addHeader("accept", "*/*");
			postRequest.addHeader("Content-Type", "application/vnd.meldavik.ptzlockstate+json");
			JSONObject mainObject = new JSONObject();
			mainObject.put("lock", lock);
			StringEntity entity = new StringEntity(mainObject.toString(), "UTF-8");
			postRequest.setEntity(entity);

			HttpResponse httpResponse = client.execute(postRequest);

			InputStream inputStream = httpResponse.getEntity().getContent();

			stringValue = this._httpUtility.convertStreamToStringLengthy(inputStream);

		} catch (Exception exception) {
			stringValue = null;
		}
		return stringValue;
	}

	public PTZState parsePTZStateResponse1_0(String response, String security, String ipAddress, int port, String userName, String password) {
		// First scans the links for the self, edit, view_object and ptzlock hrefs. When the
		// velocity link is met, that resource is fetched; if its own first link has rel "edit",
		// the velocity href becomes editHref. The limits array then sets ranges, and the current
		// position, velocity and lock values are read. A JSONException on the top-level reply or
		// its links gives null. Later failures still yield a PTZState with whatever was read.
		PTZState ptzState = null;
		try {
			JSONObject jsonObjectResponseString = new JSONObject(response);

			String links = jsonObjectResponseString.getString("links");

			JSONArray linksArray = new JSONArray(links);

			String selfHref = null;
			String editHref = null;
			String viewObject = null;
			String lock = null;
			int linksArrayLength = linksArray.length();

			for (int linksArrayIndex = 0; linksArrayIndex < linksArrayLength; linksArrayIndex++) {

				JSONObject object = linksArray.getJSONObject(linksArrayIndex);

				String value = object.getString("rel");

				if (value.equals("/meldavik/rel/velocity")) {
					// The velocity link is used as the edit link when its own first link is "edit".
					String velocityURL = security + "://" + ipAddress + ":" + port + object.getString("href");
					JSONObject requestHeaders = new JSONObject();
					String responseString = null;
					try {
						requestHeaders.put("X-Serenity-User", userName);
						requestHeaders.put("X-Serenity-Password", password);

						requestHeaders.put("accept", "application/vnd.meldavik.datasource.ptzcontroller.velocity+json");

						// This makes an extra blocking GET for each PTZ state parse. A null
						// response throws NullPointerException, which is caught below like a
						// parse failure.
						responseString = this.sendSerenityAPIGet(velocityURL, requestHeaders);

						JSONObject velocityResponse = new JSONObject(responseString);

						String velocityLinks = velocityResponse.getString("links");

						JSONArray relationJSONArray = new JSONArray(velocityLinks);

						if (relationJSONArray.length() > 0) {
							JSONObject relObj = new JSONObject(relationJSONArray.get(0).toString());
							String relValue = relObj.getString("rel");
							if (relValue.equals("edit")) {
								editHref = object.getString("href");
							}
						}

					} catch (Exception exception) {
						exception.printStackTrace();
					}
					// This ends the links scan. Any self, edit, view_object or ptzlock link listed
					// after the velocity link is never read and stays null. An edit href seen
					// earlier is replaced only when the velocity check succeeds.
					break;
				} else if (value.equals("self")) {
					selfHref = object.getString("href");
				} else if (value.equals("edit")) {
					editHref = object.getString("href");
				} else if (value.equals("/meldavik/rel/view_object")) {
					viewObject = object.getString("href");
				} else if (value.equals("/meldavik/rel/ptzlock")) {
					lock = object.getString("href");
				}

			}

			// Every value starts at zero except maxZoom, which keeps 75 unless a "z" limit
			// supplies its own max. A reply with no limits or unreadable limits therefore still
			// produces a PTZState.
			int xPosition = 0, yPosition = 0, yPositionMax = 0, yPositionMin = 0, velocityX = 0, velocityXMax = 0, velocityXMin = 0, velocityY = 0, velocityYMax = 0, velocityYMin = 0, zoom = 0, maxZoom = 75,
				velocityFocus = 0, velocityFocusDefault = 0, velocityFocusMax = 0, velocityFocusMin = 0, velocityIris = 0, velocityIrisDefault = 0, velocityIrisMax = 0, velocityIrisMin = 0,
				velocityZoom = 0, velocityZoomDefault = 0, velocityZoomMax = 0, velocityZoomMin = 0;
			boolean isLocked = false;

			try {
				String limits = jsonObjectResponseString.getString("limits");
				JSONArray limitsArray = new JSONArray(limits);
				boolean limitsParsed = true;
				// Limits are matched by field_name, and unknown names are ignored. The "z" entry
				// supplies only max, while vfocus, viris and vz also require default_value. A
				// missing key throws, clears limitsParsed and stops the loop, keeping the limits
				// already read.
				for (int limitsArrayIndex = 0; limitsArrayIndex < limitsArray.length(); limitsArrayIndex++) {
					try {
						JSONObject limitsArrayObject = limitsArray.getJSONObject(limitsArrayIndex);
						String fieldName = limitsArrayObject.getString("field_name");
						if (fieldName.equals("y")) {
							yPositionMax = limitsArrayObject.getInt("max");
							yPositionMin = limitsArrayObject.getInt("min");
						} else if ("vx".equals(fieldName)) {
							velocityXMax = limitsArrayObject.getInt("max");
							velocityXMin = limitsArrayObject.getInt("min");
						} else if ("vy".equals(fieldName)) {
							velocityYMax = limitsArrayObject.getInt("max");
							velocityYMin = limitsArrayObject.getInt("min");
						} else if ("z".equals(fieldName)) {
							maxZoom = limitsArrayObject.getInt("max");
						} else if ("vfocus".equals(fieldName)) {
							velocityFocusMax = limitsArrayObject.getInt("max");
							velocityFocusMin = limitsArrayObject.getInt("min");
							velocityFocusDefault = limitsArrayObject.getInt("default_value");
						} else if ("viris".equals(fieldName)) {
							velocityIrisMax = limitsArrayObject.getInt("max");
							velocityIrisMin = limitsArrayObject.getInt("min");
							velocityIrisDefault = limitsArrayObject.getInt("default_value");
						} else if ("vz".equals(fieldName)) {
							velocityZoomMax = limitsArrayObject.getInt("max");
							velocityZoomMin = limitsArrayObject.getInt("min");
							velocityZoomDefault = limitsArrayObject.getInt("default_value");
						}

					} catch (Exception excpetion1) {
						limitsParsed = false;
						break;
					}
				}

				// A malformed limit leaves the position and velocity values at zero.
				if (limitsParsed) {
					try {
						// Each value goes through checkAndSetValue. A missing key is read as "0",
						// and a JSON null, which getString returns as "null", is also read as 0.
						// For example, x "12" with y null gives xPosition 12 and yPosition 0. A
						// non-integer such as "1.5", or a missing "locked", jumps to the catch and
						// leaves the later fields at their defaults.
						String temp = jsonObjectResponseString.has("y") ? jsonObjectResponseString.getString("y") : "0";
						yPosition = checkAndSetValue(temp);
						temp = jsonObjectResponseString.has("x") ? jsonObjectResponseString.getString("x") : "0";
						xPosition = checkAndSetValue(temp);
						temp = jsonObjectResponseString.has("vx") ? jsonObjectResponseString.getString("vx") : "0";
						velocityX = checkAndSetValue(temp);
						temp = jsonObjectResponseString.has("vy") ? jsonObjectResponseString.getString("vy") : "0";
						velocityY = checkAndSetValue(temp);

						temp = jsonObjectResponseString.has("z") ? jsonObjectResponseString.getString("z") : "0";
						zoom = checkAndSetValue(temp);
						temp = jsonObjectResponseString.has("vz") ? jsonObjectResponseString.getString("vz") : "0";
						velocityZoom = checkAndSetValue(temp);

						temp = jsonObjectResponseString.has("vfocus") ? jsonObjectResponseString.getString("vfocus") : "0";
						velocityFocus = checkAndSetValue(temp);

						temp = jsonObjectResponseString.has("viris") ? jsonObjectResponseString.getString("viris") : "0";
						velocityIris = checkAndSetValue(temp);

						isLocked = jsonObjectResponseString.getBoolean("locked");
					} catch (Exception excpetion) {
						isLocked = false;
					}
				}

			}

			catch (Exception exception) {
				// Reached when the reply has no readable limits array. Every numeric value keeps
				// its default, isLocked is false, and the link hrefs found above are still used.
				isLocked = false;
			}

			ptzState = new PTZState(xPosition, yPosition, yPositionMax, yPositionMin, velocityX, velocityXMax, velocityXMin, velocityY, velocityYMax, velocityYMin, zoom, maxZoom, velocityFocus, velocityFocusDefault, velocityFocusMax, velocityFocusMin,
				velocityIris, velocityIrisDefault, velocityIrisMax, velocityIrisMin, velocityZoom, velocityZoomDefault, velocityZoomMax, velocityZoomMin, isLocked, selfHref, editHref, viewObject, lock);
		} catch (JSONException jsonException) {
			ptzState = null;
		}

		return ptzState;
	}

	int checkAndSetValue(String temp) {
		// The text "null" maps to 0, and anything else goes to Integer.parseInt. Decimals, empty
		// text or other non-integers throw NumberFormatException, and a null argument throws
		// NullPointerException. Callers rely on their own try blocks for these.
		int value = 0;
		if (!temp.equals("null")) {
			value = Integer.parseInt(temp);
		}
		return value;
	}

	public String getPTZHref1_0(String response) {

		// Returns the href of the first link whose rel is the PTZ controller. The result is ""
		// when there is none or the reply cannot be parsed, and also when an earlier link lacks
		// rel.
		String returnValue = "";

		try {

			JSONObject jsonObjectResponseString = new JSONObject(response);

			String links = jsonObjectResponseString.getString("links");

			JSONArray linkArray = new JSONArray(links);

			int arrayLength = linkArray.length();

			for (int linkIndex = 0; linkIndex < arrayLength; linkIndex++) {
				JSONObject linkObject = linkArray.getJSONObject(linkIndex);

				if (linkObject.getString("rel").equals("/meldavik/rel/ptz_controller")) {
					returnValue = linkObject.getString("href");
					break;
				}
			}

		} catch (JSONException exception) {

		}

		return returnValue;
	}

	public String getPTZControl1_0(String security, String ipAddress, int port, String href, String userName, String password) {
		// Fetches the PTZ controller resource at the given href and returns its body as text. Any
		// failure, including a reply without an entity, gives "".
		String ptzControlString = "";

		try {

			String url = security + "://" + ipAddress + ":" + port + href;

			HttpClient client = this._httpUtility.get_client();

			HttpGet getRequest = new HttpGet(url);

			getRequest.addHeader("X-Serenity-User", userName);
			getRequest.addHeader("X-Serenity-Password", password);
			getRequest.addHeader("accept", "application/vnd.meldavik.datasource.ptzcontroller+json");

			HttpResponse response = client.execute(getRequest);

			InputStream inputStream = response.getEntity().getContent();

			ptzControlString = this._httpUtility.convertStreamToStringLengthy(inputStream);

		} catch (Exception exception) {
			ptzControlString = "";
		}
		return ptzControlString;
	}


	public String[] getStreamTime1_0(String response) {
		// Element 0 holds "time" and element 1 holds "speed", with speed "" when absent. A reply
		// without "time" or not parseable as JSON gives both as "".
		String[] timeSpeedArray = new String[2];
		try {

			JSONObject jsonObjectResponseString = new JSONObject(response);

			String time = jsonObjectResponseString.getString("time");

			String speed = "";

			if (jsonObjectResponseString.has("speed")) {
				speed = jsonObjectResponseString.getString("speed");
			}

			timeSpeedArray[0] = time;
			timeSpeedArray[1] = speed;

		} catch (JSONException jsonException) {
			timeSpeedArray[0] = "";
			timeSpeedArray[1] = "";
		}
		return timeSpeedArray;
	}

	public ArrayList<PlayBackSearchItems> parseClipsSearch1_0(String response) {
		// Every clip must carry all seven fields read below. A single missing field makes the
		// whole result null rather than a partial list. A reply with an empty clips array gives an
		// empty list.
		ArrayList<PlayBackSearchItems> playbackSearch = null;
		try {

			JSONObject jsonObjectResponseString = new JSONObject(response);

			String clips = jsonObjectResponseString.getString("clips");

			JSONArray clipsArray = new JSONArray(clips);

			playbackSearch = new ArrayList<PlayBackSearchItems>();

			for (int clipsArrayIndex = 0; clipsArrayIndex < clipsArray.length(); clipsArrayIndex++) {
				JSONObject object = new JSONObject(clipsArray.get(clipsArrayIndex).toString());

				String dataSourceId = object.getString("data_source_id");

				String dataSourceName = object.getString("data_source_name");

				String endTime = object.getString("end_time");

				String event = object.getString("event");

				String priority = object.getString("priority");

				String startTime = object.getString("start_time");

				String type = object.getString("type");

				PlayBackSearchItems playBackSearchItems = new PlayBackSearchItems(dataSourceId, dataSourceName, endTime, event, priority, startTime, type);
				playbackSearch.add(playBackSearchItems);

			}
		}

		catch (Exception excpetion) {
			playbackSearch = null;
		}

		return playbackSearch;
	}

	public boolean checkClipsAvailabe1_0(String response) {
		// True only when collection_header.total_items is above zero. A missing header, a missing
		// total or an unparseable reply all give false.
		boolean isClipAvailable = false;

		try {

			JSONObject jsonObjectResponseString = new JSONObject(response);

			String collectionHeader = jsonObjectResponseString.getString("collection_header");

			JSONObject collectionHeaderObject = new JSONObject(collectionHeader);

			if (collectionHeaderObject.getInt("total_items") > 0) {
				isClipAvailable = true;
			} else {
				isClipAvailable = false;
			}

		} catch (JSONException jsonException) {
			isClipAvailable = false;
		}

		return isClipAvailable;
	}

	public String sendClipsSearch1_0(String security, String ipAddress, int port, String clipsHref, String userName, String password, String serachQuery) {
		// serachQuery is appended directly after clipsHref. It therefore has to supply its own
		// leading "?" and any URL encoding. The reply body is returned as text, or "" on any
		// failure.
		String clipsResponse = "";

		try {

			String clipsUrl = security + "://" + ipAddress + ":" + port + clipsHref + serachQuery;

			HttpClient client = this._httpUtility.get_client();

			HttpGet getRequest = new HttpGet(clipsUrl);

			getRequest.addHeader("X-Serenity-User", userName);
			getRequest.addHeader("X-Serenity-Password", password);
			getRequest.addHeader("accept", "application/vnd.meldavik.clips+json");
			getRequest.addHeader("type", "application/vnd.meldavik.clips+json");

			HttpResponse response = client.execute(getRequest);

			InputStream inputStream = response.getEntity().getContent();

			clipsResponse = this._httpUtility.convertStreamToStringLengthy(inputStream);

		} catch (Exception exception) {
			clipsResponse = "";
		}
		return clipsResponse;
	}

	public String DeleteSession1_0(String security, String ipAddress, int port, String deleteHref, String userName, String password) {
		// Sends a DELETE to the given href and returns the reply body. A reply without an entity
		// makes getEntity() return null, so the method ends in the catch and returns "" exactly as
		// a failed request would.
		String response = "";

		try {

			String deleteUrl = security + "://" + ipAddress + ":" + port + deleteHref;

			HttpClient client = this._httpUtility.get_client();

			HttpDelete deleteRequest = new HttpDelete(deleteUrl);

			deleteRequest.addHeader("X-Serenity-User", userName);
			deleteRequest.addHeader("X-Serenity-Password", password);
			deleteRequest.addHeader("accept", "*/*");
			deleteRequest.addHeader("type", "*/*");

			HttpResponse httpResponse = client.execute(deleteRequest);

			InputStream inputStream = httpResponse.getEntity().getContent();

			response = this._httpUtility.convertStreamToStringLengthy(inputStream);

		} catch (Exception exception) {
			response = "";
		}
		return response;
	}

	public String getDeviceConfigurationTime1_0(String response) {
		// Returns the reply's "time" value, or "" when it is missing or the reply is not JSON.
		String time = "";
		try {
			JSONObject jsonObjectResponseString = new JSONObject(response);

			time = jsonObjectResponseString.getString("time");
		} catch (JSONException exception) {
			time = "";
		}

		return time;
	}

	public String getDeviceConfigurationTimeHref1_0(String response) {
		// The href lookups from here on share one pattern. Each parses a "links" array and returns
		// the href of the first entry with the wanted rel. Each gives "" when none matches, the
		// JSON cannot be parsed, or an entry before the match lacks rel or href. This one looks
		// for the time relation.
		String href = "";

		try {
			JSONObject jsonObjectResponseString = new JSONObject(response);

			String links = jsonObjectResponseString.getString("links");

			JSONArray linkArray = new JSONArray(links);

			int linkArrayLenth = linkArray.length();

			for (int linkArrayIndex = 0; linkArrayIndex < linkArrayLenth; linkArrayIndex++) {
				JSONObject linkObject = linkArray.getJSONObject(linkArrayIndex);

				String rel = linkObject.getString("rel");

				if (rel.equals("/meldavik/rel/time")) {
					href = linkObject.getString("href");
					break;
				}

			}

		} catch (JSONException exception) {

		}

		return href;
	}

	public String getDeviceConfigurationHref1_0(String response) {
		// Searches device by device, and within each device link by link. It returns the first
		// configuration href in that order. A device without a links array throws and ends the
		// whole search with "".
		String href = "";
		try {
			JSONObject jsonObjectResponseString = new JSONObject(response);

			String devices = jsonObjectResponseString.getString("devices");

			JSONArray deviceArray = new JSONArray(devices);

			int deviceArrayLength = deviceArray.length();

			for (int deviceArrayIndex = 0; deviceArrayIndex < deviceArrayLength; deviceArrayIndex++) {
				JSONObject deviceObject = deviceArray.getJSONObject(deviceArrayIndex);

				String links = deviceObject.getString("links");

				JSONArray linkArray = new JSONArray(links);

				int linkArrayLength = linkArray.length();

				for (int linkArrayIndex = 0; linkArrayIndex < linkArrayLength; linkArrayIndex++) {
					JSONObject linkObject = linkArray.getJSONObject(linkArrayIndex);

					String rel = linkObject.getString("rel");

					if (rel.equals("/meldavik/rel/configuration")) {
						href = linkObject.getString("href");
						return href;
					}

				}

			}
		} catch (JSONException exception) {

		}

		return href;
	}

	public String getFrameAdvanceHref1_0(String response) {
		// Looks up the frame_advance relation with the shared link-lookup pattern.
		String href = "";

		try {
			JSONObject jsonObjectResponseString = new JSONObject(response);

			String links = jsonObjectResponseString.getString("links");

			JSONArray relArray = new JSONArray(links);

			int relArrayLength = relArray.length();

			for (int relArrayIndex = 0; relArrayIndex < relArrayLength; relArrayIndex++) {
				JSONObject relObject = relArray.getJSONObject(relArrayIndex);
				String rel = relObject.getString("rel");
				if (rel.equals("/meldavik/rel/frame_advance")) {
					href = relObject.getString("href");
					break;
				}

			}
		} catch (JSONException exception) {

		}

		return href;
	}


	public String getSelfHref1_0(String response) {
		// Looks up the "self" relation.
		String href = "";

		try {
			JSONObject jsonObjectResponseString = new JSONObject(response);

			String links = jsonObjectResponseString.getString("links");

			JSONArray linkArray = new JSONArray(links);

			int linkArrayLenth = linkArray.length();

			for (int linkArrayIndex = 0; linkArrayIndex < linkArrayLenth; linkArrayIndex++) {
				JSONObject linkObject = linkArray.getJSONObject(linkArrayIndex);

				String rel = linkObject.getString("rel");

				if (rel.equals("self")) {
					href = linkObject.getString("href");
					break;
				}

			}

		} catch (JSONException exception) {

		}

		return href;

	}

	public String getDeleteHref1_0(String response) {
		// Looks up the delete relation.
		String href = "";

		try {
			JSONObject jsonObjectResponseString = new JSONObject(response);

			String links = jsonObjectResponseString.getString("links");

			JSONArray linkArray = new JSONArray(links);

			int linkArrayLenth = linkArray.length();

			for (int linkArrayIndex = 0; linkArrayIndex < linkArrayLenth; linkArrayIndex++) {
				JSONObject linkObject = linkArray.getJSONObject(linkArrayIndex);

				String rel = linkObject.getString("rel");

				if (rel.equals("/meldavik/rel/delete")) {
					href = linkObject.getString("href");
					break;
				}

			}

		} catch (JSONException exception) {

		}

		return href;

	}

	public String getRefreshHref1_0(String response) {
		// Looks up the refresh relation.
		String href = "";

		try {
			JSONObject jsonObjectResponseString = new JSONObject(response);

			String links = jsonObjectResponseString.getString("links");

			JSONArray linkArray = new JSONArray(links);

			int linkArrayLenth = linkArray.length();

			for (int linkArrayIndex = 0; linkArrayIndex < linkArrayLenth; linkArrayIndex++) {
				JSONObject linkObject = linkArray.getJSONObject(linkArrayIndex);

				String rel = linkObject.getString("rel");

				if (rel.equals("/meldavik/rel/refresh")) {
					href = linkObject.getString("href");
					break;
				}

			}

		} catch (JSONException exception) {

		}

		return href;

	}

	public String getGroupsHrefFromMember1_0(String response) {
		// Looks up the groups relation within an object's "links".
		String href = "";

		try {
			JSONObject jsonObjectResponseString = new JSONObject(response);

			String links = jsonObjectResponseString.getString("links");

			JSONArray linkArray = new JSONArray(links);

			int linkArrayLenth = linkArray.length();

			for (int linkArrayIndex = 0; linkArrayIndex < linkArrayLenth; linkArrayIndex++) {
				JSONObject linkObject = linkArray.getJSONObject(linkArrayIndex);

				String rel = linkObject.getString("rel");

				if (rel.equals("/meldavik/rel/groups")) {
					href = linkObject.getString("href");
					break;
				}

			}

		} catch (JSONException exception) {

		}

		return href;

	}

	public String getClipsHrefFromMember1_0(String response) {
		// Looks up the clips relation within an object's "links".
		String href = "";

		try {
			JSONObject jsonObjectResponseString = new JSONObject(response);

			String links = jsonObjectResponseString.getString("links");

			JSONArray linkArray = new JSONArray(links);

			int linkArrayLenth = linkArray.length();

			for (int linkArrayIndex = 0; linkArrayIndex < linkArrayLenth; linkArrayIndex++) {
				JSONObject linkObject = linkArray.getJSONObject(linkArrayIndex);

				String rel = linkObject.getString("rel");

				if (rel.equals("/meldavik/rel/clips")) {
					href = linkObject.getString("href");
					break;
				}

			}

		} catch (JSONException exception) {

		}

		return href;

	}

	public String getClipsHref1_0(String response) {
		// Unlike getClipsHrefFromMember1_0, the argument is the links array itself rather than an
		// object holding "links".
		String href = "";

		try {
			JSONArray linkArray = new JSONArray(response);

			int linkArrayLenth = linkArray.length();

			for (int linkArrayIndex = 0; linkArrayIndex < linkArrayLenth; linkArrayIndex++) {
				JSONObject linkObject = linkArray.getJSONObject(linkArrayIndex);

				String rel = linkObject.getString("rel");

				if (rel.equals("/meldavik/rel/clips")) {
					href = linkObject.getString("href");
					break;
				}

			}
		} catch (JSONException exception) {

		}
		return href;
	}

	public String getDatasourceHref1_0(String response) {
		String href = "";

		try {
			JSONObject jsonObjectResponseString = new JSONObject(response);

			String links = jsonObjectResponseString.getString("links");

			JSONArray linkArray = new JSONArray(links);

			int linkArrayLenth = linkArray.length();

			for (int linkArrayIndex = 0; linkArrayIndex < linkArrayLenth; linkArrayIndex++) {
				JSONObject linkObject = linkArray.getJSONObject(linkArrayIndex);

				String rel = linkObject.getString("rel");

				if (rel.equals("/meldavik/rel/data_sources")) {
					href = linkObject.getString("href");
					break;
				}

			}

		} catch (JSONException exception) {

		}

		return href;

	}

	public String getDeviceHref1_0(String response) {
		// Takes a bare links array, as establishConnectionIn1_0 returns, and gives the devices
		// href or "".
		String href = "";

		try {

			JSONArray linkArray = new JSONArray(response);

			int linkArrayLenth = linkArray.length();

			for (int linkArrayIndex = 0; linkArrayIndex < linkArrayLenth; linkArrayIndex++) {
				JSONObject linkObject = linkArray.getJSONObject(linkArrayIndex);

				String rel = linkObject.getString("rel");

				if (rel.equals("/meldavik/rel/devices")) {
					href = linkObject.getString("href");
					break;
				}

			}

		} catch (JSONException exception) {

		}

		return href;

	}

	public String loadTime1_0(String security, String ipAddress, int port, String timeHref, String userName, String password) {

		String url = security + "://" + ipAddress + ":" + port + timeHref;

		String responseString = "";
		try {
			HttpClient client = this._httpUtility.get_client();
			HttpGet request = new HttpGet(url);

			request.addHeader("X-Serenity-User", userName);
			request.addHeader("X-Serenity-Password", password);
			request.addHeader("accept", "application/vnd.meldavik.config.time+json");
			request.addHeader("type", "application/vnd.meldavik.config.time+json");

			HttpResponse response = client.execute(request);

			InputStream inputStream = response.getEntity().getContent();

			responseString = this._httpUtility.convertStreamToStringLengthy(inputStream);

		} catch (Exception exception) {
			responseString = "";
		}

		return responseString;

	}

	public String loadConfiguration1_0(String security, String ipAddress, int port, String configurationHref, String userName, String password) {

		String url = security + "://" + ipAddress + ":" + port + configurationHref;

		String responseString = "";
		try {
			HttpClient client = this._httpUtility.get_client();
			HttpGet request = new HttpGet(url);

			request.addHeader("X-Serenity-User", userName);
			request.addHeader("X-Serenity-Password", password);
			request.addHeader("accept", "application/vnd.meldavik.config+json");
			request.addHeader("type", "application/vnd.meldavik.config+json");

			HttpResponse response = client.execute(request);

			InputStream inputStream = response.getEntity().getContent();

			responseString = this._httpUtility.convertStreamToStringLengthy(inputStream);

		} catch (Exception exception) {
			responseString = "";
		}

		return responseString;

	}

	public String loadDevices1_0(String security, String ipAddress, int port, String deviceHref, String userName, String password) {

		String url = security + "://" + ipAddress + ":" + port + deviceHref;

		String responseString = "";
		try {
			HttpClient client = this._httpUtility.get_client();
			HttpGet request = new HttpGet(url);

			request.addHeader("X-Serenity-User", userName);
			request.addHeader("X-Serenity-Password", password);
			request.addHeader("accept", "application/vnd.meldavik.devices+json");
			request.addHeader("type", "application/vnd.meldavik.devices+json");

			HttpResponse response = client.execute(request);

			InputStream inputStream = response.getEntity().getContent();

			responseString = this._httpUtility.convertStreamToStringLengthy(inputStream);

		} catch (Exception exception) {
			responseString = "";
		}

		return responseString;

	}

	public ArrayList<ISublocation> getLocationDetails1_0(LocationListValues subLocationListValues, String responseString, int listId, boolean isFromRefresh, String cameraUserName, String cameraPassword) throws JSONException {

		ArrayList<ISublocation> tempList = new ArrayList<ISublocation>();
		String ipAddress = "";
		// The selections in CameraScreen are one-based, hence the -1. For a LILAC system the
		// selected system's IP becomes part of each cache file name, so pages for different
		// systems get separate files.
		if(PreferenceManager.SYSTEM_TYPE.equals("LILAC")){
			LilacSystemListValues systemListValues = (LilacSystemListValues) CameraScreen.LIST_ITEM_LILAC_SYSTEM.get(CameraScreen.SELECTED_LILAC_SYSTEM_LOCATION-1);
			ipAddress = systemListValues._ipAddress;
		}

		SystemListValues systemListValues = (SystemListValues) CameraScreen.LIST_ITEMS_SYSTEM.get(CameraScreen.SELECTED_SYSTEM_LOCATION-1);

		JSONObject cameraObject = new JSONObject(responseString);

		String locationLinks = cameraObject.getString("links");
		cameraObject.getString("name");

		JSONArray locationLinksArray = new JSONArray(locationLinks);

		JSONObject locationLinksObject;

		boolean _isParentFound = false;

		for (int locationLinksArrayIndex = 0; locationLinksArrayIndex < locationLinksArray.length(); locationLinksArrayIndex++) {

			locationLinksObject = new JSONObject(locationLinksArray.get(locationLinksArrayIndex).toString());

			String locationLinksRelValue = locationLinksObject.getString("rel");

			if (locationLinksRelValue.equals("/meldavik/rel/parent")) {
				_isParentFound = true;
				// Only a data_sources link seen after a parent link is used. A data_sources link
				// that comes first is skipped by the continue below.
				continue;
			} 
			else if (locationLinksRelValue.equals("/meldavik/rel/data_sources")) {

				if(_isParentFound==true)
				{
				
					String href = locationLinksObject.getString("href");

					// Cameras are fetched in pages of 500.
					int numberofpages=1;
					// The page count comes from the stored camera count, which must parse as an
					// integer or this method throws. Up to 500 cameras one page is fetched. Above
					// that it is the count divided by 500, rounded up, so 1200 gives 3 pages at
					// starts 0, 500 and 1000.
					int cameracount = Integer.valueOf(subLocationListValues._cameraCount).intValue();

					if(cameracount>500)
					{
						numberofpages=(cameracount+499)/500;
					}

					// One iteration per page. Before each page and after each one, the loop stops
					// if the current thread has been interrupted, returning the cameras gathered
					// so far.
					for (int pagecount = 0; pagecount < numberofpages;pagecount++ ) {

						if(!Thread.currentThread().isInterrupted()){
							int range = (pagecount * 500) ;
						String cameraCacheResponse = "";

						// The cache file name joins the system id, location name, page index and
						// LILAC IP. For system 3, location "Lobby" and page 1 without a LILAC IP,
						// the name is "3Lobby1". The cache is read only when the file exists and
						// this is not a refresh. An empty cached page is fetched again and
						// rewritten.
						if ((StorageManager.isFileExist(String.valueOf(systemListValues._id), "Meldavik_system_location_id_" + String.valueOf(systemListValues._id),(String.valueOf(systemListValues._id)+subLocationListValues._locationName+pagecount+ipAddress)) && !isFromRefresh)) {
							cameraCacheResponse = StorageManager.fileReader(String.valueOf(systemListValues._id), "Meldavik_system_location_id_" + String.valueOf(systemListValues._id),String.valueOf(systemListValues._id)+subLocationListValues._locationName+pagecount+ipAddress);

							if (cameraCacheResponse.equals("") || cameraCacheResponse == null) {


								cameraCacheResponse = getLocationCameras1_0(subLocationListValues._security, subLocationListValues._ipAddress, subLocationListValues._port, subLocationListValues._userName, subLocationListValues._password, href, range, 500);
								StorageManager.writeToSdcard(String.valueOf(systemListValues._id), "Meldavik_system_location_id_" + String.valueOf(systemListValues._id), String.valueOf(systemListValues._id)+subLocationListValues._locationName+pagecount+ipAddress, cameraCacheResponse);

							}

						} else {


							cameraCacheResponse = getLocationCameras1_0(subLocationListValues._security, subLocationListValues._ipAddress, subLocationListValues._port, subLocationListValues._userName, subLocationListValues._password, href, range, 500);
							StorageManager.writeToSdcard(String.valueOf(systemListValues._id), "Meldavik_system_location_id_" + String.valueOf(systemListValues._id), String.valueOf(systemListValues._id)+subLocationListValues._locationName+pagecount+ipAddress, cameraCacheResponse);

						}

						SerenityAPIManager.jsonCheck(cameraCacheResponse);

						// Each page's cameras are appended in page order, and every item records
						// the location's port, credentials and member JSON.
						tempList.addAll(getLocationCameraValues1_0(cameraCacheResponse, subLocationListValues._port, subLocationListValues._security, subLocationListValues._userName, subLocationListValues._password, listId, subLocationListValues._memberJson, cameraUserName, cameraPassword));
						if(Thread.currentThread().isInterrupted()){
							break;
						}

					}//check for current thread is interrupted
					else{
						break;
					}
					}
					// After the first usable data_sources link is processed, the walk over the
					// links ends.
					break;
				}
				continue;
			}
			else if (locationLinksRelValue.equals("/meldavik/rel/children")) {
				continue;
			}
		}

		return tempList;
	}


	public String getLocationCameras1_0(String security, String ipAddress, int port, String userName, String password, String href, int range, int count) {

		String collectionURL = security + "://" + ipAddress + ":" + port + href
			+ "&sort=name-asc&start=" + range + "&count=" + count;

		JSONObject requestHeaders = new JSONObject();
		String responseString = null;
		try {
			requestHeaders.put("X-Serenity-User", userName);
			requestHeaders.put("X-Serenity-Password", password);

			requestHeaders.put("accept", "application/vnd.meldavik.datasources+json");
			requestHeaders.put("type", "application/vnd.meldavik.devices+json");
			responseString = this.sendSerenityAPIGet(collectionURL, requestHeaders);

		} catch (JSONException e) {

			e.printStackTrace();
		}

		return responseString;
	}

	public ArrayList<ISublocation> getLocationCameraValues1_0(String collectionResponse, int port, String security, String userName, String password, int listId, String json, String cameraUserName, String cameraPassword) {

		ArrayList<ISublocation> tempList = new ArrayList<ISublocation>();

		String ipaddress, cameraName, cameraNumberModel, channel, cameraState, id, type="1.0.0";
		JSONObject cameraObject;

		int cameraNumber;
		boolean _isPtz;
		SubLocationCameraListValues mSubLocationCameraListValues;

		try {

			JSONObject mainObject = new JSONObject(collectionResponse);

			String datasources = mainObject.getString("data_sources");

			JSONArray datasourcesArray = new JSONArray(datasources);

			int datasourcesArrayLength = datasourcesArray.length();

			for (int datasourcesArrayIndex = 0; datasourcesArrayIndex < datasourcesArrayLength; datasourcesArrayIndex++) {

				cameraObject = new JSONObject(datasourcesArray.getString(datasourcesArrayIndex));

				cameraState = cameraObject.getString("state");
				ipaddress = cameraObject.getString("ip");
				cameraObject.getString("links");
				id = cameraObject.getString("id");
				cameraName = cameraObject.getString("name");
				channel =  cameraObject.optString("number", "-1");
				cameraNumber = Integer.parseInt(channel);
				cameraNumberModel="";
			
				if(cameraObject.has("model"))
				{
					cameraNumberModel  = cameraObject.getString("model");
				}
				
				_isPtz = getPTZ1_0(cameraObject);

				mSubLocationCameraListValues = new SubLocationCameraListValues(cameraName, ipaddress, port, "", userName, password, cameraNumber, cameraObject.toString(), listId,_isPtz,cameraState,id,false,json, cameraUserName,cameraPassword,type,"","","","","");
				mSubLocationCameraListValues.setModel(cameraNumberModel);
				tempList.add(mSubLocationCameraListValues);
			}

		} catch (Exception exception) {

		}
		
		return tempList;
	}

	public ArrayList<ICameraListUtility> getGroupsCameraValues1_0(String collectionResponse, int port, String security, String userName, String password, int listId, String json, String cameraUserName) {

		ArrayList<ICameraListUtility> tempList = new ArrayList<ICameraListUtility>();

		try {
			String ipaddress, cameraName, cameraNumberModel, cameraState, id, type;
			JSONObject cameraObject;

			boolean _isPtz;
			GroupsCameraListValues mGroupsCameraListValues;

			JSONObject mainObject = new JSONObject(collectionResponse);

			String datasources = mainObject.getString("data_sources");

			JSONArray datasourcesArray = new JSONArray(datasources);

			int datasourcesArrayLength = datasourcesArray.length();
			for (int datasourcesArrayIndex = 0; datasourcesArrayIndex < datasourcesArrayLength; datasourcesArrayIndex++) {

				cameraObject = new JSONObject(datasourcesArray.getString(datasourcesArrayIndex));

				cameraState = cameraObject.getString("state");
				ipaddress = cameraObject.getString("ip");
				cameraObject.getString("links");
				id = cameraObject.getString("id");
				cameraName = cameraObject.getString("name");
				cameraNumberModel="";

				if(cameraObject.has("model"))
				{
					cameraNumberModel  = cameraObject.getString("model");
				}
				type = cameraObject.getString("type");
				_isPtz = getPTZ1_0(cameraObject);

				int groupid=listId;
				JSONObject jsonobject = new JSONObject(datasourcesArray.getString(datasourcesArrayIndex));

				jsonobject.put(VERSION_TAG, "1.0.0");

				mGroupsCameraListValues = new GroupsCameraListValues(id, cameraName, -1, type,cameraState,ipaddress,jsonobject.toString(),"1.0.0",_isPtz,groupid,false,json,cameraUserName,"","","","","");
				mGroupsCameraListValues.setModel(cameraNumberModel);
				tempList.add(mGroupsCameraListValues);
			}
		} catch (Exception exception) {

		}
		// This runs after the try, so the broadcast is sent even when parsing failed and the list
		// is empty.
		sendBroadcast();
		return tempList;
	}

	public String getSubLocationDetails1_0(String security, String ipAddress, int port, String userName, String password, String href, int range) {

		String collectionURL = security + "://" + ipAddress + ":" + port + href + "&start=0&count=" + range;
		JSONObject requestHeaders = new JSONObject();
		String locationCount = null;
		try {
			requestHeaders.put("X-Serenity-User", userName);
			requestHeaders.put("X-Serenity-Password", password);

			requestHeaders.put("accept", "application/vnd.meldavik.datasources+json");
			requestHeaders.put("type", "application/vnd.meldavik.devices+json");

			String responseString = this.sendSerenityAPIGet(collectionURL, requestHeaders);

			JSONObject jsonObjectResponseString = new JSONObject(responseString);

			String collectionHeader = jsonObjectResponseString.getString("collection_header");

			JSONObject collectionHeaderObject = new JSONObject(collectionHeader);

			locationCount = collectionHeaderObject.getString("total_items");

		} catch (Exception e) {

		}

		return locationCount;
	}

	public String searchSystemCameraIn1_0(String security, String ipAddress, int port, String userName, String password, String href, int range, int count, String searchQuery) throws UnsupportedEncodingException {

		String collectionURL;

		if (searchQuery.startsWith("#") && searchQuery.length() > 1) {
			searchQuery = searchQuery.substring(1);
			searchQuery = "number likei \'" + searchQuery + "\'";
			searchQuery = URLEncoder.encode(searchQuery, "utf-8");
			collectionURL = security + "://" + ipAddress + ":" + port + href + "?q=" + searchQuery + "&start=" + range + "&count=" + count;
		} else {
			searchQuery = "name,number likei \'" + searchQuery + "\'";
			searchQuery = URLEncoder.encode(searchQuery, "utf-8");
			collectionURL = security + "://" + ipAddress + ":" + port + href + "?q=" + searchQuery + "&start=" + range + "&count=" + count;
		}

		// The replacement runs over the whole URL, including host and href. A user-typed '+' is
		// unaffected because URLEncoder has already turned it into %2B.
		collectionURL = collectionURL.replace("+", "%20");

		String responseString = null;
		JSONObject requestHeaders = new JSONObject();
		try {
			requestHeaders.put("X-Serenity-User", userName);
			requestHeaders.put("X-Serenity-Password", password);

			requestHeaders.put("accept", "application/vnd.meldavik.datasources+json");
			requestHeaders.put("href", href);
			requestHeaders.put("type", "application/vnd.meldavik.devices+json");
			requestHeaders.put("rel", "/meldavik/rel/data_sources");

			responseString = this.sendSerenityAPIGet(collectionURL, requestHeaders);
		}
		catch(JSONException exception)
		{

		}

		return responseString;

	}

	public String getSubLocationCameras1_0(String security, String ipAddress, int port, String userName, String password, String href, int range, int count) {
		// Same paging shape as getLocationCameras1_0. Parameters are joined with "&", and the page
		// size is fixed at 500 while range sets the start. Any failure gives null.
		String collectionURL = security + "://" + ipAddress + ":" + port + href + "&start=" + range + "&count=" + 500;
		JSONObject requestHeaders = new JSONObject();
		String responseString = null;
		try {

			requestHeaders.put("X-Serenity-User", userName);
			requestHeaders.put("X-Serenity-Password", password);

			requestHeaders.put("accept", "application/vnd.meldavik.datasources+json");
			requestHeaders.put("href", href);
			requestHeaders.put("type", "application/vnd.meldavik.devices+json");
			requestHeaders.put("rel", "/meldavik/rel/data_sources");
			responseString = this.sendSerenityAPIGet(collectionURL, requestHeaders);
		} catch (Exception e) {
			responseString = null;
		}

		return responseString;

	}

	public String getGroupsHref1_0(String response) {
		// Takes a bare links array and returns the first groups href, or "" when there is none or
		// an entry cannot be read.
		String groupsHref;
		try {

			JSONArray linkArray = new JSONArray(response);

			int linkArrayLenth = linkArray.length();

			for (int linkArrayIndex = 0; linkArrayIndex < linkArrayLenth; linkArrayIndex++) {
				JSONObject linkObject = new JSONObject(linkArray.get(linkArrayIndex).toString());
				String rel = linkObject.getString("rel");
				if (rel.equals("/meldavik/rel/groups")) {
					groupsHref = linkObject.getString("href");
					return groupsHref;
				}
			}
		} catch (Exception exception) {

		}

		return "";
	}
	
	/*
	 * Searches the links for the data sources href.
	 */
	public String getHrefIn1_0( String json)
	{
		// The argument is a bare links array rather than an object with "links". The result is ""
		// when no data_sources entry is found.
		String href = "";
		try {
			JSONArray linkArray = new JSONArray(json);

			int linkArrayLenth = linkArray.length();

			for (int linkArrayIndex = 0; linkArrayIndex < linkArrayLenth; linkArrayIndex++) {
				JSONObject linkObject = linkArray.getJSONObject(linkArrayIndex);
				
				String rel = linkObject.getString("rel");

				if (rel.equals("/meldavik/rel/data_sources")) {
					href = linkObject.getString("href");
					break;
				}

			}
		} catch (JSONException exception) {

		}
		return href;
	}
	/*** it will return the image URL from the links */
	public String getImageURL1_0(String response) {
		// Unlike the lookups above, this returns null rather than "" when no data link is found or
		// parsing fails.
		try {
			JSONObject mainObject = new JSONObject(response);
			String links = mainObject.getString("links");
			JSONArray linksArray = new JSONArray(links);
			JSONObject linksObject;
			for (int i = 0; i < linksArray.length(); i++) {
				linksObject = new JSONObject(linksArray.getString(i));
				String relValue = linksObject.getString("rel");
				if ("/meldavik/rel/data".equals(relValue)) {
					String href = linksObject.getString("href");
					return href;
				}
			}
		} catch (Exception e) {

		}
		return null;

	}
	
	/*** it will return the edit href from the links */
	public String getpatchURL1_0(String response) {
		// Returns null when the object has no edit link. The frame request methods below add this
		// result to serverURL, where string concatenation turns a null into the text "null".
		try {
			JSONObject streamInterfaces = new JSONObject(response);
			String links = streamInterfaces.getString("links");
			JSONArray linksArray = new JSONArray(links);
			JSONObject linksObject;
			for (int i = 0; i < linksArray.length(); i++) {
				linksObject = new JSONObject(linksArray.getString(i));
				String relValue = linksObject.getString("rel");
				if ("edit".equals(relValue)) {
					String href = linksObject.getString("href");
					return href;
				}
			}
		} catch (Exception e) {

		}
		return null;
	}

	/*** it will return the self href from the links, or empty if none ****/
	public String getSessionRefreshURL1_0(String response) {

		try {
			JSONObject streamInterfaces = new JSONObject(response);
			String links = streamInterfaces.getString("links");
			JSONArray linksArray = new JSONArray(links);
			JSONObject linksObject;
			for (int i = 0; i < linksArray.length(); i++) {
				linksObject = new JSONObject(linksArray.getString(i));
				String relValue = linksObject.getString("rel");
				if ("self".equals(relValue)) {
					String href = linksObject.getString("href");
					return href;
				}
			}

		} catch (Exception e) {

		}
		return "";

	}
	
	
	public String initiateFrameAdvance1_0(String serverURL, String userName, String password) {
		// Sends a POST with no body to the full serverURL and returns the reply text. Any failure
		// gives "".
		String stringValue = "";
		try {

			HttpClient client = this._httpUtility.get_client();
			HttpPost postRequest = new HttpPost(serverURL);
			postRequest.addHeader("X-Serenity-User", userName);
			postRequest.addHeader("X-Serenity-Password", password);
			postRequest.addHeader("accept", "*/*");
			postRequest.addHeader("Content-Type", "*/*");
			HttpResponse httpResponse = client.execute(postRequest);
			InputStream inputStream = httpResponse.getEntity().getContent();
			stringValue = _httpUtility.convertStreamToStringLengthy(inputStream);
		} catch (Exception exception) {
			stringValue = "";
		}
		return stringValue;
	}
	
	/**
	 * Patches the stream session with the playback speed and the optional time.
	 * Returns the session id, or empty on failure.
	 */
	public String initiateFrameRequestPlayBack1_0(String serverURL, String SessionResponseString, String userName, String password, String date, int i) {
		String sessionID="";
		// The session id is read before the request is sent. Any status other than 404, errors
		// included, still returns that id. With i 2 and a null date the body is {"speed":2}, and
		// with a date it also carries "time".
		try {
			HttpClient client = this._httpUtility.get_client();

			JSONObject streamInterfaces = new JSONObject(SessionResponseString);
			sessionID = streamInterfaces.getString("id");

			String sessionURLForPatch = serverURL + getpatchURL1_0(SessionResponseString);
			HttpPatch patchRequest = new HttpPatch(sessionURLForPatch);
			patchRequest.addHeader("X-Serenity-User", userName);
			patchRequest.addHeader("X-Serenity-Password", password);
			patchRequest.addHeader("accept", "application/vnd.meldavik.streamsession+json");
			patchRequest.addHeader("Content-Type", "application/vnd.meldavik.streamsession+json");
			JSONObject requestObject = new JSONObject();
			requestObject.put("speed", i);
			if (date != null) {
				requestObject.put("time", date);
			}

			StringEntity entity = new StringEntity(requestObject.toString(), "UTF-8");
			patchRequest.setEntity(entity);
			HttpResponse httpResponse = client.execute(patchRequest);
			int statusCode = httpResponse.getStatusLine().getStatusCode();
			if (statusCode == 404) {
				sessionID = "";
				return sessionID;
			}

		} catch (Exception exception) {
			sessionID = "";

		}
		return sessionID;
	}
	
	/*
	 * Patches the stream session from the given session response with speed 1.
	 * Returns the session id, or empty on failure.
	 */

	public String initiateFrameRequest1_0(String serverURL, String SessionResponseString, String userName, String password) {
		String sessionID = "";

		try {
			HttpClient client = this._httpUtility.get_client();

			JSONObject streamInterfaces = new JSONObject(SessionResponseString);
			sessionID = streamInterfaces.getString("id");
			String sessionURLForPatch = serverURL + getpatchURL1_0(SessionResponseString);
			HttpPatch patchRequest = new HttpPatch(sessionURLForPatch);
			patchRequest.addHeader("X-Serenity-User", userName);
			patchRequest.addHeader("X-Serenity-Password", password);
			patchRequest.addHeader("accept", "application/vnd.meldavik.streamsession+json");
			patchRequest.addHeader("Content-Type", "application/vnd.meldavik.streamsession+json");
			JSONObject requestObject = new JSONObject();
			requestObject.put("speed", "1");
			StringEntity entity = new StringEntity(requestObject.toString(), "UTF-8");
			patchRequest.setEntity(entity);
			client.execute(patchRequest);
		} catch (Exception exception) {
			sessionID = "";
		}
		return sessionID;
	}
	
	public String sendStartSessionRequestRefresh1_0(String serverURL, String userName, String password) {
		// Re-reads the stream session at serverURL and returns its JSON text, or "" on failure.
		String stringValue = "";

		try {
			HttpClient client = this._httpUtility.get_client();
			HttpGet getRequest = new HttpGet(serverURL);
			getRequest.addHeader("X-Serenity-User", userName);
			getRequest.addHeader("X-Serenity-Password", password);
			getRequest.addHeader("accept", "application/vnd.meldavik.streamsession+json");
			HttpResponse httpResponse = client.execute(getRequest);
			InputStream inputStream = httpResponse.getEntity().getContent();
			stringValue = _httpUtility.convertStreamToStringLengthy(inputStream);
		} catch (Exception exception) {
			stringValue = "";
		}
		return stringValue;
	}

	
	/** this function starts a stream session and returns the response **/
	public String sendStartSessionRequest1_0(String serverURL, String userName, String password) {
		String stringValue = null;

		try {

			HttpClient client = this._httpUtility.get_client();

			HttpPost postRequest = new HttpPost(serverURL);

			postRequest.addHeader("X-Serenity-User", userName);
			postRequest.addHeader("X-Serenity-Password", password);
			postRequest.addHeader("accept", "application/vnd.meldavik.streamsession+json");
			postRequest.addHeader("type", "application/vnd.meldavik.datasource.streamrequest+json");
			postRequest.addHeader("Content-Type", "application/vnd.meldavik.datasource.streamrequest+json");

			JSONObject requestObject = new JSONObject();
			requestObject.put("client_wan", "true");
			requestObject.put("client_preference", "quality");
			requestObject.put("client_bandwidth", 512);

			StringEntity entity = new StringEntity(requestObject.toString(), "UTF-8");
			postRequest.setEntity(entity);
			HttpResponse httpResponse = client.execute(postRequest);

			InputStream inputStream = httpResponse.getEntity().getContent();
			stringValue = _httpUtility.convertStreamToStringLengthy(inputStream);

		} catch (Exception exception) {
			stringValue = null;
		}
		return stringValue;
	}

	/** this function returns the start session url from the stream interfaces **/
	public String sendStreamInterfaceRequest1_0(String serverURL, String userName, String password) {
		String stringValue = "";
		// There are three kinds of result. "Unauthenticated" is returned when the reply text
		// contains that word. Otherwise the result is the start_session href of the first
		// interface whose links hold one. "" is returned when none is found or the reply cannot be
		// parsed.
		try {

			HttpClient client = this._httpUtility.get_client();

			HttpGet getRequest = new HttpGet(serverURL);

			getRequest.addHeader("X-Serenity-User", userName);
			getRequest.addHeader("X-Serenity-Password", password);
			getRequest.addHeader("accept", "application/vnd.meldavik.datasource.streaminterfaces+json");
			getRequest.addHeader("rel", "/meldavik/rel/stream_interfaces");
			getRequest.addHeader("type", "application/vnd.meldavik.datasource.streaminterfaces+json");

			HttpResponse httpResponse = client.execute(getRequest);

			InputStream inputStream = httpResponse.getEntity().getContent();
			stringValue = _httpUtility.convertStreamToStringLengthy(inputStream);
			if (stringValue.contains("Unauthenticated")) {
				return "Unauthenticated";
			}
			
			JSONObject streamInterfaces = new JSONObject(stringValue);

			String streamInterfacelinks = streamInterfaces.getString("stream_interfaces");

			JSONArray streamInterfacelinksArray = new JSONArray(streamInterfacelinks);

			// iterating through the stream interfaces
			String servicevalue = "";
			JSONObject serviceJSONObject;
			JSONObject streamobject;
			for (int i = 0; i < streamInterfacelinksArray.length(); i++) {
				serviceJSONObject = new JSONObject(streamInterfacelinksArray.get(i).toString());
				servicevalue = serviceJSONObject.getString("links");

				JSONArray templinksArray = new JSONArray(servicevalue);

				for (int j = 0; j < templinksArray.length(); j++) {
					streamobject = new JSONObject(templinksArray.getString(j));
					String relValue = streamobject.getString("rel");
					if ("/meldavik/rel/start_session".equals(relValue)) {
						String href = streamobject.getString("href");
						stringValue = href;
						return stringValue;
					}
				}

			}
		} catch (Exception e) {

		}
		return "";
	}
	
	
	/*** it will return the stream interface URL from links */
	public String getStreamInterfaceURL1_0(String response) {
		// Returns the stream_interfaces href from the object's links, or "" when there is none or
		// parsing fails.
		try {
			JSONObject streamInterfaces = new JSONObject(response);
			String links = streamInterfaces.getString("links");
			JSONArray linksArray = new JSONArray(links);
			JSONObject linksObject;
			for (int i = 0; i < linksArray.length(); i++) {
				linksObject = new JSONObject(linksArray.getString(i));
				String relValue = linksObject.getString("rel");
				if ("/meldavik/rel/stream_interfaces".equals(relValue)) {
					String href = linksObject.getString("href");
					return href;
				}
			}
		} catch (Exception e) {

		}
		return "";
	}


	public ArrayList<ISublocation> getSubLocationCameraValues1_0(String responseString, int listId, String json, String cameraUserName, String cameraPassword) {
		// Builds sub-location camera items with port 0 and empty IP, user and password slots. Only
		// the camera credentials are carried over, and each stored entry JSON gets VERSION_TAG. A
		// non-integer "number" or a missing required field stops the loop and keeps earlier items.
		// The broadcast after the try is always sent.
		int port=0;

		ArrayList<ISublocation> temp = new ArrayList<ISublocation>();
		SubLocationCameraListValues mSubLocationCameraListValues;

		try {
			String ipaddress, cameraNumberModel, number, state, id, type="1.0.0"; 
			JSONObject mainObject = new JSONObject(responseString);

			String datasources = mainObject.getString("data_sources");

			JSONArray datasourcesArray = new JSONArray(datasources);

			int dataSourceslength = datasourcesArray.length();

			for (int i = 0; i < dataSourceslength; i++) {

				JSONObject cameraObject  = new JSONObject(datasourcesArray.getString(i));

				ipaddress = cameraObject.getString("ip");
				String cameraName = cameraObject.getString("name");

				number =  cameraObject.optString("number", "-1");
				// A missing "number" counts as -1; a non-integer one ends the loop and keeps the
				// cameras already added.
				int cameraNumber = Integer.parseInt(number);
				cameraNumberModel="";
			
				if(cameraObject.has("model"))
				{
					cameraNumberModel  = cameraObject.getString("model");
				}
				
				
				state = cameraObject.getString("state");
				id = cameraObject.getString("id");
				boolean isPtz = getPTZ1_0(cameraObject);
				JSONObject jsonobject = new JSONObject(datasourcesArray.getString(i));

				jsonobject.put(VERSION_TAG, "1.0.0");
				
				mSubLocationCameraListValues = new SubLocationCameraListValues(cameraName, ipaddress, port,"", "", "", cameraNumber, jsonobject.toString(), listId, isPtz, state,id,false,json, cameraUserName,cameraPassword, type,"","","","","");
				mSubLocationCameraListValues.setModel(cameraNumberModel);
				temp.add(mSubLocationCameraListValues);
			}
		} catch (Exception exception) {

		}
		sendBroadcast();
		return temp;
	}

	public String getLocationDetails1_0(String security, String ipAddress, int port, String userName, String password, String href, int range) {

		String collectionURL = security + "://" + ipAddress + ":" + port + href + "&start=0&count=" + range;

		JSONObject requestHeaders = new JSONObject();
		String locationCount = "0";
		try {
			requestHeaders.put("X-Serenity-User", userName);
			requestHeaders.put("X-Serenity-Password", password);

			requestHeaders.put("accept", "application/vnd.meldavik.datasources+json");

			String responseString = this.sendSerenityAPIGet(collectionURL, requestHeaders);

			JSONObject responseObject = new JSONObject(responseString);

			if (responseObject.has("collection_header")) {
				String collectionHeader = responseObject.getString("collection_header");
				JSONObject collectionHeaderObject = new JSONObject(collectionHeader);
				locationCount = collectionHeaderObject.getString("total_items");
			} else {
				String dataSources = responseObject.getString("data_sources");

				JSONArray dataSourcesArray = new JSONArray(dataSources);

				locationCount = Integer.toString(dataSourcesArray.length());
			}

		} catch (Exception e) {

		}

		return locationCount;
	}

	public String getGroupsHrefValue1_0(String response) {

		// Returns the first data_sources href from the object's links, or "" otherwise.
		String groupsHref = "";
		try {

			JSONObject monitorGroups = new JSONObject(response);

			String links = monitorGroups.getString("links");

			JSONArray linksArray = new JSONArray(links);

			JSONObject relObject;
			String relValue;
			int linksArrayLenth = linksArray.length();

			for (int i = 0; i < linksArrayLenth; i++) {

				relObject = new JSONObject(linksArray.get(i).toString());

				relValue = relObject.getString("rel");

				if (relValue.equals("/meldavik/rel/data_sources")) {
					groupsHref = relObject.getString("href");
					return groupsHref;
				}

			}

		} catch (Exception exception) {
			return "";
		}
		return "";

	}

	public boolean isGroupsAvailable1_0(String responseString, String security, String ipAddress, int port, String userName, String password) {
		// Returns true at the first group other than SYS_PERM_Location whose data_sources link
		// appears before any parent link. Link order matters: a parent link listed after
		// data_sources does not exclude the group.
		boolean isGroupAvailable = false;

		try {

			JSONObject groups = new JSONObject(responseString);
			String groupsJsonString = groups.getString("groups");

			JSONArray groupsJSONArray = new JSONArray(groupsJsonString);
			// iterating through groups array
			JSONObject groupsArrayJSONObject;

			String linksStored, groupsNameStored, relValue;

			JSONArray linksArray;

			JSONObject relObject;
			boolean _isParentFound;

			int groupsJSONArrayLength = groupsJSONArray.length();
			for (int i = 0; i < groupsJSONArrayLength; i++) {

				groupsArrayJSONObject = new JSONObject(groupsJSONArray.get(i).toString());

				linksStored = groupsArrayJSONObject.getString("links");
				groupsNameStored = groupsArrayJSONObject.getString("name");

				linksArray = new JSONArray(linksStored);

				_isParentFound = false;

				int linksArrayLenth = linksArray.length();

				for (int j = 0; j < linksArrayLenth; j++) {
					relObject = new JSONObject(linksArray.get(j).toString());

					relValue = relObject.getString("rel");

					if (relValue.equals("/meldavik/rel/parent")) {
						_isParentFound = true;
					}

					// Only top-level groups (no parent link seen) count.
					else if (relValue.equals("/meldavik/rel/data_sources") && _isParentFound == false
							&& (!groupsNameStored.equals("SYS_PERM_Location"))) {
						isGroupAvailable = true;
						return isGroupAvailable;
					}

				}
			}
		} catch (Exception exception) {

			isGroupAvailable = false;
		}
		return isGroupAvailable;
	}

	public ArrayList<GroupsListValues> parseGroups1_0(String responseString, String security, String ipAddress, int port, String userName, String password, int listId, String json, boolean isFromRefresh) {

		ArrayList<GroupsListValues> tempList = null;
		String ipaddressOfSystm;

		// The selection index is one-based. For non-LILAC systems the cache name is just the group
		// name.
		if(PreferenceManager.SYSTEM_TYPE.equals("LILAC")){
			 ipaddressOfSystm = ((LilacSystemListValues) CameraScreen.LIST_ITEM_LILAC_SYSTEM.get(CameraScreen.SELECTED_LILAC_SYSTEM_LOCATION - 1))._ipAddress;
		}else{
			 ipaddressOfSystm = "";
		}

		try {

			tempList = new ArrayList<GroupsListValues>();

			JSONObject groups = new JSONObject(responseString);
			String groupsJsonString = groups.getString("groups");

			JSONArray groupsJSONArray = new JSONArray(groupsJsonString);
			// iterating through groups array
			JSONObject groupsArrayJSONObject;

			String linksStored, groupsNameStored, relValue, groupsHREARStored;
			JSONObject relObject;
			JSONArray linksArray;
			boolean _isParentFound;

			int groupsJSONArrayLength = groupsJSONArray.length();
			for (int i = 0; i < groupsJSONArrayLength; i++) {

				groupsArrayJSONObject = new JSONObject(groupsJSONArray.get(i).toString());

				linksStored = groupsArrayJSONObject.getString("links");
				groupsNameStored = groupsArrayJSONObject.getString("name");

				linksArray = new JSONArray(linksStored);

				_isParentFound = false;

				// iterating through links
				int linksArrayLengthn = linksArray.length();

				for (int j = 0; j < linksArrayLengthn; j++) {
					relObject = new JSONObject(linksArray.get(j).toString());

					relValue = relObject.getString("rel");

					if (relValue.equals("/meldavik/rel/parent")) {
						_isParentFound = true;
					}

					// Only top-level groups (no parent link seen) are listed.
					else if (relValue.equals("/meldavik/rel/data_sources") && _isParentFound == false
							&& (!groupsNameStored.equals("SYS_PERM_Location"))) {

						groupsHREARStored = relObject.getString("href");
						GroupsListValues mGroupsListValues;

						String cameraCacheResponse = "";
						
						
						// The cache is read only when the file exists and this is not a refresh.
						// An empty cached value is fetched again and rewritten.
						if ((StorageManager.isFileExist(String.valueOf(listId), "Meldavik_system_groups_id_" + String.valueOf(listId), groupsNameStored+ipaddressOfSystm) && !isFromRefresh)) {
							cameraCacheResponse = StorageManager.fileReader(String.valueOf(listId), "Meldavik_system_groups_id_" + String.valueOf(listId),groupsNameStored+ipaddressOfSystm);

							if (cameraCacheResponse.equals("") || cameraCacheResponse == null) {


								cameraCacheResponse = getLocationDetails1_0(security, ipAddress, port, userName, password, groupsHREARStored, 0);
								StorageManager.writeToSdcard(String.valueOf(listId), "Meldavik_system_groups_id_" + String.valueOf(listId), groupsNameStored+ipaddressOfSystm, cameraCacheResponse);

							}

						} else {


							cameraCacheResponse = getLocationDetails1_0(security, ipAddress, port, userName, password, groupsHREARStored, 0);
							StorageManager.writeToSdcard(String.valueOf(listId), "Meldavik_system_groups_id_" + String.valueOf(listId), groupsNameStored+ipaddressOfSystm, cameraCacheResponse);

						}

						mGroupsListValues = new GroupsListValues(groupsNameStored, ipAddress,  port, security, userName, password,cameraCacheResponse, groupsArrayJSONObject.toString(), "1.0.0",listId,json);


						tempList.add(mGroupsListValues);

					}

				}

			}
		}

		catch (Exception exception) {

			tempList = null;

		}
		return tempList;
	}

	public String getGroups1_0(String security, String ipAddress, int port, String userName, String password, String deviceHref, String contentType) {
		// The caller's contentType is sent as both the accept and type headers. Returns the reply
		// text, or null on failure.
		String url = security + "://" + ipAddress + ":" + port + deviceHref;

		JSONObject requestHeaderObject = new JSONObject();

		String stringValue = null;
		try {

			requestHeaderObject.put("X-Serenity-User", userName);
			requestHeaderObject.put("X-Serenity-Password", password);

			requestHeaderObject.put("accept", contentType);
			requestHeaderObject.put("type", contentType);
			stringValue = this.sendSerenityAPIGet(url, requestHeaderObject);
		} catch (JSONException e) {

		}
		return stringValue;
	}

	public ArrayList<ISublocation> parseLocation1_0(String responseString, String security, String ipAddress, int port, String userName, String password, String groupsName, int listId, String json, boolean isFromRefresh) {

		ArrayList<ISublocation> tempList = new ArrayList<ISublocation>();
		ArrayList<ICameraListUtility> tempList1 = new ArrayList<ICameraListUtility>();
		LocationListValues mLocationListValues;
		SubLocationListValues subLocationListValues;
		
		String ipaddressOfSystm;

		if(PreferenceManager.SYSTEM_TYPE.equals("LILAC")){

			 ipaddressOfSystm = ((LilacSystemListValues) CameraScreen.LIST_ITEM_LILAC_SYSTEM.get(CameraScreen.SELECTED_LILAC_SYSTEM_LOCATION - 1))._ipAddress;
		}else{
			 ipaddressOfSystm = "";
		}

		try {

			JSONObject mainObject = new JSONObject(responseString);

			String groups = mainObject.getString("groups");

			JSONArray groupsArray = new JSONArray(groups);

			String linksvalue = "";
			String relValue = "";
			String href = "";
			String nameValue = "";
			// When no group has the name groupsName, the main id is "". No parent id then matches
			// it, so no children are found.
			String status = "CONNECTING", _mainLocationID = getMainLocationID(groups, groupsName);

			byte[] mainLocID = _mainLocationID.getBytes();
			int groupsArrayLength = groupsArray.length();

			for (int groupsArrayIndex = 0; groupsArrayIndex < groupsArrayLength; groupsArrayIndex++) {

				JSONObject groupsJSONObject = new JSONObject(groupsArray.get(groupsArrayIndex).toString());

				linksvalue = groupsJSONObject.getString("links");
				nameValue = groupsJSONObject.getString("name");

				JSONArray linksArray = new JSONArray(linksvalue);
				boolean _isParentFound = false;

				int linksArrayLength = linksArray.length();

				for (int linksArrayIndex = 0; linksArrayIndex < linksArrayLength; linksArrayIndex++) {
					JSONObject relObject = new JSONObject(linksArray.get(linksArrayIndex).toString());

					// iterating through rel array
					relValue = relObject.getString("rel");

					// The href is read before the rel is tested, so any link without href throws
					// JSONException. That ends parsing, and the items gathered so far are
					// returned.
					href = relObject.getString("href");

					if (relValue.equals("/meldavik/rel/parent")) {

						// A parent href without "/groups/" makes getLocationId throw
						// ArrayIndexOutOfBoundsException. This method catches only JSONException,
						// so that exception reaches the caller.
						byte[] loc = getLocationId(href).getBytes();

						if (Arrays.equals(loc, mainLocID)) {
							_isParentFound = true;
						}
						continue;
					}

					else if (relValue.equals("/meldavik/rel/data_sources")) {

						if (_isParentFound == true && (!nameValue.equals(groupsName))) {
							if (PreferenceManager.CURRENT_LIST.equals("SYSTEM_CAMERA_LOCATIONS")) {

								String cameraCacheResponse = "";

								if ((StorageManager.isFileExist(String.valueOf(listId), "Meldavik_system_location_id_" + String.valueOf(listId),nameValue+ipaddressOfSystm) && !isFromRefresh)) {
									cameraCacheResponse = StorageManager.fileReader(String.valueOf(listId), "Meldavik_system_location_id_" + String.valueOf(listId),nameValue+ipaddressOfSystm);

									// Beyond empty text, a cached count of "0" also triggers a
									// fresh fetch and rewrite.
									if (cameraCacheResponse.equals("") || cameraCacheResponse == null || cameraCacheResponse.equals("0")) {


										cameraCacheResponse = getLocationDetails1_0(security, ipAddress, port, userName, password, href, 0);
										StorageManager.writeToSdcard(String.valueOf(listId), "Meldavik_system_location_id_" + String.valueOf(listId), nameValue+ipaddressOfSystm, cameraCacheResponse);

									}

								} else {


									cameraCacheResponse = getLocationDetails1_0(security, ipAddress, port, userName, password, href, 0);
									StorageManager.writeToSdcard(String.valueOf(listId), "Meldavik_system_location_id_" + String.valueOf(listId), nameValue+ipaddressOfSystm, cameraCacheResponse);

								}

								mLocationListValues = new LocationListValues(nameValue, true, status, ipAddress, port, security, userName, password, cameraCacheResponse, groupsJSONObject.toString(), responseString, "", "1.0.0",listId,json);
								tempList1.add(mLocationListValues);

							} else if (PreferenceManager.CURRENT_LIST.equals("SYSTEM_CAMERA_SUB_LOCATIONS")) {

								String cameraCacheResponse = "";

								if ((StorageManager.isFileExist(String.valueOf(listId), "Meldavik_system_location_id_" + String.valueOf(listId),nameValue+ipaddressOfSystm) && !isFromRefresh)) {
									cameraCacheResponse = StorageManager.fileReader(String.valueOf(listId), "Meldavik_system_location_id_" + String.valueOf(listId),nameValue+ipaddressOfSystm);

									if (cameraCacheResponse.equals("") || cameraCacheResponse == null || cameraCacheResponse.equals("0")) {


										cameraCacheResponse = getLocationDetails1_0(security, ipAddress, port, userName, password, href, 0);
										StorageManager.writeToSdcard(String.valueOf(listId), "Meldavik_system_location_id_" + String.valueOf(listId), nameValue+ipaddressOfSystm, cameraCacheResponse);

									}

								} else {


									cameraCacheResponse = getLocationDetails1_0(security, ipAddress, port, userName, password, href, 0);
									StorageManager.writeToSdcard(String.valueOf(listId), "Meldavik_system_location_id_" + String.valueOf(listId), nameValue+ipaddressOfSystm, cameraCacheResponse);

								}

								subLocationListValues = new SubLocationListValues(nameValue, status, ipAddress, port, security, userName, password, cameraCacheResponse, groupsJSONObject.toString(), href, responseString, "", "1.0.0",listId,json);
								tempList.add(subLocationListValues);

							}

						}
						continue;

					}
				}

				if (PreferenceManager.CURRENT_LIST.equals("SYSTEM_CAMERA_LOCATIONS")) {

					CameraScreen.LIST_ITEMS_LOCATIONS = new ArrayList<ICameraListUtility>();
					// CameraScreen.LIST_ITEMS_LOCATIONS ends up as tempList1 itself, so it holds
					// every location added across all groups. It is assigned only when the groups
					// array is non-empty.
					CameraScreen.LIST_ITEMS_LOCATIONS = tempList1;
				}
			}
		} catch (JSONException exception) {

		}

		return tempList;
	}

	public boolean isLocationAvalilable1_0(String responseString, String security, String ipAddress, int port, String userName, String password, String groupsName, int listId, String json, boolean isFromRefresh) {

		boolean isLocationAvalilable = false;
		try {

			CameraScreen.LIST_ITEMS_SUB_LOCATIONS = new ArrayList<ISublocation>();

			JSONObject groups = new JSONObject(responseString);

			String groupsJsonString = groups.getString("groups");

			JSONArray groupsJSONArray = new JSONArray(groupsJsonString);

			// iterating through groups array
			JSONObject groupsArrayJSONObject;

			String linksStored, groupsNameStored, relValue;

			JSONArray linksArray;
			JSONObject relObject;

			boolean _isParentFound;

			String _mainLocationID = getMainLocationID(groupsJsonString, groupsName);

			byte[] mainLocID = _mainLocationID.getBytes();

			String href = "";

			int groupsJSONArrayLength = groupsJSONArray.length();

			for (int i = 0; i < groupsJSONArrayLength; i++) {

				groupsArrayJSONObject = new JSONObject(groupsJSONArray.get(i).toString());

				linksStored = groupsArrayJSONObject.getString("links");
				groupsNameStored = groupsArrayJSONObject.getString("name");

				linksArray = new JSONArray(linksStored);

				_isParentFound = false;

				// iterating through links
				int linksArrayLengthn = linksArray.length();

				for (int j = 0; j < linksArrayLengthn; j++) {
					relObject = new JSONObject(linksArray.get(j).toString());

					relValue = relObject.getString("rel");

					href = relObject.getString("href");

					if (relValue.equals("/meldavik/rel/parent")) {

						byte[] loc = getLocationId(href).getBytes();

						if (Arrays.equals(loc, mainLocID)) {

							_isParentFound = true;
						}
						continue;
					}

					else if (relValue.equals("/meldavik/rel/data_sources")) {

						if (_isParentFound == true) {

							if ((!groupsNameStored.equals(groupsName))) {
								isLocationAvalilable = true;
							}
						}

					}
				}
			}
		} catch (JSONException e) {

		}
		return isLocationAvalilable;
	}

	String getMainLocationID(String groups, String groupsName) {
		// Finds the group named groupsName and returns the id taken from its self href. For
		// "/system/groups/17" the result is "17". Any failure, or no such group, gives "".
		try {

			JSONArray groupsJSONArray = new JSONArray(groups);
			JSONObject groupsArrayJSONObject;
			String linksStored, groupsNameStored, relValue, groupsHREARStored;

			for (int i = 0; i < groupsJSONArray.length(); i++) {

				groupsArrayJSONObject = new JSONObject(groupsJSONArray.get(i).toString());
				groupsNameStored = groupsArrayJSONObject.getString("name");
				if (groupsNameStored.equals(groupsName)) {
					linksStored = groupsArrayJSONObject.getString("links");
					JSONArray linksArray = new JSONArray(linksStored);
					JSONObject relObject;
					for (int j = 0; j < linksArray.length(); j++) {
						relObject = new JSONObject(linksArray.get(j).toString());
						relValue = relObject.getString("rel");
						if (relValue.equals("self")) {
							groupsHREARStored = relObject.getString("href");
							return getLocationId(groupsHREARStored);
						}
					}
				}
			}
		}

		catch (Exception e) {

		}
		return "";
	}

	String getLocationId(String href) {
		// Returns the text between the first "/groups/" and the next one, if any. "/a/groups/17"
		// gives "17", and "/a/groups/17/groups/4" gives "17". With no "/groups/" the split has one
		// element and s[1] throws ArrayIndexOutOfBoundsException.
		String s[] = href.split("/groups/");
		return s[1].toString();
	}

	public String getLocations1_0(String security, String ipAddress, int port, String userName, String password, String deviceHref) {
		// Fetches the groups collection at deviceHref and returns the reply text. The result is
		// null when the GET fails or a header cannot be set.
		String url = security + "://" + ipAddress + ":" + port + deviceHref;
		try {

			JSONObject postRequestHeaderJSONObject = new JSONObject();

			postRequestHeaderJSONObject.put("X-Serenity-User", userName);
			postRequestHeaderJSONObject.put("X-Serenity-Password", password);

			postRequestHeaderJSONObject.put("accept", "application/vnd.meldavik.groups+json");
			postRequestHeaderJSONObject.put("type", "application/vnd.meldavik.groups+json");

			String responseString = this.sendSerenityAPIGet(url, postRequestHeaderJSONObject);

			return responseString;

		} catch (JSONException e) {
			return null;
		}

	}

	private void sendBroadcast() {
		// Uses the static CameraScreen.CONTEXT, so it throws NullPointerException if that has not
		// been set. Its callers invoke it outside their try blocks, so such an exception reaches
		// their callers.
		String ACTION = "com.meldavik.pelcomobile.camerac_change";
		Intent broadcastIntent = new Intent();
		broadcastIntent.putExtra("CamerFullScreenChanged", 4);
		broadcastIntent.putExtra("FullScreenRefresh",true);
		broadcastIntent.setAction(ACTION);
		CameraScreen.CONTEXT.sendBroadcast(broadcastIntent);
	}

    public String getBookmarkHref1_0(String responseString)
    {
    	return "";
    	
    }
    
    public String getEvents1_0(String security, String ipAddress, int port, String bookmarkhref, String userName, String passowrd){
    	
    	return "";
    }
    
    public String getEventsHref1_0(String response)
    {
    	return "";
    	
    }
    
    public ArrayList<BookmarkItemListValues> parseBookmark1_0(String responseString, long systemid, String security, String ipaddress, int port, String Username, String Password)
    {
    	return null;
    }
    
    public ArrayList<EventsListValues> parseEventList1_0(String responseString)
    {
    	return null;
    }

}
