package com.dalrerio.jiayou.jiayou.main.note.expertarea;

import com.dalrerio.jiayou.jiayou.contract.BaseContract;
import com.dalrerio.jiayou.jiayou.model.Expert;

import java.util.List;

interface ExpertAreaContract {
    /**
     * The page number and page size are kept by the presenter.
     */
    interface Presenter extends BaseContract.Presenter<View> {
        /**
         * @param isClear indicating whether to replace the previous data set instead of appending to it
         * @return whether request is posted
         */
        boolean requestExperts(boolean isClear);
    }

    interface View extends BaseContract.View {
        void dataReceived(List<Expert> experts, boolean isClear);

        void loadFailed(boolean isClear, String errorMsg);

        void refresh();
    }

}
