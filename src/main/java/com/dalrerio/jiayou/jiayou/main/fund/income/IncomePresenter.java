/*
 * Supplies the income screen with data. It maps the stored user type to the withdraw button's
 * visibility and fetches the income summary from the server, delivering both to the view only
 * while it is attached.
 */
package com.dalrerio.jiayou.jiayou.main.fund.income;

import com.dalrerio.jiayou.jiayou.api.APIUtils;
import com.dalrerio.jiayou.jiayou.api.FundAPI;
import com.dalrerio.jiayou.jiayou.api.PreferManager;
import com.dalrerio.jiayou.jiayou.model.FundIncomeSummary;
import com.dalrerio.jiayou.jiayou.model.User;
import com.dalrerio.jiayou.jiayou.presenters.BasePresenter;

import rx.Subscription;

final class IncomePresenter extends BasePresenter<IncomeContract.View> implements IncomeContract.Presenter {

    /**
     * Non-null while a summary request is pending and cleared in both callbacks, so overlapping
     * refreshes send only one request.
     */
    private Subscription infoSubs;

    @Override
    public void updateByUserType() {
        if (isViewAttached()) {
            User.UserType currentUserType = PreferManager.getInstance(getContext()).getUserType();
            // C and DS hide the button, while E, DI and DB show it; any other value leaves its
            // visibility unchanged.
            switch (currentUserType) {
                case C:
                case DS:
                    //不显示提现
                    getView().updateWithdrawBtnVisibility(false);
                    break;
                case E:
                case DI:
                case DB:
                    getView().updateWithdrawBtnVisibility(true);
                    break;
            }
        }
    }

    @Override
    public void requestIncomeInfo() {
        if (null == infoSubs) {
            infoSubs = FundAPI.getMyIncome()
                    .subscribe(new APIUtils.Result<FundIncomeSummary>() {
                        @Override
                        public void error(String msg) {
                            // No loading view is shown for this request, so only the message needs
                            // handling on failure.
                            infoSubs = null;

                            if (isViewAttached()) {
                                getView().showErrorMessage("网络错误：" + msg);
                            }
                        }

                        @Override
                        public void success(FundIncomeSummary body) {
                            infoSubs = null;
                            if (isViewAttached()) {
                                getView().updateIncomeInfo(body);
                            }
                        }
                    });
        }
    }
}
