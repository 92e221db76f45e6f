/*
 * Drives editing of a client's remark name. The presenter first reads its starting data from an
 * Intent. The view asks for contact permission, after which the presenter looks up a contact name
 * by phone number for the view to show. Saving goes through requestSaveRemarkName, and its outcome
 * reaches the view as requestSucceed with a result Intent or as requestFailed with an error
 * string.
 */
package com.dalrerio.jiayou.jiayou.contract;

import android.content.Intent;

public interface EditClientRemarkNameContract {

    interface View extends BaseContract.View {
        /**
         * 从通讯录获取备注名，请求权限
         */
        void requestPermissionForName();

        /**
         * 显示旧的备注名
         *
         * @param oldRemarkName
         */
        void showOldRemarkName(String oldRemarkName);

        /**
         * 通过电话号码匹配的备注名后显示
         *
         * @param remarkName
         */
        void showPhoneMatchedRemarkName(String remarkName);

        /**
         * 请求成功后提示Activity成功，关闭Activity
         */
        void requestSucceed(Intent intent);

        /**
         * 请求失败后显示错误信息
         *
         * @param error
         */
        void requestFailed(String error);

    }

    interface Presenter extends BaseContract.Presenter<View> {
        /**
         * 初始化传递的信息
         *
         * @param intent
         */
        void initWithIntent(Intent intent);

        /**
         * 请求权限后执行读取通讯录中的信息
         */
        void getContactDisplayNameByNumber();

        /**
         * 验证输入框中的备注名是否可以保存
         *
         * @param remarkName
         * @return
         */
        boolean requestSaveRemarkName(String remarkName);
    }

}
