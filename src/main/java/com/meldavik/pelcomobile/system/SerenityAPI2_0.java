/*
 * Talks to a version 2.0 JSON resource API of a camera system over HTTP and turns its responses
 * into the app's list, PTZ and playback objects. Most requests carry the user name and password
 * Base64-encoded in X-Serenity-User and X-Serenity-Password headers. Many GETs go through
 * sendSerenityAPIGet, which turns a JSONObject of headers into a request for the shared
 * HttpUtility; the other methods take its HttpClient and run the request themselves. The usual
 * flow runs in three steps: establishConnectionIn2_0 reads the /system root links, href helpers
 * pick a rel URL out of the links, and fetch methods return raw bodies that parser methods turn
 * into value objects. Location and group parsing reads and replaces static fields of CameraScreen
 * and PreferenceManager, and caches responses through StorageManager files. Failures mostly come
 * back as null, "" or a sentinel such as "000" rather than as exceptions.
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

import org.apache.http.HttpEntity;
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
 * Holds no state of its own beyond the wrapped HttpUtility; the mutable state its methods read and
 * replace lives in static fields of CameraScreen and PreferenceManager.
 */
public class SerenityAPI2_0 {

	/**
	 * Shared transport: request methods either hand a built request to it (sendHttpsGet,
	 * sendHttpsPost) or take its HttpClient and read the body back with
	 * convertStreamToStringLengthy. It is set once by the constructor.
	 */
	HttpUtility _httpUtility;
	/**
	 * JSON key added to stored camera JSON and to the connection result to mark data as coming
	 * from this API. Its value is always Double.toString(2.0), which is "2.0".
	 */
	public final static String VERSION_TAG = "VERSION_TAG";
	/**
	 * Log tag used when parsing the system camera list fails.
	 */
	private final static String TAG = "MeldavikMobile";
	
	public SerenityAPI2_0(HttpUtility httpUtility){
		_httpUtility = httpUtility;
	}
	
	/**
	 * Copies every name/value pair of loginInfo into a request header, then returns the body that
	 * HttpUtility.sendHttpsGet gives back. Any exception yields null. Because org.json's names()
	 * returns null for an empty object, an empty loginInfo also ends in the catch and gives null.
	 */
	public String sendSerenityAPIGet(String url, JSONObject loginInfo){
		try {

			HttpGet getRequest = new HttpGet(url);
			JSONArray keys = loginInfo.names ();
			for (int i = 0; i < keys.length (); i++) {
				String key = keys.get(i).toString();
				getRequest.addHeader(key, loginInfo.getString(key));
			}
			String response = _httpUtility.sendHttpsGet(getRequest);
			return response;
		} catch (Exception e) {
			return null;
		}
	}
	
