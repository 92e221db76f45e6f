/*
 * Collects a name, an account, a phone number and a verification code, and hands them to the
 * presenter to save. The name and account are first pre-filled from a server lookup. onStart
 * triggers refresh, which shows a loading view and asks the presenter for the account info. The
 * presenter answers through updateAccountInfo, verifyCodeSent or aliAccountSaved. The code button
 * starts a 60-second countdown only after a send succeeds, and the screen closes itself once the
 * account is saved.
 */
package com.dalrerio.jiayou.jiayou.main.fund.editaliaccount;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dalrerio.jiayou.jiayou.R;
import com.dalrerio.jiayou.jiayou.model.FundAccountInfo;
import com.dalrerio.jiayou.jiayou.view.activity.BaseActivity;

public class EditAliAccountActivity extends BaseActivity<EditAliAccountContract.Presenter> implements EditAliAccountContract.View, View.OnClickListener{

    private TextView btnGetCode, btnOk;
    private EditText etName, etAccount, etPhone, etValidateCode;

    private CountDownTimer codeTimer;
    /**
     * Set once account info has arrived and never cleared, so onStart stops requesting it for the
     * rest of this activity's life.
     */
    private boolean infoShown;

    /**
     * Launches this screen with a plain intent that carries no extras.
     */
    public static void start(Context context) {
        Intent starter = new Intent(context, EditAliAccountActivity.class);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_ali_account);

        ((TextView)findViewById(R.id.tv_common_title)).setText("添加支付宝账户");

        View back = findViewById(R.id.iv_common_left);
        back.setOnClickListener(this);
        findViewById(R.id.iv_common_right).setVisibility(View.GONE);

        etName = (EditText)findViewById(R.id.et_name);
        etAccount = (EditText)findViewById(R.id.et_ali_account);
        etPhone = (EditText)findViewById(R.id.et_phone_number);
        etValidateCode = (EditText)findViewById(R.id.et_verification_code);

        btnGetCode = (TextView) findViewById(R.id.btn_get_verification_code);
        btnGetCode.setOnClickListener(this);
        btnOk = (TextView)findViewById(R.id.btn_ok);
        btnOk.setOnClickListener(this);

        // Runs 60 s in 1 s steps. It is created here but only started from verifyCodeSent, so the
        // button stays usable until a send succeeds.
        codeTimer = new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division drops the fraction, so 42700 ms left shows 42. The button is
                // kept disabled on every tick and is re-enabled only in onFinish.
                btnGetCode.setText(millisUntilFinished/1000 + "秒后可重发");
                btnGetCode.setEnabled(false);
            }
            @Override
            public void onFinish() {
                btnGetCode.setText("获取验证码");
                btnGetCode.setEnabled(true);
            }
        };
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Account info is fetched each time the screen becomes visible until it has been shown
        // once, so a failed load is retried but values the user typed are not overwritten.
        if (infoShown) {
            return;
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                refresh();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the countdown so its callbacks no longer touch this screen's views after it is
        // destroyed.
        codeTimer.cancel();
    }

    @Override
    protected EditAliAccountContract.Presenter createPresenter() {
        return new EditAliAccountPresenter();
    }

    @Override
    public void refresh() {
        // The presenter dismisses the loading view in both the error and success outcomes of the
        // account-info request.
        showLoadingView();
        mPresenter.requestAccountInfo();

    }

    @Override
    public void updateAccountInfo(FundAccountInfo info) {
        infoShown = true;
        // Only name and account are filled; the phone and code fields keep whatever the user
        // typed.
        etName.setText(info.getName());
        etAccount.setText(info.getAliAccount());
    }

    @Override
    public void verifyCodeSent() {
        showErrorMessage("验证码已经发送");
        codeTimer.start();
    }

    @Override
    public void aliAccountSaved() {
        showErrorMessage("支付宝账户已经保存");
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_common_left:
                onBackPressed();
                break;
            case R.id.btn_get_verification_code:
                // The presenter validates the number, and it ignores the click while an earlier
                // send is still pending.
                mPresenter.requestValidateCode(etPhone.getText().toString());
                break;
            case R.id.btn_ok:
                // All four fields are passed as raw text; the presenter checks them and reports
                // problems through showErrorMessage.
                mPresenter.saveAliAccount(etName.getText().toString(),
                        etAccount.getText().toString(),
                        etPhone.getText().toString(),
                        etValidateCode.getText().toString());
                break;
        }
    }
}
