// Stand-in for the RxPermissions library (com.tbruyelle.rxpermissions2), written for this project (only what the app calls).
package com.tbruyelle.rxpermissions2;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;

/**
 * Checks permissions for an activity. request emits true when every permission is already
 * granted; otherwise it asks the system for the missing ones and emits false (the caller tries
 * again once the user has answered the prompt).
 */
public class RxPermissions {

    private static final int REQUEST_PERMISSIONS = 42;

    private final Activity mActivity;

    public RxPermissions(Activity activity) {
        mActivity = activity;
    }

    public Observable<Boolean> request(String... permissions) {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(mActivity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            return Observable.just(true);
        }
        ActivityCompat.requestPermissions(mActivity, missing.toArray(new String[missing.size()]), REQUEST_PERMISSIONS);
        // This emits false before the user answers, unlike RxPermissions, which waits and emits
        // the answer.
        return Observable.just(false);
    }
}
