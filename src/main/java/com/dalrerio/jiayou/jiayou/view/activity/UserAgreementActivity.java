/*
 * A screen with a title bar and a text body. onCreate binds the views, shows the loading view and
 * asks the presenter for the agreement. The presenter's reply arrives through
 * userAgreementReceived, which fills the views in. The views are bound before the request goes
 * out, because the reply writes to tvTitle and tvContent.
 */
package com.dalrerio.jiayou.jiayou.view.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.dalrerio.jiayou.jiayou.R;
import com.dalrerio.jiayou.jiayou.contract.UserAgreementContract;
import com.dalrerio.jiayou.jiayou.model.UserAgreement;
import com.dalrerio.jiayou.jiayou.presenters.UserAgreementPresenter;

/**
 * Shows the current user agreement (getUserAgreement). Opened from RegisterActivity and
 * SettingActivity.
 */
public class UserAgreementActivity extends BaseActivity<UserAgreementContract.Presenter>
        implements UserAgreementContract.View {

    private TextView tvTitle;
    private TextView tvContent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_agreement);

        tvTitle = (TextView) findViewById(R.id.tv_common_title);
        // A fixed title is set first. It stays if the agreement comes back with an empty title.
        tvTitle.setText(R.string.user_agreement_title);
        findViewById(R.id.iv_common_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.iv_common_right).setVisibility(View.GONE);
        tvContent = (TextView) findViewById(R.id.tv_user_agreement_content);

        showLoadingView();
        // mPresenter is already set here; BaseActivity's onCreate, called above, is expected to
        // have created it through createPresenter.
        mPresenter.getUserAgreement();
    }

    @Override
    protected UserAgreementContract.Presenter createPresenter() {
        return new UserAgreementPresenter();
    }

    @Override
    public void userAgreementReceived(UserAgreement userAgreement) {
        // The presenter stops the loading view only on error.
        stopLoadingView();
        // A null agreement leaves the fixed title and an empty body, with the loading view already
        // stopped.
        if (userAgreement == null)
            return;
        if (!TextUtils.isEmpty(userAgreement.getTitle()))
            tvTitle.setText(userAgreement.getTitle());
        tvContent.setText(userAgreement.getContent());
    }
}
