/*
 * Builds AlertDialogs from a layout resource through one lazily created shared instance. The
 * dialog is sized to the inflated layout's own measured size and given a transparent window
 * background. It is returned together with its content view in a DialogModel, so callers can reach
 * the layout's views.
 */
package com.raldavex.king.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.Window;

import com.raldavex.king.bean.DialogModel;

/**
 * 说明: 创建Dialog的工具类
 */
public class DialogUtil {

    private static DialogUtil mDialogUtil;

    /**
     * The null check is repeated inside the lock, so two threads that both saw null still create
     * only one instance.
     */
    public static DialogUtil getInstance() {
        if (mDialogUtil == null) {
            synchronized (DialogUtil.class) {
                if (mDialogUtil == null) {
                    mDialogUtil = new DialogUtil();
                }
            }
        }
        return mDialogUtil;
    }

    private DialogUtil() {
    }

    /**
     * 根据布局创建一个AlertDialog的弹框
     *
     * @param context
     * @param resource
     * @param cancelable
     */
    public DialogModel createAlertDialog(Context context, int resource, boolean cancelable) {
        //创建Builder
        View contentView = View.inflate(context, resource, null);
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(context);
        //设置View
        contentView.measure(0, 0);
        builder.setView(contentView);
        //设置弹框属性
        builder.setCancelable(cancelable);
        //创建Dialog
        android.support.v7.app.AlertDialog dialog = builder.create();
        Window window = dialog.getWindow();
        // measure(0, 0) passes UNSPECIFIED specs, so the window takes the layout's unconstrained
        // natural width and height.
        window.setLayout(contentView.getMeasuredWidth(), contentView.getMeasuredHeight());
        // With a transparent window background, only the layout's own background is drawn around
        // its content.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        /**
         * 说明: 内置的Dialog
         */
        return new DialogModel(dialog, contentView);
    }

}
