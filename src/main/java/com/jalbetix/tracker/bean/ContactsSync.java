package com.jalbetix.tracker.bean;

/**
 * One phone number of the contacts sync reply (2908). isFirend: -1 not a user, 0 a user who is not
 * a friend yet, 1 already a friend.
 */
public class ContactsSync {
    private String phone;
    private int isFirend;
    private String userId;

    public String getPhone() {
        return phone;
    }

    public int getIsFirend() {
        return isFirend;
    }

    public String getUserId() {
        return userId;
    }
}
