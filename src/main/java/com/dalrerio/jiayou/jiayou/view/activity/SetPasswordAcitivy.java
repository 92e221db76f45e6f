/*
 * Collects and confirms a new password, then either resets it or registers an account, depending
 * on the short "type" extra read in onCreate. For registration it can also take a circular cropped
 * portrait from the image picker. On submit, the portrait is uploaded first and its URL is built
 * in completeListener, which then calls register(); with no portrait chosen, register() runs
 * directly with the default URL. The presenter performs the network call and answers through
 * registerSuccess or resetSuccess, which both send the user to LoginActivity.
 */
package com.dalrerio.jiayou.jiayou.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalrerio.jiayou.jiayou.R;
import com.dalrerio.jiayou.jiayou.contract.SetPasswordContract;
import com.dalrerio.jiayou.jiayou.model.User;
import com.dalrerio.jiayou.jiayou.presenters.SetPasswordPresenter;
import com.dalrerio.jiayou.jiayou.utils.ScreenUtil;
import com.dalrerio.jiayou.jiayou.utils.Util;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.loader.GlideImageLoader;
import com.lzy.imagepicker.ui.ImageGridActivity;
import com.lzy.imagepicker.view.CropImageView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.upyun.library.listener.UpCompleteListener;

import java.io.File;
import java.util.ArrayList;

public class SetPasswordAcitivy extends BaseActivity<SetPasswordContract.Presenter> implements SetPasswordContract.View {

    private String TAG = "SetPasswordAcitivy";
    /**
     * Request code passed to startActivityForResult and matched again in onActivityResult's
     * switch.
     */
    private final short PICK_IMAGE = 1;

    private ImageView iv_back, iv_bg, iv_portrait;
    private TextView tv_portraitTip;
    private EditText et_password, et_passwordAgain;
    private LinearLayout layout_submit;

    /**
     * Indexed directly by type, so type must be 0, 1 or 2, or initView throws
     * ArrayIndexOutOfBoundsException; the two arrays must stay the same length.
     */
    private String[] hints = {"请输入您的密码（最少8位）", "请输入您的密码（最少8位）", "请输入新密码（最少8位）"};
    private String[] hints_again = {"请再次输入密码", "请再次输入密码", "请再次输入新密码"};

    // 0-注册；1-绑定注册；2-重置密码
    private short type;

