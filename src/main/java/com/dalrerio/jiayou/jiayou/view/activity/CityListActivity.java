/*
 * Lists the cities of one province, read from `CityDBManager` using the `proCode` extra, with the
 * province itself as a header row at the top. Choosing any other row finishes with `RESULT_OK` and
 * returns the combined "province city" text plus the province and city codes. Both `proCode` and
 * `proName` extras are read in `onCreate` before the views are set up.
 */
package com.dalrerio.jiayou.jiayou.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dalrerio.jiayou.jiayou.R;
import com.dalrerio.jiayou.jiayou.adapter.CityListAdapter;
import com.dalrerio.jiayou.jiayou.model.City;
import com.dalrerio.jiayou.jiayou.utils.CityDBManager;

import java.util.List;

public class CityListActivity extends AppCompatActivity {
    private String title = "选择城市";

    private ImageView iv_back, iv_consult;
    private ListView lv_city;
    private TextView tv_title;
    private CityListAdapter adapter;
    private String proCode, proName;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_city_list);

        proCode = getIntent().getStringExtra("proCode");
        proName = getIntent().getStringExtra("proName");

        initViews();
        initViewsEvent();
    }

    private void initViews() {
        iv_back = (ImageView) findViewById(R.id.iv_common_left);
        iv_consult = (ImageView) findViewById(R.id.iv_common_right);
        tv_title = (TextView) findViewById(R.id.tv_common_title);
        lv_city = (ListView) findViewById(R.id.lv_activity_city_list);

        adapter = new CityListAdapter(this, (short) 1);
    }

    private void initViewsEvent() {
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CityListActivity.this.finish();
            }
        });
        // The right title icon is hidden, so only back and the title remain.
        iv_consult.setVisibility(View.GONE);
        tv_title.setText(title);
        // The returned list is changed in place below, so it must be modifiable.
        List<City> listdata = CityDBManager.getAllCities(this, proCode);
        City head = new City(proCode, proName);
        // The header row is inserted at index 0 only if the list is empty or does not already
        // start with an equal `City`. For example, `[A, B]` becomes `[head, A, B]`, while `[head,
        // A]` stays as it is.
        if (listdata.size() == 0 || !listdata.get(0).equals(head)) {
            listdata.add(0, head);
        }
        adapter.setData(listdata, true);
        lv_city.setAdapter(adapter);
        lv_city.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Row 0 is always the province header, so tapping it does nothing and the screen
                // stays open.
                if (position != 0) {
                    Intent resultIntent = new Intent();
                    // The province name and city name are joined by one space, for example
                    // "proName" + " " + "cityName".
                    resultIntent.putExtra("city", proName + " " + adapter.getItem(position).getName());
                    resultIntent.putExtra("proCode", proCode);
                    resultIntent.putExtra("cityCode", adapter.getItem(position).getCityCode());
                    CityListActivity.this.setResult(RESULT_OK, resultIntent);
                    CityListActivity.this.finish();
                }
            }
        });
    }
}
