/*
 * Collects a phone number and password, rejects blank input, and logs in through the presenter
 * once READ_PHONE_STATE is granted. A login click goes to requestIMEIToLogin, which either calls
 * the presenter at once or requests the permission with code 1; onRequestPermissionsResult then
 * makes the same presenter call. The cellNum and password fields are captured at click time and
 * read again when the presenter reports back through loginSuccess. loginSuccess persists the
 * credentials and user, sets the API token, starts the chat-client login and opens MainActivity.
 * Register and forgotten-password both open RegisterActivity, told apart only by a short "type"
 * extra.
 */
package com.dalrerio.jiayou.jiayou.view.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.dalrerio.jiayou.jiayou.R;
import com.dalrerio.jiayou.jiayou.api.APIUtils;
import com.dalrerio.jiayou.jiayou.api.PreferManager;
import com.dalrerio.jiayou.jiayou.contract.LoginContract;
import com.dalrerio.jiayou.jiayou.model.User;
import com.dalrerio.jiayou.jiayou.presenters.LoginPresenter;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;

public class LoginActivity extends BaseActivity<LoginContract.Presenter> implements LoginContract.View {
    private static final String TAG = "LoginActivity";
    private ImageView iv_back;
    private EditText et_cellNum;
    private EditText et_password;
    private LinearLayout layout_login;
    private LinearLayout layout_register;
    private LinearLayout layout_password_forgotten;

    /**
     * cellNum and password are written by the login click and read later by the permission
     * callback and by loginSuccess, so they must be set before any presenter call.
     */
    private String cellNum;
    private String password;
    private String deviceId;

    @Override
    protected LoginContract.Presenter createPresenter() {
        return new LoginPresenter();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        // initViews must run first because initViewsEvent attaches listeners to the views it looks
        // up; reversed, the first setOnClickListener would throw NullPointerException.
        initViews();
        initViewsEvent();
    }

    private void initViews() {
        iv_back = (ImageView) findViewById(R.id.iv_activity_login_back);
        et_cellNum = (EditText) findViewById(R.id.et_activity_login_cell_num);
        et_password = (EditText) findViewById(R.id.et_activity_login_password);
        layout_login = (LinearLayout) findViewById(R.id.layout_activity_login_login);
        layout_register = (LinearLayout) findViewById(R.id.layout_activity_login_register);
        layout_password_forgotten = (LinearLayout) findViewById(R.id.layout_activity_login_password_forgotten);
    }

