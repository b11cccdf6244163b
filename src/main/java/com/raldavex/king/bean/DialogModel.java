/*
 * Pairs an AlertDialog with a View in one object; the constructor stores both references without
 * checking them.
 */
package com.raldavex.king.bean;

import android.support.v7.app.AlertDialog;
import android.view.View;

public class DialogModel {
    public AlertDialog mDialog;
    public View mView;

    public DialogModel(AlertDialog dialog, View view) {
        mDialog = dialog;
        mView = view;
    }


}
