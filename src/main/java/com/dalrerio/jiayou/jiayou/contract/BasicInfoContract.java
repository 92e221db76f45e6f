/*
 * Links the personal-info screen to its presenter. getUserInfo answers through dataReceived.
 * saveUserInfo sends the edited fields as a HashMap of string keys and string values and answers
 * through saveUserInfoSuccess; both calls take the user ID.
 */
package com.dalrerio.jiayou.jiayou.contract;

import com.dalrerio.jiayou.jiayou.model.UserInfo;

import java.util.HashMap;

public interface BasicInfoContract {



    interface Presenter extends BaseContract.Presenter<View> {

        /**
         *
         * 根据用户id查询基本个人信息
         *
         * @param userId
         */
        void getUserInfo(long userId);

        /**
         *
         * 保存用户修改后的个人信息
         *
         * @param userId
         * @param userInfo
         */
        void saveUserInfo(long userId, HashMap<String, String> userInfo);

    }

    interface View extends BaseContract.View{
        /**
         *
         * 查询后返回的详细信息
         *
         * @param userInfo
         */
        void dataReceived(UserInfo userInfo);

        /**
         * 保存后刷新界面
         */
        void saveUserInfoSuccess();
    }

}
