/*
 * Fetches one message's detail by id and passes it to the view; on error it stops loading and
 * shows a toast with the error text. The subscription field lets only one detail request run at a
 * time, and calls made meanwhile return at once, even for a different message id.
 */
package com.dalrerio.jiayou.jiayou.presenters;

import android.widget.Toast;

import com.dalrerio.jiayou.jiayou.api.APIUtils;
import com.dalrerio.jiayou.jiayou.api.UserAPI;
import com.dalrerio.jiayou.jiayou.contract.MessageDetailContract;
import com.dalrerio.jiayou.jiayou.model.MessageDetail;

import java.util.HashMap;

import rx.Subscription;

public class MessageDetailPresenter extends BasePresenter<MessageDetailContract.View> implements MessageDetailContract.Presenter {

    private Subscription subscription;
    @Override
    public void requestMsgDetail(long msgId) {
        if (subscription !=null)
            return;

        HashMap<String, Object> body = new HashMap<>();
        // The request body holds only the id, under the msgId key.
        body.put("msgId", msgId);
        subscription = UserAPI.getMsgDetail(body).subscribe(new APIUtils.Result<MessageDetail>() {
            @Override
            public void error(String msg) {
                subscription = null;
                if (isViewAttached()) {
                    getView().stopLoadingView();
                    Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void success(MessageDetail messageDetail) {
                subscription = null;
                if (isViewAttached())
                    getView().msgDetailReceived(messageDetail);
            }
        });
    }
}
