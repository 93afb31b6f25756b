/*
 * Picks a per-version handler for each request to a camera system's HTTP API and forwards the
 * arguments to it, with all six handlers sharing one HttpUtility. Connecting comes first:
 * establishConnection asks the server which versions it offers, maps them to version tags by
 * prefix, and connects with the newest tag that answers. The JSON-array connection string it
 * returns is where getVersion looks for the VERSION_TAG entry and gethref finds the data-source
 * href for later calls. Nearly every other public method is a switch on api(version) whose default
 * returns "", "000", false or null without any request, so callers must pass the exact tag. The
 * version probe, getLilacSystem and getCameraName instead always go through the 5.0 handler's GET,
 * whatever the tag, while parseLilacValues and getDetailsOfSelected chain several lookups and
 * requests into one result.
 */
package com.meldavik.pelcomobile.system;

import android.util.Base64;

import com.meldavik.pelcomobile.CameraScreen;
import com.meldavik.pelcomobile.preference.PreferenceManager;
import com.meldavik.pelcomobile.stream.PTZState;
import com.meldavik.pelcomobile.system.Serenity1_0.IVersion;
import com.meldavik.pelcomobile.system.Serenity2_0.IAccept2_0;
import com.meldavik.pelcomobile.system.Serenity2_0.ILilacValues;
import com.meldavik.pelcomobile.system.Serenity3_0.ISerenityAPI3_0;
import com.meldavik.pelcomobile.utility.BookmarkItemListValues;
import com.meldavik.pelcomobile.utility.EventsListValues;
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
import com.meldavik.pelcomobile.utility.SystemListValues;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Hands each call on to the API class of the version tag it is given ("1.0.0", "1.0", "2.0",
 * "3.2", "4.1" or "5.0"). The tag comes from the connection string of establishConnection.
 */
public class SerenityAPIManager {

	/**
	 * Key under which a connection string, read as a JSON array of objects, carries the version
	 * tag; getVersion reads it, and getDetailsOfSelected writes it into the camera JSON it
	 * returns.
	 */
	private static final String VERSION_TAG = "VERSION_TAG";
	/**
	 * Key of the system id in the same connection array, read by getSystemID through findValue; an
	 * array without it yields "".
	 */
	private static final String SYSTEM_ID = "SYSTEM_ID";

	/** Version tags, oldest first, and the server version numbers that each one answers. */
	private static final String[] VERSIONS = {"1.0.0", "1.0", "2.0", "3.2", "4.1", "5.0"};
	/**
	 * Prefixes of server version numbers, index-aligned with VERSIONS: a listed version that
	 * startsWith SERVER_VERSIONS[i] selects VERSIONS[i]. For example "4.7.2" matches "4." and
	 * gives tag "4.1", "1.3.5" matches "1.3" and gives tag "1.0", and "1.0.9" gives tag "1.0.0".
	 * Both arrays must keep the same length and order.
	 */
	private static final String[] SERVER_VERSIONS = {"1.0", "1.3", "2.", "3.", "4.", "5."};
	/**
	 * Positions in VERSIONS returned by api(version) and used as the switch cases; position 4 is
	 * the tag "4.1". Reordering VERSIONS without changing these constants would send calls to the
	 * wrong handler.
	 */
	private static final int V1_0 = 0, V1_3 = 1, V2_0 = 2, V3_0 = 3, V4_7 = 4, V5_0 = 5;

	/**
	 * One HttpUtility instance is handed to all six handlers, so they share whatever state it
	 * keeps.
	 */
	private final HttpUtility _httpUtility = new HttpUtility();
	/**
	 * One handler per tag, built together with the manager; each switch below picks one by
	 * api(version).
	 */
	private final SerenityAPI1_0 _api1_0 = new SerenityAPI1_0(_httpUtility);
	private final SerenityAPI1_3 _api1_3 = new SerenityAPI1_3(_httpUtility);
	private final SerenityAPI2_0 _api2_0 = new SerenityAPI2_0(_httpUtility);
	private final SerenityAPI3_0 _api3_0 = new SerenityAPI3_0(_httpUtility);
	/** Tag "4.1" is served by SerenityAPI4_7, which also takes the "MJPEG-PULL" data interface. */
	private final SerenityAPI4_7 _api4_7 = new SerenityAPI4_7(_httpUtility);
	/**
	 * Besides serving tag "5.0", this handler's sendSerenityAPIGet carries the requests made
	 * before or outside any version choice: the version probe, getLilacSystem and getCameraName.
	 */
	private final SerenityAPI5_0 _api5_0 = new SerenityAPI5_0(_httpUtility);

	/**
	 * Exact, case-sensitive lookup in VERSIONS: "3.2" gives 3, but "3.0", "3.2 " or an unknown tag
	 * give -1, which every switch sends to its default branch without contacting the server.
	 */
	private static int api(String version) {
		return Arrays.asList(VERSIONS).indexOf(version);
	}

	/**
	 * Only the value 1 selects https; 0, 2 or any other number falls back to http.
	 */
	public static String getProtocol(int ssl) {
		return ssl == 1 ? "https" : "http";
	}

	/** Returns whether the text is a JSON object or array. */
	public static boolean jsonCheck(String json) {
		try {
			// The tokener reads only one value, so text such as 42 or a quoted string parses but
			// returns false because it is neither an object nor an array.
			Object value = new JSONTokener(json).nextValue();
			return value instanceof JSONObject || value instanceof JSONArray;
		} catch (Exception e) {
			// Malformed input makes the tokener throw, and any exception here is answered with
			// false.
			return false;
		}
	}

	/**
	 * Asks /system/versions which versions the server offers and connects with the newest of
	 * them. When the server lists none, every version is tried from the newest down. Returns
	 * "000" when nothing answers, "Unauthenticated" for refused credentials, else the connection
	 * string of that version.
	 */
	public String establishConnection(String protocol, String ip, int port, String userName, String password) {
		// A null list means the probe got no reply at all; the loop condition then fails at once
		// and "000" is returned without any connection attempt.
		ArrayList<String> supported = getSupportedVersions(protocol, ip, port);
		// "000" is both the starting value and what a failed connect returns, so the loop goes on
		// only while no version has answered; any other result, whatever it says, ends the search.
		String connection = "000";
		// Walks VERSIONS from index 5 down to 0. Example: supported ["1.0", "3.2"] skips "5.0" and
		// "4.1", tries "3.2", and only if that returns "000" skips "2.0", tries "1.0", and then
		// skips "1.0.0".
		for (int i = VERSIONS.length - 1; supported != null && i >= 0 && connection.equals("000"); i--) {
			// An empty list, which the probe returns when the reply could not be read or listed
			// nothing matching a prefix, lets every version be tried in turn.
			if (supported.isEmpty() || supported.contains(VERSIONS[i]))
				connection = connect(protocol, ip, port, userName, password, VERSIONS[i]);
		}
		return connection;
	}

	/**
	 * Returns the version tags whose server version /system/versions lists, empty when the reply
	 * lists none, or null when the server does not answer at all.
	 */
	private ArrayList<String> getSupportedVersions(String protocol, String ip, int port) {
		// Starts empty, so a failure partway through returns whatever was collected, and a failure
		// before any match returns the empty list that establishConnection treats as "try every
		// version".
		ArrayList<String> supported = new ArrayList<String>();
		try {
			// PROTOCOL, PORT and IPADDRESS are replaced in that order in the version-check URL
			// template.
			String url = ISerenityAPI3_0.SYSTEM_CHECK_VERSION.replace("PROTOCOL", protocol)
					.replace("PORT", String.valueOf(port)).replace("IPADDRESS", ip);
			JSONObject headers = new JSONObject();
			// Accept header taken from the 2.0 constants; getCameraName sends the same one.
			headers.put("Accept", IAccept2_0.CHECK_SUPPORTED_VERSION);
			// Only a null reply counts as no answer; any other text, even an error page, goes on
			// to parsing.
			String response = _api5_0.sendSerenityAPIGet(url, headers);
			if (response == null)
				return null;
			// Text that is not a JSON object throws here, and the catch turns that into an empty
			// list, so a non-JSON reply leads to every version being tried.
			JSONObject versions = new JSONObject(response);
			// A reply without the supported-versions array also throws and ends with the empty
			// list.
			JSONArray listed = versions.getJSONArray(IVersion.SUPPORTED_VERSIONS);
			// The current version is appended to the parsed array so it is matched like the listed
			// ones; when it is absent, optString gives "", which starts with none of the non-empty
			// prefixes and so adds nothing.
			listed.put(versions.optString(IVersion.CURRENT_VERSION));
			// The outer loop runs over tags, so the list comes out oldest first whatever order the
			// server used; the contains check keeps one entry per tag when several listed versions
			// share a prefix, e.g. "4.1" and "4.7" yield a single "4.1".
			for (int i = 0; i < VERSIONS.length; i++) {
				for (int j = 0; j < listed.length(); j++) {
					if (listed.getString(j).startsWith(SERVER_VERSIONS[i]) && !supported.contains(VERSIONS[i]))
						supported.add(VERSIONS[i]);
				}
			}
		} catch (Exception e) {
		}
		return supported;
	}

