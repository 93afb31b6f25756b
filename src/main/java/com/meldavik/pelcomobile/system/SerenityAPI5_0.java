/*
 * Wraps a versioned JSON-over-HTTP camera server interface. It builds request URLs from a scheme,
 * host, port and link paths taken from earlier replies, attaches Base64-encoded user and password
 * headers, and sends GET, POST, PATCH or DELETE requests through the shared HttpUtility. It then
 * parses the JSON replies into list items, link hrefs, counts or PTZState objects. A session
 * starts with establishConnectionIn5_0, whose JSON array of link objects is what getSystemType,
 * getDeviceHref5_0, getHrefIn5_0 and the groups, events and bookmark href helpers search for later
 * request paths. Most methods catch exceptions and return a fallback such as null, "" or "000"
 * instead of throwing. Several parsers replace CameraScreen static lists depending on
 * PreferenceManager.CURRENT_LIST, and the location and group parsers cache counts and pages
 * through StorageManager under keys built from system id, name, page and LILAC address.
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
 * Holds no state besides the HTTP helper, so one instance can serve every request of a connected
 * system; most methods take host, port and credentials as arguments on each call.
 */
public class SerenityAPI5_0 {

	private static final String TAG = "MeldavikMobile";
	/**
	 * Set once by the constructor; requests go either through its sendHttpsGet and sendHttpsPost
	 * wrappers or through its raw client from get_client(), where the method reads the status or
	 * body itself.
	 */
	HttpUtility _httpUtility;
	
	public SerenityAPI5_0(HttpUtility httpUtility){
		_httpUtility = httpUtility;
	}
	
	/**
	 * Copies every name and value of headers onto a GET request and returns the body text produced
	 * by the helper. Any exception, including a header lookup failure, leaves the result null, so
	 * every caller that parses the result has to handle null first.
	 */
	public String sendSerenityAPIGet(String urlPath,JSONObject headers){
		String responseContent = null;
		
		try{
			HttpGet request = new HttpGet(urlPath);
	        // JSONObject.names() returns null for an object with no keys, which ends in the catch
	        // below, so at least one header has to be supplied for a request to be sent.
	        JSONArray nameArray = headers.names();            
	        for(int j=0;j<nameArray.length();j++){
	            String keyValue = nameArray.get(j).toString();              
	            request.addHeader(keyValue,headers.getString(keyValue));                    
	        }
	        // The reply text is whatever sendHttpsGet returns; this method adds no status check of
	        // its own.
	        responseContent = _httpUtility.sendHttpsGet(request);
	    }
	    catch(Exception ex) {
		
		}
	    
	    return responseContent;
	}
	
	/**
	 * Same header copying as the GET helper, plus a JSON body; returns the helper's reply text or
	 * null on any exception, including a null headers or parameters object.
	 */
	public String sendSerenityAPIPost(String urlPath,JSONObject headers, JSONObject parameters){
		String responseContent = null;
		try{
			 HttpPost request = new HttpPost(urlPath);
			 JSONArray nameArray = headers.names();            
		     for(int j=0;j<nameArray.length();j++){
		    	 String keyValue = nameArray.get(j).toString();              
		    	 request.addHeader(keyValue,headers.getString(keyValue));                    
		      }
		    // The parameters object is serialised to its JSON text and sent as a UTF-8 string
		    // entity.
		    request.setEntity(new StringEntity(parameters.toString(), "UTF-8"));
		    responseContent = _httpUtility.sendHttpsPost(request);
		}
		catch(Exception ex) {
			
		}
			return responseContent;
	}
		
	/**
	 * Key of the marker object that establishConnectionIn5_0 appends to its link array and that
	 * the camera parsers put into each stored camera JSON, always with the value "5.0".
	 */
	public static final String VERSION_TAG = "VERSION_TAG";
	/**
	 * Key of the object in the connection array that carries the system id from the /system reply.
	 */
	public static final String SYSTEM_ID = "SYSTEM_ID";	

	/**
	 * Probes the /system resource with a version 5.0 Accept header. The result is "000" when no
	 * reply arrives or a JSON step fails, "Unauthenticated" when the body contains that word, and
	 * otherwise the text of a JSON array of three objects: the _links object, {VERSION_TAG:"5.0"}
	 * and {SYSTEM_ID:id}. Example: a reply with id 7 and links self and members gives an array
	 * whose first object holds those two links, then {"VERSION_TAG":"5.0"}, then
	 * {"SYSTEM_ID":"7"}.
	 */
	public String establishConnectionIn5_0(String http, String ipAddress, int port, String userName, String password)
	{
		// "000" survives when the request returns null or any JSON step throws before the array is
		// assigned.
		String originalResult = "000";
		// The path is fixed to /system; every later path comes from links found in the reply.
		String urlString = http + "://"+ipAddress+":" + port +"/system";
		
		JSONObject jsonArrayValue = new JSONObject();
		
		try {
			// Credentials go out as Base64 of the default-charset bytes; Base64.DEFAULT ends the
			// output with a line break, so newlines are removed to keep each header value on one
			// line.
			String userNameConverted = Base64.encodeToString(userName.getBytes(),Base64.DEFAULT).replace("\n", "");
			String passwordConverted = Base64.encodeToString(password.getBytes(),Base64.DEFAULT).replace("\n", "");
			
			jsonArrayValue.put("X-Serenity-User", userNameConverted);
			jsonArrayValue.put("X-Serenity-Password",passwordConverted);
			// The placeholder is replaced to form a version=5.0 media-type parameter; this is the
			// only request in the class whose Accept value names a version, later ones send the
			// bare resource type.
			jsonArrayValue.put("Accept","application/vnd.meldavik.resource+json; version=VERSION_NUMBER".replace("VERSION_NUMBER","5.0"));
			
			String response = sendSerenityAPIGet(urlString,jsonArrayValue);
			if(response!=null)
			{ 
				// Checked before parsing because an authentication failure body is not the system
				// JSON; a reply containing the word anywhere is reported as a failure.
				if(response.contains("Unauthenticated"))
					originalResult = "Unauthenticated";
				else
				{
					JSONObject systemJson = new JSONObject(response);
				
					// _links is read as text and reparsed, so it must be a JSON object; a reply
					// without _links or id throws and the result stays "000".
					String linksString = systemJson.getString("_links");
					
					JSONObject linksArrayValue = new JSONObject(linksString);	
					
					JSONArray jsonArray = new JSONArray();
					JSONObject versionObj=new JSONObject();
					versionObj.put(VERSION_TAG,"5.0");
					JSONObject systemIdObj=new JSONObject();
					systemIdObj.put(SYSTEM_ID, systemJson.getString("id"));
					jsonArray.put(linksArrayValue);
					jsonArray.put(versionObj);
					jsonArray.put(systemIdObj);
					// The array text is the value callers keep; the href helpers later parse it
					// back with new JSONArray.
					originalResult = jsonArray.toString();
					
					// getSystemType reparses the array just built and yields the members href, or
					// "" when there is no members link, in which case no count request is sent and
					// the array is returned as built.
					String systemType = getSystemType(originalResult);
					if(!systemType.equals(""))
					{
						// The member count decides whether the members link survives: "0" comes
						// back for an empty members list or a reply that is not usable JSON, and
						// "000" when no reply arrives, and both remove the link.
						String systemCount = getSystemCountIn5_0(http, ipAddress, port, userName, password, systemType);
						// a system without members drops its members link
						if (systemCount.equals("0")||systemCount.equals("000")) {
							// The array is rebuilt from its own text and each element checked;
							// only the links object can carry the members key, so at most that one
							// entry changes before the text is stored back.
							JSONArray tempFinalJsonArray = new JSONArray(originalResult);
							for (int i = 0; i < tempFinalJsonArray.length(); i++) {
								JSONObject object = tempFinalJsonArray.getJSONObject(i);
								if(object.has("/meldavik/rel/members"))
									object.remove("/meldavik/rel/members");
							}
							originalResult = tempFinalJsonArray.toString();
						}
					}
				}
			}
		}catch (JSONException exception) {
		}
		
		return originalResult;
		
	}
	
	/**
	 * This returns the first /meldavik/rel/members href in the link array, or "" if there is none or
	 * the JSON cannot be parsed.
	 */
	public String getSystemType(String linksServiceURL)
	{
		// Stays "" unless a members link is found before any parse failure.
		String systemType = "";
		try{
			
			JSONArray systemMembers = new JSONArray(linksServiceURL);
			for (int i = 0; i < systemMembers.length(); i++) {
				// Each element is turned into text and reparsed; a non-object element before the
				// match throws and the method returns "".
				JSONObject systemRelObject = new JSONObject(systemMembers.getString(i));
				
				if(systemRelObject.has("/meldavik/rel/members"))
				{
					// The loop stops at the first match, so a second members entry later in the
					// array is ignored.
					systemType = systemRelObject.getString("/meldavik/rel/members");
					break;
				}
			}
		}
		catch(JSONException e){}
		
		return systemType;
	}
	
