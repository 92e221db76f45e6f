/*
 * Abstract receiver base for new-message broadcasts: subclasses must implement onReceive, and they
 * share one public default action string.
 */
package com.dalrerio.jiayou.jiayou.broadcastreceiver;

import android.content.BroadcastReceiver;

/**
 * 接受消息
 */

public abstract class MessageBroadcastReceiver extends BroadcastReceiver {

    public MessageBroadcastReceiver() {
        super();
    }

    /**
     * 默认Action
     */
    public static final String DEFAULT_ACTION = "com.dalrerio.jiayou.newmessage";

}
