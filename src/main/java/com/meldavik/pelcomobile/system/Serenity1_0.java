/*
 * Holds the string and integer constants for the server's 1.0 interface: URL templates, media
 * types for the Accept and Content-Type headers, link relation values, HTTP header names and JSON
 * key names. Every member is an interface field, so it is implicitly public, static and final, and
 * the nested interfaces act only as named groups with no mutable state. The URL templates in
 * ISerenityAPI are assembled from IURLvalues and IMain. Because each IURLvalues value equals its
 * own name, every template still contains those placeholder tokens and is not a usable URL as it
 * stands.
 */
package com.meldavik.pelcomobile.system;

/**
 * Has no fields or methods of its own; every constant lives in a nested interface and is reached
 * as Serenity1_0.IName.FIELD.
 */
public class Serenity1_0 {

    public interface ISerenityAPI {
        /**
         * Spells /system directly instead of using IMain.SYSTEM. The two are equal today, so
         * changing IMain.SYSTEM would move every other template but not this one.
         */
        String SYSTEM_LOGIN = IURLvalues.PROTOCOL + "://" +IURLvalues.IPADDRESS+ ":" + IURLvalues.PORT + "/system";
        String RETRIEVE_DATASOURCE_WITH_COUNT = IURLvalues.PROTOCOL + "://" +IURLvalues.IPADDRESS+ ":" + IURLvalues.PORT + IMain.SYSTEM+"/data_sources";
        /**
         * This is the only template with the VERSION token in its path, placed between /system and
         * /data_sources.
         */
        String RETRIEVE_DATASORCE_WITH_RANGE = IURLvalues.PROTOCOL + "://" +IURLvalues.IPADDRESS+ ":" + IURLvalues.PORT + IMain.SYSTEM+"/"+IURLvalues.VERSION+"/data_sources?start="+IURLvalues.START_INDEX+"&count="+IURLvalues.COUNT_VALUE;
        String CONNECT_CAMERA = IURLvalues.PROTOCOL + "://" +IURLvalues.IPADDRESS+ ":" + IURLvalues.PORT + IMain.SYSTEM+"/data_sources/"+IURLvalues.DATASOURCE_ID+"/stream_interfaces";
        String SEARCH_RECORDING = IURLvalues.PROTOCOL + "://" +IURLvalues.IPADDRESS+ ":" + IURLvalues.PORT + IMain.SYSTEM+"/clips?data_source_id="+IURLvalues.DATASOURCE_ID+"&search_end_time="+IURLvalues.END_TIME+"&search_start_time="+IURLvalues.START_TIME+"&sort=start_time-asc";
        String CAMERA_STARTSESSION = IURLvalues.PROTOCOL + "://" +IURLvalues.IPADDRESS+ ":" + IURLvalues.PORT + IMain.SYSTEM+"/start_session/"+IURLvalues.DATASOURCE_ID;
        String FETCH_CAMERA_FRAME = IURLvalues.PROTOCOL + "://" +IURLvalues.IPADDRESS+ ":" + IURLvalues.PORT + IMain.SYSTEM+"/sessions/"+IURLvalues.SESSION_ID+"/frame";
        /**
         * Identical to FETCH_CAMERA_FRAME except for the uniq query parameter carrying the
         * MILLISECOND_VALUE token, so requests made with different values get distinct URLs.
         */
        String FETCH_OLDER_FRAME = IURLvalues.PROTOCOL + "://" +IURLvalues.IPADDRESS+ ":" + IURLvalues.PORT + IMain.SYSTEM+"/sessions/"+IURLvalues.SESSION_ID+"/frame?uniq="+IURLvalues.MILLISECOND_VALUE;
        /**
         * RETRIEVE_GROUPS_WITH_COUNT and GET_GROUPS hold exactly the same string.
         */
        String RETRIEVE_GROUPS_WITH_COUNT = IURLvalues.PROTOCOL + "://" +IURLvalues.IPADDRESS+ ":" + IURLvalues.PORT + IMain.SYSTEM+"/groups";
        String GET_GROUPS = IURLvalues.PROTOCOL + "://" +IURLvalues.IPADDRESS+ ":" + IURLvalues.PORT + IMain.SYSTEM+"/groups";


    }

