/*
 * Lets the user withdraw from their fund balance to a stored Ali account, and links to the
 * withdrawal history and the account editor. Account info is reloaded each time the screen starts,
 * so changes made in EditAliAccountActivity show up on return. updateAccountInfo swaps between the
 * existing-account and add-account panels depending on whether an account is set. The confirm
 * button passes the typed amount to the presenter, which does all the validation and reports back
 * through withdrawSuccess or showErrorMessage.
 */
package com.dalrerio.jiayou.jiayou.main.fund.withdrawal;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalrerio.jiayou.jiayou.R;
import com.dalrerio.jiayou.jiayou.main.fund.editaliaccount.EditAliAccountActivity;
import com.dalrerio.jiayou.jiayou.main.fund.withdrawallist.WithdrawalListActivity;
import com.dalrerio.jiayou.jiayou.model.FundAccountInfo;
import com.dalrerio.jiayou.jiayou.utils.Util;
import com.dalrerio.jiayou.jiayou.view.activity.BaseActivity;

public final class WithdrawalActivity
        extends BaseActivity<WithdrawalContract.Presenter>
        implements WithdrawalContract.View,
            View.OnClickListener {

    LinearLayout llExistingAccount;
    LinearLayout llNewAccount;
    TextView tvName;
    TextView tvAccount;
    TextView tvBalance;
    EditText etAmount;
    Button btnOk;

    public static void start(Context context) {
        Intent starter = new Intent(context, WithdrawalActivity.class);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_withdrawal);

        TextView tvTitle = (TextView) findViewById(R.id.tv_common_title);
        tvTitle.setText("提现");

        View ivLeft = findViewById(R.id.iv_common_left);
        ivLeft.setOnClickListener(this);
        View ivRight = findViewById(R.id.iv_common_right);
        ivRight.setVisibility(View.GONE);
        // The right-hand text slot of the title bar takes the place of the hidden right icon and
        // opens the withdrawal list.
        TextView tvRight = (TextView) findViewById(R.id.tv_common_right);
        tvRight.setText("明细");
        tvRight.setVisibility(View.VISIBLE);
        tvRight.setOnClickListener(this);

        llExistingAccount = (LinearLayout) findViewById(R.id.ll_existing_account);
        llExistingAccount.setOnClickListener(this);
        llNewAccount = (LinearLayout) findViewById(R.id.ll_new_account);
        llNewAccount.setOnClickListener(this);
        tvName = (TextView) findViewById(R.id.tv_name);
        tvAccount = (TextView) findViewById(R.id.tv_account);
        tvBalance = (TextView) findViewById(R.id.tv_current_balance);
        etAmount = (EditText) findViewById(R.id.et_withdrawal_amount);
        btnOk = (Button) findViewById(R.id.btn_ok);
        btnOk.setOnClickListener(this);
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Posting from onStart runs the load once the views are ready, and again on every return
        // to the screen. The presenter ignores the call while an earlier fetch is still pending.
        llExistingAccount.post(new Runnable() {
            @Override
            public void run() {
                refresh();
            }
        });
    }

    @Override
    protected WithdrawalContract.Presenter createPresenter() {
        return new WithdrawalPresenter();
    }

    @Override
    public void refresh() {
        mPresenter.requestData();
    }

    @Override
    public void updateAccountInfo(FundAccountInfo info) {
        // An empty account shows only the add-account panel; both panels open the same editor in
        // onClick.
        if(TextUtils.isEmpty(info.getAliAccount())) {
            llExistingAccount.setVisibility(View.GONE);
            llNewAccount.setVisibility(View.VISIBLE);
        } else {
            llExistingAccount.setVisibility(View.VISIBLE);
            llNewAccount.setVisibility(View.GONE);
        }

        tvName.setText(info.getName());
        // %d needs an integer, so the balance goes through getBalanceAsInt; a balance of 250 shows
        // 250 in the available-amount line.
        tvBalance.setText(String.format("可用金额 %d 元", info.getBalanceAsInt()));
        tvAccount.setText(info.getAliAccount());
    }

    @Override
    public void withdrawSuccess() {
        showErrorMessage("申请提现成功！");
        // finish runs before the list is started, so pressing back from the withdrawal list does
        // not return to this form.
        finish();

        WithdrawalListActivity.start(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_common_left:
                onBackPressed();
                break;
            case R.id.tv_common_right:
                WithdrawalListActivity.start(this);
                break;
            case R.id.ll_existing_account:
            case R.id.ll_new_account:
                EditAliAccountActivity.start(this);
                break;
            case R.id.btn_ok:
                // 0 is passed as the default. The presenter answers an amount of 0 with the
                // enter-amount prompt and sends no request.
                int amount = Util.parseIntWithDefault(etAmount.getText().toString(), 0);
                mPresenter.requestWithdrawal(amount);
                break;
        }
    }
}
