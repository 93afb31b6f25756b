/*
 * Holds the constants for the 2.0 interface in the same grouped shape as Serenity1_0, without
 * referring to it. The URL templates are written as single literals equal to the strings
 * Serenity1_0 builds by concatenation, plus one versions endpoint. In the JSON key sets, the
 * links, limits and type keys gain a leading underscore (_links, _limits, _type), and several
 * media types move to a generic resource form. As a result, the 1.0 and 2.0 names for the same
 * field differ.
 */
package com.meldavik.pelcomobile.system;

public class Serenity2_0 {

    /**
     * Token spellings match Serenity1_0.IURLvalues, so each template still carries PROTOCOL,
     * IPADDRESS, PORT and any path or query tokens as plain text.
     */
    public interface ISerenityAPI2_0 {
        String SYSTEM_LOGIN = "PROTOCOL://IPADDRESS:PORT/system";
        String RETRIEVE_DATASOURCE_WITH_COUNT = "PROTOCOL://IPADDRESS:PORT/system/data_sources";
        String RETRIEVE_DATASORCE_WITH_RANGE = "PROTOCOL://IPADDRESS:PORT/system/VERSION/data_sources?start=START_INDEX&count=COUNT_VALUE";
        String CONNECT_CAMERA = "PROTOCOL://IPADDRESS:PORT/system/data_sources/DATASOURCE_ID/stream_interfaces";
        String SEARCH_RECORDING = "PROTOCOL://IPADDRESS:PORT/system/clips?data_source_id=DATASOURCE_ID&search_end_time=END_TIME&search_start_time=START_TIME&sort=start_time-asc";
        String CAMERA_STARTSESSION = "PROTOCOL://IPADDRESS:PORT/system/start_session/DATASOURCE_ID";
        String FETCH_CAMERA_FRAME = "PROTOCOL://IPADDRESS:PORT/system/sessions/SESSION_ID/frame";
        String FETCH_OLDER_FRAME = "PROTOCOL://IPADDRESS:PORT/system/sessions/SESSION_ID/frame?uniq=MILLISECOND_VALUE";
        String RETRIEVE_GROUPS_WITH_COUNT = "PROTOCOL://IPADDRESS:PORT/system/groups";
        String GET_GROUPS = "PROTOCOL://IPADDRESS:PORT/system/groups";
        /**
         * This is the only template with no Serenity1_0 counterpart; it targets /system/versions.
         */
        String SYSTEM_CHECK_VERSION = "PROTOCOL://IPADDRESS:PORT/system/versions";
    }

    /**
     * CHECK_SUPPORTED_VERSION, DATASOURCES and IContentType2_0.DATA_SOURCE share the generic
     * resource media type, so the value alone cannot tell them apart. ACCEPT_VERSION is that type
     * with a version parameter whose VERSION_NUMBER token is left in place.
     */
    public interface IAccept2_0 {
        String ACCEPT_VERSION = "application/vnd.meldavik.resource+json; version=VERSION_NUMBER";
        String CHECK_SUPPORTED_VERSION = "application/vnd.meldavik.resource+json";
        String SUB_GROUPS = "application/vnd.meldavik.group+json";
        String DATASOURCES = "application/vnd.meldavik.resource+json";
        String STREAM_INTERFACE = "application/vnd.meldavik.resource.streaminterfaces+json";
        String GROUPS = "application/vnd.meldavik.groups+json";
        String STREAM_SESSION= "application/vnd.meldavik.streamsession+json";
    }

    /**
     * Keeps the 1.0 relation paths, spells the PTZ one as PTZ_CONTROLER, and renames refresh and
     * data as SESSION_REFRESH and SESSION_DATA. It adds stream session, export, export player,
     * multi-edit, user, users and roles relations.
     */
    public interface IRel2_0 {
        String PTZ_LOCK = "/meldavik/rel/ptzlock";
        String VIEW_OBJECT = "/meldavik/rel/view_object";
        String PTZ_CONTROLER = "/meldavik/rel/ptz_controller";
        String SESSION_REFRESH ="/meldavik/rel/refresh";
        String FRAME_ADVANCE ="/meldavik/rel/frame_advance";
        String START_SESSION = "/meldavik/rel/start_session";
        String STREAM_INTERFACE = "/meldavik/rel/stream_interfaces";
        String STREAM_SESSIONS = "/meldavik/rel/stream_sessions";
        String DELETE="/meldavik/rel/delete";
        String DATA_SOURCES = "/meldavik/rel/data_sources";
        String CLIPS = "/meldavik/rel/clips";
        String EDIT = "edit";
        String SELF ="self";
        String DEVICES = "/meldavik/rel/devices";
        String DEVICE_TIME = "/meldavik/rel/time";
        String DEVICE_CONFIGURATION = "/meldavik/rel/configuration";
        String GROUPS="/meldavik/rel/groups";
        String SESSION_DATA = "/meldavik/rel/data";
        String EXPORTS = "/meldavik/rel/exports";
        String EXPORT_PLAYERS = "/meldavik/rel/export_players";
        String MULTI_EDIT = "/meldavik/rel/multiedit";
        String SYSTEM_MEMBER = "/meldavik/rel/members";
        String USER = "/meldavik/rel/user";
        String USERS = "/meldavik/rel/users";
        String ROLES = "/meldavik/rel/roles";
    }

