/*
 * Screen where the user enters contact details for an order and, for route orders, picks one
 * passenger for each adult and child before submitting. The order arrives as the "order" intent
 * extra. An optional "dateItem" fills a cost breakdown panel, toggled from the bottom bar, and an
 * optional "promotion_id" is copied onto the order at submit. Submitting validates the fields in a
 * fixed order, saves the contact details to PreferManager, which refills them the next time the
 * screen opens, and passes the order to the presenter. Passenger picks (CHOOSE_CONTACT) and
 * address-book picks (PICK_CONTACT, started only after the contacts permission is granted) both
 * come back through onActivityResult.
 */
package com.dalrerio.jiayou.jiayou.view.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.v4.util.ArrayMap;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dalrerio.jiayou.jiayou.R;
import com.dalrerio.jiayou.jiayou.adapter.OrderDetailAdapter;
import com.dalrerio.jiayou.jiayou.adapter.PassengerAdapter;
import com.dalrerio.jiayou.jiayou.api.PreferManager;
import com.dalrerio.jiayou.jiayou.contract.OrderContract;
import com.dalrerio.jiayou.jiayou.model.Contacts;
import com.dalrerio.jiayou.jiayou.model.DateItem;
import com.dalrerio.jiayou.jiayou.model.Notice;
import com.dalrerio.jiayou.jiayou.model.Order;
import com.dalrerio.jiayou.jiayou.model.Passenger;
import com.dalrerio.jiayou.jiayou.model.RouteOrder;
import com.dalrerio.jiayou.jiayou.presenters.OrderPresenter;
import com.dalrerio.jiayou.jiayou.utils.Util;
import com.dalrerio.jiayou.jiayou.view.widgets.DividerDecoration;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AddMemberActivity extends BaseActivity<OrderContract.OrderPresenterInterface> implements OrderContract.OrderView, BaseActivity.OnRequestPermissionPermittedListener {
    /**
     * Request codes that onActivityResult uses to tell an address-book pick apart from a passenger
     * pick; the two values must stay distinct.
     */
    private static final int PICK_CONTACT = 0;
    private static final String TAG = " AddMemberActivity";
    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    /**
     * Whenever passengers are handled, this field is cast to RouteOrder. That cast holds only when
     * the order type is ROUTE, which initView checks before building the passenger list.
     */
    Order order;

    private DateItem selectedDateItem;

    @BindView(R.id.rv_passenger)
    RecyclerView passengerRecyclerView;
    @BindView(R.id.checkbox_agreement)
    CheckBox checkBoxAgreement;
    @BindView(R.id.tv_content_add_member_agreement)
    TextView tvAgreement;
    @BindView(R.id.tv_amount)
    TextView tvAmount;
    @BindView(R.id.tv_passenger_info)
    TextView tvPassengerInfo;
    @BindView(R.id.et_contacts_name)
    EditText etContactsName;
    @BindView(R.id.et_contacts_phone_number)
    EditText etContactsPhoneNumber;
    @BindView(R.id.et_contacts_email)
    EditText etContactsEmail;
    @BindView(R.id.et_contacts_id_number)
    EditText etContactsIdNumber;
    @BindView(R.id.et_remark)
    EditText etRemark;
    @BindView(R.id.detail_popup)
    TextView tvDetailPop;
    @BindView(R.id.ll_cashier_register_bottom)
    LinearLayout llCashierRegisterBottom;

    /**
     * initView makes characters 7 through 15 of this text a tappable link, so the string must be
     * at least 16 characters long.
     */
    @BindString(R.string.approve_agreement)
    String approveAgreement;

    public static final int CHOOSE_CONTACT = 1;
    private String title = "人员信息";
    private Context mContext;
    private DividerDecoration decorationCostRecycler;
    private RecyclerView costDetailRecyclerView;
    private View popLayout;
    private View popupTop;
    private TextView tv_title;
    //底部栏的高度
    private int bottomHeight;
    private OrderDetailAdapter mCostDetailAdapter;
    private TextView tvPopupAmount;
    private PassengerAdapter<Passenger> mPassengerAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setContentView must run before ButterKnife.bind, and bind before initView, because
        // initView reads the bound views and approveAgreement.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_member);
        order = (Order) getIntent().getSerializableExtra("order");
        // The "order" extra is required: it is dereferenced here at once, so starting the screen
        // without it throws a NullPointerException.
        Log.i("wang","order.getID="+order.getOrderId());
        ButterKnife.bind(this);
        initView();
    }

    @Override
    protected OrderContract.OrderPresenterInterface createPresenter() {
        return new OrderPresenter();
    }


    @OnClick(R.id.tv_add_from_contacts)
    public void onAddFromContactsClicked() {
        // The activity implements OnRequestPermissionPermittedListener. Its two callbacks below
        // either open the contact picker or show a toast asking for the permission.
        getPermissionToReadUserContacts();
    }

    void initView() {
        setSupportActionBar(mToolbar);
        // The custom title is set only when an action bar exists.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.back);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            tv_title = (TextView) findViewById(R.id.tv_title);
            tv_title.setText(title);
        }
        mContext = this;
        // The price is shown with two decimals in the default locale; for example, 128.5 becomes
        // "￥128.50", or "￥128,50" in a locale that uses a comma for decimals.
        tvAmount.setText(String.format(Locale.getDefault(), "￥%.2f", order.getPrice()));
        // Only ROUTE orders get passenger rows. For any other type the passenger label is hidden
        // and the passenger list is left without an adapter.
        if (order.getOrderType().equals(Order.OrderType.ROUTE)) {
            initPassengerAdapter();
        } else {
            tvPassengerInfo.setVisibility(View.GONE);
        }
        SpannableString styledString = new SpannableString(approveAgreement);
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // The loading view shown here is stopped in noticeReceived once the presenter
                // returns the notice text.
                showLoadingView();
                mPresenter.getNotice();
            }
        };
        // The span covers characters 7 through 15, since the end index is exclusive, and flags 0
        // are passed. A shorter string makes setSpan throw.
        styledString.setSpan(clickableSpan, 7, 16, 0);
        tvAgreement.setText(styledString);
        // Without LinkMovementMethod the TextView does not pass taps to the ClickableSpan.
        tvAgreement.setMovementMethod(LinkMovementMethod.getInstance());
        // This must run before initCostAdapter, which uses the RecyclerView and amount TextView
        // looked up here.
        initDetailPopUpWindow();//初始化费用详情
        // Without a dateItem the cost adapter is never created. The detail panel then has no rows,
        // and its amount keeps the layout's text.
        if (getIntent().hasExtra("dateItem")) {
            selectedDateItem = (DateItem) getIntent().getSerializableExtra("dateItem");
            initCostAdapter(selectedDateItem);
        }
        // 读取用户之前输入的联系人信息
        initOrderContacts(PreferManager.getInstance().getOrderContacts());
    }

    /**
     * Builds one blank Passenger per adult, then one per child, marked "0" or "1". For example, 2
     * adults and 1 child give flags "0","0","1", with the child at position 2. The list is stored
     * on the order and given to the adapter, and row positions index into the order's passenger
     * list.
     */
    private void initPassengerAdapter() {
        int adultNum = ((RouteOrder) order).getAdultNum();
        int childrenNum = ((RouteOrder) order).getChildrenNum();
        List<Passenger> passengers = new ArrayList<>();
        int i;
        for (i = 0; i < adultNum; i++) {
            Passenger adult = new Passenger();
            adult.setIsChildren("0");
            passengers.add(adult);
        }
        for (i = 0; i < childrenNum; i++) {
            Passenger children = new Passenger();
            children.setIsChildren("1");
            passengers.add(children);
        }
        ((RouteOrder) order).setPassengerList(passengers);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(mContext);
        passengerRecyclerView.setLayoutManager(mLayoutManager);
        passengerRecyclerView.setHasFixedSize(true);
        DividerDecoration decoration = new DividerDecoration(mContext, LinearLayoutManager.VERTICAL);
        decoration.setStartOffSet(getResources().getDimensionPixelOffset(R.dimen.item_padding));
        decoration.setEndOffSet(getResources().getDimensionPixelOffset(R.dimen.item_padding));
        passengerRecyclerView.addItemDecoration(decoration);
        mPassengerAdapter = new PassengerAdapter<>(passengers, new PassengerAdapter.RecyclerViewClickListener() {
            @Override
            public void recyclerViewListClicked(View v, int position) {
                // Tapping a row sends that passenger and its position to ChooseContactActivity;
                // the chosen passenger comes back under CHOOSE_CONTACT.
                Intent intent = new Intent(mContext, ChooseContactActivity.class);
                intent.putExtra("passenger", ((RouteOrder) order).getPassengerList().get(position));
                intent.putExtra("position", position);
                startActivityForResult(intent, CHOOSE_CONTACT);
            }

            @Override
            public boolean recyclerViewListLongClicked(View v, int position) {
                // Returning false leaves long presses unconsumed.
                return false;
            }
        });
        passengerRecyclerView.setAdapter(mPassengerAdapter);
    }

    @OnClick(R.id.submit_btn)
    public void onSubmitButtonClicked() {
        // The checks run in this order: name present, phone present and valid, email present and
        // valid, agreement ticked. The first failure shows a message and stops. Fields that passed
        // are already written to the order, so after an invalid phone the contact name is set but
        // the phone is not. The remark is optional, and the ID number goes only to the saved
        // contacts, never to the order.
        if (!TextUtils.isEmpty(etContactsName.getText())) {
            order.setContacter(etContactsName.getText().toString());
            if (!TextUtils.isEmpty(etContactsPhoneNumber.getText())) {
                if (isPhone(etContactsPhoneNumber.getText().toString()) == false) {
                    showErrorMessage("非法手机号");
                } else {
                    order.setContactPhone(etContactsPhoneNumber.getText().toString());
                    if (!TextUtils.isEmpty(etContactsEmail.getText())) {
                        if (isEmail(etContactsEmail.getText().toString()) == false) {
                            showErrorMessage("非法邮箱");
                        } else {
                            order.setContactEmail(etContactsEmail.getText().toString());
                            order.setRemark(etRemark.getText().toString());
                            if (!checkBoxAgreement.isChecked()) {
                                Toast.makeText(mContext, "请同意协议", Toast.LENGTH_SHORT).show();
                            } else {
                                if (getIntent().hasExtra("promotion_id")) {
                                    // The long extra is stored as its decimal string, for example
                                    // 42 becomes "42". The default 0 is never used, because
                                    // hasExtra is checked first.
                                    order.setSeckillId(String.valueOf(getIntent().getLongExtra("promotion_id", 0)));
                                }
                                // Contacts are saved before the presenter is called, so they
                                // persist whatever the save outcome.
                                saveOrderContacts();
                                getmPresenter().saveOrder(order);
                            }
                        }
                    } else {
                        Toast.makeText(mContext, "电子邮件不能为空", Toast.LENGTH_SHORT).show();
                    }
                }
            } else {
                Toast.makeText(mContext, "手机号不能为空", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(mContext, "联系人姓名不能为空", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Saves name, phone, email and ID number, but not the remark; initOrderContacts reads the same
     * four fields back.
     */
    public void saveOrderContacts() {
        Contacts contacts = new Contacts();
        contacts.setName(etContactsName.getText().toString());
        contacts.setPhoneNumber(etContactsPhoneNumber.getText().toString());
        contacts.setEmail(etContactsEmail.getText().toString());
        contacts.setIDCARDNO(etContactsIdNumber.getText().toString());
        PreferManager.getInstance().saveOrderContacts(contacts);
    }

    public void initOrderContacts(Contacts contacts) {
        // A null value means nothing was saved before, and the fields keep their layout contents.
        if (contacts != null) {
            etContactsName.setText(contacts.getName());
            etContactsEmail.setText(contacts.getEmail());
            etContactsPhoneNumber.setText(contacts.getPhoneNumber());
            etContactsIdNumber.setText(contacts.getIDCARDNO());
        }
    }

    @Override
    public void showOrderItem(Calendar calendar, DateItem dateItem, Order.OrderType orderType) {

    }

    @Override
    public void fillCalendar(ArrayMap<String, DateItem> orderItemsWithDate, Order.OrderType orderType) {

    }

    @Override
    public void onSaveOrder(Order order) {
        // Called with the order the presenter saved. It opens the detail screen, passing
        // "MainActivity" as the parent marker, and this activity is not finished.
        Intent intent = new Intent(this, OrderDetailActivity.class);
        intent.putExtra("order",order);
        intent.putExtra("parentActivity", "MainActivity");
        startActivity(intent);


    }

    @Override
    public void showOrders(List<Order> orders) {

    }

    @Override
    public void showOrder(Order order) {

    }

    @Override
    public void onCancelOrder(Order order) {

    }

    @Override
    public void noticeReceived(Notice content) {
        // Ends the loading view started by the agreement link tap before the notice text is shown.
        stopLoadingView();
        /**
         *  使用AlertDialog显示普通对话框
         * 1）setTitle：设置标题
         * 2）setMessage：设置提示信息
         * 3）setPositiveButton/setNegativeButton：设置确定和取消按钮，及按钮功能（这里传null则是只用来关闭对话框）
         * 4）show：启动对话框
         */
        new AlertDialog.Builder(this)
                .setTitle("预定须知和重要条款")//设置对话框的标题
                .setMessage(content.getContent())//设置对话框的内容
                .setPositiveButton("确定", null)//设置确定按钮
                .show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // resultCode is not checked. Each branch decides from the returned data alone, so a
        // cancelled pick does nothing only when it returns no data.
        if (requestCode == CHOOSE_CONTACT) {
            if (data != null && data.hasExtra("passenger") && data.hasExtra("position")) {
                Passenger passenger = (Passenger) data.getSerializableExtra("passenger");
                int position = data.getIntExtra("position", -1);
                // A position of -1 is the default for a missing extra, so both checks are needed
                // before the list slot is replaced and that row redrawn.
                if (passenger != null && position != -1) {
                    ((RouteOrder) order).getPassengerList().set(position, passenger);
                    mPassengerAdapter.notifyItemChanged(position);
                }
                // The comma-joined id string is rebuilt from every passenger whenever the extras
                // are present, even if the replacement above was skipped. Ids "11", "12" and "13"
                // give "11,12,13", with no trailing comma.
                StringBuilder conCatString = new StringBuilder();
                for (int i = 0; i < ((RouteOrder) order).getPassengerList().size(); i++) {
                    if (i != ((RouteOrder) order).getPassengerList().size() - 1)
                        conCatString.append(((RouteOrder) order).getPassengerList().get(i).getId()).append(",");
                    else
                        conCatString.append(((RouteOrder) order).getPassengerList().get(i).getId());
                }
                ((RouteOrder) order).setComsumerId(conCatString.toString());
            }
        } else
            //处理从通讯录中获取联系人信息代码
            if (requestCode == PICK_CONTACT) {
                // 取消选择时不改动已填写的联系人信息
                if (data == null) {
                    return;
                }
                Cursor cursor = null;
                String phoneNumber = "";
                List<String> allNumbers = new ArrayList<String>();
                // wrap in try/catch/finally to capture any exceptions and
                // ensure the cursor is closed
                try {
                    // The last path segment of the returned contact URI is used as the contact id
                    // for both the phone query and the email query.
                    Uri result = data.getData();
                    String id = result.getLastPathSegment();
                    // get a cursor that contains all phone numbers for the contact
                    // matching the id obtained previously
                    cursor = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
                            ContactsContract.CommonDataKinds.Phone.CONTACT_ID + "=?",
                            new String[]{id}, null);
                    int phoneIdx = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
                    int nameIdx = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME);
                    // Every phone row of the contact is read. The name field is rewritten for each
                    // row, every number is collected, and phoneNumber ends as the last row's
                    // number.
                    if (cursor.moveToFirst()) {
                        while (cursor.isAfterLast() == false) {
                            phoneNumber = cursor.getString(phoneIdx);
                            String name = cursor.getString(nameIdx);
                            etContactsName.setText(name);
                            Log.d(TAG, "onActivityResult: " + phoneNumber + "  " + name);
                            allNumbers.add(phoneNumber);
                            cursor.moveToNext();
                        }
                    }
                } catch (Exception e) {  // error actions
                    // Any failure, such as a null URI or cursor, is printed and swallowed, and the
                    // finally block below still runs with whatever numbers were collected.
                    e.printStackTrace();
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                    // The items array is final so the dialog listener can read the chosen entry.
                    final CharSequence[] items = allNumbers.toArray(new String[allNumbers.size()]);

                    AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                    builder.setTitle("请选择联系人");
                    builder.setItems(items, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int item) {
                            // Do something with the selection
                            String selectedNumber = items[item].toString();

                            selectedNumber = selectedNumber.replace("-", "");
                            selectedNumber = selectedNumber.replace(" ", "");
                            etContactsPhoneNumber.setText(selectedNumber);
                        }
                    });
                    AlertDialog alert = builder.create();
                    // With two or more numbers the user picks one from a dialog. With one number
                    // it is used directly. With none, the field is set to an empty string and the
                    // toast below is shown. Dashes and spaces are stripped in both paths, so
                    // "12-34 56" becomes "123456".
                    if (allNumbers.size() > 1) {
                        alert.show();
                    } else {
                        String selectedNumber = phoneNumber;
                        selectedNumber = selectedNumber.replace("-", "");
                        selectedNumber = selectedNumber.replace(" ", "");
                        etContactsPhoneNumber.setText(selectedNumber);
                    }
                    if (phoneNumber.length() == 0) {
                        Toast.makeText(mContext, "没有联系人", Toast.LENGTH_SHORT).show();
                    }
                }
                // 读取该联系人的电子邮件信息
                try {
                    // The cursor variable is reused for the email query; the phone cursor has
                    // already been closed above.
                    Uri result = data.getData();
                    String id = result.getLastPathSegment();
                    // get a cursor that contains all email addresses for the contact
                    // matching the id obtained previously
                    //search for email
                    cursor = getContentResolver().query(
                            ContactsContract.CommonDataKinds.Email.CONTENT_URI,
                            null,
                            ContactsContract.CommonDataKinds.Email.CONTACT_ID + "=?",
                            new String[]{id}, null);
                    int emailIdx = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA);
                    if (cursor.moveToFirst()) {
                        // Each email row overwrites the field, so the contact's last email row is
                        // the one left shown.
                        while (cursor.isAfterLast() == false) {
                            String emailId = cursor.getString(emailIdx);

                            etContactsEmail.setText(emailId);
                            cursor.moveToNext();
                        }

                    }
                } catch (Exception e) {  // error actions
                    e.printStackTrace();
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
            }
    }

    @Override
    public void onRequestPermissionPermitted() {
        // Opens the system contact picker; the picked contact's URI arrives in onActivityResult
        // under PICK_CONTACT.
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType(ContactsContract.Contacts.CONTENT_TYPE);
        startActivityForResult(intent, PICK_CONTACT);
    }

    @Override
    public void onRequestPermissionDenied() {
        Toast.makeText(mContext, "请开启读取联系人权限", Toast.LENGTH_SHORT).show();
    }

    //判断手机号是否合法

    private boolean isPhone(String inputText) {
        // The decision on what counts as a valid phone number is made entirely in
        // Util.verifyPhoneNumber.
        return Util.verifyPhoneNumber(inputText);
    }

    //判断邮箱是否合法
    public boolean isEmail(String email) {
        String emailRegex = "^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$";
        Pattern pattern = Pattern.compile(emailRegex);
        Matcher matcher = pattern.matcher(email);
        return matcher.matches();
    }

    public void initDetailPopUpWindow() {
        // The cost detail panel is a view inside this layout, shown and hidden by visibility, and
        // it starts hidden.
        popLayout = findViewById(R.id.popup_element);
        popLayout.setVisibility(View.GONE);
        popupTop = popLayout.findViewById(R.id.v_popup_top);
        costDetailRecyclerView = (RecyclerView) popLayout.findViewById(R.id.rv_cost_detail);
        tvPopupAmount = (TextView) popLayout.findViewById(R.id.tv_popup_amount);
        //获取底部栏的高度,需要等待UI加载完成才能获取到
        llCashierRegisterBottom.post(new Runnable() {
            @Override
            public void run() {
                bottomHeight = llCashierRegisterBottom.getHeight();
                Log.d(TAG, "run() called with: " + "bottomHeight" + bottomHeight);
            }
        });
    }

    /**
     * Sets up the cost list and total for one DateItem. The divider is added only once, and later
     * calls just invalidate it so repeated setups do not stack dividers. The total is the sum of
     * num times price: 2 items at 100 plus 1 at 50 gives "总额:￥250.00元". A null dateItem gives a
     * total of 0.
     */
    private void initCostAdapter(DateItem dateItem) {
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(mContext);
        costDetailRecyclerView.setLayoutManager(mLayoutManager);
        costDetailRecyclerView.setHasFixedSize(true);
        if (decorationCostRecycler == null) {
            decorationCostRecycler = new DividerDecoration(mContext, LinearLayoutManager.VERTICAL);
            decorationCostRecycler.setStartOffSet(getResources().getDimensionPixelOffset(R.dimen.item_padding));
            decorationCostRecycler.setEndOffSet(getResources().getDimensionPixelOffset(R.dimen.item_padding));
            costDetailRecyclerView.addItemDecoration(decorationCostRecycler);
        } else {
            costDetailRecyclerView.invalidateItemDecorations();
        }
        mCostDetailAdapter = new OrderDetailAdapter(dateItem, OrderDetailAdapter.DISPLAY_ITEM, false, null, this);
        costDetailRecyclerView.setAdapter(mCostDetailAdapter);
        double amount = 0;
        if (dateItem != null)
            for (DateItem.OrderItem orderItem : dateItem.getOrderItems()) {
                amount += (orderItem.getNum() * orderItem.getPrice());
            }
        tvPopupAmount.setText(String.format(Locale.getDefault(), "总额:￥%.2f元", amount));
    }

    @OnClick(R.id.detail_popup)
    void onDetailPopUpClicked() {
        //详细开支按钮点击,判断弹出框是否已打开
        if (popLayout.getVisibility() == View.VISIBLE) {
            popLayout.setVisibility(View.GONE);
            tvDetailPop.setSelected(false);
        } else {
            // Each time the panel opens, the listener on the top area is replaced, so tapping
            // outside the list closes the panel the same way the button does.
            popupTop.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (v.equals(popupTop)) {
                        if (popLayout.getVisibility() == View.VISIBLE) {
                            popLayout.setVisibility(View.GONE);
                            tvDetailPop.setSelected(false);
                        }
                    }
                }
            });
            // Skipped when no dateItem was passed, because no cost adapter exists then.
            if (mCostDetailAdapter != null)
                mCostDetailAdapter.notifyDataSetChanged();
            popLayout.setVisibility(View.VISIBLE);
            tvDetailPop.setSelected(true);
        }
    }
}
