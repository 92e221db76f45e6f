/*
 * Shows one message fetched by id. onCreate reads the "msgid" extra, shows the loading view and
 * asks the presenter for the message. msgDetailReceived then closes the loading view and fills the
 * name, time and content fields. For message types 1 and 2 it also shows a link that opens
 * OrderDetailActivity with an Order built from the message's busId.
 */
package com.dalrerio.jiayou.jiayou.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalrerio.jiayou.jiayou.R;
import com.dalrerio.jiayou.jiayou.contract.MessageDetailContract;
import com.dalrerio.jiayou.jiayou.model.MessageDetail;
import com.dalrerio.jiayou.jiayou.model.Order;
import com.dalrerio.jiayou.jiayou.presenters.MessageDetailPresenter;

/**
 * 消息详情
 */
public class MessageDetailActivity extends BaseActivity<MessageDetailContract.Presenter> implements MessageDetailContract.View {

    private String title = "消息中心";

    private ImageView iv_back;
    private ImageView iv_consult;
    private TextView tv_title;
    private TextView tv_typeName;
    private TextView tv_time;
    private TextView tv_content;
    private TextView tv_orderDetail;

    private long msgid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_detail);
        // MessageCenterActivity puts the id under this same key. A missing or non-long extra
        // yields 0, and that 0 is still sent to the presenter.
        msgid = getIntent().getLongExtra("msgid", 0);
        initViews();
        initViewsEvent();
        // The loading view is shown before the request so that msgDetailReceived can close it.
        showLoadingView();
        mPresenter.requestMsgDetail(msgid);
    }


    private void initViews() {
        iv_back = (ImageView) findViewById(R.id.iv_common_left);
        iv_consult = (ImageView) findViewById(R.id.iv_common_right);
        tv_title = (TextView) findViewById(R.id.tv_common_title);
        tv_typeName = (TextView) findViewById(R.id.tv_activity_message_detail_type_name);
        tv_time = (TextView) findViewById(R.id.tv_activity_message_detail_time);
        tv_content = (TextView) findViewById(R.id.tv_activity_message_detail_content);
        tv_orderDetail = (TextView) findViewById(R.id.tv_activity_message_detail_order_detail);
    }

    private void initViewsEvent() {
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The shared header's right icon has no use on this screen.
        iv_consult.setVisibility(View.GONE);

        tv_title.setText(title);
    }

    /**
     * msg is final because the click listener below captures it.
     */
    private void initViewsData(final MessageDetail msg) {
        tv_typeName.setText(msg.getMsgName());
        tv_time.setText(msg.getCreateTime());
        tv_content.setText(msg.getContent());
        // For any other type, the link's visibility is left as the layout sets it and no listener
        // is attached.
        if (msg.getMsgType() == 1 || msg.getMsgType() == 2) {
            // 类型1为行程订单，类型2为门票订单，可查看订单详情
            tv_orderDetail.setVisibility(View.VISIBLE);
            tv_orderDetail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Order order = new Order();
                    // busId is narrowed to int for the order id.
                    order.setOrderId((int) msg.getBusId());
                    // Only types 1 and 2 reach this point, so any type other than 1 maps to
                    // TICKETS.
                    order.setOrderType(msg.getMsgType() == 1 ? Order.OrderType.ROUTE : Order.OrderType.TICKETS);
                    Intent intent = new Intent(MessageDetailActivity.this, OrderDetailActivity.class);
                    // Order is sent as an extra, so it has to be Serializable or Parcelable for
                    // this call to compile.
                    intent.putExtra("order", order);
                    startActivity(intent);
                }
            });
        }
    }

    @Override
    protected MessageDetailContract.Presenter createPresenter() {
        return new MessageDetailPresenter();
    }

    @Override
    public void msgDetailReceived(MessageDetail msg) {
        stopLoadingView();
        initViewsData(msg);
    }
}