	/**
	 * Same header copying as sendSerenityAPIGet, plus requestObj serialized as a UTF-8 string
	 * entity for the POST body. Returns the body from sendHttpsPost, or null on any exception.
	 */
	public String sendSerenityAPIPost(String url, JSONObject loginInfo, JSONObject requestObj){
		try {

			HttpPost httppost = new HttpPost(url);
			JSONArray keys = loginInfo.names ();
			for (int i = 0; i < keys.length (); i++) {
				String key = keys.get(i).toString();
				httppost.addHeader(key, loginInfo.getString(key));
			}
			httppost.setEntity(new StringEntity(requestObj.toString(), "UTF-8"));
			String response = _httpUtility.sendHttpsPost(httppost);
			return response;
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Returns one of three things. "000" means no response came back or the body was not the
	 * expected JSON. "Unauthenticated" means the body contained that word. Otherwise it returns a
	 * two-element JSON array: the root "_links" object, then {"VERSION_TAG":"2.0"}. The
	 * array-scanning href helpers (getDeviceHref2_0, getHrefIn2_0, getGroupsHref2_0,
	 * getClipsHref2_0) read exactly this shape.
	 */
	public String establishConnectionIn2_0(String security, String ipAddress, int port, String userName, String password){
		String resp = "000";
		String url = security + "://" + ipAddress + ":" +	port + "/system";

		JSONObject loginInfo = new JSONObject();
		try {
			// Base64.DEFAULT wraps its output with newlines and ends it with one, so every newline
			// is stripped to keep the header value on a single line.
			String USER = Base64.encodeToString(userName.getBytes(), Base64.DEFAULT).replace("\n", "");
			String PWD = Base64.encodeToString(password.getBytes(), Base64.DEFAULT).replace("\n", "");

			loginInfo.put("X-Serenity-User", USER);
			loginInfo.put("X-Serenity-Password", PWD);
			// The placeholder replacement produces an Accept value ending in "version=2.0". This
			// is the only request here that names the version in its media type.
			loginInfo.put("Accept",  "application/vnd.meldavik.resource+json; version=VERSION_NUMBER".replace("VERSION_NUMBER", "2.0"));

			String response = sendSerenityAPIGet(url, loginInfo);
			if(response!=null){
				// The word check runs before JSON parsing, so an unauthenticated reply is reported
				// as a sentinel instead of failing in the parser and falling back to "000".
				if(!response.contains("Unauthenticated")){
					JSONObject obj = new JSONObject(response);
					String links = obj.getString("_links");
					JSONObject jObj = new JSONObject(links);
					JSONArray jarray = new JSONArray();
					JSONObject jobj = new JSONObject();
					jobj.put(SerenityAPI2_0.VERSION_TAG, Double.toString(2.0));
					// Order matters: the links object goes first and the version marker second.
					// The href helpers return the first element that has the rel they want, and
					// the marker never has one.
					jarray.put(jObj);
					jarray.put(jobj);
					resp = jarray.toString();
				}else{
					resp = "Unauthenticated";
				}
			}
		} catch (JSONException e) {

		}
		return resp;
	}

	/**
	 * Asks only for the first 10 items; the total comes from collection_header.total_items, so the
	 * page size does not limit the count. Returns "000" when the request failed, and "0" when the
	 * body has no collection_header.
	 */
	public String getCameraCountIn2_0(String security, String ipAddress, int port, String userName, String password, String hrefIn2_0){
		String url = security + "://" + ipAddress + ":" +	port + hrefIn2_0 + "?start=0&count=10";

		JSONObject loginInfo = new JSONObject();

		String count = "000";
		try {
			String USER = Base64.encodeToString(userName.getBytes(), Base64.DEFAULT).replace("\n", "");
			String PWD = Base64.encodeToString(password.getBytes(), Base64.DEFAULT).replace("\n", "");

			loginInfo.put("X-Serenity-User", USER);
			loginInfo.put("X-Serenity-Password", PWD);
			loginInfo.put("Accept", "application/vnd.meldavik.resource+json");

			String response = sendSerenityAPIGet(url, loginInfo);
			if(response!=null){
				JSONObject jresponse = new JSONObject(response);
				if(jresponse.has("collection_header")){
					String header = jresponse.getString("collection_header");
					JSONObject jheader = new JSONObject(header);
					// A header without total_items throws here, so the result stays "000".
					count = jheader.getString("total_items");
				}else{
					count = "0";
				}

			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return count;
	}

	/**
	 * Unlike getCameraCountIn2_0, the count is the length of the returned "members" array rather
	 * than a header total.
	 */
	public String getSystemCountIn2_0(String security, String ipAddress, int port, String userName, String password, String hrefIn2_0){
		String url = security + "://" + ipAddress + ":" +	port + hrefIn2_0;

		JSONObject loginInfo = new JSONObject();

		String resp = "000";
		try {
			String USER = Base64.encodeToString(userName.getBytes(), Base64.DEFAULT).replace("\n", "");
			String PWD = Base64.encodeToString(password.getBytes(), Base64.DEFAULT).replace("\n", "");

			loginInfo.put("X-Serenity-User", USER);
			loginInfo.put("X-Serenity-Password", PWD);
			loginInfo.put("Accept", "application/vnd.meldavik.resource+json");

			String response = sendSerenityAPIGet(url, loginInfo);

			resp = parseSystemCount(response);
		} catch (JSONException e) {

		}

		return resp;
	}

	/**
	 * Returns "000" for a null response. A body that cannot be parsed or has no "members" array
	 * gives "0". Otherwise it returns the array size, for example "3" for three members.
	 */
	private String parseSystemCount(String response) {
		String count = "000";
		if(response!=null){
			count = "0";
			try {
				JSONObject obj = new JSONObject(response);
				String members = obj.getString("members");
				JSONArray array =new JSONArray(members);
				count = Integer.toString(array.length());

			} catch (JSONException e) {

			}
		}
		return count;
	}

	/**
	 * Requests up to 500 sources starting at start, sorted by name ascending, with a
	 * percent-encoded embed query. The raw body is returned for getSystemCameraValues2_0 to parse;
	 * the result is null if the request failed.
	 */
	public String getCameraDetails2_0(String security, String ipAddress, int port, String userName, String password, String hrefIn2_0, int start, int pageSize){
		String url = security + "://" + ipAddress + ":" +	port + hrefIn2_0 + "?sort=name-asc&start="+start+"&count=500&" +
				"embed=%7B%22%2Fpelco%2Frel%2Fdevice%22%3A%7B%7D%2C%20%22%2Fpelco%2Frel%2Fdata_storages%22%3A%7B%7D%7D&";

		JSONObject loginInfo = new JSONObject();

		String response = null;
		try {
			String USER = Base64.encodeToString(userName.getBytes(), Base64.DEFAULT).replace("\n", "");
			String PWD = Base64.encodeToString(password.getBytes(), Base64.DEFAULT).replace("\n", "");

			loginInfo.put("X-Serenity-User", USER);
			loginInfo.put("X-Serenity-Password", PWD);
			loginInfo.put("Accept", "application/vnd.meldavik.resource+json");

			response = sendSerenityAPIGet(url, loginInfo);

		} catch (Exception e) {

		}

		return response;
	}

	/**
	 * The incoming list is replaced by a new one before parsing, so the caller's list object is
	 * never filled. Each source needs state, ip, id, name and type. A source missing one of them
	 * throws, which stops the loop; the sources parsed so far are still returned and the error is
	 * logged.
	 */
	public ArrayList<ICameraListUtility> getSystemCameraValues2_0(long systemId, String response, ArrayList<ICameraListUtility> LIST_ITEMS_SYSTEM_CAMERAS, String _userName, String _password) {
		try {
			LIST_ITEMS_SYSTEM_CAMERAS = new ArrayList<ICameraListUtility>();

			JSONObject json = new JSONObject(response);
			// Only a request to the VM; parsing does not depend on it running.
			System.gc();
			String data_sources = json.getString("data_sources");
			JSONArray jArray = new JSONArray(data_sources);

			for (int i = 0; i < jArray.length(); i++) {
				JSONObject sourceData = new JSONObject(jArray.getString(i));
				String scaleState = sourceData.getString("state");
				String ip = sourceData.getString("ip");
				String name = sourceData.getString("id");
				String camName = sourceData.getString("name");
				String model = "";
				// The device model is optional: a missing or malformed embedded device record only
				// prints a stack trace and leaves model as "".
				if(sourceData.has("_embedded")){
				    try{
	    				JSONObject jEmbeded = sourceData.getJSONObject("_embedded");
	    				JSONObject rrelDevice = jEmbeded.getJSONObject("/meldavik/rel/device");
	    				if(rrelDevice.has("model"))
	    					model = rrelDevice.getString("model");
    				}catch(Exception e){
    					e.printStackTrace();
    				}
				}

                // number defaults to -1 when the source has none.
                int number = -1;
                if(sourceData.has("number")){
                   number = sourceData.getInt("number");
                }

                String type = sourceData.getString("type");

                boolean _hasPTZ = getPTZ2_0(sourceData);

                // With no model reported, a camera whose name contains the first listed code is
                // marked without PTZ even when a controller link exists.
                if(model.equals("") && (camName.contains("IMM12018") || model.contains("IMM12027") || model.contains("IMM12036"))){
                    _hasPTZ = false;
                }

				// The source is parsed again so the stored JSON gets the VERSION_TAG marker. This
				// stored string is what later calls such as getPTZHref2_0 and getSelfHref2_0 read
				// their links from.
				JSONObject obj = new JSONObject(jArray.getString(i));
				obj.put(VERSION_TAG, Double.toString(2.0));
				SystemCameraListValues values = new SystemCameraListValues(systemId, name, camName, number, type, scaleState, ip, obj.toString(), false, "2.0", _hasPTZ, false, _userName, _password, "", "", "", "", "");
				values.setModel(model);

				LIST_ITEMS_SYSTEM_CAMERAS.add(values);

			}
			return LIST_ITEMS_SYSTEM_CAMERAS;
		} catch (Exception e) {
			Log.e(TAG, "Exception in 10 k list " + e);
			
			return LIST_ITEMS_SYSTEM_CAMERAS;
		}

	}

	/**
	 * PTZ support is judged only by whether the source's "_links" object has a ptz_controller rel.
	 * A source without "_links" counts as having no PTZ.
	 */
	public boolean getPTZ2_0(JSONObject sourceData) {
		boolean _hasPTZ = false;
		try {
			String links = sourceData.getString("_links");
			JSONObject jLinks = new JSONObject(links);
			if(jLinks.has("/meldavik/rel/ptz_controller")){
				return true;
			}
		} catch (JSONException e) {

		}
		return _hasPTZ;
	}

	/**
	 * PATCHes PTZObject to the controller and returns true only for status 204; any other status
	 * or exception gives false. The controller value is appended straight after security, so it
	 * must already carry the rest of an absolute URL.
	 */
	public boolean performPTZ2_0(String security, String contollerValue, String userName, String password, JSONObject PTZObject) {

		try{
			HttpClient httpClient = _httpUtility.get_client();
			String url = security +contollerValue;
			HttpPatch patchReq = new HttpPatch(url);

			String USER = Base64.encodeToString(userName.getBytes(), Base64.DEFAULT).replace("\n", "");
			String PWD = Base64.encodeToString(password.getBytes(), Base64.DEFAULT).replace("\n", "");

			patchReq.addHeader("X-Serenity-User",USER);
			patchReq.addHeader("X-Serenity-Password",PWD);
			// The body uses the patch media type; the other PTZ calls send the resource media type
			// instead.
			patchReq.addHeader("Accept", "*/*");
			patchReq.addHeader("Content-Type", "application/vnd.meldavik.patch+json");

			patchReq.setEntity(new StringEntity(PTZObject.toString(), "UTF-8"));

			HttpResponse httpResponse = httpClient.execute(patchReq);

			int statusCode = httpResponse.getStatusLine().getStatusCode();
			if(statusCode == 204)
				return true;
		}catch(Exception e){
			return false;
		}

		return false;
	}

	/**
	 * POSTs a PtzViewObject holding the tapped x and y as floats to the given edit URL. The result
	 * is true only on 204.
	 */
	public boolean performPTZClickToCenter2_0(String security, String contollerEdit, String userName, String password, float x, float y) {

		try{
			HttpClient httpClient = _httpUtility.get_client();
			String url = security + contollerEdit;
			HttpPost postReq = new HttpPost(url);

			String USER = Base64.encodeToString(userName.getBytes(), Base64.DEFAULT).replace("\n", "");
			String PWD = Base64.encodeToString(password.getBytes(), Base64.DEFAULT).replace("\n", "");

			postReq.addHeader("X-Serenity-User",USER);
			postReq.addHeader("X-Serenity-Password",PWD);
			postReq.addHeader("Accept", "*/*");
			postReq.addHeader("Content-Type", "application/vnd.meldavik.resource+json");

			JSONObject value = new JSONObject();
			value.put("_type", "PtzViewObject");
			value.put("x",x);
			value.put("y",y);

			postReq.setEntity(new StringEntity(value.toString(), "UTF-8"));

			HttpResponse httpResponse = httpClient.execute(postReq);

			int statusCode = httpResponse.getStatusLine().getStatusCode();
			if(statusCode == 204)
				return true;
		}catch(Exception e){
			return false;
		}

		return false;
	}

	/**
	 * POSTs a PtzLockState with lock set to value and returns the raw response body so the caller
	 * can read the new state. Any exception gives null.
	 */
	public String lockUnlockPTZ2_0(String security, String contollerLock, String userName, String password, boolean value) {
		try{
			HttpClient httpClient = _httpUtility.get_client();
			String url = security + contollerLock;
			HttpPost postReq = new HttpPost(url);

			String USER = Base64.encodeToString(userName.getBytes(), Base64.DEFAULT).replace("\n", "");
			String PWD = Base64.encodeToString(password.getBytes(), Base64.DEFAULT).replace("\n", "");

			postReq.addHeader("X-Serenity-User",USER);
			postReq.addHeader("X-Serenity-Password",PWD);
			postReq.addHeader("Accept", "*/*");
			postReq.addHeader("Content-Type", "application/vnd.meldavik.resource+json");

			JSONObject jObj = new JSONObject();
			jObj.put("_type", "PtzLockState");
			jObj.put("lock", value);

			postReq.setEntity(new StringEntity(jObj.toString(), "UTF-8"));

			HttpResponse httpResponse = httpClient.execute(postReq);
			HttpEntity httpEntity = httpResponse.getEntity();
			InputStream is = httpEntity.getContent();
			return _httpUtility.convertStreamToStringLengthy(is);

		}catch(Exception e){
			return null;
		}
	}

	/**
	 * Builds a PTZState from a controller resource that must have "_links", "_limits" and
	 * "locked"; if any is missing, the JSONException is swallowed and the result is null. Each
	 * limit pair and each current value is optional and defaults to 0. The edit, self, view_object
	 * and ptzlock hrefs are null when absent.
	 */
	public PTZState parsePTZStateResponse2_0(String response) {
		try {
			JSONObject jsonObj = new JSONObject(response);
			String linkHref = jsonObj.getString("_links");
			String limitsHref = jsonObj.getString("_limits");

			JSONObject links = new JSONObject(linkHref);
			String editHref = null;
			String selfHref = null;
			String viewObjectHref = null;
			String lockHref = null;

			if(links.has("edit"))
				editHref = links.getString("edit");

			if(links.has("self"))
				selfHref = links.getString("self");

			if(links.has("/meldavik/rel/view_object"))
				viewObjectHref = links.getString("/meldavik/rel/view_object");

			if(links.has("/meldavik/rel/ptzlock"))
				lockHref = links.getString("/meldavik/rel/ptzlock");

			// Each limit entry is an object with max and min. For "z" only max is read, and it
			// goes into maxPan.
			JSONObject limitsObj = new JSONObject(limitsHref);

			int maxVFocus = 0;
			int minVFocus = 0;
			int maxVTilt = 0;
			int minVTilt = 0;
			int maxVPan = 0;
			int minVPan = 0;
			int maxVZoom = 0;
			int minVZoom = 0;
			int maxVIris = 0;
			int minVIris = 0;
			int maxPan = 0;
			int maxTilt = 0;
			int minTilt = 0;

			if(limitsObj.has("vfocus")){
				JSONObject vfocusObj = new JSONObject(limitsObj.getString("vfocus"));
				maxVFocus = vfocusObj.getInt("max");
				minVFocus = vfocusObj.getInt("min");
			}

			if(limitsObj.has("vy")){
				JSONObject vyObj = new JSONObject(limitsObj.getString("vy"));
				maxVTilt = vyObj.getInt("max");
				minVTilt = vyObj.getInt("min");
			}

			if(limitsObj.has("vx")){
				JSONObject vxObj = new JSONObject(limitsObj.getString("vx"));
				maxVPan = vxObj.getInt("max");
				minVPan = vxObj.getInt("min");
			}

			if(limitsObj.has("vz")){
				JSONObject vzObj = new JSONObject(limitsObj.getString("vz"));
				maxVZoom = vzObj.getInt("max");
				minVZoom = vzObj.getInt("min");
			}

			if(limitsObj.has("viris")){
				JSONObject virisObj = new JSONObject(limitsObj.getString("viris"));
				maxVIris = virisObj.getInt("max");
				minVIris = virisObj.getInt("min");
			}

			if(limitsObj.has("z")){
				JSONObject zObj = new JSONObject(limitsObj.getString("z"));
				maxPan = zObj.getInt("max");
			}

			if(limitsObj.has("y")){
				JSONObject pObj = new JSONObject(limitsObj.getString("y"));
				maxTilt = pObj.getInt("max");
				minTilt = pObj.getInt("min");
			}

			// Current values are read as strings so that a JSON null, which getString returns as
			// the text "null", can be mapped to 0 by checkAndSetValue.
			String yValue = "0";
			String xValue = "0";
			String vxValue = "0";
			String vyValue = "0";
			String zValue = "0";
			String vzValue = "0";
			String virisValue = "0";
			String vfocusValue = "0";

			if(jsonObj.has("y")){
				yValue =  jsonObj.getString("y");
			}
			if(jsonObj.has("x")){
				xValue =  jsonObj.getString("x");
			}
			if(jsonObj.has("vx")){
				vxValue = jsonObj.getString("vx");
			}
			if(jsonObj.has("vy")){
				vyValue = jsonObj.getString("vy");
			}
			if(jsonObj.has("z")){
				zValue =  jsonObj.getString("z");
			}
			if(jsonObj.has("vz")){
				vzValue =  jsonObj.getString("vz");
			}
			if(jsonObj.has("vfocus")){
				vfocusValue =  jsonObj.getString("vfocus");
			}
			if(jsonObj.has("viris")){
				virisValue =  jsonObj.getString("viris");
			}

			// Integer.parseInt throws NumberFormatException, not JSONException, so a value like
			// "12.5" is not caught by this method's handler and reaches the caller.
			int tiltValue = checkAndSetValue(yValue);
			int panValue = checkAndSetValue(xValue);
			int vpanValue = checkAndSetValue(vxValue);
			int vtiltValue = checkAndSetValue(vyValue);
			int zoomValue = checkAndSetValue(zValue);
			int vzoomValue = checkAndSetValue(vzValue);
			int vFocusValue = checkAndSetValue(vfocusValue);
			int vIrisValue = checkAndSetValue(virisValue);

			boolean ptzLockStatus = jsonObj.getBoolean("locked");

			// The literal 0 arguments are passed in the constructor positions that follow focus,
			// iris and zoom values.
			return new PTZState(panValue,tiltValue,maxTilt,minTilt,vpanValue,maxVPan,minVPan,vtiltValue,maxVTilt,minVTilt,zoomValue,maxPan, vFocusValue,0,maxVFocus,minVFocus,vIrisValue,0,maxVIris,minVIris,vzoomValue,0,maxVZoom,minVZoom,ptzLockStatus,selfHref,editHref,viewObjectHref,lockHref);

		} catch (JSONException e) {

		}
		return null;
	}

	/**
	 * Turns "35" into 35 and "null" into 0. A null argument throws NullPointerException, and
	 * non-integer text throws NumberFormatException.
	 */
	int checkAndSetValue(String value){
		if(!value.equals("null"))
			return Integer.parseInt(value);
		return 0;
	}

	/**
	 * Reads the ptz_controller href from the "_links" object of a source's JSON. Returns "" when
	 * the rel, "_links" or valid JSON is missing.
	 */
	public String getPTZHref2_0(String root) {
		try {
			JSONObject jObj = new JSONObject(root);
			String _linksObject = jObj.getString("_links");
			JSONObject c = new JSONObject(_linksObject);

			if(c.has("/meldavik/rel/ptz_controller")){
				return c.getString("/meldavik/rel/ptz_controller");
			}
		} catch (JSONException e) {

		}
		return "";
	}

	public String getPTZControl2_0(String security, String ipAddress, int port, String url, String userName, String password) {

		try{
			String communicationLayer = security+"://"+ipAddress+":"+port+url;

    		HttpClient httpclient = _httpUtility.get_client();

    		String USER = Base64.encodeToString(userName.getBytes(), Base64.DEFAULT).replace("\n", "");
    		String PWD = Base64.encodeToString(password.getBytes(), Base64.DEFAULT).replace("\n", "");

    		HttpGet getRequest = new HttpGet(communicationLayer);

    		getRequest.addHeader("X-Serenity-User",USER);
    		getRequest.addHeader("X-Serenity-Password",PWD);
    		getRequest.addHeader("accept","application/vnd.meldavik.resource+json");

    		HttpResponse httpResponse = httpclient.execute(getRequest);
    		HttpEntity httpEntity = httpResponse.getEntity();
    		InputStream is = httpEntity.getContent();
    		return _httpUtility.convertStreamToStringLengthy(is);
    	}catch(Exception e){
    		return "";
    	}
	}

	/**
	 * Returns {time, speed}. speed is "" when absent, and both are "" when the JSON cannot be
	 * parsed or has no "time".
	 */
	public String[] getStreamTime2_0(String root) {
		try {
			JSONObject jObj = new JSONObject(root);
			String time = jObj.getString("time");
			String speed = "";
  			if(jObj.has("speed")){
  				speed = jObj.getString("speed");
  			}
  			return new String[] { time, speed };
		} catch (JSONException e) {
   		}

        return new String[] { "", "" };
	}

	/**
	 * Every clip must carry all seven fields. One missing field makes the whole result null rather
	 * than a partial list, unlike the camera parsers, which keep what they had already parsed.
	 */
	public ArrayList<PlayBackSearchItems> parseClipsSearch2_0(String response) {
		try {
			JSONObject jsonObject = new JSONObject(response);
			String clips = jsonObject.getString("clips");

			JSONArray jArray = new JSONArray(clips);
			ArrayList<PlayBackSearchItems> searchList=new ArrayList<PlayBackSearchItems>();
			for (int i = 0; i < jArray.length(); i++) {
				
				JSONObject sourceData = new JSONObject(jArray.get(i).toString());
				
				String dataSourceID = sourceData.getString("data_source_id");
				String datasourceName = sourceData.getString("data_source_name");
				String stopTime = sourceData.getString("end_time");
				String event = sourceData.getString("event");
				String priority = sourceData.getString("priority");
				String startTime = sourceData.getString("start_time");
				String type = sourceData.getString("type");
				
				searchList.add(new PlayBackSearchItems(dataSourceID, datasourceName, stopTime, event, priority, startTime, type));
			}
			return searchList;
		}catch(JSONException e){
			
		} catch (Exception e) {
			
		}
		return null;
	}

	/**
	 * True only when collection_header.total_items is above zero; for example, a total of 0 or a
	 * missing header gives false.
	 */
	public boolean checkClipsAvailable2_0(String response) {
		try {
			boolean clipsAvailable = false;
			JSONObject jsonObject = new JSONObject(response);
			String collection_header = jsonObject.getString("collection_header");

			JSONObject jCollHeader = new JSONObject(collection_header);
			int clips_available = jCollHeader.getInt("total_items");

			if (clips_available > 0)
				clipsAvailable = true;

			return clipsAvailable;

		} catch (Exception e) {

		}
		return false;
	}

	/**
	 * parms is appended to url with no separator added, so it arrives in the query exactly as the
	 * caller formatted it.
	 */
	public String sendClipsSearch2_0(String security, String ipAddress, int port, String url,
			String username, String password, String parms) {
		try{
			String communicationLayer = security+"://"+ipAddress+":"+port+url+""+parms;

    		HttpClient httpclient = _httpUtility.get_client();

    		String USER = Base64.encodeToString(username.getBytes(), Base64.DEFAULT).replace("\n", "");
    		String PWD = Base64.encodeToString(password.getBytes(), Base64.DEFAULT).replace("\n", "");

    		HttpGet getRequest = new HttpGet(communicationLayer);

    		getRequest.addHeader("X-Serenity-User",USER);
    		getRequest.addHeader("X-Serenity-Password",PWD);
    		getRequest.addHeader("accept","application/vnd.meldavik.resource+json");

    		HttpResponse httpResponse = httpclient.execute(getRequest);
    		HttpEntity httpEntity = httpResponse.getEntity();
    		InputStream is = httpEntity.getContent();
    		return _httpUtility.convertStreamToStringLengthy(is);
    	}catch(Exception e){
    		return "";
    	}
	}

	/**
	 * Sends a DELETE and returns the body. A response with no entity makes getEntity() return
	 * null, which lands in the catch and returns "", the same as a failed request.
	 */
	public String DeleteSession2_0(String security, String ipAddress, int port, String url, String username,String password) {

		try{
			String communicationLayer = security+"://"+ipAddress+":"+port+url;

    		HttpClient httpclient = _httpUtility.get_client();

    		String USER = Base64.encodeToString(username.getBytes(), Base64.DEFAULT).replace("\n", "");
    		String PWD = Base64.encodeToString(password.getBytes(), Base64.DEFAULT).replace("\n", "");

    		HttpDelete deleteRequest = new HttpDelete(communicationLayer);

    		deleteRequest.addHeader("X-Serenity-User",USER);
    		deleteRequest.addHeader("X-Serenity-Password",PWD);
    		deleteRequest.addHeader("accept", "*/*");
    		deleteRequest.addHeader("type", "*/*");

    		HttpResponse httpResponse = httpclient.execute(deleteRequest);
    		HttpEntity httpEntity = httpResponse.getEntity();
    		InputStream is = httpEntity.getContent();
    		return _httpUtility.convertStreamToStringLengthy(is);
    	}catch(Exception e){
    		return "";
    	}
	}

	/**
	 * Returns the "time" field of a configuration resource, or "" if there is none.
	 */
	public String getDeviceConfigurationTime2_0(String root) {
		try {
			JSONObject jObj = new JSONObject(root);
			return jObj.getString("time");
		} catch (JSONException e) {
   		}

        return "";
	}
	
	/**
	 * Here "_links" is an array of {rel, href} objects, not an object keyed by rel as elsewhere in
	 * this class. The first entry whose rel is the time rel wins. An entry lacking "rel" throws
	 * and gives "".
	 */
	public String getDeviceConfigurationTimeHref2_0(String root) {
		try {
		JSONObject jObj = new JSONObject(root);
   		String links = jObj.getString("_links");
   		
   		JSONArray jArray = new JSONArray(links);
		int count = jArray.length();
		for (int i = 0; i < count; i++) { 
			JSONObject e = jArray.getJSONObject(i);
			if(e.getString("rel").equals("/meldavik/rel/time")){
				return e.getString("href");
			}
		}
		} catch (JSONException e) {
   		}

        return "";
	}

	/**
	 * Scans the "devices" array in order and returns the configuration href of the first device
	 * that has one. It returns "" when none does or any device lacks "_links".
	 */
	public String getDeviceConfigurationHref2_0(String root) {
		try {
		JSONObject jObj = new JSONObject(root);
   		String devices = jObj.getString("devices");
		JSONArray jArrayDevices = new JSONArray(devices);
		int deviceSize = jArrayDevices.length();
		JSONObject e;
		for (int j = 0; j < deviceSize; j++) { 
			e = jArrayDevices.getJSONObject(j);
			String _links = e.getString("_links");
			JSONObject tempJsonObject = new JSONObject(_links);
   			if(tempJsonObject.has("/meldavik/rel/configuration")){
   				return tempJsonObject.getString("/meldavik/rel/configuration");
   			}
		}
		}catch (JSONException j) {
   		}
		
		return "";
	}

	/**
	 * Expects "_links" as an array of objects keyed by rel and returns the first frame_advance
	 * href found, or "".
	 */
	public String getFrameAdvanceHref2_0(String root) {
		try {
			JSONObject jObj = new JSONObject(root);
	   		String _linksObject = jObj.getString("_links");
			JSONArray AllJsonLinks =new JSONArray(_linksObject);
			int SingleLinkDataLength = AllJsonLinks.length();

			JSONObject e;
			for (int j = 0; j < SingleLinkDataLength; j++) { 

				e = AllJsonLinks.getJSONObject(j);
				
				if(e.has("/meldavik/rel/frame_advance")){
					return e.getString("/meldavik/rel/frame_advance");
				}
			}
   		}catch (JSONException j) {
   		}
		
		return "";
	}

	/**
	 * Returns the "self" href from the "_links" object, or "" when it is missing or the JSON
	 * cannot be parsed.
	 */
	public String getSelfHref2_0(String root) {
		try {
			JSONObject jObj = new JSONObject(root);
	   		String _linksObject = jObj.getString("_links");
			JSONObject jLinks =new JSONObject(_linksObject);
			if(jLinks.has("self")){
				return jLinks.getString("self");				
			}
   		}catch (JSONException j) {
   		}

		return "";
	}

	/**
	 * Same lookup as getSelfHref2_0: the self link is the URL used to delete the resource.
	 */
	public String getDeleteHref2_0(String src) {
		try {
			JSONObject jObj = new JSONObject(src);
	   		String _linksObject = jObj.getString("_links");
			JSONObject jLinks =new JSONObject(_linksObject);
			if(jLinks.has("self")){
				return jLinks.getString("self");				
			}
   		}catch (JSONException j) {
   		}

		return "";
	}

	/**
	 * Returns the refresh rel from the "_links" object, or "".
	 */
	public String getRefreshHref2_0(String root) {
		try {
			JSONObject jObj = new JSONObject(root);
	   		String _linksObject = jObj.getString("_links");
			JSONObject jLinks =new JSONObject(_linksObject);
			if(jLinks.has("/meldavik/rel/refresh")){
				return jLinks.getString("/meldavik/rel/refresh");				
			}
   		}catch (JSONException j) {
   		}

		return "";
	}

	/**
	 * Returns the groups rel from a member's "_links" object, or "".
	 */
	public String getGroupsHrefFromMember2_0(String root) {
		try {
			JSONObject jObj = new JSONObject(root);
	   		String _linksObject = jObj.getString("_links");
			JSONObject jLinks =new JSONObject(_linksObject);
			if(jLinks.has("/meldavik/rel/groups")){
				return jLinks.getString("/meldavik/rel/groups");				
			}
   		}catch (JSONException j) {
   		}

		return "";
	}

	/**
	 * Returns the clips rel from a member's "_links" object, or "".
	 */
	public String getClipsHrefFromMember2_0(String root) {
		try {
			JSONObject jObj = new JSONObject(root);
	   		String _linksObject = jObj.getString("_links");
			JSONObject jLinks =new JSONObject(_linksObject);
			if(jLinks.has("/meldavik/rel/clips")){
				return jLinks.getString("/meldavik/rel/clips");				
			}
   		}catch (JSONException j) {
   		}

		return "";
	}
	
	/**
	 * Takes a JSON array such as the one establishConnectionIn2_0 returns and gives back the clips
	 * href of the first element that has it, or "".
	 */
	public String getClipsHref2_0(String root) {
		try {
			JSONArray jArray = new JSONArray(root);
			int count = jArray.length();
			for (int i = 0; i < count; i++) { 
				 JSONObject e = jArray.getJSONObject(i);
				 if(e.has("/meldavik/rel/clips")){
					 return e.getString("/meldavik/rel/clips");
				 }
			}
		} catch (JSONException e) {

		}
		return "";
	}

	/**
	 * Returns the data_sources rel from the "_links" object of a single resource, or "".
	 */
	public String getDatasourceHref2_0(String root) {
		try {
			JSONObject jObj = new JSONObject(root);
	   		String _linksObject = jObj.getString("_links");
			JSONObject jLinks =new JSONObject(_linksObject);
			if(jLinks.has("/meldavik/rel/data_sources")){
				return jLinks.getString("/meldavik/rel/data_sources");				
			}
   		}catch (JSONException j) {
   		}

		return "";
	}

	/**
	 * Array form, like getClipsHref2_0, but for the devices rel.
	 */
	public String getDeviceHref2_0(String root) {
		try {
			JSONArray jArray = new JSONArray(root);
			int count = jArray.length();
			for (int i = 0; i < count; i++) { 
				 JSONObject e = jArray.getJSONObject(i);
				 if(e.has("/meldavik/rel/devices")){
					 return e.getString("/meldavik/rel/devices");
				 }
			}
		} catch (JSONException e) {

		}
		return "";
	}

	/**
	 * GETs the time configuration with a time-specific media type in both the accept and type
	 * headers. Returns the raw body, or "" on any failure.
	 */
	public String loadTime2_0(String security, String ipAddress, int port, String url, String username, String password) {

		try {
			String communicationLayer = security + "://" + ipAddress + ":"
					+ port + url;

			HttpClient httpclient = _httpUtility.get_client();

			String USER = Base64.encodeToString(username.getBytes(),
					Base64.DEFAULT).replace("\n", "");
			String PWD = Base64.encodeToString(password.getBytes(),
					Base64.DEFAULT).replace("\n", "");

			HttpGet getRequest = new HttpGet(communicationLayer);

			getRequest.addHeader("X-Serenity-User", USER);
			getRequest.addHeader("X-Serenity-Password", PWD);
			getRequest.addHeader("accept",
					"application/vnd.meldavik.config.time+json");
			getRequest.addHeader("type",
					"application/vnd.meldavik.config.time+json");

			HttpResponse httpResponse = httpclient.execute(getRequest);
			HttpEntity httpEntity = httpResponse.getEntity();
			InputStream is = httpEntity.getContent();
			return _httpUtility.convertStreamToStringLengthy(is);
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * Same GET pattern as loadTime2_0 but with the generic resource media type; the body is read
	 * by getDeviceConfigurationTimeHref2_0 and similar helpers.
	 */
	public String loadConfiguration2_0(String security, String ipAddress, int port, String url, String username, String password) {

		try {
			String communicationLayer = security + "://" + ipAddress + ":"
					+ port + url;

			HttpClient httpclient = _httpUtility.get_client();

			String USER = Base64.encodeToString(username.getBytes(),
					Base64.DEFAULT).replace("\n", "");
			String PWD = Base64.encodeToString(password.getBytes(),
					Base64.DEFAULT).replace("\n", "");

			HttpGet getRequest = new HttpGet(communicationLayer);

			getRequest.addHeader("X-Serenity-User", USER);
			getRequest.addHeader("X-Serenity-Password", PWD);
			getRequest.addHeader("accept",
					"application/vnd.meldavik.resource+json");

			HttpResponse httpResponse = httpclient.execute(getRequest);
			HttpEntity httpEntity = httpResponse.getEntity();
			InputStream is = httpEntity.getContent();
			return _httpUtility.convertStreamToStringLengthy(is);
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * GETs a devices collection, whose body getDeviceConfigurationHref2_0 scans for a
	 * configuration link. Returns "" on failure.
	 */
	public String loadDevices2_0(String security, String ipAddress, int port, String url, String username, String password) {

		try {
			String communicationLayer = security + "://" + ipAddress + ":"
					+ port + url;

			HttpClient httpclient = _httpUtility.get_client();

			String USER = Base64.encodeToString(username.getBytes(),
					Base64.DEFAULT).replace("\n", "");
			String PWD = Base64.encodeToString(password.getBytes(),
					Base64.DEFAULT).replace("\n", "");

			HttpGet getRequest = new HttpGet(communicationLayer);

			getRequest.addHeader("X-Serenity-User", USER);
			getRequest.addHeader("X-Serenity-Password", PWD);
			getRequest.addHeader("accept",
					"application/vnd.meldavik.resource+json");

			HttpResponse httpResponse = httpclient.execute(getRequest);
			HttpEntity httpEntity = httpResponse.getEntity();
			InputStream is = httpEntity.getContent();
			return _httpUtility.convertStreamToStringLengthy(is);
		} catch (Exception e) {
			return "";
		}
	}
	
	

	/**
	 * Loads all cameras of one location page by page, using the on-disk cache unless isRefresh is
	 * set. The selected system comes from CameraScreen.LIST_ITEMS_SYSTEM at
	 * SELECTED_SYSTEM_LOCATION - 1, so the selection index is 1-based; a value of 0 throws
	 * IndexOutOfBoundsException, which is not caught here.
	 */
	public ArrayList<ISublocation> getLocationDetails2_0(LocationListValues param, String groupServersJSON, int systemId, boolean isRefresh,String _userName,String _password) throws JSONException {

		SystemListValues sys = (SystemListValues) CameraScreen.LIST_ITEMS_SYSTEM.get(CameraScreen.SELECTED_SYSTEM_LOCATION - 1);

		String camSystemIp = "";
		// On Lilac systems the selected Lilac IP is added to every cache file name, so the same
		// location on different Lilac systems gets separate cache entries.
		if(PreferenceManager.SYSTEM_TYPE.equals("LILAC"))
			camSystemIp = ((LilacSystemListValues) CameraScreen.LIST_ITEM_LILAC_SYSTEM.get(CameraScreen.SELECTED_LILAC_SYSTEM_LOCATION -1))._ipAddress;

		JSONObject jObj = new JSONObject(groupServersJSON);
		String children = jObj.getString("_links");
		JSONObject jchildren = new JSONObject(children);


		ArrayList<ISublocation> SESSION_ARRAY = new ArrayList<ISublocation>();
		int start, count= 0, pages = 1, pageSize = 500, max = 1500;

		// at least one page; one page per pageSize cameras, rounded up
		count = (Integer.valueOf(param._cameraCount) + pageSize - 1)/pageSize;
		if(count>1){
			pages = count;
		}
		for (int i = 0; i < pages; i++) {
			// An interrupted thread skips the remaining pages' work; the loop still runs to the
			// end, and the pages already collected are returned.
			if(!Thread.currentThread().isInterrupted()){
                start = i*pageSize;

                Log.d("Meldavik Mobile Android", "location start " + start);

                // A location link without a data_sources rel throws JSONException here, which this
                // method passes on to its caller.
                String href = jchildren.getString("/meldavik/rel/data_sources");

                String response = null;

                // The cache file name is the system id, location name, page index and Lilac IP
                // joined together; for example, system 7, location "Lobby", page 0 and no Lilac IP
                // give "7Lobby0". A cached page that reads back null or empty is fetched again and
                // rewritten.
                if(StorageManager.isFileExist(String.valueOf(sys._id), "Meldavik_system_location_id_" + String.valueOf(sys._id), String.valueOf(sys._id) + param._locationName + i + camSystemIp) && !isRefresh){
                    response = StorageManager.fileReader(String.valueOf(sys._id), "Meldavik_system_location_id_" + String.valueOf(sys._id), String.valueOf(sys._id) + param._locationName + i + camSystemIp);
                    if(response==null || response.equals("")){
                        response =  getLocationCameras2_0(param._security, param._ipAddress, param._port, param._userName, param._password, href, start, pageSize);
                        StorageManager.writeToSdcard(String.valueOf(sys._id), "Meldavik_system_location_id_" + String.valueOf(sys._id), String.valueOf(sys._id) + param._locationName + i + camSystemIp, response);
                    }
                }else{
                    response =  getLocationCameras2_0(param._security, param._ipAddress, param._port, param._userName, param._password, href, start, pageSize);
                    StorageManager.writeToSdcard(String.valueOf(sys._id), "Meldavik_system_location_id_" + String.valueOf(sys._id), String.valueOf(sys._id) + param._locationName + i + camSystemIp, response);
                }

                SerenityAPIManager.jsonCheck(response);

                // Each page's cameras are parsed separately and appended, so the final order is
                // page order, then server order within each page.
                ArrayList<ISublocation> temp = getLocationCameraValues2_0(response, param._port, param._security, param._userName, param._password, systemId, param._memberJson, _userName, _password);
                SESSION_ARRAY.addAll(temp);
			}


		}

		Log.d("Meldavik Mobile Android", "temp array size " + SESSION_ARRAY.size());
		return SESSION_ARRAY;
	}

	/**
	 * href already carries a query string, so paging is appended with "&". The page is start to
	 * start + pageSize, sorted by name, with the same percent-encoded embed query as
	 * getCameraDetails2_0. Returns the raw body, or null.
	 */
	public String getLocationCameras2_0(String security, String ipAddress, int port,
			String userName, String password, String href, int start, int pageSize) {

		String url = security + "://" + ipAddress + ":"
				+ port + href +"&" + "sort=name-asc&"+
				"start="+start+"&count="+pageSize+"&embed=%7B%22%2Fpelco%2Frel%2Fdevice%22%3A%7B%7D%2C%20%22%2Fpelco%2Frel%2Fdata_storages%22%3A%7B%7D%7D&";

		JSONObject loginInfo = new JSONObject();

		String response = null;
		try {
			String USER = Base64.encodeToString(userName.getBytes(), Base64.DEFAULT).replace("\n", "");
			String PWD = Base64.encodeToString(password.getBytes(), Base64.DEFAULT).replace("\n", "");

			loginInfo.put("X-Serenity-User", USER);
			loginInfo.put("X-Serenity-Password", PWD);
			loginInfo.put("Accept", "application/vnd.meldavik.resource+json");

			response = sendSerenityAPIGet(url, loginInfo);

		} catch (JSONException e) {

		}

		return response;
	}

	/**
	 * Parses one data_sources page into sub-location camera items; the credentials are passed
	 * through to every item. Any parse failure ends the loop and returns the items collected so
	 * far.
	 */
	public ArrayList<ISublocation> getLocationCameraValues2_0(String key,
			int port, String security, String userName, String password,
			int systemId, String memberJson, String _userName, String _password) {

		JSONArray jArray;
		ArrayList<ISublocation> TEST_LIST_ITEMS_SYSTEM_CAMERAS = new ArrayList<ISublocation>();
		try {
			JSONObject json = new JSONObject(key);
			String data_sources = json.getString("data_sources");

			jArray = new JSONArray(data_sources);

			for (int i = 0; i < jArray.length(); i++) {
				JSONObject sourceData = new JSONObject(jArray.getString(i));
				String scaleState = sourceData.getString("state");
				String ip = sourceData.getString("ip");
				// The value is discarded, but the call makes "_links" required: a source without
				// it throws and stops parsing at that point.
				sourceData.getString("_links");
				String name = sourceData.getString("id");
				String camName = sourceData.getString("name");
				// A missing number becomes -1. A number that is not an integer throws
				// NumberFormatException, which the outer catch turns into an early return.
				int number =  Integer.parseInt(sourceData.optString("number", "-1"));
				String model = "";

				if(sourceData.has("_embedded")){
				    try{
    					JSONObject jEmbeded = sourceData.getJSONObject("_embedded");
    					JSONObject rrelDevice = jEmbeded.getJSONObject("/meldavik/rel/device");
    					if(rrelDevice.has("model"))
                            model = rrelDevice.getString("model");
                    }catch (Exception e){
                        model = "";
                    }
				}

                boolean _hasPTZ = getPTZ2_0(sourceData);

                // Same PTZ rule as in the system list: with no model, a name containing the first
                // listed code turns PTZ off.
                if(model.equals("") && (camName.contains("IMM12018") || model.contains("IMM12027") || model.contains("IMM12036"))){
                    _hasPTZ = false;
                }

				// The stored JSON is the source as received, without the VERSION_TAG marker that
				// the other camera parsers add.
				SubLocationCameraListValues values = new SubLocationCameraListValues(camName, ip, port, "", userName, password, number, sourceData.toString(), systemId, _hasPTZ, scaleState , name, false, memberJson, _userName, _password, "2.0", "", "", "", "", "");
				values.setModel(model);
				TEST_LIST_ITEMS_SYSTEM_CAMERAS.add(values);

			}
			return TEST_LIST_ITEMS_SYSTEM_CAMERAS;
		} catch (Exception e) {
			return TEST_LIST_ITEMS_SYSTEM_CAMERAS;
		}

	}
	
	/**
	 * Builds group camera items the same way as the system list: type is required, number defaults
	 * to -1, and the stored JSON is tagged with VERSION_TAG.
	 */
	public ArrayList<ICameraListUtility> getGroupsCameraValues2_0(String key,
			int port, String security, String userName, String password,
			int systemId, String memberJson, String _userName) {

		JSONArray jArray;
		ArrayList<ICameraListUtility> LIST_ITEMS_GROUPS_CAMERAS = new ArrayList<ICameraListUtility>();
		try {
			JSONObject json = new JSONObject(key);
			System.gc();
			
			String data_sources = json.getString("data_sources");

			jArray = new JSONArray(data_sources);

			for (int i = 0; i < jArray.length(); i++) {
				JSONObject sourceData = new JSONObject(jArray.getString(i));
				String scaleState = sourceData.getString("state");
				String ip = sourceData.getString("ip");
				String name = sourceData.getString("id");
				String camName = sourceData.getString("name");
				String model = "";

				if(sourceData.has("_embedded")){
				    try{
    					JSONObject jEmbeded = sourceData.getJSONObject("_embedded");
    					JSONObject rrelDevice = jEmbeded.getJSONObject("/meldavik/rel/device");
    					if(rrelDevice.has("model"))
    						model = rrelDevice.getString("model");
				    }catch(Exception e){
				        model = "";
				    }
				}

                int number = -1;
                if(sourceData.has("number")){
                   number = sourceData.getInt("number");
                }

                String type = sourceData.getString("type");

                boolean _hasPTZ = getPTZ2_0(sourceData);

                if(model.equals("") && (camName.contains("IMM12018") || model.contains("IMM12027") || model.contains("IMM12036"))){
                    _hasPTZ = false;
                }

				JSONObject obj = new JSONObject(jArray.getString(i));
				obj.put(VERSION_TAG, Double.toString(2.0));
				GroupsCameraListValues exploreValues = new GroupsCameraListValues(name, camName, number, type, scaleState, ip, obj.toString(), "2.0", _hasPTZ, systemId, false, memberJson, _userName, "", "", "", "", "");
				exploreValues.setModel(model);
				LIST_ITEMS_GROUPS_CAMERAS.add(exploreValues);
			}
			// The broadcast is sent on both success and failure, so listeners refresh whether or
			// not every camera parsed.
			sendBroadcast();
			return LIST_ITEMS_GROUPS_CAMERAS;
		} catch (Exception e) {
			sendBroadcast();
			
			return LIST_ITEMS_GROUPS_CAMERAS;
		}

	}

	/**
	 * Credentials are sent Base64-encoded, like the other requests in this class.
	 * On failure the result stays null.
	 */
	public String getSubLocationDetails2_0(String security, String ipAddress,
			int port, String userName, String password, String href,int numCamera) {

		// count is set to numCamera, but only collection_header.total_items is read from the
		// reply. The accept and type headers name datasource and device media types rather than
		// the generic resource type.
		String url = security + "://" + ipAddress +":" +
				port + href + "&start=0&count="+numCamera;

		JSONObject loginInfo = new JSONObject();
		String numCameras = null;

		try {
			loginInfo.put("X-Serenity-User", Base64.encodeToString(userName.getBytes(), Base64.DEFAULT).replace("\n", ""));
			loginInfo.put("X-Serenity-Password", Base64.encodeToString(password.getBytes(), Base64.DEFAULT).replace("\n", ""));
			loginInfo.put("accept", "application/vnd.meldavik.datasources+json");
			loginInfo.put("type", "application/vnd.meldavik.devices+json");

			String response = sendSerenityAPIGet(url, loginInfo);

			JSONObject jObj = new JSONObject(response);

			String header = jObj.getString("collection_header");

			JSONObject jCollHeader = new JSONObject(header);

			numCameras = jCollHeader.getString("total_items");
		} catch (Exception e) {

		}

		return numCameras;
	}

	/**
	 * Builds a server-side search query for cameras. Text starting with "#" plus at least one more
	 * character searches only number; anything else, including a lone "#", matches name or number.
	 * For example "#12" gives the filter number likei '12'.
	 */
	public String searchSystemCameraIn2_0(String security, String ipAddress,
			int port, String userName, String password, String hrefIn2_0, int start,
			int pageSize, String searchString) throws UnsupportedEncodingException {

		String url = null;

		if(searchString.startsWith("#") && searchString.length()>1){
			String search	= searchString.substring(1);
			  url = security + "://" + ipAddress + ":"+
						port + hrefIn2_0 + "?q="+URLEncoder.encode("number likei " + "'"+search+"'", "utf-8")+ "&" +
						"start="+start+"&count="+pageSize;

		}else{
			  url = security + "://" + ipAddress + ":"+
			    port + hrefIn2_0 + "?" + "q="+URLEncoder.encode("name,number likei " + "'"+searchString+"'", "utf-8") + "&" +
			    "start="+start+"&count="+pageSize;
		}

		// URLEncoder writes spaces as "+", and they are turned into %20 here; a "+" the user typed
		// is already encoded as %2B and is left alone. "front door" ends up as
		// name%2Cnumber%20likei%20%27front%20door%27.
		url = url.replace("+", "%20");

		JSONObject loginInfo = new JSONObject();
		String response = null;

		try {
			String USER = Base64.encodeToString(userName.getBytes(), Base64.DEFAULT).replace("\n", "");
			String PWD = Base64.encodeToString(password.getBytes(), Base64.DEFAULT).replace("\n", "");

			loginInfo.put("X-Serenity-User", USER);
			loginInfo.put("X-Serenity-Password", PWD);
			loginInfo.put("Accept", "application/vnd.meldavik.resource+json");

			response = sendSerenityAPIGet(url, loginInfo);

		} catch (Exception e) {

		}

		return response;
	}

	/**
	 * Pages of sub-location cameras always ask for 500 items from start, appended with "&" because
	 * href already has a query.
	 */
	public String getSubLocationCameras2_0(String security, String ipAddress, int port,
			String userName, String password, String href, int start, int pageSize) {

		String url = security + "://" + ipAddress + ":"
				+ port + href + "&start=" + start + "&count=500";

		JSONObject loginInfo = new JSONObject();
		String response = null;

		try {
			String USER = Base64.encodeToString(userName.getBytes(), Base64.DEFAULT).replace("\n", "");
			String PWD = Base64.encodeToString(password.getBytes(), Base64.DEFAULT).replace("\n", "");

			loginInfo.put("X-Serenity-User", USER);
			loginInfo.put("X-Serenity-Password", PWD);
			loginInfo.put("accept", "application/vnd.meldavik.resource+json");

			response = sendSerenityAPIGet(url, loginInfo);

		} catch (Exception e) {

		}

		return response;
	}

	/**
	 * Returns the raw JSON of the first data source whose id equals strDeviceID, or "" when there
	 * is no match or the body cannot be parsed.
	 */
	public String getSystemCameraValues2_0(String key, String strDeviceID) {
		JSONArray jArray;
		try {
			JSONObject json = new JSONObject(key);
			System.gc();
			
			String data_sources = json.getString("data_sources");

			jArray = new JSONArray(data_sources);
			String deviceId = null;
			for (int i = 0; i < jArray.length(); i++) {
				JSONObject sourceData = new JSONObject(jArray.getString(i));
				deviceId = sourceData.getString("id");
				if(deviceId.equals(strDeviceID))
					return jArray.getString(i);
			}

			return "";
		} catch (Exception e) {
		}

        return "";
	}

	/**
	 * Array form: returns the groups href from the first array element that has it, or "".
	 */
	public String getGroupsHref2_0(String root) {
		try {
			JSONArray jArray = new JSONArray(root);
			for (int i = 0; i < jArray.length(); i++) {
				JSONObject item = new JSONObject(jArray.get(i).toString());
				if(item.has("/meldavik/rel/groups")){
					return item.getString("/meldavik/rel/groups");
				}
			}
		} catch (Exception e) {

		}
		return "";
	}

	/**
	 * Array form: returns the data_sources href from the first array element that has it, or "".
	 */
	public String getHrefIn2_0(String root) {
		try {
			JSONArray jArray = new JSONArray(root);
			int count = jArray.length();
			for (int i = 0; i < count; i++) {
				 JSONObject item = jArray.getJSONObject(i);
				 if(item.has("/meldavik/rel/data_sources")){
					 return item.getString("/meldavik/rel/data_sources");
				 }
			}
		} catch (JSONException e) {

		}
		return "";
	}

	public String getBookmarkHref2_0(String src) {
		return "";
	}

	public ArrayList<BookmarkItemListValues> parseBookmark2_0(String response,
			long _systemId, String security, String ipAddress, int port,
			String userName, String password) {
		return null;
	}

	public String getEvents2_0(String security, String ipAddress, int port,
			String userName, String password, String hrefIn2_0) {

		return "";
	}

	public String getEventsHref2_0(String src) {
		return "";
	}

	public ArrayList<EventsListValues> parseEventList2_0(String response) {
		return null;
	}

	/**
	 * The value of "name" is discarded, but it must be present, or the result is "". Returns the
	 * group's data_sources link, or "" when there is none.
	 */
	public String getGroupsHrefValue2_0(String response) {
		try {
			JSONObject jsonObject = new JSONObject(response);
			
			jsonObject.getString("name");
			
			String _links = jsonObject.getString("_links");

			JSONObject jsonObjectLink = new JSONObject(_links);

			String link = "";

			if (jsonObjectLink.has("/meldavik/rel/data_sources")) {
				link = jsonObjectLink.getString("/meldavik/rel/data_sources");
			}

			return link;
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * True as soon as any group other than SYS_PERM_Location has a data_sources link. An empty
	 * list, a parse failure or only that excluded group gives false.
	 */
	public boolean isGroupsAvailable2_0(String response, String security,
			String ipAddress, int port, String userName, String password) {
		try {
			JSONObject json = new JSONObject(response);

			String groups = json.getString("groups");

			JSONArray jArray = new JSONArray(groups);

			for (int i = 0; i < jArray.length(); i++) {
				JSONObject sourceData = new JSONObject(jArray.get(i).toString());

				String _grpName = sourceData.getString("name");
				
				if(!_grpName.equals("SYS_PERM_Location")){
					String _links = sourceData.getString("_links");
					JSONObject jLinks = new JSONObject(_links);
					if(jLinks.has("/meldavik/rel/data_sources"))
						return true;
				}
				
				
			}
			return false;
		} catch (Exception e) {

			return false;
		}
	}

	/**
	 * Builds one GroupsListValues per group other than SYS_PERM_Location that has a data_sources
	 * link. Each holds the group's camera total, read from the cache or fetched with
	 * getLocationDetails2_0. Any exception discards everything and returns null.
	 */
	public ArrayList<GroupsListValues> parseGroups2_0(String response,
			String security, String ipAddress, int port, String userName,
			String password, int systemId, String memberJson, boolean isRefresh) {

		String camSystemIp = "";
		// Lilac systems add the selected Lilac IP to the cache file name, as in the location
		// paths.
		if(PreferenceManager.SYSTEM_TYPE.equals("LILAC"))
			camSystemIp = ((LilacSystemListValues) CameraScreen.LIST_ITEM_LILAC_SYSTEM.get(CameraScreen.SELECTED_LILAC_SYSTEM_LOCATION -1))._ipAddress;

		try {
			ArrayList<GroupsListValues> TEST_LIST_ITEMS_GROUPS = new ArrayList<GroupsListValues>();

			JSONObject json = new JSONObject(response);

			String groups = json.getString("groups");

			JSONArray jArray = new JSONArray(groups);

			for (int i = 0; i < jArray.length(); i++) {
				JSONObject sourceData = new JSONObject(jArray.get(i).toString());

				String _grpName = sourceData.getString("name");
				
				if(!_grpName.equals("SYS_PERM_Location")){
					String _links = sourceData.getString("_links");
					JSONObject jLinks = new JSONObject(_links);
					if(jLinks.has("/meldavik/rel/data_sources")){
						String _link = jLinks.getString("/meldavik/rel/data_sources");
						
						String response_camera = null;
						// The cache file is named by group name plus Lilac IP, so two groups with
						// the same name share one entry. A cached value that is null or empty is
						// fetched again; a cached "0" is kept.
						if(StorageManager.isFileExist(String.valueOf(systemId), "Meldavik_system_groups_id_" + String.valueOf(systemId), _grpName + camSystemIp) && !isRefresh){
							response_camera = StorageManager.fileReader(String.valueOf(systemId), "Meldavik_system_groups_id_" + String.valueOf(systemId), _grpName + camSystemIp);
						    if(response_camera==null || response_camera.equals("")){
						        // A count of 0 in the request asks for no items; only the header
						        // total comes back, as a string.
						        response_camera = getLocationDetails2_0(security, ipAddress, port, userName, password, _link, 0);
						        StorageManager.writeToSdcard(String.valueOf(systemId), "Meldavik_system_groups_id_" + String.valueOf(systemId), _grpName + camSystemIp, response_camera);
						    }
					    }else{
						    response_camera = getLocationDetails2_0(security, ipAddress, port, userName, password, _link, 0);
						    StorageManager.writeToSdcard(String.valueOf(systemId), "Meldavik_system_groups_id_" + String.valueOf(systemId) , _grpName + camSystemIp, response_camera);
					    }
						
						
						GroupsListValues values = new GroupsListValues(_grpName, ipAddress, port,security, userName, password,response_camera, sourceData.toString(), "2.0", systemId, memberJson);
						TEST_LIST_ITEMS_GROUPS.add(values);
					}
				}
				
				
			}
			return TEST_LIST_ITEMS_GROUPS;
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Plain GET of the groups collection with the standard headers; returns the raw body or null.
	 */
	public String getGroups2_0(String security, String ipAddress, int port,
			String userName, String password, String href) {

		String url = security + "://" + ipAddress + ":"
				+ port + href;

		JSONObject loginInfo = new JSONObject();
		String response = null;

		try {
			String USER = Base64.encodeToString(userName.getBytes(), Base64.DEFAULT).replace("\n", "");
			String PWD = Base64.encodeToString(password.getBytes(), Base64.DEFAULT).replace("\n", "");

			loginInfo.put("X-Serenity-User", USER);
			loginInfo.put("X-Serenity-Password", PWD);
			loginInfo.put("Accept", "application/vnd.meldavik.resource+json");

			response = sendSerenityAPIGet(url, loginInfo);

		} catch (JSONException e) {

		}

		return response;
	}

	/**
	 * Finds the parent entry whose name equals href, then builds an item for each of its children.
	 * What is built depends on PreferenceManager.CURRENT_LIST. Locations go into
	 * CameraScreen.LIST_ITEMS_LOCATIONS and sub-locations are returned. Any other list value
	 * collects nothing.
	 */
	public ArrayList<ISublocation> parseLocation2_0(String response,
			String security, String ipAddress, int port, String userName,
			String password, String href, String memberJson, int systemId, String _userName, boolean isRefresh) {

		ArrayList<ISublocation> TEST_LIST_ITEMS_SUB_LOCATIONS = new ArrayList<ISublocation>();
		ArrayList<ICameraListUtility> TEST_LIST_ITEMS_LOCATIONS = new ArrayList<ICameraListUtility>();

		String camSystemIp = "";
		if(PreferenceManager.SYSTEM_TYPE.equals("LILAC"))
			camSystemIp = ((LilacSystemListValues) CameraScreen.LIST_ITEM_LILAC_SYSTEM.get(CameraScreen.SELECTED_LILAC_SYSTEM_LOCATION -1))._ipAddress;

		try {
			JSONObject json = new JSONObject(response);
			String tempchildren = null;

			// if memberJson is empty, use response to parse
			if(memberJson.equals("")){
				tempchildren = json.getString("groups");
			}else{
				json = new JSONObject(memberJson);

				tempchildren = json.getString("children");
			}
			JSONArray jArray = new JSONArray(tempchildren);

			for (int i = 0; i < jArray.length(); i++) {
				JSONObject tempJsonObject = new JSONObject(jArray.get(i).toString());
				String parent = tempJsonObject.getString("name");
				// href is compared with a parent's "name" field, so it must hold that name for
				// anything to match.
				if(parent.equals(href)){

					String child = tempJsonObject.getString("children");
					JSONArray childArray = new JSONArray(child);

					for(int index = 0; index < childArray.length(); index++){
						JSONObject jObj = new JSONObject(childArray.getString(index).toString());
						String _name = jObj.getString("name");
						// The id and _type values are discarded, but each child must have them. A
						// child without them throws JSONException, which ends the walk; whatever
						// was collected is still returned.
						jObj.getString("id");
						jObj.getString("_type");

						String _links = jObj.getString("_links");
						JSONObject jLinks = new JSONObject(_links);

						String _link = jLinks.getString("/meldavik/rel/data_sources");

						if(PreferenceManager.CURRENT_LIST.equals("SYSTEM_CAMERA_LOCATIONS")){
							String camLocation = null;

							if(StorageManager.isFileExist(String.valueOf(systemId), "Meldavik_system_location_id_" + String.valueOf(systemId), _name + camSystemIp) && !isRefresh){
								camLocation = StorageManager.fileReader(String.valueOf(systemId), "Meldavik_system_location_id_" + String.valueOf(systemId), _name + camSystemIp);
								// Here a cached "0" is also treated as stale and fetched again,
								// unlike the group cache, because getLocationDetails2_0 returns
								// "0" on failure.
								if(camLocation==null || camLocation.equals("") || camLocation.equals("0")){
									camLocation = getLocationDetails2_0(security, ipAddress, port, userName, password, _link, 0);
									StorageManager.writeToSdcard(String.valueOf(systemId), "Meldavik_system_location_id_" + String.valueOf(systemId), _name + camSystemIp, camLocation);
								}
							}else{
								camLocation = getLocationDetails2_0(security, ipAddress, port, userName, password, _link, 0);
								StorageManager.writeToSdcard(String.valueOf(systemId), "Meldavik_system_location_id_" + String.valueOf(systemId), _name + camSystemIp, camLocation);
							}

							LocationListValues values = new LocationListValues(_name, true, "CONNECTING", ipAddress, port, security, userName, password, camLocation, jObj.toString(), response, tempJsonObject.toString(), "2.0", systemId, _userName);

							TEST_LIST_ITEMS_LOCATIONS.add(values);
						}else if(PreferenceManager.CURRENT_LIST.equals("SYSTEM_CAMERA_SUB_LOCATIONS")){
							String camLocation = null;

							if(StorageManager.isFileExist(String.valueOf(systemId), "Meldavik_system_location_id_" + String.valueOf(systemId), _name + camSystemIp) && !isRefresh){
								camLocation = StorageManager.fileReader(String.valueOf(systemId), "Meldavik_system_location_id_" + String.valueOf(systemId), _name + camSystemIp);
								if(camLocation==null || camLocation.equals("") || camLocation.equals("0")){
									camLocation = getLocationDetails2_0(security, ipAddress, port, userName, password, _link, 0);
									StorageManager.writeToSdcard(String.valueOf(systemId), "Meldavik_system_location_id_" + String.valueOf(systemId), _name + camSystemIp, camLocation);
								}
							}else{
								camLocation = getLocationDetails2_0(security, ipAddress, port, userName, password, _link, 0);
								StorageManager.writeToSdcard(String.valueOf(systemId), "Meldavik_system_location_id_" + String.valueOf(systemId), _name + camSystemIp, camLocation);
							}

							SubLocationListValues values = new SubLocationListValues(_name, "CONNECTING", ipAddress, port, security, userName, password, camLocation, jObj.toString(),_link, response, tempJsonObject.toString(), "2.0", systemId, _userName);
							TEST_LIST_ITEMS_SUB_LOCATIONS.add(values);
						}
					}
				}
			}

			// The static location list is replaced only after the whole walk succeeds. A
			// JSONException part way through leaves the previous CameraScreen list in place.
			if(PreferenceManager.CURRENT_LIST.equals("SYSTEM_CAMERA_LOCATIONS")){
				CameraScreen.LIST_ITEMS_LOCATIONS = new ArrayList<ICameraListUtility>();
				CameraScreen.LIST_ITEMS_LOCATIONS = TEST_LIST_ITEMS_LOCATIONS;
			}
		} catch (JSONException e) {

		}
		return TEST_LIST_ITEMS_SUB_LOCATIONS;

	}

	/**
	 * Resets CameraScreen.LIST_ITEMS_SUB_LOCATIONS to an empty list even when nothing matches. It
	 * returns true when the parent named href has at least one child.
	 */
	public boolean isLocationAvalilable2_0(String response, String security,
			String ipAddress, int port, String userName, String password,
			String href, String memberJson, int systemId, String _userName, boolean isRefresh) {

		boolean isLocationAvalilable = false;

		CameraScreen.LIST_ITEMS_SUB_LOCATIONS = new ArrayList<ISublocation>();

		try {
			JSONObject json = new JSONObject(response);
			String tempchildren = null;

			if(memberJson.equals("")){
				tempchildren = json.getString("groups");
			}else{
				json = new JSONObject(memberJson);

				tempchildren = json.getString("children");
			}

			JSONArray jArray = new JSONArray(tempchildren);

			for (int i = 0; i < jArray.length(); i++) {
				JSONObject tempJsonObject = new JSONObject(jArray.get(i).toString());
				String parent = tempJsonObject.getString("name");

				if(parent.equals(href)){

					String child = tempJsonObject.getString("children");
					JSONArray childArray = new JSONArray(child);

					// Every pass sets the same flag, so the result only depends on whether the
					// child array is non-empty.
					for(int index = 0; index < childArray.length(); index++){
						isLocationAvalilable = true;
					}
				}
			}
		} catch (JSONException e) {

		}
		return isLocationAvalilable;
	}

	/**
	 * GETs the group or location tree at groupUrl and returns the raw body, or null.
	 */
	public String getLocations2_0(String security, String ipAddress, int port,
			String userName, String password, String groupUrl) {
		String response = null;

		String url = security + "://" + ipAddress + ":"
				+ port + groupUrl;

		JSONObject loginInfo = new JSONObject();

		try {
			String USER = Base64.encodeToString(userName.getBytes(), Base64.DEFAULT).replace("\n", "");
			String PWD = Base64.encodeToString(password.getBytes(), Base64.DEFAULT).replace("\n", "");

			loginInfo.put("X-Serenity-User", USER);
			loginInfo.put("X-Serenity-Password", PWD);
			loginInfo.put("Accept", "application/vnd.meldavik.resource+json");

			response = sendSerenityAPIGet(url, loginInfo);

		} catch (JSONException e) {

		}

		return response;
	}

	/**
	 * Returns the data rel from "_links", or null when it is missing or cannot be parsed; null
	 * here, where most href helpers return "".
	 */
	public String getImageURL2_0(String response) {

		String data = null;
		try{
			JSONObject json = new JSONObject(response);
			String _links = json.getString("_links");
			JSONObject link = new JSONObject(_links);
			if(link.has("/meldavik/rel/data"))
				data = link.getString("/meldavik/rel/data");
		}catch(Exception e){}

		return data;
	}

	/**
	 * POSTs with no body to the given frame-advance URL and returns the body, or "" on failure.
	 */
	public String initiateFrameAdvance2_0(String url, String userName, String password) {
		String response = null;
		try{
			HttpClient httpClient = _httpUtility.get_client();
			HttpPost postReq = new HttpPost(url);

			String USER = Base64.encodeToString(userName.getBytes(), Base64.DEFAULT).replace("\n", "");
			String PWD = Base64.encodeToString(password.getBytes(), Base64.DEFAULT).replace("\n", "");

			postReq.addHeader("X-Serenity-User",USER);
			postReq.addHeader("X-Serenity-Password",PWD);
			postReq.addHeader("Accept", "*/*");
			postReq.addHeader("Content-Type", "*/*");

			HttpResponse httpResponse = httpClient.execute(postReq);
			HttpEntity httpEntity = httpResponse.getEntity();
			InputStream is = httpEntity.getContent();
			response = _httpUtility.convertStreamToStringLengthy(is);
		}catch(Exception e){
			return "";
		}

		return response;
	}

	/**
	 * Returns the edit link from "_links", or null. The playback PATCH calls build their request
	 * URL from this value.
	 */
	public String getpatchURL2_0(String response) {

		String data = null;
		try{
			JSONObject json = new JSONObject(response);
			String _links = json.getString("_links");
			JSONObject link = new JSONObject(_links);
			if(link.has("edit"))
				data = link.getString("edit");
		}catch(Exception e){}

		return data;
	}

	/**
	 * Returns the refresh link, or null when the resource has none.
	 */
	public String getSessionRefreshURL2_0(String response) {

		String data = null;
		try{
			JSONObject json = new JSONObject(response);
			String _links = json.getString("_links");
			JSONObject link = new JSONObject(_links);
			if(link.has("/meldavik/rel/refresh"))
				data = link.getString("/meldavik/rel/refresh");
		}catch(Exception e){}

		return data;
	}

    /**
     * PATCHes the session's edit link with speed set to direction, plus time when a date is given.
     * It returns the session id so the caller can keep using it. Only a 404 turns the result into
     * ""; other statuses still return the id, and any exception gives "".
     */
    public String initiateFrameRequestPlayBack2_0(String security, String response, String userName, String password, String _currentDate, int direction) {
        int statusCode;
        String response_id = "";
        try{
            String url = "";
            HttpClient httpClient = _httpUtility.get_client();

            JSONObject jObj = new JSONObject(response);
            // The id is read before any request is sent, so a body without "id" returns "" without
            // contacting the server.
            String id = jObj.getString("id");

            url = security + getpatchURL2_0(response);

            HttpPatch patchReq = new HttpPatch(url);

            String USER = Base64.encodeToString(userName.getBytes(), Base64.DEFAULT).replace("\n", "");
            String PWD = Base64.encodeToString(password.getBytes(), Base64.DEFAULT).replace("\n", "");

            patchReq.addHeader("X-Serenity-User",USER);
            patchReq.addHeader("X-Serenity-Password",PWD);
            patchReq.addHeader("Accept", "*/*");
            patchReq.addHeader("Content-Type", "application/vnd.meldavik.patch+json");

            JSONObject value = new JSONObject();
            value.put("speed", direction);
            if(_currentDate != null)
                value.put("time", _currentDate);

            patchReq.setEntity(new StringEntity(value.toString(), "UTF-8"));

            HttpResponse httpResponse = httpClient.execute(patchReq);

            statusCode = httpResponse.getStatusLine().getStatusCode();

            response_id = id;

            if(statusCode==404){
                response_id = "";
            }


        }catch(Exception e){
            return "";
        }
        return response_id;
    }

	/**
	 * Like initiateFrameRequestPlayBack2_0 but always sends speed "1" as a string and never checks
	 * the status. The id is returned whenever execute completes.
	 */
	public String initiateFrameRequest2_0(String security, String response, String userName, String password) {
		String response_id = "";

		try{
			String url = "";
			HttpClient httpClient = _httpUtility.get_client();

			JSONObject jObj = new JSONObject(response);
			String id = jObj.getString("id");

			url = security + getpatchURL2_0(response);

			HttpPatch patchReq = new HttpPatch(url);

			String USER = Base64.encodeToString(userName.getBytes(), Base64.DEFAULT).replace("\n", "");
			String PWD = Base64.encodeToString(password.getBytes(), Base64.DEFAULT).replace("\n", "");

			patchReq.addHeader("X-Serenity-User",USER);
			patchReq.addHeader("X-Serenity-Password",PWD);
			patchReq.addHeader("Accept", "*/*");
			patchReq.addHeader("Content-Type", "application/vnd.meldavik.patch+json");

			JSONObject value = new JSONObject();
			value.put("speed", "1");

			patchReq.setEntity(new StringEntity(value.toString(), "UTF-8"));

			httpClient.execute(patchReq);

			response_id = id;


		}catch(Exception e){
			return "";
		}

		return response_id;

	}

	/**
	 * GETs the given session URL and returns the body; the status line is only logged. Returns ""
	 * on failure.
	 */
	public String sendStartSessionRequestRefresh2_0(String startSessionHref,
			String userName, String password) {
		String response = null;
		try{
			String USER = Base64.encodeToString(userName.getBytes(), Base64.DEFAULT).replace("\n", "");
			String PWD = Base64.encodeToString(password.getBytes(), Base64.DEFAULT).replace("\n", "");
			HttpClient client = _httpUtility.get_client();
			HttpGet getRequest = new HttpGet(startSessionHref);

			getRequest.addHeader("X-Serenity-User",USER);
			getRequest.addHeader("X-Serenity-Password",PWD);
			getRequest.addHeader("Accept", "*/*");
			getRequest.addHeader("Content-Type", "application/vnd.meldavik.resource+json");
			HttpResponse responseObject = client.execute(getRequest);
			HttpEntity httpEntity = responseObject.getEntity();
			InputStream is = httpEntity.getContent();
			response = _httpUtility.convertStreamToStringLengthy(is);

			Log.i("sendStartSessionRefresh", "Camera refresh response status "+responseObject.getStatusLine().toString());
		}catch(Exception e){
			return "";
		}
		return response;
	}

	/**
	 * POSTs with no body to the refresh link, which keeps a stream session alive, and returns the
	 * body or "".
	 */
	public String sendRefreshSession2_0(String refreshHref, String userName,
			String password) {
		String response = null;
		try{
			String USER = Base64.encodeToString(userName.getBytes(), Base64.DEFAULT).replace("\n", "");
			String PWD = Base64.encodeToString(password.getBytes(), Base64.DEFAULT).replace("\n", "");
			HttpClient client = _httpUtility.get_client();
			HttpPost postRequest = new HttpPost(refreshHref);

			postRequest.addHeader("X-Serenity-User",USER);
			postRequest.addHeader("X-Serenity-Password",PWD);
			postRequest.addHeader("Accept", "*/*");
			postRequest.addHeader("Content-Type", "application/vnd.meldavik.resource+json");
			HttpResponse responseObject = client.execute(postRequest);
			HttpEntity httpEntity = responseObject.getEntity();
			InputStream is = httpEntity.getContent();
			response = _httpUtility.convertStreamToStringLengthy(is);

			Log.i("sendStartSessionRefresh", "Camera refresh response status "+responseObject.getStatusLine().toString());
		}catch(Exception e){
			return "";
		}
		return response;
	}


	/**
	 * Starts a stream session by POSTing a DataSource.StreamRequest with client_wan "true", the
	 * caller's client_preference and a bandwidth of 512. Returns the session body, or null on
	 * failure, where its siblings return "".
	 */
	public String sendStartSessionRequest2_0(String startSessionHref, String userName, String password, String appName) {
			String response = null;
			try{

				HttpClient httpClient = _httpUtility.get_client();
				HttpPost postReq = new HttpPost(startSessionHref);

				String USER = Base64.encodeToString(userName.getBytes(), Base64.DEFAULT).replace("\n", "");
				String PWD = Base64.encodeToString(password.getBytes(), Base64.DEFAULT).replace("\n", "");

				postReq.addHeader("X-Serenity-User",USER);
				postReq.addHeader("X-Serenity-Password",PWD);
				postReq.addHeader("Accept", "*/*");
				postReq.addHeader("Content-Type", "application/vnd.meldavik.resource+json");

				JSONObject value = new JSONObject();
				value.put("_type", "DataSource.StreamRequest");
				value.put("client_wan","true");
				value.put("client_preference", appName);
				value.put("client_bandwidth",512);

				postReq.setEntity(new StringEntity(value.toString(), "UTF-8"));

				HttpResponse httpResponse = httpClient.execute(postReq);
				HttpEntity httpEntity = httpResponse.getEntity();
				InputStream is = httpEntity.getContent();
				response = _httpUtility.convertStreamToStringLengthy(is);

			}catch(Exception e){
				return null;
			}

		return response;
	}

	/**
	 * Fetches a source's stream interfaces and returns the start_session link of the first
	 * interface whose protocol is mjpeg-pull. Returns "Unauthenticated" when the body contains
	 * that word, and "" otherwise.
	 */
	public String sendStreamInterfaceRequest2_0(String streamInterface, String userName,
			String password) {

		try {
			String USER = Base64.encodeToString(userName.getBytes(),
					Base64.DEFAULT).replace("\n", "");
			String PWD = Base64.encodeToString(password.getBytes(),
					Base64.DEFAULT).replace("\n", "");

			HttpClient client = _httpUtility.get_client();
			HttpGet getRequest = new HttpGet(streamInterface);

			getRequest.addHeader("X-Serenity-User", USER);
			getRequest.addHeader("X-Serenity-Password", PWD);
			getRequest.addHeader("Accept",
	                "application/vnd.meldavik.resource+json");
			HttpResponse responseObject = client.execute(getRequest);
			HttpEntity httpEntity = responseObject.getEntity();
			InputStream is = httpEntity.getContent();
			String response = _httpUtility.convertStreamToStringLengthy(is);

			if(response.contains("Unauthenticated"))
				return "Unauthenticated";

			JSONObject jObj = new JSONObject(response);

			String streamInterfaces = jObj.getString("stream_interfaces");
			JSONArray jArray = new JSONArray(streamInterfaces);

			for (int i = 0; i < jArray.length(); i++) {
				JSONObject sourceData = new JSONObject(jArray.get(i).toString());
				String protocol = sourceData.getString("protocol");
				if(protocol.equals("mjpeg-pull")){
					String links = sourceData.getString("_links");
					JSONObject jLinks =new JSONObject(links);
					if(jLinks.has("/meldavik/rel/start_session")){
						return jLinks.getString("/meldavik/rel/start_session");
					}
					
					// The search stops at the first mjpeg-pull interface even when it has no
					// start_session link, so a later mjpeg-pull interface is never considered.
					break;
				}
			}

		} catch (Exception e) {

		}
		return "";
	}

	/**
	 * Returns the stream_interfaces link of a source, or "" when it is missing.
	 */
	public String getStreamInterfaceURL2_0(String response) {

			String streamingURL = "";
			try {
				JSONObject jsonObj = new JSONObject(response);
				String linkObjc = jsonObj.getString("_links");
				JSONObject linkObject = new JSONObject(linkObjc);
				streamingURL = linkObject.getString("/meldavik/rel/stream_interfaces");
			} catch (Exception e) {

			}
			return streamingURL;
	}

	/**
	 * Builds sub-location camera items from a data_sources page, with port 0 and empty
	 * credentials. The stored JSON is tagged with VERSION_TAG, and a broadcast is sent whether
	 * parsing finished or stopped early.
	 */
	public ArrayList<ISublocation> getSubLocationCameraValues2_0(String root, int systemId,
			String userName, String _userName, String memberJson) {
		JSONObject jObj;
		JSONArray jArray;
		ArrayList<ISublocation> LIST_ITEMS_SUB_LOCATION_CAMERAS = new ArrayList<ISublocation>();
		try {
			jObj = new JSONObject(root);
			String data_sources = jObj.getString("data_sources");
			jArray = new JSONArray(data_sources);
			JSONObject sourceData;
			
			for (int i = 0; i < jArray.length(); i++) {
				sourceData = new JSONObject(jArray.getString(i));
				String deviceId = sourceData.getString("id");
				String ip = sourceData.getString("ip");
				String camName = sourceData.getString("name");
				// A missing number gives -1. Non-integer text throws and ends parsing, leaving the
				// items collected so far.
				int number =  Integer.parseInt(sourceData.optString("number", "-1"));
				String model = "";

				if(sourceData.has("_embedded")){
				    try{
    					JSONObject jEmbeded = sourceData.getJSONObject("_embedded");
    					JSONObject rrelDevice = jEmbeded.getJSONObject("/meldavik/rel/device");
    					if(rrelDevice.has("model"))
    						model = rrelDevice.getString("model");
    				}catch(Exception e){
    					model = "";
    				}
				}

				String scaleState = sourceData.getString("state");

                boolean _hasPTZ = getPTZ2_0(sourceData);

				if(model.equals("") && (camName.contains("IMM12018") || model.contains("IMM12027") || model.contains("IMM12036"))){
					_hasPTZ = false;
				}

				JSONObject obj = new JSONObject(jArray.getString(i));
				obj.put(VERSION_TAG, Double.toString(2.0));

				SubLocationCameraListValues items = new SubLocationCameraListValues(camName, ip, 0, "", "", "", number, obj.toString(), 
						systemId, _hasPTZ, scaleState , deviceId, false, userName, _userName, memberJson, "2.0", "", "", "", "", "");
				items.setModel(model);
				LIST_ITEMS_SUB_LOCATION_CAMERAS.add(items);
			}

			sendBroadcast();
			return LIST_ITEMS_SUB_LOCATION_CAMERAS;

		} catch (Exception e) {
			sendBroadcast();
			return LIST_ITEMS_SUB_LOCATION_CAMERAS;
		}
	}

	/**
	 * Returns collection_header.total_items for a data_sources link. With numLocation 0, as the
	 * group and location paths pass, only the total is wanted. Any failure gives "0", which
	 * parseLocation2_0 treats as a value to fetch again.
	 */
	public String getLocationDetails2_0(String security, String ipAddress, int port,
			String userName, String password, String href,int numLocation) {

		String url = security + "://" + ipAddress + ":"
				+ port + href + "&start=0&count="+numLocation;

		JSONObject loginInfo = new JSONObject();
		String numCameras = "0";

		try {
			String USER = Base64.encodeToString(userName.getBytes(), Base64.DEFAULT).replace("\n", "");
			String PWD = Base64.encodeToString(password.getBytes(), Base64.DEFAULT).replace("\n", "");

			loginInfo.put("X-Serenity-User", USER);
			loginInfo.put("X-Serenity-Password", PWD);
			loginInfo.put("Accept", "application/vnd.meldavik.resource+json");

			String response = sendSerenityAPIGet(url, loginInfo);

			JSONObject jObj = new JSONObject(response);

			String header = jObj.getString("collection_header");

			JSONObject jCollHeader = new JSONObject(header);

			numCameras = jCollHeader.getString("total_items");

		} catch (Exception e) {

		}

		return numCameras;
	}
	
	/**
	 * Tells the camera screen to refresh, using an intent carrying CamerFullScreenChanged 4 and
	 * FullScreenRefresh true. It is sent through the static CameraScreen.CONTEXT, so that context
	 * must be set before any camera list is parsed.
	 */
	private void sendBroadcast(){
		Intent intent = new Intent();
        intent.putExtra("CamerFullScreenChanged", 4);
        intent.putExtra("FullScreenRefresh", true);
        intent.setAction("com.meldavik.pelcomobile.camerac_change");
        CameraScreen.CONTEXT.sendBroadcast(intent);
	}
}
