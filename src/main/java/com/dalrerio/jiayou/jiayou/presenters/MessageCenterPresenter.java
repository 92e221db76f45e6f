/*
 * Loads pages of a user's messages and marks all of them read, both through UserAPI. The two
 * requests share one subscription field, so while either is pending, any call to getMsgList or
 * setAllRead returns without effect, including a page request made during mark-all-read. Errors
 * stop the view's loading state and show a toast, and results go to the view's own callbacks.
 */
package com.dalrerio.jiayou.jiayou.presenters;

import android.widget.Toast;

import com.dalrerio.jiayou.jiayou.api.APIUtils;
import com.dalrerio.jiayou.jiayou.api.UserAPI;
import com.dalrerio.jiayou.jiayou.contract.MessageCenterContract;
import com.dalrerio.jiayou.jiayou.model.MessageListItem;

import java.util.HashMap;
import java.util.List;

import rx.Subscription;

public class MessageCenterPresenter extends BasePresenter<MessageCenterContract.View> implements MessageCenterContract.Presenter {

    private Subscription subscription;

    @Override
    public void getMsgList(long userId, int pageNumber, int pageSize) {
        if (subscription !=null)
            return;

        MessageListItem.Body body = new MessageListItem.Body();
        body.setUserId(userId);
        body.setPageNumber(pageNumber);
        body.setPageSize(pageSize);
        // On success the view gets the list and ends loading itself; only the error path calls
        // stopLoadingView here.
        subscription = UserAPI.getMsgList(body).subscribe(new APIUtils.Result<List<MessageListItem>>() {
            @Override
            public void error(String msg) {
                subscription = null;
                if (isViewAttached()) {
                    getView().stopLoadingView();
                    Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void success(List<MessageListItem> messageList) {
                subscription = null;
                if (isViewAttached())
                    getView().msgListReceived(messageList);
            }
        });
    }

    @Override
    public void setAllRead(long userId) {
        // This guard also blocks mark-all-read while a page load runs, and the view is not told
        // that the call was skipped.
        if (subscription !=null)
            return;

        HashMap<String, Object> body = new HashMap<>();
        body.put("userId", userId);
        // The view shows loading before this call; error stops it, as setAllReadSuccess does.
        subscription = UserAPI.setAllRead(body).subscribe(new APIUtils.Result<Object>() {
            @Override
            public void error(String msg) {
                subscription = null;
                if (isViewAttached()) {
                    getView().stopLoadingView();
                    Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
                }
            }
            @Override
            public void success(Object object) {
                subscription = null;
                if (isViewAttached())
                    getView().setAllReadSuccess();
            }
        });
    }

}