    public interface IDatasourceMain2_0 {
        String COLLECTION_HEADER = "collection_header";
        String DATA_SOURCES ="data_sources";
    }

    /**
     * Same keys as the 1.0 data source entry, except that LINKS becomes _links.
     */
    public interface IDatasourceSub2_0 {
        String NAME ="name";
        String ID = "id";
        String IP = "ip";
        String STATE = "state";
        String NUMBER = "number";
        String LINKS = "_links";
        String TYPE ="type";
    }

    public interface IPTZMain2_0 {
        String LOCKED = "locked";
        String VX = "vx";
        String VY = "vy";
        String VZ = "vz";
        String VIRIS = "viris";
        String VFOCUS = "vfocus";
        String X = "x";
        String Y = "y";
        String Z = "z";
        String LIMITS = "_limits";
        String TYPE = "_type";
    }

    public interface IPTZLimits2_0 {
        String FIELD_NAME = "field_name";
        String MAX = "max";
        String MIN = "min";
        String TYPE = "_type";
    }

    public interface IStreamInterfaceReplyMain2_0 {
        String STREAM_INTERFACES = "stream_interfaces";
        String TYPE = "_type";
    }

    /**
     * Unlike 1.0's IStreamInterfaceSub there is no format key, LOAD is new, and a _type key is
     * added.
     */
    public interface IStreamInterfaceReplySub2_0 {
        String PROTOCOL = "protocol";
        String LINKS = "_links";
        String LOAD = "load";
        String TYPE = "_type";
    }

    /**
     * Values to compare against, not key names, unlike most interfaces here.
     */
    public interface IProtocol2_0 {
        String RTSP_RTP = "rtsp/rtp";
        String MJPEG_PULL = "mjpeg-pull";
    }



    public interface IStartSessionContent2_0 {
        String FRAME_RATE =  "framerate";
        String CLIENT_BANDWIDTH =  "client_bandwidth";
        String CLIENT_PREFERENCE =  "client_preference";
        String CLIENT_WAN =  "client_wan";
        String TYPE = "_type";
    }

    /**
     * Shares the _limits, _links and _type keys with ISystemMain2_0.
     */
    public interface IGroups2_0 {
        String CHILDREN = "children";
        String ID = "id";
        String LIMITS = "_limits";
        String LINKS = "_links";
        String NAME = "name";
        String TYPE = "_type";
    }

    /**
     * The constant names differ from the keys they hold: IP is host, SYSYTEM_NAME is name,
     * SYSTEM_STATUS is state and CAMERA_COUNT is num_data_sources.
     */
    public interface ILilacValues {
        String IP = "host";
        String PORT = "port";
        String SYSYTEM_NAME = "name";
        String SYSTEM_STATUS = "state";
        String CAMERA_COUNT = "num_data_sources";
    }



    public interface IDevice2_0{
        String DEVICES = "devices";
    }

    /**
     * DATA_SOURCE equals IAccept2_0.DATASOURCES, while PATCH is a media type used by no other
     * constant here.
     */
    public interface IContentType2_0{
        String PATCH = "application/vnd.meldavik.patch+json";
        String DATA_SOURCE = "application/vnd.meldavik.resource+json";
    }

    public interface ISystemMain2_0 {
        String NAME = "name";
        String LINKS = "_links";
        String LIMITS = "_limits";
        String TYPE ="_type";
    }

    /**
     * Matches ISendContent value for value, except that ACCEPT is capitalised here.
     */
    public interface ISendContent2_0{
        String ACCEPT_LANGUAGE="Accept-Language";
        String ACCEPT_ENCODING="Accept-Encoding";
        String HOST="Host";
        String CONTENT_TYPE="Content-Type";
        String ACCEPT="Accept";
        String CONNECTION="Connection";
        String CONTENT_LENGTH="Content-Length";
        String X_SERENITY_PASSWORD ="X-Serenity-Password";
        String X_SERENITY_USER="X-Serenity-User";
        String HREF="href";
        String REL="rel";
        String TYPE="type";
    }
}
