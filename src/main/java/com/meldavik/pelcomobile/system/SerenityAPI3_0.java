/*
 * Wraps the HTTP JSON resource API of a camera system for the app. Each call builds a URL from a
 * scheme, host, port and a link path taken from an earlier response, sends the user name and
 * password as Base64 header values through the shared HttpUtility, and returns either the raw body
 * or a parsed value. Discovery starts with establishConnectionIn3_0. Its JSON array of link
 * objects is then searched by the href helpers to find the paths for members, data sources, tags,
 * events and bookmarks that later requests follow. Parsers turn the returned documents into list
 * items for cameras, locations, groups, events, bookmarks, presets, patterns and PTZ state.
 * Several of them also read or replace static lists and selections on CameraScreen and
 * PreferenceManager and cache responses through StorageManager, so their results depend on which
 * screen list is current. Most failures are swallowed and come back as null, "" or the "000" and
 * "0" count markers rather than as exceptions.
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

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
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
 * Holds no per-system state of its own besides the HttpUtility. Every method takes the scheme,
 * host, port, link and credentials it needs as arguments, so the same instance can issue requests
 * to different systems one after another.
 */
public class SerenityAPI3_0
{
	/**
	 * Supplies two routes to the network. sendHttpsGet and sendHttpsPost back sendSerenityAPIGet
	 * and sendSerenityAPIPost. get_client() returns the raw HttpClient that the PATCH, DELETE, PTZ
	 * and stream methods execute directly, and convertStreamToStringLengthy turns their response
	 * streams into text.
	 */
	HttpUtility _httpUtility;
	
	/**
	 * Log tag used only by the error log in the list-building getSystemCameraValues3_0.
	 */
	private static final String TAG="MeldavikMobile"; 
	/**
	 * JSON key that this code adds with the value "3.2": once to the connection link array and
	 * once to each stored camera JSON in the system, group and sub-location camera builders.
	 */
	public static final String VERSION_TAG="VERSION_TAG";

	public SerenityAPI3_0(HttpUtility httpUtility) 
	{
		_httpUtility = httpUtility;
	}
	
	/**
	 * Copies every name/value pair of headers onto a GET request and returns the body text from
	 * HttpUtility.sendHttpsGet. Any exception, including one thrown while sending, is caught and
	 * becomes null, so callers must read null as "no response". An empty headers object makes
	 * names() return null; the resulting NullPointerException ends the same way, in null. Every
	 * caller in this class puts at least the two credential headers and an accept header.
	 */
	public String sendSerenityAPIGet(String url, JSONObject headers) {
		try {
			HttpGet getThumb = new HttpGet(url);
			
			JSONArray headerNames = headers.names();
			
			for (int i = 0; i < headerNames.length(); ++i) {
				String name = headerNames.get(i).toString();
				getThumb.addHeader(name, headers.getString(name));
			}
			return _httpUtility.sendHttpsGet(getThumb);
		}
		catch (Exception E) {
			return null;
		}
	}
	
	/**
	 * Same header copying as sendSerenityAPIGet, but for a POST whose body is the JSON text of
	 * bodyJson encoded as UTF-8. It returns the body from sendHttpsPost, or null on any exception.
	 */
	public String sendSerenityAPIPost(String url, JSONObject headers, JSONObject bodyJson) {
		try {
			HttpPost postThumb = new HttpPost(url);
			
			JSONArray headerNames = headers.names();
			
			for (int i = 0; i < headerNames.length(); ++i) {
				String name = headerNames.get(i).toString();
				postThumb.addHeader(name, headers.getString(name));
			}
			
			StringEntity se = new StringEntity(bodyJson.toString(),"UTF-8");
			postThumb.setEntity(se);
			
			return _httpUtility.sendHttpsPost(postThumb);
		}
		catch (Exception E) {
			return null;
		}
	}
	
	/**
	 * Opens a connection by fetching the system root document. It returns one of three things: the
	 * text "Unauthenticated", the "000" marker when no usable document came back, or a JSON array
	 * string of link objects. That array is what getSystemType, getClipsHref3_0, getDeviceHref3_0,
	 * getHrefIn3_0 and the groups, events and bookmark href helpers later search. When the system
	 * reports no members, the members link is removed from that array before it is returned.
	 */
	public String establishConnectionIn3_0(String networkInterface, String ipAddress,int port,String userName,String password)
	{
		// "000" is the failure marker. It is returned when the GET yields null, or when the root
		// document fails to parse before getMembers is overwritten.
		String getMembers = "000";
		String links2="000",links3 = "",o="";
		
		try 
		{
			String urlString = networkInterface+"://" + ipAddress+":"+port+"/system";
			
			// Base64.DEFAULT wraps its output with "\n" every 76 characters and ends it with a
			// newline. Removing "\n" leaves a single-line value that is legal in an HTTP header;
			// the same pattern is used by every request in this class.
			String unameBase64 = Base64.encodeToString(userName.getBytes(),Base64.DEFAULT).replace("\n", "");
			String pwdBase64 = Base64.encodeToString(password.getBytes(),Base64.DEFAULT).replace("\n", "");
			
			JSONObject headers = new JSONObject();
			headers.put("X-Serenity-User", unameBase64);
			headers.put("X-Serenity-Password", pwdBase64);
			// Requests version 3.2 of the resource media type. The replace call fills the
			// VERSION_NUMBER placeholder inside the Accept value.
			headers.put("Accept", "application/vnd.meldavik.resource+json; version=VERSION_NUMBER".replace("VERSION_NUMBER", "3.2"));
			
			o = sendSerenityAPIGet(urlString, headers);
			
			if (o != null) {
				
				// A plain substring test on the raw body, made before any JSON parsing, so an
				// error body that is not valid JSON still yields "Unauthenticated" instead of
				// falling into the JSONException path.
				if (o.contains("Unauthenticated")) {
					return "Unauthenticated";
				}
				
				JSONObject json = new JSONObject(o);
				// Both "_links" and "id" are required. If either is missing, a JSONException is
				// thrown before getMembers changes, so the method returns "000".
				links2 = json.getString("_links");
			
				String SystemId =json.getString("id");
			
				JSONObject json1 = new JSONObject(links2);
				JSONArray resArray = new JSONArray();
			
				JSONObject version2 = new JSONObject();	
				version2.put(VERSION_TAG,"3.2");

				// The link object and the version marker are each appended twice, giving four
				// entries. The searches that read this array return the first object holding the
				// key they want, so the repeat does not change which link they find.
				resArray.put(json1);
				resArray.put(version2);			
				
				JSONObject systemJson = new JSONObject();
				systemJson.put("SYSTEM_ID", SystemId);

				resArray.put(json1);
				resArray.put(version2);
				
				String A = resArray.toString();
				getMembers = A;
				// links3 is the members link, or "" when the system root has none. In that case
				// the four-entry array is returned unchanged.
				links3 = getSystemType(getMembers);	
				if(links3.equals(""))
				{
					return getMembers;
				}		
				// Counts the entries of the members collection. The result is "000" when no
				// response arrived and "0" when the collection is empty or unreadable.
				String cameraCount = getSystemCountIn3_0(networkInterface,ipAddress, port,
							userName, password, links3);			
				// For both "0" and "000", the members key is removed from every object in the
				// array. A later getSystemType on the returned string therefore yields "" instead
				// of a link to an empty or unreachable collection.
				if(cameraCount.equals("0") || cameraCount.equals("000"))
				{
					// No members: drop the members link from the result
					JSONArray resArray1 = new JSONArray(getMembers);
					for (int i = 0; i < resArray1.length(); i++)
					{
						JSONObject Members = resArray1.getJSONObject(i);
						if(Members.has("/meldavik/rel/members"))
						{
							Members.remove("/meldavik/rel/members");
						}
					}					
					
					return resArray1.toString();
				}
			}		
		} 
		catch (JSONException J)
		{
		}	
		return 	getMembers;	
	}
	
	/**
	 * Searches a JSON array of objects, such as the one built by establishConnectionIn3_0, and
	 * returns the first members link. It returns "" when no object has one or the text is not such
	 * an array. Each element is turned into text with getString and parsed again as an object.
	 */
	public String getSystemType(String links2)
	{
		String links3="";		
		
		try 
		{
			JSONArray resArray= new JSONArray(links2);
		
			for (int i = 0; i < resArray.length(); i++)
			{
				JSONObject json = new JSONObject(resArray.getString(i));
				
				if(json.has("/meldavik/rel/members"))
				{
					links3 = json.getString("/meldavik/rel/members");
					break;
				}
			}	
		}
		catch (JSONException J)
		{
			
		}		
		return links3;
	}
	
	/**
	 * Fetches the first page of a video collection only to read its size: start=0, count=10,
	 * type=video. The returned string is collection_header.total_items. The result is "0" when the
	 * body has no collection_header, and stays "000" when the GET returned null or parsing failed
	 * (the stack trace is printed). devicesValues must be a bare path, because "?start=" is
	 * appended to it directly.
	 */
	public String getCameraCountIn3_0(String networkInterface,String ipAddress, int port, String userName,
			String password, String devicesValues)
	{
		String cameraCount = "000";		
		
			String urlString = networkInterface+"://" + ipAddress + ":" + port + devicesValues+"?start=0&count=10&type=video";
			JSONObject headers = new JSONObject();
		try 
		{
			String unameBase64 = Base64.encodeToString(userName.getBytes(),Base64.DEFAULT).replace("\n", "");
			String pwdBase64 = Base64.encodeToString(password.getBytes(),Base64.DEFAULT).replace("\n", "");
			headers.put("X-Serenity-User", unameBase64);
			headers.put("X-Serenity-Password", pwdBase64);
			headers.put("Accept", "application/vnd.meldavik.resource+json");
			
			String camCount = sendSerenityAPIGet(urlString, headers);	
			
			if(camCount != null)
			{
				JSONObject json = new JSONObject(camCount);
			
				if(json.has("collection_header"))
				{
					String dataStorages = json.getString("collection_header");
					JSONObject json1 = new JSONObject(dataStorages);
				
					cameraCount = json1.getString("total_items");			
				}
				else
					cameraCount = "0";
			}
			
		}
		catch(JSONException E)
		{
			E.printStackTrace();
			
		}		
		return cameraCount;
	}
	
	/**
	 * Fetches the link exactly as given, with no query added, and hands the body to
	 * parseSystemCount. The result is the number of members as text. A JSONException while the
	 * headers are set up leaves "000".
	 */
	public String getSystemCountIn3_0(String networkInterface,String ipAddress, int port, String userName,
			String password, String devicesValues)
	{
		String cameraCount = "000";		
		
			String urlString = networkInterface+"://" + ipAddress + ":" + port + devicesValues;
			JSONObject headers = new JSONObject();
		try 
		{
			String unameBase64 = Base64.encodeToString(userName.getBytes(),Base64.DEFAULT).replace("\n", "");
			String pwdBase64 = Base64.encodeToString(password.getBytes(),Base64.DEFAULT).replace("\n", "");
			
			headers.put("X-Serenity-User", unameBase64);
			headers.put("X-Serenity-Password", pwdBase64);
			headers.put("Accept", "application/vnd.meldavik.resource+json");
			
			String camCount = sendSerenityAPIGet(urlString, headers);	
			
			cameraCount = parseSystemCount(camCount);
		}
		catch(JSONException E)
		{	
			
		}		
		return cameraCount;
	}
	
	/**
	 * Turns a collection body into a count string. The array {"members":[a,b,c]} gives "3". An
	 * empty array, a body without members, or text that is not JSON gives "0". A null body,
	 * meaning the request failed, gives "000", which lets establishConnectionIn3_0 tell "nothing
	 * there" apart from "no answer" if it needs to.
	 */
	private String parseSystemCount(String camCount) {
		
		String cameraCount;
		
		if(camCount != null)
		{
			int arrayLength=0;
			
			try {
				JSONObject json = new JSONObject(camCount);
				
				if(json.has("members"))
				{
					String dataStorages = json.getString("members");
					JSONArray resArray = new JSONArray(dataStorages);
					arrayLength=resArray.length();
					cameraCount = Integer.toString(arrayLength);	
				}
				else
					cameraCount = "0";
				
			} catch (JSONException e) {
				cameraCount = "0";
			}
			
			
		}
		else
		{
			cameraCount = "000";
		}
		
		return cameraCount;
	}	
	
	/**
	 * Fetches one page of video data sources sorted by name, starting at the given offset. The
	 * page size in the URL is the literal 500; itemsPerPage does not enter the query. The embed
	 * parameter is a fixed percent-encoded value. The method returns the body as is, or null when
	 * headers could not be built or the GET failed.
	 */
	public String getCameraDetails3_0(String networkInterface,String ipAddress, int port, String userName,
			String password, String devicesValues,int start,int itemsPerPage)
	{
		String cameraCount = null;		
		
			String urlString = networkInterface+"://" + ipAddress + ":" + port + devicesValues+"?sort=name-asc&start="+start+"&count=500&type=video&embed=%7B%22%2Fpelco%2Frel%2Fdevice%22%3A%7B%7D%2C%20%22%2Fpelco%2Frel%2Fdata_storages%22%3A%7B%7D%7D&";
			JSONObject headers = new JSONObject();
		try 
		{
			String unameBase64 = Base64.encodeToString(userName.getBytes(),Base64.DEFAULT).replace("\n", "");
			String pwdBase64 = Base64.encodeToString(password.getBytes(),Base64.DEFAULT).replace("\n", "");
			headers.put("X-Serenity-User", unameBase64);
			headers.put("X-Serenity-Password", pwdBase64);
			headers.put("Accept", "application/vnd.meldavik.resource+json");
			cameraCount = sendSerenityAPIGet(urlString, headers);	
		}
		catch(Exception E)
		{
		
		}
		return cameraCount;
	}
	
	
	/**
	 * Builds SystemCameraListValues rows from a data_sources page. The stored JSON of each camera
	 * gets VERSION_TAG = "3.2". The first entry that lacks a required field (state, ip, id, name,
	 * recording, _links or type) throws. The catch then logs the error and returns the rows
	 * already built, so one bad entry drops itself and every entry after it.
	 */
	public ArrayList<ICameraListUtility> getSystemCameraValues3_0(long id, String camerValue,
			ArrayList<ICameraListUtility> sublocationList,String ipAddress, String port)
	{
	
		ArrayList<ICameraListUtility> listValues = new ArrayList<ICameraListUtility>();
		
		try {
			JSONObject json = new JSONObject(camerValue);
			// Only asks the VM to collect garbage before the page is parsed; it has no effect on
			// the result.
			System.gc();
			String dataStorages = json.getString("data_sources");
			JSONArray resArray = new JSONArray(dataStorages);
			
			for (int i = 0; i < resArray.length(); i++)
			{
				JSONObject json3 = new JSONObject(resArray.getString(i));
				
				String cameraState3 = json3.getString("state");
				String cameraIIpAddress3 = json3.getString("ip");
				String dataSourceId =	 json3.getString("id");
				String name = json3.getString("name");
				String recording = json3.getString("recording");
				
				JSONObject json3_1 =json3.getJSONObject("_links");	
				
				
				String model="";
				
				// The model lookup has its own try. An entry whose _embedded lacks the device
				// object keeps model "" and only prints a stack trace; the camera itself is not
				// dropped.
				try
				{
					if(json3.has("_embedded"))
					{
								JSONObject json_embadAtCamLevel = json3.getJSONObject("_embedded");
								JSONObject embaddedJson = json_embadAtCamLevel.getJSONObject("/meldavik/rel/device");
								
								if(embaddedJson.has("model"))
								{
									model= embaddedJson.getString("model");
								}
					}
				}catch (Exception e) {
					e.printStackTrace();
				}
				
				String cameraSnapshot = "";
				if(json3_1.has("/meldavik/rel/snapshot"))
					cameraSnapshot = json3_1.getString("/meldavik/rel/snapshot");
				// -1 is the value used for "no camera number" when the entry has no number field.
				int camerNumber = -1;
				if(json3.has("number"))
					camerNumber = json3.getInt("number");
				String	type  =  json3.getString("type");						
				// getPTZ3_0 parses the same entry again on its own, so a PTZ lookup failure only
				// yields false and never drops the camera.
				boolean hasPtz = getPTZ3_0(json3);
				
				// A fresh parse of the array element is used for the stored JSON, so adding
				// VERSION_TAG changes only this copy.
				JSONObject json2 = new JSONObject(resArray.getString(i));
				json2.put(VERSION_TAG,"3.2");
				// Passes both the camera's own ip field and the ipAddress and port given for the
				// system, along with the system row id and the PTZ flag.
				SystemCameraListValues  sublocationLlistsystemcameralistvaluesValues = new SystemCameraListValues(id,dataSourceId,name,camerNumber, type,
						cameraState3, cameraIIpAddress3,json2.toString(),false,"3.2",hasPtz,false,ipAddress,port,cameraSnapshot,"",recording,"","");
				sublocationLlistsystemcameralistvaluesValues.setModel(model);
				listValues.add(sublocationLlistsystemcameralistvaluesValues);
				
			}
			
		} catch (Exception e) 
		{
			Log.e(TAG,"Exception in 10 k list "+e);
		}		
		
		return listValues;

	}
	
