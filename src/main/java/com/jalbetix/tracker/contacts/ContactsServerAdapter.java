/*
 * Backs a list of contacts in which letter index headers and contact rows share one list of
 * ContactsData items. getItemViewType reads each item's own type, and getView uses it to pick the
 * layout and the bind routine. Each layout is inflated only when no recycled view is given, and
 * its child views are cached as keyed tags so that binding skips lookups. Contact rows show a name
 * and start an avatar load. getPositionForSection maps a letter to the position of its header.
 */
package com.jalbetix.tracker.contacts;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalbetix.tracker.ImageLoaderHelper;
import com.jalbetix.tracker.R;
import com.weldarix.jalbetix.beans.GoodFriendEntity;
import com.weldarix.jalbetix.clients.ClientAPI;

import java.util.Collections;
import java.util.List;

import org.sean.imageloader.ImageLoader;

public class ContactsServerAdapter extends BaseAdapter {
    private static final String APP_ID = "222222";

    private LayoutInflater inflater;
    private Context context;

    /**
     * Starts empty so getCount is 0 before setData; setData keeps the caller's list as given and
     * does not call notifyDataSetChanged, so callers refresh the view themselves.
     */
    private List<ContactsData> data = Collections.emptyList();

    public ContactsServerAdapter(Context context) {
        this.inflater = LayoutInflater.from(context);
        this.context = context;
    }

    public void setData(List<ContactsData> data) {
        this.data = data;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so they are not stable across setData calls.
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // ListView requires each item's view type to be in 0..1; contact rows use 1, so index
        // items must report 0.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        ContactsData itemData = (ContactsData) getItem(position);
        return itemData.getViewType();
    }

    // view type 1 is a contact row, anything else is an index header
    @Override
    public boolean isEnabled(int position) {
        return getItemViewType(position) == 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // ListView recycles a view only for a position of the same view type, so a reused view
        // already carries the tags its bind routine reads.
        if (convertView == null) {
            if (getItemViewType(position) == 1) {
                convertView = inflateContactsView(parent);
            } else {
                convertView = inflateIndexView(parent);
            }
        }

        if (getItemViewType(position) == 1) {
            setupContactsView(position, convertView);
        } else {
            setupIndexView(position, convertView);
        }

        return convertView;

    }

    private void setupIndexView(int position, View convertView) {
        // Items of any view type other than 1 must be ContactsIndex instances or this cast throws.
        ContactsIndex contactsIndex = (ContactsIndex) getItem(position);
        TextView index = (TextView) convertView.getTag(R.id.contacts_index);
        index.setText(contactsIndex.getIndex());
    }

    private void setupContactsView(int position, View convertView) {
        final ImageView icon = (ImageView) convertView.getTag(R.id.contacts_match_icon);
        final TextView name = (TextView) convertView.getTag(R.id.contacts_match_name);

        // Items of view type 1 must be GoodFriendEntity instances.
        GoodFriendEntity contacts = (GoodFriendEntity) getItem(position);
        name.setText(contacts.getName());
        // Resetting to the default first stops a recycled row from showing the previous contact's
        // avatar while the new one loads.
        icon.setImageResource(R.drawable.ic_default_people);

        // The avatar URL is the API image base followed by the value from getTouXiang.
        String imageUrl = ClientAPI.API_IMAGE_URL + contacts.getTouXiang();
        // the tag lets late results for a recycled view be ignored
        icon.setTag(imageUrl);
        System.out.println(imageUrl);
        ImageLoaderHelper.getImageLoader().get(imageUrl, new ImageLoader.ImageLoaderListener() {
            @Override
            public void onSuccess(ImageLoader.ImageContainer imageContainer) {
                // If the row was rebound to another contact, its tag now holds a different URL and
                // this result is dropped.
                if (TextUtils.equals(imageContainer.getUrl(), (CharSequence) icon.getTag())) {
                    icon.setImageBitmap(imageContainer.getBitmap());
                }
            }

            @Override
            public void onError(ImageLoader.ImageContainer imageContainer) {
                if (TextUtils.equals(imageContainer.getUrl(), (CharSequence) icon.getTag())) {
                    icon.setImageResource(R.drawable.ic_default_people);
                }
            }
        });
    }

    private View inflateIndexView(ViewGroup parent) {
        View convertView = inflater.inflate(R.layout.item_contacts_index, parent, false);
        // The child is stored under its own id, the key setupIndexView reads back.
        convertView.setTag(R.id.contacts_index, convertView.findViewById(R.id.contacts_index));
        return convertView;
    }

    private View inflateContactsView(ViewGroup parent) {
        View convertView = inflater.inflate(R.layout.item_contacts_match, parent, false);
        // Icon and name are read back by setupContactsView.
        convertView.setTag(R.id.contacts_match_icon, convertView.findViewById(R.id.contacts_match_icon));
        convertView.setTag(R.id.contacts_match_name, convertView.findViewById(R.id.contacts_match_name));
        convertView.setTag(R.id.contacts_match_state, convertView.findViewById(R.id.contacts_match_state));
        return convertView;
    }

    /**
     * Scans headers in list order and returns the first whose index equals the letter, ignoring
     * case; for example 'b' finds a header "B" at position 7 and returns 7, while a letter with no
     * header gives -1.
     */
    public int getPositionForSection(char section) {
        for (ContactsData itemData : data) {
            if (!(itemData instanceof ContactsIndex)) {
                continue;
            }
            ContactsIndex contactsIndex = (ContactsIndex) itemData;
            String index = contactsIndex.getIndex();
            if (index.equalsIgnoreCase(String.valueOf(section))) {
                return data.indexOf(contactsIndex);
            }
        }

        return -1;
    }
}
