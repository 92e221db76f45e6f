/*
 * Pairs the promotion detail screen with its presenter. The presenter needs initWithIntent before
 * requestPromotion, gets refreshTimer once per second tick, and answers through promotionReceived,
 * updateButton and gotoOrderActivity.
 */
package com.dalrerio.jiayou.jiayou.main.route.promotiondetail;

import android.content.Intent;

import com.dalrerio.jiayou.jiayou.contract.BaseContract;
import com.dalrerio.jiayou.jiayou.model.Promotion;

import java.util.Date;

interface PromotionDetailContract {
    interface View extends BaseContract.View {
        void refresh();

        void promotionReceived(Promotion promotion);

        void gotoOrderActivity(long promotionid, long routeId, int orderMax, Date date, String changeRule);

        void updateButton(Promotion promotion);
    }

    interface Presenter extends BaseContract.Presenter<View> {
        void initWithIntent(Intent intent);

        /**
         * Returns a boolean whose use is decided by the implementation; the activity ignores it.
         */
        boolean requestPromotion();

        void refreshTimer();

        void order();

        void share(long promotionid, long routeId, double price);
    }
}
