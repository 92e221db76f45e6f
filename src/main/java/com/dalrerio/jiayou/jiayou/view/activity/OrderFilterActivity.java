/*
 * Lets the user pick order filters from three single-select tables (region, time range, travel
 * form) and hands the chosen codes back to the calling activity. Each table's listener shows the
 * picked label in a TextView and writes a code into the shared param map. The check icons clear a
 * table's choice and drop its key, and the selector icons show or hide a table. The confirm menu
 * item returns param as the "queryObject" extra with RESULT_OK and finishes. Views must be bound
 * in onCreate before initView runs, since it uses every bound field.
 */
package com.dalrerio.jiayou.jiayou.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dalrerio.jiayou.jiayou.Constant;
import com.dalrerio.jiayou.jiayou.R;
import com.dalrerio.jiayou.jiayou.view.widgets.SingleSelectTable;

import java.util.HashMap;

public class OrderFilterActivity extends AppCompatActivity {
    @BindView(R.id.toolbar_activity_order_filter)
    Toolbar mToolbar;
    @BindView(R.id.single_select_region)
    SingleSelectTable singleSelectRegion;
    @BindView(R.id.single_select_time_range)
    SingleSelectTable singleSelectTimeRange;
    @BindView(R.id.single_select_travel_form)
    SingleSelectTable singleSelectTravelForm;
    @BindView(R.id.iv_order_type_check)
    ImageView orderTypeCheck;
    @BindView(R.id.tv_order_type)
    TextView tvOrderType;
    @BindView(R.id.iv_time_range_check)
    ImageView timeRangeCheck;
    @BindView(R.id.tv_departure_time)
    TextView tvtimeRange;
    @BindView(R.id.iv_travel_form_check)
    ImageView travelFormCheck;
    @BindView(R.id.tv_travel_form)
    TextView tvTravelForm;
    /**
     * Shared by all listeners and the confirm action; keys are regionCode, orderDateType and
     * tripModel, and a missing key means no filter on that field, so an untouched screen returns
     * an empty map.
     */
    HashMap<String,String> param = new HashMap<>();
    private OrderFilterActivity mContext;
    private String title=  "筛选";
    private TextView tv_title;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_filter);
        // Binding needs the layout set just above, and initView needs the bound fields, so this
        // order is required.
        ButterKnife.bind(this);
        initView();


    }

    void initView() {
        setSupportActionBar(mToolbar);
        // The custom title TextView is only filled when an action bar exists; without one the
        // title is left as the layout has it.
        if(getSupportActionBar() != null){
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.back);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            tv_title= (TextView) findViewById(R.id.tv_activity_order_filter_title);
            tv_title.setText(title);
        }
        mContext=this;
        // Each table gets its option list from Constant and the check icon paired with it.
        singleSelectRegion.reset(Constant.region, orderTypeCheck);
        singleSelectRegion.setOnSelectedListener(new SingleSelectTable.OnSelectedListener() {
            @Override
            public void onSelected(String content, int row, int column) {
                tvOrderType.setText(content);
                // domestic is code 1, everything else code 2
                String region="2";
                if (content.equals("国内"))
                    region="1";
                param.put("regionCode",region);

            }
        });
        singleSelectTimeRange.reset(Constant.timeRange,timeRangeCheck);
        singleSelectTimeRange.setOnSelectedListener(new SingleSelectTable.OnSelectedListener() {
            @Override
            public void onSelected(String content, int row, int column) {
                tvtimeRange.setText(content);
                // Starts null so a label outside the four known ones leaves any earlier
                // orderDateType in param unchanged; for example the second label gives "2".
                String orderDateType = null;
                if (content.equals("一周内"))
                    orderDateType = "1";
                else  if (content.equals("一月内"))
                    orderDateType="2";
                else  if (content.equals("三月内"))
                    orderDateType="3";
                else  if (content.equals("三月外"))
                    orderDateType = "4";
                if (orderDateType != null)
                 param.put("orderDateType", orderDateType);

            }
        });
        singleSelectTravelForm.reset(Constant.styleList,travelFormCheck);
        singleSelectTravelForm.setOnSelectedListener(new SingleSelectTable.OnSelectedListener() {
            @Override
            public void onSelected(String content, int row, int column) {
                tvTravelForm.setText(content);
                // Only two labels map to codes; any other choice keeps the previous tripModel, or
                // none.
                String tripModel = null;
                if(content.equals("跟团游"))
                    tripModel="1";
                else if(content.equals("自由行"))
                    tripModel="2";
                if (tripModel != null)
                    param.put("tripModel", tripModel);

            }
        });

    }


    // A selected selector shows its table; the selector state is toggled afterwards
    @OnClick({R.id.iv_order_type_selector, R.id.iv_departure_time_selector, R.id.iv_travel_form_selector})
    public void onClick(View view) {
        // The table's visibility follows the selector's state before the click: first click on an
        // unselected icon hides the table and marks it selected; the next click shows the table
        // and clears the mark.
        switch (view.getId()) {
            case R.id.iv_order_type_selector:
                if (view.isSelected()) {
                    singleSelectRegion.setVisibility(View.VISIBLE);
                }
                else
                    singleSelectRegion.setVisibility(View.GONE);
                // The toggle must come after the visibility check, because the check reads the
                // state as it was before this click.
                view.setSelected(!view.isSelected());
                break;
            case R.id.iv_departure_time_selector:
                if (view.isSelected()) {
                    singleSelectTimeRange.setVisibility(View.VISIBLE);
                }
                else
                    singleSelectTimeRange.setVisibility(View.GONE);
                view.setSelected(!view.isSelected());
                break;
            case R.id.iv_travel_form_selector:
                if (view.isSelected()) {
                    singleSelectTravelForm.setVisibility(View.VISIBLE);
                }
                else
                    singleSelectTravelForm.setVisibility(View.GONE);
                view.setSelected(!view.isSelected());
                break;

        }
    }

    @OnClick({R.id.iv_order_type_check, R.id.iv_time_range_check, R.id.iv_travel_form_check})
    public void onIvClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_order_type_check:
                // The table's choice is cleared only when the check icon is selected, but the
                // param key is removed in every case, so a later confirm drops that filter.
                if (orderTypeCheck.isSelected())
                    singleSelectRegion.removeSelected();
                param.remove("regionCode");
                break;
            case R.id.iv_time_range_check:
                if (timeRangeCheck.isSelected())
                    singleSelectTimeRange.removeSelected();
                param.remove("orderDateType");
                break;
            case R.id.iv_travel_form_check:
                if (travelFormCheck.isSelected())
                    singleSelectTravelForm.removeSelected();
                param.remove("tripModel");
                break;

        }

    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_order_filter, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handled items return true; unknown ones defer to the superclass result.
        boolean result = true;
        switch (item.getItemId()) {
            case R.id.action_confirm:
                 Intent intent=new Intent();
                 // The whole map goes back under "queryObject"; the caller reads it from the
                 // result intent.
                 intent.putExtra("queryObject",param);
                 setResult(RESULT_OK,intent);
                 finish();
                  break;
            case android.R.id.home:
                // The home arrow acts as back; no result is set here, so the caller sees
                // RESULT_CANCELED.
                this.onBackPressed();
                break;
            default:
                result = super.onOptionsItemSelected(item);
        }
        return result;
    }
}
