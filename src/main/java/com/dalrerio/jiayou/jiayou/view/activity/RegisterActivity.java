/*
 * Runs the phone-number verification screen shared by registration, the scan-to-bind flow and
 * password recovery, choosing its mode from the "type" extra. onCreate reads the mode, then wires
 * the views. Requesting a code goes through the presenter, which calls back codeSendSuccess to
 * start a 60-second lockout on the request button. Submitting the code calls checkCode, and
 * codeIsCorrect then forwards the phone number, code, mode and any binding extras to the password
 * screen.
 */
package com.dalrerio.jiayou.jiayou.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalrerio.jiayou.jiayou.R;
import com.dalrerio.jiayou.jiayou.contract.RegisterContract;
import com.dalrerio.jiayou.jiayou.presenters.RegisterPresenter;

public class RegisterActivity extends BaseActivity<RegisterContract.Presenter> implements RegisterContract.View{


    /**
     * Mode values; each is also the index into hints, so type must stay 0, 1 or 2.
     */
    public static final short TYPE_register = 0;
    public static final short TYPE_qrcode_scan = 1;
    public static final short TYPE_forgotten = 2;

    /**
     * Mode read from the intent in onCreate; it picks the hint, whether the user agreement is
     * shown and which extras are forwarded.
     */
    private short type;

    private EditText et_cellNum;
    private EditText et_code;
    private TextView tv_requestCode;
    private ImageView iv_back;
    private LinearLayout layout_next;
    private LinearLayout layout_userContract;
    private TextView tv_userContract;

    private CountDownTimer timer;

    //防止用户重复点击,发送验证码之前设定tv_requestCode_unclickable=false;发送完验证码之后设定
    // tv_requestCode_unclickable=true;发送完毕后60秒后倒计时完毕设定tv_requestCode_unclickable=false
    private boolean tv_requestCode_unclickable = false;

    /**
     * The timer runs 60000 ms and ticks every 1000 ms, so the button counts down from about 59 to
     * 0 before it is re-enabled.
     */
    private long timeLimit_ms = 60 * 1000;
    private long timeInterval_ms = 1000;

    /**
     * Indexed by type; the same text serves as the field hint and as the toast for an empty
     * number.
     */
    private String[] hints = new String[] {
            "请输入要注册的手机号",
            "请输入要注册的手机号",
            "请输入您的手机号"
    };


    /**
     * Saved when a code is requested and reused for checkCode, so the check uses the number the
     * code was sent to, not the field's current text; without a request on this screen, the
     * field's text is taken when the code is submitted.
     */
    private String cellNum;
    private String code;

    /**
     * Only filled in scan mode and passed on unchanged to the password screen.
     */
    private String binding_user_id;
    private String binding_user_type;

    @Override
    protected RegisterContract.Presenter createPresenter() {
        return new RegisterPresenter();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);

        // Defaults to registration when no extra is given; the extra must be stored as a short for
        // getShortExtra to find it.
        type = getIntent().getShortExtra("type", TYPE_register);
        if(type == TYPE_qrcode_scan) {
            binding_user_id = getIntent().getStringExtra("binding_user_id");
            binding_user_type = getIntent().getStringExtra("binding_user_type");
        }

        initViews();
        initViewsEvent();
    }

    private void initViews() {

        iv_back = (ImageView)findViewById(R.id.iv_activity_register_back);
        et_cellNum = (EditText)findViewById(R.id.et_activity_register_cell_num);
        et_code = (EditText)findViewById(R.id.et_activity_register_code);
        tv_requestCode = (TextView)findViewById(R.id.tv_activity_register_request_code);
        layout_next = (LinearLayout)findViewById(R.id.layout_activity_register_next);
        tv_userContract = (TextView)findViewById(R.id.tv_activity_register_user_contract);
        layout_userContract = (LinearLayout)findViewById(R.id.layout_user_contract);

        et_cellNum.setHint(hints[type]);
        // INVISIBLE keeps the agreement row's space in the layout, so the password-recovery screen
        // keeps the same layout.
        if(type == TYPE_forgotten) {
            layout_userContract.setVisibility(View.INVISIBLE);
        }else {
            layout_userContract.setVisibility(View.VISIBLE);
        }

    }

    private void initViewsEvent() {

        timer = new CountDownTimer(timeLimit_ms, timeInterval_ms){
            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division drops the remainder, e.g. 59,800 ms left shows 59.
                tv_requestCode.setText(millisUntilFinished / 1000 + "秒后可重发");
            }

            @Override
            public void onFinish() {
                tv_requestCode.setText("获取验证码");
                // Ending the countdown is the only thing that re-enables code requests after a
                // successful send.
                tv_requestCode_unclickable = false;
            }
        };

        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        tv_requestCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps during the countdown do nothing; the flag turns true only once the
                // presenter reports the send as successful.
                if(!tv_requestCode_unclickable) {
                    cellNum = et_cellNum.getText().toString();
                    // Whitespace-only input counts as empty and shows the mode's hint as a toast
                    // instead of calling the presenter.
                    if(cellNum.trim().length() <= 0) {
                        Toast.makeText(RegisterActivity.this, hints[type], Toast.LENGTH_SHORT).show();
                    }
                    else {
                        mPresenter.requestCode(cellNum);
                    }
                }
            }
        });

        layout_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                code = et_code.getText().toString();
                // Only emptiness is checked here; whether the code is right is left to the
                // presenter.
                if(code.trim().length() <= 0) {
                    Toast.makeText(RegisterActivity.this, "请输入验证码", Toast.LENGTH_SHORT).show();
                }
                else {
                    // Without a code requested on this screen, the number is taken from the field.
                    if (cellNum == null) {
                        cellNum = et_cellNum.getText().toString();
                    }
                    mPresenter.checkCode(cellNum, code);
                }
            }
        });

        tv_userContract.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(RegisterActivity.this, UserAgreementActivity.class));
            }
        });

    }

    @Override
    protected void onDestroy() {
        // A running countdown would otherwise keep updating this finished screen.
        timer.cancel();
        super.onDestroy();
    }

    @Override
    public void codeSendSuccess() {
        // Starting the timer and setting the flag together lock the request button until onFinish.
        timer.start();
        Toast.makeText(RegisterActivity.this, "验证码已发送", Toast.LENGTH_SHORT).show();
        tv_requestCode_unclickable = true;
    }


    @Override
    public void codeIsCorrect() {
        Intent intent = new Intent(RegisterActivity.this, SetPasswordAcitivy.class);

        // The binding extras are forwarded only in scan mode, mirroring how onCreate read them.
        if(type == TYPE_qrcode_scan) {
            intent.putExtra("binding_user_id", binding_user_id);
            intent.putExtra("binding_user_type", binding_user_type);
        }
        intent.putExtra("cellNum", cellNum);
        intent.putExtra("code", code);
        // type is a short, so the receiver gets a short extra and must read it as one.
        intent.putExtra("type", type);
        startActivity(intent);
    }
}
