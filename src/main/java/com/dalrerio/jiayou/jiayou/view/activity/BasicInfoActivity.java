/*
 * Shows a user's profile and, for the signed-in user, lets it be edited and saved. onCreate takes
 * the id from preferences for TYPE_self, or from the intent's "userid" extra otherwise, shows the
 * loading overlay and asks the presenter for the profile; dataReceived fills the fields and hides
 * the overlay. On the user's own profile, rows open an option picker, a date picker, a city list,
 * an image picker or the keyboard, and a chosen portrait is uploaded with its returned URL stored
 * on userInfo. The back arrow gathers the fields into a map for saveUserInfo, whose success
 * callback shows a message and closes the screen.
 */
package com.dalrerio.jiayou.jiayou.view.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.qqtheme.framework.picker.DatePicker;
import cn.qqtheme.framework.picker.OptionPicker;

import com.dalrerio.jiayou.jiayou.R;
import com.dalrerio.jiayou.jiayou.api.PreferManager;
import com.dalrerio.jiayou.jiayou.contract.BasicInfoContract;
import com.dalrerio.jiayou.jiayou.model.UserInfo;
import com.dalrerio.jiayou.jiayou.presenters.BasicInfoPresenter;
import com.dalrerio.jiayou.jiayou.utils.CityDBManager;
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
import java.util.Calendar;
import java.util.HashMap;

public class BasicInfoActivity extends BaseActivity<BasicInfoContract.Presenter> implements BasicInfoContract.View{

    private static final String TAG = "BasicInfoActivity";

    /**
     * Header text shown by tv_title in initViews.
     */
    private String title = "基本资料";

    private ImageView iv_back;
    private ImageView iv_consult;
    private TextView tv_title;

    private RelativeLayout layout_portrait;
    private RelativeLayout layout_gender;
    private RelativeLayout layout_nickname;
    private RelativeLayout layout_signature;
    private RelativeLayout layout_birthday;
    private RelativeLayout layout_city;
    private RelativeLayout layout_wechatid;
    private RelativeLayout layout_qq;
    private RelativeLayout layout_cellnum;
    private RelativeLayout layout_email;

    private ImageView iv_portrait;
    /**
     * Path of the last picked portrait file, used only to open it for upload.
     */
    private String tempPortraitPath;

    private TextView tv_gender;
    private EditText et_nickname;
    private EditText et_signature;
    private TextView tv_birthday;
    private TextView tv_city;
    private EditText et_wechatid;
    private EditText et_qq;
    private EditText et_cellnum;
    private EditText et_email;

    /**
     * Null until dataReceived runs; the back handler and the upload listener both read it.
     */
    private UserInfo userInfo;
    private long userid;
    /**
     * Request codes passed to startActivityForResult and told apart in onActivityResult.
     */
    private final short PICK_CITY = 0, PICK_IMAGE = 1;

    /**
     * Values of the "type" intent extra. A missing extra counts as TYPE_self.
     */
    public static final short TYPE_self = 0, TYPE_other = 1;
    private short type;

    /**
     * Upload destination made fresh for each picked portrait.
     */
    private String savePath;
    /**
     * proCode and cityCode are set only after a city is picked; while either is null, saving falls
     * back to the codes already in userInfo.
     */
    private String proCode;
    private String cityCode;

