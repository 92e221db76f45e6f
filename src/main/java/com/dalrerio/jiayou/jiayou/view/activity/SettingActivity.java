/*
 * Settings screen that links to basic info, password change, message alerts and the user
 * agreement, and also clears caches and logs out. Logout has two steps: the presenter logs out on
 * the server, and its logoutSuccess callback then logs out of the EaseMob chat client. Once the
 * chat logout ends, whether it succeeds or fails, the stored login state and API token are cleared
 * and LoginActivity opened.
 */
package com.dalrerio.jiayou.jiayou.view.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalrerio.jiayou.jiayou.R;
import com.dalrerio.jiayou.jiayou.api.APIUtils;
import com.dalrerio.jiayou.jiayou.api.PreferManager;
import com.dalrerio.jiayou.jiayou.contract.SettingContract;
import com.dalrerio.jiayou.jiayou.presenters.SettingPresenter;
import com.dalrerio.jiayou.jiayou.utils.Util;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 设置
 */

public class SettingActivity extends BaseActivity<SettingContract.Presenter> implements SettingContract.View {

    private ImageView iv_back, iv_consult;
    private TextView tv_title;
    private RelativeLayout layout_basicInfo, layout_changePassword, layout_msgAlert, layout_userContract, layout_clearCache;
    private Button btn_logout;

    /**
     * Title text written into the shared header TextView; the header's right-hand icon is hidden
     * on this screen.
     */
    private String title = "设置";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        initViews();
        initViewsEvent();
    }

    private void initViews() {
        iv_back = (ImageView) findViewById(R.id.iv_common_left);
        iv_consult = (ImageView) findViewById(R.id.iv_common_right);
        tv_title = (TextView) findViewById(R.id.tv_common_title);
        layout_basicInfo = (RelativeLayout) findViewById(R.id.layout_activity_setting_basic_info);
        layout_changePassword = (RelativeLayout) findViewById(R.id.layout_activity_setting_change_password);
        layout_msgAlert = (RelativeLayout) findViewById(R.id.layout_activity_setting_msg_alert);
        layout_userContract = (RelativeLayout) findViewById(R.id.layout_activity_setting_user_contract);
        layout_clearCache = (RelativeLayout) findViewById(R.id.layout_activity_setting_clear_cache);
        btn_logout = (Button) findViewById(R.id.btn_activity_setting_logout);
    }

    private void initViewsEvent() {
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        iv_consult.setVisibility(View.GONE);
        tv_title.setText(title);
        layout_basicInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(SettingActivity.this, BasicInfoActivity.class);
                // Type 0 is the mode value passed to BasicInfoActivity from this screen.
                intent.putExtra("type", BasicInfoActivity.TYPE_self);
                startActivity(intent);
            }
        });
        layout_changePassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SettingActivity.this, RegisterActivity.class);
                // Type 2 matches the value SetPasswordAcitivy treats as password reset rather than
                // registration.
                intent.putExtra("type", RegisterActivity.TYPE_forgotten);
                startActivity(intent);
            }
        });
        layout_msgAlert.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(SettingActivity.this, MessageAlertSettingActivity.class));

            }
        });
        layout_userContract.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(SettingActivity.this, UserAgreementActivity.class));
            }
        });
        layout_clearCache.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Confirmation comes first; the negative button has a null listener, so it only
                // closes the dialog.
                AlertDialog.Builder builder = new AlertDialog.Builder(SettingActivity.this, AlertDialog.THEME_HOLO_LIGHT);
                builder.setTitle("清除缓存?");
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // Clears the image loader's disk cache and then the app cache, and reports
                        // completion through showErrorMessage, which is used here for a plain
                        // notice.
                        ImageLoader.getInstance().clearDiskCache();
                        Util.trimCache(getApplicationContext());
                        showErrorMessage("缓存清理完成");
                    }
                });
                builder.setNegativeButton("取消", null);
                AlertDialog alert = builder.create();
                alert.show();
            }
        });
        btn_logout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The user id comes from the stored user bean as a string and is parsed with
                // Long.valueOf, which throws NumberFormatException if it is not numeric.
                mPresenter.logout(Long.valueOf(PreferManager.getInstance(SettingActivity.this).getUserBean().getUserId()));
            }
        });
    }

    @Override
    protected SettingContract.Presenter createPresenter() {
        return new SettingPresenter();
    }

    /**
     * Called by the presenter after the server logout; local state is left untouched until the
     * chat client's logout ends.
     */
    @Override
    public void logoutSuccess() {
        // 退出EaseMob
        EMClient.getInstance().logout(false, new EMCallBack() {
            @Override
            public void onSuccess() {
                // Clears the stored login, then the API token, then opens login and finishes, so
                // back navigation cannot return to settings.
                PreferManager.getInstance(SettingActivity.this).setLogout();
                APIUtils.clearToken();
                startActivity(new Intent(SettingActivity.this, LoginActivity.class));
                finish();
            }

            @Override
            public void onError(int i, String s) {
                // The server session has already ended, so the local login is cleared all the same.
                onSuccess();
            }

            @Override
            public void onProgress(int i, String s) {

            }
        });
    }
}
