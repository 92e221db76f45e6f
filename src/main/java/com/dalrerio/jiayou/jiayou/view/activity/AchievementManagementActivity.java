/*
 * Shows a grid of performance figures for the logged-in user, with day, month and year buttons
 * that choose the period. onCreate loads the user from PreferManager, builds the views, then
 * clicks the year button in code so the first request asks for period '3'. Each button recolours
 * the three buttons, shows the loading view and asks the presenter for data through getData. The
 * answer comes back through dataReceived, which stops the loading view and turns the Achievement
 * into a list of display strings whose length depends on the user's type.
 */
package com.dalrerio.jiayou.jiayou.view.activity;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalrerio.jiayou.jiayou.R;
import com.dalrerio.jiayou.jiayou.adapter.AchievementManagementAdapter;
import com.dalrerio.jiayou.jiayou.api.PreferManager;
import com.dalrerio.jiayou.jiayou.contract.AchievementManagementContract;
import com.dalrerio.jiayou.jiayou.model.Achievement;
import com.dalrerio.jiayou.jiayou.model.User;
import com.dalrerio.jiayou.jiayou.presenters.AchievementManagementPresenter;
import com.dalrerio.jiayou.jiayou.utils.Util;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

public class AchievementManagementActivity extends BaseActivity<AchievementManagementContract.Presenter> implements AchievementManagementContract.View{

    public static final short activityType_boss = 0;

    public static final short activityType_other = 1;


    private short activityType;     //分别代表老板的和其他人的两个界面

    private GridView gridView;
    private TextView tv_month, tv_day, tv_year;
    private ImageView iv_back, iv_consult;
    private TextView tv_title;

    private String title = "业绩管理";

    private AchievementManagementAdapter adapter;

    private User user;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_achievement_management);

        // Falls back to activityType_boss when the caller put no "type" extra in the intent.
        activityType = getIntent().getShortExtra("type", activityType_boss);

        // The user has to be loaded before the click below, because getData and dataReceived read
        // its id and type.
        user = PreferManager.getInstance(this).getUserBean();

        initViews();

        initViewsEvent();

        showLoadingView();

        // This has to follow initViewsEvent, since performClick only runs a listener that is
        // already set; it selects the year period and starts the first load.
        tv_year.performClick();

    }

    private void initViews() {

        iv_back = (ImageView) findViewById(R.id.iv_common_left);
        iv_consult = (ImageView) findViewById(R.id.iv_common_right);
        tv_title = (TextView) findViewById(R.id.tv_common_title);

        tv_day = (TextView) findViewById(R.id.tv_activity_achievement_management_day);
        tv_month = (TextView) findViewById(R.id.tv_activity_achievement_management_month);
        tv_year = (TextView) findViewById(R.id.tv_activity_achievement_management_year);


        gridView = (GridView) findViewById(R.id.gv_activity_achievement_management);
        //获取指定的宽度
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // The adapter receives the full screen width in pixels, which getMetrics wrote into dm.
        adapter = new AchievementManagementAdapter(this,dm.widthPixels);
        gridView.setAdapter(adapter);
    }

    private void initViewsEvent() {

        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        iv_consult.setVisibility(View.GONE);
        tv_title.setText(title);
        //执行按钮的监听事件
        tv_day.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each of the three listeners colours its own button light blue and the other two
                // light gray, so only one period looks selected; day sends '1', month '2' and year
                // '3'.
                tv_day.setBackgroundColor(getResources().getColor(R.color.light_blue));
                tv_month.setBackgroundColor(getResources().getColor(R.color.light_gray));
                tv_year.setBackgroundColor(getResources().getColor(R.color.light_gray));
                showLoadingView();
                getData('1');
            }
        });

        tv_month.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tv_day.setBackgroundColor(getResources().getColor(R.color.light_gray));
                tv_month.setBackgroundColor(getResources().getColor(R.color.light_blue));
                tv_year.setBackgroundColor(getResources().getColor(R.color.light_gray));
                showLoadingView();
                getData('2');
            }
        });

        tv_year.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tv_day.setBackgroundColor(getResources().getColor(R.color.light_gray));
                tv_month.setBackgroundColor(getResources().getColor(R.color.light_gray));
                tv_year.setBackgroundColor(getResources().getColor(R.color.light_blue));
                showLoadingView();
                getData('3');
            }
        });

    }

    /**
     * Passes the user id, converted to a Long, and the period character to the presenter; the
     * figures arrive later in dataReceived.
     */
    private void getData(char dateType){
        mPresenter.getAchievementData(Long.valueOf(user.getUserId()), dateType);
    }

    @Override
    protected AchievementManagementContract.Presenter createPresenter() {
        return new AchievementManagementPresenter();
    }

    /**
     * Entries are added in a fixed order: order count, sales amount and customer count, then agent
     * amount, introducer count and salesman count as far as the user type allows. The adapter's
     * cells follow that order.
     */
    @Override
    public void dataReceived(Achievement data){
        stopLoadingView();
        DecimalFormat df = (DecimalFormat) NumberFormat.getInstance();
        df.setMaximumFractionDigits(1);
        List<String> listdata= new ArrayList<>();
        // DB gets six entries, DS the first five and DI the first three; any other user type
        // matches no case, so the adapter receives an empty list. Amounts go through
        // Util.formatMoneyAmount, and counts become plain strings by concatenation with an empty
        // string.
        switch (user.getUserType()){
            case DB:{
                listdata.add(""+data.getOrderNum());
                listdata.add(Util.formatMoneyAmount(data.getSalesAmt()));
                listdata.add(""+data.getCustermerNum());
                listdata.add(Util.formatMoneyAmount(data.getAgentAmt()));
                listdata.add(""+data.getIntorductorNum());
                listdata.add(""+data.getSalesManNum());
                break;

            }
            case DS:{
                listdata.add(""+data.getOrderNum());
                listdata.add(Util.formatMoneyAmount(data.getSalesAmt()));
                listdata.add(""+data.getCustermerNum());
                listdata.add(Util.formatMoneyAmount(data.getAgentAmt()));
                listdata.add(""+data.getIntorductorNum());
                break;
            }
            case DI:{
                listdata.add(""+data.getOrderNum());
                listdata.add(Util.formatMoneyAmount(data.getSalesAmt()));
                listdata.add(""+data.getCustermerNum());
                break;
            }
        }
        // Replaces the grid content with the new list; every period switch repeats this.
        adapter.setData(listdata, true);
    }
}
