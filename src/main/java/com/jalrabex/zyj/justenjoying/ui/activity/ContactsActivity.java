/*
 * Shows the phone's contacts in an indexed, searchable list and lets the user invite or befriend
 * each one. Once READ_CONTACTS is granted, either in initView or later in
 * onRequestPermissionsResult, TaskLoadContacts reads the contacts in the background. It stores
 * them in mContactsModels and sends their digit-only numbers to the server under request code 1.
 * The handler then attaches the returned users to the models by position and binds the list. A
 * btnPickRedBag click reads the model from the view's tag and, by the user's site id, sends an
 * invite or a friend request; the reply comes back to the same handler.
 */
package com.jalrabex.zyj.justenjoying.ui.activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.SearchView;
import android.text.TextUtils;
import android.view.View;

import butterknife.Bind;

import com.alderia.zyjlib.utils.L;
import com.alderia.zyjlib.utils.T;
import com.jalrabex.zyj.justenjoying.R;
import com.jalrabex.zyj.justenjoying.common.Contants;
import com.jalrabex.zyj.justenjoying.data.ParamsBuilder;
import com.jalrabex.zyj.justenjoying.data.TaskUser;
import com.jalrabex.zyj.justenjoying.model.User;
import com.jalrabex.zyj.justenjoying.ui.adapter.ContactAdapter;
import com.jalrabex.zyj.justenjoying.ui.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import me.yokeyword.indexablelistview.IndexEntity;
import me.yokeyword.indexablelistview.IndexableStickyListView;

public class ContactsActivity extends BaseActivity {

    @Bind(R.id.searchView)
    SearchView searchView;
    @Bind(R.id.indexListView)
    IndexableStickyListView indexListView;

    ContactAdapter adapter;

    /**
     * Request code that onRequestPermissionsResult matches to recognise the answer to the contacts
     * permission request.
     */
    private final int REQUEST_PERMISSION = 101;

    /**
     * Needs no extras, because every row comes from the device and the server.
     */
    public static void start(Context context) {
        Intent starter = new Intent(context, ContactsActivity.class);
        context.startActivity(starter);
    }

    @Override
    protected int getContentLayout() {
        return R.layout.activity_contacts;
    }