	/** Returns {version tag, data_sources href} of a connection string, or {"", ""}. */
	public String[] gethref(String connection) {
		// An unreadable connection gives version "", api("") is -1, and getHref returns "", so the
		// pair is {"", ""}; getDetailsOfSelected tests the second element for "" before paging.
		String version = getVersion(connection);
		return new String[] {version, getHref(connection, version)};
	}

	/**
	 * Reads VERSION_TAG from the connection array; "" when the string is not such an array or
	 * lacks the key.
	 */
	public String getVersion(String connection) {
		return findValue(connection, VERSION_TAG);
	}

	/**
	 * Same lookup as getVersion, for the SYSTEM_ID key.
	 */
	public String getSystemID(String connection) {
		return findValue(connection, SYSTEM_ID);
	}

	/**
	 * Reads "id" from a member object; bad JSON or a missing key is caught and gives "".
	 */
	public String getMemberID(String memberJson) {
		try {
			return new JSONObject(memberJson).getString("id");
		} catch (Exception e) {
			return "";
		}
	}

	/** Returns the value of the first object in the connection array that has the key, or "". */
	private static String findValue(String connection, String key) {
		// The connection text is parsed anew on every call; nothing is cached between lookups.
		try {
			JSONArray array = new JSONArray(connection);
			for (int i = 0; i < array.length(); i++) {
				// optJSONObject yields null for strings, numbers or nested arrays, so such
				// elements are skipped rather than failing the search.
				JSONObject object = array.optJSONObject(i);
				// The first object holding the key wins, even if a later object has it too.
				if (object != null && object.has(key))
					return object.getString(key);
			}
		} catch (Exception e) {
		}
		return "";
	}

	/** The members href of a 1.x ({rel, href} links) or 2.0 connection string, or "". */
	private static String getMembersHref(String connection) {
		// Two layouts are accepted: first a link object such as {"rel": "/meldavik/rel/members",
		// "href": "/path"}, whose href is returned; if none is found, the fallback looks for an
		// object keyed by the rel string itself, such as {"/meldavik/rel/members": "/path"}.
		try {
			JSONArray array = new JSONArray(connection);
			for (int i = 0; i < array.length(); i++) {
				JSONObject object = array.optJSONObject(i);
				// optString gives "" for objects without rel, so they never match.
				if (object != null && "/meldavik/rel/members".equals(object.optString("rel")))
					return object.getString("href");
			}
		} catch (Exception e) {
		}
		// Also reached when a matching link object lacks href, since getString then throws and the
		// catch falls through to this lookup.
		return findValue(connection, "/meldavik/rel/members");
	}

	/** GETs the members href with the headers of getSystemCountIn{version} and returns the body. */
	public String getLilacSystem(String protocol, String ip, int port, String userName, String password, String href, String version) {
		// Headers are collected as a JSONObject and passed to the 5.0 handler's GET for every tag.
		JSONObject headers = new JSONObject();
		try {
			// Only tag "1.0.0" sends the user name and password as plain text; every other tag,
			// unknown ones included, sends them Base64-encoded. On that path both must be
			// non-null, since getBytes on null throws a NullPointerException that the
			// JSONException catch does not stop.
			boolean plain = version.equals("1.0.0");
			// Base64.DEFAULT ends its output with a line break, and removing "\n" keeps each
			// header value on one line; "admin", for example, is sent as "YWRtaW4=".
			headers.put("X-Serenity-User", plain ? userName : Base64.encodeToString(userName.getBytes(), Base64.DEFAULT).replace("\n", ""));
			headers.put("X-Serenity-Password", plain ? password : Base64.encodeToString(password.getBytes(), Base64.DEFAULT).replace("\n", ""));
			// Accept type by tag: "1.0.0" asks for datasources, "1.0" for members, and every other
			// tag for the resource type.
			headers.put("Accept", plain ? "application/vnd.meldavik.datasources+json"
					: version.equals("1.0") ? "application/vnd.meldavik.members+json" : "application/vnd.meldavik.resource+json");
		} catch (JSONException e) {
		}
		return _api5_0.sendSerenityAPIGet(protocol + "://" + ip + ":" + port + href, headers);
	}

	/**
	 * Builds the rows of a Lilac system from its {"members":[...]} reply: a "Cameras" row for the
	 * system's own cameras, a "Tags" and an "Events" row when it has them, and one row per member.
	 * Security and credentials are those of the system at position - 1.
	 */
	public ArrayList<ICameraListUtility> parseLilacValues(long id, String json, int position, boolean refresh, boolean isSearch, String systemName) {
		// Rows are appended in a fixed order: Cameras, Tags, Events, then members. A failure at
		// any step is swallowed, and the rows added before it are still returned.
		ArrayList<ICameraListUtility> lilacList = new ArrayList<ICameraListUtility>();
		try {
			// position is one-based into the chosen list (search results when isSearch, else the
			// main list), so position 0, an out-of-range position or an item that is not a
			// SystemListValues throws and yields an empty list.
			SystemListValues system = (SystemListValues) (isSearch ? CameraScreen.SYSTEM_SEARCH_LISTITEMS : CameraScreen.LIST_ITEMS_SYSTEM).get(position - 1);
			String protocol = getProtocol(system._security);
			// The text stored for this system id, not a live request, supplies the hrefs checked
			// below; when it holds none of them, those lookups give "" and the matching rows are
			// left out.
			String connection = StorageManager.fileReader(String.valueOf(id), "", "connection_status");
			// The tag comes from the stored system record, not from the stored connection text.
			String version = system._version;
			// The data_sources href decides whether a Cameras row exists at all.
			String dataSources = getHref(connection, version);
			if (!dataSources.equals("")) {
				// getCameraCount makes a request with the system's own address and credentials,
				// and its result is stored as the row's count unchanged, e.g. "000" when the tag
				// is unknown.
				String count = getCameraCount(protocol, system._ipAddress, system._port, system._userName, system._password, dataSources, version);
				lilacList.add(new LilacSystemListValues(id, systemName, false, system._connectionStatus, system._ipAddress, system._port,
						system._security, system._userName, system._password, count, false, "Cameras", dataSources));
			}
			// The Tags row needs both the preference naming groups "Tags" for this tag and a
			// groups href in the connection; its count is fixed at "0".
			if (PreferenceManager.getGroupTagName(version).equals("Tags") && !getGroupsHref(connection, version).equals(""))
				lilacList.add(new LilacSystemListValues(id, "Tags", false, system._connectionStatus, system._ipAddress, system._port,
						system._security, system._userName, system._password, "0", false, "Tags", ""));
			// The Events row depends only on an events href; its count is also fixed at "0".
			if (!getEventsHref(connection, version).equals(""))
				lilacList.add(new LilacSystemListValues(id, "Events", false, system._connectionStatus, system._ipAddress, system._port,
						system._security, system._userName, system._password, "0", false, "Events", ""));

			// The member list comes from the json argument, not from the stored connection; a
			// missing "members" array throws and keeps only the rows added above.
			JSONArray members = new JSONObject(json).getJSONArray("members");
			for (int i = 0; i < members.length(); i++) {
				JSONObject member = members.getJSONObject(i);
				// Each member row takes its name, status and count from the member, falling back
				// to the parent system's address and port, and to "0" for the count; security and
				// credentials are always the parent system's. The row is marked "LILAC" and
				// carries the member's full JSON text as its last field.
				lilacList.add(new LilacSystemListValues(id, member.optString(ILilacValues.SYSYTEM_NAME),
						false, member.optString(ILilacValues.SYSTEM_STATUS), member.optString(ILilacValues.IP, system._ipAddress),
						member.optInt(ILilacValues.PORT, system._port), system._security, system._userName, system._password,
						member.optString(ILilacValues.CAMERA_COUNT, "0"), false, "LILAC", member.toString()));
			}
		} catch (Exception e) {
		}
		return lilacList;
	}

