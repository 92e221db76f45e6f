/*
 * Loads the user's fund account and submits withdrawal requests. Each request is tracked in its
 * own Subscription, so a second call is ignored while one is in flight. The account fetched by
 * requestData is cached in accountInfo, and requestWithdrawal validates against it, so no
 * withdrawal is sent before a successful load. Each callback clears its subscription first and
 * talks to the view only while it is attached.
 */
package com.dalrerio.jiayou.jiayou.main.fund.withdrawal;

import android.text.TextUtils;

import com.dalrerio.jiayou.jiayou.api.APIUtils;
import com.dalrerio.jiayou.jiayou.api.FundAPI;
import com.dalrerio.jiayou.jiayou.model.FundAccountInfo;
import com.dalrerio.jiayou.jiayou.presenters.BasePresenter;

import rx.Subscription;

final class WithdrawalPresenter
        extends BasePresenter<WithdrawalContract.View>
        implements WithdrawalContract.Presenter {

    private Subscription infoSubs;
    private FundAccountInfo accountInfo;
    private Subscription withdrawSubs;

    @Override
    public void requestData() {
        if(infoSubs == null) {
            infoSubs = FundAPI.getAccountInfo()
                    .subscribe(new APIUtils.Result<FundAccountInfo>() {
                        @Override
                        public void error(String msg) {
                            infoSubs = null;
                            if (isViewAttached()) {
                                getView().showErrorMessage("网络错误：" + msg);
                            }
                        }

                        @Override
                        public void success(FundAccountInfo body) {
                            infoSubs = null;
                            if (isViewAttached()) {
                                // The account is cached only while a view is attached, so a
                                // response that arrives after detachment leaves the old value in
                                // place.
                                accountInfo = body;
                                getView().updateAccountInfo(body);
                            }
                        }
                    });
        }
    }

    @Override
    public void requestWithdrawal(final int amount) {
        if(withdrawSubs != null)
            return;

        if(accountInfo == null || TextUtils.isEmpty(accountInfo.getAliAccount())) {
            if(isViewAttached())
                getView().showErrorMessage("请先添加支付宝账户");
            return;
        }

        // The checks run in this order, so the balance test comes first. With a balance of 50, an
        // amount of 80 gets the insufficient-balance message, while an amount of 0 passes that
        // test and gets the enter-amount message.
        if(accountInfo.getBalanceAsInt() < amount) {
            if(isViewAttached())
                getView().showErrorMessage("提现余额不足");
            return;
        }

        if(amount == 0) {
            if(isViewAttached())
                getView().showErrorMessage("请填写提现金额");
            return;
        }

        // Any nonzero amount below 100 stops here, including a negative amount that passed the
        // balance test. For example, 100 with a balance of 150 passes every check.
        if(amount < 100) {
            if(isViewAttached())
                getView().showErrorMessage("每次提现金额需要不少于100元");
            return;
        }

        withdrawSubs = FundAPI.cashApply(amount)
                .subscribe(new APIUtils.Result<Object>() {
                    @Override
                    public void error(String msg) {
                        withdrawSubs = null;
                        if (isViewAttached()) {
                            getView().showErrorMessage("提现错误：" + msg);
                        }
                    }

                    @Override
                    public void success(Object body) {
                        withdrawSubs = null;
                        if (isViewAttached()) {
                            getView().withdrawSuccess();
                        }
                    }
                });
    }
}
