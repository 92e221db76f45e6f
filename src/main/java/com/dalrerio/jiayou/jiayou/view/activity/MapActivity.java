/*
 * Shows a route or a ticket on a 2D map. onCreate sets up the common header, binds the views,
 * creates the MapView from the saved state and passes the launching Intent and a GeocodeSearch to
 * MapPresenter. The presenter calls back into setupView, showBasicInfo, setMarker and
 * stopProgress. For a route, a tab row lists the given strings; choosing one locks the tabs, shows
 * progress and asks the presenter for that index, and setMarker unlocks the tabs when a point
 * arrives. For a ticket there are no tabs, and progress stays visible until setMarker or
 * stopProgress hides it. The activity forwards its lifecycle calls to the MapView.
 */
package com.dalrerio.jiayou.jiayou.view.activity;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.AMapOptions;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.LocationSource;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.dalrerio.jiayou.jiayou.R;
import com.dalrerio.jiayou.jiayou.contract.MapContract;
import com.dalrerio.jiayou.jiayou.model.Route;
import com.dalrerio.jiayou.jiayou.model.Ticket;
import com.dalrerio.jiayou.jiayou.presenters.MapPresenter;
import com.dalrerio.jiayou.jiayou.view.widgets.HorizontalSingleSelectLayout;
import com.nostra13.universalimageloader.core.ImageLoader;

public class MapActivity extends BaseActivity<MapContract.Presenter> implements MapContract.View, LocationSource, View.OnClickListener{

    private ImageView icon;
    private TextView title, company, idMid, idRight;
    private HorizontalSingleSelectLayout tabs;
    private FrameLayout progress;
    private MapView mapView;
    private AMap map;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map);

        TextView commonTitle = (TextView) findViewById(R.id.tv_common_title);
        commonTitle.setText(getResources().getString(R.string.map));
        View back = findViewById(R.id.iv_common_left);
        back.setOnClickListener(this);
        findViewById(R.id.iv_common_right).setVisibility(View.INVISIBLE);

        icon = (ImageView) findViewById(R.id.iv_map_icon);
        title = (TextView) findViewById(R.id.tv_map_title);
        company = (TextView) findViewById(R.id.tv_map_company);
        idMid = (TextView) findViewById(R.id.tv_map_id_mid);
        idRight = (TextView) findViewById(R.id.tv_map_id_right);
        tabs = (HorizontalSingleSelectLayout) findViewById(R.id.hssl_map);
        progress = (FrameLayout) findViewById(R.id.fl_map_progress);

        mapView = (MapView) findViewById(R.id.mv_map);
        // MapView needs the host's lifecycle forwarded: onCreate here, then onResume, onPause,
        // onSaveInstanceState and onDestroy below.
        mapView.onCreate(savedInstanceState);
        map = mapView.getMap();
        // The activity is registered as location source, but activate and deactivate are empty and
        // the location layer is off, so no locations are delivered.
        map.setLocationSource(this);// 设置定位监听
        map.setMyLocationEnabled(false);// 设置为true表示显示定位层并可触发定位，false表示隐藏定位层并不可触发定位，默认是false
        map.getUiSettings().setLogoPosition(AMapOptions.LOGO_POSITION_BOTTOM_RIGHT);// logo at the bottom right

        // Called last because the presenter's callbacks touch the views and the map set up above.
        mPresenter.init(getIntent(), new GeocodeSearch(this));
    }

    @Override
    protected MapContract.Presenter createPresenter() {
        return new MapPresenter();
    }

    @Override
    public void setupView(boolean isTicket, String[] content) {
        if (isTicket) {
            tabs.setVisibility(View.GONE);
            progress.setVisibility(View.VISIBLE);
        } else {
            tabs.reset(content, null);
            tabs.setVisibility(View.VISIBLE);
            tabs.setOnSelectedListener(new HorizontalSingleSelectLayout.OnSelectedListener() {
                @Override
                public void onSelected(String content, int index) {
                    // Tabs stay unclickable until setMarker re-enables them, so only one selection
                    // is requested at a time.
                    tabs.setClickable(false);
                    progress.setVisibility(View.VISIBLE);
                    mPresenter.select(index);
                }
            });
            // Preselects the first entry when there is one; with an empty array nothing is
            // selected.
            if (content.length > 0)
                tabs.setSelect(0);
        }
    }

    @Override
    public void showBasicInfo(Route route) {
        // Tag "2" and tag "3" pick a badge image; any other tag clears the icon so no stale image
        // remains.
        if (route.getTag().equals("2")) {
            icon.setImageResource(R.drawable.boutique);
        } else if (route.getTag().equals("3")) {
            icon.setImageResource(R.drawable.on_sale);
        } else {
            icon.setImageBitmap(null);
        }
        title.setText(route.getRouteName());
        company.setText(route.getSupplierShortName());
        idRight.setText(route.getRouteCode());
        idRight.setVisibility(View.VISIBLE);
    }

    @Override
    public void showBasicInfo(Ticket ticket) {
        title.setText(ticket.getTicketName());
        ImageLoader.getInstance().displayImage(ticket.getLogo(), icon);
        icon.setScaleType(ImageView.ScaleType.FIT_XY);
        company.setVisibility(View.INVISIBLE);
        idMid.setText(ticket.getTicketCode());
        idMid.setVisibility(View.VISIBLE);
    }

    @Override
    public void setMarker(LatLonPoint latLonPoint, String name) {
        progress.setVisibility(View.GONE);
        tabs.setClickable(true);
        // Clearing first leaves exactly one marker on the map after every call.
        map.clear();
        // Centers on the point at zoom level 10; the marker below uses the same coordinates and
        // the given name as its title.
        map.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(latLonPoint.getLatitude(), latLonPoint.getLongitude()), 10));
        LatLng latLng = new LatLng(latLonPoint.getLatitude(), latLonPoint.getLongitude());
        map.addMarker(new MarkerOptions().position(latLng).title(name).icon(BitmapDescriptorFactory.fromResource(R.drawable.location)).draggable(true));
    }

    @Override
    public void stopProgress() {
        progress.setVisibility(View.GONE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        mapView.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    @Override
    public void activate(OnLocationChangedListener onLocationChangedListener) {

    }

    @Override
    public void deactivate() {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_common_left:
                finish();
                break;
        }
    }
}
