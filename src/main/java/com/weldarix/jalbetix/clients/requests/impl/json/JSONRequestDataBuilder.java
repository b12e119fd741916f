/*
 * Fluent builder that fills a single JsonRequestData and hands it out. The instance is created in
 * the constructor, and build returns that same object on every call. Setters called after build
 * therefore still change the request that was already returned.
 */
package com.weldarix.jalbetix.clients.requests.impl.json;

import com.weldarix.jalbetix.clients.requests.RequestData;
import com.weldarix.jalbetix.clients.requests.RequestDataBuilder;

public class JSONRequestDataBuilder implements RequestDataBuilder {

    private JsonRequestData data = null;

    public JSONRequestDataBuilder() {
        // The command stays 0 unless setCommand is called.
        data = new JsonRequestData(0);
    }

    @Override
    public RequestDataBuilder setParameter(String key, Object value) {
        if (key != null && value != null)
            data.putParameter(key, value);
        return this;
    }

    @Override
    public RequestDataBuilder setGlobalParameter(String key, String value) {
        if (key != null && value != null)
            data.putGlobalParameter(key, value);
        return this;
    }

    @Override
    public RequestDataBuilder appendParameter(String key, Object value) {
        if (key != null && value != null)
            data.appendParameter(key, value);
        return this;
    }

    @Override
    public RequestDataBuilder setCommand(int cmd) {
        data.setCmd(cmd);
        return this;
    }

    @Override
    public RequestData build() {
        return data;
    }

}
