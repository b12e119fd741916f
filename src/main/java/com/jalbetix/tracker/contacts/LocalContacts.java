package com.jalbetix.tracker.contacts;

import com.weldarix.jalbetix.view.sortlistview.PinyinComparator;

/**
 * A phone contact with a mobile number. Until the server says otherwise it is not a user
 * (isFirend -1), so its row offers an SMS invite. Two contacts are equal when their numbers are.
 */
public class LocalContacts implements ContactsData {
    private String displayName;
    private String number;
    private Long contactId;
    private String photoUri;
    private int isFirend = -1;
    private String userId;
    private String pinyin = PinyinComparator.toPinyin(null);

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
        pinyin = PinyinComparator.toPinyin(displayName);
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public void setContactId(Long contactId) {
        this.contactId = contactId;
    }

    public String getPhotoUri() {
        return photoUri;
    }

    public void setPhotoUri(String photoUri) {
        this.photoUri = photoUri;
    }

    public int getIsFirend() {
        return isFirend;
    }

    public void setIsFirend(int isFirend) {
        this.isFirend = isFirend;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * Never empty; its first letter is the index letter.
     */
    public String getNamePinYin() {
        return pinyin;
    }

    @Override
    public String getPinyin() {
        return pinyin;
    }

    @Override
    public String getName() {
        return displayName;
    }

    @Override
    public int getViewType() {
        return TYPE_CONTACTS;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof LocalContacts && number != null && number.equals(((LocalContacts) o).number);
    }

    @Override
    public int hashCode() {
        return number == null ? 0 : number.hashCode();
    }
}
