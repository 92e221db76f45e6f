/*
 * Submits a feedback text for a user and reports the outcome to the view as a Body status object
 * that is built here, not taken from the server. While a submission is pending, further calls
 * return without effect until its callback clears the subscription.
 */
package com.dalrerio.jiayou.jiayou.presenters;

import com.dalrerio.jiayou.jiayou.api.APIUtils;
import com.dalrerio.jiayou.jiayou.api.Body;
import com.dalrerio.jiayou.jiayou.api.UserAPI;
import com.dalrerio.jiayou.jiayou.contract.FeedbackContract;

import java.util.HashMap;

import rx.Subscription;

public class FeedbackPresenter extends BasePresenter<FeedbackContract.View> implements FeedbackContract.Presenter{

    private Subscription subscription;

    @Override
    public void submitFeedback(long userId, String content) {
        if (subscription !=null)
            return;

        HashMap<String, Object> body = new HashMap<>();
        body.put("userId", userId);
        body.put("content",content);

        subscription = UserAPI.submitFeedback(body).subscribe(new APIUtils.Result<Object>(){
            @Override
            public void error(String msg) {
                subscription = null;
                Body body = new Body();
                // Status -1 with the error text marks failure; the success branch below sets
                // status 1 and leaves the message unset.
                body.setStatus(-1);
                body.setMessage(msg);
                if (isViewAttached())
                    getView().submitResponse(body);
            }

            @Override
            public void success(Object obj) {
                subscription = null;
                Body body = new Body();
                body.setStatus(1);

                if (isViewAttached())
                    getView().submitResponse(body);
            }
        });
    }
}