	/**
	 * Asks the member URL for commissioned video sources and returns a count as text: total_items
	 * from collection_header when present, otherwise the length of the data_sources array on that
	 * page, "0" when the reply has no collection_header, and "000" when no reply arrives or the
	 * JSON fails to parse.
	 */
	public String getCameraCountIn5_0(String http, String ipAddress, int port, String userName, String password,String systemMemberURL)
	{
		String cameraCount="000";
		String urlString =  http + "://"+ipAddress+":" + port +  systemMemberURL;
		
		// Chooses the query joiner from the member URL: /x?tag=1 gets &start=..., while /x gets
		// ?start=....
		String formedUrlString = systemMemberURL.contains("?")?"&":"?";		
		// count=1500 limits the page, so the data_sources fallback counts at most what the server
		// returns on this one page, whereas total_items reports the whole collection.
		urlString = urlString + formedUrlString + "start=0&count=1500&type=video&commissioned=True";		
		JSONObject jsonArrayValue = new JSONObject();
		try{
			String userNameConverted = Base64.encodeToString(userName.getBytes(),Base64.DEFAULT).replace("\n", "");
			String passwordConverted = Base64.encodeToString(password.getBytes(),Base64.DEFAULT).replace("\n", "");
			
			jsonArrayValue.put("X-Serenity-User", userNameConverted);
			jsonArrayValue.put("X-Serenity-Password",passwordConverted);
			jsonArrayValue.put("Accept","application/vnd.meldavik.resource+json");
			String response = sendSerenityAPIGet(urlString,jsonArrayValue);
			if(response!=null){
			JSONObject cameraJson = new JSONObject(response);
			// A parsable reply without collection_header is counted as zero rather than as a
			// failure.
			if(cameraJson.has("collection_header"))
			{				
				String headerDetails = cameraJson.getString("collection_header");
				JSONObject headerJson = new JSONObject(headerDetails);
				
				if(headerJson.has("total_items"))
					cameraCount = headerJson.getString("total_items");
				else{
					// Reached only when the header lacks total_items; a reply that then has no
					// data_sources array throws and the result stays "000".
					JSONArray tempCameraArray = cameraJson.getJSONArray("data_sources");
					cameraCount = Integer.toString(tempCameraArray.length());
				}
			}
			else
				cameraCount = "0";
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}		
		
		return cameraCount;
	}
	
	/**
	 * Fetches the member URL as given, with no paging query, and hands the reply to
	 * parseSystemCount, so its results are that method's: "000" for no reply, otherwise the
	 * members array length or "0".
	 */
	public String getSystemCountIn5_0(String http, String ipAddress, int port, String userName, String password,String systemMemberURL){
		
		String urlString = http + "://" + ipAddress + ":" + port + systemMemberURL;
		
		JSONObject jsonArrayValue = new JSONObject();
		String systemCount = "000";
		try {
			String userNameConverted = Base64.encodeToString(userName.getBytes(),Base64.DEFAULT).replace("\n", "");
			String passwordConverted = Base64.encodeToString(password.getBytes(),Base64.DEFAULT).replace("\n", "");
			
			jsonArrayValue.put("X-Serenity-User", userNameConverted);
			jsonArrayValue.put("X-Serenity-Password",passwordConverted);
			jsonArrayValue.put("Accept","application/vnd.meldavik.resource+json");
			String response = sendSerenityAPIGet(urlString,jsonArrayValue);
			systemCount = parseSystemCount(response);
		} catch (JSONException e) {
			
		} 
		return systemCount;
	}
	
	/**
	 * Counts the members array of a reply. A null reply gives "000"; any non-null reply starts at
	 * "0", which is what remains when the text is not JSON or has no members array. Example:
	 * {"members":[{},{},{}]} gives "3".
	 */
	private String parseSystemCount(String response){
		
		String systemMemberCount = "000";
		if(response!=null){
			systemMemberCount = "0";
			try {
				
				JSONObject systemMemberJson = new JSONObject(response);
				String systemMember = systemMemberJson.getString("members");
 				JSONArray systemMemberArray = new JSONArray(systemMember);
				systemMemberCount = Integer.toString(systemMemberArray.length());
			} catch (JSONException e) {
				
			}
		}
		return systemMemberCount;
	}
	
	/**
	 * Builds a paged, name-sorted request for commissioned video sources starting at startCount,
	 * with a fixed embed parameter, and returns the raw body or null. The page size in the URL is
	 * always 1500, so a caller wanting later pages passes startCount values such as 1500 and 3000.
	 */
	public String getCameraDetails5_0(String http, String ipAddress, int port, String userName, String password, String urlString,int startCount, int cameraCount) {
		
		String urlPathFinal =  http + "://" + ipAddress + ":" + port + urlString;

		// Same joiner rule as in getCameraCountIn5_0: & when urlString already has a query, ?
		// otherwise.
		String formedUrlString = urlString.contains("?")?"&":"?";		
		urlPathFinal = urlPathFinal + formedUrlString + "sort=name-asc&start="+startCount+"&count=1500&type=video&embed=%7B%22%2Fpelco%2Frel%2Fdevice%22%3A%7B%7D%2C%20%22%2Fpelco%2Frel%2Fdata_storages%22%3A%7B%7D%7D&commissioned=True";
		JSONObject cameraDetailJsonObject = new JSONObject();
		String responseString = null;
		try {
			
			String userNameConverted = Base64.encodeToString(userName.getBytes(),Base64.DEFAULT).replace("\n", "");
			String passwordConverted = Base64.encodeToString(password.getBytes(),Base64.DEFAULT).replace("\n", "");
			
			cameraDetailJsonObject.put("X-Serenity-User", userNameConverted);
			cameraDetailJsonObject.put("X-Serenity-Password",passwordConverted);
			cameraDetailJsonObject.put("Accept","application/vnd.meldavik.resource+json");
			// Any failure while building headers or sending leaves responseString null.
			responseString = sendSerenityAPIGet(urlPathFinal,cameraDetailJsonObject);

		} catch (Exception e) {

		}
		
		return responseString;
	
	}
	
	/**
	 * Turns a data_sources reply into SystemCameraListValues tagged with systemId and the given
	 * credentials. A camera missing state, ip, id, recording, _links or type is skipped by the
	 * inner catch while the loop goes on. The list is created before parsing, so a reply that is
	 * not JSON or has no data_sources gives an empty list, not null.
	 */
	public ArrayList<ICameraListUtility> getSystemCameraValues5_0(long systemId, String systemCameraDetailsResponse,ArrayList<ICameraListUtility> list, String userName, String password)
	{
		ArrayList<ICameraListUtility> temPListItems = null;
		try 
		{
			temPListItems = new ArrayList<ICameraListUtility>();
			JSONObject rootObject = new JSONObject(systemCameraDetailsResponse);
			 
			System.gc();
			
			 JSONArray jsonArray = rootObject.getJSONArray("data_sources");
			 for(int k=0;k<jsonArray.length();k++)
			{
				 try{
					JSONObject object = jsonArray.getJSONObject(k);
					String state = object.getString("state");
			
					String externalModelType="";
					// When _embedded exists it must hold the device entry, otherwise getJSONObject
					// throws and this camera is skipped; a device without a model leaves the model
					// text empty.
					if(object.has("_embedded"))
					{
						JSONObject relDeviceObject = object.getJSONObject("_embedded").getJSONObject("/meldavik/rel/device");
						if(relDeviceObject.has("model"))
							externalModelType = relDeviceObject.getString("model");
					}
					
					String ipAddress = object.getString("ip");
					String id = object.getString("id");
					String cameraName = "";
					if(object.has("name")){
							cameraName = object.getString("name");
					}
					// -1 is the number kept for a camera without a number field.
					int cameraNumber = -1;
					if(object.has("number"))
					{
						cameraNumber = object.getInt("number");
					}
					String recording = object.getString("recording");
								
					String imageDataURL = ""; 
					
					JSONObject linksJson = object.getJSONObject("_links");
					// The snapshot link is optional; without it the image URL stays "".
					if(linksJson.has("/meldavik/rel/snapshot"))
						imageDataURL = linksJson.getString("/meldavik/rel/snapshot");
					
					String type = object.getString("type");
					// getPTZ5_0 reads this camera's links and embedded model to decide PTZ
					// support.
					boolean ptz = getPTZ5_0(object);
					
					// A fresh copy of the element carries VERSION_TAG "5.0" into the stored JSON
					// text, while the element in jsonArray is left as it was.
					JSONObject objectJson = new JSONObject(jsonArray.getString(k));
					objectJson.put(VERSION_TAG, "5.0");
					SystemCameraListValues systemCameraListValues =  new SystemCameraListValues(
							systemId,id,cameraName,  cameraNumber, type, state,ipAddress,objectJson.toString(),false,"5.0",ptz,false,userName,password,imageDataURL,"",recording,"","");
					// The model is set after construction because the constructor has no model
					// argument.
					systemCameraListValues.setModel(externalModelType);
					temPListItems.add(systemCameraListValues);
				}catch(JSONException e){
					e.printStackTrace();
				}
			}
		}catch(Exception e)
		{
			Log.e(TAG,"Exception in 10 k list "+e);
		}
	
		return temPListItems;
	}
	
	/**
	 * Decides PTZ support for one camera: true when its _links hold a ptz_controller entry or when
	 * the embedded device model contains one of four model substrings, false otherwise and false
	 * when _links is missing or not an object. Example: no ptz_controller link and model "EVO-1"
	 * give model 1000 and so true.
	 */
	public boolean getPTZ5_0(JSONObject cameraDetailtextJson)
	{
		int model=0;
		try {
			String ptzService = cameraDetailtextJson.getString("_links");
			JSONObject jsonLinkArray = new JSONObject(ptzService);
			
			try{
				// The camera is copied through its text so the embedded lookup works on a separate
				// object; any failure there only resets model to 0, and the link check below still
				// decides.
				JSONObject cameraDetailtextInnerJson = new JSONObject(cameraDetailtextJson.toString());
				String SelectedValuesExtermalModelType="";
				if(cameraDetailtextInnerJson.has("_embedded")){
					JSONObject relDeviceObject = cameraDetailtextInnerJson.getJSONObject("_embedded").getJSONObject("/meldavik/rel/device");
					if(relDeviceObject.has("model"))
						SelectedValuesExtermalModelType = relDeviceObject.getString("model");
				}
				// Substring checks run in order and the first match wins: IMM12018 gives 180,
				// IMM12027 gives 270, IMM12036 gives 360, EVO gives 1000, anything else 0. Only
				// whether the result is above zero matters below.
				model = SelectedValuesExtermalModelType.contains("IMM12018")?180:SelectedValuesExtermalModelType.contains("IMM12027")?270:SelectedValuesExtermalModelType.contains("IMM12036")?360:SelectedValuesExtermalModelType.contains("EVO")?1000:0;
			
			}catch (Exception exception) {
				model = 0;
			}
			
			// The controller link alone is enough; the model test only adds cameras that lack it.
			if (jsonLinkArray.has("/meldavik/rel/ptz_controller"))
				return true;
			else if(model>0)
				return true;
			else
				return false;
		
		} catch (JSONException e) {

			
		}
		return false;
	}
	
	/**
	 * POSTs the given JSON to http followed by data_source_url and reports success only for status
	 * 201; any other status or any exception gives false. Because the two strings are simply
	 * joined, http has to supply everything before the path.
	 */
	public boolean createBookmark5_0(String http, String data_source_url, String userName,String password, JSONObject jsonobject)
	{
		boolean getObject = false;
		try
		{
		HttpClient httpClient = _httpUtility.get_client();
		String url = http + data_source_url;
		// Although the variable is named patch, the request is a POST.
		HttpPost patch = new HttpPost(url);
		
		String userNameConverted = Base64.encodeToString(userName.getBytes(),Base64.DEFAULT).replace("\n", "");
		String passwordConverted = Base64.encodeToString(password.getBytes(),Base64.DEFAULT).replace("\n", "");
		
		patch.addHeader("X-Serenity-User",userNameConverted);
		patch.addHeader("X-Serenity-Password",passwordConverted);
		patch.addHeader("Accept","*/*");
		patch.addHeader("Content-Type","application/vnd.meldavik.resource+json");
		
		patch.setEntity(new StringEntity(jsonobject.toString(), "UTF-8"));     
		// Run on the helper's raw client so the status code can be read directly instead of a body
		// string.
		HttpResponse HttpResponse = httpClient.execute(patch);
		if(HttpResponse.getStatusLine().getStatusCode()==201)
			getObject = true;
		}
		catch(Exception ex)
		{
			
		}
		return getObject;
	}
	
	
	/**
	 * Sends the PTZ control object as a PATCH with the patch media type to http followed by
	 * url_edit; true only on status 204, false for any other status or exception.
	 */
	public boolean performPTZ5_0(String http, String url_edit, String UserName, String Password, JSONObject PTZ_Control) {
		
		boolean getObject = false;
		String patch_url = http + url_edit;
		
		try {
			
			HttpClient httpClient=_httpUtility.get_client();
			String userNameConverted = Base64.encodeToString(UserName.getBytes(),Base64.DEFAULT).replace("\n", "");
			String passwordConverted = Base64.encodeToString(Password.getBytes(),Base64.DEFAULT).replace("\n", "");		
			
			// The variable named httpPut holds a PATCH request.
			HttpPatch httpPut=new HttpPatch(patch_url);
			
			httpPut.addHeader("X-Serenity-User",userNameConverted);
			httpPut.addHeader("X-Serenity-Password",passwordConverted);			
			httpPut.addHeader("Accept","*/*");				
			httpPut.addHeader("Content-Type","application/vnd.meldavik.patch+json");
			
			httpPut.setEntity(new StringEntity(PTZ_Control.toString(), "UTF-8"));
			
			HttpResponse httpResponse=httpClient.execute(httpPut);
			if(httpResponse.getStatusLine().getStatusCode()==204)
				getObject = true;
			
		}
		catch(Exception ex)
		{
			
		}
		return getObject;
	}

	/**
	 * POSTs a PtzViewObject carrying the x and y floats unchanged to http followed by url_edit;
	 * true only on status 204, false otherwise or on any exception.
	 */
	public boolean performPTZClickToCenter5_0(String http, String url_edit, String UserName, String Password, float x, float y){
		
	boolean getObject = false;
	String post_url = http + url_edit;
	
	try {
		
		HttpClient httpClient=_httpUtility.get_client();
	
		String userNameConverted = Base64.encodeToString(UserName.getBytes(),Base64.DEFAULT).replace("\n", "");
		String passwordConverted = Base64.encodeToString(Password.getBytes(),Base64.DEFAULT).replace("\n", "");		
		
		HttpPost httpPut=new HttpPost(post_url);
		
		httpPut.addHeader("X-Serenity-User",userNameConverted);
		httpPut.addHeader("X-Serenity-Password",passwordConverted);			
		httpPut.addHeader("Accept","*/*");				
		httpPut.addHeader("Content-Type","application/vnd.meldavik.resource+json");
		
		JSONObject viewObject = new JSONObject();
		// The _type field names the body's resource type; x and y are written as JSON numbers.
		viewObject.put("_type", "PtzViewObject");
		viewObject.put("x", x);
		viewObject.put("y", y);
		
		httpPut.setEntity(new StringEntity(viewObject.toString(), "UTF-8"));
			
		HttpResponse httpResponse=httpClient.execute(httpPut);
			
		if(httpResponse.getStatusLine().getStatusCode()==204)
			getObject = true;
	}
	catch(Exception ex)
	{
		
	}
	return getObject;
	}
	
	/**
	 * POSTs a NewMjpegDataSession request and returns the reply body, or "" on any exception.
	 * Optional fields are sent only when set: quality, x and y are left out at -1 and time is left
	 * out when empty. Example: quality 50, x -1, y 480 and time "" send _type, quality 50 and
	 * y_resolution 480 only.
	 */
	public String sendStreamTest(String http, String url_edit, String UserName, String Password, int quality, int x,int y, String time)
	{
		String streamID = "";
		String post_url = http + url_edit;
		
		try {
			
			HttpClient httpClient=_httpUtility.get_client();
		
			String userNameConverted = Base64.encodeToString(UserName.getBytes(),Base64.DEFAULT).replace("\n", "");
			String passwordConverted = Base64.encodeToString(Password.getBytes(),Base64.DEFAULT).replace("\n", "");		
			
			HttpPost httpPut=new HttpPost(post_url);
			
			httpPut.addHeader("X-Serenity-User",userNameConverted);
			httpPut.addHeader("X-Serenity-Password",passwordConverted);			
			httpPut.addHeader("Accept","*/*");				
			httpPut.addHeader("Content-Type","application/vnd.meldavik.resource+json");
			
			JSONObject StreamJsonObject = new JSONObject();
			StreamJsonObject.put("_type", "NewMjpegDataSession");
			if(quality!=-1)
				StreamJsonObject.put("quality", quality);
			// A null time throws here and the method returns "", so callers pass "" for no time.
			if(!time.equals(""))
				StreamJsonObject.put("time", time);
			if(x!=-1)
				StreamJsonObject.put("x_resolution", x);
			if(y!=-1)
				StreamJsonObject.put("y_resolution", y);
			
			httpPut.setEntity(new StringEntity(StreamJsonObject.toString(), "UTF-8"));
				
			HttpResponse httpResponse=httpClient.execute(httpPut);
			
			// The body is returned for any status code, so callers have to parse it to tell a
			// created session from an error reply.
			InputStream inputStream = httpResponse.getEntity().getContent();
			String jsonString = _httpUtility.convertStreamToStringLengthy(inputStream);
			// Logged under the PTZLock tag with the full reply text.
			Log.i("PTZLock","Got Streamtest response "+jsonString);
			return jsonString;
			
		}
		catch(Exception ex)
		{
			
		}
		
		return streamID;
	
	}

	
	/**
	 * PATCHes a lock object to http followed by Selected_URI and returns the reply body for any
	 * status, or null on any exception.
	 */
	public String lockUnlockPTZ5_0(String http, String Selected_URI,String userName, String password, boolean lock)
	{
		String responsesection = null;
		try
		{
			HttpClient httpClient=_httpUtility.get_client();
			String urlstring=http+Selected_URI;
			
			HttpPatch request=new HttpPatch(urlstring);
			String userNameConverted = Base64.encodeToString(userName.getBytes(),Base64.DEFAULT).replace("\n", "");
			String passwordConverted = Base64.encodeToString(password.getBytes(),Base64.DEFAULT).replace("\n", "");
			
			request.addHeader("X-Serenity-User",userNameConverted);
			request.addHeader("X-Serenity-Password",passwordConverted);
			request.addHeader("Accept","application/vnd.meldavik.resource+json");
			request.addHeader("Content-Type","application/vnd.meldavik.patch+json");
			
			JSONObject lockStatus = new JSONObject();
			// expire is sent as the number 900 on both lock and unlock requests; lock carries the
			// requested state.
			lockStatus.put("expire", 900);
			lockStatus.put("lock", lock);						
			
			request.setEntity(new StringEntity(lockStatus.toString(), "UTF-8"));
			
			HttpResponse unLockResponse = httpClient.execute(request);
			
			InputStream im=unLockResponse.getEntity().getContent();
			responsesection=_httpUtility.convertStreamToStringLengthy(im);
		}
		catch (Exception e) 
		{
			return null;
		}
		return responsesection;
	}
	
	/**
	 * Builds a PTZState from a PTZ controller reply: hrefs from _links, min and max ranges from
	 * _limits and current values from top-level fields. Returns null when the text is not JSON,
	 * lacks _links or _limits, or when a present limit lacks min or max. Only JSONException is
	 * caught, so a current value that is not integer text makes checkAndSetValue throw
	 * NumberFormatException out of the method.
	 */
	public PTZState parsePTZStateResponse5_0(String response)
	{
		PTZState  ptzState=null;
		try {
			
			JSONObject objectJson = new JSONObject(response);
			
			int tiltMin=0;
			int tiltMax=0;
			int focusMin=0;
			int focusMax=0;
			int panSpeedMin=0;
			int panSpeedMax=0;
			int tiltSpeedMin=0;
			int tiltSpeedMax=0;
			int irisSpeedMin=0;
			int irisSpeedMax=0;
			int zMax=0;
			int zSpeedMin=0;
			int zSpeedMax=0;
			String pan = "0";
			String tilt = "0";
			String panSpeed= "0";
			String tiltSpeed = "0";
			
			String zoom = "0";
			String zoomSpeed = "0";
			String focusSpeed = "0";
			String irisSpeed = "0";
			
			
			String presetHref="";
			String patternHref="";
			String refreshHref="";
			
			
			// Both _links and _limits are required; without either the result is null even when
			// the positions are present.
			String linksArrayString = objectJson.getString("_links");
			String limitsString = objectJson.getString("_limits");
			JSONObject linkObject = new JSONObject(linksArrayString);
			
			// The edit, self, view_object and ptzlock hrefs stay null when missing, while the
			// preset, pattern and refresh hrefs default to "", so the two groups report absence
			// differently.
			String absoluteMovemenUrl=null;
			if(linkObject.has("edit"))
				absoluteMovemenUrl =  linkObject.getString("edit");
			
			String selfUrl=null;
			if(linkObject.has("self"))
				selfUrl = linkObject.getString("self");
			String viewObjectUrl=null;
			if(linkObject.has("/meldavik/rel/view_object"))
				viewObjectUrl = linkObject.getString("/meldavik/rel/view_object");
			String LockmovemenUrl=null;
			if(linkObject.has("/meldavik/rel/ptzlock"))
				LockmovemenUrl = linkObject.getString("/meldavik/rel/ptzlock");
			
			
			if(linkObject.has("/meldavik/rel/presets"))
				presetHref = linkObject.getString("/meldavik/rel/presets");
			
			if(linkObject.has("/meldavik/rel/patterns"))
				patternHref = linkObject.getString("/meldavik/rel/patterns");
			
			if(linkObject.has("/meldavik/rel/refresh"))
				refreshHref = linkObject.getString("/meldavik/rel/refresh");
			
			
			// Each limit is an object with integer min and max; a missing limit key leaves both at
			// 0, but a present one without min or max throws and the whole result is null.
			JSONObject limitObject = new JSONObject(limitsString);
			if (limitObject.has("vfocus")) {
				String focusStringValue = limitObject.getString("vfocus");
				JSONObject focusLimitObject = new JSONObject(
						focusStringValue);
				focusMax = focusLimitObject.getInt("max");
				focusMin = focusLimitObject.getInt("min");
			}
			
			if (limitObject.has("vy")) {
				String tiltSpeedStringValue = limitObject.getString("vy");
				JSONObject tiltSpeedLimitObject = new JSONObject(
						tiltSpeedStringValue);
				tiltSpeedMax = tiltSpeedLimitObject.getInt("max");
				tiltSpeedMin = tiltSpeedLimitObject.getInt("min");
			}
			if (limitObject.has("vx")) {
			
				String panSpeedStringValue = limitObject.getString("vx");
				JSONObject panSpeedLimitObject = new JSONObject(
						panSpeedStringValue);
				panSpeedMax = panSpeedLimitObject.getInt("max");
				panSpeedMin = panSpeedLimitObject.getInt("min");
			}
			if (limitObject.has("vz")) {
				
				String zSpeedStringValue = limitObject.getString("vz");
				JSONObject zSpeedLimitObject = new JSONObject(
						zSpeedStringValue);
				zSpeedMax = zSpeedLimitObject.getInt("max");
				zSpeedMin = zSpeedLimitObject.getInt("min");
			}
			if (limitObject.has("viris")) {
				
				String irisSpeedStringValue = limitObject.getString("viris");
				JSONObject irisSpeedLimitObject = new JSONObject(
						irisSpeedStringValue);
				irisSpeedMax = irisSpeedLimitObject.getInt("max");
				irisSpeedMin = irisSpeedLimitObject.getInt("min");
			}
			// Only the zoom maximum is read; the zoom minimum is never taken from the reply.
			if (limitObject.has("z")) {
				
				String zStringValue = limitObject.getString("z");
				JSONObject zLimitObject = new JSONObject(
						zStringValue);
				zMax = zLimitObject.getInt("max");
			}
			if (limitObject.has("y")) {
				
				
				String tiltStringValue = limitObject.getString("y");
				JSONObject tiltLimitObject = new JSONObject(
						tiltStringValue);
				tiltMax = tiltLimitObject.getInt("max");
				tiltMin = tiltLimitObject.getInt("min");
			}
			
			// Current values are read as text so that a JSON null becomes the string "null", which
			// checkAndSetValue turns into 0; a missing key gives "0" directly.
			if (objectJson.has("y")) {
				tilt = objectJson.getString("y");
			} else
				tilt = "0";
			if (objectJson.has("x")) {
				pan = objectJson.getString("x");
			} else
				pan = "0";
			if (objectJson.has("vx")) {
				panSpeed = objectJson.getString("vx");
			} else
				panSpeed = "0";
			if (objectJson.has("vy")) {
				tiltSpeed = objectJson.getString("vy");
			} else
				tiltSpeed = "0";
		
			if (objectJson.has("z")) {
				zoom = objectJson.getString("z");
			} else
				zoom = "0";
			
			if (objectJson.has("vz")) {
				zoomSpeed = objectJson.getString("vz");
			} else
				zoomSpeed = "0";
			 if (objectJson.has("vfocus")) {
				focusSpeed = objectJson.getString("vfocus");
			} else
				focusSpeed = "0";
			 if (objectJson.has("viris")) {
				irisSpeed = objectJson.getString("viris");
			} else
				irisSpeed = "0";
			
			int intTilt = checkAndSetValue(tilt);
			int intPan = checkAndSetValue(pan);
			int intPanSpeed = checkAndSetValue(panSpeed);
			int intTiltSpeed = checkAndSetValue(tiltSpeed);
			int intZoom = checkAndSetValue(zoom);
			int intZoomSpeed = checkAndSetValue(zoomSpeed);
			int intFocusSpeed = checkAndSetValue(focusSpeed);
			int intIrisSpeed = checkAndSetValue(irisSpeed);
				
			boolean locked=false;
			// locked defaults to false when absent; a value that is not a boolean throws and the
			// result is null.
			if (objectJson.has("locked")) {
				locked=objectJson.getBoolean("locked");
			}
			
			ptzState = new PTZState(intPan, intTilt, tiltMax, tiltMin, intPanSpeed, panSpeedMax, panSpeedMin, intTiltSpeed, tiltSpeedMax, tiltSpeedMin, intZoom, zMax,	intFocusSpeed, 0, focusMax, focusMin, intIrisSpeed, 0, irisSpeedMax, irisSpeedMin, intZoomSpeed, 0, zSpeedMax, zSpeedMin, locked, selfUrl, absoluteMovemenUrl, viewObjectUrl, LockmovemenUrl);
			// The three optional hrefs are set after construction, each "" when its link was
			// missing.
			ptzState.setPresetHref(presetHref);
			ptzState.setPatternHref(patternHref);
			ptzState.setRefreshHref(refreshHref);
			
		}catch(JSONException e) {
			
		}
		return ptzState;
		
	}	
	
	/**
	 * Converts a value read with getString into an int, with the text "null" from a JSON null
	 * giving 0. Anything else must be plain decimal integer text: "12" gives 12, while "12.5"
	 * throws NumberFormatException. A null argument throws NullPointerException.
	 */
	int checkAndSetValue(String value) {

		int value_int;

		if (!value.equals("null")) {

			value_int = Integer.parseInt(value);

		} else {

			value_int = 0;
		}

		return value_int;
	}
	
	/**
	 * Returns the ptz_controller href from the reply's _links object, or "" when the link is
	 * absent or the text is not JSON with an object-shaped _links.
	 */
	public String getPTZHref5_0(String response)
	{
		String ptzURL = "";
		try {
			
			JSONObject objectJson = new JSONObject(response);
			String ptzService = objectJson.getString("_links");
			JSONObject jsonLinkArray = new JSONObject(ptzService);			
			if (jsonLinkArray.has("/meldavik/rel/ptz_controller"))
				ptzURL = jsonLinkArray.getString("/meldavik/rel/ptz_controller");
		} catch (JSONException e) {

		}
		return ptzURL;
	}
	
	public String getPTZControl5_0(String http, String ipAddress, int port, String Selected_URI,String UserName, String Password)
	{
		String responsesection = "";
		try 
		{
		String urlstring=http+"://"+ipAddress+":" + port + Selected_URI;
		
		HttpClient httpClient=_httpUtility.get_client();
		
		String userNameConverted = Base64.encodeToString(UserName.getBytes(),Base64.DEFAULT).replace("\n", "");
		String passwordConverted = Base64.encodeToString(Password.getBytes(),Base64.DEFAULT).replace("\n", "");
		
		/* HTTP Get*/			
		
		HttpGet httpGet=new HttpGet(urlstring);
		
		httpGet.addHeader("X-Serenity-User",userNameConverted);
		httpGet.addHeader("X-Serenity-Password",passwordConverted);			
	    // HTTP header names are case-insensitive, so the lowercase accept acts as the Accept
	    // header.
	    httpGet.addHeader("accept",	"application/vnd.meldavik.resource+json");
		
	    HttpResponse httpResponse=httpClient.execute(httpGet);
		
		InputStream im=httpResponse.getEntity().getContent();
		
		responsesection=_httpUtility.convertStreamToStringLengthy(im);
		
		}
		catch (Exception e) 
		{
		}
		return responsesection;
	}
	
	/**
	 * Returns time and speed from a stream reply as a two-element array; speed is "" when absent,
	 * and both stay "" when the text is not JSON or has no time. Example: {"time":"T","speed":"2"}
	 * gives ["T","2"].
	 */
	public String[] getStreamTime5_0(String json)
	{
		String [] streamValues = {"",""};
		
		try {
			JSONObject streamTimeObject = new JSONObject(json);
			String time = streamTimeObject.getString("time");
			
			String speed = "";
			if(streamTimeObject.has("speed"))
				speed = streamTimeObject.getString("speed");
			
			streamValues[0] = time;
			streamValues[1] = speed;
			
			return streamValues;
		} catch (JSONException e) {
			
		}	
		return streamValues;
	
	}
	
	/**
	 * Converts the clips array into PlayBackSearchItems; data_source_id, end_time and start_time
	 * are required, while data_source_name, event, priority and type default to "". Any failure,
	 * even in one clip, discards the whole list and returns null, unlike the bookmark parser,
	 * which skips a bad entry.
	 */
	public ArrayList<PlayBackSearchItems> parseClipsSearch5_0(String json)
	{
		try {
			JSONObject clipsObject = new JSONObject(json);
			
			String clips = clipsObject.getString("clips"); 
			JSONArray clipsArray = new JSONArray(clips);

			ArrayList<PlayBackSearchItems> temPLayBackSearchItems = new ArrayList<PlayBackSearchItems>();
		
			for(int i=0;i<clipsArray.length();i++)
			{
				// Each element is reparsed from its text, so a non-object element fails the whole
				// parse.
				JSONObject clipsSearchValues = new JSONObject(clipsArray.get(i).toString());
				String data_source_id = clipsSearchValues.getString("data_source_id");
				
				String data_source_name = "";
				if(clipsSearchValues.has("data_source_name"))
					data_source_name = clipsSearchValues.getString("data_source_name");
				
				String end_time = clipsSearchValues.getString("end_time");
				
				String event = "";
				if(clipsSearchValues.has("event"))
					event = clipsSearchValues.getString("event");
				String priority = "";
				if(clipsSearchValues.has("priority"))
					priority = clipsSearchValues.getString("priority");
				
				String start_time = clipsSearchValues.getString("start_time");
				String clipsType = "";
				if(clipsSearchValues.has("type"))
					clipsType = clipsSearchValues.getString("type");
				
				PlayBackSearchItems temClipsSearch = new PlayBackSearchItems(
						data_source_id,  data_source_name,  end_time,
						 event,  priority,  start_time, clipsType);
			
				temPLayBackSearchItems.add(temClipsSearch);
			}
			return temPLayBackSearchItems;
			
		} catch (Exception e) {
			
		}
		
		return null;
	}
	/**
	 * Parses the events array into EventsListValues; any failure returns null. When isNoEvents is
	 * true an entry built from fixed "000", "0" and "" values comes first, ahead of the parsed
	 * events. When the current list mode is SYSTEM_CAMERA_LOCATIONS the same items also replace
	 * CameraScreen.LIST_ITEMS_LOCATIONS.
	 */
	public ArrayList<EventsListValues> parseEventList5_0(String json,boolean isNoEvents)
	{
		try{
			
			JSONObject eventObject = new JSONObject(json);
			
			// Both lists receive the same objects: one typed for the shared CameraScreen field,
			// one returned to the caller.
			ArrayList<ICameraListUtility> event_items_list = new ArrayList<ICameraListUtility>();
			ArrayList<EventsListValues> event_items_list_to_retun = new ArrayList<EventsListValues>();
			
			if(isNoEvents)
			{
				EventsListValues eventsListValues = new EventsListValues("000","000","0","0","","","0","","","0","0","");
		    	event_items_list.add(eventsListValues);
		    	event_items_list_to_retun.add(eventsListValues);
			}
			
			
			// The events array is required even when isNoEvents is set; without it the method
			// returns null and the fixed entry is lost.
			JSONArray eventsArray = eventObject.getJSONArray("events");
			
			for(int i=0;i<eventsArray.length(); i++)
			{
				JSONObject eventsListObject = eventsArray.getJSONObject(i);
			
				// ack_state, situation_type, time and severity are required for every event; one
				// event missing any of them makes the whole result null.
				String acknowledgeStatus = eventsListObject.getString("ack_state");
				Log.i("Events", "Acknowledge status:"+acknowledgeStatus);
				String situationType = eventsListObject.getString("situation_type");
				String eventTime = eventsListObject.getString("time");
				String eventsSeverity = eventsListObject.getString("severity");
				String silenceURL = "";
				String acknowledgeUrl="";
				String deviceID = "";
				String deviceName = "";
				// When _links exists both the silence and the ack links are required; missing
				// either makes the whole result null.
				if(eventsListObject.has("_links"))
				{
					JSONObject linkJson = eventsListObject.getJSONObject("_links");		
					silenceURL = linkJson.getString("/meldavik/rel/silence");
					acknowledgeUrl = linkJson.getString("/meldavik/rel/ack");
				}
				// source_device is preferred and generator_device is read only when it is absent;
				// a device without id or name leaves that field "".
				if(eventsListObject.has("_embedded"))
				{
					JSONObject embedded = eventsListObject.getJSONObject("_embedded");
					if(embedded.has("/meldavik/rel/source_device"))
					{
						JSONObject sourceDeviceObject = embedded.getJSONObject("/meldavik/rel/source_device");
						if(sourceDeviceObject.has("id"))
							deviceID = sourceDeviceObject.getString("id");
						if(sourceDeviceObject.has("name"))
							deviceName = sourceDeviceObject.getString("name");
					}
					else if(embedded.has("/meldavik/rel/generator_device"))
					{
						JSONObject sourceDeviceObject = embedded.getJSONObject("/meldavik/rel/generator_device");
						if(sourceDeviceObject.has("id"))
							deviceID = sourceDeviceObject.getString("id");
						if(sourceDeviceObject.has("name"))
							deviceName = sourceDeviceObject.getString("name");
					}
				}
				
				// The event's full JSON text is passed twice, in two constructor positions, next
				// to the version "5.0".
				EventsListValues eventsListValues = new EventsListValues(acknowledgeStatus,"",eventsListObject.toString(),situationType,eventTime,eventsSeverity,deviceID,deviceName,silenceURL,acknowledgeUrl,eventsListObject.toString(),"5.0");
		    	event_items_list.add(eventsListValues);
		    	event_items_list_to_retun.add(eventsListValues);
				
			}
			
			// The shared list is replaced only in this list mode; the fresh ArrayList is
			// overwritten on the next line, so the field ends up holding event_items_list itself.
			if(PreferenceManager.CURRENT_LIST.equals("SYSTEM_CAMERA_LOCATIONS"))
			{
				CameraScreen.LIST_ITEMS_LOCATIONS = new ArrayList<ICameraListUtility>();
				CameraScreen.LIST_ITEMS_LOCATIONS = event_items_list;
			}			
			
			return event_items_list_to_retun;
		}catch (Exception e) {
		}
		return null;
	}
	
	/**
	 * Parses the bookmarks array into BookmarkItemListValues tagged with systemID. A bookmark
	 * missing _type, id, time, _links, its data_source link or its embedded data_source is logged
	 * and skipped, and one whose embedded text is empty is skipped silently. Only a failure on the
	 * outer JSON or the bookmarks array returns null. When isRefresh is false and the list mode is
	 * SYSTEM_CAMERA_BOOKMARK, the items also replace CameraScreen.LIST_ITEMS_LOCATIONS.
	 */
	public ArrayList<BookmarkItemListValues> parseBookmark5_0(String json,long systemID, String userName, String password,int port,String ipAddress,String security,boolean isRefresh)
	{
		try{
			
			JSONObject bookmarkObject = new JSONObject(json);
			
			ArrayList<ICameraListUtility> bookmark_items_list = new ArrayList<ICameraListUtility>();
			ArrayList<BookmarkItemListValues> bookmark_items_list_to_return = new ArrayList<BookmarkItemListValues>();
							
			JSONArray bookmarkArray = bookmarkObject.getJSONArray("bookmarks");
					
			for(int i=0;i<bookmarkArray.length(); i++)
			{
				try{
					JSONObject bookmarkListObject = bookmarkArray.getJSONObject(i);
					String system_id ="";
					// The server-side system id is optional and stays "" when absent, separate
					// from the numeric systemID argument.
					boolean containsSystemID =  bookmarkListObject.has("_system_id");
					if(containsSystemID)
						system_id = bookmarkListObject.getString("_system_id");
					
					String bookmarkType = bookmarkListObject.getString("_type");
					String id = bookmarkListObject.getString("id");
					String time = bookmarkListObject.getString("time");
					String description = "";
					if(bookmarkListObject.has("description"))
						description = bookmarkListObject.getString("description");
					JSONObject linksObject = bookmarkListObject.getJSONObject("_links");
					String dataSoourceURL = linksObject.getString("/meldavik/rel/data_source");
					String name = ""; 
					String embeddedId="";
					// getString on an embedded object yields its JSON text, which is kept whole
					// and reparsed below for name and id.
					String embeddedDataValues = bookmarkListObject.getJSONObject("_embedded").getString("/meldavik/rel/data_source");
					if(!embeddedDataValues.equals(""))
					{
						JSONObject embeddedObject = new JSONObject(embeddedDataValues);
						if(embeddedObject.has("name"))
							name = embeddedObject.getString("name");
						if(embeddedObject.has("id"))
							embeddedId = embeddedObject.getString("id");
					
						BookmarkItemListValues bookmarkItemListValues = new BookmarkItemListValues(systemID,dataSoourceURL,system_id,id,bookmarkType,time,name,embeddedDataValues,embeddedId,"5.0",description);
											
						bookmark_items_list.add(bookmarkItemListValues);
						bookmark_items_list_to_return.add(bookmarkItemListValues);
					}
				}
				catch(Exception e)
				{
					e.printStackTrace();
				}
			}
			// A refresh leaves CameraScreen.LIST_ITEMS_LOCATIONS as it was.
			if(!isRefresh)
			{
				if(PreferenceManager.CURRENT_LIST.equals("SYSTEM_CAMERA_BOOKMARK"))
				{
					CameraScreen.LIST_ITEMS_LOCATIONS = new ArrayList<ICameraListUtility>();
					CameraScreen.LIST_ITEMS_LOCATIONS = bookmark_items_list;
				}
			}
			
			return bookmark_items_list_to_return;
		}catch (Exception e) {
			Log.e("parseBookmarkList","Caught "+e);
			
		}
		return null;		
		
	}

	/**
	 * Builds ListPresetItem entries from ptz_presets, each from its description and trigger link;
	 * an entry lacking either is logged and skipped. Returns null when the text is not JSON or has
	 * no ptz_presets array, and an empty list for an empty array.
	 */
	public ArrayList<ListPresetItem> parsePreset5_0(String json)
	{
		try{
			
			JSONObject presetObject = new JSONObject(json);
			
			ArrayList<ListPresetItem> bookmark_items_list_to_return = new ArrayList<ListPresetItem>();
							
			JSONArray bookmarkArray = presetObject.getJSONArray("ptz_presets");
					
			for(int i=0;i<bookmarkArray.length(); i++)
			{
				try{
					JSONObject bookmarkListObject = bookmarkArray.getJSONObject(i);
							
					String description = bookmarkListObject.getString("description");
						
					JSONObject linksObject = bookmarkListObject.getJSONObject("_links");
					String link = linksObject.getString("/meldavik/rel/trigger");
					
				
						ListPresetItem bookmarkItemListValues =new ListPresetItem(description, link);
					
											
						bookmark_items_list_to_return.add(bookmarkItemListValues);
					
				}
				catch(Exception e)
				{
					e.printStackTrace();
				}
			}
			
			return bookmark_items_list_to_return;
		}catch (Exception e) {
			Log.e("parsePresets","Caught "+e);
			
		}
		return null;		
		
	}

	/**
	 * Reads ptz_patterns the same way as the preset parser, except that a non-empty array gets an
	 * extra first entry named Stop Pattern with link "0000", so three patterns give four items. An
	 * empty array gives an empty list with no Stop entry.
	 */
	public ArrayList<ListPatternItem> parsePattern5_0(String json)
	{
		try{
			
			JSONObject presetObject = new JSONObject(json);
			
			ArrayList<ListPatternItem> bookmark_items_list_to_return = new ArrayList<ListPatternItem>();
							
			JSONArray bookmarkArray = presetObject.getJSONArray("ptz_patterns");
			
			if(bookmarkArray.length()>0)
			{
				// Added before the parsed patterns, so it is always at index 0 when present, even
				// if every parsed entry later fails.
				ListPatternItem bookmarkItemListValues =new ListPatternItem("Stop Pattern", "0000");
					
												
				bookmark_items_list_to_return.add(bookmarkItemListValues);
			}
			
			for(int i=0;i<bookmarkArray.length(); i++)
			{
				try{
					JSONObject bookmarkListObject = bookmarkArray.getJSONObject(i);
							
					String description = bookmarkListObject.getString("description");
						
					JSONObject linksObject = bookmarkListObject.getJSONObject("_links");
					String link = linksObject.getString("/meldavik/rel/trigger");
					
				
						ListPatternItem bookmarkItemListValues =new ListPatternItem(description, link);
					
											
						bookmark_items_list_to_return.add(bookmarkItemListValues);
					
				}
				catch(Exception e)
				{
					e.printStackTrace();
				}
			}
			
			return bookmark_items_list_to_return;
		}catch (Exception e) {
			Log.e("parsePresets","Caught "+e);
			
		}
		return null;		
		
	}
	
	/**
	 * Returns the endpoint link of the first data interface whose protocol is mjpeg-pull in all
	 * lower or all upper case; mixed case does not match. Gives "" when none matches or anything
	 * fails, including an earlier entry without a protocol, which ends the search.
	 */
	public String parseDataInterface5_0(String json)
	{
		try {
			JSONObject presetObject = new JSONObject(json);
			JSONArray bookmarkArray = presetObject.getJSONArray("data_interfaces");
			for(int i=0;i<bookmarkArray.length(); i++)
			{
				JSONObject bookmarkListObject = bookmarkArray.getJSONObject(i);
				String type = bookmarkListObject.getString("protocol");
				// Only the first match counts; its _links and endpoint are required, otherwise the
				// result is "".
				if(type.equals("mjpeg-pull")||type.equals("MJPEG-PULL"))
				{
					JSONObject linkObject = bookmarkListObject.getJSONObject("_links");
					return linkObject.getString("/meldavik/rel/endpoint");
				}
			}
			return"";
		} catch (Exception e) {
			return "";
		}
		
		
	}
	
	/**
	 * Returns the data link from a data session's _links, or "" when the text, the links or the
	 * link is missing.
	 */
	public String parseDataSession5_0(String json)
	{
		try {
			JSONObject presetObject = new JSONObject(json);
			
			String helOfDataSession = "";
			
			JSONObject linkObject = presetObject.getJSONObject("_links");
			helOfDataSession = linkObject.getString("/meldavik/rel/data");

			return helOfDataSession;
		} catch (Exception e) {
			return "";
		}
		
		
	}
	
	/**
	 * Returns the session's time text; failure is signalled by null here, not by "".
	 */
	public String parseDataSessionTime5_0(String json)
	{
		try {
			JSONObject presetObject = new JSONObject(json);
			return presetObject.getString("time");
		}
		catch (Exception e) 
		{
			return null;
		}
	}

	/**
	 * Same GET as getPTZControl5_0 against another path: returns the body for any status, or "" on
	 * any exception.
	 */
	public String getDataSession5_0(String http, String ipAddress, int port, String Selected_URI,String UserName, String Password)
	{
		String responsesection = "";
		try 
		{
		String urlstring=http+"://"+ipAddress+":" + port + Selected_URI;
		
		HttpClient httpClient=_httpUtility.get_client();
		
		String userNameConverted = Base64.encodeToString(UserName.getBytes(),Base64.DEFAULT).replace("\n", "");
		String passwordConverted = Base64.encodeToString(Password.getBytes(),Base64.DEFAULT).replace("\n", "");
		
		/* HTTP Get*/			
		
		HttpGet httpGet=new HttpGet(urlstring);
		
		httpGet.addHeader("X-Serenity-User",userNameConverted);
		httpGet.addHeader("X-Serenity-Password",passwordConverted);			
	    httpGet.addHeader("accept",	"application/vnd.meldavik.resource+json");
		
	    HttpResponse httpResponse=httpClient.execute(httpGet);
		
		InputStream im=httpResponse.getEntity().getContent();
		
		responsesection=_httpUtility.convertStreamToStringLengthy(im);
		
		}
		catch (Exception e) 
		{
		}
		return responsesection;
	}

	/**
	 * True when the reply's clips array has at least one entry; false for an empty array, a
	 * missing clips key or text that is not JSON.
	 */
	public boolean checkClipsAvailable5_0(String json) {
		try
		{
			JSONObject clipsObject = new JSONObject(json);
			JSONArray clips = clipsObject.getJSONArray("clips");
			if(clips.length()>0)
				return true;
			else
				return false;
		}
		catch(Exception e)
		{
			
		}
		return false;
	}
	
	/**
	 * Appends changeString to the path with spaces turned into +, GETs the result and returns the
	 * body, or "" on any exception. The URL and the reply are logged and also saved through
	 * Helper.SaveAsLog.
	 */
	public String sendClipsSearch5_0(String http, String ipAddress, int port, String Selected_URI,String UserName, String Password,String changeString){
		
		String serenityDataValues="";
		try
		{
			// Only spaces are rewritten, and no separator is added, so changeString has to start
			// with its own ? or &; other characters not allowed in a URI make HttpGet throw and
			// the method return "". Example: "?from=a b" becomes "?from=a+b".
			String urlString = http + "://" + ipAddress + ":" + port + Selected_URI + changeString.replace(" ", "+");

			Log.i("Clips","Clips search URL:"+urlString);
			new Helper().SaveAsLog("Clips search URL:"+urlString);
			HttpClient httpClient=_httpUtility.get_client();
	
			String userNameConverted = Base64.encodeToString(UserName.getBytes(),Base64.DEFAULT).replace("\n", "");
			String passwordConverted = Base64.encodeToString(Password.getBytes(),Base64.DEFAULT).replace("\n", "");
			
			/* HTTP Get*/			
			
			HttpGet httpGet=new HttpGet(urlString);
			
			httpGet.addHeader("X-Serenity-User",userNameConverted);
			httpGet.addHeader("X-Serenity-Password",passwordConverted);			
		    httpGet.addHeader("accept",	"application/vnd.meldavik.resource+json");
			
		    HttpResponse httpResponse=httpClient.execute(httpGet);
			
			InputStream im=httpResponse.getEntity().getContent();
			serenityDataValues=_httpUtility.convertStreamToStringLengthy(im);
			new Helper().SaveAsLog("Clips search response:"+serenityDataValues);
			Log.i("Clips","Clips search response:"+serenityDataValues);
			Log.i(this.getClass().getName(), "Playback "+serenityDataValues);
			Log.i(this.getClass().getName(), "Clips URL :"+urlString);
		}catch(Exception e){
			return "";
		}
		return serenityDataValues;
	}
	
	public String DeleteSession5_0(String http, String ipAddress, int port, String Selected_URI,String UserName, String Password){
		
		String serenityDataValues="";
		try
		{
			String urlString = http + "://" + ipAddress + ":" + port + Selected_URI;

			HttpClient httpClient=_httpUtility.get_client();
	
			String userNameConverted = Base64.encodeToString(UserName.getBytes(),Base64.DEFAULT).replace("\n", "");
			String passwordConverted = Base64.encodeToString(Password.getBytes(),Base64.DEFAULT).replace("\n", "");
			
			HttpDelete httpGet=new HttpDelete(urlString);
			
			httpGet.addHeader("X-Serenity-User",userNameConverted);
			httpGet.addHeader("X-Serenity-Password",passwordConverted);			
		    httpGet.addHeader("accept",	"*/*");
		    httpGet.addHeader("type",	"*/*");
			
		    HttpResponse httpResponse=httpClient.execute(httpGet);
			
			InputStream im=httpResponse.getEntity().getContent();
			serenityDataValues=_httpUtility.convertStreamToStringLengthy(im);
		}catch(Exception e){
		}
		return serenityDataValues;
	}

	
	
	/**
	 * Returns the reply's time field, or "" when it is absent or the text is not JSON.
	 */
	public String getDeviceConfigurationTime5_0(String response)
	{
		try {
			JSONObject jsonArray = new JSONObject(response);
			
			return jsonArray.getString("time");
			
		}catch (JSONException e)
		{
			
		}
		
		return "";

	}

	
	/**
	 * Expects _links as an array of {rel, href} objects, unlike the object-shaped _links read
	 * elsewhere in this class, and returns the href of the entry whose rel is the time relation.
	 * Gives "" when nothing matches, when _links is an object, or when an entry before the match
	 * lacks rel.
	 */
	public String getDeviceConfigurationTimeHref5_0(String response)
	{
		try {
			JSONObject jsonObject = new JSONObject(response);
			
			String linkObjects = jsonObject.getString("_links");
			
			JSONArray jsonLinkArray = new JSONArray(linkObjects);
			
			int length = jsonLinkArray.length();
			for ( int i = 0; i < length; i++) {
				
				JSONObject jsonObjectLink = jsonLinkArray.getJSONObject(i);
				String relValue = jsonObjectLink.getString("rel");
				if (relValue.equals("/meldavik/rel/time")) {
					return jsonObjectLink.getString("href");
					}
			}
			
		}catch (JSONException e)
		{
			
		}
		
		return "";
		
	}
	
	/**
	 * Scans the devices array and returns the configuration link of the first device that has one.
	 * A device without _links ends the scan with "". Example: devices [A without a configuration
	 * link, B with /cfg] give /cfg.
	 */
	public String getDeviceConfigurationHref5_0(String response)
	{
		try {
			JSONObject jsonObject = new JSONObject(response);
			
			String configuration = jsonObject.getString("devices");
			
			JSONArray jsonArray = new JSONArray(configuration);
			
			int length = jsonArray.length();
			for ( int i = 0; i < length; i++) 
			{
				JSONObject cameraDetailtextJson = jsonArray.getJSONObject(i);
				String ptzService = cameraDetailtextJson.getString("_links");
				
				JSONObject jsonLinkArray = new JSONObject(ptzService);
				
				if (jsonLinkArray.has("/meldavik/rel/configuration"))
				{
					// The configuration variable is reused for the link text, which is returned at
					// once.
					configuration =  jsonLinkArray.getString("/meldavik/rel/configuration");
					return configuration;
				}
			}
				
			} catch (JSONException e) {

			
		}
		return "";

	}
	
	/**
	 * Here _links is an array of objects keyed by relation name; the first object holding
	 * frame_advance supplies the result, otherwise "".
	 */
	public String getFrameAdvanceHref5_0(String response)
	{
		try {
			JSONObject jsonObject = new JSONObject(response);
			
			String linkObjects = jsonObject.getString("_links");
			
			JSONArray jsonLinkArray = new JSONArray(linkObjects);
			
			int length = jsonLinkArray.length();
			for ( int i = 0; i < length; i++) {
				
				JSONObject jsonObjectLink = jsonLinkArray.getJSONObject(i);
				
				if (jsonObjectLink.has("/meldavik/rel/frame_advance")) {
					return jsonObjectLink.getString("/meldavik/rel/frame_advance");
					}
			}
			
		}catch (JSONException e)
		{
			
		}
		
		return "";

	}
	
	/**
	 * Returns the self link from an object-shaped _links, or "" when absent or unparsable.
	 */
	public String getSelfHref5_0(String response)
	{
		try {
			JSONObject cameraDetailtextJson = new JSONObject(response);
			String ptzService = cameraDetailtextJson.getString("_links");
			
			JSONObject jsonLinkArray = new JSONObject(ptzService);				
			if (jsonLinkArray.has("self"))
				return jsonLinkArray.getString("self");
				
			} catch (JSONException e) {

			
		}
		return "";

	}
	
	/**
	 * Same lookup as getSelfHref5_0, applied to a session reply.
	 */
	public String getSelfHrefSession5_0(String response)
	{
		try {
			JSONObject cameraDetailtextJson = new JSONObject(response);
			
			String ptzService = cameraDetailtextJson.getString("_links");
			
			JSONObject jsonLinkArray = new JSONObject(ptzService);
				
			if (jsonLinkArray.has("self"))
				return jsonLinkArray.getString("self");
				
			} catch (JSONException e) {

			
		}
		return "";

	}
	/**
	 * Returns the self link as well, so the delete target is the resource's own URL.
	 */
	public String getDeleteHref5_0(String response)
	{
		try {
			JSONObject cameraDetailtextJson = new JSONObject(response);
			String ptzService = cameraDetailtextJson.getString("_links");
			
			JSONObject jsonLinkArray = new JSONObject(ptzService);				
			if (jsonLinkArray.has("self"))
				return jsonLinkArray.getString("self");
				
			} catch (JSONException e) {

			
		}
		return "";

	}
	
	/**
	 * Returns the refresh link from an object-shaped _links, or "" when absent or unparsable.
	 */
	public String getRefreshHref5_0(String response)
	{
		try {
			JSONObject cameraDetailtextJson = new JSONObject(response);
			String ptzService = cameraDetailtextJson.getString("_links");
			JSONObject jsonLinkArray = new JSONObject(ptzService);				
			if (jsonLinkArray.has("/meldavik/rel/refresh"))
				return jsonLinkArray.getString("/meldavik/rel/refresh");
			} catch (JSONException e) {

			
		}
		return "";

	}
	
	/**
	 * Returns the tags link from a member object's _links, or "" when it is absent or the text
	 * fails to parse.
	 */
	public String getGroupsHrefFromMember5_0(String systemMemberResponse)
	{
		
		String href = "";
		try {
			JSONObject systemMemberJsonObject = new JSONObject(systemMemberResponse);
			String linksResponse = systemMemberJsonObject.getString("_links");
			JSONObject jsonObjectLink = new JSONObject(linksResponse);
			
			if(jsonObjectLink.has("/meldavik/rel/tags"))
				href = (jsonObjectLink.getString("/meldavik/rel/tags"));
		} catch (JSONException e) {
			
		}	
		return href;
	}
	
	/**
	 * Returns the clips link from a member object's _links, or "" when it is absent or the text
	 * fails to parse.
	 */
	public String getClipsHrefFromMember5_0(String systemMemberResponse)
	{
		String href = "";
		try {
			JSONObject systemMemberJsonObject = new JSONObject(systemMemberResponse);
			String linksResponse = systemMemberJsonObject.getString("_links");
			JSONObject jsonObjectLink = new JSONObject(linksResponse);
			
			if(jsonObjectLink.has("/meldavik/rel/clips"))
				href = (jsonObjectLink.getString("/meldavik/rel/clips"));
		} catch (JSONException e) {
			
		}	
		return href;
	}
	
	/**
	 * Searches an array of link objects for the first clips link; "" when none is found or the
	 * array fails to parse.
	 */
	public String getClipsHref5_0(String clipsResponse)
	{
		try{
			JSONArray clipsJsonObjectArray = new JSONArray(clipsResponse);
			
			int length = clipsJsonObjectArray.length();
			String clipsHref = "";
			for (int i = 0; i < length; i++) 
			{
				JSONObject jsonObjectLink = clipsJsonObjectArray.getJSONObject(i);	
				if(jsonObjectLink.has("/meldavik/rel/clips"))
				{					
					clipsHref = (jsonObjectLink.getString("/meldavik/rel/clips"));
					break;
				}
				
			}			
			return clipsHref;			
		}
		catch(JSONException e){
			
		}
		return "";
	}
	
	/**
	 * Returns the data_sources link from an object-shaped _links, or "" when absent or unparsable.
	 */
	public String getDatasourceHref5_0(String serenityAPIResponse)
	{
		try
		{
			JSONObject jsonObject = new JSONObject(serenityAPIResponse);
			
			String relPatternUrl = jsonObject.getString("_links");
			JSONObject linkObjects = new JSONObject(relPatternUrl);
			
			if(linkObjects.has("/meldavik/rel/data_sources"))
			{
				String relDataSource = linkObjects.getString("/meldavik/rel/data_sources");
				return relDataSource;
			}
			
		} catch (JSONException e) {

			
		}
		return "";

	}
	
	/**
	 * Takes a link array such as the one establishConnectionIn5_0 returns and gives the first
	 * devices link, or "" when none exists or an element is not an object.
	 */
	public String getDeviceHref5_0(String serenityAPIResponse)
	{
		try
		{
			JSONArray linkArray = new JSONArray(serenityAPIResponse);
			int length = linkArray.length();
			
			for (int i = 0; i < length; i++) 
			{
				JSONObject jsonObjectLink = linkArray.getJSONObject(i);							
				
				if(jsonObjectLink.has("/meldavik/rel/devices"))
					return jsonObjectLink.getString("/meldavik/rel/devices");	
				
			}			
			
		} catch (JSONException e) {

			
		}
		return "";

	}
	
	/**
	 * GET whose accept and type headers both name the time configuration media type; returns the
	 * body for any status, or "" on any exception.
	 */
	public String loadTime5_0(String http, String ipAddress, int port, String Selected_URI,String UserName, String Password)
	{
		String responsesection = "";
		try 
		{
		String urlstring=http+"://"+ipAddress+":" + port + Selected_URI;
		
		HttpClient httpClient=_httpUtility.get_client();
		
		String userNameConverted = Base64.encodeToString(UserName.getBytes(),Base64.DEFAULT).replace("\n", "");
		String passwordConverted = Base64.encodeToString(Password.getBytes(),Base64.DEFAULT).replace("\n", "");
		
		/* HTTP Get*/			
		
		HttpGet httpGet=new HttpGet(urlstring);
		
		httpGet.addHeader("X-Serenity-User",userNameConverted);
		httpGet.addHeader("X-Serenity-Password",passwordConverted);			
	    httpGet.addHeader("accept",	"application/vnd.meldavik.config.time+json");
	    httpGet.addHeader("type",	"application/vnd.meldavik.config.time+json");
		
	    HttpResponse httpResponse=httpClient.execute(httpGet);
		
		InputStream im=httpResponse.getEntity().getContent();
		
		responsesection=_httpUtility.convertStreamToStringLengthy(im);
		
		}
		catch (Exception e) 
		{
		}
		return responsesection;
	}
	
	/**
	 * Plain resource GET against the given path; returns the body for any status, or "" on any
	 * exception.
	 */
	public String loadConfiguration5_0(String http, String ipAddress, int port, String Selected_URI,String UserName, String Password)
	{
		String responsesection = "";
		try 
		{
		String urlstring=http+"://"+ipAddress+":" + port + Selected_URI;
		
		HttpClient httpClient=_httpUtility.get_client();
		
		String userNameConverted = Base64.encodeToString(UserName.getBytes(),Base64.DEFAULT).replace("\n", "");
		String passwordConverted = Base64.encodeToString(Password.getBytes(),Base64.DEFAULT).replace("\n", "");
		
		/* HTTP Get*/			
		
		HttpGet httpGet=new HttpGet(urlstring);
		
		httpGet.addHeader("X-Serenity-User",userNameConverted);
		httpGet.addHeader("X-Serenity-Password",passwordConverted);			
	    httpGet.addHeader("accept",	"application/vnd.meldavik.resource+json");
		
	    HttpResponse httpResponse=httpClient.execute(httpGet);
		
		InputStream im=httpResponse.getEntity().getContent();
		
		responsesection=_httpUtility.convertStreamToStringLengthy(im);
		
		}
		catch (Exception e) 
		{
		}
		return responsesection;
	}
	
	/**
	 * Plain resource GET against the given path; returns the body for any status, or "" on any
	 * exception.
	 */
	public String loadDevices5_0(String http, String ipAddress, int port, String Selected_URI,String UserName, String Password)
	{
		String responsesection = "";
		try 
		{
		String urlstring=http+"://"+ipAddress+":" + port + Selected_URI;
		
		HttpClient httpClient=_httpUtility.get_client();
		
		String userNameConverted = Base64.encodeToString(UserName.getBytes(),Base64.DEFAULT).replace("\n", "");
		String passwordConverted = Base64.encodeToString(Password.getBytes(),Base64.DEFAULT).replace("\n", "");
		
		/* HTTP Get*/			
		
		HttpGet httpGet=new HttpGet(urlstring);
		
		httpGet.addHeader("X-Serenity-User",userNameConverted);
		httpGet.addHeader("X-Serenity-Password",passwordConverted);			
	    httpGet.addHeader("accept",	"application/vnd.meldavik.resource+json");
		
	    HttpResponse httpResponse=httpClient.execute(httpGet);
		
		InputStream im=httpResponse.getEntity().getContent();
		
		responsesection=_httpUtility.convertStreamToStringLengthy(im);
		
		}
		catch (Exception e) 
		{
		}
		return responsesection;
	}
	
	/**
	 * Collects every camera of one location by paging through its data_sources link 1500 at a
	 * time, with a per-page file cache unless noCache is set. It reads the selected system from
	 * CameraScreen shared state and, for the LILAC system type, adds the selected LILAC entry's
	 * _ipAddress to the cache key. JSONException escapes when the response lacks _links or the
	 * data_sources link, and a non-numeric location count throws NumberFormatException.
	 */
	public ArrayList<ISublocation> getLocationDetails5_0(LocationListValues _LocationListValues,String urlPathStringResponse,int startCount,boolean noCache,String systemSerialKey,String systemMAC) throws JSONException{
		
		ArrayList<ISublocation> temPListItems = new ArrayList<ISublocation>();
		
		//----Get Available System for parent list item click
		ArrayList<ICameraListUtility> aListItemsSystem = CameraScreen.LIST_ITEMS_SYSTEM; 
		int selectedSystem = CameraScreen.SELECTED_SYSTEM_LOCATION;
		// SELECTED_SYSTEM_LOCATION is used as 1-based: 1 selects the first system, and 0 throws
		// IndexOutOfBoundsException out of the method.
		SystemListValues selectedSystemLocationin = (SystemListValues)aListItemsSystem.get(selectedSystem - 1);		
		
		String lilacSystemID = "";
		if(PreferenceManager.SYSTEM_TYPE.equals("LILAC")){
			// SELECTED_LILAC_SYSTEM_LOCATION is 1-based in the same way.
			LilacSystemListValues lilacSystemlistValues = (LilacSystemListValues)CameraScreen.LIST_ITEM_LILAC_SYSTEM.get(CameraScreen.SELECTED_LILAC_SYSTEM_LOCATION - 1);
			lilacSystemID = lilacSystemlistValues._ipAddress;
		}
		
		JSONObject jsonObjectResponse = new JSONObject(urlPathStringResponse);
		String jSONArrayStringValue = jsonObjectResponse.getString("_links");			
		JSONObject jsonLinkArray = new JSONObject(jSONArrayStringValue);
		int count = Integer.valueOf(_LocationListValues._cameraCount) / 1500;
		
		// one page of 1500 cameras for every started block
		int pageCount = count + 1;
		
			// Example: 3200 cameras give count 2 and three pages starting at 0, 1500 and 3000;
			// exactly 3000 cameras also give three pages, the last starting at 3000.
			for(int pagecount = 0; pagecount < pageCount; pagecount++){
				
				// Checked once per page; after an interrupt the pages already parsed are still
				// returned.
				if(Thread.currentThread().isInterrupted())
					break;
				
				int newStart = pagecount *1500;
				
				Log.d("Meldavik Mobile Android","location start "+newStart);
				String url = jsonLinkArray.getString("/meldavik/rel/data_sources");
				String jsonArrayValue;
				String WriteJSONArrayValue = null;
				// The cache file lives in a folder named after the system id and is keyed by
				// system id, location name, page index and LILAC address, so each page and each
				// location name has its own file and the same key is used for reading and writing.
				if(StorageManager.isFileExist(String.valueOf(selectedSystemLocationin._id),"Meldavik_system_location_id_"+String.valueOf(selectedSystemLocationin._id),String.valueOf(selectedSystemLocationin._id)+_LocationListValues._locationName+pagecount+lilacSystemID))
				{
					// With caching allowed, an existing non-empty file is used as read; an empty
					// one triggers a fetch and rewrite. With noCache the page is always fetched
					// and the file overwritten.
					if(!noCache)
					{
						jsonArrayValue = StorageManager.fileReader(String.valueOf(selectedSystemLocationin._id),"Meldavik_system_location_id_"+String.valueOf(selectedSystemLocationin._id),String.valueOf(selectedSystemLocationin._id)+_LocationListValues._locationName+pagecount+lilacSystemID);
						
						if(jsonArrayValue.equals("")||jsonArrayValue==null)
						{
							jsonArrayValue = getLocationCameras5_0(_LocationListValues._security,_LocationListValues._ipAddress,_LocationListValues._port, _LocationListValues._userName,_LocationListValues._password, url,newStart,1500);
							WriteJSONArrayValue = jsonArrayValue;
							StorageManager.writeToSdcard(String.valueOf(selectedSystemLocationin._id),"Meldavik_system_location_id_"+String.valueOf(selectedSystemLocationin._id),String.valueOf(selectedSystemLocationin._id)+_LocationListValues._locationName+pagecount+lilacSystemID, WriteJSONArrayValue);	
						}	
					}
					else
					{
						jsonArrayValue = getLocationCameras5_0(_LocationListValues._security,_LocationListValues._ipAddress,_LocationListValues._port, _LocationListValues._userName,_LocationListValues._password, url,newStart,1500);
						WriteJSONArrayValue = jsonArrayValue;
						StorageManager.writeToSdcard(String.valueOf(selectedSystemLocationin._id),"Meldavik_system_location_id_"+String.valueOf(selectedSystemLocationin._id),String.valueOf(selectedSystemLocationin._id)+_LocationListValues._locationName+pagecount+lilacSystemID, WriteJSONArrayValue);					
					}
				}
				else
				{
					jsonArrayValue = getLocationCameras5_0(_LocationListValues._security,_LocationListValues._ipAddress,_LocationListValues._port, _LocationListValues._userName,_LocationListValues._password, url,newStart,1500);
					WriteJSONArrayValue = jsonArrayValue;
					StorageManager.writeToSdcard(String.valueOf(selectedSystemLocationin._id),"Meldavik_system_location_id_"+String.valueOf(selectedSystemLocationin._id),String.valueOf(selectedSystemLocationin._id)+_LocationListValues._locationName+pagecount+lilacSystemID, WriteJSONArrayValue);						
				}
				
				SerenityAPIManager.jsonCheck(jsonArrayValue);
				ArrayList<ISublocation> tempListItems = getLocationCameraValues5_0(jsonArrayValue,_LocationListValues._port,_LocationListValues._security,_LocationListValues._userName,_LocationListValues._password,startCount,_LocationListValues._memberJson,systemSerialKey,systemMAC);
				
				// Pages are appended in request order, so the combined list keeps the server's
				// name-sorted order across pages.
				temPListItems.addAll(tempListItems);
		}
		Log.d("Meldavik Mobile Android","temp array size "+temPListItems.size());
		return temPListItems;
	}
	
	/**
	 * Builds the paged, name-sorted DataSource query for a location link and returns the body or
	 * null. The & form is tried first and replaced by the ? form when the finished URL holds no ?.
	 * Example: /loc?tag=1 keeps &resource_type=..., while a plain /loc gets ?resource_type=....
	 */
	public String getLocationCameras5_0(String http, String ipAddress, int port, String userName, String password, String responseUrl,int startCount,int cameraCount){
		
		String urlPathFinal = http + "://" + ipAddress + ":" + port + responseUrl + "&resource_type=DataSource&sort=name-asc&start="+startCount+"&count="+cameraCount+"&type=video&embed=%7B%22%2Fpelco%2Frel%2Fdevice%22%3A%7B%7D%2C%20%22%2Fpelco%2Frel%2Fdata_storages%22%3A%7B%7D%7D&commissioned=True";
		if(!urlPathFinal.contains("?"))
			urlPathFinal = http + "://" + ipAddress + ":" + port + responseUrl+ "?resource_type=DataSource&sort=name-asc&start="+startCount+"&count="+cameraCount+"&type=video&embed=%7B%22%2Fpelco%2Frel%2Fdevice%22%3A%7B%7D%2C%20%22%2Fpelco%2Frel%2Fdata_storages%22%3A%7B%7D%7D&commissioned=True";
		
		String responsesection = null;
		JSONObject jsonObject = new JSONObject();
		try {
			
			String userNameConverted = Base64.encodeToString(userName.getBytes(),Base64.DEFAULT).replace("\n", "");
			String passwordConverted = Base64.encodeToString(password.getBytes(),Base64.DEFAULT).replace("\n", "");
			
			jsonObject.put("X-Serenity-User", userNameConverted);
			jsonObject.put("X-Serenity-Password",passwordConverted);
			jsonObject.put("Accept","application/vnd.meldavik.resource+json");
			responsesection = sendSerenityAPIGet(urlPathFinal,jsonObject);					

		}catch (JSONException e) {
			
		}
	
		return responsesection;
	
	}
	
	/**
	 * Parses a data_sources page into SubLocationCameraListValues. Unlike the system parser, name
	 * and number are required here, and number is read as text and parsed. A camera missing a
	 * required field or with a non-integer number ends the loop, and only the cameras parsed
	 * before it are returned.
	 */
	public ArrayList<ISublocation> getLocationCameraValues5_0(String responsesection, int portNumber, String security, String userName, String password,int id,String serialKey,String mac,String embeddedValue)
	{
		ArrayList<ISublocation> tempListItems = new ArrayList<ISublocation>();
		try {		
			JSONObject jsonSectionObject = new JSONObject(responsesection);
			String objectArrayString = jsonSectionObject.getString("data_sources");			
			JSONArray jSONArray = new JSONArray(objectArrayString);
			for(int j=0;j<jSONArray.length();j++)
			{				
				JSONObject cameraObject = new JSONObject(jSONArray.getString(j));
				String state = cameraObject.getString("state");				
				String ipAddress = cameraObject.getString("ip");
				// a camera without _links is rejected
				cameraObject.getString("_links");
				String id1 = cameraObject.getString("id");
				String name = cameraObject.getString("name");
				
				
				String externalModelType="";
				if(cameraObject.has("_embedded"))
				{
					JSONObject relDeviceObject = cameraObject.getJSONObject("_embedded").getJSONObject("/meldavik/rel/device");
					
					if(relDeviceObject.has("model"))
						externalModelType = relDeviceObject.getString("model");
				}
					
				// getString on a numeric field gives its text, so 12 yields "12"; a value written
				// as 12.0 would give "12.0" and fail parseInt.
				int number  = Integer.parseInt(cameraObject.getString("number"));				
				String recording = cameraObject.getString("recording");
				String imageDataURL = "";
				
				JSONObject linksJson = cameraObject.getJSONObject("_links");
				if(linksJson.has("/meldavik/rel/snapshot"))
					imageDataURL = linksJson.getString("/meldavik/rel/snapshot");
				
				boolean ptz = getPTZ5_0(cameraObject);
				// The stored camera JSON here has no VERSION_TAG added; the version is passed to
				// the constructor as "5.0".
				SubLocationCameraListValues subLocationCameraListValues = new SubLocationCameraListValues(name,ipAddress,portNumber,"",userName,password,number,cameraObject.toString(),id,ptz,state,id1,false,serialKey,mac,embeddedValue,"5.0",imageDataURL,"",recording,"","");
				subLocationCameraListValues.setModel(externalModelType);
				tempListItems.add(subLocationCameraListValues);
			}
	} catch (Exception e) {
		
	}
		
		return tempListItems;
	}
	
	/**
	 * Parses group members into GroupsCameraListValues, either from a resources array, keeping
	 * only entries whose _type is DataSource, or, when resources is absent, from a data_sources
	 * array. A failing entry stops the parse and the items collected so far are returned. The
	 * camera-change broadcast is sent after the parse, even when it failed.
	 */
	public ArrayList<ICameraListUtility> getGroupsCameraValues5_0(String responcestring, int port, String userName, String password,String http, int id,String serialKey,String ipAddress)
	{
		ArrayList<ICameraListUtility> tempArray = new ArrayList<ICameraListUtility>();
		try {
			
			JSONObject jsonSectionObject = new JSONObject(responcestring);
			
			System.gc();
			String objectArrayString;
			if(jsonSectionObject.has("resources"))
			{
				objectArrayString = jsonSectionObject.getString("resources");
					JSONArray jSONArray = new JSONArray(objectArrayString);
					for(int i=0;i<jSONArray.length();i++)
					{
						JSONObject cameraObject = new JSONObject(jSONArray.getString(i));
						// A resources entry without _type throws and ends the parse, not just that
						// entry.
						if(cameraObject.getString("_type").equals("DataSource"))
						{
						cameraObject = new JSONObject(jSONArray.getString(i));
						String state = cameraObject.getString("state");
						
						String externalModelType="";
						
						String cameraIpAddress = cameraObject.getString("ip");
						String id1 = cameraObject.getString("id");
						String name = cameraObject.getString("name");
						
						if(cameraObject.has("_embedded"))
						{
							JSONObject relDeviceObject = cameraObject.getJSONObject("_embedded").getJSONObject("/meldavik/rel/device");
							
							if(relDeviceObject.has("model"))
								externalModelType = relDeviceObject.getString("model");
						}
						
						int number  =-1;
						if(cameraObject.has("number"))
							number  = cameraObject.getInt("number");
						String recording = cameraObject.getString("recording");
						String type = cameraObject.getString("type");
						
						String imageDataURL = "";
						JSONObject linksJson = cameraObject.getJSONObject("_links");
						if(linksJson.has("/meldavik/rel/snapshot"))
							imageDataURL = linksJson.getString("/meldavik/rel/snapshot");
						
						boolean ptz = getPTZ5_0(cameraObject);
						// A fresh copy of the element gets VERSION_TAG "5.0" for the stored JSON
						// text.
						JSONObject tempCameraObject = new JSONObject(jSONArray.getString(i));
						tempCameraObject.put(VERSION_TAG, "5.0");
						GroupsCameraListValues groupsCameraListValues = new GroupsCameraListValues(id1,name,number,type,state,cameraIpAddress,tempCameraObject.toString(),"5.0",ptz,id,false,serialKey,ipAddress,imageDataURL,"",recording,"","");
						groupsCameraListValues.setModel(externalModelType);
						tempArray.add(groupsCameraListValues);
						
						}
					}
				}
				else
				{
					objectArrayString = jsonSectionObject.getString("data_sources");
					JSONArray jSONArray = new JSONArray(objectArrayString);
					for(int i=0;i<jSONArray.length();i++)
					{
						JSONObject cameraObject = new JSONObject(jSONArray.getString(i));
						String state = cameraObject.getString("state");
										
						String cameraIpAddress = cameraObject.getString("ip");
						String id1 = cameraObject.getString("id");
						String name = cameraObject.getString("name");
						
						String externalModelType="";
						int number=-1;
						if(cameraObject.has("number"))
							number  = cameraObject.getInt("number");
						
						if(cameraObject.has("_embedded"))
						{
							JSONObject relDeviceObject = cameraObject.getJSONObject("_embedded").getJSONObject("/meldavik/rel/device");
							
							if(relDeviceObject.has("model"))
								externalModelType = relDeviceObject.getString("model");
						}
						String recording = cameraObject.getString("recording");
						String type = cameraObject.getString("type");
						
						String imageDataURL = "";
						JSONObject linksJson = cameraObject.getJSONObject("_links");
						if(linksJson.has("/meldavik/rel/snapshot"))
							imageDataURL = linksJson.getString("/meldavik/rel/snapshot");
						
						boolean ptz = getPTZ5_0(cameraObject);					
						JSONObject tempCameraObject = new JSONObject(jSONArray.getString(i));
						tempCameraObject.put(VERSION_TAG, "5.0");
						GroupsCameraListValues groupsCameraListValues = new GroupsCameraListValues(id1,name,number,type,state,cameraIpAddress,tempCameraObject.toString(),"5.0",ptz,id,false,serialKey,ipAddress,imageDataURL,"",recording,"","");
						groupsCameraListValues.setModel(externalModelType);
						tempArray.add(groupsCameraListValues);
						
					}
				}
				
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		
		// Runs after the catch, so it uses CameraScreen.CONTEXT whether or not parsing succeeded.
		sendBroadcast();
		return tempArray;
	}
	
	/**
	 * Asks for the first key items of httpkey and returns the collection's total_items as text;
	 * any failure returns null, unlike the "0" default of the count-only getLocationDetails5_0.
	 */
	public String getSubLocationDetails5_0(String http, String ipaddress , int port , String username , String password , String httpkey, int key ){
		
		// The credentials go into the headers as Base64, as in the other requests. The query is
		// appended with "&", so httpkey must already hold a "?".
		String urlPath = http + "://" + ipaddress + ":" + port + httpkey+ "&start=0&count="+key;
		JSONObject jsonArrayValue = new JSONObject();
		String tempItem = null;
		try {     
		
			jsonArrayValue.put("X-Serenity-User", Base64.encodeToString(username.getBytes(), Base64.DEFAULT).replace("\n", ""));
			jsonArrayValue.put("X-Serenity-Password", Base64.encodeToString(password.getBytes(), Base64.DEFAULT).replace("\n", ""));
			// Two media types are sent: accept names data sources and a separate type header names
			// devices.
			jsonArrayValue.put("accept","application/vnd.meldavik.datasources+json");			
			jsonArrayValue.put("type",	"application/vnd.meldavik.devices+json");
			String responseString = sendSerenityAPIGet(urlPath,jsonArrayValue);
			
			JSONObject cameraJson = new JSONObject(responseString);
			String detailsString = cameraJson.getString("collection_header");
			JSONObject detailsJson = new JSONObject(detailsString);
			tempItem = detailsJson.getString("total_items");
			
		} catch (Exception e) {
		}
		
		return tempItem;
		
	}

	
	/**
	 * Searches cameras with a q filter. Text starting with # and longer than one character
	 * searches number only with the remainder; anything else searches name and number with the
	 * whole text. Example: "#12" gives number likei '12', while "#" alone searches name,number for
	 * "#". Returns the body or null.
	 */
	public String searchSystemCameraIn5_0(String http, String ipAddress, int port, String userName, String password, String urlString,int start, int count,String serachString) throws UnsupportedEncodingException
	{
		String responsesection = null;
		
		String urlFinalPath = null;
		// The whole filter expression, quotes included, is URL-encoded as UTF-8, so characters in
		// the search text cannot break the query string.
		if(serachString.startsWith("#") && serachString.length() > 1)
			urlFinalPath = http + "://" + ipAddress + ":" + port + urlString +"?q="+URLEncoder.encode("number likei '" + serachString.substring(1) + "'","utf-8")+"&start="+start+"&count="+count;
		else
			urlFinalPath = http + "://" + ipAddress + ":" + port + urlString +"?q="+URLEncoder.encode("name,number likei '" + serachString + "'","utf-8")+"&start="+start+"&count="+count;		
		// URLEncoder writes spaces as +, so every + is turned into %20; a + typed into the search
		// was already encoded as %2B, so only the encoder's spaces change.
		urlFinalPath=urlFinalPath.replace("+", "%20");
		
		JSONObject jsonObject = new JSONObject();
		try {
			
			String userNameConverted = Base64.encodeToString(userName.getBytes(),Base64.DEFAULT).replace("\n", "");
			String passwordConverted = Base64.encodeToString(password.getBytes(),Base64.DEFAULT).replace("\n", "");
			
			jsonObject.put("X-Serenity-User", userNameConverted);
			jsonObject.put("X-Serenity-Password",passwordConverted);
			jsonObject.put("Accept","application/vnd.meldavik.resource+json");
			responsesection = sendSerenityAPIGet(urlFinalPath,jsonObject);					

		}catch (Exception e) {
			
		}
	
		return responsesection;
	
	}
	
	/**
	 * Appends paging with &, so responseUrl must already contain a ?; the page size is fixed at
	 * 1500. Returns the body, or null on any failure.
	 */
	public String getSubLocationCameras5_0(String http, String ipAddress, int port, String userName, String password, String responseUrl,int startCount,int cameraCount){
		
		String urlPathFinal = http + "://" + ipAddress + ":" + port + responseUrl+"&start="+startCount+"&count=1500&commissioned=True";
		
		JSONObject jsonObject = new JSONObject();
		String responsesection = null;
		
		try {
			
			String userNameConverted = Base64.encodeToString(userName.getBytes(),Base64.DEFAULT).replace("\n", "");
			String passwordConverted = Base64.encodeToString(password.getBytes(),Base64.DEFAULT).replace("\n", "");
			
			jsonObject.put("X-Serenity-User", userNameConverted);
			jsonObject.put("X-Serenity-Password",passwordConverted);
			jsonObject.put("accept","application/vnd.meldavik.resource+json");
			
		 	responsesection = sendSerenityAPIGet(urlPathFinal,jsonObject);
		}
		catch(Exception e)
		{
		}
		
		return responsesection;	
	
	}
	
	/**
	 * Finds the raw JSON text of the camera whose id equals SelectedCameraID in a data_sources
	 * reply. Gives "" when there is no match, the JSON is bad, or an entry before the match has no
	 * id.
	 */
	public String getSystemCameraValues5_0(String responcestring, String SelectedCameraID)
	{
		String tempArray = "";
		try {
			
			JSONObject jsonSectionObject = new JSONObject(responcestring);			
			System.gc();
			String objectArrayString = jsonSectionObject.getString("data_sources");
				JSONArray jSONArray = new JSONArray(objectArrayString);
				for(int i=0;i<jSONArray.length();i++)
				{
					JSONObject cameraObject = new JSONObject(jSONArray.getString(i));
					String id = cameraObject.getString("id");
					if(id.equals(SelectedCameraID))
					{
						// The element's original text is returned, without any VERSION_TAG added.
						tempArray = jSONArray.getString(i);
						break;
					}
				}
				return tempArray;
		} catch (Exception e) {
		}
		return tempArray;
	}
	
	
	
	/**
	 * Searches a link array for the first tags link; "" when there is none or the array fails to
	 * parse.
	 */
	public String getGroupsHref5_0(String systemMemberResponse)
	{
		String href = "";
		try {
			JSONArray systemMemberJsonObjectArray = new JSONArray(systemMemberResponse);
			for (int i = 0; i < systemMemberJsonObjectArray.length(); i++) 
			{
				JSONObject systemMemberJsonObject = new JSONObject(systemMemberJsonObjectArray.get(i).toString());
				if(systemMemberJsonObject.has("/meldavik/rel/tags"))
				{
					href = (systemMemberJsonObject.getString("/meldavik/rel/tags"));
					break;
				}
				
			}
		} catch (Exception e) {
		}	
		return href;
	}
	
	/**
	 * Searches a link array for the first events link; "" when there is none or the array fails to
	 * parse.
	 */
	public String getEventsHref5_0(String systemMemberResponse)
	{
		String href = "";
		try {
			JSONArray systemMemberJsonObjectArray = new JSONArray(systemMemberResponse);
			for (int i = 0; i < systemMemberJsonObjectArray.length(); i++) 
			{
				JSONObject systemMemberJsonObject = new JSONObject(systemMemberJsonObjectArray.get(i).toString());
				if(systemMemberJsonObject.has("/meldavik/rel/events"))
				{
					href = (systemMemberJsonObject.getString("/meldavik/rel/events"));
					break;
				}
				
			}
		} catch (Exception e) {
		}	
		
		return href;
	}
	
	/**
	 * Searches a link array for the first bookmarks link; "" when there is none or the array fails
	 * to parse.
	 */
	public String getBookmarkHref5_0(String systemMemberResponse)
	{
		String href = "";
		try {
			JSONArray systemMemberJsonObjectArray = new JSONArray(systemMemberResponse);
			for (int i = 0; i < systemMemberJsonObjectArray.length(); i++) 
			{
				JSONObject systemMemberJsonObject = new JSONObject(systemMemberJsonObjectArray.get(i).toString());
				if(systemMemberJsonObject.has("/meldavik/rel/bookmarks"))
				{
					href = (systemMemberJsonObject.getString("/meldavik/rel/bookmarks"));
					break;
				}
				
			}
		} catch (Exception e) {
		}	
		return href;
	}
	
	/**
	 * Searches a link array for the first data_sources link; only JSONException is caught here,
	 * while the sibling lookups catch every exception.
	 */
	public String getHrefIn5_0(String systemMemberResponse)
	{
		try
		{
			JSONArray jsonArray = new JSONArray(systemMemberResponse);
			int length = jsonArray.length();
			
			for (int i = 0; i < length; i++) 
			{
				JSONObject jsonObjectLink = jsonArray.getJSONObject(i);							
				
				if(jsonObjectLink.has("/meldavik/rel/data_sources"))
					return jsonObjectLink.getString("/meldavik/rel/data_sources");	
				
			}
			
		} catch (JSONException e) {			
		}
		return "";
	}
	/**
	 * Returns the data link from an object-shaped _links, or null when absent or unparsable.
	 */
	public String getImageURL5_0(String responseString)
	{
		try{
			JSONObject jsonArray = new JSONObject(responseString);
			
			String snapshotResponse = jsonArray.getString("_links");
			
			JSONObject jsonObject = new JSONObject(snapshotResponse);
			
			if(jsonObject.has("/meldavik/rel/data"))
				return jsonObject.getString("/meldavik/rel/data");	

		}catch (Exception e) {
		}
		return null;
	}
	
	/**
	 * Returns the edit link, or null when it is absent or the text fails to parse; the frame
	 * request methods join this result after their http prefix.
	 */
	public String getpatchURL5_0(String responseString )
	{
		try
		{
			JSONObject jsonObject = new JSONObject(responseString);				
			String linkString  = jsonObject.getString("_links");			
			JSONObject jsonObjectLink = new JSONObject(linkString);	

			if(jsonObjectLink.has("edit"))
				return jsonObjectLink.getString("edit");

		}catch (Exception e) {
		}
		return null;
	}
	
	
/**
 * Returns the refresh link, or null when it is absent or the text fails to parse.
 */
public String getSessionRefreshURL5_0(String responseString )
{
	try
	{
		JSONObject jsonObject = new JSONObject(responseString);				
		String linkString  = jsonObject.getString("_links");			
		JSONObject jsonObjectLink = new JSONObject(linkString);	

		if(jsonObjectLink.has("/meldavik/rel/refresh"))
			return jsonObjectLink.getString("/meldavik/rel/refresh");

	}catch (Exception e) {
	}
		return null;
}

	
	/**
	 * POSTs the given object to Selected_URI, which must be a full URL, and returns the reply body
	 * for any status, or null on any exception.
	 */
	public String initiateSilenceAcknowledge5_0(String Selected_URI,String UserName, String Password, JSONObject silenceObject)
	{
		try {
			
			HttpClient httpClient=_httpUtility.get_client();		
		
			HttpPost httpPut=new HttpPost(Selected_URI);
			String userNameConverted = Base64.encodeToString(UserName.getBytes(),Base64.DEFAULT).replace("\n", "");
			String passwordConverted = Base64.encodeToString(Password.getBytes(),Base64.DEFAULT).replace("\n", "");
			
			httpPut.addHeader("X-Serenity-User",userNameConverted);
			httpPut.addHeader("X-Serenity-Password",passwordConverted);
			
			httpPut.addHeader("Accept","application/vnd.meldavik.resource+json");
			httpPut.addHeader("Content-Type","application/vnd.meldavik.resource+json");
		
			httpPut.setEntity(new StringEntity(silenceObject.toString(), "UTF-8"));
				
			HttpResponse httpResponse=httpClient.execute(httpPut);
			InputStream im=httpResponse.getEntity().getContent();
			return _httpUtility.convertStreamToStringLengthy(im);
			
		}
		catch(Exception ex)
		{
			
		}
		
		return null;
	
	}
	
	
	/**
	 * POSTs with no body to the full URL in Selected_URI and returns the reply body, or "" on any
	 * exception.
	 */
	public String initiateFrameAdvance5_0(String Selected_URI,String UserName, String Password)
	{
		try
		{
			HttpClient httpClient=_httpUtility.get_client();
			
			HttpPost request=new HttpPost(Selected_URI);
			String userNameConverted = Base64.encodeToString(UserName.getBytes(),Base64.DEFAULT).replace("\n", "");
			String passwordConverted = Base64.encodeToString(Password.getBytes(),Base64.DEFAULT).replace("\n", "");
			
			request.addHeader("X-Serenity-User",userNameConverted);
			request.addHeader("X-Serenity-Password",passwordConverted);
			request.addHeader("Accept","*/*");
			request.addHeader("Content-Type","*/*");
			
			HttpResponse frameAdvanceresponse = httpClient.execute(request);
			
			InputStream im=frameAdvanceresponse.getEntity().getContent();
			return _httpUtility.convertStreamToStringLengthy(im);
		}
		catch (Exception e) 
		{
		}
		return "";
	}
	
	
	/**
	 * Same bodiless POST as the frame advance call, used with a preset or pattern trigger URL;
	 * returns the body or "".
	 */
	public String initiatePresetPattern5_0(String Selected_URI,String UserName, String Password)
	{
		try
		{
			HttpClient httpClient=_httpUtility.get_client();
			
			HttpPost request=new HttpPost(Selected_URI);
			String userNameConverted = Base64.encodeToString(UserName.getBytes(),Base64.DEFAULT).replace("\n", "");
			String passwordConverted = Base64.encodeToString(Password.getBytes(),Base64.DEFAULT).replace("\n", "");
			
			request.addHeader("X-Serenity-User",userNameConverted);
			request.addHeader("X-Serenity-Password",passwordConverted);
			request.addHeader("Accept","*/*");
			request.addHeader("Content-Type","*/*");
			
			HttpResponse frameAdvanceresponse = httpClient.execute(request);
			
			InputStream im=frameAdvanceresponse.getEntity().getContent();
			return _httpUtility.convertStreamToStringLengthy(im);
		}
		catch (Exception e) 
		{
		}
		return "";
	
	}
	
	public String initiateFrameRequestPlayBack5_0(String http, String responseStringData, String UserName, String Password,String time, int Speed)
	{
		try
		{
			HttpClient httpClient=_httpUtility.get_client();
			JSONObject dataSessionObject = new JSONObject(responseStringData);
			
			// The id is read before anything is sent, so a reply without an id returns "" with no
			// request made.
			String responseDataSessions = dataSessionObject.getString("id");
			
			String urlstring= http+getpatchURL5_0(responseStringData);
			
			HttpPatch request=new HttpPatch(urlstring);
			
			String userNameConverted = Base64.encodeToString(UserName.getBytes(),Base64.DEFAULT).replace("\n", "");
			String passwordConverted = Base64.encodeToString(Password.getBytes(),Base64.DEFAULT).replace("\n", "");
			
			request.addHeader("X-Serenity-User",userNameConverted);
			request.addHeader("X-Serenity-Password",passwordConverted);
			request.addHeader("Accept","*/*");
			request.addHeader("Content-Type","application/vnd.meldavik.patch+json");
			
			JSONObject trickSubscription = new JSONObject();
			// speed is sent as a JSON number here, unlike the string "1" in
			// initiateFrameRequest5_0.
			trickSubscription.put("speed", Speed);			
			// A null time sends speed alone.
			if(time!=null)
				trickSubscription.put("time", time);
		
			request.setEntity(new StringEntity(trickSubscription.toString(), "UTF-8"));
			
			HttpResponse frameAdvanceresponse = httpClient.execute(request);
			Log.e("initiateFrameRequest","Playback setTime code:"+frameAdvanceresponse.getStatusLine().toString()+" "+time+" "+Speed);
			// Only 404 is singled out; every other status, errors included, returns the session
			// id.
			if(frameAdvanceresponse.getStatusLine().getStatusCode()==404)
				return "-1";
			
			return responseDataSessions;
		}
		catch (Exception e) 
		{
		}
		return "";
	}
	
	/**
	 * Sends the same patch as the playback variant with speed fixed to the string "1" and no time.
	 * The status is not checked, so the id is returned whenever the request completes.
	 */
	public String initiateFrameRequest5_0(String http,String responseStringData, String UserName, String Password)
	{
		try
		{
			HttpClient httpClient=_httpUtility.get_client();
			JSONObject dataSessionObject = new JSONObject(responseStringData);
			
			String responseDataSessions = dataSessionObject.getString("id");
			
			String urlstring= http+getpatchURL5_0(responseStringData);
			
			HttpPatch request=new HttpPatch(urlstring);
			String userNameConverted = Base64.encodeToString(UserName.getBytes(),Base64.DEFAULT).replace("\n", "");
			String passwordConverted = Base64.encodeToString(Password.getBytes(),Base64.DEFAULT).replace("\n", "");
			
			request.addHeader("X-Serenity-User",userNameConverted);
			request.addHeader("X-Serenity-Password",passwordConverted);
			request.addHeader("Accept","*/*");
			request.addHeader("Content-Type","application/vnd.meldavik.patch+json");
			
			JSONObject trickSubscription = new JSONObject();
			trickSubscription.put("speed", "1");						
			
			request.setEntity(new StringEntity(trickSubscription.toString(), "UTF-8"));
			
			httpClient.execute(request);
			
			return responseDataSessions;
		}
		catch (Exception e) 
		{
		}
		return "";
	}
	
	
	/**
	 * Here http is the complete request URL; it is fetched with GET and the body returned for any
	 * status, or "" on any exception.
	 */
	public String sendStartSessionRequestRefresh5_0(String http, String UserName, String Password)
	{
		try 
		{
			String userNameConverted = Base64.encodeToString(UserName.getBytes(),Base64.DEFAULT).replace("\n", "");
			String passwordConverted = Base64.encodeToString(Password.getBytes(),Base64.DEFAULT).replace("\n", "");
			
			HttpClient httpClient=_httpUtility.get_client();
			String requestURI=http;
			
			HttpGet request=new HttpGet(requestURI);
			
			request.addHeader("X-Serenity-User",userNameConverted);
			request.addHeader("X-Serenity-Password",passwordConverted);
			request.addHeader("Accept","*/*");
			request.addHeader("Content-Type","application/vnd.meldavik.resource+json");
		
			
			HttpResponse streamStartResponse = httpClient.execute(request);
			InputStream im=streamStartResponse.getEntity().getContent();
			return _httpUtility.convertStreamToStringLengthy(im);
		}
		catch(Exception ex)
		{
			
		}
		
		
		return "";
	
	}
	
	/**
	 * POSTs a DataSource.StreamRequest to the full URL in Selected_URI and returns the reply body
	 * for any status, or null on any exception.
	 */
	public String sendStartSessionRequest5_0(String Selected_URI,String UserName, String Password)
	{
		try {
			
			HttpClient httpClient=_httpUtility.get_client();		
		
			HttpPost httpPut=new HttpPost(Selected_URI);
			String userNameConverted = Base64.encodeToString(UserName.getBytes(),Base64.DEFAULT).replace("\n", "");
			String passwordConverted = Base64.encodeToString(Password.getBytes(),Base64.DEFAULT).replace("\n", "");
			
			httpPut.addHeader("X-Serenity-User",userNameConverted);
			httpPut.addHeader("X-Serenity-Password",passwordConverted);
			
			httpPut.addHeader("Accept","*/*");
			httpPut.addHeader("Content-Type","application/vnd.meldavik.resource+json");
		
			JSONObject streamRequestObject = new JSONObject();
			streamRequestObject.put("_type", "DataSource.StreamRequest");
			// client_wan is sent as the string "true" and client_bandwidth as the number 512, with
			// quality as the stated preference.
			streamRequestObject.put("client_wan", "true");
			streamRequestObject.put("client_preference", "quality");
			streamRequestObject.put("client_bandwidth", 512);
			
			httpPut.setEntity(new StringEntity(streamRequestObject.toString(), "UTF-8"));
			
			HttpResponse httpResponse=httpClient.execute(httpPut);
			InputStream im=httpResponse.getEntity().getContent();
			return _httpUtility.convertStreamToStringLengthy(im);
			
		}
		catch(Exception ex)
		{
			
		}
		
		return null;
		
	}
	
	/**
	 * GETs the stream interface list. It returns the start_session link of the first interface
	 * whose protocol is exactly mjpeg-pull, "" when that interface has no such link or none
	 * matches, and "Unauthenticated" when the body contains that word. Interfaces after the first
	 * mjpeg-pull entry are never examined.
	 */
	public String sendStreamInterfaceRequest5_0(String URI,String UserName, String Password)
	{
		try {
			
			String userNameConverted = Base64.encodeToString(UserName.getBytes(),Base64.DEFAULT).replace("\n", "");
			String passwordConverted = Base64.encodeToString(Password.getBytes(),Base64.DEFAULT).replace("\n", "");
			HttpClient httpClient=_httpUtility.get_client();
			
			HttpGet httpGet=new HttpGet(URI);
			
			httpGet.addHeader("X-Serenity-User",userNameConverted);
			httpGet.addHeader("X-Serenity-Password",passwordConverted);
			httpGet.addHeader("Accept","application/vnd.meldavik.resource+json");
			
			HttpResponse httpResponse=httpClient.execute(httpGet);
			InputStream im=httpResponse.getEntity().getContent();
			
			String convert = _httpUtility.convertStreamToStringLengthy(im);
			
			// Tested on the raw text before JSON parsing, because an authentication failure body
			// is not the interface list.
			if(convert.contains("Unauthenticated"))
				return "Unauthenticated";
			
			JSONObject jsonObject = new JSONObject(convert);
			String streamInterfacesArrayString = jsonObject.getString("stream_interfaces");			
			JSONArray jsonArray = new JSONArray(streamInterfacesArrayString);
			for(int i=0;i<jsonArray.length();i++)
			{
				jsonObject = new JSONObject(jsonArray.get(i).toString());
				String protocol = jsonObject.getString("protocol");
				if(protocol.equals("mjpeg-pull"))
				{
					String streamInterfacesLinksString = jsonObject.getString("_links");
					JSONObject jsonLinkArray = new JSONObject(streamInterfacesLinksString);
					if (jsonLinkArray.has("/meldavik/rel/start_session"))
						return jsonLinkArray.getString("/meldavik/rel/start_session");
					else
						return "";
				}
				
			}
		
		}
		catch(Exception ex)
		{
			
		}
		return "";
		
	}
	
	/**
	 * Returns the stream_interfaces link; a missing link throws inside and gives "".
	 */
	public String getStreamInterfaceURL5_0(String getResponse)
	{
		try 
		{
			JSONObject jsonSectionObject = new JSONObject(getResponse);
			String objectArrayString = jsonSectionObject.getString("_links");
			JSONObject streamInterfacesLinksJson = new JSONObject(objectArrayString);
			
			return streamInterfacesLinksJson.getString("/meldavik/rel/stream_interfaces");
			
		}
		catch(Exception ex)
		{
			
		}
		
		return "";
	}
	
	
	/**
	 * Returns the snapshot link; a missing link throws inside and gives "".
	 */
	public String getSnapShotURL5_0(String getResponse)
	{
		try 
		{
			JSONObject jsonSectionObject = new JSONObject(getResponse);
			String objectArrayString = jsonSectionObject.getString("_links");
			JSONObject streamInterfacesLinksJson = new JSONObject(objectArrayString);
			
			return streamInterfacesLinksJson.getString("/meldavik/rel/snapshot");
			
		}
		catch(Exception ex)
		{
			
		}
		
		return "";
	}

	
/**
 * Parses a data_sources page into SubLocationCameraListValues, storing a VERSION_TAG copy of each
 * camera. A failing camera stops the loop and earlier items are kept. The camera-change broadcast
 * is always sent afterwards.
 */
public ArrayList<ISublocation> getSubLocationCameraValues5_0(String responsesection, int portNumber, String security, String userName, String password)
{
	ArrayList<ISublocation> tempItemsArray = new ArrayList<ISublocation>();
	try {
		
			JSONObject object1 = new JSONObject(responsesection);
			
			String innerObject = object1.getString("data_sources");
			JSONArray jSONArray = new JSONArray(innerObject);
			for(int j=0;j<jSONArray.length();j++)
			{
				JSONObject inner = new JSONObject(jSONArray.getString(j));
				 String id = inner.getString("id");
				String ipAddress = inner.getString("ip");
				 String name = inner.getString("name");	

				String externalModelType="";
				
				// number is required and must be integer text, as in getLocationCameraValues5_0.
				int number  = Integer.parseInt(inner.getString("number"));
				String recording = inner.getString("recording");
				
				if(inner.has("_embedded"))
				{
					JSONObject relDeviceObject = inner.getJSONObject("_embedded").getJSONObject("/meldavik/rel/device");
					
					if(relDeviceObject.has("model"))
						externalModelType = relDeviceObject.getString("model");
				}
				
				String imageDataURL = "";
				
				JSONObject linksJson = inner.getJSONObject("_links");
				if(linksJson.has("/meldavik/rel/snapshot"))
					imageDataURL = linksJson.getString("/meldavik/rel/snapshot");
				
				String state = inner.getString("state");			
				String Title = name;
					
				boolean ptz = getPTZ5_0(inner);
				JSONObject versionedCameraObject = new JSONObject(jSONArray.getString(j));
				versionedCameraObject.put(VERSION_TAG, "5.0");
				SubLocationCameraListValues iCameraListUtility = new SubLocationCameraListValues(Title,ipAddress,0,"","","",number,versionedCameraObject.toString(),portNumber,ptz,state,id,false,security,userName,password,"5.0",imageDataURL,"",recording,"","");
				iCameraListUtility.setModel(externalModelType);
				tempItemsArray.add(iCameraListUtility);
				
			}
			
	 }catch(Exception exception){
	 }
	 sendBroadcast();
	 return tempItemsArray;
}

/**
 * Counts a location's DataSource resources: requests start 0 and count key, then returns
 * collection_header.total_items as text, or "0" on any failure. parseGroups5_0 and
 * parseLocation5_0 pass key 0, so count=0 is requested and the figure comes from the header alone.
 */
public String getLocationDetails5_0(String http, String ipAddress, int port, String userName, String password, String Selected_URI,int key)
{
	String urlString =  http + "://"+ipAddress+":" + port +  Selected_URI;
	
	// & joins the query when Selected_URI already has one, ? otherwise.
	String formedUrlString = Selected_URI.contains("?")?"&":"?";		
	urlString = urlString + formedUrlString + "resource_type=DataSource&start=0&count="+key;		
	JSONObject jsonArrayValue = new JSONObject();
	String count = "0";
	try{
		String userNameConverted = Base64.encodeToString(userName.getBytes(),Base64.DEFAULT).replace("\n", "");
		String passwordConverted = Base64.encodeToString(password.getBytes(),Base64.DEFAULT).replace("\n", "");
		
		jsonArrayValue.put("X-Serenity-User", userNameConverted);
		jsonArrayValue.put("X-Serenity-Password",passwordConverted);
		jsonArrayValue.put("Accept","application/vnd.meldavik.resource+json");

		String tempresponseSection = sendSerenityAPIGet(urlString,jsonArrayValue);	

		JSONObject systArrayObject = new JSONObject(tempresponseSection);
		String jSONArrayStringValue = systArrayObject.getString("collection_header");
		JSONObject jsonSysArrayValue = new JSONObject(jSONArrayStringValue);
		count = jsonSysArrayValue.getString("total_items");
	}	catch (Exception e){

	}
	return count;
}

/**
 * Requires a name and _links on the group object, then returns its resources link, or "" when the
 * link is absent; a group without a name returns "" too.
 */
public String getGroupsHrefValue5_0(String groupsPathTest)
{
	try
	{
		JSONObject groupsJsonObject = new JSONObject(groupsPathTest);				
		groupsJsonObject.getString("name");
		String linkString  = groupsJsonObject.getString("_links");			
		JSONObject jsonObjectLink = new JSONObject(linkString);	
		
		String groupURL = "";
		
		if(jsonObjectLink.has("/meldavik/rel/resources"))
			groupURL = jsonObjectLink.getString("/meldavik/rel/resources");
		return groupURL;
				

	}catch (Exception e) {
	}
	return "";
}

/**
 * True only when the tags array is non-empty and its first entry passes the check below; a missing
 * tags key or bad JSON gives false.
 */
public boolean isGroupsAvailable5_0(String systemAndGroupsResponseValues , String http,String ipAddress,int port,String userName,String password)
{
	boolean isAvilable = false;
	try {
		
		JSONObject urlReposneJson = new JSONObject(systemAndGroupsResponseValues);					
		String tags = urlReposneJson.getString("tags");
		JSONArray tagsJsonArray = new JSONArray(tags);
		if(tagsJsonArray.length()>0)
		{
			// the first tag has to carry a name
			JSONObject tagNameJsonObject = new JSONObject(tagsJsonArray.get(0).toString());
			tagNameJsonObject.getString("name");
			isAvilable = true;
		}
	}catch (Exception e) {	
	}
	return isAvilable;
}

/**
 * Builds one GroupsListValues per tag that has a resources link, with the tag's DataSource count
 * taken from the file cache or from getLocationDetails5_0. Only tags at index 100 or below are
 * counted over the network; for later ones no request is made, so the stored value is "0", or ""
 * when an empty cache file was read. Any failure returns null and discards every tag.
 */
public ArrayList<GroupsListValues> parseGroups5_0(String responcestring,String http,String ipAddress,int port,String userName,String password,int key,String serialKey,boolean noCache)
{
	String lilacSystemID = "";
	if(PreferenceManager.SYSTEM_TYPE.equals("LILAC")){
		// SELECTED_LILAC_SYSTEM_LOCATION is 1-based; its entry's _ipAddress becomes part of each
		// cache file name.
		LilacSystemListValues lilacSystemlistValues = (LilacSystemListValues)CameraScreen.LIST_ITEM_LILAC_SYSTEM.get(CameraScreen.SELECTED_LILAC_SYSTEM_LOCATION - 1);
		lilacSystemID = lilacSystemlistValues._ipAddress;
	}
	try {
		
		ArrayList<GroupsListValues> temPListItems = new ArrayList<GroupsListValues>();
		JSONObject urlReposneJson = new JSONObject(responcestring);					
		String tags = urlReposneJson.getString("tags");
		JSONArray tagsJsonArray = new JSONArray(tags);
		for(int i=0;i<tagsJsonArray.length();i++)
		{
			JSONObject tagNameJsonObject = tagsJsonArray.getJSONObject(i);
			String tag_name = tagNameJsonObject.getString("name");
			JSONObject jsonObjectLink = tagNameJsonObject.getJSONObject("_links");	
			if(jsonObjectLink.has("/meldavik/rel/resources"))
			{
				String responseValues = jsonObjectLink.getString("/meldavik/rel/resources");
				String jsonValues = "0";
				
				// Cache files sit in a folder named after key and are named by tag name plus LILAC
				// address, so two tags with the same name share one file.
				if(StorageManager.isFileExist(String.valueOf(key),"Meldavik_system_groups_id_"+String.valueOf(key),tag_name+lilacSystemID))
				{
					if(!noCache)
					{
						jsonValues = StorageManager.fileReader(String.valueOf(key),"Meldavik_system_groups_id_"+String.valueOf(key),tag_name+lilacSystemID);
						
						// An empty cached value triggers a refresh for tags in range; a cached "0"
						// is used as is, unlike in parseLocation5_0.
						if(jsonValues.equals("")||jsonValues==null)
						{
							if(i<=100)
							jsonValues = getLocationDetails5_0(http, ipAddress, port, userName, password, responseValues,0);
						
							StorageManager.writeToSdcard(String.valueOf(key),"Meldavik_system_groups_id_"+String.valueOf(key),tag_name+lilacSystemID, jsonValues);
						}
					}
					else
					{
						if(i<=100)
							jsonValues = getLocationDetails5_0(http, ipAddress, port, userName, password, responseValues,0);
						
							StorageManager.writeToSdcard(String.valueOf(key),"Meldavik_system_groups_id_"+String.valueOf(key),tag_name+lilacSystemID, jsonValues);
					}
				}
				else
				{
					if(i<=100)
					jsonValues = getLocationDetails5_0(http, ipAddress, port, userName, password, responseValues,0);
					
					StorageManager.writeToSdcard(String.valueOf(key),"Meldavik_system_groups_id_"+String.valueOf(key),tag_name+lilacSystemID, jsonValues);
				}
				
				// The count text and the tag's full JSON are both passed to the list item, with
				// version "5.0".
				GroupsListValues iCameraListUtility = new GroupsListValues(tag_name,ipAddress,port,http,userName,password,jsonValues,tagNameJsonObject.toString(),"5.0",key,serialKey);
				
				temPListItems.add(iCameraListUtility);	
			}
		}
		
		return temPListItems;
	}catch (Exception e) {	
		
	}
	
	return null;		
}

/**
 * Fetches the first 1500 tags; when total_items is above 1500 it fetches each further page and
 * writes the merged tags array back into the first reply. A failing extra page is skipped, and any
 * failure in the merge step returns the first page's text unchanged; null means the first request
 * failed.
 */
public String getGroups5_0(String http, String ipAddress, int port, String userName, String password, String Selected_URI)
{
	// Paging is added with ?, so Selected_URI must not already hold a query.
	String urlPathStringURL = http + "://" + ipAddress + ":" + port + Selected_URI +"?start=0&count=1500";
	JSONObject groupsCameraDetailJsonObject = new JSONObject();
	String systemsAndGroups = null;
		try {
			String userNameConverted = Base64.encodeToString(userName.getBytes(),Base64.DEFAULT).replace("\n", "");
			String passwordConverted = Base64.encodeToString(password.getBytes(),Base64.DEFAULT).replace("\n", "");
			
			groupsCameraDetailJsonObject.put("X-Serenity-User", userNameConverted);
			groupsCameraDetailJsonObject.put("X-Serenity-Password",passwordConverted);
			groupsCameraDetailJsonObject.put("Accept","application/vnd.meldavik.resource+json");
			systemsAndGroups = sendSerenityAPIGet(urlPathStringURL,groupsCameraDetailJsonObject);
			// fetch the remaining pages when there are more than 1500 tags
			try{				
	            JSONObject systemsAndGroupsObject = new JSONObject(systemsAndGroups);
	            JSONObject collectionObject = (JSONObject)systemsAndGroupsObject.getJSONObject("collection_header");
	            JSONArray systemsArray = systemsAndGroupsObject.getJSONArray("tags");
	            int totalItems = collectionObject.getInt("total_items");
	            if (totalItems > 1500)
	            {
	            	int maximumData = 1500;
	            	// Example: 3200 tags give pageCount 3, so extra requests start at 1500 and
	            	// 3000; exactly 3000 tags also give pageCount 3, the last request starting at
	            	// 3000.
	            	int pageCount = (totalItems / maximumData)+1;
	                for (int start = 1; start < pageCount; start++)
	                {
	                	String urlPathKey = http + "://" + ipAddress + ":" + port + Selected_URI +"?start="+(start*1500)+"&count=1500";
	                	try{
	                		String systemsAndGroupsResponse = sendSerenityAPIGet(urlPathKey,groupsCameraDetailJsonObject);
	                		// Each page's tags are appended after those already gathered, keeping
	                		// page order.
	                		systemsArray = concatArray(systemsArray,new JSONObject(systemsAndGroupsResponse).getJSONArray("tags"));
	                	}catch(Exception ex){}              	                	
	                }
	                // Only the tags key is replaced; collection_header still describes the first
	                // request.
	                systemsAndGroupsObject.put("tags", systemsArray);
	                systemsAndGroups = systemsAndGroupsObject.toString();
	            }	
			}
			catch(Exception exception){
				
			}
			
		} catch (JSONException e) {
			
		}
		
		return systemsAndGroups;
}

/**
 * Returns a new array holding every element of a1 followed by every element of a2; neither input
 * is modified.
 */
private JSONArray concatArray(JSONArray a1,JSONArray a2) throws JSONException{
	JSONArray arr = new JSONArray();
	for (int i = 0; i < a1.length(); i++) {
	    arr.put(a1.get(i));
	}
	for (int i = 0; i < a2.length(); i++) {
	    arr.put(a2.get(i));
	}
	return arr;
}



/**
 * Finds the group named url in the groups array, or in stringvalue's children when stringvalue is
 * not empty, and turns each of its children into a list item with a camera count from the cache or
 * getLocationDetails5_0. In SYSTEM_CAMERA_LOCATIONS mode the items are LocationListValues placed
 * in CameraScreen.LIST_ITEMS_LOCATIONS and the returned list stays empty. In
 * SYSTEM_CAMERA_SUB_LOCATIONS mode they are SubLocationListValues returned to the caller; other
 * modes build nothing.
 */
public ArrayList<ISublocation> parseLocation5_0(String response, String http, String ipAddress, int port, 
		String userName, String password, String url, String stringvalue, int systemID, 
		String serialKey, boolean noCache)
{
	ArrayList<ISublocation> temPListItems = new ArrayList<ISublocation>();
	ArrayList<ICameraListUtility> temPListItemsLocation = new ArrayList<ICameraListUtility>();
	
	String lilacSystemID = "";
	if(PreferenceManager.SYSTEM_TYPE.equals("LILAC")){
		LilacSystemListValues lilacSystemlistValues = (LilacSystemListValues)CameraScreen.LIST_ITEM_LILAC_SYSTEM.get(CameraScreen.SELECTED_LILAC_SYSTEM_LOCATION - 1);
		lilacSystemID = lilacSystemlistValues._ipAddress;
	}
	try{
	
			JSONObject urlReposneJson = new JSONObject(response);
			String groups;
			// A non-empty stringvalue must be a group object whose children replace the top-level
			// groups array.
			if(stringvalue.equals(""))
				groups = urlReposneJson.getString("groups");
			else
			{
				JSONObject htreVlueJSONObject = new JSONObject(stringvalue);
				groups = htreVlueJSONObject.getString("children");
			}
			JSONArray groupsJsonArray = new JSONArray(groups);		
			
			for(int i=0;i<groupsJsonArray.length();i++)
			{
				JSONObject tagNameJsonObject1 = new JSONObject(groupsJsonArray.get(i).toString());
				
				String tag_name = tagNameJsonObject1.getString("name");
				
				// Every group with a matching name is processed, so duplicate names add the
				// children of each.
				if(tag_name.equals(url))
				{
					String locationJsonArrayString = tagNameJsonObject1.getString("children");
					JSONArray locationJsonArray = new JSONArray(locationJsonArrayString);
					for(int j=0;j<locationJsonArray.length();j++)
					{
						JSONObject locationJsonObject = new JSONObject(locationJsonArray.getString(j).toString());
						
						String locationName = locationJsonObject.getString("name");
						// id and _type are read only to require them; a child missing either, or
						// missing the data_sources link, ends the parse and keeps the items built
						// so far.
						locationJsonObject.getString("id");
						locationJsonObject.getString("_type");
						String linksString = locationJsonObject.getString("_links");
						JSONObject locationLinksJsonObject = new JSONObject(linksString);
						String urlForDevices = locationLinksJsonObject.getString("/meldavik/rel/data_sources");			
						
						if(PreferenceManager.CURRENT_LIST.equals("SYSTEM_CAMERA_LOCATIONS"))
						{
							String jsonValues;
							// Location cache files sit under the system id folder, named by
							// location name plus LILAC address.
							if(StorageManager.isFileExist(String.valueOf(systemID),"Meldavik_system_location_id_"+String.valueOf(systemID),locationName+lilacSystemID))
							{
								if(!noCache)
								{
									jsonValues = StorageManager.fileReader(String.valueOf(systemID),"Meldavik_system_location_id_"+String.valueOf(systemID),locationName+lilacSystemID);
									
									// A cached "0" counts as missing here, so a zero count is
									// fetched again on every load.
									if(jsonValues.equals("")||jsonValues==null||jsonValues.equals("0"))
									{
										jsonValues = getLocationDetails5_0(http, ipAddress, port, userName, password, urlForDevices,0);
									
										StorageManager.writeToSdcard(String.valueOf(systemID),"Meldavik_system_location_id_"+String.valueOf(systemID),locationName+lilacSystemID, jsonValues);
									}
								}
								else
								{
									jsonValues = getLocationDetails5_0(http, ipAddress, port, userName, password, urlForDevices,0);
								
									StorageManager.writeToSdcard(String.valueOf(systemID),"Meldavik_system_location_id_"+String.valueOf(systemID),locationName+lilacSystemID, jsonValues);
								}
							}
							else
							{
								jsonValues = getLocationDetails5_0(http, ipAddress, port, userName, password, urlForDevices,0);
								
								StorageManager.writeToSdcard(String.valueOf(systemID),"Meldavik_system_location_id_"+String.valueOf(systemID),locationName+lilacSystemID, jsonValues);
							}
							// The item keeps the count text, the child's JSON, the whole reply and
							// the parent group's JSON, with the status text CONNECTING.
							LocationListValues iCameraListUtility = new LocationListValues(locationName,true,"CONNECTING",ipAddress,port,http,userName,password,jsonValues,locationJsonObject.toString(),response,tagNameJsonObject1.toString(),"5.0",systemID,serialKey);		
							temPListItemsLocation.add(iCameraListUtility);	
						}
						else
						if(PreferenceManager.CURRENT_LIST.equals("SYSTEM_CAMERA_SUB_LOCATIONS"))
						{		
							String jsonValues;
							if(StorageManager.isFileExist(String.valueOf(systemID),"Meldavik_system_location_id_"+String.valueOf(systemID),locationName+lilacSystemID))
							{
								if(!noCache)
								{
									jsonValues = StorageManager.fileReader(String.valueOf(systemID),"Meldavik_system_location_id_"+String.valueOf(systemID),locationName+lilacSystemID);
									
									if(jsonValues.equals("")||jsonValues==null||jsonValues.equals("0"))
									{
										jsonValues = getLocationDetails5_0(http, ipAddress, port, userName, password, urlForDevices,0);
									
										StorageManager.writeToSdcard(String.valueOf(systemID),"Meldavik_system_location_id_"+String.valueOf(systemID),locationName+lilacSystemID, jsonValues);
									}
								}
								else
								{
									jsonValues = getLocationDetails5_0(http, ipAddress, port, userName, password, urlForDevices,0);
								
									StorageManager.writeToSdcard(String.valueOf(systemID),"Meldavik_system_location_id_"+String.valueOf(systemID),locationName+lilacSystemID, jsonValues);
								}
							}
							else
							{
								jsonValues = getLocationDetails5_0(http, ipAddress, port, userName, password, urlForDevices,0);
								
								StorageManager.writeToSdcard(String.valueOf(systemID),"Meldavik_system_location_id_"+String.valueOf(systemID),locationName+lilacSystemID, jsonValues);
							}							
							// Same caching and count logic as the locations branch; the item also
							// keeps the child's data_sources link.
							SubLocationListValues subLocationListValues = new SubLocationListValues(locationName,"CONNECTING",ipAddress,port,http,userName,password,jsonValues,locationJsonObject.toString(),urlForDevices,response,tagNameJsonObject1.toString(),"5.0",systemID,serialKey);				
							temPListItems.add(subLocationListValues);
						}
					}
				}
			}
			// Runs only when the parse finished; after a JSON error the shared list keeps its
			// previous value.
			if(PreferenceManager.CURRENT_LIST.equals("SYSTEM_CAMERA_LOCATIONS"))
			{
				CameraScreen.LIST_ITEMS_LOCATIONS = new ArrayList<ICameraListUtility>();
				CameraScreen.LIST_ITEMS_LOCATIONS = temPListItemsLocation;
			}
			
	} catch (JSONException e) {	
		
	}
		return temPListItems;	
}

/**
 * Returns true when some group named url, searched as in parseLocation5_0, has at least one child.
 * CameraScreen.LIST_ITEMS_SUB_LOCATIONS is first reset to a new empty list, so it is cleared even
 * when the JSON later fails.
 */
public boolean isLocationAvalilable5_0(String systemAndGroupsResponseValues, String http, String ipAddress, int port, String userName, String password, String url,String stringvalue, int systemID,
String serialKey, boolean noCache)
{
	boolean tagApproval = false;
	try{

			CameraScreen.LIST_ITEMS_SUB_LOCATIONS = new ArrayList<>();
			JSONObject urlReposneJson = new JSONObject(systemAndGroupsResponseValues);
			String groups;
			if(stringvalue.equals(""))
				groups = urlReposneJson.getString("groups");
			else
			{
				JSONObject htreVlueJSONObject = new JSONObject(stringvalue);
				groups = htreVlueJSONObject.getString("children");
			}
			JSONArray groupsJsonArray = new JSONArray(groups);		
			tagApproval=false;
			for(int i=0;i<groupsJsonArray.length();i++)
			{
				JSONObject tagNameJsonObject1 = new JSONObject(groupsJsonArray.get(i).toString());
				
				String tag_name = tagNameJsonObject1.getString("name");
				if(tag_name.equals(url))
				{
					
					String locationJsonArrayString = tagNameJsonObject1.getString("children");
					JSONArray locationJsonArray = new JSONArray(locationJsonArrayString);
					
					// The loop only sets the flag, so any non-empty children array gives true, and
					// a later empty match cannot reset it to false.
					for(int j=0;j<locationJsonArray.length();j++)
					{
						tagApproval = true;
					}
				}
			}
			
			
	} catch (JSONException e) {

	}
	return tagApproval;	
}


/**
 * Plain resource GET for the locations path; returns the body or null when the request fails.
 */
public String getLocations5_0(String http, String ipAddress, int port, String userName, String password, String Selected_URI){
	
	String urlString = http + "://" + ipAddress + ":" + port + Selected_URI;	
	
	JSONObject jsonObject = new JSONObject();
	String responseString = null;
	
	try
	{
		
		String userNameConverted = Base64.encodeToString(userName.getBytes(),Base64.DEFAULT).replace("\n", "");
		String passwordConverted = Base64.encodeToString(password.getBytes(),Base64.DEFAULT).replace("\n", "");
		
		jsonObject.put("X-Serenity-User", userNameConverted);
		jsonObject.put("X-Serenity-Password",passwordConverted);
		jsonObject.put("Accept","application/vnd.meldavik.resource+json");
		responseString = sendSerenityAPIGet(urlString,jsonObject);	
		
	}
	catch(JSONException e)
	{
		
	}
	
	return responseString;
	
}

/**
 * Plain resource GET for the events path that also logs the URL and the fetch time; returns the
 * body or null.
 */
public String getEvents5_0(String http, String ipAddress, int port, String userName, String password, String Selected_URI){
	
	String urlString = http + "://" + ipAddress + ":" + port + Selected_URI;		
	Log.i("Events", "Events url: "+urlString);
	JSONObject jsonObject = new JSONObject();
	String responseString = null;
	
	try
	{
		
		String userNameConverted = Base64.encodeToString(userName.getBytes(),Base64.DEFAULT).replace("\n", "");
		String passwordConverted = Base64.encodeToString(password.getBytes(),Base64.DEFAULT).replace("\n", "");
		
		jsonObject.put("X-Serenity-User", userNameConverted);
		jsonObject.put("X-Serenity-Password",passwordConverted);
		jsonObject.put("Accept","application/vnd.meldavik.resource+json");
		
		long startTime = System.currentTimeMillis();
		
		responseString = sendSerenityAPIGet(urlString,jsonObject);	
		
		if(responseString!=null){
			long endTime = System.currentTimeMillis();				
			// The elapsed milliseconds are cast and then divided by 1000 with integer division, so
			// 2500 ms logs 2.
			long dataSourceTime = (int)(endTime - startTime)/1000;
			Log.i("Performance","Delay for fetching bookmark:"+dataSourceTime);
		}
		
	}
	catch(JSONException e)
	{
		
	}
	
	return responseString;
	
}


/**
 * Plain resource GET for the preset or pattern list path; returns the body or null.
 */
public String getPresetPattern5_0(String http, String ipAddress, int port, String userName, String password, String Selected_URI){
	
	String urlString = http + "://" + ipAddress + ":" + port + Selected_URI;		
	
	JSONObject jsonObject = new JSONObject();
	String responseString = null;
	
	try
	{
		
		String userNameConverted = Base64.encodeToString(userName.getBytes(),Base64.DEFAULT).replace("\n", "");
		String passwordConverted = Base64.encodeToString(password.getBytes(),Base64.DEFAULT).replace("\n", "");
		
		jsonObject.put("X-Serenity-User", userNameConverted);
		jsonObject.put("X-Serenity-Password",passwordConverted);
		jsonObject.put("Accept","application/vnd.meldavik.resource+json");
		
		responseString = sendSerenityAPIGet(urlString,jsonObject);	
		
	}
	catch(JSONException e)
	{
		
	}
	
	return responseString;
	
}

/**
 * Broadcasts the camera-change action with CamerFullScreenChanged set to 4 and FullScreenRefresh
 * set to true through CameraScreen.CONTEXT, which has to be set before any parser that calls this
 * runs.
 */
private void sendBroadcast()
{
	Intent intent = new Intent();
	intent.putExtra("CamerFullScreenChanged",
			4);
	intent.putExtra("FullScreenRefresh",true);
	intent.setAction("com.meldavik.pelcomobile.camerac_change");
	CameraScreen.CONTEXT.sendBroadcast(intent);
}




}
