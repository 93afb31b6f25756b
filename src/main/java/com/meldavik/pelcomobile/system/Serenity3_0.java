/*
 * Holds only string constants for a client of a video system's REST API, grouped into nested
 * interfaces by purpose. It contains URL templates for the system endpoints, HTTP header names,
 * media types for Accept and Content-Type, link relation strings, and JSON field keys for the
 * bodies that are sent and received. The uppercase words inside the URL and media-type templates
 * are literal placeholder tokens. They must be replaced with real values before a request is made.
 * Interface fields are implicitly public static final compile-time constants, so classes that use
 * them copy the values in, and changing a value means recompiling those classes too.
 */
package com.meldavik.pelcomobile.system;

// version 3.0
public class Serenity3_0 {
    /**
     * The class has no fields, so an instance carries no state and only serves as a container for
     * the nested interfaces.
     */
    public Serenity3_0() {
    }

    public interface ISerenityAPI3_0 {

     /**
      * PROTOCOL, IPADDRESS and PORT appear in every template in this interface and need
      * substituting together, for example "https", the host address and the port number.
      */
     String SYSTEM_LOGIN = "PROTOCOL://IPADDRESS:PORT/system";



        String SYSTEM_CHECK_VERSION = "PROTOCOL://IPADDRESS:PORT/system/versions";

        String RETRIEVE_DATASOURCE_WITH_COUNT = "PROTOCOL://IPADDRESS:PORT/system/data_sources";

        /**
         * Unlike the other templates, this path adds a VERSION segment, and it pages with
         * START_INDEX and COUNT_VALUE. For example, start 0 and count 50 would ask for the first
         * fifty sources.
         */
        String RETRIEVE_DATASORCE_WITH_RANGE = "PROTOCOL://IPADDRESS:PORT/system/"+"VERSION/"+ "data_sources?start=START_INDEX&count=COUNT_VALUE";

        /**
         * This holds the same string as GET_GROUPS, but the two are separate constants, so editing
         * one leaves the other unchanged.
         */
        String RETRIEVE_GROUPS_WITH_COUNT = "PROTOCOL://IPADDRESS:PORT/system/groups";

        String CONNECT_CAMERA = "PROTOCOL://IPADDRESS:PORT/system/data_sources/DATASOURCE_ID/stream_interfaces";

        String CAMERA_STARTSESSION = "PROTOCOL://IPADDRESS:PORT/system/start_session/DATASOURCE_ID";

        String FETCH_CAMERA_FRAME = "PROTOCOL://IPADDRESS:PORT/system/sessions/SESSION_ID/frame";

        /**
         * This is the FETCH_CAMERA_FRAME path with a uniq query parameter added, filled from the
         * MILLISECOND_VALUE token.
         */
        String FETCH_OLDER_FRAME = "PROTOCOL://IPADDRESS:PORT/system/sessions/SESSION_ID/frame?uniq=MILLISECOND_VALUE";

        /**
         * START_TIME and END_TIME bound the search, and the sort parameter asks for clips in
         * ascending start time.
         */
        String SEARCH_RECORDING = "PROTOCOL://IPADDRESS:PORT/system/clips?data_source_id=DATASOURCE_ID&search_end_time=END_TIME&search_start_time=START_TIME&sort=start_time-asc";

        String GET_GROUPS = "PROTOCOL://IPADDRESS:PORT/system/groups";
    }

    /**
     * This mixes HTTP header names with the rel, href and type keys that are read from link
     * objects.
     */
    public interface ISendContent3_0 {
        String CONNECTION = "Connection";
        String CONTENT_LENGTH = "Content-Length";
        String HOST = "Host";
        String ACCEPT = "Accept";
        String CONTENT_TYPE = "Content-Type";
        String X_SERENITY_USER = "X-Serenity-User";
        String X_SERENITY_PASSWORD = "X-Serenity-Password";
        String REL = "rel";
        String HREF = "href";
        String TYPE = "type";
        String ACCEPT_LANGUAGE = "Accept-Language";
        String ACCEPT_ENCODING = "Accept-Encoding";

    }

