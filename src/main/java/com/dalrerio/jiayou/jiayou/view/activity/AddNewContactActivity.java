/*
 * Screen for entering or editing one passenger contact: name, ID number, phone, sex and birthday.
 * initView takes the Passenger passed in the intent under KEY_PASSENGER, hands it to the presenter
 * and labels the header as child or adult from getMinor. showPassenger copies a passenger's values
 * into the fields, and the birthday picker writes straight into the held passenger. The right
 * title text checks the form, copies it into the passenger and asks the presenter to add it when
 * its id is 0 or to edit it otherwise. submitAddPassenger then closes the screen with RESULT_OK.
 */
package com.dalrerio.jiayou.jiayou.view.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.qqtheme.framework.picker.DatePicker;

import com.dalrerio.jiayou.jiayou.R;
import com.dalrerio.jiayou.jiayou.contract.PassengerContract;
import com.dalrerio.jiayou.jiayou.model.Passenger;
import com.dalrerio.jiayou.jiayou.presenters.PassengerPresenter;
import com.dalrerio.jiayou.jiayou.utils.Util;

import java.util.Calendar;
import java.util.List;

public class AddNewContactActivity extends BaseActivity<PassengerContract.PassengerPresenterInterface> implements PassengerContract.PassengerView {

    @BindView(R.id.iv_common_left)
    ImageView titleLeft;
    @BindView(R.id.iv_common_right)
    ImageView titleRight;
    @BindView(R.id.tv_common_right_text)
    TextView titleRightText;
    @BindView(R.id.tv_common_title)
    TextView titleText;
    @BindView(R.id.et_new_contact_name)
    EditText etNewContactName;
    @BindView(R.id.et_new_contact_id_number)
    EditText etNewContactIdNumber;
    @BindView(R.id.et_new_contact_phone_number)
    EditText etNewContactPhoneNumber;
    @BindView(R.id.radio_male)
    RadioButton radioMale;
    @BindView(R.id.radio_female)
    RadioButton radioFemale;
    @BindView(R.id.tv_current_passenger)
    TextView listHeader;
    @BindView(R.id.tv_birthday)
    TextView tvBirthday;

    private Context mContext;
    private Passenger passenger;

    public static final String KEY_PASSENGER = "passenger";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_new_contact);
        // Binding has to come before initView, which uses the bound views.
        ButterKnife.bind(this);
        initView();
    }

    @Override
    protected PassengerContract.PassengerPresenterInterface createPresenter() {
        return new PassengerPresenter();
    }

    void initView() {
        titleText.setText("添加出行人");
        titleRight.setVisibility(View.GONE);
        titleRightText.setText("完成");
        titleRightText.setVisibility(View.VISIBLE);
        mContext = this;
        // The caller must put a Passenger under KEY_PASSENGER, since getMinor is called on it two
        // lines below.
        passenger = (Passenger)getIntent().getSerializableExtra(KEY_PASSENGER);
        mPresenter.initWithPassenger(passenger);
        listHeader.setText(String.format("客人（%s）",passenger.getMinor()? "儿童": "成人"));

    }

    @OnClick(R.id.tv_birthday)
    public void onBirthdayClicked() {
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        // Calendar.MONTH counts from 0, so 1 is added to get the 1 to 12 month used to preselect
        // the picker; the picker opens on today and allows years from 1900 to the current year.
        int month = calendar.get(Calendar.MONTH)+1;
        int day = calendar.get(Calendar.DAY_OF_MONTH);

        DatePicker picker = new DatePicker(this, DatePicker.YEAR_MONTH_DAY);
        picker.setRange(1900, year);
        picker.setSelectedItem(year,month,day);
        picker.setOnDatePickListener(new DatePicker.OnYearMonthDayPickListener() {
            @Override
            public void onDatePicked(String year, String month, String day) {
                // The picked parts are joined with hyphens exactly as the picker returns them,
                // e.g. year "1990", month "05", day "03" give "1990-05-03", stored both in the
                // passenger and on the label.
                String dateString = year+"-"+month+"-"+day;
                passenger.setBirthday(dateString);
                tvBirthday.setText(dateString);
            }
        });
        picker.show();
    }

    @Override
    public void showAllPassengers(List<Passenger> passengers) {
    }

    @Override
    public void submitAddPassenger(Passenger passenger) {
        // Reports success, sets RESULT_OK so the calling screen can tell that a passenger was
        // stored, and closes.
        Toast.makeText(mContext,"添加成功",Toast.LENGTH_SHORT).show();
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void showPassenger(Passenger passenger) {
        if (passenger != null) {
            // Replacing the held passenger means later birthday picks and the final submit write
            // into this instance.
            this.passenger = passenger;
            etNewContactName.setText(passenger.getName());
            etNewContactIdNumber.setText(passenger.getIdentityNo());
            etNewContactPhoneNumber.setText(passenger.getPhone());
            // The radios change only when a sex is set, using the same "M" and "F" codes that
            // onCommonRightClicked writes.
            if (passenger.getSex() != null) {
                radioMale.setChecked(passenger.getSex().equals("M"));
                radioFemale.setChecked(passenger.getSex().equals("F"));
            }
            tvBirthday.setText(passenger.getBirthday());
        }
    }


    @OnClick(R.id.iv_common_left)
    public void onCommonLeftClicked() {
        // Asks for confirmation before leaving; the negative button has no listener, so it only
        // dismisses the dialog.
        new AlertDialog.Builder(this)
                .setMessage("放弃填写？")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                })
                .setNegativeButton("取消",null)
                .show();
    }

    @OnClick(R.id.tv_common_right_text)
    public void onCommonRightClicked() {
        // Checks run in order and stop at the first failure, which shows a message and submits
        // nothing: the name is required, while the ID number and phone are optional but must pass
        // Util's checks when filled in.
        if (TextUtils.isEmpty(etNewContactName.getText())) {
            showErrorMessage("联系人姓名不能为空");
        }else if (!TextUtils.isEmpty(etNewContactIdNumber.getText())&&!Util.verifyIDCard(etNewContactIdNumber.getText().toString())) {
                showErrorMessage("身份证号有误");
        }else if (!TextUtils.isEmpty(etNewContactPhoneNumber.getText())&&!Util.verifyPhoneNumber(etNewContactPhoneNumber.getText().toString())) {
            showErrorMessage("手机号有误");
        }else{
            passenger.setName(etNewContactName.getText().toString());
            passenger.setIdentityNo(etNewContactIdNumber.getText().toString());
            // The identity type is always set to "1", whatever the passenger held before.
            passenger.setIdentityType("1");
            passenger.setPhone(etNewContactPhoneNumber.getText().toString());
            // If neither radio is checked, the passenger keeps the sex it already had.
            if (radioMale.isChecked() || radioFemale.isChecked()) {
                passenger.setSex(radioMale.isChecked() ? "M" : "F");
            }
            // An id of 0 marks a passenger that is not stored yet, so it is added; any other id is
            // edited.
            if (passenger.getId() == 0) getmPresenter().addPassenger(passenger);
            else getmPresenter().editPassenger(passenger);
        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_add_new_contact, menu);
        // Returning true lets the inflated menu be shown.
        return true;
    }


}
