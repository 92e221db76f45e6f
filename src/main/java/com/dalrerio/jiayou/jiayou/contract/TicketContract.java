/*
 * Loads ticket lists. Both dataReceived and loadFailed carry a refresh flag, so the view can tell
 * whether to replace its current list.
 */
package com.dalrerio.jiayou.jiayou.contract;

import com.dalrerio.jiayou.jiayou.model.Ticket;

import java.util.List;

public interface TicketContract {
    interface Presenter extends BaseContract.Presenter<View>{
        boolean requestData(boolean refresh);
    }

    interface View extends BaseContract.View{
        void refresh();
        void loadFailed(boolean isRefresh, String message);
        void dataReceived(List<Ticket> tickets, boolean refresh);
    }
}
