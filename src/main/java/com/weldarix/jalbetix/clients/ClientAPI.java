/*
 * Wraps the tracker server's HTTP API as blocking static calls with no instance state. Most public
 * methods check a few arguments, fill a JSON RequestDataBuilder with a numeric command, per-call
 * parameters and global user_id/token values, and build a RequestData. They then POST it as UTF-8
 * application/json to API_POINT, mostly through sendRequest, and return the reply parsed as a
 * JSONObject, or null when input is missing, the transfer fails or the reply is not JSON. A
 * smaller group skips the builder: hand-written multipart uploads over HttpURLConnection,
 * multipart posts through HttpNetClient.doPostMultipart, and GET calls through HttpNetClient.doGet
 * or an Apache DefaultHttpClient. Endpoint URLs are mutable static strings; the ones derived from
 * WEB_SERVER_IP and WEB_SERVER_PORT keep their old values until reloadConfig is called after those
 * two change.
 */
package com.weldarix.jalbetix.clients;

import android.text.TextUtils;
import android.util.Log;

import com.weldarix.android.common.http.HttpNetClient;
import com.weldarix.jalbetix.clients.requests.RequestData;
import com.weldarix.jalbetix.clients.requests.RequestDataBuilder;
import com.weldarix.jalbetix.clients.requests.RequestDataBuilderFactory;
import com.weldarix.jalbetix.commons.SpecialStrUtil;
import com.weldarix.jalbetix.utils.MyLog;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ClientAPI {

    /**
     * Log tag passed to MyLog by sendRequest, getRequest and getOBDInfo; the other methods log
     * under their own tags or print to standard output.
     */
    private static final String TAG = "ClientAPI";
    /**
     * Holds the scheme and host with no port or path. Every derived endpoint below is built as
     * WEB_SERVER_IP + ":" + WEB_SERVER_PORT + path when the class is initialised. Assigning a new
     * host here therefore has no effect on those strings until reloadConfig runs.
     */
    public static String WEB_SERVER_IP = "http://web.server.example";
    public static int WEB_SERVER_PORT = 1045;
    /**
     * The single JSON command endpoint. Nearly every request method posts here, and the request is
     * told apart only by the number passed to setCommand, such as 2003 for login or 2101 for
     * device binding and editing.
     */
    public static String API_POINT = WEB_SERVER_IP +":"+ WEB_SERVER_PORT + "/api/tracker.do";
    /**
     * Uses a fixed host that does not come from WEB_SERVER_IP, so reloadConfig leaves it alone.
     * RechargeDevice appends its query string directly after the path.
     */
    public static String API_POINT_Recharge = "http://pay.server.example:1046/api/payController/check.do";
    /**
     * Fixed address used only by SetWIFIAlarm. Because it is not derived from WEB_SERVER_IP, that
     * request keeps going to this host even after reloadConfig.
     */
    public static String API_WIFI_URL = "http://203.0.113.180:8080/TrackerServer2.0/tracker.do";
    /**
     * A template, not a ready URL: the LOCATION token in the query still has to be replaced by the
     * caller. getTrafficEvent takes whatever full URL it is given and does no substitution.
     */
    public static String TRAFFIC_EVENT_URL = "http://api.map.baidu.com/telematics/v3/trafficEvent?location=LOCATION&output=json&out_coord_type=bd09ll&ak=YOUR_BAIDU_AK";
    /**
     * A bare host name with no scheme, unlike WEB_SERVER_IP, paired with SOCKET_SERVER_PORT.
     * Nothing in this class rebuilds or reads either value.
     */
    public static String SOCKET_SERVER_IP = "socket.server.example";
    public static int SOCKET_SERVER_PORT = 60006;
    /**
     * Unlike the other derived endpoints, this path has no "/api" segment. reloadConfig rebuilds
     * it with the same path.
     */
    public static String API_POINT_WIFI = WEB_SERVER_IP + ":" + WEB_SERVER_PORT
            + "/fence.wifiInstructEdit.do";
    /**
     * GET target of getDiscoveryURL. It is private and fixed, so reloadConfig does not touch it.
     */
    private static String DISCOVERY_URL = "http://203.0.113.186:8080/lbsmonitor/applink/listAppLink.do";
    /**
     * Template for getWeather: the literal LNG and LAT tokens are replaced with the longitude and
     * latitude text before the GET is sent.
     */
    private static String WEATHER_URL = "http://weather.server.example/lbsmonitor/weather/getWeatherByLnglat.do?lng=LNG&lat=LAT";
    /**
     * Template for getMessage: NUMBER and SIZE become the page number and page size, and
     * getMessage then appends user_id and token as further query pairs.
     */
    private static String MESSAGE_URL = WEB_SERVER_IP + ":" + WEB_SERVER_PORT + "/api/getListBsBulletin.do?pageNumber=NUMBER&pageSize=SIZE";
    /**
     * Template for getMessageByID, which replaces the ID token with the decimal id.
     */
    private static String GETMESSAGE_ID_URL = WEB_SERVER_IP + ":" + WEB_SERVER_PORT + "/api/getBulletionbyId.do?id=ID";
    /**
     * Ends with "id=", so a caller forms an image URL by appending the id itself. No method in
     * this class does that.
     */
    public static String GETMESSAGE_IMG_URL = WEB_SERVER_IP + ":" + WEB_SERVER_PORT + "/api/getImg.do?id=";
    /**
     * Upload-style endpoint. setUserImage and setDeviceImage both send a GET to it with a user_id
     * query pair.
     */
    public static String API_POINT_USER_IMAGE = WEB_SERVER_IP +":"+ WEB_SERVER_PORT + "/api/user.image.do";
    public static String API_POINT_DEVICE_IMAGE = WEB_SERVER_IP + ":" + WEB_SERVER_PORT + "/api/upload.do";
    /**
     * Multipart target for sendMessageToFriend. It is posted through
     * HttpNetClient.doPostMultipart, not as JSON.
     */
    public static String API_POINT_SEND_FRIEND_MESSAGE = WEB_SERVER_IP + ":" + WEB_SERVER_PORT + "/api/friend.send.message.do";
    public static String API_POINT_SEND_GROUP_MESSAGE = WEB_SERVER_IP + ":" + WEB_SERVER_PORT + "/api/group.send.message.do";
    /**
     * Ends with "?", yet deleteAlarmInformation posts its JSON body here without adding any query
     * pairs.
     */
    public static String API_DELETE_ALARM = ClientAPI.WEB_SERVER_IP + ":" + ClientAPI.WEB_SERVER_PORT + "/api/alarm.delete.do?";
    /**
     * Ends with "?" so getOBDInfo can append "user_id=...&device_sn=...&token=..." directly with
     * no separator of its own.
     */
    public static String API_OBD_GET_REQUEST = ClientAPI.WEB_SERVER_IP + ":" + ClientAPI.WEB_SERVER_PORT + "/api/obd.last.do?";
    /**
     * Base folder for image files. getGroupPhotoUrl and getUserPhotoUrl append a file name to it,
     * so it must keep its trailing slash.
     */
    public static String API_IMAGE_URL = ClientAPI.WEB_SERVER_IP + ":" + ClientAPI.WEB_SERVER_PORT + "/api/upload/";
    /**
     * Ends with "?" so query pairs can be appended directly.
     */
    public static String API_DELETE_GOODFRIEND=WEB_SERVER_IP + ":" + WEB_SERVER_PORT + "/api/friend.del.do?";
    public static String API_GET_USERINFO=WEB_SERVER_IP + ":" + WEB_SERVER_PORT +"/api/user.userinfo.do?";

    /**
     * Rebuilds every field derived from WEB_SERVER_IP and WEB_SERVER_PORT, because static
     * initialisers run only once, when the class loads, and captured the old values. Call it after
     * assigning either field and before the next request. Otherwise API_POINT and the other
     * derived URLs still point at the previous server. The fixed-host fields (recharge, WIFI,
     * traffic, discovery, weather) and the socket settings are not changed. The paths here must
     * match the initialisers above, or the URLs will differ depending on whether this method has
     * run.
     */
    public static void reloadConfig() {
        API_POINT = WEB_SERVER_IP +":"+WEB_SERVER_PORT + "/api/tracker.do";
        API_POINT_USER_IMAGE = WEB_SERVER_IP +":"+ WEB_SERVER_PORT + "/api/user.image.do";
        API_POINT_DEVICE_IMAGE = WEB_SERVER_IP +":"+ WEB_SERVER_PORT + "/api/upload.do";
        API_POINT_SEND_FRIEND_MESSAGE = WEB_SERVER_IP +":"+ WEB_SERVER_PORT + "/api/friend.send.message.do";
        API_POINT_SEND_GROUP_MESSAGE = WEB_SERVER_IP + ":" + WEB_SERVER_PORT + "/api/group.send.message.do";
        API_IMAGE_URL = WEB_SERVER_IP +":"+ WEB_SERVER_PORT + "/api/upload/";
        API_OBD_GET_REQUEST = WEB_SERVER_IP + ":" + WEB_SERVER_PORT + "/api/obd.last.do?";
        API_DELETE_GOODFRIEND=WEB_SERVER_IP+":"+WEB_SERVER_PORT+"/api/friend.del.do?";
        API_GET_USERINFO = WEB_SERVER_IP + ":" + WEB_SERVER_PORT +"/api/user.userinfo.do?";
        API_POINT_WIFI = WEB_SERVER_IP + ":" + WEB_SERVER_PORT + "/fence.wifiInstructEdit.do";
        API_DELETE_ALARM = WEB_SERVER_IP + ":" + WEB_SERVER_PORT + "/api/alarm.delete.do?";
        MESSAGE_URL = WEB_SERVER_IP + ":" + WEB_SERVER_PORT + "/api/getListBsBulletin.do?pageNumber=NUMBER&pageSize=SIZE";
        GETMESSAGE_ID_URL = WEB_SERVER_IP + ":" + WEB_SERVER_PORT + "/api/getBulletionbyId.do?id=ID";
        GETMESSAGE_IMG_URL = WEB_SERVER_IP + ":" + WEB_SERVER_PORT + "/api/getImg.do?id=";
    }

    /**
     * Sends command 2003 with username, a hashed password and the timestamp used in the hash.
     * Returns null without any network call if either argument is null. It also returns null when
     * the server sends nothing back or anything in the try block throws, since every exception is
     * caught. It posts through HttpNetClient itself, not through sendRequest, and sets no global
     * user_id/token because none exists before login.
     */
    public static JSONObject login(String _account, String _pwd) {

        JSONObject result = null;
        if (_account != null && _pwd != null) {
            // Read once so the exact same millisecond value goes into the hash and into the "ts"
            // parameter. The server can only recompute the digest if both use the same number.
            long ts = System.currentTimeMillis();
            // triple MD5 of the password, the last round salted with the timestamp
            String pwdMD5 = SpecialStrUtil.getMd5(SpecialStrUtil.getMd5(SpecialStrUtil.getMd5(_pwd)) + ts);
            System.out.println("时间---------->" + ts);
            RequestDataBuilder requestDataBuilder = RequestDataBuilderFactory.getRequestDataBuilder("json");
            requestDataBuilder.setParameter("username", _account).setParameter("pwd", pwdMD5).setParameter("ts", ts);
            // The command number is the only thing that tells the server this is a login, since
            // the URL is the shared API_POINT.
            requestDataBuilder.setCommand(2003);
            RequestData requestData = requestDataBuilder.build();
            String reqStr = requestData.toStringData();
            try {
                MyLog.d("Jalbetix", "Login reqStr: " + reqStr);
                byte[] send = reqStr.getBytes("UTF-8");
                byte[] data ;
                System.out.println("我是三方登陆------->"+API_POINT);
                // Blocks the calling thread until the server answers. A null return from
                // HttpNetClient leaves result as null.
                data = HttpNetClient.doPostByteArray(API_POINT, send, "application/json");
                if (data != null) {
                    String dataStr = new String(data);
                    result = new JSONObject(dataStr);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        return result;
    }

    /**
     * Sends command 2012 to create an account. It needs non-null username and pwd, otherwise it
     * returns null with no request. Any exception while posting or parsing is caught and also
     * yields null.
     */
    public static JSONObject register(String username, String pwd, int type, String verifyNo) {

        JSONObject jsonObject = null;
        if (username != null && pwd != null) {
            // A single unsalted MD5 here, unlike login's three rounds with a timestamp.
            String pwdMD5 = SpecialStrUtil.getMd5(pwd);
            RequestDataBuilder requestDataBuilder = RequestDataBuilderFactory.getRequestDataBuilder("json");
            requestDataBuilder.setParameter("name", username).setParameter("pwd", pwdMD5).setParameter("type", type);
            // verify_no is added only for phone registration. For example, type 1 adds it, while
            // type 2 leaves it out even if verifyNo is given.
            if (type == REG_ACCOUNT_TYPE_PHONE) {
                requestDataBuilder.setParameter("verify_no", verifyNo);
            }
            requestDataBuilder.setCommand(2012);
            RequestData requestData = requestDataBuilder.build();
            String dataStr = requestData.toStringData();
            byte[] send;
            try {
                send = dataStr.getBytes("UTF-8");
                byte[] data;
                data = HttpNetClient.doPostByteArray(API_POINT, send, "application/json");
                if (data != null) {
                    String str = new String(data, "UTF-8");
                    jsonObject = new JSONObject(str);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return jsonObject;
    }

    /**
     * Builds API_POINT_USER_IMAGE plus "?user_id=" and the URL-encoded id, then issues a plain GET
     * and parses the reply as JSON. Only the user id travels in the request. Returns null when
     * userId is null, when doGet returns null, or when the body is not valid JSON.
     */
    public static JSONObject setUserImage(String userId, File imgFile) {

        JSONObject result = null;
        if (userId != null) {
            StringBuilder builder = new StringBuilder(API_POINT_USER_IMAGE);
            try {
                // URL-encoding turns spaces and reserved characters into form encoding; for
                // example "a b&c" becomes "a+b%26c". UTF-8 is a charset every Java runtime must
                // support, so the catch is not reached in practice.
                builder.append("?user_id=").append(URLEncoder.encode(userId, "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            String url = builder.toString();
            // The array named dataToSend actually holds the response body returned by the GET.
            byte[] dataToSend = HttpNetClient.doGet(url);
            if (dataToSend != null) {

                try {
                    String text = new String(dataToSend, "UTF-8");
                    result = new JSONObject(text);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

        }
        return result;
    }

    /**
     * Issues the same GET as setUserImage, to API_POINT_USER_IMAGE, with the device serial number
     * as the user_id query value. It returns null under the same conditions.
     */
    public static JSONObject setDeviceImage(String deviceSN, File imgFile) {

        JSONObject result = null;
        if (deviceSN != null) {
            StringBuilder builder = new StringBuilder(API_POINT_USER_IMAGE);
            try {
                builder.append("?user_id=").append(URLEncoder.encode(deviceSN, "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            String url = builder.toString();
            byte[] dataToSend = HttpNetClient.doGet(url);
            if (dataToSend != null) {

                try {
                    String text = new String(dataToSend, "UTF-8");
                    result = new JSONObject(text);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

        }
        return result;

    }

    /**
     * Sends command 2501 with operate "2", the device serial, the centre and region arrays and
     * three string options. userId, token and deviceSN must all be non-null or the method returns
     * null without a request.
     */
    public static JSONObject setDeviceCircleFence(String userId, String token, String deviceSN, JSONArray center, String radius, String shapeType, String outType, JSONArray region) {

        JSONObject result = null;
        if (userId != null && token != null && deviceSN != null) {
            // A null argument falls back to a default: out "2", type "1", radius "1000". For
            // example, a call with only radius "500" sends radius "500", type "1" and out "2".
            String out = outType == null ? "2" : outType;
            String type = shapeType == null ? "1" : shapeType;
            String fenceRadius = radius == null ? "1000" : radius;
            RequestDataBuilder requestDataBuilder = RequestDataBuilderFactory.getRequestDataBuilder("json");
            requestDataBuilder.setGlobalParameter("user_id", userId).setGlobalParameter("token", token);
            // center and region are handed to the builder as JSONArray objects, so their structure
            // is whatever the caller built.
            requestDataBuilder.setParameter("device_sn", deviceSN).setParameter("radius", fenceRadius).setParameter("type", type).setParameter("out", out).setParameter("center", center).setParameter("region", region).setParameter("operate", "2").setCommand(2501);
            RequestData requestData = requestDataBuilder.build();
            result = ClientAPI.sendRequest(requestData, API_POINT);
        }
        return result;
    }

    /**
     * Command 2102 with the device serial number as the only command parameter. The result goes
     * through sendRequest, so a transfer or parse failure returns null.
     */
    public static JSONObject getDeviceInfo(String user_id, String token, String device_sn) {

        JSONObject result = null;
        // user_id is required, but only one of token and device_sn has to be present. For example,
        // token null with device_sn "X" passes the check and sends a null global token.
        if (user_id != null && (token != null || device_sn != null)) {
            RequestDataBuilder requestDataBuilder = RequestDataBuilderFactory.getRequestDataBuilder("json");
            requestDataBuilder.setGlobalParameter("user_id", user_id).setGlobalParameter("token", token);
            requestDataBuilder.setParameter("device_sn", device_sn).setCommand(2102);
            RequestData requestData = requestDataBuilder.build();
            result = ClientAPI.sendRequest(requestData, API_POINT);
        }
        return result;
    }

    /**
     * Command 2201 over a time range for one target and app. begin and end of 0 count as missing
     * and make the method return null. token is not checked.
     */
    public static JSONObject getRecentAlarmList(String user_id, String token, String target_id, String app_name, long begin, long end) {

        JSONObject result = null;
        if (user_id != null && target_id != null && app_name != null && begin != 0 && end != 0) {
            RequestDataBuilder requestDataBuilder = RequestDataBuilderFactory.getRequestDataBuilder("json");
            requestDataBuilder.setGlobalParameter("user_id", user_id).setGlobalParameter("token", token);
            requestDataBuilder.setParameter("target_id", target_id);
            requestDataBuilder.setParameter("app_name", app_name).setParameter("begin", begin).setParameter("end", end).setCommand(2201);
            RequestData requestData = requestDataBuilder.build();
            result = ClientAPI.sendRequest(requestData, API_POINT);
        }
        return result;
    }

    /**
     * Command 2202: alarms for one device between begin and end. Either bound being 0 skips the
     * request and returns null.
     */
    public static JSONObject getDeviceAlarmList(String user_id, String token, String device_sn, long begin, long end) {

        JSONObject result = null;
        if (user_id != null && device_sn != null && begin != 0 && end != 0) {
            RequestDataBuilder requestDataBuilder = RequestDataBuilderFactory.getRequestDataBuilder("json");
            requestDataBuilder.setGlobalParameter("user_id", user_id).setGlobalParameter("token", token);
            requestDataBuilder.setParameter("device_sn", device_sn).setParameter("begin", begin).setParameter("end", end).setCommand(2202);
            RequestData requestData = requestDataBuilder.build();
            result = ClientAPI.sendRequest(requestData, API_POINT);
        }
        return result;
    }

    /**
     * Command 2301 carries only the global user_id and token and no command parameters, so the
     * server answers for all of that user's devices. It returns null only when user_id is null or
     * sendRequest fails.
     */
    public static JSONObject getAllDeviceStatus(String user_id, String token) {

        JSONObject result = null;
        if (user_id != null) {
            RequestDataBuilder requestDataBuilder = RequestDataBuilderFactory.getRequestDataBuilder("json");
            requestDataBuilder.setGlobalParameter("user_id", user_id).setGlobalParameter("token", token).setCommand(2301);
            RequestData requestData = requestDataBuilder.build();
            result = ClientAPI.sendRequest(requestData, API_POINT);
        }
        return result;
    }

    /**
     * Command 2302 with user_id sent both as a global and a command parameter. deviceSN is not
     * checked, so a null serial is passed on to the builder.
     */
    public static JSONObject getSingleDeviceStatus(String user_id, String token, String deviceSN) {

        JSONObject result = null;
        if (user_id != null) {
            RequestDataBuilder requestDataBuilder = RequestDataBuilderFactory.getRequestDataBuilder("json");
            requestDataBuilder.setGlobalParameter("user_id", user_id).setGlobalParameter("token", token).setParameter("user_id", user_id).setParameter("device_sn", deviceSN).setCommand(2302);
            RequestData requestData = requestDataBuilder.build();
            result = ClientAPI.sendRequest(requestData, API_POINT);
        }
        return result;
    }

    /**
     * Command 2303. token must be present, and the push flag goes over as the integer given.
     */
    public static JSONObject setPushNotificationSwitch(String user_id, String token, String duid, int on) {

        JSONObject result = null;
        if (user_id != null && token != null) {
            // A null device uid is sent as the empty string, so the "duid" key is always present
            // in this request.
            String deviceUid = duid == null ? "" : duid;
            RequestDataBuilder requestDataBuilder = RequestDataBuilderFactory.getRequestDataBuilder("json");
            requestDataBuilder.setGlobalParameter("user_id", user_id).setGlobalParameter("token", token).setParameter("user_id", user_id).setParameter("duid", deviceUid).setParameter("push", on).setCommand(2303);
            RequestData requestData = requestDataBuilder.build();
            result = ClientAPI.sendRequest(requestData, API_POINT);
        }
        return result;
    }

    /**
     * Command 2103 with paging passed as strings. user_id, page_number and page_size must be
     * non-null, while token may be null.
     */
    public static JSONObject getDeviceList(String user_id, String token, String page_number, String page_size) {

        JSONObject result = null;
        if (user_id != null && page_number != null && page_size != null) {
            RequestDataBuilder requestDataBuilder = RequestDataBuilderFactory.getRequestDataBuilder("json");
            requestDataBuilder.setGlobalParameter("user_id", user_id).setGlobalParameter("token", token);
            requestDataBuilder.setParameter("user_id", user_id).setParameter("token", token).setParameter("page_number", page_number).setParameter("page_size", page_size).setCommand(2103);
            RequestData requestData = requestDataBuilder.build();
            result = ClientAPI.sendRequest(requestData, API_POINT);
        }
        return result;
    }

    /**
     * Same command 2103 as getDeviceList, with an extra "sn" parameter that may be null. The guard
     * is the same three checks.
     */
    public static JSONObject getDevice(String user_id, String token, String page_number, String page_size, String sn) {

        JSONObject result = null;
        if (user_id != null && page_number != null && page_size != null) {
            RequestDataBuilder requestDataBuilder = RequestDataBuilderFactory.getRequestDataBuilder("json");
            requestDataBuilder.setGlobalParameter("user_id", user_id).setGlobalParameter("token", token);
            requestDataBuilder.setParameter("user_id", user_id).setParameter("token", token).setParameter("page_number", page_number).setParameter("page_size", page_size).setParameter("sn", sn).setCommand(2103);
            RequestData requestData = requestDataBuilder.build();
            result = ClientAPI.sendRequest(requestData, API_POINT);
        }
        return result;
    }

    /**
     * Command 2108 for one device. user_id, token and callNum must be non-null; the serial sn is
     * not checked.
     */
    public static JSONObject phoneNumber(String user_id, String token, String callNum, String sn) {

        JSONObject result = null;
        if (user_id != null && token != null && callNum != null) {
            RequestDataBuilder requestDataBuilder = RequestDataBuilderFactory.getRequestDataBuilder("json");
            requestDataBuilder.setGlobalParameter("user_id", user_id).setGlobalParameter("token", token);
            requestDataBuilder.setParameter("user_id", user_id).setParameter("token", token).setParameter("callNum", callNum).setParameter("device_sn", sn).setCommand(2108);
            RequestData requestData = requestDataBuilder.build();
            result = ClientAPI.sendRequest(requestData, API_POINT);
        }
        return result;
    }

    /**
     * Command 2402 for paged track playback. Every reference argument must be non-null and both
     * time bounds non-zero, otherwise it returns null without a request.
     */
    public static JSONObject getTrackPlay(String user_id, String token, String device_sn, long begin, long end, String part, String page_number, String page_size) {

        JSONObject result = null;
        if (user_id != null && token != null && device_sn != null && begin != 0 && end != 0 && part != null && page_number != null && page_size != null) {
            RequestDataBuilder requestDataBuilder = RequestDataBuilderFactory.getRequestDataBuilder("json");
            requestDataBuilder.setGlobalParameter("user_id", user_id).setGlobalParameter("token", token).setParameter("device_sn", device_sn).setParameter("begin", begin).setParameter("end", end).setParameter("page_number", page_number).setParameter("page_size", page_size);
            requestDataBuilder.setCommand(2402);
            RequestData requestData = requestDataBuilder.build();
            result = ClientAPI.sendRequest(requestData, API_POINT);
        }
        return result;
    }

    /**
     * Command 2203 with mode "0". alarm_ids must hold at least one id, so an empty list returns
     * null without a request.
     */
    public static JSONObject editAlarmReaded(String user_id, String token, List<String> alarm_ids) {

        JSONObject result = null;
        if (user_id != null && token != null && alarm_ids != null && alarm_ids.size() >= 1) {
            RequestDataBuilder requestDataBuilder = RequestDataBuilderFactory.getRequestDataBuilder("json");
            requestDataBuilder.setGlobalParameter("user_id", user_id).setGlobalParameter("token", token);
            // appendParameter is called once per id so every id is added under the same key, not
            // only the last one. For example, ["4","9"] adds both under alarm_id.
            for (String alarmId : alarm_ids) {
                requestDataBuilder.appendParameter("alarm_id", alarmId);
            }
            requestDataBuilder.setParameter("mode", "0").setCommand(2203);
            RequestData requestData = requestDataBuilder.build();
            result = ClientAPI.sendRequest(requestData, API_POINT);
        }
        return result;
    }

    /**
     * Command 2403: paged section data for the device over [begin, end]. The checks are the same
     * as getTrackPlay.
     */
    public static JSONObject getSectionTrackData(String user_id, String token, String device_sn, long begin, long end, String part, String page_number, String page_size) {

        JSONObject result = null;
        if (user_id != null && token != null && device_sn != null && begin != 0 && end != 0 && part != null && page_number != null && page_size != null) {
            RequestDataBuilder requestDataBuilder = RequestDataBuilderFactory.getRequestDataBuilder("json");
            requestDataBuilder.setGlobalParameter("user_id", user_id).setGlobalParameter("token", token);
            requestDataBuilder.setParameter("device_sn", device_sn).setParameter("begin", begin).setParameter("end", end).setParameter("page_number", page_number).setParameter("page_size", page_size).setCommand(2403);
            RequestData requestData = requestDataBuilder.build();
            result = ClientAPI.sendRequest(requestData, API_POINT);
        }
        return result;
    }

    /**
     * Command 2401 for the section points of one device's track. token, device_sn and non-zero
     * bounds are required.
     */
    public static JSONObject getTrackSectionPoint(String user_id, String token, String device_sn, long begin, long end) {

        JSONObject result = null;
        if (user_id != null && token != null && device_sn != null && begin != 0 && end != 0) {
            RequestDataBuilder requestDataBuilder = RequestDataBuilderFactory.getRequestDataBuilder("json");
            requestDataBuilder.setGlobalParameter("user_id", user_id).setGlobalParameter("token", token);
            requestDataBuilder.setParameter("device_sn", device_sn).setParameter("begin", begin).setParameter("end", end).setCommand(2401);
            RequestData requestData = requestDataBuilder.build();
            result = ClientAPI.sendRequest(requestData, API_POINT);
        }
        return result;
    }

    /**
     * Command 2603 with the serial sent under the key "sn", not "device_sn" as in the pet and
     * person variants. The range is logged before validation, so a call that is then rejected
     * still produces a log line.
     */
    public static JSONObject getDeviceCarStatisticData(String user_id, String token, String sn, long begin, long end) {
        // dateFormat is a static field declared further down. Static fields are initialised when
        // the class loads, so it is ready here. The times are formatted in the default time zone.
        Log.i("statis", "begin:" + dateFormat.format(new Date(begin)) + " end:" + dateFormat.format(new Date(end)));
        JSONObject result = null;
        if (user_id != null && sn != null && begin != 0 && end != 0) {
            RequestDataBuilder requestDataBuilder = RequestDataBuilderFactory.getRequestDataBuilder("json");
            requestDataBuilder.setGlobalParameter("user_id", user_id).setGlobalParameter("token", token);
            requestDataBuilder.setParameter("sn", sn).setParameter("begin", begin).setParameter("end", end).setCommand(2603);
            RequestData requestData = requestDataBuilder.build();
            result = ClientAPI.sendRequest(requestData, API_POINT);
        }
        return result;
    }

    /**
     * Command 2604 with device_sn and a non-zero time range. token is sent but not checked.
     */
    public static JSONObject getPetStatisticData(String user_id, String token, String sn, long begin, long end) {

        JSONObject result = null;
        if (user_id != null && sn != null && begin != 0 && end != 0) {
            RequestDataBuilder requestDataBuilder = RequestDataBuilderFactory.getRequestDataBuilder("json");
            requestDataBuilder.setGlobalParameter("user_id", user_id).setGlobalParameter("token", token);
            requestDataBuilder.setParameter("device_sn", sn).setParameter("begin", begin).setParameter("end", end).setCommand(2604);
            RequestData requestData = requestDataBuilder.build();
            result = ClientAPI.sendRequest(requestData, API_POINT);
        }
        return result;
    }

    /**
     * Command 2602, the same keys as the pet variant under a different command number.
     */
    public static JSONObject getPersonStatisticData(String user_id, String token, String sn, long begin, long end) {

        JSONObject result = null;
        if (user_id != null && sn != null && begin != 0 && end != 0) {
            RequestDataBuilder requestDataBuilder = RequestDataBuilderFactory.getRequestDataBuilder("json");
            requestDataBuilder.setGlobalParameter("user_id", user_id).setGlobalParameter("token", token);
            requestDataBuilder.setParameter("device_sn", sn).setParameter("begin", begin).setParameter("end", end).setCommand(2602);
            RequestData requestData = requestDataBuilder.build();
            result = ClientAPI.sendRequest(requestData, API_POINT);
        }
        return result;
    }

    /**
     * Also command 2604, with an extra integer "type". Unlike getPetStatisticData there is no
     * check on begin or end, so 0 bounds are sent as they are.
     */
    public static JSONObject getPetAndPersonStatis(String user_id, String token, String sn, int type, long begin, long end) {

        JSONObject result = null;
        if (user_id != null && sn != null) {
            RequestDataBuilder requestDataBuilder = RequestDataBuilderFactory.getRequestDataBuilder("json");
            requestDataBuilder.setGlobalParameter("user_id", user_id).setGlobalParameter("token", token);
            requestDataBuilder.setParameter("device_sn", sn).setParameter("type", type).setParameter("begin", begin).setParameter("end", end).setCommand(2604);
            RequestData requestData = requestDataBuilder.build();
            result = ClientAPI.sendRequest(requestData, API_POINT);
        }
        return result;
    }

    /**
     * Builds exactly the same command 2602 request as getPersonStatisticData. The two differ only
     * in name.
     */
    public static JSONObject getRecordWalk(String user_id, String token, String sn, long begin, long end) {

        JSONObject result = null;
        if (user_id != null && sn != null && begin != 0 && end != 0) {
            RequestDataBuilder requestDataBuilder = RequestDataBuilderFactory.getRequestDataBuilder("json");
            requestDataBuilder.setGlobalParameter("user_id", user_id).setGlobalParameter("token", token);
            requestDataBuilder.setParameter("device_sn", sn).setParameter("begin", begin).setParameter("end", end).setCommand(2602);
            RequestData requestData = requestDataBuilder.build();
            result = ClientAPI.sendRequest(requestData, API_POINT);
        }
        return result;
    }

    /**
     * Command 2101, the device command shared with handleDevice, unbindDevice and the perfect*
     * methods, which the server tells apart by "operate". op 0 is rejected because the guard
     * treats it as missing.
     */
    public static JSONObject bindDevice(int op, String userID, String deviceSN, String phoneNum, String token) {

        JSONObject result = null;
        if (userID != null && deviceSN != null && phoneNum != null && op != 0) {
            RequestDataBuilder requestDataBuilder = RequestDataBuilderFactory.getRequestDataBuilder("json");
            // The "name" parameter is always the fixed text "UserA", whatever the caller passes
            // in.
            requestDataBuilder.setParameter("operate", op).setParameter("user_id", userID).setParameter("device_sn", deviceSN).setParameter("phone", phoneNum).setParameter("name", "UserA").setGlobalParameter("user_id", userID).setGlobalParameter("token", token).setCommand(2101);
            RequestData requestData = requestDataBuilder.build();
            result = ClientAPI.sendRequest(requestData, API_POINT);
        }
        return result;
    }

    /**
     * Command 2704 with user_id, device_sn and friend_id. token is sent but not checked.
     */
    public static JSONObject shareDeviceCancel(String userID, String deviceSN, String friend_id, String token) {

        JSONObject result = null;
        if (userID != null && deviceSN != null && friend_id != null) {
            RequestDataBuilder requestDataBuilder = RequestDataBuilderFactory.getRequestDataBuilder("json");
            requestDataBuilder.setParameter("user_id", userID).setParameter("device_sn", deviceSN).setParameter("friend_id", friend_id).setGlobalParameter("user_id", userID).setGlobalParameter("token", token).setCommand(2704);
            RequestData requestData = requestDataBuilder.build();
            result = ClientAPI.sendRequest(requestData, API_POINT);
        }
        return result;
    }

    /**
     * The same command 2101 request as bindDevice, but with only operate, user_id and device_sn,
     * with no phone or name. op must be non-zero.
     */
    public static JSONObject handleDevice(int op, String user_id, String deviceSN, String token) {

        JSONObject result = null;
        if (user_id != null && deviceSN != null && op != 0) {
            RequestDataBuilder requestDataBuilder = RequestDataBuilderFactory.getRequestDataBuilder("json");
            requestDataBuilder.setParameter("operate", op).setParameter("user_id", user_id).setParameter("device_sn", deviceSN).setGlobalParameter("user_id", user_id).setGlobalParameter("token", token).setCommand(2101);
            RequestData requestData = requestDataBuilder.build();
            result = ClientAPI.sendRequest(requestData, API_POINT);
        }
        return result;
    }

    /**
     * Command 2101 with operate 3. There are no null checks, so every argument is handed to the
     * builder as given, and photoData goes under "icon" as a byte array. SOSPhoneNumber is sent
     * twice, as "sosNum" and as "contact".
     */
    public static JSONObject perfectDeviceInfoForPef(String userId, String deviceSN, String token, byte[] photoData, String petName, String petBreed, String petFigure, long petBirthday, int sex, int hight, int weight, String phoneNumber, String SOSPhoneNumber, int fence_warning_swtich) {
        System.out.println("----我是宠物围栏报警" + fence_warning_swtich);
        RequestDataBuilder requestDataBuilder = RequestDataBuilderFactory.getRequestDataBuilder("json");
        requestDataBuilder.setParameter("operate", 3).setParameter("user_id", userId).setParameter("device_sn", deviceSN).setParameter("name", petName).setGlobalParameter("user_id", userId).setGlobalParameter("token", token).setParameter("icon", photoData)
                .setParameter("dog_breed", petBreed).setParameter("sosNum", SOSPhoneNumber).setParameter("dog_figure", petFigure).setParameter("birth", petBirthday).setParameter("gender", sex).setParameter("height", hight).setParameter("weight", weight).setParameter("phone", phoneNumber).setParameter("contact", SOSPhoneNumber);
        // 0 leaves "fenceSwitch" out of the request entirely, so any non-zero value, including a
        // negative one, is sent.
        if (fence_warning_swtich != 0) {
            requestDataBuilder.setParameter("fenceSwitch", fence_warning_swtich);
        }
        requestDataBuilder.setCommand(2101);
        RequestData requestData = requestDataBuilder.build();
        return ClientAPI.sendRequest(requestData, API_POINT);
    }

    /**
     * Command 2101 with operate 3 for a person device, without argument checks. contact is sent
     * under both "contact" and "sosNum", and tick and speedThreshold are always included even when
     * they are 0.
     */
    public static JSONObject perfectDeviceInfoForPerson(String userId, String deviceSN, String phoneNumber, String token, byte[] photoData, String personName, String birthday,
                                                        int sex, int hight, int weight, String contact, int tick, int speedThreshold, int speedingSwitch, int fenceSwitch, String family_number, String white_number, String no_disturbtime) {

        System.out.println("====" + hight + "weight" + weight);
        RequestDataBuilder requestDataBuilder = RequestDataBuilderFactory.getRequestDataBuilder("json");
        requestDataBuilder.setParameter("operate", 3).setParameter("user_id", userId).setParameter("device_sn", deviceSN).setParameter("phone", phoneNumber).setParameter("name",
                personName).setGlobalParameter("user_id", userId).setGlobalParameter("token", token).setParameter("icon", photoData).setParameter("gender", sex)
                .setParameter("height", hight).setParameter("weight", weight).setParameter("contact", contact)
                .setParameter("tick",tick).setParameter("sosNum", contact).setParameter("speedThreshold",speedThreshold).setParameter("familyNumber",family_number).setParameter("whiteNumber",white_number).setParameter("noDisturbTime",no_disturbtime);
        // The two switches are added only when non-zero. For example, speedingSwitch 0 with
        // fenceSwitch 1 sends fenceSwitch only.
        if (speedingSwitch != 0) {
            requestDataBuilder.setParameter("speedingSwitch", speedingSwitch);
        }
        if (fenceSwitch != 0) {
            requestDataBuilder.setParameter("fenceSwitch", fenceSwitch);
        }
        // TextUtils.isEmpty is true for null and for "", so either one leaves "birth" out.
        if (!TextUtils.isEmpty(birthday)) {
            requestDataBuilder.setParameter("birth", birthday);
        }
        requestDataBuilder.setCommand(2101);
        RequestData requestData = requestDataBuilder.build();
        return ClientAPI.sendRequest(requestData, API_POINT);
    }

    /**
     * Command 2101 with operate 3 for a vehicle device. It sends the plate as "car", plus brand,
     * model, tick and speed threshold, and adds optional keys depending on the arguments.
     */
    public static JSONObject perfectDeviceInfoForVehicle(String userId, String deviceSN, String phoneNumber, String token, byte[] photoData,
                                                         String vehicleName, String vehicleNumber, String vehicleBrand, String vehicleType,
                                                         String car_AlarmPhone, String contact, int tick, int speed_threshold, int moveing_switch, int speeding_switch, int fence_warning_switch) {
        // The request is not sent at all unless contact, userId and vehicleNumber are all
        // non-empty. Callers must treat null as both "invalid input" and "network failure".
        if (TextUtils.isEmpty(contact) || TextUtils.isEmpty(userId) || TextUtils.isEmpty(vehicleNumber)) {
            return null;
        }
        RequestDataBuilder requestDataBuilder = RequestDataBuilderFactory.getRequestDataBuilder("json");
        requestDataBuilder.setParameter("operate", 3).setParameter("user_id", userId).setParameter("device_sn", deviceSN).setParameter("phone", phoneNumber).setParameter("name", vehicleName).setGlobalParameter("user_id", userId).setGlobalParameter("token", token).setParameter("icon", photoData).setParameter("contact", contact)

                .setParameter("car", vehicleNumber);
        // sosNum is included only when an alarm phone is given. There is no fallback to contact as
        // in the person variant.
        if (!TextUtils.isEmpty(car_AlarmPhone)) {
            requestDataBuilder.setParameter("sosNum", car_AlarmPhone);
        }
        requestDataBuilder.setParameter("car_brand", vehicleBrand).setParameter("car_model", vehicleType).setParameter("tick", tick).setParameter("speedThreshold", speed_threshold);

        if (moveing_switch != 0) {
            requestDataBuilder.setParameter("moveSwitch", moveing_switch);
        }
        if (speeding_switch != 0) {
            requestDataBuilder.setParameter("speedingSwitch", speeding_switch);
        }
        if (fence_warning_switch != 0) {
            requestDataBuilder.setParameter("fenceSwitch", fence_warning_switch);
        }
        requestDataBuilder.setCommand(2101);
        RequestData requestData = requestDataBuilder.build();
        return ClientAPI.sendRequest(requestData, API_POINT);
    }


    /**
     * Command 2101 with operate 2. user_id and token go both as global and command parameters, and
     * all three arguments are required.
     */
    public static JSONObject unbindDevice(String user_id, String token, String deviceSN) {

        JSONObject result = null;
        if (user_id != null && token != null && deviceSN != null) {
            RequestDataBuilder requestDataBuilder = RequestDataBuilderFactory.getRequestDataBuilder("json");
            requestDataBuilder.setParameter("operate", 2).setParameter("user_id", user_id).setParameter("token", token).setParameter("device_sn", deviceSN).setGlobalParameter("user_id", user_id).setGlobalParameter("token", token).setCommand(2101);
            RequestData requestData = requestDataBuilder.build();
            result = ClientAPI.sendRequest(requestData, API_POINT);
        }

        return result;
    }

    /**
     * The same operate 2 request as unbindDevice, but under command 2106.
     */
    public static JSONObject unbindFriendDevice(String user_id, String token, String deviceSN) {

        JSONObject result = null;
        if (user_id != null && token != null && deviceSN != null) {
            RequestDataBuilder requestDataBuilder = RequestDataBuilderFactory.getRequestDataBuilder("json");
            requestDataBuilder.setParameter("operate", 2).setParameter("user_id", user_id).setParameter("token", token).setParameter("device_sn", deviceSN).setGlobalParameter("user_id", user_id).setGlobalParameter("token", token).setCommand(2106);
            RequestData requestData = requestDataBuilder.build();
            result = ClientAPI.sendRequest(requestData, API_POINT);
        }

        return result;
    }

    /**
     * Command 2904, posted inline rather than through sendRequest, so nothing is logged. Any
     * exception is caught, which turns every failure into a null return.
     */
    public static JSONObject goodFriendList(String user_id, String token) {
        JSONObject result = null;
        if (user_id != null) {

            RequestDataBuilder requestDataBuilder = RequestDataBuilderFactory.getRequestDataBuilder("json");
            requestDataBuilder.setParameter("user_id", user_id).setParameter("token", token);
            requestDataBuilder.setGlobalParameter("user_id", user_id).setGlobalParameter("token", token);
            requestDataBuilder.setCommand(2904);
            RequestData requestData = requestDataBuilder.build();
            String dataStr = requestData.toStringData();
            byte[] send;
            byte[] data;
            // This block is the same encode, post and parse sequence that sendRequest performs,
            // repeated inline.
            try {
                send = dataStr.getBytes("UTF-8");
                data = HttpNetClient.doPostByteArray(API_POINT, send, "application/json");
                if (data != null) {
                    String str = new String(data, "UTF-8");
                    result = new JSONObject(str);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Command 2806, posted inline. user_id is the only argument checked.
     */
    public static JSONObject getUserAllCluster(String user_id, String token) {
        JSONObject result = null;
        if (user_id != null) {

            RequestDataBuilder requestDataBuilder = RequestDataBuilderFactory.getRequestDataBuilder("json");
            requestDataBuilder.setParameter("user_id", user_id).setParameter("token", token);
            requestDataBuilder.setGlobalParameter("user_id", user_id).setGlobalParameter("token", token);
            requestDataBuilder.setCommand(2806);
            RequestData requestData = requestDataBuilder.build();
            String dataStr = requestData.toStringData();
            byte[] send;
            byte[] data;
            try {
                send = dataStr.getBytes("UTF-8");
                data = HttpNetClient.doPostByteArray(API_POINT, send, "application/json");
                if (data != null) {
                    String str = new String(data, "UTF-8");
                    result = new JSONObject(str);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Sends the same command 2806 with the same parameters as getUserAllCluster, so the two calls
     * produce identical requests.
     */
    public static JSONObject getCircleList(String user_id, String token) {
        JSONObject result = null;
        if (user_id != null) {

            RequestDataBuilder requestDataBuilder = RequestDataBuilderFactory.getRequestDataBuilder("json");
            requestDataBuilder.setParameter("user_id", user_id).setParameter("token", token);
            requestDataBuilder.setGlobalParameter("user_id", user_id).setGlobalParameter("token", token);
            requestDataBuilder.setCommand(2806);
            RequestData requestData = requestDataBuilder.build();
            String dataStr = requestData.toStringData();
            byte[] send;
            byte[] data;
            try {
                send = dataStr.getBytes("UTF-8");
                data = HttpNetClient.doPostByteArray(API_POINT, send, "application/json");
                if (data != null) {
                    String str = new String(data, "UTF-8");
                    result = new JSONObject(str);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Command 2905 with friend_id. Only UnsupportedEncodingException and JSONException are caught
     * here, so an unchecked exception from the HTTP call reaches the caller instead of becoming
     * null.
     */
    public static JSONObject deleteFriend(String userId, String friendId, String token) {

        JSONObject result = null;
        if (userId != null && friendId != null) {

            RequestDataBuilder requestDataBuilder = RequestDataBuilderFactory.getRequestDataBuilder("json");

            requestDataBuilder.setCommand(2905).setGlobalParameter("user_id", userId).setGlobalParameter("token", token)
                    .setParameter("user_id", userId).setParameter("friend_id", friendId).setParameter("token", token);

            RequestData requestData = requestDataBuilder.build();
            String dataStr = requestData.toStringData();
            byte[] send;
            byte[] data;
            // The catch clauses below are narrower than in the methods that catch Exception.
            try {
                send = dataStr.getBytes("UTF-8");
                data = HttpNetClient.doPostByteArray(API_POINT, send, "application/json");
                if (data != null) {
                    String str = new String(data, "UTF-8");
                    result = new JSONObject(str);
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Command 2005 with the phone under "phone" and the code. No user id or token is sent, so it
     * can run before login. verifyCode is not checked.
     */
    public static JSONObject requestPasswordReset(String _account, String verifyCode) {
        JSONObject result = null;
        if (_account != null) {
            RequestDataBuilder requestDataBuilder = RequestDataBuilderFactory.getRequestDataBuilder("json");
            requestDataBuilder.setParameter("phone", _account).setParameter("verifyCode", verifyCode).setCommand(2005);
            RequestData requestData = requestDataBuilder.build();
            String dataStr = requestData.toStringData();
            byte[] send;
            byte[] data;
            try {
                send = dataStr.getBytes("UTF-8");
                data = HttpNetClient.doPostByteArray(API_POINT, send, "application/json");
                if (data != null) {
                    String str = new String(data, "UTF-8");
                    result = new JSONObject(str);
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Command 2009 profile update. uid and utoken are required. nick, sex and birthDay are each
     * added only when non-null, so passing null leaves that field out of the request.
     */
    public static JSONObject updateUserBasicInfo(String uid, String utoken, String nick, String sex, String birthDay) {

        JSONObject result = null;
        if (uid != null && utoken != null) {
            RequestDataBuilder requestDataBuilder = RequestDataBuilderFactory.getRequestDataBuilder("json");
            requestDataBuilder.setCommand(2009).setParameter("user_id", uid).setParameter("token", utoken).setGlobalParameter("user_id", uid).setGlobalParameter("token", utoken);

            // Adding optional fields only when non-null lets a caller change one field, for
            // example nick alone, without sending the others.
            if (null != nick) {
                requestDataBuilder.setParameter("nick", nick);
            }
            if (null != sex) {
                requestDataBuilder.setParameter("sex", sex);
            }
            if (null != birthDay) {
                requestDataBuilder.setParameter("birth", birthDay);
            }
            RequestData requestData = requestDataBuilder.build();
            String dataStr = requestData.toStringData();
            byte[] send;
            byte[] data;
            try {
                send = dataStr.getBytes("UTF-8");
                data = HttpNetClient.doPostByteArray(API_POINT, send, "application/json");
                if (data != null) {
                    String str = new String(data, "UTF-8");
                    System.out.println("我是更新用户的信息jsonObject" + str);
                    result = new JSONObject(str);
                    System.out.println("我是更新用户的信息jsonObject" + result);
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Reuses command 2009 from updateUserBasicInfo, but with the optional "sina" and "qq" keys,
     * each sent only when non-null.
     */
    public static JSONObject bindOtherInfo(String uid, String utoken, String sinaGid, String qqGid) {

        JSONObject result = null;
        if (uid != null && utoken != null) {
            RequestDataBuilder requestDataBuilder = RequestDataBuilderFactory.getRequestDataBuilder("json");
            requestDataBuilder.setCommand(2009).setParameter("user_id", uid).setParameter("token", utoken).setGlobalParameter("user_id", uid).setGlobalParameter("token", utoken);

            if (null != sinaGid) {
                requestDataBuilder.setParameter("sina", sinaGid);
            }
            if (null != qqGid) {
                requestDataBuilder.setParameter("qq", qqGid);
            }

            RequestData requestData = requestDataBuilder.build();
            String dataStr = requestData.toStringData();
            byte[] send;
            byte[] data;
            try {
                send = dataStr.getBytes("UTF-8");
                data = HttpNetClient.doPostByteArray(API_POINT, send, "application/json");
                if (data != null) {
                    String str = new String(data, "UTF-8");
                    result = new JSONObject(str);
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Command 2004. All four strings must be non-null. The old password is hashed with a timestamp
     * like login, and the same ts is sent so the server can repeat the calculation.
     */
    public static JSONObject updatePassword(String uid, String token, String password, String newpwd) {
        JSONObject result = null;
        if (uid != null && token != null && password != null && newpwd != null) {
            RequestDataBuilder requestDataBuilder = RequestDataBuilderFactory.getRequestDataBuilder("json");
            long ts = System.currentTimeMillis();
            // Each round's hex digest is upper-cased before the next round and before ts is
            // appended. The casing changes the next digest, so this does not equal login's hash of
            // the same password.
            String pwdMD5 = SpecialStrUtil.getMd5(SpecialStrUtil.getMd5(SpecialStrUtil.getMd5(password).toUpperCase()).toUpperCase() + ts).toUpperCase();
            // The new password is a single upper-cased MD5 with no timestamp.
            String newPwdMD5 = SpecialStrUtil.getMd5(newpwd).toUpperCase();

            requestDataBuilder.setCommand(2004).setParameter("user_id", uid).setParameter("token", token).setParameter("password", pwdMD5).setParameter("new_password", newPwdMD5).setGlobalParameter("user_id", uid).setGlobalParameter("token", token).setParameter("ts", ts);
            RequestData requestData = requestDataBuilder.build();
            String dataStr = requestData.toStringData();
            byte[] send;
            byte[] data;
            try {
                send = dataStr.getBytes("UTF-8");
                data = HttpNetClient.doPostByteArray(API_POINT, send, "application/json");
                if (data != null) {
                    String str = new String(data, "UTF-8");
                    result = new JSONObject(str);
                }
            } catch (UnsupportedEncodingException e) {

                e.printStackTrace();
            } catch (JSONException e) {

                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Command 2901 with friend_name. The second line adds the same friend_name again with the same
     * value. Every exception is caught, and it returns null.
     */
    public static JSONObject searchGoodFriend(String user_id, String friend_name, String token) {

        JSONObject result = null;
        if (user_id != null) {

            RequestDataBuilder requestDataBuilder = RequestDataBuilderFactory.getRequestDataBuilder("json");
            requestDataBuilder.setParameter("user_id", user_id).setParameter("friend_name", friend_name).setParameter("token", token);
            requestDataBuilder.setGlobalParameter("user_id", user_id).setParameter("friend_name", friend_name).setGlobalParameter("token", token);
            requestDataBuilder.setCommand(2901);
            RequestData requestData = requestDataBuilder.build();
            String reqStr = requestData.toStringData();
            System.out.println(reqStr);
            byte[] send;
            byte[] data;
            try {
                send = reqStr.getBytes("UTF-8");
                System.out.println("API_POINT------------->" + API_POINT);
                data = HttpNetClient.doPostByteArray(API_POINT, send, "application/json");
                if (data != null) {
                    String str = new String(data, "UTF-8");
                    result = new JSONObject(str);
                }
            } catch (Exception e) {

                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Command 2102, as in getDeviceInfo, but user_id and token are also sent as command parameters
     * and sn is required. It is posted inline with a log of the request text.
     */
    public static JSONObject getSingleDevice(String userID, String token, String sn) {
        JSONObject result = null;
        if (userID != null && sn != null) {

            RequestDataBuilder requestDataBuilder = RequestDataBuilderFactory.getRequestDataBuilder("json");
            requestDataBuilder.setParameter("user_id", userID).setParameter("token", token).setParameter("device_sn", sn);

            requestDataBuilder.setGlobalParameter("user_id", userID).setGlobalParameter("token", token);
            requestDataBuilder.setCommand(2102);


            RequestData requestData = requestDataBuilder.build();
            String reqStr = requestData.toStringData();
            MyLog.i("", "------------builder-------->>" + reqStr);
            byte[] send;
            byte[] data;
            try {
                send = reqStr.getBytes("UTF-8");
                data = HttpNetClient.doPostByteArray(API_POINT, send, "application/json");
                if (data != null) {
                    String str = new String(data, "UTF-8");
                    result = new JSONObject(str);

                }
            } catch (Exception e) {

                e.printStackTrace();
            }
        }
        return result;
    }


    /**
     * Command 2902 with friend_id and a free-text "info". Only user_id is checked, so a null
     * friend_id or info is passed on.
     */
    public static JSONObject sendYanZhengMessage(String user_id, String friend_id, String token, String info) {

        JSONObject result = null;
        if (user_id != null) {

            RequestDataBuilder requestDataBuilder = RequestDataBuilderFactory.getRequestDataBuilder("json");
            requestDataBuilder.setParameter("user_id", user_id).setParameter("friend_id", friend_id).setParameter("token", token);
            requestDataBuilder.setGlobalParameter("user_id", user_id).setParameter("friend_id", friend_id).setGlobalParameter("token", token);
            requestDataBuilder.setParameter("info", info);
            requestDataBuilder.setCommand(2902);
            RequestData requestData = requestDataBuilder.build();
            String reqStr = requestData.toStringData();
            System.out.println("请求：" + reqStr);
            byte[] send;
            byte[] data;
            try {
                send = reqStr.getBytes("UTF-8");
                data = HttpNetClient.doPostByteArray(API_POINT, send, "application/json");
                if (data != null) {
                    String str = new String(data, "UTF-8");
                    result = new JSONObject(str);
                }
            } catch (Exception e) {

                e.printStackTrace();
            }
        }
        return result;
    }


    /**
     * Command 2903 with friend_id and is_pass. is_pass is passed through as a string.
     */
    public static JSONObject yanZhengIsPass(String user_id, String friend_id, String token, String is_pass) {

        JSONObject result = null;
        if (user_id != null) {

            RequestDataBuilder requestDataBuilder = RequestDataBuilderFactory.getRequestDataBuilder("json");
            requestDataBuilder.setParameter("user_id", user_id).setParameter("friend_id", friend_id).setParameter("token", token).setParameter("is_pass", is_pass);
            requestDataBuilder.setGlobalParameter("user_id", user_id).setParameter("friend_id", friend_id).setGlobalParameter("token", token).setParameter("is_pass", is_pass);
            requestDataBuilder.setCommand(2903);
            RequestData requestData = requestDataBuilder.build();
            String reqStr = requestData.toStringData();
            byte[] send;
            byte[] data;
            try {
                MyLog.d("ClientAPI", "Yanzheng request: " + reqStr);
                send = reqStr.getBytes("UTF-8");
                data = HttpNetClient.doPostByteArray(API_POINT, send, "application/json");
                if (data != null) {
                    String str = new String(data, "UTF-8");
                    result = new JSONObject(str);
                }
            } catch (Exception e) {

                e.printStackTrace();
            }
        }
        return result;
    }


    /**
     * Command 2703 with no argument checks. The app_name argument is not placed in the request.
     */
    public static JSONObject getShareDeviceList(String userID, String token, String app_name) {
        RequestDataBuilder requestDataBuilder = RequestDataBuilderFactory.getRequestDataBuilder("json");
        requestDataBuilder.setGlobalParameter("user_id", userID).setGlobalParameter("token", token);
        requestDataBuilder.setParameter("user_id", userID).setParameter("token", token).setCommand(2703);

        RequestData requestData = requestDataBuilder.build();
        return ClientAPI.sendRequest(requestData, API_POINT);
    }

    /**
     * Command 2705 listing the friends for one device serial. No arguments are checked.
     */
    public static JSONObject getShareFriendList(String userID, String token, String sn) {
        RequestDataBuilder requestDataBuilder = RequestDataBuilderFactory.getRequestDataBuilder("json");
        requestDataBuilder.setGlobalParameter("user_id", userID).setGlobalParameter("token", token);
        requestDataBuilder.setParameter("device_sn", sn);
        requestDataBuilder.setParameter("user_id", userID).setParameter("token", token).setCommand(2705);
        RequestData requestData = requestDataBuilder.build();
        return ClientAPI.sendRequest(requestData, API_POINT);
    }

    /**
     * Command 2706 with share settings. publish, act and expire use -1 to mean "leave out", so 0
     * is still sent. For example, publish -1 with act 0 sends act but no publish.
     */
    public static JSONObject getShareInfo(String user_id, String token, int privacy_type, long begin, long end, String[] device_sns, long publish, long act, long expire, long content_type, String app_name, List<Long> friend_ids) {
        RequestDataBuilder requestDataBuilder = RequestDataBuilderFactory.getRequestDataBuilder("json");
        requestDataBuilder.setGlobalParameter("user_id", user_id).setGlobalParameter("token", token);
        requestDataBuilder.setParameter("privacy_type", privacy_type);
        requestDataBuilder.setParameter("begin", begin).setParameter("end", end);
        // Arrays.asList wraps the array without copying it. A null device_sns array makes this
        // line throw NullPointerException, which is not caught.
        requestDataBuilder.setParameter("device_sns", Arrays.asList(device_sns));
        if (publish != -1)
            requestDataBuilder.setParameter("publish", publish);
        if (act != -1)
            requestDataBuilder.setParameter("act", act);
        if (expire != -1)
            requestDataBuilder.setParameter("expire", expire);
        requestDataBuilder.setParameter("content_type", content_type);
        requestDataBuilder.setParameter("app_name", app_name);
        requestDataBuilder.setParameter("friend_ids", friend_ids);
        requestDataBuilder.setCommand(2706);

        RequestData requestData = requestDataBuilder.build();
        return ClientAPI.sendRequest(requestData, API_POINT);
    }

    /**
     * Command 2702 with the friend id list, device, map type, repeat flag and the plans map, each
     * passed to the builder as given, without checks.
     */
    public static JSONObject setSharePlans(String user_id, String token, String app_name, List<String> friend_id, String device_sn, int map_type, int repeat, HashMap<String, String> plans) {
        RequestDataBuilder requestDataBuilder = RequestDataBuilderFactory.getRequestDataBuilder("json");
        requestDataBuilder.setGlobalParameter("user_id", user_id).setGlobalParameter("token", token);
        requestDataBuilder.setParameter("app_name", app_name);
        requestDataBuilder.setParameter("friend_id", friend_id);
        requestDataBuilder.setParameter("map_type", map_type);
        requestDataBuilder.setParameter("device_sn", device_sn);
        requestDataBuilder.setParameter("repeat", repeat);
        requestDataBuilder.setParameter("plans", plans);
        requestDataBuilder.setCommand(2702);

        RequestData requestData = requestDataBuilder.build();
        return ClientAPI.sendRequest(requestData, API_POINT);
    }

    /**
     * Posts a multipart form by hand: one text part per param entry, then the bytes in bt as a
     * part named "file" with file name "deviceIcon.jpg". Returns the parsed JSON only when the
     * status is 200. param and bt must be non-null, or a NullPointerException escapes the method.
     * A malformed URL or an I/O error is logged and yields null.
     */
    public static JSONObject uploadIcon(String urlStr, HashMap<String, String> param, byte[] bt) {

        JSONObject resultJSON = null;
        // A fresh random UUID per call is the part separator. It must not appear inside any value
        // or the file bytes, and a random UUID makes that very unlikely.
        String BOUNDARY = UUID.randomUUID().toString();
        try {

            String PREFIX = "--";
            String LINEND = "\r\n";
            String MULTIPART_FROM_DATA = "multipart/form-data";
            String CHARSET = "UTF-8";

            URL uri = new URL(urlStr);
            HttpURLConnection conn = (HttpURLConnection) uri.openConnection();
            // Only a read timeout of 10 seconds is set. No connect timeout is set, so connecting
            // waits for the platform default.
            conn.setReadTimeout(10 * 1000);
            conn.setDoInput(true);
            conn.setDoOutput(true);
            conn.setUseCaches(false);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("connection", "keep-alive");
            conn.setRequestProperty("Charsert", "UTF-8");
            conn.setRequestProperty("Content-Type", MULTIPART_FROM_DATA + ";boundary=" + BOUNDARY);

            StringBuilder sb_param = new StringBuilder();
            // Each entry becomes "--B\r\nContent-Disposition: form-data; name=\"key\"\r\n", two
            // more header lines, a blank line, the value and "\r\n". For example, boundary B and
            // entry k=v give "--B\r\n...name=\"k\"\r\n...\r\n\r\nv\r\n".
            for (Map.Entry<String, String> entry : param.entrySet()) {
                sb_param.append(PREFIX);
                sb_param.append(BOUNDARY);
                sb_param.append(LINEND);
                sb_param.append("Content-Disposition: form-data; name=\"" + entry.getKey() + "\"" + LINEND);
                sb_param.append("Content-Type: text/plain; charset=" + CHARSET + LINEND);
                sb_param.append("Content-Transfer-Encoding: 8bit" + LINEND);
                sb_param.append(LINEND);
                sb_param.append(entry.getValue());
                sb_param.append(LINEND);
            }
            DataOutputStream outStream = null;
            BufferedReader reader = null;
            try {
            // Getting the output stream opens the connection, so a network failure shows up here
            // as IOException.
            outStream = new DataOutputStream(conn.getOutputStream());

            outStream.write(sb_param.toString().getBytes());

            StringBuilder sb_file = new StringBuilder();
            byte[] file_end;

            sb_file.append(PREFIX);
            sb_file.append(BOUNDARY);
            sb_file.append(LINEND);
            sb_file.append("Content-Disposition: form-data; name=\"file\"; filename=\"deviceIcon.jpg\"" + LINEND);
            sb_file.append("Content-Type: application/octet-stream; charset=" + CHARSET + LINEND);
            sb_file.append(LINEND);
            // getBytes() without a charset uses the platform default to encode the part headers;
            // the file bytes that follow are written raw.
            outStream.write(sb_file.toString().getBytes());
            outStream.write(bt, 0, bt.length);

            outStream.write(LINEND.getBytes());

            // A boundary followed by "--" closes the body. Without it the server cannot tell where
            // the last part ends.
            file_end = (PREFIX + BOUNDARY + PREFIX + LINEND).getBytes();
            outStream.write(file_end);
            outStream.flush();

            // Blocks until the server replies. Any status other than 200 leaves resultJSON null
            // without reading the body.
            int res = conn.getResponseCode();
            if (res == 200) {
                reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                String tmp;
                StringBuilder sb_result = new StringBuilder();
                // readLine strips the line breaks and the lines are joined without them. This is
                // harmless for JSON, but it would change multi-line text values.
                while ((tmp = reader.readLine()) != null) {
                    sb_result.append(tmp);
                }
                try {
                    resultJSON = new JSONObject(sb_result.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            } finally {
                // The nested finally makes sure disconnect runs even if closing the reader or the
                // stream throws.
                try {
                    if (reader != null) reader.close();
                    if (outStream != null) outStream.close();
                } finally {
                    conn.disconnect();
                }
            }
        } catch (MalformedURLException e) {
            Log.e("Exception", e.getMessage());
            e.printStackTrace();
        } catch (IOException e) {
            Log.e("Exception2", e.getMessage());
            e.printStackTrace();
        }
        return resultJSON;
    }

    /**
     * Command 2008 with the phone, a string flag and verifyCode. Only phoneNumber is checked, and
     * any exception, including one from the log line, is caught and leaves the returned value as
     * it was.
     */
    public static JSONObject getVerifyCode(String phoneNumber, String flag, String verifyCode) {
        JSONObject result = null;
        if (phoneNumber != null) {
            RequestDataBuilder requestDataBuilder = RequestDataBuilderFactory.getRequestDataBuilder("json");
            requestDataBuilder.setCommand(2008);
            requestDataBuilder.setParameter("phone", phoneNumber);
            requestDataBuilder.setParameter("flag", flag);
            requestDataBuilder.setParameter("verifyCode", verifyCode);
            RequestData requestData = requestDataBuilder.build();
            String dataStr = requestData.toStringData();
            byte[] send;
            byte[] data;
            try {
                send = dataStr.getBytes("UTF-8");
                data = HttpNetClient.doPostByteArray(API_POINT, send, "application/json");
                if (data != null) {
                    String str = new String(data, "UTF-8");
                    result = new JSONObject(str);
                }
                MyLog.i("", "-------------------------------------" + result.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Command 2801 to create a group. The recevice_type argument is sent under the key
     * "receive_type". Only user_id is checked, and any exception is caught.
     */
    public static JSONObject createCluster(String user_id, String token, String group_member, String group_member_type, String group_type, String recevice_type) {
        JSONObject result = null;
        if (user_id != null) {
            RequestDataBuilder requestDataBuilder = RequestDataBuilderFactory.getRequestDataBuilder("json");
            requestDataBuilder.setParameter("user_id", user_id).setParameter("token", token).setParameter("group_member", group_member).setParameter("group_member_type", group_member_type).setParameter("group_type", group_type).setParameter("receive_type", recevice_type);
            requestDataBuilder.setGlobalParameter("user_id", user_id).setGlobalParameter("token", token);
            requestDataBuilder.setCommand(2801);
            RequestData requestData = requestDataBuilder.build();
            String dataStr = requestData.toStringData();
            byte[] send;
            byte[] data;
            try {
                send = dataStr.getBytes("UTF-8");
                data = HttpNetClient.doPostByteArray(API_POINT, send, "application/json");
                if (data != null) {
                    String str = new String(data, "UTF-8");
                    result = new JSONObject(str);
                }
                MyLog.i("", "-------------------------------------" + result.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Command 2802 with group_id. group_id itself is not checked.
     */
    public static JSONObject deleteCluster(String user_id, String token, String group_id) {
        JSONObject result = null;
        if (user_id != null) {
            RequestDataBuilder requestDataBuilder = RequestDataBuilderFactory.getRequestDataBuilder("json");
            requestDataBuilder.setParameter("user_id", user_id).setParameter("token", token).setParameter("group_id", group_id);
            requestDataBuilder.setGlobalParameter("user_id", user_id).setGlobalParameter("token", token);
            requestDataBuilder.setCommand(2802);
            RequestData requestData = requestDataBuilder.build();
            String dataStr = requestData.toStringData();
            byte[] send;
            byte[] data;
            try {
                send = dataStr.getBytes("UTF-8");
                data = HttpNetClient.doPostByteArray(API_POINT, send, "application/json");
                if (data != null) {
                    String str = new String(data, "UTF-8");
                    result = new JSONObject(str);
                }
                MyLog.i("", "-------------------------------------" + result.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Command 2805 with group_id and group_member.
     */
    public static JSONObject deleteGroupMember(String user_id, String token, String group_id, String group_member) {
        JSONObject result = null;
        if (user_id != null) {
            RequestDataBuilder requestDataBuilder = RequestDataBuilderFactory.getRequestDataBuilder("json");
            requestDataBuilder.setParameter("user_id", user_id).setParameter("token", token).setParameter("group_id", group_id);
            requestDataBuilder.setGlobalParameter("user_id", user_id).setGlobalParameter("token", token);
            requestDataBuilder.setParameter("group_member", group_member);
            requestDataBuilder.setCommand(2805);
            RequestData requestData = requestDataBuilder.build();
            String dataStr = requestData.toStringData();
            byte[] send;
            byte[] data;
            try {
                send = dataStr.getBytes("UTF-8");
                data = HttpNetClient.doPostByteArray(API_POINT, send, "application/json");
                if (data != null) {
                    String str = new String(data, "UTF-8");
                    result = new JSONObject(str);
                }
                MyLog.i("", "-------------------------------------" + result.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Command 2803 with the new group_name. The request text is printed before sending.
     */
    public static JSONObject updateClusterName(String user_id, String token, String group_id, String group_name) {
        JSONObject result = null;
        if (user_id != null) {
            RequestDataBuilder requestDataBuilder = RequestDataBuilderFactory.getRequestDataBuilder("json");
            requestDataBuilder.setParameter("user_id", user_id).setParameter("token", token).setParameter("group_id", group_id).setParameter("group_name", group_name);
            requestDataBuilder.setGlobalParameter("user_id", user_id).setGlobalParameter("token", token);
            requestDataBuilder.setCommand(2803);
            RequestData requestData = requestDataBuilder.build();
            String reqStr = requestData.toStringData();
            System.out.println("修改圈子的请求：" + reqStr);
            byte[] send;
            byte[] data;
            try {
                send = reqStr.getBytes("UTF-8");
                data = HttpNetClient.doPostByteArray(API_POINT, send, "application/json");
                if (data != null) {
                    String str = new String(data, "UTF-8");
                    result = new JSONObject(str);
                }
                MyLog.i("", "-------------------------------------" + result.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }


    /**
     * Command 2804 that adds group_member to group_id. The arguments are printed before the null
     * check, so the print runs even for a call that is then rejected.
     */
    public static JSONObject addClusterUser(String user_id, String token, String group_id, String group_member) {
        System.out.println("我是请求参数添加组好友" + "group_id" + group_id + "group_member" + group_member + "user_id" + user_id + "token" + user_id);
        JSONObject result = null;
        if (user_id != null) {
            RequestDataBuilder requestDataBuilder = RequestDataBuilderFactory.getRequestDataBuilder("json");
            requestDataBuilder.setParameter("user_id", user_id).setParameter("token", token).setParameter("group_id", group_id).setParameter("group_member", group_member);
            requestDataBuilder.setGlobalParameter("user_id", user_id).setGlobalParameter("token", token);
            requestDataBuilder.setCommand(2804);
            RequestData requestData = requestDataBuilder.build();
            String dataStr = requestData.toStringData();
            byte[] send;
            byte[] data;
            try {
                send = dataStr.getBytes("UTF-8");
                data = HttpNetClient.doPostByteArray(API_POINT, send, "application/json");
                if (data != null) {
                    String str = new String(data, "UTF-8");
                    result = new JSONObject(str);
                }
                MyLog.i("", "-------------------------------------" + result.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * The same command 2805 with the same keys as deleteGroupMember, so both calls send identical
     * requests.
     */
    public static JSONObject deleteClusterUser(String user_id, String token, String group_id, String group_member) {
        JSONObject result = null;
        if (user_id != null) {
            RequestDataBuilder requestDataBuilder = RequestDataBuilderFactory.getRequestDataBuilder("json");
            requestDataBuilder.setParameter("user_id", user_id).setParameter("token", token).setParameter("group_id", group_id).setParameter("group_member", group_member);
            requestDataBuilder.setGlobalParameter("user_id", user_id).setGlobalParameter("token", token);
            requestDataBuilder.setCommand(2805);
            RequestData requestData = requestDataBuilder.build();
            String dataStr = requestData.toStringData();
            byte[] send;
            byte[] data;
            try {
                send = dataStr.getBytes("UTF-8");
                data = HttpNetClient.doPostByteArray(API_POINT, send, "application/json");
                if (data != null) {
                    String str = new String(data, "UTF-8");
                    result = new JSONObject(str);
                }
                MyLog.i("", "-------------------------------------" + result.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Command 2808 with group_id. user_id is the only argument checked.
     */
    public static JSONObject selectClusterAllUser(String user_id, String token, String group_id) {
        JSONObject result = null;
        if (user_id != null) {
            RequestDataBuilder requestDataBuilder = RequestDataBuilderFactory.getRequestDataBuilder("json");
            requestDataBuilder.setParameter("user_id", user_id).setParameter("token", token).setParameter("group_id", group_id);
            requestDataBuilder.setGlobalParameter("user_id", user_id).setGlobalParameter("token", token);
            requestDataBuilder.setCommand(2808);
            RequestData requestData = requestDataBuilder.build();
            String dataStr = requestData.toStringData();
            byte[] send;
            byte[] data;
            try {
                send = dataStr.getBytes("UTF-8");
                data = HttpNetClient.doPostByteArray(API_POINT, send, "application/json");
                if (data != null) {
                    String str = new String(data, "UTF-8");
                    result = new JSONObject(str);
                }
                MyLog.i("", "-------------------------------------" + result.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }




    /**
     * Sends the fields as a multipart post through HttpNetClient.doPostMultipart to the group
     * message endpoint. user_id and token must be non-null. app_name and app_version are fixed
     * values added to every such message.
     */
    public static JSONObject sendClusterMessage(String user_id, String token, long group_id, String content, int type) {
        JSONObject result = null;
        if (user_id != null && token != null) {
            // A null content becomes "" so the "content" entry is never null in the map.
            if (content == null) content = "";
            HashMap<String, Object> params = new HashMap<String, Object>();
            params.put("user_id", user_id);
            params.put("token", token);
            params.put("group_id", group_id);
            params.put("content", content);
            // For any type other than 1 the content text is also sent under "file". For example,
            // type 2 with content "p" sends content "p" and file "p".
            if (type != 1)
                params.put("file", content);
            params.put("type", type);
            params.put("app_name", "M2616_BD");
            params.put("app_version", "2.0.0");
            try {
                byte[] data = HttpNetClient.doPostMultipart(API_POINT_SEND_GROUP_MESSAGE, params);
                if (data != null) {
                    String str = new String(data, "UTF-8");
                    result = new JSONObject(str);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Shared formatter used only for the log line in getDeviceCarStatisticData. It formats in the
     * default time zone and locale.
     */
    static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    /**
     * Builds the same hand-written multipart layout as uploadIcon, but with its own fixed text
     * fields and the bytes in imgByt as a part named "file" with file name "icon.jpg". It posts to
     * API_POINT_SEND_GROUP_MESSAGE with a 5-second read timeout and returns the JSON only on
     * status 200. imgByt must be non-null. The text fields are not checked.
     */
    public static JSONObject sendGroupMessage(String user_id, String token, long group_id, String content, int type, byte[] imgByt) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("user_id", user_id);
        params.put("token", token);
        params.put("group_id", group_id);
        params.put("content", content);
        params.put("file", content);
        params.put("type", type);
        params.put("app_name", "M2616_BD");
        params.put("app_version", "2.0.0");
        JSONObject resultJSON = null;
        String BOUNDARY = UUID.randomUUID().toString();
        String urlStr = API_POINT_SEND_GROUP_MESSAGE;
        try {
            String PREFIX = "--";
            String LINEND = "\r\n";
            String MULTIPART_FROM_DATA = "multipart/form-data";
            String CHARSET = "UTF-8";

            URL uri = new URL(urlStr);
            HttpURLConnection conn = (HttpURLConnection) uri.openConnection();
            conn.setReadTimeout(5 * 1000);
            conn.setDoInput(true);
            conn.setDoOutput(true);
            conn.setUseCaches(false);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("connection", "keep-alive");
            conn.setRequestProperty("Charsert", "UTF-8");
            conn.setRequestProperty("Content-Type", MULTIPART_FROM_DATA + ";boundary=" + BOUNDARY);

            StringBuilder sb_param = new StringBuilder();
            // The map holds Object values. For example, group_id 42L becomes the text "42", and a
            // null user_id becomes the text "null", because StringBuilder.append(Object) writes
            // "null" for null.
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                sb_param.append(PREFIX);
                sb_param.append(BOUNDARY);
                sb_param.append(LINEND);
                sb_param.append("Content-Disposition: form-data; name=\"" + entry.getKey() + "\"" + LINEND);
                sb_param.append("Content-Type: text/plain; charset=" + CHARSET + LINEND);
                sb_param.append("Content-Transfer-Encoding: 8bit" + LINEND);
                sb_param.append(LINEND);
                // "file" is also sent here as a text part holding content, in addition to the
                // binary "file" part written after this loop.
                sb_param.append(entry.getValue());
                sb_param.append(LINEND);
            }
            DataOutputStream outStream = null;
            BufferedReader reader = null;
            try {
            outStream = new DataOutputStream(conn.getOutputStream());

            outStream.write(sb_param.toString().getBytes());

            StringBuilder sb_file = new StringBuilder();
            byte[] file_end;

            sb_file.append(PREFIX);
            sb_file.append(BOUNDARY);
            sb_file.append(LINEND);
            // The binary part uses the same boundary as the text parts, and the closing "--"
            // delimiter after it ends the body.
            sb_file.append("Content-Disposition: form-data; name=\"file\"; filename=\"icon.jpg\"" + LINEND);
            sb_file.append("Content-Type: application/octet-stream; charset=" + CHARSET + LINEND);
            sb_file.append(LINEND);
            outStream.write(sb_file.toString().getBytes());
            outStream.write(imgByt, 0, imgByt.length);

            outStream.write(LINEND.getBytes());

            file_end = (PREFIX + BOUNDARY + PREFIX + LINEND).getBytes();
            outStream.write(file_end);
            outStream.flush();

            int res = conn.getResponseCode();
            if (res == 200) {
                reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                String tmp;
                StringBuilder sb_result = new StringBuilder();
                while ((tmp = reader.readLine()) != null) {
                    sb_result.append(tmp);
                }
                try {
                    resultJSON = new JSONObject(sb_result.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            } finally {
                try {
                    if (reader != null) reader.close();
                    if (outStream != null) outStream.close();
                } finally {
                    conn.disconnect();
                }
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return resultJSON;
    }

    // posts the request as JSON to the given URL and parses the JSON answer
    private static JSONObject sendRequest(RequestData data, String dataURL) {
        // Shared by most request methods: it serialises the RequestData, posts it as UTF-8 JSON to
        // dataURL and parses the reply. Returns null if the URL is null, the server returns
        // nothing, or the reply is not JSON.
        JSONObject result = null;
        // A null URL returns null at once without logging or network traffic.
        if (dataURL != null) {
            System.out.println("请求地址------->" + dataURL);
            byte[] dataToSend = null;
            // A null RequestData leaves dataToSend null, and that null is passed as the body.
            // RechargeDevice and getTrafficEvent rely on this path, putting all their data in the
            // URL.
            if (data != null) {
                String requestJsonString = data.toStringData();
                MyLog.i(TAG, ">>>请求:" + requestJsonString);
                System.out.println("请求－－>" + requestJsonString);
                try {
                    // UTF-8 is always available on Java runtimes, so this empty catch is not
                    // reached.
                    dataToSend = requestJsonString.getBytes("UTF-8");
                } catch (UnsupportedEncodingException e) {
                }

            }
            byte[] dataToRevice;
            try {
                // Only UnsupportedEncodingException and JSONException are caught below. An
                // unchecked exception thrown by HttpNetClient reaches the caller.
                dataToRevice = HttpNetClient.doPostByteArray(dataURL, dataToSend, "application/json");
                if (dataToRevice != null) {
                    String temp = new String(dataToRevice, "UTF-8");
                    result = new JSONObject(temp);
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The response is logged only after it parsed. Raw non-JSON replies are not logged.
            if (result != null) {
                MyLog.i(TAG, ">>>响应:" + result.toString());
                System.out.println(">>>响应:" + result.toString());
            }
        }
        return result;
    }


    /**
     * Despite its name, it does exactly what sendRequest does: a POST of the JSON body, followed
     * by parsing and logging.
     */
    private static JSONObject getRequest(RequestData data, String dataURL) {
        JSONObject result = null;
        if (dataURL != null) {
            System.out.println("请求地址------->" + dataURL);
            byte[] dataToSend = null;
            if (data != null) {
                String requestJsonString = data.toStringData();
                MyLog.i(TAG, ">>>请求:" + requestJsonString);
                System.out.println("请求－－>" + requestJsonString);
                try {
                    dataToSend = requestJsonString.getBytes("UTF-8");
                } catch (UnsupportedEncodingException e) {
                }

            }
            byte[] dataToRevice;
            try {
                dataToRevice = HttpNetClient.doPostByteArray(dataURL, dataToSend, "application/json");
                if (dataToRevice != null) {
                    String temp = new String(dataToRevice, "UTF-8");
                    result = new JSONObject(temp);
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (result != null) {
                MyLog.i(TAG, ">>>响应:" + result.toString());
                System.out.println(">>>响应:" + result.toString());
            }
        }
        return result;
    }

    /**
     * Sends a GET to API_OBD_GET_REQUEST with user_id, device_sn and token as query pairs and
     * parses the reply. All three must be non-null. Encoding or JSON failures give null.
     */
    public static JSONObject getOBDInfo(String user_id, String device_sn, String token) {
        JSONObject result = null;
        if (user_id != null && token != null && device_sn != null) {
            RequestDataBuilder requestDataBuilder = RequestDataBuilderFactory.getRequestDataBuilder("json");
            requestDataBuilder.setGlobalParameter("user_id", user_id).setGlobalParameter("token", token);
            requestDataBuilder.setParameter("device_sn", device_sn);
            requestDataBuilder.setParameter("token", token);


            String dataURL = ClientAPI.API_OBD_GET_REQUEST;

            JSONObject data = new JSONObject();
            try {
                data.put("user_id", user_id);
                data.put("device_sn", device_sn);
                data.put("token", token);
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
            if (token != null && dataURL != null) {



                byte[] dataToRevice;

                try {

                    data.toString().getBytes("UTF-8");
                    // The values are appended without URL-encoding. For example, user_id "7",
                    // device_sn "A1" and token "t" give
                    // "...obd.last.do?user_id=7&device_sn=A1&token=t". An "&" or space inside a
                    // value would change the query.
                    dataToRevice = HttpNetClient.doGet(ClientAPI.API_OBD_GET_REQUEST + "user_id=" + user_id + "&device_sn=" + device_sn + "&token=" + token);

                    if (dataToRevice != null) {
                        result = new JSONObject(new String(dataToRevice, "UTF-8"));
                    }

                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                if (result != null) {
                    MyLog.i(TAG, ">>>响应:" + result.toString());
                }
            }
        }
        return result;
    }

    /**
     * Command 2811 with group_id, nick_name and group_name. Only user_id is checked, and any
     * exception is caught.
     */
    public static JSONObject updateClusterInfo(String user_id, String token, String group_id, String nick_name, String group_name) {
        JSONObject result = null;
        if (user_id != null) {
            RequestDataBuilder requestDataBuilder = RequestDataBuilderFactory.getRequestDataBuilder("json");
            requestDataBuilder.setParameter("user_id", user_id).setParameter("token", token).setParameter("group_id", group_id).setParameter("nick_name", nick_name).setParameter("group_name", group_name);
            requestDataBuilder.setGlobalParameter("user_id", user_id).setGlobalParameter("token", token);
            requestDataBuilder.setCommand(2811);
            RequestData requestData = requestDataBuilder.build();
            String dataStr = requestData.toStringData();
            byte[] send;
            byte[] data;
            try {
                send = dataStr.getBytes("UTF-8");
                data = HttpNetClient.doPostByteArray(API_POINT, send, "application/json");
                if (data != null) {
                    String str = new String(data, "UTF-8");
                    result = new JSONObject(str);
                }
                MyLog.i("", "-------------------------------------" + result.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Command 2809 for one group. Unlike the other group calls, it requires groupId, userId and
     * token to be non-null.
     */
    public static JSONObject getCircleInfo(String userId, String token, String groupId) {
        JSONObject result = null;
        if ((groupId != null) && (userId != null) && (token != null)) {
            RequestDataBuilder requestDataBuilder = RequestDataBuilderFactory.getRequestDataBuilder("json");
            requestDataBuilder.setParameter("user_id", userId).setParameter("token", token).setParameter("group_id", groupId);
            requestDataBuilder.setGlobalParameter("user_id", userId).setGlobalParameter("token", token);
            requestDataBuilder.setCommand(2809);
            RequestData requestData = requestDataBuilder.build();
            String dataStr = requestData.toStringData();
            byte[] send;
            byte[] data;
            try {
                send = dataStr.getBytes("UTF-8");
                data = HttpNetClient.doPostByteArray(API_POINT, send, "application/json");
                if (data != null) {
                    String str = new String(data, "UTF-8");
                    result = new JSONObject(str);
                }
                MyLog.i("", "-------------------------------------" + result.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Sends a message to one friend as a multipart post through HttpNetClient.doPostMultipart.
     * userId, token and friendId are required.
     */
    public static JSONObject sendMessageToFriend(String userId, String token, String friendId, String content, String type) {
        JSONObject result = null;
        if ((userId != null) && (token != null) && (friendId != null)) {
            String content2;
            String type2;
            // A null content becomes a single space, not the empty string used by
            // sendClusterMessage, and a null type becomes "1".
            if (content == null) {
                content2 = " ";
            } else {
                content2 = content;
            }
            if (type == null) {
                type2 = "1";
            } else {
                type2 = type;
            }
            HashMap<String, Object> params = new HashMap<String, Object>();
            params.put("user_id", userId);
            params.put("token", token);
            params.put("friend_id", friendId);
            params.put("content", content2);
            params.put("type", type2);
            params.put("app_name", "M2616_BD");
            params.put("app_version", "2.0.0");
            try {
                byte[] data = HttpNetClient.doPostMultipart(API_POINT_SEND_FRIEND_MESSAGE, params);
                if (data != null) {
                    String str = new String(data, "UTF-8");
                    result = new JSONObject(str);
                }
                System.out.println("请求来了" + result.toString());
                MyLog.i("", "-------------------------------------" + result.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }


    /**
     * Command 2204 with the whole id list under "alarm_id", posted to API_DELETE_ALARM instead of
     * API_POINT. All three arguments must be non-null, while an empty list is still sent.
     */
    public static JSONObject deleteAlarmInformation(String userId, String token, List<String> alarmsId) {
        JSONObject result = null;
        if ((userId != null) && (token != null) && (alarmsId != null)) {
            RequestDataBuilder requestDataBuilder = RequestDataBuilderFactory.getRequestDataBuilder("json");
            requestDataBuilder.setGlobalParameter("user_id", userId).setGlobalParameter("token", token).setParameter("alarm_id", alarmsId).setParameter("user_id", userId).setParameter("token", token).setCommand(2204);
            RequestData requestData = requestDataBuilder.build();
            result = ClientAPI.sendRequest(requestData, API_DELETE_ALARM);
        }
        return result;
    }


    /**
     * Command 2907 with friend_id and forbid. remark is included only when non-empty, so null or
     * "" leaves the existing remark out of the request. No argument checks.
     */
    public static JSONObject getGoodFriendSettings(String userId, String token, String remark, int forbid, String friendId) {
        RequestDataBuilder requestDataBuilder = RequestDataBuilderFactory.getRequestDataBuilder("json");
        requestDataBuilder.setGlobalParameter("user_id", userId).setGlobalParameter("token", token).setParameter("user_id", userId).setParameter("token", token);
        if (!TextUtils.isEmpty(remark)) {
            requestDataBuilder.setParameter("remark", remark);
        }
        requestDataBuilder.setParameter("friend_id", friendId).setParameter("forbid", forbid).setCommand(2907);
        RequestData requestData = requestDataBuilder.build();
        return ClientAPI.sendRequest(requestData, API_POINT);
    }


    /**
     * Command 2813 with the group id as a number. user_id is sent only as a global parameter,
     * while token appears in both places.
     */
    public static JSONObject getGroupPhoto(String userID, String token, long groupID) {
        RequestDataBuilder requestDataBuilder = RequestDataBuilderFactory.getRequestDataBuilder("json");
        requestDataBuilder.setGlobalParameter("user_id", userID).setGlobalParameter("token", token);
        requestDataBuilder.setParameter("group_id", groupID).setParameter("token", token).setCommand(2813);
        RequestData requestData = requestDataBuilder.build();
        return ClientAPI.sendRequest(requestData, API_POINT);
    }


    /**
     * Result depends on the current API_IMAGE_URL. For example, id "12" gives API_IMAGE_URL +
     * "12_group.png".
     */
    public static String getGroupPhotoUrl(String id) {
        return API_IMAGE_URL + id + "_group.png";
    }


    /**
     * For example, id "12" gives API_IMAGE_URL + "user_12.jpg". Note the prefix and the .jpg
     * extension, where the group form uses a suffix and .png.
     */
    public static String getUserPhotoUrl(String id) {
        return API_IMAGE_URL + "user_" + id + ".jpg";
    }

    /**
     * Command 2906. friend_id is converted with + "", so 42 is sent as the string "42".
     */
    public static JSONObject getFriendInfo(String user_id, String token, long friend_id) {
        RequestDataBuilder requestDataBuilder = RequestDataBuilderFactory.getRequestDataBuilder("json");
        requestDataBuilder.setGlobalParameter("user_id", user_id).setGlobalParameter("token", token);
        requestDataBuilder.setParameter("friend_id", friend_id + "").setParameter("user_id", user_id).setParameter("token", token).setCommand(2906);
        RequestData requestData = requestDataBuilder.build();
        return ClientAPI.sendRequest(requestData, API_POINT);
    }

    /**
     * Command 2105 with no argument checks. loadGoodFriend sends the same request but first
     * requires non-empty user_id and token.
     */
    public static JSONObject getFriendList(String user_id, String token) {
        RequestDataBuilder requestDataBuilder = RequestDataBuilderFactory.getRequestDataBuilder("json");
        requestDataBuilder.setGlobalParameter("user_id", user_id).setGlobalParameter("token", token).setParameter("user_id", user_id).setParameter("token", token).setCommand(2105);
        RequestData requestData = requestDataBuilder.build();
        return ClientAPI.sendRequest(requestData, API_POINT);
    }

    /**
     * Command 2102 with user and device, the same command as getDeviceInfo and getSingleDevice,
     * without checks.
     */
    public static JSONObject getMyDeviceList(String user_id, String token, String device_sn) {
        RequestDataBuilder requestDataBuilder = RequestDataBuilderFactory.getRequestDataBuilder("json");
        requestDataBuilder.setGlobalParameter("user_id", user_id).setGlobalParameter("token", token).setParameter("user_id", user_id).setParameter("token", token).setParameter("device_sn", device_sn).setCommand(2102);
        RequestData requestData = requestDataBuilder.build();
        return ClientAPI.sendRequest(requestData, API_POINT);
    }

    /**
     * Sends command 2204 with the list under "alarm_id" to API_POINT, where deleteAlarmInformation
     * sends the same command to API_DELETE_ALARM. The list is printed and not checked.
     */
    public static JSONObject deleteAlarm(String user_id, String token, List<String> alarmlist) {
        System.out.println("我是报警的参数" + alarmlist+"user_id" + user_id +"token"+ token);
        RequestDataBuilder requestDataBuilder = RequestDataBuilderFactory.getRequestDataBuilder("json");
        requestDataBuilder.setGlobalParameter("user_id", user_id).setGlobalParameter("token", token).setParameter("user_id", user_id).setParameter("token", token)
                .setParameter("alarm_id", alarmlist)
                .setCommand(2204);
        RequestData requestData = requestDataBuilder.build();
        return ClientAPI.sendRequest(requestData, API_POINT);
    }

    /**
     * Command 2008 with an integer flag, where getVerifyCode sends a string flag and a code. It
     * uses sendRequest, so failures give null.
     */
    public static JSONObject getVerity(String phone, int flag) {
        RequestDataBuilder requestDataBuilder = RequestDataBuilderFactory.getRequestDataBuilder("json");
        requestDataBuilder.setParameter("phone", phone).setParameter("flag", flag).setCommand(2008);
        RequestData requestData = requestDataBuilder.build();
        return ClientAPI.sendRequest(requestData, API_POINT);
    }

    /**
     * Command 2101 with operate 3. Every numeric setting except fallOffSwitch is omitted when 0,
     * and birth when empty. For example, tick 5, weight 0 and fallOffSwitch 0 sends tick 5 and
     * fallOffSwitch 0 but no weight. token is only global.
     */
    public static JSONObject perfectDevice(String user_id, String deviceSN, String phoneNum, String token,
                                           int tick, int speedThreshold,
                                           int moveSwitch, int speedingSwitch, int fenceSwitch,
                                           int fallOffSwitch, String birth, int weight,
                                           int height, int wifiOffSwitch,
                                           int onlineSwitch, int offlineSwitch,
                                           int acceleSwitch, int deceleSwitch,int shutSwitch) {
        System.out.println("----tick" + tick + "--+speed_threshold" + speedThreshold + "--moveing_switch" + moveSwitch
                +"speeding_switch"+speedingSwitch+"--+fence_warning_switch"+fenceSwitch+"weight"+weight+"height"+height+"birh"+birth);
        RequestDataBuilder builder = RequestDataBuilderFactory.getRequestDataBuilder("json");
        builder.setParameter("operate", 3).setParameter("user_id", user_id).setParameter("device_sn", deviceSN).setParameter("phone", phoneNum).setGlobalParameter("user_id", user_id).setGlobalParameter("token", token);
        // TextUtils.isEmpty covers both null and "", so an empty birth string leaves the key out.
        if (!TextUtils.isEmpty(birth)) {
            builder.setParameter("birth", birth);
        }
        if (weight != 0) {
            builder.setParameter("weight", weight);
        }
        if (height != 0) {
            builder.setParameter("height", height);
        }
        if (tick != 0) {
            builder.setParameter("tick", tick);
        }
        if (speedThreshold != 0) {
            builder.setParameter("speedThreshold", speedThreshold);
        }
        if (moveSwitch != 0) {
            builder.setParameter("moveSwitch", moveSwitch);
        }
        if (speedingSwitch != 0) {
            builder.setParameter("speedingSwitch", speedingSwitch);
        }
        if (fenceSwitch != 0) {
            builder.setParameter("fenceSwitch", fenceSwitch);
        }
        // unlike the other switches, the fall-off switch is left out when it is 2
        if (fallOffSwitch != 2) {
            builder.setParameter("fallOffSwitch", fallOffSwitch);
        }
        if (wifiOffSwitch != 0) {
            builder.setParameter("wifiOffSwitch", wifiOffSwitch);
        }
        if (onlineSwitch != 0) {
            builder.setParameter("onlineSwitch", onlineSwitch);
        }
        if (offlineSwitch != 0) {
            builder.setParameter("offlineSwitch", offlineSwitch);
        }
        if (acceleSwitch != 0) {
            builder.setParameter("acceleSwitch", acceleSwitch);
        }
        if (deceleSwitch != 0) {
            builder.setParameter("deceleSwitch", deceleSwitch);
        }
        if (shutSwitch != 0){
            builder.setParameter("shutSwitch",shutSwitch);
        }
        builder.setCommand(2101);
        RequestData requestData = builder.build();
        return ClientAPI.sendRequest(requestData, API_POINT);
    }

    /**
     * Command 2104. device_sn is added only when non-empty, so omitting it sends a request for the
     * user alone.
     */
    public static JSONObject getDeviceBalanceDevice(String user_id, String token, String device_sn) {
        RequestDataBuilder requestDataBuilder = RequestDataBuilderFactory.getRequestDataBuilder("json");
        requestDataBuilder.setParameter("user_id", user_id).setParameter("token", token).setGlobalParameter("user_id", user_id).setGlobalParameter("token", token);
        if (!TextUtils.isEmpty(device_sn)) {
            requestDataBuilder.setParameter("device_sn", device_sn);
        }
        requestDataBuilder.setCommand(2104);
        RequestData requestData = requestDataBuilder.build();
        return ClientAPI.sendRequest(requestData, API_POINT);
    }

    /**
     * Builds a query-string URL on the recharge host and posts with no body through sendRequest.
     * The reply is parsed as JSON, or null on failure.
     */
    public static JSONObject RechargeDevice(String tel, String cardnume) {
        RequestDataBuilder requestDataBuilder = RequestDataBuilderFactory.getRequestDataBuilder("json");
        requestDataBuilder.setCommand(2104);
        // Values are concatenated without URL-encoding. For example, tel "123" and cardnume "9"
        // give "...check.do?phone=123&cardnum=9&app=1".
        String dataURL = API_POINT_Recharge + "?phone=" + tel + "&cardnum=" + cardnume + "&app=1";

        return ClientAPI.sendRequest(null, dataURL);
    }
    /**
     * Command 2009. It returns null without a request unless both nick and birth are non-empty;
     * sex is sent even when null.
     */
    public static JSONObject updateUserInfo(String user_id, String token, String sex, String birth, String nick) {
        RequestDataBuilder requestDataBuilder = RequestDataBuilderFactory.getRequestDataBuilder("json");
        if (!TextUtils.isEmpty(nick) && !TextUtils.isEmpty(birth)) {
            requestDataBuilder.setParameter("user_id", user_id).setParameter("token", token).setGlobalParameter("user_id", user_id).setGlobalParameter("token", token).setParameter("sex", sex).setParameter("birth", birth).setParameter("nick", nick).setCommand(2009);
            RequestData requestData = requestDataBuilder.build();
            return ClientAPI.sendRequest(requestData, API_POINT);
        } else {
            return null;
        }
    }

    /**
     * Sends the same command 2706 as getShareInfo with the same -1 rules for publish, act and
     * expire, but the device and friend lists are passed as List<String> directly.
     */
    public static JSONObject getShareGuiJi(String user_id, String token, int privacy_type, long begin, long end, List<String> device_sn, long publish, long act, long expire, long content_type, String app_name, List<String> friend_id) {
        RequestDataBuilder requestDataBuilder = RequestDataBuilderFactory.getRequestDataBuilder("json");
        requestDataBuilder.setGlobalParameter("user_id", user_id).setGlobalParameter("token", token);
        requestDataBuilder.setParameter("privacy_type", privacy_type);
        requestDataBuilder.setParameter("begin", begin).setParameter("end", end);
        requestDataBuilder.setParameter("device_sns", device_sn);
        if (publish != -1)
            requestDataBuilder.setParameter("publish", publish);
        if (act != -1)
            requestDataBuilder.setParameter("act", act);
        if (expire != -1)
            requestDataBuilder.setParameter("expire", expire);
        requestDataBuilder.setParameter("content_type", content_type);
        requestDataBuilder.setParameter("app_name", app_name);
        requestDataBuilder.setParameter("friend_ids", friend_id);
        requestDataBuilder.setCommand(2706);

        RequestData requestData = requestDataBuilder.build();
        return ClientAPI.sendRequest(requestData, API_POINT);
    }

    /**
     * Command 2603 with the serial under "sn", as in getDeviceCarStatisticData, plus target_id and
     * the appver argument sent under the key "app_name". No checks.
     */
    public static JSONObject getDeviceDataCar(String user_id, String token, String target_id, String device_sn, long begin, long end, String appver) {
        RequestDataBuilder requestDataBuilder = RequestDataBuilderFactory.getRequestDataBuilder("json");
        requestDataBuilder.setParameter("user_id", user_id).setParameter("token", token).setGlobalParameter("user_id", user_id).setGlobalParameter("token", token)
                .setParameter("target_id", target_id).setParameter("sn", device_sn).setParameter("begin", begin).setParameter("end", end).setParameter("app_name", appver).setCommand(2603);
        RequestData requestData = requestDataBuilder.build();
        return ClientAPI.sendRequest(requestData, API_POINT);
    }

    /**
     * Command 2009 with only the email field, without checks.
     */
    public static JSONObject updataBaseUser(String user_id, String token, String email) {
        RequestDataBuilder requestDataBuilder = RequestDataBuilderFactory.getRequestDataBuilder("json");
        requestDataBuilder.setParameter("user_id", user_id).setParameter("token", token).setGlobalParameter("user_id", user_id).setGlobalParameter("token", token)
                .setParameter("email", email).setCommand(2009);
        RequestData requestData = requestDataBuilder.build();
        return ClientAPI.sendRequest(requestData, API_POINT);
    }


    /**
     * Command 2011 with phone and verify_no, without checks.
     */
    public static JSONObject bindPhone(String user_id, String token, String phone, String verify_no) {
        RequestDataBuilder requestDataBuilder = RequestDataBuilderFactory.getRequestDataBuilder("json");
        requestDataBuilder.setParameter("user_id", user_id).setParameter("token", token).setGlobalParameter("user_id", user_id).setGlobalParameter("token", token)
                .setParameter("verify_no", verify_no).setParameter("phone", phone).setCommand(2011);
        RequestData requestData = requestDataBuilder.build();
        return ClientAPI.sendRequest(requestData, API_POINT);
    }

    /**
     * Command 2014. The password is sent as a single MD5 digest without upper-casing or a
     * timestamp.
     */
    public static JSONObject bindPhonePwd(String user_id, String token, String phone, String pwd) {
        RequestDataBuilder requestDataBuilder = RequestDataBuilderFactory.getRequestDataBuilder("json");
        String md5 = SpecialStrUtil.getMd5(pwd);
        requestDataBuilder.setParameter("user_id", user_id).setParameter("token", token).setGlobalParameter("user_id", user_id).setGlobalParameter("token", token)
                .setParameter("phone", phone).setParameter("password", md5).setCommand(2014);
        RequestData requestData = requestDataBuilder.build();
        return ClientAPI.sendRequest(requestData, API_POINT);
    }

    /**
     * Builds the same command 2706 request as getShareGuiJi, field for field.
     */
    public static JSONObject getShareGoodCurrentLocation(String user_id, String token, int privacy_type, long begin, long end, List<String> device_sn, long publish, long act, long expire, long content_type, String app_name, List<String> friend_id) {
        RequestDataBuilder requestDataBuilder = RequestDataBuilderFactory.getRequestDataBuilder("json");
        requestDataBuilder.setGlobalParameter("user_id", user_id).setGlobalParameter("token", token);
        requestDataBuilder.setParameter("privacy_type", privacy_type);
        requestDataBuilder.setParameter("begin", begin).setParameter("end", end);
        requestDataBuilder.setParameter("device_sns", device_sn);
        if (publish != -1)
            requestDataBuilder.setParameter("publish", publish);
        if (act != -1)
            requestDataBuilder.setParameter("act", act);
        if (expire != -1)
            requestDataBuilder.setParameter("expire", expire);
        requestDataBuilder.setParameter("content_type", content_type);
        requestDataBuilder.setParameter("app_name", app_name);
        requestDataBuilder.setParameter("friend_ids", friend_id);
        requestDataBuilder.setCommand(2706);

        RequestData requestData = requestDataBuilder.build();
        return ClientAPI.sendRequest(requestData, API_POINT);
    }


    /**
     * Command 2015 with the integer under the key "isVerify".
     */
    public static JSONObject addFriendNeedVerify(String user_id, String token, int verify) {
        RequestDataBuilder requestDataBuilder = RequestDataBuilderFactory.getRequestDataBuilder("json");
        requestDataBuilder.setGlobalParameter("user_id", user_id).setGlobalParameter("token", token);
        requestDataBuilder.setParameter("user_id", user_id);
        requestDataBuilder.setParameter("token", token);
        requestDataBuilder.setParameter("isVerify", verify);
        requestDataBuilder.setCommand(2015);
        RequestData requestData = requestDataBuilder.build();
        return ClientAPI.sendRequest(requestData, API_POINT);
    }

    /**
     * The same command 2105 as getFriendList, but null or empty user_id or token returns null with
     * no request.
     */
    public static JSONObject loadGoodFriend(String user_id, String token) {
        JSONObject result = null;
        if (!TextUtils.isEmpty(user_id) && !TextUtils.isEmpty(token)) {
            RequestDataBuilder requestDataBuilder = RequestDataBuilderFactory.getRequestDataBuilder("json");
            requestDataBuilder.setGlobalParameter("user_id", user_id).setGlobalParameter("token", token).setParameter("user_id", user_id).setParameter("token", token).setCommand(2105);
            RequestData requestData = requestDataBuilder.build();
            result = ClientAPI.sendRequest(requestData, API_POINT);
        }
        return result;
    }


    /**
     * Command 2404 over [begin, end] for one device. There are no checks, so 0 bounds are sent.
     */
    public static JSONObject deleteTrack(String user_id, String token, String device_sn, long begin, long end) {
        RequestDataBuilder requestDataBuilder = RequestDataBuilderFactory.getRequestDataBuilder("json");
        requestDataBuilder.setGlobalParameter("user_id", user_id).setGlobalParameter("token", token).setParameter("user_id", user_id).setParameter("token", token)
                .setParameter("device_sn", device_sn).setParameter("begin", begin).setParameter("end", end).setCommand(2404);
        RequestData requestData = requestDataBuilder.build();
        return ClientAPI.sendRequest(requestData, API_POINT);
    }

    /**
     * Command 2405 with the serial under "sn".
     */
    public static JSONObject GetDeviceElectricity(String userID, String token, String sn) {
        RequestDataBuilder requestDataBuilder = RequestDataBuilderFactory
                .getRequestDataBuilder("json");
        requestDataBuilder.setGlobalParameter("user_id", userID)
                .setGlobalParameter("token", token)
                .setParameter("user_id", userID)
                .setParameter("token", token)
                .setParameter("sn", sn)
                .setCommand(2405);
        RequestData requestData = requestDataBuilder.build();
        return ClientAPI.sendRequest(requestData, API_POINT);
    }
    /**
     * Command 4001 with only the user and token.
     */
    public static JSONObject GetNewMsg(String userID,String token) {
        RequestDataBuilder requestDataBuilder = RequestDataBuilderFactory
                .getRequestDataBuilder("json");
        requestDataBuilder.setGlobalParameter("user_id", userID).setGlobalParameter("token", token);
        requestDataBuilder.setParameter("user_id", userID);
        requestDataBuilder.setParameter("token", token);
        requestDataBuilder.setCommand(4001);
        RequestData requestData = requestDataBuilder.build();
        return ClientAPI.sendRequest(requestData, API_POINT);
    }


    /**
     * Command 2107 with wifiOffSwitch set to atype. It is posted to API_WIFI_URL rather than
     * API_POINT.
     */
    public static JSONObject SetWIFIAlarm(String userID,String token,String device_sn,int atype) {
    RequestDataBuilder requestDataBuilder = RequestDataBuilderFactory
                .getRequestDataBuilder("json");
        requestDataBuilder.setGlobalParameter("user_id", userID).setGlobalParameter("token", token);
        requestDataBuilder.setParameter("user_id",userID);
        requestDataBuilder.setParameter("token",token);
        requestDataBuilder.setParameter("device_sn",device_sn);
        requestDataBuilder.setParameter("wifiOffSwitch",atype);
        requestDataBuilder.setCommand(2107);
    RequestData requestData = requestDataBuilder.build();
        // API_WIFI_URL has a fixed host, so changing WEB_SERVER_IP and calling reloadConfig does
        // not redirect this request.
        return ClientAPI.sendRequest(requestData, API_WIFI_URL);
    }



    /**
     * Command 5001 with the MAC list under "macStr" and the coordinates as strings. The
     * coordinates and the list must be non-null; userID and token are not checked.
     */
    public static JSONObject uploadWifiInformation(String userID,String token,List<String> wifiMac,String longItude,String latItude) {

        JSONObject result = null;
        if ((longItude != null) && (latItude != null) && (wifiMac != null)) {
            RequestDataBuilder requestDataBuilder = RequestDataBuilderFactory.getRequestDataBuilder("json");
            requestDataBuilder.setGlobalParameter("user_id", userID).setGlobalParameter("token", token).setParameter("macStr", wifiMac).setParameter("lat", latItude).setParameter("lng", longItude).setParameter("user_id", userID).setParameter("token", token).setCommand(5001);
            RequestData requestData = requestDataBuilder.build();
            result = ClientAPI.sendRequest(requestData, API_POINT);
        }
        return result;
    }


    /**
     * Command 6001 with lat and lng. Returns null without a request if either is null or empty.
     */
    public static JSONObject uploadLocationInformation(String user_id, String token,String lng,String lat) {
        if (!(TextUtils.isEmpty(lng))&&(!TextUtils.isEmpty(lat))) {
            RequestDataBuilder requestDataBuilder = RequestDataBuilderFactory.getRequestDataBuilder("json");
            requestDataBuilder.setParameter("user_id",user_id).setParameter("token",token).setGlobalParameter("user_id",user_id).setGlobalParameter("token",token)
                    .setParameter("lat",lat).setParameter("lng",lng).setCommand(6001);
            RequestData requestData = requestDataBuilder.build();
            return ClientAPI.sendRequest(requestData, API_POINT);
        } else {
            return null;
        }
    }


    /**
     * Command 7001 with no user or token parameters, so it can be called before login.
     */
    public static JSONObject getAdURL() {
        RequestDataBuilder requestDataBuilder = RequestDataBuilderFactory.getRequestDataBuilder("json");
        requestDataBuilder.setCommand(7001);
        RequestData requestData = requestDataBuilder.build();
        return ClientAPI.sendRequest(requestData, API_POINT);
    }
    /**
     * Sends a plain GET with an Apache DefaultHttpClient and parses the body as a JSON array.
     * Returns null on network errors or when the body is not a JSON array.
     */
    public static JSONArray getDiscoveryURL(){
        HttpGet request_discovery = new HttpGet(DISCOVERY_URL);
        JSONArray jsonObj = null;
        String result = "";
        HttpClient httpClient = new DefaultHttpClient();
        try{
            HttpResponse httpResponse = httpClient.execute(request_discovery);
            // On any status other than 200 the body is not read, result stays "", and the
            // JSONArray constructor then throws JSONException, which gives null.
            if(httpResponse.getStatusLine().getStatusCode() == 200){
                result =  EntityUtils.toString(httpResponse.getEntity());
            }
            try {
                // The parse sits inside the outer try, so a protocol or I/O failure skips it and
                // jsonObj stays null.
                jsonObj = new JSONArray(result);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }catch(ClientProtocolException ex){
            ex.printStackTrace();
        }catch (IOException e) {
            e.printStackTrace();
        }finally {
            // Shutting the connection manager down in finally releases its connections whether the
            // request succeeded or failed. A new client is made per call, so none is reused.
            httpClient.getConnectionManager().shutdown();
        }
        return jsonObj;
    }
    /**
     * Fills the LNG and LAT tokens, sends a GET with the same client pattern as getDiscoveryURL,
     * and parses an object. Non-200 or unparsable replies give null.
     */
    public static JSONObject getWeather(double dlng, double dlat){
        // String.valueOf(double) prints small magnitudes in exponent form. For example, 116.4
        // gives "116.4", but 0.0001 gives "1.0E-4".
        String url = WEATHER_URL.replace("LNG",String.valueOf(dlng)).replace("LAT",String.valueOf(dlat));
        HttpGet request_discovery = new HttpGet(url);
        JSONObject json = null;
        String result = "";
        HttpClient httpClient = new DefaultHttpClient();
        try{
            HttpResponse httpResponse = httpClient.execute(request_discovery);
            if(httpResponse.getStatusLine().getStatusCode() == 200){
                result =  EntityUtils.toString(httpResponse.getEntity());
            }
            try {
                json = new JSONObject(result);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }catch(ClientProtocolException ex){
            ex.printStackTrace();
        }catch (IOException e) {
            e.printStackTrace();
        }finally {
            httpClient.getConnectionManager().shutdown();
        }
        return json;
    }
    /**
     * Sends a GET for one page of bulletins and parses an object. Non-200 replies, bad JSON and
     * network errors all give null.
     */
    public static JSONObject getMessage(int number, int size, String user_id, String token){
        // NUMBER and SIZE become decimal text, and user_id and token are appended without
        // URL-encoding. For example, page 1 and size 10 give
        // "pageNumber=1&pageSize=10&user_id=...&token=...".
        String url = MESSAGE_URL.replace("NUMBER",String.valueOf(number)).replace("SIZE",String.valueOf(size)) + "&user_id=" + user_id + "&token=" +token;
        HttpGet request_discovery = new HttpGet(url);
        JSONObject json = null;
        String result = "";
        HttpClient httpClient = new DefaultHttpClient();
        try{
            HttpResponse httpResponse = httpClient.execute(request_discovery);
            if(httpResponse.getStatusLine().getStatusCode() == 200){
                result =  EntityUtils.toString(httpResponse.getEntity());
            }
            try {
                json = new JSONObject(result);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }catch(ClientProtocolException ex){
            ex.printStackTrace();
        }catch (IOException e) {
            e.printStackTrace();
        }finally {
            httpClient.getConnectionManager().shutdown();
        }
        return json;
    }
    /**
     * Replaces ID with the decimal id and GETs it. For example, 7 gives
     * "...getBulletionbyId.do?id=7". Failures give null.
     */
    public static JSONObject getMessageByID(int id){
        String url = GETMESSAGE_ID_URL.replace("ID",String.valueOf(id));
        HttpGet request_discovery = new HttpGet(url);
        JSONObject json = null;
        String result = "";
        HttpClient httpClient = new DefaultHttpClient();
        try{
            HttpResponse httpResponse = httpClient.execute(request_discovery);
            if(httpResponse.getStatusLine().getStatusCode() == 200){
                result =  EntityUtils.toString(httpResponse.getEntity());
            }
            try {
                json = new JSONObject(result);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }catch(ClientProtocolException ex){
            ex.printStackTrace();
        }catch (IOException e) {
            e.printStackTrace();
        }finally {
            httpClient.getConnectionManager().shutdown();
        }
        return json;
    }
    /**
     * Posts with no body through sendRequest to whatever URL is given and parses the reply. A null
     * url returns null without a request.
     */
    public static JSONObject getTrafficEvent(String url){
        return sendRequest(null, url);
    }


    /**
     * The type value that makes register add "verify_no" to the request.
     */
    public static final int REG_ACCOUNT_TYPE_PHONE = 1;
}
