// Stand-in for the GalleryPick library (com.yancy.gallerypick), written for this project (only what the app calls).
package com.yancy.gallerypick.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.yancy.gallerypick.config.GalleryConfig;
import com.yancy.gallerypick.config.GalleryPick;
import com.yancy.gallerypick.inter.IHandlerCallBack;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The gallery screen: asks the device's picker (ACTION_GET_CONTENT, image/*) for pictures, copies
 * each one into a file under the cache dir and hands back the selection as paths. With
 * multiSelect the new pictures are added to the config's pathList, up to maxSize; otherwise the
 * one picked is the selection. Cancelled gives onCancel; a picture that can't be read gives
 * onError; onFinish follows either way.
 */
public class GalleryPickActivity extends Activity {

    private static final int REQUEST_PICK = 1;

    private GalleryConfig mConfig;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mConfig = GalleryPick.getInstance().getGalleryConfig();
        if (mConfig == null) {
            finish();
            return;
        }
        if (savedInstanceState != null) {
            // The picker is already open (this screen was recreated behind it).
            return;
        }
        IHandlerCallBack callBack = mConfig.getIHandlerCallBack();
        if (callBack != null) {
            callBack.onStart();
        }
        // This stub hands off to the device's own picker, while the library shows its own grid of
        // the device's images, with a camera entry when isShowCamera is set. That setting is never
        // read here.
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        if (mConfig.isMultiSelect() && mConfig.getMaxSize() - mConfig.getPathList().size() > 1) {
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        }
        try {
            startActivityForResult(intent, REQUEST_PICK);
        } catch (ActivityNotFoundException e) {
            if (callBack != null) {
                callBack.onError();
                callBack.onFinish();
            }
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_PICK) {
            return;
        }
        IHandlerCallBack callBack = mConfig.getIHandlerCallBack();
        List<Uri> uris = new ArrayList<>();
        if (resultCode == RESULT_OK && data != null) {
            ClipData clipData = data.getClipData();
            if (clipData != null) {
                for (int i = 0; i < clipData.getItemCount(); i++) {
                    if (clipData.getItemAt(i).getUri() != null) {
                        uris.add(clipData.getItemAt(i).getUri());
                    }
                }
            } else if (data.getData() != null) {
                uris.add(data.getData());
            }
        }
        if (uris.isEmpty()) {
            if (callBack != null) {
                callBack.onCancel();
                callBack.onFinish();
            }
            finish();
            return;
        }
        List<String> photoList = new ArrayList<>();
        int maxSize = 1;
        if (mConfig.isMultiSelect()) {
            photoList.addAll(mConfig.getPathList());
            maxSize = mConfig.getMaxSize();
        }
        try {
            // The paths handed back are copies this stub writes under the cache dir, not the
            // images' own paths on the device as the library returns them. Here filePath only
            // names the cache subfolder, and "gallery" is used when it is empty.
            File dir = new File(getCacheDir(), TextUtils.isEmpty(mConfig.getFilePath()) ? "gallery" : mConfig.getFilePath());
            if (!dir.isDirectory() && !dir.mkdirs()) {
                throw new IOException("cannot make " + dir);
            }
            for (int i = 0; i < uris.size() && photoList.size() < maxSize; i++) {
                photoList.add(copyToFile(uris.get(i), dir, i));
            }
        } catch (IOException | SecurityException e) {
            if (callBack != null) {
                callBack.onError();
                callBack.onFinish();
            }
            finish();
            return;
        }
        if (callBack != null) {
            callBack.onSuccess(photoList);
            callBack.onFinish();
        }
        finish();
    }

    private String copyToFile(Uri uri, File dir, int index) throws IOException {
        File file = new File(dir, "pick_" + System.currentTimeMillis() + "_" + index + ".jpg");
        InputStream in = getContentResolver().openInputStream(uri);
        if (in == null) {
            throw new IOException("cannot read " + uri);
        }
        try {
            OutputStream out = new FileOutputStream(file);
            try {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
            } finally {
                out.close();
            }
        } finally {
            in.close();
        }
        return file.getAbsolutePath();
    }
}
