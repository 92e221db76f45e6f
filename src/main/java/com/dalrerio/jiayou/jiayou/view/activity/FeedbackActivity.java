/*
 * Lets the stored user type free-text feedback and submit it through the presenter, showing a
 * loading view until submitResponse arrives. The response status decides the dialog: 1 shows a
 * thank-you whose button closes the screen, and any other status shows the response's message and
 * leaves the screen open.
 */
package com.dalrerio.jiayou.jiayou.view.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalrerio.jiayou.jiayou.R;
import com.dalrerio.jiayou.jiayou.api.Body;
import com.dalrerio.jiayou.jiayou.api.PreferManager;
import com.dalrerio.jiayou.jiayou.contract.FeedbackContract;
import com.dalrerio.jiayou.jiayou.model.User;
import com.dalrerio.jiayou.jiayou.presenters.FeedbackPresenter;

/**
 * 意见反馈页面
 */

public class FeedbackActivity extends BaseActivity<FeedbackContract.Presenter> implements FeedbackContract.View{
    private ImageView iv_back;
    private TextView tv_submit;
    private TextView tv_title;
    private EditText et_feedback;
    private User user;
    private String title = "意见反馈";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        // The user is loaded before the views are wired, since the submit handler reads its id.
        user = PreferManager.getInstance(this).getUserBean();
        initViews();
        initViewsEvent();
    }

    private void initViews(){
        iv_back = (ImageView) findViewById(R.id.iv_common_left);
        tv_submit = (TextView) findViewById(R.id.tv_common_right);
        tv_title = (TextView) findViewById(R.id.tv_common_title);
        et_feedback = (EditText) findViewById(R.id.et_feedback);
    }
    private void initViewsEvent(){
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        tv_title.setText(title);
        tv_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Whitespace-only text sends nothing; otherwise the text is sent as typed,
                // untrimmed.
                if (et_feedback.getText().toString().trim().length() > 0){
                    showLoadingView();
                    mPresenter.submitFeedback(Long.valueOf(user.getUserId()),et_feedback.getText().toString());
                }
            }
        });
    }
    @Override
    protected FeedbackContract.Presenter createPresenter() {
        return new FeedbackPresenter();
    }

    @Override
    public void submitResponse(Body body) {
        stopLoadingView();
        AlertDialog.Builder builder = new AlertDialog.Builder(this,AlertDialog.THEME_HOLO_LIGHT);
        // Status 1 is the only value treated as success.
        if (body.getStatus() == 1){
            builder.setMessage("提交成功，感谢您的反馈");
            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    finish();
                }
            });
        }else {
            builder.setMessage(body.getMessage());
            // A null listener just dismisses the dialog, keeping the typed text so the user can
            // edit and resend.
            builder.setPositiveButton("确定",null);
        }
        AlertDialog alert = builder.create();
        alert.show();
    }
}
