/*
 * Holds a request's command number and two parameter maps, and leaves turning them into text and
 * choosing the content type to subclasses. The global map is created on first use, so it stays
 * null until a global parameter is stored. The local map exists from construction. Both maps keep
 * insertion order. Every put method drops a null name or value without any error.
 */
package com.weldarix.jalbetix.clients.requests.impl;

import com.weldarix.jalbetix.clients.requests.RequestData;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;

public abstract class BaseRequestData implements RequestData {

    /**
     * Null until putGlobalParameter first stores a value, so any reader must check for null before
     * iterating.
     */
    protected HashMap<String, String> globalParameters;
    protected int cmd;
    protected HashMap<String, Object> parameters;

    protected BaseRequestData(int cmd) {
        this.cmd = cmd;
        parameters = new LinkedHashMap<String, Object>();
    }

    public void setCmd(int cmd) {
        this.cmd = cmd;
    }

    /**
     * 向全局数据域中放入一个参数，这些参数在任何情况下都会被发送
     *
     * @param name  参数名
     * @param value 参数值
     */
    public void putGlobalParameter(String name, String value) {
        if (name == null || value == null)
            return;
        if (globalParameters == null)
            globalParameters = new LinkedHashMap<String, String>();
        globalParameters.put(name, value);
    }

    /**
     * 向局部数据域中放入一个参数，这些参数仅在命令为在这个命令中进行下发时才会被发送
     *
     * @param name  参数名
     * @param value 参数值
     */
    public void putParameter(String name, Object value) {
        if (name == null || value == null)
            return;
        parameters.put(name, value);
    }

    /**
     * 向列表类型的参数中添加一个元素
     *
     * @param key   参数名
     * @param value 参数值
     */
    public void appendParameter(String key, Object value) {
        if (key == null || value == null) return;
        List<Object> ovs = null;
        if (parameters.containsKey(key)) {
            Object o = parameters.get(key);
            if (o != null && o instanceof List) {
                ovs = (List<Object>) o;
            }
        }
        // A key that holds a value other than a list gets a fresh list, and the old value is lost.
        // For example, putParameter("ids", 5) followed by appendParameter("ids", 6) leaves ids as
        // [6].
        if (ovs == null)
            parameters.put(key, ovs = new LinkedList<Object>());
        ovs.add(value);
    }
}
