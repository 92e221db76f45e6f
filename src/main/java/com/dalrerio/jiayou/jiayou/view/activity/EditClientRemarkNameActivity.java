/*
 * Lets the user edit one client's remark name, launched by startForResult with the client id, old
 * remark name and phone in the intent. Reading that intent and all saving are left to the
 * presenter, which calls back into this view to fill the text box, ask for contacts permission,
 * show a name matched from the contacts, and report the save. A successful save returns RESULT_OK
 * with the presenter's result intent and closes the screen.
 */
package com.dalrerio.jiayou.jiayou.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dalrerio.jiayou.jiayou.R;
import com.dalrerio.jiayou.jiayou.contract.EditClientRemarkNameContract;
import com.dalrerio.jiayou.jiayou.presenters.EditClientRemarkNamePresenter;

/**
 * 修改客户备注页面
 */
public class EditClientRemarkNameActivity extends BaseActivity<EditClientRemarkNameContract.Presenter>
        implements EditClientRemarkNameContract.View,View.OnClickListener,BaseActivity.OnRequestPermissionPermittedListener{
    /**
     * Keys for the extras that startForResult puts in the intent later handed to the presenter.
     */
    public static final String KEY_CLIENT_ID = "client_id";
    public static final String KEY_OLD_REMARK_NAME = "current_remark_name";
    public static final String KEY_CLIENT_PHONE = "client_phone";
    public static final String EXTRA_NEW_REMARK_NAME = "new_remark_name";


    EditText etRemarkName;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_client_remark_name);
        etRemarkName = (EditText) findViewById(R.id.et_activity_edit_client_remark_name_new_remark);
        TextView title = (TextView) findViewById(R.id.tv_common_title);
        title.setText("备注名");
        View backImg = findViewById(R.id.iv_common_left);
        backImg.setOnClickListener(this);
        findViewById(R.id.iv_common_right).setVisibility(View.GONE);
        TextView saveTv = (TextView) findViewById(R.id.tv_common_right);
        saveTv.setVisibility(View.VISIBLE);
        saveTv.setText("保存");
        saveTv.setOnClickListener(this);
        // Deferred to the message queue so initWithIntent runs after onCreate has finished.
        etRemarkName.post(new Runnable() {
            @Override
            public void run() {
                getmPresenter().initWithIntent(getIntent());
            }
        });
    }

    @Override
    protected EditClientRemarkNameContract.Presenter createPresenter() {
        return new EditClientRemarkNamePresenter();
    }

    /**
     * 启动此Activity
     * @param oldRemarkName 旧的备注。
     * @param clientId 客户Id
     */
    public static void startForResult(Activity context,long clientId,
                                      String oldRemarkName,String clientPhone,int requestCode){
        Intent starter = new Intent(context,EditClientRemarkNameActivity.class);
        // clientId goes in as a long extra, so it has to be read back with getLongExtra.
        starter.putExtra(KEY_CLIENT_ID,clientId);
        starter.putExtra(KEY_OLD_REMARK_NAME,oldRemarkName);
        starter.putExtra(KEY_CLIENT_PHONE,clientPhone);
        context.startActivityForResult(starter,requestCode);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_common_left:
                finish();
                break;
            case R.id.tv_common_right:
                // Sends the text untrimmed and unchecked; this view does no validation of its own.
                getmPresenter().requestSaveRemarkName(etRemarkName.getText().toString());
                break;
        }
    }

    @Override
    public void showOldRemarkName(String oldRemarkName) {
         etRemarkName.setText(oldRemarkName);
    }

    @Override
    public void requestSucceed(Intent resultIntent) {
        // showErrorMessage is used here for a success notice as well.
        showErrorMessage("备注已经保存");
        stopLoadingView();
        // The result data is whatever intent the presenter built; the caller sees RESULT_OK.
        setResult(RESULT_OK,resultIntent);
        finish();
    }

    @Override
    public void requestFailed(String errorMsg) {
        showErrorMessage(errorMsg);
        stopLoadingView();
    }

    /**
     * 由Presenter调用，申请通讯录读取权限。
     */
    @Override
    public void requestPermissionForName() {
        getPermissionToReadUserContacts();
    }

    /**
     * 供Presenter调用显示从通讯录查询到的姓名
     * @param remarkName 查询到的姓名
     */
    @Override
    public void showPhoneMatchedRemarkName(String remarkName) {
        etRemarkName.setText(remarkName);
        showErrorMessage("已根据通讯录自动匹配客户备注");
    }

    @Override
    public void onRequestPermissionPermitted() {
        getmPresenter().getContactDisplayNameByNumber();
    }

    @Override
    public void onRequestPermissionDenied() {
        // On denial the remark name is simply left for manual entry.
        showErrorMessage("没有通讯录权限，无法根据电话号码自动匹配客户备注名");
    }
}
