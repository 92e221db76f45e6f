/*
 * Pairs the recommendation detail screen with its presenter. The presenter is seeded from the
 * intent, loads routes, fills product intents and shares, and the view shows the result or an
 * error.
 */
package com.dalrerio.jiayou.jiayou.main.route.recommendationdetail;

import android.content.Intent;

import com.dalrerio.jiayou.jiayou.contract.BaseContract;
import com.dalrerio.jiayou.jiayou.model.Recommendation;
import com.dalrerio.jiayou.jiayou.model.Route;

import java.util.List;

interface RecommendationDetailContract {
    interface View extends BaseContract.View {
        void refresh();

        void dataReceived(Recommendation recommendation, List<Route> routeList);

        void loadFailed(String msg);
    }

    interface Presenter extends BaseContract.Presenter<View> {
        void initByIntent(Intent intent);

        boolean requestData();

        boolean prepareIntent(Intent intent, int index);

        void share();
    }
}
