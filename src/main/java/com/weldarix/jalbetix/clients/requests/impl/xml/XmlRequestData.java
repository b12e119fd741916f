/*
 * XML variant of the request data: it reports application/xml as its content type, and its
 * toStringData returns null, so no body text is produced.
 */
package com.weldarix.jalbetix.clients.requests.impl.xml;

import com.weldarix.jalbetix.clients.requests.impl.BaseRequestData;

public class XmlRequestData extends BaseRequestData {

    protected XmlRequestData(int cmd) {
        super(cmd);
    }

    @Override
    public String toStringData() {
        return null;
    }

    @Override
    public String getContentType() {
        return "application/xml";
    }
}
