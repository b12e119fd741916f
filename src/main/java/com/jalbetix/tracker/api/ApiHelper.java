/*
 * Builds JSON command requests for the tracker server, sends them over HTTP and hands the parsed
 * results back to callers. Each request method puts one command object with a numeric cmd field
 * inside a "protocol" array, adds device or user ids, and passes the text to doPost. doGet instead
 * encodes name/value pairs into a query string. Both run the network call on a shared pool of five
 * threads, then post parsing and the listener callback to the main thread through one Handler, so
 * listeners normally see responses on the UI thread.
 */
package com.jalbetix.tracker.api;

import android.os.Handler;
import android.os.Looper;

import com.jalbetix.tracker.bean.ContactsSyncResponse;
import com.jalbetix.tracker.bean.Protocol;
import com.jalbetix.tracker.bean.Response;
import com.jalbetix.tracker.bean.WifiLocationResponse;
import com.google.gson.Gson;
import com.weldarix.android.common.http.HttpNetClient;
import com.weldarix.jalbetix.beans.User;
import com.weldarix.jalbetix.clients.ClientAPI;

import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public final class ApiHelper {

    /**
     * Bound to the main looper, so runnables posted here run on the UI thread whichever pool
     * thread posts them.
     */
    private static Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Shared by every request: at most five requests run at once and the rest wait in the pool's
     * queue.
     */
    private static final ExecutorService EXECUTOR_SERVICE = Executors.newFixedThreadPool(5);
    /**
     * One Gson instance serves every parse, and each parse runs on the main thread through the
     * handler.
     */
    private static final Gson GSON = new Gson();

    /**
     * Queues work on the shared pool and returns at once; the Future is dropped, so results reach
     * callers only through what the runnable itself does.
     */
    public static final void submit(Runnable runnable) {
        EXECUTOR_SERVICE.submit(runnable);
    }

    /**
     * Sends data as a JSON body and parses the reply into respType. The listener is raw-typed and
     * gets the parsed object without a check, so respType must describe the type that listener
     * expects.
     */
    public static void doPost(final String data, final Type respType, final Listener listener) {

        System.out.println(data);

        submit(new Runnable() {

            @Override
            public void run() {

                try {

                    // Runs on a pool thread. The body is encoded with the platform default
                    // charset, and a null result is reported below as a failed request.
                    final byte[] responseData = HttpNetClient.doPostByteArray(ClientAPI.API_POINT, data.getBytes(), "application/json");

                    // Parsing and the listener call move to the main thread; responseData is final
                    // so the posted runnable can read it.
                    handler.post(new Runnable() {

                        public void run() {

                            try {

                                if (responseData != null) {

                                    // Decoded with the platform default charset, the same one used
                                    // to encode the request body.
                                    String responseString = new String(responseData);

                                    System.out.println(responseString);

                                    // Gson returns null for an empty body, and that case is
                                    // reported as a parse error instead of being passed to
                                    // onResponse.
                                    Object response = GSON.fromJson(responseString, respType);

                                    if (response != null) {
                                        listener.onResponse(response);
                                    } else {
                                        listener.onError(new Exception("parse error"));
                                    }

                                } else {
                                    listener.onError(new Exception("request failure"));
                                }

                            } catch (Throwable e) {
                                // A parse exception or an exception thrown by the listener stops
                                // here. It is printed and reported to the listener through
                                // onError.
                                e.printStackTrace();
                                listener.onError(new Exception("parse error"));
                            }
                        }
                    });

                } catch (Throwable e) {
                    // Reached when the request itself throws. Unlike the other error paths, this
                    // onError call runs on the pool thread, not the main thread.
                    e.printStackTrace();
                    listener.onError(new Exception("prerequest failure"));
                }
            }
        });
    }

    /**
     * Sends a GET with valuePairs as the query string. For example, pairs a=1 and b="x y" build
     * API_POINT?a=1&b=x+y, because URLEncoder turns the space into a plus. Response handling
     * matches doPost.
     */
    public static void doGet(final List<NameValuePair> valuePairs, final Type respType, final Listener listener) {

        submit(new Runnable() {

            @Override
            public void run() {

                try {

                    String url = ClientAPI.API_POINT + "?";
                    StringBuilder builder = new StringBuilder();
                    builder.append(url);

                    for (NameValuePair nameValuePair : valuePairs) {
                        // Only values are URL-encoded; names are appended as given. A null value
                        // makes URLEncoder throw, which ends in the prerequest failure path.
                        builder.append(nameValuePair.getName()).append("=").append(URLEncoder.encode(nameValuePair.getValue(), "UTF-8")).append("&");
                    }

                    // Drops the trailing "&" after the last pair, or the "?" when valuePairs is
                    // empty, so an empty list requests the bare API_POINT.
                    builder.deleteCharAt(builder.length() - 1);
                    String string = builder.toString();

                    System.out.println(string);

                    final byte[] responseData = HttpNetClient.doGet(string);

                    handler.post(new Runnable() {

                        public void run() {

                            try {

                                if (responseData != null) {

                                    String responseString = new String(responseData);

                                    System.out.println("response:" + responseString);

                                    Object response = GSON.fromJson(responseString, respType);

                                    if (response != null) {
                                        listener.onResponse(response);
                                    } else {
                                        listener.onError(new Exception("parse error"));
                                    }

                                } else {
                                    listener.onError(new Exception("request failure"));
                                }

                            } catch (Throwable e) {
                                e.printStackTrace();
                                listener.onError(new Exception("parse error"));
                            }
                        }
                    });

                } catch (Throwable e) {
                    // As in doPost, this failure path calls onError on the pool thread.
                    e.printStackTrace();
                    listener.onError(new Exception("prerequest failure"));
                }
            }
        });
    }

    /*
     *  上传WIFI信息 参数 deviceDuid,operate,ssid,mac,lat,lng,address
     */
    public static void uploadWifilocation(String deviceDuid, String operate, String ssid, String mac, String lat, String lng,String address,ResponseListener<Protocol> listener) {

        // An outer object holds the protocol array, duid and user_id, and the array holds a single
        // command object. If filling them throws, the exception is printed and the request is
        // still sent with the fields set before it.
        JSONObject object = new JSONObject();
        JSONArray array = new JSONArray();
        JSONObject object2 = new JSONObject();
        try {
            object2.put("cmd", 2502);
            object2.put("operat", operate);
            object2.put("ssid", ssid);
            object2.put("mac", mac);
            object2.put("lng", lng);
            object2.put("lat", lat);
            object2.put("address",address);

            array.put(object2);
            object.put("protocol", array);
            object.put("duid", deviceDuid);
            // user_id comes from the current User; if that lookup throws, the catch below leaves
            // user_id out of the body.
            object.put("user_id", User.getUser().getId());
        } catch (Exception e) {
            e.printStackTrace();
        }

        doPost(object.toString(), Response.RESPONSE_TYPE, listener);
    }

    /*
   *  修改WIFI信息 参数 deviceDuid,operate,ssid,mac,lat,lng,id,address
   */
    public static void modifyWifilocation(String deviceDuid, String operate, String ssid, String mac, String lat, String lng, String id,String address,ResponseListener<Protocol> listener) {

        // Same body as uploadWifilocation with a different cmd and an added id naming the entry to
        // change.
        JSONObject object = new JSONObject();
        JSONArray array = new JSONArray();
        JSONObject object2 = new JSONObject();
        try {
            object2.put("cmd", 2504);
            object2.put("operat", operate);
            object2.put("ssid", ssid);
            object2.put("mac", mac);
            object2.put("lng", lng);
            object2.put("lat", lat);
            object2.put("id", id);
            object2.put("address",address);

            array.put(object2);
            object.put("protocol", array);
            object.put("duid", deviceDuid);
            object.put("user_id", User.getUser().getId());
        } catch (Exception e) {
            e.printStackTrace();
        }

        doPost(object.toString(), Response.RESPONSE_TYPE, listener);
    }



    /*
    *  读取WIFI信息 参数 deviceDuid,
    */
    public static void getWifilocations(String deviceDuid, ResponseListener<WifiLocationResponse> listener) {

        // The command carries nothing but its cmd, and the reply is parsed with
        // WifiLocationResponse's type instead of the generic Response type.
        JSONObject object = new JSONObject();
        JSONArray array = new JSONArray();
        JSONObject object2 = new JSONObject();
        try {
            object2.put("cmd", 2503);
            array.put(object2);
            object.put("protocol", array);
            object.put("duid", deviceDuid);
            object.put("user_id", User.getUser().getId());
        } catch (Exception e) {
            e.printStackTrace();
        }

        doPost(object.toString(), WifiLocationResponse.REPONSE_TYPE, listener);
    }

      /*
     *  删除WIFI信息 参数 deviceDuid,id ,mac
     */
    public static void deleteWifilocation(String deviceDuid, String id, String mac, ResponseListener<Protocol> listener) {

        // The body carries protocol and duid only; unlike the other WiFi requests it sets no
        // user_id.
        JSONObject object = new JSONObject();
        JSONArray array = new JSONArray();
        JSONObject object2 = new JSONObject();
        try {
            object2.put("cmd", 2505);
            object2.put("id", id);
            object2.put("mac", mac);
            array.put(object2);
            object.put("protocol", array);
            object.put("duid", deviceDuid);
        } catch (Exception e) {
            e.printStackTrace();
        }

        doPost(object.toString(), Response.RESPONSE_TYPE, listener);
    }


    /*
     * 同步联系人手机号
     */
    public static void syncContacts(List<String> contacts, ResponseListener<ContactsSyncResponse> listener) {

        // All numbers travel in one comma-separated arrPhone string from buildPhonesString. No
        // duid is sent, only user_id.
        JSONObject object = new JSONObject();
        JSONArray array = new JSONArray();
        JSONObject object2 = new JSONObject();
        try {

            object2.put("cmd", 2908);
            object2.put("arrPhone", buildPhonesString(contacts));
            array.put(object2);
            object.put("protocol", array);
            object.put("user_id", User.getUser().getId());

        } catch (Exception e) {
            e.printStackTrace();
        }

        doPost(object.toString(), ContactsSyncResponse.REPONSE_TYPE, listener);
    }

    /**
     * Joins the numbers with commas: [a, b] gives "a,b," and the last comma is then removed.
     * contacts must hold at least one entry, because with none deleteCharAt(-1) throws and
     * syncContacts sends an empty JSON object. A null entry is appended as the text "null".
     */
    private static String buildPhonesString(List<String> contacts) {

        StringBuilder builder = new StringBuilder();

        for (String phone : contacts) {
            builder.append(phone).append(",");
        }

        builder.deleteCharAt(builder.length() - 1);

        return builder.toString();
    }

    /**
     * Sends the position as one "lng,lat" string with longitude first. For example, lng 116.4 and
     * lat 39.9 give place "116.4,39.9" in Java's default double formatting.
     */
    public static void uploadPosition(double lng, double lat, ResponseListener<Protocol> listener) {
        JSONObject object = new JSONObject();
        JSONArray array = new JSONArray();
        JSONObject object2 = new JSONObject();
        try {
            object2.put("cmd", 2016);
            object2.put("place", lng + "," + lat);
            array.put(object2);
            object.put("protocol", array);
            object.put("user_id", User.getUser().getId());
        } catch (Exception e) {
            e.printStackTrace();
        }

        doPost(object.toString(), Response.RESPONSE_TYPE, listener);
    }
}
