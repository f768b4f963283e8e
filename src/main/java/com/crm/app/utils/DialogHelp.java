/*
 * Factory helpers for a progress dialog and three AlertDialog builders: message, confirm and item
 * list. The builders are returned unshown, so callers can adjust them before calling show(). They
 * use the support-library AlertDialog, while DoubleDatePickerDialog extends the framework one.
 */
package com.crm.app.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

/**
 * 常用对话框
 */
public class DialogHelp {

    /**
     * 等待对话框（调用者自己 show）
     */
    public static ProgressDialog getWaitDialog(Context context, String message) {
        // Returned unshown; the caller calls show() and later dismisses it.
        ProgressDialog waitDialog = new ProgressDialog(context);
        waitDialog.setMessage(message);
        return waitDialog;
    }

    /**
     * 提示对话框，只有确定按钮
     */
    public static AlertDialog.Builder getMessageDialog(Context context, String message, DialogInterface.OnClickListener onClickListener) {
        // A single OK button; as with any AlertDialog button, the dialog closes after the click
        // whether or not the listener is null.
        return new AlertDialog.Builder(context)
                .setMessage(message)
                .setPositiveButton("确定", onClickListener);
    }

    /**
     * 确认对话框：确定、取消
     */
    public static AlertDialog.Builder getConfirmDialog(Context context, String message, DialogInterface.OnClickListener onOkClickListener, DialogInterface.OnClickListener onCancelClickListener) {
        // OK and Cancel each get their own listener, and either may be null if that button only
        // needs to close the dialog.
        return new AlertDialog.Builder(context)
                .setMessage(message)
                .setPositiveButton("确定", onOkClickListener)
                .setNegativeButton("取消", onCancelClickListener);
    }

    /**
     * 选择对话框
     */
    public static AlertDialog.Builder getSelectDialog(Context context, String title, String[] arrays, DialogInterface.OnClickListener onClickListener) {
        // The listener's which argument is the index of the tapped entry in arrays.
        return new AlertDialog.Builder(context)
                .setTitle(title)
                .setItems(arrays, onClickListener);
    }
}
