package com.dalrerio.jiayou.jiayou.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

/**
 * Title: ConfirmDialogHelper
 * <p>
 * Description: 确认对话框：创建并立即显示
 * </p>
 */
public final class ConfirmDialogHelper {

    private ConfirmDialogHelper() {
    }

    /**
     * Builds and shows a confirm dialog. A null or empty title shows none. The positive button
     * "确定" calls positive, the negative button "取消" calls negative; either may be null, in which
     * case the button only closes the dialog.
     */
    public static AlertDialog createDialog(Context context, String message, String title,
                                           DialogInterface.OnClickListener positive,
                                           DialogInterface.OnClickListener negative) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setMessage(message)
                .setPositiveButton("确定", positive)
                .setNegativeButton("取消", negative);
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        AlertDialog dialog = builder.create();
        dialog.show();
        return dialog;
    }
}