    /**
     * None of these tokens is a substring of another, and all the fixed path text in the templates
     * is lower case. Replacing one token therefore cannot alter another token or the path, and any
     * new token must keep both properties.
     */
    public interface IURLvalues {
        String PROTOCOL = "PROTOCOL";
        String IPADDRESS = "IPADDRESS";
        String PORT = "PORT";
        String START_INDEX = "START_INDEX";
        String COUNT_VALUE = "COUNT_VALUE";
        String VERSION = "VERSION";
        String DATASOURCE_ID ="DATASOURCE_ID";
        String START_TIME ="START_TIME";
        String END_TIME ="END_TIME";
        String SESSION_ID ="SESSION_ID";
        String MILLISECOND_VALUE ="MILLISECOND_VALUE";

    }

    public interface IMain{
        String SYSTEM = "/system";
    }
    /**
     * Media types for the Accept header. Many repeat IType or IContentType strings exactly; for
     * example STREAM_SESSION equals IContentType.STREAM_SESSION and CLIPS equals IType.CLIPS, so
     * they compare equal by value.
     */
    public interface IAccept{
        String SYSTEM_MEMBER = "application/vnd.meldavik.members+json";
        String GROUPS ="application/vnd.meldavik.groups+json";
        String SUB_GROUPS ="application/vnd.meldavik.group+json";
        String CLIPS = "application/vnd.meldavik.clips+json";
        String DATASOURCES = "application/vnd.meldavik.datasources+json";
        String PTZ_CONTROLLER_DS = "application/vnd.meldavik.datasource.ptzcontroller+json";
        String STREAM_INTERFACE = "application/vnd.meldavik.datasource.streaminterfaces+json";
        String PTZ_CONTROLLER = "application/vnd.meldavik.ptzcontroller+json";
        String PTZ_CONTROLLER_VELOCITY = "application/vnd.meldavik.datasource.ptzcontroller.velocity+json";
        String DEVICES = "application/vnd.meldavik.devices+json";
        String CONFIGURATION = "application/vnd.meldavik.config+json";
        String CONFIGURATION_TIME = "application/vnd.meldavik.config.time+json";
        String STREAM_SESSION= "application/vnd.meldavik.streamsession+json";
        String CHECK_SUPPORTED_VERSION ="application/vnd.meldavik.system+json";
        /**
         * The concatenation produces "application/vnd.meldavik.system+json; version=VERSION_NUMBER",
         * with a single space after the semicolon. VERSION_NUMBER is a literal token to be
         * replaced, not an IURLvalues constant.
         */
        String ACCEPT_VERSION ="application/vnd.meldavik.system+json;" +" version="+"VERSION_NUMBER";

    }
    /**
     * Link relation values. Most are paths under /meldavik/rel/, while SELF, EDIT and
     * PATCH_REQUEST are bare words.
     */
    public interface IRel{
        String SYSTEM_MEMBER = "/meldavik/rel/members";
        String LOCATION_SUB = "/meldavik/rel/children";
        String LOCATION_MAIN = "/meldavik/rel/parent";
        String PTZ_LOCK ="/meldavik/rel/ptzlock";
        String VIEW_OBJECT = "/meldavik/rel/view_object";
        String PTZ = "/meldavik/rel/ptz_controller";
        String REFRESH = "/meldavik/rel/refresh";
        String FRAME_ADVANCE = "/meldavik/rel/frame_advance";
        String START_SESSION = "/meldavik/rel/start_session";
        String STREAM_INTERFACE = "/meldavik/rel/stream_interfaces";
        String DELETE = "/meldavik/rel/delete";
        String DATA_SOURCES = "/meldavik/rel/data_sources";
        String CLIPS = "/meldavik/rel/clips";
        /**
         * This is a bare "edit" rather than a /meldavik/rel/ path, and it has the same value as
         * PATCH_REQUEST. Lookups by either constant match the same links.
         */
        String EDIT = "edit";
        String DEVICES = "/meldavik/rel/devices";
        String DEVICE_TIME = "/meldavik/rel/time";
        String DEVICE_CONFIGURATION = "/meldavik/rel/configuration";
        String GROUPS="/meldavik/rel/groups";
        String SELF="self";
        String PATCH_REQUEST ="edit";
        String DATA_CONTENT = "/meldavik/rel/data";
    }
    /**
     * Key names inside a link object; ISendContent repeats HREF, REL and TYPE with the same
     * values.
     */
    public interface ILink{
        String HREF = "href";
        String REL = "rel";
        String TYPE="type";
        String METHOD = "method";
    }
    /**
     * Slash-prefixed path suffixes, which differ from the /meldavik/rel/ relation paths in IRel.
     */
    public interface ISystemContent{
        String HREF_USER_VALUE="/user";
        String HREF_GROUPS_VALUE="/groups";
        String HREF_DEVICES_VALUE="/devices";
        String HREF_CLIPS_VALUE="/clips";
        String HREF_SYSTEM_VALUE="/system";
        String HREF_DATA_SOURCE_VALUE="/data_sources";
    }
    public interface ISystemMain{
        String LINKS = "links";
    }

