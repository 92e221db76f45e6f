package com.dalrerio.jiayou.jiayou.contract;

/**
 * Contract for the message tab: the message, consult and chat badges and the host's total.
 */
public interface MessageFragmentContract {

    /**
     * The message count is cleared locally; the consult and chat counts are fetched from the
     * server, and the host is given the total of all three.
     */
    interface Presenter extends BaseContract.Presenter<View> {
        /**
         * 用户点击了消息图标后，消息内存中消息数降到0
         */
        void updateUnreadMessageCount();

        /**
         * 用户点击了订单图标后，询问服务器订单数量
         */
        void updateConsultCount();

        /**
         * 用户点击了聊天图标后，询问服务器聊天消息数量
         */
        void updateChatCount();

        /**
         * 用户点击了消息Fragment，消息内存中的未读海报消息降到0
         */
        void updateParentActivityUnreadCount();

    }

    /**
     * Each show*Count call updates exactly one badge.
     */
    interface View extends BaseContract.View{
        /**
         * 显示消息数量
         *
         * @param count
         */
        void showMessageCount(int count);

        /**
         * 显示订单数量
         *
         * @param count
         */
        void showConsultCount(int count);

        /**
         * 显示聊天消息数量
         *
         * @param count
         */
        void showChatCount(int count);

        /**
         * 显示消息Fragment中的海报数量
         *
         * @param count
         */
        void showParentActivityUnreadCount(int count);

        /**
         * 刷新所有消息
         */
        void refresh();
    }

}