    public interface IAccept3_0 {
        /**
         * VERSION_NUMBER is a token inside the media type. The unversioned form below, like
         * DATASOURCES, is the same string as IContentType3_0.DATA_SOURCE.
         */
        String ACCEPT_VERSION = "application/vnd.meldavik.resource+json; version=VERSION_NUMBER";
        String CHECK_SUPPORTED_VERSION = "application/vnd.meldavik.resource+json";
        String DATASOURCES = "application/vnd.meldavik.resource+json";
        String GROUPS = "application/vnd.meldavik.groups+json";
        String SUB_GROUPS = "application/vnd.meldavik.group+json";
        String STREAM_SESSION = "application/vnd.meldavik.streamsession+json";
        String STREAM_INTERFACE = "application/vnd.meldavik.resource.streaminterfaces+json";
    }


    public interface IContentType3_0 {
        String DATA_SOURCE = "application/vnd.meldavik.resource+json";
        String PATCH = "application/vnd.meldavik.patch+json";

    }

    public interface IRel3_0 {
        /**
         * SESSION_REFRESH and REFRESH have the same value, so either one matches the same link.
         */
        String SESSION_REFRESH = "/meldavik/rel/refresh";
        String DEVICE_CONFIGURATION = "/meldavik/rel/configuration";
        String DELETE = "/meldavik/rel/delete";
        String EVENTS = "/meldavik/rel/events";
        String PTZ_CONTROLER = "/meldavik/rel/ptz_controller";
        String FRAME_ADVANCE = "/meldavik/rel/frame_advance";
        String VIEW_OBJECT = "/meldavik/rel/view_object";
        String SNAPSHOT = "/meldavik/rel/snapshot";
        String SESSION_DATA = "/meldavik/rel/data";
        String REFRESH = "/meldavik/rel/refresh";
        String DATA_SOURCE = "/meldavik/rel/data_source";
        String DATA_RESOURCE = "/meldavik/rel/resources";
        String DATA_SOURCES = "/meldavik/rel/data_sources";
        String CLIPS = "/meldavik/rel/clips";
        String EXPORTS = "/meldavik/rel/exports";
        String USER = "/meldavik/rel/user";
        String BOOKMARK = "/meldavik/rel/bookmarks";
        String DEVICES = "/meldavik/rel/devices";
        /**
         * The GROUPS relation resolves to the tags path, not a groups path.
         */
        String GROUPS = "/meldavik/rel/tags";
        String MULTI_EDIT = "/meldavik/rel/multiedit";
        String START_SESSION = "/meldavik/rel/start_session";
        String STREAM_SESSIONS = "/meldavik/rel/stream_sessions";
        String STREAM_INTERFACE = "/meldavik/rel/stream_interfaces";
        String DEVICE_TIME = "/meldavik/rel/time";
        String PTZ_LOCK = "/meldavik/rel/ptzlock";
        String PRESET = "/meldavik/rel/presets";
        String PATTERN = "/meldavik/rel/patterns";
        String ROLES = "/meldavik/rel/roles";
        String USERS = "/meldavik/rel/users";
        String SYSTEM_MEMBER = "/meldavik/rel/members";
        String EXPORT_PLAYERS = "/meldavik/rel/export_players";
        /**
         * SELF and EDIT have no path prefix, unlike the other relations.
         */
        String SELF = "self";
        String EDIT = "edit";


    }

    public interface IDatasourceMain3_0 {
        String _TYPE = "_type";
        String COLLECTION_HEADER = "collection_header";
        String DATA_SOURCES = "data_sources";
        String RESOURCE = "resources";

    }

    public interface IBookmark {
        String BOOKMARK = "bookmarks";
        String TYPE = "_type";
        String TIME = "time";
        String ID = "id";
        String SYSTEM_ID = "_system_id";
        String DESCRIPTION = "description";
    }