    public interface IVersion{
        String SUPPORTED_VERSIONS="supported_versions";
        String CURRENT_VERSION ="current_version";
    }

    public interface ISendContent{
        String ACCEPT_LANGUAGE="Accept-Language";
        String ACCEPT_ENCODING="Accept-Encoding";
        String HOST="Host";
        String CONTENT_TYPE="Content-Type";
        /**
         * Lower case here, while the 2.0 set uses Accept. HTTP header field names are
         * case-insensitive, so both spellings name the same header.
         */
        String ACCEPT="accept";
        String CONNECTION="Connection";
        String CONTENT_LENGTH="Content-Length";
        String X_SERENITY_PASSWORD ="X-Serenity-Password";
        String X_SERENITY_USER="X-Serenity-User";
        String HREF="href";
        String REL="rel";
        String TYPE="type";

    }

    public interface IContentType{
        String STREAM_SESSION = "application/vnd.meldavik.streamsession+json";
        String PTZ_LOCK ="application/vnd.meldavik.ptzlockstate+json";
        String STREAM_REQUEST = "application/vnd.meldavik.datasource.streamrequest+json";

    }

    /**
     * PTZ_VELOCITY equals IAccept.PTZ_CONTROLLER_VELOCITY, and CLIPS, GROUPS, SUB_GROUPS, DEVICES,
     * CONFIGURATION, CONFIGURATION_TIME, PTZ_CONTROLLER and STREAM_INTERFACE match the IAccept
     * constants of the same name.
     */
    public interface IType{
        String CLIPS = "application/vnd.meldavik.clips+json";
        String GROUPS = "application/vnd.meldavik.groups+json";
        String PTZ_VIEW_OBJECT = "application/vnd.meldavik.ptzviewobject+json";
        String PTZ_CONTROLLER = "application/vnd.meldavik.ptzcontroller+json";
        String PTZ_VELOCITY = "application/vnd.meldavik.datasource.ptzcontroller.velocity+json";
        String SUB_GROUPS ="application/vnd.meldavik.group+json";
        String DEVICES = "application/vnd.meldavik.devices+json";
        String CONFIGURATION = "application/vnd.meldavik.config+json";
        String CONFIGURATION_TIME = "application/vnd.meldavik.config.time+json";
        String STREAM_REQUEST = "application/vnd.meldavik.datasource.streamrequest+json";
        String STREAM_INTERFACE="application/vnd.meldavik.datasource.streaminterfaces+json";

    }


    public interface ISystemTime{
        String TIME ="time";
    }


    public interface IDevice{
      String DEVICES = "devices";
    }

    /**
     * START_INDEX here is the JSON key start_index. It is unrelated to the IURLvalues token
     * START_INDEX, despite the shared constant name.
     */
    public interface ICollectionSub{
        String PARTIAL="partial";
        String START_INDEX="start_index";
        String TOTAL_ITEMS="total_items";
    }
    public interface IDatasourceMain{
        String COLLECTION_HEADER = "collection_header";
        String DATA_SOURCES ="data_sources";
    }
    /**
     * LINKS is the plain links key; the 2.0 counterpart in Serenity2_0 uses _links instead.
     */
    public interface IDatasourceSub{

        String NAME ="name";
        String ID = "id";
        String IP = "ip";
        String STATE = "state";
        String NUMBER = "number";
        String LINKS = "links";
        String TYPE ="type";
    }
    public interface IDatasourceContent{
        String STREAM_INTERFACE = "/stream_interfaces";
        String STREAM_SESSIONS = "/stream_sessions";

    }

