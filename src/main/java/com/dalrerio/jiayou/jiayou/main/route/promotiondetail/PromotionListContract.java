package com.dalrerio.jiayou.jiayou.main.route.promotiondetail;

import com.dalrerio.jiayou.jiayou.contract.BaseContract;
import com.dalrerio.jiayou.jiayou.model.Promotion;

import java.util.List;

interface PromotionListContract {
    /**
     * View side; refresh restarts a load and shows the spinner.
     */
    interface View extends BaseContract.View {
        void promotionReceived(List<Promotion> body);

        void refresh();
    }

    interface Presenter extends BaseContract.Presenter<View> {
        /**
         * Results come back through View.promotionReceived, and errors through showErrorMessage
         * followed by promotionReceived(null).
         */
        void requestPromotion();
    }
}
