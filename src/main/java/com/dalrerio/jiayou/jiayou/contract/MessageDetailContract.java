/*
 * Requests one message by its ID and delivers the loaded MessageDetail to the view through
 * msgDetailReceived.
 */
package com.dalrerio.jiayou.jiayou.contract;

import com.dalrerio.jiayou.jiayou.model.MessageDetail;

public interface MessageDetailContract {

    interface Presenter extends BaseContract.Presenter<View> {
        void requestMsgDetail(long msgId);
    }

    interface View extends BaseContract.View{
        /**
         *
         * @param detail 消息的详细数据
         */
        void msgDetailReceived(MessageDetail detail);
    }

}