	/**
	 * Decides whether a data source entry is PTZ-capable. The answer is true when its _links
	 * object has the PTZ controller link, or when the embedded device model contains the substring
	 * tested last below. An entry without _links throws a JSONException, and the result is false.
	 * A model matching one of the first three substrings still needs the controller link to count
	 * as PTZ.
	 */
	public boolean getPTZ3_0(JSONObject jsonObject)
	{
		boolean isPTZ = false;
		
		try
		{
			String link_json = jsonObject.getString("_links");
			JSONObject json_Two = new JSONObject(link_json);
		
			String model="";
			try
			{	
				// The model is read from a reparsed copy inside its own try. Any missing piece of
				// the embedded device path simply leaves model as "".
				JSONObject json = new JSONObject(jsonObject.toString());
		
				if(json.has("_embedded")){
							JSONObject json_embadAtCamLevel = json.getJSONObject("_embedded");
							JSONObject embaddedJson = json_embadAtCamLevel.getJSONObject("/meldavik/rel/device");
							if(embaddedJson.has("model"))
							{								
								model= embaddedJson.getString("model");
							}
					}				
			}			
			catch(Exception e)
			{
			}
			
			int number=0;
			
			if(model.contains("IMM12018"))
			{
				number=180;
			}
			else if(model.contains("IMM12027"))
			{
				number=270;
			}
			else if(model.contains("IMM12036"))
			{
				number=360;
			}
			else if(model.contains("EVO"))
			{
				number=1000;
			}	
			
			// Of the number values set above, only 1000 is tested here, so only the last model
			// branch can make the result true without the link.
			if(json_Two.has("/meldavik/rel/ptz_controller") || number ==1000)
			{
				isPTZ = true;
			}
			
			
		}
		catch(JSONException e)
		{
			
		}
		
		return isPTZ;
	}
	
	/**
	 * Sends a PATCH to networkInterface+ipAddress joined with nothing in between, so the two
	 * arguments together must already form the full URL. The body is the given JSON with the
	 * resource media type. The result is true only for status 201 Created; any other status, or
	 * any exception, gives false.
	 */
	public boolean createBookmark3_0(String networkInterface, String ipAddress,
			String userName, String password, JSONObject jsonObject) 
	{
		
		HttpResponse response = null;
		
		
		try {
			
			HttpClient _client = _httpUtility.get_client();
			String patch=	networkInterface+ipAddress;
			HttpPatch moveRequest = new HttpPatch(patch);
			
			String unameBase64 = Base64.encodeToString(userName.getBytes(),Base64.DEFAULT).replace("\n", "");
			String pwdBase64 = Base64.encodeToString(password.getBytes(),Base64.DEFAULT).replace("\n", "");
			
			moveRequest.addHeader("X-Serenity-User", unameBase64);
			moveRequest.addHeader("X-Serenity-Password", pwdBase64);
			moveRequest.addHeader("Accept", "*/*");
			moveRequest.addHeader("Content-Type", "application/vnd.meldavik.resource+json");
			
			StringEntity se = new StringEntity(jsonObject.toString(),"UTF-8");
			moveRequest.setEntity(se);
			   

			response = _client.execute(moveRequest);
			
			int statusCode = response.getStatusLine().getStatusCode();
			
			if(statusCode == HttpStatus.SC_CREATED)
			{
				return true;
			}
			else
			{
				return false;
			}
		
		} catch (Exception e) {
			return false;
			
		}
		
		
	}
	
	
	/**
	 * Sends a PTZ command as a PATCH. The URL is built by the same plain concatenation as
	 * createBookmark3_0, and the body uses the patch media type. Success is exactly status 204 No
	 * Content; any other status or any exception gives false.
	 */
	public boolean performPTZ3_0(String networkInterface, String ipAddress,
			String userName, String password, JSONObject jsonObject) {
		
		
		HttpResponse response = null;
		
		
		try {
			
			HttpClient _client = _httpUtility.get_client();
			String patch=	networkInterface+ipAddress;
			HttpPatch moveRequest = new HttpPatch(patch);
		  
			
			String unameBase64 = Base64.encodeToString(userName.getBytes(),Base64.DEFAULT).replace("\n", "");
			String pwdBase64 = Base64.encodeToString(password.getBytes(),Base64.DEFAULT).replace("\n", "");
			
			moveRequest.addHeader("X-Serenity-User", unameBase64);
			moveRequest.addHeader("X-Serenity-Password", pwdBase64);
			moveRequest.addHeader("Accept", "*/*");
			moveRequest.addHeader("Content-Type", "application/vnd.meldavik.patch+json");
			StringEntity se = new StringEntity(jsonObject.toString(),"UTF-8");
			moveRequest.setEntity(se);
			   

			response = _client.execute(moveRequest);
			
			int statusCode = response.getStatusLine().getStatusCode();
			
			if(statusCode == HttpStatus.SC_NO_CONTENT)
			{
				return true;
			}
			else
			{
				return false;
			}
		
		} catch (Exception e) {
			return false;
			
		}
	}
	
	/**
	 * Sends a POST with the body {"_type":"PtzViewObject","x":x,"y":y} to the joined URL. The
	 * floats are passed to the server unchanged, and the answer is true only for 204 No Content.
	 */
	public boolean performPTZClickToCenter3_0(String networkInterface, String ipAddress,
			String userName, String password,float x, float y) 
	{
		
		HttpResponse response = null;
		
		try 
		{
			HttpClient _client = _httpUtility.get_client();
			String patch=	networkInterface+ipAddress;
			HttpPost moveRequest = new HttpPost(patch);
		  
			
			String unameBase64 = Base64.encodeToString(userName.getBytes(),Base64.DEFAULT).replace("\n", "");
			String pwdBase64 = Base64.encodeToString(password.getBytes(),Base64.DEFAULT).replace("\n", "");
			
			moveRequest.addHeader("X-Serenity-User", unameBase64);
			moveRequest.addHeader("X-Serenity-Password", pwdBase64);
			moveRequest.addHeader("Accept", "*/*");
			moveRequest.addHeader("Content-Type", "application/vnd.meldavik.resource+json");
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("_type", "PtzViewObject");
			jsonObject.put("x", x);
			jsonObject.put("y", y);
			
			StringEntity se = new StringEntity(jsonObject.toString(),"UTF-8");
			moveRequest.setEntity(se);
			   

			response = _client.execute(moveRequest);
			
			int statusCode = response.getStatusLine().getStatusCode();
			
			if(statusCode == HttpStatus.SC_NO_CONTENT)
			{
				return true;
			}
			else
			{
				return false;
			}
		
		} catch (Exception e) {
			return false;
			
		}
	}
	
	/**
	 * Opens an MJPEG data session with a POST and returns the response body, or "" on any failure.
	 * Optional fields are skipped when they hold their "unset" values: -1 for quality, width and
	 * height, "" for the start time. For example, quality 50, width -1, height -1 and time "" send
	 * {"_type":"NewMjpegDataSession","quality":50}. A null streamDateStartTime throws inside the
	 * try and so also returns "".
	 */
	public String sendStreamTest(String networkInterface, String ipAddress,
			String userName, String password,int quality,int streamWidth,int streamHeight,String streamDateStartTime) {
		
		
		HttpResponse response = null;
		
		
		String streamResponse="";
		
		try {
			
			HttpClient _client = _httpUtility.get_client();
			String patch=	networkInterface+ipAddress;
			
			HttpPost moveRequest = new HttpPost(patch);
			
			String unameBase64 = Base64.encodeToString(userName.getBytes(),Base64.DEFAULT).replace("\n", "");
			String pwdBase64 = Base64.encodeToString(password.getBytes(),Base64.DEFAULT).replace("\n", "");
			
			moveRequest.addHeader("X-Serenity-User", unameBase64);
			moveRequest.addHeader("X-Serenity-Password", pwdBase64);
			moveRequest.addHeader("Accept", "*/*");
			moveRequest.addHeader("Content-Type", "application/vnd.meldavik.resource+json");
			
			JSONObject jsonObject = new JSONObject();
			
			jsonObject.put("_type","NewMjpegDataSession");
			if(quality != -1)
			{
				jsonObject.put("quality",quality);	
			}
			if(!streamDateStartTime.equals(""))
			{
				jsonObject.put("time",streamDateStartTime);
			}
			
			if(streamWidth != -1)
			{
				jsonObject.put("x_resolution",streamWidth);
			}
			if(streamHeight != -1)
			{
				jsonObject.put("y_resolution",streamHeight);
			}
			
			StringEntity se = new StringEntity(jsonObject.toString(),"UTF-8");
			moveRequest.setEntity(se);			
			
			response = _client.execute(moveRequest);
			
		
			HttpEntity httpAuthEntity = response.getEntity();
		    InputStream inputStream = httpAuthEntity.getContent();
		
            streamResponse = _httpUtility.convertStreamToStringLengthy(inputStream);
            Log.i("PTZLock","Got Streamtest response "+streamResponse);
		
		} catch (Exception e) {
			return "";
			
		}
		
		return streamResponse;	
		
	}
	
	/**
	 * Sends a PATCH with the body {"expire":900,"lock":lockValue} in the patch media type and
	 * returns the response body. On any exception it returns null, not the "" that the other
	 * stream helpers use.
	 */
	public String lockUnlockPTZ3_0(String networkInterface, String ipAddress,
			String userName, String password,boolean lockValue) 
	{
		
		HttpResponse response = null;
		InputStream inputStream=null;
		
        String result="";
        JSONObject jsonObject =null;
		
		try {
			
			HttpClient _client = _httpUtility.get_client();			
			String patch=	networkInterface+ipAddress;
			HttpPatch moveRequest = new HttpPatch(patch);
		  
			
			String unameBase64 = Base64.encodeToString(userName.getBytes(),Base64.DEFAULT).replace("\n", "");
			String pwdBase64 = Base64.encodeToString(password.getBytes(),Base64.DEFAULT).replace("\n", "");
			
			moveRequest.addHeader("X-Serenity-User", unameBase64);
			moveRequest.addHeader("X-Serenity-Password", pwdBase64);
			moveRequest.addHeader("Accept", "application/vnd.meldavik.resource+json");
			moveRequest.addHeader("Content-Type", "application/vnd.meldavik.patch+json");		
			
			jsonObject = new JSONObject();
			
			jsonObject.put("expire", 900);
	        jsonObject.put("lock", lockValue);	      
			
			StringEntity se = new StringEntity(jsonObject.toString(),"UTF-8");
			moveRequest.setEntity(se);
			   

			response = _client.execute(moveRequest);
		
			HttpEntity httpAuthEntity = response.getEntity();
		    inputStream = httpAuthEntity.getContent();
		
            result = _httpUtility.convertStreamToStringLengthy(inputStream);	
			
		} catch (Exception e) {
			return null;
			
		}
		return result;
	}
	
	/**
	 * Builds a PTZState from a PTZ controller document. The _links, _limits and locked fields are
	 * required; a missing one makes the method return null. Every other link, limit and current
	 * value is optional, and a missing one becomes null, "" or 0 as set up at the top.
	 */
	public PTZState parsePTZStateResponse3_0(String ptzJsonString) {

		PTZState values = null;
			
		String links = "";
		String limits = "";
		int focusMax=0,focusMin=0,tiltVelocityMax=0,tiltVelocityMin=0,panVelocityMax=0,panVelocityMin=0;
		int zoomVelocityMax=0,zoomVelocityMin=0,irisVelocityMax=0,irisVelocityMin=0,zoomMax=0,tiltMax=0,tiltMin=0;
		int px=0, py=0, vx=0, vy=0, pz=0, vz=0, vfocus=0, viris=0;
        // selfHref, blurHref and ptzHref stay null when their links are absent, while presetHref
        // and patternHref stay "". Code that reads the PTZState must allow for both kinds of empty
        // value.
        String selfHref = null, blurHref = null, patternHref= "", presetHref= "", ptzHref= null; 
      
		try {
			JSONObject responseJson = new JSONObject(ptzJsonString);

			links = responseJson.getString("_links");
			limits = responseJson.getString("_limits");
			
			JSONObject extractedLinks = new JSONObject(links);
				
			String ptzpcontrollerHref = null;	
			// The edit link becomes the controller href that is passed to PTZState alongside self.
			if(extractedLinks.has("edit"))
				{
				ptzpcontrollerHref = extractedLinks.getString("edit");
				}
			if(extractedLinks.has("self"))
			{
				selfHref = extractedLinks.getString("self");
				
			}
			
			if(extractedLinks.has("/meldavik/rel/view_object"))
			{
				blurHref = extractedLinks.getString("/meldavik/rel/view_object");
				
			}
			if(extractedLinks.has("/meldavik/rel/ptzlock"))
			{
				ptzHref = extractedLinks.getString("/meldavik/rel/ptzlock");
				
			}	
			if(extractedLinks.has("/meldavik/rel/presets"))
			{
				presetHref = extractedLinks.getString("/meldavik/rel/presets");
				
			}	
			if(extractedLinks.has("/meldavik/rel/patterns"))
			{
				patternHref = extractedLinks.getString("/meldavik/rel/patterns");				
			}	
		
			
			// Each limit is a nested object with max and min. A missing axis leaves both of its
			// bounds at 0, and a present axis that lacks min or max throws, so the whole method
			// returns null.
			JSONObject  limitsArray1 = new JSONObject(limits);
			JSONObject limitValues;
			
			//VFocus
			if(limitsArray1.has("vfocus"))
			{
				limitValues = new JSONObject(limitsArray1.getString("vfocus"));
				focusMax =  limitValues.getInt("max");
				focusMin =  limitValues.getInt("min");
			}
		
			//Tilt
			if(limitsArray1.has("vy"))
			{
				limitValues = new JSONObject(limitsArray1.getString("vy"));
				tiltVelocityMax =  limitValues.getInt("max");
				tiltVelocityMin =  limitValues.getInt("min");
			}
		
			//PAN
			if(limitsArray1.has("vx"))
			{
				limitValues = new JSONObject(limitsArray1.getString("vx"));
				panVelocityMax =  limitValues.getInt("max");
				panVelocityMin =  limitValues.getInt("min");
			}
		
			//ZOOM
			if(limitsArray1.has("vz"))
			{
				limitValues = new JSONObject(limitsArray1.getString("vz"));
				zoomVelocityMax =  limitValues.getInt("max");
				zoomVelocityMin =  limitValues.getInt("min");
			}
		
			//IRIS
			if(limitsArray1.has("viris"))
			{
				limitValues = new JSONObject(limitsArray1.getString("viris"));
				irisVelocityMax =  limitValues.getInt("max");
				irisVelocityMin =  limitValues.getInt("min");
			}
		
			// Only the maximum is read for the z limit. The y limit provides the tilt range, while
			// vx, vy, vz, vfocus and viris provide the velocity ranges.
			if(limitsArray1.has("z"))
			{
					limitValues = new JSONObject(limitsArray1.getString("z"));
					zoomMax =  limitValues.getInt("max");
			}
			
			if(limitsArray1.has("y"))
			{	
					limitValues = new JSONObject(limitsArray1.getString("y"));
	
					tiltMax =  limitValues.getInt("max");
					tiltMin =  limitValues.getInt("min");
			}
			
			// The current values are read as strings so that a JSON null (text "null") can be
			// mapped to 0 by checkAndSetValue. An absent key also gives 0.
			if (responseJson.has("y")) {
				py = checkAndSetValue(responseJson.getString("y"));
			} else {
				py = 0;
			}

			if (responseJson.has("x")) {
				px = checkAndSetValue(responseJson.getString("x"));
			} else {
				px = 0;
			}

			if (responseJson.has("vx")) {
				vx = checkAndSetValue(responseJson.getString("vx"));
			} else {
				vx = 0;
			}

			if (responseJson.has("vy")) {
				vy = checkAndSetValue(responseJson.getString("vy"));
			} else {
				vy = 0;
			}
			if (responseJson.has("z")) {
				pz = checkAndSetValue(responseJson.getString("z"));
			} else {
				pz = 0;
			}
			if (responseJson.has("vz")) {
				vz = checkAndSetValue(responseJson.getString("vz"));
			} else {
				vz = 0;
			}
			if (responseJson.has("vfocus")) {
				vfocus = checkAndSetValue(responseJson.getString("vfocus"));
			} else {
				vfocus = 0;
			}

			if (responseJson.has("viris")) {
				viris = checkAndSetValue(responseJson.getString("viris"));
			} else {
				viris = 0;
			}

			boolean locked = responseJson.getBoolean("locked");

			// The three literal 0 arguments fill constructor slots for which this parser reads no
			// value.
			values = new PTZState(px, py, tiltMax, tiltMin, vx,
					panVelocityMax, panVelocityMin, vy, tiltVelocityMax, tiltVelocityMin, pz,
					zoomMax, vfocus, 0, focusMax, focusMin,
					viris, 0, irisVelocityMax, irisVelocityMin,
					vz, 0, zoomVelocityMax, zoomVelocityMin, locked, selfHref, ptzpcontrollerHref, blurHref, ptzHref);
			
			// The preset and pattern links are set after construction; they remain "" when the
			// document has none.
			values.setPresetHref(presetHref);
			values.setPatternHref(patternHref);
							
		} catch (JSONException e) {
			return null;
		}

		return values;
	}	
	
	
	/**
	 * Maps the text "null" to 0 and otherwise calls Integer.parseInt. "12" gives 12, but "12.5" or
	 * "" throws a NumberFormatException. That exception is not a JSONException, so it passes
	 * through parsePTZStateResponse3_0 to its caller.
	 */
	int checkAndSetValue(String str){
		if(!str.equals("null"))
			return Integer.parseInt(str);
		
		return 0;	
	}
	
