/*
 * Pages through a user's messages and can mark all of them as read, with each result reported on
 * its own view callback.
 */
package com.dalrerio.jiayou.jiayou.contract;

import com.dalrerio.jiayou.jiayou.model.MessageListItem;

import java.util.List;

public interface MessageCenterContract {

    interface Presenter extends BaseContract.Presenter<View> {
        /**
         *
         * 分页获取全部消息
         *
         * @param userId
         * @param pageIndex
         * @param pageSize
         */
        void getMsgList(long userId, int pageIndex, int pageSize);

        /**
         *
         * 接口：修改全部信息为已读
         *
         * @param userId
         */
        void setAllRead(long userId);
    }

    /**
     * msgListReceived gets only a list with no refresh flag, so the view itself must decide
     * whether to append each page or replace its list.
     */
    interface View extends BaseContract.View{
        /**
         * @param array 返回消息的列表
         */
        void msgListReceived(List<MessageListItem> array);

        void setAllReadSuccess();
    }

}
