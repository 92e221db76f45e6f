/*
 * Handles push broadcasts by reading the int "action" extra. For a message payload, the bytes are
 * decoded as UTF-8 JSON, parsed into a GetuiPush, and handlePush posts a notification that opens a
 * product or note detail screen. For a client id, the id is saved through PreferManager.
 */
package com.dalrerio.jiayou.jiayou.utils;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;
import android.util.Log;

import com.dalrerio.jiayou.jiayou.R;
import com.dalrerio.jiayou.jiayou.api.PreferManager;
import com.dalrerio.jiayou.jiayou.main.note.notedetail.NoteDetailActivity;
import com.dalrerio.jiayou.jiayou.model.GetuiPush;
import com.dalrerio.jiayou.jiayou.model.ProductType;
import com.dalrerio.jiayou.jiayou.view.activity.ProductDetailActivity;

import java.nio.charset.Charset;

public class GeTuiPushReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        // 10001: message payload, 10002: client id
        switch (bundle.getInt("action")) {
            case 10001: {
                bundle.getString("taskid");
                bundle.getString("messageid");
                byte[] payload = bundle.getByteArray("payload");
                // With no payload bytes, nothing is parsed and no notification is shown.
                if (payload != null) {
                    String data = new String(payload, Charset.forName("UTF-8"));
                    Log.i("GeTuiPushReceiver", "data=" + data);
                    // getBean catches parse errors and returns null, so malformed JSON is logged
                    // there and skipped here.
                    GetuiPush push = GsonUtil.getBean(data, GetuiPush.class);
                    if (push != null) {
                        handlePush(context, push);
                    }
                }
                break;
            }
            case 10002: {
                String cid = bundle.getString("clientid");
                Log.i("GeTuiPushReceiver", "cid=" + cid);
                // The client id is stored for later use by other parts of the app.
                PreferManager.getInstance(context).setGetuiCid(cid);
                break;
            }
        }
    }

    /**
     * Builds the target intent from the push's business type and id, then shows one notification
     * that opens it.
     */
    private void handlePush(Context context, GetuiPush push) {
        Intent resultIntent = null;

        // A type not listed below leaves resultIntent null, so no notification is posted.
        switch (push.getBusType()) {
            case TICKET:
                resultIntent = new Intent(context, ProductDetailActivity.class);
                ProductType ticketType = new ProductType();
                ticketType.setId(push.getBusId());
                ticketType.setType(ProductType.Type.TICKETS);
                // Ticket and route pushes open the same ProductDetailActivity and differ only in
                // the type set on the ProductType under "key_product_type".
                resultIntent.putExtra("key_product_type", ticketType);
                break;
            case ROUTE:
                resultIntent = new Intent(context, ProductDetailActivity.class);
                ProductType routeType = new ProductType();
                routeType.setId(push.getBusId());
                routeType.setType(ProductType.Type.ROUTE);
                resultIntent.putExtra("key_product_type", routeType);
                break;
            case NOTE:
                resultIntent = new Intent(context, NoteDetailActivity.class);
                resultIntent.putExtra(NoteDetailActivity.KEY_NOTE_ID, push.getBusId());
                break;
        }

        if (resultIntent != null) {
            // The task stack adds the target's declared parent activities, so pressing back from
            // it goes through them. FLAG_CANCEL_CURRENT with request code 0 cancels the earlier
            // pending intent before a new one is made.
            PendingIntent resultPendingIntent = TaskStackBuilder.create(context)
                    .addNextIntentWithParentStack(resultIntent)
                    .getPendingIntent(0, PendingIntent.FLAG_CANCEL_CURRENT);

            Notification notification = new NotificationCompat.Builder(context)
                    .setSmallIcon(R.drawable.tab_bar_user)
                    .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher))
                    .setContentTitle("佳游")
                    .setContentText(push.getTitle())
                    .setContentIntent(resultPendingIntent)
                    .setAutoCancel(true).build();
            NotificationManager notificationManager =
                    (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // The fixed id 100 means each new push replaces the notification already shown instead
            // of adding another.
            notificationManager.notify(100, notification);
        }
    }
}
