/*
 * Drives the screen that edits a client's remark name. It reads the client id, phone number and
 * current remark from the launching intent, offers a name from the device contacts when no remark
 * exists, and saves the chosen name through UserAPI. initWithIntent must run first, since the
 * contact lookup uses the stored phone number and the save uses the stored client id. On success
 * the new name goes back to the view in a result intent.
 */
package com.dalrerio.jiayou.jiayou.presenters;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.text.TextUtils;

import com.dalrerio.jiayou.jiayou.api.APIUtils;
import com.dalrerio.jiayou.jiayou.api.UserAPI;
import com.dalrerio.jiayou.jiayou.contract.EditClientRemarkNameContract;
import com.dalrerio.jiayou.jiayou.view.activity.EditClientRemarkNameActivity;

import rx.Subscription;

public class EditClientRemarkNamePresenter extends BasePresenter<EditClientRemarkNameContract.View> implements EditClientRemarkNameContract.Presenter {

    private long clientId;
    private Subscription subscription;
    private String phoneNumber;

    @Override
    public void initWithIntent(Intent intent) {
        // A missing id extra defaults to 0, which the check below treats as an unknown client.
        clientId = intent.getLongExtra(EditClientRemarkNameActivity.KEY_CLIENT_ID, 0);
        phoneNumber = intent.getStringExtra(EditClientRemarkNameActivity.KEY_CLIENT_PHONE);
        String oldRemarkName = intent.getStringExtra(EditClientRemarkNameActivity.KEY_OLD_REMARK_NAME);

        if (clientId == 0) {
            if (isViewAttached())
                getView().showErrorMessage("该客户不存在");
            // An unknown client stops here, so the old name is not shown and no contacts
            // permission is requested.
            return;
        } else {
            if (isViewAttached())
                getView().showOldRemarkName(oldRemarkName);
        }

        // Only a client whose remark name is null or empty gets the permission request for a name
        // taken from contacts.
        if (TextUtils.isEmpty(oldRemarkName)) {
            if (isViewAttached())
                getView().requestPermissionForName();
        }
    }

    @Override
    public void getContactDisplayNameByNumber() {
        // PhoneLookup matches the number against the contacts provider; the number is URI-encoded
        // so characters such as a leading plus sign survive as a path segment.
        Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(phoneNumber));
        String contactName = "";
        ContentResolver contentResolver = getContext().getContentResolver();
        Cursor cursor = contentResolver.query(uri,new String[]{ContactsContract.PhoneLookup._ID,ContactsContract.PhoneLookup.DISPLAY_NAME},null,null,null);

        try {
            // When several contacts match, only the first row's display name is used; with no
            // match the name stays empty and nothing is shown.
            if (cursor != null && cursor.getCount() > 0)   {
                cursor.moveToNext();
                contactName = cursor.getString(cursor.getColumnIndex(ContactsContract.PhoneLookup.DISPLAY_NAME));
            }
        } finally {
            // Closing in finally releases the cursor even if reading the column throws.
            if (cursor != null)
                cursor.close();
        }

        if (!TextUtils.isEmpty(contactName) && isViewAttached()) {
            getView().showPhoneMatchedRemarkName(contactName);
        }
    }

    @Override
    public boolean requestSaveRemarkName(final String remarkName) {
        // A save already in flight makes this return false without starting another request; true
        // means a new request was sent.
        if (subscription != null)
            return false;

        if (isViewAttached())
            getView().showLoadingView();

        subscription = UserAPI.saveRemarkName(clientId, remarkName).subscribe(new APIUtils.Result<Object>() {
            @Override
            public void error(String msg) {
                if (isViewAttached())
                    getView().requestFailed(msg);
                subscription = null;
            }

            @Override
            public void success(Object object) {
                // The new name goes back to the caller through the result intent under
                // EditClientRemarkNameActivity.EXTRA_NEW_REMARK_NAME.
                Intent result = new Intent();
                result.putExtra(EditClientRemarkNameActivity.EXTRA_NEW_REMARK_NAME, remarkName);
                if (isViewAttached())
                    getView().requestSucceed(result );
                subscription = null;
            }
        });

        return true;
    }
}
