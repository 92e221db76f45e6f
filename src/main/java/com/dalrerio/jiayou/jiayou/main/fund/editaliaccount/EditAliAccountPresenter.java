/*
 * Validates the account-edit input and runs three independent server calls: loading account info,
 * sending a verification code and saving the account. Each call is guarded by its own Subscription
 * field, which is non-null while the call is pending and reset to null in both callbacks. Repeated
 * requests of the same kind are therefore dropped until the previous one finishes. Results reach
 * the view only if it is still attached, so a closed screen receives nothing.
 */
package com.dalrerio.jiayou.jiayou.main.fund.editaliaccount;

import android.text.TextUtils;

import com.dalrerio.jiayou.jiayou.api.APIUtils;
import com.dalrerio.jiayou.jiayou.api.FundAPI;
import com.dalrerio.jiayou.jiayou.api.UserAPI;
import com.dalrerio.jiayou.jiayou.model.FundAccountInfo;
import com.dalrerio.jiayou.jiayou.model.FundAliAccount;
import com.dalrerio.jiayou.jiayou.presenters.BasePresenter;
import com.dalrerio.jiayou.jiayou.utils.Util;

import java.util.HashMap;

import rx.Subscription;

final class EditAliAccountPresenter extends BasePresenter<EditAliAccountContract.View> implements EditAliAccountContract.Presenter{

    /**
     * Each field doubles as a busy flag for one request kind; the three kinds do not block each
     * other.
     */
    private Subscription infoSubs, codeSubs, saveSubs;

    @Override
    public void requestAccountInfo() {
        if (null == infoSubs) {
            infoSubs = FundAPI.getAccountInfo()
                    .subscribe(new APIUtils.Result<FundAccountInfo>() {
                        @Override
                        public void error(String msg) {
                            // The guard is cleared before the attach check, so a later refresh can
                            // retry even when no view was attached.
                            infoSubs = null;

                            if (isViewAttached()) {
                                // Pairs with showLoadingView in the screen's refresh, and is
                                // called in both the error and success paths.
                                getView().stopLoadingView();
                                getView().showErrorMessage("网络错误：" + msg);
                            }
                        }

                        @Override
                        public void success(FundAccountInfo body) {
                            infoSubs = null;
                            if (isViewAttached()) {
                                getView().stopLoadingView();
                                getView().updateAccountInfo(body);
                            }
                        }
                    });
        }
    }

    @Override
    public void requestValidateCode(String phoneNumber) {
        if (null == codeSubs) {
            // The checks sit inside the busy guard, so while a send is pending even an invalid
            // number is ignored without a message. TextUtils.isEmpty treats both null and empty
            // text as empty.
            if (TextUtils.isEmpty(phoneNumber) || !Util.verifyPhoneNumber(phoneNumber)) {
                if (isViewAttached()) {
                    getView().showErrorMessage("请填写正确的手机号码");
                }
                return;
            }

            HashMap<String, Object> body = new HashMap<>();
            // The request body carries the number under the key phoneNo and nothing else.
            body.put("phoneNo", phoneNumber);
            codeSubs = UserAPI.sendValidateCode(body)
                    .subscribe(new APIUtils.Result<String>() {
                        @Override
                        public void error(String msg) {
                            codeSubs = null;

                            if (isViewAttached()) {
                                getView().showErrorMessage("错误：" + msg);
                            }
                        }

                        @Override
                        public void success(String body) {
                            codeSubs = null;

                            if (isViewAttached()) {
                                // Success only triggers the view's countdown; the returned String
                                // body is not used.
                                getView().verifyCodeSent();
                            }
                        }
                    });
        }

    }

    @Override
    public void saveAliAccount(String name, String aliAccount, String phoneNumber, String validateCode) {
        if (null == saveSubs) {
            // Emptiness is checked before format, so an empty phone number gets the missing-fields
            // message rather than the format one. The code itself is only checked for being
            // non-empty.
            if (TextUtils.isEmpty(name) || TextUtils.isEmpty(aliAccount) || TextUtils.isEmpty(phoneNumber) || TextUtils.isEmpty(validateCode)) {
                if (isViewAttached()) {
                    getView().showErrorMessage("请填写所有信息");
                }
                return;
            }

            if (!Util.verifyPhoneNumber(phoneNumber)) {
                if (isViewAttached()) {
                    getView().showErrorMessage("请填写正确的手机号码");
                }
                return;
            }

            FundAliAccount fundAliAccount = new FundAliAccount();
            // The account text is stored as accountNo on the request model.
            fundAliAccount.setAccountNo(aliAccount);
            fundAliAccount.setName(name);
            fundAliAccount.setPhoneNo(phoneNumber);
            fundAliAccount.setValidateCode(validateCode);
            saveSubs = FundAPI.saveAliAccount(fundAliAccount)
                    .subscribe(new APIUtils.Result<Object>() {
                        @Override
                        public void error(String msg) {
                            saveSubs = null;

                            if (isViewAttached()) {
                                getView().showErrorMessage("错误：" + msg);
                            }
                        }

                        @Override
                        public void success(Object body) {
                            saveSubs = null;

                            if (isViewAttached()) {
                                // The response body is ignored; the view is only told that the
                                // save succeeded.
                                getView().aliAccountSaved();
                            }
                        }
                    });
        }
    }
}
