/*
 * Adapter for the device-contacts list: letter headers plus phone contacts whose friend state
 * comes from the server sync. It uses two view types, and only contact rows are enabled. A contact
 * row shows the display name, an avatar loaded asynchronously, and a state button chosen by
 * isFirend: -1 offers an SMS invite, 0 opens the add-friend screen and 1 shows the contact as
 * already added. Each inflated row stores its child views as tags keyed by their ids, so binding
 * does no findViewById lookups.
 */
package com.jalbetix.tracker.contacts;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.jalbetix.tracker.ImageLoaderHelper;
import com.jalbetix.tracker.R;
import com.weldarix.jalbetix.activities.AddGoodFriendTailActivity;
import com.weldarix.jalbetix.beans.GoodFriend;
import com.weldarix.jalbetix.clients.ClientAPI;

import java.util.Collections;
import java.util.List;

import org.json.JSONObject;
import org.sean.imageloader.ImageLoader;

public class ContactsLocalAdapter extends BaseAdapter {
    /**
     * Starts as an empty list so getCount is 0 before setData. setData keeps the caller's list
     * itself, so changes the caller later makes to its items show up after notifyDataSetChanged.
     */
    private List<ContactsData> data = Collections.emptyList();
    private LayoutInflater inflater;
    private Context context;

    public ContactsLocalAdapter(Context context) {
        inflater = LayoutInflater.from(context);
        this.context = context;
    }

    public void setData(List<ContactsData> data) {
        this.data = data;
    }