    @Override
    protected void initView() {
        // The list starts empty here; its rows arrive when the handler calls bindDatas with the
        // matched contacts.
        adapter = new ContactAdapter(this);
        indexListView.setAdapter(adapter);
        indexListView.setOnItemContentClickListener(new IndexableStickyListView.OnItemContentClickListener() {
            @Override
            public void onItemClick(View v, IndexEntity data) {
            }
        });
        // Each keystroke filters the list in place, and returning true marks the change as
        // handled. Submit returns false, so the search view's default submit handling still runs.
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                indexListView.searchTextChange(newText);
                return true;
            }
        });
        mTextTitle.setText(R.string.contacts);
        // If the permission is not yet held, checkPermission starts the request and returns false,
        // so loading waits for onRequestPermissionsResult.
        if (checkPermission(Manifest.permission.READ_CONTACTS)) {
            new TaskLoadContacts().execute();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnPickRedBag:
                // The button's tag must hold the row's ContactsModel, and that model's user must
                // already be set by the server reply handled in initHandler.
                ContactsModel contactsModel = (ContactsModel) view.getTag();
                // Site id 1 sends an invite using the current user's phone and the contact's
                // number, and site id 2 sends a friend request by user ids. Any other site id does
                // nothing.
                if (contactsModel.getUser().getSiteId() == 1) {
                    showLoading();
                    // The contact's number is cut down to digits, so "(12) 3-4" is sent as "1234".
                    TaskUser.inviteFriend(getThis(), HTTP_invite_friend, new ParamsBuilder()
                            .put("phone", Contants.getUser(mContext).getPhone())
                            .put("mobile", getFormatPhone(contactsModel.getPhone()))
                            .build());
                } else if (contactsModel.getUser().getSiteId() == 2) {
                    showLoading();
                    TaskUser.addFriend(getThis(), HTTP_add_friend, new ParamsBuilder()
                            .put("id", Contants.getUser(mContext).getId() + "")
                            .put("youid", contactsModel.getUser().getId() + "")
                            .put("conten", "")
                            .build());
                }
                break;
        }
    }

    @Override
    protected Handler initHandler() {
        return new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Every reply hides the loading indicator first, whichever request it answers.
                hiddenLoading();
                switch (msg.what) {
                    // Code 1 is the findFriend reply requested from
                    // TaskLoadContacts.onPostExecute.
                    case 1:
                        if (msg.obj instanceof List<?>) {
                            List<User> phoneStates = (List<User>) msg.obj;
                            // Server users are paired with contacts by index, so the server list
                            // must not be longer than the contact list. With 3 users for 5
                            // contacts, the first 3 models get a user and the rest stay without
                            // one. With 6 users for 5 contacts, nothing is bound and a toast is
                            // shown.
                            if (phoneStates.size() > mContactsModels.size()) {
                                T.showShort(mContext, "服务器检验号码列表与通讯录不一致");
                            } else {
                                for (int i = 0; i < phoneStates.size(); i++) {
                                    mContactsModels.get(i).setUser(phoneStates.get(i));
                                }
                                indexListView.bindDatas(mContactsModels);
                            }
                        } else {
                            T.showShort(mContext, getString(R.string.service_error));
                        }
                        break;
                    case HTTP_invite_friend:
                        // Only the exact string "success" counts as a sent invite; any other reply
                        // is dropped without a message.
                        if ("success".equals(msg.obj)) {
                            notice(R.string.had_sent_invited);
                        }
                        break;
                    case HTTP_add_friend:
                        // The add-friend reply text is shown as the server returned it.
                        notice(msg.obj.toString());
                        break;
                }
            }
        };
    }

    /**
     * This screen handles no broadcasts, so both the receiver and its filter are null.
     */
    @Override
    protected BroadcastReceiver initBroadcastReceiver() {
        return null;
    }

    @Override
    protected IntentFilter initIntentFilter() {
        return null;
    }

    /**
     * Returns true only when the permission is already held. Otherwise it requests the permission
     * under REQUEST_PERMISSION and returns false, and the answer arrives in
     * onRequestPermissionsResult.
     */
    @TargetApi(Build.VERSION_CODES.M)
    private boolean checkPermission(String permission) {
        boolean isPermissionOn = false;
        if (ContextCompat.checkSelfPermission(mContext, permission)
                != PackageManager.PERMISSION_GRANTED) {
            if (shouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE)) {

            }
            requestPermissions(new String[]{permission}, REQUEST_PERMISSION);
        } else {
            isPermissionOn = true;
        }
        return isPermissionOn;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == REQUEST_PERMISSION) {
            // An empty result array counts as a refusal and only shows the toast.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                new TaskLoadContacts().execute();
            } else {
                T.showShort(mContext, "读取文件的权限给拒绝，请在程序设置中授予读取权限");
            }
        }
    }

    /**
     * Joins the digit-only form of each number, with a comma after every one: "12-3" and "(4) 5"
     * give "123,45,". An empty list gives an empty string.
     */
    private String getPhoneList(ArrayList<ContactsModel> contactsModels) {
        StringBuffer stringBuffer = new StringBuffer();
        for (ContactsModel contactsModel : contactsModels) {
            for (int i = 0; i < contactsModel.getPhone().length(); i++) {
                char c = contactsModel.getPhone().charAt(i);
                if (isNumber(c)) {
                    stringBuffer.append(c);
                }
            }
            stringBuffer.append(",");
        }
        return stringBuffer.toString();
    }

    /**
     * Keeps only the digits of a single number, so "+1 (2)" becomes "12".
     */
    private String getFormatPhone(String phoneNumber) {
        StringBuffer stringBuffer = new StringBuffer();
        for (int i = 0; i < phoneNumber.length(); i++) {
            char c = phoneNumber.charAt(i);
            if (isNumber(c)) {
                stringBuffer.append(c);
            }
        }
        return stringBuffer.toString();
    }

    /**
     * Only ASCII '0' to '9' pass; plus signs, spaces, dashes and full-width digits are dropped.
     */
    private boolean isNumber(char c) {
        if (c >= '0' && c <= '9') {
            return true;
        }
        return false;
    }

    /**
     * Queries the phone-number table, so each number is its own row and a contact with two numbers
     * becomes two models with the same name. It is called from doInBackground, which keeps the
     * query off the UI thread.
     */
    public static ArrayList<ContactsModel> loadContacts(Context context) {
        ArrayList<ContactsModel> contactsList = new ArrayList<>();
        ContentResolver resolver = context.getContentResolver();
        Uri uri = ContactsContract.CommonDataKinds.Phone.CONTENT_URI;
        //获取手机联系人
        Cursor phones = resolver.query(uri, null, null, null, null);
        while (phones.moveToNext()) {
            String name = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
            String phoneNumber = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
            String photoUri = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.PHOTO_URI));
            String photoThumbnailUri = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.PHOTO_THUMBNAIL_URI));
            L.i("load contacts -->name:" + name + " phoneNumber:" + phoneNumber + " photoUri:" + photoUri + " photoThumbnailUri:" + photoThumbnailUri);
            ContactsModel contactsModel = new ContactsModel();
            contactsModel.setName(name);
            contactsModel.setPhone(phoneNumber);
            // Photo stays null when the contact has none; the thumbnail URI is read only for the
            // log line.
            if (!TextUtils.isEmpty(photoUri)) {
                contactsModel.setPhoto(photoUri);
            }
            contactsList.add(contactsModel);
        }
        phones.close();
        return contactsList;
    }

    /**
     * Handler codes for the invite and add-friend replies; they differ from 1, which the
     * findFriend reply uses.
     */
    final int HTTP_invite_friend = 2, HTTP_add_friend = 3;

    /**
     * Loads the contacts in the background. Then, on the UI thread, it stores them and starts the
     * server lookup, whose result reaches the handler as code 1.
     */
    class TaskLoadContacts extends AsyncTask<String, Integer, ArrayList<ContactsModel>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected ArrayList<ContactsModel> doInBackground(String... params) {
            return loadContacts(mContext);
        }

        @Override
        protected void onPostExecute(ArrayList<ContactsModel> contactsModels) {
            // Loading is hidden and shown again at once so the indicator covers the findFriend
            // request; the handler hides it when the reply arrives.
            hiddenLoading();
            // Set before the request so the handler can pair the server users with these models by
            // index.
            mContactsModels = contactsModels;
            showLoading();
            TaskUser.findFriend(getThis(), 1, new ParamsBuilder()
                    .put("consumerId", Contants.getUser(mContext).getId() + "")
                    .put("phone", getPhoneList(contactsModels))
                    .build());
            super.onPostExecute(contactsModels);
        }
    }

    /**
     * Contacts in query order, read by the handler and, through each row's tag, by onClick.
     */
    ArrayList<ContactsModel> mContactsModels;

    /**
     * One phone-number row with a display name, the raw number, an optional photo URI and the
     * server user. The user stays null until the lookup reply is handled.
     */
    public static class ContactsModel extends IndexEntity {
        private String name;
        private User user;
        private String phone;
        private String photo;

        public User getUser() {
            return user;
        }

        public void setUser(User user) {
            this.user = user;
        }

        public String getPhone() {
            return phone;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public String getPhoto() {
            return photo;
        }

        public void setPhoto(String photo) {
            this.photo = photo;
        }

        @Override
        public String getName() {
            return name;
        }

        @Override
        public void setName(String name) {
            this.name = name;
        }
    }
}
