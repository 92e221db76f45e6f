/*
 * Shows the current user's balance and income figures and leads to the income detail list and the
 * withdrawal screen. Every onStart calls refresh. Refresh first has the presenter set the withdraw
 * button's visibility from the stored user type, then requests the income summary, which arrives
 * through updateIncomeInfo. The figures reload each time the screen becomes visible again, for
 * example on returning from the withdrawal screen.
 */
package com.dalrerio.jiayou.jiayou.main.fund.income;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dalrerio.jiayou.jiayou.R;
import com.dalrerio.jiayou.jiayou.main.fund.incomelist.IncomeListActivity;
import com.dalrerio.jiayou.jiayou.main.fund.withdrawal.WithdrawalActivity;
import com.dalrerio.jiayou.jiayou.model.FundIncomeSummary;
import com.dalrerio.jiayou.jiayou.view.activity.BaseActivity;

/**
 * 如果当前登入类型没有提现权限，则隐藏提现
 */

public final class IncomeActivity extends BaseActivity<IncomeContract.Presenter> implements IncomeContract.View, View.OnClickListener {

    /**
     * Package-private and filled once in onCreate. tvWithdraw is both the withdraw button and the
     * view whose visibility the presenter controls.
     */
    TextView tvCurrentBalance, tvIncomeToday, tvIncomeMonth, tvIncomeTotal, tvWithdraw;

    public static void start(Context context) {
        Intent starter = new Intent(context, IncomeActivity.class);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_income);

        ((TextView)findViewById(R.id.tv_common_title)).setText("我的收益");

        View back = findViewById(R.id.iv_common_left);
        back.setOnClickListener(this);
        findViewById(R.id.iv_common_right).setVisibility(View.GONE);

        // The right-hand text slot of the shared title bar becomes the entry to the detail list.
        TextView textRight = (TextView)findViewById(R.id.tv_common_right);
        textRight.setText("明细");
        textRight.setVisibility(View.VISIBLE);
        textRight.setOnClickListener(this);

        tvCurrentBalance = (TextView)findViewById(R.id.tv_current_balance);
        tvIncomeToday = (TextView)findViewById(R.id.tv_income_today);
        tvIncomeMonth = (TextView)findViewById(R.id.tv_income_month);
        tvIncomeTotal = (TextView)findViewById(R.id.tv_income_total);
        tvWithdraw = (TextView)findViewById(R.id.tv_withdraw);

        tvWithdraw.setOnClickListener(this);

    }

    @Override
    protected void onStart() {
        super.onStart();
        // There is no guard here, so each return to the foreground issues a new request unless one
        // is already pending in the presenter.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                refresh();
            }
        });
    }

    @Override
    public void refresh() {
        //这里查看当前用户类型
        getmPresenter().updateByUserType();

        getmPresenter().requestIncomeInfo();

    }

    @Override
    public void updateIncomeInfo(FundIncomeSummary info) {
        // Concatenating with a String makes setText use its text overload; an int passed directly
        // would be read as a string resource id.
        tvCurrentBalance.setText("" + info.getBalanceAsInt());
        tvIncomeToday.setText("" + info.getIncomeTodayAsInt());
        tvIncomeMonth.setText("" + info.getIncomeMonthAsInt());
        tvIncomeTotal.setText("" + info.getIncomeTotalAsInt());
    }

    @Override
    public void updateWithdrawBtnVisibility(boolean isVisible) {
        tvWithdraw.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    @Override
    protected IncomeContract.Presenter createPresenter() {
        return new IncomePresenter();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_common_left:
                onBackPressed();
                break;
            case R.id.tv_common_right:
                IncomeListActivity.start(this);
                break;
            case R.id.tv_withdraw:
                WithdrawalActivity.start(this);
                break;
        }
    }
}