	//Returns the PTZ controller link of a camera's JSON
	public String getPTZHref3_0(String ptzJsonString) {
		
		String links="";
		String ptzpcontroller_href = "";
		
		try 
		{
			JSONObject jsonObj = new JSONObject(ptzJsonString);
			links = jsonObj.getString("_links");
			JSONObject jsonObjLinks = new JSONObject(links);
			   
			//Get PTZ Controller link
			if(jsonObjLinks.has("/meldavik/rel/ptz_controller"))
			{
				ptzpcontroller_href = jsonObjLinks.getString("/meldavik/rel/ptz_controller") ;
			}
		} catch (JSONException e) {
			ptzpcontroller_href="";
		}
		
 		return ptzpcontroller_href;
	}
	
	public String getPTZControl3_0(String networkInterface, String ip, int port,
			String link, String user, String password) {
		
		HttpResponse httpAuthResponse=null;
		HttpEntity httpAuthEntity=null;
		InputStream inputStream=null;
		String result ="";
		
		try
		{
			
			String urlString = networkInterface+"://" + ip + ":" + port + link;
			
			HttpClient httpClient = _httpUtility.get_client();
			
			String unameBase64 = Base64.encodeToString(user.getBytes(),Base64.DEFAULT).replace("\n", "");
	    	String pwdBase64 = Base64.encodeToString(password.getBytes(),Base64.DEFAULT).replace("\n", "");
	    	
	    	HttpGet httpGetAuth = new HttpGet(urlString);
			httpGetAuth.addHeader("X-Serenity-User", unameBase64);
			httpGetAuth.addHeader("X-Serenity-Password",pwdBase64);
		    httpGetAuth.addHeader("accept", "application/vnd.meldavik.resource+json");
		    
		    httpAuthResponse = httpClient.execute(httpGetAuth);
			
		    httpAuthEntity = httpAuthResponse.getEntity();
		    
		    inputStream = httpAuthEntity.getContent();
		    result = _httpUtility.convertStreamToStringLengthy(inputStream);
			
			
			
		}
		catch(Exception E)
		{
			
			return "";
		}
	    
		
		return result;
	}
	
	/**
	 * Returns a two-element array of time and speed. If the text is not JSON or lacks "time", both
	 * elements stay "". When only speed is absent, result[1] stays "".
	 */
	public String[] getStreamTime3_0(String str)
	{
		String result []=  new String[2];	
		result [0] = "";		
		result [1] = "";
		
		try 
		{
			JSONObject speedJson = new JSONObject(str);
			
			String timeValue = speedJson.getString("time");
			
			String speedValue= "";
			
			if(speedJson.has("speed"))
				speedValue = speedJson.getString("speed");
			
			result[0] = timeValue;	
			result[1] = speedValue;
			
		}
		catch (JSONException J)
		{
		
		}	
		
		return result;			
	}

	/**
	 * Turns the clips array into PlayBackSearchItems. Each clip must have all seven fields. One
	 * clip missing any of them makes the whole method return null, not a shorter list. An empty
	 * clips array gives an empty list.
	 */
	public ArrayList<PlayBackSearchItems> parseClipsSearch3_0(String responseClipStr) {
		try {
			JSONObject json = new JSONObject(responseClipStr);
			String links = json.getString("clips");
			
			JSONArray clipsArrJson = new JSONArray(links);
			PlayBackSearchItems _item = null;
			ArrayList<PlayBackSearchItems> list=new ArrayList<PlayBackSearchItems>();
			for (int i = 0; i < clipsArrJson.length(); ++i) {
				
				JSONObject obj = new JSONObject(clipsArrJson.get(i).toString());
				
				String dataSrcId =obj.getString("data_source_id");
				String dataSrcName = obj.getString("data_source_name");
				String endTime =obj.getString("end_time"); 
				String event =  obj.getString("event");
				String priority = obj.getString("priority");
				String startTime = obj.getString("start_time");
				String type = obj.getString("type");		
								
				 _item = new PlayBackSearchItems(dataSrcId, dataSrcName, endTime, event, priority, startTime, type);
				
				list.add(_item);
			}
			
			return list;
		}
		catch (Exception e) {
			return null;
		}
	}

	/**
	 * Builds EventsListValues rows from the events array. It returns null on any failure, so one
	 * malformed event discards the whole list.
	 */
	public ArrayList<EventsListValues> parseEventList3_0(String str, boolean rootOfList) 
	{
		ArrayList<EventsListValues> list_Item=null;
		try 
		{
			ArrayList<ICameraListUtility> emptyList =new ArrayList<ICameraListUtility>();
			
			list_Item = new ArrayList<EventsListValues>();
			
			if(rootOfList)
			{
				// When rootOfList is true, a placeholder row made of "000", "0" and "" markers is
				// put first, ahead of the real events.
				EventsListValues eventListValues = new EventsListValues("000", "000","0","0","","","0","","","0","0","");
				emptyList.add(eventListValues);
				list_Item.add(eventListValues);
			}			
			
			JSONObject eventJsonObject = new JSONObject(str);
			
			JSONArray jsonArray = eventJsonObject.getJSONArray("events");
		
			EventsListValues eventListValues = null;		
				
			for (int i = 0; i < jsonArray.length(); ++i) 
			{			
				JSONObject obj = jsonArray.getJSONObject(i);
				
				String acknState = obj.getString("ack_state");
				String acknTime = obj.getString("ack_time");
				
				String jsonMeta = obj.getString("situation_type");			
				String time = obj.getString("time");			
				String severity = obj.getString("severity");			
				String silenceHref = "",ackHref="", id="",name="";			
				String jsonVariables = obj.toString();	
				
				// If _links is present it must contain both the silence link and the ack link; a
				// missing one throws and the method returns null. Events without _links keep ""
				// for both.
				if(obj.has("_links"))
				{
					JSONObject json_device = obj.getJSONObject("_links");
					
					silenceHref = json_device.getString("/meldavik/rel/silence");
					ackHref = json_device.getString("/meldavik/rel/ack");
				}
				
				// The source device is preferred. The generator device is read only when the
				// source device is absent, and id and name stay "" when neither exists.
				if(obj.has("_embedded"))
				{
					JSONObject json_eventDevice = obj.getJSONObject("_embedded");
				
					if(json_eventDevice.has("/meldavik/rel/source_device"))
					{
					JSONObject json_deviceInfo = json_eventDevice.getJSONObject("/meldavik/rel/source_device");
				
					if(json_deviceInfo.has("id"))
						id = json_deviceInfo.getString("id");
					
					if(json_deviceInfo.has("name"))
						name = json_deviceInfo.getString("name");
					}
					else if(json_eventDevice.has("/meldavik/rel/generator_device"))
					{
						JSONObject json_deviceInfo = json_eventDevice.getJSONObject("/meldavik/rel/generator_device");
						
						if(json_deviceInfo.has("id"))
							id = json_deviceInfo.getString("id");
						
						if(json_deviceInfo.has("name"))
							name = json_deviceInfo.getString("name");
					}
				}
				
				String jsonSystem =obj.toString();
				eventListValues = new EventsListValues(acknState, acknTime, jsonVariables, jsonMeta, time, severity,id,name,silenceHref,ackHref,jsonSystem,"3.2");
				
				emptyList.add(eventListValues);
				list_Item.add(eventListValues);			
			}
			
			// Side effect: while the current list is SYSTEM_CAMERA_LOCATIONS,
			// CameraScreen.LIST_ITEMS_LOCATIONS is replaced by these rows, placeholder included.
			// The same objects are also returned.
			if(PreferenceManager.CURRENT_LIST.equals("SYSTEM_CAMERA_LOCATIONS"))
			{
				CameraScreen.LIST_ITEMS_LOCATIONS = new ArrayList<ICameraListUtility>();
				CameraScreen.LIST_ITEMS_LOCATIONS = emptyList;
			}		
		}
		catch (Exception e) 
		{
			list_Item = null;
			return list_Item;
		}		
		return list_Item;
	}
	

	/**
	 * Builds BookmarkItemListValues rows from the bookmarks array. Each bookmark needs _type, id,
	 * time, description, the data source link in _links and the data source entry in _embedded.
	 * Any missing one, or bad JSON, logs the error and returns null.
	 */
	public ArrayList<BookmarkItemListValues> parseBookmark3_0(String str, long systemId,  String ip_address, String port, int camerId, String user_Name, String password, boolean isSubLocations) 
	{
		ArrayList<BookmarkItemListValues> result=null;
		try 
		{
			ArrayList<ICameraListUtility> emptyList =new ArrayList<ICameraListUtility>();
			
			result = new ArrayList<BookmarkItemListValues>();
			
			JSONObject jsonObject_events_retreieved = new JSONObject(str);
		
			JSONArray bookmark_array = jsonObject_events_retreieved.getJSONArray("bookmarks");
			
			for (int i = 0; i < bookmark_array.length(); i++)
			{
				JSONObject json_obj = bookmark_array.getJSONObject(i);
				
				String _system_id ="",_id,_type,_time,_data_source_id,_data_source_name,_data_source_json,_data_source_resource_id;
				
				if(json_obj.has("_system_id"))
				{
					_system_id = json_obj.getString("_system_id");
				}
				
				_type = json_obj.getString("_type");
				_id = json_obj.getString("id");
				_time = json_obj.getString("time");
				
				_data_source_id = json_obj.getJSONObject("_links").getString("/meldavik/rel/data_source");
				
				String description = json_obj.getString("description");
				_data_source_id.replaceAll("[^a-zA-Z0-9]","");
				// getString on an embedded object returns its JSON text. That text is compared
				// with "" and then parsed again for name and id. A bookmark whose embedded value
				// is "" is skipped and not added to the list.
				String embadded=json_obj.getJSONObject("_embedded").getString("/meldavik/rel/data_source");
				if(!embadded.equals(""))
				{
					JSONObject dataSourceArr = new JSONObject(embadded);
					
					_data_source_name = dataSourceArr.getString("name");
					
					_data_source_resource_id = dataSourceArr.getString("id");
					
					 _data_source_json= embadded;
					 
					 BookmarkItemListValues  bookmarkItemListValue = new BookmarkItemListValues(systemId,_data_source_id,_system_id,_id, _type, _time,_data_source_name,
						_data_source_json,_data_source_resource_id,"3.2",description);
					emptyList.add(bookmarkItemListValue);
					result.add(bookmarkItemListValue);
				}		
				
			}
			
			// Side effect: the static LIST_ITEMS_LOCATIONS list is replaced only for the top-level
			// bookmark list. Calls made with isSubLocations true leave it alone.
			if(!isSubLocations && PreferenceManager.CURRENT_LIST.equals("SYSTEM_CAMERA_BOOKMARK"))
			{
				CameraScreen.LIST_ITEMS_LOCATIONS = new ArrayList<ICameraListUtility>();
				CameraScreen.LIST_ITEMS_LOCATIONS = emptyList;				
			}
		
		} catch (Exception e) 
		{
			Log.e("parseBookmarkList", "Caught "+ e);
			result = null;
		}
		return result;	
	}


	/**
	 * Each preset needs a description and a trigger link. A preset missing either is skipped after
	 * a stack trace, so the others survive. A body without ptz_presets, or text that is not JSON,
	 * gives null.
	 */
	public ArrayList<ListPresetItem> parsePreset3_0(String jsonStr) {
		try {
			ArrayList<ListPresetItem> result = new ArrayList<ListPresetItem>();
			JSONObject resourceJsonObj = new JSONObject(jsonStr);
			JSONArray jsonArray = resourceJsonObj.getJSONArray("ptz_presets");
			
			for (int i = 0; i < jsonArray.length(); ++i) {
				try {
					JSONObject jsonObj = jsonArray.getJSONObject(i);
					String description = jsonObj.getString("description");
					JSONObject links = jsonObj.getJSONObject("_links");
					String trigger = links.getString("/meldavik/rel/trigger");
					result.add(new ListPresetItem(description, trigger));		
				}
				 
				catch (Exception e) {
					e.printStackTrace();
				}
			}
			
			return result;	
		} catch (Exception e) {
			Log.e("parsePresets", "Caught " + e);
			return null;
		}
	}

	/**
	 * Works the same way as parsePreset3_0. In addition, a "Stop Pattern" row with the fixed
	 * trigger text "0000" is put first whenever the array is non-empty. That check happens before
	 * the per-item parsing, so if every pattern fails the list still holds the stop row alone.
	 */
	public ArrayList<ListPatternItem> parsePattern3_0(String jsonStr) {
		try {
			ArrayList<ListPatternItem> result = new ArrayList<ListPatternItem>();
			JSONObject resourceJsonObj = new JSONObject(jsonStr);
			JSONArray jsonArray = resourceJsonObj.getJSONArray("ptz_patterns");
			
			if(jsonArray.length() > 0) {
				result.add(new ListPatternItem("Stop Pattern", "0000"));	
			}
				
			for (int i = 0; i < jsonArray.length(); ++i) {
				try {
					JSONObject jsonObj = jsonArray.getJSONObject(i);
					String description = jsonObj.getString("description");
					JSONObject links = jsonObj.getJSONObject("_links");
					String trigger = links.getString("/meldavik/rel/trigger");
					result.add(new ListPatternItem(description, trigger));		
				}
				 
				catch (Exception e) {
					e.printStackTrace();
				}
			}
			
			return result;	
		} catch (Exception e) {
			Log.e("parsePresets", "Caught " + e);
			return null;
		}
	}