    private boolean isChanged = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_basic_info);

        // An absent extra defaults to TYPE_self, so the signed-in user's own profile opens.
        type = getIntent().getShortExtra("type",TYPE_self);
        if(type == TYPE_self){
            userid = Long.valueOf(PreferManager.getInstance(this).getUserBean().getUserId());
        }else{
            // The other-user path needs a "userid" string extra holding a number, since
            // Long.valueOf parses it.
            userid = Long.valueOf(getIntent().getStringExtra("userid"));
        }

        initViews();

        // Only the user's own profile gets row handlers. For others the text fields are disabled
        // and the gender, birthday, city and portrait rows get no listeners, so tapping them does
        // nothing.
        if(type == TYPE_self){
            initViewsEvent();
        }else {
            et_nickname.setEnabled(false);
            et_signature.setEnabled(false);
            et_wechatid.setEnabled(false);
            et_qq.setEnabled(false);
            et_cellnum.setEnabled(false);
            et_email.setEnabled(false);
        }

        // The overlay stays up until dataReceived calls stopLoadingView.
        showLoadingView();
        mPresenter.getUserInfo(userid);
    }

    private void initViews(){
        iv_back = (ImageView) findViewById(R.id.iv_common_left);
        iv_consult = (ImageView) findViewById(R.id.iv_common_right);
        tv_title = (TextView) findViewById(R.id.tv_common_title);

        layout_portrait = (RelativeLayout) findViewById(R.id.layout_activity_basic_info_portrait);
        layout_gender = (RelativeLayout) findViewById(R.id.layout_activity_basic_info_gender);
        layout_nickname = (RelativeLayout) findViewById(R.id.layout_activity_basic_info_nickname);
        layout_signature = (RelativeLayout) findViewById(R.id.layout_activity_basic_info_signature);
        layout_wechatid = (RelativeLayout) findViewById(R.id.layout_activity_basic_info_wechatid);
        layout_qq = (RelativeLayout) findViewById(R.id.layout_activity_basic_info_qq);
        layout_cellnum = (RelativeLayout) findViewById(R.id.layout_activity_basic_info_cellnum);
        layout_email = (RelativeLayout) findViewById(R.id.layout_activity_basic_info_email);
        layout_birthday = (RelativeLayout) findViewById(R.id.layout_activity_basic_info_birthday);
        layout_city = (RelativeLayout) findViewById(R.id.layout_activity_basic_info_city);


        iv_portrait = (ImageView) findViewById(R.id.iv_activity_basic_info_portrait);
        tv_gender = (TextView) findViewById(R.id.tv_activity_basic_info_gender);
        tv_birthday = (TextView) findViewById(R.id.tv_activity_basic_info_birthday);
        tv_city = (TextView) findViewById(R.id.tv_activity_basic_info_city);

        et_nickname = (EditText) findViewById(R.id.et_activity_basic_info_nickname);
        et_signature = (EditText) findViewById(R.id.et_activity_basic_info_signature);
        et_wechatid = (EditText) findViewById(R.id.et_activity_basic_info_wechatid);
        et_qq = (EditText) findViewById(R.id.et_activity_basic_info_qq);
        et_cellnum = (EditText) findViewById(R.id.et_activity_basic_info_cellnum);
        et_email = (EditText) findViewById(R.id.et_activity_basic_info_email);

        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Saving needs loaded data. Before dataReceived, userInfo is null and back just
                // finishes, as it also does for another user's profile. When a save is sent, the
                // screen closes only through saveUserInfoSuccess.
                if(userInfo != null && type != TYPE_other) {
                    HashMap<String, String> info = new HashMap<>();
                    // Each value is the field's text as shown, so a cleared field is sent as an
                    // empty string, and null only if the view or its text is null.
                    info.put("alias", getTextOrNull(et_nickname));
                    info.put("signature", getTextOrNull(et_signature));
                    info.put("wxin", getTextOrNull(et_wechatid));
                    info.put("qq", getTextOrNull(et_qq));
                    info.put("mobile", getTextOrNull(et_cellnum));
                    info.put("email", getTextOrNull(et_email));
                    // Carries the current portrait URL, which completeListener replaces after a
                    // successful upload.
                    info.put("headImg", userInfo.getHeadImg());
                    if (TextUtils.isEmpty(getTextOrNull(tv_gender))) {
                        info.put("sex", null);
                    } else {
                        // Any non-empty text other than "男" maps to "F"; empty text sends no gender.
                        info.put("sex", getTextOrNull(tv_gender).equals("男") ? "M" : "F");
                    }
                    // Sent in the year-month-day form the date picker writes, or as loaded from
                    // the profile.
                    info.put("birthday", getTextOrNull(tv_birthday));
                    // If no city was picked, both codes are null and the loaded ones are reused. A
                    // pick sets both together from the city list's result.
                    if (proCode == null || cityCode == null) {
                        info.put("proCode", userInfo.getProCode());
                        info.put("cityCode", userInfo.getCityCode());
                    } else {
                        info.put("proCode", proCode);
                        info.put("cityCode", cityCode);
                    }
                    mPresenter.saveUserInfo(userid, info);
                }else {
                    finish();
                }
            }
        });
        // The right header icon is hidden on this screen.
        iv_consult.setVisibility(View.GONE);

        tv_title.setText(title);
    }

    private void initViewsEvent(){
        // Configures the shared ImagePicker instance before the portrait row can open the grid.
        initImagePicker();
        layout_portrait.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(BasicInfoActivity.this, ImageGridActivity.class);
                // The picked image comes back under PICK_IMAGE in onActivityResult.
                startActivityForResult(intent, PICK_IMAGE);
            }
        });

        layout_gender.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final OptionPicker picker = new OptionPicker(BasicInfoActivity.this, new String[]{
                        "男", "女"
                });
                // A new OptionPicker is built on each tap to select a gender.
                picker.setOffset(1);
                picker.setTextSize(14);
                // Index 0 is preselected whatever gender is shown; a pick writes the option text
                // into tv_gender, which the save maps to a code.
                picker.setSelectedIndex(0);
                picker.setOnOptionPickListener(new OptionPicker.OnOptionPickListener() {
                    @Override
                    public void onOptionPicked(String option) {
                        tv_gender.setText(option);
                    }
                });
                picker.show();
            }
        });

        layout_nickname.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Focus and the keyboard are requested in a posted runnable so they run after the
                // click has been handled. The wechat, qq, phone, email and signature rows repeat
                // this pattern for their own fields.
                et_nickname.post(new Runnable() {
                    @Override
                    public void run() {
                        et_nickname.requestFocusFromTouch();
                        InputMethodManager lManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        lManager.showSoftInput(et_nickname, 0);
                    }
                });
            }
        });

        layout_signature.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                et_signature.post(new Runnable() {
                    @Override
                    public void run() {
                        et_signature.requestFocusFromTouch();
                        InputMethodManager lManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        lManager.showSoftInput(et_signature, 0);
                    }
                });
            }
        });

        layout_birthday.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Calendar calendar = Calendar.getInstance();
                int year = calendar.get(Calendar.YEAR);
                // Calendar.MONTH counts from zero, so one is added; for example, June gives 5 + 1
                // = 6 for the picker.
                int month = calendar.get(Calendar.MONTH) + 1;
                int day = calendar.get(Calendar.DAY_OF_MONTH);

                DatePicker picker = new DatePicker(BasicInfoActivity.this, DatePicker.YEAR_MONTH_DAY);
                // Years run from 1900 to the current year, with today's date preselected.
                picker.setRange(1900, year);
                picker.setSelectedItem(year, month, day);
                picker.setOnDatePickListener(new DatePicker.OnYearMonthDayPickListener() {
                    @Override
                    public void onDatePicked(String year, String month, String day) {
                        // The picker passes strings, so year "1990", month "05" and day "07"
                        // become "1990-05-07", which the save sends unchanged.
                        tv_birthday.setText(new StringBuilder().append(year).append("-").append(month).append("-").append(day).toString());
                    }
                });
                picker.show();
            }
        });

        layout_city.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Returns under PICK_CITY with "city", "proCode" and "cityCode" extras.
                startActivityForResult(new Intent(BasicInfoActivity.this, ProvincesListActivity.class),PICK_CITY);
            }
        });

        layout_wechatid.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                et_wechatid.post(new Runnable() {
                    @Override
                    public void run() {
                        et_wechatid.requestFocusFromTouch();
                        InputMethodManager lManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        lManager.showSoftInput(et_wechatid, 0);
                    }
                });
            }
        });

        layout_qq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                et_qq.post(new Runnable() {
                    @Override
                    public void run() {
                        et_qq.requestFocusFromTouch();
                        InputMethodManager lManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        lManager.showSoftInput(et_qq, 0);
                    }
                });
            }
        });

        layout_cellnum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                et_cellnum.post(new Runnable() {
                    @Override
                    public void run() {
                        et_cellnum.requestFocusFromTouch();
                        InputMethodManager lManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        lManager.showSoftInput(et_cellnum, 0);
                    }
                });
            }
        });

        layout_email.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                et_email.post(new Runnable() {
                    @Override
                    public void run() {
                        et_email.requestFocusFromTouch();
                        InputMethodManager lManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        lManager.showSoftInput(et_email, 0);
                    }
                });
            }
        });
    }

    private void initImagePicker() {
        ImagePicker imagePicker = ImagePicker.getInstance();
        imagePicker.setImageLoader(new GlideImageLoader());   //设置图片加载器
        imagePicker.setShowCamera(true);  //显示拍照按钮
        imagePicker.setMultiMode(false);  //单选
        imagePicker.setCrop(true);        //允许裁剪（单选才有效）
        imagePicker.setSaveRectangle(false); //是否按矩形区域保存
        imagePicker.setStyle(CropImageView.Style.CIRCLE);  //裁剪框的形状
        // The crop frame is 200dp converted to pixels, while the saved portrait is 140 by 140
        // pixels.
        imagePicker.setFocusWidth((int) Util.dp2px(200, this));   //裁剪框的宽度。单位像素（圆形自动取宽高最小值）
        imagePicker.setFocusHeight((int) Util.dp2px(200, this));  //裁剪框的高度。单位像素（圆形自动取宽高最小值）
        imagePicker.setOutPutX(140);
        imagePicker.setOutPutY(140);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode){
            //城市选择
            case PICK_CITY:
                // Only RESULT_OK updates the shown city and both codes; a cancelled pick leaves
                // the earlier choice.
                if(resultCode == RESULT_OK){
                    tv_city.setText(data.getStringExtra("city"));
                    proCode = data.getStringExtra("proCode");
                    cityCode = data.getStringExtra("cityCode");
                }
                break;
            //选择头像，然后上传
            case PICK_IMAGE:
                // Null data means the picker closed without a choice. Only the first item is read,
                // since multi-select is off.
                if (data != null) {
                    ArrayList<ImageItem> images =
                            (ArrayList<ImageItem>) data.getSerializableExtra(ImagePicker.EXTRA_RESULT_ITEMS);
                    tempPortraitPath = images.get(0).path;
                    File imageFile = new File(tempPortraitPath);
                    // A missing file shows a failure toast and no upload is made.
                    if(!imageFile.exists()){
                        Toast.makeText(BasicInfoActivity.this, "图片获取失败", Toast.LENGTH_SHORT).show();
                    }else{
                        // The upload listener takes the public URL from the upload answer when
                        // the upload completes.
                        savePath = Util.getUPYUNSavePath();
                        // The outcome arrives in completeListener, which updates the portrait.
                        Util.uploadToUpyun(imageFile, savePath, null, completeListener);
                    }
                }
                break;
            default:break;
        }
    }

    @Override
    protected BasicInfoContract.Presenter createPresenter() {
        return new BasicInfoPresenter();
    }

    @Override
    public void dataReceived(UserInfo userInfo) {
        // Kept so the back handler can reuse the loaded portrait and city codes.
        this.userInfo = userInfo;

        // With no portrait URL a default image is shown; only the display falls back, and userInfo
        // keeps its null head image.
        ImageLoader.getInstance().displayImage(userInfo.getHeadImg() == null ? "http://images.example/user_portrait/default_portrait.png" : userInfo.getHeadImg(), iv_portrait);
        tv_gender.setText(userInfo.getStringSex());
        et_nickname.setText(userInfo.getAlias());
        et_signature.setText(userInfo.getSignature());
        tv_birthday.setText(userInfo.getBirthday());
        // The city line joins the province and city names looked up from the codes with a space,
        // and only when both codes exist; otherwise it is cleared.
        if(userInfo.getProCode() != null && userInfo.getCityCode() != null){
            tv_city.setText(CityDBManager.getProName(BasicInfoActivity.this, userInfo.getProCode()) + " "
                        + CityDBManager.getCityName(BasicInfoActivity.this, userInfo.getCityCode()));
        }else {
            tv_city.setText(null);
        }
        et_wechatid.setText(userInfo.getWxin());
        et_qq.setText(userInfo.getQq());
        et_cellnum.setText(userInfo.getMobile());
        et_email.setText(userInfo.getEmail());

        // Ends the overlay shown in onCreate, so it hides only after every field has been filled.
        stopLoadingView();
    }

    @Override
    public void saveUserInfoSuccess() {
        // Uses the base class toast for a success message, then finishes with the slide-out
        // animation.
        showErrorMessage("基本信息保存成功");
        finish();
    }

    private String getTextOrNull(TextView et){
        // Returns null only when the view itself is null or its text is null; an empty field gives
        // an empty string.
        return et != null && et.getText() != null ? et.getText().toString() : null;
    }

     /**
      * The upload callback holds the activity. The portrait's URL is the one the upload answer
      * names.
      */
     UpCompleteListener completeListener = new UpCompleteListener() {
        @Override
        public void onComplete(boolean isSuccess, String result) {
            Log.e("411", isSuccess+":"+result);
            // On success the URL is both shown and written into userInfo, so the next save from
            // the back arrow sends it. On failure userInfo keeps its earlier portrait.
            if (isSuccess){
                ImageLoader.getInstance().displayImage(Util.extractURLFromUPYUNResult(result), iv_portrait);
                userInfo.setHeadImg(Util.extractURLFromUPYUNResult(result));
            }else{
                Toast.makeText(BasicInfoActivity.this, "头像上传失败", Toast.LENGTH_SHORT).show();
            }
        }
    };
}
