/*
 * Submits a user's feedback text through the presenter and hands the resulting api Body to the
 * view through submitResponse.
 */
package com.dalrerio.jiayou.jiayou.contract;

import com.dalrerio.jiayou.jiayou.api.Body;

public interface FeedbackContract {

    interface Presenter extends BaseContract.Presenter<View> {
        /**
         *
         * 提交意见反馈
         *
         * @param userId
         * @param content
         */
        void submitFeedback(long userId, String content);
    }

    interface View extends BaseContract.View{
        void submitResponse(Body body);
    }

}