	/**
	 * Returns the endpoint link of the first data interface whose protocol is "mjpeg-pull", or ""
	 * when there is none. An entry without protocol throws and also ends in "", even if a later
	 * entry would match.
	 */
	public String parseDataInterface3_0(String dataInterfaceStr) {
		try {
			JSONObject resourceJsonObj = new JSONObject(dataInterfaceStr);
			JSONArray jsonArray = resourceJsonObj.getJSONArray("data_interfaces");
			for (int i = 0; i < jsonArray.length(); ++i) {
				JSONObject jsonObj = jsonArray.getJSONObject(i);
				String protocol = jsonObj.getString("protocol");
				
				if (protocol.equals("mjpeg-pull")) {
					JSONObject links = jsonObj.getJSONObject("_links");
					String endPoint = links.getString("/meldavik/rel/endpoint");
					return endPoint;
				}
			}
		} 
		catch (Exception e) {
		}
		
		return "";
	}

	/**
	 * Returns the data link of a session document, or "" when it is missing or the text is not
	 * JSON.
	 */
	public String parseDataSession3_0(String dataSessionStr) {
		
		try {
			JSONObject resourceJsonObj = new JSONObject(dataSessionStr);
			JSONObject links = resourceJsonObj.getJSONObject("_links");
			String streamEndPoint = links.getString("/meldavik/rel/data");
			return streamEndPoint;	
		} catch (Exception e) {
		}
		
		return "";
	}
	
	/**
	 * Returns the session's "time" value, or null, not "", when it is missing.
	 */
	public String parseDataSessionTime3_0(String dataSessionStr) {
		try {
			JSONObject resourceJsonObj = new JSONObject(dataSessionStr);
			String time = resourceJsonObj.getString("time");
			return time;	
		} catch (Exception e) {
			return null;
		}
	}

	public String getDataSession3_0(String networkInterface, 
			String ipAddress, int port, String devicesValues, String username,
			String password) {
		String cameraCount = "";		
		
		String urlString = networkInterface+"://" + ipAddress + ":" + port + devicesValues;
		
		HttpResponse httpAuthResponse=null;

		try 
		{
			HttpClient httpClient = _httpUtility.get_client();
			
			String unameBase64 = Base64.encodeToString(username.getBytes(),Base64.DEFAULT).replace("\n", "");
			String pwdBase64 = Base64.encodeToString(password.getBytes(),Base64.DEFAULT).replace("\n", "");
			
			HttpGet httpGetAuth = new HttpGet(urlString);
			httpGetAuth.addHeader("X-Serenity-User", unameBase64);
			httpGetAuth.addHeader("X-Serenity-Password",pwdBase64);
			httpGetAuth.addHeader("accept", "application/vnd.meldavik.resource+json");
			
			httpAuthResponse = httpClient.execute(httpGetAuth);
			
			HttpEntity httpAuthEntity = httpAuthResponse.getEntity();
		    InputStream inputStream = httpAuthEntity.getContent();
		
		    cameraCount = _httpUtility.convertStreamToStringLengthy(inputStream);		    
			
            
		}
		catch(Exception E)
		{
			return "";
		}
	    
		return cameraCount;			
	}

	/**
	 * Reads collection_header.total_items as an int. For example, 3 gives true, while 0, a missing
	 * header, or non-JSON text gives false.
	 */
	public boolean checkClipsAvailable3_0(String resultStr) {
		try {
			JSONObject values = new JSONObject(resultStr);
			String dataSourceObj = values.getString("collection_header");
			JSONObject dataSourceValues = new JSONObject(dataSourceObj);
			int totalItems = dataSourceValues.getInt("total_items");
			if (totalItems > 0) { 
				return true;
			}
		} catch (Exception e) {
			
		}
		return false;
	}
	
	public String sendClipsSearch3_0(String networkInterface, 
			String ip, int port, String link, String userName, String password, String query) {
		
		HttpResponse httpAuthResponse=null;
		HttpEntity httpAuthEntity = null;
		InputStream inputStream = null;
		String response = "";	
		
		try {
			String url = networkInterface + "://" + ip + ":" + port + link + query;
			HttpClient _client = _httpUtility.get_client();
			String user_base64 = Base64.encodeToString(userName.getBytes(),Base64.DEFAULT).replace("\n", "");
		    String password_base64 = Base64.encodeToString(password.getBytes(),Base64.DEFAULT).replace("\n", "");
		    
		    HttpGet playBack = new HttpGet(url);
		    playBack.addHeader("X-Serenity-User", user_base64);
		    playBack.addHeader("X-Serenity-Password",password_base64);
		    playBack.addHeader("accept", "application/vnd.meldavik.resource+json");
		    
		    httpAuthResponse = _client.execute(playBack);
		    httpAuthEntity = httpAuthResponse.getEntity();
		    inputStream = httpAuthEntity.getContent();
		    response = _httpUtility.convertStreamToStringLengthy(inputStream);
	        Log.i(getClass().getName(), "Playback " + response);
	        return response;
		}
		catch(Exception e) {
			
			return "";
		}
	}

	public String DeleteSession3_0(String networkInterface, 
			String ip, int port, String link, String username, String password) {
		
		HttpResponse httpAuthResponse=null;
		HttpEntity httpAuthEntity = null;
		InputStream inputStream = null;
		String response = "";		
		try {
			String url = networkInterface + "://" + ip + ":" + port + link;
			HttpClient _client = _httpUtility.get_client();
			String user_base64 = Base64.encodeToString(username.getBytes(),Base64.DEFAULT).replace("\n", "");
		    String password_base64 = Base64.encodeToString(password.getBytes(),Base64.DEFAULT).replace("\n", "");
		    
		    HttpDelete playBack = new HttpDelete(url);
		    playBack.addHeader("X-Serenity-User", user_base64);
		    playBack.addHeader("X-Serenity-Password",password_base64);
		    playBack.addHeader("accept", "*/*");
		    playBack.addHeader("type", "*/*");
		    
		    httpAuthResponse = _client.execute(playBack);
		    httpAuthEntity = httpAuthResponse.getEntity();
		    inputStream = httpAuthEntity.getContent();
		    response = _httpUtility.convertStreamToStringLengthy(inputStream);
	        return response;
		}
		catch(Exception e) {
			return "";
		}
	}

	/**
	 * Returns the "time" field of a time configuration document, or "" when it is missing or the
	 * text is not JSON.
	 */
	public String getDeviceConfigurationTime3_0(String timeStr) {
		
		JSONObject obj;
		String deviceTime="";
		
		try {
			
			obj = new JSONObject(timeStr);
			deviceTime = obj.getString("time");
			
		} catch (JSONException e) {
			
		}

		return deviceTime;
		
	}

	/**
	 * Unlike most link helpers here, this expects _links to be an array of {rel, href} objects and
	 * returns the href of the first entry whose rel is the time relation. An entry lacking rel or
	 * href throws, and the method returns "" even if a later entry would match.
	 */
	public String getDeviceConfigurationTimeHref3_0(String deviceConfigLink) {
		
		String devicesvalues="";
		try
		{
			JSONObject obj1= new JSONObject(deviceConfigLink);
			devicesvalues = obj1.getString("_links");
			JSONArray timeArray = new JSONArray(devicesvalues);
			int len = timeArray.length();
			for (int j = 0; j < len ; ++j) {
				JSONObject timeLinks = timeArray.getJSONObject(j);
				String timerel = timeLinks.getString("rel");
				if (timerel.equals("/meldavik/rel/time")) {
					String timehref = timeLinks.getString("href");
		            return timehref;	
				}
			}
		}
		catch(JSONException E)
		{
			return "";	
		}
    	
		return "";
		
	}

	/**
	 * Walks the devices array and returns the configuration link of the first device that has one.
	 * A device without a _links field throws, and the method returns "" even if a later device has
	 * the link.
	 */
	public String getDeviceConfigurationHref3_0(String deviceLink) {
		
		String links="";
		
		try
		{

			JSONObject obj1= new JSONObject(deviceLink);
			String devicesvalues="";
			devicesvalues = obj1.getString("devices");

			JSONArray resArray= new JSONArray(devicesvalues);

			int len = resArray.length();
			for (int i = 0; i < len ; ++i) {
				JSONObject devicesJsonArray = resArray.getJSONObject(i);

				String Linksdata = devicesJsonArray.getString("_links");


				JSONObject Linkobj= new JSONObject(Linksdata);
				if (Linkobj.has("/meldavik/rel/configuration")) {
					links = Linkobj.getString("/meldavik/rel/configuration");

					return links;
				}
			}
		}
		catch(JSONException E)
		{
			return "";
		}
    	
		return "";
	}
	
	
	
	
	/**
	 * Here _links is an array of objects keyed by relation name. The method returns the
	 * frame-advance link from the first object that has it, or "".
	 */
	public String getFrameAdvanceHref3_0(String devicesValues)
	{
		String links="";		
			
    		try
    		{
				JSONObject obj1= new JSONObject(devicesValues);
				String devicesvalues="";
				devicesvalues = obj1.getString("_links");
				JSONArray resArray= new JSONArray(devicesvalues);
	
				int len = resArray.length();
	    	
	    	
				for (int i = 0; i < len ; ++i) 
				{
					JSONObject Linksjson = resArray.getJSONObject(i); 	
			        if(Linksjson.has("/meldavik/rel/frame_advance"))
			        {
			        	links = Linksjson.getString("/meldavik/rel/frame_advance");
			
			            return links;					
			        }
				}
	
	    	}
	    	catch(JSONException E)
	    	{
	    		return "";	
	    	}
			
			return "";
	}
	
	/**
	 * Returns the self link from a _links object, or "" when it is missing or the text is not an
	 * object.
	 */
	public String getSelfHref3_0(String devicesValues)
	{
		String links="";		
		
		try
		{
			JSONObject obj1= new JSONObject(devicesValues);
			String devicesvalues="";
			devicesvalues = obj1.getString("_links");
			
			JSONObject Linksjson= new JSONObject(devicesvalues);
			
	        if(Linksjson.has("self"))
	        {
	        	links = Linksjson.getString("self");
	
	            return links;					
	        }
	    	
		} 
		catch(JSONException E)
		{
			
		}			
		
		return "";
	}
	
	

	/**
	 * Identical lookup to getSelfHref3_0: the self link, or "".
	 */
	public String getSelfHrefSession3_0(String devicesValues) {
		
		String links="";
		
		try
		{
			JSONObject obj1= new JSONObject(devicesValues);
			String devicesvalues="";
			devicesvalues = obj1.getString("_links");
			
			JSONObject Linksjson= new JSONObject(devicesvalues);
			
	        if(Linksjson.has("self"))
	        {
	        	links = Linksjson.getString("self");
	
	            return links;					
	        }
	    	
		} 
		catch(JSONException E)
		{
			
		}		
			
			return "";
	}

	/**
	 * Also returns the self link; the same resource link serves as the target for deleting a
	 * playback session.
	 */
	public String getDeleteHref3_0(String playbackPlayStr) {
		
		String links="";		

			try
			{
				JSONObject obj1= new JSONObject(playbackPlayStr);
				String devicesvalues="";
				devicesvalues = obj1.getString("_links");
				
				JSONObject Linksjson= new JSONObject(devicesvalues);
				
		        if(Linksjson.has("self"))
		        {
		        	links = Linksjson.getString("self");
		
		            return links;					
		        }
		    	
			} 
			catch(JSONException E)
			{
				
			}				
			
			return "";
	}

	/**
	 * Returns the refresh link from a _links object, or "" when it is missing.
	 */
	public String getRefreshHref3_0(String playbackPlayStr) {

		String links="";
		
		try
		{
			JSONObject obj1= new JSONObject(playbackPlayStr);
			String devicesvalues="";
			devicesvalues = obj1.getString("_links");
			
			JSONObject Linksjson= new JSONObject(devicesvalues);
			
	        if(Linksjson.has("/meldavik/rel/refresh"))
	        {
	      	  links = Linksjson.getString("/meldavik/rel/refresh");
	
	            return links;					
	        }
	    	
		} 
		catch(JSONException E)
		{
			
		}			
		return "";
	}
	
	/**
	 * Returns the tags link from a member's _links object, or "".
	 */
	public String getGroupsHrefFromMember3_0(String devicesValues)
	{
		String links="";	
		
		try
		{
			JSONObject obj1= new JSONObject(devicesValues);
			String devicesvalues="";
			devicesvalues = obj1.getString("_links");
			
			JSONObject Linksjson= new JSONObject(devicesvalues);
			
	        if(Linksjson.has("/meldavik/rel/tags"))
	        {
	        	links = Linksjson.getString("/meldavik/rel/tags");
	
	            return links;					
	        }
	    	
		} 
		catch(JSONException E)
		{
			
		}	
		
		return "";
	}
	
	/**
	 * Returns the clips link from a member's _links object, or "".
	 */
	public String getClipsHrefFromMember3_0(String devicesValues)
	{
		String links="";	
		
		try
		{
			JSONObject obj1= new JSONObject(devicesValues);
			String devicesvalues="";
			devicesvalues = obj1.getString("_links");
			
			JSONObject Linksjson= new JSONObject(devicesvalues);
			
	        if(Linksjson.has("/meldavik/rel/clips"))
	        {
	        	links = Linksjson.getString("/meldavik/rel/clips");
	
	            return links;					
	        }
	    	
		} 
		catch(JSONException E)
		{
			
		}	
		
		return "";
	}
	
	/**
	 * Searches a JSON array of link objects, such as the output of establishConnectionIn3_0, for
	 * the first clips link. A non-object element or text that is not an array gives "".
	 */
	public String getClipsHref3_0(String str) 
	{
		String links="";
		JSONArray resArray = null;
		
		try 
		{
		resArray = new JSONArray(str);
		int arr_len = resArray.length();
		for (int i = 0; i < arr_len ; ++i) 
		{
	    	JSONObject json = resArray.getJSONObject(i);
	    	
	        if(json.has("/meldavik/rel/clips"))
	        {
	      	  links = json.getString("/meldavik/rel/clips");
	
	            return links;					
	        }
	
	    }
		}
		catch(JSONException E)
		{
			return "";
		}
		return "";
	}
	
	/**
	 * Returns the data sources link from an object's _links, or "".
	 */
	public String getDatasourceHref3_0(String devicesValues)
	{
		String links="";	
		
		try
		{
			JSONObject obj1= new JSONObject(devicesValues);
			String devicesvalues="";
			devicesvalues = obj1.getString("_links");
			
			JSONObject Linksjson= new JSONObject(devicesvalues);
			
	        if(Linksjson.has("/meldavik/rel/data_sources"))
	        {
	        	links = Linksjson.getString("/meldavik/rel/data_sources");
	
	            return links;					
	        }
	    	
		} 
		catch(JSONException E)
		{
			
		}					
				
		return "";					
	}
	
	/**
	 * Searches a link array for the first devices link and returns "" when none is found or an
	 * element is not an object.
	 */
	public String getDeviceHref3_0(String cameraDetails)
	{
		String links="";
		JSONArray resArray = null;
		
		try 
		{
			resArray = new JSONArray(cameraDetails);
		
			int arr_len = resArray.length();
        int i = 0;
        for ( i = 0; i < arr_len; i++) 
        {
        	JSONObject json = resArray.getJSONObject(i);
            if (json.has("/meldavik/rel/devices"))
            {
                links = json.getString("/meldavik/rel/devices");
                return links;
            }

        }
		}
		catch(JSONException E)
		{
			return "";
		}
		return "";
	}

