/*
 * Loads the user center data: today's achievement figures, this month's income and the user's
 * profile. Each request has its own subscription field and checks only that field. The three
 * requests can therefore run at the same time, while a repeat of the same request is ignored until
 * it ends. Results reach the matching view callback only if the view is still attached.
 */
package com.dalrerio.jiayou.jiayou.presenters;

import android.widget.Toast;

import com.dalrerio.jiayou.jiayou.api.APIUtils;
import com.dalrerio.jiayou.jiayou.api.FundAPI;
import com.dalrerio.jiayou.jiayou.api.UserAPI;
import com.dalrerio.jiayou.jiayou.contract.UserCenterContract;
import com.dalrerio.jiayou.jiayou.model.Achievement;
import com.dalrerio.jiayou.jiayou.model.FundIncomeSummary;
import com.dalrerio.jiayou.jiayou.model.UserInfo;

import java.util.HashMap;

import rx.Subscription;

public class UserCenterPresenter extends BasePresenter<UserCenterContract.View>
        implements UserCenterContract.Presenter {

    private Subscription subscription_achievement;
    private Subscription subscription_monthIncome;
    private Subscription subscription_userInfo;
    private Subscription subscription_msg;
    private Subscription subscription_version;

    @Override
    public void getTodayAchievementData(long userid) {
        if(subscription_achievement!=null)
            return;
        // The request body pairs the user id with Achievement.TYPE_day.
        Achievement.Body body = new Achievement.Body(userid,Achievement.TYPE_day);
        subscription_achievement = UserAPI.getMyAchievement(body).subscribe(new APIUtils.Result<Achievement>() {
            @Override
            public void error(String msg) {
                subscription_achievement = null;
                if(isViewAttached())
                    Toast.makeText(getContext(),msg,Toast.LENGTH_SHORT).show();
            }

            @Override
            public void success(Achievement body) {
                // Clearing the field before the view callback lets that callback start a fresh
                // achievement request.
                subscription_achievement = null;
                if(isViewAttached())
                    getView().todayAchievementDataReceived(body);
            }
        });
    }

    @Override
    public void getMonthIncome() {
        if(subscription_monthIncome!=null)
            return;
        subscription_monthIncome = FundAPI.getMyIncome().subscribe(new APIUtils.Result<FundIncomeSummary>() {
            @Override
            public void error(String msg) {
                subscription_monthIncome=null;
                // A fixed message is shown instead of msg, so the server's error text for this
                // request never reaches the view.
                if(isViewAttached())
                    getView().showErrorMessage("网络错误");
            }

            @Override
            public void success(FundIncomeSummary body) {
                subscription_monthIncome=null;
                // The view gets the income already converted by getIncomeMonthAsInt, not the
                // summary object.
                if(isViewAttached())
                    getView().monthIncomeReceived(body.getIncomeMonthAsInt());
            }
        });
    }

    @Override
    public void getUserInfo(long userid) {
        if(subscription_userInfo!=null)
            return;
        // The request body is a one-entry map keyed "userId".
        HashMap<String,Long> body = new HashMap<String,Long>();
        body.put("userId",userid);
        subscription_userInfo = UserAPI.getUserInfo(body).subscribe(new APIUtils.Result<UserInfo>() {
            @Override
            public void error(String msg) {
                subscription_userInfo = null;
                // Errors go to the view; only the achievement request shows a toast.
                if(isViewAttached())
                    getView().showErrorMessage(msg);
            }

            @Override
            public void success(UserInfo userInfo) {
                subscription_userInfo = null;
                if(isViewAttached())
                    getView().userInfoReceived(userInfo);
            }
        });
    }
}
