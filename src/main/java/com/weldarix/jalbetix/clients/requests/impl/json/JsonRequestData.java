/*
 * Turns the request's parameters into a JSON string. Global parameters become top-level fields of
 * the body. A "protocol" array with one element holds an object with the command, the local
 * parameters and fixed app_name and app_version values.
 */
package com.weldarix.jalbetix.clients.requests.impl.json;

import com.weldarix.jalbetix.clients.requests.impl.BaseRequestData;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class JsonRequestData extends BaseRequestData {

    protected JsonRequestData(int cmd) {
        super(cmd);
    }

    @Override
    public String toStringData() {
        String ret = null;

        try {
            JSONObject body = new JSONObject();
            if (globalParameters != null) {
                Set<String> keySet = globalParameters.keySet();
                for (String key : keySet) {
                    String value = globalParameters.get(key);
                    body.put(key, value);
                }
            }

            // Example: cmd 3, global token "t" and ids appended as 1 then 2 give
            // {"token":"t","protocol":[{"cmd":3,"ids":[1,2],"app_name":...,"app_version":...}]},
            // with keys in any order.
            JSONArray protocol = new JSONArray();
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("cmd", cmd);
            if (parameters != null && !parameters.isEmpty()) {
                Set<String> keys = parameters.keySet();
                for (String key : keys) {
                    Object o = parameters.get(key);
                    // Lists become JSON arrays, copied element by element. Maps become JSON
                    // objects keyed by each map key's toString. Any other non-null value goes in
                    // as it is.
                    if (o instanceof List) {
                        List tmp = (List) o;
                        JSONArray arr = new JSONArray();
                        for (Object obj : tmp) {
                            arr.put(obj);
                        }
                        jsonObject.put(key, arr);
                    } else if (o instanceof Map) {
                        Map tmp = (Map) o;
                        JSONObject obj = new JSONObject();
                        Iterator iterator = tmp.keySet().iterator();
                        while (iterator.hasNext()) {
                            Object key_ = iterator.next();
                            obj.put(key_.toString(), tmp.get(key_));
                        }
                        jsonObject.put(key, obj);
                    } else if (o != null) {
                        jsonObject.put(key, o);
                    }
                }
            }
            // These are written after the parameters, so they overwrite any local parameter with
            // the same name.
            jsonObject.put("app_name", "M2616_BD");
            jsonObject.put("app_version", "2.0.0");
            protocol.put(jsonObject);
            // This also replaces any global parameter named protocol.
            body.put("protocol", protocol);
            ret = body.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return ret;
    }

    @Override
    public String getContentType() {
        return "application/json";
    }
}