	/**
	 * Sends a GET for a time resource, asking for the time media type in both the accept and type
	 * headers. It returns the body text, or "" on any failure.
	 */
	public String loadTime3_0(String networkInterface, String ipAddress,
			int port, String timeHref, String username, String password) 
	{
		String cameraCount = "";		
		
			String urlString = networkInterface+"://" + ipAddress + ":" + port + timeHref;
			
			HttpResponse httpAuthResponse=null;

			try 
			{
				HttpClient httpClient = _httpUtility.get_client();
				
				String unameBase64 = Base64.encodeToString(username.getBytes(),Base64.DEFAULT).replace("\n", "");
				String pwdBase64 = Base64.encodeToString(password.getBytes(),Base64.DEFAULT).replace("\n", "");
				
				HttpGet httpGetAuth = new HttpGet(urlString);
				httpGetAuth.addHeader("X-Serenity-User", unameBase64);
				httpGetAuth.addHeader("X-Serenity-Password",pwdBase64);
				httpGetAuth.addHeader("accept", "application/vnd.meldavik.config.time+json");
				httpGetAuth.addHeader("type", "application/vnd.meldavik.config.time+json");
				httpAuthResponse = httpClient.execute(httpGetAuth);
					
				HttpEntity httpAuthEntity = httpAuthResponse.getEntity();
			    InputStream inputStream = httpAuthEntity.getContent();
				
			    cameraCount = _httpUtility.convertStreamToStringLengthy(inputStream);		 
		        
			}
			catch(Exception E)
			{
				return "";
			}
	   
		return cameraCount;
	}

	/**
	 * Sends a GET for a configuration link with the resource media type and returns the body, or
	 * "" on failure.
	 */
	public String loadConfiguration3_0(String networkInterface,
			String ipAddress, int port, String confighref, String username,
			String password) {
		
		String cameraCount = "";		
		
		String urlString = networkInterface+"://" + ipAddress + ":" + port + confighref ;
		
		HttpResponse httpAuthResponse=null;

		try 
		{
			HttpClient httpClient = _httpUtility.get_client();
			
			String unameBase64 = Base64.encodeToString(username.getBytes(),Base64.DEFAULT).replace("\n", "");
			String pwdBase64 = Base64.encodeToString(password.getBytes(),Base64.DEFAULT).replace("\n", "");
			
			HttpGet httpGetAuth = new HttpGet(urlString);
			httpGetAuth.addHeader("X-Serenity-User", unameBase64);
			httpGetAuth.addHeader("X-Serenity-Password",pwdBase64);
			httpGetAuth.addHeader("accept", "application/vnd.meldavik.resource+json");
			
			httpAuthResponse = httpClient.execute(httpGetAuth);
				
			HttpEntity httpAuthEntity = httpAuthResponse.getEntity();
		    InputStream inputStream = httpAuthEntity.getContent();
			
		    cameraCount = _httpUtility.convertStreamToStringLengthy(inputStream);		    
	        
		}
		catch(Exception E)
		{
			return "";
		}
	    
	return cameraCount;
	}

	/**
	 * Sends a GET for a devices link with the resource media type and returns the body, or "" on
	 * failure.
	 */
	public String loadDevices3_0(String networkInterface, String ipAddress,
			int port, String devicelink, String username, String password) {
		
		String cameraCount = "";	
		
		String urlString = networkInterface+"://" + ipAddress + ":" + port + devicelink;
		
		HttpResponse httpAuthResponse=null;

		try 
		{
			HttpClient httpClient = _httpUtility.get_client();
			
			String unameBase64 = Base64.encodeToString(username.getBytes(),Base64.DEFAULT).replace("\n", "");
			String pwdBase64 = Base64.encodeToString(password.getBytes(),Base64.DEFAULT).replace("\n", "");
			
			HttpGet httpGetAuth = new HttpGet(urlString);
			httpGetAuth.addHeader("X-Serenity-User", unameBase64);
			httpGetAuth.addHeader("X-Serenity-Password",pwdBase64);
			httpGetAuth.addHeader("accept", "application/vnd.meldavik.resource+json");
			
			httpAuthResponse = httpClient.execute(httpGetAuth);
				
			HttpEntity httpAuthEntity = httpAuthResponse.getEntity();
		    InputStream inputStream = httpAuthEntity.getContent();
			
		    cameraCount = _httpUtility.convertStreamToStringLengthy(inputStream);	    
	        
		}
		catch(Exception E)
		{
			return "";
		}
	    
	return cameraCount;  
	
	}
	
	/**
	 * Loads every camera of a location page by page and returns them as sub-location rows. Each
	 * 500-item page is cached on storage and reused unless addData asks for a refresh. A response
	 * without _links or without the data sources link throws a JSONException to the caller. A
	 * non-numeric _cameraCount throws a NumberFormatException.
	 */
	public ArrayList<ISublocation> getLocationDetails3_0(LocationListValues listValue,String response, int interval, boolean addData,String longname, String locations1) throws JSONException
	{
		String lilacIp = "";		

		// The selected system index is 1-based, hence the - 1. Its id is used in the cache file
		// names below.
		SystemListValues _systemListValues =  (SystemListValues) CameraScreen.LIST_ITEMS_SYSTEM.get(CameraScreen.SELECTED_SYSTEM_LOCATION - 1);
		
		// For the LILAC system type, the chosen Lilac system's IP is added to the cache key. This
		// keeps pages of the same location reached through different Lilac hosts in separate
		// files.
		if(PreferenceManager.SYSTEM_TYPE.equals("LILAC"))
		{
			LilacSystemListValues lilacSystemListValues =  
					(LilacSystemListValues) CameraScreen.LIST_ITEM_LILAC_SYSTEM.get(CameraScreen.SELECTED_LILAC_SYSTEM_LOCATION - 1);
			lilacIp = lilacSystemListValues._ipAddress;			
		}
	
		ArrayList<ISublocation> tempArrayList = new ArrayList<ISublocation>();
		
		JSONObject locationObject = new JSONObject(response);
		String locationLinks = locationObject.getString("_links");
		JSONObject locationLinkValues = new JSONObject(locationLinks);
		
		// The page count is the camera count divided by 500, rounded up, since each page fetches
		// 500 items. For example, 4600 cameras gives 10 pages, covering items 0 to 4999. A count
		// of zero still yields one page of 500.
		int itemCount = Integer.valueOf(listValue._cameraCount) / 500;
		
		if(Integer.valueOf(listValue._cameraCount) % 500 > 0)
		{
			itemCount = itemCount + 1;
		}
		else if(itemCount<1)
		{
			itemCount =1;
		}
		
		for (int kt = 0; kt < itemCount; kt++) 
		{
			// The interrupt flag is checked before each page, so a cancelled load returns the
			// pages gathered so far instead of throwing.
			if(Thread.currentThread().isInterrupted())
				break;
			
			int start_item=(kt*500);
				
			Log.d("Meldavik Mobile Android", "location start "+start_item);
			 
			String cameraDetails = "";
			
			String datasourcehref = locationLinkValues.getString("/meldavik/rel/data_sources");
			String[] args = new String[3];
			args[0] = String.valueOf(_systemListValues._id);
			args[1] = "Meldavik_system_location_id_"+String.valueOf(_systemListValues._id);
			// The cache file is named by system id, location name, page index and Lilac IP. For
			// example, system 7, location "Lobby", page 2 and no Lilac IP give "7Lobby2".
			args[2] = String.valueOf(_systemListValues._id)+ listValue._locationName+kt+lilacIp;
			// Use the cached page unless a refresh is requested
			if(StorageManager.isFileExist(args[0], args[1], args[2]) && !addData)
			{
				 cameraDetails = StorageManager.fileReader(args[0], args[1], args[2]);
				 // A cached file that reads back as "" is treated as missing, so the page is
				 // fetched again and the file is overwritten.
				 if(cameraDetails.equals("") || cameraDetails == null)
				 {
					 cameraDetails = getLocationCameras3_0(listValue._security, listValue._ipAddress, listValue._port,
							 listValue._userName, listValue._password, datasourcehref,start_item,500);	
					 StorageManager.writeToSdcard(args[0], args[1], args[2], cameraDetails);
				 }				
			}
			else
			{
				cameraDetails = getLocationCameras3_0(listValue._security, listValue._ipAddress, listValue._port,
						 listValue._userName, listValue._password, datasourcehref,start_item,500);	
				StorageManager.writeToSdcard(args[0], args[1], args[2], cameraDetails);
			}	
			
			SerenityAPIManager.jsonCheck(cameraDetails);
			
			tempArrayList.addAll(getLocationCameraValues3_0(cameraDetails,
					listValue._port, listValue._security, listValue._userName,
					listValue._password, interval, listValue._memberJson, longname, locations1));
		}
	
			Log.d("Meldavik Mobile Android", "temp array size "+tempArrayList.size());
		
		return tempArrayList;	
	}
	
	
	/**
	 * Fetches one page of DataSource resources from a link, sorted by name with the fixed embed
	 * value. The page size comes from pagesize. The method returns the body, null when the GET
	 * failed, or null when the headers could not be built.
	 */
	public String getLocationCameras3_0(String networkInterface, String ip,
			int port, String login, String password, String Links, int interval, int pagesize)
	{
		String camerajsonString = null;
		// The first form assumes the link already has a query and appends with "&". If the
		// resulting URL contains no "?" at all, it is rebuilt with "?resource_type=" instead. So
		// "/loc/data_sources" gets "?", while "/loc/data_sources?x=1" keeps "&".
		String urlString = networkInterface+"://"+ip+":"+port+Links+"&resource_type=DataSource"+"&sort=name-asc"+"&start="+interval+"&count="+pagesize+"&type=video&embed=%7B%22%2Fpelco%2Frel%2Fdevice%22%3A%7B%7D%2C%20%22%2Fpelco%2Frel%2Fdata_storages%22%3A%7B%7D%7D&";
		
		if(!urlString.contains("?"))
		{
			urlString = networkInterface+"://"+ip+":"+port+Links+"?resource_type=DataSource"+"&sort=name-asc"+"&start="+interval+"&count="+pagesize+"&type=video&embed=%7B%22%2Fpelco%2Frel%2Fdevice%22%3A%7B%7D%2C%20%22%2Fpelco%2Frel%2Fdata_storages%22%3A%7B%7D%7D&";
		}
		
		JSONObject headers = new JSONObject();
		
		try {
			
			String unameBase64 = Base64.encodeToString(login.getBytes(),Base64.DEFAULT).replace("\n", "");
			String pwdBase64 = Base64.encodeToString(password.getBytes(),Base64.DEFAULT).replace("\n", "");
			
			headers.put("X-Serenity-User", unameBase64);
			headers.put("X-Serenity-Password", pwdBase64);
			headers.put("Accept", "application/vnd.meldavik.resource+json");
			
			camerajsonString = sendSerenityAPIGet(urlString, headers);
			
		} catch (JSONException E) {
			return null;
		}
		
		return camerajsonString;
	}
	
	/**
	 * Builds SubLocationCameraListValues rows from a data_sources page. Any missing required field
	 * (state, ip, _links, id, name or recording), or a bad number, ends the loop silently and
	 * keeps the rows built so far.
	 */
	public ArrayList<ISublocation> getLocationCameraValues3_0(String cameraJsons,
			int port, String security, String user_name, String password, int interval, String memberJson, String longname, String locations) 
	{
		ArrayList<ISublocation> listValues = new ArrayList<ISublocation>();
		
		try {
			JSONObject json = new JSONObject(cameraJsons);
			String links = json.getString("data_sources");
			JSONArray resArray = new JSONArray(links);

			for (int i = 0; i < resArray.length(); i++)
			{
				JSONObject json3 = new JSONObject(resArray.getString(i));
				
				String cameraState3 = json3.getString("state");
				String cameraIIpAddress3 = json3.getString("ip");
				@SuppressWarnings("unused")
				String cameraLinks = json3.getString("_links");
				
				String dataSourceId = json3.getString("id");
				String name = json3.getString("name");
								
				// A missing number defaults to the text "-1" before parsing, so it becomes -1. A
				// non-integer number text throws and stops the loop at this entry.
				String number = json3.optString("number", "-1");
				int camerInt = Integer.parseInt(number);
				String model="";
				
				if(json3.has("_embedded"))
				{
					// Unlike the model lookup in the system-camera builder, this one is not
					// guarded. An _embedded object without the device entry throws here and ends
					// the loop.
					JSONObject embaddedJson = json3.getJSONObject("_embedded").getJSONObject("/meldavik/rel/device");
					if(embaddedJson.has("model"))
					{
						model= embaddedJson.getString("model");
					}
				}
				
				String recording = json3.getString("recording");
				JSONObject link_json = json3.getJSONObject("_links");
				
				String cameraSnapshot  ="";
				if(link_json.has("/meldavik/rel/snapshot"))
					cameraSnapshot  =  link_json.getString("/meldavik/rel/snapshot");
				
				boolean hasPTZ = getPTZ3_0(json3);
				
				// The stored JSON here is json3 unchanged. It carries no VERSION_TAG entry, unlike
				// the rows built by getSubLocationCameraValues3_0 and the group and system
				// builders.
				SubLocationCameraListValues SubLocationCameraListValues = new SubLocationCameraListValues(name,cameraIIpAddress3,port,
						"",  user_name, password,camerInt, json3.toString(), interval, hasPTZ, cameraState3,dataSourceId,false,memberJson,longname,locations,"3.2",cameraSnapshot,"",recording,"","");
				
				SubLocationCameraListValues.setModel(model);
				
				listValues.add(SubLocationCameraListValues);
			}
		} 
		catch (Exception e) 
		{
		}
		return listValues;
	}
	
