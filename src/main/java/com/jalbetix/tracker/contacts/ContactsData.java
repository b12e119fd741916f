/*
 * Row contract: TYPE_INDEX marks letter headers, TYPE_CONTACTS marks people.
 */
package com.jalbetix.tracker.contacts;

public interface ContactsData extends ContactsSort {
    public static final int TYPE_INDEX = 0;
    public static final int TYPE_CONTACTS = 1;

    public int getViewType();
}
