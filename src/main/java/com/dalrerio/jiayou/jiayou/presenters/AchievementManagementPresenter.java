/*
 * Fetches one user's achievement data for an attached view and hands the result back through the
 * view contract. A single subscription field acts as an in-flight guard: it is set when the
 * request starts and cleared in both callbacks, so a second call made while one is pending is
 * ignored rather than queued.
 */
package com.dalrerio.jiayou.jiayou.presenters;

import android.widget.Toast;

import com.dalrerio.jiayou.jiayou.api.APIUtils;
import com.dalrerio.jiayou.jiayou.api.UserAPI;
import com.dalrerio.jiayou.jiayou.contract.AchievementManagementContract;
import com.dalrerio.jiayou.jiayou.model.Achievement;

import rx.Subscription;

public class AchievementManagementPresenter extends BasePresenter<AchievementManagementContract.View> implements AchievementManagementContract.Presenter {

    private Subscription subscription;

    @Override
    public void getAchievementData(long userId, char mode) {
        // A request already pending drops this call, and the caller gets no callback for it.
        if (subscription !=null)
            return;

        Achievement.Body body = new Achievement.Body(userId, mode);
        subscription = UserAPI.getMyAchievement(body).subscribe(new APIUtils.Result<Achievement>() {
            @Override
            public void error(String msg) {
                subscription = null;
                // Loading is stopped only on error; on success the view ends it in dataReceived.
                if (isViewAttached()) {
                    getView().stopLoadingView();
                    Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void success(Achievement achievement) {
                subscription = null;
                if (isViewAttached())
                    getView().dataReceived(achievement);
            }
        });
    }
}