	/**
	 * Builds GroupsCameraListValues rows from a group's contents. It accepts two body shapes: a
	 * "resources" array of mixed types, of which only DataSource entries are used, or a plain
	 * "data_sources" array. A body with neither gives an empty list. Any missing field ends
	 * parsing silently with the rows so far. A broadcast is always sent at the end.
	 */
	public ArrayList<ICameraListUtility> getGroupsCameraValues3_0(String cameraJsons,
 int port, String security, String user_name,
			String password, int groupid, String groupName, String ip_address) {

		ArrayList<ICameraListUtility> listValues = new ArrayList<ICameraListUtility>();
		
		try 
		{
			JSONObject json = new JSONObject(cameraJsons);
			System.gc();
	        JSONArray resArray;
	        
	        JSONObject json3;
	        String s;
	
	        String cameraState;
	        String cameraIpAddress;
	    	
	        String name;
	       	  
	    	int camerNumber;
			
			String cameraSnapshot;
	
			String dataSourceId,type,recording,Model;
	        
	        if (json.has("resources")) {
	            s = json.getString("resources");
	            resArray = new JSONArray(s);
	            
	            for ( int  i  = 0; i < resArray.length(); i++) 
	            {
	                json3 = new JSONObject(resArray.getString(i));
	                s = json3.getString("_type");
	                // Resources of any other _type are skipped without producing a row.
	                if ( s.equals( "DataSource" ) )
	                {
	                	cameraState = json3.getString("state");
	                    cameraIpAddress = json3.getString("ip");
	                    dataSourceId = json3.getString("id");
	                    name = json3.getString("name");

	                    Model = "";
						if(json3.has("_embedded"))
						{
							JSONObject embadedJson2 = json3.getJSONObject("_embedded").getJSONObject("/meldavik/rel/device");
							if(embadedJson2.has("model"))
							{
								Model= embadedJson2.getString("model");
							}
						}
				    	
	                    if(json3.has("number"))
	                    {
	                    	camerNumber  = json3.getInt("number");
	                    }
	                    else
	                    {	                    	
	                    	camerNumber = -1;
	                    }	                    
	                    
	                    recording = json3.getString("recording");
	                    
	                    JSONObject links3_0 = json3.getJSONObject("_links");
	                    
	                    if(links3_0.has("/meldavik/rel/snapshot")){
	                    	cameraSnapshot = links3_0.getString("/meldavik/rel/snapshot");
	                    	
	                    }
	                    else{
	                    	cameraSnapshot="";
	                    }
	                  
	                    type = json3.getString("type");
	                   
	                    
	        	       boolean hasPTZ =  getPTZ3_0(json3);
	        	       
	        	       // The stored JSON is a fresh parse of the resource with VERSION_TAG = "3.2"
	        	       // added.
	        	       JSONObject json2 = new JSONObject(resArray.getString(i));
	       				json2.put(VERSION_TAG,"3.2");
	        	       
	        	    	GroupsCameraListValues groupCamlist = new GroupsCameraListValues(dataSourceId,name, camerNumber, type, cameraState, cameraIpAddress, json2.toString(), "3.2", hasPTZ, groupid, false, groupName, ip_address,cameraSnapshot,"",recording,"","");
	    			    groupCamlist.setModel(Model);
	    					
	        	    	listValues.add(groupCamlist);
	                }
	            }
	            
	    		  	            
	        } 
	        else if (json.has("data_sources")) 
	        {
	            s = json.getString("data_sources");
	            
	            resArray = new JSONArray(s);
	            for ( int  i  = 0; i < resArray.length(); i++)
	            {
	                json3 = new JSONObject( resArray.getString(i));               
	                
	            	cameraState   =  json3.getString("state");
	            	cameraIpAddress  =  json3.getString("ip");
	            	dataSourceId  =  json3.getString("id");
	            	name  =  json3.getString("name");
	            	
	            	//Get the camera number from the camera. 
	            	if (json3.has("number")) {
	            		camerNumber  = json3.getInt("number");
	            	}
	            	else {
	            		camerNumber = -1;
	            	}
	            	
	            	recording  =  json3.getString("recording");
	            	
	            	JSONObject links3_0 = json3.getJSONObject("_links");
	            	
	            	Model = "";
	            	if(json3.has("_embedded"))
	            	{
	            		JSONObject embadedJson2 = json3.getJSONObject("_embedded").getJSONObject("/meldavik/rel/device");
	            		if(embadedJson2.has("model"))
	            		{
	            			Model= embadedJson2.getString("model");
	            		}
	            	}
	            	
	            	if(links3_0.has("/meldavik/rel/snapshot")){
	                	cameraSnapshot = links3_0.getString("/meldavik/rel/snapshot");  
	                	
	                }
	                else{
	                	cameraSnapshot="";
	                }
	            	
	            	type  =  json3.getString("type");
	            	
	            	
	    			boolean hasPTZ = getPTZ3_0(json3);
	    			 JSONObject json2 = new JSONObject(resArray.getString(i));
		       				json2.put(VERSION_TAG,"3.2");
	    			
	    			
	    			GroupsCameraListValues groupCamlist = new GroupsCameraListValues(dataSourceId, name, camerNumber, type, cameraState, cameraIpAddress, json2.toString(), "3.2", hasPTZ, groupid, false, groupName, ip_address,cameraSnapshot,"",recording,"","");
	    			groupCamlist.setModel(Model);
	    			
	    			      			  
	    			listValues.add(groupCamlist);
	    	    	
	            }
	            
	    		
	        } 
	
	      
		} 
		catch (Exception e) 
		{
		}

		// Runs whether or not parsing succeeded, so listeners are told to refresh even when the
		// list is empty.
		sendBroadcast();

		return listValues;

	}

    
    /**
     * Reads only the total size of a collection, with start=0 and count=size. The link must
     * already contain "?", because the query is appended with "&". The method returns total_items
     * as text, or null on a JSONException, for example when the body lacks collection_header.
     */
    public String getSubLocationDetails3_0(String networkInterface,
			String ip, int port, String userName, String password,
			String links, int size) {

		String urlString = networkInterface + "://" + ip + ":" + port + links
				+ "&start=" + "0" + "&count=" + size;

		JSONObject headers = new JSONObject();

		try {
			
			
			// As in the other requests, the credentials are sent Base64-encoded without line
			// breaks.
			headers.put("X-Serenity-User", Base64.encodeToString(userName.getBytes(),Base64.DEFAULT).replace("\n", ""));
			headers.put("X-Serenity-Password", Base64.encodeToString(password.getBytes(),Base64.DEFAULT).replace("\n", ""));
			// This request asks for the datasources media type and also sends a "type" header
			// carrying the devices media type.
			headers.put("accept", "application/vnd.meldavik.datasources+json");
			headers.put("type", "application/vnd.meldavik.devices+json");

			String camerajsonString = sendSerenityAPIGet(urlString, headers);

			JSONObject jsonHeader = new JSONObject(camerajsonString);
			String collectionHeader = jsonHeader.getString("collection_header");
			JSONObject json = new JSONObject(collectionHeader);
			String totalCount = json.getString("total_items");

			return totalCount;

		} 
		catch (JSONException E)
		{
			return null;
		}
		
		
	}

	/**
	 * Searches a collection with a case-insensitive "likei" query and returns the body. It returns
	 * null when the headers could not be built or an exception occurred; a failed GET also yields
	 * null through sendSerenityAPIGet. Text of the form "#123" searches only by number "123". Any
	 * other text, including a lone "#", searches name and number together.
	 */
	public String searchSystemCameraIn3_0(String networkInterface,
			String ipAddress, int port, String username, String password,
			String devicesValues, int start, int pageSize, String historyString) throws UnsupportedEncodingException {
		String cameraJsonString = "";		
		
		String urlString="";
		
		if (historyString.startsWith("#") && historyString.length() > 1) {
			String searchCameraNumber = historyString.substring(1);
			urlString = networkInterface+"://" + ipAddress + ":"
					+ port + devicesValues+ "?q="
					+ URLEncoder.encode("number likei '" + searchCameraNumber + "'","utf-8") + "&start=" + start
					+ "&count=" + pageSize;	
		} 
		else {
			urlString = networkInterface+"://" + ipAddress + ":"
					+ port + devicesValues + "?q="
					+ URLEncoder.encode("name,number likei '"+ historyString +"'","utf-8") + "&start=" + start
					+ "&count=" + pageSize;			
		}	
		// URLEncoder writes spaces as "+", and they are turned into %20 across the whole URL. For
		// example, "lobby cam" becomes q=name%2Cnumber%20likei%20%27lobby%20cam%27. A "+" typed by
		// the user is already encoded as %2B, so it is not affected.
		urlString = urlString.replace("+", "%20");
	
		JSONObject headers = new JSONObject();
		
		try 
		{
			String unameBase64 = Base64.encodeToString(username.getBytes(),Base64.DEFAULT).replace("\n", "");
			String pwdBase64 = Base64.encodeToString(password.getBytes(),Base64.DEFAULT).replace("\n", "");
			
			headers.put("X-Serenity-User", unameBase64);
			headers.put("X-Serenity-Password", pwdBase64);
			headers.put("Accept", "application/vnd.meldavik.resource+json");
			
			cameraJsonString = sendSerenityAPIGet(urlString, headers);
		}
		catch(Exception E)
		{
			return null;
		}
		return cameraJsonString;	
	}
	
	/**
	 * Fetches one page of video entries from a link that already has a query, since "&start=" is
	 * appended. The count is the literal 500, and pagesize does not enter the URL. The method
	 * returns the body, or null on failure.
	 */
	public String getSubLocationCameras3_0(String networkInterface, String ip,
			int port, String login, String password, String Links, int interval, int pagesize)
	{
		String camerajsonString = null;
		
		String urlString = networkInterface + "://" + ip + ":" + port + Links
				+ "&start=" + interval + "&count=500&type=video";

		JSONObject headers = new JSONObject();
		
		try {
	
			
			String unameBase64 = Base64.encodeToString(login.getBytes(),Base64.DEFAULT).replace("\n", "");
			String pwdBase64 = Base64.encodeToString(password.getBytes(),Base64.DEFAULT).replace("\n", "");
			
			headers.put("X-Serenity-User", unameBase64);
			headers.put("X-Serenity-Password", pwdBase64);
			headers.put("accept", "application/vnd.meldavik.resource+json");

			camerajsonString = sendSerenityAPIGet(urlString, headers);
		} catch (Exception E) {
			return null;
		}
		return camerajsonString;
	}
	
	/**
	 * Finds the data source whose id equals deviceId in a data_sources page and returns that
	 * entry's JSON text. It returns "" when no entry matches, when the page has no data_sources,
	 * or when parsing fails.
	 */
	public String getSystemCameraValues3_0(String cameraJson, String deviceId) 
	{
		String device = "";
		
		try {
			
			JSONObject json = new JSONObject(cameraJson);
			
			System.gc();
			
			if(json.has("data_sources"))
			{
			String dataStorages = json.getString("data_sources");
			JSONArray resArray = new JSONArray(dataStorages);
			
			for (int i = 0; i < resArray.length(); i++)
			{
				JSONObject json3 = new JSONObject(resArray.getString(i));
				
				String id = json3.getString("id");
				
				if(id.equals(deviceId))
				{
					device = resArray.getString(i);
					break;
				}
			}
			}
		} 
		catch (Exception e) 
		{
			
		}
		
		return device;
	}
    
  
    
    /**
     * Broadcasts the camera-change action with the extras CamerFullScreenChanged=4 and
     * FullScreenRefresh=true. It depends on CameraScreen.CONTEXT having been set before any camera
     * list is parsed.
     */
    private void sendBroadcast() {
 	    Intent i = new Intent();
 	    i.putExtra("CamerFullScreenChanged", 4);
 	    i.putExtra("FullScreenRefresh", true);
 	    i.setAction("com.meldavik.pelcomobile.camerac_change");
 	    CameraScreen.CONTEXT.sendBroadcast(i);
 	}

	/**
	 * Searches a link array for the first tags link. It returns "" when there is none or the text
	 * is not an array of objects.
	 */
	public String getGroupsHref3_0(String response) {
	
			String groupsLinks = "";
			
		try
		{
			JSONArray jsonArray = new JSONArray(response);
			for (int i = 0; i < jsonArray.length(); ++i) {
				JSONObject json = new JSONObject(jsonArray.get(i).toString());
				if (json.has("/meldavik/rel/tags"))
				{
					groupsLinks = json.getString("/meldavik/rel/tags");
					return groupsLinks;
				}
			}
		}
			catch(Exception E)
			{
				return "";
			}
	   return "";
		
	}

	/**
	 * Searches a link array for the first events link, or returns "".
	 */
	public String getEventsHref3_0(String link) {
		
		try
		{
			JSONArray jsonArray = new JSONArray(link);
			for (int i = 0; i < jsonArray.length(); ++i) {
				JSONObject json = new JSONObject(jsonArray.get(i).toString());
				if (json.has("/meldavik/rel/events"))
				{
					String groupsLinks = json.getString("/meldavik/rel/events");
					return groupsLinks;
				}
			}
		}
			catch(Exception E)
			{
				return "";
			}
		return "";
		
	}

	/**
	 * Searches a link array for the first bookmarks link, or returns "" when none is found or
	 * parsing fails.
	 */
	public String getBookmarkHref3_0(String str) {

		try 
		{
			JSONArray jsonArray = new JSONArray(str);
			for (int i = 0; i < jsonArray.length(); ++i) {
				JSONObject json = new JSONObject(jsonArray.get(i).toString());
				if (json.has("/meldavik/rel/bookmarks"))
				{
					return json.getString("/meldavik/rel/bookmarks");
				}
			}
		}
		catch(Exception E)
		{
			
		}
	
		return "";
	}
	
	/**
	 * Searches a link array for the first data sources link, or returns "".
	 */
	public String getHrefIn3_0(String devicesValues)
	{
		String links="";
		JSONArray resArray = null;
		
		try 
		{
		resArray = new JSONArray(devicesValues);
		int arr_len = resArray.length();
		for (int i = 0; i < arr_len ; ++i) 
		{
	    	JSONObject json = resArray.getJSONObject(i);
	    	
	        if(json.has("/meldavik/rel/data_sources"))
	        {
	      	  links = json.getString("/meldavik/rel/data_sources");
	
	            return links;					
	        }
	
	    }
		}
		catch(JSONException E)
		{
			return "";
		}
		return "";
	}
	
	

	
	/**
	 * Returns the data link of a session document. When the link is absent or parsing fails it
	 * returns null, not "", so callers must check for null.
	 */
	public String getImageURL3_0(String camerajsonString) 
	{		
		JSONObject json2 =null;
		try {
			 json2 = new JSONObject(camerajsonString);
			String imageJsonString ="";
			if(json2.has("_links"))
		{
			 imageJsonString = json2.getString("_links");
			JSONObject json3 = new JSONObject(imageJsonString);
			if(json3.has("/meldavik/rel/data"))
			{
				return json3.getString("/meldavik/rel/data");						
				}
			}		
		
		}
		catch (Exception e) {
		}
		return null;
	}
	
	/**
	 * Returns the edit link of a playback session, or null. initiateFrameRequest3_0 and
	 * initiateFrameRequestPlayBack3_0 append the result to the host name to build their PATCH URL.
	 */
	public String getpatchURL3_0(String playbackPlayStr)
	{		
		JSONObject json2 =null;
		try {

			 json2 = new JSONObject(playbackPlayStr);
			String imageJsonString ="";

			if(json2.has("_links"))
		{
			 imageJsonString = json2.getString("_links");
			JSONObject json3 = new JSONObject(imageJsonString);
			if(json3.has("edit"))
			{
				return json3.getString("edit");						
				}
			}				
		}
		catch (Exception e) {
		}
		
		return null;		
	}
	
	
	/**
	 * Returns the refresh link of a session document, or null when it is absent.
	 */
	public String getSessionRefreshURL3_0(String playbackPlayStr)
	{
		JSONObject json2 =null;
		try {

			 json2 = new JSONObject(playbackPlayStr);
			String imageJsonString ="";
			if(json2.has("_links"))
		{
			 imageJsonString = json2.getString("_links");
			JSONObject json3 = new JSONObject(imageJsonString);
			if(json3.has("/meldavik/rel/refresh"))
			{
				return json3.getString("/meldavik/rel/refresh");						
				}
			}				
		}
		catch (Exception e) {
		}
		
		return null;			
	}	

	/**
	 * Sends a POST with no body to the given frame-advance URL and returns the response text, or
	 * "" on any failure.
	 */
	public String initiateFrameAdvance3_0(String url, String username, String password)
	{
		HttpResponse response = null;
		String responseStr="";
		
		
		try {
			
			HttpClient _client = _httpUtility.get_client();
			
			HttpPost moveRequest = new HttpPost(url);
			String unameBase64 = Base64.encodeToString(username.getBytes(),Base64.DEFAULT).replace("\n", "");
			String pwdBase64 = Base64.encodeToString(password.getBytes(),Base64.DEFAULT).replace("\n", "");
			
			moveRequest.addHeader("X-Serenity-User", unameBase64);
			moveRequest.addHeader("X-Serenity-Password", pwdBase64);
			moveRequest.addHeader("Accept", "*/*");
			moveRequest.addHeader("Content-Type", "*/*");
			response = _client.execute(moveRequest);
		
			HttpEntity httpAuthEntity = response.getEntity();
		    InputStream inputStream = httpAuthEntity.getContent();
		
            responseStr = _httpUtility.convertStreamToStringLengthy(inputStream);
		
		} catch (Exception e) {
			return "";
			
		}
		
		return responseStr;	
	}
	
	

