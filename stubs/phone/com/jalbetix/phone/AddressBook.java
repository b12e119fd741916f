// Stands in for the handset's contacts app: its phone numbers (ContactsContract.CommonDataKinds.Phone)
// as a content provider. Tests add entries; ./run takes "contacts":[{"name":..,"phone":..}] from its data file.
package com.jalbetix.phone;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract.CommonDataKinds.Phone;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

public class AddressBook extends ContentProvider {

    /** {name, phone} of each contact, in the order added. */
    public static final List<String[]> contacts = new ArrayList<>();

    /** Adds the "contacts" of the handset's data file (phone.data), if it names any. */
    static void load() throws Exception {
        String file = System.getProperty("phone.data");
        if (file == null) return;
        JsonObject data = JsonParser.parseString(Files.readString(Paths.get(file))).getAsJsonObject();
        if (data.has("contacts"))
            for (JsonElement c : data.getAsJsonArray("contacts"))
                contacts.add(new String[]{c.getAsJsonObject().get("name").getAsString(), c.getAsJsonObject().get("phone").getAsString()});
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        String[] cols = projection != null ? projection : new String[]{Phone._ID, Phone.CONTACT_ID, Phone.DISPLAY_NAME, Phone.NUMBER};
        MatrixCursor c = new MatrixCursor(cols);
        for (int i = 0; i < contacts.size(); i++) {
            Object[] row = new Object[cols.length];
            for (int k = 0; k < cols.length; k++)
                row[k] = cols[k].equals(Phone.DISPLAY_NAME) ? contacts.get(i)[0] : cols[k].equals(Phone.NUMBER) ? contacts.get(i)[1]
                        : cols[k].equals(Phone.HAS_PHONE_NUMBER) ? "1" : cols[k].equals(Phone.PHOTO_THUMBNAIL_URI) ? null : (Object) (i + 1L);
            c.addRow(row);
        }
        return c;
    }

    @Override
    public String getType(Uri uri) {
        return Phone.CONTENT_TYPE;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // The platform provider lets an app holding the write permission insert, delete and
        // update; this stub refuses all three.
        throw new UnsupportedOperationException("read only");
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        throw new UnsupportedOperationException("read only");
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        throw new UnsupportedOperationException("read only");
    }
}
