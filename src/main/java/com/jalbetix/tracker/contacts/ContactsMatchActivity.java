/*
 * Lists the device's contacts that have mobile numbers, then asks the server which of those
 * numbers belong to users. onCreate reads the contacts provider, keeps formatted 11-digit mobile
 * numbers, adds letter headers, sorts, and shows the list at once with each contact's default
 * state. syncContacts then sends the numbers through ApiHelper. On success it writes the friend
 * state and user id onto the matching LocalContacts objects, which are the same objects the
 * adapter holds in contactsDatas, and refreshes the list. Every callback dismisses the progress
 * dialog.
 */
package com.jalbetix.tracker.contacts;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.widget.ListView;
import android.widget.Toast;

import com.jalbetix.tracker.R;
import com.jalbetix.tracker.api.ApiHelper;
import com.jalbetix.tracker.api.ResponseListener;
import com.jalbetix.tracker.bean.ContactsSync;
import com.jalbetix.tracker.bean.ContactsSyncResponse;
import com.jalbetix.tracker.component.ActionBarActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class ContactsMatchActivity extends ActionBarActivity {

    private ContactsLocalAdapter adapter;
    private ListView listView;
    private ProgressDialog progressDialog;
    /**
     * The same list the adapter holds, so the sync callback changes rows in place instead of
     * building a new list.
     */
    private List<ContactsData> contactsDatas;

    private static final String[] PHONES_PROJECTION = new String[]{
            ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
            ContactsContract.CommonDataKinds.Phone.NUMBER,
            ContactsContract.CommonDataKinds.Phone.PHOTO_THUMBNAIL_URI,
            ContactsContract.CommonDataKinds.Phone.CONTACT_ID
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contacts_match);
        setTitle("通讯录好友");
        listView = (ListView) findViewById(R.id.contacts_match_list);
        List<LocalContacts> localContacts = loadLocalContacts();
        List<ContactsIndex> contactsIndexs = generateContactsIndexs(localContacts);
        contactsDatas = generateContactsData(localContacts, contactsIndexs);
        sortContactsData(contactsDatas);
        adapter = new ContactsLocalAdapter(this);
        adapter.setData(contactsDatas);
        listView.setAdapter(adapter);
        // Runs after the adapter is set, so rows are visible with their default state while the
        // sync is in progress.
        syncContacts(localContacts);
    }

    private void syncContacts(List<LocalContacts> localContacts) {
        // With no contacts, whether none were found or reading failed, no request is sent and no
        // dialog is shown.
        if (localContacts != null && !localContacts.isEmpty()) {
            List<String> phone = new ArrayList<String>();
            for (LocalContacts localContacts2 : localContacts) {
                phone.add(localContacts2.getNumber());
            }
            progressDialog = ProgressDialog.show(this, null, "正在同步通讯录");
            ApiHelper.syncContacts(phone, new ResponseListener<ContactsSyncResponse>() {
                @Override
                protected void onSuccess(final ContactsSyncResponse result) {
                    // post runs the update on the main thread whatever thread the callback arrives
                    // on, which the dialog and adapter calls require.
                    listView.post(new Runnable() {
                        @Override
                        public void run() {
                            List<ContactsSync> arrPhone = result.getArrPhone();
                            if (progressDialog != null) {
                                progressDialog.dismiss();
                            }
                            if (arrPhone != null) {
                                // For each contact row, scans the server entries for the same
                                // number, copies state and user id from it, and removes it so
                                // later rows scan fewer entries. The break right after remove
                                // leaves the loop before the iterator is used again. Example: rows
                                // A and B with numbers n1 and n2, server list [n2, n1]: A matches
                                // the second entry, which is removed, and B then matches the only
                                // one left.
                                for (ContactsData contactsData : contactsDatas) {
                                    if (contactsData instanceof LocalContacts) {
                                        for (ContactsSync contactsSync : arrPhone) {
                                            if (TextUtils.equals(((LocalContacts) contactsData).getNumber(), contactsSync.getPhone())) {
                                                ((LocalContacts) contactsData).setIsFirend(contactsSync.getIsFirend());
                                                ((LocalContacts) contactsData).setUserId(contactsSync.getUserId());
                                                arrPhone.remove(contactsSync);
                                                break;
                                            }
                                        }
                                    }
                                }
                                // Only refreshes when the server returned a phone list; otherwise
                                // rows keep their defaults.
                                adapter.notifyDataSetChanged();
                            }
                        }
                    });

                }

                @Override
                protected void onError(String description) {
                    super.onError(description);
                    listView.post(new Runnable() {
                        @Override
                        public void run() {
                            if (progressDialog != null) {
                                progressDialog.dismiss();
                            }
                        }
                    });
                }

                @Override
                public void onError(Throwable t) {
                    super.onError(t);
                    listView.post(new Runnable() {

                        @Override
                        public void run() {
                            if (progressDialog != null) {
                                progressDialog.dismiss();
                            }
                        }
                    });
                }
            });
        }
    }

    /**
     * Same rule as in ContactsActivity: first pinyin character upper-cased, one header per
     * distinct letter. An empty pinyin throws.
     */
    private List<ContactsIndex> generateContactsIndexs(List<LocalContacts> phoneContacts) {
        List<ContactsIndex> contactsIndexs = new ArrayList<ContactsIndex>();
        for (LocalContacts localContacts : phoneContacts) {
            final String index = localContacts.getNamePinYin().substring(0, 1).toUpperCase(Locale.getDefault());
            ContactsIndex contactsIndex = new ContactsIndex(index);
            if (!contactsIndexs.contains(contactsIndex)) {
                contactsIndexs.add(contactsIndex);
            }
        }
        return contactsIndexs;
    }

    private List<LocalContacts> loadLocalContacts() {
        List<LocalContacts> localContacts = new ArrayList<LocalContacts>();
        try {
            // With no selection and no sort order, the query returns every phone-number row, so a
            // contact with two numbers can give two entries.
            Cursor phoneCursor = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, PHONES_PROJECTION, null, null, null);
            localContacts = getContactFromCursor(phoneCursor);
        } catch (Throwable e) {
            Toast.makeText(getApplicationContext(), "无法获取您的通讯录", Toast.LENGTH_SHORT).show();
        }
        return localContacts;
    }

    private List<LocalContacts> getContactFromCursor(Cursor phoneCursor) {
        List<LocalContacts> contacts = new ArrayList<LocalContacts>();
        if (phoneCursor != null) {
            while (phoneCursor.moveToNext()) {
                LocalContacts info = new LocalContacts();
                //得到手机号码
                String phoneNumber = phoneCursor.getString(phoneCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                phoneNumber = PhoneUtils.formatPhoneNumber(phoneNumber);
                // Formatting comes first, so the 11-character check applies to the formatted
                // number, not the raw text.
                if (!TextUtils.isEmpty(phoneNumber) && phoneNumber.length() == 11) {
                    if (PhoneUtils.isMobileNum(phoneNumber)) {
                        //得到联系人名称
                        String displayName = phoneCursor.getString(phoneCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
                        info.setDisplayName(displayName);
                        info.setNumber(phoneNumber);
                        Long contactid = phoneCursor.getLong(phoneCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.CONTACT_ID));
                        String photoUri = phoneCursor.getString(phoneCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.PHOTO_THUMBNAIL_URI));  //获取头像缩略图地址
                        info.setContactId(contactid);
                        info.setPhotoUri(photoUri);
                        // Duplicates are dropped using LocalContacts equality, with a linear scan
                        // for each row.
                        if (!contacts.contains(info)) {
                            contacts.add(info);
                        }
                    }
                }
            }
            // Closed once every row is read; the returned list holds only copied values, not the
            // cursor.
            phoneCursor.close();
        }
        return contacts;
    }

    private List<ContactsData> generateContactsData(List<LocalContacts> localContacts,
                                                    List<ContactsIndex> contactsIndexs) {
        List<ContactsData> contactsDatas = new ArrayList<ContactsData>();
        contactsDatas.addAll(localContacts);
        contactsDatas.addAll(contactsIndexs);
        return contactsDatas;
    }

    private void sortContactsData(List<? extends ContactsSort> list) {
        java.util.Collections.sort(list, ContactsSort.COMPARATOR);
    }

    public static void launch(Context context) {
        Intent intent = new Intent(context, ContactsMatchActivity.class);
        context.startActivity(intent);
    }
}
