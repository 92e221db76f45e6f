/*
 * Map screen contract. init takes the launching Intent and a GeocodeSearch used to look up
 * addresses. The view then places a marker at a point with its address, sets itself up for a route
 * or a ticket with an array of titles, and shows that item's basic info.
 */
package com.dalrerio.jiayou.jiayou.contract;

import android.content.Intent;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.dalrerio.jiayou.jiayou.model.Route;
import com.dalrerio.jiayou.jiayou.model.Ticket;

public interface MapContract {

    interface Presenter extends BaseContract.Presenter<View> {

        /**
         * 初始化信息
         *
         * @param intent
         * @param manager 用于获取地址信息
         */
        void init(Intent intent, GeocodeSearch manager);

        void select(int position);
    }

    interface View extends BaseContract.View{
        void setMarker(LatLonPoint point, String address);

        void setupView(boolean isRoute, String[] titles);

        void stopProgress();

        void showBasicInfo(Route route);

        void showBasicInfo(Ticket ticket);
    }

}