    public interface IPreset {
        String PTZ_PRESET = "ptz_presets";
        /**
         * The preset name is read from the description key. TRIGGER is a link relation, not a
         * field key.
         */
        String NAME = "description";
        String TRIGGER = "/meldavik/rel/trigger";
    }

    public interface IPattern {
        String PTZ_PATTERN = "ptz_patterns";
        String NAME = "description";
        String TRIGGER = "/meldavik/rel/trigger";
    }

    public interface IDatasourceSub3_0 {
        String NAME = "name";
        String LINKS = "_links";
        String TYPE = "type";
        String ID = "id";
        String STATE = "state";
        String IP = "ip";
        String NUMBER = "number";
        /**
         * RECORDED maps to the key "recording". SNAPSHOT_URL is the snapshot link relation,
         * identical to IRel3_0.SNAPSHOT, rather than a field key.
         */
        String RECORDED = "recording";
        String SNAPSHOT_URL = "/meldavik/rel/snapshot";
    }

    public interface IStreamInterfaceReplyMain3_0 {
        String TYPE = "_type";
        String STREAM_INTERFACES = "stream_interfaces";
    }

    public interface IStreamInterfaceReplySub3_0 {
        String TYPE = "_type";
        String LINKS = "_links";
        String LOAD = "load";
        String PROTOCOL = "protocol";
    }

    public interface IProtocol3_0 {
        /**
         * These are compared against the protocol field of stream interface entries.
         */
        String RTSP_RTP = "rtsp/rtp";
        String MJPEG_PULL = "mjpeg-pull";
    }

    public interface IStartSessionContent3_0 {
        /**
         * These are keys for the body sent when a stream session is started.
         */
        String CLIENT_BANDWIDTH = "client_bandwidth";
        String FRAME_RATE = "framerate";
        String CLIENT_WAN = "client_wan";
        String CLIENT_PREFERENCE = "client_preference";
        String TYPE = "_type";
    }

    public interface IGroups3_0 {
        String TYPE = "_type";
        String NAME = "name";
        String ID = "id";
        String LINKS = "_links";
        String LIMITS = "_limits";
        String CHILDREN = "children";

    }

    public interface IDevice3_0 {
        String DEVICES = "devices";
    }

    public interface IDataSource {
        String LINKS = "_links";
        String TIME = "time";
        String MELDAVIK_REL_DATA = "/meldavik/rel/data";
        /**
         * MJPEG and MJPEG_NEW differ only in letter case, and String.equals is case-sensitive, so
         * a value that matches one does not match the other.
         */
        String MJPEG = "mjpeg-pull";
        String MJPEG_NEW = "MJPEG-PULL";
        String END_POINT = "/meldavik/rel/endpoint";
        String PROTOCOL = "protocol";
        String DATA_INTERFACE = "data_interfaces";
    }

    public interface ISystemMain3_0 {
        String LINKS = "_links";
        String LIMITS = "_limits";
        String TYPE = "_type";
        String NAME = "name";

    }

    public interface IPTZMain3_0 {
        String TYPE = "_type";
        String LIMITS = "_limits";
        /**
         * The position keys x, y and z are separate from the vx, vy and vz keys.
         */
        String X = "x";
        String Y = "y";
        String Z = "z";
        String VIRIS = "viris";
        String VFOCUS = "vfocus";
        String VX = "vx";
        String VY = "vy";
        String VZ = "vz";
        String LOCKED = "locked";

    }

    public interface IPTZLimits3_0 {
        String TYPE = "_type";
        String MIN = "min";
        String MAX = "max";
        /**
         * Each limits entry pairs a min and max with the field_name it bounds.
         */
        String FIELD_NAME = "field_name";

    }

    public interface ILilacValues {
        /**
         * These keys differ from their constant names. For example, SYSTEM_STATUS reads "state",
         * IP reads "host" and CAMERA_COUNT reads "num_data_sources".
         */
        String SYSTEM_STATUS = "state";
        String IP = "host";
        String CAMERA_COUNT = "num_data_sources";
        String SYSYTEM_NAME = "name";
        String PORT = "port";
    }
}