    /**
     * IStreamInterface and IStreamInterfaceMain hold the same key, and
     * IDatasourceContent.STREAM_INTERFACE is its slash-prefixed path form.
     */
    public interface IStreamInterface{
        String STREAM_INTERFACE = "stream_interfaces";
    }

    public interface IStreamInterfaceMain{
        String STREAM_INTERFACE = "stream_interfaces";

    }
    public interface IStreamInterfaceSub{
        String FORMAT="format";
        String PROTOCOL = "protocol";
        String LINKS = "links";
    }

    public interface IClipsMain{
        String COLLECTION_HEADER="collection_header";
        String CLIPS="clips";
    }
    public interface IClipsSub{
        String TYPE = "type";
        String PRIORITY = "priority";
        String DATA_SOURCE_ID = "data_source_id";
        String DATA_SOURCE_NAME = "data_source_name";
        String START_TIME = "start_time";
        String END_TIME = "end_time";
        String EVENT = "event";

    }

    /**
     * Speeds are signed multipliers: the sign gives the direction and the magnitude gives the
     * factor, so FAST_BACKWARD8 is -8 and PAUSE is 0. Each direction defines only the powers of
     * two from 2 to 32, with 1 for normal forward play.
     */
    public interface IPlaySpeed{
        int PLAY = 1;
        int FAST_PLAY2 = 2;
        int FAST_PLAY4 = 4;
        int FAST_PLAY8 = 8;
        int FAST_PLAY16 = 16;
        int FAST_PLAY32 = 32;
        int FAST_BACKWARD2 = -2;
        int FAST_BACKWARD4 = -4;
        int FAST_BACKWARD8 = -8;
        int FAST_BACKWARD16 = -16;
        int FAST_BACKWARD32 = -32;
        int PAUSE = 0;
    }
    public interface IPTZMain{
        String LOCKED = "locked";
        String VX = "vx";
        String VY = "vy";
        String VZ = "vz";
        String VIRIS = "viris";
        String VFOCUS = "vfocus";
        String X = "x";
        String Y = "y";
        String Z = "z";
        String LIMITS = "limits";
    }
    public interface IPTZLimits{
        String FIELD_NAME = "field_name";
        String MAX = "max";
        String MIN = "min";
        String DEFAULT_VALUE = "default_value";
    }

    public interface IMemberMain{
        String COLLECTION_HEADER="collection_header";
        String MEMBERS = "members";

    }

    /**
     * Mixes scheme strings with integer flags. SSL_ENABLED is 1 and SSL_DISABLED is 0, and nothing
     * in this class ties either flag to HTTP or HTTPS.
     */
    public interface IProtocol{
        String HTTP="http";
        String HTTPS="https";
        int SSL_ENABLED=1;
        int SSL_DISABLED=0;
    }
    public interface ILocationMain{
        String SYSTEM_PERM_LOCATION = "SYS_PERM_Location";
    }
    /**
     * Slash-prefixed path suffixes rather than JSON keys, so they extend a path instead of naming
     * a field.
     */
    public interface IStartSessionSub{
        String LIVE = "/live";
        String FRAME = "/frame";
        String FRAME_ADVANCE =  "/frame_advance";
        String DATA_SOURCE =  "/data_source";
        String STREAM_INTERFACE =  "/stream_interface";
    }
    public interface IStartSessionContent{
        String FRAME_RATE =  "framerate";
        String CLIENT_BANDWIDTH =  "client_bandwidth";
        String CLIENT_PREFERENCE =  "client_preference";
        String CLIENT_WAN =  "client_wan";
    }

    public interface ISessionpatchContent{
        String TIME = "time";
        String SPEED = "speed";
    }
    /**
     * Repeats the four IStartSessionContent keys with identical values and adds id, links,
     * refresh_timeout, x_resolution, y_resolution and speed. SPEED equals
     * ISessionpatchContent.SPEED.
     */
    public interface IStartSessionMain{
         String ID = "id";
         String LINKS = "links";
         String REFRESH_TIMEOUT ="refresh_timeout";
         String FRAME_RATE =  "framerate";
         String CLIENT_BANDWIDTH =  "client_bandwidth";
         String CLIENT_PREFERENCE =  "client_preference";
         String CLIENT_WAN =  "client_wan";
         String X_RESOLUTION =  "x_resolution";
         String Y_RESOLUTION =  "y_resolution";
         String SPEED = "speed";
    }
}
