/*
 * Talks to the 4.1 REST interface of a video management system and turns its JSON into the app's
 * list and state objects. Request methods build a URL from scheme, host, port and an href taken
 * from an earlier response, add Base64 credential headers, and send through the injected
 * HttpUtility; parse methods then pull links, counts and items out of the returned text. The usual
 * path starts with establishConnectionIn4_1, whose link array feeds the href getters, then page
 * fetches, then the parsers. Several parsers read PreferenceManager flags and replace
 * CameraScreen's static lists, and sendBroadcast needs CameraScreen.CONTEXT. Most failures come
 * back as null, "" or sentinel strings rather than exceptions.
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
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPatch;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SerenityAPI4_1 {

    /**
     * Supplies the HttpClient plus the send and stream-to-string helpers; it is set by the
     * constructor, and every request in the class depends on it being non-null.
     */
    HttpUtility _httpUtility;
    private static final String TAG = "MeldavikMobile";

    /**
     * Key under which establishConnectionIn4_1 stores the system's id in the third element of its
     * result array.
     */
    public static final String SYSTEM_ID = "SYSTEM_ID";
    /**
     * Key added with the value "4.1" to the version element of the connection array and to each
     * camera JSON copy stored in list items, so those items carry the API version with them.
     */
    public static final String VERSION_TAG = "VERSION_TAG";

    public SerenityAPI4_1(HttpUtility httpUtility) {
        _httpUtility = httpUtility;
    }

    /**
     * Copies each name/value pair of headers onto a GET and returns the body from
     * HttpUtility.sendHttpsGet. Any exception, including a JSON error while reading headers,
     * becomes null, which callers read as no answer. headers must hold at least one entry:
     * org.json returns null from names() on an empty object, so the loop would throw and the
     * method would return null without sending.
     */
    public String sendSerenityAPIGet(String addressUrl, JSONObject headers)
    {
        try
        {
            HttpGet httpGet = new HttpGet(addressUrl);
            JSONArray jsonArray = headers.names();
            for (int i = 0; i < jsonArray.length(); i++) {
                String key = jsonArray.get(i).toString();
                String value = headers.getString(key);
                httpGet.addHeader(key, value);
            }
            String response = _httpUtility.sendHttpsGet(httpGet);
            return response;
        }
        catch (Exception ex)
        {
            return null;
        }
    }


    /**
     * POST form of sendSerenityAPIGet: the same header copying and null on failure, with
     * postParameters serialised as a UTF-8 string body. No Content-Type is added here, so a caller
     * that needs one must put it in headers.
     */
    public String sendSerenityAPIPost(String addressUrl, JSONObject headers, JSONObject postParameters) {
        try
        {
            HttpPost httpPost = new HttpPost(addressUrl);
            JSONArray jsonArray = headers.names();
            for (int i = 0; i < jsonArray.length(); i++) {
                String key = jsonArray.get(i).toString();
                String value = headers.getString(key);
                httpPost.addHeader(key, value);
            }
            httpPost.setEntity(new StringEntity(postParameters.toString(), "UTF-8"));
            String response = _httpUtility.sendHttpsPost(httpPost);
            return response;
        }
        catch (Exception ex)
        {
            return null;
        }
    }


    /**
     * Logs in to a system and returns one of three shapes: "000" when no answer arrives,
     * "Unauthenticated" when the body contains that word, or a JSON array text [links,
     * {VERSION_TAG:"4.1"}, {SYSTEM_ID:id}]. The href getters in this class scan that array by key
     * rather than by position. When the members collection is empty or unreachable its link is
     * removed from the links element, which makes getSystemType return "" for that system.
     */
    public String establishConnectionIn4_1(String security, String ip,
                                      int port, String userName, String password) {
        // Sentinel for no usable response; it is also what comes back when parsing fails before
        // the array is built near the end of the try.
        String systemResponse = "000";
        String systemsAddress = security + "://" + ip + ":" + port
                + "/system";
        JSONObject headers = new JSONObject();
        try {
            // Base64.DEFAULT inserts line breaks, so they are stripped to keep each header value
            // on one line. The same encoding of user and password is repeated in every request
            // method below.
            String authKey = Base64.encodeToString(userName.getBytes(), Base64.DEFAULT).replace("\n", "");
            String authValue = Base64.encodeToString(password.getBytes(), Base64.DEFAULT).replace("\n", "");

            headers.put("X-Serenity-User", authKey);
            headers.put("X-Serenity-Password", authValue);
            // The version parameter in Accept picks the 4.1 form of the resource. The placeholder
            // replace gives "application/vnd.meldavik.resource+json; version=4.1".
            String acceptStr = "application/vnd.meldavik.resource+json; version=VERSION_NUMBER".replace("VERSION_NUMBER", "4.1");
            headers.put("Accept", acceptStr);

            // No other request in this class adds the version parameter to its Accept header.
            String systemResponse41 = sendSerenityAPIGet(systemsAddress, headers);

            if (systemResponse41 == null)
                return systemResponse;
            else if (systemResponse41.contains("Unauthenticated"))
                return "Unauthenticated";

            // From here a missing "_links" or "id" throws JSONException, and the catch leaves
            // systemResponse at "000".
            JSONObject systemObject = new JSONObject(systemResponse41);
            String linksresponse = systemObject.getString("_links");
            JSONObject json = new JSONObject(linksresponse);
            JSONArray systemJsonArray = new JSONArray();
            JSONObject versionTag = new JSONObject();
            versionTag.put(VERSION_TAG, "4.1");
            JSONObject systemIDTag = new JSONObject();
            systemIDTag.put(SYSTEM_ID, systemObject.getString("id"));
            systemJsonArray.put(json);
            systemJsonArray.put(versionTag);
            systemJsonArray.put(systemIDTag);
            // Assigned before the members check, so a JSON failure during that check still returns
            // the array, with the members link kept.
            systemResponse = systemJsonArray.toString();

            // strType holds the members href, not a type name. It is empty when the links carry no
            // "/meldavik/rel/members".
            String strType = getSystemType(systemResponse);
            if (!strType.equals("")) {

                // Counts the members array at that href; "000" from this call means the request
                // got no response at all.
                String systemCountStr = getSystemCountIn4_1(security, ip, port, userName, password, strType);
                // An empty members collection means there is nothing to browse, so drop the link
                if (systemCountStr.equals("0") || systemCountStr.equals("000")) {
                    // Reparses the array text and removes the key from whichever element holds it;
                    // only the links element can carry it, since the other two are built above
                    // without it.
                    JSONArray systemJsonArrayType = new JSONArray(systemResponse);
                    for (int i = 0; i < systemJsonArrayType.length(); i++) {
                        JSONObject matchedObject = systemJsonArrayType.getJSONObject(i);
                        if (matchedObject.has("/meldavik/rel/members")) {
                            matchedObject.remove("/meldavik/rel/members");
                        }
                    }
                    systemResponse = systemJsonArrayType.toString();
                }
            }
        } catch (JSONException e) {
        }
        return systemResponse;
    }


    /**
     * Returns the value of the first "/meldavik/rel/members" key found in a system array built by
     * establishConnectionIn4_1. Returns "" when no element has it or when the input is not a JSON
     * array.
     */
    public String getSystemType(String systems)
    {
        try {
            JSONArray systemJsonArray = new JSONArray(systems);
            for (int i = 0; i < systemJsonArray.length(); i++) {
                // Each element is rebuilt from its string form; an element that is not a JSON
                // object throws, and the method then returns "".
                JSONObject matchedObject = new JSONObject(systemJsonArray.getString(i));
                if (matchedObject.has("/meldavik/rel/members")) {
                    return matchedObject.getString("/meldavik/rel/members");
                }
            }
        } catch (JSONException e) {
        }
        return "";
    }


    /**
     * Returns the number of video data sources at systemHref as text. The header's total_items
     * wins; without it the length of the returned data_sources page is used, which the count=500
     * query caps at 500. Example: a header lacking total_items over a page of 120 sources gives
     * "120". A body without collection_header gives "0"; no response or a JSON error before
     * assignment keeps "000".
     */
    public String getCameraCountIn4_1(String security, String ip,
                                          int port, String userName, String password, String systemHref) {
        String systemResponse = "000";
        String strAddress = security + "://" + ip + ":"
                + port + systemHref + "?start=0&count=500&type=video";
        JSONObject headers = new JSONObject();
        try {
            String authKey = Base64.encodeToString(userName.getBytes(), Base64.DEFAULT).replace("\n", "");
            String authValue = Base64.encodeToString(password.getBytes(), Base64.DEFAULT).replace("\n", "");

            headers.put("X-Serenity-User", authKey);
            headers.put("X-Serenity-Password", authValue);

            headers.put("Accept", "application/vnd.meldavik.resource+json");
            String response = sendSerenityAPIGet(strAddress, headers);
            if (response != null) {
                JSONObject systemObject = new JSONObject(response);
                if (systemObject.has("collection_header")) {
                    String collectionresponse = systemObject.getString("collection_header");
                    JSONObject collectionobject = new JSONObject(collectionresponse);
                    if (collectionobject.has("total_items")) {
                        // getString coerces a numeric total_items to its decimal text, so a JSON
                        // number 42 comes back as "42".
                        systemResponse = collectionobject.getString("total_items");
                    } else {
                        JSONArray items = systemObject.getJSONArray("data_sources");
                        systemResponse = Integer.toString(items.length());
                    }
                } else
                    systemResponse = "0";
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return systemResponse;
    }


    /**
     * Counts the members at systemHref; the parsing and its sentinels live in parseSystemCount.
     */
    public String getSystemCountIn4_1(String security, String ip,
                                          int port, String userName, String password, String systemHref) {
        String systemCount = "000";
        String strAddress = security + "://" + ip + ":"
                + port + systemHref;
        JSONObject headers = new JSONObject();
        try {
            String authKey = Base64.encodeToString(userName.getBytes(), Base64.DEFAULT).replace("\n", "");
            String authValue = Base64.encodeToString(password.getBytes(), Base64.DEFAULT).replace("\n", "");

            headers.put("X-Serenity-User", authKey);
            headers.put("X-Serenity-Password", authValue);

            headers.put("Accept", "application/vnd.meldavik.resource+json");

            systemCount = parseSystemCount(sendSerenityAPIGet(strAddress, headers));

        } catch (JSONException e) {
        }
        return systemCount;
    }

    /**
     * Maps a members response to a count: null input gives "000", a body without a members array
     * or with bad JSON gives "0", otherwise the array length, so five members give "5".
     */
    private String parseSystemCount(String response) {
        String systemCount = "0";
        if (response != null) {

            try {
                systemCount = "0";

                JSONObject systemObject = new JSONObject(response);
                String collectionresponse = systemObject.getString("members");
                JSONArray collectionobject = new JSONArray(collectionresponse);
                systemCount = Integer.toString(collectionobject.length());

            } catch (JSONException e) {
            }
        } else {
            systemCount = "000";
        }
        return systemCount;
    }

    /**
     * Fetches one page of up to 500 video data sources sorted by name, starting at startIndex. The
     * embed parameter is the URL-encoded JSON {"/meldavik/rel/device":{},
     * "/meldavik/rel/data_storages":{}}, which inlines each source's device and data storages.
     * endIndex is not used; the page size is fixed at 500.
     */
    public String getCameraDetails4_1(String security, String ip,
                                    int port, String userName, String password, String href, int startIndex, int endIndex) {
        String strAddress = security + "://" + ip + ":"
                + port + href
                + "?sort=name-asc&start=" + startIndex + "&count=500&type=video&embed=%7B%22%2Fpelco%2Frel%2Fdevice%22%3A%7B%7D%2C%20%22%2Fpelco%2Frel%2Fdata_storages%22%3A%7B%7D%7D&";

        JSONObject headers = new JSONObject();
        String response = null;
        try {
            String authKey = Base64.encodeToString(userName.getBytes(), Base64.DEFAULT).replace("\n", "");
            String authValue = Base64.encodeToString(password.getBytes(), Base64.DEFAULT).replace("\n", "");

            headers.put("X-Serenity-User", authKey);
            headers.put("X-Serenity-Password", authValue);

            headers.put("Accept", "application/vnd.meldavik.resource+json");
            // A null userName or password ends in the catch, so the result is null exactly as for
            // a failed request.
            response = sendSerenityAPIGet(strAddress, headers);
        } catch (Exception ex) {

        }
        return response;
    }


    /**
     * Turns one data_sources page into SystemCameraListValues. The passed systemsList is replaced
     * by a fresh list, so the caller's list is not filled in place and the return value must be
     * used. Each source needs state, ip, id, recording, _links and type; name, number (default
     * -1), snapshot link and device model are optional. A source missing a required field is
     * logged and skipped, while a body without data_sources returns an empty list.
     */
    public ArrayList<ICameraListUtility> getSystemCameraValues4_1(long system_id, String json,
                                                              ArrayList<ICameraListUtility> systemsList, String userName, String Password) {
        try {
            systemsList = new ArrayList<ICameraListUtility>();
            JSONObject mainObject = new JSONObject(json);
            // Only a hint to the runtime; nothing below depends on whether a collection actually
            // runs.
            System.gc();
            JSONArray items = mainObject.getJSONArray("data_sources");

            for (int i = 0; i < items.length(); i++) {
                try {
                    JSONObject object = items.getJSONObject(i);

                    String state = object.getString("state");
                    String model = "";
                    // When _embedded is present it must contain the device object, otherwise
                    // getJSONObject throws and this one source is skipped.
                    if (object.has("_embedded")) {
                        JSONObject embedded = object.getJSONObject("_embedded");
                        JSONObject device = embedded.getJSONObject("/meldavik/rel/device");
                        if (device.has("model"))
                            model = device.getString("model");
                    }
                    String ip = object.getString("ip");
                    String id = object.getString("id");
                    String Name = "";
                    int number = -1;
                    if (object.has("name"))
                        Name = object.getString("name");
                    if (object.has("number"))
                        number = object.getInt("number");
                    String isRecording = object.getString("recording");
                    JSONObject jsonobj = object.getJSONObject("_links");
                    String snapshotURL = "";
                    if (jsonobj.has("/meldavik/rel/snapshot"))
                        snapshotURL = jsonobj.getString("/meldavik/rel/snapshot");
                    String type = object.getString("type");
                    // PTZ support comes from a controller link or a panoramic device model; see
                    // getPTZ4_1.
                    boolean ptzSupported = getPTZ4_1(object);
                    // A second copy is parsed so the VERSION_TAG added here does not alter the
                    // items array; the tagged copy's text is what the list item stores.
                    JSONObject object1 = new JSONObject(items.getString(i));
                    object1.put(VERSION_TAG, "4.1");
                    SystemCameraListValues customeItems = new SystemCameraListValues(system_id, id, Name, number,
                            type, state, ip, object1.toString(), false, "4.1", ptzSupported, false, userName, Password, snapshotURL, "", isRecording, "", "");
                    customeItems.setModel(model);
                    systemsList.add(customeItems);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception ex) {
            Log.e(TAG, "Exception in 10 k list " + ex);
        }
        return systemsList;
    }


    /**
     * Reports whether a data source should be offered PTZ controls. The result is true when its
     * links contain "/meldavik/rel/ptz_controller" or when the embedded device model contains one
     * of the listed markers; evoResolution is used only as a non-zero flag here. A source without
     * _links returns false.
     */
    public boolean getPTZ4_1(JSONObject jsonObject) {
        try {
            String response = jsonObject.getString("_links");
            JSONObject object = new JSONObject(response);

            boolean isPTZHREFAvailable = false;
            int evoResolution = 0;
            try {
                // Model errors are caught in this inner block, so a malformed _embedded falls back
                // to the link check instead of forcing false.
                JSONObject jObject = new JSONObject(jsonObject.toString());
                JSONObject embedded;
                String model = "";
                if (jObject.has("_embedded")) {
                    embedded = jObject.getJSONObject("_embedded");
                    JSONObject device = embedded.getJSONObject("/meldavik/rel/device");
                    if (device.has("model"))
                        model = device.getString("model");
                    // Panoramic models are treated as PTZ capable even without a PTZ controller link
                    if (model.contains("IMM12018")) {
                        evoResolution = 180;
                    } else if (model.contains("IMM12027")) {
                        evoResolution = 270;
                    } else if (model.contains("IMM12036")) {
                        evoResolution = 360;
                    } else if (model.contains("EVO")) {
                        evoResolution = 1000;
                    }
                }
            } catch (Exception ex) {
            }
            if (object.has("/meldavik/rel/ptz_controller"))
                isPTZHREFAvailable = true;
            if(evoResolution > 0) {
                isPTZHREFAvailable = true;
            }
            if (isPTZHREFAvailable)
                return true;
            else
                return false;
        } catch (JSONException e) {
            return false;
        }
    }


    /**
     * Posts a bookmark body to ipAdress + href, so ipAdress must already carry scheme, host and
     * port. Only HTTP 201 counts as success; any other status or any exception, such as a null
     * password, gives false.
     */
    public boolean createBookmark4_1(String ipAdress, String href,
                                   String userName, String Password, JSONObject postParameters) {
        try {
            HttpClient client = _httpUtility.get_client();
            String url = ipAdress + href;
            HttpPost httpPost = new HttpPost(url);
            String authKey = Base64.encodeToString(userName.getBytes(), Base64.DEFAULT).replace("\n", "");
            String authValue = Base64.encodeToString(Password.getBytes(), Base64.DEFAULT).replace("\n", "");

            httpPost.addHeader("X-Serenity-User", authKey);
            httpPost.addHeader("X-Serenity-Password", authValue);

            httpPost.addHeader("Accept", "*/*");
            httpPost.addHeader("Content-Type", "application/vnd.meldavik.resource+json");
            httpPost.setEntity(new StringEntity(postParameters.toString(), "UTF-8"));

            HttpResponse response = client.execute(httpPost);
            StatusLine status = response.getStatusLine();
            if (status.getStatusCode() == 201)
                return true;
            else
                return false;
        } catch (Exception ex) {
        }
        return false;
    }

    /**
     * Sends a PTZ command as a PATCH with the meldavik patch content type. Success is exactly 204 No
     * Content; any other status is false.
     */
    public boolean performPTZ4_1(String ipAdress, String href,
                             String userName, String Password, JSONObject postParameters) {
        try {
            HttpClient client = _httpUtility.get_client();
            // Same addressing as createBookmark4_1: the caller supplies scheme, host and port
            // inside ipAdress.
            String url = ipAdress + href;
            HttpPatch httpPatch = new HttpPatch(url);
            String authKey = Base64.encodeToString(userName.getBytes(), Base64.DEFAULT).replace("\n", "");
            String authValue = Base64.encodeToString(Password.getBytes(), Base64.DEFAULT).replace("\n", "");

            httpPatch.addHeader("X-Serenity-User", authKey);
            httpPatch.addHeader("X-Serenity-Password", authValue);

            httpPatch.addHeader("Accept", "*/*");
            httpPatch.addHeader("Content-Type", "application/vnd.meldavik.patch+json");
            httpPatch.setEntity(new StringEntity(postParameters.toString(), "UTF-8"));

            HttpResponse response = client.execute(httpPatch);
            StatusLine status = response.getStatusLine();
            if (status.getStatusCode() == 204)
                return true;
            else
                return false;
        } catch (Exception ex) {
        }
        return false;
    }

    /**
     * Posts a PtzViewObject with the x and y given by the caller and reports success only on 204;
     * any other status or exception gives false. The coordinates are sent as the float values
     * received, with no scaling here.
     */
    public boolean performPTZClickToCenter4_1(String ipAdress, String href,
                                  String userName, String Password, float x, float y) {
        try {
            HttpClient client = _httpUtility.get_client();
            String url = ipAdress + href;
            HttpPost httpPost = new HttpPost(url);
            String authKey = Base64.encodeToString(userName.getBytes(), Base64.DEFAULT).replace("\n", "");
            String authValue = Base64.encodeToString(Password.getBytes(), Base64.DEFAULT).replace("\n", "");

            httpPost.addHeader("X-Serenity-User", authKey);
            httpPost.addHeader("X-Serenity-Password", authValue);

            httpPost.addHeader("Accept", "*/*");
            httpPost.addHeader("Content-Type", "application/vnd.meldavik.resource+json");

            JSONObject postParameters = new JSONObject();
            postParameters.put("_type", "PtzViewObject");
            postParameters.put("x", x);
            postParameters.put("y", y);

            httpPost.setEntity(new StringEntity(postParameters.toString(), "UTF-8"));

            HttpResponse response = client.execute(httpPost);
            StatusLine status = response.getStatusLine();
            if (status.getStatusCode() == 204)
                return true;
            else
                return false;
        } catch (Exception ex) {
        }
        return false;
    }

    /**
     * Opens an MJPEG data session and returns the raw response body, or "" if anything throws.
     * Each optional field is left out by its sentinel: -1 for quality and the resolutions, "" for
     * camTime. Example: quality 50, both resolutions -1 and camTime "" send
     * {"_type":"NewMjpegDataSession","quality":50}. A null camTime throws at the equals call and
     * also yields "".
     */
    public String sendStreamTest(String ipAdress, String href,
                              String userName, String Password, int quality, int xResolution, int yResolution, String camTime) {
        try {
            HttpClient client = _httpUtility.get_client();
            String url = ipAdress + href;
            HttpPost httpPost = new HttpPost(url);
            String authKey = Base64.encodeToString(userName.getBytes(), Base64.DEFAULT).replace("\n", "");
            String authValue = Base64.encodeToString(Password.getBytes(), Base64.DEFAULT).replace("\n", "");

            httpPost.addHeader("X-Serenity-User", authKey);
            httpPost.addHeader("X-Serenity-Password", authValue);

            httpPost.addHeader("Accept", "*/*");
            httpPost.addHeader("Content-Type", "application/vnd.meldavik.resource+json");

            JSONObject postParameters = new JSONObject();
            postParameters.put("_type", "NewMjpegDataSession");
            if(quality != -1)
                postParameters.put("quality", quality);
            if(!camTime.equals(""))
            {
                postParameters.put("time", camTime);
            }
            if(xResolution != -1)
                postParameters.put("x_resolution", xResolution);
            if(yResolution != -1)
                postParameters.put("y_resolution", yResolution);

            httpPost.setEntity(new StringEntity(postParameters.toString(), "UTF-8"));

            HttpResponse response = client.execute(httpPost);
            // The body is read whatever the status, so an error reply comes back as its own text
            // rather than as "".
            InputStream instream = response.getEntity().getContent();
            String result = _httpUtility.convertStreamToStringLengthy(instream);
            Log.i("PTZLock", "Got Streamtest response " + result);
            return result;

        } catch (Exception ex) {
        }
        return "";

    }


    /**
     * Sets or clears the PTZ lock with a PATCH carrying the lock flag and a fixed expire value of
     * 900, and returns the response body, or null on any exception. The status code is not
     * checked, so callers must read the body to tell success from an error reply.
     */
    public String lockUnlockPTZ4_1(String ipAdress, String href,
                               String userName, String Password, boolean lockStatus) {

        try {
            HttpClient client4 = _httpUtility.get_client();
            String url = ipAdress + href;
            String authKey4 = Base64.encodeToString(userName.getBytes(), Base64.DEFAULT).replace("\n", "");
            String authValue4 = Base64.encodeToString(Password.getBytes(), Base64.DEFAULT).replace("\n", "");
            HttpPatch httpPatch = new HttpPatch(url);

            httpPatch.addHeader("X-Serenity-User", authKey4);
            httpPatch.addHeader("X-Serenity-Password", authValue4);

            httpPatch.addHeader("Accept", "application/vnd.meldavik.resource+json");
            httpPatch.addHeader("Content-Type", "application/vnd.meldavik.patch+json");
            JSONObject postParameters = new JSONObject();

            postParameters.put("expire", 900);
            postParameters.put("lock", lockStatus);

            httpPatch.setEntity(new StringEntity(postParameters.toString(), "UTF-8"));
            HttpResponse response = client4.execute(httpPatch);

            InputStream instream = response.getEntity().getContent();
            String result = _httpUtility.convertStreamToStringLengthy(instream);

            return result;
        } catch (Exception ex) {
            return null;
        }

    }

    /**
     * Builds a PTZState from a PTZ controller resource. _links and _limits are required, and a
     * missing one returns null. Each limit axis is optional and defaults to 0 for min and max, and
     * each current value defaults to "0". A current value that is not an integer makes
     * Integer.parseInt throw NumberFormatException, which the JSONException catch does not handle,
     * so it leaves the method.
     */
    public PTZState parsePTZStateResponse4_1(String response) {
        try {
            PTZState state;

            JSONObject object = new JSONObject(response);

            String links = object.getString("_links");
            String limits = object.getString("_limits");

            JSONObject json = new JSONObject(links);

            // Absent links become null here, while the preset, pattern and refresh hrefs below
            // default to "", so code reading PTZState has to handle both forms.
            String edit = json.has("edit") ? json.getString("edit") : null;
            String self = json.has("self") ? json.getString("self") : null;
            String viewObject = json.has("/meldavik/rel/view_object") ? json
                    .getString("/meldavik/rel/view_object") : null;
            String ptzLock = json.has("/meldavik/rel/ptzlock") ? json
                    .getString("/meldavik/rel/ptzlock") : null;
            String presetHref = "";
            if (json.has("/meldavik/rel/presets")) {
                presetHref = json.getString("/meldavik/rel/presets");
            }
            String patternHref = "";
            if (json.has("/meldavik/rel/patterns")) {
                patternHref = json.getString("/meldavik/rel/patterns");
            }
            String refreshHref = "";
            if (json.has("/meldavik/rel/refresh")) {
                refreshHref = json.getString("/meldavik/rel/refresh");
            }

            // json is reused for the limits object; the link values above are already copied into
            // locals.
            json = new JSONObject(limits);
            int vFocusMax = 0;
            int vFocusMin = 0;
            if (json.has("vfocus")) {
                JSONObject vFocus = new JSONObject(json.getString("vfocus"));
                vFocusMax = vFocus.getInt("max");
                vFocusMin = vFocus.getInt("min");
            }
            int yMax = 0;
            int yMin = 0;
            if (json.has("vy")) {
                JSONObject vY = new JSONObject(json.getString("vy"));
                yMax = vY.getInt("max");
                yMin = vY.getInt("min");
            }
            int xMax = 0;
            int xMin = 0;
            if (json.has("vx")) {
                JSONObject vX = new JSONObject(json.getString("vx"));
                xMax = vX.getInt("max");
                xMin = vX.getInt("min");
            }
            int zoomMax = 0;
            int zoomMin = 0;
            if (json.has("vz")) {
                JSONObject vZ = new JSONObject(json.getString("vz"));
                zoomMax = vZ.getInt("max");
                zoomMin = vZ.getInt("min");
            }
            int vIrisMax = 0;
            int vIrisMin = 0;
            if (json.has("viris")) {
                JSONObject vIris = new JSONObject(json.getString("viris"));
                vIrisMax = vIris.getInt("max");
                vIrisMin = vIris.getInt("min");
            }
            // Only z's max is read; a min under z is not taken into the state.
            int fZMax = 0;
            if (json.has("z")) {
                JSONObject fZ = new JSONObject(json.getString("z"));
                fZMax = fZ.getInt("max");
            }
            int posYMax = 0;
            int posYMin = 0;
            if (json.has("y")) {
                JSONObject posY = new JSONObject(json.getString("y"));
                posYMax = posY.getInt("max");
                posYMin = posY.getInt("min");
            }

            // getString turns a JSON null into the text "null", which checkAndSetValue maps to 0;
            // a key that is missing is defaulted to "0" here instead.
            String strvY = object.has("y") ? object.getString("y") : "0";
            String strvX = object.has("x") ? object.getString("x") : "0";
            String strvvX = object.has("vx") ? object.getString("vx") : "0";
            String strvvY = object.has("vy") ? object.getString("vy") : "0";
            String strfZ = object.has("z") ? object.getString("z") : "0";
            String strvZ = object.has("vz") ? object.getString("vz") : "0";
            String strvFocus = object.has("vfocus") ? object.getString("vfocus") : "0";
            String strvIris = object.has("viris") ? object.getString("viris") : "0";

            int vY = checkAndSetValue(strvY);
            int vX = checkAndSetValue(strvX);
            int vvX = checkAndSetValue(strvvX);
            int vvY = checkAndSetValue(strvvY);
            int fZ = checkAndSetValue(strfZ);
            int vZ = checkAndSetValue(strvZ);
            int vFocus = checkAndSetValue(strvFocus);
            int vIris = checkAndSetValue(strvIris);

            // locked is optional and defaults to false when the key is absent.
            boolean isLocked = object.has("locked") ? object.getBoolean("locked") : false;
            // The three literal 0 arguments are not read from the response; every other value
            // comes from the parsing above.
            state = new PTZState(vX, vY, posYMax, posYMin, vvX, xMax, xMin, vvY, yMax, yMin, fZ,
                    fZMax, vFocus, 0, vFocusMax, vFocusMin, vIris, 0, vIrisMax, vIrisMin,
                    vZ, 0, zoomMax, zoomMin, isLocked, self, edit,
                    viewObject, ptzLock);
            state.setPresetHref(presetHref);
            state.setPatternHref(patternHref);
            state.setRefreshHref(refreshHref);
            return state;
        } catch (JSONException e) {
            return null;
        }

    }

    /**
     * Converts a value text to int: "null" gives 0, "-25" gives -25, and anything non-numeric such
     * as "1.5" throws NumberFormatException to the caller.
     */
    int checkAndSetValue(String value)
    {
        if(!value.equals("null"))
        {
            return Integer.parseInt(value);
        }
        return 0;
    }

    /**
     * Returns the PTZ controller href from a resource's _links object, or "" when the link is
     * absent or the text is not JSON with _links.
     */
    public String getPTZHref4_1(String response)
    {
        try {
            JSONObject object = new JSONObject(response);
            String links = object.getString("_links");
            JSONObject json = new JSONObject(links);
            if (json.has("/meldavik/rel/ptz_controller"))
                return json.getString("/meldavik/rel/ptz_controller");
            else
                return "";
        } catch (JSONException e) {
            return "";
        }

    }

    public String getPTZControl4_1(String security,
                                 String ipAddress, int port, String rel, String userName,
                                 String password) {
        String response = "";
        try {

            String url = security + "://" + ipAddress + ":" + port + rel;
            HttpClient client = _httpUtility.get_client();

            String authKey = Base64.encodeToString(userName.getBytes(),
                    Base64.DEFAULT).replace("\n", "");
            String authValue = Base64.encodeToString(password.getBytes(),
                    Base64.DEFAULT).replace("\n", "");
            HttpGet httpget = new HttpGet(url);
            httpget.addHeader("X-Serenity-User", authKey);
            httpget.addHeader("X-Serenity-Password", authValue);

            // HTTP header names are case-insensitive, so the lower-case accept here matches the
            // Accept used elsewhere.
            httpget.addHeader("accept", "application/vnd.meldavik.resource+json");

            HttpResponse retresponse = client.execute(httpget);
            InputStream instream = retresponse.getEntity().getContent();
            response = _httpUtility.convertStreamToStringLengthy(instream);

        } catch (Exception ex) {
            response = "";
        }

        return response;
    }

    /**
     * Returns {time, speed} from a session or stream response and never returns null. speed is
     * optional and becomes ""; if time is missing or the text is not JSON, both entries stay "".
     */
    public String[] getStreamTime4_1(String response) {
        String timeAndSpeed[] = new String[2];
        timeAndSpeed[0] = "";
        timeAndSpeed[1] = "";

        try {
            JSONObject object = new JSONObject(response);
            String time = object.getString("time");
            String tempStr = "";
            String speed = object.has("speed") ? object.getString("speed") : tempStr;
            timeAndSpeed[0] = time;
            timeAndSpeed[1] = speed;
        } catch (JSONException ex) {
        }
        return timeAndSpeed;
    }

    /**
     * Turns a clip search result into PlayBackSearchItems. data_source_id, start_time and end_time
     * are required, the other fields default to "". There is no per-clip catch, so one malformed
     * clip makes the whole method return null, as does a body without clips; an empty clips array
     * gives an empty list.
     */
    public ArrayList<PlayBackSearchItems> parseClipsSearch4_1(String jsonObj) {
        try {
            JSONObject jsonObject = new JSONObject(jsonObj);
            String clipsResponse24 = jsonObject.getString("clips");

            JSONArray mainArray = new JSONArray(clipsResponse24);
            ArrayList<PlayBackSearchItems> listarray = new ArrayList<PlayBackSearchItems>();

            for (int j = 0; j < mainArray.length(); j++) {
                JSONObject subObject = new JSONObject(mainArray.get(j).toString());

                String dataSourceId = subObject.getString("data_source_id");
                String dataSourceName = "";
                if (subObject.has("data_source_name"))
                    dataSourceName = subObject.getString("data_source_name");
                String endTime = subObject.getString("end_time");
                String event = "";
                if (subObject.has("event"))
                    event = subObject.getString("event");
                String priority = "";
                if (subObject.has("priority"))
                    priority = subObject.getString("priority");
                String startTime = subObject.getString("start_time");
                String type = "";
                if (subObject.has("type"))
                    type = subObject.getString("type");

                PlayBackSearchItems settingItems = new PlayBackSearchItems(
                        dataSourceId, dataSourceName, endTime, event, priority,
                        startTime, type);
                listarray.add(settingItems);

            }
            return listarray;
        } catch (Exception ex) {
            return null;
        }

    }


    /**
     * Parses an events page into EventsListValues, returning null on any error since there is no
     * per-event catch. Each event needs ack_state, situation_type, time and severity, and when
     * _links is present it must hold both the silence and ack links. Camera id and name come from
     * source_device when embedded, otherwise from generator_device, else stay "". With
     * addEmptyEvent a placeholder built from "000" and "0" fields is put first.
     */
    public ArrayList<EventsListValues> parseEventList4_1(String result, boolean addEmptyEvent) {
        try {
            ArrayList<ICameraListUtility> listItems = new ArrayList<ICameraListUtility>();
            ArrayList<EventsListValues> listarray = new ArrayList<EventsListValues>();

            // The placeholder goes into both lists, so it is also the first entry of the shared
            // locations list when that list is replaced below.
            if(addEmptyEvent) {
                EventsListValues eventItem = new EventsListValues("000", "000", "0", "0",
                        "", "", "0", "", "", "0", "0", "");
                listItems.add(eventItem);
                listarray.add(eventItem);
            }

            JSONObject jsonObject = new JSONObject(result);

            JSONArray mainArray = jsonObject.getJSONArray("events");

            for (int j = 0; j < mainArray.length(); j++) {
                JSONObject dataSource = mainArray.getJSONObject(j);
                String acknowledgeStatus = dataSource.getString("ack_state");
                Log.i("Events", "Acknowledge status:" + acknowledgeStatus);
                String type = dataSource.getString("situation_type");
                String date = dataSource.getString("time");
                String priority = dataSource.getString("severity");
                String silenceURL = "";
                String acknowledgeUrl = "";
                if (dataSource.has("_links")) {
                    JSONObject links = dataSource.getJSONObject("_links");

                    silenceURL = links.getString("/meldavik/rel/silence");
                    acknowledgeUrl = links.getString("/meldavik/rel/ack");
                }
                String cameraId = "";
                String cameraName = "";
                if (dataSource.has("_embedded")) {
                    JSONObject embObject = dataSource.getJSONObject("_embedded");
                    if (embObject.has("/meldavik/rel/source_device")) {
                        JSONObject datasourceObject = embObject.getJSONObject("/meldavik/rel/source_device");

                        if (datasourceObject.has("id"))
                            cameraId = datasourceObject.getString("id");
                        if (datasourceObject.has("name"))
                            cameraName = datasourceObject.getString("name");
                    } else if (embObject.has("/meldavik/rel/generator_device")) {

                        JSONObject generatorObject = embObject.getJSONObject("/meldavik/rel/generator_device");

                        if (generatorObject.has("id"))
                            cameraId = generatorObject.getString("id");
                        if (generatorObject.has("name"))
                            cameraName = generatorObject.getString("name");
                    }
                }
                EventsListValues customeItems = new EventsListValues(
                        acknowledgeStatus, "", dataSource.toString(), type, date,
                        priority, cameraId, cameraName, silenceURL, acknowledgeUrl, dataSource.toString(), "4.1");

                listItems.add(customeItems);
                listarray.add(customeItems);
            }
            // Side effect: while the location list is the current view,
            // CameraScreen.LIST_ITEMS_LOCATIONS is replaced by this page's events; the fresh empty
            // list assigned first is overwritten at once by the second assignment.
            if (PreferenceManager.CURRENT_LIST
                    .equals("SYSTEM_CAMERA_LOCATIONS")) {
                CameraScreen.LIST_ITEMS_LOCATIONS = new ArrayList<ICameraListUtility>();
                CameraScreen.LIST_ITEMS_LOCATIONS = listItems;
            }
            return listarray;
        } catch (Exception ex) {
            return null;
        }
    }

    /**
     * Parses a bookmarks page into BookmarkItemListValues. Each bookmark needs _type, id, time,
     * the data_source link and an embedded data source; _system_id and description are optional. A
     * bookmark whose embedded data source text is empty, or that fails to parse, is skipped while
     * the rest continue; a body without bookmarks returns null. The embedded source's name, id and
     * full text go into the item.
     */
    public ArrayList<BookmarkItemListValues> parseBookmark4_1(String mainObjectJson,
                                                           long system_id, String userName, String password, int port, String security, String systemHref, boolean isSearch) {

        ArrayList<ICameraListUtility> listItems;
        ArrayList<BookmarkItemListValues> subListItems;

        try {

            listItems = new ArrayList<ICameraListUtility>();
            subListItems = new ArrayList<BookmarkItemListValues>();
            JSONObject mainObject = new JSONObject(mainObjectJson);

            JSONArray bookMarks = mainObject.getJSONArray("bookmarks");
            for (int i = 0; i < bookMarks.length(); i++) {
                try {
                    JSONObject object = bookMarks.getJSONObject(i);

                    String hrefValue = "";
                    if (object.has("_system_id")) {
                        hrefValue = object.getString("_system_id");
                    }
                    String typeValue = object.getString("_type");
                    String siteIdValue = object.getString("id");
                    String timeValue = object.getString("time");
                    String descriptionValue = "";
                    if (object.has("description")) {
                        descriptionValue = object.getString(
                                "description");
                    }

                    JSONObject linksObject = object.getJSONObject("_links");
                    String dataSource = linksObject
                            .getString("/meldavik/rel/data_source");

                    // getString on the embedded object returns its JSON text, which is parsed
                    // again below; a missing _embedded throws and only this bookmark is skipped.
                    String embeddedObject = object.getJSONObject(
                            "_embedded").getString(
                            "/meldavik/rel/data_source");
                    if (!embeddedObject.equals("")) {

                        String subObjectResponse = embeddedObject;
                        String regionIdValue = "";
                        String deviceIdValue = "";
                        JSONObject embbedObject1 = new JSONObject(
                                subObjectResponse);
                        if (embbedObject1.has("name"))
                            regionIdValue = embbedObject1
                                    .getString("name");
                        if (embbedObject1.has("id"))
                            deviceIdValue = embbedObject1
                                    .getString("id");
                        BookmarkItemListValues eventItems = new BookmarkItemListValues(
                                system_id, dataSource, hrefValue, siteIdValue,
                                typeValue, timeValue, regionIdValue,
                                subObjectResponse, deviceIdValue, "4.1", descriptionValue);
                        listItems.add(eventItems);
                        subListItems.add(eventItems);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            // Search results leave the shared list alone; only a normal load in bookmark view
            // replaces CameraScreen.LIST_ITEMS_LOCATIONS.
            if (!isSearch) {
                if (PreferenceManager.CURRENT_LIST.equals("SYSTEM_CAMERA_BOOKMARK")) {
                    CameraScreen.LIST_ITEMS_LOCATIONS = new ArrayList<ICameraListUtility>();
                    CameraScreen.LIST_ITEMS_LOCATIONS = listItems;
                }
            }
            return subListItems;
        } catch (Exception ex) {
            Log.e("parseBookmarkList", "Caught " + ex);
            return null;
        }

    }


    /**
     * Turns a ptz_presets body into ListPresetItem title and trigger pairs. An entry without a
     * description or trigger link is skipped; a body without ptz_presets returns null.
     */
    public ArrayList<ListPresetItem> parsePreset4_1(String response) {
        try {
            ArrayList<ListPresetItem> subListItems = new ArrayList<ListPresetItem>();
            JSONObject mainObject = new JSONObject(response);

            JSONArray bookMarks = mainObject.getJSONArray("ptz_presets");
            for (int i = 0; i < bookMarks.length(); i++) {
                try {
                    JSONObject object = bookMarks.getJSONObject(i);
                    String title = object.getString("description");
                    JSONObject linksJsonObject = object.getJSONObject("_links");
                    String href = linksJsonObject.getString("/meldavik/rel/trigger");
                    ListPresetItem eventItems = new ListPresetItem(title, href);
                    subListItems.add(eventItems);

                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            return subListItems;
        } catch (Exception ex) {
            Log.e("parsePresets", "Caught " + ex);
            return null;
        }

    }

    /**
     * Same parsing as parsePreset4_1 for ptz_patterns, but a "Stop Pattern" entry with the href
     * "0000" is put first whenever the array is non-empty. Example: three patterns give four
     * items, none give an empty list. The stop entry stays even if every pattern then fails to
     * parse.
     */
    public ArrayList<ListPatternItem> parsePattern4_1(String response) {
        try {
            ArrayList<ListPatternItem> subListItems = new ArrayList<ListPatternItem>();
            JSONObject mainObject = new JSONObject(response);

            JSONArray bookMarks = mainObject.getJSONArray("ptz_patterns");

            if (bookMarks.length() > 0) {
                ListPatternItem eventItems = new ListPatternItem("Stop Pattern", "0000");
                subListItems.add(eventItems);
            }

            for (int i = 0; i < bookMarks.length(); i++) {
                try {
                    JSONObject object = bookMarks.getJSONObject(i);
                    String title = object.getString("description");
                    JSONObject linksJsonObject = object.getJSONObject("_links");
                    String href = linksJsonObject.getString("/meldavik/rel/trigger");
                    ListPatternItem eventItems = new ListPatternItem(title, href);
                    subListItems.add(eventItems);

                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            return subListItems;
        } catch (Exception ex) {
            Log.e("parsePresets", "Caught " + ex);
            return null;
        }

    }

    /**
     * Returns the endpoint link of the first data interface whose protocol is mjpeg-pull, or ""
     * when none matches. The scan stops at the first failure, so an earlier interface without a
     * protocol field also gives "".
     */
    public String parseDataInterface4_1(String response) {
        try {
            JSONObject mainObject = new JSONObject(response);
            JSONArray bookMarks = mainObject.getJSONArray("data_interfaces");
            for (int i = 0; i < bookMarks.length(); i++) {
                JSONObject object = bookMarks.getJSONObject(i);
                if (object.getString("protocol").equals("mjpeg-pull")) {

                    JSONObject object2 = object.getJSONObject("_links");
                    return object2.getString("/meldavik/rel/endpoint");
                }

            }
        } catch (Exception ex) {
        }
        return "";

    }

    /**
     * Returns the session's data link, or "" when the body lacks it or is not JSON.
     */
    public String parseDataSession4_1(String response) {
        try {
            JSONObject mainObject = new JSONObject(response);

            JSONObject object = mainObject.getJSONObject("_links");
            String endpoint = object.getString("/meldavik/rel/data");
            return endpoint;

        } catch (Exception ex) {
        }
        return "";

    }

    /**
     * Unlike the other session parsers, a missing time returns null rather than "".
     */
    public String parseDataSessionTime4_1(String response) {
        try {
            JSONObject mainObject = new JSONObject(response);

            String time = mainObject.getString("time");
            return time;

        } catch (Exception ex) {
        }
        return null;

    }

    /**
     * GETs a data session resource and returns its body whatever the status, or "" on any
     * exception.
     */
    public String getDataSession4_1(String security,
                                  String ipAddress, int port, String rel, String userName,
                                  String password) {
        String response = "";
        try {

            String url = security + "://" + ipAddress + ":" + port + rel;
            HttpClient client = _httpUtility.get_client();

            String authKey = Base64.encodeToString(userName.getBytes(),
                    Base64.DEFAULT).replace("\n", "");
            String authValue = Base64.encodeToString(password.getBytes(),
                    Base64.DEFAULT).replace("\n", "");
            HttpGet httpget = new HttpGet(url);
            httpget.addHeader("X-Serenity-User", authKey);
            httpget.addHeader("X-Serenity-Password", authValue);

            httpget.addHeader("accept", "application/vnd.meldavik.resource+json");

            HttpResponse retresponse = client.execute(httpget);
            InputStream instream = retresponse.getEntity().getContent();
            response = _httpUtility.convertStreamToStringLengthy(instream);

        } catch (Exception ex) {
            response = "";
        }

        return response;
    }


    /**
     * True only when the body parses and its clips array has at least one entry; any other input
     * gives false.
     */
    public boolean checkClipsAvailable4_1(String response) {
           try {
               JSONObject mainObject = new JSONObject(response);

               JSONArray bookMarks = mainObject.getJSONArray("clips");
               if(bookMarks.length() > 0){
                return true;
               }
           } catch (Exception ex) {
           }
           return false;

    }

    /**
     * Runs a clip search by appending selectedDays to rel after turning spaces into '+', so
     * selectedDays must carry its own query separators. Example: "a b" is sent as "a+b". The URL
     * and the body are written both to logcat and through Helper.SaveAsLog; the body is returned
     * whatever the status, and "" only on an exception.
     */
    public String sendClipsSearch4_1(String security, String ipAddress,
                                           int port, String rel, String userName, String password,
                                           String selectedDays) {
        String response = "";
        try {

            String url = security + "://" + ipAddress + ":" + port + rel
                    + selectedDays.replace(" ", "+");
            Log.i("Clips", "Clips search URL:" + url);
            new Helper().SaveAsLog("Clips search URL:" + url);
            HttpClient client = _httpUtility.get_client();

            String authKey = Base64.encodeToString(userName.getBytes(),
                    Base64.DEFAULT).replace("\n", "");
            String authValue = Base64.encodeToString(password.getBytes(),
                    Base64.DEFAULT).replace("\n", "");
            HttpGet httpget = new HttpGet(url);
            httpget.addHeader("X-Serenity-User", authKey);
            httpget.addHeader("X-Serenity-Password", authValue);

            httpget.addHeader("accept", "application/vnd.meldavik.resource+json");

            HttpResponse retresponse = client.execute(httpget);

            InputStream instream = retresponse.getEntity().getContent();
            response = _httpUtility.convertStreamToStringLengthy(instream);
            new Helper().SaveAsLog("Clips search response:" + response);
            Log.i("Clips", "Clips search response:" + response);
            Log.i(this.getClass().getName(), "Playback " + response);
            Log.i(this.getClass().getName(), "Clips URL :" + url);

        } catch (Exception ex) {
            response = "";
        }

        return response;
    }

    /**
     * Sends DELETE to the session href and returns the body. A reply without an entity makes
     * getEntity() return null, which ends in the catch, so "" can mean either a failure or a reply
     * with no body.
     */
    public String DeleteSession4_1(String security,
                                     String ipAddress, int port, String rel, String userName,
                                     String password) {
        String response = "";
        try {

            String url = security + "://" + ipAddress + ":" + port + rel;
            HttpClient client = _httpUtility.get_client();

            String authKey = Base64.encodeToString(userName.getBytes(),
                    Base64.DEFAULT).replace("\n", "");
            String authValue = Base64.encodeToString(password.getBytes(),
                    Base64.DEFAULT).replace("\n", "");
            HttpDelete httDelete = new HttpDelete(url);
            httDelete.addHeader("X-Serenity-User", authKey);
            httDelete.addHeader("X-Serenity-Password", authValue);

            httDelete.addHeader("accept", "*/*");
            httDelete.addHeader("type", "*/*");
            HttpResponse retresponse = client.execute(httDelete);
            InputStream instream = retresponse.getEntity().getContent();
            response = _httpUtility.convertStreamToStringLengthy(instream);

        } catch (Exception ex) {
            response = "";
        }

        return response;
    }

    /**
     * Returns the time field, or "" when it is missing or the text is not JSON.
     */
    public String getDeviceConfigurationTime4_1(String mainObject)
    {
            try {

                JSONObject mainObjectJson = new JSONObject(mainObject);
                String time = mainObjectJson.getString("time");
                return time;
            } catch (JSONException e) {
            }
            return "";
    }

    /**
     * Here _links is read as an array of {rel, href} objects, unlike the object form most methods
     * use; an object-shaped _links fails to parse and gives "". The first entry whose rel is the
     * time rel wins, and an entry without rel ends the scan.
     */
    public String getDeviceConfigurationTimeHref4_1(String mainObject)
    {
            try {

                JSONObject mainObjectJson = new JSONObject(mainObject);
                String links = mainObjectJson.getString("_links");
                JSONArray jsonArray = new JSONArray(links);
                for (int i = 0, count = jsonArray.length(); i < count; i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    if(jsonObject.getString("rel").equals("/meldavik/rel/time")) {
                        String devicesNumber = jsonObject.getString("href");
                        return devicesNumber;
                    }
                }
            } catch (JSONException e) {
            }
            return "";
    }

    /**
     * Walks devices in order and returns the first configuration link found; a device without
     * _links ends the scan with "".
     */
    public String getDeviceConfigurationHref4_1(String mainObject)
    {
            try {

                JSONObject mainObjectJson = new JSONObject(mainObject);
                String devices = mainObjectJson.getString("devices");
                JSONArray jsonArray = new JSONArray(devices);
                for (int i = 0, count = jsonArray.length(); i < count; i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    String linksObj = jsonObject.getString("_links");
                    JSONObject linksObjJsonObject = new JSONObject(linksObj);
                    if(linksObjJsonObject.has("/meldavik/rel/configuration")) {
                        String configurationHref = linksObjJsonObject.getString("/meldavik/rel/configuration");
                        return configurationHref;
                    }
                }
            } catch (JSONException e) {
            }
            return "";
    }


    /**
     * Expects _links as an array of objects keyed by rel and returns the first frame_advance link,
     * or "" when none has it.
     */
    public String getFrameAdvanceHref4_1(String mainObject)
    {
            try {

                JSONObject mainObjectJson = new JSONObject(mainObject);

                String self = mainObjectJson.getString("_links");
                JSONArray jsonArray = new JSONArray(self);
                for (int i = 0, count = jsonArray.length(); i < count; i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    if (jsonObject.has("/meldavik/rel/frame_advance")) {
                        String schedulesHref = jsonObject.getString("/meldavik/rel/frame_advance");
                        return schedulesHref;
                    }
                }
            } catch (JSONException e) {
            }
            return "";

    }

    /**
     * Returns the self link from an object-shaped _links, or "" when absent or unparsable.
     */
    public String getSelfHref4_1(String mainObject)
    {
            try {

                JSONObject mainObjectJson = new JSONObject(mainObject);
                String links = mainObjectJson.getString("_links");
                JSONObject linksJson = new JSONObject(links);
                if (linksJson.has("self"))
                    return linksJson.getString("self");
                else
                    return "";
            } catch (JSONException e) {
            }
            return "";
    }

    /**
     * Same lookup as getSelfHref4_1, applied to a session body.
     */
    public String getSelfHrefSession4_1(String mainObject)
    {
        try {

            JSONObject mainObjectJson = new JSONObject(mainObject);
            String links = mainObjectJson.getString("_links");
            JSONObject linksJson = new JSONObject(links);
            if (linksJson.has("self"))
                return linksJson.getString("self");
            else
                return "";
        } catch (JSONException e) {
        }
        return "";
    }

    /**
     * Reads the same self key as getSelfHref4_1, so the delete href it hands back is the
     * resource's self link.
     */
    public String getDeleteHref4_1(String mainObject)
    {
            try {

                JSONObject mainObjectJson = new JSONObject(mainObject);
                String links = mainObjectJson.getString("_links");
                JSONObject linksJson = new JSONObject(links);
                if (linksJson.has("self"))
                    return linksJson.getString("self");
                else
                    return "";
            } catch (JSONException e) {
            }
            return "";
    }

    /**
     * Returns the refresh link from an object-shaped _links, or "".
     */
    public String getRefreshHref4_1(String mainObject)
    {
            try {

                JSONObject mainObjectJson = new JSONObject(mainObject);
                String links = mainObjectJson.getString("_links");
                JSONObject linksJson = new JSONObject(links);
                if (linksJson.has("/meldavik/rel/refresh"))
                    return linksJson.getString("/meldavik/rel/refresh");
                else
                    return "";
            } catch (JSONException e) {
            }
            return "";
    }


    /**
     * Returns a member's tags link, or "" when absent or unparsable.
     */
    public String getGroupsHrefFromMember4_1(String mainObject)
    {
            try {

                JSONObject mainObjectJson = new JSONObject(mainObject);
                String links = mainObjectJson.getString("_links");
                JSONObject linksJson = new JSONObject(links);
                if (linksJson.has("/meldavik/rel/tags"))
                    return linksJson.getString("/meldavik/rel/tags");
                else
                    return "";
            } catch (JSONException e) {
            }
            return "";
    }

    /**
     * Returns a member's clips link, or "" when absent or unparsable.
     */
    public String getClipsHrefFromMember4_1(String mainObject)
    {
            try {

                JSONObject mainObjectJson = new JSONObject(mainObject);
                String links = mainObjectJson.getString("_links");
                JSONObject linksJson = new JSONObject(links);
                if (linksJson.has("/meldavik/rel/clips"))
                    return linksJson.getString("/meldavik/rel/clips");
                else
                    return "";
            } catch (JSONException e) {
            }
            return "";
    }

    /**
     * Scans an array of link objects, such as the one establishConnectionIn4_1 builds, for the
     * first clips link; returns "" if none has it or the text is not an array.
     */
    public String getClipsHref4_1(String mainObject)
    {
            try {

                JSONArray jsonArray = new JSONArray(mainObject);
                for (int i = 0, count = jsonArray.length(); i < count; i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    if(jsonObject.has("/meldavik/rel/clips")) {
                        String devicesHref = jsonObject.getString("/meldavik/rel/clips");
                        return devicesHref;
                    }
                }
            } catch (JSONException e) {
            }
            return "";
    }

    /**
     * Returns the data_sources link of a single resource's _links object, in contrast to
     * getHrefIn4_1, which scans the connection array.
     */
    public String getDatasourceHref4_1(String mainObject)
    {
            try {

                JSONObject mainObjectJson = new JSONObject(mainObject);
                String links = mainObjectJson.getString("_links");
                JSONObject linksJson = new JSONObject(links);
                if (linksJson.has("/meldavik/rel/data_sources"))
                    return linksJson.getString("/meldavik/rel/data_sources");
                else
                    return "";
            } catch (JSONException e) {
            }
            return "";
    }


    /**
     * Array scan for the first devices link, in the same way as getClipsHref4_1.
     */
    public String getDeviceHref4_1(String mainObject)
    {
            try {

                JSONArray jsonArray = new JSONArray(mainObject);
                for (int i = 0, count = jsonArray.length(); i < count; i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    if(jsonObject.has("/meldavik/rel/devices")) {
                        String devicesHref = jsonObject.getString("/meldavik/rel/devices");
                        return devicesHref;
                    }
                }
            } catch (JSONException e) {
            }
            return "";
    }

    /**
     * GETs the time configuration with the config.time media type in both accept and a "type"
     * header; returns the body whatever the status, or "" on exceptions.
     */
    public String loadTime4_1(String security,
                                          String ipAddress, int port, String rel, String userName,
                                          String password) {
        String response = "";
        try {

            String url = security + "://" + ipAddress + ":" + port + rel;
            HttpClient client = _httpUtility.get_client();

            String authKey = Base64.encodeToString(userName.getBytes(),
                    Base64.DEFAULT).replace("\n", "");
            String authValue = Base64.encodeToString(password.getBytes(),
                    Base64.DEFAULT).replace("\n", "");

            HttpGet httpget = new HttpGet(url);
            httpget.addHeader("X-Serenity-User", authKey);
            httpget.addHeader("X-Serenity-Password", authValue);

            httpget.addHeader("accept", "application/vnd.meldavik.config.time+json");
            httpget.addHeader("type", "application/vnd.meldavik.config.time+json");

            HttpResponse retresponse = client.execute(httpget);
            InputStream instream = retresponse.getEntity().getContent();
            response = _httpUtility.convertStreamToStringLengthy(instream);

        } catch (Exception ex) {
            response = "";
        }

        return response;
    }

    /**
     * GETs a device configuration and returns the body whatever the status, or "" on exceptions.
     */
    public String loadConfiguration4_1(String security,
                                          String ipAddress, int port, String rel, String userName,
                                          String password) {
        String response = "";
        try {

            String url = security + "://" + ipAddress + ":" + port + rel;
            HttpClient client = _httpUtility.get_client();

            String authKey = Base64.encodeToString(userName.getBytes(),
                    Base64.DEFAULT).replace("\n", "");
            String authValue = Base64.encodeToString(password.getBytes(),
                    Base64.DEFAULT).replace("\n", "");

            HttpGet httpget = new HttpGet(url);
            httpget.addHeader("X-Serenity-User", authKey);
            httpget.addHeader("X-Serenity-Password", authValue);

            httpget.addHeader("accept", "application/vnd.meldavik.resource+json");

            HttpResponse retresponse = client.execute(httpget);
            InputStream instream = retresponse.getEntity().getContent();
            response = _httpUtility.convertStreamToStringLengthy(instream);

        } catch (Exception ex) {
            response = "";
        }

        return response;
    }

    /**
     * GETs a devices collection and returns the body whatever the status, or "" on exceptions.
     */
    public String loadDevices4_1(String security,
                                       String ipAddress, int port, String rel, String userName,
                                       String password) {
        String response = "";
        try {

            String url = security + "://" + ipAddress + ":" + port + rel;
            HttpClient client = _httpUtility.get_client();

            String authKey = Base64.encodeToString(userName.getBytes(),
                    Base64.DEFAULT).replace("\n", "");
            String authValue = Base64.encodeToString(password.getBytes(),
                    Base64.DEFAULT).replace("\n", "");

            HttpGet httpget = new HttpGet(url);
            httpget.addHeader("X-Serenity-User", authKey);
            httpget.addHeader("X-Serenity-Password", authValue);

            httpget.addHeader("accept", "application/vnd.meldavik.resource+json");

            HttpResponse retresponse = client.execute(httpget);
            InputStream instream = retresponse.getEntity().getContent();
            response = _httpUtility.convertStreamToStringLengthy(instream);

        } catch (Exception ex) {
            response = "";
        }

        return response;
    }


    /**
     * Loads every camera in a location page by page and returns them as ISublocation items. The
     * selected system comes from CameraScreen.LIST_ITEMS_SYSTEM at the 1-based
     * SELECTED_SYSTEM_LOCATION, and for a LILAC system type the selected LILAC entry's address is
     * appended to each cache key. Pages are read from storage when cached and isRefresh is false,
     * otherwise fetched and written back. JSON errors in response and a non-numeric
     * item._cameraCount are thrown to the caller.
     */
    public ArrayList<ISublocation> getLocationDetails4_1(LocationListValues item, String response,
                                                     int s, boolean isRefresh, String time, String refreshHref
    ) throws JSONException {

            ArrayList<ISublocation> temp = new ArrayList<ISublocation>();
            // The index is 1-based, hence the -1; a selection of 0 throws
            // IndexOutOfBoundsException.
            SystemListValues systemitem = (SystemListValues) CameraScreen.LIST_ITEMS_SYSTEM
                    .get(CameraScreen.SELECTED_SYSTEM_LOCATION - 1);
            String securityPatternLilac = "";
            if (PreferenceManager.SYSTEM_TYPE.equals("LILAC")) {
                LilacSystemListValues item1 = (LilacSystemListValues) CameraScreen.LIST_ITEM_LILAC_SYSTEM
                        .get(CameraScreen.SELECTED_LILAC_SYSTEM_LOCATION - 1);
                securityPatternLilac = item1._ipAddress;
            }
            String string = "";

            JSONObject object = new JSONObject(response);
            string = object.getString("_links");
            JSONObject jsonObject = new JSONObject(string);

            int cameraCount = Integer.valueOf(item._cameraCount);
            int startCount = 0;
            int pagecount = 1;

            // Example: 4000 cameras gives tmpCount 7 and pagecount 8, which fetches start 0, 500
            // and so on up to 3500. 500 gives tmpCount 0 and stays at one page.
            int tmpCount = (cameraCount - 1) / 500;
            // A count of 0 also gives (0 - 1) / 500 = 0, since Java division truncates toward
            // zero, so at least one page is fetched; 501 gives 1 and two pages.
            if (tmpCount > 0) {
                pagecount = pagecount + tmpCount;
            }

            for (int i = 0; i < pagecount; i++) {
                // Checked before each page, so an interrupted thread stops before the next request
                // and returns the cameras gathered so far.
                if (Thread.currentThread().isInterrupted())
                    break;
                startCount = i * 500;
                Log.d("Meldavik Mobile Android", "location start " + startCount);
                // Read inside the loop; a location without a data_sources link throws
                // JSONException out of the method on the first page.
                String dataSourcesHref = jsonObject.getString("/meldavik/rel/data_sources");
                // Each page of cameras is cached on storage unless a refresh is requested
                if (StorageManager.isFileExist(String.valueOf(systemitem._id),
                        "Meldavik_system_location_id_" + String.valueOf(systemitem._id),
                        String.valueOf(systemitem._id) + item._locationName + i + securityPatternLilac)
                        && !isRefresh) {
                    string = StorageManager.fileReader(
                            String.valueOf(systemitem._id),
                            "Meldavik_system_location_id_" + String.valueOf(systemitem._id),
                            String.valueOf(systemitem._id) + item._locationName + i + securityPatternLilac);
                    // A cached page that reads back as "" is fetched again and rewritten under the
                    // same key.
                    if (string.equals("") || string == null)
                    {
                        string = getLocationCameras4_1(item._security,
                                item._ipAddress, item._port,
                                item._userName, item._password,
                                dataSourcesHref, startCount, 500);
                        StorageManager.writeToSdcard(String.valueOf(systemitem._id),
                                "Meldavik_system_location_id_" + String.valueOf(systemitem._id),
                                String.valueOf(systemitem._id) + item._locationName + i + securityPatternLilac, string);
                    }
                } else {
                    // The fetched text is written under the same key the read path uses: system id
                    // + location name + page index + LILAC address.
                    string = getLocationCameras4_1(item._security,
                            item._ipAddress, item._port, item._userName, item._password,
                            dataSourcesHref, startCount, 500);
                    StorageManager.writeToSdcard(String.valueOf(systemitem._id),
                            "Meldavik_system_location_id_" + String.valueOf(systemitem._id),
                            String.valueOf(systemitem._id) + item._locationName + i + securityPatternLilac,
                            string);
                }

                SerenityAPIManager.jsonCheck(string);
                ArrayList<ICameraListUtility> subListItems = new ArrayList<ICameraListUtility>();
                // time and refreshHref are passed through as the label name and label key of every
                // item on this page.
                temp.addAll(getLocationCameraValues4_1(
                        string,
                        item._port,
                        item._security,
                        item._userName,
                        item._password,
                        s, item._memberJson, time, refreshHref));
                subListItems = null;
            }
            Log.d("Meldavik Mobile Android","temp array size "+temp.size());
            return temp;

    }


    /**
     * Builds one page request for data sources under rel. The query is first joined with '&' on
     * the assumption that rel already has a query; if the whole URL has no '?', it is rebuilt with
     * '?'. Example: rel "/x?y=1" keeps "&resource_type=...", while rel "/x" becomes
     * "/x?resource_type=...". endIndex is sent as count. Returns the body, or null when nothing
     * came back.
     */
    public String getLocationCameras4_1(String security,
                                       String ipAddress, int port, String userName,
                                       String password, String rel, int startIndex, int endIndex) {
        String strAddress = security + "://" + ipAddress + ":"
                + port + rel
                + "&resource_type=DataSource&sort=name-asc&start=" + startIndex + "&count=" + endIndex + "&type=video&embed=%7B%22%2Fpelco%2Frel%2Fdevice%22%3A%7B%7D%2C%20%22%2Fpelco%2Frel%2Fdata_storages%22%3A%7B%7D%7D&";
        if (!strAddress.contains("?"))
            strAddress = security + "://" + ipAddress + ":"
                    + port + rel
                    + "?resource_type=DataSource&sort=name-asc&start=" + startIndex + "&count=" + endIndex + "&type=video&embed=%7B%22%2Fpelco%2Frel%2Fdevice%22%3A%7B%7D%2C%20%22%2Fpelco%2Frel%2Fdata_storages%22%3A%7B%7D%7D&";
        String response = null;
        JSONObject headers = new JSONObject();
        try {
            String authKey = Base64.encodeToString(userName.getBytes(), Base64.DEFAULT).replace("\n", "");
            String authValue = Base64.encodeToString(password.getBytes(), Base64.DEFAULT).replace("\n", "");

            headers.put("X-Serenity-User", authKey);
            headers.put("X-Serenity-Password", authValue);

            headers.put("Accept", "application/vnd.meldavik.resource+json");

            response = sendSerenityAPIGet(strAddress, headers);

        } catch (JSONException ex) {

        }
        return response;
    }


    /**
     * Turns one data_sources page into SubLocationCameraListValues that carry the port and
     * credentials passed in. The whole loop sits in one try, so the first source missing state,
     * ip, _links, id, name or recording, or with a non-numeric number, ends parsing and returns
     * the items built before it.
     */
    public ArrayList<ISublocation> getLocationCameraValues4_1(String mainObjectJson,
                                                                                int port, String security, String userName, String Password, int parentID, String memberJson, String labelName, String labelKey) {

        ArrayList<ISublocation> listItems = new ArrayList<ISublocation>();

        try {

            JSONObject mainObject = new JSONObject(mainObjectJson);
            String jsonArray = mainObject.getString("data_sources");
            JSONArray items = new JSONArray(jsonArray);

            for (int i = 0; i < items.length(); i++) {
                JSONObject jsonObject = new JSONObject(items.getString(i));
                String state = jsonObject
                        .getString("state");
                String ipAddress = jsonObject
                        .getString("ip");
                // The value is discarded; the call only makes a source without _links throw at
                // this point.
                jsonObject.getString("_links");
                String siteId = jsonObject.getString("id");
                String name = jsonObject
                        .getString("name");
                String model = "";
                if (jsonObject.has("_embedded")) {
                    JSONObject embedded = jsonObject.getJSONObject("_embedded");
                    JSONObject device = embedded.getJSONObject("/meldavik/rel/device");
                    if (device.has("model"))
                        model = device.getString("model");
                }
                // optString falls back to "-1" when number is absent, which parseInt turns into
                // -1.
                int cameraNumber = Integer.parseInt(jsonObject
                        .optString("number", "-1"));
                String isRecording = jsonObject
                        .getString("recording");
                JSONObject jsonobj25 = jsonObject
                        .getJSONObject("_links");
                String imageURL = "";
                if (jsonobj25.has("/meldavik/rel/snapshot"))
                    imageURL = jsonobj25
                            .getString("/meldavik/rel/snapshot");
                boolean ptzSupported = getPTZ4_1(jsonObject);
                SubLocationCameraListValues eventItems = new SubLocationCameraListValues(
                        name, ipAddress, port, "", userName, Password,
                        cameraNumber, jsonObject.toString(), parentID,
                        ptzSupported, state, siteId, false, memberJson, labelName, labelKey, "4.1", imageURL, "",
                        isRecording, "", "");
                eventItems.setModel(model);
                listItems.add(eventItems);

            }

        } catch (Exception ex) {

        }
        return listItems;

    }


    /**
     * Turns a group's contents into GroupsCameraListValues. A body with "resources" holds mixed
     * resource types and only DataSource entries are kept; otherwise a "data_sources" array is
     * read. Parsing stops at the first malformed entry and keeps what was built; either way
     * sendBroadcast runs before returning, so CameraScreen.CONTEXT must be set.
     */
    public ArrayList<ICameraListUtility> getGroupsCameraValues4_1(String mainObjectJson, int port, String security, String userName, String Password, int parentids, String memberJson, String labelName) {

        ArrayList<ICameraListUtility> listItems = new ArrayList<ICameraListUtility>();
        try {

            JSONObject mainObject = new JSONObject(mainObjectJson);
            System.gc();
            if (mainObject.has("resources")) {
                String jsonArray = mainObject.getString("resources");
                JSONArray items = new JSONArray(jsonArray);
                for (int i = 0; i < items.length(); i++) {
                    JSONObject jsonObject = new JSONObject(items.getString(i));
                    String type = jsonObject.getString("_type");
                    // Other resource types in a group are skipped without error.
                    if (type.equals("DataSource")) {
                        String state = jsonObject
                                .getString("state");
                        String ipAddress = jsonObject
                                .getString("ip");
                        String id = jsonObject.getString("id");
                        String name = jsonObject
                                .getString("name");
                        String model = "";
                        if (jsonObject.has("_embedded")) {
                            JSONObject embedded = jsonObject.getJSONObject("_embedded");
                            JSONObject device = embedded.getJSONObject("/meldavik/rel/device");
                            if (device.has("model"))
                                model = device.getString("model");
                        }
                        int number = -1;
                        if (jsonObject.has("number"))
                            number = jsonObject.getInt("number");
                        String isRecording = jsonObject
                                .getString("recording");
                        JSONObject linkObj = jsonObject
                                .getJSONObject("_links");
                        String imageURL = "";
                        if (linkObj.has("/meldavik/rel/snapshot"))
                            imageURL = linkObj
                                    .getString("/meldavik/rel/snapshot");
                        String type1 = jsonObject.getString("type");
                        boolean ptzSupported = getPTZ4_1(jsonObject);
                        JSONObject object1 = new JSONObject(items.getString(i));
                        object1.put(VERSION_TAG, "4.1");
                        GroupsCameraListValues eventItems = new GroupsCameraListValues(
                                id, name, number, type1, state, ipAddress, object1.toString(), "4.1",
                                ptzSupported, parentids, false, memberJson, labelName, imageURL, "", isRecording, "", "");
                        eventItems.setModel(model);
                        listItems.add(eventItems);
                    }

                }

            } else {
                String jsonArray = mainObject.getString("data_sources");
                JSONArray items = new JSONArray(jsonArray);
                for (int i = 0; i < items.length(); i++) {
                    JSONObject jsonObject = new JSONObject(items.getString(i));
                    String state = jsonObject
                            .getString("state");
                    String ipAddress = jsonObject
                            .getString("ip");
                    String id = jsonObject.getString("id");
                    String name = jsonObject
                            .getString("name");

                    int number = -1;
                    if (jsonObject.has("number"))
                        number = jsonObject.getInt("number");
                    String model = "";
                    if (jsonObject.has("_embedded")) {
                        JSONObject json = jsonObject
                                .getJSONObject("_embedded");
                        JSONObject obj = json
                                .getJSONObject("/meldavik/rel/device");
                        if (obj.has("model"))
                            model = obj.getString("model");

                    }
                    String isRecording = jsonObject
                            .getString("recording");
                    JSONObject linkObj = jsonObject
                            .getJSONObject("_links");
                    String imageURL = "";
                    if (linkObj.has("/meldavik/rel/snapshot"))
                        imageURL = linkObj
                                .getString("/meldavik/rel/snapshot");
                    String type = jsonObject.getString("type");
                    boolean ptzSupported = getPTZ4_1(jsonObject);

                    JSONObject object1 = new JSONObject(items.getString(i));
                    object1.put(VERSION_TAG, "4.1");

                    GroupsCameraListValues eventItems = new GroupsCameraListValues(
                            id, name, number, type, state, ipAddress, object1.toString(), "4.1",
                            ptzSupported, parentids, false, memberJson, labelName, imageURL, "", isRecording, "", "");
                    eventItems.setModel(model);

                    listItems.add(eventItems);
                }
            }

        } catch (Exception ex) {

            ex.printStackTrace();
        }
        // Runs even after a parse failure, so listeners are told to refresh with a partial or
        // empty list.
        sendBroadcast();
        return listItems;
    }


    /**
     * Returns collection_header.total_items for rel, or null on failure. Like the other
     * requests, the credentials go out in the headers as Base64.
     */
    public String getSubLocationDetails4_1(String security,
                                          String ipAddress, int port, String userName, String password, String rel, int endIndex) {
        String addressUrl = security + "://" + ipAddress + ":"
                + port + rel;

        // rel must already contain '?', since the paging is appended with '&'; endIndex becomes
        // the count.
        String addressUrl1 = addressUrl + "&start=0&count=" + endIndex;
        JSONObject headers = new JSONObject();
        String resultvalue = null;
        try {


            String authKey = Base64.encodeToString(userName.getBytes(), Base64.DEFAULT).replace("\n", "");
            String authValue = Base64.encodeToString(password.getBytes(), Base64.DEFAULT).replace("\n", "");

            headers.put("X-Serenity-User", authKey);
            headers.put("X-Serenity-Password", authValue);

            // This request uses a datasources media type in accept and a devices one in a "type"
            // header rather than the resource media type.
            headers.put("accept", "application/vnd.meldavik.datasources+json");
            headers.put("type", "application/vnd.meldavik.devices+json");
            // A null reply returns null, and a JSON error also leaves resultvalue null, so null
            // covers both cases.
            String response = sendSerenityAPIGet(addressUrl1, headers);
            if (response == null)
                return resultvalue;


            JSONObject systemObject = new JSONObject(response);
            String collectionRes = systemObject
                    .getString("collection_header");
            JSONObject collectionObj = new JSONObject(collectionRes);
            resultvalue = collectionObj
                    .getString("total_items");

        } catch (JSONException ex) {

        }
        return resultvalue;
    }


    /**
     * Searches cameras under rel and returns the body, or null on failure. "#12" becomes the query
     * number likei '12'; any other text, including a lone "#", searches name and number.
     * URLEncoder's encoding exception is declared rather than caught.
     */
    public String searchSystemCameraIn4_1(String security,
                                  String ipAddress, int port, String userName, String password, String rel, int startIndex, int endIndex, String strsearch) throws UnsupportedEncodingException {
        String addressUrl = "";
        // A leading '#' searches by camera number only
        if(strsearch.startsWith("#") && strsearch.length() > 1) {
            String newNumber = strsearch.substring(1);
            addressUrl = security + "://" + ipAddress + ":"
                    + port + rel
                    + "?q=" + URLEncoder.encode("number likei '" + newNumber + "'", "utf-8") + "&start="
                    + startIndex + "&count=" + endIndex;
        }
        else
            addressUrl = security + "://" + ipAddress + ":"
                    + port + rel
                    + "?q="+URLEncoder.encode("name,number likei '"+strsearch+"'", "utf-8")+"&start=" + startIndex + "&count=" + endIndex;

        // URLEncoder writes spaces as '+', which become %20 here. Example: "front door" encodes to
        // name%2Cnumber+likei+%27front+door%27 and is sent with %20 in each gap. A '+' typed in
        // the search text was already encoded as %2B, so it survives; the replace runs over the
        // whole URL, rel included.
        addressUrl = addressUrl.replace("+", "%20");
        String response = null;
        JSONObject headers = new JSONObject();
        try {
            String authKey = Base64.encodeToString(userName.getBytes(), Base64.DEFAULT).replace("\n", "");
            String authValue = Base64.encodeToString(password.getBytes(), Base64.DEFAULT).replace("\n", "");

            headers.put("X-Serenity-User", authKey);
            headers.put("X-Serenity-Password", authValue);

            headers.put("Accept", "application/vnd.meldavik.resource+json");

            response = sendSerenityAPIGet(addressUrl, headers);

        } catch (Exception ex) {

        }
        return response;
    }


    /**
     * Fetches one sub-location page starting at startIndex; rel must already contain '?', and the
     * count stays 500 whatever endIndex holds. Returns the body or null.
     */
    public String getSubLocationCameras4_1(String security,
                                          String ipAddress, int port, String userName, String password, String rel, int startIndex, int endIndex) {
        String addressUrl = security + "://" + ipAddress + ":"
                + port + rel
                + "&start=" + startIndex + "&count=500";


        JSONObject headers = new JSONObject();
        String response = null;
        try {
            String authKey = Base64.encodeToString(userName.getBytes(), Base64.DEFAULT).replace("\n", "");
            String authValue = Base64.encodeToString(password.getBytes(), Base64.DEFAULT).replace("\n", "");

            headers.put("X-Serenity-User", authKey);
            headers.put("X-Serenity-Password", authValue);

            headers.put("accept", "application/vnd.meldavik.resource+json");

            response = sendSerenityAPIGet(addressUrl, headers);

        } catch (Exception ex) {

        }
        return response;
    }


    /**
     * Finds, in a data_sources page, the item whose id equals the href argument and returns that
     * item's JSON text; "" when none matches or parsing fails.
     */
    public String getSystemCameraValues4_1(String json, String href) {

        try {
            JSONObject mainObject = new JSONObject(json);
            System.gc();

            String jsonArray = mainObject.getString("data_sources");
            JSONArray items = new JSONArray(jsonArray);

            for (int i = 0; i < items.length(); i++) {
                JSONObject jsonObject = new JSONObject(items.getString(i));

                String id = jsonObject.getString("id");

                if (id.equals(href)) {
                    return items.getString(i);
                }
            }


        } catch (Exception ex) {

        }
        return "";
    }

    /**
     * Scans a link-object array for the first tags link; "" when none has it or the text is not an
     * array.
     */
    public String getGroupsHref4_1(String mainObjectJson) {
        try {
            JSONArray items = new JSONArray(mainObjectJson);

            for (int i = 0; i < items.length(); i++) {
                JSONObject jsonObject = new JSONObject(items.get(i).toString());

                if (jsonObject.has("/meldavik/rel/tags")) {
                    return jsonObject.getString("/meldavik/rel/tags");
                }

            }
        } catch (Exception ex) {

        }
        return "";
    }

    /**
     * Scans a link-object array for the first events link; "" otherwise.
     */
    public String getEventsHref4_1(String mainObjectJson) {
        try {
            JSONArray items = new JSONArray(mainObjectJson);

            for (int i = 0; i < items.length(); i++) {
                JSONObject jsonObject = new JSONObject(items.get(i).toString());

                if (jsonObject.has("/meldavik/rel/events")) {
                    return jsonObject.getString("/meldavik/rel/events");
                }

            }
        } catch (Exception ex) {

        }
        return "";
    }

    /**
     * Scans a link-object array for the first bookmarks link; "" otherwise.
     */
    public String getBookmarkHref4_1(String mainObjectJson) {
        try {
            JSONArray items = new JSONArray(mainObjectJson);

            for (int i = 0; i < items.length(); i++) {
                JSONObject jsonObject = new JSONObject(items.get(i).toString());

                if (jsonObject.has("/meldavik/rel/bookmarks")) {
                    return jsonObject.getString("/meldavik/rel/bookmarks");
                }

            }
        } catch (Exception ex) {

        }
        return "";
    }

    /**
     * Returns the data_sources link from the connection array built by establishConnectionIn4_1,
     * or "" when absent.
     */
    public String getHrefIn4_1(String response) {
        try {
            JSONArray systemJsonArray = new JSONArray(response);
            for (int i = 0, count = systemJsonArray.length(); i < count; i++) {
                JSONObject jsonObject = systemJsonArray.getJSONObject(i);
                if (jsonObject.has("/meldavik/rel/data_sources")) {
                    String href = jsonObject.getString("/meldavik/rel/data_sources");
                    return href;
                }
            }
        } catch (JSONException e) {
        }
        return "";
    }



    /**
     * Returns the data link from _links, or null when absent or unparsable, unlike the getters
     * above that return "".
     */
    public String getImageURL4_1(String response) {
        try {

            JSONObject mainObject2 = new JSONObject(response);

            String links = mainObject2.getString("_links");
            JSONObject jsonObject = new JSONObject(links);

            if (jsonObject.has("/meldavik/rel/data")) {
                return jsonObject.getString("/meldavik/rel/data");
            }
        } catch (Exception ex) {

        }
        return null;
    }


    /**
     * Returns the session's edit link, or null; the two frame request methods below PATCH this
     * link.
     */
    public String getpatchURL4_1(String response) {
        try {

            JSONObject mainObject2 = new JSONObject(response);
            String links = mainObject2.getString("_links");
            JSONObject jsonObject = new JSONObject(links);

            if (jsonObject.has("edit")) {
                return jsonObject.getString("edit");
            }
        } catch (Exception ex) {

        }
        return null;
    }

    /**
     * Returns the refresh link from _links, or null when absent or unparsable.
     */
    public String getSessionRefreshURL4_1(String response) {
        try {

            JSONObject mainObject2 = new JSONObject(response);
            String links = mainObject2.getString("_links");
            JSONObject jsonObject = new JSONObject(links);

            if (jsonObject.has("/meldavik/rel/refresh")) {
                return jsonObject.getString("/meldavik/rel/refresh");
            }
        } catch (Exception ex) {

        }
        return null;
    }


    /**
     * POSTs postParameter to siteAddress, which must be a complete URL because nothing is
     * prefixed, and returns the body whatever the status, or null on an exception.
     */
    public String initiateSilenceAcknowledge4_1(String siteAddress, String userName,
                                              String password, JSONObject postParameter) {
        try {
            HttpClient client = _httpUtility.get_client();

            HttpPost httppost = new HttpPost(siteAddress);

            String authKey = Base64.encodeToString(userName.getBytes(),
                    Base64.DEFAULT).replace("\n", "");
            String authValue = Base64.encodeToString(password.getBytes(),
                    Base64.DEFAULT).replace("\n", "");
            httppost.addHeader("X-Serenity-User", authKey);
            httppost.addHeader("X-Serenity-Password", authValue);

            httppost.addHeader("Accept", "application/vnd.meldavik.resource+json");
            httppost.addHeader("Content-Type", "application/vnd.meldavik.resource+json");
            httppost.setEntity(new StringEntity(postParameter.toString(), "UTF-8"));

            HttpResponse response = client.execute(httppost);

            InputStream instream = response.getEntity().getContent();
            String result = _httpUtility.convertStreamToStringLengthy(instream);

            return result;

        } catch (Exception ex) {
            return null;
        }
    }

    /**
     * POSTs with no body to a complete frame-advance URL and returns the response text, or "" on
     * any exception.
     */
    public String initiateFrameAdvance4_1(String siteAddress, String userName,
                                                String password) {


        try {
            HttpClient client = _httpUtility.get_client();

            HttpPost httppost = new HttpPost(siteAddress);

            String authKey = Base64.encodeToString(userName.getBytes(),
                    Base64.DEFAULT).replace("\n", "");
            String authValue = Base64.encodeToString(password.getBytes(),
                    Base64.DEFAULT).replace("\n", "");
            httppost.addHeader("X-Serenity-User", authKey);
            httppost.addHeader("X-Serenity-Password", authValue);

            httppost.addHeader("Accept", "*/*");
            httppost.addHeader("Content-Type", "*/*");

            HttpResponse response = client.execute(httppost);

            InputStream instream = response.getEntity().getContent();
            String result = _httpUtility.convertStreamToStringLengthy(instream);
            return result;
        } catch (Exception ex) {
            return "";
        }

    }

    /**
     * Same empty POST as initiateFrameAdvance4_1, sent to a complete trigger URL; returns the body
     * or "".
     */
    public String initiatePresetPattern4_1(String siteAddress, String userName,
                                          String password) {

        try {
            HttpClient client = _httpUtility.get_client();

            HttpPost httppost = new HttpPost(siteAddress);

            String authKey = Base64.encodeToString(userName.getBytes(),
                    Base64.DEFAULT).replace("\n", "");
            String authValue = Base64.encodeToString(password.getBytes(),
                    Base64.DEFAULT).replace("\n", "");
            httppost.addHeader("X-Serenity-User", authKey);
            httppost.addHeader("X-Serenity-Password", authValue);

            httppost.addHeader("Accept", "*/*");
            httppost.addHeader("Content-Type", "*/*");

            HttpResponse response = client.execute(httppost);

            InputStream instream = response.getEntity().getContent();
            String result = _httpUtility.convertStreamToStringLengthy(instream);

            return result;
        } catch (Exception ex) {
            return "";
        }

    }

    /**
     * PATCHes a playback session's speed and, when time is non-null, its time, at ipAdress + the
     * session's edit link. Returns "-1" when the server answers 404, the session id for any other
     * status, and "" when anything throws, such as a response without id. Example: a 200 reply for
     * session "abc" returns "abc".
     */
    public String initiateFrameRequestPlayBack4_1(String ipAdress,
                                                          String response, String userName, String password, String time, int speed) {
        try {
            HttpClient client = _httpUtility.get_client();
            JSONObject mainObject = new JSONObject(response);
            String sessionID = mainObject.getString("id");
            String url = ipAdress + getpatchURL4_1(response);

            HttpPatch httpPatch = new HttpPatch(url);
            String authKey = Base64.encodeToString(userName.getBytes(), Base64.DEFAULT).replace("\n", "");
            String authValue = Base64.encodeToString(password.getBytes(), Base64.DEFAULT).replace("\n", "");

            httpPatch.addHeader("X-Serenity-User", authKey);
            httpPatch.addHeader("X-Serenity-Password", authValue);

            httpPatch.addHeader("Accept", "*/*");
            httpPatch.addHeader("Content-Type", "application/vnd.meldavik.patch+json");

            JSONObject postParameters = new JSONObject();
            // speed goes out as a JSON number here, while initiateFrameRequest4_1 sends it as the
            // string "1".
            postParameters.put("speed", speed);
            if (time != null)
                postParameters.put("time", time);

            httpPatch.setEntity(new StringEntity(postParameters.toString(), "UTF-8"));
            HttpResponse responseLink = client.execute(httpPatch);
            // Logged at error level for every reply, successes included.
            Log.e("initiateFrameRequest", "Playback setTime code:" + responseLink.getStatusLine().toString() + " " + time+" "+speed);
            if (responseLink.getStatusLine().getStatusCode() == 404)
                return "-1";
            return sessionID;
        } catch (Exception ex) {
            return "";
        }

    }

    /**
     * Sets a session's speed to "1" with a PATCH to its edit link. The reply status is ignored, so
     * the session id is returned whenever the request completes without an exception, and ""
     * otherwise.
     */
    public String initiateFrameRequest4_1(String ipAdress,
                                        String response, String userName, String password) {
        try {
            HttpClient client = _httpUtility.get_client();
            JSONObject mainObject = new JSONObject(response);
            String sessionID = mainObject.getString("id");
            String url = ipAdress + getpatchURL4_1(response);

            HttpPatch httpPatch = new HttpPatch(url);
            String authKey = Base64.encodeToString(userName.getBytes(), Base64.DEFAULT).replace("\n", "");
            String authValue = Base64.encodeToString(password.getBytes(), Base64.DEFAULT).replace("\n", "");

            httpPatch.addHeader("X-Serenity-User", authKey);
            httpPatch.addHeader("X-Serenity-Password", authValue);

            httpPatch.addHeader("Accept", "*/*");
            httpPatch.addHeader("Content-Type", "application/vnd.meldavik.patch+json");

            JSONObject postParameters = new JSONObject();
            postParameters.put("speed", "1");

            httpPatch.setEntity(new StringEntity(postParameters.toString(), "UTF-8"));
            client.execute(httpPatch);
            return sessionID;
        } catch (Exception ex) {
            return "";
        }

    }

    /**
     * GETs a session refresh URL and returns the body, or "" on exceptions. A Content-Type header
     * is sent although the GET has no body.
     */
    public String sendStartSessionRequestRefresh4_1(String streamInterfaceHref, String userName, String password)
    {
        try {

            String authKey = Base64.encodeToString(userName.getBytes(),
                    Base64.DEFAULT).replace("\n", "");
            String authValue = Base64.encodeToString(password.getBytes(),
                    Base64.DEFAULT).replace("\n", "");
            HttpClient client = _httpUtility.get_client();

            HttpGet httpGet = new HttpGet(streamInterfaceHref);
            httpGet.addHeader("X-Serenity-User", authKey);
            httpGet.addHeader("X-Serenity-Password", authValue);

            httpGet.addHeader("Accept", "*/*");
            httpGet.addHeader("Content-Type", "application/vnd.meldavik.resource+json");

            HttpResponse response = client.execute(httpGet);
            InputStream instream = response.getEntity().getContent();
            String result = _httpUtility.convertStreamToStringLengthy(instream);

            return result;
        } catch (Exception ex) {
            return "";
        }
    }

    /**
     * POSTs a DataSource.StreamRequest with fixed preferences to the start_session URL and returns
     * the reply body, or null on an exception. client_wan goes out as the string "true" and
     * client_bandwidth as the number 512.
     */
    public String sendStartSessionRequest4_1(String streamInterfaceHref, String userName, String password) {
        try {
            HttpClient client = _httpUtility.get_client();

            HttpPost httppost = new HttpPost(streamInterfaceHref);

            String authKey = Base64.encodeToString(userName.getBytes(),
                    Base64.DEFAULT).replace("\n", "");
            String authValue = Base64.encodeToString(password.getBytes(),
                    Base64.DEFAULT).replace("\n", "");
            httppost.addHeader("X-Serenity-User", authKey);
            httppost.addHeader("X-Serenity-Password", authValue);

            httppost.addHeader("Accept", "*/*");
            httppost.addHeader("Content-Type", "application/vnd.meldavik.resource+json");

            JSONObject postParameters = new JSONObject();
            postParameters.put("_type", "DataSource.StreamRequest");
            postParameters.put("client_wan", "true");
            postParameters.put("client_preference", "quality");
            postParameters.put("client_bandwidth", 512);
            httppost.setEntity(new StringEntity(postParameters.toString(), "UTF-8"));

            HttpResponse response = client.execute(httppost);

            InputStream instream = response.getEntity().getContent();
            String result = _httpUtility.convertStreamToStringLengthy(instream);

            return result;
        } catch (Exception ex) {
            return null;
        }
    }

    /**
     * The parameter named response is the stream_interfaces URL to GET. An "Unauthenticated" reply
     * is passed through as that word. Otherwise the first mjpeg-pull interface decides the result:
     * its start_session link, or "" if it has none; later interfaces are not checked, and no match
     * or any error gives "".
     */
    public String sendStreamInterfaceRequest4_1(String response, String userName, String password) {
        try {
            String authKey = Base64.encodeToString(userName.getBytes(),
                    Base64.DEFAULT).replace("\n", "");
            String authValue = Base64.encodeToString(password.getBytes(),
                    Base64.DEFAULT).replace("\n", "");
            HttpClient client = _httpUtility.get_client();

            HttpGet httpget = new HttpGet(response);
            httpget.addHeader("X-Serenity-User", authKey);
            httpget.addHeader("X-Serenity-Password", authValue);

            httpget.addHeader("Accept", "application/vnd.meldavik.resource+json");

            HttpResponse retresponse = client.execute(httpget);
            InputStream instream = retresponse.getEntity().getContent();
            String result1 = _httpUtility.convertStreamToStringLengthy(instream);
            if (result1.contains("Unauthenticated")) {
                return "Unauthenticated";
            } else {

                JSONObject mainObject2 = new JSONObject(result1);

                String streamInterfaces = mainObject2
                        .getString("stream_interfaces");
                JSONArray jsonArray2 = new JSONArray(streamInterfaces);

                for (int j = 0; j < jsonArray2.length(); j++) {
                    JSONObject subObject = new JSONObject(jsonArray2.get(j)
                            .toString());
                    String protocol = subObject.getString("protocol");
                    if (protocol.equals("mjpeg-pull")) {
                        String links = subObject.getString("_links");
                        JSONObject linksJson = new JSONObject(links);
                        if (linksJson.has("/meldavik/rel/start_session"))
                            return linksJson
                                .getString("/meldavik/rel/start_session");
                        else
                            return "";
                    }

                }

            }
        } catch (Exception ex) {
        }
        return "";
    }

    /**
     * Returns the stream_interfaces link, or "" when it is missing.
     */
    public String getStreamInterfaceURL4_1(String response) {
        try {
            JSONObject mainObject = new JSONObject(response);
            String links = mainObject.getString("_links");
            JSONObject linksObject = new JSONObject(links);
            String streamInterfaceURL = linksObject.getString("/meldavik/rel/stream_interfaces");
            return streamInterfaceURL;
        } catch (Exception ex) {
            return "";
        }
    }

    /**
     * Returns the snapshot link, or "" when it is missing.
     */
    public String getSnapShotURL4_1(String response) {
        try {
            JSONObject mainObject = new JSONObject(response);
            String links = mainObject.getString("_links");
            JSONObject linksObject = new JSONObject(links);
            String streamInterfaceURL = linksObject.getString("/meldavik/rel/snapshot");
            return streamInterfaceURL;
        } catch (Exception ex) {
            return "";
        }
    }


    /**
     * Turns a data_sources page into SubLocationCameraListValues with port 0 and empty
     * credentials, each storing a copy of its JSON tagged with VERSION_TAG. number is required
     * here and parsed from its text, so a source without it ends the loop, keeping the items built
     * so far; sendBroadcast then runs in every case.
     */
    public ArrayList<ISublocation> getSubLocationCameraValues4_1(String response,
                                                                                       int parentID, String memberJson, String labelName, String labelKey) {
        ArrayList<ISublocation> sublocationItems = new ArrayList<ISublocation>();
        try {
            JSONObject mainObject = new JSONObject(response);
            String dataSources = mainObject.getString("data_sources");
            JSONArray items = new JSONArray(dataSources);

            for (int i = 0; i < items.length(); i++) {
                JSONObject jsonObject = new JSONObject(items.getString(i));
                String siteId = jsonObject.getString("id");
                String securityPattern = jsonObject
                        .getString("ip");
                String cameraName = jsonObject
                        .getString("name");

                String model = "";
                if (jsonObject.has("_embedded")) {
                    JSONObject embedded = jsonObject.getJSONObject("_embedded");
                    JSONObject device = embedded.getJSONObject("/meldavik/rel/device");
                    if (device.has("model"))
                        model = device.getString("model");
                }

                int cameranumber = Integer.parseInt(jsonObject
                        .getString("number"));
                String isRecording = jsonObject
                        .getString("recording");
                String userNameString = "";
                String passwordString = "";
                String imageURL = "";
                JSONObject jsonobj = jsonObject
                        .getJSONObject("_links");
                if (jsonobj.has("/meldavik/rel/snapshot"))
                    imageURL = jsonobj
                            .getString("/meldavik/rel/snapshot");
                String state = jsonObject.getString("state");

                boolean ptzSupported = getPTZ4_1(jsonObject);
                JSONObject object1 = new JSONObject(items.getString(i));
                object1.put(VERSION_TAG, "4.1");
                SubLocationCameraListValues subCameraItems = new SubLocationCameraListValues(
                        cameraName, securityPattern, 0, "",
                        userNameString, passwordString, cameranumber,
                        object1.toString(), parentID,
                        ptzSupported, state, siteId, false, memberJson,
                        labelName, labelKey, "4.1", imageURL, "", isRecording, "", "");
                subCameraItems.setModel(model);

                sublocationItems.add(subCameraItems);

            }
        } catch (Exception ex) {

        }
        sendBroadcast();
        return sublocationItems;

    }

    /**
     * Returns a resource's collection_header.total_items as text, or "0" when the request or
     * parsing fails. The callers in this class pass endIndex 0, giving "start=0&count=0", so only
     * the header is read. The '&' or '?' choice follows the same rule as getLocationCameras4_1.
     */
    public String getLocationDetails4_1(String security,
                                       String ipAddress, int port, String userName, String password, String rel, int endIndex) {
        String strAddress = security + "://" + ipAddress + ":"
                + port + rel + "&resource_type=DataSource&" + "start=0&count=" + endIndex;
        if (!strAddress.contains("?"))
            strAddress = security + "://" + ipAddress + ":"
                    + port + rel + "?resource_type=DataSource&" + "start=0&count=" + endIndex;

        JSONObject headers = new JSONObject();
        String count = "0";
        try {
            String authKey = Base64.encodeToString(userName.getBytes(), Base64.DEFAULT).replace("\n", "");
            String authValue = Base64.encodeToString(password.getBytes(), Base64.DEFAULT).replace("\n", "");

            headers.put("X-Serenity-User", authKey);
            headers.put("X-Serenity-Password", authValue);

            headers.put("Accept", "application/vnd.meldavik.resource+json");
            String response = sendSerenityAPIGet(strAddress, headers);

            // A null response means no answer, and the method returns "0".
            if (response == null)
                return count;
            JSONObject systemObject = new JSONObject(response);
             String collectionRes = systemObject
                    .getString("collection_header");
            JSONObject collectionObj = new JSONObject(collectionRes);
             count = collectionObj
                    .getString("total_items");
        } catch (JSONException ex) {

        }
        return count;
    }


    /**
     * Returns a group's resources link, or "". The discarded name read makes a group without a
     * name return "" as well.
     */
    public String getGroupsHrefValue4_1(String json) {
        try {
            JSONObject mainObjectJson = new JSONObject(json);
            mainObjectJson.getString("name");
            String links = mainObjectJson.getString("_links");

            JSONObject jsonLinks = new JSONObject(links);
            if (jsonLinks.has("/meldavik/rel/resources"))
                return jsonLinks.getString("/meldavik/rel/resources");
            else
                return "";

        } catch (Exception ex) {
            return "";
        }

    }

    /**
     * True when the tags array is non-empty and its first tag has a name; an empty array, a
     * missing tags field or bad JSON gives false.
     */
    public boolean isGroupsAvailable4_1(String tagsJson, String security, String ip, int port, String userName, String password) {
        try {
            ArrayList<GroupsListValues> listItems = new ArrayList<GroupsListValues>();
            JSONObject mainObjectJson = new JSONObject(tagsJson);
            String tags = mainObjectJson.getString("tags");
            JSONArray jsonArray = new JSONArray(tags);

            if (jsonArray.length() > 0) {
                JSONObject jsonObject = new JSONObject(jsonArray.get(0).toString());
                jsonObject.getString("name");
                return true;
            } else
                return false;
        } catch (Exception ex) {
        }
        return false;
    }


    /**
     * Builds a GroupsListValues for each tag that has a resources link, with its camera count
     * taken from storage or fetched. The count cache lives under systemIndex and is keyed by tag
     * name plus, for LILAC systems, the selected LILAC address. Any JSON error ends the method
     * with null, including a tag missing name or _links.
     */
    public ArrayList<GroupsListValues> parseGroups4_1(String mainObjectJson, String security, String ip, int port, String userName, String Password, int systemIndex, String siteID, boolean isRefresh) {
        String securityPatternLilac = "";
        if (PreferenceManager.SYSTEM_TYPE.equals("LILAC")) {
            LilacSystemListValues item = (LilacSystemListValues) CameraScreen.LIST_ITEM_LILAC_SYSTEM
                    .get(CameraScreen.SELECTED_LILAC_SYSTEM_LOCATION - 1);
            securityPatternLilac = item._ipAddress;
        }
        try {
            ArrayList<GroupsListValues> listItems = new ArrayList<GroupsListValues>();
            JSONObject mainObject = new JSONObject(mainObjectJson);
            String jsonArray = mainObject.getString("tags");
            JSONArray items = new JSONArray(jsonArray);
            for (int i = 0; i < items.length(); i++) {
                JSONObject object = items.getJSONObject(i);

                String id = object.getString("name");

                JSONObject linksObject = object
                        .getJSONObject("_links");
                if (linksObject.has("/meldavik/rel/resources")) {

                    String resourches = linksObject
                            .getString("/meldavik/rel/resources");
                    String cameraDetails = "0";

                    // Camera counts are only fetched for the first groups; the rest keep "0"
                    if (StorageManager.isFileExist(String.valueOf(systemIndex),
                            "Meldavik_system_groups_id_"
                                    + String.valueOf(systemIndex), id
                            + securityPatternLilac) && !isRefresh) {
                        cameraDetails = StorageManager.fileReader(
                                String.valueOf(systemIndex),
                                "Meldavik_system_groups_id_"
                                        + String.valueOf(systemIndex),
                                id + securityPatternLilac);
                        // An empty cached count is treated as missing and refreshed; a cached "0"
                        // is kept, unlike parseLocation4_1, which refetches it.
                        if (cameraDetails.equals("") || cameraDetails == null) {
                            // i <= 100 covers indices 0 through 100, so at most the first 101 tags
                            // get a fetched count; later tags write "0" into the cache, and that
                            // "0" is read back on later loads.
                            if (i <= 100)
                                cameraDetails = getLocationDetails4_1(security,
                                        ip, port, userName, Password,
                                        resourches, 0);

                            StorageManager.writeToSdcard(
                                    String.valueOf(systemIndex),
                                    "Meldavik_system_groups_id_"
                                            + String.valueOf(systemIndex), id
                                            + securityPatternLilac, cameraDetails);
                        }
                    } else {
                        if (i <= 100)
                            cameraDetails = getLocationDetails4_1(security, ip,
                                    port, userName, Password, resourches,
                                    0);
                        StorageManager.writeToSdcard(
                                String.valueOf(systemIndex),
                                "Meldavik_system_groups_id_"
                                        + String.valueOf(systemIndex), id
                                        + securityPatternLilac, cameraDetails);
                    }
                    GroupsListValues eventItems = new GroupsListValues(id, ip,
                            port, security, userName, Password, cameraDetails,
                            object.toString(), "4.1", systemIndex, siteID);
                    listItems.add(eventItems);
                }
            }
            return listItems;
        } catch (Exception ex) {
        }
        return null;

    }

    /**
     * Fetches all tags under rel in pages of 500 and returns one body whose tags array holds them
     * all. When total_items exceeds 500, pages start at 500, 1000 and so on and are appended in
     * order; a page that fails is skipped silently. If the first body cannot be read as expected
     * it is returned unchanged, or null when no reply arrived.
     */
    public String getGroups4_1(String security,
                                  String ipAddress, int port, String userName, String password, String rel) {

        String address1 = security + "://" + ipAddress + ":" + port
                + rel + "?start=0&count=500";
        String response = null;

        JSONObject headers = new JSONObject();
        try {
            String authKey = Base64.encodeToString(userName.getBytes(), Base64.DEFAULT).replace("\n", "");
            String authValue = Base64.encodeToString(password.getBytes(), Base64.DEFAULT).replace("\n", "");

            headers.put("X-Serenity-User", authKey);
            headers.put("X-Serenity-Password", authValue);

            headers.put("Accept", "application/vnd.meldavik.resource+json");
            response = sendSerenityAPIGet(address1, headers);
            try {
                JSONObject locationOBJECT = new JSONObject(response);
                JSONObject collectionheader = locationOBJECT
                        .getJSONObject("collection_header");
                JSONArray mjsonboject = locationOBJECT
                        .getJSONArray("tags");
                int totalitems = collectionheader
                        .getInt("total_items");
                // Fetch the remaining pages and merge their tags into the first response
                if (totalitems > 500) {
                    // Example: 1200 items gives 1200 / 500 = 2 and new_count 3, so starts 500 and
                    // 1000 are requested; exactly 1000 items also requests start 1000, which adds
                    // nothing when that page is empty.
                    int new_total = totalitems / 500;
                    int new_count = new_total + 1;
                    for (int i = 1; i < new_count; i++) {
                        int start = i * 500;
                        String new_address = security + "://" + ipAddress + ":"
                                + port + rel + "?start=" + start + "&count=500";
                        try {
                            String result2 = sendSerenityAPIGet(
                                    new_address, headers);

                            JSONArray mJsonArray2 = new JSONObject(result2)
                                    .getJSONArray("tags");
                            mjsonboject = concatArray(mjsonboject,
                                    mJsonArray2);
                        } catch (Exception ex) {

                        }
                    }
                    // The merged array replaces tags in the first page's object; its
                    // collection_header is left as the server sent it.
                    locationOBJECT.put("tags", mjsonboject);
                    response = locationOBJECT.toString();
                }
            } catch (Exception ex) {
            }

        } catch (JSONException e) {
        }

        return response;
    }


    /**
     * Returns a new array with arr1's entries followed by arr2's; neither input array is modified.
     */
    private JSONArray concatArray(JSONArray arr1, JSONArray arr2)
            throws JSONException {
        JSONArray result = new JSONArray();
        for (int i = 0; i < arr1.length(); i++) {
            result.put(arr1.get(i));
        }
        for (int i = 0; i < arr2.length(); i++) {
            result.put(arr2.get(i));
        }
        return result;
    }

    /**
     * Finds the group named searchName among the top-level groups of response, or among the
     * children of location when location is not "", and turns each of its children into a list
     * item with a cached camera count. PreferenceManager.CURRENT_LIST picks the item type:
     * location view fills CameraScreen.LIST_ITEMS_LOCATIONS, sub-location view fills the returned
     * list. Every group whose name matches is processed. A JSON error stops the method and returns
     * the sub-locations built so far.
     */
    public ArrayList<ISublocation> parseLocation4_1(String response, String security, String ip, int port, String userName, String password, String searchName, String location, int s, String siteID, boolean isRefresh) {
        ArrayList<ISublocation> listItems = new ArrayList<ISublocation>();
        ArrayList<ICameraListUtility> listLocationItems = new ArrayList<ICameraListUtility>();
        String securityPatternLilac = "";
        try {
            if (PreferenceManager.SYSTEM_TYPE.equals("LILAC")) {
                LilacSystemListValues item = (LilacSystemListValues) CameraScreen.LIST_ITEM_LILAC_SYSTEM
                        .get(CameraScreen.SELECTED_LILAC_SYSTEM_LOCATION - 1);
                securityPatternLilac = item._ipAddress;
            }
            JSONObject mainObject = new JSONObject(response);
            String groups = "";
            if (location.equals("")) {
                groups = mainObject.getString("groups");
            } else {
                JSONObject mainObject2 = new JSONObject(location);
                groups = mainObject2.getString("children");
            }

            JSONArray jsonArray2 = new JSONArray(groups);

            for (int k = 0; k < jsonArray2.length(); k++) {
                JSONObject mainjsonObject = new JSONObject(jsonArray2.get(k)
                        .toString());
                String name = mainjsonObject.getString("name");
                if (name.equals(searchName)) {
                    String children = mainjsonObject.getString("children");

                    JSONArray jsonArray3 = new JSONArray(children);
                    for (int j = 0; j < jsonArray3.length(); j++) {
                        JSONObject subObject = new JSONObject(jsonArray3.get(j)
                                .toString());
                        // Each child must have name, id, _type and a data_sources link; id and
                        // _type are read and discarded, so a child lacking either throws.
                        String name1 = subObject.getString("name");
                        subObject.getString("id");
                        subObject.getString("_type");
                        String links = subObject.getString("_links");
                        JSONObject jsonLinks = new JSONObject(links);
                        String href = jsonLinks.getString("/meldavik/rel/data_sources");
                        if (PreferenceManager.CURRENT_LIST
                                .equals("SYSTEM_CAMERA_LOCATIONS")) {
                            String count = "";
                            if (StorageManager.isFileExist(
                                    String.valueOf(s),
                                    "Meldavik_system_location_id_"
                                            + String.valueOf(s), name1
                                            + securityPatternLilac)
                                    && !isRefresh) {
                                count = StorageManager.fileReader(
                                        String.valueOf(s),
                                        "Meldavik_system_location_id_"
                                                + String.valueOf(s), name1
                                                + securityPatternLilac);
                                // Here a cached "0" is also refetched, so a location whose count
                                // is 0 is asked again on each load.
                                if (count.equals("") || count == null || count.equals("0")) {
                                    count = getLocationDetails4_1(
                                            security, ip, port, userName,
                                            password, href,
                                            0);
                                    StorageManager.writeToSdcard(
                                            String.valueOf(s),
                                            "Meldavik_system_location_id_"
                                                    + String.valueOf(s), name1
                                                    + securityPatternLilac, count);
                                }
                            } else {
                                count = getLocationDetails4_1(security,
                                        ip, port, userName, password, href,
                                        0);
                                StorageManager.writeToSdcard(
                                        String.valueOf(s),
                                        "Meldavik_system_location_id_"
                                                + String.valueOf(s), name1
                                                + securityPatternLilac, count);
                            }
                            // Each location item keeps the child, the full response and the
                            // matched group as JSON text, and starts with the status "CONNECTING".
                            LocationListValues eventItems = new LocationListValues(
                                    name1, true,
                                    "CONNECTING", ip,
                                    port, security, userName, password, count, subObject.toString(),
                                    response, mainjsonObject.toString(), "4.1", s, siteID);
                            listLocationItems.add(eventItems);

                        } else if (PreferenceManager.CURRENT_LIST
                                .equals("SYSTEM_CAMERA_SUB_LOCATIONS")) {
                            String count = "";
                            if (StorageManager.isFileExist(
                                    String.valueOf(s),
                                    "Meldavik_system_location_id_"
                                            + String.valueOf(s), name1
                                            + securityPatternLilac)
                                    && !isRefresh) {
                                count = StorageManager.fileReader(
                                        String.valueOf(s),
                                        "Meldavik_system_location_id_"
                                                + String.valueOf(s), name1
                                                + securityPatternLilac);
                                if (count.equals("") || count == null || count.equals("0")) {
                                    count = getLocationDetails4_1(
                                            security, ip, port, userName,
                                            password, href,
                                            0);
                                    StorageManager.writeToSdcard(
                                            String.valueOf(s),
                                            "Meldavik_system_location_id_"
                                                    + String.valueOf(s), name1
                                                    + securityPatternLilac, count);
                                }
                            } else {
                                count = getLocationDetails4_1(security,
                                        ip, port, userName, password, href,
                                        0);
                                StorageManager.writeToSdcard(
                                        String.valueOf(s),
                                        "Meldavik_system_location_id_"
                                                + String.valueOf(s), name1
                                                + securityPatternLilac, count);
                            }
                            SubLocationListValues eventItems = new SubLocationListValues(
                                    name1, "CONNECTING", ip,
                                    port, security, userName, password, count, subObject.toString(),
                                    href, response, mainjsonObject.toString(), "4.1", s, siteID);
                            listItems.add(eventItems);
                        }
                    }

                }
            }
            // Replaced only in location view; in sub-location view the shared list is left as it
            // was.
            if (PreferenceManager.CURRENT_LIST
                    .equals("SYSTEM_CAMERA_LOCATIONS")) {
                CameraScreen.LIST_ITEMS_LOCATIONS = new ArrayList<ICameraListUtility>();
                CameraScreen.LIST_ITEMS_LOCATIONS = listLocationItems;
            }
        } catch (JSONException ex) {
        }
        return listItems;
    }

    /**
     * True when some group named searchName, looked up the same way as in parseLocation4_1, has at
     * least one child. As a side effect it first resets CameraScreen.LIST_ITEMS_SUB_LOCATIONS to
     * an empty list, whatever the answer turns out to be.
     */
    public boolean isLocationAvalilable4_1(String response, String security, String ip, int port, String userName, String password, String searchName, String location, int s, String siteID, boolean isRefresh) {
        boolean isAvailable = false;
        try {
            CameraScreen.LIST_ITEMS_SUB_LOCATIONS = new ArrayList<>();

            JSONObject mainObject = new JSONObject(response);
            String groups = "";
            if (location.equals("")) {
                groups = mainObject.getString("groups");
            } else {
                JSONObject mainObject2 = new JSONObject(location);
                groups = mainObject2.getString("children");
            }

            JSONArray jsonArray2 = new JSONArray(groups);
            isAvailable = false;
            for (int k = 0; k < jsonArray2.length(); k++) {
                JSONObject mainjsonObject = new JSONObject(jsonArray2.get(k)
                        .toString());
                String name = mainjsonObject.getString("name");
                if (name.equals(searchName)) {
                    String children = mainjsonObject.getString("children");

                    JSONArray jsonArray3 = new JSONArray(children);
                    // The loop body only runs, and so only marks true, when the children array is
                    // non-empty.
                    for (int j = 0; j < jsonArray3.length(); j++) {
                        isAvailable = true;
                    }

                }
            }
        } catch (JSONException ex) {
        }
        return isAvailable;
    }


    /**
     * GETs the locations resource at href and returns the body, or null when no reply arrives.
     */
    public String getLocations4_1(String security,
                                  String ip, int port, String userName,
                                  String password, String href) {

        String address = security + "://" + ip + ":"
                + port + href;
        JSONObject headers = new JSONObject();
        String response = null;
        try {
            String authKey = Base64.encodeToString(userName.getBytes(), Base64.DEFAULT).replace("\n", "");
            String authValue = Base64.encodeToString(password.getBytes(), Base64.DEFAULT).replace("\n", "");

            headers.put("X-Serenity-User", authKey);
            headers.put("X-Serenity-Password", authValue);

            headers.put("Accept", "application/vnd.meldavik.resource+json");
            response = sendSerenityAPIGet(address, headers);
        }
        catch(JSONException ex)
        {

        }
        return response;
    }

    /**
     * GETs the events resource at href and returns the body, or null; the URL is logged before
     * sending.
     */
    public String getEvents4_1(String security,
                                  String ip, int port, String userName,
                                  String password, String href) {

        String address = security + "://" + ip + ":"
                + port + href;
        Log.i("Events", "Events url: " + address);
            JSONObject headers = new JSONObject();
            String response = null;
            try {
                String authKey = Base64.encodeToString(userName.getBytes(), Base64.DEFAULT).replace("\n", "");
                String authValue = Base64.encodeToString(password.getBytes(), Base64.DEFAULT).replace("\n", "");

                headers.put("X-Serenity-User", authKey);
                headers.put("X-Serenity-Password", authValue);

                headers.put("Accept", "application/vnd.meldavik.resource+json");
                long startTime = System.currentTimeMillis();
                response = sendSerenityAPIGet(address, headers);
                // The elapsed time is logged in whole seconds, since the cast applies before the
                // integer division: 2500 ms logs 2.
                if(response != null)
                    Log.i("Performance", "Delay for fetching bookmark:" + (int) (System.currentTimeMillis() - startTime) / 1000);
            }
            catch(JSONException ex)
            {
            }
            return response;

    }

    /**
     * GETs the list resource at href and returns the body, or null when no reply arrives.
     */
    public String getPresetPattern4_1(String security,
                                  String ip, int port, String userName,
                                  String password, String href) {

        String address = security + "://" + ip + ":"
                + port + href;
        JSONObject headers = new JSONObject();
        String response = null;
        try {
            String authKey = Base64.encodeToString(userName.getBytes(), Base64.DEFAULT).replace("\n", "");
            String authValue = Base64.encodeToString(password.getBytes(), Base64.DEFAULT).replace("\n", "");

            headers.put("X-Serenity-User", authKey);
            headers.put("X-Serenity-Password", authValue);

            headers.put("Accept", "application/vnd.meldavik.resource+json");
            response = sendSerenityAPIGet(address, headers);
        }
        catch(JSONException ex)
        {
        }
        return response;

    }



    /**
     * Broadcasts the camera-change action with CamerFullScreenChanged = 4 and FullScreenRefresh =
     * true through CameraScreen.CONTEXT, which must be non-null or the call throws. It is called
     * at the end of getGroupsCameraValues4_1 and getSubLocationCameraValues4_1.
     */
    private void sendBroadcast() {
        Intent intent = new Intent();
        intent.putExtra("CamerFullScreenChanged", 4);
        intent.putExtra("FullScreenRefresh", true);
        intent.setAction(
                "com.meldavik.pelcomobile.camerac_change");
        CameraScreen.CONTEXT.sendBroadcast(intent);
    }


}