	/**
	 * Sends a POST with no body to a preset or pattern trigger URL and returns the response text,
	 * or "" on failure.
	 */
	public String initiatePresetPattern3_0(String url, String username, String password) 
	{
		HttpResponse response = null;
		String responseStr="";
		
		
		try {
			HttpClient _client = _httpUtility.get_client();
			
			HttpPost moveRequest = new HttpPost(url);
			String unameBase64 = Base64.encodeToString(username.getBytes(),Base64.DEFAULT).replace("\n", "");
			String pwdBase64 = Base64.encodeToString(password.getBytes(),Base64.DEFAULT).replace("\n", "");
			
			moveRequest.addHeader("X-Serenity-User", unameBase64);
			moveRequest.addHeader("X-Serenity-Password", pwdBase64);
			moveRequest.addHeader("Accept", "*/*");
			moveRequest.addHeader("Content-Type", "*/*");
			
			response = _client.execute(moveRequest);
		
			HttpEntity httpAuthEntity = response.getEntity();
		    InputStream inputStream = httpAuthEntity.getContent();
		
            responseStr = _httpUtility.convertStreamToStringLengthy(inputStream);
		
		} catch (Exception e) {
			return "";
			
		}
		
		return responseStr;	
	}
	
	
	/**
	 * Sets the playback speed, and optionally the seek time, with a PATCH to the host plus the
	 * session's edit link. The result is "-1" for 404 Not Found, "" on any exception, and the
	 * session's id for every other status. A null playSeekTime leaves "time" out of the body.
	 */
	public String initiateFrameRequestPlayBack3_0(String hostName, String playbackPlayStr,
			String username, String password,String playSeekTime,int speedInt) 
	{
		HttpResponse response = null;
		String sessionId="";
		int ResponseCode;
		
		
		try {
			HttpClient _client = _httpUtility.get_client();
			
			JSONObject values = new JSONObject(playbackPlayStr);
			String srcDataObj = values.getString("id");		
			String patch=	hostName+getpatchURL3_0(playbackPlayStr);
			HttpPatch moveRequest = new HttpPatch(patch);
			
			String unameBase64 = Base64.encodeToString(username.getBytes(),Base64.DEFAULT).replace("\n", "");
			String pwdBase64 = Base64.encodeToString(password.getBytes(),Base64.DEFAULT).replace("\n", "");
			
			moveRequest.addHeader("X-Serenity-User", unameBase64);
			moveRequest.addHeader("X-Serenity-Password", pwdBase64);		
			moveRequest.addHeader("Accept", "*/*");
			moveRequest.addHeader("Content-Type", "application/vnd.meldavik.patch+json");
						
			JSONObject jsonObject = new JSONObject();			
			
			jsonObject.put("speed", speedInt);
			
	        if(playSeekTime != null){
	        	jsonObject.put("time", playSeekTime);
	        }
			StringEntity se = new StringEntity(jsonObject.toString(),"UTF-8");
			moveRequest.setEntity(se);
			response = _client.execute(moveRequest);	
			
			String reasonPhrase = response.getStatusLine().toString();
			
			Log.e("initiateFrameRequest", "Playback setTime code:"+reasonPhrase+" "+playSeekTime+" "+speedInt);
			
			ResponseCode=response.getStatusLine().getStatusCode();
			
			if(ResponseCode==HttpStatus.SC_NOT_FOUND)
			{
				return "-1";
			}
			 
			sessionId = srcDataObj;
		
		} catch (Exception e) {
			return "";
			
		}
		
		return sessionId;		
	}	
	
	/**
	 * Sends a PATCH to the session's edit link with the body {"speed":"1"}, where the speed is a
	 * string, unlike the int in initiateFrameRequestPlayBack3_0. The session id is returned
	 * whatever the status; "" is returned on an exception.
	 */
	public String initiateFrameRequest3_0(String hostName, String playbackPlayStr,
			String username, String password) 
	{
		HttpResponse response = null;
		String sessionId="";
		
		
		try {
			HttpClient _client = _httpUtility.get_client();
			
			JSONObject values = new JSONObject(playbackPlayStr);
			String srcDataObj = values.getString("id");		
			String patch=	hostName+getpatchURL3_0(playbackPlayStr);
			HttpPatch moveRequest = new HttpPatch(patch);
			String unameBase64 = Base64.encodeToString(username.getBytes(),Base64.DEFAULT).replace("\n", "");
			String pwdBase64 = Base64.encodeToString(password.getBytes(),Base64.DEFAULT).replace("\n", "");
			moveRequest.addHeader("X-Serenity-User", unameBase64);
			moveRequest.addHeader("X-Serenity-Password", pwdBase64);
			moveRequest.addHeader("Accept", "*/*");
			moveRequest.addHeader("Content-Type", "application/vnd.meldavik.patch+json");
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("speed", "1");
			StringEntity se = new StringEntity(jsonObject.toString(),"UTF-8");
			moveRequest.setEntity(se);
			response = _client.execute(moveRequest);	
			
			sessionId = srcDataObj;
		
		} catch (Exception e) {
			return "";
			
		}
		
		return sessionId;		
	}	

	
	/**
	 * Sends a GET to a session refresh link and returns the body, or "" on failure.
	 */
	public String sendStartSessionRequestRefresh3_0(String hrefLink, String username, String password)
	{
		HttpClient _client = null;
		String url = hrefLink;
		String responseString=null;
		 try {

			 String unameBase64 = Base64.encodeToString(username.getBytes(),Base64.DEFAULT).replace("\n", "");
			 String pwdBase64 = Base64.encodeToString(password.getBytes(),Base64.DEFAULT).replace("\n", "");

			_client = _httpUtility.get_client();
			
			HttpGet request = new HttpGet(url);
			
			request.addHeader("X-Serenity-User", unameBase64);
			request.addHeader("X-Serenity-Password", pwdBase64);
			request.addHeader("Accept", "*/*");
			request.addHeader("Content-Type", "application/vnd.meldavik.resource+json");					
				
			HttpResponse response = _client.execute(request);
			InputStream inputStream_ = response.getEntity().getContent();
			responseString = _httpUtility.convertStreamToStringLengthy(inputStream_);
		} 
		catch (Exception e)
		{
			return "";
			
		}
		return responseString;		
	}
	
	/**
	 * Starts a stream session with a POST of a DataSource.StreamRequest body holding the WAN flag,
	 * the quality preference and a bandwidth of 512. It returns the response body, or null on
	 * failure.
	 */
	public String sendStartSessionRequest3_0(String hrefLink, String username, String password)
	{
		HttpClient _client = null;
		String url = hrefLink;
		String responseString=null;
		InputStream inputStream = null;
		HttpEntity httpAuthEntity=null;
		 try {

			 String unameBase64 = Base64.encodeToString(username.getBytes(),Base64.DEFAULT).replace("\n", "");
			 String pwdBase64 = Base64.encodeToString(password.getBytes(),Base64.DEFAULT).replace("\n", "");

			
			_client = _httpUtility.get_client();
	
			HttpPost moveRequest = new HttpPost(url);			
					
			moveRequest.addHeader("X-Serenity-User", unameBase64);
			moveRequest.addHeader("X-Serenity-Password", pwdBase64);
			moveRequest.addHeader("Accept", "*/*");
			moveRequest.addHeader("Content-Type", "application/vnd.meldavik.resource+json");
			
			JSONObject jsonObject = new JSONObject();			
			
		
			jsonObject.put("_type", "DataSource.StreamRequest");
	        jsonObject.put("client_wan","true");
	        jsonObject.put("client_preference","quality");
	        jsonObject.put("client_bandwidth",512);
	        
	        StringEntity se = new StringEntity(jsonObject.toString(),"UTF-8");
			moveRequest.setEntity(se);
			
			HttpResponse httpResponse_ = _client.execute(moveRequest);	
			 httpAuthEntity = httpResponse_.getEntity();
		     inputStream = httpAuthEntity.getContent();
		 
		 	responseString = _httpUtility.convertStreamToStringLengthy(inputStream);		 
		} 
		catch (Exception e)
		{
			return null;
			
		}
		return responseString;	
	}
	
	
	/**
	 * Sends a POST with the given JSON to the joined networkInterface+ipAddress URL, as used for
	 * the silence and acknowledge links of events. It returns the response body, or null on
	 * failure.
	 */
	public String initiateSilenceAcknowledge3_0(String networkInterface, String ipAddress,
			String userName, String password, JSONObject jsonObject) {
		
		HttpResponse response = null;
		HttpEntity httpAuthEntity=null;
		InputStream inputStream=null;
		String result="";
		
		try {
			HttpClient _client = _httpUtility.get_client();
			String patch=	networkInterface+ipAddress;
			HttpPost request = new HttpPost(patch);
		  
			
			String unameBase64 = Base64.encodeToString(userName.getBytes(),Base64.DEFAULT).replace("\n", "");
			String pwdBase64 = Base64.encodeToString(password.getBytes(),Base64.DEFAULT).replace("\n", "");
			
			request.addHeader("X-Serenity-User", unameBase64);
			request.addHeader("X-Serenity-Password", pwdBase64);
			request.addHeader("Accept", "application/vnd.meldavik.resource+json");
			request.addHeader("Content-Type", "application/vnd.meldavik.resource+json");
			
			StringEntity se = new StringEntity(jsonObject.toString(),"UTF-8");
			request.setEntity(se);
			
			response = _client.execute(request);	
		
			httpAuthEntity = response.getEntity();
		    inputStream = httpAuthEntity.getContent();
		
            result = _httpUtility.convertStreamToStringLengthy(inputStream);	
			
		} catch (Exception e) {
			result=null;
			
		}
		return result;
	}
	
	/**
	 * Fetches a stream interfaces document and returns the start-session link of the first
	 * interface whose protocol is "mjpeg-pull". The result is "" when that interface has no such
	 * link, when no interface matches, or on any failure. A body containing "Unauthenticated"
	 * returns that word before any parsing.
	 */
	public String sendStreamInterfaceRequest3_0(String url3_0, String userName, String password)
	{
		
		String streamResponse="";
		HttpEntity httpAuthEntity=null;
		
		try {
		 
			String unameBase64 = Base64.encodeToString(userName.getBytes(),Base64.DEFAULT).replace("\n", "");
			String pwdBase64 = Base64.encodeToString(password.getBytes(),Base64.DEFAULT).replace("\n", "");
			
			HttpClient _client = _httpUtility.get_client();
			
			HttpGet request_ = new HttpGet(url3_0);
			
	        request_.addHeader("X-Serenity-User", unameBase64);
			request_.addHeader("X-Serenity-Password", pwdBase64);
			request_.addHeader("Accept", "application/vnd.meldavik.resource+json");
			
	        HttpResponse response = _client.execute(request_);
			
	        httpAuthEntity = response.getEntity();
			InputStream inputStream = httpAuthEntity.getContent();
			String streamstr = _httpUtility.convertStreamToStringLengthy(inputStream);
			
			if (streamstr.contains("Unauthenticated")) 
			{
				return "Unauthenticated";
			}
			

			String links2_ = new JSONObject(streamstr).getString("stream_interfaces");
			
			JSONArray resArray= new JSONArray(links2_);
			
			for (int i = 0; i < resArray.length(); i++)
			{
				JSONObject json = new JSONObject(resArray.get(i).toString());
				String streamprotocol = json.getString("protocol"); 
						
				if(streamprotocol.equals("mjpeg-pull"))
				{
					streamResponse = json.getString("_links");
					JSONObject json1 = new JSONObject(streamResponse);
					
					if(json1.has("/meldavik/rel/start_session"))
					{
						streamResponse = json1.getString("/meldavik/rel/start_session");
						break;
					}
					else
					{
						streamResponse ="";
						break;
					}
				}			
			}
			
			                	
		} catch (Exception e) {
			return "";
		}
		
		return streamResponse;		
	} 
	
	/**
	 * Returns the stream interfaces link from a resource's _links, or "" when the link or _links
	 * is missing.
	 */
	public String getStreamInterfaceURL3_0(String hrefLink)
	{
		try 
		{
			String streamResponse = new JSONObject(hrefLink).getString("_links");			
			streamResponse = new JSONObject(streamResponse).getString("/meldavik/rel/stream_interfaces");			
			return streamResponse;
		}
		catch (Exception e)
		{
			return "";
		}		
	}
	/**
	 * Returns the snapshot link from a resource's _links, or "" when it is missing.
	 */
	public String getSnapShotURL3_0(String srclinks)
	{
		String snapshotResponse="";

		try {
			snapshotResponse = new JSONObject(srclinks).getString("_links");
			snapshotResponse = new JSONObject(snapshotResponse).getString("/meldavik/rel/snapshot");
			return snapshotResponse;
			
		} catch (Exception e) {
			return "";
		}					    
	}
	
	/**
	 * Builds SubLocationCameraListValues rows, each with VERSION_TAG = "3.2" in its stored JSON.
	 * It follows the same field rules as getLocationCameraValues3_0 and stops at the first bad
	 * entry. Like getGroupsCameraValues3_0, it always ends by broadcasting a refresh.
	 */
	public ArrayList<ISublocation> getSubLocationCameraValues3_0(String cameraJsons,
			int port, String security, String user_name,
			String password) 
	{
		ArrayList<ISublocation> listValues = new ArrayList<ISublocation>();
		
		try {
			JSONObject json = new JSONObject(cameraJsons);
			String links = json.getString("data_sources");
			JSONArray resArray = new JSONArray(links);

			for (int i = 0; i < resArray.length(); i++)
			{
				JSONObject json3 = new JSONObject(resArray.getString(i));
				
				String dataSourceId = json3.getString("id");
				String cameraIpAddress = json3.getString("ip");
				String name = json3.getString("name");
				String number = json3.optString("number", "-1");
				int camerInt = Integer.parseInt(number);
				String cameraState = json3.getString("state");
				
				String model="";
				 
				if(json3.has("_embedded"))
				{
					JSONObject embaddedJson = json3.getJSONObject("_embedded").getJSONObject("/meldavik/rel/device");
					if(embaddedJson.has("model"))
					{
						model= embaddedJson.getString("model");
					}
				}
				
				String recording = json3.getString("recording");
				JSONObject link_json = json3.getJSONObject("_links");
				
				String cameraSnapshot  ="";
				if(link_json.has("/meldavik/rel/snapshot"))
					cameraSnapshot  =  link_json.getString("/meldavik/rel/snapshot");
				
				boolean hasPTZ = getPTZ3_0(json3);
				
				JSONObject json2 = new JSONObject(resArray.getString(i));
				json2.put(VERSION_TAG,"3.2");
				
				// Argument order differs from getLocationCameraValues3_0: 0 and empty strings fill
				// the early slots, and port, security, user_name and password go into later
				// positions.
				SubLocationCameraListValues  sublocationLlistsystemcameralistvaluesValues = new SubLocationCameraListValues(name,cameraIpAddress,0,
						"","","",camerInt, json2.toString(), port, hasPTZ, cameraState,dataSourceId,false,security,user_name,password,"3.2",cameraSnapshot,"",recording,"","");
				
				sublocationLlistsystemcameralistvaluesValues.setModel(model);
				
				listValues.add(sublocationLlistsystemcameralistvaluesValues);
			}
		} 
		catch (Exception e) 
		{
		}	
		
		sendBroadcast();		
		
		return listValues;
	}
	
	
	
	/**
	 * Returns a location's DataSource count as text (collection_header.total_items), fetched with
	 * start=0 and count=size. The same "&" or "?" rebuild as getLocationCameras3_0 applies. Any
	 * JSONException leaves "0". A null body from a failed GET ends in that JSONException as well.
	 */
	public String getLocationDetails3_0(String networkInterface,
			String ipAddress, int port, String userName, String password,
			String links, int size) {

		String urlString = networkInterface+"://" + ipAddress + ":" + port + links
				+ "&resource_type=DataSource&start=" + "0" + "&count=" + size;
				
		if(!urlString.contains("?"))
		{
			urlString = networkInterface+"://" + ipAddress + ":" + port + links+ "?resource_type=DataSource&start=" + "0" + "&count=" + size;
		}
		
		
		String noOfCamera="0";
		JSONObject json;
		String locationheader="";
		JSONObject jsonHeader;
		
		 String unameBase64 = Base64.encodeToString(userName.getBytes(),Base64.DEFAULT).replace("\n", "");
		 String pwdBase64 = Base64.encodeToString(password.getBytes(),Base64.DEFAULT).replace("\n", "");

		JSONObject headers = new JSONObject();

		try {
			headers.put("X-Serenity-User", unameBase64);
			headers.put("X-Serenity-Password", pwdBase64);
			headers.put("Accept", "application/vnd.meldavik.resource+json");

			String camerajsonString = sendSerenityAPIGet(urlString, headers);

			jsonHeader = new JSONObject(camerajsonString);
			locationheader = jsonHeader.getString("collection_header");
			json = new JSONObject(locationheader);
			noOfCamera = json.getString("total_items");

		} 
		catch (JSONException E)
		{
			return noOfCamera;
		}
		
		
		return noOfCamera;
	}
	
	/**
	 * Returns the resources link of a tag object, or "" when it is absent or the tag has no name
	 * or _links.
	 */
	public String getGroupsHrefValue3_0(String str) {
		String tagresult = "",links,groupName="";
		JSONObject json,json1;
    	   try {
			    
				json = new JSONObject(str);
				groupName = json.getString("name");
				links = json.getString("_links");
				json1 = new JSONObject(links);
				if(json1.has("/meldavik/rel/resources"))
				{
					tagresult = json1.getString("/meldavik/rel/resources");	
					
					 return tagresult;						
				}				
			} 
			catch (Exception e) 
			{
				return "";
			}
		return "";
	}

