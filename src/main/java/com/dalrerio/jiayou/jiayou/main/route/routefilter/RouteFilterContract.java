/*
 * Links the route filter screen and its presenter: the view starts the load and submits choices
 * through Presenter, and receives port names or a failure message through View.
 */
package com.dalrerio.jiayou.jiayou.main.route.routefilter;

import android.content.Intent;

import com.dalrerio.jiayou.jiayou.contract.BaseContract;

interface RouteFilterContract {
	interface Presenter extends BaseContract.Presenter<View> {
		void init(Intent intent);
		void requestData();
		void prepareReturnIntent(Intent intent, String date, String daysStart, String daysEnd, String style, String port, String priceLow, String priceHigh);
	}

	interface View extends BaseContract.View {
		void dataReceived(String[] portList);
		void loadFailed(String msg);
	}
}