	/**
	 * GETs the system resource without credentials and returns its "name", or "" when nothing
	 * answers or no name comes back (a direct IP camera, for one); "" leaves the name field as it is.
	 */
	public String getCameraName(String ip, int port, String protocol) {
		try {
			// The request goes to the SYSTEM_LOGIN URL with only an Accept header and no
			// credentials.
			String url = ISerenityAPI3_0.SYSTEM_LOGIN.replace("PROTOCOL", protocol)
					.replace("PORT", String.valueOf(port)).replace("IPADDRESS", ip);
			JSONObject headers = new JSONObject();
			headers.put("Accept", IAccept2_0.CHECK_SUPPORTED_VERSION);
			// A reply that cannot be parsed as a JSON object throws and becomes ""; a JSON reply
			// without the name key gives "" from optString.
			return new JSONObject(_api5_0.sendSerenityAPIGet(url, headers)).optString(ILilacValues.SYSYTEM_NAME);
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * Connects to the system, reads its camera pages until the camera with cameraId turns up and
	 * returns that camera's JSON with its VERSION_TAG, or "".
	 */
	public String getDetailsOfSelected(String ip, int port, int ssl, String userName, String password, String cameraId) {
		// ssl is mapped with getProtocol, so only 1 means https.
		String protocol = getProtocol(ssl);
		// Each call runs the full version probe and connection before looking anything up; the tag
		// and href of that connection drive the paging below.
		String[] href = gethref(establishConnection(protocol, ip, port, userName, password));
		String camera = "";
		// Pages of 1500 start at 0, 1500, 3000 and so on; the loop also ends when the href is ""
		// or the camera is found. Example: with 3200 cameras and the target at index 3100, pages
		// at 0 and 1500 return 1500 entries each, and the page at 3000 returns 200 and holds the
		// camera.
		for (int start = 0; !href[1].equals("") && camera.equals(""); start += 1500) {
			// The page size 1500 is passed in the end position of getCameraDetails.
			String page = getCameraDetails(protocol, ip, port, userName, password, href[1], start, 1500, href[0]);
			// For tag "1.0.0" getSelectedCamera has no case and returns "", so that search can end
			// only on a short or unreadable page.
			camera = getSelectedCamera(page, cameraId, href[0]);
			try {
				// The page is searched before this check, so a short last page is still searched;
				// fewer than 1500 entries means no further page, and a page without a data_sources
				// array also stops the loop.
				if (new JSONObject(page).getJSONArray("data_sources").length() < 1500)
					break;
			} catch (Exception e) {
				break;
			}
		}
		try {
			// When no camera was found, camera is "" and the JSONObject constructor throws, so ""
			// is returned unchanged; otherwise the tag is added to the camera JSON before it is
			// returned.
			camera = new JSONObject(camera).put(VERSION_TAG, href[0]).toString();
		} catch (JSONException e) {
		}
		return camera;
	}

	/**
	 * Sends the PTZ command held in ptzObject through the tag's handler and returns its boolean;
	 * an unknown tag returns false without a request.
	 */
	public boolean performPTZ(String http, String href, String userName, String password, JSONObject ptzObject, String version) {
		switch (api(version)) {
		case V1_0: return _api1_0.performPTZ1_0(http, href, userName, password, ptzObject);
		case V1_3: return _api1_3.performPTZ1_3(http, href, userName, password, ptzObject);
		case V2_0: return _api2_0.performPTZ2_0(http, href, userName, password, ptzObject);
		case V3_0: return _api3_0.performPTZ3_0(http, href, userName, password, ptzObject);
		case V4_7: return _api4_7.performPTZ4_7(http, href, userName, password, ptzObject);
		case V5_0: return _api5_0.performPTZ5_0(http, href, userName, password, ptzObject);
		default: return false;
		}
	}

	/**
	 * x and y are forwarded to the handler unchanged; an unknown tag returns false without a
	 * request.
	 */
	public boolean performPTZClickToCenter(String http, String href, String userName, String password, float x, float y, String version) {
		switch (api(version)) {
		case V1_0: return _api1_0.performPTZClickToCenter1_0(http, href, userName, password, x, y);
		case V1_3: return _api1_3.performPTZClickToCenter1_3(http, href, userName, password, x, y);
		case V2_0: return _api2_0.performPTZClickToCenter2_0(http, href, userName, password, x, y);
		case V3_0: return _api3_0.performPTZClickToCenter3_0(http, href, userName, password, x, y);
		case V4_7: return _api4_7.performPTZClickToCenter4_7(http, href, userName, password, x, y);
		case V5_0: return _api5_0.performPTZClickToCenter5_0(http, href, userName, password, x, y);
		default: return false;
		}
	}

	/**
	 * lock chooses between locking and unlocking; the handler's text reply is returned as it is,
	 * and "" for an unknown tag.
	 */
	public String lockUnlockPTZ(String http, String href, String userName, String password, boolean lock, String version) {
		switch (api(version)) {
		case V1_0: return _api1_0.lockUnlockPTZ1_0(http, href, userName, password, lock);
		case V1_3: return _api1_3.lockUnlockPTZ1_3(http, href, userName, password, lock);
		case V2_0: return _api2_0.lockUnlockPTZ2_0(http, href, userName, password, lock);
		case V3_0: return _api3_0.lockUnlockPTZ3_0(http, href, userName, password, lock);
		case V4_7: return _api4_7.lockUnlockPTZ4_7(http, href, userName, password, lock);
		case V5_0: return _api5_0.lockUnlockPTZ5_0(http, href, userName, password, lock);
		default: return "";
		}
	}

	/**
	 * Presets and patterns are handled only for tags "3.2", "4.1" and "5.0"; the 1.x and 2.0 tags
	 * get "", just as an unknown tag does.
	 */
	public String getPresetPattern(String protocol, String ip, int port, String userName, String password, String href, String version) {
		switch (api(version)) {
		case V3_0: return _api3_0.getPresetPattern3_0(protocol, ip, port, userName, password, href);
		case V4_7: return _api4_7.getPresetPattern4_7(protocol, ip, port, userName, password, href);
		case V5_0: return _api5_0.getPresetPattern5_0(protocol, ip, port, userName, password, href);
		default: return "";
		}
	}

	/**
	 * Returns null, not an empty list, for tags older than "3.2" and for unknown tags, so callers
	 * must check for null.
	 */
	public ArrayList<ListPresetItem> parsePreset(String json, String version) {
		switch (api(version)) {
		case V3_0: return _api3_0.parsePreset3_0(json);
		case V4_7: return _api4_7.parsePreset4_7(json);
		case V5_0: return _api5_0.parsePreset5_0(json);
		default: return null;
		}
	}

	/**
	 * Same tags and null default as parsePreset, producing pattern items instead.
	 */
	public ArrayList<ListPatternItem> parsePattern(String json, String version) {
		switch (api(version)) {
		case V3_0: return _api3_0.parsePattern3_0(json);
		case V4_7: return _api4_7.parsePattern4_7(json);
		case V5_0: return _api5_0.parsePattern5_0(json);
		default: return null;
		}
	}

	/**
	 * The caller supplies the complete url; only the three newest tags handle it, and every other
	 * tag gets "".
	 */
	public String initiatePresetPattern(String url, String userName, String password, String version) {
		switch (api(version)) {
		case V3_0: return _api3_0.initiatePresetPattern3_0(url, userName, password);
		case V4_7: return _api4_7.initiatePresetPattern4_7(url, userName, password);
		case V5_0: return _api5_0.initiatePresetPattern5_0(url, userName, password);
		default: return "";
		}
	}

	/**
	 * The default is "000", the value establishConnection treats as no answer, so an unknown tag
	 * makes it move on to the next version.
	 */
	private String connect(String protocol, String ip, int port, String userName, String password, String version) {
		switch (api(version)) {
		case V1_0: return _api1_0.establishConnectionIn1_0(protocol, ip, port, userName, password);
		case V1_3: return _api1_3.establishConnectionIn1_3(protocol, ip, port, userName, password);
		case V2_0: return _api2_0.establishConnectionIn2_0(protocol, ip, port, userName, password);
		case V3_0: return _api3_0.establishConnectionIn3_0(protocol, ip, port, userName, password);
		case V4_7: return _api4_7.establishConnectionIn4_7(protocol, ip, port, userName, password);
		case V5_0: return _api5_0.establishConnectionIn5_0(protocol, ip, port, userName, password);
		default: return "000";
		}
	}

	/**
	 * gethref and parseLilacValues depend on this returning "" when the tag is unknown or the
	 * handler finds no href.
	 */
	private String getHref(String connection, String version) {
		switch (api(version)) {
		case V1_0: return _api1_0.getHrefIn1_0(connection);
		case V1_3: return _api1_3.getHrefIn1_3(connection);
		case V2_0: return _api2_0.getHrefIn2_0(connection);
		case V3_0: return _api3_0.getHrefIn3_0(connection);
		case V4_7: return _api4_7.getHrefIn4_7(connection);
		case V5_0: return _api5_0.getHrefIn5_0(connection);
		default: return "";
		}
	}

	/**
	 * Only the three newest tags have their own handler here; "1.0.0", "1.0", "2.0" and unknown
	 * tags all use getMembersHref, so for them the result is the members href or "".
	 */
	public String getSystemType(String connection, String version) {
		switch (api(version)) {
		case V3_0: return _api3_0.getSystemType(connection);
		case V4_7: return _api4_7.getSystemType(connection);
		case V5_0: return _api5_0.getSystemType(connection);
		default: return getMembersHref(connection);
		}
	}

	/**
	 * Unlike most string dispatchers in this class, the default here is "000" rather than "".
	 */
	public String getSystemCount(String protocol, String ip, int port, String userName, String password, String href, String version) {
		switch (api(version)) {
		case V1_0: return _api1_0.getSystemCountIn1_0(protocol, ip, port, userName, password, href);
		case V1_3: return _api1_3.getSystemCountIn1_3(protocol, ip, port, userName, password, href);
		case V2_0: return _api2_0.getSystemCountIn2_0(protocol, ip, port, userName, password, href);
		case V3_0: return _api3_0.getSystemCountIn3_0(protocol, ip, port, userName, password, href);
		case V4_7: return _api4_7.getSystemCountIn4_7(protocol, ip, port, userName, password, href);
		case V5_0: return _api5_0.getSystemCountIn5_0(protocol, ip, port, userName, password, href);
		default: return "000";
		}
	}

	/**
	 * Also defaults to "000"; parseLilacValues stores whatever this returns as the Cameras row
	 * count.
	 */
	public String getCameraCount(String protocol, String ip, int port, String userName, String password, String href, String version) {
		switch (api(version)) {
		case V1_0: return _api1_0.getCameraCountIn1_0(protocol, ip, port, userName, password, href);
		case V1_3: return _api1_3.getCameraCountIn1_3(protocol, ip, port, userName, password, href);
		case V2_0: return _api2_0.getCameraCountIn2_0(protocol, ip, port, userName, password, href);
		case V3_0: return _api3_0.getCameraCountIn3_0(protocol, ip, port, userName, password, href);
		case V4_7: return _api4_7.getCameraCountIn4_7(protocol, ip, port, userName, password, href);
		case V5_0: return _api5_0.getCameraCountIn5_0(protocol, ip, port, userName, password, href);
		default: return "000";
		}
	}

	/**
	 * There is no case for "1.0.0", so that tag always yields "", which is why
	 * getDetailsOfSelected never finds a camera for it.
	 */
	private String getSelectedCamera(String json, String cameraId, String version) {
		switch (api(version)) {
		case V1_3: return _api1_3.getSystemCameraValues1_3(json, cameraId);
		case V2_0: return _api2_0.getSystemCameraValues2_0(json, cameraId);
		case V3_0: return _api3_0.getSystemCameraValues3_0(json, cameraId);
		case V4_7: return _api4_7.getSystemCameraValues4_7(json, cameraId);
		case V5_0: return _api5_0.getSystemCameraValues5_0(json, cameraId);
		default: return "";
		}
	}

	/**
	 * start and end are forwarded as given; getDetailsOfSelected passes 1500 as end for every
	 * page.
	 */
	public String getCameraDetails(String protocol, String ip, int port, String userName, String password, String href, int start, int end, String version) {
		switch (api(version)) {
		case V1_0: return _api1_0.getCameraDetails1_0(protocol, ip, port, userName, password, href, start, end);
		case V1_3: return _api1_3.getCameraDetails1_3(protocol, ip, port, userName, password, href, start, end);
		case V2_0: return _api2_0.getCameraDetails2_0(protocol, ip, port, userName, password, href, start, end);
		case V3_0: return _api3_0.getCameraDetails3_0(protocol, ip, port, userName, password, href, start, end);
		case V4_7: return _api4_7.getCameraDetails4_7(protocol, ip, port, userName, password, href, start, end);
		case V5_0: return _api5_0.getCameraDetails5_0(protocol, ip, port, userName, password, href, start, end);
		default: return "";
		}
	}

	/**
	 * cameraList is handed to the handler with the member JSON and clips href; an unknown tag
	 * returns null, not the list that was passed in.
	 */
	public ArrayList<ICameraListUtility> getSystemCameraValues(long systemId, String json, ArrayList<ICameraListUtility> cameraList, String memberJson, String version, String clipsHref) {
		switch (api(version)) {
		case V1_0: return _api1_0.getSystemCameraValues1_0(systemId, json, cameraList, memberJson, clipsHref);
		case V1_3: return _api1_3.getSystemCameraValues1_3(systemId, json, cameraList, memberJson, clipsHref);
		case V2_0: return _api2_0.getSystemCameraValues2_0(systemId, json, cameraList, memberJson, clipsHref);
		case V3_0: return _api3_0.getSystemCameraValues3_0(systemId, json, cameraList, memberJson, clipsHref);
		case V4_7: return _api4_7.getSystemCameraValues4_7(systemId, json, cameraList, memberJson, clipsHref);
		case V5_0: return _api5_0.getSystemCameraValues5_0(systemId, json, cameraList, memberJson, clipsHref);
		default: return null;
		}
	}

	/**
	 * Reads the data-source href from the given JSON through the tag's handler; "" for an unknown
	 * tag.
	 */
	public String getDatasourceHref(String json, String version) {
		switch (api(version)) {
		case V1_0: return _api1_0.getDatasourceHref1_0(json);
		case V1_3: return _api1_3.getDatasourceHref1_3(json);
		case V2_0: return _api2_0.getDatasourceHref2_0(json);
		case V3_0: return _api3_0.getDatasourceHref3_0(json);
		case V4_7: return _api4_7.getDatasourceHref4_7(json);
		case V5_0: return _api5_0.getDatasourceHref5_0(json);
		default: return "";
		}
	}

	/**
	 * Clips href read by the tag's handler from the JSON; an unknown tag and a missing href both
	 * come back as "".
	 */
	public String getClipsHref(String json, String version) {
		switch (api(version)) {
		case V1_0: return _api1_0.getClipsHref1_0(json);
		case V1_3: return _api1_3.getClipsHref1_3(json);
		case V2_0: return _api2_0.getClipsHref2_0(json);
		case V3_0: return _api3_0.getClipsHref3_0(json);
		case V4_7: return _api4_7.getClipsHref4_7(json);
		case V5_0: return _api5_0.getClipsHref5_0(json);
		default: return "";
		}
	}

	/**
	 * Clips href read from member JSON rather than from the JSON getClipsHref takes; "" for an
	 * unknown tag.
	 */
	public String getClipsHrefFromMember(String json, String version) {
		switch (api(version)) {
		case V1_0: return _api1_0.getClipsHrefFromMember1_0(json);
		case V1_3: return _api1_3.getClipsHrefFromMember1_3(json);
		case V2_0: return _api2_0.getClipsHrefFromMember2_0(json);
		case V3_0: return _api3_0.getClipsHrefFromMember3_0(json);
		case V4_7: return _api4_7.getClipsHrefFromMember4_7(json);
		case V5_0: return _api5_0.getClipsHrefFromMember5_0(json);
		default: return "";
		}
	}

	/**
	 * Bookmark href; an unknown tag and a missing href both come back as "".
	 */
	public String getBookmarkHref(String json, String version) {
		switch (api(version)) {
		case V1_0: return _api1_0.getBookmarkHref1_0(json);
		case V1_3: return _api1_3.getBookmarkHref1_3(json);
		case V2_0: return _api2_0.getBookmarkHref2_0(json);
		case V3_0: return _api3_0.getBookmarkHref3_0(json);
		case V4_7: return _api4_7.getBookmarkHref4_7(json);
		case V5_0: return _api5_0.getBookmarkHref5_0(json);
		default: return "";
		}
	}

	/**
	 * parseLilacValues adds its Events row only when this returns something other than "".
	 */
	public String getEventsHref(String json, String version) {
		switch (api(version)) {
		case V1_0: return _api1_0.getEventsHref1_0(json);
		case V1_3: return _api1_3.getEventsHref1_3(json);
		case V2_0: return _api2_0.getEventsHref2_0(json);
		case V3_0: return _api3_0.getEventsHref3_0(json);
		case V4_7: return _api4_7.getEventsHref4_7(json);
		case V5_0: return _api5_0.getEventsHref5_0(json);
		default: return "";
		}
	}

	/**
	 * parseLilacValues checks this, together with the group preference, before adding its Tags
	 * row.
	 */
	public String getGroupsHref(String json, String version) {
		switch (api(version)) {
		case V1_0: return _api1_0.getGroupsHref1_0(json);
		case V1_3: return _api1_3.getGroupsHref1_3(json);
		case V2_0: return _api2_0.getGroupsHref2_0(json);
		case V3_0: return _api3_0.getGroupsHref3_0(json);
		case V4_7: return _api4_7.getGroupsHref4_7(json);
		case V5_0: return _api5_0.getGroupsHref5_0(json);
		default: return "";
		}
	}

	/**
	 * Member-JSON counterpart of getGroupsHref, with the same "" default.
	 */
	public String getGroupsHrefFromMember(String json, String version) {
		switch (api(version)) {
		case V1_0: return _api1_0.getGroupsHrefFromMember1_0(json);
		case V1_3: return _api1_3.getGroupsHrefFromMember1_3(json);
		case V2_0: return _api2_0.getGroupsHrefFromMember2_0(json);
		case V3_0: return _api3_0.getGroupsHrefFromMember3_0(json);
		case V4_7: return _api4_7.getGroupsHrefFromMember4_7(json);
		case V5_0: return _api5_0.getGroupsHrefFromMember5_0(json);
		default: return "";
		}
	}

	/**
	 * Device href from the JSON for all six tags; "" otherwise.
	 */
	public String getDeviceHref(String json, String version) {
		switch (api(version)) {
		case V1_0: return _api1_0.getDeviceHref1_0(json);
		case V1_3: return _api1_3.getDeviceHref1_3(json);
		case V2_0: return _api2_0.getDeviceHref2_0(json);
		case V3_0: return _api3_0.getDeviceHref3_0(json);
		case V4_7: return _api4_7.getDeviceHref4_7(json);
		case V5_0: return _api5_0.getDeviceHref5_0(json);
		default: return "";
		}
	}

	/**
	 * PTZ href from the JSON; "" for an unknown tag.
	 */
	public String getPTZHref(String json, String version) {
		switch (api(version)) {
		case V1_0: return _api1_0.getPTZHref1_0(json);
		case V1_3: return _api1_3.getPTZHref1_3(json);
		case V2_0: return _api2_0.getPTZHref2_0(json);
		case V3_0: return _api3_0.getPTZHref3_0(json);
		case V4_7: return _api4_7.getPTZHref4_7(json);
		case V5_0: return _api5_0.getPTZHref5_0(json);
		default: return "";
		}
	}

	/**
	 * Groups value served by a handler method separate from both getGroupsHref and
	 * getGroupsHrefFromMember; "" for an unknown tag.
	 */
	public String getGroupsHrefValue(String json, String version) {
		switch (api(version)) {
		case V1_0: return _api1_0.getGroupsHrefValue1_0(json);
		case V1_3: return _api1_3.getGroupsHrefValue1_3(json);
		case V2_0: return _api2_0.getGroupsHrefValue2_0(json);
		case V3_0: return _api3_0.getGroupsHrefValue3_0(json);
		case V4_7: return _api4_7.getGroupsHrefValue4_7(json);
		case V5_0: return _api5_0.getGroupsHrefValue5_0(json);
		default: return "";
		}
	}

	/**
	 * Stream interface URL from the JSON for all six tags; "" otherwise.
	 */
	public String getStreamInterfaceURL(String json, String version) {
		switch (api(version)) {
		case V1_0: return _api1_0.getStreamInterfaceURL1_0(json);
		case V1_3: return _api1_3.getStreamInterfaceURL1_3(json);
		case V2_0: return _api2_0.getStreamInterfaceURL2_0(json);
		case V3_0: return _api3_0.getStreamInterfaceURL3_0(json);
		case V4_7: return _api4_7.getStreamInterfaceURL4_7(json);
		case V5_0: return _api5_0.getStreamInterfaceURL5_0(json);
		default: return "";
		}
	}

	/**
	 * Self href of the given JSON; "" for an unknown tag.
	 */
	public String getSelfHref(String json, String version) {
		switch (api(version)) {
		case V1_0: return _api1_0.getSelfHref1_0(json);
		case V1_3: return _api1_3.getSelfHref1_3(json);
		case V2_0: return _api2_0.getSelfHref2_0(json);
		case V3_0: return _api3_0.getSelfHref3_0(json);
		case V4_7: return _api4_7.getSelfHref4_7(json);
		case V5_0: return _api5_0.getSelfHref5_0(json);
		default: return "";
		}
	}

	/**
	 * Delete href of the given JSON; "" for an unknown tag.
	 */
	public String getDeleteHref(String json, String version) {
		switch (api(version)) {
		case V1_0: return _api1_0.getDeleteHref1_0(json);
		case V1_3: return _api1_3.getDeleteHref1_3(json);
		case V2_0: return _api2_0.getDeleteHref2_0(json);
		case V3_0: return _api3_0.getDeleteHref3_0(json);
		case V4_7: return _api4_7.getDeleteHref4_7(json);
		case V5_0: return _api5_0.getDeleteHref5_0(json);
		default: return "";
		}
	}

	/**
	 * Refresh href of the given JSON; "" for an unknown tag.
	 */
	public String getRefreshHref(String json, String version) {
		switch (api(version)) {
		case V1_0: return _api1_0.getRefreshHref1_0(json);
		case V1_3: return _api1_3.getRefreshHref1_3(json);
		case V2_0: return _api2_0.getRefreshHref2_0(json);
		case V3_0: return _api3_0.getRefreshHref3_0(json);
		case V4_7: return _api4_7.getRefreshHref4_7(json);
		case V5_0: return _api5_0.getRefreshHref5_0(json);
		default: return "";
		}
	}

	/**
	 * Frame-advance href of the given JSON; "" for an unknown tag.
	 */
	public String getFrameAdvanceHref(String json, String version) {
		switch (api(version)) {
		case V1_0: return _api1_0.getFrameAdvanceHref1_0(json);
		case V1_3: return _api1_3.getFrameAdvanceHref1_3(json);
		case V2_0: return _api2_0.getFrameAdvanceHref2_0(json);
		case V3_0: return _api3_0.getFrameAdvanceHref3_0(json);
		case V4_7: return _api4_7.getFrameAdvanceHref4_7(json);
		case V5_0: return _api5_0.getFrameAdvanceHref5_0(json);
		default: return "";
		}
	}

	/**
	 * Image URL from the given JSON; "" for an unknown tag.
	 */
	public String getImageURL(String json, String version) {
		switch (api(version)) {
		case V1_0: return _api1_0.getImageURL1_0(json);
		case V1_3: return _api1_3.getImageURL1_3(json);
		case V2_0: return _api2_0.getImageURL2_0(json);
		case V3_0: return _api3_0.getImageURL3_0(json);
		case V4_7: return _api4_7.getImageURL4_7(json);
		case V5_0: return _api5_0.getImageURL5_0(json);
		default: return "";
		}
	}

	/**
	 * Device configuration href; all six tags have a handler, and the default is "".
	 */
	public String getDeviceConfigurationHref(String json, String version) {
		switch (api(version)) {
		case V1_0: return _api1_0.getDeviceConfigurationHref1_0(json);
		case V1_3: return _api1_3.getDeviceConfigurationHref1_3(json);
		case V2_0: return _api2_0.getDeviceConfigurationHref2_0(json);
		case V3_0: return _api3_0.getDeviceConfigurationHref3_0(json);
		case V4_7: return _api4_7.getDeviceConfigurationHref4_7(json);
		case V5_0: return _api5_0.getDeviceConfigurationHref5_0(json);
		default: return "";
		}
	}

	/**
	 * Time configuration href of a device; "" for an unknown tag.
	 */
	public String getDeviceConfigurationTimeHref(String json, String version) {
		switch (api(version)) {
		case V1_0: return _api1_0.getDeviceConfigurationTimeHref1_0(json);
		case V1_3: return _api1_3.getDeviceConfigurationTimeHref1_3(json);
		case V2_0: return _api2_0.getDeviceConfigurationTimeHref2_0(json);
		case V3_0: return _api3_0.getDeviceConfigurationTimeHref3_0(json);
		case V4_7: return _api4_7.getDeviceConfigurationTimeHref4_7(json);
		case V5_0: return _api5_0.getDeviceConfigurationTimeHref5_0(json);
		default: return "";
		}
	}

	/**
	 * Session self href exists only for "3.2", "4.1" and "5.0"; older and unknown tags get "".
	 */
	public String getSelfHrefSession(String json, String version) {
		switch (api(version)) {
		case V3_0: return _api3_0.getSelfHrefSession3_0(json);
		case V4_7: return _api4_7.getSelfHrefSession4_7(json);
		case V5_0: return _api5_0.getSelfHrefSession5_0(json);
		default: return "";
		}
	}

	/**
	 * Data interface parsing is handled only by the three newest tags; the others get "".
	 */
	public String parseDataInterface(String json, String version) {
		switch (api(version)) {
		case V3_0: return _api3_0.parseDataInterface3_0(json);
		case V4_7: return _api4_7.parseDataInterface4_7(json);
		case V5_0: return _api5_0.parseDataInterface5_0(json);
		default: return "";
		}
	}

	/**
	 * Data session parsing for "3.2", "4.1" and "5.0" only; "" otherwise.
	 */
	public String parseDataSession(String json, String version) {
		switch (api(version)) {
		case V3_0: return _api3_0.parseDataSession3_0(json);
		case V4_7: return _api4_7.parseDataSession4_7(json);
		case V5_0: return _api5_0.parseDataSession5_0(json);
		default: return "";
		}
	}

	/**
	 * Session time parsing for the same three tags; "" otherwise.
	 */
	public String parseDataSessionTime(String json, String version) {
		switch (api(version)) {
		case V3_0: return _api3_0.parseDataSessionTime3_0(json);
		case V4_7: return _api4_7.parseDataSessionTime4_7(json);
		case V5_0: return _api5_0.parseDataSessionTime5_0(json);
		default: return "";
		}
	}

	/**
	 * Asks the tag's handler whether the camera JSON shows PTZ; an unknown tag gives false, the
	 * same answer as a camera without PTZ.
	 */
	public boolean getPTZ(JSONObject camera, String version) {
		switch (api(version)) {
		case V1_0: return _api1_0.getPTZ1_0(camera);
		case V1_3: return _api1_3.getPTZ1_3(camera);
		case V2_0: return _api2_0.getPTZ2_0(camera);
		case V3_0: return _api3_0.getPTZ3_0(camera);
		case V4_7: return _api4_7.getPTZ4_7(camera);
		case V5_0: return _api5_0.getPTZ5_0(camera);
		default: return false;
		}
	}

	/**
	 * Fetches PTZ control data through the tag's handler; here href comes before the credentials,
	 * unlike getPresetPattern, so the argument order matters when calling it.
	 */
	public String getPTZControl(String protocol, String ip, int port, String href, String userName, String password, String version) {
		switch (api(version)) {
		case V1_0: return _api1_0.getPTZControl1_0(protocol, ip, port, href, userName, password);
		case V1_3: return _api1_3.getPTZControl1_3(protocol, ip, port, href, userName, password);
		case V2_0: return _api2_0.getPTZControl2_0(protocol, ip, port, href, userName, password);
		case V3_0: return _api3_0.getPTZControl3_0(protocol, ip, port, href, userName, password);
		case V4_7: return _api4_7.getPTZControl4_7(protocol, ip, port, href, userName, password);
		case V5_0: return _api5_0.getPTZControl5_0(protocol, ip, port, href, userName, password);
		default: return "";
		}
	}

	/**
	 * Only the "1.0.0" handler also receives protocol, address and credentials; the other five
	 * parse the response alone, and an unknown tag gives null.
	 */
	public PTZState parsePTZStateResponse(String response, String version, String protocol, String ip, int port, String userName, String password) {
		switch (api(version)) {
		case V1_0: return _api1_0.parsePTZStateResponse1_0(response, protocol, ip, port, userName, password);
		case V1_3: return _api1_3.parsePTZStateResponse1_3(response);
		case V2_0: return _api2_0.parsePTZStateResponse2_0(response);
		case V3_0: return _api3_0.parsePTZStateResponse3_0(response);
		case V4_7: return _api4_7.parsePTZStateResponse4_7(response);
		case V5_0: return _api5_0.parsePTZStateResponse5_0(response);
		default: return null;
		}
	}

	/**
	 * Fetches the locations at href for all six tags; "" for an unknown tag.
	 */
	public String getLocations(String protocol, String ip, int port, String userName, String password, String href, String version) {
		switch (api(version)) {
		case V1_0: return _api1_0.getLocations1_0(protocol, ip, port, userName, password, href);
		case V1_3: return _api1_3.getLocations1_3(protocol, ip, port, userName, password, href);
		case V2_0: return _api2_0.getLocations2_0(protocol, ip, port, userName, password, href);
		case V3_0: return _api3_0.getLocations3_0(protocol, ip, port, userName, password, href);
		case V4_7: return _api4_7.getLocations4_7(protocol, ip, port, userName, password, href);
		case V5_0: return _api5_0.getLocations5_0(protocol, ip, port, userName, password, href);
		default: return "";
		}
	}

	/**
	 * details is forwarded only to the "2.0" and newer handlers, while the two 1.x handlers get
	 * the other arguments without it; an unknown tag returns null.
	 */
	public ArrayList<ISublocation> parseLocation(String json, String protocol, String ip, int port, String userName, String password, String name, String version, String details, int systemId, String memberJson, boolean refresh) {
		switch (api(version)) {
		case V1_0: return _api1_0.parseLocation1_0(json, protocol, ip, port, userName, password, name, systemId, memberJson, refresh);
		case V1_3: return _api1_3.parseLocation1_3(json, protocol, ip, port, userName, password, name, systemId, memberJson, refresh);
		case V2_0: return _api2_0.parseLocation2_0(json, protocol, ip, port, userName, password, name, details, systemId, memberJson, refresh);
		case V3_0: return _api3_0.parseLocation3_0(json, protocol, ip, port, userName, password, name, details, systemId, memberJson, refresh);
		case V4_7: return _api4_7.parseLocation4_7(json, protocol, ip, port, userName, password, name, details, systemId, memberJson, refresh);
		case V5_0: return _api5_0.parseLocation5_0(json, protocol, ip, port, userName, password, name, details, systemId, memberJson, refresh);
		default: return null;
		}
	}

	/**
	 * Same argument split as parseLocation, with details reaching only "2.0" and newer; an unknown
	 * tag returns false.
	 */
	public boolean isLocatationAvailable(String json, String protocol, String ip, int port, String userName, String password, String name, String version, String details, int systemId, String memberJson, boolean refresh) {
		switch (api(version)) {
		case V1_0: return _api1_0.isLocationAvalilable1_0(json, protocol, ip, port, userName, password, name, systemId, memberJson, refresh);
		case V1_3: return _api1_3.isLocationAvailable1_3(json, protocol, ip, port, userName, password, name, systemId, memberJson, refresh);
		case V2_0: return _api2_0.isLocationAvalilable2_0(json, protocol, ip, port, userName, password, name, details, systemId, memberJson, refresh);
		case V3_0: return _api3_0.isLocationAvalilable3_0(json, protocol, ip, port, userName, password, name, details, systemId, memberJson, refresh);
		case V4_7: return _api4_7.isLocationAvalilable4_7(json, protocol, ip, port, userName, password, name, details, systemId, memberJson, refresh);
		case V5_0: return _api5_0.isLocationAvalilable5_0(json, protocol, ip, port, userName, password, name, details, systemId, memberJson, refresh);
		default: return false;
		}
	}

	/**
	 * A JSONException thrown by a handler propagates to the caller, while an unknown tag returns
	 * null without throwing.
	 */
	public ArrayList<ISublocation> getLocationDetails(LocationListValues location, String json, String version, int systemId, boolean refresh, String name, String value) throws JSONException {
		switch (api(version)) {
		case V1_0: return _api1_0.getLocationDetails1_0(location, json, systemId, refresh, name, value);
		case V1_3: return _api1_3.getLocationDetails1_3(location, json, systemId, refresh, name, value);
		case V2_0: return _api2_0.getLocationDetails2_0(location, json, systemId, refresh, name, value);
		case V3_0: return _api3_0.getLocationDetails3_0(location, json, systemId, refresh, name, value);
		case V4_7: return _api4_7.getLocationDetails4_7(location, json, systemId, refresh, name, value);
		case V5_0: return _api5_0.getLocationDetails5_0(location, json, systemId, refresh, name, value);
		default: return null;
		}
	}

	/**
	 * start and count are forwarded unchanged for paging through the cameras of a sub-location; ""
	 * for an unknown tag.
	 */
	public String getSubLocationCameras(String protocol, String ip, int port, String userName, String password, String href, int start, int count, String version) {
		switch (api(version)) {
		case V1_0: return _api1_0.getSubLocationCameras1_0(protocol, ip, port, userName, password, href, start, count);
		case V1_3: return _api1_3.getSubLocationCameras1_3(protocol, ip, port, userName, password, href, start, count);
		case V2_0: return _api2_0.getSubLocationCameras2_0(protocol, ip, port, userName, password, href, start, count);
		case V3_0: return _api3_0.getSubLocationCameras3_0(protocol, ip, port, userName, password, href, start, count);
		case V4_7: return _api4_7.getSubLocationCameras4_7(protocol, ip, port, userName, password, href, start, count);
		case V5_0: return _api5_0.getSubLocationCameras5_0(protocol, ip, port, userName, password, href, start, count);
		default: return "";
		}
	}

	/**
	 * Builds sub-location camera entries through the tag's handler; null for an unknown tag.
	 */
	public ArrayList<ISublocation> getSubLocationCameraValues(String json, String version, int systemId, String memberJson, String name, String clipsHref) {
		switch (api(version)) {
		case V1_0: return _api1_0.getSubLocationCameraValues1_0(json, systemId, memberJson, name, clipsHref);
		case V1_3: return _api1_3.getSubLocationCameraValues1_3(json, systemId, memberJson, name, clipsHref);
		case V2_0: return _api2_0.getSubLocationCameraValues2_0(json, systemId, memberJson, name, clipsHref);
		case V3_0: return _api3_0.getSubLocationCameraValues3_0(json, systemId, memberJson, name, clipsHref);
		case V4_7: return _api4_7.getSubLocationCameraValues4_7(json, systemId, memberJson, name, clipsHref);
		case V5_0: return _api5_0.getSubLocationCameraValues5_0(json, systemId, memberJson, name, clipsHref);
		default: return null;
		}
	}

	/**
	 * contentType reaches only the "1.0.0" and "1.0" handlers; the newer handlers are called
	 * without it.
	 */
	public String getGroups(String protocol, String ip, int port, String userName, String password, String href, String contentType, String version) {
		switch (api(version)) {
		case V1_0: return _api1_0.getGroups1_0(protocol, ip, port, userName, password, href, contentType);
		case V1_3: return _api1_3.getGroups1_3(protocol, ip, port, userName, password, href, contentType);
		case V2_0: return _api2_0.getGroups2_0(protocol, ip, port, userName, password, href);
		case V3_0: return _api3_0.getGroups3_0(protocol, ip, port, userName, password, href);
		case V4_7: return _api4_7.getGroups4_7(protocol, ip, port, userName, password, href);
		case V5_0: return _api5_0.getGroups5_0(protocol, ip, port, userName, password, href);
		default: return "";
		}
	}

	/**
	 * Asks the tag's handler whether groups are available; an unknown tag gives false.
	 */
	public boolean isGroupsAvailable(String json, String protocol, String ip, int port, String userName, String password, String version) {
		switch (api(version)) {
		case V1_0: return _api1_0.isGroupsAvailable1_0(json, protocol, ip, port, userName, password);
		case V1_3: return _api1_3.isGroupsAvailable1_3(json, protocol, ip, port, userName, password);
		case V2_0: return _api2_0.isGroupsAvailable2_0(json, protocol, ip, port, userName, password);
		case V3_0: return _api3_0.isGroupsAvailable3_0(json, protocol, ip, port, userName, password);
		case V4_7: return _api4_7.isGroupsAvailable4_7(json, protocol, ip, port, userName, password);
		case V5_0: return _api5_0.isGroupsAvailable5_0(json, protocol, ip, port, userName, password);
		default: return false;
		}
	}

	/**
	 * refresh and memberJson are forwarded to every handler; an unknown tag returns null.
	 */
	public ArrayList<GroupsListValues> parseGroups(String json, String protocol, String ip, int port, String userName, String password, String version, int systemId, String memberJson, boolean refresh) {
		switch (api(version)) {
		case V1_0: return _api1_0.parseGroups1_0(json, protocol, ip, port, userName, password, systemId, memberJson, refresh);
		case V1_3: return _api1_3.parseGroups1_3(json, protocol, ip, port, userName, password, systemId, memberJson, refresh);
		case V2_0: return _api2_0.parseGroups2_0(json, protocol, ip, port, userName, password, systemId, memberJson, refresh);
		case V3_0: return _api3_0.parseGroups3_0(json, protocol, ip, port, userName, password, systemId, memberJson, refresh);
		case V4_7: return _api4_7.parseGroups4_7(json, protocol, ip, port, userName, password, systemId, memberJson, refresh);
		case V5_0: return _api5_0.parseGroups5_0(json, protocol, ip, port, userName, password, systemId, memberJson, refresh);
		default: return null;
		}
	}

	/**
	 * Pages through a location's cameras with start and count; "" for an unknown tag.
	 */
	public String getLocationCameras(String protocol, String ip, int port, String userName, String password, String href, int start, int count, String version) {
		switch (api(version)) {
		case V1_0: return _api1_0.getLocationCameras1_0(protocol, ip, port, userName, password, href, start, count);
		case V1_3: return _api1_3.getLocationCameras1_3(protocol, ip, port, userName, password, href, start, count);
		case V2_0: return _api2_0.getLocationCameras2_0(protocol, ip, port, userName, password, href, start, count);
		case V3_0: return _api3_0.getLocationCameras3_0(protocol, ip, port, userName, password, href, start, count);
		case V4_7: return _api4_7.getLocationCameras4_7(protocol, ip, port, userName, password, href, start, count);
		case V5_0: return _api5_0.getLocationCameras5_0(protocol, ip, port, userName, password, href, start, count);
		default: return "";
		}
	}

	/**
	 * security arrives here as a String, unlike the int that getProtocol takes; an unknown tag
	 * returns null.
	 */
	public ArrayList<ICameraListUtility> getGroupsCameraValues(String json, int port, String security, String userName, String password, String version, int systemId, String memberJson, String groupName) {
		switch (api(version)) {
		case V1_0: return _api1_0.getGroupsCameraValues1_0(json, port, security, userName, password, systemId, memberJson, groupName);
		case V1_3: return _api1_3.getGroupsCameraValues1_3(json, port, security, userName, password, systemId, memberJson, groupName);
		case V2_0: return _api2_0.getGroupsCameraValues2_0(json, port, security, userName, password, systemId, memberJson, groupName);
		case V3_0: return _api3_0.getGroupsCameraValues3_0(json, port, security, userName, password, systemId, memberJson, groupName);
		case V4_7: return _api4_7.getGroupsCameraValues4_7(json, port, security, userName, password, systemId, memberJson, groupName);
		case V5_0: return _api5_0.getGroupsCameraValues5_0(json, port, security, userName, password, systemId, memberJson, groupName);
		default: return null;
		}
	}

	/**
	 * Only the three newest tags handle the stream test; quality, resolution and time are
	 * forwarded unchanged, and other tags get "".
	 */
	public String sendStreamTest(String url, String endPoint, String userName, String password, String version, int quality, int xResolution, int yResolution, String time) {
		switch (api(version)) {
		case V3_0: return _api3_0.sendStreamTest(url, endPoint, userName, password, quality, xResolution, yResolution, time);
		case V4_7: return _api4_7.sendStreamTest(url, endPoint, userName, password, quality, xResolution, yResolution, time);
		case V5_0: return _api5_0.sendStreamTest(url, endPoint, userName, password, quality, xResolution, yResolution, time);
		default: return "";
		}
	}

	/**
	 * Data sessions exist only for "3.2", "4.1" and "5.0"; every other tag gets "".
	 */
	public String getDataSession(String protocol, String ip, int port, String href, String userName, String password, String version) {
		switch (api(version)) {
		case V3_0: return _api3_0.getDataSession3_0(protocol, ip, port, href, userName, password);
		case V4_7: return _api4_7.getDataSession4_7(protocol, ip, port, href, userName, password);
		case V5_0: return _api5_0.getDataSession5_0(protocol, ip, port, href, userName, password);
		default: return "";
		}
	}

	/**
	 * Stream interface request for all six tags; "" for an unknown tag.
	 */
	public String sendStreamInterfaceRquest(String url, String userName, String password, String version) {
		switch (api(version)) {
		case V1_0: return _api1_0.sendStreamInterfaceRequest1_0(url, userName, password);
		case V1_3: return _api1_3.sendStreamInterfaceRequest1_3(url, userName, password);
		case V2_0: return _api2_0.sendStreamInterfaceRequest2_0(url, userName, password);
		case V3_0: return _api3_0.sendStreamInterfaceRequest3_0(url, userName, password);
		case V4_7: return _api4_7.sendStreamInterfaceRequest4_7(url, userName, password);
		case V5_0: return _api5_0.sendStreamInterfaceRequest5_0(url, userName, password);
		default: return "";
		}
	}

	/**
	 * intervalKey is used only by the "2.0" handler; every other tag drops it.
	 */
	public String sendStartSessionRequest(String url, String userName, String password, String intervalKey, String version) {
		switch (api(version)) {
		case V1_0: return _api1_0.sendStartSessionRequest1_0(url, userName, password);
		case V1_3: return _api1_3.sendStartSessionRequest1_3(url, userName, password);
		case V2_0: return _api2_0.sendStartSessionRequest2_0(url, userName, password, intervalKey);
		case V3_0: return _api3_0.sendStartSessionRequest3_0(url, userName, password);
		case V4_7: return _api4_7.sendStartSessionRequest4_7(url, userName, password);
		case V5_0: return _api5_0.sendStartSessionRequest5_0(url, userName, password);
		default: return "";
		}
	}

	/**
	 * Refresh variant of the start-session request, taking no intervalKey for any tag.
	 */
	public String sendStartSessionRequestRefresh(String url, String userName, String password, String version) {
		switch (api(version)) {
		case V1_0: return _api1_0.sendStartSessionRequestRefresh1_0(url, userName, password);
		case V1_3: return _api1_3.sendStartSessionRequestRefresh1_3(url, userName, password);
		case V2_0: return _api2_0.sendStartSessionRequestRefresh2_0(url, userName, password);
		case V3_0: return _api3_0.sendStartSessionRequestRefresh3_0(url, userName, password);
		case V4_7: return _api4_7.sendStartSessionRequestRefresh4_7(url, userName, password);
		case V5_0: return _api5_0.sendStartSessionRequestRefresh5_0(url, userName, password);
		default: return "";
		}
	}

	/**
	 * session is forwarded with the url and credentials; "" for an unknown tag.
	 */
	public String initiateFrameRequest(String url, String session, String userName, String password, String version) {
		switch (api(version)) {
		case V1_0: return _api1_0.initiateFrameRequest1_0(url, session, userName, password);
		case V1_3: return _api1_3.initiateFrameRequest1_3(url, session, userName, password);
		case V2_0: return _api2_0.initiateFrameRequest2_0(url, session, userName, password);
		case V3_0: return _api3_0.initiateFrameRequest3_0(url, session, userName, password);
		case V4_7: return _api4_7.initiateFrameRequest4_7(url, session, userName, password);
		case V5_0: return _api5_0.initiateFrameRequest5_0(url, session, userName, password);
		default: return "";
		}
	}

	/**
	 * time and speed are forwarded to every handler unchanged; "" for an unknown tag.
	 */
	public String initiateFrameRequestPlayBack(String url, String session, String userName, String password, String version, String time, int speed) {
		switch (api(version)) {
		case V1_0: return _api1_0.initiateFrameRequestPlayBack1_0(url, session, userName, password, time, speed);
		case V1_3: return _api1_3.initiateFrameRequestPlayBack1_3(url, session, userName, password, time, speed);
		case V2_0: return _api2_0.initiateFrameRequestPlayBack2_0(url, session, userName, password, time, speed);
		case V3_0: return _api3_0.initiateFrameRequestPlayBack3_0(url, session, userName, password, time, speed);
		case V4_7: return _api4_7.initiateFrameRequestPlayBack4_7(url, session, userName, password, time, speed);
		case V5_0: return _api5_0.initiateFrameRequestPlayBack5_0(url, session, userName, password, time, speed);
		default: return "";
		}
	}

	/**
	 * Frame-advance request through the tag's handler; "" for an unknown tag.
	 */
	public String initiateFrameAdvance(String url, String userName, String password, String version) {
		switch (api(version)) {
		case V1_0: return _api1_0.initiateFrameAdvance1_0(url, userName, password);
		case V1_3: return _api1_3.initiateFrameAdvance1_3(url, userName, password);
		case V2_0: return _api2_0.initiateFrameAdvance2_0(url, userName, password);
		case V3_0: return _api3_0.initiateFrameAdvance3_0(url, userName, password);
		case V4_7: return _api4_7.initiateFrameAdvance4_7(url, userName, password);
		case V5_0: return _api5_0.initiateFrameAdvance5_0(url, userName, password);
		default: return "";
		}
	}

	/**
	 * Returns the handler's array, or null for an unknown tag, so callers must check for null
	 * before indexing.
	 */
	public String[] getStreamTime(String json, String version) {
		switch (api(version)) {
		case V1_0: return _api1_0.getStreamTime1_0(json);
		case V1_3: return _api1_3.getStreamTime1_3(json);
		case V2_0: return _api2_0.getStreamTime2_0(json);
		case V3_0: return _api3_0.getStreamTime3_0(json);
		case V4_7: return _api4_7.getStreamTime4_7(json);
		case V5_0: return _api5_0.getStreamTime5_0(json);
		default: return null;
		}
	}

	/**
	 * query is forwarded unchanged to the tag's handler; "" for an unknown tag.
	 */
	public String sendClipsSearch(String protocol, String ip, int port, String href, String userName, String password, String query, String version) {
		switch (api(version)) {
		case V1_0: return _api1_0.sendClipsSearch1_0(protocol, ip, port, href, userName, password, query);
		case V1_3: return _api1_3.sendClipsSearch1_3(protocol, ip, port, href, userName, password, query);
		case V2_0: return _api2_0.sendClipsSearch2_0(protocol, ip, port, href, userName, password, query);
		case V3_0: return _api3_0.sendClipsSearch3_0(protocol, ip, port, href, userName, password, query);
		case V4_7: return _api4_7.sendClipsSearch4_7(protocol, ip, port, href, userName, password, query);
		case V5_0: return _api5_0.sendClipsSearch5_0(protocol, ip, port, href, userName, password, query);
		default: return "";
		}
	}

	/**
	 * An unknown tag gives false, the same answer as a reply without clips.
	 */
	public boolean checkClipsAvailable(String json, String version) {
		switch (api(version)) {
		case V1_0: return _api1_0.checkClipsAvailabe1_0(json);
		case V1_3: return _api1_3.checkClipsAvailable1_3(json);
		case V2_0: return _api2_0.checkClipsAvailable2_0(json);
		case V3_0: return _api3_0.checkClipsAvailable3_0(json);
		case V4_7: return _api4_7.checkClipsAvailable4_7(json);
		case V5_0: return _api5_0.checkClipsAvailable5_0(json);
		default: return false;
		}
	}

	/**
	 * Parses clip search results; null, not an empty list, for an unknown tag.
	 */
	public ArrayList<PlayBackSearchItems> parseClipsSearch(String json, String version) {
		switch (api(version)) {
		case V1_0: return _api1_0.parseClipsSearch1_0(json);
		case V1_3: return _api1_3.parseClipsSearch1_3(json);
		case V2_0: return _api2_0.parseClipsSearch2_0(json);
		case V3_0: return _api3_0.parseClipsSearch3_0(json);
		case V4_7: return _api4_7.parseClipsSearch4_7(json);
		case V5_0: return _api5_0.parseClipsSearch5_0(json);
		default: return null;
		}
	}

	/**
	 * Session deletion through the tag's handler; "" for an unknown tag.
	 */
	public String DeleteSession(String protocol, String ip, int port, String href, String userName, String password, String version) {
		switch (api(version)) {
		case V1_0: return _api1_0.DeleteSession1_0(protocol, ip, port, href, userName, password);
		case V1_3: return _api1_3.DeleteSession1_3(protocol, ip, port, href, userName, password);
		case V2_0: return _api2_0.DeleteSession2_0(protocol, ip, port, href, userName, password);
		case V3_0: return _api3_0.DeleteSession3_0(protocol, ip, port, href, userName, password);
		case V4_7: return _api4_7.DeleteSession4_7(protocol, ip, port, href, userName, password);
		case V5_0: return _api5_0.DeleteSession5_0(protocol, ip, port, href, userName, password);
		default: return "";
		}
	}

	/**
	 * Loads devices at href; "" for an unknown tag.
	 */
	public String loadDevices(String protocol, String ip, int port, String href, String userName, String password, String version) {
		switch (api(version)) {
		case V1_0: return _api1_0.loadDevices1_0(protocol, ip, port, href, userName, password);
		case V1_3: return _api1_3.loadDevices1_3(protocol, ip, port, href, userName, password);
		case V2_0: return _api2_0.loadDevices2_0(protocol, ip, port, href, userName, password);
		case V3_0: return _api3_0.loadDevices3_0(protocol, ip, port, href, userName, password);
		case V4_7: return _api4_7.loadDevices4_7(protocol, ip, port, href, userName, password);
		case V5_0: return _api5_0.loadDevices5_0(protocol, ip, port, href, userName, password);
		default: return "";
		}
	}

	/**
	 * Loads a configuration at href; "" for an unknown tag.
	 */
	public String loadConfiguration(String protocol, String ip, int port, String href, String userName, String password, String version) {
		switch (api(version)) {
		case V1_0: return _api1_0.loadConfiguration1_0(protocol, ip, port, href, userName, password);
		case V1_3: return _api1_3.loadConfiguration1_3(protocol, ip, port, href, userName, password);
		case V2_0: return _api2_0.loadConfiguration2_0(protocol, ip, port, href, userName, password);
		case V3_0: return _api3_0.loadConfiguration3_0(protocol, ip, port, href, userName, password);
		case V4_7: return _api4_7.loadConfiguration4_7(protocol, ip, port, href, userName, password);
		case V5_0: return _api5_0.loadConfiguration5_0(protocol, ip, port, href, userName, password);
		default: return "";
		}
	}

	/**
	 * Loads time settings at href; "" for an unknown tag.
	 */
	public String loadTime(String protocol, String ip, int port, String href, String userName, String password, String version) {
		switch (api(version)) {
		case V1_0: return _api1_0.loadTime1_0(protocol, ip, port, href, userName, password);
		case V1_3: return _api1_3.loadTime1_3(protocol, ip, port, href, userName, password);
		case V2_0: return _api2_0.loadTime2_0(protocol, ip, port, href, userName, password);
		case V3_0: return _api3_0.loadTime3_0(protocol, ip, port, href, userName, password);
		case V4_7: return _api4_7.loadTime4_7(protocol, ip, port, href, userName, password);
		case V5_0: return _api5_0.loadTime5_0(protocol, ip, port, href, userName, password);
		default: return "";
		}
	}

	/**
	 * Fetches events at href for all six tags; "" otherwise.
	 */
	public String getEvents(String protocol, String ip, int port, String userName, String password, String href, String version) {
		switch (api(version)) {
		case V1_0: return _api1_0.getEvents1_0(protocol, ip, port, userName, password, href);
		case V1_3: return _api1_3.getEvents1_3(protocol, ip, port, userName, password, href);
		case V2_0: return _api2_0.getEvents2_0(protocol, ip, port, userName, password, href);
		case V3_0: return _api3_0.getEvents3_0(protocol, ip, port, userName, password, href);
		case V4_7: return _api4_7.getEvents4_7(protocol, ip, port, userName, password, href);
		case V5_0: return _api5_0.getEvents5_0(protocol, ip, port, userName, password, href);
		default: return "";
		}
	}

	/**
	 * addFirst reaches only the "3.2", "4.1" and "5.0" handlers; an unknown tag returns null.
	 */
	public ArrayList<EventsListValues> parseEventList(String json, String version, boolean addFirst) {
		switch (api(version)) {
		case V1_0: return _api1_0.parseEventList1_0(json);
		case V1_3: return _api1_3.parseEventList1_3(json);
		case V2_0: return _api2_0.parseEventList2_0(json);
		case V3_0: return _api3_0.parseEventList3_0(json, addFirst);
		case V4_7: return _api4_7.parseEventList4_7(json, addFirst);
		case V5_0: return _api5_0.parseEventList5_0(json, addFirst);
		default: return null;
		}
	}

	/**
	 * Only the three newest tags acknowledge; the "3.2" handler takes an extra second argument,
	 * passed as "", and every other tag gets "".
	 */
	public String initiateSilenceAcknowledge(String url, String userName, String password, String version, JSONObject body) {
		switch (api(version)) {
		case V3_0: return _api3_0.initiateSilenceAcknowledge3_0(url, "", userName, password, body);
		case V4_7: return _api4_7.initiateSilenceAcknowledge4_7(url, userName, password, body);
		case V5_0: return _api5_0.initiateSilenceAcknowledge5_0(url, userName, password, body);
		default: return "";
		}
	}

	/**
	 * refresh reaches only the three newest handlers; an unknown tag returns null.
	 */
	public ArrayList<BookmarkItemListValues> parseBookmark(String json, String version, long systemId, String protocol, String ip, int port, String userName, String password, boolean refresh) {
		switch (api(version)) {
		case V1_0: return _api1_0.parseBookmark1_0(json, systemId, protocol, ip, port, userName, password);
		case V1_3: return _api1_3.parseBookmark1_3(json, systemId, protocol, ip, port, userName, password);
		case V2_0: return _api2_0.parseBookmark2_0(json, systemId, protocol, ip, port, userName, password);
		case V3_0: return _api3_0.parseBookmark3_0(json, systemId, protocol, ip, port, userName, password, refresh);
		case V4_7: return _api4_7.parseBookmark4_7(json, systemId, protocol, ip, port, userName, password, refresh);
		case V5_0: return _api5_0.parseBookmark5_0(json, systemId, protocol, ip, port, userName, password, refresh);
		default: return null;
		}
	}

	/**
	 * Bookmarks can be created only for "3.2", "4.1" and "5.0"; every other tag returns false
	 * without a request.
	 */
	public boolean createBookmark(String url, String href, String userName, String password, String version, JSONObject body) {
		switch (api(version)) {
		case V3_0: return _api3_0.createBookmark3_0(url, href, userName, password, body);
		case V4_7: return _api4_7.createBookmark4_7(url, href, userName, password, body);
		case V5_0: return _api5_0.createBookmark5_0(url, href, userName, password, body);
		default: return false;
		}
	}
}
