/*
 * Pairs the recommendation list screen with its presenter. The view receives pages or errors, and
 * the presenter loads pages and fills the detail intent.
 */
package com.dalrerio.jiayou.jiayou.main.route.recommendation;

import android.content.Intent;

import com.dalrerio.jiayou.jiayou.contract.BaseContract;
import com.dalrerio.jiayou.jiayou.model.Recommendation;

import java.util.List;

interface RecommendationContract {
    interface View extends BaseContract.View {
        void refresh();

        void dataReceived(List<Recommendation> recommendationList, boolean isClear);

        void loadFailed(boolean isClear, String msg);
    }

    interface Presenter extends BaseContract.Presenter<View> {
        /**
         * Returns false when no request was started.
         */
        boolean requestData(boolean isClear);

        boolean prepareIntent(Intent intent, Recommendation recommendation);
    }
}
