package com.dalrerio.jiayou.jiayou.presenters;

import com.dalrerio.jiayou.jiayou.api.APIUtils;
import com.dalrerio.jiayou.jiayou.api.PreferManager;
import com.dalrerio.jiayou.jiayou.api.UserAPI;
import com.dalrerio.jiayou.jiayou.contract.MessageFragmentContract;
import com.dalrerio.jiayou.jiayou.model.User;

import java.util.HashMap;

import rx.Subscription;

/**
 * Badge counts of the message tab. The counts are kept in PreferManager (message, consult and
 * chat); the server's getUnreadNum answers all three at once under the keys "messageNum",
 * "consultNum" and "chatNum".
 */
public class MessageFragmentPresenter extends BasePresenter<MessageFragmentContract.View>
        implements MessageFragmentContract.Presenter {

    private Subscription subscription;

    @Override
    public void updateUnreadMessageCount() {
        PreferManager.getInstance().setMessageCount(0);
        if (isViewAttached())
            getView().showMessageCount(0);
        updateParentActivityUnreadCount();
    }

    @Override
    public void updateConsultCount() {
        requestUnreadNum();
    }

    @Override
    public void updateChatCount() {
        requestUnreadNum();
    }

    /**
     * Reports the sum of the stored counts to the host's badge.
     */
    @Override
    public void updateParentActivityUnreadCount() {
        PreferManager prefs = PreferManager.getInstance();
        int total = prefs.getMessageCount() + prefs.getConsultCount() + prefs.getChatCount();
        if (isViewAttached())
            getView().showParentActivityUnreadCount(total);
    }

    /**
     * One reply carries every count, so a call made while a request is pending is answered by
     * that request.
     */
    private void requestUnreadNum() {
        User user = PreferManager.getInstance().getUserBean();
        if (subscription != null || user == null)
            return;
        HashMap<String, Long> body = new HashMap<>();
        body.put("userId", user.getUserIdAsLong());
        subscription = UserAPI.getUnreadNum(body).subscribe(new APIUtils.Result<HashMap<String, Long>>() {
            @Override
            public void error(String msg) {
                subscription = null;
                if (isViewAttached())
                    getView().showErrorMessage(msg);
            }

            @Override
            public void success(HashMap<String, Long> counts) {
                subscription = null;
                PreferManager prefs = PreferManager.getInstance();
                if (counts != null) {
                    if (counts.get("messageNum") != null)
                        prefs.setMessageCount(counts.get("messageNum").intValue());
                    if (counts.get("consultNum") != null)
                        prefs.setConsultCount(counts.get("consultNum").intValue());
                    if (counts.get("chatNum") != null)
                        prefs.setChatCount(counts.get("chatNum").intValue());
                }
                if (isViewAttached()) {
                    getView().showMessageCount(prefs.getMessageCount());
                    getView().showConsultCount(prefs.getConsultCount());
                    getView().showChatCount(prefs.getChatCount());
                }
                updateParentActivityUnreadCount();
            }
        });
    }
}
