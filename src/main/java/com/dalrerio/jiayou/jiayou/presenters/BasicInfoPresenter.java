/*
 * Loads and saves a user's profile through UserAPI, sharing one subscription field so a fetch and
 * a save never overlap; either call returns silently while the other is pending. On a successful
 * save, the user cached in PreferManager is patched with the alias and head image that were sent,
 * the chat avatar is updated, and the cached user is written back before the view is told.
 */
package com.dalrerio.jiayou.jiayou.presenters;

import android.widget.Toast;

import com.dalrerio.jiayou.jiayou.api.APIUtils;
import com.dalrerio.jiayou.jiayou.api.PreferManager;
import com.dalrerio.jiayou.jiayou.api.UserAPI;
import com.dalrerio.jiayou.jiayou.contract.BasicInfoContract;
import com.dalrerio.jiayou.jiayou.model.User;
import com.dalrerio.jiayou.jiayou.model.UserInfo;

import easechat.DemoHelper;

import java.util.HashMap;

import rx.Subscription;

public class BasicInfoPresenter extends BasePresenter<BasicInfoContract.View> implements BasicInfoContract.Presenter {

    private Subscription subscription;

    @Override
    public void getUserInfo(long userId) {
        if (subscription !=null)
            return;

        HashMap<String, Object> body = new HashMap<>();
        body.put("userId", userId);
        subscription = UserAPI.getUserInfo(body).subscribe(new APIUtils.Result<UserInfo>() {
            @Override
            public void error(String msg) {
                subscription = null;
                if (isViewAttached()) {
                    getView().showErrorMessage(msg);
                    getView().stopLoadingView();
                }
            }

            @Override
            public void success(UserInfo userInfo) {
                subscription = null;
                if (isViewAttached())
                    getView().dataReceived(userInfo);
            }
        });
    }

    @Override
    public void saveUserInfo(final long userId, final HashMap<String, String> info) {
        if (subscription !=null)
            return;

        // The caller's map is changed in place: the id is added to it as a string, and success
        // reads the same map again to patch the cache.
        info.put("userId", userId + "");
        subscription = UserAPI.saveUserInfo(info).subscribe(new APIUtils.Result<Object>() {
            @Override
            public void error(String msg) {
                subscription = null;
                // A failed save only shows a toast; unlike getUserInfo, it does not stop the
                // loading view.
                if (isViewAttached())
                    Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void success(Object object) {
                subscription = null;
                User user = PreferManager.getInstance().getUserBean();
                // Only a name and avatar the map carries replace the cached ones; null values are
                // not sent either, as Gson leaves them out of the request body.
                if (info.get("alias") != null)
                    user.setUserName(info.get("alias"));
                if (info.get("headImg") != null)
                    user.setHeadImg(info.get("headImg"));
                // The chat avatar is updated only when the profile has a head image.
                if (user.getHeadImg()!= null)
                    DemoHelper.getInstance().getUserProfileManager().setCurrentUserAvatar(user.getHeadImg());
                // Writing the patched user back keeps PreferManager in step with the saved profile
                // before the view hears of success.
                PreferManager.getInstance().setUserBean(user);
                if (isViewAttached())
                    getView().saveUserInfoSuccess();
            }
        });
    }
}
