/*
 * Lets the user choose a city and returns it as this activity's result. A list of provinces from
 * CityDBManager sits under a header row that shows the current location, taken from a single
 * low-power AMap fix. Tapping the header, only after a successful fix, returns RESULT_OK with
 * "city", "proCode" and "cityCode" extras. Tapping a province opens CityListActivity for a result,
 * and an OK result from it is passed straight back as this activity's result. initViews must run
 * before initViewsEvent, which uses the views and adapter it creates.
 */
package com.dalrerio.jiayou.jiayou.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.dalrerio.jiayou.jiayou.R;
import com.dalrerio.jiayou.jiayou.adapter.CityListAdapter;
import com.dalrerio.jiayou.jiayou.model.City;
import com.dalrerio.jiayou.jiayou.utils.CityDBManager;

public class ProvincesListActivity extends AppCompatActivity {

    private ImageView iv_back, iv_consult;

    private TextView tv_title, tv_location;

    private ListView lv_provinces;

    private CityListAdapter adapter;

    private LinearLayout listHeader, layout_locationRow;

    private String title = "选择城市";

    private String cityName;

    private String proName;

    private String cityCode;

    private String proCode;

    /**
     * Request code for CityListActivity, matched in onActivityResult.
     */
    private final short PICK_CITY = 0;

    private AMapLocationClient mLocationClient = null;

    /**
     * Header taps do nothing until a fix has succeeded; a later failed fix sets this back to
     * false.
     */
    private boolean locationSuccess = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_provinces_list);

        initViews();

        initViewsEvent();
    }

    private void initViews() {
        iv_back = (ImageView)findViewById(R.id.iv_common_left);
        iv_consult = (ImageView)findViewById(R.id.iv_common_right);
        tv_title = (TextView)findViewById(R.id.tv_common_title);
        lv_provinces = (ListView) findViewById(R.id.lv_activity_provinces_list);
        listHeader = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.activity_provinces_list_header, lv_provinces, false);
        layout_locationRow = (LinearLayout) listHeader.findViewById(R.id.layout_activity_provinces_list_location);
        // The header is not selectable, so it never reaches the item listener. Because of the
        // header, ListView wraps the adapter, and getItem on adapterView.getAdapter() takes the
        // header offset into account.
        lv_provinces.addHeaderView(listHeader, null, false); //首项顶在头部
        tv_location = (TextView) listHeader.findViewById(R.id.tv_activity_provinces_list_location);
        adapter = new CityListAdapter(this, (short) 0);                //new出adapter（省份列表）
    }

    private void initViewsEvent() {
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        iv_consult.setVisibility(View.GONE);
        tv_title.setText(title);

        mLocationClient = new AMapLocationClient(this);
        AMapLocationClientOption mLocationOption = new AMapLocationClientOption();
        //设置定位模式为低功耗模式
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Battery_Saving);
        //true表示只定位一次
        mLocationOption.setOnceLocation(true);
        mLocationClient.setLocationOption(mLocationOption);

        //设置定位监听
        mLocationClient.setLocationListener(new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation aMapLocation) {
                // An AMap error code of 0 means the fix succeeded.
                if (aMapLocation != null && aMapLocation.getErrorCode() == 0) {
                    proName = aMapLocation.getProvince();
                    cityName = aMapLocation.getCity();
                    tv_location.setText(proName+" "+cityName);
                    // Codes are looked up by only the first two characters of the province and
                    // city names; for example, a name "ABCD" is queried as "AB" and "A" as "A". An
                    // empty name gets the empty code of a name that matches nothing.
                    proCode = proName.isEmpty() ? "" : CityDBManager.getProCode(ProvincesListActivity.this, proName.substring(0, Math.min(2, proName.length())));
                    cityCode = cityName.isEmpty() ? "" : CityDBManager.getCityCode(ProvincesListActivity.this, cityName.substring(0, Math.min(2, cityName.length())));
                    locationSuccess = true;
                    Log.i("ProvincesListActivity", "proCode=" + proCode + ", cityCode=" + cityCode);
                } else {
                    locationSuccess = false;
                    if (aMapLocation != null) {
                        Log.e("ProvincesListActivity", "location Error, ErrCode:"
                                + aMapLocation.getErrorCode() + ", errInfo:"
                                + aMapLocation.getErrorInfo());
                    }
                    // On failure the header shows failure text, and taps on it stay ignored.
                    tv_location.setText("定位失败");
                }
            }
        });
        //启动定位
        mLocationClient.startLocation();
        //顶部为：当前城市
        layout_locationRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (locationSuccess) {
                    Intent data = new Intent();
                    data.putExtra("city", proName + " " + cityName);
                    data.putExtra("proCode", proCode);
                    data.putExtra("cityCode", cityCode);
                    setResult(RESULT_OK, data);
                    finish();
                }
            }
        });
        // The province list is loaded synchronously from CityDBManager before the adapter is
        // attached.
        adapter.setData(CityDBManager.getAllProvinces(this), true);
        lv_provinces.setAdapter(adapter);                               //设置ListView适配器

        lv_provinces.setOnItemClickListener(new ListView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                Intent intent = new Intent(ProvincesListActivity.this,CityListActivity.class);
                // The province code and name are sent to CityListActivity, which is expected to
                // return the picked city.
                intent.putExtra("proCode",((City)adapterView.getAdapter().getItem(position)).getProCode());
                intent.putExtra("proName",((City)adapterView.getAdapter().getItem(position)).getName());
                startActivityForResult(intent,PICK_CITY);
            }
        });
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only an OK result for PICK_CITY forwards the same intent data and closes this screen; a
        // cancel leaves the province list open.
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case PICK_CITY:
                if (resultCode == RESULT_OK) {
                    setResult(RESULT_OK, data);
                    finish();
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // The location client and its listener go with the screen.
        mLocationClient.onDestroy();
        super.onDestroy();
    }
}