    private void initViewsEvent() {
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // RESULT_CANCELED tells a caller that started this screen for a result, such as
                // MainActivity with request 101, that no login happened.
                setResult(RESULT_CANCELED);
                finish();
            }
        });

        layout_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cellNum = et_cellNum.getText().toString();
                // Trimming rejects whitespace-only input such as "   " as well as an empty field;
                // the password is read only after the phone number passes.
                if(cellNum.trim().length() <= 0) {
                    Toast.makeText(LoginActivity.this, "手机号不能为空", Toast.LENGTH_SHORT).show();
                } else {
                    password = et_password.getText().toString();
                    if(password.trim().length() <= 0) {
                        Toast.makeText(LoginActivity.this, "密码不能为空", Toast.LENGTH_SHORT).show();
                    } else {
                        // The login may not happen here: if the permission is missing, it waits
                        // for the user's answer to the permission dialog.
                        requestIMEIToLogin(LoginActivity.this);
                    }
                }
            }
        });
        layout_register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LoginActivity.this, RegisterActivity.class);
                // The extra is put as a short, so RegisterActivity must read it as a short; TYPE_register
                // here and TYPE_forgotten below pick its mode.
                intent.putExtra("type", RegisterActivity.TYPE_register);
                startActivity(intent);
            }
        });

        layout_password_forgotten.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LoginActivity.this, RegisterActivity.class);
                intent.putExtra("type", RegisterActivity.TYPE_forgotten);
                startActivity(intent);
            }
        });
    }

    @Override
    public void loginSuccess(final User userBean) {
        // Persists the values captured at click time together with the deviceId field and the
        // returned user.
        User.LoginBody loginBody = new User.LoginBody();
        loginBody.setPhoneNo(cellNum);
        loginBody.setPassword(password);
        loginBody.setDeviceId(deviceId);

        PreferManager.getInstance(this).setLoginBody(loginBody);
        PreferManager.getInstance(this).setUserBean(userBean);
        // The token is set before this screen closes so later API calls made through APIUtils
        // carry it.
        APIUtils.setToken(userBean.getToken());
        // RESULT_OK lets a caller that used startActivityForResult know the login succeeded.
        setResult(RESULT_OK);

        // The chat login is asynchronous and not awaited: MainActivity opens right away. A chat
        // failure only logs and shows a toast; it does not undo the saved login or token.
        EMClient.getInstance().login(userBean.getChatId(), userBean.getChatPwd(), new EMCallBack() {

            @Override
            public void onSuccess() {
                // Groups and conversations are loaded only after the chat login succeeds, so chat
                // screens find them in memory.
                EMClient.getInstance().groupManager().loadAllGroups();
                EMClient.getInstance().chatManager().loadAllConversations();
                Log.d("main", "登录聊天服务器成功！");
            }

            @Override
            public void onProgress(int progress, String status) {

            }

            @Override
            public void onError(int code, String message) {
                Log.d("main", "登录聊天服务器失败！");
                Toast.makeText(LoginActivity.this,"登录聊天服务器失败",Toast.LENGTH_SHORT).show();
            }
        });
        // FLAG_ACTIVITY_CLEAR_TOP reuses an existing MainActivity in the task and drops activities
        // above it; finish then removes this screen.
        startActivity(new Intent(LoginActivity.this, MainActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
        finish();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String permissions[], @NonNull int[] grantResults) {
        switch (requestCode) {
            // Code 1 matches the request made in requestIMEIToLogin. An empty grantResults array,
            // as when the dialog is dismissed, goes to the else branch with a toast and no login.
            case 1:
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Makes the same presenter call as the already-granted branch of
                    // requestIMEIToLogin, passing the value from getGetuiCid as the third
                    // argument.
                    String phoneId = PreferManager.getInstance(this).getGetuiCid();
                    mPresenter.login(cellNum, password, deviceId = phoneId);
                } else {
                    Toast.makeText(this, "need permission READ_PHONE_STATE to login", Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    /**
     * The context is cast to Activity, so callers must pass an Activity; the only caller
     * passes LoginActivity.this.
     */
    void requestIMEIToLogin(Context context) {
        Log.d(TAG, "requestIMEIToLogin() called with: context = [" + context + "]");
        // without READ_PHONE_STATE, ask for it; login continues in onRequestPermissionsResult
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE)
                != PackageManager.PERMISSION_GRANTED) {
            Log.d(TAG, "requestIMEIToLogin() called with: permission granted");
            // Both branches request the permission with code 1; the rationale branch only shows a
            // toast first.
            if (ActivityCompat.shouldShowRequestPermissionRationale((Activity) context,
                    Manifest.permission.READ_PHONE_STATE)) {
                Toast.makeText(this, "need permission READ_PHONE_STATE to login", Toast.LENGTH_SHORT).show();
                Log.d(TAG, "requestIMEIToLogin() called with: need permission READ_PHONE_STATE to login");

                ActivityCompat.requestPermissions((Activity) context,
                        new String[]{Manifest.permission.READ_PHONE_STATE}, 1);
            } else {
                ActivityCompat.requestPermissions((Activity) context,
                        new String[]{Manifest.permission.READ_PHONE_STATE}, 1);
                Log.d(TAG, "requestIMEIToLogin() permission denied");
            }
        } else {
            // already granted, log in directly
            String phoneId = PreferManager.getInstance(this).getGetuiCid();
            mPresenter.login(cellNum, password, deviceId = phoneId);
        }
    }

}
