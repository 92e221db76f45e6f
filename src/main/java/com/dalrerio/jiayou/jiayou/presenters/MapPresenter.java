/*
 * Resolves map markers for either a route, given as a list of daily schedules, or a single ticket
 * address, using the AMap geocoder. init must run first: it registers this presenter as the
 * geocoder's listener, fills the view's basic info, and sizes two parallel caches, latLonPoints
 * and addrNames, with one slot per schedule or one slot for a ticket. select starts at most one
 * search at a time, tracked by pendingPosition, and each search callback fills that cache slot,
 * places the marker and resets pendingPosition to -1. Slots already cached are shown again without
 * a new search.
 */
package com.dalrerio.jiayou.jiayou.presenters;

import android.content.Intent;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeAddress;
import com.amap.api.services.geocoder.GeocodeQuery;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.dalrerio.jiayou.jiayou.contract.MapContract;
import com.dalrerio.jiayou.jiayou.model.ProductType;
import com.dalrerio.jiayou.jiayou.model.Route;
import com.dalrerio.jiayou.jiayou.model.Ticket;
import com.dalrerio.jiayou.jiayou.utils.Util;
import com.google.gson.Gson;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class MapPresenter extends BasePresenter<MapContract.View> implements MapContract.Presenter, GeocodeSearch.OnGeocodeSearchListener {

    private GeocodeSearch geocodeSearch;
    /**
     * Null for a ticket; select uses that to choose between schedule coordinates and the ticket
     * address.
     */
    private List<Route.Schedule> scheduleList;
    private LatLonPoint latLonPoints[];
    private String addrNames[];
    /**
     * Index of the slot awaiting a geocoder answer, or -1 when none is pending; select ignores
     * every call while it is set.
     */
    private int pendingPosition = -1;

    private Route route;
    private Ticket ticket;

    @Override
    public void init(Intent intent, GeocodeSearch geocodeSearch) {
        this.geocodeSearch = geocodeSearch;
        geocodeSearch.setOnGeocodeSearchListener(this);

        final ProductType productType = intent.getParcelableExtra("key_product_type");
        // A product type extra must be present, since it is read without a null check.
        if (productType.getType() == ProductType.Type.ROUTE) {
            scheduleList = intent.getParcelableArrayListExtra("key_map_info");
            latLonPoints = new LatLonPoint[scheduleList.size()];
            addrNames = new String[scheduleList.size()];
            // The cache arrays are indexed like the sorted list, so positions passed to select
            // follow day order; for example, days 3, 1, 2 sort to 1, 2, 3 and the labels become
            // days1, days2, days3.
            Collections.sort(scheduleList, new Comparator<Route.Schedule>() {
                @Override
                public int compare(Route.Schedule a, Route.Schedule b) {
                    return a.getDay() < b.getDay() ? -1 : a.getDay() > b.getDay() ? 1 : 0;
                }
            });
            String content[] = new String[scheduleList.size()];
            for (int i = 0; i < content.length; ++i)
                content[i] = "days" + scheduleList.get(i).getDay();

            String json = intent.getStringExtra("key_map_info_detail");
            route = new Gson().fromJson(json, Route.class);

            if (isViewAttached()) {
                getView().setupView(false, content);
                getView().showBasicInfo(route);
            }

        } else {
            String addr = intent.getStringExtra("key_map_info");
            latLonPoints = new LatLonPoint[1];
            addrNames = new String[1];
            // Marking slot 0 pending before the search blocks select until the ticket's address
            // comes back.
            pendingPosition = 0;

            String json = intent.getStringExtra("key_map_info_detail");
            ticket = new Gson().fromJson(json, Ticket.class);
            if (isViewAttached()) {
                getView().setupView(true, null);
                getView().showBasicInfo(ticket);
            }

            GeocodeQuery query = new GeocodeQuery(addr, null);// 第一个参数表示地址，第二个参数表示查询城市，中文或者中文全拼，citycode、adcode，
            geocodeSearch.getFromLocationNameAsyn(query);// 设置异步地理编码请求
        }
    }

    @Override
    public void select(int position) {
        if (pendingPosition != -1)
            return;
        if (addrNames[position] == null) {
            pendingPosition = position;

            // A latitude of 0 is taken to mean no coordinates, so the city name is geocoded
            // instead; a ticket (no schedules) has its address geocoded again.
            if (scheduleList != null && scheduleList.get(position).getLatitude() != 0) {
                RegeocodeQuery query = new RegeocodeQuery(new LatLonPoint(scheduleList.get(position).getLatitude(), scheduleList.get(position).getLongitude()), 200, GeocodeSearch.AMAP);// 第一个参数表示一个Latlng，第二参数表示范围多少米，第三个参数表示是火系坐标系还是GPS原生坐标系
                geocodeSearch.getFromLocationAsyn(query);
            } else {
                GeocodeQuery query = new GeocodeQuery(scheduleList == null ? ticket.getAddr() : scheduleList.get(position).getCityName(), null);// 第一个参数表示地址，第二个参数表示查询城市，中文或者中文全拼，citycode、adcode，
                geocodeSearch.getFromLocationNameAsyn(query);// 设置异步地理编码请求
            }
        } else {
            if (isViewAttached())
                getView().setMarker(latLonPoints[position], addrNames[position]);
        }
    }

    @Override
    public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
        // Only rCode 1000 takes the success path; any other code, or a result with no formatted
        // address, shows an error and stops the progress indicator.
        if (rCode == 1000) {
            if (result != null && result.getRegeocodeAddress() != null
                    && result.getRegeocodeAddress().getFormatAddress() != null) {

                RegeocodeAddress addr = result.getRegeocodeAddress();
                Util.Log("  位置描述:" + addr.getFormatAddress());

                // The marker uses the schedule's own coordinates; only the address text comes from
                // the reverse search.
                latLonPoints[pendingPosition] = new LatLonPoint(scheduleList.get(pendingPosition).getLatitude(), scheduleList.get(pendingPosition).getLongitude());
                addrNames[pendingPosition] = addr.getFormatAddress();

                if (isViewAttached())
                    getView().setMarker(latLonPoints[pendingPosition], addrNames[pendingPosition]);

            } else {
                if (isViewAttached()) {
                    getView().showErrorMessage("找不到地址");
                    getView().stopProgress();
                }
            }
        } else {
            if (isViewAttached()) {
                getView().showErrorMessage("找不到地址");
                getView().stopProgress();
            }
        }
        // Resetting after every answer, success or not, lets the next select start a search, and a
        // slot that failed stays null, so it is searched again when selected.
        pendingPosition = -1;
    }

    @Override
    public void onGeocodeSearched(GeocodeResult result, int rCode) {
        if (rCode == 1000) {
            if (result != null && result.getGeocodeAddressList() != null
                    && result.getGeocodeAddressList().size() > 0) {

                // Only the first match is cached and marked; the loop just logs every match.
                GeocodeAddress addr = result.getGeocodeAddressList().get(0);
                for (GeocodeAddress address : result.getGeocodeAddressList()) {
                    Util.Log("经纬度值:" + address.getLatLonPoint()
                            + "  位置描述:" + address.getFormatAddress());
                }

                latLonPoints[pendingPosition] = addr.getLatLonPoint();
                addrNames[pendingPosition] = addr.getFormatAddress();

                if (isViewAttached())
                    getView().setMarker(latLonPoints[pendingPosition], addrNames[pendingPosition]);

            } else {
                if (isViewAttached()) {
                    getView().showErrorMessage("找不到地址");
                    getView().stopProgress();
                }
            }

        } else {
            if (isViewAttached()) {
                getView().showErrorMessage("找不到地址");
                getView().stopProgress();
            }
        }

        pendingPosition = -1;
    }
}
