/*
 * Letter header row. getName and getPinyin both return the letter, so the shared comparator can
 * place it among contacts, and equals compares letters so that contains() finds duplicates.
 */
package com.jalbetix.tracker.contacts;

import android.text.TextUtils;

public class ContactsIndex implements ContactsData {
    private String index;

    public ContactsIndex(String index) {
        this.index = index;
    }

    public String getIndex() {
        return index;
    }

    public void setIndex(String index) {
        this.index = index;
    }

    @Override
    public int getViewType() {
        return TYPE_INDEX;
    }

    @Override
    public String getName() {
        return index;
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof ContactsIndex) {
            return TextUtils.equals(index, ((ContactsIndex) o).index);
        }
        return super.equals(o);
    }

    @Override
    public String getPinyin() {
        return index;
    }
}
