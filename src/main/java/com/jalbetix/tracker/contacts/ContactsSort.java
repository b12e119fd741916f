/*
 * Orders contacts by pinyin, breaking ties by name.
 */
package com.jalbetix.tracker.contacts;

import android.text.TextUtils;

import java.util.Comparator;

public interface ContactsSort {
    String getPinyin();

    String getName();

    Comparator<ContactsSort> COMPARATOR = new Comparator<ContactsSort>() {
        @Override
        public int compare(ContactsSort lhs, ContactsSort rhs) {
            // Pinyin is compared with String.compareTo, so it must not be null.
            int result = lhs.getPinyin().compareTo(rhs.getPinyin());
            if (result == 0) {
                String nameLhs = lhs.getName();
                String nameRhs = rhs.getName();

                // Empty or null names sort before real ones: with equal pinyin, "" against "Li"
                // gives -1.
                if (TextUtils.isEmpty(nameLhs) && TextUtils.isEmpty(nameRhs)) {
                    result = 0;
                } else if (TextUtils.isEmpty(nameLhs) && !TextUtils.isEmpty(nameRhs)) {
                    result = -1;
                } else if (!TextUtils.isEmpty(nameLhs) && TextUtils.isEmpty(nameRhs)) {
                    result = 1;
                } else {
                    result = nameLhs.compareTo(nameRhs);
                }
            }

            return result;
        }
    };
}
