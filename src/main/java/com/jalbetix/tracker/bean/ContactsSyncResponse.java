/*
 * Gson target for the contacts sync reply: REPONSE_TYPE parses a Response whose protocol elements
 * carry ret plus the arrPhone list.
 */
package com.jalbetix.tracker.bean;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

/**
 * protocol[0] of the contacts sync reply (2908).
 */
public class ContactsSyncResponse extends Protocol {
    public static final Type REPONSE_TYPE = new TypeToken<Response<ContactsSyncResponse>>() {
    }.getType();

    private List<ContactsSync> arrPhone;

    public List<ContactsSync> getArrPhone() {
        return arrPhone;
    }
}
