/*
 * Builder for XML request data. Each setter ignores its arguments and returns the builder for
 * chaining, and build returns null, so this builder never yields a request object.
 */
package com.weldarix.jalbetix.clients.requests.impl.xml;

import com.weldarix.jalbetix.clients.requests.RequestData;
import com.weldarix.jalbetix.clients.requests.RequestDataBuilder;

public class XmlRequestDataBuilder implements RequestDataBuilder {
    @Override
    public RequestDataBuilder setParameter(String key, Object value) {
        return this;
    }

    @Override
    public RequestDataBuilder setGlobalParameter(String key, String value) {
        return this;
    }

    @Override
    public RequestDataBuilder appendParameter(String key, Object value) {
        return this;
    }

    @Override
    public RequestData build() {
        return null;
    }

    @Override
    public RequestDataBuilder setCommand(int cmd) {
        return this;
    }
}