    /**
     * The password is read from the field on submit and kept here because register() may run
     * later, from the upload callback.
     */
    private String cellNum, password, code, portraitUrl, binding_user_id, binding_user_type;
    // 临时的头像磁盘路径
    private String tempPortraitPath = null, savePath = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_password);
        // A missing extra defaults to 0, plain registration; the binding ids are read only for
        // type 1 because register() uses them only then.
        type = getIntent().getShortExtra("type", RegisterActivity.TYPE_register);
        cellNum = getIntent().getStringExtra("cellNum");
        code = getIntent().getStringExtra("code");
        if (type == RegisterActivity.TYPE_qrcode_scan) {
            binding_user_id = getIntent().getStringExtra("binding_user_id");
            binding_user_type = getIntent().getStringExtra("binding_user_type");
        }
        // initView must run first: initViewsEvent attaches listeners to the views it looks up and
        // reads the type it depends on.
        initView();
        initViewsEvent();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // 设置头像
        int height = iv_bg.getHeight();
        int width = ScreenUtil.getScreenWidth(this);
        // Portrait side is 14.1% of screen width, and its left edge is at 58.15% of it; with width
        // 1080 that gives 152 px and a margin of 628 px.
        int mSize = (int) (width * 0.141f);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(mSize, mSize);
        int marginLeft = (int) (width * 0.5815);
        // Bottom margin is 71.2% of the background height, so with height 600 the portrait sits
        // 427 px above the bottom of the parent.
        lp.setMargins(marginLeft, 0, 0, (int) (height * 0.712));
        lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        iv_portrait.setLayoutParams(lp);

        // 头像文字
        int mid = marginLeft + iv_portrait.getWidth() / 2;
        // Places the tip text 5 dp below the portrait's bottom edge and centres it horizontally on
        // the portrait's midpoint.
        int marginBottom = (int) (height * 0.712 - Util.dp2px(5, this) - tv_portraitTip.getHeight());
        RelativeLayout.LayoutParams lp_tv = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        lp_tv.setMargins(mid - tv_portraitTip.getWidth() / 2, 0, 0, marginBottom);
        lp_tv.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        tv_portraitTip.setLayoutParams(lp_tv);
    }

    private void initView() {
        iv_back = (ImageView) findViewById(R.id.iv_activity_set_password_back);
        iv_bg = (ImageView) findViewById(R.id.iv_bg);
        iv_portrait = (ImageView) findViewById(R.id.iv_activity_set_password_portrait);
        tv_portraitTip = (TextView) findViewById(R.id.iv_activity_set_password_portrait_tip);
        et_password = (EditText) findViewById(R.id.et_activity_set_password_password);
        et_passwordAgain = (EditText) findViewById(R.id.et_activity_set_password_password_again);
        layout_submit = (LinearLayout) findViewById(R.id.layout_activity_set_password_submit);

        et_password.setHint(hints[type]);
        et_passwordAgain.setHint(hints_again[type]);
    }

    private void initViewsEvent() {
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // Type 2 (reset) shows no portrait and no tip, and never sets up the picker; the other
        // types get the picker and its click handler.
        if (type == RegisterActivity.TYPE_forgotten) {
            iv_portrait.setVisibility(View.GONE);
            tv_portraitTip.setVisibility(View.INVISIBLE);
            iv_bg.setImageResource(R.drawable.bg_login_with_you);
        } else {
            tv_portraitTip.setVisibility(View.VISIBLE);
            iv_portrait.setVisibility(View.VISIBLE);
            iv_bg.setImageResource(R.drawable.bg_login);
            initImagePicker();
            iv_portrait.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(SetPasswordAcitivy.this, ImageGridActivity.class);
                    startActivityForResult(intent, PICK_IMAGE);
                }
            });
        }

        layout_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                password = et_password.getText().toString();
                // Checks run in order: empty, then fewer than 8 non-blank characters after
                // trimming, then an exact untrimmed match with the second field; only the first
                // failure is toasted.
                if (password.trim().length() <= 0) {
                    Toast.makeText(SetPasswordAcitivy.this, "请输入您的密码", Toast.LENGTH_SHORT).show();
                } else if (password.trim().length() < 8) {
                    Toast.makeText(SetPasswordAcitivy.this, "密码至少8位，请重新输入", Toast.LENGTH_SHORT).show();
                } else if (!et_passwordAgain.getText().toString().equals(password)) {
                    Toast.makeText(SetPasswordAcitivy.this, "两次输入的密码不一致", Toast.LENGTH_SHORT).show();
                } else if (type == RegisterActivity.TYPE_forgotten) {
                    mPresenter.resetPassword(cellNum, password);
                } else {
                    // No portrait picked means the default portrait URL and immediate
                    // registration; otherwise registration waits for the upload callback.
                    if (tempPortraitPath == null) {
                        portraitUrl = "http://media.example/user_portrait/default_portrait.png";
                        register();
                    } else {
                        File imageFile = new File(tempPortraitPath);
                        if (!imageFile.exists()) {
                            Log.e(TAG, "头像图片获取失败");
                            portraitUrl = "http://media.example/user_portrait/default_portrait.png";
                            register();
                        } else {
                            // completeListener takes portraitUrl from the upload answer, which
                            // names the stored file's URL.
                            savePath = Util.getUPYUNSavePath();
                            Util.uploadToUpyun(imageFile, savePath, null, completeListener);
                        }
                    }
                }
            }
        });
    }

    /**
     * 初始化头像选择
     */
    private void initImagePicker() {
        ImagePicker imagePicker = ImagePicker.getInstance();
        imagePicker.setImageLoader(new GlideImageLoader());
        imagePicker.setShowCamera(true);
        // Single selection with circular crop, a 200 dp focus frame and a 140×140 output, so
        // onActivityResult only ever reads the first item.
        imagePicker.setMultiMode(false);
        imagePicker.setCrop(true);
        imagePicker.setSaveRectangle(false);
        imagePicker.setStyle(CropImageView.Style.CIRCLE);
        imagePicker.setFocusWidth((int) Util.dp2px(200, this));
        imagePicker.setFocusHeight((int) Util.dp2px(200, this));
        imagePicker.setOutPutX(140);
        imagePicker.setOutPutY(140);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case PICK_IMAGE:
                // data is null when the picker is cancelled, leaving any earlier tempPortraitPath
                // in place.
                if (data != null) {
                    ArrayList<ImageItem> images = (ArrayList<ImageItem>) data.getSerializableExtra(ImagePicker.EXTRA_RESULT_ITEMS);
                    tempPortraitPath = images.get(0).path;
                }
                break;
        }
    }

    /**
     * 注册
     */
    private void register() {
        User.RegisterBody body = new User.RegisterBody(cellNum, password, code, portraitUrl, Util.getIMEI(this));
        if (type == RegisterActivity.TYPE_qrcode_scan) {
            // Used only in binding registration; Long.valueOf throws NumberFormatException on a
            // non-numeric id, and UserType.valueOf throws IllegalArgumentException on a name it
            // does not know.
            body.setBandUserId(Long.valueOf(binding_user_id));
            body.setUserType(User.UserType.valueOf(binding_user_type));
        }
        mPresenter.register(body);
    }

    /**
     * Whatever the upload outcome, portraitUrl is set before register() runs: the uploaded file's
     * URL on success, the default portrait on failure.
     */
    UpCompleteListener completeListener = new UpCompleteListener() {
        @Override
        public void onComplete(boolean isSuccess, String result) {
            Log.e(TAG, isSuccess + ":" + result);
            if (isSuccess) {  // 上传成功
                portraitUrl = Util.extractURLFromUPYUNResult(result);
                // Shows the uploaded portrait from its remote URL in place of the picker preview.
                ImageLoader.getInstance().displayImage(portraitUrl, iv_portrait);
                Log.e(TAG, "图片上传成功");
            } else {  // 上传失败
                portraitUrl = "http://media.example/user_portrait/default_portrait.png";
                Log.e(TAG, "图片上传失败");
            }
            // 无论上传是否成功都注册
            register();
        }
    };

    @Override
    protected SetPasswordContract.Presenter createPresenter() {
        return new SetPasswordPresenter();
    }

    @Override
    public void registerSuccess() {
        Toast.makeText(this, "注册成功，请登录", Toast.LENGTH_SHORT).show();
        // Opens the login screen without finishing this activity, so this screen stays on the back
        // stack.
        startActivity(new Intent(this, LoginActivity.class));
    }

    @Override
    public void resetSuccess() {
        Toast.makeText(this, "重置成功，请登录", Toast.LENGTH_SHORT).show();
        startActivity(new Intent(this, LoginActivity.class));
    }
}