    Handler mHandler=new Handler();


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
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Must be 2 because getItemViewType returns TYPE_INDEX (0) or TYPE_CONTACTS (1), and the
        // value has to be below this count.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        ContactsData contactsData = (ContactsData) getItem(position);
        return contactsData.getViewType();
    }

    @Override
    public boolean isEnabled(int position) {
        // Header rows are disabled, so they are not clickable or selectable.
        return getItemViewType(position) == ContactsData.TYPE_CONTACTS;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // ListView only passes back a recycled view of the same view type, so a reused view
        // already has the tags that the matching setup method reads.
        if (convertView == null) {
            if (getItemViewType(position) == ContactsData.TYPE_CONTACTS) {
                convertView = inflateContactsView(parent);
            } else {
                convertView = inflateIndexView(parent);
            }
        }

        // A recycled view still holds the previous row's content, so it is bound again on every
        // call.
        if (getItemViewType(position) == ContactsData.TYPE_CONTACTS) {
            setupContactsView(position, convertView);
        } else {
            setupIndexView(position, convertView);
        }
        return convertView;
    }

    private void setupIndexView(int position, View convertView) {
        ContactsIndex contactsIndex = (ContactsIndex) getItem(position);
        TextView index = (TextView) convertView.getTag(R.id.contacts_index);
        index.setText(contactsIndex.getIndex());
    }

    private void setupContactsView(int position, View convertView) {
        final ImageView icon = (ImageView) convertView.getTag(R.id.contacts_match_icon);
        TextView name = (TextView) convertView.getTag(R.id.contacts_match_name);
        TextView state = (TextView) convertView.getTag(R.id.contacts_match_state);
        // Assumes every TYPE_CONTACTS item is a LocalContacts.
        LocalContacts contacts = (LocalContacts) getItem(position);
        int isFirend = contacts.getIsFirend();
        switchState(contacts.getName(), contacts.getUserId(), isFirend, state, contacts.getNumber());
        name.setText(contacts.getDisplayName());
        // The icon is tagged with the URI it should show, and its old bitmap is cleared, so a
        // reused view does not briefly show the previous contact's avatar.
        icon.setTag(contacts.getPhotoUri());
        icon.setImageBitmap(null);

        ImageLoaderHelper.getHeaderImageLoader().get(contacts.getPhotoUri(), new ImageLoader.ImageLoaderListener() {

            @Override
            public void onSuccess(ImageLoader.ImageContainer container) {
                // Drops results meant for an earlier row. If a view moves from row A to row B and
                // A's image arrives late, the tag holds B's URI, the URLs differ and the bitmap is
                // ignored.
                if (TextUtils.equals(container.getUrl(), (CharSequence) icon.getTag())) {
                    icon.setImageBitmap(container.getBitmap());
                }
            }

            @Override
            public void onError(ImageLoader.ImageContainer container) {
                if (TextUtils.equals(container.getUrl(), (CharSequence) icon.getTag())) {
                    icon.setImageBitmap(null);
                }
            }
        });
    }

    /**
     * Sets the text and click listener on every bind because rows are recycled; case 1 clears the
     * listener so an old invite or add action cannot fire. For any other value the view is shown
     * with its existing text and listener.
     */
    private void switchState(final String name, final String id, int isFriend, TextView state, final String number) {
        state.setVisibility(View.VISIBLE);
        switch (isFriend) {
            case -1:
                state.setText("邀请好友");
                state.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // The smsto URI fills in the recipient, and the sms_body extra fills in
                        // the message text with a download link.
                        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + number));
                        intent.putExtra("sms_body", "http://www.tracker-app.example/down/app.apk");
                        context.startActivity(intent);
                    }
                });
                break;
            case 0:
                state.setText("添加");
                state.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, AddGoodFriendTailActivity.class);
                        intent.putExtra("user", "");
                        // The user id is filled in by the server sync and must be a numeric string
                        // by the time the button is tapped, or parseInt throws.
                        intent.putExtra("id", Integer.parseInt(id));
                        intent.putExtra("name", name);
                        intent.putExtra("flag",0);
                        context.startActivity(intent);
                    }
                });
                break;
            case 1:
                state.setText("已添加");
                state.setOnClickListener(null);
                break;
        }
    }

    private View inflateIndexView(ViewGroup parent) {
        View convertView;
        convertView = inflater.inflate(R.layout.item_contacts_index, parent, false);
        // The child view is stored under its own id, and setupIndexView reads it back with that
        // same key.
        convertView.setTag(R.id.contacts_index, convertView.findViewById(R.id.contacts_index));
        return convertView;
    }

    private View inflateContactsView(ViewGroup parent) {
        View convertView;
        convertView = inflater.inflate(R.layout.item_contacts_match, parent, false);
        convertView.setTag(R.id.contacts_match_icon,
                convertView.findViewById(R.id.contacts_match_icon));
        convertView.setTag(R.id.contacts_match_name,
                convertView.findViewById(R.id.contacts_match_name));
        convertView.setTag(R.id.contacts_match_state,
                convertView.findViewById(R.id.contacts_match_state));
        return convertView;
    }

    /**
     * Takes three string params and passes them to searchGoodFriend in the order 0, 2, 1. It shows
     * a progress dialog until the result arrives. Each non-null match opens the add-friend screen,
     * and each null entry, or an empty or failed result, shows a not-registered toast.
     */
    class MySearchTask extends AsyncTask<String, Void, List<GoodFriend>>{
        private ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = ProgressDialog.show(context,null,"正在获取资料");
        }

        @Override
        protected List<GoodFriend> doInBackground(String... params) {
            JSONObject jsonObject = ClientAPI.searchGoodFriend(params[0], params[2], params[1]);
            if (jsonObject==null){
                return null;
            }
            System.out.println("jsonObject"+jsonObject);
           return GoodFriend.parseYanZhengJson(jsonObject);
        }

        @Override
        protected void onPostExecute(List<GoodFriend> result) {
            // The dialog is dismissed before any other step, so it closes whether or not a match
            // was found.
            progressDialog.dismiss();
            progressDialog=null;
            super.onPostExecute(result);
            if (result != null && result.size()>0){
                for (GoodFriend aResult : result) {
                    if (aResult==null){
                        Toast.makeText(context,"该用户没有注册",Toast.LENGTH_SHORT).show();
                    }else{
                        Intent intent = new Intent(context,AddGoodFriendTailActivity.class);
                        intent.putExtra("user",aResult.getIcon());
                        intent.putExtra("id",aResult.getId());
                        intent.putExtra("name",aResult.getName());
                        intent.putExtra("flag",0);
                        context.startActivity(intent);
                    }
                }
            }else {
                Toast.makeText(context,"该用户没有注册",Toast.LENGTH_SHORT).show();
            }

        }
    }


}