	/**
	 * Returns true when the tags array is non-empty and its first tag has a name, and false
	 * otherwise. Only cameraResult is read; the other parameters do not affect the result.
	 */
	public boolean isGroupsAvailable3_0(String cameraResult, String logname,
			String password, int locationcountint, String cameracount,
			String ipaddress) 
	{
		String name,result="";
		JSONObject json2;
		JSONArray jsonarray1;
		try 
			{					
					result = cameraResult;
					json2 = new JSONObject(result);
					result = json2.getString("tags");		
					jsonarray1 = new JSONArray(result);
					
					if (jsonarray1.length() > 0) 
					{
						JSONObject tags = new JSONObject((jsonarray1.get(0).toString()));
						name = tags.getString("name");
						
						result = jsonarray1.toString();
						return true;
					}
					
			} 
			catch (Exception e) 
			{
				return false;
			}
			return false;
	}

	/**
	 * Builds one GroupsListValues row per tag that has a resources link. Each row carries that
	 * group's DataSource count, cached per system and tag name plus the Lilac IP. The cache is
	 * bypassed when isLocationAdded is true, and an empty cached value is fetched again. Any
	 * exception returns null for the whole list.
	 */
	public ArrayList<GroupsListValues> parseGroups3_0(
			String str, String networkInterface, String ip, int port,
			String logname, String password, int systemId, String string, boolean isLocationAdded) 
	{
		ArrayList<GroupsListValues> mGroupsListValues = new ArrayList<GroupsListValues>();
		JSONObject json2;
		JSONArray jsonarray1;
		GroupsListValues groups;		
		String name,result = "";
		
		String lilacIp = "";

		if(PreferenceManager.SYSTEM_TYPE.equals("LILAC"))
		{
			LilacSystemListValues lilacSystemListValues =  
					(LilacSystemListValues) CameraScreen.LIST_ITEM_LILAC_SYSTEM.get(CameraScreen.SELECTED_LILAC_SYSTEM_LOCATION - 1);
			lilacIp = lilacSystemListValues._ipAddress;			
		}
		
    	try
    		{			
			result = str;
			json2 = new JSONObject(result);
			result = json2.getString("tags");		
			jsonarray1 = new JSONArray(result);
			
			for (int i = 0;i < jsonarray1.length(); i++) 
			{
				JSONObject tags = new JSONObject((jsonarray1.get(i).toString()));
			
				name = tags.getString("name");
				
				String links = tags.getString("_links");
				JSONObject json1 = new JSONObject(links);
				String tagResources="";
			
				if(json1.has("/meldavik/rel/resources"))
				{
					String deviceResultresult = json1.getString("/meldavik/rel/resources");	
					
					String[] args = new String[3];
					args[0] = String.valueOf(systemId);
					args[1] = "Meldavik_system_groups_id_"+String.valueOf(systemId);
					args[2] = name+lilacIp;
					if(StorageManager.isFileExist(args[0], args[1], args[2]) && !isLocationAdded)
					{
						tagResources = StorageManager.fileReader(args[0], args[1], args[2]);
						if(tagResources.equals("") || tagResources == null)
						{
							// Size 0 means only the collection header is wanted. The stored value
							// is therefore a count string, not a camera list.
							tagResources = getLocationDetails3_0(networkInterface, ip, port, logname, password, deviceResultresult, 0);	
							StorageManager.writeToSdcard(args[0], args[1], args[2],tagResources);							
						}						
					}
					else
					{
						tagResources = getLocationDetails3_0(networkInterface, ip, port, logname, password, deviceResultresult, 0);	
						StorageManager.writeToSdcard(args[0], args[1], args[2],tagResources);
					}										
					
					groups = new GroupsListValues(name,  ip, port,
							 networkInterface ,  logname, password, tagResources, tags.toString(),"3.2",systemId,string);
					mGroupsListValues.add(groups);
				}								
			}								
    		} 
		catch (Exception e1)
			{
					return null;
			}
				return mGroupsListValues;				
		}	
	
	/**
	 * Sends a GET for a groups link and returns the body. It returns null when headers cannot be
	 * built, and also null when the GET itself fails.
	 */
	public String getGroups3_0(String networkInterface, String ipAddress,
			int port, String userName, String password, String devicesValues)
	{
		String cameraJsonString = "";

		String urlString = networkInterface+"://" + ipAddress + ":" + port + devicesValues;

		JSONObject headers = new JSONObject();
		
		
		try 
		{           
			String unameBase64 = Base64.encodeToString(userName.getBytes(),Base64.DEFAULT).replace("\n", "");
			String pwdBase64 = Base64.encodeToString(password.getBytes(),Base64.DEFAULT).replace("\n", "");
			
			headers.put("X-Serenity-User", unameBase64);
			headers.put("X-Serenity-Password", pwdBase64);
			headers.put("Accept", "application/vnd.meldavik.resource+json");
			
			cameraJsonString = sendSerenityAPIGet(urlString, headers);
		}
		catch(JSONException E)
		{
			return null;
		}

		return cameraJsonString;
	}
	

	/**
	 * Lists the children of the group named longname. The search covers the top-level "groups"
	 * array, or the "children" of groupName when that is not "". The rows built depend on
	 * PreferenceManager.CURRENT_LIST. In the SYSTEM_CAMERA_LOCATIONS case, LocationListValues go
	 * into CameraScreen.LIST_ITEMS_LOCATIONS and the returned list stays empty. In the
	 * SYSTEM_CAMERA_SUB_LOCATIONS case, SubLocationListValues are returned. Other list values
	 * produce nothing.
	 */
	public ArrayList<ISublocation> parseLocation3_0(String response,
			String networkInterface, String ipAddress, int port, String userName,
			String password, String longname, String groupName, int systemId, String string, boolean isLocationAdded) 
	{
		ArrayList<ISublocation> listValues = new ArrayList<ISublocation>();
		ArrayList<ICameraListUtility> temp =new ArrayList<ICameraListUtility>();
		
		String locationLists;
		String Links;
		JSONObject json;
		JSONObject locationLinkJson;
		
		String lilacIp = "";
		if (PreferenceManager.SYSTEM_TYPE.equals("LILAC")) 
		{
			LilacSystemListValues lilacSystemListValues =  
					(LilacSystemListValues) CameraScreen.LIST_ITEM_LILAC_SYSTEM.get(CameraScreen.SELECTED_LILAC_SYSTEM_LOCATION - 1);
			lilacIp = lilacSystemListValues._ipAddress;			
		}
		
		try {
			json = new JSONObject(response);
			if (groupName.equals("")) {
				locationLists = json.getString("groups");
			} else {
				JSONObject groupJsonValues = new JSONObject(groupName);
				locationLists = groupJsonValues.getString("children");
			}

			JSONArray jsonarray = new JSONArray(locationLists);

			for (int i = 0; i < jsonarray.length(); i++) 
			{
				JSONObject jsonObject1 = new JSONObject((jsonarray.get(i).toString()));
				
				String name = jsonObject1.getString("name");
				
				if (name.equals(longname)) 
				{
					String children = jsonObject1.getString("children");
					JSONArray jsonArray2 = new JSONArray(children);
				
				//Second Array getting List of Locations
					for (int j = 0; j < jsonArray2.length(); j++) 
					{	
						JSONObject jsonObject2 = new JSONObject((jsonArray2.getString(j).toString()));
						String subLocationName = jsonObject2.getString("name");
						String subLocationid = jsonObject2.getString("id");
						String subLocationtype = jsonObject2.getString("_type");
					
						Links = jsonObject2.getString("_links");
						locationLinkJson = new JSONObject(Links);
						// Every child must have name, id, _type and _links with a data sources
						// link. A missing one throws, and the method returns the rows gathered so
						// far without updating the static list.
						String hrefLink = locationLinkJson.getString("/meldavik/rel/data_sources");
					
						if (PreferenceManager.CURRENT_LIST.equals("SYSTEM_CAMERA_LOCATIONS")) 
						{
							String deviceResultStrinng = "";
									
							String[] args = new String[3];
							args[0] = String.valueOf(systemId);
							args[1] = "Meldavik_system_location_id_"+String.valueOf(systemId);
							args[2] = subLocationName+lilacIp;
							
							if(StorageManager.isFileExist(args[0], args[1], args[2]) && !isLocationAdded)
							{
								deviceResultStrinng = StorageManager.fileReader(args[0], args[1], args[2]);
								// A cached count of "0" is treated like a missing cache entry and
								// fetched again, so an empty location is checked again on every
								// load.
								if(deviceResultStrinng.equals("") || deviceResultStrinng == null || deviceResultStrinng.equals("0"))
								{
									deviceResultStrinng = getLocationDetails3_0(networkInterface, ipAddress, port, userName, password, hrefLink, 0);
									StorageManager.writeToSdcard(args[0], args[1], args[2],deviceResultStrinng);
								}								
							}	
							else
							{
								deviceResultStrinng = getLocationDetails3_0(networkInterface, ipAddress, port, userName, password, hrefLink, 0);
								StorageManager.writeToSdcard(args[0], args[1], args[2],deviceResultStrinng);
							}	
										
							LocationListValues locationListvalues = new LocationListValues(
									subLocationName, true, "CONNECTING",
									ipAddress, port, networkInterface, userName, password,
									deviceResultStrinng, jsonObject2.toString(),
									response, jsonObject1.toString(), "3.2",systemId,string);						
								
							temp.add(locationListvalues);							
						} 
						else if (PreferenceManager.CURRENT_LIST.equals( "SYSTEM_CAMERA_SUB_LOCATIONS")) 
						{
							String deviceResultStrinng = "";
							
							String[] args = new String[3];
							args[0] = String.valueOf(systemId);
							args[1] = "Meldavik_system_location_id_"+String.valueOf(systemId);
							args[2] = subLocationName+lilacIp;
							
							if(StorageManager.isFileExist(args[0], args[1], args[2]) && !isLocationAdded)
							{
							    deviceResultStrinng = StorageManager.fileReader(args[0], args[1], args[2]);
							    if(deviceResultStrinng.equals("") || deviceResultStrinng == null || deviceResultStrinng.equals("0"))
								{
								    deviceResultStrinng = getLocationDetails3_0(networkInterface, ipAddress, port, userName, password, hrefLink, 0);
								    StorageManager.writeToSdcard(args[0], args[1], args[2],deviceResultStrinng);
								}								
							}	
							else
							{
								deviceResultStrinng = getLocationDetails3_0(networkInterface, ipAddress, port, userName, password, hrefLink, 0);
								StorageManager.writeToSdcard(args[0], args[1], args[2],deviceResultStrinng);
							}	
						
							SubLocationListValues mSubLocationValues = new SubLocationListValues(subLocationName,"CONNECTING", ipAddress, port, networkInterface, userName, password, deviceResultStrinng,
										jsonObject2.toString(), hrefLink, response,jsonObject1.toString(),"3.2",systemId,string);
								
								
							listValues.add(mSubLocationValues);
						}
					} // For Second array	
				}// For First Array
			}
			// The static list is replaced only after every group has been scanned, so readers
			// never see it half-built.
			if (PreferenceManager.CURRENT_LIST.equals("SYSTEM_CAMERA_LOCATIONS")) 
			{			
				CameraScreen.LIST_ITEMS_LOCATIONS = new ArrayList<ICameraListUtility>();
				CameraScreen.LIST_ITEMS_LOCATIONS = temp;					
			}
		} 
		catch (JSONException e) 
		{
			return listValues;
		}
		return listValues;
		
	
	}
	
	/**
	 * Returns true when a group named longname, in the same groups or children array used by
	 * parseLocation3_0, has a non-empty children array. As a side effect it always resets
	 * CameraScreen.LIST_ITEMS_SUB_LOCATIONS to an empty list first, even if parsing then fails.
	 */
	public boolean isLocationAvalilable3_0(String response, String networkInterface, String ipAddress, int port, String userName,
			String password, String longname, String groupName, int systemId, String string, boolean isLocationAdded)
	{
		JSONObject jsonObject1;
		JSONArray jsonarray,jsonArray2;
	
		boolean isAvailable=false;
		try 
		{	CameraScreen.LIST_ITEMS_SUB_LOCATIONS = new ArrayList<ISublocation>();
			JSONObject json = new JSONObject(response);
			String locationLists;
			if (groupName.equals(""))
			{
				locationLists = json.getString("groups");
			} 
			else 
			{
				JSONObject groupJsonValues = new JSONObject(groupName);
				locationLists = groupJsonValues.getString("children");
			}
			
			jsonarray = new JSONArray(locationLists);

			for (int i = 0; i < jsonarray.length(); i++) {

				jsonObject1 = new JSONObject((jsonarray.get(i).toString()));
				String name = jsonObject1.getString("name");
				if (name.equals(longname)) {
					String children = jsonObject1.getString("children");
					jsonArray2 = new JSONArray(children);
					if (jsonArray2.length() > 0) {
						isAvailable=true;
					}		
				}
			}

		} 
		catch (JSONException e) 
		{
		}		
		
		return isAvailable;	
		
	}
	
	/**
	 * Sends a GET for a locations link and returns the body, or null when headers cannot be built
	 * or the GET fails.
	 */
	public String getLocations3_0(String networkInterface, String ipAddress,
			int port, String userName, String password, String devicesValues)
	{
		String cameraJsonString = "";

		String urlString = networkInterface+"://" + ipAddress + ":" + port + devicesValues;
		
		 String unameBase64 = Base64.encodeToString(userName.getBytes(),Base64.DEFAULT).replace("\n", "");
		 String pwdBase64 = Base64.encodeToString(password.getBytes(),Base64.DEFAULT).replace("\n", "");

		JSONObject headers = new JSONObject();
		
		
		try {
			headers.put("X-Serenity-User", unameBase64);
			headers.put("X-Serenity-Password", pwdBase64);
			headers.put("Accept", "application/vnd.meldavik.resource+json");
			
			cameraJsonString = sendSerenityAPIGet(urlString, headers);
			
		} catch (JSONException E) {
			return null;
		}
		
		return cameraJsonString;
	}


	/**
	 * Sends a GET for an events link and returns the body for parseEventList3_0, or null on
	 * failure.
	 */
	public String getEvents3_0(String networkInterface, String ipAddress,
			int port, String username, String password, String devicesValues)
	{
		String cameraJsonString = "";

		String urlString = networkInterface+"://" + ipAddress + ":" + port + devicesValues;
		
		 String unameBase64 = Base64.encodeToString(username.getBytes(),Base64.DEFAULT).replace("\n", "");
		 String pwdBase64 = Base64.encodeToString(password.getBytes(),Base64.DEFAULT).replace("\n", "");

		JSONObject headers = new JSONObject();


		try {
			
			headers.put("X-Serenity-User", unameBase64);
			headers.put("X-Serenity-Password", pwdBase64);
			headers.put("Accept", "application/vnd.meldavik.resource+json");
			
			cameraJsonString = sendSerenityAPIGet(urlString, headers);
			
		} catch (JSONException E) {
			return null;
		}
		
		return cameraJsonString;
	}
	
	/**
	 * Sends a GET for a presets or patterns link and returns the body, which parsePreset3_0 or
	 * parsePattern3_0 can read, or null on failure.
	 */
	public String getPresetPattern3_0(String networkInterface, String ipAddress,
			int port, String username, String password, String devicesValues) 
	{
		String cameraJsonString = "";
	
		String urlString = networkInterface+"://" + ipAddress + ":" + port + devicesValues;
		
		 String unameBase64 = Base64.encodeToString(username.getBytes(),Base64.DEFAULT).replace("\n", "");
		 String pwdBase64 = Base64.encodeToString(password.getBytes(),Base64.DEFAULT).replace("\n", "");

		JSONObject headers = new JSONObject();


		try {
			
			headers.put("X-Serenity-User", unameBase64);
			headers.put("X-Serenity-Password", pwdBase64);
			headers.put("Accept", "application/vnd.meldavik.resource+json");
			
			cameraJsonString = sendSerenityAPIGet(urlString, headers);
			
		} catch (JSONException E) {
			return null;
		}
		
		return cameraJsonString;
		
	}


}
